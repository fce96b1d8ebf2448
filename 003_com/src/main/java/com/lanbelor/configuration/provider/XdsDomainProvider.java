/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XdsDomain.
 */
package com.lanbelor.configuration.provider;

public class XdsDomainProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XdsDomain";
	}

}
