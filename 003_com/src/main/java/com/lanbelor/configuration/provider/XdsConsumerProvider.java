/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject XdsConsumer.
 */
package com.lanbelor.configuration.provider;

public class XdsConsumerProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "XdsConsumer";
	}

}
