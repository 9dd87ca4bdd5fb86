/*
 * Backs the historical wait-details page with samples read from the workload repository's session
 * history for the connection's database and instance. updateChart reads the samples of the master
 * period, buckets them into 15-minute points per curve to build the area chart, places the slider
 * and sets a 30-minute detail window. updateTables then rereads the samples of that window and
 * groups them into the four top-N tables. The master and detail intervals are the shared state:
 * scrolling moves the master period and clears the window, updateSlider moves the window, and
 * every reader falls back to the master period while no window is set.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.adm.MasterDetail;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraAction;
import oracle.sysman.emo.model.OraActionableWait;
import oracle.sysman.emo.model.OraModule;
import oracle.sysman.emo.model.OraSQL;
import oracle.sysman.emo.model.OraSegment;
import oracle.sysman.emo.model.OraService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The wait details page over the repository's session history: the chart of the master period
 * (the last day unless chosen) in 15-minute points (the whole activity by wait class, or one
 * wait class by its events), a 30-minute detail window, and the window's top statements,
 * modules, actions and (for user I/O) objects. The master period can be scrolled.
 */
public class HistoricalWaitDetails extends DBHistoricalObject implements WaitDetailsJspBean, MasterDetail
{
  private static Category s_log = Category.getInstance("em.db.perf.waits");

  /**
   * 30 minutes, which is 1,800,000 ms; it is the slider's width and the span a new window gets at
   * the slider's right edge.
   */
  static final long HIST_DETAIL_WINDOW_MILLI = 30 * 60 * 1000;
  /** The chart's points: 15 minutes each. */
  static final long POINT_MILLI = 15 * 60 * 1000;
  /** The repository keeps one sample of every ten seconds. */
  static final int SAMPLE_SECONDS = 10;
  /**
   * Each table keeps at most this many rows after sorting.
   */
  private static final int TOP_COUNT = 10;

  /**
   * OVERVIEW means that all wait classes count and each class is drawn as its own curve.
   */
  private String m_waitClass = AshHelper.OVERVIEW;
  private String m_refreshChoice;
  private String m_tabName;
  private boolean m_useSVG;
  private Date m_date = new Date();
  /**
   * Created on first read by getMasterInterval and replaced by setMasterInterval or by scrolling.
   */
  private Interval m_masterInterval;
  /**
   * Null until the chart places the slider or updateSlider sets it; scrolling clears it again.
   */
  private Interval m_detailInterval;
  /**
   * Maps each curve name to its position in the chart's curve order; updateChart rebuilds it.
   */
  private final HashMap m_masterChartColors = new HashMap();

  private final AreaChartBean m_chartBean = new AreaChartBean();
  /**
   * The tables receive this bean as their parent and read the detail window through MasterDetail.
   */
  private final HistoricalWaitDetailsSqlTable m_sqlTable = new HistoricalWaitDetailsSqlTable(this, TOP_COUNT);
  private final HistoricalWaitDetailsModuleTable m_moduleTable = new HistoricalWaitDetailsModuleTable(this, TOP_COUNT);
  private final HistoricalWaitDetailsActionTable m_actionTable = new HistoricalWaitDetailsActionTable(this, TOP_COUNT);
  private final HistoricalWaitDetailsObjTable m_objTable = new HistoricalWaitDetailsObjTable(this, TOP_COUNT);

  public String getWaitClass()
  {
    return m_waitClass;
  }

  public void setWaitClass(String waitClass)
  {
    // A null or empty class resets the page to the overview.
    m_waitClass = (waitClass == null || waitClass.length() == 0) ? AshHelper.OVERVIEW : waitClass;
  }

  boolean isOverview()
  {
    return AshHelper.OVERVIEW.equals(m_waitClass);
  }

  public String getHeader()
  {
    String bundle = DBMsg.class.getName();
    if (isOverview())
      return getNLSMsg(bundle, "TOP_ACTIVITY");
    return MessageFormat.format(getNLSMsg(bundle, "ACTIVE_SESSIONS_OF_CLASS"), new Object[] { m_waitClass });
  }

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  public void setRefreshChoice(String refreshChoice)
  {
    m_refreshChoice = refreshChoice;
  }

  public String getTabName()
  {
    return m_tabName;
  }

  public void setTabName(String tabName)
  {
    m_tabName = tabName;
  }

  public void setUseSVG(boolean useSVG)
  {
    m_useSVG = useSVG;
  }

  public boolean getUseSVG()
  {
    return m_useSVG;
  }

  public Date getDate()
  {
    return m_date;
  }

  public WaitEventAreaChart getWaitAreaChart()
  {
    return m_chartBean.getWaitAreaChart();
  }

  public boolean isStuckRight()
  {
    return false;
  }

  public Long getDetailStartLong()
  {
    // Null while no window is placed.
    return (m_detailInterval == null) ? null : new Long(m_detailInterval.getStartTime().getTime());
  }

  public Long getDetailIntervalLength()
  {
    return new Long(HIST_DETAIL_WINDOW_MILLI);
  }

  public HashMap getMasterChartColors()
  {
    return m_masterChartColors;
  }

  public TableUIDataSource getSqlTable()
  {
    return m_sqlTable;
  }

  public TableUIDataSource getModuleTable()
  {
    return m_moduleTable;
  }

  public TableUIDataSource getActionTable()
  {
    return m_actionTable;
  }

  public TableUIDataSource getObjTable()
  {
    return m_objTable;
  }

  /** The master period (the last day until one is chosen). */
  public Interval getMasterInterval()
  {
    // Built once on first access and kept until it is set or scrolled.
    if (m_masterInterval == null)
      m_masterInterval = new TimeInterval(getLocale(), 1).getInterval();
    return m_masterInterval;
  }

  public void setMasterInterval(Interval interval)
  {
    m_masterInterval = interval;
  }

  public Interval getDetailInterval()
  {
    return m_detailInterval;
  }

  public void setDetailInterval(Interval interval)
  {
    m_detailInterval = interval;
  }

  /** The master period as the page's form shows it. */
  public TimeInterval getTimeInterval()
  {
    Interval m = getMasterInterval();
    // A new TimeInterval is made from the current master bounds on every call.
    return new TimeInterval(getLocale(), m.getStartTime(), m.getEndTime());
  }

  /** Moves the master period back by the fraction of its length. */
  public void scrollLeft(double fraction)
  {
    scroll(-fraction);
  }

  /** Moves the master period forward by the fraction of its length (not past now). */
  public void scrollRight(double fraction)
  {
    scroll(fraction);
  }

  private void scroll(double fraction)
  {
    Interval m = getMasterInterval();
    // The length is kept and only the end moves, clamped at the present. For a 24-hour period
    // ending at 12:00, a fraction of 0.5 gives a 12-hour shift: scrolling left makes the period
    // end at 00:00, while scrolling right from a period that already ends at the present leaves it
    // ending at the present.
    long len = m.getEndTime().getTime() - m.getStartTime().getTime();
    long shift = (long) (len * fraction);
    long end = Math.min(System.currentTimeMillis(), m.getEndTime().getTime() + shift);
    m_masterInterval = new Interval(new Timestamp(end - len), new Timestamp(end));
    // Clearing the window lets the next updateChart place a new one at the slider's right edge.
    m_detailInterval = null;
  }

  /** The repository's snapshots that cover the detail window, oldest first. */
  public long[] getSnapIdsForDetailInterval()
  {
    Interval d = (m_detailInterval != null) ? m_detailInterval : getMasterInterval();
    List ids = new ArrayList();
    EMConnection conn = getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // A snapshot is kept when it overlaps the window, meaning it ends after the window starts
      // and begins before the window ends.
      stmt = conn.prepareStatement("SELECT snap_id FROM dba_hist_snapshot WHERE dbid = ? AND instance_number = ? "
                                   + "AND end_interval_time > ? AND begin_interval_time < ? ORDER BY snap_id");
      stmt.setLong(1, conn.getDBID());
      stmt.setInt(2, conn.getInstanceNumber());
      stmt.setTimestamp(3, d.getStartTime());
      stmt.setTimestamp(4, d.getEndTime());
      rs = stmt.executeQuery();
      while (rs.next())
        ids.add(new Long(rs.getLong(1)));
    }
    catch (SQLException e)
    {
      // On failure the error is logged and the ids read so far, possibly none, are returned.
      s_log.error(e, e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    long[] result = new long[ids.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = ((Long) ids.get(i)).longValue();
    return result;
  }

  public Long updateSlider(Long leftEdge, Long rightEdge) throws Exception
  {
    Long right = m_chartBean.updateSlider(leftEdge, rightEdge);
    // The window changes only when both edges are given, but the tables are reread either way.
    if (leftEdge != null && rightEdge != null)
      m_detailInterval = new Interval(new Timestamp(leftEdge.longValue()), new Timestamp(rightEdge.longValue()));
    updateTables();
    return right;
  }

  /** The samples of the repository in the period: each its time, wait class, event and what it was for. */
  private List readSamples(Interval period) throws SQLException
  {
    EMConnection conn = getConnection();
    List rows = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Only samples after the start and up to and including the end are read, so adjoining
      // periods never count a sample twice.
      stmt = conn.prepareStatement("SELECT sample_time, session_state, wait_class, event, sql_id, sql_plan_hash_value, "
                                   + "service_hash, module, action, current_obj# FROM dba_hist_active_sess_history "
                                   + "WHERE dbid = ? AND instance_number = ? AND sample_time > ? AND sample_time <= ?");
      stmt.setLong(1, conn.getDBID());
      stmt.setInt(2, conn.getInstanceNumber());
      stmt.setTimestamp(3, period.getStartTime());
      stmt.setTimestamp(4, period.getEndTime());
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // Samples on CPU get AshHelper.CPU as both their class and their event, so CPU time forms
        // its own curve and is matched by a CPU wait class.
        boolean onCpu = "ON CPU".equals(rs.getString(2));
        // The row layout is: 0 time, 1 class, 2 event, 3 sql_id, 4 plan hash, 5 service hash, 6
        // module, 7 action, 8 object number; getLong answers 0 for a null object number.
        rows.add(new Object[] { rs.getTimestamp(1), onCpu ? AshHelper.CPU : rs.getString(3),
                                onCpu ? AshHelper.CPU : rs.getString(4), rs.getString(5), rs.getString(6),
                                rs.getString(7), rs.getString(8), rs.getString(9), new Long(rs.getLong(10)) });
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return rows;
  }

  /** Whether the sample (its wait class) belongs to the page. */
  private boolean counts(Object[] sample)
  {
    // On the overview every sample counts; otherwise only samples whose class equals the page's
    // class count.
    return isOverview() || m_waitClass.equals(sample[1]);
  }

  /** Fills the chart of the master period, places the window and reads its tables. */
  void updateChart(ServletContext context, HttpServletRequest request)
  {
    Interval master = getMasterInterval();
    long start = master.getStartTime().getTime();
    // There is one point per whole 15 minutes and at least one, so a 24-hour period gives 96
    // points.
    int points = (int) Math.max(1, (master.getEndTime().getTime() - start) / POINT_MILLI);
    LinkedHashMap curves = new LinkedHashMap();
    try
    {
      List samples = readSamples(master);
      for (Iterator it = samples.iterator(); it.hasNext(); )
      {
        Object[] s = (Object[]) it.next();
        if (!counts(s))
          continue;
        // Samples past the last whole point, such as those in a leftover part of the period, are
        // added to the last point.
        int p = (int) Math.min(points - 1, (((Timestamp) s[0]).getTime() - start) / POINT_MILLI);
        // Curves are wait classes on the overview and events within a single class; the
        // LinkedHashMap keeps them in first-seen order.
        String curve = isOverview() ? (String) s[1] : (String) s[2];
        float[] c = (float[]) curves.get(curve);
        if (c == null)
        {
          c = new float[points];
          curves.put(curve, c);
        }
        // Each 10-second sample adds 10,000/900,000 to its point, so the value is average active
        // sessions: 90 samples in one point give 1.0.
        c[p] += (float) SAMPLE_SECONDS * 1000 / POINT_MILLI;
      }
    }
    catch (SQLException e)
    {
      // After a read failure the curves stay empty, but the chart still gets its time axis.
      s_log.error(e, e);
    }
    ArrayList times = new ArrayList();
    ArrayList values = new ArrayList();
    float max = 0;
    for (int p = 0; p < points; p++)
    {
      // Each point is labelled with its end time, start plus (p + 1) times 15 minutes.
      times.add(new Long(start + (p + 1) * POINT_MILLI));
      float sum = 0;
      for (Iterator it = curves.values().iterator(); it.hasNext(); )
      {
        // Values are laid out point by point, one per curve in the curves' order, which is why the
        // chart is told the curve count.
        float v = ((float[]) it.next())[p];
        values.add(new Float(v));
        sum += v;
      }
      // The maximum is the highest stacked total of any point, not the highest single curve.
      max = Math.max(max, sum);
    }
    ArrayList names = new ArrayList(curves.keySet());
    m_masterChartColors.clear();
    for (int i = 0; i < names.size(); i++)
      m_masterChartColors.put(names.get(i), new Integer(i));
    WaitEventAreaChart chart = getWaitAreaChart();
    chart.setNames(names);
    chart.setTimes(times);
    chart.setValues(values);
    chart.setCurveCount(names.size());
    chart.setHistorical(true);
    m_chartBean.setActualMaxValue(max);
    // The times list is never empty, since there is always at least one point.
    Long earliest = (Long) times.get(0);
    Long latest = (Long) times.get(times.size() - 1);
    Long right = m_chartBean.setSlider(false, earliest, latest, null, null);
    // A window the user has already chosen is kept; otherwise a new one ends at the slider's right
    // edge and spans 30 minutes back.
    if (right != null && m_detailInterval == null)
      m_detailInterval = new Interval(new Timestamp(right.longValue() - HIST_DETAIL_WINDOW_MILLI), new Timestamp(right.longValue()));
    m_date = new Date();
    updateTables();
  }

  /** Reads the tables of the detail window from the repository's samples. */
  void updateTables()
  {
    // The tables fall back to the master period while no window is set.
    Interval window = (m_detailInterval != null) ? m_detailInterval : getMasterInterval();
    Map sql = new LinkedHashMap();
    Map modules = new LinkedHashMap();
    Map actions = new LinkedHashMap();
    Map objects = new LinkedHashMap();
    try
    {
      for (Iterator it = readSamples(window).iterator(); it.hasNext(); )
      {
        Object[] s = (Object[]) it.next();
        if (!counts(s))
          continue;
        // Groups use composed keys: a statement is sql_id/plan, a module is service/module, and an
        // action is service/module/action.
        if (s[3] != null)
          incr(sql, s[3] + "/" + s[4], s);
        if (s[6] != null)
          incr(modules, s[5] + "/" + s[6], s);
        if (s[7] != null)
          incr(actions, s[5] + "/" + s[6] + "/" + s[7], s);
        // Objects are counted only for samples of the User I/O class that have a positive object
        // number.
        if (AshHelper.getWaitStateIndexForClass((String) s[1]) == AshHelper.USER_IO_IDX && ((Long) s[8]).longValue() > 0)
          incr(objects, s[8], s);
      }
    }
    catch (SQLException e)
    {
      s_log.error(e, e);
    }
    m_sqlTable.setActionableWaits(waits(sql, 0));
    m_moduleTable.setActionableWaits(waits(modules, 1));
    m_actionTable.setActionableWaits(waits(actions, 2));
    m_objTable.setActionableWaits(waits(objects, 3));
  }

  /**
   * The first sample of each key is kept as the group's representative, and a one-element int
   * array acts as its mutable counter, so the map is not written again on each hit.
   */
  private static void incr(Map map, Object key, Object[] sample)
  {
    Object[] entry = (Object[]) map.get(key);
    if (entry == null)
      map.put(key, new Object[] { sample, new int[] { 1 } });
    else
      ((int[]) entry[1])[0]++;
  }

  /** The waits of the groups: by statement (0), module (1), action (2) or object (3). */
  private OraActionableWait[] waits(Map groups, int kind)
  {
    // Groups are in first-seen order; each table sorts them and cuts them to the top ones.
    OraActionableWait[] waits = new OraActionableWait[groups.size()];
    int i = 0;
    for (Iterator it = groups.values().iterator(); it.hasNext(); i++)
    {
      Object[] entry = (Object[]) it.next();
      Object[] s = (Object[]) entry[0];
      int count = ((int[]) entry[1])[0];
      // The service comes from the representative sample's service hash.
      OraService service = new OraService((String) s[5]);
      switch (kind)
      {
        case 0:
          waits[i] = new OraActionableWait(new OraSQL((String) s[3], (String) s[4]), null, count);
          break;
        case 1:
          waits[i] = new OraActionableWait(new OraModule(service, (String) s[6]), null, count);
          break;
        case 2:
          waits[i] = new OraActionableWait(new OraAction(new OraModule(service, (String) s[6]), (String) s[7]), null, count);
          break;
        default:
          waits[i] = new OraActionableWait(null, new OraSegment(getConnection(), ((Long) s[8]).longValue()), count);
      }
    }
    return waits;
  }

  /** The chart and slider of the page: the repository's history, a 30-minute window. */
  class AreaChartBean extends WaitDetailsAreaChartJspBean
  {
    /**
     * Ties the slider to this page and sets its window to the 30-minute detail length.
     */
    AreaChartBean()
    {
      super(HistoricalWaitDetails.this);
      m_detailWindowMilli = HIST_DETAIL_WINDOW_MILLI;
    }

    boolean isCpu()
    {
      // True when the page shows the CPU class.
      return AshHelper.CPU.equals(m_waitClass);
    }

    void updateWaitAreaChart(ServletContext context, HttpServletRequest request)
    {
      // A chart refresh always also reads the tables again, through updateChart.
      updateChart(context, request);
    }
  }
}
