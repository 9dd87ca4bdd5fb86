package oracle.sysman.db.util.dbclone;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.clone.DBCloneCommonMsg;
import oracle.sysman.db.util.convert.ConvertBean;
import oracle.sysman.db.util.convert.ConvertUIDataSource;
import oracle.sysman.db.util.convert.ConvertUIUtil;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.convert.ConvertUtil;
import oracle.sysman.emo.util.dbclone.DBCloneVerify;
import oracle.sysman.emo.util.dbclone.xml.CommonAttributes;
import oracle.sysman.emo.util.dbclone.xml.TemplateAttributes;
import oracle.sysman.emo.util.dbclone.xml.TemplateManager;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The model of the database clone wizard: the source (its database, host and home, or an
 * existing backup of it and the template that describes it), the destination host and home
 * picked from those the console knows, the clone's name and SID, where its files go (a file
 * system directory, files the database manages, raw devices, or a storage instance), how the
 * backup reaches the destination, and the clone job's name and schedule. The tables of the
 * source's files carry each file's new name at the destination.
 */
public class DBCloneBean extends ConvertBean implements DBCloneConstants
{
  /**
   * Only readTemplate writes to it, and only on failures.
   */
  private static final Category m_logger = Category.getInstance("em.jobs.dbclone");

  /**
   * Column layouts of the file tables. Other methods address columns by position (data and temp
   * file NEW_NAME is column 4, control file 1, log 3), so changing an order here means changing
   * renamed, populate, setColumn and clearDatabaseFileNames too.
   */
  private static final String[] DATAFILE_COLUMNS = { "NAME", "TABLESPACE", "STATUS", "SIZE", "NEW_NAME", "FILE_ID" };
  private static final String[] CONTROLFILE_COLUMNS = { "NAME", "NEW_NAME", "STATUS" };
  private static final String[] LOGFILE_COLUMNS = { "GROUP", "NAME", "SIZE", "NEW_NAME", "STATUS" };
  private static final String[] TEMPFILE_COLUMNS = { "NAME", "TABLESPACE", "STATUS", "SIZE", "NEW_NAME", "FILE_ID",
                                                     "AUTOEXTEND", "NEXT", "MAXSIZE" };
  private static final String[] DIROBJ_COLUMNS = { "NAME", "DIRECTORY", "NEW_DIRECTORY" };
  private static final String[] EXTFILE_COLUMNS = { "FILE", "DIRECTORY", "DIRECTORY_OBJECT", "NEW_DIRECTORY", "ID" };

  // ---------------------------------------------------------------- the wizard's state
  private String m_type = "oracle_database";
  private String m_srcDbName;
  /**
   * Starts as a new backup; setBsUsage also resets m_bsDelete when this changes.
   */
  private String m_bsUsage = NEW_BS;
  private String m_hostName;
  private String m_databaseName;
  private boolean m_ecmContext;
  private boolean m_cloneTest;
  private String m_consolePath;
  private String m_urlPrefix;
  private String m_emUsrname;
  /**
   * Train steps count from 1; getTrainIndex shifts them to the 0-based index.
   */
  private int m_navValue = 1;
  private int m_maxNavValue = 5;
  private String m_visitingIndex;
  private String m_rowIndex;
  private String m_currentPageOnWarning;
  private String m_currentPageIndexOnWarning;
  private String m_currentRowIndexOnWarning;
  private boolean m_showDatabaseFiles;
  /**
   * Set by populate, populateDir and setColumn when a name changes, and cleared by
   * setDatasourceOnCancel.
   */
  private boolean m_filenamesCustomized;
  private boolean m_filenamesCustomizedForWarning;

  // ---------------------------------------------------------------- the source
  private String m_srcHostName;
  private String m_srcHostUserName;
  private String m_srcHostPassword;
  private String m_srcOracleHome;
  private String m_srcSID;
  private String m_sourceDBName;
  /**
   * Stays ARCHIVELOG until the source or its template says otherwise; NOARCHIVELOG turns on cold
   * clone mode in setSourceDefaults.
   */
  private String m_srcDbMode = "ARCHIVELOG";
  private String m_compatibleDbVersion;
  private String m_srcPfile;
  private String m_srcPasswordFile;
  private String m_srcBsLocation;
  private String m_existingSrcBsLocation;
  private boolean m_compressBackupFiles;
  /**
   * Made once per bean by setUniqueSequence and reused for the subdirectories on both hosts.
   */
  private String m_uniqueSequence;
  private String m_uniqueDestSubDir;
  /**
   * Null until setSourceDefaults or readTemplate fills it; getTemplateAttributes hides the null.
   */
  private TemplateAttributes m_templateAttr;
  /** The source's files: rows of the file tables before the destination names them. */
  private DBCloneDataSource m_srcDatafiles;
  private DBCloneDataSource m_srcControlfiles;
  private DBCloneDataSource m_srcLogfiles;
  private DBCloneDataSource m_srcTempfiles;
  private DBCloneDataSource m_srcDirObjs;
  private DBCloneDataSource m_srcExternalFiles;

  // ---------------------------------------------------------------- the destination
  private DBCloneUIDataSource m_selectDestTable;
  private DBCloneUIDataSource m_selectDatabaseTable;
  private DBCloneUIDataSource m_selectHostTable;
  /**
   * Index into m_selectDestTable, with -1 for none; initSelectDestTable resets it when the new
   * table is shorter.
   */
  private int m_selectedIndex = -1;
  /**
   * True once setDestinationDefaults has run for the chosen row; setSelectedIndex clears it so the
   * defaults are derived again.
   */
  private boolean m_defaultDestPropSet;
  private String m_destHostName;
  private String m_destHostUserName;
  private String m_destHostPassword;
  private String m_destOracleHome;
  private String m_destSid;
  /**
   * The old SID and old global name hold the values the defaults were set up for; the reset
   * methods bring them level with the current values.
   */
  private String m_oldDestSid;
  private String m_destGlobalDbName;
  private String m_oldDestDbName;
  private boolean m_isSameHost = true;
  private String m_destBsLocation;
  private String m_destBsLocationNfs;
  /**
   * Empty on the same host; otherwise AGENT, FTP or NFS.
   */
  private String m_fileTransferOrShare = "";
  /**
   * A new backup is deleted by default; choosing an existing backup switches this to retain.
   */
  private String m_bsDelete = DELETE_BS;
  private String m_destDBUsername = "SYS";
  private String m_destDBPassword;
  private boolean m_registerDatabase = true;
  private String m_registerDBName;
  private boolean m_configureDatabase;
  private String m_syspassword;
  private String m_dbsnmppassword;
  private String m_sysmanpassword;
  private String m_httpport;
  private String m_netConfigFileLocation;
  private String m_netConfigFileHome;
  /**
   * Background, core and user dump directories in that order; nulls until setDefaultAdminLocation
   * runs.
   */
  private String[] m_adminDumpDirs = new String[3];
  private String m_archDir;
  private boolean m_useDbRecoveryFileDest;
  private boolean m_autoArchiving = true;
  private boolean m_coldCloneMode;

  // ---------------------------------------------------------------- the storage
  private String m_storageType = STORAGE_FILE_SYSTEM;
  /**
   * The storage type the file tables were last built for, which setStorageType's comparison uses.
   */
  private String m_tableStorageType;
  private String m_databaseArea;
  private String m_recoveryArea;
  private boolean m_useOMFRecArea;
  private String m_recoveryAreaSizeOmf;
  /**
   * Snapshots for cancelling the managed-files and multiplex pages. Restoring keeps the snapshot,
   * so a second cancel restores the same values.
   */
  private String[] m_oldOmfLocations;
  private String[] m_oldMultiplexLocations;

  // ---------------------------------------------------------------- the files
  private String m_allDir;
  private String m_oldAllDir;
  private String m_dfDir;
  private String m_cfDir;
  private String m_lfDir;
  /**
   * Directories typed for the populate* methods, one for each file kind.
   */
  private String m_overrideDfDir;
  private String m_overrideCfDir;
  private String m_overrideLfDir;
  private String m_overrideTfDir;
  private String m_overrideDoDir;
  private String m_overrideEfDir;
  private DBCloneUIDataSource m_datafileListTable;
  private DBCloneUIDataSource m_controlfileListTable;
  private DBCloneUIDataSource m_logfileListTable;
  private DBCloneUIDataSource m_tempfileListTable;
  private DBCloneUIDataSource m_directoryObjListTable;
  private DBCloneUIDataSource m_externalFileListTable;
  /**
   * Copies of the six file tables in fileTables order, used by setDatasourceOnCancel.
   */
  private DBCloneDataSource[] m_oldDatasources;
  /**
   * False for raw devices, whose file names must be entered; set in setUpTableInitialSettings.
   */
  private boolean m_databaseFilesSpecified = true;

  public DBCloneBean()
  {
  }

  /** The clone wizard's own texts. */
  public ResourceBundle cloneBundle()
  {
    // Looked up on each call with the bean's current locale, so a locale change takes effect at
    // once.
    return ResourceBundle.getBundle(DBCloneCommonMsg.class.getName(), getBeanLocale());
  }

  // ================================================================ the wizard's state

  public String getType() { return m_type; }

  public void setType(String val)
  {
    // A null or empty type is ignored and oracle_database is kept; the type selects the repository
    // target in readTargetProperties.
    if (val != null && val.length() > 0)
      m_type = val;
  }

  /** The source database target the wizard was started for. */
  public String getSrcDbName() { return m_srcDbName; }

  public void setSrcDbName(String val)
  {
    m_srcDbName = val;
    // Also sets the inherited target name, so the inherited conversion code works on the same
    // database.
    m_targetName = val;
  }

  /** NEW_BS: a new backup of the source; EXISTING_BS: an existing backup. */
  public String getBsUsage() { return m_bsUsage; }

  public void setBsUsage(String val)
  {
    if (val != null && val.length() > 0)
    {
      // Only a real change resets the deletion choice: switching to an existing backup retains it,
      // and switching to a new one deletes it afterwards. Setting the same value again keeps what
      // the user chose.
      if (!val.equals(m_bsUsage))
        m_bsDelete = EXISTING_BS.equals(val) ? RETAIN_BS : DELETE_BS;
      m_bsUsage = val;
    }
  }

  /**
   * Any value other than EXISTING_BS, including null, counts as a new backup.
   */
  public boolean getIsNewBackupSet() { return !EXISTING_BS.equals(m_bsUsage); }

  public boolean useExistingBackup() { return !getIsNewBackupSet(); }

  /** The host of the existing backup, or of the database to back up (the functions page's choice). */
  public String getHostName() { return m_hostName; }

  public void setHostName(String val) { m_hostName = val; }

  /** The database to back up (the functions page's choice). */
  public String getDatabaseName() { return m_databaseName; }

  public void setDatabaseName(String val) { m_databaseName = val; }

  /** Whether the wizard was started from the console's functions page rather than a database's. */
  public boolean getIsECMContext() { return m_ecmContext; }

  public void setECMContext(boolean val) { m_ecmContext = val; }

  /** Test mode: the check that the source is not the console's repository is skipped. */
  public boolean getCloneTest() { return m_cloneTest; }

  public void setCloneTest(boolean val) { m_cloneTest = val; }

  public String getConsolePath() { return m_consolePath; }

  public void setConsolePath(String val) { m_consolePath = val; }

  public String getURLPrefix() { return m_urlPrefix; }

  public void setURLPrefix(String val) { m_urlPrefix = val; }

  /** The console user the job is submitted for. */
  public String getEMUsrname() { return m_emUsrname; }

  public void setEMUsrname(String val)
  {
    m_emUsrname = val;
    setEMUserName(val);
  }

  /** Whether the wizard clones (not a conversion of the database itself). */
  public boolean getCloneContext() { return true; }

  public boolean getConvertContext() { return false; }

  /** The train's step (1 the source options). */
  public int getNavValue() { return m_navValue; }

  public void setNavValue(int val) { m_navValue = val; }

  /** The train's last step (the review; one more with the archiving mode page). */
  public int getMaxNavValue() { return m_maxNavValue; }

  public void setMaxNavValue(int val) { m_maxNavValue = val; }

  /** The train's index of the step shown (from 0). */
  public int getTrainIndex() { return m_navValue - 1; }

  /** The train index the wizard got to last. */
  public String getVisitingIndex() { return m_visitingIndex; }

  public void setVisitingIndex(String val) { m_visitingIndex = (val == null) ? null : val.trim(); }

  /** The row of the destinations table chosen last. */
  public String getRowIndex() { return m_rowIndex; }

  public void setRowIndex(String val) { m_rowIndex = val; }

  /**
   * The page that raised warnings, the train index it was going to and the destinations row
   * chosen, kept while the warnings are confirmed (nulls clear them).
   */
  public void setPageOnWarning(String page, String pageIndex, String rowIndex)
  {
    m_currentPageOnWarning = page;
    m_currentPageIndexOnWarning = pageIndex;
    m_currentRowIndexOnWarning = rowIndex;
  }

  public String getCurrentPageOnWarning() { return m_currentPageOnWarning; }

  public String getCurrentPageIndexOnWarning() { return m_currentPageIndexOnWarning; }

  public String getCurrentRowIndexOnWarning() { return m_currentRowIndexOnWarning; }

  /** Whether the review page lists the clone's files. */
  public boolean getShowDatabaseFiles() { return m_showDatabaseFiles; }

  public void setShowDatabaseFiles(boolean val) { m_showDatabaseFiles = val; }

  /** Whether file names were changed on the customization page (since applied last). */
  public boolean isFilenamesCustomized() { return m_filenamesCustomized; }

  public void setFilenamesCustomized(boolean val) { m_filenamesCustomized = val; }

  public boolean isFilenamesCustomizedForWarning() { return m_filenamesCustomizedForWarning; }

  public void setFilenamesCustomizedForWarning(boolean val) { m_filenamesCustomizedForWarning = val; }

  // ================================================================ the source

  public String getSrcHostName() { return m_srcHostName; }

  public void setSrcHostName(String val) { m_srcHostName = (val == null) ? null : val.trim(); }

  public String getSrcHostUserName() { return m_srcHostUserName; }

  public void setSrcHostUserName(String val) { m_srcHostUserName = (val == null) ? null : val.trim(); }

  public String getSrcHostPassword() { return m_srcHostPassword; }

  public void setSrcHostPassword(String val) { m_srcHostPassword = val; }

  public String getSrcOracleHome() { return m_srcOracleHome; }

  public String getSrcSID() { return m_srcSID; }

  /** The source database's name (db_name). */
  public String getSourceDBName() { return m_sourceDBName; }

  /** The source's log mode: ARCHIVELOG or NOARCHIVELOG. */
  public String getSrcDbMode() { return m_srcDbMode; }

  /** The release the source is compatible with. */
  public String getCompatibleDbVersion() { return m_compatibleDbVersion; }

  public void setCompatibleDbVersion(String val) { m_compatibleDbVersion = val; }

  public boolean getIs10gOrHigher()
  {
    // Null counts as below 10.0; otherwise ConvertUtil.compareVersion decides against 10.0.
    return m_compatibleDbVersion != null && ConvertUtil.compareVersion(m_compatibleDbVersion, "10.0") >= 0;
  }

  /** The source's text parameter file. */
  public String getSrcPfile() { return m_srcPfile; }

  /** How the source uses a password file (remote_login_passwordfile). */
  public String getSrcPasswordFile() { return m_srcPasswordFile; }

  /** Where the source's backup is written (a new backup) or kept (an existing one on the same host). */
  public String getSrcBsLocation() { return m_srcBsLocation; }

  public void setSrcBsLocation(String val) { m_srcBsLocation = (val == null) ? null : val.trim(); }

  /** Where the existing backup is on its host. */
  public String getExistingSrcBsLocation() { return m_existingSrcBsLocation; }

  public void setExistingSrcBsLocation(String val) { m_existingSrcBsLocation = (val == null) ? null : val.trim(); }

  public boolean getCompressBackupFiles() { return m_compressBackupFiles; }

  public void setCompressBackupFiles(boolean val) { m_compressBackupFiles = val; }

  /** Whether the source's host is a Windows host (its home has Windows paths). */
  public boolean isNT()
  {
    // Only a backslash in the home path marks Windows. A null home reads as a non-Windows host,
    // and setSourceDefaults picks its separator from this.
    return m_srcOracleHome != null && m_srcOracleHome.indexOf('\\') >= 0;
  }

  /** The host of an existing backup: the one chosen, else the source database's. */
  public void setSrcDbHostName(Hashtable errors)
  {
    // A host chosen on the functions page wins; otherwise the repository's MachineName for the
    // source target is used.
    if (m_hostName != null && m_hostName.length() > 0)
    {
      m_srcHostName = m_hostName;
      return;
    }
    try
    {
      readTargetProperties();
      // readTargetProperties returns quietly without a repository connection or source name, so a
      // missing host is reported here instead.
      if (m_srcHostName == null)
        errors.put(cloneBundle().getString("SOURCE_HOST"), cloneBundle().getString("NO_SOURCE_HOST"));
    }
    catch (SQLException e)
    {
      errors.put(cloneBundle().getString("SQL_EXCEPTION_ERR"), e.getMessage());
    }
  }

  /** The source's host, SID and home as the repository records its target. */
  private void readTargetProperties() throws SQLException
  {
    Connection rep = getRepConnection();
    // Without a repository connection or source name, nothing is read and nothing is pushed to the
    // inherited settings.
    if (rep == null || m_srcDbName == null)
      return;
    // Binds the source target's name and type; only the MachineName, SID and OracleHome rows are
    // used, and any other property is ignored.
    List rows = query(rep, "select p.property_name, p.property_value from mgmt_targets t, mgmt_target_properties p "
                           + "where t.target_name = ? and t.target_type = ? and p.target_guid = t.target_guid",
                      new String[] { m_srcDbName, m_type }, 2);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[]) rows.get(i);
      if ("MachineName".equals(r[0]))
        m_srcHostName = r[1];
      else if ("SID".equals(r[0]))
        m_srcSID = r[1];
      else if ("OracleHome".equals(r[0]))
        m_srcOracleHome = r[1];
    }
    // Pushed to the inherited settings after the loop, including nulls for properties the
    // repository lacks, so the conversion code sees the same host, SID and home.
    setHostNameConvert(m_srcHostName);
    setOracleSid(m_srcSID);
    setOracleHome(m_srcOracleHome);
  }

  /**
   * A name of the job's own for its directories: the subdirectory of the backup location on
   * either host.
   */
  public void setUniqueSequence(Hashtable errors)
  {
    // Made once and kept, so repeated calls give the same name: the current time in milliseconds
    // in base 36, so 1000000 ms gives clone_lfls.
    if (m_uniqueSequence == null)
      m_uniqueSequence = "clone_" + Long.toString(System.currentTimeMillis(), 36);
    setUniqueSrcSubDirLeaf(m_uniqueSequence);
    // The source subdirectory is derived only when none is set yet and a backup location exists,
    // so a later location change does not move it.
    if (getUniqueSrcSubDir() == null && m_srcBsLocation != null)
      setUniqueSrcSubDir(ConvertUIUtil.addSubdir(m_srcBsLocation, m_uniqueSequence));
  }

  /** The job's directory on the destination host. */
  public String getUniqueDestSubDir()
  {
    // An explicit value wins. Otherwise the value is derived from the destination backup location
    // and the same unique sequence, or is null without a location.
    if (m_uniqueDestSubDir != null)
      return m_uniqueDestSubDir;
    return (m_destBsLocation == null) ? null : ConvertUIUtil.addSubdir(m_destBsLocation, m_uniqueSequence);
  }

  public void setUniqueDestSubDir(String val) { m_uniqueDestSubDir = val; }

  /** The disk group each tablespace of the kind (DATAFILE or TEMPORARY) goes to. */
  public Hashtable getTablespaceHash(String type)
  {
    Hashtable hash = new Hashtable();
    boolean temp = "TEMPORARY".equals(type);
    // Reads the inherited conversion tables: the key is column 1 for temp files or column 2 for
    // data files, and the value is column 4. Keys repeated over several rows keep the last row's
    // value.
    ConvertUIDataSource table = temp ? getTempfileListTableConvert() : getDatafileListTableConvert();
    int col = temp ? 1 : 2;
    for (int r = 0; table != null && r < table.getRowCount(); r++)
      hash.put(table.getDataAt(r, col), table.getDataAt(r, 4));
    return hash;
  }

  // ================================================================ the backup's template

  /** The template of the backup: the one made for a new backup, or the existing backup's. */
  public TemplateAttributes getTemplateAttributes()
  {
    // Never null, but the empty attributes made here are not stored, so changes made to them are
    // lost.
    return (m_templateAttr == null) ? new TemplateAttributes() : m_templateAttr;
  }

  /** The existing backup's template, read from its host once. */
  public TemplateAttributes initializeTargetAttributes()
  {
    // Reads only for an existing backup and only while no template is loaded. Errors go to a
    // throwaway table, so a failed read leaves the template null and the next call tries again.
    if (m_templateAttr == null && useExistingBackup())
      readTemplate(new Hashtable());
    return getTemplateAttributes();
  }

  /** Reads the existing backup's template from its host, and takes the source's facts from it. */
  private void readTemplate(Hashtable errors)
  {
    ResourceBundle rb = cloneBundle();
    // With no backup location the path is null, and the error is reported under the location
    // field.
    String path = ConvertUtil.getFileFullPath(m_existingSrcBsLocation, TemplateManager.TEMPLATE_FILE);
    if (path == null)
    {
      errors.put(rb.getString("EXISTING_BS_LOCATION"), rb.getString("BS_LOCATION_EMPTY"));
      return;
    }
    try
    {
      java.util.ArrayList text = DBCloneVerify.getFileText(getConnection(getPageInfo(), null, getBeanLocale()),
                                                           m_srcHostName, "host", m_srcHostUserName, m_srcHostPassword,
                                                           path, getBeanLocale());
      // getFileText's result holds an error text at index 2 and the file's contents at index 3. A
      // non-empty error is thrown so it reaches the same catch as a parse failure, and a missing
      // index 3 parses as an empty template.
      if (((String) text.get(2)).length() > 0)
        throw new IOException((String) text.get(2));
      TemplateAttributes attr = TemplateManager.parseTemplate((text.size() > 3) ? (String) text.get(3) : "");
      CommonAttributes comm = attr.commAttr;
      // From here the template overrides the source facts, and the inherited name, SID and home
      // are updated too. A null log mode keeps the previous one.
      m_templateAttr = attr;
      m_sourceDBName = comm.dbName;
      m_srcSID = comm.oracleSid;
      m_srcOracleHome = comm.oracleHome;
      m_compatibleDbVersion = comm.dbVersion;
      m_srcDbMode = (comm.archLogMode == null) ? m_srcDbMode : comm.archLogMode;
      m_srcPfile = comm.initFile;
      m_srcPasswordFile = comm.passwordFile;
      setDbName(comm.dbName);
      setOracleSid(comm.oracleSid);
      setOracleHome(comm.oracleHome);
      String[] names = attr.getControlFileNames();
      // The template gives only control file names, each with itself as the new name and no
      // status; the other file tables start empty with their columns.
      m_srcControlfiles = new DBCloneDataSource(CONTROLFILE_COLUMNS);
      for (int i = 0; i < names.length; i++)
        m_srcControlfiles.addRow(new String[] { names[i], names[i], null });
      m_srcDatafiles = new DBCloneDataSource(DATAFILE_COLUMNS);
      m_srcLogfiles = new DBCloneDataSource(LOGFILE_COLUMNS);
      m_srcTempfiles = new DBCloneDataSource(TEMPFILE_COLUMNS);
      m_srcDirObjs = new DBCloneDataSource(DIROBJ_COLUMNS);
      m_srcExternalFiles = new DBCloneDataSource(EXTFILE_COLUMNS);
    }
    catch (Exception e)
    {
      // Any failure is logged and reported with the path and the message; fields set before it
      // stay set, including the template itself when parsing succeeded.
      m_logger.error("DBCloneBean.readTemplate(): " + path + ": " + e.getMessage());
      errors.put(rb.getString("EXISTING_BS_LOCATION"), java.text.MessageFormat.format(rb.getString("TEMPLATE_READ_ERR"),
                                                                                      new Object[] { path, e.getMessage() }));
    }
  }

  // ================================================================ defaults

  /**
   * The defaults of the source (which: "source") or of the destination chosen ("destination").
   * The source's come from the source database (a new backup) or the existing backup's
   * template; the destination's from the host and home chosen.
   */
  public void setDefaultBeanProperties(Hashtable errors, String which)
  {
    // Any other value of which does nothing. For the source, a new backup reads the live database
    // and an existing one reads the template.
    if ("source".equals(which))
    {
      if (getIsNewBackupSet())
        setSourceDefaults(errors);
      else
        readTemplate(errors);
    }
    else if ("destination".equals(which))
      setDestinationDefaults(errors);
  }

  /** Reads the source database: its host, files, log mode, parameters, and the template of its backup. */
  private void setSourceDefaults(Hashtable errors)
  {
    EMConnection conn = getBeanEMConnection();
    // Without a source connection nothing is read.
    if (conn == null)
    {
      errors.put("mainText", cloneBundle().getString("NO_SOURCE_CONNECTION"));
      return;
    }
    try
    {
      // Target properties come first because the SID and home they give build the parameter file
      // path and backup location below.
      readTargetProperties();
      m_sourceDBName = conn.getDatabaseParameter("db_name");
      m_compatibleDbVersion = conn.getDatabaseParameter("compatible");
      m_srcPasswordFile = conn.getDatabaseParameter("remote_login_passwordfile");
      List rows = query(conn, "select log_mode, dbid from v$database", null, 2);
      String dbid = null;
      // Log mode and DBID come from the first row of v$database; with no row, the log mode keeps
      // its default and dbid stays null.
      if (rows.size() > 0)
      {
        m_srcDbMode = ((String[]) rows.get(0))[0];
        dbid = ((String[]) rows.get(0))[1];
      }
      String sep = isNT() ? "\\" : "/";
      if (m_srcOracleHome != null)
      {
        // The parameter file is init plus the SID plus .ora in the home's database directory, so
        // SID orcl gives initorcl.ora.
        m_srcPfile = ConvertUtil.getDBPath(m_srcOracleHome) + "init" + m_srcSID + ".ora";
        // A backup location already given is kept; otherwise it defaults to the home's dbs
        // directory with the host's separator.
        if (m_srcBsLocation == null)
          m_srcBsLocation = m_srcOracleHome + sep + "dbs";
      }
      // A source that does not archive its logs is cloned cold.
      m_coldCloneMode = "NOARCHIVELOG".equals(m_srcDbMode);

      // Files must be read before the template is built: tempSpace sums the temp file sizes, and
      // control files are copied from m_srcControlfiles.
      initDatabaseFiles(errors);
      readSourceFiles(conn);

      TemplateAttributes attr = new TemplateAttributes();
      CommonAttributes comm = attr.commAttr;
      comm.hostName = m_srcHostName;
      comm.oracleHome = m_srcOracleHome;
      comm.oracleSid = m_srcSID;
      comm.dbVersion = m_compatibleDbVersion;
      comm.archLogMode = m_srcDbMode;
      comm.initFile = m_srcPfile;
      comm.spFile = getSpfile();
      comm.dbName = m_sourceDBName;
      comm.dbID = dbid;
      comm.backupType = "NORMAL";
      comm.passwordFile = m_srcPasswordFile;
      comm.os = isNT() ? "NT" : "UNIX";
      // The highest log sequence as text, or null when v$log has no rows.
      rows = query(conn, "select max(sequence#) from v$log", null, 1);
      comm.maxLogSequence = (rows.size() > 0) ? ((String[]) rows.get(0))[0] : null;
      comm.totalSpace = getDatabaseSpace();
      // Column 3 of the temp file table holds each size in MB, so tempSpace is whole megabytes.
      comm.tempSpace = sumMB(m_srcTempfiles, 3);
      rows = query(conn, "select type, records_total from v$controlfile_record_section", null, 2);
      // Each record section's total capacity fills one limit. Other sections are ignored, and
      // limits whose section is missing stay unset.
      for (int i = 0; i < rows.size(); i++)
      {
        String[] r = (String[]) rows.get(i);
        if ("DATAFILE".equals(r[0]))
          attr.maxInfo.maxDatafiles = r[1];
        else if ("REDO LOG".equals(r[0]))
          attr.maxInfo.maxLogfiles = r[1];
        else if ("LOG HISTORY".equals(r[0]))
          attr.maxInfo.maxArchlogs = r[1];
        else if ("REDO THREAD".equals(r[0]))
          attr.maxInfo.maxInstances = r[1];
      }
      // The largest member count of any log group.
      rows = query(conn, "select max(members) from v$log", null, 1);
      attr.maxInfo.maxLogmembers = (rows.size() > 0) ? ((String[]) rows.get(0))[0] : null;
      rows = query(conn, "select value from nls_database_parameters where parameter = 'NLS_CHARACTERSET'", null, 1);
      attr.maxInfo.characterSet = (rows.size() > 0) ? ((String[]) rows.get(0))[0] : null;
      // The control file list holds a heading, the column names and an int array, then one name,
      // name, status row per control file.
      attr.controlFiles = new java.util.ArrayList();
      attr.controlFiles.add("ControlFiles");
      attr.controlFiles.add(new String[] { "NAME", "NAME", "STATUS" });
      attr.controlFiles.add(new int[] { 0, 0, 0 });
      for (int r = 0; r < m_srcControlfiles.getRowCount(); r++)
        attr.controlFiles.add(new String[] { (String) m_srcControlfiles.getDataAt(r, 0),
                                             (String) m_srcControlfiles.getDataAt(r, 0),
                                             (String) m_srcControlfiles.getDataAt(r, 2) });
      // Stored only after everything succeeded. A SQLException leaves the previous template but
      // keeps the fields set before the failure, and is reported as a title plus the database's
      // message.
      m_templateAttr = attr;
    }
    catch (SQLException e)
    {
      errors.put("titleText", cloneBundle().getString("SQL_EXCEPTION_ERR"));
      errors.put("mainText", e.getMessage());
    }
  }

  /** The source's files and directory objects. */
  private void readSourceFiles(EMConnection conn) throws SQLException
  {
    m_srcDatafiles = new DBCloneDataSource(DATAFILE_COLUMNS);
    List rows = query(conn, "select file_name, tablespace_name, status, bytes, file_id from dba_data_files "
                            + "order by file_id", null, 5);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[]) rows.get(i);
      // Sizes go through mb. The new name starts as the current name, and
      // setUpTableInitialSettings rewrites it.
      m_srcDatafiles.addRow(new String[] { r[0], r[1], r[2], mb(toDouble(r[3])), r[0], r[4] });
    }
    m_srcControlfiles = new DBCloneDataSource(CONTROLFILE_COLUMNS);
    rows = query(conn, "select name, status from v$controlfile", null, 2);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[]) rows.get(i);
      // Control files: the new name starts equal to the name, and the status follows.
      m_srcControlfiles.addRow(new String[] { r[0], r[0], r[1] });
    }
    m_srcLogfiles = new DBCloneDataSource(LOGFILE_COLUMNS);
    rows = query(conn, "select f.group#, f.member, l.bytes, f.status from v$logfile f, v$log l "
                       + "where f.group# = l.group# order by f.group#, f.member", null, 4);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[]) rows.get(i);
      // Log sizes are whole KB, truncated, so 52428800 bytes gives 51200.
      m_srcLogfiles.addRow(new String[] { r[0], r[1], String.valueOf((long) (toDouble(r[2]) / 1024)), r[1], r[3] });
    }
    m_srcTempfiles = new DBCloneDataSource(TEMPFILE_COLUMNS);
    rows = query(conn, "select file_name, tablespace_name, status, bytes, file_id, autoextensible, increment_by, "
                       + "maxbytes from dba_temp_files order by file_id", null, 8);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[]) rows.get(i);
      m_srcTempfiles.addRow(new String[] { r[0], r[1], r[2], mb(toDouble(r[3])), r[0], r[4], r[5], r[6], r[7] });
    }
    m_srcDirObjs = new DBCloneDataSource(DIROBJ_COLUMNS);
    rows = query(conn, "select directory_name, directory_path from dba_directories order by directory_name", null, 2);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[]) rows.get(i);
      // Directory objects start with their new directory equal to the current one.
      m_srcDirObjs.addRow(new String[] { r[0], r[1], r[1] });
    }
    m_srcExternalFiles = new DBCloneDataSource(EXTFILE_COLUMNS);
    rows = query(conn, "select l.location, d.directory_path, l.directory_name, l.owner || '.' || l.table_name "
                       + "from dba_external_locations l, dba_directories d where d.directory_name = l.directory_name "
                       + "order by l.owner, l.table_name, l.location", null, 4);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[]) rows.get(i);
      // The new directory starts as the current one, and ID joins owner.table and location, as in
      // HR.EMP_EXT:emp.csv. getCombinedExternalFileListTable treats an unchanged directory as not
      // customized.
      m_srcExternalFiles.addRow(new String[] { r[0], r[1], r[2], r[1], r[3] + ":" + r[0] });
    }
  }

  private static String sumMB(DBCloneDataSource table, int col)
  {
    double sum = 0;
    for (int r = 0; table != null && r < table.getRowCount(); r++)
      sum += toDouble((String) table.getDataAt(r, col));
    return String.valueOf((long) sum);
  }

  /** The external files the source's tables read, with the directory each goes to at the destination. */
  public void initExternalFileListTable(Hashtable errors)
  {
    // A copy, so edits on the page never reach the source rows. With no source files the table is
    // empty but keeps its columns.
    m_externalFileListTable = new DBCloneUIDataSource((m_srcExternalFiles == null)
                                                      ? new DBCloneDataSource(EXTFILE_COLUMNS) : m_srcExternalFiles.copy());
  }

  public DBCloneUIDataSource getExternalFileListTable() { return m_externalFileListTable; }

  /** The external files with the new directories of their directory objects. */
  public DBCloneDataSource getCombinedExternalFileListTable()
  {
    if (m_externalFileListTable == null)
      return null;
    // Works on a copy, so the page's table is not changed.
    DBCloneDataSource combined = ((DBCloneDataSource) m_externalFileListTable.getTwoDDataSource()).copy();
    DBCloneDataSource dirs = (m_directoryObjListTable == null) ? null
                             : (DBCloneDataSource) m_directoryObjListTable.getTwoDDataSource();
    // An external file takes its directory object's new directory only while its own new directory
    // still equals the original. With EXT_DIR moved from /data/ext to /clone/ext, a row still at
    // /data/ext becomes /clone/ext, while a row the user set elsewhere keeps its value. Without
    // the directory-object table nothing changes.
    for (int r = 0; r < combined.getRowCount(); r++)
      for (int d = 0; dirs != null && d < dirs.getRowCount(); d++)
        if (String.valueOf(dirs.getDataAt(d, 0)).equals(combined.getDataAt(r, 2))
            && String.valueOf(combined.getDataAt(r, 3)).equals(combined.getDataAt(r, 1)))
          combined.setDataAt(r, 3, dirs.getDataAt(d, 2));
    return combined;
  }

  /** The destination's defaults from the host and home chosen: its SID and name, directories and backup location. */
  private void setDestinationDefaults(Hashtable errors)
  {
    // Needs a chosen row inside the destinations table.
    if (m_selectDestTable == null || m_selectedIndex < 0 || m_selectedIndex >= m_selectDestTable.getRowCount())
    {
      errors.put("mainText", cloneBundle().getString("DEST_OH_ERR_MSG"));
      return;
    }
    m_destHostName = (String) m_selectDestTable.getDataAt(m_selectedIndex, 0);
    m_destOracleHome = (String) m_selectDestTable.getDataAt(m_selectedIndex, 1);
    // Same host means a case-insensitive host name match; a null destination host counts as
    // another host.
    m_isSameHost = m_destHostName != null && m_destHostName.equalsIgnoreCase(m_srcHostName);
    // SID and global name are derived only when empty, so user entries survive a new host choice.
    if (m_destSid == null || m_destSid.length() == 0)
      m_destSid = newName(m_srcSID);
    if (m_destGlobalDbName == null || m_destGlobalDbName.length() == 0)
      m_destGlobalDbName = newName(m_sourceDBName);
    // The old SID always follows the current one, but the old name is set only the first time.
    m_oldDestSid = m_destSid;
    if (m_oldDestDbName == null)
      m_oldDestDbName = m_destGlobalDbName;
    // All file kinds start in base/oradata/SID; for home /u01/app/db_1 the base is /u01/app.
    m_allDir = ConvertUIUtil.addSubdir(ConvertUIUtil.addSubdir(getOracleBase(), "oradata"), m_destSid);
    m_oldAllDir = m_allDir;
    m_dfDir = m_allDir;
    m_cfDir = m_allDir;
    m_lfDir = m_allDir;
    // On the same host the backup stays where the source writes it; another host gets the
    // destination home's dbs directory.
    m_destBsLocation = m_isSameHost ? m_srcBsLocation : ConvertUIUtil.addSubdir(m_destOracleHome, "dbs");
    m_databaseArea = ConvertUIUtil.addSubdir(getOracleBase(), "oradata");
    m_recoveryArea = ConvertUIUtil.addSubdir(getOracleBase(), "flash_recovery_area");
    m_archDir = ConvertUIUtil.addSubdir(m_allDir, "arch");
    m_defaultDestPropSet = true;
  }

  /** The base directory of the destination's home (its parent). */
  private String getOracleBase()
  {
    if (m_destOracleHome == null)
      return null;
    // Cuts at the last slash or backslash: /u01/app/db_1 gives /u01/app and C:\app\db gives
    // C:\app. A separator only at index 0, as in /db, or none at all returns the home itself.
    int i = Math.max(m_destOracleHome.lastIndexOf('/'), m_destOracleHome.lastIndexOf('\\'));
    return (i > 0) ? m_destOracleHome.substring(0, i) : m_destOracleHome;
  }

  /** The name with "2" for its last character kept within 8: orcl gives orcl2, salesdb1 salesd2. */
  private static String newName(String name)
  {
    if (name == null)
      return null;
    String n = name.toLowerCase();
    // Lower-cases the name. Names under 8 characters just get 2 appended; longer ones drop their
    // last two characters first. ORCL gives orcl2, and a 9-character name gives 8 characters.
    return ((n.length() < 8) ? n : n.substring(0, n.length() - 2)) + "2";
  }

  public boolean isDefaultDestPropSet() { return m_defaultDestPropSet; }

  /** The destination host's login starts as the source host's. */
  public void prefillDestHostUsernamePassword()
  {
    // Only when no destination user is set; the password is copied along with the user name.
    if (m_destHostUserName == null || m_destHostUserName.length() == 0)
    {
      m_destHostUserName = m_srcHostUserName;
      m_destHostPassword = m_srcHostPassword;
    }
  }

  /** The destination's network files are in its home's network/admin (chosen again for another home). */
  public void setDefaultNetConfigFileLocation()
  {
    if (m_destOracleHome == null)
      return;
    // Recomputed on a first call or for a different home; a user's entry for the same home is
    // kept.
    if (m_netConfigFileLocation == null || !m_destOracleHome.equals(m_netConfigFileHome))
    {
      String sep = destSep();
      m_netConfigFileLocation = m_destOracleHome + sep + "network" + sep + "admin";
      m_netConfigFileHome = m_destOracleHome;
    }
  }

  /** The clone's dump directories: bdump, cdump and udump under the base's admin/SID. */
  public void setDefaultAdminLocation()
  {
    // Uses the destination SID and home, so setDestinationDefaults must have run first.
    String admin = ConvertUIUtil.addSubdir(ConvertUIUtil.addSubdir(getOracleBase(), "admin"), m_destSid);
    m_adminDumpDirs = new String[] { ConvertUIUtil.addSubdir(admin, "bdump"), ConvertUIUtil.addSubdir(admin, "cdump"),
                                     ConvertUIUtil.addSubdir(admin, "udump") };
  }

  /** The clone is added to the console under its name. */
  public void setDefaultRegisterDBName()
  {
    // Falls back to the SID when there is no global name.
    m_registerDBName = (m_destGlobalDbName == null) ? m_destSid : m_destGlobalDbName;
  }

  /** Another host gets the backup through the agents (the same host reads it where it is). */
  public void setDefaultFileTransfer()
  {
    // The same host gets an empty choice, which isFtpUsed and isNfsMounted ignore anyway.
    m_fileTransferOrShare = m_isSameHost ? "" : FILE_TRANSFER_AGENT;
  }

  /** The wizard starts with the clone's files in a file system directory. */
  public void setDefaultStorageType()
  {
    if (m_storageType == null)
      m_storageType = STORAGE_FILE_SYSTEM;
  }

  private String destSep()
  {
    // A backslash anywhere in the destination home means Windows separators; no home means "/".
    return (m_destOracleHome != null && m_destOracleHome.indexOf('\\') >= 0) ? "\\" : "/";
  }

  // ================================================================ destinations offered

  /** The hosts and homes of the console's database targets a clone can go to (host containing the search text). */
  public void initSelectDestTable(Hashtable errors)
  {
    DBCloneDataSource source = new DBCloneDataSource(new String[] { "HOST", "ORACLE_HOME" });
    try
    {
      // Distinct host and home pairs of all database targets, sorted.
      List rows = query(getRepConnection(), "select distinct h.property_value, o.property_value from mgmt_targets t, "
                                            + "mgmt_target_properties h, mgmt_target_properties o "
                                            + "where t.target_type = 'oracle_database' and h.target_guid = t.target_guid "
                                            + "and h.property_name = 'MachineName' and o.target_guid = t.target_guid "
                                            + "and o.property_name = 'OracleHome' order by 1, 2", null, 2);
      for (int i = 0; i < rows.size(); i++)
      {
        String[] r = (String[]) rows.get(i);
        // Filters by host containing the typed text, ignoring case, so "db" matches PRODDB01. No
        // text, or the functions-page context, shows every pair.
        if (m_hostName == null || m_hostName.length() == 0 || m_ecmContext
            || r[0].toLowerCase().indexOf(m_hostName.trim().toLowerCase()) >= 0)
          source.addRow(r);
      }
    }
    catch (SQLException e)
    {
      errors.put("titleText", cloneBundle().getString("SQL_EXCEPTION_ERR"));
      errors.put("mainText", e.getMessage());
    }
    // Built even after an error, so the page then shows an empty table.
    m_selectDestTable = new DBCloneUIDataSource(source);
    // A selection past the new end is dropped; an index still in range is kept even if it now
    // points to another pair.
    if (m_selectedIndex >= source.getRowCount())
      m_selectedIndex = -1;
  }

  public DBCloneUIDataSource getSelectDestTable() { return m_selectDestTable; }

  /** The database targets to clone (functions page), named like the text given. */
  public void initSelectDatabaseTable(Hashtable errors)
  {
    m_selectDatabaseTable = selectTargets("oracle_database", m_databaseName, errors);
  }

  public DBCloneUIDataSource getSelectDatabaseTable() { return m_selectDatabaseTable; }

  /** The host targets holding backups (functions page), named like the text given. */
  public void initSelectHostTable(Hashtable errors)
  {
    m_selectHostTable = selectTargets("host", m_hostName, errors);
  }

  public DBCloneUIDataSource getSelectHostTable() { return m_selectHostTable; }

  private DBCloneUIDataSource selectTargets(String type, String like, Hashtable errors)
  {
    DBCloneDataSource source = new DBCloneDataSource(new String[] { "NAME" });
    try
    {
      // Matches the name anywhere, ignoring case: "sal" becomes %SAL%. A null text gives %% and
      // lists every target of the type.
      List rows = query(getRepConnection(), "select target_name from mgmt_targets where target_type = ? "
                                            + "and upper(target_name) like ? order by 1",
                        new String[] { type, "%" + ((like == null) ? "" : like.trim().toUpperCase()) + "%" }, 1);
      for (int i = 0; i < rows.size(); i++)
        source.addRow((String[]) rows.get(i));
    }
    catch (SQLException e)
    {
      errors.put("titleText", cloneBundle().getString("SQL_EXCEPTION_ERR"));
      errors.put("mainText", e.getMessage());
    }
    return new DBCloneUIDataSource(source);
  }

  /** The row of the destinations table chosen; -1 for none. */
  public int getSelectedIndex() { return m_selectedIndex; }

  /** A new destination is chosen: its defaults are to be set again. */
  public void setSelectedIndex(int val)
  {
    m_selectedIndex = val;
    // Choosing a row marks the destination defaults stale, so the next destination step recomputes
    // them.
    m_defaultDestPropSet = false;
  }

  /** The row chosen, without resetting the destination's defaults. */
  public void setSelectedIndexOnly(int val) { m_selectedIndex = val; }

  /** Whether the row differs from the host and home the destination's defaults were set for. */
  public boolean isReselectHostOracleHome(int index)
  {
    // An index outside the table counts as a reselect unless it equals the current one, so -1
    // against -1 is false. Inside the table, it is a reselect when defaults were never set or the
    // host or home differs; String.valueOf lets a null home compare.
    if (m_selectDestTable == null || index < 0 || index >= m_selectDestTable.getRowCount())
      return index != m_selectedIndex;
    return !m_defaultDestPropSet || m_destHostName == null
           || !m_destHostName.equals(m_selectDestTable.getDataAt(index, 0))
           || !String.valueOf(m_destOracleHome).equals(m_selectDestTable.getDataAt(index, 1));
  }

  // ================================================================ the destination

  public String getDestHostName() { return m_destHostName; }

  public String getDestHostUserName() { return m_destHostUserName; }

  public void setDestHostUserName(String val) { m_destHostUserName = (val == null) ? null : val.trim(); }

  public String getDestHostPassword() { return m_destHostPassword; }

  public void setDestHostPassword(String val) { m_destHostPassword = val; }

  public String getDestOracleHome() { return m_destOracleHome; }

  public String getDestSid() { return m_destSid; }

  public void setDestSid(String val) { m_destSid = (val == null) ? null : val.trim(); }

  /** The SID the destination's defaults were set for. */
  public String getOldDestSid() { return m_oldDestSid; }

  public void resetOldDestSid() { m_oldDestSid = m_destSid; }

  /** The clone's global name (name and domain). */
  public String getDestGlobalDbName() { return m_destGlobalDbName; }

  public void setDestGlobalDbName(String val) { m_destGlobalDbName = (val == null) ? null : val.trim(); }

  /** The global name the file tables were last set up for. */
  public String getOldDestDbName() { return m_oldDestDbName; }

  public void resetOldDestDbName() { m_oldDestDbName = m_destGlobalDbName; }

  /** What the file names on the customization page are compared by: the clone's global name. */
  public String getCustomizeCompString() { return m_destGlobalDbName; }

  public boolean getIsSameHost() { return m_isSameHost; }

  /** The host the storage instance is looked for on: the destination's. */
  public String getHostNameConvert()
  {
    // Once a destination is chosen its host is used; before that, the inherited value, which
    // readTargetProperties sets to the source host.
    return (m_destHostName != null) ? m_destHostName : super.getHostNameConvert();
  }

  /** Where the backup is copied to on the destination host. */
  public String getDestBsLocation() { return m_destBsLocation; }

  public void setDestBsLocation(String val) { m_destBsLocation = (val == null) ? null : val.trim(); }

  /** The source's backup location as the destination host mounts it (a shared file system). */
  public String getDestBsLocationNfs() { return m_destBsLocationNfs; }

  public void setDestBsLocationNfs(String val) { m_destBsLocationNfs = (val == null) ? null : val.trim(); }

  /** How the backup reaches another host: AGENT (copied by the agents), FTP, or NFS (shared). */
  public String getFileTransferOrShare() { return m_fileTransferOrShare; }

  /**
   * Null becomes empty, so the field is never null.
   */
  public void setFileTransferOrShare(String val) { m_fileTransferOrShare = (val == null) ? "" : val; }

  /**
   * FTP and NFS apply only between different hosts.
   */
  public boolean isFtpUsed() { return !m_isSameHost && FILE_TRANSFER_FTP.equals(m_fileTransferOrShare); }

  public boolean isNfsMounted() { return !m_isSameHost && FILE_TRANSFER_NFS.equals(m_fileTransferOrShare); }

  /** RETAIN_BS keeps the backup once the clone is made, DELETE_BS removes it. */
  public String getBsDelete() { return m_bsDelete; }

  public void setBsDelete(String val)
  {
    // Null or empty is ignored.
    if (val != null && val.length() > 0)
      m_bsDelete = val;
  }

  public String getDestDBUsername() { return m_destDBUsername; }

  public void setDestDBUsername(String val) { m_destDBUsername = val; }

  public String getDestDBPassword() { return m_destDBPassword; }

  public void setDestDBPassword(String val) { m_destDBPassword = val; }

  /** Whether the clone is added to the console as a target. */
  public boolean isRegisterDatabase() { return m_registerDatabase; }

  public void setRegisterDatabase(boolean val) { m_registerDatabase = val; }

  public String getRegisterDBName() { return m_registerDBName; }

  public void setRegisterDBName(String val) { m_registerDBName = val; }

  /** Whether the clone gets its own console configured. */
  public boolean getConfigureDatabase() { return m_configureDatabase; }

  public void setConfigureDatabase(boolean val) { m_configureDatabase = val; }

  public String getSyspassword() { return m_syspassword; }

  public void setSyspassword(String val) { m_syspassword = val; }

  public String getDbsnmppassword() { return m_dbsnmppassword; }

  public void setDbsnmppassword(String val) { m_dbsnmppassword = val; }

  public String getSysmanpassword() { return m_sysmanpassword; }

  public void setSysmanpassword(String val) { m_sysmanpassword = val; }

  public String getHttpport() { return m_httpport; }

  public void setHttpport(String val) { m_httpport = val; }

  /** The directory of the destination's network configuration files. */
  public String getNetConfigFileLocation() { return m_netConfigFileLocation; }

  public void setNetConfigFileLocation(String val) { m_netConfigFileLocation = (val == null) ? null : val.trim(); }

  /** The network configuration directory for the job: none given means the home's own. */
  public String getNetConfigFileLocationForBackEnd()
  {
    // An empty entry is returned as null, the same as none.
    return (m_netConfigFileLocation == null || m_netConfigFileLocation.length() == 0) ? null : m_netConfigFileLocation;
  }

  /** The clone's background, core and user dump directories. */
  public String[] getAdminDumpDirs() { return m_adminDumpDirs; }

  /** The separator of the destination's paths, as the job takes them. */
  public String getDirToken() { return destSep(); }

  /** The console's Perl files the job uses. */
  public String getPerlLocationOnOMS()
  {
    // Null when there is no page information.
    return (getPageInfo() == null) ? null : DBVerify.getOMSPerlPath(getPageInfo(), new String[] { "db", "dbclone" });
  }

  /** Where the clone archives its logs (unless to its recovery area). */
  public String getArchDir() { return m_archDir; }

  public void setArchDir(String val) { m_archDir = (val == null) ? null : val.trim(); }

  public boolean getUseDbRecoveryFileDest() { return m_useDbRecoveryFileDest; }

  public void setUseDbRecoveryFileDest(boolean val) { m_useDbRecoveryFileDest = val; }

  /** Whether the clone archives its logs automatically. */
  public boolean isAutoArchiving() { return m_autoArchiving; }

  public void setAutoArchiving(boolean val) { m_autoArchiving = val; }

  /** Whether the source is backed up shut down (it does not archive its logs). */
  public boolean isColdCloneMode() { return m_coldCloneMode; }

  public void setColdCloneMode(boolean val) { m_coldCloneMode = val; }

  // ================================================================ the storage

  /** FILE_SYSTEM, OMF, RAW or ASM. */
  public String getStorageType() { return m_storageType; }

  /**
   * Null or empty is ignored. IsStorageTypeChanged compares the type with m_tableStorageType
   * through String.valueOf, so it is true until setUpTableInitialSettings records a type.
   */
  public void setStorageType(String val)
  {
    if (val != null && val.length() > 0)
      m_storageType = val;
  }

  /** Whether the storage differs from the one the file tables were set up for. */
  public boolean IsStorageTypeChanged() { return !String.valueOf(m_storageType).equals(m_tableStorageType); }

  /** The clone's files are in a file system (managed by the database or named). */
  public boolean getFileSystemFlag() { return STORAGE_FILE_SYSTEM.equals(m_storageType) || STORAGE_OMF.equals(m_storageType); }

  public boolean getUseOMFFlag() { return STORAGE_OMF.equals(m_storageType); }

  public boolean getUseRawDeviceFlag() { return STORAGE_RAW.equals(m_storageType); }

  public boolean getConvertASMFlag() { return STORAGE_ASM.equals(m_storageType); }

  /** Whether the files named by disk group are in a file system instead (never with a storage instance). */
  public boolean getUseFileSystem() { return getFileSystemFlag(); }

  /** The directory the database creates the clone's files in. */
  public String getDatabaseArea() { return m_databaseArea; }

  public void setDatabaseArea(String val) { m_databaseArea = (val == null) ? null : val.trim(); }

  public String getRecoveryArea() { return m_recoveryArea; }

  public void setRecoveryArea(String val) { m_recoveryArea = (val == null) ? null : val.trim(); }

  /** Whether the clone gets a recovery area. */
  public boolean getUseOMFRecArea() { return m_useOMFRecArea; }

  public void setUseOMFRecArea(boolean val) { m_useOMFRecArea = val; }

  /** The recovery area's size (MB) with managed files. */
  public String getRecoveryAreaSizeOmf() { return m_recoveryAreaSizeOmf; }

  public void setRecoveryAreaSizeOmf(String val) { m_recoveryAreaSizeOmf = (val == null) ? null : val.trim(); }

  public String getRecoveryAreaSizeOmfForBackend() { return m_recoveryAreaSizeOmf; }

  /** The redo log members' locations with managed files, each followed by ":::". */
  public String getMultiplexLocsOmf() { return getMultiplexLocs(); }

  /** The disk groups for the job, with their "+". */
  public String getDiskGroupForDFForBackend() { return "+" + getDiskGroupForDF(); }

  /**
   * Like the data file getter above, prefixes + unconditionally, so DATA gives +DATA.
   */
  public String getDiskGroupForRFForBackend() { return "+" + getDiskGroupForRF(); }

  public String getRecoveryAreaSizeForBackend() { return getRecoveryAreaSize(); }

  /** The redo log members' disk groups for the job: "+DATA:::+FRA:::". */
  public String getMultiplexLocsForBackend()
  {
    // Null or empty locations are skipped, a + is added when missing and each entry is followed by
    // :::. DATA, empty and +FRA give +DATA:::+FRA:::, and none give an empty string.
    String[] locs = { getLocation_1(), getLocation_2(), getLocation_3(), getLocation_4(), getLocation_5() };
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < locs.length; i++)
      if (locs[i] != null && locs[i].length() > 0)
        buf.append(locs[i].startsWith("+") ? locs[i] : "+" + locs[i]).append(":::");
    return buf.toString();
  }

  public void backOldOmfLocationsForCancel()
  {
    // The boolean is kept as text and read back with Boolean.valueOf.
    m_oldOmfLocations = new String[] { m_databaseArea, m_recoveryArea, m_recoveryAreaSizeOmf,
                                       String.valueOf(m_useOMFRecArea) };
  }

  public void setOmfLocationsOnCancel()
  {
    // Nothing happens without an earlier snapshot.
    if (m_oldOmfLocations == null)
      return;
    m_databaseArea = m_oldOmfLocations[0];
    m_recoveryArea = m_oldOmfLocations[1];
    m_recoveryAreaSizeOmf = m_oldOmfLocations[2];
    m_useOMFRecArea = Boolean.valueOf(m_oldOmfLocations[3]).booleanValue();
  }

  public void backOldMultiplexLocationsForCancelOmf()
  {
    m_oldMultiplexLocations = new String[] { getLocation_1(), getLocation_2(), getLocation_3(), getLocation_4(),
                                             getLocation_5() };
  }

  public void setMultiplexLocationsOnCancelOmf()
  {
    // Nothing happens without an earlier snapshot, which stays after restoring.
    if (m_oldMultiplexLocations == null)
      return;
    setLocation_1(m_oldMultiplexLocations[0]);
    setLocation_2(m_oldMultiplexLocations[1]);
    setLocation_3(m_oldMultiplexLocations[2]);
    setLocation_4(m_oldMultiplexLocations[3]);
    setLocation_5(m_oldMultiplexLocations[4]);
  }

  /** The data files and temp files of a clone going to a storage instance get the database files' disk group. */
  public void setDefaultDatafileLocationsForCustomization()
  {
    // Leaves data file locations alone once the user has customized them (the inherited flag).
    if (!getIsDatafilesCustomized())
      setDefaultDatafileLocations();
  }

  // ================================================================ the files

  /** The directory all the clone's files go to. */
  public String getAllDir() { return m_allDir; }

  public void setAllDir(String val) { m_allDir = (val == null) ? null : val.trim(); }

  /** The directory the file tables were last set up for. */
  public String getOldAllDir() { return m_oldAllDir; }

  public void resetOldAllDir() { m_oldAllDir = m_allDir; }

  public String getDfDir() { return m_dfDir; }

  public String getCfDir() { return m_cfDir; }

  public String getLfDir() { return m_lfDir; }

  public String getOverrideDfDir() { return m_overrideDfDir; }

  public void setOverrideDfDir(String val) { m_overrideDfDir = val; }

  public String getOverrideCfDir() { return m_overrideCfDir; }

  public void setOverrideCfDir(String val) { m_overrideCfDir = val; }

  public String getOverrideLfDir() { return m_overrideLfDir; }

  public void setOverrideLfDir(String val) { m_overrideLfDir = val; }

  public String getOverrideTfDir() { return m_overrideTfDir; }

  public void setOverrideTfDir(String val) { m_overrideTfDir = val; }

  public String getOverrideDoDir() { return m_overrideDoDir; }

  public void setOverrideDoDir(String val) { m_overrideDoDir = val; }

  public String getOverrideEfDir() { return m_overrideEfDir; }

  public void setOverrideEfDir(String val) { m_overrideEfDir = val; }

  /** Data files: name, tablespace, status, size (MB), new name, file ID. */
  public DBCloneUIDataSource getDatafileListTable() { return m_datafileListTable; }

  /** Control files: name, new name, status. */
  public DBCloneUIDataSource getControlfileListTable() { return m_controlfileListTable; }

  /** Redo log members: group, name, size (KB), new name, status. */
  public DBCloneUIDataSource getLogfileListTable() { return m_logfileListTable; }

  /** Temp files: name, tablespace, status, size (MB), new name, file ID, autoextend, next, maximum size. */
  public DBCloneUIDataSource getTempfileListTable() { return m_tempfileListTable; }

  /** Directory objects: name, directory, new directory. */
  public DBCloneUIDataSource getDirectoryObjListTable() { return m_directoryObjListTable; }

  /**
   * The file tables for the destination: each of the source's files gets its name in the
   * directory of its kind (all of them the directory given for all), directory objects keep
   * their directories. The storage they are for is noted.
   */
  public void setUpTableInitialSettings(Hashtable errors)
  {
    if (m_srcDatafiles == null)
    {
      errors.put("mainText", cloneBundle().getString("NO_SOURCE_FILES"));
      return;
    }
    // A directory for all files overrides the per-kind directories; an empty one keeps them.
    if (m_allDir != null && m_allDir.length() > 0)
    {
      m_dfDir = m_allDir;
      m_cfDir = m_allDir;
      m_lfDir = m_allDir;
    }
    // Each table is a renamed copy of the source rows: data and temp files go to the data file
    // directory, control files to theirs, and log members (name in column 1) to the log directory.
    m_datafileListTable = new DBCloneUIDataSource(renamed(m_srcDatafiles, 0, 4, m_dfDir));
    m_controlfileListTable = new DBCloneUIDataSource(renamed(m_srcControlfiles, 0, 1, m_cfDir));
    m_logfileListTable = new DBCloneUIDataSource(renamed(m_srcLogfiles, 1, 3, m_lfDir));
    m_tempfileListTable = new DBCloneUIDataSource(renamed(m_srcTempfiles, 0, 4, m_dfDir));
    // Directory objects keep the new directories read from the source.
    m_directoryObjListTable = new DBCloneUIDataSource(m_srcDirObjs.copy());
    // The external file table is built only once, so edits to it survive a rebuild of the others.
    if (m_externalFileListTable == null)
      initExternalFileListTable(errors);
    // Records the storage the tables match and, for raw devices, marks file names as still to be
    // given.
    m_tableStorageType = m_storageType;
    m_databaseFilesSpecified = !getUseRawDeviceFlag();
  }

  /** A copy of the table with each file's new name its name in the directory. */
  private DBCloneDataSource renamed(DBCloneDataSource source, int nameCol, int newCol, String dir)
  {
    // A null source gives an empty table without columns; the source itself is never changed.
    DBCloneDataSource copy = (source == null) ? new DBCloneDataSource(new String[0]) : source.copy();
    for (int r = 0; r < copy.getRowCount(); r++)
      copy.setDataAt(r, newCol, inDir(dir, (String) copy.getDataAt(r, nameCol)));
    return copy;
  }

  /** The file's name in the directory (with the destination's separator). */
  private String inDir(String dir, String file)
  {
    if (file == null)
      return null;
    // Only the file's last name is kept: /u02/oradata/orcl2 with /u01/oradata/orcl/system01.dbf
    // gives /u02/oradata/orcl2/system01.dbf. A separator is not doubled, and an empty directory
    // returns the bare name.
    String name = ConvertUtil.getFileNameFromPath(file);
    if (dir == null || dir.length() == 0)
      return name;
    String sep = destSep();
    return dir.endsWith(sep) ? dir + name : dir + sep + name;
  }

  /** Puts every data file in the directory given for them. */
  public void populateAllDfDir() { populate(m_datafileListTable, 0, 4, m_overrideDfDir); }

  public void populateAllCfDir() { populate(m_controlfileListTable, 0, 1, m_overrideCfDir); }

  public void populateAllLfDir() { populate(m_logfileListTable, 1, 3, m_overrideLfDir); }

  public void populateAllTfDir() { populate(m_tempfileListTable, 0, 4, m_overrideTfDir); }

  public void populateAllDoDir() { populateDir(m_directoryObjListTable, 2, m_overrideDoDir); }

  public void populateAllEfDir() { populateDir(m_externalFileListTable, 3, m_overrideEfDir); }

  private void populate(DBCloneUIDataSource table, int nameCol, int newCol, String dir)
  {
    if (table == null)
      return;
    DBCloneDataSource source = (DBCloneDataSource) table.getTwoDDataSource();
    // Every row moves to the typed directory, and the tables count as customized even if nothing
    // changed.
    for (int r = 0; r < source.getRowCount(); r++)
      source.setDataAt(r, newCol, inDir(dir.trim(), (String) source.getDataAt(r, nameCol)));
    m_filenamesCustomized = true;
  }

  private void populateDir(DBCloneUIDataSource table, int newCol, String dir)
  {
    if (table == null)
      return;
    DBCloneDataSource source = (DBCloneDataSource) table.getTwoDDataSource();
    // Directory-level tables take the directory itself, not a file name inside it.
    for (int r = 0; r < source.getRowCount(); r++)
      source.setDataAt(r, newCol, dir.trim());
    m_filenamesCustomized = true;
  }

  /** New names of the data files as the customization page posts them: one a row, separated by ":::". */
  public void setDatafileNewNames(String names) { setColumn(m_datafileListTable, 4, names); }

  public void setControlfileNewNames(String names) { setColumn(m_controlfileListTable, 1, names); }

  public void setLogfileNewNames(String names) { setColumn(m_logfileListTable, 3, names); }

  public void setTempfileNewNames(String names) { setColumn(m_tempfileListTable, 4, names); }

  public void setDirectoryObjNewDirs(String names) { setColumn(m_directoryObjListTable, 2, names); }

  public void setExternalFileNewDirs(String names) { setColumn(m_externalFileListTable, 3, names); }

  private void setColumn(DBCloneUIDataSource table, int col, String values)
  {
    if (table == null || values == null)
      return;
    DBCloneDataSource source = (DBCloneDataSource) table.getTwoDDataSource();
    // Tokens map to rows by position: extra tokens are ignored, and rows without a token keep
    // their values. Only a value that differs from the current cell marks customization, so
    // reposting the page unchanged does not.
    java.util.ArrayList list = DBVerify.getTokens(values, ":::");
    for (int r = 0; r < source.getRowCount() && r < list.size(); r++)
    {
      String v = ((String) list.get(r)).trim();
      if (!v.equals(source.getDataAt(r, col)))
      {
        source.setDataAt(r, col, v);
        m_filenamesCustomized = true;
      }
    }
  }

  /** Keeps the file tables as they are, for a cancel of the customization. */
  public void backOldDatasourceForCancel()
  {
    DBCloneUIDataSource[] tables = fileTables();
    m_oldDatasources = new DBCloneDataSource[tables.length];
    // Each table is copied, so later edits don't reach the snapshot. The array follows fileTables'
    // order, with null for a missing table.
    for (int i = 0; i < tables.length; i++)
      m_oldDatasources[i] = (tables[i] == null) ? null : ((DBCloneDataSource) tables[i].getTwoDDataSource()).copy();
  }

  /** The file tables as they were before the customization. */
  public void setDatasourceOnCancel()
  {
    if (m_oldDatasources == null)
      return;
    DBCloneUIDataSource[] tables = fileTables();
    // The snapshot tables themselves are installed; tables without a snapshot, or missing ones,
    // keep their data.
    for (int i = 0; i < tables.length; i++)
      if (tables[i] != null && m_oldDatasources[i] != null)
        tables[i].setTwoDDataSource(m_oldDatasources[i]);
    // Cancelling clears the customized flag.
    m_filenamesCustomized = false;
  }

  private DBCloneUIDataSource[] fileTables()
  {
    return new DBCloneUIDataSource[] { m_datafileListTable, m_controlfileListTable, m_logfileListTable,
                                       m_tempfileListTable, m_directoryObjListTable, m_externalFileListTable };
  }

  /** Raw devices: the file names are to be given anew (emptied). */
  public void clearDatabaseFileNames()
  {
    DBCloneUIDataSource[] tables = { m_datafileListTable, m_controlfileListTable, m_logfileListTable, m_tempfileListTable };
    // The new-name column of each kind, matching the column layouts; directory objects and
    // external files keep their values.
    int[] cols = { 4, 1, 3, 4 };
    for (int i = 0; i < tables.length; i++)
    {
      if (tables[i] == null)
        continue;
      DBCloneDataSource source = (DBCloneDataSource) tables[i].getTwoDDataSource();
      for (int r = 0; r < source.getRowCount(); r++)
        source.setDataAt(r, cols[i], "");
    }
  }

  /** Whether every file of the clone has its name (raw devices need them given). */
  public boolean getIsDatabaseFilesSpecified() { return m_databaseFilesSpecified; }

  public void setIsDatabaseFilesSpecified(boolean val) { m_databaseFilesSpecified = val; }

  // ================================================================ the job

  /** The job's default name (one no job has) and description. */
  public void setJobProperties(Hashtable errors)
  {
    // Fills only empty fields. The name comes from getUniqueJobName with prefix CLONE and the next
    // ID, and the description from the bundle with the source target's name.
    if (getJobName() == null || getJobName().length() == 0)
      setJobName(getUniqueJobName("CLONE", getNextID()));
    if (getJobDescription() == null || getJobDescription().length() == 0)
      setJobDescription(java.text.MessageFormat.format(cloneBundle().getString("JOB_DESCRIPTION"),
                                                       new Object[] { m_srcDbName }));
  }

  /** The job's schedule. */
  public ScheduleBean getScheduleBean() { return getJobScheduleBean(); }

  // ================================================================ checks

  /** Checks the entries of the page submitted (getPageName). */
  public void validate(Hashtable errors, Hashtable warnings, Hashtable infos, Hashtable messageTypes)
  {
    // A new validator is made for each call and checks this bean's current state.
    new DBCloneBeanValidator(this).validate(errors, warnings, infos, messageTypes);
  }
}
