/*
 * Runs the PIX extension tests as one JUnit 4 suite; the Suite runner follows the listed order,
 * creating first, then accessing, then removing.
 */
package com.lanbelor.configuration.hl7.junit.suites;

import com.lanbelor.configuration.hl7.junit.PixExtensionAccessTest;
import com.lanbelor.configuration.hl7.junit.PixExtensionCreationTest;
import com.lanbelor.configuration.hl7.junit.PixExtensionRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ 
	PixExtensionCreationTest.class,
	PixExtensionAccessTest.class,
	PixExtensionRemoveTest.class
})
public class PixExtensionTests {
	
}
