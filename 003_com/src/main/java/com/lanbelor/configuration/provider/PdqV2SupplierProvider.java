/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject PDQV2Supplier.
 */
package com.lanbelor.configuration.provider;

public class PdqV2SupplierProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "PDQV2Supplier";
	}

}
