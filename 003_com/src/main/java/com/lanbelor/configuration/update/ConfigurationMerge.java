package com.lanbelor.configuration.update;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ConfigurationMerge does on the fly following tasks:
 * + merge a difference configuration into a full configuration.
 */
public class ConfigurationMerge {
	
	// following schema is used:
	// configuration		: configuration document root.
	// configurationNode   	: entities to describe data hierarchy.
	// attribute			: entry attribute uid is used to overrule different Configuration versions.
	// entry			   	: describes one input element.
	// element				: previously defined the text fields, comboboxes, etc.
	
	/**
	 * merge two Configurations.
	 * @param config			configuration.
	 * @param difference		overrule configuration.
	 * @exception ParserConfigurationException	error while parsing the incoming XML file.
	 * @exception	FactoryConfigurationError	error while trying to get the document builder.
	 */
	public Configuration merge (Configuration config, Configuration difference) 
		throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
		Configuration copy = createCopy(config, difference);
		Node root = difference.getNode();
		// Every entry element below the overrule root is visited in document order, however deeply
		// it is nested.
		NodeList list = ((Element) root).getElementsByTagName("entry");
		for (int i = 0, length = list.getLength(); i < length; i++) {
			Node overrule_entry = list.item (i);	// iterate over overrule document entry elements.
			// Matches are looked up in the copy, so the passed-in config document is never
			// modified.
			overruleEntryNode(copy.getDocument(), overrule_entry);
		}
		return copy;
	}

	/**
	 * create a copy of given configuration.
	 * @param config		configuration.
	 * @param difference	overrule configuration.
	 * @return copy of the config configuration but with instance name, organisation DN and user DN of the overrule configuration.
	 * @throws ParserConfigurationException 
	 * @throws FactoryConfigurationError
	 * @throws ConfigurationException
	 */
	private Configuration createCopy(Configuration config, Configuration difference) 
		throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
		Node cnode = config.getNode();
		cnode = cnode.cloneNode(true);
		Document tmp_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The copy is imported so its nodes belong to tmp_doc. A DOM node cannot be appended to a
		// document other than its owner.
		tmp_doc.appendChild (tmp_doc.importNode(cnode, true));
		return new Configuration(
				difference.getInstanceName(),
				difference.getOrganisationDN(),
				difference.getUserDN(),
				tmp_doc);
	}
	
	/**
	 * overrule the given target node.
	 * @param root				root document.
	 * @param overrule_entry	new overrule entry node.
	 */
	private void overruleEntryNode (Document root, Node overrule_entry) {
		NodeList list = root.getDocumentElement().getElementsByTagName("entry");
		// 1st try: search for entry which to overrule via UID match.
		boolean uid_match = false;
		for (int i = 0, length = list.getLength(); i < length; i++) {
			Node entry = list.item(i);
			// Every entry on both sides must carry uid and name attributes, or getNamedItem
			// returns null and this throws. There is no break, so every entry with the same uid
			// and name is replaced.
			if (entry.getAttributes().getNamedItem("uid").getNodeValue().equals(
				overrule_entry.getAttributes().getNamedItem("uid").getNodeValue()) &&
				entry.getAttributes().getNamedItem("name").getNodeValue().equals(
				overrule_entry.getAttributes().getNamedItem("name").getNodeValue())) {
				Node imported_node = root.importNode (overrule_entry, true);
				// swap nodes.
				entry.getParentNode().replaceChild(imported_node, entry);
				uid_match = true;
			}
		}
		// 2nd try: search for entry to overrule via identical entry name, child count and key of the first element.
		if (!uid_match) {
			// Fallback, used only when no uid match was found. The node after the first child is
			// read as the element holding "key", which relies on a text node coming first. Only
			// the first match is used, and it is added rather than replaced. With no match at all,
			// the overrule entry is dropped.
			for (int i = 0, length = list.getLength(); i < length; i++) {
				Node entry = list.item(i);
				if (entry.getAttributes().getNamedItem("name").getNodeValue().equals(
					overrule_entry.getAttributes().getNamedItem("name").getNodeValue()) &&
					entry.getChildNodes().getLength() == overrule_entry.getChildNodes().getLength() &&
					entry.getFirstChild().getNextSibling().getAttributes().getNamedItem("key").getNodeValue().equals(
					overrule_entry.getFirstChild().getNextSibling().getAttributes().getNamedItem("key").getNodeValue())) {
					Node imported_node = root.importNode (overrule_entry, true);
					// append the imported node next to the matching entry (outside of a creation node).
					if (entry.getParentNode().getNodeName().equals("creation")) {
						entry.getParentNode().getParentNode().appendChild (imported_node);
					} else {
						entry.getParentNode().appendChild (imported_node);
					}
					return;
				}
			}
		}
	}
}
