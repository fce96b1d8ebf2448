/*
 * Settings of a socket endpoint: host, port, secure flag, and a reference that
 * Configurator.setupInherit resolves for HL7 sockets when it is non-empty.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface SocketNetwork
	extends BaseInterface
{
	public String getSocketNetworkReference() throws ConfigurationException;
	public String getHost() throws ConfigurationException;
	public int getPort() throws ConfigurationException;
	public boolean isSecure() throws ConfigurationException;
}
