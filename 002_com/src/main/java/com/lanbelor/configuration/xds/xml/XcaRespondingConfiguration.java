/*
 * Reads an XCA responding gateway's settings from a wrapped Configuration by section path and key,
 * and holds the registry configurations and child responding gateways that a configurator attaches
 * after construction. The child list forms a tree of gateways, which the domain and home ID
 * lookups walk depth-first: each checks the current gateway before asking its children in list
 * order. The SSL methods add no logic and forward to the object returned by getSSL().
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

public class XcaRespondingConfiguration extends ConfigurationWrapper implements SSL {
	
	/**
	 * Filled only through addXdsRegistryConfiguration; the getter returns this same list, so
	 * changes a caller makes to it show up here and in the domain lookup.
	 */
	private List<XdsRegistryConfiguration> registries = new ArrayList<XdsRegistryConfiguration>();
	/**
	 * Child gateways make this gateway the root of a tree that both lookup methods search
	 * recursively.
	 */
	private List<XcaRespondingConfiguration> respondings = new ArrayList<XcaRespondingConfiguration>();

	public XcaRespondingConfiguration(Configuration configuration) {
		super(configuration);
	}
	
	public String[] getXdsDomainID() throws ConfigurationException {
		// Multi-value, so one gateway can list several domains, and the domain lookup compares
		// against each one.
		return this.getConfiguration().getStringMultiValue(new String[]{"XCA Responding Gateway", "General", "XDS Domain"}, "XDS Domain");
	}

	public String getXcaHomeID() throws ConfigurationException {
		return this.getConfiguration().getStringValue(new String[]{"XCA Responding Gateway", "General", "XCA Home ID"}, "XCA Home ID");
	}
	
	public String[] getXdsRegistryReference() throws ConfigurationException {
		// The "XCA Query Target" section holds both registry references and child gateway
		// references; only the key ("XDS Registry" here) tells them apart.
		return this.getConfiguration().getStringMultiValue(new String[]{"XCA Responding Gateway", "General", "XCA Query Target"}, "XDS Registry");
	}
	
	public String[] getXcaRespondingGateway() throws ConfigurationException {
		// Each value is a reference that the configurator resolves with configureInstance and adds
		// as a child.
		return this.getConfiguration().getStringMultiValue(new String[]{"XCA Responding Gateway", "General", "XCA Query Target"}, "XCA Responding Gateway");
	}
	
	public void addXdsRegistryConfiguration(XdsRegistryConfiguration registry) throws ConfigurationException {
		this.registries.add(registry);
	}
	
	public void addXcaRespondingConfiguration(XcaRespondingConfiguration responding) throws ConfigurationException {
		this.respondings.add(responding);
	}
	
	public List<XdsRegistryConfiguration> getXdsRegistryConfiguration() throws ConfigurationException {
		return this.registries;
	}
	
	public List<XcaRespondingConfiguration> getXcaRespondingConfiguration() throws ConfigurationException {
		return this.respondings;
	}
	
	public String getXcaRespondingSynchroneUrl() throws ConfigurationException {
		// The four URL getters differ only in subsection (synchrone or asynchrone) and key (HTTP
		// or HTTPS).
		return this.getConfiguration().getStringValue(new String[]{"XCA Responding Gateway", "Network Connection", "XCA synchrone"}, "HTTP");
	}

	public String getXcaRespondingSynchroneSecureUrl() throws ConfigurationException {
		return this.getConfiguration().getStringValue(new String[]{"XCA Responding Gateway", "Network Connection", "XCA synchrone"}, "HTTPS");
	}

	public String getXcaRespondingAsynchroneUrl() throws ConfigurationException {
		return this.getConfiguration().getStringValue(new String[]{"XCA Responding Gateway", "Network Connection", "XCA asynchrone"}, "HTTP");
	}
	
	public String getXcaRespondingAsynchroneSecureUrl() throws ConfigurationException {
		return this.getConfiguration().getStringValue(new String[]{"XCA Responding Gateway", "Network Connection", "XCA asynchrone"}, "HTTPS");
	}

	/**
	 * <p>
	 * this method will check if the gated support a domain
	 * returns null if the gated is not supporting the domain,
	 * otherwise it will return itself or the child gateway
	 * which is supporting the domain
	 * </p>
	 * @param domain
	 * @return
	 * @throws ConfigurationException
	 */
	public XcaRespondingConfiguration getGatwayWhichSupportsDomain(String domain) throws ConfigurationException {
		// Checks run in a fixed order: the domains of attached registries, then this gateway's own
		// domain IDs, then each child, and the first hit wins.
		List<XdsRegistryConfiguration> registries = this.getXdsRegistryConfiguration();
		
		for (int i = 0; i < registries.size(); i ++) {
			if (registries.get(i).getXdsDomainConfiguration().getXdsDomain().equals(domain)) {
				return this;
			}
		}
		
		String[] supported_domains = this.getXdsDomainID();
		for (int i = 0; i < supported_domains.length; i ++) {
			if (supported_domains[i].equals(domain)) {
				return this;
			}
		}
		
		List<XcaRespondingConfiguration> respondings = this.getXcaRespondingConfiguration();
		for (int i = 0; i < respondings.size(); i ++) {
			// A hit anywhere in a child's subtree returns that direct child, not the deeper
			// gateway that matched. Example: if child A has a child B serving "d", asking the root
			// for "d" yields A.
			if (respondings.get(i).getGatwayWhichSupportsDomain(domain) != null) {
				return respondings.get(i);
			}
		}
		
		/* if we didn't get any hit but also didn't find any
		 * registry or domain this means that one XCA responding
		 * gateway is responsable for every registry and domain 
		 */
		if ((registries.size() == 0) && (supported_domains.length == 0)) {
			return this;
		}
		
		// Reached when nothing matched and this gateway lists at least one registry or domain.
		return null;
	}
	
	/**
	 * <p>
	 * this method will check if the gated support a home id
	 * returns null if the gated is not supporting the home id,
	 * otherwise it will return itself or the child gateway
	 * which is supporting the home
	 * </p>
	 * @param homeID
	 * @return
	 * @throws ConfigurationException
	 */
	public XcaRespondingConfiguration getGatewayWhichSupportsHomeID(String homeID) throws ConfigurationException {

		// A null homeID never matches here, and every child rejects it the same way, so a null
		// argument always ends in null.
		if ((homeID != null) && homeID.equals(this.getXcaHomeID())) {
			return this;
		}

		List<XcaRespondingConfiguration> respondings = this.getXcaRespondingConfiguration();
		for (int i = 0; i < respondings.size(); i ++) {
			// As in the domain lookup, the direct child is returned even when the match was found
			// further down its subtree.
			if (respondings.get(i).getGatewayWhichSupportsHomeID(homeID) != null) {
				return respondings.get(i);
			}
		}
		
		return null;
	}
	
	@Override
	public boolean isSSLPossible() throws ConfigurationException {
		// The SSL getters all forward to getSSL() and keep no state of their own.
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
	public String getTrustedCertificatePassword() throws ConfigurationException {
		return this.getSSL().getTrustedCertificatePassword();
	}

	@Override
	public String getTrustedCertificateType() throws ConfigurationException {
		return this.getSSL().getTrustedCertificateType();
	}

	@Override
	public String getTrustedCertificateAccessType() throws ConfigurationException {
		return this.getSSL().getTrustedCertificateAccessType();
	}

	@Override
	public String getPrivateCertificateAccessType() throws ConfigurationException {
		return this.getSSL().getPrivateCertificateAccessType();
	}

	@Override
	public String getFileSystemTrustedCertificate() throws ConfigurationException {
		return this.getSSL().getFileSystemTrustedCertificate();
	}

	@Override
	public String getFileSystemPrivateCertificate() throws ConfigurationException {
		return this.getSSL().getFileSystemPrivateCertificate();
	}
	
	@Override
	public String[] getCipherSuites() throws ConfigurationException {
		return this.getSSL().getCipherSuites();
	}
}
