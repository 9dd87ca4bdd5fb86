/*
 * Holds the state that one standby creation shares between its wizard pages and its background
 * work. The constructor copies the primary session, the configuration and the target name from the
 * CreateBean. validatePage1 then reads the primary through getPrmyInfo before checking it, so
 * prmySess and prmyVersion are filled before the later checks use them. doAdd opens a private
 * repository connection and hands control to processBean, whose execute runs addConfig. addConfig
 * relies on helpers such as setStbyFileMgmt, configBroker and setDGStatusProperty, and
 * handleFailure or cleanup close the connection at the end.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.CreateStandbyConfig;
import oracle.sysman.db.dg.util.StandbyInfo;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * One way of adding a standby to the primary's configuration (an existing
 * database, a new one made by a clone job, or a backup only): the checks of
 * each wizard page, and the work done in the background once the user
 * finishes: preparing the databases, adding the standby to the broker's
 * configuration (making the configuration first when there is none) and
 * recording it in the repository.
 */
public abstract class CreateConfigBean
{
  /**
   * The wizard state that supplies the primary target, session, site name and page context; it is
   * never replaced after construction.
   */
  protected CreateBean createBean;
  protected ResourceBundle m_DGBundle;
  /**
   * The session to the primary. getPrmyInfo reads it again from createBean, and a null there stops
   * page 1 with NO_CONNECTION_ERROR.
   */
  protected EMConnection prmySess;
  protected EMConnection stbySess;
  /**
   * A private repository connection that doAdd opens. The monitoring and status updates are
   * skipped while it is null, and cleanup closes it and sets it back to null.
   */
  protected OracleConnection privRepConn;
  /**
   * The primary's version string, which stays null until getPrmyInfo runs; isRelease102 treats
   * null as 10.2 or later.
   */
  protected String prmyVersion;
  protected String prmydbID;
  /**
   * The bean that runs the background steps. It is not set in this class. isCancelled accepts
   * null, but doAdd, incrProcess and doneProcess call it directly, so it must be set before they
   * run.
   */
  protected CreateProcBean processBean;
  /**
   * Describes the primary for the broker. getPrmyInfo fills it, and it is passed together with
   * standbySite to CreateStandbyConfig.
   */
  protected StandbyInfo primarySite = new StandbyInfo();
  protected StandbyInfo standbySite = new StandbyInfo();
  protected CreateStandbyConfig createConfig;
  protected ConfigInfo mConfig;
  protected StandbyTargetInfo stbyInfo;
  /**
   * The directory for received logs. setImportDest copies stbyArchDestOrig into it only for a
   * logical standby and only while it is still null. DGCloneAttributes reads it through
   * getStbyArchDest.
   */
  protected String stbyArchDest;
  protected String stbyArchDestOrig;
  protected String stbyTargetName;
  protected boolean stbyDrsStart;
  /**
   * Once this is true, handleFailure leaves the standby's recorded target in place.
   */
  protected boolean jobSubmitted;
  /** While false, cancelling stays possible through the steps that follow. */
  protected boolean updateSteps = true;
  /** The table of objects a logical standby cannot maintain: 0 unsupported, 1 without a key. */
  protected int logicalTableType;

  /**
   * Only copies references. prmySess is read again in getPrmyInfo, so a session set on the
   * CreateBean after construction is still used.
   */
  public CreateConfigBean(CreateBean bean)
  {
    createBean = bean;
    m_DGBundle = bean.dgBundle();
    prmySess = bean.getPrmySess();
    mConfig = bean.getConfigInfo();
    stbyTargetName = bean.getStbyTargetName();
  }

  /** Starts (TRUE) or stops the broker of the database. */
  public static void setDrsStart(EMConnection sess, String value) throws SQLException
  {
    // Any value other than TRUE in any case, null included, stops the broker. scope=both applies
    // the change to the running instance and to the server parameter file alike.
    sess.executeDDL("alter system set dg_broker_start=" + ("TRUE".equalsIgnoreCase(value) ? "TRUE" : "FALSE")
                    + " scope=both");
  }

  public ConfigInfo getConfigInfo()
  {
    return mConfig;
  }

  public String getStbyTargetName()
  {
    return stbyTargetName;
  }

  public void setStbyTargetName(String val)
  {
    stbyTargetName = val;
  }

  /** The name the broker is to know the standby by. */
  public String getSiteName()
  {
    return createBean.getSpName();
  }

  public String getSummaryIntro()
  {
    return "";
  }

  /** The standby must be logged in to first (an existing database). */
  public boolean needStandbyLogin() throws VxxStandbyException, SQLException
  {
    return false;
  }

  // ---------------------------------------------------------------- primary

  /**
   * Reads the primary's version, DBID, broker name and instance, and
   * describes it as the configuration's primary.
   */
  protected void getPrmyInfo() throws SQLException, VxxStandbyException
  {
    prmySess = createBean.getPrmySess();
    if (prmySess == null)
      throw new VxxStandbyException(StandbyUtil.getMessage("NO_CONNECTION_ERROR",
                                    new Object[] { createBean.getPrmyTarget() }, m_DGBundle));
    prmyVersion = prmySess.getDBVersion();
    prmydbID = String.valueOf(prmySess.getDBID());
    // Only the first row is used: with several instances the first one returned fills the
    // single-instance description, and with no rows the host and instance stay unset. The instance
    // name doubles as the SID.
    String[][] inst = StandbyUtil.executeMultiColQuery(prmySess, "select host_name, instance_name from v$instance", 2);
    if (inst.length > 0)
    {
      primarySite.getSingleInstance().setHostName(inst[0][0]);
      primarySite.getSingleInstance().setInstanceName(inst[0][1]);
      primarySite.getSingleInstance().setSid(inst[0][1]);
    }
    // When db_unique_name is empty, db_name is used as the name instead.
    String name = prmySess.getDatabaseParameter("db_unique_name");
    primarySite.setName(StandbyUtil.checkEmpty(name) ? prmySess.getDatabaseParameter("db_name") : name);
    primarySite.setDisplayName(createBean.getPrmyTarget());
    // The connect descriptor is set only when the wizard holds the primary's target details.
    StandbyTargetInfo info = createBean.getPrmyInfo();
    if (info != null)
      primarySite.setConnectDescriptor(info.TNSAddress);
  }

  protected String getPrmyDBID()
  {
    return prmydbID;
  }

  /** The primary must be open, in archive log mode and use a server parameter file. */
  protected String validatePrimary() throws SQLException, VxxStandbyException
  {
    return checkPrimary();
  }

  private String checkPrimary() throws SQLException, VxxStandbyException
  {
    // Checks in order: no row, then NOARCHIVELOG, then no server parameter file. Each failure
    // throws its own message, and null means there is no warning.
    String[][] db = StandbyUtil.executeMultiColQuery(prmySess, "select log_mode, open_mode from v$database", 2);
    if (db.length == 0)
      throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_NODATA_ERROR"));
    if ("NOARCHIVELOG".equalsIgnoreCase(db[0][0]))
      throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_PRMY_NOARCHIVELOG_ERROR"));
    if (StandbyUtil.checkEmpty(prmySess.getDatabaseParameter("spfile")))
      throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_NOSPFILE_ERROR"));
    return null;
  }

  /** The checks of release 10 and later: also the primary's own name must be unique. */
  protected String _validatePrimary10g() throws SQLException, VxxStandbyException
  {
    // The warning from checkPrimary is returned only after the name check has also passed.
    String warning = checkPrimary();
    checkSpName(prmySess);
    return warning;
  }

  /** Release 10 and later: the database's unique name must differ from the primary's. */
  protected void checkSpName(EMConnection sess) throws SQLException, VxxStandbyException
  {
  }

  protected void _checkSpName(EMConnection sess) throws SQLException, VxxStandbyException
  {
    // The primary is not compared with itself, so passing prmySess always passes. A null name also
    // passes. The comparison ignores case, so db_unique_name "boston" against the broker name
    // "BOSTON" throws.
    if (sess == prmySess)
      return;
    String name = sess.getDatabaseParameter("db_unique_name");
    if (name != null && name.equalsIgnoreCase(primarySite.getBrokerName()))
      throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_SAME_SPNAME_ERROR"));
  }

  /** The broker name of the standby of the session. */
  protected abstract String _getSiteName(EMConnection sess, String target) throws SQLException;

  /** From release 10: the database's unique name. */
  protected String _getSiteName10g(EMConnection sess, String target) throws SQLException
  {
    return sess.getDatabaseParameter("db_unique_name");
  }

  /** Release 9: a name made of the target name. */
  protected String _getSiteName9i(EMConnection sess, String target) throws SQLException
  {
    return StandbyUtil.validateName(target);
  }

  // ---------------------------------------------------------------- wizard pages

  public String validatePage1() throws VxxStandbyException, SQLException
  {
    // Reading the primary must come first: checkPrimary needs prmySess, and isRelease102 needs
    // prmyVersion.
    getPrmyInfo();
    return validatePrimary();
  }

  /**
   * Pages 2 to 6 accept anything at this level; a null return means no warning.
   */
  public String validatePage2() throws VxxStandbyException, SQLException
  {
    return null;
  }

  public String validatePage3() throws VxxStandbyException, SQLException
  {
    return null;
  }

  public String validatePage4() throws VxxStandbyException, SQLException
  {
    return null;
  }

  public String validatePage5() throws VxxStandbyException, SQLException
  {
    return null;
  }

  public String validatePage6() throws VxxStandbyException, SQLException
  {
    return null;
  }

  /** "physical" or "logical". */
  protected String getStbyType()
  {
    return createBean.getIsLogical() ? "logical" : "physical";
  }

  /** Whether the standby is a logical one. */
  public boolean isLogical()
  {
    return "logical".equals(getStbyType());
  }

  /** Whether the primary is of release 10.2 or later. */
  public boolean isRelease102()
  {
    // Before getPrmyInfo sets prmyVersion this returns true, so 10.2 behaviour is the default.
    return prmyVersion == null || StandbyUtil.compareVersion(prmyVersion, "10.2") >= 0;
  }

  protected String getStbyArchDest()
  {
    return stbyArchDest;
  }

  /** A logical standby takes its archived logs from the primary in a directory of its own. */
  protected void setImportDest()
  {
    // A value that is already set is kept, and a physical standby never takes stbyArchDestOrig
    // here.
    if ("logical".equals(getStbyType()) && stbyArchDest == null)
      stbyArchDest = stbyArchDestOrig;
  }

  // ---------------------------------------------------------------- the work

  /** Starts the work in the background. */
  public void doAdd() throws VxxStandbyException, SQLException, Exception
  {
    // The repository connection is opened before processing starts so that the background work can
    // use it. It stays open until cleanup.
    ConnectionService srv = (ConnectionService) ServiceUtil.getService(
                              createBean.getPageInfo().getServletContext(), ConnectionService.class.getName());
    privRepConn = (OracleConnection) srv.getPrivateConnection();
    processBean.startProcessing();
  }

  /** The work, run by the processing bean. */
  public abstract void addConfig() throws VxxStandbyException, SQLException, Exception;

  public boolean isCancelled()
  {
    // False while no processing bean exists.
    return processBean != null && processBean.processingCancelled();
  }

  protected void incrProcess()
  {
    processBean.nextStep();
  }

  protected void doneProcess()
  {
    processBean.setProcessingDone();
  }

  public CreateProcBean getProcessBean()
  {
    return processBean;
  }

  /** The primary logs all changes, so a standby misses none. */
  protected boolean needForceLog() throws SQLException
  {
    String[] v = StandbyUtil.executeQuery(prmySess, "select force_logging from v$database");
    // True when force logging is off, and also when the query returns no row.
    return v.length == 0 || !"YES".equalsIgnoreCase(v[0]);
  }

  /** A physical standby adds and drops the files the primary adds and drops. */
  public void setStbyFileMgmt() throws SQLException
  {
    // Set on the primary only for a physical standby; a logical standby leaves the parameter as it
    // is.
    if (!"logical".equals(getStbyType()))
      StandbyUtil.setParameterBoth(prmySess, "standby_file_management", "AUTO");
  }

  /** The standby, when not open, is monitored as SYSDBA: its target's monitoring role says so. */
  public void setupMonitoringUser()
  {
    try
    {
      // Skipped when there is no standby target name or no repository connection. A SQL failure is
      // only logged, so it never stops the creation.
      if (stbyTargetName != null && privRepConn != null)
        StandbyTargetService.checkMonitoringCreds(privRepConn, stbyTargetName, "oracle_database", null, null,
                                                  m_DGBundle);
    }
    catch (SQLException e)
    {
      StandbyUtil.logger.info("CreateConfigBean.setupMonitoringUser: " + e.getMessage());
    }
  }

  public void setupMonitoringUser9i()
  {
    setupMonitoringUser();
  }

  /** Enables supplemental logging of keys, which a logical standby needs. */
  protected void suppLog(EMConnection sess) throws SQLException
  {
    // Applies to the database of the session given, so the caller chooses which one.
    sess.executeDDL("alter database add supplemental log data (primary key, unique index) columns");
  }

  /** The broker's part: the configuration made when none exists, the standby added and enabled. */
  public void configBroker() throws SQLException, VxxStandbyException
  {
    // The base getConfigObj returns null, so here the 10g object is used. getConfigObj9i is used
    // only where getConfigObj returns it.
    createConfig = getConfigObj();
    if (createConfig == null)
      createConfig = getConfigObj10g();
    createConfig.addStandby();
  }

  protected CreateStandbyConfig getConfigObj()
  {
    return null;
  }

  /** From release 10 the broker adds the standby by its unique name. */
  protected CreateStandbyConfig getConfigObj10g()
  {
    // primarySite, standbySite and mConfig are passed as they stand, so they must be filled before
    // configBroker runs.
    return new CreateStandbyConfig(prmySess, m_DGBundle, primarySite, standbySite, mConfig);
  }

  /** Release 9: the broker adds the standby by the name made of its target name. */
  protected CreateStandbyConfig getConfigObj9i()
  {
    return new CreateStandbyConfig(prmySess, m_DGBundle, primarySite, standbySite, mConfig);
  }

  /** The standby's and the primary's recorded roles are collected again. */
  public void setDGStatusProperty()
  {
    try
    {
      // Refreshes the properties of the primary's target only. It is skipped without a connection,
      // and a SQL error is only logged.
      if (privRepConn != null)
        StandbyTargetService.updateDynamicProperties(privRepConn, createBean.getPrmyTarget(), "oracle_database",
                                                     m_DGBundle);
    }
    catch (SQLException e)
    {
      StandbyUtil.logger.info("CreateConfigBean.setDGStatusProperty: " + e.getMessage());
    }
  }

  /** After a failure: the target recorded for the standby goes, unless its job was submitted. */
  public void handleFailure()
  {
    // The connection is closed whether or not the target was removed.
    if (!jobSubmitted)
      removeStbyTarget();
    cleanup();
  }

  /**
   * Does nothing at this level.
   */
  protected void removeStbyTarget()
  {
  }

  public void cleanup()
  {
    // The field is cleared after closing, so the methods that check it skip their repository work
    // afterwards.
    JDBCUtil.close(privRepConn);
    privRepConn = null;
  }
}
