/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XCPDInitiatingGateway.
 */
package com.lanbelor.configuration.provider;

public class XcpdInitiatingGatewayProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XCPDInitiatingGateway";
	}

}
