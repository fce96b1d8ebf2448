/*
 * Adds three network AEs under JUnit devices 2, 4 and 5 through the AE manager. It then checks
 * that two kinds of save end in exceptions: saving an AE with no parent DN, and saving two stale
 * copies of the same AE or of the same device. Both managers are built once in the class setup on
 * one LDAP test connection and kept in static fields that every test uses. Tests run in name
 * order, so addNetworkAE runs first and creates JUNIT_AETITLE_21, which the two concurrency tests
 * then look up on JUnit Device 2.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.configuration.dicom.manager.DicomDeviceManager;
import com.lanbelor.configuration.dicom.manager.DicomNetworkAEManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tests creation of a {@link DicomNetworkAE} with the {@link DicomNetworkAEManager}
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DicomNetworkAETitleCreationTest extends LdapTestConnection {


  /**
   * Looks devices up by name to get the parent DN each new AE goes under; in the last test it also
   * saves whole devices.
   */
  private static DicomDeviceManager device_manager = null;
  private static DicomNetworkAEManager manager = null;

  @BeforeClass
  public static void setUpBeforeClass() throws Exception {

    // One connection object serves both managers, so every test in this class reads and writes
    // through it.
    LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
    DicomNetworkAETitleCreationTest.device_manager = new DicomDeviceManager(connection);
    DicomNetworkAETitleCreationTest.manager = new DicomNetworkAEManager(connection);

  }


  @Test
  public void addNetworkAE()
      throws NamingException, IOException, ConcurrentModificationException {

    DicomDevice device = DicomNetworkAETitleCreationTest.device_manager.getDeviceForName("JUnit Device 2");

    DicomNetworkConnection[] connections = device.getNetworkConnectionList();
    DicomNetworkConnection connection = null;
    // The loop does not stop at a match, so if two connections share the CN the last one is kept;
    // the AE is then linked to that single connection.
    for(int i = 0; i < connections.length; i++) {
      if(connections[i].getCN().equals("JUnit Connection 2.1")) {
	connection = connections[i];
      }
    }

    // The AE is built with two true flags and a one-element connection array, and createDN must
    // follow so it has a DN below the device before it is saved.
    DicomNetworkAE ae = new DicomNetworkAE("JUNIT_AETITLE_21", true, true, new DicomNetworkConnection[] { connection });
    ae.createDN(device.getDN());
    // False is passed as the last argument here, while both concurrency tests pass true.
    DicomNetworkAETitleCreationTest.manager.addNetworkAE(ae, false);

    device = DicomNetworkAETitleCreationTest.device_manager.getDeviceForName("JUnit Device 4");

    connections = device.getNetworkConnectionList();

    // Unlike the other two AEs, this one is linked to every connection of JUnit Device 4, not just
    // one.
    ae = new DicomNetworkAE("JUNIT_AETITLE_41", true, true, connections);
    ae.createDN(device.getDN());
    DicomNetworkAETitleCreationTest.manager.addNetworkAE(ae, false);

    device = DicomNetworkAETitleCreationTest.device_manager.getDeviceForName("JUnit Device 5");

    connections = device.getNetworkConnectionList();
    connection = null;
    for(int i = 0; i < connections.length; i++) {
      if(connections[i].getCN().equals("JUnit Connection 5.1")) {
	connection = connections[i];
      }
    }

    ae = new DicomNetworkAE("JUNIT_AETITLE_51", true, true, new DicomNetworkConnection[] { connection });
    ae.createDN(device.getDN());
    DicomNetworkAETitleCreationTest.manager.addNetworkAE(ae, false);

  }

  @Test(expected=NamingException.class)
  public void addNetworkAENoParentDN()
      throws NamingException, IOException, ConcurrentModificationException {

    // createDN is never called, so the AE has no parent DN; the test passes only if addNetworkAE
    // throws NamingException.
    DicomNetworkAE ae = new DicomNetworkAE("JUNIT_AETITLE_21", true, true, new DicomNetworkConnection[0]);
    DicomNetworkAETitleCreationTest.manager.addNetworkAE(ae, false);

  }

  @Test(expected=ConcurrentModificationException.class)
  public void addNetworkAEConcurrentModification()
      throws NamingException, IOException, ConcurrentModificationException, InterruptedException {

    DicomDevice device = DicomNetworkAETitleCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    DicomNetworkAE[] ae_s = device.getNetworkAEList();
    DicomNetworkAE ae1 = null;
    for(int i = 0; i < ae_s.length; i++) {
      // Picks JUNIT_AETITLE_21, which addNetworkAE created earlier in name order; if it were
      // absent, ae1 would stay null.
      if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_21")) {
	ae1 = ae_s[i];
      }
    }
    ae1.setDicomDescription("ConcurrentModificationException");

    // Pauses of 1000 ms separate the two reads and, further down, the two saves.
    Thread.sleep(1000);

    // A second read of the same device yields ae2, taken before ae1 is saved and given a different
    // description.
    device = DicomNetworkAETitleCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    ae_s = device.getNetworkAEList();
    DicomNetworkAE ae2 = null;
    for(int i = 0; i < ae_s.length; i++) {
      if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_21")) {
	ae2 = ae_s[i];
      }
    }
    ae2.setDicomDescription("");

    // Both saves pass true and ae1 is written first. The test passes only if one of these saves
    // throws ConcurrentModificationException, and ae2 was read before ae1 was written.
    DicomNetworkAETitleCreationTest.manager.addNetworkAE(ae1, true);
    Thread.sleep(1000);
    DicomNetworkAETitleCreationTest.manager.addNetworkAE(ae2, true);

  }

  @Test(expected=ConcurrentModificationException.class)
  public void addNetworkAEConcurrentModificationDeviceSaved()
      throws NamingException, IOException, ConcurrentModificationException, InterruptedException {

    // Same pattern as the previous test, but the changes travel inside whole devices: two reads of
    // JUnit Device 2 each give an AE copy, one with a null description and one with text.
    DicomDevice device1 = DicomNetworkAETitleCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    DicomNetworkAE[] ae_s = device1.getNetworkAEList();
    DicomNetworkAE ae1 = null;
    for(int i = 0; i < ae_s.length; i++) {
      if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_21")) {
	ae1 = ae_s[i];
      }
    }
    ae1.setDicomDescription(null);

    Thread.sleep(1000);

    DicomDevice device2 = DicomNetworkAETitleCreationTest.device_manager.getDeviceForName("JUnit Device 2");
    ae_s = device2.getNetworkAEList();
    DicomNetworkAE ae2 = null;
    for(int i = 0; i < ae_s.length; i++) {
      if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_21")) {
	ae2 = ae_s[i];
      }
    }
    ae2.setDicomDescription("ConcurrentModificationException");

    // device1 is saved first, and device2 was read before that save; both pass true, and the test
    // expects ConcurrentModificationException from these saves.
    DicomNetworkAETitleCreationTest.device_manager.addDevice(device1, true);
    Thread.sleep(1000);
    DicomNetworkAETitleCreationTest.device_manager.addDevice(device2, true);

  }

}
