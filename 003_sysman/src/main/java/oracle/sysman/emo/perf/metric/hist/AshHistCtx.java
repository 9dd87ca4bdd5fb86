/*
 * Builds the query and binds that AshHistActivity and AshHistRollup run against the repository's
 * session history. The snapshot range starts unset and is set directly or from an interval through
 * the data service. Subclasses replace getQuery and add binds after the base four: they call the
 * super method first and continue from the index it returns. Here filter keeps every row and
 * getRollupData gives none.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.hist.TimestampAndSnapIDSet;
import oracle.sysman.emo.perf.metric.ash.AshEventCount;
import oracle.sysman.emo.perf.metric.ash.AshEventData;
import oracle.sysman.emo.perf.metric.ash.AshSqlDetailData;
import oracle.sysman.emo.util.ValueResolver;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * What to read of an instance's active session history in the workload repository: the samples
 * of a database (id) and instance in a range of snapshots. Subclasses narrow it (to a statement,
 * a session, ...) by adding conditions to the query and their binds after the four of this class
 * (database id, first snapshot, last snapshot, instance number), and say how a row of a rolled
 * up query becomes data (getRollupData).
 */
public class AshHistCtx
{
  protected long m_dbId;
  protected int m_instanceNumber;
  /**
   * -1 means unset; hasSnapRange needs both ends at 0 or above.
   */
  protected long m_beginSnapId = -1;
  protected long m_endSnapId = -1;

  public AshHistCtx(long dbId, int instanceNumber)
  {
    m_dbId = dbId;
    m_instanceNumber = instanceNumber;
  }

  public long getDbId()
  {
    return m_dbId;
  }

  public int getInstanceNumber()
  {
    return m_instanceNumber;
  }

  public long getBeginSnapId()
  {
    return m_beginSnapId;
  }

  public long getEndSnapId()
  {
    return m_endSnapId;
  }

  /** The snapshots to read, both included. */
  public void setSnapRange(long beginSnapId, long endSnapId)
  {
    m_beginSnapId = beginSnapId;
    m_endSnapId = endSnapId;
  }

  /**
   * Sets the snapshots to read to those of the interval (all of them for none; with the last one
   * before it when includePrevious); false when there are none.
   */
  boolean setSnapRange(HistoricalDataService dataService, long dbId, int instanceNumber, Interval interval,
                       boolean includePrevious) throws SQLException, NoSuchInstanceException
  {
    TimestampAndSnapIDSet[] sets = dataService.getTimestampAndSnapIDSets(dbId, instanceNumber, interval, includePrevious);
    if (sets.length == 0)
      return false;
    // The first and last entries of the returned array become the ends, so the range follows the
    // service's order.
    setSnapRange(sets[0].getSnapID(), sets[sets.length - 1].getSnapID());
    return true;
  }

  /** Whether the snapshots to read are set. */
  public boolean hasSnapRange()
  {
    return m_beginSnapId >= 0 && m_endSnapId >= 0;
  }

  /**
   * The samples bucketed by hour (360 samples of ten seconds), counted as average active
   * sessions, by wait state (W waiting, C on CPU) and event.
   */
  protected String getQuery()
  {
    return getBucketQuery("");
  }

  /** The hourly buckets of the samples the further conditions (each "and ...") keep. */
  protected String getBucketQuery(String conditions)
  {
    // conditions is inserted right after instance_number = ?, so it must begin with "and" and end
    // with a space. Sample ids 1079 and 1080 fall in buckets 2 and 3.
    return "select max(snap_id), " +
           "       trunc(sample_id/360), " +
           "       max(sample_id), " +
           "       max(sample_time), " +
           "       count(*)/36 count, " +
           "       decode(wait_time, 0, 'W', 'C'), " +
           "       event_id " +
           "from dba_hist_active_sess_history " +
           "where dbid = ? and " +
           "      snap_id >= ? and " +
           "      snap_id <= ? and " +
           "      instance_number = ? " + conditions +
           "group by trunc(sample_id/360), decode(wait_time, 0, 'W', 'C'), event_id " +
           "order by max(sample_time) ";
  }

  /** The plan hash value of a row, -1 when the query has none. */
  long getSqlPlanHash(ResultSet r, int idx) throws SQLException
  {
    // Package-private, so only classes in this package can override it to read a plan hash from
    // column idx.
    return -1L;
  }

  /** How many binds the query takes. */
  protected int getBindVariableNumber()
  {
    return 4;
  }

  /** The binds of the query, in order (subclasses fill theirs after these). */
  protected Object[] getBindVariables()
  {
    // The length comes from the overridable count, so a subclass's array already has room for its
    // binds when this fills slots 0 to 3.
    Object[] variables = new Object[getBindVariableNumber()];
    variables[0] = new Long(m_dbId);
    variables[1] = new Long(m_beginSnapId);
    variables[2] = new Long(m_endSnapId);
    variables[3] = new Integer(m_instanceNumber);
    return variables;
  }

  /** Binds the query's first variables; returns the index of the next one. */
  protected int setBindVariables(PreparedStatement stmt) throws SQLException
  {
    // Binds in the where clause's placeholder order and returns 5, the first index left for a
    // subclass.
    int idx = 1;
    stmt.setLong(idx++, m_dbId);
    stmt.setLong(idx++, m_beginSnapId);
    stmt.setLong(idx++, m_endSnapId);
    stmt.setInt(idx++, m_instanceNumber);
    return idx;
  }

  /** Keeps the row's data (null drops it); all of it here. */
  public AshSqlDetailData filter(AshSqlDetailData data)
  {
    return data;
  }

  public AshEventCount filter(AshEventCount eventCount)
  {
    return eventCount;
  }

  /** The data of a row of the rolled up query, or null to leave the row out; none here. */
  protected AshEventData getRollupData(ResultSet resultSet, EMConnection cxn, ValueResolver resolver)
    throws SQLException
  {
    // With a plain AshHistCtx, AshHistRollup therefore returns an empty array.
    return null;
  }
}
