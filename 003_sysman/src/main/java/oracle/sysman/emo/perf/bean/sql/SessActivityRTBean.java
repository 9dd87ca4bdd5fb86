/*
 * Charts one statement's live activity, with the SQL id and the plan taken from the SQLDetailUI
 * parent. The chart comes from the collected ASH_WAIT_EVENTS history for a cached sample context.
 * The details table is filled from an ASH_ROLLUP result at the slider's right edge, which is first
 * looked up near that time in the collected history and otherwise collected for that time.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.bean.BaseActivityBean;
import oracle.sysman.emo.perf.metric.ash.DimensionData;
import oracle.sysman.emo.perf.metric.rt.AshCtx;
import oracle.sysman.emo.perf.metric.rt.AshSqlCtx;

/**
 * The live activity of the statement of a SQL details page (its SQL id, and its plan when one is
 * chosen): the chart of the statement's samples, and the sessions that ran it in the slider's
 * window.
 */
public class SessActivityRTBean extends BaseActivityBean implements SessActivityDetails
{
  private final SQLDetailUI m_parent;
  private final SessActivityDetailsTableUIDS m_detailsTable;
  /**
   * Built on the first call to getAshCtx and reused afterwards, so the chart and the roll-up share
   * one SQL id and plan filter.
   */
  private AshSqlCtx m_sqlCtx;

  public SessActivityRTBean(SQLDetailUI parent)
  {
    m_parent = parent;
    m_waitAreaChart.setDisplayActivityPct(true);
    m_detailsTable = new SessActivityDetailsTableUIDS(this);
  }

  public String getSqlId()
  {
    return m_parent.getSQLDetail().getSqlId();
  }

  public String getPlanHashValue()
  {
    return m_parent.getPlanHashValue();
  }

  public boolean isPLSQL()
  {
    return m_parent.getSQLDetail().isPLSQL();
  }

  /** The statement's samples, of the chosen plan only when one is chosen. */
  public AshCtx getAshCtx()
  {
    if (m_sqlCtx == null)
    {
      String plan = getPlanHashValue();
      // A plan of " 42 " is trimmed and parsed to 42, which limits the samples to that plan; a
      // null or empty plan uses the SQL id alone.
      m_sqlCtx = (plan == null || plan.length() == 0) ? new AshSqlCtx(getSqlId())
                                                       : new AshSqlCtx(getSqlId(), Long.parseLong(plan.trim()));
    }
    return m_sqlCtx;
  }

  public TableUIDataSource getAggregatedDetailsTable()
  {
    return m_detailsTable;
  }

  public Vector getActivityChartMetric(ServletContext context, HttpServletRequest request) throws Exception
  {
    // The servlet context and request are stored first, so that the getServletRequest calls here
    // and in getDetailMetricResult can return them.
    setCredentials(new Object[] { context, request, null });
    return DBUtil.getMetricHistory(getServletRequest(), getTargetName(), getTargetType(), "ASH_WAIT_EVENTS", getAshCtx());
  }

  /** The roll-up nearest the edge in the collected history, else collected for the edge. */
  protected MetricResult getDetailMetricResult(Long rightEdge) throws Exception
  {
    // This looks for a roll-up collected within SLIDER_GRANULARITY_SHORT_MILLI of the right edge.
    MetricResult result = DBUtil.getMetricForTimestamp(getServletRequest(), getTargetName(), getTargetType(),
                                                       "ASH_ROLLUP", getAshCtx(), rightEdge.longValue(),
                                                       SLIDER_GRANULARITY_SHORT_MILLI);
    if (result == null)
      result = DBUtil.getMetricResultAtTime(getServletRequest(), getTargetName(), getTargetType(), "ASH_ROLLUP",
                                            getAshCtx(), rightEdge.longValue());
    return result;
  }

  protected void setupDetailsTable(MetricResult metricResult)
  {
    if (metricResult == null || metricResult.getDataObject() == null)
      m_detailsTable.reset();
    else
      m_detailsTable.setData(((DimensionData) metricResult.getDataObject()).getLevelData(0, DimensionData.EVENT_LEVEL));
  }
}
