/*
 * Dispatches the SQL Access Advisor pages by event name. Each request builds a fresh data source
 * from the connection and the posted parameters, except the actions table. That table is cached
 * under "actionsTable", so applyActions and later renders of the actions page work on the same
 * rows. Events not named here fall through to the tasks list.
 */
package oracle.sysman.emo.util.sqlaccess;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.rsc.sqla.SqlAccessMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The SQL access advisor pages of a database, for the logged-in user's tasks: the tasks and
 * templates (viewType 0 templates, 1 tasks, 2 both), the recommendations of a task (event
 * recommendations; taskId, taskName) and the actions of one (event actions; recId, 0 for the
 * accepted ones of the task), whose editable names, schemas and tablespaces are checked and
 * written back (event applyActions; schema and tablespace set every editable row).
 */
public class SqlAccessController extends DBController
{
  private static final String TASKS_PAGE = "/database/sqlaccess/tasks";
  private static final String RECS_PAGE = "/database/sqlaccess/recommendations";
  private static final String ACTIONS_PAGE = "/database/sqlaccess/actions";

  protected String getDefaultPage()
  {
    return TASKS_PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection conn = getEMConnection(pageInfo);
    Locale locale = NLSUtil.getClientLocale(request);
    // Read for every event, but used only by the recommendations and actions events.
    String taskId = request.getParameter("taskId");
    String taskName = request.getParameter("taskName");
    if ("recommendations".equals(event))
    {
      request.setAttribute("recTable", new AccessRecUIXDataSource(conn, taskId, taskName, conn.getUserName(), false,
                                                                  "true".equals(request.getParameter("showRetains")),
                                                                  request.getContextPath(), locale));
      return RECS_PAGE;
    }
    if ("actions".equals(event))
    {
      AccessRecActionsUIXDataSource actions =
        new AccessRecActionsUIXDataSource(conn, request.getParameter("recId"), taskId, taskName, bundle(locale),
                                          conn.getUserName(), false, "true".equals(request.getParameter("showRetains")),
                                          request.getContextPath(), locale);
      // Cached rather than set on the request, so a later applyActions can validate and write back
      // edits made to these rows.
      setCachedObject(pageInfo, "actionsTable", actions);
      return ACTIONS_PAGE;
    }
    if ("applyActions".equals(event))
    {
      AccessRecActionsUIXDataSource actions = (AccessRecActionsUIXDataSource) getCachedObject(pageInfo, "actionsTable");
      // With no cached table there is nothing to apply, so the tasks page is shown.
      if (actions == null)
        return TASKS_PAGE;
      // The schema goes to setSchemas even when it is missing from the post, while the tablespace
      // is applied only when posted.
      actions.setSchemas(request.getParameter("schema"));
      if (request.getParameter("tablespace") != null)
        actions.setTablespaces(request.getParameter("tablespace"));
      Hashtable errors = new Hashtable();
      actions.validateData(conn, errors);
      // Nothing is written unless validation leaves no errors. Otherwise the errors go to the page
      // and the edited rows stay cached for another try.
      if (errors.isEmpty())
        actions.setData(conn);
      else
        request.setAttribute("errors", errors);
      return ACTIONS_PAGE;
    }

    AccessTasksTemplatesUIXDataSource tasks = new AccessTasksTemplatesUIXDataSource(bundle(locale), locale);
    // getData loads the list, and its result becomes the selected index.
    tasks.setSelectedIndex(tasks.getData(conn, request.getParameter("defaultTemplate")));
    if (request.getParameter("viewType") != null)
      tasks.changeView(Integer.parseInt(request.getParameter("viewType")));
    request.setAttribute("tasksTable", tasks);
    return TASKS_PAGE;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    if (ACTIONS_PAGE.equals(pageInfo.getFileName()))
      pageInfo.getServletRequest().setAttribute("actionsTable", getCachedObject(pageInfo, "actionsTable"));
  }

  private static ResourceBundle bundle(Locale locale)
  {
    return ResourceBundle.getBundle(SqlAccessMsg.class.getName(), locale);
  }
}
