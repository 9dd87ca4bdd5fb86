/*
 * Wraps a TSTopologyWithControls with its controls hidden and adds hover highlighting of
 * tablespace segments. mouseMoved looks up the visual id under the pointer, marks that segment's
 * data node "Highlighted" and its descriptor DRAWONTOP, and records the id in overNodeId. A later
 * move off that segment clears the flag and the field. The display is redrawn without a new layout
 * only when this state changed. fixHighlight clears any recorded highlight and drag id, and shares
 * overNodeId and overOldDrawOnTop with mouseMoved.
 */
package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.awt.Point;
import java.awt.event.MouseEvent;

import oracle.viz.iview.TopologyComponent;
import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.nodenet.Node;

public class TSTopologyComponent extends TopologyComponent
{
    boolean debug = false;
  private void log(boolean debug, String s)
  {
    if(debug) System.err.println("TopologyComponent: "+s);
    }
  private void log(String s)
  {
    log(debug, s);
    }

  /**
    * Default Constructor
  */

  public TSTopologyComponent()
  {
      // The component builds its own topology and takes the topology descriptor from it, so topD
      // and the wrapped topology share one descriptor.
      TSTopologyWithControls topWC =
              new TSTopologyWithControls();
      topD=topWC.getTopologyDesc();
      super.gr=topWC;
      ((TSTopologyWithControls) gr).setControlsVisible(false);
  }


   public TSTopologyComponent(DataSource ds)
  {

      // The superclass is built over ds first, and then gr is replaced by a TSTopologyWithControls
      // over the same data source.
      super (ds);
      super.gr = new TSTopologyWithControls(ds);
      ((TSTopologyWithControls) gr).setControlsVisible(false);
      topD = ((TSTopologyWithControls) gr).getTopologyDesc();

  }

    /** Set a highlight status bit. ln is only used to
     * find the data node.
     */
    protected void setNodeHighlight (LayoutNode ln, NodeDesc nodeD, Boolean highlight)
    {
// The flag is stored on the data node rather than on the descriptor, which is where TSRenderer
// reads it; ln must be a TSLayoutNode with a non-null data node.
Node n = ((TSLayoutNode)ln).getDataNode();
        n.setAttribute("Highlighted", highlight);
        
    }
    
    /** Get a highlight status bit. ln is only used to
     * find the data node.
     */
    protected boolean getNodeHighlight (LayoutNode ln, NodeDesc nodeD)
    {
        // The attribute is unboxed, so a node whose "Highlighted" attribute was never set makes
        // this throw NullPointerException.
        return (Boolean) ((TSLayoutNode)ln).getDataNode().getAttribute("Highlighted");
     }


    /**
     * overNodeId holds the visual id of the hovered segment, or null when none is hovered;
     * overOldDrawOnTop holds the DRAWONTOP value read before mouseMoved changed it.
     */
    Object overNodeId = null;
    Boolean overOldDrawOnTop = null;
    Object dragNodeId = null;
    int dragX = -1;
    int dragY = -1;
    protected void fixHighlight (LayoutNodeContainer lnodeC)
    {
      boolean debug = false;
        log(debug,"fixHighlight(): overnode = "+overNodeId);
        if (overNodeId != null)
        {
            LayoutNode[] lns = getLayoutNodesByDataId(overNodeId);
            log(debug,"  - number of nodes in new pic with overNodeId = "+ lns.length);
            for (int i=0; i<lns.length; i++)
              log(debug, "     node "+i+" vizId = "+lns[i].getVizId());
            if (lns.length > 0)
            {
              log(debug," returning highlighted node");
              lns = getLayoutNodesByDataId(overNodeId);
              LayoutNode ln = lns[0];
                NodeDesc nodeD = ((TSTopologyWithControls)gr).getNodeDesc(ln.getDataNode());
                setNodeHighlight(ln, nodeD,Boolean.FALSE);
                // The saved DRAWONTOP value is written back, and both fields are cleared so the
                // next mouseMoved starts with no hovered segment.
                nodeD.setAttribute (NodeAttribute.DRAWONTOP, overOldDrawOnTop);
                overOldDrawOnTop = null;
                overNodeId = null;
            }
        }
        if (dragNodeId != null)
        {
          log(debug," dragging node id = "+dragNodeId);
            dragNodeId = null;
        }
    }
    
    
    
  /**
     * Highlight node when in vicinity.
     *
     */

    public boolean mouseMoved (MouseEvent me)
    {
	boolean debug = false;
        boolean consumed = false;
        boolean repaint = false;
	log(debug,"tstopologycomp.mousemoved");
	// The refresh setting is turned off while the hover state changes and put back at the end on
	// every path.
	boolean oldRefreshObjects = getRefreshRedrawableObjects();
	log(debug,"settingRefreshObjectsToRefresh:false");
      	setRefreshRedrawableObjects(false);
        int xpos = me.getX();
        int ypos = me.getY();

	log(debug,"mouseMoved("+xpos+","+ypos+")");

        // If a node was previously highlighted,
        // restore it's normal look
        if (overNodeId != null)
        {

            Object nodeId = ((TSTopologyWithControls) gr).getVizIdByCoords(xpos,ypos);
            LayoutNode ln = ((TSTopologyWithControls) gr).getLayoutNodeByVizId( overNodeId );
            // Clearing happens only when the pointer is over a different visual id or over none;
            // for example, moving from segment A onto B clears A, and B is highlighted only on the
            // next move, once overNodeId is null.
            if (ln!=null && ln.getVizId() != nodeId && ln.getDataNode()!=null)
            {
                NodeDesc nodeD = ((TSTopologyWithControls)gr).getNodeDesc(ln.getDataNode());
                overOldDrawOnTop = (Boolean) nodeD.getAttribute(NodeAttribute.DRAWONTOP);
                nodeD.setAttribute (NodeAttribute.DRAWONTOP, Boolean.FALSE);
                setNodeHighlight(ln,nodeD,Boolean.FALSE);
                overNodeId = null;
                repaint = true;
            }
        }

        else
        {
            // A non-null id is assumed to map to a layout node; only free space without a data
            // node is skipped.
            Object nodeId = ((TSTopologyWithControls) gr).getVizIdByCoords(xpos,ypos);
            if (nodeId != null)
            {

                LayoutNode ln =  ((TSTopologyWithControls) gr).getLayoutNodeByVizId( nodeId );
                if( ln.getDataNode()!=null)
                {
                    NodeDesc nodeD = ((TSTopologyWithControls) gr).getNodeDesc(ln.getDataNode());
                    overOldDrawOnTop = (Boolean) nodeD.getAttribute(NodeAttribute.DRAWONTOP);
                    nodeD.setAttribute (NodeAttribute.DRAWONTOP, Boolean.TRUE);
                    setNodeHighlight(ln,nodeD,Boolean.TRUE);
                    overNodeId = ln.getVizId();

                    repaint = true;

                }


            }
        }

        if (repaint)
        {
            // Repaints using the existing node positions, so hovering never re-runs the layout.
            redrawNoLayout();
        }

	log(debug,"settingRefreshObjectsToRefresh:"+oldRefreshObjects);
	setRefreshRedrawableObjects(oldRefreshObjects);
        // consumed is never set, so every mouse move is reported as not consumed.
        return consumed;
        }

  /*
     * Returns the layout node of nodeId that contains the
     * given point, or null if there is none.
     */

    private LayoutNode coordsWithinNodeId (int xpos, int ypos, Object nodeId)
    {
        boolean debug = false;

        // Mouse coordinates are turned into layout coordinates by subtracting the alignment offset
        // of the last laid-out container.
        Point adjust = ((TSTopologyWithControls) gr).getAlignAdjust (((TSTopologyWithControls) gr).getLastLayoutNodeContainer());
	double adjx = xpos - adjust.x;
        double adjy = ypos - adjust.y;

	int x = (int) adjx;
	int y = (int) adjy;

        LayoutNode[] lns = ((TSTopologyWithControls) gr).getLayoutNodesByDataId (nodeId);

        TSLayoutNode ln=null;

        for (int i=0; i<lns.length; i++)
        {
          ln = (TSLayoutNode) lns[i];

          // The bounds tests are strict, so a point on an edge misses; with coordX 10 and width
          // 20, only x from 11 to 29 hits.
          if (x > ln.getCoordX() && x < ln.getCoordX() + ln.getWidth() &&
            y > ln.getCoordY() && y < ln.getCoordY() + ln.getHeight())
          {
            return ln;
          }
        }

        return null;
    }


/** Override this if you wish to define custom actions for a PopupMenu
     *  item. This implementation only logs the call and returns false.
     * @param n     The node with the action
     */
    public boolean doAction (Node n, Integer actionCommand)
    {
      boolean debug = false;
	boolean redraw = false;
        log(debug, "doAction(node="+n+", action="+actionCommand);


        // Returns false for every node and action command, so no popup action is handled here.
        return false;
    }

}
