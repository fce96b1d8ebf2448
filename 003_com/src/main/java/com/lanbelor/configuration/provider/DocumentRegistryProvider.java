/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject DocumentRegistry.
 */
package com.lanbelor.configuration.provider;

public class DocumentRegistryProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "DocumentRegistry";
	}

	
}
