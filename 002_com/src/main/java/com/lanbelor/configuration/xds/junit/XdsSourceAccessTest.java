/*
 * Reads XDS source entries back from LDAP through one shared manager and checks them against four
 * expected sources: Spirit, Noemed, Dummy1 and Dummy2. It checks the list size, DN lookups, name
 * lookups with domain and preferred repository counts, and lookups of entries that do not exist.
 * The expected values assume the entries are already stored, which the XdsSourceTests suite
 * arranges by running the creation test before this one.
 */
package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.dataobjects.XdsSource;
import com.lanbelor.configuration.xds.manager.XdsSourceManager;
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
 * JUNIT tests cases for xds source access in ldap
 */
public class XdsSourceAccessTest extends LdapTestConnection {
  
  // access tests configuration elements
  private static XdsSourceManager manager = null;
  
	/**
	 * Runs once before any test, so every test method shares the same static manager and its one
	 * test LDAP connection.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	  // create the ldap connection object
		LdapConnection connection = getSimpleLdapTestConnection();
		// create the manager to test connection
		manager = new XdsSourceManager(connection);
	}

	@Test
	public void getDevicesList() throws NamingException, IOException {

	  // Exactly four sources must be stored, and getDeviceForDN below indexes entries 0 to 3 on
	  // that basis.
	  Assert.assertEquals(4, manager.getDevicesList().length);

	}
	
	@Test
	public void getDeviceForDN() throws NamingException, IOException {
	  
	  // The list order from getDevicesList is not asserted, so each lookup result only has to
	  // match one of these names.
	  String[] one_of = {"Spirit xds source", "Noemed xds source", "Dummy1 xds source", "Dummy2 xds source"};
	  
    XdsSource[] sources = manager.getDevicesList();
    
    // Round-trips a DN taken from the list through getDeviceForDN, which checks that listed DNs
    // resolve back to the same kind of entry.
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(sources[0].getDN()).getXdsDeviceName()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(sources[1].getDN()).getXdsDeviceName()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(sources[2].getDN()).getXdsDeviceName()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(sources[3].getDN()).getXdsDeviceName()));

	}
	
  @Test
  public void getDeviceForName() throws NamingException, IOException, ConcurrentModificationException {

    // Spirit domain names carry the local host name, so the expected string is rebuilt from it on
    // each machine.
    String host = InetAddress.getLocalHost().getHostName();
    
    XdsSource source = manager.getDeviceForName("Spirit xds source");
    // The domain name is checked, and getXdsDomainObject must also resolve that name to a non-null
    // object.
    Assert.assertEquals(source.getXdsDomain(), "Spirit xds domain on " + host);
    Assert.assertNotNull(source.getXdsDomainObject());
    Assert.assertEquals(2, source.getXdsPreferredRepository().length);

    source = manager.getDeviceForName("Noemed xds source");
    Assert.assertEquals(source.getXdsDomain(), "Noemed xds domain");
    Assert.assertNotNull(source.getXdsDomainObject());
    Assert.assertEquals(2, source.getXdsPreferredRepository().length);

    source = manager.getDeviceForName("Dummy1 xds source");
    Assert.assertEquals(source.getXdsDomain(), "Noemed xds domain");
    Assert.assertNotNull(source.getXdsDomainObject());
    Assert.assertEquals(2, source.getXdsPreferredRepository().length);
    
    source = manager.getDeviceForName("Dummy2 xds source");
    Assert.assertEquals(source.getXdsDomain(), "Spirit xds domain on " + host);
    Assert.assertNotNull(source.getXdsDomainObject());
    Assert.assertEquals(2, source.getXdsPreferredRepository().length);

  }
  
  /**
   * An unknown DN makes getDeviceForDN throw NamingException, so the assertNull is never reached;
   * the expected exception is what passes the test.
   */
  @Test(expected=NamingException.class)
  public void getDeviceForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {

    Assert.assertNull(manager.getDeviceForDN("cn=NotExisting,dc=junit,dc=org"));

  }
  
  @Test
  public void getDeviceForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException {

    // An unknown name makes getDeviceForName return null instead of throwing, unlike the DN lookup
    // above.
    Assert.assertNull(manager.getDeviceForName("NotExisting"));

  }
  
  @Test
  public void getPreferredRepositoriesForSource() throws NamingException, IOException, ConcurrentModificationException {
    
    Assert.assertEquals(2, manager.getPreferredRepositoriesForSource("Spirit xds source").length);
    Assert.assertEquals(2, manager.getPreferredRepositoriesForSource("Noemed xds source").length);
    Assert.assertEquals(2, manager.getPreferredRepositoriesForSource("Dummy1 xds source").length);
    Assert.assertEquals(1, manager.getPreferredRepositoriesForSource("Dummy2 xds source").length);
    
  }

}
