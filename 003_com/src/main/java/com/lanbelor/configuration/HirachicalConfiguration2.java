/*
 * Builds a layered configuration from a root XML configuration and optional site, user and
 * user-site parts, then routes later edits to the level they belong to. The constructor refreshes
 * each level against a configuration obtained through getObject, merges every part over the most
 * specific level already built, writes any refreshed level straight back, and leaves the last
 * level built in mergedConfiguration. setHierachicalData then takes an edited XML document, sends
 * each entry to the level named by its level attribute, and prunes created entries the document no
 * longer holds. Each change is first offered to the inherited configurations, and writeAll stores
 * those inherited configurations before this one's root and parts.
 */
package com.lanbelor.configuration;

import com.lanbelor.configuration.client.ConfigurationClient2;
import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.dataobjects.ConfigNode;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.update.ConfigurationMerge;
import com.lanbelor.configuration.update.ConfigurationUpdate;
import com.lanbelor.ldap.connection.config.LdapConfiguration;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.List;

import javax.naming.NamingException;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HirachicalConfiguration2 extends ConfigurationClient2 {


  private static final long serialVersionUID = -3978733244388603170L;

  /**
   * Points at the most specific level the constructor built: the user-site view if a user-site
   * part was given, else the user view, else the site view, else the root itself.
   */
  private ConfigurationData mergedConfiguration;
  /**
   * The root serves both as stored data and as the base of every merge; root-level changes are
   * written straight into its document.
   */
  private ConfigurationData rootConfiguration;
  private ConfigurationData siteConfiguration;
  private ConfigurationData userConfiguration;
  private ConfigurationData userSiteConfiguration;
  /**
   * The parts as handed to the constructor, which writeAll stores; siteConfiguration,
   * userConfiguration and userSiteConfiguration hold the merged views, and edits on a level are
   * written into both documents so they stay in step.
   */
  private ConfigurationData sitePart;
  private ConfigurationData userPart;
  private ConfigurationData userSitePart;
  
  /**
   * Configurations consulted before this one for every change and written before it by writeAll;
   * null means none, and the first one in list order that holds or accepts an entry takes it.
   */
  private List<HirachicalConfiguration2> inherited_hirarchical_config = null;
  
  /**
   * Only stored and returned here; no method in this class reads it.
   */
  private LdapConfiguration ldap_configuration = null;


  public HirachicalConfiguration2( String updateWith, ConfigurationData rootConfiguration,
                                   ConfigurationData sitePart, ConfigurationData userPart,
                                   ConfigurationData userSitePart, boolean ignoreInherit,
                                   String inheritPrefix )
    throws ConfigurationException, ParserConfigurationException, FactoryConfigurationError
  {
    this.rootConfiguration = rootConfiguration;
    this.sitePart = sitePart;
    this.userPart = userPart;
    this.userSitePart = userSitePart;

    // check if reload is used !!!
    String reload = rootConfiguration.getSpiritReloadImplementation();

    // The reload implementation is read from the root before the update below can replace the root
    // data, and is put back on, or cleared from, the final merged level at the end.
    ConfigurationMerge merger = new ConfigurationMerge();
    ConfigurationUpdate updater  = new ConfigurationUpdate();
    // get configuration made for this org. from jar
    Configuration jar_config = getObject( updateWith, ignoreInherit, inheritPrefix, rootConfiguration.getSpiritReloadImplementation() );

    // update Config.
    Configuration updated = updater.update( rootConfiguration.getRenmeTraData(), jar_config );
    // The refreshed result replaces the root data, so every level below merges over the refreshed
    // root rather than the data passed in.
    rootConfiguration.setRenmeTraData( updated );
    // configuration is updated -> write changes to ldap
    if ( updated.isUpdated() ) {
      // writeUpdate prints and drops every failure it catches, so a failed write does not stop
      // construction.
      writeUpdate( rootConfiguration, "root_configuration", inheritPrefix );
    }
    
    // Starts as the root; each later block that runs overwrites it, so it ends on the last level
    // built.
    this.mergedConfiguration = rootConfiguration;

    if ( sitePart != null ) {
      // The site view takes object name, instance name and instance ID from the root, while its DN
      // and type come from the site part; the DN is set on the data only after setRenmeTraData,
      // since replacing the data afterwards would drop it.
      siteConfiguration = new ConfigurationData( rootConfiguration.getRenmeTraData().getObjectName(),
                                                 rootConfiguration.getRenmeTraData().getInstanceName(),
                                                 inheritPrefix,
                                                 rootConfiguration.getRenmeTraData().getInstanceID() );
      siteConfiguration.setRenmeTraData(
                          merger.merge( rootConfiguration.getRenmeTraData(),
                                        sitePart.getRenmeTraData() ) );
      // The merged site data is refreshed against the same jar_config as the root, and the site
      // view is written back only if that refresh changed it.
      updated = updater.update( siteConfiguration.getRenmeTraData(), jar_config );
      siteConfiguration.setRenmeTraData( updated );
      siteConfiguration.getRenmeTraData().setDN( sitePart.getDN() );
      siteConfiguration.setDN( sitePart.getDN() );
      siteConfiguration.setConfigurationType( sitePart.getConfigurationType() );
      this.mergedConfiguration = siteConfiguration;
      // configuration is updated -> write changes to ldap
      if ( updated.isUpdated() ) {
        writeUpdate( siteConfiguration, "site_configuration", inheritPrefix );
      }
     
    }
    
    if ( userPart != null ) {
      // The user view merges over the site view when one was built, else straight over the root;
      // with only root and user parts, the user part is merged over the root data.
      userConfiguration = new ConfigurationData( rootConfiguration.getRenmeTraData().getObjectName(),
                                                 rootConfiguration.getRenmeTraData().getInstanceName(),
                                                 inheritPrefix,
                                                 rootConfiguration.getRenmeTraData().getInstanceID()  );
      if ( siteConfiguration != null ) {
        userConfiguration.setRenmeTraData(
                              merger.merge( siteConfiguration.getRenmeTraData(),
                                            userPart.getRenmeTraData() ) );
      }
      else {
        userConfiguration.setRenmeTraData(
                              merger.merge( rootConfiguration.getRenmeTraData(),
                                            userPart.getRenmeTraData() ) );
      }
      updated = updater.update( userConfiguration.getRenmeTraData(), jar_config );
      userConfiguration.setRenmeTraData( updated );
      userConfiguration.getRenmeTraData().setDN( userPart.getDN() );
      userConfiguration.setDN( userPart.getDN() );
      userConfiguration.setConfigurationType( userPart.getConfigurationType() );
      this.mergedConfiguration = userConfiguration;
      // configuration is updated -> write changes to ldap
      if ( updated.isUpdated() ) {
        writeUpdate( userConfiguration, "user_configuration", inheritPrefix );
      }
    }

    if ( userSitePart != null ) {
      // Picks the nearest level that exists: user, then site, then root. With a site part and a
      // user-site part but no user part, it merges over the site view.
      userSiteConfiguration = new ConfigurationData( rootConfiguration.getRenmeTraData().getObjectName(),
                                                     rootConfiguration.getRenmeTraData().getInstanceName(),
                                                     inheritPrefix,
                                                     rootConfiguration.getRenmeTraData().getInstanceID()  );
      if ( userConfiguration != null ) {
        userSiteConfiguration.setRenmeTraData(
                              merger.merge( userConfiguration.getRenmeTraData(),
                                            userSitePart.getRenmeTraData() ) );
      }
      else if ( siteConfiguration != null ) {
        userSiteConfiguration.setRenmeTraData(
                              merger.merge( siteConfiguration.getRenmeTraData(),
                                            userSitePart.getRenmeTraData() ) );
      }
      else {
        userSiteConfiguration.setRenmeTraData(
                              merger.merge( rootConfiguration.getRenmeTraData(),
                                            userSitePart.getRenmeTraData() ) );
      }
      updated = updater.update( userSiteConfiguration.getRenmeTraData(), jar_config );
      userSiteConfiguration.setRenmeTraData( updated );
      userSiteConfiguration.getRenmeTraData().setDN( userSitePart.getDN() );
      userSiteConfiguration.setDN( userSitePart.getDN() );
      userSiteConfiguration.setConfigurationType( userSitePart.getConfigurationType() );
      this.mergedConfiguration = userSiteConfiguration;
      // configuration is updated -> write changes to ldap
      if ( updated.isUpdated() ) {
        writeUpdate( userSiteConfiguration, "user_site_configuration", inheritPrefix );
      }
    }
    
    // A null or empty reload value clears the setting on the final merged level instead of copying
    // it there.
    if ( reload != null && reload.length() != 0 ) {
      // reset reload configuration...
      mergedConfiguration.setSpiritReloadImplementation( reload );
    }
    else {
      mergedConfiguration.clearSpiritReloadImplementation();
    }
  }


  /**
   * Keeps the list itself, so later changes to that list are seen by every delegation, pruning and
   * write.
   */
  public void setInheritedHirachicalConfiguration( List<HirachicalConfiguration2> inherited_hirarchical_config )
    throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException
  {
    this.inherited_hirarchical_config = inherited_hirarchical_config;
  }
 

  /**
   * Searches only the root document, matching on both the uid and name attributes of entry
   * elements, and scans the whole list without stopping at the first hit. Each entry element is
   * expected to carry both attributes.
   */
  public boolean containsConfigurationEntry( ConfigEntry entry ) {
    Document root = getRootConfiguration().getRenmeTraData().getDocument();
    NodeList list = root.getDocumentElement().getElementsByTagName( "entry" );
    boolean entryIsInConfiguration = false;
    int length = list.getLength();
    for ( int i = 0; i < length; i++ ) {
      Node node = list.item( i );
      if ( node.getAttributes().getNamedItem( "uid" ).getNodeValue()
                  .equals( entry.getUID() ) &&
           node.getAttributes().getNamedItem( "name" ).getNodeValue()
                  .equals( entry.getName() ) ) {
        entryIsInConfiguration = true;
      }
    }
    return entryIsInConfiguration;
  }


  /**
   * Used only by the constructor to store a refreshed level at once through the three-argument
   * writeConfiguration; every checked failure is printed and swallowed rather than thrown.
   */
  private void writeUpdate( ConfigurationData configuration, String type,
                            String inheritPrefix )
  {
    System.out.println( "Write updated " + type + " to ldap" );
    try {
      writeConfiguration( configuration, inheritPrefix, false );
    }
    catch ( NamingException e ) {
      e.printStackTrace();
    }
    catch ( IOException e ) {
      e.printStackTrace();
    }
    catch ( ConcurrentModificationException e ) {
      e.printStackTrace();
    }
    catch ( ConfigurationException e ) {
      e.printStackTrace();
    }
    catch ( SAXException e ) {
      e.printStackTrace();
    }
    catch ( ParserConfigurationException e ) {
      e.printStackTrace();
    }
    catch ( ConfigurationAvailabilityException e ) {
      e.printStackTrace();
    }
  }


  public void setLdapConfiguration( LdapConfiguration ldap_configuration ) {
    this.ldap_configuration = ldap_configuration;
  }


  public LdapConfiguration getLdapConfiguration() {
    return ldap_configuration;
  }


  public ConfigurationData getMergedConfiguration() {
    return mergedConfiguration;
  }


  /**
   * Replaces the XML of the root data only; the merged views built from it in the constructor are
   * not rebuilt.
   */
  public void setRootConfiguration( Document xml ) {
    rootConfiguration.getRenmeTraData().setConfigurationXml( xml );
  }


  public ConfigurationData getRootConfiguration() {
    return rootConfiguration;
  }


  public ConfigurationData getSiteConfiguration() {
    return siteConfiguration;
  }


  public ConfigurationData getSitePart() {
    return sitePart;
  }


  public ConfigurationData getUserConfiguration() {
    return userConfiguration;
  }


  public ConfigurationData getUserPart() {
    return userPart;
  }


  public ConfigurationData getUserSiteConfiguration() {
    return userSiteConfiguration;
  }


  public ConfigurationData getUserSitePart() {
    return userSitePart;
  }
 

  /**
   * Hands the entry to the first inherited configuration whose root already holds it, or, for a
   * created entry, to the first one whose root accepts it under a matching parent node; only when
   * none does is this root changed.
   */
  private void setChangesToRootConfiguration( ConfigEntry entry )
                                throws ConfigurationException
  {
    if ( inherited_hirarchical_config != null  ) {
      for ( int i = 0; i < inherited_hirarchical_config.size(); i++ ) {
        if ( inherited_hirarchical_config.get( i ).containsConfigurationEntry( entry ) ) {
          inherited_hirarchical_config.get( i ).setChangesToRootConfiguration( entry );
          return;
        }
        else if ( entry.isCreated() && inherited_hirarchical_config.get( i )
                                                                 .setPossibleCreatedEntryToRoot( entry ) ) {
          return;
        }
      }
    }
    
    if ( rootConfiguration == null ) {
      throw new ConfigurationException( "Access to non existing root configuration" );
    }
    
    // Add ConfigEntry to root_config.
    setRootConfigEntry( rootConfiguration.getRenmeTraData().getDocument(), entry );
    // Remove ConfigEntry from all other configurations
    removeConfigEntryFromSite( entry );
    // Together with the site removal above, this takes the entry out of the lower parts and views
    // so they no longer hold their own copy; each call removes only the first match in each
    // document.
    removeConfigEntryFromUser( entry );
    removeConfigEntryFromUserSite( entry );
  }


  /**
   * Package-private, unlike the other level setters. Delegation works as for the root; then three
   * cases follow: no site part, a site part of the root organisation, and a separate site part.
   */
  void setChangesToSiteConfiguration( ConfigEntry entry )
                                throws ConfigurationException
  {
    if ( inherited_hirarchical_config != null ) {
      for ( int i = 0; i < inherited_hirarchical_config.size(); i++ ) {
        if ( inherited_hirarchical_config.get( i ).containsConfigurationEntry( entry ) ) {
          inherited_hirarchical_config.get( i ).setChangesToSiteConfiguration( entry );
          return;
        }
        else if ( entry.isCreated() && inherited_hirarchical_config.get( i )
                                                                 .setPossibleCreatedEntryToSite( entry ) ) {
          return;
        }
      }
    }
    
    if ( sitePart == null ) {
      // If no siteconfig exists remove entry from userconfig or
      // usersiteconfig, otherwise add it to rootconfig.
      boolean is_moved_up = false;
      // The || short-circuits: once the user part loses the entry, the user-site part is left
      // untouched. Only when neither lower part held it does the entry go to the root.
      is_moved_up = is_moved_up
                      || removeConfigEntryFromUser( entry );
      is_moved_up = is_moved_up
                      || removeConfigEntryFromUserSite( entry );
      if ( !is_moved_up ) {
        setChangesToRootConfiguration( entry );
      }
      return;
    }
    
    // A site part of the root organisation is treated like the root: the entry is taken out of
    // site, user and user-site in that order, stopping at the first part that held it, and
    // otherwise set at the root.
    if ( sitePart != null
          && sitePart.getRenmeTraData()
                     .getOrganisationDN().equals( getRootDN() ) ) {
      // If siteconfig == rootconfig
      // remove entry from the other configurations, or add it
      // to rootconfig if it was not found there.
      boolean is_moved_up = false;
      is_moved_up = is_moved_up
                      || removeConfigEntryFromSite( entry );
      is_moved_up = is_moved_up
                      || removeConfigEntryFromUser( entry );
      is_moved_up = is_moved_up
                      || removeConfigEntryFromUserSite( entry );
      if ( !is_moved_up ) {
        setChangesToRootConfiguration( entry );
      }
      return;
    }
    
    // if entry is created but not found in rootConfiguration
    // from inherited configs, put entry to higher level if possible
    setPossibleCreatedEntryToRoot(entry);
    
    // If rootconf != siteconf, remove ConfigEntry from userconf or
    // usersiteconf, otherwise add it to siteconf.
    boolean is_moved_up = false;
    // The call above adds the entry to the root under its matching parent node whenever the root
    // lacks it, whether or not it was created, and its result is ignored. As in the first case,
    // removal from the user part skips the user-site part.
    is_moved_up = is_moved_up || removeConfigEntryFromUser( entry );
    is_moved_up = is_moved_up
                      || removeConfigEntryFromUserSite( entry );
    if ( !is_moved_up ) {
      // Only when no lower part held the entry is it written into both the stored site part and
      // the merged site view, replacing a match or appending at the top of each document.
      setConfigEntry( sitePart.getRenmeTraData().getDocument(),
                      entry );
      setConfigEntry( siteConfiguration.getRenmeTraData().getDocument(),
                      entry );
    }
  }


  /**
   * After inherited delegation, writes the entry into both the user part and the merged user view,
   * then takes it out of the user-site part and view; unlike the site case, nothing moves to the
   * root.
   */
  private void setChangesToUserConfiguration( ConfigEntry entry )
                                 throws ConfigurationException
  {
    if ( inherited_hirarchical_config != null ) {
      for ( int i = 0; i < inherited_hirarchical_config.size(); i++ ) {
        if ( inherited_hirarchical_config.get( i ).containsConfigurationEntry( entry ) ) {
          inherited_hirarchical_config.get( i ).setChangesToUserConfiguration( entry );
          return;
        }
        else if ( entry.isCreated() && inherited_hirarchical_config.get( i )
                                                                  .setPossibleCreatedEntryToUser( entry ) ) {
          return;
        }
      }
    }

    // Without a user part there is no level to write, so the change is refused rather than placed
    // elsewhere.
    if ( userPart == null ) {
      throw new ConfigurationException( "Access to non existing user configuration" );
    }
    
    // Add ConfigEntry to userconfig
    setConfigEntry( userPart.getRenmeTraData().getDocument(),
                    entry );
    setConfigEntry( userConfiguration.getRenmeTraData().getDocument(),
                    entry );
    // Remove ConfigEntry from usersiteconfig
    removeConfigEntryFromUserSite( entry );
  }


  /**
   * Writes into the user-site part and view, then, as in the separate-site case, adds the entry to
   * the root under its parent node if the root lacks it.
   */
  private void setChangesToUserSiteConfiguration( ConfigEntry entry )
                                    throws ConfigurationException
  {
    if ( inherited_hirarchical_config != null ) {
      for ( int i = 0; i < inherited_hirarchical_config.size(); i++ ) {
        if ( inherited_hirarchical_config.get( i ).containsConfigurationEntry( entry ) ) {
          inherited_hirarchical_config.get( i ).setChangesToUserSiteConfiguration( entry );
          return;
        }
        else if ( entry.isCreated() && inherited_hirarchical_config.get( i )
                                                                   .setPossibleCreatedEntryToUserSite( entry ) ) {
          return;
        }
      }
    }
    
    if ( userSitePart == null ) {
      throw new ConfigurationException( "Access to non existing user site configuration" );
    }
    // Update ConfigEntry in usersiteconf.
    setConfigEntry( userSitePart.getRenmeTraData().getDocument(),
                    entry );
    setConfigEntry( userSiteConfiguration.getRenmeTraData().getDocument(),
                    entry );
    // if entry is created but not found in rootConfiguration
    // from inherited configs, put entry to higher level if possible
    setPossibleCreatedEntryToRoot(entry);
  }


  /**
   * Used on this configuration and, through inherited_hirarchical_config, on inherited ones; true
   * only when the root lacked the entry and a matching parent node took it.
   */
  private boolean setPossibleCreatedEntryToRoot( ConfigEntry entry ) {
    Document root = getRootConfiguration()
                      .getRenmeTraData().getDocument();
    return setPossibleCreatedEntry( root, entry );
  }

  /**
   * Called on inherited configurations for site-level created entries. Once the root accepts the
   * entry, a copy is appended at the top of the site part document, not under a parent node; the
   * merged site view is not changed.
   */
  private boolean setPossibleCreatedEntryToSite( ConfigEntry entry ) {
    Document root = getRootConfiguration()
                      .getRenmeTraData().getDocument();
    if ( getSitePart() == null ) {
      // no site part: the created entry goes to the root, as in setChangesToSiteConfiguration
      return setPossibleCreatedEntry( root, entry );
    }
    Document site_part = getSitePart()
                      .getRenmeTraData().getDocument();
    if ( setPossibleCreatedEntry( root, entry ) ) {
      site_part.getDocumentElement()
               .appendChild( site_part.importNode( entry.getNode(), true ) );
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Works like the site variant for the user part, but with no fallback when the part is absent:
   * getUserPart() must be non-null here.
   */
  private boolean setPossibleCreatedEntryToUser( ConfigEntry entry ) {
    Document root = getRootConfiguration()
                      .getRenmeTraData().getDocument();
    Document user_part = getUserPart()
                      .getRenmeTraData().getDocument();
    if ( setPossibleCreatedEntry( root, entry ) ) {
      user_part.getDocumentElement()
               .appendChild( user_part.importNode( entry.getNode(), true ) );
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Same as the user variant, applied to the user-site part, which must likewise be non-null.
   */
  private boolean setPossibleCreatedEntryToUserSite( ConfigEntry entry ) {
    Document root = getRootConfiguration()
                      .getRenmeTraData().getDocument();
    Document user_site_part = getUserSitePart()
                      .getRenmeTraData().getDocument();
    if ( setPossibleCreatedEntry( root, entry ) ) {
      user_site_part.getDocumentElement()
                    .appendChild( user_site_part.importNode( entry.getNode(), true ) );
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Add the entry to the document (e.g. update xml) of a higher
   * configuration level if the entry not exist there.
   * Returns true if added and false if not.
   */
  private boolean setPossibleCreatedEntry( Document document, ConfigEntry entry ) {
    NodeList entries = document.getDocumentElement().getElementsByTagName( "entry" );
    // Scans the whole list; any entry with the same uid and name makes the result false without
    // touching the document. An absent entry can still yield false when addToParent finds no
    // parent node.
    boolean entryIsNotInRoot = true;
    int length = entries.getLength();
    for ( int i = 0; i < length; i++ ) {
      Node node = entries.item( i );
      if ( node.getAttributes().getNamedItem( "uid" ).getNodeValue().equals( entry.getUID() ) &&
           node.getAttributes().getNamedItem( "name" ).getNodeValue().equals( entry.getName() )) {
        entryIsNotInRoot = false;
      }
    }
    
    if ( entryIsNotInRoot ) {
      return addToParent(document, entry);
    } else {
      return false;
    }
  }


  /**
   * Replaces the first entry with the same uid and name in place, under whatever parent it has,
   * and then returns false; only when no match exists does the result come from addToParent.
   * Callers ignore the value.
   */
  private boolean setRootConfigEntry( Document document, ConfigEntry entry ) {

    NodeList list = document.getDocumentElement().getElementsByTagName( "entry" );
    
    // import entry-node into document
    Node import_node = document.importNode( entry.getNode(), true );
    // entry to replace in document by import_node
    Node to_replace = null;
    // search for entry inside the document to replace
    int length = list.getLength();
    // The copy is imported before the search because replaceChild needs a node owned by this
    // document; when the entry is absent the copy goes unused and addToParent imports its own.
    for( int i = 0; i < length; i++ ) {
      Node node = list.item( i );
      if( node.getAttributes().getNamedItem( "uid" ).getNodeValue().equals( entry.getUID() ) &&
          node.getAttributes().getNamedItem( "name" ).getNodeValue().equals( entry.getName() ) ) {
        to_replace = node;
      }
      // Stops at the first match, so any later duplicate keeps its old content.
      if ( to_replace != null ) break;
    }
    
    if ( to_replace != null ) {
      // entry exists -> replace it
      to_replace.getParentNode().replaceChild( import_node, to_replace );
    }
    else {
      return addToParent( document, entry );
    }
    return false;
  }

  /**
   * Identifies the parent by the uid and name of the entry's parent node in its source document,
   * read through ConfigNode, and appends an imported copy to the first configurationNode that
   * matches. With no match the document is left as is and false comes back, as when the parent
   * node is missing from the target root.
   */
  private boolean addToParent( Document document, ConfigEntry entry ) {
    // add to the matching parent configurationNode, if it is available
    NodeList list = document.getDocumentElement().getElementsByTagName( "configurationNode" );
    // The entry node must still have a parent in the document it came from; that parent tells
    // where the copy belongs.
    ConfigNode parent = new ConfigNode( entry.getNode().getParentNode() );
    int length = list.getLength();
    for( int i = 0; i < length; i++ ) {
      Node node = list.item( i );
      if( node.getAttributes().getNamedItem( "uid" ).getNodeValue().equals( parent.getUID() ) &&
          node.getAttributes().getNamedItem( "name" ).getNodeValue().equals( parent.getName() ) ) {
        node.appendChild( document.importNode( entry.getNode(), true ) );
        return true;
      }
    }

    return false;
  }


  /**
   * Same search and in-place replace as setRootConfigEntry, but a missing entry is appended
   * directly under the document element instead of under its parent configurationNode, so it is
   * always placed.
   */
  private void setConfigEntry( Document document, ConfigEntry entry ) {
    NodeList list = document.getDocumentElement().getElementsByTagName( "entry" );
    
    // import entry-node into document
    Node import_node = document.importNode( entry.getNode(), true );
    // entry to replace in document by import_node
    Node to_replace = null;
    // search for entry inside the document to replace
    int length = list.getLength();
    for( int i = 0; i < length; i++ ) {
      Node node = list.item( i );
      if( node.getAttributes().getNamedItem( "uid" ).getNodeValue().equals( entry.getUID() ) &&
          node.getAttributes().getNamedItem( "name" ).getNodeValue().equals( entry.getName() ) ) {
        to_replace = node;
      }
      if ( to_replace != null ) break;
    }
    
    if ( to_replace != null ) {
      // entry exists -> replace it
      to_replace.getParentNode().replaceChild( import_node, to_replace );
    }
    else {
      // insert a new entry...
      document.getDocumentElement().appendChild( import_node );
    }
  }


  /**
   * The result reports only the stored site part; the merged site view is cleaned too, but its
   * outcome is ignored, so callers judge is_moved_up from the stored parts alone.
   */
  private boolean removeConfigEntryFromSite( ConfigEntry entry ) {
    boolean rc = false;
    if ( sitePart != null ) {
      rc = rc || removeConfigEntry(
                    sitePart.getRenmeTraData().getDocument(),
                    entry );
    }
    if ( siteConfiguration != null ) {
      removeConfigEntry(
                    siteConfiguration.getRenmeTraData().getDocument(),
                    entry );
    }
    return rc;
  }


  /**
   * Same rule as for the site: the result tracks the stored user part only.
   */
  private boolean removeConfigEntryFromUser( ConfigEntry entry ) {
    boolean rc = false;
    if ( userPart != null ) {
      rc = rc || removeConfigEntry(
                    userPart.getRenmeTraData().getDocument(),
                    entry );
    }
    if ( userConfiguration != null ) {
      removeConfigEntry(
                    userConfiguration.getRenmeTraData().getDocument(),
                    entry );
    }
    return rc;
  }


  /**
   * Same rule again: the result tracks the stored user-site part only.
   */
  private boolean removeConfigEntryFromUserSite( ConfigEntry entry ) {
    boolean rc = false;
    if ( userSitePart != null ) {
      rc = rc || removeConfigEntry(
                    userSitePart.getRenmeTraData().getDocument(),
                    entry );
    }
    if ( userSiteConfiguration != null ) {
      removeConfigEntry(
                    userSiteConfiguration.getRenmeTraData().getDocument(),
                    entry );
    }
    return rc;
  }
  

  /**
   * Removes just the first element with a matching uid and name and returns at once, so the live
   * NodeList is not read after it shrinks; false when nothing matches.
   */
  private boolean removeConfigEntry( Document document, ConfigEntry entry ) {
    NodeList list = document.getDocumentElement().getElementsByTagName( "entry" );
    int length = list.getLength();
    for ( int i = 0; i < length; i++ ) {
      Node node = list.item( i );
      if ( node.getAttributes().getNamedItem( "uid" ).getNodeValue().equals( entry.getUID() ) &&
           node.getAttributes().getNamedItem( "name" ).getNodeValue().equals( entry.getName() )) {
        node.getParentNode().removeChild( node );
        // delete first occurrence only!
        return true;
      }
    }
    return false;
  }


  /**
   * Writes depth first: every inherited configuration is stored, with the same connection and
   * prefix, before this one.
   */
  public void writeAll( LdapConnection connection, String inheritPrefix )
    throws NamingException, IOException,
           ConcurrentModificationException, ConfigurationException,
           SAXException, ParserConfigurationException,
           ConfigurationAvailabilityException
  {
    // first write all inherited configurations...
    if ( inherited_hirarchical_config != null ) {
      for ( int i = 0; i < inherited_hirarchical_config.size(); i++ ) {
        inherited_hirarchical_config.get( i ).writeAll( connection, inheritPrefix );
      }      
    }

    // change ldap connection if available....
    if( connection != null ) {
      // A null connection keeps whatever connection is already in use.
      changeLdapConnection( connection );
    }

    // write root-configuration to ldap
    writeConfiguration( rootConfiguration, inheritPrefix );
    // the site part is only written if its organisation differs
    // from the root organisation
    if ( sitePart != null &&
         !sitePart.getRenmeTraData().getOrganisationDN().equals( getRootDN() ) ) {
      // use instance name generated in site configuration.
      sitePart.getRenmeTraData()
              .setInstanceName( siteConfiguration.getRenmeTraData()
                                                 .getInstanceName() );
      // The root is written unconditionally above, while the merged views are not written here.
      // Before each part is stored it takes the instance name of its merged view, which the
      // constructor took from the root.
      writeConfiguration( sitePart, inheritPrefix );
    }
    // userPart and userConfiguration are set or null together, since the constructor builds the
    // view exactly when the part is given; the same holds for the site and user-site pairs.
    if ( userPart != null ) {
      // use instance name generated in user configuration.
      userPart.getRenmeTraData()
              .setInstanceName( userConfiguration.getRenmeTraData()
                                                 .getInstanceName() );
      writeConfiguration( userPart, inheritPrefix );
    }
    if ( userSitePart != null ) {
      // use instance name generated in user site configuration.
      userSitePart.getRenmeTraData()
                  .setInstanceName( userSiteConfiguration.getRenmeTraData()
                                                         .getInstanceName() );
      writeConfiguration( userSitePart, inheritPrefix );
    }
  }
  
  
  /**
   * Applies an edited document to hierachical_configuration, which may differ from this object,
   * and returns it; pruning of dropped created entries, however, runs on this object's inherited
   * configurations and then on this object.
   */
  public HirachicalConfiguration2 setHierachicalData( HirachicalConfiguration2 hierachical_configuration, Document xml )
    throws ConfigurationException
  {
    NodeList list = xml.getDocumentElement().getElementsByTagName( "entry" );
    int length = list.getLength();
    for ( int i = 0; i < length; i++ ) {
      Node level = list.item( i ).getAttributes().getNamedItem( "level" );
      if ( level != null ) {
        String l = level.getNodeValue();
        ( ( Element )list.item( i ) ).removeAttribute( "level" );
        // The level attribute was just removed from the source element, so copies imported into
        // stored documents don't carry it. Any other value, like a missing level, goes to the
        // root. With level="user" and no user part, the exception leaves the remaining entries
        // unprocessed.
        if ( l.equals( "site" ) ) {
          hierachical_configuration.setChangesToSiteConfiguration( new ConfigEntry( list.item( i ) ) );
        }
        else if ( l.equals( "user" ) ) {
          hierachical_configuration.setChangesToUserConfiguration( new ConfigEntry( list.item( i ) ) );
        }
        else if ( l.equals( "user-site" ) ) {
          hierachical_configuration.setChangesToUserSiteConfiguration( new ConfigEntry( list.item( i ) ) );
        }
        else {
          hierachical_configuration.setChangesToRootConfiguration( new ConfigEntry( list.item( i ) ) );
        }
      }
      else {
        hierachical_configuration.setChangesToRootConfiguration( new ConfigEntry( list.item( i ) ) );
      }
    }
    
    // Inherited configurations are pruned first, each against its own merged view, before this one
    // is pruned.
    if ( inherited_hirarchical_config != null ) {
      for ( int i = 0; i < inherited_hirarchical_config.size(); i++ ) {
        inherited_hirarchical_config.get( i ).removePossibleRemovedEntry( xml );
      }
    }
    removePossibleRemovedEntry( xml );

    return hierachical_configuration;
  }
  
  
  /**
   * This method deletes all created entries which are not inside the given xml
   * from rootConfig, siteConfig, userConfig and userSiteConfig.
   * @param xml
   */
  private void removePossibleRemovedEntry( Document xml ) {
    // The merged view's NodeList is live: removing an entry from the document behind it shifts the
    // later items down.
    NodeList list = getMergedConfiguration().getRenmeTraData().getDocument().getElementsByTagName( "entry" );
    NodeList new_list = xml.getElementsByTagName( "entry" );
    int length = list.getLength();
    for( int i = 0; i < length; i++ ) {
      // length is fixed before the loop, so after removals the last indexes run past the end and
      // item returns null, which this check skips.
      if( list.item( i ) != null ) {
        Node isCreated = list.item( i ).getAttributes().getNamedItem( "isCreated" );
        // the deletion of the entry is only allowed when entry was created
        // the deletion can be done from all level (per update was done on merged configuration)
        if( isCreated != null &&
            isCreated.getNodeValue().equals( "true" ) ) {
          // Only entries marked isCreated="true" get here; such an entry is kept when any xml
          // entry has the same uid and name.
          boolean isRemoved = true;
          ConfigEntry entry = new ConfigEntry( list.item( i ) );
          int length2 = new_list.getLength();
          // check if xml contains this new entry
          for ( int x = 0; x < length2; x++ ) {
            if ( new_list.item( x ).getAttributes().getNamedItem( "uid" ).getNodeValue()
                     .equals( entry.getUID() ) &&
                 new_list.item( x ).getAttributes().getNamedItem( "name" ).getNodeValue()
                     .equals( entry.getName() ) ) {
              isRemoved = false;
            }
          }
          // remove entry if entry is created but not inside the xml
          if( isRemoved ) {
            removeConfigEntry( rootConfiguration.getRenmeTraData().getDocument(), entry );
            removeConfigEntryFromSite( entry );
            removeConfigEntryFromUser( entry );
            removeConfigEntryFromUserSite( entry );
            // The merged view's document is one of those cleaned above, so the current index now
            // holds the next entry and stepping back reads it. With A, B, C and A removed at index
            // 0, the loop returns to 0 and reads B.
            i--;
          }
        }
      }
    }
  }

}
