// Stand-in for the topology viewer's image-map topology (outside library, not served): lays out
// the nodes of a data source (the topology description's layout manager), draws them into an
// image with Java 2D (its renderer, headless BufferedImage drawing) and describes their areas as
// an HTML image map, so a page can show the picture with links on its nodes.
package oracle.viz.iview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.ds.InternalDSUtil;
import oracle.viz.iview.ds.NodeContainer;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.InternalDescUtil;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Node;

public class ImageMapTopology
{
  /** What happens when drawing runs out of memory: the last picture stays. */
  public static class OutOfMemoryHandler
  {
    public void handleOutOfMemoryError()
    {
      System.gc();
    }
  }

  protected TopologyDesc topD = new TopologyDesc();
  /** The user attributes of a node descriptor that become attributes of its image map area. */
  protected Vector allPossibleNodeEvents = new Vector();
  private RenderTopology m_renderer = new RenderTopology();
  private NodeContainer m_nodeC;
  private LayoutNodeContainer m_lnodeC;
  private boolean m_controlsVisible = true;
  private final OutOfMemoryHandler m_oomHandler = new OutOfMemoryHandler();

  public ImageMapTopology()
  {
    String[] events = { "onMouseOut", "onMouseOver", "hRef", "onClick", "alt", "title" };
    for (int i = 0; i < events.length; i++)
      allPossibleNodeEvents.addElement(events[i]);
    m_renderer.setTopologyDesc(topD);
  }

  public ImageMapTopology(DataSource ds)
  {
    this();
    setDataSource(ds);
  }

  public TopologyDesc getTopologyDesc()
  {
    return topD;
  }

  public void setRenderer(RenderTopology renderer)
  {
    m_renderer = renderer;
  }

  public RenderTopology getRenderer()
  {
    return m_renderer;
  }

  public void setDataSource(DataSource ds)
  {
    InternalDescUtil.setDataSource(topD, ds);
  }

  public void setControlsVisible(boolean visible)
  {
    m_controlsVisible = visible;
  }

  public boolean getControlsVisible()
  {
    return m_controlsVisible;
  }

  public OutOfMemoryHandler getOutOfMemoryHandler()
  {
    return m_oomHandler;
  }

  // ---------------------------------------------------------------- layout

  /** Reads the nodes of the data source and lays them out. */
  public void redraw()
  {
    NodeContainer nodeC = InternalDSUtil.getNodes(InternalDescUtil.getDataSource(topD));
    setNodeContainer(nodeC);
    LayoutNodeContainer lnodeC = topD.getLayoutManager().layoutNodes(nodeC);
    fixNodeC(lnodeC);
    setLayoutNodeContainer(lnodeC);
  }

  /** Lays out the nodes read last again. */
  public void redrawNoNewData()
  {
    LayoutNodeContainer lnodeC = topD.getLayoutManager().layoutNodes(m_nodeC);
    fixNodeC(lnodeC);
    setLayoutNodeContainer(lnodeC);
  }

  /** The picture is drawn again from the last layout. */
  public void redrawNoLayout()
  {
  }

  public NodeContainer getLastNodeContainer()
  {
    return m_nodeC;
  }

  protected void setNodeContainer(NodeContainer nodeC)
  {
    m_nodeC = nodeC;
  }

  public LayoutNodeContainer getLastLayoutNodeContainer()
  {
    return m_lnodeC;
  }

  protected void setLayoutNodeContainer(LayoutNodeContainer lnodeC)
  {
    m_lnodeC = lnodeC;
  }

  /** Records the zoom factor the container was laid out with. */
  protected void fixNodeC(LayoutNodeContainer lnodeC)
  {
    lnodeC.setZoomFactor(topD.getZoomFactor());
  }

  /** The zoom factor at which the nodes fill the area the layout fills. */
  protected void _zoomBestFit(LayoutNodeContainer lnodeC, TopologyDesc topD)
  {
    Rectangle2D.Double rect = lnodeC.getBoundingRect();
    if (rect == null || rect.width <= 0 || rect.height <= 0)
      return;
    double zoom = Math.min(topD.getMeasurement(2) / rect.width, topD.getMeasurement(3) / rect.height);
    lnodeC.setZoomFactor(zoom);
  }

  public LayoutNodeContainer zoomNC(LayoutNodeContainer lnodeC)
  {
    lnodeC.setZoomFactor(topD.getZoomFactor());
    return lnodeC;
  }

  // ---------------------------------------------------------------- nodes

  public NodeDesc getNodeDesc(Node node)
  {
    return getNodeDesc(InternalDescUtil.getDataSource(topD), topD.getDefaultNodeDesc(), node);
  }

  public static NodeDesc getNodeDesc(DataSource dataSource, NodeDesc defaultNodeDesc, Node node)
  {
    return InternalTopUtil.getNodeDesc(dataSource, defaultNodeDesc, node);
  }

  public LayoutNode getLayoutNodeByVizId(Object vizId)
  {
    return (m_lnodeC == null) ? null : m_lnodeC.getLayoutNode(vizId);
  }

  /** The laid-out nodes of the data node (a node split over several places has several). */
  public LayoutNode[] getLayoutNodesByDataId(Object dataId)
  {
    Vector found = new Vector();
    if (m_lnodeC != null)
      for (Enumeration e = m_lnodeC.getVizIdEnumeration(); e.hasMoreElements(); )
      {
        LayoutNode ln = m_lnodeC.getLayoutNode(e.nextElement());
        if (ln.getDataNode() != null && ln.getDataNode().getDataId().equals(dataId))
          found.addElement(ln);
      }
    return (LayoutNode[]) found.toArray(new LayoutNode[0]);
  }

  /** The offset of the nodes in the picture: the left and top insets. */
  public Point getAlignAdjust(LayoutNodeContainer lnodeC)
  {
    return new Point(topD.getMeasurement(4), topD.getMeasurement(6));
  }

  /** The area of the node in the picture. */
  public Rectangle getNodeBounds(Object vizId)
  {
    return getNodeBounds(vizId, m_lnodeC, topD);
  }

  public Rectangle getNodeBounds(Object vizId, LayoutNodeContainer lnodeC, TopologyDesc topD)
  {
    LayoutNode ln = lnodeC.getLayoutNode(vizId);
    if (ln == null)
      return null;
    Point adjust = getAlignAdjust(lnodeC);
    return new Rectangle(adjust.x + (int) Math.round(ln.getCoordX()), adjust.y + (int) Math.round(ln.getCoordY()),
                         (int) Math.round(ln.getWidth()), (int) Math.round(ln.getHeight()));
  }

  protected boolean getNodeHighlight(LayoutNode ln, NodeDesc nodeD)
  {
    return false;
  }

  /** Sets the image map attributes of the descriptor's areas. */
  public void setNodeImageMap(NodeDesc nodeD, InteractionProperties imProperties)
  {
    String[] values = (imProperties == null) ? new String[6]
      : new String[] { imProperties.onMouseOut, imProperties.onMouseOver, imProperties.hRef, imProperties.onClick,
                       imProperties.alt, imProperties.title };
    for (int i = 0; i < values.length; i++)
      nodeD.setUserAttribute(allPossibleNodeEvents.elementAt(i), values[i]);
  }

  // ---------------------------------------------------------------- drawing

  public void drawNode(Graphics g, Object nodeId, LayoutNodeContainer lnodeC, int xOffset, int yOffset, double zoomFactor)
  {
    drawNode((Graphics2D) g, nodeId, lnodeC, xOffset, yOffset, zoomFactor);
  }

  /** Draws one node as a box in its descriptor's colours. */
  public void drawNode(Graphics2D g, Object nodeId, LayoutNodeContainer lnodeC, int xOffset, int yOffset, double zoomFactor)
  {
    LayoutNode ln = lnodeC.getLayoutNode(nodeId);
    NodeDesc nodeD = getNodeDesc(ln.getDataNode());
    g.setColor((Color) nodeD.getAttribute(oracle.viz.iview.types.NodeAttribute.BACKGROUNDCOLOR));
    g.fillRect(xOffset + (int) Math.round(ln.getCoordX()), yOffset + (int) Math.round(ln.getCoordY()),
               (int) Math.round(ln.getWidth()), (int) Math.round(ln.getHeight()));
  }

  /**
   * The picture of the last layout: the width of the topology (measurement 0), high enough for
   * the nodes, on a white background; the renderer draws the nodes at the alignment offset.
   */
  public BufferedImage getImage()
  {
    LayoutNodeContainer lnodeC = m_lnodeC;
    int width = topD.getMeasurement(0);
    int height = topD.getMeasurement(1);
    Rectangle2D.Double rect = (lnodeC == null) ? null : lnodeC.getBoundingRect();
    Point adjust = getAlignAdjust(lnodeC);
    if (rect != null)
    {
      width = Math.max(width, adjust.x + (int) Math.ceil(rect.width) + topD.getMeasurement(5) + 1);
      height = Math.max(height, adjust.y + (int) Math.ceil(rect.height) + topD.getMeasurement(7) + 1);
    }
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    try
    {
      g.setColor(Color.white);
      g.fillRect(0, 0, width, height);
      if (lnodeC != null)
        m_renderer.drawNodeContainer(g, lnodeC, adjust.x, adjust.y, lnodeC.getZoomFactor());
    }
    finally
    {
      g.dispose();
    }
    return image;
  }

  /** The image map of the last layout, named as given. */
  public String getImageMapCode(String imageMapName)
  {
    return getImageMapCode(imageMapName, m_lnodeC);
  }

  /** The image map: one rectangular area a node, with the image map attributes of its descriptor. */
  public String getImageMapCode(String imageMapName, LayoutNodeContainer lnodeC)
  {
    StringBuffer sb = new StringBuffer("<MAP NAME=\"" + imageMapName + "\">\r\n");
    for (Enumeration e = lnodeC.getVizIdEnumeration(); e.hasMoreElements(); )
    {
      Object vizId = e.nextElement();
      Rectangle r = getNodeBounds(vizId, lnodeC, topD);
      sb.append("<AREA SHAPE=\"Rect\" COORDS=\"").append(r.x).append(',').append(r.y).append(',')
        .append(r.x + r.width).append(',').append(r.y + r.height).append("\" ");
      NodeDesc nodeD = getNodeDesc(lnodeC.getLayoutNode(vizId).getDataNode());
      for (int i = 0; i < allPossibleNodeEvents.size(); i++)
      {
        Object value = nodeD.getUserAttribute(allPossibleNodeEvents.elementAt(i));
        if (value != null)
          sb.append(allPossibleNodeEvents.elementAt(i)).append("=\"").append(value).append("\" ");
      }
      sb.append(">\r\n");
    }
    return sb.append("</MAP>\r\n").toString();
  }
}
