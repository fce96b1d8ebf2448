/*
 * Removes connections from JUnit Device 5, once through the connection object and once through its
 * DN string. It then checks removing a connection with no DN, and one whose DN is not in the
 * directory. Tests run in name order, so removeNetworkConnection runs first and
 * removedNetworkConnectionIsNotAccessible runs last. The last test reads the DN that the first
 * test saved in the static junit3_dn.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.configuration.dicom.manager.DicomDeviceManager;
import com.lanbelor.configuration.dicom.manager.DicomNetworkConnectionManager;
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
 * Tests removing of a {@link DicomNetworkConnection}
 * with the {@link DicomNetworkConnectionManager} and {@link DicomDeviceManager}
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DicomNetworkConnectionRemoveTest extends LdapTestConnection {


  private static DicomDeviceManager device_manager = null;
  private static DicomNetworkConnectionManager manager = null;

  /**
   * Holds the DN of JUnit Connection 5.3 after removeNetworkConnection; it stays null if that
   * connection was not found.
   */
  private static String junit3_dn = null;

  @BeforeClass
  public static void setUpBeforeClass() throws Exception {

    LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
    DicomNetworkConnectionRemoveTest.device_manager = new DicomDeviceManager(connection);
    DicomNetworkConnectionRemoveTest.manager = new DicomNetworkConnectionManager(connection);

  }


  @Test
  public void removeNetworkConnection()
      throws NamingException, IOException, ConcurrentModificationException {

    DicomNetworkConnection[] connections = DicomNetworkConnectionRemoveTest.manager.getNetworkConnectionList(DicomNetworkConnectionRemoveTest.device_manager.getDeviceForName("JUnit Device 5").getDN());
    // Four connections are expected under JUnit Device 5 before removal.
    Assert.assertEquals(4, connections.length);

    DicomNetworkConnection connection = null;
    for(int i = 0; i < connections.length; i++) {
      if(connections[i].getCN().equals("JUnit Connection 5.3")) {
	DicomNetworkConnectionRemoveTest.junit3_dn = connections[i].getDN();
      }
      if(connections[i].getCN().equals("JUnit Connection 5.2")) {
	connection = connections[i];
      }
    }

    // Connection 5.2 goes through its object and 5.3 through its DN string; both calls must return
    // true, leaving 4 - 2 = 2.
    Assert.assertTrue(DicomNetworkConnectionRemoveTest.manager.removeNetworkConnection(connection));
    Assert.assertTrue(DicomNetworkConnectionRemoveTest.manager.removeNetworkConnection(DicomNetworkConnectionRemoveTest.junit3_dn));

    connections = DicomNetworkConnectionRemoveTest.manager.getNetworkConnectionList(DicomNetworkConnectionRemoveTest.device_manager.getDeviceForName("JUnit Device 5").getDN());
    Assert.assertEquals(2, connections.length);

  }

  @Test(expected=NamingException.class)
  public void removeNetworkConnectionDNNotExisting()
      throws NamingException, IOException, ConcurrentModificationException {

    // createDN is not called, so the connection has no DN and removal must throw NamingException.
    DicomNetworkConnectionRemoveTest.manager.removeNetworkConnection(new DicomNetworkConnection("NotExisting", "localhost"));

  }

  @Test
  public void removeNetworkConnectionNotExisting()
      throws NamingException, IOException, ConcurrentModificationException {

    DicomNetworkConnection dnc = new DicomNetworkConnection("NotExisting", "localhost");
    // A DN is set but has no entry behind it, so removeNetworkConnection must return false rather
    // than throw.
    dnc.createDN("cn=NotExisting,dc=junit,dc=net");
    Assert.assertFalse(DicomNetworkConnectionRemoveTest.manager.removeNetworkConnection(dnc));

  }

  @Test(expected=NamingException.class)
  public void removedNetworkConnectionIsNotAccessible()
      throws NamingException, IOException {

    // This runs last in name order, so the DN of 5.3 is already removed and the lookup must throw
    // NamingException.
    DicomNetworkConnectionRemoveTest.manager.getNetworkConnectionForDN(DicomNetworkConnectionRemoveTest.junit3_dn);

  }

}
