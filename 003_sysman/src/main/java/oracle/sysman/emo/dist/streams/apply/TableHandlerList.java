/*
 * Holds apply table-handler rows for a paged, sortable UI table. populate copies each
 * TableHandlerObject from a Vector into six columns, and selectValue then answers named keys from
 * page expressions, either for the row at m_rowIndex or for paging state. The general-handler
 * column is derived rather than copied: it is Y when the object has no apply name and N otherwise.
 * The handler-flag keys return an image path when their flag matches, or null otherwise, so the
 * page can show a check mark per row.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;

import org.apache.log4j.Category;

public class TableHandlerList extends UIXDataSource
{

    private static final Category s_log = Category.getInstance("emo.streams.apply");
	   

    /**
     * Every entry is 0, so the constructor gives every column a string comparator; an entry of 1
     * would select a long comparator instead.
     */
    private static int[] m_colTypes = new int[] {
	    0,    //0:Owner
            0,    //1:Table
            0,    //2:Operation
            0,    //3:Procedure
            0,
            0
        };

    public static final int OWNER_INDEX = 0;
    public static final int TABLE_INDEX = 1;
    public static final int OPERATION_INDEX = 2;
    public static final int PROCEDURE_INDEX = 3;
    public static final int ERROR_HANDLER_INDEX = 4;
    public static final int GENERAL_HANDLER_INDEX = 5;

    public static final String blockSize = "blockTab";
    public static final String startIndex = "startIndex";
    private static final int	NUM_COLS = 6; 
    
    /**
     * Row count from the last populate, reported for the numRows key; it stays 0 until populate
     * runs.
     */
    private int SIZE = 0;
	
    // Constructor.
    public TableHandlerList()
    {
        super(NUM_COLS);
        // Default paging is a block size of 25 with start index 1.
        super.setBlockSize(25);
        super.setStartIndex(1); 

        // Set sorting status & comparator for columns specified in the array.
        for (int i = 0; i < NUM_COLS; i++)
        {
            setColumnSortingStatus(i, 1);

            if (m_colTypes[i] == 1)
                setComparator(i, new UIXDataSourceComparatorLong(i));
            else
                setComparator(i, new UIXDataSourceComparatorString(i));
        }
    }

    public void populate(Vector data)
    {
        // reset runs before any row is added, so the new rows are written from index 0 up.
        reset();
        int size = 0;
		
        // A null Vector throws NullPointerException here.
        size = data.size();
        SIZE = size;
    	        
        //--------------------------------
        //Populate row by row
        //--------------------------------
        TableHandlerObject obj = null;
        for (int i=0; i<size; i++)
        {
            // Row i has to exist before its cells are written, so it is added first.
            addARow();
            // Each element must be a TableHandlerObject or the cast throws ClassCastException.
            obj = (TableHandlerObject) data.elementAt(i); 
            putDataAt(i, OWNER_INDEX, obj.getOwner());
            putDataAt(i, TABLE_INDEX, obj.getObject());
            putDataAt(i, OPERATION_INDEX, obj.getOperation());
            putDataAt(i, PROCEDURE_INDEX, obj.getProcedure());
            putDataAt(i, ERROR_HANDLER_INDEX, obj.getErrorHandler());
             // An object built with apply name APPLY1 stores N here; one with a null or empty
             // apply name stores Y.
             if ((obj.getApplyName() != null) && (!obj.getApplyName().equals("")))
                 putDataAt(i, GENERAL_HANDLER_INDEX, "N");
            else
                 putDataAt(i, GENERAL_HANDLER_INDEX, "Y");               
	   }	
    }

   //EL BEAN related
    public Object selectValue(RenderingContext ctx, Object select)
    {
    	    // Any key not matched below falls through and returns null.
    	    Object retObj = null;
       
    	    // select must be non-null; the cell keys read the row at the inherited m_rowIndex,
    	    // which this class never sets.
    	    if (select.equals("ownerIndex"))
    	    {
                retObj = getDataAt(m_rowIndex, OWNER_INDEX);
    	    }
    	    else if (select.equals("tableIndex"))
    	    {
                retObj = getDataAt(m_rowIndex, TABLE_INDEX);
    	    }
             else if (select.equals("operationIndex"))
    	    {
                retObj = getDataAt(m_rowIndex, OPERATION_INDEX);
    	    }
            else if (select.equals("procedureIndex"))
    	    {
                retObj = getDataAt(m_rowIndex, PROCEDURE_INDEX);
    	    }           
            else if (select.equals("dmlHandlerIndex"))
    	    {
                String errorHandler = (String) getDataAt(m_rowIndex, ERROR_HANDLER_INDEX);
                // A null or blank flag yields null; otherwise the image path is returned only for
                // N, ignoring case.
                if ((errorHandler != null) &&  ( !errorHandler.trim().equals("")) )
                    if (errorHandler.equalsIgnoreCase("N"))
                        retObj = "/em/images/true.gif";
            }
             else if (select.equals("errorHandlerIndex"))
    	    {
                String errorHandler = (String) getDataAt(m_rowIndex, ERROR_HANDLER_INDEX);
                // Returns the image path only when the error-handler flag is Y, ignoring case; a
                // null or blank flag yields null.
                if ((errorHandler != null) &&  ( !errorHandler.trim().equals("")) )
                    if (errorHandler.equalsIgnoreCase("Y"))
                        retObj = "/em/images/true.gif";
            }
            else if (select.equals("generalHandlerIndex"))
    	    {
                String generalHandler = (String) getDataAt(m_rowIndex, GENERAL_HANDLER_INDEX);
                // Reads the Y or N that populate derived from the apply name, so rows with no
                // apply name get the image.
                if ((generalHandler != null) &&  ( !generalHandler.trim().equals("")) )
                    if (generalHandler.equalsIgnoreCase("Y"))
                        retObj = "/em/images/true.gif";
            }
            
    	    else if (select.equals(blockSize))
    	    {
    	        // The blockSize constant holds the key text blockTab, not a number.
    	        retObj = super.getBlockSizeInteger();
            }
    	    else if (select.equals("numRows"))
    	    {
                // Reports the total row count from populate, not the number of rows on the current
                // page.
                retObj = new Integer(SIZE);
            }
    	    else if (select.equals(startIndex))
    	    {
                retObj = new Integer(getStartIndex());
            }
    	    else if (select.equals("rowData"))
    	    {
                retObj = getRowData();
            }

    	    return retObj;
    }

    public void putDataAt(int row, int column, Object data)
    {
	// Thin wrapper so populate writes cells through one method.
	setDataAt(row, column, data);
    }

    public void addARow()
    {
	addRows(1);
    }

   
    /**
     * Returns a fixed label that does not vary with the table's contents.
     */
    public String toString()
    {
    	return "TableHandlerList";
    }  
}
