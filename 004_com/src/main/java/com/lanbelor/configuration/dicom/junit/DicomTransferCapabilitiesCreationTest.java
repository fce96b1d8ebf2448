/*
 * Creates transfer capability entries in the LDAP test directory under existing network AEs and
 * checks that saving fails where it should. The managers are built once over one shared connection
 * and are used by every test. The concurrent-modification tests share one pattern: load the same
 * stored entry twice through separate lookups, change each copy differently, then save both
 * copies. The save is made at three levels: the capability itself, its network AE, and its whole
 * device. Each of these tests expects a ConcurrentModificationException.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.dataobjects.DicomTransferCapabilities;
import com.lanbelor.configuration.dicom.manager.DicomDeviceManager;
import com.lanbelor.configuration.dicom.manager.DicomNetworkAEManager;
import com.lanbelor.configuration.dicom.manager.DicomTransferCapabilitiesManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

public class DicomTransferCapabilitiesCreationTest extends
		LdapTestConnection {
	
	/**
	 * Static so that the one-time setUpBeforeClass can fill it; all three managers stay null until
	 * that setup has run.
	 */
	private static DicomDeviceManager device_manager = null;
	
	private static DicomNetworkAEManager ae_manager = null;
	
	private static DicomTransferCapabilitiesManager manager = null;

	/**
	 * Runs once before any test in the class, and all three managers share the same test
	 * connection from LdapTestConnection.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		LdapConnection connection = getSimpleLdapTestConnection();
		device_manager = new DicomDeviceManager(connection);
		ae_manager = new DicomNetworkAEManager(connection);
		manager = new DicomTransferCapabilitiesManager(connection);
	}
	
	/**
	 * Adds two capabilities under each of three AEs, 21, 41 and 5. The capabilities under AE 5 are
	 * named 5.6 and 5.7, and the remove test later counts and deletes them.
	 */
	@Test
	public void addTransferCapabilities() throws NamingException, IOException, ConcurrentModificationException {
		DicomNetworkAE ae = ae_manager.getNetworkAEForName("JUNIT_AETITLE_21");
		DicomTransferCapabilities capabilities = new DicomTransferCapabilities("JUnit Transfer 21.1", "1.1.1.1.1", "SCP", new String[]{"1.2.840.10008.1.2", "1.2.840.10008.1.2.1"});
		// Gives the capability a DN derived from the AE's DN, so the new entry is stored beneath
		// that AE.
		capabilities.createDN(ae.getDN());
		manager.addTransferCapabilities(capabilities, false);
		capabilities = new DicomTransferCapabilities("JUnit Transfer 21.2", "1.1.1.1.2", "SCP", new String[]{"1.2.840.10008.1.2", "1.2.840.10008.1.2.1"});
		capabilities.createDN(ae.getDN());
		manager.addTransferCapabilities(capabilities, false);
		ae = ae_manager.getNetworkAEForName("JUNIT_AETITLE_41");
		capabilities = new DicomTransferCapabilities("JUnit Transfer 41.1", "1.1.1.1.1", "SCP", new String[]{"1.2.840.10008.1.2", "1.2.840.10008.1.2.1"});
		capabilities.createDN(ae.getDN());
		manager.addTransferCapabilities(capabilities, false);
		capabilities = new DicomTransferCapabilities("JUnit Transfer 41.2", "1.1.1.1.2", "SCP", new String[]{"1.2.840.10008.1.2", "1.2.840.10008.1.2.1"});
		capabilities.createDN(ae.getDN());
		manager.addTransferCapabilities(capabilities, false);
		ae = ae_manager.getNetworkAEForName("JUNIT_AETITLE_5");
		capabilities = new DicomTransferCapabilities("JUnit Transfer 5.6", "1.1.1.1.6", "SCP", new String[]{"1.2.840.10008.1.2", "1.2.840.10008.1.2.1"});
		capabilities.createDN(ae.getDN());
		manager.addTransferCapabilities(capabilities, false);
		capabilities = new DicomTransferCapabilities("JUnit Transfer 5.7", "1.1.1.1.7", "SCP", new String[]{"1.2.840.10008.1.2", "1.2.840.10008.1.2.1"});
		capabilities.createDN(ae.getDN());
		manager.addTransferCapabilities(capabilities, false);
	}
	
	/**
	 * Skips createDN, so the capability has no DN; the test passes only if the manager then throws
	 * NamingException.
	 */
	@Test(expected = NamingException.class)
	public void addTransferCapabilitiesNoParentDN() throws NamingException, IOException, ConcurrentModificationException {
		DicomTransferCapabilities capabilities = new DicomTransferCapabilities("JUnit Transfer 5.8", "1.1.1.1.8", "SCP", new String[]{"1.2.840.10008.1.2", "1.2.840.10008.1.2.1"});
		manager.addTransferCapabilities(capabilities, false);
	}
	
	/**
	 * The second lookup gets its own copy of the same stored entry, "JUnit Transfer 5.1". Both
	 * copies are read before either one is saved, so the second save works from stale data.
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addTransferCapabilitiesConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException {
		DicomNetworkAE ae = ae_manager.getNetworkAEForName("JUNIT_AETITLE_5");
		DicomTransferCapabilities[] capabilities = ae.getTransferCapabilitiesList();
		DicomTransferCapabilities capability1 = null;
		// Keeps the last entry whose CN matches; the loop goes on after a hit, so a later
		// duplicate CN would win.
		for(int i=0;i<capabilities.length;i++)
			if(capabilities[i].getCN().equals("JUnit Transfer 5.1"))
				capability1 = capabilities[i];
		capability1.addDicomTransferSyntax("1.2.3.4.5.6.7.8.9.0");
		// Pauses one second between the two reads, and again between the two saves below, so these
		// steps happen at different times.
		Thread.sleep(1000);
		ae = ae_manager.getNetworkAEForName("JUNIT_AETITLE_5");
		capabilities = ae.getTransferCapabilitiesList();
		DicomTransferCapabilities capability2 = null;
		for(int i=0;i<capabilities.length;i++)
			if(capabilities[i].getCN().equals("JUnit Transfer 5.1"))
				capability2 = capabilities[i];
		capability2.addDicomTransferSyntax("0.9.8.7.6.5.4.3.2.1");
		// The test passes only if one of these two saves throws ConcurrentModificationException.
		// With capability1 saved first, capability2's copy was read before that save.
		manager.addTransferCapabilities(capability1, true);
		Thread.sleep(1000);
		manager.addTransferCapabilities(capability2, true);
	}
	
	/**
	 * Same stale-copy pattern as above, but each copy removes a syntax and the whole network AE is
	 * saved, not the capability alone.
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addTransferCapabilitiesConcurrentModificationNetworkAESaved() throws NamingException, IOException, ConcurrentModificationException, InterruptedException {
		DicomNetworkAE ae1 = ae_manager.getNetworkAEForName("JUNIT_AETITLE_5");
		DicomTransferCapabilities[] capabilities = ae1.getTransferCapabilitiesList();
		DicomTransferCapabilities capability = null;
		for(int i=0;i<capabilities.length;i++)
			if(capabilities[i].getCN().equals("JUnit Transfer 5.1"))
				capability = capabilities[i];
		capability.removeDicomTransferSyntax("1.2.3.4.5.6.7.8.9.0");
		Thread.sleep(1000);
		DicomNetworkAE ae2 = ae_manager.getNetworkAEForName("JUNIT_AETITLE_5");
		capabilities = ae2.getTransferCapabilitiesList();
		capability = null;
		for(int i=0;i<capabilities.length;i++)
			if(capabilities[i].getCN().equals("JUnit Transfer 5.1"))
				capability = capabilities[i];
		capability.removeDicomTransferSyntax("0.9.8.7.6.5.4.3.2.1");
		ae_manager.addNetworkAE(ae1, true);
		Thread.sleep(1000);
		ae_manager.addNetworkAE(ae2, true);
	}
	
	/**
	 * Same pattern one level higher: each copy is reached through a separately loaded device, its
	 * AE "JUNIT_AETITLE_5" and then capability 5.1, and the devices are saved.
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addTransferCapabilitiesConcurrentModificationDeviceSaved() throws NamingException, IOException, ConcurrentModificationException, InterruptedException {
		DicomDevice device1 = device_manager.getDeviceForName("JUnit Device 5");
		DicomNetworkAE[] ae_s = device1.getNetworkAEList();
		DicomNetworkAE ae = null;
		for(int i=0;i<ae_s.length;i++)
			if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_5"))
				ae = ae_s[i];
		DicomTransferCapabilities[] capabilities = ae.getTransferCapabilitiesList();
		DicomTransferCapabilities capability = null;
		for(int i=0;i<capabilities.length;i++)
			if(capabilities[i].getCN().equals("JUnit Transfer 5.1"))
				capability = capabilities[i];
		capability.addDicomTransferSyntax("1.2.3.4.5.6.7.8.9.0");
		Thread.sleep(1000);
		DicomDevice device2 = device_manager.getDeviceForName("JUnit Device 5");
		ae_s = device2.getNetworkAEList();
		ae = null;
		for(int i=0;i<ae_s.length;i++)
			if(ae_s[i].getDicomAETitle().equals("JUNIT_AETITLE_5"))
				ae = ae_s[i];
		capabilities = ae.getTransferCapabilitiesList();
		capability = null;
		for(int i=0;i<capabilities.length;i++)
			if(capabilities[i].getCN().equals("JUnit Transfer 5.1"))
				capability = capabilities[i];
		capability.addDicomTransferSyntax("0.9.8.7.6.5.4.3.2.1");
		device_manager.addDevice(device1, true);
		Thread.sleep(1000);
		device_manager.addDevice(device2, true);
	}
}
