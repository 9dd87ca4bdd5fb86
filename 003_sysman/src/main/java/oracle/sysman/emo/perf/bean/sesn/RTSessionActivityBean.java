/*
 * Drives the real-time activity view for one session. getActivityChartMetric stores the servlet
 * context and request as credentials, then loads the "ASH_WAIT_EVENTS" history through DBUtil for
 * the session context. The details panel shows either the aggregated "ASH_ROLLUP" result or the
 * raw "ASH_RAW" result, chosen by m_bShowRawData; each mode caches its last result keyed by the
 * slider's right edge. Pinning sticks the slider to the chart's right end and refreshes the
 * details. The session context is built lazily from the SID and serial strings. Two private
 * helpers query the historical data service instead and write what they read to s_log.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.bean.BaseActivityBean;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshEventCount;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.ash.AshSessDetailData;
import oracle.sysman.emo.perf.metric.ash.AshWaitClassCount;
import oracle.sysman.emo.perf.metric.ash.DimensionData;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;
import oracle.sysman.emo.perf.metric.hist.AshHistSessCtx;
import oracle.sysman.emo.perf.metric.hist.AshHistSessRollupCtx;
import oracle.sysman.emo.perf.metric.rt.AshCtx;
import oracle.sysman.emo.perf.metric.rt.AshSessCtx;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class RTSessionActivityBean extends BaseActivityBean implements SessionActivityDetails 
{
  /**
   * Both tables are created here, so the init flags are true from construction on and the reset
   * methods always act.
   */
  public RTSessionActivityBean()
  {
    //show percentages
    m_waitAreaChart.setDisplayActivityPct(true);
    initAggregateDetailsTable();
    initRawDetailsTable();
  }
  
  /**
   * Both metrics use the same session context; only the metric name follows the raw flag.
   */
  protected MetricResult collectDetailMetricResult() throws Exception
  {
    if(!m_bShowRawData)
    {
      return DBUtil.getMetricResult(getServletRequest(), getTargetName(), getTargetType(), "ASH_ROLLUP", getSessCtx());
    }
    else
    {
      return DBUtil.getMetricResult(getServletRequest(), getTargetName(), getTargetType(), "ASH_RAW", getSessCtx());
    }
  }
  
  /**
   * Sends the result to the table matching the current mode, which must be the same mode used to
   * fetch it since the two expect different data objects.
   */
  protected void setupDetailsTable(MetricResult metricResult)
  {
    if(!m_bShowRawData)
    {
      setupAggregateDetailsTable(metricResult);
    }
    else
    {
      setupRawDetailsTable(metricResult);       
    }
  }

  public String getHeader()
  {
    return getBundle().getString("ACTIVITY");
  }

  protected String getChartName()
  {
    return "sessDetails.rt.waitEventAreaChart";
  }

  public String getDetailIntervalHeader()
  {
    return getBundle().getString("SPOT_SQL_DETAIL_HEADER");
  }

  public void setSid(String sid)
  {
    m_SID = sid;
  }
    
  public String getSid()
  {
    return m_SID;
  }

  public void setSerialNumber(String serialNum)
  {
    m_serialNum = serialNum;
  }
    
  public String getSerialNumber()
  {
    return m_serialNum;
  }
  
  public Vector getActivityChartMetric(ServletContext context, HttpServletRequest request) throws Exception 
  {
    // Context and request go in the first two slots and the third is null; they are stored on
    // every call, before the history fetch.
    Object[] creds = new Object[]{context, request, null};
    setCredentials(creds);
    
    Vector activityChartMetric = DBUtil.getMetricHistory(getServletRequest(), getTargetName(), getTargetType(), "ASH_WAIT_EVENTS", getSessCtx());
     
    return activityChartMetric;
  }  
  
  /**
   * Uses the first and last elements of the whole series as the range bounds, unlike the
   * historical bean which picks them from the detail window. An empty vector makes elementAt(0)
   * throw outside the try block, so that exception reaches the caller.
   */
  private AshData[] getHistoricalAshDataRollup(Vector metricHist) 
  {
    if(metricHist != null)  
    {
      int numDataPoints = metricHist.size();
      long beginSnapId = -1;
      long endSnapId   = -1;
      long beginSampleId  = -1;
      long endSampleId    = -1;
      
      MetricResult metricResBegin  = (MetricResult)metricHist.elementAt(0);
      if(metricResBegin != null)
      {
        Vector rows = metricResBegin.getValueRows();
        if(rows != null && rows.size() > 0)
        {
          ValueRow row = (ValueRow)rows.elementAt(0);
          if (row != null) 
          {
            beginSnapId   = (long)row.getNumValue("snap_id");
            beginSampleId = (long)row.getNumValue("sample_id");
            s_log.error("detail beginSnapId : " + beginSnapId);
            s_log.error("detail beginSampleId : " + beginSampleId);
          }
        }
      }

      MetricResult metricResEnd  = (MetricResult)metricHist.elementAt(numDataPoints-1);
      if(metricResEnd != null)
      {
        Vector rows = metricResEnd.getValueRows();
        if(rows != null && rows.size() > 0)
        {
          ValueRow row = (ValueRow)rows.elementAt(0);
          if (row != null) 
          {
            endSnapId   = (long)row.getNumValue("snap_id");
            endSampleId = (long)row.getNumValue("sample_id");
            s_log.error("detail endSnapId : " + endSnapId);
            s_log.error("detail endSampleId : " + endSampleId);
          }
        }  
      }
        
      try
      {
        EMConnection conn     = getConnection();
        long dbId             = conn.getDBID();
        int instanceNumber    = conn.getInstanceNumber();
        AshHistSessRollupCtx ctx = new AshHistSessRollupCtx(dbId, instanceNumber,
                                                            Long.parseLong(m_SID), Integer.parseInt(m_serialNum), 
                                                            beginSnapId, endSnapId, beginSampleId, endSampleId);
        // Builds its own OraInstance from the connection's DBID and instance number to reach the
        // historical data service.
        OraInstance oraInstance = new OraInstance(conn, dbId, instanceNumber);
        HistoricalDataService ds = oraInstance.getHistoricalDataService();
        MetricResult metricResult = (MetricResult)ds.getData("ASH_HIST_ACTIVITY_ROLLUP", ctx,  dbId, instanceNumber, null);

     
        AshData dd[] = null;
        if(metricResult != null)
        {
          dd = (AshData[])metricResult.getDataObject();
         
          // Each element is cast to AshSessDetailData; a different subtype throws
          // ClassCastException, which the catch below turns into a null return.
          for(int i=0; dd != null && i<dd.length; i++)
          {
            AshSessDetailData dataRow = (AshSessDetailData)dd[i];
            s_log.error("sqlId : "  +  dataRow.getSqlId());
            s_log.error("sqlPlanHash : "  +  dataRow.getSqlPlanHash());
          }
       }

       return dd;
       }
       catch(Exception e)
       {
        // Any failure in the query is logged and the method returns null.
        s_log.error(e, e);
        StringWriter stack = new StringWriter(1000);
        e.printStackTrace(new PrintWriter(stack));
        s_log.error(stack.toString());
       }
    }     
    return null;
  }

  /**
   * Loads the "ASH_HIST_ACTIVITY" series for this session over a TimeInterval built from the
   * client locale and 1, logging the snap and sample ids, CPU count and per-class event counts of
   * each point.
   */
  private Vector getHistoricalAshData(ServletContext context, HttpServletRequest request) 
  {
    try
    {
      EMConnection conn     = getConnection();
      long dbId             = conn.getDBID();
      int instanceNumber    = conn.getInstanceNumber();
      OraInstance oraInstance = new OraInstance(conn, dbId, instanceNumber);
      HistoricalDataService ds = oraInstance.getHistoricalDataService();

      Locale locale = NLSUtil.getClientLocale(request);
      TimeInterval timeInterval = new TimeInterval(locale, 1);
      Interval interval = timeInterval.getInterval();
          
      AshHistSessCtx ctx = new AshHistSessCtx(dbId, instanceNumber, Long.parseLong(m_SID), Integer.parseInt(m_serialNum));
      Vector metricHist = (Vector)ds.getData("ASH_HIST_ACTIVITY", ctx,  dbId, instanceNumber, interval);
    
      if(metricHist != null)
      {
        int numDataPoints = metricHist.size();
        String waitIdxStr = null;
        for(int timeIdx=0; timeIdx< numDataPoints; ++timeIdx)
        {
          MetricResult metricRes = (MetricResult)metricHist.elementAt(timeIdx);
          s_log.error("Timestamp : " + metricRes.getComputeTime());
          if(metricRes != null)
          {
            Vector rows = metricRes.getValueRows();
            if(rows != null && rows.size() > 0)
            {
              ValueRow row = (ValueRow)rows.elementAt(0);
              if (row != null) 
              {
                long snapId   = (long)row.getNumValue("snap_id");
                long sampleId = (long)row.getNumValue("sample_id");
                s_log.error("snapId : " + snapId);
                s_log.error("sampleId : " + sampleId);
              }
            }
          }
          
          AshWaitClassCount waitStateCount = (AshWaitClassCount)metricRes.getDataObject();
         
          ArrayList  eventsArray = null;
          if(waitStateCount != null)
          {
            float  cpuCount = waitStateCount.getCountForCpu();

            if(cpuCount > 0.0)
            {
              s_log.error("cpu : " + cpuCount);
            }
          
            // Walks wait classes 1 through 11 only; class 0 and anything above 11 are not logged.
            for(int classId=1; classId<12; classId++)
            {
              eventsArray = waitStateCount.getEventsForWaitClass(classId);              
              if(eventsArray != null)
              {
                for(int j=0; j<eventsArray.size(); j++)
                {
                  AshEventCount ec = (AshEventCount)eventsArray.get(j);
                  s_log.error("event name : " + ec.getEventName());
                  s_log.error("event count : " + ec.getCount());
                }
              }
            }
          }
        }
      }

      // The series is returned unchanged after logging; an exception anywhere above returns null
      // instead.
      return metricHist;
    }
    catch(Exception e) 
    {
      s_log.error(e, e);
      StringWriter stack = new StringWriter(1000);
      e.printStackTrace(new PrintWriter(stack));
      s_log.error(stack.toString());

      return null;
    }
  }
  
  protected void setupAggregateDetailsTable(MetricResult metricResult)
  {   
    if(metricResult != null)
    {
      DimensionData data = (DimensionData)metricResult.getDataObject();
      // The aggregated table receives the data at level (0,0) of the DimensionData result.
      m_aggregateDetailsTable.setData(data.getLevelData(0,0));
    }
    else
    {
      // A null result clears the table rather than keeping the previous rows.
      resetAggregateDetailsTable();
    }
  }
  
  protected void setupRawDetailsTable(MetricResult metricResult)
  {   
    if(metricResult != null)
    {
      AshRawData[] data = (AshRawData[])metricResult.getDataObject();
      m_rawDetailsTable.setData(data);
    }
    else
    {
      resetRawDetailsTable();
    }
  }
  
  private AshSessCtx getSessCtx()
  {
    if(m_sessCtx == null)
    {     
      // Built once from the SID and serial strings; later setter calls do not rebuild it.
      m_sessCtx = new AshSessCtx(m_SID, m_serialNum);
    }
    return m_sessCtx;
  }
  
  public AshCtx getAshCtx() {
    return getSessCtx();
  }
  
  public AshHistCtx getHistAshCtx() throws SQLException 
  {
    // The real-time bean has no historical context, so callers must handle null.
    return null;
  }
  //
  // agregate table specific attributes and methods
  //  
  private void initAggregateDetailsTable() 
  {
    //Initialize the aggregate details table if it hasn't been initialized yet
    if (!m_bAggregateDetailsInit) 
    {
      //initialize the aggregated table
      m_aggregateDetailsTable = new AggregatedActivityDetailsTable(this);
      m_bAggregateDetailsInit = true;
    }
  }

  private void resetAggregateDetailsTable()
  {
    if(m_bAggregateDetailsInit)
    {    
      m_aggregateDetailsTable.reset();
    }
  }  
  
  //
  // raw table specific attributes and methods
  //  
  private void initRawDetailsTable() 
  {
    //Initialize the raw details table if it hasn't been initialized yet
    if (!m_bRawDetailsInit) 
    {
      //initialize the raw table
      m_rawDetailsTable = new RawActivityDetailsTable(this);
      m_bRawDetailsInit = true;
    }
  }
  
  private void resetRawDetailsTable()
  {
    if(m_bRawDetailsInit)
    {    
      m_rawDetailsTable.reset();
    }
  }
  
  public void updateDetailsPanel()
  {
    try
    {
      // The chart's end date is used as the right edge; any exception is dropped and the table
      // keeps its previous contents.
      long rightEdge = getWaitAreaChart().getEndDate().getTime();
      setupDetailsTable(getDetailMetricResult(new Long(rightEdge)));
    }
    catch(Exception e)
    {
      //swallow this
    }
  }
  
  /**
   * Each mode refetches only when the right edge differs from that mode's last edge. Example:
   * aggregated at edge 1000 fetches, raw at 1000 fetches since its key is still 0, and aggregated
   * again at 1000 reuses the cached result. Both keys start at 0, so a first call at edge 0
   * returns the still-null cached result.
   */
  protected MetricResult getDetailMetricResult(Long rightEdge) throws Exception 
  {
    if(!m_bShowRawData)
    {
      if(rightEdge == null || rightEdge.longValue() != m_lastRightEdgeValue)
      {
        m_lastAggregatedResult = getAggregateMetricResult(rightEdge);
      }
      m_lastRightEdgeValue = rightEdge.longValue();
      return m_lastAggregatedResult;
    }
    else
    {
      if(rightEdge == null || rightEdge.longValue() != m_lastRawRightEdgeValue)
      {
        m_lastRawResult = getRawMetricResult(rightEdge);
      }
      m_lastRawRightEdgeValue = rightEdge.longValue();
      return m_lastRawResult;
    }  
  }
  
  /**
   * First looks for a sample within SLIDER_GRANULARITY_SHORT_MILLI of the edge, then falls back to
   * the result at that exact time when none is found.
   */
  private MetricResult getAggregateMetricResult(Long rightEdge) throws Exception
  {
    MetricResult metResult = null;
   
    metResult = DBUtil.getMetricForTimestamp(getServletRequest(), getTargetName(), getTargetType(), 
                                             "ASH_ROLLUP", getSessCtx(), rightEdge, SLIDER_GRANULARITY_SHORT_MILLI );
     
    if(metResult == null)
    {
      metResult = DBUtil.getMetricResultAtTime(getServletRequest(), getTargetName(), getTargetType(), 
                                               "ASH_ROLLUP", getSessCtx(), rightEdge);
    }
          
    return metResult;
  }
  
  public  AggregatedActivityDetailsTable getAggregatedDetailsTable() 
  {
    return m_aggregateDetailsTable;
  }
  
  public RawActivityDetailsTable getRawDetailsTable()
  {
    return m_rawDetailsTable;
  }
  
  public TableUIDataSource getDetailsTable()
  {
    if(!m_bShowRawData )
    {
      return getAggregatedDetailsTable();
    }
    else
    {
      return getRawDetailsTable();
    }        
  }
  
  /**
   * Raw data has no granularity search; only the exact-time lookup is used.
   */
  private MetricResult getRawMetricResult(Long rightEdge) throws Exception
  {
    MetricResult metResult = null;
   
    metResult = DBUtil.getMetricResultAtTime(getServletRequest(), getTargetName(), getTargetType(), "ASH_RAW", 
                                             getSessCtx(), rightEdge);
    return metResult;
  }
  
  public boolean isShowRawDetails()
  {
    return m_bShowRawData;
  }
  
  /**
   * Re-applies the pin state, then computes the detail window ending at the chart end, e.g. end
   * 600000 with a 300000 window gives begin 300000. When pinned the slider is moved to that window
   * and the panel refreshed; otherwise the slider's current right edge is used, or the chart end
   * if none is set.
   */
  public void setShowRawDetails(boolean val)
  {   
    m_bShowRawData = val;
    
    setStuckRight(m_bPinned);
    long endTime   = getWaitAreaChart().getEndDate().getTime();
    long beginTime = endTime - m_waitAreaChart.getDetailWindowMilli();
    if(m_bPinned)
    {
      m_waitAreaChart.setSlider(false,new Long(beginTime), new Long(endTime), null, null);
      updateDetailsPanel();
    }
    else
    {
      try
      {
        Long rightEdge = (Long)getWaitAreaChart().getSliderRight();
        if(rightEdge == null)
        {
          rightEdge = new Long(endTime);
        }
        setupDetailsTable(getDetailMetricResult(rightEdge));
      }
      catch(Exception e)
      {
        s_log.error(e, e);
        StringWriter stack = new StringWriter(1000);
        e.printStackTrace(new PrintWriter(stack));
        s_log.error(stack.toString());
      }
    }    
  }
  
  public String getPinLabel()
  {
    // The unpin label appears only when the bean is pinned and the chart is still stuck right;
    // otherwise pin is offered.
    if(m_bPinned && m_waitAreaChart.isStuckRight())
    {   
      return getBundle().getString("UNPIN_LABEL");
    }
    return getBundle().getString("PIN_LABEL");
  }

  public String getPinEvent()
  {
    if(m_bPinned && m_waitAreaChart.isStuckRight())
    {
      return "unpin";
    }
    return "pin";
  }

  public void setPinned(boolean bPin)
  {
    m_bPinned = bPin;
    // The chart's stuck-right state follows the flag on both pin and unpin, but only pinning moves
    // the slider and refreshes the details.
    m_waitAreaChart.setStuckRight(m_bPinned);
    if(m_bPinned)
    {
      // move the slider to the right edge of the chart and refresh the details
      long endTime   = getWaitAreaChart().getEndDate().getTime();
      long beginTime = endTime - m_waitAreaChart.getDetailWindowMilli();
      m_waitAreaChart.setSlider(false,new Long(beginTime), new Long(endTime), null, null);
      updateDetailsPanel();
    }
  }
  
  public boolean isPinned()
  {
    return m_bPinned;
  }
  //
  // Members
  //
  protected String m_serialNum =  null;
  protected String m_SID;

  protected AshSessCtx m_sessCtx;
  
  //aggregated table
  private AggregatedActivityDetailsTable m_aggregateDetailsTable;
  private boolean m_bAggregateDetailsInit = false;
  private boolean m_bShowRawData = false;

  //raw table
  private RawActivityDetailsTable  m_rawDetailsTable;
  private boolean m_bRawDetailsInit = false;
  
  //delta t mode
  private boolean m_bPinned = false;
  /**
   * Right-edge cache keys per mode, compared in getDetailMetricResult; they start at 0.
   */
  private long m_lastRightEdgeValue;
  private long m_lastRawRightEdgeValue;
  
  /**
   * Last fetched result for each mode, returned while the matching key is unchanged.
   */
  private MetricResult m_lastAggregatedResult;
  private MetricResult m_lastRawResult;
  
  private static Category s_log =  Category.getInstance("em.db.perf.bean");
}
