/*
 * Settings for a private certificate: its bytes, password, alias, store type and access type, plus
 * a file-system location; SSL declares the same members.
 */
package com.lanbelor.configuration.base;

import com.lanbelor.configuration.exception.ConfigurationException;

public interface PrivateCertificate
	extends BaseInterface
{
	public byte[] getPrivateCertificate() throws ConfigurationException;
	public String getPrivateCertificatePassword() throws ConfigurationException;
	public String getPrivateCertificateAlias() throws ConfigurationException;
	public String getPrivateCertificateType() throws ConfigurationException;
	public String getPrivateCertificateAccessType() throws ConfigurationException;
	public String getFileSystemPrivateCertificate() throws ConfigurationException;
}
