// Stand-in for the console platform's JDBC helper (host platform): closes JDBC resources quietly.
package oracle.sysman.util.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCUtil
{
  /** Closes the result set; null is ignored and a failure to close is swallowed. */
  public static void close(ResultSet rs)
  {
    if (rs == null)
      return;
    try
    {
      rs.close();
    }
    catch (SQLException ignore)
    {
    }
  }

  /** Closes the result set and the statement, each if not null, quietly. */
  public static void close(java.sql.Statement stmt, ResultSet rs)
  {
    close(null, stmt, rs);
  }

  /** Closes the statement, if not null, quietly. */
  public static void close(java.sql.Statement stmt)
  {
    close(null, stmt, null);
  }

  /** Closes the connection, if not null, quietly. */
  public static void close(java.sql.Connection conn)
  {
    close(conn, null, null);
  }

  /** Closes the result set, the statement and the connection, each if not null, quietly. */
  public static void close(java.sql.Connection conn, java.sql.Statement stmt, ResultSet rs)
  {
    close(rs);
    try
    {
      if (stmt != null)
        stmt.close();
    }
    catch (SQLException ignore)
    {
    }
    try
    {
      if (conn != null)
        conn.close();
    }
    catch (SQLException ignore)
    {
    }
  }

  /** Rolls back the connection's open transaction; null and a failing rollback are ignored. */
  public static void forceTransactionRollback(java.sql.Connection conn)
  {
    if (conn == null)
      return;
    try
    {
      conn.rollback();
    }
    catch (SQLException ignore)
    {
    }
  }
}
