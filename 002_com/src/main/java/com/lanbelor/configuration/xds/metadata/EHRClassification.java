package com.lanbelor.configuration.xds.metadata;

import java.util.List;

/**
* A class representing an EHR-Lab Classification.
* <BR>
*
*/
public class EHRClassification extends IHEClassification {

	private static final long serialVersionUID = -4093781925690436082L;
	/**
	 * The scheme name used in ebXML, kept apart from the parent's schema list. It may be null;
	 * nothing checks it.
	 */
	private String mapping = null;

	/**
	* Creates a <B>EHRClassification</B> object representing a metadata classification.
	* <BR>
	*
	* @param node_representation a <CODE>String</CODE> representing the classification code
	* @param value a <CODE>String</CODE> representing the classification code's name
	* @param schema a <CODE>String</CODE> representing the classification scheme
	* @param mapping a <CODE>String</CODE> representing the object classification in ebXML
	*/
	public EHRClassification(String node_representation, String value, String schema, String mapping) {
		super(node_representation, value, schema);
		// Set after the parent has stored code, value and schema. The setter accepts null and does
		// no checking.
		setMapping(mapping);
	}

	/**
	* Creates a <B>EHRClassification</B> object representing a metadata classification.
	* <BR>
	*
	* @param node_representation a <CODE>String</CODE> representing the classification code
	* @param value a <CODE>String</CODE> representing the classification code's name
	* @param schema a <CODE>List</CODE> of <CODE>String</CODE> representing the list
	*				of classification schemes
	* @param mapping a <CODE>String</CODE> representing the object classification in ebXML
	*/
	public EHRClassification(String node_representation, String value, List<String> schema, String mapping) {
		super(node_representation, value, schema);
		setMapping(mapping);
	}

	/**
	* Sets the mapping value.
	* <BR>
	*
	* @param mapping a <CODE>String</CODE> representing the mapping value
	*/
	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	/**
	* Gets the mapping (Class Scheme) of this class code.
	* <BR><BR>
	*
	* @return a <CODE>String</CODE> representing the mapping value
	*/
	public String getMapping() {
		return mapping;
	}

}
