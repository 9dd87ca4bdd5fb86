/*
 * Fills a two-column owner and table list from the primary's logical standby views for the wizard.
 * A query failure leaves the table empty and keeps the message for getSQLError.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The primary's tables a logical standby cannot keep up to date: of a
 * kind it does not support (type 0), or without a key telling rows apart
 * (type 1). Columns: owner, table.
 */
public class LogicalTableUI extends UIXDataSource
{
  /**
   * Indexed by type, and both queries return rows sorted by owner, then table.
   */
  private static final String[] SQL = {
    "select distinct owner, table_name from dba_logstdby_unsupported order by owner, table_name",
    "select owner, table_name from dba_logstdby_not_unique order by owner, table_name",
  };

  private String m_sqlError;

  /** An empty table. */
  public LogicalTableUI()
  {
    // Column headings are not set by this constructor.
    super(2);
  }

  public LogicalTableUI(ResourceBundle bundle, EMConnection prmySess, int type)
  {
    super(2);
    m_columns = new String[] { StandbyUtil.getMessage("OWNER", bundle), StandbyUtil.getMessage("TABLE", bundle) };
    try
    {
      // Any type other than 1, negative values included, reads the unsupported list.
      String[][] rows = StandbyUtil.executeMultiColQuery(prmySess, SQL[type == 1 ? 1 : 0], 2);
      addRows(rows.length);
      for (int r = 0; r < rows.length; r++)
      {
        setDataAt(r, 0, rows[r][0]);
        setDataAt(r, 1, rows[r][1]);
      }
    }
    catch (SQLException e)
    {
      m_sqlError = e.getMessage();
    }
  }

  /** The error reading the tables, or null. */
  public String getSQLError()
  {
    return m_sqlError;
  }
}
