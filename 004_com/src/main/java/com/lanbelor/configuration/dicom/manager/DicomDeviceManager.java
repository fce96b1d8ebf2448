/*
 * Reads, writes and removes DICOM device entries in LDAP, each with its network connection and
 * network AE children. Two child managers handle the children, built on the same LdapConnection.
 * Every public method opens one LdapContext, passes it to private helpers so a device and all its
 * children go through that context, and closes it in finally. Lookups search under the devices
 * root DN with filter values escaped. Writes store the device first and its children after.
 */
package com.lanbelor.configuration.dicom.manager;

import com.lanbelor.configuration.dicom.dataobjects.DicomDevice;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class DicomDeviceManager extends DicomBaseManager
{
	private static final long serialVersionUID = 3300937125164535127L;
	
	
	
	/**
	 * Child managers; their methods take the caller's open context instead of opening their own.
	 */
	private DicomNetworkConnectionManager ncm = null;
	private DicomNetworkAEManager aem = null;
	
	
	
	/**
	 * The connection is taken from the base class after its implicit no-argument constructor has
	 * run, and the children get the same one.
	 */
	public DicomDeviceManager()
	{
		ncm = new DicomNetworkConnectionManager(getLdapConnection());
		aem = new DicomNetworkAEManager(getLdapConnection());
	}
	
	
	
	public DicomDeviceManager(LdapConnection connection)
	{
		super(connection);
		ncm = new DicomNetworkConnectionManager(connection);
		aem = new DicomNetworkAEManager(connection);
	}
	
	
	
	/**
	 * Returns null when the DN has no attributes.
	 */
	public DicomDevice getDeviceForDN(String device_dn) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			return getDeviceForDN(dctx, device_dn);
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	private DicomDevice getDeviceForDN(LdapContext dctx, String device_dn) throws NamingException, IOException
	{
		Attributes attrs = getLdapEntry(dctx, device_dn);
		
		// An empty attribute set counts as no device.
		if (attrs.size() == 0)
			return null;
		
		return setChildData(dctx, new DicomDevice(device_dn, attrs));
	}
	
	
	
	public DicomDevice getDeviceForName(String device_name) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			
			// Escaping keeps characters in the name from changing the filter. With several
			// matches, the first in Hashtable enumeration order wins, and that order is not
			// defined.
			DicomDevice[] devices = getDeviceList(dctx, "(&(objectclass=dicomDevice)(dicomDeviceName=" + escapeFilterValue(device_name) + "))");
			
			if (devices.length == 0)
				return null;
			
			return devices[0];
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public DicomDevice getDeviceForAE(String ae_title) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			
			// Exactly one network AE may carry the title; none and several are both
			// NamingExceptions.
			Hashtable<String,Attributes> entries = getLdapEntries(dctx, getDicomDevicesRootDN(dctx), "(&(objectclass=dicomNetworkAE)(dicomAETitle=" + escapeFilterValue(ae_title) + "))");
			
			if (entries.size() == 0)
				throw new NamingException("AE " + ae_title + " not existing on LDAP!");
			else if (entries.size() > 1)
				throw new NamingException("AE " + ae_title + " exists on more than 1 Device!");
			
			// The parent DN of the matching AE entry is loaded as its device, through the same
			// context.
			return getDeviceForDN(dctx, getParentFromRDN(entries.keys().nextElement()));
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	/**
	 * Adds to the device the connections and AEs found under its DN and returns the same object.
	 */
	private DicomDevice setChildData(LdapContext dctx, DicomDevice device) throws NamingException, IOException
	{
		DicomNetworkConnection[] connections = ncm.getNetworkConnectionList(dctx, device.getDN());
		
		for (int i = 0; i < connections.length; i++)
			device.addNetworkConnection(connections[i]);
		
		DicomNetworkAE[] network_aes = aem.getNetworkAEList(dctx, device.getDN());
		
		for (int i = 0; i < network_aes.length; i++)
			device.addNetworkAE(network_aes[i]);
		
		return device;
	}
	
	
	
	public DicomDevice[] getDeviceList() throws NamingException, IOException
	{
		return getDeviceList("(objectclass=dicomDevice)");
	}
	
	
	
	/**
	 * The type and department filters combine with the objectclass test by AND, each value
	 * escaped.
	 */
	public DicomDevice[] getDeviceListForType(String type) throws NamingException, IOException
	{
		return getDeviceList("(&(objectclass=dicomDevice)(dicomPrimaryDeviceType=" + escapeFilterValue(type) + "))");
	}
	
	
	
	public DicomDevice[] getDeviceListForDepartment(String department) throws NamingException, IOException
	{
		return getDeviceList("(&(objectclass=dicomDevice)(dicomInstitutionDepartmentName=" + escapeFilterValue(department) + "))");
	}
	
	
	
	public DicomDevice[] getDeviceListForTypeForDepartment(String type, String department) throws NamingException, IOException
	{
		return getDeviceList("(&(objectclass=dicomDevice)(dicomPrimaryDeviceType=" + escapeFilterValue(type) + ")(dicomInstitutionDepartmentName=" + escapeFilterValue(department) + "))");
	}
	
	
	
	private DicomDevice[] getDeviceList(String filter) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			return getDeviceList(dctx, filter);
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	/**
	 * The array is sized to the matches and filled in Hashtable enumeration order, not directory
	 * order.
	 */
	private DicomDevice[] getDeviceList(LdapContext dctx, String filter) throws NamingException, IOException
	{
		Hashtable<String,Attributes> entries = getLdapEntries(dctx, getDicomDevicesRootDN(dctx), filter);
		
		DicomDevice[] devices = new DicomDevice[entries.size()];
		
		int counter = 0;
		Enumeration<String> e = entries.keys();
		while (e.hasMoreElements())
		{
			String dn = e.nextElement();
			devices[counter++] = setChildData(dctx, new DicomDevice(dn, entries.get(dn)));
		}
		
		return devices;
	}
	
	
	
	/**
	 * Assigns a DN under the devices root when none is set. A new device is added and its children
	 * are written without a concurrency check. An existing one is modified with the check the
	 * caller chose.
	 */
	public DicomDevice addDevice(DicomDevice device, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			
			if (device.getDN() == null)
				device.createDN(getDicomDevicesRootDN(dctx));
			
			if (!isEntryExisting(dctx, device))
			{
				Attributes modification = addLdapEntry(dctx, device.getDN(), device.getLdapAttributes());
				// Keeps on the device the Attributes the directory write returns.
				device.setModification(modification);
				
				addChildren(dctx, device, false);
			}
			else
			{
				// A conflict on the device is held back so the children are still written. At the
				// end the device's conflict is thrown in preference to a child's.
				ConcurrentModificationException exception = null;
				
				try
				{
					Attributes modification = modifyLdapEntry(dctx, device.getDN(), device.getLdapAttributes(), check_concurrency);
					device.setModification(modification);
				}
				
				catch (ConcurrentModificationException e)
				{
					// The attributes carried by the exception are wrapped as a DicomDevice at the
					// same DN.
					e.setLdapObject(new DicomDevice(device.getDN(), e.getAttributes()));
					exception = e;
				}
				
				try
				{
					addChildren(dctx, device, check_concurrency);
				}
				
				catch (ConcurrentModificationException e)
				{
					if (exception == null)
						exception = e;
				}
				
				if (exception != null)
					throw exception;
			}
			
			return device;
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	/**
	 * Writes the network connections first, as the network AEs reference them by DN.
	 */
	private void addChildren(LdapContext dctx, DicomDevice device, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		// Connections come before AEs; a child without a DN gets one under the device DN.
		DicomNetworkConnection[] connections = device.getNetworkConnectionList();
		
		for (int i = 0; i < connections.length; i++)
		{
			if (connections[i].getDN() == null)
				connections[i].createDN(device.getDN());
			
			ncm.addNetworkConnection(dctx, connections[i], check_concurrency);
		}
		
		DicomNetworkAE[] network_aes = device.getNetworkAEList();
		
		for (int i = 0; i < network_aes.length; i++)
		{
			if (network_aes[i].getDN() == null)
				network_aes[i].createDN(device.getDN());
			
			aem.addNetworkAE(dctx, network_aes[i], check_concurrency);
		}
	}
	
	
	
	public boolean removeDevice(DicomDevice device) throws NamingException, IOException
	{
		// A device that never received a DN cannot be located, so it is refused.
		if (device.getDN() == null)
			throw new NamingException("DN not available");
		
		return removeDevice(device.getDN());
	}
	
	
	
	public boolean removeDevice(String dn) throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();
			// Deletes the entry with its whole subtree, so its connections and AEs go with it.
			return removeLdapEntryAndSubtree(dctx, dn);
		}

		finally
		{
			if (dctx != null) dctx.close();
		}
	}
}
