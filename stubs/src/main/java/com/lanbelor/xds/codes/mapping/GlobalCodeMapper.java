/*
 * Stand-in for the maker's xds.codes library (not served by any registry): finds the settings directory of a name.
 */
package com.lanbelor.xds.codes.mapping;

import java.io.File;

public class GlobalCodeMapper {
	private static final GlobalCodeMapper instance = new GlobalCodeMapper();

	public static GlobalCodeMapper instance() {
		return instance;
	}

	/**
	 * @param key the system property that names the directory
	 * @param name the directory's name below the working directory where the property is not set
	 * @param alternatives further names, separated by "|"; the first existing directory of them is taken
	 */
	public File getPropFile(String key, String name, String alternatives) {
		if (System.getProperty(key) != null) {
			return new File(System.getProperty(key));
		}
		File dir = new File(System.getProperty("user.dir"), name);
		for (String alternative : alternatives.split("\\|")) {
			File other = new File(System.getProperty("user.dir"), alternative);
			if (!dir.isDirectory() && alternative.length() != 0 && other.isDirectory()) {
				dir = other;
			}
		}
		return dir;
	}
}
