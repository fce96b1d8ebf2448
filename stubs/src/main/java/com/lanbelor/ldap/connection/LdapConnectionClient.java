/*
 * Stand-in for the maker's LDAP library (not served by any registry): the programs' default connection,
 * read from ldap.properties (system property ldap.properties, else the working directory, else the classpath).
 */
package com.lanbelor.ldap.connection;

import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LdapConnectionClient {
	private static LdapConnectionClient instance = null;

	private final LdapConnection connection;

	private LdapConnectionClient() {
		Properties properties = new Properties();
		File file = new File(System.getProperty("ldap.properties", "ldap.properties"));
		try (InputStream in = file.isFile() ? new FileInputStream(file) : LdapConnectionClient.class.getResourceAsStream("/ldap.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("LDAP settings not readable", e);
		}
		connection = new SimpleLdapConnection(new LdapConfiguration(properties.getProperty("host", "localhost"),
				Integer.parseInt(properties.getProperty("port", "10389")), properties.getProperty("bindDN"),
				properties.getProperty("password"), properties.getProperty("baseDN")));
	}

	public static synchronized LdapConnectionClient getInstance() {
		if (instance == null) {
			instance = new LdapConnectionClient();
		}
		return instance;
	}

	public LdapConnection getLdapConnection() {
		return connection;
	}
}
