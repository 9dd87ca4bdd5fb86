package oracle.sysman.emo.util.sqlaccess;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 *
 * AccessTasksTemplatesUIXDataSource is the intermediary between the
 * underlying logic and the sql access tasks/templates table.
 * 
 */

public class AccessTasksTemplatesUIXDataSource extends UIXDataSource
{
  /**
   * These are static, so they are shared by all instances; each constructor overwrites them with
   * its own bundle's strings.
   */
  private static String m_taskStr;
  private static String m_templateStr;
  private static String m_defTemplateStr;

  // sql access tasks/templates columns
  static final int S_NAME_COLUMN_IDX         = 0;
  /**
   * Order must match m_columnTypes.
   */
  private static final int S_DESCRIPTION_COLUMN_IDX  = 1;
  private static final int S_LAST_MODIFIED_COLUMN_IDX = 2;
  static final int S_TYPE_COLUMN_IDX         = 3;
  static final int S_TASK_ID_COLUMN_IDX      = 4;

  // view types
  static final int S_TEMPLATES_ONLY        = 0;
  /**
   * changeView treats any value other than 0 or 1 as "all".
   */
  static final int S_TASKS_ONLY            = 1;
  static final int S_TASKS_AND_TEMPLATES   = 2;
  
  // column types for templates
  private static final int m_columnTypes[] = {
                                              0,   // name
                                              0,   // description
                                              7,   // last_modified
                                              0,   // type
                                              0 }; // task_id

  /**
   * m_rows points at one of these lists. Their row objects are the same ones stored in m_allRows.
   */
  private ArrayList m_taskRows = null; 
  private ArrayList m_templateRows = null; 
  private ArrayList m_allRows = null; 

  private int m_prevSortColIdx = AccessTasksTemplatesUIXDataSource.S_NAME_COLUMN_IDX;
  private boolean m_bPrevSortColAsc = true;
  
  private int m_viewType     = AccessTasksTemplatesUIXDataSource.S_TEMPLATES_ONLY; 
  private int m_selectedIndex = 0;

  /**
   * Constructor
   *
   * @param rb       NLS resource bundle
   * @param locale   the locale
   */
  public AccessTasksTemplatesUIXDataSource(ResourceBundle rb, Locale locale)
  {
    super(m_columnTypes);
    
    // set number of rows to show
    setBlockSize(25);
    
    setLocale(locale);

    // Initial capacities only; the lists grow as getData appends to them.
    m_taskRows = new ArrayList(25);
    m_templateRows = new ArrayList(10);

    loadNLSStrings(rb);
  }  
  
  /**
   * Loads NLS strings
   *
   * @param rb       NLS resource bundle
   */
  private void loadNLSStrings(ResourceBundle rb)
  {
    m_taskStr        = rb.getString("TASK");
    m_templateStr    = rb.getString("TEMPLATE");
    m_defTemplateStr = rb.getString("DEF_TEMPLATE");
    m_columns        = rb.getStringArray("TASK_COLUMNS");
  }  
  
  /**
   * Retrieve actual data from repository
   *
   * @param conn              Database connection
   * @param defEMTemplateName EM default Template name
   */
  public int getData(EMConnection conn, String defEMTemplateName)
  {
    ResultSet rset = null;
    PreparedStatement stmt = null;
    
    String owner    = null;
    String tName       = null;
    
    GregorianCalendar lastModified  = null;
    
    // Starts at -1 so the first increment addresses row 0.
    int numRowsRetrieved = -1;   
    
    int lastRow = 0;
    
    //  clear any existing data
    m_taskRows = new ArrayList(25);
    m_templateRows = new ArrayList(10);
    removeAllRows();
    setRowCountInteger(0);

    try
    {             
      // union all
      stmt = conn.prepareStatement("SELECT task_name, description, " +
                                   "last_modified, 1, task_id FROM dba_advisor_tasks WHERE advisor_name = 'SQL Access Advisor' AND owner = :1 UNION ALL " +
                                   "SELECT task_name, description, " +
                                   "last_modified, 2, task_id FROM dba_advisor_templates WHERE advisor_name = 'SQL Access Advisor' AND owner = :2");
      
      // Only the connected user's tasks and templates are listed.
      owner = conn.getUserName();

      stmt.setString(1, owner);      
      stmt.setString(2, owner);
      rset = stmt.executeQuery();
      int type;
      
      while (rset.next())
      {       
        numRowsRetrieved++;
        addRows(1);
        
        tName = rset.getString(1);
        setDataAt(numRowsRetrieved, AccessTasksTemplatesUIXDataSource.S_NAME_COLUMN_IDX, tName);    
        setDataAt(numRowsRetrieved, AccessTasksTemplatesUIXDataSource.S_DESCRIPTION_COLUMN_IDX, rset.getString(2));
        
        // leave the date empty if the timestamp cannot be read
        try
        {
          setDataAt(numRowsRetrieved, AccessTasksTemplatesUIXDataSource.S_LAST_MODIFIED_COLUMN_IDX, rset.getTimestamp(3));
        }
        catch (Exception e)
        { }
        
        // convert type 
        type = rset.getInt(4);
        
        if (type == 1)
          setDataAt(numRowsRetrieved, AccessTasksTemplatesUIXDataSource.S_TYPE_COLUMN_IDX, m_taskStr);
        else
        {  
          // A template is labeled default only on an exact, case-sensitive name match.
          if (defEMTemplateName != null && 
              defEMTemplateName.equals(tName))
            setDataAt(numRowsRetrieved, AccessTasksTemplatesUIXDataSource.S_TYPE_COLUMN_IDX, m_defTemplateStr);
          else
            setDataAt(numRowsRetrieved, AccessTasksTemplatesUIXDataSource.S_TYPE_COLUMN_IDX, m_templateStr);
        }  
        
        setDataAt(numRowsRetrieved, AccessTasksTemplatesUIXDataSource.S_TASK_ID_COLUMN_IDX, rset.getString(5));       
      
        if (type == 1)
        { 
          // The row just added is the last one; storing the same object keeps the per-type list
          // and the full list in step.
          lastRow = getLength() - 1;  
          m_taskRows.add(m_rows.get(lastRow));
        }
        else
        { 
          lastRow = getLength() - 1;
          m_templateRows.add(m_rows.get(lastRow)); 
        }  
      }
      
      // hide the task_id column
      setColumnRendered(S_TASK_ID_COLUMN_IDX, false);
      
      // Snapshot of every row, taken before m_rows is switched to templates only.
      m_allRows = new ArrayList(m_rows);
      
      // templates only by default
      m_rows = m_templateRows;
      // The row count must follow every swap of m_rows.
      setRowCountInteger(m_rows.size());
      
      // name by default
      sort(0, true);  
    }
    catch (SQLException e)
    {
      throw new RuntimeException(e);
    }
    catch (Exception e)
    { }  
    finally
    {
      JDBCUtil.close(stmt, rset);
    }
    
    // The index is relative to the template view sorted by name. It is 0 both when the default
    // template is first and when none exists.
    return getDefaultTemplateIdx();
  }  
  
  /**
   * Changes the current view (templates only/tasks only/all)
   *
   * @param viewType  view type based on dropdown option selection
   */
  public void changeView(int viewType)
  {
    // Kept for getViewType.
    m_viewType = viewType;
    
    if (viewType == AccessTasksTemplatesUIXDataSource.S_TEMPLATES_ONLY)
    {  
      m_rows = m_templateRows;
      setRowCountInteger(m_rows.size());
    }  
    else if (viewType == AccessTasksTemplatesUIXDataSource.S_TASKS_ONLY)
    {
      m_rows = m_taskRows;
      setRowCountInteger(m_rows.size());  
    }  
    else
    {
      m_rows = m_allRows;
      setRowCountInteger(m_rows.size());                                 // view all
    }   
    
    // sort all rows, based on previous sorting
    sort(m_prevSortColIdx, m_bPrevSortColAsc);
  }
 
  /**
   * Returns current view type
   *
   */
  public int getViewType()
  {
    return m_viewType;
  }
  
  /**
   * Getter method for selected index 
   *
   * @return Selected index
   * 
   */
  public int getSelectedIndex()
  {
    return m_selectedIndex;
  }
  
  /**
   * Setter method for selected index 
   *
   * @param index selected index
   * 
   */
  public void setSelectedIndex(int index)
  {
    m_selectedIndex = index;
  }
  
  /**
   * Gets the index for EM default SQLAccess Template
   *
   * @return the default SQLAccess Template index
   */
  private int getDefaultTemplateIdx()
  {
    int idx = 0;
    int numRows = getLength();
    String type = null;
    
    for (int i = 0; i < numRows; i++)
    {
      type = (String)getDataAt(i, AccessTasksTemplatesUIXDataSource.S_TYPE_COLUMN_IDX);
      // Matches on the display label, so it depends on the DEF_TEMPLATE string differing from TASK
      // and TEMPLATE.
      if (m_defTemplateStr.equals(type))
      {
        idx = i;
        break;
      }  
    }
    
    return idx;
  }
  
  
  /**
   * Sorts the data
   *
   * @param columnIndex      column index to sort
   * @param ascending        ascending order or descending order
   **/
  public void sort(int columnIndex, boolean ascending)
  {
    m_prevSortColIdx = columnIndex;
    m_bPrevSortColAsc = ascending;
    
    super.sort(columnIndex, ascending);
    
    setStartIndex(1);
    // A re-sort moves rows, so the selection resets to the first row.
    setSelectedIndex(0);
  }
  
  /**
   * Gets the formatted data
   *
   * @param context          the rendering context
   * @param select           the key of the value to select
   **/
  public Object selectValue(RenderingContext context, Object select)
  {
    Object retVal = null;
    
    // Keys resolved by the base class take precedence.
    retVal = super.selectValue(context, select);
    
    if(retVal == null)
    {
      if (select.equals("nameCol"))
        retVal = getDataAt(m_rowIndex, S_NAME_COLUMN_IDX);  
      else if (select.equals("descCol"))
        retVal = getDataAt(m_rowIndex, S_DESCRIPTION_COLUMN_IDX);
      else if (select.equals("modDateCol"))
        retVal = getFormatDataAt(m_rowIndex, S_LAST_MODIFIED_COLUMN_IDX);
      else if (select.equals("typeCol"))
        retVal = getDataAt(m_rowIndex, S_TYPE_COLUMN_IDX);
      else if (select.equals("nameSort"))
        retVal = getColumnSortingStatusString(AccessTasksTemplatesUIXDataSource.S_NAME_COLUMN_IDX);
      else if (select.equals("descSort"))
        retVal = getColumnSortingStatusString(AccessTasksTemplatesUIXDataSource.S_DESCRIPTION_COLUMN_IDX);
      else if (select.equals("modDateSort"))
        retVal = getColumnSortingStatusString(AccessTasksTemplatesUIXDataSource.S_LAST_MODIFIED_COLUMN_IDX);
      else if (select.equals("typeSort"))
        retVal = getColumnSortingStatusString(AccessTasksTemplatesUIXDataSource.S_TYPE_COLUMN_IDX);
    }  

    return retVal;
  }

}
