/*
 * Groups the device, network connection and PIX extension suites into one JUnit 4 run.
 */
package com.lanbelor.configuration.hl7.junit.suites;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ 
	HL7DeviceTests.class,
	HL7NetworkConnectionTests.class,
	PixExtensionTests.class
	
})
public class AllHL7ConfigurationTests {
	
}
