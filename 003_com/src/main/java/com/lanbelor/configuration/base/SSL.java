/*
 * SSL settings that repeat the private-certificate members of PrivateCertificate and the
 * trusted-certificate members of TruststoreCertificate without extending either, and add a flag
 * saying whether SSL is possible and a list of cipher suites.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface SSL
	extends BaseInterface
{
	/**
	 * Configurator.setupInherit fills these settings into any ConfigurationWrapper that implements
	 * this interface, using SSLConfigurator.configure on the wrapper's own Configuration.
	 */
	public boolean isSSLPossible() throws ConfigurationException;
	public byte[] getPrivateCertificate() throws ConfigurationException;
	public String getPrivateCertificatePassword() throws ConfigurationException;
	public String getPrivateCertificateAlias() throws ConfigurationException;
	public String getPrivateCertificateType() throws ConfigurationException;
	public byte[] getTrustedCertificate() throws ConfigurationException;
	public String getTrustedCertificatePassword() throws ConfigurationException;
	public String getTrustedCertificateType() throws ConfigurationException;
	public String[] getCipherSuites() throws ConfigurationException;
	public String getTrustedCertificateAccessType() throws ConfigurationException;
	public String getPrivateCertificateAccessType() throws ConfigurationException;
	public String getFileSystemTrustedCertificate() throws ConfigurationException;
	public String getFileSystemPrivateCertificate() throws ConfigurationException;
}
