/*
 * Registers reloads for one registry and two repository names, runs every registered reload, and
 * checks the status for each name and the HTTP requests made. A loopback HTTP server records each
 * request URI and answers 200 only for the registry path. The directory is emptied and seeded with
 * one registry and one repository that point at that server before the reloads are created. The
 * server is stopped in the finally block whatever the outcome.
 */
package com.lanbelor.configuration.xds.reload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbelor.cfg.reload.CfgReloadManager;
import com.lanbelor.cfg.reload.define.ReloadStatus;
import com.lanbelor.configuration.DefaultConnection;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.manager.XdsBaseManager;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;
import com.lanbelor.configuration.xds.manager.XdsRepositoryManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.junit.base.LdapTestConnection;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * The reloads against a local HTTP server that stands in for the registry and the repository.
 */
public class XDSReloadManagerTest {
	@Test
	public void theRegisteredReloadsCallTheirDevices() throws Exception {
		List<String> calls = new ArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back through getAddress before
		// the device URLs are built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			calls.add(exchange.getRequestURI().toString());
			// Only the path "/XDS/registry" gets 200, and "/XDS/repository" gets 503; the length
			// -1 sends the status with no body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/XDS/registry") ? 200 : 503, -1);
			exchange.close();
		});
		server.start();
		try {
			LdapConnection connection = LdapTestConnection.getSimpleLdapTestConnection();
			// The default connection is pointed at the same test directory that the managers below
			// write through.
			DefaultConnection.pointAt(connection);
			// Removing the XDS root first means devices from earlier runs cannot add requests to
			// calls or extra statuses.
			new XdsBaseManager(connection).removeXdsConfigurationRoot();
			String url = "http://localhost:" + server.getAddress().getPort();
			XdsRegistry registry = new XdsRegistry("Registry A");
			registry.setXdsDomain("Domain A");
			registry.setXdsRegistryURL(url + "/XDS/registry");
			new XdsRegistryManager(connection).addDevice(registry, false);
			XdsRepository repository = new XdsRepository("Repository A");
			repository.setXdsDomain("Domain A");
			repository.setXdsRepositoryURL(url + "/XDS/repository");
			new XdsRepositoryManager(connection).addDevice(repository, false);

			XDSReloadManager.createXDSRegistryReload(new Vector<String>(Arrays.asList("Registry A")));
			// Two names give two reloads, but the directory holds a device only for "Repository
			// A".
			XDSReloadManager.createXDSRepositoryReload(new Vector<String>(Arrays.asList("Repository A", "Repository B")));
			Map<String, ReloadStatus> status = CfgReloadManager.instance().reloadAll();

			assertEquals(ReloadStatus.OK, status.get("Registry A"));
			// the repository answers 503, and there is no Repository B
			assertEquals(ReloadStatus.FAILED, status.get("Repository A"));
			assertEquals(ReloadStatus.FAILED, status.get("Repository B"));
			// Comparing whole lists checks order and count: exactly two requests, each with the
			// query init=init, and none for Repository B.
			assertEquals(Arrays.asList("/XDS/registry?init=init", "/XDS/repository?init=init"), calls);
			// A reload built directly by name succeeds on its own; this makes one more registry
			// request after calls was compared.
			assertTrue(new XdsRegistryReload("Registry A").reloadConfiguration());
		} finally {
			server.stop(0);
		}
	}
}
