package com.lanbelor.configuration.xds.junit.suites;

import com.lanbelor.configuration.xds.junit.XdsRepositoryAccessTest;
import com.lanbelor.configuration.xds.junit.XdsRepositoryCreationTest;
import com.lanbelor.configuration.xds.junit.XdsRepositoryRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 *  <p><b>Title:</b></p>
 *  <p>XdsRepositoryTests</p>
 *
 *  <p><b>Description:</b></p>
 *  <ul>
 *      <li>Suite containing all tests for xds repository in ldap</li>
 *  </ul>
 *
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
  // Classes run in the listed order, so repository creation precedes access and removal against
  // the same test directory.
  XdsRepositoryCreationTest.class,
  XdsRepositoryAccessTest.class,
  XdsRepositoryRemoveTest.class
})
public class XdsRepositoryTests {

}
