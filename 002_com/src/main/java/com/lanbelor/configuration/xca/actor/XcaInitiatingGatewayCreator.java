package com.lanbelor.configuration.xca.actor;

import com.lanbelor.configuration.xca.dataobjects.XcaInitiatingGateway;
import com.lanbelor.configuration.xca.dataobjects.XcaRespondingGateway;
import com.lanbelor.configuration.xca.manager.XcaInitiatingGatewayManager;
import com.lanbelor.configuration.xca.manager.XcaRespondingGatewayManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.naming.NamingException;

/**
 * This class creates a default xcaInitiatingGateway as needed by Spirit.
 * If the creator is not configured with a known connection it'll use the default LDAP behavior of the manager used .
 * <i>Configuration:</i>
 * <ul>
 * <li>Creates a xcaInitiatingGateway with the name defined in this.MODULE_NAME()</li>
 * <li>Adds all registered xcaRespondingGateways to its list of preferred responding gateways</li>
 * </ul>
 * 
 * <i>Usage:</i><blockquote> XcaInitiatingGatewayCreator creator = new
 * XcaInitiatingGatewayCreator(); XcaInitiatingGateway gateway =
 * creator.config(null ); </blockquote>
 * 
 * 
 */
public class XcaInitiatingGatewayCreator
{
	/**
	 * The default name of the spirit module.
	 * 
	 * @return String defining the default xcaInitiatingGateway.
	 */
	public static final String MODULE_NAME() {
		return ("Spirit xca initiatingGateway");
	}

	/**
	 * The host specific name of the spirit module.
	 * 
	 * @return String defining the xcaInitiatingGateway of the local host.
	 */
	public static final String HOST_MODULE_NAME() {
		// Falls back to "localhost" when the host name cannot be resolved, so the name is never
		// null. Example: host "node1" gives "Spirit Initiating Gateway on node1".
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

		return "Spirit Initiating Gateway on " + hostname;
	}

	private LdapConnection connection = null;
	private XcaInitiatingGatewayManager manager = null;

	public XcaInitiatingGatewayCreator() {
		super();
	}

	public XcaInitiatingGatewayCreator(LdapConnection connection) {
		super();
		this.connection = connection;
	}

	/**
	 * Tries to configure the xcaInitiatingGateway.
	 * 
	 * @param initiatingGateway XcaInitiatingGateway with additional parameters.
	 * @return the configured XcaInitiatingGateway.
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException
	 */
	public XcaInitiatingGateway config(XcaInitiatingGateway initiatingGateway) throws NamingException, IOException, ConcurrentModificationException {

		// A fresh manager is built on every call. create() reads this field, so it must be set
		// before create() runs.
		if (connection != null) {
			manager = new XcaInitiatingGatewayManager(connection);
		} else {
			manager = new XcaInitiatingGatewayManager();
		}

		// With no gateway given, the default named MODULE_NAME() is created and stored once. Later
		// calls return the stored entry.
		if (initiatingGateway == null) {
			if (!manager.isDeviceExisting(MODULE_NAME())) {
				initiatingGateway = create(initiatingGateway);
				manager.addDevice(initiatingGateway, false);
			} else {
				initiatingGateway = manager.getDeviceForName(MODULE_NAME());
			}
		} else {
			// A given gateway is stored only if its name is new. Otherwise the stored entry is
			// returned and the values passed in are dropped.
			if (!manager.isDeviceExisting(initiatingGateway.getXdsDeviceName())) {
				initiatingGateway = create(initiatingGateway);
				manager.addDevice(initiatingGateway, false);
			} else {
				initiatingGateway = update(initiatingGateway, manager);
			}
		}
		return initiatingGateway;
	}

	/**
	 * Nothing is written here; the stored entry is read again by name.
	 */
	private XcaInitiatingGateway update(XcaInitiatingGateway initiatingGateway, XcaInitiatingGatewayManager manager) throws NamingException, IOException, ConcurrentModificationException {
		return manager.getDeviceForName(initiatingGateway.getXdsDeviceName());
	}

	private XcaInitiatingGateway create(XcaInitiatingGateway initiatingGateway) throws NamingException, IOException, ConcurrentModificationException {
		// Only if the default is missing but a host-specific entry exists, that entry is copied
		// under the default name. A reference to the host-specific responding gateway is swapped
		// for the default one, which is created if missing.
		if (initiatingGateway == null && manager.isDeviceExisting(HOST_MODULE_NAME())) {
			initiatingGateway = manager.getDeviceForName(HOST_MODULE_NAME());
			initiatingGateway.setXdsDeviceName(MODULE_NAME());
			for (int i = 0; i < initiatingGateway.getXcaPreferredRespondingGateway().length; i++) {
				if (initiatingGateway.getXcaPreferredRespondingGateway()[i].equals(XcaRespondingGatewayCreator.HOST_MODULE_NAME())) {
					initiatingGateway.addXcaPreferredRespondingGateway(XcaRespondingGatewayCreator.MODULE_NAME());
					initiatingGateway.removeXcaPreferredRespondingGateway(XcaRespondingGatewayCreator.HOST_MODULE_NAME());
					new XcaRespondingGatewayCreator(connection).config(null);
				}
			}
			// Drops the DN and the entry metadata taken from the host-specific entry, so the copy
			// carries none of them.
			initiatingGateway.setDN(null);
			initiatingGateway.setEntryCSN(null);
			initiatingGateway.setModifiersName(null);
			initiatingGateway.setModifyTimestamp(null);
			return initiatingGateway;
		}
		// A given gateway keeps its own values and gains the name of every registered responding
		// gateway.
		if (initiatingGateway == null) {
			initiatingGateway = addRespondingGateways(createDefault());
		} else {
			initiatingGateway = addRespondingGateways(initiatingGateway);
		}
		return initiatingGateway;
	}

	private XcaInitiatingGateway createDefault() throws NamingException, IOException, ConcurrentModificationException {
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

		XcaInitiatingGateway default_InitiatingGateway = new XcaInitiatingGateway(MODULE_NAME());
		default_InitiatingGateway.setXcaGatewayQueryURL("http://" + hostname + ":8081/XCA/initiating");
		default_InitiatingGateway.setXcaGatewayQuerySecureURL("https://" + hostname + ":8443/XCA/initiating");
		default_InitiatingGateway.setXcaGatewayRetrieveURL("http://" + hostname + ":8081/XCA/initiating");
		default_InitiatingGateway.setXcaGatewayRetrieveSecureURL("https://" + hostname + ":8443/XCA/initiating");
		
		// Makes sure the default responding gateway exists before it is referred to by name.
		XcaRespondingGateway rsp_gateway = new XcaRespondingGatewayCreator(connection).config(null);
		default_InitiatingGateway.setXcaPreferredRespondingGateway(new String[] {rsp_gateway.getXdsDeviceName()});

		return default_InitiatingGateway;
	}

	private XcaInitiatingGateway addRespondingGateways(XcaInitiatingGateway initiatingGateway) throws NamingException, IOException, ConcurrentModificationException {
		XcaRespondingGatewayManager manager = null;
		if (connection != null) {
			manager = new XcaRespondingGatewayManager(connection);
		} else {
			manager = new XcaRespondingGatewayManager();
		}
		// Failures while listing responding gateways are printed and ignored. The gateway is
		// returned with whatever names were added before the failure.
		try {
			XcaRespondingGateway[] gateways = manager.getDevicesList();
			for (int i = 0; i < gateways.length; i++) {
				initiatingGateway.addXcaPreferredRespondingGateway(gateways[i].getXdsDeviceName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return initiatingGateway;
	}
}
