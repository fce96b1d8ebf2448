/*
 * Repository settings on top of XdsServer: the registry reference DN, the repository ID, and a
 * link to a resolved registry configuration held in memory.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;

public class XdsRepositoryConfiguration extends XdsServer{
	
	/**
	 * Stays null until setXdsRegistryConfiguration is called; the getter returns it without
	 * loading anything.
	 */
	private XdsRegistryConfiguration registry = null;
	
	public XdsRepositoryConfiguration(Configuration configuration)
	{
		super(configuration);
	}
	
	public String getXdsRegistryReference() throws ConfigurationException
	{
		return this.getConfiguration().getStringValue(new String[]{"XDS Repository", "General"}, "XDS Registry");
	}
	
	public void setXdsRegistryConfiguration(XdsRegistryConfiguration registry) throws ConfigurationException
	{
		this.registry = registry;
	}
	
	public XdsRegistryConfiguration getXdsRegistryConfiguration() throws ConfigurationException
	{
		return registry;
	}
	
	public String getXdsRepositoryID() throws ConfigurationException
	{
		return this.getConfiguration().getStringValue(new String[]{"XDS Repository", "General", "XDS Repository ID"}, "XDS Repository ID");
	}
	
	public String toString(){
		// Shows the wrapped configuration's instance name.
		return this.getConfiguration().getInstanceName();
	}
	
}
