/*
 * Registers one reload listener per device name with the shared CfgReloadManager instance. Whether
 * it builds registry or repository reloaders depends on which public entry point is called.
 */
package com.lanbelor.configuration.xds.reload;

import com.lanbelor.cfg.reload.CfgReloadManager;
import com.lanbelor.cfg.reload.CfgReloader;

import java.util.Enumeration;
import java.util.Vector;

public class XDSReloadManager
{		
	 
	public static void createXDSRegistryReload(Vector<String> XDS_device_names)
	{	
		_addListener(XDS_device_names,true);
	}
	 
	public static void createXDSRepositoryReload(Vector<String> XDS_device_names)
	{		
		_addListener(XDS_device_names,false);		
	}
	 
	
	/**
	 * isreg selects the listener type: true builds XdsRegistryReload and false builds
	 * XdsRepositoryReload. Names are handled in vector order, and each name, duplicates included,
	 * leads to its own addListener call.
	 */
	private static void _addListener(Vector<String> XDS_device_names,boolean isreg)
	{		   
		Enumeration<String> en=XDS_device_names.elements();
		
		while (en.hasMoreElements())
		{
			String name=en.nextElement();
			CfgReloader listener=null;
			
			
			if (isreg)
				listener=new XdsRegistryReload(name);
			else
				listener=new XdsRepositoryReload(name);
					
			System.out.println(" add Reload Listener for:"+name);
		    
			CfgReloadManager.instance().addListener(listener);
		}		
	}
}
