package com.lanbelor.configuration.xds.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.xds.dataobjects.base.XdsDomainDevice;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.util.Properties;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * A class to represent a xds document registry device in LDAP.
 */
public class XdsRegistry extends XdsDomainDevice {
	/**
	 * Changing this value makes previously serialized instances of this class unreadable.
	 */
	private static final long serialVersionUID = -8417320214657973197L;

	/** The xds running node. */
	private LdapSingleStringAttribute xdsRunningNode = null;

	/** The xds data source. */
	private LdapSingleStringAttribute xdsDataSource = null;

	/** The xds check hl7 patient id. */
	private LdapSingleBooleanAttribute xdsCheckHL7PatientID = null;

	/** The xds metadata verification. */
	private LdapSingleBooleanAttribute xdsMetadataVerification = null;

	/** The xds registry database password. */
	private LdapSingleStringAttribute xdsRegistryDatabasePassword = null;

	/** The xds secure mode. */
	private LdapSingleBooleanAttribute xdsSecureMode = null;

	/** The xds registry url. */
	private LdapSingleStringAttribute xdsRegistryURL = null;

	/** The xds registry secure url. */
	private LdapSingleStringAttribute xdsRegistrySecureURL = null;

	/** The xds wsdl registry url. */
	private LdapSingleStringAttribute xdsWSDLRegistryURL = null;

	/** The xds wsdl registry secure url. */
	private LdapSingleStringAttribute xdsWSDLRegistrySecureURL = null;

	/** The xds sign soap response. */
	private LdapSingleBooleanAttribute xdsSignSoapResponse = null;

	/** The xds signature keystore. */
	private LdapSingleBinaryAttribute xdsSignatureKeystore = null;

	/** The xds signature keystore password. */
	private LdapSingleStringAttribute xdsSignatureKeystorePassword = null;

	/** The xds is running. */
	private LdapSingleBooleanAttribute xdsIsRunning = null;

	/** The xds use xua. */
	private LdapSingleBooleanAttribute xdsUseXua = null;

	/**
	 * Added to the entry's objectclass values when attributes are written out, alongside whatever
	 * the superclass already put there.
	 */
	private String objectClass = "xdsRegistry";

	/**
	 * Instantiates a new xds registry from Ldap ready to use Attributes.
	 * 
	 * @param rdn
	 *            the RDN to set.
	 * @param entry
	 *            the entry to set.
	 */
	public XdsRegistry(String rdn, Attributes entry) {
		// The superclass receives the raw entry first. Only the XDS-specific attributes are picked
		// out below.
		super(rdn, entry);
		// A field is assigned only when the entry carries that attribute. A missing attribute
		// leaves it null, which the getters report as "" or false rather than failing.
		if (getSingleStringAttribute(entry, "xdsRunningNode") != null) {
			this.xdsRunningNode = getSingleStringAttribute(entry, "xdsRunningNode");
		}

		if (getSingleStringAttribute(entry, "xdsDataSource") != null) {
			this.xdsDataSource = getSingleStringAttribute(entry, "xdsDataSource");
		}

		if (getSingleBooleanAttribute(entry, "xdsCheckHL7PatientID") != null) {
			this.xdsCheckHL7PatientID = getSingleBooleanAttribute(entry, "xdsCheckHL7PatientID");
		}

		if (getSingleBooleanAttribute(entry, "xdsMetadataVerification") != null) {
			this.xdsMetadataVerification = getSingleBooleanAttribute(entry, "xdsMetadataVerification");
		}

		if (getSingleStringAttribute(entry, "xdsRegistryDatabasePassword") != null) {
			this.xdsRegistryDatabasePassword = getSingleStringAttribute(entry, "xdsRegistryDatabasePassword");
		}

		if (getSingleBooleanAttribute(entry, "xdsSecureMode") != null) {
			this.xdsSecureMode = getSingleBooleanAttribute(entry, "xdsSecureMode");
		}

		if (getSingleStringAttribute(entry, "xdsRegistryURL") != null) {
			this.xdsRegistryURL = getSingleStringAttribute(entry, "xdsRegistryURL");
		}

		if (getSingleStringAttribute(entry, "xdsRegistrySecureURL") != null) {
			this.xdsRegistrySecureURL = getSingleStringAttribute(entry, "xdsRegistrySecureURL");
		}

		if (getSingleStringAttribute(entry, "xdsWSDLRegistryURL") != null) {
			this.xdsWSDLRegistryURL = getSingleStringAttribute(entry, "xdsWSDLRegistryURL");
		}

		if (getSingleStringAttribute(entry, "xdsWSDLRegistrySecureURL") != null) {
			this.xdsWSDLRegistrySecureURL = getSingleStringAttribute(entry, "xdsWSDLRegistrySecureURL");
		}

		if (getSingleBooleanAttribute(entry, "xdsSignSoapResponse") != null) {
			this.xdsSignSoapResponse = getSingleBooleanAttribute(entry, "xdsSignSoapResponse");
		}

		if (getSingleBinaryAttribute(entry, "xdsSignatureKeystore") != null) {
			this.xdsSignatureKeystore = getSingleBinaryAttribute(entry, "xdsSignatureKeystore");
		}

		if (getSingleStringAttribute(entry, "xdsSignatureKeystorePassword") != null) {
			this.xdsSignatureKeystorePassword = getSingleStringAttribute(entry, "xdsSignatureKeystorePassword");
		}

		if (getSingleBooleanAttribute(entry, "xdsIsRunning") != null) {
			this.xdsIsRunning = getSingleBooleanAttribute(entry, "xdsIsRunning");
		}

		if (getSingleBooleanAttribute(entry, "xdsUseXua") != null) {
			this.xdsUseXua = getSingleBooleanAttribute(entry, "xdsUseXua");
		}
	}

	/**
	 * Instantiates a new empty xds registry.
	 * 
	 * @param deviceName
	 *            the device name
	 */
	public XdsRegistry(String deviceName) {
		// Starts with every XDS attribute null. Nothing here is written to LDAP until a setter
		// creates the attribute object.
		super(deviceName, "Document Registry");
	}

	/**
	 * Get the XDS Running Node attribute.
	 * 
	 * @return the XDS Running Node attribute
	 */
	public String getXdsRunningNode() {
		if (xdsRunningNode == null) {
			return "";
		}
		return xdsRunningNode.getValue();
	}

	/**
	 * Gets the XDS Running Node attribute Code Replaced.
	 * 
	 * @return the XDS Running Node attribute Translated with CfgMapper
	 */
	public String getXdsRunningNodeTranslated() {
		return CfgMapper.rplc(getXdsRunningNode());
	}

	/**
	 * Sets the xds running node.
	 * 
	 * @param xdsRunningNode
	 *            the running node to set
	 */
	public void setXdsRunningNode(String xdsRunningNode) {
		// A null or empty argument is ignored and the current value is kept. Use the clear method
		// to remove a value; this setter cannot do it.
		if (xdsRunningNode == null || xdsRunningNode.length() == 0) {
			return;
		}

		// After a clear the attribute object still exists with no values. This branch then reuses
		// it instead of creating a new one.
		if (this.xdsRunningNode == null) {
			this.xdsRunningNode = new LdapSingleStringAttribute("xdsRunningNode", xdsRunningNode);
		} else {
			this.xdsRunningNode.setValue(xdsRunningNode);
		}
	}

	/**
	 * Removes the xds running node.
	 */
	public void clearXdsRunningNode() {
		if (xdsRunningNode == null) {
			return;
		}
		// Empties the attribute but keeps the object, so the attribute id is still known when the
		// entry is written back.
		xdsRunningNode.removeAllValues();
	}

	/**
	 * Get the XDS Data Source attribute.
	 * 
	 * @return the xds data source
	 */
	public String getXdsDataSource() {
		if (xdsDataSource == null) {
			return "";
		}
		return xdsDataSource.getValue();
	}

	/**
	 * Sets the xds data source.
	 * 
	 * @param xdsDataSource
	 *            the new xds data source
	 */
	public void setXdsDataSource(String xdsDataSource) {
		if (xdsDataSource == null || xdsDataSource.length() == 0) {
			return;
		}

		if (this.xdsDataSource == null) {
			this.xdsDataSource = new LdapSingleStringAttribute("xdsDataSource", xdsDataSource);
		} else {
			this.xdsDataSource.setValue(xdsDataSource);
		}
	}

	/**
	 * Removes the xds data source.
	 */
	public void clearXdsDataSource() {
		if (xdsDataSource == null) {
			return;
		}
		xdsDataSource.removeAllValues();
	}

	/**
	 * Get the Xds Check HL7 Patient ID Flag.
	 * 
	 * @return the xds check hl7 patient id
	 */
	public boolean isXdsCheckHL7PatientID() {
		if (xdsCheckHL7PatientID == null) {
			return false;
		}
		return xdsCheckHL7PatientID.getBooleanValue();
	}

	/**
	 * Sets the xds check hl7 patient id.
	 * 
	 * @param xdsCheckHL7PatientID
	 *            the new xds check hl7 patient id
	 */
	public void setXdsCheckHL7PatientID(boolean xdsCheckHL7PatientID) {
		// Boolean setters have no guard, so false is stored explicitly. An explicit false is
		// different from an absent attribute, although the getter returns false for both.
		if (this.xdsCheckHL7PatientID == null) {
			this.xdsCheckHL7PatientID = new LdapSingleBooleanAttribute("xdsCheckHL7PatientID", xdsCheckHL7PatientID);
		} else {
			this.xdsCheckHL7PatientID.setValue(xdsCheckHL7PatientID);
		}
	}

	/**
	 * Removes the xds check h l7 patient id.
	 */
	public void removeXdsCheckHL7PatientID() {
		if (xdsCheckHL7PatientID == null) {
			return;
		}
		xdsCheckHL7PatientID.removeAllValues();
	}

	/**
	 * Get the Xds Metadata Verification Flag.
	 * 
	 * @return the xds metadata verification
	 */
	public boolean isXdsMetadataVerification() {
		if (xdsMetadataVerification == null) {
			return false;
		}
		return xdsMetadataVerification.getBooleanValue();
	}

	/**
	 * Sets the xds metadata verification.
	 * 
	 * @param xdsMetadataVerification
	 *            the new xds metadata verification
	 */
	public void setXdsMetadataVerification(boolean xdsMetadataVerification) {
		if (this.xdsMetadataVerification == null) {
			this.xdsMetadataVerification = new LdapSingleBooleanAttribute("xdsMetadataVerification", xdsMetadataVerification);
		} else {
			this.xdsMetadataVerification.setValue(xdsMetadataVerification);
		}
	}

	/**
	 * Removes the xds metadata verification.
	 */
	public void removeXdsMetadataVerification() {
		if (xdsMetadataVerification == null) {
			return;
		}
		xdsMetadataVerification.removeAllValues();
	}

	/**
	 * Gets the xds registry database password.
	 * 
	 * @return the xds registry database password
	 */
	public String getXdsRegistryDatabasePassword() {
		if (xdsRegistryDatabasePassword == null) {
			return "";
		}
		return xdsRegistryDatabasePassword.getValue();
	}

	/**
	 * Sets the xds registry database password.
	 * 
	 * @param xdsRegistryDatabasePassword
	 *            the new xds registry database password
	 */
	public void setXdsRegistryDatabasePassword(String xdsRegistryDatabasePassword) {
		// As with the other string setters, an empty password is ignored rather than stored.
		// Clearing the stored password needs the clear method.
		if (xdsRegistryDatabasePassword == null || xdsRegistryDatabasePassword.length() == 0) {
			return;
		}

		if (this.xdsRegistryDatabasePassword == null) {
			this.xdsRegistryDatabasePassword = new LdapSingleStringAttribute("xdsRegistryDatabasePassword", xdsRegistryDatabasePassword);
		} else {
			this.xdsRegistryDatabasePassword.setValue(xdsRegistryDatabasePassword);
		}
	}

	/**
	 * Removes the xds registry database password.
	 */
	public void clearXdsRegistryDatabasePassword() {
		if (xdsRegistryDatabasePassword == null) {
			return;
		}
		xdsRegistryDatabasePassword.removeAllValues();
	}

	/**
	 * Get the Xds Secure Mode flag.
	 * 
	 * @return the xds secure mode
	 */
	public boolean isXdsSecureMode() {
		if (xdsSecureMode == null) {
			return false;
		}
		return xdsSecureMode.getBooleanValue();
	}

	/**
	 * Sets the xds secure mode.
	 * 
	 * @param xdsSecureMode
	 *            the new xds secure mode
	 */
	public void setXdsSecureMode(boolean xdsSecureMode) {
		if (this.xdsSecureMode == null) {
			this.xdsSecureMode = new LdapSingleBooleanAttribute("xdsSecureMode", xdsSecureMode);
		} else {
			this.xdsSecureMode.setValue(xdsSecureMode);
		}
	}

	/**
	 * Removes the xds secure mode.
	 */
	public void removeXdsSecureMode() {
		if (xdsSecureMode == null) {
			return;
		}
		xdsSecureMode.removeAllValues();
	}

	/**
	 * Gets the xds registry url.
	 * 
	 * @return the xds registry url
	 */
	public String getXdsRegistryURL() {
		if (xdsRegistryURL == null) {
			return "";
		}
		return xdsRegistryURL.getValue();
	}

	/**
	 * Gets the xds registry url Translated via CfgMapper.
	 * 
	 * @return the xds registry url Translated via CfgMapper.
	 */
	public String getXdsRegistryURLTranslated() {
		return CfgMapper.rplc(getXdsRegistryURL());
	}

	/**
	 * Sets the xds registry url.
	 * 
	 * @param xdsRegistryURL
	 *            the new xds registry url
	 */
	public void setXdsRegistryURL(String xdsRegistryURL) {
		if (xdsRegistryURL == null || xdsRegistryURL.length() == 0) {
			return;
		}

		if (this.xdsRegistryURL == null) {
			this.xdsRegistryURL = new LdapSingleStringAttribute("xdsRegistryURL", xdsRegistryURL);
		} else {
			this.xdsRegistryURL.setValue(xdsRegistryURL);
		}
	}

	/**
	 * Removes the xds registry url.
	 */
	public void clearXdsRegistryURL() {
		if (xdsRegistryURL == null) {
			return;
		}
		xdsRegistryURL.removeAllValues();
	}

	/**
	 * Gets the xds registry secure url.
	 * 
	 * @return the xds registry secure url
	 */
	public String getXdsRegistrySecureURL() {
		if (xdsRegistrySecureURL == null) {
			return "";
		}
		return xdsRegistrySecureURL.getValue();
	}

	/**
	 * Gets the xds registry secure url Translated via CfgMapper.
	 * 
	 * @return the xds registry secure url Translated via CfgMapper.
	 */
	public String getXdsRegistrySecureURLTranslated() {
		return CfgMapper.rplc(getXdsRegistrySecureURL());
	}

	/**
	 * Sets the xds registry secure url.
	 * 
	 * @param xdsRegistrySecureURL
	 *            the new xds registry secure url
	 */
	public void setXdsRegistrySecureURL(String xdsRegistrySecureURL) {
		if (xdsRegistrySecureURL == null || xdsRegistrySecureURL.length() == 0) {
			return;
		}

		if (this.xdsRegistrySecureURL == null) {
			this.xdsRegistrySecureURL = new LdapSingleStringAttribute("xdsRegistrySecureURL", xdsRegistrySecureURL);
		} else {
			this.xdsRegistrySecureURL.setValue(xdsRegistrySecureURL);
		}
	}

	/**
	 * Removes the xds registry secure url.
	 */
	public void clearXdsRegistrySecureURL() {
		if (xdsRegistrySecureURL == null) {
			return;
		}
		xdsRegistrySecureURL.removeAllValues();
	}

	/**
	 * Gets the xds registry WSDL URL.
	 * 
	 * @return the xds registry WSDL URL
	 */
	public String getXdsRegistryWsdlURL() {
		if (xdsWSDLRegistryURL == null) {
			return "";
		}
		return xdsWSDLRegistryURL.getValue();
	}

	/**
	 * Gets the xds registry WSDL URL Translated.
	 * 
	 * @return the xds registry WSDL URL Translated
	 */
	public String getXdsRegistryWsdlURLTranslated() {
		return CfgMapper.rplc(getXdsRegistryWsdlURL());
	}

	/**
	 * Sets the xds registry WSDL URL.
	 * 
	 * @param xdsWSDLRegistryURL
	 *            the new xds registry WSDL URL
	 */
	public void setXdsRegistryWsdlURL(String xdsWSDLRegistryURL) {
		if (xdsWSDLRegistryURL == null || xdsWSDLRegistryURL.length() == 0) {
			return;
		}

		if (this.xdsWSDLRegistryURL == null) {
			this.xdsWSDLRegistryURL = new LdapSingleStringAttribute("xdsWSDLRegistryURL", xdsWSDLRegistryURL);
		} else {
			this.xdsWSDLRegistryURL.setValue(xdsWSDLRegistryURL);
		}
	}

	/**
	 * Removes the xds registry WSDL URL.
	 */
	public void clearXdsRegistryWsdlURL() {
		if (xdsWSDLRegistryURL == null) {
			return;
		}
		xdsWSDLRegistryURL.removeAllValues();
	}

	/**
	 * Gets the xds registry WSDL Secure URL.
	 * 
	 * @return the xds registry WSDL Secure URL
	 */
	public String getXdsRegistryWsdlSecureURL() {
		if (xdsWSDLRegistrySecureURL == null) {
			return "";
		}
		return xdsWSDLRegistrySecureURL.getValue();
	}

	/**
	 * Gets the xds registry WSDL Secure URL Translated.
	 * 
	 * @return the xds registry WSDL Secure URL Translated
	 */
	public String getXdsRegistryWsdlSecureURLTranslated() {
		return CfgMapper.rplc(getXdsRegistryWsdlSecureURL());
	}

	/**
	 * Sets the xds registry WSDL Secure URL.
	 * 
	 * @param xdsWSDLRegistrySecureURL
	 *            the new xds registry WSDL Secure URL
	 */
	public void setXdsRegistryWsdlSecureURL(String xdsWSDLRegistrySecureURL) {
		if (xdsWSDLRegistrySecureURL == null || xdsWSDLRegistrySecureURL.length() == 0) {
			return;
		}

		if (this.xdsWSDLRegistrySecureURL == null) {
			this.xdsWSDLRegistrySecureURL = new LdapSingleStringAttribute("xdsWSDLRegistrySecureURL", xdsWSDLRegistrySecureURL);
		} else {
			this.xdsWSDLRegistrySecureURL.setValue(xdsWSDLRegistrySecureURL);
		}
	}

	/**
	 * Removes the xds registry WSDL Secure URL.
	 */
	public void clearXdsRegistryWsdlSecureURL() {
		if (xdsWSDLRegistrySecureURL == null) {
			return;
		}
		xdsWSDLRegistrySecureURL.removeAllValues();
	}

	/**
	 * Checks if is xds sign soap response.
	 * 
	 * @return the xds sign soap response
	 */
	public boolean isXdsSignSoapResponse() {
		if (xdsSignSoapResponse == null) {
			return false;
		}
		return xdsSignSoapResponse.getBooleanValue();
	}

	/**
	 * Sets the xds sign soap response.
	 * 
	 * @param xdsSignSoapResponse
	 *            the new xds sign soap response
	 */
	public void setXdsSignSoapResponse(boolean xdsSignSoapResponse) {
		if (this.xdsSignSoapResponse == null) {
			this.xdsSignSoapResponse = new LdapSingleBooleanAttribute("xdsSignSoapResponse", xdsSignSoapResponse);
		} else {
			this.xdsSignSoapResponse.setValue(xdsSignSoapResponse);
		}
	}

	/**
	 * Removes the xds sign soap response.
	 */
	public void removeXdsSignSoapResponse() {
		if (xdsSignSoapResponse == null) {
			return;
		}
		xdsSignSoapResponse.removeAllValues();
	}

	/**
	 * Gets the xds signature keystore.
	 * 
	 * @return the xds signature keystore
	 */
	public String getXdsSignatureKeystore() {
		// Returns the keystore in string form. Use the binary getter for the raw bytes.
		if (this.xdsSignatureKeystore == null) {
			return "";
		}
		return this.xdsSignatureKeystore.getStringValue();
	}

	/**
	 * Gets the xds signature keystore.
	 * 
	 * @return the xds signature keystore
	 */
	public byte[] getXdsSignatureKeystoreBinary() {
		if (this.xdsSignatureKeystore == null) {
			// Returns a fresh empty array rather than null when no keystore is set, so callers can
			// check the length directly.
			return new byte[0];
		}
		return this.xdsSignatureKeystore.getByteValue();
	}

	/**
	 * Sets the xds signature keystore.
	 * 
	 * @param xdsSignatureKeystore
	 *            the new xds signature keystore
	 */
	public void setXdsSignatureKeystore(byte[] xdsSignatureKeystore) {
		// An empty or null byte array is ignored and the existing keystore is kept.
		if (xdsSignatureKeystore == null || xdsSignatureKeystore.length == 0) {
			return;
		}

		if (this.xdsSignatureKeystore == null) {
			this.xdsSignatureKeystore = new LdapSingleBinaryAttribute("xdsSignatureKeystore", xdsSignatureKeystore);
		} else {
			this.xdsSignatureKeystore.setValue(xdsSignatureKeystore);
		}
	}

	/**
	 * Sets the xds signature keystore.
	 * 
	 * @param xdsSignatureKeystore
	 *            the new xds signature keystore
	 */
	public void setXdsSignatureKeystore(String xdsSignatureKeystore) {
		// Unlike the byte[] overload, this one has no null or empty check. The string goes
		// straight to the attribute whether it is newly created or already present.
		if (this.xdsSignatureKeystore == null) {
			this.xdsSignatureKeystore = new LdapSingleBinaryAttribute("xdsSignatureKeystore", xdsSignatureKeystore);
		}
		this.xdsSignatureKeystore.setValue(xdsSignatureKeystore);
	}

	/**
	 * Removes the xds signature keystore.
	 */
	public void clearXdsSignatureKeystore() {
		if (this.xdsSignatureKeystore == null) {
			return;
		}
		this.xdsSignatureKeystore.removeAllValues();
	}

	/**
	 * Gets the xds signature keystore password.
	 * 
	 * @return the xds signature keystore password
	 */
	public String getXdsSignatureKeystorePassword() {
		if (this.xdsSignatureKeystorePassword == null) {
			return "";
		}
		return this.xdsSignatureKeystorePassword.getValue();
	}

	/**
	 * Sets the xds signature keystore password.
	 * 
	 * @param xdsSignatureKeystorePassword
	 *            the new xds signature keystore password
	 */
	public void setXdsSignatureKeystorePassword(String xdsSignatureKeystorePassword) {
		if (xdsSignatureKeystorePassword == null || xdsSignatureKeystorePassword.length() == 0) {
			return;
		}

		if (this.xdsSignatureKeystorePassword == null) {
			this.xdsSignatureKeystorePassword = new LdapSingleStringAttribute("xdsSignatureKeystorePassword", xdsSignatureKeystorePassword);
		} else {
			this.xdsSignatureKeystorePassword.setValue(xdsSignatureKeystorePassword);
		}
	}

	/**
	 * Removes the xds signature keystore password.
	 */
	public void clearXdsSignatureKeystorePassword() {
		if (xdsSignatureKeystorePassword == null) {
			return;
		}
		xdsSignatureKeystorePassword.removeAllValues();
	}

	/**
	 * Checks if is xds running.
	 * 
	 * @return true, if checks if is xds running
	 */
	public boolean isXdsRunning() {
		if (this.xdsIsRunning == null) {
			return false;
		}
		return this.xdsIsRunning.getBooleanValue();
	}

	/**
	 * Sets the xds is running.
	 * 
	 * @param xdsIsRunning
	 *            the new xds is running
	 */
	public void setXdsIsRunning(boolean xdsIsRunning) {
		if (this.xdsIsRunning == null) {
			this.xdsIsRunning = new LdapSingleBooleanAttribute("xdsIsRunning", xdsIsRunning);
		} else {
			this.xdsIsRunning.setValue(xdsIsRunning);
		}
	}

	/**
	 * Removes the xds is running.
	 */
	public void removeXdsIsRunning() {
		if (xdsIsRunning == null) {
			return;
		}
		xdsIsRunning.removeAllValues();
	}

	/**
	 * Checks if is xds use xua.
	 * 
	 * @return true, if is xds use xua
	 */
	public boolean isXdsUseXua() {
		if (this.xdsUseXua == null) {
			return false;
		}
		return this.xdsUseXua.getBooleanValue();
	}

	/**
	 * Sets the xds use xua.
	 * 
	 * @param xdsUseXua
	 *            the new xds use xua
	 */
	public void setXdsUseXua(boolean xdsUseXua) {
		if (this.xdsUseXua == null) {
			this.xdsUseXua = new LdapSingleBooleanAttribute("xdsUseXua", xdsUseXua);
		} else {
			this.xdsUseXua.setValue(xdsUseXua);
		}
	}

	/**
	 * Removes the xds use xua.
	 */
	public void removeXdsUseXua() {
		if (xdsUseXua == null) {
			return;
		}
		xdsUseXua.removeAllValues();
	}

	/**
	 * Gets the ldap attributes.
	 * 
	 * @return the ldap attributes
	 */
	@Override
	public BasicAttributes getLdapAttributes() {
		BasicAttributes attributes = super.getLdapAttributes();
		// Throws if the superclass set has no attribute under exactly this id. The id is looked up
		// as written here, so it must match the id the superclass used.
		attributes.get("objectclass").add(objectClass);

		// All fifteen XDS attributes are handed over, including those still null or emptied by a
		// clear method.
		setAttribute(attributes, xdsRunningNode);
		setAttribute(attributes, xdsDataSource);
		setAttribute(attributes, xdsCheckHL7PatientID);
		setAttribute(attributes, xdsMetadataVerification);
		setAttribute(attributes, xdsRegistryDatabasePassword);
		setAttribute(attributes, xdsSecureMode);
		setAttribute(attributes, xdsRegistryURL);
		setAttribute(attributes, xdsRegistrySecureURL);
		setAttribute(attributes, xdsWSDLRegistryURL);
		setAttribute(attributes, xdsWSDLRegistrySecureURL);
		setAttribute(attributes, xdsSignSoapResponse);
		setAttribute(attributes, xdsSignatureKeystore);
		setAttribute(attributes, xdsSignatureKeystorePassword);
		setAttribute(attributes, xdsIsRunning);
		setAttribute(attributes, xdsUseXua);
		return attributes;
	}

	/**
	 * Gets the query document url asynchrone.
	 * 
	 * @return the query document url asynchrone
	 */
	public String getQueryDocumentUrlAsynchrone() {
		Properties extendedEndpoints = getProperties();
		if (extendedEndpoints != null) {
			// The property value and the built default both go through CfgMapper.rplc, so
			// placeholders are allowed in either one.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xdsQueryDocumentUrlAsynchrone", "http://" + getHostname() + ":8081/XDS3/registry"));
		}
		return getXdsRegistryWsdlURLTranslated();
	}

	/**
	 * Gets the query document url ssl asynchrone.
	 * 
	 * @return the query document url ssl asynchrone
	 */
	public String getQueryDocumentUrlSSLAsynchrone() {
		Properties extendedEndpoints = getProperties();
		if (extendedEndpoints != null) {
			return CfgMapper.rplc(extendedEndpoints.getProperty("xdsQueryDocumentUrlSSLAsynchrone", "https://" + getHostname() + ":8443/XDS3/registry"));
		}
		return getXdsRegistryWsdlSecureURLTranslated();
	}

	/**
	 * Gets the update document set url.
	 * 
	 * @return the update document set url
	 */
	public String getUpdateDocumentSetUrl() {
		Properties extendedEndpoints = getProperties();
		if (extendedEndpoints != null) {
			// Query, update and delete share the same default URL. Only a property entry can point
			// them at different endpoints.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xdsUpdateDocumentSetUrl", "http://" + getHostname() + ":8081/XDS3/registry"));
		}
		return getXdsRegistryWsdlURLTranslated();
	}

	/**
	 * Gets the update document set ssl url.
	 * 
	 * @return the update document set ssl url
	 */
	public String getUpdateDocumentSetSSLUrl() {
		Properties extendedEndpoints = getProperties();
		if (extendedEndpoints != null) {
			// Unlike the query key, the SSL key names here put "SSL" at the end ("...UrlSSL").
			// Stored properties must use these exact spellings or the default URL is returned.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xdsUpdateDocumentSetUrlSSL", "https://" + getHostname() + ":8443/XDS3/registry"));
		}
		return getXdsRegistryWsdlSecureURLTranslated();
	}

	/**
	 * Gets the delete document set url.
	 * 
	 * @return the delete document set url
	 */
	public String getDeleteDocumentSetUrl() {
		Properties extendedEndpoints = getProperties();
		if (extendedEndpoints != null) {
			// Same defaulting as the other endpoints. Without extended properties, the non-secure
			// WSDL URL is returned.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xdsDeleteDocumentSetUrl", "http://" + getHostname() + ":8081/XDS3/registry"));
		}
		return getXdsRegistryWsdlURLTranslated();
	}

	/**
	 * Gets the delete document set ssl url.
	 * 
	 * @return the delete document set ssl url
	 */
	public String getDeleteDocumentSetSSLUrl() {
		Properties extendedEndpoints = getProperties();
		if (extendedEndpoints != null) {
			return CfgMapper.rplc(extendedEndpoints.getProperty("xdsDeleteDocumentSetUrlSSL", "https://" + getHostname() + ":8443/XDS3/registry"));
		}
		return getXdsRegistryWsdlSecureURLTranslated();
	}

	/**
	 * Extention to string.
	 * 
	 * @return the string
	 */
	public String extentionToString() {
		// Each line resolves its endpoint through the getters above, so the output shows the
		// effective URLs after any property lookup, default or WSDL fallback, and translation.
		String s = "\tURL extentions:";
		s += "\n\tQueryDocumentUrlAsynchrone: " + getQueryDocumentUrlAsynchrone();
		s += "\n\tQueryDocumentUrlSSLAsynchrone: " + getQueryDocumentUrlSSLAsynchrone();
		s += "\n\tUpdateDocumentSetUrl: " + getUpdateDocumentSetUrl();
		s += "\n\tUpdateDocumentSetSSLUrl: " + getUpdateDocumentSetSSLUrl();
		s += "\n\tDeleteDocumentSetUrl: " + getDeleteDocumentSetUrl();
		s += "\n\tDeleteDocumentSetSSLUrl: " + getDeleteDocumentSetSSLUrl();
		return s;
	}
}
