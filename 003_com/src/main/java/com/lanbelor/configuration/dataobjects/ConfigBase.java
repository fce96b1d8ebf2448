package com.lanbelor.configuration.dataobjects;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * The common base of the configuration file tags: it holds the document's node and reads the tag arguments
 * <code>uid</code> and <code>name</code> that most tags carry.
 */
public class ConfigBase implements Serializable
{
  private static final long serialVersionUID = 2081318404515958402L;

  private Node node = null;

  public ConfigBase()
  {
  }

  public ConfigBase(Node node)
  {
    this.node = node;
  }

  public Node getNode()
  {
    return this.node;
  }

  /**
   * Returns the <code>uid</code> argument of the tag, <code>null</code> if it has none.
   */
  public String getUID()
  {
    return this.getArgument("uid");
  }

  /**
   * Returns the <code>name</code> argument of the tag, <code>null</code> if it has none.
   */
  public String getName()
  {
    return this.getArgument("name");
  }

  private String getArgument(String name)
  {
    if (this.node == null || this.node.getAttributes().getNamedItem(name) == null)
    {
      return null;
    }
    return this.node.getAttributes().getNamedItem(name).getNodeValue();
  }
}
