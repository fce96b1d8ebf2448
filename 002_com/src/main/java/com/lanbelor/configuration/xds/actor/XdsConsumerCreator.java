/*
 * Makes sure an XDS consumer device exists in the LDAP directory and returns its stored form. With
 * null input config uses the default name. An absent device gets a preferred registry and a
 * preferred initiating gateway, each resolved through its own creator with default arguments, and
 * is then added. An existing device is read back for null input, or merged with the supplied
 * attributes otherwise. The managers and nested creators all share the optional connection given
 * to the constructor.
 */
package com.lanbelor.configuration.xds.actor;

import com.lanbelor.configuration.xca.actor.XcaInitiatingGatewayCreator;
import com.lanbelor.configuration.xca.dataobjects.XcaInitiatingGateway;
import com.lanbelor.configuration.xds.dataobjects.XdsConsumer;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.manager.XdsConsumerManager;
import com.lanbelor.ldap.action.LdapActionHandler;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

public class XdsConsumerCreator {
    
    /**
     * When null, managers and nested creators are built with their no-argument constructors.
     */
    private LdapConnection  connection=null;
    
    public XdsConsumerCreator() {
    }
    
    public XdsConsumerCreator(LdapConnection connection) {
        this.connection=connection;
    }
    
    /* Default consumer name */
    public static final String MODULE_NAME="Spirit xds consumer";
    
    
    /** 
     * @param consumer default XdsConsumer
     * @return	Added XDS consumer
     */
    public XdsConsumer config(XdsConsumer consumer) throws NamingException, IOException, ConcurrentModificationException {
        
        XdsConsumerManager  manager=null;
        
        if (connection != null) {
            manager = new XdsConsumerManager(connection);
        } else {
            manager = new XdsConsumerManager();
        }
        
        // For null input, an existing default device is returned as stored, with no update. Only a
        // supplied consumer that already exists goes through update.
        if(consumer==null) {
            if(!manager.isDeviceExisting(MODULE_NAME)) {
                consumer=create(consumer);
                manager.addDevice(consumer,false);
            } else {
                consumer=manager.getDeviceForName(MODULE_NAME);
            }
        } else {
            if(!manager.isDeviceExisting(consumer.getXdsDeviceName())) {
                consumer=create(consumer);
                manager.addDevice(consumer,false);
            } else {
                consumer=update(consumer,manager);
            }
        }
        return consumer;
    }
    
    /* Update XdsConsumer in LDAP directory */
    private XdsConsumer update(XdsConsumer consumer, XdsConsumerManager manager) throws NamingException, IOException, ConcurrentModificationException {
        
        // For each attribute of the supplied consumer, the directory value wins where one exists;
        // the supplied value only fills gaps. Example: supplied A=x, B=y and stored A=z give the
        // merged set A=z, B=y. Attributes that are only in the directory are not put in the merged
        // set.
        BasicAttributes merged_attributes=new BasicAttributes();
        Attribute       default_attribute, ldap_consumer_attribute;
        
        XdsConsumer         ldap_consumer = manager.getDeviceForName(consumer.getXdsDeviceName());
        for (Enumeration e = consumer.getLdapAttributes().getAll(); e.hasMoreElements(); ) {
            default_attribute=(Attribute)e.nextElement();
            ldap_consumer_attribute=ldap_consumer.getLdapAttributes().get(default_attribute.getID());
            if(ldap_consumer_attribute==null) merged_attributes.put(default_attribute);
            else merged_attributes.put(ldap_consumer_attribute);
        }
        LdapActionHandler   action_handler = new LdapActionHandler(manager.getLdapConnection());
        // The context is closed in finally even if modifyLdapEntry throws. A failure to close is
        // only printed.
        LdapContext         dctx = manager.getLdapConnection().connect(null);
        try {
            action_handler.modifyLdapEntry(dctx,ldap_consumer.getDN(),merged_attributes,false);
        } finally {
            if (dctx!=null) {
                try {
                    dctx.close();
                } catch (NamingException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Reading the entry again gives the caller the stored state after the modification, not
        // the local merged set.
        consumer=manager.getDeviceForName(consumer.getXdsDeviceName());
        return consumer;
    }
    
    
    /********************************************************************
     * Create default XdsConsumer if necessary
     * @return	Created XdsConsumer
     *******************************************************************/
    private XdsConsumer create(XdsConsumer consumer) throws NamingException, IOException, ConcurrentModificationException {
        
        // Both branches add the registry and the gateway; the null branch first builds the
        // consumer under the default name.
        if (consumer==null) {
            /* Xds Consumer */
            consumer=createDefault();
            consumer = addRegistries(consumer);
            consumer = addInitiatingGateway(consumer);
        } else {
            /* Xds Consumer */
            consumer = addRegistries(consumer);
            consumer = addInitiatingGateway(consumer);
        }
        
        return consumer;
    }
    
    /**
     * @return	Default XDS consumer
     */
    private XdsConsumer createDefault() throws NamingException, IOException, ConcurrentModificationException {
        return createConsumer(MODULE_NAME);
    }
    
    private XdsConsumer createConsumer(String consumer_name) throws NamingException, IOException, ConcurrentModificationException {
        return new XdsConsumer(consumer_name);
    }
    
    private XdsConsumer addRegistries(XdsConsumer consumer) throws NamingException, IOException, ConcurrentModificationException {
        String hostname=InetAddress.getLocalHost().getHostName();
        if (hostname==null) hostname="localhost";
        // config(null, null) resolves the default registry and creates it, and its domain, if
        // absent. Only the registry's device name is kept on the consumer.
        XdsRegistry registry=(new XdsRegistryCreator(connection)).config(null,null);
        consumer.addXdsPreferredRegistry(registry.getXdsDeviceName());
        return consumer;
    }
    
    private XdsConsumer addInitiatingGateway(XdsConsumer consumer) throws NamingException, IOException, ConcurrentModificationException {
        String hostname=InetAddress.getLocalHost().getHostName();
        if (hostname==null) hostname="localhost";
        // Resolves the default initiating gateway in the same way, creating it if needed, and
        // stores only its device name.
        XcaInitiatingGateway res=(new XcaInitiatingGatewayCreator(connection)).config(null);
        consumer.addXdsPreferredInitiatingGateway(res.getXdsDeviceName());
        return consumer;
    }
    
}
