/*
 * Reads and maintains configuration documents stored in LDAP. Default XML documents ship with the
 * application as config/<objectName>.xml, found in the working directory or on the classpath. Each
 * read follows the same path: load the stored entry through the superclass, or create it from the
 * application file when it is missing, then merge the application file into it with the shared
 * ConfigurationUpdate. Any merged result marked as updated is written back, either to this
 * client's LDAP or to a remote server named by the data. Then every inherit element is resolved by
 * importing the referenced module, server, client, object or actor configuration beneath it.
 * Client configurations are assembled as root, site, user and user-site parts, whose entries are
 * tagged with a level attribute.
 */
package com.lanbelor.configuration.client;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.HirachicalConfiguration;
import com.lanbelor.configuration.HirachicalConfiguration2;
import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.update.ConfigurationUpdate;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every LDAP read and write goes through the connection held by the superclass. Writes aimed at
 * another server build a second instance of this class over a connection to that server.
 */
public class ConfigurationClient2 extends LdapConfigurationClient2 {
	
	private static final long serialVersionUID = 5798676756353290502L;
	
	/**
	 * Shared by every read path to fold the application's file-based configuration into stored
	 * data. Both constructors replace the null initial value, so it is set for the life of the
	 * instance.
	 */
	private ConfigurationUpdate merger = null;
	
    public ConfigurationClient2() {
        super();
        merger = new ConfigurationUpdate();
    }
	
	/**
	 * Other methods use this constructor to build a throwaway client over a remote connection, so
	 * that a write reaches that server instead of this one.
	 */
	public ConfigurationClient2(LdapConnection ldap_connection) {
	    super(ldap_connection);
	    merger = new ConfigurationUpdate();
	}
	
	/**
	 * Builds data with a null instance name and the "0" argument, attaches the DN and resolves it
	 * with no organisation or user, with inherit processing switched on.
	 */
	public ConfigurationData getConfiguration(String dn, String objectName) 
    		throws NamingException, IOException, ConfigurationAvailabilityException, 
    			SAXException, ParserConfigurationException, ConfigurationException, ConcurrentModificationException {
	    ConfigurationData configurationData = new ConfigurationData(objectName, null, "0");
	    configurationData.setDN(dn);
	    return getConfiguration(configurationData, null, null, false);
    }
	
	/**
	 * Opens one LDAP context for the whole read, fills the data from the entry at its DN and
	 * resolves its inherits. It then merges the application file for the object into the result
	 * and writes back when the merge reports a change. The context is closed in the finally block
	 * even when a step throws. Errors from closing are only printed, so they never replace the
	 * method's own result or exception.
	 */
	public ConfigurationData getConfiguration (ConfigurationData configurationData, String organisationDN, String userDN, boolean ignoreInherit) 
			throws NamingException, IOException, ConfigurationAvailabilityException, 
				SAXException, ParserConfigurationException, ConfigurationException, ConcurrentModificationException {
	    LdapContext dctx = null;
		try {
			dctx = getLdapConnection().connect(null);
			Attributes entry = getLdapEntry(dctx, configurationData.getDN());
			// A null result and an entry with no attributes both count as missing, and both
			// surface as ConfigurationAvailabilityException rather than as empty data.
			if (entry==null || entry.size()==0) {
				throw new ConfigurationAvailabilityException("No LDAP entry available with " + configurationData.getDN());
			}
			configurationData.init(entry);
			if (!ignoreInherit) {
	            // Inherits are resolved with an empty reload implementation, so any server
	            // instance pulled in here keeps the reload implementation it already has stored.
	            processInherit(configurationData.getRenmeTraData(), organisationDN, userDN, 
	        	        configurationData.getInheritPrefix(), "");
	        }
			// Update SPIRIT configuration from Application
			boolean isUpdated = configurationData.getRenmeTraData().isUpdated();
	        // The lookup returns null when no config/<objectName>.xml exists or when loading it
	        // fails. That null is still handed to the merger.
	        Configuration object = getObject(configurationData.getObjectName(), configurationData.getInheritPrefix(), configurationData.getSpiritReloadImplementation());
	        // The updated flag is read before the merge and passed in, so the merger knows whether
	        // the stored data was already marked as changed.
	        Configuration updated = merger.update(configurationData.getRenmeTraData(), object, isUpdated);
	        configurationData.setRenmeTraData(updated);
	        if (updated.isUpdated()) {
	            // Write updated SPIRIT configuration to ldap
	            write(configurationData, configurationData.getInheritPrefix(), false);
	    	}
	        // Organisation and user DNs are attached to the returned data only after any
	        // write-back has finished.
	        configurationData.getRenmeTraData().setOrganisationDN(organisationDN);
	    	configurationData.getRenmeTraData().setUserDN(userDN);
	    	return configurationData;
		} finally {
			if (dctx!=null) {
			    try {
					dctx.close();
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
		}		
	}	
	
	/**
	 * Lists every entry of objectClass renmeTra below the root DN as an {object, instance} pair.
	 * With three matching entries the result is a 3x2 array. Row order follows Hashtable
	 * iteration, so it is not sorted.
	 */
	public String[][] getConfigurationList() throws NamingException, IOException {
	    LdapContext dctx = null;
		try {
			dctx = getLdapConnection().connect(null);
			String spirit_root = getRenmeTraRootDN(dctx);
			Hashtable<String, Attributes> entry = getLdapEntries(dctx, spirit_root, "(objectClass=renmeTra)", 
					new String[] { "renmeTraObject", "renmeTraInstance" });
			// The array length equals the number of entries returned, and the loop adds exactly
			// one row per value, so every row is filled.
			String[][] configuration_list = new String[entry.size()][2];
			int counter = 0;
			Iterator<Attributes> it = entry.values().iterator();
			while (it.hasNext()) {
				Attributes attrs = it.next();
				String object = (String)attrs.get("renmeTraObject").get();
				String instance = (String)attrs.get("renmeTraInstance").get();
				configuration_list[counter++] = new String[] {object, instance};
			}
			return configuration_list;			
		} finally {
			if (dctx!=null) {
				try {
					dctx.close();
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Collects every stored server instance of the object and resolves its inherits. It also makes
	 * sure the requested instance is in the list, loading it or creating it from the application
	 * file. Each instance is then merged with the application file. Instances that change are
	 * written to their own LDAP server when they carry an LdapConfiguration, and otherwise to this
	 * client's server.
	 */
	public List<ConfigurationData> getMultiServerConfiguration(ConfigurationData configurationData, String organisationDN, String userDN, String inheritPrefix) 
			throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, 
			    SAXException, ParserConfigurationException, ConcurrentModificationException {
		// May be null. Null only matters when the requested instance has to be created, and then
		// it becomes a ConfigurationException.
		Configuration configuration_object = getObject(configurationData, inheritPrefix);
		List<ConfigurationData> configurations = new ArrayList<ConfigurationData>();
		try {
			// This is the inherited overload that returns an array, here called with the flag set
			// to true. Every element it returns is resolved and added to the list.
			ConfigurationData[] instances = getServerConfiguration(configurationData, organisationDN, userDN, true);
			for (int i = 0; i < instances.length; i++) {
				processInherit(instances[i].getRenmeTraData(), organisationDN, userDN, inheritPrefix, configurationData.getSpiritReloadImplementation());
				configurations.add(instances[i]);				
			}
		} catch (Exception e) {e.printStackTrace();}		
		try {
			boolean inside = false;
			for (ConfigurationData cfg:configurations) {
				// Matching is by instance name only. Several matches still just set the flag, and
				// the requested instance is not added a second time.
				if (cfg.getInstanceName().equals(configurationData.getInstanceName())) {
					inside = true;
				}
			}
			if (!inside) {
				// Only the first element of the single-instance lookup, called with the flag set
				// to false, is used.
				ConfigurationData configuration = getServerConfiguration(configurationData, organisationDN, userDN, false)[0];
				processInherit(configuration.getRenmeTraData(), organisationDN, userDN, inheritPrefix, configurationData.getSpiritReloadImplementation());
				configurations.add(configuration);
			}
		} catch (ConfigurationAvailabilityException e) {
			if (configuration_object==null) {
				throw new ConfigurationException("Cannot get Configuration for application " + configurationData.getObjectName());
			}
			configurations.add(createServerInstance(configurationData, configuration_object, inheritPrefix));			
		} 
		// Update local & remote LDAP configurations with SPIRIT
		for (int i = 0; i < configurations.size(); i++) {
			boolean isUpdated = configurations.get(i).getRenmeTraData().isUpdated();
	        Configuration updated_config = merger.update(configurations.get(i).getRenmeTraData(),  configuration_object, isUpdated);
	        if (updated_config.isUpdated()) {
	        	configurations.get(i).setRenmeTraData(updated_config);
				LdapConfiguration ldap_configuration = configurations.get(i).getLdapConfiguration();
				if (ldap_configuration != null) {
					// The data names its own LDAP server, so a separate client connected to that
					// server performs the write.
					ConfigurationClient2 remote_client = new ConfigurationClient2(getRemoteLdapConnection(ldap_configuration));
					System.out.println("Write updated version to ldap " + ldap_configuration.getHost() + ":" + ldap_configuration.getPort());
					remote_client.writeServerConfiguration(configurations.get(i), inheritPrefix, false);
				} else {
					System.out.println("Write updated version to ldap " + getLdapConnection().getLdapConfiguration().getHost() + ":" + getLdapConnection().getLdapConfiguration().getPort());
					writeServerConfiguration(configurations.get(i), inheritPrefix, false);
				}
	        }  			
		}
		return configurations;
	}
	
	/**
	 * The instance name doubles as the inherit prefix. For an instance named "main", ${object} and
	 * ${instance} placeholders in its inherits resolve to "main".
	 */
	public ConfigurationData  getServerConfiguration(ConfigurationData configurationData, String organisationDN, String userDN) 
			throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, 
				SAXException, ParserConfigurationException, ConcurrentModificationException {
        return getServerConfiguration(configurationData, organisationDN, userDN, configurationData.getInstanceName());
    }
	
	public ConfigurationData getServerConfiguration(ConfigurationData configurationData, String organisationDN, String userDN, String inheritPrefix) 
			throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, 
				SAXException, ParserConfigurationException, ConcurrentModificationException {
        return getServerConfiguration(configurationData, organisationDN, userDN, inheritPrefix, false);
    }
	
	/**
	 * Loads one server instance and syncs a differing reload implementation back to LDAP. Unless
	 * inheritance is ignored, it resolves inherits. If the instance is missing, it creates it from
	 * the application file instead. It then merges the application file and writes any change to
	 * the data's own LDAP server when one is configured, otherwise locally.
	 */
	public ConfigurationData getServerConfiguration(ConfigurationData configurationData, String organisationDN, String userDN, String inheritPrefix, boolean ignoreInherit) 
			throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, 
				SAXException, ParserConfigurationException, ConcurrentModificationException {
        // Loaded first, because it is needed both to create a missing instance and to merge into
        // an existing one.
        Configuration configurationObject = getObject(configurationData, inheritPrefix);        
		ConfigurationData configuration = null;		
		try {
			configuration = getServerConfiguration(configurationData, organisationDN, userDN, false)[0];
			// Write the application's reloadImplementation to ldap if it differs from the stored one
		    if (configurationData.getSpiritReloadImplementation()!=null && configurationData.getSpiritReloadImplementation().length()!=0 && !configuration.getSpiritReloadImplementation().equals(configurationData.getSpiritReloadImplementation())) {
		    	System.out.println("Write updated Server " + configurationData.getInstanceName() + " reloadImplementation " + configurationData.getSpiritReloadImplementation() + " to ldap " + getLdapConnection().getLdapConfiguration().getHost() + ":" + getLdapConnection().getLdapConfiguration().getPort());
		    	configuration.setSpiritReloadImplementation(configurationData.getSpiritReloadImplementation());
		    	writeServerConfiguration(configuration, inheritPrefix, false);
		    }
		    if (!ignoreInherit) {
		    	processInherit(configuration.getRenmeTraData(), organisationDN, userDN, inheritPrefix, configurationData.getSpiritReloadImplementation());
		    }
		} catch (ConfigurationAvailabilityException e) {
			if (configurationObject==null) {
				throw new ConfigurationException("Cannot get Configuration for object " + configurationData.getObjectName());
			}
			configuration = createServerInstance(configurationData, configurationObject, inheritPrefix);			
		} 
		// Update SPIRIT configuration from Application & local & remote configurations
		boolean isUpdated = configuration.getRenmeTraData().isUpdated();
        // A freshly created instance also goes through this merge, so the application object is
        // merged into a copy of itself.
        Configuration updated_config = merger.update(configuration.getRenmeTraData(),  configurationObject, isUpdated);
        if (updated_config.isUpdated()) {
        	configuration.setRenmeTraData(updated_config);
			LdapConfiguration ldap_configuration = configuration.getLdapConfiguration();
			if (ldap_configuration != null) {
				ConfigurationClient2 remote_client = new ConfigurationClient2(getRemoteLdapConnection(ldap_configuration));
				System.out.println("Write updated version to ldap " + ldap_configuration.getHost() + ":" + ldap_configuration.getPort());
				remote_client.writeServerConfiguration(configuration, inheritPrefix, false);
			} else {
				System.out.println("Write updated version to ldap " + getLdapConnection().getLdapConfiguration().getHost() + ":" + getLdapConnection().getLdapConfiguration().getPort());
				writeServerConfiguration(configuration, inheritPrefix, false);
			}
        }        
		return configuration;
	}
	
	/**
	 * Writes the application's own object as a new server entry. The returned data then carries a
	 * separate copy, stamped with the DN, object name, instance ID and instance name that the
	 * write produced. The copy is taken before the write, so it is built from the object as
	 * loaded. The caller can therefore change the returned document without touching the object
	 * that was written.
	 */
	private ConfigurationData createServerInstance (ConfigurationData configuration_data, Configuration configuration_object, String inheritPrefix) 
			throws NamingException, IOException, ConcurrentModificationException, 
				ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		Configuration configuration_copy = createExactCopy(configuration_object, configuration_object.getInstanceName(), configuration_object.getOrganisationDN(), configuration_object.getUserDN());
		configuration_data.setRenmeTraData(configuration_object);
		// The write's return value replaces the parameter, and the identifying values stamped
		// below are read from it.
		configuration_data = writeServerConfiguration(configuration_data, inheritPrefix, false);		
		configuration_copy.setDN(configuration_data.getDN());
		configuration_copy.setObjectName(configuration_data.getObjectName());
		configuration_copy.setInstanceID(configuration_data.getInstanceID());
		configuration_copy.setInstanceName(configuration_data.getInstanceName());
		configuration_data.setRenmeTraData(configuration_copy);
		return configuration_data;
	}
	
	public HirachicalConfiguration2 getClientConfiguration(ConfigurationData configurationData, String organisationDN, String userDN) 
			throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
	    return getClientConfiguration(configurationData, organisationDN, userDN, false);
	}
	
	public HirachicalConfiguration2 getClientConfiguration(ConfigurationData configurationData, String organisationDN, String userDN, boolean ignoreInherit) 
			throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
	    // The inherit prefix is taken from the data itself when the caller does not supply one.
	    return getClientConfiguration(configurationData, organisationDN, userDN, ignoreInherit, configurationData.getInheritPrefix());
	}
	
	/**
	 * Assembles a client configuration from up to four parts: root, site, user and user-site. A
	 * part that has no stored entry is created as a stripped copy of the root and written to LDAP.
	 * For example, with organisationDN null and a user DN set, there is no site part. The user
	 * part and the user-site part are both looked up with a null organisation. The inherits of the
	 * root marked as client type are added as nested hierarchies.
	 */
	public HirachicalConfiguration2 getClientConfiguration(ConfigurationData configurationData, String organisationDN, String userDN, boolean ignoreInherit, String inheritPrefix) 
			throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
	    ConfigurationData rootConfiguration = getRootConfiguration(configurationData, organisationDN, userDN, ignoreInherit, inheritPrefix);
		// Without a user, and with the organisation absent or equal to the root DN, only the root
		// is needed. This early return happens before annotation, so the root's entries get no
		// level attribute in that case.
		if ((organisationDN==null || getRootDN().equals(organisationDN)) && userDN==null) {
			return new HirachicalConfiguration2(configurationData.getObjectName(), rootConfiguration, null, null, null, ignoreInherit, inheritPrefix);
		}
		annotateEntriesWith(rootConfiguration.getRenmeTraData().getNode(), "root");
		ConfigurationData sitePart = null;
		// A site part is built only for an organisation other than the root DN.
		if (organisationDN!=null && !getRootDN().equals(organisationDN)) {
			try {
				// getConfigurationPart lets ConfigurationAvailabilityException through, which is
				// how this catch learns the part has to be created.
				sitePart = getConfigurationPart(configurationData.getInstanceName(), organisationDN, null, ignoreInherit, inheritPrefix);
			} catch (ConfigurationAvailabilityException e) {
				sitePart = createPartInstance(rootConfiguration, configurationData, organisationDN, null, inheritPrefix);
			} 
			annotateEntriesWith(sitePart.getRenmeTraData().getNode(), "site");
		}		
		ConfigurationData userPart = null;
		// User and user-site parts are always looked up on this path, even when userDN is null
		// because only an organisation was given.
		try {
			userPart = getConfigurationPart(configurationData.getInstanceName(), null, userDN, ignoreInherit, inheritPrefix);
		} catch (ConfigurationAvailabilityException e) {			
			userPart = createPartInstance(rootConfiguration, configurationData, null, userDN, inheritPrefix);			
		}
		annotateEntriesWith(userPart.getRenmeTraData().getNode(), "user");
		ConfigurationData userSitePart= null;
		try {
			userSitePart = getConfigurationPart(configurationData.getInstanceName(), organisationDN, userDN, ignoreInherit, inheritPrefix);
		} catch (ConfigurationAvailabilityException e) {			
			userSitePart = createPartInstance(rootConfiguration, configurationData, organisationDN, userDN, inheritPrefix);			
		}
		annotateEntriesWith(userSitePart.getRenmeTraData().getNode(), "user-site");		
		HirachicalConfiguration2 hc = new HirachicalConfiguration2(configurationData.getObjectName(), rootConfiguration, sitePart, userPart, userSitePart, ignoreInherit, inheritPrefix);
		if (!ignoreInherit) {
		    // Inherited client hierarchies are attached only when inheritance is not ignored,
		    // matching what was done for the parts above.
		    List<HirachicalConfiguration2> hirarchicalList = extractInherit(rootConfiguration, organisationDN, userDN, inheritPrefix);
		    hc.setInheritedHirachicalConfiguration(hirarchicalList);
		}
		return hc;
	}

	/*
	 * Is associated with getClientConfiguration. Returns a list of hierarchical configurations built from the "inherit" elements.
	 * If the inherit entry has an attribute "type" with value "client" (case-insensitive) the parameter "instance" is used to build a
	 * hirarchical configuration. The result can be used to merge the inherited configuration
	 * into the main configuration.
	 */
	private List<HirachicalConfiguration2> extractInherit(ConfigurationData rootConfiguration, String organisationDN, String userDN, String inheritPrefix) {
		Document xml = rootConfiguration.getRenmeTraData().getDocument();
		List<HirachicalConfiguration2> hirarchicalList = new ArrayList<HirachicalConfiguration2>();
		// Finds inherit elements at any depth in the root document.
		NodeList inherit_list = xml.getElementsByTagName("inherit");
	    int length = inherit_list.getLength();
	    for (int i = 0; i < length; i++) {
	    	Element inherit = (Element)inherit_list.item(i);
	    	String object = inherit.getAttribute("object");
	    	String instance = inherit.getAttribute("instance");
	    	String type = inherit.getAttribute("type");
	    	// DOM getAttribute returns an empty string for a missing attribute, so an inherit
	    	// without an object or instance is skipped.
	    	if (object!=null && object.length()!=0 && instance!=null && instance.length()!=0) {
	    		// Only one placeholder kind is replaced. If ${object} is present, any ${instance}
	    		// stays as it is. Example: instance "${object}-defaults" with a null prefix and
	    		// root object "app" becomes "app-defaults".
	    		if (instance.contains("${object}")) {
		            if (inheritPrefix!=null) {
		                instance = instance.replace("${object}", inheritPrefix);
		            } else {
		                instance = instance.replace("${object}", rootConfiguration.getObjectName());
		            }
		        } else if (instance.contains("${instance}")) {
	                if (inheritPrefix!=null) {
	                    instance = instance.replace("${instance}", inheritPrefix);
	                } else {
	                    instance = instance.replace("${instance}", rootConfiguration.getInstanceName());
	                }
	            }
	    		// Only client-type inherits become hierarchies here. Every other type is ignored
	    		// by this method.
	    		if (type!=null && type.equalsIgnoreCase("client")) {
	    			try {
	    				ConfigurationData obj = new ConfigurationData(object, instance, inheritPrefix, "1");
	    				// Builds the full hierarchy for the inherited instance with the same
	    				// organisation, user and prefix. That call can itself extract further
	    				// inherited hierarchies.
	    				HirachicalConfiguration2 hcfg = getClientConfiguration(obj, organisationDN, userDN, false, inheritPrefix);
						hirarchicalList.add(hcfg);
	    			} catch (Exception e) {
	    				System.out.println("-- Warning --");
	    				System.out.println("Configuration tries to inherit " + instance);
	    				System.out.println("It is not found on the classpath and ignored!");
	    			}
	    		}
	    	}
	    }
	    // the hirarchicalList contains inherited HirachicalConfiguration objects.
	    return hirarchicalList;
	}
	
	/**
	 * Creates a missing site, user or user-site part from the root. The part keeps the DN and LDAP
	 * attributes of the requested data, receives a copy of the root stripped of its
	 * configurationNode children, and takes the root's configuration type. It is written as a
	 * client configuration. The part built here is returned, not the value returned by the write.
	 */
	private ConfigurationData createPartInstance(ConfigurationData root_configuration, ConfigurationData configuration_data, 
		    String organisation_dn, String user_dn, String inheritPrefix) throws ParserConfigurationException, FactoryConfigurationError, 
		    ConfigurationException, SAXException, IOException, NamingException, ConcurrentModificationException, ConfigurationAvailabilityException {
		Configuration copy = createPartCopy(root_configuration.getRenmeTraData(), configuration_data.getInstanceName(), organisation_dn, user_dn);
		ConfigurationData part = new ConfigurationData(configuration_data.getDN(), configuration_data.getLdapAttributes());
		part.setRenmeTraData(copy);
		part.setConfigurationType(root_configuration.getConfigurationType());
		writeClientConfiguration(part, inheritPrefix, false);
		return part;
	}

	/**
	 * The copy keeps the root's other top-level content but none of its configurationNode
	 * children. Nested configurationNode elements under other elements are not touched.
	 */
	private Configuration createPartCopy(Configuration config, String instance_name, String organisation_dn, 
		    String user_dn) throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
	    Configuration copy = createExactCopy(config, instance_name, organisation_dn, user_dn);
	    List<Node> marked_for_remove = new ArrayList<Node>();
		// Matches are collected first and removed afterwards. Removing a node while walking the
		// siblings would break the getNextSibling chain and end the loop early.
		for (Node child = copy.getNode().getFirstChild(); child != null; child = child.getNextSibling()) {			
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("configurationNode")) {				
				marked_for_remove.add(child);
			}			
		}
		for (int i = 0; i < marked_for_remove.size(); i++) {
			marked_for_remove.get(i).getParentNode().removeChild(marked_for_remove.get(i));
		}
		return copy;
    }

	/**
	 * Deep-clones the node and imports it into a brand-new document. The result shares no nodes
	 * with the source document, and edits on either side stay separate.
	 */
	private Configuration createExactCopy(Configuration config, String instance_name, String organisation_dn, 
		    String user_dn) throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
		Node cnode = config.getNode().cloneNode(true);
		Document tmp_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		tmp_doc.appendChild(tmp_doc.importNode(cnode, true));		
		return new Configuration(instance_name, organisation_dn, user_dn, tmp_doc);
    }

	/**
	 * Loads the root part of a client configuration, which is stored with a null organisation and
	 * user. It syncs a differing non-empty reload implementation back to LDAP and resolves
	 * inherits unless they are ignored. When nothing is stored, it creates the root from the
	 * application file, or throws ConfigurationException if the application has no file either.
	 */
	protected ConfigurationData getRootConfiguration(ConfigurationData configurationData, String organisationDN, String userDN, boolean ignoreInherit, String inheritPrefix) 
			throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
	    // The application file's own inherits are left unresolved when ignoreInherit is true.
	    Configuration configuration_object = getObject(configurationData, ignoreInherit, inheritPrefix);
	    try {
			// This is the inherited lookup keyed by instance name. Null organisation and user
			// select the root entry.
			ConfigurationData cfg_data = getClientConfiguration(configurationData.getInstanceName(), null, null);
			// Write the application's reloadImplementation to ldap if it differs from the stored one
		    if (configurationData.getSpiritReloadImplementation()!=null && configurationData.getSpiritReloadImplementation().length()!=0 && !cfg_data.getSpiritReloadImplementation().equals(configurationData.getSpiritReloadImplementation())) {
		    	System.out.println("Write updated Client " + configurationData.getInstanceName() + " reloadImplementation " + configurationData.getSpiritReloadImplementation() + " to ldap " + getLdapConnection().getLdapConfiguration().getHost() + ":" + getLdapConnection().getLdapConfiguration().getPort());
		    	cfg_data.setSpiritReloadImplementation(configurationData.getSpiritReloadImplementation());
		    	writeClientConfiguration(cfg_data, inheritPrefix, false);
		    }
			if (!ignoreInherit) {
			    processInherit(cfg_data.getRenmeTraData(), organisationDN, userDN, inheritPrefix, cfg_data.getSpiritReloadImplementation());
			}
			// The returned root is tagged with the root DN as its organisation in memory, the same
			// way createRootInstance tags a new root.
			cfg_data.getRenmeTraData().setOrganisationDN(getRootDN());
			return cfg_data;
		} catch (ConfigurationAvailabilityException e) {
			// We do not have any configuration in the LDAP thus we use the one from the application initially
			if (configuration_object==null) {
				// In this case object not found
				throw new ConfigurationException("Cannot get Configuration for application " + configurationData.getObjectName());
			}
			return createRootInstance(configurationData, configuration_object, inheritPrefix);			
		}
	}

	/**
	 * Works like the server variant, but writes a client entry and sets no instance ID. The
	 * returned copy has the root DN as organisation and a null user, so it looks the same as a
	 * root read back from LDAP.
	 */
	private ConfigurationData createRootInstance(ConfigurationData configuration_data, Configuration configuration_object, String inheritPrefix) 
			throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, 
				SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		Configuration configuration_copy = createExactCopy(configuration_object, configuration_object.getInstanceName(), configuration_object.getOrganisationDN(), configuration_object.getUserDN());
		configuration_data.setRenmeTraData(configuration_object);
		configuration_data = writeClientConfiguration(configuration_data, inheritPrefix, false);
		configuration_copy.setDN(configuration_data.getDN());
		configuration_copy.setObjectName(configuration_data.getObjectName());
		configuration_copy.setInstanceName(configuration_data.getInstanceName());
		configuration_copy.setOrganisationDN(getRootDN());
		configuration_copy.setUserDN(null);
		configuration_data.setRenmeTraData(configuration_copy);
		return configuration_data;
	}

	/**
	 * Fetches one stored client part and resolves its inherits with no organisation or user and an
	 * empty reload implementation. Naming, configuration and I/O failures are printed, and the
	 * method returns null. ConfigurationAvailabilityException is left to propagate so callers can
	 * create the part.
	 */
	protected ConfigurationData getConfigurationPart(String instanceName, String organisationDN, String userDN, boolean ignoreInherit, String inheritPrefix) 
			throws ConfigurationAvailabilityException, SAXException, ParserConfigurationException, ConcurrentModificationException {
		try {
			ConfigurationData configuration_data = getClientConfiguration(instanceName, organisationDN, userDN);
			if (!ignoreInherit) {
			    processInherit(configuration_data.getRenmeTraData(), null, null, inheritPrefix, "");
			}
			return configuration_data;
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}	

	public ConfigurationData getModuleConfiguration(ConfigurationData configuration_data) 
			throws ConfigurationException, NamingException, IOException, 
				ConcurrentModificationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {		
		return getModuleConfiguration(configuration_data, null);
	}
	
	/**
	 * Loads and merges a stored module instance, then resolves its inherits with no organisation
	 * or user. When the instance is missing, it creates the instance from the application file.
	 * Only the creation path needs the application object to be non-null.
	 */
	public ConfigurationData getModuleConfiguration(ConfigurationData configuration_data, String inheritPrefix) 
			throws ConfigurationException, NamingException, IOException, 
				ConcurrentModificationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		Configuration configuration_object = getObject(configuration_data, inheritPrefix);
		try {
			ConfigurationData local_configuration = getModuleConfiguration(configuration_data.getInstanceName(), configuration_object, inheritPrefix);
			processInherit(local_configuration.getRenmeTraData(), null, null, inheritPrefix, "");
			return local_configuration;
		} catch (ConfigurationAvailabilityException e) {
			if (configuration_object==null) {
				throw new ConfigurationException("Cannot get Configuration for application " + configuration_data.getObjectName());
			}
			return createModuleInstance(configuration_data,  configuration_object, inheritPrefix);
		}
	}

	/**
	 * Works like createServerInstance, but the new entry is written as a module configuration.
	 */
	private ConfigurationData createModuleInstance(ConfigurationData configuration_data, Configuration configuration_object, String inheritPrefix) 
			throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, 
				SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		Configuration configuration_copy = createExactCopy(configuration_object, configuration_object.getInstanceName(), configuration_object.getOrganisationDN(), configuration_object.getUserDN());
		configuration_data.setRenmeTraData(configuration_object);
		configuration_data = writeModuleConfiguration(configuration_data, inheritPrefix, false);
		configuration_copy.setDN(configuration_data.getDN());
		configuration_copy.setObjectName(configuration_data.getObjectName());
		configuration_copy.setInstanceID(configuration_data.getInstanceID());
		configuration_copy.setInstanceName(configuration_data.getInstanceName());
		configuration_data.setRenmeTraData(configuration_copy);
		return configuration_data;
	}

	/**
	 * Merges with the two-argument update, which is given no prior updated flag. The result is
	 * written back only when the merge reports a change.
	 */
	private ConfigurationData getModuleConfiguration(String instance_name, Configuration configuration_object, String inheritPrefix) 
			throws ConfigurationException, ConfigurationAvailabilityException, NamingException, IOException,
				ConcurrentModificationException, SAXException, ParserConfigurationException {
		ConfigurationData configuration_instance = getModuleConfiguration(instance_name);
		Configuration updated_config 
             = merger.update(configuration_instance.getRenmeTraData(), configuration_object);
        if (updated_config.isUpdated()) {
        	System.out.println("Write updated version to ldap");
        	configuration_instance.setRenmeTraData(updated_config);
        	writeModuleConfiguration(configuration_instance, inheritPrefix, false);
        }
		return configuration_instance;
	}
	
	protected Configuration getObject(ConfigurationData configurationData, String inheritPrefix) {
	    return getObject(configurationData, false, inheritPrefix);
	}
	
	/**
	 * Loads the application file with inherits resolved as requested, then runs it through the
	 * data's DefaultConfigurator when there is one. Any exception is printed, and null is
	 * returned. Callers therefore see the same null for a missing file and for a failed load.
	 */
	protected Configuration getObject(ConfigurationData configurationData, boolean ignoreInherit, String inheritPrefix) {
		try {
			Configuration configuration = getObject(configurationData.getObjectName(), ignoreInherit, inheritPrefix, configurationData.getSpiritReloadImplementation());
			if (configuration==null) {
				return null;
			}
			DefaultConfigurator default_configurator = configurationData.getDefaultConfigurator();
			if (default_configurator==null) {
				return configuration;
			}
			return default_configurator.configure(configuration);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected Configuration getObject(String objectName, String inheritPrefix, String reloadImplemantation) {
	    return getObject(objectName, false, inheritPrefix, reloadImplemantation);
	}
	
	/**
	 * Resolves objectName to config/<objectName>.xml, so "mail" becomes config/mail.xml. The
	 * working directory is checked before the classpath, so a file on disk takes precedence.
	 * Object name and instance name are both set to objectName, which is what unprefixed
	 * placeholders resolve to.
	 */
	protected Configuration getObject(String objectName, boolean ignoreInherit, String inheritPrefix, String reloadImplemantation)  {		
		try {
			// Search relative to the working directory
			InputStream in = readConfigurationFromDisc("config/" + objectName + ".xml");
			if (in==null) {
				// Search on the classpath
				in = getInputStream("config/" + objectName + ".xml");
			}
			if (in==null) {
				return null;
			}
			Configuration configuration = new Configuration(objectName, null, null, in);
			configuration.setObjectName(objectName);
			configuration.setInstanceName(objectName);
			if (ignoreInherit) {
				return configuration;
			}
			// Inherits are resolved with no organisation or user, using the prefix and reload
			// implementation the caller passed.
			return processInherit(configuration, null, null, inheritPrefix, reloadImplemantation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private InputStream getInputStream(String path) {
		InputStream in = null;
		// A null class loader means the class came from the bootstrap loader. In that case
		// Class.getResourceAsStream resolves the relative path against this class's package.
		if (ConfigurationClient2.class.getClassLoader()==null) {
			in = ConfigurationClient2.class.getResourceAsStream(path);
		} else {
			in = ConfigurationClient2.class.getClassLoader().getResourceAsStream(path);
			// Falls back to the system class loader when the defining loader does not find the
			// resource.
			if (in==null) {
				in = ClassLoader.getSystemResourceAsStream(path);
			}
		}
		return in;
	}

	/**
	 * Returns null only when FileInputStream reports FileNotFoundException. That exception also
	 * covers directories and files that cannot be read.
	 */
	private InputStream readConfigurationFromDisc(String config_file) {
		File f = new File(config_file);		
		try {
			return new FileInputStream(f);
		} catch(FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Resolves every inherit element of the document in place and returns the same configuration.
	 * An element with object and instance is resolved by type, and one with only an object imports
	 * that object's file. An element with only an actor imports the actor configurations, and any
	 * other element is left alone. Resolution order follows document order.
	 */
	protected Configuration processInherit(Configuration configuration, String organisation_dn, 
			String user_dn, String inheritPrefix, String reloadImplementation) 
			throws NamingException, IOException, ConfigurationException, 
				ConfigurationAvailabilityException, SAXException, ParserConfigurationException, ConcurrentModificationException {
		Document xml = configuration.getDocument();
		NodeList list = xml.getElementsByTagName("inherit");
		int length = list.getLength();
		// The live NodeList is copied before any handler runs, because handlers append imported
		// documents that can contain their own inherit elements. Since the length is fixed here,
		// those newly imported inherits are not visited in this pass.
		List<Element> inheritElements = new ArrayList<Element>();
		for (int i = 0; i < length; i++) {
			inheritElements.add((Element) list.item(i));
		}
		for (int i = 0; i < length; i++) {
		    Element inherit = inheritElements.get(i);
			String object = inherit.getAttribute("object");
	        String instance = inherit.getAttribute("instance");
	        String actor = inherit.getAttribute("actor");
	        String type = inherit.getAttribute("type");
	        if (object!=null && object.length()!=0) {
	            if (instance!=null && instance.length()!=0) {
	                // Placeholders resolve against the prefix, or else against this
	                // configuration's own names. Example: with a null prefix, "${instance}-ext" in
	                // a configuration whose instance name is "shop" becomes "shop-ext".
	                if (instance.contains("${object}")) {
	                    if (inheritPrefix!=null) {
	                        instance = instance.replace("${object}", inheritPrefix);
	                    } else {
	                        instance = instance.replace("${object}", configuration.getObjectName());
	                    }
	                } else if (instance.contains("${instance}")) {
	                    if (inheritPrefix!=null) {
	                        instance = instance.replace("${instance}", inheritPrefix);
	                    } else {
	                        instance = instance.replace("${instance}", configuration.getInstanceName());
	                    }
	                }
	                // Any type other than client or server, including a missing type attribute
	                // (which DOM returns as an empty string), resolves as a module instance.
	                if (type != null) {
	                    if (type.equalsIgnoreCase("client")) {
	                        inheritClientInstance(object, instance, organisation_dn, user_dn, inherit, inheritPrefix, reloadImplementation);
	                    } else if (type.equalsIgnoreCase("server")) {
	                        inheritServerInstance(object, instance, organisation_dn, user_dn, inherit, inheritPrefix, reloadImplementation);
	                    } else {
	                    	// Module instance is default!
	                        inheritModuleInstance(object, instance, inherit, inheritPrefix, reloadImplementation);
	                    }
	                } else {
	                	// Module instance is default!
	                    inheritModuleInstance(object, instance, inherit, inheritPrefix, reloadImplementation);
	                }
	            } else {
	                inheritObject(object, inherit, inheritPrefix, reloadImplementation);
	            }
	        } else if (actor!=null && actor.length()!=0) {
	        	inheritActor(actor, inherit);
	        }
	    }
		return configuration;
	}
			
	/**
	 * Imports the root configuration nodes of another object's application file under the inherit
	 * element. An element that already has children, including whitespace text, is left alone, so
	 * reprocessing a resolved document does not import twice. A missing file leaves the element
	 * unchanged.
	 */
	private Element inheritObject(String object_name, Element inherit, String inheritPrefix, String reloadImplementation) {
		if (object_name == null || object_name.length() == 0) {
			return inherit;
		}
		if (inherit.hasChildNodes()) {
			return inherit;
		}
		Configuration object = getObject(object_name, inheritPrefix, reloadImplementation);
		if (object == null) {
			return inherit;
		}
		Node[] nodes = object.getRootConfigurationNodes();
		for (int i = 0; i < nodes.length; i++) {
			inherit.appendChild(inherit.getOwnerDocument().importNode(nodes[i], true));
		}
		return inherit;
	}
	
	/**
	 * Imports a module instance under the inherit element. A stored instance is merged with the
	 * object's application file and written back if changed. A missing instance is loaded or
	 * created through getModuleConfiguration. The instance's root element is tagged with its DN
	 * and name before a deep copy of it is imported.
	 */
	private Element inheritModuleInstance(String objectName, String instanceName, Element inherit, String inheritPrefix, String reloadImplementation) 
			throws NamingException, IOException, ConfigurationException, 
				SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
		if (instanceName==null || instanceName.length()==0) {
			return inherit;
		}
		ConfigurationData instance;
		try {
			instance = getInstanceConfiguration(instanceName);
			Configuration object = getObject(objectName, inheritPrefix, reloadImplementation);
			// Update configuration with SPIRIT
			Configuration updated 
	            = merger.update(instance.getRenmeTraData(), object);
	        instance.setRenmeTraData(updated);
	        if (updated.isUpdated()) {
	        	write(instance, inheritPrefix, false);
	        }
		} catch (ConfigurationAvailabilityException e) {
			ConfigurationData configuration_data = new ConfigurationData(objectName, instanceName, inheritPrefix, "1");
			instance = getModuleConfiguration(configuration_data, inheritPrefix);
		}
		// If the stored lookup returned null instead of throwing, the same module path is used as
		// for a missing entry.
		if (instance==null) {
			ConfigurationData configuration_data = new ConfigurationData(objectName, instanceName, inheritPrefix, "1");
			instance = getModuleConfiguration(configuration_data, inheritPrefix);
		}
		Element xml = instance.getRenmeTraData().getDocument().getDocumentElement();		
		// These attributes are set on the instance's own document element before the import, so
		// the source document carries them as well.
		xml.setAttribute("dn", instance.getRenmeTraData().getDN());
		xml.setAttribute("name", instance.getInstanceName());
		inherit.appendChild(inherit.getOwnerDocument().importNode(xml, true));
		return inherit;
	}
		
	/**
	 * Resolves a server instance through getServerConfiguration and imports its tagged root
	 * element. Any failure, including a missing instance with no application file, is printed as a
	 * warning and leaves the inherit element unchanged.
	 */
	private Element inheritServerInstance(String objectName, String instanceName, String organisationDN, 
			String userDN, Element inherit, String inheritPrefix, String reloadImplementation) 
			throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, 
				SAXException, ParserConfigurationException, ConcurrentModificationException {
		if (instanceName == null || instanceName.length() == 0) {
			return inherit;
		}
		try {
			ConfigurationData configurationData = new ConfigurationData(objectName, instanceName, inheritPrefix, "1");
			// Unlike the client variant, an empty or null reload implementation is not copied onto
			// the lookup data, so the stored value stays in place.
			if (reloadImplementation != null && reloadImplementation.length() != 0) {
				configurationData.setSpiritReloadImplementation(reloadImplementation);
			}
		    ConfigurationData instance = getServerConfiguration(configurationData, organisationDN, userDN, inheritPrefix);
		    Element xml = instance.getRenmeTraData().getDocument().getDocumentElement();		
		    xml.setAttribute("dn", instance.getRenmeTraData().getDN());
		    xml.setAttribute("name", instance.getInstanceName());		    
		    inherit.appendChild(inherit.getOwnerDocument().importNode(xml, true));
		} catch (Exception e) {
			System.out.println("-- Warning --");
			System.out.println("Configuration tries to inherit ServerInstance " + instanceName);
			System.out.println("It is not found on the classpath and ignored!");
		}
		return inherit;
	}

	/**
	 * Resolves the full client hierarchy for the instance and imports the tagged root element of
	 * its merged configuration. Any failure is printed as a warning and leaves the inherit element
	 * unchanged.
	 */
	private Element inheritClientInstance(String objectName, String instanceName, String organisationDN, 
			String userDN, Element inherit, String inheritPrefix, String reloadImplementation) 
			throws NamingException, ConfigurationException, ConfigurationAvailabilityException, IOException, 
				SAXException, ParserConfigurationException, ConcurrentModificationException {
		if (instanceName==null || instanceName.length()==0) {
			return inherit;
		}
		try {
			ConfigurationData configurationData = new ConfigurationData(objectName, instanceName, inheritPrefix, "1");
			// Set without checking. A null or empty value then never triggers the
			// reload-implementation write in getRootConfiguration.
			configurationData.setSpiritReloadImplementation(reloadImplementation);
    		ConfigurationData instance 
        		= getClientConfiguration(configurationData, organisationDN, userDN, false, inheritPrefix).getMergedConfiguration();
    		Element xml = instance.getRenmeTraData().getDocument().getDocumentElement();		
    		xml.setAttribute("dn", instance.getRenmeTraData().getDN());
    		xml.setAttribute("name", instance.getInstanceName());
    		inherit.appendChild(inherit.getOwnerDocument().importNode(xml, true));
		} catch (Exception e) {
			System.out.println("-- Warning --");
			System.out.println("Configuration tries to inherit ClientInstance " + instanceName);
			System.out.println("It is not found on the classpath and ignored!");
		}
		return inherit;
	}
	
	/**
	 * Appends every configuration returned for the actor, in array order, each tagged with its DN
	 * and name. A missing name or an empty or null result leaves the element unchanged.
	 */
	private Element inheritActor(String actor_name, Element inherit) throws NamingException,
			            					IOException, ConfigurationException, ConfigurationAvailabilityException, 
			            					SAXException, ParserConfigurationException {
		if (actor_name==null || actor_name.length()==0) {
			return inherit;
		}
		ConfigurationData[] actors = getActorConfiguration(actor_name);
		if (actors==null || actors.length==0) {
			return inherit;
		}
		for (int i = 0; i < actors.length; i++) {
			Element xml = actors[i].getRenmeTraData().getDocument().getDocumentElement();		
			xml.setAttribute("dn", actors[i].getRenmeTraData().getDN());
			xml.setAttribute("name", actors[i].getInstanceName());	
			inherit.appendChild(inherit.getOwnerDocument().importNode(xml, true));
		}
		return inherit;
	}
	
	public ConfigurationData writeConfiguration(ConfigurationData configurationData, String inheritPrefix) 
			throws NamingException, IOException, ConcurrentModificationException, 
				ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		return writeConfiguration(configurationData,  inheritPrefix, false);
	}
	
	/**
	 * Data that names its own LDAP configuration is written by a new client over a
	 * SimpleLdapConnection to that server. Otherwise it is written through this client.
	 */
	public ConfigurationData writeConfiguration(ConfigurationData configurationData, String inheritPrefix, 
			boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException, 
				ConfigurationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		if (configurationData.getLdapConfiguration() != null) {
			ConfigurationClient2 remote_client = new ConfigurationClient2(new SimpleLdapConnection(configurationData.getLdapConfiguration()));
			return remote_client.write(configurationData, inheritPrefix, check_concurrency);
		} else {
		    return write(configurationData, inheritPrefix, check_concurrency);
		}		
	}
	
	/**
	 * Data without a DN is new, and is created according to its configuration type. Any type other
	 * than server, client or module returns null. Data with a DN updates its existing entry
	 * through the inherited writer, relative to the root DN. On this path an error from closing
	 * the context does propagate, unlike the read methods.
	 */
	private ConfigurationData write(ConfigurationData configurationData, String inheritPrefix, boolean check_concurrency) 
	    throws NamingException, IOException, ConcurrentModificationException, ConfigurationException, SAXException, 
	    	ParserConfigurationException, ConfigurationAvailabilityException {
	    if (configurationData.getDN() == null || configurationData.getDN().length() == 0) {
	        if (configurationData.getConfigurationType().equals("server")) {
			    return writeServerConfiguration(configurationData,  inheritPrefix, check_concurrency);
			} else if (configurationData.getConfigurationType().equals("client")) {
			    return writeClientConfiguration(configurationData,  inheritPrefix, check_concurrency);
			} else if (configurationData.getConfigurationType().equals("module")) {
			    return writeModuleConfiguration(configurationData,  inheritPrefix, check_concurrency);
			}			
	    } else {
	        LdapContext dctx = null;
    		try {
    			dctx = openConnection();
    			return writeConfiguration(dctx, getRenmeTraRootDN(dctx), configurationData, inheritPrefix, check_concurrency);
    		} finally {
    			if (dctx!=null) {
    				dctx.close();
    			}
    		}
	    }
	    return null;
	}
					
	/**
	 * Removes the root, user and user-site entries of the hierarchy by DN. A part whose DN is null
	 * is skipped.
	 */
	public void removeClientConfiguration(HirachicalConfiguration hirarchicalConfiguration) throws NamingException, IOException {
		removeConfiguration(hirarchicalConfiguration.getRootConfiguration().getDN());
        removeConfiguration(hirarchicalConfiguration.getUserConfiguration().getDN());
        removeConfiguration(hirarchicalConfiguration.getUserSiteConfiguration().getDN());
	}

	/**
	 * Only null is skipped. An empty string is passed on to removeLdapEntry.
	 */
	private void removeConfiguration(String rdn) throws NamingException, IOException {
		if (rdn == null) {
			return;
		}
		removeLdapEntry(rdn);
	}
	
	/**
	 * Recursively tags every entry element below the node with level=annotation. Entry elements
	 * are not descended into. Inherit subtrees are skipped entirely, so imported configurations
	 * keep whatever level they already had. Example: in root > group > entry, annotating with
	 * "site" gives the entry level="site".
	 */
	protected void annotateEntriesWith(Node xml_root, String annotation) {
        for (Node child = xml_root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && !child.getNodeName().equals("inherit")) {
                if (child.getNodeName().equals("entry")) {
                    ((Element)child).setAttribute("level", annotation);
                } else {
                    annotateEntriesWith(child, annotation);
                }
            } 
        } 
    }
	    	
}
