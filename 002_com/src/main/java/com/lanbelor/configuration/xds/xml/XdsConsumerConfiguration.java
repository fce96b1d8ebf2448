/*
 * Reads an XDS consumer's settings from a wrapped Configuration and holds the registry and XCA
 * initiating gateway configurations that a caller sets. getEndpoint combines the query target,
 * protocol and SSL flags with those two objects to pick one URL, and throws a
 * ConfigurationException naming the missing setting when no usable URL results. The SSL methods
 * forward to getSSL().
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;

public class XdsConsumerConfiguration extends ConfigurationWrapper implements SSL {

	/**
	 * Null until setXdsRegistryConfiguration is called; getEndpoint dereferences it whenever a
	 * registry query is selected.
	 */
	private XdsRegistryConfiguration registry = null;
	/**
	 * Null until setXcaInitiatingConfiguration is called; getEndpoint dereferences it whenever a
	 * gateway query is selected.
	 */
	private XcaInitiatingConfiguration gateway = null;
	
	public XdsConsumerConfiguration(Configuration configuration) {
		super(configuration);
	}

	public String getXdsRegistryReference() throws ConfigurationException {
		return this.getConfiguration().getStringValue(new String[]{"XDS Consumer", "General", "XDS Registry"}, "XDS Registry");
	}

	public void setXdsRegistryConfiguration(XdsRegistryConfiguration registry) throws ConfigurationException {
		this.registry = registry;
	}

	public XdsRegistryConfiguration getXdsRegistryConfiguration() throws ConfigurationException {
		return this.registry;
	}
	
	public String getXcaInitiatingGatewayReference() throws ConfigurationException {
		return this.getConfiguration().getStringValue(new String[]{"XDS Consumer", "General", "XCA Initiating Gateway"}, "XCA Initiating Gateway");
	}
	
	public void setXcaInitiatingConfiguration(XcaInitiatingConfiguration gateway) throws ConfigurationException {
		this.gateway = gateway;
	}

	public XcaInitiatingConfiguration getXcaInitiatingConfiguration() throws ConfigurationException {
		return this.gateway;
	}
	
	public boolean isSSL() throws ConfigurationException {
		return this.getConfiguration().getBooleanValue(new String[]{"XDS Consumer", "SSL", "Use SSL"}, "Use SSL");
	}

	public boolean isXdsA() throws ConfigurationException {
		// Both protocol flags live under the "XDS Registry" subsection, beside the registry
		// reference.
		return this.getConfiguration().getBooleanValue(new String[]{"XDS Consumer", "General", "XDS Registry"}, "Use XDS-A");
	}
	
	public boolean isXdsB() throws ConfigurationException {
		return this.getConfiguration().getBooleanValue(new String[]{"XDS Consumer", "General", "XDS Registry"}, "Use XDS-B");
	}

	public boolean isRegistryQuery() throws ConfigurationException {
		// The two query target flags are read separately, so both can be true; getEndpoint then
		// prefers the registry.
		return this.getConfiguration().getBooleanValue(new String[]{"XDS Consumer", "General", "XDS Query Target"}, "XDS Registry");
	}
	
	public boolean isGatewayQuery() throws ConfigurationException {
		return this.getConfiguration().getBooleanValue(new String[]{"XDS Consumer", "General", "XDS Query Target"}, "XCA Initiating Gateway");
	}
	
	public String getEndpoint() throws ConfigurationException {
		// The checks run in order: registry before gateway, and XDS-A before XDS-B. Example:
		// registry query true, XDS-A false, XDS-B true, SSL true, SSL possible, and a non-empty
		// XDS-B secure URL return that secure URL.
		if (this.isRegistryQuery()) {
			
			if (this.isXdsA()) {
				// When SSL is requested and the certificate settings are incomplete, the call
				// throws even if a secure URL is configured; it never falls back to plain HTTP.
				if (this.isSSL()) {
					if (this.isSSLPossible()) {
						// A URL must be non-null and non-empty to be returned; otherwise the call
						// throws rather than returning an unusable endpoint.
						if ((this.registry.getXdsASecureUrl() != null) && (this.registry.getXdsASecureUrl().length() != 0)) {
							return this.registry.getXdsASecureUrl();
						} else {
							throw new ConfigurationException("XdsConsumer XdsA https is selected but XdsRegistry XdsA https url is empty");
						}
					} else {
						throw new ConfigurationException("XdsConsumer ssl is selected but some certificate configuration is missing, please check private and trusted certificates and password");
					}
				} else {
					if ((this.registry.getXdsAUrl() != null) && (this.registry.getXdsAUrl().length() != 0)) {
						return this.registry.getXdsAUrl();
					} else {
						throw new ConfigurationException("XdsConsumer XdsA http is selected but XdsRegistry XdsA http url is empty");
					}
				}
			} else if (this.isXdsB()) {
				if (this.isSSL()) {
					if (this.isSSLPossible()) {
						if ((this.registry.getXdsBSecureUrl() != null) && (this.registry.getXdsBSecureUrl().length() != 0)) {
							return this.registry.getXdsBSecureUrl();
						} else {
							throw new ConfigurationException("XdsConsumer XdsB https is selected but XdsRegistry XdsB https url is empty");
						}
					} else {
						throw new ConfigurationException("XdsConsumer ssl is selected but some certificate configuration is missing, please check private and trusted certificates and password");
					}
				} else {
					if ((this.registry.getXdsBUrl() != null) && (this.registry.getXdsBUrl().length() != 0)) {
						return this.registry.getXdsBUrl();
					} else {
						throw new ConfigurationException("XdsConsumer XdsA http is selected but XdsRegistry XdsA http url is empty");
					}
				}
			} else {
				// Reached when a registry query is chosen but neither protocol flag is set.
				throw new ConfigurationException("XdsConsumer XdsRegistry query no protocol type selected, please choose XdsA or XdsB");
			}
		} else if (this.isGatewayQuery()) {
			// Gateway queries use only the initiating gateway's synchronous URLs.
			if (this.isSSL()) {
				if (this.isSSLPossible()) {
					if ((this.gateway.getXcaInitiatingSynchroneSecureUrl() != null) && (this.gateway.getXcaInitiatingSynchroneSecureUrl().length() != 0)) {
						return this.gateway.getXcaInitiatingSynchroneSecureUrl();
					} else {
						throw new ConfigurationException("XdsConsumer https is selected but XcaInitiating https url is empty");
					}
				} else {
					throw new ConfigurationException("XdsConsumer ssl is selected but some certificate configuration is missing, please check private and trusted certificates and password");
				}
			} else {
				if ((this.gateway.getXcaInitiatingSynchroneUrl() != null) && (this.gateway.getXcaInitiatingSynchroneUrl().length() != 0)) {
					return this.gateway.getXcaInitiatingSynchroneUrl();
				} else {
					throw new ConfigurationException("XdsConsumer http is selected but XcaInitiating http url is empty");
				}
			}
		} else {
			// Reached when neither query target flag is set.
			throw new ConfigurationException("XdsConsumer no query target selected, please choose Registry or Gateway query");
		}
	}
	
	@Override
	public boolean isSSLPossible() throws ConfigurationException {
		// Like the getters below, this only forwards to getSSL(); getEndpoint relies on it before
		// returning any secure URL.
		return this.getSSL().isSSLPossible();
	}

	@Override
	public byte[] getPrivateCertificate() throws ConfigurationException {
		return this.getSSL().getPrivateCertificate();
	}

	@Override
	public String getPrivateCertificatePassword() throws ConfigurationException {
		return this.getSSL().getPrivateCertificatePassword();
	}

	@Override
	public String getPrivateCertificateAlias() throws ConfigurationException {
		return this.getSSL().getPrivateCertificateAlias();
	}

	@Override
	public String getPrivateCertificateType() throws ConfigurationException {
		return this.getSSL().getPrivateCertificateType();
	}

	@Override
	public byte[] getTrustedCertificate() throws ConfigurationException {
		return this.getSSL().getTrustedCertificate();
	}

	@Override
	public String getTrustedCertificatePassword()
			throws ConfigurationException {
		return this.getSSL().getTrustedCertificatePassword();
	}

	@Override
	public String getTrustedCertificateType() throws ConfigurationException {
		return this.getSSL().getTrustedCertificateType();
	}

	@Override
	public String getTrustedCertificateAccessType()
			throws ConfigurationException {
		return this.getSSL().getTrustedCertificateAccessType();
	}

	@Override
	public String getPrivateCertificateAccessType()
			throws ConfigurationException {
		return this.getSSL().getPrivateCertificateAccessType();
	}

	@Override
	public String getFileSystemTrustedCertificate()
			throws ConfigurationException {
		return this.getSSL().getFileSystemTrustedCertificate();
	}

	@Override
	public String getFileSystemPrivateCertificate()
			throws ConfigurationException {
		return this.getSSL().getFileSystemPrivateCertificate();
	}

	@Override
	public String[] getCipherSuites()
			throws ConfigurationException {
		return this.getSSL().getCipherSuites();
	}
}
