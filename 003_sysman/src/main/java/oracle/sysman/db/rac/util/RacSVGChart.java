/*
 * Holds one chart's data and its layout numbers. The data are the series names, each series' times
 * and values in tables keyed by name, and an optional fixed top for the value axis. Every instance
 * gets a distinct session key from a counter shared by all subclasses. Both margins are computed
 * from the current names and values, so set those before reading the margins.
 */
package oracle.sysman.db.rac.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A chart of the cluster performance pages drawn as SVG by the browser: one series a name
 * (instance, host, statistic or wait class), each a list of times (Long, ms) and of values
 * (Number). The page keeps the chart in the session under its key and the SVG is asked for by
 * that key; the charts of a page share their margins (the widest value label on the left, the
 * widest legend on the right) so that their time axes line up.
 */
public abstract class RacSVGChart implements Serializable
{
  /** Pixels a character of a label takes. */
  private static final int CHAR_WIDTH = 7;

  /**
   * Shared by every chart of every subclass; it only changes under the class lock in the
   * constructor, so two charts built at once never get the same number.
   */
  private static int s_count;

  private final String m_key;
  private final String m_type;
  protected ArrayList m_names = new ArrayList();
  protected Hashtable m_times = new Hashtable();
  protected Hashtable m_values = new Hashtable();
  protected double m_maxValue;
  private String m_chartName;
  private String m_chartHeader;
  private String m_yAxisTitle;

  protected RacSVGChart(String kind, String type)
  {
    m_type = type;
    synchronized (RacSVGChart.class)
    {
      // Pre-increment makes the first key end in 1, e.g. racWaits_1_1 for the first chart built.
      m_key = kind + "_" + type + "_" + (++s_count);
    }
  }

  /** The session key of the chart. */
  public String getKey()
  {
    return m_key;
  }

  /** What the chart shows (a metric column, a chart type). */
  public String getType()
  {
    return m_type;
  }

  /** The names of the series, in legend order. */
  public void setCNames(ArrayList names)
  {
    // A null list becomes empty so getMaxValue and getMaxRightMargin can loop without null checks;
    // the given list itself is kept, so later changes to it show in the chart.
    m_names = (names == null) ? new ArrayList() : names;
  }

  public ArrayList getCNames()
  {
    return m_names;
  }

  /** The times of each series, by name. */
  public void setXTimes(Hashtable times)
  {
    m_times = (times == null) ? new Hashtable() : times;
  }

  /** The values of each series, by name. */
  public void setYValues(Hashtable values)
  {
    m_values = (values == null) ? new Hashtable() : values;
  }

  public void setMaxValue(double maxValue)
  {
    m_maxValue = maxValue;
  }

  /** The top of the value axis: the maximum set, else the largest value. */
  public double getMaxValue()
  {
    // Zero or a negative maximum counts as not set.
    if (m_maxValue > 0)
      return m_maxValue;
    double max = 0;
    for (int i = 0; i < m_names.size(); i++)
    {
      // Only series listed in m_names are scanned; a name with no values adds nothing, and with no
      // data the maximum is 0.
      List values = (List) m_values.get(m_names.get(i));
      for (int j = 0; values != null && j < values.size(); j++)
        max = Math.max(max, ((Number) values.get(j)).doubleValue());
    }
    return max;
  }

  public void setChartName(String name)
  {
    m_chartName = name;
  }

  public String getChartName()
  {
    return m_chartName;
  }

  public void setChartHeader(String header)
  {
    m_chartHeader = header;
  }

  public String getChartHeader()
  {
    return m_chartHeader;
  }

  public void setYAxisTitle(String title)
  {
    m_yAxisTitle = title;
  }

  public String getYAxisTitle()
  {
    return m_yAxisTitle;
  }

  /** The width of the value labels: the top value's. */
  public int getMaxLeftMargin()
  {
    // Two characters of padding: a top value of 1234 gives a 4-character label, so 7*4+14 = 42
    // pixels.
    return CHAR_WIDTH * label(getMaxValue()).length() + 2 * CHAR_WIDTH;
  }

  /** The width of the legend: the longest name's. */
  public int getMaxRightMargin()
  {
    int longest = 0;
    for (int i = 0; i < m_names.size(); i++)
      longest = Math.max(longest, String.valueOf(m_names.get(i)).length());
    // Three characters of padding: an 8-character longest name gives 7*8+21 = 77 pixels, and no
    // names gives 21.
    return CHAR_WIDTH * longest + 3 * CHAR_WIDTH;
  }

  private static String label(double v)
  {
    // A whole number prints without a fraction (12.0 gives 12); any other value is rounded to two
    // decimals (3.14159 gives 3.14).
    return (v == Math.rint(v)) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
  }
}
