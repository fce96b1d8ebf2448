/*
 * Writes the responding-gateway entries that the access and remove tests read. It uses a creator
 * and a manager built once on a shared LDAP test connection. It adds the creator's default entry,
 * a Noemed gateway with all four URLs, and two dummies with different home community ids. The last
 * test saves two copies of Dummy1, both read before either save, and expects the second save to
 * fail.
 */
package com.lanbelor.configuration.xca.junit;

import com.lanbelor.configuration.xca.actor.XcaRespondingGatewayCreator;
import com.lanbelor.configuration.xca.dataobjects.XcaRespondingGateway;
import com.lanbelor.configuration.xca.manager.XcaRespondingGatewayManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

public class XcaRespondingGatewayCreationTest extends LdapTestConnection
{
	private static XcaRespondingGatewayCreator	creator	= null;
	private static XcaRespondingGatewayManager	manager	= null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		
		creator = new XcaRespondingGatewayCreator(
				connection);
		manager = new XcaRespondingGatewayManager(
				connection);
	}

	@Test
	public void addDefaultRespondingGateway() throws NamingException, IOException, ConcurrentModificationException
	{
		creator.config(null);
	}

	@Test
	public void addDefinedRespondingGateway() throws NamingException, IOException, ConcurrentModificationException
	{
		XcaRespondingGateway gateway = new XcaRespondingGateway(
				"Noemed xca RespondingGateway");
		gateway.setXcaHomeCommunityId("NoemedHomeId");
		gateway.setXcaGatewayQueryURL("http://localhost:8080/XCA");
		gateway.setXcaGatewayQuerySecureURL("https://localhost:8443/XCA");
		gateway.setXcaGatewayRetrieveURL("http://localhost:8080/XCA");
		gateway.setXcaGatewayRetrieveSecureURL("https://localhost:8443/XCA");

		manager.addDevice(
				gateway,
				false);
	}

	@Test
	public void addDummyRespondingGateway() throws NamingException, IOException, ConcurrentModificationException
	{
		XcaRespondingGateway gateway = new XcaRespondingGateway(
				"Dummy1 xca RespondingGateway");
		gateway.setXcaHomeCommunityId("NoemedHomeId");
		// Both dummies go through the creator with a prepared gateway, unlike the default test,
		// which passes null.
		creator.config(gateway);

		gateway = new XcaRespondingGateway(
				"Dummy2 xca RespondingGateway");
		gateway.setXcaHomeCommunityId("SpiritHomeId");
		creator.config(gateway);
	}

	@Test (expected = ConcurrentModificationException.class)
	public void addRespondingGatewayConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException
	{
		XcaRespondingGateway gateway1 = manager.getDeviceForName("Dummy1 xca RespondingGateway");
		gateway1.setXcaHomeCommunityId("SpiritHomeId");
		// Keeps the reads and the writes at least one second apart.
		Thread.sleep(1000);
		
		XcaRespondingGateway gateway2 = manager.getDeviceForName("Dummy1 xca RespondingGateway");
		gateway2.setXcaHomeCommunityId("NoemedHomeId");
		
		// This save is expected to succeed and leaves Dummy1 with SpiritHomeId, which the access
		// test expects.
		manager.addDevice(
				gateway1,
				true);
		Thread.sleep(1000);
		// gateway2 still holds the entry as it was before the save above, so this write is
		// expected to throw.
		manager.addDevice(
				gateway2,
				true);
	}
}
