/*
 * On construction, reads the newest event with a non-zero status code from a logical standby's
 * event view and keeps its transaction id and status. The page checks getShowFailedTxn, then shows
 * getTransaction and getStatus. skipTransaction asks the apply to skip that transaction and clears
 * the id.
 */
package oracle.sysman.db.dg.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The transaction the SQL apply of a logical standby stopped on, as its
 * events report it, and skipping it so the apply can go on.
 */
public class LsbySkipTxn
{
  /**
   * Ordered newest first, so the first row is the most recent failure.
   */
  private static final String FAILED_SQL =
    "select xidusn, xidslt, xidsqn, status from dba_logstdby_events " +
    "where status_code <> 0 order by event_time desc";

  private EMConnection m_conn;
  private ResourceBundle m_bundle;
  private String[] m_xid;
  private String m_status;

  /** Reads the last failed transaction of the logical standby on the connection. */
  public LsbySkipTxn(EMConnection conn, ResourceBundle bundle) throws SQLException
  {
    m_conn = conn;
    m_bundle = bundle;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(FAILED_SQL);
      rs = stmt.executeQuery();
      // Only the first row is kept; with no rows the id stays null and no failed transaction is
      // shown.
      if (rs.next())
      {
        m_xid = new String[] { rs.getString(1), rs.getString(2), rs.getString(3) };
        m_status = rs.getString(4);
      }
    }
    catch (SQLException e)
    {
      // no events to read: nothing failed as far as the page can tell
      m_xid = null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** True when the apply stopped on a transaction. */
  public boolean getShowFailedTxn()
  {
    return m_xid != null;
  }

  /** The transaction as usn.slot.sequence. */
  public String getTransaction()
  {
    // Joins the three parts with dots; for example, parts 5, 12 and 3401 give 5.12.3401.
    return (m_xid == null) ? null : m_xid[0] + "." + m_xid[1] + "." + m_xid[2];
  }

  public String getStatus()
  {
    return m_status;
  }

  /** Skips the failed transaction. */
  public void skipTransaction()
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = m_conn.prepareStatement("begin dbms_logstdby.skip_transaction(?, ?, ?); end;");
      for (int i = 0; i < 3; i++)
        stmt.setString(i + 1, m_xid[i]);
      stmt.execute();
      // Clearing the id makes getShowFailedTxn false afterwards.
      m_xid = null;
    }
    catch (SQLException e)
    {
      // On failure the id is kept, and the status is replaced by the error message so the page can
      // show why the skip failed.
      m_status = StandbyUtil.getMessage("SKIP_TXN_FAILED", new Object[] { e.getMessage() }, m_bundle);
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
