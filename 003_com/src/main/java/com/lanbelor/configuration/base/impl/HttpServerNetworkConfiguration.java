/*
 * Gives typed read access to the HTTP server values under HttpServer/HttpServer of the wrapped
 * Configuration and builds URLs from them. The reference other configurations use for this network
 * is its DN.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.HttpServerNetwork;
import com.lanbelor.configuration.exception.ConfigurationException;

/**
 * The HTTP server of a HttpServerNetwork configuration: <tt>HttpServer/HttpServer</tt>.
 */
public class HttpServerNetworkConfiguration extends ConfigurationWrapper implements HttpServerNetwork
{
	private static final long serialVersionUID = 6557357617431466566L;

	private static final String[] HTTP_SERVER = { "HttpServer", "HttpServer" };

	public HttpServerNetworkConfiguration(Configuration configuration)
	{
		super(configuration);
	}

	/**
	 * Returns the reference other configurations keep to this network: its distinguished name.
	 */
	public String getHttpServerNetworkReference() throws ConfigurationException
	{
		return getDN();
	}

	public String getHost() throws ConfigurationException
	{
		return getConfiguration().getStringValue(HTTP_SERVER, "Hostname");
	}

	public int getPort() throws ConfigurationException
	{
		return getConfiguration().getIntValue(HTTP_SERVER, "Port");
	}

	public int getSSLPort() throws ConfigurationException
	{
		return getConfiguration().getIntValue(HTTP_SERVER, "SSL Port");
	}

	public String createHttpUrl(String uri) throws ConfigurationException
	{
		return "http://" + getHost() + ":" + getPort() + uri;
	}

	public String createHttpsUrl(String uri) throws ConfigurationException
	{
		return "https://" + getHost() + ":" + getSSLPort() + uri;
	}
}
