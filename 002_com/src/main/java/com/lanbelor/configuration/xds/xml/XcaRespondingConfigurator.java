/*
 * Builds XcaRespondingConfiguration objects through a ConfigurationManager2 and an
 * XdsRegistryConfigurator that share the optional LDAP connection. configure loads the default
 * registry first and then loads the named gateway instance. If no stored values exist, it seeds
 * defaults that point at that registry and at this host's responding URLs. It then attaches one
 * registry configuration per reference. configureInstance loads a gateway by DN, resolves its
 * registries, and recursively loads every child gateway it references. Both paths finish with
 * setupInherit on the built object.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.ConfigurationData;
import com.lanbelor.configuration.base.configurator.Configurator;
import com.lanbelor.configuration.base.configurator.DefaultConfigurator;
import com.lanbelor.configuration.exception.ConfigurationAvailabilityException;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager2;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XcaRespondingConfigurator extends Configurator<XcaRespondingConfiguration> {

	/**
	 * Both helpers get the same connection as this configurator, or none when the no-argument
	 * constructor is used.
	 */
	private ConfigurationManager2 manager = null;
	private XdsRegistryConfigurator registry_config = null;
	
	/**
	 * Passed as the object type to the manager in both configure and configureInstance.
	 */
	public static final String OBJECT = "XcaRespondingGateway";
	public static final String INSTANCE = "Spirit XCA Responding";
	
	public XcaRespondingConfigurator() {
		this.manager = new ConfigurationManager2();
		this.registry_config = new XdsRegistryConfigurator();
	}

	public XcaRespondingConfigurator(LdapConnection connection) {
		super(connection);
		this.manager = new ConfigurationManager2(connection);
		this.registry_config = new XdsRegistryConfigurator(connection);
	}

	@Override
	public XcaRespondingConfiguration configure() throws NamingException,
			ConfigurationException, IOException, SAXException,
			ParserConfigurationException, ConcurrentModificationException,
			ConfigurationAvailabilityException {

		return this.configure(XcaRespondingConfigurator.INSTANCE);
	}
	
	@Override
	public XcaRespondingConfiguration configure(String responding_instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {

		// The registry is loaded first because its DN feeds the default configurator and is
		// matched against the gateway's references below.
		XdsRegistryConfiguration registry = this.registry_config.configure();
		String dn = registry.getDN();
		
		// A default configurator set on this object takes precedence; otherwise
		// XcaDefaultResponding seeds the home ID, the registry DN and the URLs for this instance.
		ConfigurationData configuration_data = new ConfigurationData(
				XcaRespondingConfigurator.OBJECT, 
				responding_instance_name, 
				"1", 
				this.getDefaultConfigurator() != null ? this.getDefaultConfigurator() : new XcaDefaultResponding(responding_instance_name, dn));
		
		XcaRespondingConfiguration responding = new XcaRespondingConfiguration(this.manager.getServerConfiguration(configuration_data).getRenmeTraData());
		
		// With no references the default registry is attached, and every reference adds exactly
		// one entry, so a gateway built here always has at least one registry.
		if (responding.getXdsRegistryReference().length == 0) {
			responding.addXdsRegistryConfiguration(registry);
		} else {
			for (int i = 0; i < responding.getXdsRegistryReference().length; i ++) {
				// A reference equal to the default registry's DN reuses the object already loaded
				// instead of loading it again. Example: references [dnX, dn] load dnX through
				// configureInstance and then add the existing registry.
				if (responding.getXdsRegistryReference()[i].equals(dn)) {
					responding.addXdsRegistryConfiguration(registry);
				} else {
					responding.addXdsRegistryConfiguration(this.registry_config.configureInstance(responding.getXdsRegistryReference()[i]));
				}
			}
		}

		// Called last, after the registries are attached; this path does not load child responding
		// gateways.
		this.setupInherit(responding);

		return responding;
	}

	@Override
	public XcaRespondingConfiguration[] configureInstances(String instance_name)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {
		return null;
	}

	@Override
	public XcaRespondingConfiguration configureInstance(String dn)
			throws NamingException, ConfigurationException, IOException,
			SAXException, ParserConfigurationException,
			ConcurrentModificationException, ConfigurationAvailabilityException {

		// Loaded by DN without a default configurator, unlike configure.
		XcaRespondingConfiguration responding = new XcaRespondingConfiguration(this.manager.getConfiguration(dn, XcaRespondingConfigurator.OBJECT).getRenmeTraData());
		
		// Every reference is loaded by DN; unlike configure, an empty list leaves the gateway with
		// no registries.
		for (int i = 0; i < responding.getXdsRegistryReference().length; i ++) {
			responding.addXdsRegistryConfiguration(this.registry_config.configureInstance(responding.getXdsRegistryReference()[i]));
		}
		
		for (int i = 0; i < responding.getXcaRespondingGateway().length; i ++) {
			// Only a reference equal to this gateway's own DN is skipped. Each other reference is
			// loaded recursively, so its own children are loaded too.
			if (!responding.getXcaRespondingGateway()[i].equals(dn)) {
				responding.addXcaRespondingConfiguration(this.configureInstance(responding.getXcaRespondingGateway()[i]));
			}
		}
		
		this.setupInherit(responding);
		
		return responding;
	}

	/**
	 * Inner class, so it reads the enclosing configurator's host name, ports and default values
	 * document.
	 */
	class XcaDefaultResponding implements DefaultConfigurator {

		private String instance_name = null;
		private String registry_dn = null;
		
		private String url = null;
		private String url_ssl = null;
		
		public XcaDefaultResponding(String instance_name, String registry_dn) {
			this.instance_name = instance_name;
			this.registry_dn = registry_dn;
			
			this.url = XcaRespondingConfigurator.this.getHostName() + ":" + XcaRespondingConfigurator.this.getJBossPort() + "/XCA/responding";
			this.url_ssl = XcaRespondingConfigurator.this.getHostName() + ":" + XcaRespondingConfigurator.this.getJBossSSLPort() + "/XCA/responding";
		}
		
		@Override
		public Configuration configure(Configuration default_object)
				throws ConfigurationException {
			
			default_object.getConfigElementContainingKey(new String[]{"XCA Responding Gateway", "General", "XCA Home ID"}, "XCA Home ID").setValue(this.getXcaHomeCommunityID());
			// The query target is seeded with the DN of the registry that configure loaded, which
			// configure then matches to reuse that object.
			default_object.getConfigElementContainingKey(new String[]{"XCA Responding Gateway", "General", "XCA Query Target"}, "XDS Registry").setValue(this.registry_dn);

			// The synchronous and asynchronous entries receive the same pair of URLs.
			default_object.getConfigElementContainingKey(new String[]{"XCA Responding Gateway", "Network Connection", "XCA synchrone"}, "HTTP").setValue("http://" + this.url);
			default_object.getConfigElementContainingKey(new String[]{"XCA Responding Gateway", "Network Connection", "XCA synchrone"}, "HTTPS").setValue("https://" + this.url_ssl);
			default_object.getConfigElementContainingKey(new String[]{"XCA Responding Gateway", "Network Connection", "XCA asynchrone"}, "HTTP").setValue("http://" + this.url);
			default_object.getConfigElementContainingKey(new String[]{"XCA Responding Gateway", "Network Connection", "XCA asynchrone"}, "HTTPS").setValue("https://" + this.url_ssl);
			
			return default_object;
		}
		
		private String getXcaHomeCommunityID() {
			
			// The fallback, returned when there is no defaults document, no matching entry, or a
			// matching entry with an empty value.
			String homeID = "spirit.home";
			
			Document default_values = XcaRespondingConfigurator.this.getDefaultConfiguratorValues();
			
			if (default_values == null) {
				return homeID;
			}
			
			// A homeCommunityID element counts only when its parent element's "instance" attribute
			// equals this instance name, and the first such element wins.
			NodeList list = default_values.getElementsByTagName("homeCommunityID");
			for (int i = 0; i < list.getLength(); i ++) {
				// The cast assumes the parent node is an Element.
				Element e = (Element) list.item(i).getParentNode();
				if (e.getAttribute("instance").equals(this.instance_name)) {
					homeID = ((Element) list.item(i)).getAttribute("value");
					
					if ((homeID == null) || (homeID.length() == 0)) {
						homeID = "spirit.home";
					}
					break;
				}
			}
			return homeID;
		}
	}
}
