/*
 * Reads and writes a PIX extension entry kept in LDAP beneath an HL7 device entry, together with
 * its three child containers (matchingIDs, matchingAttributes, identitySources), each holding
 * PixMatching entries. Most public operations come in pairs: one opens a connection, delegates to
 * the other and closes the connection in a finally block, while the other takes a caller's
 * LdapContext so several steps can share one connection. Reading builds a PixExtension from the
 * entry's attributes, then fills its three lists from one-level searches under each container.
 * Writing adds or modifies the extension entry, then synchronises each container by creating it if
 * absent, adding or modifying the listed children, and deleting stored children that the update
 * pass did not claim.
 */
package com.lanbelor.configuration.hl7.manager;

import com.lanbelor.configuration.hl7.dataobjects.PixExtension;
import com.lanbelor.configuration.hl7.dataobjects.PixMatching;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

/**
 * Relies on the inherited LDAP helpers (openConnection, getLdapEntry, getLdapEntries,
 * addLdapEntry, modifyLdapEntry, removeLdapEntry and others) for all directory access.
 */
public class PixExtensionManager extends HL7BaseManager
{


	// Static
	
	private static final long serialVersionUID = 8480143889294768498L;


	// Constructors
	
	public PixExtensionManager()
	{
	}
	
	/**
	 * Hands the connection to the base manager, which the helper methods use when opening
	 * contexts.
	 */
	public PixExtensionManager(LdapConnection ldap_connection)
	{
		super(ldap_connection);
	}
	
	
	// Main
	
	public PixExtension getPixExtensionForDN(String pix_extension_dn) throws NamingException, IOException
	{
		// Starts as null so the finally block can tell whether openConnection succeeded before
		// closing.
		LdapContext dctx = null;
		try
		{
			dctx = openConnection();
			return getPixExtensionForDN(dctx, pix_extension_dn);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	public PixExtension getPixExtensionForDN(LdapContext dctx, String pix_extension_dn) throws NamingException, IOException
	{
		// An empty attribute set is treated as "no such entry" and yields null rather than an
		// empty PixExtension.
		Attributes attrs = getLdapEntry(dctx, pix_extension_dn);
		if (attrs.size() == 0) return null;
		PixExtension pix = new PixExtension(pix_extension_dn, attrs);
		// Each setter fills one list in place and returns the same object. A missing or empty
		// container leaves that list unchanged.
		pix = setMatchingIDs(dctx, pix);
		pix = setMatchingAttributes(dctx, pix);
		pix = setIdentitySources(dctx, pix);
		return pix;
	}
	
	
	public PixExtension getPixExtensionForHL7DeviceDN(String hl7_device_dn) throws NamingException, IOException
	{
		LdapContext dctx = null;
		try
		{
			dctx = openConnection();
			return getPixExtensionForHL7DeviceDN(dctx, hl7_device_dn);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	public PixExtension getPixExtensionForHL7DeviceDN(LdapContext dctx, String hl7_device_dn) throws NamingException, IOException
	{
		// Existence is checked first so that a device without an extension returns null. The
		// extension DN is the device DN prefixed with cn=pixExtension, e.g. "cn=dev1,ou=x" becomes
		// "cn=pixExtension,cn=dev1,ou=x".
		if (!isPixExtensionExisting(dctx, hl7_device_dn)) return null;
		Attributes attrs = getLdapEntry(dctx, "cn=pixExtension," + hl7_device_dn);
		if (attrs.size() == 0) return null;
		PixExtension pix = new PixExtension("cn=pixExtension," + hl7_device_dn, attrs);
		pix = setMatchingIDs(dctx, pix);
		pix = setMatchingAttributes(dctx, pix);
		pix = setIdentitySources(dctx, pix);
		return pix;
	}
	
	/**
	 * Loads the children of cn=matchingIDs with a one-level search. The array follows Hashtable
	 * key order, which is not the order the directory returned.
	 */
	private PixExtension setMatchingIDs(LdapContext dctx, PixExtension pix) throws NamingException
	{
		if (isAttributeEntryExisting(dctx, pix.getDN(), "cn=matchingIDs"))
		{
			Hashtable<String,Attributes> entries = getLdapEntries(dctx, "cn=matchingIDs," + pix.getDN(), "(objectClass=*)", SearchControls.ONELEVEL_SCOPE, null);
			if (entries.size() == 0) return pix;
			// Sized to the result count. The enumeration visits each key once, so counter ends
			// exactly at the array length.
			PixMatching[] matching = new PixMatching[entries.size()];
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while (e.hasMoreElements())	// DN
			{
				String dn = e.nextElement();
				Attributes attrs = entries.get(dn);
				matching[counter++] = new PixMatching(dn, attrs);
			}
			pix.setPixMatchingListIDs(matching);
		}
		return pix;
	}
	
	/**
	 * Same steps as setMatchingIDs, but for the cn=matchingAttributes container and its setter.
	 */
	private PixExtension setMatchingAttributes(LdapContext dctx, PixExtension pix) throws NamingException
	{
		if (isAttributeEntryExisting(dctx, pix.getDN(), "cn=matchingAttributes"))
		{
			Hashtable<String,Attributes> entries = getLdapEntries(dctx, "cn=matchingAttributes," + pix.getDN(), "(objectClass=*)", SearchControls.ONELEVEL_SCOPE, null);
			if (entries.size() == 0) return pix;
			PixMatching[] matching = new PixMatching[entries.size()];
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while (e.hasMoreElements())	// DN
			{
				String dn = e.nextElement();
				Attributes attrs = entries.get(dn);
				matching[counter++] = new PixMatching(dn, attrs);
			}
			pix.setPixMatchingListAttributes(matching);
		}
		return pix;
	}
	
	/**
	 * Same steps again, for cn=identitySources; the children are also read as PixMatching objects.
	 */
	private PixExtension setIdentitySources(LdapContext dctx, PixExtension pix) throws NamingException
	{
		if (isAttributeEntryExisting(dctx, pix.getDN(), "cn=identitySources"))
		{
			Hashtable<String,Attributes> entries = getLdapEntries(dctx, "cn=identitySources," + pix.getDN(), "(objectClass=*)", SearchControls.ONELEVEL_SCOPE, null);
			if (entries.size() == 0) return pix;
			PixMatching[] matching = new PixMatching[entries.size()];
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while (e.hasMoreElements())	// DN
			{
				String dn = e.nextElement();
				Attributes attrs = entries.get(dn);
				matching[counter++] = new PixMatching(dn, attrs);
			}
			pix.setPixIdentitySources(matching);
		}
		return pix;
	}
	
	
	/**
	 * True when the given parent entry has a cn=pixExtension child.
	 */
	public boolean isPixExtensionExisting(String parent) throws NamingException, IOException
	{
		LdapContext dctx = null;
		try
		{
			dctx = openConnection();
			return isAttributeEntryExisting(dctx, parent, "cn=pixExtension");
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	public boolean isPixExtensionExisting(LdapContext dctx, String parent) throws NamingException, IOException
	{
		return isAttributeEntryExisting(dctx, parent, "cn=pixExtension");
	}
	
	
	/**
	 * Discards the returned object. Modification data is still written into the passed
	 * PixExtension and its PixMatching children.
	 */
	public void addPixExtension(PixExtension pix_extension, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		LdapContext dctx = null;
		try
		{
			dctx = openConnection();
			addPixExtension(dctx, pix_extension, check_concurrency);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	public PixExtension addPixExtension(LdapContext dctx, PixExtension pix_extension, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		// A DN is required because the entry, its containers and their children are all addressed
		// relative to it.
		if (pix_extension.getDN() == null) throw new NamingException("DN not available");
		// Tests for a cn=pixExtension child of the DN's parent, not for the given DN itself, to
		// choose between add and update.
		if (!isAttributeEntryExisting(dctx, getParentFromRDN(pix_extension.getDN()), "cn=pixExtension"))
		{
			// The extension entry must exist before the containers are created beneath its DN. The
			// add result is stored on the object only after all three containers are synced.
			Attributes modification = addLdapEntry(dctx, pix_extension.getDN(), pix_extension.getLdapAttributes());
			addPixMatchingIDs(dctx, pix_extension, check_concurrency);
			addPixMatchingAttributes(dctx, pix_extension, check_concurrency);
			addPixIdentitySources(dctx, pix_extension, check_concurrency);
			pix_extension.setModification(modification);
			return pix_extension;
		}
		else
		{
			// An existing entry goes through the modify path. On a concurrency conflict, the
			// exception is given a PixExtension built from the attributes it carries, then
			// rethrown to the caller.
			try {return updateChanges(dctx, pix_extension, check_concurrency);}
			catch (ConcurrentModificationException e) {e.setLdapObject(new PixExtension(pix_extension.getDN(), e.getAttributes())); throw e;}
		}
	}
	
	public PixExtension addPixMatchingIDs(LdapContext dctx, PixExtension pix_extension, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		// Creates the container on first use with object classes pixMatching and top, so the
		// one-level searches below always have a parent to search under.
		if (!isAttributeEntryExisting(dctx, pix_extension.getDN(), "cn=matchingIDs"))
		{
			BasicAttribute objectclass = new BasicAttribute("objectclass");
			objectclass.add("pixMatching");
			objectclass.add("top");
			BasicAttributes data = new BasicAttributes();
			data.put(objectclass);
			data.put(new BasicAttribute("cn", "matchingIDs"));
			addLdapEntry(dctx,"cn=matchingIDs," + pix_extension.getDN(), data);
		}
		String parent_dn = "cn=matchingIDs," + pix_extension.getDN();
		
		// Einträge, die nicht mehr vorkommen -> löschen
		Hashtable<String,Attributes> entries_to_remove = getLdapEntries(dctx, parent_dn, "objectClass=pixMatching", SearchControls.ONELEVEL_SCOPE, null);
		// getPixMatchingListIDs must not return null here, since its length is read on every pass.
		for (int i=0; i < pix_extension.getPixMatchingListIDs().length; i++)
		{
			// Children are matched by cn. A new child without a DN gets one built under the
			// container via createDN before it is added.
			if (!isAttributeEntryExisting(dctx, parent_dn, "cn=" + pix_extension.getPixMatchingListIDs()[i].getCN()))
			{
				if (pix_extension.getPixMatchingListIDs()[i].getDN() == null) pix_extension.getPixMatchingListIDs()[i].createDN(parent_dn);
				Attributes modification = addLdapEntry(dctx, pix_extension.getPixMatchingListIDs()[i].getDN(), pix_extension.getPixMatchingListIDs()[i].getLdapAttributes());
				pix_extension.getPixMatchingListIDs()[i].setModification(modification);
			}
			else
			{
				try
				{
					// Modifies the stored child. It is removed from the deletion set only if the
					// modify succeeds, and the lookup is keyed by the child's DN, so that string
					// must equal the DN the search returned.
					updateMatchingChanges(dctx, pix_extension.getPixMatchingListIDs()[i], check_concurrency);
					entries_to_remove.remove(pix_extension.getPixMatchingListIDs()[i].getDN());	// Eintrag ist nicht überflüssig -> nicht entfernen
				}
				catch (ConcurrentModificationException e) {e.setLdapObject(new PixExtension(pix_extension.getDN(), e.getAttributes())); throw e;}
			}
		}
		// Runs only after the whole loop. If an exception leaves the loop early, no stale children
		// are deleted.
		removeMatchingChanges(dctx, entries_to_remove);
		return pix_extension;
	}
	
	/**
	 * Mirrors addPixMatchingIDs for the cn=matchingAttributes container and
	 * getPixMatchingListAttributes.
	 */
	public PixExtension addPixMatchingAttributes(LdapContext dctx, PixExtension pix_extension, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		if (!isAttributeEntryExisting(dctx, pix_extension.getDN(), "cn=matchingAttributes"))
		{
			BasicAttribute objectclass = new BasicAttribute("objectclass");
			objectclass.add("pixMatching");
			objectclass.add("top");
			BasicAttributes data = new BasicAttributes();
			data.put(objectclass);
			data.put(new BasicAttribute("cn", "matchingAttributes"));
			addLdapEntry(dctx,"cn=matchingAttributes," + pix_extension.getDN(), data);
		}
		String parent_dn = "cn=matchingAttributes," + pix_extension.getDN();
		
		// Einträge, die nicht mehr vorkommen -> löschen
		Hashtable<String,Attributes> entries_to_remove = getLdapEntries(dctx, parent_dn, "objectClass=pixMatching", SearchControls.ONELEVEL_SCOPE, null);
		// getPixMatchingListAttributes must be non-null for this loop to run.
		for (int i=0; i < pix_extension.getPixMatchingListAttributes().length; i++)
		{
			if (!isAttributeEntryExisting(dctx, parent_dn, "cn=" + pix_extension.getPixMatchingListAttributes()[i].getCN()))
			{
				if (pix_extension.getPixMatchingListAttributes()[i].getDN() == null) pix_extension.getPixMatchingListAttributes()[i].createDN(parent_dn);
				Attributes modification = addLdapEntry(dctx, pix_extension.getPixMatchingListAttributes()[i].getDN(), pix_extension.getPixMatchingListAttributes()[i].getLdapAttributes());
				pix_extension.getPixMatchingListAttributes()[i].setModification(modification);
			}
			else
			{
				try
				{
					updateMatchingChanges(dctx, pix_extension.getPixMatchingListAttributes()[i], check_concurrency);
					entries_to_remove.remove(pix_extension.getPixMatchingListAttributes()[i].getDN());	// Eintrag ist nicht überflüssig -> nicht entfernen
				}
				catch (ConcurrentModificationException e) {e.setLdapObject(new PixExtension(pix_extension.getDN(), e.getAttributes())); throw e;}
			}
		}
		removeMatchingChanges(dctx, entries_to_remove);
		return pix_extension;
	}
	
	/**
	 * Mirrors addPixMatchingIDs for the cn=identitySources container and getPixIdentitySources.
	 */
	public PixExtension addPixIdentitySources(LdapContext dctx, PixExtension pix_extension, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		if (!isAttributeEntryExisting(dctx, pix_extension.getDN(), "cn=identitySources"))
		{
			BasicAttribute objectclass = new BasicAttribute("objectclass");
			objectclass.add("pixMatching");
			objectclass.add("top");
			BasicAttributes data = new BasicAttributes();
			data.put(objectclass);
			data.put(new BasicAttribute("cn", "identitySources"));
			addLdapEntry(dctx,"cn=identitySources," + pix_extension.getDN(), data);
		}
		String parent_dn = "cn=identitySources," + pix_extension.getDN();
		
		// Einträge, die nicht mehr vorkommen -> löschen
		Hashtable<String,Attributes> entries_to_remove = getLdapEntries(dctx, parent_dn, "objectClass=pixMatching", SearchControls.ONELEVEL_SCOPE, null);
		// getPixIdentitySources must be non-null for this loop to run.
		for (int i=0; i < pix_extension.getPixIdentitySources().length; i++)
		{
			if (!isAttributeEntryExisting(dctx, parent_dn, "cn=" + pix_extension.getPixIdentitySources()[i].getCN()))
			{
				if (pix_extension.getPixIdentitySources()[i].getDN() == null) pix_extension.getPixIdentitySources()[i].createDN(parent_dn);
				Attributes modification = addLdapEntry(dctx, pix_extension.getPixIdentitySources()[i].getDN(), pix_extension.getPixIdentitySources()[i].getLdapAttributes());
				pix_extension.getPixIdentitySources()[i].setModification(modification);
			}
			else
			{
				try
				{
					updateMatchingChanges(dctx, pix_extension.getPixIdentitySources()[i], check_concurrency);
					entries_to_remove.remove(pix_extension.getPixIdentitySources()[i].getDN());	// Eintrag ist nicht überflüssig -> nicht entfernen
				}
				catch (ConcurrentModificationException e) {e.setLdapObject(new PixExtension(pix_extension.getDN(), e.getAttributes())); throw e;}
			}
		}
		removeMatchingChanges(dctx, entries_to_remove);
		return pix_extension;
	}
	
	
	/**
	 * Modifies the extension's own attributes first, with the caller's concurrency flag, then
	 * syncs all three containers. Setting the modification last means it is not stored if a
	 * container sync throws.
	 */
	private PixExtension updateChanges(LdapContext dctx, PixExtension pix_extension, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		if (pix_extension.getDN() == null) throw new NamingException("DN not available");
		Attributes modification = modifyLdapEntry(dctx, pix_extension.getDN(), pix_extension.getLdapAttributes(), check_concurrency);
		addPixMatchingIDs(dctx, pix_extension, check_concurrency);
		addPixMatchingAttributes(dctx, pix_extension, check_concurrency);
		addPixIdentitySources(dctx, pix_extension, check_concurrency);
		pix_extension.setModification(modification);
		return pix_extension;
	}
	
	/**
	 * Used only for children that already exist. The modify result is recorded on the child so the
	 * caller can see what changed.
	 */
	private PixMatching updateMatchingChanges(LdapContext dctx, PixMatching pix_matching, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		if (pix_matching.getDN() == null) throw new NamingException("DN not available");
		Attributes modification = modifyLdapEntry(dctx, pix_matching.getDN(), pix_matching.getLdapAttributes(), check_concurrency);
		pix_matching.setModification(modification);
		return pix_matching;
	}
	
	/**
	 * Deletes every DN key in the map one at a time. An empty map deletes nothing.
	 */
	private void removeMatchingChanges(LdapContext dctx, Hashtable<String,Attributes> entries_to_remove) throws NamingException, IOException
	{
		Enumeration<String> e = entries_to_remove.keys();
		while (e.hasMoreElements())	// DN
		{
			String dn = e.nextElement();
			removeLdapEntry(dctx, dn);
		}
	}
	
	
	/**
	 * Needs a DN because deletion is by DN only; the object's other contents are ignored.
	 */
	public boolean removePixExtension(PixExtension pix_extension) throws NamingException, IOException
	{
		if (pix_extension.getDN() == null) throw new NamingException("DN not available");
		return removePixExtension(pix_extension.getDN());
	}
	
	public boolean removePixExtension(String dn) throws NamingException, IOException
	{
		LdapContext dctx = null;
		try
		{
			dctx = openConnection();
			// Deletes the entry together with its subtree, which covers the three containers and
			// their PixMatching children.
			return removeLdapEntryAndSubtree(dctx, dn);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}


}
