/*
 * Stand-in for the maker's LDAP library (not served by any registry): a connection that opens bound LDAP contexts.
 */
package com.lanbelor.ldap.connection.module;

import com.lanbelor.ldap.connection.config.LdapConfiguration;

import java.io.Serializable;

import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

public interface LdapConnection extends Serializable {
	LdapContext connect(Control[] controls) throws NamingException;

	LdapConfiguration getLdapConfiguration();
}
