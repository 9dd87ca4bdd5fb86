/*
 * Builds what the backup service pages need from the request in PageInfo: the message bundle in
 * the request's locale, the console's view connection, a default help topic, and the URLs the
 * pages link to. Links back to this controller are made from the context path, the console servlet
 * path and the request's path info. Links to other console pages are made from the context path,
 * the console servlet path and a fixed page path, plus the request's target and type for database
 * pages. Every query value passes through encode, so a null value becomes empty and any other
 * value is UTF-8 form-encoded. Links to the admin host's web tool are plain https URLs with the
 * host as given.
 */
package oracle.sysman.db.ob;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.ob.OBMsg;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Helpers of the backup service pages: the message bundle, the repository connection, the help
 * topic, and the URLs of the pages (this controller's and the console's) the pages link to.
 */
public class ObUtil
{
  /**
   * Log category of these helpers; only the connection lookup writes to it.
   */
  private static final Category m_logger = Category.getInstance("em.ob");

  /** Help topic of the backup service pages when the page sets none of its own. */
  public static final String DEFAULT_HELP_TOPIC = "oembkup_cs_oracle_backup_page";

  /** The backup service messages in the locale of the request. */
  public ResourceBundle getMsgBundle(PageInfo pageInfo)
  {
    return NLSUtil.getBundle(OBMsg.class.getName(), pageInfo.getServletRequest());
  }

  /** The console's repository connection the pages read through; null when it cannot be had. */
  public static EMConnection getRepositoryConnection(PageInfo pageInfo)
  {
    // The connection service is looked up from the servlet context on every call, and the view
    // connection is then taken for the current request.
    ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                           ConnectionService.class.getName());
    try
    {
      return (EMConnection) connSrv.getViewConnection(pageInfo.getServletRequest());
    }
    catch (SQLException e)
    {
      // The SQLException is logged and turned into null, so every caller has to check the result
      // before using it.
      m_logger.error("ObUtil.getRepositoryConnection() SQLException: " + e);
      return null;
    }
  }

  /**
   * Sets the default topic only when nothing earlier in the request set the help topic attribute,
   * so a page's own topic is kept.
   */
  public static void setHelpTopic(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (request.getAttribute(Help.HELP_TOPIC_ATTR) == null)
      Help.setHelpTopic(request, DEFAULT_HELP_TOPIC);
  }

  /** This controller's page: /em/console/ and its console path. */
  public static String getControllerURI(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Reuses the request's context path and path info, so the link returns to the same controller;
    // for context /em and path info /database/ob it is /em, then the console servlet path, then
    // /database/ob.
    return request.getContextPath() + EMServletUtil.CONSOLE_SERVLET + request.getPathInfo();
  }

  /** The backup service home: the list of admin hosts. */
  public static String getControllerAdminURI(PageInfo pageInfo)
  {
    // Page 0 with doLoad is the admin list, whatever event the current request carried.
    return getControllerURI(pageInfo) + "?event=doLoad&pageNum=0";
  }

  /** The page of the event for the admin host, with the page number that page has. */
  public static String getControllerURIWithPageNum(PageInfo pageInfo, String event, String adminHost)
  {
    // Events that are not listed keep page 0; each listed event has a fixed page number, so a new
    // event page needs its own branch here.
    String pageNum = "0";
    if ("confMediaserver".equals(event))
      pageNum = "1";
    else if ("confMediafamily".equals(event))
      pageNum = "2";
    else if ("manageVolumes".equals(event))
      pageNum = "5";
    else if ("manageDevices".equals(event))
      pageNum = "7";
    else if ("adminObject".equals(event))
      pageNum = "21";
    // Event and host are encoded but the page number is not; for manageVolumes and host "h 1" the
    // query is ?event=manageVolumes&adminName=h+1&pageNum=5.
    return getControllerURI(pageInfo) + "?event=" + encode(event) + "&adminName=" + encode(adminHost)
           + "&pageNum=" + pageNum;
  }

  /** The manage devices page of the admin host, for a link showing the label. */
  public static String getDevicesURLWithLabel(PageInfo pageInfo, String label, String adminHost)
  {
    return getControllerURIWithPageNum(pageInfo, "manageDevices", adminHost);
  }

  /**
   * This controller's page for the event, with up to two parameters (a null name is left out),
   * from the web application: /console/PATH?event=EVENT&NAME=VALUE...
   */
  public static String buildURL(HttpServletRequest request, String event, String name1, String value1,
                                String name2, String value2)
  {
    // Starts at the console servlet path without the context path, so the result is relative to
    // the web application, not to the server root.
    StringBuffer url = new StringBuffer(EMServletUtil.CONSOLE_SERVLET);
    url.append(request.getPathInfo());
    url.append("?event=").append(encode(event));
    if (name1 != null)
      url.append('&').append(name1).append('=').append(encode(value1));
    if (name2 != null)
      url.append('&').append(name2).append('=').append(encode(value2));
    return url.toString();
  }

  /** The console's page of the host target. */
  public static String getDiscoveredHostLink(PageInfo pageInfo, String host)
  {
    // The host is encoded and the type is always host, whatever type the current request has.
    return consolePath(pageInfo, "targets") + "?target=" + encode(host) + "&type=host";
  }

  /** The console's alerts of the host target. */
  public static String getDiscoveredHostAlertsLink(PageInfo pageInfo, String host)
  {
    // Builds on the host link and only adds the alerts view, so both links always name the same
    // target.
    return getDiscoveredHostLink(pageInfo, host) + "&view=alerts";
  }

  /** The console's jobs of the host target. */
  public static String getJobsLink(PageInfo pageInfo, String host)
  {
    return consolePath(pageInfo, "jobs") + "?target=" + encode(host) + "&type=host";
  }

  /** The database's backup reports. */
  public static String getBackupReportsLink(PageInfo pageInfo)
  {
    // Reports, catalogs and the database home all use databaseParams, so all three point at the
    // target and type of the current request.
    return consolePath(pageInfo, "database/rec/backupReports") + databaseParams(pageInfo);
  }

  /** The database's recovery catalogs. */
  public static String getRecoveryCatalogLink(PageInfo pageInfo)
  {
    return consolePath(pageInfo, "database/rec/catalogList") + databaseParams(pageInfo);
  }

  /** The home page of the database the backup pages were opened for. */
  public static String getDBHomePage(PageInfo pageInfo)
  {
    return consolePath(pageInfo, "database/instance/sitemap") + databaseParams(pageInfo);
  }

  /** The backup service's own web tool on the admin host. */
  public static String getPHPLink(PageInfo pageInfo, String adminHost)
  {
    // The admin host goes into the URL as given, without encoding; the two jobs links below have
    // the same form with a fixed state query.
    return "https://" + adminHost + "/login.php";
  }

  /** The web tool's jobs waiting for input. */
  public static String getPHPJobIPLink(PageInfo pageInfo, String adminHost)
  {
    return "https://" + adminHost + "/jobs.php?state=inputrequest";
  }

  /** The web tool's pending jobs. */
  public static String getPHPJobPLink(PageInfo pageInfo, String adminHost)
  {
    return "https://" + adminHost + "/jobs.php?state=pending";
  }

  private static String consolePath(PageInfo pageInfo, String path)
  {
    // Joins the context path, the console servlet path, a slash and the page path; callers append
    // the query.
    return pageInfo.getServletRequest().getContextPath() + EMServletUtil.CONSOLE_SERVLET + "/" + path;
  }

  private static String databaseParams(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Both values come from the current request; a missing type falls back to oracle_database, and
    // a missing target gives an empty value.
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    return "?target=" + encode(target) + "&type=" + encode(type == null ? "oracle_database" : type);
  }

  private static String encode(String value)
  {
    // A null value becomes an empty string, so callers can pass request parameters that may be
    // absent.
    if (value == null)
      return "";
    try
    {
      // Every Java platform must support UTF-8, so the fallback to the raw value is not reached in
      // practice.
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      return value;
    }
  }
}
