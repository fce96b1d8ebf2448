/*
 * Runs the HL7 network connection tests as one JUnit 4 suite, with classes taken in the listed
 * order, so creation runs first, then access, and removal runs last.
 */
package com.lanbelor.configuration.hl7.junit.suites;

import com.lanbelor.configuration.hl7.junit.HL7NetworkConnectionAccessTest;
import com.lanbelor.configuration.hl7.junit.HL7NetworkConnectionCreationTest;
import com.lanbelor.configuration.hl7.junit.HL7NetworkConnectionRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ 
	HL7NetworkConnectionCreationTest.class,
	HL7NetworkConnectionAccessTest.class,
	HL7NetworkConnectionRemoveTest.class
})
public class HL7NetworkConnectionTests {
	
}
