/*
 * Stand-in for the maker's xds.codes library (not served by any registry): the per-service settings, read from
 * <object>.<instance>.properties in the settings directory "SCFG" (system property SCFGDir).
 */
package com.lanbelor.xds.codes.cfg;

import com.lanbelor.xds.codes.mapping.GlobalCodeMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SCFGAccess {
	private static final SCFGAccess instance = new SCFGAccess();

	public static SCFGAccess instance() {
		return instance;
	}

	/** @return the settings of the service; empty where it has no file, so that every switch keeps its default */
	public ACFG getCfg(String objectName, String instanceName) throws IOException {
		Properties properties = new Properties();
		File file = new File(GlobalCodeMapper.instance().getPropFile("SCFGDir", "SCFG", "|SCFG"), objectName + "." + instanceName + ".properties");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
		return new ACFG(properties);
	}
}
