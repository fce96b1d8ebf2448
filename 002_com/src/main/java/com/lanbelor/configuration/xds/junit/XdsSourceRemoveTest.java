/*
 * Deletes the two dummy XDS sources through a shared manager and checks removal of unknown
 * entries. It also confirms that a deleted DN can no longer be read. NAME_ASCENDING runs
 * removeDevice first and removedDeviceIsNotAccessible last, because uppercase 'D' sorts before
 * lowercase 'd'. That order lets the last test reuse the DN stored by the first.
 */
package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.dataobjects.XdsSource;
import com.lanbelor.configuration.xds.manager.XdsSourceManager;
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

/**
 * JUNIT tests cases for xds source removal in ldap
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XdsSourceRemoveTest extends LdapTestConnection {
  
  // remove tests configuration elements
  private static XdsSourceManager manager = null;
  /**
   * Set by removeDevice and read by removedDeviceIsNotAccessible; if removeDevice fails before
   * setting it, the later lookup gets null.
   */
  private static String junit3_dn = null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	  // create the ldap connection object
	  LdapConnection connection = getSimpleLdapTestConnection();
		// create the source manager to test connection
		manager = new XdsSourceManager(connection);
	}

  @Test
  public void removeDevice() throws NamingException, IOException, ConcurrentModificationException {
	    
    XdsSource source = manager.getDeviceForName("Dummy1 xds source");
    // The DN is captured while the entry still exists, for the removal by DN below and for the
    // final access test.
    junit3_dn = manager.getDeviceForName("Dummy2 xds source").getDN(); 
    // Removes one source by object and the other by DN string, so both removeDevice forms are
    // exercised.
    Assert.assertTrue(manager.removeDevice(source));
    
    Assert.assertTrue(manager.removeDevice(junit3_dn));
    // Four sources minus the two removed leaves two.
    Assert.assertEquals(2, manager.getDevicesList().length);

  }

  @Test(expected=NamingException.class)
  public void removeDeviceDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
    
    // This object has no DN set, and removing it throws NamingException.
    XdsSource s = new XdsSource("NotExisting");
    manager.removeDevice(s);

  }
  
  @Test
  public void removeDeviceNotExisting() throws NamingException, IOException, ConcurrentModificationException {
    
    XdsSource s = new XdsSource("NotExisting");
    // Here the DN is set but points to no entry, so removal returns false instead of throwing.
    s.createDN("cn=NotExisting,dc=junit,dc=net");
    Assert.assertFalse(manager.removeDevice(s));

  }

	@Test(expected=NamingException.class)
	public void removedDeviceIsNotAccessible() throws NamingException, IOException {
	  
	  // Reading the DN removed in removeDevice must throw NamingException, the same as for any
	  // unknown DN.
	  manager.getDeviceForDN(junit3_dn);

	}
  
}
