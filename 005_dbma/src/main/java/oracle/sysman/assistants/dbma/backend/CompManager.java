/*
 * Built once per run from the command line. It creates and owns every attribute object, the SQL
 * engine and the helpers, and hands them to steps through the StepContext getters. The database is
 * read lazily: setSourceDatabase records the names and clears the cache. The next getDatabase then
 * connects as SYSDBA, loads the database, and refills the shared file lists and parameter values
 * that CloneAttributes later rewrites. getSteps picks steps from the rename and move choices.
 * runSteps runs them on the caller's thread, cancelSteps may interrupt that thread from another,
 * and cleanup ends the SQL session.
 */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.dbma.CmdLineArgs;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtil;
import oracle.sysman.assistants.util.attributes.CloneControlfileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.attributes.CloneRedoLogGr;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.DBParameter;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * The state of one run of the upgrade assistant, and the context its steps run in: the
 * attributes of the database and of its copy, the SQL session, the network files and the
 * messages to the user. runSteps() is the step engine.
 *
 * Settings (system properties): dbma.jdbc.url, the database's JDBC URL; dbma.logDir, the folder
 * of the steps' logs; dbma.nodeNames, the nodes of the cluster (comma-separated; this node alone
 * when not set).
 */
public class CompManager implements StepContext
{
  /** Mode bit: a dummy run, in which the steps change nothing. */
  public static final int DUMMY_MODE = 4;

  /** The database's JDBC URL when the setting dbma.jdbc.url is not given. */
  public static final String DEFAULT_URL = "jdbc:h2:mem:dbma;MODE=Oracle;DB_CLOSE_DELAY=-1";

  // init parameters the assistant works with
  private static final String[] PARAMETERS = { "db_recovery_file_dest", "db_recovery_file_dest_size",
                                               "local_listener", "dispatchers" };

  private final CmdLineArgs                 m_cmdLineArgs;
  private final MessageHandler              m_msgHandler;
  /**
   * Carries the home, base, SID, node names and SYSDBA password set in the constructor.
   */
  private final CommonAttributes            m_commonAttr = new CommonAttributes();
  private final InitParamAttributes         m_initParamAttr = new InitParamAttributes();
  private final CloneDatabaseAttributes     m_cloneDbAttr;
  /**
   * Shared with m_cloneAttr; readDatabase fills its lists and setDatabaseFileLocation rewrites
   * their new names.
   */
  private final CloneDatabaseFileAttributes m_cloneFileAttr = new CloneDatabaseFileAttributes();
  private final CloneAttributes             m_cloneAttr;
  private final SQLEngine                   m_sqlEngine;
  private final StepErrorHandler            m_errHandler;
  private final NetworkUtil                 m_networkUtil;
  private final DBMAValidator               m_validator;
  /**
   * Cache for getDatabase; null means the database is read again on the next call.
   */
  private Database                          m_database;
  private int                               m_storageType;
  /**
   * Starts at 0 and changes only through setExitStatus.
   */
  private int                               m_exitStatus;
  private boolean                           m_upgradeRerun;
  private boolean                           m_emConfigured;
  /**
   * The thread inside runSteps, or null when no run is active; cancelSteps reads it from another
   * thread.
   */
  private Thread                            m_runner;

  public CompManager(CmdLineArgs cmdLineArgs, MessageHandler msgHandler)
  {
    m_cmdLineArgs = cmdLineArgs;
    m_msgHandler = msgHandler;

    // -oracleHome wins over ORACLE_HOME from the environment; home is null when neither is given.
    String home = cmdLineArgs.m_oracleHome != null ? cmdLineArgs.m_oracleHome : System.getenv("ORACLE_HOME");
    m_commonAttr.setOracleHome(home);
    String base = System.getenv("ORACLE_BASE");
    // ORACLE_BASE falls back to the home.
    m_commonAttr.setOracleBase(base != null ? base : home);
    String nodes = System.getProperty("dbma.nodeNames");
    if (nodes != null)
      m_commonAttr.getOPSAttributes().setNodeNames(nodes.split(","));
    m_commonAttr.setPassword(CommonAttributes.SYSDBA_USER_NAME, cmdLineArgs.m_sysDBAPassword);

    // Every parameter is registered up front so readDatabase can look each one up by name.
    for (int i = 0; i < PARAMETERS.length; i++)
      m_initParamAttr.addDBParameter(new DBParameter(PARAMETERS[i]));
    // The braced names are variables; for SID orcl the file resolves to initorcl.ora in the home's
    // dbs folder.
    m_initParamAttr.setInitFile("{ORACLE_HOME}" + CommonAttributes.FILE_SEPARATOR + "dbs"
                                + CommonAttributes.FILE_SEPARATOR + "init{SID}.ora");

    m_cloneDbAttr = new CloneDatabaseAttributes(m_commonAttr);
    // setSourceDatabase writes into m_cloneDbAttr, so that object must exist first, and
    // m_cloneAttr needs the finished attribute objects.
    setSourceDatabase(cmdLineArgs.m_dbName, cmdLineArgs.m_sid);
    m_cloneDbAttr.setInitfile(m_initParamAttr.getInitFile());
    m_cloneAttr = new CloneAttributes(m_cloneDbAttr, m_cloneFileAttr, m_commonAttr);

    // The URL comes from dbma.jdbc.url, otherwise DEFAULT_URL, an in-memory H2 database.
    m_sqlEngine = new SQLEngine(System.getProperty("dbma.jdbc.url", DEFAULT_URL));
    m_errHandler = new StepErrorHandler(this);
    m_networkUtil = new NetworkUtil(home);
    m_validator = new DBMAValidator(this);
  }

  public CmdLineArgs getCmdLineArgs()
  {
    return m_cmdLineArgs;
  }

  public MessageHandler getMessageHandler()
  {
    return m_msgHandler;
  }

  public CommonAttributes getCommonAttributes()
  {
    return m_commonAttr;
  }

  public InitParamAttributes getInitParamAttributes()
  {
    return m_initParamAttr;
  }

  public CloneDatabaseAttributes getCloneDatabaseAttributes()
  {
    return m_cloneDbAttr;
  }

  public CloneDatabaseFileAttributes getCloneDatabaseFileAttributes()
  {
    return m_cloneFileAttr;
  }

  public CloneAttributes getCloneAttributes()
  {
    return m_cloneAttr;
  }

  public StepSQLInterface getStepSQLInterface()
  {
    return m_sqlEngine;
  }

  public StepErrorHandler getStepErrorHandler()
  {
    return m_errHandler;
  }

  public NetworkUtil getNetworkUtil()
  {
    return m_networkUtil;
  }

  public DBMAValidator getValidator()
  {
    return m_validator;
  }

  public String getOracleHome()
  {
    return m_commonAttr.getOracleHome();
  }

  public boolean isOPS()
  {
    return m_commonAttr.isOPS();
  }

  /** Whether mode bit (such as DUMMY_MODE) is set for this run. */
  public boolean isModeSet(int mode)
  {
    // Only DUMMY_MODE can be set, and only by -dummy. With -dummy, isModeSet(4) and isModeSet(6)
    // are true; any bit other than 4 gives false.
    int modes = m_cmdLineArgs.m_bDummy ? DUMMY_MODE : 0;
    return (modes & mode) != 0;
  }

  /** Where the database's files are: 0 a file system, 1 ASM. */
  public int getStorageType()
  {
    return m_storageType;
  }

  public void setStorageType(int storageType)
  {
    m_storageType = storageType;
  }

  public int getExitStatus()
  {
    return m_exitStatus;
  }

  public void setExitStatus(int status)
  {
    m_exitStatus = status;
  }

  /** Whether this run repeats an upgrade of the database that did not finish. */
  public boolean isUpgradeRerun()
  {
    return m_upgradeRerun;
  }

  public void setUpgradeRerun(boolean rerun)
  {
    m_upgradeRerun = rerun;
  }

  /** Whether the database is already set up for management. */
  public boolean isEMAlreadyConfigured()
  {
    return m_emConfigured;
  }

  public void setEMAlreadyConfigured(boolean configured)
  {
    m_emConfigured = configured;
  }

  /** Whether the database is upgraded where it is: neither renamed nor moved. */
  public boolean isInplaceUpgrade()
  {
    // getSteps relies on this: true means no copy steps are run.
    return !m_cloneAttr.getRenameDatabase() && !m_cloneAttr.getMoveDatabaseFiles();
  }

  /**
   * Names the database to upgrade (on the command line or in the wizard) and its instance; its
   * copy keeps those names until it is renamed. The database is read on the next getDatabase().
   */
  public void setSourceDatabase(String dbName, String sid)
  {
    // The source and the copy get the same names here; a rename later changes only the copy.
    m_commonAttr.setSID(sid);
    m_cloneDbAttr.m_sourceInstanceName = sid;
    m_cloneDbAttr.m_sourceDBName = dbName;
    m_cloneDbAttr.setSID(sid);
    m_cloneDbAttr.setDbName(dbName);
    // Clearing the cache makes the next getDatabase read the newly named database.
    m_database = null;
  }

  /**
   * The database named to upgrade, read from the database on the first call with what its copy
   * is made from; null when none was named.
   */
  public Database getDatabase()
  {
    String dbName = m_cloneDbAttr.m_sourceDBName;
    String sid = m_cloneDbAttr.m_sourceInstanceName;
    // Reads once per naming. A cached Database, including the fallback built after a failed read,
    // is returned as it is.
    if (m_database == null && dbName != null)
    {
      try
      {
        // Connects as SYSDBA with the password from -sysDBAPassword before any query.
        m_sqlEngine.connect(CommonAttributes.SYSDBA_USER_NAME,
                            m_commonAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
        m_database = Database.load(m_sqlEngine, dbName, sid);
        // Runs after load and refills the lists and values the copy is made from.
        readDatabase();
      }
      catch (SQLFatalErrorException e)
      {
        // The failure is shown to the user, and a Database built from the names alone takes its
        // place so the wizard can go on.
        Object[] values = { dbName, e.getMessage() };
        m_msgHandler.showMessage(MessageFormat.format(
            BackendResource.getBackendResource().getMessageResource().getString("DB_READ_ERROR"), values));
        m_database = new Database(dbName, sid, null, false);
      }
    }
    return m_database;
  }

  /**
   * Reads what the copy of the database is made from: its control files, datafiles and redo log
   * groups (each file keeping its name in the copy until the files are moved), the values of the
   * parameters the assistant works with, and whether it holds the web application builder.
   */
  private void readDatabase() throws SQLFatalErrorException
  {
    // Cleared first so that a read after another database is named does not append to the earlier
    // database's files.
    m_cloneFileAttr.m_controlfiles.clear();
    m_cloneFileAttr.m_datafiles.clear();
    m_cloneFileAttr.m_redoLogGrps.clear();
    String[] names = m_sqlEngine.executeQuery("select name from v$controlfile");
    for (int i = 0; i < names.length; i++)
      m_cloneFileAttr.m_controlfiles.addElement(new CloneControlfileAttributes(names[i], names[i]));

    names = m_sqlEngine.executeQuery("select name from v$datafile order by file#");
    // Names and sizes come from two queries with the same order by file#, so index i pairs them.
    // Sizes are in KB, parsed as doubles and truncated; 10485760 bytes gives 10240.
    String[] sizes = m_sqlEngine.executeQuery("select bytes / 1024 from v$datafile order by file#");
    for (int i = 0; i < names.length; i++)
      m_cloneFileAttr.m_datafiles.addElement(new CloneDatafileAttributes(names[i], names[i],
                                                                         (long)Double.parseDouble(sizes[i])));

    // The three queries share this clause, so their arrays line up row by row.
    String logs = " from v$logfile f, v$log l where f.group# = l.group# order by f.group#, f.member";
    String[] groups = m_sqlEngine.executeQuery("select f.group#" + logs);
    names = m_sqlEngine.executeQuery("select f.member" + logs);
    sizes = m_sqlEngine.executeQuery("select l.bytes / 1024" + logs);
    CloneRedoLogGr group = null;
    for (int i = 0; i < names.length; i++)
    {
      // Rows are ordered by group#, so each change of group number starts a new group sized from
      // that row. Group numbers 1, 1, 2 give two groups, the first with two members.
      if (i == 0 || !groups[i].equals(groups[i - 1]))
      {
        group = new CloneRedoLogGr((long)Double.parseDouble(sizes[i]));
        m_cloneFileAttr.m_redoLogGrps.addElement(group);
      }
      group.addMember(names[i], names[i]);
    }

    // Each row comes back as name=value. Only non-null values are read, so a parameter without a
    // value keeps its default and stays excluded.
    String[] values = m_sqlEngine.executeQuery("select name || '=' || value from v$parameter where name in"
        + " ('db_recovery_file_dest', 'db_recovery_file_dest_size', 'local_listener', 'dispatchers')"
        + " and value is not null");
    for (int i = 0; i < values.length; i++)
    {
      // Split at the first '=' because a value may itself hold '='; dispatchers=(PROTOCOL=TCP)
      // gives the name dispatchers and the value (PROTOCOL=TCP).
      int eq = values[i].indexOf('=');
      // The query names the same four parameters registered in the constructor.
      DBParameter param = m_initParamAttr.getDBParameter(values[i].substring(0, eq));
      param.setValue(values[i].substring(eq + 1));
      param.setInclude(true);
    }

    String[] apex = m_sqlEngine.executeQuery("select count(*) from dba_registry where comp_id = 'APEX'");
    // An empty result or a count of 0 means the web application builder is absent.
    m_cloneAttr.setApexExist(apex.length > 0 && !apex[0].equals("0"));
  }

  public void setDatabase(Database database)
  {
    m_database = database;
  }

  /** The listeners of the home that the database's entries are updated for. */
  public String[] getListenersToUpdate()
  {
    try
    {
      return m_networkUtil.getListeners();
    }
    catch (NetAPIException e)
    {
      // A network error is traced and treated as no listeners, so callers never see the exception.
      Trace.out(e);
      return new String[0];
    }
  }

  /** Whether a directory service is set up for the home's network. */
  public boolean isDirServiceInstalled()
  {
    return m_networkUtil.isDirectoryServiceInstalled();
  }

  /** Whether the database being copied has no entry in the host's instance register. */
  public boolean noEntryinOratab() throws InstanceAccessException
  {
    return !InstanceEntryManager.getInstanceEntryManipulator(getOracleHome())
                                .isSIDPresent(m_cloneDbAttr.m_sourceInstanceName);
  }

  /** The folder of the steps' logs (setting dbma.logDir), made when missing. */
  public String getLogDir()
  {
    // Defaults to a dbma folder under java.io.tmpdir; the path is returned whether or not mkdirs
    // made it, and an existing folder is reused.
    File dir = new File(System.getProperty("dbma.logDir",
                        System.getProperty("java.io.tmpdir") + File.separator + "dbma"));
    dir.mkdirs();
    return dir.getPath();
  }

  /** Whether the choices can be carried out; the user has been told when not. */
  public boolean validate()
  {
    return m_validator.validate();
  }

  /** The steps of the run, in order: the copy's steps where the database is renamed or moved. */
  public SummarizableStep[] getSteps()
  {
    // An in-place upgrade has no copy steps, so runSteps gets an empty array and returns true at
    // once.
    if (isInplaceUpgrade())
      return new SummarizableStep[0];
    return new SummarizableStep[] { new CloneInstanceStep(), new CloneRmanCopyStep(), new ClonePostCloningStep() };
  }

  /**
   * Runs steps in order on this thread. When a step fails, or the run is cancelled, each step
   * that ran is cancelled, the last first.
   * @return whether every step finished
   */
  public boolean runSteps(SummarizableStep[] steps)
  {
    // Recorded so that cancelSteps can interrupt this thread.
    m_runner = Thread.currentThread();
    Vector started = new Vector();
    try
    {
      for (int i = 0; i < steps.length; i++)
      {
        // Added before it runs, so a failing step is itself cancelled and lastElement names it in
        // the message.
        started.addElement(steps[i]);
        Trace.out("Running step " + steps[i].getName());
        steps[i].executeStep(this);
      }
      return true;
    }
    catch (StepExecutionException e)
    {
      Object[] values = { ((SummarizableStep)started.lastElement()).getName(), e.getMessage() };
      m_msgHandler.showMessage(MessageFormat.format(
          BackendResource.getBackendResource().getMessageResource().getString("STEP_FAILED"), values),
          MessageHandler.ERROR);
    }
    catch (InterruptedException e)
    {
      // An interrupt from cancelSteps reaches here from the running step; no message is shown to
      // the user.
      Trace.out("Run cancelled");
    }
    finally
    {
      // Cleared before the rollback, so a late cancelSteps cannot interrupt the steps being
      // cancelled.
      m_runner = null;
    }
    // Walks back from the last started step; a cancel that fails is traced and the remaining steps
    // are still cancelled.
    for (int i = started.size() - 1; i >= 0; i--)
    {
      try
      {
        ((SummarizableStep)started.elementAt(i)).cancel(this);
      }
      catch (StepExecutionException e)
      {
        Trace.out(e);
      }
    }
    // Reached only after a failure or a cancellation, because the try block returns true when
    // every step finished.
    return false;
  }

  /** Cancels the run of the steps: the running step stops at its next progress point. */
  public void cancelSteps()
  {
    // Copied to a local so the null check and the interrupt use the same thread even if runSteps
    // clears the field in between.
    Thread runner = m_runner;
    if (runner != null)
      runner.interrupt();
  }

  /** Called as a step makes progress. */
  protected void stepProgressed(SummarizableStep step)
  {
  }

  /** Ends the SQL session. */
  public void cleanup()
  {
    m_sqlEngine.spoolOff();
    m_sqlEngine.disconnect();
  }
}
