/*
 * Stand-in for the maker's LDAP library (not served by any registry): a multi-valued string attribute.
 */
package com.lanbelor.ldap.objectclass.attributes;

import com.lanbelor.cfgmapper.CfgMapper;

public class LdapMultiStringAttribute extends LdapAttribute {
	private static final long serialVersionUID = 1L;

	public LdapMultiStringAttribute(String id, String[] values) {
		super(id);
		setValues(values);
	}

	public String[] getValues() {
		return getValues(false);
	}

	/** @param translated true for the values with their keys replaced by the CfgMapper */
	public String[] getValues(boolean translated) {
		String[] result = new String[size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = translated ? CfgMapper.rplc(text(i)) : text(i);
		}
		return result;
	}

	public void setValues(String[] values) {
		clear();
		if (values != null) {
			for (String value : values) {
				addText(value);
			}
		}
	}

	public void addValue(String value) {
		addText(value);
	}

	public void removeValue(String value) {
		remove(value);
	}
}
