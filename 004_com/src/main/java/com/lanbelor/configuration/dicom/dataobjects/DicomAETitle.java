/*
 * Holds one reserved AE title as an LDAP single-string attribute, filled either from attributes
 * read from the directory or from a title given in code. createDN builds the entry's DN from that
 * title and a parent DN, and getLdapAttributes adds the title and the fixed object classes to the
 * base object's attributes for writing back.
 */
package com.lanbelor.configuration.dicom.dataobjects;

import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * An entry of the Unique AE Titles Registry (object class dicomUniqueAETitle), which reserves an AE title
 * for the whole configuration.
 */
public class DicomAETitle extends LdapBaseObject
{
	private static final long							serialVersionUID	= 6417022535021546310L;

	private LdapSingleStringAttribute			dicomAETitle		= null;

	private String												objectClass[]		= { "dicomUniqueAETitle", "top" };

	public static final String						RDN							= "dicomAETitle";

	public DicomAETitle(String rdn, Attributes attributes)
	{
		super(rdn, attributes);
		dicomAETitle = getSingleStringAttribute(attributes, "dicomAETitle");
	}

	public DicomAETitle(String ae_title)
	{
		dicomAETitle = new LdapSingleStringAttribute("dicomAETitle", ae_title);
	}

	public DicomAETitle(String dn, String ae_title)
	{
		setDN(dn);
		dicomAETitle = new LdapSingleStringAttribute("dicomAETitle", ae_title);
	}

	public void createDN(String parent_dn)
	{
		// The title is joined as is, so title STORESCP under parent ou=ae,dc=x gives
		// dicomAETitle=STORESCP,ou=ae,dc=x.
		setDN(RDN + "=" + getDicomAETitle() + "," + parent_dn);
	}

	public String getDicomAETitle()
	{
		return dicomAETitle.getValue();
	}

	@Override
	public BasicAttributes getLdapAttributes()
	{
		BasicAttributes attributes = super.getLdapAttributes();

		attributes.put(dicomAETitle);
		attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));

		return attributes;
	}
}
