/*
 * Handles each posted event of the optimizer statistics pages and returns the page to show.
 * onEvent first gets the cached StatsBean with the posted form applied, then branches on the
 * event. A search builds a fresh objects table and caches it as searchTable. An add copies the
 * chosen rows of that cached table into the cached selectedTable, options fills a cached
 * StatsGatherOptions, and any other event builds the report. Errors from any branch go into one
 * Hashtable, which is set on the request only when it is not empty, and setRequestAttributes puts
 * both cached tables on the request when the objects page is shown.
 */
package oracle.sysman.emo.util.stats;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * The optimizer statistics pages of a database: the report of the objects and their statistics
 * (event report), the search for schema objects and the list of the ones picked from it (events
 * searchSchemaObjects and addSchemaObjects, the picked rows posted as searchTable:selected:ROW),
 * and the options of gathering statistics (event options). The page's form (the search, the
 * report's object status and period, the action) goes into the pages' model, StatsBean.
 */
public class StatsController extends DBController
{
  private static final String REPORT_PAGE = "/database/stats/statsReport";
  private static final String OBJECTS_PAGE = "/database/stats/statsObjects";
  private static final String OPTIONS_PAGE = "/database/stats/statsOptions";

  protected String getDefaultPage()
  {
    return REPORT_PAGE;
  }

  /** The pages' model, with the posted form copied in. */
  private StatsBean getStatsBean(PageInfo pageInfo, Hashtable errors)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // One bean is kept in the cache under statsBean and reused across events; it is built and
    // initialized only when the cache has none.
    StatsBean bean = (StatsBean) getCachedObject(pageInfo, "statsBean");
    if (bean == null)
    {
      bean = new StatsBean();
      bean.init(getEMConnection(pageInfo), NLSUtil.getClientLocale(request));
      setCachedObject(pageInfo, "statsBean", bean);
    }
    // This runs on every request, for a cached bean as well as a new one, so the bean holds the
    // latest posted form; errors is passed along to collect what the copy reports.
    BeanUtils.setPropertiesFromRequest(bean, request, errors);
    return bean;
  }

  private StatsSchemaObjectsBean getTable(PageInfo pageInfo, String name)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StatsSchemaObjectsBean table = (StatsSchemaObjectsBean) getCachedObject(pageInfo, name);
    if (table == null)
    {
      // When nothing is cached, an empty table is made here with the posted target and type, so
      // addSchemaObjects and setRequestAttributes get a table even before any search.
      table = new StatsSchemaObjectsBean("multiple", request.getParameter("target"), request.getParameter("type"));
      setCachedObject(pageInfo, name, table);
    }
    return table;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    StatsBean bean = getStatsBean(pageInfo, errors);
    String page = REPORT_PAGE;
    if ("searchSchemaObjects".equals(event))
    {
      // A fresh table is built and stored under searchTable on each search, so earlier rows there
      // are not reused; selectedTable is not touched.
      StatsSchemaObjectsBean found = new StatsSchemaObjectsBean("multiple", request.getParameter("target"),
                                                                request.getParameter("type"));
      found.init(pageInfo, errors, bean);
      setCachedObject(pageInfo, "searchTable", found);
      page = OBJECTS_PAGE;
    }
    else if ("addSchemaObjects".equals(event))
    {
      StatsSchemaObjectsBean found = getTable(pageInfo, "searchTable");
      // The indices are read from the posted form data of searchTable, and then the chosen rows
      // are copied into the cached selectedTable, which getTable creates empty on first use.
      found.setSelectedRows(SelectionUtils.getSelectedIndices(new ServletRequestDataSet(request, "searchTable")));
      found.copySelectedRows(pageInfo, getTable(pageInfo, "selectedTable"));
      page = OBJECTS_PAGE;
    }
    else if ("options".equals(event))
    {
      StatsGatherOptions options = (StatsGatherOptions) getCachedObject(pageInfo, "gatherOptions");
      if (options == null)
      {
        options = new StatsGatherOptions();
        options.setLocale(bean.getLocale());
        setCachedObject(pageInfo, "gatherOptions", options);
      }
      BeanUtils.setPropertiesFromRequest(options, request, errors);
      request.setAttribute("gatherOptions", options);
      page = OPTIONS_PAGE;
    }
    else
    {
      // With objectStatus analyzed, the report needs a positive reportLast; for "0" or "abc" only
      // the error is set and no reportTable is built.
      if ("analyzed".equals(bean.getObjectStatus()) && !isPeriod(bean.getReportLast()))
        errors.put("mainText", bean.getMessage("REPORT_PERIOD_ERROR"));
      else
      {
        StatsReportObjAnalyzedBean report = new StatsReportObjAnalyzedBean("single", bean.getLocale());
        report.init(pageInfo, errors, bean);
        request.setAttribute("reportTable", report);
      }
    }
    if (!errors.isEmpty())
      request.setAttribute("errors", errors);
    return page;
  }

  /** A period of the report: a positive number. */
  private static boolean isPeriod(String value)
  {
    try
    {
      // The text is trimmed first, so " 7 " counts; null, empty or non-numeric text throws and
      // gives false, and so do 0 and negatives.
      return Float.parseFloat(value.trim()) > 0;
    }
    catch (RuntimeException e)
    {
      return false;
    }
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    // Only the objects page gets the two tables; getTable creates an empty one for any table not
    // yet cached.
    if (OBJECTS_PAGE.equals(pageInfo.getFileName()))
    {
      pageInfo.getServletRequest().setAttribute("searchTable", getTable(pageInfo, "searchTable"));
      pageInfo.getServletRequest().setAttribute("selectedTable", getTable(pageInfo, "selectedTable"));
    }
  }
}
