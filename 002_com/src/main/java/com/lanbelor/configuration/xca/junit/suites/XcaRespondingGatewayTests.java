/*
 * JUnit 4 suite running three responding gateway test classes in the listed order: creation test,
 * access test, removal test. The class has no members of its own, since the annotations alone
 * define the suite.
 */
package com.lanbelor.configuration.xca.junit.suites;

import com.lanbelor.configuration.xca.junit.XcaRespondingGatewayAccessTest;
import com.lanbelor.configuration.xca.junit.XcaRespondingGatewayCreationTest;
import com.lanbelor.configuration.xca.junit.XcaRespondingGatewayRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith( Suite.class )
@Suite.SuiteClasses( {XcaRespondingGatewayCreationTest.class, XcaRespondingGatewayAccessTest.class, XcaRespondingGatewayRemoveTest.class} )
public class XcaRespondingGatewayTests {

	public XcaRespondingGatewayTests() {
		super();
	}

}
