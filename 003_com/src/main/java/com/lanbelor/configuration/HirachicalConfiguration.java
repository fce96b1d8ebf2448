package com.lanbelor.configuration;

import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.io.Serializable;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The hierarchy of a Configuration: the root configuration, and the site, user and user site configurations
 * merged from their parts over the level above. It is the Configuration form of {@link HirachicalConfiguration2},
 * which does the merging and the changes.
 */
public class HirachicalConfiguration implements Serializable {

	private static final long serialVersionUID = -1409208306377446371L;

	private HirachicalConfiguration2 hirachical_configuration;

	/**
	 * @param update_with the object whose model (config/&lt;object&gt;.xml) the configurations are updated to
	 */
	public HirachicalConfiguration(String update_with, Configuration root_configuration, Configuration site_part,
			Configuration user_part, Configuration user_site_part)
			throws ConfigurationException, ParserConfigurationException, FactoryConfigurationError {
		hirachical_configuration = new HirachicalConfiguration2(update_with, data(root_configuration), data(site_part),
				data(user_part), data(user_site_part), false, null);
	}

	private static ConfigurationData data(Configuration configuration) {
		if (configuration == null) {
			return null;
		}
		ConfigurationData data = new ConfigurationData(configuration.getObjectName(), configuration.getInstanceName(),
				configuration.getInstanceID());
		data.setRenmeTraData(configuration);
		data.setDN(configuration.getDN());
		return data;
	}

	private static Configuration configuration(ConfigurationData data) {
		return data == null ? null : data.getRenmeTraData();
	}

	public Configuration getRootConfiguration() {
		return configuration(hirachical_configuration.getRootConfiguration());
	}

	public Configuration getSiteConfiguration() {
		return configuration(hirachical_configuration.getSiteConfiguration());
	}

	public Configuration getUserConfiguration() {
		return configuration(hirachical_configuration.getUserConfiguration());
	}

	public Configuration getUserSiteConfiguration() {
		return configuration(hirachical_configuration.getUserSiteConfiguration());
	}

	/**
	 * Stores the changed entry in the site part and the site configuration, or in the root configuration where
	 * the site is the root organisation or has no part.
	 */
	public void setChangesToSiteConfiguration(ConfigEntry entry) throws ConfigurationException {
		hirachical_configuration.setChangesToSiteConfiguration(entry);
	}
}
