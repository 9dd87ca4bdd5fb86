package oracle.sysman.emo.adm.security.dirobject;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 * A data source implementation used to provide data to the JTable used in the
 * 'Privileges - Users' page of the Directory Object dialog.
 * 
 * @see DirObjectUsersTableUI
 */
public class DirObjectUsersTableDS extends AbstractTwoDDataSource
{
    /**
     * These indexes address columnTypes, viewModeColumnTypes, columnNames and the cases in
     * getDataAt.
     */
    public static final short USER_NAME_INDEX = 0;
    public static final short READ_ACCESS_INDEX = 1;
    public static final short WRITE_ACCESS_INDEX = 2;
    
    private int[] viewModeColumnTypes;
    private String[] columnNames;
    private boolean viewMode;
    private UserAccessList list;
    private DirObjectUsersTableUI tableUI;

    /**
     * Constructor.
     * 
     * @param list The UserAccessList object which contains the users who
     *            have been granted different kinds of access on Directory Object.
     * @param viewMode A flag indicating whether the datasource is in view mode
     *            or not. If this flag is set to true, the datasource will
     *            support access info to be obtained displayed as text instead
     *            of check boxes.
     * @param locale The locale to be used for the data source and the tableUI.
     */
    public DirObjectUsersTableDS(UserAccessList list, boolean viewMode, Locale locale)
    {
        this.list = list;
        this.viewMode = viewMode;
        setLocale(locale);
        
         // setLocale must run first, because setColumnNames loads its bundle with getLocale.
         initialize();
    }
    
    public int getColumnCount()
    {
        // Both type arrays hold 3 entries, so the count is 3 in either mode.
        return viewModeColumnTypes.length;
    }

    public int getColumnType(int columnIndex)
    {
        if (viewMode)
            return viewModeColumnTypes[columnIndex];
        else
            return columnTypes[columnIndex];
    }
    
    public String[] getColumnNames()
    {
        return columnNames;
    }

    public int getRowCount()
    {
        // -1 signals that there is no list at all.
        if (list != null)
            return list.size();
        else
            return -1;
    }

    public DirObjectUsersTableUI getDirObjectUsersTableUI()
    {
        // Created on first request and reused afterwards.
        if (tableUI == null)
            tableUI = new DirObjectUsersTableUI(this);
        return tableUI;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
        // Fixed true, shown for SYS in view mode.
        boolean val = true;
        
        if ((list != null) && (rowIndex < list.size()))
        {
            UserAccess access = (UserAccess) list.elementAt(rowIndex);
            
            switch (columnIndex)
            {
            case USER_NAME_INDEX:
                return access.getUserName();
            case READ_ACCESS_INDEX:
                //In view mode SYS is always shown as having read access.
                
                if (viewMode && access.getUserName().equals("SYS"))
                    return massageBooleanValue(val);
                
                return massageBooleanValue(access.isReadAccess());
            case WRITE_ACCESS_INDEX:
                //In view mode SYS is always shown as having write access.
                if (viewMode && access.getUserName().equals("SYS"))
                    return massageBooleanValue(val);

                return massageBooleanValue(access.isWriteAccess());
            }
        }
        
        // Returned for a missing list, a row past the end, or an unknown column.
        return "";
    }

    /**
     * Gets the read-only flag for the cells with 2D co-ordinates indicated by
     * rowIndex and columnIndex.
     * 
     * @param rowIndex The row index specifying the row whose read-only flag is
     *            needed.
     * @param columnIndex The column index specifying the column whose read-only
     *            flag is needed.
     * @return Returns true if the cell with the given indices (rowIndex,
     *         columnIndex) is not editable, false otherwise.
     */
    public boolean isReadOnly(int rowIndex, int columnIndex)
    {
        
        // The list must be non-null and rowIndex in range. The name column, the SYS row and every
        // cell in view mode are read-only.
        UserAccess access = (UserAccess) list.elementAt(rowIndex);
        String username = access.getUserName();
            
        return viewMode || (columnIndex == USER_NAME_INDEX) || username.equals("SYS");
    }

    private void initialize()
    {
            setColumnTypes();
            setViewModeColumnTypes();
            setColumnNames();
    }

    private void setColumnTypes()
    {
        columnTypes = new int[3];

        columnTypes[USER_NAME_INDEX] = 0;
        columnTypes[READ_ACCESS_INDEX] = 3;
        columnTypes[WRITE_ACCESS_INDEX] = 3;
    }

    private void setViewModeColumnTypes()
    {
        viewModeColumnTypes = new int[3];

        // In view mode the access columns share the name column's type, because they hold Yes/No
        // text.
        viewModeColumnTypes[USER_NAME_INDEX] = 0;
        viewModeColumnTypes[READ_ACCESS_INDEX] = 0;
        viewModeColumnTypes[WRITE_ACCESS_INDEX] = 0;
    }

    private void setColumnNames()
    {
        columnNames = new String[3];

        // The message class is loaded once and cached in the static field. If it cannot be loaded,
        // NoClassDefFoundError is thrown.
        ResourceBundle directoryObjectMsgBundle = ResourceBundle.getBundle((directoryObjectMsgClass == null ? (directoryObjectMsgClass = classForName("oracle.sysman.db.rsc.sec.DirectoryObjectMsg"))
                : directoryObjectMsgClass).getName(), getLocale());

        columnNames[USER_NAME_INDEX] = directoryObjectMsgBundle.getString("USER_NAME");
        columnNames[READ_ACCESS_INDEX] = directoryObjectMsgBundle.getString("READ_ACCESS");
        columnNames[WRITE_ACCESS_INDEX] = directoryObjectMsgBundle.getString("WRITE_ACCESS");
    }

    private Object massageBooleanValue(boolean value)
    {
        // View mode returns Yes/No text; otherwise a Boolean is returned for the check boxes.
        if (viewMode)
            return (value) ? "Yes" : "No";

        return new Boolean(value);        
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
    
    static Class directoryObjectMsgClass;
}
