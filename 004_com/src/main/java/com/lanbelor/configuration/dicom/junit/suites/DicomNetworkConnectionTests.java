/*
 * Runs the network connection tests as creation, then access, then removal. This order lets each
 * class rely on the entries stored by the previous class.
 */
package com.lanbelor.configuration.dicom.junit.suites;

import com.lanbelor.configuration.dicom.junit.DicomNetworkConnectionAccessTest;
import com.lanbelor.configuration.dicom.junit.DicomNetworkConnectionCreationTest;
import com.lanbelor.configuration.dicom.junit.DicomNetworkConnectionRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	DicomNetworkConnectionCreationTest.class,
	DicomNetworkConnectionAccessTest.class,
	DicomNetworkConnectionRemoveTest.class
})

public class DicomNetworkConnectionTests {

}
