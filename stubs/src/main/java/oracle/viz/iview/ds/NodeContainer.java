// Stand-in for the topology viewer's node container (outside library, not served): the data nodes
// a data source hands to the layout, in order.
package oracle.viz.iview.ds;

import java.util.Vector;

import oracle.viz.nodenet.Node;

public class NodeContainer
{
  private final Vector m_nodes = new Vector();

  public NodeContainer()
  {
  }

  /** Adds the node (once). */
  public void addVizNode(Node node)
  {
    if (!m_nodes.contains(node))
      m_nodes.addElement(node);
  }

  public Vector getVizNodes()
  {
    return m_nodes;
  }
}
