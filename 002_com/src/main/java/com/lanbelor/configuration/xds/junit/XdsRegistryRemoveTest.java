package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;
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
 * Name order runs removeDevice first and removedDeviceIsNotAccessible last, because 'D' sorts
 * before 'd'. The DN saved by the first is therefore set when the last reads it. Renaming either
 * method can break this.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XdsRegistryRemoveTest extends LdapTestConnection {

	private static XdsRegistryManager manager = null;
	/**
	 * Static so the DN outlives its test method, since JUnit creates a new instance for each
	 * method.
	 */
	private static String junit3_dn = null;

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		LdapConnection connection = getSimpleLdapTestConnection();
		
		manager = new XdsRegistryManager(connection);
	}

	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#removeDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void removeDevice() throws NamingException, IOException, ConcurrentModificationException {
		
		// Retrieving a device
		XdsRegistry registry = manager.getDeviceForName("Dummy1 xds registry");
		// Dummy1 is removed by object and Dummy2 by DN string, so both removeDevice forms are
		// covered. The count goes from four entries to two.
		junit3_dn = manager.getDeviceForName("Dummy2 xds registry").getDN();
		
		// Removing the device from the directory
		Assert.assertTrue(manager.removeDevice(registry));
		
		// Removing the device from the directory
		Assert.assertTrue(manager.removeDevice(junit3_dn));
		
		// Checking the number of devices
		Assert.assertEquals(2l, manager.getDevicesList().length);
	}
	
	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#removeDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test(expected = NamingException.class)
	public void removeDeviceDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
		
		// Removing the device from the directory, using a device with no DN
		manager.removeDevice(new XdsRegistry("NotExisting"));
	}
	
	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#removeDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void removeDeviceNotExisting() throws NamingException, IOException, ConcurrentModificationException {

		// Removing the device from the directory, using a DN that does not exist
		XdsRegistry r = new XdsRegistry("NotExisting");
		// Unlike the test above, this device has a DN. A DN with no entry must make removeDevice
		// return false rather than throw.
		r.createDN("cn=NotExisting,dc=junit,dc=net");
		Assert.assertFalse(manager.removeDevice(r));
	}

	/**
	 * Test method for {@link com.lanbelor.ldap.manager.LdapObjectManager#getDeviceForDN(java.lang.String)}.
	 * @throws IOException 
	 * @throws NamingException 
	 */
	@Test(expected = NamingException.class)
	public void removedDeviceIsNotAccessible() throws NamingException, IOException {

		// Dummy2's DN, removed in removeDevice, must no longer resolve.
		manager.getDeviceForDN(junit3_dn);
	}

}
