package com.lanbelor.configuration.junit;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.HirachicalConfiguration2;
import com.lanbelor.configuration.dataobjects.ConfigCreation;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.update.ConfigurationUpdate;
import com.lanbelor.junit.TestTools;

import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

/**
 * JUnit Test-Fall für die Überprüfung von Konfigurationsversionen:<br>
 * 
 * @see ConfigurationUpdate
 */
public class ConfigurationUpdateTest extends TestTools {
  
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
		
    // The order of the two arguments to update matters: configuration1 is the first argument and
    // configuration2 the second.
    configuration1 = new Configuration("test", null, null, getInputStream("testData/TMedConfig-5006.xml"));
    configuration2 = new Configuration("test", null, null, getInputStream("testData/TMedConfig.xml"));

    merged_configuration = merger.update(configuration1, configuration2);
    // The merged document is printed to standard output on each run. No test reads this output.
    merged_configuration.writeXML(System.out);
	}
  
  
  @Test
  public void test() throws Exception{
	  
  }
  
  /**
   * This test overwrites the static configuration1 and configuration2. The other tests read only
   * merged_configuration, which was built in setup, so their results do not depend on it.
   */
  @Ignore
  @Test
  public void testHirarchical() throws Exception{
	  configuration1 = new Configuration("test", null, null, getInputStream("testData/p1"));
	  configuration2 = new Configuration("test", null, null, getInputStream("testData/p2"));
	  ConfigurationData cd = new ConfigurationData("object_name", "instance_name", "id");
	  cd.setRenmeTraData(configuration1);
	  HirachicalConfiguration2 hc = new HirachicalConfiguration2(null, cd, null, null, null, false, null);
	  hc.setHierachicalData(hc, configuration2.getDocument());
	  hc.getRootConfiguration().getRenmeTraData().writeXML(System.out);
  }
	
  /**
   * This method tests the correctly added configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   * @throws IOException if an error occurs during parsing the document
   */
  @Test
	public void accessAddedElements() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException, IOException {
    // The merge must produce module version 2.
    Assert.assertEquals(2, merged_configuration.getModuleVersion());
		
    Assert.assertEquals("value a", merged_configuration.getStringValue("node1", "node2", "key1"));
    Assert.assertEquals("value b", merged_configuration.getStringValue("node1", "node2", "key2"));
    Assert.assertEquals("a", merged_configuration.getStringValue("node1", "node2", "keyUnselected"));

    Assert.assertArrayEquals(new String[] {"1", "2", "3"}, merged_configuration.getStringMultiValue("node1", "node2", "list"));

    // The range is read through a one-element path. Index 0 holds the first date of the range and
    // index 1 the last.
    Assert.assertTrue(assertDateEquals(createDateCalendar(2001, 1, 1), merged_configuration.getDateRangeValue(new String[] {"node2"}, "dateRange")[0]));
    Assert.assertTrue(assertDateEquals(createDateCalendar(2001, 12, 31), merged_configuration.getDateRangeValue(new String[] {"node2"}, "dateRange")[1]));
  	}

  /**
   * This method tests the correctly added configuration creations
   * 
   * @throws ConfigurationException if the given key does not exist
   * @throws IOException if an error occurs during parsing the document
   */
  @Test
	public void accessAddedCreation() throws ConfigurationException, IOException {
    // The creation's own entry and the normal key lookup below must both return the same value for
    // textField1.
    ConfigCreation creation = merged_configuration.getConfigNode(new String[] {"node_c1", "node_c2"}).getConfigCreation();

    Assert.assertNotNull(creation);
    Assert.assertEquals("creation", creation.getName());
    Assert.assertEquals("textField1", creation.getConfigEntry().getStringValue("textField1"));
    Assert.assertEquals("textField1", merged_configuration.getStringValue("node_c1", "node_c2", "textField1"));
  	}
	
  /**
   * This method tests the correctly removed configuration creations
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
	public void accessRemovedCreation() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
    // The node node_c1/node_c3 must still exist, otherwise this call would fail on null. Only its
    // config creation is gone.
    Assert.assertNull(merged_configuration.getConfigNode(new String[] {"node_c1", "node_c3"}).getConfigCreation());
  	}
	
  /**
   * This method tests the correctly removed configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test(expected = ConfigurationException.class)
	public void accessRemovedElements1() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
    // key3 under node1/node2 was removed by the merge, so reading it must throw
    // ConfigurationException. The expected value is never compared.
    Assert.assertEquals("value2", merged_configuration.getStringValue("node1", "node2", "key3"));
  	}

  /**
   * This method tests the correctly removed configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test(expected = ConfigurationException.class)
	public void accessRemovedElements2() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
    Assert.assertFalse(merged_configuration.getBooleanValue(new String[] {"node2"}, "radioButton"));
  	}

  /**
   * This method tests the correctly removed configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test(expected = ConfigurationException.class)
	public void accessRemovedElements3() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
    // This must throw rather than return null. If the lookup returned null, the assertion would
    // pass but the test would fail because the expected exception is missing.
    Assert.assertNull(merged_configuration.getConfigEntryContainingConfigElementWithKey(new String[] {"node_r1", "node_r2"}, "text_r1"));
  	}

  /**
   * This method tests the correctly removed configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test(expected = ConfigurationException.class)
	public void accessRemovedElements4() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
    // As above, a null result for the removed key text_r2 fails the test. Only a
    // ConfigurationException satisfies it.
    Assert.assertNull(merged_configuration.getConfigElementContainingKey(new String[] {"node_r1", "node_r2"}, "text_r2"));
  	}

  /**
   * This method tests the correctly set configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
	public void accessChangedElements() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
    Assert.assertEquals("com.lanbelor.new.class", merged_configuration.getConfigElementContainingKey(new String[] {"node3", "node4"}, "comboBox1").getValueClass());
    // After the merge comboBox1 has a new value class and no value path. comboBox2 at the same
    // path keeps a value path.
    Assert.assertEquals(null, merged_configuration.getConfigElementContainingKey(new String[] {"node3", "node4"}, "comboBox1").getValuePath());
    Assert.assertEquals("String2/value2", merged_configuration.getConfigElementContainingKey(new String[] {"node3", "node4"}, "comboBox2").getValuePath());
  	}
  
  /**
   * This method tests the correctly set configuration elements
   * which are has a node name with existing double elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
	public void accessConfigurationNodeDoubletteExistingElements() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
	  // The same keys exist under node5/node4 and under node3/node4. Only node5/node4 keeps them
	  // after the merge.
	  Assert.assertEquals("textField1", merged_configuration.getConfigElementContainingKey(new String[] {"node5", "node4"}, "textFieldDouble").getValue());
	  Assert.assertEquals("true", merged_configuration.getConfigElementContainingKey(new String[] {"node5", "node4"}, "checkBoxDouble").getValue());
	
  	}
  
  /**
   * This method tests the correctly removed configuration elements
   * which are has a node name with removed double elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test(expected = ConfigurationException.class)
	public void accessConfigurationNodeDoubletteRemovedElements() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
	  // Only the first lookup takes effect. Once comboBoxDouble throws, as expected, the checks
	  // for textFieldDouble and checkBoxDouble under node3/node4 are never reached and so are not
	  // verified here.
	  Assert.assertEquals("comboBox", merged_configuration.getConfigElementContainingKey(new String[] {"node3", "node4"}, "comboBoxDouble").getValue());
	  Assert.assertEquals("textField1", merged_configuration.getConfigElementContainingKey(new String[] {"node3", "node4"}, "textFieldDouble").getValue());
	  Assert.assertEquals("true", merged_configuration.getConfigElementContainingKey(new String[] {"node3", "node4"}, "checkBoxDouble").getValue());
	
  	}
  
  /**
   * This method tests the correctly set configuration elements
   * which are has a node in a ConfigEntry in a ConfigEntry with name equality
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
	public void accessConfigurationNodeParentChildEqualityExistingElements() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
	  // The lookup must resolve both levels of node6 and not stop at the outer node of the same
	  // name.
	  Assert.assertEquals("textField1", merged_configuration.getConfigElementContainingKey(new String[] {"node6", "node6"}, "textFieldDouble").getValue());
	  Assert.assertEquals("true", merged_configuration.getConfigElementContainingKey(new String[] {"node6", "node6"}, "checkBoxDouble").getValue());
	
  	}
  
  /**
   * This method tests the correctly removed configuration elements
   * which are has a node in a ConfigEntry in a ConfigEntry with name equality
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test(expected = ConfigurationException.class)
	public void accessConfigurationNodeParentChildEqualityRemovedElements() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
	  // The path has a parent and child of the same name, node6/node6. The removed comboBoxDouble
	  // must not be found there, while textFieldDouble and checkBoxDouble at the same path remain.
	  Assert.assertEquals("comboBox", merged_configuration.getConfigElementContainingKey(new String[] {"node6", "node6"}, "comboBoxDouble").getValue());
  	}
  
  /**
   * This method tests the set removeable of configuration entries
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
	public void accessEntryRemoveable() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
	  // Removeable is set per entry by the merge: false for the node3/node4 entry holding
	  // textField, true for the single node7/node8 entry.
	  Assert.assertFalse(merged_configuration.getConfigEntryContainingConfigElementWithKey(new String[] {"node3", "node4"}, "textField").isRemoveable());
	  // Exactly one entry must remain under node7/node8, which makes the index 0 below refer to
	  // it.
	  Assert.assertEquals(1, merged_configuration.getConfigNode(new String[] {"node7", "node8"}).getConfigEntries().length);
	  Assert.assertTrue(merged_configuration.getConfigNode(new String[] {"node7", "node8"}).getConfigEntries()[0].isRemoveable());
  	}

  /**
   * This method tests the set dislabled of configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
	public void accessElementEnabled() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
	  // Enabled state is set per element: key1 stays enabled, while key2 and checkBox at the same
	  // path are disabled.
	  Assert.assertTrue(merged_configuration.getConfigElementContainingKey(new String[] {"node1", "node2"}, "key1").isEnabled());
	  Assert.assertFalse(merged_configuration.getConfigElementContainingKey(new String[] {"node1", "node2"}, "key2").isEnabled());
	  Assert.assertFalse(merged_configuration.getConfigElementContainingKey(new String[] {"node1", "node2"}, "checkBox").isEnabled());
	  
	  // Under node7/node8 only textField1 stays enabled, and textField2 is disabled.
	  Assert.assertTrue(merged_configuration.getConfigElementContainingKey(new String[] {"node7", "node8"}, "textField1").isEnabled());
	  Assert.assertFalse(merged_configuration.getConfigElementContainingKey(new String[] {"node7", "node8"}, "textField2").isEnabled());
  	}

  /**
   * This method tests the changed type of configuration elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
	public void accessChangedElementType() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
    // comboBox changed type in the merge. It now holds the string "textField" and, as checked
    // next, no value path.
    Assert.assertEquals(merged_configuration.getStringValue("node7", "node8", "comboBox"), "textField");
    Assert.assertNull(merged_configuration.getConfigElementContainingKey(new String[] {"node7", "node8"}, "comboBox").getValuePath());
  	}

  /**
   * This method tests the access of added elements
   * 
   * @throws ParserConfigurationException if an error occurs in the parsing
   * @throws FactoryConfigurationError if an error occurs in the xml model
   * @throws ConfigurationException if the given key does not exist
   */
  @Test
	public void accessElement() throws ParserConfigurationException, FactoryConfigurationError, ConfigurationException {
    // textField1 must also be reachable through the normal lookup at node_c1/node_c4.
    Assert.assertEquals("textField1", merged_configuration.getStringValue("node_c1", "node_c4", "textField1"));
  	}
}
