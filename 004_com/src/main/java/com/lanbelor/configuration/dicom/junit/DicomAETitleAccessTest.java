/*
 * Reads AE titles back through DicomAETitleManager on a test LDAP connection. The directory is
 * expected to already hold exactly the five JUNIT_AETITLE entries that DicomAETitleCreationTest
 * adds. One test checks the count, one reads each listed entry again by DN, and one expects a
 * lookup of an absent DN to fail.
 */
package com.lanbelor.configuration.dicom.junit;

import com.lanbelor.configuration.dicom.dataobjects.DicomAETitle;
import com.lanbelor.configuration.dicom.manager.DicomAETitleManager;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import java.io.IOException;

import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class DicomAETitleAccessTest extends LdapTestConnection
{
	/**
	 * Shared by all tests and built once in setUpBeforeClass.
	 */
	private static DicomAETitleManager	manager	= null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		manager = new DicomAETitleManager(connection);
	}

	@Test
	public void getUniqueAETitleList() throws NamingException, IOException, ConcurrentModificationException
	{
		Assert.assertEquals(5, manager.getUniqueAETitleList().length);
	}

	@Test
	public void getUniqueAETitleForDN() throws NamingException, IOException, ConcurrentModificationException
	{
		DicomAETitle[] titles = manager.getUniqueAETitleList();
		String[] one_of = { "JUNIT_AETITLE_1", "JUNIT_AETITLE_2", "JUNIT_AETITLE_3", "JUNIT_AETITLE_4", "JUNIT_AETITLE_5" };

		// The list order is not assumed, so each title read back by DN only has to match one of
		// the five expected names.
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getUniqueAETitleForDN(titles[0].getDN()).getDicomAETitle()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getUniqueAETitleForDN(titles[1].getDN()).getDicomAETitle()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getUniqueAETitleForDN(titles[2].getDN()).getDicomAETitle()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getUniqueAETitleForDN(titles[3].getDN()).getDicomAETitle()));
		Assert.assertTrue(assertObjectAtLeastOneOfEquals(one_of, manager.getUniqueAETitleForDN(titles[4].getDN()).getDicomAETitle()));
	}

	/**
	 * A lookup of a DN with no entry is expected to throw NamingException; the test passes only
	 * through that exception, not through the null assertion.
	 */
	@Test(expected = NamingException.class)
	public void getUniqueAETitleForDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		Assert.assertNull(manager.getUniqueAETitleForDN("cn=NotExisting,dc=junit,dc=org"));
	}
}
