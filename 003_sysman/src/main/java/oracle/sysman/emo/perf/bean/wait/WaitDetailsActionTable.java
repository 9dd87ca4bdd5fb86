/*
 * Presents Active Session History activity as a table with one row per service, module and action
 * combination. setData flattens one or more arrays of samples into a fresh AshDataList and then
 * hands off to the superclass's two-dimensional data source. getDataAt, getUrlAt and the
 * comparators read each row's fields by casting it to AshSMAClassData on CPU or overview pages and
 * to AshSMAEventData otherwise. Service ids are shown through the value resolver, falling back to
 * the numeric id. Column 0 holds the activity share and is served by the superclass, while columns
 * 1 to 3 are handled here.
 */
package oracle.sysman.emo.perf.bean.wait;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshDataList;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.ash.AshSMAClassData;
import oracle.sysman.emo.perf.metric.ash.AshSMAEventData;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;

public class WaitDetailsActionTable extends WaitDetailsTable
{
  /**
   * Column indices follow the order used by getColumnTypes and getColumnNames: activity, service,
   * module, action.
   */
  protected static final int COLUMN_SERVICE = 1;
  protected static final int COLUMN_MODULE = 2;
  protected static final int COLUMN_ACTION = 3;


  // ************************************************
  // Constructors
  // ************************************************
  protected WaitDetailsActionTable(DBMonitoringObject parentBean)
  {
    super(parentBean);
  }


  // ************************************************
  // public methods
  // ************************************************
  void setData(AshData[] ashData, int sampleCount)
  {
    // A new list replaces any earlier rows, so each call shows only the samples passed in; the
    // sample count is stored before initTwoDDataSource runs.
    m_ashDataList = new AshDataList();

    for (int i = 0; i < ashData.length; i++)
    {
      // maxCount is not used here, so just pass 0
      m_ashDataList.add(ashData[i], 0);
    }

    m_sampleCount = sampleCount;
    initTwoDDataSource();
  }

  void setData(AshData[][] ashData, int sampleCount)
  {
    m_ashDataList = new AshDataList();

    // Flattens the outer array in order, so a row of length zero adds nothing.
    for (int i = 0; i < ashData.length; i++)
    {
      for (int j = 0; j < ashData[i].length; j++)
      {
        // maxCount is not used here, so just pass 0
        m_ashDataList.add(ashData[i][j], 0);
      }
    }

    m_sampleCount = sampleCount;
    initTwoDDataSource();
  }
  public String getHeader()
  {
    return getBundle().getString("TOP_SMA");
  }


  // ************************************************
  //  Protected Methods
  // ************************************************
  // the key column links to the action details
  protected String getUrlForKey(int rowIndex)
  {
    // The key column carries the most specific link, down to the action level.
    return getUrlAt(rowIndex, COLUMN_ACTION);
  }

  protected String getDisplayValueForKey(int key)
  {
    // No display text is derived from an int key here; the text of the key columns comes from
    // getDataAt.
    return null;
  }

  public String getUrlAt(int rowIndex, int columnIndex)
  {
    if (columnIndex == COLUMN_MODULE)
    {
      // The service and module arguments are read back through getDataAt, so the service is its
      // resolved name or, failing that, the id as text.
      return LinkingUtil.getSMDetailsURL(m_parentBean.getContextPath(), "doLoad",
                                         m_parentBean.getTargetName(),
                                         m_parentBean.getTargetType(),
                                         (String) getDataAt(rowIndex, 1),
                                         (String) getDataAt(rowIndex, 2), "1",
                                         "RT_15");

    }
    else if (columnIndex == COLUMN_SERVICE)
    {
      return LinkingUtil.getServiceDetailsURL(m_parentBean.getContextPath(), "doLoad",
                                              m_parentBean.getTargetName(),
                                              m_parentBean.getTargetType(),
                                              (String) getDataAt(rowIndex, 1), "1", "RT_15");
    }
    else if (columnIndex == COLUMN_ACTION)
    {
      // The action link needs all three key values of the same row: service, module and action.
      return LinkingUtil.getSMADetailsURL(m_parentBean.getContextPath(), "doLoad",
                                          m_parentBean.getTargetName(),
                                          m_parentBean.getTargetType(),
                                          (String) getDataAt(rowIndex, 1),
                                          (String) getDataAt(rowIndex, 2),
                                          (String) getDataAt(rowIndex, 3), "RT_15");
    }
    // The activity column and any unknown index get no link.
    return null;
  }

  public AshData getAshData(int rowIndex)
  {
    // The row index is passed straight through as a position in the list built by setData.
    return (AshData) m_ashDataList.getAshData(rowIndex);
  }

  protected String getColumnNameForKey()
  {
    return getBundle().getString("ACTION_HEADER");
  }

  //===========================================================================
  //  method  compareKeys()
  //===========================================================================
  protected int compareKeys(AshData obj1, AshData obj2, boolean ascending)
  {
    // Column 0 matches no case in the overload below, so this call returns 0 for every pair.
    return compareKeys(obj1, obj2, ascending, 0);
  }

  //===========================================================================
  //  method  compareKeys()
  //===========================================================================
  protected int compareKeys(AshData obj1, AshData obj2, boolean ascending,
                            int columnIndex)
  {
    String module1, module2;
    String service1, service2;
    String action1, action2;
    int comparisonRes = 0;

    // compare on the service, module or action column; other columns compare equal

    switch (columnIndex)
    {
      case COLUMN_SERVICE:

        // Rows are AshSMAClassData on CPU or overview pages and AshSMAEventData otherwise; a row
        // of the other type throws ClassCastException.
        service1 =
            _isCpuOrOverview() ? _getServiceName(((AshSMAClassData) obj1).getService())
                       : _getServiceName(((AshSMAEventData) obj1).getService());
        service2 =
            _isCpuOrOverview() ? _getServiceName(((AshSMAClassData) obj2).getService())
                       : _getServiceName(((AshSMAEventData) obj2).getService());
        // Services compare by display name, so fallback ids sort as text: "10" comes before "9".
        // Descending order swaps the operands instead of negating the result.
        comparisonRes =
            ascending ? service1.compareTo(service2) : service2.compareTo(service1);
        break;

      case COLUMN_MODULE:

        module1 =
            _isCpuOrOverview() ? ((AshSMAClassData) obj1).getModule() :
                       ((AshSMAEventData) obj1).getModule();
        module2 =
            _isCpuOrOverview() ? ((AshSMAClassData) obj2).getModule() :
                       ((AshSMAEventData) obj2).getModule();
        comparisonRes =
            ascending ? module1.compareTo(module2) : module2.compareTo(module1);
        break;

      case COLUMN_ACTION:

        action1 =
            _isCpuOrOverview() ? ((AshSMAClassData) obj1).getAction() :
                       ((AshSMAEventData) obj1).getAction();
        action2 =
            _isCpuOrOverview() ? ((AshSMAClassData) obj2).getAction() :
                       ((AshSMAEventData) obj2).getAction();
        comparisonRes =
            ascending ? action1.compareTo(action2) : action2.compareTo(action1);
        break;
    }
    return comparisonRes;
  }

  //===========================================================================
  //  method  _compareEvents()
  //===========================================================================
  protected int _compareEvents(Object e1, Object e2, boolean ascending, int columnIndex)
  {
    // Null checks come before the casts so that null groups never reach getTotalCount.
    if (e1 == null && e2 == null)
    {
      return 0;
    }

    // Always put null events on the bottom of the list.
    if (e1 == null && e2 != null)
    {
      return 1;
    }

    if (e1 != null && e2 == null)
    {
      return -1;
    }

    int comparisonRes = 0;
    AshKeyAndData a1 = (AshKeyAndData) e1;
    AshKeyAndData a2 = (AshKeyAndData) e2;

    switch (columnIndex)
    {
      case 0:
        int count1 = a1.getTotalCount();
        int count2 = a2.getTotalCount();

        if (ascending)
        {
          // Counts are compared explicitly rather than subtracted. For example, counts 5 and 3
          // give 1 when ascending and -1 when descending.
          comparisonRes = (count1 > count2) ? 1 : ((count1 < count2) ? -1 : 0);
        }
        else
        {
          comparisonRes = (count2 > count1) ? 1 : ((count2 < count1) ? -1 : 0);
        }
        break;

      default:
        // this will get sorted by service, module or action
        comparisonRes =
            compareKeys(a1.getFirstAshData(), a2.getFirstAshData(), ascending, columnIndex);
        break;
    }

    return comparisonRes;
  }

  //===========================================================================
  //  method  getColumnTypes
  //===========================================================================
  public int[] getColumnTypes()
  {
    // Lazy init

    if (m_columnTypes == null)
    {
      // 0 - activity; 1 - service; 2 - module; 3 - action
      int columnTypes[] = { 103, 100, 100, 100 };
      // The array is built once and reused on every later call.
      m_columnTypes = columnTypes;
    }
    return m_columnTypes;
  }

  //===========================================================================
  //  method  getColumnNames
  //===========================================================================
  public String[] getColumnNames()
  {
    // Lazy init

    if (m_columnNames == null)
    {
      // Headers are read from the bundle only on the first call, and later calls return the cached
      // strings. The last header comes from getColumnNameForKey.
      String columnNames[] =
      { getBundle().getString("ACTIVITY_PER"), getBundle().getString("SERVICE"),
        getBundle().getString("MODULE"), getColumnNameForKey() };
      m_columnNames = columnNames;
    }
    return m_columnNames;
  }

  //===========================================================================
  //  method  getData
  //===========================================================================
  public Object getDataAt(int rowIndex, int columnIndex)
  {
 
    if (columnIndex == COLUMN_MODULE)
    {
      return _isCpuOrOverview() ? ((AshSMAClassData) m_ashDataList.getAshData(rowIndex)).getModule() :
                      ((AshSMAEventData) m_ashDataList.getAshData(rowIndex)).getModule();
    }
    else if (columnIndex == COLUMN_SERVICE)
    {
      // Service ids are turned into names for display, so getUrlAt and the sorting by service both
      // work on names rather than ids.
      return _isCpuOrOverview() ? _getServiceName(((AshSMAClassData) m_ashDataList.getAshData(rowIndex)).getService()) :
                      _getServiceName(((AshSMAEventData) m_ashDataList.getAshData(rowIndex)).getService());
    }
    else if (columnIndex == COLUMN_ACTION)
    {
      return _isCpuOrOverview() ? ((AshSMAClassData) m_ashDataList.getAshData(rowIndex)).getAction() :
                      ((AshSMAEventData) m_ashDataList.getAshData(rowIndex)).getAction();
    }
    else  
    
      return super.getDataAt(rowIndex, columnIndex);
  }

 //===========================================================================
  //  method  getData
  //===========================================================================
  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    Object value = null;
    // CPU rows are drawn with the fixed CPU colour; all other rows get the superclass's default
    // colouring.
    if(_isCpu())
        return super.getDataAt(rowIndex, columnIndex, itemIndex, PerfColorUtil.CPU_COLOR);
   else
       return super.getDataAt(rowIndex, columnIndex, itemIndex);
  }


  // ************************************************
  // Private Methods
  // ************************************************
  private String _getServiceName(long service)
  {
    String serviceName = null;

    try
    {
      // Any exception from the resolver is ignored and handled like a missing name.
      serviceName = _getValueResolver().getServiceName(service);
    }
    catch (Exception ex)
    {
    }

    // fall back to the id as the name
    if (serviceName == null)
    {
      // For example, id 42 with no resolvable name is shown as "42".
      serviceName = String.valueOf(service);
    }
    return serviceName;
  }

  protected boolean _isCpu()
  {
    // The parent bean must be a WaitDetails; otherwise this cast throws ClassCastException.
    return ((WaitDetails) m_parentBean).isCpu();
  }

  protected boolean _isOverview()
  {
    return ((WaitDetails) m_parentBean).isOverview();
  }

  protected boolean _isCpuOrOverview()
  {
    // This result decides which row type every accessor and comparator casts to.
    return (_isCpu() || _isOverview());
  }


}
