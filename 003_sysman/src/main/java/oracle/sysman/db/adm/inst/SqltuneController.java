/*
 * Runs SQL tuning in the background and shows its advice. onRunTuning creates and initializes a
 * TuningTask and builds a SqlTuningProcessBean for one statement or for a cached tuning set. It
 * caches the process and the backURL and then starts it. onRefresh keeps showing the progress page
 * until the process fails or ends, then leaves a cached message and forwards back. onView loads
 * StatementResults for a task and caches them, and onImplement works on those cached results,
 * falling back to onView when none are cached.
 */
package oracle.sysman.db.adm.inst;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.perf.bean.sqlt.SQLStmt;
import oracle.sysman.emo.perf.bean.sqlt.SQLTuningSet;
import oracle.sysman.emo.perf.bean.sqlt.SqlTuningProcessBean;
import oracle.sysman.emo.perf.bean.sqlt.StatementResults;
import oracle.sysman.emo.perf.bean.sqlt.TuningResults;
import oracle.sysman.emo.perf.bean.sqlt.TuningTask;

/**
 * Controller of the SQL tuning pages (console path database/instance/sqltune): the options of a
 * tuning run for one statement (sqlId, planHashValue, and for the repository's statements
 * beginSnapId and endSnapId) or for a tuning set a page made (stsName, kept by that page under
 * "sts_bean@" and its name); the run (submit) with its progress page (refresh), after which the
 * page it came from (backURL) shows its outcome: the messages sqlTuningTask_info or
 * sqlTuningTask_error this controller keeps for it.
 * The results of a task (view: task_id, and object_id for one statement of a tuning set; the
 * statement of a task on one statement is found) with the advice for the statement, and the
 * implementation of the advice (implement, recommendation: profile accepts the SQL profile,
 * index or statistics schedule a job creating the indexes or gathering the statistics; with
 * showSQL the statements are shown instead).
 */
public class SqltuneController extends BaseController
{
  private static final String OPTIONS_PAGE = "/database/instance/sqlt/sqltuneOptions";
  private static final String PROGRESS_PAGE = "/database/instance/sqlt/sqltuneProgress";
  /**
   * Cache and request key of the running process, shared by onRunTuning and onRefresh.
   */
  private static final String PROCESS = "sqlTuningProcess";
  private static final String RESULTS_PAGE = "/database/instance/sqlt/sqltuneResults";
  /**
   * Cache and request key of the results, shared by onView and onImplement.
   */
  private static final String RESULTS = "statementResults";

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return OPTIONS_PAGE;
  }

  private ResourceBundle bundle(PageInfo pageInfo)
  {
    return NLSUtil.getBundle(SQLMsg.class.getName(), pageInfo.getServletRequest());
  }

  protected String onEvent(String event, PageInfo pageInfo)
  {
    // submit and runTuning start the same run.
    if ("submit".equals(event) || "runTuning".equals(event))
      return onRunTuning(pageInfo);
    if ("refresh".equals(event))
      return onRefresh(pageInfo);
    if ("view".equals(event))
      return onView(pageInfo);
    if ("implement".equals(event))
      return onImplement(pageInfo);
    // Unknown events, including none, show the options page.
    return OPTIONS_PAGE;
  }

  /** The tuning set a page made for this run, or null. */
  private SQLTuningSet getTuningSet(PageInfo pageInfo)
  {
    String name = pageInfo.getServletRequest().getParameter("stsName");
    // Without stsName there is no tuning set; with a name that nothing was cached under, the cache
    // lookup decides the result.
    return (name == null) ? null : (SQLTuningSet) getCachedObject(pageInfo, "sts_bean@" + name);
  }

  /** Starts the run for the statement or the tuning set of the request. */
  protected String onRunTuning(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    SqlTuningProcessBean process = new SqlTuningProcessBean(NLSUtil.getClientLocale(request));
    process.setEMConnection(getEMConnection(pageInfo));
    TuningTask task = new TuningTask();
    try
    {
      // The task is set up on the monitored database before anything else. If that fails, nothing
      // is cached and the error message is left for the page the run came from.
      task.initialize(getEMConnection(pageInfo));
    }
    catch (Exception e)
    {
      leaveMessage(pageInfo, "sqlTuningTask_error", bundle(pageInfo).getString("CREATE_TASK_ERROR") + e.getMessage());
      return back(pageInfo);
    }
    process.setTask(task);
    SQLTuningSet sts = getTuningSet(pageInfo);
    // A cached tuning set takes precedence, and any sqlId on the same request is then ignored.
    if (sts != null)
    {
      process.setMode(SqlTuningProcessBean.RUN_IMMEDIATELY_FOR_NEW_SQL_SET);
      process.setSTS(sts);
    }
    else
    {
      String sqlId = request.getParameter("sqlId");
      // A run for one statement needs a sqlId; without one the options page is shown again with an
      // error.
      if (sqlId == null || sqlId.length() == 0)
      {
        Hashtable errors = new Hashtable();
        errors.put("titleText", bundle(pageInfo).getString("BASELINE_ERROR"));
        errors.put("mainText", bundle(pageInfo).getString("NO_STATEMENT_TO_TUNE"));
        request.setAttribute("errors", errors);
        return OPTIONS_PAGE;
      }
      // A missing or malformed planHashValue becomes 0.
      SQLStmt stmt = new SQLStmt(sqlId, null, parseLong(request.getParameter("planHashValue"), 0));
      stmt.setBeginSnapId((int) parseLong(request.getParameter("beginSnapId"), -1));
      // Missing snapshot ids become -1; a non-negative end snapshot makes the repository the
      // statement's source.
      stmt.setEndSnapId((int) parseLong(request.getParameter("endSnapId"), -1));
      if (stmt.getEndSnapId() >= 0)
        stmt.setDataSource(SQLStmt.WORKLOAD_REPOSITORY);
      process.setMode(SqlTuningProcessBean.RUN_IMMEDIATELY_FOR_ONE_SQL);
      process.setSqlStmt(stmt);
    }
    setCachedObject(pageInfo, PROCESS, process);
    setCachedObject(pageInfo, "backURL", request.getParameter("backURL"));
    // The process and the backURL are cached before the run starts, so the first refresh can
    // already find them.
    process.startProcessing();
    request.setAttribute(PROCESS, process);
    return PROGRESS_PAGE;
  }

  /** The progress of the run; once it ended, back to the page it came from with its outcome. */
  protected String onRefresh(PageInfo pageInfo)
  {
    SqlTuningProcessBean process = (SqlTuningProcessBean) getCachedObject(pageInfo, PROCESS);
    if (process == null)
      return OPTIONS_PAGE;
    pageInfo.getServletRequest().setAttribute(PROCESS, process);
    // Errors are checked before completion, so a failed run goes back with its error even if it
    // has also finished.
    if (process.encounterErrors())
    {
      removeCachedObject(pageInfo, PROCESS);
      leaveMessage(pageInfo, "sqlTuningTask_error", process.getError());
      return back(pageInfo);
    }
    // While the run goes on, the progress page is shown again and the process stays cached.
    if (!process.processingDone())
      return PROGRESS_PAGE;
    // A finished run is removed from the cache, so a later refresh shows the options instead.
    removeCachedObject(pageInfo, PROCESS);
    leaveMessage(pageInfo, "sqlTuningTask_info", bundle(pageInfo).getString("TUNING_TASK_DONE"));
    return back(pageInfo);
  }

  /** Keeps a message (titleText, mainText) for the page the run came from. */
  private void leaveMessage(PageInfo pageInfo, String key, String text)
  {
    Hashtable msg = new Hashtable();
    // Keys ending in "error" get the BASELINE_ERROR title and all others BASELINE_SUCCESS; a null
    // text is shown as "null".
    msg.put("titleText", bundle(pageInfo).getString(key.endsWith("error") ? "BASELINE_ERROR" : "BASELINE_SUCCESS"));
    msg.put("mainText", String.valueOf(text));
    setCachedObject(pageInfo, key, msg);
  }

  /** Goes back to the local page the run came from, else shows the options. */
  private String back(PageInfo pageInfo)
  {
    String url = (String) getCachedObject(pageInfo, "backURL");
    // The URL cached by the run wins over the request parameter.
    if (url == null)
      url = pageInfo.getServletRequest().getParameter("backURL");
    if (url == null || !url.startsWith("/") || url.startsWith("//"))
      return OPTIONS_PAGE;
    // The page forward carries the navigation, so null is returned instead of a page.
    setPageForward(pageInfo, new PageForward(url, true));
    return null;
  }

  /** The results of the tuning task of the request for its statement, read anew. */
  protected String onView(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StatementResults results = new StatementResults();
    setBeanProperties(pageInfo, results);
    results.setCurrentUrl(request.getRequestURI()
                          + ((request.getQueryString() == null) ? "" : "?" + request.getQueryString()));
    int taskId = (int) parseLong(request.getParameter("task_id"), -1);
    results.setTaskId(taskId);
    // Missing or malformed ids become -1.
    results.setAdvisorObjectId((int) parseLong(request.getParameter("object_id"), -1));
    request.setAttribute(RESULTS, results);
    try
    {
      results.initialize(getEMConnection(pageInfo));
      // For a task given without an object id, the statement's object id is taken from the task's
      // results, which assumes the task covers one statement.
      if (taskId >= 0 && results.getAdvisorObjectId() < 0)
      {
        TuningResults task = new TuningResults();
        task.init(getEMConnection(pageInfo));
        task.setTaskId(taskId);
        results.setTuningResults(task);
        results.setAdvisorObjectId(task.getSqlObjectId());
      }
      // Reloaded only after the object id is known; the index and statistics actions are prepared
      // so onImplement can use them.
      results.reload();
      results.getActionsForIndexRecommendations();
      results.getActionsForStatisticsRecommendations();
      // Only fully loaded results are cached; a failure removes any earlier ones.
      setCachedObject(pageInfo, RESULTS, results);
    }
    catch (Exception e)
    {
      removeCachedObject(pageInfo, RESULTS);
      showMessage(pageInfo, "errors", String.valueOf(e.getMessage()));
    }
    return RESULTS_PAGE;
  }

  /**
   * Implements the advice of the results shown (recommendation profile, index or statistics);
   * with showSQL, shows the statements of the index or statistics job instead.
   */
  protected String onImplement(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StatementResults results = (StatementResults) getCachedObject(pageInfo, RESULTS);
    // Without cached results, implement falls back to a plain view of the request's task.
    if (results == null)
      return onView(pageInfo);
    // The cached results are given the current request before they are used.
    results.setServletRequest(request);
    request.setAttribute(RESULTS, results);
    String kind = request.getParameter("recommendation");
    try
    {
      if ("profile".equals(kind))
      {
        String error = results.createHintset();
        if (error != null)
          showMessage(pageInfo, "errors", error);
        else
          showMessage(pageInfo, "info", bundle(pageInfo).getString("SQL_PROFILE_CREATED"));
        // A profile is accepted at once, and the page shows either its error or the confirmation.
        return RESULTS_PAGE;
      }
      results.setCurrentImplementationType("statistics".equals(kind) ? StatementResults.STATISTICS_RECOM
                                                                     : StatementResults.INDEX_RECOM);
      results.setJobName(request.getParameter("jobName"));
      results.setJobComment(request.getParameter("jobComment"));
      if (results.getCurrentImplementationType() == StatementResults.INDEX_RECOM)
        results.setIndexActionsSelection(selectedRows(request.getParameter("indexActions:selected")));
      // showSQL only lists the statements, so no job is scheduled.
      if (request.getParameter("showSQL") != null)
      {
        request.setAttribute("sqlList", results.getSqlList());
        return RESULTS_PAGE;
      }
      ScheduleBean schedule = new ScheduleBean();
      // The job is scheduled to run now.
      schedule.setScheduleTypeSB("now");
      results.getJobName();
      String job = (results.getCurrentImplementationType() == StatementResults.INDEX_RECOM)
                   ? results.createIndexes(schedule) : results.gatherStatistics(schedule);
      // The confirmation shows the name that createIndexes or gatherStatistics returns.
      showMessage(pageInfo, "info", MessageFormat.format(bundle(pageInfo).getString("TUNING_JOB_CREATED"),
                                                         new Object[] { job }));
    }
    catch (Exception e)
    {
      // Any failure is shown on the results page, which stays on screen.
      showMessage(pageInfo, "errors", String.valueOf(e.getMessage()));
    }
    return RESULTS_PAGE;
  }

  /** The rows a table selection names ("0,2"); none for an empty one. */
  private static int[] selectedRows(String selection)
  {
    if (selection == null || selection.trim().length() == 0)
      return null;
    String[] parts = selection.split(",");
    int[] rows = new int[parts.length];
    for (int i = 0; i < parts.length; i++)
      rows[i] = (int) parseLong(parts[i], 0);
    return rows;
  }

  /** A message (titleText, mainText) for the page under the key (errors or info). */
  private void showMessage(PageInfo pageInfo, String key, String text)
  {
    Hashtable msg = new Hashtable();
    // The key "errors" gets the error title and every other key the success title; the message
    // stays on this request only.
    msg.put("titleText", bundle(pageInfo).getString("errors".equals(key) ? "BASELINE_ERROR" : "BASELINE_SUCCESS"));
    msg.put("mainText", text);
    pageInfo.getServletRequest().setAttribute(key, msg);
  }

  private static long parseLong(String s, long dflt)
  {
    try
    {
      // Surrounding spaces are ignored, so " 42 " gives 42; null or non-numeric text gives dflt.
      return (s == null) ? dflt : Long.parseLong(s.trim());
    }
    catch (NumberFormatException e)
    {
      return dflt;
    }
  }
}
