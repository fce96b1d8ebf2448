/*
 * Keeps one process-wide HierarchicalUrlResolver behind an eagerly created singleton. Callers
 * register a resolver with setUrlResolver and later fetch it with getUrlResolver. The getter
 * returns null until a resolver has been set, and each get or set is logged.
 */
package com.lanbelor.configuration.xca;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class HierarchicalUrlProvider
{
	private static final HierarchicalUrlProvider instance = new HierarchicalUrlProvider();
	private HierarchicalUrlResolver urlResolver = null;
	
	private static Category sysLog = Logger.getLogger("spirit.system.xca." + HierarchicalUrlProvider.class.getSimpleName());
	
	public static HierarchicalUrlProvider getInstance()
	{
		return instance;
	}

	/**
	 * @return the urlResolver
	 */
	public HierarchicalUrlResolver getUrlResolver()
	{
		// The instance hash code in the log shows whether the get and set calls reached the same
		// provider object.
		sysLog.info("getUrlResolver (" + this.hashCode() + ") :" + this.urlResolver);
		return urlResolver;
	}

	/**
	 * @param urlResolver the urlResolver to set
	 */
	public void setUrlResolver(HierarchicalUrlResolver urlResolver)
	{
		sysLog.info("setUrlResolver (" + this.hashCode() + ") :" + urlResolver);
		this.urlResolver = urlResolver;
	}
}
