/*
 * Runs ConfigurationManager against the test LDAP connection. Each test first clears the data
 * root, then writes configurations parsed from testData XML and reads them back through the
 * manager. The tests rely on three behaviours: getConfigurationFor hands back a cached object, a
 * reload builds a fresh one, and a write with the concurrency check on rejects a copy older than
 * the stored entry.
 */
package com.lanbelor.configuration.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.HirachicalConfiguration;
import com.lanbelor.configuration.client.ConfigurationBase;
import com.lanbelor.configuration.client.ConfigurationBase2;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;

public class ConfigurationManagerTest {
	/**
	 * Node path under which the test XML keeps the "text" key and the entry edited below.
	 */
	private static final String[] SECTION = { "group", "section" };
	/**
	 * The tests create an organization entry and a person entry at these DNs under the test base
	 * DN, so site and user parts have somewhere to attach.
	 */
	private static final String SITE = "o=Site," + LdapTestConnection.BASE_DN;
	private static final String USER = "cn=User," + LdapTestConnection.BASE_DN;

	private LdapConnection connection;
	private ConfigurationManager manager;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		// Clearing the data root first means every value read back was written by the running
		// test.
		new ConfigurationBase(connection).removeTianiDataRoot();
		manager = new ConfigurationManager(connection);
	}

	/**
	 * Parses a testData resource into a Configuration for the given instance, organisation and
	 * user DNs, and closes the stream once parsing is done. Null organisation and user give the
	 * root part, as the tests use it.
	 */
	private static Configuration read(String file, String instance, String organisation, String user) throws Exception {
		try (InputStream in = TestTools.getInputStream("testData/" + file)) {
			return new Configuration(instance, organisation, user, in);
		}
	}

	@Test
	public void configurationsAreCachedReloadedAndWrittenBack() throws Exception {
		// The concurrency check is off because nothing for "Module" is stored yet.
		manager.writeConfiguration(read("configuration.xml", "Module", null, null), false);

		Configuration cached = manager.getConfigurationFor("Module");
		assertEquals("hello", cached.getStringValue(SECTION, "text"));
		// The three-argument lookup with null organisation and user must hit the same cache entry
		// as the one-argument form.
		assertSame(cached, manager.getConfigurationFor("Module", null, null));
		// A reload reads the directory again, so the object differs from the cached one.
		Configuration reloaded = manager.reloadConfigurationFor("Module");
		assertNotSame(cached, reloaded);

		reloaded.getConfigElementContainingKey(SECTION, "text").setValue("changed");
		manager.setConfigurationFor("Module", null, null, reloaded);
		// A second manager on the same connection starts with an empty cache, so its read proves
		// that writeAllConfiguration reached the directory.
		manager.writeAllConfiguration(true);
		assertEquals("changed", new ConfigurationManager(connection).getConfigurationFor("Module").getStringValue(SECTION, "text"));

		// the cached copy is older than the entry now
		try {
			// "cached" still holds the state from before that write, so the check must raise
			// ConcurrentModificationException.
			manager.writeConfiguration(cached, true);
			fail("stale configuration written");
		} catch (ConcurrentModificationException e) {
			// expected
		}
	}

	@Test
	public void aHirachicalConfigurationMergesTheStoredParts() throws Exception {
		ConfigurationBase2 client = new ConfigurationBase2(connection);
		// Shared helper from another test class; it makes sure the organization and person entries
		// the parts hang under exist.
		ConfigurationManager2Test.ensureEntry(client, SITE, "organization");
		ConfigurationManager2Test.ensureEntry(client, USER, "person");
		manager.writeConfiguration(read("configuration.xml", "Module", null, null), false);
		manager.writeConfiguration(read("site.xml", "Module", SITE, null), false);

		// The user has no part of its own, so its user-site view is expected to show the site
		// value.
		HirachicalConfiguration hc = manager.reloadHirachicalConfigurationFor("Module", "Module", SITE, USER);
		assertEquals("hello", hc.getRootConfiguration().getStringValue(SECTION, "text"));
		assertEquals("site", hc.getSiteConfiguration().getStringValue(SECTION, "text"));
		assertEquals(SITE, hc.getSiteConfiguration().getOrganisationDN());
		assertEquals("site", hc.getUserSiteConfiguration().getStringValue(SECTION, "text"));

		// The element returned by setValue is handed to setChangesToSiteConfiguration; afterwards
		// the site part shows the change and the root part keeps "deep".
		hc.setChangesToSiteConfiguration(hc.getSiteConfiguration().getConfigElementContainingKey(new String[] { "sub" }, "deepKey").setValue("changed"));
		assertEquals("changed", hc.getSiteConfiguration().getStringValue(new String[] { "sub" }, "deepKey"));
		assertEquals("deep", hc.getRootConfiguration().getStringValue(new String[] { "sub" }, "deepKey"));

		// Removing the hierarchy deletes the stored root too, so a later reload of the root must
		// fail with ConfigurationException.
		manager.removeHirachicalConfiguration(hc);
		try {
			manager.reloadConfigurationFor("Module");
			fail("root configuration still there");
		} catch (ConfigurationException e) {
			// expected
		}
	}

	@Test
	public void additionalConfigurationsAreFoundUnderTheirKeys() throws Exception {
		// One XML is stored under four instance names. The lookups below must map their arguments
		// onto these names, e.g. ("Dev", "AE1") for a network AE onto "Dev_AE_AE1".
		for (String key : new String[] { "AE1", "Dev_host", "Dev_AE_AE1", "Dev_NC_conn" }) {
			manager.writeConfiguration(read("configuration.xml", key, null, null), false);
		}
		assertEquals("AE1", manager.getAdditionalAEConfigurationFor("AE1").getInstanceName());
		assertEquals("Dev_host", manager.getAdditionalDeviceConfigurationFor("Dev", "host").getInstanceName());
		assertEquals("Dev_AE_AE1", manager.reloadAdditionalNetworkAEConfigurationFor("Dev", "AE1").getInstanceName());
		assertEquals("Dev_NC_conn", manager.getAdditionalConnectionConfigurationFor("Dev", "conn").getInstanceName());
	}
}
