/*
 * Stand-in for the maker's cfgmapper library (not served by any registry): the value of one placeholder mapping.
 */
package com.lanbelor.cfgmapper;

import org.w3c.dom.Node;

public class MappingValue {
	private String value;
	private final String dsc;
	private final boolean reverseKey;
	private final Node node;

	public MappingValue(String value, String dsc, boolean reverseKey, Node node) {
		this.value = value;
		this.dsc = dsc;
		this.reverseKey = reverseKey;
		this.node = node;
	}

	public String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
	}

	public String getDsc() {
		return dsc;
	}

	public boolean isReverseKey() {
		return reverseKey;
	}

	public Node getNode() {
		return node;
	}
}
