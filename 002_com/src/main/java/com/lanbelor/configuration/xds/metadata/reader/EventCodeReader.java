/*
 * Parses an XML stream into IHEClassification entries, one for each child with attributes of every
 * codes element. The name attribute of the enclosing codes element is passed on as the scheme of
 * each of its entries. Unlike the other readers here, parse and I/O errors reach the caller as
 * SAXException or IOException.
 */
package com.lanbelor.configuration.xds.metadata.reader;

import com.lanbelor.configuration.xds.metadata.IHEClassification;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EventCodeReader extends XMLReader
{	
	public EventCodeReader() throws ParserConfigurationException,FactoryConfigurationError 
	{					
	}

	public IHEClassification[] getClassifications(InputStream in)throws SAXException, IOException
	{		
		List<IHEClassification> list=new ArrayList<IHEClassification>();
		
		Document document=readXML(in);
		
		NodeList node_list=document.getElementsByTagName("codes");
		
		if (node_list==null)
			return new IHEClassification[]{};	
		
		for (int i=0;i<node_list.getLength();i++)
		{
			// A codes element without a name attribute gives all its entries a null scheme.
			Node n=node_list.item(i).getAttributes().getNamedItem("name");
			
			String schema=null;
			
			if (n!=null)
				schema=n.getNodeValue();
						
			for (Node child=node_list.item(i).getFirstChild();child!=null;child=child.getNextSibling())
			{
				// Only element children have attributes. Each must carry name and value
				// attributes, which are passed to the constructor in that order.
				NamedNodeMap map=child.getAttributes();
				
				if (map!=null)
				{				
					list.add(new IHEClassification(map.getNamedItem("name").getNodeValue(), map.getNamedItem("value").getNodeValue(),schema));
				}
			}
		}			
		
		return list.toArray(new IHEClassification[]{});
	}
}
