/*
 * Holds one LDAP transfer-capability entry: a cn, a SOP class, a transfer role and a list of
 * transfer syntaxes. The value constructors create all four wrappers, while the Attributes
 * constructor takes each one exactly as its lookup returns it, with no defaults. Accessors read
 * and change the wrappers directly. getLdapAttributes hands all four to the base class's
 * setAttribute and then adds the objectclass.
 */
package com.lanbelor.configuration.dicom.dataobjects;

import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class DicomTransferCapabilities extends LdapBaseObject
{
	private static final long					serialVersionUID				= -8255754876204673264L;

	private LdapSingleStringAttribute	cn											= null;
	private LdapSingleStringAttribute	dicomSOPClass						= null;
	private LdapSingleStringAttribute	dicomTransferRole				= null;
	private LdapMultiStringAttribute	dicomTransferSyntax			= null;
	/**
	 * Sent as the objectclass attribute by getLdapAttributes.
	 */
	private String										objectClass[]						= { "dicomTransferCapability", "top" };

	// **************************************************
	// Static Helper Strings
	// **************************************************
	public static final String				RDN											= "cn";
	/**
	 * Role values meant for dicomTransferRole; the class stores any role string it is given
	 * without comparing it to these.
	 */
	public static final String				SCP_ROLE								= "SCP";
	public static final String				SCU_ROLE								= "SCU";

	public DicomTransferCapabilities(String rdn, Attributes attributes)
	{
		super(rdn, attributes);

		cn = getSingleStringAttribute(attributes, "cn");
		dicomSOPClass = getSingleStringAttribute(attributes, "dicomSOPClass");
		dicomTransferRole = getSingleStringAttribute(attributes, "dicomTransferRole");
		// Unlike the network connection, none of the four has a fallback; whatever the lookups
		// return is what the accessors later use.
		dicomTransferSyntax = getMultiStringAttribute(attributes, "dicomTransferSyntax");
	}

	public DicomTransferCapabilities(String common_name, String sop_class, String transfer_role, String[] transfer_syntax)
	{
		cn = new LdapSingleStringAttribute("cn", common_name);
		dicomSOPClass = new LdapSingleStringAttribute("dicomSOPClass", sop_class);
		dicomTransferRole = new LdapSingleStringAttribute("dicomTransferRole", transfer_role);
		dicomTransferSyntax = new LdapMultiStringAttribute("dicomTransferSyntax", transfer_syntax);
	}

	/**
	 * Same as the four-argument form, but with the DN preset, so createDN is not needed.
	 */
	public DicomTransferCapabilities(String dn, String common_name, String sop_class, String transfer_role, String[] transfer_syntax)
	{
		setDN(dn);
		cn = new LdapSingleStringAttribute("cn", common_name);
		dicomSOPClass = new LdapSingleStringAttribute("dicomSOPClass", sop_class);
		dicomTransferRole = new LdapSingleStringAttribute("dicomTransferRole", transfer_role);
		dicomTransferSyntax = new LdapMultiStringAttribute("dicomTransferSyntax", transfer_syntax);
	}

	public void createDN(String parent_dn)
	{
		// Example: cn "cap1" with parent "dc=junit,dc=org" gives "cn=cap1,dc=junit,dc=org".
		setDN("cn=" + getCN() + "," + parent_dn);
	}

	public String getCN()
	{
		return cn.getValue();
	}

	public void setCN(String cn)
	{
		this.cn.setValue(cn);
	}

	public String getDicomSOPClass()
	{
		return dicomSOPClass.getValue();
	}

	public void setDicomSOPClass(String dicomSOPClass)
	{
		this.dicomSOPClass.setValue(dicomSOPClass);
	}

	public String getDicomTransferRole()
	{
		return dicomTransferRole.getValue();
	}

	public void setDicomTransferRole(String dicomTransferRole)
	{
		this.dicomTransferRole.setValue(dicomTransferRole);
	}

	public String[] getDicomTransferSyntax()
	{
		return dicomTransferSyntax.getValues();
	}

	public void setDicomTransferSyntax(String[] dicomTransferSyntax)
	{
		this.dicomTransferSyntax.setValues(dicomTransferSyntax);
	}

	/**
	 * Appends to the list created by the constructor; setDicomTransferSyntax replaces the whole
	 * list instead.
	 */
	public void addDicomTransferSyntax(String dicomTransferSyntax)
	{
		this.dicomTransferSyntax.addValue(dicomTransferSyntax);
	}

	public void removeDicomTransferSyntax(String dicomTransferSyntax)
	{
		this.dicomTransferSyntax.removeValue(dicomTransferSyntax);
	}

	public void clearDicomTransferSyntax()
	{
		dicomTransferSyntax.removeAllValues();
	}

	@Override
	public BasicAttributes getLdapAttributes()
	{
		BasicAttributes attributes = super.getLdapAttributes();

		// Every attribute, cn included, goes through setAttribute here, whereas the network
		// connection puts its cn and hostname in directly.
		setAttribute(attributes, cn);
		setAttribute(attributes, dicomSOPClass);
		setAttribute(attributes, dicomTransferRole);
		setAttribute(attributes, dicomTransferSyntax);
		attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));

		return attributes;
	}

	@Override
	public String toString()
	{
		// All four attributes are printed unconditionally, in the same order as getLdapAttributes.
		StringBuffer buffer = new StringBuffer();
		buffer.append("***   TRANSFER CAPABILITIES  ***\n");
		buffer.append("\t" + cn + "\n");
		buffer.append("\t" + dicomSOPClass + "\n");
		buffer.append("\t" + dicomTransferRole + "\n");
		buffer.append("\t" + dicomTransferSyntax + "\n");

		return buffer.toString();
	}
}
