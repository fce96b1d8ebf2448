/*
 * Stand-in for the maker's LDAP library (not served by any registry): a single-valued string attribute.
 */
package com.lanbelor.ldap.objectclass.attributes;

public class LdapSingleStringAttribute extends LdapAttribute {
	private static final long serialVersionUID = 1L;

	public LdapSingleStringAttribute(String id, String value) {
		super(id);
		addText(value);
	}

	public String getValue() {
		return size() == 0 ? null : text(0);
	}

	public void setValue(String value) {
		clear();
		addText(value);
	}
}
