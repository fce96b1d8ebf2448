package com.lanbelor.configuration.manager;

import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.client.ConfigurationClient2;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.xds.codes.cfg.ACFG;
import com.lanbelor.xds.codes.cfg.SCFGAccess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;


/**
 * <code>ConfigurationManager2</code> provides access to the server and client
 * configurations.
 */
public class ConfigurationManager2 extends ConfigurationClient2 {

	private static final long serialVersionUID = -8041928449626171124L;

	/**
     * Creates a new ConfigurationManager2 object with default connection module.
     */
    public ConfigurationManager2() {}

    /**
     * Creates a new ConfigurationManager2 object with the passed connection module.
     * @param connection The defined LdapConnection.
     */
    public ConfigurationManager2(LdapConnection connection) {
	super(connection);
    }

	public ConfigurationData getServerConfiguration(ConfigurationData configurationData)
		throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, SAXException, ParserConfigurationException, ConcurrentModificationException {
		// configurationData must not be null. Its own inherit prefix is passed, with null
		// organisation and user.
		return getServerConfiguration(configurationData, null, null, configurationData.getInheritPrefix());
	}

    /**
     * Returns the single ConfigurationData for the specified configuration data
     * @param configurationData
     * @throws ConcurrentModificationException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws ConfigurationAvailabilityException
     * @throws IOException
     * @throws NamingException
     * @throws ConfigurationException
     * @return ConfigurationData
     */
    public ConfigurationData getSingleInstanceConfig(ConfigurationData configurationData)
	throws NamingException, IOException, ConfigurationException, ConfigurationAvailabilityException, SAXException, ParserConfigurationException, ConcurrentModificationException {
	// Filtered, so only instances that have an ACFG reporting isRunning count. No instance gives
	// null, and several give a ConfigurationException listing each DN and instance name.
	List<ConfigurationData> cfgs = getServerConfiguration(configurationData, true);
	// verify if more than one ConfigurationData is found
	if (cfgs.size() == 0) {
	    return null;
	}
	else if (cfgs.size() > 1) {
		String instances = "found multiple ConfigurationData \n";
		for (int i=0; i<cfgs.size();i++) {
			instances += " instance '"+ i +"', DN :"+ cfgs.get(i).getDN() +", InstanceName :"+ cfgs.get(i).getInstanceName() +"\n";
		}
	    throw new ConfigurationException("multiple configurations found for getSingleInstanceConfig " + instances);
	}
	else {
	    return cfgs.get(0);
	}
    }

    /**
     * Returns for the specified configuration data the List<ConfigurationData>
     * @param configuration_data
     * @param filterService
     * @throws ConcurrentModificationException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws ConfigurationAvailabilityException
     * @throws IOException
     * @throws NamingException
     * @throws ConfigurationException
     * @return List<ConfigurationData>
     */
    public List<ConfigurationData> getServerConfiguration(
			ConfigurationData configuration_data, boolean filterService)
			throws NamingException,
			       IOException,
			       ConfigurationException, 
			       ConfigurationAvailabilityException,
			       SAXException,
				   ParserConfigurationException,	
				   ConcurrentModificationException {
		
		List<ConfigurationData> configurations = getMultiServerConfiguration(configuration_data, null, null, null);

		// do not perform the filter
		if (!filterService) {
			return configurations;
		}
		
		// perform the filter on services
		List<ConfigurationData> cdList = new ArrayList<ConfigurationData>();
		ACFG cfg;
		// One failing ACFG lookup aborts the whole call, wrapped in ConfigurationException, rather
		// than skipping that instance. Kept entries are the same objects as in the fetched list,
		// now with their ACFG set.
		for (ConfigurationData configuration:configurations) {
			try {
				cfg = SCFGAccess.instance().getCfg(configuration.getObjectName(),configuration.getInstanceName());
			}catch(Exception e) {
				e.printStackTrace();
				throw new ConfigurationException(e);
			}
			if ( cfg != null && cfg.value("isRunning",true) ){
				configuration.setACFG(cfg);
				cdList.add(configuration);
			} 
			else {
				// Dropped instances are reported only on standard output.
				System.out.println("Do not start " + configuration.getInstanceName());
			}
		}
		return cdList;
	}

	/**
	 * Returns the ConfigurationData with name configuration_data
	 * @param configuration_data
	 * @return ConfigurationData
     * @throws ConcurrentModificationException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws ConfigurationAvailabilityException
     * @throws IOException
     * @throws NamingException
     * @throws ConfigurationException
	 */
	public ConfigurationData getClientConfiguration(ConfigurationData configuration_data)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		return getClientConfiguration(configuration_data, false);
	}

	public ConfigurationData getClientConfiguration(ConfigurationData configuration_data, boolean ignoreInherit)
	throws ConfigurationException, NamingException, IOException, ConcurrentModificationException, SAXException, ParserConfigurationException, ConfigurationAvailabilityException {
		// Only the merged view is returned. The one-argument overload passes ignoreInherit as
		// false.
		return getClientConfiguration(configuration_data, null, null, ignoreInherit).getMergedConfiguration();
	}
}
