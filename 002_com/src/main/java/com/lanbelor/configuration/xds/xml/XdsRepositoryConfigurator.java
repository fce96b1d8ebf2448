/*
 * Builds repository configuration objects and attaches the domain and registry configurations each
 * one refers to. configure loads the default domain and registry first, then loads or creates the
 * repository entry through the manager, using the directory names of that domain and registry as
 * defaults. configureInstance loads one repository by directory name and loads its references the
 * same way. getRepositoryConfigurations loads every repository the provider lists, and
 * getRepositoryForID searches that list by repository ID. The inner default configurator fills a
 * new entry with an ID, the two references and six service URLs built from host and ports.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.configurator.Configurator;
import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.configuration.provider.XdsRepositoryProvider;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XdsRepositoryConfigurator
  extends Configurator<XdsRepositoryConfiguration>
{
  private ConfigurationManager2 manager = null;

  private XdsDomainConfigurator domain_config = null;
  private XdsRegistryConfigurator registry_config = null;

  public static final String OBJECT = "XdsRepository";
  public static final String INSTANCE = "Spirit XDS Repository";

  /**
   * The manager and the two helper configurators are each created here without a connection.
   */
  public XdsRepositoryConfigurator()
  {
    this.manager = new ConfigurationManager2();
    this.domain_config = new XdsDomainConfigurator();
    this.registry_config = new XdsRegistryConfigurator();
  }

  /**
   * The one connection goes to the parent and to the manager and both helper configurators, so
   * every read in this object uses it.
   */
  public XdsRepositoryConfigurator(LdapConnection connection)
  {
    super(connection);
    this.manager = new ConfigurationManager2(connection);
    this.domain_config = new XdsDomainConfigurator(connection);
    this.registry_config = new XdsRegistryConfigurator(connection);
  }

  public XdsRepositoryConfiguration configure()
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    // The literal instance name has the same value as INSTANCE.
    return configure("Spirit XDS Repository");
  }

  public XdsRepositoryConfiguration configure(String repository_instance_name)
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    // Domain and registry are always loaded first, even when a default configurator is already
    // set, because their objects are reused below when the repository refers to them.
    XdsDomainConfiguration domain = this.domain_config.configure();
    String domain_dn = domain.getDN();

    XdsRegistryConfiguration registry = this.registry_config.configure();
    String registry_dn = registry.getDN();

    // The default configurator set on this object takes priority; only when none is set is a new
    // XdsDefaultRepository built from this instance name and the two DNs just read.
    ConfigurationData configuration_data = new ConfigurationData("XdsRepository", repository_instance_name, "1", getDefaultConfigurator() != null ? getDefaultConfigurator() : new XdsDefaultRepository(repository_instance_name, domain_dn, registry_dn));

    // The entry is read through getServerConfiguration, while the source configurator reads its
    // entries through getClientConfiguration.
    XdsRepositoryConfiguration repository = new XdsRepositoryConfiguration(this.manager.getServerConfiguration(configuration_data).getRenmeTraData());
    // reuse the already loaded domain/registry when referenced, otherwise load the referenced instance
    if (repository.getXdsDomainReference().length() != 0) {
      if (repository.getXdsDomainReference().equals(domain_dn))
        repository.setXdsDomainConfiguration(domain);
      else {
        repository.setXdsDomainConfiguration(this.domain_config.configureInstance(repository.getXdsDomainReference()));
      }
    }
    // An empty registry reference leaves the registry configuration unset; otherwise a DN equal to
    // the default registry's DN reuses that object instead of loading it again.
    if (repository.getXdsRegistryReference().length() != 0) {
      if (repository.getXdsRegistryReference().equals(registry_dn))
        repository.setXdsRegistryConfiguration(registry);
      else {
        repository.setXdsRegistryConfiguration(this.registry_config.configureInstance(repository.getXdsRegistryReference()));
      }
    }

    // Inheritance is set up only after both references are attached to the repository.
    setupInherit(repository);
    return repository;
  }

  public XdsRepositoryConfiguration[] configureInstances(String instance_name)
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    return null;
  }

  /**
   * Unlike configure, no already loaded object is reused here, so each non-empty reference is
   * loaded again with configureInstance.
   */
  public XdsRepositoryConfiguration configureInstance(String dn)
    throws NamingException, java.io.IOException, ConfigurationAvailabilityException, org.xml.sax.SAXException, ParserConfigurationException, ConfigurationException, ConcurrentModificationException
  {
    XdsRepositoryConfiguration repository = new XdsRepositoryConfiguration(this.manager.getConfiguration(dn, "XdsRepository").getRenmeTraData());
    if (repository.getXdsDomainReference().length() != 0) {
      repository.setXdsDomainConfiguration(this.domain_config.configureInstance(repository.getXdsDomainReference()));
    }
    if (repository.getXdsRegistryReference().length() != 0) {
      repository.setXdsRegistryConfiguration(this.registry_config.configureInstance(repository.getXdsRegistryReference()));
    }
    setupInherit(repository);
    return repository;
  }

  /**
   * Supplies default values for a newly created repository entry and reads the host and ports from
   * the enclosing configurator.
   */
  class XdsDefaultRepository
    implements DefaultConfigurator
  {
    private String instance_name = null;
    private String domain_dn = null;
    private String registry_dn = null;
    private String url = null;
    private String url_ssl = null;

    public XdsDefaultRepository(String instance_name, String domain_dn, String registry_dn)
    {
      this.instance_name = instance_name;
      this.domain_dn = domain_dn;
      this.registry_dn = registry_dn;

      this.url = (XdsRepositoryConfigurator.this.getHostName() + ":" + XdsRepositoryConfigurator.this.getJBossPort() + "/XDS/repository");
      this.url_ssl = (XdsRepositoryConfigurator.this.getHostName() + ":" + XdsRepositoryConfigurator.this.getJBossSSLPort() + "/XDS/repository");
    }

    public Configuration configure(Configuration default_object) throws ConfigurationException
    {
      // The ID comes from the default values document when that document names this instance,
      // otherwise from the built-in value.
      default_object.getConfigElementContainingKey(new String[] { "XDS Repository", "General", "XDS Repository ID" }, "XDS Repository ID").setValue(getXdsRepositoryID());
      default_object.getConfigElementContainingKey(new String[] { "XDS Repository", "General", "XDS Domain" }, "XDS Domain").setValue(this.domain_dn);
      default_object.getConfigElementContainingKey(new String[] { "XDS Repository", "General", "XDS Registry" }, "XDS Registry").setValue(this.registry_dn);

      // The XDS-A synchronous, XDS-B synchronous and XDS-B asynchronous sections all get the same
      // plain and secure URL pair.
      default_object.getConfigElementContainingKey(new String[] { "Network Connection", "XDS-A", "XDS synchrone" }, "HTTP").setValue("http://" + this.url);
      default_object.getConfigElementContainingKey(new String[] { "Network Connection", "XDS-A", "XDS synchrone" }, "HTTPS").setValue("https://" + this.url_ssl);

      default_object.getConfigElementContainingKey(new String[] { "Network Connection", "XDS-B", "XDS synchrone" }, "HTTP").setValue("http://" + this.url);
      default_object.getConfigElementContainingKey(new String[] { "Network Connection", "XDS-B", "XDS synchrone" }, "HTTPS").setValue("https://" + this.url_ssl);

      default_object.getConfigElementContainingKey(new String[] { "Network Connection", "XDS-B", "XDS asynchrone" }, "HTTP").setValue("http://" + this.url);
      default_object.getConfigElementContainingKey(new String[] { "Network Connection", "XDS-B", "XDS asynchrone" }, "HTTPS").setValue("https://" + this.url_ssl);

      return default_object;
    }

    // repository id of this instance from the default values, or the built-in id
    private String getXdsRepositoryID()
    {
      String repositoryID = "2.16.840.1.113662.2.1.53";
      Document default_values = XdsRepositoryConfigurator.this.getDefaultConfiguratorValues();

      if (default_values == null) {
        return repositoryID;
      }
      // A repositoryID element counts only when its parent's instance attribute equals this
      // instance name, and the first such element decides the result, even when its value is
      // empty.
      NodeList list = default_values.getElementsByTagName("repositoryID");
      for (int i = 0; i < list.getLength(); i++) {
        Element e = (Element)list.item(i).getParentNode();
        if (e.getAttribute("instance").equals(this.instance_name)) {
          String id = ((Element)list.item(i)).getAttribute("value");
          if ((id == null) || (id.length() == 0))
            return repositoryID;
          return id;
        }
      }

      return repositoryID;
    }
  }

  public XdsRepositoryConfiguration[] getRepositoryConfigurations()
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    // Column 1 of each row is passed to configureInstance as the DN, and the result keeps the
    // provider's row order.
    String[][] repositories_list = new XdsRepositoryProvider().getLabeledMultiValues();
    XdsRepositoryConfiguration[] repositories = new XdsRepositoryConfiguration[repositories_list.length];
    for (int i = 0; i < repositories.length; i++)
      repositories[i] = configureInstance(repositories_list[i][1]);
    return repositories;
  }

  public XdsRepositoryConfiguration getRepositoryForID(String repository_id)
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    // Every call reloads all repositories and their references before the ID search.
    XdsRepositoryConfiguration[] repositories = getRepositoryConfigurations();
    for (int i = 0; i < repositories.length; i++) {
      if (repositories[i].getXdsRepositoryID().equals(repository_id)) {
        return repositories[i];
      }
    }
    // Thrown when no loaded repository has a matching ID, including when the provider lists none.
    throw new ConfigurationException("No repsoitory found for id " + repository_id);
  }
}
