/*
 * Builds HL7SocketNetworkConfiguration objects through ConfigurationManager2, by instance name or
 * by DN. Name lookups send the object type, the name, the string "1" and a default filler in
 * ConfigurationData; the filler is the caller's DefaultConfigurator if one is set, else the inner
 * class that writes this host's name and port 2399. Unlike the audit repository configurator,
 * results are returned without setupInherit, since this class extends BaseConfigurator directly.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.impl.HL7SocketNetworkConfiguration;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class HL7SocketNetworkConfigurator
	extends BaseConfigurator<HL7SocketNetworkConfiguration>
{
	/**
	 * Built in each constructor, with or without the given LDAP connection.
	 */
	private ConfigurationManager2 manager = null;
	
	/**
	 * Object type passed to the manager for both kinds of lookup.
	 */
	public final static String OBJECT = "HL7SocketNetwork";
	/**
	 * Default instance name used by configure().
	 */
	public final static String INSTANCE = "Spirit HL7 Socket";
			
	public HL7SocketNetworkConfigurator()
	{
		manager = new ConfigurationManager2();
	}
	
	public HL7SocketNetworkConfigurator(LdapConnection connection)
	{
		manager = new ConfigurationManager2(connection);
	}
	
	public HL7SocketNetworkConfiguration configure()
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException
	{
		return configure(INSTANCE);
	}
	
	public HL7SocketNetworkConfiguration configure(String instance_name)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException
	{
		// A default configurator set through setDefaultConfigurator replaces
		// DefaultHL7SocketNetwork entirely; the two are not merged.
		ConfigurationData configuration_data = new ConfigurationData(OBJECT,instance_name,"1",
				(getDefaultConfigurator()!=null)?getDefaultConfigurator():new DefaultHL7SocketNetwork());
		return new HL7SocketNetworkConfiguration(manager.getModuleConfiguration(configuration_data).getRenmeTraData());
	}
	
	public HL7SocketNetworkConfiguration[] configureInstances(String instance_name)
			throws NamingException,
					ConfigurationException,
					IOException,
					SAXException,
					ParserConfigurationException,
					ConcurrentModificationException,
					ConfigurationAvailabilityException
	{
		return null;
	}
			
	/**
	 * Configurator.setupInherit calls this with an object's socket reference string as the DN.
	 */
	public HL7SocketNetworkConfiguration configureInstance(String dn)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException
	{
		return new HL7SocketNetworkConfiguration(manager.getConfiguration(dn,OBJECT).getRenmeTraData());
	}
			
	/**
	 * Default filler for the HL7 V2 Socket section: the host name from getHostName, which falls
	 * back to "localhost", and port 2399.
	 */
	class DefaultHL7SocketNetwork
		implements DefaultConfigurator
	{
		public DefaultHL7SocketNetwork()
		{
		}
		
		public Configuration configure(Configuration default_object)
			throws ConfigurationException
		{
			default_object.getConfigElementContainingKey(
					new String[]{"HL7 V2 Socket","HL7 V2 Socket"},"Hostname").setValue(getHostName());
			default_object.getConfigElementContainingKey(
					new String[]{"HL7 V2 Socket","HL7 V2 Socket"},"Port").setValue("2399");
			return default_object;
		}
	}
}
