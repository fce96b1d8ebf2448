/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject SvsRepository.
 */
package com.lanbelor.configuration.provider;

public class SvsRepositoryProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "SvsRepository";
	}

}
