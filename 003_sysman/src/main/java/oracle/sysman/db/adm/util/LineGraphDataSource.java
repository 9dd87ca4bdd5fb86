/*
 * Supplies a line graph with its curves, read point by point through indexed getters, and with its
 * axis formats. A subclass must give the counts, coordinates and formats; colours, legends, the
 * highlight and the titles have defaults it may override.
 */
package oracle.sysman.db.adm.util;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.text.Format;

/**
 * Data of a LineGraph: one or more curves of (x, y) points, one highlighted point, axis formats
 * and titles. Points of a curve are drawn in the order given, so x should ascend.
 */
public abstract class LineGraphDataSource
{
  public abstract int getCurveCount();

  public abstract int getPointCount(int curveNum);

  public abstract float getCurveX(int curveNum, int pointNum);

  public abstract float getCurveY(int curveNum, int pointNum);

  /**
   * Every curve gets the same blue unless a subclass overrides this.
   */
  public Color getCurveColor(int curveNum)
  {
    return Color.blue;
  }

  public String getCurveLegend(int curveNum)
  {
    return null;
  }

  /** The point drawn as a marker, or null for none. */
  public Point2D getHighlightPoint()
  {
    return null;
  }

  public Color getHighlightColor()
  {
    return Color.magenta;
  }

  public String getHighlightPointLegend()
  {
    return null;
  }

  public abstract Format getXAxisFormat();

  public abstract Format getYAxisFormat();

  public String getChartTitle()
  {
    return null;
  }

  public String getXAxisTitle()
  {
    return null;
  }

  public String getYAxisTitle()
  {
    return null;
  }
}
