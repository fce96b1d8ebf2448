/*
 * Models an XCA gateway device as a set of LDAP attributes layered on top of the XdsClientDevice
 * base. The constructor reads seven XCA attributes from an LDAP attribute bag, and
 * getLdapAttributes writes them back after the base attributes. Each attribute field stays null
 * until it is read from the entry or set through a setter or add method. The getters turn null
 * into an empty string or an empty array. The *Translated getters and the extended-URL methods
 * pass their values through CfgMapper.rplc on every call. The extended URLs come first from the
 * base class's Properties, defaulting to a URL built from the hostname, and fall back to the LDAP
 * URLs only when getProperties returns null.
 */
package com.lanbelor.configuration.xca.dataobjects.base;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.configuration.xds.dataobjects.base.XdsClientDevice;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.IOException;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * Cette classe g&egrave;re les attributes sp&eacute;cifiques a un device de type XcaGateway.
 */
public class XcaGateway extends XdsClientDevice {

   /**
    * A fixed serialVersionUID keeps already serialized instances readable for as long as this
    * value stays unchanged.
    */
   private static final long serialVersionUID = 3551718451398833099L;
   
   /** L'identifiant unique de la communaute du gateway. */
	private LdapSingleStringAttribute xcaHomeCommunityId = null;

	/** Les gateways par lesquelles les requetes doivent passer. */
	private LdapMultiStringAttribute xcaPreferredRespondingGateway = null;

	/** Les xdsRegistery vers lesquels l'XCA initiator doit se connecter.
	 * Les xdsRegistery sont identifies par leur URL */
	private LdapMultiStringAttribute xcaPreferredXdsRegistry = null;
   
   /** L'URI de la requete XCA */   
   private LdapSingleStringAttribute xcaGatewayQueryURL = null;
   
   /** L'URI securisee de la requete XCA */   
   private LdapSingleStringAttribute xcaGatewayQuerySecureURL = null;
   
   /** L'URI de la retrieve XCA */      
   private LdapSingleStringAttribute xcaGatewayRetreiveURL = null;
   
   /** L'URI securisee de la retrieve XCA */    
   private LdapSingleStringAttribute xcaGatewayRetreiveSecureURL = null;
   
	/**
	 * @param _rdn
	 *          CN
	 * @param _entry
	 *          Un bag d'attributs
	 * @throws NamingException
	 * @throws IOException
	 */
	public XcaGateway(String _rdn, Attributes _entry) throws NamingException, IOException {
		// The base constructor runs first, so the base device attributes are parsed from the same
		// bag before the XCA-specific attributes below.
		super(_rdn, _entry);
      
      // Each lookup is done once as a test and once for the assignment; when the lookup gives
      // null, the field keeps its null initial value and the getter reports an empty result.
      if(this.getSingleStringAttribute(_entry,"xcaGatewayQueryURL") != null)
         this.xcaGatewayQueryURL = this.getSingleStringAttribute(_entry,"xcaGatewayQueryURL");
      if(this.getSingleStringAttribute(_entry,"xcaGatewayQuerySecureURL") != null)
         this.xcaGatewayQuerySecureURL = this.getSingleStringAttribute(_entry,"xcaGatewayQuerySecureURL");
      if(this.getSingleStringAttribute(_entry,"xcaGatewayRetreiveURL") != null)
         this.xcaGatewayRetreiveURL = this.getSingleStringAttribute(_entry,"xcaGatewayRetreiveURL");
      if(this.getSingleStringAttribute(_entry,"xcaGatewayRetreiveSecureURL") != null)
         this.xcaGatewayRetreiveSecureURL = this.getSingleStringAttribute(_entry,"xcaGatewayRetreiveSecureURL");
      if(this.getSingleStringAttribute(_entry, "xcaHomeCommunityId") != null)
     		this.xcaHomeCommunityId = this.getSingleStringAttribute(_entry, "xcaHomeCommunityId");
      // The two preference lists are multi-valued, so they are read with getMultiStringAttribute
      // rather than the single-string lookup used above.
      if(this.getMultiStringAttribute(_entry, "xcaPreferredRespondingGateway") != null)
     		this.xcaPreferredRespondingGateway = this.getMultiStringAttribute(_entry, "xcaPreferredRespondingGateway");
      if(this.getMultiStringAttribute(_entry, "xcaPreferredXdsRegistry") != null)
     		this.xcaPreferredXdsRegistry = this.getMultiStringAttribute(_entry, "xcaPreferredXdsRegistry");
      
      CfgMapper.rplc(this.getXcaHomeCommunityId());
	}

	/**
	 * @param _rdn
	 *          CN
	 * @param _type
	 *          Le type du device
	 */
	public XcaGateway(String _rdn, String _type) {
		// No attribute bag is given here, so every XCA field starts null until a setter or add
		// method fills it.
		super(_rdn, _type);
      CfgMapper.rplc(this.getXcaHomeCommunityId());
	}

	/*************************************
	 * Attribut : xcaHomeCommunityId
	 *************************************/
	
	/**
	 * @return L'identifiant unique de la communaute du gateway
	 */
	public String getXcaHomeCommunityId() {
     
     // Callers get an empty string rather than null when the attribute was never read or set.
     if(this.xcaHomeCommunityId == null)
        return "";
     
     return this.xcaHomeCommunityId.getValue();
	}

	/**
	 * @return L'identifiant unique de la communaute du gateway traduit
	 */
	public String getXcaHomeCommunityIdTranslated() {
		// The raw stored value goes through CfgMapper.rplc again on each call and nothing is
		// cached, so a later setter call shows up in the next result.
		return CfgMapper.rplc(this.getXcaHomeCommunityId());
	}
	
	/**
	 * @param _homeCommunityId identifiant unique de la communaute du gateway
	 */
	public void setXcaHomeCommunityId(String _homeCommunityId) {
      // A null or empty argument is ignored and leaves the current value as it is, so removing the
      // value has to go through clearXcaHomeCommunityId.
      if ((_homeCommunityId == null) || (_homeCommunityId.length() == 0)) {
         return;
      }
      // The attribute object is created lazily under the LDAP name "xcaHomeCommunityId". This is
      // the same key the constructor reads, so an entry built from this object can be read back by
      // the constructor.
      if (this.xcaHomeCommunityId == null) {
         this.xcaHomeCommunityId = new LdapSingleStringAttribute(
               "xcaHomeCommunityId", _homeCommunityId);
      } else {
         this.xcaHomeCommunityId.setValue(_homeCommunityId);
      }   
	}
	
	/**
	 * Supprime l'identifiant unique de la communaute du gateway
	 */
	public void clearXcaHomeCommunityId() {
		// When the attribute was never set there is nothing to clear. Otherwise the values are
		// removed but the object is kept, so a later setter goes through setValue on it.
		if (this.xcaHomeCommunityId == null) {
			return;
		}
		this.xcaHomeCommunityId.removeAllValues();  
	}

   /*************************************
	 * Attribut : xcaPreferredRespondingGateway
	 *************************************/
	
	/**
	 * @return Tous les gateways par lesquelles les requetes devraient passer
	 */
	public String[] getXcaPreferredRespondingGateway() {
     
     // A new empty array is returned on each call when the attribute is absent, so callers can
     // iterate without a null check.
     if(this.xcaPreferredRespondingGateway == null)
        return new String[0];
     
     return this.xcaPreferredRespondingGateway.getValues();
	}

	/**
	 * @param _xcaPreferredRespondingGateway les gateways par lesquelles les requetes devraient passer
	 */
	public void setXcaPreferredRespondingGateway(String[] _xcaPreferredRespondingGateway) {
      // An empty array is ignored just like null; it does not clear the list, and
      // clearXcaPreferredRespondingGateway is the way to empty it.
      if ((_xcaPreferredRespondingGateway == null) || (_xcaPreferredRespondingGateway.length == 0)) {
         return;
      }
      if (this.xcaPreferredRespondingGateway == null) {
         this.xcaPreferredRespondingGateway = new LdapMultiStringAttribute(
               "xcaPreferredRespondingGateway", _xcaPreferredRespondingGateway);
      } else {
         this.xcaPreferredRespondingGateway.setValues(_xcaPreferredRespondingGateway);
      }     
	}
	
	/**
	 * @param _xcaPreferredRespondingGateway une gateway par laquelle les requetes devraient passer
	 */
	public void addXcaPreferredRespondingGateway(String _xcaPreferredRespondingGateway) {
      // There is no null or duplicate check here. On the first add, the attribute is created with
      // a one-element array; after that, the value is handed to addValue.
      if (this.xcaPreferredRespondingGateway == null) {
         this.xcaPreferredRespondingGateway = new LdapMultiStringAttribute(
               "xcaPreferredRespondingGateway", new String[] { _xcaPreferredRespondingGateway });
      } else {
         this.xcaPreferredRespondingGateway.addValue(_xcaPreferredRespondingGateway);
      }  
	}

	/**
	 * @param _xcaPreferredRespondingGateway une gateway par laquelle les requetes devraient plus passer
	 */
	public void removeXcaPreferredRespondingGateway(String _xcaPreferredRespondingGateway) {
		// Removing from an attribute that was never created does nothing, and no attribute object
		// is created for it.
		if (this.xcaPreferredRespondingGateway == null) {
			return;
		}
		this.xcaPreferredRespondingGateway.removeValue(_xcaPreferredRespondingGateway);
	}

	/**
	 * Supprime toutes les gateway de preference
	 */
	public void clearXcaPreferredRespondingGateway() {
		// Values are removed from the existing object and the object itself is kept, so later add
		// or set calls reuse it.
		if (this.xcaPreferredRespondingGateway == null) {
			return;
		}
		this.xcaPreferredRespondingGateway.removeAllValues();
	}

   /*************************************
	 * Attribut : xcaPreferredXdsRegistry
	 *************************************/
	
	/**
	 * @return Toutes les xdsRegistry vers lesquels l'XCA initiator doit se connecter
	 */
	public String[] getXcaPreferredXdsRegistry() {
     
     // The behaviour matches the responding-gateway getter: an absent attribute gives a new empty
     // array.
     if(this.xcaPreferredXdsRegistry == null)
        return new String[0];
     
     return this.xcaPreferredXdsRegistry.getValues();
	}

	/**
	 * @param _xcaPreferredXdsRegistry les xdsRegistry vers lesquels l'XCA initiator doit se connecter
	 */
	public void setXcaPreferredXdsRegistry(String[] _xcaPreferredXdsRegistry) {
      // A null or empty array leaves the current registries unchanged.
      if ((_xcaPreferredXdsRegistry == null) || (_xcaPreferredXdsRegistry.length == 0)) {
         return;
      }
      if (this.xcaPreferredXdsRegistry == null) {
         this.xcaPreferredXdsRegistry = new LdapMultiStringAttribute(
               "xcaPreferredXdsRegistry", _xcaPreferredXdsRegistry);
      } else {
         this.xcaPreferredXdsRegistry.setValues(_xcaPreferredXdsRegistry);
      }          
	}
	
	/**
	 * @param _xcaPreferredXdsRegistry une xdsRegistry vers lesquels l'XCA initiator doit se connecter
	 */
	public void addXcaPreferredXdsRegistry(String _xcaPreferredXdsRegistry) {
      // Like addXcaPreferredRespondingGateway, the first call creates the attribute with a single
      // value and later calls append through addValue.
      if (this.xcaPreferredXdsRegistry == null) {
         this.xcaPreferredXdsRegistry = new LdapMultiStringAttribute(
               "xcaPreferredXdsRegistry", new String[] { _xcaPreferredXdsRegistry });
      } else {
         this.xcaPreferredXdsRegistry.addValue(_xcaPreferredXdsRegistry);
      }  
	}

	/**
	 * @param _xcaPreferredXdsRegistry une xdsRegistry vers laquelle l'XCA initiator doit plus se connecter
	 */
	public void removeXcaPreferredXdsRegistry(String _xcaPreferredXdsRegistry) {
		// Removing from an attribute that was never set is a no-op.
		if (this.xcaPreferredXdsRegistry == null) {
			return;
		}
		this.xcaPreferredXdsRegistry.removeValue(_xcaPreferredXdsRegistry);
	}

	/**
	 * Supprime toutes les xdsRegistry de preference
	 */
	public void clearXcaPreferredXdsRegistry() {
		if (this.xcaPreferredXdsRegistry == null) {
			return;
		}
		this.xcaPreferredXdsRegistry.removeAllValues();
	}

   /*************************************
	 * Attribut : XcaGatewayQueryURL
	 *************************************/
	
	/**
	 * @return L'URL porte par la requete Query
	 */
	public String getXcaGatewayQueryURL() {
     
     // An absent query URL gives an empty string. getQueryDocumentUrlAsynchrone can return this as
     // its fallback when no Properties exist.
     if(this.xcaGatewayQueryURL == null)
        return "";
     
     return this.xcaGatewayQueryURL.getValue();
	}

	/**
	 * @return L'URL porte par la requete Query traduit
	 */
	public String getXcaGatewayQueryURLTranslated() {
		// The raw query URL goes through CfgMapper.rplc; the stored value itself is never changed
		// by this call.
		return CfgMapper.rplc(this.getXcaGatewayQueryURL());
	}
	
	/**
	 * @param _XcaGatewayQueryURL l'URL porte par la requete Query
	 */
	public void setXcaGatewayQueryURL(String _XcaGatewayQueryURL) {
      // A null or empty URL is ignored, so the setter cannot blank the URL; use
      // clearXcaGatewayQueryURL instead.
      if ((_XcaGatewayQueryURL == null) || (_XcaGatewayQueryURL.length() == 0)) {
         return;
      }
      if (this.xcaGatewayQueryURL == null) {
         this.xcaGatewayQueryURL = new LdapSingleStringAttribute(
               "xcaGatewayQueryURL", _XcaGatewayQueryURL);
      } else {
         this.xcaGatewayQueryURL.setValue(_XcaGatewayQueryURL);
      }   
	}
	
	/**
	 * Supprime l'URL porte par la requete Query
	 */
	public void clearXcaGatewayQueryURL() {
		// The values are removed but the object is kept, so the next setter call uses setValue
		// rather than creating a new one.
		if (this.xcaGatewayQueryURL == null) {
			return;
		}
		this.xcaGatewayQueryURL.removeAllValues();  
	}

   /*************************************
	 * Attribut : XcaGatewayQuerySecureURL
	 *************************************/
	
	/**
	 * @return L'URL securise porte par la requete Query
	 */
	public String getXcaGatewayQuerySecureURL() {
     
     // An empty string comes back when no secure query URL was read or set.
     if(this.xcaGatewayQuerySecureURL == null)
        return "";
     
     return this.xcaGatewayQuerySecureURL.getValue();
	}

	/**
	 * @return L'URL securise porte par la requete Query traduit
	 */
	public String getXcaGatewayQuerySecureURLTranslated() {
		// This is the fallback used by the SSL query and SSL provide-and-register methods when
		// getProperties returns null.
		return CfgMapper.rplc(this.getXcaGatewayQuerySecureURL());
	}
	
	/**
	 * @param _XcaGatewayQuerySecureURL L'URL securise porte par la requete Query
	 */
	public void setXcaGatewayQuerySecureURL(String _XcaGatewayQuerySecureURL) {
      // Null and empty input are ignored in the same way as in the other single-value setters.
      if ((_XcaGatewayQuerySecureURL == null) || (_XcaGatewayQuerySecureURL.length() == 0)) {
         return;
      }
      if (this.xcaGatewayQuerySecureURL == null) {
         this.xcaGatewayQuerySecureURL = new LdapSingleStringAttribute(
               "xcaGatewayQuerySecureURL", _XcaGatewayQuerySecureURL);
      } else {
         this.xcaGatewayQuerySecureURL.setValue(_XcaGatewayQuerySecureURL);
      }   
	}
	
	/**
	 * Supprime l'URL securise porte par la requete Query
	 */
	public void clearXcaGatewayQuerySecureURL() {
		if (this.xcaGatewayQuerySecureURL == null) {
			return;
		}
		this.xcaGatewayQuerySecureURL.removeAllValues();  
	}
	
   /*************************************
	 * Attribut : XcaGatewayRetrieveURL
	 *************************************/
	
	/**
	 * @return L'URL porte par la requete Retrieve
	 */
	public String getXcaGatewayRetrieveURL() {
     
     // The field and LDAP name are spelled "Retreive", while this public method is spelled
     // "Retrieve"; both spellings are used as they stand.
     if(this.xcaGatewayRetreiveURL == null)
        return "";
     
     return this.xcaGatewayRetreiveURL.getValue();
	}

	/**
	 * @return L'URL porte par la requete Retrieve traduit
	 */
	public String getXcaGatewayRetrieveURLTranslated() {
		// This translated value is the fallback for the plain retrieve-document-set methods and
		// the plain imaging retrieve methods.
		return CfgMapper.rplc(this.getXcaGatewayRetrieveURL());
	}
	
	/**
	 * @param _XcaGatewayRetrieveURL L'URL porte par la requete Retrieve
	 */
	public void setXcaGatewayRetrieveURL(String _XcaGatewayRetrieveURL) {
      if ((_XcaGatewayRetrieveURL == null) || (_XcaGatewayRetrieveURL.length() == 0)) {
         return;
      }
      // The attribute is created under the LDAP name "xcaGatewayRetreiveURL", which is the key the
      // constructor reads. Changing this string alone would stop a written entry from being read
      // back into this field.
      if (this.xcaGatewayRetreiveURL == null) {
         this.xcaGatewayRetreiveURL = new LdapSingleStringAttribute(
               "xcaGatewayRetreiveURL", _XcaGatewayRetrieveURL);
      } else {
         this.xcaGatewayRetreiveURL.setValue(_XcaGatewayRetrieveURL);
      }   
	}
	
	/**
	 * Supprime l'URL porte par la requete Retrieve
	 */
	public void clearXcaGatewayRetrieveURL() {
		if (this.xcaGatewayRetreiveURL == null) {
			return;
		}
		this.xcaGatewayRetreiveURL.removeAllValues();  
	}

   /*************************************
	 * Attribut : XcaGatewayRetrieveSecureURL
	 *************************************/
	
	/**
	 * @return L'URL securise porte par la requete Retrieve
	 */
	public String getXcaGatewayRetrieveSecureURL() {
     
     // An empty string means no secure retrieve URL was read from the entry or set since.
     if(this.xcaGatewayRetreiveSecureURL == null)
        return "";
     
     return this.xcaGatewayRetreiveSecureURL.getValue();
	}

	/**
	 * @return L'URL securise porte par la requete Retrieve traduit
	 */
	public String getXcaGatewayRetrieveSecureURLTranslated() {
		// This is the fallback for the SSL retrieve and SSL imaging retrieve methods when no
		// extended Properties exist.
		return CfgMapper.rplc(this.getXcaGatewayRetrieveSecureURL());
	}
	
	/**
	 * @param _XcaGatewayRetrieveSecureURL L'URL securise porte par la requete Retrieve
	 */
	public void setXcaGatewayRetrieveSecureURL(String _XcaGatewayRetrieveSecureURL) {
      if ((_XcaGatewayRetrieveSecureURL == null) || (_XcaGatewayRetrieveSecureURL.length() == 0)) {
         return;
      }
      // It is created under "xcaGatewayRetreiveSecureURL", matching the constructor's lookup key
      // as spelled.
      if (this.xcaGatewayRetreiveSecureURL == null) {
         this.xcaGatewayRetreiveSecureURL = new LdapSingleStringAttribute(
               "xcaGatewayRetreiveSecureURL", _XcaGatewayRetrieveSecureURL);
      } else {
         this.xcaGatewayRetreiveSecureURL.setValue(_XcaGatewayRetrieveSecureURL);
      }   
	}
	
	/**
	 * Supprime l'URL securise porte par la requete Retrieve
	 */
	public void clearXcaGatewayRetrieveSecureURL() {
		// A never-set attribute is left null, so the getter still reports an empty string.
		if (this.xcaGatewayRetreiveSecureURL == null) {
			return;
		}
		this.xcaGatewayRetreiveSecureURL.removeAllValues();  
	}

	/**
	 * @see com.lanbelor.configuration.xds.dataobjects.base.XdsClientDevice#getLdapAttributes()
	 */
	@Override
	public BasicAttributes getLdapAttributes() {
		// The base class attributes are gathered first, then each of the seven XCA attributes is
		// added to the same BasicAttributes. Fields that are still null are passed as well, and
		// handling them is left to setAttribute.
		BasicAttributes ldapAttributes = super.getLdapAttributes();
      this.setAttribute(ldapAttributes, this.xcaHomeCommunityId);
      this.setAttribute(ldapAttributes, this.xcaPreferredRespondingGateway);
      this.setAttribute(ldapAttributes, this.xcaPreferredXdsRegistry);
      this.setAttribute(ldapAttributes, this.xcaGatewayQueryURL);
      this.setAttribute(ldapAttributes, this.xcaGatewayQuerySecureURL);
      this.setAttribute(ldapAttributes, this.xcaGatewayRetreiveURL);
      this.setAttribute(ldapAttributes, this.xcaGatewayRetreiveSecureURL);
		return ldapAttributes;
	}
   
   /*
    * *************************
    * Extensions
    * *************************
    */
   
   /**
    * @return true si la propriete etendue xcaIsAsynchrone vaut true
    */
   public boolean isAsynchrone(){
	   // The extended Properties come from the base class; this method and all the URL methods
	   // below read them afresh on each call.
	   Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
	      // A missing key reads as "false", so a device without this property is synchronous.
	      String xdsiIsAsynchrone = extendedEndpoints.getProperty("xcaIsAsynchrone", "false");
	      // The Boolean(String) constructor gives true only for "true" in any letter case. For
	      // example "TRUE" gives true, while "yes" or "1" gives false.
	      return new Boolean(xdsiIsAsynchrone).booleanValue();
      }
      // When getProperties returns null, the device is treated as not asynchronous.
      return false;
   }
   
   /*
    * *************************
    * URLs XDS
    * *************************
    */
   
   /**
    * @return Document Query
    */
	public String getQueryDocumentUrlAsynchrone() {
		// The value comes from the extended property when Properties exist, otherwise from the
		// translated LDAP query URL.
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcaQueryDocumentUrlAsynchrone", "http://" + this.getHostname() + ":8081/XCA/initiating"));
      }
		// This fallback is reached only when getProperties returns null. An empty Properties
		// object still produces the hostname default above, not the LDAP URL.
		return this.getXcaGatewayQueryURLTranslated();
	}
   
   /**
    * @return Document Query
    */
	public String getQueryDocumentUrlSSLAsynchrone() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcaQueryDocumentUrlSSLAsynchrone", "https://" + this.getHostname() + ":8443/XCA/initiating"));
      }
		return this.getXcaGatewayQuerySecureURLTranslated();
	}
   
   /**
    * @return Retrieve Document Set
    */
	public String getRetrieveDocumentSetUrlAsynchrone() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// The retrieve default is the same URL as the query default. Only the property key and
			// the LDAP fallback differ.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcaRetrieveDocumentSetUrlAsynchrone", "http://" + this.getHostname() + ":8081/XCA/initiating"));
      }
		return this.getXcaGatewayRetrieveURLTranslated();
	}
   
   /**
    * @return Retrieve Document Set
    */
	public String getRetrieveDocumentSetUrlSSLAsynchrone() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// Without Properties, this falls back to the secure retrieve LDAP attribute and not to
			// the secure query one.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcaRetrieveDocumentSetUrlSSLAsynchrone", "https://" + this.getHostname() + ":8443/XCA/initiating"));
      }
		return this.getXcaGatewayRetrieveSecureURLTranslated();
	}
   
   /*
    * *************************
    * URLs XDSI
    * *************************
    */
   
	public String getRetrieveImagimgDocumentSetUrl() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// Property keys in this group start with "xcai" and keep the "Imagimg" spelling;
			// configuration must use these exact keys to override the default.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcaiRetrieveImagimgDocumentSetUrl", "http://" + this.getHostname() + ":8081/XCA/initiating"));
      }
		return this.getXcaGatewayRetrieveURLTranslated();
	}
   
	public String getRetrieveImagimgDocumentSetSSLUrl() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// The key ends in "UrlSSL" even though the method name ends in "SSLUrl"; the key
			// string is what is looked up.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcaiRetrieveImagimgDocumentSetUrlSSL", "https://" + this.getHostname() + ":8443/XCA/initiating"));
      }
		return this.getXcaGatewayRetrieveSecureURLTranslated();
	}
   
	public String getRetrieveImagimgDocumentSetUrlAsynchrone() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// This key differs from the non-asynchronous one only by its "Asynchrone" suffix, and
			// the defaults and fallback are identical.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcaiRetrieveImagimgDocumentSetUrlAsynchrone", "http://" + this.getHostname() + ":8081/XCA/initiating"));
      }
		return this.getXcaGatewayRetrieveURLTranslated();
	}
   
	public String getRetrieveImagimgDocumentSetSSLUrlAsynchrone() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// Without Properties, the result is the translated secure retrieve URL, as for the
			// other SSL imaging method.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcaiRetrieveImagimgDocumentSetUrlSSLAsynchrone", "https://" + this.getHostname() + ":8443/XCA/initiating"));
      }
		return this.getXcaGatewayRetrieveSecureURLTranslated();
	}
   
   /*
    * *************************
    * URLs XCDR
    * *************************
    */

	public String getXdsRepositoryName() {
		// The repository name is a plain string rather than a URL, so it has no hostname default
		// and no LDAP fallback.
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// The same literal is the default in both branches. Only this branch passes it through
			// CfgMapper.rplc, and only when the property is missing.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcdrRepositoryName", "Spirit Repository"));
      }
		return "Spirit Repository";
	}
   
	public String getProvideAndRegisterUrl() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// Provide-and-register falls back to the query URL attribute, not the retrieve one,
			// when getProperties returns null.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcdrProvideAndRegisterDocumentSetUrl", "http://" + this.getHostname() + ":8081/XCA/initiating"));
      }
		return this.getXcaGatewayQueryURLTranslated();
	}
	
	public String getProvideAndRegisterSSLUrl() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// The SSL variant reads its own key ending in "UrlSSL". Its fallback is the translated
			// secure query URL.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcdrProvideAndRegisterDocumentSetUrlSSL", "https://" + this.getHostname() + ":8443/XCA/initiating"));
      }
		return this.getXcaGatewayQuerySecureURLTranslated();
	}
   
	public String getProvideAndRegisterUrlAsynchrone() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// The asynchronous key has its own name, but its default and fallback are the same as
			// in getProvideAndRegisterUrl.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcdrProvideAndRegisterDocumentSetUrlAsynchrone", "http://" + this.getHostname() + ":8081/XCA/initiating"));
      }
		return this.getXcaGatewayQueryURLTranslated();
	}
	
	public String getProvideAndRegisterSSLUrlAsynchrone() {
		Properties extendedEndpoints = this.getProperties();
		if (extendedEndpoints != null) {
			// When the key is missing, the https default on port 8443 is used, built from the
			// current hostname.
			return CfgMapper.rplc(extendedEndpoints.getProperty("xcdrProvideAndRegisterDocumentSetUrlSSLAsynchrone", "https://" + this.getHostname() + ":8443/XCA/initiating"));
      }
		return this.getXcaGatewayQuerySecureURLTranslated();
	}
   
	/**
	 * @return Description textuelle des URLs etendues
	 */
	public String extentionToString() {
		// Each line calls the matching getter, so every extended value is re-read from Properties
		// and passed through CfgMapper.rplc when this text is built. The text therefore shows the
		// current configuration and not a snapshot.
		StringBuffer sb = new StringBuffer();
      sb.append("\n\t URL extentions:");
      // The asynchronous flag is printed first, followed by the XDS, XDSI and XCDR URL groups in
      // the same order as the methods above.
      sb.append("\n\t IsAsynchrone: " + this.isAsynchrone());
      sb.append("\n\t XDS ----------------------------------------");
      sb.append("\n\t QueryDocumentUrlAsynchrone: " + this.getQueryDocumentUrlAsynchrone());
      sb.append("\n\t QueryDocumentUrlSSLAsynchrone: " + this.getQueryDocumentUrlSSLAsynchrone());
      sb.append("\n\t RetrieveDocumentSetUrlAsynchrone: " + this.getRetrieveDocumentSetUrlAsynchrone());
      sb.append("\n\t RetrieveDocumentSetUrlSSLAsynchrone: " + this.getRetrieveDocumentSetUrlSSLAsynchrone());
      sb.append("\n\t XDSI ---------------------------------------");
      sb.append("\n\t RetrieveImagimgDocumentSetUrl: " + this.getRetrieveImagimgDocumentSetUrl());
      sb.append("\n\t RetrieveImagimgDocumentSetSSLUrl: " + this.getRetrieveImagimgDocumentSetSSLUrl());
      sb.append("\n\t RetrieveImagimgDocumentSetUrlAsynchrone: " + this.getRetrieveImagimgDocumentSetUrlAsynchrone());
      sb.append("\n\t RetrieveImagimgDocumentSetSSLUrlAsynchrone: " + this.getRetrieveImagimgDocumentSetSSLUrlAsynchrone());
      sb.append("\n\t XCDR ---------------------------------------");
      sb.append("\n\t XdsRepositoryName: " + this.getXdsRepositoryName());
      sb.append("\n\t ProvideAndRegisterUrl: " + this.getProvideAndRegisterUrl());
      sb.append("\n\t ProvideAndRegisterSSLUrl: " + this.getProvideAndRegisterSSLUrl());
      sb.append("\n\t ProvideAndRegisterUrlAsynchrone: " + this.getProvideAndRegisterUrlAsynchrone());
      sb.append("\n\t ProvideAndRegisterSSLUrlAsynchrone: " + this.getProvideAndRegisterSSLUrlAsynchrone());
		return sb.toString();
	}
}
