package com.lanbelor.configuration.dataobjects;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The data object reflects a leaf element in the XML configuration file.<br>
 * It extends the {@link com.lanbelor.configuration.dataobjects.ConfigBase} object and adds the editibility of the content.<br>
 * A configuration key identifies this entry.<br>
 * Optionally a type and further attributes can be set, too.<br>
 * <br>
 * <b>Note:</b><br>
 * <ul>
 * <li>The internal value should never be set explicitly.<br>
 * - See the implementation and documentation of the <code>setValue()</code> method for more information.</li>
 * </ul>
 * 
 * @see com.lanbelor.configuration.dataobjects.ConfigBase
 * @see com.lanbelor.configuration.dataobjects.ConfigEntry
 */
public class ConfigElement extends ConfigBase
{
  private static final long serialVersionUID = -8767579028710650698L;

  /**
   * All fields are copied from the node once at construction, so later edits to the document by
   * other code do not show up in them.
   */
  private String key = null;

  private String value = null;

  private String type = null;

  private boolean enabled = true;

  private boolean editable = false;

  // additional attributes
  private String value2 = null;

  private String values = null;

  private String valuepath = null;

  private String valueclass = null;

  /**
   * Constructs the child device of a <code>entry</code> tag for a <code>configurationNode</code> folder of the current configuration file.<br>
   * For <code>list</code>, <code>multiTextField</code> and <code>button</code> tags no single value is read.
   * 
   * @param node the nodes' device element object
   */
  public ConfigElement(Node node)
  {
    super(node);

    // The key attribute is mandatory. getNamedItem returns null when it is absent, so construction
    // then fails with a NullPointerException.
    this.key = node.getAttributes().getNamedItem("key").getNodeValue();
    if (node.getAttributes().getNamedItem("type") != null)
    {
      this.type = node.getAttributes().getNamedItem("type").getNodeValue();
    }
    // These tags keep their values as child elements, so the value field stays null for them.
    if (node.getNodeName().equals("list") || node.getNodeName().equals("multiTextField") || node.getNodeName().equals("button"))
    {
      // do not get single value!
    }
    else
    {
      // Every other tag must carry a value attribute, or construction fails here the same way as
      // for a missing key.
      this.value = node.getAttributes().getNamedItem("value").getNodeValue();
    }

    if (node.getAttributes().getNamedItem("enabled") != null)
    {
      // Without an enabled attribute the element counts as enabled; without editable it counts as
      // not editable.
      this.enabled = new Boolean(node.getAttributes().getNamedItem("enabled").getNodeValue());
    }
    if (node.getAttributes().getNamedItem("editable") != null)
    {
      this.editable = new Boolean(node.getAttributes().getNamedItem("editable").getNodeValue());
    }

    // additional attributes
    if (node.getAttributes().getNamedItem("value2") != null)
    {
      this.value2 = node.getAttributes().getNamedItem("value2").getNodeValue();
    }
    if (node.getAttributes().getNamedItem("values") != null)
    {
      this.values = node.getAttributes().getNamedItem("values").getNodeValue();
    }
    if (node.getAttributes().getNamedItem("valuepath") != null)
    {
      this.valuepath = node.getAttributes().getNamedItem("valuepath").getNodeValue();
    }
    if (node.getAttributes().getNamedItem("valueclass") != null)
    {
      this.valueclass = node.getAttributes().getNamedItem("valueclass").getNodeValue();
    }

    // camel case spellings override the lower case ones
    if (node.getAttributes().getNamedItem("valuePath") != null)
    {
      this.valuepath = node.getAttributes().getNamedItem("valuePath").getNodeValue();
    }
    if (node.getAttributes().getNamedItem("valueClass") != null)
    {
      this.valueclass = node.getAttributes().getNamedItem("valueClass").getNodeValue();
    }
  }

  /**
   * Return the currently defined configuration key of that device.
   */
  public String getKey()
  {
    return this.key;
  }

  /**
   * Returns the currently set value of that device.<br>
   * This is not set for <code>list</code>, <code>multiTextField</code> and <code>button</code> devices.
   */
  public String getValue()
  {
    return this.value;
  }

  /**
   * Returns the second value of that attribute.
   */
  public String getValue2()
  {
    return this.value2;
  }

  /**
   * Returns the <code>values</code> attribute of that device.
   */
  public String getValues()
  {
    return this.values;
  }

  /**
   * Returns the value path of that device.
   */
  public String getValuePath()
  {
    return this.valuepath;
  }

  /**
   * Returns the value class of that device.
   */
  public String getValueClass()
  {
    return this.valueclass;
  }

  /**
   * Returns the type of that field according to the declared <code>type</code> attribute in the current device tag, or <code>null</code> if none is declared.
   */
  public String getType()
  {
    return this.type;
  }

  /**
   * Returns <code>true</code> if this element is enabled, otherwise <code>false</code>.
   */
  public boolean isEnabled()
  {
    return this.enabled;
  }

  /**
   * Returns <code>true</code> if this element is editable, otherwise <code>false</code>.
   */
  public boolean isEditable()
  {
    return this.editable;
  }

  /**
   * Sets the internal value to the provided <b><code>new_value</code></b> argument.<br>
   * If the current configuration element node is a <code>list</code> tag, a <code>selected</code> tag is appended as child to this node;
   * for a <code>multiTextField</code> tag an <code>input</code> tag is appended.
   * 
   * @param new_value the new value for that configuration key (attribute)
   * 
   * @return a new <code>ConfigEntry</code> for the parent node
   */
  public ConfigEntry setValue(String new_value)
  {
    // Each call appends one more selected child instead of replacing earlier ones, so repeated
    // calls pile up selections that getMultiValue returns in document order.
    if (this.getNode().getNodeName().equals("list"))
    {
      // add items as elements
      Element selected = this.getNode().getOwnerDocument().createElement("selected");
      selected.setAttribute("value", new_value);

      this.getNode().appendChild(selected);
    }
    else if (this.getNode().getNodeName().equals("multiTextField"))
    {
      Element selected = this.getNode().getOwnerDocument().createElement("input");
      selected.setAttribute("value", new_value);

      this.getNode().appendChild(selected);
    }
    else
    {
      // Only the DOM attribute changes. The value field keeps what was read at construction, so
      // getValue on this instance still returns the old value.
      this.getNode().getAttributes().getNamedItem("value").setNodeValue(new_value);
    }

    // The entry is rebuilt from the live parent node, so its elements reflect the change just
    // written.
    return new ConfigEntry(this.getNode().getParentNode());
  }

}
