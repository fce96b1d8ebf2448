package com.lanbelor.configuration.xca.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.xca.dataobjects.base.XcaGateway;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * DataObject representing a xcaInitiatingGateway. It encapsulates the access to the attributes of the LdapObject.
 * <i>Usage:</i><blockquote>
 * XcaInitiatingGateway object = new XcaInitiatingGateway(deviceName);<br>
 * </blockquote>
 * 
 * @see com.lanbelor.configuration.xca.dataobjects.base.XcaGateway
 * @see com.lanbelor.configuration.xca.manager.XcaInitiatingGatewayManager
 * 
 */

public class XcaInitiatingGateway extends XcaGateway
{
	private static final long serialVersionUID = -2248339004803279640L;

	/**
	 * Each HL7 attribute stays null until it is read from the entry or set. The getters then
	 * return an empty string.
	 */
	private LdapSingleStringAttribute xcaHL7Device = null;
	private LdapSingleStringAttribute xcaHL7ApplicationName = null;
	private LdapSingleStringAttribute xcaHL7Connection = null;
	private LdapSingleStringAttribute xcaHL7SendingApplication = null;
	private LdapSingleStringAttribute xcaHL7SendingFacility = null;

	private String objectClass = "xcaInitiatingGateway";

	public XcaInitiatingGateway(String rdn, Attributes entry) throws NamingException, IOException {
		super(rdn, entry);

		// An attribute missing from the directory entry leaves its field null.
		if (getSingleStringAttribute(entry, "xcaHL7Device") != null) {
			xcaHL7Device = getSingleStringAttribute(entry, "xcaHL7Device");
		}
		if (getSingleStringAttribute(entry, "xcaHL7ApplicationName") != null) {
			xcaHL7ApplicationName = getSingleStringAttribute(entry, "xcaHL7ApplicationName");
		}
		if (getSingleStringAttribute(entry, "xcaHL7Connection") != null) {
			xcaHL7Connection = getSingleStringAttribute(entry, "xcaHL7Connection");
		}
		if (getSingleStringAttribute(entry, "xcaHL7SendingApplication") != null) {
			xcaHL7SendingApplication = getSingleStringAttribute(entry, "xcaHL7SendingApplication");
		}
		if (getSingleStringAttribute(entry, "xcaHL7SendingFacility") != null) {
			xcaHL7SendingFacility = getSingleStringAttribute(entry, "xcaHL7SendingFacility");
		}

	}

	/**
	 * A new gateway not yet stored. All HL7 fields start null.
	 */
	public XcaInitiatingGateway(String deviceName) {
		super(deviceName, "Initiating Gateway");
	}

	/**
	 * @return the xcaHL7Device
	 */
	public String getXcaHL7Device() {
		if (xcaHL7Device == null)
			return "";
		return xcaHL7Device.getValue();
	}

	/**
	 * @param xcaHL7Device the xcaHL7Device to set
	 */
	public void setXcaHL7Device(String xcaHL7Device) {
		// Null or empty input is ignored, so a setter can never clear a value; the matching clear
		// method does that.
		if (xcaHL7Device == null || xcaHL7Device.length() == 0)
			return;

		// The attribute object is created on the first set and reused after that.
		if (this.xcaHL7Device == null) {
			this.xcaHL7Device = new LdapSingleStringAttribute("xcaHL7Device", xcaHL7Device);
		} else {
			this.xcaHL7Device.setValue(xcaHL7Device);
		}
	}

	/**
	 * Removes the device HL7 definition.
	 */
	public void clearXcaHL7Device() {
		// The attribute object is kept and only its values are removed. Clearing an unset field
		// does nothing.
		if (xcaHL7Device == null)
			return;
		xcaHL7Device.removeAllValues();
	}

	/**
	 * @return the xcaHL7ApplicationName
	 */
	public String getXcaHL7ApplicationName() {
		if (xcaHL7ApplicationName == null)
			return "";
		return xcaHL7ApplicationName.getValue();
	}

	/**
	 * Retrieve HL7 Application Name (translated)
	 * 
	 * @return String - HL7 Application Name (translated)
	 */
	public String getXcaHL7ApplicationNameTranslated() {
		// Passes the stored name through CfgMapper.rplc. An unset name is passed as "".
		return CfgMapper.rplc(getXcaHL7ApplicationName());
	}

	/**
	 * @param xcaHL7ApplicationName the xcaHL7ApplicationName to set
	 */
	public void setXcaHL7ApplicationName(String xcaHL7ApplicationName) {
		// Null or empty input is ignored, like every HL7 setter here.
		if (xcaHL7ApplicationName == null || xcaHL7ApplicationName.length() == 0)
			return;

		if (this.xcaHL7ApplicationName == null) {
			this.xcaHL7ApplicationName = new LdapSingleStringAttribute("xcaHL7ApplicationName", xcaHL7ApplicationName);
		} else {
			this.xcaHL7ApplicationName.setValue(xcaHL7ApplicationName);
		}
	}

	/**
	 * Removes the HL7 Application Name definition.
	 */
	public void clearXcaHL7ApplicationName() {
		if (xcaHL7ApplicationName == null)
			return;
		xcaHL7ApplicationName.removeAllValues();
	}

	/**
	 * @return the xcaHL7Connection
	 */
	public String getXcaHL7Connection() {
		if (xcaHL7Connection == null)
			return "";
		return xcaHL7Connection.getValue();
	}

	/**
	 * @param xcaHL7Connection the xcaHL7Connection to set
	 */
	public void setXcaHL7Connection(String xcaHL7Connection) {
		if (xcaHL7Connection == null || xcaHL7Connection.length() == 0)
			return;

		if (this.xcaHL7Connection == null) {
			this.xcaHL7Connection = new LdapSingleStringAttribute("xcaHL7Connection", xcaHL7Connection);
		} else {
			this.xcaHL7Connection.setValue(xcaHL7Connection);
		}
	}

	/**
	 * Removes the HL7 Connection definition.
	 */
	public void clearXcaHL7Connection() {
		if (xcaHL7Connection == null)
			return;
		xcaHL7Connection.removeAllValues();
	}

	/**
	 * @return the xcaHL7SendingApplication
	 */
	public String getXcaHL7SendingApplication() {
		if (xcaHL7SendingApplication == null)
			return "";
		return xcaHL7SendingApplication.getValue();
	}

	/**
	 * Retrieve HL7 Sending Application (translated)
	 * 
	 * @return String - HL7 Sending Application (translated)
	 */
	public String getXcaHL7SendingApplicationTranslated() {
		// Passes the stored value through CfgMapper.rplc. An unset value is passed as "".
		return CfgMapper.rplc(getXcaHL7SendingApplication());
	}

	/**
	 * @param xcaHL7SendingApplication the xcaHL7SendingApplication to set
	 */
	public void setXcaHL7SendingApplication(String xcaHL7SendingApplication) {
		if (xcaHL7SendingApplication == null || xcaHL7SendingApplication.length() == 0)
			return;

		if (this.xcaHL7SendingApplication == null) {
			this.xcaHL7SendingApplication = new LdapSingleStringAttribute("xcaHL7SendingApplication", xcaHL7SendingApplication);
		} else {
			this.xcaHL7SendingApplication.setValue(xcaHL7SendingApplication);
		}
	}

	/**
	 * Removes the HL7 Sending Application definition.
	 */
	public void clearXcaHL7SendingApplication() {
		if (xcaHL7SendingApplication == null)
			return;
		xcaHL7SendingApplication.removeAllValues();
	}

	/**
	 * @return the xcaHL7SendingFacility
	 */
	public String getXcaHL7SendingFacility() {
		if (xcaHL7SendingFacility == null)
			return "";
		return xcaHL7SendingFacility.getValue();
	}

	/**
	 * Retrieve HL7 Sending Facility (translated)
	 * 
	 * @return String - HL7 Sending Facility (translated)
	 */
	public String getXcaHL7SendingFacilityTranslated() {
		// Passes the stored value through CfgMapper.rplc. An unset value is passed as "".
		return CfgMapper.rplc(getXcaHL7SendingFacility());
	}

	/**
	 * @param xcaHL7SendingFacility the xcaHL7SendingFacility to set
	 */
	public void setXcaHL7SendingFacility(String xcaHL7SendingFacility) {
		if (xcaHL7SendingFacility == null || xcaHL7SendingFacility.length() == 0)
			return;

		if (this.xcaHL7SendingFacility == null) {
			this.xcaHL7SendingFacility = new LdapSingleStringAttribute("xcaHL7SendingFacility", xcaHL7SendingFacility);
		} else {
			this.xcaHL7SendingFacility.setValue(xcaHL7SendingFacility);
		}
	}

	/**
	 * Removes the HL7 Sending Facility definition.
	 */
	public void clearXcaHL7SendingFacility() {
		if (xcaHL7SendingFacility == null)
			return;
		xcaHL7SendingFacility.removeAllValues();
	}

	/**
	 * @return the LDAP attributes of this gateway
	 */
	@Override
	public BasicAttributes getLdapAttributes() {
		// Adds this object class to the ones from the base class, then the HL7 attributes. Fields
		// that are still null are passed to setAttribute as they are.
		BasicAttributes attributes = super.getLdapAttributes();

		attributes.get("objectclass").add(objectClass);

		setAttribute(attributes, xcaHL7Device);
		setAttribute(attributes, xcaHL7ApplicationName);
		setAttribute(attributes, xcaHL7Connection);
		setAttribute(attributes, xcaHL7SendingApplication);
		setAttribute(attributes, xcaHL7SendingFacility);

		return (attributes);
	}

	/**
	 * @return collection as formatted string
	 */
	@Override
	public String toString() {
		// Appends the extension text from the base class to the base description.
		String s = super.toString();
		s = s + extentionToString();
		return s;
	}
}
