/*
 * Stand-in for the maker's LDAP library (not served by any registry): base of the objects stored as LDAP entries.
 * It carries the entry's DN and its modification markers, which travel in getLdapAttributes() so that
 * LdapActionHandler.modifyLdapEntry can check them.
 */
package com.lanbelor.ldap.objectclass;

import com.lanbelor.ldap.objectclass.attributes.LdapAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleIntegerAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public class LdapBaseObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String ENTRY_CSN = "entryCSN";
	public static final String MODIFIERS_NAME = "modifiersName";
	public static final String MODIFY_TIMESTAMP = "modifyTimestamp";

	private String dn = null;
	private String entryCSN = null;
	private String modifiersName = null;
	private String modifyTimestamp = null;

	public LdapBaseObject() {
	}

	public LdapBaseObject(String dn, Attributes attributes) {
		this.dn = dn;
		setModification(attributes);
	}

	public String getDN() {
		return dn;
	}

	public String setDN(String dn) {
		this.dn = dn;
		return dn;
	}

	/** Takes over the markers present in the given attributes. */
	public void setModification(Attributes modification) {
		if (modification == null) {
			return;
		}
		entryCSN = marker(modification, ENTRY_CSN, entryCSN);
		modifiersName = marker(modification, MODIFIERS_NAME, modifiersName);
		modifyTimestamp = marker(modification, MODIFY_TIMESTAMP, modifyTimestamp);
	}

	private static String marker(Attributes attributes, String id, String current) {
		LdapSingleStringAttribute attribute = getSingleStringAttribute(attributes, id);
		return attribute == null ? current : attribute.getValue();
	}

	public String getEntryCSN() {
		return entryCSN;
	}

	public void setEntryCSN(String entryCSN) {
		this.entryCSN = entryCSN;
	}

	public String getModifiersName() {
		return modifiersName;
	}

	public void setModifiersName(String modifiersName) {
		this.modifiersName = modifiersName;
	}

	public String getModifyTimestamp() {
		return modifyTimestamp;
	}

	public void setModifyTimestamp(String modifyTimestamp) {
		this.modifyTimestamp = modifyTimestamp;
	}

	/** @return a new attribute set holding the modification markers that are known */
	public BasicAttributes getLdapAttributes() {
		BasicAttributes attributes = new BasicAttributes(true);
		setAttribute(attributes, entryCSN == null ? null : new BasicAttribute(ENTRY_CSN, entryCSN));
		setAttribute(attributes, modifiersName == null ? null : new BasicAttribute(MODIFIERS_NAME, modifiersName));
		setAttribute(attributes, modifyTimestamp == null ? null : new BasicAttribute(MODIFY_TIMESTAMP, modifyTimestamp));
		return attributes;
	}

	/** Puts the attribute into the set unless it is null (an optional value never set). */
	protected void setAttribute(Attributes attributes, Attribute attribute) {
		if (attribute != null) {
			attributes.put(attribute);
		}
	}

	private static List<Object> values(Attributes attributes, String id) {
		Attribute attribute = attributes == null ? null : attributes.get(id);
		if (attribute == null) {
			return null;
		}
		List<Object> values = new ArrayList<Object>();
		try {
			for (int i = 0; i < attribute.size(); i++) {
				values.add(attribute.get(i));
			}
		} catch (NamingException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	protected static LdapSingleStringAttribute getSingleStringAttribute(Attributes attributes, String id) {
		List<Object> values = values(attributes, id);
		return values == null ? null : new LdapSingleStringAttribute(id, values.isEmpty() ? null : LdapAttribute.toText(values.get(0)));
	}

	protected static LdapSingleBooleanAttribute getSingleBooleanAttribute(Attributes attributes, String id) {
		List<Object> values = values(attributes, id);
		return values == null || values.isEmpty() ? null : new LdapSingleBooleanAttribute(id, Boolean.parseBoolean(LdapAttribute.toText(values.get(0))));
	}

	protected static LdapSingleIntegerAttribute getSingleIntegerAttribute(Attributes attributes, String id) {
		List<Object> values = values(attributes, id);
		return values == null || values.isEmpty() ? null : new LdapSingleIntegerAttribute(id, Integer.parseInt(LdapAttribute.toText(values.get(0)).trim()));
	}

	protected static LdapSingleBinaryAttribute getSingleBinaryAttribute(Attributes attributes, String id) {
		List<Object> values = values(attributes, id);
		if (values == null) {
			return null;
		}
		Object value = values.isEmpty() ? null : values.get(0);
		return value instanceof byte[] ? new LdapSingleBinaryAttribute(id, (byte[]) value) : new LdapSingleBinaryAttribute(id, (String) value);
	}

	protected static LdapMultiStringAttribute getMultiStringAttribute(Attributes attributes, String id) {
		List<Object> values = values(attributes, id);
		if (values == null) {
			return null;
		}
		String[] texts = new String[values.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = LdapAttribute.toText(values.get(i));
		}
		return new LdapMultiStringAttribute(id, texts);
	}

	protected static LdapMultiBinaryAttribute getMultiBinaryAttribute(Attributes attributes, String id) {
		List<Object> values = values(attributes, id);
		if (values == null) {
			return null;
		}
		LdapMultiBinaryAttribute attribute = new LdapMultiBinaryAttribute(id, new byte[0][]);
		for (Object value : values) {
			if (value instanceof byte[]) {
				attribute.addValue((byte[]) value);
			} else {
				attribute.addValue(LdapAttribute.toText(value));
			}
		}
		return attribute;
	}

	@Override
	public String toString() {
		return "dn: " + dn + "\n";
	}
}
