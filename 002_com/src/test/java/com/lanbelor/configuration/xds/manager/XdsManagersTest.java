/*
 * Checks the XDS and XCA managers against the test directory. Each test starts with the default
 * connection pointed there and both the XDS configuration root and the Tiani data root removed.
 * Devices refer to one another by name, and the managers resolve those names to stored devices: a
 * repository to its preferred registry, a source to repositories, a consumer to registries and
 * initiating gateways, an initiating gateway to responding gateways. Other tests cover default
 * endpoint URLs, a device's own keystore winning over the proxy file, refusal of a stale copy and
 * removal.
 */
package com.lanbelor.configuration.xds.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.DefaultConnection;
import com.lanbelor.configuration.client.ConfigurationBase;
import com.lanbelor.configuration.manager.ConfigurationManager;
import com.lanbelor.configuration.xca.dataobjects.XcaInitiatingGateway;
import com.lanbelor.configuration.xca.dataobjects.XcaRespondingGateway;
import com.lanbelor.configuration.xca.manager.XcaInitiatingGatewayManager;
import com.lanbelor.configuration.xca.manager.XcaRespondingGatewayManager;
import com.lanbelor.configuration.xds.dataobjects.XdsConsumer;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.dataobjects.XdsSource;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XdsManagersTest {
	/**
	 * Holds the keystore file named in the proxy configuration, and deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LdapConnection connection;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		// the client devices read the SpiritProxy configuration through the default connection
		DefaultConnection.pointAt(connection);
		new XdsBaseManager(connection).removeXdsConfigurationRoot();
		new ConfigurationBase(connection).removeTianiDataRoot();
	}

	@Test
	public void devicesAreStoredFoundAndResolved() throws Exception {
		XdsDomain domain = new XdsDomain("Domain A");
		domain.setXdsDomainNamespace("1");
		domain.setXdsDomainUniversalID("1.2");
		domain.setXdsDomainUniversalIDType("ISO");
		XdsDomainManager domains = new XdsDomainManager(connection);
		domains.addDomain(domain, false);
		assertEquals("1.2", domains.getDomainForName("Domain A").getXdsDomainUniversalID());
		// getXdsDomain joins namespace, universal ID and its type with "&": 1, 1.2 and ISO give
		// "1&1.2&ISO".
		assertEquals("1&1.2&ISO", domains.getDomainForName("Domain A").getXdsDomain());

		XdsRegistry registry = new XdsRegistry("Registry A");
		registry.setXdsDomain("Domain A");
		registry.setXdsRegistryURL("http://localhost/registry");
		XdsRegistryManager registries = new XdsRegistryManager(connection);
		// Keeping the returned registry gives the DN that getDeviceForDN is checked with.
		registry = registries.addDevice(registry, false);
		assertEquals("Registry A", registries.getDeviceForDN(registry.getDN()).getXdsDeviceName());

		XdsRepository repository = new XdsRepository("Repository A");
		repository.setXdsDomain("Domain A");
		repository.setXdsPreferredRegistry("Registry A");
		repository.setXdsRepositoryUniqueID("1.2.3");
		XdsRepositoryManager repositories = new XdsRepositoryManager(connection);
		repositories.addDevice(repository, false);
		// The repository is found by its unique ID 1.2.3. Its preferred registry, stored as the
		// name Registry A, resolves to the stored registry device.
		assertEquals("Repository A", repositories.getDeviceForUniqueID("1.2.3").getXdsDeviceName());
		assertEquals("Registry A", repositories.getPreferredRegistryForRepository("Repository A").getXdsDeviceName());

		XdsSource source = new XdsSource("Source A");
		source.setXdsDomain("Domain A");
		source.addXdsPreferredRepository("Repository A");
		XdsSourceManager sources = new XdsSourceManager(connection);
		sources.addDevice(source, false);
		assertEquals("Repository A", sources.getPreferredRepositoriesForSource("Source A")[0].getXdsDeviceName());

		XcaRespondingGateway responding = new XcaRespondingGateway("Responding A");
		responding.setXcaHomeCommunityId("urn:oid:1.2.4");
		new XcaRespondingGatewayManager(connection).addDevice(responding, false);
		XcaInitiatingGateway initiating = new XcaInitiatingGateway("Initiating A");
		initiating.addXcaPreferredRespondingGateway("Responding A");
		XcaInitiatingGatewayManager initiatings = new XcaInitiatingGatewayManager(connection);
		initiatings.addDevice(initiating, false);
		// The home community ID comes from the stored responding gateway that the initiating
		// gateway names.
		assertEquals("urn:oid:1.2.4", initiatings.getPreferredRespondingGatwaysForInitiatingGatway("Initiating A")[0].getXcaHomeCommunityId());

		XdsConsumer consumer = new XdsConsumer("Consumer A");
		consumer.addXdsPreferredRegistry("Registry A");
		consumer.addXdsPreferredInitiatingGateway("Initiating A");
		XdsConsumerManager consumers = new XdsConsumerManager(connection);
		consumers.addDevice(consumer, false);
		// Preferred registries and preferred initiating gateways of a consumer are resolved
		// separately, each from its own list of names.
		assertEquals("Registry A", consumers.getPreferredRegistriesForConsumer("Consumer A")[0].getXdsDeviceName());
		assertEquals("Initiating A", consumers.getPreferredInitiatingGatewaysForConsumer("Consumer A")[0].getXdsDeviceName());

		assertEquals(1, registries.getDevicesList().length);
		assertEquals(1, sources.searchFor("Source").length);
		// searchFor("A") matches part of a name; only one consumer is stored, so there is one hit.
		assertEquals(1, consumers.searchFor("A").length);
		assertEquals(1, initiatings.getDevicesList().length);
		assertNull(registries.getDeviceForName("Registry B"));
		// getDevice by name gives a collection; here it holds only Registry A.
		assertEquals(1, new XdsBaseManager(connection).getDevice("Registry A").size());

		// unknown names have no preferred devices
		assertNull(repositories.getPreferredRegistryForRepository("Nothing"));
		assertEquals(0, sources.getPreferredRepositoriesForSource("Nothing").length);
		assertEquals(0, consumers.getPreferredRegistriesForConsumer("Nothing").length);
		assertEquals(0, consumers.getPreferredInitiatingGatewaysForConsumer("Nothing").length);
		assertEquals(0, initiatings.getPreferredRespondingGatwaysForInitiatingGatway("Nothing").length);
	}

	@Test
	public void aGatewayWithAnEndpointFileDefaultsToThePortOfEachScheme() throws Exception {
		// The endpoint file lies in the folder named by the xdsEndpointExtention system property
		// and is named after the gateway. It is created empty.
		File endpoints = new File(System.getProperty("xdsEndpointExtention"), "Initiating B.properties");
		endpoints.getParentFile().mkdirs();
		endpoints.createNewFile();
		XcaInitiatingGateway gateway = new XcaInitiatingGateway("Initiating B");
		// With an empty endpoint file, each URL keeps the default: any host, port 8081 for http,
		// 8443 for https, and the XCA initiating path, for both the synchronous and the
		// asynchronous form.
		assertTrue(gateway.getProvideAndRegisterUrl().matches("http://[^:]*:8081/XCA/initiating"));
		assertTrue(gateway.getProvideAndRegisterUrlAsynchrone().matches("http://[^:]*:8081/XCA/initiating"));
		assertTrue(gateway.getProvideAndRegisterSSLUrl().matches("https://[^:]*:8443/XCA/initiating"));
		assertTrue(gateway.getProvideAndRegisterSSLUrlAsynchrone().matches("https://[^:]*:8443/XCA/initiating"));
	}

	@Test
	public void aDevicesOwnKeystoreComesBeforeTheFileOfTheProxyConfiguration() throws Exception {
		XdsConsumer consumer = new XdsConsumer("Consumer A");
		// The consumer stores its own keystore bytes 1,2,3 before any proxy configuration exists.
		consumer.setXdsPrivateKeystore(new byte[] { 1, 2, 3 });
		XdsConsumerManager consumers = new XdsConsumerManager(connection);
		consumers.addDevice(consumer, false);
		File key = folder.newFile("key.jks");
		Files.write(key.toPath(), new byte[] { 7 });
		// The proxy configuration is given as XML. It names the key file holding byte 7 and leaves
		// the trust store empty.
		String proxy = "<configuration><module name=\"SpiritProxy\" version=\"1\"/><configurationNode name=\"Spirit-Proxy\" uid=\"1\">"
				+ "<configurationNode name=\"General\" uid=\"2\"><entry name=\"Key stores\" uid=\"3\">"
				+ "<textField key=\"UseFileSystemKeyStore\" value=\"" + key.getPath() + "\"/><passwordField key=\"keystore_pass\" value=\"pass\"/>"
				+ "<textField key=\"UseFileSystemTrustStore\" value=\"\"/><passwordField key=\"truststore_pass\" value=\"\"/>"
				+ "</entry></configurationNode></configurationNode></configuration>";
		new ConfigurationManager(connection).writeConfiguration(new Configuration("SpiritProxy", null, null, proxy), false);
		// The consumer still reads its own bytes 1,2,3. HL7DeviceManagerTest shows an HL7 device
		// reading the file bytes in the same situation.
		assertArrayEquals(new byte[] { 1, 2, 3 }, consumers.getDeviceForName("Consumer A").getXdsPrivateKeystoreBinary());
	}

	@Test
	public void aStaleCopyIsRefusedAndRemovedDevicesAreGone() throws Exception {
		XdsRegistry registry = new XdsRegistry("Registry A");
		registry.setXdsDomain("Domain A");
		XdsRegistryManager registries = new XdsRegistryManager(connection);
		registries.addDevice(registry, false);
		XdsRegistry first = registries.getDeviceForName("Registry A");
		// Two copies of the same entry are read. After the first is saved, the second is stale.
		XdsRegistry second = registries.getDeviceForName("Registry A");
		first.setXdsRegistryURL("http://first/registry");
		registries.addDevice(first, true);
		// Waits a full second so that the stale save does not fall in the same second as the first
		// save.
		Thread.sleep(1000);
		second.setXdsRegistryURL("http://second/registry");
		try {
			registries.addDevice(second, true);
			fail("stale copy saved");
		} catch (ConcurrentModificationException e) {
			// The exception carries the stored entry, with the first copy's URL.
			assertEquals("http://first/registry", ((XdsRegistry) e.getLdapObject()).getXdsRegistryURL());
		}

		// The first removal returns true. Afterwards the name is gone and a second removal by DN
		// returns false.
		assertTrue(registries.removeDevice(first));
		assertFalse(registries.isDeviceExisting("Registry A"));
		assertFalse(registries.removeDevice(first.getDN()));
	}
}
