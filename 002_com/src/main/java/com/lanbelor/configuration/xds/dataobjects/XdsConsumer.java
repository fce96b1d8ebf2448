/*
 * Models a document-consumer device as a directory entry, extending the shared client-device data
 * with two optional multi-valued string attributes: preferred registries and preferred initiating
 * gateways. Each attribute is either filled from an LDAP entry in the first constructor or built
 * lazily by the first set or add call. Until then the field stays null, so every accessor checks
 * for null first. getLdapAttributes turns the object back into directory attributes by extending
 * the superclass result with this class's object class and both attributes.
 */
package com.lanbelor.configuration.xds.dataobjects;

import com.lanbelor.configuration.xds.dataobjects.base.XdsClientDevice;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class XdsConsumer extends XdsClientDevice
{
	private static final long serialVersionUID = -5041006255948627453L;
	/**
	 * Null means the attribute was absent from the entry and has not been set or added since.
	 */
	private LdapMultiStringAttribute xdsPreferredRegistry;
	private LdapMultiStringAttribute xdsPreferredInitiatingGateway;
	/**
	 * Appended to the inherited objectclass values in getLdapAttributes.
	 */
	private String objectClass = "xdsConsumer";
	
	/**
	 * Reads both attributes from an existing entry. Each lookup runs twice, once as a presence
	 * test and once to store the result, so an absent attribute leaves its field null.
	 */
	public XdsConsumer(String rdn, Attributes entry) throws NamingException, IOException
	{
		super(rdn, entry);
		if (getMultiStringAttribute(entry, "xdsPreferredRegistry") != null)
			this.xdsPreferredRegistry = getMultiStringAttribute(entry, "xdsPreferredRegistry");
		
		if (getMultiStringAttribute(entry, "xdsPreferredInitiatingGateway") != null)
			this.xdsPreferredInitiatingGateway = getMultiStringAttribute(entry, "xdsPreferredInitiatingGateway");
	}
	
	/**
	 * Creates a fresh consumer with no preferred values, so both attribute fields start null.
	 */
	public XdsConsumer(String deviceName)
	{
		super(deviceName, "Document Consumer");
	}

	public String[] getXdsPreferredRegistry()
	{
		// A never-created attribute reads as an empty array, never null, so callers can loop over
		// the result directly.
		if (this.xdsPreferredRegistry == null)
			return new String[0];
		else
			return xdsPreferredRegistry.getValues();
	}

	public void setXdsPreferredRegistry(String[] xdsPreferredRegistry)
	{
		// The first call creates the attribute under its LDAP name. Later calls replace its values
		// in place.
		if (this.xdsPreferredRegistry == null)
			this.xdsPreferredRegistry = new LdapMultiStringAttribute("xdsPreferredRegistry", xdsPreferredRegistry);
		else
			this.xdsPreferredRegistry.setValues(xdsPreferredRegistry);
	}
	
	public void addXdsPreferredRegistry(String xdsPreferredRegistry)
	{
		if (this.xdsPreferredRegistry == null)
			this.xdsPreferredRegistry = new LdapMultiStringAttribute("xdsPreferredRegistry", new String[] {xdsPreferredRegistry});
		else
			this.xdsPreferredRegistry.addValue(xdsPreferredRegistry);
	}

	public void removeXdsPreferredRegistry(String xdsPreferredRegistry)
	{
		// With no attribute there is nothing to remove, so the call does nothing.
		if (this.xdsPreferredRegistry == null)
			return;
		
		this.xdsPreferredRegistry.removeValue(xdsPreferredRegistry);
	}
	
	public void clearXdsPreferredRegistry()
	{
		// Clearing keeps the attribute object and only empties its values.
		if (this.xdsPreferredRegistry == null)
			return;
		
		xdsPreferredRegistry.removeAllValues();
	}
	
	public String[] getXdsPreferredInitiatingGateway()
	{
		if (this.xdsPreferredInitiatingGateway == null)
			return new String[0];
		else
			return xdsPreferredInitiatingGateway.getValues();
	}

	public void setXdsPreferredInitiatingGateway(String[] xdsPreferredInitiatingGateway)
	{
		if (this.xdsPreferredInitiatingGateway == null)
			this.xdsPreferredInitiatingGateway = new LdapMultiStringAttribute("xdsPreferredInitiatingGateway", xdsPreferredInitiatingGateway);
		else
			this.xdsPreferredInitiatingGateway.setValues(xdsPreferredInitiatingGateway);
	}
	
	public void addXdsPreferredInitiatingGateway(String xdsPreferredInitiatingGateway)
	{
		if (this.xdsPreferredInitiatingGateway == null)
			this.xdsPreferredInitiatingGateway = new LdapMultiStringAttribute("xdsPreferredInitiatingGateway", new String[] {xdsPreferredInitiatingGateway});
		else
			this.xdsPreferredInitiatingGateway.addValue(xdsPreferredInitiatingGateway);
	}

	public void removeXdsPreferredInitiatingGateway(String xdsPreferredInitiatingGateway)
	{
		if (this.xdsPreferredInitiatingGateway == null)
			return;
		
		this.xdsPreferredInitiatingGateway.removeValue(xdsPreferredInitiatingGateway);
	}
	
	public void clearXdsPreferredInitiatingGateway()
	{
		if (this.xdsPreferredInitiatingGateway == null)
			return;
		
		xdsPreferredInitiatingGateway.removeAllValues();
	}
	
	@Override
	public BasicAttributes getLdapAttributes()
	{
		BasicAttributes attribs = super.getLdapAttributes();
		// Relies on the superclass result already holding an objectclass attribute. If it did not,
		// get would return null and this add would throw.
		attribs.get("objectclass").add(objectClass);
		
		setAttribute(attribs, xdsPreferredRegistry);
		setAttribute(attribs, xdsPreferredInitiatingGateway);
		
		return attribs;
	}
}
