/*
 * Holds one LDAP directory entry that describes a DICOM network application entity as typed
 * attribute wrappers, and turns it back into BasicAttributes for writing. An instance is built
 * either from an existing entry's Attributes or from explicit values passed through init. Title,
 * acceptor and initiator are set on every explicit-value path. Optional attributes stay null until
 * a setter or adder creates their wrapper, and getters then return empty defaults. Two in-memory
 * lists hold related connection and transfer capability objects. addTransferCapabilities derives a
 * child DN from this entry's DN, so the DN should be set before children are added.
 */
package com.lanbelor.configuration.dicom.dataobjects;

import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class DicomNetworkAE extends LdapBaseObject{

	private static final long serialVersionUID = -4222637261221189457L;
	
	/* Definition:
		The Application Entity Title is used to uniquely identify an AE on the network.
	   Usage notes:
	   	Supported by all AE's that support communication with another AE and have a
		configuration of sufficient complexity that the network identifier that the AE
		has a local name. For example, an AE with a single configuration would not
		required an AE Title, where as an AE with two different configuration that
		communicate with different hosts, as well as to one another, would required a
		different AE Title for each. (restriction: 0-16 PrintableStrings )
	  Note: Multiple DicomNetworkAE's may reference a DicomDevice.
	 */
	private LdapSingleStringAttribute dicomAETitle = null;
	/**
	 * Mandatory flag; isDicomAssociationAcceptor and setDicomAssociationAcceptor dereference it
	 * without a null check, so it must be filled by a constructor before either is called.
	 */
	private LdapSingleBooleanAttribute dicomAssociationAcceptor = null;
	/**
	 * Mandatory flag with the same rule: its getter and setter need it to be non-null.
	 */
	private LdapSingleBooleanAttribute dicomAssociationInitiator = null;
	/**
	 * DNs of the referenced network connections. It stays null after init when the given DN array
	 * is null or empty; getLdapAttributes then builds it from network_connection_reference.
	 */
	private LdapMultiStringAttribute dicomNetworkConnectionReference = null;
	
    /* Definition:
		The cluster of Application Entities to which this Application Entity belongs. 
	(restriction: 1..n UIIDs) */
	private LdapMultiStringAttribute dicomApplicationCluster = null;
	/* Definition:
		Description of this Application Entity. (no restriction: 1 UTF8String) */
	private LdapSingleStringAttribute dicomDescription = null;
	/* Definition:
		Whether the DICOM information object is from a real installation or from a
	coding, performance, or functional test environment. (restriction: 1 Boolean) */
	private LdapSingleBooleanAttribute dicomInstalled = null;
	/* Definition:
		The AET of the called Application Entity to which the calling AE will first
	attempt to connect for association establishment. When first attempting to
	establish an association with an AE, the calling AE shall use the AE Title in
	this attribute, rather than an AE taken from the associated DicomNetworkConnection.
		The corresponding DicomNetworkConnection is specified in the
	dicomPreferredDistinguishedName attribute. (f ailover case). (no restriction: 1..n
	PrintableStrings) */
	private LdapMultiStringAttribute dicomPreferredCalledAETitle = null;
	/* Definition:
		The AET of the calling Application Entity which the called AE, when it
	initiates an association, will prefer for that association to contain. (no
	restriction: 1..n PrintableStrings) */
	private LdapMultiStringAttribute dicomPreferredCallingAETitle = null;
	/* Definition:
		Identifies those character sets defined in DICOM PS3.3 (i.e. excluding character
	sets defined by the currently associated SOP Class(es)) which can be used in
	commitments the AE makes about the "Character Encoding for String Data" in its
	SOP Instances. A commitment to support all Character Sets is encoded as an
	absence of this attribute, and corresponds to having all the values of the
	CodingSchemeDesignator Element value(0008,0005)(ISO 2022 IR 87, ISO 2022 IR 159,
	ISO 2022 IR 149, etc.) defined by DICOM PS3.3 as valid in Attribute
	SpecificCharacterSet(0008,0005) of SOP Instances created by this AE. (no
	restriction: 1..n PrintableStrings) */
	private LdapMultiStringAttribute dicomSupportedCharacterSet = null;
	/* Definition:
		Contains attributes which allow the specification of site specific configuration
	parameters for this application entity. The format of the parameters is specific
	to the application entity and in general is only visible to vendor-specific
	applications. (no restriction: 1..n octetstring) */
	private LdapMultiBinaryAttribute dicomVendorData = null;
	
	/* Auxiliary Classes: None
	 * Mandatory Attributes:
	 * 		dicomAETitle
	 * 		dicomAssociationAcceptor
	 * 		dicomAssociationInitiator
	 * 		dicomNetworkConnectionReference
	 * Naming Attribute:
	 * 		dicomAETitle */
	
	private String[] objectClass = {"dicomNetworkAE","top"};
	
	/**
	 * Naming attribute; createDN prefixes it to the AE title to form this entry's relative name.
	 */
	public static final String RDN = "dicomAETitle";
	
	/**
	 * Connection objects kept only in memory; getLdapAttributes does not write them, and toString
	 * prints them after the AE's own attributes.
	 */
	private List<DicomNetworkConnection> network_connections = new ArrayList<DicomNetworkConnection>();
	/**
	 * Child transfer capability objects, also only in memory; addTransferCapabilities may give
	 * each one a DN under this entry.
	 */
	private List<DicomTransferCapabilities> transfer_capabilities = new ArrayList<DicomTransferCapabilities>();
	
	/**
	 * Mandatory attributes are read unconditionally. Each optional one is looked up once to test
	 * for presence and again to keep it, so an absent attribute leaves its field null and its
	 * getter returns an empty default.
	 */
	public DicomNetworkAE(String rdn, Attributes entry){
		super(rdn, entry);
		dicomAETitle = getSingleStringAttribute(entry,"dicomAETitle");
		dicomAssociationAcceptor = getSingleBooleanAttribute(entry,"dicomAssociationAcceptor");
		dicomAssociationInitiator = getSingleBooleanAttribute(entry,"dicomAssociationInitiator");
		dicomNetworkConnectionReference = getMultiStringAttribute(entry,"dicomNetworkConnectionReference");
		if(getMultiStringAttribute(entry,"dicomApplicationCluster") != null)
			dicomApplicationCluster = getMultiStringAttribute(entry,"dicomApplicationCluster");
		if(getSingleStringAttribute(entry,"dicomDescription") != null)
			dicomDescription = getSingleStringAttribute(entry,"dicomDescription");
		if(getSingleBooleanAttribute(entry,"dicomInstalled") != null)
			dicomInstalled = getSingleBooleanAttribute(entry,"dicomInstalled");
		if(getMultiStringAttribute(entry,"dicomPreferredCalledAETitle") != null)
			dicomPreferredCalledAETitle = getMultiStringAttribute(entry,"dicomPreferredCalledAETitle");
		if(getMultiStringAttribute(entry,"dicomPreferredCallingAETitle") != null)
			dicomPreferredCallingAETitle = getMultiStringAttribute(entry,"dicomPreferredCallingAETitle");
		if(getMultiStringAttribute(entry,"dicomSupportedCharacterSet") != null)
			dicomSupportedCharacterSet = getMultiStringAttribute(entry,"dicomSupportedCharacterSet");
		if(getMultiBinaryAttribute(entry,"dicomVendorData") != null)
			dicomVendorData = getMultiBinaryAttribute(entry,"dicomVendorData");
	}

	/**
	 * Its null initializer runs before any constructor body, whatever its textual position, so the
	 * assignments in the constructors below are not overwritten.
	 */
	private DicomNetworkConnection[] network_connection_reference = null;
	
	/**
	 * Keeps the connection array so getLdapAttributes can derive DNs later if none were available
	 * now. Connections that have no DN yet are skipped when the DN list is computed here.
	 */
	public DicomNetworkAE(	String ae_title,
							boolean association_acceptor,
							boolean assosication_initiator,
							DicomNetworkConnection[] network_connection_reference){
		this.network_connection_reference = network_connection_reference;
		init(ae_title, association_acceptor, assosication_initiator, getNetworkConnectionDN(network_connection_reference));
	}
	
	/**
	 * DNs are given directly, so network_connection_reference stays null and no later rederivation
	 * happens.
	 */
	public DicomNetworkAE(	String ae_title,
							boolean association_acceptor,
							boolean assosication_initiator,
							String[] network_connection_dn){
		init(ae_title, association_acceptor, assosication_initiator, network_connection_dn);
	}
	
	/**
	 * Sets the entry's own DN first, then proceeds like the connection-array constructor without a
	 * DN.
	 */
	public DicomNetworkAE(	String dn, String ae_title,
							boolean association_acceptor,
							boolean assosication_initiator,
							DicomNetworkConnection[] network_connection_reference){
		setDN(dn);
		this.network_connection_reference = network_connection_reference;
		init(ae_title, association_acceptor, assosication_initiator, getNetworkConnectionDN(network_connection_reference));
	}
	
	/**
	 * Same as the DN-array constructor, but with this entry's DN set first.
	 */
	public DicomNetworkAE(	String dn, String ae_title,
							boolean association_acceptor,
							boolean assosication_initiator,
							String[] network_connection_reference){
		setDN(dn);
		init(ae_title, association_acceptor, assosication_initiator, network_connection_reference);
	}
	
	/**
	 * Example: passing an empty DN array leaves dicomNetworkConnectionReference null, while title
	 * and both flags are always created from the arguments.
	 */
	private void init(String ae_title, boolean association_acceptor, boolean assosication_initiator, String[] network_connection_dn){
		dicomAETitle = new LdapSingleStringAttribute("dicomAETitle",ae_title);
		dicomAssociationAcceptor = new LdapSingleBooleanAttribute("dicomAssociationAcceptor",association_acceptor);
		dicomAssociationInitiator = new LdapSingleBooleanAttribute("dicomAssociationInitiator",assosication_initiator);
		if(network_connection_dn != null && network_connection_dn.length != 0)
			dicomNetworkConnectionReference = new LdapMultiStringAttribute("dicomNetworkConnectionReference",network_connection_dn);
	}
	
	/**
	 * Collects the DNs of the given connections in order, skipping those whose getDN is null.
	 * Example: three connections where only the second has no DN yield an array of two DNs. A null
	 * array yields an empty array; elements themselves must be non-null.
	 */
	private String[] getNetworkConnectionDN(DicomNetworkConnection[] network_connection_reference){
		if(network_connection_reference == null)
			return new String[0];
		List<String> v = new ArrayList<String>();
		for(int i=0;i<network_connection_reference.length;i++){
			if(network_connection_reference[i].getDN() != null){
				v.add(network_connection_reference[i].getDN());
			}
		}
		return v.toArray(new String[0]);
	}
	
	/**
	 * Example: title "STORESCP" and parent "ou=devices" give "dicomAETitle=STORESCP,ou=devices";
	 * the result of setDN is returned. The title must already be set.
	 */
	public String createDN(String parent_dn){
		return setDN(RDN+"="+getDicomAETitle()+","+parent_dn);
	}
	
	public String getDicomAETitle(){
		return dicomAETitle.getValue();
	}

	public void setDicomAETitle(String dicomAETitle){
		this.dicomAETitle.setValue(dicomAETitle);
	}

	public boolean isDicomAssociationAcceptor(){
		return dicomAssociationAcceptor.getBooleanValue();
	}

	public void setDicomAssociationAcceptor(boolean dicomAssociationAcceptor){
		this.dicomAssociationAcceptor.setValue(dicomAssociationAcceptor);
	}

	public boolean isDicomAssociationInitiator(){
		return dicomAssociationInitiator.getBooleanValue();
	}

	public void setDicomAssociationInitiator(boolean dicomAssociationInitiator){
		this.dicomAssociationInitiator.setValue(dicomAssociationInitiator);
	}

	/**
	 * Returns an empty array instead of null when the attribute was never created.
	 */
	public String[] getDicomNetworkConnectionReference(){
		if(dicomNetworkConnectionReference == null)
			return new String[0];
		return dicomNetworkConnectionReference.getValues();
	}

	/**
	 * Creates the wrapper on first use; afterwards it replaces all existing values.
	 */
	public void setDicomNetworkConnectionReference(String[] dicomNetworkConnectionReference){
		if(this.dicomNetworkConnectionReference == null)
			this.dicomNetworkConnectionReference = new LdapMultiStringAttribute("dicomNetworkConnectionReference", dicomNetworkConnectionReference);
		else
			this.dicomNetworkConnectionReference.setValues(dicomNetworkConnectionReference);
	}

	/**
	 * Creates a one-value wrapper when none exists, otherwise appends to the existing values.
	 */
	public void addDicomNetworkConnectionReference(String dicomNetworkConnectionReference){
		if(this.dicomNetworkConnectionReference == null)
			this.dicomNetworkConnectionReference = new LdapMultiStringAttribute("dicomNetworkConnectionReference", new String[]{dicomNetworkConnectionReference});
		else
			this.dicomNetworkConnectionReference.addValue(dicomNetworkConnectionReference);
	}

	/**
	 * Does nothing when the attribute was never created.
	 */
	public void removeDicomNetworkConnectionReference(String dicomNetworkConnectionReference){
		if(this.dicomNetworkConnectionReference == null)
			return;
		this.dicomNetworkConnectionReference.removeValue(dicomNetworkConnectionReference);
	}

	public String[] getDicomApplicationCluster(){
		if(dicomApplicationCluster == null)
			return new String[0];
		return dicomApplicationCluster.getValues();
	}

	public void setDicomApplicationCluster(String[] dicomApplicationCluster){
		if(this.dicomApplicationCluster == null)
			this.dicomApplicationCluster = new LdapMultiStringAttribute("dicomApplicationCluster", dicomApplicationCluster);
		else
			this.dicomApplicationCluster.setValues(dicomApplicationCluster);
	}

	public void addDicomApplicationCluster(String dicomApplicationCluster){
		if(this.dicomApplicationCluster == null)
			this.dicomApplicationCluster = new LdapMultiStringAttribute("dicomApplicationCluster", new String[]{dicomApplicationCluster});
		else
			this.dicomApplicationCluster.addValue(dicomApplicationCluster);
	}

	public void removeDicomApplicationCluster(String dicomApplicationCluster){
		if(this.dicomApplicationCluster == null)
			return;
		this.dicomApplicationCluster.removeValue(dicomApplicationCluster);
	}

	/**
	 * Empties the values but keeps the wrapper, so later adds reuse it.
	 */
	public void clearDicomApplicationCluster(){
		if(dicomApplicationCluster == null)
			return;
		dicomApplicationCluster.removeAllValues();
	}

	/**
	 * Returns an empty string when no description was ever set, so callers cannot tell absent from
	 * empty.
	 */
	public String getDicomDescription(){
		if(dicomDescription == null)
			return "";
		return dicomDescription.getValue();
	}

	public void setDicomDescription(String dicomDescription){
		if(this.dicomDescription == null)
			this.dicomDescription = new LdapSingleStringAttribute("dicomDescription",dicomDescription);
		else
			this.dicomDescription.setValue(dicomDescription);
	}


	/**
	 * Empties the wrapper's values rather than dropping the wrapper; a later setDicomDescription
	 * updates the same object.
	 */
	public void removeDicomDescription(){
		if(dicomDescription == null)
			return;
		dicomDescription.removeAllValues();
	}

	public void clearDicomDescription(){
		if(dicomDescription == null)
			return;
		dicomDescription.removeAllValues();	
	}

	/**
	 * An absent attribute reads as false, the same as an explicit false value.
	 */
	public boolean isDicomInstalled(){
		if(dicomInstalled == null)
			return false;
		return dicomInstalled.getBooleanValue();
	}

	public void setDicomInstalled(boolean dicomInstalled){
		if(this.dicomInstalled == null)
			this.dicomInstalled = new LdapSingleBooleanAttribute("dicomInstalled",dicomInstalled);
		else
			this.dicomInstalled.setValue(dicomInstalled);
	}

	public void removeDicomInstalled(){
		if(dicomInstalled == null)
			return;
		dicomInstalled.removeAllValues();
	}

	/**
	 * Each multi-valued optional attribute below follows the same pattern: the getter returns an
	 * empty array when absent, set and add create the wrapper on first use, and remove and clear
	 * do nothing until it exists.
	 */
	public String[] getDicomPreferredCalledAETitle(){
		if(dicomPreferredCalledAETitle == null)
			return new String[0];
		return dicomPreferredCalledAETitle.getValues();
	}

	public void setDicomPreferredCalledAETitle(String[] dicomPreferredCalledAETitle){
		if(this.dicomPreferredCalledAETitle == null)
			this.dicomPreferredCalledAETitle = new LdapMultiStringAttribute("dicomPreferredCalledAETitle", dicomPreferredCalledAETitle);
		else
			this.dicomPreferredCalledAETitle.setValues(dicomPreferredCalledAETitle);
	}

	public void addDicomPreferredCalledAETitle(String dicomPreferredCalledAETitle){
		if(this.dicomPreferredCalledAETitle == null)
			this.dicomPreferredCalledAETitle = new LdapMultiStringAttribute("dicomPreferredCalledAETitle", new String[]{dicomPreferredCalledAETitle});
		else
			this.dicomPreferredCalledAETitle.addValue(dicomPreferredCalledAETitle);
	}

	public void removeDicomPreferredCalledAETitle(String dicomPreferredCalledAETitle){
		if(this.dicomPreferredCalledAETitle == null)
			return;
		this.dicomPreferredCalledAETitle.removeValue(dicomPreferredCalledAETitle);
	}

	public void clearDicomPreferredCalledAETitle(){
		if(dicomPreferredCalledAETitle == null)
			return;
		dicomPreferredCalledAETitle.removeAllValues();
	}

	public String[] getDicomPreferredCallingAETitle(){
		if(dicomPreferredCallingAETitle == null)
			return new String[0];
		return dicomPreferredCallingAETitle.getValues();
	}

	public void setDicomPreferredCallingAETitle(String[] dicomPreferredCallingAETitle){
		if(this.dicomPreferredCallingAETitle == null)
			this.dicomPreferredCallingAETitle = new LdapMultiStringAttribute("dicomPreferredCallingAETitle", dicomPreferredCallingAETitle);
		else
			this.dicomPreferredCallingAETitle.setValues(dicomPreferredCallingAETitle);
	}

	public void addDicomPreferredCallingAETitle(String dicomPreferredCallingAETitle){
		if(this.dicomPreferredCallingAETitle == null)
			this.dicomPreferredCallingAETitle = new LdapMultiStringAttribute("dicomPreferredCallingAETitle", new String[]{dicomPreferredCallingAETitle});
		else
			this.dicomPreferredCallingAETitle.addValue(dicomPreferredCallingAETitle);
	}

	public void removeDicomPreferredCallingAETitle(String dicomPreferredCallingAETitle){
		if(this.dicomPreferredCallingAETitle == null)
			return;
		this.dicomPreferredCallingAETitle.removeValue(dicomPreferredCallingAETitle);
	}

	public void clearDicomPreferredCallingAETitle(){
		if(dicomPreferredCallingAETitle == null)
			return;
		dicomPreferredCallingAETitle.removeAllValues();
	}

	public String[] getDicomSupportedCharacterSet(){
		if(dicomSupportedCharacterSet == null)
			return new String[0];
		return dicomSupportedCharacterSet.getValues();
	}

	public void setDicomSupportedCharacterSet(String[] dicomSupportedCharacterSet){
		if(this.dicomSupportedCharacterSet == null)
			this.dicomSupportedCharacterSet = new LdapMultiStringAttribute("dicomSupportedCharacterSet", dicomSupportedCharacterSet);
		else
			this.dicomSupportedCharacterSet.setValues(dicomSupportedCharacterSet);
	}

	public void addDicomSupportedCharacterSet(String dicomSupportedCharacterSet){
		if(this.dicomSupportedCharacterSet == null)
			this.dicomSupportedCharacterSet = new LdapMultiStringAttribute("dicomSupportedCharacterSet", new String[]{dicomSupportedCharacterSet});
		else
			this.dicomSupportedCharacterSet.addValue(dicomSupportedCharacterSet);
	}

	public void removeDicomSupportedCharacterSet(String dicomSupportedCharacterSet){
		if(this.dicomSupportedCharacterSet == null)
			return;
		this.dicomSupportedCharacterSet.removeValue(dicomSupportedCharacterSet);
	}

	public void clearDicomSupportedCharacterSet(){
		if(dicomSupportedCharacterSet == null)
			return;
		dicomSupportedCharacterSet.removeAllValues();
	}

	/**
	 * Gives the vendor data in string form; the conversion from bytes is done by
	 * LdapMultiBinaryAttribute.
	 */
	public String[] getDicomVendorData(){
		if(dicomVendorData == null)
			return new String[0];
		return dicomVendorData.getStringValues();
	}

	/**
	 * When absent, the result is an outer array holding one empty byte array, not an empty outer
	 * array, so its length is 1.
	 */
	public byte[][] getDicomVendorDataBinary(){
		if(dicomVendorData == null)
			return new byte[][]{new byte[0]};
		return dicomVendorData.getByteValues();
	}
	
	/**
	 * Byte and string overloads share one wrapper; whichever is called first creates it.
	 */
	public void setDicomVendorData(byte[][] dicomVendorData){
		if(this.dicomVendorData == null)
			this.dicomVendorData = new LdapMultiBinaryAttribute("dicomVendorData", dicomVendorData);
		else
			this.dicomVendorData.setValues(dicomVendorData);
	}

	public void setDicomVendorData(String[] dicomVendorData){
		if(this.dicomVendorData == null)
			this.dicomVendorData = new LdapMultiBinaryAttribute("dicomVendorData", dicomVendorData);
		else
			this.dicomVendorData.setValues(dicomVendorData);
	}

	/**
	 * A first binary add creates the wrapper from the single byte array.
	 */
	public void addDicomVendorData(byte[] dicomVendorData){
		if(this.dicomVendorData == null)
			this.dicomVendorData = new LdapMultiBinaryAttribute("dicomVendorData", dicomVendorData);
		else
			this.dicomVendorData.addValue(dicomVendorData);
	}

	public void addDicomVendorData(String dicomVendorData){
		if(this.dicomVendorData == null)
			this.dicomVendorData = new LdapMultiBinaryAttribute("dicomVendorData", new String[]{dicomVendorData});
		else
			this.dicomVendorData.addValue(dicomVendorData);
	}

	public void removeDicomVendorData(String dicomVendorData){
		if(this.dicomVendorData == null)
			return;
		this.dicomVendorData.removeValue(dicomVendorData);
	}

	public void clearDicomVendorData(){
		if(dicomVendorData == null)
			return;
		dicomVendorData.removeAllValues();
	}
	
	/**
	 * Only appends to the in-memory list; unlike transfer capabilities, no DN is derived for the
	 * connection.
	 */
	public void addNetworkConnection(DicomNetworkConnection connection){
		network_connections.add(connection);
	}
	
	public DicomNetworkConnection[] getNetworkConnectionList(){
		return network_connections.toArray(new DicomNetworkConnection[0]);
	}
	
	/**
	 * Despite its name, this replaces the network connection list with the given array, in order.
	 * The parameter shadows the field, so "this." selects the list. A null array causes a
	 * NullPointerException at the loop.
	 */
	public void setTransferCapabilitiesList(DicomNetworkConnection[] network_connections){
		this.network_connections.clear();
		for(int i=0;i<network_connections.length;i++){
			this.network_connections.add(network_connections[i]);
		}
	}
	
	/**
	 * A DN is derived only when this AE already has one and the child has none. A child added
	 * before this AE's DN is set keeps a null DN, and one with its own DN is left untouched.
	 */
	public void addTransferCapabilities(DicomTransferCapabilities capabilities){
		if(getDN() != null && capabilities.getDN() == null)
			capabilities.createDN(getDN());
		transfer_capabilities.add(capabilities);
	}
	
	public DicomTransferCapabilities[] getTransferCapabilitiesList(){
		return transfer_capabilities.toArray(new DicomTransferCapabilities[0]);
	}
	
	/**
	 * Removal relies on the list's equals-based lookup and removes only the first match.
	 */
	public void removeTransferCapabilities(DicomTransferCapabilities capabilities){
		transfer_capabilities.remove(capabilities);
	}
	
	public void clearTransferCapabilitiesList(){
		transfer_capabilities.clear();
	}

	public boolean hasTransferCapabilities(){
		return transfer_capabilities.size()!=0;
	}
	
	/**
	 * Starts from the base class attributes, adds the three mandatory attributes and the
	 * connection references, then adds the object classes. Each optional field is handed to the
	 * inherited setAttribute, which receives null for any that was never set.
	 */
	public BasicAttributes getLdapAttributes(){
		BasicAttributes attributes = super.getLdapAttributes();
		
		attributes.put(dicomAETitle);
		attributes.put(dicomAssociationAcceptor);
		attributes.put(dicomAssociationInitiator);
		// When no DNs were known earlier, the DNs are derived now from the stored connection
		// array. The result is kept in the field, so later calls reuse it instead of rederiving.
		// With no stored array, the attribute is created with an empty value list.
		if(dicomNetworkConnectionReference == null)
			dicomNetworkConnectionReference = new LdapMultiStringAttribute("dicomNetworkConnectionReference", getNetworkConnectionDN(network_connection_reference));
		attributes.put(dicomNetworkConnectionReference);
		// Written on every call as the fixed pair dicomNetworkAE and top.
		attributes.put(new LdapMultiStringAttribute("objectclass",objectClass));
		setAttribute(attributes, dicomApplicationCluster);
		setAttribute(attributes, dicomDescription);
		setAttribute(attributes, dicomInstalled);
		setAttribute(attributes, dicomPreferredCalledAETitle);
		setAttribute(attributes, dicomPreferredCallingAETitle);
		setAttribute(attributes, dicomSupportedCharacterSet);
		setAttribute(attributes, dicomVendorData);
		
		return attributes;
	}
	
	/**
	 * Mandatory attributes are printed unconditionally; a null one appears as "null" through
	 * string concatenation. Optional ones are printed only when present, followed by the
	 * connection list and then the transfer capability children.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("***  NETWORK AE  ***\n");
		buffer.append("\t"+dicomAETitle+"\n");
		buffer.append("\t"+dicomAssociationAcceptor+"\n");
		buffer.append("\t"+dicomAssociationInitiator+"\n");
		buffer.append("\t"+dicomNetworkConnectionReference+"\n");
		if(dicomApplicationCluster != null)
			buffer.append("\t"+dicomApplicationCluster+"\n");
		if(dicomDescription != null)
			buffer.append("\t"+dicomDescription+"\n");
		if(dicomInstalled != null)
			buffer.append("\t"+dicomInstalled+"\n");
		if(dicomPreferredCalledAETitle != null)
			buffer.append("\t"+dicomPreferredCalledAETitle+"\n");
		if(dicomPreferredCallingAETitle != null)
			buffer.append("\t"+dicomPreferredCallingAETitle+"\n");
		if(dicomSupportedCharacterSet != null)
			buffer.append("\t"+dicomSupportedCharacterSet+"\n");
		if(dicomVendorData != null)
			buffer.append("\t"+dicomVendorData+"\n");
		buffer.append("***  REFERENCED CONNECTIONS  ***\n");
		// getNetworkConnectionList builds a new array on each call, so this loop copies the list
		// once per iteration; the following loop does the same for the transfer capability list.
		for(int i=0;i<getNetworkConnectionList().length;i++)
			buffer.append(getNetworkConnectionList()[i]);
		buffer.append("***  NETWORK AE CHILDS  ***\n");
		for(int i=0;i<getTransferCapabilitiesList().length;i++)
			buffer.append(getTransferCapabilitiesList()[i]);
		return buffer.toString();
	}
}
