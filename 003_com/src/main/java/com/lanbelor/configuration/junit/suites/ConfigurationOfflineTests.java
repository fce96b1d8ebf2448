/*
 * Bundles five JUnit 4 test classes into one suite: the four classes of ConfigurationUpdateTests
 * plus ConfigurationAccessTest, with neither the creation test nor the online access test.
 */
package com.lanbelor.configuration.junit.suites;

import com.lanbelor.configuration.junit.ConfigurationAccessTest;
import com.lanbelor.configuration.junit.ConfigurationModelChangeTest;
import com.lanbelor.configuration.junit.ConfigurationModelConvertTest;
import com.lanbelor.configuration.junit.ConfigurationMoveTest;
import com.lanbelor.configuration.junit.ConfigurationUpdateTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The Suite runner runs the listed classes in array order, so reordering this list changes the
 * order in which the tests run.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ConfigurationAccessTest.class, ConfigurationModelChangeTest.class, ConfigurationModelConvertTest.class, ConfigurationMoveTest.class, ConfigurationUpdateTest.class})
public class ConfigurationOfflineTests {

}
