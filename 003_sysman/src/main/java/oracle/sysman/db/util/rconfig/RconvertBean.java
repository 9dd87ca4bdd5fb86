/*
 * Holds the state for the five-page wizard that converts a database into a cluster database:
 * credentials, host selection, options, shared storage and review. createProcessBeanImpl registers
 * one validation step per page with a ProcessBean and sets the URL of the next page. The inner
 * ProcessBeanImpl's validate methods call the matching check method, which runs a check object
 * synchronously over a private repository connection and, on success, stores what the check found
 * on this bean. getSummary later reads that state for the review page, and submitJob sends a
 * Convert job. getProcessBeanImpl returns null until createProcessBeanImpl has run.
 */
package oracle.sysman.db.util.rconfig;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.rconfig.ClusterCheck;
import oracle.sysman.emo.util.rconfig.Convert;
import oracle.sysman.emo.util.rconfig.HostListItem;
import oracle.sysman.emo.util.rconfig.LocalNodeCheck;
import oracle.sysman.emo.util.rconfig.OptionsCheck;
import oracle.sysman.emo.util.rconfig.RConfigLogger;
import oracle.sysman.emo.util.rconfig.RConfigUtil;
import oracle.sysman.emo.util.rconfig.RconfigObject;
import oracle.sysman.emo.util.rconfig.SharedStorageCheck;
import oracle.sysman.util.jdbc.EMConnection;

public class RconvertBean extends RconfigObject
{

  public static final String REQUEST_NAME = "ConvertToRAC";

  /**
   * Created lazily by getHostListDataSource and kept for the life of the bean.
   */
  private HostListDS m_hostListDataSource;

  private String m_localStorageState = null;

  /**
   * Never read or written anywhere in this class.
   */
  private String m_listener_info = null;

  private ProcessBeanImpl processBeanImpl = null;

  /**
   * Creates a new instance of RconvertBean.
   */
  public RconvertBean(PageInfo pageInfo)
  {
    super(pageInfo);
    // Sets the request name, which makes HostListDS use the host-name and software-installed
    // columns for this wizard.
    m_requestName = REQUEST_NAME;
    HttpServletRequest request = pageInfo.getServletRequest();
    // The message locale comes from the client's request.
    setLocale(NLSUtil.getClientLocale(request));

  }

  public void initialize(EMConnection conn, EMConnection repConn, String targetName,
      String targetType)
  {
    super.initialize(conn, repConn, targetName, targetType);
    String dbName = getDBName();
    // The instance prefix is the first five characters of the database name. For example,
    // "salesdb" gives "sales", and "orcl" is kept whole.
    if (dbName.length() > 5)
      setInstancePrefix(dbName.substring(0, 5));
    else
      setInstancePrefix(dbName);
  }

  /**
   * Ignores the links passed in; the labels for the page train come from getTrainLinks instead.
   */
  public void setTrainLinks(Link[] links)
  {

  }

  /**
   * Returns five localized labels in wizard order, which matches the 5 returned by
   * getMaxPageSequence.
   */
  public String[] getTrainLinks()
  {
    Vector vect = new Vector();
    String linkName = null;

    linkName = getMsgBundle().getString("SPECIFY_CREDENTIALS");
    vect.addElement(linkName);

    linkName = getMsgBundle().getString("HOST_SELECTION");
    vect.addElement(linkName);

    linkName = getMsgBundle().getString("OPTIONS");
    vect.addElement(linkName);

    linkName = getMsgBundle().getString("SPECIFY_SHARED_STORAGE");
    vect.addElement(linkName);

    linkName = getMsgBundle().getString("REVIEW");
    vect.addElement(linkName);

    String[] links = new String[vect.size()];
    vect.copyInto(links);

    return links;
  }

  /**
   * Number of wizard pages, equal to the number of labels in getTrainLinks.
   */
  public int getMaxPageSequence()
  {
    return 5;
  }

  
  /**
   * Returns the same data source on every call, so paging and selection state persist across
   * requests handled by this bean.
   */
  public HostListDS getHostListDataSource()
  {
    if (m_hostListDataSource == null)
      {
        m_hostListDataSource = new HostListDS(this, m_rconfigBundle);
      }
    return m_hostListDataSource;
  }

  public String getJobDescription()
  {
    return getMsgBundle().getString("JOB_DESC_RCONVERT");
  }

  /**
   * Builds the rows of the review page as name/value pairs. Some rows appear only under a
   * condition, and blank storage or listener values are replaced by localized "same as existing"
   * text.
   */
  public DataObjectList getSummary()
  {
    GenDataObjectList list = new GenDataObjectList(false);
    DictionaryData option;
    boolean bFirst = true;
    ArrayList hostList = getSelectedHostList();
    for (int i = 0; i < hostList.size(); i++)
      {
        option = new DictionaryData();
        // Only the first selected host row carries the label, and later host rows get an empty
        // name so they read as a continuation. If no hosts are selected, no host rows are added.
        if (bFirst)
          {
            option.put("name", getMsgBundle().getString("RCONVERT_HOSTS"));
            bFirst = false;
          }
        else
          {
            option.put("name", "");
          }

        option.put("value", ((HostListItem) hostList.get(i)).getName());
        list.addItem(option);
      }

    option = new DictionaryData();
    option.put("name", getMsgBundle().getString("CLUSTER_USERNAME"));
    option.put("value", getHostUserName());
    list.addItem(option);
    // The ASM user name row appears only for an ASM database.
    if (getIsASMDatabase())
      {
        option = new DictionaryData();
        option.put("name", getMsgBundle().getString("ASM_USERNAME"));
        option.put("value", getUserName());
        list.addItem(option);
      }

    option = new DictionaryData();
    option.put("name", getMsgBundle().getString("LISTENER_PORT"));
    RConfigLogger.debug("Review getListenerPort()=" + getListenerPort());
    String lsnr = "";
    // A null or all-whitespace port shows the localized text saying the existing listener is kept.
    if ((getListenerPort() == null) || (getListenerPort().trim().length() == 0))
    {
        lsnr = getMsgBundle().getString("SAME_LISTENER");
    }
    else
    {
        lsnr = getListenerPort();
    }
    
    option.put("value", lsnr);
    list.addItem(option);

    option = new DictionaryData();
    option.put("name", getMsgBundle().getString("RCONVERT_INSTANCE_PREFIX"));
    option.put("value", getInstancePrefix());
    list.addItem(option);

    option = new DictionaryData();
    option.put("name", getMsgBundle().getString("RCONVERT_DATABASE_AREA"));
    RConfigLogger.debug("Review getDatabaseArea()=" + getDatabaseArea());
    String darea = "";
    // A null or blank database area shows the localized text saying the existing storage is kept.
    if ((getDatabaseArea() == null) || (getDatabaseArea().trim().length() == 0))
    {
        darea = getMsgBundle().getString("SAME_STORAGE");
    }
    else
    {
        darea = getDatabaseArea();
    }
    
    option.put("value", darea);
    list.addItem(option);

    // The recovery area row is added only when a recovery area is configured, and a blank value
    // falls back to the same "same storage" text.
    if (getIsRecoveryAreaConfigured())
      {
        option = new DictionaryData();
        option.put("name", getMsgBundle().getString("RCONVERT_RECOVERY_AREA"));
        String rarea = "";
        if ((getRecoveryArea() == null) || (getRecoveryArea().trim().length() == 0))
        {
            rarea = getMsgBundle().getString("SAME_STORAGE");
        }
        else
        {
            rarea = getRecoveryArea();
        }
        option.put("value", rarea);
        list.addItem(option);
      }

    return list;
  }

  public String getTitle()
  {
    return getMsgBundle().getString("HOST_SELECTION");
  }

  /**
   * Path of the wizard controller without the context path; getControllerURI adds the context path
   * when building return URLs.
   */
  public String getDestination()
  {
    return "/console/database/rconfig/rconvert";
  }

  public String getHeaderForCreds()
  {
    return m_rconfigBundle.getString("SPECIFY_CREDENTIALS_CONVERT");
  }

  public String getHeaderForHosts()
  {
    return m_rconfigBundle.getString("HOST_SELECTION_CONVERT");
  }

  public String getHeaderForReview()
  {
    return m_rconfigBundle.getString("REVIEW_CONVERT");
  }

  public boolean checkLocalNode(EMConnection privateRepConn, Hashtable errors,
      Hashtable warnings)
  {
    // Runs the local node check synchronously over the private repository connection. The check's
    // errors and warnings go into the tables that were passed in.
    LocalNodeCheck localNodeCheck = new LocalNodeCheck(this,
        RconvertBean.REQUEST_NAME);

    // perform local node check
    RConfigUtil.performSynchronousOp(privateRepConn, localNodeCheck, this,
        errors, warnings);
    RConfigLogger.debug("Done checking localnode,isSuccess="
        + localNodeCheck.isSuccess());
    if (localNodeCheck.isSuccess())
      {
        // On success, the host list found by the check becomes this bean's host list. On failure,
        // the host list is left unchanged.
        setHostList((ArrayList) localNodeCheck.getHostListConfig());
        return true;
      }
    else
      {
        return false;
      }
  }

  public boolean checkCluster(EMConnection privateRepConn, Hashtable errors,
      Hashtable warnings, Hashtable info)
  {

    ClusterCheck clusterCheck = new ClusterCheck(this,
        RconvertBean.REQUEST_NAME);
    RConfigLogger.debug("Done creating ClusterCheckObject");
    RConfigUtil.performSynchronousOp(privateRepConn, clusterCheck, this,
        errors, warnings);
    RConfigLogger.debug("Done SyncOperation");

    if (clusterCheck.isSuccess())
      {
        // Stores whether the cluster listener is running and the existing listener port;
        // getLsnrExistTip reads that port.
        m_clusterListenerRunning = clusterCheck.getListenerStatus();
        m_existing_lsnr = clusterCheck.getExistingPort();
        return true;
      }
    else
      return false;
  }

  public boolean checkOptions(EMConnection privateRepConn, Hashtable errors,
      Hashtable warnings, Hashtable info)
  {

    OptionsCheck optionsCheck = new OptionsCheck(this,
        RconvertBean.REQUEST_NAME);
    RConfigUtil.performSynchronousOp(privateRepConn, optionsCheck, this,
        errors, warnings);

    if (optionsCheck.isSuccess())
      {
        // Stores whether local storage is shared (getIsStorageLocal returns the opposite), the
        // storage type, and the existing recovery area that getRecoveryExistTip reads.
        setIsStorageShared(optionsCheck.isLocalStorageShared());
        RConfigLogger.debug("IsStorageShared::" + getIsStorageShared());

        setLocalStorageType(optionsCheck.getLocalStorageType());

        m_existing_recovery = optionsCheck.getRecoveryArea();
        RConfigLogger.debug("ExistingRecoveryArea=" + m_existing_recovery);

        return true;
      }

    else
      return false;
  }

  public boolean checkSharedStorage(EMConnection privateRepConn,
      Hashtable errors, Hashtable warnings)
  {

    SharedStorageCheck storageCheck = new SharedStorageCheck(this,
        RconvertBean.REQUEST_NAME);
    RConfigUtil.performSynchronousOp(privateRepConn, storageCheck, this,
        errors, warnings);

    // Only the success flag is used here; any messages from the check go into the errors and
    // warnings tables.
    if (storageCheck.isSuccess())
      return true;
    else
      return false;

  }

  public String submitJob() throws Exception
  {
    // The agent home is looked up from the repository and set before the Convert job object is
    // built from this bean.
    setAgentHome(RConfigUtil.getAgentHome(m_repConn, m_targetName, m_targetType));

    Convert convert = new Convert(this, REQUEST_NAME);
    return super.submitJob(convert, true);
  }

  public String getJobType()
  {
    return "ConvertToClusterDB";
  }

  public boolean showListener()
  {
    return true;
  }

  public boolean getIsStorageLocal()
  {
    return !getIsStorageShared();
  }

  public String getLsnrExistTip()
  {
    Object[] args =
      { m_existing_lsnr };
    return MessageFormat.format(getMsgBundle().getString("LSNR_EXIST_TIP"),
        args);
  }

  public String getDataAreaExistTip()
  {
    // A null existing value is passed as an empty string, so the tip does not print the word
    // "null".
    Object[] args =
      { m_existing_data == null ? "" : m_existing_data };
    return MessageFormat.format(getMsgBundle().getString("DATA_EXIST_TIP"),
        args);
  }

  public String getRecoveryExistTip()
  {
    Object[] args =
      { m_existing_recovery == null ? "" : m_existing_recovery };
    return MessageFormat.format(getMsgBundle().getString("RECOVERY_EXIST_TIP"),
        args);
  }

  private String getControllerURI(PageInfo pageInfo)
  {
    String contextPath = pageInfo.getServletRequest().getContextPath();

    // Adds the request's context path in front of the controller path, to give the base for the
    // return URLs in createProcessBeanImpl.
    return contextPath + "/console/database/rconfig/rconvert";
  }

  public void createProcessBeanImpl(PageInfo pageInfo, Hashtable err,
      Hashtable warn, Hashtable info, ProcessBean processBean, String type)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String returnUrl = "";
    ResourceBundle rconfigBundle = this.getMsgBundle();
    EMConnection privateRepConn = null;
    // A new private repository connection is opened for each call, and it is held by the new
    // ProcessBeanImpl for its check calls.
    privateRepConn = DBVerify.getRepConnection(pageInfo, true);
    processBeanImpl = new ProcessBeanImpl(err, warn, info, pageInfo,
        privateRepConn);

    // The ProcessBean is given the ProcessBeanImpl as its processing object; the step names added
    // below are the names of its validate methods.
    processBean.setProcessingObject(processBeanImpl);

    // The type chooses one step: "creds" validates the local node and returns to the hostlist
    // event, "hosts" goes to options, "options" goes to storage, and "shstorage" goes to review.
    // For any other type, no step is added and the return URL stays empty.
    if (type.equals("creds"))
      {
        processBean.addStep("validateLocalNode", "Validating Credentials");
        processBean.setPageHeader(rconfigBundle
            .getString("SPECIFY_CREDENTIALS"));
        processBean.setPrimaryMessage("Validating Credentials");
        // The return URL is the controller URI with the next page's event, passed to
        // ParamUtil.appendParams together with the "target,type" names and the request.
        returnUrl = ParamUtil.appendParams(getControllerURI(pageInfo)
            + "?event=hostlist", "target,type", request);
      }

    else if (type.equals("hosts"))
      {
        processBean.addStep("validateHosts", "Validating Hosts");
        processBean.setPageHeader(rconfigBundle.getString("HOST_SELECTION"));
        processBean.setPrimaryMessage("Validating Hosts");
        returnUrl = ParamUtil.appendParams(getControllerURI(pageInfo)
            + "?event=options", "target,type", request);
      }

    else if (type.equals("options"))
      {
        processBean.addStep("validateOptions", "Validating Options");
        processBean.setPageHeader(rconfigBundle.getString("OPTIONS"));
        processBean.setPrimaryMessage("Validating Options");
        returnUrl = ParamUtil.appendParams(getControllerURI(pageInfo)
            + "?event=storage", "target,type", request);
      }
    else if (type.equals("shstorage"))
      {
        processBean.addStep("validateShStorage",
            "Validating Shared Storage");
        processBean.setPageHeader(rconfigBundle
            .getString("SPECIFY_SHARED_STORAGE"));
        processBean.setPrimaryMessage("Validating Shared Storage");
        returnUrl = ParamUtil.appendParams(getControllerURI(pageInfo)
            + "?event=review", "target,type", request);
      }

    processBean.setSecondaryMessage("");
    processBean.setReturnURL(returnUrl);
    processBean.setSelectedGlobalTabOrButton("targets");
    processBean.setSelectedGlobalHeader("allTargets");

    // Called last, so that the stored data includes the return URL and headers set above.
    processBean.storeData(request);

  }

  public ProcessBeanImpl getProcessBeanImpl()
  {
    return processBeanImpl;

  }

  /**
   * Inner class that is not static, so each validate method calls the check method of the
   * RconvertBean that created it and shares that bean's state.
   */
  public class ProcessBeanImpl
  {
    PageInfo pageInfo = null;
    RconvertBean rconvertbean = null;
    EMConnection privateRepConn = null;
    Hashtable errors = null;
    Hashtable warnings = null;
    Hashtable info = null;
    /**
     * Result of the most recent validate call; it is false until one has run.
     */
    boolean bRetValue = false;

    public ProcessBeanImpl(Hashtable err, Hashtable warns, Hashtable infor,
        PageInfo pginfo, EMConnection conn)
    {
      errors = err;
      warnings = warns;
      info = infor;
      pageInfo = pginfo;
      privateRepConn = conn;
    }

    public Hashtable getPageInfor()
    {
      return info;
    }

    public Hashtable getPageErrors()
    {
      return errors;
    }

    public Hashtable getPageWarns()
    {
      return warnings;
    }

    public boolean getReturnValue()
    {
      return bRetValue;
    }

    public void validateLocalNode()
    {

      // Calls the local node check, which replaces the bean's host list when it succeeds.
      bRetValue = checkLocalNode(privateRepConn, errors, warnings);
    }

    public void validateHosts()
    {

      bRetValue = checkCluster(privateRepConn, errors, warnings, info);
    }

    public void validateOptions()
    {

      bRetValue = checkOptions(privateRepConn, errors, warnings, info);
    }

    public void validateShStorage()
    {
      bRetValue = checkSharedStorage(privateRepConn, errors, warnings);
    }

  }

}
