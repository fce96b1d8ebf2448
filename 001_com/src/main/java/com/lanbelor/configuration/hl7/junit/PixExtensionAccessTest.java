package com.lanbelor.configuration.hl7.junit;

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
 * Testclass for the access of <code>PixExtension</code>s.
 * This class tests the method {@linkplain PixExtensionManager#getPixExtensionForHL7DeviceDN(String) getPixExtensionForHL7DeviceDN(...)} of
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
 * @see PixExtensionManager#getPixExtensionForHL7DeviceDN(String)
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
public class PixExtensionAccessTest extends LdapTestConnection {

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
		// Both managers use the same connection from getSimpleLdapTestConnection.
		LdapConnection connection = getSimpleLdapTestConnection();
		device_manager = new HL7DeviceManager(connection);
		manager = new PixExtensionManager(connection);
	}
	
	/**
	 * Test: get <code>PixExtension</code> of parent <code>HL7Device</code> entry. (existing DN).
	 */
	@Test
	public void getPixExtensionForHL7DeviceDN() throws NamingException,IOException,ConcurrentModificationException {
		// PixExtensionCreationTest expects devices 2 and 4 to have an extension already. It also
		// expects "JUnit Device 5" to have none until it adds one, so the third assertion holds
		// only after that test has run.
		Assert.assertNotNull(manager.getPixExtensionForHL7DeviceDN(device_manager.getDeviceForName("JUnit Device 2").getDN()));
		Assert.assertNotNull(manager.getPixExtensionForHL7DeviceDN(device_manager.getDeviceForName("JUnit Device 4").getDN()));
		Assert.assertNotNull(manager.getPixExtensionForHL7DeviceDN(device_manager.getDeviceForName("JUnit Device 5").getDN()));
	}

	/**
	 * Test: get <code>PixExtension</code> of parent <code>HL7Device</code> entry. (not existing DN).
	 */
	@Test
	public void getPixExtensionForHL7DeviceDNNotExisting() throws NamingException,IOException,ConcurrentModificationException {
		// An unknown device DN yields null here, not an exception. The remove tests, in contrast,
		// expect getPixExtensionForDN to throw NamingException for a removed entry.
		Assert.assertNull(manager.getPixExtensionForHL7DeviceDN("cn=NotExisting,dc=junit,dc=org"));
	}
}
