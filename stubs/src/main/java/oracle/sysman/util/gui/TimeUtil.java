// Stand-in for the console platform's page-time helper (host platform): records on the request
// when the page's data was read and the URL that reads it again, for the page's refresh line.
package oracle.sysman.util.gui;

import java.util.Date;

import javax.servlet.ServletRequest;

import oracle.sysman.emSDK.util.jdk.NLSUtil;

public class TimeUtil
{
  public static final String REFRESH_TIME_ATTR = "refreshTime";
  public static final String REFRESH_URL_ATTR = "refreshUrl";

  /** The time, in the client's locale, and the refresh URL of the page. */
  public static void setRefreshTime(ServletRequest request, Date time, String refreshUrl)
  {
    request.setAttribute(REFRESH_TIME_ATTR, NLSUtil.getFormattedDate(NLSUtil.getClientLocale(request), time));
    request.setAttribute(REFRESH_URL_ATTR, refreshUrl);
  }

  /** The time of the target's latest data the page shows, and the refresh URL of the page. */
  public static void setLatestFromTarget(ServletRequest request, Date time, String refreshUrl)
  {
    setCollectedFromTarget(request, (time == null) ? new Date() : time, refreshUrl);
  }

  public static final String COLLECTED_FROM_ATTR = "collectedFrom";
  public static final String COLLECTED_TO_ATTR = "collectedTo";

  /** The time the page's data was read from the target, and the refresh URL of the page. */
  public static void setCollectedFromTarget(ServletRequest request, Date time, String refreshUrl)
  {
    setRefreshTime(request, time, refreshUrl);
    request.setAttribute(COLLECTED_FROM_ATTR, NLSUtil.getFormattedDate(NLSUtil.getClientLocale(request), time));
  }

  /** The period the page's data covers (from, to), and the refresh URL of the page. */
  public static void setCollectedFromTo(ServletRequest request, Date from, Date to, String refreshUrl)
  {
    setRefreshTime(request, to, refreshUrl);
    request.setAttribute(COLLECTED_FROM_ATTR, NLSUtil.getFormattedDate(NLSUtil.getClientLocale(request), from));
    request.setAttribute(COLLECTED_TO_ATTR, NLSUtil.getFormattedDate(NLSUtil.getClientLocale(request), to));
  }
}
