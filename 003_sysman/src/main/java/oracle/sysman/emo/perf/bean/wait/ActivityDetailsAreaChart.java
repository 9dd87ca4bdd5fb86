package oracle.sysman.emo.perf.bean.wait;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.ActivityDetails;
import oracle.sysman.emo.perf.bean.BaseActivityBean;
import oracle.sysman.emo.perf.bean.BaseHistActivityBean;
import oracle.sysman.emo.perf.metric.ash.AshEventCount;
import oracle.sysman.emo.perf.metric.ash.AshWaitClassCount;
import oracle.sysman.emo.perf.metric.hist.AshHistCtx;
import oracle.sysman.emo.perf.metric.rt.AshCtx;
import oracle.sysman.emo.perf.metric.rt.DbAshWaitEvents;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Stacked area chart of active sessions over time for the activity details page. The parent bean
 * must be an ActivityDetails. The update paths also cast it to BaseActivityBean for real-time data
 * or to BaseHistActivityBean for historical data.
 */
public class ActivityDetailsAreaChart
  extends WaitDetailsAreaChartJspBean
{
  /**
   * Constructor
   * @param parentBean Parent bean reference
   */
  public ActivityDetailsAreaChart(DBMonitoringObject parentBean)
  {
    super(parentBean);

    // The detail window is 5 minutes (300,000 ms) for real-time data and 30 minutes (1,800,000 ms)
    // for historical data.
    if (!((ActivityDetails)
          m_parentBean).isHistorical())
      m_detailWindowMilli = RT_DETAIL_WINDOW_MILLI;
    else
      m_detailWindowMilli = HIST_DETAIL_WINDOW_MILLI;
  }

  /**
   * Sets EMConnection, initializes the m_isSvrMan variable from the
   * connection's feature flag and reads the cpu_count parameter.
   * @param conn EMConnection reference
   */

  public void setEMConnection(EMConnection conn)
  {
    m_conn = conn;
    // This flag later decides whether insufficient data forces isStuckRight to true.
    m_isSvrMan = conn.isFeatureEnabled(0);
    try
    {
      // A null cpu_count leaves the current CPU count unchanged. A failed lookup is logged and
      // also leaves it unchanged, and the connection stays stored.
      Integer cpuCount = conn.getDatabaseParameterInt("cpu_count");
      if (cpuCount != null)
        this.setCpuCount(cpuCount.intValue());
    }
    catch (Exception e)
    {
      s_log.error(e, e);
    }
  }  
  

  /**
   * Returns m_isStuckRight when server manageability is enabled,
   * otherwise also true when there is not sufficient data
   * @return whether the chart is stuck to the right
   */
  
  public boolean isStuckRight()
  {
    // Without this feature, a chart with insufficient data is always reported as stuck to the
    // right.
    if (m_isSvrMan)
      return m_isStuckRight;
    else
      return (!(m_isSufficientData) || m_isStuckRight);
  }
  
  /**
   * This flag must remain false for this subclass of Wait Details
   * since there is a CPU band and so CPU usage is not needed as a flag marker
   * @return false
   */
  @Override
  boolean isCpu()
  {
    return false;
  }

  /**
   * Updates the chart from real-time or historical data,
   * depending on the parent bean
   * @param context Servlet Context
   * @param request HTTP Servlet Request
   */
  
  public void updateWaitAreaChart(ServletContext context, HttpServletRequest request)
  {
    // The same historical flag also picks the detail window in the constructor and controls
    // scrollButtonsAvailable.
    if (!((ActivityDetails)
          m_parentBean).isHistorical())
      update10iWaitAreaChart(context, request);
    else
      update10iHistWaitAreaChart(context, request);
  }
  
  
  /**
   * This method is overridden by individual subclasses of Wait Details, 
   * such as Whole Database Wait Area Chart and Top SQL Area Chart
   * @param context Servlet Context
   * @param request HTTP Servlet Request
   */
  void update10iWaitAreaChart(ServletContext context, HttpServletRequest request)
  {
    float                        maxValue      = -1;
    Vector                       metricHist    = null;
    MetricResult                 metricRes     = null;
    DbAshWaitEvents.WaitStateCount waitStateCount   = null;
    HashMap               eventHash     = new HashMap();
    HashMap               userIOEventHash     = new HashMap();

    try
    {

      ArrayList                    times         = new ArrayList();
      ArrayList                    values        = new ArrayList();
      ArrayList                    names         = new ArrayList();
      String                       eventNum      = null;
      
      
      Long                         earliest      = null;
      Long                         latest        = null;
      
      float                        maxVal       = 0.0f;
           

      // determine the metric object for the scope of this monitored object
      //
      getWaitAreaChart();


      // A null history skips all curve building. The chart then gets empty names, times and
      // values, a maximum of 0 and null slider bounds.
      metricHist = ((BaseActivityBean) m_parentBean).getActivityChartMetric(context, request);
                  
      
      if (metricHist != null)
      {
        int numDataPoints = metricHist.size();
        EventObj eventObj = null;
        CpuDataObj cpuDataObj = null;
        
        
        // for each time otem in the metric history build the arrays
        // that will be passed to the wait area chart bean
        //
        String waitIdxStr = null;

        // 
        // Scan through the times.
        // for each time build data for CPU, User IO, and non IO events
        //
        for(int timeIdx=0; timeIdx < numDataPoints; timeIdx++)
        {       
          metricRes = (MetricResult) metricHist.elementAt(timeIdx);
        
          
          // arrays that are passed into area chart bean
          times.add(new Long(metricRes.getComputeTime()));
          
          // With a single data point only earliest is set and latest stays null, because index 0
          // always takes the first branch.
          if(timeIdx == 0)
            earliest = new Long(metricRes.getComputeTime());
          else if (timeIdx == numDataPoints-1)
            latest = new Long(metricRes.getComputeTime());
          
          waitStateCount = (DbAshWaitEvents.WaitStateCount)metricRes.getDataObject();
          
          ArrayList eventsArray = null;

          if (waitStateCount != null)                                   
          {

            // for CPU
            //
            float cpuCount = waitStateCount.getCountForCpu();
            // The CPU row is created at the first point with a positive count, so a history with
            // no CPU time gets no CPU curve. Earlier points in the row stay zero.
            if (cpuCount>0)
            {
              if(cpuDataObj ==null)
                 cpuDataObj = new CpuDataObj(numDataPoints);
              cpuDataObj.m_countArr[timeIdx] = cpuCount;
            }


            AshCtx ashCtx = ((ActivityDetails)m_parentBean).getAshCtx();	



            // wait classes after CPU; class 2 is User I/O
            for(int classId=1; classId <12; classId++)
            {
              eventsArray =     waitStateCount.getEventsForWaitState(classId);
              if (eventsArray != null)
              {
                for (int j = 0; j < eventsArray.size(); j++)
                {
                  // filter the data object
                  DbAshWaitEvents.EventCount ec     = (DbAshWaitEvents.EventCount)eventsArray.get(j);
                  // The filter returns null for events the current context excludes, and their
                  // counts are dropped for this point.
                  ec = ashCtx.filter(ec);
                  if (ec != null)
                  {
                    // obtain the name of the event
                    String eventName = ec.getEventName();

                    // check if we already know about this event
                    if (classId != 2)
                      eventObj = (EventObj) eventHash.get(eventName);
                    else
                      eventObj = (EventObj) userIOEventHash.get(eventName);

                    // if this is a new event then store it in the appropiate
                    // hashtable
                    if (eventObj == null)
                    {
                      eventObj = new EventObj(eventName, numDataPoints);
                      if (classId != 2)
                        eventHash.put(eventName, eventObj);
                      else
                        userIOEventHash.put(eventName, eventObj);
                    }
                        
                    eventObj.m_countArr[timeIdx] = ec.getCount();
                  }                  
                }
              }
            }
          }
        }
        
        // The number of curves must include additional curve for CPU
        // as well as for User I/O

        int totalEventCount = eventHash.size();
        // Curve count is other events plus User I/O events plus 1 if a CPU row exists. For
        // example, 4 other events, 2 User I/O events and CPU give 7 curves.
        if (cpuDataObj != null)
          totalEventCount++;
        totalEventCount +=userIOEventHash.size();

        m_waitAreaChart.setCurveCount(totalEventCount);

        // The value matrix holds the counts for each point in time
        // for every curve
        //

        float [][] valuesMatrix = new float [totalEventCount][numDataPoints];

        // Fill the names and rows: CPU first, then User I/O, then other events
        //
        EventObj currObj         = null;

        
        int currObjNum =0;

        // Add data for CPU
        if(cpuDataObj != null)
        {

          names.add("CPU Used");
          
          // Rows point at the collected arrays, not copies. The percentage scaling below works on
          // a local value, so stored counts are not changed.
          valuesMatrix[currObjNum] = cpuDataObj.m_countArr;
          currObjNum++;

        }

        // Add data for  User I/O
        Iterator iter = userIOEventHash.values().iterator();

        // Within the User I/O group and the other-events group, curve order follows HashMap
        // iteration, which is unspecified.
        while (iter.hasNext())
        {
          currObj  = (EventObj)iter.next();

          // Seed the arrays that are passed into the Area Chart Bean
          names.add(currObj.m_eventName);
          
          valuesMatrix[currObjNum] = currObj.m_countArr;
          currObjNum++;
        }
        
        
        // Add data for other events
        iter = eventHash.values().iterator();

        while (iter.hasNext())
        {
          currObj  = (EventObj)iter.next();

          // Seed the arrays that are passed into the Area Chart Bean
          names.add(currObj.m_eventName);
          
          valuesMatrix[currObjNum] = currObj.m_countArr;
          currObjNum++;
        }

        
        // seed the arrays that are passed into the Area Chart bean
        // Remember that the values matrix contains the exact
        // order in which the curves must occur on the area chart.
        //
        for(int colIndex=0; colIndex<numDataPoints; colIndex++)
        {
          // current point in time sum is zero
          float possibleMax =0;
 
          // Values are flattened time-major: all curves for point 0, then all curves for point 1,
          // and so on. So index = colIndex * totalEventCount + rowIndex. With 3 curves and 4
          // points, curve 2 at point 1 is index 5.
          for (int rowIndex =0; rowIndex < totalEventCount; rowIndex++)
          {
            float currentVal = valuesMatrix[rowIndex][colIndex];                
            // In percentage mode a count of 0.35 becomes 35. maxVal ends as the tallest stacked
            // column: rows of 0.5 and 0.25 at one point give 75.
            if (m_bDisplayActivityPct)
              currentVal *= 100;
            
            values.add(new Float(currentVal));
            
            // sum the possible max for this point in time
            possibleMax += currentVal;                 
          }
          
          // figure out what the max possible value for this chart is
          if (possibleMax > maxVal)
          {
            maxVal = possibleMax;
          }
        }       
      }

      
      // push into area chart bean, as well as other fields such as sliders and
      // customized max
      //
      m_waitAreaChart.setNames(names);
      m_waitAreaChart.setTimes(times);
      m_waitAreaChart.setValues(values);
      m_waitAreaChart.setHistorical(false);
      // The chart is shown only with at least one curve and at least two time points.
      m_showChart    =  (names.size() != 0) && (times.size() > 1);
      
      setActualMaxValue(maxVal);
      // In percentage mode the CPU count read in setEMConnection is kept.
      if (!m_bDisplayActivityPct)
        setCpuCount(1);       // means that the maxVal will not be scaled by CPU
      
      setSlider(false, earliest, latest, null, null);
      
      long sliderRight = -1;
      // Without a right slider position, the chart end date is the reference time passed to the
      // details table.
      Long sliderRightLong = (Long) m_waitAreaChart.getSliderRight();
      if (sliderRightLong != null)
        sliderRight = sliderRightLong.longValue();
      else
        sliderRight = m_waitAreaChart.getEndDate().getTime();
      
      
      // update regular wait table with implementation from subclass
      ((BaseActivityBean) m_parentBean).updateDetailsTable(sliderRight, metricHist);      
    }
    catch (Exception e)
    {
      // Any failure is logged with its full stack trace. Chart fields already pushed before the
      // failure keep their new values.
      logStackTrace(e);
    }
  }
    

  /**
   * This method is overridden by individual subclasses of Wait Details, 
   * such as Whole Database Wait Area Chart and Top SQL Area Chart
   * @param context - Servlet Context
   * @param request - HTTP Servlet Request
   */
  void update10iHistWaitAreaChart(ServletContext context, HttpServletRequest request)
  {
    // Historical counterpart of update10iWaitAreaChart. It uses the same curve order, value layout
    // and maximum, but reads AshWaitClassCount data through the parent's historical ASH context.
    float                        maxValue      = -1;
    Vector                       metricHist    = null;
    MetricResult                 metricRes     = null;
    AshWaitClassCount                   waitStateCount   = null;
    HashMap               eventHash     = new HashMap();
    HashMap               userIOEventHash     = new HashMap();

    try
    {

      ArrayList                    times         = new ArrayList();
      ArrayList                    values        = new ArrayList();
      ArrayList                    names         = new ArrayList();
      String                       eventNum      = null;
      
      
      Long                         earliest      = null;
      Long                         latest        = null;
      
      float                        maxVal        = 0.0f;
           

      // determine the metric object for the scope of this monitored object
      //
      getWaitAreaChart();


      metricHist = ((BaseHistActivityBean) m_parentBean).getActivityChartMetric(context, request);
      
      
      if (metricHist != null)
      {
        int numDataPoints = metricHist.size();
        EventObj eventObj = null;
        CpuDataObj cpuDataObj = null;
        
        
        // for each time otem in the metric history build the arrays
        // that will be passed to the wait area chart bean
        //
        String waitIdxStr = null;

        // The historical context is fetched once for all time points, while the real-time path
        // reads it at every point.
        AshHistCtx                   ashCtx     = ((BaseHistActivityBean)m_parentBean).getHistAshCtx();

        // 
        // Scan through the times.
        // for each time build data for CPU, User IO, and non IO events
        //
        for(int timeIdx=0; timeIdx < numDataPoints; timeIdx++)
        {       
          metricRes = (MetricResult) metricHist.elementAt(timeIdx);
        
          
          // arrays that are passed into area chart bean
          times.add(new Long(metricRes.getComputeTime()));
          
          if(timeIdx == 0)
            earliest = new Long(metricRes.getComputeTime());
          else if (timeIdx == numDataPoints-1)
            latest = new Long(metricRes.getComputeTime());
          
          waitStateCount = (AshWaitClassCount)metricRes.getDataObject();

          ArrayList eventsArray = null;

          if (waitStateCount != null)                                   
          {

            // for CPU
            //
            float cpuCount = waitStateCount.getCountForCpu();
            if (cpuCount>0)
            {
              if(cpuDataObj ==null)
                 cpuDataObj = new CpuDataObj(numDataPoints);
              cpuDataObj.m_countArr[timeIdx] = cpuCount;
            }


            // wait classes after CPU; class 2 is User I/O
            for(int classId=1; classId <12; classId++)
            {
              eventsArray =     waitStateCount.getEventsForWaitClass(classId);
              if (eventsArray != null)
              {
                for (int j = 0; j < eventsArray.size(); j++)
                {
                  // filter the data object
                  AshEventCount ec     = (AshEventCount)eventsArray.get(j);
                  ec = ashCtx.filter(ec);
                  if (ec != null)
                  {
                    // obtain the name of the event
                    String eventName = ec.getEventName();

                    // check if we already know about this event
                    if (classId != 2)
                      eventObj = (EventObj) eventHash.get(eventName);
                    else
                      eventObj = (EventObj) userIOEventHash.get(eventName);

                    // if this is a new event then store it in the appropiate
                    // hashtable
                    if (eventObj == null)
                    {
                      eventObj = new EventObj(eventName, numDataPoints);
                      if (classId != 2)
                        eventHash.put(eventName, eventObj);
                      else
                        userIOEventHash.put(eventName, eventObj);
                    }
                        
                    eventObj.m_countArr[timeIdx] = ec.getCount();
                  }                  
                }
              }
            }
          }
        }
        
        // The number of curves must include additional curve for CPU
        // as well as for User I/O

        int totalEventCount = eventHash.size();
        if (cpuDataObj != null)
          totalEventCount++;
        totalEventCount +=userIOEventHash.size();

        m_waitAreaChart.setCurveCount(totalEventCount);

        // The value matrix holds the counts for each point in time
        // for every curve
        //

        float [][] valuesMatrix = new float [totalEventCount][numDataPoints];

        // Fill the names and rows: CPU first, then User I/O, then other events
        //
        EventObj currObj         = null;

        
        int currObjNum =0;

        // Add data for CPU
        if(cpuDataObj != null)
        {

          names.add("CPU Used");
          
          valuesMatrix[currObjNum] = cpuDataObj.m_countArr;
          currObjNum++;

        }

        // Add data for  User I/O
        Iterator iter = userIOEventHash.values().iterator();

        while (iter.hasNext())
        {
          currObj  = (EventObj)iter.next();

          // Seed the arrays that are passed into the Area Chart Bean
          names.add(currObj.m_eventName);
          
          valuesMatrix[currObjNum] = currObj.m_countArr;
          currObjNum++;
        }
        
        
        // Add data for other events
        iter = eventHash.values().iterator();

        while (iter.hasNext())
        {
          currObj  = (EventObj)iter.next();

          // Seed the arrays that are passed into the Area Chart Bean
          names.add(currObj.m_eventName);
          
          valuesMatrix[currObjNum] = currObj.m_countArr;
          currObjNum++;
        }

        
        // seed the arrays that are passed into the Area Chart bean
        // Remember that the values matrix contains the exact
        // order in which the curves must occur on the area chart.
        //
        for(int colIndex=0; colIndex<numDataPoints; colIndex++)
        {
          // current point in time sum is zero
          float possibleMax =0;
 
          for (int rowIndex =0; rowIndex < totalEventCount; rowIndex++)
          {
            float currentVal = valuesMatrix[rowIndex][colIndex];                
            if (m_bDisplayActivityPct)
              currentVal *= 100;
            
            values.add(new Float(currentVal));
            
            // sum the possible max for this point in time
            possibleMax += currentVal;                 
          }
          
          // figure out what the max possible value for this chart is
          if (possibleMax > maxVal)
          {
            maxVal = possibleMax;
          }
        }       
      }

      
      // push into area chart bean, as well as other fields such as sliders and
      // customized max
      //
      m_waitAreaChart.setNames(names);
      m_waitAreaChart.setTimes(times);
      m_waitAreaChart.setValues(values);
      m_waitAreaChart.setHistorical(false);
      
      setActualMaxValue(maxVal);      
      
      setSlider(false, earliest, latest, null, null);    
      
      long sliderRight = -1;
      Long sliderRightLong = (Long) m_waitAreaChart.getSliderRight();
      if (sliderRightLong != null)
        sliderRight = sliderRightLong.longValue();
      else
        sliderRight = m_waitAreaChart.getEndDate().getTime();
      
      
      // update regular wait table with implementation from subclass
      //
      ((BaseHistActivityBean) m_parentBean).updateDetailsTable(sliderRight, metricHist);      
    }
    catch (Exception e)
    {
      logStackTrace(e);
    }
  }

  public ArrayList getWaitColorsTable()
  {   
    return PerfColorUtil.getWaitEventColors(getWaitAreaChart(), m_parentBean.getConnection());
  }

  public Date getAdjustedBeginDate()
  {
    Date beginDate = m_waitAreaChart.getBeginDate();
    
    // historical chart dates aren't adjusted
    if (((ActivityDetails) m_parentBean).isHistorical())
      return beginDate;

    Date endDate = m_waitAreaChart.getEndDate();
    // Real-time spans shorter than one hour (3,600,000 ms) are widened so the chart starts one
    // hour before the end. For example, a 15-minute span ending at T starts at T minus 60 minutes.
    // Longer spans keep their begin date.
    long timeDiffMS = endDate.getTime() - beginDate.getTime();
    if (endDate.getTime() - beginDate.getTime() < TIME_1_HOUR)          
    {
      // alter begin date
      return new Date(endDate.getTime() - TIME_1_HOUR);    
    }
    else
      return beginDate;  
  }  

  public Date getSelectedMinDate()
  {
    // Returns null when no chart exists yet or no slider position is set. Slider positions are
    // epoch milliseconds held as a Long.
    if(m_waitAreaChart != null && m_waitAreaChart.getSliderLeft() != null)
      return new Date( ((Long) m_waitAreaChart.getSliderLeft()).longValue());
    return null;
  }  

  public Date getSelectedMaxDate()
  {
    if(m_waitAreaChart != null && m_waitAreaChart.getSliderRight() != null)
      return new Date( ((Long) m_waitAreaChart.getSliderRight()).longValue());
    return null;
  }    
  
  // scroll buttons only for a historical chart
  public boolean scrollButtonsAvailable()
  {
    return ((ActivityDetails) m_parentBean).isHistorical();
  }
    
  public String getScrollButtonsAvailable()
  {
    return new Boolean(scrollButtonsAvailable()).toString();
  }  
  
  public void setDisplayActivityPct(boolean bDisplayActivityPct)
  {
    m_bDisplayActivityPct = bDisplayActivityPct;
  }  
  
  public String getActualMaxValue()    
  {         
    // In percentage mode the maximum is never below 100 and fractions are truncated, so 137.6
    // becomes "137".
    if (m_bDisplayActivityPct)      
    {        
      // the maximum shown is at least 100%
      return (m_actualMaxValue < 100) ? "100" : Integer.toString((int)m_actualMaxValue);      
    }      
    else         
      return super.getActualMaxValue();    
  }  
    
    
  /**
   * Holds the count of one event for each time point
   */
  private class EventObj
  {
    private String      m_eventName;
    private float[]     m_countArr;


    private EventObj(String eventName,  int numValues)
    {
      m_eventName        = eventName;
      // There is one slot per time point, indexed like the times list. Points where the event was
      // not reported stay zero.
      m_countArr = new float[numValues];
     
      // initialize all events to zero
      for(int i=0; i<numValues; i++)
      {
        m_countArr[i] = 0;
      }
    }
  }
  
  private class CpuDataObj
  {
    private float[] m_countArr;

    private CpuDataObj(int numValues)
    {
      // There is one slot per time point. Points with no positive CPU count stay zero.
      m_countArr = new float[numValues];
      for(int i=0; i<numValues; i++)
      {
        m_countArr[i] = 0;
      }
    }
  } 

  private final static void logStackTrace(Throwable t)
  {
    // The whole stack trace is written as a single error message.
    StringWriter  stack = new StringWriter(1000);
    t.printStackTrace(new PrintWriter(stack));
    s_log.error(stack.toString());
  }


  private EMConnection m_conn;
  private boolean m_isSvrMan = false;
  
  
  // Flag to indicate whether the % Activity values are being displayed.
  private boolean m_bDisplayActivityPct = false;  
  
  private static Category s_log = Category.getInstance("em.db.perf.waits");
  
  private static final long TIME_1_HOUR = 1 * 60 * 60 * 1000;
  static long RT_DETAIL_WINDOW_MILLI = 5 * 60 * 1000;
  static long HIST_DETAIL_WINDOW_MILLI = 30 * 60 * 1000;  
  /**
   * The CPU curve, when present, is always row 0 of the value matrix.
   */
  public static final int CPU_COLOR_INDEX = 0;
}
