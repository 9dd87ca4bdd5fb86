/*
 * Lists the database's feature usage statistics for a name search and shows every statistic of one
 * feature. onEvent builds the list from the request's featureName and caches it under LIST, so
 * that later details and sort events work on that list and not on a new query. onDetails finds one
 * feature in the cached list and copies its attributes into a table for the details page.
 * setRequestAttributes runs for every page and supplies the list and a default header. Errors go
 * to the request as an "errors" table that the page shows.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.schm.UsageStatisticsMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.usage.UsageStatisticsAttributes;
import oracle.sysman.emo.adm.usage.UsageStatisticsDataSource;

/**
 * The feature usage search of the database (searchType=featureUsage): lists the usage statistics
 * of the features whose name matches the search (featureName), sorts the list on a column (sort
 * event, source=features) and shows all the statistics of one feature (details; name, version).
 */
public class UsageStatisticsController extends DBController
{
  /**
   * LIST is three keys at once: the cache key of the list, the request attribute the page reads it
   * from, and the source a sort event names.
   */
  private static final String LIST = "features";
  private static final String PAGE = "/database/usage/featureUsage";
  private static final String DETAILS_PAGE = "/database/usage/featureUsageDetails";

  /** Attribute indexes of the details, with the names the page shows them under. */
  private static final Object[][] DETAILS =
  {
    { Integer.valueOf(UsageStatisticsAttributes.NAME), "name" },
    { Integer.valueOf(UsageStatisticsAttributes.VERSION), "version" },
    { Integer.valueOf(UsageStatisticsAttributes.CURRENTLY_USED), "currentlyUsed" },
    { Integer.valueOf(UsageStatisticsAttributes.DETECTED_USAGES), "detectedUsages" },
    { Integer.valueOf(UsageStatisticsAttributes.TOTAL_SAMPLES), "totalSamples" },
    { Integer.valueOf(UsageStatisticsAttributes.FIRST_USAGE_DATE), "firstUsageDate" },
    { Integer.valueOf(UsageStatisticsAttributes.LAST_USAGE_DATE), "lastUsageDate" },
    { Integer.valueOf(UsageStatisticsAttributes.AUX_COUNT), "auxCount" },
    { Integer.valueOf(UsageStatisticsAttributes.FEATURE_INFO), "featureInfo" },
    { Integer.valueOf(UsageStatisticsAttributes.LAST_SAMPLE_DATE), "lastSampleDate" },
    { Integer.valueOf(UsageStatisticsAttributes.NEXT_SAMPLE_DATE), "nextSampleDate" },
    { Integer.valueOf(UsageStatisticsAttributes.LAST_SAMPLE_PERIOD), "lastSamplePeriod" },
    { Integer.valueOf(UsageStatisticsAttributes.DESCRIPTION), "description" },
  };

  protected String getDefaultPage()
  {
    return PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The list cached by an earlier search; it is null until a search has run in this page
    // context.
    UsageStatisticsDataSource list = (UsageStatisticsDataSource) getCachedObject(pageInfo, LIST);
    // Details are served only from a cached list; a details event with no list falls through and
    // runs a new search, like any other event.
    if (event.equals("details") && list != null)
      return onDetails(pageInfo, list);
    try
    {
      // Every event except an answered details event queries again, so the cached list is replaced
      // by the rows of the current featureName.
      list = new UsageStatisticsDataSource(getEMConnection(pageInfo), request.getParameter("featureName"),
                                           NLSUtil.getClientLocale(request));
      setCachedObject(pageInfo, LIST, list);
    }
    catch (SQLException e)
    {
      // String.valueOf keeps the error text from being null when the exception has no message.
      setError(pageInfo, "SQL_ERROR", String.valueOf(e.getMessage()));
    }
    return PAGE;
  }

  /** All the statistics of the feature of the request (name, version) that the list holds. */
  private String onDetails(PageInfo pageInfo, UsageStatisticsDataSource list)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(UsageStatisticsMsg.class.getName(), request);
    String name = request.getParameter("name");
    // The name and the version together select the feature, so one name can appear in the list
    // once per version.
    UsageStatisticsAttributes feature = list.getFeature(name, request.getParameter("version"));
    if (feature == null)
    {
      // The error shows the requested name, and the page stays on the list.
      setError(pageInfo, "ERROR", MessageFormat.format(rb.getString("NO_SUCH_FEATURE"), new Object[] { name }));
      return PAGE;
    }
    Hashtable details = new Hashtable();
    for (int i = 0; i < DETAILS.length; i++)
    {
      // Each row of DETAILS pairs an attribute index with the key the page reads. For example, the
      // VERSION row puts the feature's version under "version".
      Object value = feature.getColumnObject(((Integer) DETAILS[i][0]).intValue());
      // CLOB columns are turned into text so that the page gets a String. A CLOB that cannot be
      // read gives null and is left out, like any null attribute.
      if (value instanceof Clob)
        value = text((Clob) value);
      if (value != null)
        details.put(DETAILS[i][1], value);
    }
    request.setAttribute("feature", details);
    request.setAttribute("header", MessageFormat.format(rb.getString("FEATURE_DETAILS_HEADER"), new Object[] { name }));
    return DETAILS_PAGE;
  }

  private static String text(Clob clob)
  {
    try
    {
      // Clob positions start at 1, so this reads the whole value from its first character.
      return clob.getSubString(1, (int) clob.length());
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  /** The table a sort event names: the list of features. */
  protected Object getSourceObject(PageInfo pageInfo, String source)
  {
    // Any other source name gives null.
    return LIST.equals(source) ? getCachedObject(pageInfo, LIST) : null;
  }

  /** The list of features, and the page's header. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Object list = getCachedObject(pageInfo, LIST);
    // The list is not exposed while the details table ("feature") is set, so the details page gets
    // only the one feature.
    if (list != null && request.getAttribute("feature") == null)
      request.setAttribute(LIST, list);
    // The general header is used only when onDetails has not already set the per-feature header.
    if (request.getAttribute("header") == null)
      request.setAttribute("header", NLSUtil.getBundle(UsageStatisticsMsg.class.getName(), request)
                                           .getString("FEATURE_USAGE_HEADER"));
  }

  private static void setError(PageInfo pageInfo, String titleKey, String text)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    // titleKey picks the localized title (SQL_ERROR or ERROR) from the DBObjectMsg bundle, while
    // text is shown as it is.
    errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString(titleKey));
    errors.put("mainText", text);
    request.setAttribute("errors", errors);
  }
}
