package com.lanbelor.configuration.xds.junit.suites;

import com.lanbelor.configuration.xds.junit.XdsDomainAccessTest;
import com.lanbelor.configuration.xds.junit.XdsDomainCreationTest;
import com.lanbelor.configuration.xds.junit.XdsDomainRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 *  <p><b>Title:</b></p>
 *  <p>XdsDomainTests</p>
 *
 *  <p><b>Description:</b></p>
 *  <ul>
 *      <li>Suite containing all tests for xds domain in ldap</li>
 *  </ul>
 *
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
  // Classes run in the listed order, so domain creation precedes access and removal against the
  // same test directory.
  XdsDomainCreationTest.class,
  XdsDomainAccessTest.class,
  XdsDomainRemoveTest.class
})
public class XdsDomainTests {

}
