/*
 * Builds AuditRepositoryNetworkConfiguration objects from the configuration store through
 * ConfigurationManager2, either by instance name or by DN. A lookup by name packs the object type,
 * the instance name, the string "1" and a default filler into ConfigurationData; the filler is the
 * one set through setDefaultConfigurator or, when none is set, the inner class that writes host
 * name, ports and protocol. Each loaded configuration then passes through setupInherit, so any
 * referenced HTTP server or socket entries and any logging or SSL settings the wrapper declares
 * are attached before it is returned.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.impl.AuditRepositoryNetworkConfiguration;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AuditRepositoryNetworkConfigurator
	extends Configurator<AuditRepositoryNetworkConfiguration>
{
	/**
	 * Created in each constructor; the no-argument form builds it without a connection, the other
	 * passes the given LdapConnection on.
	 */
	private ConfigurationManager2 manager = null;
	/**
	 * Object type name passed to the manager for both name and DN lookups.
	 */
	public final static String OBJECT = "AuditRepositoryNetwork";
	/**
	 * Instance name used by configure() when the caller gives none.
	 */
	public final static String INSTANCE = "Spirit Audit Repository";
			
	public AuditRepositoryNetworkConfigurator()
	{
		manager = new ConfigurationManager2();
	}
	
	/**
	 * Also hands the connection to Configurator, so the helper configurators used by setupInherit
	 * share it.
	 */
	public AuditRepositoryNetworkConfigurator(LdapConnection connection)
	{
		super(connection);
		manager = new ConfigurationManager2(connection);
	}
	
	public AuditRepositoryNetworkConfiguration configure()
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
	
	public AuditRepositoryNetworkConfiguration configure(String instance_name)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException
	{
		// A default configurator set by the caller takes precedence over
		// DefaultAuditRepositoryNetwork, and the two are not merged; the "1" is passed to
		// ConfigurationData as given.
		ConfigurationData configuration_data = new ConfigurationData(OBJECT,instance_name,"1",
				(getDefaultConfigurator()!=null)?getDefaultConfigurator():new DefaultAuditRepositoryNetwork());

		AuditRepositoryNetworkConfiguration auditConfiguration = 
				new AuditRepositoryNetworkConfiguration(
						manager.getModuleConfiguration(
							configuration_data).getRenmeTraData());

		// Must run after the wrapper is built, because it reads the references and the raw
		// Configuration from that wrapper.
		setupInherit(auditConfiguration);
		
		return auditConfiguration;
	}

	public AuditRepositoryNetworkConfiguration[] configureInstances(String instance_name)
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
	 * Loads the entry at the given DN as an AuditRepositoryNetwork object; no default filler is
	 * involved on this path.
	 */
	public AuditRepositoryNetworkConfiguration configureInstance(String dn)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException
	{
		AuditRepositoryNetworkConfiguration auditConfiguration = 
				new AuditRepositoryNetworkConfiguration(manager.getConfiguration(dn,OBJECT).getRenmeTraData());

		setupInherit(auditConfiguration);
		
		return auditConfiguration;
	}
			
	/**
	 * Default filler: writes this host's name, TCP port 6514, UDP port 5555 and protocol UDP into
	 * the audit repository section of a default Configuration.
	 */
	class DefaultAuditRepositoryNetwork
		implements DefaultConfigurator
	{
		public DefaultAuditRepositoryNetwork()
		{
		}
		
		public Configuration configure(Configuration default_object)
			throws ConfigurationException
		{
			// Each key is looked up under the path Audit Repository / Audit Repository; the host
			// name comes from getHostName, which falls back to "localhost".
			default_object.getConfigElementContainingKey(
					new String[]{"Audit Repository","Audit Repository"},"Hostname").setValue(getHostName());
			default_object.getConfigElementContainingKey(
					new String[]{"Audit Repository","Audit Repository"},"TCP Port").setValue("6514");
			default_object.getConfigElementContainingKey(
					new String[]{"Audit Repository","Audit Repository"},"UDP Port").setValue("5555");
			default_object.getConfigElementContainingKey(
					new String[]{"Audit Repository","Audit Repository"},"Protocol").setValue("UDP");
			return default_object;
		}
	}
}
