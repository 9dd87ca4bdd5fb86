/*
 * Drives the wizard path that adds an already running standby database to a Data Guard
 * configuration. The constructor builds the database table view and reports its SQL error on the
 * request. validatePage2 then runs getStbyInfo against the standby session, which checks state,
 * version, DBID, edition, spfile, archiving and compatibility and records the standby type before
 * the site names are filled in. addConfig later uses the recorded type, broker flag and archive
 * destination to start the broker and set standby parameters, then hands off to the parent's
 * configBroker. Subclasses supply checkInConfig and may replace checkLocalListener and
 * checkLocalDest per release.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public abstract class AddExistingBean extends CreateConfigBean
{
  private String   stbydbID;
  private String   stbyActID;
  private String   stbyMode;
  private String   stbyCtrlFileType;
  /**
   * Standby kind found by getStbyInfo: 2 when v$database reports a logical standby role, 1 when
   * the control file type is STANDBY, and 0 only while still undecided; configBroker and
   * setDGStatusProperty test for 1.
   */
  private int      stbyType;
  private DBTableUI dbTable;

  public AddExistingBean(CreateBean bean)
  {
    super(bean);
    initDbTable();
  }

  /**
   * Builds the table view for the true primary and the current configuration. A SQL error from it
   * becomes the request's errors attribute, keyed by the localized SQL_ERROR label, replacing any
   * errors table already set there.
   */
  private void initDbTable()
  {
    StandbyTargetInfo info = createBean.getTruePrmyInfo();

    dbTable = new DBTableUI(m_DGBundle, createBean.getPageInfo().getServletContext(), createBean.getPageInfo().getServletRequest(), info, getConfigInfo());

    String sqlError = dbTable.getSQLError();
    if (sqlError != null)
    {
      Hashtable errors = new Hashtable();
      errors.put(m_DGBundle.getString("SQL_ERROR") ,sqlError);
      HttpServletRequest request = createBean.getPageInfo().getServletRequest();
      request.setAttribute("errors", errors);
    }
  }

  public DBTableUI getDbTable()
  {
    return dbTable;
  }

  /**
   * Validates the standby over stbySess, fills the standby fields and returns the warning from
   * checkInConfig or null. Checks run in a fixed order and the first failure throws
   * VxxStandbyException, so later fields stay unset; the instance and version checks come first,
   * and setting the site type and checkLocalDest come last.
   */
  private String getStbyInfo() throws SQLException, VxxStandbyException
  {
    String stby_state=null;
    String warning = null;

    OraclePreparedStatement pstmt = null;
    OracleResultSet rset = null;

    try
    {

      // Validate the standby is not started
      String stmt = "select status, host_name, instance_name from v$instance";
      pstmt = (OraclePreparedStatement)stbySess.prepareStatement(stmt);
      rset=(OracleResultSet)pstmt.executeQuery();

      // No row in v$instance means the session reports nothing usable, so the add stops here.
      if (rset.next())
        stby_state = rset.getString(1);
      else
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_NODATA_ERROR"));

      if ( StandbyUtil.logger.isInfoEnabled())
      StandbyUtil.logger.info("Standby state = " + stby_state);

      // The instance name also serves as the SID of the single standby instance.
      standbySite.getSingleInstance().setHostName(rset.getString(2));
      standbySite.getSingleInstance().setInstanceName(rset.getString(3));
      standbySite.getSingleInstance().setSid(rset.getString(3));

      //
      // validate the standby site
      // Check for the following requirements for the standby
      //
      // standby is not started
      // If spfile used, not nonexistent spfile
      // archivelog is on, enterprise edition
      // correct db version

      if (stby_state.equalsIgnoreCase("STARTED"))
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_NOMOUNT_ERROR"));

      // Validate the version of the standby
      String ver = stbySess.getDBVersion();

      // Versions must compare equal; a standby at any version other than prmyVersion is rejected,
      // with both versions in the message.
      if (StandbyUtil.compareVersion(prmyVersion, ver ) !=0 )
      {
        Object[] args = { ver, prmyVersion };
        throw new VxxStandbyException(StandbyUtil.getMessage("ADD_DRWIZ_STBY_VERSION_ERROR", args, m_DGBundle));
      }

      // Get the dbid and type of the standby
      stmt = "SELECT DBID, LOG_MODE, CONTROLFILE_TYPE, DATABASE_ROLE from v$database";
      // The first statement and result set are closed before the variables are reused, because the
      // finally block closes only the last pair.
      JDBCUtil.close(pstmt, rset);
      pstmt = (OraclePreparedStatement)stbySess.prepareStatement(stmt);
      rset=(OracleResultSet)pstmt.executeQuery();

      if (rset.next())
      {
        stbydbID = rset.getString(1);
        if ( StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Standby dbID = " + stbydbID);
        stbyMode = rset.getString(2);
        if ( StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Standby log_mode = " + stbyMode);
        stbyCtrlFileType = rset.getString(3);
        if ( StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("Standby controlfile_type = " + stbyCtrlFileType);

        // Role LOGICAL STANDBY sets type 2; any other role leaves 0 so that the control file type
        // decides below.
        if (rset.getString(4).equalsIgnoreCase("LOGICAL STANDBY"))
        {
          if ( StandbyUtil.logger.isInfoEnabled())StandbyUtil.logger.info("Standby type = LOGICAL");
          stbyType = 2; // logical
        }
        else
        stbyType = 0; // not yet known
      }
      else
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_NODATA_ERROR"));

      if (stbydbID == null || stbyCtrlFileType == null || stbyMode == null)
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_NODATA_ERROR"));

      // A STANDBY control file makes the database physical even after type 2 was set from the
      // role. With a non-standby control file and no logical role, the database is neither kind
      // and is rejected.
      if (stbyCtrlFileType.equalsIgnoreCase("STANDBY"))
        stbyType = 1; // physical
      else if (stbyType == 0)
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_STBY_CONTROLFILE_ERROR"));

      // Only a physical standby must carry the primary's DBID; a logical standby keeps its own.
      if (stbyType == 1)
      {
        // check if standby db ID is the same as the primary db ID
        if (!stbydbID.equalsIgnoreCase(prmydbID))
          throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_STBY_DBID_ERROR"));
      }


      // Check requirements:
      // must be enterprise edition, archivelog, and spfile
      if (!stbySess.isEnterpriseEdition())
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_PRMY_EDITION_ERROR"));

      String spfile = stbySess.getDatabaseParameter("spfile");

      // The standby must start from a server parameter file; null and empty both count as none.
      if (spfile == null || spfile.equals("")) {
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_NOSPFILE_ERROR"));
      }

      checkSpName(stbySess);

      if (stbyMode.equalsIgnoreCase("NOARCHIVELOG"))
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_STBY_NOARCHIVELOG_ERROR"));

      // The COMPATIBLE setting must match the primary's, compared ignoring case.
      if (!stbySess.getCompatibleVersion().equalsIgnoreCase(prmySess.getCompatibleVersion()))
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_STBY_COMPAT_ERROR"));

      // The subclass decides whether an existing broker setup is an error or only a warning.
      warning = checkInConfig();  // which return warning when physical add in existing config is checked
      checkLocalListener();

      if (stbyType == 1)
      {
        // physical standby
        standbySite.setStandbyType("physical");
      }
      else
      {
        // logical standby
        standbySite.setStandbyType("logical");
      }

      // Check for existing standby_archive_dest
      checkLocalDest();
    }
    finally
    {
      JDBCUtil.close(pstmt, rset);
    }

    return warning;
  }

  protected abstract String checkInConfig() throws SQLException, VxxStandbyException;

  /**
   * No check by default; the 10g subclass overrides it to require local_listener on a non-default
   * port.
   */
  protected void checkLocalListener() throws SQLException, VxxStandbyException
  {
    return; // override for RAC validation
  }

  /**
   * Falls back to the standby_archive_dest parameter only when no destination has been found yet,
   * so a value set by a subclass before this call is kept.
   */
  protected void checkLocalDest() throws SQLException, VxxStandbyException
  {
    // check for standby_archive_dest

    if (stbyArchDest == null)
      stbyArchDest = stbySess.getDatabaseParameter("standby_archive_dest");
  }

  /**
   * Reads dg_broker_start on the standby and caches the answer in stbyDrsStart, which configBroker
   * uses to decide whether to start the broker. Only the value TRUE, in any case, counts as on; no
   * row or any other value sets the flag false.
   */
  protected final boolean isBrokerOn() throws SQLException
  {
    OraclePreparedStatement pstmt = null;
    OracleResultSet rset = null;
    try
    {
      String stmt = "SELECT value from v$parameter where name = 'dg_broker_start'";
      pstmt = (OraclePreparedStatement)stbySess.prepareStatement(stmt);
      rset=(OracleResultSet)pstmt.executeQuery();

      if (rset.next())
      {
        // validate the current standby setting
        if (rset.getString(1).equalsIgnoreCase("TRUE"))
        {
          // DRS start is on
          stbyDrsStart = true;
          return true;
        }
      }
    }
    finally
    {
      JDBCUtil.close(pstmt, rset);
    }

    // DRS start is not on
    stbyDrsStart = false;
    return false;
  }

  /**
   * True only for the keyword USE_DB_RECOVERY_FILE_DEST in any case, meaning archives go to the
   * recovery area instead of a named path; null gives false.
   */
  public boolean getUsingRecArea()
  {
    return (stbyArchDest != null && stbyArchDest.equalsIgnoreCase("USE_DB_RECOVERY_FILE_DEST"));
  }

  /**
   * After the parent's status update, refreshes the standby target's dynamic properties in the
   * repository. A failure there is only logged, so the add still completes.
   */
  public void setDGStatusProperty()
  {
    super.setDGStatusProperty();

    String msg = StandbyUtil.getMessage("LOGICAL_SITEMAP", m_DGBundle);
    if (stbyType == 1) msg =
        StandbyUtil.getMessage("PHYSICAL_SITEMAP", m_DGBundle);

    try
    {
      StandbyTargetService.updateDynamicProperties(privRepConn, stbyInfo.targetName, stbyInfo.targetType, m_DGBundle);
    }
    catch(Exception e)
    {
      if ( StandbyUtil.logger.isInfoEnabled())
      StandbyUtil.logger.info("CreateBean.addconfig(): setDGStatusProperty() failed: " + e.getMessage());
    }
  }

  /**
   * Prepares the standby before the parent's broker configuration. It starts the broker unless
   * isBrokerOn found it running and waits for it, sets standby_file_management to auto on a
   * physical standby, and writes back a named archive destination. The file-management step only
   * logs failures, while a failing archive-destination statement throws and stops before the
   * parent call.
   */
  public void configBroker() throws SQLException, VxxStandbyException
  {
    if (stbySess != null && !stbyDrsStart)
    {
      setDrsStart(stbySess, "TRUE");
      StandbyUtil.waitForDR(stbySess);
    }
    if (stbyType == 1 && stbySess != null)
    {
      try
      {
        String stmt = "alter system set standby_file_management=auto";
        stbySess.executeDDL(stmt);
      }
      catch ( Exception e)
      {
        if ( StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info("AddExistingBean.addconfig(): setting standby_file_management=auto failed" + e.getMessage());
      }
    }
    // The recovery-area keyword is skipped; only an explicit destination is written back.
    if (stbyArchDest != null && !getUsingRecArea())
    {
      // quotes are doubled so the value stays inside the SQL literal
      String stmt = "ALTER SYSTEM SET standby_archive_dest = '" + stbyArchDest.replace("'", "''") + "'";
      if ( StandbyUtil.logger.isInfoEnabled())
      StandbyUtil.logger.info("AddExistinBean.addConfig(): "+stmt);
      stbySess.executeDDL(stmt);
    }

      super.configBroker();
  }

  /**
   * Order matters: file management and the monitoring user are set before the broker is
   * configured. A cancel seen after configBroker throws DGCreateCancel before progress is counted,
   * so setDGStatusProperty and doneProcess are then skipped.
   */
  public void addConfig() throws VxxStandbyException, SQLException, Exception
  {
    setStbyFileMgmt();

    // set property for monitoring user
    setupMonitoringUser();

    // call configBroker to add standby to dg config
    configBroker();

    if (isCancelled())
    throw new Exception("DGCreateCancel");

    incrProcess();

    setDGStatusProperty();
    doneProcess();
  }


  /**
   * Reuses a standby session when createBean.needLogin returns one and reports false. Otherwise it
   * stores a login title naming the standby target on the request and returns true so the caller
   * shows the login page.
   */
  public boolean needStandbyLogin() throws VxxStandbyException, SQLException
  {
    stbyInfo = createBean.getStandbyTargetInfo();

    EMConnection sess = null;
    sess = createBean.needLogin(stbyInfo);

    if (sess!=null)
    {
      stbySess = sess;
      return false;
    }
    else
    {
      // login to the standby
      HttpServletRequest request = createBean.getPageInfo().getServletRequest();
      String[] args = {stbyInfo.targetName};
      request.setAttribute("LOGIN_TITLE", StandbyUtil.getMessage("LOGIN_DB_TITLE", args, m_DGBundle));
      return true;
    }
  }

  /**
   * Installs the process bean for existing standbys before the parent runs the add.
   */
  public void doAdd() throws VxxStandbyException, SQLException, Exception
  {
    processBean = new CreateProcBeanExisting(m_DGBundle, createBean.getPageInfo(), this);

    super.doAdd();
  }

  public String getSummaryIntro()
  {
    // The target name is wrapped in bold HTML tags before it is placed in the message.
    Object[] args = { "<b>" + createBean.getStbyTargetName() + "</b>"};
    return StandbyUtil.getMessage("ADD_DRWIZ_SUMMARY_PAGE_INTRO_EXISTING", args, m_DGBundle);
  }

  /**
   * A non-null cluster name hides the host; without stbyInfo the host is shown.
   */
  public boolean getShowStbyHost()
  {
    // host info does not need to be shown for RAC node
    if (stbyInfo !=null && stbyInfo.ClusterName != null)
      return false;

    return true;
  }

  /**
   * Runs the standby checks, then names the standby site from _getSiteName and sets the connect
   * descriptor from the target's TNS address. The instance name is built from site name and SID,
   * e.g. site sby and SID orcl give sby_orcl before StandbyUtil.validateName, which is applied
   * twice. Returns the warning from getStbyInfo.
   */
  public String validatePage2() throws VxxStandbyException, SQLException
  {
    String res = null;
    Hashtable errors = new Hashtable();

    String warning = getStbyInfo();

    String sitename = _getSiteName(stbySess, stbyInfo.targetName);
    standbySite.setName(sitename);
    standbySite.setConnectDescriptor(stbyInfo.TNSAddress);
    String dbresname = StandbyUtil.validateName(sitename + "_" + stbyInfo.SID);
    dbresname = StandbyUtil.validateName(dbresname);
    standbySite.getSingleInstance().setName(dbresname);
    standbySite.setDisplayName(stbyInfo.targetName);

    // The cluster name is copied only for cluster targets.
    if (stbyInfo.ClusterName != null)
    {
      standbySite.setClusterName(stbyInfo.ClusterName);
    }
    return warning;
  }


  public String validatePage3() throws VxxStandbyException, SQLException
  {
    // setImportDest must be called after primary is set
    setImportDest();

    return null;
  }

  /**
   * Pages 4 to 6 need no checks in this path and always return null.
   */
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
}
