/*
 * Made per client locale, the bean answers the wizard pages through its getters. State counts are
 * queried on the target connection each time they are read; scheduled jobs come from the
 * repository connection given to checkBackupJobs and are kept until the next check. The script is
 * rebuilt on each read until the user edits it, and checks return a two-item list: the exit value,
 * then the message.
 */
package oracle.sysman.db.util.rec;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.BackupConfig;
import oracle.sysman.emo.util.rec.BackupObject;
import oracle.sysman.emo.util.rec.TablespaceItem;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Model of the backup wizard and of the backup settings pages of a database:
 * the backup job being set up (BackupObject), what the database's state says
 * before a backup (offline tablespaces, files needing recovery or with
 * corrupt blocks, backups running or scheduled), the lists of tablespaces
 * and datafiles to pick from, the RMAN script as the user edited it, and the
 * settings pages' checks and test backups.
 **/
public class BackupBean extends BackupObject
{
  private TablespacesDS m_tablespacesDS;
  private DatafilesDS m_datafilesDS;
  private boolean m_backupJobs = false;
  /**
   * While true, getRmanScript stops rebuilding, so later changes to the choices no longer reach
   * the script; only revertRmanScript clears it.
   */
  private boolean m_modified = false;
  private ResourceBundle m_msgBundle;
  private ResourceBundle m_configBundle;

  public BackupBean(PageInfo pageInfo)
  {
    setLocale(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
  }

  /** The backup wizard's messages. */
  public ResourceBundle getMsgBundle()
  {
    // Loaded once with the locale current at the first call; a later setLocale does not reload it.
    if (m_msgBundle == null)
      m_msgBundle = ResourceBundle.getBundle("oracle.sysman.db.rsc.rec.BackupMsg", getLocale());
    return m_msgBundle;
  }

  private ResourceBundle getConfigMsgBundle()
  {
    if (m_configBundle == null)
      m_configBundle = ResourceBundle.getBundle("oracle.sysman.db.rsc.rec.ConfigMsg", getLocale());
    return m_configBundle;
  }

  // ---------------------------------------------------------------- the database's state

  /** Tablespaces that are offline. */
  public int getNumOfflineTS()
  {
    return queryCount(m_targetConn, "SELECT COUNT(*) FROM dba_tablespaces WHERE status = 'OFFLINE'", null);
  }

  /** Datafiles that need media recovery (v$recover_file). */
  public int getNumDFNeedRecovery()
  {
    return queryCount(m_targetConn, "SELECT COUNT(*) FROM v$recover_file", null);
  }

  /** Datafiles with corrupt blocks (v$database_block_corruption, 9.2 and higher). */
  public int getNumDFCorrupted()
  {
    return queryCount(m_targetConn, "SELECT COUNT(DISTINCT file#) FROM v$database_block_corruption", null);
  }

  /** Whether RMAN backups of the database are running now. */
  public boolean getOngoingBackups()
  {
    if (isDB10orHigher())
      return queryCount(m_targetConn, "SELECT COUNT(*) FROM v$rman_status WHERE status = 'RUNNING'"
                                      + " AND operation LIKE 'BACKUP%'", null) > 0;
    // Before 10g any session whose program name starts with "rman", in any letter case, counts, so
    // RMAN work other than a backup also reads as a running backup.
    return queryCount(m_targetConn, "SELECT COUNT(*) FROM v$session WHERE LOWER(program) LIKE 'rman%'", null) > 0;
  }

  /** Looks in the job system for backup jobs of the database that wait for their time. */
  public void checkBackupJobs(EMConnection repConn)
  {
    // Binds the target's name and type; a job counts when it is of type Backup, targets this
    // database and has an execution summary row with status 1. The joins may give several rows per
    // job, but only whether the count is above zero is kept.
    m_backupJobs = queryCount(repConn,
      "SELECT COUNT(*) FROM mgmt_job j, mgmt_job_target t, mgmt_job_exec_summary e"
      + " WHERE t.job_id = j.job_id AND e.job_id = j.job_id AND j.job_type = 'Backup'"
      + " AND t.target_name = ? AND t.target_type = ? AND e.status = 1",
      new String[] { m_targetName, m_targetType }) > 0;
  }

  /** Whether backup jobs of the database are scheduled (checkBackupJobs). */
  public boolean getBackupJobs()
  {
    return m_backupJobs;
  }

  // ---------------------------------------------------------------- tablespaces and datafiles

  public TablespacesDS getTablespacesDataSource()
  {
    if (m_tablespacesDS == null)
      m_tablespacesDS = new TablespacesDS(this, getMsgBundle());
    return m_tablespacesDS;
  }

  public DatafilesDS getDatafilesDataSource()
  {
    if (m_datafilesDS == null)
      m_datafilesDS = new DatafilesDS(this, getMsgBundle());
    return m_datafilesDS;
  }

  /** The backups leave out the tablespaces marked excluded on the settings pages. */
  public void resetExcludedTSList()
  {
    // Rebuilds the whole list from the items' excluded flags, so a tablespace no longer marked
    // excluded leaves the list as well.
    ArrayList names = new ArrayList();
    TablespaceItem[] ts = getTablespaces();
    for (int i = 0; i < ts.length; i++)
      if (ts[i].getExcluded())
        names.add(ts[i].getName());
    getCurrentConfig().setExcludedTablespaces(names);
  }

  // ---------------------------------------------------------------- the script

  /** The job's RMAN script: made from the choices, unless the user edited it. */
  public String getRmanScript()
  {
    if (!m_modified)
      generateRmanScript();
    return super.getRmanScript();
  }

  /** The script as the user edited it on the review page; a change marks the script modified. */
  public void setEditedRmanScript(String script)
  {
    // Browsers send text areas with CRLF line ends; turning them into LF lets an unchanged script
    // compare equal to the generated one. Example: "run {\r\n}" becomes "run {\n}", and if that is
    // what the current choices generate, nothing is marked modified. Null counts as an empty
    // script.
    String text = (script == null) ? "" : script.replace("\r\n", "\n");
    if (!text.equals(getRmanScript()))
    {
      m_modified = true;
      setRmanScript(text);
    }
  }

  public String getEditedRmanScript()
  {
    return getRmanScript();
  }

  /** Whether the user edited the script. */
  public boolean getModified()
  {
    return m_modified;
  }

  /** Drops the user's edits: the script is made from the choices again. */
  public void revertRmanScript()
  {
    m_modified = false;
    generateRmanScript();
  }

  // ---------------------------------------------------------------- settings pages

  /** The settings pages were opened from the wizard: to view or to override its settings. */
  public boolean getLaunchedFromWizard()
  {
    return getConfigReadOnly() || getOverrideConfig();
  }

  /**
   * Checks the settings before they are saved: a number of tape drives that
   * is a number, a recovery window of at least one day, and a disk location
   * or a recovery area for disk backups. Returns {exit value, message}.
   */
  public ArrayList validateBackupSettings()
  {
    BackupConfig config = getCurrentConfig();
    String tape = config.getTapeParallelism();
    // An empty value passes; "2" passes, while "2a" or "-1" fail, since the pattern takes digits
    // only.
    if (tape.length() > 0 && !tape.matches("\\d+"))
      return result(1, getConfigMsgBundle().getString("TAPE_PARALLELISM_ERR"));
    // The window is checked only when the policy text names a recovery window; any other policy
    // passes even with a window of 0.
    if (config.getRetentionPolicy().indexOf("RECOVERY WINDOW") >= 0 && config.getRecoveryWindow() < 1)
      return result(1, getConfigMsgBundle().getString("RECOVERY_WINDOW_ERR"));
    return validateDeviceSettings("disk");
  }

  /**
   * Checks a device's settings before a test backup: disk backups need a
   * location or a recovery area, tape backups at least one tape drive.
   * Returns {exit value, message}.
   */
  public ArrayList validateDeviceSettings(String deviceType)
  {
    BackupConfig config = getCurrentConfig();
    // Any device type other than "disk" is checked as tape.
    if (deviceType.equals("disk"))
    {
      if (config.getDiskLocation().length() == 0 && config.getRecoveryArea().length() == 0)
        return result(1, getConfigMsgBundle().getString("DISK_LOCATION_ERR"));
    }
    else if (config.getTapeParallelismCount() == 0)
      return result(1, getConfigMsgBundle().getString("TAPE_DRIVES_ERR"));
    return result(0, "");
  }

  /** A test backup to disk with the settings shown (the control file, deleted again). */
  public void testDiskConnection()
  {
    BackupConfig config = getCurrentConfig();
    StringBuffer s = new StringBuffer("run {\n");
    // With the recovery area the channel is given no format; otherwise the disk format from the
    // settings names where the test piece goes.
    if (config.getUseRecoveryArea())
      s.append("allocate channel oem_disk_test type disk;\n");
    else
      s.append("allocate channel oem_disk_test type disk format '").append(config.getDiskFormat()).append("';\n");
    s.append(getTestBackupCommands("oem_disk_test"));
    runRman(s.toString());
  }

  /** A test backup to tape with the settings shown (the control file, deleted again). */
  public void testTapeConnection()
  {
    BackupConfig config = getCurrentConfig();
    StringBuffer s = new StringBuffer("run {\n");
    // The test tape channel always uses BackupConfig.FORMAT; a parms clause is written only when
    // tape parms are set.
    s.append("allocate channel oem_sbt_test type 'SBT_TAPE' format '").append(BackupConfig.FORMAT).append("'");
    if (config.getTapeParms().length() > 0)
      s.append(" parms '").append(config.getTapeParms()).append("'");
    s.append(";\n");
    s.append(getTestBackupCommands("oem_sbt_test"));
    runRman(s.toString());
  }

  /**
   * Closes the run block its callers open, so it must be appended last; the tag lets the delete
   * remove only pieces carrying that tag and leave other backups.
   */
  private static String getTestBackupCommands(String channel)
  {
    return "backup current controlfile tag 'OEM_TEST_BACKUP';\n"
           + "delete noprompt backup tag 'OEM_TEST_BACKUP';\n"
           + "release channel " + channel + ";\n"
           + "}\n";
  }

  /**
   * The exit value is stored as text, "0" for success and "1" for a failed check, followed by the
   * message, which is empty on success.
   */
  private static ArrayList result(int exit, String message)
  {
    ArrayList list = new ArrayList();
    list.add(String.valueOf(exit));
    list.add(message);
    return list;
  }
}
