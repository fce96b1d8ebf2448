/*
 * Checks the providers that turn directory objects into labelled rows. Module instances are
 * created through ConfigurationManager2, and people and a host link are written straight through
 * JNDI. For object providers the expected rows read as label, DN, module name and instance name.
 * The email provider yields the address twice per row.
 */
package com.lanbelor.configuration.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.client.ConfigurationBase2;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.util.Arrays;
import java.util.Comparator;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

import org.junit.Before;
import org.junit.Test;

public class ProvidersTest {
	private LdapConnection connection;
	private ConfigurationBase2 client;

	@Before
	public void setUp() throws Exception {
		connection = LdapTestConnection.getSimpleLdapTestConnection();
		client = new ConfigurationBase2(connection);
		// Clears the data root so that only the instances created here are listed.
		client.removeSpiritDataRoot();
	}

	@Test
	public void objectProvidersListTheInstancesOfTheirObjects() throws Exception {
		ConfigurationManager2 manager = new ConfigurationManager2(connection);
		// The returned ConfigurationData carries the DN of the stored instance, which the raw
		// write below needs.
		ConfigurationData http = manager.getModuleConfiguration(new ConfigurationData("HttpServerNetwork", "Http A", "1"));
		manager.getModuleConfiguration(new ConfigurationData("HL7SocketNetwork", "Socket A", "1"));
		LdapContext ctx = client.openConnection();
		try {
			// Linking the instance to a host entry is what gives its label the "running on host1"
			// suffix in the expected row.
			ctx.modifyAttributes(http.getDN(), new ModificationItem[] { new ModificationItem(DirContext.ADD_ATTRIBUTE,
					new BasicAttribute("spiritHostMember", "cn=host1," + LdapTestConnection.BASE_DN)) });
		} finally {
			// The raw context is closed in finally even if the write fails.
			ctx.close();
		}

		HttpServerNetworkProvider provider = new HttpServerNetworkProvider();
		provider.setLdapConnection(connection);
		// Only the HttpServerNetwork instance may appear; the HL7 instance belongs to another
		// module.
		assertArrayEquals(new String[][] { { "Http A running on host1", http.getDN(), "HttpServerNetwork", "Http A" } },
				provider.getLabeledMultiValues());

		ObjectProvider objects = new ObjectProvider();
		objects.setLdapConnection(connection);
		// Module names are joined by semicolons. Row order is not fixed, so rows are sorted by
		// instance name: "Http A" sorts before "Socket A".
		String[][] rows = objects.getLabeledMultiValues("HttpServerNetwork;HL7SocketNetwork");
		Arrays.sort(rows, Comparator.comparing(row -> row[3]));
		assertEquals("Http A", rows[0][3]);
		assertEquals("HL7SocketNetwork", rows[1][2]);
		// no object named: nothing to list
		assertArrayEquals(new String[][] { {} }, objects.getLabeledMultiValues());
	}

	@Test
	public void emailProviderListsThePeopleWithMail() throws Exception {
		EmailProvider provider = new EmailProvider();
		provider.setLdapConnection(connection);
		// No person with mail exists yet, so the list starts empty.
		assertEquals(0, provider.getLabeledMultiValues().length);
		LdapContext ctx = client.openConnection();
		try {
			for (String name : new String[] { "Mail", "NoMail", "OnlyMail" }) {
				// Attribute IDs in this set ignore case.
				BasicAttributes person = new BasicAttributes(true);
				person.put(new BasicAttribute("objectclass", "person"));
				person.put(new BasicAttribute("cn", name));
				// The three people cover both ends: "NoMail" has names but no mail, and "OnlyMail"
				// has mail but no sn or givenName. Only mail decides whether a person is listed.
				if (!name.equals("OnlyMail")) {
					person.put(new BasicAttribute("sn", name));
					person.put(new BasicAttribute("givenName", name));
				}
				if (!name.equals("NoMail"))
					person.put(new BasicAttribute("mail", name + "@example.org"));
				try {
					// The subcontext returned is closed at once. setUp clears only the data root,
					// so people under the base DN can already exist.
					ctx.createSubcontext("cn=" + name + "," + LdapTestConnection.BASE_DN, person).close();
				} catch (javax.naming.NameAlreadyBoundException e) {
					// from an earlier run in this JVM
				}
			}
		} finally {
			ctx.close();
		}
		// The argument is not expected to narrow anything: both people with mail come back.
		String[][] rows = provider.getLabeledMultiValues("ignored");
		// Sorting by address makes the comparison independent of the order of the search results.
		Arrays.sort(rows, Comparator.comparing(row -> row[0]));
		assertArrayEquals(new String[][] { { "Mail@example.org", "Mail@example.org" }, { "OnlyMail@example.org", "OnlyMail@example.org" } }, rows);
	}
}
