/*
 * Builds the bread-crumb steps of the database object pages as Link objects and appends them, in
 * call order, to the caller's Vector, so the order of the calls is the order of the path. Each
 * builder reads what it needs from the PageInfo's servlet request: target and type go into the
 * home link, cancelURL becomes the step back to the search, and otype picks the schema search
 * page. addTargetLinks with a tab number builds the home link through addTabsInfo, then rewrites
 * the pageNum of only the links it has just added.
 */
package oracle.sysman.db.adm;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Links of the navigator path (bread crumbs) of the database object pages.
 **/
public class DBObjectLinkFactory
{
  /** Database pages of the target's tabs: link name, page path, label. */
  private static final String[][] TABS = {
    { "tabHome", "/console/database/instance/sitemap", "Database", "1" },
  };

  /**
   * Adds the link to the target's database home, the first step of the
   * navigator path of each database object page.
   */
  public static void addTabsInfo(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    // Each TABS row holds the name (column 0), page path (1), label (2) and tab number (3), so the
    // single row here adds exactly one link.
    for (int i = 0; i < TABS.length; i++)
    {
      HashMap params = new HashMap();
      params.put("event", "doLoad");
      params.put("pageNum", TABS[i][3]);
      // A parameter that the request lacks is left out rather than sent empty.
      if (target != null)
        params.put("target", target);
      if (type != null)
        params.put("type", type);
      Link link = new Link();
      link.setName(TABS[i][0]);
      // The text is the label followed by the target: for target orcl it reads "Database: orcl",
      // and with no target it reads "Database" alone.
      link.setText(TABS[i][2] + (target != null ? ": " + target : ""));
      link.setDestination(URLUtil.getURL(request.getContextPath() + TABS[i][1], params));
      links.addElement(link);
    }
  }

  /** The link to the target's database home (its first tab), first step of the path. */
  public static void addTargetLinks(PageInfo pageInfo, Vector links)
  {
    addTabsInfo(pageInfo, links);
  }

  /** The link to the target's database home, opened on the tab numbered pageNum. */
  public static void addTargetLinks(PageInfo pageInfo, Vector links, int pageNum)
  {
    // The size is recorded before the new links are added, so links already in the vector keep
    // their own pageNum.
    int first = links.size();
    addTabsInfo(pageInfo, links);
    for (int i = first; i < links.size(); i++)
    {
      Link link = (Link) links.elementAt(i);
      // Only the first pageNum=<digits> in the destination is replaced, so for tab 3 pageNum=1
      // becomes pageNum=3; a destination without that text is left unchanged.
      link.setDestination(link.getDestination().replaceFirst("pageNum=\\d+", "pageNum=" + pageNum));
    }
  }

  /**
   * The link back to the search results the object page was opened from
   * (request parameter cancelURL, a page of this console), named after the
   * object type searched.
   */
  public static void addSearchResultLink(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String cancelURL = request.getParameter("cancelURL");
    // Only a path that starts with a single slash is accepted. A missing value, an absolute URL,
    // or a value that starts with // (which browsers read as another host) adds no step.
    if (cancelURL == null || !cancelURL.startsWith("/") || cancelURL.startsWith("//"))
      return;
    Link link = new Link();
    link.setName("searchResults");
    link.setText(NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("SEARCH_RESULTS"));
    link.setDestination(cancelURL);
    links.addElement(link);
  }

  /** The link to the search page of the request's schema object type (otype). */
  public static void addSchemaObjectLink(PageInfo pageInfo, Vector links, String text)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String dest = DBController.getSchemaObjectDest(request.getParameter("otype"));
    Link link = new Link();
    link.setName("schemaObject");
    link.setText(text);
    // When the type has no schema page, the step is still added with its text but with no
    // destination set.
    if (dest != null)
    {
      HashMap params = new HashMap();
      params.put("event", "redisplay");
      link.setDestination(ParamUtil.appendParams(
        URLUtil.getURL(request.getContextPath() + "/console/database/schema/" + dest, params),
        "target,type,otype", request));
    }
    links.addElement(link);
  }

  /** A step of the path shown as text only: the current page. */
  public static void addPlainLink(Vector links, String text)
  {
    Link link = new Link();
    // An empty name and an empty destination mark a step that shows only text.
    link.setName("");
    link.setText(text);
    link.setDestination("");
    links.addElement(link);
  }

  /**
   * A step of the path: its name, the page it opens (with the parameters,
   * if any; a destination of a relative name is the current page), the image
   * shown with it and its text.
   */
  public static void addLink(HttpServletRequest request, Vector links, String name, String destination,
                             Map params, String image, String text)
  {
    Link link = new Link();
    link.setName(name);
    link.setText(text);
    // A null destination becomes empty. Parameters are added only when the map has entries, so an
    // empty map leaves the destination as it was given.
    String dest = (destination == null) ? "" : destination;
    if (params != null && !params.isEmpty())
      dest = URLUtil.getURL(dest, params);
    link.setDestination(dest);
    if (image != null)
      link.setProperty("image", image);
    links.addElement(link);
  }
}
