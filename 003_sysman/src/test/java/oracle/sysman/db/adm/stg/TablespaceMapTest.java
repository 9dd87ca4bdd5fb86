/*
 * Checks the USERS tablespace map page, its image map areas and alt texts, the PNG picture fetched
 * with `event=image`, and the zoomed layout, all in one session.
 */
package oracle.sysman.db.adm.stg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import oracle.sysman.db.adm.sec.SecStgConsole;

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
    // x is 5 plus 10 per block and y is 5 plus 10 per row. DEPT at block 8 starts at 5+80=85 and
    // its 8 blocks end at 165 on row 0 (y 5..15). EMP at block 40 falls on row 1 (40-38=2), so
    // x=25 to 25+160=185 and y=15..25.
    assertTrue(page, page.contains("<AREA SHAPE=\"Rect\" COORDS=\"85,5,165,15\" hRef="));
    assertTrue(page, page.contains("alt=\"SCOTT.DEPT (TABLE): 8 blocks from block 8 of file 4\""));
    // the second extent of EMP starts on the second row, after the rest of the free space
    assertTrue(page, page.contains("COORDS=\"25,15,185,25\""));
    assertFalse(page, page.contains("freeSpaceNode"));

    // The image request names no tablespace, so it draws the map of the previous GET, USERS with
    // EMP highlighted. The low 24 bits keep RGB and drop alpha.
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(browser.download(MAP, "event=image")));
    // x=200 gives block (200-5)/10 = 19, inside EMP's blocks 16-23. x=120 gives block 11 (DEPT),
    // and x=40 gives block 3 (free).
    assertEquals(0x00ccff, image.getRGB(200, 10) & 0xffffff);   // EMP, highlighted
    assertEquals(0xf0f0f0, image.getRGB(120, 10) & 0xffffff);   // DEPT
    assertEquals(0x000000, image.getRGB(40, 10) & 0xffffff);    // free space

    // At zoom 2 a block is 20 pixels wide: DEPT starts at 5+8*20=165 and ends at 165+160=325, with
    // row height unchanged.
    page = browser.get(MAP, "oname=USERS&zoom=2");
    assertTrue(page, page.contains("COORDS=\"165,5,325,15\""));
  }
}
