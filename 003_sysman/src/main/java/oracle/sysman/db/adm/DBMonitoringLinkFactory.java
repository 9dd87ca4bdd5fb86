/*
 * Appends navigator steps, as Link objects, to a caller's Vector in the order the calls are made,
 * so the caller builds the path from the target home down to the current page. Target home links
 * come from DBObjectLinkFactory. Workload repository, top activity and top consumers steps come
 * from addPage, which points at an instance page with event=doLoad and the request's target and
 * type, titled from the DBMsg bundle. Two methods then edit the last Link in the Vector, appending
 * time-window parameters to its destination, so they rely on the link they just added being last.
 */
package oracle.sysman.db.adm;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Links of the navigator path (bread crumbs) of the database monitoring
 * pages: the target's home on one of its tabs, the workload repository
 * pages, the top consumers and the steps of the page itself.
 **/
public class DBMonitoringLinkFactory
{
  /**
   * Path under the context root of the instance monitoring pages that addPage links to.
   */
  private static final String INSTANCE = "/console/database/instance/";

  /** The link to the target's database home (its first tab). */
  public static void addTabsInfo(PageInfo pageInfo, Vector links)
  {
    DBObjectLinkFactory.addTabsInfo(pageInfo, links);
  }

  /** The link to the target's database home, opened on the tab numbered pageNum. */
  public static void addTargetLinks(PageInfo pageInfo, Vector links, int pageNum)
  {
    DBObjectLinkFactory.addTargetLinks(pageInfo, links, pageNum);
  }

  /**
   * The link to the target's database home on the tab numbered pageNum, over the period given
   * (its start and end, ms) when there is one.
   */
  public static void addTargetLinks(PageInfo pageInfo, Vector links, int pageNum,
                                    oracle.sysman.emo.perf.hist.Interval interval)
  {
    addTargetLinks(pageInfo, links, pageNum);
    // Parameters are appended only when there is a period and a link to edit; the last element is
    // taken as the home link the call above added.
    if (interval != null && !links.isEmpty())
    {
      Link home = (Link) links.lastElement();
      // Values are milliseconds: a period from 1000 to 61000 appends
      // &startTime=1000&endTime=61000, which assumes the destination already has a query string.
      home.setDestination(home.getDestination() + "&startTime=" + interval.getStartTime().getTime()
                          + "&endTime=" + interval.getEndTime().getTime());
    }
  }

  /** The target links of a page of one of the database's services. */
  public static void addServiceTargetLinks(PageInfo pageInfo, Vector links, int pageNum)
  {
    addTargetLinks(pageInfo, links, pageNum);
  }

  /** A step shown as text only: the current page. */
  public static void addPlainTextLink(PageInfo pageInfo, Vector links, String text)
  {
    DBObjectLinkFactory.addPlainLink(links, text);
  }

  /** A step that opens the URL. */
  public static void addNormalLink(PageInfo pageInfo, Vector links, String text, String url)
  {
    Link link = new Link();
    // Name and visible text are the same string.
    link.setName(text);
    link.setText(text);
    link.setDestination(url);
    links.addElement(link);
  }

  /** The workload repository page of the target. */
  public static void addWorkloadRepositoryPage(PageInfo pageInfo, Vector links)
  {
    addPage(pageInfo, links, "swrf", "WORKLOAD_REPOSITORY");
  }

  /** The snapshots of the workload repository. */
  public static void addSwrfSnapshotsPage(PageInfo pageInfo, Vector links)
  {
    addPage(pageInfo, links, "swrfSnapshots", "SWRF_SNAPSHOTS");
  }

  /** The baselines of the workload repository. */
  public static void addSwrfBaselinesPage(PageInfo pageInfo, Vector links)
  {
    addPage(pageInfo, links, "swrfBaselines", "SWRF_BASELINES");
  }

  /**
   * The top activity page of the target in the view data given (RT_15, RT_MAN, HIST_CUST), over
   * the master period and with the detail period selected, when there are ones.
   */
  public static void addActivityDetailsLink(PageInfo pageInfo, Vector links,
                                            oracle.sysman.emo.perf.hist.Interval masterInterval,
                                            oracle.sysman.emo.perf.hist.Interval detailInterval,
                                            String refreshChoice)
  {
    addPage(pageInfo, links, "topActivity", "TOP_ACTIVITY");
    // addPage has just appended this link, so it is the last element.
    Link link = (Link) links.lastElement();
    StringBuffer url = new StringBuffer(link.getDestination());
    if (refreshChoice != null)
      url.append("&refreshChoice=").append(URLUtil.encode(refreshChoice));
    if (masterInterval != null)
      url.append("&beginTimestamp=").append(masterInterval.getStartTime().getTime())
         .append("&endTimestamp=").append(masterInterval.getEndTime().getTime());
    if (detailInterval != null)
      url.append("&leftEdge=").append(detailInterval.getStartTime().getTime())
         .append("&rightEdge=").append(detailInterval.getEndTime().getTime());
    link.setDestination(url.toString());
  }

  /** The top consumers (services, modules, actions) page. */
  public static void addTopSMALink(PageInfo pageInfo, Vector links)
  {
    addPage(pageInfo, links, "topConsumers", "TOP_CONSUMERS");
  }

  /** A step opening the instance page (doLoad, the request's target), named by the DBMsg text. */
  private static void addPage(PageInfo pageInfo, Vector links, String page, String textKey)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap params = new HashMap();
    params.put("event", "doLoad");
    // Target and type are carried over only when the request has them.
    if (request.getParameter("target") != null)
      params.put("target", request.getParameter("target"));
    if (request.getParameter("type") != null)
      params.put("type", request.getParameter("type"));
    // ResourceBundle.getString throws MissingResourceException when the key is absent from DBMsg
    // in the request's locale.
    String text = NLSUtil.getBundle(DBMsg.class.getName(), request).getString(textKey);
    // For example, page topActivity under context /em gives
    // /em/console/database/instance/topActivity with the parameters above.
    addNormalLink(pageInfo, links, text, URLUtil.getURL(request.getContextPath() + INSTANCE + page, params));
  }
}
