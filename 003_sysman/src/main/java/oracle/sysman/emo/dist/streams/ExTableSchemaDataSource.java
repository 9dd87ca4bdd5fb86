/*
 * Holds the rows of an editable list of names as a Vector of LovObj beans and serves them through
 * the two-dimensional data-source methods, in the same way as ExTableDataSource but paired with
 * ExTableSchemaUIDataSource. Column 0 holds the name and is the only editable column; the remove
 * and "Selected" columns read back as empty strings. Five blank rows are created at construction.
 * add5Rows and deleteRow grow and shrink the list, and saveLovData overwrites the existing names
 * in order. getUIDataSource builds one UI data source on first use and passes it the context path
 * and target stored by the constructor.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

public class ExTableSchemaDataSource extends AbstractTwoDDataSource
{
    // Logger for Streams pages.
    private static final Category s_log = Category.getInstance ("emo.streams");
    /**
     * Message keys for the first two headers. Their count plus one gives the three columns that
     * columnTypes and columnNames must also cover.
     */
    private String[] columnNameIDs = {"TABLE", "REMOVE"};
    // Column types of the table, remove and selected columns
    private static final int columnTypes[] = {106, 102, 105};
    /**
     * Localized headers, filled on the first getColumnNames call and then reused regardless of
     * later locale changes.
     */
    private String[] columnNames = null;
    private ExTableSchemaUIDataSource uiDS = null;
    /**
     * Row list. getDataAt, setDataAt and saveLovData cast each element to LovObj, so only LovObj
     * objects may be stored.
     */
    private Vector data = null;
    private String contextPath = null, targetName = null, targetType = null;
    private int INITIAL_SIZE = 5;
    private int INCREMENTAL_SIZE = 5;
    
    /**
     * Constructor
     */
    public ExTableSchemaDataSource(Locale locale, String path, String tname, String ttype)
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
     * This method sets data
     */
    public void populateData (Vector v)
    {
        // Stores the given Vector itself, not a copy, so resetData, deleteRow and add5Rows change
        // the caller's list too. A null argument makes getRowCount throw NullPointerException.
        data = v;
    }

    /**
     * Removes all the rows.
     */
    public void resetData()
    {
        // Clears the list in place. A null list is left null, so add5Rows adds nothing until
        // populateData supplies a Vector.
        if (data != null && !data.isEmpty())
            data.removeAllElements ();
    }

    /**
     * Implementation of abstract method
     */
    public int getColumnType (int columnIndex)
    {
        // Indexes outside 0 to 2 throw ArrayIndexOutOfBoundsException.
        return columnTypes[columnIndex];
    }

    /**
     * This method deletes user selected row.
     */
    public void deleteRow(int position)
    {
        // Removes the row and shifts later rows up. An index outside 0 to size - 1 throws
        // ArrayIndexOutOfBoundsException.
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
                s_log.debug ("### ExTableSchemaDataSource saveData : " + rowData[i]);
            }
        }

        // Updates only the rows already present, pairing rowData[j] with row j. Surplus names are
        // dropped. If rowData is shorter than the list, ArrayIndexOutOfBoundsException is thrown
        // after the earlier rows have already been renamed, so a partial update remains. With two
        // rows and {"X"}, row 0 becomes X and then the exception is thrown.
        int existingSize = data.size ();
        for (int j = 0; j < existingSize; j++)
        {
            LovObj object = (LovObj) data.elementAt (j);
            object.setName (rowData[j]);
        }

        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableSchemaDataSource :: saveData => OUT");
    }

    /**
     * This method adds 5 rows.
     */
    public void add5Rows ()
    {
        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableSchemaDataSource :: add5Rows => IN");

        // Skips adding when the list is null.
        if (data != null)
        {
            for (int i = 0; i < 5; i++)
            {
                data.addElement (new LovObj ());
            }
        }

        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableSchemaDataSource :: add5Rows => OUT");
    }

    /**
     * This method initializes data source.
     */
    private void initDataSource()
    {
        if (s_log.isDebugEnabled ())
            s_log.debug ("ExTableSchemaDataSource : initDataSource => IN");

        // Always true when called from the constructor, so a new object starts with five blank
        // rows.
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
            s_log.debug ("ExTableSchemaDataSource : initDataSource => OUT");
    }

    /**
     * Implementation of abstract method
     */
    public int getColumnCount()
    {
        // 2 keys + 1 = 3 columns.
        return columnNameIDs.length + 1;
    }

    /**
     * Implementation of abstract method
     */
    public String[] getColumnNames()
    {
        // getString throws MissingResourceException when a key is missing for the locale. The
        // third label is a fixed string rather than a bundle entry.
        if (columnNames == null)
        {
            ResourceBundle msg = ResourceBundle.getBundle (StrmSetupMsg.class.getName (), getLocale ());
            columnNames = new String[3];
            columnNames[0] = msg.getString("TABLE");
            columnNames[1] = msg.getString("REMOVE");
            columnNames[2] = "Selected";
        }
        return columnNames;
    }

    /**
     * Implementation of abstract method
     */
    public boolean isReadOnly(int r, int c)
    {
	    // Column 0, the name, is the only writable column, for any row.
	    if (c == 0)
	        return false;
	    return true;
    }

    /**
     * Implementation of abstract method
     */
    public int getRowCount()
    {
        // Throws NullPointerException if populateData was given null.
        return data.size();
    }

    /**
     * Returns data
     */
    public Vector getPopulatedData()
    {
        // Returns the live list, so changes made by the caller are seen here.
        return data;
    }

    /**
     * Implementation of abstract method
     */
    public Object getDataAt (int row, int column)
    {
        String cellValue = "";

        // Invalid indexes are logged at debug level and produce "" instead of an exception. Valid
        // columns 1 and 2 also give "", since only case 0 sets a value.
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

        // No range check here, unlike getDataAt, so a bad row throws
        // ArrayIndexOutOfBoundsException. Columns other than 0 are ignored, and a non-String value
        // throws ClassCastException.
        LovObj bean = (LovObj) data.elementAt (row);

        switch (col)
        {
            case 0 :
                bean.setName ((String) obj);
                break;
        }

    }

    /**
     * Returns the object of class <code>ExTableSchemaUIDataSource</code>
     */
    public ExTableSchemaUIDataSource getUIDataSource()
    {
        // Lazily created once; later calls return the same instance.
        if (uiDS == null)
            uiDS = new ExTableSchemaUIDataSource (this, contextPath, targetName, targetType);
        return uiDS;
    }

    /**
     * This method checks whether the given row 
     * index is valid or not.
     */
    private boolean isValidRowIndex (int index)
    {
        // With five rows, 0 to 4 are valid and 5 is not.
        return (index > -1) && (index < data.size ());
    }

    /**
     * This method checks whether the given column 
     * index is valid or not.
     */
    private boolean isValidColIndex (int index)
    {
        // Valid columns are 0 to 2.
        return (index > -1) && (index < getColumnCount());
    }

}
