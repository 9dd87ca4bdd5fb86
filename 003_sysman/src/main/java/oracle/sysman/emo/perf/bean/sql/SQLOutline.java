/*
 * A stored outline as the SQL details page shows it, plus its three changes, each run as one DDL
 * statement over the given connection. The name is always sent as a quoted identifier, so it keeps
 * its exact case.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.sysman.util.jdbc.EMConnection;

/** A stored outline of a statement, changed with the outline statements. */
public class SQLOutline implements SQLPOtnIF
{
  private final String m_name;
  private final String m_owner;
  private final String m_category;
  private final String m_status;
  private final Timestamp m_created;

  public SQLOutline(String name, String owner, String category, String status, Timestamp created)
  {
    m_name = name;
    m_owner = owner;
    m_category = category;
    m_status = status;
    m_created = created;
  }

  public String getTypeMsgId() { return "OUTLINE"; }
  public String getName() { return m_name; }
  /**
   * An outline with owner SCOTT and name OL1 gives SCOTT.OL1; with no owner it gives OL1 alone.
   */
  public String getQualifiedName() { return (m_owner == null) ? m_name : m_owner + "." + m_name; }
  public String getCategory() { return m_category; }
  public String getStatus() { return m_status; }
  /**
   * The match is exact and case-sensitive, so any status other than ENABLED, including null,
   * counts as disabled.
   */
  public boolean isEnabled() { return "ENABLED".equals(m_status); }
  public Timestamp getCreated() { return m_created; }

  public void delete(EMConnection conn) throws SQLException
  {
    conn.executeDDL("DROP OUTLINE " + quote(m_name));
  }

  public void changeCategory(EMConnection conn, String category) throws SQLException
  {
    // A blank category is refused before any DDL is sent; otherwise the category is trimmed and
    // quoted, so "  dev " becomes "dev".
    if (category == null || category.trim().length() == 0)
      throw new SQLException("no category given");
    conn.executeDDL("ALTER OUTLINE " + quote(m_name) + " CHANGE CATEGORY TO " + quote(category.trim()));
  }

  public void disableEnable(EMConnection conn, boolean enable) throws SQLException
  {
    conn.executeDDL("ALTER OUTLINE " + quote(m_name) + (enable ? " ENABLE" : " DISABLE"));
  }

  /** A quoted identifier; a quote in the name is doubled. */
  private static String quote(String name)
  {
    // For the name a"b the result is "a""b", which the database reads back as the identifier a"b.
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }
}
