/*
 * Loads, searches, saves and deletes network AE entries in the LDAP DICOM configuration, together
 * with the connections they reference and their transfer capabilities. Reads build a
 * DicomNetworkAE from the entry, then fill in its connections through the connection manager,
 * which opens its own context per reference, and its transfer capabilities through the transfer
 * capabilities manager using the caller's context. Saves write the AE first and then its transfer
 * capabilities, since those without a DN take one from the AE's DN. Methods without a context
 * argument open one and close it in finally; the overloads taking a context leave closing to the
 * caller.
 */
package com.lanbelor.configuration.dicom.manager;

import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkAE;
import com.lanbelor.configuration.dicom.dataobjects.DicomNetworkConnection;
import com.lanbelor.configuration.dicom.dataobjects.DicomTransferCapabilities;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class DicomNetworkAEManager extends DicomBaseManager
{
	private static final long serialVersionUID = 8276932411906970954L;
	
	
	
	/**
	 * Helpers used by reads and writes for child data; each constructor builds both from one
	 * connection value.
	 */
	private DicomNetworkConnectionManager ncm = null;
	private DicomTransferCapabilitiesManager tcm = null;
	
	
	
	/**
	 * Deletes one fixed AE entry and its subtree using the no-argument constructor; failures are
	 * only printed.
	 */
	public static void main(String args[])
	{
		try
		{
			DicomNetworkAEManager nae = new DicomNetworkAEManager();
			nae.removeNetworkAE("dicomAETitle=MyAE,dicomDeviceName=myae,cn=Devices,cn=DICOM Configuration,o=spirit,c=at");
		}
		
		catch (NamingException e)
		{
			e.printStackTrace();
		}
		
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public DicomNetworkAEManager()
	{
		// The superclass no-argument constructor has already run implicitly, so both helpers
		// receive whatever getLdapConnection() returns after it.
		ncm = new DicomNetworkConnectionManager(getLdapConnection());
		tcm = new DicomTransferCapabilitiesManager(getLdapConnection());
	}
	
	
	
	public DicomNetworkAEManager(LdapConnection connection)
	{
		super(connection);
		ncm = new DicomNetworkConnectionManager(connection);
		tcm = new DicomTransferCapabilitiesManager(connection);
	}
	
	
	
	public DicomNetworkAE getNetworkAEForDN(String network_ae_dn) throws NamingException, IOException
	{
		// Defaults to loading connections and transfer capabilities as well.
		return getNetworkAEForDN(network_ae_dn, true);
	}
	
	
	
	public DicomNetworkAE getNetworkAEForDN(String network_ae_dn, boolean with_child_data) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			
			Attributes attrs = getLdapEntry(dctx, network_ae_dn);
			
			// An entry with no attributes is reported as missing by returning null, before any
			// child data is read.
			if (attrs.size() == 0)
				return null;
		
			DicomNetworkAE net_ae = new DicomNetworkAE(network_ae_dn, attrs);
			
			// With false the AE carries only its own attributes, and the connection and transfer
			// capability lookups are skipped.
			if (with_child_data)
				return setChildData(dctx, net_ae);
			else
				return net_ae;
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public DicomNetworkAE getNetworkAEForName(String network_ae_name) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			
			// Searches from the devices root, created if missing, by AE title; the name is
			// escaped, so A*B becomes A\2aB and cannot act as a wildcard matching several AEs.
			Hashtable<String,Attributes> entries = getLdapEntries(dctx, getDicomDevicesRootDN(dctx), "dicomAETitle=" + escapeFilterValue(network_ae_name));
		
			// Zero matches and more than one match both raise NamingException, so a returned AE is
			// the single one with that title.
			if (entries.size() == 0)
				throw new NamingException("AE " + network_ae_name + " not existing on LDAP!");
			else if (entries.size() > 1)
				throw new NamingException("AE " + network_ae_name + " exists on more than 1 Device!");
		
			String dn = entries.keys().nextElement();
			Attributes attrs = entries.get(dn);
			DicomNetworkAE net_ae = new DicomNetworkAE(dn, attrs);
		
			return setChildData(dctx, net_ae);
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	private DicomNetworkAE setChildData(LdapContext dctx, DicomNetworkAE net_ae) throws NamingException, IOException
	{
		setNetworkConnection(dctx, net_ae);
		setTransferCapabilities(dctx, net_ae);
		
		return net_ae;
	}
	
	
	
	private DicomNetworkAE setNetworkConnection(LdapContext dctx, DicomNetworkAE network_ae) throws NamingException, IOException
	{
		String[] connection_references = network_ae.getDicomNetworkConnectionReference();
		
		// Each referenced DN is looked up through ncm, which opens and closes its own context;
		// unlike getNetworkAEList, a NamingException from a lookup propagates here and aborts the
		// whole read.
		for (int i = 0; i < connection_references.length; i++)
			network_ae.addNetworkConnection(ncm.getNetworkConnectionForDN(connection_references[i]));
		
		return network_ae;
	}
	
	
	
	private DicomNetworkAE setTransferCapabilities(LdapContext dctx, DicomNetworkAE network_ae) throws NamingException, IOException
	{
		// Transfer capabilities are read with the caller's context and the AE's DN as the search
		// base, then appended in the order returned.
		DicomTransferCapabilities[] list = tcm.getTransferCapabilitiesList(dctx, network_ae.getDN());
		
		for (int i = 0; i < list.length; i++)
			network_ae.addTransferCapabilities(list[i]);
		
		return network_ae;
	}
	
	
	
	public DicomNetworkAE[] getNetworkAEList() throws NamingException, IOException
	{
		return getNetworkAEList(null);
	}
	
	
	
	public DicomNetworkAE[] getNetworkAEList(String search_base_dn) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			return getNetworkAEList(dctx, search_base_dn);
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public DicomNetworkAE[] getNetworkAEList(LdapContext dctx, String search_base_dn) throws NamingException, IOException
	{
		Hashtable<String,Attributes> entries = null;
		
		// A null base means the configuration root, created if missing, so the result can include
		// AEs from every device.
		if (search_base_dn == null)
			entries = getLdapEntries(dctx, getDicomConfigurationRootDN(dctx), "(objectclass=dicomNetworkAE)");
		else
			entries = getLdapEntries(dctx, search_base_dn, "(objectclass=dicomNetworkAE)");
		
		DicomNetworkAE[] network_aes = new DicomNetworkAE[entries.size()];
		
		int counter = 0;
		Enumeration<String> e = entries.keys();
		while (e.hasMoreElements())
		{
			String dn = e.nextElement();
			Attributes attrs = entries.get(dn);
			// counter only advances after the AE and its child data are loaded, and the array has
			// exactly one slot per search result.
			network_aes[counter] = new DicomNetworkAE(dn, attrs);
			
			String[] dns = network_aes[counter].getDicomNetworkConnectionReference();
			
			for (int x = 0; x < dns.length; x++)
			{
	            try
	            {
	                network_aes[counter].addNetworkConnection(ncm.getNetworkConnectionForDN(dns[x]));
	            }
	            
	            catch (NamingException exp)
	            {
	                // die Referenz auf die Connection existiert evtl. nicht --> Exception auffangen
	            }
			}
			
			// Unlike connection lookups, failures here are not caught and end the whole listing.
			DicomTransferCapabilities[] tc = tcm.getTransferCapabilitiesList(dctx, network_aes[counter].getDN());
			
			for (int x = 0; x < tc.length; x++)
				network_aes[counter].addTransferCapabilities(tc[x]);
			
			counter++;
		}
		
		return network_aes;
	}
	
	
	
	public boolean isNetworkAEExisting(String network_ae) throws NamingException, IOException
	{
		return isNetworkAEExisting(null, network_ae);
	}
	
	
	
	public boolean isNetworkAEExisting(String parent_dn, String network_ae) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			
			// A null parent uses the devices root, created if missing, as the search base;
			// otherwise the caller's DN is the base, and the title is escaped in both cases.
			if (parent_dn == null)
				return isAttributeEntryExisting(dctx, getDicomDevicesRootDN(dctx), "dicomAETitle=" + escapeFilterValue(network_ae));
			else
				return isAttributeEntryExisting(dctx, parent_dn, "dicomAETitle=" + escapeFilterValue(network_ae));
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public DicomNetworkAE addNetworkAE(DicomNetworkAE network_ae, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			return addNetworkAE(dctx, network_ae, check_concurrency);
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public DicomNetworkAE addNetworkAE(LdapContext dctx, DicomNetworkAE network_ae, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		// The AE must already carry its DN; unlike AE titles, none is generated here.
		if (network_ae.getDN() == null)
			throw new NamingException("DN not available");
		
		// New entries write their transfer capabilities with the concurrency check off; existing
		// entries pass the caller's flag to both the AE update and every transfer capability.
		if (!isEntryExisting(dctx, network_ae))
		{
			Attributes modification = addLdapEntry(dctx, network_ae.getDN(), network_ae.getLdapAttributes());
			network_ae.setModification(modification);
			
			addTransferCapabilities(dctx, network_ae, false);
		}
		else
		{
			// The AE is updated before its transfer capabilities, so a
			// ConcurrentModificationException on the AE stops the save before any child is
			// written.
			network_ae = updateChanges(dctx, network_ae, check_concurrency);
			addTransferCapabilities(dctx, network_ae, check_concurrency);
		}
		
		return network_ae;
	}
	
	
	
	private DicomNetworkAE updateChanges(LdapContext dctx, DicomNetworkAE network_ae, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		if (network_ae.getDN() == null)
			throw new NamingException("DN not available");
		
		Attributes modification = modifyLdapEntry(dctx, network_ae.getDN(), network_ae.getLdapAttributes(), check_concurrency);
		network_ae.setModification(modification);
		
		return network_ae;
	}
	
	
	
	private void addTransferCapabilities(LdapContext dctx, DicomNetworkAE network_ae, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException
	{
		if (network_ae.hasTransferCapabilities())
		{
			DicomTransferCapabilities[] tc = network_ae.getTransferCapabilitiesList();
			
			for (int i = 0; i < tc.length; i++)
			{
				// Transfer capabilities without a DN get one derived from the AE's DN, which is
				// why the AE must have its DN before this runs.
				if (tc[i].getDN() == null)
					tc[i].createDN(network_ae.getDN());
				
				tcm.addTransferCapabilities(dctx, tc[i], check_concurrency);
			}
		}
	}
	
	
	
	public boolean removeNetworkAE(DicomNetworkAE network_ae) throws NamingException, IOException
	{
		if (network_ae.getDN() == null)
			throw new NamingException("DN not available");
		
		return removeNetworkAE(network_ae.getDN());
	}
	
	
	
	public boolean removeNetworkAE(String dn) throws NamingException, IOException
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
	
	
	
	public DicomNetworkConnection[] getNetworkConnectionForAE(String network_ae) throws NamingException, IOException
	{
		// Looks up the AE by title, so a missing or duplicated title raises NamingException
		// instead of returning an empty array.
		return getNetworkAEForName(network_ae).getNetworkConnectionList();
	}
}
