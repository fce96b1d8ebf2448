/*
 * Checks the AE queries of DicomNetworkAEManager. DicomDeviceManager is used only to turn device
 * names into the DNs that limit an AE list to one device. Both managers are built on one shared
 * connection in setUpBeforeClass. The expected figures assume the directory holds devices 2, 4 and
 * 5 with seven AEs among them, including JUNIT_AETITLE_41, which has three connections. Every
 * lookup here of an unknown DN, AE name or AE title throws NamingException.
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
import org.junit.Test;

public class DicomNetworkAETitleAccessTest extends LdapTestConnection
{
    private static DicomDeviceManager device_manager = null;
    private static DicomNetworkAEManager manager = null;

    @BeforeClass
    public static void setUpBeforeClass() throws Exception
    {
        // Create a connection
        LdapConnection connection = getSimpleLdapTestConnection();

        // Create DicomDeviceManager
        device_manager = new DicomDeviceManager(connection);

        // Create DicomNetworkAEManager
        manager = new DicomNetworkAEManager(connection);
    }

    @Test
    public void getNetworkAEList() throws NamingException, IOException, ConcurrentModificationException
    {
        // Seven AEs in total, and per device 2 + 2 + 3 = 7, so each AE belongs to one of these
        // three devices.
        Assert.assertEquals(7, manager.getNetworkAEList().length);
        // Passing a device DN restricts the list to the AEs of that device.
        Assert.assertEquals(2, manager.getNetworkAEList(device_manager.getDeviceForName("JUnit Device 2").getDN()).length);
        Assert.assertEquals(2, manager.getNetworkAEList(device_manager.getDeviceForName("JUnit Device 4").getDN()).length);
        Assert.assertEquals(3, manager.getNetworkAEList(device_manager.getDeviceForName("JUnit Device 5").getDN()).length);
    }

    @Test
    public void getNetworkAEForDN() throws NamingException, IOException, ConcurrentModificationException
    {
        DicomNetworkAE[] ae_s = manager.getNetworkAEList();
        Assert.assertEquals(7, ae_s.length);
        // Any of these six titles is accepted, whatever order the list comes back in. Only entries
        // 0 to 5 of the seven are looked up again by DN.
        String[] one_of = { "JUNIT_AETITLE_2", "JUNIT_AETITLE_21","JUNIT_AETITLE_4", "JUNIT_AETITLE_41", "JUNIT_AETITLE_5", "JUNIT_AETITLE_51" };
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkAEForDN(ae_s[0].getDN()).getDicomAETitle()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkAEForDN(ae_s[1].getDN()).getDicomAETitle()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkAEForDN(ae_s[2].getDN()).getDicomAETitle()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkAEForDN(ae_s[3].getDN()).getDicomAETitle()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkAEForDN(ae_s[4].getDN()).getDicomAETitle()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getNetworkAEForDN(ae_s[5].getDN()).getDicomAETitle()));
    }

    @Test
    public void getNetworkAEForName() throws NamingException, IOException, ConcurrentModificationException
    {
        // For each title, the connection count held on the AE and the count from
        // getNetworkConnectionForAE below must agree: 1, 3 and 1.
        Assert.assertEquals(1, manager.getNetworkAEForName("JUNIT_AETITLE_21").getNetworkConnectionList().length);
        Assert.assertEquals(3, manager.getNetworkAEForName("JUNIT_AETITLE_41").getNetworkConnectionList().length);
        Assert.assertEquals(1, manager.getNetworkAEForName("JUNIT_AETITLE_51").getNetworkConnectionList().length);
    }

    @Test
    public void getNetworkConnectionForAE() throws NamingException, IOException, ConcurrentModificationException
    {
        Assert.assertEquals(1, manager.getNetworkConnectionForAE("JUNIT_AETITLE_21").length);
        Assert.assertEquals(3, manager.getNetworkConnectionForAE("JUNIT_AETITLE_41").length);
        Assert.assertEquals(1, manager.getNetworkConnectionForAE("JUNIT_AETITLE_51").length);
    }

    @Test(expected = NamingException.class)
    public void getNetworkAEForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
    {
        manager.getNetworkAEForDN("cn=NotExisting,dc=junit,dc=org");
    }

    @Test(expected = NamingException.class)
    public void getNetworkAEForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException
    {
        // Unlike DicomDeviceManager.getDeviceForName, which returns null, a missing AE name throws
        // NamingException.
        manager.getNetworkAEForName("NotExisting");
    }

    @Test(expected = NamingException.class)
    public void getNetworkConnectionForAENotExisting() throws NamingException, IOException, ConcurrentModificationException
    {
        // Asking for the connections of an unknown AE title also throws, rather than returning an
        // empty array.
        manager.getNetworkConnectionForAE("NotExisting");
    }
}
