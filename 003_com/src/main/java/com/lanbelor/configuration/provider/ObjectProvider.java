/*
 * Finds configured renmeTra instances in LDAP under the root DN that ConfigurationClient2 reports,
 * and returns one row per entry: [alias, dn, object, instance]. Subclasses choose the object
 * through getObject. A non-empty parameter of semicolon-separated object names overrides that
 * choice. The alias is the instance, plus the host when spiritHostMember is set. Without any
 * object name, or after an error, the result is a single zero-length row, and the directory
 * context is closed in finally.
 */
package com.lanbelor.configuration.provider;

import com.lanbelor.configuration.abstrac.MultiValueClass;
import com.lanbelor.configuration.client.ConfigurationClient2;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class ObjectProvider extends MultiValueClass {

	/**
	 * Null here means a plain ObjectProvider called without a parameter returns the empty row.
	 */
	public String getObject() {
		return null;
	}

	@Override
	public String[][] getLabeledMultiValues() {
		// A null parameter routes the search to getObject's value.
		return getLabeledMultiValues(null);
	}

	@Override
	public String[][] getLabeledMultiValues(String parameter) {
		ConfigurationClient2 client = new ConfigurationClient2(getLdapConnection());
		LdapContext dctx = null;
		try {
			// Without its own connection, it uses the one the client holds.
			if (getLdapConnection() == null) {
				dctx = client.getLdapConnection().connect(null);
			} else {
				dctx = getLdapConnection().connect(null);
			}
			String spirit_root = client.getRenmeTraRootDN(dctx); 
			
			String[] objects = null;
			if (parameter != null && parameter.length() != 0) {
				// For example, "XdsRegistry;XdsRepository" builds
				// "(|(&(objectClass=renmeTra)(renmeTraObject=XdsRegistry))(&(objectClass=renmeTra)(renmeTraObject=XdsRepository)))".
				// A parameter of just ";" splits to zero names and falls back to getObject.
				objects = parameter.split(";");
			}
			String searchParameter = "(objectClass=renmeTra)";
			if (objects != null && objects.length != 0) {
				searchParameter = "(|";
				int i = 0;
				for (; i < objects.length; i++) {
					searchParameter += "(&(objectClass=renmeTra)(renmeTraObject="+objects[i]+"))";
					// Closes the OR group once, after the last term.
					if (i+1 == objects.length) searchParameter += ")";
				}
			} else if (getObject() != null && getObject().length() != 0) {
				searchParameter = "(&(objectClass=renmeTra)(renmeTraObject="+getObject()+"))";
			} else {
				// Returns without searching, and the finally still closes the opened context.
				return new String[][] {new String[0]};
			}
			Hashtable<String, Attributes> entry = client.getLdapEntries(dctx, spirit_root, searchParameter, new String[]{"renmeTraObject", "renmeTraInstance", "spiritHostMember"});
			// The row width given here does not limit the result, since each row is replaced by a
			// four-element array below.
			String[][] instance_list = new String[entry.size()][3];
			int counter = 0;
			Enumeration<String> e = entry.keys();
			while (e.hasMoreElements()) {
				String dn = e.nextElement();
				Attributes attr = entry.get(dn);
				// An entry lacking renmeTraObject or renmeTraInstance throws here, which turns the
				// whole result into the empty row.
				String object = (String) attr.get("renmeTraObject").get();
				String instance = (String) attr.get("renmeTraInstance").get();
				String alias = (String) attr.get("renmeTraInstance").get();
				Attribute hostMember = attr.get("spiritHostMember");
				if (hostMember != null) {
					String member = (String) hostMember.get();
					if (member.length() != 0) {
						// Takes the text between the first "=" and the first ",", so
						// "cn=host1,ou=x" gives "inst running on host1". A value without a comma
						// throws and yields the empty row.
						alias += " running on " + member.substring(member.indexOf("=")+1, member.indexOf(","));
					}
				}
				instance_list[counter++] = new String[] {alias, dn, object, instance};
			}
			return instance_list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dctx != null) {
				try {
					dctx.close();
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception.
		return new String[][] {new String[0]};
	}
	
}
