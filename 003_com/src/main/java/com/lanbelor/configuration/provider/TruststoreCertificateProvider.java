/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject TruststoreCertificate.
 */
package com.lanbelor.configuration.provider;

public class TruststoreCertificateProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "TruststoreCertificate";
	}

}
