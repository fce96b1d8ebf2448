/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XdsRegistry.
 */
package com.lanbelor.configuration.provider;

public class XdsRegistryProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XdsRegistry";
	}

	
}
