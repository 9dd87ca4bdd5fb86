package oracle.sysman.db.util.rconfig;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBJobObjectLinkFactory;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.page.prog.ProgressPageUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rconfig.ASMComboCredsBean;
import oracle.sysman.emo.util.rconfig.RConfigLogger;
import oracle.sysman.util.jdbc.EMConnection;

public class AddinstanceController extends DBJobController
{

  protected String getDefaultPage(PageInfo pageInfo)
  {
    RConfigLogger.debug("entering getDefaultPage, setting help");
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "rac_cs_add_instance_page");
    int pageNameIdx = getPageNameIndex(pageInfo);
    RConfigLogger.debug("getDefaultPage, pageNameIndex=" + pageNameIdx);
    return DBJobParams.pageNames[pageNameIdx];
  }

  protected Object getBean(PageInfo pageInfo)
  {
    Object bean = getCachedObject(pageInfo, "defaultBean");
    RConfigLogger.debug("get cached addbean=" + bean);
    // The bean is created once per cache and initialised by the superclass before it is cached.
    if (bean == null)
    {
      AddInstanceBean obj = new AddInstanceBean(pageInfo);
      super.initializeBean(obj, pageInfo);
      bean = obj;
      setBean(pageInfo, bean);
      RConfigLogger.debug("setBean=" + bean);
    }
    return bean;
  }

  private Object getASMComboCredsBean(PageInfo pageInfo)
  {
    RConfigLogger.debug("entering getASMComboCredsBean");
    AddInstanceBean obj = (AddInstanceBean) getBean(pageInfo);
    ASMComboCredsBean asmComboCredsBean = obj.getASMComboCredsBean(pageInfo);
    return asmComboCredsBean;
  }

  /**
   * Returns the host list data source bean, creating and caching it on first
   * use, and sets it as a request attribute.
   * 
   * @param pageInfo
   * @return the host list data source bean
   */
  protected Object getHostListDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getCachedObject(pageInfo, "hostListDataSourceBean");
    HostListDS ds = (HostListDS) bean;
    RConfigLogger.debug("get cached hostlistds bean=" + bean);
    // The data source is built from the bean only once; resetBean drops it. The request attribute
    // is set on every call, so the JSP sees it even when it comes from the cache.
    if (bean == null) // first time
    {
      AddInstanceBean obj = (AddInstanceBean) getBean(pageInfo);
      ds = obj.getHostListDataSource();

      // Save the bean for later calls after reloads.
      setCachedObject(pageInfo, "hostListDataSourceBean", ds);
    }
    request.setAttribute("hostListDataSourceBean", ds);
    return ds;
  }

  /**
   * The getSourceObject implementation should follow these steps.. Step 1: Get
   * the bean used for this page.
   * Step 2: Use BeanUtils.readBeanProperty to call the property specified by
   * source from this bean.
   * 
   * @param PageInfo
   *          pageInfo
   * @param String
   *          source
   * @throws IntrospectionException
   * @throws InvocationTargetException
   * @throws IllegalAccessException
   * @return Object
   */
  protected Object getSourceObject(PageInfo pageInfo, String source)
      throws IntrospectionException, InvocationTargetException,
      IllegalAccessException
  {
    RConfigLogger.debug("entering getSourceObject");
    int pageNameIdx = getPageNameIndex(pageInfo);
    Object bean = null;
    
    // Only page 232 exposes a data source. Every other page gets null.
    if (pageNameIdx == 232)
    {
      bean = getHostListDataSourceBean(pageInfo);
    }
    
    RConfigLogger.debug("bean=" + bean);

    // validate context object
    if (bean == null)
    {
      return null;
    }

    // get the data source object, corresponding to this bean/source pair
    Object srcObj = BeanUtils.readBeanProperty(bean, source);
    return srcObj;
  }

  /**
   * Sets the data objects used in the page's example. Each data object set as a
   * request attribute here needs to be read on the corresponding JSP with the
   * same attribute name. For data objects that are represented as a jspBean
   * (ex. MyBean), the getter method on the JSP must be used.
   * 
   * @param pageInfo
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    RConfigLogger.debug("entering setRequestAttributes");
    super.setRequestAttributes(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    
    /*
     * accessible from the jsp via the variable "rconfigBundle"
     */
    if (rconfigMsgClass == null)
    {
      rconfigMsgClass = classForName("oracle.sysman.db.rsc.rconfig.RconfigMsg");
    }

    request.setAttribute("rconfigBundle", new BundleDataObject(NLSUtil.getBundle(
        rconfigMsgClass.getName(), request)));

    // get the default bean
    request.setAttribute("defaultBean", getCachedObject(pageInfo, "defaultBean"));
    
    int pageNameIdx = getPageNameIndex(pageInfo);
    RConfigLogger.debug("setRequestAttributes, pageNameIndex=" + pageNameIdx);
    // Page 231 needs the credentials bean in the request. Page 232 only needs the call below,
    // which sets the host list attribute itself.
    if (pageNameIdx == 231)
    {
      request.setAttribute("credsBean", (ASMComboCredsBean) getASMComboCredsBean(pageInfo));
    }
    else if (pageNameIdx == 232)
    {
      getHostListDataSourceBean(pageInfo);
    }
  }

  protected void resetBean(PageInfo pageInfo)
  {
    super.resetBean(pageInfo);
    RConfigLogger.debug("entering resetBean");
    // Since a full submit was done, you no longer need to keep the table
    // data source bean cached.
    removeCachedObject(pageInfo, "hostListDataSourceBean");
  }

  protected String handleStart(PageInfo pageInfo) throws ServletException, IOException
  {
    super.handleStart(pageInfo);
    RConfigLogger.debug("Entering start");

    // Page names must be initialised before any pageNames index is read below.
    DBJobParams.initPageNames();
    removeCachedObject(pageInfo, "cancelURL");

    int firstPageNameIdx = 231; // default
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "rac_cs_add_instance_page");

    // check for errors, and prevent user from accessing any page if errors
    // is not null
    AddInstanceBean obj = (AddInstanceBean) getBean(pageInfo);
    Hashtable msg = new Hashtable();
    Hashtable cancelLink = new Hashtable();
    ResourceBundle rconfigBundle = getMsgBundle(pageInfo);

    // if database is not RAC, abort
    if (!obj.getIsRACDatabase())
    {
      msg.put("mainText", rconfigBundle.getString("DATABASE_NOT_RAC"));
      request.setAttribute("showPage", "false");
      request.setAttribute("errors", msg);
      resetBean(pageInfo);
    }
    else if (obj.getIsStandby())
    {
      msg.put("mainText", rconfigBundle.getString("STANDBY_NOT_SUPPORTED"));
      request.setAttribute("showPage", "false");
      request.setAttribute("errors", msg);
      resetBean(pageInfo);
    }
    else if (!obj.isDB10gR2orHigher())
    {
      msg.put("mainText", rconfigBundle.getString("VERSION_NOT_SUPPORTED"));
      request.setAttribute("showPage", "false");
      request.setAttribute("errors", msg);
      resetBean(pageInfo);
    }
    /*
     * if the database target is not of a cluster type, cancel out of wizard
     */
    else if (obj.getClusterName() == null)
    {
      msg.put("mainText", rconfigBundle.getString("NOT_CLUSTER"));
      request.setAttribute("showPage", "false");
      request.setAttribute("errors", msg);
      resetBean(pageInfo);
    }
    else
    {
      // display page
      request.setAttribute("showPage", "true");
    }

    // The first page is chosen whether or not a check failed. The JSP decides from showPage
    // whether to render it.
    setPageNameIndex(pageInfo, firstPageNameIdx);

    return DBJobParams.pageNames[firstPageNameIdx];
  }

  protected String handlePrev(PageInfo pageInfo) throws ServletException, IOException
  {
    return super.handlePrev(pageInfo);
  }

  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    String defaultPage = super.handleSort(pageInfo);
    int pageNameIdx = getPageNameIndex(pageInfo);
    // The superclass still runs its sort, but page 232 always stays on 232.
    if (pageNameIdx == 232)
    {
      return DBJobParams.pageNames[232];
    }
    else
    {
      return defaultPage;
    }
  }

  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {

    RConfigLogger.debug("Entering handleGoto, pageInfo=" + pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");
    // Table navigation, or a request with no source, is left to the superclass before the form is
    // submitted.
    if (source == null || source.equals("tableNav"))
    {
      return super.handleGoto(pageInfo);
    }

    // Submits the form first so entries on the current page are kept across the scroll.
    onSubmitForm(pageInfo);

    // Get the source given the source specified in the request
    Object sourceObject;
    try
    {
      sourceObject = getSourceObject(pageInfo, source);
    }
    catch (Exception e)
    {
      RConfigLogger.error("AddinstanceController: " + e.getMessage());
      throw new ServletException(e.toString());
    }

    RConfigLogger.debug("handleGoto, sourceObject=" + sourceObject);

    // validate context object
    // check for NullPointerException if source is specified, but
    // sourceObject is not an object
    // that can be operated on.
    if (sourceObject == null)
    {
      // Pages other than 232 have no source object, so they end here with null.
      return null;
    }

    String value = request.getParameter("value");

    {
      int pageNameIdx = getPageNameIndex(pageInfo);
      RConfigLogger.debug("pageNameIndex=" + pageNameIdx);
      
      if (pageNameIdx == 232)
      {
        HostListUI hostListUI = (HostListUI) sourceObject;
        if ((value != null) && (!value.equals("")))
        {
          // The value is a 1-based row number, so "11" scrolls to row index 10. A non-numeric
          // value throws NumberFormatException out of this method.
          int rowIndex = Integer.parseInt(value) - 1;
          hostListUI.setIndexOfFirstVisibleRow(rowIndex);
        }
        return DBJobParams.pageNames[232];
      }
    }

    return super.handleGoto(pageInfo);

  }

  public void startProcessingChecks(PageInfo pageInfo, Hashtable errors, Hashtable warnings,
      Hashtable info, String type)
  {
    RConfigLogger.debug("Entering startProcessingChecks for type=" + type);
    HttpServletRequest request = pageInfo.getServletRequest();
    AddInstanceBean obj = (AddInstanceBean) getBean(pageInfo);
    ProcessBean processBean = new ProcessBean();

    /*
     * Instantiate the process bean impl with the appopriate good and bad events
     */
    obj.createProcessBeanImpl(pageInfo, errors, warnings, info, processBean, type);

    /*
     * Forward to the progress page by setting the appropriate page forward
     */

    setPageForward(pageInfo, ProgressPageUtils.getPageForwardForProgressPage(request, processBean));

  }

  protected int onNext(PageInfo pageInfo, int pageNameIdx) throws ServletException, IOException
  {

    RConfigLogger.debug("onNext, calling validatePage, pageNameIdx=" + pageNameIdx);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "rac_cs_add_instance_page");

    // An invalid page keeps the same index. Otherwise 231 leads to 232, and 232 and every other
    // index lead to 235.
    if (!validatePage(pageInfo, pageNameIdx))
    {
      return pageNameIdx;
    }
    if (pageNameIdx == 231)
    {
      return 232;
    }
    else if (pageNameIdx == 232)
    {
      return 235;
    }
    
    return 235;
    
  }

  /**
   * Button-click handler. Dispatches the events of this wizard; unknown events
   * return to the current page.
   * 
   * @param event
   * @throws ServletException
   * @throws IOException
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    RConfigLogger.debug("entering onEvent, event=" + event);

    RConfigLogger.debug("setting help");
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "rac_cs_add_instance_page");

    if (event.equals("cancel"))
    {
      return onCancel(pageInfo);
    }
    else if (event.equals("roleSwitch"))
    {
      // Reloads the credentials for the new role and redisplays page 231 without validating.
      DBCredsBean.reloadCreds(pageInfo, (DBCredsBean) getASMComboCredsBean(pageInfo));
      return DBJobParams.pageNames[231];
    }
    else if (event.equals("submitJob"))
    {
      return onSubmitJob(pageInfo);
    }
    else if (event.equals("viewJob"))
    {
      return onViewJob(pageInfo);
    }
    else if (event.equals("hostlist"))
    {
      return onLocalNodeCheck(pageInfo);
    }
    else if (event.equals("review"))
    {
      return onHostList(pageInfo);
    }
    else
    {
      // by default, return to the current page
      return getDefaultPage(pageInfo);
    }
  }

  /**
   * Handles the result of the credentials check and moves on to the host
   * list page if it succeeded.
   * 
   * @param pageInfo
   *          The PageInfo
   * @return String the page to go to; the credentials page with errors set in
   *         the request if the check failed, otherwise the host list page.
   */
  public String onLocalNodeCheck(PageInfo pageInfo)
  {
    RConfigLogger.debug("Entering onLocalNodeCheck");

    AddInstanceBean addBean = (AddInstanceBean) getBean(pageInfo);
    boolean bRetValue;
    Hashtable pageErr, pageWarn;
    
    // Get the return value
    bRetValue = addBean.getProcessBeanImpl().getReturnValue();
    
    // Set errors and warnings for back to page display
    pageErr = addBean.getProcessBeanImpl().getPageErrors();
    pageWarn = addBean.getProcessBeanImpl().getPageWarns();

    pageInfo.getServletRequest().setAttribute("errors",
        (pageErr.size() == 0) ? null : pageErr);
    pageInfo.getServletRequest().setAttribute("warnings",
        (pageWarn.size() == 0) ? null : pageWarn);

    RConfigLogger.debug("bRetValue=" + bRetValue);
    
    if (!bRetValue)
    {
      // The check failed: go back to the same page.

      int pageSeq = getPageSequence(pageInfo);
      // Undoes the sequence step taken when the checks started, so the failed credentials page is
      // not counted twice in the history.
      setPageSequence(pageInfo, pageSeq - 1);
      setPageNameIndex(pageInfo, 231);
      return DBJobParams.pageNames[231];
    }

    // Runs only after a successful check, and scrolls the list back to its first row.
    populateHostListDataSourceBean(pageInfo);
    return DBJobParams.pageNames[232];
  }

  public String onHostList(PageInfo pageInfo)
  {
    RConfigLogger.debug("Entering onHostListCheck");

    AddInstanceBean addBean = (AddInstanceBean) getBean(pageInfo);
    boolean bRetValue;
    Hashtable pageErr, pageWarn;
    
    // Get the return value
    bRetValue = addBean.getProcessBeanImpl().getReturnValue();
    
    // Set errors and warnings for back to page display
    pageErr = addBean.getProcessBeanImpl().getPageErrors();
    pageWarn = addBean.getProcessBeanImpl().getPageWarns();

    pageInfo.getServletRequest().setAttribute("errors",
        (pageErr.size() == 0) ? null : pageErr);
    pageInfo.getServletRequest().setAttribute("warnings",
        (pageWarn.size() == 0) ? null : pageWarn);

    RConfigLogger.debug("bRetValue=" + bRetValue);
    
    if (!bRetValue)
    {
      // The check failed: go back to the same page.

      int pageSeq = getPageSequence(pageInfo);
      // On failure, page 231 is recorded as the previous page one step back and the sequence is
      // stepped back by one, so Back still leads to 231. With pageSeq 3, entry 1 becomes 231 and
      // the sequence becomes 2.
      addPageIntoPrevPageIndices(pageInfo, pageSeq - 2, 231);
      setPageSequence(pageInfo, pageSeq - 1);
      setPageNameIndex(pageInfo, 232);
      return DBJobParams.pageNames[232];
    }

    return DBJobParams.pageNames[235];
  }

  /**
   * Method used to go to the cancel URL.
   * 
   * @param pageInfo
   *          handle of the PageInfo structure
   * @return String the page to go to.
   */
  protected String onCancel(PageInfo pageInfo)
  {
    resetBean(pageInfo);
    PageForward dbMntPage = new PageForward(getCancelURL(pageInfo), true);
    setPageForward(pageInfo, dbMntPage);

    // Removed after the forward is built, so the next wizard run reads the cancel URL from its own
    // request.
    removeCachedObject(pageInfo, "cancelURL");

    return null;
  }

  protected String getSitemapPageNum()
  {
    return "3";
  }

  protected String onViewJob(PageInfo pageInfo)
  {
    RConfigLogger.debug("entering onViewJob");
    AddInstanceBean addBean = (AddInstanceBean) getBean(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    // The job summary path is read before resetBean below clears the wizard state.
    PageForward jobSummaryPage = new PageForward(request.getContextPath()
        + addBean.getJobSummary(), true);
    setPageForward(pageInfo, jobSummaryPage);

    resetBean(pageInfo);

    // Return null to avoid forwarding to an unintended page
    return null;
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {

    RConfigLogger.debug("Entering getNavigatorPath");

    Vector links = new Vector();
    DBJobObjectLinkFactory.addTargetLinks(pageInfo, links);

    ResourceBundle rconfigBundle = getMsgBundle(pageInfo);
    AddInstanceBean obj = (AddInstanceBean) getBean(pageInfo);

    
    
    // The last breadcrumb holds text only, after the target links.
    Link tmpLink;
    tmpLink = new Link();
    tmpLink.setText(rconfigBundle.getString("ADD_WIZARD"));
    links.addElement(tmpLink);

    Link[] path;
    path = new Link[links.size()];
    links.copyInto(path);

    return path;

  }

  private ResourceBundle getMsgBundle(PageInfo pageInfo)
  {

    AddInstanceBean obj = (AddInstanceBean) getBean(pageInfo);

    ResourceBundle msg = obj.getMsgBundle();

    return msg;

  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    RConfigLogger.debug("getPageHeader");
    ResourceBundle msgBundle = getMsgBundle(pageInfo);
    AddInstanceBean obj = (AddInstanceBean) getBean(pageInfo);

    RConfigLogger.debug("getBean=" + obj);

    String header = "";
    String fileName = pageInfo.getFileName();

    // Pages without a specific header keep this wizard title.
    header = msgBundle.getString("RCONVERT_WIZARD");
    
    if (fileName.equals(DBJobParams.pageNames[231]))
    {
      header = msgBundle.getString("SPECIFY_CREDENTIALS");
    }
    else if (fileName.equals(DBJobParams.pageNames[232]))
    {
      header = msgBundle.getString("HOST_SELECTION");
    }
    else if (fileName.equals(DBJobParams.pageNames[233]))
    {
      header = msgBundle.getString("OPTIONS");
    }
    else if (fileName.equals(DBJobParams.pageNames[235]))
    {
      header = msgBundle.getString("REVIEW");
    }

    return header;
  }

  protected void setCheckBoxes(PageInfo pageInfo, int pageNameIdx)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    AddInstanceBean obj = (AddInstanceBean) getBean(pageInfo);
    if (pageNameIdx == 231)
    {
      ASMComboCredsBean asmComboCredsBean = (ASMComboCredsBean) getASMComboCredsBean(pageInfo);
      if (asmComboCredsBean != null)
      {
        Hashtable errors = new Hashtable();
        // Copies request values onto the credentials bean. The errors table here is local and is
        // dropped afterwards.
        BeanUtils.setPropertiesFromRequest(asmComboCredsBean, request, errors);
      }
    }
    else if (pageNameIdx == 232)
    {
      HostListDS sourceBean = (HostListDS) getHostListDataSourceBean(pageInfo);
      // Selected rows are read from the "hostListUI" request parameters.
      sourceBean.setSelectedRows(request, "hostListUI");
    }
    setBean(pageInfo, obj);
  }

  /**
   * Populates the host list data source bean and scrolls it to the first row.
   * 
   * @param PageInfo
   *          pageInfo
   */
  protected void populateHostListDataSourceBean(PageInfo pageInfo)
  {
    try
    {
      HostListDS ds = (HostListDS) getHostListDataSourceBean(pageInfo);
      ds.populate();
      ds.getHostListUI().setIndexOfFirstVisibleRow(0);
    }
    catch (Exception e)
    {
      RConfigLogger.error(e.getMessage());
    }
  }

  protected boolean validatePage(PageInfo pageInfo, int pageNameIdx)
  {
    RConfigLogger.debug("Enter validatePage");
    HttpServletRequest request = pageInfo.getServletRequest();
    AddInstanceBean addbean = (AddInstanceBean) getBean(pageInfo);

    RConfigLogger.debug("addbean=" + addbean);

    String error = null;
    ResourceBundle rconfigBundle = getMsgBundle(pageInfo);
    Hashtable errors = new Hashtable();
    Hashtable warnings = new Hashtable();
    Hashtable info = new Hashtable();
    boolean valid = false;

    RConfigLogger.debug("AddinstanceController: Enter validatePage pageInfo = " + pageInfo
        + " pageNameIdx = " + pageNameIdx);

    // The same Hashtables are passed to the checks below, so anything they add is already visible
    // in the request. Empty ones are replaced with null at the end.
    request.setAttribute("errors", errors);
    request.setAttribute("warnings", warnings);
    request.setAttribute("info", info);

    if (pageNameIdx == 231)
    {
      if (addbean.validateASMComboCreds(pageInfo, errors))
      {
        // valid only means the checks were started. Their result is read later by onLocalNodeCheck
        // or onHostList.
        startProcessingChecks(pageInfo, errors, warnings, info, "creds");
        
        // if success, return true
        valid = true;
      }
    }
    else if (pageNameIdx == 232)
    {
      ArrayList selectedHosts = addbean.getSelectedHostList();

      // A null or empty selection, more than one host, and a blank or all-space instance name are
      // each rejected with their own message. Only exactly one host with a non-blank name starts
      // the "hosts" checks.
      if ((selectedHosts != null) && (selectedHosts.size() != 0))
      {
        if (selectedHosts.size() > 1)
        {
          error = rconfigBundle.getString("ONLY_ONE_HOST");
          errors.put(rconfigBundle.getString("HOST_SELECTION_ERROR"), error);
        }
        else
        {
          if (addbean.getNewInstanceName() != null && addbean.getNewInstanceName().trim().length() != 0)
          {
            startProcessingChecks(pageInfo, errors, warnings, info, "hosts");
      
            // if success, return true
            valid = true;
          }
          else
          {
            error = rconfigBundle.getString("INSTANCE_NAME_EMPTY");
            errors.put(rconfigBundle.getString("INSTANCE_NAME_ERROR"), error);
          }
        }
      }
      else
      {
        error = rconfigBundle.getString("SINGLE_HOST_SELECTION");
        errors.put(rconfigBundle.getString("HOST_SELECTION_ERROR"), error);
      }
    }
    else if (pageNameIdx == 235)
    {
      // there's no data, we assume valid.
      valid = true;
    }
    
    if (errors.size() == 0)
    {
      request.setAttribute("errors", null);
    }

    if (warnings.size() == 0)
    {
      request.setAttribute("warnings", null);
    }

    RConfigLogger.debug("AddinstanceController: Leave validatePage valid = " + valid);

    return valid;
  }

  /**
   * This method handles the job dispatching for the job summary page. It just
   * calls AddInstanceBean method to submit the job and then returns the job
   * summary page, or the failure page if the submission failed.
   * 
   * @param pageInfo
   *          the page info
   * @return String the page to go to
   * @throws IOException
   * @throws ServletException
   */
  protected String onSubmitJob(PageInfo pageInfo) throws ServletException, IOException
  {
    RConfigLogger.debug("Submitting Job");
    Hashtable errors = null;
    errors = onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");

    // Form errors send the user back to the page named by the pageName request parameter.
    if ((errors != null) && (!errors.isEmpty()))
    {
      request.setAttribute("errors", errors);
      return pageName;
    }

    AddInstanceBean addbean = (AddInstanceBean) getBean(pageInfo);

    // Set the repository connection and dispatch the job.
    EMConnection repConn = getRepositoryConnection(pageInfo);
    addbean.setRepositoryConnection(repConn);

    Exception saveException = null;

    // Any exception from submission is held so its message can be shown on page 237; success leads
    // to page 236.
    try
    {
      addbean.submitJob();
    }
    catch (Exception e)
    {
      saveException = e;
    }
    
    errors = new Hashtable();
    ResourceBundle rconfigBundle = getMsgBundle(pageInfo);

    if (saveException != null)
    {
      errors.put("titleText", rconfigBundle.getString("JOB_FAILURE"));
      errors.put("mainText", saveException.getMessage());
      request.setAttribute("errors", errors);
      return DBJobParams.pageNames[237];
    }

    String viewJobMsg = getMsgBundle(pageInfo).getString("VIEW_JOB");
    request.setAttribute("viewJobMsg", viewJobMsg);
    return DBJobParams.pageNames[236];
  }

  protected String getCancelURL(PageInfo pageInfo)
  {
    String cancelURL = null;

    cancelURL = (String) getCachedObject(pageInfo, "cancelURL");
    RConfigLogger.debug("cancelURL from cache=" + cancelURL);

    // An empty cached value counts as absent, so the request and then the default are consulted
    // again.
    if (cancelURL == null || cancelURL.equals(""))
    {
      HttpServletRequest request = pageInfo.getServletRequest();

      cancelURL = request.getParameter("cancelURL");
      RConfigLogger.debug("cancelURL from request.getParameter=" + cancelURL);
      // A request-supplied cancel URL that is not local is dropped, so the superclass default is
      // used instead. An empty parameter is not dropped; it skips the default and ends up returned
      // as "" without being cached.
      if (cancelURL != null && cancelURL.length() != 0 && !isLocalURL(cancelURL))
      {
        cancelURL = null;
      }
      if (cancelURL == null)
      {
        cancelURL = super.getCancelURL(pageInfo);
        RConfigLogger.debug("cancelURL default=" + cancelURL);

      }
    }
    else
    // found
    {
      return cancelURL;
    }

    // not found anywhere
    if (cancelURL == null || cancelURL.equals(""))
    {
      return "";
    }

    // found, put it in the cache
    setCachedObject(pageInfo, "cancelURL", cancelURL);
    return cancelURL;

  }

  /**
   * Accepts only a URL with no scheme and no authority, such as the path /a/b. Anything naming a
   * scheme or a host is refused, and so is anything that does not parse. Strings starting with
   * "//" are refused before parsing.
   */
  private static boolean isLocalURL(String url)
  {
    if (url.startsWith("//"))
    {
      return false;
    }
    try
    {
      URI uri = new URI(url);
      return uri.getScheme() == null && uri.getRawAuthority() == null;
    }
    catch (URISyntaxException e)
    {
      return false;
    }
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  static Class rconfigMsgClass;
}
