/*
 * Narrows ASH data to one session, identified by session id and serial number together. The pair
 * is applied both in SQL, as trailing bind values, and in memory, by dropping raw rows from other
 * sessions. Equality and toString use the same pair, and the dimension created is the session
 * detail one.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;

import oracle.sysman.emo.perf.metric.ash.AshDimension;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.ash.AshSessDetailDimension;

/**
 * ASH Context for a session.
 */
public class AshSessCtx extends AshCtx
{
  // ctor
  public AshSessCtx(String sessionId, String sessionSerialNumber)
  {
    // Both strings are parsed as decimal longs; non-numeric or null input throws
    // NumberFormatException.
    this(Long.valueOf(sessionId).longValue(), Long.valueOf(sessionSerialNumber).longValue());
  }
  public AshSessCtx(long sessionId, long sessionSerialNumber)
  {
    m_sessionId = sessionId;
    m_sessionSerialNumber = sessionSerialNumber;
  }

  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;

    if (this == obj)
      return true;

    if (obj instanceof AshSessCtx)
    {
      AshSessCtx sessCtx = (AshSessCtx) obj;
      // Both values must match, so the same session id with a different serial number is a
      // different context.
      return  (m_sessionId == sessCtx.m_sessionId) && (m_sessionSerialNumber == sessCtx.m_sessionSerialNumber);
    } else {
      return false;
    }
  }

  public String toString()
  {
    // For example, session 123 with serial 4567 gives "123 4567".
    return ((new StringBuffer()).append(m_sessionId).append(" ").append(m_sessionSerialNumber).toString());
  }

  /**
   * The session_id and serial placeholders are bound in that order, matching the array from
   * getBindVariables.
   */
  String getPrePopulateSql()
  {
    return "SELECT event#, DECODE(wait_time, 0, 'W', 'C'), COUNT(*) " +
           " ,MAX(sample_time) end_time, trunc(sample_id/15) " +
           "FROM v$active_session_history " +
           " WHERE sample_time > sysdate - 1/24 " +
           "and  session_id = ? and session_serial# = ? " +
           "GROUP BY trunc(sample_id/15), event#, DECODE(wait_time, 0, 'W', 'C') " +
           " ORDER BY end_time";

  }

  /**
   * Four placeholders: the two time bounds, then session id and serial number; getBindVariables
   * supplies only the last two.
   */
  String getRawAshSql()
  {
    return "SELECT event#, sql_id, sql_plan_hash_value, sql_opcode, session_id, session_serial#, module, action, client_id, DECODE(wait_time, 0, 'W', 'C'), 1, time_waited, service_hash, user_id, program" +
           ", sample_time, p1, p2, p3, current_file#, current_obj#, current_block#, qc_session_id, qc_instance_id " +
           "FROM v$active_session_history " +
           "WHERE sample_time > ? " +
           "AND sample_time <= ? " +
           "AND session_id = ? " +
           "AND session_serial# = ?";

  }

  Object[] getBindVariables()
  {
    return (new Object[] { new Long(m_sessionId), new Long(m_sessionSerialNumber) });
  }

  AshRawData[] filter(AshRawData[] rawData)
  {
    // Null or empty input is returned as the same object, with no copy.
    if ((rawData == null) || (rawData.length == 0))
      return rawData;

    ArrayList list = new ArrayList(rawData.length);
    for (int idx = 0; idx < rawData.length; idx++)
    {
      AshRawData data = rawData[idx];
      if ((data.getSessionId() == m_sessionId) && (data.getSessionSerialNumber() == m_sessionSerialNumber))
        list.add(data);
    }

    // Row order is kept, and if no row matches the result is an empty array, not null.
    AshRawData[] newData = new AshRawData[list.size()];
    return (AshRawData[]) list.toArray(newData);
  }

  AshDimension createDimension() { return new AshSessDetailDimension(); }

  /////////////////////
  // instance variables

  private long m_sessionId;
  private long m_sessionSerialNumber;

}
