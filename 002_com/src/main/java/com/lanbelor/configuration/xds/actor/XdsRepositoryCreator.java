/*
 * Creates or reconciles the repository device entry in the LDAP directory and returns it. config
 * builds a manager, then takes one of three paths: it creates a new entry and stores it with
 * addDevice, it loads the stored default entry, or it merges a given entry into the stored one
 * through update. create first makes sure a domain and a registry exist by calling their own
 * creators. It can also adopt an older host-named entry by renaming it. The manager field is
 * shared state that config sets and create reads, so create only works after config has run.
 */
package com.lanbelor.configuration.xds.actor;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.manager.XdsRepositoryManager;
import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

public class XdsRepositoryCreator {

    /**
     * Optional connection; when null, the managers and most sibling creators are built with their
     * no-argument constructors.
     */
    private LdapConnection connection = null;

    /**
     * Replaced on every config call and read by create, so create relies on config having set it
     * first.
     */
    private XdsRepositoryManager manager = null;

    public static void main(String[] args) throws NamingException, IOException, ConcurrentModificationException {
        new XdsRepositoryCreator().config(null, null, null);
    }

    public static final String MODULE_NAME() {
        return "Spirit Repository";
    }

    /**
     * Falls back to localhost when the local host name can't be resolved; on a host named node1
     * the result ends in "on node1". create uses it to recognize an older entry.
     */
    public static final String HOST_MODULE_NAME() {
        String hostname = null;
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // ignore
        }
        if (hostname == null) {
            hostname = "localhost";
        }

        return "Spirit xds repository on " + hostname;
    }

    public XdsRepositoryCreator() {
    }

    public XdsRepositoryCreator(LdapConnection connection) {
        this.connection = connection;
    }

    /**
     * With a null repository, the fixed module name decides between creating and loading. With a
     * given repository, its own device name decides between creating and merging. The object
     * returned is whatever was created, loaded or merged.
     */
    public XdsRepository config(XdsRepository repository, XdsDomain domain,
            XdsRegistry registry) throws NamingException, IOException,
            ConcurrentModificationException {
        if (connection != null) {
            manager = new XdsRepositoryManager(connection);
        } else {
            manager = new XdsRepositoryManager();
        }

        // create entry if it is not existing
        if (repository == null) {
            if (!manager.isDeviceExisting(MODULE_NAME())) {
                repository = create(repository, domain, registry);
                manager.addDevice(repository, false);
            } else {
                repository = manager.getDeviceForName(MODULE_NAME());
            }
        } else {
            if (!manager.isDeviceExisting(repository.getXdsDeviceName())) {
                repository = create(repository, domain, registry);
                manager.addDevice(repository, false);
            } else {
                // merge the given entry with already in ldap stored
                repository = update(repository, manager);
            }
        }

        return repository;
    }

    /**
     * Merges by the attribute IDs of the given object: a stored value wins, otherwise the given
     * value is taken. For example, given A=1, B=2 and stored A=9, C=3, the merged set is A=9, B=2,
     * and C is not part of it. The merged set is written to the stored entry's DN and the entry is
     * read back, so the result reflects the directory rather than the argument.
     */
    private XdsRepository update(XdsRepository repository, XdsRepositoryManager manager) throws NamingException, IOException,
            ConcurrentModificationException {
        BasicAttributes merged_attributes = new BasicAttributes();

        // gather up LDAP information from the merge repository object
        XdsRepository ldap_repository = manager.getDeviceForName(repository
                .getXdsDeviceName());

        // first check all default attributes for existing values
        // (look up in LDAP).
        for (Enumeration<? extends Attribute> e = repository
                .getLdapAttributes().getAll(); e.hasMoreElements();) {
            Attribute default_attribute = e.nextElement();
            Attribute ldap_repository_attribute = ldap_repository
                    .getLdapAttributes().get(default_attribute.getID());
            if (ldap_repository_attribute == null) {
                // if there was no value, take up the default
                merged_attributes.put(default_attribute);
            } else {
                // if there was one, maintain it
                merged_attributes.put(ldap_repository_attribute);
            }
        }

        // create action handler
        LdapActionHandler action_handler = new LdapActionHandler(manager
                .getLdapConnection());

        // create context for modifying the device
        LdapContext dctx = manager.getLdapConnection().connect(null);
        // The context is closed even when the modify throws; a failing close is only printed, so
        // it does not replace the modify's exception.
        try {
            // modify attributes in ldap of found entry
            action_handler.modifyLdapEntry(dctx, ldap_repository.getDN(), merged_attributes, false);
        } finally {
            // close connection
            if (dctx != null) {
                try {
                    dctx.close();
                } catch (NamingException e) {
                    e.printStackTrace();
                }
            }
        }

        // read up again information about repository
        repository = manager.getDeviceForName(repository.getXdsDeviceName());

        return repository;
    }

    /**
     * The domain is resolved before the registry because the registry creator is handed that
     * domain. The object returned is not stored yet; config stores it.
     */
    private XdsRepository create(XdsRepository repository, XdsDomain domain,
            XdsRegistry registry) throws NamingException, IOException,
            ConcurrentModificationException {
        if (domain == null) {
            if (connection != null) {
                domain = new XdsDomainCreator(connection).config(null, null);
            } else {
                domain = new XdsDomainCreator().config(null, null);
            }
        }
        if (registry == null) {
            if (connection != null) {
                registry = new XdsRegistryCreator(connection).config(null, domain);
            } else {
                registry = new XdsRegistryCreator().config(null, domain);
            }
        }

        // With no given entry, an existing host-named entry is adopted instead of a default being
        // built. It is renamed to the module name, and its preferred registry and domain are
        // switched from their host-based names to the current ones. Those two creators are then
        // re-run with the resolved registry and domain.
        if (repository == null && manager.isDeviceExisting(HOST_MODULE_NAME())) {
            repository = manager.getDeviceForName(HOST_MODULE_NAME());

            // modify old host entry
            repository.setXdsDeviceName(MODULE_NAME());
            if (repository.getXdsPreferredRegistry().equals(XdsRegistryCreator.HOST_MODULE_NAME())) {
                repository.setXdsPreferredRegistry(XdsRegistryCreator.MODULE_NAME());
                new XdsRegistryCreator(connection).config(registry, domain);
            }
            if (repository.getXdsDomain().equals(XdsDomainCreator.HOST_DOMAIN())) {
                repository.setXdsDomain(domain.getXdsDomainName());
                new XdsDomainCreator(connection).config(domain, null);
            }
            // Clearing the DN and the directory-maintained fields leaves the adopted object with
            // none of the old entry's identity when config passes it to addDevice.
            repository.setDN(null);
            repository.setEntryCSN(null);
            repository.setModifiersName(null);
            repository.setModifyTimestamp(null);
            return repository;
        }

        if (repository == null) {
            // create defaults
            repository = createDefault();
        }

        repository.setXdsPreferredRegistry(registry.getXdsDeviceName());
        repository.setXdsDomainObject(domain);
        repository.setXdsDomain(domain.getXdsDomainName());

        return repository;
    }

    private XdsRepository createDefault() throws NamingException, IOException,
            ConcurrentModificationException {
        String hostname = null;
        hostname = InetAddress.getLocalHost().getHostName();
        if (hostname == null) {
            hostname = "localhost";
        }
        XdsRepository repository = new XdsRepository(MODULE_NAME());

        repository.setXdsRepositoryWsdlURL("");
        repository.setXdsRepositoryWsdlSecureURL("");
        repository.setXdsRepositoryURL("http://"+hostname+":8081/XDS3/repository");
        repository.setXdsRepositorySecureURL("https://"+hostname+":8443/XDS3/repository");

        return repository;
    }
}
