/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject PIXV2Consumer.
 */
package com.lanbelor.configuration.provider;

public class PixV2ConsumerProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "PIXV2Consumer";
	}

}
