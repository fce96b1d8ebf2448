/*
 * Stand-in for the maker's LDAP library (not served by any registry): common base of the typed attributes; the values live in the BasicAttribute value list.
 */
package com.lanbelor.ldap.objectclass.attributes;

import java.nio.charset.StandardCharsets;

import javax.naming.directory.BasicAttribute;

public abstract class LdapAttribute extends BasicAttribute {
	private static final long serialVersionUID = 1L;

	protected LdapAttribute(String id) {
		super(id);
	}

	/** Adds a value, leaving out null and the empty string (no value in LDAP). */
	protected void addText(String value) {
		if (value != null && value.length() != 0) {
			add(value);
		}
	}

	protected String text(int index) {
		return toText(values.get(index));
	}

	/** A value as text: bytes are read as UTF-8. */
	public static String toText(Object value) {
		return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
	}

	protected byte[] bytes(int index) {
		Object value = values.get(index);
		return value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8);
	}

	public void removeAllValues() {
		clear();
	}
}
