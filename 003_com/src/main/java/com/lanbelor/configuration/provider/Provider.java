/*
 * Lets the caller set, at construction, which renmeTraObject the inherited LDAP lookup targets.
 */
package com.lanbelor.configuration.provider;

public class Provider extends ObjectProvider {

	private String object = null;
	
	public Provider(String object) {
		this.object = object;
	}
	
	@Override
	public String getObject() {
		return object;
	}
	
}
