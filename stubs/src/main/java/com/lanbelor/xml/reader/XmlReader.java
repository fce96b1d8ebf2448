/*
 * Stand-in for the maker's xml library (not served by any registry): parses XML into a DOM document,
 * non-validating, keeping whitespace and comments.
 */
package com.lanbelor.xml.reader;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlReader implements Serializable {
	private static final long serialVersionUID = 1L;

	private DocumentBuilder builder() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/** @param xml the XML text */
	public Document read(String xml) throws SAXException, IOException, ParserConfigurationException {
		return builder().parse(new InputSource(new StringReader(xml)));
	}

	public Document read(byte[] xml) throws SAXException, IOException, ParserConfigurationException {
		return builder().parse(new ByteArrayInputStream(xml));
	}

	/** Reads the stream without closing it. */
	public Document read(InputStream in) throws SAXException, IOException, ParserConfigurationException {
		return builder().parse(new InputSource(new FilterInputStream(in) {
			@Override
			public void close() {
			}
		}));
	}

	public Document read(File file) throws SAXException, IOException, ParserConfigurationException {
		return builder().parse(file);
	}

	/** @return a new document whose root is a copy of the element */
	public Document read(Element element) throws SAXException, IOException, ParserConfigurationException {
		Document document = builder().newDocument();
		document.appendChild(document.importNode(element, true));
		return document;
	}
}
