/*
 * Paints each segment of a tablespace layout container as a filled, outlined rectangle on a
 * Graphics2D buffer, offset by the container's root position. Nodes with no data node, or whose
 * SEGMENTNAME attribute is "freeSpaceNode", are painted in the single free-space color. Other
 * nodes take their colors from the node descriptor found through the topology descriptor's data
 * source and default descriptor. They use the highlight color when the data node's "Highlighted"
 * attribute, which TSTopologyComponent sets on mouse movement, is TRUE, the background color
 * otherwise, and the outline color for the border.
 */
package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.awt.Color;
import java.awt.Graphics2D;

import oracle.viz.iview.InternalTopUtil;
import oracle.viz.iview.RenderTopology;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.InternalDescUtil;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Node;

public class TSRenderer extends RenderTopology
{

  private boolean debug = false;

  private void log(boolean debug, String s)
  {
    if (debug)
    {
      System.out.print("TSRenderer: ");
      System.out.println(s);
    }
  }

  /**
   * Black until setFreeSpaceColor is called; free-space rectangles are filled and outlined in this
   * same color, so adjacent free blocks show no border between them.
   */
  protected Color freeSpace = Color.black;

  public TSRenderer(TopologyDesc topD)
  {
    log(debug,"TSRenderer(topD)");
    // The descriptor kept here is what drawNodeContainer later uses to resolve each data node's
    // NodeDesc.
    setTopologyDesc(topD);
  }

  public void setFreeSpaceColor (Color freeSpace)
  {
    this.freeSpace=freeSpace;
  }

  /**
   * Despite its name, this only returns the current free-space color and changes nothing.
   */
  public Color setFreeSpaceColor ()
  {
    return this.freeSpace;
  }

  public void drawNodeContainer (
                                    Graphics2D buffer,
                                    LayoutNodeContainer nodeContainer,
                                    int rootX, int rootY, double zoomFactor)
  {

    log(debug, "drawNodeContainer ("+rootX+","+rootY+")");

      int boxWidth = 10;
      int boxHeight = 10;
      int x = rootX, y = rootY;
      // The layout must produce a TSLayoutNodeContainer holding TSLayoutNode entries; any other
      // type fails the casts with ClassCastException.
      TSLayoutNodeContainer lnodeC = (TSLayoutNodeContainer) nodeContainer;

      //Iterate over segments array at this container
      LayoutNode[] lnodes = lnodeC.getLayoutNodes();

      for (int i=0; i<lnodes.length; i++)
      {
          TSLayoutNode ln = (TSLayoutNode) lnodes[i];

          int width = (int) Math.round (ln.getWidth());


          Node n = ln.getDataNode();
          if( n!=null )
          {
              // Every data node reaching this branch needs a non-null SEGMENTNAME attribute, since
              // equals is called on it directly.
              if (n.getAttribute("SEGMENTNAME").equals("freeSpaceNode"))
              {
                  buffer.setColor(freeSpace);
                  // Layout coordinates are relative to the container, so the root offset is added
                  // after rounding; for example, rootX 100 and coordX 12.6 give a left edge of
                  // 113.
                  buffer.fillRect (rootX + (int) Math.round (ln.getCoordX()),
                          rootY + (int) Math.round (ln.getCoordY()),
                          (int) Math.round(ln.getWidth()),
                          (int) Math.round(ln.getHeight()));
                  buffer.drawRect (rootX + (int) Math.round (ln.getCoordX()),
                          rootY + (int) Math.round (ln.getCoordY()),
                          (int) Math.round(ln.getWidth()),
                          (int) Math.round(ln.getHeight()));
              }
              else
              {
                  NodeDesc nodeD = InternalTopUtil.getNodeDesc( InternalDescUtil.getDataSource (topD),topD.getDefaultNodeDesc(), n );
                  Boolean isHighlighted = (Boolean) n.getAttribute("Highlighted");
                  // A missing attribute (null) counts as not highlighted, so nodes the mouse has
                  // never touched use the background color.
                  if (isHighlighted != null && isHighlighted == Boolean.TRUE)
                  {
                    buffer.setColor ((Color) nodeD.getAttribute(NodeAttribute.HIGHLIGHTCOLOR));
                  }
                  else
                  {
                    buffer.setColor ((Color) nodeD.getAttribute(NodeAttribute.BACKGROUNDCOLOR));
                  }

                  buffer.fillRect (rootX + (int) Math.round (ln.getCoordX()),
                          rootY + (int) Math.round (ln.getCoordY()), (int) Math.round(ln.getWidth()), (int) Math.round(ln.getHeight()));
                  // The border is drawn after the fill so the outline color stays visible over the
                  // filled area.
                  buffer.setColor ((Color) nodeD.getAttribute(NodeAttribute.OUTLINECOLOR));
                  buffer.drawRect (rootX + (int) Math.round (ln.getCoordX()),
                          rootY + (int) Math.round (ln.getCoordY()), (int) Math.round(ln.getWidth()), (int) Math.round(ln.getHeight()));

              }
          }
          // a node without data is drawn as free space
          else
          {
              buffer.setColor (freeSpace);
              buffer.fillRect (rootX + (int) Math.round (ln.getCoordX()), rootY + (int) Math.round (ln.getCoordY()) ,
                      (int) Math.round(ln.getWidth()), (int) Math.round(ln.getHeight()));
              buffer.drawRect (rootX+ (int) Math.round (ln.getCoordX()), rootY + (int) Math.round (ln.getCoordY()) ,
                      (int) Math.round(ln.getWidth()), (int) Math.round(ln.getHeight()));
          }


          x+= width;

      }

  }
}
