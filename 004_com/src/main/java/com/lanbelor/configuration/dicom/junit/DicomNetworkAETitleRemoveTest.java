/*
 * Removes AEs from JUnit Device 5, once through the AE object and once through its DN string. It
 * then checks what happens when removing an AE that has no DN, or one whose DN is not in the
 * directory. Tests run in name order, so removeNetworkAE runs first and
 * removedNetworkAEIsNotAccessible runs last. The static junit3_dn carries the DN of a removed AE
 * from the first test to the last.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.manager.DicomDeviceManager;
import com.lanbelor.configuration.dicom.manager.DicomNetworkAEManager;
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
 * Tests removing of a {@link DicomNetworkAE}
 * with the {@link DicomNetworkAEManager} and {@link DicomDeviceManager}
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DicomNetworkAETitleRemoveTest extends LdapTestConnection {


  private static DicomDeviceManager device_manager = null;
  private static DicomNetworkAEManager manager = null;

  /**
   * Set in removeNetworkAE to the DN of JUNIT_AETITLE_4; it stays null if that AE was not found.
   */
  private static String junit3_dn = null;

  @BeforeClass
  public static void setUpBeforeClass() throws Exception {

    LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
    DicomNetworkAETitleRemoveTest.device_manager = new DicomDeviceManager(connection);
    DicomNetworkAETitleRemoveTest.manager = new DicomNetworkAEManager(connection);

  }


  @Test
  public void removeNetworkAE()
      throws NamingException, IOException, ConcurrentModificationException {

    DicomNetworkAE[] ae_s = DicomNetworkAETitleRemoveTest.manager.getNetworkAEList(DicomNetworkAETitleRemoveTest.device_manager.getDeviceForName("JUnit Device 5").getDN());
    // JUnit Device 5 must hold exactly three AEs before anything is removed.
    Assert.assertEquals(3, ae_s.length);

    DicomNetworkAE ae = null;
    for(int i = 0; i < ae_s.length; i++) {
      if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_4")) {
	// Only this AE's DN is kept, so it can be removed by DN string below and looked up again in
	// the last test.
	DicomNetworkAETitleRemoveTest.junit3_dn = ae_s[i].getDN();
      }
      if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_51")) {
	ae = ae_s[i];
      }
    }

    Assert.assertTrue(DicomNetworkAETitleRemoveTest.manager.removeNetworkAE(ae));
    // One AE goes through the object and one through its DN string; each call must return true, so
    // 3 - 2 = 1 AE remains.
    Assert.assertTrue(DicomNetworkAETitleRemoveTest.manager.removeNetworkAE(DicomNetworkAETitleRemoveTest.junit3_dn));

    ae_s = DicomNetworkAETitleRemoveTest.manager.getNetworkAEList(DicomNetworkAETitleRemoveTest.device_manager.getDeviceForName("JUnit Device 5").getDN());
    Assert.assertEquals(1, ae_s.length);

  }

  @Test(expected=NamingException.class)
  public void removeNetworkAEDNNotExisting()
      throws NamingException, IOException, ConcurrentModificationException {

    // createDN is not called, so the AE has no DN and the removal must throw NamingException
    // rather than return false.
    DicomNetworkAETitleRemoveTest.manager.removeNetworkAE(new DicomNetworkAE("NotExisting", false, false, new String[] { "cn=NotExisting,dc=junit,dc=net" }));

  }

  @Test
  public void removeNetworkAENotExisting()
      throws NamingException, IOException, ConcurrentModificationException {

    DicomNetworkAE dnae = new DicomNetworkAE("NotExisting", false, false, new String[] { "cn=NotExisting,dc=junit,dc=net" });
    // With a DN set but no entry behind it, removeNetworkAE must return false instead of throwing.
    dnae.createDN("cn=NotExisting,dc=junit,dc=net");
    Assert.assertFalse(DicomNetworkAETitleRemoveTest.manager.removeNetworkAE(dnae));

  }

  @Test(expected=NamingException.class)
  public void removedNetworkAEIsNotAccessible()
      throws NamingException, IOException {

    // This runs after removeNetworkAE in name order, so looking up the removed AE's DN must throw
    // NamingException.
    DicomNetworkAETitleRemoveTest.manager.getNetworkAEForDN(DicomNetworkAETitleRemoveTest.junit3_dn);

  }

}
