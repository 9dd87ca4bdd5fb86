package oracle.sysman.emo.adm.instance.rsrcpln;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emo.adm.instance.rsrcutil.BaseComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.BooleanComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.IntegerComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.StringComparator;

/**
 * Table Model for table groupSwitchingTable
 */
public class RsrcplnGroupSwitchingDataSource
    extends AbstractTwoDDataSource
{

  // Specialize columns in this table
  private static final int GROUP_COL = 0;
  private static final int EXEC_TIME_COL = 1;
  private static final int USE_TIME_IN_CALL_COL = 2;
  /**
   * Not final because pre-10 databases have no switch-back column, so the constructor shifts this
   * and the next two values down by one.
   */
  private int ACTION_TO_TAKE_COL = 3;
  private int USE_ESTIMATE_COL = 4;
  private int NUM_COLUMNS = 5;

  RsrcplnGroupSwitchingBean m_bean = null;
  private boolean   m_viewOnly = false;

  private int[]     sortingStatus = null;
  private BaseComparator[] columnComparator = null;
  private int       sortedColumnIndex = -1;
  private boolean   sortedColumnAscending = true;

  // Form fields
  private Vector m_tableData = new Vector();
  private Vector m_availGroups = new Vector();

  private boolean m_isPre10 = true;

  /**
   * Constructor
   */
  public RsrcplnGroupSwitchingDataSource(Vector directives, 
                                         RsrcplnGroupSwitchingBean bean) 
  {
    m_bean = bean;
    m_isPre10 = bean.getDbVersionPre10();
    // Must run before the sort status and comparator setup, which size their arrays from
    // getColumnNames and so from NUM_COLUMNS.
    if (m_isPre10)
    {
      // In pre-10 mode USE_TIME_IN_CALL_COL stays 2 and equals ACTION_TO_TAKE_COL, so every check
      // on that column is guarded by !m_isPre10.
      ACTION_TO_TAKE_COL = 2;
      USE_ESTIMATE_COL = 3;
      NUM_COLUMNS = 4;
    }

    setDirectives(directives);

    // Needs m_bean already set, because getColumnNames reads its labels from the bean.
    initializeColumnSortStatus();
    setColumnComparators();
  }

  /**
   * @param columnIndex Column number whose enum values are needed.
   *  The column index can be any value in the range 
   *  {@link #getColumnNames getColumnNames}[0..{@link #getColumnCount getColumnCount}-1].
   *  @return String array containing list of values for this column.
   */
  public String[] getEnumValues(int columnIndex)
  {
    String[] enumValues = null;

    if (m_isPre10)
      enumValues = getEnumValuesPre10(columnIndex);
    else
      enumValues = getEnumValues10(columnIndex);

    return enumValues;
  } 
  
  /**
   * @param columnIndex Column number whose enum values are needed.
   * @return String array containing list of possible action_to_take values for pre10
   * for this column.
   */
  public String[] getEnumValuesPre10(int columnIndex)
  {
    // Only the action column has a value list; every other column gets null.
    if (ACTION_TO_TAKE_COL != columnIndex)
      return null;

    final Vector availGroups = getAvailGroups();
    // One extra slot for the leading empty entry, e.g. 3 groups give 4 values.
    final int numValues = availGroups.size() + 1;
    String[] enumValues = new String[numValues];

    int i = 0;
    // The empty first entry lets the user choose no switch at all.
    enumValues[i++] = new String();

    for (Enumeration e = availGroups.elements(); 
         e.hasMoreElements(); i++)
    {
      // Pre-10 lists the raw group names, not the formatted switch text.
      enumValues[i] = (String)e.nextElement();
    }

    return enumValues;
  }
  
  /**
   * @param columnIndex Column number whose enum values are needed.
   * @return String array containing list of possible action_to_take values for 10.1
   * for this column.
   */
  public String[] getEnumValues10(int columnIndex)
  {
    if (ACTION_TO_TAKE_COL != columnIndex)
      return null;

    final Vector availGroups = getAvailGroups();
    // Three extra slots for empty, kill and cancel, e.g. 2 groups give 5 values.
    final int numValues = availGroups.size() + 3;
    String[] enumValues = new String[numValues];

    int i = 0;
    enumValues[i++] = new String();
    enumValues[i++] = convertActionSQL2String("KILL_SESSION");
    enumValues[i++] = convertActionSQL2String("CANCEL_SQL");

    for (Enumeration e = availGroups.elements(); 
         e.hasMoreElements(); i++)
    {
      String switchGroup = (String)e.nextElement();
      // The formatted text is the value later matched by convertString2ActionSQL, so both must use
      // the same format.
      enumValues[i] = convertActionSQL2String(switchGroup);
    }

    return enumValues;
  }

  /**
   * Set the m_availGroups
   */
  public void setAvailGroups(Vector availGroups)
  { m_availGroups = availGroups; }  
  
  /**
   * Get the m_availGroups
   */
  public Vector getAvailGroups()
  { return m_availGroups; }
  
  /**
   * Set the directives shown as rows of the table
   */
  public void setDirectives(Vector directives)
  { m_tableData = directives; }

  /**
   * @return Count, of number of columns in this table.
   */
  public int getColumnCount() 
  {
    return getColumnNames().length;
  } //getColumnCount

  /**
   * @param columnIndex Index of the column whose type is required.
   * @return column type.
   */
  public int getColumnType(int columnIndex)
  {
    // An index that matches no column keeps type 0.
    int type = 0;
    if (GROUP_COL == columnIndex)
    {
      type = 0;
          
    }
    else if (EXEC_TIME_COL==columnIndex)
    {
      type = 1;
          
    }
    else if (!m_isPre10 && USE_TIME_IN_CALL_COL==columnIndex)
    {
      // The !m_isPre10 guard lets index 2 fall through to the action branch in pre-10 mode.
      type = 3;
    } 
    else if (ACTION_TO_TAKE_COL==columnIndex)
    {
      type = 4;
          
    }
    else if (USE_ESTIMATE_COL==columnIndex)
    {
      type = 3;
          
    }

    return type;

  } // getColumnType

  /**
   * @return String arrary of all colum names
   */
  public String[] getColumnNames()
  {
    // Length is 4 in pre-10 mode and 5 otherwise; index 2 is filled only once in either mode.
    final String[] columnNames = new String[NUM_COLUMNS];
    
    columnNames[GROUP_COL] = m_bean.getString("GROUP");
    if (m_isPre10)
    {
      columnNames[EXEC_TIME_COL] = 
          m_bean.getString("EXEC_TIME_IN_GROUP");
      columnNames[ACTION_TO_TAKE_COL] = 
          m_bean.getString("SWITCH_TO_GROUP");
    }
    else
    {
      columnNames[EXEC_TIME_COL] = 
         m_bean.getString("MAX_EXEC_TIME");
      columnNames[USE_TIME_IN_CALL_COL] = 
         m_bean.getString("SWITCH_BACK_AFTER_CALL");
      columnNames[ACTION_TO_TAKE_COL] = 
         m_bean.getString("ACTION_TO_TAKE");
    }

    columnNames[USE_ESTIMATE_COL] = 
         m_bean.getString("USE_ESTIMATE_QUESTION");
	
    return columnNames;
  } // getColumnNames

  public boolean getViewOnly()
  { return m_viewOnly; }

  public void setViewOnly(boolean viewOnly)
  { m_viewOnly = viewOnly; }

  /**
   * @return number of rows in the model.
   */
  public int getRowCount()
  { 
    return m_tableData.size(); 
  }

  /**
   * @return names of all tags that are checkboxes in this table.
   */
  public Vector getCheckboxNames()
  {
    final Vector checkboxNames = new Vector();
    
    // No need to add EXEC_TIME_COL, it is an integer column
    addColumnCheckboxNames(checkboxNames, USE_ESTIMATE_COL);
    if (!m_isPre10)
      addColumnCheckboxNames(checkboxNames, USE_TIME_IN_CALL_COL);

    return checkboxNames;
  } // getCheckboxNames
  
  /**
   * Adds the checkboxes for a particulat column.
   * @param aColsCheckboxNames Will be updated with checkbox names from this column
   * @param aColumnIndex Column whose checkbox names are needed.
   */
  private void addColumnCheckboxNames(
                 final Vector   aColsCheckboxNames,
                 final int      aColumnIndex)
  {
    final String tablePropertyName = "groupSwitchingTable";
    
    final int tableLen = getRowCount();

    for (int rowIndex = 0; rowIndex < tableLen; rowIndex++)
    {
      // Names have the form table:column:row, e.g. "groupSwitchingTable:4:0" for the estimate box
      // in the first row.
      aColsCheckboxNames.addElement(tablePropertyName+":"+aColumnIndex+":" +
                                    rowIndex);
    }
  } // addColumnCheckboxNames

  /**
   * @return the value shown in the given cell of the table
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    final RsrcplnDirectiveAttributes directive = 
      (RsrcplnDirectiveAttributes)m_tableData.get(rowIndex);
    Object data = null;
		
    if (GROUP_COL==columnIndex)
    {
      data = directive.group_or_subplan;
    }  // group
    else if (EXEC_TIME_COL==columnIndex)
    {
      // Shown as text; setDataAt parses it back with getStringAsInt.
      data = directive.getIntAsString(directive.switch_time);
    }  // exec time
    else if (!m_isPre10 && USE_TIME_IN_CALL_COL==columnIndex)
    {
      data = directive.use_time_in_call;
    }  // exec time in call
    else if (ACTION_TO_TAKE_COL==columnIndex)
    {
      data = getActionToTake(directive);
    }
    else if (USE_ESTIMATE_COL==columnIndex)
    {
      data = directive.switch_estimate;
    }  // use estimate
	  
    return data;
  }

  /* (non-Javadoc)
     * @see oracle.sysman.emSDK.data.AbstractTwoDDataSource#setDataAt(int, int, java.lang.Object)
     */
  public void setDataAt(int rowIndex, int columnIndex, Object obj)
  {
    // A row index at or past the row count is ignored silently.
    if (rowIndex+1 > getRowCount()) return;
    final RsrcplnDirectiveAttributes directive = 
      (RsrcplnDirectiveAttributes)m_tableData.get(rowIndex);

    if (GROUP_COL==columnIndex)
    {
      directive.group_or_subplan = (String)obj;
    }  // group
    else if (EXEC_TIME_COL==columnIndex)
    {
      // Every posted value arrives as a String, so each branch casts obj.
      directive.switch_time = directive.getStringAsInt((String)obj);
    }  // exec time
    else if (!m_isPre10 && USE_TIME_IN_CALL_COL==columnIndex)
    {
      directive.use_time_in_call = getBooleanData((String)obj);
    }  // exec time in call
    else if (ACTION_TO_TAKE_COL==columnIndex)
    {
      setActionToTake(directive, (String)obj);
    }
    else if (USE_ESTIMATE_COL==columnIndex)
    {
      directive.switch_estimate = getBooleanData((String)obj);
    }  // use estimate
  }

  /** 
   * Set SWITCH_GROUP given a user friendly text like Kill or Cancel.
   * Used when processing POST data
   */ 
  private void setActionToTake(RsrcplnDirectiveAttributes directive, String action)
  {
    if (null == directive) return;

    // Null is treated as empty, which stores a null switch_group.
    if (null == action)
      action = new String();

    // Gives null when the text matches no known action.
    final String actionSQL = convertString2ActionSQL(action);

    directive.switch_group = actionSQL;
  }
	    
  /** 
   * Get the action text (Kill, Cancel or Switch to group info).
   * Used to construct the VIEW.
   * 1. If no group, return empty string.
   * 2. If ACTION_TO_TAKE is the marker text for KILL or CANCEL then those texts.
   * 3. If a group is switched to, the formatted switch to group text.
   */ 
  private Object getActionToTake(RsrcplnDirectiveAttributes directive)
  {
    final String actionSQL = directive.switch_group;
    String action = convertActionSQL2String(actionSQL);
    
    if (null == action)
      action = new String ();

    return action;
  }

  /**
   * Given the GUI string that represents the action to perform
   * on switch return the string that needs to be kept for this action
   */
  private String convertString2ActionSQL(String action)
  {
    String actionSQL = null; 

    // Null or empty text means no action and gives null.
    if ((null == action) || (0 == action.length()))
      return actionSQL;

    // Kill and cancel are checked before the groups, so they win if a group's formatted text is
    // the same.
    actionSQL = "KILL_SESSION";
    if (action.equals(convertActionSQL2String(actionSQL)))
      return actionSQL;

    actionSQL = "CANCEL_SQL";
    if (action.equals(convertActionSQL2String(actionSQL)))
      return actionSQL;

    actionSQL = null;
    // Switch to group
    final Vector availGroups = getAvailGroups();
    for (Enumeration e = availGroups.elements(); 
         e.hasMoreElements(); )
    {
      String switchGroup = (String)e.nextElement();
      // The first group whose formatted text equals the action wins.
      if (action.equals(convertActionSQL2String(switchGroup)))
      {
        actionSQL = (String)switchGroup;
        break;
      }
    }

    return actionSQL;
  }

  /**
   * Given the string that represents the action to perform
   * on switch, return the string that needs to be displayed
   * on the screen or the string to be used in a dropdown listbox
   */
  private String convertActionSQL2String(String actionSQL)
  {
    // Null or empty input gives an empty string, not null.
    String action = new String();

    if ((null == actionSQL) || (0 == actionSQL.length()))
      return action;
    
    if (actionSQL.equals("KILL_SESSION"))
    {
      action = m_bean.getString("KILL_SESSION");
    }
    else if (actionSQL.equals("CANCEL_SQL"))
    {
      action = m_bean.getString("CANCEL_SQL");
    }
    else 
    { 
      // Switch to group
      MessageFormat msgFmt = 
        new MessageFormat(m_bean.getString("SWITCH_TO_GROUP_FMT"));

      // The group name is passed as argument 0 of the SWITCH_TO_GROUP_FMT pattern.
      Object[] args = new Object[1]; 
      args[0] = actionSQL;
      action = msgFmt.format(args);
    }
    
    return action;
  }

  /**
   * Converts string "on" or "off" to Boolean value
   */
  private Boolean getBooleanData(String data)
  {
    Boolean result = new Boolean(false);

    // Only the exact text "on" gives true; anything else, including "ON", gives false. Null data
    // throws NullPointerException.
    if (data.equals("on"))
    {
      result = new Boolean(true);
    }
    
    return result;
  }


  /**
   * Remove a row element from the table model
   */
  public void removeRowAt(int index)
  {
    m_tableData.removeElementAt(index);
  }

  /**
   * Column 0 is readonly, all columns are readonly in view only mode
   */
  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
    // The group column is never editable; view-only mode makes every cell read-only.
    boolean readOnly = (0 == columnIndex);
    if (getViewOnly())
      readOnly = true;

    return readOnly;
  }

  /**
   * Set the column comparators for sorting the columns.
   */
  protected void setColumnComparators()
  {
    final int numCols = getColumnCount();
    columnComparator = new BaseComparator[numCols];
    
    BaseComparator comparator = null;

    for (int columnIndex=0; columnIndex<numCols; columnIndex++)
    {
      // In pre-10 mode index 2 skips the switch-back branch and gets the action comparator.
      if (GROUP_COL==columnIndex)
      {
        comparator = new StringComparator(columnIndex);
      }
      else if (EXEC_TIME_COL==columnIndex)
      {
        comparator = new IntegerComparator(13);
      }
      else if (!m_isPre10 && USE_TIME_IN_CALL_COL==columnIndex)
      {
        comparator = new BooleanComparator(23);
      }
      else if (ACTION_TO_TAKE_COL==columnIndex)
      {
        comparator = new StringComparator(12);
      }
      else if (USE_ESTIMATE_COL==columnIndex)
      {
        comparator = new BooleanComparator(14);
      }
      
      columnComparator[columnIndex] = comparator;
    }
  }
  
  /**
   * Sort the columns
   * @param columnIndex Column to be sorted
   * @param ascending Sort in ascending order?
   */
  public void sort(int columnIndex, boolean ascending)
  {
    // Sorts the bean's vector in place; Collections.sort is stable, so equal rows keep their
    // order.
    Vector tableData = m_bean.getSelDirectives();
    columnComparator[columnIndex].setAscending(ascending);
    Collections.sort(tableData, columnComparator[columnIndex]);
    sortedColumnIndex = columnIndex;
    sortedColumnAscending = ascending;
    // 1 = sortable, 2 = sorted up, 3 = sorted down
    for (int i=0; i<sortingStatus.length; i++)
    {
      sortingStatus[i] = 1;
    }
    sortingStatus[columnIndex] = ascending ? 2 : 3;
    m_tableData = m_bean.getSelGroups();
  }

  /**
   * Set up the initial sort state
   */
  protected void initializeColumnSortStatus()
  {
    // Must follow the pre-10 column adjustment so the array matches getColumnCount.
    int numCols = getColumnNames().length;
    sortingStatus = new int[numCols];

    // All columns start out sortable
    for (int i=0; i<numCols; i++)
    {
      sortingStatus[i] = 1;
    }
  }

  /**
   * Return sort state for any column, not sortable in view only mode
   */
  public int getColumnSortingStatus(int columnIndex)
  {
    int status = sortingStatus[columnIndex];
    if (getViewOnly())
    {
      // View-only mode reports 0 (not sortable) whatever the stored status.
      status = 0;
    } 
    return status;
  }

}
