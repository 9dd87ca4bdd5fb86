/*
 * Serves a list of directory objects, each a name and a path, as a three-column table whose last
 * column is a selection column. Rows come from a Vector of Vectors passed to populateData, and
 * getDataAt reads element 0 or 1 of a row for the first two columns. A single DOUIDataSource
 * wrapping this object is created on demand for the page.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 * DODataSource - provides directory object information (name and path)
 * plus a selection column. Each row is a Vector holding name and path.
 */

public class DODataSource extends AbstractTwoDDataSource
{
    private static final Category s_log = Category
                                          .getInstance("emo.streams");
    private String[]              columnNameIDs      = {"DOBJ", "DPATH"};
    /**
     * One type per column, including the selection column, so its length must match
     * getColumnCount.
     */
    private static final int      []columnTypes       = {
        0,
        0,
        105};

    private String              []columnNames      = null;
    private DOUIDataSource      uiDS               = null;
    private Vector              data              = null;

    public DODataSource(Locale locale)
    {
        setLocale(locale);
        initDataSource();
    }

    /**
     * Keeps the caller's Vector itself rather than a copy, so resetData later empties that same
     * Vector.
     */
    public void populateData(Vector data)
    {
        this.data = data;
    }

    public void resetData()
    {
        if (data != null && !data.isEmpty())
            data.removeAllElements();
    }

    public int getColumnType(int column)
    {
        return columnTypes[column];
    }

    private void initDataSource()
    {
        if (s_log.isDebugEnabled())
            s_log.debug("DODataSource : initDataSource => IN");

        if (data == null)
            data = new Vector();

        if (s_log.isDebugEnabled())
            s_log.debug("DODataSource : initDataSource => OUT");
    }

    public int getColumnCount()
    {
        // The two named columns plus the selection column give 3.
        return columnNameIDs.length+1;
    }

    public String []getColumnNames()
    {
        // Built once and cached, so the labels stay in the locale in force at the first call; the
        // selection label is fixed text and does not come from the bundle.
        if (null == columnNames)
        {
            ResourceBundle rb = ResourceBundle
                                .getBundle(StrmSetupMsg.class.getName(),
                                           getLocale());

            columnNames = new String[3];
            columnNames[0] = rb.getString("DOBJ");
            columnNames[1] = rb.getString("DPATH");

            // selection column
            columnNames[2] = "Selected";
        }
        return columnNames;
    }

    public int getRowCount()
    {
        return data.size();
    }

    public Object getDataAt(int row, int column)
    {
        // Returns an empty string for the selection column and for any row or column out of range,
        // instead of failing.
        String cellValue = "";
        if ( isValidColIndex(column) && isValidRowIndex(row) )
        {

            Vector content = (Vector) data.get(row);

            switch (column)
            {
            case 0:
                cellValue = (String) content.get(0);
                break;

            case 1:
                cellValue = (String) content.get(1);
                break;

            default:
                break;
            }
        }
        else {
            if ( s_log.isDebugEnabled() ) {
                s_log.debug("Row Index : "+row );
                s_log.debug("Column Index : "+column );
            }
        }
        return cellValue;
    }

    public DOUIDataSource getUIDataSource()
    {
        if (uiDS == null)
            uiDS = new DOUIDataSource(this);

        return uiDS;
    }

    private boolean isValidRowIndex(int index)
    {
        // Valid rows run from 0 to size minus 1; an empty list makes every row index invalid.
        return (index>-1 && index<data.size());
    }

    private boolean isValidColIndex(int index)
    {
        return (index>-1 && index < getColumnCount() );
    }
}
