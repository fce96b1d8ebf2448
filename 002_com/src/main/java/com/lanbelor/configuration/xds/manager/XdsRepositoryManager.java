package com.lanbelor.configuration.xds.manager;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/**
* A class to manage the <CODE>XdsRepository</CODE> objects registered on the server.
* <BR>
*
*/
public class XdsRepositoryManager extends XdsBaseManager {

	private static final long serialVersionUID = 2156050390740773083L;
	/**
	 * Used only to turn a repository's domain name into its domain object. It shares this
	 * manager's LDAP connection.
	 */
	private XdsDomainManager dm = null;
	
	//------------------------------------------------------------------
    // CONSTRUCTORS
    //------------------------------------------------------------------
    /**
    * Creates an empty <B>XdsRepositoryManager</B> object.
    * <BR><BR>
    *
    */
    public XdsRepositoryManager() {
    	super();
    	// Built after super(), so getLdapConnection() returns whatever the base constructor set
    	// up.
    	dm = new XdsDomainManager(getLdapConnection());
    }

    /**
    * Creates a <B>XdsRepositoryManager</B> object with the state specified by an
    * <B>LdapConnection</B> object.
    * <BR>
    *
	* @param connection a connection already open, to use with ldap server.
	*/
    public XdsRepositoryManager(LdapConnection connection) {
    	super(connection);
    	dm = new XdsDomainManager(connection);
    }

    //------------------------------------------------------------------
    // PUBLIC METHODS
    //------------------------------------------------------------------
    /**
    * Searches a list of <B>XdsRepository</B> objects based on a search-value.
    * <BR>
    *
    * @param search_value a string representing the search value for <B>XdsRepository</B>
    *						object to search
    * @return an array of XdsRepository objects that match the specified search value,
	* 		  an empty list if no one matches
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
    */
    @SuppressWarnings("unchecked")
	public XdsRepository[] searchFor(String search_value) throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		// Each lookup opens its own context and closes it in finally. dctx stays null if
    		// openConnection throws, hence the null check before close.
    		dctx = openConnection();
    		// The wildcards on both sides make this a substring match on the device name. Escaping
    		// keeps '*', '(' and ')' in the search value literal, so "a*b" matches only names
    		// containing "a*b". Domain objects are not resolved for these results.
    		Hashtable dl = getLdapEntries(dctx, getXdsDevicesRootDN(dctx), "(&(objectclass=xdsRepository)(xdsDeviceName=*" + escapeFilterValue(search_value) + "*))");
			if(dl.size() == 0) {
				return new XdsRepository[0];
			}
			// The array is sized to the result count and each key fills one slot, so no slot is
			// left null. Hashtable key order is unspecified, so the array order is not stable.
			XdsRepository[] devices = new XdsRepository[dl.size()];
			int counter = 0;
			Enumeration e = dl.keys();
			while(e.hasMoreElements()) {
				String dn = (String)e.nextElement();
				Attributes attrs = (Attributes)dl.get(dn);
				devices[counter++] = new XdsRepository(dn, attrs);
			}
			return devices;
    	} finally {
    		if(dctx != null) dctx.close();
    	}
    }

	/**
	* Returns a <CODE>XdsRepository</CODE> object for the device under the specified
	* LDAP distinguished name (DN).
	* <BR><BR>
	*
	* @param device_dn the Ldap DN of the <CODE>XdsRepository</CODE> object to search
	* @return a <CODE>XdsRepository</CODE> object that match the specified DN,
	*			<B>null</B> if no one match
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
	public XdsRepository getDeviceForDN(String device_dn) throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		dctx = openConnection();
			// An empty attribute set is taken to mean there is no such entry.
			Attributes attrs = getLdapEntry(dctx, device_dn);
			if(attrs.size() == 0) {
				return null;
			}
			XdsRepository repository = new XdsRepository(device_dn, attrs);
			setDomain(repository);
			return repository;
    	} finally {
    		if(dctx != null) dctx.close();
    	}
	}

	/**
	* Returns a <CODE>XdsRepository</CODE> object based on a device name.
	* <BR><BR>
	*
	* @param device_name a string identifying the device's name
	* @return a <CODE>XdsRepository</CODE> object that match the specified device name,
	* 			<B>null</B> if no device match the specified name
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
    @SuppressWarnings("unchecked")
	public XdsRepository getDeviceForName(String device_name) throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		dctx = openConnection();
			// Searched under the configuration root, not the devices root that searchFor uses. If
			// several entries match, the one returned is whichever key the Hashtable gives first.
			Hashtable dl = getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "xdsDeviceName=" + escapeFilterValue(device_name));
			if(dl.size() == 0) {
				return null;
			}
			String dn = (String)dl.keys().nextElement();
			Attributes attrs = (Attributes)dl.get(dn);
			XdsRepository repository = new XdsRepository(dn, attrs);
			setDomain(repository);
			return repository;
    	} finally {
    		if(dctx != null) dctx.close();
    	}
    }

    /**
	* Returns a <CODE>XdsRepository</CODE> object based on the repository's unique id.
	* <BR><BR>
	*
	* @param unique_id a string identifying the device's unique_id
	* @return a <CODE>XdsRepository</CODE> object that match the specified device's unique id,
	* 			<B>null</B> if no device match the specified device's unique id
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
    @SuppressWarnings("unchecked")
	public XdsRepository getDeviceForUniqueID(String unique_id) throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		dctx = openConnection();
			// The id passes through CfgMapper.reverse before it is escaped. No base DN is given
			// here, and the result is not given a domain object.
			Hashtable results = getLdapEntries(dctx, "(&(objectclass=xdsRepository)(xdsRepositoryUniqueId=" + escapeFilterValue(CfgMapper.reverse(unique_id)) + "))");
			if(results.size() == 0) {
				return null;
			} else if (results.size() == 2) {
				//there could be two XdsRepository with the same uid in the tree: prefer the spirit bridge
				Enumeration en = results.keys();
				String dn = (String)en.nextElement();
				Attributes attr = (Attributes)results.get(dn);
				XdsRepository rep1 = new XdsRepository(dn, attr);
				dn = (String)en.nextElement();
				attr = (Attributes)results.get(dn);
				XdsRepository rep2 = new XdsRepository(dn, attr);
				// With exactly two hits a bridge wins. rep1 is checked first, so if both are
				// bridges rep1 is returned. If neither is a bridge, an IOException is thrown.
				if(this.isXdsBridge(rep1)) {
					return rep1;
				} else if(this.isXdsBridge(rep2)) {
					return rep2;
				} else {
					//no spirit bridge 
					throw new IOException("Found " + rep1.getXdsDeviceName() + " and " + rep2.getXdsDeviceName() + " with the same uid " + unique_id + "!");
				}
			} else {
				// Reached for one hit and also for three or more. With three or more, the entry
				// returned is whichever key comes first.
				String dn = (String)results.keys().nextElement();
				Attributes attr = (Attributes)results.get(dn);
				return new XdsRepository(dn, attr);
			}
    	} finally {
    		if(dctx != null) dctx.close();
    	}
    }
    
    //escapes the special characters of a value used in an LDAP search filter
    protected static String escapeFilterValue(String value) {
    	// A null value comes back null; concatenated into a filter it becomes the text "null".
    	if(value == null) return null;
    	StringBuilder sb = new StringBuilder(value.length());
    	// Each character is handled once, so the backslashes added here are never escaped again.
    	// For example, "a*(b" becomes "a\2a\28b".
    	for(int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
    		switch(c) {
    			case '\\': sb.append("\\5c"); break;
    			case '*': sb.append("\\2a"); break;
    			case '(': sb.append("\\28"); break;
    			case ')': sb.append("\\29"); break;
    			case '\0': sb.append("\\00"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

    //check if the specified repository is SPIRIT bridge
    private boolean isXdsBridge(XdsRepository repository) {
    	// A repository counts as a bridge when either translated WSDL URL contains "spiritxds" in
    	// any letter case. Null URLs are skipped.
    	String repositoryURL = repository.getXdsRepositoryWsdlURLTranslated();
    	String repositoryURLSSL = repository.getXdsRepositoryWsdlSecureURLTranslated();
    	if(((repositoryURL != null) && (repositoryURL.toLowerCase().contains("spiritxds"))) || ((repositoryURLSSL != null) && (repositoryURLSSL.toLowerCase().contains("spiritxds")))) return true;
    	return false;
    }

    //sets repository domain
    private void setDomain(XdsRepository repository) throws NamingException, IOException {
    	// Without a domain name no lookup is made and the domain object is left as it is.
    	if(repository.getXdsDomain() != null) {
    		repository.setXdsDomainObject(dm.getDomainForName(repository.getXdsDomain()));
    	}
    }
    /**
    * Gets the list of <B>XdsRepository</B> objects registered with the server.
    * <BR>
    *
	* @return an array of XdsRepository objects, an empty array if no repository is available
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
    */
    @SuppressWarnings("unchecked")
	public XdsRepository[] getDevicesList() throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		dctx = openConnection();
			// There is no early return: with no matches the size is 0 and an empty array comes
			// back. Domain objects are not resolved here.
			Hashtable ht = getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "(objectclass=xdsRepository)");
			XdsRepository[] devices = new XdsRepository[ht.size()];
			int counter = 0;
			Enumeration e = ht.keys();
			while(e.hasMoreElements()) {
				String dn = (String)e.nextElement();
				Attributes attrs = (Attributes)ht.get(dn);
				devices[counter++] = new XdsRepository(dn, attrs);
			}
			return devices;
    	} finally {
    		if(dctx != null) dctx.close();
    	}
    }

    /**
	* Returns a <CODE>XdsRegistry</CODE> object representing the preferred registry
	* registered for a XdsRepository object based on its unique name.
	* <BR><BR>
	*
	* @param xds_repository_name the repository's name
	* @return a <CODE>XdsRegistry</CODE> object that match the specified repository's name,
	*			<B>null</B> if no one match.
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
    public XdsRegistry getPreferredRegistryForRepository(String xds_repository_name) throws NamingException, IOException {
    	XdsRepository repository = getDeviceForName(xds_repository_name);
    	// Returns null both when the repository is unknown and when it names no preferred
    	// registry.
    	if(repository == null) return null;
    	String preferred_registry = repository.getXdsPreferredRegistry();
  		if(preferred_registry == null) {
  			return null;
  		}
		// The registry lookup uses the same LDAP connection as this manager.
		XdsRegistryManager xds_rm = new XdsRegistryManager(getLdapConnection());
		return xds_rm.getDeviceForName(preferred_registry);
    }

	/**
	* Adds a <CODE>XdsRepository</CODE> object in the repository.
	* The check_concurrency parameter is used to force or not
	* the version control. If set to <B>true</B>,
	* the device object passed is checked with the one already registered to
	* the server. If they do not match,
	* the device is not updated on the server and the library throws a
	* <CODE>ConcurrentModificationException</CODE> exception.
	* <BR><BR>
	*
	* @param gateway a <CODE>XdsRepository</CODE> object representing the
	*								data object to register with the server
	* @param check_concurrency a <CODE>boolean</CODE> parameter representing
	*								if concurrency control must be done or not
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	* @exception ConcurrentModificationException if the device to update
	* 							is newer than the one registered on the server.
	*/
    public XdsRepository addDevice(XdsRepository gateway, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
    	try {
    		return (XdsRepository)super.addDevice(gateway, check_concurrency);
    	} catch (ConcurrentModificationException e) {
    		// Before rethrowing, the exception's object is replaced by an XdsRepository built from
    		// the caller's DN and the attributes the exception carries, so handlers receive the
    		// repository type.
    		e.setLdapObject(new XdsRepository(gateway.getDN(), e.getAttributes()));
    		throw e;
    	}
    }

	/**
	* Removes the specified <CODE>XdsRepository</CODE> object from the <I>SPIRIT</I>
	* configuration tree.
	* <BR><BR>
	*
	* @param device a <CODE>XdsRepository</CODE> object to remove
	* 				from the server
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
	public boolean removeDevice(XdsRepository device) throws NamingException, IOException {
		// Narrows the base removal to XdsRepository; the result is whatever the base method
		// returns.
		return super.removeDevice(device);
	}

}
