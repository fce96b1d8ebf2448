package com.lanbelor.configuration.dataobjects;

import com.lanbelor.configuration.access.ConfigAccess;
import com.lanbelor.configuration.access.ConfigBaseAccess;
import com.lanbelor.configuration.exception.ConfigurationException;
import org.apache.xerces.impl.dv.util.Base64;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The object extends {@link com.lanbelor.configuration.dataobjects.ConfigBaseNode} and represents a leaf-tag in an XML configuration tree.<br>
 * It contains {@link com.lanbelor.configuration.dataobjects.ConfigElement}s, which may also be embedded in a <code>radioButtonGroup</code> group element.<br>
 * Attributes for an entry are:
 * <code>&lt;entry verifyclass=""/&gt;</code>
 */
public class ConfigEntry extends ConfigBaseNode
{
  private static final long serialVersionUID = -842315577181592208L;

  private String verifyclass = null;

  private List<ConfigElement> elements = null;

  /**
   * Used only for the date and time parsing helpers of the range getters.
   */
  private ConfigBaseAccess access = new ConfigBaseAccess();

  /**
   * The only constructor for a {@link ConfigEntry}.<br>
   * The provided <b><code>node</code></b> argument is the parsed node tag from the document with the name <code>entry</code>.<br>
   * The constructor collects every children besides the ones with a <code>divider</code> tag and stores them as {@link ConfigElement} for further access.
   * 
   * @param node the XML document's (parsed) node instance
   */
  public ConfigEntry(Node node)
  {
    super(node);

    if (node.getAttributes().getNamedItem("verifyclass") != null)
    {
      this.verifyclass = node.getAttributes().getNamedItem("verifyclass").getNodeValue();
    }
    if (node.getAttributes().getNamedItem("verifyClass") != null)
    {
      // Read after the lower-case spelling, so verifyClass wins when both are present.
      this.verifyclass = node.getAttributes().getNamedItem("verifyClass").getNodeValue();
    }

    // read content
    this.elements = new ArrayList<ConfigElement>();
    // This list is filled once. The key lookups below walk the live DOM instead, so they see
    // children added later while getConfigElements does not.
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE && !child.getNodeName().equals("divider"))
      {
        // A radioButtonGroup is flattened one level: its element children are listed as if they
        // were direct children, and deeper nesting is not descended. Divider tags are skipped at
        // both levels.
        if (child.getNodeName().equals("radioButtonGroup"))
        {
          for (Node sub_child = child.getFirstChild(); sub_child != null; sub_child = sub_child.getNextSibling())
          {
            if (sub_child.getNodeType() == Node.ELEMENT_NODE && !sub_child.getNodeName().equals("divider"))
            {
              this.elements.add(new ConfigElement(sub_child));
              // must resolve the radioButtonGroup
            }
          }
        }
        else
        {
          this.elements.add(new ConfigElement(child));
        }
      }
    }
  }

  public String getVerifyClass()
  {
    return this.verifyclass;
  }

  /**
   * Return an array of all {@link ConfigElement} entries contained by this entry.<br>
   * Internal elements are all contained <b><i>leaf-nodes</i></b> within this entry (e.g. embedded elements of a <code>radioButtonGroup</code> group).
   * 
   * @see #getConfigElementWithKey(String) for accessing an entry via it's configuration key
   */
  public ConfigElement[] getConfigElements()
  {
    // A new array is returned on each call, so callers cannot alter the internal list.
    return this.elements.toArray(new ConfigElement[0]);
  }

  /**
   * Fetches a configuration element entry via it's <code>key</code> value (attribute).
   * 
   * @param key the entry's identifier as relative path argument
   * @return a reference for the requested element
   * @throws ConfigurationException if the key doesn't exist
   */
  public ConfigElement getConfigElementWithKey(String key) throws ConfigurationException
  {
    // Wraps the live DOM node in a new ConfigElement rather than returning the instance from the
    // list built by the constructor.
    return new ConfigElement(this.iterateElements(key));
  }

  /**
   * Searches direct children, and one level inside a radioButtonGroup, in document order and
   * returns the first match, so a duplicate key later in the entry is never reached. It never
   * returns null; a missing key always throws.
   */
  private synchronized Element iterateElements(String key) throws ConfigurationException
  {
    for (Node child = this.getNode().getFirstChild(); child != null; child = child.getNextSibling())
    {
      if ((child.getNodeType() == Node.ELEMENT_NODE) && !(child.getNodeName().equals("divider")))
      {
        if ((child).getNodeName().equals("radioButtonGroup"))
        {
          // search the elements embedded in the radioButtonGroup
          for (Node sub_child = child.getFirstChild(); sub_child != null; sub_child = sub_child.getNextSibling())
          {
            if ((sub_child.getNodeType() == Node.ELEMENT_NODE) && !(sub_child.getNodeName().equals("divider")))
            {
              if (((Element) sub_child).getAttribute("key").equals(key))
              {
                return (Element)sub_child;
              }
            }
          }
        }
        else
        {
          if (((Element) child).getAttribute("key").equals(key))
          {
            return (Element)child;
          }
        }
      }
    }

    throw new ConfigurationException("Key " + key + " not in configuration");
  }

  /**
   * Fetches a configuration value via it's <code>key</code> value (attribute).
   * 
   * @param key the entry's identifier as relative path argument
   * @return the <code>value</code> attribute of the requested element
   * @throws ConfigurationException if the key doesn't exist
   */
  public String getStringValue(String key) throws ConfigurationException
  {
    return this.iterateElements(key).getAttribute("value");
  }

  /**
   * Return the multi value of a configuration key (attribute).<br>
   * This is used for a <code>list</code> or <code>multiTextField</code> tag in the configuration file.
   * 
   * @param key the key value (attribute) of the tag
   * @return an array with all values associated for the provided <b><code>key</code></b> argument
   * @throws ConfigurationException if the resolved node is not type of <code>multiTextField</code> or <code>list</code>
   */
  public synchronized String[] getMultiValue(String key) throws ConfigurationException
  {
    Node node = this.iterateElements(key);

    // The kind of element is decided by its tag name only.
    if (!node.getNodeName().equals("list") && !node.getNodeName().equals("multiTextField"))
    {
      throw new ConfigurationException("Not a list or multiTextField! Access to " + node.getNodeName());
    }

    List<String> values = new ArrayList<String>();
    // Every element child counts, whatever its tag, so selected children of a list and input
    // children of a multiTextField are both read, in document order.
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE)
      {
        values.add(((Element) child).getAttribute("value"));
      }
    }

    return values.toArray(new String[0]);
  }

  /**
   * Return bytes from the value of a configuration key (attribute).<br>
   * This is used for <code>file</code> tags in the configuration file.
   * 
   * @param key the key value (attribute) of the tag
   * @return a byte array with the fetched entry from the according <code>key</code> argument
   * @throws ConfigurationException If the referenced node is not a <code>file</code> instance
   */
  public synchronized byte[] getBinaryValue(String key) throws ConfigurationException
  {
    Node node = this.iterateElements(key);

    if (!node.getNodeName().equals("file"))
    {
      throw new ConfigurationException("Not a file! Access to " + node.getNodeName());
    }

    String base64 = null;
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE)
      {
        // the last element child holds the value
        base64 = child.getAttributes().getNamedItem("value").getNodeValue();
      }
    }

    // decoding!
    return Base64.decode(base64);
  }

  /**
   * Fetches a boolean configuration value via it's <code>key</code> value (attribute).<br>
   * <br>
   * <i>Note:<br>
   * If the element contains a <code>relation</code> child, the related value is combined according to the relation's <code>link</code> and <code>invers</code> attributes.
   * </i>
   * 
   * @param key the entry's identifier as relative path argument
   * @return a boolean flag for the referenced element node (see note above)
   * @throws ConfigurationException if the key doesn't exist
   */
  public synchronized boolean getBooleanValue(String key) throws ConfigurationException
  {
    Element element = this.iterateElements(key);
    if (element == null)
    {
      throw new ConfigurationException("Key " + key + " not in configuration");
    }

    if (element.hasChildNodes())
    {
      // getElementsByTagName searches all descendants, not only direct children, and only the
      // first relation found is used.
      NodeList list = element.getElementsByTagName("relation");
      if (list != null && !(list.getLength() == 0))
      {
        // has relation .. return the "and, or" of the connection
        Element extend = (Element) list.item(0);

        // The from attribute is a slash-separated path, e.g. "network/proxy" becomes {"network",
        // "proxy"}.
        String[] parents_ = extend.getAttribute("from").split("/");
        String key_ = extend.getAttribute("key");
        String type = extend.getAttribute("type");

        String link = extend.getAttribute("link"); // "and", "or"
        String invers = extend.getAttribute("invers"); // "true"

        // get the result from other value:
        ConfigAccess access = new ConfigAccess();
        // The related value is looked up from the document root, so the from path is absolute
        // rather than relative to this entry.
        access.setNode(this.getNode().getOwnerDocument().getDocumentElement());

        boolean relatedBoolean = false;

        // A type other than checkBox or list leaves the related value false before inversion.
        if (type.equals("checkBox"))
        {
          relatedBoolean = access.getBooleanValue(parents_, key_);
        }
        else if (type.equals("list"))
        {
          String[] selectedValues = access.getStringMultiValue(parents_, key_);
          for (int i = 0; i < selectedValues.length; i++)
          {
            if (selectedValues[i].equals(key))
            {
              relatedBoolean = true;
            }
          }
        }

        // Inversion happens before combining. For example, invers "true" turns a related false
        // into true, and with link "and" and an own value of "true" the result is true.
        if (invers.equals("true"))
        {
          relatedBoolean = !relatedBoolean;
        }

        if (link.equals("or"))
        {
          return (new Boolean(element.getAttribute("value"))) || (relatedBoolean);
        }
        else if (link.equals("and"))
        {
          return (new Boolean(element.getAttribute("value"))) && (relatedBoolean);
        }
        else
        {
          // Any link other than "and" or "or" ignores the element's own value.
          return relatedBoolean;
        }
      }

      // no relation
      return (new Boolean(element.getAttribute("value")));
    }

    return (new Boolean(element.getAttribute("value")));
  }

  /**
   * Fetches a configuration integer value via it's <code>key</code> value (attribute).
   * 
   * @param key the entry's identifier as relative path argument
   * @return the <code>int</code> value of the referenced element node, or <code>-1</code> if the value is empty
   * @throws ConfigurationException if the key doesn't exist
   */
  public int getIntValue(String key) throws ConfigurationException
  {
    String value = this.iterateElements(key).getAttribute("value");
    // Blank or whitespace-only values return -1, which cannot be told apart from a stored -1.
    // Other non-numeric text, surrounding spaces or a value beyond the int range throws an
    // unchecked NumberFormatException instead of a ConfigurationException.
    if (value == null || value.trim().length() == 0)
    {
      return -1;
    }

    return (new Integer(value));
  }

  /**
   * Fetches a configuration <code>long</code> value via it's <code>key</code> value (attribute).
   * 
   * @param key the entry's identifier as relative path argument
   * @return the <code>long</code> value of the referenced element node, or <code>-1</code> if the value is empty
   * @throws ConfigurationException if the key doesn't exist
   */
  public long getLongValue(String key) throws ConfigurationException
  {
    String value = this.iterateElements(key).getAttribute("value");
    if (value == null || value.trim().length() == 0)
    {
      return -1;
    }

    // Same rules as getIntValue, with the long range.
    return (new Long(value));
  }

  /**
   * Fetches a configuration <code>float</code> value via it's <code>key</code> value (attribute).
   * 
   * @param key the entry's identifier as relative path argument
   * @return the <code>float</code> value of the referenced element node, or <code>-1</code> if the value is empty
   * @throws ConfigurationException if the key doesn't exist
   */
  public float getFloatValue(String key) throws ConfigurationException
  {
    String value = this.iterateElements(key).getAttribute("value");
    if (value == null || value.trim().length() == 0)
    {
      return -1;
    }

    // Unlike the integer getters, surrounding whitespace is accepted here because float parsing
    // trims it; other non-numeric text still throws NumberFormatException.
    return (new Float(value));
  }

  /**
   * Fetches a configuration <code>double</code> value via it's <code>key</code> value (attribute).
   * 
   * @param key the entry's identifier as relative path argument
   * @return the <code>double</code> value of the referenced element node, or <code>-1</code> if the value is empty
   * @throws ConfigurationException if the key doesn't exist
   */
  public double getDoubleValue(String key) throws ConfigurationException
  {
    String value = this.iterateElements(key).getAttribute("value");
    if (value == null || value.trim().length() == 0)
    {
      return -1;
    }

    return (new Double(value));
  }

  /**
   * Fetches an array of {@link Calendar}s (range values) via it's <code>key</code> value (attribute).
   * 
   * @param date_key the entry's identifier as relative path argument
   * @return the start and end {@link Calendar} of the stored range
   * @throws ConfigurationException if the key doesn't exist or the value is not in a valid date format
   */
  public synchronized Calendar[] getDateRangeValue(String date_key) throws ConfigurationException
  {
    Calendar[] calendar = new Calendar[2];

    Element element = this.iterateElements(date_key);

    // The value attribute holds the start of the range and value2 the end.
    int[] d1 = this.access.parseDate(element.getAttribute("value"));
    int[] d2 = this.access.parseDate(element.getAttribute("value2"));

    calendar[0] = this.access.getDateCalendar(d1);
    calendar[1] = this.access.getDateCalendar(d2);

    return calendar;
  }

  /**
   * Fetches an array of {@link Calendar}s (range values) via it's <code>key</code> value (attribute).
   * 
   * @param time_key the entry's identifier as relative path argument
   * @return the start and end {@link Calendar} of the stored range
   * @throws ConfigurationException if the key doesn't exist or the value is not in a valid time format
   */
  public synchronized Calendar[] getTimeRangeValue(String time_key) throws ConfigurationException
  {
    Calendar[] calendar = new Calendar[2];

    Element element = this.iterateElements(time_key);

    int[] t1 = this.access.parseTime(element.getAttribute("value"));
    int[] t2 = this.access.parseTime(element.getAttribute("value2"));

    // No base calendar is passed, so these times are not combined with any date.
    calendar[0] = this.access.getTimeCalendar(t1, null);
    calendar[1] = this.access.getTimeCalendar(t2, null);

    return calendar;
  }

  /**
   * Fetches an array of {@link Calendar}s (range values) via it's <code>key</code> value (attribute).<br>
   * The date and time parts of both values are combined into one {@link Calendar} each.
   * 
   * @param date_time_key the entry's identifier as relative path argument
   * @return the start and end {@link Calendar} of the stored range
   * @throws ConfigurationException if the key doesn't exist or the value is not in a valid date and time format
   */
  public synchronized Calendar[] getDateTimeRangeValue(String date_time_key) throws ConfigurationException
  {
    Calendar[] calendar = new Calendar[2];
    Element date_time_element = this.iterateElements(date_time_key);

    int[] d1 = this.access.parseDate(this.access.getDateFromDateTime(date_time_element.getAttribute("value")));
    int[] d2 = this.access.parseDate(this.access.getDateFromDateTime(date_time_element.getAttribute("value2")));

    int[] t1 = this.access.parseTime(this.access.getTimeFromDateTime(date_time_element.getAttribute("value")));
    int[] t2 = this.access.parseTime(this.access.getTimeFromDateTime(date_time_element.getAttribute("value2")));

    // The date calendars are built first and the time parts are then applied to them. The results
    // of the time calls are not kept, so the returned array holds whatever those calls leave in
    // calendar[0] and calendar[1].
    calendar[0] = this.access.getDateCalendar(d1);
    calendar[1] = this.access.getDateCalendar(d2);
    this.access.getTimeCalendar(t1, calendar[0]);
    this.access.getTimeCalendar(t2, calendar[1]);

    return calendar;
  }
}
