/*
 * Holds schema and table-name rows for a paged UI table and builds a per-row script that opens a
 * list of values. populate copies each TableObject's owner and name into the first two columns.
 * selectValue then answers page-expression keys, either for the row at m_rowIndex or for paging
 * state, and returns null for unknown keys.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;

import org.apache.log4j.Category;

public class TableList extends UIXDataSource
{
    private static final Category s_log = Category.getInstance("emo.streams");
	   

    /**
     * Only two entries, both 0, so the two sorted columns use string comparators.
     */
    private static int[] m_colTypes = new int[] {
	    0,    //0:Schema
            0,    //1:Table
        };

    public static final int SCHEMA_INDEX = 0;
    public static final int TABLE_INDEX = 1;

    public static final String blockSize = "blockTab";
    public static final String startIndex = "startIndex";
    private static final int	NUM_COLS = 6; 
    
    private int SIZE = 0;
	
    // Constructor.
    public TableList()
    {
        super(NUM_COLS);
        super.setBlockSize(25);
        super.setStartIndex(1); 

        // Set sorting status & comparator for columns specified in the array.
        for (int i = 0; i < 2; i++)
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
        // reset runs before any row is added, so rows are written from index 0 up.
        reset();
        int size = 0;
		
        size = data.size();
        SIZE = size;
    	        
        //--------------------------------
        //Populate row by row
        //--------------------------------
        TableObject obj = null;
        for (int i=0; i<size; i++)
        {
            addARow();
            // Each element must be a TableObject or the cast throws ClassCastException.
            obj = (TableObject) data.elementAt(i); 
            putDataAt(i, SCHEMA_INDEX, obj.getOwner());
            putDataAt(i, TABLE_INDEX, obj.getName());
	   }	
    }
   
    //EL bean related stuff
    public Object selectValue(RenderingContext ctx, Object select)
    {
    	    Object retObj = null;
       
    	    // select must be non-null; the cell keys read the row at the inherited m_rowIndex.
    	    if (select.equals("schemaIndex"))
    	    {
                retObj = getDataAt(m_rowIndex, SCHEMA_INDEX);
    	    }
    	    else if (select.equals("tableIndex"))
    	    {
                retObj = getDataAt(m_rowIndex, TABLE_INDEX);
    	    }
            else if (select.equals("startLovInsert"))
    	    {
                // For row 3 this yields
                // setSearchFilter('owner');startLov('tablesList:insertLovName:3',
                // 'ListAllProcedures'), so each row's script targets its own field through the row
                // index.
                retObj = "setSearchFilter('owner');startLov('tablesList:insertLovName:" + m_rowIndex+"', 'ListAllProcedures')";
    	    }
           else if (select.equals("startLovUpdate"))
    	    {
                // Same script pattern, but aimed at the row's updateLovName field; the next two
                // keys aim at deleteLovName and lobUpdateLovName.
                retObj = "setSearchFilter('owner');startLov('tablesList:updateLovName:" + m_rowIndex+"', 'ListAllProcedures')";
    	    }
           else if (select.equals("startLovDelete"))
    	    {
                retObj = "setSearchFilter('owner');startLov('tablesList:deleteLovName:" + m_rowIndex+"', 'ListAllProcedures')";
    	    }
           else if (select.equals("startLobUpdateLov"))
        	    {
                    retObj = "setSearchFilter('owner');startLov('tablesList:lobUpdateLovName:" + m_rowIndex+"', 'ListAllProcedures')";
        	    }
    	    else if (select.equals(blockSize))
    	    {
    	        retObj = super.getBlockSizeInteger();
            }
    	    else if (select.equals("numRows"))
    	    {
                // Reports the total row count from the last populate, not the page size.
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
    } //selectValue

    public void putDataAt(int row, int column, Object data)
    {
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
    	return "TableListBean";
    }  
}
