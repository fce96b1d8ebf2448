package com.lanbelor.configuration.hl7.junit;

import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.dataobjects.HL7NetworkConnection;
import com.lanbelor.configuration.hl7.manager.HL7DeviceManager;
import com.lanbelor.configuration.hl7.manager.HL7NetworkConnectionManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Testclass for the creation (add) of new <code>HL7NetworkConnection</code>s.
 * This class tests the method {@linkplain HL7NetworkConnectionManager#addNetworkConnection(HL7NetworkConnection, boolean) addNetworkConnection(...)} of
 * the {@linkplain HL7NetworkConnectionManager} class.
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
 * @see HL7NetworkConnectionManager#addNetworkConnection(HL7NetworkConnection, boolean)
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
public class HL7NetworkConnectionCreationTest extends LdapTestConnection {

//******************************************************************************************************************
// members

	/**
	 * <code>HL7DeviceManager</code> instance that is used for testing.
	 */
	private static HL7DeviceManager device_manager = null;
	
	/**
	 * <code>HL7NetworkConnectionManager</code> instance that is used for testing.
	 */
	private static HL7NetworkConnectionManager manager = null;


//******************************************************************************************************************
// methods

	/**
	 * Create all needed connections to the ldap server before any test are running. <br>
	 * <code><i>(with: {@linkplain com.lanbelor.ldap.junit.base.LdapTestConnection#getSimpleLdapTestConnection() getSimpleLdapTestConnection(...)})</i></code>
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Both managers share this one connection, so every test in the class reads and writes the
		// same ldap server.
		LdapConnection connection = getSimpleLdapTestConnection();
		device_manager = new HL7DeviceManager(connection);
		manager = new HL7NetworkConnectionManager(connection);
	}
	
	/**
	 * Test: add new <code>HL7NetworkConnection</code>s to the related <code>HL7Devices</code> 
	 * in the ldap server.
	 */
	@Test
	public void addNetworkConnection() throws NamingException,IOException,ConcurrentModificationException {
		// The device must exist in the fixture data. The result is used without a null check, so a
		// missing entry ends the test with a NullPointerException.
		HL7Device device = device_manager.getDeviceForName("JUnit Device 2");
		HL7NetworkConnection connection = new HL7NetworkConnection("JUnit Connection 2.1","JUnit2",22);
		// Places the new entry under the device. Without a parent DN the add throws a
		// NamingException, as addNetworkConnectionNoParentDN expects.
		connection.createDN(device.getDN());
		// These adds pass false as the second argument, while the concurrent-modification tests
		// below pass true.
		manager.addNetworkConnection(connection,false);
		
		device = device_manager.getDeviceForName("JUnit Device 4");
		connection = new HL7NetworkConnection("JUnit Connection 4.1","JUnit4",44);
		connection.createDN(device.getDN());
		manager.addNetworkConnection(connection,false);
		// Each new connection object needs its own createDN call, even under the same device.
		// Ports differ per connection (44, 444).
		connection = new HL7NetworkConnection("JUnit Connection 4.2","JUnit4",444);
		connection.createDN(device.getDN());
		manager.addNetworkConnection(connection,false);
		
		device = device_manager.getDeviceForName("JUnit Device 5");
		connection = new HL7NetworkConnection("JUnit Connection 5.1","JUnit5",55);
		connection.createDN(device.getDN());
		manager.addNetworkConnection(connection,false);
		connection = new HL7NetworkConnection("JUnit Connection 5.2","JUnit5",555);
		connection.createDN(device.getDN());
		manager.addNetworkConnection(connection,false);
		connection = new HL7NetworkConnection("JUnit Connection 5.3","JUnit5",5555);
		connection.createDN(device.getDN());
		manager.addNetworkConnection(connection,false);
	}

	/**
	 * Test: try to add a new <code>HL7NetworkConnection</code> without given dn of parent <code>HL7Device</code>.
	 * <code>(NamingException)</code>
	 */
	@Test(expected = NamingException.class)
	public void addNetworkConnectionNoParentDN() throws NamingException,IOException,ConcurrentModificationException {	
		// Same CN as in addNetworkConnection but no createDN call, so the object has no DN and the
		// add must fail with NamingException.
		HL7NetworkConnection connection = new HL7NetworkConnection("JUnit Connection 2.1","JUnit2",222);
		
		manager.addNetworkConnection(connection,false);
	}
	
	/**
	 * Test: try to save a <code>HL7NetworkConnection</code> with itself, which is edited in between.
	 * <code>(ConcurrentModificationException)</code>
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addNetworkConnectionConcurrentModification() throws NamingException,IOException,ConcurrentModificationException,InterruptedException {
		
		// set specific values in device 2
		HL7Device device = device_manager.getDeviceForName("JUnit Device 2");
		// If no "JUnit Connection 2" exists, connection1 stays null and the setter below throws a
		// NullPointerException instead of the expected exception. The loop keeps the last match.
		HL7NetworkConnection[] connections = device.getNetworkConnectionList();
		HL7NetworkConnection connection1 = null;
		for(int i=0;i<connections.length;i++) {
			if(connections[i].getCN().equals("JUnit Connection 2")) {
				connection1 = connections[i];
			}
		}
		connection1.setHL7Encrypted(true);
		
		// set other specific values in device 2
		Thread.sleep(1000);
		// A second read of the same device gives an independent object for the same entry. Both
		// are loaded before either is saved, which is the setup the expected
		// ConcurrentModificationException needs.
		device = device_manager.getDeviceForName("JUnit Device 2");
		connections = device.getNetworkConnectionList();
		HL7NetworkConnection connection2 = null;
		for(int i=0;i<connections.length;i++) {
			if(connections[i].getCN().equals("JUnit Connection 2")) {
				connection2 = connections[i];
			}
		}
		// Set opposite to connection1 so the two copies hold conflicting values.
		connection2.setHL7Encrypted(false);
		
		// save connection1
		manager.addNetworkConnection(connection1,true);
		// some time to save
		Thread.sleep(1000);
		// save connection2 ==> ConcurrentModificationException
		manager.addNetworkConnection(connection2,true);
	}
	
	/**
	 * Test: try to save a <code>HL7NetworkConnection</code> with a <code>HL7Device</code> parent, which is edited in between.
	 * <code>(ConcurrentModificationException)</code>
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addNetworkConnectionConcurrentModificationDeviceSaved() throws NamingException,IOException,ConcurrentModificationException,InterruptedException {
		
		// set specific values in device 2
		HL7Device device1 = device_manager.getDeviceForName("JUnit Device 2");
		// Same setup as addNetworkConnectionConcurrentModification, but the stale copy is saved
		// through its parent device with addDevice instead of through the connection manager.
		HL7NetworkConnection[] connections = device1.getNetworkConnectionList();
		HL7NetworkConnection connection1 = null;
		for(int i=0;i<connections.length;i++) {
			if(connections[i].getCN().equals("JUnit Connection 2")) {
				connection1 = connections[i];
			}
		}
		connection1.setHL7Encrypted(false);
		
		// set other specific values in device 2
		Thread.sleep(1000);
		// device2 is read after device1 but before device1 is saved, so saving device2 second must
		// be rejected.
		HL7Device device2 = device_manager.getDeviceForName("JUnit Device 2");
		connections = device2.getNetworkConnectionList();
		HL7NetworkConnection connection2 = null;
		for(int i=0;i<connections.length;i++) {
			if(connections[i].getCN().equals("JUnit Connection 2")) {
				connection2 = connections[i];
			}
		}
		connection2.setHL7Encrypted(true);
		
		// save device 1 with connection 1
		device_manager.addDevice(device1,true);
		// some time to save
		Thread.sleep(1000);
		// save device 2 with connection 2 ==> ConcurrentModificationException
		device_manager.addDevice(device2,true);
	}
}
