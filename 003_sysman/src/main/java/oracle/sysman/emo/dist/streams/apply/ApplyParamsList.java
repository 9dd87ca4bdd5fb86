/*
 * Backs a paged table of one apply process's parameters, one row per parameter with a name, a
 * value and a setby column, and tracks edits against a snapshot so that only changed values are
 * written back. populateList loads the rows and the apply tag through the shared
 * ApplyCommandHandler and records the originals. The page then edits cells through setData and
 * setApplyTag. updateParamsList and updateApplyTag compare against the snapshot and push each
 * difference through the handler. revertToOriginal, restoreDefaultParams and both update methods
 * rely on that snapshot, so populateList must run before any of them.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * This class is a data source for one apply
 * stream's parameters list.
 */
public class ApplyParamsList extends UIXDataSource
{
    private static final Category s_log = Category.getInstance("emo.streams");
    private static int m_colTypes[] =
    {
        0,
        0,
        0
    };

    /**
     * Obtained from ApplyCommandHandler.getInstance in the constructor; every database read and
     * write in this class goes through it, using conn and applyName.
     */
    private ApplyCommandHandler handler = null;

    private static final int NUM_COLS = 3;

    /**
     * Tag as currently edited on the page; applyTag_orig holds the value read by populateList and
     * is the baseline that updateApplyTag compares against.
     */
    private String applyTag = "";
    private String applyTag_orig = "";

    /**
     * Row count from the last populate call, reported to the page as numRows.
     */
    private int SIZE = 0;

    String applyName = null;
    EMConnection conn = null;

    public static final int PARAM_NAME_INDEX  = 0;
    public static final int PARAM_VALUE_INDEX = 1;
    public static final int PARAM_SETBY_INDEX = 2;

    /**
     * Rows as loaded, each element a String[] indexed by the PARAM_*_INDEX constants;
     * updateParamsList matches it to the table by row position.
     */
    private Vector origData = new Vector();
    private Vector currData = new Vector();

    static Class cachedApplyMsgClass;

    public ApplyParamsList(EMConnection conn, String applyName, Locale locale)
    {
        super(NUM_COLS);
        // Pages show 25 rows at a time, starting from the first row.
        super.setBlockSize(25);
        super.setStartIndex(0);
        super.setLocale(locale);
        this.applyName = applyName;
        this.conn = conn;
        handler = ApplyCommandHandler.getInstance();
    }

    public void populateList() throws AdminObjectException
    {
       // Fresh rows are fetched first so that the snapshot taken at the end matches exactly what
       // the table shows.
       currData = handler.getParamsList(conn, applyName);
       populate(currData);
       applyTag = handler.getApplyTag(conn, applyName);
       applyTag_orig = applyTag;
       // The clone is a shallow copy: the vector is new, but its String[] rows are shared with
       // currData. Edits land in table cells, not in these arrays.
       origData = (Vector)currData.clone();
    }

    public void populate(Vector data)
    {
        // reset clears the earlier rows, so a repopulate (for example from revertToOriginal) does
        // not append to old data.
        reset();
        int size = data.size();
        SIZE = size;
        for(int i = 0; i < size; i++)
        {
            String obj[] = (String[])data.elementAt(i); // array of string objs
            addARow();
            setDataAt(i,0,obj[PARAM_NAME_INDEX]);
            setDataAt(i,1,obj[PARAM_VALUE_INDEX]);
            setDataAt(i,2,obj[PARAM_SETBY_INDEX]);
        }
    }

    /**
     * Edits one cell; a change in the value column is what updateParamsList later detects.
     */
    public void setData(int row, int col, Object obj)
    {
        setDataAt(row, col, obj);
    }

    public Object selectValue(RenderingContext ctx, Object select)
    {
        // Unrecognised keys yield null; row-level keys read from m_rowIndex, the row currently
        // being rendered.
        Object retObj = null;
        if(select.equals("paramNameIndex"))
        {
            retObj = getDataAt(m_rowIndex, PARAM_NAME_INDEX);
        }
        else if(select.equals("paramValueIndex"))
        {
            retObj = getDataAt(m_rowIndex, PARAM_VALUE_INDEX);
        }
        else if(select.equals("paramSetbyIndex"))
        {
            retObj = getDataAt(m_rowIndex, PARAM_SETBY_INDEX);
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
        else if (select.equals("applyTag"))
        {
            retObj = applyTag;
        }
        else if (select.equals("applyTag_orig"))
        {
            retObj = applyTag_orig;
        }
        return retObj;
    }

    public void addARow()
    {
        addRows(1);
    }

    public String toString()
    {
        return new StringBuffer().append("ApplyParamsList:").append(applyName).toString();
    }

    public String getTitle()
    {
        // The message class is loaded on first use and cached in a static field, and only its name
        // is used, as the bundle base name. With applyName "A1" the title is the EDIT_PARAMS_TITLE
        // text followed by ": A1".
        ResourceBundle rb = ResourceBundle.getBundle(
            (cachedApplyMsgClass != null ? cachedApplyMsgClass : (cachedApplyMsgClass = loadClass("oracle.sysman.db.rsc.streams.ApplyMsg"))).getName(), getLocale());
        return new StringBuffer(rb.getString("EDIT_PARAMS_TITLE"))
            .append(": ").append(applyName).toString();
    }

    public String getApplyName()
    {
        return applyName;
    }

    public String getApplyTage()
    {
        return applyTag;
    }

    public void setApplyTag(String s)
    {
        applyTag = s;
    }

    public void revertToOriginal()
    {
        // The snapshot is copied again so that later edits stay out of origData; the table and the
        // tag are then rebuilt from it.
        currData = (Vector)origData.clone();
        populate(currData);
        applyTag = applyTag_orig;
    }

    public void restoreDefaultParams(Hashtable errors)
    {
        // Names match case-insensitively; rows whose name is not listed keep their current value.
        for (int i = 0; i < getRowCount(); i++)
        {
            String paramNameCurr = (String)getDataAt(i, PARAM_NAME_INDEX);

            if (paramNameCurr.equalsIgnoreCase("PARALLELISM"))
            {
                setData(i, PARAM_VALUE_INDEX, "1");
            }
            else if (paramNameCurr.equalsIgnoreCase("STARTUP_SECONDS"))
            {
                setData(i, PARAM_VALUE_INDEX, "0");
            }
            else if (paramNameCurr.equalsIgnoreCase("TRACE_LEVEL"))
            {
                setData(i, PARAM_VALUE_INDEX, "0");
            }
            else if (paramNameCurr.equalsIgnoreCase("TIME_LIMIT"))
            {
                setData(i, PARAM_VALUE_INDEX, "INFINITE");
            }
            else if (paramNameCurr.equalsIgnoreCase("TRANSACTION_LIMIT"))
            {
                setData(i, PARAM_VALUE_INDEX, "INFINITE");
            }
            else if (paramNameCurr.equalsIgnoreCase("MAXIMUM_SCN"))
            {
                setData(i, PARAM_VALUE_INDEX, "INFINITE");
            }
            else if (paramNameCurr.equalsIgnoreCase("WRITE_ALERT_LOG"))
            {
                setData(i, PARAM_VALUE_INDEX, "Y");
            }
            else if (paramNameCurr.equalsIgnoreCase("DISABLE_ON_LIMIT"))
            {
                setData(i, PARAM_VALUE_INDEX, "N");
            }
            else if (paramNameCurr.equalsIgnoreCase("DISABLE_ON_ERROR"))
            {
                setData(i, PARAM_VALUE_INDEX, "Y");
            }
            else if (paramNameCurr.equalsIgnoreCase("COMMIT_SERIALIZATION"))
            {
                setData(i, PARAM_VALUE_INDEX, "FULL");
            }
            else if (paramNameCurr.equalsIgnoreCase("ALLOW_DUPLICATE_ROWS"))
            {
                setData(i, PARAM_VALUE_INDEX, "N");
            }
            else if (paramNameCurr.equalsIgnoreCase("TXN_LCR_SPILL_THRESHOLD"))
            {
                setData(i, PARAM_VALUE_INDEX, "10000");
            }
        }

        // The tag reset stays in memory. updateParamsList below writes only parameter values, so
        // the tag reaches the database only if updateApplyTag is called afterwards.
        applyTag = "00";

        updateParamsList(errors);
    }

    public int updateParamsList(Hashtable errors)
    {
        int changes = 0;
        //compare current data with the original
        for (int i = 0; i < getRowCount(); i++)
        {
            String paramNameCurr = (String)getDataAt(i, PARAM_NAME_INDEX);
            String paramValCurr = (String)getDataAt(i, PARAM_VALUE_INDEX);

            // Row i of the table is paired with row i of the snapshot; the name check below skips
            // the row when the two names differ.
            String obj[] = (String[])origData.elementAt(i);
            String paramNameOrig = obj[PARAM_NAME_INDEX];
            String paramValOrig = obj[PARAM_VALUE_INDEX];

            //don't check for paramSetbyIndex
            //only care about user modifiable values which are name and val
            if (paramNameOrig.equals(paramNameCurr))
            {
                // Values compare case-insensitively, so "infinite" against "INFINITE" is not a
                // change. Example: original TIME_LIMIT "INFINITE" and current "60" call
                // updateApplyParams once, and changes becomes 1.
                if ( ! paramValOrig.equalsIgnoreCase(paramValCurr))
                {
                    try
                    {
                        handler.updateApplyParams(conn, applyName,
                            paramNameCurr, paramValCurr);

                        changes++;
                    }
                    catch (Exception ex)
                    {
                        // A failed write is not counted and is recorded under the single key
                        // "Exception", so a later failure replaces an earlier one's text; the loop
                        // goes on with the next row.
                        errors.put("Exception", ex.toString());
                    }
                }
            }
        }

        // The snapshot is not refreshed here, so another call without populateList sends the same
        // differences again.
        return changes;
    }

    public int updateApplyTag(Hashtable errors)
    {
        int changes = 0;

        try
        {
            //compare current apply tag with the original
            if (!applyTag.equals(applyTag_orig))
            {
                // Written only when the tag differs, case-sensitively, from the loaded value,
                // unlike the case-insensitive check used for parameter values.
                handler.updateApplyTag(conn, applyName, applyTag);
                changes++;
            }
        }
        catch (Exception ex)
        {
            errors.put("Exception", ex.toString());
        }

        return changes;
    }

    static Class loadClass(String className){
        Class loadedClass;
        try{
          loadedClass=Class.forName(className);
        }catch (ClassNotFoundException e) {
          // Turns the checked lookup failure into an unchecked error, so getTitle need not declare
          // it.
          throw new NoClassDefFoundError(e.getMessage());
        }
        return loadedClass;
      }
}
