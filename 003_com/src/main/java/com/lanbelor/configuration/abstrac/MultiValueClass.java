package com.lanbelor.configuration.abstrac;

import com.lanbelor.ldap.connection.module.LdapConnection;

import java.io.Serializable;

/**
 * The base of the value providers that the list and combo box elements of a configuration name (attribute
 * <tt>valueclass</tt>): rows of a label and its values. A provider reads the directory through the connection
 * set, or through the default connection where none is set.
 */
public abstract class MultiValueClass implements Serializable
{
	private static final long serialVersionUID = 4383296434286082418L;

	private LdapConnection ldap_connection = null;

	public abstract String[][] getLabeledMultiValues();

	/**
	 * @param parameter the <tt>classparameter</tt> of the element
	 */
	public abstract String[][] getLabeledMultiValues(String parameter);

	public String[] getMultiValues()
	{
		return null;
	}

	public String[] getMultiValues(String parameter)
	{
		return null;
	}

	public LdapConnection getLdapConnection()
	{
		return this.ldap_connection;
	}

	public void setLdapConnection(LdapConnection ldap_connection)
	{
		this.ldap_connection = ldap_connection;
	}
}
