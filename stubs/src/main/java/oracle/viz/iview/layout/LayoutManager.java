// Stand-in for the topology viewer's layout manager (outside library, not served): places the
// nodes of a node container; this plain one puts them side by side, one box each.
package oracle.viz.iview.layout;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import oracle.viz.iview.ds.NodeContainer;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Node;

public class LayoutManager
{
  protected TopologyDesc topD;
  protected LayoutDesc layoutD = new LayoutDesc();

  public LayoutManager(TopologyDesc topD)
  {
    this.topD = topD;
  }

  public LayoutDesc getLayoutDesc()
  {
    return layoutD;
  }

  public LayoutNodeContainer layoutNodes(NodeContainer nodeC)
  {
    LayoutNodeContainer lnodeC = new LayoutNodeContainer(topD, nodeC);
    Vector nodes = nodeC.getVizNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      LayoutNode ln = new LayoutNode(lnodeC, (Node) nodes.elementAt(i), new Integer(i));
      ln.setCoords(i * 15, 0);
      lnodeC.addLayoutNode(ln);
    }
    lnodeC.setBoundingRect(new Rectangle2D.Double(0, 0, Math.max(nodes.size() * 15 - 5, 0), 10));
    return lnodeC;
  }
}
