/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject HttpServerNetwork.
 */
package com.lanbelor.configuration.provider;

public class HttpServerNetworkProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "HttpServerNetwork";
	}

	
}
