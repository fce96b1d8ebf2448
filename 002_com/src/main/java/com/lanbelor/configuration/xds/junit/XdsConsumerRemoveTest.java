/*
 * Removes the Dummy consumers and checks the removal edge cases. NAME_ASCENDING sorts uppercase
 * before lowercase, so removeDevice, removeDeviceDNNotExisting and removeDeviceNotExisting run
 * first, and removedDeviceConnectionIsNotAccessible runs last and reads the DN that removeDevice
 * stored.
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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Some of the test parts affect others, so a complete test run of all tests must be performed.
 * 
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XdsConsumerRemoveTest extends LdapTestConnection {
    private static XdsConsumerManager manager = null;
    /**
     * Carries Dummy2's DN from removeDevice to the last test, and is null until removeDevice runs.
     */
    private static String junit3_dn = null;
    
    @BeforeClass public static void setUpBeforeClass() throws Exception { 
        LdapConnection con = getSimpleLdapTestConnection();
        manager = new XdsConsumerManager(con);
    }
    
    @Test
    public void removeDevice() throws NamingException, IOException, ConcurrentModificationException {
        XdsConsumer consumer = manager.getDeviceForName("Dummy1 xds consumer");
        junit3_dn = manager.getDeviceForName("Dummy2 xds consumer").getDN();
        // One removal goes by object and one by DN string. The four consumers present before leave
        // two afterwards.
        Assert.assertTrue(manager.removeDevice(consumer));
        Assert.assertTrue(manager.removeDevice(junit3_dn));
        Assert.assertEquals((long) 2, (long) manager.getDevicesList().length);
    }
    
    @Test(expected = NamingException.class)
    public void removeDeviceDNNotExisting() throws NamingException, IOException, ConcurrentModificationException {
        // A fresh consumer has no DN set, so removal throws NamingException. With a DN that
        // matches no entry, as in the next test, it returns false instead.
        manager.removeDevice(new XdsConsumer("NotExisting"));
    }
    
    @Test
    public void removeDeviceNotExisting() throws NamingException, IOException, ConcurrentModificationException {
        XdsConsumer c = new XdsConsumer("NotExisting");
        c.createDN("cn=NotExisting,dc=junit,dc=net");
        Assert.assertFalse(manager.removeDevice(c));
    }

    @Test(expected = NamingException.class)
    public void removedDeviceConnectionIsNotAccessible() throws NamingException, IOException {
        // The DN of the consumer removed earlier must no longer resolve.
        manager.getDeviceForDN(junit3_dn);
    }
}
