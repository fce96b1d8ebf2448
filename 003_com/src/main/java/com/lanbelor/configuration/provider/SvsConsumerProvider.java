/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject SvsConsumer.
 */
package com.lanbelor.configuration.provider;

public class SvsConsumerProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "SvsConsumer";
	}

}
