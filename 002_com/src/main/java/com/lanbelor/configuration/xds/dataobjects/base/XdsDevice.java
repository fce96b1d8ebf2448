package com.lanbelor.configuration.xds.dataobjects.base;

import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;
import com.lanbelor.xds.codes.mapping.GlobalCodeMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * LDAP entry for an XDS device, stored under object classes "xdsDevice" and "top" and named by
 * xdsDeviceName. It also reads this device's endpoint settings from a "<name>.properties" file.
 */
public class XdsDevice extends LdapBaseObject
{
	private static final long serialVersionUID = 187216777472416020L;
	private LdapSingleStringAttribute xdsDeviceName=null;
	private LdapSingleStringAttribute xdsDeviceType=null;
	private LdapSingleStringAttribute xuaPreferredServer=null;
	private String[] objectClass=new String[]{"xdsDevice", "top"};
	public static final String RDN="xdsDeviceName";
	
	public static final String XDSTYPE_DOCUMENT_SOURCE="Document Source";
	public static final String XDSTYPE_DOCUMENT_REPOSITORY="Document Repository";
	public static final String XDSTYPE_DOCUMENT_REGISTRY="Document Registry";
	public static final String XDSTYPE_DOCUMENT_CONSUMER="Document Consumer";
	public static final String XCATYPE_INITIATING_GATEWAY="Initiating Gateway";
	public static final String XCATYPE_RESPONDING_GATEWAY="Responding Gateway";
	public static final String XUATYPE_SERVER="XUA Server";
	
	private Properties endpoints=null;
	private String hostname=null;
	
	public XdsDevice()
	{
		super();
	}
	
	/**
	 * Constructor for XdsDevice
	 * @param rdn - the name of the RDN
	 * @param entry - the attributes of the entry
	 */
	public XdsDevice(String rdn, Attributes entry)
	{
		super(rdn, entry);
		xdsDeviceName=getSingleStringAttribute(entry, "xdsDeviceName");
		if (getSingleStringAttribute(entry, "xdsDeviceType")!=null)
			xdsDeviceType=getSingleStringAttribute(entry, "xdsDeviceType");
		if (getSingleStringAttribute(entry, "xuaPreferredServer")!=null)
			xuaPreferredServer=getSingleStringAttribute(entry, "xuaPreferredServer");
		// The entry must carry xdsDeviceName, because getValue is called on it here. Optional
		// attributes left absent stay null, and their getters then return "".
		loadProperties(xdsDeviceName.getValue());
	}
	
	/**
	 * Constructor for XdsDevice
	 * @param deviceName - the device name (client or server)
	 * @param primaryDeviceType - the device type using the device's constants
	 */
	public XdsDevice(String deviceName, String primaryDeviceType)
	{
		super();
		xdsDeviceName=new LdapSingleStringAttribute("xdsDeviceName", deviceName);
		xdsDeviceType=new LdapSingleStringAttribute("xdsDeviceType", primaryDeviceType);
		loadProperties(xdsDeviceName.getValue());
	}
	
	public String getHostname()
	{
		if (hostname==null)
			hostname= "$LOCAL_HOST";
		return hostname;
	}
	
	/**
	 * Load the properties from the specific config file;
	 * writes a template file when neither exists
	 * @param xdsDeviceName
	 */
	private void loadProperties(String xdsDeviceName)
	{
		try {
			// Missing directories are created so that the template write below can succeed on a
			// fresh install.
			File xdsEndpointExtentionDir=GlobalCodeMapper.instance().getPropFile("xdsEndpointExtention", "xdsEndpointExtention", "|xdsEndpointExtention");
			if (!xdsEndpointExtentionDir.exists())
				xdsEndpointExtentionDir.mkdirs();
			File properties=new File(xdsEndpointExtentionDir, xdsDeviceName+".properties");
			// With no "<name>.properties", endpoints stays null. At most a template is written,
			// and only if "<name>.template.properties" does not exist yet, so an edited template
			// is never overwritten. The template itself is never loaded.
			if (!properties.exists()) {
				File templateProperties=new File(xdsEndpointExtentionDir, xdsDeviceName+".template.properties");
				if (!templateProperties.exists()) {
					Properties endpointExtentionTemplate=new Properties();
					endpointExtentionTemplate.setProperty("xdsRetrieveDocumentSetUrlAsynchrone", "http://"+getHostname()+":8081/XDS3/repository");
					endpointExtentionTemplate.setProperty("xdsRetrieveDocumentSetUrlSSLAsynchrone", "https://"+getHostname()+":8443/XDS3/repository");
					endpointExtentionTemplate.setProperty("xdsQueryDocumentUrlAsynchrone", "http://"+getHostname()+":8081/XDS3/registry");
					endpointExtentionTemplate.setProperty("xdsQueryDocumentUrlSSLAsynchrone", "https://"+getHostname()+":8443/XDS3/registry");
					endpointExtentionTemplate.setProperty("xdsUpdateDocumentSetUrl", "http://"+getHostname()+":8081/XDS3/registry");
					endpointExtentionTemplate.setProperty("xdsUpdateDocumentSetUrlSSL", "https://"+getHostname()+":8443/XDS3/registry");
					endpointExtentionTemplate.setProperty("xdsDeleteDocumentSetUrl", "http://"+getHostname()+":8081/XDS3/registry");
					endpointExtentionTemplate.setProperty("xdsDeleteDocumentSetUrlSSL", "https://"+getHostname()+":8443/XDS3/registry");
					endpointExtentionTemplate.setProperty("xcaIsAsynchrone", "false");
					endpointExtentionTemplate.setProperty("xcaQueryDocumentUrlAsynchrone", "http://"+getHostname()+":8081/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcaQueryDocumentUrlSSLAsynchrone", "https://"+getHostname()+":8443/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcaRetrieveDocumentSetUrlAsynchrone", "http://"+getHostname()+":8081/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcaRetrieveDocumentSetUrlSSLAsynchrone", "https://"+getHostname()+":8443/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcaiRetrieveImagimgDocumentSetUrl", "http://"+getHostname()+":8081/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcaiRetrieveImagimgDocumentSetUrlSSL", "https://"+getHostname()+":8443/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcaiRetrieveImagimgDocumentSetUrlAsynchrone", "http://"+getHostname()+":8081/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcaiRetrieveImagimgDocumentSetUrlSSLAsynchrone", "https://"+getHostname()+":8443/XCA/initiating");
					endpointExtentionTemplate.setProperty("xdsiRetrieveImagimgDocumentSetUrl", "http://"+getHostname()+":8081/XDSI/source");
					endpointExtentionTemplate.setProperty("xdsiRetrieveImagimgDocumentSetUrlSSL", "https://"+getHostname()+":8443/XDSI/source");
					endpointExtentionTemplate.setProperty("xdsiRetrieveImagimgDocumentSetUrlAsynchrone", "http://"+getHostname()+":8081/XDSI/source");
					endpointExtentionTemplate.setProperty("xdsiRetrieveImagimgDocumentSetUrlSSLAsynchrone", "https://"+getHostname()+":8443/XDSI/source");
					endpointExtentionTemplate.setProperty("xcdrRepositoryName", "Sample Repository");
					endpointExtentionTemplate.setProperty("xcdrProvideAndRegisterDocumentSetUrl", "http://"+getHostname()+":8081/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcdrProvideAndRegisterDocumentSetUrlSSL", "https://"+getHostname()+":8443/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcdrProvideAndRegisterDocumentSetUrlAsynchrone", "http://"+getHostname()+":8081/XCA/initiating");
					endpointExtentionTemplate.setProperty("xcdrProvideAndRegisterDocumentSetUrlSSLAsynchrone", "https://"+getHostname()+":8443/XCA/initiating");
					endpointExtentionTemplate.setProperty("writeAudit", "true");
					try (FileOutputStream fout=new FileOutputStream(templateProperties)) {
						endpointExtentionTemplate.store(fout, null);
					}
				}
			} else {
				try (FileInputStream fin=new FileInputStream(properties)) {
					endpoints=new Properties();
					endpoints.load(fin);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives the properties of the device configuration
	 * @return The Properties object
	 */
	public Properties getProperties()
	{
		// Null when the device's properties file is missing or could not be read.
		return endpoints;
	}
	
	/**
	 * Create the Distinct Name of the element
	 * @param parent_dn - the parent directory location
	 */
	public void createDN(String parent_dn)
	{
		// For device "repo1" and parent "ou=devices", the DN is "xdsDeviceName=repo1,ou=devices".
		setDN(RDN+"="+getXdsDeviceName()+","+parent_dn);
	}

	/**
	 * Get the Xds device name
	 * @return the Xds device name
	 */
	public String getXdsDeviceName()
	{
		// Throws if no name was ever set, as after the no-argument constructor.
		return xdsDeviceName.getValue();
	}

	/**
	 * Set the Xds device name (client or server)
	 * @param xdsDeviceName - new Xds device name (client or server)
	 */
	public void setXdsDeviceName(String xdsDeviceName)
	{
		// The attribute is created lazily because the no-argument constructor leaves it null.
		if (this.xdsDeviceName==null)
			this.xdsDeviceName=new LdapSingleStringAttribute("xdsDeviceName", xdsDeviceName);
		else
			this.xdsDeviceName.setValue(xdsDeviceName);
	}
	
	/**
	 * Get the Xds device type
	 * @return the Xds device type
	 */
	public String getXdsDeviceType()
	{
		if (xdsDeviceType==null)
			return "";
		return xdsDeviceType.getValue();
	}

	/**
	 * Set the Xds device type
	 * @param xdsDeviceType - new Xds device type
	 */
	public void setXdsDeviceType(String xdsDeviceType)
	{
		if (this.xdsDeviceType==null)
			this.xdsDeviceType=new LdapSingleStringAttribute("xdsDeviceType", xdsDeviceType);
		else
			this.xdsDeviceType.setValue(xdsDeviceType);
	}
	
	/**
	 * Remove all Xds device types
	 */
	public void clearXdsDeviceType()
	{
		// Clearing keeps the attribute object and only empties its values.
		if (xdsDeviceType==null)
			return;
		xdsDeviceType.removeAllValues();
	}
	
	/**
	 * Get the Xua Preferred Server device name
	 * @return the Xua Preferred Server device name
	 */
	public String getXuaPreferredServer()
	{
		if (xuaPreferredServer==null)
			return "";
		return xuaPreferredServer.getValue();
	}

	/**
	 * Set the Xua Preferred Server device name
	 * @param xuaPreferredServer - new Xua Preferred Server device name
	 */
	public void setXuaPreferredServer(String xuaPreferredServer)
	{
		if (this.xuaPreferredServer==null)
			this.xuaPreferredServer=new LdapSingleStringAttribute("xuaPreferredServer", xuaPreferredServer);
		else
			this.xuaPreferredServer.setValue(xuaPreferredServer);
	}

	/**
	 * Remove the Xua Preferred Server
	 */
	public void clearXuaPreferredServer()
	{
		if (xuaPreferredServer==null)
			return;
		xuaPreferredServer.removeAllValues();
	}
	
	/**
	 * Get the object attributes
	 * @return the object attributes
	 */
	public BasicAttributes getLdapAttributes()
	{
		BasicAttributes attributes=super.getLdapAttributes();
		// The name is put directly because it is required. The optional attributes go through
		// setAttribute, which receives null when they were never set.
		attributes.put(xdsDeviceName);
		// Object classes are always written as "xdsDevice" and "top".
		attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));
		setAttribute(attributes, xdsDeviceType);
		setAttribute(attributes, xuaPreferredServer);
		return attributes;
	}
	
	/**
	 * Get the Xds device name
	 * @return the Xds device name
	 */
	public String toString()
	{
		return getXdsDeviceName();
	}
}
