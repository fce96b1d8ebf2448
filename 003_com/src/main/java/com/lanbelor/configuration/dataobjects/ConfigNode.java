package com.lanbelor.configuration.dataobjects;

import com.lanbelor.configuration.access.ConfigAccess;
import com.lanbelor.configuration.exception.ConfigurationException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Data object for a configurationNode tag. It holds nested configurationNodes, at most one
 * creation and the entries that are not removed, and answers path lookups through a ConfigAccess
 * rooted at this node.
 */
public class ConfigNode extends ConfigBaseNode
{
  private static final long serialVersionUID = 584944377419419396L;

  // config node
  private List<ConfigNode> configuration_nodes = null;

  private ConfigCreation creation = null;

  private List<ConfigEntry> entries = null;

  /**
   * Each ConfigNode owns its own ConfigAccess; the Node constructor roots it at this node.
   */
  private ConfigAccess access = new ConfigAccess();

  /**
   * Leaves the child lists and creation null and the access unrooted, so the array getters need an
   * instance built from a Node.
   */
  public ConfigNode()
  {
  }

  /**
   * Constructs the data object for the parsed <code>configurationNode</code> and delegates the value lookups to a <code>ConfigAccess</code> instance.
   * 
   * @param node the parsed node
   */
  public ConfigNode(Node node)
  {
    super(node);

    // The access is rooted at this node, so the path-based getters below resolve from here.
    this.access.setNode(node);

    this.configuration_nodes = new ArrayList<ConfigNode>();
    this.entries = new ArrayList<ConfigEntry>();

    // Only direct element children are examined, and other tag names are ignored.
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE)
      {
        // The whole subtree is built eagerly and recursively at construction, each nested node
        // with its own access.
        if (child.getNodeName().equals("configurationNode"))
        {
          // recursive configurationNode
          configuration_nodes.add(new ConfigNode(child));
        }
        else if (child.getNodeName().equals("creation"))
        {
          // With several creation children the last one wins.
          creation = new ConfigCreation(child);
        }
        else if (child.getNodeName().equals("entry"))
        {
          // if it is removed, ignore, else add
          Node n = child.getAttributes().getNamedItem("isRemoved");
          // An entry is kept when isRemoved is absent or exactly "false". The comparison is
          // case-sensitive, so "true", "False" or any other text drops the entry.
          if (n == null)
          {
            this.entries.add(new ConfigEntry(child));
          }
          else if (n.getNodeValue().equals("false"))
          {
            this.entries.add(new ConfigEntry(child));
          }
        }
      }
    }
  }

  /**
   * Resolves and returns a {@link ConfigNode} referenced by a provided array of strings as navigation path.
   * 
   * @param parents the array of keys
   * @return a valid {@link ConfigNode} object
   * @throws ConfigurationException if the requested path isn't resolvable
   */
  public ConfigNode getConfigNode(String[] parents) throws ConfigurationException
  {
    // All path lookups delegate unchanged to the access rooted at this node.
    return this.access.getConfigNode(parents);
  }

  /**
   * Returns an array with the embedded configuration nodes.
   * 
   * @return the embedded array of {@link ConfigNode}
   */
  public ConfigNode[] getConfigNodes()
  {
    // Returns a new array on each call, built from the list filled at construction.
    return this.configuration_nodes.toArray(new ConfigNode[0]);
  }

  /**
   * Returns the embedded {@link ConfigCreation} associated to that {@link ConfigNode} instance.
   */
  public ConfigCreation getConfigCreation()
  {
    // Null when the node has no creation child.
    return this.creation;
  }

  /**
   * Returns an array of the embedded entries which are not removed.
   * 
   * @return the embedded array of {@link ConfigEntry ConfigEntries}
   */
  public ConfigEntry[] getConfigEntries()
  {
    // Entries are filtered once at construction, so changing isRemoved in the DOM later does not
    // change this array.
    return this.entries.toArray(new ConfigEntry[0]);
  }

  /**
   * Returns the current configuration key's first-level {@link ConfigEntry} element in which it is embedded.<br>
   * Use this method only with non-dublicate configuration keys!<br>
   * <br>
   * <i>
   * <small>
   * <b>Note:</b><br>
   * The compound navigation path (starting from the root node) is handled by this getter.<br>
   * - It is necessary that the {@link com.lanbelor.configuration.dataobjects.ConfigNode ConfigNode} instance (by calling this getter) holds the first hierachy level (container) of that entry-node!
   * </small>
   * </i>
   * 
   * @param parents an array with the root node's navigation path - the array denotes the first hierachy level (container) where the component is indeed available
   * @param key the last component of the full path from the parents and the entry key
   * @return the corresponding {@link ConfigEntry} node element containing a configuration element with the full path of the requested <code>key</code>
   * @throws ConfigurationException if the provided full path is not available
   */
  public ConfigEntry getConfigEntryContainingConfigElementWithKey(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getConfigEntryContainingConfigElementWithKey(parents, key);
  }

  /**
   * Returns a list of first-level {@link ConfigEntry} objects in which at least the full configuration key is embedded as <code>ConfigElement</code>.<br>
   * This method is useful, if there are dublicate configuration keys.<br>
   * <i>See {@link #getConfigEntryContainingConfigElementWithKey(String[], String)} for fetching a single result.</i>
   * <br>
   * <br>
   * <i>
   * <small>
   * <b>Note:</b><br>
   * The compound navigation path (starting from the root node) is handled by this getter.<br>
   * - It is necessary that the {@link com.lanbelor.configuration.dataobjects.ConfigNode ConfigNode} instance (by calling this getter) holds the first hierachy level (container) of that entry-node!
   * </small>
   * </i>
   * 
   * @param parents an array with the root node's navigation path - the array denotes the first hierachy level (container) where the component is indeed available
   * @param key the last component of the full path from the parents and the entry key
   * @return the corresponding list of {@link ConfigEntry} node elements containing a configuration element with the full path of the requested <code>key</code>
   * @throws ConfigurationException if the full path was not available as node
   */
  public ConfigEntry[] getConfigEntriesContainingConfigElementWithKey(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getConfigEntriesContainingConfigElementWithKey(parents, key);
  }

  /**
   * Returns the embedded {@link ConfigElement} referenced by a compound navigation path (see method details).<br>
   * <i>
   * <small>
   * <b>Note:</b><br>
   * The compound navigation path (starting from the root node) is handled by this getter.<br>
   * - It is necessary that the {@link com.lanbelor.configuration.dataobjects.ConfigNode ConfigNode} instance (by calling this getter) holds the last hierachy level (leaf) where the component is indeed available!
   * </small>
   * </i>
   * 
   * @param parents an array with the root node's navigation path (which has to be resolvable as child tree in <b><code>this</code></b> instance and should lead to the last hierachy level (leaf) where the component is indeed available)
   * @param key the last component of the full path from the parents and the element key
   * @return the found {@link ConfigElement}
   * @throws ConfigurationException if the full path does not lead to an embedded {@link ConfigElement}
   */
  public ConfigElement getConfigElementContainingKey(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getConfigElementContainingKey(parents, key);
  }

  // //////////////////// resolve the values belonging to the key ////////////////////

  /**
   * Retrieves and returns the string-value of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return the resolved string value for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public String getStringValue(String[] parents, String key) throws ConfigurationException
  {
    // Like every value getter here, this resolves through the access rooted at this
    // configurationNode in the constructor.
    return this.access.getStringValue(parents, key);
  }

  /**
   * Retrieves and returns the <b>string-array-value</b> of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return the resolved string-array value for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public String[] getStringMultiValue(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getStringMultiValue(parents, key);
  }

  /**
   * Retrieves and returns the <b>binary value</b> of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return the resolved binary value for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public byte[] getBinaryValue(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getBinaryValue(parents, key);
  }

  /**
   * Retrieves and returns the <code>boolean</code> value of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return <code>boolean</code> value for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public boolean getBooleanValue(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getBooleanValue(parents, key);
  }

  /**
   * Retrieves and returns the <code>int</code> value of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return <code>int</code> value for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public int getIntValue(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getIntValue(parents, key);
  }

  /**
   * Retrieves and returns the <code>long</code> value of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return <code>long</code> value for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public long getLongValue(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getLongValue(parents, key);
  }

  /**
   * Retrieves and returns the <code>float</code> value of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return <code>float</code> value for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public float getFloatValue(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getFloatValue(parents, key);
  }

  /**
   * Retrieves and returns the <code>double</code> value of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return <code>double</code> value for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public double getDoubleValue(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getDoubleValue(parents, key);
  }

  /**
   * Retrieves and returns the <code>Calendar[start, end]</code> values of the provided complete (<i><code>parents</code> array + <code>key</code></i>) config-node-path.
   * 
   * @param parents the pre-path-array in front of the <code>key</code>
   * @param key the last element in the provided path
   * @return a start and an end point as {@link Calendar} instances for the provided path
   * @throws ConfigurationException If the path does not resolve to a valid configuration tree node
   */
  public Calendar[] getDateRangeValue(String[] parents, String key) throws ConfigurationException
  {
    return this.access.getDateRangeValue(parents, key);
  }
}
