/*
 * Stand-in for the maker's svs library (not served by any registry): reads SVS consumer configurations from the
 * directory as the other configurators do.
 */
package com.lanbelor.svs.configuration;

import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.configurator.BaseConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SvsConsumerConfigurator extends BaseConfigurator<SvsConsumerConfiguration> {
	public static final String OBJECT = "SvsConsumer";
	public static final String INSTANCE = "Spirit SVS Consumer";

	private final ConfigurationManager2 manager;

	public SvsConsumerConfigurator() {
		manager = new ConfigurationManager2();
	}

	public SvsConsumerConfigurator(LdapConnection connection) {
		manager = new ConfigurationManager2(connection);
	}

	@Override
	public SvsConsumerConfiguration configure() throws NamingException, ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
		return configure(INSTANCE);
	}

	@Override
	public SvsConsumerConfiguration configure(String instance_name) throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
		return new SvsConsumerConfiguration(manager.getModuleConfiguration(new ConfigurationData(OBJECT, instance_name, "1")).getRenmeTraData());
	}

	@Override
	public SvsConsumerConfiguration[] configureInstances(String instance_name) {
		return null;
	}

	@Override
	public SvsConsumerConfiguration configureInstance(String dn) throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
		return new SvsConsumerConfiguration(manager.getConfiguration(dn, OBJECT).getRenmeTraData());
	}
}
