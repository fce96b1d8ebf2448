/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XcaInitiatingGateway.
 */
package com.lanbelor.configuration.provider;

public class XcaInitiatingGatewayProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XcaInitiatingGateway";
	}

}
