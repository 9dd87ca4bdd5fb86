/*
 * Holds Streams error rows as a four-column sortable, paged table data source. populateList
 * fetches error objects for one Streams type through the shared command handler. populate copies
 * each object's name, number, time and message into a new row. selectValue then answers the
 * renderer's named keys from the current row or from the paging state.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class StreamsErrorsList extends UIXDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * All four entries are 0, so the constructor gives every column a string comparator. An entry of
   * 1 would select the numeric comparator instead.
   */
  private static int[] m_colTypes = { 0, 0, 0, 0 };

  public static final int STREAMS_NAME_INDEX = 0;

  public static final int ERROR_NO_INDEX = 1;

  public static final int ERROR_TIME_INDEX = 2;

  public static final int ERROR_MSG_INDEX = 3;

  private StreamsCommandHandler handler = null;
  private String streamsType = "";
  private static final int NUM_COLS = 4;
  private int SIZE = 0;

  /**
   * Shows pages of 25 rows starting at row 0. Every column is given sorting status 1, and then
   * column 0 alone is set to status 2.
   */
  public StreamsErrorsList(Locale locale) {
    super(4);

    super.setLocale(locale);

    this.handler = StreamsCommandHandler.getInstance();
    super.setBlockSize(25);
    super.setStartIndex(0);
    for (int i = 0; i < 4; i++)
    {
      setColumnSortingStatus(i, 1);

      if (m_colTypes[i] == 1)
        setComparator(i, new UIXDataSourceComparatorLong(i));
      else {
        setComparator(i, new UIXDataSourceComparatorString(i));
      }
    }

    setColumnSortingStatus(0, 2);
  }

  public void populateList(EMConnection con, String streamsType)
    throws AdminObjectException
  {
    Vector vData = this.handler.getStreamsErrors(con, streamsType, super.getLocale());

    // The type is stored only after the fetch succeeds; if getStreamsErrors throws, the previous
    // type remains.
    this.streamsType = streamsType;

    populate(vData);
  }

  /**
   * reset clears earlier rows first, so repeated calls replace the data instead of appending to
   * it. Row i comes from element i, and SIZE keeps the count for the "numRows" key.
   */
  public void populate(Vector data)
  {
    reset();

    int size = data.size();
    this.SIZE = size;

    for (int i = 0; i < size; i++)
    {
      addARow();
      StreamsErrorsObject obj = (StreamsErrorsObject)data.elementAt(i);
      setDataAt(i, 0, obj.getStreamsName());
      setDataAt(i, 1, obj.getErrorNo());
      setDataAt(i, 2, obj.getErrorTime());
      setDataAt(i, 3, obj.getErrorMsg());
    }
  }

  /**
   * The column keys read the row at m_rowIndex, the current row kept by the base class. Any
   * unknown key returns null.
   */
  public Object selectValue(RenderingContext ctx, Object select) {
    Object retObj = null;
    if (select.equals("streamsNameIndex"))
    {
      retObj = getDataAt(m_rowIndex, 0);
    }
    else if (select.equals("errorNoIndex"))
    {
      retObj = getDataAt(m_rowIndex, 1);
    }
    else if (select.equals("errorTimeIndex"))
    {
      retObj = getDataAt(m_rowIndex, 2);
    }
    else if (select.equals("errorMsgIndex"))
    {
      retObj = getDataAt(m_rowIndex, 3);
    }
    else if (select.equals("blockSize"))
    {
      retObj = super.getBlockSizeInteger();
    }
    else if (select.equals("numRows"))
    {
      retObj = new Integer(this.SIZE);
    }
    else if (select.equals("startIndex"))
    {
      retObj = new Integer(getStartIndex());
    }
    else if (select.equals("rowData")) {
      retObj = getRowData();
    }
    return retObj;
  }

  public void addARow() {
    addRows(1);
  }

  public String toString() {
    return "StreamsErrorsList";
  }
}
