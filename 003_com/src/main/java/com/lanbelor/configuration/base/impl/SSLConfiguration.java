/*
 * Combines the SSL node of its own Configuration with two certificate objects that are set from
 * outside. The reference getters return the values stored under Private Certificate and Truststore
 * Certificate. Order of calls matters: each certificate getter throws a ConfigurationException
 * until the matching setter has been called with a non-null object, while isSSLPossible only
 * returns false then. The cipher suites are read straight from the SSL node and need no
 * certificate.
 */
package com.lanbelor.configuration.base.impl;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.PrivateCertificate;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.TruststoreCertificate;
import com.lanbelor.configuration.exception.ConfigurationException;

/**
 * The SSL settings of a configuration that holds the SSL object's nodes (<tt>SSL/SSL</tt>): the references
 * (distinguished names) of its private and truststore certificates, which the SSLConfigurator resolves, and
 * the cipher suites.
 */
public class SSLConfiguration extends ConfigurationWrapper implements SSL
{
	private static final long serialVersionUID = 8004262891452640011L;

	private static final String[] SSL_NODE = { "SSL", "SSL" };

	/**
	 * Null until set from outside; nothing here checks that the object set matches the reference
	 * read from the SSL node.
	 */
	private PrivateCertificate private_certificate = null;
	private TruststoreCertificate truststore_certificate = null;

	public SSLConfiguration(Configuration configuration)
	{
		super(configuration);
	}

	public String getPrivateCertificateReference() throws ConfigurationException
	{
		return getConfiguration().getStringValue(SSL_NODE, "Private Certificate");
	}

	public String getTruststoreCertificateReference() throws ConfigurationException
	{
		return getConfiguration().getStringValue(SSL_NODE, "Truststore Certificate");
	}

	/**
	 * A null argument makes the private certificate absent again, so later private certificate
	 * getters throw.
	 */
	public void setPrivateCertificate(PrivateCertificate private_certificate)
	{
		this.private_certificate = private_certificate;
	}

	public void setTruststoreCertificate(TruststoreCertificate truststore_certificate)
	{
		this.truststore_certificate = truststore_certificate;
	}

	private PrivateCertificate privateCertificate() throws ConfigurationException
	{
		// Guards each private certificate getter, turning a missing object into a
		// ConfigurationException instead of a NullPointerException.
		if (this.private_certificate == null)
			throw new ConfigurationException("No private certificate referenced");
		return this.private_certificate;
	}

	private TruststoreCertificate truststoreCertificate() throws ConfigurationException
	{
		if (this.truststore_certificate == null)
			throw new ConfigurationException("No truststore certificate referenced");
		return this.truststore_certificate;
	}

	/**
	 * SSL is possible where both certificates are there with their key stores.
	 */
	public boolean isSSLPossible() throws ConfigurationException
	{
		// The null checks of the objects come first, so the key store getters are never called on
		// null; for example, both objects set but a null trusted key store gives false.
		return this.private_certificate != null && this.truststore_certificate != null
				&& this.private_certificate.getPrivateCertificate() != null && this.truststore_certificate.getTrustedCertificate() != null;
	}

	public byte[] getPrivateCertificate() throws ConfigurationException
	{
		return privateCertificate().getPrivateCertificate();
	}

	public String getPrivateCertificatePassword() throws ConfigurationException
	{
		return privateCertificate().getPrivateCertificatePassword();
	}

	public String getPrivateCertificateAlias() throws ConfigurationException
	{
		return privateCertificate().getPrivateCertificateAlias();
	}

	public String getPrivateCertificateType() throws ConfigurationException
	{
		return privateCertificate().getPrivateCertificateType();
	}

	public String getPrivateCertificateAccessType() throws ConfigurationException
	{
		return privateCertificate().getPrivateCertificateAccessType();
	}

	public String getFileSystemPrivateCertificate() throws ConfigurationException
	{
		return privateCertificate().getFileSystemPrivateCertificate();
	}

	public byte[] getTrustedCertificate() throws ConfigurationException
	{
		return truststoreCertificate().getTrustedCertificate();
	}

	public String getTrustedCertificatePassword() throws ConfigurationException
	{
		return truststoreCertificate().getTrustedCertificatePassword();
	}

	public String getTrustedCertificateType() throws ConfigurationException
	{
		return truststoreCertificate().getTrustedCertificateType();
	}

	public String getTrustedCertificateAccessType() throws ConfigurationException
	{
		return truststoreCertificate().getTrustedCertificateAccessType();
	}

	public String getFileSystemTrustedCertificate() throws ConfigurationException
	{
		return truststoreCertificate().getFileSystemTrustedCertificate();
	}

	public String[] getCipherSuites() throws ConfigurationException
	{
		// Read from the SSL node itself, so it works whether or not the certificates have been
		// set.
		return getConfiguration().getStringMultiValue(SSL_NODE, "Cipher Suites");
	}
}
