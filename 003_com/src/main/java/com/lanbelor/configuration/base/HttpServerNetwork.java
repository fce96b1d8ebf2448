/*
 * Settings of an HTTP server endpoint: host, plain and SSL ports, methods that form http or https
 * URLs from a URI, and a reference that Configurator.setupInherit follows when it is non-empty.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface HttpServerNetwork
	extends BaseInterface
{
	public String getHttpServerNetworkReference() throws ConfigurationException;
	public String getHost() throws ConfigurationException;
	public int getPort() throws ConfigurationException;
	public int getSSLPort() throws ConfigurationException;
	public String createHttpUrl(String uri) throws ConfigurationException;
	public String createHttpsUrl(String uri) throws ConfigurationException;
}
