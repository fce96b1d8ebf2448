/*
 * Reconciles a stored configuration DOM (the instance) with a shipped configuration of another
 * module version (the object), for both upgrades and restores to an older version. When the
 * versions differ, it loads a saved backup of the object's version if one exists, saves the
 * current instance, applies declared migration rules, then merges the two trees in three passes
 * that share the original_document field. The first pass removes old nodes that have no
 * counterpart and refreshes attributes of the ones kept. The second adds nodes that exist only in
 * the new tree, and the third relocates nodes marked with moveTarget. Nodes are matched by
 * attributes rather than position: configurationNode, creation and entry by name (entries first by
 * uid), inherit by object, radioButtonGroup by uid, other elements by key.
 */
package com.lanbelor.configuration.update;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.xml.reader.XmlReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one piece of mutable state, so each merge or move overwrites what the previous call left
 * in original_document.
 */
public class ConfigurationUpdate {

	/**
	 * Document of the configuration being changed; addNewNode imports copies into it, so
	 * updateMerge and move assign it before any node is added.
	 */
	private Document original_document;

	/**
	 * Passes false for ignoreVersioning; otherwise identical to the three-argument update.
	 */
	public synchronized Configuration update(Configuration configuration_instance, Configuration configuration_object) throws ConfigurationException {
		return this.update(configuration_instance, configuration_object, false);
	}

	/**
	 * Entry Point: Update, Migration or Restore
	 * @param configuration_instance
	 * @param configuration_object
	 * @return
	 * @throws ConfigurationException
	 */
	public synchronized Configuration update(Configuration configuration_instance, Configuration configuration_object, boolean ignoreVersioning) throws ConfigurationException {

		// A missing configuration on either side ends the call with the instance returned
		// unchanged, which is null when the instance itself is null.
		if (configuration_instance == null || configuration_object == null) {
			return configuration_instance;
		}

		// Equal versions mean nothing to do: no backup is read or written and the tree is
		// untouched.
		if (configuration_instance.getModuleVersion() == configuration_object.getModuleVersion()) {
			return configuration_instance;

		} else {
			// Reading the backup is best effort; any failure is printed and the object is used as
			// loaded.
			Document backup = null;
			try {
				backup = this.readBackup(configuration_object);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A backup replaces the object's XML. When restoring to version 4 from a later
			// version, for example, the file saved when the instance last left version 4 supplies
			// the values the user had then.
			if (backup != null) {
				configuration_object.setConfigurationXml(backup);
				System.out.println("\nFound "+configuration_object.getInstanceName()+" version "+configuration_object.getModuleVersion()+" backup.\n ");

			} else {
				System.out.println("\nNo "+configuration_object.getInstanceName()+" version "+configuration_object.getModuleVersion()+" backup, use jar version.\n ");
			}

			// UPDATE
			if (configuration_instance.getModuleVersion() < configuration_object.getModuleVersion()) {
				System.out.println("\n\nUpdate configuration "+configuration_instance.getInstanceName()+" version "+configuration_instance.getModuleVersion() +"\n");
				try {
					// The backup is written before the merge, while the instance still carries its
					// old version number, so the file is named after the version being left.
					this.writeBackup(configuration_instance);
					// Migration runs before the merge because it looks up elements by their old
					// keys, and the merge may remove those elements from the instance.
					this.migration(configuration_instance, configuration_object);
					// updateMerge also stamps the object's version onto the instance.
					this.updateMerge(configuration_instance, configuration_object);
					configuration_instance.setUpdated(true);

				} catch (Exception e) {
					// On failure the object is returned as a temporary configuration; the instance
					// may already be partly changed, and setUpdated is not called.
					e.printStackTrace();
					System.out.println("\nUpdate "+configuration_instance.getInstanceName()+" failed! Temporary version "+configuration_object.getModuleVersion()+"\n ");
					return configuration_object;
				}
				System.out.println("\nUpdate "+configuration_instance.getInstanceName()+" successful! New version "+configuration_object.getModuleVersion()+"\n ");

				// RESTORE
			} else if (configuration_object.getModuleVersion() < configuration_instance.getModuleVersion()) {
				// Same steps as the update branch; only the log text differs. Equal versions never
				// reach here because they returned earlier.
				System.out.println("\n\nRestore configuration "+configuration_object.getInstanceName()+" version "+configuration_object.getModuleVersion() +"\n");
				try {
					this.writeBackup(configuration_instance);
					this.migration(configuration_instance, configuration_object);
					this.updateMerge(configuration_instance, configuration_object);
					configuration_instance.setUpdated(true);

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("\nRestore "+configuration_instance.getInstanceName()+" failed! Temporary version "+configuration_object.getModuleVersion()+"\n ");
					return configuration_object;
				}
				System.out.println("\nRestore "+configuration_instance.getInstanceName()+" succesful! Backup version "+configuration_object.getModuleVersion()+"\n ");
			}
			// On success the instance is returned, now carrying the object's module version.
			return configuration_instance;

		}

	}

	/**
	 * Entry Point: MoveTo
	 * @param original
	 * @param new_config
	 */
	public Configuration move(Configuration original, Configuration new_config) {
		// Runs only the move pass, with no version check, backup or migration. Unlike update, this
		// method is not synchronized, although it writes the same original_document field.
		try {
			// addNewNode imports moved copies into this document, so it must be set before the
			// move pass.
			original_document = original.getDocument();

			// 3. Moved
			this.iterateMovedConfigurationNodes(original.getNode(), new_config.getNode());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions are only printed, so the returned configuration may hold a partly completed
		// move.
		return original;
	}

	/**
	 * Migration rules come from the new configuration's document, which is the backup when one was
	 * loaded.
	 */
	private void migration(Configuration original, Configuration new_config) {
		Document xml = new_config.getDocument();

		NodeList nl = xml.getElementsByTagName("migration");
		// Exactly one migration element is required; zero or several mean no rule is applied.
		if (nl == null || nl.getLength() != 1) {
			return;
		}
		System.out.println("Try to migrate data");
		Node migration = nl.item(0);
		// Each element child is one rule, and its tag names the kind of element to migrate.
		for (Node child = migration.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				this.migrate((Element)child, original, new_config);
			}
		}
	}

	/**
	 * Copies a user value from an element of the old tree onto an element of the new tree, so the
	 * merge that follows carries it over. For a rule such as checkBox oldEntryUid="A" oldKey="k1"
	 * newEntryUid="B" newKey="k2", the checkBox keyed k1 in entry uid A of the original supplies
	 * value and value2 to the checkBox keyed k2 in entry uid B of the new tree.
	 */
	private void migrate(Element e, Configuration original, Configuration new_config) {
		String type = e.getNodeName();
		// getAttribute returns an empty string for a missing attribute, so an incomplete rule
		// searches for an empty identifier and normally stops at one of the not-found checks.
		String oldEntryUid = e.getAttribute("oldEntryUid");
		String oldKey = e.getAttribute("oldKey");
		String newEntryUid = e.getAttribute("newEntryUid");
		String newKey = e.getAttribute("newKey");

		// Entries are searched anywhere below the document element, and the first match in
		// document order wins.
		Node nOld = this.findNode(original.getDocument().getDocumentElement(), "entry", "uid", oldEntryUid);
		if (nOld == null) {
			System.out.println("Entry "+oldEntryUid+" not found in old configuration, no migration");
			return;
		}
		Node nNew = this.findNode(new_config.getDocument().getDocumentElement(), "entry", "uid", newEntryUid);
		if (nNew == null) {
			System.out.println("Entry "+newEntryUid+" not found in new configuration, no migration");
			return;
		}
		// The element is searched only inside the matched entry.
		Element oldElement = (Element)this.findNode(nOld, type, "key", oldKey);
		if (oldElement == null) {
			System.out.println("Element "+oldKey+" not found in old configuration, no migration");
			return;
		}
		Element newElement = (Element)this.findNode(nNew, type, "key", newKey);
		if (newElement == null) {
			System.out.println("Entry "+newKey+" not found in new configuration, no migration");
			return;
		}
		// findNode returns a radioButtonGroup whose uid equals the searched value whatever tag was
		// requested, so the tag is checked again before copying.
		if (!oldElement.getNodeName().equals(type)) {
			System.out.println("Entry "+oldKey+" is not a "+type+", no migration");
			return;
		}
		if (!newElement.getNodeName().equals(type)) {
			System.out.println("Entry "+newKey+" is not a "+type+", no migration");
			return;
		}

		System.out.println("Migrate "+type+" "+oldKey+" "+oldElement.getAttribute("value"));
		// change copies from its third argument into its second, so the new element receives the
		// old values, and only when both already carry the attribute.
		this.change("value", newElement, oldElement);
		this.change("value2", newElement, oldElement);

		// File elements also keep their data in a base64 child; without one in the old element the
		// value copy above still stands, but no data is migrated.
		if (type.equals("file")) {
			NodeList oldBase64 = oldElement.getElementsByTagName("base64");
			NodeList newBase64 = newElement.getElementsByTagName("base64");
			if (oldBase64 == null || oldBase64.getLength() == 0) {
				System.out.println("Entry file has no base64 encoded file data, no migration");
				return;
			}
			this.change("value", newElement, oldElement);
			// When the new element has no base64 child, a deep copy of the old one is imported
			// into the new document; otherwise only the value attribute of the first base64 child
			// is copied.
			if (newBase64 == null || newBase64.getLength() == 0) {
				newElement.appendChild(newElement.getOwnerDocument().importNode(oldBase64.item(0), true));
			} else {
				this.change("value",  newBase64.item(0), oldBase64.item(0));
			}
		}
	}

	/**
	 * Runs the three merge passes over the original tree against the new tree's root, in a fixed
	 * order.
	 */
	private void updateMerge(Configuration original, Configuration new_config) throws ConfigurationException {
		// The version is changed first so the merged document carries the new version.
		original.changeModuleVersion(new_config.getModuleVersion());

		// Removal runs first against the untouched original. The move pass runs last because
		// moveTarget nodes are skipped when new nodes are added, and a move target may be a node
		// added by the second pass.
		this.original_document = original.getDocument();

		// 1. Search for old nodes
		this.iterateOldConfigurationNodes(original.getNode(), new_config.getNode());

		// 2. Search for new nodes
		this.iterateNewConfigurationNodes(original.getNode(), new_config.getNode());

		// 3. Moved
		this.iterateMovedConfigurationNodes(original.getNode(), new_config.getNode());

	}

	/**
	 *  Recursive search of new configuration nodes
	 * @param old_node
	 * @param new_node
	 */
	private void iterateNewConfigurationNodes(Node old_node, Node new_node) {
		// Walks every element of the new tree, looking each configurationNode and inherit up in
		// the old tree and adding the ones it cannot find.
		for (Node child = new_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {

				if (child.getNodeName().equals("configurationNode")) {
					// findConfigurationNode searches the whole subtree of old_node and also checks
					// parent and grandparent identity.
					Node configurationNode = this.findConfigurationNode(old_node, child);
					if (configurationNode == null) {
						// A node carrying moveTarget is placed by the move pass, not added here.
						if (child.getAttributes().getNamedItem("moveTarget") != null) {
							// Ignore destination of move node
							continue;
						} else if (child.getParentNode().getNodeName().equals("configuration")) {
							// A top-level node is appended directly to old_node, which at that
							// depth is the original root.
							System.out.println("-> ADD "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" TO "+child.getParentNode().getNodeName());
							old_node.appendChild(old_node.getOwnerDocument().importNode(child, true));
						} else if (child.getParentNode().getNodeName().equals("inherit")) {
							System.out.println("-> ADD "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" TO PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("object"));
							// A node whose parent is an inherit is appended to old_node, which is
							// the matching old inherit when reached through the recursion below.
							old_node.appendChild(old_node.getOwnerDocument().importNode(child, true));
						} else {
							System.out.println("-> ADD "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" TO PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
							// Deeper nodes go under the old configurationNode that matches their
							// parent.
							this.addConfigurationNode(old_node, child);
						}
					} else {
						// An existing node gets new creation templates and new entries; entries
						// inside creation elements are excluded so they are not mistaken for
						// ordinary entries.
						this.iterateNewCreation(configurationNode, child);
						this.iterateNewEntrys(configurationNode, child, "creation");
					}
				} else if (child.getNodeName().equals("inherit")) {
					// An inherit is matched by its object attribute and parent, and is added when
					// missing.
					Node configurationNode = this.findConfigurationNode(old_node, child);
					if (configurationNode == null) {
						System.out.println("-> ADD "+child.getNodeName()+" "+child.getAttributes().getNamedItem("object")+" TO PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
						this.addConfigurationNode(old_node, child);
					} else if (child.getAttributes().getNamedItem("instance") == null && child.getAttributes().getNamedItem("actor") == null) {
						// The inherit's own children are merged only when it has neither an
						// instance nor an actor attribute.
						this.iterateNewConfigurationNodes(configurationNode, child);
					}
				}
				// Every element child is walked again against the same old_node, so nested
				// configurationNodes are also looked up from this level.
				this.iterateNewConfigurationNodes(old_node, child);
			}
		}
	}

	/**
	 * Recursive search of new creation nodes
	 * @param old_configurationNode
	 * @param new_configurationNode
	 */
	private void iterateNewCreation(Node old_configurationNode, Node new_configurationNode) {
		// Merges the creation templates of one configurationNode. Each creation must contain an
		// entry with a name attribute, which is read as the template entry name.
		for (Node child = new_configurationNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("creation")) {

				// Creations are matched by name within the old configurationNode's subtree.
				Node entry = this.findNode(old_configurationNode, "creation", "name", child.getAttributes().getNamedItem("name").getNodeValue());
				if (entry == null) {
					System.out.println("---> ADD "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" TO PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
					// The search starts at the old node's parent so that the old configurationNode
					// itself can be found as a child and receive the creation.
					this.addEntryNode(old_configurationNode.getParentNode(), "creation", child.getParentNode(), child);

					// Entries that users already created from this template take the template's
					// new elements.
					String creation_entry_name = ((Element)child).getElementsByTagName("entry").item(0).getAttributes().getNamedItem("name").getNodeValue();
					this.iterateNewCreatedEntrys(old_configurationNode, child, creation_entry_name, false);

				} else {
					// For an existing creation, its template entries are merged.
					this.iterateNewEntrys(entry, child, null);

					String creation_entry_name = ((Element)entry).getElementsByTagName("entry").item(0).getAttributes().getNamedItem("name").getNodeValue();
					// Passes the entry name read from the old creation, so entries created under
					// that name get the new elements.
					this.iterateNewCreatedEntrys(old_configurationNode, child, creation_entry_name, true);
				}
			}
		}
	}

	/**
	 * Recursive search of new entry nodes
	 * @param old_configurationNode
	 * @param new_configurationNode
	 * @param exclude_node
	 */
	private void iterateNewEntrys(Node old_configurationNode, Node new_configurationNode, String exclude_node) {
		// Merges the entries of one configurationNode. exclude_node names a tag that findNode
		// neither matches nor descends into.
		for (Node child = new_configurationNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("entry")) {
				// Entries are matched by name; a missing name attribute on the new entry ends in a
				// NullPointerException.
				Node entry = this.findNode(old_configurationNode, "entry", "name", child.getAttributes().getNamedItem("name").getNodeValue(), exclude_node);
				if (entry == null) {
					System.out.println("---> ADD "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" TO PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
					// A missing entry is placed under the old configurationNode with the same name
					// as the new entry's parent.
					this.addEntryNode(old_configurationNode.getParentNode(), "entry", child.getParentNode(), child);
				} else {
					// An existing entry takes the removeable flag and any elements it lacks.
					this.changeRemoveable(entry, child);
					this.iterateNewElements(entry, child);
				}
			}
		}
	}

	/**
	 * Recursive search of new creation nodes
	 * @param old_configurationNode
	 * @param new_creation_entry
	 * @param creation_entry_name
	 * @param check_for_creation_flag
	 */
	private void iterateNewCreatedEntrys(Node old_configurationNode, Node new_creation_entry, String creation_entry_name, boolean check_for_creation_flag) {
		// Walks the old tree, descending through nested configurationNodes, and gives each entry
		// whose name matches an entry of the new creation the elements it lacks.
		for (Node child = old_configurationNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("configurationNode")) {
					// Nested configurationNodes are searched with the same creation.
					this.iterateNewCreatedEntrys(child, new_creation_entry, creation_entry_name, check_for_creation_flag);
				}
				if (child.getNodeName().equals("entry")) {
					// Only entries carrying a name attribute can be processed here; the name is
					// read without a null check.
					Node entry = this.findNode(new_creation_entry, "entry", "name", child.getAttributes().getNamedItem("name").getNodeValue());
					if (entry != null) {
						this.iterateNewElements(child, entry);
					}
				}
			}
		}
	}

	/**
	 * Check which elements are new inside a entry
	 * @param old_entry
	 * @param new_entry
	 */
	private void iterateNewElements(Node old_entry, Node new_entry) {
		// Adds elements that exist only in the new entry, after syncing the entry's removeable
		// flag.
		this.changeRemoveable(old_entry, new_entry);

		for (Node child = new_entry.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Dividers have no identifier and are never matched.
			if (child.getNodeType() == Node.ELEMENT_NODE && !child.getNodeName().equals("divider")) {

				String identifier = null;
				// A radioButtonGroup is identified by uid, every other element by key; the chosen
				// attribute must be present.
				if (child.getNodeName().equals("radioButtonGroup")) {
					identifier = "uid";
				} else {
					identifier = "key";
				}

				// The match may be nested anywhere below the old entry, including inside a
				// radioButtonGroup.
				Node element = this.findNode(old_entry, null, identifier, child.getAttributes().getNamedItem(identifier).getNodeValue());
				if (element == null) {
					System.out.println("-----> ADD "+child.getNodeName()+" "+child.getAttributes().getNamedItem(identifier)+" TO PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
					// Position -1 makes addNewNode anchor the element next to the sibling that
					// follows it in the new entry.
					this.addNewNode(old_entry, child, -1);

				} else if (child.getNodeName().equals("radioButtonGroup")) {
					// Buttons inside an existing group are merged the same way.
					this.iterateNewElements(element, child);
				}

			}
		}
	}

	/**
	 * removeable is absent by default and is stored only when set to true.
	 */
	private void changeRemoveable(Node old_entry, Node new_entry) {
		this.changeNodeBooleanAttribute("removeable", "false", "true", old_entry, new_entry);
	}

	/**
	 * enabled defaults to true, so only an explicit false is stored.
	 */
	private void changeEnabled(Node old_element, Node new_element) {
		this.changeNodeBooleanAttribute("enabled", "true", "false", old_element, new_element);
	}

	/**
	 * editable follows the same rule as enabled.
	 */
	private void changeEditable(Node old_element, Node new_element) {
		this.changeNodeBooleanAttribute("editable", "true", "false", old_element, new_element);
	}

	/**
	 * Makes the old node's flag follow the new node's flag, storing it only when it differs from
	 * the default. With removeable (default false, settable true): new has removeable="true" and
	 * old lacks it, so old gets it; new lacks it, so any copy on old is removed; a value that is
	 * neither default nor settable changes nothing.
	 */
	private void changeNodeBooleanAttribute(String attribute, String default_value, String setable_value, Node old_node, Node new_node) {
		// A missing attribute on the new node counts as the default value.
		String flag = default_value;
		Node removeable = new_node.getAttributes().getNamedItem(attribute);
		if (removeable != null) {
			flag = removeable.getNodeValue();
		}
		if (old_node.getAttributes().getNamedItem(attribute) == null && flag.equals(setable_value)) {
			this.createNodeAttribute(old_node, attribute, flag);

		} else if (old_node.getAttributes().getNamedItem(attribute) != null && flag.equals(default_value)) {
			// The default is represented by the attribute's absence.
			old_node.getAttributes().removeNamedItem(attribute);

		} else if (old_node.getAttributes().getNamedItem(attribute) != null && flag.equals(setable_value)) {
			// The value is rewritten when present on both nodes.
			old_node.getAttributes().getNamedItem(attribute).setNodeValue(flag);
		}
	}

	/**
	 * Recursive search of old configuration nodes
	 * @param old_node
	 * @param new_node
	 */
	private void iterateOldConfigurationNodes(Node old_node, Node new_node) {
		// Removals are collected and applied after the loop, because detaching a child while
		// walking siblings would lose getNextSibling.
		List<Node> to_remove = new ArrayList<Node>();
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {

				if (child.getNodeName().equals("configurationNode")) {
					Node configurationNode = this.findConfigurationNode(new_node, child);
					// Nodes created by the user (isCreated="true") and moved copies (a moved
					// attribute) are kept even without a counterpart.
					boolean created_node = this.isCreated(child);
					boolean is_moved = this.isMoved(child);

					// The continue for moved nodes also skips the recursive walk below, so their
					// subtree is left untouched.
					if (configurationNode == null && !created_node && !is_moved) {
						to_remove.add(child);
					} else if (is_moved) {
						// Ignore moved nodes
						continue;
					} else {
						// Search for update elements (attributes like description and link)
						this.updateAttributes("description", child, configurationNode, true);
						// configurationNode is null for a user-created node without a counterpart;
						// the methods called next do nothing in that case.
						this.iterateOldCreation(child, configurationNode);
						this.iterateOldEntrys(child, configurationNode);
					}
				} else if (child.getNodeName().equals("entry")) {
					// Entries created by the user, and template entries sitting directly in a
					// creation, are handled elsewhere.
					if ( ((Element)child).getAttribute("isCreated").equals("true") || (child.getParentNode() != null && child.getParentNode().getNodeName().equals("creation")) ) {
						continue;
					}

					// Entries are matched first by uid, which every old entry must carry. For a
					// renamed entry, old uid=7 name="Mail" against new uid=7 name="Email", the
					// name lookup below finds nothing, so the old entry is removed and the new
					// pass adds "Email".
					Node entry = this.findNode(new_node, "entry", "uid", child.getAttributes().getNamedItem("uid").getNodeValue(), null);
					if (entry == null) {
						to_remove.add(child);
					} else if ( ((Element)child).getAttribute("name").equals(((Element)entry).getAttribute("name"))) {
						// Same uid and name are kept only when both entries sit under the same
						// parent.
						if (!this.hasSameParent(child.getParentNode(), entry.getParentNode())) {
							to_remove.add(child);
						}
					} else {
						// When the uid matches but the name differs, a second lookup by name
						// decides.
						entry = this.findNode(new_node, "entry", "name", child.getAttributes().getNamedItem("name").getNodeValue(), null);
						if (entry == null) {
							to_remove.add(child);
						} else if (!this.hasSameParent(child.getParentNode(), entry.getParentNode())) {
							to_remove.add(child);
						}
					}
				} else if (child.getNodeName().equals("inherit")) {
					// An inherit without a counterpart is removed.
					Node configurationNode = this.findConfigurationNode(new_node, child);
					if (configurationNode == null) {
						to_remove.add(child);
					} else if (child.getAttributes().getNamedItem("instance") == null && child.getAttributes().getNamedItem("actor") == null) {
						// The inherit's children are compared only when it has neither an instance
						// nor an actor attribute.
						this.iterateOldConfigurationNodes(child, configurationNode);
					}
				}
				// Every element child, including one queued for removal, is walked against the
				// same new_node.
				this.iterateOldConfigurationNodes(child, new_node);
			}
		}

		// Clean up
		for (int i=0; i<to_remove.size(); i++) {
			// The parent is still attached here, which the log lines rely on.
			Node child = to_remove.get(i);
			if (child.getParentNode().getNodeName().equals("configuration")) {
				System.out.println("<- REMOVE "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" FROM "+child.getParentNode().getNodeName());
			} else if (child.getNodeName().equals("inherit")) {
				System.out.println("<- REMOVE "+child.getNodeName()+" "+child.getAttributes().getNamedItem("object")+" FROM PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
			} else {
				System.out.println("<- REMOVE "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" FROM PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
			}
			// Detaches the node with its whole subtree.
			child.getParentNode().removeChild(child);
		}
	}

	/**
	 * Recursive search of old creation nodes
	 * @param old_configurationNode
	 * @param new_configurationNode
	 */
	private void iterateOldCreation(Node old_configurationNode, Node new_configurationNode) {
		// Compares the creation templates of one old configurationNode with those of its
		// counterpart.
		List<Node> to_remove = new ArrayList<Node>();
		for (Node child = old_configurationNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("creation")) {
				// Null when the old configurationNode is user-created and has no counterpart.
				if (new_configurationNode != null) {
					// Creations are matched by name in the counterpart's subtree.
					Node creation = this.findNode(new_configurationNode, "creation", "name", child.getAttributes().getNamedItem("name").getNodeValue());
					if (creation == null) {
						to_remove.add(child);
					} else {
						// The description is overwritten from the new creation, or removed when
						// the new one has none.
						this.updateAttributes("description", child, creation, true);

						// The new creation must contain an entry with a name; that name identifies
						// entries built from the template.
						String creation_entry_name = ((Element)creation).getElementsByTagName("entry").item(0).getAttributes().getNamedItem("name").getNodeValue();
						// Refreshes the elements of entries the user created from this template,
						// searching the old configurationNode, not the creation.
						this.iterateOldCreatedEntrys(old_configurationNode, creation, creation_entry_name);

						// Then refreshes the template entries inside the creation itself.
						this.iterateOldCreationEntrys(child, creation);
					}
				}
			}
		}

		// Clean up
		for (int i=0; i<to_remove.size(); i++) {
			Node child = to_remove.get(i);
			System.out.println("<--- REMOVE "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" FROM PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
			child.getParentNode().removeChild(child);
		}
	}

	/**
	 * Recursive search of old creation entry nodes
	 * @param old_configurationNode
	 * @param new_configurationNode
	 */
	private void iterateOldCreationEntrys(Node old_configurationNode, Node new_configurationNode) {
		// Removes template entries that the new creation no longer has, unless they were created
		// by the user.
		List<Node> to_remove = new ArrayList<Node>();
		for (Node child = old_configurationNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("entry")) {
				// Template entries are matched by name.
				Node entry = this.findNode(new_configurationNode, "entry", "name", child.getAttributes().getNamedItem("name").getNodeValue());

				if (entry == null && !this.isCreated(child)) {
					to_remove.add(child);
				} else {
					// Also reached for a user-created entry with no match; iterateOldElements
					// returns at once for a null counterpart.
					this.iterateOldElements(child, entry, true);
				}

			}
		}

		// Clean up
		for (int i=0; i<to_remove.size(); i++) {
			Node child = to_remove.get(i);
			System.out.println("<--- REMOVE "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" FROM PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
			child.getParentNode().removeChild(child);
		}
	}

	/**
	 * Recursive search of old entry nodes
	 * @param old_configurationNode
	 * @param new_configurationNode
	 */
	private void iterateOldEntrys(Node old_configurationNode, Node new_configurationNode) {
		// Compares ordinary entries of one old configurationNode with those of its counterpart.
		List<Node> to_remove = new ArrayList<Node>();
		for (Node child = old_configurationNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("entry")) {
				// Null when the old configurationNode has no counterpart, which leaves its entries
				// untouched.
				if (new_configurationNode != null) {
					Node entry = this.findNode(new_configurationNode, "entry", "name", child.getAttributes().getNamedItem("name").getNodeValue());

					boolean created_node = this.isCreated(child);

					// User-created entries are neither removed nor refreshed here.
					if (entry == null && !created_node) {
						to_remove.add(child);
					} else if (!created_node) {
						// Description and link follow the new entry, including removal when it has
						// none.
						this.updateAttributes("description", child, entry, true);
						this.updateAttributes("link", child, entry, true);
						// false is passed for update_value; values are refreshed according to each
						// new element's own update attribute.
						this.iterateOldElements(child, entry, false);
					}

				}
			}
		}

		// Clean up
		for (int i=0; i<to_remove.size(); i++) {
			Node child = to_remove.get(i);
			System.out.println("<--- REMOVE "+child.getNodeName()+" "+child.getAttributes().getNamedItem("name")+" FROM PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
			child.getParentNode().removeChild(child);
		}
	}

	/**
	 * Recursive search of old creation nodes
	 * @param old_configurationNode
	 * @param new_creation
	 * @param creation_entry_name
	 */
	private void iterateOldCreatedEntrys(Node old_configurationNode, Node new_creation, String creation_entry_name) {
		// Refreshes, without removing anything, the elements of old entries that were built from a
		// creation template.
		for (Node child = old_configurationNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("entry")) {
				Node entry = this.findNode(new_creation, "entry", "name", child.getAttributes().getNamedItem("name").getNodeValue());

				// An entry counts as built from the template when it is flagged isCreated or
				// carries the template entry's name.
				if (entry == null || (!this.isCreated(creation_entry_name, child)) ) {
					continue;
				} else {
					// The new template entry supplies the element definitions.
					this.iterateOldElements(child, entry, false);
				}
			}
		}
	}

	/**
	 * True when the node is flagged isCreated, or when its name equals the template entry name.
	 * With a template entry named "Account", an old entry named "Account" counts.
	 */
	private boolean isCreated(String creation_entry_name, Node child) {
		boolean created_node = false;
		if (this.isCreated(child)) {
			created_node = true;
		} else if (child.getAttributes().getNamedItem("name") != null && child.getAttributes().getNamedItem("name").getNodeValue().equals(creation_entry_name)) {
			// Nodes without a name attribute can only qualify through the flag.
			created_node = true;
		}
		return created_node;
	}

	/**
	 * Reads the isCreated attribute; a missing attribute means false.
	 */
	private boolean isCreated(Node child) {
		boolean is_created = false;
		Node isCreated = child.getAttributes().getNamedItem("isCreated");
		if (isCreated != null) {
			// Boolean parsing yields true only for "true", ignoring case; any other text is false.
			is_created = new Boolean(isCreated.getNodeValue()).booleanValue();
		}
		return is_created;
	}

	/**
	 * Presence of the moved attribute is enough, whatever its value; the move pass sets it to an
	 * empty string.
	 */
	private boolean isMoved(Node child) {
		boolean is_moved = false;
		Node isMoved = child.getAttributes().getNamedItem("moved");
		if (isMoved != null) {
			// An empty value still marks the node as moved.
			is_moved = true;
		}
		return is_moved;
	}

	/**
	 * Recursize search of old elements
	 * @param old_entry
	 * @param new_entry
	 * @param update_value
	 */
	private void iterateOldElements(Node old_entry, Node new_entry, boolean update_value) {
		// A null counterpart leaves the entry unchanged; iterateOldCreationEntrys can pass null.
		if (new_entry == null) {
			return;
		}
		String identifier = null;
		// Removals are deferred until after the walk, for the same reason as in the other passes.
		List<Node> to_remove = new ArrayList<Node>();
		for (Node child = old_entry.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && !child.getNodeName().equals("divider")) {

				if (child.getNodeName().equals("radioButtonGroup")) {
					identifier = "uid";
				} else {
					identifier = "key";
				}

				// The identifier attribute must be present on every non-divider element of the old
				// entry.
				Node element = this.findNode(new_entry, null, identifier, child.getAttributes().getNamedItem(identifier).getNodeValue());
				// An element whose identifier is absent from the new entry is dropped.
				if (element == null) {
					System.out.println("<----- REMOVE "+child.getNodeName()+" "+child.getAttributes().getNamedItem(identifier)+" FROM PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));
					to_remove.add(child);

				} else if (child.getNodeName().equals("radioButtonGroup")) {
					// Groups are compared recursively so individual buttons are refreshed or
					// removed.
					this.iterateOldElements(child, element, update_value);

				} else if (!child.getNodeName().equals(element.getNodeName())) {
					// Same identifier but a different tag means the element changed kind. An old
					// textField key="port" with a new comboBox key="port" gets the comboBox, with
					// its new defaults, in place of the textField, and the old value is not kept.
					System.out.println("-----> ADD "+element.getNodeName()+" "+element.getAttributes().getNamedItem(identifier)+" TO PARENT "+element.getParentNode().getNodeName()+" "+element.getParentNode().getAttributes().getNamedItem("name"));
					System.out.println("<----- REMOVE "+child.getNodeName()+" "+child.getAttributes().getNamedItem(identifier)+" FROM PARENT "+child.getParentNode().getNodeName()+" "+child.getParentNode().getAttributes().getNamedItem("name"));

					// Removal is deferred while the replacement is added now.
					to_remove.add(child);
					// The replacement is anchored next to its following sibling in the new entry.
					this.addNewNode(old_entry, element, -1);

				} else {

					// enabled and editable follow the new definition.
					this.changeEnabled(child, element);

					this.changeEditable(child, element);

					this.updateAttributes("description", child, element, true);
					// getAttribute returns an empty string when update is absent, which leads to
					// the else branch.
					String update = ((Element)element).getAttribute("update");
					// With update="true" the shipped value overwrites the user's value.
					if (update !=null && update.equalsIgnoreCase("true")) {
						this.updateAttributes("value", child, element, true);
						this.updateAttributes("value2", child, element, true);

					} else {
						// Otherwise the value is filled only when the old one is empty. For
						// example, old value="" with new value="8080" becomes 8080, while old
						// value="9090" stays.
						this.updateAttributes("value", child, element, false);
						this.updateAttributes("value2", child, element, false);
					}

					this.updateAttributes("activationActionKey", child, element, true);

					// The lower-case and camel-case attribute names are synced separately, so
					// whichever spelling an element uses follows the new definition.
					this.updateAttributes("values", child, element, true);
					this.updateAttributes("valuepath", child, element, true);
					this.updateAttributes("valueclass", child, element, true);
					this.updateAttributes("classparameter", child, element, true);

					this.updateAttributes("valuePath", child, element, true);
					this.updateAttributes("valueClass", child, element, true);
					this.updateAttributes("classParameter", child, element, true);

					this.updateAttributes("action", child, element, true);

					// Relation children of a check box are synced. getElementsByTagName searches
					// all descendants, not just direct children.
					if (child.getNodeName().equals("checkBox")) {
						NodeList oldRelation = ((Element)child).getElementsByTagName("relation");
						NodeList newRelation = ((Element)element).getElementsByTagName("relation");

						// When only the new check box has relations, each is added.
						if (oldRelation.getLength() == 0 && newRelation.getLength() != 0) {
							int length = newRelation.getLength();
							for (int i=0; i<length; i++) {
								this.addNewNode(child, newRelation.item(i), -1);
							}
						} else if (oldRelation.getLength() != 0 && newRelation.getLength() == 0) {
							int length = oldRelation.getLength();
							// The list is live, so removing in reverse keeps indices valid while
							// items leave the tree.
							for (int i=length-1; i>=0; i--) {
								oldRelation.item(i).getParentNode().removeChild(oldRelation.item(i));
							}
						} else if (oldRelation.getLength() != 0 && newRelation.getLength() != 0) {
							// When both have relations, only the first relation's from and key are
							// synced.
							this.updateAttributes("from", oldRelation.item(0), newRelation.item(0), true);
							this.updateAttributes("key", oldRelation.item(0), newRelation.item(0), true);
						}
					}

				}
			}
		}

		// Clean up
		for (int i=0; i<to_remove.size(); i++) {
			// Detaches each queued element with its subtree.
			Node child = to_remove.get(i);
			child.getParentNode().removeChild(child);
		}
	}

	/**
	 * Update or remove attributes if value is different
	 * @param attribute
	 * @param child
	 * @param element
	 * @param doChange
	 */
	private void updateAttributes(String attribute, Node child, Node element, boolean doChange) {
		// Copies one attribute from element into child. Once remove and create have run, child has
		// the attribute exactly when element has it.
		if (child != null && element != null) {
			// doChange overwrites any existing value; without it, a value is copied only into an
			// empty one.
			if (doChange) {
				this.change(attribute, child, element);

			} else { // update only if the current value is empty
				// Both nodes must already carry the attribute for the fill-in to apply.
				Node n1 = child.getAttributes().getNamedItem(attribute);
				Node n2 = element.getAttributes().getNamedItem(attribute);

				// Only an empty old value is filled; for example, "" becomes the new "8080".
				if (n1 != null && n2 != null && n1.getNodeValue().length() == 0) {
					child.getAttributes().getNamedItem(attribute).setNodeValue(n2.getNodeValue());
				}
			}
			// Afterwards a stale attribute is dropped and a missing one added with the new value.
			this.remove(attribute, child, element);
			this.create(attribute, child, element);
		}
	}

	/**
	 * Overwrites child's value with element's value, but only when both carry the attribute;
	 * nothing is added or removed.
	 */
	private void change(String attribute, Node child, Node element) {
		if (child.getAttributes().getNamedItem(attribute) != null && element.getAttributes().getNamedItem(attribute) != null) {
			child.getAttributes().getNamedItem(attribute).setNodeValue(element.getAttributes().getNamedItem(attribute).getNodeValue());
		}
	}

	/**
	 * Drops the attribute from child when element does not have it.
	 */
	private void remove(String attribute, Node child, Node element) {
		if (child.getAttributes().getNamedItem(attribute) != null && element.getAttributes().getNamedItem(attribute) == null) {
			child.getAttributes().removeNamedItem(attribute);
		}
	}

	/**
	 * Adds the attribute to child with element's value when only element has it.
	 */
	private void create(String attribute, Node child, Node element) {
		if (child.getAttributes().getNamedItem(attribute) == null && element.getAttributes().getNamedItem(attribute) != null) {
			this.createNodeAttribute(child, attribute, element.getAttributes().getNamedItem(attribute).getNodeValue());
		}
	}

	/**
	 * Search congiuration node with given name
	 * @param search_node
	 * @param source_node
	 * @return
	 */
	private Node findConfigurationNode(Node search_node, Node source_node) {
		// Depth-first search below search_node for the counterpart of source_node, which may live
		// in the other tree. The first match in document order is returned.
		Node configurationNode = null;
		for (Node child = search_node.getFirstChild(); child != null; child = child.getNextSibling()) {

			if (child.getNodeType() == Node.ELEMENT_NODE) {

				// A configurationNode matches on name plus the identity of its parent and
				// grandparent, since the same name can appear under different groups.
				if (child.getNodeName().equals("configurationNode")) {
					if ( ((Element)child).getAttribute("name").equals(((Element)source_node).getAttribute("name")) ) {
						// A matching name on a moved node ends the whole search with null, not
						// just this branch.
						if (child.getAttributes().getNamedItem("moved") != null) {
							return null; // don't search for a moved node
						}
						// hasSameParent compares only one level, hence the second check on the
						// grandparents.
						if (this.hasSameParent(child.getParentNode(), source_node.getParentNode()) && this.hasSameParent(child.getParentNode().getParentNode(), source_node.getParentNode().getParentNode())) {
							return child;
						}
					}

				} else if (child.getNodeName().equals("inherit")) {
					// An inherit matches on its object attribute.
					if ( ((Element)child).getAttribute("object").equals(((Element)source_node).getAttribute("object")) ) {
						// Two top-level inherits match without further checks.
						if ( child.getParentNode().getNodeName().equals("configuration") && source_node.getParentNode().getNodeName().equals("configuration") ) {
							return child;
						} else {
							Node child_parent_node = null;
							Node source_parent_node = null;
							// Otherwise the parents are compared by name when the found inherit
							// sits in a configurationNode, or by object when it sits in an
							// inherit.
							if (child.getParentNode().getNodeName().equals("configurationNode")) {
								child_parent_node = child.getParentNode().getAttributes().getNamedItem("name");
								source_parent_node = source_node.getParentNode().getAttributes().getNamedItem("name");
							} else if (child.getParentNode().getNodeName().equals("inherit")) {
								child_parent_node = child.getParentNode().getAttributes().getNamedItem("object");
								source_parent_node = source_node.getParentNode().getAttributes().getNamedItem("object");
							}

							if (child_parent_node != null && source_parent_node != null) {
								if (child_parent_node.getNodeValue().equals(source_parent_node.getNodeValue())) {
									// Besides finding the node, this copies instance, actor and
									// type from source_node into the found node, in whichever tree
									// that node lives.
									this.updateAttributes("instance", child, source_node, true);
									this.updateAttributes("actor", child, source_node, true);
									this.updateAttributes("type", child, source_node, true);

									return child;
								}
							}
						}
					}
				}
				// Non-matching elements are searched recursively, including configurationNodes
				// whose name matched but whose parents did not.
				configurationNode = this.findConfigurationNode(child, source_node);
				if (configurationNode != null) {
					return configurationNode;
				}
			}
		}
		return configurationNode;
	}

	/**
	 * Searches without excluding any tag.
	 */
	private Node findNode(Node search_node, String node_name, String identifier, String value) {
		return this.findNode(search_node, node_name, identifier, value, null);
	}

	/**
	 * Search node with node name and identifier
	 * @param search_node
	 * @param node_name
	 * @param identifier
	 * @param value
	 * @param exclude_node
	 * @return
	 */
	private Node findNode(Node search_node, String node_name, String identifier, String value, String exclude_node) {
		// Depth-first search for the first element below search_node whose identifier attribute
		// equals value, optionally restricted to tag node_name. Tags named by exclude_node are
		// neither matched nor descended into.
		Node node = null;
		for (Node child = search_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text and other non-element nodes are skipped.
			if (child.getNodeType() == Node.ELEMENT_NODE && (exclude_node == null || !child.getNodeName().equals(exclude_node))) {

				// A radioButtonGroup is matched by uid before the ordinary check, regardless of
				// node_name and identifier, and must carry a uid.
				if (child.getNodeName().equals("radioButtonGroup")) {
					if (child.getAttributes().getNamedItem("uid").getNodeValue().equals(value)) {
						return child;
					} else {
						node = this.findNode(child, node_name, identifier, value, exclude_node);
						if (node != null) {
							return node;
						}
					}
				}

				// Elements without the identifier attribute cannot match but are still searched
				// below.
				if (child.getAttributes().getNamedItem(identifier) != null) {
					if (node_name == null) {
						if (child.getAttributes().getNamedItem(identifier).getNodeValue().equals(value)) {
							return child;
						}
					} else {
						if (child.getNodeName().equals(node_name)) {
							if (child.getAttributes().getNamedItem(identifier).getNodeValue().equals(value)) {
								return child;
							}
						}
					}
				}
				// Children are searched before later siblings.
				node = this.findNode(child, node_name, identifier, value, exclude_node);
				if (node != null) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Add a new configuration node
	 * @param oldNode
	 * @param newNode
	 */
	private void addConfigurationNode(Node oldNode, Node newNode) {
		// Inserts newNode under each old node that stands for newNode's parent, searching the
		// whole subtree of oldNode. The scan continues after an insert, so every matching place
		// receives a copy.
		for (Node child = oldNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("configurationNode")) {
					// A configurationNode stands for the parent when its name equals the parent's
					// name.
					if ( ((Element)child).getAttribute("name").equals(((Element)newNode.getParentNode()).getAttribute("name")) ) {
						// Its own parent must also match newNode's grandparent; otherwise the
						// search continues below it.
						if (this.hasSameParent(child.getParentNode(), newNode.getParentNode().getParentNode())) {
							this.addNewNode(child, newNode, -1);
						} else {
							this.addConfigurationNode(child, newNode);
						}
					} else {
						this.addConfigurationNode(child, newNode);
					}
				} else if (child.getNodeName().equals("inherit")) {
					// An inherit stands for the parent when its object equals the parent's name
					// attribute; it must carry an object attribute.
					if ( child.getAttributes().getNamedItem("object").getNodeValue().equals(((Element)newNode.getParentNode()).getAttribute("name")) ) {
						this.addNewNode(child, newNode, -1);
					} else {
						this.addConfigurationNode(child, newNode);
					}
				} else {
					this.addConfigurationNode(child, newNode);
				}
			}
		}
	}

	/**
	 * Compare parent nodes to avoid using deep comparison
	 * @param target
	 * @param source
	 * @return
	 */
	private boolean hasSameParent(Node target, Node source) {
		// Compares two nodes by one identifying attribute, chosen by the target's tag. Documents
		// are first replaced by their root element.
		if (target instanceof Document) {
			target = ((Document)target).getDocumentElement();
		}
		if (source instanceof Document) {
			source = ((Document)source).getDocumentElement();
		}
		String targetIdentifier = null;
		String sourceIdentifier = null;

		// After unwrapping, a Document never reaches this test; two configuration roots are
		// matched by the next branch.
		if (target.getNodeType() == Node.DOCUMENT_NODE && source.getNodeType() == Node.DOCUMENT_NODE) {
			targetIdentifier = "";
			sourceIdentifier = "";

		} else if (target.getNodeName().equals("configuration") && source.getNodeName().equals("configuration")) {
			// Two configuration roots are treated as the same parent.
			targetIdentifier = "";
			sourceIdentifier = "";

		} else if (target.getNodeName().equals("configurationNode") || target.getNodeName().equals("creation")) {
			// The source is read with the same attribute as the target; a missing attribute reads
			// as an empty string.
			targetIdentifier  = ((Element)target).getAttribute("name");
			sourceIdentifier  = ((Element)source).getAttribute("name");

		} else if (target.getNodeName().equals("inherit")) {
			targetIdentifier  = ((Element)target).getAttribute("object");
			sourceIdentifier  = ((Element)source).getAttribute("object");

		} else if (target.getNodeName().equals("radioButtonGroup")) {
			targetIdentifier  = ((Element)target).getAttribute("uid");
			sourceIdentifier  = ((Element)source).getAttribute("uid");
		}

		// Any other tag, such as entry, leaves the identifiers null and compares as different.
		if (targetIdentifier != null && sourceIdentifier != null) {
			if (targetIdentifier.equals(sourceIdentifier)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Add a new entry node in given category
	 * @param old_node
	 * @param node_name
	 * @param source_node
	 * @param new_node
	 */
	private void addEntryNode(Node old_node, String node_name, Node source_node, Node new_node) {
		// Walks old_node's subtree for the configurationNode named like source_node, the new
		// node's parent, and inserts new_node there.
		for (Node child = old_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("configurationNode")) {
				// Every configurationNode met here must carry a name attribute.
				if (child.getAttributes().getNamedItem("name").getNodeValue().equals(source_node.getAttributes().getNamedItem("name").getNodeValue())) {

					// The parents' names separate same-named configurationNodes in different
					// groups.
					Node child_parent_node = child.getParentNode().getAttributes().getNamedItem("name");
					Node parent_parent_node = source_node.getParentNode().getAttributes().getNamedItem("name");

					// Two top-level configurationNodes need no parent comparison.
					if ( child.getParentNode().getNodeName().equals("configuration") && source_node.getParentNode().getNodeName().equals("configuration") ) {
						this.addNewNode(child, new_node, -1);
					} else if (child_parent_node == null && parent_parent_node != null || child_parent_node != null && parent_parent_node == null) {
						// When only one of the parents has a name, they cannot match and the
						// search continues below.
						this.addEntryNode(child, node_name, source_node, new_node);
					} else if (child_parent_node.getNodeValue().equals(parent_parent_node.getNodeValue())) {
						// Names of both parents agree, so this is the right place.
						this.addNewNode(child, new_node, -1);
					} else {
						this.addEntryNode(child, node_name, source_node, new_node);
					}
				} else {
					this.addEntryNode(child, node_name, source_node, new_node);
				}
			}
		}
	}

	/**
	 * Inserts a copy of new_node into target_node, keeping it next to the sibling that follows it
	 * in its own tree. position counts configurationNode children when it is not -1.
	 */
	private void addNewNode(Node target_node, Node new_node, int position) {
		// With indented XML the next sibling is usually a whitespace text node and the one after
		// it the next element. This anchoring steps two siblings at a time, so only every second
		// sibling is tried.
		Node node = new_node.getNextSibling();

		// 1. Check if last node is reached
		if (this.appendOnEnd(target_node, new_node, node)) {
			return;
		}

		// node is known to be non-null here, because appendOnEnd returned false.
		Node new_node_next = node.getNextSibling();

		// The copy is made in the original document because target_node belongs to it. In the
		// example a ws b, adding a gives node=ws and new_node_next=b, and a is inserted before the
		// old element with b's key.
		new_node = this.original_document.importNode(new_node, true);

		// 2. Check if position wants it to placed to a special position
		if (position != -1) {
			// A position beyond the number of configurationNode children falls through to sibling
			// anchoring.
			if (this.insertOnPosition(target_node, new_node, position)) {
				return;
			}
		}

		// 3. Try to insert before the matching following sibling
		if (this.insertBefore(target_node, new_node, new_node_next)) {
			// The immediately following element was found in the target.
			return;
		}

		// 4. If not, try other nodes
		while ( new_node_next != null ) {
			// Moves two siblings forward and retries until the source's sibling list runs out.
			node = new_node_next.getNextSibling();
			if (this.appendOnEnd(target_node, new_node, node)) {
				return;
			}

			// node is non-null here, because appendOnEnd returned false.
			new_node_next = node.getNextSibling();

			// Inserts before the first later source sibling that has a counterpart among
			// target_node's direct children.
			if (this.insertBefore(target_node, new_node, new_node_next)) {
				return;
			}
		}

		// 5. If nothing is defined, append it on the end
		target_node.appendChild(new_node);
	}

	/**
	 * Inserts before the position-th configurationNode child, counting from 1; position 2 places
	 * the node before the second one. Other kinds of children are not counted.
	 */
	private boolean insertOnPosition(Node target_node, Node new_node, int position) {
		// Returns false when target_node has fewer configurationNode children.
		int counter = 0;
		for (Node child = target_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("configurationNode")) {
				counter++;
				if (counter == position) {
					// Makes a further copy in the target's document before inserting it.
					new_node = child.getOwnerDocument().importNode(new_node, true);
					target_node.insertBefore(new_node, child);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Inserts new_node before the target child that has the same identifier as new_node_next.
	 */
	private boolean insertBefore(Node target_node, Node new_node, Node new_node_next) {
		// Text nodes have no attributes and never serve as anchors.
		if (new_node_next != null && new_node_next.getAttributes() != null) {
			Node ibn = null;
			// The identifier attribute depends on the tag, matching the rules used by
			// getInsertBeforeNode.
			if (new_node_next.getNodeName().equals("configurationNode") || new_node_next.getNodeName().equals("entry") || new_node_next.getNodeName().equals("creation")) {
				ibn = this.getInsertBeforeNode(target_node, new_node_next.getAttributes().getNamedItem("name").getNodeValue());

			} else if (new_node_next.getNodeName().equals("inherit")) {
				ibn = this.getInsertBeforeNode(target_node, new_node_next.getAttributes().getNamedItem("object").getNodeValue());

			} else if (new_node_next.getNodeName().equals("radioButtonGroup")) {
				ibn = this.getInsertBeforeNode(target_node, new_node_next.getAttributes().getNamedItem("uid").getNodeValue());

			} else if (!new_node_next.getNodeName().equals("divider")) {
				ibn = this.getInsertBeforeNode(target_node, new_node_next.getAttributes().getNamedItem("key").getNodeValue());
			}

			// A divider, or an identifier with no counterpart, yields no anchor.
			if (ibn != null) {
				target_node.insertBefore(new_node, ibn);
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Search for entities to guarantee the node relations
	 * @param node
	 * @param before_node
	 * @return
	 */
	private Node getInsertBeforeNode(Node node, String before_node) {
		// Searches only the direct children of node, returning the first whose identifier equals
		// before_node.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				String bn = null;

				// Each non-divider element child must carry the attribute its tag calls for.
				if (child.getNodeName().equals("configurationNode") || child.getNodeName().equals("entry") || child.getNodeName().equals("creation")) {
					bn = child.getAttributes().getNamedItem("name").getNodeValue();

				} else if (child.getNodeName().equals("inherit")) {
					bn = child.getAttributes().getNamedItem("object").getNodeValue();

				} else if (child.getNodeName().equals("radioButtonGroup")) {
					bn = child.getAttributes().getNamedItem("uid").getNodeValue();

				} else if (!child.getNodeName().equals("divider")) {
					bn = child.getAttributes().getNamedItem("key").getNodeValue();
				}

				// Dividers leave bn null and never match.
				if (bn != null && bn.equals(before_node)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Append node in case no more children exist
	 * @param target_node
	 * @param new_node
	 * @param node
	 * @return
	 */
	private boolean appendOnEnd(Node target_node, Node new_node, Node node) {
		// A null node means the source sibling list has ended, so a copy is appended to the
		// target.
		if (node == null) {
			// Imported into the target's own document, because new_node may come from the other
			// tree.
			Node importedNode = target_node.getOwnerDocument().importNode(new_node, true);
			target_node.appendChild(importedNode);
			return true;
		}
		return false;
	}

	/**
	 * Move a node form one to another configurationNode
	 * @param old_node
	 * @param new_node
	 */
	private void iterateMovedConfigurationNodes(Node old_node, Node new_node) {
		// Moved originals are removed only after the walk, so the walk never loses its place in
		// the tree.
		List<Node> to_remove = new ArrayList<Node>();
		this.iterateMove(old_node, new_node, to_remove);

		// Clean up
		for (int i=0; i<to_remove.size(); i++) {
			// Each original leaves its former parent; its copy already sits under the target.
			Node child = to_remove.get(i);
			child.getParentNode().removeChild(child);
		}

	}

	/**
	 * Move a node form one to another configurationNode
	 * @param old_node
	 * @param new_node
	 * @param to_remove
	 */
	private void iterateMove(Node old_node, Node new_node, List<Node> to_remove) {
		// Walks the new tree. A node there keeps its former place and names its destination in
		// moveTarget, so the lookup below finds it at that place in the old tree.
		for (Node child = new_node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("configurationNode")) {
					// Nodes carrying moveTarget are not descended into.
					if (child.getAttributes().getNamedItem("moveTarget") != null) {

						// No move happens when the node or the target is missing from the old
						// tree.
						Node move_node = this.findConfigurationNode(old_node, child);
						// The target is searched in the whole old tree, including nodes added by
						// the earlier merge pass.
						Node target_node = this.getTargetNode(old_node, child);

						if (move_node == null || target_node == null) {
							continue;
						}

						// movePosition must be an integer, counting configurationNode children
						// from 1; when it is absent the node is anchored by its siblings.
						int position = (child.getAttributes().getNamedItem("movePosition") == null) ? -1 : new Integer(child.getAttributes().getNamedItem("movePosition").getNodeValue()).intValue();

						// The markers are stripped from the old node so its copy does not carry
						// them.
						if (move_node.getAttributes().getNamedItem("moveTarget") != null) {
							move_node.getAttributes().removeNamedItem("moveTarget");
						}
						if (move_node.getAttributes().getNamedItem("movePosition") != null) {
							move_node.getAttributes().removeNamedItem("movePosition");
						}

						// The copy is made in the same document as old_node.
						Node imported_node = old_node.getOwnerDocument().importNode(move_node, true);

						// The moved flag makes later merges skip this copy and stops
						// findConfigurationNode on it.
						this.createNodeAttribute(imported_node, "moved", "");

						this.addNewNode(target_node, imported_node, position);

						// The original is removed once the walk finishes.
						to_remove.add(move_node);
					} else {
						// Other nodes are searched for move markers at any depth.
						this.iterateMove(old_node, child, to_remove);
					}
				} else {
					this.iterateMove(old_node, child, to_remove);
				}
			}
		}
	}

	/**
	 * Creates the attribute in the node's own document; setNamedItem replaces an existing
	 * attribute with the same name.
	 */
	private void createNodeAttribute(Node node, String attribute, String attribute_value) {
		Node new_attribute = node.getOwnerDocument().createAttribute(attribute);
		new_attribute.setNodeValue(attribute_value);
		node.getAttributes().setNamedItem(new_attribute);
	}

	/**
	 * Resolves moveTarget, either a single configurationNode name or "group/section".
	 */
	private Node getTargetNode(Node old_node, Node move_node) {
		String target = move_node.getAttributes().getNamedItem("moveTarget").getNodeValue();
		String group = null;
		String section = null;
		Node move = null;

		// Without a slash the first configurationNode with that name is used.
		if (target.indexOf("/") == -1) {
			move = this.searchSingleNode(old_node, "configurationNode", "name", target);
		} else {
			// Splits at the first slash, so "Network/Proxy" gives group "Network" and section
			// "Proxy", and "A/B/C" gives "A" and "B/C".
			group = target.substring(0, target.indexOf("/"));
			section = target.substring(target.indexOf("/")+1, target.length());
			move = this.getSingleNodeFromMulti(old_node, group, section);
		}
		return move;
	}

	/**
	 * Returns the first section found inside any configurationNode named like the group.
	 */
	private Node getSingleNodeFromMulti(Node old_node, String parentConfigurationNode, String configurationNode) {
		Node[] nodes = this.searchMultiNode(old_node, "configurationNode", "name", parentConfigurationNode);
		// Groups are tried in the order they were collected.
		for (int i=0; i<nodes.length; i++) {
			Node n = this.searchSingleNode(nodes[i], "configurationNode", "name", configurationNode);
			if (n != null) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Returns the first match found among the children of node, through searchNode.
	 */
	private Node searchSingleNode(Node node, String node_name, String attribute, String value) {
		Node found = null;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				found = this.searchNode(node_name, attribute, value, found, child);
				if (found != null) {
					return found;
				}
			}
		}
		return found;
	}

	/**
	 * Collects matches among the children of node, passing the previous result into searchNode.
	 */
	private Node[] searchMultiNode(Node node, String node_name, String attribute, String value) {
		List<Node> nodes = new ArrayList<Node>();
		Node found = null;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// searchNode returns the found value it was given when a child does not change it.
				found = this.searchNode(node_name, attribute, value, found, child);
				if (found != null) {
					nodes.add(found);
				}
			}
		}
		return nodes.toArray(new Node[0]);
	}

	/**
	 * With a tag name, only elements of that tag are matched or descended into, so the search
	 * follows chains of configurationNodes and does not look inside other elements.
	 */
	private Node searchNode(String node_name, String attribute, String value, Node found, Node child) {
		// Without a tag name, an element that carries the attribute is matched or skipped, and
		// only elements lacking it are descended into.
		if (node_name == null) {
			Node n = child.getAttributes().getNamedItem(attribute);
			if (n != null) {
				if (n.getNodeValue().equals(value)) {
					found = child;
				}
			} else {
				found = this.searchSingleNode(child, node_name, attribute, value);
			}
		} else {
			// The attribute is read without a null check, so every element with this tag must
			// carry it.
			if (child.getNodeName().equals(node_name)) {
				if (child.getAttributes().getNamedItem(attribute).getNodeValue().equals(value)) {
					found = child;
				} else {
					found = this.searchSingleNode(child, node_name, attribute, value);
				}
			}
		}
		return found;
	}

	/**
	 * Saves the configuration as "<instanceName>-<moduleVersion>.xml" in a backup folder under the
	 * user's home directory. An update from 3 to 4 writes the file for version 3, which a later
	 * restore to version 3 reads back.
	 */
	private void writeBackup(Configuration original) throws IOException, UnsupportedEncodingException, TransformerException, ConfigurationException, SAXException, ParserConfigurationException {
		// The folder path is built the same way in readBackup, so both methods use one location.
		String path = System.getProperty("user.home")+File.separator+".Acme-Suite"+File.separator+"ConfigurationBackup";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing file for the same name and version is overwritten.
		FileOutputStream out = new FileOutputStream(path+File.separator+original.getInstanceName()+"-"+original.getModuleVersion()+".xml");
		original.writeXML(out);
		out.close();
	}

	/**
	 * Looks up the backup named after the object's instance name and version. The folder is
	 * created when absent.
	 */
	private Document readBackup(Configuration original) throws IOException, UnsupportedEncodingException, TransformerException, ConfigurationException, SAXException, ParserConfigurationException {
		String path = System.getProperty("user.home")+File.separator+".Acme-Suite"+File.separator+"ConfigurationBackup";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name follows the scheme used by writeBackup.
		File backup = new File(path+File.separator+original.getInstanceName()+"-"+original.getModuleVersion()+".xml");
		// A missing file returns null, and update then keeps the object as loaded.
		if (backup.exists()) {
			return new XmlReader().read(backup);
		} else {
			return null;
		}
	}
}
