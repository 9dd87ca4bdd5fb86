// Stand-in for the console's database connection (host platform): wraps a java.sql.Connection (its
// statements prepared through the database stand-in's runner, dbstandin.Runner)
// with the login it was made with and answers the database facts the pages ask for (version,
// parameters, options, privileges) from the dictionary views.
package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleConnection;

public class EMConnection implements OracleConnection, ConnectionWrapper
{
  /** Value of an end-to-end metric entry that leaves that metric as it is. */
  public static final String E2E_METRIC_NOCHANGE = "\u0000";

  private final Connection m_conn;
  private final String m_userName;
  private final String m_password;
  private final String m_role;
  private final String m_descriptor;
  private String[] m_e2eMetrics;
  private int m_stmtCacheSize;
  private String m_version;

  public EMConnection(Connection conn, String userName, String password, String role, String descriptor)
  {
    m_conn = dbstandin.Runner.wrap(conn);
    m_userName = userName;
    m_password = password;
    m_role = role;
    m_descriptor = descriptor;
  }

  /** The JDBC connection this one wraps. */
  public Connection getUnWrappedConnection() { return m_conn; }

  public String getUserName() { return m_userName; }

  public String getUsername() { return m_userName; }

  public String getPassword() { return m_password; }

  /** The role the login asked for (NORMAL, SYSDBA or SYSOPER), or null. */
  /** The role the session connected with; a plain login is "normal". */
  public String getConnectingRole() { return m_role == null ? "normal" : m_role; }

  public String getConnectionDescriptor() { return m_descriptor; }

  /**
   * The database version, such as "10.2.0.1.0", from v$instance; null when it cannot be read (the
   * console's connection answers it without a SQL failure, as its callers expect).
   */
  public String getDBVersion()
  {
    if (m_version == null)
      m_version = queryOne("select version from v$instance", null, null);
    return m_version;
  }

  /**
   * The database's time zone as an offset ("+02:00"): DBTIMEZONE, or, where the database cannot
   * tell it, the zone of the machine it runs on (the stand-in runs in this JVM).
   */
  public String getDBTimeZone() throws SQLException
  {
    String tz = queryOne("select dbtimezone from dual", null, null);
    if (tz != null)
      return tz.trim();
    // the database has no DBTIMEZONE: the machine's zone
    int minutes = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
    return String.format("%s%02d:%02d", (minutes < 0) ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
  }

  /** The database identifier, from v$database. */
  public long getDBID() throws SQLException
  {
    String dbid = queryOne("select dbid from v$database", null);
    if (dbid == null)
      throw new SQLException("no database identifier in v$database");
    return Long.parseLong(dbid.trim());
  }

  /** Forgets the database facts read so far, so they are read again. */
  public void refresh() throws SQLException
  {
    m_version = null;
  }

  /**
   * Compares the database version with the given one part by part: "10.2.0" is at least "10.1".
   * A version that cannot be read counts as lower (the pages call this without handling SQL
   * failures).
   */
  public boolean isVersionEqualOrHigher(String version)
  {
    return isEqualOrHigher(getDBVersion(), version);
  }

  /**
   * Whether the database's compatible setting (initialization parameter compatible) is the
   * version or higher; false when it is not known.
   */
  public boolean isCompatibleVersionEqualOrHigher(String version)
  {
    return isEqualOrHigher(parameterOrNull("compatible"), version);
  }

  /** Compares the versions part by part; a version not known (null) counts as lower. */
  private static boolean isEqualOrHigher(String known, String version)
  {
    return known != null && oracle.sysman.util.jdk.VersionUtil.compareVersion(known, version) >= 0;
  }

  /** Value of an initialization parameter from v$parameter, or null. */
  public String getDatabaseParameter(String name) throws SQLException
  {
    return queryOne("select value from v$parameter where name = ?", name);
  }

  /** Value of an initialization parameter, or null when it is not set or cannot be read. */
  private String parameterOrNull(String name)
  {
    try
    {
      return getDatabaseParameter(name);
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  public Integer getDatabaseParameterInt(String name) throws SQLException
  {
    String value = getDatabaseParameter(name);
    return (value == null) ? null : Integer.valueOf(value.trim());
  }

  /** The release the database is compatible with (parameter compatible). */
  public String getCompatibleVersion() throws SQLException
  {
    return getDatabaseParameter("compatible");
  }

  /** True when the database's banner (v$version) names the enterprise edition. */
  public boolean isEnterpriseEdition() throws SQLException
  {
    return isPositive(queryOne("select count(*) from v$version where upper(banner) like ?", "%ENTERPRISE%"));
  }

  /** True when the parameter's value is TRUE. */
  public boolean getDatabaseParameterBoolean(String name) throws SQLException
  {
    return "TRUE".equalsIgnoreCase(getDatabaseParameter(name));
  }

  /** Sets a session parameter (ALTER SESSION); the name must be a plain parameter name. */
  public void setSessionParameter(String name, String value) throws SQLException
  {
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (!(Character.isLetterOrDigit(c) || c == '_'))
        throw new SQLException("invalid parameter name: " + name);
    }
    executeDDL("alter session set " + name + " = " + value);
  }

  /** Database options by number, as v$option names them. */
  private static final String[] OPTIONS = { "Partitioning", "Objects", "Real Application Clusters",
                                             "OLAP", "Data Mining", "Spatial", "Advanced replication",
                                             "Bit-mapped indexes", "Incremental backup and recovery",
                                             "Instead-of triggers", "Parallel backup and recovery",
                                             null, null, null, null, null, null, null, null, null, null, null,
                                             "XML DB" };

  /**
   * True when the database has the option installed (v$option), such as
   * 2 for the cluster option. A failing query counts as not installed.
   */
  public boolean isOptionSupported(short option)
  {
    if (option < 0 || option >= OPTIONS.length || OPTIONS[option] == null)
      return false;
    return "TRUE".equalsIgnoreCase(queryOne("select value from v$option where parameter = ?", OPTIONS[option], null));
  }

  /** The redo thread of the connected instance (v$instance), 1 when it cannot be read. */
  public int getThreadNumber()
  {
    return queryInt("select thread# from v$instance", 1);
  }

  /** The name of the instance of the redo thread (gv$instance), or null. */
  public String getInstanceName(int thread)
  {
    return queryOne("select instance_name from gv$instance where thread# = ?", String.valueOf(thread), null);
  }

  /** True when the session holds the privilege to read the data dictionary. */
  public boolean checkSysPrivs() throws SQLException
  {
    return isPositive(queryOne("select count(*) from session_privs where privilege = ?", "SELECT ANY DICTIONARY"));
  }

  /**
   * True when the session may read the dictionary's base tables (SELECT ANY TABLE, or the
   * dictionary privilege given to the applications' administrators); a failing query counts as
   * not held.
   */
  public boolean hasAdditionalDbappsPrivs()
  {
    return isPositive(queryOne("select count(*) from session_privs where privilege = ?", "SELECT ANY TABLE", null));
  }

  /** True when the session holds the monitoring role (session_roles); a failing query counts as not held. */
  public boolean hasOEMMonitorRole()
  {
    return isPositive(queryOne("select count(*) from session_roles where role = ?", "OEM_MONITOR", null));
  }

  /**
   * Keeps the end-to-end metrics (action, client, ...) of the session; an
   * entry E2E_METRIC_NOCHANGE keeps the earlier value.
   */
  public void setE2EMetrics(String[] metrics)
  {
    if (m_e2eMetrics == null || metrics == null || m_e2eMetrics.length != metrics.length)
    {
      m_e2eMetrics = metrics;
      return;
    }
    for (int i = 0; i < metrics.length; i++)
      if (!E2E_METRIC_NOCHANGE.equals(metrics[i]))
        m_e2eMetrics[i] = metrics[i];
  }

  /** Number of statements kept open for reuse; the size is recorded. */
  public void setStmtCacheSize(int size, boolean clearMetaData) throws SQLException
  {
    if (size < 0)
      throw new SQLException("negative statement cache size " + size);
    m_stmtCacheSize = size;
  }

  public int getStmtCacheSize()
  {
    return m_stmtCacheSize;
  }

  /**
   * Runs the query with the values bound as strings, fetching fetchSize rows at a time, and
   * returns its rows: each a String[] of the first columns values.
   */
  public java.util.List executeQuery(String sql, String[] binds, int columns, int fetchSize) throws SQLException
  {
    return executeQuery(sql, binds, columns, fetchSize, false);
  }

  /** Runs the query and returns its rows: see executeQuery(String, String[], int). */
  public java.util.List executeQuery(String sql, int numCols) throws SQLException
  {
    return executeQuery(sql, null, numCols);
  }

  /**
   * Runs the query with the bind values (texts, in the order of the markers) and returns its rows,
   * each a String[] of its first numCols columns. Numbers read as the database prints them, without
   * trailing zeros (2048/1024 gives 2, 1536/1024 gives 1.5); nulls stay null.
   */
  public java.util.List executeQuery(String sql, String[] binds, int numCols) throws SQLException
  {
    return executeQuery(sql, binds, numCols, 0, true);
  }

  /** The rows of executeQuery, their numbers read as the database prints them (printed) or as texts. */
  private java.util.List executeQuery(String sql, String[] binds, int numCols, int fetchSize, boolean printed)
    throws SQLException
  {
    java.util.List rows = new java.util.ArrayList();
    PreparedStatement stmt = m_conn.prepareStatement(sql);
    ResultSet rs = null;
    try
    {
      for (int i = 0; binds != null && i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      if (fetchSize > 0)
        stmt.setFetchSize(fetchSize);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String[] row = new String[numCols];
        for (int c = 0; c < numCols; c++)
          row[c] = printed ? printed(rs, c + 1) : rs.getString(c + 1);
        rows.add(row);
      }
    }
    finally
    {
      if (rs != null)
        rs.close();
      stmt.close();
    }
    return rows;
  }

  /** The column's value as the database prints it: numbers without trailing zeros; null stays null. */
  private static String printed(ResultSet rs, int column) throws SQLException
  {
    Object v = rs.getObject(column);
    if (v instanceof java.math.BigDecimal)
    {
      java.math.BigDecimal d = ((java.math.BigDecimal) v).stripTrailingZeros();
      return (d.signum() == 0) ? "0" : d.toPlainString();
    }
    else if (v instanceof Double || v instanceof Float)
      return new java.math.BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
    else
      return (v == null) ? null : rs.getString(column);
  }

  /** Runs a statement that returns no rows (DDL, ALTER SYSTEM ...). */
  public void executeDDL(String sql) throws SQLException
  {
    Statement stmt = m_conn.createStatement();
    try
    {
      stmt.execute(sql);
    }
    finally
    {
      stmt.close();
    }
  }

  /** The query's first value, or otherwise when the query fails. */
  private String queryOne(String sql, String bind, String otherwise)
  {
    try
    {
      return queryOne(sql, bind);
    }
    catch (SQLException e)
    {
      return otherwise;
    }
  }

  /** The query's number, or otherwise when it has none or fails. */
  private int queryInt(String sql, int otherwise)
  {
    String n = queryOne(sql, null, null);
    return (n == null) ? otherwise : Integer.parseInt(n.trim());
  }

  /** Whether the count read is above 0 (null: no). */
  private static boolean isPositive(String count)
  {
    return count != null && Integer.parseInt(count.trim()) > 0;
  }

  /** The first value of the query's first row, or null. */
  private String queryOne(String sql, String bind) throws SQLException
  {
    java.util.List rows = executeQuery(sql, (bind == null) ? null : new String[] { bind }, 1, 0, false);
    return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
  }

  // java.sql.Connection, passed to the wrapped connection
  public Object unwrap(Class iface) throws java.sql.SQLException { return m_conn.unwrap(iface); }
  public String getCatalog() throws java.sql.SQLException { return m_conn.getCatalog(); }
  public String getClientInfo(String name) throws java.sql.SQLException { return m_conn.getClientInfo(name); }
  public String getSchema() throws java.sql.SQLException { return m_conn.getSchema(); }
  public String nativeSQL(String sql) throws java.sql.SQLException { return m_conn.nativeSQL(sql); }
  public boolean getAutoCommit() throws java.sql.SQLException { return m_conn.getAutoCommit(); }
  public boolean isClosed() throws java.sql.SQLException { return m_conn.isClosed(); }
  public boolean isReadOnly() throws java.sql.SQLException { return m_conn.isReadOnly(); }
  public boolean isValid(int timeout) throws java.sql.SQLException { return m_conn.isValid(timeout); }
  public boolean isWrapperFor(Class iface) throws java.sql.SQLException { return m_conn.isWrapperFor(iface); }
  public int getHoldability() throws java.sql.SQLException { return m_conn.getHoldability(); }
  public int getNetworkTimeout() throws java.sql.SQLException { return m_conn.getNetworkTimeout(); }
  public int getTransactionIsolation() throws java.sql.SQLException { return m_conn.getTransactionIsolation(); }
  public java.sql.Array createArrayOf(String typeName, Object[] elements) throws java.sql.SQLException { return m_conn.createArrayOf(typeName, elements); }
  public java.sql.Blob createBlob() throws java.sql.SQLException { return m_conn.createBlob(); }
  public java.sql.CallableStatement prepareCall(String sql) throws java.sql.SQLException { try { return (java.sql.CallableStatement) recorded(m_conn.prepareCall(sql), sql, oracle.jdbc.OracleCallableStatement.class); } catch (SQLException e) { throw failed(sql, e); } }
  public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException { return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency); }
  public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws java.sql.SQLException { return m_conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability); }
  public java.sql.Clob createClob() throws java.sql.SQLException { return m_conn.createClob(); }
  public java.sql.DatabaseMetaData getMetaData() throws java.sql.SQLException { return m_conn.getMetaData(); }
  public java.sql.NClob createNClob() throws java.sql.SQLException { return m_conn.createNClob(); }
  public java.sql.PreparedStatement prepareStatement(String sql) throws java.sql.SQLException { try { return (java.sql.PreparedStatement) recorded(m_conn.prepareStatement(sql), sql, oracle.jdbc.OraclePreparedStatement.class); } catch (SQLException e) { throw failed(sql, e); } }
  public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws java.sql.SQLException { return m_conn.prepareStatement(sql, columnNames); }
  public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws java.sql.SQLException { return m_conn.prepareStatement(sql, autoGeneratedKeys); }
  public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException { return m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency); }
  public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws java.sql.SQLException { return m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability); }
  public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws java.sql.SQLException { return m_conn.prepareStatement(sql, columnIndexes); }
  public java.sql.SQLWarning getWarnings() throws java.sql.SQLException { return m_conn.getWarnings(); }
  public java.sql.SQLXML createSQLXML() throws java.sql.SQLException { return m_conn.createSQLXML(); }
  public java.sql.Savepoint setSavepoint() throws java.sql.SQLException { return m_conn.setSavepoint(); }
  public java.sql.Savepoint setSavepoint(String name) throws java.sql.SQLException { return m_conn.setSavepoint(name); }
  public java.sql.Statement createStatement() throws java.sql.SQLException { return (java.sql.Statement) recorded(m_conn.createStatement(), null, java.sql.Statement.class); }
  public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws java.sql.SQLException { return m_conn.createStatement(resultSetType, resultSetConcurrency); }
  public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws java.sql.SQLException { return m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability); }
  public java.sql.Struct createStruct(String typeName, Object[] attributes) throws java.sql.SQLException { return m_conn.createStruct(typeName, attributes); }
  public java.util.Map getTypeMap() throws java.sql.SQLException { return m_conn.getTypeMap(); }
  public java.util.Properties getClientInfo() throws java.sql.SQLException { return m_conn.getClientInfo(); }
  public void abort(java.util.concurrent.Executor executor) throws java.sql.SQLException { m_conn.abort(executor); }
  public void clearWarnings() throws java.sql.SQLException { m_conn.clearWarnings(); }
  public void close() throws java.sql.SQLException { m_conn.close(); }
  public void commit() throws java.sql.SQLException { m_conn.commit(); }
  public void releaseSavepoint(java.sql.Savepoint savepoint) throws java.sql.SQLException { m_conn.releaseSavepoint(savepoint); }
  public void rollback() throws java.sql.SQLException { m_conn.rollback(); }
  public void rollback(java.sql.Savepoint savepoint) throws java.sql.SQLException { m_conn.rollback(savepoint); }
  public void setAutoCommit(boolean autoCommit) throws java.sql.SQLException { m_conn.setAutoCommit(autoCommit); }
  public void setCatalog(String catalog) throws java.sql.SQLException { m_conn.setCatalog(catalog); }
  public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException { m_conn.setClientInfo(name, value); }
  public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException { m_conn.setClientInfo(properties); }
  public void setHoldability(int holdability) throws java.sql.SQLException { m_conn.setHoldability(holdability); }
  public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws java.sql.SQLException { m_conn.setNetworkTimeout(executor, milliseconds); }
  public void setReadOnly(boolean readOnly) throws java.sql.SQLException { m_conn.setReadOnly(readOnly); }
  public void setSchema(String schema) throws java.sql.SQLException { m_conn.setSchema(schema); }
  public void setTransactionIsolation(int level) throws java.sql.SQLException { m_conn.setTransactionIsolation(level); }
  public void setTypeMap(java.util.Map map) throws java.sql.SQLException { m_conn.setTypeMap(map); }

  // ---------------------------------------------------------------- statements run, and more database facts

  /** How many of the statements run last the connection keeps (getSqlHistory). */
  private static final int SQL_HISTORY_SIZE = 100;

  private final oracle.sysman.util.jdk.RingBuffer m_sqlHistory = new oracle.sysman.util.jdk.RingBuffer(SQL_HISTORY_SIZE);

  /**
   * The statements this connection ran last (StatementInfo each, oldest first): the SQL, its bind
   * values, when it ran and how long it took. Statements made by prepareStatement, prepareCall
   * and createStatement are recorded as they run.
   */
  public oracle.sysman.util.jdk.RingBuffer getSqlHistory()
  {
    return m_sqlHistory;
  }

  /** Forgets the statements run so far. */
  public void clearSqlHistory()
  {
    m_sqlHistory.clear();
  }

  /**
   * The statement wrapped so that each run of it is recorded in the history; it also answers as
   * the driver extension interface given (whose extra methods run on the plain statement).
   */
  private Object recorded(final Statement stmt, final String sql, Class extension)
  {
    final java.util.HashMap binds = new java.util.HashMap();
    java.lang.reflect.InvocationHandler handler = new java.lang.reflect.InvocationHandler()
    {
      public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable
      {
        if (m.isDefault())
          return java.lang.reflect.InvocationHandler.invokeDefault(proxy, m, args);
        String name = m.getName();
        Class[] types = m.getParameterTypes();
        if (name.startsWith("set") && types.length >= 2 && types[0] == int.class)
          binds.put(args[0], name.equals("setNull") ? null : args[1]);
        else if (name.equals("clearParameters"))
          binds.clear();
        boolean run = name.startsWith("execute");
        long start = System.currentTimeMillis();
        try
        {
          Object res = m.invoke(stmt, args);
          // the driver's result sets are its extension type as well
          if (res instanceof java.sql.ResultSet && !(res instanceof oracle.jdbc.OracleResultSet))
            res = asOracleResultSet((java.sql.ResultSet) res);
          return res;
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
          throw e.getCause();
        }
        finally
        {
          if (run)
          {
            String text = (sql != null) ? sql : ((args != null && args.length > 0 && args[0] instanceof String) ? (String) args[0] : null);
            if (text != null)
              m_sqlHistory.add(new StatementInfo(text, binds.isEmpty() ? null : new java.util.HashMap(binds), start,
                                                 System.currentTimeMillis() - start, null));
          }
        }
      }
    };
    return java.lang.reflect.Proxy.newProxyInstance(EMConnection.class.getClassLoader(), new Class[] { extension }, handler);
  }

  /** The result set as the driver's result-set extension (its extra methods run on the plain one). */
  private static oracle.jdbc.OracleResultSet asOracleResultSet(final java.sql.ResultSet rs)
  {
    return (oracle.jdbc.OracleResultSet) java.lang.reflect.Proxy.newProxyInstance(
      EMConnection.class.getClassLoader(), new Class[] { oracle.jdbc.OracleResultSet.class },
      new java.lang.reflect.InvocationHandler()
      {
        public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable
        {
          if (m.isDefault())
            return java.lang.reflect.InvocationHandler.invokeDefault(proxy, m, args);
          try
          {
            return m.invoke(rs, args);
          }
          catch (java.lang.reflect.InvocationTargetException e)
          {
            throw e.getCause();
          }
        }
      });
  }

  /** A statement the database refused to prepare is recorded as run (it failed at once). */
  private SQLException failed(String sql, SQLException e)
  {
    m_sqlHistory.add(new StatementInfo(sql, null, System.currentTimeMillis(), 0, null));
    return e;
  }

  /** The session's id (v$mystat), or null when it cannot be read. */
  public Object getSID()
  {
    return queryOne("select sid from v$mystat where rownum = 1", null, null);
  }

  /** The session's serial number (v$session of getSID), or null when it cannot be read. */
  public Object getSessionSerialNumber()
  {
    Object sid = getSID();
    return (sid == null) ? null : queryOne("select serial# from v$session where sid = ?", String.valueOf(sid), null);
  }

  /**
   * The number of the instance this connection is on (v$instance); a database whose view has no
   * instance number is a single instance, number 1.
   */
  public int getInstanceNumber()
  {
    return queryInt("select instance_number from v$instance", 1);
  }

  /** Management packs by feature number: 0 the diagnostics pack, 1 the tuning pack. */
  private static final String[] PACKS = { "DIAGNOSTIC", "TUNING" };

  /**
   * Whether the database is licensed for the management pack of the feature: the
   * control_management_pack_access parameter names the packs paid for (the tuning pack comes
   * with the diagnostics one). Unknown features, and a database that names none, are not
   * licensed.
   */
  public boolean isFeatureEnabled(int feature)
  {
    if (feature < 0 || feature >= PACKS.length)
      return false;
    String packs = parameterOrNull("control_management_pack_access");
    return packs != null && packs.toUpperCase().indexOf(PACKS[feature]) >= 0;
  }

  /** This machine's clock minus the database's (ms); 0 when the database time cannot be read. */
  public long getDeltaTime()
  {
    try
    {
      Statement stmt = m_conn.createStatement();
      try
      {
        ResultSet rs = stmt.executeQuery("select current_timestamp from dual");
        return rs.next() ? System.currentTimeMillis() - rs.getTimestamp(1).getTime() : 0;
      }
      finally
      {
        stmt.close();
      }
    }
    catch (SQLException e)
    {
      return 0;
    }
  }

  /** The name of a SQL command type (audit_actions), such as SELECT for 3, or null. */
  public String getSqlType(int commandType)
  {
    return queryOne("select name from audit_actions where action = ?", String.valueOf(commandType), null);
  }

}
