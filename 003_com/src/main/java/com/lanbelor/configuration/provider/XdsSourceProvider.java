/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XdsSource.
 */
package com.lanbelor.configuration.provider;

public class XdsSourceProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XdsSource";
	}

}
