/*
 * Stand-in for the maker's LDAP library (not served by any registry): a single-valued LDAP Boolean ("TRUE"/"FALSE").
 */
package com.lanbelor.ldap.objectclass.attributes;

public class LdapSingleBooleanAttribute extends LdapAttribute {
	private static final long serialVersionUID = 1L;

	public LdapSingleBooleanAttribute(String id, boolean value) {
		super(id);
		setValue(value);
	}

	public boolean getBooleanValue() {
		return size() != 0 && Boolean.parseBoolean(text(0));
	}

	public void setValue(boolean value) {
		clear();
		add(value ? "TRUE" : "FALSE");
	}
}
