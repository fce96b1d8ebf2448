package com.lanbelor.configuration.access;

import com.lanbelor.configuration.dataobjects.ConfigElement;
import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.dataobjects.ConfigNode;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Access to the content below a node of a configuration document by path: <code>parents[0]</code> names a
 * <code>configurationNode</code> anywhere below the node, <code>parents[1]</code> a <code>configurationNode</code>
 * below that one, and further names a <code>configurationNode</code> or an <code>entry</code> below the last.
 * The values are those of the element with the key given in the (not removed) entries of the node reached.
 */
public class ConfigAccess implements Serializable
{
  private static final long serialVersionUID = -3405613281936418837L;

  /**
   * Must be set before any lookup, because every search starts from this node.
   */
  private Node node = null;

  public ConfigAccess()
  {
  }

  public void setNode(Node node)
  {
    this.node = node;
  }

  public Node getNode()
  {
    return this.node;
  }

  /**
   * Returns the first node in document order below <code>start</code> with the tag <code>node_name</code> whose
   * <code>attribute</code> has the value given, <code>null</code> if there is none.
   */
  protected Node searchSingleNode(Node start, String node_name, String attribute, String value)
  {
    Node[] nodes = this.searchMultiNode(start, node_name, attribute, value);
    // An empty result gives null, never an exception.
    return nodes.length == 0 ? null : nodes[0];
  }

  /**
   * Returns all nodes below <code>start</code> with the tag <code>node_name</code> (<code>null</code> for a
   * <code>configurationNode</code> or an <code>entry</code>) whose <code>attribute</code> has the value given;
   * the search does not descend into a node found.
   */
  protected Node[] searchMultiNode(Node start, String node_name, String attribute, String value)
  {
    List<Node> found = new ArrayList<Node>();
    this.collect(start, node_name, attribute, value, found);
    return found.toArray(new Node[0]);
  }

  private void collect(Node start, String node_name, String attribute, String value, List<Node> found)
  {
    // Only element children are matched, and each one is either taken or searched below, never
    // both.
    for (Node child = start.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() != Node.ELEMENT_NODE)
      {
        continue;
      }
      String name = child.getNodeName();
      // A null tag matches both a configurationNode and an entry, so the last names of a path may
      // reach either.
      boolean tag = node_name == null ? name.equals("configurationNode") || name.equals("entry") : name.equals(node_name);
      // value must not be null.
      if (tag && value.equals(((Element) child).getAttribute(attribute)))
      {
        // A match that is marked removed is dropped, and its subtree is not searched either.
        if (!isRemoved(child))
        {
          found.add(child);
        }
      }
      else
      {
        // Only non-matching elements are descended into, so a same-named node nested below a match
        // is never returned.
        this.collect(child, node_name, attribute, value, found);
      }
    }
  }

  private static boolean isRemoved(Node node)
  {
    // Only the exact text "true" counts as removed.
    return ((Element) node).getAttribute("isRemoved").equals("true");
  }

  /**
   * Follows <code>parents[2..]</code> below <code>start</code>, each naming a node with the tag
   * <code>node_name</code> (<code>null</code> for a <code>configurationNode</code> or an <code>entry</code>);
   * <code>null</code> where one of them is missing.
   */
  protected Node iterateFollowingNodes(Node start, String[] parents, String node_name) throws ConfigurationException
  {
    Node current = start;
    // Starts at 2 because getConfigNode has already resolved parents[0] and parents[1].
    for (int i = 2; i < parents.length; i++)
    {
      // Each step searches the whole subtree, not only direct children, and takes the first match
      // in document order.
      current = this.searchSingleNode(current, node_name, "name", parents[i]);
      if (current == null)
      {
        return null;
      }
    }
    return current;
  }

  /**
   * Returns the node at the path, <code>null</code> if there is none.
   */
  public ConfigNode getConfigNode(String[] parents) throws ConfigurationException
  {
    // Every node named parents[0] is tried in document order, and the first one where the whole
    // path resolves wins. For example, with two "a" nodes where only the second holds b/c, the
    // path a/b/c resolves below the second.
    Node[] nodes = this.searchMultiNode(this.node, "configurationNode", "name", parents[0]);
    for (int i = 0; i < nodes.length; i++)
    {
      // parents must hold at least one name. A one-name path returns the first node with that name
      // that is not removed.
      Node n = parents.length == 1 ? nodes[i] : this.searchSingleNode(nodes[i], "configurationNode", "name", parents[1]);
      if (n != null && parents.length > 2)
      {
        n = this.iterateFollowingNodes(n, parents, null);
      }
      if (n != null)
      {
        return new ConfigNode(n);
      }
    }
    return null;
  }

  public ConfigEntry[] getConfigEntriesContainingConfigElementWithKey(String[] parents, String key) throws ConfigurationException
  {
    ConfigNode config_node = this.getConfigNode(parents);
    if (config_node == null)
    {
      // Unlike getConfigNode, a missing path here is an exception.
      throw new ConfigurationException(String.join("/", parents) + " not available");
    }
    Node n = config_node.getNode();
    List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
    // The path may end on an entry itself, which is then the only candidate.
    if (n.getNodeName().equals("entry"))
    {
      if (hasKey(n, key))
      {
        entries.add(new ConfigEntry(n));
      }
    }
    else
    {
      // Only the direct entry children of the node reached count, and removed entries are skipped.
      for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling())
      {
        if (child.getNodeName().equals("entry") && !isRemoved(child) && hasKey(child, key))
        {
          entries.add(new ConfigEntry(child));
        }
      }
    }
    return entries.toArray(new ConfigEntry[0]);
  }

  /**
   * Whether an element of the entry, or of a radioButtonGroup in it, has the key.
   */
  private static boolean hasKey(Node entry, String key)
  {
    for (Node child = entry.getFirstChild(); child != null; child = child.getNextSibling())
    {
      // Keys are searched into a radioButtonGroup at any depth, but not into other child elements.
      if (child.getNodeType() == Node.ELEMENT_NODE
          && (key.equals(((Element) child).getAttribute("key")) || child.getNodeName().equals("radioButtonGroup") && hasKey(child, key)))
      {
        return true;
      }
    }
    return false;
  }

  public ConfigEntry getConfigEntryContainingConfigElementWithKey(String[] parents, String key) throws ConfigurationException
  {
    ConfigEntry[] entries = this.getConfigEntriesContainingConfigElementWithKey(parents, key);
    if (entries.length == 0)
    {
      throw new ConfigurationException("Key " + key + " not in " + String.join("/", parents));
    }
    // Where several entries hold the key, the first in document order is used.
    return entries[0];
  }

  public ConfigElement getConfigElementContainingKey(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getConfigElementWithKey(key);
  }

  // //////////////////// resolve the values belonging to the key ////////////////////

  public String getStringValue(String[] parents, String key) throws ConfigurationException
  {
    // Each getter throws a ConfigurationException when the path or the key is missing; converting
    // the value is left to the entry.
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getStringValue(key);
  }

  public String[] getStringMultiValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getMultiValue(key);
  }

  public byte[] getBinaryValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getBinaryValue(key);
  }

  public boolean getBooleanValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getBooleanValue(key);
  }

  public int getIntValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getIntValue(key);
  }

  public long getLongValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getLongValue(key);
  }

  public float getFloatValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getFloatValue(key);
  }

  public double getDoubleValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getDoubleValue(key);
  }

  public Calendar[] getDateRangeValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getDateRangeValue(key);
  }

  public Calendar[] getTimeRangeValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getTimeRangeValue(key);
  }

  public Calendar[] getDateTimeRangeValue(String[] parents, String key) throws ConfigurationException
  {
    return this.getConfigEntryContainingConfigElementWithKey(parents, key).getDateTimeRangeValue(key);
  }
}
