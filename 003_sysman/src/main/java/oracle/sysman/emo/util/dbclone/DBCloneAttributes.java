/*
 * Holds the clone's settings between the wizard and DBCloneObject, which reads them to build the
 * job's targets and parameters. Values arrive in groups through setSrcAttributes,
 * setDestAttributes, setDestDirAttributes, setDatabaseFiles, setConfigureDatabase and
 * setJobAttributes, plus single setters. A later call replaces what an earlier one set, so call
 * order matters where two methods write the same field. Apart from storing, the getters derive
 * only a few values: the clone's name and domain split from its global name, the control file
 * restored first, and "Y"/"N" strings for two storage flags.
 */
package oracle.sysman.emo.util.dbclone;

import java.sql.Connection;
import java.util.Locale;

import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emo.util.convert.ConvertUtil;
import oracle.sysman.emo.util.dbclone.xml.TemplateAttributes;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Everything the clone job needs, as the clone wizard settled it: the source (host, database,
 * home, credentials, where its backup goes), the destination (host, name, SID, home,
 * credentials, where the backup is copied to), the destination's files and storage (file
 * system with or without managed files, or a storage instance), how the backup moves, what the
 * clone gets configured with, the job's name and schedule, and the template of the backup.
 */
public class DBCloneAttributes
{
  /**
   * Same category name as DBCloneObject's logger, so log4j returns one category and one debug
   * switch covers both.
   */
  private static final Category m_logger = Category.getInstance("em.jobs.dbclone");

  // source
  private String m_srcHostName;
  private String m_srcDatabaseName;
  private String m_srcSid;
  private String m_srcOracleHome;
  private String m_srcHostUsername;
  private String m_srcHostPassword;
  private String m_srcBsLocation;
  private String m_srcDbUsername;
  private String m_srcDbPassword;
  /**
   * Feeds both is10gOrHigher and the compatible job parameter.
   */
  private String m_compatibleDbVersion;
  /**
   * Sent as src_pfile when set, and left out of the job while null.
   */
  private String m_srcDBPfile;
  /**
   * Stored as given and sent as the password_file parameter; nothing here checks its value.
   */
  private String m_passwordFileUsage;
  /**
   * Set apart from setSrcAttributes and sent as src_unique_subdir; it is left out of the job while
   * null.
   */
  private String m_uniqueSrcSubDir;

  // destination
  private String m_destHostName;
  /**
   * The full global name; getDestDbName and getDestDbDomain split it at its first dot.
   */
  private String m_destGlobalName;
  private String m_destSid;
  private String m_destOracleHome;
  private String m_destHostUsername;
  private String m_destHostPassword;
  private String m_destBsLocation;
  private String m_destDBUsername;
  private String m_destDBPassword;
  private String m_uniqueDestSubDir;
  private String m_dfDir;
  private String m_cfDir;
  private String m_lfDir;
  /**
   * Kept as passed. getAdminDumpDirs stands in three nulls while this is null.
   */
  private String[] m_adminDumpDirs;
  private String m_dirToken;
  private String m_netConfigFileLocation;
  private String m_registerDBName;
  /**
   * Built by setDatabaseFiles and null until then. While null, the job gets no file parameters and
   * getRestoredControlFileName falls back to the database area.
   */
  private DatabaseFileAttributes m_databaseFileAttr;

  // storage
  private boolean m_useFileSystem;
  private boolean m_useOmf;
  /**
   * The storage flags are independent booleans. DBCloneObject picks storage instance first, then
   * managed files, then file system, so with both m_useAsm and m_useOmf set it sends "asm";
   * m_useFileSystem takes no part in that choice.
   */
  private boolean m_useAsm;
  private String m_databaseArea;
  private String m_recoveryArea;
  private boolean m_useOMFRecArea;
  private String m_recoveryAreaSize;
  /**
   * Starts as "" and setMultiplexLocs maps null to "", so getMultiplexLocs never returns null.
   */
  private String m_multiplexLocs = "";

  // the backup and how it moves
  private boolean m_sameHostCloning;
  private boolean m_retainBackupSet;
  private String m_existingBackupSet;
  private String m_destLocationForExistingBS;
  private boolean m_ftp;
  private boolean m_nfsMount;
  private boolean m_coldCloneMode;
  private boolean m_compressBackupFiles;
  private String m_archDest;
  private boolean m_autoArchiving;
  private String m_omsPerlPath;

  // configuration of the clone
  private boolean m_configureDatabase;
  /**
   * From this group getJobParameters sends only the configure_database flag. The passwords, port
   * and storage-instance values are read only through their getters.
   */
  private String m_sysPassword;
  private String m_dbsnmpPassword;
  private String m_sysmanPassword;
  private String m_httpPort;
  private String m_asmOracleHome;
  private String m_asmSid;
  private String m_asmPort;
  private String m_asmRole;
  private String m_asmUsername;
  private String m_asmPassword;

  // the job
  private String m_jobName;
  private String m_jobDescription;
  private ScheduleBean m_scheduleBean;
  private TemplateAttributes m_templateAttr;
  /**
   * Passed unchanged to scheduleJob by DBCloneObject.submitDBCloneJob.
   */
  private Connection m_repConn;
  private EMConnection m_emConn;
  /**
   * Taken from the JVM default when the object is built; setLocale restores that default when
   * given null.
   */
  private Locale m_locale = Locale.getDefault();

  // ---------------------------------------------------------------- source

  public void setSrcAttributes(String hostName, String dbName, String sid, String oracleHome, String hostUsername,
                               String hostPassword, String bsLocation, String dbUsername, String dbPassword,
                               String compatibleDbVersion)
  {
    // Overwrites all ten source values at once, which replaces a username or password set earlier
    // through setSrcDbUsername or setSrcDbPassword. Call those setters after this one to override.
    m_srcHostName = hostName;
    m_srcDatabaseName = dbName;
    m_srcSid = sid;
    m_srcOracleHome = oracleHome;
    m_srcHostUsername = hostUsername;
    m_srcHostPassword = hostPassword;
    m_srcBsLocation = bsLocation;
    m_srcDbUsername = dbUsername;
    m_srcDbPassword = dbPassword;
    m_compatibleDbVersion = compatibleDbVersion;
  }

  public String getSrcHostName() { return m_srcHostName; }

  /** The source database's name (db_name), which the clone keeps. */
  public String getSrcDatabaseName() { return m_srcDatabaseName; }

  public String getSrcSid() { return m_srcSid; }

  public String getSrcOracleHome() { return m_srcOracleHome; }

  public String getSrcHostUsername() { return m_srcHostUsername; }

  public String getSrcHostPassword() { return m_srcHostPassword; }

  /** Where the source's backup is written. */
  public String getSrcBsLocation() { return m_srcBsLocation; }

  public String getSrcDbUsername() { return m_srcDbUsername; }

  /**
   * Replaces the username from setSrcAttributes; the value is sent as src_db_user.
   */
  public void setSrcDbUsername(String val) { m_srcDbUsername = val; }

  public String getSrcDbPassword() { return m_srcDbPassword; }

  public void setSrcDbPassword(String val) { m_srcDbPassword = val; }

  public String getCompatibleDbVersion() { return m_compatibleDbVersion; }

  /** Whether the source is of release 10 or later. */
  public boolean is10gOrHigher()
  {
    // A null version gives false without calling compareVersion. Otherwise the result is true when
    // ConvertUtil orders the version at or above "10.0".
    return m_compatibleDbVersion != null && ConvertUtil.compareVersion(m_compatibleDbVersion, "10.0") >= 0;
  }

  public void setSrcDBPfile(String val) { m_srcDBPfile = val; }

  public String getSrcDBPfile() { return m_srcDBPfile; }

  /** How the source uses a password file (its remote_login_passwordfile). */
  public void setPasswordFileUsage(String val) { m_passwordFileUsage = val; }

  public String getPasswordFileUsage() { return m_passwordFileUsage; }

  public void setUniqueSrcSubDir(String val) { m_uniqueSrcSubDir = val; }

  public String getUniqueSrcSubDir() { return m_uniqueSrcSubDir; }

  // ---------------------------------------------------------------- destination

  public void setDestAttributes(String hostName, String globalName, String sid, String oracleHome,
                                String hostUsername, String hostPassword, String bsLocation)
  {
    // Also sets the destination's backup location. It replaces one that setSameHostCloning stored
    // earlier, and setSameHostCloning replaces it in turn.
    m_destHostName = hostName;
    m_destGlobalName = globalName;
    m_destSid = sid;
    m_destOracleHome = oracleHome;
    m_destHostUsername = hostUsername;
    m_destHostPassword = hostPassword;
    m_destBsLocation = bsLocation;
  }

  public String getDestHostName() { return m_destHostName; }

  /** The clone's global name (its name and domain). */
  public String getDestGlobalName() { return m_destGlobalName; }

  /** The clone's unique name: its global name up to the domain. */
  public String getDestDbName()
  {
    if (m_destGlobalName == null)
      return null;
    // Splits at the first dot only: "db1.dom1.net" gives "db1", a name without a dot comes back
    // whole, and ".dom1" gives an empty name.
    int dot = m_destGlobalName.indexOf('.');
    return (dot < 0) ? m_destGlobalName : m_destGlobalName.substring(0, dot);
  }

  /** The domain of the clone's global name, or null without one. */
  public String getDestDbDomain()
  {
    if (m_destGlobalName == null)
      return null;
    int dot = m_destGlobalName.indexOf('.');
    // Everything after the first dot: "db1.dom1.net" gives "dom1.net", while "db1." (trailing dot)
    // and "db1" both give null.
    return (dot < 0 || dot == m_destGlobalName.length() - 1) ? null : m_destGlobalName.substring(dot + 1);
  }

  public String getDestSid() { return m_destSid; }

  public String getDestOracleHome() { return m_destOracleHome; }

  public String getDestHostUsername() { return m_destHostUsername; }

  public String getDestHostPassword() { return m_destHostPassword; }

  /** Where the backup is copied to on the destination host. */
  public String getDestBsLocation() { return m_destBsLocation; }

  public void setDestDBUsername(String val) { m_destDBUsername = val; }

  public String getDestDBUsername() { return m_destDBUsername; }

  public void setDestDBPassword(String val) { m_destDBPassword = val; }

  public String getDestDBPassword() { return m_destDBPassword; }

  public void setUniqueDestSubDir(String val) { m_uniqueDestSubDir = val; }

  public String getUniqueDestSubDir() { return m_uniqueDestSubDir; }

  /** The destination directories of the data files, control files and redo logs. */
  public void setDestDirAttributes(String dfDir, String cfDir, String lfDir)
  {
    m_dfDir = dfDir;
    m_cfDir = cfDir;
    m_lfDir = lfDir;
  }

  public String getDfDir() { return m_dfDir; }

  public String getCfDir() { return m_cfDir; }

  public String getLfDir() { return m_lfDir; }

  /**
   * Replaces any earlier file set with a new DatabaseFileAttributes built from the eight arrays.
   * DBCloneObject reads them back for the file, temp file, log size and directory parameters.
   */
  public void setDatabaseFiles(DatabaseFileItem[] datafiles, DatabaseFileItem[] controlfiles,
                               DatabaseFileItem[] logfiles, DatabaseFileItem[] tempfiles,
                               TempFileAttributes[] tempfileAttrs, String[] logfileSizes,
                               DirObjAttributes[] dirObjs, DirObjAttributes[] externalFiles)
  {
    m_databaseFileAttr = new DatabaseFileAttributes(datafiles, controlfiles, logfiles, tempfiles, tempfileAttrs,
                                                    logfileSizes, dirObjs, externalFiles);
  }

  public DatabaseFileAttributes getDatabaseFileAttr() { return m_databaseFileAttr; }

  /**
   * The control file the clone's instance restores first: the first new control file, else the
   * one the database area gets.
   */
  public String getRestoredControlFileName()
  {
    // With no file set this counts as no names, so the fallback below applies.
    String[] names = (m_databaseFileAttr == null) ? new String[0] : m_databaseFileAttr.getControlFileNamesArray();
    if (names.length > 0 && names[0] != null)
      return names[0];
    // The separator follows the database area's style: "C:\oradata" gives
    // "C:\oradata\control01.ctl", while "/u02/oradata" gives "/u02/oradata/control01.ctl" and
    // "+DATA" gives "+DATA/control01.ctl".
    String sep = (m_databaseArea != null && m_databaseArea.indexOf('\\') >= 0) ? "\\" : "/";
    return m_databaseArea + sep + "control01.ctl";
  }

  /** The background, core and user dump directories of the clone. */
  public void setAdminDumpDirs(String[] dirs) { m_adminDumpDirs = dirs; }

  /**
   * Never null: while unset, each call returns a new array of three nulls, which DBCloneObject
   * turns into empty strings before joining.
   */
  public String[] getAdminDumpDirs() { return (m_adminDumpDirs == null) ? new String[3] : m_adminDumpDirs; }

  /** The token the job replaces by the directory separator in paths. */
  public void setDirToken(String val) { m_dirToken = val; }

  public String getDirToken() { return m_dirToken; }

  public void setNetConfigFileLocation(String val) { m_netConfigFileLocation = val; }

  public String getNetConfigFileLocation() { return m_netConfigFileLocation; }

  /** The name the clone is added to the console as. */
  public void setRegisterDBName(String val) { m_registerDBName = val; }

  public String getRegisterDBName() { return m_registerDBName; }

  // ---------------------------------------------------------------- storage

  public void setUseFileSystem(boolean val) { m_useFileSystem = val; }

  /**
   * Kept as a plain boolean, unlike the managed-files and storage-instance flags that are read
   * back as "Y"/"N". The job parameters built in DBCloneObject do not read it.
   */
  public boolean getUseFileSystem() { return m_useFileSystem; }

  /**
   * Stored as a boolean but read back as "Y" or "N" through getUseOmf, and DBCloneObject compares
   * that string against "Y"; setUseAsm and getUseAsm follow the same pattern.
   */
  public void setUseOmf(boolean val) { m_useOmf = val; }

  /** "Y" when the destination's files are managed by the database, else "N". */
  public String getUseOmf() { return m_useOmf ? "Y" : "N"; }

  public void setUseAsm(boolean val) { m_useAsm = val; }

  /** "Y" when the destination's files go to a storage instance, else "N". */
  public String getUseAsm() { return m_useAsm ? "Y" : "N"; }

  public void setDatabaseArea(String val) { m_databaseArea = val; }

  public String getDatabaseArea() { return m_databaseArea; }

  public void setRecoveryArea(String val) { m_recoveryArea = val; }

  public String getRecoveryArea() { return m_recoveryArea; }

  public void setUseOMFRecArea(boolean val) { m_useOMFRecArea = val; }

  public boolean getUseOMFRecArea() { return m_useOMFRecArea; }

  public void setRecoveryAreaSize(String val) { m_recoveryAreaSize = val; }

  public String getRecoveryAreaSize() { return m_recoveryAreaSize; }

  /** The locations of the redo log members, each followed by ":::". */
  public void setMultiplexLocs(String val) { m_multiplexLocs = (val == null) ? "" : val; }

  public String getMultiplexLocs() { return m_multiplexLocs; }

  // ---------------------------------------------------------------- the backup

  /** Source and destination share the backup's directory (same host, or a shared file system). */
  public void setSameHostCloning(String bsLocation)
  {
    // Only ever sets the flag to true and nothing here clears it, so the object stays in
    // shared-directory mode once this runs.
    m_sameHostCloning = true;
    // Both sides then use bsLocation as the backup directory.
    m_destBsLocation = bsLocation;
  }

  public boolean isSameHostCloning() { return m_sameHostCloning; }

  public void setRetainBackupSet(boolean val) { m_retainBackupSet = val; }

  public boolean getRetainBackupSet() { return m_retainBackupSet; }

  /** The clone is made from the backup at the location, not from a new one. */
  public void setUseExistingBackupSet(String location) { m_existingBackupSet = location; }

  /**
   * Null means a new backup is taken. DBCloneObject then leaves existing_backup out and may add
   * the template parameter.
   */
  public String getExistingBackupSet() { return m_existingBackupSet; }

  public void setDestLocationForExistingBS(String location) { m_destLocationForExistingBS = location; }

  public String getDestLocationForExistingBS() { return m_destLocationForExistingBS; }

  public void setFtpForFileTransfer(boolean val) { m_ftp = val; }

  public boolean getFtpForFileTransfer() { return m_ftp; }

  public void setNFSMount(boolean val) { m_nfsMount = val; }

  public boolean getNFSMount() { return m_nfsMount; }

  /** The source is backed up shut down (it does not archive its logs). */
  public void setColdCloneMode(boolean val) { m_coldCloneMode = val; }

  public boolean getColdCloneMode() { return m_coldCloneMode; }

  public void setCompressBackupFiles(boolean val) { m_compressBackupFiles = val; }

  public boolean getCompressBackupFiles() { return m_compressBackupFiles; }

  /** Where the clone archives its logs (null: the recovery area) and whether it archives automatically. */
  public void setArchDestProperties(String archDest, boolean autoArchiving)
  {
    m_archDest = archDest;
    m_autoArchiving = autoArchiving;
  }

  public String getArchDest() { return m_archDest; }

  public boolean getAutoArchiving() { return m_autoArchiving; }

  public void setOmsPerlPath(String val) { m_omsPerlPath = val; }

  public String getOmsPerlPath() { return m_omsPerlPath; }

  // ---------------------------------------------------------------- configuration of the clone

  public void setConfigureDatabase(boolean configure, String sysPassword, String dbsnmpPassword,
                                   String sysmanPassword, String httpPort, String asmOracleHome, String asmSid,
                                   String asmPort, String asmRole, String asmUsername, String asmPassword)
  {
    // All values are stored whatever configure is.
    m_configureDatabase = configure;
    m_sysPassword = sysPassword;
    m_dbsnmpPassword = dbsnmpPassword;
    m_sysmanPassword = sysmanPassword;
    m_httpPort = httpPort;
    m_asmOracleHome = asmOracleHome;
    m_asmSid = asmSid;
    m_asmPort = asmPort;
    m_asmRole = asmRole;
    m_asmUsername = asmUsername;
    m_asmPassword = asmPassword;
  }

  public boolean getConfigureDatabase() { return m_configureDatabase; }

  public String getSysPassword() { return m_sysPassword; }

  public String getDbsnmpPassword() { return m_dbsnmpPassword; }

  public String getSysmanPassword() { return m_sysmanPassword; }

  public String getHttpPort() { return m_httpPort; }

  public String getAsmOracleHome() { return m_asmOracleHome; }

  public String getAsmSid() { return m_asmSid; }

  public String getAsmPort() { return m_asmPort; }

  public String getAsmRole() { return m_asmRole; }

  public String getAsmUsername() { return m_asmUsername; }

  public String getAsmPassword() { return m_asmPassword; }

  // ---------------------------------------------------------------- the job

  public void setJobAttributes(String jobName, String jobDescription, ScheduleBean scheduleBean)
  {
    m_jobName = jobName;
    m_jobDescription = jobDescription;
    m_scheduleBean = scheduleBean;
  }

  public String getJobName() { return m_jobName; }

  public String getJobDescription() { return m_jobDescription; }

  public ScheduleBean getScheduleBean() { return m_scheduleBean; }

  /** What the clone is for: NORMAL for a clone; a standby names its own purpose. */
  public String getClonePurpose() { return "NORMAL"; }

  public void setTemplateAttributes(TemplateAttributes attr) { m_templateAttr = attr; }

  public TemplateAttributes getTemplateAttributes() { return m_templateAttr; }

  public void setRepConnection(Connection conn) { m_repConn = conn; }

  public Connection getRepConnection() { return m_repConn; }

  public void setEMConnection(EMConnection conn) { m_emConn = conn; }

  public EMConnection getEMConnection() { return m_emConn; }

  public void setLocale(Locale locale) { m_locale = (locale == null) ? Locale.getDefault() : locale; }

  public Locale getLocale() { return m_locale; }

  /** Logs the settings (not the passwords). */
  public void _printCloneAttributes()
  {
    // Returns before any string is built when debug is off, so the concatenations cost nothing in
    // normal runs.
    if (!m_logger.isDebugEnabled())
      return;
    // Usernames stay out of these lines as well; only hosts, names, SIDs, homes, backup locations,
    // storage flags and the job name are written.
    m_logger.debug("clone: source " + m_srcHostName + " " + m_srcDatabaseName + " (" + m_srcSid + ", "
                   + m_srcOracleHome + "), backup " + m_srcBsLocation);
    m_logger.debug("clone: destination " + m_destHostName + " " + m_destGlobalName + " (" + m_destSid + ", "
                   + m_destOracleHome + "), backup " + m_destBsLocation);
    m_logger.debug("clone: file system " + m_useFileSystem + ", managed files " + m_useOmf + ", storage instance "
                   + m_useAsm + ", job " + m_jobName);
  }
}
