package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.actor.XdsDomainCreator;
import com.lanbelor.configuration.xds.actor.XdsRegistryCreator;
import com.lanbelor.configuration.xds.actor.XdsRepositoryCreator;
import com.lanbelor.configuration.xds.actor.adaptor.NoemedRegistryAdaptor;
import com.lanbelor.configuration.xds.actor.adaptor.RegistryAdaptor;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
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

/**
 * Writes the entries that XdsRepositoryAccessTest and XdsRepositoryRemoveTest expect: the default
 * repository, "Noemed xds repository", "Dummy1 xds repository" and "Dummy2 xds repository".
 */
public class XdsRepositoryCreationTest extends LdapTestConnection {
	
	/**
	 * All four share the one connection opened in setUpBeforeClass. They are static because that
	 * method is static.
	 */
	private static XdsDomainCreator domain_creator = null;
	private static XdsRegistryCreator registry_creator = null;
	private static XdsRepositoryCreator creator = null;
	private static XdsRepositoryManager manager = null;
	
	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		
		LdapConnection connection = getSimpleLdapTestConnection();
		
		domain_creator = new XdsDomainCreator(connection);
		registry_creator = new XdsRegistryCreator(connection);
		creator = new XdsRepositoryCreator(connection);
		manager = new XdsRepositoryManager(connection);
	}

	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#addDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice, boolean)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void addDefaultRepository() throws NamingException, IOException, ConcurrentModificationException {
		
		// The repository must be configured in any case
		creator.config(null, null, null);
	}
	
	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#addDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice, boolean)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void addDefinedRepository() throws NamingException, IOException, ConcurrentModificationException {
		
		// Manually defining repository
		XdsRepository repository = new XdsRepository("Noemed xds repository");
		repository.setXdsDomain("Noemed xds domain");
		repository.setXdsPreferredRegistry("Noemed xds registry");
		repository.setXdsRepositoryURL("http://localhost:8080/XDS/repository");
		repository.setXdsRepositorySecureURL("https://localhost:8443/XDS/repository");
		// Committed with false here. The concurrency test below passes true and expects the
		// conflict to be reported.
		manager.addDevice(repository, false);
	}

	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#addDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice, boolean)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void addDummyRepository() throws NamingException, IOException, ConcurrentModificationException {
		
		// Manually defining a domain
		XdsDomain domain = new XdsDomain("Noemed xds domain");
		domain.setXdsDomainNamespace("111");
		domain.setXdsDomainUniversalID("222");
		domain.setXdsDomainUniversalIDType("123");
		
		// Configuring the domain
		RegistryAdaptor adaptor = new NoemedRegistryAdaptor();
		// The Noemed domain is configured before the dummies that mention it.
		domain_creator.config(domain, adaptor);
		
		// Configuring a dummy repository (should take default
		// registry from the domain! 
		XdsRepository repository = new XdsRepository("Dummy1 xds repository");
		repository.setXdsDomain("Noemed xds domain");
		repository.setXdsPreferredRegistry("Noemed xds registry");
		repository.setXdsRepositoryURL("http://localhost:8080/XDS/repository");
		repository.setXdsRepositorySecureURL("https://localhost:8443/XDS/repository");
		// The expected domain and registry names below embed the local host name.
		String host = InetAddress.getLocalHost().getHostName();
		
		// Example: the input sets "Noemed xds domain" and "Noemed xds registry". The result is
		// expected to carry "Spirit xds domain on <host>" and "Spirit xds registry on <host>",
		// while both URLs stay as given.
		XdsRepository my_repository = creator.config(repository, null, null);
		Assert.assertEquals("Spirit xds domain on " + host, my_repository.getXdsDomain());
		Assert.assertEquals("Spirit xds registry on " + host, my_repository.getXdsPreferredRegistry());
		Assert.assertEquals("http://localhost:8080/XDS/repository", my_repository.getXdsRepositoryURL());
		Assert.assertEquals("https://localhost:8443/XDS/repository", my_repository.getXdsRepositorySecureURL());


		// Configuring a registry and a dummy repository (should build on default
		// registry and domain check.
		XdsRegistry registry = registry_creator.config(null, domain);
		// Dummy2 sets no preferred registry. It is passed the registry returned above instead.
		repository = new XdsRepository("Dummy2 xds repository");
		repository.setXdsDomain("Noemed xds domain");
		repository.setXdsRepositoryURL("http://localhost:8081/XDS/repository");
		repository.setXdsRepositorySecureURL("https://localhost:8443/XDS/repository");

		// The default repository should take default
		// parameters from its registry for the missing domain and preferred registry

		my_repository = creator.config(repository, null, registry);
		// The Noemed domain set on the input again gives way to this host's domain and registry.
		// Only the URLs given here, http on 8081, are kept.
		Assert.assertEquals("Spirit xds domain on " + host, my_repository.getXdsDomain());
		Assert.assertEquals("Spirit xds registry on " + host, my_repository.getXdsPreferredRegistry());
		Assert.assertEquals("http://localhost:8081/XDS/repository", my_repository.getXdsRepositoryURL());
		Assert.assertEquals("https://localhost:8443/XDS/repository", my_repository.getXdsRepositorySecureURL());
	}
	
	
	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#addDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice, boolean)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 * @throws InterruptedException 
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addRepositoryConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException {

		// Needs "Dummy1 xds repository" to exist already, as added by addDummyRepository. This
		// class sets no method order.
		String host = InetAddress.getLocalHost().getHostName();
		
		// Retrieving a device, an modifying its properties
		XdsRepository repository1 = manager.getDeviceForName("Dummy1 xds repository");
		repository1.setXdsDomain("Spirit xds domain on " + host);
		Thread.sleep(1000);
		
		// Retrieving the same device again, changing properties
		XdsRepository repository2 = manager.getDeviceForName("Dummy1 xds repository");
		// Both copies are read before either is committed, so both start from the same state of
		// the entry.
		repository2.setXdsDomain("Noemed xds domain");

		// Commiting the first object (NOT failing)
		manager.addDevice(repository1, true);
		// The stored entry now differs from the state repository2 was read from, so committing
		// repository2 must throw ConcurrentModificationException.
		Thread.sleep(1000);

		// Commiting the second object (failing because
		// changes have been done on the entry that has
		// been modified in the meanwhile
		manager.addDevice(repository2, true);
		
	}

}
