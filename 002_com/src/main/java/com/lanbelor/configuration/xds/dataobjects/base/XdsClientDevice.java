/*
 * Keeps a client device's private and trusted keystores and their passwords as LDAP attributes,
 * with fallback values taken from a proxy configuration. The constructor that reads a directory
 * entry first loads the proxy keystore files and passwords, then reads the four LDAP attributes.
 * Each binary and password getter returns the LDAP value when its attribute object exists,
 * otherwise the proxy value, and otherwise an empty default. isSecurePossible combines those
 * getters to decide whether both keystores and both passwords are usable. getLdapAttributes writes
 * back only the LDAP-side attributes, never the proxy fallbacks.
 */
package com.lanbelor.configuration.xds.dataobjects.base;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBinaryAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class XdsClientDevice extends XdsDevice
{
   private static final long serialVersionUID = 6147979435577608961L;

   /**
    * These directory-backed values each stay null until read from the entry or set, and that null
    * is what lets the getters fall back to the proxy fields.
    */
   private LdapSingleBinaryAttribute xdsPrivateKeystore = null;
   private LdapSingleStringAttribute xdsPrivateKeystorePassword = null;
   private LdapSingleBinaryAttribute xdsTrustedKeystore = null;
   private LdapSingleStringAttribute xdsTrustedKeystorePassword = null;

   //SpiritProxy certificate, used as default if not available on LDAP
   private byte[] proxyPrivateKeystore = null;
   /**
    * Filled only by the constructor that reads a directory entry, and never written to LDAP.
    */
   private String proxyPrivateKeystorePassword = null;
   private byte[] proxyTrustedKeystore = null;
   private String proxyTrustedKeystorePassword = null;

   private String objectClass = "xdsClientDevice";

   public XdsClientDevice(String rdn, Attributes ldapAttribs) throws NamingException, IOException
   {
      super(rdn, ldapAttribs);

      // Stays null if the lookup fails; in that case no proxy fallbacks are loaded and the failure
      // is only printed.
      Configuration proxyConfiguration = null;

      try {
         ConfigurationManager manager = new ConfigurationManager();
         proxyConfiguration = manager.getConfigurationFor("SpiritProxy");
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      if (proxyConfiguration != null)
      {
         // Configuration errors are rethrown as IOException with their message; a keystore file
         // that cannot be opened surfaces as the IOException from FileInputStream.
         try {
            this.loadProxyPrivateCertificate(proxyConfiguration);
            this.loadProxyTrustedCertificate(proxyConfiguration);
         }
         catch (ConfigurationException ce) {
            ce.printStackTrace();
            throw new IOException(ce.getMessage());
         }
         catch (ConcurrentModificationException cme) {
            cme.printStackTrace();
            throw new IOException(cme.getMessage());
         }
      }

      // Runs after the proxy load, but the order does not change results, because the getters
      // prefer an LDAP attribute whenever one was found.
      this.initObjectCertificates(ldapAttribs);
   }

   private void initObjectCertificates(Attributes ldapAttribs)
   {
      this.initObjectPrivateCertificate(ldapAttribs);
      this.initObjectTrustedCertificate(ldapAttribs);
   }

   private void initObjectPrivateCertificate(Attributes ldapAttribs)
   {
      // Each field is assigned only when the entry has that attribute, so an absent one keeps the
      // proxy fallback reachable.
      if (getSingleBinaryAttribute(ldapAttribs, "xdsPrivateKeystore") != null)
         xdsPrivateKeystore = getSingleBinaryAttribute(ldapAttribs, "xdsPrivateKeystore");

      if (getSingleStringAttribute(ldapAttribs, "xdsPrivateKeystorePassword") != null)
         xdsPrivateKeystorePassword = getSingleStringAttribute(ldapAttribs, "xdsPrivateKeystorePassword");
   }

   private void initObjectTrustedCertificate(Attributes ldapAttribs)
   {
      if (getSingleBinaryAttribute(ldapAttribs, "xdsTrustedKeystore") != null)
         xdsTrustedKeystore = getSingleBinaryAttribute(ldapAttribs, "xdsTrustedKeystore");

      if (getSingleStringAttribute(ldapAttribs, "xdsTrustedKeystorePassword") != null)
         xdsTrustedKeystorePassword = getSingleStringAttribute(ldapAttribs, "xdsTrustedKeystorePassword");
   }

   private void loadProxyPrivateCertificate(Configuration proxyConfiguration)
         throws ConfigurationException, NamingException, IOException, ConcurrentModificationException
   {
      // The password is read even when no keystore path is set; the file is read only for a
      // non-blank path, and that path is opened as given, untrimmed.
      String fsKey = proxyConfiguration.getStringValue("Spirit-Proxy", "General",
         "UseFileSystemKeyStore");
      proxyPrivateKeystorePassword = proxyConfiguration.getStringValue(
         "Spirit-Proxy", "General", "keystore_pass");

      if (fsKey != null && fsKey.trim().length() > 0)
         proxyPrivateKeystore = this.getBytes(new FileInputStream(fsKey));
   }

   private void loadProxyTrustedCertificate(Configuration proxyConfiguration)
      throws ConfigurationException, NamingException, IOException, ConcurrentModificationException
   {
      String fsTrust = proxyConfiguration.getStringValue("Spirit-Proxy", "General",
         "UseFileSystemTrustStore");
      proxyTrustedKeystorePassword = proxyConfiguration.getStringValue(
         "Spirit-Proxy", "General", "truststore_pass");

      if (fsTrust != null && fsTrust.trim().length() > 0)
         proxyTrustedKeystore = this.getBytes(new FileInputStream(fsTrust));
   }

   /**
    * Reads the whole stream into memory in 64 KiB chunks and closes it in every case, including
    * when a read throws.
    */
   private byte[] getBytes(InputStream is)
      throws IOException
   {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] b = new byte[65536];
      int bytesRead = 0;

      try {
         while ((bytesRead = is.read(b)) != -1)
            bos.write(b, 0, bytesRead);
      }
      finally {
         is.close();
      }

      return bos.toByteArray();
   }

   /**
    * Builds a new, unsaved device without consulting the proxy configuration, so every getter
    * returns its empty default until values are set.
    */
   public XdsClientDevice(String deviceName, String primaryDeviceType)
   {
      super(deviceName, primaryDeviceType);
   }

   /**
    * Unlike getXdsPrivateKeystoreBinary, this string view has no proxy fallback and returns an
    * empty string when the attribute is absent.
    */
   public String getXdsPrivateKeystore()
   {
      if (xdsPrivateKeystore == null)
         return "";
      return xdsPrivateKeystore.getStringValue();
   }

   public byte[] getXdsPrivateKeystoreBinary()
   {
      // The fallback order is LDAP attribute, then proxy keystore bytes, then an empty array; an
      // attribute emptied by clearXdsPrivateKeystore still exists and so still takes precedence
      // over the proxy keystore.
      if (xdsPrivateKeystore == null) {
         if (proxyPrivateKeystore != null) {
            return proxyPrivateKeystore;
         }
         return new byte[0];
      }

      return xdsPrivateKeystore.getByteValue();
   }

   public void setXdsPrivateKeystore(byte[] xdsPrivateKeystore)
   {
      // Null or empty input is ignored, so emptying the keystore has to go through
      // clearXdsPrivateKeystore.
      if ((xdsPrivateKeystore == null) || (xdsPrivateKeystore.length == 0))
         return;

      if (this.xdsPrivateKeystore == null)
         this.xdsPrivateKeystore = new LdapSingleBinaryAttribute(
            "xdsPrivateKeystore", xdsPrivateKeystore);
      else
         this.xdsPrivateKeystore.setValue(xdsPrivateKeystore);
   }

   public void setXdsPrivateKeystore(String xdsPrivateKeystore)
   {
      // Unlike the byte-array overload, there is no null or empty check, and setValue runs even
      // right after the constructor has received the same value.
      if (this.xdsPrivateKeystore == null)
         this.xdsPrivateKeystore = new LdapSingleBinaryAttribute(
            "xdsPrivateKeystore", xdsPrivateKeystore);

      this.xdsPrivateKeystore.setValue(xdsPrivateKeystore);
   }

   public void clearXdsPrivateKeystore()
   {
      if (xdsPrivateKeystore == null)
         return;

      xdsPrivateKeystore.removeAllValues();
   }

   public String getXdsPrivateKeystorePassword()
   {
      // Uses the same fallback order as the keystore getters: the LDAP value, then the proxy
      // password, then an empty string.
      if (xdsPrivateKeystorePassword == null) {
         if (proxyPrivateKeystorePassword != null) {
            return proxyPrivateKeystorePassword;
         }
         return "";
      }
      return xdsPrivateKeystorePassword.getValue();
   }

   public void setXdsPrivateKeystorePassword(String xdsPrivateKeystorePassword)
   {
      if ((xdsPrivateKeystorePassword == null)
         || (xdsPrivateKeystorePassword.length() == 0))
         return;

      if (this.xdsPrivateKeystorePassword == null)
         this.xdsPrivateKeystorePassword = new LdapSingleStringAttribute(
            "xdsPrivateKeystorePassword", xdsPrivateKeystorePassword);
      else
         this.xdsPrivateKeystorePassword.setValue(xdsPrivateKeystorePassword);
   }

   public void clearXdsPrivateKeystorePassword()
   {
      if (xdsPrivateKeystorePassword == null)
         return;

      xdsPrivateKeystorePassword.removeAllValues();
   }

   public String getXdsTrustedKeystore()
   {
      if (xdsTrustedKeystore == null)
         return "";
      return xdsTrustedKeystore.getStringValue();
   }

   public byte[] getXdsTrustedKeystoreBinary()
   {
      // Follows getXdsPrivateKeystoreBinary for the trusted keystore, with the same fallback order
      // and the same precedence for an emptied attribute.
      if (xdsTrustedKeystore == null) {
         if (proxyTrustedKeystore != null) {
            return proxyTrustedKeystore;
         }
         return new byte[0];
      }

      return xdsTrustedKeystore.getByteValue();
   }

   public void setXdsTrustedKeystore(byte[] xdsTrustedKeystore)
   {
      if ((xdsTrustedKeystore == null) || (xdsTrustedKeystore.length == 0))
         return;

      if (this.xdsTrustedKeystore == null)
         this.xdsTrustedKeystore = new LdapSingleBinaryAttribute(
            "xdsTrustedKeystore", xdsTrustedKeystore);
      else
         this.xdsTrustedKeystore.setValue(xdsTrustedKeystore);
   }

   public void setXdsTrustedKeystore(String xdsTrustedKeystore)
   {
      if (this.xdsTrustedKeystore == null)
         this.xdsTrustedKeystore = new LdapSingleBinaryAttribute(
            "xdsTrustedKeystore", xdsTrustedKeystore);

      this.xdsTrustedKeystore.setValue(xdsTrustedKeystore);
   }

   public void clearXdsTrustedKeystore()
   {
      if (xdsTrustedKeystore == null)
         return;

      xdsTrustedKeystore.removeAllValues();
   }

   public String getXdsTrustedKeystorePassword()
   {
      if (xdsTrustedKeystorePassword == null) {
         if (proxyTrustedKeystorePassword != null) {
            return proxyTrustedKeystorePassword;
         }
         return "";
      }
      return xdsTrustedKeystorePassword.getValue();
   }

   public void setXdsTrustedKeystorePassword(String xdsTrustedKeystorePassword)
   {
      if ((xdsTrustedKeystorePassword == null)
         || (xdsTrustedKeystorePassword.length() == 0))
         return;

      if (this.xdsTrustedKeystorePassword == null)
         this.xdsTrustedKeystorePassword = new LdapSingleStringAttribute(
            "xdsTrustedKeystorePassword", xdsTrustedKeystorePassword);
      else
         this.xdsTrustedKeystorePassword.setValue(xdsTrustedKeystorePassword);
   }

   public void clearXdsTrustedKeystorePassword()
   {
      if (xdsTrustedKeystorePassword == null)
         return;

      xdsTrustedKeystorePassword.removeAllValues();
   }

   public boolean isSecurePossible()
   {
      // Returns true only when both keystores resolve to non-empty bytes and both passwords to
      // non-empty strings, all after the proxy fallbacks; for example, a private keystore from
      // LDAP paired with only a proxy password still passes.
      if ((getXdsPrivateKeystoreBinary() != null)
         && (getXdsPrivateKeystoreBinary().length != 0) && (
         (getXdsPrivateKeystorePassword() == null) || 
         (getXdsPrivateKeystorePassword().length() == 0))) {
         return false;
      }
      if ((getXdsTrustedKeystoreBinary() != null)
         && (getXdsTrustedKeystoreBinary().length != 0) && (
         (getXdsTrustedKeystorePassword() == null) || 
         (getXdsTrustedKeystorePassword().length() == 0))) {
         return false;
      }
      if ((getXdsPrivateKeystoreBinary() == null) || 
         (getXdsPrivateKeystoreBinary().length == 0)) {
         return false;
      }
      if ((getXdsPrivateKeystorePassword() == null) || 
         (getXdsPrivateKeystorePassword().length() == 0)) {
         return false;
      }
      if ((getXdsTrustedKeystoreBinary() == null) || 
         (getXdsTrustedKeystoreBinary().length == 0)) {
         return false;
      }
      if ((getXdsTrustedKeystorePassword() == null) || 
         (getXdsTrustedKeystorePassword().length() == 0)) {
         return false;
      }
      return true;
   }
   
   public boolean isWriteAudit()
   {
	      // Defaults to true when there are no properties or no writeAudit entry; otherwise
	      // Boolean parses the text, so only a case-insensitive "true" gives true.
	      Properties extendedEndpoints = this.getProperties();
	       if (extendedEndpoints != null)
	    	   return new Boolean(extendedEndpoints.getProperty("writeAudit", "true"));
	       else 
	    	   return true;
   }
   
   @Override
   public BasicAttributes getLdapAttributes()
   {
      BasicAttributes attributes = super.getLdapAttributes();

      // Requires an objectclass attribute in the parent's set; only the four LDAP fields are added
      // after it, never the proxy values.
      attributes.get("objectclass").add(objectClass);

      setAttribute(attributes, xdsPrivateKeystore);
      setAttribute(attributes, xdsPrivateKeystorePassword);
      setAttribute(attributes, xdsTrustedKeystore);
      setAttribute(attributes, xdsTrustedKeystorePassword);

      return attributes;
   }
}
