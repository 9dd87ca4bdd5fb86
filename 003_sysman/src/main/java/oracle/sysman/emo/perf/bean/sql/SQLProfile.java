/*
 * A SQL profile as the SQL details page shows it, plus its three changes. Each change is an
 * anonymous PL/SQL block calling a DBMS_SQLTUNE procedure, run through one CallableStatement with
 * the profile name bound as the first parameter.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/** A SQL profile of a statement, changed through the SQL tuning package. */
public class SQLProfile implements SQLPOtnIF
{
  private final String m_name;
  private final String m_category;
  private final String m_status;
  private final Timestamp m_created;

  public SQLProfile(String name, String category, String status, Timestamp created)
  {
    m_name = name;
    m_category = category;
    m_status = status;
    m_created = created;
  }

  public String getTypeMsgId() { return "SQL_PROFILE"; }
  public String getName() { return m_name; }
  /**
   * Profiles are not shown with an owner, so the qualified name is the bare name.
   */
  public String getQualifiedName() { return m_name; }
  public String getCategory() { return m_category; }
  public String getStatus() { return m_status; }
  public boolean isEnabled() { return "ENABLED".equals(m_status); }
  public Timestamp getCreated() { return m_created; }

  public void delete(EMConnection conn) throws SQLException
  {
    // Passing a null attribute makes call bind only the name, which matches the single placeholder
    // of this block.
    call(conn, "BEGIN DBMS_SQLTUNE.DROP_SQL_PROFILE(name => ?); END;", null, null);
  }

  public void changeCategory(EMConnection conn, String category) throws SQLException
  {
    // The category is passed to ALTER_SQL_PROFILE as given, with no trimming.
    call(conn, "BEGIN DBMS_SQLTUNE.ALTER_SQL_PROFILE(name => ?, attribute_name => ?, value => ?); END;",
         "CATEGORY", category);
  }

  public void disableEnable(EMConnection conn, boolean enable) throws SQLException
  {
    // The status is set by changing the STATUS attribute to ENABLED or DISABLED.
    call(conn, "BEGIN DBMS_SQLTUNE.ALTER_SQL_PROFILE(name => ?, attribute_name => ?, value => ?); END;",
         "STATUS", enable ? "ENABLED" : "DISABLED");
  }

  private void call(EMConnection conn, String sql, String attribute, String value) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall(sql);
      stmt.setString(1, m_name);
      // Parameters 2 and 3 are bound only when an attribute is given, so the same helper serves
      // blocks with one placeholder and with three.
      if (attribute != null)
      {
        stmt.setString(2, attribute);
        stmt.setString(3, value);
      }
      stmt.execute();
    }
    finally
    {
      // The statement is closed in finally, so it is released even when execute throws.
      JDBCUtil.close(stmt);
    }
  }
}
