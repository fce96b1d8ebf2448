/*
 * Fills the inherited registry metadata with ten code lists, read either from one fixed resource
 * folder or from the binaries stored on a domain object. Each list goes through an inherited
 * parser, and its raw XML and parsed array are handed to a pair of setters. The array type follows
 * the helper used: getMimeType gives MimeType arrays, getClassification gives EHRClassification
 * arrays for eight lists, and getEventCode gives IHEClassification arrays for two.
 */
package com.lanbelor.configuration.xds.actor.adaptor;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.metadata.EHRClassification;
import com.lanbelor.configuration.xds.metadata.IHEClassification;
import com.lanbelor.configuration.xds.metadata.MimeType;

import java.io.ByteArrayInputStream;

public class NoemedRegistryAdaptor extends RegistryAdaptor {

    /**
     * Overrides the no-argument variant, so no name from a caller can change the folder; every
     * resource is read from schema/noemedxdsdomain/.
     */
    @Override
    protected void readDefaultSchema() {
        String xds_domain_name = "noemedxdsdomain";
        // The single holder is overwritten by each parse, so its XML and parsed result are
        // consumed right away, before the next read.
        ClassificationData data;
        data = getMimeType( getInputStream("schema/"+xds_domain_name+"/mimeTypes.xml") );
        setMimeType(data.getXML());
        setMimeTypes((MimeType[])data.getParsed());
        data = getClassification( getInputStream("schema/"+xds_domain_name+"/formatCodes.xml"), "formatCode", null);
        setFormatCode(data.getXML());
        setFormatCodes((EHRClassification[])data.getParsed());
        data = getClassification( getInputStream("schema/"+xds_domain_name+"/classCodes.xml"), "classCode", null);
        setClassCode(data.getXML());
        setClassCodes((EHRClassification[])data.getParsed());
        data = getClassification( getInputStream("schema/"+xds_domain_name+"/confidentialityCodes.xml"), "confidentialityCode", null);
        setConfidentialityCode(data.getXML());
        setConfidentialityCodes((EHRClassification[])data.getParsed());
        data = getClassification( getInputStream("schema/"+xds_domain_name+"/healthCareFacilityTypeCodes.xml"), "healthcareFacilityTypeCode", null);
        setHealthcareFacilityCode(data.getXML());
        setHealthcareFacilityCodes((EHRClassification[])data.getParsed());
        // Practice setting and type codes are the only lists with a non-null third argument to
        // getClassification; every other call passes null.
        data = getClassification( getInputStream("schema/"+xds_domain_name+"/practiceSettingCodes.xml"), "practiceSettingCode", "classification");
        setPracticeSettingCode(data.getXML());
        setPracticeSettingCodes((EHRClassification[])data.getParsed());
        data = getClassification( getInputStream("schema/"+xds_domain_name+"/typeCodes.xml"), "typeCode", "classCode");
        setTypeCode(data.getXML());
        setTypeCodes((EHRClassification[])data.getParsed());
        data = getClassification( getInputStream("schema/"+xds_domain_name+"/contentTypeCodes.xml"), "contentTypeCode", null);
        setContentTypeCode(data.getXML());
        setContentTypeCodes((EHRClassification[])data.getParsed());

        // External identifiers go through the same event-code helper as event codes and are cast
        // to the same array type.
        data = getEventCode( getInputStream("schema/"+xds_domain_name+"/eventCodes.xml"));
        setEventCode(data.getXML());
        setEventCodes((IHEClassification[])data.getParsed());
        data = getEventCode( getInputStream("schema/"+xds_domain_name+"/externalIdentifiers.xml"));
        setExternalIdentifier(data.getXML());
        setExternalIdentifiers((IHEClassification[])data.getParsed());
    }

    @Override
    protected void readDomainSchema(XdsDomain domain) {
        ClassificationData data;
        data = getMimeType( new ByteArrayInputStream(domain.getXdsMimeTypesBinary()) );
        setMimeType(data.getXML());
        setMimeTypes((MimeType[])data.getParsed());
        data = getClassification( new ByteArrayInputStream(domain.getXdsFormatCodesBinary()), "formatCode", null);
        setFormatCode(data.getXML());
        setFormatCodes((EHRClassification[])data.getParsed());
        data = getClassification( new ByteArrayInputStream(domain.getXdsClassCodesBinary()), "classCode", null);
        setClassCode(data.getXML());
        setClassCodes((EHRClassification[])data.getParsed());
        data = getClassification( new ByteArrayInputStream(domain.getXdsConfidentialityCodesBinary()), "confidentialityCode", null);
        setConfidentialityCode(data.getXML());
        setConfidentialityCodes((EHRClassification[])data.getParsed());
        data = getClassification( new ByteArrayInputStream(domain.getXdsHealthcareFacilityTypeCodesBinary()), "healthcareFacilityTypeCode", null);
        setHealthcareFacilityCode(data.getXML());
        setHealthcareFacilityCodes((EHRClassification[])data.getParsed());
        data = getClassification( new ByteArrayInputStream(domain.getXdsPracticeSettingCodesBinary()), "practiceSettingCode", "classification");
        setPracticeSettingCode(data.getXML());
        setPracticeSettingCodes((EHRClassification[])data.getParsed());
        data = getClassification( new ByteArrayInputStream(domain.getXdsTypeCodesBinary()), "typeCode", "classCode");
        setTypeCode(data.getXML());
        setTypeCodes((EHRClassification[])data.getParsed());
        data = getClassification( new ByteArrayInputStream(domain.getXdsContentTypeCodesBinary()), "contentTypeCode", null);
        setContentTypeCode(data.getXML());
        setContentTypeCodes((EHRClassification[])data.getParsed());

        data = getEventCode( new ByteArrayInputStream(domain.getXdsEventCodesBinary()));
        setEventCode(data.getXML());
        setEventCodes((IHEClassification[])data.getParsed());
        data = getEventCode( new ByteArrayInputStream(domain.getXdsExternalIdentifiersBinary()));
        setExternalIdentifier(data.getXML());
        setExternalIdentifiers((IHEClassification[])data.getParsed());
    }
}
