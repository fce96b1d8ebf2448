/*
 * Registry settings with exactly XdsServer's accessors and no members of its own.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;

public class XdsRegistryConfiguration extends XdsServer{
	
	public XdsRegistryConfiguration(Configuration configuration)
	{
		super(configuration);
	}
	
}
