/*
 * Lists the system privilege audit settings, one row each, filtered by a user name pattern.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The audited system privileges (sys.dba_priv_audit_opts): user, proxy, privilege and its
 * success and failure modes; searched by user.
 */
public class AuditPrivsDataSource extends AuditListDataSource
{
  private String m_privUser = "";

  public AuditPrivsDataSource()
  {
    super(new String[] { "user", "proxy", "privilege", "success", "failure" });
  }

  /** The user searched for (a LIKE pattern), blank for all. */
  public String getPrivUser()
  {
    return m_privUser;
  }

  public void setPrivUser(String user)
  {
    // Null becomes "", which init treats as no filter.
    m_privUser = (user == null) ? "" : user;
  }

  String getFilter()
  {
    return m_privUser;
  }

  String getQuery(EMConnection conn, boolean filtered)
  {
    // The select list follows the order of the keys, since readRow copies columns 1 to 5 in that
    // order; a filter such as "SC%" is bound to the LIKE.
    return "SELECT user_name, proxy_name, privilege, success, failure FROM sys.dba_priv_audit_opts"
           + (filtered ? " WHERE user_name LIKE ?" : "") + " ORDER BY privilege, user_name";
  }

  Object[] readRow(ResultSet rs, EMConnection conn) throws SQLException
  {
    return new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5) };
  }
}
