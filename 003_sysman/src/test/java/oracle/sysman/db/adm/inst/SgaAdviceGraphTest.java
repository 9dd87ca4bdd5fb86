/*
 * Checks SgaAdviceDataSource and SgaLineGraph against a small in-memory H2 database in Oracle
 * mode. database loads the dictionary script, sets sga_target to 800 MB and sga_max_size to 1200
 * MB, and inserts the advice rows given. populate reads them, and the graph is drawn to an image
 * whose pixels near the expected points are checked for each mark's colour.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

/**
 * The SGA size advice graph (library call, as a memory advisor page would make it): the data
 * source reads v$sga_target_advice, sga_target and sga_max_size, and the graph draws the curve,
 * the current target and the sga_max_size marker.
 */
public class SgaAdviceGraphTest
{
  private static EMConnection database(String name, String[] advice) throws Exception
  {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database while the JVM runs, and each test passes its
    // own name so that their advice rows stay apart.
    Connection db = DriverManager.getConnection("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "sa", "");
    Statement s = db.createStatement();
    s.execute("runscript from 'classpath:/dbstandin/dictionary.sql'");
    s.execute("insert into v$parameter (name, value) values ('sga_target', '838860800')");      // 800 MB
    s.execute("insert into v$parameter (name, value) values ('sga_max_size', '1258291200')");   // 1200 MB
    // Each advice string holds the five values of one row, in the column order listed.
    for (int i = 0; i < advice.length; i++)
      s.execute("insert into v$sga_target_advice (sga_size, sga_size_factor, estd_db_time, estd_db_time_factor, "
                + "estd_physical_reads) values (" + advice[i] + ")");
    return new EMConnection(db, "sa", "", "NORMAL", name);
  }

  /**
   * True when any pixel in the 5 x 5 square around p, rounded, has exactly colour c. Points off
   * the image are skipped, and a pixel of a blended shade does not match.
   */
  private static boolean near(BufferedImage img, Point2D p, Color c)
  {
    for (int dx = -2; dx <= 2; dx++)
      for (int dy = -2; dy <= 2; dy++)
      {
        int x = (int)Math.round(p.getX()) + dx, y = (int)Math.round(p.getY()) + dy;
        if (x >= 0 && y >= 0 && x < img.getWidth() && y < img.getHeight() && img.getRGB(x, y) == c.getRGB())
          return true;
      }
    return false;
  }

  @Test
  public void drawsAdviceCurveTargetAndMaxSizeMarker() throws Exception
  {
    EMConnection conn = database("sgaadvice", new String[] {
      "1200, 1.5, 800, 0.8, 100", "400, 0.5, 1200, 1.2, 300", "800, 1, 1000, 1, 200" });
    SgaAdviceDataSource ds = new SgaAdviceDataSource(Locale.ENGLISH);
    ds.populate(conn);

    assertTrue(ds.isAdviceAvailable());
    assertEquals(3, ds.getPointCount(0));
    // ordered by size; y is the percent of DB time saved
    assertEquals(400f, ds.getCurveX(0, 0), 0.01);
    // With factor 1.2 the smallest size saves (1 - 1.2) * 100 = -20 percent; the largest, at 0.8,
    // saves 20.
    assertEquals(-20f, ds.getCurveY(0, 0), 0.01);
    assertEquals(20f, ds.getCurveY(0, 2), 0.01);
    assertEquals(800f, ds.getOriginalSgaTargetMB(), 0.01);
    assertEquals(new Point2D.Float(1200, 0), ds.getMaxSgaHighlightPoint());
    assertEquals("Total SGA Size (MB)", ds.getXAxisTitle());
    assertEquals("800", ds.getXAxisFormat().format(new Float(800)));
    // compareMaxSGA answers 1 below sga_max_size, 0 at it and -1 above it.
    assertEquals(1, ds.compareMaxSGA(1000));
    assertEquals(0, ds.compareMaxSGA(1200));
    assertEquals(-1, ds.compareMaxSGA(1600));

    SgaLineGraph graph = new SgaLineGraph(ds);
    graph.setSize(500, 320);
    BufferedImage img = graph.toImage();
    // (600, -10) lies halfway between (400, -20) and (800, 0), so it is on the straight segment
    // joining them.
    assertTrue("curve", near(img, graph.toPixel(new Point2D.Float(600, -10)), Color.blue));
    assertTrue("sga_target", near(img, graph.toPixel(ds.getHighlightPoint()), Color.magenta));
    assertTrue("sga_max_size", near(img, graph.toPixel(ds.getMaxSgaHighlightPoint()), Color.red));

    // the page moves the highlight to the size the user picks; the original target stays
    ds.setHighlightPoint(1200, 20);
    img = graph.toImage();
    assertTrue(near(img, graph.toPixel(new Point2D.Float(1200, 20)), Color.magenta));
    assertEquals(800f, ds.getOriginalSgaTargetMB(), 0.01);
  }

  @Test
  public void adviceWithoutTimeFactorIsNotAvailable() throws Exception
  {
    // harmless mistake the code checks: an advice row without a time factor (advisor still warming up)
    EMConnection conn = database("sgaempty", new String[] { "400, 0.5, 1200, null, 300", "800, 1, 1000, 1, 200" });
    SgaAdviceDataSource ds = new SgaAdviceDataSource(Locale.ENGLISH);
    ds.populate(conn);
    // Both rows are read; only the availability check fails on the null factor.
    assertEquals(2, ds.getRowCount());
    assertFalse(ds.isAdviceAvailable());
    // the caller shows no graph then; the parameters are read all the same
    assertEquals(800f, ds.getOriginalSgaTargetMB(), 0.01);
  }
}
