package com.lanbelor.configuration.hl7.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * A class which represents a metaDirectory LDAP PixExtension Entity.
 */
public class PixExtension extends LdapBaseObject 
{ 
	private static final long serialVersionUID = -1244407278303419795L;
	private LdapSingleStringAttribute pixUpperTreshold = null;
	private LdapSingleStringAttribute pixLowerTreshold = null;
	private LdapMultiStringAttribute pixMergeableDomains = null;
	private LdapMultiStringAttribute pixUpdateableDomains = null;
	private LdapSingleStringAttribute pixDefaultSearchDomain = null;
	private LdapSingleStringAttribute pixLinkDomain = null;
	private LdapMultiStringAttribute pixParticipantIDDomainType = null;
	private LdapMultiStringAttribute pixUpdateConsumer = null;
	private LdapMultiStringAttribute pixUpdateMode = null;
	private LdapSingleBooleanAttribute pixUpdateOnInsert = null;
	private LdapSingleBooleanAttribute pixCheckOnUpdate = null;
	private LdapMultiStringAttribute pixPDQAlgorithmsSupported = null;
	

	/**
	 * These three lists hold child entries kept in memory, each under its own container cn below
	 * this entry. getLdapAttributes never writes them; only their DNs are derived from this entry.
	 */
	private List<PixMatching> matching_list_id = new ArrayList<PixMatching>();
	private List<PixMatching> matching_list_attributes = new ArrayList<PixMatching>();
	private List<PixMatching> identity_sources = new ArrayList<PixMatching>();
	
	private String[] objectClass = { "pixExtension", "top" };
	
	/** A convenience variable to store the LDAP RDN Name. */
	public static final String RDN = "cn";	
	/** A convenience variable to store the LDAP RDN Value. */
	public static final String LDAP_NAME = "pixExtension";
	
	/** Instantiate a new PixExtension instance according to the supplied rdn and ldap attributes. */
	public PixExtension(String rdn, Attributes entry)
	{
		super(rdn, entry);
		
		// Each attribute is looked up twice, and the field is assigned only when the entry holds
		// it. An absent attribute leaves the field null, so the getters fall back to their empty
		// defaults.
		if (getSingleStringAttribute(entry, "pixUpperTreshold") != null)
			pixUpperTreshold = getSingleStringAttribute(entry, "pixUpperTreshold");
	
		if (getSingleStringAttribute(entry, "pixLowerTreshold") != null)
			pixLowerTreshold = getSingleStringAttribute(entry, "pixLowerTreshold");
	
		if (getMultiStringAttribute(entry, "pixMergeableDomains") != null)
			pixMergeableDomains = getMultiStringAttribute(entry, "pixMergeableDomains");

		if (getMultiStringAttribute(entry, "pixUpdateableDomains") != null)
			pixUpdateableDomains = getMultiStringAttribute(entry, "pixUpdateableDomains");
				
		if (getSingleStringAttribute(entry, "pixDefaultSearchDomain") != null)
			pixDefaultSearchDomain = getSingleStringAttribute(entry, "pixDefaultSearchDomain");
		
		if (getSingleStringAttribute(entry, "pixLinkDomain") != null)
			pixLinkDomain = getSingleStringAttribute(entry, "pixLinkDomain");
				
		if (getMultiStringAttribute(entry, "pixParticipantIDDomainType") != null)
			pixParticipantIDDomainType = getMultiStringAttribute(entry, "pixParticipantIDDomainType");

		if (getMultiStringAttribute(entry, "pixUpdateConsumer") != null)
			pixUpdateConsumer = getMultiStringAttribute(entry, "pixUpdateConsumer");
	
		if (getMultiStringAttribute(entry, "pixUpdateMode") != null)
			pixUpdateMode = getMultiStringAttribute(entry, "pixUpdateMode");
			
		// An absent boolean attribute leaves the field null, and getPixUpdateOnInsert then reports
		// false.
		if  (getSingleBooleanAttribute(entry, "pixUpdateOnInsert") != null)
			pixUpdateOnInsert = getSingleBooleanAttribute(entry, "pixUpdateOnInsert");

		if (getSingleBooleanAttribute(entry, "pixCheckOnUpdate") != null)
			pixCheckOnUpdate = getSingleBooleanAttribute(entry, "pixCheckOnUpdate");

		if (getMultiStringAttribute(entry, "pixPDQAlgorithmsSupported") != null)
			pixPDQAlgorithmsSupported = getMultiStringAttribute(entry, "pixPDQAlgorithmsSupported");

	}	
	
	/** Instantiate a new PixExtension instance according to data supplied. */
	public PixExtension(String pixUpperTreshold, String pixLowerTreshold)
	{
		// The base is built without an rdn, so getDN() stays null until createDN is called.
		// Children added before then get their DNs from createDN's loops instead of from the add
		// methods.
		super();
		// Both thresholds are wrapped unconditionally, so the fields are non-null even when the
		// arguments are null.
		this.pixUpperTreshold = new LdapSingleStringAttribute("pixUpperTreshold", pixUpperTreshold);
		this.pixLowerTreshold = new LdapSingleStringAttribute("pixLowerTreshold", pixLowerTreshold);
	}

	/** create the DN for PixExtension by supplying a parent DN*/
	public void createDN(String parent_dn)
	{
		// Add our distinguished name
		setDN(RDN + "=" + LDAP_NAME + "," + parent_dn);
		
		// A child gets a DN here only if it has none yet. A child that already has a DN keeps it,
		// even when this entry's parent_dn differs. Example: with parent_dn "o=x", a child gets
		// "cn=matchingIDs,cn=pixExtension,o=x".
		for (int i = 0; i < matching_list_id.size(); i++)
		{
	        // Create the matchingids DN, If it is not null, it is already set
			if (matching_list_id.get(i).getDN() == null )
				matching_list_id.get(i).createDN("cn=matchingIDs," + RDN + "=" + LDAP_NAME + "," + parent_dn);
		}
		
		for (int i = 0; i < matching_list_attributes.size(); i++)
		{
	        // Create the attribute DN, If it is not null, it is already set
			if (matching_list_attributes.get(i).getDN() == null )
				matching_list_attributes.get(i).createDN("cn=matchingAttributes," + RDN + "=" + LDAP_NAME + "," + parent_dn);
		}
		
		for (int i = 0; i < identity_sources.size(); i++)
		{
		   // Create the Identity Sources DN, If it is not null, it is already set
			if (identity_sources.get(i).getDN() == null )
				identity_sources.get(i).createDN("cn=identitySources," + RDN + "=" + LDAP_NAME + "," + parent_dn);
		}

	}
	
	
	/** Get the pixUpperTreshold*/
	public String getPixUpperTreshold()
	{
		// An attribute that was never loaded or set reads as an empty string rather than null.
		if (pixUpperTreshold == null)
			return new String();
		
		return pixUpperTreshold.getValue();
	}
	
	/** Set the pixUpperTreshold*/
	public void setPixUpperTreshold(String pixUpperTreshold)
	{
		// The attribute object is created on first set and reused on later sets, so a cleared
		// attribute is refilled rather than replaced.
		if (this.pixUpperTreshold == null)
			this.pixUpperTreshold = new LdapSingleStringAttribute("pixUpperTreshold", pixUpperTreshold);
		else
			this.pixUpperTreshold.setValue(pixUpperTreshold);
	}
	
	/** Clears the pixUpperTreshold values.   */
	public void clearPixUpperTreshold()
	{
		if (pixUpperTreshold == null)
			return;
		// The attribute object is kept with no values. A later set updates it in place instead of
		// creating a new one.
		this.pixUpperTreshold.removeAllValues();
	}	
	
	/** Get the pixLowerTreshold*/
	public String getPixLowerTreshold()
	{
		if (pixLowerTreshold == null)
			return "";
		
		return pixLowerTreshold.getValue();
	}
	

	/** Set the pixLowerTreshold*/
	public void setPixLowerTreshold(String pixLowerTreshold)
	{
		if (this.pixLowerTreshold == null)
			this.pixLowerTreshold = new LdapSingleStringAttribute("pixLowerTreshold", pixLowerTreshold);
		else
			this.pixLowerTreshold.setValue(pixLowerTreshold);
	}

		/** Clears the pixLowerTreshold values.   */
	public void clearPixLowerTreshold()
	{
		if (pixLowerTreshold == null)
			return;
		this.pixLowerTreshold.removeAllValues();
	}	


	// Returns the pixMatchingList IDs
	public PixMatching[] getPixMatchingListIDs()
	{
		// A new array is returned each call. Reordering or replacing its slots leaves the list
		// untouched, but the PixMatching elements are the same objects.
		return matching_list_id.toArray(new PixMatching[0]);
	}

	// Used to store the pixMatchingListIDs
	public void setPixMatchingListIDs(PixMatching[] ids)
	{
		// The list is cleared before the loop, so this replaces rather than appends. A null array
		// throws at ids.length after the old entries are already gone.
		clearPixMatchingListID();
			
		for (int i = 0; i < ids.length; i++)
			addPixMatchingListID(ids[i]);
	}	

    // Used to store the pixMatchingListID
	public void addPixMatchingListID(PixMatching id)
	{
        // A DN is given only when this entry already has one and the child has none. Otherwise the
        // child stays DN-less until createDN runs. After createDN, getDN() is
        // "cn=pixExtension,<parent>", so both paths build the same child DN.
        if (getDN() != null && id.getDN() == null)
			id.createDN("cn=matchingIDs," + (this.getDN()));

		matching_list_id.add(id);
	}
	
    // Used to remove the pixMatchingList
	public void removePixMatchingListID(PixMatching id)
	{
		// List.remove(Object) matches by equals and drops only the first match. An absent element
		// leaves the list unchanged.
		matching_list_id.remove(id);
	}
	
    // Used to determine if there are any pixMatchingList IDs to return.
	public boolean hasPixMatchingListIDs()
	{
		return matching_list_id.size() != 0;
	}

	
	// Used to clear the pixMatchingList
	public void clearPixMatchingListID()
	{
		matching_list_id.clear();
	}
	
	// Returns the pixMatchingListAttributes
	public PixMatching[] getPixMatchingListAttributes()
	{
		return matching_list_attributes.toArray(new PixMatching[0]);
	}

	// Used to store the pixMatchingListAttributes
	public void setPixMatchingListAttributes(PixMatching[] attributes)
	{
		// The list is cleared first, so this replaces the contents. A null array throws only after
		// the clear has run.
		clearPixMatchingListAttributes();
			
		for (int i = 0; i < attributes.length; i++)
			addPixMatchingListAttribute(attributes[i]);
	}	
	
    // Used to store the pixMatchingList Attribute
	public void addPixMatchingListAttribute(PixMatching attribute)
	{
        if (getDN() != null && attribute.getDN() == null)
			attribute.createDN("cn=matchingAttributes," + (this.getDN()));

		matching_list_attributes.add(attribute);
	}
	
    // Used to remove the pixMatchingListAttribute
	public void removePixMatchingListAttribute(PixMatching attribute)
	{
		matching_list_attributes.remove(attribute);
	}
	
	// Used to determine if there are any pixMatchingList Attributes to return.
	public boolean hasPixMatchingListAttributes()
	{
		return matching_list_attributes.size() != 0;
	}
	
	// Used to clear the pixMatchingListAttributes
	public void clearPixMatchingListAttributes()
	{
		matching_list_attributes.clear();
	}
	
	// Returns the pixIdentitySources
	public PixMatching[] getPixIdentitySources()
	{
		return identity_sources.toArray(new PixMatching[0]);
	}

	// Returns the pixIdentitySources with translated values
	public PixMatching[] getPixIdentitySourcesTranslated()
	{
		String newVal; 
		
		// The result is a new array of new PixMatching objects, one per identity source in list
		// order. It does not feed back into identity_sources, and the copies carry no DN.
		PixMatching [] pixA = new PixMatching[identity_sources.size()];
		
		for (int i = 0; i < identity_sources.size(); i++)
		{
			// The translated value is passed as both constructor arguments of the copy. Each
			// source's original object is left unchanged.
			newVal = CfgMapper.rplc(identity_sources.get(i).getPixMatchingValue());
			pixA[i] = new PixMatching(newVal,newVal);

		}		
		return pixA;
	}	
	
	// Used to store the pixIdentitySources
	public void setPixIdentitySources(PixMatching[] attributes)
	{
		// The list is cleared first, so a null array throws only after the old sources are gone.
		// Each new element goes through addPixIdentitySources and may get a DN there.
		identity_sources.clear();
			
		for (int i = 0; i < attributes.length; i++)
			addPixIdentitySources(attributes[i]);
	}	
	
    // Used to store the pixIdentitySources
	public void addPixIdentitySources(PixMatching attribute)
	{
        if (getDN() != null && attribute.getDN() == null)
			attribute.createDN("cn=identitySources," + (this.getDN()));

		identity_sources.add(attribute);
	}
	
    // Used to remove the pixIdentitySources
	public void removePixIdentitySources(PixMatching attribute)
	{
		identity_sources.remove(attribute);
	}

    // Used to remove the pixIdentitySources
	public void removePixIdentitySources(int index)
	{
		// List.remove(int) shifts later elements down. An index outside 0..size()-1 throws
		// IndexOutOfBoundsException.
		identity_sources.remove(index);
	}	
	
	// Used to determine if there are any pixIdentitySources to return.
	public boolean hasPixIdentitySources()
	{
		return identity_sources.size() != 0;
	}

	// Used to clear the pixIdentitySources
	public void clearPixIdentitySources()
	{
		identity_sources.clear();
	}		


	/** Returns the PixMergeableDomains values. */
	public String[] getPixMergeableDomains()
	{
		// An attribute that was never loaded or set reads as a zero-length array, never null from
		// this branch.
		if ( pixMergeableDomains == null  )
			return new String[]{};
		
		return pixMergeableDomains.getValues();
	}

	/** Returns the translated PixMergeableDomains values. */
	public String[] getPixMergeableDomainsTranslated()
	{
		if ( pixMergeableDomains == null  )
			return new String[]{};
		
		// The true flag selects the translated view of the stored values. The stored values
		// themselves are not changed.
		return pixMergeableDomains.getValues(true);
	}	
	
	/** Sets the PixMergeableDomains  values.   */
	public void setPixMergeableDomains(String [] pixMergeableDomains)
	{
		if (this.pixMergeableDomains == null)
			this.pixMergeableDomains = new LdapMultiStringAttribute("pixMergeableDomains", pixMergeableDomains);
		else
			this.pixMergeableDomains.setValues(pixMergeableDomains);
	}

	/** Adds a single value to the PixMergeableDomains values.  */
	public void addPixMergeableDomains(String pixMergeableDomains)
	{
		// The first add creates the attribute holding just this one value. Later adds append to
		// it.
		if (this.pixMergeableDomains == null)
			this.pixMergeableDomains = new LdapMultiStringAttribute("pixMergeableDomains", new String[] {pixMergeableDomains});
		else
			this.pixMergeableDomains.addValue(pixMergeableDomains);
	}	
	
	/** Remove the passed value from the PixMergeableDomains values.  */
	public void removePixMergeableDomains(String pixMergeableDomains)
	{
		// Removing from an attribute that was never loaded or set does nothing.
		if (this.pixMergeableDomains == null)
			return;		
			this.pixMergeableDomains.removeValue(pixMergeableDomains);	
	}
	
	/** Clears the PixMergeableDomains values.   */
	public void clearPixMergeableDomains()
	{
		if (pixMergeableDomains == null)
			return;
		this.pixMergeableDomains.removeAllValues();
	}


	/** Returns the PixUpdateableDomains values. */
	public String[] getPixUpdateableDomains()
	{
		if ( pixUpdateableDomains == null  )
			return new String[]{};
		
		return pixUpdateableDomains.getValues();
	}
	
	/** Returns the translated PixUpdateableDomains values. */
	public String[] getPixUpdateableDomainsTranslated()
	{
		if ( pixUpdateableDomains == null  )
			return new String[]{};
		
		return pixUpdateableDomains.getValues(true);
	}	
	
	/** Sets the PixUpdateableDomains  values.   */
	public void setPixUpdateableDomains(String [] pixUpdateableDomains)
	{
		if (this.pixUpdateableDomains == null)
			this.pixUpdateableDomains = new LdapMultiStringAttribute("pixUpdateableDomains", pixUpdateableDomains);
		else
			this.pixUpdateableDomains.setValues(pixUpdateableDomains);
	}

	/** Adds a single value to the PixUpdateableDomains values.  */
	public void addPixUpdateableDomains(String value)
	{
		if (pixUpdateableDomains == null)
			pixUpdateableDomains = new LdapMultiStringAttribute("pixUpdateableDomains", new String[] {value});
		else
			pixUpdateableDomains.addValue(value);
	}	
	
	/** Remove the passed value from the PixUpdateableDomains values.  */
	public void removePixUpdateableDomains(String value)
	{
		if (pixUpdateableDomains == null)
			return;		
		pixUpdateableDomains.removeValue(value);	
	}
	
	/** Clears the PixUpdateableDomains values.   */
	public void clearPixUpdateableDomains()
	{
		if (pixUpdateableDomains == null)
			return;
		pixUpdateableDomains.removeAllValues();
	}	


	/** Get the pixDefaultSearchDomain*/
	public String getPixDefaultSearchDomain()
	{
		if (pixDefaultSearchDomain == null)
			return new String();
		
		return pixDefaultSearchDomain.getValue();
	}
	
	/** Set the pixDefaultSearchDomain*/
	public void setPixDefaultSearchDomain(String pixDefaultSearchDomain)
	{
		if (this.pixDefaultSearchDomain == null)
			this.pixDefaultSearchDomain = new LdapSingleStringAttribute("pixDefaultSearchDomain", pixDefaultSearchDomain);
		else
			this.pixDefaultSearchDomain.setValue(pixDefaultSearchDomain);
	}
	
	/** Clears the pixDefaultSearchDomain */
	public void clearPixDefaultSearchDomain()
	{
		if (pixDefaultSearchDomain == null)
			return;
		this.pixDefaultSearchDomain.removeAllValues();
	}	
	

	/** Get the PixLinkDomain*/
	public String getPixLinkDomain()
	{
		if (pixLinkDomain == null)
			return new String();
		
		return pixLinkDomain.getValue();
	}
	
	/** Returns the translated PixLinkDomain view. */
	public String getPixLinkDomainTranslated()
	{
		// When no link domain is set, rplc is given an empty string rather than null.
		return CfgMapper.rplc(getPixLinkDomain());
	}	
	
	/** Set the PixLinkDomain*/
	public void setPixLinkDomain(String pixLinkDomain)
	{
		if (this.pixLinkDomain == null)
			this.pixLinkDomain = new LdapSingleStringAttribute("pixLinkDomain", pixLinkDomain);
		else
			this.pixLinkDomain.setValue(pixLinkDomain);
	}
	
	/** Clears the PixLinkDomain */
	public void clearPixLinkDomain()
	{
		if (pixLinkDomain == null)
			return;
		this.pixLinkDomain.removeAllValues();
	}	
	

	/** get the pixParticipantIDDomainType */	
	public String[] getPixParticipantIDDomainType()
	{
		if (pixParticipantIDDomainType == null)
			return new String[]{};
		
		return pixParticipantIDDomainType.getValues();
	}
	
	/** Sets the pixParticipantIDDomainType values.   */
	public void setPixParticipantIDDomainType(String [] pixParticipantIDDomainType)
	{
		if (this.pixParticipantIDDomainType == null)
			this.pixParticipantIDDomainType = new LdapMultiStringAttribute("pixParticipantIDDomainType", pixParticipantIDDomainType);
		else
			this.pixParticipantIDDomainType.setValues(pixParticipantIDDomainType);
	}

	/** Adds a single value to the pixParticipantIDDomainType values.  */
	public void addPixParticipantIDDomainType(String value)
	{
		if (pixParticipantIDDomainType == null)
			pixParticipantIDDomainType = new LdapMultiStringAttribute("pixParticipantIDDomainType", new String[] {value});
		else
			pixParticipantIDDomainType.addValue(value);
	}	
	
	/** Remove the passed value from the pixParticipantIDDomainType values.  */
	public void removePixParticipantIDDomainType(String value)
	{
		if (pixParticipantIDDomainType == null)
			return;		
		pixParticipantIDDomainType.removeValue(value);	
	}
	
	/** Clears the pixParticipantIDDomainType values.   */
	public void clearPixParticipantIDDomainType()
	{
		if (pixParticipantIDDomainType == null)
			return;
		pixParticipantIDDomainType.removeAllValues();
	}		

	
	/** Returns the PixUpdateConsumer values. */
	public String[] getPixUpdateConsumer()
	{
		if ( pixUpdateConsumer == null  )
			return new String[]{};
		
		return pixUpdateConsumer.getValues();
	}
	
	/** Sets the PixUpdateConsumer  values.   */
	public void setPixUpdateConsumer(String [] pixUpdateConsumer)
	{
		if (this.pixUpdateConsumer == null)
			this.pixUpdateConsumer = new LdapMultiStringAttribute("pixUpdateConsumer", pixUpdateConsumer);
		else
			this.pixUpdateConsumer.setValues(pixUpdateConsumer);
	}

	/** Adds a single value to the PixUpdateConsumer values.  */
	public void addPixUpdateConsumer(String pixUpdateConsumer)
	{
		if (this.pixUpdateConsumer == null)
			this.pixUpdateConsumer = new LdapMultiStringAttribute("pixUpdateConsumer", new String[] {pixUpdateConsumer});
		else
			this.pixUpdateConsumer.addValue(pixUpdateConsumer);
	}	
	
	/** Remove the passed value from the PixUpdateConsumer values.  */
	public void removePixUpdateConsumer(String pixUpdateConsumer)
	{
		if (this.pixUpdateConsumer == null)
			return;		
		this.pixUpdateConsumer.removeValue(pixUpdateConsumer);	
	}
	
	/** Clears the PixUpdateConsumer values.   */
	public void clearPixUpdateConsumer()
	{
		if (pixUpdateConsumer == null)
			return;
		pixUpdateConsumer.removeAllValues();
	}	
	

	/** Returns the PixUpdateMode values. */
	public String[] getPixUpdateMode()
	{
		if ( pixUpdateMode == null  )
			return new String[]{};
		
		return pixUpdateMode.getValues();
	}
	
	/** Sets the PixUpdateMode  values.   */
	public void setPixUpdateMode(String [] pixUpdateMode)
	{
		if (this.pixUpdateMode == null)
			this.pixUpdateMode = new LdapMultiStringAttribute("pixUpdateMode", pixUpdateMode);
		else
			this.pixUpdateMode.setValues(pixUpdateMode);
	}

	/** Adds a single value to the PixUpdateMode values.  */
	public void addPixUpdateMode(String value)
	{
		if (pixUpdateMode == null)
			pixUpdateMode = new LdapMultiStringAttribute("pixUpdateMode", new String[] {value});
		else
			pixUpdateMode.addValue(value);
	}	
	
	/** Remove the passed value from the PixUpdateMode values.  */
	public void removePixUpdateMode(String value)
	{
		if (pixUpdateMode == null)
			return;		
		pixUpdateMode.removeValue(value);	
	}
	
	/** Clears the PixUpdateMode values.   */
	public void clearPixUpdateMode()
	{
		if (pixUpdateMode == null)
			return;
		pixUpdateMode.removeAllValues();
	}		


	/** Returns the pixUpdateOnInsert value. */
	public boolean getPixUpdateOnInsert()
	{
		// An absent flag reads as false. A cleared flag keeps its attribute object, so
		// getBooleanValue is still called on it.
		if ( pixUpdateOnInsert == null  )
			return false;
		
		return pixUpdateOnInsert.getBooleanValue();
	}
	
	/** Sets the pixUpdateOnInsert value.   */
	public void setPixUpdateOnInsert(boolean pixUpdateOnInsert)
	{
		if (this.pixUpdateOnInsert == null)
			this.pixUpdateOnInsert = new LdapSingleBooleanAttribute("pixUpdateOnInsert", pixUpdateOnInsert);
		else
			this.pixUpdateOnInsert.setValue(pixUpdateOnInsert);
	}

 	/** Clears the pixUpdateOnInsert values.   */
	public void clearPixUpdateOnInsert()
	{
		if (pixUpdateOnInsert == null)
			return;
		pixUpdateOnInsert.removeAllValues();
	}	
	
	/** Returns the pixCheckOnUpdate value. */
	public boolean getPixCheckOnUpdate()
	{
		if ( pixCheckOnUpdate == null  )
			return false;
		
		return pixCheckOnUpdate.getBooleanValue();
	}
	
	/** Sets the pixCheckOnUpdate value.   */
	public void setPixCheckOnUpdate(boolean pixCheckOnUpdate)
	{
		if (this.pixCheckOnUpdate == null)
			this.pixCheckOnUpdate = new LdapSingleBooleanAttribute("pixCheckOnUpdate", pixCheckOnUpdate);
		else
			this.pixCheckOnUpdate.setValue(pixCheckOnUpdate);
	}

 	/** Clears the pixCheckOnUpdate values.   */
	public void clearPixCheckOnUpdate()
	{
		if (pixCheckOnUpdate == null)
			return;
		pixCheckOnUpdate.removeAllValues();
	}	


	/** Returns the PixPDQAlgorithmsSupported values. */
	public String[] getPixPDQAlgorithmsSupported()
	{
		if ( pixPDQAlgorithmsSupported == null  )
			return new String[]{};
		
		return pixPDQAlgorithmsSupported.getValues();
	}
	
	/** Sets the PixPDQAlgorithmsSupported  values.   */
	public void setPixPDQAlgorithmsSupported(String [] pixPDQAlgorithmsSupported)
	{
		if (this.pixPDQAlgorithmsSupported == null)
			this.pixPDQAlgorithmsSupported = new LdapMultiStringAttribute("pixPDQAlgorithmsSupported", pixPDQAlgorithmsSupported);
		else
			this.pixPDQAlgorithmsSupported.setValues(pixPDQAlgorithmsSupported);
	}

	/** Adds a single value to the PixPDQAlgorithmsSupported values.  */
	public void addPixPDQAlgorithmsSupported(String value)
	{
		if (pixPDQAlgorithmsSupported == null)
			pixPDQAlgorithmsSupported = new LdapMultiStringAttribute("pixPDQAlgorithmsSupported", new String[] {value});
		else
			pixPDQAlgorithmsSupported.addValue(value);
	}	
	
	/** Remove the passed value from the PixPDQAlgorithmsSupported values.  */
	public void removePixPDQAlgorithmsSupported(String value)
	{
		if (pixPDQAlgorithmsSupported == null)
			return;		
		pixPDQAlgorithmsSupported.removeValue(value);	
	}
	
	/** Clears the PixPDQAlgorithmsSupported values.   */
	public void clearPixPDQAlgorithmsSupported()
	{
		if (pixPDQAlgorithmsSupported == null)
			return;
		pixPDQAlgorithmsSupported.removeAllValues();
	}		


	/** Returns a BasicAttributes object representing the LDAP attributes of 
	 * this object. 
	 * @return A BasicAttributes object which represents the values of this object 
	 * if it were to be written to the Directory 
	 */
	@Override
	public BasicAttributes getLdapAttributes()
	{
		// Fields start from the base attributes. cn is always written as pixExtension, whatever
		// rdn was passed to the constructor. objectclass is always written as pixExtension and
		// top.
		BasicAttributes attributes = super.getLdapAttributes();
		attributes.put(new LdapSingleStringAttribute(RDN, LDAP_NAME));
		attributes.put(new LdapMultiStringAttribute ( "objectclass",objectClass ));
		// A field stays null when it was neither read from the entry nor set. setAttribute is
		// handed that null as is.
		setAttribute(attributes,pixUpperTreshold);
		setAttribute(attributes,pixLowerTreshold);
		setAttribute(attributes,pixMergeableDomains);
		setAttribute(attributes,pixUpdateableDomains);
		setAttribute(attributes,pixDefaultSearchDomain);
		setAttribute(attributes,pixLinkDomain);
		setAttribute(attributes,pixParticipantIDDomainType);
		setAttribute(attributes,pixUpdateConsumer);
		setAttribute(attributes,pixUpdateMode);
		setAttribute(attributes,pixUpdateOnInsert);
		setAttribute(attributes,pixCheckOnUpdate);
		setAttribute(attributes,pixPDQAlgorithmsSupported);
		return attributes;
	}

	/** Return a string representation of this pixExtension instance.*/
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Pix Extension:\n");
		buffer.append(super.toString());

		// Every getter call in these loops builds a fresh array, so each element costs two copies
		// of the list.
		for (int i = 0; i < getPixMatchingListIDs().length; i++) 
			buffer.append(getPixMatchingListIDs()[i].toString() + "\n");
		for (int i = 0; i < getPixMatchingListAttributes().length; i++) 
			buffer.append(getPixMatchingListAttributes()[i].toString() + "\n");
		for (int i = 0; i < getPixIdentitySources().length; i++) 
			buffer.append(getPixIdentitySources()[i].toString() + "\n");
	
		return buffer.toString();
	}
}
