/*
 * Represents an XCA responding gateway as an LDAP entry, with shared gateway attributes read and
 * written by the XcaGateway base. Reading an entry moves the values of the legacy single-URL
 * attributes into the separate query and retrieve URL fields. Writing adds the responding-gateway
 * object class to the base attribute set.
 */
package com.lanbelor.configuration.xca.dataobjects;

import com.lanbelor.configuration.xca.dataobjects.base.XcaGateway;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * DataObject representing a xcaRespondingGateway. It encapsulates the access to the attributes of the LdapObject.
 * <i>Usage:</i><blockquote>
 * XcaRespondingGateway object = new XcaRespondingGateway(deviceName);<br>
 * </blockquote>
 * 
 * @see com.lanbelor.configuration.xca.dataobjects.base.XcaGateway
 * @see com.lanbelor.configuration.xca.manager.XcaRespondingGatewayManager
 * 
 */

public class XcaRespondingGateway extends XcaGateway
{
	private static final long serialVersionUID = 3422993183978544806L;

	private String objectClass = "xcaRespondingGateway";

	public XcaRespondingGateway(String rdn, Attributes entry) throws NamingException, IOException {
		super(rdn, entry);

		LdapSingleStringAttribute xcaGatewayURL = null;
		LdapSingleStringAttribute xcaGatewaySecureURL = null;
		if (getSingleStringAttribute(entry, "xcaGatewayURL") != null) {
			xcaGatewayURL = getSingleStringAttribute(entry, "xcaGatewayURL");
		}
		if (getSingleStringAttribute(entry, "xcaGatewaySecureURL") != null) {
			xcaGatewaySecureURL = getSingleStringAttribute(entry, "xcaGatewaySecureURL");
		}

		// translate old single url fields to new fields
		if(xcaGatewayURL != null && xcaGatewayURL.getValue() != null && xcaGatewayURL.getValue().length() != 0 )
		{
			// A legacy value only fills fields that the base constructor left empty. For example,
			// an entry with xcaGatewayURL=A and a stored query URL B keeps B for query and takes A
			// for retrieve.
			if(this.getXcaGatewayQueryURL() == null || this.getXcaGatewayQueryURL().length() == 0)
			{
				this.setXcaGatewayQueryURL(xcaGatewayURL.getValue());
			}
			if(this.getXcaGatewayRetrieveURL() == null || this.getXcaGatewayRetrieveURL().length() == 0)
			{
				this.setXcaGatewayRetrieveURL(xcaGatewayURL.getValue());
			}
			// This removes the legacy attribute from the Attributes object the caller passed in,
			// so that object no longer holds it after construction.
			entry.remove("xcaGatewayURL");
		}
		if(xcaGatewaySecureURL != null && xcaGatewaySecureURL.getValue() != null && xcaGatewaySecureURL.getValue().length() != 0 )
		{
			if(this.getXcaGatewayQuerySecureURL() == null || this.getXcaGatewayQuerySecureURL().length() == 0)
			{
				this.setXcaGatewayQuerySecureURL(xcaGatewaySecureURL.getValue());
			}
			if(this.getXcaGatewayRetrieveSecureURL() == null || this.getXcaGatewayRetrieveSecureURL().length() == 0)
			{
				this.setXcaGatewayRetrieveSecureURL(xcaGatewaySecureURL.getValue());
			}
			entry.remove("xcaGatewaySecureURL");
		}

	}

	public XcaRespondingGateway(String deviceName) {
		super(deviceName, "Responding Gateway");
	}

	/**
	 * @return the LDAP attributes of this gateway
	 */
	@Override
	public BasicAttributes getLdapAttributes() {
		BasicAttributes attributes = super.getLdapAttributes();

		// This expects the base set to already hold an objectclass attribute, and it appends to
		// that attribute rather than replacing it.
		attributes.get("objectclass").add(objectClass);

		return (attributes);
	}

	/**
	 * @return collection as formatted string
	 */
	@Override
	public String toString() {
		String s = super.toString();
		s = s + extentionToString();
		return s;
	}
}
