package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

import oracle.viz.iview.ds.NodeContainer;
import oracle.viz.iview.layout.LayoutDesc;
import oracle.viz.iview.layout.LayoutManager;
import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.iview.types.TopologyDesc;

/**
 * Lays extents left to right in rows of maxWidth pixels. An extent that does not fit in the row is
 * split into several layout nodes on the following rows.
 */
public class TSLayout extends LayoutManager {
  private boolean debug = false;

  private void log(boolean debug, String msg) {
    if (debug) {
      System.out.print("TSLayout: ");
      System.out.println(msg);
    }
  }

  /**
   * This contains the structure which holds the custom properties to use 
   * for the tablespace layout
   */
  TSLayoutDesc layoutD = null;

  /**
   * Construct a new TSLayout object.
   * After calling the super constructor, construct a new TSLayoutDesc object
   * and assign it to the local and the inherited descriptor.
   * @param topD
   */
  public TSLayout(TopologyDesc topD) 
  {
    super(topD);
    layoutD = new TSLayoutDesc();
    super.layoutD = layoutD;
    log(debug, "TSLayout())");
  }

  public LayoutNodeContainer layoutNodes(NodeContainer nodeC) {
    log(debug, "layoutNodes(" + nodeC + ")");
    TSLayoutNodeContainer lNodeC = new TSLayoutNodeContainer(topD, nodeC);
    ExtentEntry[] extents = ((TSNodeContainer)nodeC).getExtents();
    Rectangle2D.Double boundingRect = new Rectangle2D.Double();
    int boxWidth = layoutD.getBoxWidth();
    int boxHeight = layoutD.getBoxHeight();
    int x = 0, y = 0, newx = 0, diff = 0;
    // Wrap width is measurement 2 minus one box, rounded down to whole boxes and at least one
    // box: 105 with box 10 gives (95 / 10) * 10 = 90.
    int maxWidth = Math.max(boxWidth, ((topD.getMeasurement(2) - boxWidth) / boxWidth) * boxWidth);
    log(debug, " *** WrapWidth = " + maxWidth);
    Vector lnodes = new Vector(extents.length);
    double zoomFactor = topD.getZoomFactor();

    for (int i = 0; i < extents.length; i++) 
    {
      ExtentEntry e = extents[i];
      // set the size of each box in the viewer
      int width = (int)(e.size * boxWidth * zoomFactor);
      diff = maxWidth - x;
      // determine if we have to split
      int count;
      // count is the number of pieces. With maxWidth 90, x 60 and width 100, diff is 30 and 70
      // remains, so count is 2 (30 then 70).
      if (width <= diff) {
        count = 1;
      } else {
        count = 1;
        int tWidth = width - diff;
        while (tWidth > 0) {
          count++;
          tWidth -= maxWidth;
        }
      }
      log(debug, " extent["+i+"], count = " + count);
      //create  layoutnode here
      int firstWidth = width;
      // The first piece of a split fills the rest of the current row.
      if (count > 1) firstWidth = maxWidth - x;
      Object vizId = new Integer(i);
      TSLayoutNode ln = new TSLayoutNode(lNodeC, vizId, e.node, e.properties, e.propsArr);
      lnodes.add(ln);
      lNodeC.addLayoutNode(ln);
      // set layout node width and placement
      if (firstWidth == 0) firstWidth = 5;
      ln.setWidth(firstWidth);
      ln.setHeight(boxHeight);      
      ln.setCoords(x, y);
      x += ln.getWidth();
      // Wraps only on an exact fit; pieces cut to the row end land exactly on maxWidth.
      if (x == maxWidth) {
    	x = 0;
        y += boxHeight;
      }
      width -= ln.getWidth();
      log(debug, "  nextpoint = (" + x + "," + y + "), left over width = " +  width);
      for (int j = 1; j < count; j++) 
      {
        //create extra layoutnode here (use each subsequent split as the unique id)
        vizId = "SPLIT." + i + "." + j;
        ln = new TSLayoutNode(lNodeC, vizId, e.node, e.properties, e.propsArr);
        lnodes.add(ln);
        lNodeC.addLayoutNode(ln);
        // set layout node width and placement
        int tWidth = width;
        // Middle pieces take a full row; the last one takes what is left.
        if (tWidth > maxWidth) tWidth = maxWidth;
        if (tWidth == 0) tWidth = 5;
        ln.setWidth(tWidth);
        ln.setHeight(boxHeight);
        
        ln.setCoords(x, y);
        width -= ln.getWidth();
        x += ln.getWidth();
        if (x == maxWidth) {
          x = 0;
          y += boxHeight;
        }
      }
    }
    lNodeC.setLayoutNodes((LayoutNode[])(lnodes.toArray(new LayoutNode[0])));
    // set bounding rectangle
    boundingRect.x      = 0.0;
    boundingRect.y      = 0.0;
    boundingRect.width  = maxWidth;
    // Height includes the current row even when it is empty after a wrap.
    boundingRect.height = y + boxHeight;
    lNodeC.setBoundingRect(boundingRect);
    return lNodeC;
  }

  /**
   * This class contains the custom properties the the tablespace viewer uses
   * when laying out a tablespace.
   *    boxWidth   - the width of a single database block.
   *    boxHeight  - the height of a single database block.
   */
  public static class TSLayoutDesc extends LayoutDesc 
  {
    /**
     *  The width of a single database block.
     */
    int boxWidth   = 10;
    /**
     *  The height of a single database block.
     */
    int boxHeight  = 10;

    /**
     * Construct a new TSLayoutDesc object.
     */
    TSLayoutDesc() { }
        
    public void setBoxWidth(int boxWidth) {
    	this.boxWidth = boxWidth;
    }
    
    public int getBoxWidth() {
    	return boxWidth;
    }
    
    public void setBoxHeight(int boxHeight) {
    	this.boxHeight = boxHeight;
    }
    
    public int getBoxHeight() { 
    	return boxHeight;
    }
  }
}
