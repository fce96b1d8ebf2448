/*
 * Reads, searches, stores and removes XDS registry device entries and, for single lookups,
 * attaches the XdsDomain resolved from the registry's domain name. A private XdsDomainManager
 * built on the same connection does this resolution, opening its own context while this manager's
 * context is still open. Each method opens and closes its own LdapContext, and the root lookups
 * create any missing root entries.
 */
package com.lanbelor.configuration.xds.manager;

import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class XdsRegistryManager extends XdsBaseManager
{
	private static final long serialVersionUID = -723482752741267480L;

	/**
	 * This field is separate from the base class's private field of the same name, and only this
	 * class's setDomain uses it.
	 */
	private XdsDomainManager dm = null;

	public XdsRegistryManager()
	{
		super();
		// Takes whatever connection the no-argument base constructor left in place, so both
		// managers share it.
		this.dm = new XdsDomainManager(getLdapConnection());
	}

	public XdsRegistryManager(LdapConnection source_connection)
	{
		super(source_connection);
		this.dm = new XdsDomainManager(source_connection);
	}

	public XdsRegistry[] searchFor(String search_value) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			// Matches registries whose name contains the escaped text; as in getDevicesList, the
			// results carry no resolved domain object.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getXdsDevicesRootDN(dctx), "(&(objectclass=xdsRegistry)(xdsDeviceName=*" + escapeFilterValue(search_value) + "*))");

			if (entries.size() == 0) return new XdsRegistry[0];

			// create new array for registry devices
			XdsRegistry[] devices = new XdsRegistry[entries.size()];

			// fill array
			int counter = 0;
			String dn;
			String key;

			for (Enumeration<String> e = entries.keys(); e.hasMoreElements();)
			{
				key = e.nextElement();

				dn = key;
				Attributes attrs = entries.get(key);

				devices[counter++] = new XdsRegistry(dn, attrs);
			}

			return devices;
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsRegistry getDeviceForDN(String device_dn) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			Attributes attrs = getLdapEntry(dctx, device_dn);

			if (attrs.size() == 0) return null;

			XdsRegistry registry = new XdsRegistry(device_dn, attrs);

			// Resolves to this class's private setDomain, which fills in the domain object before
			// the registry is returned.
			setDomain(registry);

			return this.writeToRemoteNode(registry);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsRegistry getDeviceForName(String device_name) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();
			// The filter names no object class and covers the whole configuration root, so any
			// entry with this device name matches, and the first Hashtable key is taken.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "xdsDeviceName=" + escapeFilterValue(device_name));

			if (entries.size() == 0) return null;

			String dn = entries.keys().nextElement();
			Attributes attrs = entries.get(dn);

			XdsRegistry registry = new XdsRegistry(dn, attrs);

			setDomain(registry);

			return this.writeToRemoteNode(registry);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	private void setDomain(XdsRegistry registry) throws NamingException, IOException
	{
		// Only a null domain name is skipped; an empty name still triggers a lookup, and a name
		// with no domain entry sets the domain object to null.
		if (registry.getXdsDomain() != null)
		{
			registry.setXdsDomainObject(this.dm.getDomainForName(registry.getXdsDomain()));
		}
	}

	public XdsRegistry[] getDevicesList() throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			// Unlike the single lookups, list entries are returned without their domain object
			// resolved.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "(objectclass=xdsRegistry)");

			// create new array for registry objects
			XdsRegistry[] devices = new XdsRegistry[entries.size()];

			// fill array
			int counter = 0;
			String dn;
			String key;

			for (Enumeration<String> e = entries.keys(); e.hasMoreElements();)
			{
				key = e.nextElement();

				dn = key;
				Attributes attrs = entries.get(key);

				devices[counter++] = new XdsRegistry(dn, attrs);
			}

			return devices;
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsRegistry addDevice(XdsRegistry registry, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		XdsRegistry xds_registry = null;

		try
		{
			// The base addDevice returns the object it was given, so the cast holds; a conflict is
			// rewrapped as an XdsRegistry with the same DN before it is rethrown.
			xds_registry = (XdsRegistry)super.addDevice(registry, check_concurrency);
		}
		catch(ConcurrentModificationException e)
		{
			e.setLdapObject(new XdsRegistry(registry.getDN(), e.getAttributes()));

			throw e;
		}

		return this.provideChangesToRemoteNode(xds_registry);
	}

	private XdsRegistry writeToRemoteNode(XdsRegistry registry)
	{
		// NOTE: the write to remote node task is not implemented
		return registry;
	}

	private XdsRegistry provideChangesToRemoteNode(XdsRegistry registry)
	{
		// NOTE: the publish task is not implemented
		return registry;
	}

	public boolean removeDevice(XdsRegistry device) throws NamingException, IOException
	{
		// Throws NamingException when the registry has no DN; otherwise deletes the entry and its
		// whole subtree.
		return super.removeDevice(device);
	}
}
