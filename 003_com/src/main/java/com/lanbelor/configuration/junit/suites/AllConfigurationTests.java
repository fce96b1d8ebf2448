/*
 * Runs the update suite first and then the configuration suite, as one JUnit 4 suite.
 */
package com.lanbelor.configuration.junit.suites;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ConfigurationUpdateTests.class, ConfigurationTests.class})
public class AllConfigurationTests {

}
