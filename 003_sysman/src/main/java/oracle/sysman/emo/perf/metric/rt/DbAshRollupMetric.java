/*
 * Turns the active session samples held by the collector's DbAshSubMetric into one rolled-up
 * result. There are two paths. Calls from the collector thread roll up the slices read by the last
 * collection, filtered by the context. Other callers, and requests for a given time, fetch a fresh
 * five-minute window ending at that time. Both paths meet in _getData, which builds the result,
 * stores it as the current or the at-time result, and returns it.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.Date;

import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emo.perf.metric.ash.AshDimension;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshProcessedData;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.ash.AshRollupDimension;
import oracle.sysman.emo.perf.metric.ash.DimensionData;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The active session samples of the window rolled up (the dbObj data object): along the
 * context's own dimension (one session's or one statement's activity: a DimensionData), or, with
 * no context, along every dimension of AshHelper (an AshProcessedData).
 */
public class DbAshRollupMetric extends MetricCached
{
  private static TypeHeader s_header = new TypeHeader();

  static
  {
    s_header.addColType(new MetricColType("dbObj", Metric.TYPES[1], 0));
  }

  protected MetricResult getData(Date collectDate, Object context) throws Exception
  {
    // Any thread other than the collector's own counts as an on-demand request. Such a request
    // reads the window ending at the database's current time instead of the collected slices.
    boolean isOnDemand = !getCollectorThread().isCollectorThread(Thread.currentThread());
    return _getData(isOnDemand, collectDate, context, getCollectorThread().getTarget().getTargetTime());
  }

  protected MetricResult getMetricResultAtTime(Object context, long targetTime) throws Exception
  {
    return _getData(true, getCollectionDate(), context, targetTime);
  }

  /** Rolls up the samples: of the window ending at the time on demand, else of the collector's last read. */
  protected MetricResult _getData(boolean isOnDemand, Date date, Object context, long desiredOmsTime) throws Exception
  {
    EMConnection conn = (EMConnection) getCollectorThread().getConnection();
    try
    {
      // The connection is taken only for this check and is closed straight after; without the
      // feature the metric gives null.
      if (!conn.isFeatureEnabled(0))
        return null;
    }
    finally
    {
      JDBCUtil.close(conn);
    }
    AshCtx ctx = (context instanceof AshCtx) ? (AshCtx) context : AshCtx.getBlankCtx();
    DbAshSubMetric sub = (DbAshSubMetric) getCollectorThread().getThreadState(DbAshSubMetric.class, date, !isOnDemand);
    AshRawData[] raw;
    if (isOnDemand)
      raw = sub.getAshRawDataForTime(desiredOmsTime, ctx);
    else
    {
      // Newest slice first, then the older one. A slice is null before the first collection, so it
      // is treated as empty and the rollup gets no rows rather than failing.
      AshRawData[] fresh = sub.getAshRawDataSlice(0);
      AshRawData[] older = sub.getAshRawDataSlice(1);
      fresh = (fresh == null) ? new AshRawData[0] : fresh;
      older = (older == null) ? new AshRawData[0] : older;
      raw = new AshRawData[fresh.length + older.length];
      System.arraycopy(fresh, 0, raw, 0, fresh.length);
      System.arraycopy(older, 0, raw, fresh.length, older.length);
      // Only the collected slices need the context filter, because getSample reads them with the
      // blank context; the on-demand rows were already fetched with the context's own SQL and
      // binds.
      raw = ctx.filter(raw);
    }

    MetricResult result = new MetricResult();
    result.setTypeHdr(s_header);
    result.setComputeTime(isOnDemand ? desiredOmsTime : date.getTime());
    AshDimension dimension = ctx.createDimension();
    if (dimension != null)
    {
      dimension.processHierarchies(raw);
      result.setDataObject((DimensionData) dimension.getData());
    }
    else
    {
      AshProcessedData data = new AshProcessedData(AshHelper.TOTAL_DIMENSION_COUNT);
      for (int d = 0; d < AshHelper.TOTAL_DIMENSION_COUNT; d++)
      {
        AshRollupDimension dim = new AshRollupDimension(d);
        dim.processHierarchies(raw);
        data.setDimensionData(d, (DimensionData) dim.getData());
      }
      result.setDataObject(data);
    }
    // On-demand results are kept under their requested time, so they do not replace the
    // collector's current result.
    if (isOnDemand)
      setMetricResultAtTime(result, desiredOmsTime);
    else
      setMetricResult(result);
    return result;
  }
}
