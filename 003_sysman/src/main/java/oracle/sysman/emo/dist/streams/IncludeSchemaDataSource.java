/*
 * Holds a list of schema names as a Vector of LovObj beans and serves it through the
 * two-dimensional data-source methods. Column 0 is the editable schema name, column 1 a remove
 * column and column 2 a "Selected" column, and the last two read back as empty strings.
 * Construction seeds five blank rows. add5Rows appends five more, deleteRow removes one, and
 * saveLovData overwrites the existing names in order. getUIDataSource lazily builds one
 * IncludeSchemaUIDataSource around this object, passing the stored context path and target for
 * link building.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

public class IncludeSchemaDataSource extends AbstractTwoDDataSource
{
    // Logger for Streams pages.
    private static final Category s_log = Category.getInstance ("emo.streams");
    /**
     * Keys for the schema and remove headers. getColumnCount adds one for "Selected", giving 3 to
     * match columnTypes and columnNames.
     */
    private String[] columnNameIDs = {"SCHEMA", "REMOVE"};
    // Column types of the schema, remove and selected columns
    private static final int columnTypes[] = {106, 102, 105};
    /**
     * Filled on the first getColumnNames call and reused, so the locale at that moment decides the
     * labels.
     */
    private String[] columnNames = null;
    private IncludeSchemaUIDataSource uiDS = null;
    /**
     * Row list. Elements are cast to LovObj on every read, so only LovObj objects may be placed in
     * it.
     */
    private Vector data = null;
    private String contextPath = null, targetName = null, targetType = null;
    private int INITIAL_SIZE = 5;
    private int INCREMENTAL_SIZE = 5;
    
    /**
     * Constructor
     */
    public IncludeSchemaDataSource(Locale locale, String path, String tname, String ttype)
    {
        contextPath = path;
        targetName = tname;
        targetType = ttype;
        // Localization
        setLocale(locale);
        // Initialize IncludeSchemaDataSource
        initDataSource ();
    }
 
    /**
     * Sets data
     */
    public void populateData (Vector v)
    {
        // Keeps a reference to the caller's Vector, not a copy, so edits here are visible to the
        // caller. A null argument makes getRowCount throw NullPointerException.
        data = v;
    }
    

    /**
     * Returns data
     */
    public Vector getPopulatedData()
    {
        // Returns the live list, not a snapshot.
        return data;
    }
    
    /**
     * Removes all the rows.
     */
    public void resetData()
    {
        // Clears in place and leaves a null list null, so add5Rows adds nothing until populateData
        // supplies a Vector.
        if (data != null && !data.isEmpty())
            data.removeAllElements ();
    }

    /**
     * Implementation of abstract method
     */
    public int getColumnType (int columnIndex)
    {
        // Only 0 to 2 are valid; other indexes throw ArrayIndexOutOfBoundsException.
        return columnTypes[columnIndex];
    }

    /**
     * This method deletes user selected row.
     */
    public void deleteRow(int position)
    {
        // Later rows shift up. Position must be 0 to size - 1, or ArrayIndexOutOfBoundsException
        // is thrown.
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
                s_log.debug ("### IncludeSchemaDataSource saveData : " + rowData[i]);
            }
        }

        // rowData[j] renames row j for each existing row, so extra names are ignored. If rowData
        // is shorter, the earlier rows are renamed before ArrayIndexOutOfBoundsException is
        // thrown. For example, five rows and {"HR","SCOTT"} rename rows 0 and 1, then throw at row
        // 2.
        int existingSize = data.size ();
        for (int j = 0; j < existingSize; j++)
        {
            LovObj object = (LovObj) data.elementAt (j);
            object.setName (rowData[j]);
        }

        if (s_log.isDebugEnabled ())
            s_log.debug ("IncludeSchemaDataSource :: saveData => OUT");
    }

    /**
     * This method adds 5 rows.
     */
    public void add5Rows ()
    {
        if (s_log.isDebugEnabled ())
            s_log.debug ("IncludeSchemaDataSource :: add5Rows => IN");

        // Nothing is appended to a null list.
        if (data != null)
        {
            for (int i = 0; i < 5; i++)
            {
                data.addElement (new LovObj());
            }
        }

        if (s_log.isDebugEnabled ())
            s_log.debug ("IncludeSchemaDataSource :: add5Rows => OUT");
    }

    /**
     * This method initializes data source.
     */
    private void initDataSource()
    {
        if (s_log.isDebugEnabled ())
            s_log.debug ("IncludeSchemaDataSource : initDataSource => IN");

        // Always true from the constructor, so each new object starts with five empty rows.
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
            s_log.debug ("IncludeSchemaDataSource : initDataSource => OUT");
    }

    /**
     * Implementation of abstract method
     */
    public int getColumnCount()
    {
        // 2 keys + 1 = 3 columns.
        return columnNameIDs.length+1;
    }

    /**
     * Implementation of abstract method
     */
    public String[] getColumnNames()
    {
        // getString throws MissingResourceException if a key is missing for the locale. The
        // "Selected" label is not localized.
        if (columnNames == null)
        {
            ResourceBundle msg = ResourceBundle.getBundle (StrmSetupMsg.class.getName (), getLocale ());
            columnNames = new String[3];
            columnNames[0] = msg.getString("SCHEMA");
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
	    // Only the schema name column accepts edits.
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

        // Invalid indexes are logged at debug level and return "" rather than throwing. Valid
        // columns 1 and 2 also return "", since only case 0 sets a value.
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

        // No range check, so a bad row throws ArrayIndexOutOfBoundsException. Columns other than 0
        // are ignored, and non-String values throw ClassCastException.
        LovObj bean = (LovObj) data.elementAt (row);

        switch (col)
        {
            case 0 :
                bean.setName ((String) obj);
                break;
        }

    }

    /**
     * Returns the object of class <code>IncludeSchemaUIDataSource</code>
     */
    public IncludeSchemaUIDataSource getUIDataSource()
    {
        // Created on first use and cached for later calls.
        if (uiDS == null)
            uiDS = new IncludeSchemaUIDataSource (this, contextPath, targetName, targetType);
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
        // Valid columns are 0 to 2, from getColumnCount.
        return (index > -1) && (index < getColumnCount());
    }

}
