/*
 * Writes xds.domain.properties into a temporary folder and points the jboss.server.config.url
 * system property at that folder. It then runs the mains of the domain creator, the repository
 * creator and the XCA responding gateway manager through the default connection. The domain named
 * in the file is created with its namespace and the class codes of the registry adaptor the file
 * names. The repository created afterwards belongs to that domain, and the responding gateway main
 * creates the default gateway.
 */
package com.lanbelor.configuration.xds.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.configuration.DefaultConnection;
import com.lanbelor.configuration.xca.actor.XcaRespondingGatewayCreator;
import com.lanbelor.configuration.xca.manager.XcaRespondingGatewayManager;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.manager.XdsBaseManager;
import com.lanbelor.configuration.xds.manager.XdsDomainManager;
import com.lanbelor.configuration.xds.manager.XdsRepositoryManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The domain that xds.domain.properties of the JBoss configuration directory names, and the programs, through
 * the default connection pointed at the test directory.
 */
public class XdsDomainPropertiesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theMainsCreateTheDomainThePropertiesName() throws Exception {
		// The file name comes from DomainPropertiesReader.PROPERTIES, so the file sits where the
		// reader expects it.
		File properties = folder.newFile(DomainPropertiesReader.PROPERTIES);
		// ISO-8859-1 is the encoding java.util.Properties assumes for byte streams. The keys give
		// the domain name, namespace, universal ID and its type, and the registry adaptor class.
		Files.write(properties.toPath(), ("xds.domain.name=Noemed domain\nxds.domain.namespace=111\nxds.domain.universal.id=222\n"
				+ "xds.domain.universal.id.type=ISO\nxds.registry.adaptor.implementation=com.lanbelor.configuration.xds.actor.adaptor.NoemedRegistryAdaptor\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		// The folder is given as a file URL. The property is set for the whole JVM and is not
		// cleared after the test.
		System.setProperty("jboss.server.config.url", folder.getRoot().toURI().toString());
		LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
		DefaultConnection.pointAt(connection);
		new XdsBaseManager(connection).removeXdsConfigurationRoot();

		XdsDomainCreator.main(new String[0]);
		XdsDomain domain = new XdsDomainManager(connection).getDomainForName("Noemed domain");
		assertEquals("111", domain.getXdsDomainNamespace());
		// "Noemed Reports" appears because the properties name the Noemed registry adaptor.
		assertTrue(new String(domain.getXdsClassCodesBinary(), StandardCharsets.UTF_8).contains("Noemed Reports"));

		// The default repository takes the domain named in the properties.
		XdsRepositoryCreator.main(new String[0]);
		assertEquals("Noemed domain", new XdsRepositoryManager(connection).getDeviceForName(XdsRepositoryCreator.MODULE_NAME()).getXdsDomain());

		XcaRespondingGatewayManager.main(new String[0]);
		assertTrue(new XcaRespondingGatewayManager(connection).isDeviceExisting(XcaRespondingGatewayCreator.MODULE_NAME()));
	}
}
