/*
 * Creates six network connections under JUnit devices 2, 4 and 5. It then checks that saving a
 * connection without a parent DN fails. It also checks that two stale copies of one connection
 * cannot both be saved, whether through the connection manager or through the whole device. Both
 * managers are built on one shared LDAP test connection in the class setup. No test order is fixed
 * here, and the concurrency tests work on JUnit Connection 2, not on any connection this class
 * creates.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.configuration.dicom.manager.DicomDeviceManager;
import com.lanbelor.configuration.dicom.manager.DicomNetworkConnectionManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests creation of a {@link DicomNetworkConnection} with the {@link DicomNetworkConnectionManager}
 */
public class DicomNetworkConnectionCreationTest extends LdapTestConnection {


  private static DicomDeviceManager device_manager = null;
  private static DicomNetworkConnectionManager manager = null;

  @BeforeClass
  public static void setUpBeforeClass() throws Exception {

    LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
    DicomNetworkConnectionCreationTest.device_manager = new DicomDeviceManager(connection);
    DicomNetworkConnectionCreationTest.manager = new DicomNetworkConnectionManager(connection);

  }


  @Test
  public void addNetworkConnection()
      throws NamingException, IOException, ConcurrentModificationException {

    DicomDevice device = DicomNetworkConnectionCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    // The constructor takes the CN and the hostname; each port follows the connection number, so
    // Connection 2.1 gets 21 and Connection 5.3 gets 53.
    DicomNetworkConnection connection = new DicomNetworkConnection("JUnit Connection 2.1", "JUnit2");
    connection.setDicomPort(21);
    // createDN places the connection under the device's DN; without it the save throws
    // NamingException, as addNetworkConnectionNoParentDN checks.
    connection.createDN(device.getDN());
    // False is passed here, while both concurrency tests pass true.
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection, false);

    device = DicomNetworkConnectionCreationTest.device_manager.getDeviceForName("JUnit Device 4");

    // The device variable still holds JUnit Device 4 for both 4.1 and 4.2, so both connections
    // land under it.
    connection = new DicomNetworkConnection("JUnit Connection 4.1", "JUnit4");
    connection.setDicomPort(41);
    connection.createDN(device.getDN());
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection, false);

    connection = new DicomNetworkConnection("JUnit Connection 4.2", "JUnit4");
    connection.setDicomPort(42);
    connection.createDN(device.getDN());
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection, false);

    device = DicomNetworkConnectionCreationTest.device_manager.getDeviceForName("JUnit Device 5");

    // Three connections go under JUnit Device 5; the remove test later expects 5.2 and 5.3 among
    // the four connections it finds there.
    connection = new DicomNetworkConnection("JUnit Connection 5.1", "JUnit5");
    connection.setDicomPort(51);
    connection.createDN(device.getDN());
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection, false);

    connection = new DicomNetworkConnection("JUnit Connection 5.2", "JUnit5");
    connection.setDicomPort(52);
    connection.createDN(device.getDN());
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection, false);

    connection = new DicomNetworkConnection("JUnit Connection 5.3", "JUnit5");
    connection.setDicomPort(53);
    connection.createDN(device.getDN());
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection, false);

  }

  @Test(expected=NamingException.class)
  public void addNetworkConnectionNoParentDN()
      throws NamingException, IOException, ConcurrentModificationException {

    // Same CN as a connection created above, but createDN is never called, so the save must end in
    // NamingException.
    DicomNetworkConnection connection = new DicomNetworkConnection("JUnit Connection 2.1", "JUnit2");
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection, false);

  }

  @Test(expected=ConcurrentModificationException.class)
  public void addNetworkConnectionConcurrentModification()
      throws NamingException, IOException, ConcurrentModificationException, InterruptedException {

    DicomDevice device = DicomNetworkConnectionCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    DicomNetworkConnection[] connections = device.getNetworkConnectionList();
    DicomNetworkConnection connection1 = null;
    // The loop keeps the last connection whose CN is JUnit Connection 2; if none matches,
    // connection1 stays null.
    for(int i = 0; i < connections.length; i++) {
      if(connections[i].getCN().equals("JUnit Connection 2")) {
	connection1 = connections[i];
      }
    }
    // connection1 and connection2 are two reads of the same connection, one second apart, and they
    // are given opposite installed flags.
    connection1.setDicomInstalled(false);

    Thread.sleep(1000);

    device = DicomNetworkConnectionCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    connections = device.getNetworkConnectionList();
    DicomNetworkConnection connection2 = null;
    for(int i = 0; i < connections.length; i++) {
      if(connections[i].getCN().equals("JUnit Connection 2")) {
	connection2 = connections[i];
      }
    }
    connection2.setDicomInstalled(true);

    // connection1 is saved first and connection2 was read before that save; both saves pass true,
    // and the test passes only if one of them throws ConcurrentModificationException.
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection1, true);
    Thread.sleep(1000);
    DicomNetworkConnectionCreationTest.manager.addNetworkConnection(connection2, true);

  }

  @Test(expected=ConcurrentModificationException.class)
  public void addNetworkConnectionConcurrentModificationDeviceSaved()
      throws NamingException, IOException, ConcurrentModificationException, InterruptedException {

    // Two separate reads of JUnit Device 2 each supply their own JUnit Connection 2; each is
    // changed inside its device, and the whole devices are saved with addDevice.
    DicomDevice device1 = DicomNetworkConnectionCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    DicomNetworkConnection[] connections = device1.getNetworkConnectionList();
    DicomNetworkConnection connection1 = null;
    for(int i = 0; i < connections.length; i++) {
      if(connections[i].getCN().equals("JUnit Connection 2")) {
	connection1 = connections[i];
      }
    }
    connection1.setDicomInstalled(true);

    Thread.sleep(1000);

    DicomDevice device2 = DicomNetworkConnectionCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    connections = device2.getNetworkConnectionList();
    DicomNetworkConnection connection2 = null;
    for(int i = 0; i < connections.length; i++) {
      if(connections[i].getCN().equals("JUnit Connection 2")) {
	connection2 = connections[i];
      }
    }
    connection2.setDicomInstalled(false);

    // device1 is saved before device2, which holds the copy read before that save; both pass true,
    // and ConcurrentModificationException is expected.
    DicomNetworkConnectionCreationTest.device_manager.addDevice(device1, true);
    Thread.sleep(1000);
    DicomNetworkConnectionCreationTest.device_manager.addDevice(device2, true);

  }

}
