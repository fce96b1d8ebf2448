/*
 * Writes the five-device HL7 test data set into the LDAP test directory, then checks that writing
 * a stale copy of a device is refused. setUpBeforeClass builds one shared HL7DeviceManager and
 * calls removeHL7ConfigurationRoot before any test runs. NAME_ASCENDING ordering runs addDevice
 * before addDeviceConcurrentModification, which needs "JUnit Device 1" to exist already. The
 * devices differ in whether they carry a PixExtension and network connections, and the access
 * tests check each of these cases.
 */
package com.lanbelor.configuration.hl7.junit;

import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.dataobjects.HL7NetworkConnection;
import com.lanbelor.configuration.hl7.dataobjects.PixExtension;
import com.lanbelor.configuration.hl7.dataobjects.PixMatching;
import com.lanbelor.configuration.hl7.manager.HL7DeviceManager;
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
 * JUnit Test class for test the HL7Device creation methods.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HL7DeviceCreationTest extends LdapTestConnection
{
	
	/**
	 * Static so setUpBeforeClass can set it and both tests, each on a fresh instance, share it.
	 */
	private static HL7DeviceManager manager = null;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		
		manager = new HL7DeviceManager(connection);
		// Runs once before both tests, so every device below is added only after
		// removeHL7ConfigurationRoot has run.
		manager.removeHL7ConfigurationRoot();
	}
	/**
	 * Test the HL7Device addDevice method.
	 * 
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException 
	 */
	@Test
	public void addDevice() throws NamingException, IOException, ConcurrentModificationException
	{
		// Device 1 is the only Document Registry, and its application name differs from its type,
		// a case HL7DeviceAccessTest checks.
		HL7Device device = new HL7Device("JUnit Device 1", "Document Registry");
		device.setHL7ApplicationName(new String[]{"Audit Repository"});
		device.setHL7FacilityName("Facility 1");
		HL7NetworkConnection connection1 = new HL7NetworkConnection("JUnit Connection 1", "JUnit1", 1);
		device.addNetworkConnection(connection1);
		// "1.1" is the upper threshold that the access test reads back through
		// getPixUpperTreshold.
		PixExtension pix1 = new PixExtension("1.1", "1");
		// The same CN "1" appears in both the attribute list and the ID list, each time in its own
		// PixMatching object.
		pix1.addPixMatchingListAttribute(new PixMatching("1", "attribute1"));
		pix1.addPixMatchingListID(new PixMatching("1", "id1"));
		device.setPixExtension(pix1);
		
		HL7Device device2 = new HL7Device("JUnit Device 2", "Cross Reference Consumer");
		device2.setHL7ApplicationName(new String[]{"Cross Reference Consumer"});
		device2.setHL7FacilityName("Facility 2");
		HL7NetworkConnection connection2 = new HL7NetworkConnection("JUnit Connection 2", "JUnit2", 2);
		device2.addNetworkConnection(connection2);
		PixExtension pix2 = new PixExtension("2.1", "2");
		pix2.addPixMatchingListAttribute(new PixMatching("1", "attribute1"));
		pix2.addPixMatchingListAttribute(new PixMatching("2", "attribute2"));
		pix2.addPixMatchingListID(new PixMatching("1", "id1"));
		pix2.addPixMatchingListID(new PixMatching("2", "id2"));
		device2.setPixExtension(pix2);
		
		// Device 3 gets a connection but no PixExtension, and device 5 below gets neither, which
		// covers the null-extension and empty-connection-list cases.
		HL7Device device3 = new HL7Device("JUnit Device 3", "Cross Reference Consumer");
		device3.setHL7ApplicationName(new String[]{"Cross Reference Consumer"});
		device3.setHL7FacilityName("Facility 3");
		HL7NetworkConnection connection3 = new HL7NetworkConnection("JUnit Connection 3", "JUnit3", 3);
		device3.addNetworkConnection(connection3);
		
		HL7Device device4 = new HL7Device("JUnit Device 4", "Cross Reference Manager");
		device4.setHL7ApplicationName(new String[]{"Cross Reference Manager"});
		device4.setHL7FacilityName("Facility 4");
		HL7NetworkConnection connection4 = new HL7NetworkConnection("JUnit Connection 4", "JUnit4", 4);
		device4.addNetworkConnection(connection4);
		PixExtension pix3 = new PixExtension("4.1", "4");
		pix3.addPixMatchingListAttribute(new PixMatching("1", "attribute1"));
		pix3.addPixMatchingListAttribute(new PixMatching("2", "attribute2"));
		pix3.addPixMatchingListID(new PixMatching("1", "id1"));
		pix3.addPixMatchingListID(new PixMatching("2", "id2"));
		device4.setPixExtension(pix3);
		
		HL7Device device5 = new HL7Device("JUnit Device 5", "Cross Reference Manager");
		device5.setHL7ApplicationName(new String[]{"Cross Reference Manager"});
		device5.setHL7FacilityName("Facility 5");
		
		// Each device is handed to the manager with the connections and PixExtension attached
		// above.
		manager.addDevice(device, true);
		manager.addDevice(device2, true);
		manager.addDevice(device3, true);
		manager.addDevice(device4, true);
		manager.addDevice(device5, true);
	}
	
	/**
	 * Test the HL7Device addDevice method with concurrent modification.
	 * 
	 * @throws ConcurrentModificationException 
	 */
	@Test(expected = ConcurrentModificationException.class)
	public void addDeviceConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException
	{
		// Both copies are read before either is written, so device2 still holds the state from
		// before the first write.
		HL7Device device = manager.getDeviceForName("JUnit Device 1");
		device.setHL7ReceiversApplications(new String[]{"ReceiversApplications"});
		// The one-second pauses space out the read and the two writes; the test relies on the
		// manager detecting that device2 was read before device was written.
		Thread.sleep(1000);
		
		HL7Device device2 = manager.getDeviceForName("JUnit Device 1");
		device2.setHL7ReceiversFacilities(new String[]{"ReceiversFacilities"});
		
		// This write of the first copy succeeds; the later write of device2 must throw
		// ConcurrentModificationException for the test to pass.
		manager.addDevice(device, true);
		
		Thread.sleep(1000);
		manager.addDevice(device2, true);
	}
}
