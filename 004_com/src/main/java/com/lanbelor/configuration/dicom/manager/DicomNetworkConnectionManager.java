/*
 * Reads, lists, checks, saves and deletes network connection entries in the LDAP DICOM
 * configuration. Methods without a context argument open one with openConnection and close it in
 * finally, while the overloads that take a context leave its lifetime to the caller, letting a
 * caller run several steps on one context. Saving chooses between an add and a modify by whether
 * an entry already exists at the connection's DN.
 */
package com.lanbelor.configuration.dicom.manager;

import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class DicomNetworkConnectionManager extends DicomBaseManager
{
	private static final long serialVersionUID = -9129572170081178360L;
	
	

	public DicomNetworkConnectionManager()
	{
		
	}
	
	
	
	public DicomNetworkConnectionManager(LdapConnection connection)
	{
		super(connection);
	}
	
	
	
	/**
	 * Opens a fresh context on every call, which is how the AE manager resolves each connection
	 * reference; returns null when the entry has no attributes.
	 */
	public DicomNetworkConnection getNetworkConnectionForDN(String network_connection_dn) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();
			
			Attributes attrs = getLdapEntry(dctx, network_connection_dn);
		
			if (attrs.size() == 0)
				return null;

			return new DicomNetworkConnection(network_connection_dn, attrs);
		}

		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public DicomNetworkConnection[] getNetworkConnectionList() throws NamingException, IOException
	{
		return getNetworkConnectionList(null);
	}
	
	
	
	public DicomNetworkConnection[] getNetworkConnectionList(String search_base_dn) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();
			return getNetworkConnectionList(dctx, search_base_dn);
		}

		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	/**
	 * With a null base the search starts at the configuration root, which is created if missing;
	 * the array has one slot per result and follows the Hashtable's unsorted key order.
	 */
	public DicomNetworkConnection[] getNetworkConnectionList(LdapContext dctx, String search_base_dn) throws NamingException, IOException
	{
		Hashtable<String,Attributes> entries = null;
		
		if (search_base_dn == null)
			entries = getLdapEntries(dctx, getDicomConfigurationRootDN(dctx), "(objectclass=dicomNetworkConnection)");
		else
			entries = getLdapEntries(dctx, search_base_dn, "(objectclass=dicomNetworkConnection)");
		
		DicomNetworkConnection[] connections = new DicomNetworkConnection[entries.size()];
		
		int counter = 0;
		Enumeration<String> e = entries.keys();
		while (e.hasMoreElements())
		{
			String dn = e.nextElement();
			Attributes attrs = entries.get(dn);
			connections[counter++] = new DicomNetworkConnection(dn, attrs);
		}
		
		return connections;
	}
	
	
	
	public boolean isNetworkConnectionExisting(String network_connection) throws NamingException, IOException
	{
		return isNetworkConnectionExisting(null, network_connection);
	}
	
	
	
	public boolean isNetworkConnectionExisting(String parent_dn, String network_connection) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();
			
			// Matches on cn, not on an AE title: a null parent searches from the devices root,
			// otherwise from the given DN, and the name is escaped so (x) is sent as \28x\29.
			if (parent_dn == null)
				return isAttributeEntryExisting(dctx, getDicomDevicesRootDN(dctx), "cn=" + escapeFilterValue(network_connection));
			else
				return isAttributeEntryExisting(dctx, parent_dn, "cn=" + escapeFilterValue(network_connection));
		}

		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public DicomNetworkConnection addNetworkConnection(DicomNetworkConnection network_connection, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			return addNetworkConnection(dctx, network_connection, check_concurrency);
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public DicomNetworkConnection addNetworkConnection(LdapContext dctx, DicomNetworkConnection network_connection, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		// The connection must carry its DN already; nothing here generates one.
		if (network_connection.getDN() == null)
			throw new NamingException("DN not available");
		
		// An absent entry is added and the returned attributes are kept through setModification;
		// an existing one is modified, with check_concurrency passed on to modifyLdapEntry.
		if (!isEntryExisting(dctx, network_connection))
		{
			Attributes modification = addLdapEntry(dctx, network_connection.getDN(), network_connection.getLdapAttributes());
			network_connection.setModification(modification);
			
			return network_connection;
		}
		else
		{
			return updateChanges(dctx, network_connection, check_concurrency);
		}
	}



	private DicomNetworkConnection updateChanges(LdapContext dctx, DicomNetworkConnection network_connection, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		// Repeats the DN check so this private path also fails with NamingException rather than
		// handing a null DN to modifyLdapEntry.
		if (network_connection.getDN() == null)
			throw new NamingException("DN not available");
		
		Attributes modification = modifyLdapEntry(dctx, network_connection.getDN(), network_connection.getLdapAttributes(), check_concurrency);
		network_connection.setModification(modification);
		
		return network_connection;
	}
	
	
	
	public boolean removeNetworkConnection(DicomNetworkConnection network_connection) throws NamingException, IOException
	{
		// Without a DN there is nothing to address, so the delete fails before any context is
		// opened.
		if (network_connection.getDN() == null)
			throw new NamingException("DN not available");
		
		return removeNetworkConnection(network_connection.getDN());
	}
	
	
	
	public boolean removeNetworkConnection(String dn) throws NamingException, IOException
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
