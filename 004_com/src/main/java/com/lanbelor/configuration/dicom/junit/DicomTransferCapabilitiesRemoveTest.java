/*
 * Deletes transfer capability entries and checks the results of removal, both by object and by DN
 * string. NAME_ASCENDING makes the tests run as removeTransferCapabilities, then DNNotExisting,
 * then NotExisting, and last removedTransferCapabilitiesAreNotAccessible, since 'T' sorts before
 * 'd'. The last test depends on the DN that the first test saved.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomTransferCapabilities;
import com.lanbelor.configuration.dicom.manager.DicomNetworkAEManager;
import com.lanbelor.configuration.dicom.manager.DicomTransferCapabilitiesManager;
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
public class DicomTransferCapabilitiesRemoveTest extends
		LdapTestConnection {
	
	private static DicomNetworkAEManager ae_manager = null;
	
	private static DicomTransferCapabilitiesManager manager = null;
	
	/**
	 * Set by removeTransferCapabilities to the DN of capability 5.6 and read later by
	 * removedTransferCapabilitiesAreNotAccessible; it stays null if the first test does not reach
	 * it.
	 */
	private static String junit3_dn = null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		LdapConnection connection = getSimpleLdapTestConnection();
		ae_manager = new DicomNetworkAEManager(connection);
		manager = new DicomTransferCapabilitiesManager(connection);
	}
	
	@Test
	public void removeTransferCapabilities() throws NamingException, IOException, ConcurrentModificationException {
		DicomTransferCapabilities[] capabilities = manager.getTransferCapabilitiesList(ae_manager.getNetworkAEForName("JUNIT_AETITLE_5").getDN());
		// Expects AE 5 to hold seven entries, including 5.6 and 5.7 from the creation test; after
		// the two removals the count should be 7 - 2 = 5.
		Assert.assertEquals(7, capabilities.length);
		DicomTransferCapabilities capability = null;
		for(int i=0;i<capabilities.length;i++){
			if(capabilities[i].getCN().equals("JUnit Transfer 5.6"))
				junit3_dn = capabilities[i].getDN();
			if(capabilities[i].getCN().equals("JUnit Transfer 5.7"))
				capability = capabilities[i];
		}
		// Removes entries through both overloads, passing the object for 5.7 and the DN string for
		// 5.6; each call must return true.
		Assert.assertTrue(manager.removeTransferCapabilities(capability));
		Assert.assertTrue(manager.removeTransferCapabilities(junit3_dn));
		capabilities = manager.getTransferCapabilitiesList(ae_manager.getNetworkAEForName("JUNIT_AETITLE_5").getDN());
		Assert.assertEquals(5, capabilities.length);
	}
	
	/**
	 * A new object that was never given a DN makes removal throw NamingException.
	 */
	@Test(expected = NamingException.class)
	public void removeTransferCapabilitiesDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
		manager.removeTransferCapabilities(new DicomTransferCapabilities("NotExisting", "SOP", "1", new String[]{"2"}));
	}
	
	@Test
	public void removeTransferCapabilitiesNotExisting() throws NamingException, IOException, ConcurrentModificationException {
		DicomTransferCapabilities dtc = new DicomTransferCapabilities("NotExisting", "SOP", "1", new String[]{"2"});
		// With a DN set but no entry stored at it, removal returns false instead of throwing.
		dtc.createDN("cn=NotExisting,dc=junit,dc=net");
		Assert.assertFalse(manager.removeTransferCapabilities(dtc));
	}
	
	@Test(expected = NamingException.class)
	public void removedTransferCapabilitiesAreNotAccessible() throws NamingException, IOException {
		manager.getTransferCapabilitiesForDN(junit3_dn);
	}
}
