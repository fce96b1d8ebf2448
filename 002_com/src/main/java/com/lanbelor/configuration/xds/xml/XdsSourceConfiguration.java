/*
 * Wraps a source configuration: it reads the source ID, the domain and repository references and
 * the protocol and SSL flags, and it holds the linked domain and repository objects. getEndpoint
 * combines these flags with the linked repository's URLs to choose the address to send to, or
 * throws a ConfigurationException that says which setting is missing. All SSL methods delegate to
 * the object returned by getSSL. The repository must be set through setXdsRepositoryConfiguration
 * before getEndpoint is called.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;

public class XdsSourceConfiguration extends ConfigurationWrapper implements SSL {
	/**
	 * The domain and repository stay null until the setters are called.
	 */
	private XdsDomainConfiguration domain = null;
	private XdsRepositoryConfiguration repository = null;

	public XdsSourceConfiguration(Configuration configuration) {
		super(configuration);
	}

	/**
	 * The domain reference has one more path level than the repository reference, which is read
	 * with the path XDS Source then General.
	 */
	public String getXdsDomainReference() throws ConfigurationException {
		return (getConfiguration().getStringValue(new String[] { "XDS Source", "General", "XDS Domain" }, "XDS Domain"));
	}

	public void setXdsDomainConfiguration(XdsDomainConfiguration domain) throws ConfigurationException {
		this.domain = domain;
	}

	public XdsDomainConfiguration getXdsDomainConfiguration() throws ConfigurationException {
		return this.domain;
	}

	/**
	 * getEndpoint does not use this DN; it reads the URLs from the repository object that was set.
	 */
	public String getXdsRepositoryReference() throws ConfigurationException {
		return (getConfiguration().getStringValue(new String[] { "XDS Source", "General" }, "XDS Repository"));
	}

	public void setXdsRepositoryConfiguration(XdsRepositoryConfiguration repository)
			throws ConfigurationException {
		this.repository = repository;
	}

	public XdsRepositoryConfiguration getXdsRepositoryConfiguration()
			throws ConfigurationException {
		return this.repository;
	}

	public String getXdsSourceID() throws ConfigurationException {
		return (getConfiguration().getStringValue(new String[] { "XDS Source", "General" }, "XDS Source ID"));
	}

	/**
	 * The Use SSL flag only chooses between the HTTP and HTTPS URLs; isSSLPossible is asked about
	 * certificates only when this flag is true.
	 */
	public boolean isSSL() throws ConfigurationException {
		return (getConfiguration().getBooleanValue(new String[] { "XDS Source", "SSL" }, "Use SSL"));
	}

	public boolean isXdsA() throws ConfigurationException {
		return (getConfiguration().getBooleanValue(new String[] { "XDS Source", "General" }, "Use XDS-A"));
	}

	public boolean isXdsB() throws ConfigurationException {
		return (getConfiguration().getBooleanValue(new String[] { "XDS Source", "General" }, "Use XDS-B"));
	}

	// repository url matching the selected protocol and ssl setting
	public String getEndpoint() throws ConfigurationException {
		// XDS-A is checked first, so when both Use XDS-A and Use XDS-B are true only XDS-A is
		// used.
		if (isXdsA()) {
			if (isSSL()) {                    
				// When SSL is selected but isSSLPossible returns false, an exception is thrown and
				// there is no fallback to the plain URL.
				if (isSSLPossible()) {
                    if (repository.getXdsASecureUrl() != null && repository.getXdsASecureUrl().length() != 0) {
                        return repository.getXdsASecureUrl();
                    } else {
                        throw new ConfigurationException("XdsSource XdsA https is selected but XdsRepository XdsA https url is empty");    	            
                    }
	            } else {
	                throw new ConfigurationException("XdsSource ssl is selected but some certificate configuration is missing, please check private and trusted certificates and password");	            	
	            }
			} else {
                if (repository.getXdsAUrl() != null && repository.getXdsAUrl().length() != 0) {
                    return repository.getXdsAUrl();
                } else {
                    throw new ConfigurationException("XdsSource XdsA http is selected but XdsRepository XdsA http url is empty");    	            
                }
			}
		} else if (isXdsB()) {
			// For example, with XDS-A off, XDS-B on, SSL on and SSL possible, the XDS-B
			// synchronous HTTPS URL of the repository is returned; the asynchronous URLs are never
			// chosen here.
			if (isSSL()) {        
                if (isSSLPossible()) {
                    if (repository.getXdsBSecureUrl() != null && repository.getXdsBSecureUrl().length() != 0) {
                        return repository.getXdsBSecureUrl();
                    } else {
                        throw new ConfigurationException("XdsSource XdsB https is selected but XdsRepository XdsB https url is empty");    	            
                    }
	            } else {
	                throw new ConfigurationException("XdsSource ssl is selected but some certificate configuration is missing, please check private and trusted certificates and password");	            	
	            }
			} else {
                // A null or empty URL throws an exception, so an empty string is never returned as
                // the endpoint.
                if (repository.getXdsBUrl() != null && repository.getXdsBUrl().length() != 0) {
                    return repository.getXdsBUrl();
                } else {
                    throw new ConfigurationException("XdsSource XdsB http is selected but XdsRepository XdsB http url is empty");    	            
                }
			}
		}
		// This is reached only when neither protocol flag is true.
		throw new ConfigurationException("XdsSource no protocol type selected, please choose XdsA or XdsB");
	}

	/**
	 * The certificate methods below forward to getSSL without change.
	 */
	public boolean isSSLPossible() throws ConfigurationException {
		return getSSL().isSSLPossible();
	}

	public byte[] getPrivateCertificate() throws ConfigurationException {
		return getSSL().getPrivateCertificate();
	}

	public String getPrivateCertificatePassword() throws ConfigurationException {
		return getSSL().getPrivateCertificatePassword();
	}

	public String getPrivateCertificateAlias() throws ConfigurationException {
		return getSSL().getPrivateCertificateAlias();
	}

	public String getPrivateCertificateType() throws ConfigurationException {
		return getSSL().getPrivateCertificateType();
	}

	public byte[] getTrustedCertificate() throws ConfigurationException {
		return getSSL().getTrustedCertificate();
	}

	public String getTrustedCertificatePassword() throws ConfigurationException {
		return getSSL().getTrustedCertificatePassword();
	}

	public String getTrustedCertificateType() throws ConfigurationException {
		return getSSL().getTrustedCertificateType();
	}

	public String getTrustedCertificateAccessType() throws ConfigurationException {
		return getSSL().getTrustedCertificateAccessType();
	}

	public String getPrivateCertificateAccessType() throws ConfigurationException {
		return getSSL().getPrivateCertificateAccessType();
	}

	public String getFileSystemTrustedCertificate() throws ConfigurationException {
		return getSSL().getFileSystemTrustedCertificate();
	}

	public String getFileSystemPrivateCertificate() throws ConfigurationException {
		return getSSL().getFileSystemPrivateCertificate();
	}

	public String[] getCipherSuites() throws ConfigurationException {
		return getSSL().getCipherSuites();
	}
}
