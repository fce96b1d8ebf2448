package com.lanbelor.configuration.client;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The client of the configurations below the <tt>cn=Tiani-Data</tt> configuration roots: the root configuration of
 * a module below the default configuration root, and its site, user and user site parts below the roots of the
 * organisation, of the user and of the organisation within the user's. Each is kept in an entry as
 * {@link ConfigurationData} keeps it, named by the module.
 */
public class ConfigurationClient extends ConfigurationBase
{
  private static final long serialVersionUID = 2245460880745018223L;

  public ConfigurationClient()
  {
  }

  public ConfigurationClient(LdapConnection connection)
  {
    super(connection);
  }

  /**
   * Returns the configuration of the module for the organisation and the user given; the root configuration where
   * both are <code>null</code>.
   */
  protected Configuration getConfiguration(String module_name, String organisation_dn, String user_dn)
      throws ConfigurationException, NamingException, IOException
  {
    try
    {
      return getConfigurationPart(module_name, organisation_dn, user_dn);
    }
    catch (ConfigurationAvailabilityException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
  }

  protected Configuration getRootConfiguration(String module_name) throws ConfigurationException, NamingException, IOException
  {
    return getConfiguration(module_name, null, null);
  }

  /**
   * Returns the part of the module's configuration stored for the organisation and the user given.
   * 
   * @throws ConfigurationAvailabilityException where there is none
   */
  protected Configuration getConfigurationPart(String module_name, String organisation_dn, String user_dn)
      throws ConfigurationException, ConfigurationAvailabilityException, NamingException, IOException
  {
    LdapContext dctx = null;

    try
    {
      dctx = openConnection();

      Hashtable<String, Attributes> entry = getLdapEntries(dctx, getConfigurationRootDN(dctx, organisation_dn, user_dn),
          "(&(objectclass=renmeTra)(" + ConfigurationData.RDN + "=" + module_name + "))", SearchControls.ONELEVEL_SCOPE, null);

      if (entry.size() == 0)
      {
        throw new ConfigurationAvailabilityException("Configuration " + module_name + " not available for organisation "
            + organisation_dn + " and user " + user_dn);
      }

      String dn = entry.keys().nextElement();
      Configuration configuration = new ConfigurationData(dn, entry.get(dn)).getRenmeTraData();
      configuration.setOrganisationDN(organisation_dn);
      configuration.setUserDN(user_dn);
      return configuration;
    }
    catch (SAXException e)
    {
      throw new ConfigurationException(e);
    }
    catch (ParserConfigurationException e)
    {
      throw new ConfigurationException(e);
    }
    finally
    {
      if (dctx != null)
        dctx.close();
    }
  }

  private String getConfigurationRootDN(LdapContext dctx, String organisation_dn, String user_dn) throws NamingException,
      IOException
  {
    if (organisation_dn == null && user_dn == null)
      return getTianiDefaultConfigurationRootDN(dctx);
    else if (user_dn == null)
      return getTianiSiteConfigurationRootDN(dctx, organisation_dn);
    else if (organisation_dn == null)
      return getTianiUserConfigurationRootDN(dctx, user_dn);
    else
      return getTianiUserSiteConfigurationRootDN(dctx, organisation_dn, user_dn);
  }

  /**
   * Adds the configuration below the root of its organisation and user, or writes it to its entry.
   * 
   * @param check_concurrency refuse to write a configuration older than its entry
   */
  public void writeConfiguration(Configuration configuration, boolean check_concurrency) throws NamingException,
      IOException, ConcurrentModificationException, ConfigurationException
  {
    ConfigurationData data = new ConfigurationData(configuration.getObjectName(), configuration.getInstanceName(),
        configuration.getInstanceID());
    data.setRenmeTraData(configuration);
    data.setDN(configuration.getDN());
    data.setEntryCSN(configuration.getEntryCSN());
    data.setModifiersName(configuration.getModifiersName());
    data.setModifyTimestamp(configuration.getModifyTimestamp());

    LdapContext dctx = null;

    try
    {
      dctx = openConnection();

      if (data.getDN() == null)
        data.createDN(getConfigurationRootDN(dctx, configuration.getOrganisationDN(), configuration.getUserDN()));

      Attributes modification = null;
      if (isEntryExisting(dctx, data))
        modification = modifyLdapEntry(dctx, data.getDN(), data.getLdapAttributes(), check_concurrency);
      else
        modification = addLdapEntry(dctx, data.getDN(), data.getLdapAttributes());

      configuration.setDN(data.getDN());
      configuration.setModification(modification);
    }
    finally
    {
      if (dctx != null)
        dctx.close();
    }
  }

  protected void removeConfiguration(String dn) throws NamingException, IOException
  {
    if (dn != null)
      removeLdapEntry(dn);
  }

  /**
   * The additional configurations are root configurations named by the keys the manager keeps them under.
   */
  protected Configuration getAdditionalAEConfiguration(String ae_title) throws ConfigurationException, NamingException,
      IOException
  {
    return getRootConfiguration(ae_title);
  }

  protected Configuration getAdditionalDeviceConfiguration(String device, String host) throws ConfigurationException,
      NamingException, IOException
  {
    return getRootConfiguration(host == null ? device : device + "_" + host);
  }

  protected Configuration getAdditionalNetworkAEConfiguration(String device, String ae_title)
      throws ConfigurationException, NamingException, IOException
  {
    return getRootConfiguration(device + "_AE_" + ae_title);
  }

  protected Configuration getAdditionalConnectionConfiguration(String device, String connection)
      throws ConfigurationException, NamingException, IOException
  {
    return getRootConfiguration(device + "_NC_" + connection);
  }
}
