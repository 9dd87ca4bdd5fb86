/*
 * Lists the statement audit settings, one row each, and turns the rows ticked for removal into
 * AuditItem values.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The audited statement options (sys.dba_stmt_audit_opts): user, proxy, statement option and its
 * success and failure modes; searched by user.
 */
public class AuditStmtsDataSource extends AuditListDataSource
{
  private String m_stmtUser = "";

  public AuditStmtsDataSource()
  {
    super(new String[] { "user", "proxy", "statement", "success", "failure" });
  }

  /** The user searched for (a LIKE pattern), blank for all. */
  public String getStmtUser()
  {
    return m_stmtUser;
  }

  public void setStmtUser(String user)
  {
    // Null becomes "", which init treats as no filter.
    m_stmtUser = (user == null) ? "" : user;
  }

  String getFilter()
  {
    return m_stmtUser;
  }

  String getQuery(EMConnection conn, boolean filtered)
  {
    // Same column order as the keys; readRow copies columns 1 to 5 as they come.
    return "SELECT user_name, proxy_name, audit_option, success, failure FROM sys.dba_stmt_audit_opts"
           + (filtered ? " WHERE user_name LIKE ?" : "") + " ORDER BY audit_option, user_name";
  }

  Object[] readRow(ResultSet rs, EMConnection conn) throws SQLException
  {
    return new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5) };
  }

  /** The selected rows, as audit items. */
  public Vector getSelectedItems()
  {
    Vector items = new Vector();
    // Walks all rows, not only the block shown, since the selection holds absolute indexes; the
    // statement column becomes the item's option.
    for (int i = 0; i < getLength(); i++)
      if (getSelected(i).booleanValue())
        items.addElement(new AuditItem((String) getDataAt(i, 0), (String) getDataAt(i, 1), (String) getDataAt(i, 2),
                                       (String) getDataAt(i, 3), (String) getDataAt(i, 4)));
    return items;
  }
}
