/*
 * Wraps one source connection and the current metadata handle: openNewHandleForType stores the
 * handle, and every filter and count call binds it, so opening must come first. Each call prepares
 * and closes its own statement. Fetching rows and closing the handle happen in
 * CMProcessor.fetchAndParseDefs, which is given getHandle's value.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Drives the source database's metadata API for one object type: opens a
 * handle, sets its filters (schema expression, name filters, custom
 * filters, boolean filters), the batch size, and the session's date format
 * so that last-DDL times read back as timestamps.
 */
public class CMMDCommandHandler
{
  /** Rows fetched at a time. */
  private static final int FETCH_COUNT = 100;

  private final Connection m_conn;
  /**
   * Stays -1 until openNewHandleForType succeeds; filter or count calls made before then pass -1
   * to the server.
   */
  private int m_handle = -1;

  public CMMDCommandHandler(Connection conn)
  {
    m_conn = conn;
  }

  /** Sets the session date format to the timestamp form the definitions are read in. */
  public void setNLSDateFormat() throws SQLException
  {
    Statement stmt = m_conn.createStatement();
    try
    {
      // The setting applies to the whole session of the connection, so later date-to-text
      // conversions on it use this form too; it is the yyyy-mm-dd hh:mm:ss layout that
      // java.sql.Timestamp.valueOf reads.
      stmt.execute("ALTER SESSION SET NLS_DATE_FORMAT = 'YYYY-MM-DD HH24:MI:SS'");
    }
    finally
    {
      stmt.close();
    }
  }

  /** Opens a new metadata handle for the type; getHandle returns it. */
  public void openNewHandleForType(String type) throws SQLException
  {
    CallableStatement call = m_conn.prepareCall("begin ? := dbms_metadata.open(?); end;");
    try
    {
      call.registerOutParameter(1, Types.NUMERIC);
      call.setString(2, type);
      call.execute();
      // The NUMERIC out parameter is read back as an int and replaces any earlier handle.
      m_handle = call.getInt(1);
    }
    finally
    {
      JDBCUtil.close(call);
    }
  }

  public int getHandle()
  {
    return m_handle;
  }

  /** Restricts the handle to the schemas the expression (such as "IN ('SCOTT')") selects. */
  public void setSchemaFilter(String schemaExpr) throws SQLException
  {
    setFilter("SCHEMA_EXPR", schemaExpr);
  }

  public void setFilter(String name, String value) throws SQLException
  {
    CallableStatement call = m_conn.prepareCall("begin dbms_metadata.set_filter(?, ?, ?); end;");
    try
    {
      call.setInt(1, m_handle);
      call.setString(2, name);
      call.setString(3, value);
      call.execute();
    }
    finally
    {
      JDBCUtil.close(call);
    }
  }

  public void setBooleanFilter(String name, boolean value) throws SQLException
  {
    // The boolean goes into the call text as the PL/SQL literal TRUE or FALSE, so only the handle
    // and filter name are bound.
    CallableStatement call = m_conn.prepareCall(
      "begin dbms_metadata.set_filter(?, ?, " + (value ? "TRUE" : "FALSE") + "); end;");
    try
    {
      call.setInt(1, m_handle);
      call.setString(2, name);
      call.execute();
    }
    finally
    {
      JDBCUtil.close(call);
    }
  }

  /** Fetches the rows in batches rather than one at a time. */
  public void setCount() throws SQLException
  {
    CallableStatement call = m_conn.prepareCall("begin dbms_metadata.set_count(?, ?); end;");
    try
    {
      call.setInt(1, m_handle);
      // With a count of 100, each fetch returns up to 100 objects in one document rather than one
      // object per fetch.
      call.setInt(2, FETCH_COUNT);
      call.execute();
    }
    finally
    {
      JDBCUtil.close(call);
    }
  }
}
