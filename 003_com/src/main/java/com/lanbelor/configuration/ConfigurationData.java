/*
 * Maps one directory entry of object class renmeTra to a Java object and back. The two-argument
 * constructor and init read the string attributes and the binary renmeTraData into fields, and
 * getLdapAttributes writes them back as attributes for an add or a modify. The Configuration held
 * in renmeTraData gets copies of the object name, instance ID, DN and modification values taken
 * from the entry. The LDAP configuration, configuration type, default configurator and ACFG are
 * only held in memory and are not written as attributes. The last two are also transient, so Java
 * serialization drops them.
 */
package com.lanbelor.configuration;

import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;
import com.lanbelor.xds.codes.cfg.ACFG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The directory entry of one configuration instance (object class <tt>renmeTra</tt>): the names of its object
 * and instance, how it is reloaded, and the Configuration XML itself (attribute <tt>renmeTraData</tt>).
 */
public class ConfigurationData extends LdapBaseObject {

	private static final long serialVersionUID = 1739262617405962361L;

	/**
	 * Attribute that names the entry in its DN; createDN and getLdapAttributes both fill it with
	 * the instance name, or the object name where that is null, so the DN and the stored attribute
	 * agree.
	 */
	public static final String RDN = "renmeTraInstance";

	/**
	 * Written as the multi-valued objectclass attribute on each write; ConfigurationClient
	 * searches with objectclass=renmeTra, so entries written here are found by that filter.
	 */
	private String objectClass[] = { "renmeTra", "top" };

	private String object_name;
	private String instance_name;
	private String instance_id;
	private String inherit_prefix;
	private String spirit_reload_implementation;
	private String configuration_type;
	/**
	 * Null for an object built from names only, or for an entry whose data value is null;
	 * getLdapAttributes then leaves the renmeTraData attribute out.
	 */
	private Configuration renmeTraData;
	private LdapConfiguration ldap_configuration;
	/**
	 * Transient, like acfg below: a deserialized copy returns null here until the field is set
	 * again.
	 */
	private transient DefaultConfigurator default_configurator;
	private transient ACFG acfg;

	/**
	 * Reads the entry of the directory.
	 */
	public ConfigurationData(String dn, Attributes attributes) throws NamingException, IOException, SAXException,
			ParserConfigurationException, ConfigurationException {
		// The base class takes the DN and attributes first; any exception init throws leaves the
		// constructor, and no object is built.
		super(dn, attributes);
		init(attributes);
	}

	public ConfigurationData(String object_name, String instance_name, String instance_id) {
		// Passes null as inherit_prefix; the four-string constructor takes inherit_prefix third
		// and instance_id fourth, so the order of arguments differs from this constructor.
		this(object_name, instance_name, null, instance_id);
	}

	public ConfigurationData(String object_name, String instance_name, String instance_id, DefaultConfigurator default_configurator) {
		this(object_name, instance_name, null, instance_id);
		this.default_configurator = default_configurator;
	}

	public ConfigurationData(String object_name, String instance_name, String inherit_prefix, String instance_id) {
		this.object_name = object_name;
		this.instance_name = instance_name;
		this.inherit_prefix = inherit_prefix;
		this.instance_id = instance_id;
	}

	/**
	 * Takes over the values and the Configuration (where the attributes hold one) of the entry read from the directory.
	 */
	public void init(Attributes attributes) throws NamingException, IOException, SAXException, ParserConfigurationException,
			ConfigurationException {
		// Done before the early return below, so the modification values are kept even for an
		// entry without data.
		setModification(attributes);
		object_name = value(attributes, "renmeTraObject");
		instance_name = value(attributes, RDN);
		instance_id = value(attributes, "renmeTraInstanceID");
		inherit_prefix = value(attributes, "renmeTraInheritPrefix");
		spirit_reload_implementation = value(attributes, "spiritReloadImplementation");
		LdapSingleBinaryAttribute data = getSingleBinaryAttribute(attributes, "renmeTraData");
		// An entry without the data attribute, or whose value is null, leaves renmeTraData as it
		// was, while the string fields above already hold the entry's values.
		if (data == null || data.getByteValue() == null) {
			return;
		}
		// The values are copied onto the Configuration because
		// ConfigurationClient.writeConfiguration rebuilds a ConfigurationData from exactly these
		// values of the Configuration alone.
		renmeTraData = new Configuration(instance_name, null, null, data.getByteValue());
		renmeTraData.setObjectName(object_name);
		renmeTraData.setInstanceID(instance_id);
		renmeTraData.setDN(getDN());
		renmeTraData.setModification(attributes);
	}

	/**
	 * Returns null where the attribute is absent, so each string field of an entry that lacks its
	 * attribute becomes null.
	 */
	private static String value(Attributes attributes, String id) {
		LdapSingleStringAttribute attribute = getSingleStringAttribute(attributes, id);
		return attribute == null ? null : attribute.getValue();
	}

	public void createDN(String parent_dn) {
		// Example: instance name null, object name Foo and parent cn=x give
		// renmeTraInstance=Foo,cn=x.
		setDN(RDN + "=" + (instance_name != null ? instance_name : object_name) + "," + parent_dn);
	}

	public String getObjectName() {
		return object_name;
	}

	public String getInstanceName() {
		return instance_name;
	}

	public String getInstanceID() {
		return instance_id;
	}

	public String getInheritPrefix() {
		return inherit_prefix;
	}

	public DefaultConfigurator getDefaultConfigurator() {
		return default_configurator;
	}

	public String getConfigurationType() {
		return configuration_type;
	}

	public void setConfigurationType(String configuration_type) {
		this.configuration_type = configuration_type;
	}

	/**
	 * @return the class name of the reload implementation, "" where there is none
	 */
	public String getSpiritReloadImplementation() {
		return spirit_reload_implementation == null ? "" : spirit_reload_implementation;
	}

	public void setSpiritReloadImplementation(String spirit_reload_implementation) {
		this.spirit_reload_implementation = spirit_reload_implementation;
	}

	public void clearSpiritReloadImplementation() {
		this.spirit_reload_implementation = null;
	}

	public LdapConfiguration getLdapConfiguration() {
		return ldap_configuration;
	}

	public void setLdapConfiguration(LdapConfiguration ldap_configuration) {
		this.ldap_configuration = ldap_configuration;
	}

	public ACFG getACFG() {
		return acfg;
	}

	public void setACFG(ACFG acfg) {
		this.acfg = acfg;
	}

	public Configuration getRenmeTraData() {
		return renmeTraData;
	}

	public void setRenmeTraData(Configuration renmeTraData) {
		this.renmeTraData = renmeTraData;
	}

	@Override
	public BasicAttributes getLdapAttributes() {
		BasicAttributes attributes = super.getLdapAttributes();

		attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));
		attributes.put(new LdapSingleStringAttribute("renmeTraObject", object_name));
		attributes.put(new LdapSingleStringAttribute(RDN, instance_name != null ? instance_name : object_name));
		attributes.put(new LdapSingleStringAttribute("renmeTraInstanceID", instance_id));
		attributes.put(new LdapSingleStringAttribute("renmeTraInheritPrefix", inherit_prefix));
		attributes.put(new LdapSingleStringAttribute("spiritReloadImplementation", spirit_reload_implementation));

		// The Configuration is written as XML into memory; an IOException is wrapped as unchecked
		// because this method declares no checked exceptions.
		if (renmeTraData != null) {
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			try {
				renmeTraData.writeXML(xml);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			attributes.put(new LdapSingleBinaryAttribute("renmeTraData", xml.toByteArray()));
		}

		return attributes;
	}
}
