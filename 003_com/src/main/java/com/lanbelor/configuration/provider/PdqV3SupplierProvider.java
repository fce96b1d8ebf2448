/*
 * Narrows the inherited LDAP instance lookup to renmeTraObject PDQV3Supplier.
 */
package com.lanbelor.configuration.provider;

public class PdqV3SupplierProvider extends ObjectProvider {

	@Override
	public String getObject() {
		return "PDQV3Supplier";
	}

}
