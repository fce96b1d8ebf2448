/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject PrivateCertificate.
 */
package com.lanbelor.configuration.provider;

public class PrivateCertificateProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "PrivateCertificate";
	}

}
