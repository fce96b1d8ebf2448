/*
 * Maps an LDAP directory entry describing an HL7 network connection to typed fields and back. The
 * entry constructor reads the common name and hostname, and reads port, encryption flag and cipher
 * suites only when the entry has them, so those fields can stay null. The value constructors set
 * name, hostname and port directly. Getters give defaults for absent optional values, setters
 * create missing attribute objects lazily, and getLdapAttributes gathers everything back into one
 * attribute set.
 */
package com.lanbelor.configuration.hl7.dataobjects;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.ldap.objectclass.LdapBaseObject;
import com.lanbelor.ldap.objectclass.attributes.LdapMultiStringAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleBooleanAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleIntegerAttribute;
import com.lanbelor.ldap.objectclass.attributes.LdapSingleStringAttribute;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

public class HL7NetworkConnection extends LdapBaseObject
{
   private static final long serialVersionUID = -6261503905335847669L;
   private LdapSingleStringAttribute cn = null;
   private LdapSingleStringAttribute hl7Hostname = null;
   private LdapSingleIntegerAttribute hl7Port = null;
   private LdapSingleBooleanAttribute hl7Encryption = null;
   private LdapMultiStringAttribute hl7CipherSuite = null;
   /**
    * Written out as the objectclass attribute on every call to getLdapAttributes.
    */
   private String[] objectClass = {"hl7NetworkConnection","top"};
   /**
    * Matches the "cn=" prefix that createDN builds.
    */
   public static final String RDN = "cn";


   public HL7NetworkConnection(String rdn, Attributes entry)
   {
      super(rdn, entry);
      // Name and hostname are read without a presence check, unlike the optional attributes below.
      cn = getSingleStringAttribute(entry, "cn");
      hl7Hostname = getSingleStringAttribute(entry, "hl7Hostname");
      
      // Optional attributes are only taken over when present in the entry
      if (getSingleIntegerAttribute(entry, "hl7Port") != null)
         hl7Port = getSingleIntegerAttribute(entry, "hl7Port");

      if (getSingleBooleanAttribute(entry, "hl7Encryption") != null)
         hl7Encryption = getSingleBooleanAttribute(entry, "hl7Encryption");
      
      if (getMultiStringAttribute(entry, "hl7CipherSuite") != null)
         hl7CipherSuite = getMultiStringAttribute(entry, "hl7CipherSuite");
   }
   
   /**
    * No DN is set here; createDN can derive one from the common name and a parent DN.
    */
   public HL7NetworkConnection(String common_name, String deviceHostname, int port)
   {
      cn = new LdapSingleStringAttribute("cn", common_name);
      hl7Hostname = new LdapSingleStringAttribute("hl7Hostname", deviceHostname);
      hl7Port = new LdapSingleIntegerAttribute("hl7Port", port);
   }
   
   public HL7NetworkConnection(String dn, String common_name, String deviceHostname, int port)
   {
      setDN(dn);
      cn = new LdapSingleStringAttribute("cn", common_name);
      hl7Hostname = new LdapSingleStringAttribute("hl7Hostname", deviceHostname);
      hl7Port = new LdapSingleIntegerAttribute("hl7Port", port);
   }
   
   /**
    * Creates the distinguished name with the given parent name.
    * @param parent_dn
    */
   public void createDN(String parent_dn)
   {
      // For example, CN "adt" with parent "ou=devices" gives "cn=adt,ou=devices".
      setDN("cn=" + getCN() + "," + parent_dn);
   }

   public String getCN()
   {
      return cn.getValue();
   }
   
   /**
    * Method setCN.
    * @param cn
    */
   public void setCN(String cn)
   {
      this.cn.setValue(cn);
   }

   public String getHL7Hostname()
   {
      return hl7Hostname.getValue();
   }
   
   public String getHL7HostnameTranslated()
   {
      // Returns the stored hostname after passing it through CfgMapper.rplc; getHL7Hostname
      // returns the raw value, and toString uses this one.
      return CfgMapper.rplc(hl7Hostname.getValue());
   }

   /**
    * Method setHL7Hostname.
    * @param hl7Hostname
    */
   public void setHL7Hostname(String hl7Hostname)
   {
      this.hl7Hostname.setValue(hl7Hostname);
   }

   public int getHL7Port()
   {
      // -1 marks a port that was neither in the entry nor set later.
      if (hl7Port == null)
         return -1;
      return hl7Port.getIntValue();
   }
   
   /**
    * Method setHL7Port.
    * @param hl7Port
    */
   public void setHL7Port(int hl7Port)
   {
      // Creates the attribute on first use so a connection built from an entry without a port can
      // still gain one.
      if (this.hl7Port == null)
         this.hl7Port = new LdapSingleIntegerAttribute("hl7Port", hl7Port);
      else
         this.hl7Port.setValue(hl7Port);
   }
   
   /**
    * Method removeHL7Port.
    */
   public void removeHL7Port()
   {
      if (hl7Port == null)
         return;

      // Clears the values but keeps the attribute object, so a later setHL7Port reuses it through
      // setValue.
      hl7Port.removeAllValues();
   }

   /**
    * Method isHL7Encrypted.
    * @return boolean
    */
   public boolean isHL7Encrypted()
   {
      // An absent encryption attribute reads as not encrypted.
      if (hl7Encryption == null)
         return false;

      return hl7Encryption.getBooleanValue();
   }

   /**
    * Method setHL7Encrypted.
    * @param hl7Encryption
    */
   public void setHL7Encrypted(boolean hl7Encryption)
   {
      // Lazily created for the same reason as the port attribute.
      if (this.hl7Encryption == null)
         this.hl7Encryption = new LdapSingleBooleanAttribute("hl7Encryption", hl7Encryption);
      else
         this.hl7Encryption.setValue(hl7Encryption);
   }

   /**
    * Method removeHL7Encrypted.
    */
   public void removeHL7Encrypted()
   {
      if (hl7Encryption == null)
         return;

      hl7Encryption.removeAllValues();
   }
   
   /**
    * Method getHL7CipherSuite.
    * @return String[]
    */
   public String[] getHL7CipherSuite()
   {
      // An empty array instead of null lets callers loop and check length without a null test.
      if (hl7CipherSuite == null)
          return new String[0];
      return hl7CipherSuite.getValues();
   }   
   /**
    * Method setHL7CipherSuite.
    * @param hl7CipherSuite
    */
   public void setHL7CipherSuite(String[] hl7CipherSuite)
   {
      // Replaces all existing suites when the attribute exists; otherwise builds it from the given
      // array.
      if (this.hl7CipherSuite == null)
          this.hl7CipherSuite = new LdapMultiStringAttribute("hl7CipherSuite", hl7CipherSuite);
      else
          this.hl7CipherSuite.setValues(hl7CipherSuite);
   }

   
   /**
    * Method addHL7CipherSuite.
    * @param value
    */
   public void addHL7CipherSuite(String value)
   {
      // With no attribute yet, the first value starts a one-element list.
      if (hl7CipherSuite == null)
         hl7CipherSuite = new LdapMultiStringAttribute("hl7CipherSuite", new String[] {value});
      else
         hl7CipherSuite.addValue(value);
      
   }
   
   /**
    * Method removeHL7CipherSuite.
    * @param value
    */
   public void removeHL7CipherSuite(String value)
   {
      if (hl7CipherSuite == null)
         return;
      hl7CipherSuite.removeValue(value);
   }
   
   /**
    * Method clearHL7CipherSuite.
    */
   public void clearHL7CipherSuite()
   {
      // Like the other remove methods, this empties the attribute but leaves the field non-null,
      // so later adds append to the same object.
      if (hl7CipherSuite == null)
         return;
      hl7CipherSuite.removeAllValues();
   }
   
   @Override
   public BasicAttributes getLdapAttributes()
   {
      // Starts from the base class attributes and adds this class's own on top.
      BasicAttributes attributes = super.getLdapAttributes();
      attributes.put(cn);
      attributes.put(hl7Hostname);
      attributes.put(new LdapMultiStringAttribute("objectclass", objectClass));
      // The optional attributes go through setAttribute because these fields may still be null.
      setAttribute(attributes, hl7Port);
      setAttribute(attributes, hl7Encryption);
      setAttribute(attributes, hl7CipherSuite);
      return attributes;
   }

   @Override
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("HL7 Connection: " + getCN() + "\n");
      buffer.append("Host: " + getHL7HostnameTranslated() + "\n");
      buffer.append("Port: " + getHL7Port() + "\n");
      buffer.append("Encryption: " + isHL7Encrypted() + "\n");
      // Prints one CipherSuite line per stored suite; with none, the section is left out, and an
      // absent port shows as -1.
      if (getHL7CipherSuite().length != 0)
      {
         for (int i = 0; i < getHL7CipherSuite().length; i++)
         {
            buffer.append("CipherSuite: " + getHL7CipherSuite()[i] + "\n");
         }
      }
      
      return buffer.toString();
   }
   
   

}
