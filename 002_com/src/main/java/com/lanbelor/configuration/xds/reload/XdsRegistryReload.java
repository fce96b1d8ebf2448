/*
 * Triggers a reload of one registry device by sending an HTTP GET with an init query parameter to
 * its translated URL. The response code is then mapped to a reload status. cfgReload does the
 * work, and reloadConfiguration turns its result into a boolean for the second reload interface.
 */
package com.lanbelor.configuration.xds.reload;

import com.lanbelor.cfg.reload.CfgReloader;
import com.lanbelor.cfg.reload.define.ReloadStatus;
import com.lanbelor.configuration.reload.ConfigurationReload;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;

import java.net.HttpURLConnection;
import java.net.URL;

public class XdsRegistryReload implements CfgReloader, ConfigurationReload
{
	private String  devName="";


	public XdsRegistryReload(String devName) 
	{
		this.devName=devName;
	}
	
	/**
	 * Without an argument the device name is fixed to a built-in default.
	 */
	public XdsRegistryReload() 
	{
		this.devName="Spirit Registry";		
	}	
	
	
	public boolean reloadConfiguration() 
	{
		return cfgReload()==ReloadStatus.OK;
	}
	 
	/**
	 * Every failure, such as an unknown device, a malformed URL or a connection error, is caught,
	 * printed and reported as FAILED. Only status 200 counts as success, so a 302 or 500 gives
	 * fromBoolean(false).
	 */
	public ReloadStatus cfgReload() 
	{		
		try 
		{			
			XdsRegistryManager manager=new XdsRegistryManager();
			
			XdsRegistry reg=manager.getDeviceForName(this.devName);	
			
			if (reg==null)
				throw new Exception("Can't find Device ("+devName+") for reload !");
			
			String location=reg.getXdsRegistryURLTranslated();			
									
			URL u=new URL(location+"?init=init");		
			
			HttpURLConnection con=(HttpURLConnection)u.openConnection();
			
			con.setRequestMethod("GET");
			
			con.getContentLength();
			
			// getResponseCode sends the request if it has not gone out yet and blocks until the
			// status line arrives.
			int stat=con.getResponseCode();
			
			System.out.println(con.getResponseMessage());
			
			con.disconnect();	
			
			return ReloadStatus.fromBoolean(stat==200);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return ReloadStatus.FAILED;
		}			
	}


	public String getName() 
	{	
		return devName;
	}	
}
