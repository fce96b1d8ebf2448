/*
 * Finds or creates on demand the two LDAP container entries that hold HL7 configuration: a
 * configuration root one level beneath the organization root, and a Devices root beneath that.
 * getHL7DevicesRootDN calls getHL7ConfigurationRootDN first, so asking for the Devices root on an
 * empty directory builds the whole chain. Subclasses use these DNs as search bases and pass user
 * values through escapeFilterValue before placing them in filters. These helpers take an
 * LdapContext from the caller and leave closing it to the caller.
 */
package com.lanbelor.configuration.hl7.manager;

import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.LdapConnectionClient;
import com.lanbelor.ldap.connection.module.LdapConnection;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

public class HL7BaseManager extends LdapActionHandler {
	private static final long serialVersionUID = 3763955530288939143L;

	/**
	 * this main method is used to create the HL7 Device entry beneath the organization
	 */
	public static void main(String[] args) throws NamingException, IOException {
		HL7BaseManager m = new HL7BaseManager();
		// Takes the connection from the shared singleton client; printing the Devices root DN
		// creates both container entries if they are missing.
		LdapConnection c = LdapConnectionClient.getInstance().getLdapConnection();
		System.out.println( m.getHL7DevicesRootDN( c.connect(null) ) );
	}
	
	public HL7BaseManager() {
		super();
	}
	
	public HL7BaseManager(LdapConnection connection) {
		super(connection);
	}
	
	public void removeHL7ConfigurationRoot() throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			// Deletes the entry and its subtree, so every device, connection and extension stored
			// under it goes too; the DN is built from getBaseDN() rather than looked up by object
			// class.
			removeLdapEntryAndSubtree( dctx, ("cn=HL7 Configuration," + getBaseDN()) );
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	protected String getHL7ConfigurationRootDN(LdapContext dctx) throws NamingException, IOException {
		// Only direct children of the organization root are searched, so a configuration root
		// placed deeper is not found, and a new one is created.
		Hashtable<String, Attributes> entry =  getLdapEntries(dctx, getOrganizationRoot(), "(objectClass=hl7ConfigurationRoot)", SearchControls.ONELEVEL_SCOPE, null);
		
		if (entry.size() == 0) {
			return createHL7ConfigurationRoot(dctx, getOrganizationRoot());
		}
				
		// With several matches, the first key of the Hashtable enumeration wins, and that order is
		// not defined.
		return entry.keys().nextElement();
	}
	
	protected String getHL7DevicesRootDN(LdapContext dctx) throws NamingException, IOException {
		String configuration_root = getHL7ConfigurationRootDN(dctx);
		
		// If no Devices entry exists yet under the configuration root, one named cn=Devices is
		// added and its DN returned.
		Hashtable<String, Attributes> entry =  getLdapEntries(dctx, configuration_root, "(objectClass=hl7DevicesRoot)");
		
		if (entry.size() == 0) {
			return createHL7DeviceRoot(dctx, configuration_root);
		}
		
		return entry.keys().nextElement();
	}
	
	/**
	 * escapes the characters with a special meaning in LDAP search filters (RFC 4515)
	 */
	protected static String escapeFilterValue(String value) {
		// Null passes through unchanged, not as an empty string.
		if (value == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		for (char ch : value.toCharArray()) {
			// Each special character becomes a backslash plus its two-digit hex code, e.g. "a*(b)"
			// becomes "a\2a\28b\29", so a user's asterisk matches literally instead of acting as a
			// wildcard.
			switch (ch) {
				case '\\':
					sb.append("\\5c");
					break;
				case '*':
					sb.append("\\2a");
					break;
				case '(':
					sb.append("\\28");
					break;
				case ')':
					sb.append("\\29");
					break;
				case '\0':
					sb.append("\\00");
					break;
				default:
					sb.append(ch);
			}
		}
		
		return sb.toString();
	}
	
	private String createHL7ConfigurationRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException {
		BasicAttribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("hl7ConfigurationRoot");
		objectclass.add("top");
		
		BasicAttributes data_root = new BasicAttributes();
		data_root.put(objectclass);
		data_root.put(new BasicAttribute("cn", "HL7 Configuration"));
		
		// The cn value matches the RDN in the DN, and the DN string returned below is the same one
		// used for the add, so callers need no second lookup.
		addLdapEntry(dctx, ("cn=HL7 Configuration," + parent_dn), data_root);
		
		return ("cn=HL7 Configuration," + parent_dn);
	}
	
	private String createHL7DeviceRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException {
		BasicAttribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("hl7DevicesRoot");
		objectclass.add("top");
		
		BasicAttributes data_root = new BasicAttributes();
		data_root.put(objectclass);
		data_root.put(new BasicAttribute("cn", "Devices"));
		
		addLdapEntry(dctx, ("cn=Devices," + parent_dn), data_root);
		
		return ("cn=Devices," + parent_dn);
	}
	

}
