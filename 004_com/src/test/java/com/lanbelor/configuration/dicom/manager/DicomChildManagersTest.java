/*
 * Exercises the managers for a device's child entries (network connections, network AEs and their
 * transfer capabilities) against the test LDAP connection. Before each test the configuration root
 * is emptied and one device is stored, and every child gets its DN under that device through
 * createDN before it is added. Each test writes an entry, reads it back, changes the copy it read,
 * saves that copy with the concurrency flag set, then removes it and checks that it is gone.
 */
package com.lanbelor.configuration.dicom.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.configuration.dicom.dataobjects.DicomTransferCapabilities;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import org.junit.Before;
import org.junit.Test;

public class DicomChildManagersTest {
	private LdapConnection connection;
	/**
	 * DN of the single device made in setUp, under which each test places its children.
	 */
	private String deviceDN;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		DicomDeviceManager devices = new DicomDeviceManager(connection);
		// Clears whatever earlier tests stored, so counts such as a list length of 1 hold.
		devices.removeDicomConfigurationRoot();
		// The false flag saves without the concurrency check; the returned device carries the DN
		// it was stored under.
		deviceDN = devices.addDevice(new DicomDevice("Device A", true, "WSD"), false).getDN();
	}

	@Test
	public void networkConnections() throws Exception {
		DicomNetworkConnectionManager manager = new DicomNetworkConnectionManager(connection);
		DicomNetworkConnection nc = new DicomNetworkConnection("Conn", "host1");
		// Places the connection below the device, so getNetworkConnectionList(deviceDN) finds it
		// later.
		nc.createDN(deviceDN);
		manager.addNetworkConnection(nc, true);

		assertTrue(manager.isNetworkConnectionExisting("Conn"));
		DicomNetworkConnection read = manager.getNetworkConnectionForDN(nc.getDN());
		// The port was never set, so the copy read back is expected to hold -1.
		assertEquals(-1, read.getDicomPort());
		read.setDicomPort(11112);
		read.setDicomHostname("host2");
		// Saving the copy just read, with the check on, is expected to update the stored entry in
		// place: the list below still has one element, with the new port and host.
		manager.addNetworkConnection(read, true);

		DicomNetworkConnection[] list = manager.getNetworkConnectionList(deviceDN);
		assertEquals(1, list.length);
		assertEquals(11112, list[0].getDicomPort());
		assertEquals("host2", list[0].getDicomHostname());
		assertTrue(manager.removeNetworkConnection(read));
		// This form looks the name up by device DN and name, where the earlier check used the name
		// alone.
		assertFalse(manager.isNetworkConnectionExisting(deviceDN, "Conn"));
	}

	@Test
	public void networkAEsWithTransferCapabilities() throws Exception {
		DicomNetworkConnectionManager connections = new DicomNetworkConnectionManager(connection);
		DicomNetworkConnection nc = new DicomNetworkConnection("Conn", "host1");
		nc.createDN(deviceDN);
		connections.addNetworkConnection(nc, false);

		DicomNetworkAEManager manager = new DicomNetworkAEManager(connection);
		// nc already has its DN here, and the AE read back is expected to resolve its reference to
		// host1.
		DicomNetworkAE ae = new DicomNetworkAE("AE_A", true, false, new DicomNetworkConnection[] { nc });
		ae.createDN(deviceDN);
		// The capability is stored together with the AE and is later found below ae.getDN().
		ae.addTransferCapabilities(new DicomTransferCapabilities("TC", "1.2.3", "SCU", new String[] { "1.2.840.10008.1.2" }));
		manager.addNetworkAE(ae, true);

		DicomNetworkAE read = manager.getNetworkAEForName("AE_A");
		// The AE was built with false as its third argument.
		assertFalse(read.isDicomAssociationInitiator());
		assertEquals("host1", read.getNetworkConnectionList()[0].getDicomHostname());
		assertEquals("host1", manager.getNetworkConnectionForAE("AE_A")[0].getDicomHostname());
		read.setDicomDescription("described");
		read.addDicomVendorData(new byte[] { 0, 1, 2 });
		// This changes the capability held inside the AE that was read; saving the AE is expected
		// to write it as well, so the capability read later through its own manager has two
		// syntaxes.
		read.getTransferCapabilitiesList()[0].addDicomTransferSyntax("1.2.840.10008.1.2.1");
		manager.addNetworkAE(read, true);

		DicomNetworkAE[] list = manager.getNetworkAEList(deviceDN);
		assertEquals(1, list.length);
		assertEquals("described", list[0].getDicomDescription());
		// Vendor data comes back as an array of byte arrays, and the first one is the three bytes
		// added above.
		assertArrayEquals(new byte[] { 0, 1, 2 }, list[0].getDicomVendorDataBinary()[0]);

		DicomTransferCapabilitiesManager capabilities = new DicomTransferCapabilitiesManager(connection);
		// The original ae and the copy read back share one DN, so either can be used here.
		DicomTransferCapabilities tc = capabilities.getTransferCapabilitiesList(ae.getDN())[0];
		assertEquals(2, tc.getDicomTransferSyntax().length);
		tc.setDicomTransferRole("SCP");
		capabilities.addTransferCapabilities(tc, true);
		assertEquals("SCP", capabilities.getTransferCapabilitiesForDN(tc.getDN()).getDicomTransferRole());
		assertTrue(capabilities.removeTransferCapabilities(tc));
		// The capability is gone, while its AE still exists until it is removed next.
		assertFalse(capabilities.isTransferCapabilitiesExisting(ae.getDN(), "TC"));

		assertTrue(manager.removeNetworkAE(read));
		assertFalse(manager.isNetworkAEExisting("AE_A"));

		// AEs made without connection DNs: one given its reference afterwards, one without any
		DicomNetworkAE referenced = new DicomNetworkAE("AE_B", true, false, new String[0]);
		referenced.createDN(deviceDN);
		// The reference is nc's DN, so reading the AE back is expected to give host1.
		referenced.addDicomNetworkConnectionReference(nc.getDN());
		manager.addNetworkAE(referenced, false);
		assertEquals("host1", manager.getNetworkAEForName("AE_B").getNetworkConnectionList()[0].getDicomHostname());
		DicomNetworkAE alone = new DicomNetworkAE("AE_C", true, false, new String[0]);
		alone.createDN(deviceDN);
		manager.addNetworkAE(alone, false);
		// An AE with no reference gives an empty connection list rather than null.
		assertEquals(0, manager.getNetworkAEForName("AE_C").getNetworkConnectionList().length);
	}
}
