/*
 * Keeps its own ordered list of layout nodes, free of duplicates, beside the one the base
 * container holds, so the nodes can be returned as an array in the order they were added.
 */
package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.util.Vector;

import oracle.viz.iview.ds.NodeContainer;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.TopologyDesc;

/**
 * The laid-out pieces of the extents of a tablespace, in the order they are drawn (an extent split
 * over several rows gives several pieces).
 */
public class TSLayoutNodeContainer extends LayoutNodeContainer
{
  private final Vector m_layoutNodes = new Vector();

  public TSLayoutNodeContainer(TopologyDesc topD, NodeContainer nodeC)
  {
    super(topD, nodeC);
  }

  public void addLayoutNode(LayoutNode node)
  {
    // The base container always receives the node; the local list skips one already present (by
    // equals), so adding the same node twice keeps one copy.
    super.addLayoutNode(node);
    if (!m_layoutNodes.contains(node))
      m_layoutNodes.addElement(node);
  }

  /** The pieces, in drawing order. */
  public LayoutNode[] getLayoutNodes()
  {
    return (LayoutNode[]) m_layoutNodes.toArray(new LayoutNode[0]);
  }

  /** The pieces, in drawing order; each is added to the container. */
  public void setLayoutNodes(LayoutNode[] nodes)
  {
    m_layoutNodes.removeAllElements();
    for (int i = 0; i < nodes.length; i++)
      addLayoutNode(nodes[i]);
  }
}
