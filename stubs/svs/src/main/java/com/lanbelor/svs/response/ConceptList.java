/*
 * Stand-in for the maker's svs library (not served by any registry): the concepts of a value set in one language.
 */
package com.lanbelor.svs.response;

import java.util.ArrayList;
import java.util.List;

public class ConceptList {
	private final List<Concept> concepts = new ArrayList<Concept>();

	public List<Concept> getConcepts() {
		return concepts;
	}
}
