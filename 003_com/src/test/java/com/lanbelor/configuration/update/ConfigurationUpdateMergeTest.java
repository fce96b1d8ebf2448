/*
 * Tests ConfigurationUpdate, which brings an instance to a newer model version, and
 * ConfigurationMerge, which lays a site configuration over a root one. All inputs come from
 * testData XML, and the expected values follow from those files.
 */
package com.lanbelor.configuration.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.junit.TestTools;

import java.io.InputStream;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigurationUpdateMergeTest {
	/**
	 * Parses a resource as a configuration with no organisation or user, closing the stream
	 * afterwards.
	 */
	private static Configuration read(String name, String instance) throws Exception {
		try (InputStream in = TestTools.getInputStream("testData/" + name)) {
			return new Configuration(instance, null, null, in);
		}
	}

	/**
	 * Passes only if the lookup throws ConfigurationException; if a value comes back, the key
	 * counts as still present.
	 */
	private static void assertMissing(Configuration configuration, String group, String section, String key) {
		try {
			configuration.getStringValue(group, section, key);
			fail(key + " still there");
		} catch (ConfigurationException e) {
			// expected
		}
	}

	@Test
	public void anInstanceIsBroughtToTheNewModelVersion() throws Exception {
		// The instance is read from model-1.xml and the target model from model-2.xml.
		Configuration updated = new ConfigurationUpdate().update(read("model-1.xml", "update-instance"), read("model-2.xml", "update-model"));

		// The version is taken from the model.
		assertEquals(2, updated.getModuleVersion());
		// The values of keys kept by the model survive from the instance.
		assertEquals("value a", updated.getStringValue("node1", "node2", "key1"));
		assertEquals("value b", updated.getStringValue("node1", "node2", "key2"));
		// key3 and oldKey are dropped, and newKey is expected to carry a migrated value.
		assertMissing(updated, "node1", "node2", "key3");
		assertMissing(updated, "node1", "node2", "oldKey");
		assertEquals("migrated value", updated.getStringValue("node1", "node2", "newKey"));
		// node_c2 must gain the creation the new model defines.
		assertNotNull(updated.getConfigNode(new String[] { "node1", "node_c2" }).getConfigCreation());
		assertEquals("kept", updated.getStringValue("node9", "node8", "textField1"));
		// A node path the model no longer has is absent: getConfigNode returns null rather than
		// throwing.
		assertNull(updated.getConfigNode(new String[] { "node7", "node8" }));
		// the check box relations of the new model: added where missing, dropped where gone
		NodeList relations = updated.getDocument().getElementsByTagName("relation");
		// Exactly one relation element remains, under the entry whose key attribute is "add".
		assertEquals(1, relations.getLength());
		assertEquals("add", ((Element) relations.item(0).getParentNode()).getAttribute("key"));
	}

	@Test
	public void theSameVersionIsLeftAlone() throws Exception {
		Configuration instance = read("model-1.xml", "same");
		// With equal versions the instance's own value for key3 comes back unchanged.
		assertEquals("value2", new ConfigurationUpdate().update(instance, read("model-1.xml", "same-model")).getStringValue("node1", "node2", "key3"));
	}

	@Test
	public void aPartIsMergedOverItsRoot() throws Exception {
		// The root is the first argument and the site part the second; the result is named after
		// the site.
		Configuration merged = new ConfigurationMerge().merge(read("configuration.xml", "root"), read("site.xml", "site"));

		assertEquals("site", merged.getInstanceName());
		assertEquals("site", merged.getStringValue("group", "section", "text"));
		// the site entry replaces the root entry whole
		assertMissing(merged, "group", "section", "int");
		// an entry of another uid with the same name and first key is added beside the root's
		assertEquals(2, merged.getConfigEntriesContainingConfigElementWithKey(new String[] { "sub" }, "deepKey").length);
		// The root's "deep" is still what the lookup by key returns.
		assertEquals("deep", merged.getStringValue(new String[] { "sub" }, "deepKey"));
	}
}
