package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.base.impl.LoggingConfiguration;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Module configurator: logging
 * 
 */
public class LoggingConfigurator extends BaseConfigurator<LoggingConfiguration> {

	/**
	 * Set by each constructor. Only configureInstance reads it, because the name-based overloads
	 * return null without touching it.
	 */
	private ConfigurationManager2 manager = null;

	/**
	 * Object type passed to the manager with the distinguished name in configureInstance.
	 */
	public static final String OBJECT = "Logging";
	/**
	 * Default instance name that configure() hands to configure(String). That overload returns
	 * null, so configure() returns null as well.
	 */
	public static final String INSTANCE = "Spirit Logging";

	public LoggingConfigurator() {
		this.manager = new ConfigurationManager2();
	}

	/**
	 * Constructor
	 * 
	 * @param connection
	 */
	public LoggingConfigurator(LdapConnection connection) {
		// The given connection goes to the manager. The no-argument constructor builds the manager
		// with no connection argument instead.
		this.manager = new ConfigurationManager2(connection);
	}
	/**
	 * Get default object configuration
	 * 
	 * @return LoggingConfiguration
	 * @throws NamingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ConfigurationException
	 * @throws ConcurrentModificationException
	 * @throws ConfigurationAvailabilityException 
	 */
	@Override
	public LoggingConfiguration configure() throws NamingException,
			ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
		// Delegates to configure(String), which always returns null. So callers asking for the
		// default logging configuration get null here.
		return configure(INSTANCE);
	}

	/**
	 * Get object configuration by instance name (not supported, always null)
	 * 
	 * @return null
	 * @throws NamingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ConfigurationException
	 * @throws ConcurrentModificationException
	 * @throws ConfigurationAvailabilityException 
	 */
	@Override
	public LoggingConfiguration configure(String instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		return null;
	}
	

	/**
	 * Get object instances configuration list (not supported, always null)
	 * 
	 * @return null
	 * @throws NamingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ConfigurationException
	 * @throws ConcurrentModificationException
	 * @throws ConfigurationAvailabilityException
	 */
	@Override
	public LoggingConfiguration[] configureInstances(String instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		return null;
	}

	
	/**
	 * Set object configuration from specific Configuration instance
	 * 
	 * @param configuration
	 * @return Logging
	 * @throws ConcurrentModificationException 
	 * @throws NamingException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ConfigurationException 
	 * @throws ConfigurationAvailabilityException
	 */
	public Logging configure(Configuration configuration)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException,
			ConfigurationAvailabilityException {
		// Builds directly from the supplied Configuration, with no manager lookup. Unlike
		// configure(), this overload returns a new object.
		return new LoggingConfiguration(configuration);
	}
	/**
	 * Get object configuration by instance distinguished name
	 * @param dn
	 * @return LoggingConfiguration
	 * @throws ConfigurationAvailabilityException
	 * @throws ConcurrentModificationException
	 * @throws NamingException
	 * @throws ConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	@Override
	public LoggingConfiguration configureInstance(String dn)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		// Fetches the entry by distinguished name and the logging object type. Every exception
		// from the manager propagates unchanged to the caller.
		return new LoggingConfiguration(manager
				.getConfiguration(dn, OBJECT).getRenmeTraData());
	}
	
}
