/*
 * Read-only view of the settings for reaching an audit repository: host, UDP and TLS ports,
 * protocol, buffering and its queue file, and a secure flag, each getter able to fail with
 * ConfigurationException.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface AuditRepositoryNetwork
{
	public String getHost() throws ConfigurationException;
	public int getUDPPort() throws ConfigurationException;
	public int getTCPOverTLSPort() throws ConfigurationException;
	public String getProtocol() throws ConfigurationException;
	public boolean isAuditBufferingEnabled() throws ConfigurationException;
	public String getAuditQueueFile() throws ConfigurationException;
	public boolean isSecure() throws ConfigurationException;
}
