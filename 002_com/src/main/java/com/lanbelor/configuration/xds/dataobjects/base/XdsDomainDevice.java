package com.lanbelor.configuration.xds.dataobjects.base;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * Adds an optional xdsDomain attribute and an in-memory XdsDomain reference to XdsDevice.
 */
public class XdsDomainDevice extends XdsDevice
{
	private static final long serialVersionUID = -1805718075175776391L;
	private LdapSingleStringAttribute xdsDomain=null;
	/**
	 * Kept only in memory: getLdapAttributes writes xdsDomain but never this object.
	 */
	private XdsDomain domain=null;
	
	/**
	 * Constructor for XdsDomainDevice
	 * @param rdn - the name of the RDN
	 * @param entry - the attributes of the entry
	 */
	public XdsDomainDevice(String rdn, Attributes entry)
	{
		super(rdn, entry);
		// The attribute stays null when the entry has no xdsDomain, and getXdsDomain then returns
		// "".
		if (getSingleStringAttribute(entry, "xdsDomain")!=null)
			xdsDomain=getSingleStringAttribute(entry, "xdsDomain");
	}
	
	/**
	 * Constructor for XdsDomainDevice
	 * @param deviceName - the device name (client or server)
	 * @param primaryDeviceType - the device type using the device's constants
	 */
	public XdsDomainDevice(String deviceName, String primaryDeviceType)
	{
		super(deviceName, primaryDeviceType);
	}

	/**
	 * Get the Xds domain
	 * @return the Xds domain
	 */
	public String getXdsDomain()
	{
		if (xdsDomain==null)
			return "";
		return xdsDomain.getValue();
	}

	/**
	 * 
	 * @return the domain to get
	 */
	public XdsDomain getXdsDomainObject()
	{
		return domain;
	}

	/**
	 * Set the Xds domain; null or empty values are ignored
	 * @param xdsDomain - new Xds domain
	 */
	public void setXdsDomain(String xdsDomain)
	{
		// A null or empty value cannot clear the domain, because it is ignored. Use clearXdsDomain
		// instead.
		if (xdsDomain==null || xdsDomain.length()==0)
			return;
		if (this.xdsDomain==null)
			this.xdsDomain=new LdapSingleStringAttribute("xdsDomain", xdsDomain);
		else
			this.xdsDomain.setValue(xdsDomain);
	}

	/**
	 * 
	 * @param domain Set the domain object
	 */
	public void setXdsDomainObject(XdsDomain domain)
	{
		this.domain = domain;
	}
	
	/**
	 * Remove any Xds domain
	 */
	public void clearXdsDomain()
	{
		if (xdsDomain==null)
			return;
		xdsDomain.removeAllValues();
	}

	/**
	 * Remove any Xds domain Object
	 */
	public void clearXdsDomainObject() {
		domain=null;
	}
	
	/**
	 * Get the object attributes
	 * @return the object attributes
	 */
	public BasicAttributes getLdapAttributes()
	{
		BasicAttributes attributes=super.getLdapAttributes();
		// Only the domain name string is persisted, and only if it was set.
		setAttribute(attributes, xdsDomain);
		return attributes;
	}
}
