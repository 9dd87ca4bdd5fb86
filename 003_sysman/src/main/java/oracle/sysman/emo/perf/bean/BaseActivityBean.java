package oracle.sysman.emo.perf.bean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.wait.ActivityDetailsAreaChart;
import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the real-time activity pages: an activity chart over the live samples, and a details
 * table for the moment at the chart slider's right edge.
 */
public abstract class BaseActivityBean extends DBMonitoringObject implements ActivityDetails
{
  /** How far (ms) a history result may lie from the slider's edge to stand for it. */
  public static final long SLIDER_GRANULARITY_SHORT_MILLI = 15 * 1000;

  protected ActivityDetailsAreaChart m_waitAreaChart;

  private String m_refreshChoice;
  private boolean m_useSVG;

  protected BaseActivityBean()
  {
    m_waitAreaChart = new ActivityDetailsAreaChart(this);
  }

  public boolean isHistorical()
  {
    return false;
  }

  /** Live pages read no sample history. */
  public AshHistCtx getHistAshCtx() throws SQLException
  {
    return null;
  }

  public WaitEventAreaChart getWaitAreaChart()
  {
    return m_waitAreaChart.getWaitAreaChart();
  }

  /** The chart's bean (its colors, slider window and whether it is drawn). */
  public ActivityDetailsAreaChart getActivityDetailsChart()
  {
    return m_waitAreaChart;
  }

  /** The chart reads the database's CPU count and licence over the page's connection. */
  public void setupConnection(EMConnection conn)
  {
    super.setupConnection(conn);
    if (conn != null)
      m_waitAreaChart.setEMConnection(conn);
  }

  /** Whether the samples may be shown (the diagnostics pack is licensed). */
  public boolean isSvrMan()
  {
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

  public void setUseSVG(boolean useSVG)
  {
    m_useSVG = useSVG;
  }

  public boolean getUseSVG()
  {
    return m_useSVG;
  }

  /** The texts of the page. */
  public ResourceBundle getBundle()
  {
    Locale locale = getLocale();
    return ResourceBundle.getBundle(DBMsg.class.getName(), (locale == null) ? Locale.getDefault() : locale);
  }

  /** The request the chart is read for (credentials: context, request, login); kept when none is given. */
  public void setCredentials(Object[] creds)
  {
    if (creds != null && creds.length > 1 && creds[1] instanceof HttpServletRequest)
      setServletRequest((HttpServletRequest) creds[1]);
  }

  public boolean isStuckRight()
  {
    return m_waitAreaChart.isStuckRight();
  }

  public void setStuckRight(boolean stuckRight)
  {
    m_waitAreaChart.setStuckRight(stuckRight);
  }

  /**
   * The color index of each curve of the chart by its name (CPU under both its names), so a
   * details row draws an event in the chart's color.
   */
  public HashMap getMasterChartColors()
  {
    HashMap colors = new HashMap();
    String[] names = getWaitAreaChart().getCurveNames();
    for (int i = 0; names != null && i < names.length; i++)
    {
      colors.put(names[i], new Integer(i));
      if ("CPU Used".equals(names[i]))
        colors.put("CPU", new Integer(i));
    }
    return colors;
  }

  /** Moves the chart's slider to the edges (ms) and fills the details table for its right edge. */
  public Long updateSlider(Long leftEdge, Long rightEdge) throws Exception
  {
    Long right = m_waitAreaChart.setSlider(true, null, null, leftEdge, rightEdge);
    if (right == null)
      right = rightEdge;
    if (right != null)
      updateDetailsTable(right.longValue(), null);
    return right;
  }

  /** The chart's metric history (one result per collection). */
  public abstract Vector getActivityChartMetric(ServletContext context, HttpServletRequest request)
    throws Exception;

  /** The details metric result at the given right edge (ms). */
  protected abstract MetricResult getDetailMetricResult(Long rightEdge) throws Exception;

  protected abstract void setupDetailsTable(MetricResult metricResult);

  /**
   * Called by the chart once it is drawn: fills the details table for the slider's right edge.
   */
  public void updateDetailsTable(long sliderRight, Vector metricHist) throws Exception
  {
    setupDetailsTable(getDetailMetricResult(new Long(sliderRight)));
  }
}
