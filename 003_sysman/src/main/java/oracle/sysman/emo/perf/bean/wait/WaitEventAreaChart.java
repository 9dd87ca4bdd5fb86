/*
 * Holds the data of the stacked area chart. The owning bean fills the names, times and a flat list
 * of values through populate, and the page reads them back row by row in getChartTagDataSource,
 * together with the slider edges and icons. Values are time-major, one per curve per time, so
 * names and values must come from the same refresh. The top value comes from the owning bean, and
 * the colors come from its parent's connection.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The stacked area chart of active sessions over time (by wait class, event or CPU): its curves'
 * names, the times of its points and the values (for each time, one value per curve), its
 * slider (the detail window) and its icons (snapshots, diagnostic runs). The bean that owns it
 * fills it (populate).
 */
public class WaitEventAreaChart
{
  private final WaitDetailsAreaChartJspBean m_bean;
  private List m_names = new ArrayList();
  private List m_times = new ArrayList();
  private List m_values = new ArrayList();
  private boolean m_historical;
  /**
   * -1 means not set yet; checkEventCountChanged uses the same marker for its first call.
   */
  private int m_curveCount = -1;
  private int m_lastCurveCount = -1;
  /**
   * The slider edges stay null until the owner sets them.
   */
  private Long m_sliderLeft;
  private Long m_sliderRight;
  private List m_icons;
  private List m_iconTypes;
  private List m_iconURLs;

  public WaitEventAreaChart(WaitDetailsAreaChartJspBean bean)
  {
    m_bean = bean;
  }

  /** The key the page keeps the chart in its session under (for the chart's own updates). */
  public String getKey()
  {
    // The key is built from the identity hash, not from the contents, so it stays the same across
    // refreshes of this object.
    return "waitEventAreaChart@" + Integer.toHexString(System.identityHashCode(this));
  }

  /** Fills the chart from the owner's data (read anew). */
  public void populate(ServletContext context, HttpServletRequest request)
  {
    m_bean.updateWaitAreaChart(context, request);
  }

  public void setNames(List names)
  {
    // Null becomes an empty list, so the getters never return null.
    m_names = (names == null) ? new ArrayList() : names;
  }

  public String[] getCurveNames()
  {
    return (String[]) m_names.toArray(new String[0]);
  }

  /** The points' times (Long, ms), oldest first. */
  public void setTimes(List times)
  {
    m_times = (times == null) ? new ArrayList() : times;
  }

  public List getTimes()
  {
    return m_times;
  }

  /** The values (Float): for each time, one per curve. */
  public void setValues(List values)
  {
    m_values = (values == null) ? new ArrayList() : values;
  }

  public List getValues()
  {
    return m_values;
  }

  public void setHistorical(boolean historical)
  {
    m_historical = historical;
  }

  public boolean isHistorical()
  {
    return m_historical;
  }

  public void setCurveCount(int count)
  {
    m_curveCount = count;
  }

  /** Whether the number of curves changed since the last time this was asked. */
  public boolean checkEventCountChanged()
  {
    // The first call only records the count and returns false. After that, counts of 5 then 6 give
    // true, and 6 again gives false.
    boolean changed = m_lastCurveCount != -1 && m_lastCurveCount != m_curveCount;
    m_lastCurveCount = m_curveCount;
    return changed;
  }

  /** The time of the first point (now when the chart has none). */
  public Date getBeginDate()
  {
    // Relies on the first element being the oldest time, in the order the owner adds the times.
    return m_times.isEmpty() ? new Date() : new Date(((Long) m_times.get(0)).longValue());
  }

  /** The time of the last point (now when the chart has none). */
  public Date getEndDate()
  {
    return m_times.isEmpty() ? new Date() : new Date(((Long) m_times.get(m_times.size() - 1)).longValue());
  }

  public void setSliderLeft(Long left)
  {
    m_sliderLeft = left;
  }

  public void setSliderRight(Long right)
  {
    m_sliderRight = right;
  }

  /** The slider's left edge (ms, a Long), or null without a slider. */
  public Object getSliderLeft()
  {
    return m_sliderLeft;
  }

  public Object getSliderRight()
  {
    return m_sliderRight;
  }

  /** The chart's top value. */
  public String getActualMaxValue()
  {
    return m_bean.getActualMaxValue();
  }

  /** Values are shown with one decimal. */
  public String getYAxisLabelFormat()
  {
    return "0.0";
  }

  /** The colors of the curves, in order. */
  public ArrayList getWaitColorsTable()
  {
    return oracle.sysman.emo.perf.metric.rt.PerfColorUtil.getWaitEventColors(this, m_bean.m_parentBean.getConnection());
  }

  /** The chart's rows as the chart tag reads them: each its time, then one value per curve. */
  public Vector getChartTagDataSource()
  {
    Vector rows = new Vector();
    int curves = m_names.size();
    for (int t = 0; t < m_times.size(); t++)
    {
      Vector row = new Vector();
      row.add(m_times.get(t));
      for (int c = 0; c < curves; c++)
      {
        // In the time-major layout, with 4 curves the value of curve 1 at time 2 is at index 2*4+1
        // = 9; a short values list yields null for the missing cells rather than failing.
        int idx = t * curves + c;
        row.add(idx < m_values.size() ? m_values.get(idx) : null);
      }
      rows.add(row);
    }
    return rows;
  }

  public void setIcons(List icons)
  {
    m_icons = icons;
  }

  public List getIcons()
  {
    return m_icons;
  }

  public void setIconTypes(List types)
  {
    m_iconTypes = types;
  }

  public List getIconTypes()
  {
    return m_iconTypes;
  }

  public void setIconURLs(List urls)
  {
    m_iconURLs = urls;
  }

  public List getIconURLs()
  {
    return m_iconURLs;
  }
}
