/*
 * Exercises Configuration and HirachicalConfiguration against XML test resources opened through
 * getInputStream from the LdapTestConnection base class. Each test builds its own Configuration
 * objects from a stream, passing an instance name, an optional organisation DN and an optional
 * user DN, and then reads or sets values addressed by a path of node names plus a key. The
 * hierarchical tests read root, site, user and usersite instances from separate files and combine
 * them into one HirachicalConfiguration. They then check each level's name and DN getters and the
 * values each level returns.
 */
package com.lanbelor.configuration.junit;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.HirachicalConfiguration;
import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * Test to access configuration elements of a {@link Configuration} or {@link HirachicalConfiguration} offline
 * 
 * */
public class ConfigurationAccessTest extends LdapTestConnection
{
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{

	}

	/**
	 * Nothing is asserted here, so the test fails only when reading the file or one of the lookups
	 * throws; each getStringValue result is discarded.
	 */
	@Test
	public void test() throws Exception
	{

		// The path Store/CalledStoreContainers and the key UsedCalledStoreContainer select the
		// config entries under that path that hold an element with this key.
		Configuration root = new Configuration("root", null, null, getInputStream("testData/to_h_kontr_vi.xml"));
		ConfigEntry[] cfgE = root.getConfigEntriesContainingConfigElementWithKey(new String[] { "Store", "CalledStoreContainers" }, "UsedCalledStoreContainer");

		System.out.println(cfgE.length);

		// Reads the key from every returned entry so that an unreadable value surfaces as an
		// exception; if the array is empty the loop does nothing.
		for (int i = 0; i < cfgE.length; i++)
		{
			cfgE[i].getStringValue("UsedCalledStoreContainer");
		}

	}

	/**
	 * The DN arguments differ per level: site gets only an organisation DN, user only a user DN,
	 * and usersite both. The state assertions below check that each getter returns exactly what
	 * was passed in.
	 */
	@Test
	public void accessHirachicalConfiguration() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException, IOException, NamingException,
			ConfigurationAvailabilityException, SAXException
	{
		// Read root configuration from resource file
		Configuration root = new Configuration("root", null, null, getInputStream("testData/hirachical-root.xml"));
		// Read site configuration from resource file
		Configuration site = new Configuration("site", "o=MyOrganisation,dc=junit,dc=net", null, getInputStream("testData/hirachical-site.xml"));
		// Read user configuration from resource file
		Configuration user = new Configuration("user", null, "cn=Spirit Admin,ou=users,cn=IHE-ITI-PWP,dc=junit,dc=net", getInputStream("testData/hirachical-user.xml"));
		// Read usersite configuration from resource file
		Configuration usersite = new Configuration("usersite", "o=MyOrganisation,dc=junit,dc=net", "cn=Spirit Admin,ou=users,cn=IHE-ITI-PWP,dc=junit,dc=net",
				getInputStream("testData/hirachical-usersite.xml"));
		// Create hirachical configuration
		HirachicalConfiguration hconfiguration = new HirachicalConfiguration("hirachcal", root, site, user, usersite);

		// Test on root configuration
		// Satus
		Assert.assertEquals("root", hconfiguration.getRootConfiguration().getInstanceName());
		// Root was created with null organisation and user DNs, so both getters are expected to
		// return null.
		Assert.assertNull(hconfiguration.getRootConfiguration().getOrganisationDN());
		Assert.assertNull(hconfiguration.getRootConfiguration().getUserDN());
		// Data
		Assert.assertEquals("textField1", hconfiguration.getRootConfiguration().getStringValue("node1", "node6", "textField"));
		Assert.assertEquals("comboBox1", hconfiguration.getRootConfiguration().getStringValue("node1", "node6", "comboBox"));
		Assert.assertEquals("a", hconfiguration.getRootConfiguration().getStringValue("node1", "node2", "a"));

		// Test on site configuration
		// Satus
		Assert.assertEquals("site", hconfiguration.getSiteConfiguration().getInstanceName());
		// The organisation DN passed to the site constructor comes back unchanged, while the user
		// DN stays null because none was passed.
		Assert.assertEquals("o=MyOrganisation,dc=junit,dc=net", hconfiguration.getSiteConfiguration().getOrganisationDN());
		Assert.assertNull(hconfiguration.getSiteConfiguration().getUserDN());
		// Data
		Assert.assertEquals("site", hconfiguration.getSiteConfiguration().getStringValue("node1", "node6", "textField"));
		// Compared with the root level, textField changes to "site" while comboBox and a keep the
		// root values comboBox1 and a.
		Assert.assertEquals("comboBox1", hconfiguration.getSiteConfiguration().getStringValue("node1", "node6", "comboBox"));
		Assert.assertEquals("a", hconfiguration.getSiteConfiguration().getStringValue("node1", "node2", "a"));

		// Test on user configuration
		// State
		Assert.assertEquals("user", hconfiguration.getUserConfiguration().getInstanceName());
		Assert.assertNull(hconfiguration.getUserConfiguration().getOrganisationDN());
		// The user level carries only the user DN it was given at construction.
		Assert.assertEquals("cn=Spirit Admin,ou=users,cn=IHE-ITI-PWP,dc=junit,dc=net", hconfiguration.getUserConfiguration().getUserDN());
		// Data
		Assert.assertEquals("user", hconfiguration.getUserConfiguration().getStringValue("node1", "node6", "textField"));
		Assert.assertEquals("comboBox1", hconfiguration.getUserConfiguration().getStringValue("node1", "node6", "comboBox"));
		// At the user level the key a under node1/node2 holds two values, so it is read with
		// getStringMultiValue. The root and site levels read the same key as the single value a.
		Assert.assertArrayEquals(new String[] { "a", "aa" }, hconfiguration.getUserConfiguration().getStringMultiValue("node1", "node2", "a"));
		Assert.assertEquals("x", hconfiguration.getUserConfiguration().getStringValue("node1", "node4", "x"));
		// Key x is read under both node4 and node5 with different expected results, x and a.
		Assert.assertEquals("a", hconfiguration.getUserConfiguration().getStringValue("node1", "node5", "x"));

		// Test on usersite configuration
		// State
		Assert.assertEquals("usersite", hconfiguration.getUserSiteConfiguration().getInstanceName());
		// Usersite was given both DNs, so both getters return them.
		Assert.assertEquals("o=MyOrganisation,dc=junit,dc=net", hconfiguration.getUserSiteConfiguration().getOrganisationDN());
		Assert.assertEquals("cn=Spirit Admin,ou=users,cn=IHE-ITI-PWP,dc=junit,dc=net", hconfiguration.getUserSiteConfiguration().getUserDN());
		// Data
		Assert.assertEquals("usersite", hconfiguration.getUserSiteConfiguration().getStringValue("node1", "node6", "textField"));
		Assert.assertEquals("comboBox1", hconfiguration.getUserSiteConfiguration().getStringValue("node1", "node6", "comboBox"));
		// Like the user level, usersite yields the two values a and aa for node1/node2/a. Here
		// node1/node3/x is read only at the usersite level.
		Assert.assertArrayEquals(new String[] { "a", "aa" }, hconfiguration.getUserSiteConfiguration().getStringMultiValue("node1", "node2", "a"));
		Assert.assertEquals("x", hconfiguration.getUserSiteConfiguration().getStringValue("node1", "node3", "x"));
	}

	/**
	 * Builds the same four levels as accessHirachicalConfiguration and then hands changed elements
	 * to setChangesToSiteConfiguration. No values are asserted after the writes, so the test
	 * passes as long as no call throws.
	 */
	@Test
	public void writeChangesToHirachicalConfiguration() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException, IOException,
			NamingException, ConfigurationAvailabilityException, SAXException
	{
		// Read root configuration from resource file
		Configuration root = new Configuration("root", null, null, getInputStream("testData/hirachical-root.xml"));
		// Read site configuration from resource file
		Configuration site = new Configuration("site", "o=MyOrganisation,dc=junit,dc=net", null, getInputStream("testData/hirachical-site.xml"));
		// Read user configuration from resource file
		Configuration user = new Configuration("user", null, "cn=Spirit Admin,ou=users,cn=IHE-ITI-PWP,dc=junit,dc=net", getInputStream("testData/hirachical-user.xml"));
		// Read usersite configuration from resource file
		Configuration usersite = new Configuration("usersite", "o=MyOrganisation,dc=junit,dc=net", "cn=Spirit Admin,ou=users,cn=IHE-ITI-PWP,dc=junit,dc=net",
				getInputStream("testData/hirachical-usersite.xml"));
		// Create hirachical configuration
		HirachicalConfiguration hconfiguration = new HirachicalConfiguration("hirachcal", root, site, user, usersite);

		// Test on site configuration
		// State
		Assert.assertEquals("site", hconfiguration.getSiteConfiguration().getInstanceName());
		Assert.assertEquals("o=MyOrganisation,dc=junit,dc=net", hconfiguration.getSiteConfiguration().getOrganisationDN());
		Assert.assertNull(hconfiguration.getSiteConfiguration().getUserDN());
		// Data
		// Set new values of the site configuration in site changes
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getSiteConfiguration().getConfigElementContainingKey(new String[] { "node1", "node6" },
				"textField").setValue("new_value"));
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getSiteConfiguration().getConfigElementContainingKey(new String[] { "node1", "node6" },
				"comboBox").setValue("new_value"));
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getSiteConfiguration()
				.getConfigElementContainingKey(new String[] { "node1", "node2" }, "a").setValue("new_value"));

		// Test on user configuration
		// State
		Assert.assertEquals("user", hconfiguration.getUserConfiguration().getInstanceName());
		Assert.assertNull(hconfiguration.getUserConfiguration().getOrganisationDN());
		Assert.assertEquals("cn=Spirit Admin,ou=users,cn=IHE-ITI-PWP,dc=junit,dc=net", hconfiguration.getUserConfiguration().getUserDN());
		// Data
		// Set new values of the user configuration in site changes
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getUserConfiguration().getConfigElementContainingKey(new String[] { "node1", "node6" },
				"textField").setValue("new_value"));
		// Elements read from the user and usersite levels are passed to
		// setChangesToSiteConfiguration as well, the same method used for the site level.
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getUserConfiguration().getConfigElementContainingKey(new String[] { "node1", "node6" },
				"comboBox").setValue("new_value"));
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getUserConfiguration().getConfigElementContainingKey(new String[] { "node1", "node2" },
				"a").setValue("new_value"));

		// Test on usersite configuration
		// State
		Assert.assertEquals("usersite", hconfiguration.getUserSiteConfiguration().getInstanceName());
		Assert.assertEquals("o=MyOrganisation,dc=junit,dc=net", hconfiguration.getUserSiteConfiguration().getOrganisationDN());
		Assert.assertEquals("cn=Spirit Admin,ou=users,cn=IHE-ITI-PWP,dc=junit,dc=net", hconfiguration.getUserSiteConfiguration().getUserDN());
		// Data
		// Set new values of the usersite configuration in site changes
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getUserSiteConfiguration().getConfigElementContainingKey(new String[] { "node1", "node6" },
				"textField").setValue("new_value"));
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getUserSiteConfiguration().getConfigElementContainingKey(new String[] { "node1", "node6" },
				"comboBox").setValue("new_value"));
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getUserSiteConfiguration().getConfigElementContainingKey(new String[] { "node1", "node2" },
				"a").setValue("new_value"));
		// accessHirachicalConfiguration reads this path successfully from usersite, where it holds
		// x.
		hconfiguration.setChangesToSiteConfiguration(hconfiguration.getUserSiteConfiguration().getConfigElementContainingKey(new String[] { "node1", "node3" },
				"x").setValue("new_value"));
	}
}
