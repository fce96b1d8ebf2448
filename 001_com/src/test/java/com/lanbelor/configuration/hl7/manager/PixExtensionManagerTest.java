/*
 * Stores, reads, changes and removes the PIX extension of one HL7 device. The extension is
 * attached to the device through its DN and found again either by the device's DN or by its own
 * DN. Saving a changed copy rewrites the stored extension: a matching ID left out of the copy is
 * deleted and a changed value is written. A new device has no extension, so the lookup by device
 * DN first returns null.
 */
package com.lanbelor.configuration.hl7.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.dataobjects.PixExtension;
import com.lanbelor.configuration.hl7.dataobjects.PixMatching;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import org.junit.Test;

public class PixExtensionManagerTest {
	@Test
	public void extensionsAreAddedReadChangedAndRemoved() throws Exception {
		LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
		HL7DeviceManager devices = new HL7DeviceManager(connection);
		devices.removeHL7ConfigurationRoot();
		HL7Device device = devices.addDevice(new HL7Device("Device A", "Cross Reference Manager"), false);
		PixExtensionManager manager = new PixExtensionManager(connection);
		assertNull(manager.getPixExtensionForHL7DeviceDN(device.getDN()));

		PixExtension pix = new PixExtension("2.5", "1.5");
		pix.addPixMatchingListID(new PixMatching("1", "id1"));
		pix.addPixMatchingListID(new PixMatching("2", "id2"));
		pix.addPixMatchingListAttribute(new PixMatching("1", "attribute1"));
		pix.addPixIdentitySources(new PixMatching("source", "value"));
		pix.addPixMergeableDomains("domain");
		// Building the DN under the device's DN ties the extension to the device, which is how
		// getPixExtensionForHL7DeviceDN finds it.
		pix.createDN(device.getDN());
		manager.addPixExtension(pix, true);

		PixExtension read = manager.getPixExtensionForHL7DeviceDN(device.getDN());
		// Both matching IDs, the attribute, the identity source and the mergeable domain come back
		// from the directory.
		assertEquals(2, read.getPixMatchingListIDs().length);
		assertEquals("attribute1", read.getPixMatchingListAttributes()[0].getPixMatchingValue());
		assertEquals("value", read.getPixIdentitySources()[0].getPixMatchingValue());
		assertArrayEquals(new String[] { "domain" }, read.getPixMergeableDomains());

		// a matching ID left out is removed, a changed value written
		PixMatching kept = read.getPixMatchingListIDs()[0].getCN().equals("1") ? read.getPixMatchingListIDs()[0] : read.getPixMatchingListIDs()[1];
		// The test does not rely on the order of the IDs read back; it picks the one with CN 1
		// above. That ID gets a new value and becomes the only ID of the copy.
		kept.setPixMatchingValue("changed");
		read.setPixMatchingListIDs(new PixMatching[] { kept });
		read.setPixUpperTreshold("3.0");
		manager.addPixExtension(read, true);

		// Read back by the extension's own DN: threshold 3.0, one matching ID left, and its value
		// changed.
		PixExtension changed = manager.getPixExtensionForDN(read.getDN());
		assertEquals("3.0", changed.getPixUpperTreshold());
		assertEquals(1, changed.getPixMatchingListIDs().length);
		assertEquals("changed", changed.getPixMatchingListIDs()[0].getPixMatchingValue());

		// After removal, the device has no extension any more.
		assertTrue(manager.removePixExtension(changed));
		assertFalse(manager.isPixExtensionExisting(device.getDN()));
	}
}
