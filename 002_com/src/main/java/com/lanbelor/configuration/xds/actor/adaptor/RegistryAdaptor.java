package com.lanbelor.configuration.xds.actor.adaptor;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.metadata.EHRClassification;
import com.lanbelor.configuration.xds.metadata.IHEClassification;
import com.lanbelor.configuration.xds.metadata.MimeType;
import com.lanbelor.configuration.xds.metadata.reader.EHRClassificationReader;
import com.lanbelor.configuration.xds.metadata.reader.EventCodeReader;
import com.lanbelor.configuration.xds.metadata.reader.MimeTypeReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This abstract class contains functionality to read XDS Registry Submission Set Metadata specification
 * including Metadata Schema and classification code schemas
 */
public abstract class RegistryAdaptor {

    // Metadata schema in binary and text (parsed) format
    private byte[]                  mime_type;
    private MimeType[]              mime_types = new MimeType[0];

    // Classification code schemas in binary and parsed formats
    private byte[]                  format_code;
    /**
     * Unlike every other parsed field, this one starts as null. Until a schema is read,
     * getFormatCodes returns null while the other parsed getters return empty arrays.
     */
    private EHRClassification[]     format_codes = null;
    private byte[]                  class_code;
    private EHRClassification[]     class_codes = new EHRClassification[0];
    private byte[]                  confidentiality_code;
    private EHRClassification[]     confidentiality_codes = new EHRClassification[0];
    private byte[]                  healthcare_facility_code;
    private EHRClassification[]     healthcare_facility_codes = new EHRClassification[0];
    private byte[]                  practice_setting_code;
    private EHRClassification[]     practice_setting_codes = new EHRClassification[0];
    private byte[]                  type_code;
    private EHRClassification[]     type_codes = new EHRClassification[0];

    // Submission Set metadata schema
    private byte[]                  content_type_code;
    private EHRClassification[]     content_type_codes = new EHRClassification[0];
    private byte[]                  event_code;
    private IHEClassification[]     event_codes = new IHEClassification[0];
    private byte[]                  external_identifier;
    private IHEClassification[]     external_identifiers = new IHEClassification[0];

    /**
     * This method reads Registry Metadata schema. If no domain is provided it uses
     * the default XDS domain schema; otherwise it reads the schema of the provided domain.
     *
     * @param domain - see above
     */
    public void readClassifications(XdsDomain domain) {

        if(domain == null)
            readDefaultSchema();
        else  // read from provided domain
            readDomain(domain);
    }

    protected void setMimeType(byte[] mime_type) {
        this.mime_type = mime_type;
    }
    /**
     * This holds null until a schema has been read, and also after a schema file that failed to
     * parse.
     */
    public byte[] getMimeType() {
        return mime_type;
    }

    protected void setFormatCode(byte[] format_code) {
        this.format_code = format_code;
    }
    public byte[] getFormatCode() {
        return format_code;
    }

    protected void setClassCode(byte[] class_code) {
        this.class_code = class_code;
    }
    public byte[] getClassCode() {
        return class_code;
    }

    protected void setConfidentialityCode(byte[] confidentiality_code) {
        this.confidentiality_code = confidentiality_code;
    }
    public byte[] getConfidentialityCode() {
        return confidentiality_code;
    }

    protected void setContentTypeCode(byte[] content_type_code) {
        this.content_type_code = content_type_code;
    }
    public byte[] getContentTypeCode() {
        return content_type_code;
    }

    protected void setHealthcareFacilityCode(byte[] healthcare_facility_code) {
        this.healthcare_facility_code = healthcare_facility_code;
    }
    public byte[] getHealthcareFacilityCode() {
        return healthcare_facility_code;
    }

    protected void setPracticeSettingCode(byte[] practice_setting_code) {
        this.practice_setting_code = practice_setting_code;
    }
    public byte[] getPracticeSettingCode() {
        return practice_setting_code;
    }

    protected void setTypeCode(byte[] type_code) {
        this.type_code = type_code;
    }
    public byte[] getTypeCode() {
        return type_code;
    }

    protected void setEventCode(byte[] event_code) {
        this.event_code = event_code;
    }
    public byte[] getEventCode() {
        return event_code;
    }

    protected void setExternalIdentifier(byte[] external_identifier) {
        this.external_identifier = external_identifier;
    }
    public byte[] getExternalIdentifier() {
        return external_identifier;
    }


    /**
     * These setters replace the stored value directly. A subclass that sets the parsed records
     * should also set the matching binary so that the two stay consistent.
     */
    protected void setMimeTypes(MimeType[] mime_types) {
        this.mime_types = mime_types;
    }
    /**
     * The internal array is returned as is, so a change made by a caller is visible to every other
     * user of this adaptor.
     */
    public MimeType[] getMimeTypes() {
        return mime_types;
    }

    protected void setFormatCodes(EHRClassification[] format_codes) {
        this.format_codes = format_codes;
    }
    public EHRClassification[] getFormatCodes() {
        return format_codes;
    }

    protected void setClassCodes(EHRClassification[] class_codes) {
        this.class_codes = class_codes;
    }
    public EHRClassification[] getClassCodes() {
        return class_codes;
    }

    protected void setConfidentialityCodes(EHRClassification[] confidentiality_codes) {
        this.confidentiality_codes = confidentiality_codes;
    }
    public EHRClassification[] getConfidentialityCodes() {
        return confidentiality_codes;
    }

    protected void setContentTypeCodes(EHRClassification[] content_type_codes) {
        this.content_type_codes = content_type_codes;
    }
    public EHRClassification[] getContentTypeCodes() {
        return content_type_codes;
    }

    protected void setHealthcareFacilityCodes(EHRClassification[] healthcare_facility_codes) {
        this.healthcare_facility_codes = healthcare_facility_codes;
    }
    public EHRClassification[] getHealthcareFacilityCodes() {
        return healthcare_facility_codes;
    }

    protected void setPracticeSettingCodes(EHRClassification[] practice_setting_codes) {
        this.practice_setting_codes = practice_setting_codes;
    }
    public EHRClassification[] getPracticeSettingCodes() {
        return practice_setting_codes;
    }

    protected void setTypeCodes(EHRClassification[] type_codes) {
        this.type_codes = type_codes;
    }
    public EHRClassification[] getTypeCodes() {
        return type_codes;
    }

    protected void setEventCodes(IHEClassification[] event_codes){
        this.event_codes = event_codes;
    }
    public IHEClassification[] getEventCodes(){
        return event_codes;
    }

    protected void setExternalIdentifiers(IHEClassification[] external_identifiers){
        this.external_identifiers = external_identifiers;
    }
    public IHEClassification[] getExternalIdentifiers(){
        return external_identifiers;
    }

    /**
     * This method reads Registry Metadata from default schema if the domain has no DN,
     * otherwise from the domain entry
     *
     * @param domain_entry - see above
     */
    private void readDomain(XdsDomain domain_entry) {

        // A domain without a DN falls back to the same built-in schema as a null domain. Only a
        // domain with a DN is read from its stored binaries.
        if(domain_entry.getDN() == null) {
            readDefaultSchema();
        } else {
            readDomainSchema(domain_entry);
        }
    }

    /**
     * This method makes sense to be protected for invoking from extended adaptors
     */
    protected void readDefaultSchema() {

        // 0. Set static default domain name
        String xds_domain_name = "ihexdsdomain";

        // 1. Process Document MetaData schema
        ClassificationData data = getMimeType(getInputStream("schema/" + xds_domain_name + "/mimeTypes.xml"));
        mime_type = data.getXML();
        // Fields are replaced one by one in this order. If a later step throws, the earlier fields
        // already hold the new schema while the remaining ones keep their previous values.
        mime_types = (MimeType[])data.getParsed();

        // 2. Process classification code schemas
        data = getClassification(getInputStream("schema/" + xds_domain_name + "/formatCodes.xml"), "formatCode", null);
        format_code = data.getXML();
        format_codes = (EHRClassification[])data.getParsed();

        data = getClassification(getInputStream("schema/" + xds_domain_name + "/classCodes.xml"), "classCode", null);
        class_code = data.getXML();
        class_codes = (EHRClassification[])data.getParsed();

        data = getClassification(getInputStream("schema/" + xds_domain_name + "/confidentialityCodes.xml"), "confidentialityCode", null);
        confidentiality_code = data.getXML();
        confidentiality_codes = (EHRClassification[]) data.getParsed();

        data = getClassification(getInputStream("schema/" + xds_domain_name + "/healthCareFacilityTypeCodes.xml"), "healthcareFacilityTypeCode", null);
        healthcare_facility_code = data.getXML();
        healthcare_facility_codes = (EHRClassification[]) data.getParsed();

        data = getClassification(getInputStream("schema/" + xds_domain_name + "/practiceSettingCodes.xml"), "practiceSettingCode", null);
        practice_setting_code = data.getXML();
        practice_setting_codes = (EHRClassification[]) data.getParsed();

        data = getClassification(getInputStream("schema/" + xds_domain_name + "/typeCodes.xml"), "typeCode", null);
        type_code = data.getXML();
        type_codes = (EHRClassification[]) data.getParsed();

        // 3. Process submission set schema
        data = getClassification(getInputStream("schema/" + xds_domain_name + "/contentTypeCodes.xml"), "contentTypeCode", null);
        content_type_code = data.getXML();
        content_type_codes = (EHRClassification[])data.getParsed();

        data = getEventCode(getInputStream("schema/" + xds_domain_name + "/eventCodes.xml"));
        event_code = data.getXML();
        event_codes = (IHEClassification[])data.getParsed();

        data = getEventCode(getInputStream("schema/" + xds_domain_name + "/externalIdentifiers.xml"));
        // External identifiers use the same IHE classification format as event codes, so they are
        // read with getEventCode.
        external_identifier = data.getXML();
        external_identifiers = (IHEClassification[])data.getParsed();
    }

    /**
     * This method makes sense to be protected for invoking from extended adaptors
     *
     * @param domain - domain whose schema binaries are read
     */
    protected void readDomainSchema(XdsDomain domain) {

        // 1. Process Document MetaData schema
        ClassificationData data = getMimeType(new ByteArrayInputStream(domain.getXdsMimeTypesBinary()));
        mime_type = data.getXML();
        mime_types = (MimeType[]) data.getParsed();

        // 2. Process classification code schemas
        data = getClassification(new ByteArrayInputStream(domain.getXdsFormatCodesBinary()), "formatCode", null);
        format_code = data.getXML();
        format_codes = (EHRClassification[])data.getParsed();

        data = getClassification(new ByteArrayInputStream(domain.getXdsClassCodesBinary()), "classCode", null);
        class_code = data.getXML();
        class_codes = (EHRClassification[])data.getParsed();

        data = getClassification(new ByteArrayInputStream(domain.getXdsConfidentialityCodesBinary()), "confidentialityCode", null);
        confidentiality_code = data.getXML();
        confidentiality_codes = (EHRClassification[]) data.getParsed();

        data = getClassification(new ByteArrayInputStream(domain.getXdsHealthcareFacilityTypeCodesBinary()), "healthcareFacilityTypeCode", null);
        healthcare_facility_code = data.getXML();
        healthcare_facility_codes = (EHRClassification[]) data.getParsed();

        data = getClassification(new ByteArrayInputStream(domain.getXdsPracticeSettingCodesBinary()), "practiceSettingCode", null);
        practice_setting_code = data.getXML();
        practice_setting_codes = (EHRClassification[]) data.getParsed();

        data = getClassification(new ByteArrayInputStream(domain.getXdsTypeCodesBinary()), "typeCode", null);
        type_code = data.getXML();
        type_codes = (EHRClassification[]) data.getParsed();


        // 3. Process submission set schema
        data = getClassification(new ByteArrayInputStream(domain.getXdsContentTypeCodesBinary()), "contentTypeCode", null);
        content_type_code = data.getXML();
        content_type_codes = (EHRClassification[])data.getParsed();

        data = getEventCode(new ByteArrayInputStream(domain.getXdsEventCodesBinary()));
        event_code = data.getXML();
        event_codes = (IHEClassification[])data.getParsed();

        data = getEventCode(new ByteArrayInputStream(domain.getXdsExternalIdentifiersBinary()));
        external_identifier = data.getXML();
        external_identifiers = (IHEClassification[])data.getParsed();
    }


    /**
     * This method parses XML file and returns an array of parsed records along with
     * cleaned XML list of records
     *
     * @param in - input stream to XML file
     *
     * @return classification data, with no records if the XML can't be read; null if no reader can be made
     */
    protected ClassificationData getMimeType(InputStream in) {
        MimeTypeReader mime_reader = null;
        try {
            // A new mime type reader is built on every call, whereas the event code and
            // classification readers are built once and cached in fields.
            mime_reader = new MimeTypeReader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mime_reader == null)
            return null;
        try {
            MimeType[] mime_types = mime_reader.getMimeTypes(in);
            ClassificationData data = new ClassificationData();
            data.setParsed(mime_types);
            data.setXML(mime_reader.getXML());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            ClassificationData data = new ClassificationData();
            // The empty array must be a MimeType[] and not an Object[], because callers cast
            // getParsed() to MimeType[]. No XML is set on this path, so the caller stores null as
            // the binary form while the parsed list is empty.
            data.setParsed(new MimeType[0]);
            return data;
        } finally {
            try {
                // The stream is always closed here, so callers must not reuse it. An IOException
                // on close is ignored, so a parse that already succeeded is still returned.
                in.close();
            } catch (IOException e) { }
        }
    }

    /**
     * The reader is created lazily on first use and kept for the lifetime of this adaptor. If
     * construction fails, it is retried on the next call.
     */
    private EventCodeReader event_code_reader = null;
    /**
     * This method parses XML file and returns an array of parsed records along with
     * cleaned XML
     *
     * @param in - input stream to XML file
     *
     * @return classification data, with no records if the XML can't be read; null if no reader can be made
     */
    protected ClassificationData getEventCode(InputStream in) {

        if(event_code_reader == null) {
            try {
                event_code_reader = new EventCodeReader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(event_code_reader == null)
            return null;
        try {
            // The event code reader is reused for both eventCodes.xml and externalIdentifiers.xml.
            // Its getXML is read right after each parse, before the next call reuses the reader.
            IHEClassification[] classifications = event_code_reader.getClassifications(in);
            ClassificationData data = new ClassificationData();
            data.setParsed(classifications);
            data.setXML(event_code_reader.getXML());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            ClassificationData data = new ClassificationData();
            // The empty array must be an IHEClassification[] so that the caller's cast succeeds.
            // The XML stays null on this path.
            data.setParsed(new IHEClassification[0]);
            return data;
        } finally {
            try {
                in.close();
            } catch (IOException e) { }
        }
    }

    /**
     * The reader is created lazily on first use and then shared by all classification code types.
     * If construction fails, it is retried on the next call.
     */
    private EHRClassificationReader classification_reader = null;
    /**
     * This method parses XML file and returns an array of parsed records along with
     * cleaned XML
     *
     * @param in - input stream to XML file
     *
     * @return classification data, with no records if the XML can't be read; null if no reader can be made
     */
    protected ClassificationData getClassification(InputStream in, String code_type, String map_code) {

        if(classification_reader == null) {
            try {
                classification_reader = new EHRClassificationReader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(classification_reader == null)
            return null;
        try {
            // Every caller in this class passes null for map_code. The reader is shared across
            // calls, so getXML must be read right after this parse and before the reader is used
            // again.
            EHRClassification[] classifications = classification_reader.getClassifications(in, code_type, map_code);
            ClassificationData data = new ClassificationData();
            data.setParsed(classifications);
            data.setXML(classification_reader.getXML());
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            ClassificationData data = new ClassificationData();
            // The empty array must be an EHRClassification[] so that the caller's cast succeeds.
            // The XML stays null on this path.
            data.setParsed(new EHRClassification[0]);
            return data;
        } finally {
            try {
                in.close();
            } catch (IOException e) { }
        }
    }

    /**
     * This method obtains input stream to the file given by given file path.
     * If no input stream found for specified path, method returns null.
     *
     * @param path - see above
     *
     * @return input stream if file with specified path found; otherwise null
     */
    protected InputStream getInputStream(String path) {

        InputStream in = null;
        // getClassLoader() returns null for classes loaded by the bootstrap loader. In that case
        // Class.getResourceAsStream resolves a path without a leading slash relative to this
        // class's package rather than the classpath root.
        if(RegistryAdaptor.class.getClassLoader() == null)
            in = RegistryAdaptor.class.getResourceAsStream(path);
        else {
            in = RegistryAdaptor.class.getClassLoader().getResourceAsStream(path);
            // If this class's own loader cannot see the resource, the system class loader is
            // tried. Null is returned only if neither finds it.
            if (in == null)
                in = ClassLoader.getSystemResourceAsStream(path);
        }

        return in;
    }






    /**
     * This pairs the cleaned XML of one schema file with its parsed records. The records are typed
     * Object[], so callers cast them back to the concrete array type that the producing method
     * stored.
     */
    protected class ClassificationData {

        private byte[]      xml;
        /**
         * The runtime array type is set by getMimeType, getEventCode or getClassification. Casting
         * to any other array type throws ClassCastException.
         */
        private Object[]    parsed;

        public void setXML(byte[] xml) {
            this.xml = xml;
        }
        public byte[] getXML() {
            return xml;
        }

        public void setParsed(Object[] parsed) {
            this.parsed = parsed;
        }
        public Object[] getParsed() {
            return parsed;
        }

    }
}
