package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.PrivateCertificate;
import com.lanbelor.configuration.base.TruststoreCertificate;
import com.lanbelor.configuration.base.impl.PrivateCertificateConfiguration;
import com.lanbelor.configuration.base.impl.SSLConfiguration;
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
 * Module configurator: ssl
 * 
 */
public class SSLConfigurator extends BaseConfigurator<SSLConfiguration> {

	private ConfigurationManager2 manager = null;
	/**
	 * Both sub-configurators are built next to the manager in each constructor.
	 * configure(Configuration) uses them for the default certificates, and configureInstance uses
	 * them for referenced ones.
	 */
	private PrivateCertificateConfigurator pcertificate_config = null;
	private TruststoreCertificateConfigurator tcertificate_config = null;

	public static final String OBJECT = "SSL";
	public static final String INSTANCE = "Spirit ssl";

	public SSLConfigurator() {
		this.manager = new ConfigurationManager2();
		this.pcertificate_config = new PrivateCertificateConfigurator();
		this.tcertificate_config = new TruststoreCertificateConfigurator();
	}

	/**
	 * Constructor
	 * 
	 * @param connection
	 */
	public SSLConfigurator(LdapConnection connection) {
		// The same connection is given to the manager and to both certificate configurators.
		this.manager = new ConfigurationManager2(connection);
		this.pcertificate_config = new PrivateCertificateConfigurator(connection);
		this.tcertificate_config = new TruststoreCertificateConfigurator(connection);
	}

	/**
	 * Get default object configuration
	 * 
	 * @return SSLConfiguration
	 * @throws NamingException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ConfigurationException
	 * @throws ConcurrentModificationException
	 * @throws ConfigurationAvailabilityException 
	 */
	@Override
	public SSLConfiguration configure() throws NamingException,
			ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException {
		// configure(String) always returns null, so this returns null too.
		// configure(Configuration) is the path that builds a populated SSL configuration.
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
	public SSLConfiguration configure(String consumer_instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		return null;
	}

	/**
	 * Set object configuration from specific Configuration instance
	 * 
	 * @param configuration
	 * @return SSLConfiguration
	 * @throws NamingException 
	 * @throws ParserConfigurationException 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ConfigurationException 
	 * @throws ConcurrentModificationException 
	 * @throws ConfigurationAvailabilityException
	 */
	public SSLConfiguration configure(Configuration configuration)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException,
			ConfigurationAvailabilityException {
		// Both default certificates are loaded before the SSL data is read. A failing default
		// lookup therefore aborts the call even when the SSL entry references neither certificate.
		PrivateCertificate pcertificate = this.pcertificate_config.configure();
		TruststoreCertificate tcertificate = this.tcertificate_config.configure();
		// These DNs decide below whether a reference can reuse an already loaded default
		// certificate.
		String pdn = pcertificate.getDN();
		String tdn = tcertificate.getDN();
		// Process ssl
		SSLConfiguration ssl = new SSLConfiguration(configuration);
		// SSL + Private certificate
		if(ssl.getPrivateCertificateReference().length() != 0) {
			// A reference equal to the default DN reuses the object loaded above. Any other DN
			// costs one more manager lookup, made with the private certificate object type.
			if (ssl.getPrivateCertificateReference().equals(pdn)){
				ssl.setPrivateCertificate(pcertificate);} else { ssl.setPrivateCertificate(new PrivateCertificateConfiguration(manager
						.getConfiguration(ssl.getPrivateCertificateReference(), PrivateCertificateConfigurator.OBJECT)
						.getRenmeTraData()
				));
			};
		}
		// SSL + Trust store certificate
		if(ssl.getTruststoreCertificateReference().length() != 0) {
			// The trust store follows the same rule. An empty reference leaves the certificate
			// unset, a matching DN reuses the default, and any other DN is fetched.
			if (ssl.getTruststoreCertificateReference().equals(tdn)){
				ssl.setTruststoreCertificate(tcertificate);}else {ssl.setTruststoreCertificate(new TruststoreCertificateConfiguration(manager
						.getConfiguration(ssl.getTruststoreCertificateReference(), TruststoreCertificateConfigurator.OBJECT)
						.getRenmeTraData()));
			};
		}
		
		// A certificate whose reference is empty is never set on the returned object.
		return ssl;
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
	public SSLConfiguration[] configureInstances(String instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		return null;
	}
	
	/**
	 * Get object configuration by instance distinguished name,
	 * resolving referenced certificates by their distinguished names
	 * @param dn
	 * @return SSLConfiguration
	 */
	@Override
	public SSLConfiguration configureInstance(String dn) throws NamingException,
			ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException,
			ConfigurationAvailabilityException {
		// Unlike configure(Configuration), this loads no default certificates. Each non-empty
		// reference is resolved through the matching sub-configurator.
		SSLConfiguration ssl = new SSLConfiguration(manager.getConfiguration(
				dn, OBJECT).getRenmeTraData());
		// An empty reference means no private certificate, and no lookup is made.
		if(ssl.getPrivateCertificateReference().length() != 0)
			ssl.setPrivateCertificate(pcertificate_config.configureInstance(ssl.getPrivateCertificateReference()));
		// An empty reference leaves the trust store certificate unset.
		if(ssl.getTruststoreCertificateReference().length() != 0)
			ssl.setTruststoreCertificate(tcertificate_config.configureInstance(ssl.getTruststoreCertificateReference()));
		return ssl;
	}

}
