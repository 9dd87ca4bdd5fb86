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

  /** A value of the database object type typeName made of the attributes, in the type's order. */
  public static oracle.sql.STRUCT getStruct(java.sql.Connection conn, String typeName, Object[] attributes)
    throws SQLException
  {
    return new oracle.sql.STRUCT(conn.createStruct(typeName, attributes));
  }

  /**
   * Binds a value of the collection type typeName holding the elements (STRUCT values are bound as
   * their plain JDBC value) to the statement's parameter; null elements bind a null collection.
   */
  public static void setArray(java.sql.Connection conn, java.sql.PreparedStatement stmt, int index, String typeName,
                              Object[] elements)
    throws SQLException
  {
    if (elements == null)
    {
      stmt.setNull(index, java.sql.Types.ARRAY, typeName);
      return;
    }
    Object[] plain = new Object[elements.length];
    for (int i = 0; i < elements.length; i++)
      plain[i] = (elements[i] instanceof oracle.sql.STRUCT) ? ((oracle.sql.STRUCT) elements[i]).getStruct() : elements[i];
    stmt.setArray(index, conn.createArrayOf(typeName, plain));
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

  /** Closes the statement and the connection, each if not null, quietly. */
  public static void close(java.sql.Connection conn, java.sql.Statement stmt)
  {
    close(conn, stmt, null);
  }
}
