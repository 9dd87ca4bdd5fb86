/*
 * Holds a paged table of apply errors for one apply process on one database, with seven columns
 * filled from ApplyErrorObject rows. The constructor sets a block size of 25 and gives each column
 * a sorting status and a comparator; populate then replaces the rows. selectValue serves each
 * named field of the current row to the page layout, along with paging values and a link for
 * viewing that row's LCRs. The database name, database type and apply name given at construction
 * feed that link.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Hashtable;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;

import org.apache.log4j.Category;

/****
 * ApplyErrorList is used for displaying the apply errors with pagination. 
 * 
 */
public class ApplyErrorList extends UIXDataSource {

    /**
     * This variable used as the category for the Class to log the messages.
     */
    private static final Category s_log =
        Category.getInstance("eml.streams.apply");

    /**
     * Column positions within each row; message number is column 1 and message count column 2, and
     * m_colTypes below is indexed by these same positions.
     */
    public static final int TXNID_INDEX    = 0;
    public static final int MSGCNT_INDEX   = 2;
    public static final int MSGNO_INDEX    = 1;
    public static final int COMMITSCN_INDEX= 3;
    public static final int SRCDB_INDEX    = 4;
    public static final int ERRORNO_INDEX  = 5;
    public static final int ERRORMSG_INDEX = 6;
    private static final int     NUM_COLS      = 7;
    /**
     * Row count from the last populate call; rows added afterwards through addARow do not change
     * it.
     */
    private int SIZE = 0;
    private String m_dbName = "";
    private String m_applyName = "";
    private String m_dbType = "";

    // column types: 0 = string, 1 = number
    private static int m_colTypes[] =
    {
        0,
        1,
        1,
        0,
        0,
        1,
        0,
    };

    public ApplyErrorList(String dbName, String dbType, String applyName)
    {
        super(NUM_COLS);
        super.setBlockSize(25);
        
        // Columns typed 1 get a Long comparator and the rest a String comparator, which matches
        // populate storing Long objects in columns 1, 2 and 5.
        for(int i=0; i< NUM_COLS; i++)
        {
            setColumnSortingStatus(i, 1);
            if(m_colTypes[i] == 1)
                setComparator(i, new UIXDataSourceComparatorLong(i));
            else
                setComparator(i, new UIXDataSourceComparatorString(i));
        }
        // After every column is given status 1 in the loop, the transaction ID column alone is set
        // to 2.
        setColumnSortingStatus(TXNID_INDEX, 2);
        m_dbName = dbName;
        m_applyName = applyName;
        m_dbType = dbType;
    }
    
    public void populate(Vector data)
    {
        // reset() runs before any row is added; each element i then gets one new row and is
        // written into row i, so the Vector's order becomes row order. An element that is not an
        // ApplyErrorObject throws ClassCastException.
        reset();
        int size = data.size();
        SIZE = size;
        for(int i=0; i < size; i++)
        {
            addARow();

            ApplyErrorObject obj = (ApplyErrorObject)data.elementAt(i);

            setDataAt(i, TXNID_INDEX,obj.getLocalTxnID());
            // Numeric fields are boxed as Long so the Long comparators set up in the constructor
            // can compare them.
            setDataAt(i, MSGNO_INDEX,new Long(obj.getMsgNo()));
            setDataAt(i, MSGCNT_INDEX, new Long(obj.getMsgCnt()));
            setDataAt(i, COMMITSCN_INDEX, obj.getCommitSCN());
            setDataAt(i, SRCDB_INDEX, obj.getSourceDB());
            setDataAt(i, ERRORNO_INDEX,new Long(obj.getErrorNo()));
            setDataAt(i, ERRORMSG_INDEX, obj.getErrorMsg());
        }
    }

    public int getSize()
    {
        return SIZE;
    }

    /**
     * Method called by layout to retrieve values at the specified index
     * 
     */
    public Object selectValue(RenderingContext ctx, Object select) 
    {
        // Each known select key maps either to one column of the current row m_rowIndex or to a
        // paging value; an unknown key returns null.
        Object retObj = null; 
        if(select.equals("txnID"))
        {
            retObj = getDataAt(m_rowIndex, TXNID_INDEX);
        }
        else if(select.equals("msgNo"))
        {
            retObj = getDataAt(m_rowIndex, MSGNO_INDEX);
        }
        else if(select.equals("msgCnt"))
        {
            retObj = getDataAt(m_rowIndex, MSGCNT_INDEX);
        }
        else if(select.equals("commitSCN"))
        {
            retObj = getDataAt(m_rowIndex, COMMITSCN_INDEX);
        }
        else if(select.equals("srcDB"))
        {
            retObj = getDataAt(m_rowIndex, SRCDB_INDEX);
        }
        else if(select.equals("errorNo"))
        {
            retObj = getDataAt(m_rowIndex, ERRORNO_INDEX);
        }
        else if(select.equals("errorMsg"))
        {
            retObj = getDataAt(m_rowIndex, ERRORMSG_INDEX);
        }
        else if(select.equals("blockSize"))
        {
            retObj = super.getBlockSizeInteger();
        }
        else if(select.equals("numRows"))
        {
            // Reports SIZE from the last populate, not a live row count.
            retObj = new Integer(SIZE);
        }
        else if(select.equals("startIndex"))
        {
            retObj = new Integer(getStartIndex());
        }
        else if(select.equals("rowData"))
        {
            retObj = getRowData();
        }
        else if(select.equals("viewLCRs"))
        {
            // Builds a link back to the apply pages with the event viewErrorLCRsProgress; for
            // current row 3 the rowNum parameter is "3", so the link identifies the error by its
            // row position rather than by its transaction ID.
            String baseURL = "/console/database/dist/streams/apply";
            Hashtable hash = new Hashtable();

            hash.put("type", m_dbType);
            hash.put("target", m_dbName);
            hash.put("event", "viewErrorLCRsProgress");
            hash.put("applyName", m_applyName);
            hash.put("rowNum", String.valueOf(m_rowIndex));

            retObj = URLUtil.getURL(baseURL, hash);
        }

        return retObj;
    }

    public void addARow()
    {
        addRows(1);
    }

    public String toString()
    {
        return "ApplyErrorList:" + m_dbName + ":" + m_applyName;
    }

    public String getDBName()
    {
        return m_dbName;
    }

    public void setDBName(String dbName)
    {
        m_dbName = dbName;
    }
}
