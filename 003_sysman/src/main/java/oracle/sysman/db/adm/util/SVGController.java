/*
 * Decides per request whether charts are drawn as SVG: an explicit useSVG=false parameter wins;
 * otherwise the browser's Accept header must name the SVG media type, and a missing header means
 * no.
 */
package oracle.sysman.db.adm.util;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Whether the charts of a page are drawn as SVG: only for a browser that says it accepts SVG
 * images (image/svg+xml in its Accept header), unless the request turns it off (useSVG=false).
 */
public class SVGController
{
  public static boolean usingSVG(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if ("false".equals(request.getParameter("useSVG")))
      return false;
    String accept = request.getHeader("Accept");
    return accept != null && accept.indexOf("image/svg+xml") >= 0;
  }
}
