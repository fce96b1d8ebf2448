package com.lanbelor.configuration.xds.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONString;

/**
* A class representing an IHE Classification.
* <BR>
*
*/
public class IHEClassification implements Serializable, JSONString {

	private static final long serialVersionUID = -720764371508028342L;
	private String code;
	private String value;
	/**
	 * Only the first entry is used by toString and toJSONObject.
	 */
	private List<String> schema;

	/**
	* Creates a <B>IHEClassification</B> object representing a metadata classification.
	* <BR>
	*
	* @param code a <CODE>String</CODE> representing the classification code
	* @param value a <CODE>String</CODE> representing the classification code's name
	* @param schema a <CODE>String</CODE> representing the classification scheme
	*/
	public IHEClassification(String code, String value, String schema) {
		setNodeRepresentation(code);
		setValue(value);
		setSchema(schema);
	}

	/**
	* Creates a <B>IHEClassification</B> object representing a metadata classification.
	* <BR>
	*
	* @param code a <CODE>String</CODE> representing the classification code
	* @param value a <CODE>String</CODE> representing the classification code's name
	* @param schema a <CODE>List</CODE> of <CODE>String</CODE> representing the list
	*				of classification schemes
	*/
	public IHEClassification(String code, String value, List<String> schema) {
		setNodeRepresentation(code);
		setValue(value);
		setSchema(schema);
	}

	/**
	* Creates a <B>IHEClassification</B> object representing a metadata classification from a JSON
	* <CODE>JSONObject</CODE>.
	* <BR>
	*
	* @param jsonObject a <CODE>JSONObject</CODE> representing the metadata
	*/
	public IHEClassification(JSONObject jsonObject) throws JSONException {
		// org.json's get throws JSONException when a key is missing, and a non-string value fails
		// the cast. The keys match toJSONObject, so a round trip keeps only the first schema.
		this((String)jsonObject.get("code"), (String)jsonObject.get("codeName"), (String)jsonObject.get("codingScheme"));
	}

	/**
	* Gets the node representation of this class code. The node representation
	* is normally a coded value of the class code.
	* <BR><BR>
	*
	* @return a <CODE>String</CODE> representing the node representation of the classification code
	*/
	public String getNodeRepresentation() {
		return code;
	}

	/**
	* Sets the node-representation for the node.
	* <BR><BR>
	*
	* @param code a <CODE>String</CODE> representing the node representation of the classification code
	*/
	public void setNodeRepresentation(String code) {
		this.code = code;
	}

	/**
	* Gets the list of schemas for a classification code.
	* <BR><BR>
	*
	* @return a <CODE>List</CODE> of <CODE>String</CODE> representing the scheme of the classification code
	*/
	public List<String> getSchema() {
		return schema;
	}

	/**
	* Sets a schema for a classification code. The list of schemas is replaced
	* by a new list holding only the given schema.
	* <BR><BR>
	*
	* @param schema a <CODE>String</CODE> representing the classification's schema.
	*/
	public void setSchema(String schema) {
		List<String> schemaList = new ArrayList<String>();
		// A null schema still gives a one-element list that holds null.
		schemaList.add(schema);
		setSchema(schemaList);
	}

	/**
	* Sets a schema for a classification code. The list of schemas is overwritten
	* by the list passed as a parameter.
	* <BR><BR>
	*
	* @param schema a list of <CODE>String</CODE> representing the schema
	*/
	public void setSchema(List<String> schema) {
		// Stores the caller's list itself, so later changes to that list show up here.
		this.schema = schema;
	}

	/**
	* Gets the value of the classification code.
	* <BR><BR>
	*
	* @return a <CODE>String</CODE> representing the value of the classification code
	*/
	public String getValue() {
		return value;
	}

	/**
	* Sets a value for the classification.
	* <BR><BR>
	*
	* @param value a <CODE>String</CODE> representing the value of the classification code
	*/
	public void setValue(String value) {
		this.value = value;
	}

	/**
	* A string representation of this object used for debugging purpose.
	* <BR><BR>
	*
	* @return a <CODE>String</CODE> representing this object
	*/
	@Override
	public String toString() {
		// Fails on an empty or null schema list. For example, value "Name", code "X" and schema
		// ["S"] give "Name  (X - S)".
		return getValue() + "  (" + getNodeRepresentation() + " - " + getSchema().get(0) + ")";
	}

	/**
	* Outputs a JSON representation for this class.
	* <BR><BR>
	*
	* @return a <CODE>String</CODE> representing this object in JSON syntax
	*/
	@Override
	public String toJSONString() throws JSONException {
		return toJSONObject().toString();
	}

	/**
	* Creates a JSON representation for this object.
	* <BR><BR>
	*
	* @return a <CODE>JSONObject</CODE> representing this object
	* @exception JSONException if the JSON syntax is not correct
	*/
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("code", this.getNodeRepresentation());
		// Only the first schema is written; any others are dropped.
		obj.put("codingScheme", this.getSchema().get(0));
		obj.put("codeName", this.getValue());
		return obj;
	}

}
