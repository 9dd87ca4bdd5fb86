/*
 * Caches, per database, two maps read from v$event_name: event number to name, and event name to
 * wait class. get keys the cache by the connection descriptor and builds an entry on first use.
 * Both lookups go through get and answer null when there is no connection, when the read failed or
 * when the key is unknown. Entries are only added, never refreshed or removed.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The wait events of a database (v$event_name): each event's name by its number and its wait
 * class by its name, read once per database (its connection descriptor) and kept. Event number
 * -1 stands for CPU.
 */
public class WaitsList
{
  private static final Map s_lists = new HashMap();

  private final Map m_names = new HashMap();
  private final Map m_classes = new HashMap();

  private WaitsList(EMConnection conn) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT event#, name, wait_class FROM v$event_name");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        m_names.put(new Integer(rs.getInt(1)), rs.getString(2));
        // If two events share a name, the class from the last row read is kept.
        m_classes.put(rs.getString(2), rs.getString(3));
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Synchronized, so two threads asking for the same database build and store only one list.
   */
  private static synchronized WaitsList get(EMConnection conn)
  {
    String db = conn.getConnectionDescriptor();
    WaitsList list = (WaitsList) s_lists.get(db);
    if (list == null)
    {
      try
      {
        list = new WaitsList(conn);
        s_lists.put(db, list);
      }
      catch (SQLException e)
      {
        return null;
      }
    }
    return list;
  }

  /** The event's name ("CPU" for -1), or null when the database does not know the number. */
  public static String getEventNameFromNum(int eventNum, EMConnection conn)
  {
    // -1 is answered without a connection or a query.
    if (eventNum == -1)
      return "CPU";
    WaitsList list = (conn == null) ? null : get(conn);
    return (list == null) ? null : (String) list.m_names.get(new Integer(eventNum));
  }

  /** The event's wait class, or null when the database does not know the event. */
  public static String getWaitClass(String eventName, EMConnection conn)
  {
    WaitsList list = (conn == null) ? null : get(conn);
    return (list == null) ? null : (String) list.m_classes.get(eventName);
  }
}
