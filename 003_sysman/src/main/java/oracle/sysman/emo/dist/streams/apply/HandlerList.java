/*
 * Turns a vector of HandlerObject entries into a five-column UIXDataSource table, one row per
 * entry, and answers the page's data-bound keys. populate must run before rendering reads cells.
 * It clears the rows, records the count in SIZE and fills each row by column index. selectValue
 * then reads a cell of the current row, given by the inherited m_rowIndex, builds script strings
 * for the list-of-values links, or reports paging state.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;

import org.apache.log4j.Category;

public class HandlerList extends UIXDataSource
{
  private static final Category s_log = Category.getInstance("eml.streams.apply");

  private static int[] m_colTypes = new int[] {0, 0};

  /**
   * Column positions used by populate and selectValue; they run from 0 to 4 and must stay below
   * NUM_COLS.
   */
  public static final int OPERATION_INDEX = 0;
  public static final int DML_HANDLER_INDEX = 1;
  public static final int ERROR_HANDLER_INDEX = 2;
  public static final int GEN_DML_INDEX = 3;
  public static final int GEN_ERROR_INDEX = 4;

  private static final int NUM_COLS = 5;

  /**
   * Row count from the last populate, reported as numRows, so it must change whenever the rows
   * change.
   */
  private int SIZE = 0;

  public HandlerList()
  {
    // Tell the base constructor how many columns the table has
    super(NUM_COLS);

    // Rows are shown 25 at a time, starting with the first row.
    super.setBlockSize(25);

    super.setStartIndex(0);

    // setup the column sorting state
    super.setColumnSortingStatus(0, 0);
    super.setColumnSortingStatus(1, 0);
    super.setColumnSortingStatus(2, 0);
    super.setColumnSortingStatus(3, 0);
    super.setColumnSortingStatus(4, 0);
  }

  public void populate( Vector data )
  {
    // Clearing first keeps repeated calls from appending to the old rows.
    reset();
    int size = data.size();

    SIZE = size;
    // Each pass adds its row before writing cells at index i, so the row exists when setDataAt
    // runs; an empty vector leaves an empty table with SIZE 0.
    for( int i=0; i < size; i++ )
    {
      addARow();
      // Every element must be a HandlerObject, or the cast throws ClassCastException partway
      // through filling.
      HandlerObject obj = (HandlerObject)data.elementAt( i );
      setDataAt( i, OPERATION_INDEX,     obj.getOperationType() );
      setDataAt( i, DML_HANDLER_INDEX,   obj.getDmlHandler() );
      setDataAt( i, ERROR_HANDLER_INDEX, obj.getErrorHandler() );
      setDataAt( i, GEN_DML_INDEX,   obj.getGeneralDmlHandler() );
      setDataAt( i, GEN_ERROR_INDEX, obj.getGeneralErrorHandler() );
    }
  }

  public Object selectValue(RenderingContext ctx, Object select)
  {
    Object retObj = null;

    // select must not be null, since equals is called on it; an unknown key returns null.
    if (select.equals("operationIndex"))
    {
      retObj = getDataAt(m_rowIndex, OPERATION_INDEX);
    }
    else if (select.equals("dmlHandlerIndex"))
    {
      retObj = getDataAt(m_rowIndex, DML_HANDLER_INDEX);
    }
    else if (select.equals("dmlHandlerLov"))
    {  // startLov function invoked, on click of LOV
      // Embeds the current row index in the target, so for row 3 the target is
      // handlersList:dmlHandler:3; the other three list-of-values keys follow the same pattern.
      retObj = "setSearchFilter('owner');startLov('handlersList:dmlHandler:"
          + m_rowIndex + "', 'ListAllProcedures')";
    }
    else if (select.equals("errorHandlerIndex"))
    {
      retObj = getDataAt(m_rowIndex, ERROR_HANDLER_INDEX);
    }
    else if (select.equals("errorHandlerLov"))
    {  // startLov function invoked, on click of LOV
      retObj = "setSearchFilter('owner');startLov('handlersList:errorHandler:"
          + m_rowIndex + "', 'ListAllProcedures')";
    }

    else if (select.equals("generalDmlHandler"))
    {
      retObj = getDataAt(m_rowIndex, GEN_DML_INDEX);
    }
    else if (select.equals("generalDmlHandlerLov"))
    {  // startLov function invoked, on click of LOV
      retObj = "setSearchFilter('owner');startLov('handlersList:generalDmlHandler:"
          + m_rowIndex + "', 'ListAllProcedures')";
    }
    else if (select.equals("generalErrorHandler"))
    {
      retObj = getDataAt(m_rowIndex, GEN_ERROR_INDEX);
    }
    else if (select.equals("generalErrorHandlerLov"))
    {  // startLov function invoked, on click of LOV
      retObj = "setSearchFilter('owner');startLov('handlersList:generalErrorHandler:"
          + m_rowIndex + "', 'ListAllProcedures')";
    }


    else if (select.equals("blockSize"))
    {
      retObj = super.getBlockSizeInteger();
    }
    else if (select.equals("numRows"))
    {
      // numRows comes from SIZE, not from the base class's row count.
      retObj = new Integer(SIZE);
    }
    else if (select.equals("startIndex"))
    {
      retObj = new Integer(getStartIndex());
    }
    else if (select.equals("rowData"))
    {
      retObj = getRowData();
    }
    return retObj;
  }

  public void addARow()
  {
    addRows(1);
  }

  public String toString()
  {
    return "TableListBean";
  }
}
