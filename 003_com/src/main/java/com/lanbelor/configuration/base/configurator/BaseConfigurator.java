/*
 * Shared base for the configurators: it loads an optional XML file of default values at
 * construction, supplies host and port fallbacks, and holds an optional caller-supplied
 * DefaultConfigurator. Subclasses implement four lookups: configure by default instance, configure
 * by name, configureInstances by name and configureInstance by DN. The port helpers read the first
 * jboss element of the loaded document and fall back to fixed values when the file, the element or
 * the attribute is missing.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.jboss.JBossConfigDir;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.xml.reader.XmlReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class BaseConfigurator<T extends ConfigurationWrapper>
{
	/**
	 * Stays null when spirit-configurator.xml could not be read; both port getters check for that
	 * first.
	 */
	private Document default_configurator_values = null;
	private DefaultConfigurator default_configurator = null;
	
	public BaseConfigurator()
	{
		// Any exception while locating, opening or parsing the file is caught and ignored, leaving
		// the document null, so a missing or bad file does not stop construction.
		try
		{
			readDefaultConfiguratorValues();
		}
		catch(Exception x) {}		
	}

	private void readDefaultConfiguratorValues()
		throws MalformedURLException,
				IOException,
				ParserConfigurationException,
				SAXException
	{
		String jboss = JBossConfigDir.getJBossConfigDirURIString();
		// The file name is appended to the JBoss configuration directory URI string returned by
		// JBossConfigDir.
		InputStream in = new URL(jboss+"/spirit-configurator.xml").openStream();
		default_configurator_values = new XmlReader().read(in);
	}

	protected Document getDefaultConfiguratorValues()
	{
		return default_configurator_values;
	}
	
	/**
	 * Returns the local machine's host name, or "localhost" when the lookup throws
	 * UnknownHostException.
	 */
	public String getHostName()
	{
		String host = "localhost";
		try
		{
			host = InetAddress.getLocalHost().getHostName();
		}
		catch(UnknownHostException e)
		{
			e.printStackTrace();
		}
		return host;
	}
	
	/**
	 * Example: with <jboss port="8080"/> as the first jboss element this returns "8080"; with no
	 * file, no jboss element or an empty port attribute it returns "8081".
	 */
	public String getJBossPort()
	{
		if(default_configurator_values == null)
		{
			return "8081";
		}
		NodeList list = default_configurator_values.getElementsByTagName("jboss");
		if(list.getLength() == 0)
		{
			return "8081";
		}
		String port = ((Element)list.item(0)).getAttribute("port");
		// DOM getAttribute returns an empty string for an absent attribute, so the length check
		// covers that case as well.
		if(port == null || port.length() == 0)
		{
			return "8081";
		}
		return port;	
	}
	
	/**
	 * Same lookup as getJBossPort but on the sslPort attribute, falling back to "8443" in each
	 * missing case.
	 */
	public String getJBossSSLPort()
	{
		if(default_configurator_values == null)
		{
			return "8443";
		}
		NodeList list = default_configurator_values.getElementsByTagName("jboss");
		if(list.getLength() == 0)
		{
			return "8443";
		}
		String port = ((Element)list.item(0)).getAttribute("sslPort");
		if(port == null || port.length() == 0)
		{
			return "8443";
		}
		return port;
	}
	
	public abstract T configure()
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException;
	
	public abstract T configure(String instance_name)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException;
	
	public abstract T[] configureInstances(String instance_name)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException;
	
	public abstract T configureInstance(String dn)
		throws NamingException,
				ConfigurationException,
				IOException,
				SAXException,
				ParserConfigurationException,
				ConcurrentModificationException,
				ConfigurationAvailabilityException;
	
	/**
	 * When set, the configurators shown here pass this to ConfigurationData in configure(String)
	 * instead of their own built-in default filler.
	 */
	public void setDefaultConfigurator(DefaultConfigurator default_configurator)
	{
		this.default_configurator = default_configurator;
	}
	
	public DefaultConfigurator getDefaultConfigurator()
	{
		return this.default_configurator;
	}
}
