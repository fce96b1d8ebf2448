/*
 * Builds HttpServerNetworkConfiguration objects through ConfigurationManager2, either by instance
 * name or by DN. Name lookups send the object type, the name, the string "1" and a default filler
 * in ConfigurationData; the filler is the caller's DefaultConfigurator when one is set, else the
 * inner class that writes this host's name and the ports 8081 and 8443. Results are returned as
 * loaded, without setupInherit, because this class extends BaseConfigurator directly.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.impl.HttpServerNetworkConfiguration;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class HttpServerNetworkConfigurator
	extends BaseConfigurator<HttpServerNetworkConfiguration>
{
	/**
	 * Built in each constructor, with or without the given LDAP connection.
	 */
	private ConfigurationManager2 manager = null;
	/**
	 * Object type passed to the manager for both name and DN lookups.
	 */
	public final static String OBJECT = "HttpServerNetwork";
	/**
	 * Default instance name used by configure().
	 */
	public final static String INSTANCE = "Spirit JBoss Instance";
			
	public HttpServerNetworkConfigurator()
	{
		manager = new ConfigurationManager2();
	}
	
	public HttpServerNetworkConfigurator(LdapConnection connection)
	{
		manager = new ConfigurationManager2(connection);
	}
	
	public HttpServerNetworkConfiguration configure()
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
	
	public HttpServerNetworkConfiguration configure(String instance_name)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException
	{
		// A caller-set default configurator takes precedence over DefaultHttpServerNetwork; only
		// one of the two fills the defaults.
		ConfigurationData configuration_data = new ConfigurationData(OBJECT,instance_name,"1",
				(getDefaultConfigurator()!=null)?getDefaultConfigurator():new DefaultHttpServerNetwork());
		
		return new HttpServerNetworkConfiguration(manager.getModuleConfiguration(configuration_data).getRenmeTraData());
	}

	public HttpServerNetworkConfiguration[] configureInstances(String instance_name)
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
	 * Configurator.setupInherit calls this with an HttpServerNetwork reference string as the DN.
	 */
	public HttpServerNetworkConfiguration configureInstance(String dn)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException
	{
		return new HttpServerNetworkConfiguration(manager.getConfiguration(dn,OBJECT).getRenmeTraData());
	}
			
	/**
	 * Writes the host name, port 8081 and SSL port 8443 into the HttpServer section; these equal
	 * the fallbacks of getJBossPort and getJBossSSLPort but are fixed here rather than read from
	 * the default values file.
	 */
	class DefaultHttpServerNetwork
		implements DefaultConfigurator
	{
		public DefaultHttpServerNetwork()
		{
		}
		
		public Configuration configure(Configuration default_object)
			throws ConfigurationException
		{
			// Each key is found under the path HttpServer / HttpServer; the host name falls back
			// to "localhost" when it cannot be resolved.
			default_object.getConfigElementContainingKey(new String[]{"HttpServer","HttpServer"},"Hostname").setValue(getHostName());
			default_object.getConfigElementContainingKey(new String[]{"HttpServer","HttpServer"},"Port").setValue("8081");
			default_object.getConfigElementContainingKey(new String[]{"HttpServer","HttpServer"},"SSL Port").setValue("8443");
			return default_object;
		}
	}
}
