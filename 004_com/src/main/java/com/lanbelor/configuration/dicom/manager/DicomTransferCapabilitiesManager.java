/*
 * Reads, lists, creates or updates, and deletes LDAP entries of object class
 * dicomTransferCapability, and wraps each entry as a DicomTransferCapabilities built from its DN
 * and attributes. Public methods without a context argument open one with the inherited
 * openConnection. They then hand it to an overload that takes an LdapContext or to an inherited
 * helper, and close it in a finally block even when the call throws. Overloads that take an
 * LdapContext leave opening and closing to the caller, so several operations can share one
 * context. Adding an entry that already exists becomes an update.
 */
package com.lanbelor.configuration.dicom.manager;

import com.lanbelor.configuration.dicom.dataobjects.DicomTransferCapabilities;
import com.lanbelor.ldap.connection.module.LdapConnection;
import com.lanbelor.ldap.exception.ConcurrentModificationException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapContext;

public class DicomTransferCapabilitiesManager extends DicomBaseManager {

    private static final long serialVersionUID = 9096100500623116361L;

    public DicomTransferCapabilitiesManager() {
        super();
    }

    public DicomTransferCapabilitiesManager(LdapConnection connection) {
        super(connection);
    }

    /**
     * Returns null when the lookup gives an empty attribute set, so callers must treat null as
     * "not found" instead of expecting an empty object.
     */
    public DicomTransferCapabilities getTransferCapabilitiesForDN(
            String transfer_dn) throws NamingException, IOException {

        LdapContext dctx = null;

        try {

            dctx = openConnection();

            Attributes attrs = getLdapEntry(dctx, transfer_dn);
            if (attrs.size() == 0) {
                return null;
            }

            return new DicomTransferCapabilities(transfer_dn, attrs);

        } finally {
            if (dctx != null) {
                dctx.close();
            }
        }

    }

    public DicomTransferCapabilities[] getTransferCapabilitiesList()
            throws NamingException, IOException {

        return getTransferCapabilitiesList(null);

    }

    public DicomTransferCapabilities[] getTransferCapabilitiesList(
            String search_base_dn) throws NamingException, IOException {

        LdapContext dctx = null;

        try {

            dctx = openConnection();

            return getTransferCapabilitiesList(dctx, search_base_dn);

        } finally {
            if (dctx != null) {
                dctx.close();
            }
        }

    }

    /**
     * A null search_base_dn makes the search start at the inherited configuration root DN; the
     * no-argument overload relies on this by passing null.
     */
    public DicomTransferCapabilities[] getTransferCapabilitiesList(
            LdapContext dctx, String search_base_dn) throws NamingException,
            IOException {

        Hashtable<String, Attributes> entries = null;

        if (search_base_dn == null) {
            entries = getLdapEntries(dctx, getDicomConfigurationRootDN(dctx),
                    "(objectclass=dicomTransferCapability)");
        } else {
            entries = getLdapEntries(dctx, search_base_dn,
                    "(objectclass=dicomTransferCapability)");
        }

        // The array is sized from the result table, and the loop fills exactly that many slots
        // because the table is not changed while it is enumerated.
        DicomTransferCapabilities[] capabilities = new DicomTransferCapabilities[entries
                .size()];

        int counter = 0;
        // Entries come out in Hashtable key order, which is unspecified, so callers must not
        // depend on the order of the returned array.
        Enumeration<String> e = entries.keys();
        while (e.hasMoreElements()) {

            String dn = e.nextElement();
            Attributes attrs = entries.get(dn);

            capabilities[counter++] = new DicomTransferCapabilities(dn, attrs);

        }
        return capabilities;

    }

    /**
     * The child name is built by plain concatenation, so a transfer_capabilities value of "ts1" is
     * checked as "cn=ts1" under parent.
     */
    public boolean isTransferCapabilitiesExisting(String parent,
            String transfer_capabilities) throws NamingException, IOException {

        LdapContext dctx = null;

        try {

            dctx = openConnection();

            return isAttributeEntryExisting(dctx, parent, "cn="
                    + transfer_capabilities);

        } finally {
            if (dctx != null) {
                dctx.close();
            }
        }

    }

    public DicomTransferCapabilities addTransferCapabilities(
            DicomTransferCapabilities transfer_capabilities,
            boolean check_concurrency) throws NamingException, IOException,
            ConcurrentModificationException {

        LdapContext dctx = null;

        try {

            dctx = openConnection();

            return addTransferCapabilities(dctx, transfer_capabilities,
                    check_concurrency);

        } finally {
            if (dctx != null) {
                dctx.close();
            }
        }

    }

    /**
     * A DN is required. When isEntryExisting reports no entry, it is created from
     * getLdapAttributes; otherwise the call goes to updateChanges with check_concurrency. In both
     * branches the Attributes returned by the LDAP helper are stored on the object with
     * setModification, and the same instance is returned.
     */
    public DicomTransferCapabilities addTransferCapabilities(LdapContext dctx,
            DicomTransferCapabilities transfer_capabilities,
            boolean check_concurrency) throws NamingException, IOException,
            ConcurrentModificationException {

        if (transfer_capabilities.getDN() == null) {
            throw new NamingException("DN not available");
        }

        if (!isEntryExisting(dctx, transfer_capabilities)) {
            Attributes modification = addLdapEntry(dctx,
                    transfer_capabilities.getDN(),
                    transfer_capabilities.getLdapAttributes());
            transfer_capabilities.setModification(modification);
            return transfer_capabilities;
        }

        return updateChanges(dctx, transfer_capabilities, check_concurrency);

    }

    /**
     * Overwrites the existing entry with the object's current attributes and passes
     * check_concurrency on to modifyLdapEntry. It throws the same NamingException as the add path
     * if the DN is missing.
     */
    private DicomTransferCapabilities updateChanges(LdapContext dctx,
            DicomTransferCapabilities transfer_capabilities,
            boolean check_concurrency) throws NamingException, IOException,
            ConcurrentModificationException {

        if (transfer_capabilities.getDN() == null) {
            throw new NamingException("DN not available");
        }

        Attributes modification = modifyLdapEntry(dctx,
                transfer_capabilities.getDN(),
                transfer_capabilities.getLdapAttributes(), check_concurrency);
        transfer_capabilities.setModification(modification);
        return transfer_capabilities;
    }

    /**
     * Fails early with a NamingException when the object has no DN, then deletes by DN through the
     * string overload.
     */
    public boolean removeTransferCapabilities(
            DicomTransferCapabilities transfer_capabilities)
            throws NamingException, IOException {

        if (transfer_capabilities.getDN() == null) {
            throw new NamingException("DN not available");
        }

        return removeTransferCapabilities(transfer_capabilities.getDN());

    }

    public boolean removeTransferCapabilities(String dn) throws NamingException, IOException {

        LdapContext dctx = null;

        try {

            dctx = openConnection();
            // Removes the entry together with its subtree, so child entries under the DN are
            // deleted as well; the boolean comes straight from the inherited helper.
            return removeLdapEntryAndSubtree(dctx, dn);

        } finally {
            if (dctx != null) {
                dctx.close();
            }
        }

    }

}
