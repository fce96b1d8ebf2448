/*
 * Reads the children of the first CodeType element in an XML stream into MimeType objects. It
 * returns an empty array when parsing fails or the document has no CodeType element.
 */
package com.lanbelor.configuration.xds.metadata.reader;

import com.lanbelor.configuration.xds.metadata.MimeType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MimeTypeReader extends XMLReader
{
	public MimeTypeReader() throws ParserConfigurationException, FactoryConfigurationError 
	{			
	}
	
	public MimeType[] getMimeTypes(InputStream in)
	{		
		Document document=null;
		List<MimeType> list=new ArrayList<MimeType>();
		
		try
		{
			document=readXML(in);
		} catch (Exception e)
		{
			e.printStackTrace();
			return new MimeType[]{};			
		}
		
		NodeList node_list=document.getElementsByTagName("CodeType");
		
		// The length check matters because item(0) is read directly below.
		if (node_list==null || node_list.getLength()==0)
			return new MimeType[]{};							
					
		// Only the first CodeType is read, and any later ones are ignored. The code attribute of
		// each element child is passed as both constructor arguments.
		for (Node child=node_list.item(0).getFirstChild();child!=null;child=child.getNextSibling())
		{
			NamedNodeMap map=child.getAttributes();
							
			if (map!=null)
				list.add(new MimeType(map.getNamedItem("code").getNodeValue(),map.getNamedItem("code").getNodeValue()));											
		}				
		
		return list.toArray(new MimeType[]{});
	}
}
