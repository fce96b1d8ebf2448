/*
 * Stand-in for the maker's LDAP library (not served by any registry): simple bind through JNDI.
 */
package com.lanbelor.ldap.connection.module;

import com.lanbelor.ldap.connection.config.LdapConfiguration;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class SimpleLdapConnection implements LdapConnection {
	private static final long serialVersionUID = 1L;

	/** Attributes whose values are raw bytes (keystores, code lists, vendor data, configuration documents). */
	public static final String BINARY_ATTRIBUTES = "hl7PrivateKeystore hl7TrustedKeystore xdsPrivateKeystore xdsTrustedKeystore "
			+ "xdsSignatureKeystore xdsClassCodes xdsConfidentialityCodes xdsContentTypeCodes xdsEventCodes xdsExternalIdentifiers "
			+ "xdsFormatCodes xdsHealthcareFacilityTypeCodes xdsMimeTypes xdsPracticeSettingCodes xdsTypeCodes dicomVendorData "
			+ "renmeTraData";

	private final LdapConfiguration configuration;

	public SimpleLdapConnection(LdapConfiguration configuration) {
		this.configuration = configuration;
	}

	public LdapContext connect(Control[] controls) throws NamingException {
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://" + configuration.getHost() + ":" + configuration.getPort());
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, configuration.getBindDN());
		env.put(Context.SECURITY_CREDENTIALS, configuration.getPassword());
		env.put("java.naming.ldap.attributes.binary", BINARY_ATTRIBUTES);
		return new InitialLdapContext(env, controls);
	}

	public LdapConfiguration getLdapConfiguration() {
		return configuration;
	}
}
