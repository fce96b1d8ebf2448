package com.lanbelor.configuration;

import com.lanbelor.configuration.access.ConfigAccess;
import com.lanbelor.configuration.dataobjects.ConfigNode;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class represents a Configuration containing content read from LDAP or
 * read based on a local xml-file. A Configuration can specified to a
 * organisation or user.
 * 
 * <p>
 * The root node of this Configuration XML looks as follows:
 * 
 * <pre>
 *  &lt;configuration&gt;
 *      &lt;modified user=&quot;&quot; timeInMillis=&quot;&quot;/&gt;
 *      &lt;module name=&quot;&quot; version=&quot;&quot;/&gt;
 *      &lt;!-- configuration nodes --&gt;
 *  &lt;/configuration&gt;
 * </pre>
 */
public class Configuration extends ConfigAccess implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = 4184464368560524823L;

	/**
	 * The java &lt;tt&gt;org.w3c.dom.Document&lt;/tt&gt; representation of
	 * the Configuration.
	 */
	private Document document;

	/** The name of the object */
	private String object_name;

	/** The name of the instance of the component */
	private String instance_name;

	/** The ID of the instance of the component */
	private String instance_id;

	/** The distinguished name in the LDAP directory tree */
	private String dn;
	
	/** The entry CSN in the LDAP directory tree */
	private String entryCSN=null;
	/** The modifier that modified an LDAP entry in the directory tree */
	private String modifiersName=null;
	/** The timestamp for modification an LDAP entry in the directory tree */
	private String modifyTimestamp=null;

	/** The organisation of the User */
	private String organisation_dn;

	/** The user this Configuration is specified to */
	private String user_dn;

	/** Is this configuration updated */
	private boolean is_updated;

	/** MXL to java <tt>org.w3c.dom.Document</tt> reader */
	private XmlReader xml_reader = new XmlReader();

	/**
	 * serializer
	 */
	private XmlSerializer xml_serializer = new XmlSerializer();

	/**
	 * This constructor will build a Configuration from a xml. This xml will be
	 * validated against the corresponding schema file and therefore the
	 * XML-string has to be given as minimum.
	 * 
	 * @param instance_name
	 *            the name of the component instance
	 * @param organisation_dn
	 *            the organisation the user belongs to.
	 * @param user_dn
	 *            the user this configuration applies to.
	 * @param xml
	 *            the string containing the xml.
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public Configuration(String instance_name, String organisation_dn,
			String user_dn, String xml) throws SAXException, IOException,
			ParserConfigurationException {
		// setNode must come before set, because setInstanceName writes the "name" attribute onto
		// the node set here.
		this.document = xml_reader.read(xml);
		// set the xml to configurationnode
		setNode(document.getDocumentElement());
		// set instance name ,user and organisation
		set(instance_name, organisation_dn, user_dn);
		validateAgainstSchema(document);
	}

	/**
	 * This constructor will build a Configuration from byte array. This XML
	 * will be validated against the corresponding schema file and therefore the
	 * XML-bytearray has to be given as minimum.
	 * 
	 * @param instance_name
	 *            the name of the component instance
	 * @param organisation_dn
	 *            the organisation the user belongs to.
	 * @param user_dn
	 *            the user this configuration applies to.
	 * @param xml
	 *            the bytearray containing the xml.
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public Configuration(String instance_name, String organisation_dn,
			String user_dn, byte[] xml) throws SAXException, IOException,
			ParserConfigurationException {
		// Same order as the String constructor: parse, set the root node, then write the instance
		// name into it.
		this.document = xml_reader.read(xml);
		setNode(document.getDocumentElement());
		// set instance name ,user and organisation
		set(instance_name, organisation_dn, user_dn);
		validateAgainstSchema(document);
	}

	/**
	 * This constructor will build a Configuration from a java
	 * <tt>java.io.InputStream</tt>. This XML-stream will be validated against
	 * the corresponding schema file and therefore the Stream has to be given as
	 * minimum.
	 * 
	 * @param instance_name
	 *            the name of the component instance
	 * @param organisation_dn
	 *            the organisation the user belongs to.
	 * @param user_dn
	 *            the user this configuration applies to.
	 * @param stream
	 *            the xml-stream.
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public Configuration(String instance_name, String organisation_dn,
			String user_dn, InputStream stream) throws SAXException,
			IOException, ParserConfigurationException {

		this.document = xml_reader.read(stream);
		setNode(document.getDocumentElement());

		// set instance name ,user and organisation
		set(instance_name, organisation_dn, user_dn);
		validateAgainstSchema(document);
	}

	/**
	 * This constructor will build a Configuration from a java
	 * <tt>Document</tt>. This XML-textnode will be validated against the
	 * corresponding schema file and therefore the java <tt>Document</tt> has
	 * to be given as minimum.
	 * 
	 * @param instance_name
	 *            the name of the component instance
	 * @param organisation_dn
	 *            the organisation the user belongs to.
	 * @param user_dn
	 *            the user this configuration applies to.
	 * @param document
	 *            the java <tt>Document</tt> representation of xml.
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 */
	public Configuration(String instance_name, String organisation_dn,
			String user_dn, Document document)
			throws ParserConfigurationException, FactoryConfigurationError {
		// The given document is used as is, not copied, so later changes to it show in this
		// configuration and the reverse.
		this.document = document;
		setNode(document.getDocumentElement());
		// set instance name ,user and organisation
		set(instance_name, organisation_dn, user_dn);
		validateAgainstSchema(document);
	}

	/**
	 * This methods allows to set the java <tt>org.w3c.dom.Element</tt>
	 * representation of the Configuration. The <tt>org.w3c.dom.Element</tt>
	 * must contain all nodes of the document.
	 * 
	 * @param configuration_element
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public void setConfigurationXml(Element configuration_element)
			throws IOException, SAXException, ParserConfigurationException {
		// serialize the element to a byte array and set the parsed document
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The round trip through bytes gives a new document whose root is this element, detached
		// from the element's original owner document.
		xml_serializer.serialize(configuration_element, baos);
		setConfigurationXml(xml_reader.read(baos.toByteArray()));
	}

	/**
	 * This methods allows to set the java <tt>org.w3c.dom.Document</tt>
	 * reprensations of the Configuration. The <tt>org.w3c.dom.Document</tt>
	 * must contain all nodes of the Configuration.
	 * 
	 * @param document
	 */
	public void setConfigurationXml(Document document) {
		this.document = document;
		Element xml = document.getDocumentElement();
		// The "dn" attribute is removed from the root before it becomes this configuration's node.
		// The instance name, organisation and user fields are left unchanged.
		xml.removeAttribute("dn");
		setNode(xml);
		validateAgainstSchema(document);
	}

	/**
	 * To Do this method will validate the configuration xml agains the schema
	 * 
	 * @param document
	 */
	private void validateAgainstSchema(Document document) {
		// to do validate agains Schema
		// but first extend schema by entryCSN, modifiersName, modifyTimestamp
	}

	/**
	 * This method will the properties of the Configuration.
	 * 
	 * @param instance_name
	 *            the name of the component instance
	 * @param organisation_dn
	 *            the organisation the user belongs to.
	 * @param user_dn
	 *            the user this configuration applies to.
	 */
	private void set(String instance_name, String organisation_dn,
			String user_dn) {
		// set instance name
		setInstanceName(instance_name);
		// set organisation dn
		setOrganisationDN(organisation_dn);
		// set the users dn to instance
		setUserDN(user_dn);
	}

	/**
	 * This method sets the Distinguished Name of the Configuration in the directory tree
	 * @param dn
	 */
	public void setDN(String dn) {
		this.dn = dn;
	}
	
	/**
	 * This method returns the Distinguished Name of the Configuration in the directory tree
	 * @return the dn
	 */
	public String getDN() {
		return dn;
	}
	
	/**
	 * These are LDAP operational attributes. Each is copied only if present, so absent ones leave
	 * the previous value in place.
	 */
	public void setModification(Attributes attributes) throws NamingException {
		
		Attribute attrEntryCSN = attributes.get("entryCSN");
		Attribute attrModifierName = attributes.get("modifiersName");
		Attribute attrModifierTimestamp = attributes.get("modifyTimestamp");
		if(attrEntryCSN!=null){
			this.setEntryCSN((String)attrEntryCSN.get());
		}
		if(attrModifierName!=null){
			this.setModifiersName((String)attrModifierName.get());
		}
		if(attrModifierTimestamp!=null){
			this.setModifyTimestamp((String)attrModifierTimestamp.get());
		}
		
	}
	

	/**
	 * @param entryCSN the entryCSN to set
	 */
	public void setEntryCSN(String entryCSN) {
		this.entryCSN = entryCSN;
	}
	
	/**
	 * @return the entryCSN
	 */
	public String getEntryCSN() {
		return entryCSN;
	}
	
	
	/**
	 * @param modifiersName the modifiersName to set
	 */
	public void setModifiersName(String modifiersName) {
		this.modifiersName = modifiersName;
	}
	
	/**
	 * @return the modifiersName
	 */
	public String getModifiersName() {
		return modifiersName;
	}
	
	/**
	 * @param modifyTimestamp the modifyTimestamp to set
	 */
	public void setModifyTimestamp(String modifyTimestamp) {
		this.modifyTimestamp = modifyTimestamp;
	}
	
	/**
	 * @return the modifyTimestamp
	 */
	public String getModifyTimestamp() {
		return modifyTimestamp;
	}
	

	/**
	 * This method will return the java <tt>org.w3c.dom.Document</tt>
	 * representation of the Configuration.
	 * 
	 * @return
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * returns the document as a string
	 * 
	 * @return document as String
	 * @throws IOException
	 */
	public String getDocumentString() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Serializes the whole document, not only this node.
		this.writeXML(baos);
		baos.close();
		return baos.toString();
	}

	/**
	 * This method sets the name of the object
	 * 
	 * @param object_name
	 */
	public void setObjectName(String object_name) {
		// The field is updated even if the module node or its name attribute is missing. In that
		// case the XML stays unchanged and only the stack trace is printed.
		this.object_name = object_name;
		try {
			Node n = getModuleNameAttribute();
			n.setNodeValue(object_name);
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method will return the name of the object
	 * 
	 * @return the name of the object
	 */
	public String getObjectName() {
		return object_name;
	}

	/**
	 * This method sets the name of the instance
	 * 
	 * @param instance_name
	 */
	public void setInstanceName(String instance_name) {
		this.instance_name = instance_name;
		// Creates the root "name" attribute if it is absent. Any failure is ignored, and only the
		// field changes.
		try {
			Node n = getInstanceNameAttribute();
			n.setNodeValue(instance_name);
		} catch (DOMException e) {
		} catch (ConfigurationException e) {
		}

	}

	/**
	 * This method will return the name of the instance
	 * 
	 * @return the name of the instance
	 */
	public String getInstanceName() {
		return instance_name;
	}

	/**
	 * This method sets the ID of the instance
	 * 
	 * @param instance_id
	 */
	public void setInstanceID(String instance_id) {
		this.instance_id = instance_id;
		// Same as setInstanceName, using the root "id" attribute.
		try {
			Node n = getInstanceIDAttribute();
			n.setNodeValue(instance_id);
		} catch (DOMException e) {
		} catch (ConfigurationException e) {
		}

	}

	/**
	 * This method will return the ID of the instance
	 * 
	 * @return the ID of the instance
	 */
	public String getInstanceID() {
		return instance_id;
	}

	/**
	 * This method sets the organisation this configuration belongs to
	 * 
	 * @param organisation_dn
	 */
	public void setOrganisationDN(String organisation_dn) {
		this.organisation_dn = organisation_dn;
	}

	/**
	 * This method returns the organisation this configuration belongs to
	 * 
	 * @return the organisation dn
	 */
	public String getOrganisationDN() {
		return organisation_dn;
	}

	/**
	 * This method sets the user dn which owns this configuration . If no user
	 * dn is set the configuration is valid for the hole organisation
	 * 
	 * @param user_dn
	 */
	public void setUserDN(String user_dn) {
		this.user_dn = user_dn;
	}

	/**
	 * This method returns the user dn this configuration is valid for.
	 * 
	 * @return the user dn
	 */
	public String getUserDN() {
		return user_dn;
	}

	/**
	 * This method sets a flag which is true if the configuration is changed
	 * since the last refresh.
	 * 
	 * @param is_updated
	 */
	public void setUpdated(boolean is_updated) {
		this.is_updated = is_updated;
	}

	/**
	 * This method returns true if the configuration is changed since the last
	 * refresh.
	 * 
	 * @return the updated flag
	 */
	public boolean isUpdated() {
		return is_updated;
	}

	/**
	 * This method returns the version number of the Configuration.
	 * 
	 * @return the version number
	 * @throws ConfigurationException
	 */
	public int getModuleVersion() throws ConfigurationException {
		// return the version number as a new integer
		return new Integer(getModuleVersionAttribute().getNodeValue());
	}

	/**
	 * This method changes the version number.
	 * 
	 * @param module
	 * @throws ConfigurationException
	 */
	public void changeModuleVersion(int module) throws ConfigurationException {
		// The version is stored as decimal text, e.g. 7 becomes "7", which getModuleVersion parses
		// back.
		getModuleVersionAttribute().setNodeValue("" + module);
	}

	/**
	 * This method returns a DOM <tt>Node</tt> representation of the attribute
	 * "name" of the root node.
	 * 
	 * @return attribute
	 * @throws ConfigurationException
	 */
	private Node getInstanceNameAttribute() throws ConfigurationException {
		// Creates an empty "name" attribute on the root when it is missing, so callers always get
		// a node to write to.
		if (this.getNode().getAttributes().getNamedItem("name") == null) {
			this.getNode().getAttributes().setNamedItem(
					this.getNode().getOwnerDocument().createAttribute("name"));
		}
		return this.getNode().getAttributes().getNamedItem("name");
	}

	/**
	 * This method returns a DOM <tt>Node</tt> representation of the attribute
	 * "id" of the root node.
	 * 
	 * @return attribute
	 * @throws ConfigurationException
	 */
	private Node getInstanceIDAttribute() throws ConfigurationException {
		if (this.getNode().getAttributes().getNamedItem("id") == null) {
			this.getNode().getAttributes().setNamedItem(
					this.getNode().getOwnerDocument().createAttribute("id"));
		}
		return this.getNode().getAttributes().getNamedItem("id");
	}

	/**
	 * This method returns a DOM <tt>Node</tt> representation of the attribute
	 * "name" of the modul node.
	 * 
	 * @return attribute
	 * @throws ConfigurationException
	 */
	private Node getModuleNameAttribute() throws ConfigurationException {
		NamedNodeMap attributes = getModuleNode();

		// Unlike the root attributes, module attributes are never created. A missing one is an
		// error.
		if (attributes.getNamedItem("name") == null) {
			throw new ConfigurationException(
					"No name attribute in module node");
		}

		return attributes.getNamedItem("name");
	}

	/**
	 * This method returns a DOM <tt>Node</tt> representation of the attribute
	 * "version" of the modul node.
	 * 
	 * @return attribute
	 * @throws ConfigurationException
	 */
	private Node getModuleVersionAttribute() throws ConfigurationException {
		NamedNodeMap attributes = getModuleNode();

		if (attributes.getNamedItem("version") == null) {
			throw new ConfigurationException(
					"No version attribute in module node");
		}

		return attributes.getNamedItem("version");
	}

	/**
	 * This method returns attributes of the modul node.
	 * 
	 * @return attributes
	 * @throws ConfigurationException
	 */
	private NamedNodeMap getModuleNode() throws ConfigurationException {
		// Only direct children of the root are searched, and the first "module" element wins.
		for (Node child = getNode().getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeName().equals("module")) {
				return child.getAttributes();
			}
		}
		throw new ConfigurationException(
				"No module node in configuration");
	}

	/**
	 * This method returns the modification time of the configuration.
	 * 
	 * @return modfied time
	 * @throws ConfigurationException
	 */
	public long getModifiedTime() throws ConfigurationException {
		// The timeInMillis text must parse as a long, or a NumberFormatException is thrown.
		return new Long(getModifiedTimeAttribute().getNodeValue());
	}

	/**
	 * This method changes the modification time of the configuration.
	 * 
	 * @param modified_time
	 * @throws ConfigurationException
	 */
	public void changeModifiedTime(long modified_time)
			throws ConfigurationException {
		getModifiedTimeAttribute().setNodeValue("" + modified_time);
	}

	/**
	 * This method returns the user who has modified the configuration.
	 * 
	 * @return the modified user
	 * @throws ConfigurationException
	 */
	public String getModifiedUser() throws ConfigurationException {
		return getModifiedUserAttribute().getNodeValue();
	}

	/**
	 * This method changes the user who has modified the configuration.
	 * 
	 * @param modified_user
	 * @throws ConfigurationException
	 */
	public void changeModifiedUser(String modified_user)
			throws ConfigurationException {
		getModifiedUserAttribute().setNodeValue(modified_user);
	}

	/**
	 * This method return the node attribute "user" of the modified node.
	 * 
	 * @return attribute
	 * @throws ConfigurationException
	 */
	private Node getModifiedUserAttribute() throws ConfigurationException {
		NamedNodeMap attributes = getModifiedNode();

		if (attributes.getNamedItem("user") == null) {
			throw new ConfigurationException(
					"No user attribute in modified node");
		}

		return attributes.getNamedItem("user");
	}

	/**
	 * This method return the node attribute "timeInMillis" of the modified
	 * node.
	 * 
	 * @return attribute
	 * @throws ConfigurationException
	 */
	private Node getModifiedTimeAttribute() throws ConfigurationException {
		NamedNodeMap attributes = getModifiedNode();

		if (attributes.getNamedItem("timeInMillis") == null) {
			throw new ConfigurationException(
					"No timeInMillis attrinbute in modified node");
		}

		return attributes.getNamedItem("timeInMillis");
	}

	/**
	 * This method return the modified node of the configuration.
	 * 
	 * @return attributes of the modified node
	 * @throws ConfigurationException
	 */
	private NamedNodeMap getModifiedNode() throws ConfigurationException {
		// Same lookup as getModuleNode, for the first direct "modified" child.
		for (Node child = getNode().getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeName().equals("modified")) {
				return child.getAttributes();
			}
		}
		throw new ConfigurationException(
				"No modified node in configuration");
	}

	/**
	 * This method will return all configuration nodes located directly under
	 * the root configuration node of the configuration.
	 * 
	 * @return a list of configuration nodes
	 */
	public Node[] getRootConfigurationNodes() {
		List<Node> nodes = new ArrayList<Node>();
		// Direct children only, in document order. Returns an empty array when there are none.
		for (Node child = getNode().getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeName().equals("configurationNode")) {
				nodes.add(child);
			}
		}
		return nodes.toArray(new Node[0]);
	}

	/**
	 * This mehtod writes the configuration to a stream
	 * 
	 * @param stream
	 * @throws IOException
	 */
	public void writeXML(OutputStream stream) throws IOException {
		// Writes the whole document, including the modified and module nodes.
		xml_serializer.serialize(document, stream);
	}

	/**
	 * receives parents of wanted node and return node if it exists. This method
	 * is refresh save.
	 * 
	 * @param parents
	 *            is a array of Strings of nodenames
	 * @return
	 * @throws ConfigurationException
	 */
	@Override
	public ConfigNode getConfigNode(String[] parents)
			throws ConfigurationException {
		// parents must hold at least one name. One name selects a top-level configuration node and
		// throws if it is absent.
		if (parents.length == 1) {
			// one parent plus configuration node
			Node n = searchSingleNode(getNode(), "configurationNode", "name",
					parents[0]);
			if (n == null)
				throw new ConfigurationException(getInstanceName() + " "
						+ parents[0] + " not available");
			return new ConfigNode(n);
		} else {
			// Several top-level nodes may share the first name. Each is tried in document order,
			// and the first that holds the rest of the path wins.
			Node[] nodes = searchMultiNode(getNode(), "configurationNode",
					"name", parents[0]);
			for (int i = 0; i < nodes.length; i++) {
				Node n = searchSingleNode(nodes[i], "configurationNode",
						"name", parents[1]);
				if (n != null && parents.length > 2) {
					// For three or more names, the remaining levels are resolved below n. For
					// example, {"A","B","C"} finds C under B under some A.
					Node last_parent = iterateFollowingNodes(n, parents, null);
					if (last_parent != null)
						return new ConfigNode(last_parent);
				} else if (n != null)
					return new ConfigNode(n);
			}
		}
		// A path of two or more names that matches nowhere returns null instead of throwing.
		return null;
	}

	/**
	 * The two-name overloads below are shorthands for the path {parentConfigurationNode,
	 * configurationNode}.
	 */
	public String getStringValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getStringValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public String[] getStringMultiValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getStringMultiValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public byte[] getBinaryValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getBinaryValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public boolean getBooleanValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getBooleanValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public int getIntValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getIntValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public long getLongValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getLongValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public float getFloatValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getFloatValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public double getDoubleValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getDoubleValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public Calendar[] getDateRangeValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getDateRangeValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public Calendar[] getTimeRangeValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getTimeRangeValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}

	public Calendar[] getDateTimeRangeValue(String parentConfigurationNode,
			String configurationNode, String key) throws ConfigurationException {
		return getDateTimeRangeValue(new String[] { parentConfigurationNode,
				configurationNode }, key);
	}
}
