/*
 * Runs the configurators of the network, logging and SSL types against a test directory whose data
 * root is cleared before each test. Each configurator either creates an instance with its defaults
 * or reads one by its DN, and the tests check values through the returned interfaces. Logging and
 * SSL instances are first edited through ConfigurationManager2 and written back, so the
 * configurators must read the stored values, and SSL must follow its DNs to certificate entries.
 * The last test reads the JBoss configuration directory from its system property.
 */
package com.lanbelor.configuration.base.configurator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.AuditRepositoryNetwork;
import com.lanbelor.configuration.base.HttpServerNetwork;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.base.PrivateCertificate;
import com.lanbelor.configuration.base.SocketNetwork;
import com.lanbelor.configuration.base.impl.AuditRepositoryNetworkConfiguration;
import com.lanbelor.configuration.base.impl.SSLConfiguration;
import com.lanbelor.configuration.client.ConfigurationBase2;
import com.lanbelor.configuration.jboss.JBossConfigDir;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.File;
import java.net.InetAddress;
import java.util.logging.Level;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class ConfiguratorsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LdapConnection connection;
	private ConfigurationManager2 manager;
	private String host;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		new ConfigurationBase2(connection).removeSpiritDataRoot();
		manager = new ConfigurationManager2(connection);
		// Network defaults use the local host name, so the expected host comes from the machine
		// running the test.
		host = InetAddress.getLocalHost().getHostName();
	}

	@Test
	public void networksAreCreatedWithTheirDefaultsAndReadByDN() throws Exception {
		// configure() creates an HTTP server network with defaults; its HTTPS URL uses port 8443,
		// and the instance read back by its reference gives port 8081 for plain HTTP.
		HttpServerNetwork http = new HttpServerNetworkConfigurator(connection).configure();
		assertEquals(host, http.getHost());
		assertEquals("https://" + host + ":8443/xds", http.createHttpsUrl("/xds"));
		HttpServerNetwork httpByDN = new HttpServerNetworkConfigurator(connection).configureInstance(http.getHttpServerNetworkReference());
		assertEquals("http://" + host + ":8081/xds", httpByDN.createHttpUrl("/xds"));

		// The socket named Socket A reads back by DN with the default port 2399 and is not secure.
		SocketNetwork socket = new HL7SocketNetworkConfigurator(connection).configure("Socket A");
		assertEquals(2399, new HL7SocketNetworkConfigurator(connection).configureInstance(socket.getDN()).getPort());
		assertFalse(socket.isSecure());

		// The audit repository defaults are 6514 for TCP over TLS and 5555 for UDP, with the local
		// host and no security.
		AuditRepositoryNetworkConfiguration audit = new AuditRepositoryNetworkConfigurator(connection).configure();
		assertEquals(6514, audit.getTCPOverTLSPort());
		AuditRepositoryNetwork auditByDN = new AuditRepositoryNetworkConfigurator(connection).configureInstance(audit.getDN());
		assertEquals(5555, auditByDN.getUDPPort());
		assertEquals(host, auditByDN.getHost());
		assertFalse(auditByDN.isSecure());
	}

	@Test
	public void loggingIsReadFromTheConfigurationThatHoldsIt() throws Exception {
		// The Log Level and Audit Repositories elements of module configuration Logging A are
		// changed on a fetched copy.
		Configuration logging = manager.getModuleConfiguration(new ConfigurationData(LoggingConfigurator.OBJECT, "Logging A", "1")).getRenmeTraData();
		logging.getConfigElementContainingKey(new String[] { "Logging", "Logging" }, "Log Level").setValue("WARN");
		logging.getConfigElementContainingKey(new String[] { "Logging", "Logging" }, "Audit Repositories").setValue("cn=Audit");
		// A second fetch supplies the ConfigurationData that carries the entry, and the edited
		// configuration replaces its data before the write.
		ConfigurationData data = manager.getModuleConfiguration(new ConfigurationData(LoggingConfigurator.OBJECT, "Logging A", "1"));
		data.setRenmeTraData(logging);
		manager.writeConfiguration(data, null);

		// Read by DN, the level WARN maps to java.util.logging's WARNING, and the single reference
		// comes back as a one-element array.
		Logging read = new LoggingConfigurator(connection).configureInstance(logging.getDN());
		assertEquals(Level.WARNING, read.getLogLevelAsJavaLevel());
		assertArrayEquals(new String[] { "cn=Audit" }, read.getAuditRepositoryReferences());
		// Configured from the Configuration object itself, the audit HL7 version reads 2.5.
		assertEquals("2.5", new LoggingConfigurator(connection).configure(logging).getAuditHL7Version());
	}

	@Test
	public void sslResolvesItsCertificates() throws Exception {
		// A private certificate and a truststore are created first, so the SSL configuration can
		// refer to both by DN.
		PrivateCertificate key = new PrivateCertificateConfigurator(connection).configure();
		String truststore = new TruststoreCertificateConfigurator(connection).configure().getDN();

		ConfigurationData data = manager.getModuleConfiguration(new ConfigurationData(SSLConfigurator.OBJECT, "SSL A", "1"));
		Configuration ssl = data.getRenmeTraData();
		ssl.getConfigElementContainingKey(new String[] { "SSL", "SSL" }, "Private Certificate").setValue(key.getDN());
		ssl.getConfigElementContainingKey(new String[] { "SSL", "SSL" }, "Truststore Certificate").setValue(truststore);
		manager.writeConfiguration(data, null);

		// the private key store holds a file now
		ConfigurationData keyData = manager.getConfiguration(key.getDN(), PrivateCertificateConfigurator.OBJECT);
		// A base64 child is appended to the first file element of the private certificate, and a
		// password is set, so the SSL configuration has key bytes and a password to resolve.
		Element file = (Element) keyData.getRenmeTraData().getDocument().getElementsByTagName("file").item(0);
		Element base64 = file.getOwnerDocument().createElement("base64");
		base64.setAttribute("value", "a2V5");
		file.appendChild(base64);
		keyData.getRenmeTraData().getConfigElementContainingKey(new String[] { "Private Certificate", "Private Certificate" }, "Password").setValue("secret");
		manager.writeConfiguration(keyData, null);

		// Read by DN, the SSL configuration follows its reference to the certificate entry for
		// bytes and password; the truststore type is JKS, and isSSLPossible stays false with these
		// entries.
		SSLConfiguration byDN = new SSLConfigurator(connection).configureInstance(data.getDN());
		assertEquals("key", new String(byDN.getPrivateCertificate(), "US-ASCII"));
		assertEquals("secret", byDN.getPrivateCertificatePassword());
		assertEquals("JKS", byDN.getTrustedCertificateType());
		assertFalse(byDN.isSSLPossible());

		// Configured from the Configuration object, the same references resolve: the password
		// comes from the certificate entry, and the truststore reference is the DN set above.
		SSLConfiguration owned = new SSLConfigurator(connection).configure(ssl);
		assertEquals("secret", owned.getPrivateCertificatePassword());
		assertTrue(owned.getTruststoreCertificateReference().equals(truststore));
	}

	@Test
	public void theJBossConfigurationDirectoryMayHoldASpace() throws Exception {
		// The folder name holds a space, and the same File must come back.
		File dir = folder.newFolder("jboss conf");
		System.setProperty("jboss.server.config.dir", dir.getPath());
		try {
			assertEquals(dir, JBossConfigDir.getJBossConfigDirFile());
		} finally {
			// Cleared in finally so the property does not reach other tests in the same JVM.
			System.clearProperty("jboss.server.config.dir");
		}
	}
}
