package com.lanbelor.configuration.xds.junit;

import com.lanbelor.configuration.xds.actor.XdsDomainCreator;
import com.lanbelor.configuration.xds.actor.XdsSourceCreator;
import com.lanbelor.configuration.xds.actor.adaptor.NoemedRegistryAdaptor;
import com.lanbelor.configuration.xds.actor.adaptor.RegistryAdaptor;
import com.lanbelor.configuration.xds.dataobjects.XdsDomain;
import com.lanbelor.configuration.xds.dataobjects.XdsSource;
import com.lanbelor.configuration.xds.manager.XdsSourceManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;
import java.net.InetAddress;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 *  JUNIT tests cases for xds source creation in ldap
 */
public class XdsSourceCreationTest extends LdapTestConnection {
  
  // creation tests configuration elements
  private static XdsDomainCreator domain_creator = null;
  private static XdsSourceCreator creator = null;
  private static XdsSourceManager manager = null;
  
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	  // create the ldap connection object
	  LdapConnection connection = getSimpleLdapTestConnection();
	  // create the domain configurator to test connection
	  domain_creator = new XdsDomainCreator(connection);
	  // create the source configurator to test connection
	  creator = new XdsSourceCreator(connection);
	  // create the source manager to test connection
	  manager = new XdsSourceManager(connection);
	}

	@Test
	public void addDefaultSource() throws NamingException, IOException, ConcurrentModificationException {
	  
	  // Null source and domain leave the values to the creator. The test passes if nothing is
	  // thrown.
	  creator.config(null, null);

	}

	@Test
	public void addDefinedSource() throws NamingException, IOException, ConcurrentModificationException {

	  String host = InetAddress.getLocalHost().getHostName();

	  // create the xds source
	  XdsSource source = new XdsSource("Noemed xds source");
	  source.setXdsDomain("Noemed xds domain");
	  // The repository name carries the local host name so that it matches the one registered for
	  // this machine.
	  source.addXdsPreferredRepository("Spirit xds repository on " + host);
	  source.addXdsPreferredRepository("Noemed xds repository");
	  
	  // add it
	  manager.addDevice(source, false);

	}

	@Test
	public void addDummySource() throws NamingException, IOException, ConcurrentModificationException {

	  String host = InetAddress.getLocalHost().getHostName();

	  // Referenced a second domain
    // creating noemed xds domain
    XdsDomain domain = new XdsDomain("Noemed xds domain");
    domain.setXdsDomainNamespace("111");
    domain.setXdsDomainUniversalID("222");
    domain.setXdsDomainUniversalIDType("123");
    RegistryAdaptor adaptor = new NoemedRegistryAdaptor();
    // The domain is stored before Dummy1 refers to it, so the source can be linked to an existing
    // entry.
    domain_creator.config(domain, adaptor);
	  
	  // create the xds source
	  XdsSource source = new XdsSource("Dummy1 xds source");
	  creator.config(source, domain);

	  source = new XdsSource("Dummy2 xds source");
	  source.setXdsDomain("Spirit xds domain on " + host);
	  // Only one repository is added here. The concurrent modification test adds the second one.
	  source.addXdsPreferredRepository("Dummy2 xds repository");
	  
	  // add it
	  manager.addDevice(source, false);

	}

  /**
   * Needs Dummy2 xds source already stored by addDummySource. Only the second store may throw.
   */
  @Test(expected=ConcurrentModificationException.class)
  public void addSourceConcurrentModification() throws NamingException, IOException, 
          ConcurrentModificationException, InterruptedException {

    String host = InetAddress.getLocalHost().getHostName();

    // get the same source twice
    XdsSource source1 = manager.getDeviceForName("Dummy2 xds source");
    source1.addXdsPreferredRepository("Spirit xds repository on " + host);
    
    // sleep 1s in order to modify create stamp
    Thread.sleep(1000);
    
    // This copy is read before source1 is stored, so it holds the stamp that the first store makes
    // stale. Storing it afterwards must raise ConcurrentModificationException.
    XdsSource source2 = manager.getDeviceForName("Dummy2 xds source");
    source2.addXdsPreferredRepository("Noemed xds repository");

    // store the first copy so that modification time stamp is modified
    manager.addDevice(source1, true);
    
    // sleep 1s in order to modify modification timestamp but to not
    // create same value for create stamp
    Thread.sleep(1000);
    
    // store the outdated second copy
    manager.addDevice(source2, true);

  }

}
