package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;

import org.apache.log4j.Category;

// This class represents the data source for the chain steps table
public class ChainStepDataSource extends UIXDataSource
{
  // Logger instance
  private static Category logger = 
    Category.getInstance("oracle.sysman.emo.adm.instance.scheduler");

  private ChainSteps m_steps = null;
  private int m_selectedIndex = 0;
  private PageInfo pageInfo;
  
  // Invariant column indices
  public static final int STEP_NAME = 0;
  public static final int TYPE = 1;
  public static final int OBJECT_NAME = 2;
  public static final int SKIP = 3;
  public static final int PAUSE = 4;
  /**
   * One entry per column constant, STEP_NAME through PAUSE. The length must stay five to match the
   * five columns that populate fills.
   */
  private static  int[] m_colTypes = {0, 0, 0, 0, 0};

  static Class chainsMsgClass;

  /**
   * Constructs a table data model containing chain steps attribute data 
   * @param pageInfo The page info of the current request
   * @param chainSteps The chain steps bean
   */
  public ChainStepDataSource(PageInfo pageInfo,ChainSteps chainSteps)
  {
    super(m_colTypes);
    this.pageInfo = pageInfo; 
    m_steps = chainSteps;
    // This must run after m_steps is set, because populate reads the step list from it.
    populate();
    // Pages hold ten rows. getSelectedIndexUI checks the selection against this block size.
    setBlockSize(10);
    setStartIndex(1); // the chain tables number their rows from 1
  }
  
  /**
   * Never returns null, so callers can unbox without a check. An empty table reports 0.
   */
  protected Integer getRowCountInteger()
  {
    return super.getRowCountInteger() == null? new Integer(0) : super.getRowCountInteger(); 
  }

  /**
   * Initializes chain steps attribute data in the ChainSteps bean
   */

  private void populate()
  {
    // Row i of the table mirrors entry i of the step list. Every later add, delete, edit and sort
    // keeps both in the same order.
    reset();
    List stepList = 
      ((ChainStepsAttributes) m_steps.getCurrentAttributes()).getStepList();

 
    for (int i=0; i<stepList.size(); ++i)
    {
      ChainStepAttributes step = (ChainStepAttributes)stepList.get(i);
      addRows(1);
      setDataAt(i, 0, step.getChainStepName());
      setDataAt(i, 1, step.getType());
      setDataAt(i, 2, step.getObjectName());
      setDataAt(i, 3, step.getSkip());
      setDataAt(i, 4, step.getPause()); 
    }
  }

  /**
   * Generates the URL for the LOV
   * The LOV type is fixed for existing steps.
   * The LOV type for a new step will be based on the current step type.   
   * @return The LOV URL for the rowIndex element
   */
  private String getLovLink()
  {
    // Field names end in the 0-based row index, the same suffix ChainSteps.validate uses for its
    // error keys. Row 2, for example, gives "stepsTable:stepObject:2".
    String lovType = "stepsTable:stepType:" + m_rowIndex;
    String lovObject = "stepsTable:stepObject:" + m_rowIndex;
    String lovId = null;
    String type = (String) getDataAt(m_rowIndex, TYPE);

    // Use JavaScript for new rows
    if (isNew())
    {
      // A new step's type can still change on the page. The LOV id is therefore chosen in the
      // browser from the currently selected stepType option, not from the stored type.
      return "startLov('" + lovObject + 
        "', getLovId(document.getElementsByName('" + lovType + 
        "').item(0).selectedIndex))";
    }
    // Based on type of Program
    if ("PROGRAM".equals(type))
    {
      lovId = "ListProgram";
    }
    // Based on type of Event Schedule     
    else if ("EVENT_SCHEDULE".equals(type))
    {
      lovId = "ListEventSchedule";
    }
    // Based on type of Chain
    else if ("SUBCHAIN".equals(type))
    {
      lovId = "ListChain";
    }    
      
    return "startLov('" + lovObject + "','" + lovId + "')";
  }

  /**
   * Add the new step rows to the table.
   * @param x number of rows to addRows to the table
   */
  public void addStepRows(int x)
  {

    // Table rows and step list entries are appended together so their indices stay aligned. The
    // new entries are blank ChainStepAttributes.
    super.addRows(x);
    List stepList = 
      ((ChainStepsAttributes) m_steps.getCurrentAttributes()).getStepList();
    for (int i=0;  i<x; i++)
    {
      stepList.add(new ChainStepAttributes());
    }
  }


  /**
   * Delete the current step from the table.
   */
  public void deleteStep()
  {
    List stepList = 
      ((ChainStepsAttributes) m_steps.getCurrentAttributes()).getStepList();
    // Both removals use the same selected index so the table and the list stay aligned. The
    // selection itself is not moved.
    removeRow(getSelectedIndex());
    stepList.remove(getSelectedIndex());
  }
  
  /**
   * Updates value for one cell with new attributes
   * @param rowIndex 1-based row index for cell value to be updated
   * @param columnName Name of the column for the cell value to be updated
   * @param value New attribute value
   */
  public void setStepData(int rowIndex, String columnName, String value)
  {
    List stepList = 
      ((ChainStepsAttributes) m_steps.getCurrentAttributes()).getStepList();
    // rowIndex is 1-based here, unlike m_rowIndex elsewhere, so row 1 maps to list entry 0.
    ChainStepAttributes step = (ChainStepAttributes)stepList.get(rowIndex-1);
    
    // Find the column index corresponding to the string passed in 
    int columnIndex = 0;
    // Matching is by prefix, so a name with a trailing suffix such as "stepName:0" still selects
    // its column.
    if (columnName.startsWith("stepName"))
    {
      columnIndex = STEP_NAME;
      step.setChainStepName(value);
    }
    else if (columnName.startsWith("stepType"))
    {
      columnIndex = TYPE;
      step.setType(value);
    }
    else if (columnName.startsWith("stepObject"))
    {
      columnIndex = OBJECT_NAME;
      step.setObjectName(value);
    }
    else if (columnName.startsWith("stepSkip"))
    {
      columnIndex = SKIP;
      step.setSkip(value);
    }
    else if (columnName.startsWith("stepPause"))
    {
      columnIndex = PAUSE;
      step.setPause(value);
    }
    // The same value goes into the table cell so the display and the bean agree.
    setDataAt(rowIndex-1, columnIndex,value);
  }

  /**
   * Selects one attribute of current selected row in current table
   * @param context Rendering context
   * @param select XML node
   */
  public Object selectValue(RenderingContext context, Object select)
  {
    // Keys not handled here fall through to the superclass at the end.
    if (select.equals("stepName"))
    {
      return getDataAt(m_rowIndex, STEP_NAME);
    }
    if (select.equals("stepType"))
    {
      return getDataAt(m_rowIndex, TYPE);
    }
    if (select.equals("stepObject"))
    {
      return getDataAt(m_rowIndex, OBJECT_NAME);
    }
    if (select.equals("stepSkip"))
    {
      return getDataAt(m_rowIndex, SKIP);
    }
    if (select.equals("stepLovUrl"))
    {
      return getLovLink();
    }
    if (select.equals("stepPause"))
    {
      return getDataAt(m_rowIndex, PAUSE);
    }
    if (select.equals("isEnabled"))
    {
      return new Boolean(isEnabled());
    }
    if (select.equals("isNew"))
    {
      return new Boolean(isNew());
    }
    if (select.equals("isNotCreateMode"))
    {
      return new Boolean(!isCreateMode());
    }
    
     if (select.equals("stepTypeList"))
    {
      return getTypeList();
    }
    
    if (select.equals("boolTypeList"))
    {
      return getBooleanList();
    }
    
    if (select.equals("selectedIndexUI"))
    {
      return new Integer(getSelectedIndexUI());
    }  
    
    if (select.equals("stepObjectUrl"))
    {
      return getObjectLink();
    } 
    
    //Column sort 
    if (select.equals("stepNameSort"))
    {
      return getColumnSortingStatusString(STEP_NAME);
    }
    
    if (select.equals("stepTypeSort"))
    {
      return getColumnSortingStatusString(TYPE);
    }
    
    if (select.equals("stepObjectSort"))
    {
      return getColumnSortingStatusString(OBJECT_NAME);
    }
    
    if (select.equals("stepSkipSort"))
    {
      return getColumnSortingStatusString(SKIP);
    }
    
    if (select.equals("stepPauseSort"))
    {
      return getColumnSortingStatusString(PAUSE);
    }
    return super.selectValue(context, select);
  }
  
  /**
   * Get a List of Default Values for boolean fields.
   * @return the list of boolean values.
   */
  public ListDataObjectList getBooleanList()
  {
    Locale locale = ((Chain)m_steps.getParentAdminObject()).getLocale();
    // The message bundle class is looked up once and cached in chainsMsgClass. Labels follow the
    // chain's locale.
    ResourceBundle rb = ResourceBundle.getBundle((chainsMsgClass==null?(chainsMsgClass=classForName("oracle.sysman.db.rsc.inst.ChainsMsg")):chainsMsgClass).getName(), locale);
    ListDataObjectList dataObjList = new ListDataObjectList();
    // The stored values stay the fixed strings FALSE and TRUE. Only the displayed texts are
    // localized.
    String[] values = new String[]{"FALSE", "TRUE"};
    String[] texts = new String[]{rb.getString("FALSE"), rb.getString("TRUE")};
    
    for (int i=0; i<values.length; i++)
    {
      DictionaryData data = new DictionaryData();
      data.put("valueKey", values[i]);
      data.put("textKey", texts[i]);
      
      dataObjList.addItem(data);
    }
    return dataObjList;
  }

  
  /**
   * Get a List of Default Values for Step Type
   * @return the list of values of Types.
   */
  public ListDataObjectList getTypeList()
  {
    Locale locale = ((Chain)m_steps.getParentAdminObject()).getLocale();
    ResourceBundle rb = ResourceBundle.getBundle((chainsMsgClass==null?(chainsMsgClass=classForName("oracle.sysman.db.rsc.inst.ChainsMsg")):chainsMsgClass).getName(), locale);
    ListDataObjectList dataObjList = new ListDataObjectList();
    // These are the type codes that getLovLink and getObjectLink compare against. Only the texts
    // come from the bundle.
    String[] values = new String[]{"PROGRAM", "SUBCHAIN", "EVENT_SCHEDULE"};
    String[] texts = new String[]{rb.getString("STEP_TYPE_PROGRAM"), 
                                  rb.getString("STEP_TYPE_SUBCHAIN"),
                                  rb.getString("STEP_TYPE_EVENT_SCHEDULE")};
    
    for (int i=0; i<values.length; i++)
    {
      DictionaryData data = new DictionaryData();
      data.put("valueKey", values[i]);
      data.put("textKey", texts[i]);
      
      dataObjList.addItem(data);
    }
    return dataObjList;
  }

  
  /**
   * Determines whether the step widgets are enabled
   * @return true if the chain is not in read-only mode; false otherwise
   */
  private boolean isEnabled()
  {
     // Mode 2 is treated as read-only. Any other mode leaves the widgets enabled.
     return (((Chain)m_steps.getParentAdminObject()).getMode() != 2);
  }

  
  /**
   * Determines whether the step of the current row is 
   * a new (uncommitted) step
   * @return true if the step of the current row is new; false otherwise
   */
  private boolean isNew()
  {
    List stepList = 
      ((ChainStepsAttributes) m_steps.getCurrentAttributes()).getStepList();
    // This reads the row being rendered, so the step list must hold an entry for every table row.
    ChainStepAttributes step = (ChainStepAttributes)stepList.get(m_rowIndex);      
    return step.isNew();
  }

    /**
     * Determines whether the chain is in create mode
     * @return true if the chain is in create mode; false otherwise
     */  
  private boolean isCreateMode()
  {
    // Only mode 0 counts as create mode.
    return (((Chain)m_steps.getParentAdminObject()).getMode() == 0);
  }
 
  
  /* UIX table is 0-based but we hard code the selectedIndex as 1-based.
   * Need to have logic to calculate the selectedIndex accordingly, so the 
   * selectedIndex will be correct even after adding rows */
  public int getSelectedIndexUI()
  {
    
    logger.debug("selectedIndex in getSelectedIndexUI" +getSelectedIndex());
    // Converts the 0-based absolute selection to a page position plus one. With selection 12 and
    // page start 10 this gives 3. A result below 0, at or past the block size, or at or past the
    // row count falls back to 0.
    int index = getSelectedIndex() - getStartIndex() + 1;
    if (index < 0 || index >= getBlockSize() || index >= getRowCount())
      index = 0;
    
    return index;
  }   
  
   /*
    * Returns the index of the row which was selected by the user, 0 if no 
    * selection has been made.
    */  
  public int getSelectedIndex()
  {
    return m_selectedIndex;
  }
  
  /**
   * Sets the index of the selection made by the user
   * @param index index of the selection
   */
  public void setSelectedIndex(int index)
  {
     m_selectedIndex = index;
  }
  
  /**
   * Sort the data in specified column.
   * @param column Column to sort on
   * @param isAscending flag indicating if data is sorted in ascending order
   */
  public void sort(int column, boolean isAscending)
  {
    // The table is sorted first, then the step list with the same column and direction, so row i
    // and list entry i still describe the same step.
    super.sort(column,isAscending);
    List stepList = 
      ((ChainStepsAttributes) m_steps.getCurrentAttributes()).getStepList();
   
    
    Collections.sort(stepList, 
                     new ChainStepComparator(column, isAscending)); 
      
  }

  /*
   * Comparator class for sorting copy of step attributes
   * @param columnIndex column index
   * @param isAscending true for ascending order, false for descending order
   */
  class ChainStepComparator implements Comparator
  {
    private int m_columnIndex = 0;
    private boolean m_bAscending = true;

    public ChainStepComparator(int columnIndex, boolean isAscending)
    {
      m_columnIndex = columnIndex;
      m_bAscending = isAscending;
    }

    /**
     * Compares the column texts with String.compareTo, so ordering is case-sensitive. A column
     * index outside 0 to 4 compares every pair as equal.
     */
    public int compare(Object o1, Object o2)
    {
      ChainStepAttributes row1 = (ChainStepAttributes)o1; 
      ChainStepAttributes row2 = (ChainStepAttributes)o2;

      String s1 = "";
      String s2 = "";
      if (m_columnIndex == STEP_NAME)
      {
        s1 =  row1.getChainStepName();
        s2 =  row2.getChainStepName();
      } 
      else if (m_columnIndex == TYPE)
      {
        s1 =  row1.getType();
        s2 =  row2.getType();
      }
      else if (m_columnIndex == OBJECT_NAME)
      {
        s1 =  row1.getObjectName();
        s2 =  row2.getObjectName();
      }
      else if (m_columnIndex == SKIP)
      {
        s1 =  row1.getSkip();
        s2 =  row2.getSkip();
      }
      else if (m_columnIndex == PAUSE)
      {
        s1 =  row1.getPause();
        s2 =  row2.getPause();
      }

      // Null fields count as empty strings, so unset values never throw and sort first in
      // ascending order.
      if (s1 == null)
      {
        s1 = "";
      }
      if (s2 == null)
      {
        s2 = "";
      }

      if (m_bAscending)
      {
        return s1.compareTo(s2);
      }
      else
      {
        return s2.compareTo(s1);
      }
     
    }
  }
  
  /**
   * Get object link for drilldown 
   * @return url for link
   */
  public String getObjectLink()
  {
    
    //get context path of application.
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Prepare the parameter list for URL
    HashMap props = new HashMap();
    
    String obj = (String)getDataAt(m_rowIndex, OBJECT_NAME);   
    // Object names are stored as OWNER.NAME by ChainStepsInitializer and split at the first dot.
    // For example, "A.B" gives schema "A" and name "B".
    int index = obj.indexOf(".");
    
    //get schema parameter
    String objSchema = obj.substring(0,index);

    //get object name
    String objName = obj.substring(index+1,obj.length());

    //Create the page name
    String page = null;
    
    String type = (String)getDataAt(m_rowIndex, TYPE);

    //Based on type of Program
    if ("PROGRAM".equals(type))
    {

      page = "database/instance/schr/program";
      // The program page takes the full qualified name as oname. The schedule and chain pages take
      // schema and name separately.
      props.put("oname",obj);

    }

    //Based on type of Event Schedule
    else if ("EVENT_SCHEDULE".equals(type) )
    {

      page = "database/instance/schr/schedule";
      props.put("sname",objSchema);
      props.put("oname",objName);
    }
    
    //Based on type of Chain
    else if ("SUBCHAIN".equals(type))
    {
      
      page = "database/instance/schr/chain";
      props.put("sname",objSchema);
      props.put("oname",objName);
    }

    // The cancel URL points back to the chain page. ParamUtil.appendParams is given the sname,
    // event, oname, target and type parameter names from the current request.
    String cancelUrl = request.getContextPath() + "/console/" + "database/instance/schr/chain";

    cancelUrl = ParamUtil.appendParams(cancelUrl, "sname,event,oname,target,type", request);
    
    props.put("cancelURL", cancelUrl);

    // The drilldown page always opens with event "view".
    props.put("event", "view");

    String url = URLUtil.getURL(request.getContextPath() + "/console/" + page , props, null , true);

    return ParamUtil.appendParams(url, "target,type", request);

  }
  
   /**
    * Wraps the checked ClassNotFoundException in an unchecked error so this can be called inside
    * the lazy cache expression.
    */
   static Class classForName(String className)
   {
      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
