/*
 * Creates or reads the XDS domain entry in LDAP. The constructor loads xds.domain.properties,
 * trying the working directory and then JBoss; its values can override the domain name and
 * identifiers. config looks the domain up by name and creates it only when absent. A new domain is
 * either copied from an existing host-specific domain entry under the configured name, or built
 * from the properties or fixed defaults and filled with classification codes read through a
 * RegistryAdaptor.
 */
package com.lanbelor.configuration.xds.actor;

import com.lanbelor.configuration.xds.actor.adaptor.RegistryAdaptor;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.manager.XdsDomainManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.naming.NamingException;

public class XdsDomainCreator extends DomainPropertiesReader {

	private LdapConnection connection=null;
	private XdsDomainManager manager=null;
	private Properties properties=null;


	/**
	 * The default name, used when the properties give no xds.domain.name.
	 */
	public static final String DOMAIN() {  return "Spirit xds domain";  }
	
	/**
	 * Name of a per-host domain entry. An unknown host falls back to localhost; for example, host
	 * node1 gives "Spirit xds domain on node1".
	 */
	public static final String HOST_DOMAIN() {  
		String hostname=null;
		try {
			hostname=InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {}
		if (hostname==null) hostname="localhost";
		return "Spirit xds domain on "+hostname;
	}
	
	public static void main(String[] args) throws NamingException, IOException, ConcurrentModificationException {
		new XdsDomainCreator().config(null,null);
    }
	
	public XdsDomainCreator() {
		this(null);
	}
	
	public XdsDomainCreator(LdapConnection connection) {
		this.connection=connection;
		InputStream in=getWorkingDirectoryProperties();
		if (in==null) in=getJBossProperties();
		if (in==null) {
			System.out.println("No "+PROPERTIES+" found, take default domain codes");
			return;
		}
		try (InputStream stream=in) {
			properties=new Properties();
			properties.load(stream);
		} catch (IOException e) {
			e.printStackTrace();
			properties=null;
		}
	}
	

	/** @return the domain name of xds.domain.properties, else the default one */
	private String domainName() {
		String xds_domain=DOMAIN();
		if(properties!=null && properties.get("xds.domain.name")!=null) {
			xds_domain=(String)properties.get("xds.domain.name");
		}
		return xds_domain;
	}

	/** Create the XDS domain if it does not exist, otherwise read it from the directory */
	public XdsDomain config(XdsDomain domain,RegistryAdaptor adaptor) throws NamingException, IOException, ConcurrentModificationException {
		// The manager field is set on every config call, and create reads it, so create only works
		// after this line.
		if (this.connection!=null) manager=new XdsDomainManager(connection);
		else manager=new XdsDomainManager();
		String xds_domain=domainName();
		// An existing domain is always returned as stored. A supplied domain is not merged into
		// it, so its values are ignored once the name exists.
		if(domain==null) {
			if(!manager.isDomainExisting(xds_domain)) {
				domain=create(domain,adaptor);
				manager.addDomain(domain,false);
			} else {
				domain=manager.getDomainForName(xds_domain);
			}
		} else {
			if(!manager.isDomainExisting(domain.getXdsDomainName())) {
				domain=create(domain,adaptor);
				manager.addDomain(domain,false);
			} else {
				domain=manager.getDomainForName(domain.getXdsDomainName());
			}
		}
		return domain;
	}
	
	/*****************************************************************
	 * Create default XdsDomain if not available
	 * @param domain	Default value for domain to create (may be null)
	 * @param adaptor	Adaptor to read domain data (may be null)
	 * @return	Domain with the codes read by the adaptor
	 *****************************************************************/
	private XdsDomain create(XdsDomain domain, RegistryAdaptor adaptor) throws ConcurrentModificationException, NamingException, IOException {
		// Only when no domain is supplied: an existing host-specific domain is copied, codes
		// included, and the adaptor is not used. Clearing the DN and the entryCSN, modifiersName
		// and modifyTimestamp values lets it be added as a new entry under the configured name.
		if(domain==null && manager.isDomainExisting(HOST_DOMAIN())) {
			domain=manager.getDomainForName(HOST_DOMAIN());
			domain.setXdsDomainName(domainName());
			domain.setDN(null);
			domain.setEntryCSN(null);
			domain.setModifiersName(null);
			domain.setModifyTimestamp(null);
			return domain;
		}
		// A null adaptor is taken from the shared RegistryAdaptorFactory.
		if(adaptor==null) adaptor=RegistryAdaptorFactory.getInstance().getRegistryAdaptor();
		if(domain==null) {
			domain=createDefault();
			// readClassifications runs before setDomainCodes so the adaptor's getters return the
			// loaded codes.
			adaptor.readClassifications(null);
		} else {
			adaptor.readClassifications(domain);
		}
		return setDomainCodes(domain,adaptor);
	}

	/*****************************************************************
	 * @return	XdsDomain with default or configured name and identifiers
	 *****************************************************************/
	private XdsDomain createDefault() throws ConcurrentModificationException {
		if(properties==null) {
			// Without properties, fixed name, namespace and universal ID values are used.
			return(createDomain(DOMAIN(),"123","00","ISO"));
		}
		// Each field comes straight from its key. getProperty returns null for an absent key.
		return(createDomain(
				properties.getProperty("xds.domain.name"),
				properties.getProperty("xds.domain.namespace"),
				properties.getProperty("xds.domain.universal.id"),
				properties.getProperty("xds.domain.universal.id.type")
				));
	}
	
	private XdsDomain createDomain(String domain_name,String namespace,String universal_id,String universal_id_type) throws ConcurrentModificationException {
		/* XdsDomain  */
		XdsDomain  domain = new XdsDomain(domain_name);
		domain.setXdsDomainNamespace(namespace);
		domain.setXdsDomainUniversalID(universal_id);
		domain.setXdsDomainUniversalIDType(universal_id_type);
		return domain;
	}
	
	/**
	 * Copies each code list and the external identifiers from the adaptor onto the domain.
	 */
	private XdsDomain setDomainCodes(XdsDomain domain,RegistryAdaptor adaptor) {
		domain.setXdsMimeTypes(adaptor.getMimeType());
		domain.setXdsFormatCodes(adaptor.getFormatCode());
		domain.setXdsClassCodes(adaptor.getClassCode());
		domain.setXdsConfidentialityCodes(adaptor.getConfidentialityCode());
		domain.setXdsHealthcareFacilityTypeCodes(adaptor.getHealthcareFacilityCode());
		domain.setXdsPracticeSettingCodes(adaptor.getPracticeSettingCode());
		domain.setXdsTypeCodes(adaptor.getTypeCode());
		domain.setXdsContentTypeCodes(adaptor.getContentTypeCode());
		domain.setXdsEventCodes(adaptor.getEventCode());
		domain.setXdsExternalIdentifiers(adaptor.getExternalIdentifier());
		return domain;				
	}

}
