package com.lanbelor.configuration.exception;

/**
 * Exception is thrown, if any problem occurs reading the available configuration elements of a Configuration
 * 
 * */
public class ConfigurationAvailabilityException extends Exception
{
	/**
	 * Fixed serial version keeps serialized instances readable across builds; change it only when
	 * the serialized form changes.
	 */
	private static final long serialVersionUID = -277953340530475564L;

	public ConfigurationAvailabilityException()
	{
		super();
	}

	public ConfigurationAvailabilityException(String message)
	{
		super(message);
	}

	public ConfigurationAvailabilityException(Throwable cause)
	{
		super(cause);
	}

	public ConfigurationAvailabilityException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
