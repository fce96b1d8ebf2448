package com.lanbelor.configuration.junit;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.update.ConfigurationUpdate;
import com.lanbelor.configuration.update.ModelChange;
import com.lanbelor.configuration.update.UIDGenerator;
import com.lanbelor.junit.TestTools;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JUnit Test-Fall für die Durchführung von Modellwechseln:<br>
 * 
 * @see ModelChange
 */
public class ConfigurationModelConvertTest extends TestTools {

  private static ModelChange model_change = null;

  private static ConfigurationUpdate merger = null;

  private static Configuration configuration = null;

  private static Configuration merged_configuration = null;

  /**
   * This method is executed before all the test methods. It creates one
   * configuration and one model converter which are used for all the tests for
   * this test case.
   * 
   * @throws Exception if an error occurs in the setup
   */
	@BeforeClass
  public static void setUpBeforeClass() throws Exception {
    model_change = new ModelChange(getInputStream("testData/convert.xml"));

    merger = new ConfigurationUpdate();

    // The base configuration is read from the document returned by
    // UIDGenerator.generateUIDs(true), not from the raw file. It is the first argument to update
    // below.
    configuration = new Configuration("test", null, null,
                                      new UIDGenerator(getInputStream("testData/configuration.xml")).generateUIDs(true));

    // The converted configuration comes only from the model change described in convert.xml. It is
    // the second argument to update, and its contents are merged onto the base.
    Configuration converted_configuration = model_change.change();

    // Every test reads this one merged result. The fields are static and set only once per class,
    // so a test that modified merged_configuration would change what later tests see.
    merged_configuration = merger.update(configuration, converted_configuration);
  }

  /**
   * This method tests the access of adding of configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
  public void accessAddedElements() throws ParserConfigurationException, FactoryConfigurationError,
      ConfigurationException {
    // After the merge the result carries module version 2.
    Assert.assertEquals(2, merged_configuration.getModuleVersion());

    Assert.assertEquals("value2", merged_configuration.getStringValue("group", "section", "key2"));
    Assert.assertEquals("value3", merged_configuration.getStringValue("group", "section", "key3"));
    Assert.assertEquals("value4", merged_configuration.getStringValue("group", "section", "key4"));

    // key5 and key6 must be readable as booleans after the conversion, with opposite values.
    Assert.assertTrue(merged_configuration.getBooleanValue("group", "section", "key5"));
    Assert.assertFalse(merged_configuration.getBooleanValue("group", "section", "key6"));
  }

  /**
   * This method tests the access of removing of configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test(expected = ConfigurationException.class)
  public void accessRemovedElements() throws ParserConfigurationException, FactoryConfigurationError,
      ConfigurationException {
    // The test passes as soon as one of these lookups throws ConfigurationException. Every
    // statement after the first throw is skipped, so only the first removed key here is actually
    // checked.
    Assert.assertEquals("textField3", merged_configuration.getStringValue(new String[] { "node5" }, "textField"));
    Assert.assertEquals("comboBox1", merged_configuration.getStringValue("node1", "node6", "comboBox"));

    Assert.assertTrue(merged_configuration.getBooleanValue("node2", "node6", "checkBox"));
    Assert.assertFalse(merged_configuration.getBooleanValue(new String[] { "node5" }, "radioButton"));

    Assert.assertEquals(1, merged_configuration.getIntValue("node1", "node6", "slider"));

    Assert.assertArrayEquals(new String[] { "4", "5", "6" }, merged_configuration.getStringMultiValue("node2", "node6",
                                                                                                      "list"));

    Assert.assertTrue(assertDateEquals(createDateCalendar(2003, 1, 1),
                                       merged_configuration.getDateRangeValue(new String[] { "node5" },
                                                                              "dateRange")[0]));
    Assert.assertTrue(assertDateEquals(createDateCalendar(2003, 12, 31),
                                       merged_configuration.getDateRangeValue(new String[] { "node5" },
                                                                              "dateRange")[1]));
    Assert.assertTrue(assertTimeEquals(createTimeCalendar(1, 1, 1),
                                       merged_configuration.getTimeRangeValue("node1", "node6", "timeRange")[0]));
    Assert.assertTrue(assertTimeEquals(createTimeCalendar(11, 11, 11),
                                       merged_configuration.getTimeRangeValue("node1", "node6", "timeRange")[1]));
    Assert.assertTrue(assertDateTimeEquals(createDateTimeCalendar(2002, 1, 1, 2, 2, 2),
                                           merged_configuration.getDateTimeRangeValue("node2", "node6",
                                                                                      "dateTimeRange")[0]));
    Assert.assertTrue(assertDateTimeEquals(createDateTimeCalendar(2002, 12, 31, 22, 22, 22),
                                           merged_configuration.getDateTimeRangeValue("node2", "node6",
                                                                                      "dateTimeRange")[1]));
  }
}
