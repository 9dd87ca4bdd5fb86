/*
 * Serves the resource plan pages: onEvent handles the console events and getDefaultPage picks the
 * page to render. The plan being worked on is a RsrcplnBean that open reads from the database and
 * caches under mainEmoBean. Search, or an empty event, drops that plan. The groupSwitching,
 * addGroups, removeGroups and showSql steps act only while getMainBean returns a plan, so a plan
 * must be opened with view or edit first. Posts from the switching page reach the plan's switching
 * table through onSubmitForm, and failures end up as an errors attribute on the request.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.instance.rsrcpln.RsrcplnBean;
import oracle.sysman.emo.adm.instance.rsrcpln.RsrcplnGroupSwitchingDataSource;
import oracle.sysman.emo.adm.instance.rsrcpln.RsrcplnMCWInfo;

/**
 * The resource plans (console path database/instance/rsrcpln, the page the object type
 * RESOURCE_PLAN names): lists the plans (marking the active one), opens a plan to view its
 * directives (event view, oname) or to edit them (edit), shows and edits the automatic switching
 * of its consumer groups (groupSwitching; cells posted as groupSwitchingTable:column:row), adds
 * consumer groups to it or removes them (addGroups, removeGroups; groupNames, comma separated),
 * and shows (showSql) or applies (apply) the statements of the edits.
 */
public class RsrcplnController extends DBController
{
  private static final String LIST_PAGE = "/database/instance/rsrcpln/list";
  private static final String PLAN_PAGE = "/database/instance/rsrcpln/general";
  private static final String SWITCHING_PAGE = "/database/instance/rsrcpln/groupSwitching";
  private static final String TABLE = "groupSwitchingTable";
  /**
   * Request attribute that onShowSql fills with the page handleShowSql returns; getDefaultPage
   * checks it before anything else.
   */
  private static final String SHOW_SQL_ATTR = "showSqlPage";

  /** The plans whose names match the pattern, each with ACTIVE for the instance's plan, and its description. */
  private static final String PLANS_SQL =
    "SELECT p.plan, DECODE(p.plan, a.value, 'ACTIVE', null), p.comments"
    + " FROM sys.dba_rsrc_plans p,"
    + " (SELECT upper(value) value FROM v$parameter WHERE name = 'resource_manager_plan' AND rownum <= 1) a"
    + " WHERE p.plan like ? AND (p.status <> 'PENDING' OR p.status IS NULL) ORDER BY p.plan";

  /**
   * The page bean is the main bean, so it is null until a plan has been opened.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    return getMainBean(pageInfo);
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    // A show-SQL request wins over every other page choice, so the statements are shown whatever
    // page posted.
    Object page = pageInfo.getServletRequest().getAttribute(SHOW_SQL_ATTR);
    if (page != null)
      return (String) page;
    // The switching page keeps itself through its pageName field, so it survives posts that carry
    // no event.
    if (SWITCHING_PAGE.equals(pageInfo.getServletRequest().getParameter("pageName")))
      return SWITCHING_PAGE;
    // Without a main bean only the list can be shown, because the plan page needs a plan.
    return (getMainBean(pageInfo) == null) ? LIST_PAGE : PLAN_PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A new search forgets the opened plan, so later events find no main bean until view or edit
    // opens one again.
    if (event.equals("") || event.equals("search"))
    {
      removeCachedObject(pageInfo, "mainEmoBean");
      listPlans(pageInfo);
      return LIST_PAGE;
    }
    if (event.equals("view") || event.equals("edit"))
    {
      // View opens in mode 2, which onSubmitForm treats as read-only, and edit opens in mode 1. A
      // failed open leaves no main bean and sets the error text.
      open(pageInfo, request.getParameter("oname"), event.equals("view") ? 2 : 1);
      return null;
    }
    // Without an opened plan this falls through to a null result, like any unknown event.
    if (event.equals("groupSwitching") && getMainBean(pageInfo) != null)
      return SWITCHING_PAGE;
    // The comma-separated groupNames go to moveDirectives, with true for addGroups and false for
    // removeGroups; with no opened plan the request is ignored.
    if ((event.equals("addGroups") || event.equals("removeGroups")) && getMainBean(pageInfo) != null)
      ((RsrcplnBean) getMainBean(pageInfo)).moveDirectives(request.getParameter("groupNames"), event.equals("addGroups"));
    return null;
  }

  private void listPlans(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pattern = request.getParameter("oname");
    // A blank or missing oname matches every plan with "%". Otherwise the name is trimmed,
    // upper-cased and used as a prefix, so " sys" becomes "SYS%".
    pattern = (pattern == null || pattern.trim().length() == 0) ? "%" : pattern.trim().toUpperCase() + "%";
    RsrcplnMCWInfo plans = new RsrcplnMCWInfo("RESOURCE_PLANS", PLANS_SQL,
                                              new String[] { "PLAN", "STATUS", "DESCRIPTION" },
                                              new int[] { 100, 0, 0 }, "/console/database/instance/rsrcpln");
    try
    {
      // The pattern is bound as the single parameter of PLANS_SQL, which marks the plan named by
      // resource_manager_plan as ACTIVE and leaves out pending plans.
      request.setAttribute("plans", plans.getRows(getEMConnection(pageInfo), PLANS_SQL, new String[] { pattern }, 0));
    }
    catch (java.sql.SQLException e)
    {
      // On a query failure the rows attribute is never set and only the error text reaches the
      // page; valueOf turns a null message into "null".
      setErrorText(pageInfo, String.valueOf(e.getMessage()));
    }
  }

  /** Opens the plan of the name, read from the database, in the mode (1 edit, 2 view). */
  private void open(PageInfo pageInfo, String name, int mode)
  {
    try
    {
      // The plan must already exist; the factory is asked for an existing object of that name.
      RsrcplnBean plan = (RsrcplnBean) AdminObjectFactory.getExistingObject(RsrcplnBean.class.getName(), name,
                                                                            new AdminObjectContext(), false);
      plan.setEMConnection(getEMConnection(pageInfo));
      plan.setLocale(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
      plan.setMode(mode);
      // The connection, locale and mode are set before initialize, because initialize is what
      // reads the plan with them.
      plan.initialize();
      // The plan is cached only after initialize has succeeded, so a plan that failed to load
      // never becomes the main bean.
      setCachedObject(pageInfo, "mainEmoBean", plan);
    }
    catch (AdminObjectException e)
    {
      // A failed open also drops any plan opened earlier, so the list page is shown rather than a
      // stale plan.
      removeCachedObject(pageInfo, "mainEmoBean");
      setErrorText(pageInfo, String.valueOf(e.getMessage()));
    }
  }

  /**
   * The posted cells of the group switching table go into its directives; its check boxes that
   * were not posted are cleared.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    // The base class handles the form first, and its errors are returned unchanged on every path.
    Hashtable errors = super.onSubmitForm(pageInfo);
    RsrcplnBean plan = (RsrcplnBean) getMainBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Only an opened plan posted from the switching page in edit mode has its table updated; view
    // mode (2) leaves it untouched.
    if (plan == null || !SWITCHING_PAGE.equals(request.getParameter("pageName")) || plan.getMode() == 2)
      return errors;
    RsrcplnGroupSwitchingDataSource table = plan.getGroupSwitching();
    Vector boxes = table.getCheckboxNames();
    for (Enumeration e = boxes.elements(); e.hasMoreElements(); )
    {
      String box = (String) e.nextElement();
      // Browsers post nothing for an unchecked box, so each known box that is missing from the
      // request is set to "off".
      if (request.getParameter(box) == null)
        setCell(table, box, "off");
    }
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      // Every posted parameter named after the table is treated as a cell, including the boxes
      // that are checked.
      if (name.startsWith(TABLE + ":"))
        setCell(table, name, request.getParameter(name));
    }
    return errors;
  }

  /** Sets the cell the name (table:column:row) gives. */
  private static void setCell(RsrcplnGroupSwitchingDataSource table, String name, String value)
  {
    StringTokenizer t = new StringTokenizer(name, ":");
    // A name is used only if it has exactly three parts: the table, the column and the row.
    if (t.countTokens() != 3)
      return;
    // The first part, the table name, is skipped without being checked.
    t.nextToken();
    try
    {
      int column = Integer.parseInt(t.nextToken());
      int row = Integer.parseInt(t.nextToken());
      // For "groupSwitchingTable:3:1" this is column 3, row 1; read-only cells keep their value,
      // and names with non-numeric parts are ignored.
      if (!table.isReadOnly(row, column))
        table.setDataAt(row, column, value);
    }
    catch (NumberFormatException e)
    {
      // not a cell of the table
    }
  }

  /** Show SQL: the statements of the plan's edits on the show-SQL page (handleShowSql). */
  protected void onShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    // Without an opened plan no attribute is set, so getDefaultPage falls back to the usual page.
    if (getMainBean(pageInfo) != null)
      pageInfo.getServletRequest().setAttribute(SHOW_SQL_ATTR, handleShowSql(pageInfo));
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    return NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), pageInfo.getServletRequest())
                  .getString("SUCCESS_OPERATION");
  }

  private static void setErrorText(PageInfo pageInfo, String text)
  {
    Hashtable errors = new Hashtable();
    // Replaces any errors attribute already on the request, so only the last error set is shown.
    errors.put("titleText", NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),
                                              pageInfo.getServletRequest()).getString("ERRORS"));
    errors.put("mainText", text);
    pageInfo.getServletRequest().setAttribute("errors", errors);
  }
}
