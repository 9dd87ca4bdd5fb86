// Stand-in for the console platform's record of a statement it ran (host platform): the SQL, its
// bind values by position, when it started, how long it took (ms) and the console page it ran
// for.
package oracle.sysman.util.jdbc;

import java.util.HashMap;

public class StatementInfo
{
  private final String m_sql;
  private final HashMap m_bindVars;
  private final long m_timestamp;
  private final long m_duration;
  private final String m_url;

  public StatementInfo(String sql, HashMap bindVars, long timestamp, long duration, String url)
  {
    m_sql = sql;
    m_bindVars = bindVars;
    m_timestamp = timestamp;
    m_duration = duration;
    m_url = url;
  }

  public String getSql()
  {
    return m_sql;
  }

  /** Bind values keyed by position (Integer, from 1), or null when none were bound. */
  public HashMap getBindVars()
  {
    return m_bindVars;
  }

  public long getTimestamp()
  {
    return m_timestamp;
  }

  public long getDuration()
  {
    return m_duration;
  }

  public String getUrl()
  {
    return m_url;
  }
}
