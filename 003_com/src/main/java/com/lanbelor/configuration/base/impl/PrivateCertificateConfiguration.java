/*
 * Reads the key store settings under Private Certificate/Private Certificate of the wrapped
 * Configuration. SSLConfiguration passes its private certificate getters through to a
 * PrivateCertificate object, such as an instance of this class, once it has been set there.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.PrivateCertificate;
import com.lanbelor.configuration.exception.ConfigurationException;

/**
 * The key store of a PrivateCertificate configuration: <tt>Private Certificate/Private Certificate</tt>.
 */
public class PrivateCertificateConfiguration extends ConfigurationWrapper implements PrivateCertificate
{
	private static final long serialVersionUID = 2812807929963722525L;

	private static final String[] CERTIFICATE = { "Private Certificate", "Private Certificate" };

	public PrivateCertificateConfiguration(Configuration configuration)
	{
		super(configuration);
	}

	public byte[] getPrivateCertificate() throws ConfigurationException
	{
		// The key store comes as a binary value; on an instance of this class,
		// SSLConfiguration.isSSLPossible treats a null result here as no usable private
		// certificate.
		return getConfiguration().getBinaryValue(CERTIFICATE, "Certificate");
	}

	public String getPrivateCertificatePassword() throws ConfigurationException
	{
		return getConfiguration().getStringValue(CERTIFICATE, "Password");
	}

	public String getPrivateCertificateAlias() throws ConfigurationException
	{
		return getConfiguration().getStringValue(CERTIFICATE, "Alias");
	}

	public String getPrivateCertificateType() throws ConfigurationException
	{
		return getConfiguration().getStringValue(CERTIFICATE, "Type");
	}

	public String getPrivateCertificateAccessType() throws ConfigurationException
	{
		return getConfiguration().getStringValue(CERTIFICATE, "Access Type");
	}

	public String getFileSystemPrivateCertificate() throws ConfigurationException
	{
		// A string value stored beside the binary Certificate value; this class reads both
		// independently and does not choose between them.
		return getConfiguration().getStringValue(CERTIFICATE, "File System Certificate");
	}
}
