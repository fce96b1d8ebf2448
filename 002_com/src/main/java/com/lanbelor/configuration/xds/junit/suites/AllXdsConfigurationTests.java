package com.lanbelor.configuration.xds.junit.suites;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 *  <p><b>Title:</b></p>
 *  <p>AllXdsConfigurationTests</p>
 *
 *  <p><b>Description:</b></p>
 *  <ul>
 *      <li>Suite containing all tests for configuration package</li>
 *  </ul>
 *
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
  // Classes run in the listed order. Keep domains first and sources last, because they share one
  // test directory.
  XdsDomainTests.class,
  XdsRegistryTests.class,
  XdsRepositoryTests.class,
  XdsConsumerTests.class,
  XdsSourceTests.class
})
public class AllXdsConfigurationTests {

}
