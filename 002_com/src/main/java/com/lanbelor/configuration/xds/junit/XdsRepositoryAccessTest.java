/*
 * Checks read access to XDS repository entries in the LDAP test directory, through an
 * XdsRepositoryManager built once over the connection from the LdapTestConnection base. Besides
 * the count and the lookups by DN and by name, it checks each repository's preferred registry in
 * two ways: as the stored name and as the registry object that getPreferredRegistryForRepository
 * resolves. Several expected names contain the local host name, so each test builds them at run
 * time. An unknown name returns null, and an unknown DN throws NamingException.
 */
package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.manager.XdsRepositoryManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;
import java.net.InetAddress;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class XdsRepositoryAccessTest extends LdapTestConnection {
	
	private static XdsRepositoryManager manager = null;
	
	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		
		LdapConnection connection = getSimpleLdapTestConnection();
		
		manager = new XdsRepositoryManager(connection);
	}

	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#getDevicesList()}.
	 * @throws IOException 
	 * @throws NamingException 
	 */
	@Test
	public void getDevicesList() throws NamingException, IOException {
		
		// The length widens to long; exactly four repository entries must be present.
		Assert.assertEquals(4l, manager.getDevicesList().length);
	}

	/**
	 * Test method for {@link com.lanbelor.ldap.manager.LdapObjectManager#getDeviceForDN(java.lang.String)}.
	 * @throws IOException 
	 * @throws NamingException 
	 */
	@Test
	public void getDeviceForDN() throws NamingException, IOException {
		
		XdsRepository[] repositories = manager.getDevicesList();

		// On a host named "ws1", for example, the allowed domains are "Spirit xds domain on ws1"
		// and "Noemed xds domain".
		String host = InetAddress.getLocalHost().getHostName();
		String[] one_of = { "Spirit xds domain on " + host, "Noemed xds domain" };

		// An empty list makes this loop a no-op and the test pass; the count test guards against
		// that.
		for (int i=0; i<repositories.length; i++) {
	
			// Re-reading each entry by the DN it was listed with checks that getDN and
			// getDeviceForDN agree; the inherited helper must return true for the domain read
			// back.
			Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(repositories[i].getDN()).getXdsDomain()));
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
		
		// Get first repository 
		XdsRepository repository = manager.getDeviceForName("Spirit xds repository on " + host);
		
		Assert.assertEquals(repository.getXdsDomain(), "Spirit xds domain on " + host);
		// A non-null domain object shows that the stored domain name resolves to a domain object
		// as well.
		Assert.assertNotNull(repository.getXdsDomainObject());	
		// The preferred registry is stored as a registry name string, here the host-specific
		// Spirit registry.
		Assert.assertEquals(repository.getXdsPreferredRegistry(), "Spirit xds registry on " + host);
		// Plain HTTP is expected on port 8081 of the local host name, and HTTPS on 8443.
		Assert.assertEquals(repository.getXdsRepositoryURL(), "http://" + host + ":8081/XDS/repository");		
		Assert.assertEquals(repository.getXdsRepositorySecureURL(), "https://" + host + ":8443/XDS/repository");		
		
		// Get second repository
		repository = manager.getDeviceForName("Noemed xds repository");
		
		Assert.assertEquals(repository.getXdsDomain(), "Noemed xds domain");
		Assert.assertNotNull(repository.getXdsDomainObject());	
		Assert.assertEquals(repository.getXdsPreferredRegistry(), "Noemed xds registry");
		Assert.assertEquals(repository.getXdsRepositoryURL(), "http://localhost:8080/XDS/repository");		
		Assert.assertEquals(repository.getXdsRepositorySecureURL(), "https://localhost:8443/XDS/repository");		
		
		// Get third repository
		repository = manager.getDeviceForName("Dummy1 xds repository");
		
		// Both dummy repositories are expected in the Spirit domain, with the Spirit registry
		// preferred; their URLs are not checked.
		Assert.assertEquals(repository.getXdsDomain(), "Spirit xds domain on " + host);
		Assert.assertNotNull(repository.getXdsDomainObject());	
		Assert.assertEquals(repository.getXdsPreferredRegistry(), "Spirit xds registry on " + host);
			
		// Get fourth repository
		repository = manager.getDeviceForName("Dummy2 xds repository");

		Assert.assertEquals(repository.getXdsDomain(), "Spirit xds domain on " + host);
		Assert.assertNotNull(repository.getXdsDomainObject());	
		Assert.assertEquals(repository.getXdsPreferredRegistry(), "Spirit xds registry on " + host);
	}
	
	/**
	 * Test method for {@link com.lanbelor.ldap.manager.LdapObjectManager#getDeviceForDN(java.lang.String)}.
	 * @throws NamingException 
	 * @throws IOException 
	 * @throws ConcurrentModificationException 
	 */
	@Test(expected = NamingException.class)
	public void getDeviceForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
		
		// A DN that is absent from the directory must raise NamingException rather than return
		// null.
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
		
		// Lookup by name signals a miss with null, in contrast to the DN lookup above.
		Assert.assertNull(manager.getDeviceForName("NotExisting"));		
	}
	
	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsRepositoryManager#getPreferredRegistryForRepository(java.lang.String)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void getPreferredRegistryForRepository() throws NamingException, IOException, ConcurrentModificationException {
		
		String host = InetAddress.getLocalHost().getHostName();
		
		// The repository name is resolved to a registry object, and that object's device name must
		// match; on host "ws1", for example, "Spirit xds repository on ws1" gives "Spirit xds
		// registry on ws1".
		Assert.assertEquals(manager.getPreferredRegistryForRepository("Spirit xds repository on " + host).getXdsDeviceName(), "Spirit xds registry on " + host);
		Assert.assertEquals(manager.getPreferredRegistryForRepository("Noemed xds repository").getXdsDeviceName(), "Noemed xds registry");		
		// Dummy repositories resolve to the same Spirit registry whose name the name-lookup test
		// reads back as a string.
		Assert.assertEquals(manager.getPreferredRegistryForRepository("Dummy1 xds repository").getXdsDeviceName(), "Spirit xds registry on " + host);		
		Assert.assertEquals(manager.getPreferredRegistryForRepository("Dummy2 xds repository").getXdsDeviceName(), "Spirit xds registry on " + host);		
	}
	
}
