package oracle.sysman.emo.perf.bean;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.wait.ActivityDetailsAreaChart;
import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;

/**
 * Base of the real-time activity pages: an activity chart over the live samples, and a details
 * table for the moment at the chart slider's right edge.
 */
public abstract class BaseActivityBean extends DBMonitoringObject implements ActivityDetails
{
  protected ActivityDetailsAreaChart m_waitAreaChart;

  protected BaseActivityBean()
  {
    m_waitAreaChart = new ActivityDetailsAreaChart(this);
  }

  public boolean isHistorical()
  {
    return false;
  }

  public WaitEventAreaChart getWaitAreaChart()
  {
    return m_waitAreaChart.getWaitAreaChart();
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
