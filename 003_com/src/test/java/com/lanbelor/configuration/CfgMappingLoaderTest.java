/*
 * Loads the mapper settings stored in a directory configuration, then replaces them with a mapper
 * file placed in a temporary directory, and checks replacement and reverse lookup through
 * CfgMapper after each step. The default connection and the mapper directory are set through
 * system properties before the loader runs, because the loader is handed neither.
 */
package com.lanbelor.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.client.ConfigurationBase;
import com.lanbelor.configuration.manager.ConfigurationManager;
import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CfgMappingLoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mappingsAreLoadedAndCorrectedFromTheMapperFile() throws Exception {
		LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
		// The loader's main takes no connection, so the test directory is made the default one
		// first; DefaultConnection explains why this test class needs a JVM of its own.
		DefaultConnection.pointAt(connection);
		System.setProperty("CfgMapperDir", folder.getRoot().getPath());
		// Clears the data root, so the TMEDConfig written next is the only configuration the
		// loader can find.
		new ConfigurationBase(connection).removeTianiDataRoot();
		try (InputStream in = TestTools.getInputStream("testData/TMEDConfig.xml")) {
			new ConfigurationManager(connection).writeConfiguration(new Configuration("TMEDConfig", null, null, in), false);
		}

		// After main with no arguments, a key inside a string is replaced by its value, and a
		// value maps back to its key.
		CfgMappingLoader.main(new String[0]);
		assertEquals("http://repo.example.org:8081/xds", CfgMapper.rplc("$REPO_URL/xds"));
		assertEquals("$REPO_UID", CfgMapper.reverse("1.2.3"));

		File file = new File(folder.getRoot(), "ConfigMapper.xml");
		Files.write(file.toPath(), "<mappings><mapping key=\"$NEW\" value=\"new value\" dsc=\"d\" isReverseKey=\"false\"/></mappings>"
				.getBytes(StandardCharsets.UTF_8));
		// Reloading with true as the second argument reads ConfigMapper.xml from the mapper
		// directory; the asserts show the file is then renamed to ConfigMapper_done.xml.
		CfgMappingLoader.getInstance().initOrReload(null, true);
		assertEquals("new value", CfgMapper.rplc("$NEW"));
		assertFalse(file.exists());
		assertTrue(new File(folder.getRoot(), "ConfigMapper_done.xml").exists());

		// A plain reload after the rename still returns the file's value, so the loader does not
		// fall back to the stored mappings.
		CfgMappingLoader.getInstance().initOrReload();
		assertEquals("new value", CfgMapper.rplc("$NEW"));
		// the file's mappings replace those of the directory
		assertEquals("$REPO_HOST", CfgMapper.rplc("$REPO_HOST"));
	}
}
