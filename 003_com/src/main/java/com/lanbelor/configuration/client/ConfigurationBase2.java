/*
 * Finds or creates a tree of container entries in an LDAP directory and returns their
 * distinguished names. A spirit data root sits under the root DN, an organisation or a user entry;
 * a configuration root sits below it, and server, client and module roots sit below the
 * configuration root. Each get method searches a parent for the wanted object class and returns
 * the first DN key on a hit; otherwise it calls the matching create method, which adds the entry
 * and returns the DN it composed. Getters call one another top-down, so the first call on an empty
 * directory creates each missing level in order. Callers supply and keep the LdapContext, except
 * removeSpiritDataRoot, which opens and closes its own.
 */
package com.lanbelor.configuration.client;

import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.module.LdapConnection;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

public class ConfigurationBase2 extends LdapActionHandler
{

  private static final long serialVersionUID = -2454674659127766672L;

  // Attribute

  private String spirit_data_root = "spirit-data";
  /**
   * Each level of the tree uses a pair of fields: the cn value for its RDN and the object class
   * that the create methods add and the get methods search by. Because lookups go by class,
   * changing only a cn value still finds existing entries, while changing a class does not.
   */
  private String spirit_data_root_object = "spiritDataRoot";

  private String spirit_configuration_root = "configuration";
  private String spirit_configuration_root_object = "renmeTraRoot";

  private String spirit_configuration_server_root = "server";
  private String spirit_configuration_server_root_object = "renmeTraServerRoot";

  private String spirit_configuration_client_root = "client";
  private String spirit_configuration_client_root_object = "renmeTraClientRoot";

  private String spirit_configuration_module_root = "module";
  private String spirit_configuration_module_root_object = "renmeTraModuleRoot";

  // Constructor

  public ConfigurationBase2()
  {
  }

  public ConfigurationBase2(LdapConnection connection)
  {
    super(connection);
  }

  // Public(Helper) Methode

  public void removeSpiritDataRoot() throws NamingException, IOException
  {
    LdapContext dctx = null;
    try
    {
      dctx = openConnection();

      // Deletes cn=spirit-data under getRootDN(), the DN createSpiritDataRoot produces when
      // getSpiritDataRootDN creates it; data roots added under an organisation or a user are not
      // touched.
      removeLdapEntryAndSubtree(dctx, "cn=" + spirit_data_root + "," + getRootDN());
    }
    finally
    {
      if (dctx != null)
        dctx.close();
    }
  }

  // Get Methoden

  protected String getSpiritDataRootDN(LdapContext dctx) throws NamingException, IOException
  {
    // One-level search directly beneath the root DN; keys of the result are DNs, and with several
    // matches the key returned is the first one the Hashtable enumerates.
    Hashtable<String, Attributes> entrys = getLdapEntries(dctx, getRootDN(), "(objectClass=" + spirit_data_root_object
        + ")", SearchControls.ONELEVEL_SCOPE, null);

    if (entrys.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createSpiritDataRoot(dctx, getRootDN());
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entrys.keys().nextElement();
    }
  }

  protected String getSpiritUserDataRootDN(LdapContext dctx, String user_dn) throws NamingException, IOException
  {
    // Same data-root class as under the root DN, but the search scope is left to the
    // three-argument helper.
    Hashtable<String, Attributes> entrys = getLdapEntries(dctx, user_dn, "(objectClass=" + spirit_data_root_object + ")");

    if (entrys.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createSpiritDataRoot(dctx, user_dn);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entrys.keys().nextElement();
    }
  }

  /**
   * Public, unlike the other getters, so code outside the class hierarchy can obtain the
   * configuration root DN with its own context.
   */
  public String getRenmeTraRootDN(LdapContext dctx) throws NamingException, IOException
  {
    // Resolving the data root first, creating it if needed, makes sure a parent exists before the
    // configuration root is searched for or added.
    String spirit_root = getSpiritDataRootDN(dctx);

    Hashtable<String, Attributes> entry = getLdapEntries(dctx, spirit_root, "(objectClass="
        + spirit_configuration_root_object + ")");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createRenmeTraRoot(dctx, spirit_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  protected String getRenmeTraServerRootDN(LdapContext dctx) throws NamingException, IOException
  {
    // getRenmeTraRootDN runs its own data-root lookup, so this call makes up to three searches and
    // may add up to three entries on an empty directory.
    String spirit_root = getRenmeTraRootDN(dctx);

    Hashtable<String, Attributes> entry = getLdapEntries(dctx, spirit_root, "(objectClass="
        + spirit_configuration_server_root_object + ")");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createRenmeTraServerRoot(dctx, spirit_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  protected String getRenmeTraClientRootDN(LdapContext dctx) throws NamingException, IOException
  {
    // Same chain as getRenmeTraServerRootDN, ending with the client root.
    String spirit_root = getRenmeTraRootDN(dctx);

    Hashtable<String, Attributes> entry = getLdapEntries(dctx, spirit_root, "(objectClass="
        + spirit_configuration_client_root_object + ")");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createRenmeTraClientRoot(dctx, spirit_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  protected String getRenmeTraModuleRootDN(LdapContext dctx) throws NamingException, IOException
  {
    // Same chain again, ending with the module root.
    String spirit_root = getRenmeTraRootDN(dctx);

    Hashtable<String, Attributes> entry = getLdapEntries(dctx, spirit_root, "(objectClass="
        + spirit_configuration_module_root_object + ")");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createRenmeTraModuleRoot(dctx, spirit_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  protected String getSpiritSiteConfigurationRootDN(LdapContext dctx, String organisation_dn) throws NamingException,
      IOException
  {
    // Starts from the organisation DN instead of getRootDN(), with the same one-level search used
    // for the root-level data root.
    Hashtable<String, Attributes> entry = getLdapEntries(dctx, organisation_dn, "(objectClass=" + spirit_data_root_object
        + ")", SearchControls.ONELEVEL_SCOPE, null);
    String spirit_data_root = null;

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      spirit_data_root = createSpiritDataRoot(dctx, organisation_dn);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      spirit_data_root = entry.keys().nextElement();
    }

    // Wurzelknoten für die Konfiguration ermitteln bzw. anlegen

    entry = getLdapEntries(dctx, spirit_data_root, "(objectClass=" + spirit_configuration_root_object + ")");
    // Holds the found or newly added configuration root so that a missing client root below has a
    // parent to be created under.
    String spirit_configuration_root = null;

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      spirit_configuration_root = createRenmeTraRoot(dctx, spirit_data_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      spirit_configuration_root = entry.keys().nextElement();
    }

    // Wurzelknoten für die Client-Configuration ermitteln bzw. anlegen

    entry = getLdapEntries(dctx, spirit_data_root, "(objectClass=" + spirit_configuration_client_root_object + ")");
    // The client root is what this method returns. A missing one is created beneath the
    // configuration root found or made above, while the search for it starts from the data root.
    String spirit_configuration_client_root = null;

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      spirit_configuration_client_root = createRenmeTraClientRoot(dctx, spirit_configuration_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      spirit_configuration_client_root = entry.keys().nextElement();
    }

    return spirit_configuration_client_root;
  }

  protected String getSpiritUserConfigurationRootDN(LdapContext dctx, String user_dn) throws NamingException,
      IOException
  {
    // May create the user's data root, so a user with nothing below gets cn=spirit-data and then
    // cn=configuration added beneath it.
    String user_root = getSpiritUserDataRootDN(dctx, user_dn);

    Hashtable<String, Attributes> entry = getLdapEntries(dctx, user_root, "(objectClass="
        + spirit_configuration_root_object + ")");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createRenmeTraRoot(dctx, user_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  protected String getSpiritUserSiteConfigurationRootDN(LdapContext dctx, String organisation_dn, String user_dn)
      throws NamingException, IOException
  {
    String user_root = getSpiritUserDataRootDN(dctx, user_dn);

    Hashtable<String, Attributes> entry = getLdapEntries(dctx, user_root, "(objectClass="
        + spirit_configuration_root_object + ")");
    String configuration_root = null;

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      configuration_root = createRenmeTraRoot(dctx, user_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      configuration_root = entry.keys().nextElement();
    }

    // Wurzelknoten für die Organisation wird ermittelt bzw. angelegt

    String o = organisation_dn.substring(0, organisation_dn.indexOf(","));

    // o is the organisation DN's first RDN, e.g. o=Sales from o=Sales,dc=local, which gives the
    // filter (&(objectClass=organization)(o=Sales)); an organisation DN with no comma makes the
    // substring above throw StringIndexOutOfBoundsException.
    entry = getLdapEntries(dctx, configuration_root, "(&(objectClass=organization)(" + o + "))");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      BasicAttribute objectclass = new BasicAttribute("objectclass");
      objectclass.add("organization");
      objectclass.add("top");

      BasicAttributes attrs = new BasicAttributes();
      attrs.put(objectclass);
      // substring(2) strips the leading o=, so the attribute value Sales agrees with the RDN
      // o=Sales in the DN below only when the first RDN uses the o attribute.
      attrs.put(new BasicAttribute("o", o.substring(2)));

      // The DN is returned as composed here rather than searched for again, as the create methods
      // do.
      addLdapEntry(dctx, o + "," + configuration_root, attrs);

      return o + "," + configuration_root;
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  // Create Methoden

  private String createSpiritDataRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
  {
    // The entry carries the configured data-root class plus top, and a cn equal to the RDN value
    // in the DN, because the naming attribute must be present in the entry.
    BasicAttribute objectclass = new BasicAttribute("objectclass");
    objectclass.add(spirit_data_root_object);
    objectclass.add("top");

    BasicAttributes attrs = new BasicAttributes();
    attrs.put(objectclass);
    attrs.put(new BasicAttribute("cn", spirit_data_root));

    addLdapEntry(dctx, "cn=" + spirit_data_root + "," + parent_dn, attrs);

    return "cn=" + spirit_data_root + "," + parent_dn;
  }

  private String createRenmeTraRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
  {
    // Its class is what getRenmeTraRootDN and the site and user getters search for, so an entry
    // added here is found on their next call.
    BasicAttribute objectclass = new BasicAttribute("objectclass");
    objectclass.add(spirit_configuration_root_object);
    objectclass.add("top");

    BasicAttributes attrs = new BasicAttributes();
    attrs.put(objectclass);
    attrs.put(new BasicAttribute("cn", spirit_configuration_root));

    addLdapEntry(dctx, "cn=" + spirit_configuration_root + "," + parent_dn, attrs);

    return "cn=" + spirit_configuration_root + "," + parent_dn;
  }

  private String createRenmeTraServerRoot(LdapContext dctx, String parent_dn) throws NamingException,
      IOException
  {
    // The server, client and module create methods differ only in the field pair they use. Each
    // returns cn=<value>,parent_dn, e.g. cn=server,cn=configuration,cn=spirit-data followed by the
    // root DN for the server root.
    BasicAttribute objectclass = new BasicAttribute("objectclass");
    objectclass.add(spirit_configuration_server_root_object);
    objectclass.add("top");

    BasicAttributes attrs = new BasicAttributes();
    attrs.put(objectclass);
    attrs.put(new BasicAttribute("cn", spirit_configuration_server_root));

    addLdapEntry(dctx, "cn=" + spirit_configuration_server_root + "," + parent_dn, attrs);

    return "cn=" + spirit_configuration_server_root + "," + parent_dn;
  }

  private String createRenmeTraClientRoot(LdapContext dctx, String parent_dn) throws NamingException,
      IOException
  {
    // Called from getRenmeTraClientRootDN and getSpiritSiteConfigurationRootDN, both times with a
    // configuration-root DN as parent.
    BasicAttribute objectclass = new BasicAttribute("objectclass");
    objectclass.add(spirit_configuration_client_root_object);
    objectclass.add("top");

    BasicAttributes attrs = new BasicAttributes();
    attrs.put(objectclass);
    attrs.put(new BasicAttribute("cn", spirit_configuration_client_root));

    addLdapEntry(dctx, "cn=" + spirit_configuration_client_root + "," + parent_dn, attrs);

    return "cn=" + spirit_configuration_client_root + "," + parent_dn;
  }

  private String createRenmeTraModuleRoot(LdapContext dctx, String parent_dn) throws NamingException,
      IOException
  {
    // Only getRenmeTraModuleRootDN calls this, always with the configuration root as parent.
    BasicAttribute objectclass = new BasicAttribute("objectclass");
    objectclass.add(spirit_configuration_module_root_object);
    objectclass.add("top");

    BasicAttributes attrs = new BasicAttributes();
    attrs.put(objectclass);
    attrs.put(new BasicAttribute("cn", spirit_configuration_module_root));

    addLdapEntry(dctx, "cn=" + spirit_configuration_module_root + "," + parent_dn, attrs);

    return "cn=" + spirit_configuration_module_root + "," + parent_dn;
  }

}
