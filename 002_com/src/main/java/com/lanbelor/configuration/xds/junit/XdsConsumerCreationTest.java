/*
 * Writes the consumers that the access and remove tests read: one through the creator with a null
 * argument, Noemed with two preferred registries, and Dummy1 and Dummy2 with one each. It then
 * checks that a save from a stale copy is rejected. All tests share one connection, and no method
 * order is fixed, but the concurrency test needs Dummy1 to exist already.
 */
package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.actor.XdsConsumerCreator;
import com.lanbelor.configuration.xds.dataobjects.XdsConsumer;
import com.lanbelor.configuration.xds.manager.XdsConsumerManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;
import java.net.InetAddress;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Some of the test parts affect others, so a complete test run of all tests must be performed.
 * 
 */
public class XdsConsumerCreationTest extends LdapTestConnection {
    private static XdsConsumerCreator creator = null;
    private static XdsConsumerManager manager = null;
    
    @BeforeClass public static void setUpBeforeClass() throws Exception { 
        LdapConnection con = getSimpleLdapTestConnection();
        creator = new XdsConsumerCreator(con);
        manager = new XdsConsumerManager(con);
    }
    
    @Test
    public void addDefaultConsumer() throws NamingException, IOException, ConcurrentModificationException {
        // With null, the test supplies no consumer of its own to the creator.
        creator.config(null);
    }    

    @Test
    public void addDefinedConsumer() throws NamingException, IOException, ConcurrentModificationException {
        // The local host name is appended, so the referenced registry name differs on each machine
        // that runs the test.
        String host = InetAddress.getLocalHost().getHostName();
        XdsConsumer consumer = new XdsConsumer("Noemed xds consumer");
        consumer.addXdsPreferredRegistry("Spirit xds registry on " + host);
        consumer.addXdsPreferredRegistry("Noemed xds registry");
        // These plain additions pass false as the second argument, while the concurrency test
        // below passes true.
        manager.addDevice(consumer, false);
    }    

    @Test
    public void addDummyConsumer() throws NamingException, IOException, ConcurrentModificationException {
        XdsConsumer consumer = new XdsConsumer("Dummy1 xds consumer");
        consumer.addXdsPreferredRegistry("Dummy1 xds registry");
        manager.addDevice(consumer, false);
        consumer = new XdsConsumer("Dummy2 xds consumer");
        consumer.addXdsPreferredRegistry("Dummy2 xds registry");
        manager.addDevice(consumer, false);
    }    
    
    @Test(expected = ConcurrentModificationException.class)
    public void addConsumerConcurrentModification() throws NamingException, IOException, ConcurrentModificationException, InterruptedException {
        String host = InetAddress.getLocalHost().getHostName();
        // Two separate copies of Dummy1 are read and changed. The first save succeeds; the second,
        // made from a copy read before that save, must throw ConcurrentModificationException. The
        // first change stays stored, which is why the access test counts two registries on Dummy1.
        // The one-second pauses separate the reads and writes in time.
        XdsConsumer consumer1 = manager.getDeviceForName("Dummy1 xds consumer");
        consumer1.addXdsPreferredRegistry("Spirit xds domain on " + host);
        Thread.sleep(1000);
        XdsConsumer consumer2 = manager.getDeviceForName("Dummy1 xds consumer");
        consumer2.addXdsPreferredRegistry("Noemed xds domain");
        manager.addDevice(consumer1, true);
        Thread.sleep(1000);
        manager.addDevice(consumer2, true);
    }
}
