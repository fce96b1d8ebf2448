/*
 * Stand-in for the maker's LDAP library (not served by any registry): a write refused because the entry
 * changed on the server since the object was read. Holds the entry as it now stands.
 */
package com.lanbelor.ldap.exception;

import com.lanbelor.ldap.objectclass.LdapBaseObject;

import javax.naming.directory.Attributes;

public class ConcurrentModificationException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Attributes attributes;
	private LdapBaseObject ldapObject = null;

	public ConcurrentModificationException(String message, Attributes attributes) {
		super(message);
		this.attributes = attributes;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public LdapBaseObject getLdapObject() {
		return ldapObject;
	}

	public void setLdapObject(LdapBaseObject ldapObject) {
		this.ldapObject = ldapObject;
	}
}
