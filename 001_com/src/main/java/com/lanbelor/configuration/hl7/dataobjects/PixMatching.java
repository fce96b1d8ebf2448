package com.lanbelor.configuration.hl7.dataobjects;

import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * LDAP Data Object for HL7 PiX Matching Attributes and IDs.
 */
public class PixMatching extends LdapBaseObject
{
	/**
	 * The serialVersionUID value must stay the same for serialized instances to remain readable.
	 */
	private static final long serialVersionUID = 6563138936238633682L;
	
	private LdapSingleStringAttribute cn = null;
	private LdapSingleStringAttribute pixMatchingValue = null;
	
	/**
	 * Both object classes are written on every getLdapAttributes call, so each stored entry
	 * carries "pixMatching" and "top".
	 */
	private String[] objectClass =
		{"pixMatching", "top"};
	
	public static final String RDN = "cn";
	
	/**
	 * Returns an new PixMatching object.
	 * 
	 * @param dn the distinguished name
	 * @param targetSearchAttribute the given LDAP target search attribute
	 */
	public PixMatching(String dn, Attributes targetSearchAttribute)
	{
		super(dn, targetSearchAttribute);
		
		cn = getSingleStringAttribute(targetSearchAttribute, "cn");
		
		// When the entry has no pixMatchingValue the field stays null. The getter, setter and
		// clear method all treat null as "no value".
		if (getSingleStringAttribute(targetSearchAttribute, "pixMatchingValue") != null)
			pixMatchingValue = getSingleStringAttribute(targetSearchAttribute, "pixMatchingValue");
	}
	
	/**
	 * Returns an new PixMatching object.
	 * 
	 * @param pixMatchingID the pixMatching ID
	 * @param pixMatchingValue the pixMatching Value
	 */
	public PixMatching(String pixMatchingID, String pixMatchingValue)
	{
		// No DN is set here, so call createDN with the parent DN before the object is stored.
		cn = new LdapSingleStringAttribute("cn", pixMatchingID);
		this.pixMatchingValue = new LdapSingleStringAttribute("pixMatchingValue", pixMatchingValue);
	}
	
	/**
	 * Create the distinguished name from the given parent distinguished name and the HL7PixMatching ID (CN). 
	 */
	public void createDN(String parent_dn)
	{
		// For cn "1" and parent "cn=pix,dc=junit,dc=org" this gives "cn=1,cn=pix,dc=junit,dc=org".
		setDN(RDN + "=" + getCN() + "," + parent_dn);
	}
	
	/**
	 * Returns the HL7PixMatching ID (CN).
	 * 
	 * @return HL7PixMatching ID (CN)
	 */
	public String getCN()
	{
		return this.cn.getValue();
	}
	
	/**
	 * Returns the HL7PixMatching value.
	 * 
	 * @return HL7PixMatching value
	 */
	public String getPixMatchingValue()
	{
		// An empty string is returned instead of null, so toString and callers never see null.
		if (this.pixMatchingValue == null)
			return "";
		
		return this.pixMatchingValue.getValue();
	}
	
	/**
	 * Changes the HL7PixMatching value.
	 * 
	 * @param pixMatchingValue the HL7PixMatching value
	 */
	public void setPixMatchingValue(String pixMatchingValue)
	{
		// The attribute is created on first use, so this also works for objects read from entries
		// that had no value.
		if (this.pixMatchingValue == null)
			this.pixMatchingValue = new LdapSingleStringAttribute("pixMatchingValue", pixMatchingValue);
		else
			this.pixMatchingValue.setValue(pixMatchingValue);
	}
	
	/**
	 * Removes the HL7PixMatching value.
	 */
	public void clearPixMatchingValue()
	{
		// A value that was never set has nothing to clear. Otherwise the attribute object is kept
		// but emptied, and a later set reuses it.
		if (this.pixMatchingValue == null)
			return;
		
		this.pixMatchingValue.removeAllValues();
	}
	
	/**
	 * Return the BasicAttributes for this PixMatching object with all set attributes.
	 * 
	 * @return all set attributes of the PixMatching object
	 */
	@Override
	public BasicAttributes getLdapAttributes()
	{
		BasicAttributes attributes = super.getLdapAttributes();
        // The cn attribute is rebuilt from getCN on every call.
        attributes.put(new LdapSingleStringAttribute("cn", getCN()));
        attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));
        
        // pixMatchingValue may still be null here when it was never read or set; it is passed on
        // as is.
        setAttribute(attributes, pixMatchingValue);

        return attributes;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("Matching:" + "\n");
		buffer.append("pixMatchingID: " + getCN() + "\n");
		buffer.append("pixMatchingValue: " + getPixMatchingValue());
		
		return buffer.toString();
	}

}
