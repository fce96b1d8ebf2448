package com.lanbelor.configuration.xds.metadata;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONString;

/**
* A class representing an XDS Mime Type.
* <BR>
*
*/
public class MimeType implements Serializable, JSONString {

	private static final long serialVersionUID = 2637441405829699426L;
	private String mimeType;
	private String value;

	/**
	* Creates a <B>MimeType</B> object representing a metadata mime type.
	* <BR>
	*
	* @param mimeType a <CODE>String</CODE> representing the mimeType
	* @param value a <CODE>String</CODE> representing the mimeType's name
	*/
	public MimeType(String mimeType, String value) {
		// mimeType is checked first, so an invalid one throws before value is set.
		setMimeType(mimeType);
		setValue(value);
	}

	/**
	* Creates a <B>MimeType</B> object representing a metadata mimeType from a JSON
	* <CODE>JSONObject</CODE>. The mime type is used as the value too.
	* <BR>
	*
	* @param jsonObject a <CODE>JSONObject</CODE> representing the metadata
	*/
	public MimeType(JSONObject jsonObject) throws JSONException {
		// The JSON form carries only mimeType, so it fills value too. A round trip through
		// toJSONObject therefore loses any other value.
		this((String)jsonObject.get("mimeType"), (String)jsonObject.get("mimeType"));
	}

	/**
	* Gets the mime type of this object.
	* <BR><BR>
	*
	* @return a <CODE>String</CODE> representing the name of the mime type
	*/
	public String getMimeType() {
		return mimeType;
	}

	/**
	* Sets the mime type for this object.
	* <BR><BR>
	*
	* @param mime_type a <CODE>String</CODE> representing the name of the mime type
	* @exception IllegalArgumentException if the mime type is null or empty
	*/
	public void setMimeType(String mime_type) {
		if(mime_type == null) {
			throw new IllegalArgumentException("MimeType cannot be null !");
		}
		// Only the empty string is rejected; a blank string such as " " is accepted.
		if(mime_type.length() == 0) {
			throw new IllegalArgumentException("MimeType cannot be '' !");
		}
		this.mimeType = mime_type;
	}

	/**
	* Gets the value of the mime type code.
	* <BR><BR>
	*
	* @return a <CODE>String</CODE> representing the name of the mime type
	*/
	public String getValue() {
		return value;
	}

	/**
	* Sets a value for the mime type.
	* <BR><BR>
	*
	* @param value a <CODE>String</CODE> representing the name of the mime type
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
		// May return null, since setValue accepts null.
		return this.value;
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
		// value is not written, so it cannot be restored from this JSON.
		obj.put("mimeType", this.getMimeType());
		return obj;
	}

}
