/*
 * Model for browsing a table's or view's rows. initialize runs first: it reads only the column
 * names, through a query that returns no rows, and offers them all on the options page.
 * getNumRowsInfo counts the rows once and supplies the figure for the warning text. After validate
 * passes on the options page, populate builds the SELECT from all columns or from the chosen ones,
 * adds the WHERE clause under option 1, and loads at most MAX_ROWS rows into a paging data source
 * whose current page getRows returns. Schema, table and column names are double-quoted, with
 * embedded quotes doubled.
 */
package oracle.sysman.emo.adm.schema;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectsMCWInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Model of the pages showing a table's or view's rows: either all its columns and rows (display
 * option 0), or the columns chosen on the options page with the rows a WHERE clause selects
 * (display option 1). The rows are read into a data source shown a page at a time; at most
 * MAX_ROWS rows are read.
 */
public class DisplayContentsObject extends SchemaObject
{
  /** Display option: all columns and rows. */
  public static final int DISPLAY_ALL = 0;
  /** Display option: the chosen columns and the rows of the WHERE clause. */
  public static final int DISPLAY_ON_OPTIONS = 1;
  /** Rows read at most. */
  public static final int MAX_ROWS = 2000;

  private static final String DATA_BROWSER_MSG = "oracle.sysman.db.rsc.schm.DataBrowserMsg";
  private static final String DB_OBJECT_MSG = "oracle.sysman.db.rsc.DBObjectMsg";

  private String m_dbObjectType;
  private String m_eventType;
  private int m_displayOption = DISPLAY_ALL;
  private String m_whereClause = "";
  /**
   * Every column in table order, set by initialize. populate uses it under option 0 or when no
   * column is chosen.
   */
  private Vector m_allColumns = new Vector();
  private Vector m_availableColumns = new Vector();
  private Vector m_filterColumns = new Vector();
  /**
   * -1 means not counted yet. getNumRowsInfo fills it on the first call and keeps it afterwards.
   */
  private int m_numRows = -1;
  private TableViewDataBrowsingDataSource m_dataSource;

  public DisplayContentsObject()
  {
  }

  /** The object's type key (TABLE or VIEW). */
  public String getDBObjectType()
  {
    return m_dbObjectType;
  }

  public void setDBObjectType(String type)
  {
    m_dbObjectType = type;
  }

  public void setEventType(String event)
  {
    m_eventType = event;
  }

  public int getDisplayOption()
  {
    return m_displayOption;
  }

  public void setDisplayOption(int option)
  {
    m_displayOption = option;
  }

  public boolean isDisplayingAll()
  {
    return m_displayOption == DISPLAY_ALL;
  }

  /** The condition the rows shown must meet (the text after WHERE), or empty. */
  public String getWhereClause()
  {
    return m_whereClause;
  }

  public void setWhereClause(String whereClause)
  {
    // Stored trimmed and never null, so populate can test its length. A value of "  " becomes
    // empty, and no WHERE is added.
    m_whereClause = (whereClause == null) ? "" : whereClause.trim();
  }

  /** The columns offered on the options page and not chosen. */
  public Vector getAvailableColumns()
  {
    return m_availableColumns;
  }

  public void setAvailableColumns(Vector columns)
  {
    m_availableColumns = columns;
  }

  /** The columns chosen to be shown. */
  public Vector getFilterColumns()
  {
    return m_filterColumns;
  }

  public void setFilterColumns(Vector columns)
  {
    m_filterColumns = columns;
  }

  /** The rows read, a page at a time; null before populate. */
  public TableViewDataBrowsingDataSource getDataSource()
  {
    return m_dataSource;
  }

  /** The rows of the page shown (each an Object[] of the columns shown); none before populate. */
  public List getRows()
  {
    // Returns a new empty Vector on each call before populate, so callers need no null check.
    return (m_dataSource == null) ? new Vector() : m_dataSource.getPageRows();
  }

  /** The object's name as SQL text: "SCHEMA"."NAME". */
  private String getQualifiedName()
  {
    // Example: schema S and name T give "S"."T". As quoted identifiers, mixed case and special
    // characters are kept as written.
    return quote(getSchemaName()) + "." + quote(getName());
  }

  private static String quote(String name)
  {
    // An embedded " is doubled before the name is wrapped, so it stays inside the quoted name: a"b
    // becomes "a""b".
    return BeanUtils.addQuotes(name == null ? "" : name.replace("\"", "\"\""));
  }

  /** Reads the object's columns, in their order; they are all offered on the options page. */
  public void initialize() throws AdminObjectException
  {
    EMConnection conn = getEMConnection();
    if (conn == null)
      throw new AdminObjectException("No connection to the database.");
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      // WHERE 1 = 0 returns no rows, so only the metadata is fetched, however large the table.
      rs = stmt.executeQuery("SELECT * FROM " + getQualifiedName() + " WHERE 1 = 0");
      ResultSetMetaData md = rs.getMetaData();
      Vector columns = new Vector();
      for (int i = 1; i <= md.getColumnCount(); i++)
        columns.addElement(md.getColumnName(i));
      // Running initialize again resets the choice: every column is available again and none is
      // chosen.
      m_allColumns = columns;
      m_availableColumns = new Vector(columns);
      m_filterColumns = new Vector();
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      // Closes both even after a failure; setInitialized is reached only on success.
      JDBCUtil.close(stmt, rs);
    }
    setInitialized(true);
  }

  /** The number of the object's rows (counted once). */
  public int getNumRowsInfo() throws SQLException
  {
    if (m_numRows < 0)
    {
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        stmt = getEMConnection().createStatement();
        rs = stmt.executeQuery("SELECT COUNT(*) FROM " + getQualifiedName());
        // COUNT(*) always returns exactly one row, so the result of next() is not checked.
        rs.next();
        m_numRows = rs.getInt(1);
      }
      finally
      {
        JDBCUtil.close(stmt, rs);
      }
    }
    return m_numRows;
  }

  /** Offers all the object's columns on the options page, none chosen. */
  public void presetAvailableColumns() throws SQLException
  {
    m_availableColumns = new Vector(m_allColumns);
    m_filterColumns = new Vector();
  }

  /** The warning of the options page: the object has too many rows to show them all. */
  public String getDisplayOptionText()
  {
    // Uses the cached count. Before getNumRowsInfo runs it is -1, and the message shows that
    // value.
    int rows = m_numRows;
    MessageFormat fmt = new MessageFormat(getDataBrowserMsgBundle().getString("DISPLAY_OPTION_TEXT"),
                                          getMessageLocale());
    // The arguments, in order 0, 1 and 2, are the qualified name, MAX_ROWS and the row count.
    return fmt.format(new Object[] { getQualifiedName(), new Integer(MAX_ROWS), new Integer(rows) });
  }

  /** On the options page at least one column must be chosen. */
  public void validate(Hashtable errors)
  {
    if (m_filterColumns == null || m_filterColumns.isEmpty())
      errors.put("tableColumns", getDataBrowserMsgBundle().getString("SELECT_A_COLUMN"));
  }

  /**
   * Reads the rows to show: all columns and rows, or the chosen columns with the rows the WHERE
   * clause selects; at most MAX_ROWS rows.
   */
  public void populate() throws SQLException
  {
    // Under option 1 with no column chosen, all columns are still shown, so the query never has an
    // empty select list.
    Vector columns = isDisplayingAll() || m_filterColumns.isEmpty() ? m_allColumns : m_filterColumns;
    StringBuffer sql = new StringBuffer("SELECT ");
    String[] names = new String[columns.size()];
    int[] types = new int[columns.size()];
    for (int i = 0; i < columns.size(); i++)
    {
      names[i] = (String) columns.elementAt(i);
      if (i > 0)
        sql.append(", ");
      sql.append(quote(names[i]));
    }
    sql.append(" FROM ").append(getQualifiedName());
    // The WHERE clause applies only under option 1; under option 0 any stored clause is ignored.
    if (!isDisplayingAll() && m_whereClause.length() > 0)
      sql.append(" WHERE ").append(m_whereClause);

    DBObjectsMCWInfo mcw = new DBObjectsMCWInfo("DATA_BROWSING", sql.toString(), names, types, null);
    TableViewDataBrowsingDataSource ds = new TableViewDataBrowsingDataSource(mcw);
    ds.setLocale(getMessageLocale());
    // MAX_ROWS caps the rows read: a 5000-row table shows only the first 2000 rows the query
    // returns.
    ds.populate(getEMConnection(), null, MAX_ROWS);
    // Assigned only after a successful populate, so a failure leaves the previous rows in place.
    m_dataSource = ds;
  }

  /**
   * The bundle is looked up on each call, in the message locale.
   */
  public ResourceBundle getDBObjectMsgBundle()
  {
    return ResourceBundle.getBundle(DB_OBJECT_MSG, getMessageLocale());
  }

  public ResourceBundle getDataBrowserMsgBundle()
  {
    return ResourceBundle.getBundle(DATA_BROWSER_MSG, getMessageLocale());
  }
}
