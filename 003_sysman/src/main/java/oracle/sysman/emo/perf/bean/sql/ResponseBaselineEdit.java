/*
 * Loads the response-time baseline for the connection's instance into six-slot string rows and
 * describes those columns by header key and type for a table view. populate picks its source by
 * the package version from ResponseBaselineUtils.getPackageVersion. At or above 10.2.0.0.0 it
 * hands off to populate102; otherwise it reads dbsnmp.mgmt_response_baseline. Both paths store the
 * connection, rebuild baseline, then set the comparators and the initial sort, so the connection
 * must be open before either is called.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;

public class ResponseBaselineEdit extends ResponseBaseline
{
  public static final int HASH_VALUE = 0;
  public static final int ADDRESS = 1;
  public static final int SQL_ID = 2;
  public static final int SQL_STMT = 3;
  public static final int ELAPSED_TIME_PER_EXEC = 4;
  public static final int EXECUTIONS = 5;

  // column types: 0 = string, 1 = number
  public static final int[] colTypes =
  {
    0,
    0,
    0,
    0,
    1,
    1
  };

  /**
   * Header resource keys, indexed by the column constants; its length of six sets getColumnCount
   * and the width of every row.
   */
  public static final String[] colNameIDs =
  {
    "HASH_VALUE_COL",
    "ADDRESS_COL",
    "SQL_ID_COL",
    "SQL_STMT_COL",
    "CAPTURED_ELAPSED_TIME_COL",
    "CAPTURED_EXECUTIONS_COL",
  };

  /**
   * Cache for the class whose name selects the message bundle, filled on the first getColumnNames
   * call.
   */
  static Class sqlMsgClass;


  // constructor
  //
  public ResponseBaselineEdit( Locale locale )
  {
    super(locale);
  }


  // populate
  //
  public void populate( EMConnection conn ) throws SQLException
  {
    this.conn = conn;

    String verString = ResponseBaselineUtils.getPackageVersion(conn);

    // A non-negative comparison means the package is at or above 10.2.0.0.0; populate102 then does
    // the whole load and the rest of this method is skipped.
    if ( VersionUtil.compareVersion(verString, "10.2.0.0.0" ) >=0 )
    {
      populate102 (conn);
      return;
    }

    String sql =
         "SELECT hash_value, address, sql_text, t_per_exec " +
         "FROM  dbsnmp.mgmt_response_baseline " +
         "WHERE instance_number = ? " +
         "ORDER BY hash_value desc";

    List data = null;

    PreparedStatement pstmt = null;
    ResultSet rset = null;

    try
    {
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, conn.getInstanceNumber());
      rset = pstmt.executeQuery();
      // Four values are read per row, one per selected column; the finally block closes statement
      // and result set whether or not the query or the read throws.
      data = ResponseBaselineUtils.getRows(rset, 4);
    }
    finally
    {
      JDBCUtil.close(pstmt, rset);
    }

    baseline = new ArrayList();

    int size = data.size();
    for(int i = 0; i < size; i ++)
    {
      // Rows are sized to all six columns, and this older layout leaves SQL_ID and EXECUTIONS
      // null.
      String [] row = new String[getColumnCount()];

      String [] r = (String[])data.get(i);

      row[HASH_VALUE]   = r[0];
      row[ADDRESS]      = r[1];
      row[SQL_STMT]     = r[2];

      // t_per_exec must parse as a number; a null or non-numeric value throws and stops the load
      // with baseline only partly filled.
      double t_per_exec = Double.parseDouble(r[3]);
      row[ELAPSED_TIME_PER_EXEC] =
        ResponseBaselineUtils.roundUpToTheFirstDecimalString( conn, locale, t_per_exec );

      baseline.add(row);
    }

    setColumnComparators();
    initializeColumnSortStatus();
  }

  /**
   * Reads the per-SQL baseline table, ordered by executions descending, into the same six-slot
   * rows, with the marker "-1" in ADDRESS and SQL_ID and EXECUTIONS filled.
   */
  public void populate102( EMConnection conn ) throws SQLException
  {
    this.conn = conn;

    String sql =
          "SELECT hash_value, sql_id, sql_text, t_per_exec, executions " +
          "FROM dbsnmp.mgmt_baseline_sql " +
          "WHERE instance_number = ? " +
          "ORDER BY executions desc";

    List data = null;

    PreparedStatement pstmt = null;
    ResultSet rset = null;

    try
    {
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, conn.getInstanceNumber());
      rset = pstmt.executeQuery();
      // Five values per row, in SELECT order: hash_value, sql_id, sql_text, t_per_exec,
      // executions.
      data = ResponseBaselineUtils.getRows(rset, 5);
    }
    finally
    {
      JDBCUtil.close(pstmt, rset);
    }

    baseline = new ArrayList();

    int size = data.size();
    for(int i = 0; i < size; i ++)
    {
      String [] row = new String[getColumnCount()];

      String [] r = (String[])data.get(i);

      row[HASH_VALUE]   = r[0];
      row[ADDRESS]      = "-1"; //not applicable in 10.2
      row[SQL_ID]       = r[1];
      row[SQL_STMT]     = r[2];

      double t_per_exec = Double.parseDouble(r[3]);
      row[ELAPSED_TIME_PER_EXEC] =
        ResponseBaselineUtils.roundUpToTheFirstDecimalString( conn, locale, t_per_exec );

      row[EXECUTIONS] = r[4];
      baseline.add(row);
    }

    setColumnComparators();
    initializeColumnSortStatus();
  }

  //initializeColumnSortStatus
  protected void initializeColumnSortStatus ()
  {
   // Runs the superclass setup first. On a package at or above 10.2.0.0.0 it then sorts on
   // EXECUTIONS with ascending false. Any exception, including a failed version lookup, leaves the
   // superclass ordering in place.
   super.initializeColumnSortStatus ();
    try
    {
      String verString  = ResponseBaselineUtils.getPackageVersion ( getEMConnection ( ) );
      if ( VersionUtil.compareVersion( verString ,"10.2.0.0.0") >=0 )
      {
        sort(EXECUTIONS, false);
      }
    }
    catch ( Exception e1 )
    {
      //Hmmm..nothing to do here
    }
  }


  // getColumnCount
  //
  public int getColumnCount()
  {
    return colNameIDs.length;
  }

  // getColumnType
  //
  public int getColumnType(int columnIndex)
  {
    return colTypes[columnIndex];
  }

  // getColumnNames
  //
  public String[] getColumnNames()
  {
    // The bundle base name comes from the SQLMsg class, which is loaded once and cached in
    // sqlMsgClass; a key missing from the bundle makes getString throw MissingResourceException.
    ResourceBundle bundle =
      ResourceBundle.getBundle((sqlMsgClass == null ? sqlMsgClass = classForName("oracle.sysman.db.rsc.inst.SQLMsg") : sqlMsgClass).getName(),locale);

    String[] columnNames = new String[getColumnCount()];
    for(int i = 0; i < getColumnCount(); i++)
      columnNames[i] = bundle.getString(colNameIDs[i]);

    return columnNames;
  }

  /**
   * Turns a missing class into the unchecked NoClassDefFoundError, so getColumnNames needs no
   * throws clause.
   */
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
}
