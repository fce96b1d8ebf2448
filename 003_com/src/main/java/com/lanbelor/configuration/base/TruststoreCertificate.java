/*
 * Settings for trusted certificates: store bytes, password, store type, access type and a
 * file-system location, the same trusted-certificate members that SSL also declares.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface TruststoreCertificate
	extends BaseInterface
{
	public byte[] getTrustedCertificate() throws ConfigurationException;
	public String getTrustedCertificatePassword() throws ConfigurationException;
	public String getTrustedCertificateType() throws ConfigurationException;
	public String getTrustedCertificateAccessType() throws ConfigurationException;
	public String getFileSystemTrustedCertificate() throws ConfigurationException;
}
