/*
 * Models one DICOM device entry: five attributes read from a directory entry or set in code, plus
 * in-memory lists of its network connections and network AEs. The attribute constructor reads all
 * five attributes, while the code constructor sets only the name, the installed flag and one
 * primary device type, leaving department names and description null until their setters run.
 * getLdapAttributes assembles the attributes for writing; this class adds no child data to them,
 * and the children are only collected through the add methods and returned as arrays.
 */
package com.lanbelor.configuration.dicom.dataobjects;

import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * A DICOM device (object class dicomDevice) with its network connections and network AEs as children.
 */
public class DicomDevice extends LdapBaseObject
{
	private static final long							serialVersionUID	= -2961478002715939722L;

	// **************************************************
	// Complex Attributes
	// **************************************************
	private LdapSingleStringAttribute			dicomDeviceName	= null;
	private LdapSingleBooleanAttribute		dicomInstalled	= null;
	private LdapMultiStringAttribute			dicomPrimaryDeviceType	= null;
	private LdapMultiStringAttribute			dicomInstitutionDepartmentName	= null;
	private LdapSingleStringAttribute			dicomDescription	= null;

	private String												objectClass[]		= { "dicomDevice", "top" };

	// **************************************************
	// Static Helper Strings
	// **************************************************
	public static final String						RDN							= "dicomDeviceName";

	/**
	 * Children are kept only in memory; insertion order is kept and duplicates are not checked.
	 */
	private List<DicomNetworkConnection>	network_connections	= new ArrayList<DicomNetworkConnection>();
	private List<DicomNetworkAE>					network_aes			= new ArrayList<DicomNetworkAE>();

	public DicomDevice(String rdn, Attributes attributes)
	{
		super(rdn, attributes);

		dicomDeviceName = getSingleStringAttribute(attributes, "dicomDeviceName");
		dicomInstalled = getSingleBooleanAttribute(attributes, "dicomInstalled");
		dicomPrimaryDeviceType = getMultiStringAttribute(attributes, "dicomPrimaryDeviceType");
		dicomInstitutionDepartmentName = getMultiStringAttribute(attributes, "dicomInstitutionDepartmentName");
		dicomDescription = getSingleStringAttribute(attributes, "dicomDescription");
	}

	public DicomDevice(String device_name, boolean installed, String primary_device_type)
	{
		dicomDeviceName = new LdapSingleStringAttribute("dicomDeviceName", device_name);
		dicomInstalled = new LdapSingleBooleanAttribute("dicomInstalled", installed);
		// The single given type becomes a one-element array; passing null stores a one-element
		// array holding null.
		dicomPrimaryDeviceType = new LdapMultiStringAttribute("dicomPrimaryDeviceType", new String[] { primary_device_type });
	}

	public void createDN(String parent_dn)
	{
		setDN(RDN + "=" + getDicomDeviceName() + "," + parent_dn);
	}

	public String getDicomDeviceName()
	{
		return dicomDeviceName.getValue();
	}

	public String[] getDicomPrimaryDeviceType()
	{
		// Returns an empty array rather than null when the attribute was never read or set, so
		// callers can loop without a null check.
		if (dicomPrimaryDeviceType == null) { return new String[0]; }
		return dicomPrimaryDeviceType.getValues();
	}

	public String[] getDicomInstitutionDepartmentName()
	{
		if (dicomInstitutionDepartmentName == null) { return new String[0]; }
		return dicomInstitutionDepartmentName.getValues();
	}

	public void setDicomInstitutionDepartmentName(String[] dicomInstitutionDepartmentName)
	{
		// Creates the attribute on first use, since the code constructor leaves it null; later
		// calls overwrite the values in place.
		if (this.dicomInstitutionDepartmentName == null)
		{
			this.dicomInstitutionDepartmentName = new LdapMultiStringAttribute("dicomInstitutionDepartmentName", dicomInstitutionDepartmentName);
		}
		else
		{
			this.dicomInstitutionDepartmentName.setValues(dicomInstitutionDepartmentName);
		}
	}

	public void setDicomDescription(String dicomDescription)
	{
		if (this.dicomDescription == null)
		{
			this.dicomDescription = new LdapSingleStringAttribute("dicomDescription", dicomDescription);
		}
		else
		{
			this.dicomDescription.setValue(dicomDescription);
		}
	}

	public void addNetworkConnection(DicomNetworkConnection connection)
	{
		network_connections.add(connection);
	}

	public DicomNetworkConnection[] getNetworkConnectionList()
	{
		// Copies into a new array on each call, so changes to the returned array do not touch the
		// device's list.
		return network_connections.toArray(new DicomNetworkConnection[0]);
	}

	public void addNetworkAE(DicomNetworkAE network_ae)
	{
		network_aes.add(network_ae);
	}

	public DicomNetworkAE[] getNetworkAEList()
	{
		return network_aes.toArray(new DicomNetworkAE[0]);
	}

	@Override
	public BasicAttributes getLdapAttributes()
	{
		BasicAttributes attributes = super.getLdapAttributes();

		// Name and installed flag are put directly, while the three optional attributes go through
		// setAttribute, which receives the possibly null fields.
		attributes.put(dicomDeviceName);
		attributes.put(dicomInstalled);
		attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));

		setAttribute(attributes, dicomPrimaryDeviceType);
		setAttribute(attributes, dicomInstitutionDepartmentName);
		setAttribute(attributes, dicomDescription);

		return attributes;
	}
}
