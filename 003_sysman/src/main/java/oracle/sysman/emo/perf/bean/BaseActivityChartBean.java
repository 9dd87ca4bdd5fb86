/*
 * Holds what real-time and historical activity pages share. That is one ActivityDetailsAreaChart
 * built on this bean and handed the page's connection, plus the refresh choice, the SVG flag, the
 * message bundle and a map that ties curve names to chart colors. Subclasses supply the chart's
 * metric history and the live or historical sample context.
 */
package oracle.sysman.emo.perf.bean;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.wait.ActivityDetailsAreaChart;
import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the activity pages, real-time (BaseActivityBean) and historical (BaseHistActivityBean):
 * the activity chart and its colors, the page's connection, refresh choice and texts.
 */
public abstract class BaseActivityChartBean extends DBMonitoringObject implements ActivityDetails
{
  protected ActivityDetailsAreaChart m_waitAreaChart;

  private String m_refreshChoice;
  private boolean m_useSVG;

  protected BaseActivityChartBean()
  {
    // The chart is given this bean so it can call back into it, for instance to fill the details
    // table once it is drawn.
    m_waitAreaChart = new ActivityDetailsAreaChart(this);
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
    // A null connection still reaches the superclass but leaves the chart's connection as it was.
    if (conn != null)
      m_waitAreaChart.setEMConnection(conn);
  }

  /** Whether the samples may be shown (the diagnostics pack is licensed). */
  public boolean isSvrMan()
  {
    // False when there is no connection, without asking the database.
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

  public boolean isStuckRight()
  {
    return m_waitAreaChart.isStuckRight();
  }

  /**
   * The color index of each curve of the chart by its name (CPU under both its names), so a
   * details row draws an event in the chart's color.
   */
  public HashMap getMasterChartColors()
  {
    HashMap colors = new HashMap();
    String[] names = getWaitAreaChart().getCurveNames();
    // Each curve's index is its color: with curves CPU Used and User I/O the map holds CPU Used 0,
    // CPU 0 and User I/O 1. No curve names gives an empty map, and a repeated name keeps its last
    // index.
    for (int i = 0; names != null && i < names.length; i++)
    {
      colors.put(names[i], new Integer(i));
      if ("CPU Used".equals(names[i]))
        colors.put("CPU", new Integer(i));
    }
    return colors;
  }

  /** The chart's metric history (one result per collection). */
  public abstract Vector getActivityChartMetric(ServletContext context, HttpServletRequest request)
    throws Exception;
}
