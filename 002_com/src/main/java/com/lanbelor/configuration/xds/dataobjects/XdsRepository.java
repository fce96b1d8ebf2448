/*
 * Holds the directory configuration of an XDS document repository device as seventeen optional
 * single-valued LDAP attributes. The attributes are read from an entry by the constructor or
 * filled through setters, then written back by getLdapAttributes on top of the superclass
 * attributes. Each value lives in a wrapper field that stays null until the entry supplies it or a
 * setter first runs. Getters turn a null wrapper into null, an empty string or false, and the
 * clear and remove methods empty a wrapper's values but keep the wrapper. A separate group of
 * endpoint getters reads the device's extra Properties, falls back to a URL built from the
 * hostname and fixed ports, and passes the result through CfgMapper.rplc.
 */
package com.lanbelor.configuration.xds.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.xds.dataobjects.base.XdsDomainClientDevice;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleIntegerAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.IOException;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * Adds the xdsRepository object class and its attributes on top of the device data kept by
 * XdsDomainClientDevice.
 */
public class XdsRepository extends XdsDomainClientDevice
{
	private static final long serialVersionUID = -7392652767313400301L;

	/**
	 * Every wrapper field here stays null until the LDAP entry holds that attribute or its setter
	 * is first called with an accepted value.
	 */
	private LdapSingleStringAttribute xdsRunningNode = null;

	private LdapSingleStringAttribute xdsRepositoryUniqueId = null;
	private LdapSingleStringAttribute xdsRepositoryDocumentContainer = null;
	private LdapSingleStringAttribute xdsRepositoryRetrieveDocumentNodeName = null;
	/**
	 * Storage mode and the storage node port are integer wrappers, but their getters hand the
	 * value back as a String.
	 */
	private LdapSingleIntegerAttribute xdsRepositoryStorageMode = null;
	private LdapSingleStringAttribute xdsRepositorySunStorageTekNode = null;
	private LdapSingleIntegerAttribute xdsRepositorySunStorageTekPort = null;
	private LdapSingleStringAttribute xdsDataSource = null;
	/**
	 * The three boolean flags, and xdsIsRunning and xdsUseXua below, read as false whenever their
	 * wrapper is null.
	 */
	private LdapSingleBooleanAttribute xdsMetadataVerification = null;
	private LdapSingleBooleanAttribute xdsSecureMode = null;
	private LdapSingleStringAttribute xdsRepositoryURL = null;
	private LdapSingleStringAttribute xdsRepositorySecureURL = null;
	private LdapSingleStringAttribute xdsWSDLRepositoryURL = null;
	private LdapSingleStringAttribute xdsWSDLRepositorySecureURL = null;
	private LdapSingleStringAttribute xdsPreferredRegistry = null;
	private LdapSingleBooleanAttribute xdsIsRunning = null;
	private LdapSingleBooleanAttribute xdsUseXua = null;
	/**
	 * Appended to the superclass's objectclass values in getLdapAttributes; it is never read from
	 * the entry.
	 */
	private String objectClass = "xdsRepository";
	
	/**
	 * The superclass constructor runs first, so its fields are loaded before these. Each helper is
	 * called twice per attribute, once for the null test and once for the assignment, so an
	 * attribute missing from the entry leaves its field null.
	 */
	public XdsRepository(String rdn, Attributes entry) throws NamingException, IOException
	{
		super(rdn, entry);

		if (getSingleStringAttribute(entry, "xdsRunningNode") != null)
			this.xdsRunningNode = getSingleStringAttribute(entry, "xdsRunningNode");
		
		if (getSingleStringAttribute(entry, "xdsRepositoryUniqueId") != null)
			this.xdsRepositoryUniqueId = getSingleStringAttribute(entry, "xdsRepositoryUniqueId");

		if (getSingleStringAttribute(entry, "xdsRepositoryDocumentContainer") != null)
			this.xdsRepositoryDocumentContainer = getSingleStringAttribute(entry, "xdsRepositoryDocumentContainer");

		if (getSingleStringAttribute(entry, "xdsRepositoryRetrieveDocumentNodeName") != null)
			this.xdsRepositoryRetrieveDocumentNodeName = getSingleStringAttribute(entry,"xdsRepositoryRetrieveDocumentNodeName");

		if (getSingleIntegerAttribute(entry, "xdsRepositoryStorageMode") != null)
			this.xdsRepositoryStorageMode = getSingleIntegerAttribute(entry, "xdsRepositoryStorageMode");

		if (getSingleStringAttribute(entry, "xdsRepositorySunStorageTekNode") != null)
			this.xdsRepositorySunStorageTekNode = getSingleStringAttribute(entry, "xdsRepositorySunStorageTekNode");

		if (getSingleIntegerAttribute(entry, "xdsRepositorySunStorageTekPort") != null)
			this.xdsRepositorySunStorageTekPort = getSingleIntegerAttribute(entry, "xdsRepositorySunStorageTekPort");

		if (getSingleStringAttribute(entry, "xdsDataSource") != null)
			this.xdsDataSource = getSingleStringAttribute(entry, "xdsDataSource");

		if (getSingleBooleanAttribute(entry, "xdsMetadataVerification") != null)
			this.xdsMetadataVerification = getSingleBooleanAttribute(entry, "xdsMetadataVerification");

		if (getSingleBooleanAttribute(entry, "xdsSecureMode") != null)
			this.xdsSecureMode = getSingleBooleanAttribute(entry, "xdsSecureMode");

		if (getSingleStringAttribute(entry, "xdsRepositoryURL") != null)
			this.xdsRepositoryURL = getSingleStringAttribute(entry, "xdsRepositoryURL");

		if (getSingleStringAttribute(entry, "xdsRepositorySecureURL") != null)
			this.xdsRepositorySecureURL = getSingleStringAttribute(entry, "xdsRepositorySecureURL");

		if (getSingleStringAttribute(entry, "xdsWSDLRepositoryURL") != null)
			this.xdsWSDLRepositoryURL = getSingleStringAttribute(entry, "xdsWSDLRepositoryURL");

		if (getSingleStringAttribute(entry, "xdsWSDLRepositorySecureURL") != null)
			this.xdsWSDLRepositorySecureURL = getSingleStringAttribute(entry,
					"xdsWSDLRepositorySecureURL");

		if (getSingleStringAttribute(entry, "xdsPreferredRegistry") != null)
			this.xdsPreferredRegistry = getSingleStringAttribute(entry, "xdsPreferredRegistry");

		if (getSingleBooleanAttribute(entry, "xdsIsRunning") != null)
			this.xdsIsRunning = getSingleBooleanAttribute(entry, "xdsIsRunning");

		if (getSingleBooleanAttribute(entry, "xdsUseXua") != null)
			this.xdsUseXua = getSingleBooleanAttribute(entry, "xdsUseXua");
		CfgMapper.rplc(getXdsRepositoryUniqueID());
	}

	// New Instance
	public XdsRepository(String deviceName)
	{
		// Builds a repository with no attribute field set; the superclass gets the device name and
		// the fixed label "Document Repository".
		super(deviceName, "Document Repository");
		CfgMapper.rplc(getXdsRepositoryUniqueID());
	}
	
	// Simple getter

	public String getXdsRunningNode()
	{		
		// Unlike most string getters here, an unset running node yields an empty string rather
		// than null, so getXdsRunningNodeTranslated never hands null to CfgMapper.rplc.
		if (xdsRunningNode == null)
			return "";
		
		return xdsRunningNode.getValue();
	}


	/**
	 * Returns the running node of the repository with its placeholders resolved by the CfgMapper class,
	 * so the node name can be configured as a variable in the configuration file.
	 * 
	 * @return the resolved node name
	 */
	public String getXdsRunningNodeTranslated() {
		return CfgMapper.rplc(getXdsRunningNode());
	}

	/**
	 * Null or empty input is ignored rather than clearing the value; clearXdsRunningNode is the
	 * way to empty it. The wrapper is created on first use and updated in place afterwards, so a
	 * clear followed by a set reuses the same object.
	 */
	public void setXdsRunningNode(String xdsRunningNode)
	{
		if (xdsRunningNode == null || xdsRunningNode.length() == 0)
			return;

		if (this.xdsRunningNode == null)
			this.xdsRunningNode = new LdapSingleStringAttribute("xdsRunningNode", xdsRunningNode);
		else
			this.xdsRunningNode.setValue(xdsRunningNode);
	}
	
	/**
	 * Empties the wrapper's values but keeps the wrapper, so the field stays non-null and
	 * getLdapAttributes still passes it to setAttribute.
	 */
	public void clearXdsRunningNode()
	{
		if (xdsRunningNode == null)
			return;

		xdsRunningNode.removeAllValues();
	}

	/**
	 * Returns null, not an empty string, when no id is stored, so
	 * getXdsRepositoryUniqueIDTranslated passes null to CfgMapper.rplc in that case.
	 */
	public String getXdsRepositoryUniqueID()
	{
		if (xdsRepositoryUniqueId == null)
			return null;

		return this.xdsRepositoryUniqueId.getValue();
	}

	public String getXdsRepositoryUniqueIDTranslated() {
		return CfgMapper.rplc(getXdsRepositoryUniqueID());
	}

	/**
	 * Same guard as the other string setters: null or empty input leaves any stored id unchanged.
	 */
	public void setXdsRepositoryUniqueID(String xdsRepositoryUniqueId) 
	{
		if (xdsRepositoryUniqueId == null || xdsRepositoryUniqueId.length() == 0)
			return;

		if (this.xdsRepositoryUniqueId == null)
			this.xdsRepositoryUniqueId = new LdapSingleStringAttribute("xdsRepositoryUniqueId", xdsRepositoryUniqueId);
		else
			this.xdsRepositoryUniqueId.setValue(xdsRepositoryUniqueId);
	}

	/**
	 * After this call the wrapper is still non-null, so getXdsRepositoryUniqueID no longer takes
	 * its null branch and returns the wrapper's getValue result instead.
	 */
	public void clearXdsRepositoryUniqueID()
	{
		if (xdsRepositoryUniqueId == null)
			return;

		xdsRepositoryUniqueId.removeAllValues();
	}

	public String getXdsRepositoryDocumentContainer()
	{
		if (xdsRepositoryDocumentContainer == null)
			return null;

		return xdsRepositoryDocumentContainer.getValue();
	}

	/**
	 * Follows the create-then-update pattern of setXdsRunningNode, with the same null and empty
	 * guard.
	 */
	public void setXdsRepositoryDocumentContainer(String xdsRepositoryDocumentContainer) {
		if (xdsRepositoryDocumentContainer == null || xdsRepositoryDocumentContainer.length() == 0)
			return;

		if (this.xdsRepositoryDocumentContainer == null)
			this.xdsRepositoryDocumentContainer = new LdapSingleStringAttribute("xdsRepositoryDocumentContainer",
					xdsRepositoryDocumentContainer);
		else
			this.xdsRepositoryDocumentContainer.setValue(xdsRepositoryDocumentContainer);
	}
	
	public void clearXdsRepositoryDocumentContainer()
	{
		if (this.xdsRepositoryDocumentContainer == null)
			return;
		
		this.xdsRepositoryDocumentContainer.removeAllValues();
	}

	public String getXdsRepositoryRetrieveDocumentNodeName()
	{
		if (this.xdsRepositoryRetrieveDocumentNodeName == null)
			return null;

		return this.xdsRepositoryRetrieveDocumentNodeName.getValue();
	}

	/**
	 * With no node name stored, this passes null to CfgMapper.rplc.
	 */
	public String getXdsRepositoryRetrieveDocumentNodeNameTranslated() {
		return CfgMapper.rplc(getXdsRepositoryRetrieveDocumentNodeName());
	}

	public void setXdsRepositoryRetrieveDocumentNodeName(String xdsRepositoryRetrieveDocumentNodeName)
	{
		if (xdsRepositoryRetrieveDocumentNodeName == null || xdsRepositoryRetrieveDocumentNodeName.length() == 0)
			return;

		if (this.xdsRepositoryRetrieveDocumentNodeName == null)
			this.xdsRepositoryRetrieveDocumentNodeName = new LdapSingleStringAttribute(
					"xdsRepositoryRetrieveDocumentNodeName", xdsRepositoryRetrieveDocumentNodeName);
		else
			this.xdsRepositoryRetrieveDocumentNodeName.setValue(xdsRepositoryRetrieveDocumentNodeName);
	}

	public void clearXdsRepositoryRetrieveDocumentNodeName()
	{
		if (xdsRepositoryRetrieveDocumentNodeName == null)
			return;

		xdsRepositoryRetrieveDocumentNodeName.removeAllValues();
	}

	/**
	 * The integer wrapper's getValue result is returned as a String, not an int; null when the
	 * attribute was never loaded or set.
	 */
	public String getXdsRepositoryStorageMode()
	{
		if (xdsRepositoryStorageMode == null)
			return null;

		return xdsRepositoryStorageMode.getValue();
	}

	/**
	 * Takes a primitive int, so there is no null or empty check; any value, including zero or a
	 * negative number, is stored.
	 */
	public void setXdsRepositoryStorageMode(int xdsRepositoryStorageMode) {
		if (this.xdsRepositoryStorageMode == null)
			this.xdsRepositoryStorageMode = new LdapSingleIntegerAttribute("xdsRepositoryStorageMode",
					xdsRepositoryStorageMode);
		else
			this.xdsRepositoryStorageMode.setValue(xdsRepositoryStorageMode);
	}

	public void clearXdsRepositoryStorageMode() {
		if (xdsRepositoryStorageMode == null)
			return;

		this.xdsRepositoryStorageMode.removeAllValues();
	}

	public String getXdsRepositorySunStorageTekNode()
	{
		if (xdsRepositorySunStorageTekNode == null)
			return null;

		return xdsRepositorySunStorageTekNode.getValue();
	}

	public void setXdsRepositorySunStorageTekNode(String xdsRepositorySunStorageTekNode)
	{
		if (xdsRepositorySunStorageTekNode == null || xdsRepositorySunStorageTekNode.length() == 0)
			return;

		if (this.xdsRepositorySunStorageTekNode == null)
			this.xdsRepositorySunStorageTekNode = new LdapSingleStringAttribute("xdsRepositorySunStorageTekNode",
					xdsRepositorySunStorageTekNode);
		else
			this.xdsRepositorySunStorageTekNode.setValue(xdsRepositorySunStorageTekNode);
	}
	
	public void clearXdsRepositorySunStorageTekNode()
	{
		if (xdsRepositorySunStorageTekNode == null)
			return;

		xdsRepositorySunStorageTekNode.removeAllValues();
	}

	/**
	 * Like the storage mode, the port comes back as a String and is null when unset.
	 */
	public String getXdsRepositorySunStorageTekPort()
	{
		if (xdsRepositorySunStorageTekPort == null)
			return null;
		return xdsRepositorySunStorageTekPort.getValue();
	}

	/**
	 * No range check is made, so a value outside 0 to 65535 is stored as given.
	 */
	public void setXdsRepositorySunStorageTekPort(int xdsRepositorySunStorageTekPort) {
		if (this.xdsRepositorySunStorageTekPort == null)
			this.xdsRepositorySunStorageTekPort = new LdapSingleIntegerAttribute("xdsRepositorySunStorageTekPort",
					xdsRepositorySunStorageTekPort);
		else
			this.xdsRepositorySunStorageTekPort.setValue(xdsRepositorySunStorageTekPort);
	}

	public void clearXdsRepositorySunStorageTekPort()
	{
		if (xdsRepositorySunStorageTekPort == null)
			return;

		xdsRepositorySunStorageTekPort.removeAllValues();
	}

	/**
	 * Returns an empty string when unset, matching getXdsRunningNode but not the other string
	 * getters, which return null.
	 */
	public String getXdsDataSource()
	{
		if (xdsDataSource == null)
			return "";  

		return this.xdsDataSource.getValue();
	}

	/**
	 * Null or empty input is ignored, so a stored data source can only be emptied through
	 * clearXdsDataSource.
	 */
	public void setXdsDataSource(String xdsDataSource)
	{
		 if (xdsDataSource == null || xdsDataSource.length() == 0) 
			 return;

		if (this.xdsDataSource == null) {
			this.xdsDataSource = new LdapSingleStringAttribute("xdsDataSource", xdsDataSource);
		} else {
			this.xdsDataSource.setValue(xdsDataSource);
		}
	}

	public void clearXdsDataSource()
	{ 
		if (xdsDataSource == null)
			return;

		xdsDataSource.removeAllValues();
	}

	/**
	 * An unset flag reads as false, so through this getter a caller cannot tell an explicit false
	 * from a missing attribute.
	 */
	public boolean isXdsMetadataVerification()
	{
		if (xdsMetadataVerification == null)
			return false;

		return xdsMetadataVerification.getBooleanValue();
	}

	/**
	 * The boolean setters have no guard; every call stores the value, creating the wrapper on
	 * first use.
	 */
	public void setXdsMetadataVerification(boolean xdsMetadataVerification)
	{
		if (this.xdsMetadataVerification == null)
			this.xdsMetadataVerification = new LdapSingleBooleanAttribute("xdsMetadataVerification",
				xdsMetadataVerification);
		else
			this.xdsMetadataVerification.setValue(xdsMetadataVerification);
	}
    
    /**
     * Named remove rather than clear, but it works like the clear methods: the wrapper stays and
     * only its values are removed.
     */
    public void removeXdsMetadataVerification()
    {
        if (xdsMetadataVerification == null)
            return;
        xdsMetadataVerification.removeAllValues();
    }

	/**
	 * Same false default as isXdsMetadataVerification.
	 */
	public boolean isXdsSecureMode()
	{
		if (xdsSecureMode == null)
			return false;

		return xdsSecureMode.getBooleanValue();
	}

	public void setXdsSecureMode(boolean xdsSecureMode)
	{
		if (this.xdsSecureMode == null)
			this.xdsSecureMode = new LdapSingleBooleanAttribute("xdsSecureMode", xdsSecureMode);
		else
			this.xdsSecureMode.setValue(xdsSecureMode);
	}
    
    public void removeXdsSecureMode()
    {
        if (xdsSecureMode == null)
            return;
        xdsSecureMode.removeAllValues();
    }

	/**
	 * Returns the configured xdsRepositoryURL as stored in the LDAP entry, without resolving placeholders.
	 *
	 * @return the stored repository URL, or null if none is set
	 */
	public String getXdsRepositoryURL()
	{
		if (xdsRepositoryURL == null) {
			return null;
		}
		return xdsRepositoryURL.getValue();
	}

	/**
	 * Returns the xdsRepositoryURL with its placeholders resolved by the CfgMapper class.
	 *
	 * @return the resolved repository URL
	 */
	public String getXdsRepositoryURLTranslated() {
		return CfgMapper.rplc(getXdsRepositoryURL());
	}

	/**
	 * Null or empty URLs are ignored, so clearXdsRepositoryURL is the only way to drop a stored
	 * URL.
	 */
	public void setXdsRepositoryURL(String xdsRepositoryURL) {
		if (xdsRepositoryURL == null || xdsRepositoryURL.length() == 0)
			return;

		if (this.xdsRepositoryURL == null) {
			this.xdsRepositoryURL = new LdapSingleStringAttribute("xdsRepositoryURL", xdsRepositoryURL);
		} else {
			this.xdsRepositoryURL.setValue(xdsRepositoryURL);
		}
	}

	public void clearXdsRepositoryURL() {
		if (xdsRepositoryURL == null)
			return;

		xdsRepositoryURL.removeAllValues();
	}

	/**
	 * Returns the configured xdsRepositorySecureURL as stored in the LDAP entry, without resolving placeholders.
	 *
	 * @return the stored secure repository URL, or null if none is set
	 */
	public String getXdsRepositorySecureURL()
	{
		if (xdsRepositorySecureURL == null) {
			return null;
		}
		return xdsRepositorySecureURL.getValue();
	}

	/**
	 * Returns the xdsRepositorySecureURL with its placeholders resolved by the CfgMapper class.
	 *
	 * @return the resolved secure repository URL
	 */
	public String getXdsRepositorySecureURLTranslated() {
		return CfgMapper.rplc(getXdsRepositorySecureURL());
	}

	public void setXdsRepositorySecureURL(String xdsRepositorySecureURL) {
		if (xdsRepositorySecureURL == null || xdsRepositorySecureURL.length() == 0)
			return;

		if (this.xdsRepositorySecureURL == null) {
			this.xdsRepositorySecureURL = new LdapSingleStringAttribute("xdsRepositorySecureURL",
					xdsRepositorySecureURL);
		} else {
			this.xdsRepositorySecureURL.setValue(xdsRepositorySecureURL);
		}
	}

	public void clearXdsRepositorySecureURL() {
		if (xdsRepositorySecureURL == null)
			return;

		xdsRepositorySecureURL.removeAllValues();
	}

	/**
	 * @see #getXdsRepositoryURL
	 */
	public String getXdsRepositoryWsdlURL()
	{
		if (xdsWSDLRepositoryURL == null) {
			return null;
		}
		return xdsWSDLRepositoryURL.getValue();
	}

	/**
	 * @see #getXdsRepositoryURLTranslated
	 */
	public String getXdsRepositoryWsdlURLTranslated() {
		return CfgMapper.rplc(getXdsRepositoryWsdlURL());
	}

	/**
	 * Stores into the xdsWSDLRepositoryURL attribute; the method name spells Wsdl while the LDAP
	 * attribute id keeps WSDL, and the id string is what reaches the directory.
	 */
	public void setXdsRepositoryWsdlURL(String xdsWSDLRepositoryURL) {
		if (xdsWSDLRepositoryURL == null || xdsWSDLRepositoryURL.length() == 0)
			return;

		if (this.xdsWSDLRepositoryURL == null) {
			this.xdsWSDLRepositoryURL = new LdapSingleStringAttribute("xdsWSDLRepositoryURL", xdsWSDLRepositoryURL);
		} else {
			this.xdsWSDLRepositoryURL.setValue(xdsWSDLRepositoryURL);
		}
	}

	public void clearXdsRepositoryWsdlURL()
	{
		if (xdsWSDLRepositoryURL == null)
			return;

		xdsWSDLRepositoryURL.removeAllValues();
	}

	/**
	 * @see #getXdsRepositorySecureURL
	 */
	public String getXdsRepositoryWsdlSecureURL()
	{
		if (xdsWSDLRepositorySecureURL == null) {
			return null;
		}
		return xdsWSDLRepositorySecureURL.getValue();
	}

	/**
	 * @see #getXdsRepositorySecureURLTranslated
	 */
	public String getXdsRepositoryWsdlSecureURLTranslated() {
		return CfgMapper.rplc(getXdsRepositoryWsdlSecureURL());
	}

	/**
	 * Same pattern for the secure WSDL URL, stored under the attribute id
	 * xdsWSDLRepositorySecureURL.
	 */
	public void setXdsRepositoryWsdlSecureURL(String xdsWSDLRepositorySecureURL)
	{
		if (xdsWSDLRepositorySecureURL == null || xdsWSDLRepositorySecureURL.length() == 0)
			return;

		if (this.xdsWSDLRepositorySecureURL == null) {
			this.xdsWSDLRepositorySecureURL = new LdapSingleStringAttribute("xdsWSDLRepositorySecureURL",
					xdsWSDLRepositorySecureURL);
		} else {
			this.xdsWSDLRepositorySecureURL.setValue(xdsWSDLRepositorySecureURL);
		}
	}

	public void clearXdsRepositoryWsdlSecureURL()
	{
		if (xdsWSDLRepositorySecureURL == null)
			return;

		xdsWSDLRepositorySecureURL.removeAllValues();
	}

	/**
	 * Returns the configured preferred registry for this repository
	 */
	public String getXdsPreferredRegistry()
	{
		if (xdsPreferredRegistry == null) {
			return null;
		}

		return xdsPreferredRegistry.getValue();
	}

	/**
	 * Only null is rejected here; unlike the other string setters, an empty string is stored.
	 */
	public void setXdsPreferredRegistry(String xdsPreferredRegistry) {
		if (xdsPreferredRegistry == null)
			return;

		if (this.xdsPreferredRegistry == null)
			this.xdsPreferredRegistry = new LdapSingleStringAttribute("xdsPreferredRegistry", xdsPreferredRegistry);
		else
			this.xdsPreferredRegistry.setValue(xdsPreferredRegistry);
	}
	
	public void clearXdsPreferredRegistry() {
		if (this.xdsPreferredRegistry == null)
			return;
		this.xdsPreferredRegistry.removeAllValues();
	}

	/**
	 * Reads the xdsIsRunning attribute; false when it was never loaded or set.
	 */
	public boolean isXdsRunning()
	{
		if (xdsIsRunning == null) {
			return false;
		}
		return xdsIsRunning.getBooleanValue();
	}

	public void setXdsIsRunning(boolean xdsIsRunning)
	{
		if (this.xdsIsRunning == null) {
			this.xdsIsRunning = new LdapSingleBooleanAttribute("xdsIsRunning", xdsIsRunning);
		} else {
			this.xdsIsRunning.setValue(xdsIsRunning);
		}
	}
    
    public void removeXdsIsRunning()
    {
        if (xdsIsRunning == null)
            return;
        this.xdsIsRunning.removeAllValues();
    }
    
	/**
	 * False when the attribute is absent, like the other flags.
	 */
	public boolean isXdsUseXua()
	{
		if (xdsUseXua == null) {
			return false;
		}
		return xdsUseXua.getBooleanValue();
	}

	public void setXdsUseXua(boolean xdsUseXua)
	{
		if (this.xdsUseXua == null) {
			this.xdsUseXua = new LdapSingleBooleanAttribute("xdsUseXua", xdsUseXua);
		} else {
			this.xdsUseXua.setValue(xdsUseXua);
		}
	}

	public void removeXdsUseXua()
	{
		if (xdsUseXua == null)
			return;

		this.xdsUseXua.removeAllValues();
	}

	@Override
	public BasicAttributes getLdapAttributes()
	{
		// Starts from the superclass attributes so the device's own values are included, then adds
		// this class's object class and all seventeen wrappers.
		BasicAttributes attributes = super.getLdapAttributes();

		// Relies on the superclass result already holding an objectclass attribute:
		// BasicAttributes.get returns null for an absent id, and this add would then throw a
		// NullPointerException.
		attributes.get("objectclass").add(objectClass);

		// Every field is passed whether or not it holds a value, in the same order as the field
		// declarations.
		setAttribute(attributes, xdsRunningNode);

		setAttribute(attributes, xdsRepositoryUniqueId);
		setAttribute(attributes, xdsRepositoryDocumentContainer);
		setAttribute(attributes, xdsRepositoryRetrieveDocumentNodeName);
		setAttribute(attributes, xdsRepositoryStorageMode);
		setAttribute(attributes, xdsRepositorySunStorageTekNode);
		setAttribute(attributes, xdsRepositorySunStorageTekPort);
		setAttribute(attributes, xdsDataSource);
		setAttribute(attributes, xdsMetadataVerification);
		setAttribute(attributes, xdsSecureMode);
		setAttribute(attributes, xdsRepositoryURL);
		setAttribute(attributes, xdsRepositorySecureURL);
		setAttribute(attributes, xdsWSDLRepositoryURL);
		setAttribute(attributes, xdsWSDLRepositorySecureURL);
		setAttribute(attributes, xdsPreferredRegistry);
		setAttribute(attributes, xdsIsRunning);
		setAttribute(attributes, xdsUseXua);

		return attributes;
	}
	
	public String getRetrieveDocumentSetUrlAsynchrone() {
	    Properties extendedEndpoints = getProperties();
	    String endpoint = null;
	    if (extendedEndpoints != null)
            endpoint = CfgMapper.rplc(extendedEndpoints.getProperty("xdsRetrieveDocumentSetUrlAsynchrone", "http://" + getHostname() + ":" +"8081/XDS3/repository"));
	    return endpoint;
	}
	
	public String getRetrieveDocumentSetUrlSSLAsynchrone()
	{
		Properties extendedEndpoints = getProperties();
	    String endpoint = null;
	        
	    if (extendedEndpoints != null)
	    	endpoint = CfgMapper.rplc(extendedEndpoints.getProperty("xdsRetrieveDocumentSetUrlSSLAsynchrone", "https://" + getHostname() + ":" + "8443/XDS3/repository"));
	    
	    return endpoint;
	}
	
	/**
	 * Uses an xdsi-prefixed key and the XDSI/source path. The default equals the one in
	 * getRetrieveImagimgDocumentSetUrlAsynchrone, so the two results differ only when one of their
	 * properties is set.
	 */
	public String getRetrieveImagimgDocumentSetUrl() {
	    Properties extendedEndpoints = getProperties();
	    String endpoint = null;
	    if (extendedEndpoints != null)
	        endpoint = CfgMapper.rplc(extendedEndpoints.getProperty("xdsiRetrieveImagimgDocumentSetUrl", "http://" + getHostname() + ":" + "8081/XDSI/source"));
	    return endpoint;
	}
	
	/**
	 * The property key ends in UrlSSL while the method name ends in SSLUrl; the key string is what
	 * is looked up in Properties.
	 */
	public String getRetrieveImagimgDocumentSetSSLUrl()
	{
		Properties extendedEndpoints = getProperties();
	    String endpoint = null;
	    
	    if (extendedEndpoints != null) {
	    	endpoint = CfgMapper.rplc(extendedEndpoints.getProperty("xdsiRetrieveImagimgDocumentSetUrlSSL", "https://" + getHostname() + ":" + "8443/XDSI/source"));
	    }
	    
	    return endpoint;
	}

	public String getRetrieveImagimgDocumentSetUrlAsynchrone()
	{
	    Properties extendedEndpoints = getProperties();
	    String endpoint = null;
	    
	    if (extendedEndpoints != null)
	        endpoint = CfgMapper.rplc(extendedEndpoints.getProperty("xdsiRetrieveImagimgDocumentSetUrlAsynchrone", "http://" + getHostname() + ":" + "8081/XDSI/source"));
	    
	    return endpoint;
	}
	
	/**
	 * The https variant of the asynchronous imaging endpoint, defaulting to port 8443 with the
	 * XDSI/source path.
	 */
	public String getRetrieveImagimgDocumentSetSSLUrlAsynchrone()
	{
	    Properties extendedEndpoints = getProperties();
	    String endpoint = null;
	    
	    if (extendedEndpoints != null)
	        endpoint = CfgMapper.rplc(extendedEndpoints.getProperty("xdsiRetrieveImagimgDocumentSetUrlSSLAsynchrone", "https://" + getHostname() + ":" + "8443/XDSI/source"));
	        
	    return endpoint;
	}
	
	/**
	 * When Properties exist, a missing key gives the hostname default and the stored WSDL URL is
	 * not consulted. When the device has no Properties, it falls back to the translated WSDL
	 * repository URL instead of returning null as the retrieve getters do.
	 */
	public String getProvideAndRegisterUrlAsynchrone()
	{
	    Properties extendedEndpoints = getProperties();
	    String endpoint = null;
	    
	    if (extendedEndpoints != null)
            endpoint = CfgMapper.rplc(extendedEndpoints.getProperty("xdsProvideAndRegisterUrlAsynchrone", "http://" + getHostname() + ":" + "8081/XDS3/repository"));
        else 
            endpoint = getXdsRepositoryWsdlURLTranslated();
	    
	    return endpoint;
	}
	
	/**
	 * SSL twin of getProvideAndRegisterUrlAsynchrone: the default is https on port 8443, and
	 * without Properties the fallback is the translated secure WSDL URL.
	 */
	public String getProvideAndRegisterUrlSSLAsynchrone()
	{
	    Properties extendedEndpoints = getProperties();
        String endpoint = null;
	    
	    if (extendedEndpoints != null)
            endpoint = CfgMapper.rplc(extendedEndpoints.getProperty("xdsProvideAndRegisterUrlSSLAsynchrone", "https://" + getHostname() + ":" + "8443/XDS3/repository"));
        else 
            endpoint = getXdsRepositoryWsdlSecureURLTranslated();
        
        return endpoint;
	}
	
	/**
	 * Builds a multi-line report of all eight extended endpoints, one name and value per line
	 * after a header line; a null endpoint is printed as the text null through string
	 * concatenation. Each getter calls getProperties again, so every line reflects the Properties
	 * at the moment of its own call.
	 */
	public String extentionToString()
	{
	    String s = "URL extentions:\n";
	    
	    s += "RetrieveDocumentSetUrlAsynchrone: " + getRetrieveDocumentSetUrlAsynchrone() + "\n";
	    s += "RetrieveDocumentSetUrlSSLAsynchrone: " + getRetrieveDocumentSetUrlSSLAsynchrone() + "\n";
	    s += "ProvideAndRegisterUrlAsynchrone: " + getProvideAndRegisterUrlAsynchrone() + "\n";
	    s += "ProvideAndRegisterUrlSSLAsynchrone: " + getProvideAndRegisterUrlSSLAsynchrone() + "\n";
	    s += "RetrieveImagimgDocumentSetUrl: " + getRetrieveImagimgDocumentSetUrl() + "\n";
	    s += "RetrieveImagimgDocumentSetSSLUrl: " + getRetrieveImagimgDocumentSetSSLUrl() + "\n";
	    s += "RetrieveImagimgDocumentSetUrlAsynchrone: " + getRetrieveImagimgDocumentSetUrlAsynchrone() + "\n";
	    s += "RetrieveImagimgDocumentSetSSLUrlAsynchrone: " + getRetrieveImagimgDocumentSetSSLUrlAsynchrone() + "\n";
	    
	    return s;
	}
}
