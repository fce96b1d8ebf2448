package com.lanbelor.configuration;

/**
 * Both callbacks run on the reloading thread, in registration order.
 */
public interface CfgMapperListener {

	/**
	 * call this method as start on reload CfgMappings
	 */
	public void cfgMapperLoadStart();

	/**
	 * call this method as end on reload CfgMappings
	 */
	public void cfgMapperLoadEnd();

	/**
	 * get listener name
	 * @return the listener name
	 */
	public String getListenerName();

}
