package com.lanbelor.configuration;

import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Points the programs' default connection at a test directory: it is read once a JVM, so the test class that
 * calls this runs in a JVM of its own.
 */
public class DefaultConnection {
	/**
	 * Copies host, port, bind DN, password and base DN of the test connection. Properties rejects
	 * null values, so each of these getters must return a value. The port is stored as decimal
	 * text.
	 */
	public static void pointAt(LdapConnection connection) throws IOException {
		LdapConfiguration configuration = connection.getLdapConfiguration();
		Properties settings = new Properties();
		settings.setProperty("host", configuration.getHost());
		settings.setProperty("port", String.valueOf(configuration.getPort()));
		settings.setProperty("bindDN", configuration.getBindDN());
		settings.setProperty("password", configuration.getPassword());
		settings.setProperty("baseDN", configuration.getBaseDN());
		File file = File.createTempFile("ldap", ".properties");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			settings.store(out, null);
		}
		// Set only once the file is written, so whatever reads "ldap.properties" finds complete
		// settings.
		System.setProperty("ldap.properties", file.getPath());
	}
}
