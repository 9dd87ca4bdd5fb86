/*
 * Runs the context's bucket query and folds its rows, one per bucket, wait state and event, into
 * one MetricResult per hourly bucket through a map keyed by bucket number. CPU rows add to the
 * bucket's CPU count. Wait rows add under their event's name, wait state and plan hash.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.hist.DataGatherer;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshWaitClassCount;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.util.ValueResolver;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The repository's active session history over time as the context (an AshHistCtx) narrows it:
 * a Vector of MetricResult, one per bucket of the context's query (oldest first), computed at the
 * bucket's last sample, with a row of the bucket's last snap_id and sample_id and, as its data
 * object, the bucket's average active sessions on CPU and per wait class and event
 * (AshWaitClassCount). The snapshots read are those of the interval, or the context's without one.
 */
public class AshHistActivity extends DataGatherer
{
  /**
   * Shared by every result: two columns, snap_id then sample_id, which the value row below fills.
   */
  private static TypeHeader s_header = new TypeHeader();

  static
  {
    s_header.addColType(new MetricColType("snap_id", Metric.TYPES[0], 0));
    s_header.addColType(new MetricColType("sample_id", Metric.TYPES[0], 0));
  }

  public Object getData(Object clientContext, long dbId, int instanceNumber, Interval interval) throws Exception
  {
    AshHistCtx ctx = (AshHistCtx) clientContext;
    if (ctx == null)
      return null;
    // A given interval always replaces the context's range, and the range then includes the
    // snapshot before the interval. Without an interval, an existing range is kept. No snapshots
    // gives null rather than an empty Vector.
    if ((interval != null || !ctx.hasSnapRange())
        && !ctx.setSnapRange((HistoricalDataService) m_dataService, dbId, instanceNumber, interval, true))
      return null;
    EMConnection conn = _getConnection();
    ValueResolver resolver = ValueResolver.getValueResolver(conn);
    Vector history = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(ctx.getQuery());
      ctx.setBindVariables(stmt);
      rs = stmt.executeQuery();
      java.util.HashMap buckets = new java.util.HashMap();
      while (rs.next())
      {
        // Columns follow getBucketQuery: 1 max snap, 2 bucket, 3 max sample, 4 max time, 5 count,
        // 6 'W' or 'C', 7 event; sample 725 is in bucket trunc(725/360) = 2.
        long snapId = rs.getLong(1);
        long bucket = rs.getLong(2);
        long sampleId = rs.getLong(3);
        long sampleTime = rs.getTimestamp(4).getTime();
        float count = rs.getFloat(5);
        boolean onCpu = "C".equals(rs.getString(6));
        long eventId = rs.getLong(7);
        // The base context returns -1 here, so all of its wait rows carry plan -1.
        long planHash = ctx.getSqlPlanHash(rs, 8);
        // Long keys compare by value, so every state and event row of one bucket reaches the same
        // result.
        MetricResult current = (MetricResult) buckets.get(new Long(bucket));
        if (current == null)
        {
          current = new MetricResult();
          current.setTypeHdr(s_header);
          current.setDataObject(new AshWaitClassCount());
          // The single value row that the latest-row branch below writes snap_id and sample_id
          // into.
          current.addValueRow(2);
          history.add(current);
          buckets.put(new Long(bucket), current);
        }
        // the bucket's time and ids are those of its latest row
        if (sampleTime > current.getComputeTime())
        {
          current.setComputeTime(sampleTime);
          ValueRow row = (ValueRow) current.getValueRows().elementAt(0);
          row.setValue("snap_id", snapId);
          row.setValue("sample_id", sampleId);
        }
        AshWaitClassCount counts = (AshWaitClassCount) current.getDataObject();
        if (onCpu)
          counts.incrCpuCount(count);
        else
        {
          // The event id becomes a name for this database, and the name selects the wait state
          // index.
          String eventName = resolver.getEventNameFromId(dbId, eventId);
          counts.add(planHash, AshHelper.getWaitStateIndexForEvent(eventName, conn), eventName, count);
        }
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // oldest bucket first
    java.util.Collections.sort(history, new java.util.Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        long t1 = ((MetricResult) o1).getComputeTime();
        long t2 = ((MetricResult) o2).getComputeTime();
        return (t1 < t2) ? -1 : ((t1 > t2) ? 1 : 0);
      }
    });
    return history;
  }
}
