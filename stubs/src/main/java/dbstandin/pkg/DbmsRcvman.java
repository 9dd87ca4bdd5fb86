// Stand-in for the database package dbms_rcvman (host): the backup session key and time range a
// session chooses for the backup views, kept per session (connection) and read back by
// sv_getsessionkey, sv_getsessionfromtimerange and sv_getsessionuntiltimerange.
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.WeakHashMap;

import dbstandin.Call;
import dbstandin.Runner;

public class DbmsRcvman
{
  /** Per session: the key, the beginning and the end of the time range. */
  private static final Map s_sessions = new WeakHashMap();

  private static synchronized Object[] session(Connection conn)
  {
    Connection raw = Runner.raw(conn);
    Object[] s = (Object[]) s_sessions.get(raw);
    if (s == null)
      s_sessions.put(raw, s = new Object[3]);
    return s;
  }

  /** sv_setsessionkey(key): null for all sessions. */
  public static void sv_setsessionkey(Call c) throws SQLException
  {
    Object[] s = session(c.conn());
    synchronized (DbmsRcvman.class)
    {
      s[0] = c.num(1, "skey");
    }
  }

  /** sv_setsessiontimerange(from, until): nulls for no limit. */
  public static void sv_setsessiontimerange(Call c) throws SQLException
  {
    Object[] s = session(c.conn());
    synchronized (DbmsRcvman.class)
    {
      s[1] = c.obj(1, "fromtime");
      s[2] = c.obj(2, "untiltime");
    }
  }

  public static java.math.BigDecimal svGetSessionKey(Connection conn)
  {
    return (java.math.BigDecimal) session(conn)[0];
  }

  public static java.sql.Timestamp svGetSessionFromTimeRange(Connection conn) throws SQLException
  {
    return (java.sql.Timestamp) dbstandin.Values.as(session(conn)[1], java.sql.Timestamp.class);
  }

  public static java.sql.Timestamp svGetSessionUntilTimeRange(Connection conn) throws SQLException
  {
    return (java.sql.Timestamp) dbstandin.Values.as(session(conn)[2], java.sql.Timestamp.class);
  }
}
