// Stand-in for the topology viewer's Swing component (outside library, not served): shows the
// picture of its image-map topology, redraws it on demand and hands mouse moves to mouseMoved, so
// a subclass can highlight the node under the pointer.
package oracle.viz.iview;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Node;

public class TopologyComponent extends JComponent
{
  protected ImageMapTopology gr;
  protected TopologyDesc topD;
  private boolean m_refreshRedrawableObjects = true;

  public TopologyComponent()
  {
    this(null);
  }

  public TopologyComponent(DataSource ds)
  {
    gr = (ds == null) ? new ImageMapTopology() : new ImageMapTopology(ds);
    topD = gr.getTopologyDesc();
    addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        TopologyComponent.this.mouseMoved(e);
      }
    });
  }

  public ImageMapTopology getTopology()
  {
    return gr;
  }

  /** Handles a mouse move; true when it consumed the event. */
  public boolean mouseMoved(MouseEvent me)
  {
    return false;
  }

  /** Runs the popup menu action of the node; true when the picture needs redrawing. */
  public boolean doAction(Node n, Integer actionCommand)
  {
    return false;
  }

  public boolean getRefreshRedrawableObjects()
  {
    return m_refreshRedrawableObjects;
  }

  public void setRefreshRedrawableObjects(boolean refresh)
  {
    m_refreshRedrawableObjects = refresh;
  }

  /** Draws the picture again from the last layout. */
  public void redrawNoLayout()
  {
    gr.redrawNoLayout();
    repaint();
  }

  public LayoutNode[] getLayoutNodesByDataId(Object dataId)
  {
    return gr.getLayoutNodesByDataId(dataId);
  }

  protected void setNodeHighlight(LayoutNode ln, NodeDesc nodeD, Boolean highlight)
  {
  }

  protected boolean getNodeHighlight(LayoutNode ln, NodeDesc nodeD)
  {
    return false;
  }

  protected void fixHighlight(LayoutNodeContainer lnodeC)
  {
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (gr.getLastLayoutNodeContainer() != null)
      g.drawImage(gr.getImage(), 0, 0, null);
  }
}
