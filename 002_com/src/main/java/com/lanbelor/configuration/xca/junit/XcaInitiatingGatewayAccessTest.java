/*
 * Reads initiating-gateway entries back from the test directory. It uses one
 * XcaInitiatingGatewayManager that the class-level setup builds on the inherited LDAP test
 * connection. The tests check the entry count, lookup by DN and by name, the stored attributes of
 * each gateway and the preferred responding gateways for each name. The expected names match those
 * that XcaInitiatingGatewayCreationTest writes, plus one entry named after the local host. An
 * unknown DN and an unknown name give different results: the first throws and the second returns
 * null.
 */
package com.lanbelor.configuration.xca.junit;

import com.lanbelor.configuration.xca.dataobjects.XcaInitiatingGateway;
import com.lanbelor.configuration.xca.manager.XcaInitiatingGatewayManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;
import java.net.InetAddress;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class XcaInitiatingGatewayAccessTest extends LdapTestConnection
{
	private static XcaInitiatingGatewayManager	manager	= null;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		
		manager = new XcaInitiatingGatewayManager(
				connection);
	}

	@Test
	public void getDevicesList() throws NamingException, IOException
	{
		// There are four entries: the host-named Spirit gateway, Noemed, Dummy1 and Dummy2.
		Assert.assertEquals(
				4,
				manager.getDevicesList().length);
	}

	@Test
	public void getDeviceForDN() throws NamingException, IOException
	{
		XcaInitiatingGateway[] sources = manager.getDevicesList();
		// The name is resolved at run time because one entry's name ends with the machine's host
		// name, so the expected name differs between machines.
		String host = InetAddress.getLocalHost().getHostName();

		String[] one_of = new String[] { "Spirit xca InitiatingGateway on " + host, "Noemed xca InitiatingGateway",
				"Dummy1 xca InitiatingGateway", "Dummy2 xca InitiatingGateway" };
		// The test does not assert the order of getDevicesList, so it checks each DN's name
		// against the whole set and not against a fixed position. The inherited helper's boolean
		// result must be true.
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(
				one_of,
				manager.getDeviceForDN(sources[0].getDN()).getXdsDeviceName()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(
				one_of,
				manager.getDeviceForDN(sources[1].getDN()).getXdsDeviceName()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(
				one_of,
				manager.getDeviceForDN(sources[2].getDN()).getXdsDeviceName()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(
				one_of,
				manager.getDeviceForDN(sources[3].getDN()).getXdsDeviceName()));
	}

	@Test
	public void getDeviceForName() throws NamingException, IOException, ConcurrentModificationException
	{
		String host = InetAddress.getLocalHost().getHostName();

		XcaInitiatingGateway gateway = manager.getDeviceForName("Spirit xca InitiatingGateway on " + host);
		Assert.assertEquals(
				2,
				gateway.getXcaPreferredRespondingGateway().length);

		gateway = manager.getDeviceForName("Noemed xca InitiatingGateway");
		Assert.assertEquals(
				"NoemedHomeId",
				gateway.getXcaHomeCommunityId());
		Assert.assertEquals(
				2,
				gateway.getXcaPreferredRespondingGateway().length);
		Assert.assertEquals(
				"http://localhost:8080/XCA/query",
				gateway.getXcaGatewayQueryURL());
		Assert.assertEquals(
				"https://localhost:8443/XCA/query",
				gateway.getXcaGatewayQuerySecureURL());
		Assert.assertEquals(
				"http://localhost:8080/XCA/retreive",
				gateway.getXcaGatewayRetrieveURL());
		Assert.assertEquals(
				"https://localhost:8443/XCA/retreive",
				gateway.getXcaGatewayRetrieveSecureURL());

		gateway = manager.getDeviceForName("Dummy1 xca InitiatingGateway");
		Assert.assertEquals(
				2,
				gateway.getXcaPreferredRespondingGateway().length);

		// The creation test adds only one preferred gateway to Dummy2, yet two are expected here.
		// The first save in that class's concurrency test stores a copy that has a second one.
		gateway = manager.getDeviceForName("Dummy2 xca InitiatingGateway");
		Assert.assertEquals(
				2,
				gateway.getXcaPreferredRespondingGateway().length);
	}

	@Test (expected = NamingException.class)
	public void getDeviceForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// The test passes only if the DN lookup throws NamingException, so an unknown DN never
		// reaches the null check.
		Assert.assertNull(manager.getDeviceForDN("cn=NotExisting,dc=junit,dc=org"));
	}

	@Test
	public void getDeviceForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// Unlike the DN lookup, an unknown name gives null and not an exception.
		Assert.assertNull(manager.getDeviceForName("NotExisting"));
	}

	@Test
	public void getPreferredRespondingGatwaysForInitiatingGatway() throws NamingException, IOException, ConcurrentModificationException
	{
		String host = InetAddress.getLocalHost().getHostName();

		// These counts differ from the stored lists asserted in getDeviceForName: Noemed gives 1
		// here against 2 there, and Dummy2 gives 0 against 2. This call therefore does not just
		// return that attribute.
		Assert.assertEquals(
				2,
				manager.getPreferredRespondingGatwaysForInitiatingGatway("Spirit xca InitiatingGateway on " + host).length);
		Assert.assertEquals(
				1,
				manager.getPreferredRespondingGatwaysForInitiatingGatway("Noemed xca InitiatingGateway").length);
		Assert.assertEquals(
				2,
				manager.getPreferredRespondingGatwaysForInitiatingGatway("Dummy1 xca InitiatingGateway").length);
		Assert.assertEquals(
				0,
				manager.getPreferredRespondingGatwaysForInitiatingGatway("Dummy2 xca InitiatingGateway").length);
	}
}
