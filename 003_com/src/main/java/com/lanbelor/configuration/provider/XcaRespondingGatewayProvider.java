/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XcaRespondingGateway.
 */
package com.lanbelor.configuration.provider;

public class XcaRespondingGatewayProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XcaRespondingGateway";
	}

}
