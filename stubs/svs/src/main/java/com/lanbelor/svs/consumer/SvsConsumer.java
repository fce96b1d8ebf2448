/*
 * Stand-in for the maker's svs library (not served by any registry): an IHE SVS value set consumer doing the
 * Retrieve Value Set transaction (ITI-48) over its HTTP binding against the repository URL of its configuration.
 */
package com.lanbelor.svs.consumer;

import com.lanbelor.svs.configuration.SvsConsumerConfiguration;
import com.lanbelor.svs.response.Concept;
import com.lanbelor.svs.response.ConceptList;
import com.lanbelor.svs.response.RetrieveValueSetResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SvsConsumer {
	private final SvsConsumerConfiguration configuration;

	public SvsConsumer(SvsConsumerConfiguration configuration) {
		this.configuration = configuration;
	}

	private static String parameter(String name, String value) {
		return value == null || value.length() == 0 ? "" : "&" + name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * @return the value set of that OID, in the version and language given where they are not empty
	 */
	public RetrieveValueSetResponse retrieveValueSet(String valueSetOid, String version, String language) throws Exception {
		URL url = new URL(configuration.getRepositoryURL() + "?id=" + URLEncoder.encode(valueSetOid, StandardCharsets.UTF_8)
				+ parameter("version", version) + parameter("lang", language));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Value set " + valueSetOid + " not retrieved: HTTP " + connection.getResponseCode());
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			RetrieveValueSetResponse response = new RetrieveValueSetResponse();
			try (InputStream in = connection.getInputStream()) {
				NodeList lists = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "ConceptList");
				for (int i = 0; i < lists.getLength(); i++) {
					ConceptList list = new ConceptList();
					NodeList concepts = ((Element) lists.item(i)).getElementsByTagNameNS("*", "Concept");
					for (int c = 0; c < concepts.getLength(); c++) {
						Element concept = (Element) concepts.item(c);
						list.getConcepts().add(new Concept(concept.getAttribute("code"), concept.getAttribute("displayName"), concept.getAttribute("codeSystem")));
					}
					response.getValueSet().getConceptList().add(list);
				}
			}
			return response;
		} finally {
			connection.disconnect();
		}
	}
}
