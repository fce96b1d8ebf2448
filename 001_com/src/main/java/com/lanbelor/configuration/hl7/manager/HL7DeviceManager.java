/*
 * Reads, writes and removes HL7 device entries kept under the Devices root, together with each
 * device's network connections and PIX extension stored beneath the device entry. The two child
 * managers are built on the same LdapConnection and receive this class's open LdapContext, so one
 * public call uses one context, closed in its finally block. Reads attach the children through
 * setChildData; writes go through addDevice, which adds a new entry or updates an existing one and
 * then writes each child. On update, concurrency conflicts from the device and its children are
 * gathered into one thrown exception.
 */
package com.lanbelor.configuration.hl7.manager;

import com.lanbelor.configuration.hl7.dataobjects.HL7Device;
import com.lanbelor.configuration.hl7.dataobjects.HL7NetworkConnection;
import com.lanbelor.configuration.hl7.dataobjects.PixExtension;
import com.lanbelor.configuration.hl7.dataobjects.PixMatching;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class HL7DeviceManager extends HL7BaseManager {
	private static final long serialVersionUID = 4693620867456913007L;

	/**
	 * Handles the hl7NetworkConnection entries below each device.
	 */
	private HL7NetworkConnectionManager ncm;

	/**
	 * Handles the PIX extension entry below each device; callers can reach it through getPix().
	 */
	private PixExtensionManager pix;
	
	/**
	 * Loads a device by name, changes its PIX extension in memory and writes it back with
	 * concurrency checking off.
	 */
	public static void main(String[] args) {
		try {
			HL7DeviceManager hl7_manager = new HL7DeviceManager();
			
			HL7Device device = hl7_manager.getDeviceForName("SpiritPixManager");
			System.out.println(device);
			
			PixExtension ext = device.getPixExtension();
			System.out.println(ext.toString());
			
			System.out.println("-------------------------------------------------------");
			
			ext.clearPixUpdateConsumer();
			ext.addPixIdentitySources( new PixMatching("id", "value") );
			
			System.out.println(ext.toString());
			
			device.setPixExtension( ext );
			
			hl7_manager.addDevice( device, false);
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
	}
	
	public HL7DeviceManager() {
		// Both child managers share the connection obtained from the superclass.
		ncm = new HL7NetworkConnectionManager( getLdapConnection() );
		pix = new PixExtensionManager( getLdapConnection() );
	}
	
	public HL7DeviceManager(LdapConnection connection) {
		super(connection);
		ncm = new HL7NetworkConnectionManager( connection );
		pix = new PixExtensionManager( connection );
	}
	
	public HL7Device[] searchFor(String search_value) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			// Wildcards wrap the escaped value for a substring match, e.g. "lab" gives
			// (&(objectclass=hl7Device)(hl7DeviceName=*lab*)); the devices returned carry no
			// connections or PIX extension, since setChildData is not called here.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getHL7DevicesRootDN(dctx), "(&(objectclass=hl7Device)(hl7DeviceName=*"+escapeFilterValue(search_value)+"*))");
			
			if (entries.size() == 0) {
				return new HL7Device[0];
			} else {
				HL7Device[] devices = new HL7Device[ entries.size() ];
				int counter = 0;
				Enumeration<String> e = entries.keys();
				while (e.hasMoreElements()) {
					String dn = e.nextElement();
					Attributes attrs = entries.get( dn );
					
					devices[counter++] = new HL7Device( dn, attrs);
				}
				
				return devices;
			}
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	public HL7Device getDeviceForDN(String device_dn) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			Attributes attrs = getLdapEntry(dctx, device_dn);
			
			// An entry with no attributes counts as absent and yields null.
			if (attrs.size() == 0) {
				return null;
			} else {
				HL7Device device = new HL7Device(device_dn, attrs);
				return setChildData(dctx, device);
			}
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	public HL7Device getDeviceForName(String device_name) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			// The search runs under the configuration root, not the Devices root; if several
			// devices match, the first key of the Hashtable is taken, in no defined order.
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getHL7ConfigurationRootDN(dctx), "hl7DeviceName="+escapeFilterValue(device_name));
			
			if (entries.size() == 0) {
				return null;
			} else {
				String dn = entries.keys().nextElement();
				Attributes attrs = entries.get( dn );
				
				HL7Device device = new HL7Device(dn, attrs);
				return setChildData(dctx, device);
			}
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	/**
	 * Both lookups use the device DN as their search base, so only children stored beneath the
	 * device entry are attached; the context stays open because the callers close it after this
	 * returns.
	 */
	private HL7Device setChildData(LdapContext dctx, HL7Device device) throws NamingException, IOException {
		HL7NetworkConnection[] nc = ncm.getNetworkConnectionList( dctx, device.getDN() );
		
		for (int i=0; i<nc.length; i++) {
			device.addNetworkConnection( nc[i] );
		}
		
		device.setPixExtension( pix.getPixExtensionForHL7DeviceDN( dctx, device.getDN()) );

		return device;
	}
	
	public HL7Device[] getDeviceList() throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			Hashtable<String, Attributes> entries = getLdapEntries(dctx, getHL7ConfigurationRootDN(dctx), "(objectclass=hl7Device)");
			
			// The array is sized to the number of hits, so no matches gives an empty array rather
			// than null.
			HL7Device[] devices = new HL7Device[ entries.size() ];
			int counter = 0;
			Enumeration<String> e = entries.keys();
			while (e.hasMoreElements()) {
				String dn = e.nextElement();
				Attributes attrs = entries.get( dn );
				
				HL7Device device = new HL7Device( dn, attrs );

				devices[counter++] = setChildData(dctx, device);
			}
			
			return devices;
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	/**
	 * Loads every device with all its children, then filters in memory; a device with a null type
	 * makes equals throw NullPointerException.
	 */
	public HL7Device[] getDeviceListForType(String actor) throws NamingException, IOException {
		List<HL7Device> defined_devices = new ArrayList<HL7Device>();
		HL7Device[] devices = getDeviceList();
		
		for (int i=0; i<devices.length; i++) {
			String type = devices[i].getHL7DeviceType();
			
			if (type.equals(actor)) {
				defined_devices.add(devices[i]);
			}
		}
		
		return defined_devices.toArray(new HL7Device[0]);
	}
	
	public boolean isDeviceExisting(String device_name) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			// The name is matched exactly, not as a substring, and only under the Devices root.
			return isAttributeEntryExisting(dctx, getHL7DevicesRootDN(dctx), "hl7DeviceName="+escapeFilterValue(device_name));
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	public HL7Device addDevice(HL7Device device, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			
			// A device without a DN gets one under the Devices root, which is created first if it
			// is missing.
			if (device.getDN()==null) {
				device.createDN(getHL7DevicesRootDN(dctx));
			}
			
			// A new entry is written with no concurrency check, since there is no earlier state to
			// compare; its children follow and are also added unchecked.
			if (!isEntryExisting(dctx, device)) {
				Attributes modification = addLdapEntry(dctx, device.getDN(), device.getLdapAttributes());
				device.setModification( modification );
				
				addNetworkConnection(dctx, device, false );
				addPIXExtension(dctx, device, false );
			} else {
				ConcurrentModificationException exception = null;
				// Each of the three writes sits in its own try, so the connections and the PIX
				// extension are still written when the device entry conflicts; only the last
				// exception caught is thrown.
				try {
					device = updateChanges(dctx, device, check_concurrency);
				} catch (ConcurrentModificationException e) {
					// Rebuilds the device from the attributes carried by the exception but keeps
					// the caller's children, giving the caller a complete object to merge with.
					HL7Device changed_device = new HL7Device( device.getDN(), e.getAttributes());
					changed_device.setNetworkConnectionList( device.getNetworkConnectionList());
					changed_device.setPixExtension( device.getPixExtension() );
					
					e.setLdapObject( changed_device );
					exception = e;
				}
				
				try {
					addNetworkConnection(dctx, device, check_concurrency );
				} catch (ConcurrentModificationException e) {
					HL7NetworkConnection changed_connection = (HL7NetworkConnection)e.getLdapObject();
					HL7NetworkConnection[] list = null;
					
					// If the device entry also conflicted, the merge goes into the rebuilt device
					// from the first exception, so one object collects every conflict.
					if (exception!=null) {
						device = (HL7Device)exception.getLdapObject();
						list = device.getNetworkConnectionList();
					} else {
						list = device.getNetworkConnectionList();
					}
					
					// Swaps the local copy of the conflicting connection, matched by DN, for the
					// one carried by the exception; the loop runs over the array taken before
					// removal began.
					for (int i=0; i<list.length; i++) {
						if (list[i].getDN().equals( changed_connection.getDN())) {
							device.removeNetworkConnection( list[i] );
						}
					}

					device.addNetworkConnection( changed_connection );
					
					e.setLdapObject( device );
					exception = e;
				}
				
				try {
					addPIXExtension(dctx, device, check_concurrency );
				} catch (ConcurrentModificationException e) {
					// Chains onto the device held by an earlier exception, e.g. after a device
					// conflict then a PIX conflict, the thrown object holds both the rebuilt
					// device attributes and the extension from the exception.
					if (exception!=null) {
						device = (HL7Device)exception.getLdapObject();
					}
					device.setPixExtension( (PixExtension) e.getLdapObject() );
					
					e.setLdapObject( device );
					exception = e;
				}

				if (exception!=null) {
					throw exception;
				}
			}
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
		
		return device;
	}
	
	/**
	 * Without a DN nothing is written and the device comes back unchanged.
	 */
	private HL7Device updateChanges(LdapContext dctx, HL7Device device, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
		if (device.getDN()==null) {
			return device;
		}
		
		// The returned attributes are stored on the device through setModification.
		Attributes modification = modifyLdapEntry(dctx, device.getDN(), device.getLdapAttributes(), check_concurrency);
		device.setModification(modification);
		
		return device;
	}
	
	private void addNetworkConnection(LdapContext dctx, HL7Device device, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
		if (device.hasNetworkConnection()) {
			HL7NetworkConnection[] nc = device.getNetworkConnectionList();
			
			// Connections without a DN are placed directly beneath the device, which is where
			// setChildData searches; the first concurrency exception ends the loop, so later
			// connections are not written.
			for (int i=0; i<nc.length; i++) {
				if (nc[i].getDN()==null) {
					nc[i].createDN( device.getDN() );
				}
				ncm.addNetworkConnection(dctx, nc[i], check_concurrency );
			}
		}
	}
	
	private void addPIXExtension(LdapContext dctx, HL7Device device, boolean check_concurrency) throws NamingException, IOException, ConcurrentModificationException {
		if (device.hasPixExtension()) {
			// A PIX extension without a DN is likewise placed beneath the device entry before it
			// is written.
			if (device.getPixExtension().getDN()==null) {
				device.getPixExtension().createDN( device.getDN() );
			}

			pix.addPixExtension(dctx, device.getPixExtension(), check_concurrency);
		}
	}
	
	public boolean removeDevice(HL7Device device) throws NamingException, IOException {
		// A device never stored has no DN, so removal is refused with a NamingException instead of
		// guessing an entry.
		if (device.getDN()==null) {
			throw new NamingException("DN not available");
		}
		
		return removeDevice( device.getDN() );
	}
	
	public boolean removeDevice(String dn) throws NamingException, IOException {
		LdapContext dctx = null;
		
		try {
			dctx = openConnection();
			// Removes the device together with its subtree, so its connections and PIX extension
			// go with it.
			return removeLdapEntryAndSubtree(dctx, dn);
		} finally {
			if (dctx!=null) {
				dctx.close();
				dctx = null;
			}
		}
	}
	
	public PixExtensionManager getPix() {
		return pix;
	}
}
