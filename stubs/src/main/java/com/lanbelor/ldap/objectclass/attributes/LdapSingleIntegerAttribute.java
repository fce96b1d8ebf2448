/*
 * Stand-in for the maker's LDAP library (not served by any registry): a single-valued integer, kept as its decimal string.
 */
package com.lanbelor.ldap.objectclass.attributes;

public class LdapSingleIntegerAttribute extends LdapAttribute {
	private static final long serialVersionUID = 1L;

	public LdapSingleIntegerAttribute(String id, int value) {
		super(id);
		setValue(value);
	}

	public String getValue() {
		return size() == 0 ? null : text(0);
	}

	public int getIntValue() {
		return size() == 0 ? -1 : Integer.parseInt(text(0).trim());
	}

	public void setValue(int value) {
		clear();
		add(String.valueOf(value));
	}
}
