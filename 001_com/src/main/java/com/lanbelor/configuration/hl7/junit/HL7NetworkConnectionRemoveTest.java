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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Testclass for the removal of <code>HL7NetworkConnection</code>s.
 * This class tests the method {@linkplain HL7NetworkConnectionManager#removeNetworkConnection(HL7NetworkConnection) removeNetworkConnection(...)} and
 * {@linkplain HL7NetworkConnectionManager#removeNetworkConnection(String) removeNetworkConnection(...)} of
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
 * @see HL7NetworkConnectionManager#removeNetworkConnection(HL7NetworkConnection)
 * @see HL7NetworkConnectionManager#removeNetworkConnection(String)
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
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HL7NetworkConnectionRemoveTest extends LdapTestConnection {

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
	
	/**
	 * DN of the <code>HL7NetworkConnection</code> with cn "JUnit Connection 5.3".
	 */
	private static String junit3_dn = null;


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
		manager = new HL7NetworkConnectionManager(connection);
	}
	
	/**
	 * Test: remove 2 <code>HL7NetworkConnection</code>s in <code>HL7Device</code> "JUnit Device 5".
	 */
	@Test
	public void removeNetworkConnection() throws NamingException,IOException,ConcurrentModificationException {
		HL7NetworkConnection[] connections = manager.getNetworkConnectionList(device_manager.getDeviceForName("JUnit Device 5").getDN());
		// Three entries are expected, the number HL7NetworkConnectionCreationTest adds under
		// "JUnit Device 5". Any other entry under this device makes this assertion fail.
		Assert.assertEquals(3,connections.length);
		
		HL7NetworkConnection c = null;
		for(int i=0;i<connections.length;i++) {
			if(connections[i].getCN().equals("JUnit Connection 5.3")) {
				// Kept in a static field so removedNetworkConnectionIsNotAccessible can use it
				// later. The name-ascending method order runs this test before that one.
				junit3_dn = connections[i].getDN();
			}
			if(connections[i].getCN().equals("JUnit Connection 5.2")) {
				c = connections[i];
			}
		}
		// One entry is removed by object and one by DN string, covering both overloads. c stays
		// null if "JUnit Connection 5.2" is missing.
		Assert.assertTrue(manager.removeNetworkConnection(c));
		Assert.assertTrue(manager.removeNetworkConnection(junit3_dn));
				
		connections = manager.getNetworkConnectionList(device_manager.getDeviceForName("JUnit Device 5").getDN());
		// 3 entries minus the 2 removed leaves 1.
		Assert.assertEquals(1,connections.length);
	}
	
	/**
	 * Test: remove <code>HL7NetworkConnection</code> without a dn.
	 * <code>(NamingException)</code>
	 */
	@Test(expected = NamingException.class)
	public void removeNetworkConnectionDNNotExisting() throws NamingException,IOException,ConcurrentModificationException {
		// No createDN call, so the object has no DN and removal throws NamingException.
		HL7NetworkConnection c = new HL7NetworkConnection("NotExisting","localhost",0);
		
		manager.removeNetworkConnection(c);
	}

	/**
	 * Test: remove <code>HL7NetworkConnection</code> with existing dn but without existing entry.
	 */
	@Test
	public void removeNetworkConnectionNotExisting() throws NamingException,IOException,ConcurrentModificationException {
		HL7NetworkConnection c = new HL7NetworkConnection("NotExisting","localhost",0);
		// The DN is well formed but names no entry, so removal returns false instead of throwing.
		c.createDN("cn=NotExisting,dc=junit,dc=net");
		
		Assert.assertFalse(manager.removeNetworkConnection(c));
	}

	/**
	 * Test: try to access a <code>HL7NetworkConnection</code> which has been removed before.
	 * <code>(NamingException)</code>
	 */
	@Test(expected = NamingException.class)
	public void removedNetworkConnectionIsNotAccessible() throws NamingException,IOException {
		// junit3_dn is set only by removeNetworkConnection, which sorts before this name ('N'
		// before 'd'). Run alone, this test sees junit3_dn still null.
		manager.getNetworkConnectionForDN(junit3_dn);
	}
}
