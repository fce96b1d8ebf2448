package com.lanbelor.configuration.provider;

import com.lanbelor.configuration.abstrac.MultiValueClass;
import com.lanbelor.ldap.action.LdapActionHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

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
		try {
			LdapActionHandler ldapHandler = new LdapActionHandler(getLdapConnection());
			LdapContext dctx = ldapHandler.openConnection();
			String sn;
			String cn;
			String givenName;
			String mail;
			List<String[]> mailList = new ArrayList<String[]>();
			Hashtable<String,Attributes> result = ldapHandler.getLdapEntries(dctx, ldapHandler.getBaseDN(), "(&(objectClass=person)(mail=*))", new String[] {"sn", "cn", "givenName", "mail"});
			Enumeration<Attributes> e = result.elements();
            while (e.hasMoreElements()) {
            	Attributes attr = e.nextElement();
            	sn = (String) attr.get("sn").get();
            	cn = (String) attr.get("cn").get();
            	givenName = (String) attr.get("givenName").get();
            	mail = (String) attr.get("mail").get();
            	mailList.add(new String[]{mail,mail});
            }
            ldapHandler.closeConnection();
            return mailList.toArray(new String[][] {new String[0]});
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return new String[][] {new String[0]};
	} 
	
}
