/*
 * Serves the cluster database top-consumers pages for services, modules, actions and clients,
 * choosing the bean class from the integer page key that parsePageKey stores in m_pageKey. Events
 * arrive in onEvent, which replaces the bean's hierarchical-grid proxy and then either refreshes
 * the bean through onDoLoad or passes the event to the parent's consumer handling.
 * setRequestAttributes fills the request with message bundles, tab URLs, the refresh choice and
 * forwarded messages for the JSP to render. The inherited flags isEnablePage and isDisablePage are
 * shared across methods and decide whether sorting, the page header and the navigator path follow
 * the SQL trace enable or disable sub-page.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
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
import oracle.sysman.emo.rac.perform.cnsmr.RacTopConsumers;
import oracle.sysman.emo.rac.perform.cnsmr.SQLTraceDisableDataSource;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RacTopConsumersController extends ConsumerController
{
  /**
   * Shared by all instances under one log4j category; callers check the level first so message
   * strings are only built when the level is on.
   */
  protected static final Category m_log = Category.getInstance("em.rac.perform.cnsmr");
  /**
   * These class fields start null and are filled on first use through classForName, then reused.
   * racTopServicesClass is the fallback bean class, and the other three give the names of the
   * message bundles loaded in setRequestAttributes.
   */
  static Class racTopServicesClass;
  static Class dbMsgClass;
  static Class dbObjectMsgClass;
  static Class topConsumersMsgClass;

  /** A login to the cluster database gives the page its connection (as on the other cluster pages). */
  protected oracle.sysman.emSDK.svlt.PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // The cluster connection is kept before the inherited login check runs, so that check sees it.
    RacBaseController.keepClusterConnection(pageInfo);
    return super.redirectIfNotLoggedIn(pageInfo);
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
      // The help topic depends on m_pageKey, so an unknown key gives the empty topic, while all
      // four page keys render the same JSP.
      Help.setHelpTopic(request, getHelpTopic(m_pageKey));
    return "/rac/perform/consumer/topConsumer";
  }

  protected Object getBean(PageInfo pageInfo)
  {
    // parsePageKey runs first so that m_pageKey is current before the bean for this request is
    // fetched.
    parsePageKey(pageInfo);
    return getRacTopConsumersBean(pageInfo);
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    //if the class name would be invalid it will default to returning RacTopServices.class
    try
    {
      if (m_log.isDebugEnabled())
        m_log.debug("RacTopConsumersController.getBeanClass: class name: " + lookupClassName(m_pageKey));
      // For example, page key 2 loads the RacTopSMA class.
      return Class.forName(lookupClassName(m_pageKey));
    }
    catch(ClassNotFoundException e)
    {
      if (m_log.isEnabledFor(Priority.ERROR))
        m_log.error("RacTopConsumersController.getBeanClass: class name was not valid: " + lookupClassName(m_pageKey));
      // On a bad class name the RacTopServices class is used, loaded once and cached; if that
      // class is also absent, classForName throws NoClassDefFoundError.
      return racTopServicesClass == null ? (racTopServicesClass = classForName("oracle.sysman.emo.rac.perform.cnsmr.RacTopServices")) : racTopServicesClass;
    }
  }

  public String getDefaultBeanName(PageInfo pageInfo)
  {
    return "RacTopConsumersBean";
  }

  protected RacTopConsumers getRacTopConsumersBean(PageInfo pageInfo)
  {
    // The cast requires the bean kept by the parent to be a RacTopConsumers subtype.
    return (RacTopConsumers)super.getBean(pageInfo);
  }

  protected TopConsumers getConsumerDS(PageInfo pageInfo)
  {
    // The parent's consumer data source is this same bean, so both views share its state.
    return getRacTopConsumersBean(pageInfo);
  }

  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    // The parent sets its properties first; then the bean gets the page info and builds its column
    // header data before the page renders.
    super.setBeanProperties(pageInfo, dbObject);
    RacTopConsumers rtc = (RacTopConsumers)dbObject;
    rtc.setPageInfo(pageInfo);
    rtc.doInitColumnHeaderData();
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    super.setRequestAttributes(pageInfo);

    try
    {
      String contextPath = request.getContextPath();
      String target = request.getParameter("target");
      String type = request.getParameter("type");

      request.setAttribute("destURI",request.getRequestURI());

      // Each bundle name is read from a message class that is loaded once and cached in its static
      // field.
      request.setAttribute("DBMsgBundle", new BundleDataObject(NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request)));
      request.setAttribute("DBObjectMsgBundle", new BundleDataObject(NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request)));
      request.setAttribute("TopConsumersMsgBundle", new BundleDataObject(NLSUtil.getBundle((topConsumersMsgClass == null ? (topConsumersMsgClass = classForName("oracle.sysman.db.rsc.inst.TopConsumersMsg")) : topConsumersMsgClass).getName(), request)));

      RacTopConsumers rtc = getRacTopConsumersBean(pageInfo);
      request.setAttribute("dataSourceBean", rtc);
      request.setAttribute("topConsDest", "racTopConsumers");
      rtc.setPageInfo(pageInfo);

      // Get refresh choice from request or default to the bean's value if not present.
      // If request, also set refresh choice in bean right now.
      String choice = request.getParameter("refreshChoice");
      if (choice == null)
        request.setAttribute("refreshChoice", rtc.getRefreshChoice());
      else
      {
        request.setAttribute("refreshChoice", choice);
        rtc.setRefreshChoice(choice);
      }

      // getRefreshDest uses the current page key, so refreshing stays on the same tab.
      request.setAttribute("refreshDest", getRefreshDest(pageInfo));

      // set destinations for nav tabs
      request.setAttribute("topServicesDest", RacLinkingUtil.getTopConsumerURL(0, contextPath, "doLoad", target, type, choice));
      // The first argument is the page key of the tab's target page (0 to 3, the same keys
      // lookupClassName maps). choice is passed as read from the request and is null when the
      // request has none.
      request.setAttribute("topSMDest", RacLinkingUtil.getTopConsumerURL(1, contextPath, "doLoad", target, type, choice));
      request.setAttribute("topSMADest", RacLinkingUtil.getTopConsumerURL(2, contextPath, "doLoad", target, type, choice));
      request.setAttribute("topClientsDest", RacLinkingUtil.getTopConsumerURL(3, contextPath, "doLoad", target, type, choice));
      request.setAttribute("topSessionsDest", RacLinkingUtil.getTopSessionsURL(contextPath, "doLoad", target, type));
      request.setAttribute("overviewDest", RacLinkingUtil.getTopConsumersOverviewURL(contextPath, "doLoad", target, type, choice));
      // select correct tab
      request.setAttribute("selectedTab", new Integer(lookupTab(m_pageKey)));
      // The collected-from link is rebuilt from the request: context path "/em", path info "/x"
      // and query "a=b" give "/em/console/x?a=b".
      TimeUtil.setCollectedFromTarget(request, new Date(), new StringBuffer().append(request.getContextPath()).append("/console").append(request.getPathInfo()).append("?").append(request.getQueryString()).toString());
      request.setAttribute("isRac", "true");
      // the messages of the event that forwarded here
      Hashtable[] msgs = oracle.sysman.db.adm.inst.ConsumerDetailsController.showForwardedMessages(request);
      // Slot 0 holds info messages and slot 1 error messages; a null slot leaves the bean's
      // message unchanged.
      if (msgs[0] != null)
        rtc.setInfoMsg(msgs[0]);
      if (msgs[1] != null)
        rtc.setErrorMsg(msgs[1]);
    }
    catch(Exception e)
    {
      // Any failure is only logged, and the attributes set before it stay on the request.
      if (m_log.isEnabledFor(Priority.ERROR))
        m_log.error("RacTopConsumersController.setRequestAttributes() failed.", e);
    }
  }

  protected String onEvent(String event, PageInfo pageInfo)
      throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacTopConsumers racTopBean = getRacTopConsumersBean(pageInfo);

    // Reset info and error messages
    racTopBean.setInfoMsg(new Hashtable());
    // Both message tables are reset on every event, so messages from an earlier event are not
    // shown again.
    racTopBean.setErrorMsg(new Hashtable());

    // VARIABLES
    String state = request.getParameter("state");
    String root = request.getParameter("root");
    String node = request.getParameter("node");
    // The root node id can also arrive under the parameter name "_root".
    if(root == null)
    {
      root = request.getParameter("_root");
    }
    boolean doResetProxy = false;
    // The default page is the result for every event the branches below do not answer otherwise.
    String newPage = getDefaultPage(pageInfo);
    // END VARIABLES

    // HANDLE EVENTS
    if (event.equals("expand"))
    {
      // HANDLE EXPAND EVENT
      ClientStateHGridDataProxy new_proxy = new ClientStateHGridDataProxy(state, root, node);
        // Breadcrumbs are turned off on every proxy this method builds.
        new_proxy.setBreadCrumbsEnabled(false);
      racTopBean.setProxy(new_proxy);
      request.setAttribute("proxy", new_proxy);
      // The expand, expand-all and collapse-all events return at once, reusing the bean's current
      // data without a refresh.
      return newPage;
    }
    else if (event.equals("expandAll"))
    {
      // HANDLE EXPAND ALL EVENT
      ClientStateHGridDataProxy new_proxy = new ClientStateHGridDataProxy(state, root, true);
        new_proxy.setBreadCrumbsEnabled(false);
      racTopBean.setProxy(new_proxy);
      request.setAttribute("proxy", new_proxy);
      return newPage;
    }
    else if (event.equals("collapseAll"))
    {
      // HANDLE COLLAPSE ALL EVENT
      ClientStateHGridDataProxy new_proxy = new ClientStateHGridDataProxy(state, root, false);
        new_proxy.setBreadCrumbsEnabled(false);
      racTopBean.setProxy(new_proxy);
      request.setAttribute("proxy", new_proxy);
      return newPage;
    }
    else
    {
      // Any other event gets a fresh proxy, which drops the grid's expansion state before the
      // event is dispatched.
      ClientStateHGridDataProxy new_proxy = new ClientStateHGridDataProxy();
        new_proxy.setBreadCrumbsEnabled(false);
      racTopBean.setProxy(new_proxy);
      request.setAttribute("proxy", new_proxy);
    }

    if (event.equals("doLoad"))
    {
      // HANDLE DO LOAD EVENT
      return onDoLoad(pageInfo);
    }
    else if (event.equals("reload"))
    {
      return onReload(pageInfo);
    }
    else if (event.equals(""))
    {
      // An empty event name is handled like a reload.
      return onReload(pageInfo);
    }
    else
    {
      // Any remaining event goes to the parent's consumer handling, and the page it returns
      // replaces the default.
      newPage = super.handleConsumerEvent(event, pageInfo);
    }

    return newPage;
  }

  protected String onDoLoad(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacTopConsumers racTopBean = (RacTopConsumers)getBean(pageInfo);
    // The proxy set by onEvent is put back on the request so the grid keeps its state after the
    // refresh.
    request.setAttribute("proxy", racTopBean.getProxy());

    // Clearing both flags returns header, navigator path and sorting to the main grid view.
    isEnablePage = isDisablePage = false;

    try
    {
      ((RacTopConsumers)getBean(pageInfo)).refresh();
    }
    catch(Exception e)
    {
      // A failed refresh is logged with its stack trace and as an error, and the default page is
      // still returned.
      RacTargetUtil.logStackTrace(m_log, "RacTopConsumersController.onDoLoad: got exception.", e);
      if (m_log.isEnabledFor(Priority.ERROR))
      {
        m_log.error("RacTopConsumersController.onDoLoad: got exception = " + e);
      }
    }

    return getDefaultPage(pageInfo);
  }

  protected String onReload(PageInfo pageInfo)
  {
    // A reload is handled exactly like a first load: both refresh the bean.
    return onDoLoad(pageInfo);
  }

  protected SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo)
  {
    return ((TopConsumers)getBean(pageInfo)).getSQLTraceEnableDataSource();
  }

  protected SQLTraceDisableDataSource getSQLTraceDisableDataSource(PageInfo pageInfo)
  {
    RacTopConsumers racTopBean = (RacTopConsumers)getBean(pageInfo);
    return racTopBean.getSQLTraceDisableDataSource();
  }

  protected String onChangeViewChoice(PageInfo pageInfo)
  {
    // Grid selections are copied into the bean before the parent changes the view.
    updateSelection(pageInfo);
    return super.onChangeViewChoice(pageInfo);
  }

  protected String onChangeRefreshChoice(PageInfo pageInfo)
  {
    // Force bean sync first
    updateSelection(pageInfo);
    return super.onChangeRefreshChoice(pageInfo);
  }

  protected String getRefreshChoice(PageInfo pageInfo)
  {
    return ((RacTopConsumers)getBean(pageInfo)).getRefreshChoice();
  }

  protected void setRefreshChoice(PageInfo pageInfo, String choice)
  {
    ((RacTopConsumers)getBean(pageInfo)).setRefreshChoice(choice);
  }

  protected String handleSort(PageInfo pageInfo)
      throws ServletException, IOException
  {
    // This method only if sort event
    // Force the sync first
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    // On the enable sub-page, sorting is left to the parent with the enable data source named as
    // its source.
    if (isEnablePage)
    {
      isEnablePage = true;
      request.setAttribute("source", "SQLTraceEnableDataSource");
      return super.handleSort(pageInfo);
    }
    else if (isDisablePage)
    {
      // On the disable sub-page the parent sorts first; then the disable data source bean and the
      // return URI are set, and the disable JSP is shown.
      super.handleSort(pageInfo);
      request.setAttribute("SQLTraceDataSourceBean", ((RacTopConsumers)getBean(pageInfo)).getSQLTraceDisableDataSource(false));
      request.setAttribute("topDest", request.getRequestURI());
      isDisablePage = true;
      return ConsumerController.SQL_TRACE_DISABLE_JSP;
    }

    // On the main grid, value names the sort column, and state "descending" sorts in descending
    // order while any other state sorts in ascending order.
    String value = request.getParameter("value");
    String state = request.getParameter("state");
    RacTopConsumers racTopBean = (RacTopConsumers)getBean(pageInfo);

    request.setAttribute("proxy", racTopBean.getProxy());

    if (state.equals("descending"))
    {
      racTopBean.setSortState(value, true);
    }
    else
    {
      racTopBean.setSortState(value, false);
    }

    // A reload refreshes the bean so the new sort order takes effect.
    return onReload(pageInfo);
  }

  protected int updateSelection(PageInfo pageInfo)
  {
    // A missing, blank or non-numeric "tophgrid:length" leaves length at 0, so the bean gets an
    // empty selection.
    int selectedItemNum = 0;

    HttpServletRequest request = pageInfo.getServletRequest();
    int length = 0;

    try
    {
      String hgrid_length = request.getParameter("tophgrid:length");
      if(hgrid_length != null && !hgrid_length.trim().equals(""))
      {
        length = Integer.parseInt(hgrid_length);
      }
    }
    catch(NumberFormatException e)
    {
      RacTargetUtil.logStackTrace(m_log, "RacTopConsumersController.updateSelection: exception: ", e);
    }

    Vector selUniqueIDs = new Vector();

    // Each "tophgrid:selected:i" holds a row index that keys the row's unique id; with length 2,
    // selected:0=5 and selected:1=7, the ids come from uniqueID:5 and uniqueID:7. A missing id is
    // skipped and not counted.
    for(int i=0; i<length; i++)
    {
      String sSelectedIndex = request.getParameter("tophgrid:selected:" + i);
      String selUniqueID  = request.getParameter("tophgrid:uniqueID:" + sSelectedIndex);
      if (selUniqueID != null)
      {
        selUniqueIDs.add(selUniqueID);
        selectedItemNum++;
      }
    }

    ((RacTopConsumers)getBean(pageInfo)).setSelection(selUniqueIDs);

    // The count is the number of ids put into the bean's selection.
    return selectedItemNum;
  }

  protected String getRefreshDest(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String contextPath = request.getContextPath() ;
    String target =  request.getParameter("target");
    String type = request.getParameter("type");
    String refreshChoice = request.getParameter("refreshChoice");
    // The refresh URL keeps the current page key and fires the "reload" event with the request's
    // target, type and refresh choice.
    return RacLinkingUtil.getTopConsumerURL(m_pageKey, contextPath, "reload", target, type, refreshChoice);
  }

  protected String getStatAggrAdminURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String contextPath = request.getContextPath() ;
    String target =  request.getParameter("target");
    String type = request.getParameter("type");
    String refreshChoice = request.getParameter("refreshChoice");
    // The page key is mapped to an aggregation admin key; page key 0 and unknown keys map to -1.
    return RacLinkingUtil.getAggregationAdminURL(lookupAggrAdminKey(m_pageKey), contextPath, "doLoad", target, type, refreshChoice);
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    RacTopConsumers rtc = (RacTopConsumers)getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // The enable and disable sub-pages use fixed headers from the top-consumers bundle, and the
    // main grid takes its header from the bean.
    if (isEnablePage)
    {
      return getTopConsBundle(pageInfo).getString("ENABLE_SQL_TRACE");
    }
    else if (isDisablePage)
    {
      return getTopConsBundle(pageInfo).getString("DISABLE_SQL_TRACE");
    }
    else
    {
      return rtc.getHeader();
    }
  }

  // Builds the navigation path, adding enable or disable SQL trace links
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector links = new Vector();

    // always add the path down to the database target
    RacLinkFactory.addRACConsumerTargetLinks(pageInfo, links, 2);

    // if enable attribute is set, add an enable SQL trace link
    if (isEnablePage)
    {
      RacLinkFactory.addRacEnableSQLTraceLink(request, links);
    }

    // if disable attribute is set, add a disable SQL trace link
    else if (isDisablePage)
    {
      RacLinkFactory.addRacDisableSQLTraceLink(request, links);
    }

     // make list of links into a Link array
    Link[] path = new Link[links.size()];
    // The Vector is copied into the array in insertion order, so the target links come before any
    // SQL trace link.
    links.copyInto(path);
    return path;
  }

  // Intentionally adds no top link
  protected void addTopLink(PageInfo pageInfo, Vector links)
  {
  }

  protected String onCancelEnableSQLTrace(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacTopConsumers racTopBean = (RacTopConsumers)getBean(pageInfo);
    // The proxy is put back and the enable flag cleared before the parent cancels, so later header
    // and navigator calls show the main grid.
    request.setAttribute("proxy", racTopBean.getProxy());
    isEnablePage = false;
    return super.onCancelEnableSQLTrace(pageInfo);
  }

  // This is an important method that returns the proper class name for the
  // passed int pageKey parameter, this is how individual classes are created.
  private String lookupClassName(int pageKey)
  {
      // Any key outside 0 to 3 returns null.
      String className = null;
      switch(pageKey)
      {
        case 0:
          className = "oracle.sysman.emo.rac.perform.cnsmr.RacTopServices";
        break;
        case 1:
          className = "oracle.sysman.emo.rac.perform.cnsmr.RacTopSM";
        break;
        case 2:
          className = "oracle.sysman.emo.rac.perform.cnsmr.RacTopSMA";
        break;
        case 3:
          className = "oracle.sysman.emo.rac.perform.cnsmr.RacTopClients";
        break;
        default:
          //default value - parameter error
        break;
      }
      return className;
  }

  protected String getHelpTopic(int pageKey)
  {
      // Any key outside 0 to 3 leaves the topic empty.
      String helpTopic = "";
      switch(pageKey)
      {
        case 0:
          helpTopic = "oemdba_consens_top_consumers_top_services_page";
        break;
        case 1:
          helpTopic = "oemdba_consens_top_consumers_top_modules_page";
        break;
        case 2:
          helpTopic = "oemdba_consens_top_consumers_top_actions_page";
        break;
        case 3:
          helpTopic = "oemdba_consens_top_consumers_top_clients_page";
        break;
        default:
          //default value - parameter error
        break;
      }
      return helpTopic;
  }

  private int lookupAggrAdminKey(int pageKey)
  {
      // Any key outside 0 to 3 keeps -1, the same value as key 0.
      int aggrAdminKey = -1;
      switch(pageKey)
      {
        case 0:
          aggrAdminKey = -1;
        break;
        case 1:
          aggrAdminKey = 8;
        break;
        case 2:
          aggrAdminKey = 9;
        break;
        case 3:
          aggrAdminKey = 10;
        break;
        default:
          //default value - parameter error
        break;
      }
      return aggrAdminKey;
  }

  private int lookupTab(int pageKey)
  {
      // Any key outside 0 to 3 keeps tab 0.
      int tab = 0;
      switch(pageKey)
      {
        case 0:
          tab = 1;
        break;
        case 1:
          tab = 2;
        break;
        case 2:
          tab = 3;
        break;
        case 3:
          tab = 4;
        break;
        default:
          //default value - parameter error
        break;
      }
      return tab;
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // The checked exception becomes an Error, so the caching expressions in field lookups need
      // no try block, and a missing class fails as NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
