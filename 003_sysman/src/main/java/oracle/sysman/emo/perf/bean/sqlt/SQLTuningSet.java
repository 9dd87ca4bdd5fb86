/*
 * Holds a tuning set's description and its statements; doCreateSTS then creates the set and loads
 * each statement through dbms_sqltune with one anonymous PL/SQL block per statement. Every
 * database call goes through call, which binds its values in order.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A set of statements to tune together: its name, owner and description, the snapshots of the
 * repository period its statements come from (when they do), and the statements (SQLStmt each).
 */
public class SQLTuningSet
{
  private String m_name;
  private String m_owner;
  private String m_description;
  /**
   * Snapshot ids kept as strings; doCreateSTS does not read them, since each statement brings its
   * own.
   */
  private String m_startSnapID;
  private String m_endSnapID;
  private Vector m_statements = new Vector();

  public String getSTSName()
  {
    return m_name;
  }

  public void setSTSName(String name)
  {
    m_name = name;
  }

  public String getSTSOwner()
  {
    return m_owner;
  }

  public void setSTSOwner(String owner)
  {
    m_owner = owner;
  }

  public String getSTSDescription()
  {
    return m_description;
  }

  public void setSTSDescription(String description)
  {
    m_description = description;
  }

  public String getStartSnapID()
  {
    return m_startSnapID;
  }

  public void setStartSnapID(String id)
  {
    m_startSnapID = id;
  }

  public String getEndSnapID()
  {
    return m_endSnapID;
  }

  public void setEndSnapID(String id)
  {
    m_endSnapID = id;
  }

  public Vector getStatements()
  {
    return m_statements;
  }

  public void setStatements(Vector statements)
  {
    // Null becomes an empty Vector, so doCreateSTS can always loop; the elements must be SQLStmt
    // or the cast there fails.
    m_statements = (statements == null) ? new Vector() : statements;
  }

  /**
   * Creates the set in the database (the tuning package) and loads its statements: from the
   * repository's period when it has one, else from the cursor cache, each by SQL id.
   */
  public void doCreateSTS(EMConnection conn) throws SQLException
  {
    // Binds name, description and owner to the three placeholders in that order.
    call(conn, "{call dbms_sqltune.create_sqlset(?, ?, ?)}", new Object[] { m_name, m_description, m_owner });
    for (int i = 0; i < m_statements.size(); i++)
    {
      SQLStmt s = (SQLStmt) m_statements.elementAt(i);
      // Doubling single quotes keeps the id one SQL literal, e.g. a'b gives sql_id = 'a''b'.
      String filter = "sql_id = '" + s.getSqlId().replaceAll("'", "''") + "'";
      // Repository statements are selected over their own begin and end snapshots with the filter;
      // all others come from the cursor cache with the filter alone.
      if (s.getDataSource() == SQLStmt.WORKLOAD_REPOSITORY)
        call(conn, "DECLARE cur dbms_sqltune.sqlset_cursor; BEGIN OPEN cur FOR SELECT VALUE(p) FROM "
                   + "TABLE(dbms_sqltune.select_workload_repository(?, ?, ?)) p; "
                   + "dbms_sqltune.load_sqlset(sqlset_name => ?, populate_cursor => cur, sqlset_owner => ?); END;",
             new Object[] { new Integer(s.getBeginSnapId()), new Integer(s.getEndSnapId()), filter, m_name, m_owner });
      else
        call(conn, "DECLARE cur dbms_sqltune.sqlset_cursor; BEGIN OPEN cur FOR SELECT VALUE(p) FROM "
                   + "TABLE(dbms_sqltune.select_cursor_cache(?)) p; "
                   + "dbms_sqltune.load_sqlset(sqlset_name => ?, populate_cursor => cur, sqlset_owner => ?); END;",
             new Object[] { filter, m_name, m_owner });
    }
  }

  private static void call(EMConnection conn, String sql, Object[] binds) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = conn.prepareCall(sql);
      // setObject binds each value by its Java class: the Integer snapshot ids as numbers, names
      // and filters as strings.
      for (int i = 0; i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      // An SQLException from any call propagates out of doCreateSTS; calls already made are not
      // undone here.
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
