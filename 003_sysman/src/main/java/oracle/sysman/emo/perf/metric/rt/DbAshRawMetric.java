/*
 * Produces raw ASH rows as the data object of a cached MetricResult. A call on the collector
 * thread concatenates two row slices held by the DbAshSubMetric thread state and then applies the
 * AshCtx filter. Calls on other threads, and getMetricResultAtTime, instead ask the sub-metric for
 * rows at a target time. Each call takes a connection from the collector thread and closes it in
 * finally.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.Date;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class DbAshRawMetric extends MetricCached
{
  protected MetricResult getData(Date collDate, Object context) throws Exception
  {
    // Whether the call is on demand depends only on which thread is running it.
    boolean isOnDemand = !getCollectorThread().isCollectorThread(Thread.currentThread());
    MetricCollectorTarget target = getCollectorThread().getTarget();
    long targetTime = target.getTargetTime();
    return _getData(isOnDemand, collDate, context, targetTime);
  }

  protected MetricResult getMetricResultAtTime(Object context, long targetTime) throws Exception
  {
    return _getData(true, getCollectionDate(), context, targetTime);
  }

  protected MetricResult _getData(boolean isOnDemand, Date collDate, Object context, long targetTime) throws Exception
  {
    MetricResult metResult =  new MetricResult();
    EMConnection conn = null;
    try
    {
      conn = (EMConnection) getCollectorThread().getConnection();
      // Returning null here skips setMetricResult, while the finally block still closes the
      // connection.
      if (!conn.isFeatureEnabled(0)) { return null; }

      // The class object is looked up once and cached in the static field. The last argument is
      // true only for scheduled collection.
      DbAshSubMetric subMetric = (DbAshSubMetric) getCollectorThread().getThreadState( dbAshSubMetricClass != null ? dbAshSubMetricClass : (dbAshSubMetricClass = classForName("oracle.sysman.emo.perf.metric.rt.DbAshSubMetric")),
                                                                                       collDate, !isOnDemand);

      AshRawData[] allData;
      if (isOnDemand)
      {
        // The context is passed to the sub-metric, and ctx.filter is not applied on this path,
        // unlike the scheduled path.
        allData = subMetric.getAshRawDataForTime(targetTime, getContext());
      } else {
        AshRawData[] incrRawData = subMetric.getAshRawDataSlice(0);
        AshRawData[] middleRawData = subMetric.getAshRawDataSlice(1);
        // Null slices are treated as empty so that the concatenation below needs no null checks.
        if (incrRawData == null)
          incrRawData = new AshRawData[0];

        if (middleRawData == null)
          middleRawData = new AshRawData[0];

        // Slice 0 rows come first, then slice 1. For example, 3 and 2 rows give 5, with positions
        // 3 and 4 taken from the middle slice's positions 0 and 1.
        allData = new AshRawData[incrRawData.length + middleRawData.length];
        for (int i = 0; i < allData.length; i++)
        {
          if (i < incrRawData.length)
            allData[i] = incrRawData[i];
          else allData[i] = middleRawData[i - incrRawData.length];
        }

        // The context must be an AshCtx or null; any other type throws ClassCastException.
        AshCtx ctx = (AshCtx) getContext();
        if (ctx != null)
          allData = ctx.filter(allData);
      }

      metResult.setComputeTime(collDate.getTime());

      metResult.setDataObject(allData);

      setMetricResult(metResult);
    } finally {
      JDBCUtil.close(conn);
    }

    return metResult;
  }

  /**
   * Filled on first use by _getData.
   */
  static Class dbAshSubMetricClass;

  // loads a class by name, rethrowing a missing class as NoClassDefFoundError
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException ce) {
      throw new NoClassDefFoundError(ce.getMessage());
    }
  }
}
