/*
 * Drives a multi-page wizard that deletes one instance from a clustered database. The wizard goes
 * from a credentials page (231) to a host selection page (232) to a review page (235), then
 * submits a job and shows either a confirmation page (236) or an error page (237). Pages share a
 * cached DeleteInstanceBean under "defaultBean", a separately cached host list data source, and a
 * cached cancel URL; the superclass tracks the current page index and sequence. Validating a step
 * starts background checks and forwards to a progress page. The "hostlist" and "review" events
 * then read the check results and either step back or move forward.
 */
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

public class DeleteinstanceController extends DBJobController
{
 
  
  /**
   * Sets the help topic and returns the page name for the stored page index, so an event that
   * onEvent does not recognise redisplays the current step.
   */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    
	RConfigLogger.debug("onEvent, setting help");
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "rac_cs_delete_instance_page");
   
    int pageNameIdx = getPageNameIndex(pageInfo);
    return DBJobParams.pageNames[pageNameIdx];
    
  }
  
  /**
   * Creates the DeleteInstanceBean at most once per cache: the first call builds and initialises
   * it through the superclass and stores it with setBean. Every other method casts this result, so
   * they all work on the same instance.
   */
  protected Object getBean(PageInfo pageInfo) 
  {
    Object bean = getCachedObject(pageInfo, "defaultBean");
    RConfigLogger.debug("get cached deletebean="+bean);
    if (bean == null)
    {
      DeleteInstanceBean obj = new DeleteInstanceBean(pageInfo);
      super.initializeBean(obj, pageInfo);
      bean = obj;
      setBean(pageInfo, bean);
    }              	
    return bean;
    
  }
  
  /**
   * Credentials for the first page come from the shared bean, not from the cache, so they follow
   * whatever state that bean holds.
   */
  private Object getASMComboCredsBean(PageInfo pageInfo) 
  {
    
    DeleteInstanceBean obj = (DeleteInstanceBean) getBean(pageInfo);
    ASMComboCredsBean dbComboCredsBean = obj.getASMComboCredsBean(pageInfo);
    return dbComboCredsBean;
    
  }
  
  /**
   * Caches the data source apart from the bean so that resetBean can drop it alone. It is put on
   * the request on every call, cached or not, because the host selection page binds to the
   * "hostListDataSourceBean" attribute.
   */
  protected Object getHostListDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getCachedObject(pageInfo, "hostListDataSourceBean");
    HostListDS ds = (HostListDS)bean; 
    RConfigLogger.debug("get cached hostlistds bean="+bean);
    if (bean == null)
    {
        DeleteInstanceBean obj = (DeleteInstanceBean) getBean(pageInfo);
        ds = obj.getHostListDataSource();
        setCachedObject(pageInfo, "hostListDataSourceBean", ds);
    }
    request.setAttribute("hostListDataSourceBean", ds);    
    return ds;
    
  }
  

  /**
   * Resolves a named property only on the host selection page; on any other page it returns null,
   * which makes handleGoto return null. For example, a source naming the host table yields the
   * HostListUI that handleGoto casts.
   */
  protected Object
    getSourceObject(
        PageInfo pageInfo,
        String   source) throws IntrospectionException, InvocationTargetException, IllegalAccessException {
    int pageNameIdx = getPageNameIndex(pageInfo);
    Object bean = null;

    if (pageNameIdx == 232) {
      bean = getHostListDataSourceBean(pageInfo);
    }

    if (bean == null) {
      return null;
    }

    return BeanUtils.readBeanProperty(bean, source);
  }
  
  /**
   * The Class for the message bundle is looked up once and kept in rconfigMsgClass; its name
   * selects the bundle that is wrapped for the page as "rconfigBundle".
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("rconfigBundle", 
      new BundleDataObject(NLSUtil.getBundle(((rconfigMsgClass == null) ? (rconfigMsgClass = classForName("oracle.sysman.db.rsc.rconfig.RconfigMsg")) : rconfigMsgClass).getName(),request)));
    
    request.setAttribute("defaultBean",getCachedObject(pageInfo, "defaultBean"));
    int pageNameIdx = getPageNameIndex(pageInfo);
    // Each page gets only the extra bean it renders: the credentials bean on 231, and the host
    // data source on 232, which getHostListDataSourceBean puts on the request itself.
    if (pageNameIdx == 231) 
	{
    	request.setAttribute("credsBean", (ASMComboCredsBean) getASMComboCredsBean(pageInfo));
    }
    else if (pageNameIdx == 232) 
	{
      getHostListDataSourceBean(pageInfo);
    }
  }
  
  /**
   * Dropping the host list cache makes the next getHostListDataSourceBean call rebuild it from the
   * bean instead of reusing old rows.
   */
  protected void resetBean(PageInfo pageInfo) 
  {
    super.resetBean(pageInfo);
    removeCachedObject(pageInfo, "hostListDataSourceBean");
  }
  
  /**
   * Checks the database in a fixed order: it must be RAC, not a standby, 10gR2 or higher, and have
   * a known cluster name. The first check that fails sets one "mainText" error, sets showPage to
   * false and resets the bean. In every case the index is set to 231, so showPage, not the page
   * returned, decides whether the wizard is shown.
   */
  protected String handleStart(PageInfo pageInfo) throws ServletException, IOException
  {
    super.handleStart(pageInfo);
    // Fills DBJobParams.pageNames; every index lookup below depends on this having run.
    DBJobParams.initPageNames();
    // Clears a cancel URL left over from an earlier run, so getCancelURL works it out again from
    // this request.
    removeCachedObject(pageInfo, "cancelURL");
    
    int firstPageNameIdx = 231;
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "rac_cs_delete_instance_page");
    DeleteInstanceBean obj = (DeleteInstanceBean) getBean(pageInfo);
    Hashtable msg = new Hashtable();
    Hashtable info = new Hashtable();
    // The bundle is read from the bean before any resetBean below, so messages come from the bean
    // created for this start.
    ResourceBundle rconfigBundle = getMsgBundle(pageInfo);
    if(!obj.getIsRACDatabase())
     {
    	msg.put("mainText", rconfigBundle.getString("DATABASE_NOT_RAC"));
    	request.setAttribute("showPage", "false");
    	request.setAttribute("errors", msg);
    	resetBean(pageInfo);
     }
    else if(obj.getIsStandby())
     {
    	msg.put("mainText", rconfigBundle.getString("STANDBY_NOT_SUPPORTED"));
    	request.setAttribute("showPage", "false");
    	request.setAttribute("errors", msg);
    	resetBean(pageInfo);
     }
    else if(!obj.isDB10gR2orHigher())
     {
    	msg.put("mainText", rconfigBundle.getString("VERSION_NOT_SUPPORTED"));
    	request.setAttribute("showPage", "false");
    	request.setAttribute("errors", msg);
    	resetBean(pageInfo);
     }
    else if(obj.getClusterName()==null)
    {
	  msg.put("mainText", rconfigBundle.getString("NOT_CLUSTER"));
	  request.setAttribute("showPage", "false");
	  request.setAttribute("errors", msg);
	  resetBean(pageInfo);
    }
    else
     {
    	request.setAttribute("showPage", "true");
     }
    setPageNameIndex(pageInfo, firstPageNameIdx);
    return DBJobParams.pageNames[firstPageNameIdx];    
    
  }
  
  protected String handlePrev(PageInfo pageInfo) throws ServletException, IOException
  {
    String defaultPage = super.handlePrev(pageInfo);
    return defaultPage;
  }
  
  /**
   * On the host selection page the user stays on that page after sorting, whatever page the
   * superclass picked.
   */
  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    String defaultPage = super.handleSort(pageInfo);    
    int pageNameIdx = getPageNameIndex(pageInfo);
    if (pageNameIdx == 232) 
    {
      return DBJobParams.pageNames[232];
    }
    return defaultPage;    
        
  }
 
  /**
   * Only a source other than "tableNav" is handled here, and only page 232 resolves a source
   * object, so every other case returns null or falls through to the superclass. The value is a
   * 1-based row number: "11" makes row index 10 the first visible row. A value that is not numeric
   * makes parseInt throw NumberFormatException.
   */
  protected String
    handleGoto(PageInfo pageInfo) throws ServletException, IOException {
    HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");

    if ((source != null) && !source.equals("tableNav")) {
      // Form values are applied before the table moves, so edits on the current rows are kept.
      onSubmitForm(pageInfo);

      Object sourceObject;

      try {
        sourceObject = getSourceObject(pageInfo, source);
      } catch (Exception e) {
    	  // Any introspection failure is logged and rethrown as a ServletException carrying only
    	  // the exception text.
    	  RConfigLogger.error("DeleteinstanceController: " + e.getMessage());
        throw new ServletException(e.toString());
      }

      if (sourceObject == null) {
        return null;
      }

      String value = request.getParameter("value");
      int pageNameIdx = getPageNameIndex(pageInfo);

      if (pageNameIdx == 232) {
        HostListUI hostListUI = (HostListUI)sourceObject;

        if ((value != null) && !value.equals("")) {
          int rowIndex = Integer.parseInt(value) - 1;
          hostListUI.setIndexOfFirstVisibleRow(rowIndex);
        }
        return DBJobParams.pageNames[232];
      }
    }
    return super.handleGoto(pageInfo);
  }
  
  
  /**
   * Builds a fresh ProcessBean, lets the delete bean fill it with checks of the given type
   * ("creds" or "hosts" from validatePage), then forwards to a progress page built from it.
   * onLocalNodeCheck and onHostList later read the results through getProcessBeanImpl.
   */
  public void startProcessingChecks(PageInfo pageInfo, Hashtable errors, 
                                Hashtable warnings, Hashtable info, String type)
{

	RConfigLogger.debug("Entering startProcessingChecks for type="+type);

	HttpServletRequest request = pageInfo.getServletRequest();
	DeleteInstanceBean obj = (DeleteInstanceBean) getBean(pageInfo);
    ProcessBean processBean = new ProcessBean();            
    
    obj.createProcessBeanImpl(pageInfo, errors, warnings,
                                   info, processBean, type);

    setPageForward(pageInfo, ProgressPageUtils.getPageForwardForProgressPage(request, processBean));
}

  
  
    
  /**
   * A failed validation keeps the current index. Otherwise 231 goes to 232, and 232 or any other
   * index goes to 235.
   */
  protected int onNext(PageInfo pageInfo, int pageNameIdx) throws ServletException, IOException
  {
   
    
	HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "rac_cs_delete_instance_page");
    
    if (!validatePage(pageInfo, pageNameIdx))
      return pageNameIdx;

    // 231: credentials page, 232: host selection page, 235: review page
    if (pageNameIdx == 231)
    {
      return 232;  
    }
    
    else if (pageNameIdx == 232)
    {
      return 235;     
      
    }
    
    else
    {
      return 235;      
      
    }  
     
   }
  
  /**
   * The events are matched in order: "roleSwitch" reloads the credentials and redisplays 231,
   * "hostlist" handles the credential check results, and "review" handles the host check results.
   * Any other event redisplays the current page.
   */
  protected String onEvent(String event, PageInfo pageInfo)
  throws ServletException, IOException
  { 
 
    RConfigLogger.debug("onEvent, setting help");
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "rac_cs_delete_instance_page");
     
    if (event.equals("cancel")) 
    {
      return onCancel(pageInfo);
    }
    if(event.equals("roleSwitch"))
    {
    	DBCredsBean.reloadCreds(pageInfo, (DBCredsBean)getASMComboCredsBean(pageInfo));
    	return DBJobParams.pageNames[231];
    }
    if (event.equals("submitJob")) 
    {
      return onSubmitJob(pageInfo);
      
    }
    if (event.equals("viewJob")) 
    {
      return onViewJob(pageInfo);
    }
    if(event.equals("hostlist"))
    {
      return onLocalNodeCheck(pageInfo);
    }
    
    if(event.equals("review"))
    {
      return onHostList(pageInfo);
    }
   
    return getDefaultPage(pageInfo);
    
  }  

  /**
   * Handles the results of the "creds" checks. Empty error or warning tables are published as null
   * so that the page shows nothing. On failure the page sequence goes back one and the index
   * returns to 231, keeping Back navigation in step. On success the host rows are loaded and page
   * 232 is shown.
   */
  public String onLocalNodeCheck(PageInfo pageInfo)
  {
	  RConfigLogger.debug("Entering onLocalNodeCheck");
	  DeleteInstanceBean rdel = (DeleteInstanceBean)getBean(pageInfo);
	  boolean bRetValue = rdel.getProcessBeanImpl().getReturnValue();
	  Hashtable pageErr = rdel.getProcessBeanImpl().getPageErrors();
	  Hashtable pageWarn = rdel.getProcessBeanImpl().getPageWarns();

	  pageInfo.getServletRequest().setAttribute("errors", (pageErr.size() == 0) ? null : pageErr);
	  pageInfo.getServletRequest().setAttribute("warnings", (pageWarn.size() == 0) ? null : pageWarn);

	  RConfigLogger.debug("bRetValue="+bRetValue);
	  if(!bRetValue)
	  {
	  	int pageSeq = getPageSequence(pageInfo);
	  	setPageSequence(pageInfo, pageSeq - 1);
		setPageNameIndex(pageInfo, 231);
		return DBJobParams.pageNames[231];
	  }
	  populateHostListDataSourceBean(pageInfo);
	  return DBJobParams.pageNames[232];
  }
  
  /**
   * Handles the results of the "hosts" checks. On failure it records 231 as the page before the
   * host page, moves the sequence back one and stays on 232. For example, sequence 3 stores 231 at
   * position 1 and becomes 2. On success it goes to review.
   */
  public String onHostList(PageInfo pageInfo)
  {
	  RConfigLogger.debug("Entering onHostListCheck");
	  DeleteInstanceBean rdel = (DeleteInstanceBean)getBean(pageInfo);
	  boolean bRetValue = rdel.getProcessBeanImpl().getReturnValue();
	  Hashtable pageErr = rdel.getProcessBeanImpl().getPageErrors();
	  Hashtable pageWarn = rdel.getProcessBeanImpl().getPageWarns();

	  pageInfo.getServletRequest().setAttribute("errors", (pageErr.size() == 0) ? null : pageErr);
	  pageInfo.getServletRequest().setAttribute("warnings", (pageWarn.size() == 0) ? null : pageWarn);

	  RConfigLogger.debug("bRetValue="+bRetValue);
	  if(!bRetValue)
	  {
	  	int pageSeq = getPageSequence(pageInfo);
	  	addPageIntoPrevPageIndices(pageInfo, pageSeq - 2, 231);
	  	setPageSequence(pageInfo, pageSeq - 1);
		setPageNameIndex(pageInfo, 232);
		return DBJobParams.pageNames[232];
	  }
	  return DBJobParams.pageNames[235];
  }

  /**
   * getCancelURL may store the URL in the cache, so the cache is cleared only after the forward is
   * built; a later run then works it out again. Null is returned because the forward, not a page
   * name, decides where the user goes.
   */
  protected String onCancel(PageInfo pageInfo)
  {
    
	resetBean(pageInfo);    
    PageForward dbMntPage = new PageForward(getCancelURL(pageInfo), true);    
    setPageForward(pageInfo, dbMntPage);  
    removeCachedObject(pageInfo, "cancelURL");
    return null;
  }
  
  
  protected String getSitemapPageNum() 
  {
    return "3";   
  }
  
  
  /**
   * The job summary path is read from the bean before resetBean clears the wizard state; the
   * context path is added because the path is relative to the application.
   */
  protected String onViewJob(PageInfo pageInfo){
    
	DeleteInstanceBean rcon = (DeleteInstanceBean) getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    PageForward jobSummaryPage = new PageForward(request.getContextPath() + rcon.getJobSummary(), true);            
    setPageForward(pageInfo, jobSummaryPage);
    resetBean(pageInfo);    
    
    return null;
    
  }
    
  
  /**
   * Adds the target links from the factory, then one final link titled with the wizard name and no
   * destination.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    
	Vector links = new Vector();
    DBJobObjectLinkFactory.addTargetLinks(pageInfo, links);
    ResourceBundle rconfigBundle = getMsgBundle(pageInfo);
    DeleteInstanceBean obj = (DeleteInstanceBean) getBean(pageInfo);
    
    Link tmpLink;                
    tmpLink = new Link();                   
    tmpLink.setText(rconfigBundle.getString("DELETE_WIZARD"));
    links.addElement(tmpLink);
    
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
        
  }
    
  
  
  /**
   * Goes through getBean, so asking for messages creates and caches the bean if it does not exist
   * yet.
   */
  private ResourceBundle getMsgBundle(PageInfo pageInfo)
  {
    
	DeleteInstanceBean obj = (DeleteInstanceBean) getBean(pageInfo);
    ResourceBundle msg = obj.getMsgBundle();
    return msg;
    
  }
  
  
  /**
   * Matches the page file name against the page names. Any page other than 231, 232 or 235, such
   * as the confirmation or error page, keeps the RCONVERT_WIZARD header.
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    
    ResourceBundle msgBundle = getMsgBundle(pageInfo);
    DeleteInstanceBean obj = (DeleteInstanceBean) getBean(pageInfo);
    String  fileName = pageInfo.getFileName();
    String header = msgBundle.getString("RCONVERT_WIZARD");
    
    if (fileName.equals(DBJobParams.pageNames[231]))
    {
      header = msgBundle.getString("SPECIFY_CREDENTIALS");
    }
    
    else if (fileName.equals(DBJobParams.pageNames[232]))
    {
      header = msgBundle.getString("HOST_SELECTION");
    }
    
    else if (fileName.equals(DBJobParams.pageNames[235]))
    {
      header = msgBundle.getString("REVIEW");
    }

    return header;
    }
      
  
  /**
   * Copies request input into the model for the page just submitted: request properties into the
   * credentials bean on 231, and the rows ticked in the "hostListUI" table on 232. The bean is
   * stored back at the end.
   */
  protected void setCheckBoxes(PageInfo pageInfo, int pageNameIdx) 
  {
   
    
    HttpServletRequest request = pageInfo.getServletRequest();
    DeleteInstanceBean obj = (DeleteInstanceBean) getBean(pageInfo);
       
    if (pageNameIdx == 231)
    {
      ASMComboCredsBean asmComboCredsBean = (ASMComboCredsBean) getASMComboCredsBean(pageInfo); 
      if (asmComboCredsBean != null)
      {       	   
        Hashtable errors = new Hashtable();
        BeanUtils.setPropertiesFromRequest(asmComboCredsBean, request, errors);      
      }
    }
    
    else if (pageNameIdx == 232)
    {
      HostListDS ds = (HostListDS)getHostListDataSourceBean(pageInfo);            
      ds.setSelectedRows(request, "hostListUI");            
    }

   
    setBean(pageInfo, obj);    
    
  }
  
  /**
   * Loads the host rows and scrolls back to the first row. Any exception is only logged, so the
   * page shows whatever rows the data source already holds.
   */
  protected void populateHostListDataSourceBean(PageInfo pageInfo) {
    try {
      HostListDS ds = (HostListDS) getHostListDataSourceBean(pageInfo);
      ds.populate();
      
      ds.getHostListUI().setIndexOfFirstVisibleRow(0); 
           
    } catch (Exception e) {
    	RConfigLogger.error(e.getMessage());
    }
  }
  
  /**
   * Publishes fresh error, warning and info tables before checking, so startProcessingChecks and
   * the page write to the same tables. Page 231 needs valid credentials and page 232 needs exactly
   * one selected host; both then start background checks. Page 235 always passes, and any other
   * index fails.
   */
  protected boolean validatePage(PageInfo pageInfo, int pageNameIdx)
  {
    
    HttpServletRequest request = pageInfo.getServletRequest();
    DeleteInstanceBean deletebean = (DeleteInstanceBean) getBean(pageInfo);
    String error = null;
    ResourceBundle rconfigBundle = getMsgBundle(pageInfo);
    Hashtable errors = new Hashtable();    
    Hashtable warnings = new Hashtable();   
    Hashtable info = new Hashtable();
    boolean valid = false;
    RConfigLogger.debug("DeleteinstanceController: Enter validatePage pageInfo = " 
      + pageInfo + " pageNameIdx = " + pageNameIdx);    
    
    request.setAttribute("errors", errors);    
    request.setAttribute("warnings", warnings);
    request.setAttribute("info", info);
    
    if (pageNameIdx == 231)
    {
      if (deletebean.validateASMComboCreds(pageInfo, errors)) 
     { 
    	 startProcessingChecks(pageInfo, errors, warnings, info, "creds");
    	valid = true;
      }
    }
    
    else if (pageNameIdx == 232)
    {
      ArrayList selectedHosts = deletebean.getSelectedHostList();

      // Zero hosts and more than one host give different messages, both stored under the
      // INSTANCE_SELECTION_ERROR key, so only one of them can appear.
      if ((selectedHosts == null) || (selectedHosts.size() == 0)) {
       
          error = rconfigBundle.getString("SELECT_AN_INSTANCE");
          errors.put(rconfigBundle.getString("INSTANCE_SELECTION_ERROR"), error);
      }
      else if(selectedHosts.size()>1)
        {
        	   error = rconfigBundle.getString("ONLY_ONE_INSTANCE");
               errors.put(rconfigBundle.getString("INSTANCE_SELECTION_ERROR"), error);
        }
      else
      {
    	  startProcessingChecks(pageInfo, errors, warnings, info, "hosts");
    	  valid = true;
      }
    }    
       
    else if (pageNameIdx == 235)
      {
         valid = true;
      }
    
    // An empty error table is published as null so that the page shows no error box.
    if (errors.size() == 0) 
     {
       request.setAttribute("errors", null);      
     }
    
    if (warnings.size() == 0) 
      {
        request.setAttribute("warnings", warnings);
      }
    
    RConfigLogger.debug("DeleteinstanceController: Leave validatePage valid = " + valid);
    return valid;
  }
    
  
  /**
   * Form errors send the user back to the page named by the "pageName" parameter. The repository
   * connection is set before submitJob. Any exception is caught and its message is shown on page
   * 237; otherwise the VIEW_JOB text goes to page 236.
   */
  protected String onSubmitJob(PageInfo pageInfo)
      throws ServletException, IOException {
    RConfigLogger.debug("Submitting Job");
    Hashtable errors = onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    String pageName = request.getParameter("pageName");

    if ((errors != null) && !errors.isEmpty()) {
      request.setAttribute("errors", errors);
      return pageName;
    }
    DeleteInstanceBean deletebean =
      (DeleteInstanceBean) getBean(pageInfo);
    
    EMConnection repConn = getRepositoryConnection(pageInfo);
    deletebean.setRepositoryConnection(repConn);
    Exception saveException = null;
    
    try {
      
    	deletebean.submitJob();
    
    } catch (Exception e) {
      saveException = e;
      RConfigLogger.debug("error on submit job", e);
    }

    // A new table replaces the form errors, which were empty at this point.
    errors = new Hashtable();

    ResourceBundle rconfigBundle = getMsgBundle(pageInfo);

    if (saveException != null) {

      errors.put("titleText",
               rconfigBundle.getString("JOB_FAILURE"));
      errors.put("mainText", saveException.getMessage());
      request.setAttribute("errors", errors);
      // error page
      return DBJobParams.pageNames[237];
    }

    String viewJobMsg = getMsgBundle(pageInfo).getString("VIEW_JOB");
    request.setAttribute("viewJobMsg", viewJobMsg);
    // confirmation page
    return DBJobParams.pageNames[236];
  }
    
  

  /**
   * Uses the first source that gives a value: a non-empty cached URL, then the "cancelURL"
   * parameter if isLocalURL accepts it, then the superclass default. A non-empty result is cached;
   * otherwise "" is returned. For example, "//other/x" is rejected and the default is used.
   */
  protected String
    getCancelURL(PageInfo pageInfo) {
    String cancelURL = null;

    cancelURL = (String) getCachedObject(pageInfo, "cancelURL");
    RConfigLogger.debug("cancelURL from cache="+cancelURL);
    if ((cancelURL != null) && !cancelURL.equals(""))
      return cancelURL;
    HttpServletRequest request = pageInfo.getServletRequest();

    cancelURL = request.getParameter("cancelURL");
    RConfigLogger.debug("cancelURL from request.getParameter="+cancelURL);
    if ((cancelURL != null) && !isLocalURL(request, cancelURL)) {
      cancelURL = null;
    }
    if (cancelURL == null) {
      cancelURL = super.getCancelURL(pageInfo);
      RConfigLogger.debug("cancelURL default="+cancelURL);
    }

    if ((cancelURL != null) && !cancelURL.equals("")) {
      setCachedObject(pageInfo, "cancelURL", cancelURL);
      return cancelURL;
    }
    return "";
  }

  /**
   * Rejects any character below 0x20 and any leading "//", "/\\" or "\\". A URL with no colon
   * counts as relative and passes. A colon that comes after '/', '?' or '#', as in "/page?t=a:b",
   * is in the path or query, so that URL also passes. Anything else must parse as a URI with an
   * http or https scheme and a host equal to the request's server name, ignoring case. For
   * example, "mailto:x" fails.
   */
  private static boolean isLocalURL(HttpServletRequest request, String url)
  {
    for (int i = 0; i < url.length(); i++) {
      if (url.charAt(i) < 0x20) return false;
    }
    if (url.startsWith("//") || url.startsWith("/\\") || url.startsWith("\\"))
      return false;
    int colon = url.indexOf(':');
    if (colon < 0) return true;
    for (int i = 0; i < colon; i++) {
      char c = url.charAt(i);
      if (c == '/' || c == '?' || c == '#') return true;
    }
    try {
      URI uri = new URI(url);
      String scheme = uri.getScheme();
      String host = uri.getHost();
      return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
        && host != null && host.equalsIgnoreCase(request.getServerName());
    } catch (URISyntaxException e) {
      return false;
    }
  }
  /**
   * Filled on first use by setRequestAttributes and kept for every later request.
   */
  static Class rconfigMsgClass=null;
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers can use it
   * inline without a try block.
   */
  static Class classForName(String className)
  {
    try
    { return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    { throw new NoClassDefFoundError(ex.getMessage());
    }       
  }

}
