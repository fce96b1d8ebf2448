package com.lanbelor.configuration.xca.actor;

import com.lanbelor.configuration.xca.dataobjects.XcaRespondingGateway;
import com.lanbelor.configuration.xca.manager.XcaRespondingGatewayManager;
import com.lanbelor.configuration.xds.actor.XdsRegistryCreator;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.naming.NamingException;

/**
 * This class creates a default xcaRespondingGateway as needed by Spirit.
 * If the creator is not configured with a known connection it'll use the default LDAP behavior of the manager used .
 * <i>Configuration:</i>
 * <ul>
 * <li>Creates a xcaRespondingGateway with the name defined in this.MODULE_NAME()</li>
 * <li>Sets the default xdsRegistry as its preferred xdsRegistry</li>
 * </ul>
 * 
 * <i>Usage:</i><blockquote> XcaRespondingGatewayCreator creator = new
 * XcaRespondingGatewayCreator(); XcaRespondingGateway gateway =
 * creator.config(null ); </blockquote>
 * 
 * 
 */
public class XcaRespondingGatewayCreator
{
	/**
	 * The default name of the spirit module.
	 * 
	 * @return String defining the default xcaRespondingGateway.
	 */
	public static final String MODULE_NAME() {
		return ("Spirit xca respondingGateway");
	}

	/**
	 * The host specific name of the spirit module.
	 * 
	 * @return String defining the xcaRespondingGateway of the local host.
	 */
	public static final String HOST_MODULE_NAME() {
		// Falls back to "localhost" when the host name cannot be resolved. Example: host "node1"
		// gives "Spirit Responding Gateway on node1".
		String hostname = null;

		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			// nothing to do here...
		}
		if (hostname == null) {
			// fallback
			hostname = "localhost";
		}

		return "Spirit Responding Gateway on " + hostname;
	}

	private LdapConnection connection = null;
	private XcaRespondingGatewayManager manager = null;

	public XcaRespondingGatewayCreator() {
		super();
	}

	public XcaRespondingGatewayCreator(LdapConnection connection) {
		super();
		this.connection = connection;
	}

	/**
	 * Tries to configure the xcaRespondingGateway.
	 * 
	 * @param respondingGateway XcaRespondingGateway with additional parameters.
	 * @return the configured XcaRespondingGateway.
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException
	 */
	public XcaRespondingGateway config(XcaRespondingGateway respondingGateway) throws NamingException, IOException, ConcurrentModificationException {

		// A fresh manager is built on every call. create() reads this field, so it must be set
		// first.
		if (connection != null) {
			manager = new XcaRespondingGatewayManager(connection);
		} else {
			manager = new XcaRespondingGatewayManager();
		}

		// With no gateway given, the default named MODULE_NAME() is created and stored once. Later
		// calls return the stored entry.
		if (respondingGateway == null) {
			if (!manager.isDeviceExisting(MODULE_NAME())) {
				respondingGateway = create(respondingGateway);
				manager.addDevice(respondingGateway, false);
			} else {
				respondingGateway = manager.getDeviceForName(MODULE_NAME());
			}
		} else {
			// A given gateway is stored only if its name is new. Otherwise the stored entry is
			// returned and the values passed in are dropped.
			if (!manager.isDeviceExisting(respondingGateway.getXdsDeviceName())) {
				respondingGateway = create(respondingGateway);
				manager.addDevice(respondingGateway, false);
			} else {
				respondingGateway = update(respondingGateway, manager);
			}
		}
		return respondingGateway;
	}

	/**
	 * Nothing is written here; the stored entry is read again by name.
	 */
	private XcaRespondingGateway update(XcaRespondingGateway respondingGateway, XcaRespondingGatewayManager manager) throws NamingException, IOException, ConcurrentModificationException {
		return manager.getDeviceForName(respondingGateway.getXdsDeviceName());
	}

	private XcaRespondingGateway create(XcaRespondingGateway respondingGateway) throws NamingException, IOException, ConcurrentModificationException {
		// Only if the default is missing but a host-specific entry exists, that entry is copied
		// under the default name. A reference to the host-specific registry is swapped for the
		// default registry, which is configured if missing.
		if (respondingGateway == null && manager.isDeviceExisting(HOST_MODULE_NAME())) {
			respondingGateway = manager.getDeviceForName(HOST_MODULE_NAME());
			respondingGateway.setXdsDeviceName(MODULE_NAME());
			for (int i = 0; i < respondingGateway.getXcaPreferredXdsRegistry().length; i++) {
				if (respondingGateway.getXcaPreferredXdsRegistry()[i].equals(XdsRegistryCreator.HOST_MODULE_NAME())) {
					respondingGateway.addXcaPreferredXdsRegistry(XdsRegistryCreator.MODULE_NAME());
					respondingGateway.removeXcaPreferredXdsRegistry(XdsRegistryCreator.HOST_MODULE_NAME());
					new XdsRegistryCreator(connection).config(null, null);
				}
			}
			// Drops the DN and the entry metadata taken from the host-specific entry, so the copy
			// carries none of them.
			respondingGateway.setDN(null);
			respondingGateway.setEntryCSN(null);
			respondingGateway.setModifiersName(null);
			respondingGateway.setModifyTimestamp(null);
			return respondingGateway;
		}
		// A given gateway is stored as passed, with no preferred registry added.
		if (respondingGateway == null) {
			respondingGateway = createDefault();
		}
		return respondingGateway;
	}

	private XcaRespondingGateway createDefault() throws NamingException, IOException, ConcurrentModificationException {
		String hostname = null;

		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			// nothing to do here...
		}
		if (hostname == null) {
			// fallback
			hostname = "localhost";
		}

		XcaRespondingGateway default_respondingGateway = new XcaRespondingGateway(MODULE_NAME());
		default_respondingGateway.setXcaGatewayQueryURL("http://" + hostname + ":8081/XCA/responding");
		default_respondingGateway.setXcaGatewayQuerySecureURL("https://" + hostname + ":8443/XCA/responding");
		default_respondingGateway.setXcaGatewayRetrieveURL("http://" + hostname + ":8081/XCA/responding");
		default_respondingGateway.setXcaGatewayRetrieveSecureURL("https://" + hostname + ":8443/XCA/responding");
		// Makes sure the default registry exists before it is referred to by name.
		XdsRegistry registry = new XdsRegistryCreator(connection).config(null, null);
		default_respondingGateway.setXcaPreferredXdsRegistry(new String[] {registry.getXdsDeviceName()});

		return default_respondingGateway;
	}
}
