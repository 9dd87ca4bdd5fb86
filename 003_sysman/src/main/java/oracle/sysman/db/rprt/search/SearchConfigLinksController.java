/*
 * Serves the search configuration page. handleEvent builds a rendering context over the request
 * and response, and asks SearchConfigData for the link data. It copies the named links into a
 * request attribute and names the page file to render.
 */
package oracle.sysman.db.rprt.search;

import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.ui.BajaRenderingContext;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.OurBajaContext;

/**
 * The search configuration page (console path ecm/search/searchConfiguration), where each kind
 * of configuration search starts: it shows the links of SearchConfigData, which also drops the
 * search beans cached in the session, so each search starts afresh.
 */
public class SearchConfigLinksController extends PageHandler
{
  /** The links the page shows, by their names in SearchConfigData. */
  private static final String[] LINK_NAMES = {
    "searchInitParamsLink", "searchInitParamsDeltaLink", "searchTbspLink",
    "searchDatafileLink", "searchRulesLink", "usageSearchLink"
  };

  protected PageForward handleEvent(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RenderingContext rc = new BajaRenderingContext(
        new OurBajaContext(pageInfo.getServletContext(), null, request, pageInfo.getServletResponse()));
    DataObject links = SearchConfigData.getSearchConfigLink(rc, null, "searchConfigData");

    // A TreeMap keyed by link name, so the page sees the links in name order, not in LINK_NAMES
    // order.
    Map shown = new TreeMap();
    for (int i = 0; i < LINK_NAMES.length; i++)
      shown.put(LINK_NAMES[i], links.selectValue(rc, LINK_NAMES[i]));
    // The page reads the links under this attribute name, so the two names must change together.
    request.setAttribute("searchConfigLinks", shown);

    pageInfo.setFileName("ecm/search/searchConfiguration");
    // Returns no forward; the page is chosen by the file name set just above.
    return null;
  }
}
