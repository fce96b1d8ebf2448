/*
 * Runs the network AE title tests as creation, access, then removal. The order matters because the
 * access and remove classes expect the created entries to exist.
 */
package com.lanbelor.configuration.dicom.junit.suites;

import com.lanbelor.configuration.dicom.junit.DicomNetworkAETitleAccessTest;
import com.lanbelor.configuration.dicom.junit.DicomNetworkAETitleCreationTest;
import com.lanbelor.configuration.dicom.junit.DicomNetworkAETitleRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	DicomNetworkAETitleCreationTest.class,
	DicomNetworkAETitleAccessTest.class,
	DicomNetworkAETitleRemoveTest.class
})

public class DicomNetworkAETitleTests {

}
