package com.lanbelor.configuration.hl7.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * An LDAP entry of object class hl7Device. Optional attributes stay null until read or set.
 * Network connections and a PIX extension are held beside the attributes, and keystore data from
 * the proxy configuration serves only as a fallback for the keystore getters.
 */
public class HL7Device extends LdapBaseObject {

	/**
	 * Kept fixed so serialized instances stay readable. Changing it breaks deserialization of
	 * stored objects.
	 */
	private static final long serialVersionUID = 5746245575663882580L;

	// Attributes + ObjectClass
	// LDAP
	private LdapSingleStringAttribute hl7DeviceName = null;
	private LdapSingleStringAttribute hl7DeviceType = null;
	private LdapSingleStringAttribute hl7FacilityName = null;
	private LdapMultiStringAttribute hl7Version = null;
	private LdapMultiStringAttribute hl7ApplicationName = null;
	private LdapMultiStringAttribute hl7ReceiversApplications = null;
	private LdapMultiStringAttribute hl7ReceiversFacilities = null;
	private LdapMultiStringAttribute hl7MessageTypes = null;
	private LdapSingleBooleanAttribute hl7XMLMessages = null;
	private LdapMultiStringAttribute hl7NotValidated = null;
	private LdapSingleBooleanAttribute hl7AuditLog = null;
	private LdapSingleStringAttribute hl7LogLevel = null;
	private LdapMultiStringAttribute hl7SupportedCharset = null;
	private LdapMultiStringAttribute hl7NotificationDomain = null;
	private LdapSingleBinaryAttribute hl7PrivateKeystore = null;
	private LdapSingleStringAttribute hl7PrivateKeystorePassword = null;
	private LdapSingleBinaryAttribute hl7TrustedKeystore = null;
	private LdapSingleStringAttribute hl7TrustedKeystorePassword = null;

	/**
	 * Written as the objectclass attribute by getLdapAttributes.
	 */
	private String [] objectClass = { "hl7Device", "top" };
	/**
	 * The same attribute name createDN uses as the first DN component.
	 */
	public static final String RDN = "hl7DeviceName";

	// Sub elements
	private List<HL7NetworkConnection> connections = new ArrayList<HL7NetworkConnection>();
	/**
	 * Null means no extension. hasPixExtension and setPixExtension rely on that.
	 */
	private PixExtension pixextension = null;

	// Keystore data taken from the proxy configuration
	private byte[] proxyPrivateKeystore = null;
	/**
	 * Set only by the constructor that reads an entry and never written back to LDAP. The keystore
	 * getters use these only when the matching attribute field is null.
	 */
	private String proxyPrivateKeystorePassword = null;
	private byte[] proxyTrustedKeystore = null;
	private String proxyTrustedKeystorePassword = null;

	/**
	 * Constructor for a NamingEnumeration of a javax.naming.directory.Attributes object
	 * @param rdn the relative DN
	 * @param entry the NamingEnumeration of the javax.naming.directory.Attributes object
	 * @throws NamingException
	 */
	public HL7Device(String rdn, Attributes entry) throws NamingException, IOException {
		super(rdn, entry);

		// Read without a null check, unlike the optional attributes below. getHL7DeviceName,
		// createDN and getLdapAttributes dereference this field, so the entry must carry
		// hl7DeviceName.
		this.hl7DeviceName = this.getSingleStringAttribute(entry, "hl7DeviceName");

		// Optional Attributes
		if ( this.getSingleStringAttribute(entry, "hl7DeviceType") != null )
			this.hl7DeviceType = this.getSingleStringAttribute(entry, "hl7DeviceType");

		// Each optional attribute is looked up twice, once to test and once to keep. A missing
		// attribute leaves the field null, which the getters map to "", an empty array or false.
		if ( this.getSingleStringAttribute(entry, "hl7FacilityName") != null )
			this.hl7FacilityName = this.getSingleStringAttribute(entry, "hl7FacilityName");

		if ( this.getMultiStringAttribute(entry, "hl7Version") != null )
			this.hl7Version = this.getMultiStringAttribute(entry, "hl7Version");

		if (this.getMultiStringAttribute(entry, "hl7ApplicationName") != null)
			this.hl7ApplicationName = this.getMultiStringAttribute(entry, "hl7ApplicationName");

		if ( this.getMultiStringAttribute(entry, "hl7ReceiversApplications") != null )
			this.hl7ReceiversApplications = this.getMultiStringAttribute(entry, "hl7ReceiversApplications");

		if ( this.getMultiStringAttribute(entry, "hl7ReceiversFacilities") != null )
			this.hl7ReceiversFacilities = this.getMultiStringAttribute(entry, "hl7ReceiversFacilities");
		
		if ( this.getMultiStringAttribute(entry, "hl7MessageTypes") != null )
			this.hl7MessageTypes = this.getMultiStringAttribute(entry, "hl7MessageTypes");

		if ( this.getSingleBooleanAttribute(entry, "hl7XMLMessages") != null )
			this.hl7XMLMessages = this.getSingleBooleanAttribute(entry, "hl7XMLMessages");
		
		if ( this.getMultiStringAttribute(entry, "hl7NotValidated") != null )
			this.hl7NotValidated = this.getMultiStringAttribute(entry, "hl7NotValidated");

		if ( this.getSingleBooleanAttribute(entry, "hl7AuditLog") != null )
			this.hl7AuditLog = this.getSingleBooleanAttribute(entry, "hl7AuditLog");

		if ( this.getSingleStringAttribute(entry, "hl7LogLevel") != null )
			this.hl7LogLevel = this.getSingleStringAttribute(entry, "hl7LogLevel");

		if ( this.getMultiStringAttribute(entry, "hl7SupportedCharset") != null )
			this.hl7SupportedCharset = this.getMultiStringAttribute(entry, "hl7SupportedCharset");

		if ( this.getMultiStringAttribute(entry, "hl7NotificationDomain") != null )
			this.hl7NotificationDomain = this.getMultiStringAttribute(entry, "hl7NotificationDomain");

		// Stays null when the lookup throws. The block below then does not run.
		Configuration cfg = null;
		try {
			
			ConfigurationManager cfgMgr = new ConfigurationManager();
			cfg = cfgMgr.getConfigurationFor("SpiritProxy");
			
		} catch (Exception e) {

			// Any failure to get the configuration, runtime exceptions included, is printed and
			// swallowed. The device is still built, with both keystores and passwords read from
			// the entry.
			e.printStackTrace();
			
			// Without a proxy configuration, load the certificates from the object
			this.initObjectCertificates(entry);
		}
		
		// With a proxy configuration, each keystore comes from the file named there. The entry's
		// own keystore and password are read only for a store that file did not supply.
		if ( cfg != null ) {
			
			try {

				// Load the certificates named in the proxy configuration
				this.loadProxyPrivateCertificate(cfg, entry);
				this.loadProxyTrustedCertificate(cfg, entry);
				
			} catch (ConfigurationException e) {
				
				e.printStackTrace();
				// The cause is not chained, only its message. The original stack trace appears
				// only in the printed output above.
				throw new IOException(e.getMessage());
			} catch (ConcurrentModificationException e) {
				
				e.printStackTrace();
				throw new IOException(e.getMessage());
			}
		}
	}

	/**
	 * Reads both keystores and their passwords from the entry. This is used when no proxy
	 * configuration could be obtained.
	 */
	private void initObjectCertificates(Attributes entry)
	{
		this.initObjectPrivateCertificate(entry);
		this.initObjectTrustedCertificate(entry);
	}
	
	/**
	 * Missing attributes leave the fields null, so the getters fall back to proxy data or to empty
	 * values.
	 */
	private void initObjectPrivateCertificate(Attributes entry)
	{
		if (this.getSingleBinaryAttribute(entry, "hl7PrivateKeystore") != null)
			this.hl7PrivateKeystore = this.getSingleBinaryAttribute(entry, "hl7PrivateKeystore");
		
		if (this.getSingleStringAttribute(entry, "hl7PrivateKeystorePassword") != null)
			this.hl7PrivateKeystorePassword = this.getSingleStringAttribute(entry, "hl7PrivateKeystorePassword");
	}

	private void initObjectTrustedCertificate(Attributes entry)
	{
		if (this.getSingleBinaryAttribute(entry, "hl7TrustedKeystore") != null)
			this.hl7TrustedKeystore = this.getSingleBinaryAttribute(entry, "hl7TrustedKeystore");
		
		if (this.getSingleStringAttribute(entry, "hl7TrustedKeystorePassword") != null)
			this.hl7TrustedKeystorePassword = this.getSingleStringAttribute(entry, "hl7TrustedKeystorePassword");
	}

	/**
	 * The configuration password is stored even when no keystore file is named.
	 * getHL7PrivateKeystorePassword then returns it whenever the entry gives no
	 * hl7PrivateKeystorePassword. A named file that cannot be opened throws FileNotFoundException,
	 * an IOException, which leaves the constructor uncaught.
	 */
	private void loadProxyPrivateCertificate (Configuration cfg, Attributes entry) throws ConfigurationException, NamingException, IOException, ConcurrentModificationException
	{
		// Source from the proxy configuration
		String fsKey = cfg.getStringValue("Spirit-Proxy", "General", "UseFileSystemKeyStore");
		this.proxyPrivateKeystorePassword = cfg.getStringValue("Spirit-Proxy", "General", "keystore_pass");

		// A blank or whitespace-only path counts as unset. The path is trimmed only for this check
		// and opened untrimmed, so surrounding spaces stay part of the file name.
		if (fsKey != null && fsKey.trim().length() > 0) 
		{
			// An existing but empty file yields a zero-length, non-null array. The entry fallback
			// below is then skipped, and getHL7PrivateKeystoreBinary returns that empty array.
			this.proxyPrivateKeystore = this.getBytes(new FileInputStream(fsKey));
		}
		
		// Fall back to the object's own keystore attributes
		if (this.proxyPrivateKeystore == null) this.initObjectPrivateCertificate(entry);
	}

	private void loadProxyTrustedCertificate (Configuration cfg, Attributes entry) throws ConfigurationException, NamingException, IOException, ConcurrentModificationException
	{
		// Source from the proxy configuration
		String fsTrust = cfg.getStringValue("Spirit-Proxy", "General", "UseFileSystemTrustStore");
		// The truststore password is kept even without a truststore file. A blank path counts as
		// unset, and the untrimmed path is what gets opened.
		this.proxyTrustedKeystorePassword = cfg.getStringValue("Spirit-Proxy", "General", "truststore_pass");

		if (fsTrust != null && fsTrust.trim().length() > 0) 
		{
			// A zero-length file still counts as loaded, so the entry's truststore attributes are
			// not read.
			this.proxyTrustedKeystore = this.getBytes(new FileInputStream(fsTrust));
		}
		
		// Fall back to the object's own keystore attributes
		if (this.proxyTrustedKeystore == null) this.initObjectTrustedCertificate(entry);
	}
	
	/**
	 * Reads the whole stream in chunks of 0xFFFF (65535) bytes. A 70000-byte file takes two reads,
	 * 65535 then 4465 bytes. An empty stream gives a zero-length array.
	 */
	private byte[] getBytes(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Create a buffer.
		byte[] buffer = new byte[0xFFFF];

		// The passed stream is closed here, also when a read throws. Callers must not reuse it.
		try (in)
		{
			// read returns -1 only at end of stream, and only the count actually read is copied
			// from the buffer.
			for (int bytes; (bytes = in.read(buffer)) != -1;)
				out.write(buffer, 0, bytes);
		}

		return out.toByteArray();
	}
	
	/**
	 * Create a new hl7 device
	 * @param deviceName the name of the device
	 * @param primaryDeviceType the first device type
	 */
	public HL7Device(String deviceName, String primaryDeviceType) {
		// Builds an entry not read from LDAP. Only name and type are set, and no proxy keystore
		// data is loaded, so the keystore getters return only what the setters store.
		super();

		this.hl7DeviceName = new LdapSingleStringAttribute("hl7DeviceName", deviceName);
		this.hl7DeviceType = new LdapSingleStringAttribute("hl7DeviceType", primaryDeviceType);
	}

	/**
	 * Create a new hl7 device with the complete DN
	 * @param dn     the current entry dn
	 * @param deviceName the name of the device
	 * @param primaryDeviceType the first device type
	 */
	public HL7Device(String dn, String deviceName, String primaryDeviceType) {
		super();

		// The DN is taken as given and is not checked against deviceName.
		this.setDN(dn);
		this.hl7DeviceName = new LdapSingleStringAttribute("hl7DeviceName", deviceName);
		this.hl7DeviceType = new LdapSingleStringAttribute("hl7DeviceType", primaryDeviceType);
	}

	/**
	 * Create a new device with the complete DN
	 * @param parent_dn the entry's parent dn
	 */
	public void createDN(String parent_dn) {
		// The name is inserted as it stands. A name "ADT1" under parent "ou=devices,o=x" gives
		// "hl7DeviceName=ADT1,ou=devices,o=x". The leading attribute matches the RDN constant.
		this.setDN("hl7DeviceName=" +  this.getHL7DeviceName() + "," + parent_dn);
	}

	/**
	 * This Method returns the hl7DeviceName
	 * @return A String
	 */
	public String getHL7DeviceName() {
		return this.hl7DeviceName.getValue();
	}
	
	/**
	 * This method sets the String hl7DeviceName
	 * @param hl7DeviceName A String
	 * @return void
	 */
	public void setHL7DeviceName(String hl7DeviceName) {
		// Updates the attribute in place and never creates it, unlike the optional setters, so the
		// field must already be set.
		this.hl7DeviceName.setValue(hl7DeviceName);
	}
	
	// hl7FacilityName optional (single) ============================
	/**
	 * This Method returns the hl7FacilityName
	 * @return A String
	 */
	public String getHL7FacilityName() {
		// An unset facility name reads as "".
		if ( this.hl7FacilityName == null ) return "";
		return this.hl7FacilityName.getValue();
	}
	
	/**
	 * This method returns the String hl7FacilityName with translations of the keys
	 * @return A String
	 */
	public String getHL7FacilityNameTranslated() {
		// An unset facility name is passed to CfgMapper.rplc as "".
		return CfgMapper.rplc(this.getHL7FacilityName());
	}

	/**
	 * This method sets the String hl7FacilityName
	 * @param hl7FacilityName A String
	 * @return void
	 */
	public void setHL7FacilityName(String hl7FacilityName) {
		if ( this.hl7FacilityName == null )
			this.hl7FacilityName = new LdapSingleStringAttribute("hl7FacilityName", hl7FacilityName);
		else
			this.hl7FacilityName.setValue(hl7FacilityName);
	}
	
	/**
	 * This Method deletes the Attribute hl7FacilityName
	 * @return void
	 */
	public void clearHL7FacilityName() {
		// The attribute object is kept with no values. Later setters update it in place, and
		// getLdapAttributes still hands it to setAttribute.
		if ( this.hl7FacilityName == null ) return;
		this.hl7FacilityName.removeAllValues();
	}

	// hl7ApplicationName optional (multi) ============================
	/**
	 * This Method returns the hl7ApplicationName
	 * @return A String[]
	 */
	public String[] getHL7ApplicationName() {
		// An unset attribute reads as an empty array, never null, so callers can iterate without a
		// check.
		if ( this.hl7ApplicationName == null ) return new String[0];
		return this.hl7ApplicationName.getValues();
	}
	
	/**
	 * This method returns the hl7ApplicationName values with translations of the keys
	 * @return A String[]
	 */
	public String[] getHL7ApplicationNameTranslated() {
		if ( this.hl7ApplicationName == null ) return new String[0];
		return this.hl7ApplicationName.getValues(true);
	}

	/**
	 * This method sets the String hl7ApplicationName
	 * @param hl7ApplicationName A String[]
	 * @return void
	 */
	public void setHL7ApplicationName(String[] hl7ApplicationName) {
		// The first call creates the attribute under its LDAP name. Later calls replace all of its
		// values.
		if ( this.hl7ApplicationName == null )
			this.hl7ApplicationName = new LdapMultiStringAttribute("hl7ApplicationName", hl7ApplicationName);
		else
			this.hl7ApplicationName.setValues(hl7ApplicationName);
	}

	/**
	 * This method adds the String to hl7ApplicationName
	 * @param hl7ApplicationName A String
	 * @return void
	 */
	public void addHL7ApplicationName(String hl7ApplicationName) {
		// When unset, the attribute is created holding just this one value.
		if ( this.hl7ApplicationName == null )
			this.hl7ApplicationName = new LdapMultiStringAttribute("hl7ApplicationName", new String[] { hl7ApplicationName });
		else
			this.hl7ApplicationName.addValue(hl7ApplicationName);
	}

	/**
	 * This Method removes a Value of the Attribute hl7ApplicationName
	 * @return void
	 */
	public void removeHL7ApplicationName(String hl7ApplicationName) {
		// Removing from an unset attribute does nothing.
		if ( this.hl7ApplicationName == null ) return;
		this.hl7ApplicationName.removeValue(hl7ApplicationName);
	}

	/**
	 * This Method deletes the Attribute hl7ApplicationName
	 * @return void
	 */
	public void clearHL7ApplicationName() {
		if ( this.hl7ApplicationName == null ) return;
		this.hl7ApplicationName.removeAllValues();
	}

	// hl7ReceiversApplications optional (multi) ============================
	/**
	 * This Method returns the hl7ReceiversApplications
	 * @return A String[]
	 */
	public String[] getHL7ReceiversApplications() {
		if ( this.hl7ReceiversApplications == null ) return new String[0];
		return this.hl7ReceiversApplications.getValues();
	}
	
	/**
	 * This method sets the String hl7ReceiversApplications
	 * @param hl7ReceiversApplications A String[]
	 * @return void
	 */
	public void setHL7ReceiversApplications(String[] hl7ReceiversApplications) {
		if ( this.hl7ReceiversApplications == null )
			this.hl7ReceiversApplications = new LdapMultiStringAttribute("hl7ReceiversApplications", hl7ReceiversApplications);
		else
			this.hl7ReceiversApplications.setValues(hl7ReceiversApplications);
	}

	/**
	 * This method adds the String to hl7ReceiversApplications
	 * @param hl7ReceiversApplications A String
	 * @return void
	 */
	public void addHL7ReceiversApplications(String hl7ReceiversApplications) {
		if ( this.hl7ReceiversApplications == null )
			this.hl7ReceiversApplications = new LdapMultiStringAttribute("hl7ReceiversApplications", new String[] { hl7ReceiversApplications });
		else
			this.hl7ReceiversApplications.addValue(hl7ReceiversApplications);
	}
	
	/**
	 * This Method removes a Value of the Attribute hl7ReceiversApplications
	 * @return void
	 */
	public void removeHL7ReceiversApplications(String hl7ReceiversApplications) {
		if ( this.hl7ReceiversApplications == null ) return;
		this.hl7ReceiversApplications.removeValue(hl7ReceiversApplications);
	}

	/**
	 * This Method deletes the Attribute hl7ReceiversApplications
	 * @return void
	 */
	public void clearHL7ReceiversApplications() {
		if ( this.hl7ReceiversApplications == null ) return;
		this.hl7ReceiversApplications.removeAllValues();
	}

	// hl7ReceiversFacilities optional (multi) ============================
	/**
	 * This Method returns the hl7ReceiversFacilities
	 * @return A String[]
	 */
	public String[] getHL7ReceiversFacilities() {
		if ( this.hl7ReceiversFacilities == null ) return new String[0];
		return this.hl7ReceiversFacilities.getValues();
	}
	
	/**
	 * This method sets the String hl7ReceiversFacilities
	 * @param hl7ReceiversFacilities A String[]
	 * @return void
	 */
	public void setHL7ReceiversFacilities(String[] hl7ReceiversFacilities) {
		if ( this.hl7ReceiversFacilities == null )
			this.hl7ReceiversFacilities = new LdapMultiStringAttribute("hl7ReceiversFacilities", hl7ReceiversFacilities);
		else
			this.hl7ReceiversFacilities.setValues(hl7ReceiversFacilities);
	}

	/**
	 * This method adds the String to hl7ReceiversFacilities
	 * @param hl7ReceiversFacilities A String
	 * @return void
	 */
	public void addHL7ReceiversFacilities(String hl7ReceiversFacilities) {
		if ( this.hl7ReceiversFacilities == null )
			this.hl7ReceiversFacilities = new LdapMultiStringAttribute("hl7ReceiversFacilities", new String[] { hl7ReceiversFacilities });
		else
			this.hl7ReceiversFacilities.addValue(hl7ReceiversFacilities);
	}
	
	/**
	 * This Method removes a Value of the Attribute hl7ReceiversFacilities
	 * @return void
	 */
	public void removeHL7ReceiversFacilities(String hl7ReceiversFacilities) {
		if ( this.hl7ReceiversFacilities == null ) return;
		this.hl7ReceiversFacilities.removeValue(hl7ReceiversFacilities);
	}

	/**
	 * This Method deletes the Attribute hl7ReceiversFacilities
	 * @return void
	 */
	public void clearHL7ReceiversFacilities() {
		if ( this.hl7ReceiversFacilities == null ) return;
		this.hl7ReceiversFacilities.removeAllValues();
	}

	// Supported device types
	public static final String HL7TYPE_ORDER_FILLER = "Order Filler";
	public static final String HL7TYPE_IMAGE_ARCHIVE = "Image Archive";
	public static final String HL7TYPE_EVIDENCE_CREATOR = "Evidence Creator";
	public static final String HL7TYPE_MODALITY = "Modality";
	public static final String HL7TYPE_CROSS_REFERENCE_MANAGER = "Cross Reference Manager";
	public static final String HL7TYPE_CROSS_REFERENCE_CONSUMER = "Cross Reference Consumer";
	public static final String HL7TYPE_AUDIT_REPOSITORY = "Document Registry";

	// hl7DeviceType optional (single) ============================
	/**
	 * This Method returns the hl7DeviceType
	 * @return A String
	 */
	public String getHL7DeviceType() {
		if ( this.hl7DeviceType == null ) return "";
		return this.hl7DeviceType.getValue();
	}
	
	/**
	 * This method sets the String hl7DeviceType
	 * @param hl7DeviceType A String
	 * @return void
	 */
	public void setHL7DeviceType(String hl7DeviceType) {
		if ( this.hl7DeviceType == null )
			this.hl7DeviceType = new LdapSingleStringAttribute("hl7DeviceType", hl7DeviceType);
		else
			this.hl7DeviceType.setValue(hl7DeviceType);
	}
	
	/**
	 * This Method deletes the Attribute hl7DeviceType
	 * @return void
	 */
	public void clearHL7DeviceType() {
		if ( this.hl7DeviceType == null ) return;
		this.hl7DeviceType.removeAllValues();
	}

	// hl7MessageTypes optional (multi) ============================
	/**
	 * This Method returns the hl7MessageTypes
	 * @return A String[]
	 */
	public String[] getHL7MessageTypes() {
		if ( this.hl7MessageTypes == null ) return new String[0];
		return this.hl7MessageTypes.getValues();
	}
	
	/**
	 * This method sets the String hl7MessageTypes
	 * @param hl7MessageTypes A String[]
	 * @return void
	 */
	public void setHL7MessageTypes(String[] hl7MessageTypes) {
		if ( this.hl7MessageTypes == null )
			this.hl7MessageTypes = new LdapMultiStringAttribute("hl7MessageTypes", hl7MessageTypes);
		else
			this.hl7MessageTypes.setValues(hl7MessageTypes);
	}

	/**
	 * This method adds the String to hl7MessageTypes
	 * @param hl7MessageTypes A String
	 * @return void
	 */
	public void addHL7MessageTypes(String hl7MessageTypes) {
		if ( this.hl7MessageTypes == null )
			this.hl7MessageTypes = new LdapMultiStringAttribute("hl7MessageTypes", new String[] { hl7MessageTypes });
		else
			this.hl7MessageTypes.addValue(hl7MessageTypes);
	}
	
	/**
	 * This Method removes a Value of the Attribute hl7MessageTypes
	 * @return void
	 */
	public void removeHL7MessageTypes(String hl7MessageTypes) {
		if ( this.hl7MessageTypes == null ) return;
		this.hl7MessageTypes.removeValue(hl7MessageTypes);
	}

	/**
	 * This Method deletes the Attribute hl7MessageTypes
	 * @return void
	 */
	public void clearHL7MessageTypes() {
		if ( this.hl7MessageTypes == null ) return;
		this.hl7MessageTypes.removeAllValues();
	}

	// hl7Version optional (multi) ============================
	/**
	 * This Method returns the hl7Version
	 * @return A String[]
	 */
	public String[] getHL7Version() {
		if ( this.hl7Version == null ) return new String[0];
		return this.hl7Version.getValues();
	}
	
	/**
	 * This method sets the String hl7Version
	 * @param hl7Version A String[]
	 * @return void
	 */
	public void setHL7Version(String[] hl7Version) {
		if ( this.hl7Version == null )
			this.hl7Version = new LdapMultiStringAttribute("hl7Version", hl7Version);
		else
			this.hl7Version.setValues(hl7Version);
	}

	/**
	 * This method adds the String to hl7Version
	 * @param hl7Version A String
	 * @return void
	 */
	public void addHL7Version(String hl7Version) {
		if ( this.hl7Version == null )
			this.hl7Version = new LdapMultiStringAttribute("hl7Version", new String[] { hl7Version });
		else
			this.hl7Version.addValue(hl7Version);
	}
	
	/**
	 * This Method removes a Value of the Attribute hl7Version
	 * @return void
	 */
	public void removeHL7Version(String hl7Version) {
		if ( this.hl7Version == null ) return;
		this.hl7Version.removeValue(hl7Version);
	}

	/**
	 * This Method deletes the Attribute hl7Version
	 * @return void
	 */
	public void clearHL7Version() {
		if ( this.hl7Version == null ) return;
		this.hl7Version.removeAllValues();
	}
	
	// hl7AuditLog optional (single bool) ============================
	/**
	 * This Method returns the hl7AuditLog
	 * @return A boolean
	 */
	public boolean isHL7AuditLog() {
		// Unset reads as false, so callers cannot tell an unset flag from false.
		if ( this.hl7AuditLog == null ) return false;
		return this.hl7AuditLog.getBooleanValue();
	}
	
	/**
	 * This method sets the boolean hl7AuditLog
	 * @param hl7AuditLog A boolean
	 * @return void
	 */
	public void setHL7AuditLog(boolean hl7AuditLog) {
		if ( this.hl7AuditLog == null )
			this.hl7AuditLog = new LdapSingleBooleanAttribute("hl7AuditLog", hl7AuditLog);
		else
			this.hl7AuditLog.setValue(hl7AuditLog);
	}
	
	/**
	 * This Method deletes the Attribute hl7AuditLog
	 * @return void
	 */
	public void removeHL7AuditLog() {
		if ( this.hl7AuditLog == null ) return;
		this.hl7AuditLog.removeAllValues();
	}

	// hl7LogLevel optional (single) ============================
	/**
	 * This Method returns the hl7LogLevel
	 * @return A String
	 */
	public String getHL7LogLevel() {
		if ( this.hl7LogLevel == null ) return "";
		return this.hl7LogLevel.getValue();
	}
	
	/**
	 * This method sets the String hl7LogLevel
	 * @param hl7LogLevel A String
	 * @return void
	 */
	public void setHL7LogLevel(String hl7LogLevel) {
		if ( this.hl7LogLevel == null )
			this.hl7LogLevel = new LdapSingleStringAttribute("hl7LogLevel", hl7LogLevel);
		else
			this.hl7LogLevel.setValue(hl7LogLevel);
	}
	
	/**
	 * This Method deletes the Attribute hl7LogLevel
	 * @return void
	 */
	public void clearHL7LogLevel() {
		if ( this.hl7LogLevel == null ) return;
		this.hl7LogLevel.removeAllValues();
	}

	// hl7NotValidated optional (multi) ============================
	/**
	 * This Method returns the hl7NotValidated
	 * @return A String[]
	 */
	public String[] getHL7NotValidated() {
		if ( this.hl7NotValidated == null ) return new String[0];
		return this.hl7NotValidated.getValues();
	}
	
	/**
	 * This method sets the String hl7NotValidated
	 * @param hl7NotValidated A String[]
	 * @return void
	 */
	public void setHL7NotValidated(String[] hl7NotValidated) {
		if ( this.hl7NotValidated == null )
			this.hl7NotValidated = new LdapMultiStringAttribute("hl7NotValidated", hl7NotValidated);
		else
			this.hl7NotValidated.setValues(hl7NotValidated);
	}

	/**
	 * This method adds the String to hl7NotValidated
	 * @param hl7NotValidated A String
	 * @return void
	 */
	public void addHL7NotValidated(String hl7NotValidated) {
		if ( this.hl7NotValidated == null )
			this.hl7NotValidated = new LdapMultiStringAttribute("hl7NotValidated", new String[] { hl7NotValidated });
		else
			this.hl7NotValidated.addValue(hl7NotValidated);
	}
	
	/**
	 * This Method removes a Value of the Attribute hl7NotValidated
	 * @return void
	 */
	public void removeHL7NotValidated(String hl7NotValidated) {
		if ( this.hl7NotValidated == null ) return;
		this.hl7NotValidated.removeValue(hl7NotValidated);
	}

	/**
	 * This Method deletes the Attribute hl7NotValidated
	 * @return void
	 */
	public void clearHL7NotValidated() {
		if ( this.hl7NotValidated == null ) return;
		this.hl7NotValidated.removeAllValues();
	}

	// hl7XMLMessages optional (single bool) ============================
	/**
	 * This Method returns the hl7XMLMessages
	 * @return A boolean
	 */
	public boolean isHL7XMLMessages() {
		// Unset reads as false, the same as a stored false.
		if ( this.hl7XMLMessages == null ) return false;
		return this.hl7XMLMessages.getBooleanValue();
	}
	
	/**
	 * This method sets the boolean hl7XMLMessages
	 * @param hl7XMLMessages A boolean
	 * @return void
	 */
	public void setHL7XMLMessages(boolean hl7XMLMessages) {
		if ( this.hl7XMLMessages == null )
			this.hl7XMLMessages = new LdapSingleBooleanAttribute("hl7XMLMessages", hl7XMLMessages);
		else
			this.hl7XMLMessages.setValue(hl7XMLMessages);
	}
	
	/**
	 * This Method deletes the Attribute hl7XMLMessages
	 * @return void
	 */
	public void removeHL7XMLMessages() {
		if ( this.hl7XMLMessages == null ) return;
		this.hl7XMLMessages.removeAllValues();
	}

	// hl7SupportedCharset optional (multi) ============================
	/**
	 * This Method returns the hl7SupportedCharset
	 * @return A String[]
	 */
	public String[] getHL7SupportedCharset() {
		if ( this.hl7SupportedCharset == null ) return new String[0];
		return this.hl7SupportedCharset.getValues();
	}
	
	/**
	 * This method sets the String hl7SupportedCharset
	 * @param hl7SupportedCharset A String[]
	 * @return void
	 */
	public void setHL7SupportedCharset(String[] hl7SupportedCharset) {
		if ( this.hl7SupportedCharset == null )
			this.hl7SupportedCharset = new LdapMultiStringAttribute("hl7SupportedCharset", hl7SupportedCharset);
		else
			this.hl7SupportedCharset.setValues(hl7SupportedCharset);
	}

	/**
	 * This method adds the String to hl7SupportedCharset
	 * @param hl7SupportedCharset A String
	 * @return void
	 */
	public void addHL7SupportedCharset(String hl7SupportedCharset) {
		if ( this.hl7SupportedCharset == null )
			this.hl7SupportedCharset = new LdapMultiStringAttribute("hl7SupportedCharset", new String[] { hl7SupportedCharset });
		else
			this.hl7SupportedCharset.addValue(hl7SupportedCharset);
	}
	
	/**
	 * This Method removes a Value of the Attribute hl7SupportedCharset
	 * @return void
	 */
	public void removeHL7SupportedCharset(String hl7SupportedCharset) {
		if ( this.hl7SupportedCharset == null ) return;
		this.hl7SupportedCharset.removeValue(hl7SupportedCharset);
	}

	/**
	 * This Method deletes the Attribute hl7SupportedCharset
	 * @return void
	 */
	public void clearHL7SupportedCharset() {
		if ( this.hl7SupportedCharset == null ) return;
		this.hl7SupportedCharset.removeAllValues();
	}

	// hl7NotificationDomain optional (multi) ============================
	/**
	 * This Method returns the hl7NotificationDomain
	 * @return A String[]
	 */
	public String[] getHL7NotificationDomain() {
		if ( this.hl7NotificationDomain == null ) return new String[0];
		return this.hl7NotificationDomain.getValues();
	}
	
	/**
	 * This method sets the String hl7NotificationDomain
	 * @param hl7NotificationDomain A String[]
	 * @return void
	 */
	public void setHL7NotificationDomain(String[] hl7NotificationDomain) {
		if ( this.hl7NotificationDomain == null )
			this.hl7NotificationDomain = new LdapMultiStringAttribute("hl7NotificationDomain", hl7NotificationDomain);
		else
			this.hl7NotificationDomain.setValues(hl7NotificationDomain);
	}

	/**
	 * This method adds the String to hl7NotificationDomain
	 * @param hl7NotificationDomain A String
	 * @return void
	 */
	public void addHL7NotificationDomain(String hl7NotificationDomain) {
		if ( this.hl7NotificationDomain == null )
			this.hl7NotificationDomain = new LdapMultiStringAttribute("hl7NotificationDomain", new String[] { hl7NotificationDomain });
		else
			this.hl7NotificationDomain.addValue(hl7NotificationDomain);
	}
	
	/**
	 * This Method removes a Value of the Attribute hl7NotificationDomain
	 * @return void
	 */
	public void removeHL7NotificationDomain(String hl7NotificationDomain) {
		if ( this.hl7NotificationDomain == null ) return;
		this.hl7NotificationDomain.removeValue(hl7NotificationDomain);
	}

	/**
	 * This Method deletes the Attribute hl7NotificationDomain
	 * @return void
	 */
	public void clearHL7NotificationDomain() {
		if ( this.hl7NotificationDomain == null ) return;
		this.hl7NotificationDomain.removeAllValues();
	}

	// hl7PrivateKeystore optional (single binary) ============================
	/**
	 * This Method returns the hl7PrivateKeystore
	 * @return A String containing the binary stream
	 */
	public String getHL7PrivateKeystore() {
		
		// Only the entry attribute is read here. The proxy keystore is returned only by
		// getHL7PrivateKeystoreBinary.
		if ( this.hl7PrivateKeystore == null ) return "";
		return this.hl7PrivateKeystore.getStringValue();
	}
	
	/**
	 * This Method returns the hl7PrivateKeystore, or the proxy keystore if the attribute is not set
	 * @return A byte array containing the binary stream
	 */
	public byte[] getHL7PrivateKeystoreBinary() {
		
		// Precedence is the entry attribute, then the proxy keystore, then an empty array. Callers
		// always get a non-null array.
		if (this.hl7PrivateKeystore == null)
		{
			if (this.proxyPrivateKeystore != null) return this.proxyPrivateKeystore;
			else return new byte[0];
		}
		
		// After clearHL7PrivateKeystore the attribute object is still non-null, so this branch is
		// taken. The proxy keystore is no longer used as the fallback.
		return this.hl7PrivateKeystore.getByteValue();
	}
	
	/**
	 * This method sets the binary hl7PrivateKeystore; null or empty data is ignored
	 * @param hl7PrivateKeystore A byte array containing the binary stream
	 * @return void
	 */
	public void setHL7PrivateKeystore(byte[] hl7PrivateKeystore) {
		
		// Null or empty data is ignored and cannot remove a stored keystore.
		// clearHL7PrivateKeystore does that.
		if ((hl7PrivateKeystore == null) || (hl7PrivateKeystore.length == 0)) return;
		
		if ( this.hl7PrivateKeystore == null )
			this.hl7PrivateKeystore = new LdapSingleBinaryAttribute("hl7PrivateKeystore", hl7PrivateKeystore);
		else
			this.hl7PrivateKeystore.setValue(hl7PrivateKeystore);
	}
	
	public void setHL7PrivateKeystore(String binaryString) {
		// Unlike the byte[] overload, this one does not filter a null or empty string.
		if (this.hl7PrivateKeystore == null) this.hl7PrivateKeystore = new LdapSingleBinaryAttribute("hl7PrivateKeystore", binaryString);
		this.hl7PrivateKeystore.setValue(binaryString);
	}
	
	/**
	 * This Method deletes the Attribute hl7PrivateKeystore
	 * @return void
	 */
	public void clearHL7PrivateKeystore() {
		if ( this.hl7PrivateKeystore == null ) return;
		this.hl7PrivateKeystore.removeAllValues();
	}

	// hl7PrivateKeystorePassword optional (single string) ============================
	/**
	 * This Method returns the hl7PrivateKeystorePassword, or the proxy password if the attribute is not set
	 * @return A String
	 */
	public String getHL7PrivateKeystorePassword() {
		// Same precedence as the binary getter: entry attribute, then proxy password, then "".
		// After clearHL7PrivateKeystorePassword the field is non-null, so the proxy password is no
		// longer returned.
		if ( this.hl7PrivateKeystorePassword == null ) 
		{
			if (this.proxyPrivateKeystorePassword != null) return this.proxyPrivateKeystorePassword;
			else return "";
		}
		return this.hl7PrivateKeystorePassword.getValue();
	}
	
	/**
	 * This method sets the String hl7PrivateKeystorePassword
	 * @param hl7PrivateKeystorePassword A String
	 * @return void
	 */
	public void setHL7PrivateKeystorePassword(String hl7PrivateKeystorePassword) {
		
		// An empty or null password is ignored. clearHL7PrivateKeystorePassword removes a stored
		// one.
		if ((hl7PrivateKeystorePassword == null) || (hl7PrivateKeystorePassword.length() == 0)) return;
		
		if ( this.hl7PrivateKeystorePassword == null )
			this.hl7PrivateKeystorePassword = new LdapSingleStringAttribute("hl7PrivateKeystorePassword", hl7PrivateKeystorePassword);
		else
			this.hl7PrivateKeystorePassword.setValue(hl7PrivateKeystorePassword);
	}
	
	/**
	 * This Method deletes the Attribute hl7PrivateKeystorePassword
	 * @return void
	 */
	public void clearHL7PrivateKeystorePassword() {
		if ( this.hl7PrivateKeystorePassword == null ) return;
		this.hl7PrivateKeystorePassword.removeAllValues();
	}
	
	// hl7TrustedKeystore optional (single binary) ============================
	/**
	 * This Method returns the hl7TrustedKeystore
	 * @return A String containing the binary stream
	 */
	public String getHL7TrustedKeystore() {
		// Reads only the entry attribute and never the proxy truststore.
		if ( this.hl7TrustedKeystore == null ) return "";
		return this.hl7TrustedKeystore.getStringValue();
	}
	
	/**
	 * This Method returns the hl7TrustedKeystore, or the proxy truststore if the attribute is not set
	 * @return A byte array containing the binary stream
	 */
	public byte[] getHL7TrustedKeystoreBinary() {
		
		// Entry attribute first, then the proxy truststore, then an empty array. A cleared
		// attribute still takes this path's else branch away from the proxy data.
		if (this.hl7TrustedKeystore == null)
		{
			if (this.proxyTrustedKeystore != null) return this.proxyTrustedKeystore;
			else return new byte[0];
		}
		return this.hl7TrustedKeystore.getByteValue();
	}
	
	/**
	 * This method sets the binary hl7TrustedKeystore; null or empty data is ignored
	 * @param hl7TrustedKeystore A byte array containing the binary stream
	 * @return void
	 */
	public void setHL7TrustedKeystore(byte[] hl7TrustedKeystore) {
		
		// Null or empty data is ignored. clearHL7TrustedKeystore removes a stored truststore.
		if ((hl7TrustedKeystore == null) || (hl7TrustedKeystore.length == 0)) return;
		
		if ( this.hl7TrustedKeystore == null )
			this.hl7TrustedKeystore = new LdapSingleBinaryAttribute("hl7TrustedKeystore", hl7TrustedKeystore);
		else
			this.hl7TrustedKeystore.setValue(hl7TrustedKeystore);
	}
	
	public void setHL7TrustedKeystore(String binString) {
		// This overload does not filter a null or empty string.
		if (this.hl7TrustedKeystore == null) this.hl7TrustedKeystore = new LdapSingleBinaryAttribute("hl7TrustedKeystore", binString);
		this.hl7TrustedKeystore.setValue(binString);
	}

	/**
	 * This Method deletes the Attribute hl7TrustedKeystore
	 * @return void
	 */
	public void clearHL7TrustedKeystore() {
		if ( this.hl7TrustedKeystore == null ) return;
		this.hl7TrustedKeystore.removeAllValues();
	}

	// hl7TrustedKeystorePassword optional (single string) ============================
	/**
	 * This Method returns the hl7TrustedKeystorePassword, or the proxy password if the attribute is not set
	 * @return A String
	 */
	public String getHL7TrustedKeystorePassword() {
		// Entry attribute first, then the proxy truststore password, then "". A cleared attribute
		// still blocks the proxy fallback.
		if ( this.hl7TrustedKeystorePassword == null ) 
		{
			if (this.proxyTrustedKeystorePassword != null) return this.proxyTrustedKeystorePassword;
			else return "";
		}
		return this.hl7TrustedKeystorePassword.getValue();
	}
	
	/**
	 * This method sets the String hl7TrustedKeystorePassword
	 * @param hl7TrustedKeystorePassword A String
	 * @return void
	 */
	public void setHL7TrustedKeystorePassword(String hl7TrustedKeystorePassword) {
		
		// An empty or null password is ignored. clearHL7TrustedKeystorePassword removes a stored
		// one.
		if ((hl7TrustedKeystorePassword == null) || (hl7TrustedKeystorePassword.length() == 0)) return;

		if ( this.hl7TrustedKeystorePassword == null )
			this.hl7TrustedKeystorePassword = new LdapSingleStringAttribute("hl7TrustedKeystorePassword", hl7TrustedKeystorePassword);
		else
			this.hl7TrustedKeystorePassword.setValue(hl7TrustedKeystorePassword);
	}
	
	/**
	 * This Method deletes the Attribute hl7TrustedKeystorePassword
	 * @return void
	 */
	public void clearHL7TrustedKeystorePassword() {
		if ( this.hl7TrustedKeystorePassword == null ) return;
		this.hl7TrustedKeystorePassword.removeAllValues();
	}

	// Network Connection Object ================================================
	public HL7NetworkConnection[] getNetworkConnectionList()
	{
		// The returned array is new, so changing it does not change the list. The connection
		// objects themselves are shared.
		return this.connections.toArray(new HL7NetworkConnection[0]);
	}
	
	public void setNetworkConnectionList(HL7NetworkConnection[] connection_list)
	{
		// The list is cleared before the copy. A null array fails on its length only after that,
		// leaving the list empty.
		this.connections.clear();
		for (int i = 0; i < connection_list.length; i++)
		{
			this.connections.add(connection_list[i]);
		}
	}
	
	public void addNetworkConnection(HL7NetworkConnection network_connection)
	{
		// If we have a current dn, and the new connection has no dn, create the dn
		if (this.getDN() != null && network_connection.getDN() == null) network_connection.createDN(this.getDN());
		
		// A connection added while this device has no DN keeps a null DN. A later createDN on this
		// device does not revisit connections already in the list.
		this.connections.add(network_connection);
	}
	
	public void removeNetworkConnection(HL7NetworkConnection network_connection)
	{
		// Removes the first element equal to the argument. An absent connection leaves the list
		// unchanged.
		this.connections.remove(network_connection);
	}
	
	public boolean hasNetworkConnection()
	{
		// True as soon as one connection is held.
		return (this.connections.size() == 0 ? false : true);
	}
	
	// Pix Extension Object =====================================================
	public PixExtension getPixExtension()
	{
		return this.pixextension;
	}
	/**
	 * This method sets the pixextension
	 * @param pixextension A PixExtension
	 * @return void
	 */
	public void setPixExtension(PixExtension pixextension)
	{
		// A null extension is ignored. removePixExtension unsets it.
		if (pixextension == null) return;
		
		// If we have a current dn, and the new extension has no dn, create the dn
		if (this.getDN() != null && pixextension.getDN() == null) pixextension.createDN(this.getDN());
		
		this.pixextension = pixextension;
	}
	
	/**
	 * This method removes the pixextension
	 * @return void
	 */
	public void removePixExtension()
	{
		this.pixextension = null;
	}
	
	/**
	 * This Method returns true if the pixextension is set
	 * @return A boolean
	 */
	public boolean hasPixExtension()
	{
		return (this.pixextension == null ? false : true);
	}
	
	// To BasicAttributes ================================================================
	@Override
	public BasicAttributes getLdapAttributes()
	{
		// Get the maybe overriden Basic Attributes
		BasicAttributes attrs = super.getLdapAttributes();
		// The device name is put directly, not through setAttribute, so it is always part of the
		// result.
		attrs.put(this.hl7DeviceName);
		// Overwrites any objectclass attribute the base class may have put, because
		// BasicAttributes.put replaces an attribute with the same ID.
		attrs.put(new LdapMultiStringAttribute("objectclass", this.objectClass));
		this.setAttribute(attrs, this.hl7DeviceType);
		this.setAttribute(attrs, this.hl7FacilityName); 
		this.setAttribute(attrs, this.hl7Version);
		this.setAttribute(attrs, this.hl7ApplicationName);
		this.setAttribute(attrs, this.hl7ReceiversApplications);
		this.setAttribute(attrs, this.hl7ReceiversFacilities);
		this.setAttribute(attrs, this.hl7MessageTypes);
		this.setAttribute(attrs, this.hl7XMLMessages);
		this.setAttribute(attrs, this.hl7NotValidated);
		this.setAttribute(attrs, this.hl7AuditLog);
		this.setAttribute(attrs, this.hl7LogLevel);
		this.setAttribute(attrs, this.hl7SupportedCharset);
		this.setAttribute(attrs, this.hl7NotificationDomain);
		// Only the entry's own keystore fields are written. The proxy keystore data, network
		// connections and PIX extension never appear in these attributes.
		this.setAttribute(attrs, this.hl7PrivateKeystore);
		this.setAttribute(attrs, this.hl7PrivateKeystorePassword);
		this.setAttribute(attrs, this.hl7TrustedKeystore);
		this.setAttribute(attrs, this.hl7TrustedKeystorePassword);
		return attrs;
	}
	
	// To String ================================================================
	@Override
	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append("HL7 Device: " + this.getHL7DeviceName() + "\n");
		out.append("FacilityName: " + this.getHL7FacilityNameTranslated() + "\n");
		
		if (this.getNetworkConnectionList().length != 0)
		{
			for(int i = 0; i < this.getHL7ApplicationNameTranslated().length; i++) {
				out.append("ApplicationName: " + this.getHL7ApplicationNameTranslated()[i] + "\n");
			}
		}

		if (this.getNetworkConnectionList().length != 0)
		{
			// Each connection is printed through its own toString, one per line.
			for(int i = 0; i < this.getNetworkConnectionList().length; i++)
			{
				out.append(this.getNetworkConnectionList()[i] + "\n");
			}
		}

		return out.toString();
	}
}
