package com.lanbelor.configuration.update;

import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * UIDGenerator does following tasks:
 * + generate UID attributes for configurationNode, entry and creation nodes in a configuration file.
 */
public class UIDGenerator {
	
	// following schema is used:
	// configurationNode   : entities to describe data hierarchy.
	// attribute		   : entry attribute uid is used to overrule different Configuration versions.
	// entry			 : describes one input element.
	// element			 : previously defined the text fields, comboboxes, etc.

	private Document document;
	private XmlReader xml_reader = new XmlReader();
	private XmlSerializer xml_serializer = new XmlSerializer();
	
	public static void main(String[] args) throws Exception {
		String config_dir = "/home/user/workspace/RenmeTra/src/config";
		File[] files = new File (config_dir).listFiles();
		for (int i = 0; i < files.length; i++) {
			System.out.println (files[i]);
			if (!files[i].isDirectory()) {
				// The whole file is read and the stream closed before the FileOutputStream below
				// truncates the same file.
				FileInputStream fis = new FileInputStream (files[i]);
				UIDGenerator g = new UIDGenerator (fis);
				fis.close ();
				// false renews every uid, not only the missing ones.
				g.generateUIDs (false);
				FileOutputStream fos = new FileOutputStream (files[i]);
				g.writeXML(fos);
				fos.close ();
			}
		}
		System.out.println ("ready");
	}

	/**
	 * constructor. reads the configuration document from the given stream.
	 * @param stream	input stream of the configuration file.
	 * @exception ParserConfigurationException		Configuration file parser configuration exception
	 * @exception FactoryConfigurationError			DocumentBuilderFactory error while getting an instance of the parser.
	 * @exception SAXException						error when parsing current document with the parser.
	 * @exception IOException						input output exception.
	 */	
	public UIDGenerator (InputStream stream) 
		throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		this.document = xml_reader.read (stream);
		// Adjacent text nodes are merged, so each text value is read as one node.
		this.document.normalize ();
	}
	
	public UIDGenerator (Document document) 
		throws ParserConfigurationException, FactoryConfigurationError {
		this.document = document;
	}
	
	/**
	 * @return document
	 */
	public Document getDocument() {
		return document;
	}
	
	/**
	 * @return the root node of the document.
	 */
	public Node getRootNode() {
		return document.getDocumentElement();
	}
	
	int uid_counter = 0;
	long[] uids = null;
	/**
	 * generate UIDs.
	 * @param just_missing_uids		generate missing uids or renew all uids.
	 * @return document
	 */
	public Document generateUIDs (boolean just_missing_uids) {
		// The counter restarts for each call, and a new array is built, so each call takes values
		// from index 0 of a fresh time base.
		uid_counter = 0;
		uids = createUIDs();
		iterateDocument (getRootNode(), just_missing_uids);
		return document;
	}

	/**
	 * create UIDs (for entries in Configuration).
	 * UIDs are timestamps (incrementing [0..n]).
	 */
	private long[] createUIDs() {
		// At most 1000 uids can be handed out per generateUIDs call. One more throws
		// ArrayIndexOutOfBoundsException. If first is 5000, the values are 5000 to 5999.
		// Uniqueness holds only within one call, so calls less than 1000 ms apart share values.
		long[] uids = new long[1000];	// create enough uids for one module
		long first = System.currentTimeMillis();
		for (int i = 0; i < 1000; i++) { uids[i] = first + i; } // just increment offset milliseconds to create uids.
		return uids;
	}
	
	/**
	 * @param n	node in the configuration.
	 */
	private void iterateDocument (Node n, boolean dont_renew_uids) {
		// Uids are assigned in document order, so a parent always gets a smaller value than its
		// children.
		for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE)
				if (child.getNodeName().equals("configurationNode")
					|| child.getNodeName().equals("entry") || child.getNodeName().equals("creation")) {
					// A missing uid is always added, whatever the flag says.
					if (child.getAttributes().getNamedItem("uid") == null) {
						Attr attribute = document.createAttribute ("uid");
						attribute.setNodeValue (""+uids[uid_counter++]);
						child.getAttributes().setNamedItem (attribute);
					} else if (!dont_renew_uids) {
						child.getAttributes().getNamedItem("uid").setNodeValue(""+uids[uid_counter++]);
					}
					// Descent continues only through configurationNode, entry and creation. Nodes
					// under any other element are never visited.
					iterateDocument (child, dont_renew_uids);
				}
	}
	
	/**
	 * write the XML file out.
	 * @param stream	outputstream.
	 * @throws IOException
	 */
	public void writeXML (OutputStream stream) throws IOException {
		xml_serializer.serialize (document, stream);
	}
}
