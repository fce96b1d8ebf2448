/*
 * Checks the unique AE title registry of DicomAETitleManager on the test LDAP, starting from a
 * removed DICOM configuration root.
 */
package com.lanbelor.configuration.dicom.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.dicom.dataobjects.DicomAETitle;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import javax.naming.NamingException;

import org.junit.Before;
import org.junit.Test;

public class DicomAETitleManagerTest {
	private DicomAETitleManager manager;

	@Before
	public void setUp() throws Exception {
		manager = new DicomAETitleManager(LdapTestConnection.getSimpleLdapTestConnection());
		manager.removeDicomConfigurationRoot();
	}

	@Test
	public void registryAddsListsFindsAndRemovesTitles() throws Exception {
		DicomAETitle added = manager.addUniqueAETitle(new DicomAETitle("AE_ONE"));
		manager.addUniqueAETitle(new DicomAETitle("AE_TWO"));

		// The title's DN lands in the registry under the DICOM configuration root.
		assertTrue(added.getDN().startsWith("dicomAETitle=AE_ONE,cn=Unique AE Titles Registry,cn=Dicom Configuration,"));
		assertEquals(2, manager.getUniqueAETitleList().length);
		assertTrue(manager.isUniqueAETitleExisting("AE_ONE"));
		assertFalse(manager.isUniqueAETitleExisting("AE_THREE"));
		// The second title's DN is derived by swapping the title inside the first one's DN.
		assertEquals("AE_TWO", manager.getUniqueAETitleForDN(added.getDN().replace("AE_ONE", "AE_TWO")).getDicomAETitle());

		// A second removal, by DN, finds nothing and reports false.
		assertTrue(manager.removeUniqueAETitle(added));
		assertFalse(manager.removeUniqueAETitle(added.getDN()));
		assertEquals(1, manager.getUniqueAETitleList().length);
	}

	@Test(expected = NamingException.class)
	public void missingDnIsANamingException() throws Exception {
		// Reading an absent DN must throw NamingException rather than return null.
		manager.getUniqueAETitleForDN("cn=NotExisting," + LdapTestConnection.BASE_DN);
	}
}
