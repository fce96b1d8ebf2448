/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XCPDRespondingGateway.
 */
package com.lanbelor.configuration.provider;

public class XcpdRespondingGatewayProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XCPDRespondingGateway";
	}

}
