/*
 * Resolves XDS domain configurations and links each one to an SVS consumer configuration.
 * configure resolves the default SVS consumer first, so that its DN can be written into the
 * domain's default object, and then loads the domain through getModuleConfiguration.
 * configureInstance loads a domain by DN and resolves its SVS reference by DN as well. In both
 * paths a non-empty reference becomes the domain's SVS consumer configuration, which
 * XdsDomainConfiguration later uses to fetch value sets.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.configurator.BaseConfigurator;
import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.svs.configuration.SvsConsumerConfiguration;
import com.lanbelor.svs.configuration.SvsConsumerConfigurator;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XdsDomainConfigurator extends BaseConfigurator<XdsDomainConfiguration>{
	
	/**
	 * Built with the same connection as svs_config when the connection constructor is used.
	 */
	private ConfigurationManager2 manager = null;
	private SvsConsumerConfigurator svs_config = null;
	
	public static final String OBJECT = "XdsDomain";
	public static final String INSTANCE = "Spirit XDS Domain";
	
	public XdsDomainConfigurator()
	{
		manager = new ConfigurationManager2();
		svs_config = new SvsConsumerConfigurator();
	}
	
	public XdsDomainConfigurator(LdapConnection connection)
	{
		manager = new ConfigurationManager2(connection);
		svs_config = new SvsConsumerConfigurator(connection);
	}
	
	public XdsDomainConfiguration configure() throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		return configure(INSTANCE);
	}
	
	/**
	 * The SVS consumer is configured before the domain because its DN is the default reference and
	 * is compared with the loaded one.
	 */
	public XdsDomainConfiguration configure(String domain_instance_name) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		SvsConsumerConfiguration consumer = svs_config.configure();
		String dn = consumer.getDN();
		
		// A default configurator set on this configurator takes precedence; otherwise
		// XdsDefaultDomain writes the consumer DN into the SVS Consumer element.
		ConfigurationData configuration_data = new ConfigurationData(OBJECT, domain_instance_name, "1", (getDefaultConfigurator() != null ? getDefaultConfigurator() : new XdsDefaultDomain(dn)));
		XdsDomainConfiguration domain = new XdsDomainConfiguration(manager.getModuleConfiguration(configuration_data).getRenmeTraData());
		
		// An empty reference leaves the domain without an SVS configuration, so any later
		// value-set fetch builds its consumer from null.
		if(domain.getSvsConsumerReference().length() != 0){
			// When the domain still points at the default consumer, the already loaded object is
			// reused instead of looking it up again.
			if(domain.getSvsConsumerReference().equals(dn)){
				domain.setSvsConsumerConfiguration(consumer);
			}else{
				domain.setSvsConsumerConfiguration(svs_config.configureInstance(domain.getSvsConsumerReference()));
			}
		}
		
		return domain;
	}

	public XdsDomainConfiguration[] configureInstances(String instance_name) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException 
	{
		return null;
	}
	
	public XdsDomainConfiguration configureInstance(String dn) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException 
	{
		// Loads by DN with no default configurator, and resolves any SVS reference by DN too.
		XdsDomainConfiguration domain = new XdsDomainConfiguration(manager.getConfiguration(dn, OBJECT).getRenmeTraData());
		
		if(domain.getSvsConsumerReference().length() != 0){
			domain.setSvsConsumerConfiguration(svs_config.configureInstance(domain.getSvsConsumerReference()));
		}
		
		return domain;
	}
	
	/**
	 * Fills only the SVS Consumer reference of the default domain object with the DN given at
	 * construction.
	 */
	class XdsDefaultDomain implements DefaultConfigurator{

		private String consumer_dn = null;
		
		public XdsDefaultDomain(String consumer_dn)
		{
			this.consumer_dn = consumer_dn;
		}
		
		public Configuration configure(Configuration default_object) throws ConfigurationException 
		{
			default_object.getConfigElementContainingKey(new String[]{"XDS Domain", "SVS Consumer"}, "SVS Consumer").setValue(consumer_dn);
			return default_object;
		}
		
	}
	
}
