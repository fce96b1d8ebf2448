/*
 * Removes devices from the LDAP test directory through a shared HL7DeviceManager and checks the
 * results. It expects the five-device data set at the start and removes devices 1 and 3.
 * NAME_ASCENDING ordering makes removedDeviceIsNotAccessible run last, after removeDevice has
 * stored device 3's DN in junit3_dn. The two not-existing cases show that removeDevice throws for
 * a device on which createDN was never called, but returns false for a DN that names no entry.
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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * JUnit Test class for test the HL7Devices remove methods.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HL7DeviceRemoveTest extends LdapTestConnection
{
	
	private static HL7DeviceManager manager = null;
	/**
	 * Static because JUnit uses a new instance for each test; removeDevice sets it and
	 * removedDeviceIsNotAccessible reads it, so that test only means something after removeDevice
	 * has run.
	 */
	static private String junit3_dn = null;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		
		manager = new HL7DeviceManager(connection);
	}
	
	/**
	 * Test the HL7Device removeDevice method.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void removeDevice() throws NamingException, IOException, ConcurrentModificationException
	{
		HL7Device[] devices = manager.getDeviceList();
		
		Assert.assertEquals(5, devices.length);
		
		HL7Device device = null;
		// The list order is not fixed, so the two targets are found by name; if "JUnit Device 1"
		// is missing, device stays null.
		for (int i = 0; i < devices.length; i++)
		{
			if (devices[i].getHL7DeviceName().equals("JUnit Device 1"))
				device = devices[i];
			
			if (devices[i].getHL7DeviceName().equals("JUnit Device 3"))
				junit3_dn = devices[i].getDN();
		}
		
		// Device 1 is removed through the object overload and device 3 through the DN overload, so
		// both forms are covered, and each must return true.
		Assert.assertTrue(manager.removeDevice(device));
		Assert.assertTrue(manager.removeDevice(junit3_dn));
		
		devices = manager.getDeviceList();
		// Five minus the two removed devices leaves three, and those three are then looked up by
		// name.
		Assert.assertEquals(3, devices.length);
		
		Assert.assertNotNull(manager.getDeviceForName("JUnit Device 2"));
		Assert.assertNotNull(manager.getDeviceForName("JUnit Device 4"));
		Assert.assertNotNull(manager.getDeviceForName("JUnit Device 5"));
	}
	
	/**
	 * Test the HL7Device removeDevice method with an invalid DN.
	 * 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test(expected = NamingException.class)
	public void removeDeviceDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// createDN is never called on this device, and removeDevice is expected to throw
		// NamingException for it.
		HL7Device device = new HL7Device("NotExisting", "Type");
		
		manager.removeDevice(device);
	}
	
	/**
	 * Test the HL7Device removeDevice method with an invalid Device.
	 * 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void removeDeviceNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		HL7Device d = new HL7Device("NotExisting", "Type");
		// With a DN set that names no entry, removeDevice returns false instead of throwing.
		d.createDN("cn=NotExisting,dc=junit,dc=net");
		
		Assert.assertFalse(manager.removeDevice(d));
	}
	
	/**
	 * Test the access to an removed device.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 */
	@Test(expected = NamingException.class)
	public void removedDeviceIsNotAccessible() throws NamingException, IOException
	{
		// Reloading the removed device 3 by its saved DN must throw NamingException.
		manager.getDeviceForDN(junit3_dn);
	}

}
