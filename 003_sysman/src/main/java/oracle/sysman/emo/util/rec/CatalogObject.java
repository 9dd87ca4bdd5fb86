/*
 * Carries a database's recovery catalog settings between the catalog pages and the steps of the
 * progress page. initialize reads the settings through RmanObject and takes a snapshot of whether
 * a catalog is used and which, so isRcChange can spot a new choice. updateSelectedRecoveryCatalog
 * then loads the chosen catalog's login from mgmt_rcvcat_config, and connectCatalog, the verify
 * methods and runCatalogCommand all use that login. Register and unregister run RMAN and, only
 * when it succeeds, write the new settings back with saveRcvcatCred. Each operation leaves a
 * success flag, a title and a message for the next page.
 */
package oracle.sysman.emo.util.rec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.crypt.Crypt;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The recovery catalog settings of a database: whether its backups are
 * recorded in a recovery catalog and in which (one of the catalogs the
 * repository knows, mgmt_rcvcat_config), the checks of that catalog (its
 * schema, whether the database is registered in it), and the catalog
 * operations run through RMAN on the database's host: register,
 * unregister, resynchronize. An operation leaves its outcome (success, title
 * and message) for the page shown after it.
 **/
public class CatalogObject extends RmanObject
{
  /**
   * Only failed RMAN commands are logged here, from runCatalogCommand.
   */
  private static final Category s_log = Category.getInstance("em.jobs");

  /** Catalog operations: register, unregister, resync. */
  public static final int REGISTER = 0;
  public static final int UNREGISTER = 1;
  public static final int RESYNC = 2;

  private int m_catalogOperation = REGISTER;
  private boolean m_back2MPage = false;
  private String m_errTitle = "";
  private String m_errMsg = "";
  private boolean m_successDisplay = false;
  private boolean m_updateRmanRecords = false;
  private String m_recordKeepTime = "";
  /**
   * Snapshot of the settings as read in initialize or last written by saveRcvcatCred; isRcChange
   * compares the current choice against it.
   */
  private String m_savedRcGUID = "";
  private boolean m_savedUseRC = false;

  // the catalog chosen (updateSelectedRecoveryCatalog)
  private String m_rcUsername;
  /**
   * The decrypted password is held as plain text once updateSelectedRecoveryCatalog has run. All
   * four fields stay null when no row matched, and connectCatalog then refuses to connect.
   */
  private String m_rcPassword;
  private String m_rcConnectStr;
  private String m_rcVersion;

  public CatalogObject(PageInfo pageInfo)
  {
    setLocale(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
  }

  /** Reads the database, and the recovery catalog settings the repository keeps for it. */
  public void initialize(EMConnection conn, EMConnection repConn, String targetName, String targetType)
  {
    super.initialize(conn, repConn, targetName, targetType);
    // Without a repository connection the settings are not read, and the snapshot below takes
    // whatever the superclass already holds.
    if (repConn != null)
      initBackupConfiguration(repConn);
    // Taken after the settings are read, so isRcChange stays false until the page changes the
    // choice.
    m_savedUseRC = getUseRC();
    m_savedRcGUID = getRcGUID();
  }

  // ---------------------------------------------------------------- page state

  /** 0 register, 1 unregister, 2 resync. */
  public int getCatalogOperation() { return m_catalogOperation; }

  public void setCatalogOperation(int op) { m_catalogOperation = op; }

  /** Whether the page goes back to the database's page after the operation. */
  public boolean getBack2MPage() { return m_back2MPage; }

  public void setBack2MPage(boolean back) { m_back2MPage = back; }

  public String getErrTitle() { return m_errTitle; }

  public void setErrTitle(String title) { m_errTitle = (title == null) ? "" : title; }

  public String getErrMsg() { return m_errMsg; }

  /** Whether the last operation succeeded (its title and message are information, not errors). */
  public boolean getSuccessDisplay() { return m_successDisplay; }

  /** Whether the control file's record keep time is set too (databases without a catalog). */
  public boolean getUpdateRmanRecords() { return m_updateRmanRecords; }

  public void setUpdateRmanRecords(boolean update) { m_updateRmanRecords = update; }

  /** Days the control file keeps backup records. */
  public String getRecordKeepTime() { return m_recordKeepTime; }

  public void setRecordKeepTime(String days) { m_recordKeepTime = (days == null) ? "" : days.trim(); }

  /** Whether a catalog is used now that differs from the one the database was set up with. */
  public boolean isRcChange()
  {
    // Example: saved NO and now YES with catalog A gives true. Saved YES with A and now YES with A
    // gives false, as does any state where no catalog is used now.
    return getUseRC() && (!m_savedUseRC || !getRcGUID().equals(m_savedRcGUID));
  }

  /** For a standby database: the console's name of its primary database (property PrimaryEMName). */
  public String getPrimaryEMName()
  {
    String[] row = queryRow(m_repConn, "SELECT property_value FROM mgmt_target_properties"
                                       + " WHERE target_guid = ? AND property_name = 'PrimaryEMName'",
                            m_targetGUID, 1);
    // "" when no PrimaryEMName row exists for the target.
    return (row == null) ? "" : row[0];
  }

  // ---------------------------------------------------------------- the catalog

  /** The catalog database's connect string. */
  public String getRcDatabase() { return m_rcConnectStr; }

  public String getRcUsername() { return m_rcUsername; }

  public String getRcVersion() { return m_rcVersion; }

  /** Reads the chosen catalog's owner, password and connect string from the repository. */
  public void updateSelectedRecoveryCatalog()
  {
    // Cleared first, so a GUID with no row leaves behind no login of a catalog chosen earlier.
    m_rcUsername = null;
    m_rcPassword = null;
    m_rcConnectStr = null;
    m_rcVersion = null;
    String[] row = queryRow(m_repConn, "SELECT rcvcat_username, rcvcat_password, rcvcat_connect_str, rcvcat_version"
                                       + " FROM mgmt_rcvcat_config WHERE rcvcat_guid = ?", getRcGUID(), 4);
    if (row == null)
      return;
    m_rcUsername = row[0];
    // Same seed text as CatalogItemObject.CRYPT_SEED, so passwords that class saved decrypt here.
    // Changing one without the other breaks the catalog login.
    m_rcPassword = (row[1] == null) ? "" : new Crypt().decrypt(row[1], "mgmt_recovery_catalog");
    m_rcConnectStr = row[2];
    m_rcVersion = row[3];
  }

  private Connection connectCatalog() throws SQLException
  {
    // m_rcConnectStr is null until updateSelectedRecoveryCatalog finds a row, so a missing choice
    // takes the same SQLException path as a failed login. Each call opens a new connection, which
    // the caller must close.
    if (m_rcConnectStr == null)
      throw new SQLException("no recovery catalog chosen");
    return ConnectionFactory.getSharedFactory().createConnection(m_rcConnectStr, m_rcUsername, m_rcPassword, null);
  }

  /**
   * Whether the chosen catalog holds a recovery catalog schema (its version
   * table rcver); otherwise the message says why not.
   */
  public boolean verifyRcvcatSchema(EMConnection conn)
  {
    Connection cat = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      cat = connectCatalog();
      stmt = cat.prepareStatement("SELECT MAX(version) FROM rcver");
      rs = stmt.executeQuery();
      // MAX over an empty rcver returns one row with a null value, which fails this test and sets
      // the no-catalog message. A missing table goes to the catch instead.
      if (rs.next() && rs.getString(1) != null)
      {
        m_rcVersion = rs.getString(1).trim();
        return true;
      }
      m_errMsg = "The schema of " + m_rcUsername + " holds no recovery catalog.";
      return false;
    }
    catch (SQLException e)
    {
      m_errMsg = e.getMessage();
      return false;
    }
    finally
    {
      JDBCUtil.close(cat, stmt, rs);
    }
  }

  /** Whether the database (its DBID) is registered in the chosen catalog. */
  public boolean verifyTargetInRC(EMConnection conn)
  {
    Connection cat = null;
    try
    {
      cat = connectCatalog();
      // The DBID is bound as text. A false from a zero count leaves m_errMsg as it was; only a
      // failure to connect or query sets it.
      return queryCount(cat, "SELECT COUNT(*) FROM rc_database WHERE dbid = ?", String.valueOf(getDbid())) > 0;
    }
    catch (SQLException e)
    {
      m_errMsg = e.getMessage();
      return false;
    }
    finally
    {
      JDBCUtil.close(cat);
    }
  }

  /** Keeps the database's catalog settings in the repository; false (and the message) when that fails. */
  public boolean saveRcvcatCred(EMConnection repConn)
  {
    try
    {
      saveBackupSetting(repConn, SETTING_USE_RCVCAT, getUseRC() ? "YES" : "NO");
      // With no catalog in use, the GUID setting is written as "", so no earlier GUID stays paired
      // with use_rcvcat NO.
      saveBackupSetting(repConn, SETTING_RCVCAT_GUID, getUseRC() ? getRcGUID() : "");
      // The snapshot moves only after both writes return, so isRcChange is false from here until
      // the choice changes again. If either write throws, the snapshot keeps the old values.
      m_savedUseRC = getUseRC();
      m_savedRcGUID = getRcGUID();
      return true;
    }
    catch (SQLException e)
    {
      m_errMsg = e.getMessage();
      return false;
    }
  }

  /** Sets how many days the control file keeps backup records; false (and the message) when that fails. */
  public boolean updateCFRecordKeepTime(EMConnection targetConn)
  {
    // The setter has already trimmed the text, and the pattern must match the whole string. So
    // "14" passes while "", "-1" and "7.5" fail, and only digits reach the statement text built
    // below.
    if (!m_recordKeepTime.matches("\\d+"))
    {
      m_errMsg = "The record keep time must be a number of days.";
      return false;
    }
    PreparedStatement stmt = null;
    try
    {
      // The value is part of the statement text, not a bound parameter. A number the database
      // refuses comes back as the SQLException message.
      stmt = targetConn.prepareStatement("ALTER SYSTEM SET control_file_record_keep_time = " + m_recordKeepTime);
      stmt.execute();
      return true;
    }
    catch (SQLException e)
    {
      m_errMsg = e.getMessage();
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  // ---------------------------------------------------------------- operations (progress page steps)

  /** Registers the database in the chosen catalog; then it is the database's catalog. */
  public void registerDatabase()
  {
    // Only a successful register marks the catalog as used and writes the settings, so a failed
    // run leaves the repository settings as they were.
    if (runCatalogCommand("register database;\n", "PP_HEADER_REGISTER"))
    {
      setUseRC(true);
      saveRcvcatCred(m_repConn);
    }
  }

  /** Removes the database and the records of its backups from the chosen catalog. */
  public void unregisterDatabase()
  {
    // noprompt lets the scripted run go on without stopping for confirmation. On success, the
    // database is set to use no catalog.
    if (runCatalogCommand("unregister database noprompt;\n", "PP_HEADER_UNREGISTER"))
    {
      setUseRC(false);
      saveRcvcatCred(m_repConn);
    }
  }

  /** Brings the chosen catalog up to date with the database's control file. */
  public void resyncDatabase()
  {
    // Changes no settings; only the outcome for the page is set.
    runCatalogCommand("resync catalog;\n", "PP_HEADER_RESYNCH");
  }

  /**
   * Runs RMAN connected to the chosen catalog with the command; the outcome
   * (what RMAN printed) is left for the page.
   */
  private boolean runCatalogCommand(String command, String titleKey)
  {
    // Loads the login on demand and reuses a login already loaded, so after the GUID changes,
    // updateSelectedRecoveryCatalog must run again.
    if (m_rcConnectStr == null)
      updateSelectedRecoveryCatalog();
    // Example: owner RCAT at connect string catdb with the register command gives the line connect
    // catalog 'RCAT/<password>@catdb'; followed by register database; and RMAN runs them in that
    // order.
    String script = "connect catalog '" + m_rcUsername + "/" + m_rcPassword + "@" + m_rcConnectStr + "';\n" + command;
    ArrayList result = runRman(script);
    // runRman's first element is the status text, "0" for success; any other value, null included,
    // counts as failure. The second element, what RMAN printed, becomes the message whether or not
    // the run succeeded.
    m_successDisplay = "0".equals(result.get(0));
    // Both titles come from the common bundle: the operation's own key on success, ERROR
    // otherwise.
    m_errTitle = m_successDisplay ? getCommonMsgBundle().getString(titleKey) : getCommonMsgBundle().getString("ERROR");
    m_errMsg = (String) result.get(1);
    if (!m_successDisplay)
      s_log.error("CatalogObject: " + command.trim() + " failed: " + m_errMsg);
    return m_successDisplay;
  }
}
