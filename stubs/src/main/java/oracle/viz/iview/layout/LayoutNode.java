// Stand-in for the topology viewer's laid-out node (outside library, not served): the place of a
// data node in the view (its viz id, coordinates and size).
package oracle.viz.iview.layout;

import oracle.viz.nodenet.Node;

public class LayoutNode
{
  private final LayoutNodeContainer m_container;
  private final Object m_vizId;
  private Node m_dataNode;
  private double m_x;
  private double m_y;
  private double m_width = 10;
  private double m_height = 10;
  private boolean m_dummy = false;

  public LayoutNode(LayoutNodeContainer container, Node dataNode, Object vizId)
  {
    m_container = container;
    m_dataNode = dataNode;
    m_vizId = vizId;
  }

  public Object getVizId()
  {
    return m_vizId;
  }

  public Node getDataNode()
  {
    return m_dataNode;
  }

  public void setDataNode(Node dataNode)
  {
    m_dataNode = dataNode;
  }

  public LayoutNodeContainer getLayoutNodeContainer()
  {
    return m_container;
  }

  public double getCoordX()
  {
    return m_x;
  }

  public double getCoordY()
  {
    return m_y;
  }

  public void setCoords(double x, double y)
  {
    setCoords(x, y, true);
  }

  /** Places the node; the container's bounding rectangle is computed again when asked for. */
  public void setCoords(double x, double y, boolean setBounding)
  {
    m_x = x;
    m_y = y;
    if (setBounding && m_container != null)
      m_container.setBoundingRect(null);
  }

  public double getWidth()
  {
    return m_width;
  }

  public double getHeight()
  {
    return m_height;
  }

  /** A dummy node holds a place in the layout and is not drawn. */
  public boolean isDummy()
  {
    return m_dummy;
  }

  public void setDummy(boolean dummy)
  {
    m_dummy = dummy;
  }
}
