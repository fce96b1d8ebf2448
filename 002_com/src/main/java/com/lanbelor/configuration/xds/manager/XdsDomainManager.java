/*
 * Manages XDS domain entries kept under the Domains entry of the XDS configuration subtree: it
 * looks them up by DN or name, lists them, checks that they exist, inserts or updates them and
 * removes them. Each public method opens and closes its own LdapContext. Finding the domains root
 * creates that entry, and the configuration root above it, when either is absent. The base and
 * registry managers call getDomainForName to attach a domain object to their devices.
 */
package com.lanbelor.configuration.xds.manager;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class XdsDomainManager extends XdsBaseManager
{
	private static final long serialVersionUID = -2510378818980305846L;

	public XdsDomainManager()
	{
		super();
	}

	public XdsDomainManager(LdapConnection source_connection)
	{
		super(source_connection);
	}

	public XdsDomain getDomainForDN(String domain_dn) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			Attributes attrs = getLdapEntry(dctx, domain_dn);

			// An empty attribute set means no entry at that DN, so the method gives null.
			if (attrs.size() == 0) return null;

			XdsDomain domain = new XdsDomain(domain_dn, attrs);

			return writeToRemoteNode(domain);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsDomain getDomainForName(String domain_name) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			// The name is escaped so that characters such as '*' or '(' match literally; when
			// several entries match, the first key of the unordered Hashtable is returned.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getXdsDomainsRootDN(dctx), "xdsDomainName=" + escapeFilterValue(domain_name));

			if (entries.size() == 0) return null;

			String dn = entries.keys().nextElement();
			Attributes attrs = entries.get(dn);

			XdsDomain domain = new XdsDomain(dn, attrs);

			return writeToRemoteNode(domain);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsDomain[] getDomainList() throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			// When nothing matches, the method returns a zero-length array rather than null.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getXdsDomainsRootDN(dctx), "(objectclass=xdsDomain)");

			// create new array for domain objects
			XdsDomain[] domains = new XdsDomain[entries.size()];

			// fill array
			int counter = 0;
			String dn;
			String key;

			for (Enumeration<String> e = entries.keys(); e.hasMoreElements();)
			{
				key = e.nextElement();

				dn = key;
				Attributes attrs = entries.get(key);

				domains[counter++] = new XdsDomain(dn, attrs);
			}

			return domains;
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public boolean isDomainExisting(String domain_name) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			return isAttributeEntryExisting(dctx, getXdsDomainsRootDN(dctx), "xdsDomainName="+escapeFilterValue(domain_name));
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsDomain addDomain(XdsDomain domain, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			// create DN
			if (domain.getDN() == null)
			{
				// get domains root in ldap tree
				domain.createDN(getXdsDomainsRootDN(dctx));
			}

			// Adds the entry when it is absent and otherwise modifies it in place; modifyLdapEntry
			// receives check_concurrency and may reject the update with
			// ConcurrentModificationException.
			if (!isEntryExisting(dctx, domain))
			{
				// add domain to ldap tree
				Attributes modification = addLdapEntry(dctx, domain.getDN(), domain.getLdapAttributes());
	
				domain.setModification(modification);

				return provideChangesToRemoteNode(domain);
			}
			else
			{
				try
				{
					domain = updateChanges(dctx, domain, check_concurrency);

					return provideChangesToRemoteNode(domain);
				}
				catch(ConcurrentModificationException e)
				{
					// Only the update branch catches the conflict: the exception's attributes
					// become an XdsDomain at the same DN, so the caller can read them as a domain.
					e.setLdapObject(new XdsDomain(domain.getDN(), e.getAttributes()));
	
					throw e;
				}
			}
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	private XdsDomain writeToRemoteNode(XdsDomain domain)
	{
		// NOTE: the write to remote node task is not implemented
		return domain;
	}

	private XdsDomain provideChangesToRemoteNode(XdsDomain domain)
	{
		// NOTE: the publish task is not implemented
		return domain;
	}

	private XdsDomain updateChanges(LdapContext dctx, XdsDomain domain, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		// A domain with no DN cannot be modified, so it is returned unchanged.
		if (domain.getDN() == null) return domain;

		// update modification
		Attributes modification = modifyLdapEntry(dctx, domain.getDN(), domain.getLdapAttributes(), check_concurrency);

		// returned domain details
		domain.setModification(modification);

		return domain;
	}

	public boolean removeDomain(XdsDomain domain) throws NamingException, IOException
	{
		// Fails before any connection is opened, since a domain without a DN cannot be located.
		if (domain.getDN() == null) throw new NamingException("DN not available");

		return removeDomain(domain.getDN());
	}

	public boolean removeDomain(String dn) throws NamingException, IOException
	{
		// Reuses the inherited removeDevice, which opens its own connection and deletes the entry
		// and its whole subtree at any given DN, not only at device entries.
		return removeDevice(dn);
	}
}
