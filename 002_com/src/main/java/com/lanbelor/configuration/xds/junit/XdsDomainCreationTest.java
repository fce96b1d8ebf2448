package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.actor.XdsDomainCreator;
import com.lanbelor.configuration.xds.actor.adaptor.NoemedRegistryAdaptor;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.manager.XdsDomainManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Some of the test parts affect others, so a complete test run of all tests must be performed.
 * 
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XdsDomainCreationTest extends LdapTestConnection {
    /**
     * NAME_ASCENDING order matters here. addDefaultDomain and addDefinedDomain run before
     * addDomainConcurrentModification, which needs the Noemed domain to exist, and addDummyDomain
     * runs last.
     */
    private static XdsDomainCreator creator = null;
    private static XdsDomainManager manager = null;
    
 /**
 * Establish connection for performing tests with LDAP for the indicated directory. This connection is performed
 * once for all tests.
 * 
 * @throws Exception 
 */
    @BeforeClass public static void setUpBeforeClass() throws Exception {
        LdapConnection con = getSimpleLdapTestConnection();
        creator = new XdsDomainCreator(con);
        manager = new XdsDomainManager(con);
        // Clears the XDS configuration tree so creation starts from empty. For that reason this
        // class must run before the access and removal tests.
        manager.removeXdsConfigurationRoot();
    }
    
/**
 * Tests for the correct functionality of the method for configuring domain with empty domain. 
 * 
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test
    public void addDefaultDomain() throws NamingException, IOException, ConcurrentModificationException {
        // A null domain and adaptor create the default domain, which the access tests later find
        // under the Spirit name with the local host name.
        creator.config(null, null);
    }    

/**
 * Tests for the correct functionality of the creation method with defined domain and metadata adaptor.
 *  
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test
    public void addDefinedDomain() throws NamingException, IOException, ConcurrentModificationException {
        XdsDomain domain = new XdsDomain("Noemed xds domain");
        domain.setXdsDomainNamespace("111");
        domain.setXdsDomainUniversalID("222");
        domain.setXdsDomainUniversalIDType("123");
        NoemedRegistryAdaptor adaptor = new NoemedRegistryAdaptor();
        // Namespace 111 is replaced by 12345 in the concurrent modification test, and the access
        // tests expect the new value.
        creator.config(domain, adaptor);
    }    

/**
 * Tests for the correct functionality of the creation method with test domains.
 * 
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test
    public void addDummyDomain() throws NamingException, IOException, ConcurrentModificationException {
        XdsDomain domain = new XdsDomain("Dummy1 xds domain");
        domain.setXdsDomainNamespace("111");
        domain.setXdsDomainUniversalID("222");
        domain.setXdsDomainUniversalIDType("123");
        // A null adaptor is accepted for a named domain with all three values set.
        creator.config(domain, null);
        domain = new XdsDomain("Dummy2 xds domain");
        domain.setXdsDomainNamespace("111");
        domain.setXdsDomainUniversalID("222");
        domain.setXdsDomainUniversalIDType("123");
        creator.config(domain, null);
    }    

/**
 * Tests for the correct functionality of the creation method with domain missing values.
 * 
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test(expected = NamingException.class)
    public void addDomainMissingValues() throws NamingException, IOException, ConcurrentModificationException {
        // No namespace or universal ID is set, so creation throws NamingException and the domain
        // is not stored.
        XdsDomain domain = new XdsDomain("Missing xds domain");
        creator.config(domain, null);
    }
    
/**
 * Tests for the correct functionality of the creation method with domain concurrent modification. The first method
 * worked because the domain that should be changed has not been modified, and the second failed because domain has 
 * been modified in the meantime.
 * 
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException the last update operation for the domain failed.
 */
    @Test(expected = ConcurrentModificationException.class)
    public void addDomainConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException {
        XdsDomain domain1 = manager.getDomainForName("Noemed xds domain");
        domain1.setXdsDomainNamespace("12345");
        Thread.sleep(1000);
        XdsDomain domain2 = manager.getDomainForName("Noemed xds domain");
        domain2.setXdsDomainNamespace("98765");
        // The first save succeeds and stores 12345. The second holds a copy read before that save
        // and must throw, so 98765 never reaches the directory.
        manager.addDomain(domain1, true);
        Thread.sleep(1000);
        manager.addDomain(domain2, true);
    }   
}
