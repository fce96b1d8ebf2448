/*
 * Builds XcaInitiatingConfiguration objects from stored server configuration and links each one to
 * its responding gateway configurations. configure first builds the default responding
 * configuration. It then requests the initiating entry by object type, instance name and "1",
 * passing XcaDefaultInitiating seeded with that responding gateway's DN and locally derived URLs.
 * Each referenced responding DN is resolved through the shared XcaRespondingConfigurator.
 * setupInherit is applied to the result before it is returned.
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

public class XcaInitiatingConfigurator extends Configurator<XcaInitiatingConfiguration>
{			
	private ConfigurationManager2 manager=null;
	
	private XcaRespondingConfigurator responding_config=null;
	
	/**
	 * Object type used in every configuration lookup made by this class.
	 */
	public static final String OBJECT="XcaInitiatingGateway";
	
	/**
	 * Instance name used when configure is called without arguments.
	 */
	public static final String INSTANCE="Spirit XCA Initiating";
	
	public XcaInitiatingConfigurator()
	{
		manager=new ConfigurationManager2();
		
		responding_config=new XcaRespondingConfigurator();
	}
	
	/**
	 * Hands the same LDAP connection to the base class, the manager and the responding
	 * configurator so that all three work over one connection.
	 */
	public XcaInitiatingConfigurator(LdapConnection connection)
	{
		super(connection);
		manager=new ConfigurationManager2(connection);
		
		responding_config=new XcaRespondingConfigurator(connection);
	}

	
	@Override
	public XcaInitiatingConfiguration configure()throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		return configure(INSTANCE);
	}

	
	/**
	 * The responding configuration is built first because its DN is needed for the default values.
	 * A default configurator set on the base class takes priority over XcaDefaultInitiating. With
	 * no stored references, the default responding gateway is attached. Otherwise each reference
	 * is attached in order, and a reference equal to the default DN reuses the object already
	 * built. Example: references [dnA, dnB] with dnA as the default DN give the list [responding,
	 * configureInstance(dnB)].
	 */
	@Override
	public XcaInitiatingConfiguration configure(String initiating_instance_name)throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{			
		XcaRespondingConfiguration responding=responding_config.configure();
		
		String dn=responding.getDN();
		
		ConfigurationData configuration_data=new ConfigurationData(OBJECT, initiating_instance_name, "1", getDefaultConfigurator()!=null?getDefaultConfigurator():new XcaDefaultInitiating(initiating_instance_name,dn));
		
		XcaInitiatingConfiguration initiating=new XcaInitiatingConfiguration(manager.getServerConfiguration(configuration_data).getRenmeTraData());
		
		if (initiating.getXcaRespondingGatewayReference().length==0)
		{
			initiating.addXcaRespondingConfiguration(responding);
		}
		else
		{		
			for (int i=0;i<initiating.getXcaRespondingGatewayReference().length;i++)
			{
				if (initiating.getXcaRespondingGatewayReference()[i].equals(dn))
				{
					initiating.addXcaRespondingConfiguration(responding);
				}
				else
				{
					initiating.addXcaRespondingConfiguration(responding_config.configureInstance(initiating.getXcaRespondingGatewayReference()[i]));
				}
			}
		}
		
		setupInherit(initiating);
		
		return initiating;
	}

	
	@Override
	public XcaInitiatingConfiguration[] configureInstances(String instance_name)throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		return null;
	}

	
	/**
	 * Loads by DN instead of by instance name. It attaches every referenced responding gateway
	 * through configureInstance with no default fallback, so with no references the list stays
	 * empty.
	 */
	@Override
	public XcaInitiatingConfiguration configureInstance(String dn)throws NamingException, ConfigurationException, IOException, SAXException, ParserConfigurationException, ConcurrentModificationException, ConfigurationAvailabilityException
	{
		XcaInitiatingConfiguration initiating=new XcaInitiatingConfiguration(manager.getConfiguration(dn,OBJECT).getRenmeTraData());
		
		for (int i=0;i<initiating.getXcaRespondingGatewayReference().length;i++)
		{	
			initiating.addXcaRespondingConfiguration(responding_config.configureInstance(initiating.getXcaRespondingGatewayReference()[i]));
		}
							
		setupInherit(initiating);
			
		return initiating;
	}
	
	
	/**
	 * Supplies the initial values for an initiating entry: the home ID, the responding gateway DN,
	 * and HTTP and HTTPS URLs for this host.
	 */
	class XcaDefaultInitiating implements DefaultConfigurator
	{		
		private String instance_name=null;
		
		private String responding_dn=null;
		
		private String url=null;
		
		private String url_ssl=null;
		
		public XcaDefaultInitiating(String instance_name,String responding_dn)
		{		
			this.instance_name=instance_name;
			
			this.responding_dn=responding_dn;
			
			this.url=getHostName()+":"+getJBossPort()+"/XCA/initiating";		
			
			this.url_ssl=getHostName()+":"+getJBossSSLPort()+"/XCA/initiating";			
		}
		
		
		/**
		 * Overwrites four keys of the given object in place and returns that same object.
		 */
		public Configuration configure(Configuration default_object) throws ConfigurationException
		{
			default_object.getConfigElementContainingKey(new String[] { "XCA Initiating Gateway", "General", "XCA Home ID" }, "XCA Home ID").setValue(getXcaHomeCommunityID());
			
			default_object.getConfigElementContainingKey(new String[] { "XCA Initiating Gateway", "General", "XCA Query Target" }, "XCA Responding Gateway").setValue(responding_dn);
						
			default_object.getConfigElementContainingKey(new String[] { "XCA Initiating Gateway", "Network Connection", "XCA synchrone" }, "HTTP").setValue("http://"+url);
			
			default_object.getConfigElementContainingKey(new String[] { "XCA Initiating Gateway", "Network Connection", "XCA synchrone" }, "HTTPS").setValue("https://"+url_ssl);
			
			return default_object;
		}
		
		/**
		 * Looks for a homeCommunityID element whose parent's instance attribute equals this
		 * instance name, and returns its value attribute. The built-in default is returned when
		 * there is no default-values document, no element matches, or the matching value is empty.
		 * Since getAttribute gives an empty string for a missing attribute, a missing value also
		 * counts as empty. Only the first match is used.
		 */
		private String getXcaHomeCommunityID()
		{
			String homeID="spirit.home";
			
			Document default_values=getDefaultConfiguratorValues();
			
			if (default_values==null)				
				return homeID;
			
			NodeList list=default_values.getElementsByTagName("homeCommunityID");
			
			for(int i=0;i<list.getLength();i++)
			{
				Element e=(Element)(list.item(i).getParentNode());
			
				if (e.getAttribute("instance").equals(instance_name))
				{
					String id=((Element)list.item(i)).getAttribute("value");
				
					if (id==null||id.length()==0)
						return homeID;			
			
					return id;
				}
			}
			
			return homeID;
		}
	}
}
