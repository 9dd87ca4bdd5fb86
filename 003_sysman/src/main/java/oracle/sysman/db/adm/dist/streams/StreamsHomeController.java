/*
 * Serves the replication (streams) home of a database. It picks the tab page from the console
 * path, runs the events of the tabs and of one process's pages, and then fills the request with
 * the data the chosen page shows. Each request builds fresh beans or admin objects over the
 * target's connection, named by request parameters (target, type, captureName, propagateName,
 * applyName, selected). onEvent runs first and returns the page. setRequestAttributes then reads
 * that page's data from the database, so the page shows the state after the event's change. The
 * parameters tables are the only state kept between requests: the show and applyParams events
 * cache a list that the update events and the parameters pages read back later.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.dist.streams.StreamsCommandHandler;
import oracle.sysman.emo.dist.streams.StreamsOverviewBean;
import oracle.sysman.emo.dist.streams.apply.ApplyCommandHandler;
import oracle.sysman.emo.dist.streams.apply.ApplyErrorList;
import oracle.sysman.emo.dist.streams.apply.ApplyMainBean;
import oracle.sysman.emo.dist.streams.apply.ApplyParamsBean;
import oracle.sysman.emo.dist.streams.apply.ApplyParamsList;
import oracle.sysman.emo.dist.streams.apply.TableHandlerList;
import oracle.sysman.emo.dist.streams.capture.CaptureAdminObject;
import oracle.sysman.emo.dist.streams.capture.CaptureMainBean;
import oracle.sysman.emo.dist.streams.capture.CaptureParamsList;
import oracle.sysman.emo.dist.streams.propagate.PropagateAdminObject;
import oracle.sysman.emo.dist.streams.propagate.PropagateCommandHandler;
import oracle.sysman.emo.dist.streams.propagate.PropagateMainBean;
import oracle.sysman.emo.dist.streams.propagate.PropagateScheduleBean;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The tabs of the replication (streams) home of a database: the overview (the number of
 * processes, queues and errors; the whole setup removed by a job), and the capture, propagation
 * and apply processes, each listed with its state and its operations (a process chosen by its row,
 * parameter selected). The console paths streamsOverview, capture, propagate and apply open it;
 * the tab events (overviewMain, captureMain ...) show a tab again. The pages of one process, named
 * by captureName, propagateName or applyName as the lists link them: a capture's details,
 * statistics, start and stop, and its parameters with the first and start SCNs (the list's link:
 * event show, source firstscnHS); a propagation's
 * details, statistics (viewStatistics, viewStatsBuffQ, viewStatsPersQ), schedule, enable and
 * disable; an apply's parameters and tag, handlers, and error queue (re-execute or delete the
 * error transaction selected).
 */
public class StreamsHomeController extends StreamsController
{
  /**
   * Page names returned by getDefaultPage and the events; setRequestAttributes compares
   * pageInfo.getFileName() with them by equals to choose the data it loads.
   */
  public static final String OVERVIEW_PAGE = "/database/dist/streams/overview";
  public static final String CAPTURE_PAGE = "/database/dist/streams/capture/captureMain";
  public static final String PROPAGATE_PAGE = "/database/dist/streams/propagate/propagateMain";
  public static final String APPLY_PAGE = "/database/dist/streams/apply/applyMain";
  public static final String REMOVE_CONFIRMATION_PAGE = "/database/dist/streams/removeStreamsConfirmation";
  public static final String CAPTURE_DETAILS_PAGE = "/database/dist/streams/capture/captureDetails";
  public static final String CAPTURE_STATS_PAGE = "/database/dist/streams/capture/captureStatistics";
  public static final String CAPTURE_PARAMS_PAGE = "/database/dist/streams/capture/editCaptureParams";
  public static final String PROPAGATE_DETAILS_PAGE = "/database/dist/streams/propagate/propagateDetails";
  public static final String PROPAGATE_STATS_PAGE = "/database/dist/streams/propagate/propagateStatistics";
  public static final String PROPAGATE_SCHEDULE_PAGE = "/database/dist/streams/propagate/propagateSchedule";
  public static final String APPLY_PARAMS_PAGE = "/database/dist/streams/apply/applyParams";
  public static final String APPLY_HANDLERS_PAGE = "/database/dist/streams/apply/applyHandlers";
  public static final String APPLY_ERRORS_PAGE = "/database/dist/streams/apply/applyErrors";
  /**
   * Keys of the cached parameters lists. The list under a key must first be cached by its opening
   * event (show with source firstscnHS, or applyParams) before an update event or the parameters
   * page reads it back.
   */
  private static final String CAPTURE_PARAMS = "captureParams";
  private static final String APPLY_PARAMS = "applyParams";

  /** The tab of the console path (the last part of streamsOverview, capture ...). */
  private String getTab(PageInfo pageInfo)
  {
    String path = pageInfo.getPath();
    // Takes the text after the last slash: ".../streams/capture" gives capture. A path with no
    // slash comes back whole, since lastIndexOf gives -1 and the substring starts at 0. A null
    // path gives the empty string, which getDefaultPage turns into the overview.
    return (path == null) ? "" : path.substring(path.lastIndexOf('/') + 1);
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    // Any tab but capture, propagate or apply falls to the overview page, including
    // streamsOverview and the empty tab.
    String tab = getTab(pageInfo);
    if (tab.equals("capture"))
      return CAPTURE_PAGE;
    if (tab.equals("propagate"))
      return PROPAGATE_PAGE;
    if (tab.equals("apply"))
      return APPLY_PAGE;
    return OVERVIEW_PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // The order matters: the operations on a selected row are checked before the Main suffix test.
    // Anything left goes to the process page events and, failing those, to the parent controller.
    if ("removeStreams".equals(event))
      return REMOVE_CONFIRMATION_PAGE;
    if ("okRemoveStreams".equals(event))
      return onRemoveStreams(pageInfo);
    if ("deleteCapture".equals(event))
      return onProcessOperation(pageInfo, "deleteCapture");
    if ("stopApply".equals(event) || "startApply".equals(event) || "dropApply".equals(event))
      return onProcessOperation(pageInfo, event);
    if ("dropPropagation".equals(event))
      return onProcessOperation(pageInfo, event);
    // The tab shown comes from the console path, not from the event's name: on the capture path,
    // overviewMain still gives the capture tab.
    if (event.endsWith("Main"))
      return getDefaultPage(pageInfo);
    String page = onProcessPageEvent(event, pageInfo);
    // A null page means the event belongs to none of this controller's pages, so the parent
    // handles it.
    return (page != null) ? page : super.onEvent(event, pageInfo);
  }

  /**
   * The events of one process's pages; a change that fails shows the database's error on the
   * page. Null for another event.
   */
  private String onProcessPageEvent(String event, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The connection is fetched before the try, so only failures inside the try become a message
    // on the page.
    EMConnection conn = getEMConnection(pageInfo);
    String page = null;
    try
    {
      if (event.equals("viewCaptureDetails"))
        page = CAPTURE_DETAILS_PAGE;
      else if (event.equals("viewCaptureStatistics"))
        page = CAPTURE_STATS_PAGE;
      else if (event.equals("startCapture") || event.equals("stopCapture"))
      {
        // The page is set before the call, so if starting or stopping fails, the catch still
        // returns the details page, now with the database's error.
        page = CAPTURE_DETAILS_PAGE;
        if (event.equals("startCapture"))
          getCaptureObject(pageInfo).startCapture();
        else
          getCaptureObject(pageInfo).stopCapture();
      }
      else if (event.equals("show") && "firstscnHS".equals(request.getParameter("source")))
      {
        // Opening the parameters page builds a fresh list for the named capture. The list is
        // cached for the update event and the page, then filled from the database.
        page = CAPTURE_PARAMS_PAGE;
        CaptureParamsList params = new CaptureParamsList(conn, request.getParameter("captureName"),
                                                         NLSUtil.getClientLocale(request));
        setCachedObject(pageInfo, CAPTURE_PARAMS, params);
        params.populateList();
      }
      else if (event.equals("updateCaptureParams"))
      {
        page = CAPTURE_PARAMS_PAGE;
        CaptureParamsList params = (CaptureParamsList) getCachedObject(pageInfo, CAPTURE_PARAMS);
        Hashtable errors = new Hashtable();
        // Posted values go into the cached list first, then the SCNs, and only then the update. If
        // the update recorded a failure, checkUpdated throws and populateList is skipped.
        setParamValues(params, request);
        if (request.getParameter("startSCN") != null)
          params.setStartSCN(request.getParameter("startSCN").trim());
        if (request.getParameter("firstSCN") != null)
          params.setFirstSCN(request.getParameter("firstSCN").trim());
        params.updateParamsList(errors);
        checkUpdated(errors);
        params.populateList();
      }
      else if (event.equals("viewDetails"))
        page = PROPAGATE_DETAILS_PAGE;
      else if (event.equals("viewStatistics") || event.equals("viewStatsBuffQ") || event.equals("viewStatsPersQ"))
        page = PROPAGATE_STATS_PAGE;
      else if (event.equals("propagateSchedule"))
        page = PROPAGATE_SCHEDULE_PAGE;
      else if (event.equals("updateSchedule"))
      {
        page = PROPAGATE_SCHEDULE_PAGE;
        // The schedule fields go as posted, untrimmed and possibly null, in the order disabled,
        // start date, start time, duration, next time, latency.
        getPropagateObject(pageInfo).updatePropagateSchedule(
          request.getParameter("disabled"), request.getParameter("startDate"), request.getParameter("startTime"),
          request.getParameter("duration"), request.getParameter("nextTime"), request.getParameter("latency"));
      }
      else if (event.equals("enablePropagation") || event.equals("disablePropagation"))
      {
        page = PROPAGATE_SCHEDULE_PAGE;
        // The schedule is read for the named propagation first. The command handler then enables
        // or disables it on the same connection.
        PropagateScheduleBean schedule = getPropagateObject(pageInfo).getPropagateScheduleBean();
        if (event.equals("enablePropagation"))
          PropagateCommandHandler.getInstance().enablePropagateSchedule(conn, schedule);
        else
          PropagateCommandHandler.getInstance().disablePropagateSchedule(conn, schedule);
      }
      else if (event.equals("applyParams"))
      {
        page = APPLY_PARAMS_PAGE;
        // Works like the capture parameters: a fresh list for applyName, cached before it is
        // filled so the update and the page can read it.
        ApplyParamsList params = new ApplyParamsList(conn, request.getParameter("applyName"),
                                                     NLSUtil.getClientLocale(request));
        setCachedObject(pageInfo, APPLY_PARAMS, params);
        params.populateList();
      }
      else if (event.equals("updateApplyParams"))
      {
        page = APPLY_PARAMS_PAGE;
        ApplyParamsList params = (ApplyParamsList) getCachedObject(pageInfo, APPLY_PARAMS);
        Hashtable errors = new Hashtable();
        setParamValues(params, request);
        // The parameters update and the tag update both record into the one errors table.
        // checkUpdated looks only after both have run, so a single message covers either failure.
        params.updateParamsList(errors);
        // The tag is changed only when the form posts it; an absent applyTag leaves it as it is.
        if (request.getParameter("applyTag") != null)
        {
          params.setApplyTag(request.getParameter("applyTag").trim());
          params.updateApplyTag(errors);
        }
        checkUpdated(errors);
        params.populateList();
      }
      else if (event.equals("applyHandlers") || event.equals("errorHandlers"))
        page = APPLY_HANDLERS_PAGE;
      else if (event.equals("updateApplyHandlers"))
      {
        page = APPLY_HANDLERS_PAGE;
        // Handler names go as posted, untrimmed and possibly null, with applyName taken from the
        // request.
        ApplyCommandHandler.getInstance().updateApplyHandlers(
          conn, request.getParameter("applyName"), request.getParameter("ddlHandler"),
          request.getParameter("msgHandler"), request.getParameter("precommitHandler"));
      }
      else if (event.equals("applyErrors"))
        page = APPLY_ERRORS_PAGE;
      else if (event.equals("executeError") || event.equals("deleteError"))
      {
        page = APPLY_ERRORS_PAGE;
        // The error transaction comes from the selected row. With none, getSelectedName has
        // already put its message on the page and neither operation runs.
        String txnId = getSelectedName(pageInfo);
        if (txnId != null && event.equals("executeError"))
          ApplyCommandHandler.getInstance().executeError(conn, txnId);
        else if (txnId != null)
          ApplyCommandHandler.getInstance().deleteError(conn, txnId);
      }
    }
    catch (Exception e)
    {
      // Any exception from the branches lands here. Its message becomes the page's error under the
      // SQL_ERROR label, and the page set before the failing call is still returned.
      setErrorMessage(request, String.valueOf(e.getMessage()), "error", getText(request, "SQL_ERROR"),
                      new Hashtable());
    }
    // Null only when no branch matched the event.
    return page;
  }

  /** The failure a parameters table's update kept (under Exception), as the page's error. */
  private static void checkUpdated(Hashtable errors)
    throws AdminObjectException
  {
    // Only the value under Exception is shown. A table holding other keys but no Exception gives
    // the message "null", from String.valueOf.
    if (!errors.isEmpty())
      throw new AdminObjectException(String.valueOf(errors.get("Exception")));
  }

  /** The values the form posts for the rows of a parameters table, each under its parameter's name. */
  private static void setParamValues(UIXDataSource params, HttpServletRequest request)
  {
    // Column 0 holds a parameter's name and column 1 its value. A row named X takes the posted
    // field X, trimmed; a field that is not posted leaves the row's value as it was.
    for (int i = 0; i < params.getRowCount(); i++)
    {
      String value = request.getParameter((String) params.getDataAt(i, 0));
      if (value != null)
        params.setDataAt(i, 1, value.trim());
    }
  }

  /** The process the operation names (parameter selected), or null with an error on the page. */
  private String getSelectedName(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String name = request.getParameter("selected");
    // A blank or whitespace-only choice counts as none. The NO_PROCESS_SELECTED message then goes
    // on the page under the ERRORS label.
    if (name == null || name.trim().length() == 0)
    {
      ResourceBundle rb = NLSUtil.getBundle(StreamsMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("NO_PROCESS_SELECTED"), "error", getText(request, "ERRORS"),
                      new Hashtable());
      return null;
    }
    // Trimmed, so spaces around the posted name do not reach the process operations.
    return name.trim();
  }

  /** Deletes, starts or stops the process chosen; the page shows the failure. */
  private String onProcessOperation(PageInfo pageInfo, String operation)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String name = getSelectedName(pageInfo);
    // With nothing selected, the tab is shown again with the message getSelectedName set, and no
    // operation runs.
    if (name == null)
      return getDefaultPage(pageInfo);
    try
    {
      // A fresh bean of the operation's kind, built from the request's target and type, carries
      // out the operation on the chosen name.
      if (operation.equals("deleteCapture"))
        getCaptureBean(pageInfo).deleteCapture(name);
      else if (operation.equals("stopApply"))
        getApplyBean(pageInfo).stopApply(name);
      else if (operation.equals("startApply"))
        getApplyBean(pageInfo).startApply(name);
      else if (operation.equals("dropApply"))
        getApplyBean(pageInfo).dropApply(name);
      else if (operation.equals("dropPropagation"))
      {
        PropagateMainBean bean = getPropagateBean(pageInfo);
        bean.getPropagateUIDataSource();
        bean.dropPropagation(name);
      }
    }
    catch (AdminObjectException e)
    {
      // Only AdminObjectException is caught and shown; other exceptions pass to the caller. On the
      // normal path, the tab's page is returned so setRequestAttributes reads its list again.
      setErrorMessage(request, String.valueOf(e.getMessage()), "error", getText(request, "SQL_ERROR"),
                      new Hashtable());
    }
    return getDefaultPage(pageInfo);
  }

  /**
   * Removes the whole replication setup of the database as a job of the console's job system,
   * run now with the database and host credentials given.
   */
  private String onRemoveStreams(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // All four credentials are required. Each one missing or empty gets its own NO_CREDENTIALS
    // entry, keyed by its field name, and the confirmation page shows them all. Whitespace alone
    // still counts as given.
    String[] names = { "db_user", "db_pwd", "host_user", "host_pwd" };
    Hashtable errors = new Hashtable();
    ResourceBundle rb = NLSUtil.getBundle(StreamsMsg.class.getName(), request);
    for (int i = 0; i < names.length; i++)
      if (request.getParameter(names[i]) == null || request.getParameter(names[i]).length() == 0)
        errors.put(names[i], rb.getString("NO_CREDENTIALS"));
    if (!errors.isEmpty())
    {
      setErrorMessage(request, "", "error", getText(request, "ERRORS"), errors);
      return REMOVE_CONFIRMATION_PAGE;
    }
    ScheduleBean schedule = new ScheduleBean();
    // The schedule runs the job once, starting now.
    schedule.init("now", "oneTimeOnly", "indefinite", null, null, 0, 0, true);
    String target = request.getParameter("target");
    try
    {
      // The job name carries the current time in milliseconds, so removals started at different
      // milliseconds get different names.
      String[] ids = StreamsCommandHandler.getInstance().removeStreams(
        pageInfo, "REMOVE_STREAMS_" + System.currentTimeMillis(), target, request.getParameter("db_user"),
        request.getParameter("db_pwd"), request.getParameter("host_user"), request.getParameter("host_pwd"), schedule);
      // The second of the returned ids goes to the page as jobExecutionId, and the overview is
      // shown next.
      request.setAttribute("jobExecutionId", ids[1]);
    }
    catch (Exception e)
    {
      // A failure to submit the job keeps the confirmation page, with the message, so the
      // credentials can be entered again.
      setErrorMessage(request, String.valueOf(e.getMessage()), "error", getText(request, "ERRORS"), new Hashtable());
      return REMOVE_CONFIRMATION_PAGE;
    }
    return OVERVIEW_PAGE;
  }

  private static String getText(HttpServletRequest request, String key)
  {
    // Labels come from the DBObjectMsg bundle in the request's locale, such as SQL_ERROR or ERRORS
    // for a message's header.
    return NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString(key);
  }

  private CaptureMainBean getCaptureBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A new bean on each call, bound to this request's connection, locale, target and type;
    // nothing is kept between requests.
    CaptureMainBean bean = new CaptureMainBean(request.getContextPath());
    bean.setEMConnection(getEMConnection(pageInfo));
    bean.setLocale(NLSUtil.getClientLocale(request));
    bean.setDbName(request.getParameter("target"));
    bean.setDbType(request.getParameter("type"));
    return bean;
  }

  /** The capture process the request names (captureName), on the target's connection. */
  private CaptureAdminObject getCaptureObject(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    CaptureAdminObject capture = new CaptureAdminObject();
    // The capture is named through an admin object context, under captureName, where the
    // propagation below is named by a setter.
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("captureName", request.getParameter("captureName"));
    capture.setContext(context);
    capture.setEMConnection(getEMConnection(pageInfo));
    capture.setLocale(NLSUtil.getClientLocale(request));
    return capture;
  }

  /** The propagation the request names (propagateName), on the target's connection. */
  private PropagateAdminObject getPropagateObject(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    PropagateAdminObject propagation = new PropagateAdminObject();
    propagation.setName(request.getParameter("propagateName"));
    propagation.setEMConnection(getEMConnection(pageInfo));
    propagation.setLocale(NLSUtil.getClientLocale(request));
    return propagation;
  }

  private ApplyMainBean getApplyBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ApplyMainBean bean = new ApplyMainBean(request.getContextPath());
    bean.setEMConnection(getEMConnection(pageInfo));
    bean.setLocale(NLSUtil.getClientLocale(request));
    bean.setDbName(request.getParameter("target"));
    bean.setDbType(request.getParameter("type"));
    return bean;
  }

  private PropagateMainBean getPropagateBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    PropagateMainBean bean = new PropagateMainBean(request.getContextPath());
    bean.setEMConnection(getEMConnection(pageInfo));
    bean.setLocale(NLSUtil.getClientLocale(request));
    bean.setDbName(request.getParameter("target"));
    bean.setDbType(request.getParameter("type"));
    return bean;
  }

  /** The tab's data: the overview counts, or the processes of the tab. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // The parent's attributes come first; the page name then chooses what to read.
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String page = pageInfo.getFileName();
    try
    {
      // The removal confirmation page shows the overview counts too, so both pages read a fresh
      // StreamsOverviewBean.
      if (page.equals(OVERVIEW_PAGE) || page.equals(REMOVE_CONFIRMATION_PAGE))
      {
        StreamsOverviewBean overview = new StreamsOverviewBean();
        overview.populate(getEMConnection(pageInfo));
        request.setAttribute("overviewBean", overview);
      }
      else if (page.equals(CAPTURE_PAGE))
        request.setAttribute("captureList", getCaptureBean(pageInfo).getCaptureUIDataSource());
      else if (page.equals(PROPAGATE_PAGE))
        request.setAttribute("propagateList", getPropagateBean(pageInfo).getPropagateUIDataSource());
      else if (page.equals(APPLY_PAGE))
        request.setAttribute("applyList", getApplyBean(pageInfo).getApplyUIDataSource());
      else
        setProcessPageAttributes(pageInfo, page);
    }
    catch (Exception e)
    {
      // An error an event already set is kept. A later read failure does not replace it, so the
      // page shows the first failure.
      if (request.getAttribute("errors") == null)
        setErrorMessage(request, String.valueOf(e.getMessage()), "error", getText(request, "SQL_ERROR"),
                        new Hashtable());
    }
    // The header is set after the try, so the page has it even when reading the page's data
    // failed.
    request.setAttribute("header", getDefaultStreamsHeader(pageInfo));
  }

  /** The data of one process's page, read from the database each time it shows. */
  private void setProcessPageAttributes(PageInfo pageInfo, String page)
    throws Exception
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection conn = getEMConnection(pageInfo);
    // Read once for the three apply pages below; it is null when the request names no apply
    // process.
    String applyName = request.getParameter("applyName");
    if (page.equals(CAPTURE_DETAILS_PAGE))
      request.setAttribute("captureDetails", getCaptureObject(pageInfo).getCaptureDetailsBean());
    else if (page.equals(CAPTURE_STATS_PAGE))
      request.setAttribute("captureStats", getCaptureObject(pageInfo).getCaptureStatsBean());
    else if (page.equals(CAPTURE_PARAMS_PAGE))
    {
      // This is the list the show or update event cached; its four SCNs are also set as attributes
      // of their own.
      CaptureParamsList params = (CaptureParamsList) getCachedObject(pageInfo, CAPTURE_PARAMS);
      request.setAttribute("captureParams", params);
      request.setAttribute("firstSCN", params.getFirstSCN());
      request.setAttribute("startSCN", params.getStartSCN());
      request.setAttribute("appliedSCN", params.getAppliedSCN());
      request.setAttribute("reqCheckPointSCN", params.getReqCheckPointSCN());
    }
    else if (page.equals(PROPAGATE_DETAILS_PAGE))
      request.setAttribute("propagateDetails", getPropagateObject(pageInfo).getPropagateDetailsBean());
    else if (page.equals(PROPAGATE_STATS_PAGE))
      request.setAttribute("propagateStats", getPropagateObject(pageInfo).getPropagateStatsBean(request.getParameter("event")));
    else if (page.equals(PROPAGATE_SCHEDULE_PAGE))
      request.setAttribute("propagateSchedule", getPropagateObject(pageInfo).getPropagateScheduleBean());
    else if (page.equals(APPLY_PARAMS_PAGE))
    {
      // The apply parameters page reads a fresh params bean on each showing, alongside the cached
      // list and its tag.
      ApplyParamsBean params = new ApplyParamsBean(applyName);
      ApplyCommandHandler.getInstance().populateParamsBean(conn, params);
      request.setAttribute("applyParamsBean", params);
      ApplyParamsList list = (ApplyParamsList) getCachedObject(pageInfo, APPLY_PARAMS);
      request.setAttribute("applyParams", list);
      request.setAttribute("applyTag", list.getApplyTage());
    }
    else if (page.equals(APPLY_HANDLERS_PAGE))
    {
      // The handlers come in two parts: the handlers of the whole process, filled into a table,
      // and the per-table handlers, filled into a list.
      Hashtable handlers = new Hashtable();
      ApplyCommandHandler.getInstance().getApplyHandlers(conn, applyName, handlers);
      request.setAttribute("applyHandlers", handlers);
      TableHandlerList tableHandlers = new TableHandlerList();
      ApplyCommandHandler.getInstance().populateTableHandlerList(conn, tableHandlers, applyName);
      request.setAttribute("tableHandlers", tableHandlers);
    }
    else if (page.equals(APPLY_ERRORS_PAGE))
    {
      // The error list carries target, type and applyName, and is then filled for that apply
      // process.
      ApplyErrorList errors = new ApplyErrorList(request.getParameter("target"), request.getParameter("type"), applyName);
      ApplyCommandHandler.getInstance().populateErrorList(conn, errors, applyName);
      request.setAttribute("applyErrors", errors);
    }
  }
}
