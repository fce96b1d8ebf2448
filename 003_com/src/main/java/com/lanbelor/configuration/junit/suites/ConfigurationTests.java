/*
 * Combines three JUnit 4 test classes into one suite, which AllConfigurationTests runs after the
 * update suite.
 */
package com.lanbelor.configuration.junit.suites;

import com.lanbelor.configuration.junit.ConfigurationAccessOnlineTest;
import com.lanbelor.configuration.junit.ConfigurationAccessTest;
import com.lanbelor.configuration.junit.ConfigurationCreationTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Classes run in this listed order, so creation comes before both access tests.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ConfigurationCreationTest.class, ConfigurationAccessTest.class, ConfigurationAccessOnlineTest.class})
public class ConfigurationTests {

}
