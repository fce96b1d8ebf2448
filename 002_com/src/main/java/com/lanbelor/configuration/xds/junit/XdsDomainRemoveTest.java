package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.manager.XdsDomainManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Some of the test parts affect others, so a complete test run of all tests must be performed.
 * 
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XdsDomainRemoveTest extends LdapTestConnection {
    private static XdsDomainManager manager = null;
    /**
     * NAME_ASCENDING runs removeDomain before removedDomainIsNotAccessible, so this DN is set
     * before it is read.
     */
    private static String junit3_dn = null;
    
/**
 * Establish connection for performing tests with LDAP for the indicated directory. This connection is performed
 * once for all tests.
 * 
 * @throws Exception 
 */    
    @BeforeClass public static void setUpBeforeClass() throws Exception { 
        LdapConnection con = getSimpleLdapTestConnection();
        manager = new XdsDomainManager(con);
    }
    
     /**
 * Tests for the correct functionality of the method for removing domains with valid arguments.
 * 
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test
    public void removeDomain() throws NamingException, IOException, ConcurrentModificationException {
        XdsDomain domain = manager.getDomainForName("Dummy1 xds domain");
        junit3_dn = manager.getDomainForName("Dummy2 xds domain").getDN();
        Assert.assertTrue(manager.removeDomain(domain));
        Assert.assertTrue(manager.removeDomain(junit3_dn));
        // Two of the four domains remain: the default Spirit domain and Noemed.
        Assert.assertEquals((long) 2, (long) manager.getDomainList().length);
    }
    
     /**
 * Tests for the correct functionality of the method for removing domains with a domain that has no DN.
 * 
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test(expected = NamingException.class)
    public void removeDomainDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
        // A domain with no DN throws NamingException, while one whose DN names no entry returns
        // false instead.
        manager.removeDomain(new XdsDomain("NotExisting"));
    }
    
     /**
 * Tests for the correct functionality of the method for removing domains with a non-existing DN.
 * 
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test
    public void removeDomainNotExisting() throws NamingException, IOException, ConcurrentModificationException {
        XdsDomain d = new XdsDomain("NotExisting");
        d.createDN("cn=NotExisting,dc=junit,dc=net");
        Assert.assertFalse(manager.removeDomain(d));
    }

    @Test(expected = NamingException.class)
    public void removedDomainIsNotAccessible() throws NamingException, IOException {
        // Looks up the Dummy2 DN deleted in removeDomain; a lookup by a DN with no entry throws
        // NamingException.
        manager.getDomainForDN(junit3_dn);
    }
}
