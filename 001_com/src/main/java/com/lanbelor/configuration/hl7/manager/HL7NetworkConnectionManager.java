/*
 * Reads, writes and removes hl7NetworkConnection entries in the HL7 configuration tree. Each
 * public method without an LdapContext parameter opens a context, hands it to the matching
 * overload that takes one, and closes it in a finally block. The context-taking overloads let
 * HL7DeviceManager run connection work inside its own open context. A write adds the entry when it
 * is absent and otherwise modifies it. On a concurrency conflict the exception is rethrown
 * carrying a connection rebuilt from the exception's attributes.
 */
package com.lanbelor.configuration.hl7.manager;

import com.lanbelor.configuration.hl7.dataobjects.HL7NetworkConnection;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class HL7NetworkConnectionManager extends HL7BaseManager {
	private static final long serialVersionUID = -1580312721118673110L;

	public HL7NetworkConnectionManager() {
		super();
	}
	
	public HL7NetworkConnectionManager(LdapConnection connection) {
		super(connection);
	}
	
	public HL7NetworkConnection getNetworkConnectionForDN(String network_dn) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			Attributes attrs = getLdapEntry(dctx, network_dn);
			
			// An entry with no attributes counts as absent and yields null.
			if (attrs.size() == 0) {
				return null;
			} else {
				return new HL7NetworkConnection(network_dn, attrs);
			}
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	public HL7NetworkConnection[] getNetworkConnectionList() throws NamingException, IOException {
		// A null base means every connection under the configuration root, across all devices.
		return getNetworkConnectionList( null );
	}
	
	public HL7NetworkConnection[] getNetworkConnectionList(String search_base_dn) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			return getNetworkConnectionList(dctx, search_base_dn);
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	public HL7NetworkConnection[] getNetworkConnectionList(LdapContext dctx, String search_base_dn) throws NamingException, IOException {
		Hashtable<String, Attributes> entries = null;
	
		// With no base, the search covers the whole configuration root, which is created if it is
		// missing; passing a device DN limits the result to that device's connections.
		if (search_base_dn==null) {
			entries = getLdapEntries(dctx, getHL7ConfigurationRootDN(dctx), "(objectclass=hl7NetworkConnection)");
		} else {
			entries = getLdapEntries(dctx, search_base_dn, "(objectclass=hl7NetworkConnection)");
		}
		
		// The array is sized to the hit count, so no matches gives an empty array; the order
		// follows the Hashtable and is not defined.
		HL7NetworkConnection[] connections = new HL7NetworkConnection[ entries.size() ];
		int counter = 0;
		Enumeration<String> e = entries.keys();
		while (e.hasMoreElements()) {
			String dn = e.nextElement();
			Attributes attrs = entries.get( dn );
			
			connections[counter++] = new HL7NetworkConnection( dn, attrs);
		}
		
		return connections;
	}
	
	public boolean isNetworkConnectionExisting(String network_connection) throws NamingException, IOException {
		return isNetworkConnectionExisting(null, network_connection);
	}
	
	public boolean isNetworkConnectionExisting(String parent, String network_connection) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			// The name is matched on cn; with no parent given, the search covers the Devices root,
			// a different default base from getNetworkConnectionList.
			if (parent==null) {
				return isAttributeEntryExisting(dctx, getHL7DevicesRootDN(dctx), "cn="+escapeFilterValue(network_connection));
			} else {
				return isAttributeEntryExisting(dctx, parent, "cn="+escapeFilterValue(network_connection));
			}
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	public HL7NetworkConnection addNetworkConnection(HL7NetworkConnection network_connection, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			return addNetworkConnection(dctx, network_connection, check_concurrency);
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	public HL7NetworkConnection addNetworkConnection(LdapContext dctx, HL7NetworkConnection network_connection, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
		// The DN must already be set, e.g. by createDN under the owning device as HL7DeviceManager
		// does; it is never derived here.
		if (network_connection.getDN()==null) {
			throw new NamingException("DN not available");
		}
		
		// A new entry is added without a concurrency check; only an existing one goes through the
		// checked update path.
		if (!isEntryExisting(dctx, network_connection)) {
			Attributes modification = addLdapEntry(dctx, network_connection.getDN(), network_connection.getLdapAttributes());
			network_connection.setModification( modification );
			
			return network_connection;
		} else {
			try {
				return updateChanges(dctx, network_connection, check_concurrency);
			} catch (ConcurrentModificationException e) {
				// Replaces the exception's object with a connection built from the exception's
				// attributes under the same DN, so the caller can match it by DN and swap it in.
				e.setLdapObject( new HL7NetworkConnection( network_connection.getDN(), e.getAttributes() ) );
				throw e;
			}
		}
	}

	private HL7NetworkConnection updateChanges(LdapContext dctx, HL7NetworkConnection network_connection, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
		if (network_connection.getDN()==null) {
			throw new NamingException("DN not available");
		}
		
		// The value returned by modifyLdapEntry is stored on the connection with setModification.
		Attributes modification = modifyLdapEntry(dctx, network_connection.getDN(), network_connection.getLdapAttributes(), check_concurrency);
		network_connection.setModification( modification );
		
		return network_connection;
	}
	
	public boolean removeNetworkConnection(HL7NetworkConnection network_connection) throws NamingException, IOException {
		// A connection never stored has no DN, so removal is refused with a NamingException.
		if (network_connection.getDN()==null) {
			throw new NamingException("DN not available");
		}
		
		return removeNetworkConnection( network_connection.getDN() );
	}
	
	public boolean removeNetworkConnection(String dn) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			// Deletes the entry together with anything stored beneath it.
			return removeLdapEntryAndSubtree(dctx, dn);
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	
	
}
