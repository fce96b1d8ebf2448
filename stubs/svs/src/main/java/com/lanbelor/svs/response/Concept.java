/*
 * Stand-in for the maker's svs library (not served by any registry): a concept of a value set.
 */
package com.lanbelor.svs.response;

public class Concept {
	private final String code;
	private final String displayName;
	private final String codeSystem;

	public Concept(String code, String displayName, String codeSystem) {
		this.code = code;
		this.displayName = displayName;
		this.codeSystem = codeSystem;
	}

	public String getCode() {
		return code;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getCodeSystem() {
		return codeSystem;
	}
}
