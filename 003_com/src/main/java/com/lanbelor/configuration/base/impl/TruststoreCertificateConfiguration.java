/*
 * Reads the trust store settings under Truststore Certificate/Truststore Certificate of the
 * wrapped Configuration, with the same values as PrivateCertificateConfiguration except for an
 * alias. SSLConfiguration passes its trusted certificate getters through to a
 * TruststoreCertificate object such as this one.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.TruststoreCertificate;
import com.lanbelor.configuration.exception.ConfigurationException;

/**
 * The trust store of a TruststoreCertificate configuration: <tt>Truststore Certificate/Truststore Certificate</tt>.
 */
public class TruststoreCertificateConfiguration extends ConfigurationWrapper implements TruststoreCertificate
{
	private static final long serialVersionUID = -3069525734413880867L;

	private static final String[] CERTIFICATE = { "Truststore Certificate", "Truststore Certificate" };

	public TruststoreCertificateConfiguration(Configuration configuration)
	{
		super(configuration);
	}

	public byte[] getTrustedCertificate() throws ConfigurationException
	{
		// Binary trust store value; on an instance of this class, a null here makes
		// SSLConfiguration.isSSLPossible return false.
		return getConfiguration().getBinaryValue(CERTIFICATE, "Certificate");
	}

	public String getTrustedCertificatePassword() throws ConfigurationException
	{
		return getConfiguration().getStringValue(CERTIFICATE, "Password");
	}

	public String getTrustedCertificateType() throws ConfigurationException
	{
		return getConfiguration().getStringValue(CERTIFICATE, "Type");
	}

	public String getTrustedCertificateAccessType() throws ConfigurationException
	{
		return getConfiguration().getStringValue(CERTIFICATE, "Access Type");
	}

	public String getFileSystemTrustedCertificate() throws ConfigurationException
	{
		// String value kept beside the binary Certificate value; the two are read independently
		// and this class does not choose between them.
		return getConfiguration().getStringValue(CERTIFICATE, "File System Certificate");
	}
}
