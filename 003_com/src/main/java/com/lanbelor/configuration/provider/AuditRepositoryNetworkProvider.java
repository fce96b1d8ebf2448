/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject AuditRepositoryNetwork.
 */
package com.lanbelor.configuration.provider;

public class AuditRepositoryNetworkProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "AuditRepositoryNetwork";
	}

}
