package com.lanbelor.configuration.manager;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.HirachicalConfiguration;
import com.lanbelor.configuration.client.ConfigurationClient;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Caches configurations fetched through ConfigurationClient in one Hashtable, shared by module,
 * AE, device, network AE and connection lookups. The get methods read the cache first. The reload
 * methods always fetch and then overwrite the cached entry.
 */
public class ConfigurationManager extends ConfigurationClient {

    /**
    * Creates a new ConfigurationManager object with default connection module.
    */
    public ConfigurationManager() {}

    /**
    * Creates a new ConfigurationManager object with the passed connection module.
    * @param connection The defined LdapConnection.
    */
    public ConfigurationManager(LdapConnection connection) {
	super(connection);
    }

    // cache the Configuration data of the current server instance
    private Hashtable<String, Configuration> config_map = new Hashtable<String, Configuration>();

    // stores the configuration with the given key
    // the key is created from the module_name, user_dn and organisation_dn
    // in the following form module_name[.organisation_dn][.user_dn]
    // this method is thread safe
    /**
    * Stores the configuration object in the intern cache map. The method is thread safe.
    * @param module_name The module name.
    * @param organisation_dn The organisation mapping. Normally, site name of the device.
    * @param user_dn The user mapping. Normally, the responsible user of the device.
    * @param configuration The configuration object where the module was mapped into.
    */
    public synchronized void setConfigurationFor(String module_name, String organisation_dn,
						 String user_dn, Configuration configuration) {
	// Keys are module, module.org, module.user or module.org.user. An organisation-only entry and
	// a user-only entry with the same text share a key: ("viewer","siteA",null) and
	// ("viewer",null,"siteA") both store under "viewer.siteA", and the later one replaces the
	// earlier. Hashtable rejects null keys and values, so a null configuration throws
	// NullPointerException. So does a null module_name when both dns are null.
	if (organisation_dn == null && user_dn == null) {
	    config_map.put(module_name, configuration);
	}
	else if (user_dn == null) {
	    config_map.put(module_name+"."+organisation_dn, configuration);
	}
	else if (organisation_dn == null) {
	    config_map.put(module_name+"."+user_dn, configuration);
	}
	else {
	    config_map.put(module_name+"."+organisation_dn+"."+user_dn, configuration);
	}
    }

    // returns the stored configuration with the given key
    // the key is created from the module_name, user_dn and organisation_dn
    // in the following form module_name[.organisation_dn][.user_dn]
    private Configuration getCachedConfigurationFor(String module_name, String organisation_dn,
						   String user_dn) {
	// Must build keys exactly as setConfigurationFor does, so change both together. This method is
	// not synchronized, but each Hashtable get is synchronized by itself.
	if (organisation_dn == null && user_dn == null) {
	    return config_map.get(module_name);
	}
	else if (user_dn == null) {
	    return config_map.get(module_name+"."+organisation_dn);
	}
	else if (organisation_dn == null) {
	    return config_map.get(module_name+"."+user_dn);
	}

	return config_map.get(module_name+"."+organisation_dn+"."+user_dn);
    }

    /**
    * Writes the configuration-data to the ldap-directory.
    * @param check_concurrency indicates if is check for concurrency-modifications accessed.
    */
    public void writeAllConfiguration(boolean check_concurrency)
	throws NamingException, IOException, ConcurrentModificationException, ConfigurationException {
 	// Hashtable enumerations are not fail-fast, so entries stored during the loop may or may not
 	// be written. The first exception ends the loop and leaves the remaining entries unwritten.
 	Enumeration<Configuration> configurations = config_map.elements();
	while (configurations.hasMoreElements()) {
	    writeConfiguration(configurations.nextElement(), check_concurrency);
	}
    }

    // public methods

    /**
    * Returns the configuration module for the specified
    * settings
    *
    * @param module_name The module name.
    * @return The configuration object for the module-name
    */
    public Configuration getConfigurationFor(String module_name)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	return getConfigurationFor(module_name, null, null);
    }

    /**
    * Returns the configuration module for the specified
    * module-name and user.
    *
    * @param module_name The module name.
    * @param user_dn The user mapping. Normally, the user which uses this module.
    * @return The configuration object for the module-name and user.
    */
    public Configuration getConfigurationFor(String module_name, String user_dn)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	return getConfigurationFor(module_name, null, user_dn);
    }

    /**
    * Returns the configuration module for the specified
    * module-name or user.
    *
    * @param module_name The module name.
    * @param organisation_dn The organisation mapping. Normally, site name of the device.
    * @param user_dn The user mapping. Normally, the user which uses this module.
    * @return The configuration object for the module-name or user.
    */
    public Configuration getConfigurationFor(String module_name, String organisation_dn, String user_dn)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// A cached entry is returned as is, even if the directory has changed since. Use
	// reloadConfigurationFor to refresh it.
	Configuration configuration = getCachedConfigurationFor(module_name, organisation_dn, user_dn);
	if (configuration == null) {
	    configuration = loadConfiguration(module_name, organisation_dn, user_dn);
	}
	return configuration;
    }

    /**
    * Returns the configuration module for the specified
    * settings
    *
    * @param module_name The module name.
    * @return The configuration object for the module-name
    */
    public Configuration reloadConfigurationFor(String module_name)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	return reloadConfigurationFor(module_name, null, null);
    }

    /**
    * Returns the configuration module for the specified
    * module-name and user.
    *
    * @param module_name The module name.
    * @param user_dn The user mapping. Normally, the user which uses this module.
    * @return The configuration object for the module-name and user.
    */
    public Configuration reloadConfigurationFor(String module_name, String user_dn)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	return reloadConfigurationFor(module_name, null, user_dn);
    }

    /**
    * Returns the configuration module for the specified
    * module-name or user.
    *
    * @param module_name The module name.
    * @param organisation_dn The organisation mapping. Normally, site name of the device.
    * @param user_dn The user mapping. Normally, the user which uses this module.
    * @return The configuration object for the module-name or user.
    */
    public Configuration reloadConfigurationFor(String module_name, String organisation_dn, String user_dn)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// Skips the cache lookup but still replaces the cached entry with the fresh result.
	return loadConfiguration(module_name, organisation_dn, user_dn);
    }

    /**
     * Returns the hirachical configuration for the specified
     * settings with configuration cascading support.
     *
     * @param module_name The module name.
     * @param organisation_dn The organisation mapping. Normally, site name of the device.
     * @param user_dn The user mapping. Normally, the user which uses this module.
     * @return The configuration object for the module-name and organisation.
     * @throws ConfigurationAvailabilityException
     * @throws ConfigurationException
     * @throws IOException
     * @throws NamingException
     * @throws ParserConfigurationException
     * @throws FactoryConfigurationError
     */
    public HirachicalConfiguration reloadHirachicalConfigurationFor(String update_with, String module_name,
	String organisation_dn, String user_dn)
	throws NamingException, ConfigurationException, ConfigurationAvailabilityException,
	       IOException, ParserConfigurationException, FactoryConfigurationError,
	       ConcurrentModificationException {
	// get the root configuration
	Configuration root_configuration = getRootConfiguration(module_name);

	// get the site specific configuration
	Configuration site_part = null;
	// A part that is not available is replaced by an in-memory copy of the root, stripped of its
	// configurationNode children and bound to that part's organisation and user. Nothing here
	// writes the copy or caches any of the four parts.
	try {
	    site_part = getConfigurationPart(module_name, organisation_dn, null);
	} catch (ConfigurationAvailabilityException e) {
	    site_part = createCopy(root_configuration, module_name, organisation_dn, null);
	}

	// get the user specific configuration
	Configuration user_part = null;
	try {
	    user_part = getConfigurationPart(module_name, null, user_dn);
	} catch (ConfigurationAvailabilityException e) {
	    user_part = createCopy(root_configuration, module_name, null, user_dn);
	}

	// get the user and site specific configuration
	Configuration user_site_part = null;
	try {
	    user_site_part = getConfigurationPart(module_name, organisation_dn, user_dn);
	} catch (ConfigurationAvailabilityException e) {
	    user_site_part = createCopy(root_configuration, module_name, organisation_dn, user_dn);
	}

	return new HirachicalConfiguration(update_with,
					   root_configuration,
					   site_part,
					   user_part,
					   user_site_part);
    }

    // remove the configuration of the hirachical configuration tree
    public void removeHirachicalConfiguration(HirachicalConfiguration hirachical_configuration)
	throws NamingException, IOException {
	// Removes from the directory in the order root, site, user, user-site. An exception stops the
	// remaining removals. The cache is not touched, so the get methods can still return the
	// removed configurations.
	removeConfiguration(hirachical_configuration.getRootConfiguration().getDN());
	removeConfiguration(hirachical_configuration.getSiteConfiguration().getDN());
	removeConfiguration(hirachical_configuration.getUserConfiguration().getDN());
	removeConfiguration(hirachical_configuration.getUserSiteConfiguration().getDN());
    }

    // create a copy from Configuration config
    private Configuration createCopy(Configuration config, String module_name,
				     String organisation_dn, String user_dn)
	throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {

	// The clone still belongs to the source document. importNode makes a node owned by tmp_doc,
	// because appending a node from another document throws a DOMException.
	Node cnode = config.getNode().cloneNode(true);
	Document tmp_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	tmp_doc.appendChild(tmp_doc.importNode(cnode, true));
	Configuration copy = new Configuration(module_name, organisation_dn, user_dn, tmp_doc);

	// remove the ConfigurationNodes of the copied configuration
	List<Node> marked_for_remove = new ArrayList<Node>();
	// Only direct element children named configurationNode are dropped; deeper ones stay. They are
	// collected first because removing a node during the sibling walk clears its next sibling and
	// would end the loop early.
	for (Node child = copy.getNode().getFirstChild(); child != null;
	     child = child.getNextSibling()) {
	    if (child.getNodeType() == Node.ELEMENT_NODE) {
		if (child.getNodeName().equals("configurationNode")) {
		    marked_for_remove.add(child);
		}
	    }
	}

	for (int i = 0; i < marked_for_remove.size(); i++) {
	    marked_for_remove.get(i).getParentNode().removeChild(marked_for_remove.get(i));
	}

	return copy;
    }


    /**
     * Returns the configuration module for the specified
     * ae_title. Return a cached Configuration, if the AE_title is cached
     *
     * @param ae_title The called AE-title from a sending SCU.
     * @return The configuration object for the AE-title.
     */
    public Configuration getAdditionalAEConfigurationFor(String ae_title)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// The AE title alone is the key, in the same map as module names. An AE title equal to a
	// module name therefore reads that module's entry.
	Configuration configuration = getCachedConfigurationFor(ae_title, null, null);

	if (configuration == null) {
	    configuration = loadAdditionalAEConfiguration(ae_title);
	}

	return configuration;
    }

    /**
     * Returns the configuration module for the specified
     * ae_title without reading it from the cache.
     *
     * @param ae_title The called AE-title from a sending SCU.
     * @return The configuration object for the AE-title.
     */
    public Configuration reloadAdditionalAEConfigurationFor(String ae_title)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	return loadAdditionalAEConfiguration(ae_title);
    }

    /**
     * Returns the configuration module for the specified
     * device and IP address.
     * Return a cached Configuration, if the IP address is cached.
     *
     * @param device The device name.
     * @param host The IP address.
     * @return The configuration module for the specified device.
     */
    public Configuration getAdditionalDeviceConfigurationFor(String device, String host)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	Configuration configuration = null;

	// The key is the device for a null host, else device_host; device "ct1" with host "h1" gives
	// "ct1_h1". It must match the key stored by loadAdditionalDeviceConfiguration.
	if (host == null) {
	    configuration = getCachedConfigurationFor(device, null, null);
	}
	else {
	    configuration = getCachedConfigurationFor(device+"_"+host, null, null);
	}

	if (configuration == null) {
	    configuration = loadAdditionalDeviceConfiguration(device, host);
	}

	return configuration;
    }

    /**
     * Returns the configuration module for the specified
     * device and host without reading it from the cache.
     *
     * @param device The device name.
     * @param host The IP address.
     * @return The configuration module for the specified device.
     */
    public Configuration reloadAdditionalDeviceConfigurationFor(String device, String host)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	return loadAdditionalDeviceConfiguration(device, host);
    }

    /**
     * Returns the AE configuration module for the specified
     * ae_title where the AE will be used for the given Network_Channel.
     * Return a cached Configuration, if the AE title is cached.
     *
     * @param device The device name.
     * @param ae_title The AE title of the AE.
     * @return The configuration module for the specified AE.
     */
    public Configuration getAdditionalNetworkAEConfigurationFor(String device, String ae_title)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// The key device_AE_title must match the one in loadAdditionalNetworkAEConfiguration. The map
	// is read directly, so the dotted key scheme of getCachedConfigurationFor does not apply.
	if (config_map.get(device+"_AE_"+ae_title) != null) {
	    return config_map.get(device+"_AE_"+ae_title);
	}
	else {
	    return loadAdditionalNetworkAEConfiguration(device, ae_title);
	}
    }

    /**
     * Returns the AE configuration module for the specified
     * ae_title where the AE will be used for the given Network_Channel.
     * Force to reload it from the LDAP server (No check in cache is done).
     *
     * @param device The device name.
     * @param ae_title The AE title of the AE.
     * @return The configuration module for the specified AE.
     */
    public Configuration reloadAdditionalNetworkAEConfigurationFor(String device, String ae_title)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	return loadAdditionalNetworkAEConfiguration(device, ae_title);
    }

    /**
     * Returns the connection configuration module for the specified
     * connection_name where the Connection will be used for the given Network Channel.
     * Return a cached Configuration, if the connection name is cached.
     *
     * @param device The device name.
     * @param connection The Connection name.
     * @return The configuration module for the specified connection.
     */
    public Configuration getAdditionalConnectionConfigurationFor(String device, String connection)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// The key device_NC_connection must match the one in loadAdditionalConnectionConfiguration.
	// Like the network AE lookup, it bypasses the dotted key scheme.
	if (config_map.get(device+"_NC_"+connection) != null) {
	    return config_map.get(device+"_NC_"+connection);
	}
	else {
	    return loadAdditionalConnectionConfiguration(device, connection);
	}
    }

    /**
     * Returns the connection configuration module for the specified
     * connection_name where the Connection will be used for the given Network Channel.
     * Force to reload it from the LDAP server (No check in cache is done).
     *
     * @param device The device name.
     * @param connection The Connection name.
     * @return The configuration module for the specified connection.
     */
    public Configuration reloadAdditionalConnectionConfigurationFor(String device, String connection)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	return loadAdditionalConnectionConfiguration(device, connection);
    }


    // private methods

    private Configuration loadConfiguration(String module_name, String organisation_dn, String user_dn)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// A null result would make the Hashtable put in setConfigurationFor throw
	// NullPointerException, so this method never returns null.
	Configuration configuration = getConfiguration(module_name, organisation_dn, user_dn);

	// store the configuration
	setConfigurationFor(module_name, organisation_dn, user_dn, configuration);

	return configuration;
    }

    // load the configuration for the given AE-title
    private Configuration loadAdditionalAEConfiguration(String ae_title)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// get the configuration for the AE-title
	Configuration device_config = getAdditionalAEConfiguration(ae_title);

	setConfigurationFor(ae_title, null, null, device_config);
	return device_config;
    }

    // load the configuration for the given device name
    private Configuration loadAdditionalDeviceConfiguration(String device, String host)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// get the configuration for the device and host
	Configuration device_config = getAdditionalDeviceConfiguration(device, host);

	// Same key rule as getAdditionalDeviceConfigurationFor; if the two differ, every lookup misses
	// the cache.
	if (host != null) {
	    setConfigurationFor(device+"_"+host, null, null, device_config);
	}
	else {
	    setConfigurationFor(device, null, null, device_config);
	}
	return device_config;
    }

    // load the network AE configuration for the given device and AE-title
    private Configuration loadAdditionalNetworkAEConfiguration(String device, String ae_title)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// get the configuration of the AE
	Configuration ae_config = getAdditionalNetworkAEConfiguration(device, ae_title);

	setConfigurationFor(device+"_AE_"+ae_title, null, null, ae_config);
	return ae_config;
    }

    // load the connection configuration for the given device and connection
    private Configuration loadAdditionalConnectionConfiguration(String device, String connection)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException {
	// get the configuration of the connection
	Configuration connect_config = getAdditionalConnectionConfiguration(device, connection);

	setConfigurationFor(device+"_NC_"+connection, null, null, connect_config);
	return connect_config;
    }

}
