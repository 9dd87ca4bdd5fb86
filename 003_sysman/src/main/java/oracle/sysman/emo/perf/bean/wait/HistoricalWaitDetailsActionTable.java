/*
 * Builds a table of the top actions behind a wait event, where each row's ASH data is an
 * OraActionableWait whose actionable is an OraAction. getDataAt reads the service, module and
 * action from that action, resolving the service through the value resolver. getUrlAt links each
 * of those three cells to its own details page, using the same cell values. compare sorts rows by
 * the selected column, putting nulls first before applying the sort direction, and hands activity
 * sorting to the superclass.
 */
package oracle.sysman.emo.perf.bean.wait;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.model.OraAction;
import oracle.sysman.emo.model.OraActionableWait;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;

/**
 * This is a utility class to provide a list of Actions that
 * are the top contributors to the specified wait event.
 */
public class HistoricalWaitDetailsActionTable  extends HistoricalWaitDetailsTable
{
  protected HistoricalWaitDetailsActionTable(DBHistoricalObject parentBean)
  {
    super(parentBean);
  }
  
  /**
   * Same as the one-argument constructor, but also stores topCount in m_topCount after the
   * superclass is set up.
   */
  protected HistoricalWaitDetailsActionTable(DBHistoricalObject parentBean, int topCount)
  {
    super(parentBean);
    m_topCount = topCount;
  }
  
  public  void setActionableWaits(OraActionableWait[] actionableWaits)
  {
    super.setActionableWaits(actionableWaits);
  }

  /**
   * returns the header for this table
   * @return the header for this table
   */
  public String getHeader()
  {
    return getBundle().getString("TOP_OBJ_FOR_EVENT");
  }
  
  /**
   * Links the action cell only when the row's actionable is non-null. The service argument comes
   * from getDataAt, so it is the resolved service name rather than the raw stored value.
   */
  protected String getUrlForKey(int rowIndex)
  {
    OraActionableWait wait = (OraActionableWait)m_dataList.getAshData(rowIndex);
    OraAction action = (OraAction)wait.getActionable();
    if ( action != null)
    {
      return LinkingUtil.getSMADetailsURL(m_parentBean.getContextPath(), 
                                          "doLoad",
                                          m_parentBean.getTargetName(),
                                          m_parentBean.getTargetType(),
                                          (String)getDataAt(rowIndex, SERVICE_COLUMN),
                                          (String)getDataAt(rowIndex, MODULE_COLUMN),
                                          (String)getDataAt(rowIndex, ACTION_COLUMN),
                                          "RT_15");
    }
    else
      return null;
  }

  /**
   * Action, module and service cells each get a different details link, all built with the fixed
   * "doLoad" and "RT_15" arguments. Any other column, including activity, gets null.
   */
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    if (columnIndex == ACTION_COLUMN)
      return getUrlForKey(rowIndex);
    if (columnIndex == MODULE_COLUMN)
      return LinkingUtil.getSMDetailsURL(m_parentBean.getContextPath(), 
                                          "doLoad",
                                          m_parentBean.getTargetName(),
                                          m_parentBean.getTargetType(),
                                          (String)getDataAt(rowIndex, SERVICE_COLUMN),
                                          (String)getDataAt(rowIndex, MODULE_COLUMN),
                                          "1",
                                          "RT_15");    
    if (columnIndex  == SERVICE_COLUMN)
      return LinkingUtil.getServiceDetailsURL(m_parentBean.getContextPath(),
                                              "doLoad",
                                              m_parentBean.getTargetName(),
                                              m_parentBean.getTargetType(), 
                                              (String)getDataAt(rowIndex, SERVICE_COLUMN), 
                                              "1",
                                              "RT_15");
    
    return null;
  }

  protected String getDisplayValueForKey(int rowIndex)
  {
    OraActionableWait wait = (OraActionableWait)m_dataList.getAshData(rowIndex);
    OraAction action = (OraAction)wait.getActionable();
    return action.getName();
  }
  
  public int[] getColumnTypes()
  {
    // Built on the first call and cached in m_columnTypes afterwards. The positions line up with
    // the names in getColumnNames.
    if(m_columnTypes == null)
    {
      /** The column definitions **/
      int[] columnTypes =
        { 103, 100, 100, 100 };
      m_columnTypes = columnTypes;
    }
    return m_columnTypes;
  }

  public String[] getColumnNames()
  {
    // Built once and cached. The fourth label comes from getColumnNameForKey, so an override of
    // that method renames the key column.
    if(m_columnNames == null)
    {
      /** The column children names **/
      String[] columnNames = {
        getBundle().getString("ACTIVITY_PER"),
        getBundle().getString("SERVICE"),
        getBundle().getString("MODULE"),
        getColumnNameForKey(),
      };
      m_columnNames = columnNames;
    }
    return m_columnNames;
  }
  
  public Object getDataAt( int rowIndex, int columnIndex )
  {
    Object value = null;
    OraActionableWait wait = (OraActionableWait)m_dataList.getAshData(rowIndex);
    OraAction action = (OraAction)wait.getActionable();
    // ACTIVITY_COLUMN has no case here, so this method returns null for it.
    switch (columnIndex)
    {
      case SERVICE_COLUMN:
        value = _getServiceName(action.getService().getName());
        break;
      case MODULE_COLUMN:
        value = action.getModule().getName();
        break;
      case ACTION_COLUMN:
        value = getDisplayValueForKey(rowIndex);
        break;
    }
    return value;
  }
  
  protected String getColumnNameForKey()
  {
    return getBundle().getString("ACTION");
  }
  
  
  // resolves a service id to its name, falling back to the raw value
  private String _getServiceName(String  service)
  {
    String serviceName = null;
    try 
    {
      // The stored service value is parsed as a numeric id and looked up. A non-numeric value such
      // as "abc" throws NumberFormatException, which is swallowed, and the method falls back to
      // returning "abc". A resolver failure or a null result also falls back to the raw text.
      serviceName = _getValueResolver().getServiceName(Long.parseLong(service));
    } 
    catch (Exception e) {}
    if (serviceName == null)
      serviceName = String.valueOf(service);
    return serviceName;
  }
  
  public int compare(Object o1, Object o2)
  {
    // if sorting by activity, ordering is trivial
    if (m_columnIndex == ACTIVITY_COLUMN)
      return super.compare (o1,  o2);

    int comp = 0;

    AshKeyAndData a1 = (AshKeyAndData)o1;
    AshKeyAndData a2 = (AshKeyAndData)o2;
    // The comparison runs only when both rows' first actionable waits are OraActionableWait
    // instances. A null wait fails instanceof, leaving comp at 0, so such rows compare as equal.
    if(a1.getFirstActionableWait()instanceof OraActionableWait && a2.getFirstActionableWait() instanceof OraActionableWait)
    {
      OraActionableWait w1 = a1.getFirstActionableWait();
      OraActionableWait w2 = a2.getFirstActionableWait();
      Comparable c1 = null;
      Comparable c2 = null;
      OraAction action1 =(OraAction)w1.getActionable();
      OraAction action2 =(OraAction)w2.getActionable();
      
      // The service column compares resolved names, so rows sort by the text shown in the table,
      // not by raw ids.
      switch ( m_columnIndex )
      {
        case SERVICE_COLUMN:
          c1 = _getServiceName(action1.getService().getName());
          c2 = _getServiceName(action2.getService().getName());
          break;
        case MODULE_COLUMN:
          c1 = action1.getModule().getName();
          c2 = action2.getModule().getName();
          break;
        case ACTION_COLUMN:
          c1 = action1.getName();
          c2 = action2.getName();
          break;
      }

      // Null values sort before non-null values
      if (c2 == null)
        comp = c1==null ? 0 : 1;
      else if (c1 == null)
        comp = -1;
      else  // if neither are null do a comparison
        comp = c1.compareTo(c2);
    }    
    return (m_ascending ? comp : -comp);
  }

  /**
   * These indices must match the positions used in getColumnNames, getColumnTypes, getDataAt and
   * getUrlAt.
   */
  private static final int ACTIVITY_COLUMN = 0;
  private static final int SERVICE_COLUMN  = 1;
  private static final int MODULE_COLUMN   = 2;
  private static final int ACTION_COLUMN   = 3;

}
