/*
 * Adds a session id and serial number condition to the inherited bucket query and binds them after
 * the base four, so AshHistActivity buckets only that session's samples.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Narrows the inherited history context to one session: its id and serial number.
 */
public class AshHistSessCtx extends AshHistCtx
{
  protected long m_sessionId;
  protected int m_serialNumber;

  public AshHistSessCtx(long dbId, int instanceNumber, long sessionId, int serialNumber)
  {
    super(dbId, instanceNumber);
    m_sessionId = sessionId;
    m_serialNumber = serialNumber;
  }

  public long getSessionId()
  {
    return m_sessionId;
  }

  public int getSerialNumber()
  {
    return m_serialNumber;
  }

  /** The inherited hourly buckets of the session's samples. */
  protected String getQuery()
  {
    return getBucketQuery("and " +
                          "      session_id = ? and " +
                          "      session_serial# = ? ");
  }

  /** Six binds: the four of AshHistCtx, then session id and serial number. */
  protected int getBindVariableNumber()
  {
    return 6;
  }

  protected Object[] getBindVariables()
  {
    Object[] variables = super.getBindVariables();
    // The super call sized the array with this class's 6; the parent's 4 is the first free slot,
    // so slots 4 and 5 take the session values.
    int idx = super.getBindVariableNumber();
    variables[idx++] = new Long(m_sessionId);
    variables[idx++] = new Integer(m_serialNumber);
    return variables;
  }

  protected int setBindVariables(PreparedStatement stmt) throws SQLException
  {
    // The base returns 5, so the session id goes to placeholder 5 and the serial number to 6, in
    // query order; this returns 7.
    int idx = super.setBindVariables(stmt);
    stmt.setLong(idx++, m_sessionId);
    stmt.setInt(idx++, m_serialNumber);
    return idx;
  }
}
