/*
 * Keeps state that the backup pages share between requests. It holds the admin host login, which
 * getHostCredsBean replaces when the host changes. It holds a list of restricted devices and four
 * content-type flags, and each becomes comma-separated text for the command tool. Each table data
 * source is built from the stored bundle on its first get and kept until its setter replaces or
 * clears it, so setObBundle has to run before any of those getters. The remaining properties are
 * plain values that the forms read and post.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.creds.HostCredsBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.DeviceObject;
import oracle.sysman.emo.ob.ObRemoteOpProcessBean;

/**
 * Session bean of the backup service pages: the admin host chosen and its host login, the data
 * sources of the pages' tables (made here on first use, dropped by setting null), and the values
 * the forms show and post (admin host settings, media server, media family and device fields,
 * confirmation texts, counts, links and the page state).
 */
public class ObBean
{
  /** Target type of the admin host, whose host login the pages use. */
  public static final String HOST_TARGET_TYPE = "host";

  /**
   * Passed to every data source and to RestrictionsDS when they are built, so a bundle set later
   * does not reach tables already made. A MediaserverDS built while this is null fails at once,
   * because ObTableDS reads its headers from the bundle in its constructor.
   */
  private ResourceBundle m_obBundle;
  /**
   * Null until getHostCredsBean or setHostCredsBean supplies one, and getHostUserName and
   * getHostPassword return null while it is.
   */
  private HostCredsBean m_hostCredsBean;
  private DeviceObject m_deviceObject;
  /**
   * Created with the bean, so getRestrictedDevices never returns null. Entries keep the order they
   * were added in and may repeat, since adding checks nothing.
   */
  private ArrayList m_restrictedDevices = new ArrayList();
  /**
   * Built once by getRestrictionsDS with this bean itself. No setter here replaces it, so it lasts
   * as long as the bean.
   */
  private RestrictionsDS m_restrictionsDS;
  /**
   * Null until getOconfsDataSource builds it, or after setOconfsDataSource stores null to force a
   * rebuild on the next get.
   */
  private OconfDS m_oconfsDS;
  /**
   * The four content-type flags start false. setContentTypes only turns one on, and only
   * resetContentTypes or the single setters turn them off.
   */
  private boolean m_fullContentType;
  private boolean m_incrContentType;
  private boolean m_alContentType;
  private boolean m_abContentType;

  /**
   * Each of these tables is made by its getter with the stored bundle and the request of that
   * first call. Later calls return the same object, even when they pass a newer request. Storing
   * null through the matching setter is the only way here to make the next get build a fresh one.
   */
  private AdminhostDS m_adminhostDS;
  private MediaserverDS m_mediaserverDS;
  private MediafamilyDS m_mediafamilyDS;
  private VolumesDS m_volumesDS;
  private SectionsDS m_sectionsDS;
  private TargetsDS m_targetsDS;
  private AttachmentsDS m_attachmentsDS;
  private VarsDS m_varsDS;
  private DevicesDS m_devicesDS;

  /**
   * Form values that the pages show and post, stored exactly as given. Each stays null until its
   * setter runs, and no method here checks or converts them.
   */
  private String m_adminName;
  private String m_adminNameShort;
  private String m_adminSelection;
  private String m_adminStatus;
  private String m_alertsLink;
  private String m_asPass;
  private String m_asPath;
  private String m_asUser;
  private String m_accessMethod;
  private String m_actionObject;
  private String m_authType;
  private String m_autoClean;
  private String m_automount;
  private String m_backupReportLink;
  private String m_backupType;
  private String m_barcodeReader;
  private String m_barcodeRequired;
  private String m_baseAction;
  private String m_blockingFactor;
  private String m_cleanEmptiest;
  private String m_cleanIntervalUnit;
  private String m_cleanIntervalValue;
  private String m_comment;
  private String m_confirmAction;
  private String m_confirmMsg;
  private String m_countMF;
  private String m_countMS;
  private String m_countNISMS;
  private String m_createUpdateText;
  private String m_createUpdateValue;
  private String m_currentTape;
  private String m_cxt;
  private String m_dbc;
  private String m_databaseName;
  private String m_debug;
  private String m_dest;
  private String m_devOp;
  private String m_deviceCommand;
  private String m_deviceName;
  private String m_deviceOutput;
  private String m_deviceText;
  private String m_deviceVolumes;
  private String m_dn;
  private String m_dte;
  private String m_dtype;
  private String m_errorRate;
  private String m_heading;
  private String m_hostLink;
  private String m_hostName;
  private String m_introText;
  private String m_ip;
  private String m_jobLink;
  private String m_library;
  private String m_maxBlockingFactor;
  private String m_mfFilename;
  private String m_mfSame;
  private String m_mfn;
  private String m_mfvu;
  private String m_msRole;
  private String m_msn;
  private String m_ndmpPass;
  private String m_ndmpPassOpt;
  private String m_ndmpPort;
  private String m_ndmpUser;
  private String m_next;
  private String m_obType;
  private String m_ocn;
  private String m_oldEvent;
  private String m_optype;
  private String m_parentVolume;
  private String m_pending;
  private String m_phpJobIPLink;
  private String m_phpJobPLink;
  private String m_phpLink;
  private String m_prev;
  private String m_protoVer;
  private String m_recoveryCatalogLink;
  private String m_rt;
  private String m_rtu;
  private String m_rtv;
  private String m_searchCriteria;
  private String m_searchFilter;
  private String m_searchSections;
  private String m_selectedDevice;
  private String m_settingsName;
  private String m_settingsPass;
  private String m_settingsPath;
  private String m_settingsUser;
  private String m_showVols;
  private String m_status;
  private String m_suppress;
  private String m_switch;
  private String m_text;
  private String m_unloadRequired;
  private String m_usageUnit;
  private String m_usageValue;
  private String m_useList;
  private String m_useListRange;
  private String m_userInputPending;
  private String m_wwn;
  private String m_xt;
  /**
   * These start at 0 until set, and nothing here checks them against the size of any list or
   * table.
   */
  private int m_isRac;
  private int m_selectedAH;
  private int m_selectedMS;
  private int m_selectedMF;
  private int m_selectedV;
  private int m_msDevIt;
  private boolean m_advancedOptions;
  /**
   * Arrays and lists are kept by reference, so changes a caller makes to them after setting or
   * getting them show through this bean. They stay null until set.
   */
  private String[] m_obAdminHosts;
  private String[] m_obMS;
  private ArrayList m_msDev;
  private ArrayList m_obResDev;
  private ObRemoteOpProcessBean m_processBean;
  private String m_rwt;
  private String m_crwt;
  private String m_copynum;
  private String m_position;
  private String m_force;
  private String m_databaseID;
  private String[] m_mediaFamilies;
  private boolean m_obConf;

  /**
   * Call this before the first data source getter, because tables already built keep the bundle
   * they were made with.
   */
  public void setObBundle(ResourceBundle bundle)
  {
    m_obBundle = bundle;
  }

  /**
   * The host login of the admin host: the one kept while the host stays the same, else a new one
   * starting from the console user's preferred host credentials.
   */
  public HostCredsBean getHostCredsBean(PageInfo pageInfo, String target)
  {
    // A new login is built when none is kept or when the target differs from the kept login's
    // target name, and the comparison handles null. If the kept login is for 'hostA', target
    // 'hostA' reuses it, while 'hostB' or null replaces it. A kept null name with target null is
    // reused. pageInfo is read only when a new login is built, so whatever the kept login held is
    // dropped once another host is asked for.
    if (m_hostCredsBean == null ||
        (target == null ? m_hostCredsBean.getTargetName() != null : !target.equals(m_hostCredsBean.getTargetName())))
      m_hostCredsBean = new HostCredsBean(pageInfo, target, HOST_TARGET_TYPE);
    return m_hostCredsBean;
  }

  public void setHostCredsBean(HostCredsBean hostCredsBean)
  {
    // Storing null makes the next getHostCredsBean build a new login, and makes getHostUserName
    // and getHostPassword return null until then.
    m_hostCredsBean = hostCredsBean;
  }

  /** The devices the device pages last listed. */
  public void setDeviceObject(DeviceObject deviceObject)
  {
    m_deviceObject = deviceObject;
  }

  /** The devices a storage selector is restricted to. */
  public ArrayList getRestrictedDevices() { return m_restrictedDevices; }

  /** Adds a device to the restricted devices. */
  public void setRestrictedDevices(String device)
  {
    // Adds without checking for an existing entry, so adding 'tape1' twice makes
    // getRestrictedDevicesSelected return 'tape1,tape1'.
    m_restrictedDevices.add(device);
  }

  public void removeRestrictedDevices(String device)
  {
    // ArrayList.remove(Object) drops only the first equal entry and does nothing when the device
    // is absent, so a device added twice needs two removals.
    m_restrictedDevices.remove(device);
  }

  /** The restricted devices as the command tool takes them: comma separated. */
  public String getRestrictedDevicesSelected()
  {
    // Joins the entries in the order they were added, with a comma before every entry but the
    // first. ['tape1', 'tape2'] gives 'tape1,tape2', and an empty list gives an empty string,
    // never null.
    StringBuffer list = new StringBuffer();
    for (int i = 0; i < m_restrictedDevices.size(); i++)
      list.append(i > 0 ? "," : "").append(m_restrictedDevices.get(i));
    return list.toString();
  }

  public void resetRestrictedDevices()
  {
    // Clears the list in place, so a list obtained earlier from getRestrictedDevices is emptied as
    // well.
    m_restrictedDevices.clear();
  }

  /** The user name of the admin host's login. */
  public String getHostUserName()
  {
    // Reads the kept login directly rather than calling getHostCredsBean, so it never builds one
    // and gives null until a login is set or fetched.
    return (m_hostCredsBean == null) ? null : m_hostCredsBean.getUserName();
  }

  /** The password of the admin host's login. */
  public String getHostPassword()
  {
    // Same rule as getHostUserName: null while no login is kept, and it never builds one.
    return (m_hostCredsBean == null) ? null : m_hostCredsBean.getPassword();
  }

  public boolean getFullContentType() { return m_fullContentType; }
  /**
   * Each single setter writes one flag directly and can also turn it off, which setContentTypes
   * never does.
   */
  public void setFullContentType(boolean value) { m_fullContentType = value; }

  public boolean getIncrContentType() { return m_incrContentType; }
  public void setIncrContentType(boolean value) { m_incrContentType = value; }

  /** Archived logs. */
  public boolean getAlContentType() { return m_alContentType; }
  public void setAlContentType(boolean value) { m_alContentType = value; }

  /** Autobackups of the control file. */
  public boolean getAbContentType() { return m_abContentType; }
  public void setAbContentType(boolean value) { m_abContentType = value; }

  /** Selects one content type of a storage selector: full, incr, archivelog or autobackup. */
  public void setContentTypes(String contentType)
  {
    // Matches the exact lower-case words only. Null or any other word changes nothing, because the
    // literal is the receiver of equals. Flags already on stay on, so call resetContentTypes
    // before applying a new selection.
    if ("full".equals(contentType))
      m_fullContentType = true;
    else if ("incr".equals(contentType))
      m_incrContentType = true;
    else if ("archivelog".equals(contentType))
      m_alContentType = true;
    else if ("autobackup".equals(contentType))
      m_abContentType = true;
  }

  public void resetContentTypes()
  {
    // After this, getContentSelected returns an empty string until a flag is turned on again.
    m_fullContentType = false;
    m_incrContentType = false;
    m_alContentType = false;
    m_abContentType = false;
  }

  /** The content types selected, as the command tool takes them: comma separated. */
  public String getContentSelected()
  {
    StringBuffer list = new StringBuffer();
    // These are the same words that setContentTypes accepts, so each word in the result maps back
    // to one flag.
    String[] names = { "full", "incr", "archivelog", "autobackup" };
    boolean[] selected = { m_fullContentType, m_incrContentType, m_alContentType, m_abContentType };
    // The output follows this fixed order, not the order of selection. With archivelog and full
    // selected the result is 'full,archivelog', and with none it is an empty string.
    for (int i = 0; i < names.length; i++)
      if (selected[i])
        list.append(list.length() > 0 ? "," : "").append(names[i]);
    return list.toString();
  }

  /** The storage selectors table, made on first use. */
  public OconfDS getOconfsDataSource(HttpServletRequest request)
  {
    // Built with a null first argument and the request of this first call; requests of later calls
    // do not reach it.
    if (m_oconfsDS == null)
      m_oconfsDS = new OconfDS(null, m_obBundle, request);
    return m_oconfsDS;
  }

  public void setOconfsDataSource(OconfDS ds)
  {
    m_oconfsDS = ds;
  }

  /** The table of restricted devices, made on first use. */
  public RestrictionsDS getRestrictionsDS()
  {
    // Given this bean itself and the bundle, and, unlike the other tables, no request.
    if (m_restrictionsDS == null)
      m_restrictionsDS = new RestrictionsDS(this, m_obBundle);
    return m_restrictionsDS;
  }

  public AdminhostDS getAdminhostDataSource(HttpServletRequest request)
  {
    if (m_adminhostDS == null)
      m_adminhostDS = new AdminhostDS(null, m_obBundle, request);
    return m_adminhostDS;
  }

  public void setAdminhostDataSource(AdminhostDS ds)
  {
    // Storing null makes the next getAdminhostDataSource build a new table with the request of
    // that call. The same holds for every data source setter below.
    m_adminhostDS = ds;
  }

  /**
   * Only one MediaserverDS exists per bean, and its populate reads the servers only while nothing
   * is loaded. The list therefore stays as first read until setMediaserverDataSource(null) lets
   * the next get start over.
   */
  public MediaserverDS getMediaserverDataSource(HttpServletRequest request)
  {
    if (m_mediaserverDS == null)
      m_mediaserverDS = new MediaserverDS(m_obBundle, request);
    return m_mediaserverDS;
  }

  public void setMediaserverDataSource(MediaserverDS ds)
  {
    // Storing null here is how the media server list gets read again on the next get and populate.
    m_mediaserverDS = ds;
  }

  public MediafamilyDS getMediafamilyDataSource(HttpServletRequest request)
  {
    if (m_mediafamilyDS == null)
      m_mediafamilyDS = new MediafamilyDS(m_obBundle, request);
    return m_mediafamilyDS;
  }

  public void setMediafamilyDataSource(MediafamilyDS ds)
  {
    m_mediafamilyDS = ds;
  }

  public VolumesDS getVolumesDataSource(HttpServletRequest request)
  {
    if (m_volumesDS == null)
      m_volumesDS = new VolumesDS(m_obBundle, request);
    return m_volumesDS;
  }

  public void setVolumesDataSource(VolumesDS ds)
  {
    m_volumesDS = ds;
  }

  public SectionsDS getSectionsDataSource(HttpServletRequest request)
  {
    if (m_sectionsDS == null)
      m_sectionsDS = new SectionsDS(null, m_obBundle, request);
    return m_sectionsDS;
  }

  public void setSectionsDataSource(SectionsDS ds)
  {
    m_sectionsDS = ds;
  }

  public TargetsDS getTargetsDataSource(HttpServletRequest request)
  {
    if (m_targetsDS == null)
      m_targetsDS = new TargetsDS(m_obBundle, request);
    return m_targetsDS;
  }

  public void setTargetsDataSource(TargetsDS ds)
  {
    m_targetsDS = ds;
  }

  public AttachmentsDS getAttachmentsDataSource(HttpServletRequest request)
  {
    if (m_attachmentsDS == null)
      m_attachmentsDS = new AttachmentsDS(null, m_obBundle, request);
    return m_attachmentsDS;
  }

  public void setAttachmentsDataSource(AttachmentsDS ds)
  {
    m_attachmentsDS = ds;
  }

  public VarsDS getVarsDataSource(HttpServletRequest request)
  {
    if (m_varsDS == null)
      m_varsDS = new VarsDS(m_obBundle, request);
    return m_varsDS;
  }

  public void setVarsDataSource(VarsDS ds)
  {
    m_varsDS = ds;
  }

  public DevicesDS getDevicesDataSource(HttpServletRequest request)
  {
    if (m_devicesDS == null)
      m_devicesDS = new DevicesDS(m_obBundle, request);
    return m_devicesDS;
  }

  public void setDevicesDataSource(DevicesDS ds)
  {
    m_devicesDS = ds;
  }

  /**
   * Plain properties from here on: each getter returns exactly what its setter last stored, or
   * null before that.
   */
  public String getAdminName() { return m_adminName; }
  public void setAdminName(String value) { m_adminName = value; }
  public String getAdminNameShort() { return m_adminNameShort; }
  public void setAdminNameShort(String value) { m_adminNameShort = value; }
  public String getAdminSelection() { return m_adminSelection; }
  public void setAdminSelection(String value) { m_adminSelection = value; }
  public String getAdminStatus() { return m_adminStatus; }
  public void setAdminStatus(String value) { m_adminStatus = value; }
  public String getAlertsLink() { return m_alertsLink; }
  public void setAlertsLink(String value) { m_alertsLink = value; }
  public String getAsPass() { return m_asPass; }
  public void setAsPass(String value) { m_asPass = value; }
  public String getAsPath() { return m_asPath; }
  public void setAsPath(String value) { m_asPath = value; }
  public String getAsUser() { return m_asUser; }
  public void setAsUser(String value) { m_asUser = value; }
  public String getAccessMethod() { return m_accessMethod; }
  public void setAccessMethod(String value) { m_accessMethod = value; }
  public String getActionObject() { return m_actionObject; }
  public void setActionObject(String value) { m_actionObject = value; }
  public String getAuthType() { return m_authType; }
  public void setAuthType(String value) { m_authType = value; }
  public String getAutoClean() { return m_autoClean; }
  public void setAutoClean(String value) { m_autoClean = value; }
  public String getAutomount() { return m_automount; }
  public void setAutomount(String value) { m_automount = value; }
  public String getBackupReportLink() { return m_backupReportLink; }
  public void setBackupReportLink(String value) { m_backupReportLink = value; }
  public String getBackupType() { return m_backupType; }
  public void setBackupType(String value) { m_backupType = value; }
  public String getBarcodeReader() { return m_barcodeReader; }
  public void setBarcodeReader(String value) { m_barcodeReader = value; }
  public String getBarcodeRequired() { return m_barcodeRequired; }
  public void setBarcodeRequired(String value) { m_barcodeRequired = value; }
  public String getBaseAction() { return m_baseAction; }
  public void setBaseAction(String value) { m_baseAction = value; }
  public String getBlockingFactor() { return m_blockingFactor; }
  public void setBlockingFactor(String value) { m_blockingFactor = value; }
  public String getCleanEmptiest() { return m_cleanEmptiest; }
  public void setCleanEmptiest(String value) { m_cleanEmptiest = value; }
  public String getCleanIntervalUnit() { return m_cleanIntervalUnit; }
  public void setCleanIntervalUnit(String value) { m_cleanIntervalUnit = value; }
  public String getCleanIntervalValue() { return m_cleanIntervalValue; }
  public void setCleanIntervalValue(String value) { m_cleanIntervalValue = value; }
  public String getComment() { return m_comment; }
  public void setComment(String value) { m_comment = value; }
  public String getConfirmAction() { return m_confirmAction; }
  public void setConfirmAction(String value) { m_confirmAction = value; }
  public String getConfirmMsg() { return m_confirmMsg; }
  public void setConfirmMsg(String value) { m_confirmMsg = value; }
  public String getCountMF() { return m_countMF; }
  public void setCountMF(String value) { m_countMF = value; }
  public String getCountMS() { return m_countMS; }
  public void setCountMS(String value) { m_countMS = value; }
  public String getCountNISMS() { return m_countNISMS; }
  public void setCountNISMS(String value) { m_countNISMS = value; }
  public String getCreateUpdateText() { return m_createUpdateText; }
  public void setCreateUpdateText(String value) { m_createUpdateText = value; }
  public String getCreateUpdateValue() { return m_createUpdateValue; }
  public void setCreateUpdateValue(String value) { m_createUpdateValue = value; }
  public String getCurrentTape() { return m_currentTape; }
  public void setCurrentTape(String value) { m_currentTape = value; }
  public String getCxt() { return m_cxt; }
  public void setCxt(String value) { m_cxt = value; }
  /**
   * The getter and setter use the upper-case form, so under JavaBeans naming the property is
   * 'DBC'.
   */
  public String getDBC() { return m_dbc; }
  public void setDBC(String value) { m_dbc = value; }
  public String getDatabaseName() { return m_databaseName; }
  public void setDatabaseName(String value) { m_databaseName = value; }
  public String getDebug() { return m_debug; }
  public void setDebug(String value) { m_debug = value; }
  public String getDest() { return m_dest; }
  public void setDest(String value) { m_dest = value; }
  public String getDevOp() { return m_devOp; }
  public void setDevOp(String value) { m_devOp = value; }
  public String getDeviceCommand() { return m_deviceCommand; }
  public void setDeviceCommand(String value) { m_deviceCommand = value; }
  public String getDeviceName() { return m_deviceName; }
  public void setDeviceName(String value) { m_deviceName = value; }
  public String getDeviceOutput() { return m_deviceOutput; }
  public void setDeviceOutput(String value) { m_deviceOutput = value; }
  public String getDeviceText() { return m_deviceText; }
  public void setDeviceText(String value) { m_deviceText = value; }
  public String getDeviceVolumes() { return m_deviceVolumes; }
  public void setDeviceVolumes(String value) { m_deviceVolumes = value; }
  public String getDn() { return m_dn; }
  public void setDn(String value) { m_dn = value; }
  public String getDte() { return m_dte; }
  public void setDte(String value) { m_dte = value; }
  public String getDtype() { return m_dtype; }
  public void setDtype(String value) { m_dtype = value; }
  public String getErrorRate() { return m_errorRate; }
  public void setErrorRate(String value) { m_errorRate = value; }
  public String getHeading() { return m_heading; }
  public void setHeading(String value) { m_heading = value; }
  public String getHostLink() { return m_hostLink; }
  public void setHostLink(String value) { m_hostLink = value; }
  public String getHostName() { return m_hostName; }
  public void setHostName(String value) { m_hostName = value; }
  public String getIntroText() { return m_introText; }
  public void setIntroText(String value) { m_introText = value; }
  public String getIp() { return m_ip; }
  public void setIp(String value) { m_ip = value; }
  public String getJobLink() { return m_jobLink; }
  public void setJobLink(String value) { m_jobLink = value; }
  public String getLibrary() { return m_library; }
  public void setLibrary(String value) { m_library = value; }
  public String getMaxBlockingFactor() { return m_maxBlockingFactor; }
  public void setMaxBlockingFactor(String value) { m_maxBlockingFactor = value; }
  public String getMfFilename() { return m_mfFilename; }
  public void setMfFilename(String value) { m_mfFilename = value; }
  public String getMfSame() { return m_mfSame; }
  public void setMfSame(String value) { m_mfSame = value; }
  public String getMfn() { return m_mfn; }
  public void setMfn(String value) { m_mfn = value; }
  public String getMfvu() { return m_mfvu; }
  public void setMfvu(String value) { m_mfvu = value; }
  public String getMsRole() { return m_msRole; }
  public void setMsRole(String value) { m_msRole = value; }
  public String getMsn() { return m_msn; }
  public void setMsn(String value) { m_msn = value; }
  public String getNdmpPass() { return m_ndmpPass; }
  public void setNdmpPass(String value) { m_ndmpPass = value; }
  public String getNdmpPassOpt() { return m_ndmpPassOpt; }
  public void setNdmpPassOpt(String value) { m_ndmpPassOpt = value; }
  public String getNdmpPort() { return m_ndmpPort; }
  public void setNdmpPort(String value) { m_ndmpPort = value; }
  public String getNdmpUser() { return m_ndmpUser; }
  public void setNdmpUser(String value) { m_ndmpUser = value; }
  public String getNext() { return m_next; }
  public void setNext(String value) { m_next = value; }
  public String getObType() { return m_obType; }
  public void setObType(String value) { m_obType = value; }
  public String getOcn() { return m_ocn; }
  public void setOcn(String value) { m_ocn = value; }
  public String getOldEvent() { return m_oldEvent; }
  public void setOldEvent(String value) { m_oldEvent = value; }
  public String getOptype() { return m_optype; }
  public void setOptype(String value) { m_optype = value; }
  public String getParentVolume() { return m_parentVolume; }
  public void setParentVolume(String value) { m_parentVolume = value; }
  public String getPending() { return m_pending; }
  public void setPending(String value) { m_pending = value; }
  public String getPhpJobIPLink() { return m_phpJobIPLink; }
  public void setPhpJobIPLink(String value) { m_phpJobIPLink = value; }
  public String getPhpJobPLink() { return m_phpJobPLink; }
  public void setPhpJobPLink(String value) { m_phpJobPLink = value; }
  public String getPhpLink() { return m_phpLink; }
  public void setPhpLink(String value) { m_phpLink = value; }
  public String getPrev() { return m_prev; }
  public void setPrev(String value) { m_prev = value; }
  public String getProtoVer() { return m_protoVer; }
  public void setProtoVer(String value) { m_protoVer = value; }
  public String getRecoveryCatalogLink() { return m_recoveryCatalogLink; }
  public void setRecoveryCatalogLink(String value) { m_recoveryCatalogLink = value; }
  public String getRt() { return m_rt; }
  public void setRt(String value) { m_rt = value; }
  public String getRtu() { return m_rtu; }
  public void setRtu(String value) { m_rtu = value; }
  public String getRtv() { return m_rtv; }
  public void setRtv(String value) { m_rtv = value; }
  public String getSearchCriteria() { return m_searchCriteria; }
  public void setSearchCriteria(String value) { m_searchCriteria = value; }
  public String getSearchFilter() { return m_searchFilter; }
  public void setSearchFilter(String value) { m_searchFilter = value; }
  public String getSearchSections() { return m_searchSections; }
  public void setSearchSections(String value) { m_searchSections = value; }
  public String getSelectedDevice() { return m_selectedDevice; }
  public void setSelectedDevice(String value) { m_selectedDevice = value; }
  public String getSettingsName() { return m_settingsName; }
  public void setSettingsName(String value) { m_settingsName = value; }
  public String getSettingsPass() { return m_settingsPass; }
  public void setSettingsPass(String value) { m_settingsPass = value; }
  public String getSettingsPath() { return m_settingsPath; }
  public void setSettingsPath(String value) { m_settingsPath = value; }
  public String getSettingsUser() { return m_settingsUser; }
  public void setSettingsUser(String value) { m_settingsUser = value; }
  public String getShowVols() { return m_showVols; }
  public void setShowVols(String value) { m_showVols = value; }
  public String getStatus() { return m_status; }
  public void setStatus(String value) { m_status = value; }
  public String getSuppress() { return m_suppress; }
  public void setSuppress(String value) { m_suppress = value; }
  public String getSwitch() { return m_switch; }
  public void setSwitch(String value) { m_switch = value; }
  public String getText() { return m_text; }
  public void setText(String value) { m_text = value; }
  public String getUnloadRequired() { return m_unloadRequired; }
  public void setUnloadRequired(String value) { m_unloadRequired = value; }
  public String getUsageUnit() { return m_usageUnit; }
  public void setUsageUnit(String value) { m_usageUnit = value; }
  public String getUsageValue() { return m_usageValue; }
  public void setUsageValue(String value) { m_usageValue = value; }
  public String getUseList() { return m_useList; }
  public void setUseList(String value) { m_useList = value; }
  public String getUseListRange() { return m_useListRange; }
  public void setUseListRange(String value) { m_useListRange = value; }
  public String getUserInputPending() { return m_userInputPending; }
  public void setUserInputPending(String value) { m_userInputPending = value; }
  public String getWwn() { return m_wwn; }
  public void setWwn(String value) { m_wwn = value; }
  public String getXt() { return m_xt; }
  public void setXt(String value) { m_xt = value; }
  /**
   * Held as an int rather than a boolean, and nothing here limits it to 0 or 1.
   */
  public int getIsRac() { return m_isRac; }
  public void setIsRac(int value) { m_isRac = value; }
  /**
   * Set by the pages. This bean does not keep them in step with the index a table records itself,
   * such as MediaserverDS.getSelectedMS.
   */
  public int getSelectedAH() { return m_selectedAH; }
  public void setSelectedAH(int value) { m_selectedAH = value; }
  public int getSelectedMS() { return m_selectedMS; }
  public void setSelectedMS(int value) { m_selectedMS = value; }
  public int getSelectedMF() { return m_selectedMF; }
  public void setSelectedMF(int value) { m_selectedMF = value; }
  public int getSelectedV() { return m_selectedV; }
  public void setSelectedV(int value) { m_selectedV = value; }
  /**
   * As with getDBC, the two leading capitals make the JavaBeans property names 'MSDevIt' and
   * 'MSDev'.
   */
  public int getMSDevIt() { return m_msDevIt; }
  public void setMSDevIt(int value) { m_msDevIt = value; }
  public boolean getAdvancedOptions() { return m_advancedOptions; }
  public void setAdvancedOptions(boolean value) { m_advancedOptions = value; }
  /**
   * Returns the stored array itself, so edits by the caller change what later getters return.
   */
  public String[] getObAdminHosts() { return m_obAdminHosts; }
  public void setObAdminHosts(String[] value) { m_obAdminHosts = value; }
  public String[] getObMS() { return m_obMS; }
  public void setObMS(String[] value) { m_obMS = value; }
  /**
   * Unlike getRestrictedDevices, these lists start null and stay null until set.
   */
  public ArrayList getMSDev() { return m_msDev; }
  public void setMSDev(ArrayList value) { m_msDev = value; }
  public ArrayList getObResDev() { return m_obResDev; }
  public void setObResDev(ArrayList value) { m_obResDev = value; }
  /**
   * Null until set; the bean only holds it.
   */
  public ObRemoteOpProcessBean getProcessBean() { return m_processBean; }
  public void setProcessBean(ObRemoteOpProcessBean value) { m_processBean = value; }

  /**
   * Plain string properties like the ones above, null until set.
   */
  public String getRwt() { return m_rwt; }
  public void setRwt(String value) { m_rwt = value; }

  public String getCrwt() { return m_crwt; }
  public void setCrwt(String value) { m_crwt = value; }

  public String getCopynum() { return m_copynum; }
  public void setCopynum(String value) { m_copynum = value; }

  public String getPosition() { return m_position; }
  public void setPosition(String value) { m_position = value; }

  public String getForce() { return m_force; }
  public void setForce(String value) { m_force = value; }

  public String getDatabaseID() { return m_databaseID; }
  public void setDatabaseID(String value) { m_databaseID = value; }

  /**
   * Stored and returned by reference, like the other arrays here.
   */
  public String[] getMediaFamilies() { return m_mediaFamilies; }
  public void setMediaFamilies(String[] value) { m_mediaFamilies = value; }

  /**
   * Starts false, and only setObConf changes it.
   */
  public boolean getObConf() { return m_obConf; }
  public void setObConf(boolean value) { m_obConf = value; }
}
