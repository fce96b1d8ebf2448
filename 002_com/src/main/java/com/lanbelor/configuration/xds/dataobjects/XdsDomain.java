/*
 * Maps one LDAP entry of object class xdsDomain onto typed attribute holders and back again. The
 * entry constructor reads the name, three optional string attributes and ten optional binary code
 * attributes from a JNDI Attributes set, while the name-only constructor starts a new domain that
 * has no other attributes. Getters turn a missing attribute into an empty string or an empty byte
 * array. Setters create a holder on first use and reuse it afterwards, and clear methods empty a
 * holder without dropping it. getXdsDomain joins namespace, translated universal ID and ID type
 * with '&', createDN places the object under a parent DN, and getLdapAttributes gathers every
 * holder for writing back.
 */
package com.lanbelor.configuration.xds.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class XdsDomain extends LdapBaseObject {

	private static final long serialVersionUID = 4416679036910237449L;

	/**
	 * Name and RDN value. Unlike the other fields it is never null-checked by its getter, its
	 * setter or getLdapAttributes, so every path expects a constructor to have filled it.
	 */
	private LdapSingleStringAttribute xdsDomainName = null;
	private LdapSingleStringAttribute xdsDomainNamespace = null;
	private LdapSingleStringAttribute xdsDomainUniversalID = null;
	private LdapSingleStringAttribute xdsDomainUniversalIDType = null;

	/**
	 * Code lists held as single binary values. Each has a String view, a raw byte view, a byte[]
	 * setter, a String setter and a clear method.
	 */
	private LdapSingleBinaryAttribute xdsClassCodes = null;
	private LdapSingleBinaryAttribute xdsConfidentialityCodes = null;
	private LdapSingleBinaryAttribute xdsContentTypeCodes = null;
	private LdapSingleBinaryAttribute xdsEventCodes = null;
	private LdapSingleBinaryAttribute xdsExternalIdentifiers = null;
	private LdapSingleBinaryAttribute xdsFormatCodes = null;
	private LdapSingleBinaryAttribute xdsHealthcareFacilityTypeCodes = null;
	private LdapSingleBinaryAttribute xdsMimeTypes = null;
	private LdapSingleBinaryAttribute xdsPracticeSettingCodes = null;
	private LdapSingleBinaryAttribute xdsTypeCodes = null;

	/**
	 * Object classes written out by getLdapAttributes as the multi-valued objectclass attribute on
	 * every call.
	 */
	private String[] objectClass = { "xdsDomain", "top" };

	/**
	 * Attribute name used as the RDN. createDN builds the same 'xdsDomainName=' prefix from a
	 * literal rather than from this constant, so the two must be kept in step.
	 */
	public static final String RDN = "xdsDomainName";

	/**
	 *
	 * Constructor called to create xdsDomain objects.
	 * 
	 * @param rdn - Relative DN
	 * @param entry - XdsDomain entry
	 */
	public XdsDomain( String rdn, Attributes entry ) {
		// The base class receives the relative DN and the whole entry before the fields below are
		// read from that same entry.
		super( rdn, entry );

		// The name is read without the null check that guards the optional attributes, so an entry
		// lacking it leaves whatever getSingleStringAttribute returns for a missing attribute.
		xdsDomainName = getSingleStringAttribute( entry, "xdsDomainName" );

		// Each optional attribute is looked up and stored only when the lookup is non-null.
		// Otherwise the field keeps its null default, which the getters report as an empty string
		// or an empty byte array.
		if( getSingleStringAttribute( entry, "xdsDomainNamespace" ) != null ) {
			xdsDomainNamespace = getSingleStringAttribute( entry, "xdsDomainNamespace" );
		}

		if( getSingleStringAttribute( entry, "xdsDomainUniversalID" ) != null ) {
			xdsDomainUniversalID = getSingleStringAttribute( entry, "xdsDomainUniversalID" );
		}

		if( getSingleStringAttribute( entry, "xdsDomainUniversalIDType" ) != null ) {
			xdsDomainUniversalIDType = getSingleStringAttribute( entry, "xdsDomainUniversalIDType" );
		}

		// The binary code attributes follow the same lookup-then-assign pattern, through
		// getSingleBinaryAttribute.
		if( getSingleBinaryAttribute( entry, "xdsClassCodes" ) != null ) {
			xdsClassCodes = getSingleBinaryAttribute( entry, "xdsClassCodes" );
		}

		if( getSingleBinaryAttribute( entry, "xdsConfidentialityCodes" ) != null ) {
			xdsConfidentialityCodes = getSingleBinaryAttribute( entry, "xdsConfidentialityCodes" );
		}

		if( getSingleBinaryAttribute( entry, "xdsContentTypeCodes" ) != null ) {
			xdsContentTypeCodes = getSingleBinaryAttribute( entry, "xdsContentTypeCodes" );
		}

		if( getSingleBinaryAttribute( entry, "xdsEventCodes" ) != null ) {
			xdsEventCodes = getSingleBinaryAttribute( entry, "xdsEventCodes" );
		}

		if( getSingleBinaryAttribute( entry, "xdsExternalIdentifiers" ) != null ) {
			xdsExternalIdentifiers = getSingleBinaryAttribute( entry, "xdsExternalIdentifiers" );
		}

		if( getSingleBinaryAttribute( entry, "xdsFormatCodes" ) != null ) {
			xdsFormatCodes = getSingleBinaryAttribute( entry, "xdsFormatCodes" );
		}

		if( getSingleBinaryAttribute( entry, "xdsHealthcareFacilityTypeCodes" ) != null ) {
			xdsHealthcareFacilityTypeCodes = getSingleBinaryAttribute( entry, "xdsHealthcareFacilityTypeCodes" );
		}

		if( getSingleBinaryAttribute( entry, "xdsMimeTypes" ) != null ) {
			xdsMimeTypes = getSingleBinaryAttribute( entry, "xdsMimeTypes" );
		}

		if( getSingleBinaryAttribute( entry, "xdsPracticeSettingCodes" ) != null ) {
			xdsPracticeSettingCodes = getSingleBinaryAttribute( entry, "xdsPracticeSettingCodes" );
		}

		if( getSingleBinaryAttribute( entry, "xdsTypeCodes" ) != null ) {
			xdsTypeCodes = getSingleBinaryAttribute( entry, "xdsTypeCodes" );
		}

		CfgMapper.rplc( getXdsDomainUniversalID( ) );
	}

	/**
	 *
	 * Creates an XdsDomain with only its name set.
	 * 
	 */
	public XdsDomain( String domainName ) {
		// There is no call passing a DN or an entry to the base class, so createDN has to supply
		// the DN later. Every field other than the name stays null until its setter creates a
		// holder.
		xdsDomainName = new LdapSingleStringAttribute( "xdsDomainName", domainName );
	}

	/**
	 *
	 * Gets xdsDomain
	 * 
	 * @return String - xdsDomain
	 */
	public String getXdsDomain( ) {
		// Joins namespace, universal ID and ID type with '&' and writes an empty slot for each
		// absent field. Example: namespace 'N', universal ID '1.2' and type 'ISO' give 'N&' +
		// CfgMapper.rplc('1.2') + '&ISO'. With all three fields null the result is '&&'.
		String domain = "";

		// Only a null field counts as absent here. A field emptied by its clear method is still
		// non-null, so the value its getValue returns is used.
		if( xdsDomainNamespace == null ) {
			domain += "&";
		} else {
			domain += xdsDomainNamespace.getValue( ) + "&";
		}

		if( xdsDomainUniversalID == null ) {
			domain += "&";
		} else {
			// The ID goes through getXdsDomainUniversalIDTranslated and therefore through
			// CfgMapper.rplc, so this slot can differ from the stored value.
			domain += this.getXdsDomainUniversalIDTranslated( ) + "&";
		}

		// The type has no trailing '&', so the result always contains exactly two separators.
		if( xdsDomainUniversalIDType != null ) {
			domain += xdsDomainUniversalIDType.getValue( );
		}

		return domain;
	}

	/**
	 *
	 * Creates DN for provided path.
	 * 
	 * @param parent_dn - Parent DN
	 */
	public void createDN( String parent_dn ) {
		// Example: name 'D1' and parent 'ou=domains,dc=local' give
		// 'xdsDomainName=D1,ou=domains,dc=local'. The name is inserted as is, and it must be set
		// because getXdsDomainName dereferences the field.
		this.setDN( "xdsDomainName=" + getXdsDomainName( ) + "," + parent_dn );
	}

	/**
	 *
	 * Gets xdsDomainName
	 * 
	 * @return String - xdsDomainName
	 */
	public String getXdsDomainName( ) {
		// Dereferences the field directly, with no fallback to an empty string, so a null holder
		// throws a NullPointerException.
		return xdsDomainName.getValue( );
	}

	/**
	 *
	 * Sets xdsDomainName
	 * 
	 * @param String - xdsDomainName
	 */
	public void setXdsDomainName( String xdsDomainName ) {
		// Updates the existing holder in place and never creates one, unlike the setters of the
		// optional attributes.
		this.xdsDomainName.setValue( xdsDomainName );
	}

	/**
	 *
	 * Gets xdsDomainNamespace
	 * 
	 * @return String - xdsDomainNamespace
	 */
	public String getXdsDomainNamespace( ) {
		// An absent namespace reads as an empty string, the same empty slot that getXdsDomain
		// writes before its first '&'.
		if( xdsDomainNamespace == null ) {
			return "";
		}

		return xdsDomainNamespace.getValue( );
	}

	/**
	 *
	 * Sets xdsDomainNamespace
	 * 
	 * @param String - xdsDomainNamespace
	 */
	public void setXdsDomainNamespace( String xdsDomainNamespace ) {
		// Null or empty input is ignored rather than stored, so removing the value has to go
		// through clearXdsDomainNamespace.
		if( xdsDomainNamespace == null || xdsDomainNamespace.length( ) == 0 ) {
			return;
		}

		// The holder is created on the first non-empty value and is updated in place on later
		// calls.
		if( this.xdsDomainNamespace == null ) {
			this.xdsDomainNamespace = new LdapSingleStringAttribute( "xdsDomainNamespace", xdsDomainNamespace );
		} else {
			this.xdsDomainNamespace.setValue( xdsDomainNamespace );
		}
	}

	/**
	 *
	 * Clears xdsDomainNamespace
	 */
	public void clearXdsDomainNamespace( ) {
		// Nothing needs clearing when the attribute was never loaded or set.
		if( xdsDomainNamespace == null ) {
			return;
		}

		// The values are removed but the holder stays. A later set therefore reuses it through
		// setValue, and null checks elsewhere still treat the attribute as present.
		this.xdsDomainNamespace.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsDomainUniversalID
	 * 
	 * @return String - xdsDomainUniversalID
	 */
	public String getXdsDomainUniversalID( ) {
		// Same absent-means-empty rule as the namespace getter. This raw value is what
		// getXdsDomainUniversalIDTranslated feeds to the mapper.
		if( xdsDomainUniversalID == null ) {
			return "";
		}

		return xdsDomainUniversalID.getValue( );
	}

	/**
	 *
	 * Gets translated xdsDomainUniversalID
	 * 
	 * @return String - xdsDomainUniversalID translated
	 */
	public String getXdsDomainUniversalIDTranslated( ) {
		// Passes the stored ID, or an empty string when it is absent, through CfgMapper.rplc.
		// getXdsDomain uses this form, not the raw value.
		return CfgMapper.rplc( getXdsDomainUniversalID( ) );
	}

	/**
	 *
	 * Sets xdsDomainUniversalID
	 * 
	 * @param String - xdsDomainUniversalID
	 */
	public void setXdsDomainUniversalID( String xdsDomainUniversalID ) {
		// Follows the namespace setter rule: null or empty input leaves the current value
		// untouched.
		if( xdsDomainUniversalID == null || xdsDomainUniversalID.length( ) == 0 ) {
			return;
		}

		if( this.xdsDomainUniversalID == null ) {
			this.xdsDomainUniversalID = new LdapSingleStringAttribute( "xdsDomainUniversalID", xdsDomainUniversalID );
		} else {
			this.xdsDomainUniversalID.setValue( xdsDomainUniversalID );
		}
	}

	/**
	 *
	 * Clears xdsDomainUniversalID
	 */
	public void clearXdsDomainUniversalID( ) {
		if( xdsDomainUniversalID == null ) {
			return;
		}

		// Empties the holder but keeps it, which matters for getXdsDomain because it tests the
		// field for null, not for emptiness.
		this.xdsDomainUniversalID.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsDomainUniversalIDType
	 * 
	 * @return String - xdsDomainUniversalIDType
	 */
	public String getXdsDomainUniversalIDType( ) {
		// An absent type gives an empty string, matching the empty final slot of getXdsDomain.
		if( xdsDomainUniversalIDType == null ) {
			return "";
		}

		return xdsDomainUniversalIDType.getValue( );
	}

	/**
	 *
	 * Sets xdsDomainUniversalIDType
	 * 
	 * @param String - xdsDomainUniversalIDType
	 */
	public void setXdsDomainUniversalIDType( String xdsDomainUniversalIDType ) {
		// Null or empty input is ignored. The holder is created on the first real value and reused
		// afterwards.
		if( xdsDomainUniversalIDType == null || xdsDomainUniversalIDType.length( ) == 0 ) {
			return;
		}

		if( this.xdsDomainUniversalIDType == null ) {
			this.xdsDomainUniversalIDType = new LdapSingleStringAttribute( "xdsDomainUniversalIDType", xdsDomainUniversalIDType );
		} else {
			this.xdsDomainUniversalIDType.setValue( xdsDomainUniversalIDType );
		}
	}

	/**
	 *
	 * Clears xdsDomainUniversalIDType
	 */
	public void clearXdsDomainUniversalIDType( ) {
		if( xdsDomainUniversalIDType == null ) {
			return;
		}

		// Keeps the emptied holder, so getXdsDomain still calls getValue on it.
		this.xdsDomainUniversalIDType.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsClassCodes
	 * 
	 * @return String - xdsClassCodes
	 */
	public String getXdsClassCodes( ) {
		// String view of the binary class codes through getStringValue. It returns an empty string
		// when the attribute is absent.
		if( xdsClassCodes == null ) {
			return "";
		}

		return xdsClassCodes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsClassCodes
	 * 
	 * @return byte[] - xdsClassCodes
	 */
	public byte[] getXdsClassCodesBinary( ) {
		// A fresh zero-length array stands for an absent attribute, so callers can test the length
		// instead of testing for null.
		if( xdsClassCodes == null ) {
			return new byte[0];
		}

		return xdsClassCodes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsClassCodes - only accepts byte[]
	 * 
	 * @param byte[] - xdsClassCodes
	 */
	public void setXdsClassCodes( byte[] xdsClassCodes ) {
		// Null or zero-length arrays are ignored, so this overload cannot blank the codes.
		// clearXdsClassCodes does that.
		if( xdsClassCodes == null || xdsClassCodes.length == 0 ) {
			return;
		}

		if( this.xdsClassCodes == null ) {
			this.xdsClassCodes = new LdapSingleBinaryAttribute( "xdsClassCodes", xdsClassCodes );
		} else {
			this.xdsClassCodes.setValue( xdsClassCodes );
		}
	}

	/**
	 *
	 * Sets xdsClassCodes from a String
	 * 
	 * @param String - xdsClassCodes
	 */
	public void setXdsClassCodes( String xdsClassCodes ) {
		// Unlike the byte[] overload this one has no null or empty check. The string is handed to
		// the holder as is: the holder is built with it on first use and is then given the same
		// string again through setValue.
		if( this.xdsClassCodes == null ) {
			this.xdsClassCodes = new LdapSingleBinaryAttribute( "xdsClassCodes", xdsClassCodes );
		}

		this.xdsClassCodes.setValue( xdsClassCodes );
	}

	/**
	 *
	 * Clears xdsClassCodes
	 */
	public void clearXdsClassCodes( ) {
		if( xdsClassCodes == null ) {
			return;
		}

		// Values are removed but the holder is kept, so getLdapAttributes still passes it to
		// setAttribute.
		this.xdsClassCodes.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsConfidentialityCodes
	 * 
	 * @return String - xdsConfidentialityCodes
	 */
	public String getXdsConfidentialityCodes( ) {
		// The confidentiality codes use the same string view, byte view, two setters and clear
		// method as the class codes.
		if( xdsConfidentialityCodes == null ) {
			return "";
		}

		return xdsConfidentialityCodes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsConfidentialityCodes
	 * 
	 * @return byte[] - xdsConfidentialityCodes
	 */
	public byte[] getXdsConfidentialityCodesBinary( ) {
		// An empty array, not null, marks absent confidentiality codes.
		if( xdsConfidentialityCodes == null ) {
			return new byte[0];
		}

		return xdsConfidentialityCodes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsConfidentialityCodes - only accepts byte[]
	 * 
	 * @param byte[] - xdsConfidentialityCodes
	 */
	public void setXdsConfidentialityCodes( byte[] xdsConfidentialityCodes ) {
		// Null or empty arrays are dropped here, unlike in the String overload below.
		if( xdsConfidentialityCodes == null || xdsConfidentialityCodes.length == 0 ) {
			return;
		}

		if( this.xdsConfidentialityCodes == null ) {
			this.xdsConfidentialityCodes = new LdapSingleBinaryAttribute( "xdsConfidentialityCodes", xdsConfidentialityCodes );
		} else {
			this.xdsConfidentialityCodes.setValue( xdsConfidentialityCodes );
		}
	}

	/**
	 *
	 * Sets xdsConfidentialityCodes from a String
	 * 
	 * @param String - xdsConfidentialityCodes
	 */
	public void setXdsConfidentialityCodes( String xdsConfidentialityCodes ) {
		// There is no input check, so any string, empty included, reaches the holder.
		if( this.xdsConfidentialityCodes == null ) {
			this.xdsConfidentialityCodes = new LdapSingleBinaryAttribute( "xdsConfidentialityCodes", xdsConfidentialityCodes );
		}

		this.xdsConfidentialityCodes.setValue( xdsConfidentialityCodes );
	}

	/**
	 *
	 * Clears xdsConfidentialityCodes
	 */
	public void clearXdsConfidentialityCodes( ) {
		if( xdsConfidentialityCodes == null ) {
			return;
		}

		this.xdsConfidentialityCodes.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsContentTypeCodes
	 * 
	 * @return String - xdsContentTypeCodes
	 */
	public String getXdsContentTypeCodes( ) {
		// The content type codes follow the class-code pattern: an empty string when absent,
		// otherwise getStringValue.
		if( xdsContentTypeCodes == null ) {
			return "";
		}

		return xdsContentTypeCodes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsContentTypeCodes
	 * 
	 * @return byte[] - xdsContentTypeCodes
	 */
	public byte[] getXdsContentTypeCodesBinary( ) {
		if( xdsContentTypeCodes == null ) {
			return new byte[0];
		}

		return xdsContentTypeCodes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsContentTypeCodes - only accepts byte[]
	 * 
	 * @param byte[] - xdsContentTypeCodes
	 */
	public void setXdsContentTypeCodes( byte[] xdsContentTypeCodes ) {
		// Ignores null or empty arrays and creates the holder only on the first real value.
		if( xdsContentTypeCodes == null || xdsContentTypeCodes.length == 0 ) {
			return;
		}

		if( this.xdsContentTypeCodes == null ) {
			this.xdsContentTypeCodes = new LdapSingleBinaryAttribute( "xdsContentTypeCodes", xdsContentTypeCodes );
		} else {
			this.xdsContentTypeCodes.setValue( xdsContentTypeCodes );
		}
	}

	/**
	 *
	 * Sets xdsContentTypeCodes from a String
	 * 
	 * @param String - xdsContentTypeCodes
	 */
	public void setXdsContentTypeCodes( String xdsContentTypeCodes ) {
		// Creates the holder from the string if needed and then sets the same string on it, with
		// no emptiness check.
		if( this.xdsContentTypeCodes == null ) {
			this.xdsContentTypeCodes = new LdapSingleBinaryAttribute( "xdsContentTypeCodes", xdsContentTypeCodes );
		}

		this.xdsContentTypeCodes.setValue( xdsContentTypeCodes );
	}

	/**
	 *
	 * Clears xdsContentTypeCodes
	 */
	public void clearXdsContentTypeCodes( ) {
		if( xdsContentTypeCodes == null ) {
			return;
		}

		this.xdsContentTypeCodes.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsEventCodes
	 * 
	 * @return String - xdsEventCodes
	 */
	public String getXdsEventCodes( ) {
		if( xdsEventCodes == null ) {
			return "";
		}

		// The event codes use the same absent-means-empty rule as the other binary attributes.
		return xdsEventCodes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsEventCodes
	 * 
	 * @return byte[] - xdsEventCodes
	 */
	public byte[] getXdsEventCodesBinary( ) {
		if( xdsEventCodes == null ) {
			return new byte[0];
		}

		return xdsEventCodes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsEventCodes - only accepts byte[]
	 * 
	 * @param byte[] - xdsEventCodes
	 */
	public void setXdsEventCodes( byte[] xdsEventCodes ) {
		// An empty or null array leaves any existing event codes unchanged.
		if( xdsEventCodes == null || xdsEventCodes.length == 0 ) {
			return;
		}

		if( this.xdsEventCodes == null ) {
			this.xdsEventCodes = new LdapSingleBinaryAttribute( "xdsEventCodes", xdsEventCodes );
		} else {
			this.xdsEventCodes.setValue( xdsEventCodes );
		}
	}

	/**
	 *
	 * Sets xdsEventCodes from a String
	 * 
	 * @param String - xdsEventCodes
	 */
	public void setXdsEventCodes( String xdsEventCodes ) {
		// The string passes through unchecked, so an empty string is stored rather than ignored.
		if( this.xdsEventCodes == null ) {
			this.xdsEventCodes = new LdapSingleBinaryAttribute( "xdsEventCodes", xdsEventCodes );
		}

		this.xdsEventCodes.setValue( xdsEventCodes );
	}

	/**
	 *
	 * Clears xdsEventCodes
	 */
	public void clearXdsEventCodes( ) {
		if( xdsEventCodes == null ) {
			return;
		}

		this.xdsEventCodes.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsExternalIdentifiers
	 * 
	 * @return String - xdsExternalIdentifiers
	 */
	public String getXdsExternalIdentifiers( ) {
		if( xdsExternalIdentifiers == null ) {
			return "";
		}

		// The external identifiers are kept in a binary attribute like the code lists and read
		// here through its string view.
		return xdsExternalIdentifiers.getStringValue( );
	}

	/**
	 *
	 * Gets xdsExternalIdentifiers
	 * 
	 * @return byte[] - xdsExternalIdentifiers
	 */
	public byte[] getXdsExternalIdentifiersBinary( ) {
		if( xdsExternalIdentifiers == null ) {
			return new byte[0];
		}

		return xdsExternalIdentifiers.getByteValue( );
	}

	/**
	 *
	 * Sets xdsExternalIdentifiers - only accepts byte[]
	 * 
	 * @param byte[] - xdsExternalIdentifiers
	 */
	public void setXdsExternalIdentifiers( byte[] xdsExternalIdentifiers ) {
		// Null or zero-length input is a no-op, so this cannot be used to remove the identifiers.
		if( xdsExternalIdentifiers == null || xdsExternalIdentifiers.length == 0 ) {
			return;
		}

		if( this.xdsExternalIdentifiers == null ) {
			this.xdsExternalIdentifiers = new LdapSingleBinaryAttribute( "xdsExternalIdentifiers", xdsExternalIdentifiers );
		} else {
			this.xdsExternalIdentifiers.setValue( xdsExternalIdentifiers );
		}
	}

	/**
	 *
	 * Sets xdsExternalIdentifiers from a String
	 * 
	 * @param String - xdsExternalIdentifiers
	 */
	public void setXdsExternalIdentifiers( String xdsExternalIdentifiers ) {
		// Unlike the byte[] overload, this path stores whatever string it receives.
		if( this.xdsExternalIdentifiers == null ) {
			this.xdsExternalIdentifiers = new LdapSingleBinaryAttribute( "xdsExternalIdentifiers", xdsExternalIdentifiers );
		}

		this.xdsExternalIdentifiers.setValue( xdsExternalIdentifiers );
	}

	/**
	 *
	 * Clears xdsExternalIdentifiers
	 */
	public void clearXdsExternalIdentifiers( ) {
		if( xdsExternalIdentifiers == null ) {
			return;
		}

		this.xdsExternalIdentifiers.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsFormatCodes
	 * 
	 * @return String - xdsFormatCodes
	 */
	public String getXdsFormatCodes( ) {
		if( xdsFormatCodes == null ) {
			return "";
		}

		// The format codes follow the same string-view and empty-when-absent rule.
		return xdsFormatCodes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsFormatCodes
	 * 
	 * @return byte[] - xdsFormatCodes
	 */
	public byte[] getXdsFormatCodesBinary( ) {
		if( xdsFormatCodes == null ) {
			return new byte[0];
		}

		return xdsFormatCodes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsFormatCodes - only accepts byte[]
	 * 
	 * @param byte[] - xdsFormatCodes
	 */
	public void setXdsFormatCodes( byte[] xdsFormatCodes ) {
		// Guards against null or empty arrays before it creates or updates the holder.
		if( xdsFormatCodes == null || xdsFormatCodes.length == 0 ) {
			return;
		}

		if( this.xdsFormatCodes == null ) {
			this.xdsFormatCodes = new LdapSingleBinaryAttribute( "xdsFormatCodes", xdsFormatCodes );
		} else {
			this.xdsFormatCodes.setValue( xdsFormatCodes );
		}
	}

	/**
	 *
	 * Sets xdsFormatCodes from a String
	 * 
	 * @param String - xdsFormatCodes
	 */
	public void setXdsFormatCodes( String xdsFormatCodes ) {
		// There is no guard: an empty string still creates the holder on first use.
		if( this.xdsFormatCodes == null ) {
			this.xdsFormatCodes = new LdapSingleBinaryAttribute( "xdsFormatCodes", xdsFormatCodes );
		}

		this.xdsFormatCodes.setValue( xdsFormatCodes );
	}

	/**
	 *
	 * Clears xdsFormatCodes
	 */
	public void clearXdsFormatCodes( ) {
		if( xdsFormatCodes == null ) {
			return;
		}

		this.xdsFormatCodes.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsHealthcareFacilityTypeCodes
	 * 
	 * @return String - xdsHealthcareFacilityTypeCodes
	 */
	public String getXdsHealthcareFacilityTypeCodes( ) {
		if( xdsHealthcareFacilityTypeCodes == null ) {
			return "";
		}

		// The healthcare facility type codes use the same pattern as every other binary attribute
		// here.
		return xdsHealthcareFacilityTypeCodes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsHealthcareFacilityTypeCodes
	 * 
	 * @return byte[] - xdsHealthcareFacilityTypeCodes
	 */
	public byte[] getXdsHealthcareFacilityTypeCodesBinary( ) {
		if( xdsHealthcareFacilityTypeCodes == null ) {
			return new byte[0];
		}

		return xdsHealthcareFacilityTypeCodes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsHealthcareFacilityTypeCodes - only accepts byte[]
	 * 
	 * @param byte[] - xdsHealthcareFacilityTypeCodes
	 */
	public void setXdsHealthcareFacilityTypeCodes( byte[] xdsHealthcareFacilityTypeCodes ) {
		// Ignores null or empty arrays so that the existing codes survive.
		if( xdsHealthcareFacilityTypeCodes == null || xdsHealthcareFacilityTypeCodes.length == 0 ) {
			return;
		}

		if( this.xdsHealthcareFacilityTypeCodes == null ) {
			this.xdsHealthcareFacilityTypeCodes = new LdapSingleBinaryAttribute( "xdsHealthcareFacilityTypeCodes", xdsHealthcareFacilityTypeCodes );
		} else {
			this.xdsHealthcareFacilityTypeCodes.setValue( xdsHealthcareFacilityTypeCodes );
		}
	}

	/**
	 *
	 * Sets xdsHealthcareFacilityTypeCodes from a String
	 * 
	 * @param String - xdsHealthcareFacilityTypeCodes
	 */
	public void setXdsHealthcareFacilityTypeCodes( String xdsHealthcareFacilityTypeCodes ) {
		// The string overload has no guard and always ends in setValue on a non-null holder.
		if( this.xdsHealthcareFacilityTypeCodes == null ) {
			this.xdsHealthcareFacilityTypeCodes = new LdapSingleBinaryAttribute( "xdsHealthcareFacilityTypeCodes", xdsHealthcareFacilityTypeCodes );
		}

		this.xdsHealthcareFacilityTypeCodes.setValue( xdsHealthcareFacilityTypeCodes );
	}

	/**
	 *
	 * Clears xdsHealthcareFacilityTypeCodes
	 */
	public void clearXdsHealthcareFacilityTypeCodes( ) {
		if( xdsHealthcareFacilityTypeCodes == null ) {
			return;
		}

		this.xdsHealthcareFacilityTypeCodes.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsMimeTypes
	 * 
	 * @return String - xdsMimeTypes
	 */
	public String getXdsMimeTypes( ) {
		if( xdsMimeTypes == null ) {
			return "";
		}

		// The MIME types are stored as binary like the code lists and read back through
		// getStringValue.
		return xdsMimeTypes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsMimeTypes
	 * 
	 * @return byte[] - xdsMimeTypes
	 */
	public byte[] getXdsMimeTypesBinary( ) {
		if( xdsMimeTypes == null ) {
			return new byte[0];
		}

		return xdsMimeTypes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsMimeTypes - only accepts byte[]
	 * 
	 * @param byte[] - xdsMimeTypes
	 */
	public void setXdsMimeTypes( byte[] xdsMimeTypes ) {
		// Null or empty arrays leave the MIME types as they are.
		if( xdsMimeTypes == null || xdsMimeTypes.length == 0 ) {
			return;
		}

		if( this.xdsMimeTypes == null ) {
			this.xdsMimeTypes = new LdapSingleBinaryAttribute( "xdsMimeTypes", xdsMimeTypes );
		} else {
			this.xdsMimeTypes.setValue( xdsMimeTypes );
		}
	}

	/**
	 *
	 * Sets xdsMimeTypes from a String
	 * 
	 * @param String - xdsMimeTypes
	 */
	public void setXdsMimeTypes( String xdsMimeTypes ) {
		// The string is stored unchecked; the holder is created from it the first time.
		if( this.xdsMimeTypes == null ) {
			this.xdsMimeTypes = new LdapSingleBinaryAttribute( "xdsMimeTypes", xdsMimeTypes );
		}

		this.xdsMimeTypes.setValue( xdsMimeTypes );
	}

	/**
	 *
	 * Clears xdsMimeTypes
	 */
	public void clearXdsMimeTypes( ) {
		if( xdsMimeTypes == null ) {
			return;
		}

		this.xdsMimeTypes.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsPracticeSettingCodes
	 * 
	 * @return String - xdsPracticeSettingCodes
	 */
	public String getXdsPracticeSettingCodes( ) {
		if( xdsPracticeSettingCodes == null ) {
			return "";
		}

		// The practice setting codes return an empty string when absent, otherwise the string view
		// of the binary value.
		return xdsPracticeSettingCodes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsPracticeSettingCodes
	 * 
	 * @return byte[] - xdsPracticeSettingCodes
	 */
	public byte[] getXdsPracticeSettingCodesBinary( ) {
		if( xdsPracticeSettingCodes == null ) {
			return new byte[0];
		}

		return xdsPracticeSettingCodes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsPracticeSettingCodes - only accepts byte[]
	 * 
	 * @param byte[] - xdsPracticeSettingCodes
	 */
	public void setXdsPracticeSettingCodes( byte[] xdsPracticeSettingCodes ) {
		// The same null or empty guard applies as in the other byte[] setters.
		if( xdsPracticeSettingCodes == null || xdsPracticeSettingCodes.length == 0 ) {
			return;
		}

		if( this.xdsPracticeSettingCodes == null ) {
			this.xdsPracticeSettingCodes = new LdapSingleBinaryAttribute( "xdsPracticeSettingCodes", xdsPracticeSettingCodes );
		} else {
			this.xdsPracticeSettingCodes.setValue( xdsPracticeSettingCodes );
		}
	}

	/**
	 *
	 * Sets xdsPracticeSettingCodes from a String
	 * 
	 * @param String - xdsPracticeSettingCodes
	 */
	public void setXdsPracticeSettingCodes( String xdsPracticeSettingCodes ) {
		// Stores the string without a check and reuses the holder on later calls.
		if( this.xdsPracticeSettingCodes == null ) {
			this.xdsPracticeSettingCodes = new LdapSingleBinaryAttribute( "xdsPracticeSettingCodes", xdsPracticeSettingCodes );
		}

		this.xdsPracticeSettingCodes.setValue( xdsPracticeSettingCodes );
	}

	/**
	 *
	 * Clears xdsPracticeSettingCodes
	 */
	public void clearXdsPracticeSettingCodes( ) {
		if( xdsPracticeSettingCodes == null ) {
			return;
		}

		this.xdsPracticeSettingCodes.removeAllValues( );
	}

	/**
	 *
	 * Gets xdsTypeCodes
	 * 
	 * @return String - xdsTypeCodes
	 */
	public String getXdsTypeCodes( ) {
		if( xdsTypeCodes == null ) {
			return "";
		}

		// The type codes, the last of the ten binary attributes, follow the same read pattern.
		return xdsTypeCodes.getStringValue( );
	}

	/**
	 *
	 * Gets xdsTypeCodes
	 * 
	 * @return byte[] - xdsTypeCodes
	 */
	public byte[] getXdsTypeCodesBinary( ) {
		if( xdsTypeCodes == null ) {
			return new byte[0];
		}

		return xdsTypeCodes.getByteValue( );
	}

	/**
	 *
	 * Sets xdsTypeCodes - only accepts byte[]
	 * 
	 * @param byte[] - xdsTypeCodes
	 */
	public void setXdsTypeCodes( byte[] xdsTypeCodes ) {
		// Null or empty arrays are ignored, as with every byte[] setter in this class.
		if( xdsTypeCodes == null || xdsTypeCodes.length == 0 ) {
			return;
		}

		if( this.xdsTypeCodes == null ) {
			this.xdsTypeCodes = new LdapSingleBinaryAttribute( "xdsTypeCodes", xdsTypeCodes );
		} else {
			this.xdsTypeCodes.setValue( xdsTypeCodes );
		}
	}

	/**
	 *
	 * Sets xdsTypeCodes from a String
	 * 
	 * @param String - xdsTypeCodes
	 */
	public void setXdsTypeCodes( String xdsTypeCodes ) {
		// Like each String setter here, this one has no emptiness check before it reaches the
		// holder.
		if( this.xdsTypeCodes == null ) {
			this.xdsTypeCodes = new LdapSingleBinaryAttribute( "xdsTypeCodes", xdsTypeCodes );
		}

		this.xdsTypeCodes.setValue( xdsTypeCodes );
	}

	/**
	 *
	 * Clears xdsTypeCodes
	 */
	public void clearXdsTypeCodes( ) {
		if( xdsTypeCodes == null ) {
			return;
		}

		// Keeps the holder after emptying it, as every clear method here does.
		this.xdsTypeCodes.removeAllValues( );
	}

	/**
	 *
	 * Returns the LDAP attributes of this domain
	 * 
	 * @return BasicAttributes - XdsDomain attributes
	 */
	@Override
	public BasicAttributes getLdapAttributes( ) {
		// Starts from the base class's attributes and adds this object's own attributes to the
		// same set.
		BasicAttributes attributes = super.getLdapAttributes( );

		// The name and objectclass are always put, so the name holder must exist before this is
		// called.
		attributes.put( xdsDomainName );
		attributes.put( new LdapMultiStringAttribute( "objectclass", objectClass ) );

		// Each optional holder goes to the inherited setAttribute, which receives the field even
		// when it is null or has been emptied by a clear method.
		setAttribute( attributes, xdsDomainNamespace );
		setAttribute( attributes, xdsDomainUniversalID );
		setAttribute( attributes, xdsDomainUniversalIDType );
		setAttribute( attributes, xdsClassCodes );
		setAttribute( attributes, xdsConfidentialityCodes );
		setAttribute( attributes, xdsContentTypeCodes );
		setAttribute( attributes, xdsEventCodes );
		setAttribute( attributes, xdsExternalIdentifiers );
		setAttribute( attributes, xdsFormatCodes );
		setAttribute( attributes, xdsHealthcareFacilityTypeCodes );
		setAttribute( attributes, xdsMimeTypes );
		setAttribute( attributes, xdsPracticeSettingCodes );
		setAttribute( attributes, xdsTypeCodes );

		return attributes;
	}
}
