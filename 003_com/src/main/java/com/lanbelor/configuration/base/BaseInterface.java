/*
 * Common root of the configuration views; each one reports its DN string through getDN.
 */
package com.lanbelor.configuration.base;

public interface BaseInterface
{
	public String getDN();
}
