/*
 * Makes sure the XDS-I source device exists in LDAP, stored as an XdsRepository under "Spirit XDSI
 * source". config builds a default entry when it is absent and returns the stored entry for null
 * input. A supplied repository that already exists is merged with its stored attributes. The
 * manager is rebuilt on each config call over the optional connection. The default entry has WSDL
 * URLs on the local host name at ports 8081 and 8443, and empty plain URLs.
 */
package com.lanbelor.configuration.xds.actor;

import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.manager.XdsRepositoryManager;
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

public class  XdsISourceCreator {

    
    private LdapConnection connection=null;

    /**
     * Reassigned on every config call; update also receives it as a parameter.
     */
    private XdsRepositoryManager   manager=null;

	public static final String MODULE_NAME() {  return "Spirit XDSI source";  }
	
	public XdsISourceCreator() {
	}
	
	public XdsISourceCreator(LdapConnection connection) {
		this.connection=connection;
	}

	/******************************************************************* 
	 * @param repository	Repository to update - null to create
	 * @return	Updated or created repository
	 *******************************************************************/
	public XdsRepository config(XdsRepository repository) throws NamingException, IOException, ConcurrentModificationException {
		if(connection!=null) manager = new XdsRepositoryManager(connection);
		else manager = new XdsRepositoryManager();

		// For null input, an existing default device is returned as stored, with no update.
		if(repository==null) {
			if(!manager.isDeviceExisting(MODULE_NAME())) {
				repository=create(repository);
				manager.addDevice(repository,false);
			} else {
				repository=manager.getDeviceForName(MODULE_NAME());
			}
		} else {
			if(!manager.isDeviceExisting(repository.getXdsDeviceName())) {
				repository=create(repository);
				manager.addDevice(repository,false);
			} else {
				repository=update(repository,manager);
			}
			
		}
		return repository;
	}
	
    /* Update XdsRepository in LDAP directory */
	private XdsRepository   update(XdsRepository repository, XdsRepositoryManager manager) throws NamingException, IOException, ConcurrentModificationException {

		// Directory values win over supplied ones; supplied attributes only fill the ones absent
		// in LDAP. Example: supplied A=x, B=y and stored B=z give A=x, B=z.
		BasicAttributes merged_attributes=new BasicAttributes();
		Attribute	default_attribute,ldap_repository_attribute;
        
		XdsRepository 		ldap_repository = manager.getDeviceForName(repository.getXdsDeviceName());
		for (Enumeration e = repository.getLdapAttributes().getAll(); e.hasMoreElements(); ) {
			default_attribute=(Attribute)e.nextElement();
			ldap_repository_attribute=ldap_repository.getLdapAttributes().get(default_attribute.getID());
			if(ldap_repository_attribute==null) merged_attributes.put(default_attribute);
			else merged_attributes.put(ldap_repository_attribute);
		}
		
		LdapActionHandler   action_handler = new LdapActionHandler(manager.getLdapConnection());
		// The context is opened per update and closed in finally, even when the modification
		// throws.
		LdapContext         dctx = manager.getLdapConnection().connect(null);
		try {
			action_handler.modifyLdapEntry(dctx,ldap_repository.getDN(),merged_attributes,false);
		} finally {
			if (dctx!=null) {
				try {
                    dctx.close();
                } catch (NamingException e1) {
                    e1.printStackTrace();
                }
			}
		}
		// Reading the entry again returns the stored result of the modification.
		repository=manager.getDeviceForName(repository.getXdsDeviceName());
		return repository;
	}
	
	    
    
    /******************************************************************** 
     * Create default repository if necessary
     * @return	Created repository
     *******************************************************************/
	private XdsRepository	create(XdsRepository repository) throws NamingException, IOException, ConcurrentModificationException { 
		// A supplied repository is returned unchanged; only null gets the default configuration.
		if(repository==null) repository=createDefault();
		return repository;
	}
    
    
    /********************************************************************
     * @return Default repository configuration
     ********************************************************************/
    
    private XdsRepository createDefault()  throws NamingException, IOException, ConcurrentModificationException {
		// UnknownHostException, a subclass of IOException, propagates to the caller of config.
		String hostname=InetAddress.getLocalHost().getHostName();
		if (hostname==null) hostname="localhost";

	    XdsRepository res=new XdsRepository(MODULE_NAME());

        /* Default XdsRepository */
        res.setXdsRepositoryURL("");
        res.setXdsRepositorySecureURL("");
        res.setXdsRepositoryWsdlURL("http://"+hostname+":8081/XDSI/source");
        res.setXdsRepositoryWsdlSecureURL("https://"+hostname+":8443/XDSI/source");
        res.setXdsRepositoryUniqueID("1.2.3.4.5");
        
        return res;
    }
}
