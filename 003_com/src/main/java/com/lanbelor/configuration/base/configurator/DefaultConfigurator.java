/*
 * Callback that writes default values into a Configuration and returns it for name-based lookups.
 */
package com.lanbelor.configuration.base.configurator;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;

public interface DefaultConfigurator
{
	public Configuration configure(Configuration default_object) throws ConfigurationException;
}
