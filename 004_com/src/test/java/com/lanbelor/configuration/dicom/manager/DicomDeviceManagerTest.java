/*
 * Tests DicomDeviceManager: storing a device together with its connection, AE and transfer
 * capability, and finding it by name, DN, AE title, type and department. Further tests cover names
 * containing a star, refusing a stale copy, removing a device with everything below it, and a
 * duplicate AE title. setUp empties the configuration root before each test so counts start from
 * zero. The device helper gives each test device one connection, one AE that uses it and one
 * capability, so children can be checked after a round trip.
 */
package com.lanbelor.configuration.dicom.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.configuration.dicom.dataobjects.DicomTransferCapabilities;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import javax.naming.NamingException;

import org.junit.Before;
import org.junit.Test;

public class DicomDeviceManagerTest {
	private LdapConnection connection;
	private DicomDeviceManager manager;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		manager = new DicomDeviceManager(connection);
		manager.removeDicomConfigurationRoot();
	}

	/**
	 * The AE title is the name with spaces turned into underscores plus "_AE": "Device A" gives
	 * "Device_A_AE", the title the tests look up. The connection is given port 104.
	 */
	static DicomDevice device(String name, String type, String department) {
		DicomDevice device = new DicomDevice(name, true, type);
		device.setDicomInstitutionDepartmentName(new String[] { department });
		DicomNetworkConnection nc = new DicomNetworkConnection(name + " Connection", "host");
		nc.setDicomPort(104);
		device.addNetworkConnection(nc);
		DicomNetworkAE ae = new DicomNetworkAE(name.replace(' ', '_') + "_AE", true, true, new DicomNetworkConnection[] { nc });
		ae.addTransferCapabilities(new DicomTransferCapabilities("Transfer", "1.2.3", "SCP", new String[] { "1.2.840.10008.1.2" }));
		device.addNetworkAE(ae);
		return device;
	}

	@Test
	public void devicesAreStoredWithTheirChildrenAndFoundAgain() throws Exception {
		DicomDevice added = manager.addDevice(device("Device A", "WSD", "Radiology"), true);
		manager.addDevice(device("Device B", "ARCHIVE", "Radiology"), true);

		DicomDevice read = manager.getDeviceForName("Device A");
		assertEquals(added.getDN(), read.getDN());
		assertArrayEquals(new String[] { "Radiology" }, read.getDicomInstitutionDepartmentName());
		assertEquals(1, read.getNetworkConnectionList().length);
		DicomNetworkAE ae = read.getNetworkAEList()[0];
		assertEquals(1, ae.getTransferCapabilitiesList().length);
		// The helper passed the connection only as an object, yet the stored AE is expected to
		// refer to the DN of the device's stored connection.
		assertArrayEquals(new String[] { read.getNetworkConnectionList()[0].getDN() }, ae.getDicomNetworkConnectionReference());
		assertEquals("Device A", manager.getDeviceForDN(added.getDN()).getDicomDeviceName());
		assertEquals("Device B", manager.getDeviceForAE("Device_B_AE").getDicomDeviceName());
		// An unknown name gives null here, whereas getDeviceForAE throws NamingException when no
		// AE matches.
		assertNull(manager.getDeviceForName("Device C"));

		assertEquals(2, manager.getDeviceList().length);
		assertEquals(1, manager.getDeviceListForType("ARCHIVE").length);
		// Both devices are in Radiology, so 2.
		assertEquals(2, manager.getDeviceListForDepartment("Radiology").length);
		// A WSD device exists, but not in Cardiology, so a device has to match both the type and
		// the department to be counted.
		assertEquals(0, manager.getDeviceListForTypeForDepartment("WSD", "Cardiology").length);
	}

	@Test
	public void aStarInANameOrTitleIsNoWildcard() throws Exception {
		manager.addDevice(device("Device A", "WSD", "Radiology"), true);
		assertNull(manager.getDeviceForName("Device*"));
		assertEquals(0, manager.getDeviceListForType("W*").length);
		assertEquals(0, manager.getDeviceListForDepartment("Radio*").length);
		assertEquals(0, manager.getDeviceListForTypeForDepartment("W*", "Radio*").length);
		assertFalse(new DicomNetworkAEManager(connection).isNetworkAEExisting("Device_A*"));
		assertFalse(new DicomNetworkConnectionManager(connection).isNetworkConnectionExisting("Device A*"));
		try {
			// A lookup by title throws instead of returning null, so the catch is the expected
			// path.
			manager.getDeviceForAE("Device_A*");
			fail("a title with a star found a device");
		} catch (NamingException e) {
			// no AE has that title
		}
	}

	@Test
	public void aStaleCopyIsRefused() throws Exception {
		manager.addDevice(device("Device A", "WSD", "Radiology"), true);
		// Two independent copies of one stored entry; the first one saved makes the second stale.
		DicomDevice first = manager.getDeviceForName("Device A");
		DicomDevice second = manager.getDeviceForName("Device A");
		first.setDicomDescription("first");
		manager.addDevice(first, true);
		Thread.sleep(1000);
		second.setDicomDescription("second");
		try {
			manager.addDevice(second, true);
			fail("stale copy saved");
		} catch (ConcurrentModificationException e) {
			// The exception carries the entry as stored on the server, so its description is the
			// one saved from the first copy.
			assertEquals("first", e.getAttributes().get("dicomDescription").get());
		}
		// Without the check the stale copy is written, and no exception is expected.
		manager.addDevice(second, false);
	}

	@Test
	public void removeTakesTheSubtree() throws Exception {
		DicomDevice added = manager.addDevice(device("Device A", "WSD", "Radiology"), true);

		// True when something was removed, false for a DN that is no longer there.
		assertTrue(manager.removeDevice(added));
		assertFalse(manager.removeDevice(added.getDN()));
		// No connections or capabilities remain anywhere, so the device's children were removed
		// with it.
		assertEquals(0, new DicomNetworkConnectionManager(connection).getNetworkConnectionList().length);
		assertEquals(0, new DicomTransferCapabilitiesManager(connection).getTransferCapabilitiesList().length);
	}

	@Test(expected = NamingException.class)
	public void anAETitleOnTwoDevicesIsNotUnique() throws Exception {
		DicomDevice a = device("Device A", "WSD", "Radiology");
		a.addNetworkAE(new DicomNetworkAE("SHARED", true, true, a.getNetworkConnectionList()));
		DicomDevice b = device("Device B", "WSD", "Radiology");
		b.addNetworkAE(new DicomNetworkAE("SHARED", true, true, b.getNetworkConnectionList()));
		manager.addDevice(a, false);
		manager.addDevice(b, false);
		manager.getDeviceForAE("SHARED");
	}
}
