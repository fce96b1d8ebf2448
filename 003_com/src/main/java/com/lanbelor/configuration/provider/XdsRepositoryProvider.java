/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XdsRepository.
 */
package com.lanbelor.configuration.provider;

public class XdsRepositoryProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XdsRepository";
	}

	
}
