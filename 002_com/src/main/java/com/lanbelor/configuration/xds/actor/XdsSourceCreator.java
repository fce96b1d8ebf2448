/*
 * Creates or reconciles the source device entry in the LDAP directory and returns it. config
 * chooses one of three paths: it creates and stores a new entry, it loads the stored default one,
 * or it merges a given entry into the stored one through update. create fills a new entry with
 * three things: the name of every known repository as a preferred repository, a domain resolved
 * through the domain creator, and a fixed source id.
 */
package com.lanbelor.configuration.xds.actor;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.dataobjects.XdsSource;
import com.lanbelor.configuration.xds.manager.XdsRepositoryManager;
import com.lanbelor.configuration.xds.manager.XdsSourceManager;
import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

public class XdsSourceCreator {

    /**
     * When null, the source and repository managers and the domain creator are built with their
     * no-argument constructors.
     */
    private LdapConnection connection = null;

    public static final String MODULE_NAME = "Spirit xds source";

    public XdsSourceCreator() {
    }

    public XdsSourceCreator(LdapConnection connection) {
        this.connection = connection;
    }

    /**
     * The manager is local to each call and is passed into update; create builds its own
     * repository manager.
     */
    public XdsSource config(XdsSource source, XdsDomain domain) throws NamingException, IOException,
            ConcurrentModificationException {
        XdsSourceManager manager = null;
        if (connection != null) {
            manager = new XdsSourceManager(connection);
        } else {
            manager = new XdsSourceManager();
        }

        // create entry if it is not existing
        if (source == null) {
            if (!manager.isDeviceExisting(MODULE_NAME)) {
                source = create(source, domain);
                manager.addDevice(source, false);
            } else {
                source = manager.getDeviceForName(MODULE_NAME);
            }
        } else {
            if (!manager.isDeviceExisting(source.getXdsDeviceName())) {
                source = create(source, domain);
                manager.addDevice(source, false);
            } else {
                // merge the given entry with already in ldap stored
                source = update(source, manager);
            }
        }

        return source;
    }

    /**
     * Keeps the stored value for each attribute ID found on the given object and falls back to the
     * given value otherwise. IDs that exist only in the stored entry are left out of the merged
     * set. The merged set is written to the stored DN, and the entry is then re-read and returned.
     */
    private XdsSource update(XdsSource source, XdsSourceManager manager)
            throws NamingException, IOException,
            ConcurrentModificationException {
        BasicAttributes merged_attributes = new BasicAttributes();

        // gather up LDAP information from the merge source object
        XdsSource ldap_source = manager.getDeviceForName(source
                .getXdsDeviceName());

        // first check all default attributes for existing values
        // (look up in LDAP).
        for (Enumeration<? extends Attribute> e = source.getLdapAttributes()
                .getAll(); e.hasMoreElements();) {
            Attribute default_attribute = e.nextElement();
            Attribute ldap_source_attribute = ldap_source.getLdapAttributes()
                    .get(default_attribute.getID());
            if (ldap_source_attribute == null) {
                // if there was no value, take up the default
                merged_attributes.put(default_attribute);
            } else {
                // if there was one, maintain it
                merged_attributes.put(ldap_source_attribute);
            }
        }

        // create action handler
        LdapActionHandler action_handler = new LdapActionHandler(manager
                .getLdapConnection());

        // create context for modifying the device
        LdapContext dctx = manager.getLdapConnection().connect(null);
        // Closing in finally releases the context even when the modify throws; a close failure is
        // only printed.
        try {
            // modify attributes in ldap of found entry
            action_handler.modifyLdapEntry(dctx, ldap_source.getDN(), merged_attributes, false);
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

        // read up again information about source
        source = manager.getDeviceForName(source.getXdsDeviceName());

        return source;
    }

    /**
     * Repositories are added to a given source as well, not only to the default one. The source id
     * is set unconditionally, so any id already on a given source is replaced by the fixed one.
     */
    private XdsSource create(XdsSource source, XdsDomain domain)
            throws NamingException, IOException,
            ConcurrentModificationException {
        // create source if one wasn't defined
        if (source == null) {
            source = addRepositories(createDefault());
        } else {
            // add all known repositories
            source = addRepositories(source);
        }
        // get a valid domain
        if (domain == null) {
            if (connection != null) {
                domain = new XdsDomainCreator(connection).config(null, null);
            } else {
                domain = new XdsDomainCreator().config(null, null);
            }
        }

        source.setXdsDomainObject(domain);
        source.setXdsDomain(domain.getXdsDomainName());
        source.setXdsSourceId("1.3.6.1.4.1.21998.1.1"); // fixed source id

        return source;
    }

    /**
     * createDefault and createSource only construct an entry named by the argument; nothing is
     * stored here, since config does the storing.
     */
    private XdsSource createDefault() throws NamingException, IOException,
            ConcurrentModificationException {
        return createSource(MODULE_NAME);
    }

    private XdsSource createSource(String source_name) throws NamingException, IOException,
            ConcurrentModificationException {
        return new XdsSource(source_name);
    }

    /**
     * Appends the device name of each listed repository, in list order. Any exception while
     * listing or adding is printed and swallowed, so the source comes back with whatever names
     * were added before the failure, possibly none.
     */
    private XdsSource addRepositories(XdsSource source)
            throws NamingException, IOException,
            ConcurrentModificationException {
        XdsRepositoryManager rm = null;
        if (connection != null) {
            rm = new XdsRepositoryManager(connection);
        } else {
            rm = new XdsRepositoryManager();
        }
        // add repository entries
        try {
            XdsRepository[] repositories = rm.getDevicesList();
            for (int i=0; i < repositories.length; ++i) {
                source.addXdsPreferredRepository(repositories[i].getXdsDeviceName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }
}
