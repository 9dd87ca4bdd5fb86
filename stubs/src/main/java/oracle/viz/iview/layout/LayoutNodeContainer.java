// Stand-in for the topology viewer's laid-out node container (outside library, not served): the
// laid-out nodes of one layout by viz id, the focus node, the zoom factor and the bounding
// rectangle of the nodes.
package oracle.viz.iview.layout;

import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import oracle.viz.iview.ds.NodeContainer;
import oracle.viz.iview.types.TopologyDesc;

public class LayoutNodeContainer
{
  private final TopologyDesc m_topD;
  private final NodeContainer m_nodeContainer;
  private final Vector m_vizIds = new Vector();
  private final java.util.Hashtable m_nodes = new java.util.Hashtable();
  private Object m_focus;
  private double m_zoomFactor;
  private Rectangle2D.Double m_boundingRect;

  public LayoutNodeContainer(TopologyDesc topD, NodeContainer nodeContainer)
  {
    m_topD = topD;
    m_nodeContainer = nodeContainer;
    m_zoomFactor = (topD == null) ? 1.0 : topD.getZoomFactor();
  }

  public NodeContainer getNodeContainer()
  {
    return m_nodeContainer;
  }

  /** Adds the laid-out node; the first one added is the focus. */
  public void addLayoutNode(LayoutNode node)
  {
    if (!m_nodes.containsKey(node.getVizId()))
      m_vizIds.addElement(node.getVizId());
    m_nodes.put(node.getVizId(), node);
    if (m_focus == null)
      m_focus = node.getVizId();
  }

  public LayoutNode getLayoutNode(Object vizId)
  {
    return (vizId == null) ? null : (LayoutNode) m_nodes.get(vizId);
  }

  /** The viz ids of the nodes, in the order they were added. */
  public Enumeration getVizIdEnumeration()
  {
    return m_vizIds.elements();
  }

  public Object getFocus()
  {
    return m_focus;
  }

  public void setFocus(Object vizId)
  {
    m_focus = vizId;
  }

  public double getZoomFactor()
  {
    return m_zoomFactor;
  }

  public void setZoomFactor(double zoomFactor)
  {
    m_zoomFactor = zoomFactor;
  }

  /** The rectangle the nodes take, or null until it is set. */
  public Rectangle2D.Double getBoundingRect()
  {
    return m_boundingRect;
  }

  public void setBoundingRect(Rectangle2D.Double rect)
  {
    m_boundingRect = rect;
  }
}
