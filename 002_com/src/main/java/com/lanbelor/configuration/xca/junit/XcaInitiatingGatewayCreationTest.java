/*
 * Writes the initiating-gateway entries that the access and remove tests read. It uses a creator
 * and a manager that the class-level setup builds on one shared LDAP test connection. The entries
 * come from the creator's default call, from a fully populated Noemed gateway, and from two
 * dummies, one written through each path. The last test reads the same entry twice and saves both
 * copies, so the second save has to fail.
 */
package com.lanbelor.configuration.xca.junit;

import com.lanbelor.configuration.xca.actor.XcaInitiatingGatewayCreator;
import com.lanbelor.configuration.xca.dataobjects.XcaInitiatingGateway;
import com.lanbelor.configuration.xca.manager.XcaInitiatingGatewayManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

public class XcaInitiatingGatewayCreationTest extends LdapTestConnection
{
	private static XcaInitiatingGatewayCreator	creator	= null;
	private static XcaInitiatingGatewayManager	manager	= null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		
		creator = new XcaInitiatingGatewayCreator(
				connection);
		manager = new XcaInitiatingGatewayManager(
				connection);
	}

	@Test
	public void addDefaultInitiatingGateway() throws NamingException, IOException, ConcurrentModificationException
	{
		// This is the only call to config with null. The access tests expect a host-named Spirit
		// entry in addition to the three gateways named here.
		creator.config(null);
	}

	@Test
	public void addDefinedInitiatingGateway() throws NamingException, IOException, ConcurrentModificationException
	{
		XcaInitiatingGateway gateway = new XcaInitiatingGateway(
				"Noemed xca InitiatingGateway");
		gateway.setXcaHomeCommunityId("NoemedHomeId");
		gateway.addXcaPreferredRespondingGateway("Spirit xca RespondingGateway");
		gateway.addXcaPreferredRespondingGateway("Noemed xca RespondingGateway");
		gateway.setXcaGatewayQueryURL("http://localhost:8080/XCA/query");
		gateway.setXcaGatewayQuerySecureURL("https://localhost:8443/XCA/query");
		gateway.setXcaGatewayRetrieveURL("http://localhost:8080/XCA/retreive");
		gateway.setXcaGatewayRetrieveSecureURL("https://localhost:8443/XCA/retreive");
		
		// This call passes false. True is passed only in the concurrency test, where the conflict
		// is expected.
		manager.addDevice(
				gateway,
				false);
	}

	@Test
	public void addDummyInitiatingGateway() throws NamingException, IOException, ConcurrentModificationException
	{
		XcaInitiatingGateway gateway = new XcaInitiatingGateway(
				"Dummy1 xca InitiatingGateway");
		// Dummy1 goes through the creator and Dummy2 through the manager, so both write paths
		// produce an entry.
		creator.config(gateway);

		gateway = new XcaInitiatingGateway(
				"Dummy2 xca InitiatingGateway");
		gateway.addXcaPreferredRespondingGateway("Dummy2 xca RespondingGateway");
		manager.addDevice(
				gateway,
				false);
	}

	@Test (expected = ConcurrentModificationException.class)
	public void addInitiatingGatewayConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException
	{
		XcaInitiatingGateway gateway1 = manager.getDeviceForName("Dummy2 xca InitiatingGateway");
		gateway1.addXcaPreferredRespondingGateway("Spirit xca RespondingGateway");
		// Keeps the two reads and the two writes at least one second apart.
		Thread.sleep(1000);
		
		XcaInitiatingGateway gateway2 = manager.getDeviceForName("Dummy2 xca InitiatingGateway");
		gateway2.addXcaPreferredRespondingGateway("Noemed xca RespondingGateway");
		
		manager.addDevice(
				gateway1,
				true);
		Thread.sleep(1000);
		// gateway2 was read before gateway1 was saved, so its copy is out of date and this save is
		// the one expected to throw.
		manager.addDevice(
				gateway2,
				true);
	}
}
