/*
 * Converts an older configuration XML, whose data sits in capitalised child elements such as
 * Module, Group, Section, Creation, Entry and Element, into a new document rooted at
 * "configuration" in which most child text becomes attributes. The constructor parses the input
 * into old_doc. Either change method then builds new_doc: it adds a module and modified header,
 * walks the old tree for Group elements, and each Group produces a configurationNode with nested
 * section, creation, entry and input-element nodes. UIDGenerator then adds uid attributes where
 * they are missing. main drives the conversion from the command line, writing each result to a
 * ".new" file beside its input.
 */
package com.lanbelor.configuration.update;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * ModelChange does following tasks:
 * + create a new model with all its changes.
 * + create new Model config File.
 *
 */
public class ModelChange {
	/**
	 * old_doc is filled by the constructor and only read afterwards; new_doc is replaced on every
	 * change call, and every helper creates its elements through it, so it must be assigned before
	 * addConfigData and iterate run.
	 */
	private Document old_doc;
	private Document new_doc;
	private XmlSerializer xml_serializer = new XmlSerializer();
	
	/**
	 * Expects args[0] to be "-d" (args[1] is a folder) or "-f" (args[1] is a single file); each
	 * input is converted and written to the same name with ".new" appended.
	 */
	public static void main(String[] args) throws FileNotFoundException, ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		String path = null;
		String file = null;
		// if the first argument is -d, the folder will be checked for files which will be adapted and changed.
		if(args[0].equals("-d")) path = args[1];
		// if the first argument is -f, the file will be adapted and changed. 
		if(args[0].equals("-f")) file = args[1];
		if (file != null)
		{
			ModelChange model_change = new ModelChange(new FileInputStream(file));
			model_change.change (new FileOutputStream(file + ".new"));
		
		} else {
		File f = new File(path);
			// Every name returned by list() is opened and converted in turn, so the folder should
			// hold only old-format configuration files.
			String[] files = f.list ();
			for (int i = 0; i < files.length; i++) {
				ModelChange model_change = new ModelChange(new FileInputStream(path + File.separator + files[i]));
				model_change.change (new FileOutputStream(path + File.separator + files[i] + ".new"));
			}
			
		}
		System.out.println ("ready");
	}
	
	/**
	 * Parsing happens here, once; the resulting old_doc can be converted any number of times,
	 * because change never modifies it.
	 */
	public ModelChange (InputStream in) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException {
		XmlReader reader = new XmlReader ();
		old_doc = reader.read (in);
	}
	
	public void change(OutputStream out) throws ParserConfigurationException, FactoryConfigurationError, IOException {
		Node old_root = old_doc.getDocumentElement ();
		// Uses the Xerces factory class directly to obtain the builder for the fresh output
		// document.
		DocumentBuilder builder = DocumentBuilderFactoryImpl.newInstance().newDocumentBuilder();
		new_doc = builder.newDocument();
		Element new_root = new_doc.createElement ("configuration");
		new_doc.appendChild (new_root);
		// The header goes first so that module and modified come before every configurationNode
		// under the new root.
		addConfigData (old_root, new_root);
		iterate (old_root, new_root);
		// With true, only configurationNode, entry and creation elements without a uid receive a
		// new one, so uids copied from old UID elements survive.
		UIDGenerator g = new UIDGenerator (new_doc);
		new_doc = g.generateUIDs(true);
		xml_serializer.serialize (new_doc, out);
	}
	
	/**
	 * Builds the same tree as change(OutputStream) but returns it wrapped in a Configuration named
	 * after the module, with null for the other two values; the name is null if the old root has
	 * no Module child.
	 */
	public Configuration change() throws ParserConfigurationException, FactoryConfigurationError {
		Node old_root = old_doc.getDocumentElement ();
		DocumentBuilder builder = DocumentBuilderFactoryImpl.newInstance().newDocumentBuilder();
		new_doc = builder.newDocument();
		Element new_root = new_doc.createElement ("configuration");
		new_doc.appendChild (new_root);
		String module_name = addConfigData (old_root, new_root);
		iterate (old_root, new_root);
		UIDGenerator g = new UIDGenerator (new_doc);
		new_doc = g.generateUIDs(true);
		return new Configuration (module_name,null,null,new_doc);
	}
	
	/**
	 * Looks only at direct children of the old root; if Module appears more than once, the last
	 * one sets both the attribute and the returned name. The modified element records
	 * "ModelChange" as user and the current time in milliseconds.
	 */
	private String addConfigData (Node old_node, Node new_node) {
		Element module = new_doc.createElement ("module");
		Element modified = new_doc.createElement ("modified");
		String module_name = null;
		// module name, module version and modified information (additional info).
		for (Node child = old_node.getFirstChild(); child != null;
			child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// add module name and module version from current node as an attribute.
				if (child.getNodeName().equals("Module")) {
					module.setAttribute ("name", child.getFirstChild().getNodeValue());
					module_name = child.getFirstChild().getNodeValue();
				}
				if (child.getNodeName().equals("Version")) {
					module.setAttribute ("version", child.getFirstChild().getNodeValue());
				}
			}
		}
		modified.setAttribute ("user", "ModelChange");
		modified.setAttribute ("timeInMillis", ""+System.currentTimeMillis());
		new_node.appendChild (module);
		new_node.appendChild (modified);
		return module_name;
	}
	
	/**
	 * Recurses into every element, including Group elements already handled, and always passes the
	 * same new_node; so each Group at any depth becomes its own configurationNode directly under
	 * the new root instead of being nested.
	 */
	private void iterate (Node old_node, Node new_node) {
		for (Node child = old_node.getFirstChild(); child != null;
			child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// if current node is a group node, we generate the new configurationNode.
				if (child.getNodeName().equals("Group")) {
					addGroupNode (child, new_node);
				}
				iterate (child,new_node);
			}
		}
	}
	
	/**
	 * new_node is reassigned to the appended configurationNode so that Section children nest
	 * inside it. Name and Description are expected to contain text, because their first child's
	 * value is copied.
	 */
	private Element addGroupNode (Node old_node, Node new_node) {
		Element configurationNode = new_doc.createElement ("configurationNode");
		new_node = new_node.appendChild (configurationNode);
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// add name and description from current node as attributes.
				if (child.getNodeName().equals("Name")) {
					configurationNode.setAttribute ("name", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("Description")) {
					configurationNode.setAttribute ("description", child.getFirstChild().getNodeValue());
				}
				// if current node is a section node, we generate the new configurationNode there.
				if (child.getNodeName().equals("Section")) {
					addSectionNode (child, new_node);
				}

			}
		}
		return configurationNode;
	}
	
	/**
	 * Handles only Name, Description, Creation and Entry children; any other element inside a
	 * Section, including another Section, is not converted.
	 */
	private Element addSectionNode (Node old_node, Node new_node) {
		Element configurationNode = new_doc.createElement ("configurationNode");
		new_node = new_node.appendChild (configurationNode);
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// add name and description from current node as an attribute.
				if (child.getNodeName().equals("Name")) {
					configurationNode.setAttribute ("name", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("Description")) {
					configurationNode.setAttribute ("description", child.getFirstChild().getNodeValue());
				}
				// if current node is a creation node, we generate the new creationNode there.
				if (child.getNodeName().equals("Creation")) {
					addCreationNode (child, new_node);
				}
				// if current node is an entry node, we generate the new entryNode there.
				if (child.getNodeName().equals("Entry")) {
					addEntryNode (child, new_node);
				}
			}
		}
		return configurationNode;
	}
	
	/**
	 * Produces a "creation" element rather than a configurationNode; its Entry and Element
	 * children are appended inside it, since new_node now points at the creation element.
	 */
	private Element addCreationNode (Node old_node, Node new_node) {
		Element configurationNode = new_doc.createElement ("creation");
		new_node = new_node.appendChild (configurationNode);
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("Name")) {
					configurationNode.setAttribute ("name", child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("Description")) {
					configurationNode.setAttribute ("description", child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("Entry")) {
					addEntryNode (child, new_node);
				} else if (child.getNodeName().equals("Element")) {
					addElementNode (child, new_node);
				}
			}
		}
		return configurationNode;
	}
	
	/**
	 * The first pass must finish before anything is appended: an entry containing a Removed child
	 * returns null and leaves no trace in the new document.
	 */
	private Node addEntryNode (Node old_node, Node new_node) {
		Element configurationNode = new_doc.createElement ("entry");
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// check if old entry shall be translated into the new model.
				if (child.getNodeName().equals("Removed")) { return null; }
			} 
		}
		// Appended only after the Removed check, so skipped entries never leave an empty element
		// behind.
		new_node = new_node.appendChild (configurationNode);
		// add name, description and removeable from current node as an attribute.
		// also create the element configurationNode in case there is an element-node.
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("Name")) {
					configurationNode.setAttribute ("name", child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("Description")) {
					configurationNode.setAttribute ("description", child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("Removeable")) {
					configurationNode.setAttribute ("removeable", child.getFirstChild().getNodeValue());
				} else if(child.getNodeName().equals("UID")) {
					configurationNode.setAttribute ("uid", child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("Element")) {
					addElementNode (child, new_node);
				}
			}
		}
		return new_node;
	}
	
	/**
	 * The new element is named by input type, for example "comboBox". Attribute names do not
	 * always follow the old element names: ValuePath becomes "valuepath" and ValueClassParameter
	 * becomes "classparameter".
	 */
	private Element addElementNode (Node old_node, Node new_node) {
		Element configurationNode = new_doc.createElement (getInputType(old_node));
		new_node.appendChild (configurationNode);
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("Key")) {
					configurationNode.setAttribute ("key", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("Value")) {
					// prevent NullPointerException when the value of an element is empty.
					if (child.getFirstChild() == null) configurationNode.setAttribute ("value", "");
					else configurationNode.setAttribute ("value", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("Type")) {
					configurationNode.setAttribute ("type", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("Description")) {
					configurationNode.setAttribute ("description", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("Editable")) {
					configurationNode.setAttribute ("editable", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("Values")) {
					configurationNode.setAttribute ("values", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("ValuePath")) {
					configurationNode.setAttribute ("valuepath", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("ValueClass")) {
					configurationNode.setAttribute ("valueclass", child.getFirstChild().getNodeValue());
				}
				if (child.getNodeName().equals("ValueClassParameter")) {
					configurationNode.setAttribute ("classparameter", child.getFirstChild().getNodeValue());
				}
			}
		}
		return configurationNode;
	}
	
	/**
	 * Maps the first InputType child whose text matches a known type onto the camel-case element
	 * name, ignoring case: "TEXTFIELD" or "TextField" both give "textField".
	 */
	private String getInputType(Node old_node) {
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("InputType")) {
					String type = child.getFirstChild().getNodeValue().toLowerCase();
					if (type.equalsIgnoreCase("textfield")) return "textField";
					else if (type.equalsIgnoreCase("passwordfield")) return "passwordField";
					else if (type.equalsIgnoreCase("combobox")) return "comboBox";
					else if (type.equalsIgnoreCase("checkbox")) return "checkBox";
					else if (type.equalsIgnoreCase("radiobutton")) return "radioButton";
				}
			}
		}
		// Reached when there is no InputType child or when its text matches none of the five known
		// types.
		return null;
	}
}
