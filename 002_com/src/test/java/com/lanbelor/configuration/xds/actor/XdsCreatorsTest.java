/*
 * Tests the XDS creators while no xds.domain.properties is present, so the default domain codes
 * apply. Each test starts with the default connection pointed at the test directory and the XDS
 * configuration root removed. config with null creates the default devices. config with a device
 * either merges it into a stored entry of the same name, keeping stored values and adding missing
 * ones, or stores it beside entries with other names. Old host-named entries are found through the
 * connection the creator is given. IHERegistryAdaptor parses the domain's code lists, and an
 * unreadable list yields no codes.
 */
package com.lanbelor.configuration.xds.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.DefaultConnection;
import com.lanbelor.configuration.xca.actor.XcaInitiatingGatewayCreator;
import com.lanbelor.configuration.xca.actor.XcaRespondingGatewayCreator;
import com.lanbelor.configuration.xca.manager.XcaRespondingGatewayManager;
import com.lanbelor.configuration.xca.dataobjects.XcaRespondingGateway;
import com.lanbelor.configuration.xds.actor.adaptor.IHERegistryAdaptor;
import com.lanbelor.configuration.xds.dataobjects.XdsConsumer;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.manager.XdsBaseManager;
import com.lanbelor.configuration.xds.manager.XdsConsumerManager;
import com.lanbelor.configuration.xds.manager.XdsDomainManager;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;
import com.lanbelor.configuration.xds.manager.XdsRepositoryManager;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.nio.charset.StandardCharsets;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

import org.junit.Before;
import org.junit.Test;

/**
 * The creators with the default domain codes (no xds.domain.properties).
 */
public class XdsCreatorsTest {
	private LdapConnection connection;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		DefaultConnection.pointAt(connection);
		new XdsBaseManager(connection).removeXdsConfigurationRoot();
	}

	@Test
	public void theDefaultDevicesAreCreated() throws Exception {
		// config(null, null) creates the default domain. Its stored class code list holds REPORTS
		// and none of the Noemed codes.
		XdsDomain domain = new XdsDomainCreator(connection).config(null, null);
		assertEquals(XdsDomainCreator.DOMAIN(), domain.getXdsDomainName());
		String classCodes = new String(domain.getXdsClassCodesBinary(), StandardCharsets.UTF_8);
		assertTrue(classCodes.contains("REPORTS"));
		assertFalse(classCodes.contains("Noemed"));
		IHERegistryAdaptor adaptor = new IHERegistryAdaptor();
		// The adaptor reads the code lists of the domain as stored. The default lists give two
		// type codes, two MIME types and two event codes.
		adaptor.readClassifications(new XdsDomainManager(connection).getDomainForName(XdsDomainCreator.DOMAIN()));
		assertEquals(2, adaptor.getTypeCodes().length);
		assertEquals(2, adaptor.getMimeTypes().length);
		assertEquals(2, adaptor.getEventCodes().length);

		// The registry takes its domain from the domain passed in, and its URL ends in port 8081
		// and the XDS3 registry path.
		XdsRegistry registry = new XdsRegistryCreator(connection).config(null, domain);
		assertEquals(XdsRegistryCreator.MODULE_NAME(), registry.getXdsDeviceName());
		assertEquals(XdsDomainCreator.DOMAIN(), registry.getXdsDomain());
		assertTrue(registry.getXdsRegistryURL().endsWith(":8081/XDS3/registry"));
		XdsRepository repository = new XdsRepositoryCreator(connection).config(null, domain, registry);
		assertEquals(XdsRepositoryCreator.MODULE_NAME(), repository.getXdsDeviceName());
		assertTrue(repository.getXdsRepositoryURL().endsWith(":8081/XDS3/repository"));
		// The source and consumer creators expose MODULE_NAME as a field, while the others expose
		// it as a method.
		assertEquals(XdsSourceCreator.MODULE_NAME, new XdsSourceCreator(connection).config(null, domain).getXdsDeviceName());
		assertEquals(XdsConsumerCreator.MODULE_NAME, new XdsConsumerCreator(connection).config(null).getXdsDeviceName());
		assertEquals(XdsISourceCreator.MODULE_NAME(), new XdsISourceCreator(connection).config(null).getXdsDeviceName());
		assertEquals(XcaInitiatingGatewayCreator.MODULE_NAME(), new XcaInitiatingGatewayCreator(connection).config(null).getXdsDeviceName());
		// The return value of the responding gateway creator is not checked; the manager confirms
		// instead that the gateway exists.
		new XcaRespondingGatewayCreator(connection).config(null);
		assertTrue(new XcaRespondingGatewayManager(connection).isDeviceExisting(XcaRespondingGatewayCreator.MODULE_NAME()));
	}

	@Test
	public void anExistingDeviceKeepsItsValuesAndGetsTheMissingOnes() throws Exception {
		XdsRegistryManager registries = new XdsRegistryManager(connection);
		// The stored registry has a URL of its own but no secure URL.
		XdsRegistry stored = new XdsRegistry("Registry B");
		stored.setXdsDomain("Domain B");
		stored.setXdsRegistryURL("http://kept/registry");
		registries.addDevice(stored, false);

		XdsRegistry wanted = new XdsRegistry("Registry B");
		wanted.setXdsDomain("Domain B");
		wanted.setXdsRegistryURL("http://default/registry");
		wanted.setXdsRegistrySecureURL("https://added/registry");
		XdsRegistry merged = new XdsRegistryCreator(connection).config(wanted, null);
		assertEquals("http://kept/registry", merged.getXdsRegistryURL());
		assertEquals("https://added/registry", merged.getXdsRegistrySecureURL());
	}

	@Test
	public void aNewConsumerIsStoredBesideTheDefault() throws Exception {
		// The default consumer exists first. A consumer named X is then stored as a second device,
		// not replaced by the default.
		new XdsConsumerCreator(connection).config(null);
		assertEquals("X", new XdsConsumerCreator(connection).config(new XdsConsumer("X")).getXdsDeviceName());
		assertTrue(new XdsConsumerManager(connection).isDeviceExisting("X"));
	}

	@Test
	public void aNamedDeviceIsCreatedBesideAnOldHostEntry() throws Exception {
		// A domain under the old host name exists first, yet config with Domain X creates and
		// returns Domain X. The same check follows for a responding gateway beside its host-named
		// entry.
		new XdsDomainManager(connection).addDomain(new XdsDomain(XdsDomainCreator.HOST_DOMAIN()), false);
		assertEquals("Domain X", new XdsDomainCreator(connection).config(new XdsDomain("Domain X"), null).getXdsDomainName());
		assertTrue(new XdsDomainManager(connection).isDomainExisting("Domain X"));

		new XcaRespondingGatewayManager(connection).addDevice(new XcaRespondingGateway(XcaRespondingGatewayCreator.HOST_MODULE_NAME()), false);
		assertEquals("Gateway X", new XcaRespondingGatewayCreator(connection).config(new XcaRespondingGateway("Gateway X")).getXdsDeviceName());
		assertTrue(new XcaRespondingGatewayManager(connection).isDeviceExisting("Gateway X"));
	}

	@Test
	public void oldHostEntriesAreMovedInTheCreatorsOwnDirectory() throws Exception {
		// Creates the unit ou=other under the base DN and a connection rooted there with the test
		// connection's host, port and credentials.
		String base = "ou=other," + LdapTestConnection.BASE_DN;
		connection.connect(null).createSubcontext(base, new BasicAttributes("objectclass", "organizationalUnit")).close();
		LdapConfiguration settings = connection.getLdapConfiguration();
		LdapConnection own = new SimpleLdapConnection(new LdapConfiguration(settings.getHost(), settings.getPort(), settings.getBindDN(), settings.getPassword(), base));
		XdsRegistry registry = new XdsRegistry(XdsRegistryCreator.HOST_MODULE_NAME());
		registry.setXdsDomain(XdsDomainCreator.HOST_DOMAIN());
		// The host-named registry and repository exist only under ou=other, and both belong to the
		// host domain.
		new XdsRegistryManager(own).addDevice(registry, false);
		XdsRepository repository = new XdsRepository(XdsRepositoryCreator.HOST_MODULE_NAME());
		repository.setXdsPreferredRegistry(XdsRegistryCreator.HOST_MODULE_NAME());
		repository.setXdsDomain(XdsDomainCreator.HOST_DOMAIN());
		new XdsRepositoryManager(own).addDevice(repository, false);

		// Given only the own connection, the repository creator returns a repository in DOMAIN(),
		// not in the host domain it was stored with.
		assertEquals(XdsDomainCreator.DOMAIN(), new XdsRepositoryCreator(own).config(null, null, null).getXdsDomain());
		// nothing was looked up in the default directory, so it holds no XDS configuration
		assertFalse(connection.connect(null).search(LdapTestConnection.BASE_DN, "(cn=XDS Configuration)", new SearchControls()).hasMore());
	}

	@Test
	public void codeListsAreReadInAnyOrderAndUnreadableOnesGiveNoCodes() throws Exception {
		XdsDomain domain = new XdsDomain("Domain C");
		domain.setDN("xdsDomainName=Domain C");
		// The type code list declares typeCode before classCode. Type code 1 still maps to
		// "Reports", the display of class code R, so the order of the lists does not matter.
		domain.setXdsTypeCodes("<Codes><CodeType name=\"typeCode\"><Code code=\"1\" display=\"Note\" codingScheme=\"S\" classCode=\"R\"/></CodeType>"
				+ "<CodeType name=\"classCode\"><Code code=\"R\" display=\"Reports\"/></CodeType></Codes>");
		// The class code entry has no attributes and the MIME code type has no name. Both give
		// zero codes, as does the event code list, which is never set.
		domain.setXdsClassCodes("<Codes><CodeType name=\"classCode\"><Code/></CodeType></Codes>");
		domain.setXdsMimeTypes("<Codes><CodeType><Code/></CodeType></Codes>");
		IHERegistryAdaptor adaptor = new IHERegistryAdaptor();
		adaptor.readClassifications(domain);
		assertEquals("Reports", adaptor.getTypeCodes()[0].getMapping());
		assertEquals(0, adaptor.getClassCodes().length);
		assertEquals(0, adaptor.getMimeTypes().length);
		assertEquals(0, adaptor.getEventCodes().length);
	}
}
