/*
 * Marker subtype of SocketNetwork that adds no methods; Configurator.setupInherit tests for it.
 */
package com.lanbelor.configuration.base;

public interface HL7SocketNetwork
	extends SocketNetwork
{
}
