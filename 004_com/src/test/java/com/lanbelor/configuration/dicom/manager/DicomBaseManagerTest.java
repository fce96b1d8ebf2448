/*
 * Checks that getDicomConfigurationRoots finds the single root created with the first device and
 * finds none once that root is removed.
 */
package com.lanbelor.configuration.dicom.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import javax.naming.ldap.LdapContext;

import org.junit.Test;

public class DicomBaseManagerTest {
	@Test
	public void configurationRootsAreFoundAndRemoved() throws Exception {
		DicomDeviceManager manager = new DicomDeviceManager(LdapTestConnection.getSimpleLdapTestConnection());
		manager.removeDicomConfigurationRoot();
		// Adding a device creates the DICOM configuration root under the test base DN.
		manager.addDevice(new DicomDevice("Device A", true, "WSD"), false);

		// One context serves both lookups and is closed in finally.
		LdapContext ctx = manager.openConnection();
		try {
			assertArrayEquals(new String[] { "cn=Dicom Configuration," + LdapTestConnection.BASE_DN }, manager.getDicomConfigurationRoots(ctx));
			manager.removeDicomConfigurationRoot();
			assertEquals(0, manager.getDicomConfigurationRoots(ctx).length);
		} finally {
			ctx.close();
		}
	}
}
