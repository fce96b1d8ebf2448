/*
 * Converts the convert.xml resource once with ModelChange and checks the values in the resulting
 * Configuration under group/section.
 */
package com.lanbelor.configuration.junit;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.update.ModelChange;
import com.lanbelor.junit.TestTools;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test to convert a configuration file using {@link ModelChange}
 * 
 * 
 */
public class ConfigurationModelChangeTest extends TestTools
{
	/**
	 * Shared by every test and set in setUpBeforeClass, so the conversion runs only once per
	 * class.
	 */
	private static ModelChange model_change = null;
	private static Configuration converted_configuration = null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		// Create model change from the configuration file
		model_change = new ModelChange(getInputStream("testData/convert.xml"));
		// Convert the configuration
		converted_configuration = model_change.change();
	}

	/**
	 * key2 to key4 are expected to hold string values matching their numbers. key5 is expected to
	 * read true and key6 false as booleans. These tests only read the shared
	 * converted_configuration and never change it.
	 */
	@Test
	public void accessElements() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException
	{
		// Access converted elements
		Assert.assertEquals("value2", converted_configuration.getStringValue("group", "section", "key2"));
		Assert.assertEquals("value3", converted_configuration.getStringValue("group", "section", "key3"));
		Assert.assertEquals("value4", converted_configuration.getStringValue("group", "section", "key4"));
		// Access activated key5
		Assert.assertTrue(converted_configuration.getBooleanValue("group", "section", "key5"));
		// Access not activated key6
		Assert.assertFalse(converted_configuration.getBooleanValue("group", "section", "key6"));
	}
}
