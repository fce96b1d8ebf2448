/*
 * Reads HL7 devices back from the LDAP test directory through one shared HL7DeviceManager and
 * checks them against a fixed set of five devices named "JUnit Device 1" to "JUnit Device 5". Each
 * test only calls lookup methods, so the tests do not depend on each other's order. The expected
 * values match what HL7DeviceCreationTest.addDevice writes, so the directory must hold that data,
 * with devices 1 and 3 still present, when this class runs. Devices are looked up by list, by
 * type, by DN and by name, and the missing-entry cases for DN and name are checked too.
 */
package com.lanbelor.configuration.hl7.junit;

import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.manager.HL7DeviceManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JUnit Test class for test the HL7Devices access methods.
 */
public class HL7DeviceAccessTest extends LdapTestConnection
{
	
	private static HL7DeviceManager manager = null;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		// The same connection serves every test in the class.
		LdapConnection connection = getSimpleLdapTestConnection();
		
		manager = new HL7DeviceManager(connection);
	}
	
	/**
	 * Test the HL7Device getDeviceList method.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getDeviceList() throws NamingException, IOException, ConcurrentModificationException
	{
		// Five matches the five devices of the test data set, so any extra or leftover device in
		// the directory makes this fail.
		Assert.assertEquals(5, manager.getDeviceList().length);
	}
	
	@Test
	public void getDeviceListForType() throws NamingException, IOException, ConcurrentModificationException
	{
		// The three counts add up to five, so every device has one of these types: device 1 is a
		// Document Registry, devices 2 and 3 are Cross Reference Consumers, and devices 4 and 5
		// are Cross Reference Managers.
		Assert.assertEquals(1, manager.getDeviceListForType("Document Registry").length);
		
		Assert.assertEquals(2, manager.getDeviceListForType("Cross Reference Consumer").length);
		Assert.assertEquals(2, manager.getDeviceListForType("Cross Reference Manager").length);
	}
	
	/**
	 * Test the HL7Device getDeviceForDN method.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getDeviceForDN() throws NamingException, IOException, ConcurrentModificationException
	{
		HL7Device devices[] = manager.getDeviceList();
		
		// The order of getDeviceList is not fixed, so each reloaded device is only checked to have
		// one of the three known types, not a type tied to its index.
		String[] one_of = {"Document Registry", "Cross Reference Consumer", "Cross Reference Manager"};
		// Each line takes a DN from the list and reloads the device through getDeviceForDN, so
		// every DN the list returns must resolve to a stored entry.
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[0].getDN()).getHL7DeviceType()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[1].getDN()).getHL7DeviceType()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[2].getDN()).getHL7DeviceType()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[3].getDN()).getHL7DeviceType()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[4].getDN()).getHL7DeviceType()));
	}
	
	/**
	 * Test the HL7Device getDeviceForName method.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getDeviceForName() throws NamingException, IOException, ConcurrentModificationException
	{
		HL7Device device = manager.getDeviceForName("JUnit Device 1");
		
		// Device 1 was stored with the application name "Audit Repository" although its type is
		// "Document Registry", so name and type are checked as separate attributes.
		Assert.assertArrayEquals(new String[]{"Audit Repository"}, device.getHL7ApplicationName());
		
		Assert.assertEquals(1, device.getNetworkConnectionList().length);
		Assert.assertEquals("JUnit1", device.getNetworkConnectionList()[0].getHL7Hostname());
		
		Assert.assertNotNull(device.getPixExtension());
		
		// The upper threshold comes back as the string "1.1", the first argument given to its
		// PixExtension.
		Assert.assertEquals("1.1", device.getPixExtension().getPixUpperTreshold());
		
		// Only the attribute list is checked for device 1; its single entry has CN "1" and value
		// "attribute1".
		Assert.assertEquals(1, device.getPixExtension().getPixMatchingListAttributes().length);
		Assert.assertEquals("1", device.getPixExtension().getPixMatchingListAttributes()[0].getCN());
		Assert.assertEquals("attribute1", device.getPixExtension().getPixMatchingListAttributes()[0].getPixMatchingValue());
		
		device = manager.getDeviceForName("JUnit Device 2");
		
		Assert.assertArrayEquals(new String[]{"Cross Reference Consumer"}, device.getHL7ApplicationName());
		
		Assert.assertEquals(1, device.getNetworkConnectionList().length);
		Assert.assertEquals("JUnit2", device.getNetworkConnectionList()[0].getHL7Hostname());
		
		Assert.assertNotNull(device.getPixExtension());
		
		Assert.assertEquals("2.1", device.getPixExtension().getPixUpperTreshold());
		
		// With two entries the order is not fixed, so each entry's CN and value are checked
		// against both allowed values; this does not prove that a CN and a value belong to the
		// same entry.
		Assert.assertEquals(2, device.getPixExtension().getPixMatchingListAttributes().length);
		
		String[] one_of = {"1", "2"};
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, device.getPixExtension().getPixMatchingListAttributes()[0].getCN()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, device.getPixExtension().getPixMatchingListAttributes()[1].getCN()));
		
		one_of = new String[]{"attribute1", "attribute2"};
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, device.getPixExtension().getPixMatchingListAttributes()[0].getPixMatchingValue()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, device.getPixExtension().getPixMatchingListAttributes()[1].getPixMatchingValue()));
		
		device = manager.getDeviceForName("JUnit Device 3");
		
		Assert.assertArrayEquals(device.getHL7ApplicationName(), new String[]{"Cross Reference Consumer"});
		
		Assert.assertEquals(1, device.getNetworkConnectionList().length);
		Assert.assertEquals("JUnit3", device.getNetworkConnectionList()[0].getHL7Hostname());
		
		// Device 3 was stored without a PixExtension, so getPixExtension must return null and not
		// an empty extension.
		Assert.assertNull(device.getPixExtension());
		
		device = manager.getDeviceForName("JUnit Device 4");
		
		Assert.assertArrayEquals(new String[]{"Cross Reference Manager"}, device.getHL7ApplicationName());
		
		Assert.assertEquals(1, device.getNetworkConnectionList().length);
		Assert.assertEquals("JUnit4", device.getNetworkConnectionList()[0].getHL7Hostname());
		
		Assert.assertNotNull(device.getPixExtension());
		
		Assert.assertEquals("4.1", device.getPixExtension().getPixUpperTreshold());
		
		// For device 4 the ID list is checked instead of the attribute list, with the values "id1"
		// and "id2".
		Assert.assertEquals(2, device.getPixExtension().getPixMatchingListIDs().length);
		
		one_of = new String[]{"1", "2"};
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, device.getPixExtension().getPixMatchingListIDs()[0].getCN()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, device.getPixExtension().getPixMatchingListIDs()[1].getCN()));
		
		one_of = new String[]{"id1", "id2"};
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, device.getPixExtension().getPixMatchingListIDs()[0].getPixMatchingValue()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, device.getPixExtension().getPixMatchingListIDs()[1].getPixMatchingValue()));
		
		device = manager.getDeviceForName("JUnit Device 5");
		
		Assert.assertArrayEquals(new String[]{"Cross Reference Manager"}, device.getHL7ApplicationName());
		
		// Device 5 has no network connections, so the list must be an empty array; a null here
		// would make the length call throw.
		Assert.assertEquals(0, device.getNetworkConnectionList().length);
		
		Assert.assertNull(device.getPixExtension());
	}
	
	/**
	 * Test the HL7Device getDeviceForDN method with a invalid distinguished name.
	 * 
	 * @throws IOException
	 * @throws NamingException
	 * @throws ConcurrentModificationException 
	 */
	@Test(expected = NamingException.class)
	public void getDeviceForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// A DN that names no entry makes getDeviceForDN throw NamingException, unlike the lookup
		// by name below.
		manager.getDeviceForDN("cn=NotExisting,dc=junit,dc=org");
	}
	
	/**
	 * Test the HL7Device getDeviceForName method with a invalid device name.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getDeviceForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// An unknown device name returns null instead of throwing.
		Assert.assertNull(manager.getDeviceForName("NotExisting"));
	}

}
