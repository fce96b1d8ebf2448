/*
 * Looks up a URL by domain or home community for a protocol.
 */
package com.lanbelor.configuration.xca;

public interface HierarchicalUrlResolver
{
	String getUrlForDomain(String domainName, String protocol) throws Exception;
	
	String getUrlForHomeCommunity(String homeCommunity, String protocol) throws Exception;
}
