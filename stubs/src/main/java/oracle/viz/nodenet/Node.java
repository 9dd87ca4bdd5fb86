// Stand-in for the topology viewer's data node (outside library, not served): a node of a data
// source, with its data id and named attributes.
package oracle.viz.nodenet;

import java.util.Hashtable;

import oracle.viz.iview.ds.DataSource;

public class Node
{
  private final Object m_dataId;
  private final NodeType m_nodeType;
  private final DataSource m_dataSource;
  private final Hashtable m_attributes = new Hashtable();

  Node(Object dataId, NodeType nodeType, DataSource dataSource)
  {
    m_dataId = dataId;
    m_nodeType = nodeType;
    m_dataSource = dataSource;
  }

  public Object getDataId()
  {
    return m_dataId;
  }

  /** The value of the attribute, or null. */
  public Object getAttribute(String key)
  {
    return m_attributes.get(key);
  }

  /** Sets the attribute; a null value removes it. */
  public void setAttribute(String key, Object value)
  {
    if (value == null)
      m_attributes.remove(key);
    else
      m_attributes.put(key, value);
  }

  public String toString()
  {
    return "Node(" + m_dataId + ")";
  }
}
