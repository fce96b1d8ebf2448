package com.lanbelor.configuration.dataobjects;

import org.w3c.dom.Node;

/**
 * The data object serves as base class for a <code>configurationNode</code>, an <code>entry</code> and a <code>creation</code> configuration file tag.
 * It implements the mechanism to signal the creatability and removability of a node.
 */
public class ConfigBaseNode extends ConfigBase
{
  private static final long serialVersionUID = -8402889718066231365L;

  /**
   * Each flag stays false when its attribute is absent, so a plain node is neither removable,
   * removed, creatable nor created.
   */
  private boolean removeable = false;

  private boolean isRemoved = false;

  private boolean createable = false;

  private boolean isCreated = false;

  /**
   * Builds a node with all four flags false and no parsed attributes; only the Node constructor
   * reads them.
   */
  public ConfigBaseNode()
  {
  }

  /**
   * Constructs a new <code>ConfigBaseNode</code>, used within the <code>configurationNode</code>, <code>entry</code> and <code>creation</code> elements.<br>
   * The according XML tag arguments stored in the document node instance are parsed and stored as according attributes, like removal and creation status.
   * 
   * @param node the document's <code>node</code>-instance
   */
  public ConfigBaseNode(Node node)
  {
    super(node);

    if (node.getAttributes().getNamedItem("removeable") != null)
    {
      // Boolean parsing ignores case, so "true" or "TRUE" gives true, and any other text gives
      // false rather than an error.
      this.removeable = new Boolean(node.getAttributes().getNamedItem("removeable").getNodeValue());
    }
    if (node.getAttributes().getNamedItem("isRemoved") != null)
    {
      this.isRemoved = new Boolean(node.getAttributes().getNamedItem("isRemoved").getNodeValue());
    }

    if (node.getAttributes().getNamedItem("createable") != null)
    {
      this.createable = new Boolean(node.getAttributes().getNamedItem("createable").getNodeValue());
    }
    if (node.getAttributes().getNamedItem("isCreated") != null)
    {
      this.isCreated = new Boolean(node.getAttributes().getNamedItem("isCreated").getNodeValue());
    }
  }

  /**
   * Returns <code>true</code> if the underlying (XML parsed) <code>configurationNode</code> (<code>entry</code> or <code>creation</code>) may be removed.
   */
  public boolean isRemoveable()
  {
    // These getters only report the flags parsed from the XML; nothing in this class changes them
    // or the document.
    return this.removeable;
  }

  /**
   * Returns <code>true</code> if the underlying (XML parsed) <code>configurationNode</code> (<code>entry</code> or <code>creation</code>) is currently removed.
   */
  public boolean isRemoved()
  {
    return this.isRemoved;
  }

  /**
   * Returns <code>true</code> if the underlying (XML parsed) <code>configurationNode</code> (<code>entry</code> or <code>creation</code>) may be created.
   */
  public boolean isCreatable()
  {
    return this.createable;
  }

  /**
   * Returns <code>true</code> if the underlying (XML parsed) <code>configurationNode</code> (<code>entry</code> or <code>creation</code>) is marked as created.
   */
  public boolean isCreated()
  {
    return this.isCreated;
  }
}
