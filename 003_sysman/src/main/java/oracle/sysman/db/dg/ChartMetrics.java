/*
 * Builds the Data Guard performance chart page: one redo-rate chart for the primary plus a lag
 * chart and an apply-rate chart for each standby, each described by a ChartTarget that carries
 * labels, units, metric-detail links and the current value. initSetup must run first to collect
 * the standbys, then updateData lays out the grid, rebuilds the chart list and calls getMetrics.
 * getMetrics pulls agent metrics for the primary and each standby, plus an active apply rate read
 * over a database connection. Its helpers write current values into the matching ChartTarget and
 * into the status and redo-rate fields read by the getters. When a test is running, updateTestData
 * also turns a counter query on the primary into transactions per second.
 */
package oracle.sysman.db.dg;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

public class ChartMetrics extends ChartBean
{
  /**
   * Chart type codes kept in ChartTarget.chartType and matched by addChart and getChartTarget; the
   * values 0 to 3 line up with the cases of LogStatusEntry.getMetricCol.
   */
  public static final int REDO_RATE = 0;
  public static final int APPLY_RATE = 1;
  public static final int LAG_CHART = 2;
  public static final int FOT_CHART = 3;
  /**
   * Threshold used by convertTime: values above 120 seconds are shown in minutes, and above 120*60
   * = 7200 seconds in hours.
   */
  public static final int MAX_UI_SECONDS = 120;

  /**
   * Opened lazily by updateTestData on the first run with a test active, then reused by later
   * refreshes of this bean.
   */
  EMConnection primaryConn = null;
  public int curTestData = 0;
  public int prevTestData = 0;
  /**
   * Transactions per second from the last updateTestData run; reset to 0 at the start of each run
   * while a test is running.
   */
  public int tps = 0;
  public int numStandbys = 0;
  /**
   * Filled by getMetrics: the primary's redo rate from getPrimaryData, and the first word of the
   * status plus its detail link from getStatusData; they keep their old value when a refresh
   * fails.
   */
  public String primaryRedoRate = "";
  public String configStatus    = "";
  public String configStatusDest= "";
  public String lastUpdateTime  = "";
  private String m_displayName;

  /**
   * Grid layout set by updateData: two columns, one row per standby, and 2 * standbys + 1 charts.
   */
  int numRows = 0;
  int numCols = 0;
  int numMaxCharts = 0;
  /**
   * Rebuilt by updateData in a fixed order: index 0 is the primary redo-rate chart, then each
   * standby adds its lag chart and its apply-rate chart, so the index getters depend on this
   * order.
   */
  Vector         chartTargets;
  /**
   * Non-primary databases in the order of the configuration's DB list; built by initSetup and
   * walked by updateData and getMetrics.
   */
  Vector         standbyList;
  DBInfo         primaryDB;

  /**
   * Defaults only; updateData sets 350 by 200 and drops the height to 150 when there is more than
   * one standby.
   */
  int  chartWidth     = 300;
  int  chartHeight     = 200;

  /**
   * Reads sofar and units for the 'Active Apply Rate' item from the recovery-progress row with the
   * latest start time; getApplyData runs it on physical standbys only.
   */
  private static String activeRateSQL =
    "select sofar,units from v$recovery_progress where item='Active Apply Rate' and " +
    " start_time=(select max(start_time) from v$recovery_progress)";

  private static String activeRateLogicalSQL =
    "select t.value, c.ELAPSED_IDLE_TIME from v$streams_apply_coordinator c, v$logmnr_stats t where " +
    "t.name='bytes of redo processed'";

  /**
   * Takes the page info from the config bean; setPageInfo can replace it later for another
   * request.
   */
  public ChartMetrics(ConfigBean configBean)
  {
    super(configBean);
    m_pageInfo = m_configBean.getPageInfo();
  }

  public void resetBeanInfo()
  {
  }
  public String getConfigStatus()
  {
    return configStatus;
  }
  public String getLastUpdateTime()
  {
    return lastUpdateTime;
  }
  public String getPrimaryRedoRate()
  {
    return primaryRedoRate;
  }
  /**
   * Read live from the configuration, not from a cached field, so it follows any change to the
   * primary.
   */
  public String getPrimaryName()
  {
    return m_configInfo.getPrimary().getName();
  }

  /**
   * Gives the tps value as text; it stays 0 unless updateTestData ran with a test active and at
   * least two samples.
   */
  public String getTransactionsPerSecond()
  {
      return new Integer(tps).toString();
  }
  /**
   * The icon is chosen by StandbyUtil from the status word stored by getStatusData, with the page
   * info and resource bundle passed along.
   */
  public String getConfigStatusIcon()
  {
      return StandbyUtil.getStatusIcon(m_pageInfo, configStatus, m_configBean.getBundle());
  }
  public String getConfigStatusDest()
  {
      return configStatusDest;
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  /**
   * Each index getter reads one field of the ChartTarget at that position in chartTargets, so idx
   * must be below getMaxCharts and updateData must already have built the list; a bad index throws
   * from Vector.elementAt.
   */
  public String getCurrentMetric(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.metricValue;
  }
  public String getCurrentMetric2(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.metricValue2;
  }
  public String getCurrentMetricDisplay(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.curDisplayLabel;
  }
  public String getCurrentMetricDisplay2(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.curDisplayLabel2;
  }
  public String getChartDesc(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.desc;
  }
  public String getChartUnits(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.units;
  }
  public String getChartTitles(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.title;
  }
  public String getChartTargets(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.targetName;
  }
  public String getChartTargetTypes(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.targetType;
  }
  public String getChartMetrics(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.metricID;
  }
  public String getChartDestinations(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.destination;
  }
  public String getChartDestinations2(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.destination2;
  }
  public String getChartDisplayLabels(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.displayLabel;
  }
  public String getChartDisplayLabels2(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.displayLabel2;
  }
  public String getChartColumnNames(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.columnName;
  }
  public String getChartColumnNames2(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.columnName2;
  }
  /**
   * True only for charts built with a second column, which in updateData is the lag chart (dg_pdl
   * plus dg_lag).
   */
  public boolean isChartMultiColumn(int idx)
  {
     ChartTarget ct = (ChartTarget)chartTargets.elementAt(idx);
     return ct.isMC;
  }

  public boolean getShowTestButtons()
  {
    return m_configBean.isTestRunning();
  }

  /**
   * The URL is built by ParamUtil.appendParams from the fixed create page path, the parameter
   * names target and type, and the current request.
   */
  public String getAddStandbyLink()
  {
      HttpServletRequest request = m_pageInfo.getServletRequest();
      m_DGBundle.getString("ADD_STBY_DB");
      String url = ParamUtil.appendParams("/em/console/database/dataguard/create",
                                            "target,type",
                                             request);
      return url;
  }
  /**
   * The test application is offered only for configurations that are not broker-managed.
   */
  public boolean showTestApp()
  {
      return (isNonBrokerConfig());
  }
  public boolean isNonBrokerConfig()
  {
      return m_configBean.isNonBrokerConfig();
  }
  public int getMaxCharts()
  {
      return numMaxCharts;
  }
  public int getNumRows()
  {
      return numRows;
  }

  public int getNumCols()
  {
      return numCols;
  }
  public int getNumStandbys()
  {
      return numStandbys;
  }
  /**
   * Must run before updateData, which sizes the grid and loops over standbyList using numStandbys
   * from here.
   */
  public void initSetup()
  {
      Vector allDBList = m_configInfo.getDBList();
      // With no DB list, standbyList and numStandbys keep whatever an earlier call left.
      if (allDBList == null)
          return;

      standbyList = new Vector();
      DBInfo dbInfo = null;
      for (int i = 0; i < allDBList.size(); i++) {
          dbInfo = (DBInfo) allDBList.elementAt(i);

          if (!dbInfo.isPrimary()) {
              standbyList.addElement(dbInfo);
          }
      }

      // numStandbys equals the number of non-primary entries found; a configuration with only a
      // primary gives 0.
      numStandbys = standbyList.size();
      for (int i=standbyList.size(); i<numStandbys; i++) {
          standbyList.addElement(dbInfo);
      }
  }
  /**
   * Runs on each refresh: publishes the chart size and refresh interval as request attributes,
   * rebuilds chartTargets, fetches current values, then updates the test counter.
   */
  public void updateData()
  {
      HttpServletRequest request = m_pageInfo.getServletRequest();
      request.getSession(true);

      numCols      = 2;
      // Example: with 2 standbys there are 2*2+1 = 5 charts, one redo rate chart and a lag and
      // apply-rate pair per standby, on 2 rows of 2 columns.
      numMaxCharts = (numStandbys*2)+1;
      numRows      = numStandbys;

      chartWidth  = 350;
      chartHeight = 200;
      if (numStandbys > 1)
          chartHeight = 150;
          
      // Stored as strings under chartWidth, chartHeight and chartCollectionInterval for the page
      // that draws the charts.
      request.setAttribute("chartWidth", (new Integer(chartWidth)).toString());
      request.setAttribute("chartHeight", (new Integer(chartHeight)).toString());
      request.setAttribute("chartCollectionInterval",m_refreshChart);

      // A new list each refresh, so stale values from the last refresh never carry over.
      chartTargets = new Vector();

      // add the primary redo rate chart
      addChart(REDO_RATE, m_configInfo.getPrimary(), chartTargets);

      // for each standby database add 2 charts: Apply Rate, Lag Chart
      for (int i=0; i < numStandbys; i++) {
          addChart(LAG_CHART,      (DBInfo)standbyList.elementAt(i), chartTargets);
          addChart(APPLY_RATE, (DBInfo)standbyList.elementAt(i), chartTargets);
      }
      // Must follow the addChart calls, because getMetrics finds each chart through getChartTarget
      // by name and type.
      getMetrics();

      try {
          // Test sampling errors are only logged so the chart data already fetched is still shown.
          updateTestData(m_configInfo.getPrimary());
      }
      catch (Exception e) {
          StandbyUtil.logger.error("updateData: exception:" + e.getMessage());
          e.printStackTrace();
      }
  }

  /**
   * Appends one ChartTarget for the given type and database; the title is the database name, a
   * dash and the chart's bundle label, and any other chart code adds nothing.
   */
  public void addChart(int chart, DBInfo dbInfo, Vector chartTargets)
  {
      String chartTitle = "";
      String name       = dbInfo.getName();
      switch (chart)
      {
         case REDO_RATE:
              chartTitle = name + " - " +
                  m_DGBundle.getString("RR");
              // The redo-rate chart always uses the primary's target type with this database's
              // name, and reads column dg_redo_rate_KB of dataguard_pperf.
              chartTargets.addElement(new ChartTarget(m_pageInfo, REDO_RATE,
                                                      name, m_configInfo.getPrimary().getTargetType(),
                                                      "dataguard_pperf",
                                                      m_DGBundle.getString("RR"),
                                                      "dg_redo_rate_KB", null, null,
                                                      chartTitle));
              return;
         case APPLY_RATE:
              chartTitle = name + " - " +
                  m_DGBundle.getString("AR");
              chartTargets.addElement(new ChartTarget(m_pageInfo, APPLY_RATE,
                                                      name, dbInfo.getTargetType(),
                                                      "dataguard_sperf",
                                                      m_DGBundle.getString("AR"),
                                                      "dg_redo_arate_KB", null, null,
                                                      chartTitle));
              return;
         case LAG_CHART:
              chartTitle = name + " - " +
                  m_DGBundle.getString("LAGTIMES");
              // The lag chart is multi-column: dg_pdl goes to the first series and dg_lag to the
              // second, each with its own label.
              chartTargets.addElement(new ChartTarget(m_pageInfo, LAG_CHART,
                                  name, dbInfo.getTargetType(),
                                  "dataguard_sperf",
                                  m_DGBundle.getString("RNA"),
                                  "dg_pdl",
                                  m_DGBundle.getString("LAG"),
                                  "dg_lag", chartTitle));
              return;
         // updateData never asks for this chart type; it reads dg_fot from dataguard_sperf as a
         // single column.
         case FOT_CHART:
              chartTitle = name + " - " +
                  m_DGBundle.getString("FOT");
              chartTargets.addElement(new ChartTarget(m_pageInfo, FOT_CHART,
                                  name, dbInfo.getTargetType(),
                                  "dataguard_sperf",
                                  m_DGBundle.getString("FOT"),
                                  "dg_fot",
                                  null,
                                  null, chartTitle));
              return;
      }

  }

  /**
   * Builds the link to the METRIC_DETAILS page for one metric column of a target, with a by-day
   * view and keyValue added only when one is given.
   */
  public String getMetricDetailDest(PageInfo pageInfo,
                                    String metric_name,
                                    String metric_column,
                                    String key_value_OPTIONAL,
                                    String targetName,
                                    String targetType)
  {
      Map props = new HashMap();
      props.put("target", targetName);
      props.put("type", targetType);
      props.put("metric", metric_name);
      props.put("metricColumn", metric_column);
      props.put("pageType", "byDay");
      if (null != key_value_OPTIONAL)
          props.put("keyValue", key_value_OPTIONAL);

      String dest = IntegrationManager.getPageURL(pageInfo.getServletContext(),
                                                  pageInfo.getServletRequest(),
                                                  "METRIC_DETAILS", props);

      // the dataguard metric links to the multi-column average page
      if (metric_name.equals("dataguard")) {
          // Only the first occurrence of the metricDetail path is swapped; if the URL lacks it,
          // the URL comes back unchanged, and names like dataguard_sperf are never rewritten.
          String oldp = "monitoring/metricDetail";
          String newp = "monitoring/mcAvg";
          StringBuffer buf = new StringBuffer(dest);
          int start = -1;
          start = buf.toString().indexOf(oldp);
          if (start != -1)
              buf.replace(start, start + oldp.length(), newp);
          return buf.toString();
      }
      return dest;
  }

  /**
   * One chart on the page: what metric and columns it plots, its labels, units and detail links,
   * and the current values shown beside it.
   */
  private class ChartTarget
  {
     public int      chartType;
     public int      metricNum;
     public String   targetName;
     public String   targetType;
     public String   metricID;
     public String   destination;
     public String   destination2;
     public String   displayLabel;
     public String   displayLabel2;
     public String   curDisplayLabel;
     public String   curDisplayLabel2;
     public String   columnName;
     public String   columnName2;
     public String   metricValue;
     public String   metricValue2;
     public String   title;
     public String   units;
     public String   desc;
     /**
      * Set only when a second column is given; it decides whether destination2 is built and is
      * returned by isChartMultiColumn.
      */
     public boolean  isMC = false;
     public LogStatusEntry logStatus;

     public ChartTarget(PageInfo pageInfo,
                        int      chartType,
                        String   targetName,
                        String   targetType,
                        String   metricID,
                        String   displayLabel,
                        String   columnName,
                        String   displayLabel2,
                        String   columnName2,
                        String   title)
     {
          this.targetName = targetName;
          this.chartType  = chartType;
          this.targetType = targetType;
          this.metricID   = metricID;
          this.displayLabel  = displayLabel;
          this.columnName    = columnName;
          this.displayLabel2 = displayLabel2;
          this.columnName2   = columnName2;
          this.title         = title;

          // columnName must not be null, since it is compared below; columnName2 may be null for
          // single-series charts.
          if (columnName2 != null)
              isMC = true;

          desc  = m_DGBundle.getString("INFO");
          units = m_DGBundle.getString("UNITS");
          // Lag and data-not-applied columns are shown in seconds; every other column uses the
          // generic UNITS label.
          if (columnName.equals("dg_lag") ||
              columnName.equals("dg_pdl")    )
              units = m_DGBundle.getString("SECONDS");

          // Both links go through getMetricDetailDest with no key value, so the dataguard metric
          // would get the mcAvg rewrite while the sperf and pperf metrics keep the plain detail
          // page.
          destination = getMetricDetailDest(pageInfo, metricID,
                                            columnName,
                                            null,
                                            targetName, targetType);
          if (isMC) {
              destination2 = getMetricDetailDest(pageInfo, metricID,
                                                 columnName2,
                                                 null,
                                                 targetName, targetType);
          }

     }
     /**
      * Rate charts keep the value as given and use the CHART_NO_DATA text for null or empty input;
      * time charts are handed to convertTime for unit scaling.
      */
     public void setCurrMetricValue(String curStr, String curVal, String col)
     {
          if (chartType == REDO_RATE || chartType == APPLY_RATE) {
              // check if value is null, set to NA
              if (curVal == null || curVal.equals("")) {
                  curVal = m_DGBundle.getString("CHART_NO_DATA");
              }
              // The active apply rate fills the second series with the label unchanged; any other
              // column fills the first series with the FUNITS suffix added to the label.
              if (col.equals("activeRate")) {
                  metricValue2 = curVal;
                  curDisplayLabel2 = curStr;
              }
              else {
                  metricValue = curVal;
                  curDisplayLabel = curStr + m_DGBundle.getString("FUNITS");
              }
          }
          else convertTime(curStr, curVal, col);
     }
     
     /**
      * Rounds the seconds value, picks seconds, minutes or hours, and writes the scaled number and
      * a label with the unit in brackets into the first or second series.
      */
     public void convertTime(String curStr, String curVal, String col)
     {
          // curVal must parse as a number; a null or non-numeric value throws here and the
          // exception goes up to getMetrics, which logs it and stops the refresh.
          int ival = (int)Math.rint(Double.parseDouble(curVal));
          double dval = ival;
          String curUnits = m_DGBundle.getString("SECONDS");
          // Example: 9000 s is above 7200, so 9000/3600 = 2.5 gives 2.5 hours; 150 s is only above
          // 120, so 150/60 = 2.5 gives 2.5 minutes; 45 s stays 45.0 seconds.
          if (ival > MAX_UI_SECONDS*60) {
               double units = 3600;
               dval = Math.rint((ival/units)*10)/10;
               curUnits = m_DGBundle.getString("HOURS");
          }
          else {
               if (ival > MAX_UI_SECONDS) {
                   double units = 60;
                   dval = Math.rint((ival/units)*10)/10 ;
                   curUnits =  m_DGBundle.getString("MINUTES");
               }
          }
          // Double.toString always gives a decimal point, so whole values show as 45.0.
          String sval = (new Double(dval)).toString();
          // dg_lag fills the second series of the lag chart; dg_pdl and any other column fill the
          // first.
          if (col.equals("dg_lag")) {
              metricValue2     = sval;
              curDisplayLabel2 = curStr + " (" + curUnits +")";
          }
          else {
              metricValue     = sval;
              curDisplayLabel = curStr + " (" + curUnits +")";
          }
     }
  }

 /**
  * Works only while a test is running; it compares the counter from TESTSQL on the primary with
  * the value stored at the last refresh.
  */
 private void updateTestData(DBInfo dbInfo) throws VxxStandbyException
 {
      if (! m_configBean.isTestRunning())
          return;

      tps = 0;
      // If no connection can be opened, tps stays 0 and the stored counter is not touched, so the
      // next refresh tries again.
      if (primaryConn == null) {
          primaryConn = ConnectionUtil.getDBConnection(m_pageInfo,
                                                     m_configBean,
                                                     m_configBean.getConfig().getPrimary());
          if(primaryConn==null )
              return;
      }
      int prev = 0;
      try {
          // The last counter lives on the DBInfo as a string; a missing or bad value leaves prev
          // at 0.
          prev = (new Integer(dbInfo.transactions)).intValue();
      } catch (Exception e) { }

      EMConnection primaryConn = this.primaryConn;
      String testSQL = ConfigBean.TESTSQL;
      int curr = getIntValue(primaryConn, testSQL);
      // Stored before the rate is worked out so the next refresh uses this sample as its baseline.
      dbInfo.transactions = ((new Integer(curr)).toString());
      int diff = curr - prev;
      int interval = (new Integer(m_refreshChart)).intValue();
      // Example: prev 1000, curr 1600 and a 30 s interval give 600/30 = 20 by integer division;
      // the first sample (prev 0), a counter that did not grow, or a zero interval give 0.
      if (diff > 0 && interval > 0 && prev > 0) 
          tps = diff/interval;
      else
          tps = 0;

      if (StandbyUtil.logger.isInfoEnabled())
          StandbyUtil.logger.info("updateTestData: cur: " + curr + " Prev: " + prev);

  }

  /**
   * Order: primary status from the dataguard metric, then for each standby its sperf row and
   * active apply rate, then the primary redo rate, which is also copied into the redo-rate chart.
   */
  public void getMetrics()
  {
      EMDClient  pemd, semd;
      HttpServletRequest req = m_pageInfo.getServletRequest();
      ServletContext ctx = m_pageInfo.getServletContext();
      String target = m_configInfo.getPrimary().getName();
      String type = m_configInfo.getPrimary().getTargetType();
      String metric = "dataguard";

      pemd  = StandbyTargetService.getEmdClient(req,ctx,
                                                target,
                                                type);

      // Without an agent client for the primary nothing is fetched, so status, redo rate and all
      // chart values stay empty for this refresh.
      if (pemd == null) {
         return;
      }
      try {
         MetricQuery metricQuery = new MetricQuery(type, target,metric);
         MetricResult res = pemd.getMetric(metricQuery, false);
         getStatusData(res, target, type);

         metric = "dataguard_sperf";
         // A standby without an agent client is logged and skipped, so its charts keep no current
         // value while the others go on.
         for (int i=0; i<numStandbys; i++) {
             DBInfo stdby = (DBInfo)standbyList.elementAt(i);
             target = stdby.getName();
             type = stdby.getTargetType();

             semd = StandbyTargetService.getEmdClient(req,ctx,
                                                target,type);
             if (semd == null) {
                 StandbyUtil.logger.error("getMetrics: null standby emd");
                 continue;
             }
             metricQuery = new MetricQuery(type, target,metric);

             res = semd.getMetric(metricQuery, false);
             getStandbyPerfData(res, target, type);
             getApplyData(target, type, stdby);
         }

         // target and type are reset to the primary because the loop above left them set to the
         // last standby.
         target = m_configInfo.getPrimary().getName();
         type = m_configInfo.getPrimary().getTargetType();
         metric = "dataguard_pperf";
         metricQuery = new MetricQuery(type, target,metric);

         res = pemd.getMetric(metricQuery, false);
         getPrimaryData(res);
         ChartTarget chart = getChartTarget(target, REDO_RATE);
         String msg = m_DGBundle.getString("CURRENT") + " " +
             m_DGBundle.getString("RR");
 
         // Uses the redo-rate chart built by updateData; any exception in these steps ends the
         // whole refresh and is only logged.
         chart.setCurrMetricValue(msg, primaryRedoRate,
                             "dg_redo_rate_KB");
      } catch (Exception e) {
          StandbyUtil.logger.error("getMetrics: exception:" + e.getMessage());
          e.printStackTrace();
      }

  }

  /**
   * Logical standbys are skipped; for a physical standby the latest active apply rate is read over
   * a database connection and shown as the apply-rate chart's second series.
   */
  private void getApplyData(String target, String type, DBInfo stdby)
  {
      ChartTarget chart;
      if (stdby.isLogicalStandby())
          return;

      // get the connection
      EMConnection conn = m_configBean.getConnMgr().getConnection(target);
      // On a miss a new connection is opened and registered under the target name, so later
      // refreshes reuse it from the connection manager.
      if (conn == null) {
          conn = ConnectionUtil.getDBConnection(m_pageInfo,
                                                 m_configBean,
                                                 stdby);
          m_configBean.getConnMgr().addConnection(target,conn);
      }
      chart = getChartTarget(target, APPLY_RATE);
      // Standbys that are neither logical nor physical get a connection but no active-rate value.
      if (stdby.isPhysicalStandby()) {
          int curr = getIntValue(conn, activeRateSQL);
          String val = (new Integer(curr)).toString();
          chart.setCurrMetricValue(m_DGBundle.getString("AARA"),
                            val, "activeRate");
      }
  }
  /**
   * Linear search for the first chart with this target name and type; returns null when charts
   * have not been built or none match.
   */
  private ChartTarget getChartTarget(String name, int type)
  {
      if (chartTargets == null) {
          return null;
      }
      for (int i = 0; i < chartTargets.size(); i++) {
        ChartTarget chartTarget = (ChartTarget)chartTargets.elementAt(i);
        if (chartTarget.targetName.equals(name) &&
            chartTarget.chartType == type) {
            return chartTarget;
        }
      }
      return null;
  }

  /**
   * Each sperf row supplies lag in column 1, data not applied in column 2 and the apply rate in
   * column 4; when there are several rows the last non-null one wins.
   */
  private void getStandbyPerfData(MetricResult res,
                           String targetName, String targetType)
  {
      ChartTarget chart;
      if (res != null) {
          Vector rows = res.getValueRows();
          if (rows != null) {
              int nSize = rows.size();
              for(int i=0; i<nSize; i++) {
                  ValueRow row = (ValueRow)rows.elementAt(i);
                  if(row != null)
                  {
                      String name = row.getValue(0);
                      String lag = row.getValue(1);
                      String pdl = row.getValue(2);
                      String redo= row.getValue(4);
                      chart = getChartTarget(targetName, APPLY_RATE);
                      String msg = m_DGBundle.getString("CURRENT") + " "+
                          m_DGBundle.getString("AR");
                      chart.setCurrMetricValue(msg,
                                        redo, "dg_redo_rate_KB");

                      // The same lag chart gets two values: data not applied for the first series
                      // and lag for the second, both scaled by convertTime.
                      chart = getChartTarget(targetName, LAG_CHART);
                      msg = m_DGBundle.getString("CURRENT") + " " +
                           m_DGBundle.getString("RNA");
                      chart.setCurrMetricValue(msg, pdl, "dg_pdl");

                      msg = m_DGBundle.getString("CURRENT") + " " +
                           m_DGBundle.getString("LAG");
                      chart.setCurrMetricValue(msg, lag, "dg_lag");

                  }
               }
           }
       }
  }
  /**
   * Keeps only the first word of the status column and a link to the dg_status detail page; with
   * several rows, the last non-null row wins.
   */
  private void getStatusData(MetricResult res,
                           String target, String type)
  {
      if (res != null) {
          Vector rows = res.getValueRows();
          if (rows != null) {
              int nSize = rows.size();
              for(int i=0; i<nSize; i++) {
                  ValueRow row = (ValueRow)rows.elementAt(i);
                  if(row != null)
                  {
                      String name = row.getValue(0);
                      String status = row.getValue(1);
                      if (status==null)
                          status = "";
                      // status is the first word; take it whole when there is no space
                      int space = status.indexOf(' ');
                      configStatus = (space >= 0) ? status.substring(0, space) : status;
                      if (StandbyUtil.logger.isInfoEnabled()) {
                          StandbyUtil.logger.info("getStatusData: " + name + " : " + status);
                      }
                      configStatusDest = getMetricDetailDest(m_pageInfo, "dataguard",
                                                           "dg_status", null,
                                                            target, type);
                  }
               }
           }
       }
  }

  /**
   * Column 1 of each pperf row is rounded through setIntVal, so 12.6 becomes 13 and null becomes
   * the CHART_NO_DATA text; the last non-null row wins.
   */
  private void getPrimaryData(MetricResult res)
  {
      if (res != null) {
          Vector rows = res.getValueRows();
          if (rows != null) {
              int nSize = rows.size();
              for(int i=0; i<nSize; i++) {
                  ValueRow row = (ValueRow)rows.elementAt(i);
                  if(row != null)
                  {
                      primaryRedoRate = setIntVal(row.getValue(1));
                  }
              }
          }
      }
  }

  /**
   * Holds one log's values as display strings, rounding pdl, fot, lag and rate at construction
   * while keeping time as given.
   */
  private class LogStatusEntry {
      public String   name;
      public String   type;
      public String   pdl;
      public String   fot;
      public String   time;
      public String   rate;
      public String   lag;

      public LogStatusEntry(String name, String type,
                            String pdl,  String fot,
       		                String lag,  String time,
                            String rate)
      {
          this.name  = name;
          this.type  = type;
          this.pdl   = setIntVal(pdl);
          this.fot   = setIntVal(fot);
          this.lag   = setIntVal(lag);
          this.rate  = setIntVal(rate);
          this.time  = time;
      }
      /**
       * Maps a chart type code to a value: redo and apply rate both use rate, lag uses lag,
       * failover time uses fot, and any other code gives N/A.
       */
      public String getMetricCol(int col)
      {
          switch(col) {
          case 0:
              return rate;
          case 1:
              return rate;
          case 2:
              return lag;
          case 3:
              return fot;
          }
          return "N/A";
      }
  }
  /**
   * Formats seconds as HH:MM:SS with each part padded to two digits, e.g. 3725 gives 01:02:05;
   * hours wrap at 24, so 90000 s gives 01:00:00.
   */
  public static String secondsToString(int time)
  {
      int pre = time;
      int seconds = pre % 60;
      pre = pre / 60;
      int minutes = pre % 60;
      pre = pre / 60;
      int hours = pre % 24;
     
      String secondsStr = (seconds<10?"0":"")+seconds;
      String minutesStr = (minutes<10?"0":"")+minutes;
      String hoursStr   = (hours<10?"0":"")+hours;
      return new String(hoursStr + ":" + minutesStr + ":" + secondsStr);
  }
  /**
   * Null or non-numeric input gives the CHART_NO_DATA text; otherwise the value is rounded to
   * whole seconds and formatted by secondsToString.
   */
  String setTimeVal(String ival) {
      String val = m_DGBundle.getString("CHART_NO_DATA");
      if (ival == null)
          return val;
      try {
          int time = (int)Math.rint(Double.parseDouble(ival));
          val = ChartMetrics.secondsToString(time);
      }
      catch(NumberFormatException nfe) {
          StandbyUtil.logger.error("LogStatusEntry:setIntVal: Number Format exception:");
      }
      return val;
  }

  /**
   * Rounds a numeric string to a whole number with Math.rint, which sends halves to the even
   * neighbour (2.5 gives 2); null or unparsable input gives the CHART_NO_DATA text, and a parse
   * failure is also logged.
   */
  String setIntVal(String ival)
  {
      String val = m_DGBundle.getString("CHART_NO_DATA");
      if (ival == null)
          return val;
      try {
          val =  Integer.toString((int)Math.rint(Double.parseDouble(ival)));
      }
      catch(NumberFormatException nfe) {
           StandbyUtil.logger.error("LogStatusEntry:setIntVal: Number Format exception:");
      }
      return val;
  }


}
