/*
 * Holds the state that the cluster wizard pages and the steps they run share. initialize comes
 * first: it reads database facts from the instance's dictionary, and cluster, host and ASM facts
 * from the repository. The pages then fill in credentials, hosts and options through setters that
 * turn blank text into null or a default, and steps such as SharedStorageCheck read these values
 * when they are built. submitJob records the step before handing over to the superclass, because
 * getJobParameters turns that step into the job's parameters.
 */
package oracle.sysman.emo.util.rconfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsException;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The model of the cluster database wizards (add an instance, delete an instance, convert a
 * single-instance database to a cluster database): the database as its dictionary and the
 * repository describe it (name, cluster, ASM instance, storage), the host and ASM credentials
 * given on the wizard's first page, the cluster hosts and the ones selected, the options of the
 * conversion, and the job the wizard submits. Each check of the wizard and the job are steps of
 * the cluster conversion tool (Step), run on the database's host (RConfigUtil).
 */
public abstract class RconfigObject extends DBJobObject
{
  /** Invoker of the wizard: the console of one database, or the console of many. */
  public static final String DBCONTROL = "DBCONTROL";
  public static final String GRIDCONTROL = "GRIDCONTROL";

  private static final String BUNDLE = "oracle.sysman.db.rsc.rconfig.RconfigMsg";

  /** Name of the wizard's request to the conversion tool (AddInstanceToRAC ...). */
  protected String m_requestName;
  /**
   * Loaded on first use by getMsgBundle and replaced by setLocale; null until one of them runs.
   */
  protected ResourceBundle m_rconfigBundle;

  /** What the checks found on the cluster: its listener port, data area and recovery area. */
  protected String m_existing_lsnr;
  protected String m_existing_data;
  protected String m_existing_recovery;
  protected boolean m_clusterListenerRunning;

  private final String m_invoker;
  private ASMComboCredsBean m_asmComboCredsBean;

  private String m_dbName;
  private boolean m_isRAC;
  private boolean m_isStandby;
  private boolean m_is10gR2;
  private boolean m_isASM;
  private boolean m_recoveryAreaConfigured;
  private String m_clusterName;
  /**
   * Starts empty rather than null, so callers can iterate it even when the host is in no cluster
   * or initialize failed.
   */
  private Vector m_clusterHosts = new Vector();
  private String m_asmTargetName;
  private String m_asmSID;

  /**
   * Both lists hold HostListItem objects; setSelectedHostList and isHostSelected cast to that
   * type.
   */
  private ArrayList m_hostList = new ArrayList();
  private ArrayList m_selectedHostList = new ArrayList();
  private String m_newInstanceName;
  private String m_instancePrefix;
  private String m_listenerPort;
  /**
   * The three area types start as existing, and their setters fall back to it on blank input.
   */
  private String m_lsnrType = "existing";
  private String m_dbAreaType = "existing";
  private String m_databaseArea;
  private String m_recoveryAreaType = "existing";
  private String m_recoveryArea;
  private String m_localStorageType;
  private boolean m_isStorageShared;
  private String m_agentHome;

  /** The step the job runs, set by submitJob. */
  private Step m_jobStep;

  public RconfigObject(PageInfo pageInfo)
  {
    // Fixed at construction from the servlet context, so it stays the same for the object's life.
    m_invoker = EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()) ? DBCONTROL : GRIDCONTROL;
  }

  /** The texts of the wizards, in the locale of the page. */
  public ResourceBundle getMsgBundle()
  {
    if (m_rconfigBundle == null)
      m_rconfigBundle = ResourceBundle.getBundle(BUNDLE, getLocale());
    return m_rconfigBundle;
  }

  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    // Reloaded at once, so texts fetched after a locale change never come from the previous
    // locale's bundle.
    m_rconfigBundle = ResourceBundle.getBundle(BUNDLE, getLocale());
  }

  /**
   * Keeps the connections and the target, and reads what the wizards check: from the database,
   * its name, whether it is a cluster database, a standby, of release 10.2 or later, on ASM
   * storage, with a recovery area; from the repository, the cluster of its host and the cluster's
   * hosts, and the ASM instance of its host.
   */
  public void initialize(oracle.sysman.util.jdbc.EMConnection conn, oracle.sysman.util.jdbc.EMConnection repConn,
                         String targetName, String targetType)
  {
    super.initialize(conn, repConn, targetName, targetType);
    if (conn != null)
    {
      // All dictionary reads share one try block: if one fails, the reads after it are skipped and
      // their fields keep their defaults (false or null). The repository block below works the
      // same way.
      try
      {
        m_dbName = queryOne(conn, "select name from v$database", null);
        // A null role (no row) fails the PRIMARY test, so it counts as a standby.
        m_isStandby = !"PRIMARY".equalsIgnoreCase(queryOne(conn, "select database_role from v$database", null));
        m_isRAC = "TRUE".equalsIgnoreCase(queryOne(conn, "select value from v$parameter where name = ?",
                                                   "cluster_database"));
        String dest = queryOne(conn, "select value from v$parameter where name = ?", "db_recovery_file_dest");
        m_recoveryAreaConfigured = dest != null && dest.trim().length() > 0;
        // Any datafile whose name begins with '+' marks the database as on ASM storage; count(*)
        // always returns one row, so parseInt always gets a number.
        m_isASM = Integer.parseInt(queryOne(conn, "select count(*) from v$datafile where name like '+%'", null)) > 0;
        m_is10gR2 = conn.isVersionEqualOrHigher("10.2");
      }
      catch (SQLException e)
      {
        RConfigLogger.error("RconfigObject.initialize(): " + e.getMessage());
      }
    }
    // The repository facts need the database's host name; without it, the cluster and ASM fields
    // stay null and the cluster host list stays empty.
    if (repConn != null && m_host != null)
    {
      try
      {
        // queryOne keeps only the first row, so a host listed in several clusters gets whichever
        // cluster the query returns first.
        m_clusterName = queryOne(repConn, "select composite_target_name from mgmt_target_memberships "
                                 + "where composite_target_type = 'cluster' and member_target_type = 'host' "
                                 + "and member_target_name = ?", m_host);
        if (m_clusterName != null)
          m_clusterHosts = queryColumn(repConn, "select member_target_name from mgmt_target_memberships "
                                       + "where composite_target_type = 'cluster' and composite_target_name = ? "
                                       + "and member_target_type = 'host' order by member_target_name", m_clusterName);
        m_asmTargetName = queryOne(repConn, "select target_name from mgmt_targets where target_type = 'osm_instance' "
                                   + "and host_name = ?", m_host);
        if (m_asmTargetName != null)
          m_asmSID = RConfigUtil.getPropForTarget(repConn, m_asmTargetName, "osm_instance", "SID");
      }
      catch (SQLException e)
      {
        RConfigLogger.error("RconfigObject.initialize(): " + e.getMessage());
      }
    }
  }

  /**
   * Returns the first column of the first row, or null when the query returns no rows.
   */
  private static String queryOne(java.sql.Connection conn, String sql, String bind) throws SQLException
  {
    Vector v = queryColumn(conn, sql, bind);
    return v.isEmpty() ? null : (String) v.get(0);
  }

  /**
   * Collects the first column of every row as strings. A non-null bind fills the only placeholder,
   * so each query passed here has at most one.
   */
  private static Vector queryColumn(java.sql.Connection conn, String sql, String bind) throws SQLException
  {
    Vector values = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      if (bind != null)
        stmt.setString(1, bind);
      rs = stmt.executeQuery();
      while (rs.next())
        values.add(rs.getString(1));
      return values;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  // ---------------------------------------------------------------- the database

  public String getDBName() { return (m_dbName == null) ? m_sid : m_dbName; }

  public String getSID() { return m_sid; }

  public String getOracleHome() { return m_oracleHome; }

  public boolean getIsRACDatabase() { return m_isRAC; }

  public boolean getIsStandby() { return m_isStandby; }

  public boolean isDB10gR2orHigher() { return m_is10gR2; }

  public boolean getIsASMDatabase() { return m_isASM; }

  public boolean getIsRecoveryAreaConfigured() { return m_recoveryAreaConfigured; }

  /** The cluster of the database's host; null when the host is in none. */
  public String getClusterName() { return m_clusterName; }

  /** The names of the cluster's hosts. */
  public Vector getClusterHosts() { return m_clusterHosts; }

  /** The host of the database (of the instance the console is connected to). */
  public String getLocalHost() { return m_host; }

  /** The ASM instance target of the database's host, and its SID; null without one. */
  public String getASMTargetName() { return m_asmTargetName; }

  public String getASMSID() { return m_asmSID; }

  /** DBCONTROL or GRIDCONTROL: the console the wizard runs in. */
  public String getInvoker() { return m_invoker; }

  public String getRequestName() { return m_requestName; }

  /** The database login of the console's connection. */
  public String getTargetUserName() { return (m_targetConn == null) ? null : m_targetConn.getUserName(); }

  public String getTargetPassword() { return (m_targetConn == null) ? null : m_targetConn.getPassword(); }

  public String getTargetRole()
  {
    String role = (m_targetConn == null) ? null : m_targetConn.getConnectingRole();
    // A connection without a connecting role is reported as NORMAL.
    return (role == null) ? "NORMAL" : role;
  }

  // ---------------------------------------------------------------- credentials

  /**
   * The credentials of the first page: the host login (the cluster user) and, for a database on
   * ASM storage, the ASM instance's SYSDBA login. Made once, from the preferred credentials.
   */
  public ASMComboCredsBean getASMComboCredsBean(PageInfo pageInfo)
  {
    // Built once and cached for the object's life; later calls ignore their pageInfo.
    if (m_asmComboCredsBean == null)
    {
      // The ASM login is used only when the database is on ASM and an ASM target exists on its
      // host. Otherwise the bean points at the database target itself and skips its database
      // check.
      boolean asm = getIsASMDatabase() && m_asmTargetName != null;
      m_asmComboCredsBean = new ASMComboCredsBean(pageInfo, asm ? m_asmTargetName : m_targetName,
                                                  asm ? "osm_instance" : m_targetType);
      m_asmComboCredsBean.setCredSet("DBCredsSYSDBA");
      m_asmComboCredsBean.setRole("SYSDBA");
      m_asmComboCredsBean.setSkipDBValidation(!asm);
      m_asmComboCredsBean.loadCreds(pageInfo);
    }
    return m_asmComboCredsBean;
  }

  /** The database credentials of the page: those of the first page. */
  public DBCredsBean getDBCredsBean(PageInfo pageInfo)
  {
    return getASMComboCredsBean(pageInfo);
  }

  /**
   * Checks the first page's credentials: a host login that is a member of the host's dba
   * group, and the ASM login when the database is on ASM. The errors found go into errors.
   */
  public boolean validateASMComboCreds(PageInfo pageInfo, Hashtable errors)
  {
    ASMComboCredsBean bean = getASMComboCredsBean(pageInfo);
    // The previous DBA error is cleared first, so one left over from an earlier attempt cannot
    // fail this one.
    bean.setDBAError(null);
    try
    {
      bean.validateTypeCreds();
    }
    catch (CredsException e)
    {
      errors.put(getMsgBundle().getString("SPECIFY_CREDENTIALS"), e.getMessage());
      return false;
    }
    String dbaError = bean.getDBAError();
    if (dbaError != null)
    {
      errors.put(getMsgBundle().getString("SPECIFY_CREDENTIALS"), dbaError);
      return false;
    }
    // Preferred credentials are saved only after both checks have passed.
    if (bean.getSavePrefCreds())
      bean.saveCreds(pageInfo);
    return true;
  }

  /** The host login of the first page. */
  public String getHostUserName() { return (m_asmComboCredsBean == null) ? null : m_asmComboCredsBean.getHostUserName(); }

  public String getHostPassword() { return (m_asmComboCredsBean == null) ? null : m_asmComboCredsBean.getHostPassword(); }

  /** The ASM login of the first page. */
  public String getUserName()
  {
    if (m_asmComboCredsBean == null)
      return null;
    // The credential set is switched to SYSDBA only for the read and restored in finally, so the
    // bean's current set is unchanged even when the getter throws.
    String set = m_asmComboCredsBean.getCredSet();
    m_asmComboCredsBean.setCredSet("DBCredsSYSDBA");
    try
    {
      return m_asmComboCredsBean.getUserName();
    }
    finally
    {
      m_asmComboCredsBean.setCredSet(set);
    }
  }

  public String getPassword()
  {
    if (m_asmComboCredsBean == null)
      return null;
    // Uses the same temporary switch as getUserName.
    String set = m_asmComboCredsBean.getCredSet();
    m_asmComboCredsBean.setCredSet("DBCredsSYSDBA");
    try
    {
      return m_asmComboCredsBean.getPassword();
    }
    finally
    {
      m_asmComboCredsBean.setCredSet(set);
    }
  }

  // ---------------------------------------------------------------- hosts

  /** The cluster hosts as the first check found them (HostListItem). */
  public ArrayList getHostList() { return m_hostList; }

  /**
   * A null list becomes an empty one, so the loops in setSelectedHostList never meet null.
   */
  public void setHostList(ArrayList hostList) { m_hostList = (hostList == null) ? new ArrayList() : hostList; }

  /** The hosts selected on the host page; each is marked selected. */
  public ArrayList getSelectedHostList() { return m_selectedHostList; }

  public void setSelectedHostList(ArrayList selected)
  {
    // Every known host is unmarked first, so hosts dropped from the selection lose their flag.
    // Items of the new list are marked even when they are not in m_hostList.
    for (int i = 0; i < m_hostList.size(); i++)
      ((HostListItem) m_hostList.get(i)).setSelected(false);
    m_selectedHostList = (selected == null) ? new ArrayList() : selected;
    for (int i = 0; i < m_selectedHostList.size(); i++)
      ((HostListItem) m_selectedHostList.get(i)).setSelected(true);
  }

  public boolean isHostSelected(String hostName)
  {
    // Hosts are matched by exact, case-sensitive name.
    for (int i = 0; i < m_selectedHostList.size(); i++)
      if (((HostListItem) m_selectedHostList.get(i)).getName().equals(hostName))
        return true;
    return false;
  }

  // ---------------------------------------------------------------- options

  public String getNewInstanceName() { return m_newInstanceName; }

  public void setNewInstanceName(String name) { m_newInstanceName = blankToNull(name); }

  public String getInstancePrefix() { return m_instancePrefix; }

  public void setInstancePrefix(String prefix) { m_instancePrefix = blankToNull(prefix); }

  /** The port of the listener to create, or "" for the cluster's listener. */
  public String getListenerPort() { return ("existing".equals(m_lsnrType) && m_listenerPort == null) ? "" : m_listenerPort; }

  /**
   * Example: ' 1521 ' is stored as 1521. An all-blank port becomes null, which getListenerPort
   * reports as an empty string while the listener type is existing.
   */
  public void setListenerPort(String port) { m_listenerPort = blankToNull(port); }

  /** existing: the cluster's listener; new: a listener on getListenerPort. */
  public String getLsnrType() { return m_lsnrType; }

  /**
   * A blank type falls back to existing; any other value is kept exactly as passed, without
   * trimming.
   */
  public void setLsnrType(String type) { m_lsnrType = (blankToNull(type) == null) ? "existing" : type; }

  /** existing: the database's files stay; new: they move to getDatabaseArea. */
  public String getDbAreaType() { return m_dbAreaType; }

  public void setDbAreaType(String type) { m_dbAreaType = (blankToNull(type) == null) ? "existing" : type; }

  public String getDatabaseArea() { return m_databaseArea; }

  public void setDatabaseArea(String area) { m_databaseArea = blankToNull(area); }

  public String getRecoveryAreaType() { return m_recoveryAreaType; }

  public void setRecoveryAreaType(String type) { m_recoveryAreaType = (blankToNull(type) == null) ? "existing" : type; }

  public String getRecoveryArea() { return m_recoveryArea; }

  public void setRecoveryArea(String area) { m_recoveryArea = blankToNull(area); }

  /** The kind of the database's storage, as the checks found it. */
  public String getLocalStorageType() { return m_localStorageType; }

  public void setLocalStorageType(String type) { m_localStorageType = type; }

  /** Whether the database's storage is shared by the cluster's hosts. */
  public boolean getIsStorageShared() { return m_isStorageShared; }

  public void setIsStorageShared(boolean shared) { m_isStorageShared = shared; }

  /** The home of the agent that runs the job. */
  public String getAgentHome() { return m_agentHome; }

  public void setAgentHome(String home) { m_agentHome = home; }

  private static String blankToNull(String value)
  {
    // Trims while it checks: null or all-blank text gives null, and anything else gives the
    // trimmed text.
    return (value == null || value.trim().length() == 0) ? null : value.trim();
  }

  // ---------------------------------------------------------------- the job

  /** The agent of the database's host, which runs the job. */
  public EMDClient getEMDClientForJobExecution() throws SQLException
  {
    // Resolved from the repository on each call and never cached.
    return DBVerify.createRemoteEMDClient(m_repConn, m_targetName, m_targetType);
  }

  /** The targets the job runs on. */
  public Target[] getTargets()
  {
    return m_jobtargets;
  }

  /**
   * Submits the job that runs the step on the database's host; on the targets getTargets gives
   * when useTargets is set (another instance than the page's), else on the page's target.
   */
  public String submitJob(Step step, boolean useTargets) throws Exception
  {
    // getJobParameters reads m_jobStep, so it must be set before the superclass submits.
    m_jobStep = step;
    if (useTargets && getTargets() != null)
      m_jobtargets = getTargets();
    return super.submitJob();
  }

  /**
   * The job's parameters: the step's request to the conversion tool (passwords encrypted), the
   * database home it runs from and the host login's user.
   */
  public Parameter[] getJobParameters() throws Exception
  {
    // Requires a step recorded by submitJob: while m_jobStep is null, toXML throws
    // NullPointerException. Only the host login's user is passed here, not its password.
    return new Parameter[] {
      new Parameter("rconfig_xml", m_jobStep.toXML()),
      new Parameter("oracle_home", m_oracleHome),
      new Parameter("host_user", getHostUserName()),
    };
  }
}
