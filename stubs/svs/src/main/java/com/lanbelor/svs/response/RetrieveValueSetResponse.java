/*
 * Stand-in for the maker's svs library (not served by any registry): the answer of a Retrieve Value Set request.
 */
package com.lanbelor.svs.response;

public class RetrieveValueSetResponse {
	private final ValueSet valueSet = new ValueSet();

	public ValueSet getValueSet() {
		return valueSet;
	}
}
