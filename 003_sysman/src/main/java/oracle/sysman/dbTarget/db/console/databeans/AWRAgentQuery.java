/*
 * Runs one AWR metric query for one target through a remote agent and serves the returned rows by
 * row index and column name. A constructor gets an EMDClient, either by locating the agent from
 * the servlet request, from an agent URL, or by taking an existing client. executeQuery then
 * builds a MetricQuery whose metric name and name/value properties depend on the time period, and
 * stores the row vector, row count and type header. The row accessors read those stored rows, and
 * close hands the connection back. The expected order is construct, executeQuery once, read rows,
 * then close; runTests and doTest time a fixed set of such queries and log the outcome.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import java.sql.Timestamp;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.EMDLocator;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NVProperty;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

import org.apache.log4j.Category;

public class AWRAgentQuery
{
  private static final Category m_log = Category.getInstance(AWRAgentQuery.class);

  EMDClient       m_agent;
  /**
   * Set by the first executeQuery; numRows and getColumnValue only log when it is still false.
   */
  boolean         m_bExecuted = false;
  String          m_targetName;
  String          m_targetType;
  /**
   * Stays 0 on a fresh object when the agent result has no row vector.
   */
  int             m_metricRowSize;
  Vector          m_metricRows;
  TypeHeader      m_typeHeader;
  /**
   * The period actually queried, which may differ from the caller's after the hour downgrade; the
   * avg/min/max accessors pick their column from it.
   */
  String          m_timePeriod;

  /**
   * Period tokens. executeQuery and the accessors compare periods with ==, so callers must pass
   * these constants themselves rather than equal strings built elsewhere.
   */
  public class TimePeriod
  {
    public static final String AWR_HOUR   = "AWR_HOUR";
    public static final String AWR_DAY    = "AWR_DAY";
    public static final String AWR_WEEK   = "AWR_WEEK";
    public static final String AWR_MONTH  = "AWR_MONTH";
    public static final String AWR_CUSTOM = "AWR_CUSTOM";
  }

  /**
   * Runs seven fixed queries in turn, each with a new AWRAgentQuery, and logs each one's elapsed
   * milliseconds at error level.
   */
  public static void runTests(ServletContext ctx, HttpServletRequest request, String targetName, String targetType)
  {
    long start = System.currentTimeMillis();
    doTest( ctx, request, targetName, targetType, "instance_efficiency", "cpuusage_ps", null, TimePeriod.AWR_HOUR);
    long speed = System.currentTimeMillis() - start;
    m_log.error("TIME of AWR query: " + speed);

    start = System.currentTimeMillis();
    doTest( ctx, request, targetName, targetType, "wait_bottlenecks", "userio_wait_cnt", null,
            TimePeriod.AWR_HOUR);
    speed = System.currentTimeMillis() - start;
    m_log.error("TIME of AWR query: " + speed);

    start = System.currentTimeMillis();
    doTest( ctx, request, targetName, targetType, "wait_sess_cls", "dbtime_waitclass_pct", "Commit",
            TimePeriod.AWR_HOUR);
    speed = System.currentTimeMillis() - start;
    m_log.error("TIME of AWR query: " + speed);

    start = System.currentTimeMillis();
    doTest( ctx, request, targetName, targetType, "service", "cpu_cs", "SYS$USERS", TimePeriod.AWR_HOUR);
    speed = System.currentTimeMillis() - start;
    m_log.error("TIME of AWR query: " + speed);

    start = System.currentTimeMillis();
    doTest( ctx, request, targetName, targetType, "instance_efficiency", "cpuusage_ps", null,
            TimePeriod.AWR_DAY);
    speed = System.currentTimeMillis() - start;
    m_log.error("TIME of AWR query: " + speed);

    start = System.currentTimeMillis();
    doTest( ctx, request, targetName, targetType, "instance_efficiency", "cpuusage_ps", null,
            TimePeriod.AWR_MONTH);
    speed = System.currentTimeMillis() - start;
    m_log.error("TIME of AWR query: " + speed);

    start = System.currentTimeMillis();
    doTest( ctx, request, targetName, targetType, "problemTbsp", "pctUsed", "NONE",
            TimePeriod.AWR_WEEK);
    speed = System.currentTimeMillis() - start;
    m_log.error("TIME of AWR query: " + speed);
  }

  /**
   * An exception from executeQuery is logged and printed, and the row check still runs afterward.
   * Only AWR_HOUR has a pass/fail check, which needs at least 61 rows; other periods log nothing
   * after the query.
   */
  public static void doTest( ServletContext ctx, HttpServletRequest request, String targetName,
          String targetType, String metricCategory, String metricName, String keyName, String period )
  {
      AWRAgentQuery query = new AWRAgentQuery (ctx, request, targetName, targetType);
      try
      {
          query.executeQuery(metricCategory, metricName, keyName, period);
      }
      catch (Exception e)
      {
          m_log.debug("TEST (" + metricCategory + " , " + metricName + " , " + period + ") FAILED: ERROR: " + e);
          e.printStackTrace();
      }

      boolean bSuc = true;
      if (period == TimePeriod.AWR_HOUR)
      {
        if (query.numRows() < 61)
        {
          m_log.debug("TEST (" + metricCategory + " , " + metricName + " , " + period + ") FAILED: num rows: " + query.numRows());
          return;
        }

        m_log.debug("TEST (" + metricCategory + " , " + metricName + " , " + period + ") SUCCESS: num rows: " + query.numRows());
      }
  }

  /**
   * Resolves the agent location with EMDLocator. If the location is null, makeError only logs, so
   * createRemoteEMDClient is still called with null.
   */
  public AWRAgentQuery(ServletContext ctx, HttpServletRequest request, String targetName, String targetType)
  {
      m_targetName = targetName;
      m_targetType = targetType;

      if (m_log.isDebugEnabled())
        m_log.debug("getting EM Client for: " + ctx + request + " : " + targetName + " : " + targetType);

      String retval = EMDLocator.locateEMD (ctx, request, targetName, targetType);
      if (retval == null)
        makeError("Failed to find EM AGent location");
      else
      {
          if (m_log.isDebugEnabled())
            m_log.debug("creating connection to EM Agent: " + retval);
      }

      m_agent  = EMDClient.createRemoteEMDClient(retval);

      if (m_log.isDebugEnabled())
        m_log.debug("STARTING EMD CLIENT REQUEST FOR AWR DATA.......");

  }

  /**
   * Connects straight to the given agent URL without a locator lookup.
   */
  public AWRAgentQuery(String agentURL, String targetName, String targetType)
  {
      m_targetName = targetName;
      m_targetType = targetType;

      if (m_log.isDebugEnabled())
        m_log.debug("getting EM Client for: " + agentURL + " : " + targetName + " : " + targetType);

      m_agent  = EMDClient.createRemoteEMDClient(agentURL);

      if (m_log.isDebugEnabled())
        m_log.debug("STARTING EMD CLIENT REQUEST FOR AWR DATA.......");

  }

  /**
   * Reuses a caller-supplied client. close will still return this client's connection.
   */
  public AWRAgentQuery (EMDClient agent, String targetName, String targetType)
  {
      m_targetName = targetName;
      m_targetType = targetType;

      m_agent  = agent;

      if (m_log.isDebugEnabled())
        m_log.debug("STARTING EMD CLIENT REQUEST FOR AWR DATA.......");
  }

  /**
   * Only logs at error level and returns, so every caller carries on past the reported condition.
   */
  public void makeError(String msg)
  {
    m_log.error(msg);
    return;
  }

  public void executeQuery(String metricCategory, String metricName, String keyName, String timePeriod )
  throws NoSuchTargetException, NoSuchMetricException, MetricGetException, CommException
  {
    executeQuery( metricCategory, metricName, keyName, timePeriod, null, null );
  }

  /**
   * Same as the six-argument form with no key and no custom dates.
   */
  public void executeQuery( String metricCategory, String metricName, String timePeriod )
  throws NoSuchTargetException, NoSuchMetricException, MetricGetException, CommException
  {
    executeQuery( metricCategory, metricName, null, timePeriod, null, null );
  }

  /**
   * Example: ("service", "cpu_cs", "SYS$USERS", AWR_DAY) sends summary_AWR with
   * MetricCategory=service, MetricName=cpu_cs, KeyValue=SYS$USERS, Duration=1 and
   * StartDate=EndDate=NONE. If qualify fails, it sends hour_AWR with only the first three
   * properties. Agent exceptions propagate to the caller.
   */
  public void executeQuery( String metricCategory, String metricName, String keyName,
    String timePeriod, String startDate, String endDate )
  throws NoSuchTargetException, NoSuchMetricException, MetricGetException, CommException
  {

    if (m_log.isDebugEnabled())
    {
      m_log.debug("inside AWRAgentQuery: executeQuery");
      m_log.debug("metricCategory:= " + metricCategory);
      m_log.debug("metricName:= " + metricName);
      m_log.debug("keyName:= " + keyName);
      m_log.debug("timePeriod:= " + timePeriod);
      m_log.debug("startDate:= " + startDate);
      m_log.debug("endDate:= " + endDate);
    }

    m_timePeriod = timePeriod;

    MetricResult rs = null;

    // An empty key name is treated as no key.
    if ((keyName != null) && (keyName.equals("")))
      keyName = null;

    // A second call is only logged; it proceeds and overwrites the stored rows, count and header.
    if (m_bExecuted == true)
        makeError("Cannot reexecute a AWR Query");

    m_bExecuted = true;

    NVProperty category_prop = null;
    NVProperty category_name_prop = null;
    NVProperty category_key_prop = null;

    // Category, name and key properties are built only when a category is given; a missing key is
    // sent as "NONE".
    if (metricCategory != null)
    {
       category_prop = new NVProperty ("MetricCategory", metricCategory, true);
       category_name_prop = new NVProperty ("MetricName", metricName, true);
       if (keyName == null)
         category_key_prop = new NVProperty ("KeyValue", "NONE", true);
       else
         category_key_prop = new NVProperty ("KeyValue", keyName, true);

       // If more than one hour of AWR data is not available for this
       // metric, silently downgrade to hour AWR data.
       if (!(DatabeanBase.qualify( "AWR",
               metricCategory, metricName, 8,
               1, true )))
       {
           if (m_log.isDebugEnabled())
             m_log.debug("AWR query DOWNGRADED to one hour data.  Nothing more is available");

           // Both the local and the stored period change, so the query below uses hour_AWR and
           // later reads use metric_value.
           timePeriod = TimePeriod.AWR_HOUR;
           m_timePeriod = TimePeriod.AWR_HOUR;
       }
    }

    NVProperty timeDuration_prop = null;
    MetricQuery mq = null;
    NVProperty startDate_prop = null;
    NVProperty endDate_prop = null;

    if (m_log.isDebugEnabled())
      m_log.debug("TimePeriod := " + timePeriod);

    if (metricCategory == null)
    {
        // With no category, every property stays null, so current_AWR is sent with no properties.
        mq = new MetricQuery(m_targetType, m_targetName, "current_AWR");
    }
    else if (timePeriod == TimePeriod.AWR_HOUR)
       mq = new MetricQuery(m_targetType, m_targetName, "hour_AWR");
    else if (timePeriod == TimePeriod.AWR_DAY)
    {
       mq = new MetricQuery(m_targetType, m_targetName, "summary_AWR");
       timeDuration_prop = new NVProperty ("Duration", "1", true);
       startDate_prop = new NVProperty ("StartDate", "NONE", true);
       endDate_prop = new NVProperty ("EndDate", "NONE", true);
    }
    else if (timePeriod == TimePeriod.AWR_WEEK)
    {
       mq = new MetricQuery(m_targetType, m_targetName, "summary_AWR");
       timeDuration_prop = new NVProperty ("Duration", "7", true);
       startDate_prop = new NVProperty ("StartDate", "NONE", true);
       endDate_prop = new NVProperty ("EndDate", "NONE", true);
    }
    else if (timePeriod == TimePeriod.AWR_MONTH)
    {
       mq = new MetricQuery(m_targetType, m_targetName, "summary_AWR");
       timeDuration_prop = new NVProperty ("Duration", "31", true);
       startDate_prop = new NVProperty ("StartDate", "NONE", true);
       endDate_prop = new NVProperty ("EndDate", "NONE", true);
    }
    else if (timePeriod == TimePeriod.AWR_CUSTOM)
    {
       mq = new MetricQuery(m_targetType, m_targetName, "summary_AWR");
       timeDuration_prop = new NVProperty ("Duration", "0", true);
       if (startDate != null)
        startDate_prop = new NVProperty ("StartDate", startDate, true);
       else
        startDate_prop = new NVProperty ("StartDate", "NONE", true);
       if (endDate != null)
        endDate_prop = new NVProperty ("EndDate", endDate, true);
       else
        endDate_prop = new NVProperty ("EndDate", "NONE", true);
    }

    // Properties are added in a fixed order: category, name, key, duration, start date, end date.
    // Only those built above are added.
    if (category_prop != null)
    {
        mq.addNVProperty (category_prop);
    }
    if (category_name_prop != null)
    {
        mq.addNVProperty (category_name_prop);
    }
    if (category_key_prop != null)
    {
        mq.addNVProperty (category_key_prop);
    }
    if (timeDuration_prop != null)
    {
        mq.addNVProperty (timeDuration_prop);
    }
    if (startDate_prop != null)
    {
        mq.addNVProperty (startDate_prop);
    }
    if (endDate_prop != null)
    {
        mq.addNVProperty (endDate_prop);
    }

    rs = m_agent.getMetric(mq, false);

    m_typeHeader = rs.getTypeHdr();
    // The returned column types are discarded.
    m_typeHeader.getColTypes();

    m_metricRows = rs.getValueRows();
    // When the result has no row vector, the count keeps its previous value.
    if (m_metricRows != null)
      m_metricRowSize = m_metricRows.size();
    if (m_log.isDebugEnabled())
      m_log.debug("total rows returned from Agent's AWR query="+m_metricRowSize);
  }

  public int numRows()
  {
    if (!m_bExecuted)
        makeError("AWR Query not yet executed");
      return m_metricRowSize;
  }

  /**
   * An out-of-range rowPos is only logged, so elementAt then throws
   * ArrayIndexOutOfBoundsException. A null row vector returns null, and a column absent from the
   * row yields whatever ValueRow.getValue gives.
   */
  public String getColumnValue (int rowPos, String colName)
  {
    if (!m_bExecuted)
        makeError("AWR Query not yet executed");
      if (rowPos >= m_metricRowSize)
    makeError("invalid row position requested: "+rowPos);
      if (m_metricRows == null)
      {
      makeError("no rows found in AWR!");
      return null;
      }

    ValueRow row = (ValueRow)m_metricRows.elementAt(rowPos);
    String val = row.getValue(colName);
    return val;
  }

  /**
   * Timestamp.valueOf needs the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]. Any other text is logged
   * and null is returned.
   */
  public Timestamp getTimeValue(int rowPos)
  {
    Timestamp result = null;
    String strTime = getColumnValue(rowPos, "time");
    try
    {
      result = Timestamp.valueOf(strTime);
    }
    catch(IllegalArgumentException e)
    {
      m_log.error(e.getMessage(), e);
      m_log.error("Failed converting timestamp: " + strTime);
    }
    return result;
  }

  public String getMetricName(int rowPos)
  {
    return getColumnValue(rowPos, "metric_name");
  }

  public String getMetricCategory(int rowPos)
  {
    return getColumnValue(rowPos, "metric_category");
  }

  public String getKeyName(int rowPos)
  {
    return getColumnValue(rowPos, "key_name");
  }

  //For hour time period
  public String getMetricValue(int rowPos)
  {
    return getColumnValue(rowPos, "metric_value");
  }

  //For day, week, month time periods
  public String getMetricAvgValue(int rowPos)
  {
    String result = null;
    if (m_timePeriod == TimePeriod.AWR_HOUR)
      result = getColumnValue(rowPos, "metric_value");
    else
      result = getColumnValue(rowPos, "metric_avg");
    return result;
  }

  //For day, week, month time periods
  public String getMetricMinValue(int rowPos)
  {
    String result = null;
    if (m_timePeriod == TimePeriod.AWR_HOUR)
      result = getColumnValue(rowPos, "metric_value");
    else
      result = getColumnValue(rowPos, "metric_min");
    return result;
  }

  //For day, week, month time periods
  public String getMetricMaxValue(int rowPos)
  {
    String result = null;
    if (m_timePeriod == TimePeriod.AWR_HOUR)
      result = getColumnValue(rowPos, "metric_value");
    else
      result = getColumnValue(rowPos, "metric_max");
    return result;
  }

  /**
   * Hands the client's connection back. The rows already stored in this object stay readable.
   */
  public void close()
  {
    m_agent.returnConnection();
    if (m_log.isDebugEnabled())
      m_log.debug("closing agent connection for AWR databean");
  }

}
