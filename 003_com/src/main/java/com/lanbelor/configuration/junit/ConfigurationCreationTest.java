/*
 * Writes a Configuration read from an XML resource to LDAP through ConfigurationManager. It then
 * checks that writing two separately reloaded copies of it raises ConcurrentModificationException.
 * The setup clears the data root tree once, and the manager and configuration are shared by both
 * tests.
 */
package com.lanbelor.configuration.junit;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.client.ConfigurationBase;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test to write a configuration and create a distinguished name in ldap
 * 
 * */
public class ConfigurationCreationTest extends LdapTestConnection
{
	private static ConfigurationManager manager = null;
	private static Configuration configuration = null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		// Removing the data root tree
		new ConfigurationBase(connection).removeTianiDataRoot();

		manager = new ConfigurationManager(connection);
		configuration = new Configuration("JunitConfiguration", null, null, getInputStream("testData/configuration.xml"));
	}

	@Test
	public void writeConfiguration() throws ConfigurationException, NamingException, IOException, ConcurrentModificationException
	{
		// The flag is false here, while the concurrency test passes true for its writes and
		// expects ConcurrentModificationException.
		manager.writeConfiguration(configuration, false);
	}

	@Test(expected = ConcurrentModificationException.class)
	public void writeConfigurationConcurrentModification() throws ConfigurationException, NamingException, IOException, ConcurrentModificationException,
			InterruptedException
	{
		// Retrieving
		Configuration config1 = manager.reloadConfigurationFor("JunitConfiguration", null, null);

		// Change after server timestamp
		Thread.sleep(1000);
		// Both copies are reloaded for JunitConfiguration with null DNs, the name and DNs that
		// writeConfiguration stores, so that entry must already exist. config2 is loaded before
		// config1 is written, so config2's copy is older than the stored one by the time it is
		// written. That second write is where the exception is expected.
		Configuration config2 = manager.reloadConfigurationFor("JunitConfiguration", null, null);

		// Write first retrieved configuration
		manager.writeConfiguration(config1, true);

		// Change after server timeout timestamp
		Thread.sleep(1000);
		// Write second retrieved configuration
		manager.writeConfiguration(config2, true);
	}
}
