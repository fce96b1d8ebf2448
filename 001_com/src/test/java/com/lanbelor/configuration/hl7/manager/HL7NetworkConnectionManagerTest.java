/*
 * Takes one network connection through its whole life cycle under a freshly stored HL7 device. The
 * connection is added, checked by name, read by DN, changed and saved again, listed under the
 * device, and removed. The HL7 root is cleared first, so the device's list holds only this
 * connection.
 */
package com.lanbelor.configuration.hl7.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.dataobjects.HL7NetworkConnection;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import org.junit.Test;

public class HL7NetworkConnectionManagerTest {
	@Test
	public void connectionsAreAddedReadUpdatedAndRemoved() throws Exception {
		LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
		HL7DeviceManager devices = new HL7DeviceManager(connection);
		devices.removeHL7ConfigurationRoot();
		HL7Device device = devices.addDevice(new HL7Device("Device A", "Document Registry"), false);

		HL7NetworkConnectionManager manager = new HL7NetworkConnectionManager(connection);
		HL7NetworkConnection nc = new HL7NetworkConnection("Conn", "host1", 2575);
		// Building the DN under the device's DN before adding places the connection in the
		// device's subtree. That is why it later appears in getNetworkConnectionList for that
		// device.
		nc.createDN(device.getDN());
		manager.addNetworkConnection(nc, true);
		assertTrue(manager.isNetworkConnectionExisting("Conn"));

		HL7NetworkConnection read = manager.getNetworkConnectionForDN(nc.getDN());
		assertEquals("host1", read.getHL7Hostname());
		read.setHL7Port(2576);
		read.setHL7Encrypted(true);
		// Saving the read copy with port 2576 and encryption on updates the existing entry, as the
		// single list entry below shows, instead of adding a second one.
		manager.addNetworkConnection(read, true);

		HL7NetworkConnection[] list = manager.getNetworkConnectionList(device.getDN());
		assertEquals(1, list.length);
		assertEquals(2576, list[0].getHL7Port());
		assertTrue(list[0].isHL7Encrypted());

		assertTrue(manager.removeNetworkConnection(read));
		// The existence check by device DN and name is false after removal, and a second removal
		// by DN returns false.
		assertFalse(manager.isNetworkConnectionExisting(device.getDN(), "Conn"));
		assertFalse(manager.removeNetworkConnection(read.getDN()));
	}
}
