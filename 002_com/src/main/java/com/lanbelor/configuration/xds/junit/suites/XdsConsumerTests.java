package com.lanbelor.configuration.xds.junit.suites;

import com.lanbelor.configuration.xds.junit.XdsConsumerAccessTest;
import com.lanbelor.configuration.xds.junit.XdsConsumerCreationTest;
import com.lanbelor.configuration.xds.junit.XdsConsumerRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 *  <p><b>Title:</b></p>
 *  <p>XdsConsumerTests</p>
 *
 *  <p><b>Description:</b></p>
 *  <ul>
 *      <li>Suite containing all tests for xds consumer in ldap</li>
 *  </ul>
 *
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
  // Classes run in the listed order, so consumer creation precedes access and removal against the
  // same test directory.
  XdsConsumerCreationTest.class,
  XdsConsumerAccessTest.class,
  XdsConsumerRemoveTest.class
})
public class XdsConsumerTests {

}
