/*
 * Runs the context's rolled-up query and gathers the AshEventData that getRollupData makes of each
 * row. SQL detail rows also pass through the context's filter.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.hist.DataGatherer;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshEventData;
import oracle.sysman.emo.perf.metric.ash.AshSqlDetailData;
import oracle.sysman.emo.util.ValueResolver;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The active session history of the repository rolled up as the context (an AshHistCtx) says:
 * a MetricResult whose data object is the AshData[] of the rows the context keeps. The snapshots
 * read are the context's, or those of the interval when it has none.
 */
public class AshHistRollup extends DataGatherer
{
  public Object getData(Object clientContext, long dbId, int instanceNumber, Interval interval) throws Exception
  {
    AshHistCtx ctx = (AshHistCtx) clientContext;
    if (ctx == null)
      return null;
    // Unlike AshHistActivity, an existing range wins over the interval here, and the snapshot
    // before the interval is not added. With no snapshots at all the result is null.
    if (!ctx.hasSnapRange()
        && !ctx.setSnapRange((HistoricalDataService) m_dataService, dbId, instanceNumber, interval, false))
      return null;
    EMConnection conn = _getConnection();
    ValueResolver resolver = ValueResolver.getValueResolver(conn);
    ArrayList rows = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(ctx.getQuery());
      ctx.setBindVariables(stmt);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        AshEventData data = ctx.getRollupData(rs, conn, resolver);
        // Only SQL detail data is filtered; other data is kept as returned, and null from either
        // step drops the row.
        if (data instanceof AshSqlDetailData)
          data = ctx.filter((AshSqlDetailData) data);
        if (data != null)
          rows.add(data);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    MetricResult result = new MetricResult();
    result.setComputeTime(System.currentTimeMillis());
    // Empty rather than null when no row survives; the compute time is the read time, not a sample
    // time.
    result.setDataObject(rows.toArray(new AshData[rows.size()]));
    return result;
  }
}
