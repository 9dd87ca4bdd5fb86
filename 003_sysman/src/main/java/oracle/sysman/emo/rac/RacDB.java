/*
 * Holds, as one session bean, what the cluster database pages show and what they choose. init
 * hands the bean to RacDBInitializer, which fills the public fields; the getters and table methods
 * then read those fields. Bits set through setInitFlag record which parts are filled, and
 * initialized lets a caller test for them before reading again. Each table method wraps the
 * current row list in a cached data source and rebuilds it only when the field holds a new list
 * object, so sorting marks survive between calls. The page choices are plain fields that the pages
 * set.
 */
package oracle.sysman.emo.rac;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.eml.jobs.GrpJobUIDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.OurBajaContext;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A cluster database as its home, performance, administration and maintenance pages show it:
 * what RacDBInitializer reads from the console repository (overview, alerts, members, load) or,
 * for a console that administers the database alone, from the database (its instances). The bean
 * is cached in the session and initialized once per part (initialized, setInitFlag); its tables
 * are data sources over the rows read. It also keeps what the pages chose: the instances charted,
 * the rate type, the alerts filter and the settings of the SQL web client.
 */
public class RacDB extends DBMonitoringObject
{
  /** The console administers the database alone (no repository): set per request by the controller. */
  public static boolean m_isDBAdminOnly = false;

  /** The console runs embedded in the database's home (DB Console). */
  public static boolean m_isEmbedded = false;

  /** The part of the bean RacDBInitializer.initOverview has read. */
  public static final int INIT_OVERVIEW = 1;

  // overview
  public String m_displayType;
  public Date m_lastUpdatedTime;
  /**
   * -1 means the status is unknown, and getCurrentStatus then answers null.
   */
  public short m_currentStatus = -1;
  public double m_availPct;
  public String m_oracleHome;
  public String m_clusterName;
  public String m_dbVersion;
  public String m_dbName;
  public String m_serviceName;
  public String m_timezone;
  public String m_targetGuid;
  public short m_tbspSeverity;
  public int m_tbspCount;
  public int m_stgPerfCount;
  public short m_stgPerfSeverity;
  public int m_intrconnAlerts;
  public short m_intrconnSeverity;
  public boolean m_dbmsJobStatusReady = true;

  // alerts: rows of 13 columns (severity, target, type label, metric, column, message, time,
  // value, value time, target type, metric name, metric column, key)
  public ArrayList m_alerts = new ArrayList();
  /**
   * Uses the same row layout as m_alerts.
   */
  public ArrayList m_relatedAlerts = new ArrayList();

  // members: rows of name, status, "warnings|criticals", policy violations, [advisor findings],
  // [ASM instance], then one "value|severity" cell per column of m_compCols ("label|metric|column")
  public ArrayList m_comps = new ArrayList();
  /**
   * Each entry is a String of the form label|metric|column; RacCompDataSource uses the text before
   * the first '|' as the column name.
   */
  public Vector m_compCols = new Vector();
  public String m_upInsts;
  public int m_upInstCount;
  public int m_totalInstCount;

  // load, from the agent
  public double m_userCpuTime = -1;
  /**
   * Like m_userCpuTime, each load value starts at -1, which stands for not read.
   */
  public double m_userioWait = -1;
  public double m_otherWait = -1;
  public double m_activeSessCount = -1;
  public double m_cpuUsagePct = -1;
  public double m_actInstCPU = -1;
  public double m_runQueue = -1;
  public int m_maxCpu;
  /**
   * A Boolean, so null (not yet set) is distinct from false.
   */
  public Boolean m_hasLoad;
  public String m_errorMsg;

  public GrpJobUIDataSource m_jobTable;

  // administered alone: the instances (name, status, host, startup time) read from gv$instance
  public ArrayList m_insts = new ArrayList();
  public String m_instanceName;
  public String m_host;
  public String m_dbStatus;
  public String m_startupTime;

  // performance pages
  public int m_waitsGifMaxValue;
  public ArrayList m_topNInstsList;

  /**
   * A bit set of the parts read. Each INIT_ constant is one bit, tested by initialized and added
   * by setInitFlag. A new bean has no bits set, and bits are only ever added, never cleared.
   */
  private int m_initFlags;
  private String m_alertsFilter;
  /**
   * The rate type starts as per second until a page sets it.
   */
  private String m_racRateType = "statPerSec";
  private Vector m_selInsts;
  private Vector m_availInsts;
  private String m_customizeCancelUrl;
  private String m_tnsAddress;
  private boolean m_emSecureMode;

  private String m_isqlplusURL;
  private String m_isqlplusDBAURL;
  private String m_isqlplusUser;
  private String m_isqlplusConnectID;
  private String m_isqlplusRole;
  private boolean m_isqlplusInit;

  /**
   * The cached data sources. Each one is rebuilt when its row field holds a different list object,
   * compared by identity rather than by contents.
   */
  private RacAlertsDataSource m_alertsDS;
  private RacAlertsDataSource m_relatedAlertsDS;
  private RacCompDataSource m_compDS;
  private RacInstDataSource m_instDS;
  private RacTopNInstsDS m_topNInstsDS;

  /**
   * Fields start at their defaults, and nothing is read until init is called.
   */
  public RacDB()
  {
  }

  /**
   * Reads the page's part of the cluster database over the connection (the repository, or the
   * database when administered alone); incComp also reads its members.
   */
  public void init(EMConnection conn, int pagenum, boolean incComp)
  {
    RacDBInitializer.initialize(this, conn, pagenum, incComp);
  }

  /** Whether the part of the bean (INIT_OVERVIEW) has been read. */
  public boolean initialized(int flag)
  {
    // True if any of the bits passed is set, so initialized(INIT_OVERVIEW) is true once
    // setInitFlag(INIT_OVERVIEW) has been called.
    return (m_initFlags & flag) != 0;
  }

  public void setInitFlag(int flag)
  {
    m_initFlags |= flag;
  }

  /** The page's context, for the initializer: the request the bean serves and its web application. */
  public OurBajaContext getBajaContext()
  {
    javax.servlet.http.HttpServletRequest request = getServletRequest();
    // Without a request, both the servlet context and the request passed to the context are null.
    return new OurBajaContext((request == null) ? null : request.getServletContext(), null, request, null);
  }

  private ResourceBundle bundle()
  {
    Locale locale = getLocale();
    // When getLocale answers null, the message bundle is read in the JVM's default locale.
    return ResourceBundle.getBundle(RacCommonMsg.class.getName(), (locale == null) ? Locale.getDefault() : locale);
  }

  /** The page's header: the cluster database. */
  public String getHeader()
  {
    // The label is read from the message bundle on every call, in the bean's current locale.
    return bundle().getString("CLUSTER_DATABASE") + ": " + getTargetName();
  }

  public String getClusterName()
  {
    return m_clusterName;
  }

  public String getDbName()
  {
    return m_dbName;
  }

  public String getDbVersion()
  {
    return m_dbVersion;
  }

  public String getOracleHome()
  {
    return m_oracleHome;
  }

  public String getServiceName()
  {
    return m_serviceName;
  }

  public String getTimezone()
  {
    return m_timezone;
  }

  public double getAvailPct()
  {
    return m_availPct;
  }

  /** The availability of the database: "1" up, "0" down, null when unknown. */
  public String getCurrentStatus()
  {
    // A status of 1 gives "1" and 0 gives "0"; any negative value, including the initial -1, gives
    // null.
    return (m_currentStatus < 0) ? null : String.valueOf(m_currentStatus);
  }

  public Date getLastUpdatedTime()
  {
    return m_lastUpdatedTime;
  }

  /** The instances up out of all, e.g. 2/3. */
  public String getUpInsts()
  {
    return m_upInsts;
  }

  public int getUpInstanceCount()
  {
    return m_upInstCount;
  }

  public int getTotalInstanceCount()
  {
    return m_totalInstCount;
  }

  public String getErrorMsg()
  {
    return m_errorMsg;
  }

  public boolean getDBMSJobStatusReady()
  {
    return m_dbmsJobStatusReady;
  }

  public int getTbspCount()
  {
    return m_tbspCount;
  }

  public int getIntrconnAlerts()
  {
    return m_intrconnAlerts;
  }

  /** The image of the worst severity of the interconnects' alerts. */
  public String getRacIntrconnSeverity()
  {
    return severityImage(m_intrconnSeverity);
  }

  /** The image of a severity: 25 critical, 20 warning, else clear. */
  static String severityImage(int severity)
  {
    // The thresholds are inclusive: 25 or more is critical, 20 to 24 is a warning, and anything
    // lower, including an unset severity of 0, is clear.
    if (severity >= 25)
      return "images/criticalAlertIcon.gif";
    if (severity >= 20)
      return "images/warningAlertIcon.gif";
    return "images/clearAlertIcon.gif";
  }

  /** The standby status is shown for a database of a standby configuration; none is known here. */
  public boolean getShowDGStatus()
  {
    return false;
  }

  public String getDGStatus()
  {
    return null;
  }

  /** The last backup's status is shown once a backup was recorded; none is known here. */
  public boolean getShowBackup()
  {
    return false;
  }

  public String getBackupStatus()
  {
    return null;
  }

  // ------------------------------------------------------------------ versions

  private boolean versionAtLeast(int major, int minor)
  {
    // An unknown version counts as older than any version asked for.
    if (m_dbVersion == null)
      return false;
    String[] parts = m_dbVersion.split("\\.");
    try
    {
      int ma = Integer.parseInt(parts[0].trim());
      int mi = (parts.length > 1) ? Integer.parseInt(parts[1].trim()) : 0;
      return ma > major || (ma == major && mi >= minor);
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  public boolean getInstanceVersion_gte10()
  {
    // True for any major version of 10 or more, whatever the second part.
    return versionAtLeast(10, 0);
  }

  public boolean getInstanceVersion_gte10iR1()
  {
    return versionAtLeast(10, 1);
  }

  public boolean getInstanceVersion_gte10iR2()
  {
    return versionAtLeast(10, 2);
  }

  public boolean getInstanceVersion_gte10gR2()
  {
    // Runs the same test as getInstanceVersion_gte10iR2, so the two always agree.
    return versionAtLeast(10, 2);
  }

  // ------------------------------------------------------------------ tables

  /** The database's alerts, those of the severity chosen (alertsFilter: critical, warning) or all. */
  public RacAlertsDataSource getRacAlertsDataSource()
  {
    // The data source is rebuilt only when m_alerts has been replaced by another list. The filter
    // is reapplied on every call, so a changed filter and rows added to the current list both
    // show.
    if (m_alertsDS == null || m_alertsDS.getObjects() != m_alerts)
      m_alertsDS = new RacAlertsDataSource(m_alerts);
    m_alertsDS.setFilter(m_alertsFilter);
    return m_alertsDS;
  }

  /** The alerts of the cluster, its listeners and storage instances. */
  public RacAlertsDataSource getRacRelatedAlertsDataSource()
  {
    // No filter is applied here, so the data source shows all the rows the list held when it was
    // built. Rows added to the same list later appear only once the field holds a new list.
    if (m_relatedAlertsDS == null || m_relatedAlertsDS.getObjects() != m_relatedAlerts)
      m_relatedAlertsDS = new RacAlertsDataSource(m_relatedAlerts);
    return m_relatedAlertsDS;
  }

  /** The instances of the cluster database with their status, alerts and metrics. */
  public RacCompDataSource getRacCompDataSource()
  {
    // The data source is kept while m_comps is the same list, so its sorting marks persist.
    // m_compCols is read only when the data source is built.
    if (m_compDS == null || m_compDS.getObjects() != m_comps)
      m_compDS = new RacCompDataSource(m_comps, m_compCols);
    return m_compDS;
  }

  /** The instances as the database lists them (administered alone). */
  public RacInstDataSource getRacInstDataSource()
  {
    if (m_instDS == null || m_instDS.getObjects() != m_insts)
      m_instDS = new RacInstDataSource(m_insts);
    return m_instDS;
  }

  /** The top instances of the performance page charted last (name, current, average, maximum). */
  public RacTopNInstsDS getRacTopNInstsDS()
  {
    // A null list gives an empty table.
    if (m_topNInstsDS == null || m_topNInstsDS.getObjects() != m_topNInstsList)
      m_topNInstsDS = new RacTopNInstsDS(m_topNInstsList);
    return m_topNInstsDS;
  }

  public GrpJobUIDataSource getJobTable()
  {
    return m_jobTable;
  }

  public void setAlertsFilter(String filter)
  {
    m_alertsFilter = filter;
  }

  public String getAlertsFilter()
  {
    return m_alertsFilter;
  }

  // ------------------------------------------------------------------ performance choices

  /** statPerSec or statPerTran. */
  public void setRacRateType(String rateType)
  {
    // Any string is stored; nothing here checks it against the two values named.
    m_racRateType = rateType;
  }

  public String getRacRateType()
  {
    return m_racRateType;
  }

  /** The instances chosen for the charts. */
  public Vector getSelInsts()
  {
    return m_selInsts;
  }

  public void setSelInsts(Vector selInsts)
  {
    m_selInsts = selInsts;
  }

  /** The instances offered for the charts. */
  public Vector getAvailInsts()
  {
    return m_availInsts;
  }

  public void setAvailInsts(Vector availInsts)
  {
    m_availInsts = availInsts;
  }

  public String getCustomizeCancelUrl()
  {
    return m_customizeCancelUrl;
  }

  public void setCustomizeCancelUrl(String url)
  {
    m_customizeCancelUrl = url;
  }

  // ------------------------------------------------------------------ SQL web client

  public void setTnsAddress(String tnsAddress)
  {
    m_tnsAddress = tnsAddress;
  }

  public String getTnsAddress()
  {
    return m_tnsAddress;
  }

  /** The console is served over https. */
  public void setEMSecureMode(boolean secure)
  {
    m_emSecureMode = secure;
  }

  public boolean getEMSecureMode()
  {
    return m_emSecureMode;
  }

  public String getIsqlplusURL()
  {
    return m_isqlplusURL;
  }

  public void setIsqlplusURL(String url)
  {
    m_isqlplusURL = url;
  }

  public String getIsqlplusDBAURL()
  {
    return m_isqlplusDBAURL;
  }

  public void setIsqlplusDBAURL(String url)
  {
    m_isqlplusDBAURL = url;
  }

  public String getIsqlplusUser()
  {
    return m_isqlplusUser;
  }

  public void setIsqlplusUser(String user)
  {
    m_isqlplusUser = user;
  }

  public String getIsqlplusConnectID()
  {
    return m_isqlplusConnectID;
  }

  public void setIsqlplusConnectID(String connectID)
  {
    m_isqlplusConnectID = connectID;
  }

  /** NORMAL, SYSOPER or SYSDBA: the DBA URL is launched for the two administrative roles. */
  public String getIsqlplusRole()
  {
    return m_isqlplusRole;
  }

  public void setIsqlplusRole(String role)
  {
    m_isqlplusRole = role;
  }

  /** The SQL web client page to launch, for the role chosen. */
  public String getIsqlplusLaunchURL()
  {
    // The role is compared ignoring case, so "sysdba" also picks the DBA URL; any other role, or
    // none, picks the plain URL.
    boolean dba = "SYSDBA".equalsIgnoreCase(m_isqlplusRole) || "SYSOPER".equalsIgnoreCase(m_isqlplusRole);
    return dba ? m_isqlplusDBAURL : m_isqlplusURL;
  }

  public boolean isIsqlplusInit()
  {
    return m_isqlplusInit;
  }

  public void setIsqlplusInit(boolean init)
  {
    m_isqlplusInit = init;
  }

  // ------------------------------------------------------------------ the tables' data sources

  /** Alerts: severity, target, type, metric, column, message, time ...; counted by severity. */
  public static class RacAlertsDataSource extends RacBaseDataSource
  {
    /**
     * Only the first seven cells of a row have column names, though getDataAt still reaches the
     * other cells by index.
     */
    private static final String[] NAMES = { "SEVERITY", "TARGET_NAME", "TARGET_TYPE", "METRIC", "COLUMN", "MESSAGE",
                                            "TIME" };
    private static final int[] TYPES = { 102, 100, 100, 100, 100, 100, 100 };
    private final int[] m_sorting = { 1, 1, 1, 1, 1, 1, 1 };
    /**
     * Holds all alerts, while the base class's list holds only those that pass the filter. Row
     * counts, cells and sorting use the filtered list, but getObjects answers this one, and that
     * is the list the bean compares when it decides whether to rebuild.
     */
    private final ArrayList m_all;

    public RacAlertsDataSource(ArrayList alerts)
    {
      // The base class gets a new list of its own because setFilter clears and refills it; passing
      // the alerts list there would erase the alerts.
      super(new ArrayList());
      m_all = alerts;
      setFilter(null);
    }

    public ArrayList getObjects()
    {
      return m_all;
    }

    /** Shows the alerts of the severity named (critical 25, warning 20), else all. */
    public void setFilter(String filter)
    {
      // The filtered rows are refilled in the order of m_all, so any earlier sort of the shown
      // rows is lost.
      ArrayList shown = super.getObjects();
      shown.clear();
      // Any filter other than critical or warning, including null, shows all alerts.
      int sev = "critical".equalsIgnoreCase(filter) ? 25 : "warning".equalsIgnoreCase(filter) ? 20 : -1;
      for (int i = 0; i < m_all.size(); i++)
      {
        Object[] row = (Object[]) m_all.get(i);
        // A row whose severity is not a Number is hidden by either filter but shown when there is
        // no filter.
        if (sev < 0 || (row[0] instanceof Number && ((Number) row[0]).intValue() == sev))
          shown.add(row);
      }
    }

    /** The number of alerts of the severity. */
    public int getSeverityCount(int severity)
    {
      // Counts over all alerts, whatever the filter, so getSeverityCount(25) is the number of
      // critical alerts.
      int n = 0;
      for (int i = 0; i < m_all.size(); i++)
      {
        Object sev = ((Object[]) m_all.get(i))[0];
        if (sev instanceof Number && ((Number) sev).intValue() == severity)
          n++;
      }
      return n;
    }

    public int getRowCount()
    {
      return super.getObjects().size();
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
      // Unlike the base class, a column past the end of the row throws instead of answering null.
      return ((Object[]) super.getObjects().get(rowIndex))[columnIndex];
    }

    public String getImageAt(int rowIndex, int columnIndex)
    {
      Object sev = getDataAt(rowIndex, 0);
      // Only the severity column shows an image. The severity is read from column 0 even when
      // another column is asked for.
      return (columnIndex == 0 && sev instanceof Number) ? severityImage(((Number) sev).intValue()) : null;
    }

    public String[] myGetColumnNames()
    {
      return NAMES;
    }

    public int[] myGetColumnTypes()
    {
      return TYPES;
    }

    public int[] myGetSortingStatus()
    {
      return m_sorting;
    }
  }

  /** Members: name, status, alerts, policy violations, then the metric columns named by the column list. */
  public static class RacCompDataSource extends RacBaseDataSource
  {
    private final Vector m_cols;
    private int[] m_sorting;

    public RacCompDataSource(ArrayList comps, Vector cols)
    {
      super(comps);
      m_cols = (cols == null) ? new Vector() : cols;
    }

    private int fixedColumns()
    {
      // The fixed column count is the row length minus the number of metric columns: a row of 7
      // cells with 3 metric columns has 4 fixed columns, and an empty table assumes 4. The first
      // row decides the count for every row.
      return getObjects().isEmpty() ? 4 : ((Object[]) getObjects().get(0)).length - m_cols.size();
    }

    public String[] myGetColumnNames()
    {
      int fixed = fixedColumns();
      String[] names = new String[fixed + m_cols.size()];
      String[] first = { "NAME", "STATUS", "ALERTS", "POLICY_VIOLATIONS", "ADVISOR_FINDINGS", "ASM_INSTANCE" };
      for (int i = 0; i < fixed; i++)
        names[i] = (i < first.length) ? first[i] : String.valueOf(i);
      for (int i = 0; i < m_cols.size(); i++)
      {
        String col = (String) m_cols.elementAt(i);
        // The name is the label, the text before the first '|', so "Load|m|c" gives "Load"; an
        // entry without '|' is used whole.
        names[fixed + i] = (col.indexOf('|') >= 0) ? col.substring(0, col.indexOf('|')) : col;
      }
      return names;
    }

    public int[] myGetColumnTypes()
    {
      int[] types = new int[myGetColumnNames().length];
      for (int i = 0; i < types.length; i++)
        types[i] = (i == 1) ? 102 : 100;
      return types;
    }

    public int[] myGetSortingStatus()
    {
      // The array is recreated, all 1, whenever the column count changes. Otherwise the same array
      // is returned, so the marks sort writes into it persist.
      if (m_sorting == null || m_sorting.length != myGetColumnNames().length)
      {
        m_sorting = new int[myGetColumnNames().length];
        java.util.Arrays.fill(m_sorting, 1);
      }
      return m_sorting;
    }
  }

  /** Instances of the database: name, status, host, startup time. */
  public static class RacInstDataSource extends RacBaseDataSource
  {
    private static final String[] NAMES = { "INSTANCE_NAME", "STATUS", "HOST_NAME", "STARTUP_TIME" };
    private static final int[] TYPES = { 100, 100, 100, 100 };
    private final int[] m_sorting = { 1, 1, 1, 1 };

    RacInstDataSource(ArrayList insts)
    {
      super(insts);
    }

    public String[] myGetColumnNames()
    {
      return NAMES;
    }

    public int[] myGetColumnTypes()
    {
      return TYPES;
    }

    public int[] myGetSortingStatus()
    {
      return m_sorting;
    }
  }
}
