package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Hashtable;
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
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.instance.swrf.SnapshotDetailsBean;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;

// Controller class for the SWRF Snapshot Details page
//
// @see BaseController
public class SwrfSnapshotDetailsController extends BaseController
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
    return "/database/instance/swrf/snapshotDetails";
  }


  /**
   * Return the name of the swrf report page for this controller. This method can
   * be overridden by subclasses.
   *
   * @return           the name of the report page
   */
  protected String getSwrfReportPage()
  {
    return "/database/instance/swrf/swrfReport";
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
    if (snapshotDetailsBeanClass == null)
    {
      snapshotDetailsBeanClass =  classForName("oracle.sysman.emo.adm.instance.swrf.SnapshotDetailsBean");
      return snapshotDetailsBeanClass;
    }
    else
    {
      return snapshotDetailsBeanClass;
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
   * <li>Errors of the bean
   * <li>Navigation Links
   * <li>Help topic
   * </ul>
   *
   * @param pageInfo   the page information
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Passing true creates a session if none exists, before the bean lookup below.
    request.getSession(true);

    // Create the bundle for the messages
    Object bundle = new BundleDataObject(NLSUtil.getBundle(getDBMsgClass().getName(), request));
    request.setAttribute("DBMsgBundle", bundle);

    // Get request attribute values
    String targetName = request.getParameter("target");
    String targetType = request.getParameter("type");
    // If either target or type is missing, both are blanked, so the ADDM link and the URLs below
    // never carry one without the other.
    if (targetName == null || targetType == null)
    {
      targetName = "";
      targetType = "";
    }

    // Set the collection time to now
    TimeUtil.setCollectedFromTarget(request, new Date(), "");

    // Set the request attributes based on the bean
    SnapshotDetailsBean bean = getSnapshotDetailsBean(pageInfo);

    // The "errors" attribute is set only when the bean holds errors. An empty collection leaves
    // the attribute unset.
    if (!bean.getErrors().isEmpty())
      request.setAttribute("errors", bean.getErrors());

    // Link to the ADDM run for this snapshot range
    request.setAttribute("hdmLink",
                         LinkingUtil.getViewHdmRunURL(request.getContextPath(),
                                                      targetName, targetType,
                                                      bean.getStartIdString(),
                                                      bean.getEndIdString()));

    // Base URL for this controller
    String baseUrl = request.getContextPath() +
      "/console/database/instance/swrfSnapshotDetails?" +
      "target=" + encodeParam(targetName) +
      "&type=" + encodeParam(targetType) +
      "&startID=" + bean.getStartIdString() +
      "&endID=" + bean.getEndIdString() +
      "&event=";

    // Return Link
    request.setAttribute("returnLink", baseUrl + "switch");

    // ViewReport Link
    request.setAttribute("reportLink", baseUrl + "viewReport");

    // Help topic path
    if(bean.getIsBaseline())
      Help.setHelpTopic(request, "oemdba_consens_preserved_snapshot_sets_details_page");
    else
      Help.setHelpTopic(request, "oemdba_consens_snapshot_detail_page");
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
    SnapshotDetailsBean bean = getSnapshotDetailsBean(pageInfo);
    // The header is chosen by getIsSnapshots, while the help topic is chosen by getIsBaseline. The
    // two flags are read separately.
    if (bean.getIsSnapshots())
      return rb.getString("SNAPSHOT_DETAILS");
    else
      return rb.getString("BASELINE_DETAILS");
  }


  /**
   * Return the cached SnapshotDetailsBean.
   *
   *
   * @param pageInfo   the page information
   *
   * @return           the SnapshotDetailsBean
   */
  protected SnapshotDetailsBean getSnapshotDetailsBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);
    // The cached bean under "defaultBean" is preferred. getBean is asked only when none is cached.
    SnapshotDetailsBean bean = (SnapshotDetailsBean) getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    if(bean==null)
      bean = (SnapshotDetailsBean)getBean(pageInfo);
    return bean;
  }


  /**
   * Set all the properties in the bean object based on the values
   * received in the request.
   *
   * If there are errors doing the update, the error messages are
   * set as a request attribute and the errors are returned.
   *
   * @param pageInfo   the page information.
   * @return           a Hashtable containing the errors, or null
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    SnapshotDetailsBean bean = getSnapshotDetailsBean(pageInfo);
    // Without a bean the result is null rather than an empty table, so callers must handle both.
    if (bean == null)
    {
      return null;
    }

    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    BeanUtils.setPropertiesFromRequest(bean, request, errors);

    if (errors == null || errors.isEmpty())
    {
      // With no validation errors an empty table is returned. Null comes back only when there is
      // no bean.
      return errors;
    }
    else if (errors != null && !errors.isEmpty())
    {
      // On validation errors, titleText and mainText are added to the same table as the field
      // errors. The whole table is then exposed as the "errors" request attribute.
      ResourceBundle rb = NLSUtil.getBundle(getDBMsgClass().getName(), request);
      errors.put("titleText", rb.getString("VALIDATION_ERROR"));
      errors.put("mainText", rb.getString("CORRECT_ERROR"));
      request.setAttribute("errors", errors);
    }

    return errors;
  }

  /**
   * Builds a fresh bean from the request. Start and end IDs are parsed as int, while the baseline
   * ID and name stay strings. Each value is set only when its parameter is present. A non-numeric
   * ID, or any other failure, is logged, and whatever was built so far is returned: null if
   * construction failed, otherwise a bean that may not have been through init.
   */
  protected Object getNewBean(PageInfo pageInfo, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    SnapshotDetailsBean dbObject = null;

    try
    {
      String startID = request.getParameter("startID");
      String endID = request.getParameter("endID");

      // Construct the bean object
      dbObject = (SnapshotDetailsBean) getBeanClass(pageInfo).newInstance();
      this.setBeanProperties(pageInfo, dbObject);

      if(startID!=null)
        dbObject.setStartID(Integer.parseInt(startID));
      if(endID!=null)
        dbObject.setEndID(Integer.parseInt(endID));
      String baselineID = request.getParameter("baselineID");
      String baselineName = request.getParameter("baselineName");
      if(baselineID!=null)
        dbObject.setBaselineID(baselineID);
      if(baselineName!=null)
        dbObject.setBaselineName(baselineName);
      // init runs after every request value is applied, so it sees the requested range or
      // baseline.
      dbObject.init(getEMConnection(pageInfo));
    }
    catch (Exception e)
    {
      s_log.error(e, e);
    }
    return dbObject;
  }


  /** The page opened anew shows the range or baseline the request names, not the one kept before. */
  protected String onDoLoad(PageInfo pageInfo)
  {
    resetBean(pageInfo);
    return null;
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
    HttpServletRequest request = pageInfo.getServletRequest();
    // A session is created if missing before any event handler reads the cached bean.
    request.getSession(true);

    if (event.equals("viewReport"))
    {
      // The view report button clicked
      return onCreateReport(pageInfo);
    }
    else if (event.equals("createReport"))
    {
      // Discard the cached bean before creating the report
      resetBean(pageInfo);
      // With the cached bean discarded, onCreateReport gets a new one from getBean built from the
      // current parameters. The report is therefore generated again rather than reused.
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
    SnapshotDetailsBean bean = getSnapshotDetailsBean(pageInfo);

    // The report is built only once per bean. While it is missing, a background process generates
    // it and on success returns with event=viewReport, which then finds it ready and shows the
    // report page.
    if (!bean.isSwrfReportInitialized())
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
        "/console/database/instance/swrfSnapshotDetails?" +
        "target=" + encodeParam(bean.getTargetName()) + "&type=" + encodeParam(bean.getTargetType()) +
        "&startID=" + bean.getStartIdString() +
        "&endID=" + bean.getEndIdString() + "&event=";

      // Set the URLs
      processBean.setErrorURL(baseUrl + "doLoad");
      // Worked example: target "db 1", type "oracle_database", startID 100 and endID 105 give
      // ".../swrfSnapshotDetails?target=db+1&type=oracle_database&startID=100&endID=105&event="
      // followed by the event name.
      processBean.setSuccessURL(baseUrl + "viewReport");
      // Error and cancel both return with event=doLoad. onEvent has no doLoad branch, so they fall
      // through to the default page.
      processBean.setCancelURL(baseUrl + "doLoad");

      // Set the messages
      processBean.setSuccessMsg(null);
      processBean.setTitle(rb.getString("VIEW_REPORT"));
      processBean.setInstructionText(null);

      // Set the controller
      processBean.setControllerDest(
        "/console/database/instance/swrfSnapshotDetails");

      // Set the steps
      processBean.addStep(rb.getString("CREATING_REPORT"));

      // Set the bean
      processBean.setBean(bean);

      // Start processing
      return startProcessing(pageInfo, processBean);
    }

    return getSwrfReportPage();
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
    String strEvent = servletRequest.getParameter("event");
    // saveToFile is handled here before the base controller sees the request. Every other event
    // goes to super.handleRequest.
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
   * Returns the AWR report as an HTML file
   */
  private PageForward handleSaveToFile(String path, Map servletProperties,
                                      Map queryParameters, ServletContext servletContext,
                                      HttpServletRequest servletRequest,
                                      HttpServletResponse servletResponse)
  {
    PageInfo pageInfo = new PageInfo(path, servletProperties, queryParameters,
                                     servletContext, servletRequest,
                                     servletResponse);
    SnapshotDetailsBean bean = getSnapshotDetailsBean(pageInfo);
    // The file name joins the two IDs. For example, 100 and 105 gives "awr_report_100_105.html".
    String fName = "awr_report_" + bean.getStartIdString() + "_" +
      bean.getEndIdString() + ".html";

    return super.handleSaveToFileHelper(fName, bean.getSwrfReport(), path,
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
    ResourceBundle rb = ResourceBundle.getBundle(getDBMsgClass().getName(),
                                                 request.getLocale());
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 3);

    DBMonitoringLinkFactory.addWorkloadRepositoryPage(pageInfo, links);

    SnapshotDetailsBean bean = getSnapshotDetailsBean(pageInfo);

    // The breadcrumb passes through either the snapshots page or the baselines page. The last
    // plain-text entry matches the page header.
    if (bean.getIsSnapshots())
    {
      DBMonitoringLinkFactory.addSwrfSnapshotsPage(pageInfo, links);
      DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links,
                                               rb.getString("SNAPSHOT_DETAILS"));
    }
    else
    {
      DBMonitoringLinkFactory.addSwrfBaselinesPage(pageInfo, links);
      DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links,
                                               rb.getString("BASELINE_DETAILS"));
    }

    // The Vector is copied in insertion order, which is the breadcrumb order.
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }




  //====================================================================
  // Inner Class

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
    SnapshotDetailsBean bean = (SnapshotDetailsBean) getBean();
    return bean.initSwrfReport();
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

  private static Class snapshotDetailsBeanClass = null;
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
};
