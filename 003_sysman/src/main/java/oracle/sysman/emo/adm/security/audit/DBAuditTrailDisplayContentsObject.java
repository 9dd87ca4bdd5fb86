/*
 * Shows the rows of an audit trail on a data-browsing page. initialize, through setColumnsInfo,
 * must run first: it reads the source's column names from an empty query, keeps them as the
 * trail's full column list and offers them all. The page then picks the shown columns through
 * setFilterColumns, and getNumRowsInfo counts the selected rows once. populate builds a SELECT of
 * the quoted chosen columns over getSource plus getWhere, keeps the text for getSQL, and loads up
 * to MAX_ROWS rows into a data source that getRows and getDataSource expose.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectsMCWInfo;
import oracle.sysman.emo.adm.schema.DisplayContentsObject;
import oracle.sysman.emo.adm.schema.TableViewDataBrowsingDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The rows of an audit trail (a trail view, or the FROM clause the audit home page built for
 * it), limited by the trail's WHERE clause: the WHERE keyword is left out when the FROM clause
 * already opened it. The audit page chooses the columns shown first; the rows can be refined as
 * for any view.
 */
public class DBAuditTrailDisplayContentsObject extends DisplayContentsObject
{
  /**
   * Stored trimmed; an empty value means the quoted schema and view name are the source.
   */
  private String m_fromClause = "";
  private boolean m_applyWhereKeyword = true;
  private boolean m_showSQL = false;
  private String m_sql = "";
  /**
   * Every column name of the source, in query order and without repeats. populate falls back to it
   * when no columns are chosen, and presetAvailableColumns restores the offered list from it.
   */
  private Vector m_trailColumns = new Vector();
  /**
   * Holds -1 until getNumRowsInfo has counted; after that it is the cached count, which is never
   * refreshed and is also used by getDisplayOptionText.
   */
  private int m_trailRows = -1;
  /**
   * Null until populate has run; until then getRows returns an empty list.
   */
  private TableViewDataBrowsingDataSource m_trailData;

  public DBAuditTrailDisplayContentsObject()
  {
  }

  /** The FROM clause the rows are read from instead of the view; blank for the view. */
  public void setFromClause(String fromClause)
  {
    m_fromClause = (fromClause == null) ? "" : fromClause.trim();
  }

  public String getFromClause()
  {
    return m_fromClause;
  }

  /** Whether the WHERE clause needs the WHERE keyword (the FROM clause did not open it). */
  public void setApplyWhereKeyword(boolean apply)
  {
    m_applyWhereKeyword = apply;
  }

  public boolean getApplyWhereKeyword()
  {
    return m_applyWhereKeyword;
  }

  /** Whether the page shows the query it ran. */
  public void setShowSQL(boolean show)
  {
    m_showSQL = show;
  }

  public boolean getShowSQL()
  {
    return m_showSQL;
  }

  /** The query of the rows shown last. */
  public String getSQL()
  {
    return m_sql;
  }

  /** The columns of the trail as its source gives them. */
  public void initialize() throws AdminObjectException
  {
    try
    {
      setColumnsInfo();
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    setInitialized(true);
  }

  /** Reads the columns of the trail's source; all are offered, none chosen. */
  public void setColumnsInfo() throws SQLException
  {
    EMConnection conn = getEMConnection();
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      // A FROM clause is wrapped as a subquery, so the outer SELECT and its WHERE 1 = 0 stay valid
      // even when the clause carries its own condition. WHERE 1 = 0 returns no rows, so only the
      // metadata is fetched.
      String source = (m_fromClause.length() > 0) ? "(SELECT * FROM " + m_fromClause + ")" : getSource();
      rs = stmt.executeQuery("SELECT * FROM " + source + " WHERE 1 = 0");
      ResultSetMetaData md = rs.getMetaData();
      Vector columns = new Vector();
      // A name met twice is added only once, so the list can hold fewer entries than the column
      // count.
      for (int i = 1; i <= md.getColumnCount(); i++)
        if (!columns.contains(md.getColumnName(i)))
          columns.addElement(md.getColumnName(i));
      m_trailColumns = columns;
      // Copies are handed over, so later edits of the offered list leave m_trailColumns untouched.
      setAvailableColumns(new Vector(columns));
      setFilterColumns(new Vector());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The columns shown; with removeFromAvailable they are no longer offered as the other columns
   * of the options page.
   */
  public void setFilterColumns(Vector columns, boolean removeFromAvailable)
  {
    setFilterColumns(columns);
    if (removeFromAvailable && columns != null)
    {
      // Works on a copy of the offered list and then sets it back. For example, offered A, B, C
      // with shown B leaves A, C offered.
      Vector avail = new Vector(getAvailableColumns());
      avail.removeAll(columns);
      setAvailableColumns(avail);
    }
  }

  public void presetAvailableColumns() throws SQLException
  {
    // Undoes any earlier choice: every column is offered again and none is shown.
    setAvailableColumns(new Vector(m_trailColumns));
    setFilterColumns(new Vector());
  }

  /** The number of the trail's rows the WHERE clause selects (counted once). */
  public int getNumRowsInfo() throws SQLException
  {
    if (m_trailRows < 0)
    {
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        stmt = getEMConnection().createStatement();
        // Uses the same getSource and getWhere as populate, so the count matches the rows populate
        // selects before its MAX_ROWS cut.
        rs = stmt.executeQuery("SELECT COUNT(*) FROM " + getSource() + getWhere());
        // COUNT(*) always yields one row, so the result of next() is not checked.
        rs.next();
        m_trailRows = rs.getInt(1);
      }
      finally
      {
        JDBCUtil.close(stmt, rs);
      }
    }
    return m_trailRows;
  }

  /** Reads the rows: the chosen columns (all when none) that the WHERE clause selects. */
  public void populate() throws SQLException
  {
    // With no columns chosen and trail columns ACTION and USERNAME, the list becomes SELECT
    // followed by both quoted names, in that order.
    Vector columns = getFilterColumns().isEmpty() ? m_trailColumns : getFilterColumns();
    String[] names = new String[columns.size()];
    StringBuffer sql = new StringBuffer("SELECT ");
    for (int i = 0; i < names.length; i++)
    {
      names[i] = (String) columns.elementAt(i);
      // Embedded double quotes are doubled before the name goes to BeanUtils.addQuotes.
      sql.append((i > 0) ? ", " : "").append(BeanUtils.addQuotes(names[i].replace("\"", "\"\"")));
    }
    sql.append(" FROM ").append(getSource()).append(getWhere());
    // Kept so that getSQL returns the text of the last populate.
    m_sql = sql.toString();
    // The names are passed in select order, so the data source's columns line up with the SELECT
    // list.
    DBObjectsMCWInfo mcw = new DBObjectsMCWInfo("DATA_BROWSING", m_sql, names, new int[names.length], null);
    TableViewDataBrowsingDataSource ds = new TableViewDataBrowsingDataSource(mcw);
    ds.setLocale(getMessageLocale());
    // At most MAX_ROWS rows are loaded; getDisplayOptionText reports that limit next to the
    // counted rows for the case where the trail holds more.
    ds.populate(getEMConnection(), null, MAX_ROWS);
    // Assigned only after the data source has been filled, so a failure keeps the rows shown
    // before.
    m_trailData = ds;
  }

  /** The warning of the options page: the trail has too many rows to show them all. */
  public String getDisplayOptionText()
  {
    java.text.MessageFormat fmt = new java.text.MessageFormat(getDataBrowserMsgBundle().getString("DISPLAY_OPTION_TEXT"),
                                                              getMessageLocale());
    // m_trailRows is still -1 unless getNumRowsInfo ran first. The name given is always the view's
    // quoted schema and name, even when a FROM clause is the source.
    return fmt.format(new Object[] { quote(getSchemaName()) + "." + quote(getName()), new Integer(MAX_ROWS),
                                     new Integer(m_trailRows) });
  }

  public TableViewDataBrowsingDataSource getDataSource()
  {
    return m_trailData;
  }

  public List getRows()
  {
    return (m_trailData == null) ? new Vector() : m_trailData.getPageRows();
  }

  /** The FROM clause, else the view as "SCHEMA"."NAME". */
  private String getSource()
  {
    if (m_fromClause.length() > 0)
      return m_fromClause;
    return quote(getSchemaName()) + "." + quote(getName());
  }

  private String getWhere()
  {
    String where = getWhereClause();
    if (where == null || where.length() == 0)
      return "";
    // For example, the clause "action = 100" gives " WHERE action = 100". With the keyword off it
    // gives " action = 100", which is appended straight after the FROM clause's own condition.
    return (m_applyWhereKeyword ? " WHERE " : " ") + where;
  }

  private static String quote(String name)
  {
    // A null name is treated as empty; embedded double quotes are doubled before
    // BeanUtils.addQuotes.
    return BeanUtils.addQuotes(name == null ? "" : name.replace("\"", "\"\""));
  }
}
