package org.json;

/**
 * The JSONString interface allows a toJSONString() 
 * method so that a class can change the behavior 
 * of JSONObject.toString() and JSONArray.toString(). 
 * An object implementing the JSONString interface should 
 * also implement an "equal" method that makes it easy to  
 * compare two different JSON strings.
 */
public interface JSONString {
	/**
	 * The toJSONString method allows a class to produce its
	 * own JSON serialization.
	 * 
	 * @return A strictly syntactically correct JSON text, e.g.,
	 *         {"HdrSrcApp":{"PatientIdentifier":{"PatientID":"123",
	 *         "PatientName":"LastName^FirstName^^Dr","PatientSex":"M",
	 *         "PatientBirthDate":"1981-11-11"}}}
	 */
	public String toJSONString() throws JSONException;
}
