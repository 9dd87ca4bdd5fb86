/*
 * Routes the queue page's own events in onEvent to handlers that run queue commands through
 * QueueCommandHandler, SQLCommandUtil or data beans and return one of the page files below;
 * anything unrecognised goes to the parent controller. The message list and the purge condition
 * outlive a request in RootController's session cache, under this class's name. "displayMessages"
 * clears the list so a fresh one is built from that request's parameters, "search" refills it, and
 * "submitPurge" needs the condition a prior "purge" event stored. Database failures never leave
 * the page: they become error messages through setSQLError, and the handler's page is shown again.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.AQMsg;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.dist.streams.BufferedQueueStats;
import oracle.sysman.emo.dist.streams.PropagationStatsList;
import oracle.sysman.emo.dist.streams.PurgeCondition;
import oracle.sysman.emo.dist.streams.Queue;
import oracle.sysman.emo.dist.streams.QueueCommandHandler;
import oracle.sysman.emo.dist.streams.QueueMessageList;
import oracle.sysman.emo.dist.streams.QueueMessageStatsBean;
import oracle.sysman.emo.dist.streams.SQLCommandUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The queue page (console path database/dist/streams/queue, objectType QUEUE, the queue named by
 * sname and oname): create, edit or drop a queue, start or stop it, create a propagation from it;
 * its message, buffered and propagation statistics; its messages (the queue table QTABLENAME) with
 * the state details of one, and their purge as a job of the console's job system.
 */
public class QueueController extends StreamsController
{
  /**
   * The page files the handlers return; handleEvent sets the returned one as the file name, and
   * setRequestAttributes compares against these values.
   */
  private static final String QUEUE_GENERAL_PAGE = "/database/dist/streams/queue/queueGeneral";
  private static final String QUEUE_MSG_STATS_PAGE = "/database/dist/streams/queue/queueMessageStats";
  private static final String BUFFERED_STATS_PAGE = "/database/dist/streams/queue/bufferedQueueStats";
  private static final String PROPAGATION_STATS_PAGE = "/database/dist/streams/queue/propagationStats";
  private static final String MESSAGE_LIST_PAGE = "/database/dist/streams/queue/messageList";
  private static final String MESSAGE_DETAILS_PAGE = "/database/dist/streams/queue/messageDetails";
  private static final String PURGE_PAGE = "/database/dist/streams/queue/purgeMessages";

  /**
   * Cache keys; RootController prefixes them with this class's name, so they do not clash with
   * other controllers' objects.
   */
  private static final String MESSAGE_LIST_BEAN = "queueMessageListBean";
  private static final String PURGE_BEAN = "purgeConditionBean";

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // These only pick the page; the form posted from it arrives as a submit or apply event and
    // goes through onSubmitForm.
    if ("create".equals(event) || "edit".equals(event))
      return QUEUE_GENERAL_PAGE;
    if ("start".equals(event) || "stop".equals(event))
      return onStartStop(pageInfo, "start".equals(event));
    if ("createPropagation".equals(event))
    {
      try
      {
        // The names come straight from the request parameters; a SQL failure is shown on the
        // general page rather than ending the request.
        QueueCommandHandler.getInstance().createPropagation(getEMConnection(pageInfo),
          request.getParameter("propagationName"), request.getParameter("dbLink"), getQueueName(pageInfo),
          request.getParameter("destQueue"), request.getParameter("ruleSet"), request.getParameter("negRuleSet"));
      }
      catch (SQLException e)
      {
        setSQLError(request, e);
      }
      return QUEUE_GENERAL_PAGE;
    }
    if ("showQueueMsgStats".equals(event) || "showBufferQueueStats".equals(event)
        || "showPropagationStats".equals(event))
      return onStatistics(pageInfo, event);
    if ("displayMessages".equals(event))
    {
      // Clearing the cached list makes getMessageList, called from setRequestAttributes for this
      // page, build a new one from this request's type, target and QTABLENAME.
      removeCachedObject(pageInfo, MESSAGE_LIST_BEAN);
      return MESSAGE_LIST_PAGE;
    }
    if ("search".equals(event))
    {
      QueueMessageList list = getMessageList(pageInfo);
      // The search form's fields are copied onto the cached list before it queries, so they stay
      // on the list for later requests until displayMessages clears it.
      BeanUtils.setPropertiesFromRequest(list, request, new Hashtable());
      try
      {
        list.populate();
      }
      catch (SQLException e)
      {
        setSQLError(request, e);
      }
      return MESSAGE_LIST_PAGE;
    }
    if ("showStateDetails".equals(event))
    {
      // A missing index means message 0. A non-numeric one throws NumberFormatException, which as
      // a RuntimeException reaches RootController.handleEvent and goes to the session timeout page
      // through handleError.
      String index = request.getParameter("messageIndex");
      try
      {
        request.setAttribute("stateDetailsBean", getMessageList(pageInfo).getMessageStateDetails(
          getEMConnection(pageInfo), (index == null) ? 0 : Integer.parseInt(index), request.getParameter("state")));
      }
      catch (SQLException e)
      {
        setSQLError(request, e);
      }
      return MESSAGE_DETAILS_PAGE;
    }
    if ("purge".equals(event))
    {
      // Each purge event replaces the cached condition with a new one for this queue and its queue
      // table, discarding any values entered earlier.
      setCachedObject(pageInfo, PURGE_BEAN, new PurgeCondition(getEMConnection(pageInfo), getSname(pageInfo),
                                                               request.getParameter("QTABLENAME"), getOname(pageInfo)));
      return PURGE_PAGE;
    }
    if ("submitPurge".equals(event))
      return onSubmitPurge(pageInfo);
    // Events not named above, including an empty one, go to the parent's onEvent.
    return super.onEvent(event, pageInfo);
  }

  /** The queue page's form goes into the queue's values (its current attributes). */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Object bean = getBean(pageInfo);
    Hashtable errors = new Hashtable();
    // Only a Queue bean takes the form. With any other bean, or none, the empty table means no
    // errors, and handleApply goes on to onApply.
    if (bean instanceof Queue)
    {
      // An unchecked HTML checkbox posts no parameter at all, so these property names are handed
      // to the copy separately from the posted values.
      Vector checkboxes = new Vector();
      checkboxes.add("enqueueEnabled");
      checkboxes.add("dequeueEnabled");
      checkboxes.add("multiSubsAllowed");
      BeanUtils.setPropertiesFromRequest(((Queue) bean).getCurrentAttributes(), pageInfo.getServletRequest(),
                                         errors, checkboxes);
    }
    return errors;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // handleEvent has already set the file name, so these checks see the page chosen for this
    // request; getMessageList builds and caches a list here if none exists.
    if (MESSAGE_LIST_PAGE.equals(pageInfo.getFileName()))
      request.setAttribute("messageListBean", getMessageList(pageInfo));
    if (PURGE_PAGE.equals(pageInfo.getFileName()))
      request.setAttribute(PURGE_BEAN, getCachedObject(pageInfo, PURGE_BEAN));
  }

  /** Start or stop: enqueue and dequeue as checked (enqueue, dequeue); a stop waits unless noWait. */
  private String onStartStop(PageInfo pageInfo, boolean start)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable hash = new Hashtable();
    hash.put("QNAME", getQueueName(pageInfo));
    // Presence alone counts: any value, even an empty one, sets the flag, and only an absent
    // parameter clears it.
    hash.put("ENQENABLE", Boolean.valueOf(request.getParameter("enqueue") != null));
    hash.put("DEQENABLE", Boolean.valueOf(request.getParameter("dequeue") != null));
    hash.put("NO_WAIT", Boolean.valueOf(request.getParameter("noWait") != null));
    try
    {
      // One handler takes both actions, told apart by the action name. A failure of any kind is
      // caught below and shown as an error.
      QueueCommandHandler.getInstance().handleAction(start ? "QUEUE_START" : "QUEUE_STOP",
                                                     getEMConnection(pageInfo), hash);
      Hashtable info = new Hashtable();
      info.put("titleText", getAQMsg(request, start ? "QUEUE_START" : "QUEUE_STOP"));
      info.put("mainText", MessageFormat.format(getAQMsg(request, start ? "QUEUE_STARTED" : "QUEUE_STOPPED"),
                                                new Object[] { getQueueName(pageInfo) }));
      request.setAttribute("info", info);
    }
    catch (Exception e)
    {
      setSQLError(request, e);
    }
    return QUEUE_GENERAL_PAGE;
  }

  /**
   * The statistics of the queue: its messages, its buffered publishers and subscribers, or its
   * propagations. isBufferQueue=true marks a buffered queue; QTYPE is the queue's type.
   */
  private String onStatistics(PageInfo pageInfo, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection conn = getEMConnection(pageInfo);
    // Only the exact text "true" gives 1; any other value, or none, gives 0.
    Integer msgType = Integer.valueOf("true".equals(request.getParameter("isBufferQueue")) ? 1 : 0);
    String qType = request.getParameter("QTYPE");
    try
    {
      if ("showQueueMsgStats".equals(event))
      {
        QueueMessageStatsBean stats = new QueueMessageStatsBean(conn, getOname(pageInfo), getSname(pageInfo), msgType, qType);
        stats.setPageInfo(pageInfo);
        stats.populate();
        request.setAttribute("queueMsgStatsBean", stats);
        return QUEUE_MSG_STATS_PAGE;
      }
      if ("showBufferQueueStats".equals(event))
      {
        BufferedQueueStats stats = new BufferedQueueStats(conn, NLSUtil.getClientLocale(request), getOname(pageInfo),
                                                          getSname(pageInfo));
        stats.setPageInfo(pageInfo);
        stats.populate();
        request.setAttribute("bufferedQueueStatsBean", stats);
        return BUFFERED_STATS_PAGE;
      }
      // Only showPropagationStats reaches this point, since the other two events returned above.
      PropagationStatsList stats = new PropagationStatsList(conn, getOname(pageInfo), getSname(pageInfo), msgType, qType);
      stats.setPageInfo(pageInfo);
      stats.populate();
      request.setAttribute("propagationStatsList", stats);
    }
    catch (SQLException e)
    {
      setSQLError(request, e);
    }
    // The page is chosen again from the event, so a SQL failure still shows the requested
    // statistics page, without its bean.
    return "showQueueMsgStats".equals(event) ? QUEUE_MSG_STATS_PAGE
           : "showBufferQueueStats".equals(event) ? BUFFERED_STATS_PAGE : PROPAGATION_STATS_PAGE;
  }

  /**
   * The purge form goes into the purge condition; with the host login (host_user, host_pwd) the
   * purge is submitted as a SQL script job on the target, run as the logged-in database user.
   */
  private String onSubmitPurge(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    PurgeCondition condition = (PurgeCondition) getCachedObject(pageInfo, PURGE_BEAN);
    // Without a stored condition (no earlier purge event, or one already removed after a
    // successful submit), the purge page is shown again.
    if (condition == null)
      return PURGE_PAGE;
    Hashtable errors = new Hashtable();
    Vector checkboxes = new Vector();
    checkboxes.add("block");
    BeanUtils.setPropertiesFromRequest(condition, request, errors, checkboxes);
    // Errors in the form stop the submit before the host login is checked.
    if (!errors.isEmpty())
    {
      String errorsTitle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("ERRORS");
      setErrorMessage(request, errorsTitle, "error", errorsTitle, errors);
      return PURGE_PAGE;
    }
    String hostUser = request.getParameter("host_user");
    String hostPwd = request.getParameter("host_pwd");
    // The user name is trimmed before its test but the password is not, so a password of spaces
    // passes while a user name of spaces fails.
    if (hostUser == null || hostUser.trim().length() == 0 || hostPwd == null || hostPwd.length() == 0)
    {
      setErrorMessage(request, getAQMsg(request, "HOST_CREDENTIALS_REQUIRED"), "error",
                      NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("ERRORS"), errors);
      return PURGE_PAGE;
    }
    EMConnection conn = getEMConnection(pageInfo);
    try
    {
      ConnectionService connSrvc = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                              ConnectionService.class.getName());
      OracleConnection repConn = (OracleConnection) connSrvc.getConnection(request);
      // The current time in milliseconds makes the job name differ between submits more than a
      // millisecond apart.
      String jobName = "PURGE_QUEUE_" + System.currentTimeMillis();
      String[] job = SQLCommandUtil.getInstance().purgeMessages(condition, repConn, request.getParameter("target"),
        request.getParameter("type"), conn.getUserName(), conn.getPassword(), conn.getConnectingRole(), hostUser,
        hostPwd, jobName, getQueueName(pageInfo));
      Hashtable info = new Hashtable();
      info.put("titleText", getAQMsg(request, "PURGE"));
      // The message pattern gets the queue name, the job name and the first element of the
      // returned array as arguments {0}, {1} and {2}.
      info.put("mainText", MessageFormat.format(getAQMsg(request, "PURGE_SUBMITTED"),
                                                new Object[] { getQueueName(pageInfo), jobName, job[0] }));
      request.setAttribute("info", info);
      // The condition is removed only after a successful submit, so a failed one keeps the entered
      // values for a retry.
      removeCachedObject(pageInfo, PURGE_BEAN);
    }
    catch (Exception e)
    {
      setSQLError(request, e);
      return PURGE_PAGE;
    }
    // Success goes back to the message list page with the info message set.
    return MESSAGE_LIST_PAGE;
  }

  /** The messages of the queue (its queue table QTABLENAME), made once per display. */
  private QueueMessageList getMessageList(PageInfo pageInfo)
  {
    QueueMessageList list = (QueueMessageList) getCachedObject(pageInfo, MESSAGE_LIST_BEAN);
    if (list == null)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      // Boolean.valueOf yields true only for "true" in any case, so a missing IS_80_COMPATIBLE
      // counts as false.
      list = new QueueMessageList(getEMConnection(pageInfo), request.getParameter("type"),
                                  request.getParameter("target"), getSname(pageInfo),
                                  request.getParameter("QTABLENAME"), NLSUtil.getClientLocale(request), false,
                                  Boolean.valueOf(request.getParameter("IS_80_COMPATIBLE")).booleanValue());
      list.setQName(getOname(pageInfo));
      // The list is cached on its first build, so later requests reuse it and its search state
      // until displayMessages removes it.
      setCachedObject(pageInfo, MESSAGE_LIST_BEAN, list);
    }
    return list;
  }

  /** The queue as schema.queue. */
  private String getQueueName(PageInfo pageInfo)
  {
    // E.g. sname "HR" and oname "Q1" give "HR.Q1".
    return getSname(pageInfo) + "." + getOname(pageInfo);
  }

  private void setSQLError(HttpServletRequest request, Exception e)
  {
    // A null exception message shows as the text "null". The title comes from the SQL_ERROR entry
    // of the object messages bundle, and no error table is attached.
    setErrorMessage(request, String.valueOf(e.getMessage()), "error",
                    NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("SQL_ERROR"), null);
  }

  private static String getAQMsg(HttpServletRequest request, String key)
  {
    ResourceBundle rb = NLSUtil.getBundle(AQMsg.class.getName(), request);
    return rb.getString(key);
  }
}
