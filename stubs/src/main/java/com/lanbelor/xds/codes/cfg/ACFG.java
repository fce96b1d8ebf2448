/*
 * Stand-in for the maker's xds.codes library (not served by any registry): the switches of one service.
 */
package com.lanbelor.xds.codes.cfg;

import java.util.Properties;

public class ACFG {
	private final Properties properties;

	public ACFG(Properties properties) {
		this.properties = properties;
	}

	/** @return the switch, the default where it is not set */
	public boolean value(String key, boolean defaultValue) {
		String value = properties.getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
