/*
 * Gives the export, import and generate wizards one event loop for picking objects. handleStart
 * stores a fresh model from newBean, and onEvent gets the list's offered and picked tables from
 * the subclass factories before it acts. When a list has an offered table, that table is filtered
 * on every request, in onEvent and again in setRequestAttributes, so the offered objects always
 * leave out those already picked. Without an offered table, search falls back to
 * searchAvailObjects and the picked table supplies the offered objects. Errors from filtering,
 * searching, adding or removing are posted as the request's "error", and the pick page is shown
 * again.
 */
package oracle.sysman.db.util.data;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.DBJobController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.data.AvailTableBean;
import oracle.sysman.emo.util.data.SelTableBean;

/**
 * The pick-list pages of the export and import wizards: for the list the request names ("list":
 * users, tables, tablespaces) the page shows the objects offered and the ones picked. Event
 * "search" finds the objects offered with the typed filter ("searchFilter"), "add" picks the
 * offered objects of the rows given ("availRows": row numbers from 0, separated by commas) and
 * "remove" puts back the picked objects of the rows given ("selRows"). The wizard's model is kept
 * with the session; each subclass makes it and names the tables of each list.
 */
public abstract class PickController extends DBJobController
{
  /** The page of the lists. */
  protected abstract String getPickPage();

  /** The first page of the wizard. */
  protected abstract String getStartPage();

  /** A new model of the wizard, set up for the request's target. */
  protected abstract Object newBean(PageInfo pageInfo);

  /** The table of the objects offered in the list, or null when the model offers them itself. */
  protected abstract AvailTableBean getAvailTableBean(Object bean, String list);

  /** The table of the objects picked in the list. */
  protected abstract SelTableBean getSelTableBean(Object bean, String list);

  /** Finds the objects the list offers, where no table of the list does so; the error, or null. */
  protected abstract String searchAvailObjects(Object bean, String list, String filter);

  /** Event "start": a new model, and the wizard's first page. */
  protected String handleStart(PageInfo pageInfo)
    throws ServletException, IOException
  {
    super.handleStart(pageInfo);
    setBean(pageInfo, newBean(pageInfo));
    return getStartPage();
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getBean(pageInfo);
    if (bean == null)
      return handleStart(pageInfo);
    String list = request.getParameter("list");
    // A missing or unknown list returns null without handling the event; the factory is called
    // again below for the table that is actually used.
    if (list == null || getSelTableBean(bean, list) == null)
      return null;
    AvailTableBean avail = getAvailTableBean(bean, list);
    SelTableBean sel = getSelTableBean(bean, list);
    String error = null;
    // Filtering runs on every event when there is an offered table, not only on search, and a
    // filtering error stops add and remove.
    if (avail != null)
      error = filter(pageInfo, avail, sel);
    else if (event.equals("search"))
      error = searchAvailObjects(bean, list, request.getParameter("searchFilter"));
    if (error == null && event.equals("add"))
    {
      Vector rows = rows(request.getParameter("availRows"));
      Vector names = new Vector();
      // Add turns row numbers into names through the offered table or, without one, by indexing
      // the picked table's offered objects; rows outside that list, such as 7 in a list of five,
      // are skipped.
      if (avail != null)
        names = avail.getAvailObjectNames(rows);
      else
        for (int i = 0; i < rows.size(); i++)
        {
          int row = Integer.parseInt((String) rows.elementAt(i));
          if (row >= 0 && row < sel.getAvailObjects().size())
            names.addElement(sel.getAvailObjects().elementAt(row));
        }
      error = sel.addSelObjects(names);
    }
    else if (error == null && event.equals("remove"))
    {
      error = sel.removeSelObjects(rows(request.getParameter("selRows")));
    }
    if (error != null)
      request.setAttribute("error", error);
    return getPickPage();
  }

  /** The page shows the list's tables. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getBean(pageInfo);
    String list = request.getParameter("list");
    if (bean == null || list == null || getSelTableBean(bean, list) == null)
      return;
    AvailTableBean avail = getAvailTableBean(bean, list);
    SelTableBean sel = getSelTableBean(bean, list);
    if (avail != null)
    {
      String error = filter(pageInfo, avail, sel);
      if (error != null)
        request.setAttribute("error", error);
    }
    request.setAttribute("list", list);
    // Without an offered table, the page lists the picked table's offered objects.
    request.setAttribute("availTable", (avail == null) ? sel.getAvailObjects() : avail.getAvailTable());
    request.setAttribute("selTable", sel.getTableTable());
  }

  /**
   * The objects offered are found again with the filter of the page ("searchFilter"; all objects
   * without one), less the ones picked; the error, or null.
   */
  private String filter(PageInfo pageInfo, AvailTableBean avail, SelTableBean sel)
  {
    String filter = pageInfo.getServletRequest().getParameter("searchFilter");
    Vector filters = new Vector();
    // A blank or all-space filter leaves the offered table's search filter as it was and passes an
    // empty filter list.
    if (filter != null && filter.trim().length() > 0)
    {
      avail.setSearchFilter(filter.trim());
      filters.addElement(avail.getSearchFilter());
    }
    return avail.filterAvailObjects(filters, sel.getSelObjects(), getEMConnection(pageInfo));
  }

  /** The row numbers of the text (numbers separated by commas). */
  private static Vector rows(String text)
  {
    Vector rows = new Vector();
    if (text == null)
      return rows;
    // The text is split on commas and spaces, so "0, 2,x" gives "0" and "2". The numbers are kept
    // as strings, and negative numbers pass this step.
    for (StringTokenizer st = new StringTokenizer(text, ", "); st.hasMoreTokens(); )
    {
      String row = st.nextToken();
      try
      {
        Integer.parseInt(row);
        rows.addElement(row);
      }
      catch (NumberFormatException e)
      {
        // not a row number: left out
      }
    }
    return rows;
  }
}
