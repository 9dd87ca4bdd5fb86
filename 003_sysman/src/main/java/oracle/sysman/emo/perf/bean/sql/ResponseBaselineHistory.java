/*
 * Builds a read-only table that sets each baseline SQL statement of the connection's instance
 * beside its figures from one capture period, and keeps the user's sort across reloads. populate
 * runs one outer-join query and turns each result into an eight-slot string row. It then calls
 * setColumnComparators before initializeColumnSortStatus, because that step sorts with the
 * comparator array. sortingStatus records per column whether it is unsorted, ascending or
 * descending, and sort rewrites it after reordering history. The inner comparator classes order
 * rows by one column, either numerically or as text.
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

import org.apache.log4j.Category;

public class ResponseBaselineHistory extends AbstractTwoDDataSource
{
  /**
   * Rows are String arrays indexed by the *_COL constants; each populate replaces the list and
   * sort reorders it in place.
   */
  private List history;
  private Locale locale;
  private EMConnection conn;

  // sorting status values: 1 = unsorted, 2 = ascending, 3 = descending
  protected int[] sortingStatus = null;
  /**
   * One comparator per column, built on the first populate and reused by later ones.
   */
  protected BaseComparator[] columnComparator = null;
  /**
   * sort compares against this index to choose between reversing the list and a full sort; its
   * start value -1 matches no column.
   */
  protected int sortedColumnIndex = -1;
  protected boolean sortedColumnAscending = true;

  private static Category s_log = Category.getInstance ("em.db.perf.sql");

  /**
   * Positions inside each row; they differ from the SELECT list order, which populate maps slot by
   * slot.
   */
  public static final int CAPTURED_EXECUTIONS_COL = 0;
  public static final int CAPTURED_EXECUTIONS_PER_COL = 1;
  public static final int CAPTURED_ELAPSED_TIME_COL = 2;
  public static final int EXECUTIONS_COL = 3;
  public static final int ELAPSED_TIME_PER_EXEC_COL = 4;
  public static final int SQL_ID_COL = 5;
  public static final int HASH_VALUE_COL = 6;
  public static final int SQL_STMT_COL = 7;

  // column types: 0 = string, 1 = number
  public static final int[] columnTypes =
  {
    1,
    1,
    1,
    1,
    1,
    0,
    0,
    0
  };

  /**
   * Header resource keys in column order; its length sets the row width and getColumnCount.
   */
  public static final String[] columnNameIDs =
  {
    "CAPTURED_EXECUTIONS_COL",
    "CAPTURED_EXECUTIONS_PER_COL",
    "CAPTURED_ELAPSED_TIME_COL",
    "EXECUTIONS_COL",
    "ELAPSED_TIME_COL",
    "SQL_ID_COL",
    "HASH_VALUE_COL",
    "SQL_STMT_COL"
  };

  static Class sqlMsgClass;


  public ResponseBaselineHistory (Locale locale)
  {
    history = new ArrayList();
    this.locale = locale;
  }


  /**
   * Without a connection every version check reports false, so callers treat the database as
   * older.
   */
  public boolean isDBVersionEqualOrHigher (String version)
  {
    if (conn == null) return false;
    return conn.isVersionEqualOrHigher(version);
  }

  public void setEMConnection (EMConnection conn)
  {
    this.conn = conn;
  }


  public EMConnection getEMConnection()
  {
    return conn;
  }



  // populate
  //
  public void populate (EMConnection conn, int captureID) throws SQLException
  {
    // The connection is kept for later version checks and number formatting; captureID selects
    // which history rows are joined in.
    this.conn = conn;

    // for 10.1.0.0 or above
    //
    String sql =
         "SELECT b.sql_id, b.hash_value, b.executions, b.t_per_exec, " +
              "h.executions, h.elapsed_time, b.sql_text, h.t_per_exec " +
         "FROM dbsnmp.mgmt_baseline_sql b, " +
             "     (SELECT * FROM dbsnmp.mgmt_history_sql WHERE capture_id = ?) h " +
         "WHERE b.sql_id = h.sql_id (+) AND b.instance_number = ? " +
         "ORDER BY h.sql_id, h.hash_value";

    if (!conn.isVersionEqualOrHigher("10.1.0.0"))
    {
      sql =
         "SELECT b.sql_id, b.hash_value, b.executions, b.t_per_exec, " +
              "h.executions, h.elapsed_time, b.sql_text, h.t_per_exec " +
         "FROM dbsnmp.mgmt_baseline_sql b, " +
             "     (SELECT * FROM dbsnmp.mgmt_history_sql WHERE capture_id = ?) h " +
         "WHERE b.hash_value = h.hash_value (+) AND b.instance_number = ? " +
         "ORDER BY h.sql_id, h.hash_value";
    }

    List data = null;

    PreparedStatement pstmt = null;
    ResultSet rset = null;

    try
    {
      pstmt = conn.prepareStatement(sql);
      // Placeholders bind in text order: the capture ID inside the subquery first, then the
      // instance number.
      pstmt.setInt(1, captureID);
      pstmt.setInt(2, conn.getInstanceNumber());
      rset = pstmt.executeQuery();
      // Eight values per row, in SELECT order: sql_id, hash_value, overall executions, overall
      // time per exec, captured executions, captured elapsed time, sql_text, captured time per
      // exec.
      data = ResponseBaselineUtils.getRows(rset, 8);
    }
    finally
    {
      JDBCUtil.close(pstmt, rset);
    }


    history = new ArrayList();

    int size = data.size();
    for(int i = 0; i < size; i ++)
    {
      String [] row = new String[columnNameIDs.length];

      String [] raw_data = (String[])data.get(i);

      row[SQL_ID_COL]                   = raw_data[0];
      row[HASH_VALUE_COL]               = raw_data[1];

      // overall executions
      row[EXECUTIONS_COL]               = raw_data[2];

      // sql stmt
      row[SQL_STMT_COL]                 = raw_data[6];

      // overall elapsed_time per exec
      double btime_per_exec = Double.parseDouble(raw_data[3]);
      // The baseline-side values must be numeric, because they are parsed without a null check;
      // the history-side values below may be null and then count as 0.
      row[ELAPSED_TIME_PER_EXEC_COL] = ResponseBaselineUtils.roundUpToTheFirstDecimalString (conn, locale, btime_per_exec);

      // executions during current capture period
      double delta_executions = (raw_data[4] == null ? 0.0 : Double.parseDouble(raw_data[4]));

      // elapsed time during current capture period
      double delta_time = (raw_data[5] == null ? 0.0 : Double.parseDouble(raw_data[5]));

      // round delta_executions
      row[CAPTURED_EXECUTIONS_COL] = String.valueOf(Math.round(delta_executions));

      // raw_data[2] is parsed again for the percentage; a value of 0 or less leaves the percentage
      // at 0 instead of dividing.
      double bexecutions = Double.parseDouble(raw_data[2]);
      double capture_exec_percent = 0.0;

      // Example: 25 captured executions against 200 overall gives 25*100/200 = 12.5 before
      // formatting.
      if (bexecutions > 0.0) capture_exec_percent = delta_executions*100.00/bexecutions;
      row[CAPTURED_EXECUTIONS_PER_COL] =
        ResponseBaselineUtils.roundUpToTheFirstDecimalString( conn, locale, capture_exec_percent );

      // Captured time per execution comes straight from the history row's t_per_exec.
      double time_per_exec = (raw_data[7] == null ? 0.0 : Double.parseDouble(raw_data[7]));

      row[CAPTURED_ELAPSED_TIME_COL] =
        ResponseBaselineUtils.roundUpToTheFirstDecimalString( conn, locale, time_per_exec );

      history.add(row);
    }

    // Comparators must exist before the sort status step, because that step sorts.
    setColumnComparators();
    initializeColumnSortStatus();
  }


  // getColumnCount
  //
  public int getColumnCount()
  {
    return columnNameIDs.length;
  }


  // getColumnType
  //
  public int getColumnType(int columnIndex)
  {
    return columnTypes[columnIndex];
  }


  // getColumnNames
  //
  public String[] getColumnNames()
  {
    ResourceBundle bundle =
      ResourceBundle.getBundle((sqlMsgClass == null ? sqlMsgClass = classForName("oracle.sysman.db.rsc.inst.SQLMsg") : sqlMsgClass).getName(),locale);

    String[] columnNames = new String[columnNameIDs.length];
    for(int i = 0; i < columnNameIDs.length; i++)
      columnNames[i] = bundle.getString(columnNameIDs[i]);

    return columnNames;
  }


  /**
   * Columns typed 1 get a NumericComparator and the rest a StringComparator. The five numeric
   * columns therefore sort by value and the three text columns by characters.
   */
  protected void setColumnComparators()
  {
    // don't initialize if it has already done.
    if (columnComparator != null) return;

    columnComparator = new BaseComparator[columnNameIDs.length];

    for (int columnIndex = 0; columnIndex < columnNameIDs.length; columnIndex++)
    {
      if (getColumnType(columnIndex) == 1)
        columnComparator[columnIndex] = new NumericComparator (columnIndex);
      else
        columnComparator[columnIndex] = new StringComparator (columnIndex);
    }
  }


  /**
   * On a reload each recorded direction is applied again to the newly queried rows, so they keep
   * the order the user chose. After any sort only one entry differs from 1. The first call marks
   * every column unsorted and sorts by CAPTURED_EXECUTIONS_COL descending.
   */
  protected void initializeColumnSortStatus ()
  {
    // already initialized - don't initialize it again
    // However when this populate() method was called again, we must make sure
    // the record order is the same which user had sorted.

    if (sortingStatus != null)
    {
      for (int i = 0; i < columnNameIDs.length; i++)
      {
        if (sortingStatus[i] == 1)
          continue;

        boolean ascending = (sortingStatus[i] == 2);

        sort(i, ascending);
      }

      return;
    }

    sortingStatus = new int[columnNameIDs.length];
    for (int i = 0; i < columnNameIDs.length; i++)
      sortingStatus[i] = 1;

    sort(0, false);
  }


  public int getColumnSortingStatus(int columnIndex)
  {
    return 0;
  }


  /**
   * When columnIndex equals sortedColumnIndex, a matching direction does nothing and an opposite
   * one reverses the list. Any other column sets the comparator's direction and uses the stable
   * Collections.sort, so rows equal in this column keep their previous relative order. Afterwards
   * only this column is marked, 2 for ascending and 3 for descending. setColumnComparators and
   * sortingStatus must already be set.
   */
  public void sort (int columnIndex, boolean ascending)
  {
    if (columnIndex == sortedColumnIndex)
    {
      if (sortedColumnAscending == ascending)
        return;
      else
        Collections.reverse(history);
    }
    else
    {
      columnComparator[columnIndex].setAscending(ascending);
      Collections.sort(history, columnComparator[columnIndex]);
    }

    for (int i = 0; i < sortingStatus.length; i++)
      sortingStatus[i] = 1;

    sortingStatus[columnIndex] = (ascending? 2 : 3);
  }


  // getRowCount
  //
  public int getRowCount()
  {
    // Null-safe, though the constructor and populate both assign a list.
    return (history == null ? 0 : history.size());
  }

  // getDataAt
  //
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Indexes are not checked; out-of-range values throw from the list or the array.
    String[] snapshot = (String[])history.get(rowIndex);
    return snapshot[columnIndex];
  }

  // isReadOnly
  //
  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
    return true;  // always true
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  // define all comparators
  //
  abstract class BaseComparator implements Comparator
  {
    /**
     * Column of the String[] row that is compared; ascending swaps the operands, so one instance
     * serves both directions.
     */
    protected int columnIndex;
    protected boolean ascending;

    public BaseComparator(int columnIndex, boolean ascending)
    {
      this.columnIndex = columnIndex;
      this.ascending = ascending;
    }

    public BaseComparator(int columnIndex)
    {
      this(columnIndex, true);
    }

    /**
     * sort calls this just before Collections.sort, so the shared instance follows the requested
     * direction.
     */
    public void setAscending(boolean ascending)
    {
      this.ascending = ascending;
    }

    public abstract int compare(Object o1, Object o2);
  }


  class NumericComparator extends BaseComparator
  {
    public NumericComparator(int columnIndex, boolean ascending)
    {
      super(columnIndex, ascending);
    }

    public NumericComparator(int columnIndex)
    {
      super(columnIndex);
    }

    /**
     * Values are trimmed and parsed as BigDecimal, so "10" equals " 10.0 " and "9" ranks below
     * "10", unlike text order. A parse failure is swallowed, and whichever value is still unset
     * stays null. A null value goes first when ascending and last when descending.
     */
    public int compare(Object o1, Object o2)
    {
      String[] row1 = (String[])o1;
      String[] row2 = (String[])o2;
      String value1 = row1[columnIndex];
      String value2 = row2[columnIndex];
      BigDecimal n1 = null;
      BigDecimal n2 = null;

      try
      {
        if(value1 != null) n1 = new BigDecimal(value1.trim());
        if(value2 != null) n2 = new BigDecimal(value2.trim());
      }
      catch(NumberFormatException e)
      {
        //Exception Ignored
      }

      if(ascending)
        return (n1 == null || n2 == null) ? (n1 == null ? -1 : 1) : n1.compareTo(n2);
      else
        return (n2 == null || n1 == null) ? (n2 == null ? -1 : 1) : n2.compareTo(n1);
    }
  }


  class StringComparator extends BaseComparator
  {
    public StringComparator(int columnIndex, boolean ascending)
    {
      super(columnIndex, ascending);
    }

    public StringComparator(int columnIndex)
    {
      super(columnIndex);
    }

    /**
     * Null cells count as the empty string, so they come first when ascending. Other values
     * compare by String.compareTo, which is case-sensitive char order, e.g. "B" before "a".
     */
    public int compare(Object o1, Object o2)
    {
      String[] row1 = (String[])o1;
      String[] row2 = (String[])o2;

      String value1 = row1[columnIndex];
      String value2 = row2[columnIndex];

      if(value1 == null) value1 = "";
      if(value2 == null) value2 = "";

      if(ascending)
        return value1.compareTo(value2);
      else
        return value2.compareTo(value1);
    }
  }

}
