/*
 * Reads, searches, adds and removes initiating gateway entries in the LDAP directory, building
 * each XcaInitiatingGateway from an entry's DN and attributes. Every lookup opens its own context
 * with the inherited openConnection and closes it in a finally block, so no context outlives a
 * call. Single-entry lookups and additions go through the writeToRemoteNode hook, while search and
 * list results are returned as built. The preferred responding gateway lookup chains a name lookup
 * here with lookups in an XcaRespondingGatewayManager on the same connection object.
 */
package com.lanbelor.configuration.xca.manager;

import com.lanbelor.configuration.xca.dataobjects.XcaInitiatingGateway;
import com.lanbelor.configuration.xca.dataobjects.XcaRespondingGateway;
import com.lanbelor.configuration.xds.manager.XdsBaseManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class XcaInitiatingGatewayManager extends XdsBaseManager {

	private static final long serialVersionUID = -1339180054620311470L;

	public XcaInitiatingGatewayManager() {
		super();
	}
	
	public XcaInitiatingGatewayManager( LdapConnection connection ) {
		super( connection );
	}

	/**
	 * Substring search over device names below the devices root; for search_value "gw" the filter
	 * becomes (&(objectclass=xcaInitiatingGateway)(xdsDeviceName=*gw*)). Array order follows the
	 * Hashtable key enumeration, which is unspecified.
	 */
	public XcaInitiatingGateway[] searchFor( String search_value ) throws NamingException, IOException {
		LdapContext dctx = null;

		try {
			dctx = openConnection();
			Hashtable<String, Attributes> entries = getLdapEntries( dctx, getXdsDevicesRootDN( dctx ), "(&(objectclass=xcaInitiatingGateway)(xdsDeviceName=*" + escapeFilterValue( search_value ) + "*))" );
			if( entries.size() == 0 ) {
				return new XcaInitiatingGateway[0];
			}
			XcaInitiatingGateway[] gateways = new XcaInitiatingGateway[entries.size()];
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while( e.hasMoreElements() ) {
				String dn = e.nextElement();
				Attributes attrs = entries.get( dn );
				gateways[counter++] = new XcaInitiatingGateway( dn, attrs );
			}
			return gateways;
		}
		finally {
			if( (dctx != null) ) {
				dctx.close();
			}
		}
	}

	/**
	 * Fetches one entry by DN; an empty attribute set counts as no entry and yields null.
	 */
	public XcaInitiatingGateway getDeviceForDN( String device_dn ) throws NamingException, IOException {
		LdapContext dctx = null;

		try {
			dctx = openConnection();
			Attributes attrs = getLdapEntry( dctx, device_dn );
			if( attrs.size() == 0 ) {
				return null;
			}
			XcaInitiatingGateway initiating_gateway = new XcaInitiatingGateway( device_dn, attrs );
			
			return writeToRemoteNode( initiating_gateway );
		}
		finally {
			if( (dctx != null) ) {
				dctx.close();
			}
		}
	}

	/**
	 * Matches the exact device name below the configuration root, not the devices root used by
	 * searchFor, and returns null when nothing matches.
	 */
	public XcaInitiatingGateway getDeviceForName( String device_name ) throws NamingException, IOException {
		LdapContext dctx = null;

		try {
			dctx = openConnection();

			// Make the configuration as our new root context for this
			// operation.

			Hashtable<String, Attributes> entries = getLdapEntries( dctx, getXdsConfigurationRootDN( dctx ), "xdsDeviceName=" + escapeFilterValue( device_name ) );
			if( entries.size() == 0 ) {
				return null;
			}
			// With several matches, the first key of the Hashtable enumeration is taken, so which
			// entry wins is not defined.
			String dn = entries.keys().nextElement();
			Attributes attrs = entries.get( dn );
			XcaInitiatingGateway initiating_gateway = new XcaInitiatingGateway( dn, attrs );
			
			return writeToRemoteNode( initiating_gateway );
		}
		finally {
			if( (dctx != null) ) {
				dctx.close();
			}
		}
	}

	/**
	 * Zero matches give a zero-length array straight from the sizing step, so no early return is
	 * needed; unlike getDeviceForName, results skip the writeToRemoteNode hook.
	 */
	public XcaInitiatingGateway[] getDevicesList() throws NamingException, IOException {
		LdapContext dctx = null;

		try {
			dctx = openConnection();

			Hashtable<String, Attributes> entries = getLdapEntries( dctx, getXdsConfigurationRootDN( dctx ), "(objectclass=xcaInitiatingGateway)" );

			XcaInitiatingGateway[] devices = new XcaInitiatingGateway[entries.size()];
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while( e.hasMoreElements() ) {
				String dn = e.nextElement();
				Attributes attrs = entries.get( dn );
				devices[counter++] = new XcaInitiatingGateway( dn, attrs );
			}
			return devices;
		}
		finally {
			if( (dctx != null) ) {
				dctx.close();
			}
		}
	}
	
	/**
	 * Returns the responding gateways named in the initiating gateway's preferred list, in that
	 * list's order; an unknown initiating gateway gives an empty array.
	 */
	public XcaRespondingGateway[] getPreferredRespondingGatwaysForInitiatingGatway( String xca_initiating_gateway_name ) throws NamingException, IOException {
		// first get the initiating gateway, which provides the names of the preferred responding gateways
		XcaInitiatingGateway igateway = getDeviceForName( xca_initiating_gateway_name );
		if( igateway == null ) {
			return new XcaRespondingGateway[0];
		}
		
		String[] preferred_gateways = igateway.getXcaPreferredRespondingGateway();
		List<XcaRespondingGateway> gateways = new ArrayList<XcaRespondingGateway>();
		
		// now get the manger for the responding gateways
		XcaRespondingGatewayManager xca_rgm = null;
		// Reuses this manager's connection when one is set, so both lookups go to the same
		// directory; otherwise the responding manager is built with its no-argument constructor as
		// well.
		if( this.getLdapConnection() == null ) {
			xca_rgm = new XcaRespondingGatewayManager();
		}
		else {
			xca_rgm = new XcaRespondingGatewayManager( this.getLdapConnection() );
		}
		// look up each responding gateway by its name, skipping unknown ones
		for( int i = 0; i < preferred_gateways.length; i++ ) {
			// Each name costs its own connection open and close. Example: preferred names A, B, C
			// with B absent from the directory give [A, C].
			XcaRespondingGateway rgateway = xca_rgm.getDeviceForName( preferred_gateways[i] );
			if( rgateway != null ) {
				gateways.add( rgateway );
			}
		}
		
		return gateways.toArray( new XcaRespondingGateway[0] );
	}

	public XcaInitiatingGateway addDevice( XcaInitiatingGateway gateway, boolean check_concurrency ) throws NamingException, IOException, ConcurrentModificationException {
		XcaInitiatingGateway initiating_gateway = null;

		try {
			initiating_gateway = (XcaInitiatingGateway) super.addDevice( gateway, check_concurrency );
		}
		catch( ConcurrentModificationException e ) {
			// On a concurrency conflict the exception is given a typed gateway built from the
			// caller's DN and the attributes it carries, then rethrown, so writeToRemoteNode does
			// not run.
			e.setLdapObject( new XcaInitiatingGateway( gateway.getDN(), e.getAttributes() ) );
			throw e;
		}
		
		return writeToRemoteNode( initiating_gateway );
	}
	
	/**
	 * Hook method for additional working steps on a device taken from or added into the LDAP
	 * directory. Currently returns the device unchanged.
	 * 
	 * @param gateway Device of the local configuration 
	 * @return Device
	 */
	private XcaInitiatingGateway writeToRemoteNode(XcaInitiatingGateway gateway) {
		return gateway;
	}
	
	public boolean removeDevice( XcaInitiatingGateway device ) throws NamingException, IOException {
		return super.removeDevice( device );
	}

	// Escapes the characters with a special meaning in an LDAP search filter value
	protected static String escapeFilterValue( String value ) {
		if( value == null ) {
			return null;
		}
		StringBuilder escaped = new StringBuilder();
		// Each special character becomes a backslash plus its two-digit hex code, so a name such
		// as a*(b is searched for literally as a\2a\28b instead of acting as a wildcard or
		// grouping.
		for( char c : value.toCharArray() ) {
			switch( c ) {
				case '\\':
					escaped.append( "\\5c" );
					break;
				case '*':
					escaped.append( "\\2a" );
					break;
				case '(':
					escaped.append( "\\28" );
					break;
				case ')':
					escaped.append( "\\29" );
					break;
				case '\0':
					escaped.append( "\\00" );
					break;
				default:
					escaped.append( c );
			}
		}
		return escaped.toString();
	}
}
