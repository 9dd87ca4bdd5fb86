/*
 * Holds the rows of an editable list as a Vector of LovObj beans, each row carrying one name, and
 * serves them through the two-dimensional data-source methods. Column 0 is the name, column 1 is a
 * remove column and column 2 a "Selected" column; columns 1 and 2 read back as empty strings here.
 * The constructor stores the context path and target, sets the locale and seeds five blank rows.
 * add5Rows grows the list five at a time, deleteRow drops one row, and saveLovData writes a batch
 * of names over the existing rows in order. getUIDataSource lazily builds a single
 * ExTableUIDataSource around this object and passes it the stored path and target so it can build
 * links.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

public class ExTableDataSource extends AbstractTwoDDataSource
{
    // Logger for Streams pages.
    private static final Category s_log = Category.getInstance ("emo.streams");
    /**
     * Two message keys, for the table and remove headers. getColumnCount adds one to this length
     * for the unkeyed "Selected" column, giving 3, which must match the lengths of columnTypes and
     * columnNames.
     */
    private String[] columnNameIDs = {"TABLE", "REMOVE"};
    // Column types of the table, remove and selected columns
    private static final int columnTypes[] = {106, 102, 105};
    /**
     * Header labels built on the first call to getColumnNames and reused afterwards, so a later
     * locale change does not alter them.
     */
    private String[] columnNames = null;
    private ExTableUIDataSource uiDS = null;
    /**
     * Row list. Every element is cast to LovObj when it is read, so anything passed to
     * populateData must hold only LovObj objects.
     */
    private Vector data = null;
    private String contextPath = null, targetName = null, targetType = null;
    private int INITIAL_SIZE = 5;
    private int INCREMENTAL_SIZE = 5;
    
    /**
     * Constructor
     */
    public ExTableDataSource(Locale locale, String path, String tname, String ttype)
    {
        contextPath = path;
        targetName = tname;
        targetType = ttype;
        // Localization
        setLocale(locale);
        // Initialize data source
        initDataSource ();
    }

    /**
     * Sets data
     */
    public void populateData (Vector v)
    {
        // Keeps the caller's Vector itself rather than a copy, so later edits made here, including
        // resetData and deleteRow, also change the caller's list. After populateData(null),
        // getRowCount throws NullPointerException.
        data = v;
    }
    
    public Vector getPopulatedData()
    {
        return data;
    }

    /**
     * Removes all the rows.
     */
    public void resetData()
    {
        // Empties the current list in place. A null list stays null rather than being replaced, so
        // add5Rows still adds nothing afterwards.
        if (data != null && !data.isEmpty())
            data.removeAllElements ();
    }

    /**
     * Implementation of abstract method
     */
    public int getColumnType (int columnIndex)
    {
        // Only indexes 0 to 2 are valid; any other index throws ArrayIndexOutOfBoundsException.
        return columnTypes[columnIndex];
    }

    /**
     * This method deletes user selected row.
     */
    public void deleteRow(int position)
    {
        // Later rows shift up by one. Position must be between 0 and getRowCount() - 1, or Vector
        // throws ArrayIndexOutOfBoundsException.
        data.removeElementAt (position);
    }

    /**
     * This method sets the values of data beans to data source
     */
    public void saveLovData (String[] rowData)
    {
        int length = rowData.length;

        if (s_log.isDebugEnabled ())
        {
            for (int i = 0; i < length; i++)
            {
                s_log.debug ("### ExTableDataSource saveData : " + rowData[i]);
            }
        }

        // Only rows already present are updated, with rowData[j] going to row j. Extra entries in
        // rowData are ignored, and a rowData shorter than the row list throws
        // ArrayIndexOutOfBoundsException. For example, three rows and {"A","B","C","D"} leave rows
        // named A, B, C.
        int existingSize = data.size ();
        for (int j = 0; j < existingSize; j++)
        {
            LovObj object = (LovObj) data.elementAt (j);
            object.setName (rowData[j]);
        }

        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableDataSource :: saveData => OUT");
    }

    /**
     * This method adds 5 rows.
     */
    public void add5Rows ()
    {
        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableDataSource :: add5Rows => IN");

        if (data != null)
        {
            // Nothing is added when the row list is null.
            for (int i = 0; i < 5; i++)
            {
                data.addElement (new LovObj());
            }
        }

        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableDataSource :: add5Rows => OUT");
    }

    /**
     * This method initializes data source.
     */
    private void initDataSource()
    {
        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableDataSource : initDataSource => IN");

        // Called from the constructor, data is always null here, so every new object starts with
        // five blank rows.
        if (data == null)
        {
        	data = new Vector (INITIAL_SIZE);
        	data.addElement (new LovObj ());
        	data.addElement (new LovObj ());
        	data.addElement (new LovObj ());
        	data.addElement (new LovObj ());
        	data.addElement (new LovObj ());
        }

        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableDataSource : initDataSource => OUT");
    }

    /**
     * Implementation of abstract method
     */
    public int getColumnCount()
    {
        return columnNameIDs.length + 1;
    }

    /**
     * Implementation of abstract method
     */
    public String[] getColumnNames()
    {
        // Built once per object. getString throws MissingResourceException if a key is absent from
        // the bundle for the locale.
        if (columnNames == null)
        {
            ResourceBundle msg = ResourceBundle.getBundle (StrmSetupMsg.class.getName (), getLocale ());
            columnNames = new String[3];
            columnNames[0] = msg.getString("TABLE");
            columnNames[1] = msg.getString("REMOVE");
            // The third header is a fixed string, not looked up in the bundle.
            columnNames[2] = "Selected";
        }
        return columnNames;
    }

    /**
     * Implementation of abstract method
     */
    public boolean isReadOnly(int r, int c)
    {
	    // Only the name column is editable; the remove and Selected columns are read-only.
	    if (c == 0)
	        return false;
	    return true;
    }

    /**
     * Implementation of abstract method
     */
    public int getRowCount()
    {
        return data.size();
    }

    /**
     * Implementation of abstract method
     */
    public Object getDataAt (int row, int column)
    {
        String cellValue = "";

        // Out-of-range indexes are logged at debug level and answered with an empty string instead
        // of an exception. In-range columns 1 and 2 also yield an empty string, because only case
        // 0 assigns a value.
        if (isValidColIndex(column) && isValidRowIndex(row))
        {
            LovObj obj = (LovObj) data.get (row);
            switch (column)
            {
                case 0: 
                    cellValue = BeanUtils.prepForDisplay (obj.getName());
                    break;
            }
           
        }
        else {
            if (s_log.isDebugEnabled ())
            {
                s_log.debug ("Row Index : "+row);
                s_log.debug ("Column Index : "+column);
            }
        }

        return cellValue;
    }

    /**
     * Implementation of abstract method
     */
    public void setDataAt (int row, int col, Object obj)
    {
        if (s_log.isDebugEnabled ())
        {
            s_log.debug ("SetDAta At : ");
            s_log.debug ("Row : " + row + " Column : " + col);
        }

        // Unlike getDataAt, the row is not range-checked, so a bad row throws
        // ArrayIndexOutOfBoundsException. Writes to any column other than 0 are ignored, and obj
        // must be a String or null, or the cast throws ClassCastException.
        LovObj bean = (LovObj) data.elementAt (row);

        switch (col)
        {
            case 0 :
                bean.setName ((String) obj);
                break;
        }

    }

    /**
     * Returns the object of class <code>ExTableUIDataSource</code>
     */
    public ExTableUIDataSource getUIDataSource()
    {
        // Created once and cached, so every caller gets the same UI data source, built with the
        // path and target given to the constructor.
        if (uiDS == null)
            uiDS = new ExTableUIDataSource (this, contextPath, targetName, targetType);
        return uiDS;
    }

    private boolean isValidRowIndex (int index)
    {
        // True for 0 through size - 1; with five rows, 4 is valid and 5 is not.
        return (index > -1) && (index < data.size ());
    }

    private boolean isValidColIndex (int index)
    {
        // The valid range is 0 to 2, taken from getColumnCount.
        return (index > -1) && (index < getColumnCount ());
    }

}
