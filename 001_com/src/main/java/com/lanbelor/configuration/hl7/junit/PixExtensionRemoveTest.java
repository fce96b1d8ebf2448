package com.lanbelor.configuration.hl7.junit;

import com.lanbelor.configuration.hl7.dataobjects.PixExtension;
import com.lanbelor.configuration.hl7.manager.HL7DeviceManager;
import com.lanbelor.configuration.hl7.manager.PixExtensionManager;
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
 * Testclass for the removal of <code>PixExtension</code>s.
 * This class tests the method {@linkplain PixExtensionManager#removePixExtension(PixExtension) removePixExtension(...)} and
 * {@linkplain PixExtensionManager#removePixExtension(String) removePixExtension(...)} of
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
 * @see PixExtensionManager#removePixExtension(PixExtension)
 * @see PixExtensionManager#removePixExtension(String)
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
public class PixExtensionRemoveTest extends LdapTestConnection {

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
	
	/**
	 * DN of the <code>PixExtension</code> of the <code>HL7Device</code> "JUnit Device 4".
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
		manager = new PixExtensionManager(connection);
	}
	
	/**
	 * Test: remove the <code>PixExtension</code>s of the <code>HL7Device</code>s "JUnit Device 2" and "JUnit Device 4".
	 */
	@Test
	public void removePixExtension() throws NamingException,IOException,ConcurrentModificationException {
		// The fixture must still give "JUnit Device 2" an extension, otherwise removal receives
		// null.
		PixExtension extension = device_manager.getDeviceForName("JUnit Device 2").getPixExtension();
		// junit3_dn holds the DN of the extension of "JUnit Device 4". It is read before any
		// removal and kept in a static field for removedPixExtensionIsNotAccessible.
		junit3_dn = device_manager.getDeviceForName("JUnit Device 4").getPixExtension().getDN();
		// One removal by object and one by DN string, covering both overloads.
		Assert.assertTrue(manager.removePixExtension(extension));
		Assert.assertTrue(manager.removePixExtension(junit3_dn));
	}
	
	/**
	 * Test: remove <code>PixExtension</code> without a dn.
	 * <code>(NamingException)</code>
	 */
	@Test(expected = NamingException.class)
	public void removePixExtensionDNNotExisting() throws NamingException,IOException,ConcurrentModificationException {
		// Never given a DN, so removal throws NamingException.
		PixExtension c = new PixExtension("100","0");
		
		manager.removePixExtension(c);
	}

	/**
	 * Test: remove <code>PixExtension</code> with existing dn but without existing entry.
	 */
	@Test
	public void removePixExtensionNotExisting() throws NamingException,IOException,ConcurrentModificationException {
		PixExtension p = new PixExtension("100","0");
		// A well-formed DN with no entry behind it, so removal returns false instead of throwing.
		p.createDN("cn=NotExisting,dc=junit,dc=net");
		
		Assert.assertFalse(manager.removePixExtension(p));
	}

	/**
	 * Test: try to access a <code>PixExtension</code> which has been removed before.
	 * <code>(NamingException)</code>
	 */
	@Test(expected = NamingException.class)
	public void removedPixExtensionIsNotAccessible() throws NamingException,IOException {
		// junit3_dn is set only by removePixExtension, which the name-ascending order runs before
		// this test ('P' sorts before 'd'). Run alone, junit3_dn is still null here.
		manager.getPixExtensionForDN(junit3_dn);
	}
}
