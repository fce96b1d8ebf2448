package com.lanbelor.configuration.xds.manager;

import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.dataobjects.XdsSource;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

/**
* A class to manage the <CODE>XdsSource</CODE> objects registered on the server.
* <BR>
*
*/
public class XdsSourceManager extends XdsBaseManager {

	private static final long serialVersionUID = -8449898957757752259L;

	//------------------------------------------------------------------
    // CONSTRUCTORS
    //------------------------------------------------------------------
    /**
    * Creates an empty <B>XdsSourceManager</B> object.
    * <BR><BR>
    *
    */
	public XdsSourceManager() {
		super();
	}

    /**
    * Creates a <B>XdsSourceManager</B> object with the state specified by an
    * <B>LdapConnection</B> object.
    * <BR>
    *
	* @param connection a connection already open, to use with ldap server.
	*/
    public XdsSourceManager(LdapConnection connection) {
    	super(connection);
    }

    //------------------------------------------------------------------
    // PUBLIC METHODS
    //------------------------------------------------------------------
    /**
    * Searches a list of <B>XdsSource</B> objects based on a search-value.
    * <BR>
    *
    * @param search_value a string representing the search value for <B>XdsSource</B>
    *						object to search
    * @return an array of <B>XdsSource</B> objects that match the specified search value,
	* 		  an empty list if no one matches
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
    */
    @SuppressWarnings("unchecked")
	public XdsSource[] searchFor(String search_value) throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		// Each lookup opens its own context and closes it in finally. The null check covers
    		// openConnection throwing.
    		dctx = openConnection();
			// Substring match on the device name, with the value escaped. Unlike
			// XdsRepositoryManager.searchFor, every result here goes through setDomain.
			Hashtable<String,Attributes> dl = getLdapEntries(dctx, getXdsDevicesRootDN(dctx), "(&(objectclass=xdsSource)(xdsDeviceName=*" + escapeFilterValue(search_value) + "*))");
			if(dl.size() == 0) {
				return new XdsSource[0];
			}
			XdsSource[] devices = new XdsSource[dl.size()];
			int counter = 0;
			Enumeration<String> e = dl.keys();
			while(e.hasMoreElements()) {
				String dn = e.nextElement();
				Attributes attrs = dl.get(dn);
				devices[counter] = new XdsSource(dn, attrs);
				// counter++ is evaluated as the argument, so setDomain gets the slot just filled
				// and counter moves on afterwards.
				setDomain(devices[counter++]);
			}
			return devices;
    	} finally {
    		if(dctx != null) dctx.close();
    	}
    }

	/**
	* Returns a <CODE>XdsSource</CODE> object for the device under the specified
	* LDAP distinguished name (DN).
	* <BR><BR>
	*
	* @param device_dn the Ldap DN of the <CODE>XdsSource</CODE> object to search
	* @return a <CODE>XdsSource</CODE> object that match the specified DN,
	*			<B>null</B> if no one matches
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
	public XdsSource getDeviceForDN(String device_dn) throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		dctx = openConnection();
			Attributes attrs = getLdapEntry(dctx, device_dn);
			// An empty attribute set is taken to mean there is no such entry.
			if(attrs.size() == 0) {
				return null;
			}
			XdsSource source = new XdsSource(device_dn, attrs);
			setDomain(source);
			return source;
    	} finally {
    		if(dctx != null) dctx.close();
    	}
	}

	/**
	* Returns a <CODE>XdsSource</CODE> object based on a device name.
	* <BR><BR>
	*
	* @param device_name a string identifying the device's name
	* @return a <CODE>XdsSource</CODE> object that match the specified device name,
	* 			<B>null</B> if no device match the specified name
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
    @SuppressWarnings("unchecked")
	public XdsSource getDeviceForName(String device_name) throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		dctx = openConnection();
			// Searched under the configuration root. With several matches, the first key in the
			// Hashtable's unspecified order is used.
			Hashtable<String, Attributes> dl = getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "xdsDeviceName=" + escapeFilterValue(device_name));
			if(dl.size() == 0) {
				return null;
			}
			String dn = dl.keys().nextElement();
			Attributes attrs = dl.get(dn);
			XdsSource source = new XdsSource(dn, attrs);
			setDomain(source);
			return source;
    	} finally {
    		if(dctx != null) dctx.close();
    	}
    }

    /**
    * Gets the complete list of XdsSource objects registered with the server.
    * <BR>
    *
	* @return an array of <B>XdsSource</B> objects, an empty array if no source is available
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
    */
    @SuppressWarnings("unchecked")
	public XdsSource[] getDevicesList() throws NamingException, IOException {
    	LdapContext dctx = null;
    	try {
    		dctx = openConnection();
			Hashtable<String, Attributes> ht = getLdapEntries(dctx, getXdsConfigurationRootDN(dctx), "(objectclass=xdsSource)");
			// With no matches the array has length 0, so the caller gets an empty array, never
			// null.
			XdsSource[] devices = new XdsSource[ht.size()];
			int counter = 0;
			Enumeration<String> e = ht.keys();
			while(e.hasMoreElements()) {
				String dn = e.nextElement();
				Attributes attrs = ht.get(dn);
				devices[counter] = new XdsSource(dn, attrs);
				setDomain(devices[counter++]);
			}
			return devices;
    	} finally {
    		if(dctx != null) dctx.close();
    	}
    }

    /**
	* Returns an array of <CODE>XdsRepository</CODE> object representing the list
	* the preferred repositories registered for the specified <B>XdsSource</B> object
	* identified by its name.
	* <BR><BR>
	*
	* @param xds_source_name the source's name
	* @return an array of <CODE>XdsRepository</CODE> objects that match the preferred repositories
	* 		  registered for the specified source name,
	*		  an empty array if no one match.
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
    public XdsRepository[] getPreferredRepositoriesForSource(String xds_source_name) throws NamingException, IOException {
    	XdsSource source = getDeviceForName(xds_source_name);
    	// An unknown source yields an empty array, not null.
    	if(source == null) return new XdsRepository[0];
    	String[] preferred_repositories = source.getXdsPreferredRepository();
		List<XdsRepository> repositories = new ArrayList<XdsRepository>();
		// The repository lookups share this manager's LDAP connection.
		XdsRepositoryManager xds_rm = new XdsRepositoryManager(getLdapConnection());
		for(int i=0; i<preferred_repositories.length; i++) {
			// Names that resolve to no repository are dropped, so the result can be shorter than
			// the preferred list. The order follows the preferred list.
			XdsRepository repository = xds_rm.getDeviceForName(preferred_repositories[i]);
			if(repository == null) continue;
			setDomain(repository);
			repositories.add(repository);
		}
		return repositories.toArray(new XdsRepository[0]);
    }

	/**
	* Adds a <CODE>XdsSource</CODE> object in the repository.
	* The check_concurrency parameter is used to force or not
	* the version control. If set to <B>true</B>,
	* the device object passed is checked with the one already registered to
	* the server. If they do not match, 
	* the device is not updated on the server and the library throws a 
	* ConcurrentModificationException exception.
	* <BR><BR>
	*
	* @param gateway a <CODE>XdsSource</CODE> object representing the
	*						 data object to register with the server
	* @param check_concurrency a <CODE>boolean</CODE> parameter representing
	*								if concurrency control must be done or not
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	* @exception ConcurrentModificationException if the device to update 
	* 						is newer than the one registered on the server.
	*/
    public XdsSource addDevice(XdsSource gateway, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
    	try {
    		return (XdsSource)super.addDevice(gateway, check_concurrency);
    	} catch (ConcurrentModificationException e) {
    		// Before rethrowing, the exception's object is replaced by an XdsSource built from the
    		// caller's DN and the attributes the exception carries.
    		e.setLdapObject(new XdsSource(gateway.getDN(), e.getAttributes()));
    		throw e;
    	}
    }

	/**
	* Removes the specified <CODE>XdsSource</CODE> object from the <I>SPIRIT</I>
	* configuration tree.
	* <BR><BR>
	*
	* @param device a <CODE>XdsSource</CODE> object to remove
	* 				from the server
	* @exception NamingException if an LDAP operation fails
	* @exception IOException if an I/O error occurs
	*/
	public boolean removeDevice(XdsSource device) throws NamingException, IOException {
		return super.removeDevice(device);
	}

	//escapes the special characters of a value used in an LDAP search filter
	protected static String escapeFilterValue(String value) {
		// A null value comes back null; concatenated into a filter it becomes the text "null".
		if(value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		// Each character is handled once, so added backslashes are not escaped again. For example,
		// "x)\y" becomes "x\29\5cy".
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

}
