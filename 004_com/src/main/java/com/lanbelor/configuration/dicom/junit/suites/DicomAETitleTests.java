/*
 * Runs the AE title tests in order: creation first, then access, then removal, so later classes
 * use the entries that earlier classes made.
 */
package com.lanbelor.configuration.dicom.junit.suites;

import com.lanbelor.configuration.dicom.junit.DicomAETitleAccessTest;
import com.lanbelor.configuration.dicom.junit.DicomAETitleCreationTest;
import com.lanbelor.configuration.dicom.junit.DicomAETitleRemoveTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	DicomAETitleCreationTest.class,
	DicomAETitleAccessTest.class,
	DicomAETitleRemoveTest.class
})
public class DicomAETitleTests {

}
