/*
 * Removes the two dummy initiating gateways and tests removal edge cases through one shared
 * manager. NAME_ASCENDING runs removeDevice first and removedDeviceIsNotAccessible last, because
 * uppercase D sorts before lowercase d. That order means the static DN is set before the last test
 * reads it.
 */
package com.lanbelor.configuration.xca.junit;

import com.lanbelor.configuration.xca.dataobjects.XcaInitiatingGateway;
import com.lanbelor.configuration.xca.manager.XcaInitiatingGatewayManager;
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

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XcaInitiatingGatewayRemoveTest extends LdapTestConnection
{
	private static XcaInitiatingGatewayManager	manager	= null;
	private static String						junit3_dn	= null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();

		manager = new XcaInitiatingGatewayManager(
				connection);
	}

	@Test
	public void removeDevice() throws NamingException, IOException, ConcurrentModificationException
	{
		XcaInitiatingGateway gateway = manager.getDeviceForName("Dummy1 xca InitiatingGateway");
		junit3_dn = manager.getDeviceForName("Dummy2 xca InitiatingGateway").getDN();
		
		Assert.assertTrue(manager.removeDevice(gateway));
		// One removal takes the gateway object and the other takes its DN string. Both must return
		// true.
		Assert.assertTrue(manager.removeDevice(junit3_dn));

		// The four entries from the creation test, less the two removed here, leave two.
		Assert.assertEquals(
				2,
				manager.getDevicesList().length);
	}

	@Test (expected = NamingException.class)
	public void removeDeviceDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// This gateway has no createDN call, unlike the one in the next test, and removing it
		// throws instead of returning false.
		manager.removeDevice(new XcaInitiatingGateway("NotExisting"));
	}

	@Test
	public void removeDeviceNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		XcaInitiatingGateway gateway = new XcaInitiatingGateway("NotExisting");
		gateway.createDN("cn=NotExisting,dc=junit,dc=net");
		
		// When the DN names no entry, removal returns false.
		Assert.assertFalse(manager.removeDevice(gateway));
	}

	@Test (expected = NamingException.class)
	public void removedDeviceIsNotAccessible() throws NamingException, IOException
	{
		// This test depends on removeDevice having run first to fill in junit3_dn.
		manager.getDeviceForDN(junit3_dn);
	}
}
