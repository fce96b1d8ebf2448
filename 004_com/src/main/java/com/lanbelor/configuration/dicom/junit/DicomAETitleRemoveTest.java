/*
 * Removes AE titles from the five created earlier and checks what remains. Name-ascending order
 * runs removeUniqueAETitle first, then the two tests on absent entries, and
 * removedUniqueAETitleIsNotAccessible last. The first test stores the DN of JUNIT_AETITLE_3 in a
 * static field, and the last test reuses that field, so it depends on that order.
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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING puts "removeU…" before "removed…", because 'U' sorts before 'd', so the last test
 * sees junit3_dn already set.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DicomAETitleRemoveTest extends LdapTestConnection
{
	private static DicomAETitleManager	manager		= null;
	/**
	 * Static because JUnit creates a new instance for each test method, and the value must outlive
	 * the test that set it.
	 */
	private static String							junit3_dn	= null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		LdapConnection connection = getSimpleLdapTestConnection();
		manager = new DicomAETitleManager(connection);
	}

	@Test
	public void removeUniqueAETitle() throws NamingException, IOException, ConcurrentModificationException
	{
		DicomAETitle[] titles = manager.getUniqueAETitleList();
		Assert.assertEquals(5, titles.length);
		
		DicomAETitle ae = null;
		for (int i = 0; i < titles.length; i++)
		{
			if (titles[i].getDicomAETitle().equals("JUNIT_AETITLE_1"))
			{
				ae = titles[i];
			}
			if (titles[i].getDicomAETitle().equals("JUNIT_AETITLE_3"))
			{
				junit3_dn = titles[i].getDN();
			}
		}

		// remove once by entity and once by DN
		Assert.assertTrue(manager.removeUniqueAETitle(ae));
		Assert.assertTrue(manager.removeUniqueAETitle(junit3_dn));

		titles = manager.getUniqueAETitleList();
		Assert.assertEquals(3, titles.length);

		Assert.assertNotNull(manager.getUniqueAETitleForDN(titles[0].getDN()));
		Assert.assertNotNull(manager.getUniqueAETitleForDN(titles[1].getDN()));
		Assert.assertNotNull(manager.getUniqueAETitleForDN(titles[2].getDN()));		
	}

	@Test(expected = NamingException.class)
	public void removeUniqueAETitleDNNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// The title is built from a name alone, with no createDN call, and removal is expected to
		// throw NamingException.
		manager.removeUniqueAETitle(new DicomAETitle("NotExisting"));
	}

	@Test
	public void removeUniqueAETitleNotExisting() throws NamingException, IOException, ConcurrentModificationException
	{
		// Here the title gets an explicit DN under a base other than the test entries; removal is
		// expected to return false rather than throw.
		DicomAETitle ae = new DicomAETitle("NotExisting", "Type");
		ae.createDN("cn=NotExisting,dc=junit,dc=net");
		Assert.assertFalse(manager.removeUniqueAETitle(ae));	
	}
	
	@Test(expected = NamingException.class)
	public void removedUniqueAETitleIsNotAccessible() throws NamingException, IOException
	{
		// Reads the JUNIT_AETITLE_3 DN removed in the first test; the lookup must now throw
		// NamingException.
		manager.getUniqueAETitleForDN(junit3_dn);
	}
}
