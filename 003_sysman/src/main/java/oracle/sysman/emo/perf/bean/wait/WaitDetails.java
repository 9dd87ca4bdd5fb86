/*
 * Builds the real-time wait details page. updateChart reads the last hour of wait-event samples
 * for the target (from the collector's active session history, or from memory samples in SGA
 * mode), stacks them into one curve per wait class or per event, places the slider, and then calls
 * updateTables. updateTables reads the active session history rolled up at the slider's right edge
 * and hands each dimension's rows to the tables and pies, which are built once per bean.
 * updateSlider runs the same table step whenever the window moves. The chart, the curve-to-color
 * map and the tables are shared state that each refresh rebuilds, so the wait class must be set
 * before the chart is populated.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshProcessedData;
import oracle.sysman.emo.perf.metric.ash.AshSystemLevel;
import oracle.sysman.emo.perf.metric.ash.DimensionData;
import oracle.sysman.emo.perf.metric.rt.DbAshWaitEvents;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;

import org.apache.log4j.Category;

/**
 * The wait details page in real time: the chart of the last hour's active sessions (the whole
 * activity by wait class, CPU, or one wait class by its events) from the active session
 * history the console collects, a five-minute detail window (the slider, which follows the
 * newest data until moved), and the window's tables: the top statements, sessions, services,
 * modules, actions, and for user I/O the files and objects waited for, with their pies.
 */
public class WaitDetails extends DBMonitoringObject implements WaitDetailsJspBean
{
  private static Category s_log = Category.getInstance("em.db.perf.waits");

  /** The detail window of real time: five minutes. */
  static final long RT_DETAIL_WINDOW_MILLI = 5 * 60 * 1000;

  /**
   * Caps the pies and the file bar at ten rows; the tables themselves get every row.
   */
  private static final int TOP_COUNT = 10;

  /**
   * The page starts on the whole activity until a wait class is set.
   */
  private String m_waitClass = AshHelper.OVERVIEW;
  private String m_refreshChoice;
  private String m_tabName;
  private String m_datasource;
  private boolean m_useSVG;
  private Date m_date = new Date();
  /**
   * Maps each curve name to its curve index and is rebuilt by every chart refresh; the tables look
   * up their colors here.
   */
  private final HashMap m_masterChartColors = new HashMap();

  private final AreaChartBean m_chartBean = new AreaChartBean();

  private final WaitDetailsSqlTable m_sqlTable = new WaitDetailsSqlTable(this);
  private final WaitDetailsSessionTable m_sessionTable = new WaitDetailsSessionTable(this);
  private final WaitDetailsServiceTable m_serviceTable = new WaitDetailsServiceTable(this);
  private final WaitDetailsModuleTable m_moduleTable = new WaitDetailsModuleTable(this);
  private final WaitDetailsActionTable m_actionTable = new WaitDetailsActionTable(this);
  private final WaitDetailsFileBar m_fileBar = new WaitDetailsFileBar(this);
  /**
   * The file table and the object table are handed the bar and the pie they drive, and field
   * initializers run in textual order, so m_fileBar and m_objPie must stay declared before the
   * tables that take them.
   */
  private final WaitDetailsFileTable m_fileTable = new WaitDetailsFileTable(this, m_fileBar);
  private final WaitDetailsSqlPie m_sqlPie = new WaitDetailsSqlPie(this);
  private final WaitDetailsSessionPie m_sessionPie = new WaitDetailsSessionPie(this);
  private final WaitDetailsObjPie m_objPie = new WaitDetailsObjPie(this);
  private final WaitDetailsObjTable m_objTable = new WaitDetailsObjTable(this, m_objPie);

  public String getWaitClass()
  {
    return m_waitClass;
  }

  public void setWaitClass(String waitClass)
  {
    // A null or empty class falls back to the overview, so the other methods never see an empty
    // class name.
    m_waitClass = (waitClass == null || waitClass.length() == 0) ? AshHelper.OVERVIEW : waitClass;
  }

  /** Whether the page shows the whole activity. */
  public boolean isOverview()
  {
    return AshHelper.OVERVIEW.equals(m_waitClass);
  }

  /** Whether the page shows the sessions on CPU. */
  public boolean isCpu()
  {
    return AshHelper.CPU.equals(m_waitClass);
  }

  /** Whether the page's data comes from the active session history (the diagnostics pack is licensed). */
  public boolean isSvrMan()
  {
    // Without a connection this is false rather than failing.
    return getConnection() != null && getConnection().isFeatureEnabled(0);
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

  /** Where the data comes from: "SGA" reads the database's memory through its agent. */
  public void setDatasource(String datasource)
  {
    m_datasource = datasource;
  }

  public String getDatasource()
  {
    return m_datasource;
  }

  public void setUseSVG(boolean useSVG)
  {
    m_useSVG = useSVG;
  }

  public boolean getUseSVG()
  {
    return m_useSVG;
  }

  /** "Top Activity", or the wait class's activity. */
  public String getHeader()
  {
    if (isOverview())
      return getNLSMsg(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), "TOP_ACTIVITY");
    return MessageFormat.format(getNLSMsg(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), "ACTIVE_SESSIONS_OF_CLASS"),
                                new Object[] { m_waitClass });
  }

  public Date getDate()
  {
    return m_date;
  }

  public WaitEventAreaChart getWaitAreaChart()
  {
    return m_chartBean.getWaitAreaChart();
  }

  public Long getDetailStartLong()
  {
    // The chart stores only Long edges, so the cast holds; the result is null until a slider edge
    // has been set.
    return (Long) getWaitAreaChart().getSliderLeft();
  }

  public Long getDetailIntervalLength()
  {
    return new Long(m_chartBean.getDetailWindowMilli());
  }

  public boolean isStuckRight()
  {
    // Reads the chart bean's flag directly rather than through a method.
    return m_chartBean.m_isStuckRight;
  }

  public HashMap getMasterChartColors()
  {
    return m_masterChartColors;
  }

  public TableUIDataSource getSqlTable()
  {
    return m_sqlTable;
  }

  public TableUIDataSource getSessionTable()
  {
    return m_sessionTable;
  }

  public TableUIDataSource getServiceTable()
  {
    return m_serviceTable;
  }

  public TableUIDataSource getModuleTable()
  {
    return m_moduleTable;
  }

  public TableUIDataSource getActionTable()
  {
    return m_actionTable;
  }

  public TableUIDataSource getFileTable()
  {
    return m_fileTable;
  }

  public TableUIDataSource getObjTable()
  {
    return m_objTable;
  }

  public WaitDetailsPie getSqlPie()
  {
    return m_sqlPie;
  }

  public WaitDetailsPie getSessionPie()
  {
    return m_sessionPie;
  }

  public WaitDetailsPie getObjPie()
  {
    return m_objPie;
  }

  public Long updateSlider(Long leftEdge, Long rightEdge) throws Exception
  {
    // The chart bean places the window and gives back its right edge; the tables are then read for
    // the window ending there, so they match the slider position the page receives.
    Long right = m_chartBean.updateSlider(leftEdge, rightEdge);
    updateTables(right);
    return right;
  }

  /** The state index of the wait class shown (AshHelper's), OVERVIEW_IDX for the whole activity. */
  int getWaitStateIdx()
  {
    return AshHelper.getWaitStateIndexForClass(m_waitClass);
  }

  /** The target whose collector the data comes from: the memory reading in SGA mode. */
  private String getCollectorType()
  {
    // In SGA mode the history is read under the memory collector's target type rather than the
    // page's own.
    return isSgaMode() ? "oracle_database_sga" : getTargetType();
  }

  /** Whether the data is read from the database's memory through its agent. */
  boolean isSgaMode()
  {
    HttpServletRequest request = getServletRequest();
    // A live request decides the mode; the stored datasource string counts only when there is no
    // request.
    return (request != null) ? SgaMetricCollectorTarget.isSGAMode(request) : "SGA".equals(m_datasource);
  }

  /**
   * Fills the chart from the last hour of the wait events the collector keeps (in SGA mode the
   * wait events by class the agent samples from the database's memory): the whole
   * activity by wait class (CPU, user I/O, then the others), CPU alone, or the wait class's
   * events; then places the slider and reads its tables.
   */
  void updateChart(ServletContext context, HttpServletRequest request)
  {
    WaitEventAreaChart chart = getWaitAreaChart();
    Vector history = null;
    try
    {
      // A failure is logged and leaves the history null, which gives zero points and an empty
      // chart rather than an error.
      history = DBUtil.getMetricHistory(request, getTargetName(), getCollectorType(),
                                        isSgaMode() ? "WAIT_EVENTS_BY_CLASS" : "ASH_WAIT_EVENTS", null);
    }
    catch (Exception e)
    {
      s_log.error(e, e);
    }
    // Every curve array is points long, so a curve first met at a late time still holds zeros at
    // the earlier times.
    int points = (history == null) ? 0 : history.size();
    ArrayList times = new ArrayList();
    LinkedHashMap curves = new LinkedHashMap();
    int state = getWaitStateIdx();
    for (int t = 0; t < points; t++)
    {
      MetricResult r = (MetricResult) history.elementAt(t);
      // The time is kept even when the sample has no counts, so times and curve slots stay aligned
      // and that point draws as zero in every curve.
      times.add(new Long(r.getComputeTime()));
      DbAshWaitEvents.WaitStateCount counts = (DbAshWaitEvents.WaitStateCount) r.getDataObject();
      if (counts == null)
        continue;
      if (isOverview())
      {
        // CPU is added first, so in the insertion-ordered map it is always the first curve; wait
        // classes follow in the order they first show events.
        curve(curves, AshHelper.CPU, points)[t] += counts.getCountForCpu();
        // The state loop starts at index 1 and stops before NON_IDLE_WAIT_STATES, so state 0 and
        // the states past that bound get no wait-class curve here.
        for (int c = 1; c < AshHelper.NON_IDLE_WAIT_STATES; c++)
          for (Iterator it = counts.getEventsForWaitState(c).iterator(); it.hasNext(); )
            curve(curves, AshHelper.getClassForWaitStateIndex(c), points)[t] +=
              ((DbAshWaitEvents.EventCount) it.next()).getCount();
      }
      else if (state >= 0 && state < AshHelper.NON_IDLE_WAIT_STATES)
      {
        // A single class gets one curve per event name of its state; a state index outside the
        // non-idle range leaves the chart without curves.
        for (Iterator it = counts.getEventsForWaitState(state).iterator(); it.hasNext(); )
        {
          DbAshWaitEvents.EventCount ec = (DbAshWaitEvents.EventCount) it.next();
          curve(curves, ec.getEventName(), points)[t] += ec.getCount();
        }
      }
    }
    // Values are laid out time-major: for each time, one value per curve in the map's order. With
    // 3 curves and 2 times there are 6 values, and curve 1 at time 1 sits at index 1*3+1 = 4,
    // which is how WaitEventAreaChart reads them back.
    ArrayList names = new ArrayList(curves.keySet());
    ArrayList values = new ArrayList();
    float max = 0;
    for (int t = 0; t < points; t++)
    {
      float sum = 0;
      for (Iterator it = curves.values().iterator(); it.hasNext(); )
      {
        float v = ((float[]) it.next())[t];
        values.add(new Float(v));
        sum += v;
      }
      // max is the tallest stack, not the tallest single curve: curve values 2, 3 and 1 at one
      // time give a stack of 6, which becomes the chart's top value.
      max = Math.max(max, sum);
    }
    m_masterChartColors.clear();
    for (int i = 0; i < names.size(); i++)
    {
      String name = (String) names.get(i);
      // The color index is the curve's position in names, so a table row and its curve share a
      // color.
      m_masterChartColors.put(name, new Integer(i));
    }
    chart.setNames(names);
    chart.setTimes(times);
    chart.setValues(values);
    chart.setCurveCount(names.size());
    chart.setHistorical(false);
    m_chartBean.setActualMaxValue(max);
    // With no samples both ends are null, and the slider is placed without data.
    Long earliest = times.isEmpty() ? null : (Long) times.get(0);
    Long latest = times.isEmpty() ? null : (Long) times.get(times.size() - 1);
    Long right = m_chartBean.setSlider(false, earliest, latest, null, null);
    m_date = new Date();
    // If the slider gives no right edge, the tables fall back to the newest sample's time.
    updateTables((right != null) ? right : latest);
  }

  /**
   * Returns the named curve's array, creating a zero-filled one of length points on first use and
   * storing it, so later times add into the same array.
   */
  private static float[] curve(Map curves, String name, int points)
  {
    float[] c = (float[]) curves.get(name);
    if (c == null)
    {
      c = new float[points];
      curves.put(name, c);
    }
    return c;
  }

  /**
   * Reads the tables of the detail window that ends at the time: the active session history of
   * the window rolled up, the rows of each dimension: over all wait states for the whole
   * activity, of the CPU state for CPU, and the events of a wait class.
   */
  void updateTables(Long rightEdge)
  {
    AshProcessedData data = null;
    // the memory samples have no active session history to break the activity down by
    if (rightEdge != null && !isSgaMode())
    {
      try
      {
        // Reads the rolled-up history at the window's right edge; a failure is logged and treated
        // like no data.
        MetricResult r = DBUtil.getMetricResultAtTime(getServletRequest(), getTargetName(), getCollectorType(),
                                                      "ASH_ROLLUP", null, rightEdge.longValue());
        if (r != null)
          data = (AshProcessedData) r.getDataObject();
      }
      catch (Exception e)
      {
        s_log.error(e, e);
      }
    }
    if (data == null)
    {
      // With no data (SGA mode, no right edge, or no rollup at that time) the main tables and the
      // statement and session pies are emptied instead.
      resetTables();
      return;
    }
    int state = getWaitStateIdx();
    // Overview rows are read at system level over all states, CPU rows at class level, and a wait
    // class's rows at event level for its own state.
    int level = isOverview() ? DimensionData.SYSTEM_LEVEL : (isCpu() ? DimensionData.CLASS_LEVEL : DimensionData.EVENT_LEVEL);
    int rowState = isOverview() ? AshSystemLevel.ALL_STATE_INDEX : state;
    DimensionData sql = data.getDimensionData(AshHelper.SQL_DIMENSION);
    // This is the denominator of every share: for the overview, the SQL dimension's count for
    // hierarchy 0; otherwise the event-level count of the chosen state.
    int samples = isOverview() ? sql.getCount(0) : sql.getLevelCountForWaitState(0, DimensionData.EVENT_LEVEL, state);

    m_sqlTable.setData(rows(sql, 0, level, rowState), samples);
    m_sessionTable.setData(rows(data.getDimensionData(AshHelper.SESSION_DIMENSION), 0, level, rowState), samples);
    DimensionData sma = data.getDimensionData(AshHelper.SMA_DIMENSION);
    // The action, module and service tables all receive the same rows of the combined dimension.
    m_actionTable.setData(rows(sma, 0, level, rowState), samples);
    m_moduleTable.setData(rows(sma, 0, level, rowState), samples);
    m_serviceTable.setData(rows(sma, 0, level, rowState), samples);
    // The pies always read class-level rows and keep at most TOP_COUNT slices.
    m_sqlPie.setData(rows(sql, 0, DimensionData.CLASS_LEVEL, rowState), samples, TOP_COUNT);
    m_sessionPie.setData(rows(data.getDimensionData(AshHelper.SESSION_DIMENSION), 0, DimensionData.CLASS_LEVEL,
                              rowState), samples, TOP_COUNT);
    // Only the user I/O class fills the file and object views.
    if (state == AshHelper.USER_IO_IDX)
    {
      AshData[] files = rows(data.getDimensionData(AshHelper.FILE_DIMENSION), 0, DimensionData.CLASS_LEVEL, 0);
      // The summed time covers every file, not only the files the bar shows.
      long time = 0;
      for (int i = 0; i < files.length; i++)
        time += files[i].getTime();
      // top keeps the first ten rows in the order the dimension returned them; it does not sort.
      AshData[] topFiles = top(files, TOP_COUNT);
      m_fileBar.setData(topFiles, samples, time, TOP_COUNT);
      m_fileBar.setWaitDetails(this);
      m_fileTable.setData(files, samples);
      DimensionData obj = data.getDimensionData(AshHelper.OBJ_DIMENSION);
      m_objTable.setData(rows(obj, 0, DimensionData.EVENT_LEVEL, state), samples);
      m_objPie.setData(rows(obj, 0, DimensionData.CLASS_LEVEL, state), samples, TOP_COUNT);
    }
  }

  private static AshData[] rows(DimensionData data, int hierarchy, int level, int state)
  {
    // A missing dimension gives an empty array, so the tables get no rows instead of a null.
    return (data == null) ? new AshData[0] : data.getLevelDataForWaitState(hierarchy, level, state);
  }

  private static AshData[] top(AshData[] rows, int n)
  {
    // Returns the array itself when it already fits; otherwise it copies the first n rows, so 15
    // rows with n of 10 give rows 0 to 9.
    if (rows.length <= n)
      return rows;
    AshData[] t = new AshData[n];
    System.arraycopy(rows, 0, t, 0, n);
    return t;
  }

  private void resetTables()
  {
    AshData[] none = new AshData[0];
    m_sqlTable.setData(none, 0);
    m_sessionTable.setData(none, 0);
    m_serviceTable.setData(none, 0);
    m_moduleTable.setData(none, 0);
    m_actionTable.setData(none, 0);
    m_sqlPie.reset();
    m_sessionPie.reset();
  }

  /** The chart and slider of the page: real time, a five-minute window. */
  class AreaChartBean extends WaitDetailsAreaChartJspBean
  {
    AreaChartBean()
    {
      super(WaitDetails.this);
      // Replaces the parent's window length with five minutes, that is 300000 ms.
      m_detailWindowMilli = RT_DETAIL_WINDOW_MILLI;
    }

    boolean isCpu()
    {
      return WaitDetails.this.isCpu();
    }

    boolean isOverview()
    {
      return WaitDetails.this.isOverview();
    }

    /**
     * WaitEventAreaChart.populate calls this, so a chart refresh rebuilds the curves and the
     * tables through updateChart.
     */
    void updateWaitAreaChart(ServletContext context, HttpServletRequest request)
    {
      updateChart(context, request);
    }
  }
}
