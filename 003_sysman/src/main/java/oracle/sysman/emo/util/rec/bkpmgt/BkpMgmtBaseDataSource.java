/*
 * Turns query results into a sortable table model for the backup reports. populate runs the SQL
 * and keeps the rows, then postPopulate records any SQLException and re-sorts through
 * SortableDataSource. getDataAt maps a display column to a raw column and formats the value
 * through getDisplayString, which can be steered through setColumnTypes and isColumnTypeDouble.
 * The static formatTime is shared with BkpMgmtBaseBean.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emo.util.rec.ftb.SortableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the backup report tables: the rows of a query (each a String[] of
 * the raw columns), shown through the display columns. Display column i
 * shows raw column getColumnDataIndex()[i] (the same column when no mapping
 * is set), formatted by the column's type: 2 a time, 1 a number (two
 * decimals where isColumnTypeDouble), others as they are; an empty value
 * shows N/A. The raw columns stay readable (getRawDataAt) for links.
 **/
public class BkpMgmtBaseDataSource extends SortableDataSource
{
  /** Column types: text, number, time, link. */
  public static final int TYPE_TEXT = 0;
  public static final int TYPE_NUMBER = 1;
  public static final int TYPE_TIME = 2;
  public static final int TYPE_LINK = 100;

  protected String[] m_columnNames = new String[0];
  protected ArrayList m_rowWrappers = new ArrayList();

  private int[] m_columnTypes = new int[0];
  /**
   * Null means display column i shows raw column i.
   */
  private int[] m_columnDataIndex;
  private Locale m_locale = Locale.getDefault();
  /**
   * Set by every populate, and null after one that succeeds.
   */
  private SQLException m_error;

  public void setColumnNames(String[] names) { m_columnNames = names; }

  public String[] getColumnNames() { return m_columnNames; }

  public void setColumnTypes(int[] types) { m_columnTypes = types; }

  public int getColumnType(int columnIndex) { return m_columnTypes[columnIndex]; }

  public void setColumnDataIndex(int[] dataIndex) { m_columnDataIndex = dataIndex; }

  public void setLocale(Locale locale) { m_locale = (locale == null) ? Locale.getDefault() : locale; }

  public Locale getLocale() { return m_locale; }

  public int getColumnCount() { return m_columnNames.length; }

  public int getRowCount() { return m_rowWrappers.size(); }

  public ArrayList getAllItems() { return m_rowWrappers; }

  /** The failure of the last query, or null. */
  public SQLException getError() { return m_error; }

  /** Runs the query (its raw columns) and shows its rows. */
  public void populate(EMConnection conn, String sql, int columns)
  {
    List rows = new ArrayList();
    SQLException ex = null;
    try
    {
      // getRawDataAt casts each row to String[].
      rows = conn.executeQuery(sql, columns);
    }
    catch (SQLException e)
    {
      ex = e;
    }
    finally
    {
      // Runs even on failure, so a failed query leaves an empty table with the error kept, not the
      // previous rows.
      m_rowWrappers = constructRowWrappers(rows);
      postPopulate(ex);
    }
  }

  /** The rows of a query result, as this table keeps them. */
  protected ArrayList constructRowWrappers(List rows)
  {
    // Null becomes an empty list; otherwise the rows are copied into a new list.
    return (rows == null) ? new ArrayList() : new ArrayList(rows);
  }

  /** After the rows are loaded: keeps the failure, if any, and sorts by the last sort. */
  protected void postPopulate(SQLException ex)
  {
    m_error = ex;
    try
    {
      super.populate();
    }
    catch (Exception e)
    {
      // the rows stay in their loaded order
    }
  }

  /** The raw value of the row's query column. */
  public String getRawDataAt(int rowIndex, int rawColumnIndex)
  {
    String[] row = (String[]) m_rowWrappers.get(rowIndex);
    // A column past the end of the row gives null, which shows as N/A.
    return (rawColumnIndex < row.length) ? row[rawColumnIndex] : null;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // With dataIndex {3, 0}, display column 0 shows raw column 3 and display column 1 shows raw
    // column 0.
    int raw = (m_columnDataIndex == null) ? columnIndex : m_columnDataIndex[columnIndex];
    return getDisplayString(getRawDataAt(rowIndex, raw), columnIndex);
  }

  /** The value as the column shows it. */
  protected String getDisplayString(String value, int colIndex)
  {
    // Text that is only spaces counts as missing too.
    if (value == null || value.trim().length() == 0)
      return getNAStr();
    // Columns past the end of the types array are treated as text; TYPE_LINK and other types show
    // their value unchanged.
    int type = (colIndex < m_columnTypes.length) ? m_columnTypes[colIndex] : TYPE_TEXT;
    if (type == TYPE_TIME)
      return formatTime(value, m_locale);
    if (type == TYPE_NUMBER && isColumnTypeDouble(colIndex))
    {
      try
      {
        NumberFormat nf = NumberFormat.getNumberInstance(m_locale);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        // In a US English locale, 1234.5 shows as 1,234.50.
        return nf.format(Double.parseDouble(value.trim()));
      }
      catch (NumberFormatException e)
      {
        // Text that does not parse as a number shows as it came.
        return value;
      }
    }
    return value;
  }

  /** Whether the number column holds fractions; none by default. */
  protected boolean isColumnTypeDouble(int columnIndex)
  {
    return false;
  }

  /** The text shown for a value that is not there. */
  protected String getNAStr()
  {
    // The bundle is looked up again on every call.
    return ResourceBundle.getBundle("oracle.sysman.db.rsc.rec.MaintenanceMsg", m_locale).getString("N_A");
  }

  /** A time as the query gives it (yyyy-mm-dd hh:mm:ss), in the locale's date and time format. */
  static String formatTime(String value, Locale locale)
  {
    try
    {
      // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]; any other text throws
      // IllegalArgumentException, and the text is returned unchanged.
      Timestamp ts = Timestamp.valueOf(value.trim());
      return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(ts);
    }
    catch (IllegalArgumentException e)
    {
      return value;
    }
  }
}
