/*
 * Makes sure the "Spirit Registry" device exists in LDAP and is linked to an XDS domain. config
 * creates it when absent and returns the stored entry for null input; a supplied registry that
 * already exists is merged with its stored attributes. Creation first resolves the domain through
 * XdsDomainCreator when none is given. It then either reuses a host-specific registry entry under
 * the default name, or builds a default with URLs on the local host name.
 */
package com.lanbelor.configuration.xds.actor;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;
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

public class XdsRegistryCreator {

	private LdapConnection connection=null;
    private XdsRegistryManager   manager=null;
    
	public static final String MODULE_NAME() {return "Spirit Registry";}
	
	/**
	 * For example, host node1 gives "Spirit xds registry on node1"; an unknown host falls back to
	 * localhost.
	 */
	public static final String HOST_MODULE_NAME() {  
		String hostname=null;
		try {
			hostname=InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {}
		if (hostname==null) hostname="localhost";
		return "Spirit xds registry on "+hostname;
	}
    
	public XdsRegistryCreator() {
	}
	
	public XdsRegistryCreator(LdapConnection connection) {
		this.connection=connection;
	}

    
    /**
     * Update the registry if it exists, otherwise create it or use the default one
     * @param registry	Registry to update - null for the default registry
     * @param domain	Domain of the registry (may be null)
     * @return							Updated or created registry
     */
    public XdsRegistry config(XdsRegistry registry,XdsDomain domain) throws NamingException, IOException, ConcurrentModificationException {
    	// The manager field is set on every call; create depends on it.
    	if(connection!=null) manager = new XdsRegistryManager(connection);
    	else manager = new XdsRegistryManager();

		if(registry==null) {
			if(!manager.isDeviceExisting(MODULE_NAME())) {
				registry=create(registry,domain);
				manager.addDevice(registry,false);
			} else {
				registry=manager.getDeviceForName(MODULE_NAME());
			}
    	} else {
			if(!manager.isDeviceExisting(registry.getXdsDeviceName())) {
				registry=create(registry,domain);
				manager.addDevice(registry,false);
			} else {
				registry=update(registry,manager);
			}
    	}
    	return registry;
    }
    
    
    /* Update XdsRegistry in LDAP directory */
	private XdsRegistry update(XdsRegistry registry, XdsRegistryManager manager) throws NamingException, IOException, ConcurrentModificationException {
		// Stored attributes win over supplied ones; supplied attributes only fill the ones missing
		// in LDAP. Example: supplied A=x and stored A=z give A=z.
		BasicAttributes merged_attributes=new BasicAttributes();
		Attribute	default_attribute,ldap_registry_attribute;
		
		XdsRegistry 		ldap_registry = manager.getDeviceForName(registry.getXdsDeviceName());
		for (Enumeration e = registry.getLdapAttributes().getAll(); e.hasMoreElements(); ) {
			default_attribute=(Attribute)e.nextElement();
			ldap_registry_attribute=ldap_registry.getLdapAttributes().get(default_attribute.getID());
			if(ldap_registry_attribute==null) merged_attributes.put(default_attribute);
			else merged_attributes.put(ldap_registry_attribute);
		}

		LdapActionHandler   action_handler = new LdapActionHandler(manager.getLdapConnection());
		// Closed in finally, so the connection context is released even when modifyLdapEntry
		// throws.
		LdapContext         dctx = manager.getLdapConnection().connect(null);
		try {
			action_handler.modifyLdapEntry(dctx,ldap_registry.getDN(),merged_attributes,false);
		} finally {
			if (dctx!=null) {
				try {
                    dctx.close();
                } catch (NamingException e1) {
                    e1.printStackTrace();
                }
			}
		}
		// Reading the entry again returns what the directory now holds.
		registry=manager.getDeviceForName(registry.getXdsDeviceName());
		return registry;

	}
	
    /******************************************************************** 
     * Create Registry if necessary
     * @return	Created registry
     *******************************************************************/
    private XdsRegistry	create(XdsRegistry registry, XdsDomain domain) throws NamingException, IOException, ConcurrentModificationException {
    	// The domain is resolved first, so creating a registry can also create the default domain.
    	// The connection is passed on when one is set.
    	if(domain==null) {
    		if(connection!=null) {
    			domain=(new XdsDomainCreator(connection)).config(null,null);
    		}
    		else domain=(new XdsDomainCreator()).config(null,null);
    	}
    	if(registry==null && manager.isDeviceExisting(HOST_MODULE_NAME())) {
    		registry=manager.getDeviceForName(HOST_MODULE_NAME());
    		registry.setXdsDeviceName(MODULE_NAME());
    		// If the copied registry pointed at the host-specific domain, it is relinked to the
    		// resolved domain's name. config is then called for that domain, which returns the
    		// existing entry or creates it.
    		if(registry.getXdsDomain().equals(XdsDomainCreator.HOST_DOMAIN())) {
    			registry.setXdsDomain(domain.getXdsDomainName());
    			new XdsDomainCreator(connection).config(domain,null);
    		}
    		// Clearing the DN and the operational values lets addDevice write the copy as a new
    		// entry.
    		registry.setDN(null);
    		registry.setEntryCSN(null);
    		registry.setModifiersName(null);
    		registry.setModifyTimestamp(null);
    		return registry;
    	}
    	// A supplied registry keeps its own fields; only its domain object and domain name are
    	// overwritten.
    	if(registry==null) registry=createDefault();
        registry.setXdsDomainObject(domain);
    	registry.setXdsDomain(domain.getXdsDomainName());
    	return registry;
    }
    
    /********************************************************************
     * @return Default XDS Registry
     ********************************************************************/
    private XdsRegistry createDefault()  throws NamingException, IOException, ConcurrentModificationException {

    	// UnknownHostException, an IOException, propagates out of config.
    	String hostname=InetAddress.getLocalHost().getHostName();
        if (hostname==null) hostname="localhost";
        
        /* Default XdsRegistry */
        XdsRegistry res=new XdsRegistry(MODULE_NAME());
        res.setXdsRegistryWsdlURL("");
        res.setXdsRegistryWsdlSecureURL("");
        res.setXdsRegistryURL("http://"+hostname+":8081/XDS3/registry");
        res.setXdsRegistrySecureURL("https://"+hostname+":8443/XDS3/registry");
        
        return res;
    }
}
