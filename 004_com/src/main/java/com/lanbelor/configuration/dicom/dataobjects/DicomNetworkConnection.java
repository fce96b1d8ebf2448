/*
 * Holds one LDAP network-connection entry as typed attribute wrappers and turns it back into
 * BasicAttributes for writing. It is built either from attributes already read under an RDN or
 * from a common name and hostname, optionally with a preset DN. The cn and hostname wrappers are
 * put into the output directly. The installed flag, port and cipher suites stay null until they
 * are read or first set, and are handed to the base class's setAttribute. Their getters return
 * false, -1 or an empty array while the wrapper is absent, and createDN reads the cn, so it must
 * run after the cn exists.
 */
package com.lanbelor.configuration.dicom.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleIntegerAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class DicomNetworkConnection extends LdapBaseObject
{
	private static final long							serialVersionUID	= -3498912128556154145L;

	// **************************************************
	// Complex Attributes
	// **************************************************
	private LdapSingleStringAttribute			cn							= null;
	private LdapSingleStringAttribute			dicomHostname		= null;
	private LdapSingleBooleanAttribute		dicomInstalled	= null;
	private LdapSingleIntegerAttribute		dicomPort				= null;
	private LdapMultiStringAttribute			dicomTLSCipherSuite	= null;

	/**
	 * Written as the objectclass attribute on every getLdapAttributes call, whatever other
	 * attributes are present.
	 */
	private String												objectClass[]		= { "dicomNetworkConnection", "top" };

	// **************************************************
	// Static Helper Strings
	// **************************************************
	public static final String						RDN							= "cn";

	public DicomNetworkConnection(String rdn, Attributes attributes)
	{
		super(rdn, attributes);

		// cn and hostname are kept exactly as the lookups return them; the three optional wrappers
		// below are only assigned when their lookup is non-null, so an entry lacking them leaves
		// those fields null.
		cn = getSingleStringAttribute(attributes, "cn");
		dicomHostname = getSingleStringAttribute(attributes, "dicomHostname");
		if (getSingleBooleanAttribute(attributes, "dicomInstalled") != null)
		{
			dicomInstalled = getSingleBooleanAttribute(attributes, "dicomInstalled");
		}
		if (getSingleIntegerAttribute(attributes, "dicomPort") != null)
		{
			dicomPort = getSingleIntegerAttribute(attributes, "dicomPort");
		}
		if (getMultiStringAttribute(attributes, "dicomTLSCipherSuite") != null)
		{
			dicomTLSCipherSuite = getMultiStringAttribute(attributes, "dicomTLSCipherSuite");
		}
	}

	/**
	 * Leaves the DN unset and all optional attributes null; createDN can derive the DN from the cn
	 * given here.
	 */
	public DicomNetworkConnection(String common_name, String deviceHostname)
	{
		cn = new LdapSingleStringAttribute("cn", common_name);
		dicomHostname = new LdapSingleStringAttribute("dicomHostname", deviceHostname);
	}

	public DicomNetworkConnection(String dn, String common_name, String deviceHostname)
	{
		setDN(dn);
		cn = new LdapSingleStringAttribute("cn", common_name);
		dicomHostname = new LdapSingleStringAttribute("dicomHostname", deviceHostname);
	}

	public void createDN(String parent_dn)
	{
		// Prefixes the cn onto the parent, e.g. cn "conn1" and parent "dc=junit,dc=org" give
		// "cn=conn1,dc=junit,dc=org"; the cn is inserted as is.
		setDN("cn=" + getCN() + "," + parent_dn);
	}

	// **************************************************
	// Getter and Setter
	// cn
	// **************************************************
	public String getCN()
	{
		return cn.getValue();
	}

	public void setCN(String cn)
	{
		this.cn.setValue(cn);
	}

	// **************************************************
	// Getter and Setter
	// dicomHostname
	// **************************************************
	/**
	 * @return the dicomHostname as String, not translated
	 */
	public String getDicomHostname()
	{
		return dicomHostname.getValue();
	}

	public String getDicomHostnameTranslated()
	{
		// Same stored value as getDicomHostname, but passed through CfgMapper.rplc before
		// returning; the stored value itself is not changed.
		return CfgMapper.rplc(dicomHostname.getValue());
	}

	public void setDicomHostname(String dicomHostname)
	{
		this.dicomHostname.setValue(dicomHostname);
	}

	// **************************************************
	// Getter and Setter
	// dicomInstalled
	// **************************************************
	public boolean isDicomInstalled()
	{
		// An entry that never carried the flag reads as not installed.
		if (dicomInstalled == null) { return false; }
		return dicomInstalled.getBooleanValue();
	}

	public void setDicomInstalled(boolean dicomInstalled)
	{
		// The first call creates the wrapper, which from then on is included by getLdapAttributes;
		// later calls only replace its value.
		if (this.dicomInstalled == null)
		{
			this.dicomInstalled = new LdapSingleBooleanAttribute("dicomInstalled", dicomInstalled);
		}
		else
		{
			this.dicomInstalled.setValue(dicomInstalled);
		}
	}

	public void removeDicomInstalled()
	{
		if (dicomInstalled == null) { return; }
		// Clears the values but keeps the wrapper object, so it is still handed to setAttribute
		// afterwards, just with no values.
		dicomInstalled.removeAllValues();
	}

	// **************************************************
	// Getter and Setter
	// dicomPort
	// **************************************************
	public int getDicomPort()
	{
		// -1 marks "no port stored", as no wrapper exists yet.
		if (dicomPort == null) { return -1; }
		return dicomPort.getIntValue();
	}

	public void setDicomPort(int dicomPort)
	{
		if (this.dicomPort == null)
		{
			this.dicomPort = new LdapSingleIntegerAttribute("dicomPort", dicomPort);
		}
		else
		{
			this.dicomPort.setValue(dicomPort);
		}
	}

	public void removeDicomPort()
	{
		if (dicomPort == null) { return; }
		dicomPort.removeAllValues();
	}

	// **************************************************
	// Getter and Setter
	// dicomTLSCipherSuite
	// **************************************************
	public String[] getDicomTLSCipherSuite()
	{
		// Returns an empty array rather than null, so callers can loop over the result without a
		// check.
		if (dicomTLSCipherSuite == null) { return new String[0]; }
		return dicomTLSCipherSuite.getValues();
	}

	public void setDicomTLSCipherSuite(String[] dicomTLSCipherSuite)
	{
		if (this.dicomTLSCipherSuite == null)
		{
			this.dicomTLSCipherSuite = new LdapMultiStringAttribute("dicomTLSCipherSuite", dicomTLSCipherSuite);
		}
		else
		{
			this.dicomTLSCipherSuite.setValues(dicomTLSCipherSuite);
		}
	}

	public void addDicomTLSCipherSuite(String value)
	{
		if (dicomTLSCipherSuite == null)
		{
			// The first added suite creates a one-element list; later adds append to it.
			dicomTLSCipherSuite = new LdapMultiStringAttribute("dicomTLSCipherSuite", new String[] { value });
		}
		else
		{
			dicomTLSCipherSuite.addValue(value);
		}
	}

	public void removeDicomTLSCipherSuite(String value)
	{
		if (dicomTLSCipherSuite == null) { return; }
		dicomTLSCipherSuite.removeValue(value);
	}

	public void clearDicomTLSCipherSuite()
	{
		if (dicomTLSCipherSuite == null) { return; }
		dicomTLSCipherSuite.removeAllValues();
	}

	@Override
	public BasicAttributes getLdapAttributes()
	{
		// Starts from the base-class attributes and adds this entry's own ones on top.
		BasicAttributes attributes = super.getLdapAttributes();

		attributes.put(cn);
		attributes.put(dicomHostname);
		attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));

		// The optional wrappers go through setAttribute and may be null here when never read or
		// set.
		setAttribute(attributes, dicomInstalled);
		setAttribute(attributes, dicomPort);
		setAttribute(attributes, dicomTLSCipherSuite);

		return attributes;
	}

	@Override
	public String toString()
	{
		// The cn and hostname are always printed; each optional attribute only when its wrapper
		// exists.
		StringBuffer buffer = new StringBuffer();
		buffer.append("***  NETWORK CONNECTION  ***\n");
		buffer.append("\t" + cn + "\n");
		buffer.append("\t" + dicomHostname + "\n");
		if (dicomInstalled != null)
		{
			buffer.append("\t" + dicomInstalled + "\n");
		}
		if (dicomPort != null)
		{
			buffer.append("\t" + dicomPort + "\n");
		}
		if (dicomTLSCipherSuite != null)
		{
			buffer.append("\t" + dicomTLSCipherSuite + "\n");
		}

		return buffer.toString();
	}
}
