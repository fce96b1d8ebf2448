/*
 * Extends BaseConfigurator with four helper configurators, for HTTP server, HL7 socket, logging
 * and SSL settings, created in the constructor and optionally sharing one LDAP connection. After a
 * subclass loads a ConfigurationWrapper, setupInherit checks which settings interfaces it
 * implements and fills the matching parts: referenced HTTP server and HL7 socket entries are
 * loaded by DN, while logging and SSL settings are built from the wrapper's own Configuration.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.base.HL7SocketNetwork;
import com.lanbelor.configuration.base.HttpServerNetwork;
import com.lanbelor.configuration.base.Logging;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.SocketNetwork;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class Configurator<T extends ConfigurationWrapper>
	extends BaseConfigurator<T>
{
	private HttpServerNetworkConfigurator network_configurator = null;
	private HL7SocketNetworkConfigurator hl7_socket_configurator = null;
	private LoggingConfigurator logging_configurator = null;
	private SSLConfigurator ssl_configurator = null;
	
	public Configurator()
	{
		network_configurator = new HttpServerNetworkConfigurator();
		hl7_socket_configurator = new HL7SocketNetworkConfigurator();
		logging_configurator = new LoggingConfigurator();
		ssl_configurator = new SSLConfigurator();
	}
	
	/**
	 * Passes the connection only to the helpers; BaseConfigurator's no-argument constructor still
	 * runs implicitly and reads the default values file.
	 */
	public Configurator(LdapConnection connection)
	{
		network_configurator = new HttpServerNetworkConfigurator(connection);
		hl7_socket_configurator = new HL7SocketNetworkConfigurator(connection);
		logging_configurator = new LoggingConfigurator(connection);
		ssl_configurator = new SSLConfigurator(connection);
	}
	
	/**
	 * Does nothing for objects that are not a ConfigurationWrapper. The four checks are
	 * independent, so one wrapper may receive several parts, in the order HTTP server, HL7 socket,
	 * logging, SSL.
	 */
	public void setupInherit(Object o)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException
	{
		if(o instanceof ConfigurationWrapper)
		{			
			// An empty reference means no linked HTTP server; a non-empty one is used as the DN of
			// the entry to load.
			if(o instanceof HttpServerNetwork && ((HttpServerNetwork)o).getHttpServerNetworkReference().length() != 0)
			{
				((ConfigurationWrapper)o).setHttpServerNetwork(getHttpServerNetworkConfigurator().configureInstance(
						((HttpServerNetwork)o).getHttpServerNetworkReference()));
			}
			// Only HL7 sockets are followed; the reference is read through SocketNetwork, which
			// HL7SocketNetwork extends.
			if(o instanceof HL7SocketNetwork && ((SocketNetwork)o).getSocketNetworkReference().length() != 0)
			{
				((ConfigurationWrapper)o).setSocketNetwork(getHL7SocketNetworkConfigurator().configureInstance(
						((SocketNetwork)o).getSocketNetworkReference()));
			}
			// Logging and SSL are not followed by reference; their configurators build from the
			// wrapper's own Configuration.
			if(o instanceof Logging)
			{
				((ConfigurationWrapper)o).setLogging(getLoggingConfigurator().configure(
								  ((ConfigurationWrapper)o).getConfiguration()));
			}
			if(o instanceof SSL)
			{
				((ConfigurationWrapper)o).setSSL(getSSLConfigurator().configure(
								  ((ConfigurationWrapper)o).getConfiguration()));
			}
		}
	}
	
	public HttpServerNetworkConfigurator getHttpServerNetworkConfigurator()
	{
		return this.network_configurator;
	}
	
	public HL7SocketNetworkConfigurator getHL7SocketNetworkConfigurator()
	{
		return this.hl7_socket_configurator;
	}
	
	public LoggingConfigurator getLoggingConfigurator()
	{
		return this.logging_configurator;
	}
	
	public SSLConfigurator getSSLConfigurator()
	{
		return this.ssl_configurator;
	}
}
