/*
 * JUnit 4 suite that runs the XDS configuration tests, then the responding gateway suite, then the
 * initiating gateway suite, in the listed order.
 */
package com.lanbelor.configuration.xca.junit.suites;

import com.lanbelor.configuration.xds.junit.suites.AllXdsConfigurationTests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith( Suite.class )
@Suite.SuiteClasses( {AllXdsConfigurationTests.class, XcaRespondingGatewayTests.class, XcaInitiatingGatewayTests.class} )
public class AllXcaConfigurationTests {

	public AllXcaConfigurationTests() {
		super();
	}

}
