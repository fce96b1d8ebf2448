/*
 * Checks read access to XDS registry entries in the LDAP test directory, through an
 * XdsRegistryManager built once over the connection that the LdapTestConnection base supplies. The
 * tests count the entries, look each one up by DN and by name, and compare its domain and its
 * plain and secure registry URLs. Several expected strings contain the local host name, so the
 * results depend on the machine running them. An unknown name returns null, while an unknown DN
 * throws NamingException.
 */
package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;
import java.net.InetAddress;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class XdsRegistryAccessTest extends LdapTestConnection {
	
	private static XdsRegistryManager manager = null;
	
	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		
		LdapConnection connection = getSimpleLdapTestConnection();
		
		manager = new XdsRegistryManager(connection);
	}

	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#getDevicesList()}.
	 * @throws IOException 
	 * @throws NamingException 
	 */
	@Test
	public void getDevicesList() throws NamingException, IOException {
		
		// The int length widens to long, so exactly four registry entries must exist for
		// assertEquals(long, long) to pass.
		Assert.assertEquals(4l, manager.getDevicesList().length);
	}

	/**
	 * Test method for {@link com.lanbelor.ldap.manager.LdapObjectManager#getDeviceForDN(java.lang.String)}.
	 * @throws IOException 
	 * @throws NamingException 
	 */
	@Test
	public void getDeviceForDN() throws NamingException, IOException {
		
		XdsRegistry[] registries = manager.getDevicesList();

		// On a host named "ws1", for example, the first expected domain becomes "Spirit xds domain
		// on ws1".
		String host = InetAddress.getLocalHost().getHostName();
		String[] one_of = { "Spirit xds domain on " + host, "Noemed xds domain" };

		// If the list is empty, the loop does nothing and this test passes; only the count test
		// catches that case.
		for (int i=0; i<registries.length; i++) {
	
			// Each entry is fetched again by its own DN, so getDN and getDeviceForDN must agree;
			// the inherited helper's boolean result must be true for every domain read back.
			Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(registries[i].getDN()).getXdsDomain()));
		}
	}
	
	/**
	 * Test method for {@link com.lanbelor.ldap.manager.LdapObjectManager#getDeviceForName(java.lang.String)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getDeviceForName() throws NamingException, IOException, ConcurrentModificationException {
		
		String host = InetAddress.getLocalHost().getHostName();
		
		// Get first registry 
		XdsRegistry registry = manager.getDeviceForName("Spirit xds registry on " + host);
		
		Assert.assertEquals(registry.getXdsDomain(), "Spirit xds domain on " + host);
		// A non-null domain object shows that the stored domain name also resolves to a domain
		// object, not only to text.
		Assert.assertNotNull(registry.getXdsDomainObject());	
		// Plain HTTP uses port 8081 on the local host name, and the secure URL uses 8443.
		Assert.assertEquals(registry.getXdsRegistryURL(), "http://" + host + ":8081/XDS/registry");		
		Assert.assertEquals(registry.getXdsRegistrySecureURL(), "https://" + host + ":8443/XDS/registry");		
		
		// Get second registry
		registry = manager.getDeviceForName("Noemed xds registry");
		
		Assert.assertEquals(registry.getXdsDomain(), "Noemed xds domain");
		Assert.assertNotNull(registry.getXdsDomainObject());	
		Assert.assertEquals(registry.getXdsRegistryURL(), "http://localhost:8080/XDS/registry");		
		Assert.assertEquals(registry.getXdsRegistrySecureURL(), "https://localhost:8443/XDS/registry");		
		
		// Get third registry
		registry = manager.getDeviceForName("Dummy1 xds registry");
		
		// For the two dummy entries, only the domain and its resolved object are checked, not
		// their URLs.
		Assert.assertEquals(registry.getXdsDomain(), "Spirit xds domain on " + host);
		Assert.assertNotNull(registry.getXdsDomainObject());	
			
		// Get fourth registry
		registry = manager.getDeviceForName("Dummy2 xds registry");

		Assert.assertEquals(registry.getXdsDomain(), "Spirit xds domain on " + host);
		Assert.assertNotNull(registry.getXdsDomainObject());	
	}
	
	/**
	 * Test method for {@link com.lanbelor.ldap.manager.LdapObjectManager#getDeviceForDN(java.lang.String)}.
	 * @throws NamingException 
	 * @throws IOException 
	 * @throws ConcurrentModificationException 
	 */
	@Test(expected = NamingException.class)
	public void getDeviceForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
		
		// A DN that is absent from the directory makes getDeviceForDN throw instead of returning
		// null; the test passes only on NamingException.
		manager.getDeviceForDN("cn=NotExisting,dc=junit,dc=org");
	}
	
	/**
	 * Test method for {@link com.lanbelor.ldap.manager.LdapObjectManager#getDeviceForName(java.lang.String)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getDeviceForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException {
		
		// Lookup by name reports a miss with null instead of an exception.
		Assert.assertNull(manager.getDeviceForName("NotExisting"));		
	}
	
}
