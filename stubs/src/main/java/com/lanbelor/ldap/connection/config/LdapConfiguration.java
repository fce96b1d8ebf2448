/*
 * Stand-in for the maker's LDAP library (not served by any registry): the settings of one LDAP connection.
 */
package com.lanbelor.ldap.connection.config;

import java.io.Serializable;

public class LdapConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String host;
	private final int port;
	private final String bindDN;
	private final String password;
	private final String baseDN;

	public LdapConfiguration(String host, int port, String bindDN, String password, String baseDN) {
		this.host = host;
		this.port = port;
		this.bindDN = bindDN;
		this.password = password;
		this.baseDN = baseDN;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getBindDN() {
		return bindDN;
	}

	public String getPassword() {
		return password;
	}

	public String getBaseDN() {
		return baseDN;
	}
}
