/*
 * Checks the tablespace map both through the console and on its layout classes directly. The page
 * test reads the image map's coordinates and alt texts, downloads the picture and samples pixel
 * colours, then checks the coordinates at zoom 2. Two unit tests build a data source and layout by
 * hand: one redraws after an extent is added in a gap, the other checks the bounding rectangle of
 * laid-out nodes.
 */
package oracle.sysman.db.adm.stg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import oracle.sysman.db.adm.sec.SecStgConsole;
import oracle.sysman.emo.adm.storage.tablespace.tblviewer.TSDataSource;
import oracle.sysman.emo.adm.storage.tablespace.tblviewer.TSLayout;
import oracle.sysman.emo.adm.storage.tablespace.tblviewer.TSLayoutNode;
import oracle.sysman.emo.adm.storage.tablespace.tblviewer.TSLayoutNodeContainer;
import oracle.sysman.emo.adm.storage.tablespace.tblviewer.TSTopologyWithControls;
import oracle.viz.iview.layout.LayoutNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tablespace map through the console start: the extents of USERS (secstg.sql: DEPT at blocks
 * 8-15, EMP at 16-23 and 40-55, free space between) laid out 10 pixels a block in rows of 38
 * blocks, its image map, and its picture with a highlighted segment.
 */
public class TablespaceMapTest
{
  private static final String MAP = "database/storage/tablespaceMap";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    SecStgConsole.start();
  }

  @Test
  public void drawTheExtentsOfATablespaceWithOneSegmentHighlighted() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get(MAP, "oname=USERS&highlight=scott.emp");
    assertTrue(page, page.startsWith("page: /database/storage/tablespace/tablespaceMap"));
    // DEPT covers blocks 8 to 15: x runs from 5 + 8 * 10 = 85 to 85 + 8 * 10 = 165, on the first
    // row between y 5 and 15.
    assertTrue(page, page.contains("<AREA SHAPE=\"Rect\" COORDS=\"85,5,165,15\" hRef="));
    assertTrue(page, page.contains("alt=\"SCOTT.DEPT (TABLE): 8 blocks from block 8 of file 4\""));
    // the second extent of EMP starts on the second row, after the rest of the free space
    assertTrue(page, page.contains("COORDS=\"25,15,185,25\""));
    assertFalse(page, page.contains("freeSpaceNode"));

    BufferedImage image = ImageIO.read(new ByteArrayInputStream(browser.download(MAP, "event=image")));
    // On the first row x 200 is block 19 (EMP), x 120 block 11 (DEPT) and x 40 block 3 (free); the
    // mask drops the alpha byte.
    assertEquals(0x00ccff, image.getRGB(200, 10) & 0xffffff);   // EMP, highlighted
    assertEquals(0xf0f0f0, image.getRGB(120, 10) & 0xffffff);   // DEPT
    assertEquals(0x000000, image.getRGB(40, 10) & 0xffffff);    // free space

    page = browser.get(MAP, "oname=USERS&zoom=2");
    // At zoom 2 a block is 20 pixels: DEPT runs from 5 + 8 * 20 = 165 to 165 + 8 * 20 = 325.
    assertTrue(page, page.contains("COORDS=\"165,5,325,15\""));
  }

  @Test
  public void anExtentAddedInTheFreeSpaceOfAMapAlreadyDrawnIsDrawnNext() throws Exception
  {
    TSDataSource ds = new TSDataSource();
    // DEPT at 0 with 3 and EMP at 5 with 2 leave a gap at 3 and 4, which BONUS at 3 with 2 fills
    // after the first redraw.
    ds.createNode("SCOTT.DEPT", 1, new int[] { 0 }, new int[] { 3 });
    ds.createNode("SCOTT.EMP", 1, new int[] { 5 }, new int[] { 2 });
    TSTopologyWithControls map = new TSTopologyWithControls(ds);
    map.getTopologyDesc().setLayoutManager(new TSLayout(map.getTopologyDesc()));
    map.redraw();
    ds.createNode("SCOTT.BONUS", 1, new int[] { 3 }, new int[] { 2 });
    map.redraw();
    LayoutNode[] pieces = ((TSLayoutNodeContainer) map.getLastLayoutNodeContainer()).getLayoutNodes();
    // Three pieces in block order, so BONUS must sit between DEPT and EMP at index 1.
    assertEquals(3, pieces.length);
    assertEquals("SCOTT.BONUS", ((TSLayoutNode) pieces[1]).getDataNode().getAttribute(TSDataSource.SEGMENT_KEY));
  }

  @Test
  public void theBoundingRectangleOfLaidOutNodesWithoutAFocusNode() throws Exception
  {
    TSLayoutNodeContainer nodes = new TSLayoutNodeContainer(null, null);
    // A container with no nodes yields an empty rectangle.
    assertEquals(new Rectangle2D.Double(), TSTopologyWithControls.getBoundingTopologyRectangle(nodes, null));
    TSLayoutNode ln = new TSLayoutNode(nodes, "0", null, null);
    ln.setCoords(10, 5);
    ln.setWidth(30);
    ln.setHeight(10);
    nodes.addLayoutNode(ln);
    nodes.setFocus(null);
    // With no focus node the bounds are those of the single node: its coordinates (10, 5) and size
    // 30 by 10.
    assertEquals(new Rectangle2D.Double(10, 5, 30, 10), TSTopologyWithControls.getBoundingTopologyRectangle(nodes, null));
  }
}
