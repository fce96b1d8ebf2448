/*
 * Checks that the XDS configurators create their configurations with defaults in an emptied
 * directory and link them. The source refers to a repository and a domain, the repository to a
 * registry, and the consumer to a registry and an XCA initiating gateway whose responding gateway
 * refers back to the registry. It also checks how the consumer's endpoint changes with the query
 * target and with SSL. Configurations created through an identity default configurator read back
 * with no references. Before each test, setUp empties the data root and records the local host
 * name that the expected endpoints contain.
 */
package com.lanbelor.configuration.xds.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.DefaultConnection;
import com.lanbelor.configuration.base.configurator.PrivateCertificateConfigurator;
import com.lanbelor.configuration.base.configurator.TruststoreCertificateConfigurator;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.base.impl.PrivateCertificateConfiguration;
import com.lanbelor.configuration.base.impl.SSLConfiguration;
import com.lanbelor.configuration.base.impl.TruststoreCertificateConfiguration;
import com.lanbelor.configuration.client.ConfigurationBase2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

public class XdsConfiguratorsTest {
	private LdapConnection connection;
	/**
	 * Host name of this machine; every expected endpoint URL is built from it.
	 */
	private String host;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		// the repositories are listed through the default connection
		DefaultConnection.pointAt(connection);
		// Emptying the data root makes each configure() below start without configurations left
		// over from other tests.
		new ConfigurationBase2(connection).removeSpiritDataRoot();
		host = InetAddress.getLocalHost().getHostName();
	}

	@Test
	public void configurationsAreCreatedWithTheirDefaultsAndResolveTheirReferences() throws Exception {
		XdsSourceConfiguration source = new XdsSourceConfigurator(connection).configure();
		XdsRepositoryConfiguration repository = source.getXdsRepositoryConfiguration();
		XdsRegistryConfiguration registry = repository.getXdsRegistryConfiguration();
		XdsDomainConfiguration domain = source.getXdsDomainConfiguration();
		// The links are compared by DN, since each resolved domain is a separate object;
		// repository and registry must reach the source's domain.
		assertEquals(domain.getDN(), repository.getXdsDomainConfiguration().getDN());
		assertEquals(domain.getDN(), registry.getXdsDomainConfiguration().getDN());
		assertEquals("123&00&ISO", domain.getXdsDomain());
		assertEquals("http://" + host + ":8081/XDS/repository", source.getEndpoint());

		// read back, and read by DN
		assertEquals(source.getDN(), new XdsSourceConfigurator(connection).configure().getDN());
		assertEquals(repository.getXdsRepositoryID(), new XdsRepositoryConfigurator(connection).configureInstance(repository.getDN()).getXdsRepositoryID());
		assertEquals(repository.getDN(), new XdsRepositoryConfigurator(connection).getRepositoryForID(repository.getXdsRepositoryID()).getDN());

		XdsConsumerConfiguration consumer = new XdsConsumerConfigurator(connection).configure();
		assertEquals(registry.getDN(), consumer.getXdsRegistryConfiguration().getDN());
		assertEquals("http://" + host + ":8081/XDS/registry", consumer.getEndpoint());
		XcaInitiatingConfiguration initiating = consumer.getXcaInitiatingConfiguration();
		assertNotNull(initiating);

		// get(0) needs at least one responding gateway in the consumer's default configuration.
		XcaRespondingConfiguration responding = initiating.getXcaRespondingConfiguration().get(0);
		assertEquals(registry.getDN(), responding.getXdsRegistryConfiguration().get(0).getDN());
		// assertSame shows that the lookups by home ID and by domain return the instance held in
		// the list; a domain no gateway supports gives null.
		assertSame(responding, initiating.getRespondingGatwaySupportingHomeID(responding.getXcaHomeID()));
		assertSame(responding, initiating.getRespondingGatwaySupportingDomain("123&00&ISO"));
		assertEquals(null, initiating.getRespondingGatwaySupportingDomain("other"));
	}

	@Test
	public void aConsumerWithTheGatewayTickedQueriesTheInitiatingGateway() throws Exception {
		XdsConsumerConfiguration consumer = new XdsConsumerConfigurator(connection).configure();
		Configuration data = consumer.getConfiguration();
		String[] target = { "XDS Consumer", "General", "XDS Query Target" };
		// With the registry flag off and the gateway flag on, the endpoint path changes from
		// /XDS/registry to /XCA/initiating.
		data.getConfigElementContainingKey(target, "XDS Registry").setValue("false");
		data.getConfigElementContainingKey(target, "XCA Initiating Gateway").setValue("true");
		assertEquals("http://" + host + ":8081/XCA/initiating", consumer.getEndpoint());

		data.getConfigElementContainingKey(new String[] { "XDS Consumer", "SSL", "Use SSL" }, "Use SSL").setValue("true");
		PrivateCertificateConfiguration key = new PrivateCertificateConfigurator(connection).configure();
		TruststoreCertificateConfiguration truststore = new TruststoreCertificateConfigurator(connection).configure();
		// Each certificate configuration gets a base64 child with a short value on its first file
		// element, so SSL has certificate content to use.
		for (ConfigurationWrapper certificate : new ConfigurationWrapper[] { key, truststore }) {
			Element file = (Element) certificate.getConfiguration().getDocument().getElementsByTagName("file").item(0);
			Element base64 = file.getOwnerDocument().createElement("base64");
			base64.setAttribute("value", "a2V5");
			file.appendChild(base64);
		}
		SSLConfiguration ssl = new SSLConfiguration(data);
		ssl.setPrivateCertificate(key);
		ssl.setTruststoreCertificate(truststore);
		// With SSL on and both certificates set, the endpoint goes from http on 8081 to https on
		// 8443 and keeps its path.
		consumer.setSSL(ssl);
		assertEquals("https://" + host + ":8443/XCA/initiating", consumer.getEndpoint());
	}

	@Test
	public void configurationsWithoutReferencesAreReadByTheirDN() throws Exception {
		XdsRepositoryConfigurator repositories = new XdsRepositoryConfigurator(connection);
		// The identity default configurator returns the configuration as created, so no domain
		// reference is set; read back by DN, it has none.
		repositories.setDefaultConfigurator(configuration -> configuration);
		String dn = repositories.configure("Repository X").getDN();
		assertNull(new XdsRepositoryConfigurator(connection).configureInstance(dn).getXdsDomainConfiguration());
		XdsSourceConfigurator sources = new XdsSourceConfigurator(connection);
		sources.setDefaultConfigurator(configuration -> configuration);
		dn = sources.configure("Source X").getDN();
		// The same holds for a source: read back by DN, it has no repository reference.
		assertNull(new XdsSourceConfigurator(connection).configureInstance(dn).getXdsRepositoryConfiguration());
	}
}
