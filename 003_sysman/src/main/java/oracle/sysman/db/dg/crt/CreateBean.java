/*
 * Keeps the state of the add-standby wizard across its pages and hands the kind-specific work to a
 * CreateConfigBean made by initAddBean. The pages first set the context, and setContextTarget must
 * come before setPrmyTarget or setEMConnection so the console's session can be reused as the
 * primary's. They then log in where no session exists, pick an existing database or destination
 * host, and call validatePage as each page is left. doAdd starts the work, and refreshProcess,
 * cancelProcess, handleFailure and cleanup follow its process bean. The way of adding is dropped
 * whenever the kind changes, so it always matches createType and the primary's release.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.dg.DataguardController;
import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.ConnectBean;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.util.dbclone.DBCloneBean;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The wizard adding a standby to the primary's configuration. The kind of
 * standby (createType) picks the way it is added: 0 an existing database,
 * 1 a new physical standby, 2 a new logical standby, 3 a backup only for a
 * later standby. The clone settings of a new standby (destination host and
 * home, files, schedule) are those of the database clone wizard.
 */
public class CreateBean extends DBCloneBean
{
  /** Most members a configuration can have. */
  private static final int MAX_SITES = 10;

  private ResourceBundle m_bundle;
  /**
   * Starts as a new physical standby.
   */
  private int m_createType = 1;
  private int m_page = 1;
  private boolean m_alreadyWarned;
  private String m_contextTarget;
  private String m_contextType;
  private String m_prmyTarget;
  private String m_prmyType = "oracle_database";
  private StandbyTargetInfo m_prmyInfo;
  private EMConnection m_emConn;
  private EMConnection m_prmySess;
  private String[] m_prmyCreds;
  private ConfigInfo m_config;
  private CreateConfigBean m_addBean;
  private ConnectBean m_connBean = new ConnectBean();
  private String m_spName;
  private String m_stbyTargetName;
  private String m_searchName;
  private StandbyTargetInfo[] m_homes;
  private DBTableUI m_dbTable;
  private int m_selectedExisting = -1;
  private StandbyTargetInfo m_stbyInfo;
  private LogDestTable m_logDestTable;
  private boolean m_overrideShowLogDestTable;
  private boolean m_metadataFilesWarn;
  private String m_buLoc = "PRIMARY";
  private String m_ofaBase;
  private String m_destTmpDiskSpace;

  public CreateBean(PageInfo pageInfo)
  {
    setPageInfo(pageInfo);
    m_bundle = NLSUtil.getBundle("oracle.sysman.db.dg.rsc.DGMsg", pageInfo.getServletRequest());
    m_connBean.setRole("SYSDBA");
  }

  /** The texts of the standby pages in the request's language. */
  public ResourceBundle dgBundle()
  {
    return m_bundle;
  }

  // ---------------------------------------------------------------- the wizard's state

  /** 0 existing database, 1 new physical, 2 new logical, 3 backup only. */
  public int getCreateType() { return m_createType; }

  public void setCreateType(int val)
  {
    // Changing the kind drops the way of adding, so initAddBean makes one for the new kind.
    // Setting the same kind again keeps it with its state.
    if (val != m_createType)
      m_addBean = null;
    m_createType = val;
  }

  public boolean getIsLogical() { return m_createType == 2; }

  public int getPage() { return m_page; }

  public void setPage(int val) { m_page = val; }

  public boolean isLastPage()
  {
    // Existing databases and backups take four pages, new standbys seven. For example, kind 1 is
    // on its last page at page 7, and kind 3 at page 4.
    return m_page == ((m_createType == 0 || m_createType == 3) ? 4 : 7);
  }

  public boolean getAlreadyWarned() { return m_alreadyWarned; }

  public void setAlreadyWarned(boolean val) { m_alreadyWarned = val; }

  public String getConfigHeader()
  {
    // Before a configuration exists, the header names the primary target instead.
    Object[] args = { (m_config == null) ? m_prmyTarget : m_config.getName() };
    return StandbyUtil.getMessage("CONFIG_HEADER", args, m_bundle);
  }

  public String getHeader()
  {
    return StandbyUtil.getMessage("ADD_STBY_DB", m_bundle);
  }

  /** The login the wizard asks for (the primary's or an existing standby's). */
  public ConnectBean getConnBean() { return m_connBean; }

  /** The broker name of the new standby (its unique name). */
  public String getSpName() { return m_spName; }

  public void setSpName(String val) { m_spName = val; }

  public String getStbyTargetName()
  {
    // A name the user gave wins. Until then the way of adding supplies its default, and the result
    // is null before one exists.
    if (m_stbyTargetName == null && m_addBean != null)
      return m_addBean.getStbyTargetName();
    return m_stbyTargetName;
  }

  public void setStbyTargetName(String val) { m_stbyTargetName = val; }

  /** Where an existing backup is: PRIMARY or STANDBY host. */
  public String getBuLoc() { return m_buLoc; }

  public void setBuLoc(String val) { m_buLoc = val; }

  /** The base directory of the standby's files (its home's base). */
  public String getOFABase()
  {
    // Worked out once from the destination home and cached; a later home change does not move it
    // unless setOFABase is called. The cut is at the last slash or backslash, so
    // "/u01/app/oracle/product" gives "/u01/app/oracle". A home with no separator, or only a
    // leading one, is kept whole.
    if (m_ofaBase == null && getDestOracleHome() != null)
    {
      String home = getDestOracleHome();
      int i = Math.max(home.lastIndexOf('/'), home.lastIndexOf('\\'));
      m_ofaBase = (i > 0) ? home.substring(0, i) : home;
    }
    return m_ofaBase;
  }

  public void setOFABase(String val) { m_ofaBase = val; }

  public String getDestTmpDiskSpace() { return m_destTmpDiskSpace; }

  public void setDestTmpDiskSpace(String val) { m_destTmpDiskSpace = val; }

  public void setMetadataFilesWarn(boolean val) { m_metadataFilesWarn = val; }

  public boolean getMetadataFilesWarn() { return m_metadataFilesWarn; }

  public void setOverrideShowLogDestTable(boolean val) { m_overrideShowLogDestTable = val; }

  public boolean getOverrideShowLogDestTable() { return m_overrideShowLogDestTable; }

  /** The primary's standby destinations not yet named after a standby. */
  public LogDestTable getLogDestTable()
  {
    // Made only once the primary has a session and null before that. It is kept afterwards even if
    // the session changes.
    if (m_logDestTable == null && m_prmySess != null)
      m_logDestTable = new LogDestTable(m_prmySess, m_bundle, this);
    return m_logDestTable;
  }

  /** The SID first proposed for the standby. */
  public String getDestSidOrig()
  {
    return getOldDestSid();
  }

  /** The source settings go back to their defaults (a backup that did not fit). */
  public void resetSrcDefault()
  {
    setDefaultBeanProperties(new Hashtable(), "source");
  }

  // ---------------------------------------------------------------- primary and context

  public void setEMConnection(EMConnection conn)
  {
    m_emConn = conn;
    // The session becomes the primary's only when the wizard was started from the primary and none
    // is held yet, so a login already made is not replaced.
    if (m_prmySess == null && m_contextTarget != null && m_contextTarget.equals(m_prmyTarget))
      m_prmySess = conn;
  }

  /** The database target whose pages the wizard was started from. */
  public void setContextTarget(String target, String type)
  {
    m_contextTarget = target;
    m_contextType = type;
  }

  /** The configuration's primary: the context target when there is no configuration yet. */
  public void setPrmyTarget(String target, String type) throws SQLException, VxxStandbyException
  {
    m_prmyTarget = target;
    // A null type falls back to the plain database type.
    m_prmyType = (type == null) ? "oracle_database" : type;
    m_prmyInfo = StandbyTargetService.getTargetInfo(StandbyUtil.getRepConnection(getPageInfo()), target, m_prmyType);
    // A target the repository does not know stops the wizard with a message naming it, before the
    // session or the clone source is touched.
    if (m_prmyInfo == null)
      throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED", new Object[] { target }, m_bundle));
    // When the wizard was started from the primary, the console's session is reused. It may still
    // be null if setEMConnection comes later, which then fills it.
    if (target.equals(m_contextTarget))
      m_prmySess = m_emConn;
    // The primary is the clone wizard's source database.
    _setSrcDbName(target);
  }

  public String getPrmyTarget() { return m_prmyTarget; }

  public StandbyTargetInfo getPrmyInfo() { return m_prmyInfo; }

  /** The primary's target as the repository records it. */
  public StandbyTargetInfo getTruePrmyInfo() { return m_prmyInfo; }

  /** The cluster the primary runs on, or null for a primary of one instance. */
  public String getRACTarget()
  {
    return (m_prmyInfo == null) ? null : m_prmyInfo.ClusterName;
  }

  /**
   * The configuration the standby joins; false when it has as many members
   * as a configuration can have.
   */
  public boolean setConfigInfo(ConfigInfo config) throws SQLException, VxxStandbyException
  {
    m_config = config;
    // A configuration with no primary keeps the primary set before.
    if (config.getPrimary() != null)
      setPrmyTarget(config.getPrimary().getName(), config.getPrimary().getTargetType());
    // For example, nine members return true and ten return false; the configuration is kept either
    // way.
    return config.getDBList().size() < MAX_SITES;
  }

  public ConfigInfo getConfigInfo() { return m_config; }

  public EMConnection getPrmySess() { return m_prmySess; }

  public boolean getNeedPrimaryLogin() { return m_prmySess == null; }

  /** The primary's credentials: user, password (and role). */
  public String[] getPrmyCreds() { return m_prmyCreds; }

  /** Takes the credentials of the primary's session. */
  public void initCreds()
  {
    // Copied only once and only from an existing session, so credentials set by loginPrimary are
    // not overwritten.
    if (m_prmySess != null && m_prmyCreds == null)
      m_prmyCreds = new String[] { m_prmySess.getUserName(), m_prmySess.getPassword(),
                                   m_prmySess.getConnectingRole() };
  }

  /** A session to the target: the console's login to it, else null. */
  public EMConnection needLogin(StandbyTargetInfo info)
  {
    HttpServletRequest request = getPageInfo().getServletRequest();
    return (info == null) ? null : LoginController.getEMConnection(request, info.targetName, info.targetType);
  }

  /** Logs in to the primary with the login page's credentials. */
  public void loginPrimary() throws VxxStandbyException, SQLException
  {
    // The credentials typed are kept as the primary's, with the role the login bean holds, which
    // is SYSDBA unless changed.
    m_prmySess = login(m_prmyInfo, m_prmyTarget);
    m_prmyCreds = new String[] { m_connBean.getUserName(), m_connBean.getPassword(), m_connBean.getRole() };
    setBeanEMConnection(m_prmySess);
  }

  /** Logs in to the existing standby chosen with the login page's credentials. */
  public void loginStandby() throws VxxStandbyException, SQLException
  {
    login(getStandbyTargetInfo(), (m_stbyInfo == null) ? null : m_stbyInfo.targetName);
  }

  private EMConnection login(StandbyTargetInfo info, String target) throws VxxStandbyException, SQLException
  {
    // The checks run in order (user name, password, then whether the target is known), each
    // failing with its own message before any connection is tried.
    if (StandbyUtil.checkEmpty(m_connBean.getUserName()))
      throw new VxxStandbyException(StandbyUtil.getMessage("userNameError", m_bundle));
    if (StandbyUtil.checkEmpty(m_connBean.getPassword()))
      throw new VxxStandbyException(StandbyUtil.getMessage("passwordError", m_bundle));
    if (info == null)
    {
      Object[] args = { target };
      throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED", args, m_bundle));
    }
    return (EMConnection) ConnectionFactory.getSharedFactory().createConnection(
             info.TNSAddress, m_connBean.getUserName(), m_connBean.getPassword(), m_connBean.getRole());
  }

  // ---------------------------------------------------------------- existing databases

  /** The databases that can be added as standbys. */
  public DBTableUI getDbTable()
  {
    // Built on first use from the primary and configuration held then. Later changes to either do
    // not rebuild it.
    if (m_dbTable == null)
      m_dbTable = new DBTableUI(m_bundle, getPageInfo().getServletContext(), getPageInfo().getServletRequest(),
                                m_prmyInfo, m_config);
    return m_dbTable;
  }

  public void setSelectedExisting(int row)
  {
    m_selectedExisting = row;
    // A row with no target info leaves the previous standby name in place.
    m_stbyInfo = getDbTable().getTargetInfo(row);
    if (m_stbyInfo != null)
      m_stbyTargetName = m_stbyInfo.targetName;
  }

  /** The existing database chosen to be the standby. */
  public StandbyTargetInfo getStandbyTargetInfo() { return m_stbyInfo; }

  public boolean needStandbyLogin() throws VxxStandbyException, SQLException
  {
    // False until a way of adding exists.
    return m_addBean != null && m_addBean.needStandbyLogin();
  }

  // ---------------------------------------------------------------- destination hosts

  /** Hosts whose name contains the text are offered. */
  public void setSearchName(String val) { m_searchName = val; }

  public String getSearchName() { return m_searchName; }

  /**
   * The hosts and homes the standby (or the observer) can be put on: those
   * given, whose host name contains the search text.
   */
  public void initSelectDestTable(Hashtable errors, StandbyTargetInfo[] homes)
  {
    Vector kept = new Vector();
    // Null homes give an empty list, and an empty search keeps every home. Otherwise the trimmed
    // text is matched case-insensitively anywhere in the host name, and homes with no host name
    // are dropped. For example, " DB2 " keeps host "proddb2a".
    for (int i = 0; homes != null && i < homes.length; i++)
      if (StandbyUtil.checkEmpty(m_searchName) || (homes[i].hostName != null
          && homes[i].hostName.toLowerCase().indexOf(m_searchName.trim().toLowerCase()) >= 0))
        kept.addElement(homes[i]);
    m_homes = new StandbyTargetInfo[kept.size()];
    kept.copyInto(m_homes);
    // The filtered list stays in m_homes for modifyIndex before the table is built.
    initSelectDestTable(errors);
  }

  /**
   * The row of the hosts table (host, home) for the index of the filtered
   * list the page shows; the index itself when not found.
   */
  public int modifyIndex(int index)
  {
    // The index comes back unchanged when there is nothing to map or it is out of range.
    if (m_homes == null || index < 0 || index >= m_homes.length || getSelectDestTable() == null)
      return index;
    TwoDDataSource source = getSelectDestTable().getTwoDDataSource();
    // The first row with the same host and the same home text wins. For example, if filtered entry
    // 0 sits in row 3 of the table, 3 is returned.
    for (int r = 0; r < source.getRowCount(); r++)
      if (StandbyUtil.isSameHost(m_homes[index].hostName, (String) source.getDataAt(r, 0))
          && String.valueOf(m_homes[index].oHome).equals(source.getDataAt(r, 1)))
        return r;
    return index;
  }

  /** No destination host is chosen any more. */
  public void clearSelectedDest()
  {
    setSelectedIndexOnly(-1);
  }

  public void _setSrcDbName(String val)
  {
    setSrcDbName(val);
  }

  public void _setCompatibleDbVersion(String val)
  {
    setCompatibleDbVersion(val);
  }

  // ---------------------------------------------------------------- pages and the work

  /** Makes the way of adding for the kind of standby and the primary's release. */
  public void initAddBean() throws VxxStandbyException, SQLException
  {
    // Kept once made; only setCreateType clears it.
    if (m_addBean != null)
      return;
    // Without a primary session the release is unknown and the 10g classes are chosen.
    boolean is10g = m_prmySess == null || StandbyUtil.compareVersion(m_prmySess.getDBVersion(), "10.1") >= 0;
    // Kinds 1 and 2, and any other value, share the clone job; only the release picks between its
    // two forms.
    switch (m_createType)
    {
      case 0:
        m_addBean = is10g ? new AddExistingBean10g(this) : new AddExistingBean9i(this);
        break;
      case 3:
        m_addBean = new CreateJobBackup(this);
        break;
      default:
        m_addBean = is10g ? new CreateJob10g(this) : new CreateJob9i(this);
    }
  }

  public CreateConfigBean getAddBean() { return m_addBean; }

  /** The form's own check; a warning to confirm, or null. */
  public String validate()
  {
    // The warning comes only after page 1, for new standbys built by the 10g job, when no unique
    // name was given.
    if (m_page > 1 && m_createType != 0 && m_createType != 3 && StandbyUtil.checkEmpty(getSpName())
        && m_addBean instanceof CreateJob10g)
      return StandbyUtil.getMessage("ADD_DRWIZ_NO_SPNAME_WARN", m_bundle);
    return null;
  }

  /** The checks of the page left; a warning to confirm, or null. */
  public String validatePage(int page) throws VxxStandbyException, SQLException
  {
    // Made here so that even the first page left has a way of adding to check it.
    initAddBean();
    String warning = null;
    // Pages outside 1 to 6 run no check.
    switch (page)
    {
      case 1: warning = m_addBean.validatePage1(); break;
      case 2: warning = m_addBean.validatePage2(); break;
      case 3: warning = m_addBean.validatePage3(); break;
      case 4: warning = m_addBean.validatePage4(); break;
      case 5: warning = m_addBean.validatePage5(); break;
      case 6: warning = m_addBean.validatePage6(); break;
    }
    // before the summary the standby's target name is settled: the one given, else the default
    // of the way of adding (which needs the pages before)
    if (page == ((m_createType == 0 || m_createType == 3) ? 3 : 6))
      m_addBean.setStbyTargetName((m_stbyTargetName != null) ? m_stbyTargetName : m_addBean.getStbyTargetName());
    return warning;
  }

  public void doAdd() throws VxxStandbyException, SQLException, Exception
  {
    // Works even if no page was validated, since initAddBean runs first.
    initAddBean();
    m_addBean.doAdd();
  }

  public boolean creationInProgress()
  {
    CreateProcBean proc = (m_addBean == null) ? null : m_addBean.getProcessBean();
    // True only while a process bean exists and has not finished, so it is false before doAdd.
    return proc != null && !proc.processingDone();
  }

  /** The processing page while the work goes on, the redirect page once it is done. */
  public String refreshProcess()
  {
    CreateProcBean proc = (m_addBean == null) ? null : m_addBean.getProcessBean();
    HttpServletRequest request = getPageInfo().getServletRequest();
    // With no process, or a finished one, the errors it found go on the request and the redirect
    // page is shown. Otherwise the process bean is put on the request for the processing page.
    if (proc == null || proc.processingDone())
    {
      if (proc != null && proc.checkForErrors() != null)
        request.setAttribute("errors", proc.checkForErrors());
      return DataguardController.redirectPage;
    }
    request.setAttribute("processBean", proc);
    return DataguardController.processingPage;
  }

  public void cancelProcess()
  {
    CreateProcBean proc = (m_addBean == null) ? null : m_addBean.getProcessBean();
    // Cancel, failure handling and cleanup all do nothing before a way of adding exists.
    if (proc != null)
      proc.cancelProcessing();
  }

  public void handleFailure()
  {
    if (m_addBean != null)
      m_addBean.handleFailure();
  }

  public void cleanup()
  {
    if (m_addBean != null)
      m_addBean.cleanup();
  }
}
