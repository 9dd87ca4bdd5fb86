/*
 * Table view rules for the six-column rows of a ResponseBaselineEdit. It decides which columns
 * show from the database and package versions, and it types SQL ID and hash value as link columns.
 * Their detail links are built from the target fields inherited from ResponseBaselineUI. The data
 * source must be a ResponseBaselineEdit, because isColumnHidden casts to it.
 */
package oracle.sysman.emo.perf.bean.sql;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.util.jdk.VersionUtil;

public class ResponseBaselineEditUI extends ResponseBaselineUI
{

  // constructor
  //
  public ResponseBaselineEditUI( TwoDDataSource twoDDataSource )
  {
    super(twoDDataSource);
  }


  // isColumnHidden
  //
  public boolean isColumnHidden( int columnIndex )
  {
    // The package version is looked up again through the data source's connection on every call;
    // any exception falls through to return false, so the column is shown.
    ResponseBaselineEdit ds = (ResponseBaselineEdit)getTwoDDataSource();
    try
    {
      String verString  = ResponseBaselineUtils.getPackageVersion ( ds.getEMConnection ( ));
      boolean packVersion_gte_10_2;
      packVersion_gte_10_2 = ( VersionUtil.compareVersion( verString ,
                                  "10.2.0.0.0") >=0 );

      // Example: a connection at 10.0 or higher with a package below 10.2 hides HASH_VALUE,
      // ADDRESS and EXECUTIONS. It shows SQL_ID, SQL_STMT and ELAPSED_TIME_PER_EXEC.
      switch(columnIndex)
      {
        case ResponseBaselineEdit.HASH_VALUE:
          return ds.isDBVersionEqualOrHigher("10.0");
        case ResponseBaselineEdit.ADDRESS:
          return packVersion_gte_10_2 ||  ds.isDBVersionEqualOrHigher("10.0");
        case ResponseBaselineEdit.SQL_ID:
          return !ds.isDBVersionEqualOrHigher("10.0"); //visible only in 10 and later
        case ResponseBaselineEdit.SQL_STMT:
          return false;
        case ResponseBaselineEdit.ELAPSED_TIME_PER_EXEC:
          return false;
        case ResponseBaselineEdit.EXECUTIONS:
          return !packVersion_gte_10_2;  //visible only in 10.2 and higher
        default:
          return false;
      }
    }
    catch(Exception e)
    {
    }
    return false;
  }


  // getColumnType
  //
  public int getColumnType(int columnIndex)
  {
    if ( (columnIndex == ResponseBaselineEdit.SQL_ID) ||
       (columnIndex == ResponseBaselineEdit.HASH_VALUE))
    {
      return 100; // URL column
    }
    else
      return getTwoDDataSource().getColumnType(columnIndex);
  }


  // getUrlAt
  //
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    // Each link is built from the row's own SQL ID or hash value, with the other detail arguments
    // passed as null; every other column has no link.
    if(columnIndex == ResponseBaselineEdit.SQL_ID)
      return LinkingUtil.getSQLDetailsURL10g (
          m_contextPath , m_targetName, m_targetType,
          (String)getDataAt( rowIndex, ResponseBaselineEdit.SQL_ID),
          null, null, null,
          null, null, null, null, null );

    if ((columnIndex == ResponseBaselineEdit.HASH_VALUE))
        return LinkingUtil.getHistSQLDetailsURLPre10g(
              m_contextPath , m_targetName, m_targetType,
              (String)getDataAt(rowIndex, ResponseBaselineEdit.HASH_VALUE),
              null, null, null,
              null, null, null,
              null );

    else
      return null;
  }


  // getPartialSQLStmt
  //
  public String getPartialSQLStmt ( int rowIndex )
  {
    String sqlstmt = (String)getDataAt (rowIndex, ResponseBaselineEdit.SQL_STMT);
    String partsql;
    partsql = sqlstmt;
    int len = sqlstmt.length();

    // Only text longer than 140 characters is cut. A 200-character statement becomes characters 0
    // to 69, the "  ...  " marker, then characters 130 to 199. A null statement throws on
    // length().
    if (len > (HALF_SQL_LENGTH * 2))
    {
      partsql = sqlstmt.substring(0, HALF_SQL_LENGTH) +
      "  ...  " + sqlstmt.substring(len - HALF_SQL_LENGTH, len );
    }
    return partsql;
  }

} // end of class ResponseBaselineEditUI
