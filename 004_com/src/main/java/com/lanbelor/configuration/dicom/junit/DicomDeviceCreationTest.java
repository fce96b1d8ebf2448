/*
 * Stores the five test devices that the access, remove and AE tests later read, then checks that a
 * stale copy of a device cannot overwrite a newer save. Each device is first assembled in memory
 * as a tree: the device holds its network connection, an AE bound to that connection, and the AE's
 * transfer capabilities. Only then does DicomDeviceManager.addDevice write it to the directory.
 * The department and type of each device are chosen so that the access test's filters can count
 * them.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.configuration.dicom.dataobjects.DicomTransferCapabilities;
import com.lanbelor.configuration.dicom.manager.DicomDeviceManager;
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
 * addDevice sorts before addDeviceConcurrentModification because its name is a prefix of the
 * other. So the device that the second test loads already exists when it runs; JUnit's default
 * order does not promise this sequence.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DicomDeviceCreationTest extends LdapTestConnection
{
    /**
     * Set once in setUpBeforeClass and shared by both tests.
     */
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
    public void addDevice() throws NamingException, IOException, ConcurrentModificationException
    {
        // Add first device
        DicomDevice device1 = new DicomDevice("JUnit Device 1", true, "WSD");
        // Department 1 holds devices 1 and 3; department 2 holds devices 2, 4 and 5.
        device1.setDicomInstitutionDepartmentName(new String[]{ "JUnit Department 1" });
        // Each device gets its own connection, whose name, second argument and port are numbered
        // after the device, from 1 to 5.
        DicomNetworkConnection connection = new DicomNetworkConnection("JUnit Connection 1", "JUnit1");
        connection.setDicomPort(1);
        device1.addNetworkConnection(connection);
        // The AE is bound to the same connection object that was just added to this device.
        DicomNetworkAE ae = new DicomNetworkAE("JUNIT_AETITLE_1", true, true, new DicomNetworkConnection[]{ connection });
        // Every transfer capability uses the "SCP" role and the same two transfer syntax UIDs;
        // only its name and the 1.1.1.1.n value change.
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 1", "1.1.1.1.1", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        device1.addNetworkAE(ae);

        // Add second device
        DicomDevice device2 = new DicomDevice("JUnit Device 2", true, "WSD");
        device2.setDicomInstitutionDepartmentName(new String[]{ "JUnit Department 2" });
        // The connection variable is reassigned for each device, so every AE refers to its own
        // device's connection and not to an earlier one.
        connection = new DicomNetworkConnection("JUnit Connection 2", "JUnit2");
        connection.setDicomPort(2);
        device2.addNetworkConnection(connection);
        ae = new DicomNetworkAE("JUNIT_AETITLE_2", true, true, new DicomNetworkConnection[]{ connection });
        // Device N's AE receives N transfer capabilities, which is what the access test counts per
        // device.
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 2.1", "1.1.1.1.1", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 2.2", "1.1.1.1.2", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        device2.addNetworkAE(ae);

        // Add third device
        DicomDevice device3 = new DicomDevice("JUnit Device 3", true, "ARCHIVE");
        device3.setDicomInstitutionDepartmentName(new String[]{ "JUnit Department 1" });
        connection = new DicomNetworkConnection("JUnit Connection 3", "JUnit3");
        connection.setDicomPort(3);
        device3.addNetworkConnection(connection);
        ae = new DicomNetworkAE("JUNIT_AETITLE_3", true, true, new DicomNetworkConnection[]{ connection });
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 3.1", "1.1.1.1.1", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 3.2", "1.1.1.1.2", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 3.3", "1.1.1.1.3", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        device3.addNetworkAE(ae);

        // Add fourth device
        DicomDevice device4 = new DicomDevice("JUnit Device 4", true, "CAPTURE");
        device4.setDicomInstitutionDepartmentName(new String[]{ "JUnit Department 2" });
        connection = new DicomNetworkConnection("JUnit Connection 4", "JUnit4");
        connection.setDicomPort(4);
        device4.addNetworkConnection(connection);
        ae = new DicomNetworkAE("JUNIT_AETITLE_4", true, true, new DicomNetworkConnection[]{ connection });
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 4.1", "1.1.1.1.1", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 4.2", "1.1.1.1.2", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 4.3", "1.1.1.1.3", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 4.4", "1.1.1.1.4", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        device4.addNetworkAE(ae);

        // Add fifth device
        DicomDevice device5 = new DicomDevice("JUnit Device 5", true, "CAPTURE");
        device5.setDicomInstitutionDepartmentName(new String[]{ "JUnit Department 2" });
        connection = new DicomNetworkConnection("JUnit Connection 5", "JUnit5");
        connection.setDicomPort(5);
        device5.addNetworkConnection(connection);
        ae = new DicomNetworkAE("JUNIT_AETITLE_5", true, true, new DicomNetworkConnection[]{ connection });
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 5.1", "1.1.1.1.1", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 5.2", "1.1.1.1.2", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 5.3", "1.1.1.1.3", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 5.4", "1.1.1.1.4", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        ae.addTransferCapabilities(new DicomTransferCapabilities("JUnit Transfer 5.5", "1.1.1.1.5", "SCP", new String[]{ "1.2.840.10008.1.2", "1.2.840.10008.1.2.1" }));
        device5.addNetworkAE(ae);
        // This second AE on device 5 has no transfer capabilities and shares connection 5. It
        // reuses the title JUNIT_AETITLE_4 already given to device 4, which makes that title
        // ambiguous for getDeviceForAE in the access test.
        device5.addNetworkAE(new DicomNetworkAE("JUNIT_AETITLE_4", true, true, new DicomNetworkConnection[]{ connection }));

        // Add the devices
        manager.addDevice(device1, true);
        manager.addDevice(device2, true);
        manager.addDevice(device3, true);
        manager.addDevice(device4, true);
        manager.addDevice(device5, true);
    }

    @Test(expected = ConcurrentModificationException.class)
    public void addDeviceConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException
    {
        // Two separate reads of the same stored device give two in-memory copies, both starting
        // from the same stored state.
        DicomDevice device1 = manager.getDeviceForName("JUnit Device 1");
        device1.setDicomDescription("ConcurrentModificationException");

        // The one-second pauses keep the second read and each of the two saves at least a second
        // apart in time.
        Thread.sleep(1000); // Sleep this thread 1 second

        DicomDevice device2 = manager.getDeviceForName("JUnit Device 1");
        device2.setDicomDescription("ConcurrentModificationException");

        // The first save succeeds and changes the stored device. The second copy was read before
        // that save, so saving it must throw ConcurrentModificationException, which the test
        // expects.
        manager.addDevice(device1, true);
        Thread.sleep(1000); // Sleep this thread 1 second
        manager.addDevice(device2, true);
    }
}
