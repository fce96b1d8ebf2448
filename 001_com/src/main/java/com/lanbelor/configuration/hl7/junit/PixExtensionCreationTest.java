package com.lanbelor.configuration.hl7.junit;

import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.dataobjects.PixExtension;
import com.lanbelor.configuration.hl7.dataobjects.PixMatching;
import com.lanbelor.configuration.hl7.manager.HL7DeviceManager;
import com.lanbelor.configuration.hl7.manager.PixExtensionManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Testclass for the creation (add) of new <code>PixExtension</code>s.
 * This class tests the method {@linkplain PixExtensionManager#addPixExtension(PixExtension, boolean) addPixExtension(...)} of
 * the {@linkplain PixExtensionManager} class.
 * <br><br>
 * All test are dependent of filled data in the ldap server of table hl7_connections.sql. <br>
 * if these entries are changed, many of the tests will probably fail.
 * <br><br>
 * The names <code>(CN)</code> of all devices containing 'JUnit' in it are not allowed to be changed!
 * They are necessary for the tests to check.
 * <br><br>
 * This test class can be run directly as a junit test.
 * <br><code><i>(Before running you have to check the connection to a (test) ldap server with {@linkplain com.lanbelor.ldap.junit.base.LdapTestConnection#getSimpleLdapTestConnection() getSimpleLdapTestConnection(...)})</i></code><br><br>
 * 
 * After running this test class the order of the filled table in ldap server table hl7_connections.sql must be recreated!
 * 
 * @see LdapTestConnection
 * @see PixExtensionManager#addPixExtension(PixExtension, boolean)
 * 
 * <br><br><br>
 * <b>External software requirements:</b> An ldap server must be running with the given connection settings by the used <code>LdapConnection</code>.
 * Additionally the given loginname and password must be
 * valid to login to the ldap server with read and write access.
 * 
 * @see LdapTestConnection
 * @see LdapConnection
 * @see LDAPConnectionFactory
 */
public class PixExtensionCreationTest extends LdapTestConnection {

//******************************************************************************************************************
// members

	/**
	 * <code>HL7DeviceManager</code> instance that is used for testing.
	 */
	private static HL7DeviceManager device_manager = null;
	
	/**
	 * <code>PixExtensionManager</code> instance that is used for testing.
	 */
	private static PixExtensionManager manager = null;


//******************************************************************************************************************
// methods

	/**
	 * Create all needed connections to the ldap server before any test are running. <br>
	 * <code><i>(with: {@linkplain com.lanbelor.ldap.junit.base.LdapTestConnection#getSimpleLdapTestConnection() getSimpleLdapTestConnection(...)})</i></code>
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		LdapConnection connection = getSimpleLdapTestConnection();
		device_manager = new HL7DeviceManager(connection);
		manager = new PixExtensionManager(connection);
	}

	/**
	 * Test: extend the existing <code>PixExtension</code>s of two <code>HL7Device</code>s and add a new
	 * <code>PixExtension</code> to <code>HL7Device</code> "JUnit Device 5".
	 */
	@Test
	public void addPixExtension() throws NamingException,IOException,ConcurrentModificationException {
		HL7Device device = device_manager.getDeviceForName("JUnit Device 2");
		// The fixture must give "JUnit Device 2" an extension. The entries added below go into
		// that existing extension.
		Assert.assertNotNull(device.getPixExtension());
		PixExtension extension = device.getPixExtension();
		// Each key is added to both the attribute list and the ID list, pairing "3" with
		// attribute3 and id3.
		extension.addPixMatchingListAttribute(new PixMatching("3","attribute3"));
		extension.addPixMatchingListID(new PixMatching("3","id3"));		
		// The extension is not saved on its own here. Its changes reach the server only through
		// addDevice writing them with the device.
		device_manager.addDevice(device,false);
		
		device = device_manager.getDeviceForName("JUnit Device 4");
		Assert.assertNotNull(device.getPixExtension());
		extension = device.getPixExtension();
		extension.addPixMatchingListAttribute(new PixMatching("3","attribute3"));
		extension.addPixMatchingListAttribute(new PixMatching("4","attribute4"));
		extension.addPixMatchingListID(new PixMatching("3","id3"));
		extension.addPixMatchingListID(new PixMatching("4","id4"));		
		device_manager.addDevice(device,false);
		
		device = device_manager.getDeviceForName("JUnit Device 5");
		// Device 5 must start without an extension. Rerunning without restoring the ldap data
		// makes this assertion fail, because this test adds one.
		Assert.assertNull(device.getPixExtension());
		// Unlike the two extensions above, this new one is added through the PixExtensionManager
		// and needs its own DN.
		extension = new PixExtension("5.1","5");
		extension.addPixMatchingListAttribute(new PixMatching("1","attribute1"));
		extension.addPixMatchingListAttribute(new PixMatching("2","attribute2"));
		extension.addPixMatchingListAttribute(new PixMatching("3","attribute3"));
		extension.addPixMatchingListAttribute(new PixMatching("4","attribute4"));
		extension.addPixMatchingListAttribute(new PixMatching("5","attribute5"));
		extension.addPixMatchingListID(new PixMatching("1","id1"));
		extension.addPixMatchingListID(new PixMatching("2","id2"));
		extension.addPixMatchingListID(new PixMatching("3","id3"));
		extension.addPixMatchingListID(new PixMatching("4","id4"));
		extension.addPixMatchingListID(new PixMatching("5","id5"));
		// Without a parent DN the add throws NamingException, as addPixExtensionNoParentDN
		// expects.
		extension.createDN(device.getDN());
		manager.addPixExtension(extension,false);
	}

	/**
	 * Test: try to add a new <code>PixExtension</code> without given dn of parent <code>HL7Device</code>.
	 * <code>(NamingException)</code>
	 */
	@Test(expected = NamingException.class)
	public void addPixExtensionNoParentDN() throws NamingException,IOException,ConcurrentModificationException {	
		// No createDN call, so the extension has no DN and the add must fail.
		PixExtension extension = new PixExtension("6.1","6");
		
		manager.addPixExtension(extension,false);
	}
	
	/**
	 * Test: try to save a <code>PixExtension</code> with itself, which is edited in between.
	 * <code>(ConcurrentModificationException)</code>
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addPixExtensionConcurrentModification() throws NamingException,IOException,ConcurrentModificationException,InterruptedException {
		
		// set specific values in the extension of device 2
		HL7Device device = device_manager.getDeviceForName("JUnit Device 2");
		// extension1 and extension2 are two objects for the same entry, both read before either is
		// saved. Saving the second after the first must raise ConcurrentModificationException.
		PixExtension extension1 = device.getPixExtension();
		extension1.setPixCheckOnUpdate(true);
		
		// set other specific values in the extension of device 2
		Thread.sleep(1000);
		device = device_manager.getDeviceForName("JUnit Device 2");
		PixExtension extension2 = device.getPixExtension();
		// Opposite value to extension1, so the two copies conflict.
		extension2.setPixCheckOnUpdate(false);
		
		// save extension 1
		manager.addPixExtension(extension1,true);
		// some time to save
		Thread.sleep(1000);
		// save extension 2 ==> ConcurrentModificationException
		manager.addPixExtension(extension2,true);
	}
	
	/**
	 * Test: try to save a <code>PixExtension</code> with a <code>HL7Device</code> parent, which is edited in between.
	 * <code>(ConcurrentModificationException)</code>
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addPixExtensionConcurrentModificationDeviceSaved() throws NamingException,IOException,ConcurrentModificationException,InterruptedException {
		
		// set specific values in the extension of device 2
		HL7Device device1 = device_manager.getDeviceForName("JUnit Device 2");
		// The variable is reused: device1 keeps the first copy and device2 the second. Each
		// addDevice call saves the extension held inside its own device.
		PixExtension extension = device1.getPixExtension();
		extension.setPixCheckOnUpdate(false);
		
		// set other specific values in the extension of device 2
		Thread.sleep(1000);
		// Read before device1 is saved, so device2 holds stale data when its save comes second.
		HL7Device device2 = device_manager.getDeviceForName("JUnit Device 2");
		extension = device2.getPixExtension();
		extension.setPixCheckOnUpdate(true);
		
		// save device 1 with its extension
		device_manager.addDevice(device1,true);
		// some time to save
		Thread.sleep(1000);
		// save device 2 with its extension ==> ConcurrentModificationException
		device_manager.addDevice(device2,true);
	}	
}
