/*
 * Renders a LineGraphDataSource into a Java2D picture of fixed size. paint first computes the data
 * range with margins, then builds the transform m from data to pixels. It draws the frame, five
 * labels per axis, the curves, the highlight marker, and a legend whose rows stack below the axis
 * titles. Everything after the range step goes through m, so toPixel and the drawHighlight and
 * drawExtraLegend hooks only give meaningful positions during or after paint.
 */
package oracle.sysman.db.adm.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.Format;

/**
 * Draws the curves of a LineGraphDataSource with Java2D: axes with formatted end labels, the
 * curves, the highlighted point and a legend below the plot. Subclasses add markers by
 * overriding paint (using the data-to-pixel transform m) and drawExtraLegend.
 */
public class LineGraph
{
  /**
   * Intervals per axis; labels are drawn at TICKS + 1 evenly spaced values, ends included.
   */
  private static final int TICKS = 4;
  /**
   * Side in pixels of the square highlight marker.
   */
  private static final int MARKER = 6;

  protected LineGraphDataSource ds;
  /** Maps data coordinates to pixels; set by paint before anything is drawn. */
  protected AffineTransform m = new AffineTransform();

  private int width = 500;
  private int height = 300;

  /**
   * Data range of the last paint, margins included; rewritten by computeRange on every paint.
   */
  private float minX, maxX, minY, maxY;

  public LineGraph(LineGraphDataSource ds)
  {
    this.ds = ds;
  }

  public void setSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  /** Paints the graph onto a new RGB image of the current size, white background. */
  public BufferedImage toImage()
  {
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    try
    {
      g.setColor(Color.white);
      g.fillRect(0, 0, width, height);
      paint(g);
    }
    finally
    {
      g.dispose();
    }
    return img;
  }

  /** Pixel position of a data point, valid after paint. */
  public Point2D toPixel(Point2D p)
  {
    return m.transform(p, null);
  }

  public void paint(Graphics2D g)
  {
    // Insets are fixed at 60 left, 20 right, 20 top, plus one text line for a title.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    FontMetrics fm = g.getFontMetrics();
    int lineH = fm.getHeight();
    int left = 60, right = 20, top = 20;
    if (ds.getChartTitle() != null)
      top += lineH;
    // Room is kept for every curve's legend plus two more rows, whether or not those legends are
    // drawn; with lineH 15 and 2 curves, bottom is 15 * 6 + 10 = 100, so a 500x300 image gets a
    // 420x180 plot.
    int legendRows = ds.getCurveCount() + 2;
    int bottom = lineH * (2 + legendRows) + 10;
    // The plot never shrinks below 10 pixels, even if the margins exceed the image.
    int plotW = Math.max(10, width - left - right);
    int plotH = Math.max(10, height - top - bottom);

    computeRange();
    double sx = plotW / (double)(maxX - minX);
    double sy = plotH / (double)(maxY - minY);
    // y is flipped: a point maps to x = left + (x - minX) * sx and y = top + plotH - (y - minY) *
    // sy, so minY sits on the frame's bottom edge.
    m = new AffineTransform(sx, 0, 0, -sy, left - minX * sx, top + plotH + minY * sy);

    Color old = g.getColor();
    g.setColor(Color.black);
    if (ds.getChartTitle() != null)
      g.drawString(ds.getChartTitle(), left, top - lineH);
    g.drawRect(left, top, plotW, plotH);

    Format xf = ds.getXAxisFormat();
    Format yf = ds.getYAxisFormat();
    for (int i = 0; i <= TICKS; i++)
    {
      float x = minX + (maxX - minX) * i / TICKS;
      float y = minY + (maxY - minY) * i / TICKS;
      Point2D px = toPixel(new Point2D.Float(x, minY));
      Point2D py = toPixel(new Point2D.Float(minX, y));
      String xs = xf.format(new Float(x));
      String ys = yf.format(new Float(y));
      // X labels are centred on their tick under the plot; y labels are right-aligned 4 pixels
      // left of the frame, clamped at 0.
      g.drawString(xs, (int)px.getX() - fm.stringWidth(xs) / 2, top + plotH + lineH);
      g.drawString(ys, Math.max(0, left - 4 - fm.stringWidth(ys)), (int)py.getY() + fm.getAscent() / 2);
    }
    if (ds.getXAxisTitle() != null)
      g.drawString(ds.getXAxisTitle(), left, top + plotH + 2 * lineH);
    if (ds.getYAxisTitle() != null)
      g.drawString(ds.getYAxisTitle(), 2, top - 4);

    for (int c = 0; c < ds.getCurveCount(); c++)
    {
      g.setColor(ds.getCurveColor(c));
      // Curves are drawn 2 pixels wide; a curve with one point draws nothing because segments need
      // a previous point.
      g.setStroke(new BasicStroke(2f));
      Point2D prev = null;
      for (int p = 0; p < ds.getPointCount(c); p++)
      {
        Point2D cur = toPixel(new Point2D.Float(ds.getCurveX(c, p), ds.getCurveY(c, p)));
        if (prev != null)
          g.draw(new Line2D.Double(prev, cur));
        prev = cur;
      }
    }
    // The stroke is reset before the highlight and legend.
    g.setStroke(new BasicStroke(1f));

    Point2D hp = ds.getHighlightPoint();
    if (hp != null)
      drawHighlight(g, m, hp, ds.getHighlightColor());

    // Legend rows start below the x labels and x axis title, three lines under the plot.
    int ly = top + plotH + 3 * lineH + 4;
    for (int c = 0; c < ds.getCurveCount(); c++)
    {
      String legend = ds.getCurveLegend(c);
      // A curve without a legend takes no row, so later rows move up.
      if (legend == null)
        continue;
      g.setColor(ds.getCurveColor(c));
      g.fillRect(left, ly - 6, 8, 3);
      g.setColor(Color.black);
      g.drawString(legend, left + 10, ly);
      ly += lineH;
    }
    if (hp != null && ds.getHighlightPointLegend() != null)
    {
      g.setColor(ds.getHighlightColor());
      g.fillRect(left, ly - 6, 4, 4);
      g.setColor(Color.black);
      g.drawString(ds.getHighlightPointLegend(), left + 10, ly);
      ly += lineH;
    }
    g.setColor(Color.black);
    drawExtraLegend(g, left, ly);
    // The caller's colour is restored; the stroke stays at 1 pixel.
    g.setColor(old);
  }

  /** Draws a filled square marker of the given colour centred on the data point p. */
  protected void drawHighlight(Graphics2D g, AffineTransform t, Point2D p, Color c)
  {
    if (p == null)
      return;
    Point2D px = t.transform(p, null);
    Color old = g.getColor();
    g.setColor(c);
    // The marker is centred on the rounded pixel position, e.g. a point at (100.4, 50.6) fills a
    // square from (98, 48).
    g.fillRect((int)Math.round(px.getX()) - MARKER / 2, (int)Math.round(px.getY()) - MARKER / 2,
               MARKER, MARKER);
    g.setColor(old);
  }

  /** Hook for legend lines of subclasses; (x, y) is the baseline start of the next line. */
  protected void drawExtraLegend(Graphics2D g, int x, int y)
  {
  }

  /** Range of all curve points and the highlight, widened so a flat range still draws. */
  private void computeRange()
  {
    // Starting from inverted extremes means no included point leaves minX > maxX, which is treated
    // as an empty graph.
    minX = Float.MAX_VALUE; maxX = -Float.MAX_VALUE;
    minY = Float.MAX_VALUE; maxY = -Float.MAX_VALUE;
    for (int c = 0; c < ds.getCurveCount(); c++)
      for (int p = 0; p < ds.getPointCount(c); p++)
        include(ds.getCurveX(c, p), ds.getCurveY(c, p));
    Point2D hp = ds.getHighlightPoint();
    if (hp != null)
      include((float)hp.getX(), (float)hp.getY());
    if (minX > maxX)
    {
      // An empty graph spans 0 to 1 on both axes.
      minX = 0; maxX = 1; minY = 0; maxY = 1;
    }
    if (maxX - minX == 0)
    {
      // A single x value is widened by 1 each way so sx never divides by zero.
      minX -= 1; maxX += 1;
    }
    if (maxY - minY == 0)
    {
      minY -= 1; maxY += 1;
    }
    // a little room so markers on the edge are fully visible
    float dx = (maxX - minX) * 0.05f, dy = (maxY - minY) * 0.05f;
    // Five percent of the span is added on each side: x from 10 to 30 becomes 9 to 31, and y all 5
    // becomes 4 to 6, then 3.9 to 6.1.
    minX -= dx; maxX += dx; minY -= dy; maxY += dy;
  }

  private void include(float x, float y)
  {
    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
  }
}
