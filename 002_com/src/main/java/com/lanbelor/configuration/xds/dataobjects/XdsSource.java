/*
 * Holds a document source's directory data on top of a domain client device: one source id and a
 * list of preferred repositories. Each value sits in an LDAP attribute wrapper that stays null
 * until it is read from the entry or first set. The getters cover the null case with a default,
 * and the setters create the wrapper on first use. getLdapAttributes adds this class's object
 * class and both attributes to the parent's set so they can be written back.
 */
package com.lanbelor.configuration.xds.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.xds.dataobjects.base.XdsDomainClientDevice;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class XdsSource extends XdsDomainClientDevice
{
  private static final long serialVersionUID = -5242746693960709932L;
  private LdapSingleStringAttribute xdsSourceId = null;
  private LdapMultiStringAttribute xdsPreferredRepository = null;

  private String objectClass = "xdsSource";

  /**
   * Returned by getXdsSourceId whenever no xdsSourceId attribute object exists.
   */
  public static final String XDS_SOURCE_ID = "1.3.6.1.4.1.21998.1.1";

  /**
   * Reads both attributes from the entry; a missing one leaves its field null, so the getters fall
   * back to their defaults.
   */
  public XdsSource(String rdn, Attributes ldapAttribs) throws NamingException, IOException {
    super(rdn, ldapAttribs);

    if (getSingleStringAttribute(ldapAttribs, "xdsSourceId") != null)
      this.xdsSourceId = getSingleStringAttribute(ldapAttribs, "xdsSourceId");

    if (getMultiStringAttribute(ldapAttribs, "xdsPreferredRepository") != null)
      this.xdsPreferredRepository = getMultiStringAttribute(ldapAttribs, "xdsPreferredRepository");
  }

  /**
   * Builds a new, unsaved device with a fixed primary device type and no source id or
   * repositories.
   */
  public XdsSource(String deviceName) {
    super(deviceName, "Document Source");
  }

  public String getXdsSourceId()
  {
    if (xdsSourceId == null)
      return XDS_SOURCE_ID;
    // Once the attribute object exists, even if clearXdsSourceId has emptied it, the constant
    // default is no longer returned.
    return xdsSourceId.getValue();
  }

   /**
   * Returns the sourceId with its variables replaced by CfgMapper.
   */
  public String getXdsSourceIdTranslated()
  {
     return CfgMapper.rplc(getXdsSourceId());
  }

  public void setXdsSourceId(String xdsSourceId)
  {
    // Null or empty input is ignored, so a set cannot remove the id; only clearXdsSourceId empties
    // it.
    if ((xdsSourceId == null) || (xdsSourceId.length() == 0))
      return;

    if (this.xdsSourceId == null)
    {
      this.xdsSourceId = new LdapSingleStringAttribute("xdsSourceId", xdsSourceId);
    }
    else
    {
      this.xdsSourceId.setValue(xdsSourceId);
    }
  }

  public void clearXdsSourceId()
  {
    if (xdsSourceId == null)
      return;

    xdsSourceId.removeAllValues();
  }

  public String[] getXdsPreferredRepository()
  {
    // Callers get an empty array rather than null when no repository attribute exists.
    if (this.xdsPreferredRepository == null)
      return new String[0];
    return this.xdsPreferredRepository.getValues();
  }

  public void setXdsPreferredRepository(String[] xdsPreferredRepository)
  {
    if ((xdsPreferredRepository == null) || (xdsPreferredRepository.length == 0)) {
      return;
    }
    if (this.xdsPreferredRepository == null) {
      this.xdsPreferredRepository = new LdapMultiStringAttribute("xdsPreferredRepository", xdsPreferredRepository);
    }
    else
      this.xdsPreferredRepository.setValues(xdsPreferredRepository);
  }

  public void addXdsPreferredRepository(String xdsPreferredRepository)
  {
    // Unlike setXdsPreferredRepository, the value is not checked for null or empty; the first call
    // creates the attribute holding just this one value.
    if (this.xdsPreferredRepository == null)
      this.xdsPreferredRepository = new LdapMultiStringAttribute("xdsPreferredRepository", new String[] { xdsPreferredRepository });
    else
      this.xdsPreferredRepository.addValue(xdsPreferredRepository);
  }

  public void removeXdsPreferredRepository(String xdsPreferredRepository)
  {
    if (this.xdsPreferredRepository == null)
      return;
    this.xdsPreferredRepository.removeValue(xdsPreferredRepository);
  }

  public void clearXdsPreferredRepository()
  {
    if (this.xdsPreferredRepository == null) {
      return;
    }
    this.xdsPreferredRepository.removeAllValues();
  }

  @Override
  public BasicAttributes getLdapAttributes()
  {
    BasicAttributes attributes = super.getLdapAttributes();

    // Requires the parent's set to already contain an objectclass attribute, which this class's
    // object class is appended to.
    attributes.get("objectclass").add(objectClass);

    setAttribute(attributes, xdsSourceId);
    setAttribute(attributes, xdsPreferredRepository);

    return attributes;
  }
}
