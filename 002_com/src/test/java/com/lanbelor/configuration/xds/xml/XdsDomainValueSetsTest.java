/*
 * Checks that an XDS domain resolves its code lists through the SVS consumer against a loopback
 * server. The server takes the value set id from the query and answers 404 for "unknown"; for any
 * other id it returns RESPONSE with that id filled in. The SVS consumer's Repository URL is
 * written to the directory before the domain is configured. The test then checks the first entry
 * of each code list, and that a missing value set raises ConfigurationException.
 */
package com.lanbelor.configuration.xds.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.client.ConfigurationBase2;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.configuration.xds.metadata.IHEClassification;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;
import com.lanbelor.svs.configuration.SvsConsumerConfigurator;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * The domain's value sets, fetched by its SVS consumer from a local HTTP server that stands in for the SVS
 * repository: it answers each value set with one concept whose code is the value set's id.
 */
public class XdsDomainValueSetsTest {
	/**
	 * %1$s reuses the first argument at each place, so the value set id, concept code and display
	 * name all carry the id.
	 */
	private static final String RESPONSE = "<RetrieveValueSetResponse xmlns=\"urn:ihe:iti:svs:2008\"><ValueSet id=\"%1$s\" version=\"1\">"
			+ "<ConceptList xml:lang=\"en-US\"><Concept code=\"%1$s\" displayName=\"Display %1$s\" codeSystem=\"1.2.3\"/></ConceptList>"
			+ "</ValueSet></RetrieveValueSetResponse>";

	@Test
	public void valueSetsAreRetrievedThroughTheSvsConsumer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/SVS/repository", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			// Skips the first three characters of the query and reads up to the first '&' or the
			// end; "id=1.2&x=y" gives "1.2".
			String id = query.substring(3, query.indexOf('&') < 0 ? query.length() : query.indexOf('&'));
			byte[] body = String.format(RESPONSE, id).getBytes(StandardCharsets.UTF_8);
			// For 404 the length -1 sends no body; for 200 the exact byte length is declared
			// before the body is written.
			exchange.sendResponseHeaders(id.equals("unknown") ? 404 : 200, id.equals("unknown") ? -1 : body.length);
			if (!id.equals("unknown"))
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
			new ConfigurationBase2(connection).removeSpiritDataRoot();
			ConfigurationManager2 manager = new ConfigurationManager2(connection);
			ConfigurationData svs = manager.getModuleConfiguration(new ConfigurationData(SvsConsumerConfigurator.OBJECT, SvsConsumerConfigurator.INSTANCE, "1"));
			svs.getRenmeTraData().getConfigElementContainingKey(new String[] { "SVS Consumer", "SVS Consumer" }, "Repository URL")
					.setValue("http://localhost:" + server.getAddress().getPort() + "/SVS/repository");
			// The URL is written back to the directory so that the domain configured next fetches
			// its value sets from this server.
			manager.writeConfiguration(svs, null);

			XdsDomainConfiguration domain = new XdsDomainConfigurator(connection).configure();
			List<IHEClassification> classes = domain.toIHEClassification(domain.getXdsClassCodes());
			// The value comes from the concept's displayName, which the server builds as "Display
			// " plus the requested value set id.
			assertEquals("Display 1.3.6.1.4.1.21367.101.2", classes.get(0).getValue());
			// The mime type is the concept code, which the server sets to the requested value set
			// id.
			assertEquals("1.3.6.1.4.1.21367.101.12", domain.toMimeType(domain.getXdsMimeTypeCodes()).get(0).getMimeType());
			String[] ids = { domain.toIHEClassification(domain.getXdsContentTypeCodes()).get(0).getNodeRepresentation(),
					domain.toIHEClassification(domain.getXdsConfidentialityCodes()).get(0).getNodeRepresentation(),
					domain.toIHEClassification(domain.getXdsFormatCodes()).get(0).getNodeRepresentation(),
					domain.toIHEClassification(domain.getXdsHealthcareFacilityCodes()).get(0).getNodeRepresentation(),
					domain.toIHEClassification(domain.getXdsPracticeSettingCodes()).get(0).getNodeRepresentation(),
					domain.toIHEClassification(domain.getXdsTypeCodes()).get(0).getNodeRepresentation() };
			// The six ids are compared as one string, so a mismatch shows every list at once.
			assertEquals("[1.3.6.1.4.1.21367.101.1, 1.3.6.1.4.1.21367.101.3, 1.3.6.1.4.1.21367.101.4, 1.3.6.1.4.1.21367.101.5, "
					+ "1.3.6.1.4.1.21367.101.6, 1.3.6.1.4.1.21367.101.11]", java.util.Arrays.toString(ids));

			// Naming the value set "unknown" makes the server answer 404.
			domain.getConfiguration().getConfigElementContainingKey(new String[] { "XDS Domain", "SVS Consumer" }, "XDS BPPCPolicyCodes").setValue("unknown");
			try {
				// The call has to throw; fail is reached only if it returns.
				domain.getXdsBPPCPolicyCodes();
				fail("missing value set retrieved");
			} catch (ConfigurationException e) {
				// expected
			}
		} finally {
			server.stop(0);
		}
	}
}
