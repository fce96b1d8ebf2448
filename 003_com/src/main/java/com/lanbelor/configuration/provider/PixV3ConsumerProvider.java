/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject PIXV3Consumer.
 */
package com.lanbelor.configuration.provider;

public class PixV3ConsumerProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "PIXV3Consumer";
	}

}
