/*
 * Holds the state of the backup and recovery pages for one database target, and fills it in steps.
 * First, initialize reads what the database is. Then the protected init methods fill the current
 * BackupConfig from the target's views and from the repository. The pages edit the current config.
 * The original config is the baseline that saveConfiguration compares against, and a temporary
 * clone keeps the settings before a wizard overrides them. saveConfiguration turns the differences
 * into an RMAN script, which runRman sends to the host's agent as a Perl program, and then writes
 * the console's settings to the repository. Most reads go through queryRow, which logs failures
 * and returns null instead of throwing.
 */
package oracle.sysman.emo.util.rec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The model of the backup and recovery pages of a database target: what the
 * target is (version, DBID, name, archive log mode, control file type), its
 * RMAN configuration (the current settings as edited, the original ones as
 * read or last saved, and a temporary copy while the wizard overrides them),
 * the console's own backup settings of the target kept in the repository
 * (recovery catalog use, tape parameters), the host and database logins, the
 * tablespaces and datafiles to pick from, the RMAN script of the job, and the
 * running of RMAN on the target's host through its agent.
 **/
public class RmanObject extends DBJobObject implements RmanConstants
{
  /**
   * SQL failures in the reads are logged here, and the reads go on with their defaults.
   */
  private static final Category s_log = Category.getInstance("em.jobs");

  /** The agent's Perl, resolved by the agent. */
  protected static final String PERL_CMD = "%perlbin%/perl";

  /** The agent's script that runs RMAN on the host. */
  protected static final String RMAN_RUNNER = "$ENV{EMDROOT}/sysman/admin/scripts/db/rman.pl";

  /**
   * Stays 0 until initialize reads v$database, and is then also copied into the current config.
   */
  protected long m_dbid = 0;
  /**
   * Set from EMConnection.checkSysPrivs in initialize; it stays false when that call fails or is
   * skipped.
   */
  protected boolean m_hasSysPriv = false;

  /**
   * Empty until initialize reads it; with an empty version every isDB...orHigher check is false.
   */
  private String m_dbVersion = "";
  private String m_dbName = "";
  private String m_alMode = "";
  /**
   * The default CURRENT stands when v$database is not read or its column is null.
   */
  private String m_controlfileType = "CURRENT";
  private String m_dbStatus = "";
  /**
   * Stays NO until initDBMode reads v$database.flashback_on; getFlashbackOn is true only for
   * exactly YES.
   */
  private String m_flashbackOn = "NO";
  /**
   * Null until initRacDbGUID finds a cluster database that has this target as a member;
   * isRacTarget and getRacDatabaseName depend on it.
   */
  private String m_racDbGUID;

  /**
   * The object the pages edit. revertCurrToOrig and revertTempToCurr copy into it rather than
   * replace it, so references already handed out stay valid.
   */
  private BackupConfig m_currConfig = new BackupConfig();
  /**
   * The baseline saveConfiguration builds its CONFIGURE script against; updateOrigWithCurr
   * replaces it with a clone.
   */
  private BackupConfig m_origConfig = new BackupConfig();
  /**
   * Null until the first override starts in setOverrideConfig.
   */
  private BackupConfig m_tempConfig;
  private boolean m_configReadOnly = false;
  private boolean m_overrideConfig = false;

  private boolean m_useRC = false;
  private String m_rcGUID = "";

  private DBHostCredsBean m_dbHostCredsBean;

  /**
   * Null means not read yet; getTablespaces and getDatafiles fill these once and keep them.
   */
  private TablespaceItem[] m_tablespaces;
  private DatafileItem[] m_datafiles;

  private String m_rmanScript = "";

  private String[] m_encryptionAlgorithms;
  private String m_defaultEncryptionAlgorithm;
  private String m_encryptedPassword = "";
  private String m_confirmEncryptedPassword = "";

  /**
   * Null until runRman runs for the first time.
   */
  private ArrayList m_remoteOpResult;

  private ResourceBundle m_commonBundle;

  // ---------------------------------------------------------------- set up

  public void initialize(EMConnection conn, EMConnection repConn, String targetName, String targetType)
  {
    // Reads the database as well as keeping the connections.
    initialize(conn, repConn, targetName, targetType, true);
  }

  /**
   * Keeps the target and the connections and, with readDatabase, reads
   * what the target database is: version, DBID, name, archive log mode,
   * control file type, instance status, and whether the login may read the
   * dictionary.
   */
  public void initialize(EMConnection conn, EMConnection repConn, String targetName, String targetType,
                         boolean readDatabase)
  {
    super.initialize(conn, repConn, targetName, targetType);
    // Without a target connection, or when reading is not wanted, every database field keeps its
    // default: empty strings, dbid 0, CURRENT.
    if (conn == null || !readDatabase)
      return;
    try
    {
      m_dbVersion = conn.getDBVersion();
      m_hasSysPriv = conn.checkSysPrivs();
    }
    catch (SQLException e)
    {
      // A failure here leaves the version empty, and the v$database reads still go on.
      s_log.error("RmanObject.initialize() SQLException: " + e);
    }
    String[] db = queryRow(conn, "SELECT dbid, name, log_mode, controlfile_type FROM v$database", null, 4);
    if (db != null)
    {
      // BigDecimal parses the column text, so forms such as 123.0 that Long.parseLong would reject
      // are accepted; longValue then truncates.
      m_dbid = (db[0] == null) ? 0 : new java.math.BigDecimal(db[0].trim()).longValue();
      m_dbName = nvl(db[1]);
      m_alMode = nvl(db[2]);
      m_controlfileType = (db[3] == null) ? "CURRENT" : db[3];
    }
    String[] inst = queryRow(conn, "SELECT status FROM v$instance", null, 1);
    if (inst != null)
      m_dbStatus = nvl(inst[0]);
    // Runs even when the v$database read failed, in which case it passes 0.
    getCurrentConfig().setdbid(m_dbid);
  }

  /**
   * Reads the RMAN configuration of the target (v$rman_configuration) into
   * the current settings, and the recovery area (db_recovery_file_dest).
   */
  protected void initRmanConfiguration()
  {
    BackupConfig config = getCurrentConfig();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_targetConn.prepareStatement("SELECT name, value FROM v$rman_configuration");
      rs = stmt.executeQuery();
      // Each name/value row is handed to the config; a failure part way through leaves the rows
      // read so far applied.
      while (rs.next())
        config.setRmanConfiguration(rs.getString(1), rs.getString(2));
    }
    catch (SQLException e)
    {
      s_log.error("RmanObject.initRmanConfiguration() SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // A missing parameter row or a failed read leaves the recovery area empty.
    String[] ra = queryRow(m_targetConn, "SELECT value FROM v$parameter WHERE name = ?", "db_recovery_file_dest", 1);
    config.setRecoveryArea((ra == null) ? "" : nvl(ra[0]));
  }

  /**
   * Reads the console's settings of the target from the repository
   * (mgmt_db_backup_settings): the use of a recovery catalog, the catalog
   * chosen and the tape (media manager) parameters.
   */
  protected void initBackupConfiguration(EMConnection repConn)
  {
    // Without the target GUID nothing is read, and the defaults (no catalog, empty GUID) stay.
    if (m_targetGUID == null)
      return;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement("SELECT setting_name, setting_value FROM mgmt_db_backup_settings WHERE target_guid = ?");
      stmt.setString(1, m_targetGUID);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String name = rs.getString(1);
        // A null value counts as empty, so a null catalog GUID is stored as an empty string;
        // setting names that match none of the three are skipped.
        String value = nvl(rs.getString(2));
        if (SETTING_USE_RCVCAT.equals(name))
          m_useRC = "YES".equals(value);
        else if (SETTING_RCVCAT_GUID.equals(name))
          m_rcGUID = value;
        else if (SETTING_MMV_PARMS.equals(name))
          getCurrentConfig().setTapeParms(value);
      }
    }
    catch (SQLException e)
    {
      s_log.error("RmanObject.initBackupConfiguration() SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** Block change tracking is on when v$block_change_tracking says ENABLED (10g and higher). */
  protected void initBlockChangeTracking()
  {
    // Before 10g the config's flag is left as it is.
    if (!isDB10orHigher())
      return;
    String[] row = queryRow(m_targetConn, "SELECT status FROM v$block_change_tracking", null, 1);
    // No row, a failed read or any status other than ENABLED gives false.
    getCurrentConfig().setBlockChangeTracking(row != null && "ENABLED".equals(row[0]));
  }

  /**
   * Tape backups go through the backup service when the repository names
   * an administrative server for the target (mgmt_ob_admin_client_db).
   */
  protected void initOracleBackup()
  {
    if (m_repConn == null || m_targetGUID == null)
      return;
    String[] row = queryRow(m_repConn, "SELECT ob_admin_host FROM mgmt_ob_admin_client_db WHERE ob_target_guid = ?",
                            m_targetGUID, 1);
    // Only a row with a non-null admin host turns it on; in every other case it is set to false.
    getCurrentConfig().setUsingOracleBackup(row != null && row[0] != null);
  }

  /** The archived log deletion policy follows the backups only in archivelog mode. */
  protected void setALPolicyConfig()
  {
    // This includes the empty mode of a database that was never read, so the policy is cleared
    // then too.
    if (!"ARCHIVELOG".equals(getAlMode()))
      getCurrentConfig().setAlDeletionPolicy("");
  }

  /** The encryption algorithms the target offers (10.2 and higher), its default first chosen. */
  protected void initializeEncryptionAlgorithms()
  {
    // Before 10.2 both the list and the default stay null.
    if (!isDB102orHigher())
      return;
    Vector names = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_targetConn.prepareStatement(
        "SELECT algorithm_name, is_default FROM v$rman_encryption_algorithms ORDER BY algorithm_name");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        names.add(rs.getString(1));
        // Only the first YES row in name order is kept, and a default already set by an earlier
        // call stays. For example, rows A NO, B YES, C YES give B.
        if ("YES".equals(rs.getString(2)) && m_defaultEncryptionAlgorithm == null)
          m_defaultEncryptionAlgorithm = rs.getString(1);
      }
      // Reached only when the whole read succeeds; a failure leaves the list as it was, which is
      // null at first.
      m_encryptionAlgorithms = (String[]) names.toArray(new String[names.size()]);
      // With no row marked YES, the alphabetically first name becomes the default; an empty result
      // leaves it null.
      if (m_defaultEncryptionAlgorithm == null && m_encryptionAlgorithms.length > 0)
        m_defaultEncryptionAlgorithm = m_encryptionAlgorithms[0];
    }
    catch (SQLException e)
    {
      s_log.error("RmanObject.initializeEncryptionAlgorithms() SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  // ---------------------------------------------------------------- the target

  public long getDbid() { return m_dbid; }

  public String getHost() { return m_host; }

  /** The database name (v$database). */
  public String getDatabaseName() { return m_dbName; }

  public String getDbName() { return m_dbName; }

  /** ARCHIVELOG or NOARCHIVELOG. */
  public String getAlMode() { return m_alMode; }

  /** CURRENT, STANDBY, BACKUP ... (v$database.controlfile_type). */
  public String getControlfileType() { return m_controlfileType; }

  /** The instance status: OPEN, MOUNTED, STARTED. */
  public String getDbStatus() { return m_dbStatus; }

  public boolean getFlashbackOn() { return "YES".equals(m_flashbackOn); }

  /** Reads whether flashback database is on and the archive log mode again (v$database). */
  protected void initDBMode()
  {
    // Also refreshes the archive log mode, which can differ from what initialize read; a failed
    // read keeps both old values.
    String[] row = queryRow(m_targetConn, "SELECT flashback_on, log_mode FROM v$database", null, 2);
    if (row != null)
    {
      m_flashbackOn = nvl(row[0]);
      m_alMode = nvl(row[1]);
    }
  }

  /** A cluster database, or an instance of one. */
  public boolean isRacTarget()
  {
    // An instance target counts only after initRacDbGUID has found its cluster.
    if ("rac_database".equals(m_targetType))
      return true;
    return m_racDbGUID != null;
  }

  /** The repository's cluster database the target is an instance of, if any. */
  protected void initRacDbGUID(EMConnection repConn)
  {
    // Only the first matching membership row is used; no match or a failed read leaves the GUID
    // null.
    String[] row = queryRow(repConn, "SELECT t.target_guid FROM mgmt_targets t, mgmt_target_memberships m"
                                     + " WHERE m.member_target_name = ? AND m.composite_target_type = 'rac_database'"
                                     + " AND t.target_name = m.composite_target_name AND t.target_type = 'rac_database'",
                            m_targetName, 1);
    m_racDbGUID = (row == null) ? null : row[0];
  }

  /** The name of the cluster database target (the target itself when it is one). */
  public String getRacDatabaseName()
  {
    // Falls back to the target's own name when no lookup is possible or when the lookup finds no
    // row.
    if ("rac_database".equals(m_targetType) || m_racDbGUID == null || m_repConn == null)
      return m_targetName;
    String[] row = queryRow(m_repConn, "SELECT target_name FROM mgmt_targets WHERE target_guid = ?", m_racDbGUID, 1);
    return (row == null) ? m_targetName : row[0];
  }

  public boolean isDB817() { return versionIs("8.1.7"); }

  public boolean isDB901() { return versionIs("9.0.1"); }

  public boolean isDB92() { return versionIs("9.2"); }

  public boolean isDB901orHigher() { return versionAtLeast("9.0.1"); }

  public boolean isDB92orHigher() { return versionAtLeast("9.2"); }

  public boolean isDB10orHigher() { return versionAtLeast("10"); }

  public boolean isDB102orHigher() { return versionAtLeast("10.2"); }

  private boolean versionIs(String prefix)
  {
    return m_dbVersion != null && (m_dbVersion.equals(prefix) || m_dbVersion.startsWith(prefix + "."));
  }

  /** The target's version compared part by part: 10.2.0.1.0 is at least 10 and 9.2. */
  private boolean versionAtLeast(String version)
  {
    // A version that was never read counts as lower than every version.
    if (m_dbVersion == null || m_dbVersion.length() == 0)
      return false;
    StringTokenizer have = new StringTokenizer(m_dbVersion, ".");
    StringTokenizer want = new StringTokenizer(version, ".");
    while (want.hasMoreTokens())
    {
      int w = Integer.parseInt(want.nextToken().trim());
      // A part missing from the target's version counts as 0, so a version of 10 is not at least
      // 10.2. Every part must parse as an integer.
      int h = have.hasMoreTokens() ? Integer.parseInt(have.nextToken().trim()) : 0;
      if (h != w)
        return h > w;
    }
    // When every wanted part is equal, the target is at least that version.
    return true;
  }

  // ---------------------------------------------------------------- logins

  /** The host login (and its checks) for the target; kept with the model. */
  public DBHostCredsBean getDBHostCredsBean(PageInfo pageInfo)
  {
    // Built once with the first PageInfo; PageInfo arguments in later calls are ignored.
    if (m_dbHostCredsBean == null)
      m_dbHostCredsBean = new DBHostCredsBean(pageInfo, m_targetName, m_targetType);
    return m_dbHostCredsBean;
  }

  public String getHostUserName()
  {
    // Null until getDBHostCredsBean has built the bean; until then runRman passes a null host user
    // and password.
    return (m_dbHostCredsBean == null) ? null : m_dbHostCredsBean.getUserName();
  }

  public String getHostPassword()
  {
    return (m_dbHostCredsBean == null) ? null : m_dbHostCredsBean.getPassword();
  }

  /** The database user the console is logged in to the target with. */
  public String getTargetUserName()
  {
    return (m_targetConn == null) ? null : m_targetConn.getUserName();
  }

  public String getTargetPassword()
  {
    return (m_targetConn == null) ? null : m_targetConn.getPassword();
  }

  /** The role of the login: NORMAL, SYSDBA or SYSOPER. */
  public String getTargetRole()
  {
    String role = (m_targetConn == null) ? null : m_targetConn.getConnectingRole();
    // A null or empty connecting role is reported as NORMAL, and that is the role runRman passes
    // to the runner.
    return (role == null || role.length() == 0) ? "NORMAL" : role;
  }

  public boolean isTargetSYSDBA()
  {
    // Case is ignored, so sysdba also counts.
    return "SYSDBA".equalsIgnoreCase(getTargetRole());
  }

  // ---------------------------------------------------------------- RMAN configuration

  /** The settings as edited now. */
  public BackupConfig getCurrentConfig() { return m_currConfig; }

  /** The settings the pages edit: the current ones. */
  public BackupConfig getBackupConfiguration() { return m_currConfig; }

  /** The settings as read from the target or last saved. */
  public BackupConfig getOrigConfig() { return m_origConfig; }

  /**
   * Done after a save or a fresh read, so that the next saveConfiguration configures only what
   * changed after this point.
   */
  public void updateOrigWithCurr() { m_origConfig = (BackupConfig) m_currConfig.clone(); }

  /**
   * Copies into the existing current object rather than replacing it.
   */
  public void revertCurrToOrig() { m_currConfig.copyFrom(m_origConfig); }

  /** The wizard overrides the settings for one job: the settings before are kept aside. */
  public void setOverrideConfig(boolean override)
  {
    // The copy is taken only when the override goes from off to on, so repeated calls with true
    // keep the settings from before the override. Turning it off restores nothing;
    // revertTempToCurr does that.
    if (override && !m_overrideConfig)
      m_tempConfig = (BackupConfig) m_currConfig.clone();
    m_overrideConfig = override;
  }

  public boolean getOverrideConfig() { return m_overrideConfig; }

  /** The override is dropped: the settings kept aside come back. */
  public void revertTempToCurr()
  {
    // Before any override there is no kept copy, and nothing is restored.
    if (m_tempConfig != null)
      m_currConfig.copyFrom(m_tempConfig);
  }

  /** The override stays: the settings kept aside become the edited ones. */
  public void updateCurrWithTemp()
  {
    // Replaces the kept copy with a clone of the current settings, so a later revertTempToCurr
    // comes back to them.
    m_tempConfig = (BackupConfig) m_currConfig.clone();
  }

  public void setConfigReadOnly(boolean readOnly) { m_configReadOnly = readOnly; }

  public boolean getConfigReadOnly() { return m_configReadOnly; }

  public boolean getUseRecoveryArea() { return getCurrentConfig().getUseRecoveryArea(); }

  public boolean getUseRC() { return m_useRC; }

  public void setUseRC(boolean useRC) { m_useRC = useRC; }

  public String getRcGUID() { return m_rcGUID; }

  /**
   * Null is stored as empty, the same form initBackupConfiguration gives a missing value.
   */
  public void setRcGUID(String guid) { m_rcGUID = (guid == null) ? "" : guid; }

  /**
   * Saves the settings: the RMAN CONFIGURE commands for what changed since
   * the original settings run on the target's host, then the console's own
   * settings of the target go to the repository. Returns {exit value,
   * message}; "0" and "" when nothing failed.
   */
  public ArrayList saveConfiguration(EMConnection repConn)
  {
    ArrayList result = new ArrayList();
    // An empty script means no setting differs, and then RMAN is not run at all.
    String script = getCurrentConfig().getConfigureScript(getOrigConfig(), isDB10orHigher());
    if (script.length() > 0)
    {
      ArrayList run = runRman(script);
      // A non-zero exit returns RMAN's own result and skips the repository writes.
      if (!"0".equals(run.get(0)))
        return run;
    }
    try
    {
      // Tape parameters are not written here; saveMMVParms writes them.
      saveBackupSetting(repConn, SETTING_USE_RCVCAT, m_useRC ? "YES" : "NO");
      saveBackupSetting(repConn, SETTING_RCVCAT_GUID, m_rcGUID);
    }
    catch (SQLException e)
    {
      result.add("1");
      result.add(e.getMessage());
      return result;
    }
    result.add("0");
    result.add("");
    return result;
  }

  /** Keeps the tape (media manager) parameters of the target in the repository. */
  protected void saveMMVParms()
  {
    try
    {
      // Null tape parameters are stored as empty; a failure is only logged.
      saveBackupSetting(m_repConn, SETTING_MMV_PARMS, nvl(getCurrentConfig().getTapeParms()));
    }
    catch (SQLException e)
    {
      s_log.error("RmanObject.saveMMVParms() SQLException: " + e);
    }
  }

  /** Writes one of the console's settings of the target (mgmt_db_backup_settings). */
  protected void saveBackupSetting(EMConnection repConn, String name, String value) throws SQLException
  {
    // Without a connection or a target GUID, nothing is written and no error is raised.
    if (repConn == null || m_targetGUID == null)
      return;
    PreparedStatement stmt = repConn.prepareStatement(
      "UPDATE mgmt_db_backup_settings SET setting_value = ? WHERE target_guid = ? AND setting_name = ?");
    try
    {
      stmt.setString(1, value);
      stmt.setString(2, m_targetGUID);
      stmt.setString(3, name);
      // When an existing row was updated it returns here, and the finally block still closes the
      // statement.
      if (stmt.executeUpdate() > 0)
        return;
    }
    finally
    {
      stmt.close();
    }
    // Reached only when no row matched, so the first save of a setting inserts it.
    stmt = repConn.prepareStatement(
      "INSERT INTO mgmt_db_backup_settings (target_guid, setting_name, setting_value) VALUES (?, ?, ?)");
    try
    {
      stmt.setString(1, m_targetGUID);
      stmt.setString(2, name);
      stmt.setString(3, value);
      stmt.executeUpdate();
    }
    finally
    {
      stmt.close();
    }
  }

  // ---------------------------------------------------------------- tablespaces and datafiles

  /** The target's tablespaces (temporary ones apart), read once. */
  public TablespaceItem[] getTablespaces()
  {
    // Read once even when the query fails: a failure caches an empty array, and the read is not
    // tried again.
    if (m_tablespaces == null)
    {
      Vector items = new Vector();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        stmt = m_targetConn.prepareStatement(
          "SELECT tablespace_name, status, contents FROM dba_tablespaces WHERE contents <> 'TEMPORARY'"
          + " ORDER BY tablespace_name");
        rs = stmt.executeQuery();
        while (rs.next())
        {
          TablespaceItem item = new TablespaceItem(rs.getString(1), rs.getString(2), rs.getString(3));
          // The exclusion flag comes from the current config at read time; later config changes
          // don't reach the cached items.
          item.setExcluded(getCurrentConfig().isExcludedTablespace(item.getName()));
          items.add(item);
        }
      }
      catch (SQLException e)
      {
        s_log.error("RmanObject.getTablespaces() SQLException: " + e);
      }
      finally
      {
        JDBCUtil.close(stmt, rs);
      }
      m_tablespaces = (TablespaceItem[]) items.toArray(new TablespaceItem[items.size()]);
    }
    return m_tablespaces;
  }

  /** The target's datafiles, read once. */
  public DatafileItem[] getDatafiles()
  {
    // Cached the same way as the tablespaces: a failed read leaves an empty array that is never
    // re-read.
    if (m_datafiles == null)
    {
      Vector items = new Vector();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        stmt = m_targetConn.prepareStatement(
          "SELECT file_id, file_name, tablespace_name, bytes FROM dba_data_files ORDER BY file_id");
        rs = stmt.executeQuery();
        while (rs.next())
          items.add(new DatafileItem(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getLong(4)));
      }
      catch (SQLException e)
      {
        s_log.error("RmanObject.getDatafiles() SQLException: " + e);
      }
      finally
      {
        JDBCUtil.close(stmt, rs);
      }
      m_datafiles = (DatafileItem[]) items.toArray(new DatafileItem[items.size()]);
    }
    return m_datafiles;
  }

  // ---------------------------------------------------------------- the RMAN script

  public String getRmanScript() { return m_rmanScript; }

  /**
   * Null is stored as empty.
   */
  public void setRmanScript(String script) { m_rmanScript = (script == null) ? "" : script; }

  // ---------------------------------------------------------------- encryption

  public String[] getEncryptionAlgorithms() { return m_encryptionAlgorithms; }

  public String getDefaultEncryptionAlgorithm() { return m_defaultEncryptionAlgorithm; }

  public void setDefaultEncryptionAlgorithm(String algorithm) { m_defaultEncryptionAlgorithm = algorithm; }

  public String getEncryptedPassword() { return m_encryptedPassword; }

  /**
   * Null is stored as empty, so getEncryptedPasswordWithQuotes and getCmdForDecryption never see
   * null.
   */
  public void setEncryptedPassword(String password) { m_encryptedPassword = (password == null) ? "" : password; }

  public String getConfirmEncryptedPassword() { return m_confirmEncryptedPassword; }

  public void setConfirmEncryptedPassword(String password)
  {
    m_confirmEncryptedPassword = (password == null) ? "" : password;
  }

  /** The backup password as the job's RMAN script puts it: in single quotes. */
  public String getEncryptedPasswordWithQuotes()
  {
    // Single quotes inside are doubled: ab'c becomes 'ab''c'.
    return "'" + m_encryptedPassword.replace("'", "''") + "'";
  }

  /** Adds the command that lets RMAN read backups made with the backup password. */
  protected void getCmdForDecryption(StringBuffer script)
  {
    // Nothing is added before 10.2 or without a backup password. The text %PASSWORD is written as
    // it stands, not the password.
    if (isDB102orHigher() && m_encryptedPassword.length() > 0)
      script.append("set decryption identified by '%PASSWORD';\n");
  }

  // ---------------------------------------------------------------- running RMAN

  /** What the last RMAN run on the host ended with: {exit value, output}. */
  public ArrayList getRemoteOpResult()
  {
    return m_remoteOpResult;
  }

  /**
   * Runs the RMAN script on the target's host through its agent, as the
   * host user: the agent's Perl runs the agent's RMAN runner with the Oracle
   * home, SID and the database login. Returns (and keeps) {exit value,
   * output}.
   */
  public ArrayList runRman(String rmanScript)
  {
    ArrayList result = new ArrayList();
    String output;
    int exit;
    try
    {
      // getEmdURL reads this target's agent URL from mgmt_targets.
      EMDClient client = EMDClient.createRemoteEMDClient(getEmdURL());
      if (client == null)
        throw new IOException("The repository knows no agent for " + m_targetName + ".");
      StringBuffer perl = new StringBuffer();
      // The program loads the runner, sets its variables and exits with run_rman's return value,
      // which becomes the exit value read below.
      perl.append("require \"").append(RMAN_RUNNER).append("\";\n");
      // Each value goes through RecUtils.getEscapedOutputForPerl before it sits between Perl
      // double quotes; a null home or SID becomes empty.
      perl.append("$oracle_home = \"").append(RecUtils.getEscapedOutputForPerl(nvl(m_oracleHome))).append("\";\n");
      perl.append("$oracle_sid = \"").append(RecUtils.getEscapedOutputForPerl(nvl(m_sid))).append("\";\n");
      perl.append("$rman_script = \"").append(RecUtils.getEscapedOutputForPerl(rmanScript)).append("\";\n");
      perl.append("exit(&run_rman(\"").append(RecUtils.getEscapedOutputForPerl(nvl(getTargetUserName())))
          .append("\", \"").append(RecUtils.getEscapedOutputForPerl(nvl(getTargetPassword())))
          .append("\", \"").append(RecUtils.getEscapedOutputForPerl(getTargetRole())).append("\"));\n");
      // The "-" argument makes Perl read its program from standard input, here the UTF-8 bytes
      // built above, which run as the host user.
      RemoteOperationInputStream in = client.remoteOperation(getHostUserName(), getHostPassword(), PERL_CMD,
                                                             new String[] { "-" },
                                                             new ByteArrayInputStream(perl.toString().getBytes("UTF-8")));
      // The output is read to the end before the exit value is asked for.
      output = new String(readAll(in), "UTF-8");
      exit = in.getExitValue();
    }
    catch (IOException e)
    {
      // Any I/O failure gives exit -1 with the message as the output; other exceptions pass to the
      // caller and leave the previously kept result in place.
      output = String.valueOf(e.getMessage());
      exit = -1;
    }
    result.add(String.valueOf(exit));
    result.add(output);
    m_remoteOpResult = result;
    return result;
  }

  /** The URL of the agent of the target, from the repository. */
  protected String getEmdURL()
  {
    // No repository connection, no row or a failed read gives null.
    String[] row = queryRow(m_repConn, "SELECT emd_url FROM mgmt_targets WHERE target_name = ? AND target_type = ?",
                            new String[] { m_targetName, m_targetType }, 1);
    return (row == null) ? null : row[0];
  }

  /**
   * The folder of the console's database state Perl files (db/dbstate of the web application's
   * Perl files, under the console home).
   */
  public String getOMSPerlPath()
  {
    String sep = java.io.File.separator;
    // EMSTATE defaults to the working directory; with it unset and / as the separator, the path is
    // ./sysman/webapps/em/WEB-INF/perl/db/dbstate.
    return System.getProperty("EMSTATE", ".") + sep + "sysman" + sep + "webapps" + sep + "em" + sep + "WEB-INF"
           + sep + "perl" + sep + "db" + sep + "dbstate";
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // Copies in 4096-byte chunks until read returns no bytes.
    for (int n; (n = in.read(b)) > 0; )
      buf.write(b, 0, n);
    return buf.toByteArray();
  }

  // ---------------------------------------------------------------- messages

  /** The messages shared by the backup and recovery pages, in the model's locale. */
  public ResourceBundle getCommonMsgBundle()
  {
    if (m_commonBundle == null)
      m_commonBundle = ResourceBundle.getBundle("oracle.sysman.db.rsc.rec.CommonMsg", getLocale());
    return m_commonBundle;
  }

  // ---------------------------------------------------------------- helpers

  protected static String nvl(String s)
  {
    return (s == null) ? "" : s;
  }

  /** The first row of the query (binds: null, a String or a String[]), or null. */
  protected static String[] queryRow(java.sql.Connection conn, String sql, Object binds, int columns)
  {
    // Null comes back for no connection, no row or a failed query, so callers cannot tell these
    // cases apart.
    if (conn == null)
      return null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      // A String binds the first placeholder and a String[] binds them in order; a binds object of
      // any other kind binds nothing.
      if (binds instanceof String)
        stmt.setString(1, (String) binds);
      else if (binds instanceof String[])
        for (int i = 0; i < ((String[]) binds).length; i++)
          stmt.setString(i + 1, ((String[]) binds)[i]);
      rs = stmt.executeQuery();
      if (!rs.next())
        return null;
      // Only the first row is read, and SQL NULL columns come back as null entries.
      String[] row = new String[columns];
      for (int i = 0; i < columns; i++)
        row[i] = rs.getString(i + 1);
      return row;
    }
    catch (SQLException e)
    {
      s_log.error("RmanObject: " + sql + ": " + e);
      return null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The number the count query answers; 0 when it fails. */
  protected static int queryCount(java.sql.Connection conn, String sql, Object binds)
  {
    String[] row = queryRow(conn, sql, binds, 1);
    // Text such as 12 gives 12, and intValue drops any fraction.
    return (row == null || row[0] == null) ? 0 : new java.math.BigDecimal(row[0].trim()).intValue();
  }
}
