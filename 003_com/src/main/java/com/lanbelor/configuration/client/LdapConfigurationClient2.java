package com.lanbelor.configuration.client;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.HirachicalConfiguration2;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LdapConfigurationClient2 extends ConfigurationBase2  {
	private static final long serialVersionUID = -2031290360946810173L;

	public LdapConfigurationClient2 () {
		super();
	}

	/**
	 * Create an ldap configuration client using the given LDAP connection 
	 * @param connection the LDAP connection to the configuration store
	 */
	public LdapConfigurationClient2  (LdapConnection connection) {
		super(connection);
	}

	
	/**
	 * Get generic server configuration from backend configuration store.
	 * @param instance_name application instance name
	 * @return configuration for specified application instance name 
	 * @throws NamingException exception if LDAP error occurs
	 * @throws IOException is server is not ready
	 * @throws ParserConfigurationException configuration contains errors
	 * @throws SAXException SAX parse error
	 * @throws ConfigurationAvailabilityException Configuration not available
	 * @throws ConfigurationException Configuration error
	 */	
	protected ConfigurationData getServerConfiguration (String instance_name) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();
			return getServerConfiguration (dctx, instance_name);
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}

	/**
	 * Client configuration resource instance name. 
	 * @param instance_name application instance name
	 * @return the resource information for a given application instance 
	 * @throws NamingException exception if LDAP error occurs
	 * @throws IOException is server is not ready
	 * @throws ParserConfigurationException configuration contains errors
	 * @throws SAXException SAX parse error
	 * @throws ConfigurationAvailabilityException Configuration not available
	 * @throws ConfigurationException Configuration error
	 */
	protected ConfigurationData getClientConfiguration (String instance_name, String organisation_dn, String user_dn) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();
			return getClientConfiguration (dctx, instance_name, organisation_dn, user_dn);
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}
	
	/**
	 * Get module configuration from backend configuration store.
	 * @param instance_name application instance name
	 * @return configuration for specified application instance name 
	 * @throws NamingException exception if LDAP error occurs
	 * @throws IOException is server is not ready
	 * @throws ParserConfigurationException configuration contains errors
	 * @throws SAXException SAX parse error
	 * @throws ConfigurationAvailabilityException Configuration not available
	 * @throws ConfigurationException Configuration error
	 */
	protected ConfigurationData getModuleConfiguration (String instance_name) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();
			return  getModuleConfiguration (dctx, instance_name);
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}
	
	/**
	 * Get all configuration from backend configuration store by instance name
	 * @param instance_name application instance name
	 * @return configuration instance for specified application instance name 
	 * @throws NamingException exception if LDAP error occurs
	 * @throws IOException is server is not ready
	 * @throws ParserConfigurationException configuration contains errors
	 * @throws SAXException SAX parse error
	 * @throws ConfigurationAvailabilityException Configuration not available
	 * @throws ConfigurationException Configuration error
	 */
	protected ConfigurationData getInstanceConfiguration (String instance_name) throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, SAXException, ParserConfigurationException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();
			return getInstanceConfiguration (dctx, instance_name);
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}	
	
	/** 
	 * Get configuration from backend configuration store by actor name
	 * @param actor_name actor name
	 * @return array containing configuration instances for specified actor name 
	 * @throws NamingException exception if LDAP error occurs
	 * @throws IOException is server is not ready
	 * @throws ParserConfigurationException configuration contains errors
	 * @throws SAXException SAX parse error
	 * @throws ConfigurationAvailabilityException Configuration not available
	 * @throws ConfigurationException Configuration error
	 */		
	public ConfigurationData [] getActorConfiguration (String actor_name) throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, SAXException, ParserConfigurationException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();
			return getActorConfiguration (dctx, actor_name);
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}	
	
	/** 
	 * Get configuration by object name. If multi is set to <code>false</code>, 
	 * the configuration with the correct instance name configuration_data will be returned. 
	 * otherwise a list of all configuration with the object name of the passed configuration_data.
	 * The attributes organisationDN and userDN define from which organisation respective user the configuration 
	 * should be returned.
	 * @param configuration_data configuration instance. If multi set to <code>false</code> the instance name must be set. 
	 * @param organisationDN organisation DN. If not filled in, configuration for no specific organisation is returned 
	 * @param userDN user DN. If not filled in, configuration for no specific user is returned 
	 * @param multi if set to <code>true</code> multiple configuration instances for the object name in the passed
	 * configuration_data instance are returned.
	 * @return array of configuration instances for the passed configuration_data    
	 * @throws NamingException exception if LDAP error occurs
	 * @throws IOException is server is not ready
	 * @throws ParserConfigurationException configuration contains errors
	 * @throws SAXException SAX parse error
	 * @throws ConfigurationAvailabilityException Configuration not available
	 * @throws ConfigurationException Configuration error
	 */			
	public ConfigurationData [] getServerConfiguration (ConfigurationData configuration_data, String organisationDN, String userDN, boolean multi) throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, SAXException, ParserConfigurationException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();
			String server_root = getRenmeTraServerRootDN (dctx);
			Hashtable<String, Attributes> entries = null;
			if (multi) {
				entries = getLdapEntries (dctx, server_root, "(&(objectclass=renmeTra)(renmeTraObject=" + escapeFilterValue(configuration_data.getObjectName()) + "))");
			} else {
				entries = getLdapEntries (dctx, server_root, "(&(objectclass=renmeTra)(renmeTraInstance=" + escapeFilterValue(configuration_data.getInstanceName()) + "))");		
			}			
			return readServer (dctx, entries, organisationDN, userDN);
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}
	
	private ConfigurationData getServerConfiguration (LdapContext dctx, String instance_name) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {	
		String server_root = getRenmeTraServerRootDN (dctx);		
		Hashtable<String, Attributes> entry = getLdapEntries (dctx, server_root, "(&(objectclass=renmeTra)(renmeTraInstance=" + escapeFilterValue(instance_name) + "))");
		ConfigurationData configuration_data = readClient (entry, null, null);
		configuration_data.setConfigurationType ("server");
		return configuration_data;
	}
	
	private ConfigurationData getClientConfiguration (LdapContext dctx, String instance_name, String organisation_dn, String user_dn) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {
		if (organisation_dn == null && user_dn == null) {
			return getRootConfiguration (dctx, instance_name);
		} else if (user_dn == null) {
			return getSiteConfiguration (dctx, instance_name, organisation_dn);
		} else if (organisation_dn == null) {
			return getUserConfiguration (dctx, instance_name, user_dn);
		} else {
			return getUserSiteConfiguration (dctx, instance_name, organisation_dn, user_dn);
		}
	}
	
	private ConfigurationData getModuleConfiguration (LdapContext dctx, String instance_name) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {	
		String module_root = getRenmeTraModuleRootDN (dctx);		
		Hashtable<String, Attributes> entry = getLdapEntries (dctx, module_root, "(&(objectclass=renmeTra)(renmeTraInstance=" + escapeFilterValue(instance_name) + "))");
		ConfigurationData configuration_data = readClient (entry, null, null);
		configuration_data.setConfigurationType ("module");
		return configuration_data;
	}
	
	private ConfigurationData getInstanceConfiguration (LdapContext dctx, String instance_name) throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, SAXException, ParserConfigurationException {
		Hashtable<String, Attributes> entry = getLdapEntries (dctx, getRenmeTraRootDN (dctx), "(&(objectclass=renmeTra)(renmeTraInstance=" + escapeFilterValue(instance_name) + "))");
		if (entry == null || entry.size() == 0) {
			throw new ConfigurationAvailabilityException ("Configuration " + instance_name + " not available");
		}
		String dn = entry.keys().nextElement();
		Attributes attrs = entry.get(dn);
		return new ConfigurationData (dn, attrs);
	}
	
	private ConfigurationData [] getActorConfiguration (LdapContext dctx, String actor_name) throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, SAXException, ParserConfigurationException {
		Hashtable<String, Attributes> entries = getLdapEntries (dctx, getRenmeTraRootDN (dctx), "(&(objectclass=renmeTra)(spiritIHEActorType=" + escapeFilterValue(actor_name) + "))");		
		List<ConfigurationData> configurations = new ArrayList<ConfigurationData>(); 
		for (Enumeration<String> e = entries.keys(); e.hasMoreElements() ;) {
			String rdn = e.nextElement();
			Attributes attrs = entries.get(rdn);
			ConfigurationData configuration_data = new ConfigurationData (rdn, attrs);
			configurations.add(configuration_data);
		}
		return configurations.toArray(new ConfigurationData [0]);
	}
	
	private ConfigurationData getRootConfiguration (LdapContext dctx, String application) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {
		String module_root = getRenmeTraClientRootDN (dctx);
		Hashtable<String, Attributes> entry = getLdapEntries (dctx, module_root, "(&(objectclass=renmeTra)(renmeTraInstance=" + escapeFilterValue(application) + "))");
		if (entry.size() == 0) {
			throw new ConfigurationAvailabilityException("Configuration " + application + " not available");	
		}
		return readClient(entry, null, null);
	}
	
	private ConfigurationData getSiteConfiguration (LdapContext dctx, String application, String organisation_dn) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {
		getLdapEntry (dctx, organisation_dn);
		Hashtable<String, Attributes> entry = getLdapEntries (dctx, getSpiritSiteConfigurationRootDN (dctx, organisation_dn), "(&(objectclass=renmeTra)(renmeTraInstance=" + escapeFilterValue(application) + "))");
		if (entry.size() == 0) {
			throw new ConfigurationAvailabilityException("Configuration " + application + " not stored in organisation " + organisation_dn);	
		}
		return readClient(entry, organisation_dn, null);
	}
	
	private ConfigurationData getUserConfiguration (LdapContext dctx, String instance_name, String user_dn) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {
		getLdapEntry (dctx, user_dn);
		Hashtable<String, Attributes> entry = getLdapEntries (dctx, getSpiritUserConfigurationRootDN (dctx, user_dn), "(&(objectclass=renmeTra)(renmeTraInstance=" + escapeFilterValue(instance_name) + "))",1);
		if (entry.size() == 0) {
			throw new ConfigurationAvailabilityException("Configuration " + instance_name + " not stored for user " + user_dn);	
		}
		return readClient(entry, null, user_dn);
	}
	
	private ConfigurationData getUserSiteConfiguration (LdapContext dctx, String instance_name, String organisation_dn, String user_dn) throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, SAXException, ParserConfigurationException {
		getLdapEntry (dctx, user_dn);
		Hashtable<String, Attributes> entry = getLdapEntries (dctx, getSpiritUserSiteConfigurationRootDN (dctx, organisation_dn, user_dn), "(&(objectclass=renmeTra)(renmeTraInstance=" + escapeFilterValue(instance_name) + "))");
		if (entry.size() == 0) {
			throw new ConfigurationAvailabilityException("There is no organisational configuration " + instance_name + " for user " + user_dn + " and organisation " + organisation_dn);
		}
		return readClient(entry, organisation_dn, user_dn);
	}
	
	/**
	 * Escapes the characters that are special in an LDAP search filter value (RFC 4515).
	 * @param value the filter value, may be <code>null</code>
	 * @return the escaped value, or <code>null</code> if value is <code>null</code>
	 */
	private static String escapeFilterValue (String value) {
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\u0000': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	private ConfigurationData readClient (Hashtable<String, Attributes> entry, String organisation_dn, String user_dn) throws ConfigurationException, ConfigurationAvailabilityException, NamingException, SAXException, IOException, ParserConfigurationException {
		if (entry.size() == 0) {
			throw new ConfigurationAvailabilityException ("No LDAP entry available");
		}
		String dn = entry.keys().nextElement();
		Attributes attrs = entry.get(dn);
		ConfigurationData configuration_data = new ConfigurationData (dn, attrs);
		Configuration configuration = configuration_data.getRenmeTraData ();	
		configuration.setOrganisationDN(organisation_dn);
		configuration.setUserDN(user_dn);
		configuration_data.setConfigurationType("client");	
		return configuration_data;
	}
	
	private ConfigurationData [] readServer (LdapContext dctx, Hashtable<String,Attributes> entries, String organisationDN, String userDN) throws ConfigurationException, ConfigurationAvailabilityException, NamingException, SAXException, IOException, ParserConfigurationException {
		List<ConfigurationData> configurations = new ArrayList<ConfigurationData>();
		if (entries.size() == 0) {
			throw new ConfigurationAvailabilityException ("No LDAP entry available");
		}
		String rdn;
		for (Enumeration<String> e = entries.keys(); e.hasMoreElements() ;) {
			rdn = e.nextElement();
			Attributes attrs = entries.get(rdn);
			ConfigurationData configuration_data = new ConfigurationData (rdn, attrs);
			configuration_data.getRenmeTraData ().setOrganisationDN (organisationDN);
			configuration_data.getRenmeTraData ().setUserDN (userDN);
			configuration_data.setLdapConfiguration(getLdapConnection().getLdapConfiguration());
			configuration_data.setConfigurationType("server");	
			configurations.add(configuration_data);
		}		
		return configurations.toArray(new ConfigurationData [0]);
	}
	
	protected ConfigurationData writeServerConfiguration (ConfigurationData configurationData, String inheritPrefix, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();
			if (configurationData.getDN () != null) {
				return writeConfiguration (dctx, getRenmeTraServerRootDN (dctx), configurationData, inheritPrefix, check_concurrency);
			} else {
				String server_root = getRenmeTraServerRootDN (dctx);
				configurationData.setConfigurationType("server");
				return writeConfiguration (dctx, server_root, configurationData, inheritPrefix, check_concurrency);
			}
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}
	
	
	protected ConfigurationData writeClientConfiguration (ConfigurationData configurationData, String inheritPrefix, boolean checkConcurrency) throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();		
			configurationData.setConfigurationType("client");
			if (configurationData.getRenmeTraData ().getOrganisationDN() == null && configurationData.getRenmeTraData ().getUserDN() == null) {
				return writeRootConfiguration (dctx, configurationData, inheritPrefix, checkConcurrency);
			} else if (configurationData.getRenmeTraData ().getUserDN() == null) {
				return writeSiteConfiguration (dctx, configurationData, inheritPrefix, checkConcurrency);
			} else if (configurationData.getRenmeTraData ().getOrganisationDN() == null) {
				return writeUserConfiguration (dctx, configurationData, inheritPrefix, checkConcurrency);
			} else {
				return writeUserSiteConfiguration (dctx, configurationData, inheritPrefix, checkConcurrency);
			}
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}
	
	protected ConfigurationData writeModuleConfiguration (ConfigurationData configurationData, String inheritPrefix, boolean checkConcurrency) throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		LdapContext dctx = null;
		try {
			dctx = openConnection ();
			String module_root = getRenmeTraModuleRootDN (dctx);
			configurationData.setConfigurationType("module");
			return writeConfiguration (dctx, module_root, configurationData, inheritPrefix, checkConcurrency);
		} finally {
			if (dctx != null) {
				dctx.close();
			}
		}
	}
	
	private ConfigurationData writeRootConfiguration (LdapContext dctx, ConfigurationData configurationData, String inheritPrefix, boolean checkConcurrency) throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		String configuration_root = getRenmeTraClientRootDN (dctx);
		return writeConfiguration(dctx, configuration_root, configurationData, inheritPrefix, checkConcurrency);
	}
	
	private ConfigurationData writeSiteConfiguration (LdapContext dctx, ConfigurationData configurationData, String inheritPrefix, boolean checkConcurrency) throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		configurationData.setDN (null);
		String configuration_root = getSpiritSiteConfigurationRootDN (dctx, configurationData.getRenmeTraData ().getOrganisationDN());
		return writeConfiguration(dctx, configuration_root, configurationData, inheritPrefix, checkConcurrency);
	}
	
	private ConfigurationData writeUserConfiguration (LdapContext dctx, ConfigurationData configurationData, String inheritPrefix, boolean checkConcurrency) throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		configurationData.setDN (null);
		String configuration_root = getSpiritUserConfigurationRootDN (dctx, configurationData.getRenmeTraData ().getUserDN());
		return writeConfiguration(dctx, configuration_root, configurationData, inheritPrefix, checkConcurrency);		
	}
	
	private ConfigurationData writeUserSiteConfiguration (LdapContext dctx, ConfigurationData configurationData, String inheritPrefix, boolean checkConcurrency) throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		configurationData.setDN (null);
		String configuration_root = getSpiritUserSiteConfigurationRootDN (dctx, configurationData.getRenmeTraData().getOrganisationDN(), configurationData.getRenmeTraData().getUserDN());
		return writeConfiguration(dctx, configuration_root, configurationData, inheritPrefix, checkConcurrency);	
	}
	
	protected ConfigurationData writeConfiguration (LdapContext dctx, String configurationRoot, ConfigurationData configurationData, String inheritPrefix, boolean checkConcurrency) throws ConcurrentModificationException, NamingException, IOException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		if (configurationData.getDN() == null) {
			configurationData.createDN (configurationRoot);
		}		
		extractInherit(dctx, configurationData, inheritPrefix);
		if (!isEntryExisting (dctx, configurationData)) {
			configurationData.setModifyTimestamp(null);
			configurationData.setModifiersName(null);
			configurationData.setEntryCSN(null);
			Attributes modification = addLdapEntry(dctx, configurationData.getDN(), configurationData.getLdapAttributes());
			configurationData.setModification(modification);
			return configurationData;
		} else {
			return updateChanges(dctx, configurationData, checkConcurrency);
		}		
	}
	
	private void extractInherit(LdapContext dctx, ConfigurationData configurationData, String inheritPrefix) throws ConcurrentModificationException, NamingException, IOException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		Element inherit;
		String object;
		String instance;
		String actor;
		String type;
		Document xml = configurationData.getRenmeTraData().getDocument ();
		NodeList list = xml.getElementsByTagName("inherit");
		int length = list.getLength();
		// copy first: the live NodeList changes while inherited configurations are extracted
		List<Element> inheritElements = new ArrayList<Element>();
		for (int i=0;i<length;i++) {
			inheritElements.add((Element)list.item(i));
		}
		
		for (int i = 0;i< length;i++) {
			inherit = inheritElements.get(i);
			if (inherit != null) {
				object = inherit.getAttribute("object");
				instance = inherit.getAttribute("instance");
				actor = inherit.getAttribute("actor");
				type = inherit.getAttribute("type");
				if (object == null || object.length() == 0) {
					if (actor != null) {
						extractConfiguration (dctx, inherit, configurationData, inheritPrefix);
					}
				} else if (instance != null){
					if (type != null && type.equalsIgnoreCase("client")) {
						extractClientConfiguration (dctx, inherit, configurationData, inheritPrefix);
					} else {						
						extractConfiguration (dctx, inherit, configurationData, inheritPrefix);
					}					
				}				
			}
		}
	}

	private void extractConfiguration (LdapContext dctx, Element inherit, ConfigurationData configuration_data, String inheritPrefix) throws ConcurrentModificationException, NamingException, IOException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		List<Element> configurations = new ArrayList<Element>();
		for (Node child=inherit.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType () == Node.ELEMENT_NODE && child.getNodeName().equals("configuration")) {
				configurations.add((Element)child);
			}
		}
		
		List<Node> configuration_to_remove = new ArrayList<Node> ();
		for (Element configuration : configurations) {
			String dn = configuration.getAttribute("dn");
			if (dn != null && dn.length() != 0) {
				Attributes attributes = getLdapEntry(dctx, dn);
				if (attributes != null) {
					ConfigurationData cd = new ConfigurationData (dn, attributes);
					cd.getRenmeTraData().setConfigurationXml(configuration);
					cd.getRenmeTraData().setOrganisationDN(configuration_data.getRenmeTraData ().getOrganisationDN());
					cd.getRenmeTraData().setUserDN(configuration_data.getRenmeTraData ().getUserDN());
					writeConfiguration (dctx, getRenmeTraRootDN (dctx), cd, inheritPrefix, false);					
				}
				configuration_to_remove.add (configuration);
			}
		}
		
		if (configuration_to_remove.size() != 0) {
			for (int i=0;i<configuration_to_remove.size();i++) {
				configuration_to_remove.get(i).getParentNode().removeChild(configuration_to_remove.get(i));
			}
		}
	}
	
	private void extractClientConfiguration (LdapContext dctx, Element inherit, ConfigurationData configuration_data, String inheritPrefix) throws ConcurrentModificationException, NamingException, IOException, ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException  {
		new XmlSerializer ().serialize(inherit, System.out);
		
		List<Element> configurations = new ArrayList<Element>();
		for (Node child=inherit.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType () == Node.ELEMENT_NODE && child.getNodeName().equals("configuration")) {
				configurations.add((Element)child);
			}
		}
		
		List<Node> configuration_to_remove = new ArrayList<Node> ();
		for (Element configuration : configurations) {			
			String organisationDN = configuration_data.getRenmeTraData ().getOrganisationDN();
			String userDN = configuration_data.getRenmeTraData ().getUserDN();			

			String object = inherit.getAttribute("object");
			String instance = inherit.getAttribute("instance");
			if (instance.contains("${object}")) {
				if (inheritPrefix != null) {
					instance = instance.replace("${object}", inheritPrefix);
				} else {
					instance = instance.replace("${object}", configuration_data.getObjectName());
				}				
			} else if (instance.contains("${instance}")) {
				if (inheritPrefix != null) {
					instance = instance.replace("${instance}", inheritPrefix);
				} else {
					instance = instance.replace("${instance}", configuration_data.getInstanceName());
				}
			}
			ConfigurationClient2 client = new ConfigurationClient2 ();			
			ConfigurationData cd = new ConfigurationData (object, instance, inheritPrefix, "1");
			HirachicalConfiguration2 hierachical_configuration= client.getClientConfiguration (cd, organisationDN, userDN, false, inheritPrefix);	
			Document xml = new XmlReader ().read (configuration);
			
			hierachical_configuration.setHierachicalData(hierachical_configuration, xml).writeAll(null, inheritPrefix);
			configuration_to_remove.add(configuration);
		}
		
		if (configuration_to_remove.size() != 0) {
			for (int i=0;i<configuration_to_remove.size();i++) {
				configuration_to_remove.get(i).getParentNode().removeChild(configuration_to_remove.get(i));
			}
		}
	}
	
	private ConfigurationData updateChanges (LdapContext dctx, ConfigurationData configuration_data, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
		if (configuration_data.getDN() == null) {
			return configuration_data;
		}
		Attributes modification = modifyLdapEntry(dctx, configuration_data.getDN(), configuration_data.getLdapAttributes(), check_concurrency);
		configuration_data.setModification(modification);
		return configuration_data;
	}
}
