/*
 * Holds the publisher rows of buffered queue statistics as a five-column table data source and
 * hands cell values to the page by key name. The constructor fixes the column layout and the
 * sorting setup. Rows are then added one at a time with addARow and filled through putDataAt, and
 * selectValue reads the cell of the current row index for each named key. The index constants are
 * shared by the code that writes cells and by selectValue, so both depend on the same column
 * order.
 */
package oracle.sysman.emo.dist.streams;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;

import org.apache.log4j.Category;

public class BufferedQueuePubStats extends UIXDataSource
{
    private static final Category s_log = Category.getInstance("emo.streams");

    // data is made up of columns as follows
    public static final int NUM_COLS = 5;
    /**
     * Column positions within each row; changing one moves the data for every caller that writes
     * with putDataAt and for the matching selectValue key.
     */
    public static final int CAPTURE_PROC_INDEX = 0;
    public static final int SENDER_QUEUE_INDEX = 1;
    public static final int CURR_LCRS_INDEX = 2;
    public static final int CUMM_LCRS_INDEX = 3;
    public static final int LAST_LCR_INDEX = 4;
        
    // Type of the various columns that are expected (0 = text, 1 = number)
    private static int[] m_colTypes = {0,
				       0,
                                       1,   /* Number                   */
                                       1,   /* Number                   */
                                       1}; /* Number                   */

    public BufferedQueuePubStats()
    {
        super(NUM_COLS);

        // Configure the barebone mechanics of the data source...
        setBlockSize(10);

        // Only columns 0 and 1 get sort status 1 and a comparator; the three numeric columns get
        // status 0 and no comparator. Since m_colTypes holds 0 at both sortable indexes, each of
        // them takes the string comparator.
        for (int i=0; i<NUM_COLS; ++i)
	    {
		if(i==0 || i==1){
		    // only the first two columns are sortable
		    setColumnSortingStatus (i, 1);

			// Ideally we want to have a comparator in relation
			// 1) with column type
			// 2) with sorting status
		    if (m_colTypes[i] == 1)
			{
			    setComparator (i, new UIXDataSourceComparatorLong(i));
			}
		    else
			{
			    // if it is not number then it has to be String
			    setComparator (i, new UIXDataSourceComparatorString(i));
			}
		}
            else
		setColumnSortingStatus (i, 0);
        }// for

        // Runs after the loop, so it replaces the status 1 that the loop gave the capture process
        // column with 2.
        setColumnSortingStatus (CAPTURE_PROC_INDEX, 2);
    }

    public Object selectValue(RenderingContext context, Object select)
    {
        if (s_log.isDebugEnabled())
           s_log.debug("BufferedQueuePubStats.selectvalue:IN " +
                       "The select is " + select + " The row is " + m_rowIndex);

        Object retObj = null;

        // Each key names one column of the current row; a key that matches none of the branches
        // leaves the result null.
        if (select.equals("CAPTURE_PROCESS"))
            {
                retObj = getDataAt(m_rowIndex, CAPTURE_PROC_INDEX);
            }                
        else if (select.equals("SENDER_QUEUE"))
            {
                retObj = getDataAt(m_rowIndex, SENDER_QUEUE_INDEX);
            }
        else if (select.equals("CURR_LCRS"))
            {
                retObj = getDataAt(m_rowIndex, CURR_LCRS_INDEX);
            }
        else if (select.equals("CUMM_LCRS"))
            {
                retObj = getDataAt(m_rowIndex, CUMM_LCRS_INDEX);
            }
	else if (select.equals("LAST_LCR_ID"))
            {
                retObj = getDataAt(m_rowIndex, LAST_LCR_INDEX);
            }
        else if (select.equals("blockTab"))
            {
                retObj = super.getBlockSizeInteger();
            }
        else if (select.equals("numRows"))
            {
                retObj = new Integer(getRowCount());
            }
        else if (select.equals("startIndex"))
            {
                retObj = new Integer(getStartIndex());
            }
        else if (select.equals("selected"))
            {
                retObj = super.getSelected(m_rowIndex);
            }
        else if (select.equals("rowData"))
            {
                retObj = getRowData();
            }
                
                  
        s_log.debug("The return value is " + retObj);

        return retObj;
    }
        
    public void putDataAt(int rowIndex, int columnIndex, Object obj)
    {
        s_log.debug("BufferedQueuePubStats.putDataAt " +
                    rowIndex + " " + columnIndex + " " + obj);
        setDataAt(rowIndex, columnIndex, obj);
    }

    /**
     * Appends one row, which putDataAt can then fill column by column.
     */
    public void addARow()
    {
        addRows(1);
    }


}
