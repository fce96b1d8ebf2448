package com.lanbelor.configuration.dicom.manager;

import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.module.LdapConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

public class DicomBaseManager extends LdapActionHandler
{
	private static final long serialVersionUID = -7663552602293609198L;
	
	

	public DicomBaseManager()
	{
		
	}
	
	
	
	public DicomBaseManager(LdapConnection connection)
	{
		super(connection);
	}
	
	
	
	// escapes the characters that are special in an LDAP search filter value (RFC 4515)
	protected static String escapeFilterValue(String value)
	{
		if (value == null) return null;
		
		StringBuilder escaped = new StringBuilder(value.length());
		for (char c : value.toCharArray())
		{
			switch (c)
			{
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\u0000': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	
	
	public void removeDicomConfigurationRoot() throws NamingException, IOException
	{
		LdapContext dctx = null;
		
		try
		{
			dctx = openConnection();
			removeLdapEntryAndSubtree(dctx, "cn=Dicom Configuration," + getBaseDN());
		}
		
		finally
		{
			if (dctx != null) dctx.close();
		}
	}
	
	
	
	public String[] getDicomConfigurationRoots(LdapContext dctx) throws NamingException
	{
		String[] base_dns = getBaseDNs(dctx);
		List<String> list = new ArrayList<String>();
		
		for (int i = 0; i < base_dns.length; i++)
		{
			Hashtable<String,Attributes> entries = getLdapEntries(dctx, base_dns[i], "(objectClass=dicomConfigurationRoot)");
			
			Enumeration<String> e = entries.keys();
			while (e.hasMoreElements())
				list.add(e.nextElement());
		}
		
		return list.toArray(new String[0]);
	}
	
	
	
	protected String getDicomConfigurationRootDN(LdapContext dctx) throws NamingException, IOException
	{
		Hashtable<String,Attributes> entry = getLdapEntries(dctx, getOrganizationRoot(), "(objectClass=dicomConfigurationRoot)", SearchControls.ONELEVEL_SCOPE, null);
		
		if (entry.size() == 0)
			return createDicomConfigurationRoot(dctx, getOrganizationRoot());
		else
			return entry.keys().nextElement();
	}
	
	
	
	protected String getDicomUniqueAETitlesRegistryRootDN(LdapContext dctx) throws NamingException, IOException
	{
		String configuration_root = getDicomConfigurationRootDN(dctx);

		Hashtable<String,Attributes> entry = getLdapEntries(dctx, configuration_root, "(objectClass=dicomUniqueAETitlesRegistryRoot)");
		
		if (entry.size() == 0)
			return createDicomAETitleRoot(dctx, configuration_root);
		else
			return entry.keys().nextElement();
	}
	
	
	
	protected String getDicomDevicesRootDN(LdapContext dctx) throws NamingException, IOException
	{
		String configuration_root = getDicomConfigurationRootDN(dctx);

		Hashtable<String,Attributes> entry = getLdapEntries(dctx, configuration_root, "(objectClass=dicomDevicesRoot)");
		
		if (entry.size() == 0)
			return createDeviceRoot(dctx, configuration_root);
		else
			return entry.keys().nextElement();
	}
	
	
	
	private String createDicomConfigurationRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
	{
	    BasicAttribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("dicomConfigurationRoot");
		objectclass.add("top");
		
		BasicAttributes data_root = new BasicAttributes();
		data_root.put(objectclass);
		data_root.put(new BasicAttribute("cn","Dicom Configuration"));
		
		addLdapEntry(dctx, "cn=Dicom Configuration," + parent_dn, data_root);
		
		return "cn=Dicom Configuration," + parent_dn;
	}
	
	
	
	private String createDicomAETitleRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
	{
	    BasicAttribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("dicomUniqueAETitlesRegistryRoot");
		objectclass.add("top");
		
		BasicAttributes config_root = new BasicAttributes();
		config_root.put(objectclass);
		config_root.put(new BasicAttribute("cn","Unique AE Titles Registry"));
		
		addLdapEntry(dctx, "cn=Unique AE Titles Registry," + parent_dn, config_root);
		
		return "cn=Unique AE Titles Registry," + parent_dn;
	}
	
	
	
	private String createDeviceRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
	{
	    BasicAttribute objectclass = new BasicAttribute("objectclass");
		objectclass.add("dicomDevicesRoot");
		objectclass.add("top");
		
		BasicAttributes config_root = new BasicAttributes();
		config_root.put(objectclass);
		config_root.put(new BasicAttribute("cn","Devices"));
		
		addLdapEntry(dctx, "cn=Devices," + parent_dn, config_root);
		
		return "cn=Devices," + parent_dn;
	}
}
