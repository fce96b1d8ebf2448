package com.lanbelor.configuration.xds.junit.suites;

import com.lanbelor.configuration.xds.junit.XdsSourceAccessTest;
import com.lanbelor.configuration.xds.junit.XdsSourceCreationTest;
import com.lanbelor.configuration.xds.junit.XdsSourceRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 *  <p><b>Title:</b></p>
 *  <p>XdsSourceTests</p>
 *
 *  <p><b>Description:</b></p>
 *  <ul>
 *      <li>Suite containing all tests for xds source in ldap</li>
 *  </ul>
 *
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
  // Creation must come first, because the access tests expect exactly the sources it stores and
  // the removal tests delete them.
  XdsSourceCreationTest.class,
  XdsSourceAccessTest.class,
  XdsSourceRemoveTest.class
})
public class XdsSourceTests {

}
