/*
 * Base sampler that a collector thread's metrics share. getSample(Date) takes a connection from
 * the thread, hands it to getSample(Connection), which subclasses override, and always closes it
 * afterwards. Subclasses call populateInstTable with that connection to refresh the instance names
 * and the total count. getInstsNameTable and getTotalInsts return those values, which stay null
 * and 0 until populateInstTable first succeeds.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;

import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.eng.SubMetric;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A sample of a cluster database's instances that the metrics of a collector thread share: it
 * keeps the instances that are up (their names by instance id, from gv$instance) and how many
 * the database has (its redo threads), and reads a new sample over the thread's connection.
 */
public abstract class RacSubMetric extends SubMetric
{
  /** The number of instances of the database. */
  public static final String instNumQuery = "select count(*) from v$thread";

  /** The instances up and their names. */
  public static final String instNameQuery = "select inst_id, instance_name from gv$instance order by inst_id";

  /** Names of the instances that are up, by instance id (Integer). */
  protected Hashtable m_instsNameTable;

  /** The number of instances of the database. */
  protected int m_totalInsts;

  public RacSubMetric(MetricCollectorThread thread)
  {
    super(thread);
  }

  /** Reads the instances of the database and those up again. */
  protected void populateInstTable(Connection conn) throws SQLException
  {
    // The table is filled in a local and published only after both queries succeed. A failing
    // query throws before the last line and leaves the previous table in place.
    Hashtable names = new Hashtable();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(instNameQuery);
      rs = stmt.executeQuery();
      while (rs.next())
        names.put(Integer.valueOf(rs.getInt(1)), rs.getString(2));
      // The first statement is closed here because the same variables are reused for the second
      // query, and the finally block only sees the last pair.
      JDBCUtil.close(stmt, rs);
      stmt = conn.prepareStatement(instNumQuery);
      rs = stmt.executeQuery();
      // If v$thread yields no row, the count falls back to the number of instances that are up.
      // For example, three gv$instance rows give 3.
      m_totalInsts = rs.next() ? rs.getInt(1) : names.size();
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    m_instsNameTable = names;
  }

  /** Names of the instances that are up, by instance id. */
  public Hashtable getInstsNameTable()
  {
    return m_instsNameTable;
  }

  public int getTotalInsts()
  {
    return m_totalInsts;
  }

  /** Reads a new sample for the date over a connection of the collector thread. */
  public void getSample(Date date) throws Exception
  {
    // The connection is closed in the finally block even when the subclass throws, so
    // getSample(Connection) must not keep it.
    Connection conn = (Connection) getCollectorThread().getConnection();
    try
    {
      getSample(conn);
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** Reads a new sample over the connection; a sample read otherwise (by date and client) reads nothing here. */
  protected void getSample(Connection conn) throws Exception
  {
  }
}
