package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.impl.PrivateCertificateConfiguration;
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
 * Module configurator: PrivateCertificate
 * 
 */
public class PrivateCertificateConfigurator extends
		BaseConfigurator<PrivateCertificateConfiguration> {

	/**
	 * Set by each constructor. Both the name-based and the distinguished-name lookups use it.
	 */
	private ConfigurationManager2 manager = null;

	public static final String OBJECT = "PrivateCertificate";
	/**
	 * Default instance name used by configure(). SSLConfigurator calls configure() and compares
	 * the resulting DN with the SSL entry's private certificate reference.
	 */
	public static final String INSTANCE = "Spirit private certificate";

	public PrivateCertificateConfigurator() {
		this.manager = new ConfigurationManager2();
	}

	/**
	 * Get default object configuration
	 * 
	 * @return PrivateCertificateConfiguration
	 * @throws NamingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ConfigurationException
	 * @throws ConcurrentModificationException
	 * @throws ConfigurationAvailabilityException
	 */
	@Override
	public PrivateCertificateConfiguration configure() throws NamingException,
			ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException,
			ConfigurationAvailabilityException {
		// Unlike the logging and SSL configurators, the name-based overload here performs a real
		// lookup. This returns the default instance's configuration, not null.
		return configure(INSTANCE);
	}

	/**
	 * Get object configuration by instance name
	 * 
	 * @return PrivateCertificateConfiguration
	 * @throws NamingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ConfigurationException
	 * @throws ConcurrentModificationException
	 * @throws ConfigurationAvailabilityException
	 */
	@Override
	public PrivateCertificateConfiguration configure(String instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		
		// The lookup key is the object type plus the instance name. The third argument is fixed at
		// "1", the same value TruststoreCertificateConfigurator passes.
		ConfigurationData configuration_data = new ConfigurationData(OBJECT,
				instance_name, "1");
		// Each call queries the manager again, and nothing is kept between calls.
		return new PrivateCertificateConfiguration(manager.getModuleConfiguration(configuration_data).getRenmeTraData());
	}

	/**
	 * Constructor
	 * 
	 * @param connection
	 */
	public PrivateCertificateConfigurator(LdapConnection connection) {
		// SSLConfigurator passes its own connection here, so certificate lookups share the
		// connection used for the SSL entry.
		this.manager = new ConfigurationManager2(connection);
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
	public PrivateCertificateConfiguration[] configureInstances(String instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		return null;
	}
	
	/**
	 * Get object configuration by instance distinguished name
	 * @param dn
	 * @return PrivateCertificateConfiguration
	 * @throws ConfigurationAvailabilityException
	 * @throws ConcurrentModificationException
	 * @throws NamingException
	 * @throws ConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	@Override
	public PrivateCertificateConfiguration configureInstance(String dn) throws NamingException,
			ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException,
			ConfigurationAvailabilityException {
		// SSLConfigurator.configureInstance calls this with the DN stored as the SSL entry's
		// private certificate reference.
		return new PrivateCertificateConfiguration(
				manager.getConfiguration(
						dn, OBJECT).getRenmeTraData());
	}
}
