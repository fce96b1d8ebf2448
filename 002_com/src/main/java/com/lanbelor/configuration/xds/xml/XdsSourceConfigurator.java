/*
 * Builds source configuration objects and attaches the domain and repository configurations they
 * refer to. configure loads the default domain and repository first, then loads or creates the
 * source entry through the manager, using their directory names as defaults. configureInstance
 * loads one source by directory name and loads both of its references again. The inner default
 * configurator writes the source ID and the two references into a new entry. The repository
 * configurator it creates loads its own domain and registry as well, so each configure call here
 * reads a domain twice.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.configurator.Configurator;
import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XdsSourceConfigurator
  extends Configurator<XdsSourceConfiguration>
{
  private ConfigurationManager2 manager = null;

  private XdsDomainConfigurator domain_config = null;
  private XdsRepositoryConfigurator repository_config = null;

  public static final String OBJECT = "XdsSource";
  public static final String INSTANCE = "Spirit XDS Source";

  public XdsSourceConfigurator()
  {
    this.manager = new ConfigurationManager2();
    this.domain_config = new XdsDomainConfigurator();
    this.repository_config = new XdsRepositoryConfigurator();
  }

  /**
   * The connection is passed on to the parent, the manager and both helper configurators.
   */
  public XdsSourceConfigurator(LdapConnection connection)
  {
    super(connection);
    this.manager = new ConfigurationManager2(connection);
    this.domain_config = new XdsDomainConfigurator(connection);
    this.repository_config = new XdsRepositoryConfigurator(connection);
  }

  public XdsSourceConfiguration configure()
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    // The literal has the same value as INSTANCE.
    return configure("Spirit XDS Source");
  }

  public XdsSourceConfiguration configure(String source_instance_name)
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    // The repository configurator's configure also loads a domain and a registry, so all of them
    // are read before the source entry.
    XdsDomainConfiguration domain = this.domain_config.configure();
    String domain_dn = domain.getDN();

    XdsRepositoryConfiguration repository = this.repository_config.configure();
    String repository_dn = repository.getDN();

    // The default configurator already set on this object takes priority; otherwise the defaults
    // come from this instance name and the DNs just read.
    ConfigurationData configuration_data = new ConfigurationData("XdsSource", source_instance_name, "1", getDefaultConfigurator() != null ? getDefaultConfigurator() : new XdsDefaultSource(source_instance_name, domain_dn, repository_dn));

    // The entry is read through getClientConfiguration, while repositories are read through
    // getServerConfiguration.
    XdsSourceConfiguration source = new XdsSourceConfiguration(this.manager.getClientConfiguration(configuration_data).getRenmeTraData());
    // reuse the already loaded domain/repository when referenced, otherwise load the referenced instance
    if (source.getXdsDomainReference().length() != 0) {
      if (source.getXdsDomainReference().equals(domain_dn))
        source.setXdsDomainConfiguration(domain);
      else {
        source.setXdsDomainConfiguration(this.domain_config.configureInstance(source.getXdsDomainReference()));
      }
    }
    // A repository reference equal to the default repository's DN reuses that object, with the
    // domain and registry already attached to it; any other non-empty DN is loaded again.
    if (source.getXdsRepositoryReference().length() != 0) {
      if (source.getXdsRepositoryReference().equals(repository_dn))
        source.setXdsRepositoryConfiguration(repository);
      else {
        source.setXdsRepositoryConfiguration(this.repository_config.configureInstance(source.getXdsRepositoryReference()));
      }
    }

    setupInherit(source);
    return source;
  }

  public XdsSourceConfiguration[] configureInstances(String instance_name)
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    return null;
  }

  /**
   * Each non-empty reference is loaded with configureInstance, and nothing loaded earlier is
   * reused.
   */
  public XdsSourceConfiguration configureInstance(String dn)
    throws NamingException, ConfigurationException, java.io.IOException, org.xml.sax.SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
  {
    XdsSourceConfiguration source = new XdsSourceConfiguration(this.manager.getConfiguration(dn, "XdsSource").getRenmeTraData());
    if (source.getXdsDomainReference().length() != 0) {
      source.setXdsDomainConfiguration(this.domain_config.configureInstance(source.getXdsDomainReference()));
    }
    if (source.getXdsRepositoryReference().length() != 0) {
      source.setXdsRepositoryConfiguration(this.repository_config.configureInstance(source.getXdsRepositoryReference()));
    }
    setupInherit(source);
    return source;
  }

  /**
   * Gives a new source entry its ID and default references, and reads the default values document
   * from the enclosing configurator.
   */
  class XdsDefaultSource
    implements DefaultConfigurator
  {
    private String instance_name = null;
    private String domain_dn = null;
    private String repository_dn = null;

    public XdsDefaultSource(String instance_name, String domain_dn, String repository_dn)
    {
      this.instance_name = instance_name;
      this.domain_dn = domain_dn;
      this.repository_dn = repository_dn;
    }

    public Configuration configure(Configuration default_object) throws ConfigurationException
    {
      // The ID element is looked up under a three-level path ending in XDS Source ID, the same
      // last level the wrapper reads.
      default_object.getConfigElementContainingKey(new String[] { "XDS Source", "General", "XDS Source ID" }, "XDS Source ID").setValue(getXdsSourceID());
      default_object.getConfigElementContainingKey(new String[] { "XDS Source", "General", "XDS Domain" }, "XDS Domain").setValue(this.domain_dn);
      default_object.getConfigElementContainingKey(new String[] { "XDS Source", "General", "XDS Repository" }, "XDS Repository").setValue(this.repository_dn);
      return default_object;
    }

    // source id of this instance from the default values, or the built-in id
    private String getXdsSourceID()
    {
      String sourceID = "1.3.6.1.4.1.21367.2009.1.2.190";
      Document default_values = XdsSourceConfigurator.this.getDefaultConfiguratorValues();

      if (default_values == null) {
        return sourceID;
      }
      // Only a sourceID element whose parent's instance attribute equals this instance name
      // counts, and the first one found decides the result.
      NodeList list = default_values.getElementsByTagName("sourceID");
      for (int i = 0; i < list.getLength(); i++) {
        Element e = (Element)list.item(i).getParentNode();
        if (e.getAttribute("instance").equals(this.instance_name)) {
          String id = ((Element)list.item(i)).getAttribute("value");
          if ((id == null) || (id.length() == 0))
            return sourceID;
          return id;
        }
      }

      // Reached when no element names this instance, including when the document has no sourceID
      // elements.
      return sourceID;
    }
  }
}
