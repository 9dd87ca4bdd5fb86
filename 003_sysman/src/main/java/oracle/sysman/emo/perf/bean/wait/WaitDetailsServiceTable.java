package oracle.sysman.emo.perf.bean.wait;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshDataList;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.ash.AshSMAClassData;
import oracle.sysman.emo.perf.metric.ash.AshSMAEventData;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;

//
//		P u b l i c   C l a s s   W a i t D e t a i l s S e r v i c e T a b l e
//
//     Displays the rows of data for the Services table in the wait
//     details page.
//

public class WaitDetailsServiceTable extends WaitDetailsTable
{
    // Column structure
    protected static final int COLUMN_SERVICE = 1;

    protected WaitDetailsServiceTable(DBMonitoringObject parentBean)
    {
        super(parentBean);
    }

    // ------------------------------------------------------------------------
    // s e t D a t a
    // ------------------------------------------------------------------------
    // Sets the data
    // ------------------------------------------------------------------------

    void setData(AshData[] ashData, int sampleCount)
    {
      // Put them into a List
      m_ashDataList = new AshDataList();
      // The list is rebuilt on every call, so rows from an earlier call never carry over. An empty
      // array leaves an empty list.
      for (int i = 0; i < ashData.length; i++)
      {
          m_ashDataList.add(ashData[i], 2);
      }
      // The count is stored before the tabular data source is set up, so list and count are both
      // in place when that setup runs.
      m_sampleCount = sampleCount;

      // Set up the tabular data source
      initTwoDDataSource();
    }

    // ------------------------------------------------------------------------
    // s e t D a t a
    // ------------------------------------------------------------------------

    void setData(AshData[][] ashData, int sampleCount)
    {
      // Put them into a List
      m_ashDataList = new AshDataList();
      // Flattens the two-dimensional input row by row into one list. Inner arrays may differ in
      // length, and an empty inner array adds nothing.
      for (int i = 0; i < ashData.length; i++)
        for (int j = 0; j < ashData[i].length; j++)
          m_ashDataList.add(ashData[i][j], 2);

      m_sampleCount = sampleCount;

      // Set up the tabular data source
      initTwoDDataSource();
    }

    // -------------------------------------------------------------------------
    // g e t H e a d e r
    // -------------------------------------------------------------------------
    // Returns the header text that goes above the table
    // -------------------------------------------------------------------------

    public String getHeader()
    {
        return getBundle().getString("TOP_SERVICES");
    }

    /*
     *  return URL for a specific row indicated by rowIndex.
     */

    protected String getUrlForKey(int rowIndex) {
    	// Only column 1, the service column, carries a link, so the key URL is that column's URL.
    	return getUrlAt(rowIndex, 1);
    }

    /*
     * Return any associated value for the cell if one exists.  This can be used
     * by the caller to do row seletion, or indeed anything that requires row/col
     * information in an onLoad event.
     */
    public String getUrlAt(int rowIndex, int columnIndex) {
    	switch ( columnIndex) {
    	case 1:
    		// The link passes the service name shown in the cell. When no name was resolved, that
    		// name is the numeric ID as text.
    		return LinkingUtil.getServiceDetailsURL(m_parentBean.getContextPath(),
    				"doLoad",
    				m_parentBean.getTargetName(),
    				m_parentBean.getTargetType(),
    				(String)getDataAt(rowIndex, 1),
    				"1", "RT_15");
    	// Every other column, including the histogram in column 0, has no link.
    	default:
    		return null;
    	}
    }

    // -------------------------------------------------------------------------
    // g e t A s h D a t a
    // -------------------------------------------------------------------------
    // Return the AshData for the selected row
    // -------------------------------------------------------------------------

    public AshData getAshData(int rowIndex)
    {
        return (AshData) m_ashDataList.getAshData(rowIndex);
    }

    // -------------------------------------------------------------------------
    // g e t C o l u m n N a me F o r K e y
    // -------------------------------------------------------------------------
    // Returns the column name for the key column
    // -------------------------------------------------------------------------

    protected String getColumnNameForKey()
    { return getBundle().getString("SERVICE_HEADER");
    }

    // -------------------------------------------------------------------------
    // g e t D i s p l a y V a l u e F o r K e y
    // -------------------------------------------------------------------------
    // Not used by this table; always returns null
    // -------------------------------------------------------------------------

    protected String getDisplayValueForKey(int key)
    {
        return null;
    }

    // -------------------------------------------------------------------------
    // c o mp a r e K e ys
    // -------------------------------------------------------------------------
    // Compares two keys
    // -------------------------------------------------------------------------

    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending) {
    	// Without a column, the comparison runs for column 0, which yields 0, so all rows compare
    	// equal here.
    	return compareKeys(obj1, obj2, ascending, 0);
    }

    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending, int columnIndex) {
        int comparisonRes = 0;
        switch (columnIndex) {
      // Column 0 is the activity histogram. _compareEvents orders it by total count, so the keys
      // compare equal here.
      case 0: break;
      case COLUMN_SERVICE:
        {
            // CPU and overview views hold AshSMAClassData rows and other views hold
            // AshSMAEventData rows. The cast must match the current mode or it throws
            // ClassCastException.
            String service1 = _isCpuOrOverview() ?
                              _getServiceName(((AshSMAClassData) obj1).getService()) :
                              _getServiceName(((AshSMAEventData) obj1).getService());
            String service2 = _isCpuOrOverview() ?
                              _getServiceName(((AshSMAClassData) obj2).getService()) :
                              _getServiceName(((AshSMAEventData) obj2).getService());
            // Compares the displayed names, so an unresolved service sorts by its ID as text. For
            // example, "12" sorts before "9".
            comparisonRes = ascending ? service1.compareTo(service2) :
                                        service2.compareTo(service1);
            break;
        }
        default:
            break;
    }
    return comparisonRes;
    }

  // ---------------------------------------------------------------------------
  // _ c o mp a r e E v e n t s
  // ---------------------------------------------------------------------------
  // Compares two events
  // ---------------------------------------------------------------------------

  protected int _compareEvents(Object e1, Object e2,
                               boolean ascending, int columnIndex)
  {
    // Handle null values
    if (e1 == null && e2 == null)
        return 0;
    else if (e1 == null && e2 != null)
        return 1;
    else if (e1 != null && e2 == null)
        return -1;

    // Sort based on the sort key
    int comparisonRes = 0;
    // Past the null checks both values are non-null. Nulls sort last in either direction because
    // those results do not depend on ascending.
    AshKeyAndData a1 = (AshKeyAndData) e1;
    AshKeyAndData a2 = (AshKeyAndData) e2;
    switch (columnIndex)
    {
      // Compare counts
      case 0:
        // Explicit comparisons instead of subtraction keep large counts from overflowing int.
        int count1 = a1.getTotalCount();
        int count2 = a2.getTotalCount();
        if (ascending)
        {
          comparisonRes = (count1 > count2) ? 1 :
                          (count1 < count2) ? -1 : 0;
        }
        else
        {
          comparisonRes = (count2 > count1) ? 1 :
                          (count2 < count1) ? -1 : 0;
        }
        break;
      // Compare the keys
      default:
        // Key columns compare only the first AshData of each group.
        comparisonRes = compareKeys(a1.getFirstAshData(),
                                    a2.getFirstAshData(), ascending, columnIndex);
    }

    return comparisonRes;
  }


    // -------------------------------------------------------------------------
    // g e t C o l u m n T y p e s
    // -------------------------------------------------------------------------
    // Returns the column types
    // -------------------------------------------------------------------------

    public int[] getColumnTypes()
    {
      // Built once and cached, so later calls return the same array.
      if (m_columnTypes == null)
      {
        // The order must match getColumnNames and getDataAt: index 0 is the histogram and index 1
        // (COLUMN_SERVICE) is the service name.
        int[] columnTypes = { 103,        // Event histogram
                              100 };      // Service name
        m_columnTypes = columnTypes;
      }

      return m_columnTypes;
    }

    // -------------------------------------------------------------------------
    // g e t C o l u m n N a me s
    // -------------------------------------------------------------------------
    // Returns the column names
    // -------------------------------------------------------------------------

    public String[] getColumnNames()
    {
      // Built once. Bundle lookups run only on the first call.
      if (m_columnNames == null)
      {
        String[] columnNames = { getBundle().getString("ACTIVITY_PER"),
                                 getColumnNameForKey() };
        m_columnNames = columnNames;
      }

      return m_columnNames;
    }

  // -------------------------------------------------------------------------
  // g e t D a t a A t
  // -------------------------------------------------------------------------
  // Returns the data for a specified row and colum
  // -------------------------------------------------------------------------

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    switch (columnIndex)
    {
      case COLUMN_SERVICE:
         // The cast follows the same CPU/overview mode rule as compareKeys.
         return _isCpuOrOverview() ?
                _getServiceName(((AshSMAClassData) m_ashDataList.getAshData(rowIndex)).getService()) :
                _getServiceName(((AshSMAEventData) m_ashDataList.getAshData(rowIndex)).getService());
      default:
        // Column 0 and any other index are left to the parent.
        return super.getDataAt(rowIndex, columnIndex);
    }
  }

  // -------------------------------------------------------------------------
  // g e t D a t a A t
  // -------------------------------------------------------------------------
  // Returns the data for a specified row and colum
  // -------------------------------------------------------------------------

  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    Object value = null;

    // The CPU view draws its items with the fixed CPU color.
    if (_isCpu())
        return super.getDataAt(rowIndex, columnIndex, itemIndex, PerfColorUtil.CPU_COLOR);
    else
        return super.getDataAt(rowIndex, columnIndex, itemIndex);
  }

  /**
   * Returns the name of the service according to it ID. If name was not found
   * ID is returned.
   * 
   * @param service -
   *                the service ID
   * @return the service name
   */
  private String _getServiceName(long service)
  {
    String serviceName = null;

    try
    {
      // Any failure, including failing to obtain the resolver, is swallowed and handled like an
      // unresolved name.
      serviceName = _getValueResolver().getServiceName(service);
    }
    catch (Exception e)
    {
    }

    // Falls back to the ID as decimal text, so the result is never null. For example, ID 42 gives
    // "42".
    if (serviceName == null)
      serviceName = String.valueOf(service);

    return serviceName;
  }

  protected boolean _isCpu()
  {
    // The parent bean must be a WaitDetails, or this cast throws.
    return ((WaitDetails) m_parentBean).isCpu();
  }

  protected boolean _isOverview()
  {
    return ((WaitDetails) m_parentBean).isOverview();
  }

  protected boolean _isCpuOrOverview()
  {
    return _isCpu() || _isOverview();
  }
}
