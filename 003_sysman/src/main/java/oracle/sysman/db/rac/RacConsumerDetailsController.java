package oracle.sysman.db.rac;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.db.adm.inst.ConsumerController;
import oracle.sysman.db.rac.util.RacLinkingUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.emo.rac.perform.cnsmr.RacConsumerDetails;
import oracle.sysman.emo.rac.perform.cnsmr.RacTopConsumers;
import oracle.sysman.emo.rac.perform.cnsmr.SQLTraceDisableDataSource;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**  <h2>Summary: </h2><br>
 *<p>  RacConsumerDetailsController.java is the controller class for consumer details.
 *     It contains methods to get bean properties from the bean in the bean cache.
 *     It will retrieve the correct source object based on what the user want to see.
 *     The default has the general tab, except for client and action consumers.
 *<p>  
 *<p><b></b>dependencies: requires the Controller bean to fill in the event handler methods</b>
 *
 */
public class RacConsumerDetailsController extends ConsumerController
{

  protected static final Category m_log = Category.getInstance("db.rac");

  /**
   * Per-request values filled by getPageProperties. Methods that read them depend on it having run
   * for the current request.
   */
  String m_contextPath;
  String m_target;
  String m_type;
  String m_service;
  String m_module;
  String m_action;
  String m_client;
  String m_pageNum;
  String m_refreshChoice;

  /** A login to the cluster database gives the page its connection (as on the other cluster pages). */
  protected oracle.sysman.emSDK.svlt.PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    RacBaseController.keepClusterConnection(pageInfo);
    return super.redirectIfNotLoggedIn(pageInfo);
  }

  /**  <b>getDefaultPage</b><br>
   *   <p> The default page used for the Rac Consumer Details controller,
   *       which either has a general tab or just a statistics tab.
   * <br>
   */
  public String getDefaultPage(PageInfo pageInfo)
  {
    if (hasGeneralTab(m_pageKey))
      return getGeneralPage(pageInfo);
    else
      return getStatisticsPage(pageInfo);
  }

  /**  <b>getGeneralPage</b><br>
   *   <p> Return the general page depending on the pageKey used
   *       to retrieve services, modules, actions, or clients.    
   * <br>
   */
  private String getGeneralPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, getGeneralHelpTopic(m_pageKey));
    return "/rac/perform/consumer/consDetailGeneral";
  }

  /**  <b>getStatisticsPage</b><br>
   *   <p> Return the statistics page depending on the pageKey used
   *       to retrieve services, modules, actions, or clients.    
   * <br>
   */
  private String getStatisticsPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, getStatHelpTopic(m_pageKey));
    return "/rac/perform/consumer/consDetailStats";
  }

  /**  <b>getBeanClass</b><br>
   *   <p> tell what class to be instantiated for this controller
   *   <br>
   */
  protected Class getBeanClass(PageInfo pageInfo)
  {
    try
    {
      if (m_log.isDebugEnabled()){
           m_log.debug("RacConsumerDetailsController.getBeanClass: class name: " +
                        lookupClassName(m_pageKey));}
      // Keys 4 to 7 map to a detail class. A class name that cannot be loaded falls back to
      // RacServiceDetails.
      return Class.forName(lookupClassName(m_pageKey)); 
    }
    catch (ClassNotFoundException e)
    {
      if (m_log.isEnabledFor(Priority.ERROR)){
           m_log.debug("RacConsumerDetailsController.getBeanClass: class name was not valid: " +
                        lookupClassName(m_pageKey));}
      // The assignment inside the expression loads the class once and keeps it in the static field
      // for later calls.
      return racServiceDetailsClass != null ? racServiceDetailsClass :
        (racServiceDetailsClass = classForName("oracle.sysman.emo.rac.perform.cnsmr.RacServiceDetails"));
    }
  }

  /**  <b>getDefaultBeanName</b><br>
   *   <p> tell the default name for this bean
   *   <br>
   */
  public String getDefaultBeanName(PageInfo pageInfo)
  {
    return "RacConsumerDetailsBean";
  }

  /**  <b>getConsumerDetailsBean</b><br>
   *   <p> get the ConsumerDetails bean
   *   <br>
   */
  protected RacConsumerDetails getConsumerDetailsBean(PageInfo pageInfo)
  {
    return (RacConsumerDetails) getBean(pageInfo);
  }

  /**  <b>getConsumerDS</b><br>
   *   <p> get the consumer (top service) data source
   *   <br>
   */
  protected TopConsumers getConsumerDS(PageInfo pageInfo)
  {
    // Returns null when the bean's data source cannot be read, and the error is logged.
    RacConsumerDetails detailBean = (RacConsumerDetails) getConsumerDetailsBean(pageInfo);
    RacTopConsumers detailDS = null;
    try {
      detailDS = (RacTopConsumers) detailBean.getDataSource();
    }
    catch(Exception e){
      RacTargetUtil.logStackTrace(m_log, "RacConsumerDetailsController.getConsumerDS: "+
                                  "exception retrieving data source: ",e);
      if (m_log.isEnabledFor(Priority.ERROR))
        m_log.error("RacConsumerDetailsController.getConsumerDS: "+
                    "exception retrieving data source: " + e);
    }
    return detailDS;
  }

  /**  <b>getBean</b><br>
   *   <p> get a bean by calling super class
   * <br>
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The page key is parsed first so the cache lookup and the tab checks below use this request's
    // key.
    parsePageKey(pageInfo);
    Object object = getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    if (object == null)
    {
      String event = request.getParameter("event");
      object = super.getNewBean(pageInfo, event);
      if (object != null)
      {
        setCachedObject(pageInfo, getDefaultBeanName(pageInfo), object);
      }
    }
    // set credentials for data sources if conditions are met
    else if (object instanceof RacConsumerDetails)
    {
      RacConsumerDetails consDetails = (RacConsumerDetails) object;
      setCredentials(pageInfo, consDetails);
  
      m_pageNum = request.getParameter("pageNum");
      if (m_pageNum != null)  
      {
        try {
          // The literal text "null" counts as page 1, the same as in getPageProperties. Any other
          // value, or a key without a general tab, selects the statistics data source.
          if ((m_pageNum.equals("1") || m_pageNum.equals("null")) && 
               hasGeneralTab(m_pageKey)) 
            setCredentials(pageInfo, consDetails.getDataSource());
          else
            setCredentials(pageInfo, consDetails.getRacStatisticsDataSource());
        }
        catch(Exception e){
          RacTargetUtil.logStackTrace(m_log, "RacConsumerDetailsController.getBean: "+
                                      "exception retrieving data source: ",e);
          if (m_log.isEnabledFor(Priority.ERROR))
            m_log.error("RacConsumerDetailsController.getBean: "+
                        "exception retrieving RacActions data source: " + e);
        }
      }
    }
    return object;
  }

  protected SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo)
  {
    return (SQLTraceEnableDataSource)getConsumerDS(pageInfo).getSQLTraceEnableDataSource();
  }

  protected SQLTraceDisableDataSource getSQLTraceDisableDataSource(PageInfo pageInfo)
  {
    // Throws if getConsumerDS returned null.
    RacTopConsumers racTopBean =
      (RacTopConsumers)(RacTopConsumers) getConsumerDS(pageInfo);
    return (SQLTraceDisableDataSource)
      racTopBean.getSQLTraceDisableDataSource();
  }

  /** <b>setRequestAttributes</b><br>
   *   <p> set the resource bundle to be used for the associated messages
   *       setting of data sources depending on page key is necessary.
   *       Bean properties are retrieved from the RacConsumerDetails bean.
   * <br>
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    RacConsumerDetails consDetails = getConsumerDetailsBean(pageInfo);
    try 
    {
      // set bundles and destination
      request.setAttribute("DBMsgBundle", new BundleDataObject(
        NLSUtil.getBundle((dbMsgClass != null ? dbMsgClass :
          (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg"))).getName(), request)));
      request.setAttribute("DBObjectMsgBundle", new BundleDataObject(
        NLSUtil.getBundle((dbObjectMsgClass != null ? dbObjectMsgClass :
          (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg"))).getName(), request)));
      request.setAttribute("TopConsumersMsgBundle", new BundleDataObject(
        NLSUtil.getBundle((topConsumersMsgClass != null ? topConsumersMsgClass :
          (topConsumersMsgClass = classForName("oracle.sysman.db.rsc.inst.TopConsumersMsg"))).getName(),
          request)));
      request.setAttribute("consDetailDest","racConsumerDetails");

      // determine data source and update the view choice properties
      request.setAttribute("hasGeneralTab", new Boolean(hasGeneralTab(m_pageKey)));
      getPageProperties(pageInfo);
      request.setAttribute("consDetailBean", consDetails);
      try {
        // getPageProperties above has just run and never leaves m_pageNum null, so it must stay
        // before this check.
        if ((m_pageNum.equals("1") && hasGeneralTab(m_pageKey)))
          request.setAttribute("dataSourceBean", consDetails.getDataSource());
        else
          request.setAttribute("dataSourceBean", consDetails.getRacStatisticsDataSource());
      }
      catch(Exception e){
        RacTargetUtil.logStackTrace(m_log, "RacConsumerDetailsController.setRequestAttributes: "+
                                    "exception retrieving data source: ",e);
        if (m_log.isEnabledFor(Priority.ERROR))
          m_log.error("RacConsumerDetailsController.setRequestAttributes: "+
                      "exception retrieving data source: " + e);
      }
      // A refresh choice sent in the request replaces the bean's value and is stored in the bean
      // for later requests.
      if (m_refreshChoice == null)
        request.setAttribute("refreshChoice", consDetails.getRefreshChoice());
      else
      {
        request.setAttribute("refreshChoice", m_refreshChoice);
        consDetails.setRefreshChoice(m_refreshChoice);
      }
      request.setAttribute("refreshDest", getRefreshDest(pageInfo));
      // The general and statistics tab links differ only in page number, 1 and 2.
      request.setAttribute("genDest",
                           RacLinkingUtil.getConsumerDetailsURL(m_pageKey,
                                       m_contextPath, "doLoad" ,m_target, m_type,
                                       "1", m_refreshChoice, m_service, m_module, m_action, m_client));
      request.setAttribute("statDest",
                           RacLinkingUtil.getConsumerDetailsURL(m_pageKey,
                                       m_contextPath, "doLoad", m_target, m_type,
                                       "2", m_refreshChoice, m_service, m_module, m_action, m_client));

      TimeUtil.setCollectedFromTarget(request, consDetails.getDateCollected(), getRefreshDest(pageInfo));
      request.setAttribute("isRac", "true");
    }
    catch (Exception e)
    {
      if (m_log.isEnabledFor(Priority.ERROR))
      {
        m_log.error("RacConsumerDetailsController.setRequestAttributes() failed.", e);
      }
    }
    // Built outside the try so the attribute is set even when the earlier steps failed. Both empty
    // arguments are passed as given.
    String serviceAdminURL = RacLinkingUtil.getServicesURL(request.getContextPath(),
		                                               "",
                                                               m_target,
                                                               m_type,
                                                               m_service,
							       "");
    request.setAttribute("serviceAdminURL", serviceAdminURL);
    oracle.sysman.db.adm.inst.ConsumerDetailsController.showForwardedMessages(request);

  }

  /** <b>getPageProperties</b><br>
   *   <p> retrieves the property values based on new one set from request
   *       or old one set from RacConsumerDetails bean properties.
   *       The pageNum is the view, i.e. page 1 is top, 2 is statistics
   * <br>
   */
  protected void getPageProperties(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacConsumerDetails consDetails = getConsumerDetailsBean(pageInfo);

    m_contextPath = request.getContextPath();
    m_target = request.getParameter("target");
    m_type = request.getParameter("type");
    m_service = request.getParameter("service");
    m_module = request.getParameter("module");
    m_action = request.getParameter("action");
    m_client = request.getParameter("client");

    // set information from bean properties as needed
    if (m_service == null)
      m_service = consDetails.getService();
    if (m_module == null)
      m_module = consDetails.getModule();
    if (m_action == null)
      m_action = consDetails.getAction();
    if (m_client == null)
      m_client = consDetails.getClient();

    if (m_log.isDebugEnabled()){
         m_log.debug("RacConsumerDetailsController.getPageProperties: service = " +
                      m_service + ", module = " + m_module +
                      ", action = " + m_action + ", client = " + m_client);}

    m_pageNum = request.getParameter("pageNum");
    // Defaults to the general view. refreshChoice gets no default and stays null when absent.
    if (m_pageNum == null || m_pageNum.equals("null")) m_pageNum = "1"; // default is page 1
    m_refreshChoice = request.getParameter("refreshChoice");
  }


  protected String onEvent(String event, PageInfo pageInfo) 
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String newPage = getDefaultPage(pageInfo);

    RacConsumerDetails detailBean = getConsumerDetailsBean(pageInfo);
    RacTopConsumers detailDS = null;

    // can't do much without a data source to work with
    detailDS = (RacTopConsumers) getConsumerDS(pageInfo);
    // getConsumerDS returns null when the data source could not be read. The event is then ignored
    // and only the default page is shown.
    if (detailDS == null)
      return newPage;

    if (event.equals("doLoad"))
    {
      return onDoLoad(pageInfo);
    }
    else if (event.equals("reload"))
    {
      return onReload(pageInfo);
    }
 
    else if (event.equals(""))
    {
      return onDoLoad(pageInfo);
    }
    else
    {
      // The current proxy is published first, so events handed to the superclass still see the
      // existing grid state.
      request.setAttribute("proxy", detailDS.getProxy());
      ClientStateHGridDataProxy new_proxy = new ClientStateHGridDataProxy();
      new_proxy.setBreadCrumbsEnabled(false);

      if (event.equals("changeViewChoice"))
      {
        // The checked rows are saved before the proxy is replaced, so view changes do not lose SQL
        // trace selections.
        updateSelection(pageInfo);
        detailDS.setProxy(new_proxy);
        request.setAttribute("proxy", new_proxy);
        return super.onChangeViewChoice(pageInfo);
      }
      else  // handle other hgrid events, or pass up to ConsumerController
      {
        String state = request.getParameter("state");
        String root = request.getParameter("root");
        String node = request.getParameter("node");

        if (root == null) root = request.getParameter("_root");

        // Expand, expand all and collapse all each build a new proxy from the posted state, root
        // and node, with breadcrumbs kept off.
        if (event.equals("expand"))
          new_proxy = new ClientStateHGridDataProxy(state, root, node);
        else if (event.equals("expandAll"))
          new_proxy = new ClientStateHGridDataProxy(state, root, true);
        else if (event.equals("collapseAll"))
          new_proxy = new ClientStateHGridDataProxy(state, root, false);
        else
        {
          // For any other event the existing grid state is kept. A proxy is created only when none
          // exists yet.
          if (detailDS.getProxy() != null)
            request.setAttribute("proxy", detailDS.getProxy());
          else 
          {
            new_proxy.setBreadCrumbsEnabled(false);
            detailDS.setProxy(new_proxy);
            request.setAttribute("proxy", new_proxy);
          }
          return super.handleConsumerEvent(event, pageInfo);
        }
        new_proxy.setBreadCrumbsEnabled(false);
        detailDS.setProxy(new_proxy);
        request.setAttribute("proxy", new_proxy);
      }
      if (event.equals("expand") || event.equals("expandAll") || event.equals("collapseAll"))
        return getDefaultPage(pageInfo);
      else
      {
        return onDoLoad(pageInfo);
      }
    }
  }


  /**  <b>onDoLoad</b><br>
   *   <p> refresh either the general or statistics view,
   *       depending on the page number
   * <br>
   */
  protected String onDoLoad(PageInfo pageInfo)
  {
   HttpServletRequest request = pageInfo.getServletRequest();
   RacConsumerDetails detailBean = getConsumerDetailsBean(pageInfo);
   RacTopConsumers detailDS = null;
   // Clearing both flags returns the header and breadcrumbs to the details view after an SQL trace
   // page.
   isEnablePage = false;
   isDisablePage = false;

    parsePageKey(pageInfo);
    getPageProperties(pageInfo);    // obtain view choice properties

    if (hasGeneralTab(m_pageKey))
    {
      detailDS = (RacTopConsumers) getConsumerDS(pageInfo);
      if (detailDS != null)
      {
        // Every load installs a fresh proxy, so earlier expand or collapse state in the grid is
        // discarded.
        ClientStateHGridDataProxy new_proxy = new ClientStateHGridDataProxy();
        new_proxy.setBreadCrumbsEnabled(false);
        request.setAttribute("proxy", new_proxy);
        detailDS.setProxy(new_proxy);
      }
      // Pages 1 and 2 refresh their own data. Any other page number falls through to the default
      // page without a refresh.
      if (m_pageNum == null || m_pageNum.equals("1"))
      {
        detailBean.refreshDataSource();
        return getGeneralPage(pageInfo);
      }
      else if (m_pageNum.equals("2"))
      {
        detailBean.refreshStatistics();
        return getStatisticsPage(pageInfo);
      }
    }
    else  // client and action do not have general page
    {
      // Action and client keys always show statistics, whatever pageNum says.
      detailBean.refreshStatistics();
      return getStatisticsPage(pageInfo);
    }
    return getDefaultPage(pageInfo);
  }

  /**  <b>onReload</b><br>
   *   <p> reload using onDoLoad
   * <br>
   */
  protected String onReload(PageInfo pageInfo)
  {
    return onDoLoad(pageInfo);
  }

 /**  <b>handleSort</b><br>
   *   <p> handle sort event differently for general page and statistics page
   *       due to their different objects and their parameters.
   *       Also consider if sort is needed for enable/disable SQL tracing page.
   * <br>
   */
  protected String handleSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // The form is submitted before sorting so posted values are applied first.
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String value = request.getParameter("value");
    String state = request.getParameter("state");
    RacTopConsumers detailDS;

    // handle enable and disable sql trace sort here
    if (isEnablePage)
    {
      try 
      {
        request.setAttribute("SQLTraceDataSourceBean",
                             (SQLTraceEnableDataSource) ((RacTopConsumers) getConsumerDS(pageInfo)).getSQLTraceEnableDataSource(false)); 
        request.setAttribute("topDest", request.getRequestURI());
        request.setAttribute("source", "SQLTraceEnableDataSource");
        super.handleSort(pageInfo);
      }
      catch(Exception e){
        RacTargetUtil.logStackTrace(m_log, "RacConsumerDetailsController.handleSort: "+
                                    "exception during sort: ",e);
        if (m_log.isEnabledFor(Priority.ERROR))
          m_log.error("RacConsumerDetailsController.handleSort: exception during sort: " + e);
      }
      Help.setHelpTopic(request, "oemdba_consens_top_consumers_enable_sql_trace_page");
      // The flag is set again so the header and breadcrumbs stay on the SQL trace page after the
      // superclass sort.
      isEnablePage = true;
      return ConsumerController.SQL_TRACE_ENABLE_JSP;
    }
    else if (isDisablePage)
    {
      try
      {
        request.setAttribute("SQLTraceDataSourceBean",
                             (SQLTraceDisableDataSource) ((RacTopConsumers) getConsumerDS(pageInfo)).getSQLTraceDisableDataSource()); 
        request.setAttribute("topDest", request.getRequestURI());
        request.setAttribute("source", "SQLTraceDisableDataSource");
        super.handleSort(pageInfo);
      }
      catch(Exception e){
        RacTargetUtil.logStackTrace(m_log, "RacConsumerDetailsController.handleSort: "+
                                    "exception during sort: ",e);
        if (m_log.isEnabledFor(Priority.ERROR))
          m_log.error("RacConsumerDetailsController.handleSort: exception during sort: " + e);
      }
      Help.setHelpTopic(request, "rac_cs_top_consumers_disable_sql_trace_page");
      isDisablePage = true;
      return ConsumerController.SQL_TRACE_DISABLE_JSP;
    }

    if ((m_pageNum == null || m_pageNum.equals("1")) &&
         hasGeneralTab(m_pageKey)) // general page sort
    {
      detailDS = (RacTopConsumers) getConsumerDS(pageInfo);
      if (detailDS != null)
      {
        request.setAttribute("proxy", detailDS.getProxy());
      }
      if (detailDS != null)
      {
        // Only the exact value "descending" sorts in descending order. Any other state sorts
        // ascending.
        if (state.equals("descending"))
          detailDS.setSortState(value, true);
        else
          detailDS.setSortState(value, false);
      }
      return onDoLoad(pageInfo);
    }
    else // statistics
    {
      // Statistics sorting is left to the superclass, with the source name that getSourceObject
      // maps to the statistics data source.
      request.setAttribute("source", "statisticsTable");
      super.onSort(pageInfo);
      return getStatisticsPage(pageInfo);
    }
  }

  /** <b>setBeanProperties</b><br>
   *   <p> copies the service, module, action and client request parameters
   *       into the RacConsumerDetails bean
   * <br>
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    super.setBeanProperties(pageInfo, dbObject);

    RacConsumerDetails consDetails = (RacConsumerDetails) dbObject;
    HttpServletRequest request = pageInfo.getServletRequest();

    String service = request.getParameter("service");
    if (service != null) consDetails.setService(service);
    String module = request.getParameter("module");
    if (module != null) consDetails.setModule(module);
    String action = request.getParameter("action");
    if (action != null) consDetails.setAction(action);
    String client = request.getParameter("client");
    if (client != null) consDetails.setClient(client);

    consDetails.setPageInfo(pageInfo);
    consDetails.setConnection(getEMConnection(pageInfo));
  }

  /** <b>getSourceObject</b><br>
   *   <p> retrieve the data source from the top consumers object
   * <br>
   */
  protected Object getSourceObject(PageInfo pageInfo, String source)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
    try
    {
      // For action and client keys, every source name resolves to the statistics data source.
      if (!hasGeneralTab(m_pageKey))  // statisticsTable source
        return getConsumerDetailsBean(pageInfo).getRacStatisticsDataSource();
      else // services general page, determine source
      {
        if (source.equals("statisticsTable"))
          return getConsumerDetailsBean(pageInfo).getRacStatisticsDataSource();
        else if (source.equals("SQLTraceEnableDataSource"))
          return ((RacTopConsumers) getConsumerDS(pageInfo)).getSQLTraceEnableDataSource(false);  // don't reload
        else if (source.equals("SQLTraceDisableDataSource"))
          return ((RacTopConsumers) getConsumerDS(pageInfo)).getSQLTraceDisableDataSource(false);
      }
    }
    catch(Exception e){
      if (m_log.isEnabledFor(Priority.ERROR))
        m_log.error("RacConsumerDetailsController.getSourceObject: " +
                    "exception retrieving RacConsumerStatistics data source: " + e);
    }
    // Reached for an unknown source name or after an exception, and the caller then receives null.
    return null;
  }

  /** <b>handleGoto</b><br>
   *   <p> handles goto event from the statistics table (only for the statistics).
   * <br>
   */
  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Goto is handled only on the statistics view. For a key without a general tab it is always
    // handled.
    if (!"2".equals(m_pageNum) && hasGeneralTab(m_pageKey))
      return getDefaultPage(pageInfo); // general page goto not supported

    onGoto(pageInfo);
    return getStatisticsPage(pageInfo);
  }

  /** <b>getRefreshDest<b><br>
   *  <p> return the url used to reload this page
   *  <br>
   */
  protected String getRefreshDest(PageInfo pageInfo)
  {
    // Re-reads the request so the reload link carries the current page, refresh choice and
    // consumer names.
    getPageProperties(pageInfo);
    return RacLinkingUtil.getConsumerDetailsURL(m_pageKey, m_contextPath, "reload", m_target, m_type,
                                                m_pageNum, m_refreshChoice, m_service, m_module,
                                                m_action, m_client);
  }

  /** <b>getStatAggrAdminURL<b><br>
   *  <p> return the statistics aggregation url
   *  <br>
   */
  protected String getStatAggrAdminURL(PageInfo pageInfo)
  {
    getPageProperties(pageInfo);
    // The aggregation key is -1 for action and client keys.
    return RacLinkingUtil.getAggregationAdminContextURL(lookupAggrAdminKey(m_pageKey), m_contextPath,
                                                        "doLoad", m_target, m_type,
							m_refreshChoice, m_service, m_module);
  }

 /**  <b>onChangeRefreshChoice</b><br>
   *   <p> updates sql trace selection vector before changing refresh choice
   *       so that non-submitted sql trace selections will not be lost.
   * <br>
   */
  protected String onChangeRefreshChoice(PageInfo pageInfo)
  {
    // The checked rows are saved before the superclass changes the refresh choice, so selections
    // made but not yet submitted are kept.
    updateSelection(pageInfo);
    return super.onChangeRefreshChoice(pageInfo);
  }

  /** <b>getRefreshChoice</b><br>
   *   <p> virtual function, get the refresh choice from RacConsumerDetails bean
   * <br>
   */
  protected String getRefreshChoice(PageInfo pageInfo)
  {
    return ((RacConsumerDetails) getBean(pageInfo)).getRefreshChoice();
  }

  /** <b>setRefreshChoice<b><br>
   *   <p> virtual function, sets the refresh choice in RacConsumerDetails bean
   * <br>
   */
  protected void setRefreshChoice(PageInfo pageInfo, String choice)
  {
    ((RacConsumerDetails) getBean(pageInfo)).setRefreshChoice(choice);
  }

  /** <b>updateSelection<b><br>
   *   <p> updates the sql trace vector in the data source object
   *       to reflect the last selection before navigating away from
   *       the top consumers page to the enable or disable sql trace page.
   * <br>
   */
  protected int updateSelection(PageInfo pageInfo)
  {
    int selectedItemNum = 0;
    HttpServletRequest request = pageInfo.getServletRequest();
    int length = 0;
    // Updating selection by obtaining number of rows
    // from Request parameter
    try
    {
      // A missing, blank or unparsable row count leaves length at 0, so no rows are read and an
      // empty selection is stored below.
      String hgrid_length = request.getParameter("tophgrid:length");
      if (hgrid_length != null && !hgrid_length.trim().equals(""))
        length = Integer.parseInt(hgrid_length);
    }
    catch(NumberFormatException e){
      RacTargetUtil.logStackTrace(m_log, "RacConsumerDetailsController.updateSelection: exception: ", e);
    }

    Vector selUniqueIDs = new Vector();
    for (int i = 0; i < length; i++)
    {
      // The selected parameter holds a row index, and that index picks the uniqueID parameter. For
      // example, with length 3 and only "tophgrid:selected:1" = "2", only "tophgrid:uniqueID:2" is
      // added and the count is 1. An unselected row gives a null index, so the lookup is for
      // "tophgrid:uniqueID:null", which is normally absent.
      String sSelectedIndex = request.getParameter("tophgrid:selected:" + i);
      // This request parameter will be null if the row is not seleceted
      // so we check for null to identify if a row is selected
      String selUniqueID = request.getParameter("tophgrid:uniqueID:" + sSelectedIndex);
      if (null!=selUniqueID)
      {
        selUniqueIDs.add(selUniqueID);
        selectedItemNum ++;
      }
    }

    // update the selection
    ((RacTopConsumers) getConsumerDS(pageInfo)).setSelection(selUniqueIDs);
    return selectedItemNum;
  }

  /** <b>getPageHeader<b><br>
   *   <p> updates the header for the Rac service pages
   * <br>
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle((topConsumersMsgClass != null ? topConsumersMsgClass :
    (topConsumersMsgClass = classForName("oracle.sysman.db.rsc.inst.TopConsumersMsg"))).getName(), request.getLocale());
    
    // On the SQL trace pages the header comes from the bundle instead of from the bean.
    if (isEnablePage)
      return (rb.getString("ENABLE_SQL_TRACE"));
    else if (isDisablePage)
      return (rb.getString("DISABLE_SQL_TRACE"));

    return getConsumerDetailsBean(pageInfo).getHeader();
  }


  /** <b>lookupClassName</b><br>
   *   <p> Lookup the correct class to instantiate, which could be any of the
   *       rac consumer details classes.
   *  <br>
   */
  private String lookupClassName(int pageKey)
  {
    // Any key other than 4 to 7 returns null.
    switch (pageKey)
    {
      // service details
      case 4:
        return "oracle.sysman.emo.rac.perform.cnsmr.RacServiceDetails";

      // module details
      case 5:
        return "oracle.sysman.emo.rac.perform.cnsmr.RacSMDetails"; 

      // action details
      case 6:
        return "oracle.sysman.emo.rac.perform.cnsmr.RacSMADetails";

      // client details
      case 7:
        return "oracle.sysman.emo.rac.perform.cnsmr.RacClientDetails";
    }
    return null;
  }

  /** <b>lookupAggrAdminKey<b><br>
   * methods return statistics aggregation page key<br>
   */
  private int lookupAggrAdminKey(int pageKey)
  {
    // Only service (4) and module (5) keys map to an aggregation page key. Every other key gives
    // -1.
    switch (pageKey)
    {
      case 4:
        return 11;
      case 5:
        return 12; 
      case 6:
        return -1;
      case 7:
        return -1;
    }
    return -1;
  }

  /**
   * Returns an empty topic for keys without a general tab.
   */
  protected String getGeneralHelpTopic(int pageKey)
  {
    switch(pageKey)
    {
      case 4:
        return "oemdba_consens_top_consumers_top_services_detail_modules_page";
      case 5:
        return "oemdba_consens_top_consumers_top_modules_detail_actions_page";
    }
    return "";
  }

  protected String getStatHelpTopic(int pageKey)
  {
    switch(pageKey)
    {
      case 4:
        return "oemdba_consens_top_consumers_top_services_detail_statistics_page";
      case 5:
        return "oemdba_consens_top_consumers_top_modules_detail_statistics_page";
      case 6:
        return "oemdba_consens_top_consumers_top_actions_detail_statistics_page";
      case 7:
        return "oemdba_consens_top_consumers_top_clients_detail_statistics_page";
    }
    return "";
  }

  /**
   * Only service (4) and module (5) details have a general tab. Every other key shows statistics
   * only.
   */
  private boolean hasGeneralTab(int pageKey)
  {
    switch(pageKey)
    {
      case 4:
        return true;
      case 5:
        return true;
      case 6:
        return false;
      case 7:
        return false;
    }
    return false;
  }

  public Link[] getNavigatorPath(PageInfo pageInfo) {

    HttpServletRequest request = pageInfo.getServletRequest();

    Vector links = new Vector();

    RacConsumerDetails obj = getConsumerDetailsBean(pageInfo);
    String dbName = obj.getTargetName();
    String clusterName =
      RacTargetUtil.getPropValue(pageInfo, obj.getTargetName(),
                                 obj.getTargetType(), "ClusterName");
    // A null target name becomes an empty string before the breadcrumb links are built.
    if (dbName == null)
      dbName = "";
    RacLinkFactory.addTargetLinks(pageInfo.getServletContext(),
                                  pageInfo.getServletRequest(),
                                  clusterName, dbName, 2, links);
    addTopLink(pageInfo, dbName, links);

    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  public void addTopLink(PageInfo pageInfo, String dbName, Vector links) {

    HttpServletRequest request = pageInfo.getServletRequest();
    RacConsumerDetails consDetails = getConsumerDetailsBean(pageInfo);

    ResourceBundle topCnsmrRB = NLSUtil.getBundle((topConsumersMsgClass == null ? (topConsumersMsgClass = classForName("oracle.sysman.db.rsc.inst.TopConsumersMsg")) : topConsumersMsgClass).getName(), request);
    String UNNAMED_STR = topCnsmrRB.getString("UNNAMED");

    String service = request.getParameter("service");
    String module = request.getParameter("module");
    String action = request.getParameter("action");
    String client = request.getParameter("client");

    // Null falls back to the bean's value. A blank request value is shown with the localized
    // "UNNAMED" label, but a blank bean value is not replaced.
    if (service == null) service = consDetails.getService();
    else if (service.trim().equals("")) {
      service = UNNAMED_STR;
    }
    if (module == null) module = consDetails.getModule();
    else if (module.trim().equals("")) {
      module = UNNAMED_STR;
    }
    if (action == null) action = consDetails.getAction();
    else if (action.trim().equals("")) {
      action = UNNAMED_STR;
    }
    if (client == null) client = consDetails.getClient();
    else if (client.trim().equals("")) {
      client = UNNAMED_STR;
    }

    // The breadcrumb chain depends on the key: service, then module, then action, while clients
    // hang directly off the top clients link. Other keys add no links.
    switch (m_pageKey) {
      case 4:
        RacLinkFactory.addRacTopServicesLink(request, links);
        RacLinkFactory.addRacServiceDetailsLink(request, links, service);
        break;
      case 5:
        RacLinkFactory.addRacTopSMLink(request, links);
        RacLinkFactory.addRacServiceDetailsLink(request, links, service);
        RacLinkFactory.addRacSMDetailsLink(request, links, service, module);
        break;
      case 6:
        RacLinkFactory.addRacTopSMALink(request, links);
        RacLinkFactory.addRacServiceDetailsLink(request, links, service);
        RacLinkFactory.addRacSMDetailsLink(request, links, service, module);
        RacLinkFactory.addRacSMADetailsLink(request, links, service,
                                            module, action);
        break;
      case 7:
        RacLinkFactory.addRacTopClientsLink(request, links);
        RacLinkFactory.addRacClientDetailsLink(request, links, client);
        break;
      default: break;
    }

    // The SQL trace link is appended last, after the details links.
    if (isEnablePage)
      RacLinkFactory.addRacEnableSQLTraceLink(request, links);
    else if (isDisablePage)
      RacLinkFactory.addRacDisableSQLTraceLink(request, links);
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so lazy class lookups can be written
   * inside expressions without a try block.
   */
  private static Class classForName(final String szName)
  {
    try
    {
      return Class.forName(szName);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Lazily filled by classForName on first use and reused after that.
   */
  private static Class racServiceDetailsClass, dbMsgClass, dbObjectMsgClass, topConsumersMsgClass;
}
