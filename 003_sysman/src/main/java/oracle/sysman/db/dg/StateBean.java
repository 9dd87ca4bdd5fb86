/*
 * Base of the background operations behind the processing page. A page builds a subclass and calls
 * startProcessing, which resets the step counter, the flags and the errors, then runs execute on a
 * daemon thread. Request threads meanwhile poll getCurrentStep, processingDone and checkForErrors
 * and may call cancelProcessing, which is why the progress fields are volatile and errors is a
 * synchronized Hashtable. Subclasses supply the step labels, the broker request and the databases
 * to wait for. The helpers check connections and host credentials, and can shut down or start a
 * database by sending a SQL*Plus script through its host's agent.
 */
package oracle.sysman.db.dg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.InstanceInfo;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.TableInfo;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.xml.ConfigImpl;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * An operation on the configuration that runs in the background while the
 * processing page shows its steps: a protection mode change, a role change,
 * a reinstatement, a verification or a standby creation. Subclasses give
 * the steps and the work (execute, usually a broker request through
 * runBrokerOp); the page polls processingDone and checkForErrors.
 */
public abstract class StateBean implements Runnable
{
  /** Refresh intervals of the processing page, in seconds. */
  public static final int FAST = 5;
  public static final int SLOW = 10;

  protected ResourceBundle m_DGBundle;
  protected PageInfo m_pageInfo;
  protected ConfigBean configBean;
  protected ConfigInfo configInfo;
  protected ConfigImpl configImpl;
  protected EMConnection currSess;
  protected OracleConnection repSess;
  /**
   * Keyed by message part; setCompletedWithError fills mainText, and any entry makes
   * checkForErrors report a failure.
   */
  protected Hashtable errors = new Hashtable();
  /** Target name of the standby the operation is about, if any. */
  protected String standbyTarget;

  private String[] m_steps;
  private volatile int m_curStep;
  private volatile boolean m_done;
  private volatile boolean m_cancelled;
  private boolean m_showCancel = true;
  /**
   * Set once by setNoCancel and never cleared, not even by startProcessing, so it overrides
   * setShowCancel(true).
   */
  private boolean m_noCancel;
  private boolean m_showAlertLogs;
  private Vector m_alertLogTargets = new Vector();
  private String m_completionMsg;
  private int m_refreshType = FAST;

  public StateBean(ResourceBundle rb, PageInfo pageInfo, ConfigBean bean, EMConnection sess)
  {
    this(rb, pageInfo);
    configBean = bean;
    currSess = sess;
    // The configuration snapshot is taken now; a later ConfigBean.initialize creates new objects
    // that this bean does not see.
    configInfo = bean.getConfig();
    configImpl = bean.getConfigImpl();
  }

  /** An operation outside a configuration's pages (a standby creation). */
  protected StateBean(ResourceBundle rb, PageInfo pageInfo)
  {
    m_DGBundle = rb;
    m_pageInfo = pageInfo;
  }

  // ---------------------------------------------------------------- what the processing page shows

  public String getHeader()
  {
    return "";
  }

  public String getDescription()
  {
    return "";
  }

  /** Name of the processing page's kind (editProtPage, switchoverProcPage ...). */
  public String getPageName()
  {
    return "processing";
  }

  /** The steps, one label each, in the order they are done. */
  protected String[] initSteps()
  {
    return new String[0];
  }

  public String[] getSteps()
  {
    // Built lazily so the page can show the labels before processing starts; startProcessing
    // builds them again.
    if (m_steps == null)
      m_steps = initSteps();
    return m_steps;
  }

  /** Number of steps done. */
  public int getCurrentStep()
  {
    return m_curStep;
  }

  public int getRefreshType()
  {
    return m_refreshType;
  }

  public void setRefreshType(int val)
  {
    m_refreshType = val;
  }

  public boolean getShowCancel()
  {
    return m_showCancel && !m_noCancel;
  }

  public void setShowCancel(boolean val)
  {
    m_showCancel = val;
  }

  /** From here on the operation cannot be cancelled. */
  public void setNoCancel()
  {
    m_noCancel = true;
  }

  public void showAlertLogs(boolean val)
  {
    m_showAlertLogs = val;
  }

  public boolean getShowAlertLogs()
  {
    return m_showAlertLogs;
  }

  /** A database whose alert log the page links to, with its target name. */
  public void setAlertLogTarget(DBInfo db, String targetName)
  {
    if (db != null)
      m_alertLogTargets.addElement((targetName != null) ? targetName : db.getName());
  }

  public Vector getAlertLogTargets()
  {
    return m_alertLogTargets;
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  public String getCompletionMsg()
  {
    return m_completionMsg;
  }

  public void setCompletionMsg(String msg)
  {
    m_completionMsg = msg;
  }

  /** The session of the page's database, to keep after the operation. */
  public EMConnection getSession()
  {
    return currSess;
  }

  /** Target name of the standby the operation is about. */
  public String getStandbyTarget()
  {
    return standbyTarget;
  }

  // ---------------------------------------------------------------- running

  /** Starts the operation in the background. */
  public void startProcessing()
  {
    // Resetting here lets a bean be started again after an earlier run, with a fresh step count
    // and no stale errors or cancel flag.
    m_steps = initSteps();
    m_curStep = 0;
    m_done = false;
    m_cancelled = false;
    errors.clear();
    Thread t = new Thread(this, getClass().getName());
    // A daemon thread, so a running operation does not keep the JVM from stopping.
    t.setDaemon(true);
    t.start();
  }

  public void run()
  {
    execute();
  }

  /** The operation; it ends with setProcessingDone or setCompletedWithError. */
  public abstract void execute();

  public void nextStep()
  {
    m_curStep++;
  }

  public void setProcessingDone()
  {
    // Jumping to the step count marks every step done, even if a subclass skipped some nextStep
    // calls.
    m_curStep = getSteps().length;
    m_done = true;
  }

  public boolean processingDone()
  {
    return m_done;
  }

  public void setCompletedWithError(String msg)
  {
    // A null message is replaced by the generic internal error text; the step counter stays where
    // the failure happened.
    errors.put("mainText", (msg == null) ? StandbyUtil.getMessage("INTERNAL_ERROR", m_DGBundle) : msg);
    m_done = true;
  }

  /** The errors the operation ended with, or null. */
  public Hashtable checkForErrors()
  {
    // Returns a copy so the page can read it while the background thread may still write.
    return errors.isEmpty() ? null : new Hashtable(errors);
  }

  public void cancelProcessing()
  {
    m_cancelled = true;
  }

  public boolean processingCancelled()
  {
    return m_cancelled;
  }

  /** Waits the seconds, unless the operation was cancelled. */
  protected void sleep(int seconds)
  {
    try
    {
      // Sleeps in 100 ms slices so a cancel is noticed within about a tenth of a second; 5 seconds
      // is 50 slices, and zero or a negative value does not wait.
      for (int i = 0; i < seconds * 10 && !m_cancelled; i++)
        Thread.sleep(100);
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag for the caller instead of swallowing it.
      Thread.currentThread().interrupt();
    }
  }

  // ---------------------------------------------------------------- broker and databases

  /** The broker request of the operation; none by default. */
  protected TableInfo runBrokerOp() throws VxxStandbyException
  {
    return null;
  }

  /**
   * Runs the broker request; when the broker restarted databases on the way
   * waits for them. True when databases were restarted.
   */
  protected boolean handleBrokerOp() throws VxxStandbyException, SQLException
  {
    TableInfo res = runBrokerOp();
    // No request, or a request that restarted nothing, needs no waiting.
    if (res == null || !res.isBounceDone())
      return false;
    handleWaitForDR();
    return true;
  }

  /** Object IDs of the databases to wait for after a restart. */
  protected String[] getWaitIDs()
  {
    return new String[0];
  }

  /** States of the broker waited for after a restart. */
  protected int getWaitMask()
  {
    return 0;
  }

  /** Waits until each database of getWaitIDs answers again. */
  protected void handleWaitForDR() throws SQLException
  {
    String[] ids = getWaitIDs();
    for (int i = 0; i < ids.length; i++)
    {
      // IDs not in the snapshot, and members without a connection in the manager, are skipped
      // silently.
      DBInfo db = configInfo.getDBByID(ids[i]);
      EMConnection conn = (db == null) ? null : configBean.getConnMgr().getConnection(db.getName());
      if (conn != null)
      {
        // The connection is refreshed first because the database behind it may have been
        // restarted.
        conn.refresh();
        StandbyUtil.waitForDR(conn, getWaitMask());
      }
    }
  }

  /** A private connection to the repository for the background work. */
  protected void getRepSession()
  {
    try
    {
      ConnectionService srv = (ConnectionService) ServiceUtil.getService(m_pageInfo.getServletContext(),
                                                                        ConnectionService.class.getName());
      // Without the service, or after a logged SQL error, repSess keeps its earlier value,
      // possibly null.
      if (srv != null)
        repSess = (OracleConnection) srv.getPrivateConnection();
    }
    catch (SQLException e)
    {
      StandbyUtil.logger.error("StateBean.getRepSession: " + e.getMessage());
    }
  }

  /** Makes sure the databases (the standby may be null) can be reached before the work starts. */
  public void reConnectThruApplyInst(DBInfo prmy, DBInfo stby) throws VxxStandbyException, SQLException
  {
    DBInfo[] dbs = { prmy, stby };
    // The primary is checked before the standby, so the message names the first database that
    // cannot be reached.
    for (int i = 0; i < dbs.length; i++)
    {
      if (dbs[i] == null)
        continue;
      if (ConnectionUtil.getDBConnection(m_pageInfo, configBean, dbs[i]) == null)
      {
        Object[] args = { dbs[i].getName() };
        throw new VxxStandbyException(StandbyUtil.getMessage("NO_CONNECTION_ERROR", args, m_DGBundle));
      }
    }
  }

  /**
   * True when host credentials for the database's host are known; otherwise
   * the host login is set up (the request goes there) and false returned.
   */
  protected boolean getNodeCreds(PageInfo pageInfo, String event, DBInfo db)
    throws VxxStandbyException, SQLException
  {
    if (configBean.getHostCredMgr().getCredentials(db, configBean) != null)
      return true;
    // The message names the database's credential key; returning false means the request has
    // already been forwarded to the host login.
    Object[] args = { configBean.getHostCredMgr().keyOf(db, configBean) };
    String url = ConnectionUtil.setupNodeLogin(pageInfo, configBean, db, event,
                                               StandbyUtil.getMessage("HOST_LOGIN_MSG", args, m_DGBundle));
    StandbyUtil.setPageForward(pageInfo, new PageForward(url, true));
    return false;
  }

  /** The instance the primary's agent monitors must be known to restart it. */
  protected void checkPrimaryMasterEMDInstance(DBInfo db) throws VxxStandbyException, SQLException
  {
    checkMasterEMDInstance(db);
  }

  protected void checkStandbyMasterEMDInstance(DBInfo db) throws VxxStandbyException, SQLException
  {
    checkMasterEMDInstance(db);
  }

  private void checkMasterEMDInstance(DBInfo db) throws VxxStandbyException
  {
    // A missing database, a missing instance and a missing host name all fail the same way; a null
    // database is named with an empty string.
    InstanceInfo inst = (db == null) ? null : db.getMasterEMDInfo();
    if (inst == null || inst.getHostName() == null)
    {
      Object[] args = { (db == null) ? "" : db.getName() };
      throw new VxxStandbyException(StandbyUtil.getMessage("MASTER_EMD_ERROR", args, m_DGBundle));
    }
  }

  /** Restarts the database. */
  protected void bounceDatabase(DBInfo db, String lns) throws SQLException, VxxStandbyException
  {
    // A full shutdown and then a start; each half runs its own script, and the start waits for the
    // broker.
    runDBOp(db, 0);
    runDBOp(db, 1);
  }

  /**
   * Shuts the database down (0) or starts it (1) through its host's agent,
   * with the statements kept to run before the shutdown and after the start.
   */
  protected void runDBOp(DBInfo db, int op) throws SQLException, VxxStandbyException
  {
    String target = db.getName();
    String[] hostCreds = configBean.getHostCredMgr().getCredentialsException(
                           configBean.getHostCredMgr().keyOf(db, configBean));
    EMConnection own = target.equalsIgnoreCase(configBean.getTargetName()) ? configBean.getEMConnection() : null;
    // For the page's own target with no stored database credentials, the login of the page's
    // connection is reused; otherwise the stored credentials are used.
    String[] dbCreds = (own != null && configBean.getDBCredMgr().getCredentials(target) == null)
                       ? new String[] { own.getUserName(), own.getPassword(), own.getConnectingRole() }
                       : configBean.getDBCredMgr().getCredentialsException(target);
    StandbyTargetInfo info = db.getDBTargetInfo(m_pageInfo);
    if (info == null)
    {
      Object[] args = { target };
      throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED", args, m_DGBundle));
    }
    StringBuffer script = new StringBuffer();
    // Makes SQL*Plus exit with a failure status at the first failing statement, which the exit
    // value check below turns into an error.
    script.append("WHENEVER SQLERROR EXIT FAILURE\n");
    script.append("CONNECT ").append(dbCreds[0]).append('/').append(dbCreds[1]).append('@').append(info.SID)
          .append(" AS SYSDBA\n");
    // Stored pre statements run only before a shutdown and post statements only after a start,
    // each ended with a semicolon. For example, op 0 gives CONNECT, the pre statements, SHUTDOWN
    // IMMEDIATE, EXIT.
    String[] sql = (op == 0) ? configBean.getDBCredMgr().getPreSql(target) : null;
    for (int i = 0; sql != null && i < sql.length; i++)
      script.append(sql[i]).append(";\n");
    script.append((op == 0) ? "SHUTDOWN IMMEDIATE\n" : "STARTUP\n");
    sql = (op == 1) ? configBean.getDBCredMgr().getPostSql(target) : null;
    for (int i = 0; sql != null && i < sql.length; i++)
      script.append(sql[i]).append(";\n");
    script.append("EXIT\n");

    EMDClient emd = EMDClient.createRemoteEMDClient(info.emdUrl);
    if (emd == null)
    {
      Object[] args = { target };
      throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED", args, m_DGBundle));
    }
    try
    {
      // Runs sqlplus -s /nolog as the host user, from the Oracle home's bin directory when one is
      // known, and passes the script as the command's input.
      RemoteOperationInputStream out = emd.remoteOperation(hostCreds[0], hostCreds[1],
                                                           (info.oHome == null ? "" : info.oHome + "/bin/") + "sqlplus",
                                                           new String[] { "-s", "/nolog" },
                                                           new ByteArrayInputStream(script.toString().getBytes("UTF-8")));
      if (out.getExitValue() != 0)
      {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // On a non-zero exit, the whole output is read and becomes the error text.
        for (int c; (c = out.read()) != -1; )
          b.write(c);
        throw new VxxStandbyException(new String(b.toByteArray(), "UTF-8").trim());
      }
    }
    catch (IOException e)
    {
      throw new VxxStandbyException(e.getMessage());
    }
    // Only after a start, waits until the broker answers on the database's connection; there is no
    // wait when no connection can be made.
    EMConnection conn = (op == 1) ? ConnectionUtil.getDBConnection(m_pageInfo, configBean, db) : null;
    if (conn != null)
      StandbyUtil.waitForDR(conn);
  }
}
