/*
 * Holds a chart's names, times and values, which the rendering reads through the getCurve methods.
 * All curves share the times, so point p of curve c sits at index c × point count + p of the
 * values. The setters copy the given lists and turn null into empty; getTimes and getValues hand
 * out the held lists. Subclasses override populate to fill the data, and the title, colour, URL,
 * format and margin methods to style it. The defaults give no titles or links, the shared colour
 * table, one decimal place and margins of 50 and 10.
 */
package oracle.sysman.emo.smap;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;

/**
 * A time-series line chart of the database home pages: named curves over common points in
 * time, the values kept curve by curve in one list (curve 0's points, then curve 1's, ...). The
 * subclasses give the titles, colours and links of their curves and fill the data in populate.
 */
public class GenericChart
{
  /** The colours curves get in order when the chart gives none of its own. */
  protected static final List defaultTable = Collections.unmodifiableList(Arrays.asList(new Color[] {
    PerfColorUtil.CPU_COLOR, PerfColorUtil.USERIO_COLOR, PerfColorUtil.SYSTEMIO_COLOR,
    PerfColorUtil.CONCURRENCY_COLOR, PerfColorUtil.APPLICATION_COLOR, PerfColorUtil.COMMIT_COLOR,
    PerfColorUtil.CONFIGURATION_COLOR, PerfColorUtil.ADMINISTRATIVE_COLOR, PerfColorUtil.NETWORK_COLOR,
    PerfColorUtil.CLUSTER_COLOR, PerfColorUtil.OTHER_COLOR }));

  /** The database instance the chart belongs to (live charts), or null. */
  protected DBInstance m_instance;
  /**
   * Filled through the setters or by subclasses; curve count comes from m_names and point count
   * from m_times.
   */
  protected List m_values = new ArrayList();
  protected List m_times = new ArrayList();
  protected List m_names = new ArrayList();
  private String m_chartName;

  /** Fills the chart's data for the page; nothing by default (the data is set by the page's initializer). */
  public void populate(ServletContext context, HttpServletRequest request) throws Exception
  {
  }

  public String getChartName()
  {
    return m_chartName;
  }

  public void setChartName(String name)
  {
    m_chartName = name;
  }

  public void setNames(List names)
  {
    // Copies the list, so later changes to the caller's list don't reach the chart.
    m_names = (names == null) ? new ArrayList() : new ArrayList(names);
  }

  public String[] getCurveNames()
  {
    return (String[]) m_names.toArray(new String[m_names.size()]);
  }

  /** The times (ms, Long) of the points, common to all curves. */
  public void setTimes(List times)
  {
    m_times = (times == null) ? new ArrayList() : new ArrayList(times);
  }

  public List getTimes()
  {
    return m_times;
  }

  /** The values, curve by curve, each curve with as many values as there are times. */
  public void setValues(List values)
  {
    m_values = (values == null) ? new ArrayList() : new ArrayList(values);
  }

  public List getValues()
  {
    return m_values;
  }

  public int getCurveCount()
  {
    return m_names.size();
  }

  public int getPointCount(int curve)
  {
    // Every curve has the same count, the number of times; the curve argument is ignored.
    return m_times.size();
  }

  public Object getCurvePointX(int curve, int point)
  {
    return m_times.get(point);
  }

  public Object getCurvePointY(int curve, int point)
  {
    // E.g. 3 curves over 4 times: point 1 of curve 2 is index 2 × 4 + 1 = 9. Values shorter than
    // curves × times throw IndexOutOfBoundsException.
    return m_values.get(curve * getPointCount(0) + point);
  }

  public String getCurveURL(int curve)
  {
    return null;
  }

  public Color getCurveColor(int curve)
  {
    // Curves past the table wrap round: with its 11 colours, curve 11 takes colour 0 again.
    return (Color) defaultTable.get(curve % defaultTable.size());
  }

  public String getYAxisTitle()
  {
    return null;
  }

  public String getChartHeader()
  {
    return null;
  }

  public Format getYAxisLabelFormat()
  {
    // A new format on each call, e.g. 3.14159 shows as 3.1 and 0.04 as 0.0.
    return new DecimalFormat("#0.0");
  }

  public int getLeftMargin()
  {
    return 50;
  }

  public int getRightMargin()
  {
    return 10;
  }
}
