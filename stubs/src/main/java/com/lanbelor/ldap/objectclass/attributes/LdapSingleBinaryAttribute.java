/*
 * Stand-in for the maker's LDAP library (not served by any registry): a single-valued binary attribute (UTF-8 for its string form).
 */
package com.lanbelor.ldap.objectclass.attributes;

import java.nio.charset.StandardCharsets;

public class LdapSingleBinaryAttribute extends LdapAttribute {
	private static final long serialVersionUID = 1L;

	public LdapSingleBinaryAttribute(String id, byte[] value) {
		super(id);
		setValue(value);
	}

	public LdapSingleBinaryAttribute(String id, String value) {
		super(id);
		setValue(value);
	}

	public byte[] getByteValue() {
		return size() == 0 ? null : bytes(0);
	}

	public String getStringValue() {
		return size() == 0 ? null : text(0);
	}

	public void setValue(byte[] value) {
		clear();
		if (value != null && value.length != 0) {
			add(value);
		}
	}

	public void setValue(String value) {
		setValue(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
	}
}
