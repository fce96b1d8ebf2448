/*
 * Reads DICOM network connections from the directory and checks their count, both in total and for
 * each of three JUnit devices. It then reads some of them again by DN and checks their hostnames.
 * Both managers share one LDAP test connection set up once for the class. This class fixes no test
 * order, and each expected number depends on the directory content at run time.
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
import org.junit.Test;

/**
 * Tests actions using the {@link DicomNetworkConnection} with the {@link DicomNetworkConnectionManager}
 */
public class DicomNetworkConnectionAccessTest extends LdapTestConnection {


  private static DicomDeviceManager device_manager = null;
  private static DicomNetworkConnectionManager manager = null;

  @BeforeClass
  public static void setUpBeforeClass() throws Exception {

    // The device manager is only used here to turn a device name into the parent DN for the
    // per-device queries.
    LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
    DicomNetworkConnectionAccessTest.device_manager = new DicomDeviceManager(connection);
    DicomNetworkConnectionAccessTest.manager = new DicomNetworkConnectionManager(connection);

  }


  @Test
  public void getNetworkConnectionList()
      throws NamingException, IOException, ConcurrentModificationException {

    // Nine connections in all; the per-device counts below add up to 2 + 3 + 4 = 9, so every
    // connection is expected under one of these three devices.
    Assert.assertEquals(9, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionList().length);

    Assert.assertEquals(2, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionList(DicomNetworkConnectionAccessTest.device_manager.getDeviceForName("JUnit Device 2").getDN()).length);
    Assert.assertEquals(3, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionList(DicomNetworkConnectionAccessTest.device_manager.getDeviceForName("JUnit Device 4").getDN()).length);
    Assert.assertEquals(4, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionList(DicomNetworkConnectionAccessTest.device_manager.getDeviceForName("JUnit Device 5").getDN()).length);

  }

  @Test
  public void getNetworkConnectionForDN()
      throws NamingException, IOException, ConcurrentModificationException {

    DicomNetworkConnection[] connections = DicomNetworkConnectionAccessTest.manager.getNetworkConnectionList();
    Assert.assertEquals(9, connections.length);

    // Each connection read back by DN must report one of these three hostnames.
    String[] one_of = { "JUnit2", "JUnit4", "JUnit5" };

    // Only the even indices 0, 2, 4, 6 and 8 are checked. Each listed DN is passed back to
    // getNetworkConnectionForDN, and the inherited helper's boolean result must be true.
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionForDN(connections[0].getDN()).getDicomHostname()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionForDN(connections[2].getDN()).getDicomHostname()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionForDN(connections[4].getDN()).getDicomHostname()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionForDN(connections[6].getDN()).getDicomHostname()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomNetworkConnectionAccessTest.manager.getNetworkConnectionForDN(connections[8].getDN()).getDicomHostname()));

  }

  @Test(expected=NamingException.class)
  public void getNetworkConnectionForDNNotExisting()
      throws NamingException, IOException, ConcurrentModificationException {

    // A DN with no entry behind it must make getNetworkConnectionForDN throw NamingException for
    // the test to pass.
    DicomNetworkConnectionAccessTest.manager.getNetworkConnectionForDN("cn=NotExisting,dc=junit,dc=org");

  }

}
