/*
 * Lists the e-mail addresses of directory people for selection. It searches LDAP through
 * LdapActionHandler for every person entry that has a mail attribute, and returns one [mail, mail]
 * row per entry. Both overloads ignore any parameter. On failure it returns one zero-length row,
 * and the connection is closed in every case.
 */
package com.lanbelor.configuration.provider;

import com.lanbelor.configuration.abstrac.MultiValueClass;
import com.lanbelor.ldap.action.LdapActionHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class EmailProvider extends MultiValueClass {

	@Override
	public String[][] getLabeledMultiValues() {
		return getUserWithEmail();
	}

	@Override
	public String[][] getLabeledMultiValues(String parameter) {
		return getUserWithEmail();
	}
	
	private String[][] getUserWithEmail() {
		LdapActionHandler ldapHandler = new LdapActionHandler(getLdapConnection());
		try {
			LdapContext dctx = ldapHandler.openConnection();
			String sn;
			String cn;
			String givenName;
			String mail;
			List<String[]> mailList = new ArrayList<String[]>();
			// The mail=* term means each returned entry carries mail, so the unguarded read below
			// does not meet a null attribute.
			Hashtable<String,Attributes> result = ldapHandler.getLdapEntries(dctx, ldapHandler.getBaseDN(), "(&(objectClass=person)(mail=*))", new String[] {"sn", "cn", "givenName", "mail"});
			// Hashtable enumeration order is unspecified, so the order of the returned rows is
			// too.
			Enumeration<Attributes> e = result.elements();
            while (e.hasMoreElements()) {
            	Attributes attr = e.nextElement();
            	sn = attr.get("sn") == null ? null : (String) attr.get("sn").get();
            	cn = attr.get("cn") == null ? null : (String) attr.get("cn").get();
            	givenName = attr.get("givenName") == null ? null : (String) attr.get("givenName").get();
            	// Attribute.get() returns a single value, so only one address of a multi-valued
            	// mail is taken.
            	mail = (String) attr.get("mail").get();
            	// The address serves as both the label and the value.
            	mailList.add(new String[]{mail,mail});
            }
            return mailList.toArray(new String[0][]);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs even after the return above, so the handler's connection is released on
				// success and on failure.
				ldapHandler.closeConnection();
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception, and gives one empty row rather than an empty array.
		return new String[][] {new String[0]};
	} 
	
}
