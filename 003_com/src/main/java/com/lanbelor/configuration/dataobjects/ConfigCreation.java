package com.lanbelor.configuration.dataobjects;

import org.w3c.dom.Node;

/**
 * The data object of a <code>creation</code> tag: the template of the entry that may be created within a
 * <code>configurationNode</code>.
 */
public class ConfigCreation extends ConfigBaseNode
{
  private static final long serialVersionUID = -1930472093127447270L;

  public ConfigCreation(Node node)
  {
    super(node);
  }

  /**
   * Returns the template entry, <code>null</code> if the creation holds none.
   */
  public ConfigEntry getConfigEntry()
  {
    for (Node child = this.getNode().getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("entry"))
      {
        return new ConfigEntry(child);
      }
    }
    return null;
  }
}
