/*
 * Reads, lists, checks, creates or updates, and deletes unique AE title entries in the LDAP DICOM
 * configuration tree. Each operation that reaches the directory opens its own context with
 * openConnection and closes it in a finally block, so no context outlives a call. Listing,
 * existence checks and creates resolve the configuration root or the unique AE titles registry
 * root through the base class, which adds those container entries when they are missing, so even a
 * read can write to the directory.
 */
package com.lanbelor.configuration.dicom.manager;

import com.lanbelor.configuration.dicom.dataobjects.DicomAETitle;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class DicomAETitleManager extends DicomBaseManager
{
	private static final long serialVersionUID = 5152591748706161019L;



	public DicomAETitleManager()
	{
		
	}
	
	
	
	public DicomAETitleManager(LdapConnection connection)
	{
		super(connection);
	}
	
	
	
	/**
	 * Returns null when the entry comes back with no attributes; otherwise wraps the DN and its
	 * attributes in a DicomAETitle.
	 */
	public DicomAETitle getUniqueAETitleForDN(String dn) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			
			Attributes attrs = getLdapEntry(dctx, dn);
			
			if (attrs.size() == 0)
				return null;
		
			return new DicomAETitle(dn, attrs);
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	/**
	 * Searches below the configuration root for objectclass dicomUniqueAETitle; the array is sized
	 * from the result table, and its order follows the Hashtable key enumeration, which is
	 * unsorted.
	 */
	public DicomAETitle[] getUniqueAETitleList() throws NamingException, IOException
	{
		LdapContext dctx = null;

		try
		{
			dctx = openConnection();
		
			Hashtable<String,Attributes> entries = getLdapEntries(dctx, getDicomConfigurationRootDN(dctx), "(objectclass=dicomUniqueAETitle)");
		
			DicomAETitle[] titles = new DicomAETitle[entries.size()];
		
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while (e.hasMoreElements())
			{
				String dn = e.nextElement();
				Attributes attrs = entries.get(dn);
				titles[counter++] = new DicomAETitle(dn, attrs);
			}
		
			return titles;
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public boolean isUniqueAETitleExisting(String ae_title) throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			// The title is escaped before it goes into the filter, so a title such as A*B is sent
			// as A\2aB and matched literally instead of as a wildcard.
			return isAttributeEntryExisting(dctx, getDicomUniqueAETitlesRegistryRootDN(dctx), "dicomAETitle=" + escapeFilterValue(ae_title));
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	/**
	 * Inserts the title when no entry exists at its DN and otherwise rewrites the existing one; a
	 * title without a DN first gets one under the registry root, which is created here if absent.
	 */
	public DicomAETitle addUniqueAETitle(DicomAETitle ae_title) throws NamingException, IOException, ConcurrentModificationException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			
			if (ae_title.getDN() == null)
				ae_title.createDN(getDicomUniqueAETitlesRegistryRootDN(dctx));
			
			if (!isEntryExisting(dctx, ae_title))
			{
				Attributes modification = addLdapEntry(dctx, ae_title.getDN(), ae_title.getLdapAttributes());
				ae_title.setModification(modification);
				
				return ae_title;
			}
			else
			{
				return updateChanges(dctx, ae_title);
			}
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	private DicomAETitle updateChanges(LdapContext dctx, DicomAETitle ae_title) throws NamingException, IOException, ConcurrentModificationException
	{
		if (ae_title.getDN() == null)
			return null;

		// The false argument turns off the concurrency check for AE title updates, whereas the
		// network managers pass the caller's flag through.
		Attributes modification = modifyLdapEntry(dctx, ae_title.getDN(), ae_title.getLdapAttributes(), false);
		ae_title.setModification(modification);
		
		return ae_title;
	}
	
	
	
	public boolean removeUniqueAETitle(DicomAETitle ae_title) throws NamingException, IOException
	{
		// A title without a DN cannot be located, so this fails with NamingException before any
		// context is opened.
		if (ae_title.getDN() == null)
			throw new NamingException("DN not available");
		
		return removeUniqueAETitle(ae_title.getDN());
	}
	
	
	
	public boolean removeUniqueAETitle(String dn) throws NamingException, IOException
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
