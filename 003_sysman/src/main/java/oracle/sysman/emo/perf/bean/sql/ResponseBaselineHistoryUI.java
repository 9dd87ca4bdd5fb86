package oracle.sysman.emo.perf.bean.sql;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;

public class ResponseBaselineHistoryUI extends SimpleTableUIDataSource
{
  private String m_targetName = null;
  private String m_targetType = null;
  private String m_contextPath = null;

  public ResponseBaselineHistoryUI (TwoDDataSource twoDDataSource)
  {
    super(twoDDataSource);
  }


  public boolean isColumnHidden(int columnIndex)
  {
    // A data source without a connection reports false for the version check, so SQL ID is hidden
    // and hash value is shown.
    ResponseBaselineHistory ds = (ResponseBaselineHistory)getTwoDDataSource();

    if (columnIndex == ResponseBaselineHistory.SQL_ID_COL) // SQL_ID
    {
      return (!ds.isDBVersionEqualOrHigher("10.1.0.0"));
    }
    else
    if (columnIndex == ResponseBaselineHistory.HASH_VALUE_COL) // HASH_VALUE
    {
      return (ds.isDBVersionEqualOrHigher("10.1.0.0"));
    }
    else
      if (columnIndex == ResponseBaselineHistory.CAPTURED_EXECUTIONS_PER_COL)  //always hidden
      {
        return true;
      }

    return false;
  }


  public int getColumnType(int columnIndex)
  {
    if ((columnIndex == ResponseBaselineHistory.SQL_ID_COL) || 
       (columnIndex == ResponseBaselineHistory.HASH_VALUE_COL))
    {
      return 100; // URL column
    }
    else
      return super.getColumnType(columnIndex);
  }


  /**
   * Only the two identifier columns get a link, built from that row's own value with the other
   * detail arguments null; any other column returns null.
   */
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    if(columnIndex == ResponseBaselineHistory.SQL_ID_COL)
    {
      return LinkingUtil.getSQLDetailsURL10g( 
                                        m_contextPath , m_targetName, m_targetType,
                                        (String)getDataAt(rowIndex, ResponseBaselineHistory.SQL_ID_COL),
                                        null, null, null,
                                        null, null, null, null, null );
    }
    if ((columnIndex == ResponseBaselineHistory.HASH_VALUE_COL))
    {
      return LinkingUtil.getHistSQLDetailsURLPre10g(
                                         m_contextPath , m_targetName, m_targetType,
                                              (String)getDataAt(rowIndex, ResponseBaselineHistory.HASH_VALUE_COL),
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
  
} // end of class ResponseBaselineHistoryUI
