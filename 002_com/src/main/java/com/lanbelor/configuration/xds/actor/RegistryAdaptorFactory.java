/*
 * Lazily builds one process-wide factory that loads xds.domain.properties once, trying the working
 * directory and then JBoss. Each getRegistryAdaptor call then instantiates, by reflection, the
 * RegistryAdaptor class named by xds.registry.adaptor.implementation. No properties, no such key,
 * a missing class or a failed instantiation all fall back to a new IHERegistryAdaptor.
 */
package com.lanbelor.configuration.xds.actor;

import com.lanbelor.configuration.xds.actor.adaptor.IHERegistryAdaptor;
import com.lanbelor.configuration.xds.actor.adaptor.RegistryAdaptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public  class RegistryAdaptorFactory extends DomainPropertiesReader {
    
	private Properties properties=null;
	
	private static RegistryAdaptorFactory instance=null;
	public static RegistryAdaptorFactory getInstance() {
		if (instance==null) {
			// The lock is only taken while instance is null. The second null check stops two
			// racing threads from both constructing. If construction throws, instance stays null,
			// null is returned, and the next call tries again.
			synchronized(RegistryAdaptorFactory.class) {
				if(instance==null) {
					try {
						instance=new RegistryAdaptorFactory();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return instance;
	}
	
	private RegistryAdaptorFactory() {
		InputStream in=getWorkingDirectoryProperties();
		if (in==null) in=getJBossProperties();
		if (in==null) {
			System.out.println("No "+PROPERTIES+" found, take default domain codes");
			return;
		}
		// try-with-resources closes the stream whether or not load succeeds.
		try (InputStream stream=in) {
			properties=new Properties();
			properties.load(stream);
		} catch (IOException e) {
			e.printStackTrace();
			// Resetting to null keeps a partly loaded Properties from being used, so
			// getRegistryAdaptor takes the default adaptor.
			properties=null;
		}

	}
	
	/*****************************************************************
	 * @return	RegistryAdaptor containing the domain properties of the registry
	 *****************************************************************/
	public RegistryAdaptor getRegistryAdaptor() {
		RegistryAdaptor adaptor=null;
		if(properties==null) {
			adaptor=initDefault();
			return adaptor;
		}
		try {
			String implementation=(String)properties.get("xds.registry.adaptor.implementation");
			if(implementation==null) {
				adaptor=initDefault();
			} else {
				// The named class must be on the classpath and have an accessible no-argument
				// constructor; otherwise the catches below fall back to the default.
				Class<?> clazz = Class.forName(implementation);
				adaptor=(RegistryAdaptor)clazz.newInstance();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			adaptor=initDefault();
		} catch (InstantiationException e) {
			e.printStackTrace();
			adaptor=initDefault();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			adaptor=initDefault();
		}
		return adaptor;
	}
	private RegistryAdaptor initDefault() {
		System.out.println("***************************************************");
		System.out.println("INIT default IHE RegistryAdaptor");
		System.out.println("***************************************************");
		// A new adaptor is built on every call; nothing is cached.
		return new IHERegistryAdaptor();
	}
	

}
