package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.BaseInterface;
import com.lanbelor.configuration.base.HttpServerNetwork;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.SocketNetwork;

import java.io.Serializable;

/**
 * The base of the typed views on a Configuration. It holds the configurations that the configurators resolve
 * for it: SSL, logging and the networks it refers to.
 */
public class ConfigurationWrapper implements BaseInterface, Serializable
{
	private static final long serialVersionUID = -6320180519785404413L;

	private Configuration configuration = null;

	private SSL ssl = null;
	private Logging logging = null;
	private HttpServerNetwork http_server_network = null;
	private SocketNetwork socket_network = null;

	public ConfigurationWrapper(Configuration configuration)
	{
		this.configuration = configuration;
	}

	public Configuration getConfiguration()
	{
		return this.configuration;
	}

	/**
	 * Returns the distinguished name of the configuration in the directory tree.
	 */
	public String getDN()
	{
		return this.configuration.getDN();
	}

	public SSL getSSL()
	{
		return this.ssl;
	}

	public void setSSL(SSL ssl)
	{
		this.ssl = ssl;
	}

	public Logging getLogging()
	{
		return this.logging;
	}

	public void setLogging(Logging logging)
	{
		this.logging = logging;
	}

	public HttpServerNetwork getHttpServerNetwork()
	{
		return this.http_server_network;
	}

	public void setHttpServerNetwork(HttpServerNetwork http_server_network)
	{
		this.http_server_network = http_server_network;
	}

	public SocketNetwork getSocketNetwork()
	{
		return this.socket_network;
	}

	public void setSocketNetwork(SocketNetwork socket_network)
	{
		this.socket_network = socket_network;
	}
}
