/*
 * Logging and audit settings: a log level both as text and as a java.util.logging.Level, whether
 * audit logging is on, the audit source and site IDs, the audit HL7 version, and the references to
 * audit repositories.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.logging.Level;

public interface Logging
	extends BaseInterface
{
	public String getLogLevel() throws ConfigurationException;
	public Level getLogLevelAsJavaLevel() throws ConfigurationException;
	public boolean isAuditLog() throws ConfigurationException;
	public String getAuditSourceID() throws ConfigurationException;
	public String getAuditSourceEnterpriseSiteID() throws ConfigurationException;
	public String getAuditHL7Version() throws ConfigurationException;
	public String[] getAuditRepositoryReferences() throws ConfigurationException;
}
