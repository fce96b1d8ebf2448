/*
 * Stand-in for the maker's svs library (not served by any registry): a value set with its concept lists.
 */
package com.lanbelor.svs.response;

import java.util.ArrayList;
import java.util.List;

public class ValueSet {
	private final List<ConceptList> conceptList = new ArrayList<ConceptList>();

	public List<ConceptList> getConceptList() {
		return conceptList;
	}
}
