/*
 * Resolves XDS registry configurations and links each one to an XDS domain configuration, which in
 * turn carries its SVS consumer. configure resolves the default domain first, so that its DN can
 * seed a default registry object, and then loads the registry through getServerConfiguration.
 * configureInstance loads a registry by DN and resolves its domain reference by DN. The default
 * configurator also fills in HTTP and HTTPS endpoint addresses, built from the host-name and port
 * getters visible to it.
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

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XdsRegistryConfigurator extends BaseConfigurator<XdsRegistryConfiguration>{

	private ConfigurationManager2 manager = null;
	/**
	 * Built with the same connection as manager when the connection constructor is used.
	 */
	private XdsDomainConfigurator domain_config = null;
	
	public static final String OBJECT = "XdsRegistry";
	public static final String INSTANCE = "Spirit XDS Registry";
	
	public XdsRegistryConfigurator()
	{
		manager = new ConfigurationManager2();
		domain_config = new XdsDomainConfigurator();
	}
	
	public XdsRegistryConfigurator(LdapConnection connection)
	{
		manager = new ConfigurationManager2(connection);
		domain_config = new XdsDomainConfigurator(connection);
	}
	
	public XdsRegistryConfiguration configure() throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		// Uses the fixed instance name INSTANCE as the registry to load.
		return configure(INSTANCE);
	}

	public XdsRegistryConfiguration[] configureInstances(String instance_name) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException 
	{
		return null;
	}
	
	/**
	 * Domain resolution comes first because the domain DN is both the default reference value and
	 * the value compared against afterwards.
	 */
	public XdsRegistryConfiguration configure(String registry_instance_name) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		XdsDomainConfiguration domain = domain_config.configure();
		String dn = domain.getDN();
		
		// A default configurator set on this configurator takes precedence; otherwise
		// XdsDefaultRegistry supplies the domain DN and endpoint URLs.
		ConfigurationData configuration_data = new ConfigurationData(OBJECT, registry_instance_name, "1", (getDefaultConfigurator() != null ? getDefaultConfigurator() : new XdsDefaultRegistry(dn)));
		XdsRegistryConfiguration registry = new XdsRegistryConfiguration(manager.getServerConfiguration(configuration_data).getRenmeTraData());
		
		// An empty reference leaves the domain unset; a non-empty one that equals the default DN
		// reuses the domain just loaded, and any other value is loaded by DN.
		if(registry.getXdsDomainReference().length() != 0){
			if(registry.getXdsDomainReference().equals(dn)){
				registry.setXdsDomainConfiguration(domain);
			}else{
				registry.setXdsDomainConfiguration(domain_config.configureInstance(registry.getXdsDomainReference()));
			}
		}
		
		return registry;
	}
	
	public XdsRegistryConfiguration configureInstance(String dn) throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException 
	{
		// Loads by DN with no default configurator, so the endpoint defaults are not applied and
		// the domain is resolved by DN.
		XdsRegistryConfiguration registry = new XdsRegistryConfiguration(manager.getConfiguration(dn, OBJECT).getRenmeTraData());
		
		if(registry.getXdsDomainReference().length() != 0){
			registry.setXdsDomainConfiguration(domain_config.configureInstance(registry.getXdsDomainReference()));
		}
		
		return registry;
	}
	
	/**
	 * Prepares a default registry object: the domain reference plus HTTP and HTTPS URLs for three
	 * network sections.
	 */
	class XdsDefaultRegistry implements DefaultConfigurator
	{
		
		private String domain_dn = null;
		private String url = null;
		private String url_ssl = null;
		
		public XdsDefaultRegistry(String domain_dn)
		{
			this.domain_dn = domain_dn;
			
			this.url = getHostName()+":"+getJBossPort()+"/XDS/registry";
			this.url_ssl = getHostName()+":"+getJBossSSLPort()+"/XDS/registry";
		}

		public Configuration configure(Configuration default_object) throws ConfigurationException 
		{
			default_object.getConfigElementContainingKey(new String[]{"XDS Registry", "General", "XDS Domain"}, "XDS Domain").setValue(domain_dn);
			
			// The same plain and SSL URLs are written to XDS-A synchronous, XDS-B synchronous and
			// XDS-B asynchronous, so all three sections point at one registry path.
			default_object.getConfigElementContainingKey(new String[]{"Network Connection", "XDS-A", "XDS synchrone"}, "HTTP").setValue("http://"+url);
			default_object.getConfigElementContainingKey(new String[]{"Network Connection", "XDS-A", "XDS synchrone"}, "HTTPS").setValue("https://"+url_ssl);
			
			default_object.getConfigElementContainingKey(new String[]{"Network Connection", "XDS-B", "XDS synchrone"}, "HTTP").setValue("http://"+url);
			default_object.getConfigElementContainingKey(new String[]{"Network Connection", "XDS-B", "XDS synchrone"}, "HTTPS").setValue("https://"+url_ssl);
			
			default_object.getConfigElementContainingKey(new String[]{"Network Connection", "XDS-B", "XDS asynchrone"}, "HTTP").setValue("http://"+url);
			default_object.getConfigElementContainingKey(new String[]{"Network Connection", "XDS-B", "XDS asynchrone"}, "HTTPS").setValue("https://"+url_ssl);
			
			return default_object;
		}
		
	}
	
}
