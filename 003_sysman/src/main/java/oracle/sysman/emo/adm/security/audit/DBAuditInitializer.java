/*
 * Fills an AuditAttributes with the summary the audit home page shows, one query per value, all on
 * the given connection. A failure in any query becomes an AdminObjectException carrying the
 * SQLException, and the values read before it stay set. Which default option columns are read and
 * counted depends on the release.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads the audit settings of the database for the audit home page: the audit trail parameters
 * (v$parameter), how many objects, system privileges and statement options are audited, and how
 * many default object audit options are set.
 */
public class DBAuditInitializer extends EMObjectInitializer
{
  /**
   * Created on the first getInstance call and shared afterwards.
   */
  private static DBAuditInitializer s_instance;

  public static DBAuditInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBAuditInitializer();
    return s_instance;
  }

  private DBAuditInitializer()
  {
  }

  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    initialize(attributes, conn, 0);
  }

  /** Reads the settings again (the page shown after a change); the mask selects no parts. */
  public void initialize(Attributes attributes, EMConnection conn, int initMask) throws AdminObjectException
  {
    // Checked before the cast and the queries, so a missing connection fails with a clear message.
    if (conn == null)
      throw new AdminObjectException("No connection to the database.");
    AuditAttributes attr = (AuditAttributes) attributes;
    try
    {
      attr.m_auditTrail = getParameter(conn, "audit_trail");
      attr.m_auditFileDest = getParameter(conn, "audit_file_dest");
      attr.m_auditSysOp = getParameter(conn, "audit_sys_operations");
      attr.m_iNumAuditObjs = count(conn, "SELECT COUNT(*) FROM sys.dba_obj_audit_opts");
      attr.m_iNumAuditPrivs = count(conn, "SELECT COUNT(*) FROM sys.dba_priv_audit_opts");
      attr.m_iNumAuditStmts = count(conn, "SELECT COUNT(*) FROM sys.dba_stmt_audit_opts");
      // Counts the default options that are set, not the rows of the view.
      attr.m_numDefAudOpts = countDefaultOptions(conn);
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  private static String getParameter(EMConnection conn, String name) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT value FROM v$parameter WHERE name = ?");
      stmt.setString(1, name);
      rs = stmt.executeQuery();
      // Null when v$parameter has no row of that name.
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  private static int count(EMConnection conn, String sql) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      rs = stmt.executeQuery();
      // A COUNT(*) returns one row; 0 covers the case of none.
      return rs.next() ? rs.getInt(1) : 0;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The default options (all_def_audit_opts columns) audited on success or failure. */
  private static int countDefaultOptions(EMConnection conn) throws SQLException
  {
    // From release 10.0 the longer list of columns is read; the first element of each entry is a
    // column name of all_def_audit_opts.
    String[][] options = conn.isVersionEqualOrHigher("10.0") ? DefaultAuditOptionsAttributes.DEFAULT_AUDIT_OPTIONS_10G
                                                             : DefaultAuditOptionsAttributes.DEFAULT_AUDIT_OPTIONS;
    StringBuffer sql = new StringBuffer("SELECT ");
    for (int i = 0; i < options.length; i++)
      sql.append((i > 0) ? ", " : "").append(options[i][0]);
    sql.append(" FROM all_def_audit_opts");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql.toString());
      rs = stmt.executeQuery();
      int n = 0;
      // Only the first row is read; for example, the values "A/S", "-/-" and "-/S" count 2.
      if (rs.next())
        for (int i = 0; i < options.length; i++)
          if (DBAuditObjectInitializer.isAudited(rs.getString(i + 1)))
            n++;
      return n;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
