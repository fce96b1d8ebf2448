/*
 * Runs the HL7 device tests as one JUnit 4 suite; the Suite runner takes the classes in the listed
 * order of creation, access, then removal.
 */
package com.lanbelor.configuration.hl7.junit.suites;

import com.lanbelor.configuration.hl7.junit.HL7DeviceAccessTest;
import com.lanbelor.configuration.hl7.junit.HL7DeviceCreationTest;
import com.lanbelor.configuration.hl7.junit.HL7DeviceRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ 
	HL7DeviceCreationTest.class,
	HL7DeviceAccessTest.class,
	HL7DeviceRemoveTest.class
})
public class HL7DeviceTests {
	
}
