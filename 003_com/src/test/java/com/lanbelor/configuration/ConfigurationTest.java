/*
 * Exercises Configuration, the parsed XML of a module's settings, on testData/configuration.xml.
 * It covers typed reads by group, section and key or by a path of node names, and date and time
 * ranges. It also covers the node, entry and element objects behind a value, the exceptions for
 * absent groups and keys, and a write of changed values that reads back identically.
 */
package com.lanbelor.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.configuration.dataobjects.ConfigElement;
import com.lanbelor.configuration.dataobjects.ConfigNode;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.junit.TestTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

public class ConfigurationTest {
	/**
	 * Group and section as a path array; values are read both through it and through the
	 * three-string overloads.
	 */
	private static final String[] SECTION = { "group", "section" };

	private Configuration configuration;

	@Before
	public void setUp() throws Exception {
		try (InputStream in = TestTools.getInputStream("testData/configuration.xml")) {
			// Each test parses a fresh copy, so values changed in one test never reach another;
			// the organisation DN is o=org and the user DN null.
			configuration = new Configuration("test", "o=org", null, in);
		}
	}

	@Test
	public void valuesAreReadByGroupSectionKeyAndByPath() throws Exception {
		// The printed document is parsed again, to check that the String and byte array
		// constructors accept what getDocumentString produces.
		String xml = configuration.getDocumentString();
		assertEquals("hello", new Configuration("t", null, null, xml).getStringValue("group", "section", "text"));
		assertEquals("hello", new Configuration("t", null, null, xml.getBytes(StandardCharsets.UTF_8)).getStringValue(SECTION, "text"));

		assertArrayEquals(new String[] { "a", "b" }, configuration.getStringMultiValue("group", "section", "list"));
		assertTrue(configuration.getBooleanValue("group", "section", "flag"));
		assertEquals(42, configuration.getIntValue(SECTION, "int"));
		// An element with an empty value reads as -1 through getIntValue instead of throwing.
		assertEquals(-1, configuration.getIntValue(SECTION, "empty"));
		// 4200000000 exceeds the int range, so this value can be read only through getLongValue.
		assertEquals(4200000000L, configuration.getLongValue("group", "section", "long"));
		assertEquals(1.5f, configuration.getFloatValue(SECTION, "float"), 0);
		assertEquals(2.25, configuration.getDoubleValue("group", "section", "double"), 0);
		assertEquals("Hello", new String(configuration.getBinaryValue(SECTION, "file"), StandardCharsets.US_ASCII));
		// The same key is reached three ways: by the full path to sub, by a path ending in deep,
		// and by the single name sub.
		assertEquals("deep", configuration.getStringValue(new String[] { "group", "section", "sub" }, "deepKey"));
		assertEquals("deep", configuration.getStringValue(new String[] { "group", "section", "deep" }, "deepKey"));
		assertEquals("deep", configuration.getStringValue(new String[] { "sub" }, "deepKey"));
	}

	@Test
	public void rangesAndRelations() throws Exception {
		// Each range comes back as a two-element array, start at index 0 and end at index 1.
		Calendar[] dates = configuration.getDateRangeValue("group", "section", "dates");
		assertTrue(TestTools.assertDateEquals(TestTools.createDateCalendar(2001, 1, 1), dates[0]));
		assertTrue(TestTools.assertDateEquals(TestTools.createDateCalendar(2001, 12, 31), dates[1]));
		Calendar[] times = configuration.getTimeRangeValue(SECTION, "times");
		assertTrue(TestTools.assertTimeEquals(TestTools.createTimeCalendar(1, 1, 1), times[0]));
		assertTrue(TestTools.assertTimeEquals(TestTools.createTimeCalendar(23, 59, 0), times[1]));
		Calendar[] dateTimes = configuration.getDateTimeRangeValue(SECTION, "dateTimes");
		assertTrue(TestTools.assertDateTimeEquals(TestTools.createDateTimeCalendar(2003, 12, 31, 23, 33, 33), dateTimes[0]));
		assertTrue(TestTools.assertDateTimeEquals(TestTools.createDateTimeCalendar(2004, 1, 1, 0, 0, 0), dateTimes[1]));
		// false "or" the related flag
		assertTrue(configuration.getBooleanValue(SECTION, "related"));
	}

	@Test
	public void nodesEntriesAndElements() throws Exception {
		// The section holds one entry and one child node, and deepKey is read with a path relative
		// to the section.
		ConfigNode section = configuration.getConfigNode(SECTION);
		assertEquals("section", section.getName());
		assertEquals(1, section.getConfigEntries().length);
		assertEquals(1, section.getConfigNodes().length);
		assertEquals("deep", section.getStringValue(new String[] { "sub" }, "deepKey"));
		// The entry named values holds the text key, and it carries 13 elements in all.
		assertEquals("values", configuration.getConfigEntryContainingConfigElementWithKey(SECTION, "text").getName());
		assertEquals(13, configuration.getConfigEntriesContainingConfigElementWithKey(SECTION, "text")[0].getConfigElements().length);
		assertEquals("42", configuration.getConfigElementContainingKey(SECTION, "int").getValue());

		// a path is followed below each node of its first names
		Configuration twice = new Configuration("t", null, null, "<configuration><module name=\"T\" version=\"1\"/>"
				+ "<configurationNode name=\"a\" uid=\"1\"><configurationNode name=\"b\" uid=\"2\"/></configurationNode>"
				+ "<configurationNode name=\"a\" uid=\"3\"><configurationNode name=\"b\" uid=\"4\"><configurationNode name=\"c\" uid=\"5\"/>"
				+ "</configurationNode></configurationNode></configuration>");
		// With two nodes named a, only the one with uid 3 leads through b (uid 4) to c, giving uid
		// 5; stopping at the first a would reach b with uid 2, which has no c.
		String[] path = { "a", "b", "c" };
		assertEquals("5", twice.getConfigNode(path).getUID());
		// A ConfigNode built on the document's root node resolves the path the same way.
		assertEquals("5", new ConfigNode(twice.getNode()).getConfigNode(path).getUID());
		// A missing last name yields null here, while the value reads tested below throw instead.
		assertNull(twice.getConfigNode(new String[] { "a", "b", "d" }));
	}

	@Test
	public void missingGroupKeyAndRemovedEntryAreConfigurationExceptions() throws Exception {
		// Three failing cases: an absent group with a section, an absent group alone, and the keys
		// nokey and gone within the present section.
		for (String[] path : new String[][] { { "nogroup", "section" }, { "nogroup" }, SECTION }) {
			// path == SECTION compares references, which holds because the SECTION array itself is
			// in the loop's list.
			for (String key : path == SECTION ? new String[] { "nokey", "gone" } : new String[] { "text" }) {
				try {
					configuration.getStringValue(path, key);
					fail(String.join("/", path) + " " + key);
				} catch (ConfigurationException e) {
					// expected
				}
			}
		}
	}

	@Test
	public void aChangedValueIsWrittenAndReadBack() throws Exception {
		ConfigElement element = configuration.getConfigElementContainingKey(SECTION, "text");
		// setValue returns the element, so the new value is checked before anything is written.
		assertEquals("changed", element.setValue("changed").getStringValue("text"));
		// The read below expects a, b and c, so setting c on the list element adds a value instead
		// of replacing the two.
		configuration.getConfigElementContainingKey(SECTION, "list").setValue("c");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Serialised to bytes and parsed into a new object, so the checks below see only what
		// writeXML produced.
		configuration.writeXML(out);
		Configuration read = new Configuration("test", null, null, out.toByteArray());
		assertEquals("changed", read.getStringValue(SECTION, "text"));
		assertArrayEquals(new String[] { "a", "b", "c" }, read.getStringMultiValue(SECTION, "list"));
		// The reparsed document prints as exactly the written UTF-8 text.
		assertEquals(out.toString("UTF-8"), read.getDocumentString());
	}
}
