/*
 * Clears the DICOM configuration root and then adds five AE titles, JUNIT_AETITLE_1 to
 * JUNIT_AETITLE_5, which are the entries the access and remove tests count on.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomAETitle;
import com.lanbelor.configuration.dicom.manager.DicomAETitleManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

public class DicomAETitleCreationTest extends LdapTestConnection
{
	private static DicomAETitleManager	manager	= null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		manager = new DicomAETitleManager(connection);
		// Emptying the root first means repeated runs do not pile up titles, so the later count of
		// exactly five holds.
		manager.removeDicomConfigurationRoot();
	}

	@Test
	public void addUniqueAETitle() throws NamingException, IOException, ConcurrentModificationException
	{
		// Each title is added with only its name; addUniqueAETitle is left to place it in the
		// directory.
		manager.addUniqueAETitle(new DicomAETitle("JUNIT_AETITLE_1"));
		manager.addUniqueAETitle(new DicomAETitle("JUNIT_AETITLE_2"));
		manager.addUniqueAETitle(new DicomAETitle("JUNIT_AETITLE_3"));
		manager.addUniqueAETitle(new DicomAETitle("JUNIT_AETITLE_4"));
		manager.addUniqueAETitle(new DicomAETitle("JUNIT_AETITLE_5"));
	}
}
