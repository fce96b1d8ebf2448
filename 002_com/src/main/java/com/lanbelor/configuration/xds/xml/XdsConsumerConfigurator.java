/*
 * Builds an XDS consumer configuration and links it to a registry configuration and an XCA
 * initiating gateway configuration. configure resolves the default registry and gateway first, so
 * that their DNs can pre-fill the consumer's default object before ConfigurationManager2 loads the
 * consumer data. Each non-empty reference read back from the consumer becomes a linked object. If
 * it equals the DN just resolved, that object is reused; otherwise it is loaded by DN through the
 * matching child configurator. configureInstance loads the consumer and both references purely by
 * DN, and both paths end with setupInherit.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.configurator.Configurator;
import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XdsConsumerConfigurator extends Configurator<XdsConsumerConfiguration>{
	
	/**
	 * In the connection constructor this manager and both child configurators are built with the
	 * same LdapConnection, so every lookup made here goes through it.
	 */
	private ConfigurationManager2 manager = null;
	private XdsRegistryConfigurator registry_config = null;
	private XcaInitiatingConfigurator initiating_config = null;
	
	public static final String OBJECT = "XdsConsumer";
	public static final String INSTANCE = "Spirit XDS Consumer";
	
	/**
	 * Each helper is built with its no-argument form and the base class gets its implicit default
	 * constructor.
	 */
	public XdsConsumerConfigurator()
	{
		manager = new ConfigurationManager2();
		registry_config = new XdsRegistryConfigurator();
		initiating_config = new XcaInitiatingConfigurator();
	}
	
	public XdsConsumerConfigurator(LdapConnection connection)
	{
		// Java requires the superclass call first; the helpers below then receive the same
		// connection.
		super(connection);
		manager = new ConfigurationManager2(connection);
		registry_config = new XdsRegistryConfigurator(connection);
		initiating_config = new XcaInitiatingConfigurator(connection);
	}
	
	public XdsConsumerConfiguration configure() throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		// Uses the fixed instance name INSTANCE as the consumer to load.
		return configure(INSTANCE);
	}
	
	/**
	 * The registry and gateway must be configured before the consumer, because their DNs become
	 * the default reference values and are later compared against what the consumer actually
	 * holds.
	 */
	public XdsConsumerConfiguration configure(String consumer_instance_name) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		//Configure registry
		XdsRegistryConfiguration registry = registry_config.configure();
		String registry_dn = registry.getDN();
		
		//Configure XCA initiating gateway
		XcaInitiatingConfiguration initiating = initiating_config.configure();
		String initiating_dn = initiating.getDN();
		
		//Configure XDS Consumer
		ConfigurationData configuration_data = new ConfigurationData(OBJECT, consumer_instance_name, "1", (getDefaultConfigurator() != null ? getDefaultConfigurator() : new XdsDefaultConsumer(registry_dn, initiating_dn)));
		XdsConsumerConfiguration consumer = new XdsConsumerConfiguration(manager.getClientConfiguration(configuration_data).getRenmeTraData());
		
		//Set up registry reference, either to the one above or to one from LDAP
		if(consumer.getXdsRegistryReference().length() != 0){
			// Reusing the object resolved above saves a second lookup. For example, if the
			// consumer still holds the default registry DN it gets exactly that registry instance,
			// while any other DN triggers configureInstance.
			if(consumer.getXdsRegistryReference().equals(registry_dn)){
				consumer.setXdsRegistryConfiguration(registry);
			}else{
				consumer.setXdsRegistryConfiguration(registry_config.configureInstance(consumer.getXdsRegistryReference()));
			}
		}
		
		//Set up initiating gateway reference, either to the one above or to one from LDAP
		if(consumer.getXcaInitiatingGatewayReference().length() != 0){
			if(consumer.getXcaInitiatingGatewayReference().equals(initiating_dn)){
				consumer.setXcaInitiatingConfiguration(initiating);
			}else{
				consumer.setXcaInitiatingConfiguration(initiating_config.configureInstance(consumer.getXcaInitiatingGatewayReference()));
			}
		}
		
		// Runs only after both references are attached, so it sees the final linked objects.
		setupInherit(consumer);
		return consumer;
	}

	public XdsConsumerConfiguration[] configureInstances(String instance_name) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException 
	{
		return null;
	}
	
	public XdsConsumerConfiguration configureInstance(String dn) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException 
	{
		// Loads by DN with the OBJECT type and uses no default configurator, so nothing is
		// pre-filled and references are always resolved by DN.
		XdsConsumerConfiguration consumer = new XdsConsumerConfiguration(manager.getConfiguration(dn, OBJECT).getRenmeTraData());
		
		//Set up registry reference, either null or from its dn
		if(consumer.getXdsRegistryReference().length() != 0){
			consumer.setXdsRegistryConfiguration(registry_config.configureInstance(consumer.getXdsRegistryReference()));
		}
		
		//Set up initiating gateway reference, either null or from its dn
		if(consumer.getXcaInitiatingGatewayReference().length() != 0){
			consumer.setXcaInitiatingConfiguration(initiating_config.configureInstance(consumer.getXcaInitiatingGatewayReference()));
		}
		
		setupInherit(consumer);
		return consumer;
	}
	
	/**
	 * Writes the two given DNs into the consumer's default object, under the General section of
	 * XDS Consumer.
	 */
	class XdsDefaultConsumer implements DefaultConfigurator
	{

		private String registry_dn = null;
		private String repository_dn = null;
		
		public XdsDefaultConsumer(String registry_dn, String repository_dn)
		{
			this.registry_dn = registry_dn;
			// The second argument is kept in repository_dn, but configure writes it to the XCA
			// Initiating Gateway element.
			this.repository_dn = repository_dn;
		}
		
		public Configuration configure(Configuration default_object) throws ConfigurationException 
		{
			default_object.getConfigElementContainingKey(new String[]{"XDS Consumer", "General", "XDS Registry"}, "XDS Registry").setValue(registry_dn);
			default_object.getConfigElementContainingKey(new String[]{"XDS Consumer", "General", "XCA Initiating Gateway"}, "XCA Initiating Gateway").setValue(repository_dn);
			return default_object;
		}
		
	}
	
}
