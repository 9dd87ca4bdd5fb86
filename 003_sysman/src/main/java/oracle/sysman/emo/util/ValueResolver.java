/*
 * Resolves ids found in performance data into names through single-row dictionary queries. Every
 * answer is kept in a map per kind of id, so each id is queried at most once per resolver.
 * Resolvers are shared through a static map keyed by connection descriptor; getValueResolver hands
 * out the one for a database and replaces it once its connection is closed. All queries go through
 * lookup, which returns one column as a String and several as a String array, and which caches a
 * missing row or a failed query as null.
 */
package oracle.sysman.emo.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Turns the numbers the performance data carries into names, read from the database's dictionary
 * and kept per database (its connection descriptor): users, services (by hash), SQL command
 * types, statements' text, data files, objects and wait events (by id).
 */
public class ValueResolver
{
  /**
   * Shared by all callers and touched only inside the synchronized getValueResolver.
   */
  private static final Map s_resolvers = new HashMap();

  /**
   * The connection of the call that created this resolver; later callers with another connection
   * to the same database still query through this one.
   */
  private final EMConnection m_conn;
  private final Map m_users = new HashMap();
  private final Map m_services = new HashMap();
  private final Map m_commands = new HashMap();
  private final Map m_sqlText = new HashMap();
  private final Map m_files = new HashMap();
  private final Map m_objects = new HashMap();
  private final Map m_events = new HashMap();

  private ValueResolver(EMConnection conn)
  {
    m_conn = conn;
  }

  /** The resolver of the connection's database (its queries run on the connection given first). */
  public static synchronized ValueResolver getValueResolver(EMConnection conn) throws Exception
  {
    // A null connection is refused before the map is touched.
    if (conn == null)
      throw new SQLException("no connection to resolve the values with");
    String db = conn.getConnectionDescriptor();
    ValueResolver r = (ValueResolver) s_resolvers.get(db);
    // Once its connection is closed, the cached resolver and every name it holds give way to a new
    // one on the caller's connection.
    if (r == null || r.m_conn.isClosed())
    {
      r = new ValueResolver(conn);
      s_resolvers.put(db, r);
    }
    return r;
  }

  /**
   * Synchronized on the resolver, so callers on several threads use its one connection a query at
   * a time.
   */
  private synchronized Object lookup(Map cache, Object key, String sql, Object[] binds)
  {
    // containsKey is used rather than a null check, so a key stored as null counts as answered and
    // is not queried again.
    if (cache.containsKey(key))
      return cache.get(key);
    Object value = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement(sql);
      // The binds go to the placeholders in order, which JDBC numbers from 1.
      for (int i = 0; i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      rs = stmt.executeQuery();
      // Only the first row is read; when there is no row, value stays null.
      if (rs.next())
      {
        int n = rs.getMetaData().getColumnCount();
        // One column yields a String; several yield a String array in column order, for example
        // owner, name and type for an object.
        if (n == 1)
          value = rs.getString(1);
        else
        {
          String[] row = new String[n];
          for (int i = 0; i < n; i++)
            row[i] = rs.getString(i + 1);
          value = row;
        }
      }
    }
    catch (SQLException e)
    {
      // A failed query is treated like a missing row.
      value = null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // Stored even when null, so an unknown or failing id costs only one query per resolver.
    cache.put(key, value);
    return value;
  }

  /** The user's name, or null for a user the database no longer has. */
  public String getUserName(long userId)
  {
    // The user id serves as both cache key and bound value; the cast holds because the query
    // returns a single column.
    return (String) lookup(m_users, new Long(userId), "SELECT username FROM dba_users WHERE user_id = ?", new Object[] { new Long(userId) });
  }

  /** Reads the names of the users at once. */
  public void updateUsersMap(long[] userIds, EMConnection conn)
  {
    // Only fills the cache of user names; the queries run on the resolver's own connection.
    for (int i = 0; userIds != null && i < userIds.length; i++)
      getUserName(userIds[i]);
  }

  /** The service's name by its hash, or null. */
  public String getServiceName(long serviceHash)
  {
    return (String) lookup(m_services, new Long(serviceHash), "SELECT name FROM v$services WHERE name_hash = ?",
                           new Object[] { new Long(serviceHash) });
  }

  /** The name of the SQL command type (SELECT for 3 ...), or null. */
  public String getSqlCommandName(int opcode)
  {
    return (String) lookup(m_commands, new Integer(opcode), "SELECT name FROM audit_actions WHERE action = ?",
                           new Object[] { new Integer(opcode) });
  }

  /** The statement's text, or null. */
  public String getSqlText(String sqlId)
  {
    return (String) lookup(m_sqlText, sqlId, "SELECT sql_text FROM v$sql WHERE sql_id = ? AND ROWNUM = 1", new Object[] { sqlId });
  }

  /** Reads the text of the statements at once (from the cursor cache when current, else the repository). */
  public void initSqlText(String[] sqlIds, boolean current)
  {
    for (int i = 0; sqlIds != null && i < sqlIds.length; i++)
    {
      // Both sources share one cache keyed by statement id, so whichever query runs first for an
      // id settles its text; with current false, an id not yet in the cache is read from
      // dba_hist_sqltext.
      if (current || m_sqlText.get(sqlIds[i]) != null)
        getSqlText(sqlIds[i]);
      else
        lookup(m_sqlText, sqlIds[i], "SELECT sql_text FROM dba_hist_sqltext WHERE sql_id = ? AND ROWNUM = 1", new Object[] { sqlIds[i] });
    }
  }

  /** The data file, or null. */
  public DbFileAttr getDbFile(int fileNum)
  {
    // The query returns three columns, so lookup yields a String array; its first column, the file
    // id, is passed over in favour of the number asked for.
    String[] row = (String[]) lookup(m_files, new Integer(fileNum),
                                     "SELECT file_id, file_name, tablespace_name FROM dba_data_files WHERE file_id = ?",
                                     new Object[] { new Integer(fileNum) });
    // A new DbFileAttr is built on every call, even when the row comes from the cache.
    return (row == null) ? null : new DbFileAttr(fileNum, row[1], row[2]);
  }

  /** The data files, in the order of the numbers (null for unknown ones). */
  public DbFileAttr[] getDbFile(int[] fileNums)
  {
    // Each number resolves on its own, so the result can mix files and nulls.
    DbFileAttr[] files = new DbFileAttr[fileNums.length];
    for (int i = 0; i < fileNums.length; i++)
      files[i] = getDbFile(fileNums[i]);
    return files;
  }

  /** The object, or null. */
  public DbObjAttr getDbObj(long objNum)
  {
    String[] row = (String[]) lookup(m_objects, new Long(objNum),
                                     "SELECT owner, object_name, object_type FROM dba_objects WHERE object_id = ?",
                                     new Object[] { new Long(objNum) });
    // The columns arrive as owner, object name and type, in the order DbObjAttr takes them.
    return (row == null) ? null : new DbObjAttr(row[0], row[1], row[2]);
  }

  /** The objects, in the order of the numbers (null for unknown ones). */
  public DbObjAttr[] getDbObj(long[] objNums)
  {
    DbObjAttr[] objects = new DbObjAttr[objNums.length];
    for (int i = 0; i < objNums.length; i++)
      objects[i] = getDbObj(objNums[i]);
    return objects;
  }

  /** The wait event's name by its id, as the repository of the database keeps it, or null. */
  public String getEventNameFromId(long dbId, long eventId)
  {
    // The cache key joins both ids as text, so dbid 5 with event 7 gives 5.7, and the same event
    // id under different databases is cached separately.
    return (String) lookup(m_events, dbId + "." + eventId,
                           "SELECT event_name FROM dba_hist_event_name WHERE dbid = ? AND event_id = ?",
                           new Object[] { new Long(dbId), new Long(eventId) });
  }
}
