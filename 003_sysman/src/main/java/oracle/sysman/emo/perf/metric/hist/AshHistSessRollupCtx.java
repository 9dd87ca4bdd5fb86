/*
 * A session context for AshHistRollup: its query groups the session's samples within both ranges,
 * and getRollupData turns each group into an AshSessDetailData built on an AshRawData. The
 * constructor sets the snapshot range directly, so the gatherer uses it instead of an interval's.
 * Binds chain through setBindVariables, with each level continuing at the index the level above
 * returns.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emo.perf.metric.ash.AshEventData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.ash.AshSessDetailData;
import oracle.sysman.emo.util.ValueResolver;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Rolls up one session's samples, limited to both a snap range and a sample id range, into one
 * row per wait state, event, statement and plan, module, action and client.
 */
public class AshHistSessRollupCtx extends AshHistSessCtx
{
  /**
   * -1 until the constructor sets them; the query keeps sample ids between them, both ends
   * included.
   */
  protected long m_beginSampleId = -1;
  protected long m_endSampleId = -1;

  public AshHistSessRollupCtx(long dbId, int instanceNumber, long sessionId, int serialNumber,
                              long beginSnapId, long endSnapId, long beginSampleId, long endSampleId)
  {
    super(dbId, instanceNumber, sessionId, serialNumber);
    // With both snapshot ends at 0 or above, hasSnapRange is true and the rollup ignores its
    // interval.
    m_beginSnapId = beginSnapId;
    m_endSnapId = endSnapId;
    m_beginSampleId = beginSampleId;
    m_endSampleId = endSampleId;
  }

  /**
   * CPU rows get event 0 in the second column, so all CPU samples of one statement, plan, module,
   * action and client form one group.
   */
  protected String getQuery()
  {
    // The column order fixes the read order in getRollupData.
    return "SELECT DECODE(wait_time, 0, 'W', 'C'), " +
           "DECODE(wait_time, 0, event_id, 0), " +
           "sql_id, " +
           "sql_plan_hash_value, " +
           "sql_opcode, " +
           "module, " +
           "action, " +
           "client_id, " +
           "sum(time_waited), " +
           "count(*) " +
           "FROM dba_hist_active_sess_history " +
           "WHERE dbid = ? AND " +
           "      snap_id BETWEEN ? AND ? AND " +
           "      instance_number = ? AND " +
           "      session_id = ? AND " +
           "      session_serial# = ? AND " +
           "      sample_id BETWEEN ? AND ? " +
           "GROUP BY sql_id, sql_plan_hash_value, sql_opcode, module, action, client_id, " +
           "DECODE(wait_time, 0, event_id, 0), DECODE(wait_time, 0, 'W', 'C')";
  }

  /** The six binds of AshHistSessCtx plus the begin and end sample ids. */
  protected int getBindVariableNumber()
  {
    return 8;
  }

  protected Object[] getBindVariables()
  {
    Object[] variables = super.getBindVariables();
    // The array is sized 8 through this class's count; AshHistSessCtx fills 0 to 5, and its count
    // of 6 is the next slot.
    int idx = super.getBindVariableNumber();
    variables[idx++] = new Long(m_beginSampleId);
    variables[idx++] = new Long(m_endSampleId);
    return variables;
  }

  protected int setBindVariables(PreparedStatement stmt) throws SQLException
  {
    // The session level returns 7, so the sample ids bind to placeholders 7 and 8, the last two in
    // the query.
    int idx = super.setBindVariables(stmt);
    stmt.setLong(idx++, m_beginSampleId);
    stmt.setLong(idx++, m_endSampleId);
    return idx;
  }

  /** A row as the session's detail data; idle events (state index 12) give null. */
  protected AshEventData getRollupData(ResultSet resultSet, EMConnection cxn, ValueResolver resolver)
    throws SQLException
  {
    // Columns: 1 state, 2 event (0 on CPU), 3 sql_id, 4 plan hash, 5 opcode, 6 module, 7 action, 8
    // client, 9 summed time_waited, 10 count.
    int idx = 1;
    int waitClassIdx;
    String eventName;
    if ("C".equals(resultSet.getString(idx++)))
    {
      waitClassIdx = AshHelper.CPU_IDX;
      eventName = "CPU";
      // Skips column 2, so both branches reach column 3 (sql_id) next.
      idx++;
    }
    else
    {
      long eventId = resultSet.getLong(idx++);
      eventName = resolver.getEventNameFromId(m_dbId, eventId);
      waitClassIdx = AshHelper.getWaitStateIndexForEvent(eventName, cxn);
    }
    // Idle rows are dropped before anything is built, and AshHistRollup leaves out the null.
    if (waitClassIdx == AshHelper.IDLE_IDX)
      return null;

    AshRawData rdata = new AshRawData();
    rdata.setWaitStateIdx(waitClassIdx);
    // Interning lets the many rows naming one event share a single string; a name that did not
    // resolve stays null.
    rdata.setWaitEvent((eventName == null) ? null : eventName.intern());
    rdata.setSessionId(m_sessionId);
    rdata.setSessionSerialNumber(m_serialNumber);
    rdata.setSqlId(resultSet.getString(idx++));
    rdata.setSqlPlanHash(resultSet.getLong(idx++));
    rdata.setSqlOpcode(resultSet.getInt(idx++));
    rdata.setModule(resultSet.getString(idx++));
    rdata.setAction(resultSet.getString(idx++));
    rdata.setClientID(resultSet.getString(idx++));
    rdata.setTime(resultSet.getLong(idx++));
    rdata.setCount(resultSet.getInt(idx++));
    return new AshSessDetailData(rdata);
  }
}
