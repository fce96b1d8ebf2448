/*
 * Checks the read-only queries of DicomDeviceManager against a directory that already holds five
 * test devices, reached through the LDAP test connection inherited from LdapTestConnection. One
 * manager is built once before all tests and is shared by them. No test here writes to the
 * directory, so JUnit may run them in any order. The expected counts follow the data that
 * DicomDeviceCreationTest stores: devices 1 and 2 are WSD, device 3 is ARCHIVE, and devices 4 and
 * 5 are CAPTURE. Devices 1 and 3 sit in department 1 and the rest in department 2. Lookups of
 * absent entries show two failure styles: a null result by name, and a NamingException by DN or AE
 * title.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.manager.DicomDeviceManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class DicomDeviceAccessTest extends LdapTestConnection
{
    private static DicomDeviceManager manager = null;

    @BeforeClass
    public static void setUpBeforeClass() throws Exception
    {
        // Create a connection
        LdapConnection connection = getSimpleLdapTestConnection();

        // Create DicomDeviceManager
        manager = new DicomDeviceManager(connection);
    }

    @Test
    public void getDeviceList() throws NamingException, IOException, ConcurrentModificationException
    {
        // Five devices in total. A smaller list would also break getDeviceForDN, which reads
        // positions 0 to 4.
        Assert.assertEquals(5, manager.getDeviceList().length);
    }

    @Test
    public void getDeviceListForType() throws NamingException, IOException, ConcurrentModificationException
    {
        // The three type counts, 2 + 1 + 2, add up to the five devices returned by getDeviceList.
        Assert.assertEquals(2, manager.getDeviceListForType("WSD").length);
        Assert.assertEquals(1, manager.getDeviceListForType("ARCHIVE").length);
        Assert.assertEquals(2, manager.getDeviceListForType("CAPTURE").length);
    }

    @Test
    public void getDeviceListForDepartment() throws NamingException, IOException, ConcurrentModificationException
    {
        // Devices 1 and 3 give the 2 in department 1; devices 2, 4 and 5 give the 3 in department
        // 2.
        Assert.assertEquals(2, manager.getDeviceListForDepartment("JUnit Department 1").length);
        Assert.assertEquals(3, manager.getDeviceListForDepartment("JUnit Department 2").length);
    }

    @Test
    public void getDeviceListForTypeForDepartment() throws NamingException, IOException, ConcurrentModificationException
    {
        // Both filters must hold. WSD in department 1 is only device 1, ARCHIVE in department 1 is
        // only device 3, and CAPTURE in department 2 is devices 4 and 5.
        Assert.assertEquals(1, manager.getDeviceListForTypeForDepartment("WSD", "JUnit Department 1").length);
        Assert.assertEquals(1, manager.getDeviceListForTypeForDepartment("ARCHIVE", "JUnit Department 1").length);
        Assert.assertEquals(2, manager.getDeviceListForTypeForDepartment("CAPTURE", "JUnit Department 2").length);
    }

    @Test
    public void getDeviceForDN() throws NamingException, IOException, ConcurrentModificationException
    {
        DicomDevice[] devices = manager.getDeviceList();
        // Any of the five names is accepted, so the test does not depend on the order in which
        // getDeviceList returns the devices.
        String[] one_of = { "JUnit Device 1", "JUnit Device 2", "JUnit Device 3", "JUnit Device 4", "JUnit Device 5" };
        // Round trip: the DN of a listed device is fed back to getDeviceForDN, which must resolve
        // it to a device carrying one of the known names.
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[0].getDN()).getDicomDeviceName()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[1].getDN()).getDicomDeviceName()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[2].getDN()).getDicomDeviceName()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[3].getDN()).getDicomDeviceName()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getDeviceForDN(devices[4].getDN()).getDicomDeviceName()));
    }

    @Test
    public void getDeviceForName() throws NamingException, IOException, ConcurrentModificationException
    {
        DicomDevice device = manager.getDeviceForName("JUnit Device 1");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 1" }, device.getDicomInstitutionDepartmentName());
        DicomNetworkAE[] ae_s = device.getNetworkAEList();
        Assert.assertEquals(1, ae_s.length);
        // For devices 1 to 4, device N's single AE carries N transfer capabilities, as the
        // creation test adds them: 1, 2, 3 and 4.
        Assert.assertEquals(1, ae_s[0].getTransferCapabilitiesList().length);
        Assert.assertEquals(1, device.getNetworkConnectionList().length);

        device = manager.getDeviceForName("JUnit Device 2");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 2" }, device.getDicomInstitutionDepartmentName());
        ae_s = device.getNetworkAEList();
        Assert.assertEquals(1, ae_s.length);
        Assert.assertEquals(2, ae_s[0].getTransferCapabilitiesList().length);
        Assert.assertEquals(1, device.getNetworkConnectionList().length);

        device = manager.getDeviceForName("JUnit Device 3");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 1" }, device.getDicomInstitutionDepartmentName());
        ae_s = device.getNetworkAEList();
        Assert.assertEquals(1, ae_s.length);
        Assert.assertEquals(3, ae_s[0].getTransferCapabilitiesList().length);
        Assert.assertEquals(1, device.getNetworkConnectionList().length);

        device = manager.getDeviceForName("JUnit Device 4");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 2" }, device.getDicomInstitutionDepartmentName());
        ae_s = device.getNetworkAEList();
        Assert.assertEquals(1, ae_s.length);
        Assert.assertEquals(4, ae_s[0].getTransferCapabilitiesList().length);
        Assert.assertEquals(1, device.getNetworkConnectionList().length);

        device = manager.getDeviceForName("JUnit Device 5");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 2" }, device.getDicomInstitutionDepartmentName());
        ae_s = device.getNetworkAEList();
        // Device 5 has two AEs in no fixed order, so each is matched by its title. JUNIT_AETITLE_5
        // holds five transfer capabilities and the extra JUNIT_AETITLE_4 holds none.
        Assert.assertEquals(2, ae_s.length);
        for(int i = 0; i < ae_s.length; i++)
        {
            if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_4"))
                    Assert.assertEquals(0, ae_s[i].getTransferCapabilitiesList().length);
            else if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_5"))
                    Assert.assertEquals(5, ae_s[i].getTransferCapabilitiesList().length);
        }
        // Both AEs of device 5 are bound to the same connection, so the device still lists only
        // one.
        Assert.assertEquals(1, device.getNetworkConnectionList().length);
    }

    @Test
    public void getDeviceForAE() throws NamingException, IOException, ConcurrentModificationException
    {
        // Each AE title that belongs to a single device resolves to that device. JUNIT_AETITLE_4
        // is left out because two devices use it; see getDeviceForAENotUnique.
        DicomDevice device = manager.getDeviceForAE("JUNIT_AETITLE_1");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 1" }, device.getDicomInstitutionDepartmentName());

        device = manager.getDeviceForAE("JUNIT_AETITLE_2");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 2" }, device.getDicomInstitutionDepartmentName());

        device = manager.getDeviceForAE("JUNIT_AETITLE_3");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 1" }, device.getDicomInstitutionDepartmentName());

        device = manager.getDeviceForAE("JUNIT_AETITLE_5");
        Assert.assertArrayEquals(new String[]{ "JUnit Department 2" }, device.getDicomInstitutionDepartmentName());
    }

    @Test(expected = NamingException.class)
    public void getDeviceForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
    {
        // An unknown DN makes getDeviceForDN throw NamingException rather than return null.
        manager.getDeviceForDN("cn=NotExisting,dc=junit,dc=org");
    }

    @Test
    public void getDeviceForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException
    {
        // By name, a missing device yields null instead of an exception.
        Assert.assertNull(manager.getDeviceForName("NotExisting"));
    }

    @Test(expected = NamingException.class)
    public void getDeviceForAENotExisting() throws NamingException, IOException, ConcurrentModificationException
    {
        // An unknown AE title throws NamingException, just as an unknown DN does.
        manager.getDeviceForAE("NotExisting");
    }

    @Test(expected = NamingException.class)
    public void getDeviceForAENotUnique() throws NamingException, IOException, ConcurrentModificationException
    {
        // JUNIT_AETITLE_4 is on both device 4 and device 5, and the manager reports this ambiguity
        // as a NamingException.
        manager.getDeviceForAE("JUNIT_AETITLE_4");
    }
}
