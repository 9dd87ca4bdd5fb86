package oracle.sysman.emo.perf.bean;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.perf.bean.wait.ActivityDetailsAreaChart;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;
import oracle.sysman.emo.perf.metric.rt.AshCtx;

/**
 * Base of the historical activity pages: an activity chart over the repository's sample history,
 * and a details table built from that history.
 */
public abstract class BaseHistActivityBean extends DBHistoricalObject implements ActivityDetails
{
  protected ActivityDetailsAreaChart m_waitAreaChart;

  /** The chart's metric history, once read. */
  protected Vector m_metricHist;

  protected BaseHistActivityBean()
  {
    m_waitAreaChart = new ActivityDetailsAreaChart(this);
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

  public abstract Vector getActivityChartMetric(ServletContext context, HttpServletRequest request)
    throws Exception;

  protected abstract void setupDetailsTable(Vector metricHist);

  /**
   * Called by the chart once it is drawn: fills the details table from the chart's history.
   */
  public void updateDetailsTable(long sliderRight, Vector metricHist)
  {
    setupDetailsTable(metricHist);
  }
}
