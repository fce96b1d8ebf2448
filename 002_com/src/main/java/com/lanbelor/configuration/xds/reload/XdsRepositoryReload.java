/*
 * Triggers a reload of one repository device the same way the registry reloader does: an HTTP GET
 * with an init query parameter to the device's translated URL. The reply's status code is turned
 * into a reload status. reloadConfiguration exposes that status as a boolean for the second
 * interface.
 */
package com.lanbelor.configuration.xds.reload;

import com.lanbelor.cfg.reload.CfgReloader;
import com.lanbelor.cfg.reload.define.ReloadStatus;
import com.lanbelor.configuration.reload.ConfigurationReload;
import com.lanbelor.configuration.xds.dataobjects.XdsRepository;
import com.lanbelor.configuration.xds.manager.XdsRepositoryManager;

import java.net.HttpURLConnection;
import java.net.URL;

public class XdsRepositoryReload implements CfgReloader, ConfigurationReload
{
	private String  devName="";

	public XdsRepositoryReload(String devName) 
	{
		this.devName=devName;
	}
	
	/**
	 * The no-argument form uses a fixed default repository name.
	 */
	public XdsRepositoryReload() 
	{
		this.devName="Spirit Repository";		
	}	
	
	public boolean reloadConfiguration() 
	{
		return cfgReload()==ReloadStatus.OK;
	}
	 
/**
 * Returns FAILED for any exception, including a device name the manager does not know. Only an
 * HTTP 200 reply maps to OK, so for example a 404 gives fromBoolean(false).
 */
public ReloadStatus cfgReload() 
{		
		try 
		{
	
		XdsRepositoryManager manager=new XdsRepositoryManager();
		
		XdsRepository rep=manager.getDeviceForName(this.devName);		
		
		if (rep==null)
			throw new Exception("Can't find Device ("+devName+") for reload !");
		
	    String location=rep.getXdsRepositoryURLTranslated();
	    
						
		URL u=new URL(location+"?init=init");		
		
		HttpURLConnection con=(HttpURLConnection)u.openConnection();
		
		con.setRequestMethod("GET");
		
		con.getContentLength();
					
		// Reading the response code forces the request to be sent and waits for the server's
		// status line.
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
