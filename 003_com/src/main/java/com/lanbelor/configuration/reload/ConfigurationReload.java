package com.lanbelor.configuration.reload;

/**
 * Implemented by components that can be told to reload; true means the reload request was
 * delivered.
 */
public interface ConfigurationReload {

	/*
	 * Ask for reloading itself
	 */
	public boolean reloadConfiguration();
}
