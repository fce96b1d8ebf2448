/*
 * Reads, searches, stores and removes XDS consumer device entries in the LDAP directory and builds
 * XdsConsumer objects from the attributes found. Every method that touches the directory opens its
 * own LdapContext and closes it in finally, so calls need no set order. Looking up the
 * configuration or devices root creates that root entry when it is missing, so even reads can
 * write. Preferred registries and initiating gateways are resolved by name through their own
 * managers, which are built on the same connection.
 */
package com.lanbelor.configuration.xds.manager;

import com.lanbelor.configuration.xca.dataobjects.XcaInitiatingGateway;
import com.lanbelor.configuration.xca.manager.XcaInitiatingGatewayManager;
import com.lanbelor.configuration.xds.dataobjects.XdsConsumer;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class XdsConsumerManager extends XdsBaseManager
{
	private static final long serialVersionUID = 259321205152274973L;

	public XdsConsumerManager()
	{
		super();
	}

	public XdsConsumerManager(LdapConnection source_connection)
	{
		super(source_connection);
	}

	public XdsConsumer[] searchFor(String search_value) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			// The caller's text is escaped before it is wrapped in wildcards, so a '*' in it
			// matches a literal asterisk; for example, "lab" gives
			// (&(objectclass=xdsConsumer)(xdsDeviceName=*lab*)), which matches names such as
			// "mylab1" under the devices root.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getXdsDevicesRootDN(dctx), "(&(objectclass=xdsConsumer)(xdsDeviceName=*" + escapeFilterValue(search_value) + "*))");

			if (entries.size() == 0) return new XdsConsumer[0];

			// create new array for consumer devices
			XdsConsumer[] devices = new XdsConsumer[entries.size()];

			// fill array
			int counter = 0;
			String dn;
			String key;

			// The key enumeration visits each key once, so counter ends at entries.size() and
			// fills the array exactly; the order follows the Hashtable and is not sorted.
			for (Enumeration<String> e = entries.keys(); e.hasMoreElements();)
			{
				key = e.nextElement();

				dn = key;
				Attributes attrs = entries.get(key);

				devices[counter++] = new XdsConsumer(dn, attrs);
			}

			return devices;
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsConsumer getDeviceForDN(String device_dn) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			Attributes attrs = getLdapEntry(dctx, device_dn);

			// An empty attribute set is treated as no entry and gives null rather than an empty
			// consumer.
			if (attrs.size() == 0) return null;

			return new XdsConsumer(device_dn, attrs);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsConsumer getDeviceForName(String device_name) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();
			// The filter names no object class and searches the whole configuration root, so any
			// entry with this device name matches; with several matches the first Hashtable key
			// wins, and that order is not defined.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "xdsDeviceName=" + escapeFilterValue(device_name));

			if (entries.size() == 0) return null;

			String dn = entries.keys().nextElement();
			Attributes attrs = entries.get(dn);

			return new XdsConsumer(dn, attrs);
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsConsumer[] getDevicesList() throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "(objectclass=xdsConsumer)");

			// create new array for device objects
			XdsConsumer[] devices = new XdsConsumer[entries.size()];

			// fill array
			int counter = 0;
			String dn;
			String key;

			for (Enumeration<String> e = entries.keys(); e.hasMoreElements();)
			{
				key = e.nextElement();

				dn = key;
				Attributes attrs = entries.get(key);

				devices[counter++] = new XdsConsumer(dn, attrs);
			}

			return devices;
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	public XdsRegistry[] getPreferredRegistriesForConsumer(String xds_consumer_name) throws NamingException, IOException
	{
		XdsConsumer consumer = getDeviceForName(xds_consumer_name);
		if (consumer == null) return new XdsRegistry[0];

		String[] preferred_registry = consumer.getXdsPreferredRegistry();

		// The result keeps the order and length of the preferred names; a name with no registry
		// leaves null in its slot, because XdsRegistryManager.getDeviceForName returns null in
		// that case.
		XdsRegistry[] registries = new XdsRegistry[preferred_registry.length];
		XdsRegistryManager xds_rm = new XdsRegistryManager(getLdapConnection());

		for (int i = 0; i < preferred_registry.length; i++)
		{
			registries[i] = xds_rm.getDeviceForName(preferred_registry[i]);
		}

		return registries;
	}

	public XcaInitiatingGateway[] getPreferredInitiatingGatewaysForConsumer(String xds_consumer_name) throws NamingException, IOException
	{
		XdsConsumer consumer = getDeviceForName(xds_consumer_name);
		if (consumer == null) return new XcaInitiatingGateway[0];

		String[] preferred_gateways = consumer.getXdsPreferredInitiatingGateway();

		XcaInitiatingGateway[] gateways = new XcaInitiatingGateway[preferred_gateways.length];
		XcaInitiatingGatewayManager xds_rm = new XcaInitiatingGatewayManager(getLdapConnection());

		for (int i = 0; i < preferred_gateways.length; i++)
		{
			gateways[i] = xds_rm.getDeviceForName(preferred_gateways[i]);
		}

		return gateways;
	}

	public XdsConsumer addDevice(XdsConsumer gateway, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		try
		{
			// The cast holds because the base addDevice returns the object it was given, after
			// deriving a DN under the devices root when none is set and then adding or updating
			// the entry.
			return (XdsConsumer) super.addDevice(gateway, check_concurrency);
		}
		catch (ConcurrentModificationException e)
		{
			// On a concurrency conflict, the attributes carried by the exception are wrapped as an
			// XdsConsumer with the same DN, so the caller can read them as a consumer.
			e.setLdapObject(new XdsConsumer(gateway.getDN(), e.getAttributes()));

			throw e;
		}
	}

	public boolean removeDevice(XdsConsumer device) throws NamingException, IOException
	{
		// Throws NamingException when the consumer has no DN; otherwise deletes the entry together
		// with its whole subtree.
		return super.removeDevice(device);
	}
}
