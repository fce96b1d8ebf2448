/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject HL7SocketNetwork.
 */
package com.lanbelor.configuration.provider;

public class HL7SocketNetworkProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "HL7SocketNetwork";
	}

}
