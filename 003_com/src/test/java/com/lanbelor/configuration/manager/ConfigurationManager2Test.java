/*
 * Tests ConfigurationManager2 against a test directory whose data root is removed before each
 * test. A server configuration is created from its model and read back, and a write with
 * concurrency checking refuses stale data. A client configuration is merged from its root, site
 * and user parts, and changes marked by level are sorted into those parts and written. ensureEntry
 * adds the organisation and person entries that the client test stores its parts below.
 */
package com.lanbelor.configuration.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.HirachicalConfiguration2;
import com.lanbelor.configuration.client.ConfigurationBase2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.util.Arrays;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigurationManager2Test {
	/**
	 * Group and section path of the HTTP server settings in the HttpServerNetwork model.
	 */
	static final String[] HTTP = { "HttpServer", "HttpServer" };

	private LdapConnection connection;
	private ConfigurationManager2 manager;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		new ConfigurationBase2(connection).removeSpiritDataRoot();
		manager = new ConfigurationManager2(connection);
	}

	/** Adds an entry of the given object class and naming attribute unless it is there. */
	static void ensureEntry(ConfigurationBase2 client, String dn, String objectclass) throws Exception {
		// getAttributes throws NameNotFoundException when the entry is absent, and only then is
		// the entry created; the context is closed in either case.
		LdapContext ctx = client.openConnection();
		try {
			ctx.getAttributes(dn);
		} catch (javax.naming.NameNotFoundException e) {
			BasicAttributes attributes = new BasicAttributes(true);
			attributes.put(new BasicAttribute("objectclass", objectclass));
			// The naming attribute comes from the first RDN: for o=Site,... the attribute o gets
			// the value Site.
			String[] rdn = dn.substring(0, dn.indexOf(',')).split("=");
			attributes.put(new BasicAttribute(rdn[0], rdn[1]));
			ctx.createSubcontext(dn, attributes).close();
		} finally {
			ctx.close();
		}
	}

	@Test
	public void aServerConfigurationIsCreatedFromItsModelAndReadBack() throws Exception {
		// The first get creates the entry from the HttpServerNetwork model below
		// cn=server,cn=configuration,cn=spirit-data, named by the instance, with the model's
		// default port 8081.
		ConfigurationData created = manager.getServerConfiguration(new ConfigurationData("HttpServerNetwork", "Server A", "1"));
		assertTrue(created.getDN().startsWith("renmeTraInstance=Server A,cn=server,cn=configuration,cn=spirit-data,"));
		assertEquals("8081", created.getRenmeTraData().getStringValue(HTTP, "Port"));

		// getSingleInstanceConfig finds the same DN, with hostname localhost and an ACFG, and the
		// configuration list pairs the object with the instance name.
		ConfigurationData read = manager.getSingleInstanceConfig(new ConfigurationData("HttpServerNetwork", "Server A", "1"));
		assertEquals(created.getDN(), read.getDN());
		assertEquals("localhost", read.getRenmeTraData().getStringValue(HTTP, "Hostname"));
		assertNotNull(read.getACFG());
		assertTrue(Arrays.deepToString(manager.getConfigurationList()).contains("[HttpServerNetwork, Server A]"));

		// A module configuration lies below cn=module, and fetching it again returns the existing
		// entry instead of a second one.
		ConfigurationData module = manager.getModuleConfiguration(new ConfigurationData("HttpServerNetwork", "Module A", "1"));
		assertTrue(module.getDN().contains(",cn=module,"));
		assertEquals(module.getDN(), manager.getModuleConfiguration(new ConfigurationData("HttpServerNetwork", "Module A", "1")).getDN());
	}

	@Test
	public void aStaleWriteIsRefused() throws Exception {
		// This call creates the entry, so first and second then hold the same stored state.
		manager.getServerConfiguration(new ConfigurationData("HttpServerNetwork", "Server A", "1"));
		ConfigurationData first = manager.getServerConfiguration(new ConfigurationData("HttpServerNetwork", "Server A", "1"));
		ConfigurationData second = manager.getServerConfiguration(new ConfigurationData("HttpServerNetwork", "Server A", "1"));
		first.getRenmeTraData().getConfigElementContainingKey(HTTP, "Port").setValue("9000");
		// The third argument asks for the concurrency check, and the write passes because first is
		// current.
		manager.writeConfiguration(first, null, true);
		// The one-second pause keeps the two writes apart in time, so the entry written by first
		// is newer than the state second was read with.
		Thread.sleep(1000);
		try {
			manager.writeConfiguration(second, null, true);
			fail("stale configuration written");
		} catch (ConcurrentModificationException e) {
			// expected
		}
		// The refused write leaves the port at 9000.
		assertEquals("9000", manager.getServerConfiguration(new ConfigurationData("HttpServerNetwork", "Server A", "1")).getRenmeTraData()
				.getStringValue(HTTP, "Port"));
	}

	@Test
	public void aClientConfigurationMergesItsSiteAndUserParts() throws Exception {
		ConfigurationBase2 client = new ConfigurationBase2(connection);
		// The site and user parts are stored below these entries, so both must exist before the
		// client configuration is fetched.
		String site = "o=Site," + LdapTestConnection.BASE_DN;
		String user = "cn=User," + LdapTestConnection.BASE_DN;
		ensureEntry(client, site, "organization");
		ensureEntry(client, user, "person");

		ConfigurationData data = new ConfigurationData("HttpServerNetwork", "Client A", "1");
		HirachicalConfiguration2 hc = manager.getClientConfiguration(data, site, user, true);
		// Before any change the merged view shows the root's default port.
		assertEquals("8081", hc.getMergedConfiguration().getRenmeTraData().getStringValue(HTTP, "Port"));

		// a changed entry marked for the site goes to the site part
		Document changes = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		changes.appendChild(changes.importNode(hc.getRootConfiguration().getRenmeTraData().getNode(), true));
		// The changes start from a copy of the root data; the second textField is Port, as the
		// asserts below show, and its parent is marked for the site.
		Element port = (Element) changes.getElementsByTagName("textField").item(1);
		port.setAttribute("value", "7070");
		((Element) port.getParentNode()).setAttribute("level", "site");
		// After setHierachicalData and writeAll, a fresh read finds 7070 in the site part and the
		// merged view, while the root keeps 8081.
		hc.setHierachicalData(hc, changes).writeAll(connection, null);

		HirachicalConfiguration2 read = manager.getClientConfiguration(data, site, user, true);
		assertEquals("7070", read.getSiteConfiguration().getRenmeTraData().getStringValue(HTTP, "Port"));
		assertEquals("7070", read.getMergedConfiguration().getRenmeTraData().getStringValue(HTTP, "Port"));
		assertEquals("8081", read.getRootConfiguration().getRenmeTraData().getStringValue(HTTP, "Port"));

		// an entry created for the user at the site is held once by the user-site part
		changes = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		changes.appendChild(changes.importNode(read.getMergedConfiguration().getRenmeTraData().getNode(), true));
		// The copy of the first entry gets uid 9999, is marked as created for user-site, and is
		// appended beside the original.
		Element created = (Element) changes.getElementsByTagName("entry").item(0).cloneNode(true);
		created.setAttribute("uid", "9999");
		created.setAttribute("isCreated", "true");
		created.setAttribute("level", "user-site");
		changes.getElementsByTagName("entry").item(0).getParentNode().appendChild(created);
		read.setHierachicalData(read, changes);
		// The user-site part holds just one entry, the created one, not a copy of the merged
		// document.
		assertEquals(1, read.getUserSitePart().getRenmeTraData().getDocument().getElementsByTagName("entry").getLength());
	}

	@Test
	public void anInheritedObjectWithoutModelIsLeftOut() throws Exception {
		// The InheritsMissing model still yields a configuration whose Inheriting Name reads
		// inheriting.
		ConfigurationData data = manager.getServerConfiguration(new ConfigurationData("InheritsMissing", "Server I", "1"));
		assertEquals("inheriting", data.getRenmeTraData().getStringValue("Inheriting", "Inheriting", "Name"));
	}
}
