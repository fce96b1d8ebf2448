/*
 * Reads HL7 network connections from the LDAP test directory through an
 * HL7NetworkConnectionManager. An HL7DeviceManager on the same connection is used only to turn
 * device names into DNs. The test expects eight connections in total, split two, three and three
 * across devices 2, 4 and 5. The expected hostnames leave out devices 1 and 3, which
 * HL7DeviceRemoveTest removes.
 */
package com.lanbelor.configuration.hl7.junit;

import com.lanbelor.configuration.hl7.dataobjects.HL7NetworkConnection;
import com.lanbelor.configuration.hl7.manager.HL7DeviceManager;
import com.lanbelor.configuration.hl7.manager.HL7NetworkConnectionManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JUnit Test class for test the HL7NetworkConnections access methods.
 */
public class HL7NetworkConnectionAccessTest extends LdapTestConnection
{
	
	/**
	 * Both managers are static so setUpBeforeClass can build them once for every test instance.
	 */
	private static HL7DeviceManager device_manager = null;
	private static HL7NetworkConnectionManager manager = null;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		
		device_manager = new HL7DeviceManager(connection);
		
		// Both managers are built on the same connection object, so device lookups and connection
		// lookups read the same directory.
		manager = new HL7NetworkConnectionManager(connection);
	}
	
	/**
	 * Test the getNetworkConnectionList method.
	 * 
	 * @throws NamingException 
	 * @throws IOException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getNetworkConnectionList() throws NamingException, IOException, ConcurrentModificationException
	{
		// Without an argument the list covers all devices, and eight equals the per-device counts
		// 2 + 3 + 3 checked next.
		Assert.assertEquals(8, manager.getNetworkConnectionList().length);
		
		// With a device DN the list is limited to that device's connections; the DN comes from a
		// lookup by name, which returns null for an unknown name and would make getDN throw.
		Assert.assertEquals(2, manager.getNetworkConnectionList(device_manager.getDeviceForName("JUnit Device 2").getDN()).length);
		Assert.assertEquals(3, manager.getNetworkConnectionList(device_manager.getDeviceForName("JUnit Device 4").getDN()).length);
		Assert.assertEquals(3, manager.getNetworkConnectionList(device_manager.getDeviceForName("JUnit Device 5").getDN()).length);
	}
	
	/**
	 * Test the getNetworkConnectionForDN method.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getNetworkConnectionForDN() throws NamingException, IOException, ConcurrentModificationException
	{
		HL7NetworkConnection[] connections = manager.getNetworkConnectionList();
		
		Assert.assertEquals(8, connections.length);
		
		// The list order is not fixed, so each connection is reloaded by its DN and its hostname
		// is only checked against the hostnames of the three remaining devices.
		String[] one_of = {"JUnit2", "JUnit4", "JUnit5"};
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkConnectionForDN(connections[0].getDN()).getHL7Hostname()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkConnectionForDN(connections[1].getDN()).getHL7Hostname()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkConnectionForDN(connections[2].getDN()).getHL7Hostname()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkConnectionForDN(connections[3].getDN()).getHL7Hostname()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkConnectionForDN(connections[4].getDN()).getHL7Hostname()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkConnectionForDN(connections[5].getDN()).getHL7Hostname()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkConnectionForDN(connections[6].getDN()).getHL7Hostname()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkConnectionForDN(connections[7].getDN()).getHL7Hostname()));
	}
	
	/**
	 * Test the getNetworkConnectionForDN method with a invalid dn.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException 
	 */
	@Test(expected = NamingException.class)
	public void getNetworkConnectionForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// A DN that names no entry makes getNetworkConnectionForDN throw NamingException.
		manager.getNetworkConnectionForDN("cn=NotExisting,dc=junit,dc=org");
	}

}
