/*
 * Keeps the state of the convert-to-storage wizard across its pages and turns it into a job. Pages
 * fill fields through the setters. initASMTarget and the getASMConnection methods find and reach
 * the host's storage instance. initDatabaseFiles reads the database's files into table sources
 * through the database connection. setDefaultDiskGroupsForLovs and setDefaultDatafileLocations
 * fill in disk groups. validate hands the submitted page to ConvertBeanValidator, and
 * getJobParameters flattens the choices into parameters for a job on the database's host.
 * Connections and page info are transient, so they are set again or reopened rather than stored
 * with the bean.
 */
package oracle.sysman.db.util.convert;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.convert.ConvertMsg;
import oracle.sysman.emSDK.creds.HostCredsBean;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.convert.ConvertUtil;
import oracle.sysman.emo.util.dbclone.DBCloneUtil;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The model of the wizard that moves a database's files to a storage instance (convert to
 * ASM): the storage instance of the database's host and the login to it, the host user, the
 * source's parameter file and working directory, the disk groups the database files and the
 * recovery area go to, the redo log members' locations, and the job that does it. The database
 * clone wizard's model extends it for a clone whose files go to a storage instance.
 */
public class ConvertBean extends DBJobObject
{
  private static final Category m_logger = Category.getInstance("em.jobs.convert");

  /** The job type of the conversion job. */
  public static final String JOB_TYPE = "ConvertToASM";

  /**
   * A double, so byte counts divide into fractional MB before they are rounded up.
   */
  private static final double MB = 1024 * 1024;

  /**
   * Transient: a deserialized bean has no page info or connections until they are set or reopened.
   */
  private transient PageInfo m_pageInfo;
  private Locale m_beanLocale = Locale.getDefault();
  private transient EMConnection m_beanEMConn;
  /**
   * The bean's own repository connection, kept apart from the shared one that getConnection
   * returns.
   */
  private transient EMConnection m_freshRepConn;
  /**
   * The cached storage instance connection, shared by getASMConnection and
   * getASMConnectionWithoutRepTarget.
   */
  private transient EMConnection m_asmConn;
  private String m_pageName;
  private String m_mesgType = "error";
  private String m_userNameError;
  private String m_passwordError;

  // the database
  private String m_dbName;
  private String m_srcDBUsrname;
  private String m_srcDBPassword;
  private String m_srcDBRole;
  private String m_hostUserName;
  private String m_hostPassword;

  // the storage instance
  private String m_sysPassword;
  private String m_asmInstance;
  private String m_asmOracleHome;
  private String m_asmPort;
  private String m_asmSID;
  private String m_asmHost;
  /**
   * Storage logins default to SYS as SYSDBA; connectASM uses these together with the storage
   * administrator password.
   */
  private String m_asmRole = "SYSDBA";
  private String m_asmUsername = "SYS";
  private boolean m_isASMTargetExist;
  private boolean m_isASMTgtNotEstInstEst;
  private boolean m_asmConnected;
  private boolean m_isDefaultDiskGroupsSet;
  private boolean m_asmTest;
  private boolean m_saveAsmPrefCreds;
  private String m_dbInstances;
  private String m_asmInstances;

  // source options
  private boolean m_pfileUsed;
  private String m_pfile = "";
  private String m_spfile = "";
  /**
   * Database files are converted by default; recovery area files only when the user chooses it.
   */
  private boolean m_convertDatabaseFiles = true;
  private boolean m_convertRecoveryAreaFiles;
  private String m_workingDirLoc = "";
  /**
   * Set only once, by initDatabaseFiles; isWorkingDirChanged compares the current entry against
   * it.
   */
  private String m_defaultWorkingDirLoc;
  private String m_uniqueSrcSubDir;
  private String m_uniqueSrcSubDirLeaf;

  // destination options
  private String m_diskGroupForDF = "";
  private String m_diskGroupForRF = "";
  private String m_recoveryAreaSize;
  private boolean m_defaultRecoveryAreaSizeSet;
  private boolean m_showDatabaseFileLocError;
  private boolean m_showRecoveryFileLocError;
  private boolean m_showRecoveryFileSizeError;
  /**
   * Holds only the user's choice; getConvertSpfile also requires that the database does not start
   * from a pfile.
   */
  private boolean m_convertSpfile = true;
  private String m_uniqueSpfileName;
  private String m_location_1 = "";
  private String m_location_2 = "";
  private String m_location_3 = "";
  private String m_location_4 = "";
  private String m_location_5 = "";
  private boolean m_isDatafilesCustomized;

  // the database's files
  private String m_databaseSpace = "0";
  private String m_recoverySpace = "0";
  private String m_recoveryAreaDest;
  /**
   * Table sources built by initDatabaseFiles; null until it runs.
   */
  private ConvertUIDataSource m_datafileListTableConvert;
  private ConvertUIDataSource m_tempfileListTableConvert;
  private ConvertUIDataSource m_logfileListTableConvert;
  private ConvertUIDataSource m_controlfileListTableConvert;
  private ConvertUIDataSource m_reviewRecoveryfileListTable;

  private String m_jobName;

  // ---------------------------------------------------------------- the page and its context

  public PageInfo getPageInfo() { return m_pageInfo; }

  public void setPageInfo(PageInfo pageInfo) { m_pageInfo = pageInfo; }

  public Locale getBeanLocale() { return m_beanLocale; }

  public void setBeanLocale(Locale locale)
  {
    // A null locale falls back to the default, so getConvertBundle always has a locale.
    m_beanLocale = (locale == null) ? Locale.getDefault() : locale;
    setLocale(m_beanLocale);
  }

  /** The wizard's texts. */
  public ResourceBundle getConvertBundle()
  {
    // Looked up on every call with the current locale, so a locale change takes effect at once.
    return ResourceBundle.getBundle(ConvertMsg.class.getName(), m_beanLocale);
  }

  /** The wizard page whose entries are checked (the page submitted). */
  public String getPageName() { return m_pageName; }

  public void setPageName(String val) { m_pageName = val; }

  /** The kind of the page's messages: error or info. */
  public String getMesgType() { return m_mesgType; }

  public void setMesgType(String val) { m_mesgType = val; }

  public String getUserNameError() { return m_userNameError; }

  public void setUserNameError(String val) { m_userNameError = val; }

  public String getPasswordError() { return m_passwordError; }

  public void setPasswordError(String val) { m_passwordError = val; }

  /** Whether the console runs for many targets (enterprise mode), where agents are checked. */
  public boolean isEnterpriseMode()
  {
    // With no page info, the bean behaves as in enterprise mode.
    return m_pageInfo == null || EMServletUtil.isEnterpriseMode(m_pageInfo.getServletContext());
  }

  /** Whether the wizard converts a database (not a clone's destination). */
  public boolean getConvertContext() { return true; }

  // ---------------------------------------------------------------- connections

  /**
   * The repository connection the pages share; on failure null, with the title and text of
   * the error in errors (titleText, mainText).
   */
  public static EMConnection getConnection(PageInfo pageInfo, Hashtable errors, Locale locale)
  {
    // With no page info, no lookup is tried. The error entries are written only when a map is
    // passed, in the given locale or the default one.
    EMConnection conn = (pageInfo == null) ? null : DBVerify.getRepConnection(pageInfo, false);
    if (conn == null && errors != null)
    {
      ResourceBundle rb = ResourceBundle.getBundle(ConvertMsg.class.getName(),
                                                   (locale == null) ? Locale.getDefault() : locale);
      errors.put("titleText", rb.getString("SQL_EXCEPTION_ERR"));
      errors.put("mainText", rb.getString("REPOSITORY_CONN_ERR"));
    }
    return conn;
  }

  /** A repository connection of the bean's own (for the job), opened again once closed. */
  public EMConnection getFreshRepConnection() throws SQLException
  {
    // Reopened when null or closed, so one bean can serve several steps; with no page info this
    // throws with the repository error text.
    if (m_freshRepConn == null || m_freshRepConn.isClosed())
    {
      m_freshRepConn = (m_pageInfo == null) ? null : DBVerify.getRepConnection(m_pageInfo, true);
      if (m_freshRepConn == null)
        throw new SQLException(getConvertBundle().getString("REPOSITORY_CONN_ERR"));
    }
    return m_freshRepConn;
  }

  /** The connection to the database (the page's login to it). */
  public EMConnection getBeanEMConnection() { return m_beanEMConn; }

  public void setBeanEMConnection(EMConnection conn) { m_beanEMConn = conn; }

  // ---------------------------------------------------------------- the database and its host

  /** The database's name (db_name). */
  public String getDbName() { return m_dbName; }

  public void setDbName(String val) { m_dbName = val; }

  public String getOracleHome() { return m_oracleHome; }

  public void setOracleHome(String val) { m_oracleHome = val; }

  public String getOracleSid() { return m_sid; }

  public void setOracleSid(String val) { m_sid = val; }

  /** The host the database (and its storage instance) runs on. */
  public String getHostNameConvert() { return m_host; }

  public void setHostNameConvert(String val) { m_host = val; }

  public String getHostUserName() { return m_hostUserName; }

  public void setHostUserName(String val) { m_hostUserName = val; }

  public String getHostPassword() { return m_hostPassword; }

  public void setHostPassword(String val) { m_hostPassword = val; }

  /** The database user of the page's login. */
  public String getSrcDBUsrname() { return m_srcDBUsrname; }

  public void setSrcDBUsername(String val) { m_srcDBUsrname = val; }

  public String getSrcDBPassword() { return m_srcDBPassword; }

  public void setSrcDBPassword(String val) { m_srcDBPassword = val; }

  public String getSrcDBRole() { return m_srcDBRole; }

  public void setSrcDBRole(String val) { m_srcDBRole = val; }

  /** Whether the database runs on a cluster (cluster_database). */
  public boolean isRAC(Hashtable errors)
  {
    try
    {
      // TRUE in any case counts; without a database connection the database is treated as not a
      // cluster.
      return m_beanEMConn != null && "TRUE".equalsIgnoreCase(m_beanEMConn.getDatabaseParameter("cluster_database"));
    }
    catch (SQLException e)
    {
      // The SQL error text is stored under the localized error title, and the database is then
      // treated as not a cluster.
      errors.put(getConvertBundle().getString("SQL_EXCEPTION_ERR"), e.getMessage());
      return false;
    }
  }

  /** The database instances of the cluster, each followed by ":::", the local one first. */
  public String getDbInstances() { return m_dbInstances; }

  public void setDbInstances(String val) { m_dbInstances = val; }

  /** The storage instances of the cluster hosts, in the order of getDbInstances. */
  public String getAsmInstances() { return m_asmInstances; }

  public void setAsmInstances(String val) { m_asmInstances = val; }

  // ---------------------------------------------------------------- the storage instance

  /** The password of the storage instance's administrator. */
  public String getSysPassword() { return m_sysPassword; }

  public void setSysPassword(String val) { m_sysPassword = val; }

  /** The storage instance's target (or, when it is none yet, the name to add it as). */
  public String getAsmInstance() { return m_asmInstance; }

  public void setAsmInstance(String val) { m_asmInstance = val; }

  public String getAsmOracleHome() { return m_asmOracleHome; }

  public void setAsmOracleHome(String val) { m_asmOracleHome = val; }

  public String getAsmPort() { return m_asmPort; }

  public void setAsmPort(String val) { m_asmPort = val; }

  public String getAsmSID() { return m_asmSID; }

  public void setAsmSID(String val) { m_asmSID = val; }

  public String getAsmRole() { return m_asmRole; }

  public void setAsmRole(String val) { m_asmRole = val; }

  public String getAsmUsername() { return m_asmUsername; }

  public void setAsmUsername(String val) { m_asmUsername = val; }

  /** Whether the host's storage instance is a target of the console. */
  public boolean getIsASMTargetExist() { return m_isASMTargetExist; }

  public void setIsASMTargetExist(boolean val) { m_isASMTargetExist = val; }

  /** Whether the user gives a storage instance that is no target of the console yet. */
  public boolean getIsASMTgtNotEstInstEst() { return m_isASMTgtNotEstInstEst; }

  public void setIsASMTgtNotEstInstEst(boolean val) { m_isASMTgtNotEstInstEst = val; }

  public boolean getIsAsmConnected() { return m_asmConnected; }

  public void setAsmConnected(boolean val) { m_asmConnected = val; }

  public boolean getIsDefaultDiskGroupsSet() { return m_isDefaultDiskGroupsSet; }

  public void setIsDefaultDiskGroupsSet(boolean val) { m_isDefaultDiskGroupsSet = val; }

  /** Test mode: the agent's release and the recovery area's size are not checked. */
  public boolean getAsmTest() { return m_asmTest; }

  public void setAsmTest(boolean val) { m_asmTest = val; }

  /** Whether the host login is saved as the console user's preferred host credentials. */
  public boolean getSaveAsmPrefCreds() { return m_saveAsmPrefCreds; }

  public void setSaveAsmPrefCreds(boolean val) { m_saveAsmPrefCreds = val; }

  /**
   * Finds the storage instance target of the database's host in the repository (its SID, home
   * and port); whether there is one.
   */
  public boolean initASMTarget(Connection repConn) throws SQLException
  {
    // Reset first, so a search that finds nothing leaves the flag false even after an earlier
    // success.
    m_isASMTargetExist = false;
    // Each row is one property of one storage instance target. Sorting by target name keeps each
    // target's properties together, which the grouping below relies on.
    List rows = query(repConn, "select t.target_name, p.property_name, p.property_value from mgmt_targets t, "
                               + "mgmt_target_properties p where t.target_type = 'osm_instance' "
                               + "and p.target_guid = t.target_guid order by t.target_name", null, 3);
    String current = null;
    String host = null, sid = null, home = null, port = null;
    // Runs one step past the last row, with row set to null, so the final target's properties are
    // also checked before the loop ends.
    for (int i = 0; i <= rows.size(); i++)
    {
      String[] row = (i < rows.size()) ? (String[]) rows.get(i) : null;
      // A new target name, or the end of the rows, closes the previous group. Example: rows
      // (asm_a, MachineName, h1), (asm_a, SID, s1), (asm_b, MachineName, h2). At the third row,
      // asm_a is checked with host h1 and SID s1, and it is chosen if h1 matches the database
      // host, ignoring case.
      if (current != null && (row == null || !row[0].equals(current)))
      {
        if (host != null && host.equalsIgnoreCase(getHostNameConvert()))
        {
          m_asmInstance = current;
          // The first matching target in name order wins. A missing SID falls back to the target
          // name, and a missing port to 1521.
          m_asmSID = (sid == null) ? current : sid;
          m_asmOracleHome = home;
          m_asmPort = (port == null) ? "1521" : port;
          m_asmHost = host;
          m_isASMTargetExist = true;
          return true;
        }
        // Cleared so that one target's properties never carry over into the next.
        host = sid = home = port = null;
      }
      if (row == null)
        break;
      current = row[0];
      if ("MachineName".equals(row[1]))
        host = row[2];
      else if ("SID".equals(row[1]))
        sid = row[2];
      else if ("OracleHome".equals(row[1]))
        home = row[2];
      else if ("Port".equals(row[1]))
        port = row[2];
    }
    return false;
  }

  /** The connection to the storage instance, as its administrator. */
  public EMConnection getASMConnection(Hashtable errors)
  {
    return getASMConnection(errors, m_beanLocale);
  }

  /**
   * The same: the connection made once, else a new one to the storage instance target's SID on
   * the host; null when it cannot be made (logged).
   */
  public EMConnection getASMConnection(Hashtable errors, Locale locale)
  {
    try
    {
      // The cached connection is reused while it is open. If checking it throws, it is dropped and
      // a new one is made.
      if (m_asmConn != null && !m_asmConn.isClosed())
        return m_asmConn;
    }
    catch (SQLException e)
    {
      m_asmConn = null;
    }
    // Uses the host recorded by initASMTarget, or else the database's host.
    String host = (m_asmHost == null) ? getHostNameConvert() : m_asmHost;
    m_asmConn = connectASM(host, m_asmSID);
    return m_asmConn;
  }

  /** A connection to the storage instance given on the page (no target of the console yet). */
  public EMConnection getASMConnectionWithoutRepTarget(Hashtable errors)
  {
    // Always replaces the cached connection, even with null when the connection fails.
    m_asmConn = connectASM(getHostNameConvert(), m_asmSID);
    return m_asmConn;
  }

  /** A connection to the storage instance of a cluster host. */
  public EMConnection getASMConnectionWithHostSid(String host, String sid, Hashtable errors)
  {
    // Not cached, so the shared storage connection is left as it was; the port, user, password and
    // role are the bean's.
    return connectASM(host, sid);
  }

  private EMConnection connectASM(String host, String sid)
  {
    // No port given means 1521.
    String descriptor = getTNSDescriptor(host, (m_asmPort == null) ? "1521" : m_asmPort, sid);
    try
    {
      return (EMConnection) ConnectionFactory.getSharedFactory().createConnection(descriptor, m_asmUsername,
                                                                                 m_sysPassword, m_asmRole);
    }
    catch (SQLException e)
    {
      // Failures are logged and return null rather than throwing, so callers must check for null.
      m_logger.error("ConvertBean.connectASM(): " + descriptor + ": " + e.getMessage());
      return null;
    }
  }

  /**
   * The disk groups first offered: the mounted one with the most free space for the database
   * files and for the recovery area, unless chosen already.
   */
  public void setDefaultDiskGroupsForLovs(Hashtable errors)
  {
    // Keeps querying until it has once found a mounted group; if none is found, the flag stays
    // false and the next call queries again.
    if (m_isDefaultDiskGroupsSet)
      return;
    try
    {
      // Ordered by free space, so the first mounted group returned has the most.
      ArrayList groups = ConvertUtil.executeQuery(getASMConnection(errors),
                                                  "SELECT name FROM V$ASM_DISKGROUP WHERE state = 'MOUNTED' "
                                                  + "ORDER BY free_mb DESC", null);
      // The row at ConvertUtil.RESULT_ARRAYLIST_OFFSET is taken as the first group; a list no
      // longer than that offset means no mounted group.
      if (groups != null && groups.size() > ConvertUtil.RESULT_ARRAYLIST_OFFSET)
      {
        String first = ((String[]) groups.get(ConvertUtil.RESULT_ARRAYLIST_OFFSET))[0];
        // Only empty choices are filled, so a group the user already picked is kept.
        if (m_diskGroupForDF == null || m_diskGroupForDF.length() == 0)
          m_diskGroupForDF = first;
        if (m_diskGroupForRF == null || m_diskGroupForRF.length() == 0)
          m_diskGroupForRF = first;
        m_isDefaultDiskGroupsSet = true;
      }
    }
    catch (SQLException e)
    {
      errors.put(getConvertBundle().getString("SQL_EXCEPTION_ERR"), e.getMessage());
    }
  }

  /** Saves the host login as the console user's preferred host credentials, when asked to. */
  public void saveCreds(PageInfo pageInfo)
  {
    // Nothing is saved unless the user asked for it and page info is available.
    if (!m_saveAsmPrefCreds || pageInfo == null)
      return;
    HostCredsBean creds = new HostCredsBean(pageInfo, getHostNameConvert(), "host");
    creds.setUserName(m_hostUserName);
    creds.setPassword(m_hostPassword);
    creds.storeSavedCreds();
  }

  // ---------------------------------------------------------------- source options

  /** Whether the database starts from a text parameter file (pfile) rather than its spfile. */
  public boolean getPfileUsed() { return m_pfileUsed; }

  public void setPfileUsed(boolean val) { m_pfileUsed = val; }

  public String getPfile() { return m_pfile; }

  public void setPfile(String val) { m_pfile = (val == null) ? "" : val.trim(); }

  public String getSpfile() { return m_spfile; }

  public void setSpfile(String val) { m_spfile = (val == null) ? "" : val; }

  public boolean getConvertDatabaseFiles() { return m_convertDatabaseFiles; }

  public void setConvertDatabaseFiles(boolean val) { m_convertDatabaseFiles = val; }

  public boolean getConvertRecoveryAreaFiles() { return m_convertRecoveryAreaFiles; }

  public void setConvertRecoveryAreaFiles(boolean val) { m_convertRecoveryAreaFiles = val; }

  /** The directory on the host where the job keeps its work files. */
  public String getWorkingDirLoc() { return m_workingDirLoc; }

  public void setWorkingDirLoc(String val) { m_workingDirLoc = (val == null) ? "" : val.trim(); }

  /** Whether the working directory differs from the one first offered. */
  public boolean isWorkingDirChanged()
  {
    // False until initDatabaseFiles has offered a default directory.
    return m_defaultWorkingDirLoc != null && !m_defaultWorkingDirLoc.equals(m_workingDirLoc);
  }

  /** The job's own subdirectory of the working directory, as the host confirmed it. */
  public String getUniqueSrcSubDir() { return m_uniqueSrcSubDir; }

  public void setUniqueSrcSubDir(String val) { m_uniqueSrcSubDir = val; }

  /** The name of the job's own subdirectory. */
  public String getUniqueSrcSubDirLeaf() { return m_uniqueSrcSubDirLeaf; }

  public void setUniqueSrcSubDirLeaf(String val) { m_uniqueSrcSubDirLeaf = val; }

  // ---------------------------------------------------------------- destination options

  /** The disk group of the database files. */
  public String getDiskGroupForDF() { return m_diskGroupForDF; }

  public void setDiskGroupForDF(String val) { m_diskGroupForDF = strip(val); }

  /** The disk group of the recovery area. */
  public String getDiskGroupForRF() { return m_diskGroupForRF; }

  public void setDiskGroupForRF(String val) { m_diskGroupForRF = strip(val); }

  /** A disk group named with its "+" is kept by its name. */
  private static String strip(String val)
  {
    // Null becomes empty and a leading + is dropped, so " +DATA " becomes DATA; getJobParameters
    // adds the + back.
    if (val == null)
      return "";
    val = val.trim();
    return val.startsWith("+") ? val.substring(1) : val;
  }

  /** The recovery area's size (MB). */
  public String getRecoveryAreaSize() { return m_recoveryAreaSize; }

  public void setRecoveryAreaSize(String val) { m_recoveryAreaSize = (val == null) ? null : val.trim(); }

  public boolean getDefaultRecoveryAreaSizeSet() { return m_defaultRecoveryAreaSizeSet; }

  public void setDefaultRecoveryAreaSizeSet(boolean val) { m_defaultRecoveryAreaSizeSet = val; }

  public boolean getShowDatabaseFileLocError() { return m_showDatabaseFileLocError; }

  public void setShowDatabaseFileLocError(boolean val) { m_showDatabaseFileLocError = val; }

  public boolean getShowRecoveryFileLocError() { return m_showRecoveryFileLocError; }

  public void setShowRecoveryFileLocError(boolean val) { m_showRecoveryFileLocError = val; }

  public boolean getShowRecoveryFileSizeError() { return m_showRecoveryFileSizeError; }

  public void setShowRecoveryFileSizeError(boolean val) { m_showRecoveryFileSizeError = val; }

  /** Whether the spfile moves to the disk group too. */
  public boolean getConvertSpfile() { return m_convertSpfile && !m_pfileUsed; }

  public void setConvertSpfile(boolean val) { m_convertSpfile = val; }

  /** The label of the spfile choice, which names an error of it. */
  public String getConvertSpfileLabel()
  {
    return getConvertBundle().getString("CONVERT_SPFILE_LABEL");
  }

  /** The spfile's name in the database's directory of the disk group, before it is made unique. */
  public String getUniqueSpfileNamePattern()
  {
    // For SID orcl this gives spfileorcl.ora; with no SID it gives spfile.ora.
    return "spfile" + ((m_sid == null) ? "" : m_sid) + ".ora";
  }

  /** The spfile's name in the disk group, no other file's there. */
  public String getUniqueSpfileName() { return m_uniqueSpfileName; }

  public void setUniqueSpfileName(String val) { m_uniqueSpfileName = val; }

  public String getLocation_1() { return m_location_1; }

  /**
   * Each location is trimmed and null becomes empty, so getMultiplexLocs can skip blank ones by
   * their length.
   */
  public void setLocation_1(String val) { m_location_1 = (val == null) ? "" : val.trim(); }

  public String getLocation_2() { return m_location_2; }

  public void setLocation_2(String val) { m_location_2 = (val == null) ? "" : val.trim(); }

  public String getLocation_3() { return m_location_3; }

  public void setLocation_3(String val) { m_location_3 = (val == null) ? "" : val.trim(); }

  public String getLocation_4() { return m_location_4; }

  public void setLocation_4(String val) { m_location_4 = (val == null) ? "" : val.trim(); }

  public String getLocation_5() { return m_location_5; }

  public void setLocation_5(String val) { m_location_5 = (val == null) ? "" : val.trim(); }

  /** The locations of the redo log members, each followed by ":::"; empty without any. */
  public String getMultiplexLocs()
  {
    // Blank locations are dropped and the rest keep their order, so locations 1 and 3 alone give a
    // list of two entries.
    String[] locs = { m_location_1, m_location_2, m_location_3, m_location_4, m_location_5 };
    ArrayList given = new ArrayList();
    for (int i = 0; i < locs.length; i++)
      if (locs[i] != null && locs[i].length() > 0)
        given.add(locs[i]);
    return DBCloneUtil.convertStringArrayToString((String[]) given.toArray(new String[given.size()]));
  }

  /** Whether the data files were given disk groups of their own. */
  public boolean getIsDatafilesCustomized() { return m_isDatafilesCustomized; }

  public void setIsDatafilesCustomized(boolean val) { m_isDatafilesCustomized = val; }

  /** Whether the recovery area's files move (there are some, and the recovery area moves). */
  public boolean getIsMigrateRecoveryFilesForReview()
  {
    // False when the recovery area is not converted or initDatabaseFiles found no archived logs in
    // it.
    return m_convertRecoveryAreaFiles && m_reviewRecoveryfileListTable != null
           && m_reviewRecoveryfileListTable.getRowCount() > 0;
  }

  // ---------------------------------------------------------------- the database's files

  /** The space of the database's data files, temp files and redo logs (MB). */
  public String getDatabaseSpace() { return m_databaseSpace; }

  /** The space the recovery area's files take (MB). */
  public String getRecoverySpace() { return m_recoverySpace; }

  /** Data files: name, size (MB), tablespace, status, disk group. */
  public ConvertUIDataSource getDatafileListTableConvert() { return m_datafileListTableConvert; }

  /** Temp files: name, tablespace, status, size (MB), disk group. */
  public ConvertUIDataSource getTempfileListTableConvert() { return m_tempfileListTableConvert; }

  /** Redo log members: group, name, size (MB). */
  public ConvertUIDataSource getLogfileListTableConvert() { return m_logfileListTableConvert; }

  /** Control files: name. */
  public ConvertUIDataSource getControlfileListTableConvert() { return m_controlfileListTableConvert; }

  /** The recovery area's files: name. */
  public ConvertUIDataSource getReviewRecoveryfileListTable() { return m_reviewRecoveryfileListTable; }

  /** The redo logs' size (MB). */
  public String getRedoLogsSize(Hashtable errors)
  {
    // Column 2 holds each member's size in whole MB.
    return sumColumn(m_logfileListTableConvert, 2, errors);
  }

  /** The control files' size (MB), counted as the wizard counts each: 10 MB. */
  public String getControlFilesSize(Hashtable errors)
  {
    // No control file table yet counts as zero files; three files give 30.
    int n = (m_controlfileListTableConvert == null) ? 0 : m_controlfileListTableConvert.getRowCount();
    return String.valueOf(10 * n);
  }

  /** The recovery area's size as the database has it (db_recovery_file_dest_size, bytes). */
  public String getOriginalRecoveryAreaSize(Hashtable errors)
  {
    try
    {
      // Unlike the other sizes, this is the raw parameter text; a missing or empty value gives 0.
      String size = (m_beanEMConn == null) ? null : m_beanEMConn.getDatabaseParameter("db_recovery_file_dest_size");
      return (size == null || size.length() == 0) ? "0" : size;
    }
    catch (SQLException e)
    {
      errors.put(getConvertBundle().getString("SQL_EXCEPTION_ERR"), e.getMessage());
      return "0";
    }
  }

  private String sumColumn(ConvertUIDataSource table, int col, Hashtable errors)
  {
    // Each cell was already rounded up to whole MB by mb, and the sum is rounded up again.
    double sum = 0;
    try
    {
      for (int r = 0; table != null && r < table.getRowCount(); r++)
        sum += Double.parseDouble((String) table.getDataAt(r, col));
    }
    catch (NumberFormatException e)
    {
      // A cell that is not a number stops the sum at that point; the error is recorded and the
      // partial sum is returned.
      errors.put(getConvertBundle().getString("GENERAL_ERROR"), e.getMessage());
    }
    return String.valueOf((long) Math.ceil(sum));
  }

  /**
   * Reads the database: its name, parameter files and files with their sizes, and the recovery
   * area's files; offers the working directory (the home's dbs directory) and a subdirectory of
   * its own for the job.
   */
  public void initDatabaseFiles(Hashtable errors)
  {
    // Without a database connection nothing is read and all earlier values stay as they were.
    EMConnection conn = m_beanEMConn;
    if (conn == null)
      return;
    try
    {
      m_dbName = conn.getDatabaseParameter("db_name");
      // An empty spfile parameter means the database started from a pfile, which is why the spfile
      // is read before pfileUsed is derived.
      m_spfile = nvl(conn.getDatabaseParameter("spfile"));
      m_pfileUsed = m_spfile.length() == 0;
      if (m_oracleHome != null)
      {
        // A backslash in the home path selects Windows separators for the working directory.
        String sep = (m_oracleHome.indexOf('\\') >= 0) ? "\\" : "/";
        String dbs = ConvertUtil.getDBPath(m_oracleHome);
        // The pfile is init plus the SID plus .ora in the home's dbs path; with no path it is
        // empty.
        m_pfile = (dbs == null) ? "" : dbs + "init" + m_sid + ".ora";
        // The default is offered only once, so a working directory the user typed survives a
        // second read.
        if (m_defaultWorkingDirLoc == null)
        {
          m_defaultWorkingDirLoc = m_oracleHome + sep + "dbs";
          m_workingDirLoc = m_defaultWorkingDirLoc;
        }
      }
      // Made once per bean from the clock, so later reads keep the same subdirectory name.
      if (m_uniqueSrcSubDirLeaf == null)
        m_uniqueSrcSubDirLeaf = "convert_" + System.currentTimeMillis();

      // Each row takes the disk group chosen so far; setDefaultDatafileLocations rewrites column 4
      // once a group is picked.
      ConvertDataSource df = new ConvertDataSource(new String[] { "NAME", "SIZE", "TABLESPACE", "STATUS", "DISKGROUP" });
      // Bytes are summed raw and converted once at the end: two 1.5 MB files show as 2 MB each but
      // add up to 3 MB.
      double total = 0;
      List rows = query(conn, "select file_name, bytes, tablespace_name, status from dba_data_files order by file_id",
                        null, 4);
      for (int i = 0; i < rows.size(); i++)
      {
        String[] r = (String[]) rows.get(i);
        double bytes = toDouble(r[1]);
        total += bytes;
        df.addRow(new String[] { r[0], mb(bytes), r[2], r[3], m_diskGroupForDF });
      }
      m_datafileListTableConvert = new ConvertUIDataSource(df);

      ConvertDataSource tf = new ConvertDataSource(new String[] { "NAME", "TABLESPACE", "STATUS", "SIZE", "DISKGROUP" });
      // Here the size is the fourth query column, unlike in the data file query.
      rows = query(conn, "select file_name, tablespace_name, status, bytes from dba_temp_files order by file_id", null, 4);
      for (int i = 0; i < rows.size(); i++)
      {
        String[] r = (String[]) rows.get(i);
        double bytes = toDouble(r[3]);
        total += bytes;
        tf.addRow(new String[] { r[0], r[1], r[2], mb(bytes), m_diskGroupForDF });
      }
      m_tempfileListTableConvert = new ConvertUIDataSource(tf);

      ConvertDataSource lf = new ConvertDataSource(new String[] { "GROUP", "NAME", "SIZE" });
      // One row per redo member, each carrying its group's size, so every member adds to the
      // total.
      rows = query(conn, "select f.group#, f.member, l.bytes from v$logfile f, v$log l where f.group# = l.group# "
                         + "order by f.group#, f.member", null, 3);
      for (int i = 0; i < rows.size(); i++)
      {
        String[] r = (String[]) rows.get(i);
        double bytes = toDouble(r[2]);
        total += bytes;
        lf.addRow(new String[] { r[0], r[1], mb(bytes) });
      }
      m_logfileListTableConvert = new ConvertUIDataSource(lf);

      ConvertDataSource cf = new ConvertDataSource(new String[] { "NAME" });
      rows = query(conn, "select name from v$controlfile", null, 1);
      for (int i = 0; i < rows.size(); i++)
        cf.addRow((String[]) rows.get(i));
      m_controlfileListTableConvert = new ConvertUIDataSource(cf);
      // Control files are not in this total; getControlFilesSize counts them separately.
      m_databaseSpace = String.valueOf((long) Math.ceil(total / MB));

      ConvertDataSource rf = new ConvertDataSource(new String[] { "NAME" });
      m_recoveryAreaDest = nvl(conn.getDatabaseParameter("db_recovery_file_dest"));
      double recovery = 0;
      if (m_recoveryAreaDest.length() > 0)
      {
        // Archived logs whose names start with the recovery area path and are not marked deleted
        // count as the recovery area's files.
        rows = query(conn, "select name, blocks * block_size from v$archived_log where name like ? and deleted = 'NO'",
                     new String[] { m_recoveryAreaDest + "%" }, 2);
        for (int i = 0; i < rows.size(); i++)
        {
          String[] r = (String[]) rows.get(i);
          recovery += toDouble(r[1]);
          rf.addRow(new String[] { r[0] });
        }
      }
      m_reviewRecoveryfileListTable = new ConvertUIDataSource(rf);
      m_recoverySpace = String.valueOf((long) Math.ceil(recovery / MB));
    }
    catch (SQLException e)
    {
      // On an SQL error, fields set before the failure keep their new values and the rest keep
      // their old ones.
      errors.put(getConvertBundle().getString("SQL_EXCEPTION_ERR"), e.getMessage());
    }
  }

  /** The data files and temp files get the database files' disk group. */
  public void setDefaultDatafileLocations()
  {
    ConvertUIDataSource[] tables = { m_datafileListTableConvert, m_tempfileListTableConvert };
    for (int t = 0; t < tables.length; t++)
    {
      if (tables[t] == null)
        continue;
      // Column 4 is DISKGROUP in both tables, even though their other columns are in different
      // orders.
      ConvertDataSource source = (ConvertDataSource) tables[t].getTwoDDataSource();
      for (int r = 0; r < source.getRowCount(); r++)
        source.setDataAt(r, 4, m_diskGroupForDF);
    }
  }

  // ---------------------------------------------------------------- checks and the job

  /** Checks the entries of the page submitted (getPageName). */
  public void validate(Hashtable errors, Hashtable warnings, Hashtable infos, Hashtable messageTypes)
  {
    validateConvert(errors, warnings, infos, messageTypes);
  }

  /** The convert wizard's checks of the page submitted, also for a clone going to a storage instance. */
  public void validateConvert(Hashtable errors, Hashtable warnings, Hashtable infos, Hashtable messageTypes)
  {
    // A new validator each time, working on this bean's current state.
    new ConvertBeanValidator(this).validate(errors, warnings, infos, messageTypes);
  }

  /** The job's name as the user gives it. */
  public String getJobName() { return m_jobName; }

  /**
   * Trimmed and upper-cased, so " my job " becomes MY JOB.
   */
  public void setJobName(String val) { m_jobName = (val == null) ? null : val.trim().toUpperCase(); }

  /** A name no job has yet: CONVERT_DBNAME_n. */
  public void setDefaultJobName()
  {
    // A name the user gave is kept.
    if (m_jobName == null || m_jobName.length() == 0)
      m_jobName = getUniqueJobName("CONVERT", getNextID());
  }

  public String getJobType() { return JOB_TYPE; }

  /** The job runs on the database's host. */
  public Parameter[] getJobParameters() throws Exception
  {
    // As a side effect, the job's target list becomes the database host alone.
    m_jobtargets = new Target[] { new Target(getHostNameConvert(), "host") };
    ArrayList p = new ArrayList();
    add(p, "db_name", m_dbName);
    add(p, "oracle_home", m_oracleHome);
    add(p, "oracle_sid", m_sid);
    add(p, "host_user", m_hostUserName);
    add(p, "asm_sid", m_asmSID);
    add(p, "asm_oracle_home", m_asmOracleHome);
    // Whichever parameter file the database starts from: the pfile or the spfile.
    add(p, "init_file", m_pfileUsed ? m_pfile : m_spfile);
    add(p, "convert_database_files", String.valueOf(m_convertDatabaseFiles));
    add(p, "convert_recovery_area", String.valueOf(m_convertRecoveryAreaFiles));
    add(p, "working_dir", m_workingDirLoc);
    add(p, "unique_subdir", m_uniqueSrcSubDir);
    // Disk groups are stored without their + (see strip) and get it back here; areas that are not
    // converted are left out.
    add(p, "database_area", m_convertDatabaseFiles ? "+" + m_diskGroupForDF : null);
    add(p, "recovery_area", m_convertRecoveryAreaFiles ? "+" + m_diskGroupForRF : null);
    add(p, "recovery_area_size", m_convertRecoveryAreaFiles ? m_recoveryAreaSize : null);
    add(p, "multiplex_locations", getMultiplexLocs());
    add(p, "spfile_name", getConvertSpfile() ? m_uniqueSpfileName : null);
    if (m_convertDatabaseFiles && m_datafileListTableConvert != null)
    {
      ConvertDataSource df = (ConvertDataSource) m_datafileListTableConvert.getTwoDDataSource();
      String[] files = new String[df.getRowCount()];
      for (int r = 0; r < files.length; r++)
        files[r] = df.getDataAt(r, 0) + ":::+" + df.getDataAt(r, 4);
      p.add(new Parameter("datafiles", files));
    }
    return (Parameter[]) p.toArray(new Parameter[p.size()]);
  }

  private static void add(ArrayList p, String name, String value)
  {
    // Null values are left out; empty strings are still passed.
    if (value != null)
      p.add(new Parameter(name, value));
  }

  // ---------------------------------------------------------------- helpers

  /** The rows of the query (the first columns of each, as text). */
  protected static List query(Connection conn, String sql, String[] binds, int columns) throws SQLException
  {
    ArrayList rows = new ArrayList();
    java.sql.PreparedStatement stmt = null;
    java.sql.ResultSet rs = null;
    try
    {
      // Binds are set as strings from position 1; columns are then read by position as text,
      // keeping only the first columns.
      stmt = conn.prepareStatement(sql);
      for (int i = 0; binds != null && i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String[] row = new String[columns];
        for (int c = 0; c < columns; c++)
          row[c] = rs.getString(c + 1);
        rows.add(row);
      }
      return rows;
    }
    finally
    {
      // Closed whether the query succeeds or throws.
      JDBCUtil.close(stmt, rs);
    }
  }

  protected static String nvl(String s)
  {
    return (s == null) ? "" : s;
  }

  protected static double toDouble(String s)
  {
    // Null or empty counts as 0; any other text that is not a number throws NumberFormatException.
    return (s == null || s.length() == 0) ? 0 : Double.parseDouble(s);
  }

  /** Bytes as whole MB (rounded up). */
  protected static String mb(double bytes)
  {
    // Rounds up, so 1,048,577 bytes give 2.
    return String.valueOf((long) Math.ceil(bytes / MB));
  }
}
