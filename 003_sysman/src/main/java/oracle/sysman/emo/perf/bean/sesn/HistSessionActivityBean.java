/*
 * Builds a historical activity view for one session identified by SID and serial number.
 * getActivityChartMetric fetches the "ASH_HIST_ACTIVITY" series from the historical data service
 * for the current time interval and caches it by interval identity. setupDetailsTable maps the
 * detail window's start and end times to elements of that series and reads snap_id and sample_id
 * from each. It then queries "ASH_HIST_ACTIVITY_ROLLUP" for that id range and loads the result
 * into the aggregated details table, caching it under the four ids. SID and serial number must be
 * numeric text before any query, since both are parsed.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.perf.bean.BaseHistActivityBean;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;
import oracle.sysman.emo.perf.metric.hist.AshHistSessCtx;
import oracle.sysman.emo.perf.metric.hist.AshHistSessRollupCtx;
import oracle.sysman.util.jdbc.EMConnection;

public class HistSessionActivityBean extends BaseHistActivityBean implements SessionActivityDetails
{
  /**
   * Kept as text and parsed with Long.parseLong when a context is built, so non-numeric text
   * throws NumberFormatException there.
   */
  protected String m_SID;
    
  public HistSessionActivityBean()
  {
    m_waitAreaChart.setDisplayActivityPct(true);
    initAggregateDetailsTable(); 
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

  public AshHistCtx getHistAshCtx() throws SQLException 
  {    
    // Built on first call and reused afterwards; setSid and setSerialNumber do not clear it, so it
    // keeps the ids present at that first call.
    if(m_sessHistCtx == null)
    {     
      EMConnection conn = getConnection();
      long dbId               = conn.getDBID();
      int instanceNumber      = conn.getInstanceNumber();
      
      m_sessHistCtx = new AshHistSessCtx(dbId, instanceNumber, Long.parseLong(m_SID), Integer.parseInt(m_serialNum));
    }

    return m_sessHistCtx;
  }

  public Vector getActivityChartMetric(ServletContext context, HttpServletRequest request) throws Exception 
  {
    // Compares by reference, not equals, so the cached series is reused only when getTimeInterval
    // hands back the very same object as last time.
    if (m_lastTimeInterval == getTimeInterval()) 
    {
      return m_metricHist; // already computed
    }

    EMConnection conn = getConnection();
    long dbId               = conn.getDBID();
    int instanceNumber      = conn.getInstanceNumber();
    
    HistoricalDataService ds = getInstance().getHistoricalDataService();
    // Each element of the returned Vector is one MetricResult per time point, which getDetailsData
    // later reads by index.
    m_metricHist = (Vector)ds.getData("ASH_HIST_ACTIVITY", getHistAshCtx(),  dbId, instanceNumber, getTimeInterval().getInterval());
    // Recorded only after a successful fetch, so an exception leaves the old key in place and the
    // next call queries again.
    m_lastTimeInterval = getTimeInterval();
   
    return m_metricHist;
  }
  
  protected String getChartName()
  {
    return "sessDetails.hist.waitEventAreaChart";
  }
  
  public boolean isShowRawDetails()
  {
     // The historical view always shows aggregated rows; getRawDetailsTable builds a fresh,
     // unstored table on every call.
     return false;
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
  
  public TableUIDataSource getAggregatedDetailsTable() 
  {
    return m_aggregateDetailsTable;
  }
  
  public RawActivityDetailsTable getRawDetailsTable()
  {
    return new RawActivityDetailsTable(this);
  }
  
  protected void setupDetailsTable(Vector metricHist)
  {   
    // Reads the field rather than the argument; if the series cannot be fetched the exception is
    // dropped, the field stays null and the table is reset below.
    if(m_metricHist == null)
    {
      try
      {
        m_metricHist = getActivityChartMetric(null, null);
      }
      catch (Exception e)
      {
        //swallow this
      }
    }
    AshData[]  details = getDetailsData();
    // Both the series and the rollup must be present; otherwise the table is reset so earlier rows
    // are not left on screen.
    if(m_metricHist  != null && details != null)
    {
      m_aggregateDetailsTable.setData(details);
    }
    else
    {
      resetDetailsTable();
    }
  }

  private void resetDetailsTable()
  {
    if(m_bAggregateDetailsInit)
    {    
      m_aggregateDetailsTable.reset();
    }
  }
  
  private AshData[] getDetailsData()
  {
    if(m_metricHist != null)  
    {
      int numDataPoints = m_metricHist.size();
      long beginSnapId = -1;
      long endSnapId   = -1;
      long beginSampleId  = -1;
      long endSampleId    = -1;
        
      long detailStartTime = getDetailInterval().getStartTime().getTime();
      long detailEndTime   = getDetailInterval().getEndTime().getTime();
        
      // Either index being -1 returns null, which makes setupDetailsTable reset the table.
      int beginIndex = getMetricDetailElemIndex(detailStartTime, true);
      int endIndex   = getMetricDetailElemIndex(detailEndTime, false);
      
      if(beginIndex == -1 || endIndex == -1)
      {
        return null;
      }
        
      // Ids stay -1 when an element or its first row is missing, and the rollup query below then
      // runs with -1 in that position.
      MetricResult metricResBegin  = (MetricResult)m_metricHist.elementAt(beginIndex);
      if(metricResBegin != null)
      {
        Vector rows = metricResBegin.getValueRows();
        if(rows != null && rows.size() > 0)
        {
          ValueRow row = (ValueRow)rows.elementAt(0);
          if (row != null) 
          {
            // getNumValue is cast to long, dropping any fraction.
            beginSnapId   = (long)row.getNumValue("snap_id");
            beginSampleId = (long)row.getNumValue("sample_id");
          }
        }
      }

      MetricResult metricResEnd  = (MetricResult)m_metricHist.elementAt(endIndex);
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
          }
        }  
      }

      // reuse the cached rollup when the selected range has not changed
      if(m_lastAshDetailsData != null && beginSnapId == m_lastBeginSnapId && beginSampleId == m_lastBeginSampleId 
         && endSnapId == m_lastEndSnapId && endSampleId == m_lastEndSampleId)
      {
        return m_lastAshDetailsData;
      }
      
      // The keys are replaced and the cached data cleared before the query. m_lastAshDetailsData is
      // set again only on a non-null result, so a cache hit above needs non-null data and all four ids equal.
      m_lastBeginSnapId     = beginSnapId;
      m_lastBeginSampleId   = beginSampleId;
      m_lastEndSnapId       = endSnapId;
      m_lastEndSampleId     = endSampleId;
      m_lastAshDetailsData  = null;
              
      try
      {
        EMConnection conn     = getConnection();
        long dbId             = conn.getDBID();
        int instanceNumber    = conn.getInstanceNumber();
        AshHistSessRollupCtx ctx = new AshHistSessRollupCtx(dbId, instanceNumber,
                                                            Long.parseLong(m_SID), Integer.parseInt(m_serialNum), 
                                                            beginSnapId, endSnapId, beginSampleId, endSampleId);
              
        HistoricalDataService ds = getInstance().getHistoricalDataService();
        // No interval is passed because the range is carried by the snap and sample ids in ctx.
        MetricResult metricResult = (MetricResult)ds.getData("ASH_HIST_ACTIVITY_ROLLUP", ctx,  dbId, instanceNumber, null);

     
        AshData dd[] = null;
        if(metricResult != null)
        {
          dd = (AshData[])metricResult.getDataObject();
          m_lastAshDetailsData = dd;
       }

      return dd;
      }
      catch(Exception e)
      {
        // The trace goes to standard output and the method falls through to return null; the cache
        // ids were already replaced but the data stays null, so the same range is queried again
        // next time.
        StringWriter stack = new StringWriter(1000);
        e.printStackTrace(new PrintWriter(stack));
        System.out.println(stack.toString());
      }
    }     
    return null;
  }

  //
  // members
  //
  protected String m_serialNum =  null;
  protected AshHistSessCtx m_sessHistCtx;
  private AggregatedActivityDetailsTable m_aggregateDetailsTable;
  private boolean m_bAggregateDetailsInit = false;
    
  /**
   * Cache key for m_metricHist, compared by identity in getActivityChartMetric.
   */
  protected TimeInterval m_lastTimeInterval;
    
  /**
   * Rollup cache and its four-id key, filled by getDetailsData.
   */
  private AshData[] m_lastAshDetailsData;
  private long m_lastBeginSnapId;
  private long m_lastBeginSampleId;
  private long m_lastEndSnapId;
  private long m_lastEndSampleId;
}
