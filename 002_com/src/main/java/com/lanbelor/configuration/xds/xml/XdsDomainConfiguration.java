/*
 * Wraps a Configuration to read XDS domain settings: the domain identity parts, the SVS consumer
 * reference with its version and language, and one value-set UID per code kind. Each
 * getXds...Codes method reads its UID from the XDS Domain/SVS Consumer section. It then fetches
 * that value set through an SvsConsumer created lazily on the first fetch, passing the configured
 * version and language. setSvsConsumerConfiguration must therefore be called before the first
 * fetch. toIHEClassification and toMimeType turn a fetched response into metadata lists.
 */
package com.lanbelor.configuration.xds.xml;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.base.impl.ConfigurationWrapper;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.xds.metadata.IHEClassification;
import com.lanbelor.configuration.xds.metadata.MimeType;
import com.lanbelor.svs.configuration.SvsConsumerConfiguration;
import com.lanbelor.svs.consumer.SvsConsumer;
import com.lanbelor.svs.response.Concept;
import com.lanbelor.svs.response.RetrieveValueSetResponse;

import java.util.ArrayList;
import java.util.List;

public class XdsDomainConfiguration extends ConfigurationWrapper{
	
	/**
	 * Created once, from svs_configuration as it stands at the first value-set fetch; later setter
	 * calls do not replace it.
	 */
	private SvsConsumer svs_consumer = null;
	private SvsConsumerConfiguration svs_configuration = null;
	
	public XdsDomainConfiguration(Configuration configuration)
	{
		super(configuration);
	}
	
	/**
	 * Joins namespace, universal ID and ID type as "namespace&id&type", using an empty part for
	 * any null value. For example, "NS", "1.2.3" and "ISO" give "NS&1.2.3&ISO", while a null
	 * namespace and type with ID "1.2.3" give "&1.2.3&".
	 */
	public String getXdsDomain() throws ConfigurationException
	{
		String domain = "";
		
		// The separator is appended in both branches, so the result always contains exactly two
		// '&' from this method, whatever is null.
		if(getXdsDomainNamespace() == null){
			domain+="&";
		}else{
			domain+= getXdsDomainNamespace() + "&";
		}
		
		if(getXdsDomainUniversalID() == null){
			domain+="&";
		}else{
			domain+=getXdsDomainUniversalID() + "&";
		}
		
		// The type is the last part, so no separator follows it and a null type simply ends the
		// string after the second '&'.
		if(getXdsDomainUniversalIDType() != null){
			domain+=getXdsDomainUniversalIDType();
		}
		
		return domain;
	}
	
	public String getXdsDomainNamespace() throws ConfigurationException
	{
		return this.getConfiguration().getStringValue(new String[]{"XDS Domain", "Domain"}, "Domain Namespace");
	}
	
	public String getXdsDomainUniversalID() throws ConfigurationException
	{
		return this.getConfiguration().getStringValue(new String[]{"XDS Domain", "Domain"}, "Domain Universal ID");
	}
	
	public String getXdsDomainUniversalIDType() throws ConfigurationException
	{
		return this.getConfiguration().getStringValue(new String[]{"XDS Domain", "Domain"}, "Domain Universal ID Type");
	}
	
	public String getSvsConsumerReference() throws ConfigurationException
	{
		return this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "SVS Consumer");
	}
	
	public String getSvsVersion() throws ConfigurationException
	{
		return this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "SVS Version");
	}
	
	public String getSvsLanguage() throws ConfigurationException
	{
		return this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "SVS Language");
	}
	
	/**
	 * Only the first concept list of the value set is read; a response without any list makes
	 * get(0) throw. Each concept maps to an IHEClassification of code, display name and code
	 * system, in that order.
	 */
	public List<IHEClassification> toIHEClassification(RetrieveValueSetResponse value_set) throws ConfigurationException
	{
		List<Concept> concepts = value_set.getValueSet().getConceptList().get(0).getConcepts();
		List<IHEClassification> ihec = new ArrayList<IHEClassification>();
		
		for(Concept concept : concepts){
			ihec.add(new IHEClassification(concept.getCode(), concept.getDisplayName(), concept.getCodeSystem()));
		}
		
		return ihec;
	}
	
	/**
	 * Only the first concept list is used, as in toIHEClassification.
	 */
	public List<MimeType> toMimeType(RetrieveValueSetResponse value_set) throws ConfigurationException
	{
		List<Concept> concepts = value_set.getValueSet().getConceptList().get(0).getConcepts();
		List<MimeType> mime = new ArrayList<MimeType>();
		
		for(Concept concept : concepts){
			// The concept code is passed for both constructor arguments; the display name is not
			// used.
			mime.add(new MimeType(concept.getCode(), concept.getCode()));
		}
		
		return mime;
	}
	
	public RetrieveValueSetResponse getXdsContentTypeCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS ContentTypeCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsClassCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS ClassCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsConfidentialityCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS ConfidentialityCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsFormatCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS FormatCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsHealthcareFacilityCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS HealthcareFacilityCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsPracticeSettingCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS PracticeSettingCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsBPPCPolicyCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS BPPCPolicyCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsAnatomicRegionCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS AnatomicRegionCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsAcquisitionModalityCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS AcquisitionModalityCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsCDATypeCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS CDATypeCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsTypeCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS TypeCodes");
		return getValueSet(uid);
	}
	
	public RetrieveValueSetResponse getXdsMimeTypeCodes() throws ConfigurationException
	{
		String uid = this.getConfiguration().getStringValue(new String[]{"XDS Domain", "SVS Consumer"}, "XDS MimeTypeCodes");
		return getValueSet(uid);
	}
	
	/**
	 * Every exception thrown while retrieving is printed and rethrown wrapped in
	 * ConfigurationException, so callers only see that one exception type. Version and language
	 * are read from the configuration anew on each call.
	 */
	private RetrieveValueSetResponse getValueSet(String uid) throws ConfigurationException
	{
		initSvsConsumer();
		try {
			return svs_consumer.retrieveValueSet(uid, getSvsVersion(), getSvsLanguage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigurationException(e);
		}
	}
	
	/**
	 * Only stores the value; it affects fetching only if set before initSvsConsumer first runs.
	 */
	public void setSvsConsumerConfiguration(SvsConsumerConfiguration svs_configuration)
	{
		this.svs_configuration = svs_configuration;
	}
	
	private void initSvsConsumer() throws ConfigurationException
	{
		// Lazy creation means a consumer is built only if some value set is actually requested.
		if(this.svs_consumer == null){
			svs_consumer = new SvsConsumer(svs_configuration);
		}
	}
	
}
