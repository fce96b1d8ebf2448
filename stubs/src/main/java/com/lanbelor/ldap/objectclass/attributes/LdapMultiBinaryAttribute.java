/*
 * Stand-in for the maker's LDAP library (not served by any registry): a multi-valued binary attribute (UTF-8 for its string form).
 */
package com.lanbelor.ldap.objectclass.attributes;

import java.nio.charset.StandardCharsets;

public class LdapMultiBinaryAttribute extends LdapAttribute {
	private static final long serialVersionUID = 1L;

	public LdapMultiBinaryAttribute(String id, byte[]... values) {
		super(id);
		setValues(values);
	}

	public LdapMultiBinaryAttribute(String id, String[] values) {
		super(id);
		setValues(values);
	}

	public byte[][] getByteValues() {
		byte[][] result = new byte[size()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = bytes(i);
		}
		return result;
	}

	public String[] getStringValues() {
		String[] result = new String[size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = text(i);
		}
		return result;
	}

	public void setValues(byte[][] values) {
		clear();
		if (values != null) {
			for (byte[] value : values) {
				addValue(value);
			}
		}
	}

	public void setValues(String[] values) {
		clear();
		if (values != null) {
			for (String value : values) {
				addValue(value);
			}
		}
	}

	public void addValue(byte[] value) {
		if (value != null && value.length != 0) {
			add(value);
		}
	}

	public void addValue(String value) {
		addValue(value == null ? null : value.getBytes(StandardCharsets.UTF_8));
	}

	public void removeValue(String value) {
		remove(value.getBytes(StandardCharsets.UTF_8));
	}
}
