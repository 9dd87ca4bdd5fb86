/*
 * Backs a sortable, paged table that compares the before and after values from editing an apply
 * stream, one row per CompareObject. populate fills the name, type, old and new columns and
 * records the row count. setCurrentValue then fills the fifth column row by row, so it must follow
 * populate, whose reset would clear it. selectValue serves the rendering layer by key for the
 * current row and returns null for unknown keys.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;

import org.apache.log4j.Category;

/**
 * This class is a data source for the compare list.
 * Compare list is used to compare changes
 * made during the editing of an apply stream
 */
public class CompareList extends UIXDataSource
{
    private static final Category s_log = Category.getInstance("eml.streams.apply");
    /**
     * One entry per column; an entry of 1 selects the numeric comparator, and any other value
     * selects the string comparator.
     */
    private static int m_colTypes[] =
    {
        0,
        0,
        0,
        0,
        0
    };

    public static final int COLNAME_INDEX    = 0;
    public static final int COLTYPE_INDEX    = 1;
    public static final int OLDVAL_INDEX     = 2;
    public static final int NEWVAL_INDEX     = 3;
    public static final int CURRENTVAL_INDEX = 4;

    private static final int NUM_COLS = 5;

    private int SIZE = 0;

    public CompareList()
    {
        super(5);
        // 25 rows per page, starting at the first.
        super.setBlockSize(25);
        super.setStartIndex(0);
        // Each of the five columns is made sortable; since every entry of m_colTypes is 0, each
        // column gets a UIXDataSourceComparatorString.
        for (int i = 0; i < 5; i++)
        {
            setColumnSortingStatus(i, 1);
            if(m_colTypes[i]==1)
              setComparator(i, new UIXDataSourceComparatorLong(i));
            else
              setComparator(i, new UIXDataSourceComparatorString(i));
        }
    }

    public void populate(Vector data)
    {
        reset();
        int size = data.size();
        SIZE = size;
        for(int i = 0; i < size; i++)
        {
            addARow();
            // Each element must be a CompareObject, or the cast throws ClassCastException.
            CompareObject obj = (CompareObject)data.elementAt(i);
            setDataAt(i,COLNAME_INDEX,obj.getColName());
            setDataAt(i,COLTYPE_INDEX,obj.getColType());
            setDataAt(i,OLDVAL_INDEX,obj.getOldValue());
            setDataAt(i,NEWVAL_INDEX,obj.getNewValue());
        }
    }

    /**
     * row is a zero-based index into the rows added by populate.
     */
    public void setCurrentValue(int row, String value)
    {
        setDataAt(row, CURRENTVAL_INDEX, value);
    }

    public int getSize()
    {
        // Reflects the last populate call, not rows added later through addARow.
        return SIZE;
    }

    public Object selectValue(RenderingContext ctx, Object select)
    {
        Object retObj = null;
        if(select.equals("colName"))
        {
            retObj = getDataAt(m_rowIndex, COLNAME_INDEX);
        }
        else if(select.equals("colType"))
        {
            retObj = getDataAt(m_rowIndex, COLTYPE_INDEX);
        }
        else if(select.equals("oldVal"))
        {
            retObj = getDataAt(m_rowIndex, OLDVAL_INDEX);
        }
        else if(select.equals("newVal"))
        {
            retObj = getDataAt(m_rowIndex, NEWVAL_INDEX);
        }
        else if(select.equals("currVal"))
        {
            retObj = getDataAt(m_rowIndex, CURRENTVAL_INDEX);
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
    }


    public void addARow()
    {
        addRows(1);
    }

    public String toString()
    {
        return "CompareList";
    }

}
