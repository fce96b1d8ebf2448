/*
 * Runs the five DICOM configuration suites in the listed order, one after another, to cover every
 * entity type.
 */
package com.lanbelor.configuration.dicom.junit.suites;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	DicomAETitleTests.class,
	DicomDeviceTests.class,
	DicomNetworkConnectionTests.class,
	DicomNetworkAETitleTests.class,
	DicomTransferCapabilitiesTests.class
})

public class AllDicomConfigurationTests {

}
