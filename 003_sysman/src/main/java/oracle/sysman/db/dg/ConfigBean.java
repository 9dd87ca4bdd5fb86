/*
 * Holds one session's view of a standby configuration. initialize reads it through the page's
 * connection into a ConfigImpl and a ConfigInfo. The table sources for the members, the
 * protection-capable standbys and the missing standby redo logs are built lazily from that
 * snapshot and kept until initialize or a bundle change drops them. The bean owns its own
 * connection manager and database credentials, shares host credentials across the HTTP session,
 * and records targets whose login was skipped. It also holds the operation beans the pages drive
 * and runs an optional background test load on the primary.
 */
package oracle.sysman.db.dg;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;


import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.ConnectBean;
import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.DGConnectionMgr;
import oracle.sysman.db.dg.util.DGCredentialsMgr;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.dg.xml.ConfigImpl;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The standby configuration of the page's database target, as the session
 * works on it: the configuration the broker reports, the database chosen,
 * the connections and credentials given for its members, the operation in
 * progress (protection mode change, role change, verification) and the
 * performance charts with their test load.
 */
public class ConfigBean
{
  /** Transactions of the test load so far, counted on the primary. */
  public static final String TESTSQL = "select count(*) from dg_test_load";

  /** The overview reads the configuration without waiting once after an operation. */
  public boolean fastRefresh;
  /** Broker name of the database to be primary after a switchover in maximum performance. */
  public String bouncePrimarySite;

  private PageInfo m_pageInfo;
  private String m_targetName;
  private String m_targetType;
  private EMConnection m_conn;
  private ResourceBundle m_bundle;
  private Locale m_locale;
  private String m_refreshChoice = "60";
  private boolean m_RACMode;

  private ConfigImpl m_impl;
  private ConfigInfo m_config;
  private boolean m_initialized;
  private String m_dbName;
  private DBList m_dbList;
  private DataProtectionTable m_dpTable;
  private StandbyRedoLogsTable m_srlTable;

  private EditProtBean m_editProtBean;
  private StateBean m_stateBean;
  private VerifyBean m_verifyBean;
  private ChartBean m_chartBean;
  private ConnectBean m_connBean;
  private String m_referer;
  private DGConnectionMgr m_connMgr = new DGConnectionMgr();
  private DGCredentialsMgr m_hostCredMgr;
  private DGCredentialsMgr m_dbCredMgr = new DGCredentialsMgr(false);
  /**
   * Holds upper-cased target names whose login the user declined, so lookups ignore case.
   */
  private Set m_skippedLogins = new HashSet();
  private TestLoad m_testLoad;

  /** Session attribute of the host credentials given in the session, kept for all its pages. */
  private static final String HOST_CREDS_ATTR = "dgHostCredentials";

  public ConfigBean(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
    // getSession(true) creates the HTTP session if needed. The host credential manager is stored
    // there once, so every ConfigBean of the same session reuses it, while database credentials
    // stay per bean.
    javax.servlet.http.HttpSession session = pageInfo.getServletRequest().getSession(true);
    m_hostCredMgr = (DGCredentialsMgr) session.getAttribute(HOST_CREDS_ATTR);
    if (m_hostCredMgr == null)
    {
      m_hostCredMgr = new DGCredentialsMgr(true);
      session.setAttribute(HOST_CREDS_ATTR, m_hostCredMgr);
    }
  }

  // ---------------------------------------------------------------- context

  public PageInfo getPageInfo() { return m_pageInfo; }

  public void setPageInfo(PageInfo pageInfo) { m_pageInfo = pageInfo; }

  public String getTargetName() { return m_targetName; }

  public void setTargetName(String val) { m_targetName = val; }

  public String getTargetType() { return m_targetType; }

  public void setTargetType(String val) { m_targetType = val; }

  public EMConnection getEMConnection() { return m_conn; }

  public void setEMConnection(EMConnection conn) { m_conn = conn; }

  public ResourceBundle getBundle() { return m_bundle; }

  /** The bundle of a new request; the tables made with the former one are made again. */
  public void setDGBundle(ResourceBundle rb)
  {
    m_bundle = rb;
    // The cached tables carry the former bundle's translated headers and roles, so they are
    // dropped and rebuilt lazily by getDBList and getDataProtectionTable.
    m_dbList = null;
    m_dpTable = null;
  }

  /** The bundle of a new request in the same language. */
  public void _setDGBundle(ResourceBundle rb)
  {
    m_bundle = rb;
  }

  /** The bean was made for pages in the bundle's language. */
  public boolean checkBundle(ResourceBundle rb)
  {
    // Compares only locales: two different bundle objects of the same language match, and a null
    // on either side never does.
    return rb != null && m_bundle != null && rb.getLocale().equals(m_bundle.getLocale());
  }

  public Locale getLocale() { return m_locale; }

  public void setLocale(Locale val) { m_locale = val; }

  /** Seconds between refreshes of the overview and the charts. */
  public String getRefreshChoice() { return m_refreshChoice; }

  public void setRefreshChoice(String val) { m_refreshChoice = val; }

  public void setRACMode(boolean val) { m_RACMode = val; }

  public boolean getRACMode() { return m_RACMode; }

  // ---------------------------------------------------------------- the configuration

  /**
   * Reads the configuration through the page's database. Standby
   * destinations without a broker configuration are read too, but the
   * configuration counts as not set up (ORA-16525).
   */
  public void initialize() throws VxxStandbyException
  {
    // Cleared first so that any failure below leaves the bean marked not initialized; the cached
    // tables are dropped because they came from the former snapshot.
    m_initialized = false;
    m_dbList = null;
    m_dpTable = null;
    m_impl = new ConfigImpl(m_conn, m_bundle);
    m_config = m_impl.initDRC(this);
    // Keeps the chosen member if it is still in the new snapshot; otherwise falls back to the
    // primary's name, or to null when there is no primary.
    if (m_dbName == null || m_config.getDB(m_dbName) == null)
      m_dbName = (m_config.getPrimary() == null) ? null : m_config.getPrimary().getName();
    // Thrown after m_config is assigned, so getConfig and isNonBrokerConfig still describe the
    // destinations while isInitialized stays false.
    if (m_config.isNonBroker())
      throw new VxxStandbyException(StandbyUtil.getMessage("NO_BROKER_ERROR", m_bundle));
    m_initialized = true;
    // The single fast read after an operation is used up once a read succeeds.
    fastRefresh = false;
  }

  public boolean isInitialized() { return m_initialized; }

  public ConfigInfo getConfig() { return m_config; }

  public ConfigImpl getConfigImpl() { return m_impl; }

  /** Standby destinations are set up without a broker configuration. */
  public boolean isNonBrokerConfig()
  {
    return m_config != null && m_config.isNonBroker();
  }

  /** The same, seen from the primary. */
  public boolean isNonBrokerPrimary()
  {
    DBInfo db = getContextDBInfo();
    return isNonBrokerConfig() && db != null && db.isPrimary();
  }

  public boolean getIs102()
  {
    return m_config != null && m_config.is102();
  }

  /** The members, primary first. */
  public Vector getDBs()
  {
    // Returns an empty vector before initialize, so callers can loop without a null check.
    return (m_config == null) ? new Vector() : m_config.getDBList();
  }

  /** The members as the overview's table shows them. */
  public DBList getDBList()
  {
    if (m_dbList == null)
      m_dbList = new DBList(m_bundle, getDBs());
    return m_dbList;
  }

  /** The member the page's target is. */
  public DBInfo getContextDBInfo()
  {
    // Looks the member up by the page's target name, whereas getCurrentDB uses the name chosen on
    // the page. Both give null before initialize or when no member has that name.
    return (m_config == null) ? null : m_config.getDB(m_targetName);
  }

  public String getDBName() { return m_dbName; }

  public void setDBName(String val) { m_dbName = val; }

  /** The member chosen on the page. */
  public DBInfo getCurrentDB()
  {
    return (m_config == null) ? null : m_config.getDB(m_dbName);
  }

  public String getConfigHeader()
  {
    Object[] args = { (m_config == null) ? m_targetName : m_config.getName() };
    return StandbyUtil.getMessage("CONFIG_HEADER", args, m_bundle);
  }

  public String getLogSummaryHeader()
  {
    return StandbyUtil.getMessage("LOG_SUMMARY_HEADER", m_bundle);
  }

  public String getPerformanceDest()
  {
    return StandbyUtil.buildURL(m_pageInfo.getServletRequest(), "perfOverview");
  }

  public String getLogSummaryDest()
  {
    return StandbyUtil.buildURL(m_pageInfo.getServletRequest(), "logSummary");
  }

  /** The protection mode's name: 1 maximum protection, 2 maximum availability, 3 maximum performance. */
  public String getProtectionModeStringFromInt(int mode)
  {
    String[] keys = { "MAX_PROTECTION", "MAX_AVAILABILITY", "MAX_PERFORMANCE" };
    // Maps modes 1..3 to keys[0..2]; for example, mode 2 gives the MAX_AVAILABILITY message. Any
    // other value, such as 0 or 4, comes back as its digits.
    return (mode < 1 || mode > 3) ? String.valueOf(mode) : StandbyUtil.getMessage(keys[mode - 1], m_bundle);
  }

  public String getProtectionMode()
  {
    // The stored mode is a numeric string; a non-numeric value makes Integer.parseInt throw
    // NumberFormatException.
    return (m_config == null) ? null
           : getProtectionModeStringFromInt(Integer.parseInt(m_config.getProtectionMode()));
  }

  public String getCurProtectionMode()
  {
    return (m_config == null) ? null : m_config.getCurProtectionMode();
  }

  /** Reads the logs each standby received and applied. */
  public void initLogSummary()
  {
    Vector dbs = getDBs();
    for (int i = 0; i < dbs.size(); i++)
      ((DBInfo) dbs.elementAt(i)).initLogSummary(m_pageInfo, this);
  }

  /** The standbys the protection mode change can be made for. */
  public DataProtectionTable getDataProtectionTable()
  {
    // Built once per snapshot, and stays null before initialize because the condition needs
    // m_config.
    if (m_dpTable == null && m_config != null)
      m_dpTable = new DataProtectionTable(m_bundle, getDBs());
    return m_dpTable;
  }

  /** The standby redo logs the members still need, made when first asked for. */
  public StandbyRedoLogsTable getStandbyRedoLogsTable()
  {
    // Building the table opens a connection to every member and queries it, so it is deferred
    // until asked for and kept until clearSRLTable drops it.
    if (m_srlTable == null && m_config != null)
      m_srlTable = new StandbyRedoLogsTable(this);
    return m_srlTable;
  }

  public void clearSRLTable()
  {
    m_srlTable = null;
  }

  /**
   * Removes the configuration from the broker; false, with the error on the
   * page, when the broker refuses.
   */
  public boolean removeConfig(boolean removeDest)
  {
    try
    {
      m_impl.removeConfig(removeDest);
      return true;
    }
    catch (VxxStandbyException e)
    {
      // The broker error is sent to the page through processException instead of propagating, so
      // callers only branch on the boolean.
      StandbyUtil.processException(m_pageInfo, e, m_bundle);
      return false;
    }
  }

  public boolean removeDatabase(DBInfo db, boolean removeDest)
  {
    try
    {
      m_impl.removeDatabase(db, removeDest);
      return true;
    }
    catch (VxxStandbyException e)
    {
      StandbyUtil.processException(m_pageInfo, e, m_bundle);
      return false;
    }
  }

  /** A debugging aid: logs the members as a standby creation would see them. */
  public void testAddDB()
  {
    Vector dbs = getDBs();
    for (int i = 0; i < dbs.size(); i++)
      StandbyUtil.logger.info("member " + ((DBInfo) dbs.elementAt(i)).getName());
  }

  // ---------------------------------------------------------------- operations in progress

  public EditProtBean getEditProtBean() { return m_editProtBean; }

  public void setEditProtBean(EditProtBean val) { m_editProtBean = val; }

  public StateBean getStateBean() { return m_stateBean; }

  public void setStateBean(StateBean val) { m_stateBean = val; }

  public VerifyBean getVerifyBean() { return m_verifyBean; }

  public void setVerifyBean(VerifyBean val) { m_verifyBean = val; }

  public ChartBean getChartBean() { return m_chartBean; }

  public void setChartBean(ChartBean val) { m_chartBean = val; }

  // ---------------------------------------------------------------- logins

  /** The login the pages asked for, if any. */
  public ConnectBean getConnBean() { return m_connBean; }

  public void setConnBean(ConnectBean val) { m_connBean = val; }

  /** The page to return to after a login. */
  public String getReferer() { return m_referer; }

  public void setReferer(String val) { m_referer = val; }

  public DGConnectionMgr getConnMgr() { return m_connMgr; }

  public DGCredentialsMgr getHostCredMgr() { return m_hostCredMgr; }

  public DGCredentialsMgr getDBCredMgr() { return m_dbCredMgr; }

  /** The user chose to go on without a login to the target (it is down). */
  public void addDBLogin(String target)
  {
    // Upper-casing makes 'db1' and 'DB1' the same entry; a null target is ignored here and
    // reported as not skipped.
    if (target != null)
      m_skippedLogins.add(target.toUpperCase());
  }

  public boolean isDBLoginSkipped(String target)
  {
    return target != null && m_skippedLogins.contains(target.toUpperCase());
  }

  // ---------------------------------------------------------------- test load

  /**
   * Starts the test load on the primary: a transaction a second adding a
   * row to dg_test_load, so the charts show redo being sent and applied.
   */
  public String startTest(PageInfo pageInfo)
  {
    // A live thread is reused: starting again after a pause only clears the paused flag, with no
    // new connection or thread.
    if (m_testLoad != null && m_testLoad.isAlive())
    {
      m_testLoad.paused = false;
      return StandbyUtil.getMessage("TEST_RESUMED", m_bundle);
    }
    // The load runs on the primary's connection; when none can be made, the returned message names
    // the primary and nothing starts.
    EMConnection conn = ConnectionUtil.getDBConnection(pageInfo, this, m_config.getPrimary());
    if (conn == null)
      return StandbyUtil.getMessage("NO_CONNECTION_ERROR", new Object[] { m_config.getPrimary().getName() },
                                    m_bundle);
    Statement stmt = null;
    try
    {
      stmt = conn.createStatement();
      // Any SQL error here is dropped. A failure other than an existing table shows up later as
      // the load thread's first insert error, which stops the thread.
      stmt.execute("create table dg_test_load (id number, created date)");
    }
    catch (SQLException e)
    {
      // the table is there from an earlier test
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
    // A new thread is made on each start, so its ids restart at 1 and can repeat ids left in the
    // table by earlier tests.
    m_testLoad = new TestLoad(conn);
    m_testLoad.start();
    return StandbyUtil.getMessage("TEST_STARTED", m_bundle);
  }

  public String stopTest()
  {
    // Only asks the thread to stop; it leaves its loop after the current sleep, within about a
    // second, while the bean forgets it at once.
    if (m_testLoad != null)
      m_testLoad.running = false;
    m_testLoad = null;
    return StandbyUtil.getMessage("TEST_STOPPED", m_bundle);
  }

  public String pauseTest()
  {
    if (m_testLoad != null)
      m_testLoad.paused = true;
    return StandbyUtil.getMessage("TEST_PAUSED", m_bundle);
  }

  public boolean isTestRunning()
  {
    // False after stopTest, and also once the thread has stopped itself on an SQL error or an
    // interrupt.
    return m_testLoad != null && m_testLoad.running;
  }

  /** The test load: one insert a second until stopped, none while paused. */
  private static class TestLoad extends Thread
  {
    private final EMConnection m_conn;
    /**
     * Volatile because request threads set these flags while the load thread reads them every
     * second.
     */
    volatile boolean running = true;
    volatile boolean paused;

    TestLoad(EMConnection conn)
    {
      super("standby test load");
      // A daemon thread does not keep the JVM alive if stopTest is never called.
      setDaemon(true);
      m_conn = conn;
    }

    public void run()
    {
      int id = 0;
      while (running)
      {
        if (!paused)
        {
          java.sql.PreparedStatement stmt = null;
          try
          {
            stmt = m_conn.prepareStatement("insert into dg_test_load (id, created) values (?, sysdate)");
            // Pre-increment gives the first row id 1.
            stmt.setInt(1, ++id);
            stmt.executeUpdate();
            // Commits only when the connection is not in auto-commit, so each row is committed as
            // its own transaction.
            if (!m_conn.getAutoCommit())
              m_conn.commit();
          }
          catch (SQLException e)
          {
            StandbyUtil.logger.error("test load stopped: " + e.getMessage());
            // Any SQL error ends the load instead of retrying every second.
            running = false;
          }
          finally
          {
            JDBCUtil.close(stmt);
          }
        }
        try
        {
          // Sleeps even while paused; this sets the one-per-second pace and the delay before a
          // stop or resume takes effect.
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          // An interrupt ends the loop the same way stopTest does.
          running = false;
        }
      }
    }
  }
}
