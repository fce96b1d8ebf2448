package com.lanbelor.configuration.junit;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.update.ConfigurationUpdate;
import com.lanbelor.junit.TestTools;

import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * JUnit Test-Fall für die Überprüfung von Attributverschiebungen bei
 * Konfigurationsversionen:<br>
 * 
 * @see ConfigurationUpdate
 */
public class ConfigurationMoveTest extends TestTools {

  private static ConfigurationUpdate merger = null;

  private static Configuration configuration1 = null;
  private static Configuration configuration2 = null;
  private static Configuration merged_configuration = null;

  /**
   * This method is executed before all the test methods. It creates three
   * configurations which are used for all the tests for this test case.
   * 
   * @throws Exception if an error occurs in the setup
   */
  @BeforeClass
  public static void setUpBeforeClass() throws Exception {
    merger = new ConfigurationUpdate();

    configuration1 = new Configuration("test", null, null, getInputStream("testData/move1.xml"));
    configuration2 = new Configuration("test", null, null, getInputStream("testData/move2.xml"));
    // This single merge of move1.xml with move2.xml is shared by all tests.
    // accessMovedTwiceElements keeps its second merge in a local variable, so the shared result
    // stays at version 2.
    merged_configuration = merger.update(configuration1, configuration2);
  }

  /**
   * This method tests if elements in configuration2 are moved into
   * configuration1 to the correct positions
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   * @throws IOException if an error occurs during parsing the document
   */
  @Test
  public void accessMovedElements() throws ParserConfigurationException, FactoryConfigurationError,
      ConfigurationException, IOException {
    Assert.assertEquals(2, merged_configuration.getModuleVersion());

    // The moved keys are looked up at their target path node9/node8. Finding them there shows the
    // move was applied.
    Assert.assertEquals("textField1", merged_configuration.getStringValue("node9", "node8", "textField1"));
    Assert.assertEquals("textField2", merged_configuration.getStringValue("node9", "node8", "textField2"));
  }

  /**
   * This method tests the correct behaviour of moving configuration entries
   * twice
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   * @throws IOException if an error occurs during parsing the document
   * @throws SAXException if an error occurs during parsing the document
   */
  @Test
  public void accessMovedTwiceElements() throws ParserConfigurationException, FactoryConfigurationError,
      ConfigurationException, IOException, SAXException {
    Assert.assertEquals(2, merged_configuration.getModuleVersion());

    Configuration configuration3 = new Configuration("test", null, null, getInputStream("testData/move2.xml"));
    // Setting version 3 puts this copy of move2.xml one version above the merged result, which is
    // at 2. The moves are then applied again to data that has already been moved, and the keys
    // must still end up under node9/node8.
    configuration3.changeModuleVersion(3);

    Configuration merged = merger.update(merged_configuration, configuration3);

    Assert.assertEquals("textField1", merged.getStringValue("node9", "node8", "textField1"));
    Assert.assertEquals("textField2", merged.getStringValue("node9", "node8", "textField2"));
  }

  /**
   * This method tests if elements with default values in configuration2 are
   * moved into configuration1 to the correct positions
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   * @throws IOException if an error occurs during parsing the document
   * @throws SAXException if an error occurs during parsing the document
   */
  @Test
  public void accessDefaultMovedElements() throws ParserConfigurationException, FactoryConfigurationError,
      ConfigurationException, IOException, SAXException {
    Configuration cfg = new Configuration("test", null, null, getInputStream("testData/SpiritDcmServices_AE_default.xml"));

    // The same configuration is passed as both arguments. Any difference in the result therefore
    // comes only from the move rules inside that one document, here for entries that hold default
    // values.
    Configuration merged_configuration = merger.move(cfg, cfg);

    Assert.assertFalse(merged_configuration.getBooleanValue("Notification", "StoreMailNotification", "sendEmailToCalled"));
    Assert.assertFalse(merged_configuration.getBooleanValue("Notification", "StoreMailNotification", "sendEmailToCalling"));
  }
}
