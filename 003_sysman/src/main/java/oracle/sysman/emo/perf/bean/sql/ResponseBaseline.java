/*
 * Turns the monitoring package's response time baseline into a sortable table of String rows.
 * populate picks one of two queries by the package version, reads all rows, closes the statement,
 * and then builds each row by the column constants, formatting the times with
 * ResponseBaselineUtils. Sorting uses one RowComparator per column, made on the first populate.
 * sortingStatus records which column is sorted and how, so a later populate can apply the same
 * sort to the new rows. sort needs populate to have run, since populate creates both arrays.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;

/**
 * The statements of this instance's SQL response time baseline, each with its baseline elapsed
 * time per execution and its figures in the latest capture. Cells are Strings; the *_COL
 * constants index both the columns and each row.
 */
public class ResponseBaseline extends AbstractTwoDDataSource
{
  /** Change of the latest capture's time per execution over the baseline's, in percent. */
  public static final int CHANGE_COL = 0;
  /** The latest capture the figures come from (not shown). */
  public static final int CAPTURE_ID_COL = 1;
  public static final int ELAPSED_TIME_COL = 2;
  /** The latest capture's time per execution (older packages). */
  public static final int CAPTURED_ELAPSED_TIME_COL = 3;
  /** Executions the baseline counted (10.2 package). */
  public static final int EXECUTIONS_COL = 4;
  public static final int CAPTURED_EXECUTIONS_COL = 5;
  public static final int SQL_ID_COL = 6;
  public static final int HASH_VALUE_COL = 7;
  public static final int ADDRESS_COL = 8;
  public static final int SQL_STMT_COL = 9;

  /**
   * Per column, 1 marks the numeric columns that RowComparator compares by value and 0 the text
   * ones; the order matches the *_COL constants.
   */
  private static final int[] s_types = { 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 };

  /**
   * Resource keys of the column headers; their count also fixes the column count and the row
   * width.
   */
  private static final String[] s_nameIDs = {
    "CHANGE_COL", "CAPTURE_ID_COL", "ELAPSED_TIME_COL", "CAPTURED_ELAPSED_TIME_COL", "EXECUTIONS_COL",
    "CAPTURED_EXECUTIONS_COL", "SQL_ID_COL", "HASH_VALUE_COL", "ADDRESS_COL", "SQL_STMT_COL"
  };

  /**
   * Set by populate; null before it.
   */
  protected EMConnection conn;
  protected Locale locale;
  /** The rows, String[] each. */
  protected List baseline = new ArrayList();

  // sorting status values: 1 = unsorted, 2 = ascending, 3 = descending
  protected int[] sortingStatus = null;
  /**
   * One comparator per column, kept across populates; sort changes its direction in place.
   */
  protected Comparator[] columnComparator = null;

  public ResponseBaseline(Locale locale)
  {
    this.locale = locale;
  }

  public EMConnection getEMConnection()
  {
    return conn;
  }

  /** With no connection the database counts as older than any version. */
  public boolean isDBVersionEqualOrHigher(String version)
  {
    return conn != null && conn.isVersionEqualOrHigher(version);
  }

  /**
   * Reads the baseline of this instance, with each statement's figures in the latest capture
   * (none when it was not captured then).
   */
  public void populate(EMConnection conn) throws SQLException
  {
    this.conn = conn;
    // The 10.2 package keeps SQL ids and execution counts but no addresses, and older packages the
    // reverse. Each query therefore selects NULL where its table has no such column, and both give
    // the same nine columns in the same order.
    boolean v102 = VersionUtil.compareVersion(ResponseBaselineUtils.getPackageVersion(conn), "10.2.0.0.0") >= 0;
    // The left join keeps baseline statements missing from the latest capture; their last three
    // columns then come back null.
    String sql = v102
      ? "SELECT b.hash_value, NULL, b.sql_id, b.sql_text, b.t_per_exec, b.executions, h.t_per_exec, h.executions, h.capture_id "
        + "FROM dbsnmp.mgmt_baseline_sql b LEFT OUTER JOIN "
        + "(SELECT * FROM dbsnmp.mgmt_history_sql WHERE capture_id = (SELECT MAX(capture_id) FROM dbsnmp.mgmt_history_sql)) h "
        + "ON b.sql_id = h.sql_id WHERE b.instance_number = ? ORDER BY b.executions DESC"
      : "SELECT b.hash_value, b.address, NULL, b.sql_text, b.t_per_exec, NULL, h.t_per_exec, h.executions, h.capture_id "
        + "FROM dbsnmp.mgmt_response_baseline b LEFT OUTER JOIN "
        + "(SELECT * FROM dbsnmp.mgmt_history_sql WHERE capture_id = (SELECT MAX(capture_id) FROM dbsnmp.mgmt_history_sql)) h "
        + "ON b.hash_value = h.hash_value WHERE b.instance_number = ? ORDER BY b.hash_value DESC";
    List data;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    try
    {
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, conn.getInstanceNumber());
      rset = pstmt.executeQuery();
      // All rows are read into memory here, so the statement can be closed before they are turned
      // into table rows.
      data = ResponseBaselineUtils.getRows(rset, 9);
    }
    finally
    {
      JDBCUtil.close(pstmt, rset);
    }

    baseline = new ArrayList();
    for (int i = 0; i < data.size(); i++)
    {
      String[] r = (String[]) data.get(i);
      String[] row = new String[s_nameIDs.length];
      row[HASH_VALUE_COL] = r[0];
      // With the 10.2 query the address is null and becomes "-1".
      row[ADDRESS_COL] = (r[1] == null) ? "-1" : r[1];
      row[SQL_ID_COL] = r[2];
      row[SQL_STMT_COL] = r[3];
      // The baseline time comes as text and is parsed here; it is shown rounded up to one decimal.
      double base = Double.parseDouble(r[4]);
      row[ELAPSED_TIME_COL] = ResponseBaselineUtils.roundUpToTheFirstDecimalString(conn, locale, base);
      row[EXECUTIONS_COL] = r[5];
      // A statement missing from the latest capture keeps null in its captured time and change
      // cells.
      if (r[6] != null)
      {
        double captured = Double.parseDouble(r[6]);
        row[CAPTURED_ELAPSED_TIME_COL] = ResponseBaselineUtils.roundUpToTheFirstDecimalString(conn, locale, captured);
        // Change in percent from the baseline: baseline 2.0 and capture 3.0 give 50.0, and capture
        // 1.5 gives -25.0. A baseline of zero leaves the change null instead of dividing by it.
        row[CHANGE_COL] = (base > 0.0)
          ? ResponseBaselineUtils.roundUpToTheFirstDecimalString(conn, locale, (captured - base) * 100.0 / base)
          : null;
      }
      row[CAPTURED_EXECUTIONS_COL] = r[7];
      row[CAPTURE_ID_COL] = r[8];
      baseline.add(row);
    }
    // The comparators are made once. The sort status call then either marks every column unsorted
    // or sorts the new rows the way the user last chose.
    setColumnComparators();
    initializeColumnSortStatus();
  }

  protected void setColumnComparators()
  {
    if (columnComparator != null)
      return;
    columnComparator = new Comparator[getColumnCount()];
    for (int c = 0; c < getColumnCount(); c++)
      columnComparator[c] = new RowComparator(c, getColumnType(c) == 1);
  }

  /** The first time every column is unsorted; a later populate keeps the user's sort. */
  protected void initializeColumnSortStatus()
  {
    if (sortingStatus != null)
    {
      for (int i = 0; i < sortingStatus.length; i++)
        if (sortingStatus[i] != 1)
        {
          // Only the first sorted column matters, since sort leaves at most one column with a
          // direction.
          sort(i, sortingStatus[i] == 2);
          return;
        }
      return;
    }
    sortingStatus = new int[getColumnCount()];
    for (int i = 0; i < sortingStatus.length; i++)
      sortingStatus[i] = 1;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    // Before the first populate, every column reads as unsorted.
    return (sortingStatus == null) ? 1 : sortingStatus[columnIndex];
  }

  public void sort(int columnIndex, boolean ascending)
  {
    RowComparator c = (RowComparator) columnComparator[columnIndex];
    c.ascending = ascending;
    Collections.sort(baseline, c);
    // Every other column goes back to unsorted, so only one column shows a direction.
    for (int i = 0; i < sortingStatus.length; i++)
      sortingStatus[i] = 1;
    sortingStatus[columnIndex] = ascending ? 2 : 3;
  }

  public int getColumnCount()
  {
    return s_nameIDs.length;
  }

  public int getColumnType(int columnIndex)
  {
    return s_types[columnIndex];
  }

  public String[] getColumnNames()
  {
    // The header texts come from the bundle on each call, in the given locale or the default one.
    ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(),
                                                     locale == null ? Locale.getDefault() : locale);
    String[] names = new String[s_nameIDs.length];
    for (int i = 0; i < names.length; i++)
      names[i] = bundle.getString(s_nameIDs[i]);
    return names;
  }

  public int getRowCount()
  {
    return baseline.size();
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return ((String[]) baseline.get(rowIndex))[columnIndex];
  }

  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
    return true;
  }

  /** Orders rows by one column, numbers by value, missing values first. */
  static class RowComparator implements Comparator
  {
    final int column;
    final boolean numeric;
    boolean ascending = true;

    RowComparator(int column, boolean numeric)
    {
      this.column = column;
      this.numeric = numeric;
    }

    public int compare(Object o1, Object o2)
    {
      String a = ((String[]) o1)[column];
      String b = ((String[]) o2)[column];
      int r;
      // Nulls sort before any value when ascending and after all values when descending, since the
      // whole result is negated.
      if (a == null || b == null)
        r = (a == b) ? 0 : (a == null ? -1 : 1);
      else if (numeric)
        r = toNumber(a).compareTo(toNumber(b));
      else
        r = a.compareTo(b);
      return ascending ? r : -r;
    }

    private static BigDecimal toNumber(String s)
    {
      try
      {
        // Commas become points, so a cell formatted as "12,5" for a locale with a decimal comma
        // reads as 12.5. Text that is still not a number counts as zero.
        return new BigDecimal(s.trim().replace(',', '.'));
      }
      catch (NumberFormatException e)
      {
        return BigDecimal.ZERO;
      }
    }
  }
}
