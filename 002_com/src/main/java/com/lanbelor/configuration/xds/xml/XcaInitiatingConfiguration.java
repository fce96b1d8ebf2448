/*
 * Wraps a generic Configuration to expose the settings of an XCA initiating gateway. These are its
 * home ID, query mode, responding gateway references and HTTP and HTTPS URLs, each read from a
 * fixed path of section names plus a key. It also holds the responding gateway configurations that
 * the configurator adds, and searches them by domain or home ID. The SSL methods pass each call
 * straight to the object returned by the inherited getSSL.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.SSL;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

public class XcaInitiatingConfiguration extends ConfigurationWrapper implements SSL
{
	/**
	 * Filled only through addXcaRespondingConfiguration. The getter returns this same list, so
	 * changes made by a caller through it are seen here too.
	 */
	private List<XcaRespondingConfiguration> respondings=null;
		
	public XcaInitiatingConfiguration(Configuration configuration)
	{
		super(configuration);		
		respondings=new ArrayList<XcaRespondingConfiguration>();
	}
	
	public String getXcaHomeID() throws ConfigurationException
	{		
		return getConfiguration().getStringValue(new String[] { "XCA Initiating Gateway", "General", "XCA Home ID" }, "XCA Home ID");
	}
	
	/**
	 * Returns the raw text stored under the synchronous-query key, not a boolean, so callers must
	 * interpret the string themselves.
	 */
	public String isSynchrone()throws ConfigurationException
	{
		return getConfiguration().getStringValue(new String[] { "XCA Initiating Gateway", "General", "XCA Query Target" }, "Synchrone query");
	}
		
	/**
	 * Multi-valued key. The configurator compares each element with a responding gateway DN and
	 * passes it to configureInstance, so the values are used as DNs.
	 */
	public String[] getXcaRespondingGatewayReference()throws ConfigurationException
	{
		return getConfiguration().getStringMultiValue(new String[] { "XCA Initiating Gateway", "General", "XCA Query Target" }, "XCA Responding Gateway");
	}
	
	/**
	 * Appends with no duplicate check. The order of addition is the order in which the lookup
	 * methods below search.
	 */
	public void addXcaRespondingConfiguration(XcaRespondingConfiguration responding)throws ConfigurationException
	{		
		this.respondings.add(responding);
	}
	
	public List<XcaRespondingConfiguration> getXcaRespondingConfiguration()throws ConfigurationException
	{
		return this.respondings;
	}
	
	public String getXcaInitiatingSynchroneUrl()throws ConfigurationException
	{
		return getConfiguration().getStringValue(new String[] { "XCA Initiating Gateway", "Network Connection", "XCA synchrone" }, "HTTP");												
	}	
	
	public String getXcaInitiatingSynchroneSecureUrl()throws ConfigurationException
	{
		return getConfiguration().getStringValue(new String[] { "XCA Initiating Gateway", "Network Connection", "XCA synchrone" }, "HTTPS");												
	}
	
	/**
	 * Leaves the match test to each responding configuration and returns the first non-null
	 * result, which may be a different object than the list element itself. Returns null when no
	 * element matches.
	 */
	public XcaRespondingConfiguration getRespondingGatwaySupportingDomain(String domain)throws ConfigurationException
	{
		List<XcaRespondingConfiguration> respondings=getXcaRespondingConfiguration();		
		
		for (int i=0;i<respondings.size();i++)
		{
			XcaRespondingConfiguration responding=respondings.get(i).getGatwayWhichSupportsDomain(domain);
			
			if (responding!=null)
				return responding;				
		}
		
		return null;
	}
	
	/**
	 * Searches by home ID the same way, but when nothing matches it falls back to the first
	 * responding configuration instead of returning null. Example: with the list [A, B] and
	 * neither supporting "h1", the result is A.
	 */
	public XcaRespondingConfiguration getRespondingGatwaySupportingHomeID(String homeID)throws ConfigurationException
	{
		List<XcaRespondingConfiguration> respondings=getXcaRespondingConfiguration();		
		
		for (int i=0;i<respondings.size();i++)
		{
			XcaRespondingConfiguration responding=respondings.get(i).getGatewayWhichSupportsHomeID(homeID);
			
			if (responding!=null)
				return responding;
		}
		
		return respondings.get(0);
	}


	/**
	 * The SSL settings come from whatever getSSL in the wrapper base class returns, not from the
	 * XCA section paths used by the getters above.
	 */
	@Override
	public boolean isSSLPossible() throws ConfigurationException 
	{
		return getSSL().isSSLPossible();
	}


	@Override
	public byte[] getPrivateCertificate() throws ConfigurationException 
	{
		return getSSL().getPrivateCertificate();
	}


	@Override
	public String getPrivateCertificatePassword() throws ConfigurationException 
	{
		return getSSL().getPrivateCertificatePassword();
	}


	@Override
	public String getPrivateCertificateAlias() throws ConfigurationException 
	{
		return getSSL().getPrivateCertificateAlias();
	}


	@Override
	public String getPrivateCertificateType() throws ConfigurationException {
		return getSSL().getPrivateCertificateType();
	}

	@Override
	public byte[] getTrustedCertificate() throws ConfigurationException {
		return getSSL().getTrustedCertificate();
	}

	@Override
	public String getTrustedCertificatePassword() throws ConfigurationException {
		return getSSL().getTrustedCertificatePassword();
	}

	@Override
	public String getTrustedCertificateType() throws ConfigurationException {
		return getSSL().getTrustedCertificateType();
	}
	
	@Override
	public String getTrustedCertificateAccessType() throws ConfigurationException 
	{
		return getSSL().getTrustedCertificateAccessType();
	}

	@Override
	public String getPrivateCertificateAccessType() throws ConfigurationException 
	{
		return getSSL().getPrivateCertificateAccessType();
	}

	@Override
	public String getFileSystemTrustedCertificate() throws ConfigurationException 
	{
		return getSSL().getFileSystemTrustedCertificate();
	}

	@Override
	public String getFileSystemPrivateCertificate() throws ConfigurationException 
	{		
		return getSSL().getFileSystemPrivateCertificate();
	}
	
	@Override
	public String[] getCipherSuites() throws ConfigurationException 
	{
		return getSSL().getCipherSuites();
	}
}
