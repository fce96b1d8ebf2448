/*
 * Stand-in for the maker's LDAP library (not served by any registry): the LDAP operations the managers build on,
 * done through JNDI. Writes with the concurrency check refuse an object whose modifyTimestamp (and entryCSN,
 * where the server keeps it) is older than the entry's.
 */
package com.lanbelor.ldap.action;

import com.lanbelor.ldap.connection.LdapConnectionClient;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.connection.module.SimpleLdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.objectclass.LdapBaseObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;

public class LdapActionHandler implements Serializable {
	private static final long serialVersionUID = 1L;

	/** User attributes and the modification markers. */
	private static final String[] ALL_ATTRIBUTES = { "*", LdapBaseObject.ENTRY_CSN, LdapBaseObject.MODIFIERS_NAME, LdapBaseObject.MODIFY_TIMESTAMP };
	private static final String[] MARKERS = { LdapBaseObject.ENTRY_CSN, LdapBaseObject.MODIFIERS_NAME, LdapBaseObject.MODIFY_TIMESTAMP };
	/** Attributes the server keeps itself; they are never written. */
	private static final List<String> OPERATIONAL = Arrays.asList("entrycsn", "modifiersname", "modifytimestamp", "createtimestamp",
			"creatorsname", "entryuuid", "entrydn", "structuralobjectclass", "subschemasubentry", "hassubordinates");

	private LdapConnection connection = null;
	private transient LdapContext lastContext = null;

	public LdapActionHandler() {
	}

	public LdapActionHandler(LdapConnection connection) {
		this.connection = connection;
	}

	/** @return the handler's connection, the default connection of LdapConnectionClient where none was given */
	public LdapConnection getLdapConnection() {
		if (connection == null) {
			connection = LdapConnectionClient.getInstance().getLdapConnection();
		}
		return connection;
	}

	protected void changeLdapConnection(LdapConnection connection) {
		this.connection = connection;
	}

	protected LdapConnection getRemoteLdapConnection(LdapConfiguration configuration) {
		return new SimpleLdapConnection(configuration);
	}

	/** @return a new bound context; the caller closes it */
	public LdapContext openConnection() throws NamingException, IOException {
		lastContext = getLdapConnection().connect(null);
		return lastContext;
	}

	public void closeConnection() throws NamingException {
		if (lastContext != null) {
			lastContext.close();
			lastContext = null;
		}
	}

	public String getBaseDN() {
		return getLdapConnection().getLdapConfiguration().getBaseDN();
	}

	protected String getRootDN() {
		return getBaseDN();
	}

	protected String getOrganizationRoot() {
		return getBaseDN();
	}

	/** @return the naming contexts of the server */
	protected String[] getBaseDNs(LdapContext ctx) throws NamingException {
		Attribute contexts = ctx.getAttributes("", new String[] { "namingContexts" }).get("namingContexts");
		if (contexts == null) {
			return new String[] { getBaseDN() };
		}
		String[] dns = new String[contexts.size()];
		for (int i = 0; i < dns.length; i++) {
			dns[i] = String.valueOf(contexts.get(i));
		}
		return dns;
	}

	protected String getParentFromRDN(String dn) {
		try {
			LdapName name = new LdapName(dn);
			return name.getPrefix(name.size() - 1).toString();
		} catch (NamingException e) {
			throw new IllegalArgumentException(dn, e);
		}
	}

	protected Hashtable<String, Attributes> getLdapEntries(LdapContext ctx, String filter) throws NamingException {
		return getLdapEntries(ctx, getBaseDN(), filter);
	}

	protected Hashtable<String, Attributes> getLdapEntries(LdapContext ctx, String base_dn, String filter) throws NamingException {
		return getLdapEntries(ctx, base_dn, filter, SearchControls.SUBTREE_SCOPE, null);
	}

	protected Hashtable<String, Attributes> getLdapEntries(LdapContext ctx, String base_dn, String filter, int scope) throws NamingException {
		return getLdapEntries(ctx, base_dn, filter, scope, null);
	}

	public Hashtable<String, Attributes> getLdapEntries(LdapContext ctx, String base_dn, String filter, String[] attributes) throws NamingException {
		return getLdapEntries(ctx, base_dn, filter, SearchControls.SUBTREE_SCOPE, attributes);
	}

	/** @return the entries found, keyed by their full DN; all user attributes and the markers where attributes is null */
	protected Hashtable<String, Attributes> getLdapEntries(LdapContext ctx, String base_dn, String filter, int scope, String[] attributes) throws NamingException {
		SearchControls controls = new SearchControls();
		controls.setSearchScope(scope);
		controls.setReturningAttributes(attributes == null ? ALL_ATTRIBUTES : attributes);
		Hashtable<String, Attributes> entries = new Hashtable<String, Attributes>();
		NamingEnumeration<SearchResult> results = ctx.search(base_dn, filter, controls);
		try {
			while (results.hasMore()) {
				SearchResult result = results.next();
				entries.put(result.getNameInNamespace(), result.getAttributes());
			}
		} finally {
			results.close();
		}
		return entries;
	}

	/** @throws NameNotFoundException where the entry does not exist */
	protected Attributes getLdapEntry(LdapContext ctx, String dn) throws NamingException {
		return ctx.getAttributes(dn, ALL_ATTRIBUTES);
	}

	/** @return whether a search below base_dn finds an entry; false where base_dn does not exist */
	protected boolean isAttributeEntryExisting(LdapContext ctx, String base_dn, String filter) throws NamingException {
		try {
			return getLdapEntries(ctx, base_dn, filter, new String[] { "1.1" }).size() != 0;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	protected boolean isEntryExisting(LdapContext ctx, LdapBaseObject object) throws NamingException {
		if (object.getDN() == null) {
			return false;
		}
		try {
			ctx.getAttributes(object.getDN(), new String[] { "1.1" });
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/** Adds the entry without its empty and server-kept attributes. @return the new entry's markers */
	protected Attributes addLdapEntry(LdapContext ctx, String dn, Attributes attributes) throws NamingException {
		BasicAttributes entry = new BasicAttributes(true);
		for (Attribute attribute : writable(attributes)) {
			if (attribute.size() != 0) {
				entry.put(attribute);
			}
		}
		ctx.createSubcontext(dn, entry).close();
		return ctx.getAttributes(dn, MARKERS);
	}

	/**
	 * Replaces the attributes given (an attribute without values is deleted). With check_concurrency, an object whose
	 * markers differ from the entry's is refused before anything is written.
	 * @return the entry's new markers
	 */
	public Attributes modifyLdapEntry(LdapContext ctx, String dn, Attributes attributes, boolean check_concurrency)
			throws NamingException, IOException, ConcurrentModificationException {
		if (check_concurrency) {
			Attributes current = getLdapEntry(ctx, dn);
			for (String marker : new String[] { LdapBaseObject.MODIFY_TIMESTAMP, LdapBaseObject.ENTRY_CSN }) {
				Attribute expected = attributes.get(marker);
				Attribute stored = current.get(marker);
				if (expected != null && stored != null && !expected.get().equals(stored.get())) {
					throw new ConcurrentModificationException("Entry " + dn + " was modified on the server since it was read", current);
				}
			}
		}
		List<ModificationItem> items = new ArrayList<ModificationItem>();
		for (Attribute attribute : writable(attributes)) {
			items.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute));
		}
		ctx.modifyAttributes(dn, items.toArray(new ModificationItem[0]));
		return ctx.getAttributes(dn, MARKERS);
	}

	private static List<Attribute> writable(Attributes attributes) throws NamingException {
		List<Attribute> list = new ArrayList<Attribute>();
		NamingEnumeration<? extends Attribute> all = attributes.getAll();
		while (all.hasMore()) {
			Attribute attribute = all.next();
			if (!OPERATIONAL.contains(attribute.getID().toLowerCase())) {
				list.add(attribute);
			}
		}
		return list;
	}

	protected boolean removeLdapEntry(LdapContext ctx, String dn) throws NamingException {
		try {
			ctx.destroySubcontext(dn);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	protected boolean removeLdapEntry(String dn) throws NamingException, IOException {
		LdapContext ctx = openConnection();
		try {
			return removeLdapEntry(ctx, dn);
		} finally {
			ctx.close();
		}
	}

	/** Deletes the entry and everything below it. @return false where the entry does not exist */
	protected boolean removeLdapEntryAndSubtree(LdapContext ctx, String dn) throws NamingException {
		Hashtable<String, Attributes> children;
		try {
			children = getLdapEntries(ctx, dn, "(objectclass=*)", SearchControls.ONELEVEL_SCOPE, new String[] { "1.1" });
		} catch (NameNotFoundException e) {
			return false;
		}
		for (String child : children.keySet()) {
			removeLdapEntryAndSubtree(ctx, child);
		}
		return removeLdapEntry(ctx, dn);
	}
}
