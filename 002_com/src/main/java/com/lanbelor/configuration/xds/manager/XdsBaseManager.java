package com.lanbelor.configuration.xds.manager;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.base.XdsDevice;
import com.lanbelor.configuration.xds.dataobjects.base.XdsDomainClientDevice;
import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

public class XdsBaseManager extends LdapActionHandler
{
	private static final long serialVersionUID = -1772749339680057674L;

	private XdsDomainManager dm = null;

	public XdsBaseManager()
	{
		super();
	}

	public XdsBaseManager(LdapConnection source_connection)
	{
		super(source_connection);
	}

	// escapes LDAP filter special characters (RFC 4515) in a value taken from the caller
	protected static String escapeFilterValue(String value)
	{
		if (value == null) return null;

		StringBuilder escaped = new StringBuilder();

		for (char c : value.toCharArray())
		{
			switch (c)
			{
				case '\\':
					escaped.append("\\5c");
					break;
				case '*':
					escaped.append("\\2a");
					break;
				case '(':
					escaped.append("\\28");
					break;
				case ')':
					escaped.append("\\29");
					break;
				case '\u0000':
					escaped.append("\\00");
					break;
				default:
					escaped.append(c);
			}
		}

		return escaped.toString();
	}

	public void removeXdsConfigurationRoot() throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();
			removeLdapEntryAndSubtree(dctx, "cn=XDS Configuration," + getBaseDN());
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	protected String getXdsConfigurationRootDN(LdapContext dctx) throws NamingException, IOException
	{
		// Searching for XDS Root
		Hashtable<String, Attributes> entry = getLdapEntries(dctx, getOrganizationRoot(), "(objectClass=xdsConfigurationRoot)", SearchControls.ONELEVEL_SCOPE, null);

		// checking whether xds configuration root is existing
		if (entry.size() == 0)
		{
			// create a new xds configuration root
			return createXdsConfigurationRoot(dctx, getOrganizationRoot());
		}
		else
		{
			// return the xds configuration root
			return entry.keys().nextElement();
		}
	}

	protected String getXdsDevicesRootDN(LdapContext dctx) throws NamingException, IOException
	{
		// getting xds configuration root dn
		String configuration_root = getXdsConfigurationRootDN(dctx);

		// searching for xds device root
		Hashtable<String, Attributes> entry = getLdapEntries(dctx, configuration_root, "(objectClass=xdsDevicesRoot)");

		// checking if device root is existing
		if (entry.size() == 0) return createXdsDeviceRoot(dctx, configuration_root);

		return entry.keys().nextElement();
	}

	protected String getXdsDomainsRootDN(LdapContext dctx) throws NamingException, IOException
	{
		// getting xds configuration root dn
		String configuration_root = getXdsConfigurationRootDN(dctx);

		// searching for xds domains root
		Hashtable<String, Attributes> entry = getLdapEntries(dctx, configuration_root, "(objectClass=xdsDomainsRoot)");

		// checking if domains root is existing
		if (entry.size() == 0) return createXdsDomainsRoot(dctx, configuration_root);

		return entry.keys().nextElement();
	}

	private String createXdsConfigurationRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
	{
		BasicAttribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("xdsConfigurationRoot");
		objectclass.add("top");

		BasicAttributes data_root = new BasicAttributes();
		data_root.put(objectclass);
		data_root.put(new BasicAttribute("cn", "XDS Configuration"));

		addLdapEntry(dctx, "cn=XDS Configuration," + parent_dn, data_root);

		return "cn=XDS Configuration," + parent_dn;
	}

	private String createXdsDeviceRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
	{
		BasicAttribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("xdsDevicesRoot");
		objectclass.add("top");

		BasicAttributes config_root = new BasicAttributes();
		config_root.put(objectclass);
		config_root.put(new BasicAttribute("cn", "Devices"));

		addLdapEntry(dctx, "cn=Devices," + parent_dn, config_root);

		return "cn=Devices," + parent_dn;
	}

	private String createXdsDomainsRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
	{
		BasicAttribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("xdsDomainsRoot");
		objectclass.add("top");

		BasicAttributes config_root = new BasicAttributes();
		config_root.put(objectclass);
		config_root.put(new BasicAttribute("cn", "Domains"));

		addLdapEntry(dctx, "cn=Domains," + parent_dn, config_root);

		return "cn=Domains," + parent_dn;
	}

	public Hashtable<String, Attributes> getDevice(String name) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			return getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "xdsDeviceName=" + escapeFilterValue(name));
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	protected XdsDomainClientDevice setDomain(XdsDomainClientDevice dd) throws NamingException, IOException
	{
		if (dm == null) dm = new XdsDomainManager(getLdapConnection());

		if ((dd.getXdsDomain() != null) && (dd.getXdsDomain().length() != 0))
		{
			XdsDomain domain = dm.getDomainForName(dd.getXdsDomain());

			dd.setXdsDomainObject(domain);
		}

		return dd;
	}

	public boolean isDeviceExisting(String device_name) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			return isAttributeEntryExisting(dctx, getXdsDevicesRootDN(dctx), "xdsDeviceName="+escapeFilterValue(device_name));
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	protected XdsDevice addDevice(XdsDevice device, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			// create DN
			if (device.getDN() == null)
			{
				// get device root in ldap tree
				device.createDN(getXdsDevicesRootDN(dctx));
			}

			if (!isEntryExisting(dctx, device))
			{
				// add device to ldap tree
				Attributes modification = addLdapEntry(dctx, device.getDN(), device.getLdapAttributes());
	
				device.setModification(modification);
	
				return device;
			}
			else
			{
				return updateChanges(dctx, device, check_concurrency);
			} 
		}
		finally
		{
			if (dctx != null) dctx.close();
		}
	}

	private XdsDevice updateChanges(LdapContext dctx, XdsDevice device, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		if (device.getDN() == null) return device;

		// update modification
		Attributes modification = modifyLdapEntry(dctx, device.getDN(), device.getLdapAttributes(), check_concurrency);

		// returned device details
		device.setModification(modification);

		return device;
	}

	protected boolean removeDevice(XdsDevice device) throws NamingException, IOException
	{
		if (device.getDN() == null) throw new NamingException("DN not available");

		return removeDevice(device.getDN());
	}

	public boolean removeDevice(String dn) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();

			return removeLdapEntryAndSubtree(dctx, dn);
		} 
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
}
