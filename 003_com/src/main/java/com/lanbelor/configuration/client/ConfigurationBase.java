/*
 * Finds or creates a fixed chain of container entries in an LDAP directory and returns their
 * distinguished names, using the inherited connection and entry helpers. Each get method searches
 * below a parent DN for an entry of one object class. On a hit it returns the first key of the
 * result table as the DN; otherwise it adds a new entry under that parent and returns the DN it
 * built. Lookups are chained: configuration roots are found below a data root, and per-user
 * organization entries below a user's configuration root, so one call may create several levels in
 * order. Callers pass in an open LdapContext and keep it; removeTianiDataRoot opens and closes its
 * own.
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

public class ConfigurationBase extends LdapActionHandler
{

  private static final long serialVersionUID = -4406616426445510452L;

  // Constructor

  public ConfigurationBase()
  {
  }

  public ConfigurationBase(LdapConnection connection)
  {
    super(connection);
  }

  // Public(Helper) Methode

  public void removeTianiDataRoot() throws NamingException, IOException
  {
    // Declared outside the try so the finally block can close whatever openConnection returned; if
    // opening fails it stays null and nothing is closed.
    LdapContext dctx = null;
    try
    {
      dctx = openConnection();

      // Deletes cn=Tiani-Data directly under the organization root with everything beneath it,
      // which is the DN createTianiDataRoot builds when getTianiDefaultDataRootDN passes
      // getOrganizationRoot() as parent.
      removeLdapEntryAndSubtree(dctx, "cn=Tiani-Data," + getOrganizationRoot());
    }
    finally
    {
      if (dctx != null)
        dctx.close();
    }
  }

  // Get Methoden

  protected String getTianiDefaultDataRootDN(LdapContext dctx) throws NamingException, IOException
  {
    // Searches only the immediate children of the organization root, so a data root of this class
    // placed deeper is not found and a new one is added.
    Hashtable<String, Attributes> entrys = getLdapEntries(dctx, getOrganizationRoot(), "(objectClass=tianiDefaultDataRoot)", SearchControls.ONELEVEL_SCOPE, null);

    // The result table is keyed by DN; with several matches the one returned is whichever key the
    // Hashtable enumerates first, not a directory order.
    if (entrys.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createTianiDataRoot(dctx, getOrganizationRoot(), "tianiDefaultDataRoot");
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entrys.keys().nextElement();
    }
  }

  protected String getTianiUserDataRootDN(LdapContext dctx, String user_dn) throws NamingException, IOException
  {
    // Uses the three-argument search, whose scope is decided by the inherited helper rather than
    // set here as in the default lookup.
    Hashtable<String, Attributes> entrys = getLdapEntries(dctx, user_dn, "(objectClass=tianiUserDataRoot)");

    if (entrys.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createTianiDataRoot(dctx, user_dn, "tianiUserDataRoot");
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entrys.keys().nextElement();
    }
  }

  protected String getTianiDefaultConfigurationRootDN(LdapContext dctx) throws NamingException, IOException
  {
    // Resolving the data root first makes sure the parent exists before the configuration root is
    // searched for or added; on an empty directory both entries are created in this one call.
    String tiani_root = getTianiDefaultDataRootDN(dctx);

    Hashtable<String, Attributes> entry = getLdapEntries(dctx, tiani_root, "(objectClass=tianiConfigurationRoot)");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createTianiConfigurationRoot(dctx, tiani_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  protected String getTianiSiteConfigurationRootDN(LdapContext dctx, String organisation_dn) throws NamingException,
      IOException
  {
    // Same steps as getTianiDefaultDataRootDN, but rooted at the given organisation DN instead of
    // getOrganizationRoot().
    Hashtable<String, Attributes> entry = getLdapEntries(dctx, organisation_dn, "(objectClass=tianiDefaultDataRoot)", SearchControls.ONELEVEL_SCOPE, null);
    // Holds either the found or the newly added data root, so the configuration lookup below runs
    // against it in both cases.
    String tiani_data_root = null;

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      tiani_data_root = createTianiDataRoot(dctx, organisation_dn, "tianiDefaultDataRoot");
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      tiani_data_root = entry.keys().nextElement();
    }

    // Wurzelknoten für die Konfiguration ermitteln bzw. anlegen

    entry = getLdapEntries(dctx, tiani_data_root, "(objectClass=tianiConfigurationRoot)");

    // The result is the configuration root under the organisation's own data root, not the one
    // under getOrganizationRoot().
    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createTianiConfigurationRoot(dctx, tiani_data_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  protected String getTianiUserConfigurationRootDN(LdapContext dctx, String user_dn) throws NamingException, IOException
  {
    // May itself create the user's data root, so a user with nothing below gets cn=Tiani-Data and
    // then cn=Configuration added in turn.
    String user_root = getTianiUserDataRootDN(dctx, user_dn);

    Hashtable<String, Attributes> entry = getLdapEntries(dctx, user_root, "(objectClass=tianiConfigurationRoot)");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      return createTianiConfigurationRoot(dctx, user_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      return entry.keys().nextElement();
    }
  }

  protected String getTianiUserSiteConfigurationRootDN(LdapContext dctx, String organisation_dn, String user_dn)
      throws NamingException, IOException
  {
    String user_root = getTianiUserDataRootDN(dctx, user_dn);

    // LDAP matches attribute names case-insensitively, so objectclass here finds the same entries
    // as the objectClass spelling elsewhere.
    Hashtable<String, Attributes> entry = getLdapEntries(dctx, user_root, "(objectclass=tianiConfigurationRoot)");
    String configuration_root = null;

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      configuration_root = createTianiConfigurationRoot(dctx, user_root);
    }
    else
    {
      // Wurzelknoten exisitiert bereits

      configuration_root = entry.keys().nextElement();
    }

    // Wurzelknoten für die Organisation wird ermittelt bzw. angelegt

    String o = organisation_dn.substring(0, organisation_dn.indexOf(","));

    // o is the organisation DN's first RDN, e.g. o=Sales from o=Sales,dc=local, giving the filter
    // (&(objectclass=organization)(o=Sales)); a DN without a comma makes indexOf return -1 and the
    // substring above throw StringIndexOutOfBoundsException.
    entry = getLdapEntries(dctx, configuration_root, "(&(objectclass=organization)(" + o + "))");

    if (entry.size() == 0)
    {
      // Wurzelknoten exisitiert noch nicht

      BasicAttribute objectclass = new BasicAttribute("objectclass");
      objectclass.add("organization");
      objectclass.add("top");

      BasicAttributes attrs = new BasicAttributes();
      attrs.put(objectclass);
      // substring(2) drops the leading o=, so o=Sales yields the value Sales, which matches the
      // RDN only when the first RDN uses the o attribute.
      attrs.put(new BasicAttribute("o", o.substring(2)));

      // The new entry's RDN is the same o=... string, so the DN returned below is what the filter
      // above finds on the next call.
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

  private String createTianiDataRoot(LdapContext dctx, String parent_dn, String object_class) throws NamingException,
      IOException
  {
    // The entry carries the caller's object class plus top, and a cn equal to the RDN value in the
    // DN added below, since the naming attribute must be present in the entry.
    BasicAttribute objectclass = new BasicAttribute("objectclass");
    objectclass.add(object_class);
    objectclass.add("top");

    BasicAttributes attrs = new BasicAttributes();
    attrs.put(objectclass);
    attrs.put(new BasicAttribute("cn", "Tiani-Data"));

    addLdapEntry(dctx, "cn=Tiani-Data," + parent_dn, attrs);

    return "cn=Tiani-Data," + parent_dn;
  }

  private String createTianiConfigurationRoot(LdapContext dctx, String parent_dn) throws NamingException, IOException
  {
    // Same shape as createTianiDataRoot with the class fixed to tianiConfigurationRoot; the get
    // methods find this entry by that class, not by its cn.
    BasicAttribute objectclass = new BasicAttribute("objectclass");
    objectclass.add("tianiConfigurationRoot");
    objectclass.add("top");

    BasicAttributes attrs = new BasicAttributes();
    attrs.put(objectclass);
    attrs.put(new BasicAttribute("cn", "Configuration"));

    addLdapEntry(dctx, "cn=Configuration," + parent_dn, attrs);

    return "cn=Configuration," + parent_dn;
  }

}
