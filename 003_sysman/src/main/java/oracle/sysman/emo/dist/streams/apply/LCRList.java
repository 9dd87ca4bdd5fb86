package oracle.sysman.emo.dist.streams.apply;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;

import org.apache.log4j.Category;

/**
 * Table model for LCR rows, with eight columns per LCRObject, each sorted through its own
 * comparator.
 */
public class LCRList extends UIXDataSource
{
  private static final Category s_log = Category.getInstance("eml.streams.apply");
  /**
   * An entry of 1 selects a long comparator and any other value a string comparator. Only the
   * message number column is 1.
   */
  private static int[] m_colTypes = new int[] {1, 0, 0, 0, 0, 0, 0, 0, };
  public static final int MSGNUM_INDEX = 0;
  public static final int SRCDB_INDEX = 1;
  public static final int OBJNAME_INDEX = 2;
  public static final int OWNER_INDEX = 3;
  public static final int OPERTYPE_INDEX = 4;
  public static final int LCRTYPE_INDEX = 5;
  public static final int OLDCOLCNT_INDEX = 6;
  public static final int NEWCOLCNT_INDEX = 7;
  /**
   * These two values belong to the list as a whole, and populate leaves them unchanged.
   */
  private String localTxnID = "";
  private int messageNumber = 0;
  private static final int NUM_COLS = 8;
  private int SIZE = 0;

  public LCRList()
  {
    // Tell the base constructor how many columns the table has
    super(NUM_COLS);
    super.setBlockSize(25);
    super.setStartIndex(0);
    // set the sorting order
    for(int i=0; i<NUM_COLS; i++)
    {
      setColumnSortingStatus(i, 1);
      // Column 0 holds Long values (see populate), so it sorts numerically and 9 comes before 10.
      if( m_colTypes[i] == 1 )
      {
        setComparator(i, new UIXDataSourceComparatorLong(i));
      }
      else
      {
        setComparator(i, new UIXDataSourceComparatorString( i ) );
      }
    }
    // Overrides the status the loop gave the source database column, so it must stay after the
    // loop.
    setColumnSortingStatus(1,2);

  } // End of constructor LCRList()

  //get method for localTxnID
  public String getLocalTxnID() {return localTxnID;}

  //set method for localTxnID
  public void setLocalTxnID(String tid) { localTxnID = tid; }

  //get method for messageNumber
  public int getMessageNumber() { return messageNumber; }

  //set method for messageNumber
  public void setMessageNumber(int tid) { messageNumber = tid; }

  // This method should be called with a vector of LCRObject objects, every
  // time this LCRList needs to be re-populated.
  public void populate( Vector data )
  {
    //always reset me first.
    reset();

    // Create 1 row for each object
    int size = data.size();
    SIZE = size;
    for( int i=0; i < size; i++ )
    {
      addARow();
      LCRObject obj = (LCRObject)data.elementAt( i );
      // Stored as a Long to suit the long comparator. The two column counts are stored as strings
      // and so sort as text.
      setDataAt( i, MSGNUM_INDEX, new Long(obj.getMessageNumber()));
      setDataAt( i, SRCDB_INDEX, obj.getSrcDB());
      setDataAt( i, OBJNAME_INDEX, obj.getObjectName());
      setDataAt( i, OWNER_INDEX, obj.getOwner());
      setDataAt( i, OPERTYPE_INDEX, obj.getOperationType());
      setDataAt( i, LCRTYPE_INDEX, obj.getLcrType());
      setDataAt( i, OLDCOLCNT_INDEX, String.valueOf(obj.getOldColCnt()));
      setDataAt( i, NEWCOLCNT_INDEX, String.valueOf(obj.getNewColCnt()));
    }
  } // End of LCRList populate()

  /**
   * Number of rows from the last populate, or zero before the first call.
   */
  public int getSize()
  {
    return SIZE;
  } // End of LCRList getSize()

  public Object selectValue(RenderingContext ctx, Object select)
  {
    Object retObj = null;
    if (select.equals("msgNum"))
    {
      retObj = getDataAt(m_rowIndex, MSGNUM_INDEX);
    }
    else if( select.equals("srcDB"))
    {
      retObj = getDataAt( m_rowIndex, SRCDB_INDEX );
    }
    else if( select.equals("objName"))
    {
      retObj = getDataAt( m_rowIndex, OBJNAME_INDEX );
    }
    else if( select.equals("owner"))
    {
      retObj = getDataAt( m_rowIndex, OWNER_INDEX );
    }
    else if( select.equals("operationType"))
    {
      retObj = getDataAt( m_rowIndex, OPERTYPE_INDEX );
    }
    else if( select.equals("lcrType"))
    {
      retObj = getDataAt( m_rowIndex, LCRTYPE_INDEX );
    }
    else if (select.equals("blockSize"))
    {
      retObj = super.getBlockSizeInteger();
    }
    else if (select.equals("numRows"))
    {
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
  } // End of LCRList selectValue()

  // add a row for the UIXDataSource.
  public void addARow()
  {
    addRows(1);
  }

  public String toString()
  {
    return "TableListBean";
  } // End of toString

} // End of LCRList class
