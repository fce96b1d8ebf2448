/*
 * Runs the transfer capability tests as creation, access, then removal. The removal test's count
 * of seven entries on AE 5 depends on the entries the creation class added before it.
 */
package com.lanbelor.configuration.dicom.junit.suites;

import com.lanbelor.configuration.dicom.junit.DicomTransferCapabilitiesAccessTest;
import com.lanbelor.configuration.dicom.junit.DicomTransferCapabilitiesCreationTest;
import com.lanbelor.configuration.dicom.junit.DicomTransferCapabilitiesRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	DicomTransferCapabilitiesCreationTest.class,
	DicomTransferCapabilitiesAccessTest.class,
	DicomTransferCapabilitiesRemoveTest.class
})

public class DicomTransferCapabilitiesTests {

}
