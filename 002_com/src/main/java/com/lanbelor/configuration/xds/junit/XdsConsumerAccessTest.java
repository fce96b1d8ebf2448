/*
 * Checks read access to XDS consumers in the test directory through one XdsConsumerManager built
 * once on a shared connection. The expected counts depend on entries written by
 * XdsConsumerCreationTest, including Noemed, Dummy1 and Dummy2, so those tests must run before
 * these and XdsConsumerRemoveTest after them. Lookups by name and by DN are checked, along with
 * their different behaviour for entries that do not exist.
 */
package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.dataobjects.XdsConsumer;
import com.lanbelor.configuration.xds.manager.XdsConsumerManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Some of the test parts affect others, so a complete test run of all tests must be performed.
 * 
 */
public class XdsConsumerAccessTest extends LdapTestConnection {
    /**
     * Static so that every test uses the instance set once in setUpBeforeClass.
     */
    private static XdsConsumerManager manager = null;
    
    @BeforeClass public static void setUpBeforeClass() throws Exception { 
        LdapConnection con = getSimpleLdapTestConnection();
        manager = new XdsConsumerManager(con);
    }
    
    @Test
    public void getDevicesList() throws NamingException, IOException {
        XdsConsumer[] source_list = manager.getDevicesList();
        // Four consumers are expected; the remove tests later take out Dummy1 and Dummy2 and
        // expect two.
        Assert.assertEquals(4, source_list.length);
    }
    
    @Test
    public void getDeviceForDN() throws NamingException, IOException {
        XdsConsumer[] source_list = manager.getDevicesList();
        // Each of the first four listed DNs must resolve back to one of these names. The order in
        // which the list is returned is not checked, so any name may appear at any index.
        String[] one_of = {"Spirit xds consumer", "Noemed xds consumer",
                            "Dummy1 xds consumer", "Dummy2 xds consumer"};
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, 
                manager.getDeviceForDN(source_list[0].getDN()).getXdsDeviceName()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, 
                manager.getDeviceForDN(source_list[1].getDN()).getXdsDeviceName()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, 
                manager.getDeviceForDN(source_list[2].getDN()).getXdsDeviceName()));
        Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, 
                manager.getDeviceForDN(source_list[3].getDN()).getXdsDeviceName()));
    }

    @Test
    public void getDeviceForName() throws NamingException, IOException, ConcurrentModificationException {
        XdsConsumer consumer = manager.getDeviceForName("Spirit xds consumer");
        // The casts select assertEquals(long, long) for the int array lengths.
        Assert.assertEquals((long) 1, (long) consumer.getXdsPreferredRegistry().length);
        Assert.assertEquals((long) 1, (long) consumer.getXdsPreferredInitiatingGateway().length);
        consumer = manager.getDeviceForName("Noemed xds consumer");
        // Two, matching the two addXdsPreferredRegistry calls made for Noemed in the creation
        // test.
        Assert.assertEquals((long) 2, (long) consumer.getXdsPreferredRegistry().length);
        consumer = manager.getDeviceForName("Dummy1 xds consumer");
        // Two, because the concurrent-modification creation test saved a second registry onto
        // Dummy1 before its rejected second write.
        Assert.assertEquals((long) 2, (long) consumer.getXdsPreferredRegistry().length);
        consumer = manager.getDeviceForName("Dummy2 xds consumer");
        Assert.assertEquals((long) 1, (long) consumer.getXdsPreferredRegistry().length);
    }
    
    @Test(expected = NamingException.class)
    public void getDeviceForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
        // A DN that matches no entry throws NamingException, whereas a missing name in the next
        // test returns null.
        manager.getDeviceForDN("cn=NotExisting,dc=junit,dc=org");
    }
    
    @Test
    public void getDeviceForNameNotExisting() throws NamingException, IOException, ConcurrentModificationException {
        Assert.assertNull(manager.getDeviceForName("NotExisting"));
    }

    @Test
    public void getPreferredRegistriesForConsumer() throws NamingException, IOException, ConcurrentModificationException {
        // These are the same counts as in getDeviceForName, read here through the manager's direct
        // lookups by consumer name.
        Assert.assertEquals((long) 1, (long) manager.getPreferredRegistriesForConsumer("Spirit xds consumer").length);
        Assert.assertEquals((long) 1, (long) manager.getPreferredInitiatingGatewaysForConsumer("Spirit xds consumer").length);
        Assert.assertEquals((long) 2, (long) manager.getPreferredRegistriesForConsumer("Noemed xds consumer").length);
        Assert.assertEquals((long) 2, (long) manager.getPreferredRegistriesForConsumer("Dummy1 xds consumer").length);
        Assert.assertEquals((long) 1, (long) manager.getPreferredRegistriesForConsumer("Dummy2 xds consumer").length);
    }

}
