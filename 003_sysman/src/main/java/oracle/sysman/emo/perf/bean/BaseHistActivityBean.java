/*
 * Serves historical activity pages. The master period is set, checked against the instance's
 * snapshot history and scrolled by half its length. The detail window comes from slider edges set
 * through updateSlider, or failing that from the chart's own span. Setting a new period clears the
 * detail window. Details tables are built from m_metricHist or from the history the chart passes
 * in, and getMetricDetailElemIndex finds the results that bound a time.
 */
package oracle.sysman.emo.perf.bean;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;
import oracle.sysman.emo.perf.metric.rt.AshCtx;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the historical activity pages: an activity chart over the repository's sample history
 * of a master period (getTimeInterval), and a details table for the detail window the chart's
 * slider selects.
 */
public abstract class BaseHistActivityBean extends BaseActivityChartBean
{
  /** The chart's metric history, once read. */
  protected Vector m_metricHist;

  private TimeInterval m_timeInterval;
  /**
   * Set only by updateSlider when both edges are given; null lets the slider or the chart's span
   * decide.
   */
  private Interval m_detailInterval;
  private OraInstance m_instance;
  private String m_scrollInfoMsg;

  protected BaseHistActivityBean()
  {
    // Historical pages report HISTORICAL as their refresh choice unless a caller changes it.
    setRefreshChoice("HISTORICAL");
  }

  public boolean isHistorical()
  {
    return true;
  }

  /** A historical page reads no live samples: its context is getHistAshCtx. */
  public AshCtx getAshCtx()
  {
    return null;
  }

  /** The context of the sample history read for the chart. */
  public abstract AshHistCtx getHistAshCtx() throws SQLException;

  protected abstract void setupDetailsTable(Vector metricHist);

  /** The instance the page reads the history of (its historical data service). */
  public OraInstance getInstance() throws SQLException
  {
    // Built once from the connection's database id and instance number and then reused, so a later
    // connection change does not rebuild it.
    if (m_instance == null)
    {
      EMConnection conn = getConnection();
      m_instance = new OraInstance(conn, conn.getDBID(), conn.getInstanceNumber());
    }
    return m_instance;
  }

  /** The master period the chart shows, null until one is set. */
  public TimeInterval getTimeInterval()
  {
    return m_timeInterval;
  }

  public void setTimeInterval(TimeInterval timeInterval)
  {
    m_timeInterval = timeInterval;
    // A new period drops the old detail window, which could lie outside it.
    m_detailInterval = null;
  }

  /**
   * Sets the master period (ms); it must hold at least two snapshots of the instance.
   */
  public void initTimeInterval(long startTime, long endTime)
    throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {
    TimeInterval ti = new TimeInterval(getLocale(), new Timestamp(startTime), new Timestamp(endTime));
    EMConnection conn = getConnection();
    // Validation comes first, so an invalid period throws and the current one is kept.
    getInstance().getHistoricalDataService().validateInterval(conn.getDBID(), conn.getInstanceNumber(), ti.getInterval());
    setTimeInterval(ti);
  }

  /** The master period by default: the last day. */
  public void initDefaultTimeInterval()
    throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {
    setTimeInterval(new TimeInterval(getLocale(), 1));
  }

  /** Moves the master period back by its half. */
  public void scrollLeft() throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {
    scroll(-1);
  }

  /** Moves the master period forward by its half, not past now. */
  public void scrollRight() throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {
    scroll(1);
  }

  private void scroll(int direction) throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {
    m_scrollInfoMsg = null;
    // With no period yet, the default last day is the one scrolled.
    if (m_timeInterval == null)
      initDefaultTimeInterval();
    Interval m = m_timeInterval.getInterval();
    long len = m.getEndTime().getTime() - m.getStartTime().getTime();
    // The end moves by half the length and the length is kept: for 10:00 to 14:00, right gives
    // 12:00 to 16:00 and left gives 08:00 to 12:00. Only a forward end is clamped, so if now is
    // 15:00 the period becomes 11:00 to 15:00 with the at-now message.
    long end = m.getEndTime().getTime() + direction * len / 2;
    long now = System.currentTimeMillis();
    if (end > now)
    {
      end = now;
      m_scrollInfoMsg = getBundle().getString("SCROLL_AT_NOW");
    }
    initTimeInterval(end - len, end);
  }

  /** The message of the last scroll (it stopped at now), or null. */
  public String getScrollInfoMsg()
  {
    return m_scrollInfoMsg;
  }

  /**
   * The detail window: the slider's, else the whole chart.
   */
  public Interval getDetailInterval()
  {
    if (m_detailInterval != null)
      return m_detailInterval;
    WaitEventAreaChart chart = getWaitAreaChart();
    Long left = (Long) chart.getSliderLeft();
    Long right = (Long) chart.getSliderRight();
    // A missing edge falls back to the chart's begin or end date, so with no slider the window
    // spans the whole chart.
    long start = (left != null) ? left.longValue() : chart.getBeginDate().getTime();
    long end = (right != null) ? right.longValue() : chart.getEndDate().getTime();
    return new Interval(new Timestamp(start), new Timestamp(end));
  }

  /**
   * The index in the chart's history of the first result at or after the time (begin), or of the
   * last one at or before it (end); -1 when there is none.
   */
  protected int getMetricDetailElemIndex(long time, boolean begin)
  {
    if (m_metricHist == null)
      return -1;
    int found = -1;
    // The history is scanned in stored order. With compute times 100, 200 and 300, time 250 gives
    // 2 for begin and 1 for end, and time 350 gives -1 and 2.
    for (int i = 0; i < m_metricHist.size(); i++)
    {
      long t = ((MetricResult) m_metricHist.elementAt(i)).getComputeTime();
      if (begin && t >= time)
        return i;
      if (!begin && t <= time)
        found = i;
    }
    return found;
  }

  /** Moves the chart's slider to the edges (ms) and fills the details table for that window. */
  public Long updateSlider(Long leftEdge, Long rightEdge) throws Exception
  {
    Long right = m_waitAreaChart.setSlider(true, null, null, leftEdge, rightEdge);
    // A slider with only one edge keeps the previous detail window.
    if (leftEdge != null && rightEdge != null)
      m_detailInterval = new Interval(new Timestamp(leftEdge.longValue()), new Timestamp(rightEdge.longValue()));
    // The table is rebuilt from the stored history, which stays null until something assigns it.
    setupDetailsTable(m_metricHist);
    return right;
  }

  /**
   * Called by the chart once it is drawn: fills the details table from the chart's history.
   */
  public void updateDetailsTable(long sliderRight, Vector metricHist)
  {
    // The history passed in is used directly and not stored; the slider edge is ignored.
    setupDetailsTable(metricHist);
  }
}
