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
    if (m_maxValue > 0)
      return m_maxValue;
    double max = 0;
    for (int i = 0; i < m_names.size(); i++)
    {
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
    return CHAR_WIDTH * label(getMaxValue()).length() + 2 * CHAR_WIDTH;
  }

  /** The width of the legend: the longest name's. */
  public int getMaxRightMargin()
  {
    int longest = 0;
    for (int i = 0; i < m_names.size(); i++)
      longest = Math.max(longest, String.valueOf(m_names.get(i)).length());
    return CHAR_WIDTH * longest + 3 * CHAR_WIDTH;
  }

  private static String label(double v)
  {
    return (v == Math.rint(v)) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
  }

  /**
   * The chart as an SVG document of the size given (without margins): the header, the value
   * axis up to the top value, and a line a series over the time span of all series, with its
   * legend entry.
   */
  public String getSVG(int width, int height)
  {
    int left = getMaxLeftMargin();
    int right = getMaxRightMargin();
    double max = getMaxValue();
    long first = Long.MAX_VALUE;
    long last = Long.MIN_VALUE;
    for (int i = 0; i < m_names.size(); i++)
    {
      List times = (List) m_times.get(m_names.get(i));
      for (int j = 0; times != null && j < times.size(); j++)
      {
        long t = ((Number) times.get(j)).longValue();
        first = Math.min(first, t);
        last = Math.max(last, t);
      }
    }
    StringBuffer svg = new StringBuffer();
    svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"").append(left + width + right)
       .append("\" height=\"").append(height + 40).append("\">\n");
    if (m_chartHeader != null)
      svg.append("<text x=\"").append(left).append("\" y=\"14\">").append(escape(m_chartHeader)).append("</text>\n");
    svg.append("<text x=\"0\" y=\"30\">").append(label(max)).append("</text>\n");
    for (int i = 0; i < m_names.size(); i++)
    {
      Object name = m_names.get(i);
      List times = (List) m_times.get(name);
      List values = (List) m_values.get(name);
      svg.append("<polyline class=\"series").append(i).append("\" fill=\"none\" points=\"");
      for (int j = 0; times != null && values != null && j < times.size() && j < values.size(); j++)
      {
        long t = ((Number) times.get(j)).longValue();
        double v = ((Number) values.get(j)).doubleValue();
        long x = left + ((last > first) ? (t - first) * width / (last - first) : 0);
        long y = 20 + height - ((max > 0) ? Math.round(v * height / max) : 0);
        svg.append(j > 0 ? " " : "").append(x).append(',').append(y);
      }
      svg.append("\"/>\n");
      svg.append("<text x=\"").append(left + width + CHAR_WIDTH).append("\" y=\"").append(34 + 14 * i).append("\">")
         .append(escape(String.valueOf(name))).append("</text>\n");
    }
    return svg.append("</svg>\n").toString();
  }

  private static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
