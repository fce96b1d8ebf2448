/*
 * Stand-in for the maker's LDAP library (not served by any registry): the test directory, an UnboundID in-memory
 * directory server without schema, started once per JVM on a free loopback port with base dc=junit,dc=org.
 */
package com.lanbelor.ldap.junit.base;

import com.lanbelor.junit.TestTools;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

public abstract class LdapTestConnection extends TestTools {
	public static final String BASE_DN = "dc=junit,dc=org";
	private static final String BIND_DN = "cn=Directory Manager";
	private static final String PASSWORD = "junit";

	private static InMemoryDirectoryServer server = null;

	public static synchronized LdapConnection getSimpleLdapTestConnection() throws Exception {
		if (server == null) {
			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
			config.setSchema(null);
			config.addAdditionalBindCredentials(BIND_DN, PASSWORD);
			config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", InetAddress.getLoopbackAddress(), 0, null));
			server = new InMemoryDirectoryServer(config);
			server.add("dn: " + BASE_DN, "objectClass: top", "objectClass: domain", "dc: junit");
			server.startListening();
		}
		return new SimpleLdapConnection(new LdapConfiguration(InetAddress.getLoopbackAddress().getHostAddress(), server.getListenPort(), BIND_DN, PASSWORD, BASE_DN));
	}
}
