/*
 * Checks the providers that list XDS registries and sources as rows of name and DN, read through
 * the LDAP connection set on them. It also checks that the shared HierarchicalUrlProvider hands
 * URL lookups to the resolver set on it. The XDS root is removed first, so each list holds exactly
 * the device stored here.
 */
package com.lanbelor.configuration.xds.ehr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanbelor.configuration.DefaultConnection;
import com.lanbelor.configuration.xca.HierarchicalUrlProvider;
import com.lanbelor.configuration.xca.HierarchicalUrlResolver;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.dataobjects.XdsSource;
import com.lanbelor.configuration.xds.manager.XdsBaseManager;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;
import com.lanbelor.configuration.xds.manager.XdsSourceManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import org.junit.Test;

public class ProvidersTest {
	@Test
	public void registriesAndSourcesAreListed() throws Exception {
		LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
		DefaultConnection.pointAt(connection);
		new XdsBaseManager(connection).removeXdsConfigurationRoot();
		XdsRegistry registry = new XdsRegistry("Registry A");
		registry.setXdsDomain("Domain A");
		// addDevice returns the stored registry with its DN set, and the provider's row is
		// compared against that DN.
		registry = new XdsRegistryManager(connection).addDevice(registry, false);
		XdsSource source = new XdsSource("Source A");
		source.setXdsDomain("Domain A");
		source = new XdsSourceManager(connection).addDevice(source, false);

		XdsRegistryProvider registries = new XdsRegistryProvider();
		registries.setLdapConnection(connection);
		// Each row pairs a device name with its DN. The string passed here does not change the
		// single row.
		assertArrayEquals(new String[][] { { "Registry A", registry.getDN() } }, registries.getLabeledMultiValues("ignored"));
		XdsSourceProvider sources = new XdsSourceProvider();
		sources.setLdapConnection(connection);
		// The source provider's method without an argument also puts the name in the first column.
		assertEquals("Source A", sources.getLabeledMultiValues()[0][0]);
	}

	@Test
	public void theUrlProviderHandsOnToItsResolver() throws Exception {
		HierarchicalUrlProvider.getInstance().setUrlResolver(new HierarchicalUrlResolver() {
			public String getUrlForDomain(String domainName, String protocol) {
				return protocol + "://" + domainName;
			}

			public String getUrlForHomeCommunity(String homeCommunity, String protocol) {
				return protocol + "://" + homeCommunity;
			}
		});
		assertEquals("https://domain", HierarchicalUrlProvider.getInstance().getUrlResolver().getUrlForDomain("domain", "https"));
	}
}
