/*
 * Deletes two of the five test devices, one by object and one by DN, and checks how removal treats
 * devices that cannot be found. The static junit3_dn carries the removed DN from removeDevice to
 * removedDeviceIsNotAccessible. NAME_ASCENDING makes that hand-off work: uppercase "D" sorts
 * before lowercase "d", so removedDeviceIsNotAccessible runs last.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.manager.DicomDeviceManager;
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

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DicomDeviceRemoveTest extends LdapTestConnection
{
    private static DicomDeviceManager manager = null;
    /**
     * Set inside removeDevice's loop; it stays null if that test fails before the loop reaches
     * device 3.
     */
    private static String junit3_dn = null;

    @BeforeClass
    public static void setUpBeforeClass() throws Exception
    {
        // Create a connection
        LdapConnection connection = getSimpleLdapTestConnection();

        // Create DicomDeviceManager
        manager = new DicomDeviceManager(connection);
    }

    @Test
    public void removeDevice() throws NamingException, IOException, ConcurrentModificationException
    {
        // Remove first device by DicomDevice object
        DicomDevice[] devices = manager.getDeviceList();
        // Removal starts from the five devices stored by the creation test. Removing two leaves
        // the 3 checked afterwards.
        Assert.assertEquals(5, devices.length);

        DicomDevice dd = null;
        for(int i = 0; i < devices.length; i++)
        {
            if(devices[i].getDicomDeviceName().equals("JUnit Device 1"))
                dd = devices[i];
            if(devices[i].getDicomDeviceName().equals("JUnit Device 3"))
                junit3_dn = devices[i].getDN();
        }

        // The object comes from the listed devices, so it has a DN to remove by. removeDevice
        // reports true once the entry is deleted.
        Assert.assertTrue(manager.removeDevice(dd));

        // Remove third device by dn
        Assert.assertTrue(manager.removeDevice(junit3_dn));

        devices = manager.getDeviceList();
        Assert.assertEquals(3, devices.length);

        // The remaining devices are still available
        Assert.assertNotNull(manager.getDeviceForName("JUnit Device 2"));
        Assert.assertNotNull(manager.getDeviceForName("JUnit Device 4"));
        Assert.assertNotNull(manager.getDeviceForName("JUnit Device 5"));
    }

    @Test(expected = NamingException.class)
    public void removeDeviceDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
    {
        // Unlike removeDeviceNotExisting, no DN is created for this device, and removal throws
        // NamingException.
        manager.removeDevice(new DicomDevice("NotExisting", true, "ARCHIVE"));
    }

    @Test
    public void removeDeviceNotExisting() throws NamingException, IOException, ConcurrentModificationException
    {
        DicomDevice dd = new DicomDevice("NotExisting", true, "ARCHIVE");
        // With a DN that names no entry, removeDevice returns false instead of throwing.
        dd.createDN("cn=NotExisting,dc=junit,dc=net");
        Assert.assertFalse(manager.removeDevice(dd));
    }

    @Test(expected = NamingException.class)
    public void removedDeviceIsNotAccessible() throws NamingException, IOException
    {
        // Device 3's DN no longer resolves after removeDevice, so the lookup throws
        // NamingException.
        manager.getDeviceForDN(junit3_dn);
    }
}
