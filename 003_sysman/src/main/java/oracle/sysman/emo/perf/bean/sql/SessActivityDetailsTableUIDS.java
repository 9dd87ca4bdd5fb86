/*
 * Builds a per-session table of ASH activity for one SQL statement. Either setData overload runs
 * each sample through the parent bean's context filter, keeps the survivors in a fresh AshDataList
 * and sums their counts into m_sampleCount, then initTwoDDataSource sorts the rows by activity,
 * highest first. Cell values come from the private getDataAt, which maps each column to a session
 * field. The three-argument getDataAt renders either a row's activity percentage or a stacked bar
 * of its wait events, coloured to match the master chart. getUrlForColumn and getCurrentUrl build
 * drill-down links from the parent bean's target, time interval and chart slider edges, and
 * _compare with compareObjectValue order rows for sorting.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.chart.ChartColorTable;
import oracle.sysman.emSDK.chart.ChartLegendEntry;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.StackedCigar;
import oracle.sysman.emo.perf.bean.ActivityDetails;
import oracle.sysman.emo.perf.bean.BaseHistActivityBean;
import oracle.sysman.emo.perf.bean.sesn.BaseActivityDetailsTable;
import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshDataList;
import oracle.sysman.emo.perf.metric.ash.AshEventData;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.ash.AshSqlDetailData;
import oracle.sysman.emo.perf.metric.hist.AshHistSqlCtx;
import oracle.sysman.emo.perf.metric.rt.AshSqlCtx;

/**
 * Session activity details table.
 */
public class SessActivityDetailsTableUIDS extends BaseActivityDetailsTable
{
  /**
   * Column indexes shared by getDataAt, getUrlAt and getUrlForColumn; column 0, the activity
   * percentage, is handled as a literal 0 in getDataAt, _compare and initTwoDDataSource.
   */
  protected static final int SID_COLUMN = 1;
  protected static final int SERIAL_NUM_COLUMN = 2;
  protected static final int USER_COLUMN = 3;
  protected static final int PROGRAM_COLUMN = 4;
  protected static final int SERVICE_COLUMN = 5;
  protected static final int PLAN_HASH_VALUE_COLUMN = 6;
 
  /**
   * Table rows; null before the first setData and after reset, which _isDataAvailable and
   * getRowCount treat as having no data.
   */
  protected AshDataList m_ashDataList;

  /**
   * Sum of the counts of all kept samples and the denominator of every percentage: rows with
   * counts 5, 3 and 2 give 10, so the first row shows 100.0*5/10 = 50 before _formatData.
   */
  protected int m_sampleCount;

  /**
   * Constructor.
   */
  public SessActivityDetailsTableUIDS(ActivityDetails parentBean)
  {
    super( parentBean );
  }

  /**
   * Pass in AshData array, ash data will be re-post-processed here, 
   * and this method will be called after every new metric data fetched.
   */
  void setData(AshData[][] ashData)
  {
    int totalCount = 0;

    // New AshDataList with regenerated sqlid-sorted/groupby status
    m_ashDataList  = new AshDataList();
    
    int cpuCount = 0;

    // The two-dimensional overload takes the real-time context and casts it to AshSqlCtx, so a
    // parent bean returning another context type makes this throw ClassCastException.
    AshSqlCtx ashSqlCtx = (AshSqlCtx)m_parentBean.getAshCtx();

    if (ashData != null)
    {
      for (int i = 0, len = ashData.length; i < len; i++)
      {
        AshData[] subData = ashData[i];

        if (subData != null)
        {
          for (int j = 0, innerLen = subData.length; j<innerLen; j++)
          {
            // Every element must be an AshSqlDetailData. The filter returns null to drop a sample,
            // and what it returns is what gets stored and counted here, whereas the
            // one-dimensional overload stores the original element.
            AshSqlDetailData d = (AshSqlDetailData)(subData[j]);

            // Let the context filter the data directly
            d = ashSqlCtx.filter ( d );

            // Keep d if it passes the filter
            if (d != null)
            {
              m_ashDataList.add (d);
              totalCount += d.getCount ();
            }
          }
        } // non-null subData
      } 
    } // non-null ashData

    // Stored before initTwoDDataSource so that every percentage computed after the sort uses the
    // new total.
    m_sampleCount = totalCount;


    // Do initialization
    initTwoDDataSource();
  }

  /**
   * Pass in AshData array, ash data will be re-post-processed here, 
   * and this method will be called after every new metric data fetched.
   */
  void setData(AshData[] subData)
  {
    int totalCount = 0;

    // New AshDataList with regenerated sqlid-sorted/groupby status
    m_ashDataList  = new AshDataList();
    
    int cpuCount = 0;

    AshHistSqlCtx ashSqlCtx = null;
    try
    {      
      // Any failure while fetching the historical context leaves ashSqlCtx null, and then every
      // sample is kept unfiltered.
      ashSqlCtx = (AshHistSqlCtx)m_parentBean.getHistAshCtx();
    }
    catch (Exception e)
    {
    }

      if (subData != null)
      {
        for (int j = 0, innerLen = subData.length; j<innerLen; j++)
        {
          AshSqlDetailData d = (AshSqlDetailData)(subData[j]);

          // The assignment inside the condition only tests the filter result; the original
          // subData[j] is what gets added and counted.
          if ((ashSqlCtx == null) || ((d = ashSqlCtx.filter(d)) != null))
          {
            // Keep the data if it passes the filter or we do not filter
            m_ashDataList.add (subData[j]);
            totalCount += subData[j].getCount ();
          }
        }
      }

    /* Calculate number of samples we have */
    m_sampleCount = totalCount;

    // Do initialization
    initTwoDDataSource();
  }

  public void reset()
  {
    // Dropping the list makes _isDataAvailable report false until the next setData.
    super.reset();

    // Reset data collections
    m_ashDataList = null;
  }

  protected boolean _isDataAvailable ()
  {
    return (m_ashDataList != null);
  }

  public int getRowCount()
  {
    return (m_ashDataList == null) ? 0 : m_ashDataList.size();
  }


  protected boolean _doSort ( int columnIndex, boolean ascending )
  {
    boolean resorted = false;

    // An empty or single-row list is left as it is and reported as not resorted.
    if (m_ashDataList != null && m_ashDataList.size() > 1)
    {
      Collections.sort (m_ashDataList,
                        getRowComparator ( columnIndex, ascending ));
      resorted = true;
    }

    return resorted;
  }

  public String getUrlAt ( int rowIndex, int columnIndex )
  {
    String value = null;

    // Column 0, PROGRAM and PLAN_HASH_VALUE get no link, so those cells return null.
    if( columnIndex == SID_COLUMN || columnIndex==SERIAL_NUM_COLUMN || 
        columnIndex == USER_COLUMN || columnIndex == SERVICE_COLUMN )
    {
        value = getUrlForColumn( rowIndex, columnIndex );
    }

    return value;
  }

  public Object getDataAt( int rowIndex, int columnIndex)
  {
    // rowIndex must lie between 0 and getRowCount() - 1, and setData must have run first, since
    // the list is read without a null check.
    AshSqlDetailData data = (AshSqlDetailData)(m_ashDataList.getAshData (rowIndex));

    return getDataAt(data, columnIndex);
  }

  /**
   * itemIndex 1 gives the row's percentage as text; any other item gives the row's wait-event bar
   * from StackedCigar.getCigar.
   */
  public Object getDataAt( int rowIndex, int columnIndex, int itemIndex)
  {
    Object value = null;

    // Use master chart's color as wait distribution chart in details chart

    if (itemIndex == 1)
    {
      if (m_sampleCount > 0)
      {
        // Uses the row's aggregate count, e.g. 25 of 200 samples passes 12.5 to _formatData.
        float count = m_ashDataList.getCount (rowIndex);

        value = String.valueOf (_formatData (100.0*count/m_sampleCount));
      }
      else
        value = "0.0";
    }
    else
    {
      ArrayList chartData = new ArrayList();
      ArrayList waitEvents = new ArrayList();
      int totalWaitCount = 0;
      // The row's entries, one per wait event; each is read as AshSqlDetailData for its event name
      // and as AshEventData for its count, so it must be both types.
      ArrayList ashDataList = m_ashDataList.getAshDataList (rowIndex);


      for (int i = 0; i < ashDataList.size(); i++)
      {
        AshSqlDetailData sessDetailData = (AshSqlDetailData)ashDataList.get(i);
        String name = sessDetailData.getWaitEvent();
        waitEvents.add (new ChartLegendEntry (name, null, null));
        chartData.add (new Integer (((AshEventData) ashDataList.get(i)).getCount()));
        totalWaitCount += ((AshEventData) ashDataList.get(i)).getCount();
      }

      // StackedCigar takes a list of series, so the counts become a single double array wrapped in
      // a one-element list.
      double[] cigarData = new double[chartData.size()];

      for (int i = 0; i < cigarData.length; i ++)
        cigarData [i] = ((Integer)chartData.get(i)).doubleValue();

      // Simply add the data to a list so that it can be passed to StackedCigar
      ArrayList cigarList = new ArrayList (1);
      cigarList.add (cigarData);

      String[] colorChips = new String[cigarData.length];
      HashMap colorMap = ((SessActivityDetails)m_parentBean).getMasterChartColors ();
      ArrayList colorTable = ((SessActivityDetails)m_parentBean).getActivityDetailsChart().getWaitColorsTable();

      int colorChipIndex = 0;
      EmChartImageMapItem[][] segmentDescriptors = new EmChartImageMapItem[1][cigarData.length];

      for (int i = 0; i < ashDataList.size(); i ++)
      {
        AshSqlDetailData sessDetailData = (AshSqlDetailData)ashDataList.get(i);
        int count = ((AshEventData) ashDataList.get(i)).getCount();
        String name = sessDetailData.getWaitEvent();

        // An event coloured in the master chart reuses that chart's colour index; otherwise the
        // event's position in the row picks the colour, e.g. an unmapped third event takes
        // colorTable.get(2).
        Integer mapIndex = (Integer)colorMap.get ( name);

        Color color = null;
        if(mapIndex !=null)
          color = (Color)colorTable.get( mapIndex.intValue());
        else
          color = (Color)colorTable.get(i);

        // CPU always takes the first colour in the table, overriding both choices above.
        if(name.equals("CPU"))
          color = (Color)colorTable.get(0);

        colorChips[colorChipIndex] = ChartColorTable.getDefault().getColorChip(color);

        // CPU segments get no link; every other event links to its wait histogram.
        String url = null;
        if (!"CPU".equals (name))
            url = getWaitDetailsLinkForEvent(name);

        // Each segment's label shows its share of all samples, not of the row, e.g. count 4 with
        // m_sampleCount 40 labels the event with 10 as formatted by _formatData.
        segmentDescriptors[0][colorChipIndex++] = 
            new EmChartImageMapItem(name + " (" + String.valueOf (_formatData (100.0*count/m_sampleCount)) + "%)", 
            url);
      }

      StackedCigar cigar = new StackedCigar (cigarList);
      cigar.setColumns (waitEvents);
      cigar.setSegmentColorChips (colorChips);
      // Integer arithmetic scales the bar against the busiest row to at most 150, e.g. a row total
      // of 30 against a maximum of 60 gives 75, with any fraction truncated.
      cigar.setColumnWidth (150*totalWaitCount/m_ashDataList.getMaximumCount());
      cigar.setLegendLabel ("dummy");
      cigar.setSegmentDescriptors(segmentDescriptors);

      value = cigar.getCigar(0);
    }

    return value;
  }

  /**
   * Builds the wait histogram link for one event under the parent bean's target and context path.
   */
  private String getWaitDetailsLinkForEvent(String displayName)
  {
    String url = 
      LinkingUtil.getWaitHistogramURL(
                 m_parentBean.getContextPath(), 
                 m_parentBean.getTargetName(),
                 m_parentBean.getTargetType(), 
                 displayName);
    return(url);               
  }

  /**
   * SID and serial share a session-details link, which is historical or real-time depending on the
   * parent bean; user and service each get their own page, and other columns stay null.
   */
  protected String getUrlForColumn(int rowIndex, int columnIndex)
  {
      String url = null;
      AshSqlDetailData data = (AshSqlDetailData) (m_ashDataList.getAshData(rowIndex));
      switch (columnIndex)
      {
        case SID_COLUMN:
        case SERIAL_NUM_COLUMN:
          String sid = String.valueOf(data.getSessionId());
          String serialNum = String.valueOf(data.getSessionSerialNumber());
          String leftEdge = null;
          String rightEdge = null;
          // The chart's slider edges go into the link as strings so the target page keeps the
          // selected range; each stays null when there is no chart or that edge is unset.
          WaitEventAreaChart mChart = m_parentBean.getWaitAreaChart();

          if (mChart != null)
          {
            Object leftEdgeObj = mChart.getSliderLeft();
            Object rightEdgeObj = mChart.getSliderRight();
            if (leftEdgeObj != null)
              leftEdge = leftEdgeObj.toString();
            if (rightEdgeObj != null)
              rightEdge = rightEdgeObj.toString();
          }
          // Historical mode casts the parent to BaseHistActivityBean and passes the interval's
          // start and end getTime() values; with no interval, both timestamps stay null.
          if (m_parentBean.isHistorical())
          {
            Interval masterInterval = ((BaseHistActivityBean)m_parentBean).getTimeInterval().getInterval();
            String beginTimestamp = null;
            String endTimestamp = null;
            if (masterInterval != null)
            {
              beginTimestamp = String.valueOf(masterInterval.getStartTime().getTime());
              endTimestamp = String.valueOf(masterInterval.getEndTime().getTime());
            }
            url = 
              LinkingUtil.getSessionDetailsHistoricalURL(
                     m_parentBean.getContextPath(), 
                     "/console/database/instance/sessionDetails", 
                     "doLoad",
                     m_parentBean.getTargetName(), 
                     m_parentBean.getTargetType(), 
                     sid,
                     serialNum,
                     "sqlDetail", "2",
                     beginTimestamp, 
                     endTimestamp,
                     leftEdge,
                     rightEdge);
          }
          else
          {
            // Real-time mode passes the parent's refresh choice in place of interval timestamps.
            url = 
              LinkingUtil.getSessionDetailsURL(
                     m_parentBean.getContextPath(), 
                     "/console/database/instance/sessionDetails", 
                     "doLoad",
                     m_parentBean.getTargetName(), 
                     m_parentBean.getTargetType(),
                     sid,
                     serialNum,
                     "sqlDetail", "2",
                     m_parentBean.getRefreshChoice(),
                     leftEdge,
                     rightEdge);
          }               
          break;
        
        case USER_COLUMN:
          // The user page receives getCurrentUrl as its return link.
          url = 
            LinkingUtil.getViewUserURL(
                 m_parentBean.getContextPath(), 
                 m_parentBean.getTargetName(), 
                 m_parentBean.getTargetType(),
                 getUserName(data.getUserId()),
                 getCurrentUrl());         
          break;
                    
        case SERVICE_COLUMN:
          url = 
            LinkingUtil.getServiceDetailsURL(
                 m_parentBean.getContextPath(), 
                 "doLoad",
                 m_parentBean.getTargetName(), 
                 m_parentBean.getTargetType(),
                 _getServiceName(data.getService()),
                 "1",
                 m_parentBean.getRefreshChoice());
          
          break;

      }

      return url;
  }
  /**
   * Rebuilds the SQL details link for the parent's SQL id and plan hash, using the same slider
   * edges and, in historical mode, the interval timestamps, so a linked page can lead back to this
   * view.
   */
  private String getCurrentUrl()
  {
    String beginTimestamp = null;
    String endTimestamp = null;
    String leftEdge = null;
    String rightEdge = null;
    WaitEventAreaChart mChart = m_parentBean.getWaitAreaChart();

    if (mChart != null)
    {
      Object leftEdgeObj = mChart.getSliderLeft();
      Object rightEdgeObj = mChart.getSliderRight();
      if (leftEdgeObj != null)
        leftEdge = leftEdgeObj.toString();
      if (rightEdgeObj != null)
        rightEdge = rightEdgeObj.toString();
    }
    if (m_parentBean.isHistorical())
    {
      Interval masterInterval = ((BaseHistActivityBean)m_parentBean).getTimeInterval().getInterval();

      if (masterInterval != null)
      {
        beginTimestamp = String.valueOf(masterInterval.getStartTime().getTime());
        endTimestamp = String.valueOf(masterInterval.getEndTime().getTime());
      }
    }

    return LinkingUtil.getSQLDetailsURL10g(m_parentBean.getContextPath(), 
                                        m_parentBean.getTargetName(), 
                                        m_parentBean.getTargetType(),
                                        ((SessActivityDetails)m_parentBean).getSqlId(),
                                        ((SessActivityDetails)m_parentBean).getPlanHashValue(),
                                        m_parentBean.getRefreshChoice(),
                                        beginTimestamp,
                                        endTimestamp,
                                        leftEdge,
                                        rightEdge,
                                        null,
                                        "2"); 
    
  }


  /**
   * Sort two ash data key and data combined objects.
   */
  protected int _compare(Object e1, Object e2,
                         boolean ascending, int columnIndex)
  {
    // Nulls sort after non-null rows whatever the direction, and two nulls compare equal.
    if(e1==null && e2 == null)
      return 0;

    if (e1==null && e2!=null)
      return 1;

    if (e1!=null && e2==null)
      return -1;

    AshKeyAndData a1 = (AshKeyAndData)e1;

    AshKeyAndData a2 = (AshKeyAndData)e2;

    int comparisonRes = 0;

    // Column 0 compares total counts as numbers; its displayed percentages are strings, which
    // would compare character by character.
    if (columnIndex == 0)
    {
      // Compare by total counts
      int count1 = a1.getTotalCount();
      int count2 = a2.getTotalCount();

      if (ascending)
        comparisonRes = (count1 > count2) ? 1 : ((count1 < count2) ? -1 : 0);
      else
        comparisonRes = (count2 > count1) ? 1 : ((count2 < count1) ? -1 : 0);
    }
    else
    {
      // Other columns compare only the first sample of each row, through the same values the cells
      // display.
      comparisonRes = compareObjectValue(a1.getFirstAshData(), a2.getFirstAshData(),
                                         columnIndex, ascending);
    }

    return comparisonRes;
  }


  protected String getColumnNameForKey()
  {
    return(null);
  }


  protected int compareObjectValue(AshData obj1, AshData obj2,
                                   int columnIndex, 
                                   boolean ascending)
  {
    int res = 0;

    // The type of v1 picks the comparison: strings such as user, program, service and plan hash
    // text compare lexically, and SID or serial compare as Longs. A null on either side, or any
    // other type, returns 0.
    Object v1 = getDataAt((AshSqlDetailData)obj1, columnIndex);
    Object v2 = getDataAt((AshSqlDetailData)obj2, columnIndex);

    if (v1 instanceof String)
    {
      String s1 = (String)v1;
      String s2 = (String)v2;

      if (s1 != null && s2 != null)
        if (ascending)
          res = s1.compareTo(s2);
        else
          res = s2.compareTo(s1);
    }
    else if (v1 instanceof Long)
    {
      Long l1 = (Long)v1;
      Long l2 = (Long)v2;

      if (l1 != null && l2 != null)
        if (ascending)
          res = l1.compareTo(l2);
        else
          res = l2.compareTo(l1);

    }

    return res;
  }


  //
  // Table specific methods
  //

  public int[] getColumnTypes()
  {
    // Built once and cached; its seven entries line up with the seven names in getColumnNames.
    if (m_columnTypes == null)
    {
      int[] columnTypes =
               {
                 103,
                 100,
                 100,
                 100,
                 0,
                 100,
                 0
               };

      m_columnTypes = columnTypes;   
    }

    return m_columnTypes;
  }


  public String[] getColumnNames()
  {
    if (m_columnNames == null)
    {
      // Header texts come from the bundle and are cached after the first call, so later locale
      // changes don't reach them.
      String[] columnNames =
               {
                 getBundle().getString("ACTIVITY_PER"),
                 getBundle().getString("TS_SID"),
                 getBundle().getString("SERIAL"),
                 getBundle().getString("USER"),
                 getBundle().getString("PROGRAM"),
                 getBundle().getString("SERVICE"),
                 getBundle().getString("PLAN_HASH_VALUE")
               };

      m_columnNames = columnNames;
    }

    return m_columnNames;
  }

  public boolean isColumnHidden (int columnIndex)
  {
    // The serial column is hidden from view but still has data and a link.
    return (columnIndex == SERIAL_NUM_COLUMN);
  }

  // Private ------------------------------------------------------------------
  private Object getDataAt(AshSqlDetailData data, int columnIndex)
  {
    Object value = null;
    switch (columnIndex)
    {
      // Activity percentage
      case 0:
        // With no samples, every percentage reads "0.0" rather than dividing by zero.
        if (m_sampleCount > 0)
          value = String.valueOf (_formatData (100.0*data.getCount()/m_sampleCount));
        else
          value = "0.0";              
        break;

      case SID_COLUMN:
        value = new Long(data.getSessionId());
        break;
        
      case SERIAL_NUM_COLUMN:
        value = new Long(data.getSessionSerialNumber());     
        break;
        
      case USER_COLUMN:
        value = getUserName(data.getUserId());
        break;

      case PROGRAM_COLUMN:
        value = data.getProgram();        
        break;
        
      case SERVICE_COLUMN:
        value = _getServiceName(data.getService());                         
        break;          
        
      case PLAN_HASH_VALUE_COLUMN:          
        // For PL/SQL the parent bean decides the cell text, and the message bundle class is looked
        // up once and cached in dbMsgClass.
        if ( ((SessActivityDetails)m_parentBean).isPLSQL() )
        {            
          ResourceBundle rb = 
            ResourceBundle.getBundle
            ((dbMsgClass==null?(dbMsgClass=loadClass("oracle.sysman.db.rsc.inst.DBMsg")):dbMsgClass).getName(), 
            m_parentBean.getLocale());
	  
	  // For PL/SQL the plan hash value is shown as N_A
	  value = rb.getString("N_A");

        }
        else
        {
          // A plan hash of 0 is shown as the bundle's UNKNOWN text instead of the number.
          if (data.getSqlPlanHash() == 0)
          {
            ResourceBundle rb = 
              ResourceBundle.getBundle
              (
                (sqlMsgClass==null?(sqlMsgClass=loadClass("oracle.sysman.db.rsc.inst.SQLMsg")):sqlMsgClass).getName(), 
                m_parentBean.getLocale());
            value = rb.getString("UNKNOWN");          
          }
          else
          {
            value = String.valueOf(data.getSqlPlanHash());
          }
        }
        break;          
    }

    return value;
  }

  // Initialization
  protected void initTwoDDataSource()
  {
    // The node name picks the empty or filled rendering; with data present, rows are sorted by
    // activity, descending, so the busiest sessions come first.
    if (!_isDataAvailable())
    {
      m_node = "emptyNode";
    }
    else
    {
      m_node = "okNode";
      // Called for its side effect of creating the sorting status array before sorting.
      getSortingStatus();
      _doSort(0, false);
    }
  }

  protected int[] getSortingStatus()
  {
    if (m_sortingStatus == null)
    {
      // One entry per column, all 0; created only on the first call and reused afterwards.
      m_sortingStatus = new int[getColumnCount()];
      for (int i = 0; i < getColumnCount(); i++)
        m_sortingStatus[i] = 0;
    }
    return m_sortingStatus;
  }

  static Class loadClass(String className)
  {
    try
    {
      // A missing class is rethrown as NoClassDefFoundError carrying the same message.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
  /**
   * Message bundle classes, loaded on first use by getDataAt and cached for all instances.
   */
  private static Class dbMsgClass;
  private static Class sqlMsgClass;
}
