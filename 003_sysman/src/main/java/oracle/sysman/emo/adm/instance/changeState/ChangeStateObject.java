/*
 * Holds the state of the pages that change a database instance's state, and runs that change
 * through the target's agent. The credential accessors switch to the host-login fields while the
 * bean's credential set is DBHostCreds, so one load or save covers both logins. getDBState and
 * getDBOpenResetlogsOption read the instance through runScript, initializeToState picks a default
 * operation, and getStatements turns the operation and its options into SQL*Plus commands.
 * handleChangeState runs those commands on a daemon thread and reports its end through
 * processingDone. m_result is shared: every script run overwrites it with its output or failure
 * text.
 */
package oracle.sysman.emo.adm.instance.changeState;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Model of the pages that start up, shut down and restart a database
 * instance: the host and database credentials (the database login is the
 * SYSDBA credential set of the bean, the host login is kept under the
 * DBHostCreds set), the state the instance is in, the operation chosen with
 * its options, and the run of that operation. The state is read and the
 * operation run by the target's agent as a SQL*Plus script on the target's
 * host, connected AS SYSDBA (or SYSOPER) to the instance.
 **/
public class ChangeStateObject extends DBCredsBean
{
  private static final Category s_log = Category.getInstance("em.db.adm.startup");

  /** Credential set of the host login. */
  private static final String HOST_CRED_SET = "DBHostCreds";

  // instance states, as v$instance.status names them; SHUTDOWN when no instance runs
  public static final String STATE_SHUTDOWN = "SHUTDOWN";
  public static final String STATE_STARTED = "STARTED";
  public static final String STATE_MOUNTED = "MOUNTED";
  public static final String STATE_OPEN = "OPEN";

  // operations (toState)
  public static final String TO_STARTUP_NOMOUNT = "startupNomount";
  public static final String TO_STARTUP_MOUNT = "startupMount";
  public static final String TO_STARTUP_OPEN = "startupOpen";
  public static final String TO_MOUNT = "mount";
  public static final String TO_OPEN = "open";
  public static final String TO_SHUTDOWN = "shutdown";

  /**
   * getShutdownCommand matches the chosen mode against these values ignoring case, and falls back
   * to immediate.
   */
  private static final String[] SHUTDOWN_MODES = { "normal", "transactional", "immediate", "abort" };

  /**
   * Shared by all instances and incremented only under the class lock in handleChangeState, so
   * each run gets its own process id.
   */
  private static int s_processCount = 0;

  // host login
  private String m_osUserName;
  private String m_osUserPassword;

  // where and how the instance is reached
  private String m_emdUrl;
  private String m_oracleHome;
  private String m_sid;
  /**
   * Holds the message of the SQLException raised while reading the target properties from the
   * repository.
   */
  private String m_repConnectError;
  private String m_currStatusInRepository;
  private boolean m_isRepDown;
  private String m_cancelUrl;
  private String m_currentHeader;

  // state and operation
  private String m_currentState;
  private String m_defaultStartupMode;
  /**
   * An empty string, never null, means no operation is chosen; setToState maps null to empty.
   */
  private String m_toState = "";
  private String m_shutdownMode = "immediate";
  private String m_pfile;
  private boolean m_useDefaultConfiguration = true;
  private boolean m_restricted;
  private boolean m_force;
  private boolean m_readOnly;
  /**
   * Set when V$DATABASE reports that RESETLOGS is required; getOpenCommand then opens with
   * RESETLOGS.
   */
  private boolean m_openResetlogs;

  // restarts asked for by other pages
  private boolean m_toSameState;
  private boolean m_restartDB;
  private boolean m_restartDBWithInitParameters;
  private String m_initParametersForStartup;
  private String m_startupFlag;
  private String m_newArchiveLogMode;
  /**
   * Run in order after the restart mounts the database, before any open statement.
   */
  private String[] m_mountStateSqls;
  private boolean m_toOpen;
  private String m_openSql;

  // the run
  private String m_processId;
  /**
   * True while no run is in progress; handleChangeState clears it, and the worker sets it again in
   * finally, so a page can poll it.
   */
  private boolean m_processingDone = true;
  private boolean m_error;
  private String m_result;

  public ChangeStateObject()
  {
  }

  // ---------------------------------------------------------------- credentials

  /** The database user; empty means the host login connects through the operating system. */
  public String getDbUserName() { return getUserName(); }

  public void setDbUserName(String userName) { setUserName(userName); }

  public String getDbUserPassword() { return getPassword(); }

  public void setDbUserPassword(String password) { setSecretPassword(password); }

  public String getOsUserName() { return m_osUserName; }

  public void setOsUserName(String osUserName) { m_osUserName = osUserName; }

  public String getOsUserPassword() { return m_osUserPassword; }

  public void setOsUserPassword(String password)
  {
    // The masked value the form shows is not stored, so resubmitting the form keeps the password
    // already held; null also leaves it unchanged.
    if (password != null && !password.equals("**********"))
      m_osUserPassword = password;
  }

  // While the bean is switched to the host credential set (to load or save
  // the host login as preferred credentials) its user name and password are
  // the host login's.
  public String getUserName()
  {
    return HOST_CRED_SET.equals(getCredSet()) ? m_osUserName : super.getUserName();
  }

  public void setUserName(String userName)
  {
    if (HOST_CRED_SET.equals(getCredSet()))
      m_osUserName = userName;
    else
      super.setUserName(userName);
  }

  public String getPassword()
  {
    return HOST_CRED_SET.equals(getCredSet()) ? m_osUserPassword : super.getPassword();
  }

  public void setPassword(String password)
  {
    if (HOST_CRED_SET.equals(getCredSet()))
      m_osUserPassword = password;
    else
      super.setPassword(password);
  }

  /** Loads the preferred database credentials, then the preferred host login. */
  public void loadCreds(oracle.sysman.emSDK.svlt.PageInfo pageInfo)
  {
    // The database credentials load under whatever set is current; the set is then switched for
    // the host login and restored in finally, even if that second load throws.
    super.loadCreds(pageInfo);
    String credSet = getCredSet();
    setCredSet(HOST_CRED_SET);
    try
    {
      super.loadCreds(pageInfo);
    }
    finally
    {
      setCredSet(credSet);
    }
  }

  /** Saves the database credentials and the host login as preferred credentials. */
  public void saveCreds(oracle.sysman.emSDK.svlt.PageInfo pageInfo)
  {
    // Saves the host login under DBHostCreds the same way, then always switches back to the
    // earlier set.
    super.saveCreds(pageInfo);
    String credSet = getCredSet();
    setCredSet(HOST_CRED_SET);
    try
    {
      super.saveCreds(pageInfo);
    }
    finally
    {
      setCredSet(credSet);
    }
  }

  // ---------------------------------------------------------------- target and agent

  public boolean getIsOsmInstance()
  {
    return "osm_instance".equals(getTargetType());
  }

  public String getEMDUrl() { return m_emdUrl; }

  public void setEMDUrl(String emdUrl) { m_emdUrl = emdUrl; }

  public String getOracleHome() { return m_oracleHome; }

  public String getSid() { return m_sid; }

  public void setOracleHomeAndSID(String oracleHome, String sid)
  {
    m_oracleHome = oracleHome;
    m_sid = sid;
  }

  /**
   * Reads the target's Oracle home and SID from the console repository
   * (mgmt_target_properties); a property not found stays null.
   */
  public void setOracleHomeAndSID(String targetName, EMConnection repConn)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Both properties come back in one query; any row whose name is not OracleHome is taken as
      // the SID, which the IN list limits to SID.
      stmt = repConn.prepareStatement(
          "select prop.property_name, prop.property_value "
          + "from mgmt_target_properties prop, mgmt_targets tgt "
          + "where tgt.target_name = ? and tgt.target_type = ? and tgt.target_guid = prop.target_guid "
          + "and prop.property_name in ('OracleHome', 'SID')");
      stmt.setString(1, targetName);
      stmt.setString(2, getTargetType());
      rs = stmt.executeQuery();
      while (rs.next())
      {
        if ("OracleHome".equals(rs.getString(1)))
          m_oracleHome = rs.getString(2);
        else
          m_sid = rs.getString(2);
      }
    }
    catch (SQLException e)
    {
      s_log.error("ChangeStateObject.setOracleHomeAndSID: " + e.getMessage());
      // The message is kept for the page, and the home and SID keep whatever they held before or
      // were given in the loop.
      m_repConnectError = e.getMessage();
    }
    finally
    {
      // The statement and result set are closed; repConn is not passed in, so the connection stays
      // with the caller.
      JDBCUtil.close(null, stmt, rs);
    }
  }

  public String getRepConnectError() { return m_repConnectError; }

  public void setRepConnectError(String error) { m_repConnectError = error; }

  public String getCurrStatusInRepository() { return m_currStatusInRepository; }

  public void setCurrStatusInRepository(String status) { m_currStatusInRepository = status; }

  public boolean isRepDown() { return m_isRepDown; }

  public void setIsRepDown(boolean isRepDown) { m_isRepDown = isRepDown; }

  public String getCancelUrl() { return m_cancelUrl; }

  public void setCancelUrl(String cancelUrl) { m_cancelUrl = cancelUrl; }

  // ---------------------------------------------------------------- headers

  public String getCurrentHeader() { return m_currentHeader; }

  public void setCurrentHeader(String header) { m_currentHeader = header; }

  public String getSpecifyCredentialsHeader() { return getMsg("SPECIFY_CREDENTIALS_HEADER"); }

  public String getSpecifyOperationHeader() { return getMsg("SPECIFY_OPERATION_HEADER"); }

  public String getCurrentOperationHeader() { return getMsg("CURRENT_OPERATION_HEADER"); }

  public String getStartupOptionsHeader() { return getMsg("STARTUP_OPTIONS_HEADER"); }

  public String getShutdownOptionsHeader() { return getMsg("SHUTDOWN_OPTIONS_HEADER"); }

  public String getOpenOptionsHeader() { return getMsg("OPEN_OPTIONS_HEADER"); }

  public String getActivityHeader() { return getMsg("ACTIVITY_HEADER"); }

  public String getSQLHeader() { return getMsg("SQL_HEADER"); }

  private String getMsg(String key)
  {
    // Falls back to the JVM default locale when the bean has none.
    Locale locale = (getLocale() != null) ? getLocale() : Locale.getDefault();
    // The bundle is looked up on each call; an absent key raises MissingResourceException from
    // ResourceBundle.getString.
    return ResourceBundle.getBundle("oracle.sysman.db.rsc.inst.ChangeStateMsg", locale).getString(key);
  }

  // ---------------------------------------------------------------- state

  /** The state of the instance as last read, shown as text; null before it was read. */
  public String getCurrentStatus()
  {
    // The message key is STATE_ followed by the state, for example STATE_OPEN.
    return (m_currentState == null) ? null : getMsg("STATE_" + m_currentState);
  }

  public boolean isShutdownState() { return STATE_SHUTDOWN.equals(m_currentState); }

  public boolean isStartedState() { return STATE_STARTED.equals(m_currentState); }

  public boolean isMountedState() { return STATE_MOUNTED.equals(m_currentState); }

  public boolean isOpenState() { return STATE_OPEN.equals(m_currentState); }

  /**
   * Reads the state of the instance through the agent. False when it could
   * not be read; the result then holds the output of the agent.
   */
  public boolean getDBState()
  {
    // runScript returns null on a nonzero exit, and the script exits with failure at the first SQL
    // error, so an instance that is not running comes back as null with its error text in
    // m_result.
    String[] output = runScript(new String[] { "SELECT STATUS FROM V$INSTANCE" });
    // ORA-01034 (ORACLE not available): no instance runs
    if (output == null && m_result != null && m_result.indexOf("ORA-01034") >= 0)
      output = new String[] { "1", STATE_SHUTDOWN };
    if (output == null)
      return false;
    // Silent SQL*Plus output ends with the value, so the last line is the status; for example,
    // output ending in OPEN gives OPEN. The English locale keeps the upper-casing free of locale
    // rules.
    String state = lastLine(output[1]).toUpperCase(Locale.ENGLISH);
    // Any value other than the four known states leaves m_currentState unchanged and puts the raw
    // output in the result.
    if (!(state.equals(STATE_SHUTDOWN) || state.equals(STATE_STARTED) || state.equals(STATE_MOUNTED) || state.equals(STATE_OPEN)))
    {
      m_result = output[1];
      return false;
    }
    m_currentState = state;
    return true;
  }

  /**
   * Finds out through the agent whether the mounted database can only be
   * opened with RESETLOGS. False when that could not be read.
   */
  public boolean getDBOpenResetlogsOption()
  {
    String[] output = runScript(new String[] { "SELECT OPEN_RESETLOGS FROM V$DATABASE" });
    if (output == null)
      return false;
    // Any value other than REQUIRED, in any case, turns RESETLOGS off.
    m_openResetlogs = "REQUIRED".equalsIgnoreCase(lastLine(output[1]));
    return true;
  }

  public String getDefaultStartupMode() { return m_defaultStartupMode; }

  /** mount or nomount: the startup operation offered for a database that is shut down. */
  public void setDefaultStartupMode(String mode) { m_defaultStartupMode = mode; }

  /**
   * The operation offered for the state read: startup (open, or the default
   * startup mode) for a shut down instance, shutdown for an open one; for a
   * started or mounted instance the user chooses.
   */
  public void initializeToState()
  {
    // mount gives startupMount and nomount gives startupNomount, ignoring case; any other value,
    // null included, gives startupOpen.
    if (isShutdownState())
    {
      if ("mount".equalsIgnoreCase(m_defaultStartupMode))
        m_toState = TO_STARTUP_MOUNT;
      else if ("nomount".equalsIgnoreCase(m_defaultStartupMode))
        m_toState = TO_STARTUP_NOMOUNT;
      else
        m_toState = TO_STARTUP_OPEN;
    }
    else if (isOpenState())
      m_toState = TO_SHUTDOWN;
    else
      m_toState = "";
  }

  // ---------------------------------------------------------------- operation

  /** The operation chosen; empty when none. */
  public String getToState() { return m_toState; }

  public void setToState(String toState) { m_toState = (toState == null) ? "" : toState; }

  public boolean isToStartupNomount() { return TO_STARTUP_NOMOUNT.equals(m_toState); }

  public boolean isToStartupMount() { return TO_STARTUP_MOUNT.equals(m_toState); }

  public boolean isToStartupOpen() { return TO_STARTUP_OPEN.equals(m_toState); }

  /**
   * Only startupNomount leads to the started state; mount and open can each be reached by a
   * startup operation or by an ALTER form.
   */
  public boolean toStart() { return TO_STARTUP_NOMOUNT.equals(m_toState); }

  public boolean toMount() { return TO_STARTUP_MOUNT.equals(m_toState) || TO_MOUNT.equals(m_toState); }

  public boolean toOpen() { return TO_STARTUP_OPEN.equals(m_toState) || TO_OPEN.equals(m_toState); }

  public boolean toShutdown() { return TO_SHUTDOWN.equals(m_toState); }

  /** The state the operation leaves the instance in, as text; a restart leaves it as it is. */
  public String getToStateStr()
  {
    // Starts from the state last read, so a restart, or no operation, shows that state unchanged;
    // for example, MOUNTED with the open operation gives the STATE_OPEN text. An unread state with
    // no operation gives an empty string.
    String state = m_currentState;
    if (!m_toSameState)
    {
      if (toStart())
        state = STATE_STARTED;
      else if (toMount())
        state = STATE_MOUNTED;
      else if (toOpen())
        state = STATE_OPEN;
      else if (toShutdown())
        state = STATE_SHUTDOWN;
    }
    return (state == null) ? "" : getMsg("STATE_" + state);
  }

  /** Whether the operation has advanced options (startup, open and shutdown options). */
  public boolean isAdvancedOptionsAvailable()
  {
    // A restart always has options; an empty or unknown operation has none.
    return m_toSameState || toStart() || toMount() || toOpen() || toShutdown();
  }

  public String getShutdownMode() { return m_shutdownMode; }

  /** normal, transactional, immediate or abort. */
  public void setShutdownMode(String mode) { m_shutdownMode = mode; }

  public String getPfile() { return m_pfile; }

  public void setPfile(String pfile) { m_pfile = pfile; }

  /** Start with the default parameter file rather than the one named by pfile. */
  public boolean isUseDefaultConfiguration() { return m_useDefaultConfiguration; }

  public void setUseDefaultConfiguration(boolean use) { m_useDefaultConfiguration = use; }

  public boolean isRestricted() { return m_restricted; }

  public void setRestricted(boolean restricted) { m_restricted = restricted; }

  public boolean isForce() { return m_force; }

  public void setForce(boolean force) { m_force = force; }

  public boolean isReadOnly() { return m_readOnly; }

  public void setReadOnly(boolean readOnly) { m_readOnly = readOnly; }

  // restarts

  /** A restart: shut down and start again to the state the instance is in. */
  public boolean isToSameState() { return m_toSameState; }

  public void setToSameState(boolean toSameState) { m_toSameState = toSameState; }

  public boolean isRestartDB() { return m_restartDB; }

  public void setRestartDB(boolean restartDB) { m_restartDB = restartDB; }

  public boolean isRestartDBWithInitParameters() { return m_restartDBWithInitParameters; }

  public void setRestartDBWithInitParameters(boolean restart) { m_restartDBWithInitParameters = restart; }

  /** Parameter settings (name=value, one a line) written to the server parameter file before the restart. */
  public void setInitParametersForStartup(String initParams) { m_initParametersForStartup = initParams; }

  /** An option added to the STARTUP command of the restart, such as UPGRADE. */
  public void setStartupFlag(String startupFlag) { m_startupFlag = startupFlag; }

  /** ARCHIVELOG or NOARCHIVELOG: the log mode set while the database is mounted during the restart. */
  public String getNewArchiveLogMode() { return m_newArchiveLogMode; }

  public void setNewArchiveLogMode(String mode) { m_newArchiveLogMode = mode; }

  /** Statements run while the database is mounted during the restart. */
  public void setMountStateSqls(String[] sqls) { m_mountStateSqls = sqls; }

  /** Whether the restart to the mounted state opens the database after its statements. */
  public void setToOpen(boolean toOpen) { m_toOpen = toOpen; }

  /** The statement that opens the database after the mount state statements. */
  public void setOpenSql(String openSql) { m_openSql = openSql; }

  /** Forgets the operation and the run of an earlier change of state. */
  public void resetAttributes()
  {
    // The logins, the agent URL, the Oracle home, the SID, the default startup mode and the
    // process id are kept across resets.
    m_currentState = null;
    m_toState = "";
    m_shutdownMode = "immediate";
    m_pfile = null;
    m_useDefaultConfiguration = true;
    m_restricted = false;
    m_force = false;
    m_readOnly = false;
    m_openResetlogs = false;
    m_toSameState = false;
    m_restartDB = false;
    m_restartDBWithInitParameters = false;
    m_initParametersForStartup = null;
    m_startupFlag = null;
    m_newArchiveLogMode = null;
    m_mountStateSqls = null;
    m_toOpen = false;
    m_openSql = null;
    m_repConnectError = null;
    m_error = false;
    m_result = null;
  }

  /** The commands of the operation, in the order the agent runs them. */
  public List getStatements()
  {
    List cmds = new ArrayList();
    // A restart shuts the instance down and starts it again, first running whatever parameter,
    // log-mode or mount-state changes it was given.
    if (m_toSameState)
    {
      if (m_restartDBWithInitParameters && m_initParametersForStartup != null)
      {
        // Each non-blank line becomes its own command; for example, "processes=300\n\n" gives only
        // ALTER SYSTEM SET processes=300 SCOPE=SPFILE, which is written before the shutdown so the
        // startup below uses it.
        String[] params = m_initParametersForStartup.split("\\r?\\n");
        for (int i = 0; i < params.length; i++)
          if (params[i].trim().length() > 0)
            cmds.add("ALTER SYSTEM SET " + params[i].trim() + " SCOPE=SPFILE");
      }
      cmds.add(getShutdownCommand());
      // A log-mode change or mount-state statements need a mounted database, so the restart starts
      // in MOUNT and opens afterwards where the next conditions call for it.
      if (m_newArchiveLogMode != null || m_mountStateSqls != null)
      {
        cmds.add(getStartupCommand("MOUNT"));
        if (m_newArchiveLogMode != null)
          cmds.add("ALTER DATABASE " + m_newArchiveLogMode.toUpperCase(Locale.ENGLISH));
        for (int i = 0; m_mountStateSqls != null && i < m_mountStateSqls.length; i++)
          cmds.add(m_mountStateSqls[i]);
        // Opens when there are only log-mode changes and the instance was not mounted before, or
        // when toOpen asks for it. For example, an OPEN instance switched to archivelog runs
        // SHUTDOWN IMMEDIATE, STARTUP MOUNT, ALTER DATABASE ARCHIVELOG and ALTER DATABASE OPEN.
        if ((m_mountStateSqls == null && !isMountedState()) || m_toOpen)
          cmds.add((m_openSql != null) ? m_openSql : "ALTER DATABASE OPEN");
      }
      else if (isStartedState())
        cmds.add(getStartupCommand("NOMOUNT"));
      else if (isMountedState())
        cmds.add(getStartupCommand("MOUNT"));
      else
        cmds.add(getStartupCommand("OPEN"));
    }
    else if (toShutdown())
      cmds.add(getShutdownCommand());
    else if (isStartedState() && (toMount() || toOpen()))
    {
      // A started instance is mounted, and opened if asked, with ALTER DATABASE rather than
      // another STARTUP.
      cmds.add("ALTER DATABASE MOUNT");
      if (toOpen())
        cmds.add(getOpenCommand());
    }
    else if (isMountedState() && toOpen())
      cmds.add(getOpenCommand());
    else if (toStart())
      cmds.add(getStartupCommand("NOMOUNT"));
    else if (toMount())
      cmds.add(getStartupCommand("MOUNT"));
    else if (toOpen())
      cmds.add(getStartupCommand("OPEN"));
    return cmds;
  }

  private String getShutdownCommand()
  {
    // An unknown or null mode gives immediate; for example, "Abort" gives SHUTDOWN ABORT.
    String mode = "immediate";
    for (int i = 0; i < SHUTDOWN_MODES.length; i++)
      if (SHUTDOWN_MODES[i].equalsIgnoreCase(m_shutdownMode))
        mode = SHUTDOWN_MODES[i];
    return "SHUTDOWN " + mode.toUpperCase(Locale.ENGLISH);
  }

  /** STARTUP [FORCE] [RESTRICT] [PFILE='file'] [flag] NOMOUNT | MOUNT | OPEN [READ ONLY]. */
  private String getStartupCommand(String mode)
  {
    StringBuffer sb = new StringBuffer("STARTUP");
    if (m_force)
      sb.append(" FORCE");
    if (m_restricted)
      sb.append(" RESTRICT");
    // PFILE is added only when the default configuration is off, and single quotes are doubled so
    // the name stays one literal; for example, my'init.ora becomes PFILE='my''init.ora'.
    if (!m_useDefaultConfiguration && m_pfile != null && m_pfile.trim().length() > 0)
      sb.append(" PFILE='").append(m_pfile.trim().replace("'", "''")).append("'");
    // With force on and a flag of upgrade, mode OPEN gives STARTUP FORCE UPGRADE OPEN.
    if (m_startupFlag != null && m_startupFlag.trim().length() > 0)
      sb.append(' ').append(m_startupFlag.trim().toUpperCase(Locale.ENGLISH));
    sb.append(' ').append(mode);
    // READ ONLY is added only to an OPEN startup; NOMOUNT and MOUNT ignore the read-only option.
    if (mode.equals("OPEN") && m_readOnly)
      sb.append(" READ ONLY");
    return sb.toString();
  }

  private String getOpenCommand()
  {
    // RESETLOGS takes precedence over read-only when both are set.
    if (m_openResetlogs)
      return "ALTER DATABASE OPEN RESETLOGS";
    return m_readOnly ? "ALTER DATABASE OPEN READ ONLY" : "ALTER DATABASE OPEN";
  }

  // ---------------------------------------------------------------- the run

  public String getProcessId() { return m_processId; }

  public boolean processingDone() { return m_processingDone; }

  public boolean isError() { return m_error; }

  /** The output of the last operation run through the agent. */
  public String getResult() { return m_result; }

  /** Runs the operation through the agent in the background; processingDone tells when it ended. */
  public void handleChangeState()
  {
    synchronized (ChangeStateObject.class)
    {
      // The id is taken under the class lock, so concurrent runs get distinct ids such as
      // changeState1 and changeState2.
      m_processId = "changeState" + (++s_processCount);
    }
    // The commands are built on the calling thread before the worker starts, so later changes to
    // the options do not alter this run.
    final String[] cmds = (String[]) getStatements().toArray(new String[0]);
    // These are reset before the thread starts, so a poll right after this call already sees the
    // run as pending.
    m_processingDone = false;
    m_error = false;
    m_result = null;
    Thread worker = new Thread("changeState " + getTargetName())
    {
      public void run()
      {
        try
        {
          // An empty command list is reported as an error with the SELECT_OPERATION message, and
          // no agent call is made.
          if (cmds.length == 0)
          {
            m_error = true;
            m_result = getMsg("SELECT_OPERATION");
          }
          else if (runScript(cmds) == null)
            m_error = true;
        }
        catch (RuntimeException e)
        {
          // A runtime failure, such as a missing message key, is still recorded, and the run still
          // ends through finally.
          m_error = true;
          m_result = String.valueOf(e.getMessage());
          s_log.error(e, e);
        }
        finally
        {
          m_processingDone = true;
        }
      }
    };
    // A daemon thread does not keep the JVM alive if a run is still going at shutdown.
    worker.setDaemon(true);
    worker.start();
  }

  /**
   * Runs the commands through the target's agent as a SQL*Plus script that
   * stops at the first error. Answers the exit value and the output, or null
   * when the run failed; the result then holds the output or the failure.
   */
  private String[] runScript(String[] cmds)
  {
    EMDClient client = EMDClient.createRemoteEMDClient(m_emdUrl);
    if (client == null)
    {
      // No agent connection is attempted; the message names the target.
      m_result = "no agent known for target " + getTargetName();
      return null;
    }
    // This first line makes SQL*Plus exit with failure at the first failing statement, so later
    // commands, such as an open after a failed mount, do not run.
    StringBuffer script = new StringBuffer("WHENEVER SQLERROR EXIT FAILURE\n");
    // SQL*Plus is started with /nolog and logs in through this CONNECT line, so the database
    // password travels in the script's input rather than in the command arguments.
    script.append("CONNECT ").append(getConnectString()).append('\n');
    for (int i = 0; i < cmds.length; i++)
      script.append(cmds[i]).append('\n');
    // EXIT ends the session, which closes the output stream the loop below reads to its end.
    script.append("EXIT\n");

    // Without a known Oracle home, sqlplus is run by its bare name.
    String command = (m_oracleHome != null) ? m_oracleHome + "/bin/sqlplus" : "sqlplus";
    try
    {
      // The script runs on the target's host under the host login, and its UTF-8 bytes are sent as
      // the program's input.
      RemoteOperationInputStream in =
        client.remoteOperation(m_osUserName, m_osUserPassword, command, new String[] { "-S", "/nolog" },
                               new ByteArrayInputStream(script.toString().getBytes("UTF-8")));
      StringBuffer output = new StringBuffer();
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      for (String line; (line = reader.readLine()) != null; )
        output.append(line).append('\n');
      // The output is stored before the exit check, so a failed run keeps its error text for
      // getDBState and the page.
      m_result = output.toString();
      if (in.getExitValue() != 0)
        return null;
      // The first element is always "0" here, since nonzero exits return null above.
      return new String[] { String.valueOf(in.getExitValue()), output.toString() };
    }
    catch (Exception e)
    {
      s_log.error("ChangeStateObject.runScript: " + e.getMessage());
      m_result = String.valueOf(e.getMessage());
      return null;
    }
  }

  /** user/password@SID AS SYSDBA (SYSOPER for that role); "/" without a database user. */
  private String getConnectString()
  {
    // SYSOPER when the bean's role says so, SYSDBA otherwise.
    String role = isSYSOPER() ? "SYSOPER" : "SYSDBA";
    String user = getDbUserName();
    // With no database user the connect is "/ AS SYSDBA", relying on operating-system
    // authentication of the host login.
    if (user == null || user.trim().length() == 0)
      return "/ AS " + role;
    // The target name stands in for the connect identifier when no SID was read.
    String sid = (m_sid != null) ? m_sid : getTargetName();
    // For example, user admin, password pw and SID orcl give "admin"/"pw"@orcl AS SYSDBA.
    return quote(user.trim()) + "/" + quote(getDbUserPassword()) + "@" + sid + " AS " + role;
  }

  private static String quote(String s)
  {
    // Double quotes are removed from the value so it cannot end the quoted identifier early; null
    // becomes "".
    return "\"" + ((s == null) ? "" : s.replace("\"", "")) + "\"";
  }

  private static String lastLine(String output)
  {
    // Trimmed output such as "STATUS\n------\nOPEN" yields OPEN; empty output yields an empty
    // string rather than an error.
    String[] lines = output.trim().split("\\r?\\n");
    return lines[lines.length - 1].trim();
  }
}
