/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject PIXV3Manager.
 */
package com.lanbelor.configuration.provider;

public class PixV3ManagerProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "PIXV3Manager";
	}

}
