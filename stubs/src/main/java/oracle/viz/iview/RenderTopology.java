// Stand-in for the topology viewer's renderer (outside library, not served): draws the laid-out
// nodes of a container with Java 2D; this plain one draws each node as a filled box in its
// descriptor's colours.
package oracle.viz.iview;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Enumeration;

import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.InternalDescUtil;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;

public class RenderTopology
{
  protected TopologyDesc topD;

  public RenderTopology()
  {
  }

  public void setTopologyDesc(TopologyDesc topD)
  {
    this.topD = topD;
  }

  public TopologyDesc getTopologyDesc()
  {
    return topD;
  }

  /** Draws the nodes, offset by rootX and rootY. */
  public void drawNodeContainer(Graphics2D buffer, LayoutNodeContainer nodeContainer, int rootX, int rootY, double zoomFactor)
  {
    for (Enumeration e = nodeContainer.getVizIdEnumeration(); e.hasMoreElements(); )
    {
      LayoutNode ln = nodeContainer.getLayoutNode(e.nextElement());
      NodeDesc nodeD = InternalTopUtil.getNodeDesc(InternalDescUtil.getDataSource(topD), topD.getDefaultNodeDesc(), ln.getDataNode());
      int x = rootX + (int) Math.round(ln.getCoordX());
      int y = rootY + (int) Math.round(ln.getCoordY());
      int w = (int) Math.round(ln.getWidth() * zoomFactor);
      int h = (int) Math.round(ln.getHeight() * zoomFactor);
      buffer.setColor((Color) nodeD.getAttribute(NodeAttribute.BACKGROUNDCOLOR));
      buffer.fillRect(x, y, w, h);
      buffer.setColor((Color) nodeD.getAttribute(NodeAttribute.OUTLINECOLOR));
      buffer.drawRect(x, y, w, h);
    }
  }
}
