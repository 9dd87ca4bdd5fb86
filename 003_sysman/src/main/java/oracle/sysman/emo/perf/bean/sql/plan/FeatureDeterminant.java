/*
 * Answers feature questions about an Oracle connection by running selects that return no rows and
 * caching whether they succeed, then builds plan selects from the answers. getPlanColumns always
 * yields 16 columns, with -1 standing for any optional cost the table lacks, so readers see one
 * shape on every release. setParsingSchema switches the session schema and records the old one;
 * dispose must follow to roll back and restore it.
 */
package oracle.sysman.emo.perf.bean.sql.plan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * What the database offers for getting a statement's plan, found out on its connection: whether
 * the cursor cache keeps plans (v$sql_plan) and which cost columns the plan tables have (older
 * releases lack the CPU, I/O and time estimates). Holds the explain settings (Address, HashValue,
 * ChildNumber, SqlText, ParsingSchema); dispose undoes what explaining left on the connection.
 */
public class FeatureDeterminant
{
  /** The plan columns a release may lack, given as -1 when missing. */
  private static final String[] OPTIONAL_COLUMNS = {"cpu_cost", "io_cost", "time"};

  private final Properties m_settings;
  private final Connection m_conn;
  /**
   * Cached hasColumn answers keyed "table.column", e.g. "plan_table.time", so each pair is probed
   * once per instance.
   */
  private final HashMap m_columns = new HashMap();
  /**
   * Null until the first hasCursorCachePlans call; its answer is then reused for the life of the
   * object.
   */
  private Boolean m_cursorCachePlans;
  /**
   * Schema in effect before setParsingSchema; a non-null value tells dispose to switch back.
   */
  private String m_savedSchema;

  public FeatureDeterminant(Properties settings, Connection conn)
  {
    m_settings = settings;
    m_conn = conn;
  }

  public String getSetting(String name)
  {
    return m_settings.getProperty(name);
  }

  public Connection getConnection()
  {
    return m_conn;
  }

  /** True when the cursor cache keeps plans (v$sql_plan can be read). */
  public boolean hasCursorCachePlans()
  {
    if (m_cursorCachePlans == null)
      m_cursorCachePlans = Boolean.valueOf(canSelect("SELECT 1 FROM v$sql_plan WHERE 1 = 0"));
    return m_cursorCachePlans.booleanValue();
  }

  /** The plan select list of the table: the COLUMNS of DbExplainPlan, -1 for the missing costs. */
  public String getPlanColumns(String table)
  {
    // Twelve fixed columns, then the three optional ones, then NULL: on a plan_table without time
    // the tail reads ", NVL(cpu_cost, -1), NVL(io_cost, -1), -1, NULL".
    StringBuffer sb = new StringBuffer("NVL(id, -1), NVL(parent_id, -1), operation, options, NVL(cost, -1), "
                                       + "NVL(cardinality, -1), NVL(bytes, -1), object_owner, object_name, optimizer, "
                                       + "object_node, object_type");
    for (int i = 0; i < OPTIONAL_COLUMNS.length; i++)
      sb.append(", ").append(hasColumn(table, OPTIONAL_COLUMNS[i]) ? "NVL(" + OPTIONAL_COLUMNS[i] + ", -1)" : "-1");
    return sb.append(", NULL").toString();
  }

  /** The select of a cached cursor's plan by address, hash value and child number (the first when empty). */
  public String getPlanSelectCommand()
  {
    // A null child number makes TO_NUMBER null, so NVL reads child 0.
    return "SELECT " + getPlanColumns("v$sql_plan") + " FROM v$sql_plan WHERE address = HEXTORAW(?) "
           + "AND hash_value = ? AND child_number = NVL(TO_NUMBER(?), 0) ORDER BY id";
  }

  /** Parses the following statements as the schema (the statement's parsing schema), if one is set. */
  public void setParsingSchema() throws SQLException
  {
    String schema = getSetting("ParsingSchema");
    if (schema == null || schema.length() == 0)
      return;
    Statement stmt = m_conn.createStatement();
    try
    {
      // Read before the ALTER so dispose can restore it; with no row nothing is saved and dispose
      // leaves the schema alone.
      java.sql.ResultSet rs = stmt.executeQuery("SELECT SYS_CONTEXT('USERENV', 'CURRENT_SCHEMA') FROM dual");
      if (rs.next())
        m_savedSchema = rs.getString(1);
      stmt.execute("ALTER SESSION SET CURRENT_SCHEMA = " + quote(schema));
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** Rolls back the explained rows and sets the schema back. */
  public void dispose()
  {
    // Any SQLException ends the method quietly; if the rollback fails the schema stays switched
    // and m_savedSchema stays set.
    try
    {
      // JDBC rollback throws under auto-commit, so it is only tried when a transaction can be
      // open.
      if (!m_conn.getAutoCommit())
        m_conn.rollback();
      if (m_savedSchema != null)
      {
        Statement stmt = m_conn.createStatement();
        try
        {
          stmt.execute("ALTER SESSION SET CURRENT_SCHEMA = " + quote(m_savedSchema));
        }
        finally
        {
          JDBCUtil.close(stmt);
        }
        m_savedSchema = null;
      }
    }
    catch (SQLException e)
    {
      // the connection is left as it is
    }
  }

  private boolean hasColumn(String table, String column)
  {
    String key = table + "." + column;
    Boolean has = (Boolean)m_columns.get(key);
    if (has == null)
    {
      // WHERE 1 = 0 returns no rows, so only parsing and access are tested; any error counts as
      // absent.
      has = Boolean.valueOf(canSelect("SELECT " + column + " FROM " + table + " WHERE 1 = 0"));
      m_columns.put(key, has);
    }
    return has.booleanValue();
  }

  private boolean canSelect(String sql)
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = m_conn.prepareStatement(sql);
      stmt.executeQuery().close();
      return true;
    }
    catch (SQLException e)
    {
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  private static String quote(String name)
  {
    // Doubles inner quotes, e.g. ab"c gives "ab""c", so the name is used exactly as given, case
    // included.
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }
}
