/*
 * Stand-in for the maker's svs library (not served by any registry): the configuration of an IHE SVS value set
 * consumer (object SvsConsumer): the URL of the SVS repository it asks.
 */
package com.lanbelor.svs.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;

public class SvsConsumerConfiguration extends ConfigurationWrapper {
	private static final long serialVersionUID = 1L;

	public SvsConsumerConfiguration(Configuration configuration) {
		super(configuration);
	}

	/** @return the URL of the repository's Retrieve Value Set transaction (HTTP binding) */
	public String getRepositoryURL() throws ConfigurationException {
		return getConfiguration().getStringValue(new String[] { "SVS Consumer", "SVS Consumer" }, "Repository URL");
	}
}
