package com.lanbelor.configuration.jboss;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Class to deal with java properties to the configuration data in the JBoss service
 * 
 */
public class JBossConfigDir
{
	/**
	 * Return the URI string to the JBoss configuration directory from system properties
	 * 
	 * @return URI String to the JBoss configuration directory. Null if properties "jboss.server.config.url" and "jboss.server.config.dir" are not set
	 */
	public static String getJBossConfigDirURIString()
	{
		// The URL property takes precedence and is returned as given, with no check that it parses
		// as a URI.
		String jboss = System.getProperty("jboss.server.config.url");

		if (jboss == null)
		{
			jboss = System.getProperty("jboss.server.config.dir");

			if (jboss == null)
				return null;
			else
			{
				// Backslashes become slashes so a Windows style directory still turns into a file
				// URI with forward slashes.
				jboss = jboss.replace("\\", "/");

				// File.toURI resolves a relative directory against the working directory, so the
				// result is always an absolute "file:" URI.
				jboss = new File(jboss).toURI().toString();
			}
		}

		return jboss;
	}

	/**
	 * Return the URI to the JBoss configuration directory from system properties
	 * 
	 * @return URI to the JBoss configuration directory. Null if properties "jboss.server.config.url" and "jboss.server.config.dir" are not set
	 * @throws URISyntaxException Exception is thrown if the URI to the properties cannot be built due to an URISyntaxException
	 */
	public static URI getJBossConfigDirURI() throws URISyntaxException
	{
		String jbossConfigDirURIString = getJBossConfigDirURIString();

		if (jbossConfigDirURIString == null)
			return null;

		return new URI(jbossConfigDirURIString);
	}

	/**
	 * Return the file to the JBoss configuration directory from system properties
	 * 
	 * @return File to the JBoss configuration directory. Null if properties "jboss.server.config.url" and "jboss.server.config.dir" are not set
	 * @throws URISyntaxException Exception is thrown if the URI to the properties cannot be built due to an URISyntaxException
	 */
	public static File getJBossConfigDirFile() throws URISyntaxException
	{
		URI jbossConfigDirURI = getJBossConfigDirURI();

		if (jbossConfigDirURI == null)
			return null;

		// new File(URI) accepts only absolute hierarchical "file:" URIs; a non-file URL from the
		// URL property makes it throw IllegalArgumentException.
		return new File(jbossConfigDirURI);
	}
}
