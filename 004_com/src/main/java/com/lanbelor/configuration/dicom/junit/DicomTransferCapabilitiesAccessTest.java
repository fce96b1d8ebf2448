/*
 * Reads transfer capabilities from the directory and checks three things: the total count, the
 * count under each of five AEs, and the transfer syntax of sampled entries read back by DN. The AE
 * manager only turns an AE title into the DN that the per-AE capability query needs. Both managers
 * share one LDAP test connection built once for the class. No test order is fixed here.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomTransferCapabilities;
import com.lanbelor.configuration.dicom.manager.DicomNetworkAEManager;
import com.lanbelor.configuration.dicom.manager.DicomTransferCapabilitiesManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests actions using the {@link DicomTransferCapabilities} with the {@link DicomTransferCapabilitiesManager}
 */
public class DicomTransferCapabilitiesAccessTest extends LdapTestConnection {


  private static DicomNetworkAEManager ae_manager = null;
  private static DicomTransferCapabilitiesManager manager = null;

  @BeforeClass
  public static void setUpBeforeClass() throws Exception {

    LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
    DicomTransferCapabilitiesAccessTest.ae_manager = new DicomNetworkAEManager(connection);
    DicomTransferCapabilitiesAccessTest.manager = new DicomTransferCapabilitiesManager(connection);

  }


  @Test
  public void getTransferCapabilitiesList()
      throws NamingException, IOException, ConcurrentModificationException {

    // Seventeen in all; the per-AE counts below sum to 2 + 2 + 4 + 2 + 7 = 17, so every capability
    // is expected under one of these five AEs.
    Assert.assertEquals(17, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesList().length);

    Assert.assertEquals(2, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesList(DicomTransferCapabilitiesAccessTest.ae_manager.getNetworkAEForName("JUNIT_AETITLE_2").getDN()).length);
    // JUNIT_AETITLE_21 and JUNIT_AETITLE_41 are titles that addNetworkAE in the AE creation test
    // adds.
    Assert.assertEquals(2, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesList(DicomTransferCapabilitiesAccessTest.ae_manager.getNetworkAEForName("JUNIT_AETITLE_21").getDN()).length);
    Assert.assertEquals(4, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesList(DicomTransferCapabilitiesAccessTest.ae_manager.getNetworkAEForName("JUNIT_AETITLE_4").getDN()).length);
    Assert.assertEquals(2, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesList(DicomTransferCapabilitiesAccessTest.ae_manager.getNetworkAEForName("JUNIT_AETITLE_41").getDN()).length);
    Assert.assertEquals(7, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesList(DicomTransferCapabilitiesAccessTest.ae_manager.getNetworkAEForName("JUNIT_AETITLE_5").getDN()).length);

  }

  @Test
  public void getTransferCapabilitiesForDN()
      throws NamingException, IOException, ConcurrentModificationException {

    DicomTransferCapabilities[] capabilities = DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesList();
    // Same total as above; indices 0, 4, 8, 12 and 16 are then sampled, the last being 17 - 1.
    Assert.assertEquals(17, capabilities.length);

    // This is the only accepted value, so every sampled capability must carry exactly this
    // transfer syntax.
    String[] one_of = { "1.2.840.10008.1.2" };

    // Each sampled DN is read again with getTransferCapabilitiesForDN, and the inherited helper's
    // boolean result must be true.
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesForDN(capabilities[0].getDN()).getDicomTransferSyntax()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesForDN(capabilities[4].getDN()).getDicomTransferSyntax()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesForDN(capabilities[8].getDN()).getDicomTransferSyntax()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesForDN(capabilities[12].getDN()).getDicomTransferSyntax()));
    Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesForDN(capabilities[16].getDN()).getDicomTransferSyntax()));

  }

  @Test(expected=NamingException.class)
  public void getTransferCapabilitiesForDNNotExisting()
      throws NamingException, IOException, ConcurrentModificationException {

    // A DN with no entry behind it must make getTransferCapabilitiesForDN throw NamingException.
    DicomTransferCapabilitiesAccessTest.manager.getTransferCapabilitiesForDN("cn=NotExisting,dc=junit,dc=org");

  }

}
