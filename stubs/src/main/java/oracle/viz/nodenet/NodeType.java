// Stand-in for the topology viewer's node type (outside library, not served): a kind of node,
// named by its id.
package oracle.viz.nodenet;

public class NodeType
{
  private final Object m_id;

  public NodeType(Object id)
  {
    m_id = id;
  }

  public Object getId()
  {
    return m_id;
  }
}
