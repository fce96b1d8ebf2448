/*
 * Checks HL7DeviceManager against the test LDAP directory. Each test starts from an emptied Tiani
 * data root and HL7 configuration root, stores devices built by the device helper, and reads them
 * back through the manager. The tests cover storing a device with its network connection and PIX
 * extension, lookups by name, DN, type and substring, and refusing a stale copy with
 * ConcurrentModificationException. They also check that removing a device takes its connections
 * and extension with it, and that keystores come from files once a SpiritProxy configuration names
 * them. In setUp the default connection is pointed at the directory before anything is cleared.
 */
package com.lanbelor.configuration.hl7.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.DefaultConnection;
import com.lanbelor.configuration.client.ConfigurationBase;
import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.dataobjects.HL7NetworkConnection;
import com.lanbelor.configuration.hl7.dataobjects.PixExtension;
import com.lanbelor.configuration.hl7.dataobjects.PixMatching;
import com.lanbelor.configuration.manager.ConfigurationManager;
import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HL7DeviceManagerTest {
	/**
	 * Gives each test its own folder for the keystore files, and deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LdapConnection connection;
	private HL7DeviceManager manager;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		// HL7Device reads the SpiritProxy configuration through the default connection
		DefaultConnection.pointAt(connection);
		// Clearing both roots means each test sees only its own entries, so counts such as the two
		// listed devices do not depend on earlier tests.
		new ConfigurationBase(connection).removeTianiDataRoot();
		manager = new HL7DeviceManager(connection);
		manager.removeHL7ConfigurationRoot();
	}

	/**
	 * Builds a device with one network connection on port 2575, named after the device, and a PIX
	 * extension with one matching ID, one matching attribute and one identity source. The
	 * assertions below rely on these counts.
	 */
	static HL7Device device(String name, String type) {
		HL7Device device = new HL7Device(name, type);
		device.addNetworkConnection(new HL7NetworkConnection(name + " Connection", "host", 2575));
		PixExtension pix = new PixExtension("2.5", "1.5");
		pix.addPixMatchingListID(new PixMatching("1", "id1"));
		pix.addPixMatchingListAttribute(new PixMatching("2", "attribute2"));
		pix.addPixIdentitySources(new PixMatching("source", "value"));
		device.setPixExtension(pix);
		return device;
	}

	@Test
	public void devicesAreStoredWithConnectionsAndPixExtension() throws Exception {
		// addDevice returns the stored device. Its DN is later compared with the DN of the copy
		// read back by name.
		HL7Device added = manager.addDevice(device("Device A", "Cross Reference Manager"), true);
		manager.addDevice(device("Device B", "Document Registry"), true);

		HL7Device read = manager.getDeviceForName("Device A");
		assertEquals(added.getDN(), read.getDN());
		assertEquals(1, read.getNetworkConnectionList().length);
		assertEquals(2575, read.getNetworkConnectionList()[0].getHL7Port());
		assertEquals("2.5", read.getPixExtension().getPixUpperTreshold());
		assertEquals("id1", read.getPixExtension().getPixMatchingListIDs()[0].getPixMatchingValue());
		assertEquals("attribute2", read.getPixExtension().getPixMatchingListAttributes()[0].getPixMatchingValue());
		assertEquals("Device A", manager.getDeviceForDN(added.getDN()).getHL7DeviceName());
		// An unknown name yields null rather than an exception.
		assertNull(manager.getDeviceForName("Device C"));

		assertEquals(2, manager.getDeviceList().length);
		assertEquals(1, manager.getDeviceListForType("Document Registry").length);
		// searchFor matches part of a name: "Device" finds both devices, and "B" returns Device B
		// first.
		assertEquals(2, manager.searchFor("Device").length);
		assertEquals("Device B", manager.searchFor("B")[0].getHL7DeviceName());
		assertTrue(manager.isDeviceExisting("Device A"));
	}

	@Test
	public void aStaleCopyIsRefusedAndRemoveTakesTheSubtree() throws Exception {
		manager.addDevice(device("Device A", "Cross Reference Manager"), true);
		// Two separate copies of the same entry are read. Once the first is saved, the second
		// holds an outdated state.
		HL7Device first = manager.getDeviceForName("Device A");
		HL7Device second = manager.getDeviceForName("Device A");
		first.setHL7FacilityName("first");
		manager.addDevice(first, true);
		// Waits a full second so that the save of the stale copy does not fall in the same second
		// as the first save.
		Thread.sleep(1000);
		second.setHL7FacilityName("second");
		try {
			manager.addDevice(second, true);
			fail("stale copy saved");
		} catch (ConcurrentModificationException e) {
			// The exception carries the entry as it is now stored, so it shows the first copy's
			// facility name, not the rejected one.
			assertEquals("first", ((HL7Device) e.getLdapObject()).getHL7FacilityName());
		}

		// The first removal returns true and a second removal by DN returns false. No network
		// connection and no PIX extension remain under the device's DN afterwards.
		assertTrue(manager.removeDevice(first));
		assertFalse(manager.removeDevice(first.getDN()));
		assertEquals(0, new HL7NetworkConnectionManager(connection).getNetworkConnectionList().length);
		assertFalse(manager.getPix().isPixExtensionExisting(first.getDN()));
	}

	@Test
	public void keystoresComeFromTheFilesTheProxyConfigurationNames() throws Exception {
		HL7Device device = device("Device A", "Cross Reference Manager");
		// While no proxy configuration names keystore files, the bytes set on the device are the
		// ones stored and read back.
		device.setHL7PrivateKeystore(new byte[] { 1, 2, 3 });
		device.setHL7TrustedKeystore(new byte[] { 4, 5, 6 });
		manager.addDevice(device, false);
		assertArrayEquals(new byte[] { 1, 2, 3 }, manager.getDeviceForName("Device A").getHL7PrivateKeystoreBinary());

		File key = folder.newFile("key.jks");
		File trust = folder.newFile("trust.jks");
		Files.write(key.toPath(), new byte[] { 7 });
		Files.write(trust.toPath(), new byte[] { 8 });
		Configuration proxy;
		// Loads the SpiritProxy test configuration, points its two General keystore keys at the
		// temporary files and writes it to the directory. After that, reads return the file bytes
		// 7 and 8 instead of the stored 1,2,3 and 4,5,6.
		try (InputStream in = TestTools.getInputStream("testData/SpiritProxy.xml")) {
			proxy = new Configuration("SpiritProxy", null, null, in);
		}
		proxy.getConfigElementContainingKey(new String[] { "Spirit-Proxy", "General" }, "UseFileSystemKeyStore").setValue(key.getPath());
		proxy.getConfigElementContainingKey(new String[] { "Spirit-Proxy", "General" }, "UseFileSystemTrustStore").setValue(trust.getPath());
		new ConfigurationManager(connection).writeConfiguration(proxy, false);

		HL7Device read = manager.getDeviceForName("Device A");
		assertArrayEquals(new byte[] { 7 }, read.getHL7PrivateKeystoreBinary());
		assertArrayEquals(new byte[] { 8 }, read.getHL7TrustedKeystoreBinary());
	}
}
