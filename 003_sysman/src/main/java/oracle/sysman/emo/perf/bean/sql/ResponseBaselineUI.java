/*
 * Base table view for baseline rows. It decides column visibility from the package version and the
 * database version, types columns 6 and 7 as links, and builds their detail URLs from the target
 * fields set through the setters. It also shortens long SQL text for display. The fields and
 * HALF_SQL_LENGTH are shared with subclasses such as ResponseBaselineEditUI, which replace these
 * rules with their own column numbering.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.SQLException;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.util.jdk.VersionUtil;

public class ResponseBaselineUI extends SimpleTableUIDataSource
{
  protected String m_targetName = null;
  protected String m_targetType = null;
  protected String m_contextPath = null;
  /**
   * Half of the cut-off for shortened SQL text: statements over 140 characters keep 70 characters
   * from each end.
   */
  public static final int HALF_SQL_LENGTH = 70;

  public ResponseBaselineUI(TwoDDataSource twoDDataSource)
  {
    super(twoDDataSource);
  }


  public boolean isColumnHidden(int columnIndex)
  {
    ResponseBaseline ds = (ResponseBaseline)getTwoDDataSource();
    // If the version lookup throws SQLException, this default stands, and the rules below treat
    // the package as 10.2 or newer.
    String verString = "10.2.0.0.0"; //set to defaults
    try
     {
        verString = ResponseBaselineUtils.getPackageVersion ( ds.getEMConnection ( ));
     }
     catch ( SQLException e1 )
     {
       //Hmmm..nothing to do here
     }
    if (columnIndex == 6) //SQL_ID
    {
      if (VersionUtil.compareVersion(verString, "10.2.0.0.0" ) < 0 ) return true;
      else return !ds.isDBVersionEqualOrHigher("10.1.0.0");
    }
    else
    if (columnIndex == 7) //HASH_VALUE
    {
      return ds.isDBVersionEqualOrHigher("10.1.0.0");
    }
    else
    if (columnIndex == 8 || columnIndex == 1)  //always hidden
    {
      return true;
    }
    else if (columnIndex == 4) //hidden before package version 10.2
    {
     // Columns 4 and 3 trade places at package 10.2.0.0.0: below it column 3 shows and column 4 is
     // hidden, and from it on the reverse holds.
     return VersionUtil.compareVersion(verString, "10.2.0.0.0" ) < 0;
    }
    else if (columnIndex == 3) //hidden for package version 10.2 or later
    {
     return VersionUtil.compareVersion(verString, "10.2.0.0.0" ) >= 0;
    }
    return false;
  }


  public int getColumnType(int columnIndex)
  {
    if ((columnIndex == 6) || (columnIndex == 7))
    {
      return 100; // URL column
    }

    return super.getColumnType(columnIndex);
  }


  public String getUrlAt(int rowIndex, int columnIndex)
  {
    if (columnIndex == 6) // SQL_ID
    {
  
      return LinkingUtil.getSQLDetailsURL10g( 
                                        m_contextPath , m_targetName, m_targetType,
                                        (String)getDataAt(rowIndex, 6),
                                        null, null, null,
                                        null, null, null, null, null );
    }
    else if ((columnIndex == 7))
    {
      return LinkingUtil.getHistSQLDetailsURLPre10g(
                                         m_contextPath , m_targetName, m_targetType,
                                              (String)getDataAt(rowIndex, 7),
                                              null, null, null,
                                              null, null, null,
                                              null );
    }
    else
      return null;

  }


  public void setTargetName (String s)
  {
    m_targetName = s;
  }


  public void setTargetType (String s)
  {
    m_targetType = s;
  }

  public void setContextPath(String s)
  {
    m_contextPath = s;
  }

  public String getPartialSQLStmt ( int rowIndex )
  {
    // Reads the SQL text from column 9 and applies the same 140-character cut as
    // ResponseBaselineEditUI; a null text throws on length().
    String sqlstmt = (String)getDataAt (rowIndex, 9);
    String partsql;
    partsql = sqlstmt;
    int len = sqlstmt.length();

    if (len > (HALF_SQL_LENGTH * 2))
    {
      partsql = sqlstmt.substring(0, HALF_SQL_LENGTH) +
      "  ...  " + sqlstmt.substring(len - HALF_SQL_LENGTH, len );
    }
    return partsql;
  }



} // end of class ResponseBaselineUI
