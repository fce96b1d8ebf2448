/*
 * Reads responding-gateway entries back through one XcaRespondingGatewayManager, built once by the
 * class-level setup on the inherited LDAP test connection. It checks the entry count and DN
 * lookups against a set of home community ids. It also checks the Noemed gateway's four URLs and
 * the ids of the two dummies. The expected values follow what XcaRespondingGatewayCreationTest
 * writes, including the change that its concurrency test saves.
 */
package com.lanbelor.configuration.xca.junit;

import com.lanbelor.configuration.xca.dataobjects.XcaRespondingGateway;
import com.lanbelor.configuration.xca.manager.XcaRespondingGatewayManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;
import java.net.InetAddress;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class XcaRespondingGatewayAccessTest extends LdapTestConnection
{
	private static XcaRespondingGatewayManager	manager	= null;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		
		manager = new XcaRespondingGatewayManager(
				connection);
	}

	@Test
	public void getDevicesList() throws NamingException, IOException
	{
		Assert.assertEquals(
				4,
				manager.getDevicesList().length);
	}

	@Test
	public void getDeviceForDN() throws NamingException, IOException
	{
		XcaRespondingGateway[] registries = manager.getDevicesList();

		// The test does not assert the order of getDevicesList, so each entry's id only has to
		// match one of these values.
		String[] one_of = new String[] { "SpiritHomeId", "NoemedHomeId", "" };
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(
				one_of,
				manager.getDeviceForDN(registries[0].getDN()).getXcaHomeCommunityId()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(
				one_of,
				manager.getDeviceForDN(registries[1].getDN()).getXcaHomeCommunityId()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(
				one_of,
				manager.getDeviceForDN(registries[2].getDN()).getXcaHomeCommunityId()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(
				one_of,
				manager.getDeviceForDN(registries[3].getDN()).getXcaHomeCommunityId()));
	}

	@Test
	public void getDeviceForName() throws NamingException, IOException, ConcurrentModificationException
	{
		String host = InetAddress.getLocalHost().getHostName();

		// This lookup only has to complete, because the next lookup replaces its result before any
		// assertion.
		XcaRespondingGateway gateway = manager.getDeviceForName("Spirit xca RespondingGateway on " + host);
		gateway = manager.getDeviceForName("Noemed xca RespondingGateway");
		Assert.assertEquals(
				"http://localhost:8080/XCA",
				gateway.getXcaGatewayQueryURL());
		Assert.assertEquals(
				"https://localhost:8443/XCA",
				gateway.getXcaGatewayQuerySecureURL());
		Assert.assertEquals(
				"http://localhost:8080/XCA",
				gateway.getXcaGatewayRetrieveURL());
		Assert.assertEquals(
				"https://localhost:8443/XCA",
				gateway.getXcaGatewayRetrieveSecureURL());
		gateway = manager.getDeviceForName("Dummy1 xca RespondingGateway");
		// Dummy1 is created with NoemedHomeId, but the first save in the concurrency test changes
		// it to SpiritHomeId, which is the value expected here.
		Assert.assertEquals(
				gateway.getXcaHomeCommunityId(),
				"SpiritHomeId");
		gateway = manager.getDeviceForName("Dummy2 xca RespondingGateway");
		Assert.assertEquals(
				gateway.getXcaHomeCommunityId(),
				"SpiritHomeId");
	}

	
	@Test (expected = NamingException.class)
	public void getDeviceForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// An unknown DN must throw NamingException, whereas an unknown name below returns null.
		manager.getDeviceForDN("cn=NotExisting,dc=junit,dc=org");
	}

	@Test
	public void getDeviceForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		Assert.assertNull(manager.getDeviceForName("NotExisting"));
	}
}
