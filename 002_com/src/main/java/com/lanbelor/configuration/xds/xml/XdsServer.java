/*
 * Wraps a server-side XDS configuration and reads its domain reference and its XDS-A and XDS-B
 * service URLs. The linked domain configuration and the SSL settings are held in fields that
 * callers fill through the setters. Each SSL method only forwards to the object given to setSSL,
 * so setSSL must be called before any of them.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;

public class XdsServer extends ConfigurationWrapper implements SSL
{
  /**
   * Stays null until setSSL is called, and every SSL method below reads it through getSSL.
   */
  private SSL ssl = null;
  private XdsDomainConfiguration domain = null;
  
  public XdsServer(Configuration configuration)
    {
      super(configuration);
    }    
  
  /**
   * The object given here is the source for every SSL value this wrapper returns.
   */
  public void setSSL(SSL ssl) { this.ssl = ssl; }

  public SSL getSSL() { return this.ssl; }

  /**
   * The key path is General then XDS Domain, with no enclosing top-level section.
   */
  public String getXdsDomainReference() throws ConfigurationException
  {
    return (getConfiguration().getStringValue(new String[] { "General", "XDS Domain" }, "XDS Domain"));
  }

  /**
   * Only stores the object: nothing here checks that it matches the DN returned by
   * getXdsDomainReference.
   */
  public void setXdsDomainConfiguration(XdsDomainConfiguration domain) throws ConfigurationException {
    this.domain = domain;
  }

  public XdsDomainConfiguration getXdsDomainConfiguration()
    throws ConfigurationException
  {
    return this.domain;
  }
  
  /**
   * The plain and secure pairs differ only in the last key, HTTP or HTTPS, under the same protocol
   * and synchronous or asynchronous section.
   */
  public String getXdsAUrl()
    throws ConfigurationException
  {
    return (getConfiguration().getStringValue(new String[] { "Network Connection", "XDS-A", "XDS synchrone" }, "HTTP"));
  }

  public String getXdsASecureUrl() throws ConfigurationException
  {
    return (getConfiguration().getStringValue(new String[] { "Network Connection", "XDS-A", "XDS synchrone" }, "HTTPS"));
  }

  public String getXdsBUrl() throws ConfigurationException
  {
    return (getConfiguration().getStringValue(new String[] { "Network Connection", "XDS-B", "XDS synchrone" }, "HTTP"));
  }

  public String getXdsBSecureUrl() throws ConfigurationException
  {
    return (getConfiguration().getStringValue(new String[] { "Network Connection", "XDS-B", "XDS synchrone" }, "HTTPS"));
  }

  public String getXdsBAsynchroneUrl() throws ConfigurationException
  {
    return (getConfiguration().getStringValue(new String[] { "Network Connection", "XDS-B", "XDS asynchrone" }, "HTTP"));
  }

  public String getXdsBAsynchroneSecureUrl() throws ConfigurationException
  {
    return (getConfiguration().getStringValue(new String[] { "Network Connection", "XDS-B", "XDS asynchrone" }, "HTTPS"));
  }

  /**
   * The result depends only on the object given to setSSL and not on anything in the wrapped
   * configuration.
   */
  public boolean isSSLPossible() throws ConfigurationException
  {
    return getSSL().isSSLPossible();
  }

  public byte[] getPrivateCertificate() throws ConfigurationException
  {
    return getSSL().getPrivateCertificate();
  }

  public String getPrivateCertificatePassword() throws ConfigurationException {
    return getSSL().getPrivateCertificatePassword();
  }

  public String getPrivateCertificateAlias() throws ConfigurationException {
    return getSSL().getPrivateCertificateAlias();
  }

  public String getPrivateCertificateType() throws ConfigurationException
  {
    return getSSL().getPrivateCertificateType();
  }

  public byte[] getTrustedCertificate() throws ConfigurationException
  {
    return getSSL().getTrustedCertificate();
  }

  public String getTrustedCertificatePassword() throws ConfigurationException {
    return getSSL().getTrustedCertificatePassword();
  }

  public String getTrustedCertificateType() throws ConfigurationException
  {
    return getSSL().getTrustedCertificateType();
  }

  public String getTrustedCertificateAccessType() throws ConfigurationException
  {
    return getSSL().getTrustedCertificateAccessType();
  }

  public String getPrivateCertificateAccessType() throws ConfigurationException
  {
    return getSSL().getPrivateCertificateAccessType();
  }

  public String getFileSystemTrustedCertificate() throws ConfigurationException
  {
    return getSSL().getFileSystemTrustedCertificate();
  }

  public String getFileSystemPrivateCertificate() throws ConfigurationException
  {
    return getSSL().getFileSystemPrivateCertificate();
  }

  public String[] getCipherSuites() throws ConfigurationException
  {
    return getSSL().getCipherSuites();
  }
}
