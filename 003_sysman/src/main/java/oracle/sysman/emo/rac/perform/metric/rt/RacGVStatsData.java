/*
 * Samples the listed gv$sysstat statistics for every instance into a map of instance to statistic
 * name to value. It keeps the last sample and the one before, with their times, so callers can ask
 * for the change or the change per second. Sampling and the delta readers are synchronized, so a
 * reader never sees a half-swapped pair. getV2CCC instead reads gv$sysmetric once and writes the
 * coherency chart values, or the per-instance transfer rates, straight into a result. It looks up
 * instance names in the table that the constructor and getSample fill.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The system statistics of the instances of a cluster database (gv$sysstat) that the cache
 * coherency metrics share: each sample keeps the values of the statistics per instance, and the
 * metrics read the change since the sample before (delta) or that change per second (rate), for
 * the database or for one instance. With the database's own metrics (feature 0, the diagnostics
 * pack) the coherency values are the database's (gv$sysmetric): the block receive times and the
 * block transfer rates.
 */
public class RacGVStatsData extends RacSubMetric
{
  private static final String GC_CUR_BLOCKS = "gc current blocks received";
  private static final String GC_CR_BLOCKS = "gc cr blocks received";

  /** The statistics sampled. */
  private static final String[] STATS = { "session logical reads", "physical reads", GC_CUR_BLOCKS, GC_CR_BLOCKS,
                                          "gc current block receive time", "gc cr block receive time",
                                          "global cache converts", "global cache convert time",
                                          "global cache gets", "global cache get time", "user commits",
                                          "logons cumulative", "redo size" };

  /**
   * There is one placeholder per STATS entry, bound in STATS order; the two must stay the same
   * length.
   */
  private static final String SAMPLE_SQL = "select inst_id, name, value from gv$sysstat where name in ("
                                           + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /** The database's own metrics of the blocks an instance receives per second. */
  private static final String GC_CUR_RATE = "GC Current Block Received Per Second";
  private static final String GC_CR_RATE = "GC CR Block Received Per Second";

  /** The database's own metrics the coherency charts show, by chart name. */
  private static final String[][] V2_METRICS = {
    { "AVGCRTIME", "GC CR Block Received Time" },
    { "AVGCURTIME", "GC Current Block Received Time" },
    { "CRRATIO", "GC CR Block Received Per Txn" },
    { "CURRATIO", "GC Current Block Received Per Txn" },
    { "PHYSICAL", "Physical Reads Per Sec" },
    { "TOTAL", "Global Cache Blocks Received Per Sec" },
    { "LOGICAL", "Logical Reads Per Sec" },
  };

  /** Values by instance (Integer) then statistic name (Double): the last sample and the one before. */
  private Map m_curr = new HashMap();
  /**
   * The previous sample is empty until the second sample, so any delta before then equals the
   * current value.
   */
  private Map m_prev = new HashMap();
  /**
   * Client clock times in ms of the two samples. m_prevTime stays 0 until the second sample, which
   * getRateInstValueByName reads as "no rate yet".
   */
  private long m_currTime;
  private long m_prevTime;

  public RacGVStatsData(MetricCollectorThread thread) throws Exception
  {
    super(thread);
    // The constructor opens its own connection and closes it in finally, even when a query fails.
    // It leaves a single sample, with m_prev still empty.
    Connection conn = (Connection) thread.getConnection();
    try
    {
      populateInstTable(conn);
      getSample(conn);
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** The statistic of the current blocks received from other instances. */
  public String getGCCurBlocks()
  {
    return GC_CUR_BLOCKS;
  }

  /** The statistic of the consistent-read blocks received from other instances. */
  public String getGCCRBlocks()
  {
    return GC_CR_BLOCKS;
  }

  /** Takes a new sample of the statistics; the last one becomes the one before. */
  protected synchronized void getSample(Connection conn) throws Exception
  {
    // The instance table is reread when it is missing, or when its size differs from the total
    // instance count (for example, 2 names known out of 3 instances).
    if (m_instsNameTable == null || m_instsNameTable.size() != m_totalInsts)
      populateInstTable(conn);
    Map sample = new HashMap();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(SAMPLE_SQL);
      for (int i = 0; i < STATS.length; i++)
        stmt.setString(i + 1, STATS[i]);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        Integer inst = Integer.valueOf(rs.getInt(1));
        Map values = (Map) sample.get(inst);
        if (values == null)
          sample.put(inst, values = new HashMap());
        // A statistic an instance does not report is simply absent, and value() reads an absent
        // statistic as 0.
        values.put(rs.getString(2), Double.valueOf(rs.getDouble(3)));
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // The swap runs only after the query succeeded; a failing query leaves both samples and both
    // times as they were.
    m_prev = m_curr;
    m_prevTime = m_currTime;
    m_curr = sample;
    // The time is the client clock at the end of the read, not the database's own time.
    m_currTime = System.currentTimeMillis();
  }

  private static double value(Map sample, Integer inst, String name)
  {
    Map values = (Map) sample.get(inst);
    Object v = (values == null) ? null : values.get(name);
    // A missing instance or statistic counts as 0. An instance that joins therefore shows its
    // whole counter as its first delta, and a delta asked for an instance that left is negative.
    return (v == null) ? 0 : ((Double) v).doubleValue();
  }

  /** The change of the statistic on the instance since the sample before. */
  public synchronized double getDeltaInstValueByName(String name, Integer inst)
  {
    // For example, 1500 now and 1200 before give 300.
    return value(m_curr, inst, name) - value(m_prev, inst, name);
  }

  /** The change of the statistic on all instances since the sample before. */
  public synchronized double getDeltaValueByName(String name)
  {
    double sum = 0;
    // Only the instances in the last sample are summed.
    for (Iterator it = m_curr.keySet().iterator(); it.hasNext(); )
      sum += getDeltaInstValueByName(name, (Integer) it.next());
    return sum;
  }

  /** The change of the statistic on the instance per second since the sample before. */
  public synchronized double getRateInstValueByName(String name, Integer inst)
  {
    // For example, samples 15000 ms apart with a delta of 300 give 20 per second. Before a second
    // sample, or if the clock did not advance, the rate is 0.
    double seconds = (m_currTime - m_prevTime) / 1000.0;
    return (m_prevTime == 0 || seconds <= 0) ? 0 : getDeltaInstValueByName(name, inst) / seconds;
  }

  /** The database's own coherency metrics for the collection: a row a chart value of the database, then one a value and instance (NAME:instance). */
  public void getV2CCC(MetricCollectorThread thread, Date collectDate, MetricResult result) throws Exception
  {
    getV2CCC(thread, collectDate, result, null);
  }

  /**
   * The database's own metrics for the collection: the coherency chart values, or with
   * GC_TRANSFER_RATE the blocks each instance receives per second (instName, curRequests,
   * crRequests).
   */
  public void getV2CCC(MetricCollectorThread thread, Date collectDate, MetricResult result, String metric)
    throws Exception
  {
    // Any other metric name, null included, selects the coherency chart values.
    boolean transfer = "GC_TRANSFER_RATE".equals(metric);
    Connection conn = (Connection) thread.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    HashMap db = new HashMap();
    // The TreeMaps emit the instance rows sorted by key (chart:instance or instance name); the
    // database map is a HashMap, so its rows have no fixed order.
    Map insts = new java.util.TreeMap();
    Map rates = new java.util.TreeMap();
    try
    {
      stmt = conn.prepareStatement("select inst_id, metric_name, value from gv$sysmetric");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // Instance ids missing from the name table give null. In chart mode their values still add
        // into the database sums, but they get no row of their own; in transfer mode they are
        // skipped.
        String inst = (String) m_instsNameTable.get(Integer.valueOf(rs.getInt(1)));
        String name = rs.getString(2);
        float v = rs.getFloat(3);
        if (transfer)
        {
          // Column 0 is the current-block rate and 1 the consistent-read rate; any other metric
          // gives -1 and is skipped. An instance that reports only one of the two keeps 0 in the
          // other.
          int col = name.equalsIgnoreCase(GC_CUR_RATE) ? 0 : name.equalsIgnoreCase(GC_CR_RATE) ? 1 : -1;
          if (inst == null || col < 0)
            continue;
          float[] r = (float[]) rates.get(inst);
          if (r == null)
            rates.put(inst, r = new float[2]);
          r[col] = v;
          continue;
        }
        String chart = chartOf(name);
        if (chart == null)
          continue;
        Float sum = (Float) db.get(chart);
        // The database value sums the instances' values, whatever the metric; for example, 4.0 and
        // 6.0 give 10.0.
        db.put(chart, new Float(((sum == null) ? 0 : sum.floatValue()) + v));
        if (inst != null)
          insts.put(chart + ":" + inst, new Float(v));
      }
    }
    finally
    {
      // This closes the connection it took from the thread as well as the statement and result
      // set.
      JDBCUtil.close(conn, stmt, rs);
    }
    // The compute time is the collection date passed in, not the time of the read.
    result.setComputeTime(collectDate.getTime());
    if (transfer)
    {
      for (Iterator it = rates.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry e = (Map.Entry) it.next();
        float[] r = (float[]) e.getValue();
        // Each row is sized from the result's header, so the caller must set a header before this
        // call.
        ValueRow row = result.addValueRow(result.getTypeHdr().getColTypes().size());
        row.setValue("instName", (String) e.getKey());
        row.setValue("curRequests", r[0]);
        row.setValue("crRequests", r[1]);
      }
      return;
    }
    // The database rows come first, then the per-instance rows sorted by chart:instance.
    addToCCCResult(db, result);
    addToCCCResult(insts, result);
  }

  /** The chart value of a metric of the database, or null. */
  private static String chartOf(String metricName)
  {
    // Compares the metric names in the second column case-insensitively and returns the first
    // column of the first match.
    for (int i = 0; i < V2_METRICS.length; i++)
      if (V2_METRICS[i][1].equalsIgnoreCase(metricName))
        return V2_METRICS[i][0];
    return null;
  }

  /** The history the database kept of its coherency metrics: nothing more than its current values. */
  public void prePopulateV2CCC(MetricCollectorThread thread, Vector history) throws Exception
  {
    MetricResult result = new MetricResult();
    // The header comes from RacCacheCoherencyByInst, so the rows carry that metric's columns.
    result.setTypeHdr(RacCacheCoherencyByInst.s_header);
    // Collected at the current time, this makes a history of exactly one result.
    getV2CCC(thread, new Date(), result);
    history.addElement(result);
  }

  /** Adds a row a chart value (name to Float) to the coherency result. */
  public void addToCCCResult(Map values, MetricResult result)
  {
    for (Iterator it = values.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry) it.next();
      ValueRow row = result.addValueRow(result.getTypeHdr().getColTypes().size());
      row.setValue(RacCacheCoherencyByInst.CCCNAME, (String) e.getKey());
      // Values may be any Number and are stored as float.
      row.setValue(RacCacheCoherencyByInst.CCCVALUE, ((Number) e.getValue()).floatValue());
    }
  }
}
