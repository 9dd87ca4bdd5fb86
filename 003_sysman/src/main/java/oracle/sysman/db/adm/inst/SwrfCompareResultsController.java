package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.instance.swrf.CompareResults;

import org.apache.log4j.Category;

// Controller class for the SWRF Compare Results page
//
// @see BaseController
public class SwrfCompareResultsController extends BaseController
{
  private static Category s_log = Category.getInstance("em.db.adm.inst.swrf");

  /**
   * Return the name of the default page for a HTTP request. This method can
   * be overridden by subclasses.
   *
   * @param pageInfo   the page information
   * @return           the name of the default page
   */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/instance/swrf/compareResults";
  }


  /**
   * Return the name of the report page for this controller. This method can
   * be overridden by subclasses.
   *
   * @return           the name of the report page
   */
  protected String getReportPage()
  {
    return "/database/instance/swrf/compareReport";
  }


  /**
   * Returns the bean class for this page.
   *
   * @param pageInfo The page information.
   * @return         The bean class.
   *
   */
  protected Class getBeanClass(PageInfo pageInfo)
  {
    // The class is looked up by name once and kept in a static field. Later calls return the same
    // Class object.
    if (compareResultsClass == null)
    {
      compareResultsClass =  classForName("oracle.sysman.emo.adm.instance.swrf.CompareResults");
      return compareResultsClass;
    }
    else
    {
      return compareResultsClass;
    }
  }

  /**
   * Returns the name used to store the bean in the cache.
   *
   * @param pageInfo The page information.
   * @return         The name used to store the bean in the cache.
   *
   */
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "defaultBean";
  }


  /**
   * Set request attributes for JSP pages.
   *
   * Sets the following list of attributes,
   * <ul>
   * <li>Message bundle
   * <li>Help topic
   * <li>Navigation Links
   * </ul>
   *
   * @param pageInfo   the page information
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Passing true creates a session if none exists yet, before the bean lookup below.
    request.getSession(true);

    // Create the bundle for the messages
    Object bundle = new BundleDataObject(NLSUtil.getBundle(getDBMsgClass().getName(), request));
    request.setAttribute("DBMsgBundle", bundle);

    // Set the request attributes based on the bean
    CompareResults bean = getCompareResultsBean(pageInfo);

    // Get request attribute values
    String targetName = request.getParameter("target");
    String targetType = request.getParameter("type");
    // If either target or type is missing, both are blanked, so the links below never carry one
    // without the other.
    if (targetName == null || targetType == null)
    {
      targetName = "";
      targetType = "";
    }

    // Base URL for this controller
    String baseUrl = request.getContextPath() +
      "/console/database/instance/swrfCompareResults?" +
      "target=" + encodeParam(targetName) +
      "&type=" + encodeParam(targetType) +
      "&firstStartID=" + bean.getFirstDetails().getStartIdString() +
      "&firstEndID=" + bean.getFirstDetails().getEndIdString() +
      "&secondStartID=" + bean.getSecondDetails().getStartIdString() +
      "&secondEndID=" + bean.getSecondDetails().getEndIdString() +
      "&event=";

    // Help topic path
    Help.setHelpTopic(request, "oemdba_consens_snapshots_compare_timelines_results_page");

    // Return Link
    request.setAttribute("returnLink", baseUrl + "switch");

    // ViewReport Link
    request.setAttribute("reportLink", baseUrl + "viewReport");

    // Change Report Periods link
    request.setAttribute("changePeriodsLink", request.getContextPath() +
      "/console/database/instance/swrfCompare?" +
      "event=doLoad" +
      "&target=" + encodeParam(targetName) + "&type=" + encodeParam(targetType));
  }

  /**
   * Return the page header.
   *
   *
   * @param pageInfo   the page information
   * @return           the page header
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(getDBMsgClass().getName(), request);
    return rb.getString("COMPARE_RESULTS");
  }

  /**
   * Return the cached CompareResults bean.
   *
   *
   * @param pageInfo   the page information
   *
   * @return           the CompareResults bean
   */
  protected CompareResults getCompareResultsBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);
    // The cached bean under "defaultBean" is preferred. getBean is asked only when none is cached.
    CompareResults bean = (CompareResults) getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    if(bean==null)
      bean = (CompareResults)getBean(pageInfo);
    return bean;
  }

  /**
   * Builds a fresh bean from the request. Each of the four snapshot IDs is set only when its
   * parameter is present. A non-numeric ID throws NumberFormatException; that and any other
   * failure is logged, and whatever was built so far is returned: null if construction failed,
   * otherwise a bean that may not have been through init.
   */
  protected Object getNewBean(PageInfo pageInfo, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    CompareResults dbObject = null;

    try
    {
      String startID1 = request.getParameter("firstStartID");
      String endID1 = request.getParameter("firstEndID");
      String startID2 = request.getParameter("secondStartID");
      String endID2 = request.getParameter("secondEndID");

      // Construct the bean object
      dbObject = (CompareResults) getBeanClass(pageInfo).newInstance();
      this.setBeanProperties(pageInfo, dbObject);
      if(startID1!=null)
        dbObject.setFirstStartID(Integer.parseInt(startID1));
      if(endID1!=null)
        dbObject.setFirstEndID(Integer.parseInt(endID1));
      if(startID2!=null)
        dbObject.setSecondStartID(Integer.parseInt(startID2));
      if(endID2!=null)
        dbObject.setSecondEndID(Integer.parseInt(endID2));

      // init is given the connection only after all four IDs are set, so it sees the requested
      // ranges.
      dbObject.init(getEMConnection(pageInfo));
    }
    catch (Exception e)
    {
      s_log.error(e, e);
    }
    return dbObject;
  }

  /**
   * Handles the events occurring on the page.
   *
   * @param event    Name of the event from the request
   * @param pageInfo Page information.
   *
   * @return The next page to display
   *
   * @exception javax.servlet.ServletException
   * @exception java.io.IOException
   */
  protected String onEvent(String event, PageInfo pageInfo)
    throws javax.servlet.ServletException, java.io.IOException
  {
    pageInfo.getServletRequest();

    // A null or empty event shows the default page, and so does any unrecognised event at the end.
    if (event == null || event.equals(""))
    {
      return getDefaultPage(pageInfo);
    }
    else if (event.equals("switchRateType"))
    {
      // The submitted form is applied to the bean before the same page is redisplayed.
      onSubmitForm(pageInfo);
      return getDefaultPage(pageInfo);
    }
    else if (event.equals("viewReport"))
    {
      return onCreateReport(pageInfo);
    }
    else if (event.equals("refresh"))
    {
      return onProcessRefresh(pageInfo);
    }

    return getDefaultPage(pageInfo);
  }

  /**
   * Handles the event when View Report button is clicked.
   *
   * @param pageInfo Page information.
   *
   * @return The next page to display
   *
   * @exception javax.servlet.ServletException
   */
  protected String onCreateReport(PageInfo pageInfo)
    throws javax.servlet.ServletException
  {
    CompareResults bean = getCompareResultsBean(pageInfo);

    // The report is built only once per bean. While it is missing, a background process generates
    // it and on success returns here with event=viewReport, which then finds it ready and goes
    // straight to the report page.
    if (!bean.isAwrDiffReportInitialized())
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      ResourceBundle rb = NLSUtil.getBundle(getDBMsgClass().getName(), request);

      // Initialize the process bean
      SimpleProcessBean processBean = new SimpleProcessBean(
        NLSUtil.getClientLocale(request), new CreateReportThread());

      // Set the EMConnection
      processBean.setEMConnection(getEMConnection(pageInfo));

      // Base URL for this controller
      String baseUrl = request.getContextPath() +
        "/console/database/instance/swrfCompareResults?" +
        "target=" + encodeParam(bean.getTargetName()) +
        "&type=" + encodeParam(bean.getTargetType()) +
        "&firstStartID=" + bean.getFirstDetails().getStartIdString() +
        "&firstEndID=" + bean.getFirstDetails().getEndIdString() +
        "&secondStartID=" + bean.getSecondDetails().getStartIdString() +
        "&secondEndID=" + bean.getSecondDetails().getEndIdString() +
        "&event=";

      // Set the URLs
      processBean.setErrorURL(baseUrl + "doLoad");
      // Worked example: target "db 1", type "oracle_database" and IDs 10, 20, 30, 40 give
      // ".../swrfCompareResults?target=db+1&type=oracle_database&firstStartID=10&firstEndID=20&secondStartID=30&secondEndID=40&event="
      // followed by the event name.
      processBean.setSuccessURL(baseUrl + "viewReport");
      // Error and cancel both come back with event=doLoad. onEvent has no doLoad branch, so they
      // land on the default page.
      processBean.setCancelURL(baseUrl + "doLoad");

      // Set the messages
      processBean.setSuccessMsg(null);
      processBean.setTitle(rb.getString("VIEW_REPORT"));
      processBean.setInstructionText(null);

      // Set the controller
      processBean.setControllerDest("/console/database/instance/swrfCompareResults");

      // Set the steps
      processBean.addStep(rb.getString("CREATING_REPORT"));


      // Set the bean
      processBean.setBean(bean);

      // Start processing
      return startProcessing(pageInfo, processBean);
    }

    return getReportPage();
  }

  /**
   * Handles the saveToFile event here and passes all other requests
   * to the base controller.
   *
   * @return PageForward
   * @throws IOException
   * @throws ServletException
   */
  public PageForward handleRequest(String path, Map servletProperties,
                                   Map queryParameters, ServletContext servletContext,
                                   HttpServletRequest servletRequest,
                                   HttpServletResponse servletResponse) throws IOException,
    ServletException
  {
    // saveToFile is handled here before the base controller sees the request. Every other event
    // goes to super.handleRequest.
    String strEvent = servletRequest.getParameter("event");
    if (strEvent != null && strEvent.equals("saveToFile"))
    {
      return handleSaveToFile(path, servletProperties, queryParameters, servletContext,
                              servletRequest, servletResponse);
    }
    else
    {
      return super.handleRequest(path, servletProperties, queryParameters,
                                 servletContext, servletRequest,
                                 servletResponse);

    }
  }

  /**
   * Returns the AWR diff report as an HTML file
   */
  private PageForward handleSaveToFile(String path, Map servletProperties,
                                      Map queryParameters, ServletContext servletContext,
                                      HttpServletRequest servletRequest,
                                      HttpServletResponse servletResponse)
  {
    PageInfo pageInfo = new PageInfo(path, servletProperties, queryParameters,
                                     servletContext, servletRequest,
                                     servletResponse);
    CompareResults bean = getCompareResultsBean(pageInfo);
    // The file name joins the four IDs. For example, 10, 20, 30, 40 gives
    // "awr_diff_10_20_30_40.html".
    String fName = "awr_diff_" + bean.getFirstDetails().getStartIdString() + "_" +
      bean.getFirstDetails().getEndIdString() + "_" + bean.getSecondDetails().getStartIdString() + "_" +
      bean.getSecondDetails().getEndIdString() + ".html";

    return super.handleSaveToFileHelper(fName, bean.getAwrDiffReport(), path,
                                        servletProperties, queryParameters,
                                        servletContext, servletRequest,
                                        servletResponse);
  }


  /**
   * Get the navigation path links for this page
   *
   * @param pageInfo the page information
   *
   * @return navigation path links for this page
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector links = new Vector();
    // The locale comes from request.getLocale here, while the other bundle lookups go through
    // NLSUtil.
    ResourceBundle rb = ResourceBundle.getBundle(getDBMsgClass().getName(),
                                                 request.getLocale());
    // Links are added in breadcrumb order, and the array below keeps that order.
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 3);

    DBMonitoringLinkFactory.addWorkloadRepositoryPage(pageInfo, links);
    DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links,
                                             rb.getString("COMPARE_RESULTS"));

    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      // A missing class becomes an unchecked error, so the lazy class getters need no throws
      // clause.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  // Encode a value for use as a URL query parameter
  private static String encodeParam(String value)
  {
    try
    {
      // String.valueOf turns null into the text "null" rather than failing. For example, "db 1&x"
      // encodes to "db+1%26x". Every Java platform supports UTF-8, so the catch is not expected to
      // run.
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    catch (UnsupportedEncodingException ex)
    {
      throw new IllegalStateException(ex.getMessage());
    }
  }

 private static Class compareResultsClass = null;
  private static Class dbMsgClass = null;

  // Get the DBMsg Class
  private static Class getDBMsgClass()
  {
    // The message class is looked up by name once and kept in a static field.
    if (dbMsgClass == null)
    {
      dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg");
      return dbMsgClass;
    }
    else
    {
      return dbMsgClass;
    }
  }

/**
 * An inner class implementing the worker thread to create the
 * report for this page.
 *
 */
private class CreateReportThread extends SimpleProcessThread
{

// Constructor
CreateReportThread()
{
}

/**
 * Override doRun to do the actual work of this class
 *
 * @return the result of creating the report
 */
protected String doRun()
{
  // Runs on the process thread. The bean is the one passed to setBean in onCreateReport, and the
  // returned string is the process result.
  CompareResults bean = (CompareResults) getBean();
  return bean.initAwrDiffReport();
}

}

};
