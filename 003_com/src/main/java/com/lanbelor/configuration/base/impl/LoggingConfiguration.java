/*
 * Reads the logging and audit settings under Logging/Logging of the wrapped Configuration. The log
 * level is stored as a string and is turned into a java.util.logging Level only when
 * getLogLevelAsJavaLevel is called. The audit repositories are held as a multi-value of
 * references.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.logging.Level;

/**
 * The logging of a configuration that holds the Logging object's nodes: <tt>Logging/Logging</tt>.
 */
public class LoggingConfiguration extends ConfigurationWrapper implements Logging
{
	private static final long serialVersionUID = -711013802062418004L;

	private static final String[] LOGGING = { "Logging", "Logging" };

	public LoggingConfiguration(Configuration configuration)
	{
		super(configuration);
	}

	public String getLogLevel() throws ConfigurationException
	{
		return getConfiguration().getStringValue(LOGGING, "Log Level");
	}

	/**
	 * Returns the level for java.util.logging; the log4j names DEBUG, WARN, ERROR and FATAL are mapped.
	 */
	public Level getLogLevelAsJavaLevel() throws ConfigurationException
	{
		// Upper-casing first makes the match ignore case: debug becomes DEBUG and maps to FINE.
		String level = getLogLevel().toUpperCase();
		if (level.equals("DEBUG"))
			return Level.FINE;
		if (level.equals("WARN"))
			return Level.WARNING;
		if (level.equals("ERROR") || level.equals("FATAL"))
			return Level.SEVERE;
		// Names not mapped above go to Level.parse, which takes the java.util.logging names such
		// as INFO or FINEST and also integer strings such as 800; anything else becomes a
		// ConfigurationException naming the level.
		try
		{
			return Level.parse(level);
		}
		catch (IllegalArgumentException e)
		{
			throw new ConfigurationException("Unknown log level " + level);
		}
	}

	public boolean isAuditLog() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(LOGGING, "Audit Log");
	}

	public String getAuditSourceID() throws ConfigurationException
	{
		return getConfiguration().getStringValue(LOGGING, "Audit Source ID");
	}

	public String getAuditSourceEnterpriseSiteID() throws ConfigurationException
	{
		return getConfiguration().getStringValue(LOGGING, "Audit Enterprise Site ID");
	}

	public String getAuditHL7Version() throws ConfigurationException
	{
		return getConfiguration().getStringValue(LOGGING, "Audit HL7 Version");
	}

	/**
	 * Returns the distinguished names of the audit repositories.
	 */
	public String[] getAuditRepositoryReferences() throws ConfigurationException
	{
		return getConfiguration().getStringMultiValue(LOGGING, "Audit Repositories");
	}
}
