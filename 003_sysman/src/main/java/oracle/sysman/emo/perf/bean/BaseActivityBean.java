/*
 * Serves real-time activity pages, where the slider's right edge alone picks the moment to detail.
 * The subclass reads that moment (getDetailMetricResult) and lays out its table
 * (setupDetailsTable), both on updateSlider and when the chart finishes drawing. These pages read
 * no sample history and take their request from the page's credentials.
 */
package oracle.sysman.emo.perf.bean;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;

/**
 * Base of the real-time activity pages: an activity chart over the live samples, and a details
 * table for the moment at the chart slider's right edge.
 */
public abstract class BaseActivityBean extends BaseActivityChartBean
{
  /** How far (ms) a history result may lie from the slider's edge to stand for it. */
  public static final long SLIDER_GRANULARITY_SHORT_MILLI = 15 * 1000;

  public boolean isHistorical()
  {
    return false;
  }

  /** Live pages read no sample history. */
  public AshHistCtx getHistAshCtx() throws SQLException
  {
    return null;
  }

  /** The request the chart is read for (credentials: context, request, login); kept when none is given. */
  public void setCredentials(Object[] creds)
  {
    // The request is the second entry, so a shorter array or another type there leaves the current
    // request in place.
    if (creds != null && creds.length > 1 && creds[1] instanceof HttpServletRequest)
      setServletRequest((HttpServletRequest) creds[1]);
  }

  public void setStuckRight(boolean stuckRight)
  {
    m_waitAreaChart.setStuckRight(stuckRight);
  }

  /** Moves the chart's slider to the edges (ms) and fills the details table for its right edge. */
  public Long updateSlider(Long leftEdge, Long rightEdge) throws Exception
  {
    Long right = m_waitAreaChart.setSlider(true, null, null, leftEdge, rightEdge);
    // When the chart returns no edge, the given right edge stands; when both are null, the table
    // is left as it was and null is returned.
    if (right == null)
      right = rightEdge;
    if (right != null)
      updateDetailsTable(right.longValue(), null);
    return right;
  }

  /** The details metric result at the given right edge (ms). */
  protected abstract MetricResult getDetailMetricResult(Long rightEdge) throws Exception;

  protected abstract void setupDetailsTable(MetricResult metricResult);

  /**
   * Called by the chart once it is drawn: fills the details table for the slider's right edge.
   */
  public void updateDetailsTable(long sliderRight, Vector metricHist) throws Exception
  {
    // The history passed in is not used; the details come from a fresh read at the right edge.
    setupDetailsTable(getDetailMetricResult(new Long(sliderRight)));
  }
}
