/*
 * Starts an in-memory UnboundID directory server, points the programs' default connection at it
 * through a temporary settings file, stores a device with an AE and runs
 * DicomNetworkAEManager.main, which is expected to remove that AE. A second test runs the
 * release-info program with "-t", captures standard output and checks the text it prints.
 */
package com.lanbelor.configuration.dicom.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The programs against a directory server set up as the README's (base o=spirit,c=at from stubs/spirit.ldif),
 * reached through the default connection's settings file.
 */
public class ProgramsTest {
	@Test
	public void networkAEManagerMainRemovesItsAE() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=spirit,c=at");
		// A null schema turns off schema checking, so the server accepts entries whose object
		// classes it does not define.
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// True clears the server before the LDIF is loaded.
		server.importFromLDIF(true, "../stubs/spirit.ldif");
		// No listener is configured, so the server takes a free port, which getListenPort reads
		// back for the settings.
		server.startListening();
		try {
			File settings = File.createTempFile("ldap", ".properties");
			settings.deleteOnExit();
			try (FileWriter out = new FileWriter(settings)) {
				out.write("host=localhost\nport=" + server.getListenPort() + "\nbindDN=cn=Directory Manager\npassword=secret\nbaseDN=o=spirit,c=at\n");
			}
			// LdapConnectionClient reads this property only when its single instance is first
			// built, so the setting has no effect if that instance already exists in this JVM.
			System.setProperty("ldap.properties", settings.getPath());

			DicomDevice device = new DicomDevice("myae", true, "WSD");
			DicomNetworkConnection nc = new DicomNetworkConnection("conn", "host");
			device.addNetworkConnection(nc);
			device.addNetworkAE(new DicomNetworkAE("MyAE", true, true, new DicomNetworkConnection[] { nc }));
			// The no-argument managers are expected to reach the server through that default
			// connection.
			new DicomDeviceManager().addDevice(device, false);
			assertTrue(new DicomNetworkAEManager().isNetworkAEExisting("MyAE"));

			DicomNetworkAEManager.main(new String[0]);

			assertFalse(new DicomNetworkAEManager().isNetworkAEExisting("MyAE"));
		} finally {
			// True also closes the connections that are still open, even when an assertion failed.
			server.shutDown(true);
		}
	}

	@Test
	public void releaseInfoPrintsAsText() throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// With autoflush on, all printed text is already in the buffer when it is read.
		System.setOut(new PrintStream(text, true));
		try {
			norberix.AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			// Restored in finally, so a failure inside main does not leave standard output
			// captured.
			System.setOut(out);
		}
		assertTrue(text.toString().contains("NorbeRix"));
	}
}
