/*
 * Finds xds.domain.properties, first as a regular file in the process working directory and then
 * under the JBoss configuration directory URI. Each lookup returns an open stream, which the
 * caller must close, or null when nothing is found.
 */
package com.lanbelor.configuration.xds.actor;

import com.lanbelor.configuration.jboss.JBossConfigDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

public class DomainPropertiesReader {
    
	/* Property file name */
	public static final String PROPERTIES="xds.domain.properties";


	/* Read from working directory */
	public InputStream getWorkingDirectoryProperties() {
		InputStream in=null;
		File f=new File(PROPERTIES);
		// A missing path or a directory returns null here. The catch below then only covers a file
		// that exists but cannot be opened.
		if (!f.isFile()) return null;
		try {
			in=new FileInputStream(f);
		} catch (FileNotFoundException e) {
			System.out.println("No "+PROPERTIES+" in working directory");
			return null;
		}
		System.out.println("Read "+PROPERTIES+" from "+f.getAbsolutePath());
		return in;
	}
			
			
	/* Read from JBoss configuration directory */
	public InputStream getJBossProperties() {
		InputStream in=null;
		
		String jboss=JBossConfigDir.getJBossConfigDirURIString();
		// With no known JBoss configuration directory, no URL is attempted.
		if (jboss==null) return null;
		try {
		    // Any failure, such as a malformed URL or an absent resource, is turned into a null
		    // result.
		    in=new URL(jboss+"/"+PROPERTIES).openStream();
		} catch (Exception e) {
		    System.out.println("No "+PROPERTIES+" in jboss instance");
		    return null;
		}
		System.out.println("Read "+PROPERTIES+" from JBoss "+jboss);
		return in;
	}
		
}
