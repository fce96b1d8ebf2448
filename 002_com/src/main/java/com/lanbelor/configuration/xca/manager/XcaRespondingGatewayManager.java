/*
 * Reads, searches, adds and removes responding gateway entries in the LDAP directory, turning each
 * entry's DN and attributes into an XcaRespondingGateway. Each public lookup opens its own context
 * and closes it in a finally block. Single lookups pass through writeToRemoteNode and additions
 * through provideChangesToRemoteNode, both returning the device unchanged, while searches and
 * lists return objects as built.
 */
package com.lanbelor.configuration.xca.manager;

import com.lanbelor.configuration.xca.actor.XcaRespondingGatewayCreator;
import com.lanbelor.configuration.xca.dataobjects.XcaRespondingGateway;
import com.lanbelor.configuration.xds.manager.XdsBaseManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class XcaRespondingGatewayManager extends XdsBaseManager {

	private static final long serialVersionUID = -8458252785778288079L;

	/**
	 * Prints the string form of what a new XcaRespondingGatewayCreator returns from config(null);
	 * no manager instance or connection is involved.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(new XcaRespondingGatewayCreator().config(null));
	}
	
	public XcaRespondingGatewayManager() {
		super();
	}
	
	public XcaRespondingGatewayManager( LdapConnection connection ) {
		super( connection );
	}

	/**
	 * Substring search below the devices root: "rg" gives
	 * (&(objectclass=xcaRespondingGateway)(xdsDeviceName=*rg*)). Result order follows the
	 * unspecified Hashtable key enumeration.
	 */
	public XcaRespondingGateway[] searchFor( String search_value ) throws NamingException, IOException {
		LdapContext dctx = null;

		try {
			dctx = openConnection();
			Hashtable<String, Attributes> entries = getLdapEntries( dctx, getXdsDevicesRootDN( dctx ), "(&(objectclass=xcaRespondingGateway)(xdsDeviceName=*" + escapeFilterValue( search_value ) + "*))" );
			if( entries.size() == 0 ) {
				return new XcaRespondingGateway[0];
			}
			XcaRespondingGateway[] gateways = new XcaRespondingGateway[entries.size()];
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while( e.hasMoreElements() ) {
				String dn = e.nextElement();
				Attributes attrs = entries.get( dn );
				gateways[counter++] = new XcaRespondingGateway( dn, attrs );
			}
			return gateways;
		}
		finally {
			if( (dctx != null) ) {
				dctx.close();
			}
		}
	}

	public XcaRespondingGateway getDeviceForDN( String device_dn ) throws NamingException, IOException {
		LdapContext dctx = null;

		try {
			dctx = openConnection();
			Attributes attrs = getLdapEntry( dctx, device_dn );
			// An empty attribute set is treated as a missing entry and yields null.
			if( attrs.size() == 0 ) {
				return null;
			}
			
			XcaRespondingGateway responding_gateway = new XcaRespondingGateway( device_dn, attrs );
			
			return writeToRemoteNode( responding_gateway );
		}
		finally {
			if( (dctx != null) ) {
				dctx.close();
			}
		}
	}

	/**
	 * Used by XcaInitiatingGatewayManager to resolve preferred gateway names; matches the exact
	 * name below the configuration root and returns null when nothing matches.
	 */
	public XcaRespondingGateway getDeviceForName( String device_name ) throws NamingException, IOException {
		LdapContext dctx = null;

		try {
			dctx = openConnection();

			// Make the configuration as our new root context for this operation.
			Hashtable<String, Attributes> entries = getLdapEntries( dctx, getXdsConfigurationRootDN( dctx ), "xdsDeviceName=" + escapeFilterValue( device_name ) );
			if( entries.size() == 0 ) {
				return null;
			}
			// With several matches the first enumerated key wins, and Hashtable does not define
			// which one that is.
			String dn = entries.keys().nextElement();
			Attributes attrs = entries.get( dn );
			XcaRespondingGateway responding_gateway = new XcaRespondingGateway( dn, attrs );
			
			return writeToRemoteNode( responding_gateway );
		}
		finally {
			if( (dctx != null) ) {
				dctx.close();
			}
		}
	}

	/**
	 * Zero matches give a zero-length array directly from the sizing step, so no early return is
	 * needed.
	 */
	public XcaRespondingGateway[] getDevicesList() throws NamingException, IOException {
		LdapContext dctx = null;

		try {
			dctx = openConnection();
			Hashtable<String, Attributes> entries = getLdapEntries( dctx, getXdsConfigurationRootDN( dctx ), "(objectclass=xcaRespondingGateway)" );

			XcaRespondingGateway[] gateways = new XcaRespondingGateway[entries.size()];
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while( e.hasMoreElements() ) {
				String dn = e.nextElement();
				Attributes attrs = entries.get( dn );
				// counter cannot overrun because the array was sized from entries.size() and each
				// key is visited once.
				gateways[counter++] = new XcaRespondingGateway( dn, attrs );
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
	 * Delegates to XdsBaseManager.addDevice and casts the stored device back to
	 * XcaRespondingGateway.
	 */
	public XcaRespondingGateway addDevice( XcaRespondingGateway gateway, boolean check_concurrency ) throws NamingException, IOException, ConcurrentModificationException {
		XcaRespondingGateway responding_gateway = null;

		try {
			responding_gateway = (XcaRespondingGateway) super.addDevice( gateway, check_concurrency );
		}
		catch( ConcurrentModificationException e ) {
			// Before rethrowing a concurrency conflict, attaches a typed gateway built from the
			// caller's DN and the attributes the exception carries; the post-add hook then does
			// not run.
			e.setLdapObject( new XcaRespondingGateway( gateway.getDN(), e.getAttributes() ) );
			throw e;
		}
		
		return provideChangesToRemoteNode( responding_gateway );
	}

	/**
	 * Hook method for additional working steps on a device taken from the LDAP directory.
	 * Currently returns the device unchanged.
	 * 
	 * @param gateway Device of the local configuration 
	 * @return Device
	 */
	private XcaRespondingGateway writeToRemoteNode(XcaRespondingGateway gateway) {
		return gateway;
	}
	
	/**
	 * Hook method for additional working steps once the configuration information was added into
	 * the LDAP directory. Currently returns the device unchanged.
	 * 
	 * @param gateway Device which was added in the local configuration 
	 * @return Device
	 */
	private XcaRespondingGateway provideChangesToRemoteNode(XcaRespondingGateway gateway) {
		return gateway;
	}
	
	/**
	 * Typed pass-through to the inherited removal; the returned boolean is the base method's.
	 */
	public boolean removeDevice( XcaRespondingGateway device ) throws NamingException, IOException {
		return super.removeDevice( device );
	}

	// Escapes the characters with a special meaning in an LDAP search filter value
	protected static String escapeFilterValue( String value ) {
		// Null comes back as null rather than as an escaped string.
		if( value == null ) {
			return null;
		}
		StringBuilder escaped = new StringBuilder();
		// Backslash, asterisk, parentheses and NUL become a backslash plus two hex digits, for
		// example a*(b becomes a\2a\28b, so input cannot add wildcards or filter groups.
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
