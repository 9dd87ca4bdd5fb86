/*
 * Handles the wizard's object-page events over one ReorgBean cached under "reorgBean". onEvent
 * updates the bean and picks the next page, and setRequestAttributes then publishes the bean's
 * tables for that page. Any event other than search and add, including start and none, lands on
 * the objects page.
 */
package oracle.sysman.emo.util.reorg;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * The object pages of the reorganize-objects wizard (console path database/reorg/objects): the
 * objects picked (the default page), the search for more (event search: the posted search form
 * goes into the wizard's model, ReorgBean) and the picking of the rows of the results (event add,
 * the rows posted as searchResults:selected:ROW). Event start begins a new wizard.
 */
public class ReorgController extends DBController
{
  private static final String OBJECTS_PAGE = "/database/reorg/reorgObjects";
  private static final String SEARCH_PAGE = "/database/reorg/reorgSearch";

  protected String getDefaultPage()
  {
    return OBJECTS_PAGE;
  }

  private ReorgBean getReorgBean(PageInfo pageInfo, boolean fresh)
  {
    // When fresh is true, the cached bean is ignored and a new one replaces it, dropping the
    // earlier picks and results.
    ReorgBean bean = fresh ? null : (ReorgBean) getCachedObject(pageInfo, "reorgBean");
    if (bean == null)
    {
      bean = new ReorgBean(getEMConnection(pageInfo), NLSUtil.getClientLocale(pageInfo.getServletRequest()));
      setCachedObject(pageInfo, "reorgBean", bean);
    }
    return bean;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ReorgBean bean = getReorgBean(pageInfo, "start".equals(event));
    if ("search".equals(event))
    {
      // The posted form fills the bean's search keys before search runs, so the query uses this
      // request's values.
      BeanUtils.setPropertiesFromRequest(bean, request, new java.util.Hashtable(),
                                         new java.util.Vector(java.util.Arrays.asList(new String[] { "searchExact", "searchSizeOption" })));
      try
      {
        bean.search();
      }
      catch (SQLException e)
      {
        // A failed query keeps the user on the search page: its message goes to the request as
        // "error".
        request.setAttribute("error", e.getMessage());
      }
      return SEARCH_PAGE;
    }
    if ("add".equals(event))
    {
      ReorgSelectionTable results = bean.getSearchResults();
      // Without an earlier search, there is nothing to add from.
      if (results == null)
        return OBJECTS_PAGE;
      int[] rows = SelectionUtils.getSelectedIndices(new ServletRequestDataSet(request, "searchResults"));
      // Indices outside the current results are skipped.
      for (int i = 0; rows != null && i < rows.length; i++)
        if (rows[i] >= 0 && rows[i] < results.getRowCount())
          results.setIsSelected(rows[i], true);
      // The count is also zero when every selected row was already picked; the search page then
      // shows MSG_SELECT_OBJECTS.
      if (bean.addSelectedObjects(results) == 0)
      {
        request.setAttribute("error", bean.getMessage("MSG_SELECT_OBJECTS"));
        return SEARCH_PAGE;
      }
    }
    return OBJECTS_PAGE;
  }

  /** The page shows the objects picked, and the results of the search with their heading. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ReorgBean bean = getReorgBean(pageInfo, false);
    request.setAttribute("selectedTable", bean.getSelectedTable());
    // Results and their heading are published only for the search page, and only after a search
    // has run.
    if (SEARCH_PAGE.equals(pageInfo.getFileName()) && bean.getSearchResults() != null)
    {
      request.setAttribute("resultsHeader", bean.getResultsHeader());
      request.setAttribute("searchResults", bean.getSearchResults());
    }
  }
}
