/*
 * Charts one statement's activity from the repository's sample history. The SQL id and the chosen
 * plan come from the SQLDetailUI parent. getActivityChartMetric reads the points of the master
 * period, and reads them again only when the period object changes. setupDetailsTable then uses
 * the chart points at the two edges of the detail window to bound a roll-up query by snapshot id
 * and sample id, and fills the details table with the sessions that query returns. The history
 * context is built on first use and shared by both queries.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.perf.bean.BaseHistActivityBean;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;
import oracle.sysman.emo.perf.metric.hist.AshHistSqlCtx;
import oracle.sysman.emo.perf.metric.hist.AshHistSqlRollupCtx;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The activity of the statement of a SQL details page from the repository's sample history of
 * the master period: the chart, and the sessions that ran it in the slider's window (rolled up
 * between the snapshots and samples at the window's edges).
 */
public class SessActivityHistBean extends BaseHistActivityBean implements SessActivityDetails
{
  private final SQLDetailUI m_parent;
  /**
   * The table is given this bean as its source.
   */
  private final SessActivityDetailsTableUIDS m_detailsTable;
  /**
   * Built once on first use and reused, so both queries share the same SQL id and plan filter.
   */
  private AshHistSqlCtx m_histCtx;
  private TimeInterval m_lastTimeInterval;

  public SessActivityHistBean(SQLDetailUI parent)
  {
    m_parent = parent;
    // The chart shows the activity as a percentage rather than as a session count.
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

  public TableUIDataSource getAggregatedDetailsTable()
  {
    return m_detailsTable;
  }

  /** The statement's samples, of the chosen plan only when one is chosen. */
  public AshHistCtx getHistAshCtx() throws SQLException
  {
    if (m_histCtx == null)
    {
      EMConnection conn = getConnection();
      m_histCtx = new AshHistSqlCtx(conn.getDBID(), conn.getInstanceNumber(), getSqlId());
      String plan = getPlanHashValue();
      // A plan value such as " 1234 " is trimmed and parsed to 1234; a null or empty value leaves
      // all of the statement's plans in the samples.
      if (plan != null && plan.length() > 0)
        m_histCtx.setPlanHashValue(Long.parseLong(plan.trim()));
    }
    return m_histCtx;
  }

  /** The history of the master period, read once per period. */
  public Vector getActivityChartMetric(ServletContext context, HttpServletRequest request) throws Exception
  {
    if (getTimeInterval() == null)
      initDefaultTimeInterval();
    // The intervals are compared by reference, so the history is read again only when a new
    // interval object has been set, not when the same object holds new times.
    if (m_lastTimeInterval == getTimeInterval())
      return m_metricHist;
    EMConnection conn = getConnection();
    m_metricHist = (Vector) getInstance().getHistoricalDataService()
      .getData("ASH_HIST_ACTIVITY", getHistAshCtx(), conn.getDBID(), conn.getInstanceNumber(), getTimeInterval().getInterval());
    // Recording the interval only after a successful read means that a failed read is tried again
    // on the next call.
    m_lastTimeInterval = getTimeInterval();
    return m_metricHist;
  }

  /** The sessions of the detail window; none when the window holds no point of the chart. */
  protected void setupDetailsTable(Vector metricHist)
  {
    AshData[] details = null;
    try
    {
      details = getDetailsData();
    }
    catch (Exception e)
    {
      // Any failure while reading the details empties the table instead of failing the page.
      details = null;
    }
    if (details == null)
      m_detailsTable.reset();
    else
      m_detailsTable.setData(details);
  }

  private AshData[] getDetailsData() throws Exception
  {
    // The start edge is looked up with true and the end edge with false. Either lookup gives -1
    // when the window holds no point of the chart, and the table is then emptied.
    int begin = getMetricDetailElemIndex(getDetailInterval().getStartTime().getTime(), true);
    int end = getMetricDetailElemIndex(getDetailInterval().getEndTime().getTime(), false);
    if (begin == -1 || end == -1)
      return null;
    // The first value row of each edge point supplies the snapshot id and the sample id that bound
    // the roll-up.
    ValueRow first = (ValueRow) ((MetricResult) m_metricHist.elementAt(begin)).getValueRows().elementAt(0);
    ValueRow last = (ValueRow) ((MetricResult) m_metricHist.elementAt(end)).getValueRows().elementAt(0);
    EMConnection conn = getConnection();
    AshHistSqlRollupCtx ctx = new AshHistSqlRollupCtx(conn.getDBID(), conn.getInstanceNumber(), getSqlId(),
                                                      (long) first.getNumValue("snap_id"), (long) last.getNumValue("snap_id"),
                                                      (long) first.getNumValue("sample_id"), (long) last.getNumValue("sample_id"));
    // The roll-up gets the same plan filter as the chart, so both show the same samples.
    ctx.setPlanHashValue(((AshHistSqlCtx) getHistAshCtx()).getPlanHashValue());
    MetricResult result = (MetricResult) getInstance().getHistoricalDataService()
      .getData("ASH_HIST_ACTIVITY_ROLLUP", ctx, conn.getDBID(), conn.getInstanceNumber(), null);
    return (result == null) ? null : (AshData[]) result.getDataObject();
  }
}
