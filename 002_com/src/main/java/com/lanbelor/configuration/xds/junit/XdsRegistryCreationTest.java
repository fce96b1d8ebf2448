package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.actor.XdsDomainCreator;
import com.lanbelor.configuration.xds.actor.XdsRegistryCreator;
import com.lanbelor.configuration.xds.actor.adaptor.NoemedRegistryAdaptor;
import com.lanbelor.configuration.xds.actor.adaptor.RegistryAdaptor;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;
import java.net.InetAddress;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Writes the entries that XdsRegistryAccessTest and XdsRegistryRemoveTest expect: the default
 * registry, "Noemed xds registry", "Dummy1 xds registry" and "Dummy2 xds registry".
 */
public class XdsRegistryCreationTest extends LdapTestConnection {
	
	/**
	 * All three share the one connection opened in setUpBeforeClass. They are static because that
	 * method is static.
	 */
	private static XdsDomainCreator domain_creator = null;
	private static XdsRegistryCreator creator = null;
	private static XdsRegistryManager manager = null;
	
	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		
		LdapConnection connection = getSimpleLdapTestConnection();
		
		domain_creator = new XdsDomainCreator(connection);
		creator = new XdsRegistryCreator(connection);
		manager = new XdsRegistryManager(connection);
		
	}

	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#addDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice, boolean)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void addDefaultRegistry() throws NamingException, IOException, ConcurrentModificationException {
		
		// The registry must be configured in any case
		creator.config(null, null);
	}

	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#addDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice, boolean)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void addDefinedRegistry() throws NamingException, IOException, ConcurrentModificationException {
		
		// Manually defining registry
		XdsRegistry registry = new XdsRegistry("Noemed xds registry");
		registry.setXdsDomain("Noemed xds domain");
		registry.setXdsRegistryURL("http://localhost:8080/XDS/registry");
		registry.setXdsRegistrySecureURL("https://localhost:8443/XDS/registry");
		// Committed with false here. The concurrency test below passes true and expects the
		// conflict to be reported.
		manager.addDevice(registry, false);
	}

	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#addDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice, boolean)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void addDummyRegistry() throws NamingException, IOException, ConcurrentModificationException {
		
		// Manually defining a domain
		XdsDomain domain = new XdsDomain("Noemed xds domain");
		domain.setXdsDomainNamespace("111");
		domain.setXdsDomainUniversalID("222");
		domain.setXdsDomainUniversalIDType("123");
		
		RegistryAdaptor adaptor = new NoemedRegistryAdaptor();
		// The Noemed domain is configured first so Dummy1 below can be given it.
		domain_creator.config(domain, adaptor);
		
		// Configuring a dummy registry (should build on default
		// registry and domain check.
		XdsRegistry registry = new XdsRegistry("Dummy1 xds registry");
		creator.config(registry, domain);
		
		// Configuring a dummy registry (should build on default
		// registry and domain check.
		registry = new XdsRegistry("Dummy2 xds registry");
		// Dummy2 gets no domain. XdsRegistryAccessTest still expects it under this host's domain.
		creator.config(registry, null);
	}
	
	/**
	 * Test method for {@link com.lanbelor.configuration.xds.manager.XdsDeviceManager#addDevice(com.lanbelor.ldap.dataobjects.SimpleXdsDevice, boolean)}.
	 * @throws IOException 
	 * @throws NamingException 
	 * @throws ConcurrentModificationException 
	 * @throws InterruptedException 
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addRegistryConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException {
	
		// Needs "Dummy1 xds registry" to exist already, as added by addDummyRegistry. This class
		// sets no method order.
		String host = InetAddress.getLocalHost().getHostName();
		
		// Retrieving a device, an modifying its properties
		XdsRegistry registry1 = manager.getDeviceForName("Dummy1 xds registry");
		registry1.setXdsDomain("Spirit xds domain on " + host);
		Thread.sleep(1000);
		
		// Retrieving the same device again, changing properties
		XdsRegistry registry2 = manager.getDeviceForName("Dummy1 xds registry");
		// Both copies are read before either is committed, so both start from the same state of
		// the entry.
		registry2.setXdsDomain("Noemed xds domain");
		
		// Commiting the first object (succeeding)
		manager.addDevice(registry1, true);
		// The stored entry now differs from the state registry2 was read from, so committing
		// registry2 must throw ConcurrentModificationException.
		Thread.sleep(1000);

		// Commiting the second object (either using the
		// DN or ObjectClass found and failing
		manager.addDevice(registry2, true);
		
	}
}
