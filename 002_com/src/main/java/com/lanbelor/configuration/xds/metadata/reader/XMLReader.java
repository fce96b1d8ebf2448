package com.lanbelor.configuration.xds.metadata.reader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The base of the code list readers: parses a code list and keeps its bytes, which are stored with the XDS domain.
 */
public class XMLReader
{
	private DocumentBuilder builder;

	private byte[] xml = null;

	public XMLReader() throws ParserConfigurationException, FactoryConfigurationError
	{
		builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * Reads the whole stream and parses it.
	 */
	protected Document readXML(InputStream in) throws SAXException, IOException
	{
		xml = in.readAllBytes();
		return builder.parse(new ByteArrayInputStream(xml));
	}

	/**
	 * Returns the bytes of the code list read last.
	 */
	public byte[] getXML()
	{
		return xml;
	}
}
