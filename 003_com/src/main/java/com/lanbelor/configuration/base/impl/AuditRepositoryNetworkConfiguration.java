/*
 * Reads the audit repository settings from the node path Audit Repository/Audit Repository of the
 * wrapped Configuration. Each getter names one value under that path, and a failed lookup comes
 * back as a ConfigurationException. isSecure builds on getProtocol.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.AuditRepositoryNetwork;
import com.lanbelor.configuration.exception.ConfigurationException;

/**
 * The audit repository of an AuditRepositoryNetwork configuration: <tt>Audit Repository/Audit Repository</tt>.
 * The TCP port is the one of TCP over TLS, which the protocol <tt>TLS</tt> selects.
 */
public class AuditRepositoryNetworkConfiguration extends ConfigurationWrapper implements AuditRepositoryNetwork
{
	private static final long serialVersionUID = 4052858733826262542L;

	private static final String[] AUDIT_REPOSITORY = { "Audit Repository", "Audit Repository" };

	public AuditRepositoryNetworkConfiguration(Configuration configuration)
	{
		super(configuration);
	}

	public String getHost() throws ConfigurationException
	{
		return getConfiguration().getStringValue(AUDIT_REPOSITORY, "Hostname");
	}

	public int getUDPPort() throws ConfigurationException
	{
		return getConfiguration().getIntValue(AUDIT_REPOSITORY, "UDP Port");
	}

	/**
	 * The port is read from the value named TCP Port; only the method name ties it to TCP over
	 * TLS.
	 */
	public int getTCPOverTLSPort() throws ConfigurationException
	{
		return getConfiguration().getIntValue(AUDIT_REPOSITORY, "TCP Port");
	}

	public String getProtocol() throws ConfigurationException
	{
		return getConfiguration().getStringValue(AUDIT_REPOSITORY, "Protocol");
	}

	public boolean isAuditBufferingEnabled() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(AUDIT_REPOSITORY, "Audit Buffering");
	}

	public String getAuditQueueFile() throws ConfigurationException
	{
		return getConfiguration().getStringValue(AUDIT_REPOSITORY, "Audit Queue File");
	}

	/**
	 * Compares ignoring case, so TLS, tls and Tls all count as secure; any other protocol value,
	 * such as UDP, gives false.
	 */
	public boolean isSecure() throws ConfigurationException
	{
		return getProtocol().equalsIgnoreCase("TLS");
	}
}
