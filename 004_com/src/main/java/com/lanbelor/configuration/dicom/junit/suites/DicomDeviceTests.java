/*
 * Runs the device tests in order: creation, access, then removal, so each class uses the device
 * entries left by the one before it.
 */
package com.lanbelor.configuration.dicom.junit.suites;

import com.lanbelor.configuration.dicom.junit.DicomDeviceAccessTest;
import com.lanbelor.configuration.dicom.junit.DicomDeviceCreationTest;
import com.lanbelor.configuration.dicom.junit.DicomDeviceRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	DicomDeviceCreationTest.class,
	DicomDeviceAccessTest.class,
	DicomDeviceRemoveTest.class
})

public class DicomDeviceTests {

}
