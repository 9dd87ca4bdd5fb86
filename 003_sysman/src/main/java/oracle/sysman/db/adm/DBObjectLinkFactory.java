package oracle.sysman.db.adm;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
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
    for (int i = 0; i < TABS.length; i++)
    {
      HashMap params = new HashMap();
      params.put("event", "doLoad");
      params.put("pageNum", TABS[i][3]);
      if (target != null)
        params.put("target", target);
      if (type != null)
        params.put("type", type);
      Link link = new Link();
      link.setName(TABS[i][0]);
      link.setText(TABS[i][2] + (target != null ? ": " + target : ""));
      link.setDestination(URLUtil.getURL(request.getContextPath() + TABS[i][1], params));
      links.addElement(link);
    }
  }
}
