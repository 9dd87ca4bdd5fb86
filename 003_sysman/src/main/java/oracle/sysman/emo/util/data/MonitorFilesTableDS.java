package oracle.sysman.emo.util.data;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.impexp.ExportMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/*
 * MonitorFilesTableDS.java
 *
 *  This is the TwoDDataSource implementation for the table displaying the files being written too.
 */
public class MonitorFilesTableDS extends AbstractTwoDDataSource
{
    // used only in the header column names array for now
    private String[] m_columnNames = null;

    private HttpServletRequest m_requestObject = null;


    // column name ids for translation - we use these to translate the text, it is the only way to do it easily
    // since they are used to assign the column names
    public static final int FILE_NAME_INDEX = 0;
    public static final int FILE_MAX_SIZE_INDEX = 1;
    public static final int BYTES_WRITTEN_INDEX = 2;
    public static final int PERCENT_DONE_INDEX = 3;
    /**
     * The order must match the *_INDEX constants, since getColumnNames and getColumnCount rely on
     * these IDs.
     */
    private static String[] m_columnNameIDs =
    {
        "FILE_NAME",
        "MAX_FILE_SIZE",
        "USED_SIZE_M",
        "USED_PERCENT"
    };

    /**
     * The entry for PERCENT_DONE_INDEX is never returned, because getColumnType answers that index
     * with 103 first.
     */
    private int[] m_columnTypes =
    {
        0,    // string
        0,    // string
        0,    // string
        101   // image text
    };

    // create the src that handles much of the data
    private MonitorBean m_monitorBean;

    private int m_selectedIndex = 0;

    // for fetching the correct translated messages in getColumnNames
    private Locale m_locale = Locale.getDefault();


    /**
     * @param monitorBean the bean that supplies the file data
     */
    public MonitorFilesTableDS(MonitorBean monitorBean)
    {
        m_monitorBean = monitorBean;
        // The locale comes from the bean once. Column names are cached on first use, so a later
        // setLocale does not change headers already fetched.
        setLocale(monitorBean.getLocale());
    }


    /**
     * Accessor to get the current locale for this Data Source
     */
    protected Locale getLocale()
    {
        return m_locale;
    }


    /**
     * Accessor to set the current locale for this Data Source
     */
    public void setLocale(Locale l)
    {
        m_locale = l;
    }


    /**
     * Returns the column types. We override this by servicing the info here from the m_columnTypes variable, since
     * this one is just as good.
     */
    public int getColumnType(int columnIndex)
    {
        if (columnIndex == PERCENT_DONE_INDEX)
        {
            // sized image type for the progress bar
            return 103;
        }

        // An index above 3 throws ArrayIndexOutOfBoundsException.
        return m_columnTypes[columnIndex];
    }


    /**
     * Returns the number of columns in the table, taken from the column name ids.
     */
    public int getColumnCount()
    {
        return m_columnNameIDs.length;
    }


    /**
     * Returns the number of rows in the table.
     */
    public int getRowCount()
    {
        // The row count comes from the file names Vector alone. The other three Vectors must hold
        // at least as many elements, or getDataAt throws for the missing rows.
        if (m_monitorBean.getDatabaseDumpFileNames() == null)
            return 0;
        else
            return m_monitorBean.getDatabaseDumpFileNames().size();
    }


    /**
     * Returns the table column names.
     */
    public String[] getColumnNames()
    {
        if (m_columnNames == null)
        {
            // fetch the column id's
            m_columnNames = getTranslatedText(m_columnNameIDs);
        }

        return m_columnNames;
    }


    /**
     * For a given set of text id's, get the translated text for this locale.
     *
     * @param textIDs Set of resource id's from which to get the translated text
     * @return Set of translated text corresponding to the passed in id's.
     */
    private String[] getTranslatedText(String[] textIDs)
    {
        if (textIDs == null)
            return null;

        int length = textIDs.length;
        String[] columnNames = new String[length];

        ResourceBundle expRb =
            ResourceBundle.getBundle(ExportMsg.class.getName(), getLocale());
        ResourceBundle dbObjectRb =
            ResourceBundle.getBundle(DBObjectMsg.class.getName(), getLocale());


        for (int i = 0; i < length; i++)
        {
            String name;
            try
            {
                // ExportMsg is tried first and DBObjectMsg second. A key missing from both throws
                // MissingResourceException out of getColumnNames.
                name = expRb.getString(textIDs[i]);
            }
            catch (MissingResourceException e)
            {
                name = dbObjectRb.getString(textIDs[i]);
            }
            columnNames[i] = name;
        }

        return columnNames;
    }




    public boolean isReadOnly(int rowIndex, int columnIndex)
    {
        return true;
    }


    public int getMaximumLength(int columnIndex)
    {
        if (columnIndex == FILE_NAME_INDEX)
            return 10;
        else if (columnIndex == FILE_MAX_SIZE_INDEX)
            return 40;
        else if (columnIndex == BYTES_WRITTEN_INDEX)
            return 10;
        else if (columnIndex == PERCENT_DONE_INDEX)
            return 10;
        // Column indexes without a maximum length get 0.
        return 0;
    }

    /**
     * Returns a data vector based on a column index
     */
    private Vector getVectorAt(int columnIndex)
    {
        Vector vector = null;
        if (columnIndex == FILE_NAME_INDEX)
            vector = m_monitorBean.getDatabaseDumpFileNames();
        else if (columnIndex == FILE_MAX_SIZE_INDEX)
            vector = m_monitorBean.getDatabaseFileMaxSizes();
        else if (columnIndex == BYTES_WRITTEN_INDEX)
            vector = m_monitorBean.getDumpFileBytesWritten();
        else if (columnIndex == PERCENT_DONE_INDEX)
            vector = m_monitorBean.getFilePercentsFull();
        return vector;
    }


    /**
     * Returns the data at the given location. Used when the DataSource is text based.
     */
    public Object getDataAt(int rowIndex, int columnIndex)
    {
        Vector vector = getVectorAt(columnIndex);

        if (vector == null)
        {
            return null;
        }

        // A row index past the end of the Vector throws ArrayIndexOutOfBoundsException.
        Object item = vector.elementAt(rowIndex);

        return item;
    }


    public String getImageAt(int rowIndex, int columnIndex)
    {
        // For the image column, the stored string itself is the image value. The cast fails if the
        // element is not a String.
        return (String)getDataAt(rowIndex, columnIndex);
    }


    /**
     * saves the request object in a member variable.
     *
     * Anyone that wants to use the getBeanValue to set the arguments for display, or who wants to get message
     * parameters embedded into strings, etc (or the Format stuff in EMDataSource), they will want to call this with a
     * non-null value (via the action handler) to avoid nasty exceptions
     */
    public void setRequestObject(HttpServletRequest request)
    {
        // A null request is ignored, so any request saved earlier is kept.
        if (request != null)
        {
            m_requestObject = request;
        }
    }


    /**
     * get the request object
     */
    public HttpServletRequest getRequestObject()
    {
        return m_requestObject;
    }


    /**
     * Get the column to be displayed as a progress bar - yes, might as well zip through on any row/column combination
     * ...
     */
    public int getCigarColumnIndex()
    {
        // The progress bar and the size lookup both use the percent done column.
        return PERCENT_DONE_INDEX;
    }


    /**
     * Get the column that's size to be looked up. We'll have to fetch this from the containing table since this will
     * not be necessarily a column defined in the actual data table - do what we have done for the size as well...
     */
    public int getSizeColumnIndex()
    {
        //should be same as cigar column for size
        return PERCENT_DONE_INDEX;
    }

    /**
     * The bytes written to be displayed for the percent done column
     */
    public String getBytesWrittenData(int rowIndex, int columnIndex)
    {
        // ignore the passed in columnIndex, go after bytes written
        return (String)getDataAt(rowIndex, BYTES_WRITTEN_INDEX);
    }

    /**
     * the size to be displayed for the percent done column - this data has to have same number of rows as the table
     */
    public String getMaxSizeData(int rowIndex, int columnIndex)
    {
        // columnIndex is ignored. The max size always comes from FILE_MAX_SIZE_INDEX for the same
        // row.
        return (String)getDataAt(rowIndex, FILE_MAX_SIZE_INDEX);
    }

}
