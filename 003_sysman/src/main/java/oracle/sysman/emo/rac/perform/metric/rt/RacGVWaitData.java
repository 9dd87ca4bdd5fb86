/*
 * Reads, per instance, the time of each wait class and the CPU used, sums them into database
 * entries, and keeps both lists of DbSortEntry across samples. getSample runs the cumulative
 * queries and merges the results into the kept lists, handing each kept entry the new value and
 * time through updateSortEntry. getV2Wait runs the interval queries once and writes rows into a
 * result without touching the kept lists. Each read also refreshes a stale instance name table and
 * the total CPU count, which getRacInstsInfo passes on.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.rt.DbSortEntry;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The time the instances of a cluster database spent waiting, by wait class, sampled from
 * gv$system_wait_class, and the CPU they used (gv$sysstat); the cluster pages chart the wait
 * classes that are not discarded (Idle). Each sample keeps the time of each class on the database
 * and on each instance and its change since the sample before; with the database's own metrics
 * (feature 0) the times are those of its last metric interval (gv$waitclassmetric, gv$sysmetric).
 */
public class RacGVWaitData extends RacSubMetric
{
  /** The wait classes charted, in the charts' order. */
  private static final String[] WAIT_CLASSES = { "Application", "Cluster", "Commit", "Concurrency",
                                                 "Configuration", "Network", "Other", "Scheduler",
                                                 "System I/O", "User I/O" };

  /** The name of the CPU the instances used, charted before the wait classes. */
  public static final String CPU_USED = "CPU Used";

  /** The time of the classes and the CPU on each instance: since the start, and of the last metric interval. */
  private static final String[] SAMPLE_SQL = {
    "select inst_id, wait_class, time_waited from gv$system_wait_class where wait_class <> 'Idle'",
    "select inst_id, 'CPU Used', value from gv$sysstat where name = 'CPU used by this session'" };

  /**
   * These queries have the same shape as SAMPLE_SQL (instance, name, value); the class name comes
   * from v$system_wait_class, joined on wait_class_id.
   */
  private static final String[] V2_SQL = {
    "select m.inst_id, c.wait_class, m.time_waited from gv$waitclassmetric m, v$system_wait_class c "
    + "where m.wait_class_id = c.wait_class_id and c.wait_class <> 'Idle'",
    "select inst_id, 'CPU Used', value from gv$sysmetric where metric_name = 'CPU Usage Per Sec'" };

  /** The time of each class on the database (no instance) and on each instance. */
  private List m_deltaList = new ArrayList();
  private List m_instDeltaList = new ArrayList();
  /**
   * The total CPUs from the last read; it is 0 until a read has run.
   */
  private int m_maxCpu;

  public RacGVWaitData(MetricCollectorThread thread)
  {
    super(thread);
  }

  /** The wait classes the charts show: all but Idle. */
  public static String[] getAllNonDiscardedWaitClasses()
  {
    // Returns a clone, so callers cannot change the charted class list.
    return WAIT_CLASSES.clone();
  }

  /** The wait classes sampled. */
  public String[] getWaitClasses()
  {
    return getAllNonDiscardedWaitClasses();
  }

  /**
   * Takes a sample at the time (ms); the first one (or one after an unusable sample) starts the
   * entries anew, without change.
   */
  public synchronized void getSample(MetricCollectorThread thread, boolean first, long time) throws Exception
  {
    // New lists drop every kept entry, so the entries start fresh with no change measured against
    // older samples.
    if (first)
    {
      m_deltaList = new ArrayList();
      m_instDeltaList = new ArrayList();
    }
    List[] sample = read(thread, SAMPLE_SQL);
    // The database list goes into m_deltaList and the instance list into m_instDeltaList.
    update(m_deltaList, sample[0], time);
    update(m_instDeltaList, sample[1], time);
  }

  /** Reads the time of each class (CPU first) on the database and on each instance: two lists of entries. */
  private List[] read(MetricCollectorThread thread, String[] sql) throws Exception
  {
    Connection conn = (Connection) thread.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    List db = new ArrayList();
    List insts = new ArrayList();
    try
    {
      if (m_instsNameTable == null || m_instsNameTable.size() != m_totalInsts)
        populateInstTable(conn);
      m_maxCpu = readCpus(conn);
      // The database entries are created up front (CPU first, then each class, each with a zero
      // value). Every charted name therefore has an entry even when no row comes back, and add can
      // find it.
      db.add(new DbSortEntry(CPU_USED, null, new long[1], 1, 0));
      for (int i = 0; i < WAIT_CLASSES.length; i++)
        db.add(new DbSortEntry(WAIT_CLASSES[i], null, new long[1], 1, 0));
      // Both queries run on one connection; the previous statement and result set are closed
      // before the next query is prepared.
      for (int q = 0; q < sql.length; q++)
      {
        JDBCUtil.close(stmt, rs);
        stmt = conn.prepareStatement(sql[q]);
        rs = stmt.executeQuery();
        while (rs.next())
          add(db, insts, (String) m_instsNameTable.get(Integer.valueOf(rs.getInt(1))), rs.getString(2), rs.getLong(3));
      }
    }
    finally
    {
      JDBCUtil.close(conn, stmt, rs);
    }
    return new List[] { db, insts };
  }

  /** Adds the time of the class on the instance to the database's and keeps it for the instance. */
  private static void add(List db, List insts, String inst, String cls, long time)
  {
    // Classes not among CPU_USED and WAIT_CLASSES, and rows whose instance has no name, are
    // dropped from both lists.
    int at = db.indexOf(new DbSortEntry(cls, null));
    if (at < 0 || inst == null)
      return;
    ((DbSortEntry) db.get(at)).getValues()[0] += time;
    insts.add(new DbSortEntry(cls, inst, new long[] { time }, 1, 0));
  }

  /** The CPUs of the instances' hosts together (gv$osstat). */
  private static int readCpus(Connection conn) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select sum(value) from gv$osstat where stat_name = 'NUM_CPUS'");
      rs = stmt.executeQuery();
      // With no row the count is 0, and a null sum also reads as 0 through getInt.
      return rs.next() ? rs.getInt(1) : 0;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The kept entries take the values sampled (new ones are added). */
  private static void update(List kept, List sampled, long time)
  {
    for (int i = 0; i < sampled.size(); i++)
    {
      DbSortEntry e = (DbSortEntry) sampled.get(i);
      // A sampled entry that is not yet kept is added; kept entries that are absent from this
      // sample stay as they were.
      int at = kept.indexOf(e);
      if (at < 0)
        kept.add(new DbSortEntry(e.m_name, e.m_secondary_name, e.getValues(), 1, time));
      else
        ((DbSortEntry) kept.get(at)).updateSortEntry(e.getValues(), 1, time);
    }
  }

  /** The time of each class on the database (CPU first) and its change. */
  public synchronized List getDeltaList()
  {
    // Returns a copy of the list, so callers can iterate while another sample runs; the entries
    // themselves are shared.
    return new ArrayList(m_deltaList);
  }

  /** The time of each class on each instance (name: the class, secondary name: the instance). */
  public synchronized List getInstDeltaList()
  {
    return new ArrayList(m_instDeltaList);
  }

  /** The instances at the last sample. */
  public RacInstsInfo getRacInstsInfo(long time)
  {
    // The up count is the number of names in the table, or 0 if no table was read yet.
    return getRacInstsInfo((byte) ((m_instsNameTable == null) ? 0 : m_instsNameTable.size()), time);
  }

  /** The instances with the number up given (0 for a time nothing was collected at). */
  public RacInstsInfo getRacInstsInfo(byte upInsts, long time)
  {
    // upInsts becomes the up count; the total, the CPUs and the names come from the last read.
    return new RacInstsInfo(m_totalInsts, upInsts, m_maxCpu, m_instsNameTable);
  }

  /**
   * The database's own wait metrics of its last interval for the collection: a row a class on the
   * database (CPU first: waitName, waitTime), then one a class on an instance (class:instance).
   */
  public void getV2Wait(MetricCollectorThread thread, Date collectDate, MetricResult result) throws Exception
  {
    // Reads the interval views; the kept lists are left untouched.
    List[] sample = read(thread, V2_SQL);
    result.setComputeTime(collectDate.getTime());
    for (int list = 0; list < 2; list++)
      for (int i = 0; i < sample[list].size(); i++)
      {
        DbSortEntry e = (DbSortEntry) sample[list].get(i);
        ValueRow row = result.addValueRow(result.getTypeHdr().getColTypes().size());
        // Database rows are named by class, and instance rows by class, ":" and the instance name.
        row.setValue(RacWait.WAITNAME, (list == 0) ? e.m_name : e.m_name + ":" + e.m_secondary_name);
        row.setValue(RacWait.WAITTIME, e.getValues()[0]);
      }
    // The data object is built after the read, so it carries that read's instances and CPU count.
    result.setDataObject(getRacInstsInfo(collectDate.getTime()));
  }

  /** The history the database kept of its wait metrics: nothing more than its last interval. */
  public void prePopulateV2Wait(MetricCollectorThread thread, Vector history) throws Exception
  {
    MetricResult result = new MetricResult();
    // The header comes from RacWait, so the rows carry that metric's columns; one result makes up
    // the whole history.
    result.setTypeHdr(RacWait.s_header);
    getV2Wait(thread, new Date(), result);
    history.addElement(result);
  }
}
