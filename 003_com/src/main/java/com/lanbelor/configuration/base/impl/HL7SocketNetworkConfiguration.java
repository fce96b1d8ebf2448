package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.HL7SocketNetwork;
import com.lanbelor.configuration.exception.ConfigurationException;

/**
 * The HL7 V2 socket of a HL7SocketNetwork configuration: <tt>HL7 V2 Socket/HL7 V2 Socket</tt>.
 */
public class HL7SocketNetworkConfiguration extends ConfigurationWrapper implements HL7SocketNetwork
{
	private static final long serialVersionUID = -2300866000151447306L;

	private static final String[] SOCKET = { "HL7 V2 Socket", "HL7 V2 Socket" };

	public HL7SocketNetworkConfiguration(Configuration configuration)
	{
		super(configuration);
	}

	/**
	 * Returns the reference other configurations keep to this network: its distinguished name.
	 */
	public String getSocketNetworkReference() throws ConfigurationException
	{
		return getDN();
	}

	public String getHost() throws ConfigurationException
	{
		return getConfiguration().getStringValue(SOCKET, "Hostname");
	}

	public int getPort() throws ConfigurationException
	{
		return getConfiguration().getIntValue(SOCKET, "Port");
	}

	public boolean isSecure() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(SOCKET, "Secure");
	}
}
