package com.lanbelor.configuration.exception;

/**
 * Exception is thrown, if any problem occurs accessing or changing the content of a Configuration
 * 
 * */
public class ConfigurationException extends Exception
{
	private static final long serialVersionUID = 4690231855104863571L;

	public ConfigurationException()
	{
		super();
	}

	public ConfigurationException(String message)
	{
		super(message);
	}

	public ConfigurationException(Throwable cause)
	{
		super(cause);
	}

	public ConfigurationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
