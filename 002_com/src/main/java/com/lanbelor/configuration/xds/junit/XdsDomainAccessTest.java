package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.actor.adaptor.IHERegistryAdaptor;
import com.lanbelor.configuration.xds.actor.adaptor.NoemedRegistryAdaptor;
import com.lanbelor.configuration.xds.actor.adaptor.RegistryAdaptor;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.manager.XdsDomainManager;
import com.lanbelor.configuration.xds.metadata.EHRClassification;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;
import java.net.InetAddress;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Some of the test parts affect others, so a complete test run of all tests must be performed.
 * 
 */
public class XdsDomainAccessTest extends LdapTestConnection {
    /**
     * Reads the entries left by the domain creation tests, so it must run after them and before
     * the removal tests, which delete the two dummy domains.
     */
    private static XdsDomainManager manager = null;
    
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
 * Tests for the correct functionality of the getDomainList method.
 * 
 * @throws NamingException an unsuspected error occurred while executing an LDAP operation.
 * @throws IOException an I/O error occurred while accessing the directory.
 */
    @Test
    public void getDomainList() throws NamingException, IOException {
        XdsDomain[] source_list = manager.getDomainList();
        // Four domains: the default Spirit domain, Noemed and the two dummies. The domain with
        // missing values is rejected on creation and is not counted.
        Assert.assertEquals(4, source_list.length);
    }
    
    /**
 * Tests for the correct functionality of the getDomainForDN method with existing arguments.
 * 
 * @throws NamingException the string argument does not match the DN of the domain existing in the database.
 * @throws IOException an I/O error occurred while accessing the directory.
 */
    @Test
    public void getDomainForDN() throws NamingException, IOException {
        XdsDomain[] source_list = manager.getDomainList();
        // The list order is not fixed, so each namespace is only checked against the known values.
        // These are 123 for the default domain, 12345 for Noemed after the concurrent modification
        // test saved it, and 111 for both dummies. Indexes 0 to 3 rely on the count of four above.
        String[] one_of = {"12345", "123", "111"};
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, 
                manager.getDomainForDN(source_list[0].getDN()).getXdsDomainNamespace()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, 
                manager.getDomainForDN(source_list[1].getDN()).getXdsDomainNamespace()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, 
                manager.getDomainForDN(source_list[2].getDN()).getXdsDomainNamespace()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, 
                manager.getDomainForDN(source_list[3].getDN()).getXdsDomainNamespace()));
    }
    
    /**
 * Tests for the correct functionality of the method for recovering program-defined domain.
 * 
 * @throws NamingException the CN value for the searched domain does not exist in the database.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test
    public void getDefinedDomainForName() throws NamingException, IOException, ConcurrentModificationException {
        XdsDomain domain = manager.getDomainForName("Noemed xds domain");
        // The domain was created with 111 and now holds 12345. The first save in the concurrent
        // modification creation test wrote that value, and the second save, with 98765, was
        // rejected.
        Assert.assertEquals(domain.getXdsDomainNamespace(), "12345");
        Assert.assertEquals(domain.getXdsDomainUniversalID(), "222");
        Assert.assertEquals(domain.getXdsDomainUniversalIDType(), "123");
        Assert.assertTrue(domain.getXdsClassCodes() != null);
        Assert.assertTrue(domain.getXdsConfidentialityCodes() != null);
        Assert.assertTrue(domain.getXdsContentTypeCodes() != null);
        Assert.assertTrue(domain.getXdsEventCodes() != null);
        Assert.assertTrue(domain.getXdsFormatCodes() != null);
        Assert.assertTrue(domain.getXdsHealthcareFacilityTypeCodes() != null);
        Assert.assertTrue(domain.getXdsMimeTypes() != null);
        Assert.assertTrue(domain.getXdsPracticeSettingCodes() != null);
        Assert.assertTrue(domain.getXdsTypeCodes() != null);
        // With the Noemed adaptor, practice setting and type codes carry a mapping but
        // confidentiality codes do not.
        RegistryAdaptor adaptorCodes = new NoemedRegistryAdaptor();
        adaptorCodes.readClassifications(domain);
        // The getters here take index 0, so each must return at least one classification once the
        // domain has been read.
        EHRClassification ehrC = adaptorCodes.getConfidentialityCodes()[0];
        Assert.assertTrue(ehrC.getNodeRepresentation() != null);
        Assert.assertTrue(ehrC.getValue() != null);
        Assert.assertTrue(ehrC.getSchema() != null);
        Assert.assertNull(ehrC.getMapping());
        ehrC = adaptorCodes.getPracticeSettingCodes()[0];
        Assert.assertTrue(ehrC.getNodeRepresentation() != null);
        Assert.assertTrue(ehrC.getValue() != null);
        Assert.assertTrue(ehrC.getSchema() != null);
        Assert.assertTrue(ehrC.getMapping() != null);
        ehrC = adaptorCodes.getTypeCodes()[0];
        Assert.assertTrue(ehrC.getNodeRepresentation() != null);
        Assert.assertTrue(ehrC.getValue() != null);
        Assert.assertTrue(ehrC.getSchema() != null);
        Assert.assertTrue(ehrC.getMapping() != null);
    }

     /**
 * Tests for the correct functionality of the method for recovering the default domain.
 * 
 * @throws NamingException the CN value for the searched domain does not exist in the database.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test
    public void getDefaultDomainForName() throws NamingException, IOException, ConcurrentModificationException {
        String host = InetAddress.getLocalHost().getHostName();
        // The default domain's name ends with the local host name, so this lookup matches only a
        // domain created from the same host.
        XdsDomain domain = manager.getDomainForName("Spirit xds domain on " + host);
        Assert.assertEquals(domain.getXdsDomainNamespace(), "123");
        Assert.assertEquals(domain.getXdsDomainUniversalID(), "00");
        Assert.assertEquals(domain.getXdsDomainUniversalIDType(), "ISO");
        Assert.assertTrue(domain.getXdsClassCodes() != null);
        Assert.assertTrue(domain.getXdsConfidentialityCodes() != null);
        Assert.assertTrue(domain.getXdsContentTypeCodes() != null);
        Assert.assertTrue(domain.getXdsEventCodes() != null);
        Assert.assertTrue(domain.getXdsFormatCodes() != null);
        Assert.assertTrue(domain.getXdsHealthcareFacilityTypeCodes() != null);
        Assert.assertTrue(domain.getXdsMimeTypes() != null);
        Assert.assertTrue(domain.getXdsPracticeSettingCodes() != null);
        Assert.assertTrue(domain.getXdsTypeCodes() != null);
        // With the IHE adaptor none of the checked classifications carries a mapping, unlike the
        // Noemed adaptor above.
        RegistryAdaptor adaptorCodes = new IHERegistryAdaptor();
        adaptorCodes.readClassifications(domain);
        EHRClassification ehrC = adaptorCodes.getConfidentialityCodes()[0];
        Assert.assertTrue(ehrC.getNodeRepresentation() != null);
        Assert.assertTrue(ehrC.getValue() != null);
        Assert.assertTrue(ehrC.getSchema() != null);
        Assert.assertNull(ehrC.getMapping());
        ehrC = adaptorCodes.getPracticeSettingCodes()[0];
        Assert.assertTrue(ehrC.getNodeRepresentation() != null);
        Assert.assertTrue(ehrC.getValue() != null);
        Assert.assertTrue(ehrC.getSchema() != null);
        Assert.assertNull(ehrC.getMapping());
        ehrC = adaptorCodes.getTypeCodes()[0];
        Assert.assertTrue(ehrC.getNodeRepresentation() != null);
        Assert.assertTrue(ehrC.getValue() != null);
        Assert.assertTrue(ehrC.getSchema() != null);
        Assert.assertNull(ehrC.getMapping());
    }

     /**
 * Tests for the correct functionality of the method with non-existing domain.
 * 
 * @throws NamingException the DN value for the searched domain does not exist in the database.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test(expected = NamingException.class)
    public void getDomainForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
        manager.getDomainForDN("cn=NotExisting,dc=junit,dc=org");
    }

     /**
 * Tests for the correct functionality of the method with non-existing domain.
 * 
 * @throws NamingException the CN value for the searched domain does not exist in the database.
 * @throws IOException an I/O error occurred while accessing the directory.
 * @throws ConcurrentModificationException an unsuspected error occurred while executing an LDAP operation.
 */
    @Test
    public void getDomainForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException {
        // An unknown name gives null, while an unknown DN throws NamingException.
        Assert.assertNull(manager.getDomainForName("NotExisting"));
    }
 
}
