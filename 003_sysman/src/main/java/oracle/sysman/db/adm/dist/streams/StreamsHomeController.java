package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.dist.streams.StreamsCommandHandler;
import oracle.sysman.emo.dist.streams.StreamsOverviewBean;
import oracle.sysman.emo.dist.streams.apply.ApplyMainBean;
import oracle.sysman.emo.dist.streams.capture.CaptureMainBean;
import oracle.sysman.emo.dist.streams.propagate.PropagateMainBean;

/**
 * The tabs of the replication (streams) home of a database: the overview (the number of
 * processes, queues and errors; the whole setup removed by a job), and the capture, propagation
 * and apply processes, each listed with its state and its operations (a process chosen by its row,
 * parameter selected). The console paths streamsOverview, capture, propagate and apply open it;
 * the tab events (overviewMain, captureMain ...) show a tab again.
 */
public class StreamsHomeController extends StreamsController
{
  public static final String OVERVIEW_PAGE = "/database/dist/streams/overview";
  public static final String CAPTURE_PAGE = "/database/dist/streams/capture/captureMain";
  public static final String PROPAGATE_PAGE = "/database/dist/streams/propagate/propagateMain";
  public static final String APPLY_PAGE = "/database/dist/streams/apply/applyMain";
  public static final String REMOVE_CONFIRMATION_PAGE = "/database/dist/streams/removeStreamsConfirmation";

  /** The tab of the console path (the last part of streamsOverview, capture ...). */
  private String getTab(PageInfo pageInfo)
  {
    String path = pageInfo.getPath();
    return (path == null) ? "" : path.substring(path.lastIndexOf('/') + 1);
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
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
    if (event.endsWith("Main"))
      return getDefaultPage(pageInfo);
    return super.onEvent(event, pageInfo);
  }

  /** The process the operation names (parameter selected), or null with an error on the page. */
  private String getSelectedName(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String name = request.getParameter("selected");
    if (name == null || name.trim().length() == 0)
    {
      ResourceBundle rb = NLSUtil.getBundle(StreamsMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("NO_PROCESS_SELECTED"), "error", getText(request, "ERRORS"),
                      new Hashtable());
      return null;
    }
    return name.trim();
  }

  /** Deletes, starts or stops the process chosen; the page shows the failure. */
  private String onProcessOperation(PageInfo pageInfo, String operation)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String name = getSelectedName(pageInfo);
    if (name == null)
      return getDefaultPage(pageInfo);
    try
    {
      if (operation.equals("deleteCapture"))
        getCaptureBean(pageInfo).deleteCapture(name);
      else if (operation.equals("stopApply"))
        getApplyBean(pageInfo).stopApply(name);
      else if (operation.equals("startApply"))
        getApplyBean(pageInfo).startApply(name);
      else if (operation.equals("dropApply"))
        getApplyBean(pageInfo).dropApply(name);
      else if (operation.equals("dropPropagation"))
        getPropagateBean(pageInfo).dropPropagation(name);
    }
    catch (AdminObjectException e)
    {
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
    schedule.init("now", "oneTimeOnly", "indefinite", null, null, 0, 0, true);
    String target = request.getParameter("target");
    try
    {
      String[] ids = StreamsCommandHandler.getInstance().removeStreams(
        pageInfo, "REMOVE_STREAMS_" + System.currentTimeMillis(), target, request.getParameter("db_user"),
        request.getParameter("db_pwd"), request.getParameter("host_user"), request.getParameter("host_pwd"), schedule);
      request.setAttribute("jobExecutionId", ids[1]);
    }
    catch (Exception e)
    {
      setErrorMessage(request, String.valueOf(e.getMessage()), "error", getText(request, "ERRORS"), new Hashtable());
      return REMOVE_CONFIRMATION_PAGE;
    }
    return OVERVIEW_PAGE;
  }

  private static String getText(HttpServletRequest request, String key)
  {
    return NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString(key);
  }

  private CaptureMainBean getCaptureBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    CaptureMainBean bean = new CaptureMainBean(request.getContextPath());
    bean.setEMConnection(getEMConnection(pageInfo));
    bean.setLocale(NLSUtil.getClientLocale(request));
    bean.setDbName(request.getParameter("target"));
    bean.setDbType(request.getParameter("type"));
    return bean;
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
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String page = pageInfo.getFileName();
    try
    {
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
    }
    catch (Exception e)
    {
      if (request.getAttribute("errors") == null)
        setErrorMessage(request, String.valueOf(e.getMessage()), "error", getText(request, "SQL_ERROR"),
                        new Hashtable());
    }
    request.setAttribute("header", getDefaultStreamsHeader(pageInfo));
  }
}
