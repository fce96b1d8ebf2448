/*
 * Reads a code-type XML document into EHRClassification entries, optionally giving each entry a
 * display text looked up in a second code type. getClassifications parses the stream with the
 * inherited readXML and selects the CodeType elements whose name attribute equals code_type. Each
 * child of those elements that has attributes becomes one entry, and mapCode resolves the mapped
 * value against the CodeType named by mapping_code. A parse failure is printed and turned into an
 * empty array instead of an exception.
 */
package com.lanbelor.configuration.xds.metadata.reader;

import com.lanbelor.configuration.xds.metadata.EHRClassification;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EHRClassificationReader extends XMLReader
{
	public EHRClassificationReader() throws ParserConfigurationException, FactoryConfigurationError 
	{			
	}
	
	
	/**
	 * The first loop finds the mapping CodeType before any entries are built, so a mapping list
	 * placed after the requested one in the document is still found. Each child of a matching
	 * CodeType must carry code, display and codingScheme attributes. Its attribute named by
	 * mapping_code supplies the key passed to mapCode. Entries from several CodeType elements with
	 * the same name are joined in document order. Example: with code_type "classCode" and
	 * mapping_code "x", a child with x="7" gets the display of the child whose code is "7" in
	 * CodeType "x".
	 */
	public EHRClassification[] getClassifications(InputStream in, String code_type, String mapping_code)
	{		
		Document document=null;
		List<EHRClassification> list=new ArrayList<EHRClassification>();
		
		try
		{
			document=readXML(in);
		} catch (Exception e)
		{
			e.printStackTrace();
			return new EHRClassification[]{};			
		}
		
		NodeList node_list=document.getElementsByTagName("CodeType");
		
		if (node_list==null)
			return new EHRClassification[]{};
		
		Node code_map=null; 
		
		// the mapping code type may follow the requested one
		for (int i=0;mapping_code!=null && i<node_list.getLength();i++)
			if (node_list.item(i).getAttributes().getNamedItem("name")!=null && node_list.item(i).getAttributes().getNamedItem("name").getNodeValue().equals(mapping_code))
				code_map=node_list.item(i);
		
		for (int i=0;i<node_list.getLength();i++)
		{
			if (node_list.item(i).getAttributes().getNamedItem("name")!=null)
			{
				// A CodeType whose name equals mapping_code is never read as the requested type
				// here, even when code_type has the same value.
				if (mapping_code!=null && node_list.item(i).getAttributes().getNamedItem("name").getNodeValue().equals(mapping_code))
				{
					code_map=node_list.item(i);
				}
				else if (node_list.item(i).getAttributes().getNamedItem("name").getNodeValue().equals(code_type))
				{
					for (Node child=node_list.item(i).getFirstChild();child!=null;child=child.getNextSibling())
					{
						// Text and comment nodes return null attributes, so only element children
						// become entries.
						NamedNodeMap map=child.getAttributes();
						
						if (map!=null)
						{							
							if (mapping_code!=null)
								list.add(new EHRClassification(map.getNamedItem("code").getNodeValue(), map.getNamedItem("display").getNodeValue(), map.getNamedItem("codingScheme").getNodeValue(),mapCode(code_map,map.getNamedItem(mapping_code))));
							else
								list.add(new EHRClassification(map.getNamedItem("code").getNodeValue(), map.getNamedItem("display").getNodeValue(), map.getNamedItem("codingScheme").getNodeValue(),null));
						}
					}
				}
			}
		}
					
		return list.toArray(new EHRClassification[]{});	
	}
	
	/**
	 * Returns null when the entry has no attribute named by the mapping code. It returns an empty
	 * string when the attribute exists but no child of code_map has a matching code, so callers
	 * can tell the two cases apart.
	 */
	private String mapCode(Node code_map, Node value_to_map)
	{
		if (value_to_map==null)
			return null;
		
		for (Node child=code_map.getFirstChild();child!=null;child=child.getNextSibling())
		{
			NamedNodeMap map=child.getAttributes();
			
			if (map!=null)
			{		
				if (map.getNamedItem("code").getNodeValue().equals(value_to_map.getNodeValue()))				
					return map.getNamedItem("display").getNodeValue();
			}
		}
		
		return "";
	}
}
