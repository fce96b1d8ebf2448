/*
 * Tests ModelChange, which turns the old-format convert.xml into a Configuration at module version
 * 3. The conversion is run directly and through main, where -f converts one file and -d a folder,
 * each output written beside its input with ".new" appended. A further test checks that
 * UIDGenerator stamps uid attributes. The TemporaryFolder rule gives each test a fresh directory
 * and deletes it afterwards.
 */
package com.lanbelor.configuration.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.dataobjects.ConfigNode;
import com.lanbelor.junit.TestTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class ModelChangeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Checks shared by every conversion: version 3, host and secure values, one entry with uid
	 * "77" under group/section, a node uid, and a creation built from the entry named "template".
	 */
	private static void assertConverted(Configuration converted) throws Exception {
		assertEquals(3, converted.getModuleVersion());
		assertEquals("localhost", converted.getStringValue("group", "section", "host"));
		assertTrue(converted.getBooleanValue("group", "section", "secure"));
		ConfigNode section = converted.getConfigNode(new String[] { "group", "section" });
		assertEquals(1, section.getConfigEntries().length);
		assertEquals("77", section.getConfigEntries()[0].getUID());
		assertNotNull(section.getUID());
		assertEquals("template", section.getConfigCreation().getConfigEntry().getName());
	}

	@Test
	public void changeTurnsTheOldFormatIntoAConfiguration() throws Exception {
		try (InputStream in = TestTools.getInputStream("testData/convert.xml")) {
			// change() converts the stream passed to the constructor.
			Configuration converted = new ModelChange(in).change();
			assertConverted(converted);
			assertEquals("Converted", converted.getInstanceName());
			// the entries of a creation stay side by side, a removed one left out
			assertEquals("creation", converted.getDocument().getElementsByTagName("entry").item(2).getParentNode().getNodeName());
		}
	}

	/**
	 * Writes the test resource to dir/name, replacing any file already there, so one input can be
	 * placed several times.
	 */
	private File copy(File dir, String name) throws Exception {
		File file = new File(dir, name);
		try (InputStream in = TestTools.getInputStream("testData/convert.xml")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	private static Configuration read(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			// The instance name is arbitrary; only the contents are checked.
			return new Configuration("read", null, null, in);
		}
	}

	@Test
	public void mainWritesANewFileForOneFileOrAFolder() throws Exception {
		File file = copy(folder.getRoot(), "single.xml");
		// For -f file.xml the result is expected at file.xml.new.
		ModelChange.main(new String[] { "-f", file.getPath() });
		assertConverted(read(new File(file.getPath() + ".new")));

		File dir = folder.newFolder("models");
		copy(dir, "a.xml");
		copy(dir, "b.xml");
		// With -d, each of a.xml and b.xml gets its own .new file.
		ModelChange.main(new String[] { "-d", dir.getPath() });
		assertConverted(read(new File(dir, "a.xml.new")));
		assertConverted(read(new File(dir, "b.xml.new")));
	}

	@Test
	public void uidsAreStampedOnNodesEntriesAndCreations() throws Exception {
		UIDGenerator generator;
		try (InputStream in = TestTools.getInputStream("testData/convert.xml")) {
			generator = new UIDGenerator(new ModelChange(in).change().getDocument());
		}
		// The element is taken before generation; it is a live DOM node, so later attribute
		// changes show on it.
		Element entry = (Element) generator.getDocument().getElementsByTagName("entry").item(0);
		// With true the existing uid "77" is kept; with false it is replaced.
		generator.generateUIDs(true);
		assertEquals("77", entry.getAttribute("uid"));
		generator.generateUIDs(false);
		assertTrue(!entry.getAttribute("uid").equals("77"));
		// Each of the three tags must carry a non-empty uid on its first element.
		for (String tag : new String[] { "configurationNode", "entry", "creation" }) {
			assertTrue(tag, ((Element) generator.getDocument().getElementsByTagName(tag).item(0)).getAttribute("uid").length() > 0);
		}
	}
}
