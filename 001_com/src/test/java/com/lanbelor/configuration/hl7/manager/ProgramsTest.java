/*
 * Runs the command-line main methods against the test directory and captures what they print
 * through Output.of. HL7BaseManager.main prints the DN of the device container under the HL7
 * configuration root. HL7DeviceManager.main rewrites the stored SpiritPixManager device: its
 * update consumers are emptied and an identity source with value "value" is added. The release
 * info main, with -t, prints text that contains SpiritHL7Configuration.
 */
package com.lanbelor.configuration.hl7.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.DefaultConnection;
import com.lanbelor.configuration.Output;
import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.dataobjects.PixExtension;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import org.junit.Test;

/**
 * The programs, through the default connection pointed at the test directory.
 */
public class ProgramsTest {
	@Test
	public void mainsPrintTheRootAndRewriteThePixManager() throws Exception {
		LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
		// The mains get only a string array, so the default connection has to point at the test
		// directory before they run.
		DefaultConnection.pointAt(connection);
		HL7DeviceManager manager = new HL7DeviceManager(connection);
		manager.removeHL7ConfigurationRoot();

		assertEquals("cn=Devices,cn=HL7 Configuration," + LdapTestConnection.BASE_DN,
				Output.of(() -> HL7BaseManager.main(new String[0])).trim());

		HL7Device device = new HL7Device("SpiritPixManager", "Cross Reference Manager");
		PixExtension pix = new PixExtension("2.5", "1.5");
		pix.addPixUpdateConsumer("consumer");
		device.setPixExtension(pix);
		manager.addDevice(device, false);
		// Before this call the stored device has one update consumer and no identity source. The
		// assertions below check both afterwards.
		Output.of(() -> HL7DeviceManager.main(new String[0]));

		PixExtension rewritten = manager.getDeviceForName("SpiritPixManager").getPixExtension();
		assertEquals(0, rewritten.getPixUpdateConsumer().length);
		assertEquals("value", rewritten.getPixIdentitySources()[0].getPixMatchingValue());

		assertTrue(Output.of(() -> selbevia.AppReleaseInfo.main(new String[] { "-t" })).contains("SpiritHL7Configuration"));
	}
}
