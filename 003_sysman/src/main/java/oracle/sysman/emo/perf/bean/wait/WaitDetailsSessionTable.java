package oracle.sysman.emo.perf.bean.wait;

import java.text.MessageFormat;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.ash.AshSessionClassData;
import oracle.sysman.emo.perf.metric.ash.AshSessionEventData;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;

//
//        P u b l i c   C l a s s   W a i t D e t a i l s S e s s i o n T a b l e
//
//     Displays the rows of data for the Top Sessions table in the wait
//     details page.
//

public class WaitDetailsSessionTable extends WaitDetailsTable
{
    // Column structure
    protected static final int TOP_SESS_WAIT_EVENT_COLUMN = 0;
    /**
     * These indices must match the order in getColumnTypes and getColumnNames.
     * TOP_SESS_COLUMN_COUNT is the length of both.
     */
    protected static final int TOP_SESS_SID_COLUMN = 1;
    protected static final int TOP_SESS_USER_NAME_COLUMN = 2;
    protected static final int TOP_SESS_PROGRAM_COLUMN = 3;
    protected static final int TOP_SESS_COLUMN_COUNT = 4;

    protected WaitDetailsSessionTable(DBMonitoringObject parentBean)
    {
        super(parentBean);
    }

    // -------------------------------------------------------------------------
    // g e t H e a d e r
    // -------------------------------------------------------------------------
    // Returns the header text that goes above the table
    // -------------------------------------------------------------------------

    public String getHeader()
    {
        // In the overview, the sessions are overall
        if (((WaitDetails)m_parentBean).isOverview())
          return getBundle().getString("TOP_SESSIONS_HEADER");
        // else the sessions are for a particular wait class
        else
          return MessageFormat.format(getBundle().getString("WAIT_EVENTS_SESS_FOR_CLASS"),
                                      ((WaitDetails) m_parentBean).getWaitClass());
    }

    /*
     * Returns the URL for the key column of a row
     */

    protected String getUrlForKey(int rowIndex)
    {
        // The key column is the histogram, which has no link, so this always returns null.
        return getUrlForKey(rowIndex, TOP_SESS_WAIT_EVENT_COLUMN);
    }

    /*
     * Returns the URL for a cell, or null when the column has no link
     */
    protected String getUrlForKey(int rowIndex, int columnIndex)
    {
        switch(columnIndex)
        {
            // Wait Event Column
            case TOP_SESS_WAIT_EVENT_COLUMN:

                return null;

            // Sid Column, to be used to create url for sid links on the page
            case TOP_SESS_SID_COLUMN:

                // Event rows are used only when the view is neither CPU nor overview. The cast
                // must match that mode or it throws ClassCastException.
                String sessionId = String.valueOf((!_isCpu() && !_isOverview())
                                                    ? ((AshSessionEventData)m_ashDataList.getAshData(rowIndex)).getSessionId()
                                                    : ((AshSessionClassData)m_ashDataList.getAshData(rowIndex)).getSessionId());
                String serialNum = String.valueOf((!_isCpu() && !_isOverview())
                                                    ? ((AshSessionEventData)m_ashDataList.getAshData(rowIndex)).getSessionSerialNumber()
                                                    : ((AshSessionClassData)m_ashDataList.getAshData(rowIndex)).getSessionSerialNumber());

                // Session id 0 gets no link. In that case an empty string, not null, is returned.
                if( (sessionId != null) && (!"0".equals(sessionId)) )
                {
                        WaitEventAreaChart waitEventAreaChart = ((WaitDetails) m_parentBean).getWaitAreaChart();

                        // The slider bounds must be Long values. They are passed on as the
                        // selected time range.
                        long leftTime = ((Long) waitEventAreaChart.getSliderLeft()).longValue();
                        long rightTime = ((Long) waitEventAreaChart.getSliderRight()).longValue();
                        long centerTime = (leftTime + rightTime) / 2;

                        // Outside SGA mode, the URL carries the slider range. The version argument
                        // is "2" for a connection at 10.0 or higher and "1" otherwise.
                        if(!SgaMetricCollectorTarget.isSGAMode( m_parentBean.getServletRequest() )) {
                            // Construct a URL with all of the new parameters
                            return LinkingUtil.getSessionDetailsURL(m_parentBean.getContextPath(),
                                                                    "/console/database/instance/sessionDetails",
                                                                    "doLoad",
                                                                    m_parentBean.getTargetName(),
                                                                    m_parentBean.getTargetType(),
                                                                    sessionId,
                                                                    serialNum,
                                                                    "waitDetails",
                                                                    m_parentBean.getConnection().isVersionEqualOrHigher("10.0") ? "2" : "1",
                                                                    "RT_15",
                                                                    String.valueOf(leftTime),
                                                                    String.valueOf(rightTime));
                        } else {
                            // In SGA mode, link to the hang drilldown page with the session id less one
                            int sessionIdNum = (Integer.parseInt(sessionId)) - 1;
                            // The click id is the session id less one. For example, session 15
                            // gives clickid=14.
                            return new StringBuffer()
                                  .append(m_parentBean.getContextPath())
                                  .append("/console/database/instance/hangDrilldown?")
                                  .append("event=doLoad&target=")
                                  .append(m_parentBean.getTargetName())
                                  .append("&type=")
                                  .append(m_parentBean.getTargetType())
                                  .append("&clickid=")
                                  .append(sessionIdNum)
                                  .toString();
                        }
                }

                return "";

            case TOP_SESS_USER_NAME_COLUMN:

                // _getUserName returns "" when the resolver throws and the DROPPED_USER label when
                // no name exists. _hasUserName rejects the second case, so neither case builds a
                // link.
                String userName = _getUserName(rowIndex);

                if ( (userName != null) && (!userName.equals("")) && _hasUserName(rowIndex) )
                {
                    String context = m_parentBean.getContextPath();
                    String target = m_parentBean.getTargetName();
                    String type = m_parentBean.getTargetType();
                    String waitClass = ((WaitDetails)m_parentBean).getWaitClass();
                    // The view-user page's cancel link returns to this wait class's details tab.
                    String cancelURL = LinkingUtil.getWaitDetailsTabURL(context, target, type, waitClass, null);
                    
                    return LinkingUtil.getViewUserURL(context, target, type, userName, cancelURL);
                }
                else
                {
                    return null;
                }
        
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------
    // s e t D a t a
    // ------------------------------------------------------------------------
    // Sets the data
    // ------------------------------------------------------------------------

    public void setData(AshData[][] ashData, int sampleCount)
    {
        // The parent builds m_ashDataList first, and _getUserIDs reads it, so this order is
        // required.
        super.setData(ashData, sampleCount);
        try
        {
            // Preloads user names for all rows. Failures are ignored, and later lookups handle
            // their own errors.
            _getValueResolver().updateUsersMap(_getUserIDs(), m_parentBean.getConnection());
        }
        catch (Exception e)
        {
           //
        }
    }

    /*
     * Returns the username for any userid passed into it
     */

    private String _getUserName(long userId)
    {
        try
        {
            String userName = _getValueResolver().getUserName(userId);

            // A null from the resolver shows the DROPPED_USER label.
            return (userName == null)
                    ? getBundle().getString("DROPPED_USER")
                    : userName;
        }
        catch(Exception e)
        {
            // An exception gives an empty string. Callers then build no link, and the row sorts
            // before any named user.
            return "";
        }
    }

    /*
     * Determines if a given row has a username or not
     */

    private boolean _hasUserName(int rowIndex)
    {
        // Uses the same mode rule as the other casts. This returns true only when the resolver
        // gives a non-null name.
        long userId = (!_isCpu() && !_isOverview())
                        ? ((AshSessionEventData)m_ashDataList.getAshData(rowIndex)).getUserId()
                        : ((AshSessionClassData)m_ashDataList.getAshData(rowIndex)).getUserId();

        String username = null;

        try
        {
            username = _getValueResolver().getUserName(userId);
        }
        catch(Exception e)
        {
            // If there was a an exception, continue on
        }

        return (username != null);
    }

    /*
     * Return the username for a specific row in the table data
     */

    private String _getUserName(int rowIndex)
    {
        long userId = (!_isCpu() && !_isOverview())
                        ? ((AshSessionEventData)m_ashDataList.getAshData(rowIndex)).getUserId()
                        : ((AshSessionClassData)m_ashDataList.getAshData(rowIndex)).getUserId();

        return _getUserName(userId);
    }

    // -------------------------------------------------------------------------
    // g e t D i s p l a y V a l u e F o r K e y
    // -------------------------------------------------------------------------
    // Returns the display value for the key column
    // -------------------------------------------------------------------------

    protected String getDisplayValueForKey(int rowIndex)
    {
        // The key column is the histogram, so its display value is null.
        return getDisplayValueForKey(rowIndex, TOP_SESS_WAIT_EVENT_COLUMN);
    }

    /*
     * Returns the display value for multiple columns in the table.
     */

    protected String getDisplayValueForKey(int rowIndex, int columnIndex)
    {
        switch(columnIndex)
        {
            // Sid Column, returning the session id
            case TOP_SESS_SID_COLUMN:

                // Tests the CPU/overview condition first, the inverse of the form used elsewhere.
                // The cast still follows the same mode rule.
                return String.valueOf(_isCpu() || _isOverview() ?
                                       ((AshSessionClassData) m_ashDataList.getAshData(rowIndex)).getSessionId() :
                                       ((AshSessionEventData) m_ashDataList.getAshData(rowIndex)).getSessionId());


            // For the username column, return the user name
            case TOP_SESS_USER_NAME_COLUMN:

                long userId = _isCpu() || _isOverview() ?
                                   ((AshSessionClassData) m_ashDataList.getAshData(rowIndex)).getUserId() :
                                   ((AshSessionEventData) m_ashDataList.getAshData(rowIndex)).getUserId();
                return _getUserName(userId);

            // Program Column
            case TOP_SESS_PROGRAM_COLUMN:

                return (_isCpu() || _isOverview()) ?
                        ((AshSessionClassData) m_ashDataList.getAshData(rowIndex)).getProgram() :
                        ((AshSessionEventData) m_ashDataList.getAshData(rowIndex)).getProgram();

            // Wait Event Column
            case TOP_SESS_WAIT_EVENT_COLUMN:
            // The histogram column has no text value. Its cells are drawn through the
            // three-argument getDataAt.
            default:
                return null;
        }
    }

    // -------------------------------------------------------------------------
    // g e t C o l u m n N a me F o r K e y
    // -------------------------------------------------------------------------
    // Returns the column name for the key column
    // -------------------------------------------------------------------------

    protected String getColumnNameForKey()
    {
        return getColumnNameForKey(TOP_SESS_WAIT_EVENT_COLUMN);
    }

    /*
     * Returns the column names
     */

    protected String getColumnNameForKey(int columnIndex)
    {
        switch(columnIndex)
        {
            case TOP_SESS_SID_COLUMN:
                return getBundle().getString("LOCK_SID");
            case TOP_SESS_USER_NAME_COLUMN:
                return getBundle().getString("USR_NAME");
            case TOP_SESS_PROGRAM_COLUMN:
                return getBundle().getString("PROGRAM");
            case TOP_SESS_WAIT_EVENT_COLUMN:
            default:
                return null;
        }
    }

    // -------------------------------------------------------------------------
    // c o mp a r e K e ys
    // -------------------------------------------------------------------------
    // Compares two keys
    // -------------------------------------------------------------------------

    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending)
    {
        // Column 0 falls to the default branch, so all rows compare equal here.
        return compareKeys(obj1, obj2, ascending, 0);
    }

    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending, int columnIndex)
    {
        int comparisonRes = 0;
        switch (columnIndex)
        {
            case TOP_SESS_SID_COLUMN:
              {
                // Explicit comparisons instead of subtraction keep large ids from overflowing.
                long sessId1 = (!_isCpu() && !_isOverview()) ? ((AshSessionEventData) obj1).getSessionId()
                                                             : ((AshSessionClassData) obj1).getSessionId();
                long sessId2 = (!_isCpu() && !_isOverview()) ? ((AshSessionEventData) obj2).getSessionId()
                                                             : ((AshSessionClassData) obj2).getSessionId();
                if (ascending)
                  comparisonRes = sessId1 > sessId2 ? 1 :
                                  sessId1 < sessId2 ? -1 : 0;
                else
                  comparisonRes = sessId2 > sessId1 ? 1 :
                                  sessId2 < sessId1 ? -1 : 0;
                break;
              }
            case TOP_SESS_USER_NAME_COLUMN:
              {
                String userName1 = _getUserName((!_isCpu() && !_isOverview())
                                                ? ((AshSessionEventData) obj1).getUserId()
                                                : ((AshSessionClassData) obj1).getUserId());
                String userName2 = _getUserName((!_isCpu() && !_isOverview())
                                                ? ((AshSessionEventData) obj2).getUserId()
                                                : ((AshSessionClassData) obj2).getUserId());
                // _getUserName never returns null, so compareTo always has a receiver.
                comparisonRes = ascending ? userName1.compareTo(userName2) :
                                        userName2.compareTo(userName1);
                break;
              }
            case TOP_SESS_PROGRAM_COLUMN:
              {
                 String program1 = (!_isCpu() && !_isOverview()) ? ((AshSessionEventData) obj1).getProgram()
                                                                              : ((AshSessionClassData) obj1).getProgram();
                 String program2 = (!_isCpu() && !_isOverview()) ? ((AshSessionEventData) obj2).getProgram()
                                                                              : ((AshSessionClassData) obj2).getProgram();
                 comparisonRes = ascending ? program1.compareTo(program2) :
                                             program2.compareTo(program1);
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

    // ------------------------------------------------------------------------
    // g e t C o l u m n C o u n t
    // ------------------------------------------------------------------------

    /**
     * Return the number of columns
     */

    public int getColumnCount()
    {
        // Here we show the Wait Event histogram, Session Id, Username and Program
        return TOP_SESS_COLUMN_COUNT;
    }

    /**
     * Returns the URL for a specified row and column
     * @param rowIndex the row
     * @param columnIndex the column
     */

    public String getUrlAt(int rowIndex, int columnIndex)
    {
        String value = null;
        switch(columnIndex) {
          // Only the SID and user name columns carry links. Every other column returns null.
          case TOP_SESS_SID_COLUMN:
          case TOP_SESS_USER_NAME_COLUMN:
            value = getUrlForKey(rowIndex, columnIndex);
            break;
        }

        return value;
    }

    /**
     * Returns the data for a specified row and column
     * @param rowIndex the row
     * @param columnIndex the column
     */

    public Object getDataAt(int rowIndex, int columnIndex)
    {
        Object value = null;
        switch(columnIndex)
        {
            case TOP_SESS_WAIT_EVENT_COLUMN:
            default:
                // Every column reads through getDisplayValueForKey, which gives null for the
                // histogram column.
                value = getDisplayValueForKey(rowIndex, columnIndex);
                break;
        }

        return value;
    }

    /**
     * Returns the data for a specified row and column and item.
     * @param rowIndex the row
     * @param columnIndex the column
     * @param itemIndex the item
     */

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
     * Initializes 2D datasource
     */

    protected void initTwoDDataSource()
    {
        // With no data, the table shows its empty node and is not sorted.
        if (!_isDataAvailable())
        {
            // Display "None".  Set the tabular data source to the empty node
            m_node = "emptyNode";
        }
        else
        {
            m_node = "okNode";

            // Sort the data descending on the activity column
            getSortingStatus();
            // Sorts by activity, descending, so the busiest sessions come first.
            sort(TOP_SESS_WAIT_EVENT_COLUMN, false);
        }
    }

    // -------------------------------------------------------------------------
    // g e t C o l u m n T y p e s
    // -------------------------------------------------------------------------
    // Returns the column types
    // -------------------------------------------------------------------------

    public int[] getColumnTypes()
    {
        // The order must match the TOP_SESS_* indices and getColumnNames.
        if (m_columnTypes == null)
        { int[] columnTypes = { 103,          // Event histogram
                                100,          // Session Id
                                100,          // Username
                                0 };          // Program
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
      if (m_columnNames == null)
      {
        // Built once. Bundle lookups run only on the first call.
        String[] columnNames = {  getBundle().getString("ACTIVITY_PER")
                                , getColumnNameForKey(TOP_SESS_SID_COLUMN)
                                , getColumnNameForKey(TOP_SESS_USER_NAME_COLUMN)
                                , getColumnNameForKey(TOP_SESS_PROGRAM_COLUMN)
                                };
        m_columnNames = columnNames;
      }
      return m_columnNames;
    }

    /*
     * Returns the list of userIDs based on the rows in the array
     */

    private long[] _getUserIDs()
    {
        // Holds one id per row, in the current list order. The cast follows the same mode rule.
        long[] userIDs = new long[m_ashDataList.size()];
        for (int i=0; i < m_ashDataList.size(); i++) {
          userIDs[i]  = (!_isCpu() && !_isOverview()) ? ((AshSessionEventData)m_ashDataList.getAshData(i)).getUserId()
                                                      : ((AshSessionClassData)m_ashDataList.getAshData(i)).getUserId();
        }
        return userIDs;
    }

    protected void setData(AshData[] ashData, int sampleCount)
    {
        // The parent builds the list before the user ids are read.
        super.setData(ashData, sampleCount);
        try
        {
            _getValueResolver().updateUsersMap(_getUserIDs(), m_parentBean.getConnection());
        }
        catch (Exception e)
        {
           //
        }
    }

    /*
     * Returns a boolean value to hide certain columns to satisfy SGA-mode
     */

    public boolean isColumnHidden(int columnIndex)
    {
        // In SGA mode the user name column is hidden. All other columns follow the parent's rule.
        boolean isSGA = SgaMetricCollectorTarget.isSGAMode(m_parentBean.getServletRequest());

        if (columnIndex == TOP_SESS_USER_NAME_COLUMN && isSGA) {
          return true;
        } else {
          return super.isColumnHidden(columnIndex);
        }
    }

    private boolean _isCpu()
    {
        return ((WaitDetails)m_parentBean).isCpu();
    }

    private boolean _isOverview()
    {
        return ((WaitDetails)m_parentBean).isOverview();
    }
}
