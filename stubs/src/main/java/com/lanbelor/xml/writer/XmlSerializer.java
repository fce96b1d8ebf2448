/*
 * Stand-in for the maker's xml library (not served by any registry): writes a DOM document or element as
 * UTF-8 XML, as it stands (no indenting), without closing the stream.
 */
package com.lanbelor.xml.writer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class XmlSerializer implements Serializable {
	private static final long serialVersionUID = 1L;

	public void serialize(Node node, OutputStream out) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(node), new StreamResult(out));
			out.flush();
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}
}
