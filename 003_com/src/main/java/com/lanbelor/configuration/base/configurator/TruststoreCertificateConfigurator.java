package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.impl.TruststoreCertificateConfiguration;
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
 * Module configurator: TruststoreCertificate
 * 
 */
public class TruststoreCertificateConfigurator extends
		BaseConfigurator<TruststoreCertificateConfiguration> {

	/**
	 * Set by each constructor. Both the name-based and the distinguished-name lookups use it.
	 */
	private ConfigurationManager2 manager = null;

	/**
	 * Object type used both in the name-based key and in the distinguished-name lookup.
	 * SSLConfigurator also passes it when fetching a non-default trust store reference.
	 */
	public static final String OBJECT = "TruststoreCertificate";
	/**
	 * Default instance name used by configure(). SSLConfigurator compares the resulting DN with
	 * the SSL entry's trust store reference.
	 */
	public static final String INSTANCE = "Spirit truststore certificate";

	public TruststoreCertificateConfigurator() {
		this.manager = new ConfigurationManager2();
	}

	/**
	 * Constructor
	 * 
	 * @param connection
	 */
	public TruststoreCertificateConfigurator(LdapConnection connection) {
		// SSLConfigurator passes its own connection here, so trust store lookups share the
		// connection used for the SSL entry.
		this.manager = new ConfigurationManager2(connection);
	}
	
	

	/**
	 * Get default object configuration
	 * 
	 * @return TruststoreCertificateConfiguration
	 * @throws NamingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ConfigurationException
	 * @throws ConcurrentModificationException
	 * @throws ConfigurationAvailabilityException
	 */
	@Override
	public TruststoreCertificateConfiguration configure() throws NamingException,
			ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException,
			ConfigurationAvailabilityException {
		// The name-based overload performs a real lookup here. This returns the default instance's
		// configuration, not null.
		return configure(INSTANCE);
	}

	/**
	 * Get object configuration by instance name
	 * 
	 * @return TruststoreCertificateConfiguration
	 * @throws NamingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ConfigurationException
	 * @throws ConcurrentModificationException
	 * @throws ConfigurationAvailabilityException
	 */
	@Override
	public TruststoreCertificateConfiguration configure(String instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		
		// The lookup key is the object type plus the instance name. The third argument is fixed at
		// "1", the same value PrivateCertificateConfigurator passes.
		ConfigurationData configuration_data = new ConfigurationData(OBJECT,
				instance_name, "1");
		// Each call queries the manager again, and nothing is kept between calls.
		return new TruststoreCertificateConfiguration(manager.getModuleConfiguration(configuration_data).getRenmeTraData());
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
	public TruststoreCertificateConfiguration[] configureInstances(String instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		return null;
	}
	
	/**
	 * Get object configuration by instance distinguished name
	 * @param dn
	 * @return TruststoreCertificateConfiguration
	 * @throws ConfigurationAvailabilityException
	 * @throws ConcurrentModificationException
	 * @throws NamingException
	 * @throws ConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	@Override
	public TruststoreCertificateConfiguration configureInstance(String dn) throws NamingException,
			ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException,
			ConfigurationAvailabilityException {
		// SSLConfigurator.configureInstance calls this with the DN stored as the SSL entry's trust
		// store reference.
		return new TruststoreCertificateConfiguration(
				manager.getConfiguration(
						dn, OBJECT).getRenmeTraData());
	}
}
