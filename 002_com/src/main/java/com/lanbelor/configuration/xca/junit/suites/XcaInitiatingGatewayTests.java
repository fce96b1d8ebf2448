/*
 * JUnit 4 suite running three initiating gateway test classes in the listed order: creation test,
 * access test, removal test. The class has no members of its own, since the annotations alone
 * define the suite.
 */
package com.lanbelor.configuration.xca.junit.suites;

import com.lanbelor.configuration.xca.junit.XcaInitiatingGatewayAccessTest;
import com.lanbelor.configuration.xca.junit.XcaInitiatingGatewayCreationTest;
import com.lanbelor.configuration.xca.junit.XcaInitiatingGatewayRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith( Suite.class )
@Suite.SuiteClasses( {XcaInitiatingGatewayCreationTest.class, XcaInitiatingGatewayAccessTest.class, XcaInitiatingGatewayRemoveTest.class} )
public class XcaInitiatingGatewayTests {

	public XcaInitiatingGatewayTests() {
		super();
	}

}
