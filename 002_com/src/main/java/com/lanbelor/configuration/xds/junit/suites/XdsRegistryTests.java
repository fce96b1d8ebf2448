package com.lanbelor.configuration.xds.junit.suites;

import com.lanbelor.configuration.xds.junit.XdsRegistryAccessTest;
import com.lanbelor.configuration.xds.junit.XdsRegistryCreationTest;
import com.lanbelor.configuration.xds.junit.XdsRegistryRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 *  <p><b>Title:</b></p>
 *  <p>XdsRegistryTests</p>
 *
 *  <p><b>Description:</b></p>
 *  <ul>
 *      <li>Suite containing all tests for xds registry in ldap</li>
 *  </ul>
 *
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
  // Classes run in the listed order, so registry creation precedes access and removal against the
  // same test directory.
  XdsRegistryCreationTest.class,
  XdsRegistryAccessTest.class,
  XdsRegistryRemoveTest.class
})
public class XdsRegistryTests {

}
