/*
 * Presents the detail of one SQL statement for a monitoring page by wrapping a SQLDetail bean and
 * turning its SqlEntity figures into localized strings, table rows, chart data sources and
 * navigation URLs. Callers first run initVersion, which records the database version and feature
 * flags, and then init, which drops the cached sub-tables selected by bit flags before the base
 * bean reloads. Most getters then read m_sqlDetail.getSqlEntity() when they are called. Helper
 * beans for session activity, the plan view, tuning and profile tables and the problems table are
 * built on first request and cached until a reset or a plan hash change. The explain rewrite
 * section runs DBMS_MVIEW.EXPLAIN_REWRITE against a REWRITE_TABLE it may create and drop, and
 * caches the result rows. It then walks those rows with a cursor that some row getters advance, so
 * those getters must be called in a fixed order.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.util.ColumnInfo;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.adm.schema.mview.ExplainRewrite;
import oracle.sysman.emo.perf.bean.sql.plan.ExecutionPlan;
import oracle.sysman.emo.perf.bean.sql.plan.ExecutionPlanUI;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * This is a UI Class for SQL Detail Page.  It essentially acts as a wrapper to
 * the base SQLDetail Bean.  It is used to format information in a human readable
 * format suitable for display.
 */

public class SQLDetailUI extends DBMonitoringObject
{

  /**
   * Character limit for the collapsed SQL text in getShowTextIcon; the line scan stops once its
   * index passes this value.
   */
  private static final int    TEXT_LENGTH    = 400;
  /**
   * Maximum number of newline-ended lines kept in the collapsed SQL text.
   */
  private static final int    NUM_LINES      = 5;
  /**
   * Keys for the display label and the submitted value of each choice row in the drop-down lists
   * built below.
   */
  private static final String STEXT          = "stext";
  private static final String SVAL           = "sval";
  /**
   * Refresh choice values: setRefreshChoice treats HIST as historical and anything else, including
   * RT_15 and RT, as real time; RT_15 is the starting choice.
   */
  private static final String RT_15          = "RT_15";
  private static final String RT             = "RT_MAN";
  private static final String HIST           = "HIST_CUST";
  /**
   * Plan hash value that stands for every plan; getPlanHashList puts it first when more than one
   * plan exists, and getShowMoreThanOnePlansInChart compares against it.
   */
  private static final String ALL            = "-1";
  /**
   * Page name and event parameter used by getPlanHashLink to build the plan-change link.
   */
  private static final String SQL_DETAIL_URL = "sqlDetail";
  private static final String EVENT          = "event";
  private static final String DO_LOAD        = "doLoad";
  /**
   * Divisor applied to raw time figures before formatting; a CPU time of 2,500,000 displays as
   * 2.50.
   */
  private static final double MSEC           = 1000000;

  /**
   * Shape of the execution statistics matrix: seven statistic rows by four columns.
   */
  private static final int    ES_TABLE_ROW_NUM   = 7;
  private static final int    ES_TABLE_COL_NUM   = 4;
  /**
   * Row indexes into the statistics arrays of getExecStatData; the CPU_TIME row gets time scaling,
   * and the CPU_TIME, DIRECT_WRITES and FETCHES rows are dropped on older versions.
   */
  private static final int    EXECUTES           = 0;
  private static final int    CPU_TIME           = 1;
  private static final int    BUFFER_GETS        = 2;
  private static final int    DISK_READS         = 3;
  private static final int    DIRECT_WRITES      = 4;
  private static final int    ROWS               = 5;
  private static final int    FETCHES            = 6;
  /**
   * Column indexes shared by the header array, the data matrix and m_ESTableColId.
   */
  private static final int    NAME               = 0;
  private static final int    TOTAL              = 1;
  private static final int    PER_EXEC           = 2;
  private static final int    PER_ROW            = 3;

  /**
   * Column keys for each statistics row, filled in the constructor in NAME, TOTAL, PER_EXEC,
   * PER_ROW order.
   */
  private String[]        m_ESTableColId      = new String[4];

  /** The base SQL Detail Bean */
  private SQLDetail           m_sqlDetail         = new SQLDetail();
  /** A list of breadcrumbs */
  private HashMap             m_breadCrumbs       = null;

   /** The Locale */
  private Locale              m_locale            = Locale.getDefault();
  /** The url to redirect to */
  protected String            m_currentUrl        = "";
  /** Flag indicating whether we should use SVG or Flash */
  protected boolean           m_useSVG            = true;

  /** View Data list for realtime drill down options */
  private GenDataObjectList   m_viewDataList      = null;
  /** List of PLan Hash Values */
  private GenDataObjectList   m_planHashList      = null;
  /** List of options for chart view */
  private GenDataObjectList   m_viewChartList     = null;

  /**
   * Cached table sources; resetUIAttributes clears them for the matching init flag bits so the
   * next getter rebuilds them.
   */
  private TuningRecommsTableUIDS  m_tuningRecommsUIDS = null;
  private SQLPOtnsTableUIDS   m_sqlProfOtnsUIDS   = null;

  /**
   * Separate session activity beans for real-time and historical mode, each created on first use
   * by getSessionActivity.
   */
  private SessActivityRTBean  m_sessRTActivity    = null;
  private SessActivityHistBean m_sessHistActivity = null;
  /**
   * Cached plan view; dropped by setPlanHashValue or getExecutionPlanUI when the selected plan
   * hash no longer matches it.
   */
  private ExecutionPlanUI     m_planUI            = null;

  /**
   * Results of getShowTextIcon, worked out on its first call and reused; m_limitedSqlText stays
   * null until then.
   */
  private boolean             m_showTextIcon      = false;
  private String              m_limitedSqlText    = null;

  /** Flag to hold the state when setShowTextState is called */
  private boolean             m_isShowTextState   = true;
  /** Flag to hold the state for hidding other stats */
  private boolean             m_isHideStatsState  = false;

  /** Flag indicating which refresh choice the user has selected */
  private String          m_refreshChoice  = RT_15;

  /** Flag indicating which view chart chioce user has selected */
  private String          m_viewChart      = "ELAPSED_EXEC";

  /** The list of colors to be shown */
  private final ArrayList m_activityColors = new ArrayList(6);
  /** The DataSource for holding the activity data */
  private SimpleChartDataSource m_activityDS = null;

  /**
   * Problems table source, created on first use in getProblemsUIDataSource.
   */
  protected SqlProblemsUIDataSource m_sqlProblemUIDS = null;

  /**
   * Feature and version flags, set only by initVersion; they are all false until it runs, which
   * hides the version-dependent rows and options.
   */
  private boolean         m_bSWRF            = false;
  private boolean         m_b10g             = false;                // Version 10g
  private boolean         m_b10g2            = false;                // Version 10g2
  private boolean         m_b92              = false;                // Version 9.2
  private boolean         m_b90              = false;                // Version 9 or higher
  private boolean         m_b8i              = false;                // Version 8i or higher
  private boolean         m_statsDBErr       = false;                // DB Error with stats

  /**
   * Explain rewrite state: the cached result rows, the row now being rendered, the cursor
   * iRowIndex into the rows, the page size and the show-all toggle.
   */
  private boolean         bDiscloseExplainRewrite = false;
  private ArrayList       dataExplainRewrite      = null;
  private ExplainRewrite  rowDataExplainRewrite   = null;
  private int             iBlockSize              = 25;
  private int             iRowIndex               = 0;
  private boolean         bShowAll                = false;

  /**
   * Connection kept from the last init or initVersion call; refreshDataExplainRewrite runs all of
   * its statements on it.
   */
  private EMConnection  m_connection =  null;

  /**
   * Header and data for the execution statistics table; getExecStatData refills the same list on
   * every call.
   */
  private ColumnInfo[]  m_execStatColHeader = new ColumnInfo[ES_TABLE_COL_NUM];
  private GenDataObjectList m_execStatData = null;
  static final Category s_log = Category.getInstance("em.db.perf.sql");

  public SQLDetailUI()
  {
    ResourceBundle m_compiledResourceBundle = java.util.ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    // Populate the activity colors list with the appropriate colors
    m_activityColors.add(PerfColorUtil.APPLICATION_COLOR);
    m_activityColors.add(PerfColorUtil.CLUSTER_COLOR);
    m_activityColors.add(PerfColorUtil.CONCURRENCY_COLOR);
    // The colors follow the row order of initActivityChartData, with the general wait color fourth
    // to match the remaining-wait row.
    m_activityColors.add(PerfColorUtil.getWaitColor());
    m_activityColors.add(PerfColorUtil.USERIO_COLOR);
    m_activityColors.add(PerfColorUtil.CPU_COLOR);

    m_execStatData = new GenDataObjectList(false);
    // Keys must keep the NAME, TOTAL, PER_EXEC, PER_ROW index order, because getExecStatData
    // stores column j of each row under m_ESTableColId[j].
    m_ESTableColId[0] = "name";
    m_ESTableColId[1] = "total";
    m_ESTableColId[2] = "per execute";
    m_ESTableColId[3] = "per row";
  }

  /**
   * Builds the four localized column headers, with an empty title for the name column, and
   * installs them on m_execStatData, the same list getExecStatData fills.
   */
  public DataObjectList getExecStatColHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    m_execStatColHeader[NAME] = new ColumnInfo("", null, true);
    m_execStatColHeader[TOTAL] = new ColumnInfo(rb.getString("ES_TOTAL"), null, true);
    m_execStatColHeader[PER_EXEC] = new ColumnInfo(rb.getString("ES_PER_EXEC"), null, true);
    m_execStatColHeader[PER_ROW] = new ColumnInfo(rb.getString("ES_PER_ROW"), null, true);
    m_execStatData.setColumnInfo(m_execStatColHeader);
    return m_execStatData.getColumnData();
  }

  /**
   * Rebuilds the statistics table in three passes over the raw totals: formatted totals,
   * per-execution averages and per-row averages, then adds rows filtered by database version.
   */
  public DataObjectList getExecStatData()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    String sData[][] = new String[ES_TABLE_ROW_NUM][ES_TABLE_COL_NUM];
    DictionaryData oneRow;
    // Empties the shared list from the end so that rendering the page again does not append
    // duplicate rows.
    int len = m_execStatData.getLength();
    for (int i = len - 1; i >= 0; i--)
      m_execStatData.removeActualItem(i);

    sData[EXECUTES][NAME] = rb.getString("ES_EXECUTES");
    sData[CPU_TIME][NAME] = rb.getString("ES_CPU_TIME");
    sData[BUFFER_GETS][NAME] = rb.getString("ES_BUFFER_GETS");
    sData[DISK_READS][NAME] = rb.getString("ES_DISK_READS");
    sData[DIRECT_WRITES][NAME] = rb.getString("ES_DIRECT_WRITES");
    sData[ROWS][NAME] = rb.getString("ES_ROWS");
    sData[FETCHES][NAME] = rb.getString("ES_FETCHES");

    // Raw totals from the entity, indexed by the row constants.
    long[] lTotal = new long[ES_TABLE_ROW_NUM];
    lTotal[EXECUTES] = sqlEnt.getExecutions();
    lTotal[CPU_TIME] = sqlEnt.getCpuTime();
    lTotal[BUFFER_GETS] = sqlEnt.getBufferGets();
    lTotal[DISK_READS] = sqlEnt.getDiskReads();
    lTotal[DIRECT_WRITES] = sqlEnt.getDirectWrites();
    lTotal[ROWS] = sqlEnt.getRowsProcessed();
    lTotal[FETCHES] = sqlEnt.getFetches();

    for (int i = 0; i < ES_TABLE_ROW_NUM; i++)
    {
      // CPU time is divided by one million and shown with two decimals, while the other totals are
      // shown as whole numbers; 2,500,000 CPU becomes 2.50.
      sData[i][TOTAL] = CPU_TIME == i ? formatDoubleValue(lTotal[i] / MSEC) : formatLongValue(lTotal[i]);
    }

    // With zero or negative executions, every per-execution cell shows the NA text, so no division
    // by zero takes place.
    if (lTotal[EXECUTES] <= 0) {
      for (int i = 0; i < ES_TABLE_ROW_NUM; i++)
      {
        sData[i][PER_EXEC] = rb.getString("ES_NA");
      }
    }
    else {
      for (int i = 0; i < ES_TABLE_ROW_NUM; i++)
      {
        // The executions row per execution is 1 by definition.
        if (EXECUTES == i) {
          sData[i][PER_EXEC] = "1";
        }
        else {
          // Multiplying by 1.0 forces floating division; 1000 buffer gets over 8 executions give
          // 125.00, and 2,500,000 CPU over 8 gives 0.31.
          sData[i][PER_EXEC] = CPU_TIME == i ? formatDoubleValue(lTotal[i] / MSEC / lTotal[EXECUTES]) : formatDoubleValue(lTotal[i] * 1.0 / lTotal[EXECUTES]);
        }
      }
    }

    // The per-row column follows the same rule with rows processed as the divisor: no rows makes
    // the whole column NA, and the rows row itself shows 1.
    if (lTotal[ROWS] <= 0) {
      for (int i = 0; i < ES_TABLE_ROW_NUM; i++)
      {
        sData[i][PER_ROW] = rb.getString("ES_NA");
      }
    }
    else {
      for (int i = 0; i < ES_TABLE_ROW_NUM; i++)
      {
        if (ROWS == i) {
          sData[i][PER_ROW] = "1";
        }
        else {
          sData[i][PER_ROW] = CPU_TIME == i ? formatDoubleValue(lTotal[i] / MSEC / lTotal[ROWS]) : formatDoubleValue(lTotal[i] * 1.0 / lTotal[ROWS]);
        }
      }
    }

    for (int i = 0; i < ES_TABLE_ROW_NUM; i++)
    {
      // Drops CPU time without 9.0, direct writes without 10.0 and fetches without 9.2; because
      // the flags start false, these three rows stay hidden until initVersion has run.
      if ((CPU_TIME == i && !m_b90)
          || (DIRECT_WRITES == i && !m_b10g)
          || (FETCHES == i && !m_b92))
        continue;
      oneRow = new DictionaryData();
      for (int j = 0; j < ES_TABLE_COL_NUM; j++)
      {
        oneRow.put(m_ESTableColId[j], sData[i][j]);
      }
      m_execStatData.addItem(oneRow);
    }
    return m_execStatData;
  }

  /**
   * Display formats for the four statistics columns in column order: text for the name, numbers
   * for the rest, with the total column fixed at 18% width.
   */
  public DataObjectList getExecStatColFormats()
  {
    GenDataObjectList list    = new GenDataObjectList(false);
    DictionaryData column  = new DictionaryData();

    column.put("columnDataFormat","textFormat");
    list.addItem(column);
    column  = new DictionaryData();
    column.put("columnDataFormat","numberFormat");
    column.put("width", "18%");
    list.addItem(column);
    column  = new DictionaryData();
    column.put("columnDataFormat","numberFormat");
    list.addItem(column);
    column  = new DictionaryData();
    column.put("columnDataFormat","numberFormat");
    list.addItem(column);
    return list;
  }

  /**
   * Returns the base SQL Detail Bean Object
   */
  public SQLDetail getSQLDetail()  { return m_sqlDetail; }

  /**
   * Gets a Session Activity Detail bean object.  If the bean does not exist it
   * will be created first.
   * @param conn The connection to the target database
   * @return SessActivtyDetails
   */
  public SessActivityDetails getSessionActivity(EMConnection conn)
  {
    String sqlid      = m_sqlDetail.getSqlId();
    String plan       = m_sqlDetail.getPlanHashValue();

    // Real-time and historical beans are cached separately, so switching the refresh choice reuses
    // whichever one was built before; the SVG flag is copied only when a bean is created.
    if (isRealtime())
    {
      if (m_sessRTActivity == null)
      {
        m_sessRTActivity = new SessActivityRTBean(this);
        m_sessRTActivity.setUseSVG(m_useSVG);
      }
      return m_sessRTActivity;
    }
    else
    {
      if (m_sessHistActivity == null)
      {
        m_sessHistActivity = new  SessActivityHistBean(this);
        m_sessHistActivity.setUseSVG(m_useSVG);
      }
      return m_sessHistActivity;
    }
  }


  /**
   * Sets the breadcrumbs for this UI Bean
   * @param breadCrumbs The HashMap of breadcrumbs
   */
  public void setBreadCrumbs(HashMap breadCrumbs)  { m_breadCrumbs = breadCrumbs; }

  /**
   * Gets the breadcrumbs for this UI Bean
   * @return The breadcrumb list
   */
  public HashMap getBreadCrumbs()  { return m_breadCrumbs; }

  /**
   * Gets the locale associated with this bean
   * @return The local
   */
  public Locale getLocale()  { return m_locale; }

  /**
   * Sets the locale associated with this bean
   * @param l The locale
   */
  public void setLocale(Locale l) { m_locale = l; }

  /**
   * Gets the flag indicating whether this bean should use SVG charts
   * @return true - Use SVG
   *         false - use Flash
   */

  public boolean getUseSVG() { return m_useSVG; }

  /**
   * Sets the flag indicating whether this bean should use SVG charts
   * @param b If true use SVG, otherwise use Flash
   */
  public void setUseSVG(boolean b) { m_useSVG = b; }

  /**
   * Returns true or false indicating whether or not to show a text icon
   * next to the SQL Text in the UI
   */
  public boolean getShowTextIcon()
  {
    // The truncation runs only while the cached text is null; later calls return the stored flag.
    if (m_limitedSqlText == null)
    {
      String sqlText = m_sqlDetail.getSqlText();
      if (sqlText != null && sqlText.length() > 0)
      {
        int length  = sqlText.length();
        int idx = 0;

        // Scans up to NUM_LINES lines, each ending at a newline, and stops early once the index
        // passes TEXT_LENGTH or reaches the end; idx ends one past the last character read.
        for (int numLines = 1; idx < length && idx <= TEXT_LENGTH && numLines <= NUM_LINES; numLines++)
        {
          while (sqlText.charAt(idx++) != '\n')
            if (idx >= length || idx > TEXT_LENGTH)
              break;
        }

        // If the scan consumed the whole text nothing is hidden; otherwise the cut at idx-1 drops
        // the last character read, so six one-letter lines of length 11 stop at idx 10 and keep
        // the first five letters without the fifth newline.
        if (idx >= length)
        {
          m_limitedSqlText = sqlText;
          m_showTextIcon   = false;
        }
        else
        {
          m_limitedSqlText = sqlText.substring(0, idx-1);
          m_showTextIcon   = true;
        }
      }
    // Null or empty SQL text gives an empty preview and no icon, which also marks the work as done
    // for later calls.
    if (m_limitedSqlText == null)
    {
      m_limitedSqlText = "";
      m_showTextIcon   = false;
    }
  }
    return m_showTextIcon;
  }

  /**
   * Sets the flag indicating whether or not we should show the disclosure text: Show
   * or display the whole sql text.
   */
  public void setShowTextState(boolean val) { m_isShowTextState = val; }

  /**
   * Gets the flag indicating whether or not we should show the disclosure text: show
   * or display the whole sql text.
   */
  public boolean getShowTextState()  { return getShowTextIcon() && m_isShowTextState; }

  public String getSWRF()
  {
    return m_sqlDetail.getSWRF();
  }

  /**
   * Returns true if this bean has been initialized otherwise false
   */
  public boolean isInitialized(int initFlag)
  {
    return m_sqlDetail.isInitialized(initFlag);
  }

  /**
   * Gets the appropriate icon name to display when
   * the disclosure text is either disclosed or not
   * really a wrapper to getShowTextState
   */
  public boolean getDisclosedIcon() { return !getShowTextState(); }

  /**
   * Gets the appropriate toggle icon text to display.
   */
  public String getDisclosedText()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    // The label names the available action: SHOW while the text is collapsed, HIDE while the full
    // text is displayed.
    if (getShowTextState())
      return rb.getString("SHOW");
    return rb.getString("HIDE");
  }


  /**
   * Returns the formated SQL Text
   */
  public String getFormatedSqlText()
  {
    // The collapsed view appends an ellipsis to the cached preview; getShowTextIcon runs first, so
    // m_limitedSqlText is set before it is used.
    if (getShowTextIcon() && getShowTextState())
      return new StringBuffer().append(m_limitedSqlText).append("...").toString();

    String sqlText = m_sqlDetail.getSqlText();
    if (sqlText == null)
      sqlText = "";

    return sqlText;
  }

  /**
   * Returns the SQL text to display
   */
  public Vector getSqlList()
  {
    // One-element list holding the formatted text.
    Vector sqlVector = new Vector(1);
    sqlVector.addElement(getFormatedSqlText());
    return sqlVector;
  }

  /**
   * Gets the header to display in the SQL Detail Page
   */
  public String getHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), getLocale());

    // The header message takes one argument: the SQL id, or the hash value when there is no id, or
    // an empty string when both are null.
    MessageFormat mf        = new MessageFormat(rb.getString("SQL_DETAILS"));
    String[]      args      = {""};

    String sqlId = m_sqlDetail.getSqlId();
    if (sqlId != null)
      args[0] = sqlId;
    else
    {
      String hashValue = m_sqlDetail.getHashValue();
      if (hashValue != null)
        args[0] = hashValue;
    }
    String header = mf.format(args);
    return header;
  }


  /**
   * Returns a list of View Data Options
   */
  public GenDataObjectList getViewDataList()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), getLocale());
    // Rebuilt on every call so the labels follow the current locale; the three values are the
    // constants that setRefreshChoice interprets.
    m_viewDataList = new GenDataObjectList(false);
    DictionaryData row;

    row = new DictionaryData();
    row.put(STEXT, rb.getString("REAL_TIME_AUTO_15_SEC"));
    row.put(SVAL,  RT_15);
    m_viewDataList.addItem(row);

    row = new DictionaryData();
    row.put(STEXT, rb.getString("REAL_TIME_MANUAL"));
    row.put(SVAL,  RT);
    m_viewDataList.addItem(row);

    row = new DictionaryData();
    row.put(STEXT, rb.getString("HISTORICAL"));
    row.put(SVAL,  HIST);
    m_viewDataList.addItem(row);

    return m_viewDataList;
  }

  public void setRefreshChoice(String val)
  {
    m_refreshChoice = val;
    // Only HIST switches the base bean to historical data; null or any other value, including both
    // real-time choices, selects real time.
    if (val != null && HIST.equals(val))
    {
      m_sqlDetail.setRealtime(false);
    }
    else
    {
      m_sqlDetail.setRealtime(true);
    }
  }

  public String getRefreshChoice() { return m_refreshChoice; }

  public boolean isRealtime() { return m_sqlDetail.isRealtime(); }

  /**
   * Returns a list of View Chart Options
   */
  public GenDataObjectList getViewChartList()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    // Elapsed time per execution is offered only from 9.0 on, which matches the default chart that
    // initVersion picks.
    m_viewChartList = new GenDataObjectList(false);
    DictionaryData row = null;
    if (getIsVer90Higher())
    {
      row = new DictionaryData();
      row.put(STEXT, rb.getString("ELAPSED_EXEC"));
      row.put(SVAL, "elapsedTime");
      m_viewChartList.addItem(row);
    }

    row = new DictionaryData();
    row.put(STEXT, rb.getString("NUM_EXEC"));
    row.put(SVAL, "exec");
    m_viewChartList.addItem(row);

    row = new DictionaryData();
    row.put(STEXT, rb.getString("DISK_READS_PER_EXEC"));
    row.put(SVAL, "diskReads");
    m_viewChartList.addItem(row);

    row = new DictionaryData();
    row.put(STEXT, rb.getString("BUF_GETS_PER_EXEC"));
    row.put(SVAL, "bufGets");
    m_viewChartList.addItem(row);

    return m_viewChartList;
  }

  public void setViewChart(String val)
  {
    m_viewChart = val;
    // Changing the chart view also turns off the ASH setting on the base bean.
    m_sqlDetail.setIsAsh(false);
  }

  public String getViewChart() { return m_viewChart; }

  /**
   * checks to see if more than one plan exists
   */
  public boolean getMoreThanOnePlans()
  {
    // A null plan list counts as no alternatives.
    ArrayList plans = m_sqlDetail.getPlanHashList();
    return (plans != null && plans.size() > 1);
  }

  /**
   * Returns true or false indicating whether to allow the current viewed plans to
   * be shown in the chart.
   * @return true: more than one plan exists and the user has selected to view all the plans
   *         false: either only one plan or the user has deselected the 'all' plan option
   */
  public String getShowMoreThanOnePlansInChart()
  {
    // Returns text rather than a boolean: "true" only when several plans exist and the selected
    // value is the ALL marker -1.
    if (!getMoreThanOnePlans())
      return "false";
    String phv = m_sqlDetail.getPlanHashValue();
    if (ALL.equals(phv))
      return "true";
    return "false";
  }

  /**
   * Returns the PlanHash List.  If there is more than one plan hash then
   * the first label in the list is "All"
   */
  public GenDataObjectList getPlanHashList()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    m_planHashList = new GenDataObjectList(false);
    ArrayList planHash = m_sqlDetail.getPlanHashList();
    // The base bean's plan list must be non-null here; an empty list yields an empty drop-down.
    int size = planHash.size();
    DictionaryData row = null;
    // The ALL row is added first only when there are two or more plans, so a single plan appears
    // without it.
    if (size > 1)
    {
      row = new DictionaryData();
      row.put(STEXT, rb.getString("ALL"));
      row.put(SVAL,  ALL);
      m_planHashList.addItem(row);
    }

    for (int i = 0; i < size; i++)
    {
      row = new DictionaryData();
      String item = (String)planHash.get(i);
      // A zero hash is labelled N/A for PL/SQL and unknown otherwise, while the submitted value
      // stays 0.
      if ("0".equals(item))
      {
        String planShown = null;
        if (m_sqlDetail.isPLSQL())
        {
          ResourceBundle dbRb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), getLocale());
          planShown = dbRb.getString("N_A");
        }
        else
        {
          planShown = rb.getString("UNKNOWN");
        }
        row.put(STEXT, planShown);
      }
      else
      {
        row.put(STEXT, item);
      }
      row.put(SVAL, item);
      m_planHashList.addItem(row);
    }
    return m_planHashList;
  }


  /**
   * Sets the plan hash value specified by the request
   * @param val The plan hash value
   */
  public void setPlanHashValue(String val)
  {
    // Drops the cached plan view only when a non-null value differs from the previous one;
    // getExecutionPlanUI also rebuilds the view whenever the hashes differ.
    String existingPlan = m_sqlDetail.getPlanHashValue();
    m_sqlDetail.setPlanHashValue(val);
    if (val != null && !val.equals(existingPlan))
    {
      m_planUI = null;
    }
  }

  public String getPlanHashValue() { return m_sqlDetail.getPlanHashValue(); }

  /**
   * Initializes a UI bean so it is ready to be displayed
   *  @param conn The connection to the database
   */
  public void init(EMConnection conn, int initFlag) throws Exception
  {
    // Clears the sub-tables selected by initFlag before the base bean reloads, so the next getter
    // builds them from the fresh data.
    m_connection = conn;
    resetUIAttributes(initFlag);
    m_sqlDetail.init(conn, initFlag);
  }

  public void initVersion(EMConnection conn)
  {
    m_connection = conn;
    // feature 0: SWRF
    m_bSWRF = conn.isFeatureEnabled(0);
    // Each flag asks the connection whether the database is at least the given version; the
    // statistics rows, chart choices and explain rewrite layout depend on these flags.
    m_b10g2 = conn.isVersionEqualOrHigher("10.2");
    m_b10g  = conn.isVersionEqualOrHigher("10.0");
    m_b92   = conn.isVersionEqualOrHigher("9.2");
    m_b90   = conn.isVersionEqualOrHigher("9.0");
    m_b8i   = conn.isVersionEqualOrHigher("8");

    // The default chart is elapsed time per execution from 9.0 on and execution count before that;
    // setViewChart also clears the ASH setting.
    String viewChart = null;
    if (m_b90)
    {
      viewChart = "elapsedTime";
    }
    else
    {
      viewChart = "exec";
    }
    setViewChart(viewChart);
    // Any earlier explain rewrite result is discarded and the section is collapsed.
    resetExplainRewrite();
    setDiscloseExplainRewrite(false);
  }

  public TuningRecommsTableUIDS getTuningRecommsTableUIDS()
  {
    // Built once from the base bean's recommendations; init with bit 0x100 clears it so that it is
    // built again.
    if (m_tuningRecommsUIDS == null)
    {
      SqlRecomHistTwoDDS ds = new SqlRecomHistTwoDDS(m_sqlDetail.getSQLTuningRecomms());
      ds.setLocale(getLocale());
      m_tuningRecommsUIDS = new TuningRecommsTableUIDS(ds);
      m_tuningRecommsUIDS.setSQLDetailUI(this);
    }
    return m_tuningRecommsUIDS;
  }

  public SQLPOtnsTableUIDS getSQLPOtnsTableUIDS()
  {
    // Built once from the profiles and outlines; init with bit 0x80 clears it.
    if (m_sqlProfOtnsUIDS == null)
    {
      SQLPOtnsTwoDDS ds = new SQLPOtnsTwoDDS(m_sqlDetail.getSQLProfAndOutlines());
      ds.setLocale(getLocale());
      m_sqlProfOtnsUIDS = new SQLPOtnsTableUIDS(ds);
    }
    return m_sqlProfOtnsUIDS;
  }


  public ExecutionPlanUI getExecutionPlanUI()
  {
    // Keeps the cached plan view only if its plan carries the currently selected hash; a null
    // selection or a null plan forces a rebuild.
    if (m_planUI != null)
    {
      String currentPlanHashValue = m_sqlDetail.getPlanHashValue();
      ExecutionPlan plan = m_planUI.getExecutionPlan();
      String planHashValue = null;
      if (plan != null)
      {
        planHashValue = plan.getPlanHashValue();
      }
      if (currentPlanHashValue == null || !currentPlanHashValue.equals(planHashValue))
      {
        // Reset the execution plan ui bean
        m_planUI = null;
      }
    }
    if (m_planUI == null)
    {
      m_planUI = new ExecutionPlanUI(this, m_sqlDetail.getExecutionPlan());
    }
    return m_planUI;
  }

  /**
   * Sets the current url that is used for navigation
   * @param currentUrl The url to navigate to
   */
  public void setCurrentUrl(String currentUrl)
  {
    m_currentUrl = currentUrl;
  }

  /**
   * Gets the current url to use for navigation
   * @return The url I navigate to
   */
  public String getCurrentUrl()
  {
    return m_currentUrl;
  }

  public boolean isSQLTextAvailable()
  {
    String sqlText = m_sqlDetail.getSqlText();
    return (sqlText != null  && sqlText.length() > 0);
  }

  // PROTECTED  ----------------------------------------------------------------------

  /**
   * Initializes this bean with the given connection.
   */
  protected void init(EMConnection conn) throws Exception
  {
    // Loads the base bean without an init flag and without clearing any cached sub-table.
    m_connection = conn;
    m_sqlDetail.init(conn);
  }

  /**
   * Bit 0x100 drops the tuning recommendations table and bit 0x80 the profiles and outlines table;
   * a flag of 0x180 clears both, and other bits touch neither.
   */
  protected void resetUIAttributes(int initFlag)
  {
    // 0x100: tuning recommendations
    if ((initFlag & 0x100) > 0)
      m_tuningRecommsUIDS = null;

    // 0x80: SQL profiles and outlines
    if ((initFlag & 0x80) > 0)
      m_sqlProfOtnsUIDS = null;
  }


  // PRIVATE  ------------------------------------------------------------------------------------

  private void initActivityChartData()
  {
    // Builds the six-slice activity chart from the entity's wait and CPU times.
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();

    // A zero or negative elapsed time gives a data source with null data, which also avoids
    // dividing by the elapsed time below.
    if (sqlEnt.getElapsedTime() <= 0)
    {
      Object[][] activityData = (Object[][])null;
      m_activityDS = new SimpleChartDataSource(activityData);
    }
    else
    {
      // Only display > .05% waits or reduce rounding error from negative values.
      //
      long apWait = ((double)sqlEnt.getAPWait() / (double)sqlEnt.getElapsedTime()) < .0005
        ? 0 : sqlEnt.getAPWait();
      // Each category below 0.05% of elapsed time is zeroed: with an elapsed time of 1,000,000, a
      // wait of 400 (0.04%) is dropped and a wait of 500 (0.05%) is kept.
      long clWait = ((double)sqlEnt.getCLWait() / (double)sqlEnt.getElapsedTime()) < .0005
        ? 0 : sqlEnt.getCLWait();
      long ccWait = ((double)sqlEnt.getCCWait() / (double)sqlEnt.getElapsedTime()) < .0005
        ? 0 : sqlEnt.getCCWait();
      long userWait = ((double)sqlEnt.getIOWait() / (double)sqlEnt.getElapsedTime()) < .0005
        ? 0 : sqlEnt.getIOWait();
      long cpu = ((double)sqlEnt.getCpuTime() / (double)sqlEnt.getElapsedTime()) < .0005
        ? 0 : sqlEnt.getCpuTime();

      // calculate remaining time not accounted for by specific categories
      long remainWait = sqlEnt.getElapsedTime() - apWait - clWait - ccWait - userWait - cpu;
      // The remainder is the elapsed time minus the five kept categories; a negative remainder
      // also falls under the threshold and becomes 0, so elapsed 1000 with categories summing to
      // 1003 gives -3 and then 0.
      remainWait = ((double)remainWait / (double)sqlEnt.getElapsedTime()) < .0005
        ? 0 : remainWait;

      // The row order must match m_activityColors so that each category keeps its color.
      Object[][] activityData = new Object[][] { {rb.getString("AP_WAITS"), new Long(apWait)},
                                                 {rb.getString("CL_WAITS"), new Long(clWait)},
                                                 {rb.getString("CC_WAITS"), new Long(ccWait)},
                                                 {rb.getString("REMAIN_WAITS"), new Long(remainWait)},
                                                 {rb.getString("USER_IO_WAITS"), new Long(userWait)},
                                                 {rb.getString("CPU"), new Long(cpu)}
      };
      m_activityDS = new SimpleChartDataSource(activityData);
    }
  }

  public ArrayList getActivityColors()
  {
    return m_activityColors;
  }

  public SimpleChartDataSource getActivityDataSource()
  {
    // Recomputes the chart data from the current entity on every call.
    initActivityChartData();
    return m_activityDS;
  }

  public void setHideStats(boolean val) { m_isHideStatsState = val; }

  public boolean getHideStats() { return m_isHideStatsState; }

  public String getStatsText()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    // The label reflects the current hide state.
    if (getHideStats())
    {
      return rb.getString("HIDE_OTHER_STATS");
    }
    else
    {
      return rb.getString("SHOW_OTHER_STATS");
    }
  }

  /**
   * Pattern #0.00 gives at least one integer digit and exactly two decimals: 0.3125 becomes 0.31
   * and 1234.5 becomes 1234.50.
   */
  private String formatDoubleValue(double val)
  {
    DecimalFormatSymbols defaultSymbols = new DecimalFormatSymbols(getLocale());
    DecimalFormat fmt = new DecimalFormat("#0.00");
    return fmt.format(val);
  }

  /**
   * Pattern #0 prints a whole number without grouping, so 1234567 stays 1234567.
   */
  private String formatLongValue(long val)
  {
    DecimalFormatSymbols defaultSymbols = new DecimalFormatSymbols(getLocale());
    DecimalFormat fmt = new DecimalFormat("#0");
    return fmt.format(val);
  }

  public String getElapsedTime()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val = sqlEnt.getElapsedTime()/MSEC;
    return formatDoubleValue(val);
  }

  public String getCpuTime()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val = sqlEnt.getCpuTime()/MSEC;
    return formatDoubleValue(val);
  }

  public String getWaitTime()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    // Wait time is elapsed time minus CPU time: 3,000,000 and 1,000,000 give 2.00.
    double val = (sqlEnt.getElapsedTime()-sqlEnt.getCpuTime())/MSEC;
    return formatDoubleValue(val);
  }

  public String getSqlExecTime()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    // Time spent outside Java and PL/SQL execution: elapsed time minus both, scaled like the other
    // times.
    double val = (sqlEnt.getElapsedTime()-sqlEnt.getJavaExecTime()-sqlEnt.getPLSQLExecTime())/MSEC;
    return formatDoubleValue(val);
  }

  public String getPlsqlExecTime()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val = sqlEnt.getPLSQLExecTime()/MSEC;
    return formatDoubleValue(val);
  }

  public String getJavaExecTime()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val = sqlEnt.getJavaExecTime()/MSEC;
    return formatDoubleValue(val);
  }

  public String getModule()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    String val = sqlEnt.getModule();
    // A null module shows as empty text; action, parsing schema and parsing user below follow the
    // same rule.
    if (val == null)
      val = "";
    return val;
  }

  public String getAction()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    String val = sqlEnt.getAction();
    if (val == null)
      val = "";
    return val;
  }

  public String getParsingSchema()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    String val = sqlEnt.getParsingSchema();
    if (val == null)
      val = "";
    return val;
  }

  public String getParsingUser()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    String val = sqlEnt.getParsingUser();
    if (val == null)
      val = "";
    return val;
  }

  public boolean getShowUser()
  {
    // Shows the parsing user only in real-time mode and only when it differs from the schema; the
    // getters turn null into empty text, so the comparison never meets a null.
    return (getIsRealTime() && !(getParsingUser().equals(getParsingSchema())));
  }

  public boolean getProgramNameAndLineNumberExisted()
  {
    boolean existed = false;
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    String name = sqlEnt.getProgramName();
    if (name != null && name.length() > 0)
    {
      existed = true;
    }
    return existed;
  }

  public String getProgramNameAndLineNumber()
  {
    String value = null;
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    String name = sqlEnt.getProgramName();
    String owner = sqlEnt.getProgramOwner();
    if (owner != null && owner.length() > 0 && name != null && name.length() > 0)
    {
      StringBuffer sb = new StringBuffer(owner);
      sb.append('.').append(name).append(" (").append(sqlEnt.getProgramLineNum()).append(")");
      value = sb.toString();
    }
    if (value == null || value.length() == 0)
    {
      ResourceBundle sdkMsg = ResourceBundle.getBundle(oracle.sysman.emSDK.eml.SDKUIMsg.class.getName(), getLocale());
      value = sdkMsg.getString("NOT_APPLICABLE");
    }
    return value;
  }

  public String getProgramURL()
  {
    String url = null;
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    String owner = sqlEnt.getProgramOwner();
    String name = sqlEnt.getProgramName();
    String type = sqlEnt.getProgramType();
    String otype = null;
    // Links only package bodies, procedures and functions, each mapped to an object type name for
    // the linking utility; a missing field or any other type returns null.
    if (owner != null && name != null && type != null)
    {
      if ("PACKAGE BODY".equals(type))
      {
        otype = "PACKAGE_BODY";
      }
      else if ("PROCEDURE".equals(type))
      {
        otype = "PROCEDURE";
      }
      else if ("FUNCTION".equals(type))
      {
        otype = "FUNCTION";
      }
      if (otype != null)
      {
        url = LinkingUtil.getObjectURL("view", owner, name, otype, getContextPath(), getCurrentUrl(), getTargetName(), getTargetType());
      }
    }
    return url;
  }

  public String getSharableMem()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    // Divides by 1024 with two decimals, so 3072 gives 3.00; the total, persistent and runtime
    // memory getters do the same.
    double val = sqlEnt.getSharableMem() / 1024.;
    return formatDoubleValue(val);
  }

  public String getTotalSharableMem()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val = sqlEnt.getTotalSharableMem() / 1024.;
    return formatDoubleValue(val);
  }

  public String getFirstLoadTime()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    // A missing load time shows as empty text; otherwise the date is formatted for the bean's
    // locale.
    java.util.Date date = sqlEnt.getFirstLoadTime();
    if (date == null)
    {
      return "";
    }
    return NLSUtil.getFormattedDate(getLocale(), date);
  }

  public String getLastLoadTime()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    java.util.Date date = sqlEnt.getLastLoadTime();
    if (date == null)
    {
      return "";
    }
    return NLSUtil.getFormattedDate(getLocale(), date);
  }

  public int getInvalidations()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getInvalidations();
  }

  public int getNumberOfChildCursors()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getNumberOfChildCursors();
  }

  public int getLoadedVersions()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getLoadedVersions();
  }

  public long getParseCalls()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getParseCalls();
  }

  public int getHardParse()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    // Hard parses are reported as the entity's load count.
    return sqlEnt.getLoads();
  }

  public String getFetchPerExec()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val;
    double total = sqlEnt.getExecutions();
    // Zero executions return empty text instead of dividing; 30 fetches over 10 executions give
    // 3.00.
    if (total == 0.0)
      return "";
    else
      val = sqlEnt.getFetches() / total;
    return formatDoubleValue(val);
  }

  public String getRowsPerFetch()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val;
    double total = sqlEnt.getFetches();
    // Divides by fetches rather than executions, and zero fetches give empty text.
    if (total == 0.0)
      return "";
    else
      val = sqlEnt.getRowsProcessed() / total;
    return formatDoubleValue(val);
  }

  public long getExecutions()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getExecutions();
  }

  public String getEndFetchExec()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val;
    double total = sqlEnt.getExecutions();
    if (total == 0.0)
      return "";
    else
      val = sqlEnt.getEndFetchCount() / total;
    return formatDoubleValue(val);
  }

  public String getFetchedAllRows()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val;
    double total = sqlEnt.getExecutions();
    // Percentage of executions that reached end of fetch, so 9 of 12 gives 75.00; with no
    // executions the NA text is returned instead of the empty text that the other ratios use.
    if (total == 0.0)
      return rb.getString("ES_NA");
    else
      val = sqlEnt.getEndFetchCount() / total * 100.0;
    return formatDoubleValue(val);
  }


  public String getRowsPerExec()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val;
    double total = sqlEnt.getExecutions();
    if (total == 0.0)
      return "";
    else
      val = sqlEnt.getRowsProcessed() / total;
    return formatDoubleValue(val);
  }

  public String getBufGetsPerExec()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val;
    double total = sqlEnt.getExecutions();
    if (total == 0.0)
      return "";
    else
      val = sqlEnt.getBufferGets() / total;
    return formatDoubleValue(val);
  }

  public String getDiskReadsPerExec()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val;
    double total = sqlEnt.getExecutions();
    if (total == 0.0)
      return "";
    else
      val = sqlEnt.getDiskReads() / total;
    return formatDoubleValue(val);
  }

  public String getDiskWritesPerExec()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val;
    double total = sqlEnt.getExecutions();
    if (total == 0.0)
      return "";
    else
      val = sqlEnt.getDirectWrites() / total;
    return formatDoubleValue(val);
  }

  public String getPersistentMem()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val = sqlEnt.getPersistentMem() / 1024.;
    return formatDoubleValue(val);
  }

  public String getRuntimeMem()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    double val = sqlEnt.getRuntimeMem() / 1024.;
    return formatDoubleValue(val);
  }

  public int getParsingUserId()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getParsingUserId();
  }

  public int getParsingSchemaId()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getParsingSchemaId();
  }

  public int getSerialAborts()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getSerialAborts();
  }

  public String getIsRemote()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    // The entity value must be non-null; anything other than N, such as Y, shows as YES, and the
    // obsolete flag below works the same way.
    return sqlEnt.getIsRemote().equals("N") ? rb.getString("NO") : rb.getString("YES");
  }

  public String getIsObsolete()
  {
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getIsObsolete().equals("N") ? rb.getString("NO") : rb.getString("YES");
  }

  public int getChildLatch()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getChildLatch();
  }

  public boolean getIsStatsFound()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    return sqlEnt.getIsStatsFound();
  }

  public boolean getShowStats()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();

    // Statistics show when the entity found them; failing that, real-time mode needs some
    // execution activity data, and historical mode needs no recorded statistics DB error.
    if (getIsStatsFound()) return true;

    if (getIsRealTime())
    {
      if (m_sqlDetail.getExecActivityData().size() > 0) return true;
    }
    else
    {
      if (!getStatsDBErr()) return true;
    }

    return false;
  }


  public boolean getIsRealTime()
  {
    return m_sqlDetail.isRealtime();
  }

  /**
   * Forms the URL associated with the specified plan hash value.
   */
  private String getPlanHashLink(String planHash, PageInfo pageInfo)
  {
    // Builds the sqlDetail link for the changePlanHash event with the SQL id and the chosen hash,
    // then copies the target and type request parameters onto it.
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put(EVENT, "changePlanHash");
    props.put("sql_id", m_sqlDetail.getSqlId());
    props.put("planHashValue", planHash);
    String url = URLUtil.getURL(SQL_DETAIL_URL, props, null, true);
    url = ParamUtil.appendParams(url, "target,type", request);
    return url;
  }

  /**
   * Gets the exec activity image map
   */
  public EmChartImageMapDataSource getExecActivityImageMap(PageInfo pageInfo)
  {
    Vector data = m_sqlDetail.getExecActivityData();
    int size = data.size();
    // No activity data means no image map.
    if (size == 0) return null;
    EmChartImageMapDataSource execActImageMapDS = new EmChartImageMapDataSource();
    ArrayList imageMapItemList = new ArrayList();
    // For PL/SQL the points are merged per date under plan hash 0, giving a single legend item
    // labelled N/A.
    if (m_sqlDetail.isPLSQL())
    {
      data = combineDataPoints(data);
      String planHash = "0";
      ResourceBundle dbRb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), getLocale());
      String planHashShown = dbRb.getString("N_A");
      EmChartImageMapItem imageMapItem = new EmChartImageMapItem(planHashShown, getPlanHashLink(planHash, pageInfo));
      imageMapItemList.add(imageMapItem);
    }
    else
    {
      // Loop through the data and add new plan hashes to the imageMapItemList
      // when one is encountered
      HashMap plansMap = new HashMap();
      // Adds one legend item per distinct plan hash in the order first seen; the map serves only
      // to test membership.
      for (int i = 0; i < size; i++)
      {
        Object[] item = (Object[])data.get(i);
        String planHash = (String)(item[0]);
        if (!plansMap.containsKey(planHash))
        {
          plansMap.put(planHash, planHash);
          String planHashShown = planHash;
          if ("0".equals(planHashShown))
          {
            ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
            planHashShown = rb.getString("UNKNOWN");
            // A zero hash is relabelled as unknown in the data itself so the chart series matches
            // the legend text, while the link still carries hash 0.
            item[0] = planHashShown;
          }
          EmChartImageMapItem imageMapItem = new EmChartImageMapItem(planHashShown, getPlanHashLink(planHash, pageInfo));
          imageMapItemList.add(imageMapItem);
        }
        else if ("0".equals(planHash))
        {
          // Later points with hash 0 get the same relabelling but no second legend item.
          item[0] = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale()).getString("UNKNOWN");
        }
      }
    }
    EmChartImageMapItem[] imageMapItems = (EmChartImageMapItem[])imageMapItemList.toArray(new EmChartImageMapItem[0]);
    execActImageMapDS.setLegendItems(imageMapItems);
    return execActImageMapDS;
  }

  public SimpleChartDataSource getExecActivityDS()
  {
    try
    {
      // Any exception while wrapping the activity data yields null instead of propagating.
      SimpleChartDataSource ds = new SimpleChartDataSource(m_sqlDetail.getExecActivityData());
      return ds;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public ExecActivityBean getExecActivityBean() { return m_sqlDetail.getExecActivityBean(); }

  public String getSelectedSnapshotTime()
  {
    ExecActivityBean execAct = getExecActivityBean();
    Date[] dlist = execAct.getIconStartEndTime();
    // A null start and end pair shows as empty text; otherwise the two formatted dates fill the
    // FROM_TO message.
    if (dlist == null)
    {
      return "";
    }
    String startTime = NLSUtil.getFormattedDate(getLocale(), dlist[0]);
    String endTime = NLSUtil.getFormattedDate(getLocale(), dlist[1]);
    ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.SQLMsg.class.getName(), getLocale());
    MessageFormat mf = new MessageFormat(rb.getString("FROM_TO"));
    String[] s = {startTime, endTime};
    return mf.format(s);
  }

  public boolean getIsSWRF() { return m_bSWRF; }

  public boolean getIsVer10_2Higher() { return m_b10g2; }

  public boolean getIsVer10Higher() { return m_b10g; }

  public boolean getIsVer92Higher() { return m_b92; }

  public boolean getIsVer90Higher() { return m_b90; }

  public boolean getIsVer8iHigher() { return m_b8i; }

  /**
   * PL/SQL figures are shown only for a 10g database viewed in real time.
   */
  public boolean getShowPlsql() { return m_b10g && getIsRealTime(); }

  /**
   * True for any 10g database and for any real-time view.
   */
  public boolean getIsRT10() { return m_b10g || getIsRealTime(); }

  public boolean getIsRTand90() { return m_b90 && getIsRealTime(); }

  /**
   * True only for a historical view of a database below 9.0.
   */
  public boolean getIsHT8() { return !m_b90 && !getIsRealTime(); }

  public String getSqlProblemsExist()
  {
    SqlEntity sqlEnt = m_sqlDetail.getSqlEntity();
    // Returned as text: "true" when the entity lists at least one problem.
    if (sqlEnt.getSqlProblems().size() == 0)
    {
      return "false";
    }
    return "true";
  }

  public SqlProblemsUIDataSource getProblemsUIDataSource()
  {
    // Built once, with the locale and context path current at that moment.
    if (m_sqlProblemUIDS == null)
    {
      m_sqlProblemUIDS = new SqlProblemsUIDataSource(m_sqlDetail);
      m_sqlProblemUIDS.setLocale(getLocale());
      m_sqlProblemUIDS.setContextPath(getContextPath());
    }
    return m_sqlProblemUIDS;
  }

  public boolean getIsHist10() { return m_b10g || !getIsRealTime(); }


  /**
   * Forms the URL for SQL Tuning.
   */
  public String getSqlTuningUrl(String backURL)
  {
    SQLDetail bean = getSQLDetail();
    String sqlId = bean.getSqlId();
    String planHashValue = null;
    // The plan hash is passed only when the base bean marks it valid; otherwise null is passed.
    if (bean.isPlanHashValueValid())
    {
      planHashValue = bean.getPlanHashValue();
    }
    // Real-time links carry no snapshot ids; historical links add begin and end snapshot ids, each
    // left null unless positive.
    if (bean.isRealtime())
    {
      return LinkingUtil.getSqlTuningOneStmtURL(getContextPath(), getTargetName(), getTargetType(), sqlId, planHashValue, backURL);
    }
    else
    {
      // Getting historical link
      long bSnapId = bean.getBeginSnapId();
      String beginSnapId = null;
      if (bSnapId > 0)
      {
        beginSnapId = String.valueOf(bSnapId);
      }
      String endSnapId = null;
      long  eSnapId = bean.getEndSnapId();
      if (eSnapId > 0)
      {
        endSnapId = String.valueOf(eSnapId);
      }
      return LinkingUtil.getSqlTuningOneStmtURLHist(getContextPath(), getTargetName(), getTargetType(), sqlId, planHashValue, backURL, beginSnapId, endSnapId);
    }
  }

  /**
   * Saves the master timeInterval info
   */
  public void setMasterTimeInterval(TimeInterval timeInterval)
  {
    m_sqlDetail.setMasterTimeInterval(timeInterval);
  }

  /**
   * Gets the master timeInterval info
   */
  public TimeInterval getMasterTimeInterval()
  {
    return m_sqlDetail.getMasterTimeInterval();
  }

  /**
   * Saves the detail timeInterval info
   */
  public void setDetailTimeInterval(TimeInterval timeInterval)
  {
    m_sqlDetail.setDetailTimeInterval(timeInterval);
  }

  /**
   * Gets the detail timeInterval info
   */
  public TimeInterval getDetailTimeInterval()
  {
    return m_sqlDetail.getDetailTimeInterval();
  }

  public void setStatsDBErr(boolean val) { m_statsDBErr = val; }
  public boolean getStatsDBErr() { return m_statsDBErr; }

  /**
   * Maps the numeric command type to a name through the connection and accepts only SELECT,
   * INSERT, DELETE and UPDATE.
   */
  public static boolean canHaveExecutionPlan(EMConnection conn, int sqlType) throws SQLException
  {
    String type = conn.getSqlType(sqlType);
    if (!"SELECT".equals(type) && !"INSERT".equals(type) &&
        !"DELETE".equals(type) && !"UPDATE".equals(type))
    {
      return false;
    }
    return true;
  }


  public boolean getSqlTunable(EMConnection conn)
  {
    // Tuning needs the SWRF feature; after that any known plan is enough, and without plans the
    // command type decides, with a failed lookup counting as not tunable.
    if (!m_bSWRF) return false;

    boolean bTunable = false;

    if (m_sqlDetail != null)
    {
      HashMap plans = m_sqlDetail.getPlans();
      if (plans != null && plans.size() > 0)
      {
        bTunable = true;
      }
      else
      {
        try
        {
          bTunable = canHaveExecutionPlan(conn, m_sqlDetail.getCommandType());
        }
        catch (SQLException e)
        {
        }
      }
    }

    return bTunable;
  }

  public boolean getIsStatsNotFound()
  {
    return !getIsStatsFound();
  }

  // ************** GET MViews(Explain Rewrite) Data ==========
  public void resetExplainRewrite()
  {
    // Clearing the cache makes the next getTableData run the explain rewrite again; the disclosure
    // state is left as it is.
    dataExplainRewrite      = null;
    iRowIndex               = 0;
    bShowAll                = false;
  }


  public String getShowExplainRewrite()
  {
    String sqlText = ((m_sqlDetail!=null)? m_sqlDetail.getSqlText(): null);

    return getShowExplainRewrite(sqlText);
  }

  public String getShowExplainRewrite(String sSqlText)
  {
    // Case-insensitive substring test: on 9.0 or later, any text containing SELECT, UPDATE,
    // INSERT, CREATE TABLE or CREATE OUTLINE anywhere, even inside a word such as SELECTED,
    // qualifies.
    String sqlText = ((sSqlText!=null)? sSqlText.toUpperCase(): null);

    return (getIsVer90Higher() && ((sqlText!=null) && ((sqlText.indexOf("SELECT")>=0) ||
                                                       (sqlText.indexOf("UPDATE")>=0) ||
                                                       (sqlText.indexOf("INSERT")>=0) ||
                                                       (sqlText.indexOf("CREATE TABLE")>=0) ||
                                                       (sqlText.indexOf("CREATE OUTLINE")>=0)))?"true":"false");
  }

  public void setDiscloseExplainRewrite(boolean bDiscloseExplainRewrite)
  {
    this.bDiscloseExplainRewrite = bDiscloseExplainRewrite;
  }

  public boolean getDiscloseExplainRewrite()
  {
    return bDiscloseExplainRewrite;
  }


  public void setShowAll(boolean bShowAll)
  {
    this.bShowAll = bShowAll;
  }

  public boolean isShowAll()
  {
    return bShowAll;
  }

  public String getShowAll()
  {
    // "yes" when rows are cached and there are at most 500 of them; "no" otherwise, including
    // before any run.
    return ((dataExplainRewrite!=null && dataExplainRewrite.size()<=500)?"yes":"no");
  }

  public int getBlockSize()
  {
    return iBlockSize;
  }

  public int getStartIndex()
  {
    // One-based start index derived from the cursor, so it moves as the row getters advance
    // iRowIndex.
    return iRowIndex+1;
  }

  public int getLength()
  {
    // Row count of the cached result, 0 before any run.
    return ((dataExplainRewrite!=null)?dataExplainRewrite.size():0);
  }


  public String getExplainRewriteable()
  {
    boolean bExplainRewriteable = false;

    // Runs the rewrite through getTableData on first use.
    if (dataExplainRewrite==null)
     getTableData();

    if (dataExplainRewrite!=null && !dataExplainRewrite.isEmpty())
    {
      // From 10.2 on, the answer covers all rows (yes if any one can rewrite) and the cursor is
      // only read here, since getExplainRewriteMessage advances it; before 10.2 this call advances
      // the cursor and reports only the current row.
      if (getIsVer10_2Higher())
      {
        for (int i=0;i < dataExplainRewrite.size(); i++)
        {
          if (((ExplainRewrite)dataExplainRewrite.get(i)).isRewriteable())
          {
            bExplainRewriteable = true;
            break;
          }
        }

        rowDataExplainRewrite = (ExplainRewrite)dataExplainRewrite.get(iRowIndex);
      }
      else
      {
        rowDataExplainRewrite = (ExplainRewrite)dataExplainRewrite.get(iRowIndex++);
        bExplainRewriteable = rowDataExplainRewrite.isRewriteable();
      }

      return getNLSMsg(bExplainRewriteable?"YES":"NO");
    }
    else
    {
      // With no rows, an empty placeholder gives the other row getters a non-null row to read.
      rowDataExplainRewrite = new ExplainRewrite("", "");
      return "";
    }
  }

  public boolean getIsExplainRewritten()
  {
    // Reads the row selected by the last getExplainRewriteable or getExplainRewriteMessage call.
    return rowDataExplainRewrite.isRewriteable();
  }

  public boolean getIsShowExplainRewrittenColumn()
  {
    // The per-row rewritten column appears only before 10.2, where each row carries its own
    // rewrite flag.
    return (!getIsVer10_2Higher());
  }

  public String getMaterializedView()
  {
    // Joins owner and view name with a dot, so HR and SALES_MV give HR.SALES_MV; an empty owner
    // leaves just the name.
    String sResult = rowDataExplainRewrite.getOwner();

    if (sResult != null && sResult.length()>0)
       sResult += ".";

    return sResult + rowDataExplainRewrite.getMVName();
  }


  public String getExplainRewriteQuery()
  {
    return rowDataExplainRewrite.getQuery();
  }


  public String getExplainRewriteMessage()
  {
    // From 10.2 on, this reads the same row getExplainRewriteable picked and then advances the
    // cursor, so for each row it must be the last cursor-based getter called.
    if ( getIsVer10_2Higher())
      rowDataExplainRewrite = (ExplainRewrite)dataExplainRewrite.get(iRowIndex++);

    return rowDataExplainRewrite.getMessage();
  }

  public boolean getIsShowExplainRewriteRewrittenText()
  {
    // Rewritten text shows only from 10.2 on, and only when the current row can be rewritten.
    return (getIsVer10_2Higher() && rowDataExplainRewrite.isRewriteable());
  }

  public String getExplainRewriteRewrittenText()
  {
    return rowDataExplainRewrite.getRewrittenText();
  }

  public String getExplainRewriteOrginalCost()
  {
    // Costs and the query block number show only for rewriteable rows; other rows get empty text.
    return ((rowDataExplainRewrite.isRewriteable())?(""+rowDataExplainRewrite.getOrginalCost()):"");
  }

  public String getExplainRewriteRewrittenCost()
  {
    return ((rowDataExplainRewrite.isRewriteable())?(""+rowDataExplainRewrite.getRewrittenCost()):"");
  }

  public String getQueryBlockNumber()
  {
    return ((rowDataExplainRewrite.isRewriteable())?(""+rowDataExplainRewrite.getQueryBlockNumber()):"");
  }

  public String getExplainRewriteMVOwner()
  {
    return rowDataExplainRewrite.getOwner();
  }

  public String getExplainRewriteMVName()
  {
    return rowDataExplainRewrite.getMVName();
  }

  public String getExplainRewriteMaterializedView()
  {
    String sResult              = "";
    String sFieldSeparator      = "";

    ArrayList al = new ArrayList();

    // From 10.2 on, lists every distinct non-empty view name across all rows, comma-separated in
    // first-seen order, so A, B, A gives A, B; before 10.2 only the current row's view is shown.
    if (getIsVer10_2Higher() && !dataExplainRewrite.isEmpty())
    {
      for (int i=0;i < dataExplainRewrite.size(); i++)
      {
        String s = ((ExplainRewrite)dataExplainRewrite.get(i)).getMaterializedView();

        if ((s!=null && s.length()>0) && !al.contains(s))
        {
          al.add(s);
          sResult+=sFieldSeparator+s;
          sFieldSeparator = ", ";
        }
      }
    }
    else
    {
      sResult = rowDataExplainRewrite.getMaterializedView();
    }

    return sResult;
  }


  public GenDataObjectList getTableData()
  {
    String sSQLText = ((m_sqlDetail!=null)? m_sqlDetail.getSqlText(): null);
    return getTableData(sSQLText);
  }


  /**
   * Returns placeholder rows, all the same empty DictionaryData, whose count tells the table how
   * many rows to render; the values come from the cursor-based getters.
   */
  public GenDataObjectList getTableData(String sSQLText)
  {
    DictionaryData     column = new DictionaryData();
    GenDataObjectList list    = new GenDataObjectList(false);

    // The rewrite runs only when nothing is cached; refreshDataExplainRewrite always leaves a
    // non-null list, so later calls reuse it until resetExplainRewrite.
    if (dataExplainRewrite == null)
    {
      refreshDataExplainRewrite(sSQLText);
    }

    if (dataExplainRewrite != null && !dataExplainRewrite.isEmpty())
    {
      // Caps the count at the block size unless show-all is set: 40 cached rows give 25
      // placeholders, or 40 with show-all, and 10 rows give 10.
      int count = (!isShowAll() && getBlockSize()<=dataExplainRewrite.size())?getBlockSize():dataExplainRewrite.size();

      for(int i=0;i<count;i++)
        list.addItem(column);
    }

    return list;
  }


  /**
   * Runs DBMS_MVIEW.EXPLAIN_REWRITE on the text and loads its output rows into dataExplainRewrite,
   * returning an error table that stays empty on success.
   */
  public Hashtable refreshDataExplainRewrite(String sSQLText)
  {
    boolean bNeedsRewriteTable      = true;
    OracleCallableStatement stmt    = null;
    PreparedStatement pStmt         = null;
    ResultSet         resultSet     = null;
    Hashtable errors                = new Hashtable();
    // A fresh empty list is set first, so even when the version, connection or text check fails
    // the cache counts as filled and no new attempt is made.
    dataExplainRewrite              = new ArrayList();
    boolean bVersionEqualOrHigher10i  = getIsVer10Higher();

    // Requires 9.0 or later, a connection and non-blank text; otherwise no database work happens.
    if (getIsVer90Higher() && m_connection != null && (sSQLText != null && sSQLText.trim().length()>0))
    {
      try
      {
        // Probes for REWRITE_TABLE: a successful count sets bNeedsRewriteTable false, while a
        // failure, such as a missing table, is swallowed and leaves it true.
        pStmt = m_connection.prepareStatement("SELECT count(*) FROM REWRITE_TABLE");
        resultSet = pStmt.executeQuery();

        while(resultSet.next())
        {
          bNeedsRewriteTable = (resultSet.getInt(1)<0);
        }
      }
      catch (SQLException e)
      {}
      finally
      {
        closeJDBC(pStmt);
        closeJDBC(resultSet);
      }

      try
      {
        // The current time in milliseconds tags this run's rows so they can be selected and
        // deleted apart from rows of other runs.
        String sStatementID = ""+(new java.util.Date()).getTime();

        // Check if needs to create rewrite_table
        if (bNeedsRewriteTable)
        {
          // The column layout has three version tiers: 10.0 adds the MV and cost columns, and 10.2
          // (below) also adds the query block number and rewritten text; the columns selected
          // later must exist in the layout created here.
          String sREWRITE_TABLE = (bVersionEqualOrHigher10i ?

                                   ("CREATE TABLE REWRITE_TABLE("
                                    + "statement_id VARCHAR2(30),"
                                    + "mv_owner VARCHAR2(30),"
                                    + "mv_name VARCHAR2(30),"
                                    + "sequence INTEGER,"
                                    + "query VARCHAR2(2000),"
                                    + "message VARCHAR2(512),"
                                    + "pass VARCHAR2(3),"
                                    + "mv_in_msg VARCHAR2(30),"
                                    + "measure_in_msg VARCHAR2(30),"
                                    + "join_back_tbl VARCHAR2(30),"
                                    + "join_back_col VARCHAR2(30),"
                                    + "original_cost INTEGER,"
                                    + "rewritten_cost INTEGER,"
                                    + "flags INTEGER,"
                                    + "reserved1 INTEGER,"
                                    + "reserved2 VARCHAR2(10))") :

                                   ("CREATE TABLE REWRITE_TABLE("
                                    + "statement_id VARCHAR2(30),"
                                    + "mv_owner VARCHAR2(30),"
                                    + "mv_name VARCHAR2(30),"
                                    + "sequence INTEGER,"
                                    + "query VARCHAR2(2000),"
                                    + "message VARCHAR2(512),"
                                    + "pass VARCHAR2(3),"
                                    + "flags INTEGER,"
                                    + "reserved1 INTEGER,"
                                    + "reserved2 VARCHAR2(256))"));

          if (m_b10g2)
          {
            sREWRITE_TABLE = ("CREATE TABLE REWRITE_TABLE("
                              + "statement_id VARCHAR2(30),"
                              + "mv_owner VARCHAR2(30),"
                              + "mv_name VARCHAR2(30),"
                              + "sequence INTEGER,"
                              + "query VARCHAR2(2000),"
                              + "query_block_no INTEGER,"
                              + "rewritten_txt VARCHAR2(2000),"
                              + "message VARCHAR2(512),"
                              + "pass VARCHAR2(3),"
                              + "mv_in_msg VARCHAR2(30),"
                              + "measure_in_msg VARCHAR2(30),"
                              + "join_back_tbl VARCHAR2(30),"
                              + "join_back_col VARCHAR2(30),"
                              + "original_cost INTEGER,"
                              + "rewritten_cost INTEGER,"
                              + "flags INTEGER,"
                              + "reserved1 INTEGER,"
                              + "reserved2 VARCHAR2(10))");
          }

          pStmt = m_connection.prepareStatement(sREWRITE_TABLE);
          pStmt.execute();
          closeJDBC(pStmt);
        }

        // The arguments are the statement text without trailing semicolons, an empty view name and
        // the statement id.
        stmt = (OracleCallableStatement)m_connection.prepareCall("BEGIN DBMS_MVIEW.EXPLAIN_REWRITE(?, ?, ?); END;");
        stmt.clearParameters();
        stmt.setString(1, stripSemiColons(sSQLText));
        stmt.setString(2, "");
        stmt.setString(3, sStatementID);
        stmt.execute();

        // The selected columns follow the same three version tiers, ordered by sequence, and the
        // constructor picked in the loop below must match the tier.
        String sQuery = (bVersionEqualOrHigher10i?
                         "SELECT QUERY, MESSAGE, ORIGINAL_COST, REWRITTEN_COST FROM rewrite_table where STATEMENT_ID=? ORDER BY sequence":
                         "SELECT QUERY, MESSAGE FROM rewrite_table where STATEMENT_ID=? ORDER BY sequence");
        // get values from rewrite table.
        if (m_b10g2)
        {
          sQuery = "SELECT QUERY, MESSAGE, ORIGINAL_COST, REWRITTEN_COST, MV_OWNER, MV_NAME, QUERY_BLOCK_NO, REWRITTEN_TXT FROM rewrite_table where STATEMENT_ID=? ORDER BY sequence";
        }

        pStmt = m_connection.prepareStatement(sQuery);
        pStmt.setString(1, sStatementID);
        resultSet = pStmt.executeQuery();

        while(resultSet.next())
        {
          if (m_b10g2)
          {
            dataExplainRewrite.add(new ExplainRewrite(resultSet.getString(1),
                                                      resultSet.getString(2),
                                                      resultSet.getInt(3),
                                                      resultSet.getInt(4),
                                                      resultSet.getString(5),
                                                      resultSet.getString(6),
                                                      resultSet.getInt(7),
                                                      resultSet.getString(8)));
          }
          else if (bVersionEqualOrHigher10i)
          {
            dataExplainRewrite.add(new ExplainRewrite(resultSet.getString(1), resultSet.getString(2), resultSet.getInt(3), resultSet.getInt(4)));
          }
          else
          {
            dataExplainRewrite.add(new ExplainRewrite(resultSet.getString(1), resultSet.getString(2)));
          }
        }

        closeJDBC(resultSet);
        closeJDBC(pStmt);
        closeJDBC(stmt);

        // Nulling the handles keeps the finally block from closing them a second time.
        resultSet = null;
        pStmt = null;
        stmt = null;

        // Deleting this statement's rows from REWRITE_TABLE
        pStmt = m_connection.prepareStatement("DELETE FROM rewrite_table where STATEMENT_ID=?");
        // Deletes only this run's rows and leaves rows from other runs in place.
        pStmt.setString(1, sStatementID);
        pStmt.execute();
        closeJDBC(pStmt);

        pStmt = null;

        // Dropping Rewrite table once it holds no rows
        boolean bDropTable = false;

        // The table is dropped only when no rows remain, and a failed drop is ignored.
        pStmt = m_connection.prepareStatement("SELECT count(*) FROM REWRITE_TABLE");
        resultSet = pStmt.executeQuery();

        while(resultSet.next())
        {
          bDropTable = (resultSet.getInt(1) <= 0 );
        }

        closeJDBC(pStmt);
        closeJDBC(resultSet);

        try
        {
          if (bDropTable)
            m_connection.executeDDL("DROP TABLE REWRITE_TABLE");
        }
        catch(Exception exc)
        {
        }
      }
      catch (SQLException e)
      {
        // A SQL failure anywhere in creation, the rewrite call or cleanup fills the error table
        // with the localized title and the database message, and adds one row holding that message
        // to the cached list.
        errors = new Hashtable();
        errors.put("titleText", getNLSMsg("MVIEW_FAILED_EXPLAIN_REWRITE"));
        errors.put("mainText", e.getMessage());
        dataExplainRewrite.add(new ExplainRewrite("", e.getMessage()));
      }
      finally
      {
        closeJDBC(stmt);
        closeJDBC(pStmt);
        closeJDBC(resultSet);
      }
    }

    return errors;
  }

  /**
   * Trailing whitespace and semicolons are removed one character at a time from the end, so
   * "SELECT 1;; " becomes "SELECT 1".
   */
  public String stripSemiColons(String origText)
  {
    String retValue = origText;

    // drop trailing characters while the trimmed text still ends with a semicolon
    while (retValue.trim().endsWith(";"))
    {
      retValue = retValue.substring(0,retValue.length()-1);
    }
    return retValue;
  }


  public String getNLSMsg(String msgID)
  {
    // Looks up a message in the materialized view resource bundle for the bean's locale.
    return ResourceBundle.getBundle(oracle.sysman.db.rsc.schm.MViewMsg.class.getName(), getLocale()).getString(msgID);
  }

  private void closeJDBC(Object object)
  {
    // Closes a statement or result set if it is non-null and ignores failures; other object types
    // are left alone. Callable statements also match the first branch, since CallableStatement
    // extends PreparedStatement in JDBC.
    if (object != null)
    {
      try
      {
        if (object instanceof PreparedStatement)
        {
          PreparedStatement closeable = (PreparedStatement)object;
          closeable.close();
        }
        else if (object instanceof OracleCallableStatement)
        {
          OracleCallableStatement closeable = (OracleCallableStatement)object;
          closeable.close();
        }
        else if (object instanceof ResultSet)
        {
          ResultSet closeable = (ResultSet)object;
          closeable.close();
        }
      }
      catch(Exception e)
      {/* ignore close failures */}
    }
  }


  // ************** END GET Explain Rewrite Data ==========

  private Vector combineDataPoints(Vector data)
  {
    // Merges points that share a date by summing their counts in item[2] and marks each kept
    // point's plan hash as 0; the output order follows the HashMap, not the input.
    int size = data.size();
    if (size == 0) return data;
    new Vector(size);
    HashMap dataMap = new HashMap(size);
    for (int i = 0; i < size; i++)
    {
        Object[] item = (Object[]) data.get(i);
        Date date = (Date)item[1];
        Object[] obj = (Object[])dataMap.get(date);
        if (obj != null)
        {
            // The first point object seen for a date is updated in place, so counts of 3 and 5 on
            // one date give one point with 8.
            long counts = ((Long)item[2]).longValue() + ((Long)obj[2]).longValue();
            obj[2] = new Long(counts);
        }
        else
        {
            item[0] = "0";
            dataMap.put(date, item);
        }
    }
    return new Vector(dataMap.values());
  }
}
