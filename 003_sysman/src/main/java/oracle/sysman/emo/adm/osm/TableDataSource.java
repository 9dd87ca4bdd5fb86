/*
 * Abstract table model that loads rows of string arrays into typed cells and resolves data-binding
 * keys for rendering. The constructor converts each cell by column type: Long for type 5, Double
 * for type 6 and the raw string otherwise, keeping the string when parsing fails. populate reruns
 * the stored SQL on the connection given to setOSMConnection and resets every column's sort
 * status. selectValue resolves a key first as a cell of the current row, then as a column's sort
 * status.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public abstract class TableDataSource extends UIXDataSource 
{
  protected static Category s_log = Category.getInstance(oracle.sysman.emo.adm.osm.TableDataSource.class);
  protected String m_sql            = null;
  protected List m_sqlRows          = null;
  protected EMConnection m_emConnection    = null;
  /**
   * Map data-binding keys to column index Integers. selectValue needs the column map to be
   * non-null, while the sort map may be null.
   */
  private HashMap m_colIndexMap = null;
  private HashMap m_sortIndexMap = null;
  protected PageInfo m_pageInfo = null;
  
  public TableDataSource( List rows, int[] colTypes, HashMap colIndexMap,
                          HashMap sortIndexMap ) {
    super( colTypes ); 
    setBlockSize(25);
    m_sqlRows = rows;
    // A null list becomes empty, so the loading loop runs zero times.
    if ( m_sqlRows == null )
    {
      m_sqlRows = new ArrayList( 0 );
    }

    m_colIndexMap = colIndexMap;
    m_sortIndexMap = sortIndexMap;

    if ( rows != null )
    {
      addRows( rows.size() );
    }

    Long val;
    Double dval;

    // load data from rows array
    int numRows = m_sqlRows.size();
    int numCols = getNumCols();

    for ( int rowIdx = 0; rowIdx < numRows; rowIdx++ ) 
    {
      // Each row needs at least getNumCols() entries.
      String[] row = (String[]) m_sqlRows.get( rowIdx );
      
      for ( int colIdx = 0; colIdx < numCols; colIdx++ ) 
      {
        switch ( m_colTypes[colIdx] )
        {
          // long column
          case 5:
            try
            {
              // Long.valueOf(null) already throws NumberFormatException. So null, and text such as
              // "12x", both fall back to the raw string with a log line.
              val = Long.valueOf( row[colIdx] );

              setDataAt( rowIdx, colIdx, val );
            }
            catch (NumberFormatException e)
            {
              setDataAt( rowIdx, colIdx, row[colIdx] );
              if ( s_log.isEnabledFor( Priority.ERROR ) )
              {
                s_log.error( "TableDataSource bad long - col " + colIdx +
                               " row " + rowIdx + " = " + row[colIdx] );
              }
            }
            break;

          // float column
          case 6:
            try
            {
              // Double.valueOf(null) throws NullPointerException instead, so null is turned into a
              // NumberFormatException to reach the same fallback.
              if ( row[colIdx] == null )
              {
                throw new NumberFormatException( "null" );
              }
              dval = Double.valueOf( row[colIdx] );

              setDataAt( rowIdx, colIdx, dval );
            }
            catch (NumberFormatException e)
            {
              setDataAt( rowIdx, colIdx, row[colIdx] );
              if ( s_log.isEnabledFor( Priority.ERROR ) )
              {
                s_log.error( "TableDataSource bad float - col " + colIdx +
                        		   " row " + rowIdx + " = " + row[colIdx] );
              }
            }
            break;

          default:
            setDataAt( rowIdx, colIdx, row[colIdx] );
        }
        
      }
    }
  }

  public void setOSMConnection( EMConnection emConnection ) {
    m_emConnection = emConnection;
  }

  public EMConnection getOSMConnection() {
    return m_emConnection;
  }

  
  public void populate() throws SQLException  
  {
    // Needs setOSMConnection and the SQL to be set first. The result replaces m_sqlRows, but the
    // cells loaded by the constructor are not rebuilt here.
    m_sqlRows = m_emConnection.executeQuery( m_sql, getNumCols() );
    initializeColumnSortStatus();
  }
  
  /**
   * Individual TableDataSource class should override the initializeColumnSortStatus method 
   * if they are required to change the default sort status.
   */
  protected void initializeColumnSortStatus() 
  {
    int numCols = getNumCols();
    for ( int i = 0; i < numCols; i++ ) 
    {
      setColumnSortingStatus( i, 1 );
	  }
  }

  public Object selectValue(RenderingContext context, Object select)
   {

     Integer colNumObj = (Integer)m_colIndexMap.get( select );
     if ( colNumObj != null )
     {
       // Formats the cell in the row currently being rendered.
       return getFormatDataAt( m_rowIndex, colNumObj );
     }

     if ( m_sortIndexMap != null )
     {
       colNumObj = (Integer)m_sortIndexMap.get( select );
       if ( colNumObj != null )
       {
         int colNum = colNumObj.intValue();
         return getColumnSortingStatusString( colNum );
       }
     }

     return super.selectValue( context, select );    
   }

	public void setPageInfo(PageInfo pageInfo) {
		m_pageInfo = pageInfo;
	}

	public Map getPageProperties() {
		// Requires setPageInfo to have been called.
		return m_pageInfo.getProperties();
	}

}
