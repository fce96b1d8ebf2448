package com.lanbelor.configuration.junit;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.junit.base.LdapTestConnection;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test to access configuration elements of a Configuration using {@link LdapTestConnection}
 * 
 * */
public class ConfigurationAccessOnlineTest extends LdapTestConnection
{
	/**
	 * Loaded once for the whole class and only read by the tests, so their order does not matter.
	 */
	private static Configuration configuration = null;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception
	{
		// The two null arguments are the organisation DN and user DN, so this is a root level
		// configuration read from the classpath resource.
		configuration = new Configuration("root", null, null, getInputStream("testData/configuration.xml"));
	}

	/**
	 * Each test reads one key at three paths: "node1/node6", "node2/node6" and the single element
	 * path "node5". The values differ per path, so a lookup that ignores the path fails.
	 */
	@Test
	public void accessTextField() throws ConfigurationException
	{
		// Access text field at "node1/node6/textField"
		Assert.assertEquals("textField1", configuration.getStringValue("node1", "node6", "textField"));
		// Access text field at "node2/node6/textField"
		Assert.assertEquals("textField2", configuration.getStringValue("node2", "node6", "textField"));
		// Access text field at "node5"
		Assert.assertEquals("textField3", configuration.getStringValue(new String[] { "node5" }, "textField"));
	}

	@Test
	public void accessComboBox() throws ConfigurationException
	{
		// Access combo box at "node1/node6/comboBox"
		Assert.assertEquals("comboBox1", configuration.getStringValue("node1", "node6", "comboBox"));
		// Access combo box at "node2/node6/comboBox"
		Assert.assertEquals("comboBox2", configuration.getStringValue("node2", "node6", "comboBox"));
		// Access combo box at "node5"
		Assert.assertEquals("comboBox3", configuration.getStringValue(new String[] { "node5" }, "comboBox"));
	}

	/**
	 * Check boxes are expected true at every path while radio buttons are expected false, so both
	 * boolean results are covered.
	 */
	@Test
	public void accessCheckBox() throws ConfigurationException
	{
		// Access check box at "node1/node6/checkBox"
		Assert.assertTrue(configuration.getBooleanValue("node1", "node6", "checkBox"));
		// Access check box at "node2/node6/checkBox"
		Assert.assertTrue(configuration.getBooleanValue("node2", "node6", "checkBox"));
		// Access check box at "node5"
		Assert.assertTrue(configuration.getBooleanValue(new String[] { "node5" }, "checkBox"));
	}

	@Test
	public void accessRadioButton() throws ConfigurationException
	{
		// Access radio button at "node1/node6/radioButton"
		Assert.assertFalse(configuration.getBooleanValue("node1", "node6", "radioButton"));
		// Access radio button at "node2/node6/radioButton"
		Assert.assertFalse(configuration.getBooleanValue("node2", "node6", "radioButton"));
		// Access radio button at "node5"
		Assert.assertFalse(configuration.getBooleanValue(new String[] { "node5" }, "radioButton"));
	}

	/**
	 * The values 1, 2 and 3 tell the three paths apart once parsed as int.
	 */
	@Test
	public void accessSlider() throws ConfigurationException
	{
		// Access slider at "node1/node6/slider"
		Assert.assertEquals(1, configuration.getIntValue("node1", "node6", "slider"));
		// Access slider at "node2/node6/slider"
		Assert.assertEquals(2, configuration.getIntValue("node2", "node6", "slider"));
		// Access slider at "node5"
		Assert.assertEquals(3, configuration.getIntValue(new String[] { "node5" }, "slider"));
	}

	/**
	 * Multi values are compared element by element, so their order as stored must be kept.
	 */
	@Test
	public void accessList() throws ConfigurationException
	{
		// Access list at "node1/node6/list"
		Assert.assertArrayEquals(new String[] { "1", "2", "3" }, configuration.getStringMultiValue("node1", "node6", "list"));
		// Access list at "node2/node6/list"
		Assert.assertArrayEquals(new String[] { "4", "5", "6" }, configuration.getStringMultiValue("node2", "node6", "list"));
		// Access list at "node5"
		Assert.assertArrayEquals(new String[] { "7", "8", "9" }, configuration.getStringMultiValue(new String[] { "node5" }, "list"));

		// Get configuration entries containing the multi value for the key "list" contained from the path "node1/node6"
		ConfigEntry[] entries = configuration.getConfigEntriesContainingConfigElementWithKey(new String[] { "node1", "node6" }, "list");

		// Access list for "list" key
		Assert.assertArrayEquals(new String[] { "1", "2", "3" }, entries[0].getMultiValue("list"));
	}

	/**
	 * Index 0 of the returned range is the start and index 1 is the end; for "node1/node6" this
	 * covers the year 2001.
	 */
	@Test
	public void accessDateRange() throws ConfigurationException
	{
		// Access date range at "node1/node6/dateRange"
		Assert.assertTrue(assertDateEquals(createDateCalendar(2001, 1, 1), configuration.getDateRangeValue("node1", "node6", "dateRange")[0]));
		Assert.assertTrue(assertDateEquals(createDateCalendar(2001, 12, 31), configuration.getDateRangeValue("node1", "node6", "dateRange")[1]));

		// Access date range at "node2/node6/dateRange"
		Assert.assertTrue(assertDateEquals(createDateCalendar(2002, 1, 1), configuration.getDateRangeValue("node2", "node6", "dateRange")[0]));
		Assert.assertTrue(assertDateEquals(createDateCalendar(2002, 12, 31), configuration.getDateRangeValue("node2", "node6", "dateRange")[1]));

		// Access date range at "node5"
		Assert.assertTrue(assertDateEquals(createDateCalendar(2003, 1, 1), configuration.getDateRangeValue(new String[] { "node5" }, "dateRange")[0]));
		Assert.assertTrue(assertDateEquals(createDateCalendar(2003, 12, 31), configuration.getDateRangeValue(new String[] { "node5" }, "dateRange")[1]));
	}

	/**
	 * Same layout as date ranges, with the start at index 0 and the end at index 1.
	 */
	@Test
	public void accessTimeRange() throws ConfigurationException
	{
		// Access time range at "node1/node6/timeRange"
		Assert.assertTrue(assertTimeEquals(createTimeCalendar(1, 1, 1), configuration.getTimeRangeValue("node1", "node6", "timeRange")[0]));
		Assert.assertTrue(assertTimeEquals(createTimeCalendar(11, 11, 11), configuration.getTimeRangeValue("node1", "node6", "timeRange")[1]));

		// Access time range at "node2/node6/timeRange"
		Assert.assertTrue(assertTimeEquals(createTimeCalendar(2, 2, 2), configuration.getTimeRangeValue("node2", "node6", "timeRange")[0]));
		Assert.assertTrue(assertTimeEquals(createTimeCalendar(22, 22, 22), configuration.getTimeRangeValue("node2", "node6", "timeRange")[1]));

		// Access time range at "node5"
		Assert.assertTrue(assertTimeEquals(createTimeCalendar(3, 3, 3), configuration.getTimeRangeValue(new String[] { "node5" }, "timeRange")[0]));
		// The node5 end time is 23:33:33, not 33:33:33, which would not be a valid hour.
		Assert.assertTrue(assertTimeEquals(createTimeCalendar(23, 33, 33), configuration.getTimeRangeValue(new String[] { "node5" }, "timeRange")[1]));
	}

	/**
	 * Date and time parts are checked together, so the range ends on 31 December plus the end time
	 * from the time range test.
	 */
	@Test
	public void accessDateTimeRange() throws ConfigurationException
	{
		// Access date time range at "node1/node6/dateTimeRange"
		Assert.assertTrue(assertDateTimeEquals(createDateTimeCalendar(2001, 1, 1, 1, 1, 1), configuration.getDateTimeRangeValue("node1", "node6",
				"dateTimeRange")[0]));
		Assert.assertTrue(assertDateTimeEquals(createDateTimeCalendar(2001, 12, 31, 11, 11, 11), configuration.getDateTimeRangeValue("node1",
				"node6", "dateTimeRange")[1]));

		// Access date time range at "node2/node6/dateTimeRange"
		Assert.assertTrue(assertDateTimeEquals(createDateTimeCalendar(2002, 1, 1, 2, 2, 2), configuration.getDateTimeRangeValue("node2", "node6",
				"dateTimeRange")[0]));
		Assert.assertTrue(assertDateTimeEquals(createDateTimeCalendar(2002, 12, 31, 22, 22, 22), configuration.getDateTimeRangeValue("node2",
				"node6", "dateTimeRange")[1]));

		// Access date time range at "node5"
		Assert.assertTrue(assertDateTimeEquals(createDateTimeCalendar(2003, 1, 1, 3, 3, 3), configuration.getDateTimeRangeValue(
				new String[] { "node5" }, "dateTimeRange")[0]));
		Assert.assertTrue(assertDateTimeEquals(createDateTimeCalendar(2003, 12, 31, 23, 33, 33), configuration.getDateTimeRangeValue(
				new String[] { "node5" }, "dateTimeRange")[1]));
	}

	/**
	 * Group and section are both named "node7", and the expected values equal those at "node5". A
	 * lookup must not mistake the section for its parent group of the same name.
	 */
	@Test
	public void accessConfigurationNodeParentChildNameEquality() throws ConfigurationException
	{
		// Access nodes in group node7 where group and node name are identical for single configuration nodes relative to their parent configuration
		// entry
		Assert.assertEquals("textField3", configuration.getStringValue("node7", "node7", "textField"));
		Assert.assertEquals("comboBox3", configuration.getStringValue("node7", "node7", "comboBox"));
		Assert.assertTrue(configuration.getBooleanValue("node7", "node7", "checkBox"));
		Assert.assertFalse(configuration.getBooleanValue("node7", "node7", "radioButton"));
		Assert.assertEquals(3, configuration.getIntValue("node7", "node7", "slider"));
	}

	/**
	 * Section "node8" is expected to give the same values as "node7/node7", which the method name
	 * attributes to inheritance.
	 */
	@Test
	public void accessInherit() throws ConfigurationException
	{
		Assert.assertEquals("textField3", configuration.getStringValue("node7", "node8", "textField"));
		Assert.assertEquals("comboBox3", configuration.getStringValue("node7", "node8", "comboBox"));
		Assert.assertTrue(configuration.getBooleanValue("node7", "node8", "checkBox"));
		Assert.assertFalse(configuration.getBooleanValue("node7", "node8", "radioButton"));
		Assert.assertEquals(3, configuration.getIntValue("node7", "node8", "slider"));
	}

	/**
	 * Expected results are true, false, false, true for the extends, extends list, and and or
	 * keys.
	 */
	@Test
	public void accessExtendedComboBox() throws ConfigurationException
	{
		// Access check boxes of group/section node7 in node9 refering definitions with inheritance of definitions in node7
		Assert.assertTrue(configuration.getBooleanValue("node7", "node9", "checkBoxExtendsCheckBox"));
		Assert.assertFalse(configuration.getBooleanValue("node7", "node9", "checkBoxExtendsList"));
		Assert.assertFalse(configuration.getBooleanValue("node7", "node9", "checkBoxAnd"));
		Assert.assertTrue(configuration.getBooleanValue("node7", "node9", "checkBoxOr"));
	}

	/**
	 * A missing group must raise ConfigurationException rather than return null or a default.
	 */
	@Test(expected = ConfigurationException.class)
	public void accessNonExistingGroupKey() throws ConfigurationException
	{
		// Test to access key textField in non existing group/section called node
		configuration.getStringValue("node", "node", "textField");
	}
}
