/*
 * Serves the initialization parameter pages. getBean builds an InitParameters object for the
 * request's target and caches it under mainEmoBean; onEvent picks the page and may force a reread
 * or look up one parameter. onSubmitForm copies posted table cells and the scope into the cached
 * object, so edits build up over several requests until an event rereads it. onShowSql and onApply
 * then turn the pending changes into statements or hand them to the base apply. onApply stores the
 * change result in the request, and getModifyMessage reads it there to pick the success text.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.rsc.inst.InitParamsMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.instance.initparam.InitParameters;
import oracle.sysman.emo.adm.instance.initparam.InitParametersSQLGenerator;
import oracle.sysman.emo.adm.instance.initparam.OneInitParameterAttribute;

/**
 * The initialization parameters of the instance (console path database/instance/initParameters):
 * the parameters in effect (event current, the default) and those of the server parameter file
 * (spfile), one parameter found by name (findParameter, initParamName). Values posted as
 * currentTable:column:row or spfileTable:column:row go into the parameters; scope=memory keeps
 * a change of the parameters in effect out of the file (and a change of the file out of the
 * instance). Show SQL lists the ALTER SYSTEM statements, apply runs them; a change that waits for
 * a restart links to restarting the database.
 */
public class InitParametersController extends DBController
{
  private static final String CURRENT_PAGE = "/database/instance/initParameters/current";
  private static final String SPFILE_PAGE = "/database/instance/initParameters/spfile";
  private static final String SHOW_SQL_ATTR = "showSqlPage";
  /**
   * The two posted table names, in the order onSubmitForm tests them: index 0 is the parameters in
   * effect, index 1 the server parameter file.
   */
  private static final String[] TABLES = { "currentTable", "spfileTable" };

  protected Object getBean(PageInfo pageInfo)
  {
    // A cached object is used as it is; only when none is cached is a new one read, for the target
    // named by the request's target parameter.
    InitParameters params = (InitParameters) getMainBean(pageInfo);
    if (params != null)
      return params;
    try
    {
      params = (InitParameters) AdminObjectFactory.getExistingObject(InitParameters.class.getName(), "initParameters",
                                                                     new AdminObjectContext(), false);
      // Connection, locale and target are all set before initialize, which reads the parameters
      // with them; the object is cached only once that read succeeds.
      params.setEMConnection(getEMConnection(pageInfo));
      params.setLocale(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
      params.setTargetName(pageInfo.getServletRequest().getParameter("target"));
      params.initialize();
      setCachedObject(pageInfo, "mainEmoBean", params);
    }
    catch (AdminObjectException e)
    {
      // On failure nothing is cached and null is returned, so every caller checks for null; the
      // error map shows the exception text under the ERRORS title.
      Hashtable errors = new Hashtable();
      errors.put("titleText", message(pageInfo, "ERRORS"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      pageInfo.getServletRequest().setAttribute("errors", errors);
      return null;
    }
    return params;
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A show-SQL page set by onShowSql in this same request wins; otherwise pageName decides, and
    // any value other than the spfile page's path gives the page of the parameters in effect.
    Object page = request.getAttribute(SHOW_SQL_ATTR);
    if (page != null)
      return (String) page;
    return SPFILE_PAGE.equals(request.getParameter("pageName")) ? SPFILE_PAGE : CURRENT_PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("") || event.equals("current") || event.equals("findParameter"))
    {
      // These events drop the cached object first, so getBean rereads every parameter and edits
      // posted earlier but not applied are discarded.
      removeCachedObject(pageInfo, "mainEmoBean");
      InitParameters params = (InitParameters) getBean(pageInfo);
      String name = request.getParameter("initParamName");
      if (params != null && name != null)
        for (Enumeration e = ((oracle.sysman.emo.adm.instance.initparam.InitParametersAttributes) params
                               .getCurrentAttributes()).allParameterList.elements(); e.hasMoreElements(); )
        {
          OneInitParameterAttribute p = (OneInitParameterAttribute) e.nextElement();
          // Names match ignoring case, so initParamName "DB_BLOCK_SIZE" finds db_block_size; if
          // several entries matched, the last one in the list would be the one left in the
          // attribute.
          if (p.name.equalsIgnoreCase(name))
            request.setAttribute("parameter", p);
        }
      return CURRENT_PAGE;
    }
    if (event.equals("spfile"))
      return SPFILE_PAGE;
    // Any other event returns null and leaves the choice of page to the caller.
    return null;
  }

  /** The posted cells and scope go into the parameters. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Hashtable errors = new Hashtable();
    InitParameters params = (InitParameters) getBean(pageInfo);
    if (params == null)
      return errors;
    HttpServletRequest request = pageInfo.getServletRequest();
    String scope = request.getParameter("scope");
    // Only the value memory limits the change to one place, and any other posted value applies it
    // to both; with no scope posted, the earlier setting stays.
    if (scope != null)
      params.setApplyToBothModes(!scope.equals("memory"));
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      StringTokenizer t = new StringTokenizer(name, ":");
      // Only names with exactly three colon-separated parts are cells. For currentTable:2:5 the
      // table is currentTable, the column is 2 and the row is 5, and the value goes to
      // setValueAt(5, 2, value), row first. A non-numeric part is skipped by the catch, and a
      // first part other than the two table names is ignored.
      if (t.countTokens() != 3)
        continue;
      String table = t.nextToken();
      try
      {
        int column = Integer.parseInt(t.nextToken());
        int row = Integer.parseInt(t.nextToken());
        if (table.equals(TABLES[0]))
          params.getCurrentTable().setValueAt(row, column, request.getParameter(name));
        else if (table.equals(TABLES[1]))
          params.getSpfileTable().setValueAt(row, column, request.getParameter(name));
      }
      catch (NumberFormatException ex)
      {
        // not a cell of the tables
      }
    }
    // Nothing is checked here, so the returned table of errors is always empty.
    return errors;
  }

  protected void onShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    // Without a parameters object the attribute stays unset, and getDefaultPage falls back to the
    // normal page.
    if (getBean(pageInfo) != null)
      pageInfo.getServletRequest().setAttribute(SHOW_SQL_ATTR, handleShowSql(pageInfo));
  }

  /**
   * Applies the changes; the message says what they did. A change that waits for a restart
   * offers restarting the database (restartUrl).
   */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {
    InitParameters params = (InitParameters) getBean(pageInfo);
    if (params == null)
      return new Hashtable();
    HttpServletRequest request = pageInfo.getServletRequest();
    // The result is read before the base apply runs and kept in the request, where
    // getModifyMessage looks it up to choose its message.
    int result = params.getChangeResult();
    request.setAttribute("changeResult", new Integer(result));
    Hashtable errors = super.onApply(pageInfo);
    // The restart link is offered only when the apply gave no errors and the result was
    // PARAM_SHUTDOWN. Its URL opens the instance state page with event restartDB and copies on the
    // request's target and type parameters.
    if (errors.isEmpty() && result == InitParametersSQLGenerator.PARAM_SHUTDOWN)
    {
      HashMap props = new HashMap();
      props.put("event", "restartDB");
      request.setAttribute("restartUrl", ParamUtil.appendParams(
        URLUtil.getURL(request.getContextPath() + "/console/database/instance/changeState", props), "target,type", request));
    }
    return errors;
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    Integer result = (Integer) pageInfo.getServletRequest().getAttribute("changeResult");
    ResourceBundle rb = NLSUtil.getBundle(InitParamsMsg.class.getName(), pageInfo.getServletRequest());
    // With no stored result, for example when onApply returned before storing one, the message key
    // at index 0 is used.
    return rb.getString(InitParametersSQLGenerator.msg[(result == null) ? 0 : result.intValue()]);
  }

  private static String message(PageInfo pageInfo, String key)
  {
    return NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), pageInfo.getServletRequest())
                  .getString(key);
  }
}
