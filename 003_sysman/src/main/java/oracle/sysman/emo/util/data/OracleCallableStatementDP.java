/*
 * Pairs a generated Data Pump PL/SQL block with its bound statement. Only classes of this package
 * can create one, through the package-private constructor. A null statement stands for a block
 * that is only shown: then execute returns false, getString returns null and close does nothing.
 * The caller runs execute, reads OUT values with getString, then calls close.
 */
package oracle.sysman.emo.util.data;

import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;

/**
 * A call of the export/import (Data Pump) package as the generator built it: the PL/SQL block with
 * its values bound, ready to run, and the block's text (shown instead of run when the page only
 * shows the SQL).
 */
public class OracleCallableStatementDP
{
  private final String m_sql;
  private final OracleCallableStatement m_stmt;

  OracleCallableStatementDP(String sql, OracleCallableStatement stmt)
  {
    m_sql = sql;
    m_stmt = stmt;
  }

  /** The PL/SQL block. */
  public String getSql()
  {
    return m_sql;
  }

  /** Runs the block (nothing for a block that is only shown) and closes nothing: getString reads its result. */
  public boolean execute() throws SQLException
  {
    return (m_stmt == null) ? false : m_stmt.execute();
  }

  /** The value of an OUT parameter after the run. */
  public String getString(int index) throws SQLException
  {
    return (m_stmt == null) ? null : m_stmt.getString(index);
  }

  public void close() throws SQLException
  {
    if (m_stmt != null)
      m_stmt.close();
  }
}
