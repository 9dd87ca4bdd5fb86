/*
 * Supplies the request cycle the streams and queue controllers share, on top of DBController.
 * handleEvent opens the object that a create, edit, view or displayMessages event names and caches
 * it under MAIN_BEAN, and the apply, revert, show-SQL and delete paths all work on that cached
 * object through getBean. Queue object types are found by a case-insensitive lookup in
 * OBJECT_TYPES, which gives both the class a bean is made from and the command handler a delete
 * uses. Request values are read from request attributes before parameters. Errors reach the page
 * as a Hashtable under errors, with titleText, mainText and messageType keys.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Base of the controllers of the replication (streams) and queue pages of a database target.
 * It gives them the links of the streams tabs (overview, capture, propagation, apply, messaging),
 * the object flow of the queue objects (queue tables, transformations, propagation schedules):
 * the object a create or edit event opens (the main bean), its apply, its show-SQL page, the
 * confirmation and the delete, and the helpers the pages share (error box, list selection, list
 * of values).
 */
public abstract class StreamsController extends DBController
{
  /**
   * Logs command-handler lookup failures and failed log-mode reads.
   */
  private static final Category s_log = Category.getInstance("eml.streams");

  /** Session key of the object a create or edit event opened (DBController.getMainBean reads it). */
  protected static final String MAIN_BEAN = "mainEmoBean";

  /** Console paths of the streams pages. */
  protected static final String STREAMS_BASE = "/console/database/dist/streams";

  /** initializationType of getBeanForInstantiation: read everything, or the main values only. */
  protected static final int INIT_ALL = 2;
  protected static final int INIT_MAIN = 1;

  /** The classes and command handlers of the queue object types (getRealOType). */
  private static final String[][] OBJECT_TYPES = {
    { "QUEUE", "oracle.sysman.emo.dist.streams.Queue",
      "oracle.sysman.emo.dist.streams.QueueCommandHandler" },
    { "QTABLE", "oracle.sysman.emo.dist.streams.qtable.QueueTable",
      "oracle.sysman.emo.dist.streams.qtable.QueueTableCommandHandler" },
    { "SUBSCRIBER", "oracle.sysman.emo.dist.streams.subscriber.Subscriber",
      "oracle.sysman.emo.dist.streams.subscriber.SubscriberCommandHandler" },
    { "TRANSFORMATION", "oracle.sysman.emo.dist.streams.transform.Transformation",
      "oracle.sysman.emo.dist.streams.transform.TransformationCommandHandler" },
    { "PROPAGATIONSCHEDULE", "oracle.sysman.emo.dist.streams.schedule.Schedule",
      "oracle.sysman.emo.dist.streams.schedule.ScheduleCommandHandler" },
  };

  // ---------------------------------------------------------------- request cycle

  /**
   * A create event opens a new object of the page's type; an event showing an existing object's
   * pages (edit, view, its messages) opens the one the request names. The object is kept as the
   * main bean for the pages of the flow.
   */
  protected PageForward handleEvent(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    if ("create".equals(event) || "edit".equals(event) || "view".equals(event) || "displayMessages".equals(event))
    {
      // An unknown object type gives no class name, and nothing is opened either way when the
      // target has no connection.
      String className = getObjectClassName(getRealOType(pageInfo));
      if (className != null && getEMConnection(pageInfo) != null)
      {
        try
        {
          // Only create asks for a new object; edit, view and displayMessages read the existing
          // one fully with INIT_ALL.
          AdminObject bean = getBeanForInstantiation(pageInfo, className, "create".equals(event), INIT_ALL);
          // A null bean leaves whatever main bean was already cached.
          if (bean != null)
            setCachedObject(pageInfo, MAIN_BEAN, bean);
        }
        catch (AdminObjectException e)
        {
          setErrorMessage(request, String.valueOf(e.getMessage()), "error", getDBObjectMsg(request, "ERRORS"),
                          new Hashtable());
          // The main bean is dropped after a failure, so the flow's pages find no object rather
          // than one from an earlier request.
          removeCachedObject(pageInfo, MAIN_BEAN);
        }
      }
    }
    // showSql is matched ignoring case, unlike the other events, and it is handled here without
    // DBController.handleEvent.
    if ("showSql".equalsIgnoreCase(event))
    {
      // A non-null forward ends the request at once, before the page name is chosen.
      PageForward fwd = redirectIfNotLoggedIn(pageInfo);
      if (fwd != null)
        return fwd;
      // handleShowSql picks the page, and prepareData and setRequestAttributes then run for that
      // page.
      pageInfo.setFileName(handleShowSql(pageInfo));
      fwd = prepareData(pageInfo);
      if (fwd != null)
        return fwd;
      setRequestAttributes(pageInfo);
      return null;
    }
    // Every other event, including the four above once their bean is cached, goes on to
    // DBController.
    return super.handleEvent(pageInfo);
  }

  /**
   * The events every streams page shares: doDelete (the confirmation page's OK) deletes the
   * object the request names; finishShowSql goes back from the show-SQL page to the page that
   * asked (prevPage); revert drops the edits of the main bean.
   */
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if ("doDelete".equals(event))
      return onDoDelete(pageInfo, getRealOType(pageInfo));
    if ("finishShowSql".equals(event))
      return request.getParameter("prevPage");
    if ("revert".equals(event))
      return handleRevert(pageInfo);
    return super.onEvent(event, pageInfo);
  }

  /** Without a page of the event's own, the page posted (pageName) is shown again. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    String page = super.getDefaultPage(pageInfo);
    // For example, with no page of its own the value of the posted pageName parameter is returned
    // as the page to show.
    return (page != null) ? page : pageInfo.getServletRequest().getParameter("pageName");
  }

  /** The main bean: the object the create or edit event opened. */
  protected Object getBean(PageInfo pageInfo)
  {
    return getCachedObject(pageInfo, MAIN_BEAN);
  }

  /** The form bean of the page (the page posted, pageName); the main bean by default. */
  protected Object getBean(PageInfo pageInfo, String pageName)
  {
    // Subclasses override this to give a page its own form bean; pageName is unused here.
    return getBean(pageInfo);
  }

  protected void resetBean(PageInfo pageInfo)
  {
    // After this, getBean returns null until a create or edit event opens another object.
    removeCachedObject(pageInfo, MAIN_BEAN);
  }

  /** Revert: the main bean is read again from the database. */
  protected void onRevert(PageInfo pageInfo)
    throws ServletException, IOException
  {
    Object bean = getBean(pageInfo);
    // An object still being created has nothing stored to read back, so it keeps its edits; only
    // an existing DBObject is re-read.
    if (bean instanceof DBObject && !((DBObject) bean).isCreating())
    {
      try
      {
        ((DBObject) bean).initializeAll();
      }
      catch (AdminObjectException e)
      {
        HttpServletRequest request = pageInfo.getServletRequest();
        // On a failed read the error box is filled and the bean keeps its current values.
        setErrorMessage(request, String.valueOf(e.getMessage()), "error", getDBObjectMsg(request, "ERRORS"),
                        new Hashtable());
      }
    }
  }

  /**
   * The object of the class: a new one for a create, else the existing one the request names
   * (sname, oname), on the target's connection. An existing one is read: INIT_ALL reads everything
   * the pages show, INIT_MAIN the main values; other values leave it unread.
   */
  protected AdminObject getBeanForInstantiation(PageInfo pageInfo, String objectClassName, boolean isCreating,
                                                int initializationType)
    throws AdminObjectException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    AdminObject bean;
    if (isCreating)
      bean = AdminObjectFactory.getObjectForCreate(objectClassName);
    else
    {
      AdminObjectContext context = new AdminObjectContext();
      String sname = getSname(pageInfo);
      // The sname attribute is set only when the request carries a schema.
      if (sname != null)
        context.setContextAttribute("sname", sname);
      bean = AdminObjectFactory.getExistingObject(objectClassName, getOname(pageInfo), context, false);
    }
    if (bean instanceof DBObject)
    {
      DBObject object = (DBObject) bean;
      // The connection and the client locale are set before the read below, so initializeAll and
      // initialize work on the target with them.
      object.setEMConnection(getEMConnection(pageInfo));
      object.setLocale(NLSUtil.getClientLocale(request));
      // The schema name is set only on a SchemaObject, and only when the request gives one.
      if (object instanceof SchemaObject && getSname(pageInfo) != null)
        ((SchemaObject) object).setSchemaName(getSname(pageInfo));
      if (!isCreating && initializationType == INIT_ALL)
        object.initializeAll();
      else if (!isCreating && initializationType == INIT_MAIN)
        object.initialize();
    }
    return bean;
  }

  /** The object of the form to check before an apply; the main bean by default. */
  protected Object getBeanForValidation(PageInfo pageInfo, String pageName)
  {
    return getBean(pageInfo);
  }

  /** The table (data source) a sort or navigation event of the page works on; none by default. */
  protected Object getUIXDataSource(PageInfo pageInfo)
  {
    return null;
  }

  /** A sort or navigation event names its table (source); else the page's own table. */
  protected Object getSourceObject(PageInfo pageInfo, String source)
    throws java.beans.IntrospectionException, java.lang.reflect.InvocationTargetException,
           IllegalAccessException
  {
    // A table from the subclass takes precedence, and the named source is then ignored.
    Object table = getUIXDataSource(pageInfo);
    if (table != null)
      return table;
    return super.getSourceObject(pageInfo, source);
  }

  /**
   * Apply: the form goes into the page's bean; the object to check (getBeanForValidation) checks
   * its values; then the main bean commits.
   */
  protected Hashtable onApply(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The object to check is chosen by the posted pageName, so a subclass can validate a page's
    // own form bean while the main bean still commits.
    Object check = getBeanForValidation(pageInfo, request.getParameter("pageName"));
    Hashtable errors = new Hashtable();
    if (check instanceof DBObject)
      ((DBObject) check).validate(errors);
    // Any validation error returns before the commit, so nothing is written.
    if (!errors.isEmpty())
      return errors;
    Object bean = getBean(pageInfo);
    // A main bean that is null or not an AdminObject returns the empty table without a commit.
    if (!(bean instanceof AdminObject))
      return errors;
    try
    {
      ((AdminObject) bean).commit();
    }
    catch (AdminObjectException e)
    {
      // A commit failure fills titleText and mainText, the same keys setErrorMessage uses, but
      // sets no messageType.
      errors.put("titleText", getDBObjectMsg(request, "SQL_ERROR"));
      errors.put("mainText", String.valueOf(e.getMessage()));
    }
    return errors;
  }

  /** The show-SQL page shows the statements of the main bean. */
  protected Object getMainBean(PageInfo pageInfo)
  {
    return getBean(pageInfo);
  }

  /**
   * Deletes the object the request names through its type's command handler; the page shows
   * the failure (errors) and stays where the subclass goes.
   */
  protected String onDoDelete(PageInfo pageInfo, String objectType)
    throws ServletException, IOException
  {
    return super.onDoDelete(pageInfo, objectType);
  }

  /** The command handler of a queue object type; other types as the registry gives them. */
  protected DBObjectCommandHandler getCommandHandler(PageInfo pageInfo, String otype)
  {
    // Queue types are resolved here; every other type goes to DBController's lookup.
    String[] type = getObjectType(otype);
    if (type != null)
    {
      try
      {
        // The handler class's static no-argument getInstance is called by reflection. Any failure,
        // including a result that is not a DBObjectCommandHandler, is logged and gives null.
        return (DBObjectCommandHandler) Class.forName(type[2]).getMethod("getInstance", new Class[0])
                                             .invoke(null, new Object[0]);
      }
      catch (Exception e)
      {
        s_log.error("no command handler for " + otype, e);
        return null;
      }
    }
    return super.getCommandHandler(pageInfo, otype);
  }

  /** The class of the objects of a queue object type, or null. */
  protected static String getObjectClassName(String otype)
  {
    String[] type = getObjectType(otype);
    // Column 1 of a row holds the object class, and column 2 holds the command handler.
    return (type == null) ? null : type[1];
  }

  private static String[] getObjectType(String otype)
  {
    // A null otype skips the loop; otherwise the first row whose type matches ignoring case wins,
    // so "qtable" gives the QueueTable row.
    for (int i = 0; otype != null && i < OBJECT_TYPES.length; i++)
      if (OBJECT_TYPES[i][0].equalsIgnoreCase(otype))
        return OBJECT_TYPES[i];
    return null;
  }

  /** Takes the show-SQL page's way back from getBackURL. */
  protected String handleShowSql(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return super.handleShowSql(pageInfo);
  }

  /**
   * After a redisplay: the information or error a previous request of this controller left
   * for the page is shown once.
   */
  protected void processOnRedisplay(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object info = getCachedInfo(pageInfo);
    // Info is copied only when it is a Hashtable and the page has not already set one.
    if (info instanceof Hashtable && request.getAttribute("info") == null)
      request.setAttribute("info", info);
    Object error = getCachedError(pageInfo);
    if (error != null)
    {
      // An errors attribute already on the request wins; the cached error is cleared either way,
      // so it is shown at most once.
      if (request.getAttribute("errors") == null)
      {
        Hashtable errors = new Hashtable();
        errors.put("titleText", getDBObjectMsg(request, "ERRORS"));
        errors.put("mainText", String.valueOf(error));
        request.setAttribute("errors", errors);
      }
      setCachedError(pageInfo, null);
    }
  }

  // ---------------------------------------------------------------- request values

  /** The name of the object the page shows (request attribute set on the way, else parameter oname). */
  protected String getOname(PageInfo pageInfo)
  {
    return getValue(pageInfo.getServletRequest(), "oname");
  }

  /** The schema of the object the page shows (request attribute set on the way, else parameter sname). */
  protected String getSname(PageInfo pageInfo)
  {
    return getValue(pageInfo.getServletRequest(), "sname");
  }

  private static String getValue(HttpServletRequest request, String name)
  {
    // Only a String attribute is used; an attribute of another type falls through to the
    // parameter.
    Object value = request.getAttribute(name);
    if (value instanceof String)
      return (String) value;
    return request.getParameter(name);
  }

  /**
   * The object type of the page: objectType (QTABLE, TRANSFORMATION ...), which the search pages
   * pass beside the general otype, else otype.
   */
  protected String getRealOType(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String type = request.getParameter("objectType");
    // A blank objectType falls back to otype, so objectType "  " with otype QUEUE gives QUEUE.
    if (type == null || type.trim().length() == 0)
      type = request.getParameter("otype");
    return type;
  }

  /** A name as the user typed it, in the form the dictionary keeps it. */
  protected String parseString(String name)
  {
    return BeanUtils.prepForSQL(name);
  }

  /**
   * The row chosen in the table named source (parameter source:selected, relative to the rows
   * shown), as an index of the table's rows; -1 when none.
   */
  protected int getSelectedIndex(PageInfo pageInfo, String source)
  {
    // The parameter is named after the table: source "tbl" reads tbl:selected.
    String selected = pageInfo.getServletRequest().getParameter(source + ":selected");
    if (selected == null || selected.trim().length() == 0)
      return -1;
    try
    {
      // The parsed value is returned as it is, so " 3 " gives 3; a non-numeric value gives -1.
      return Integer.parseInt(selected.trim());
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  /**
   * The error box of the page: its title and text, and the errors of the fields, on the request
   * (errors).
   */
  protected void setErrorMessage(HttpServletRequest request, String mainText, String messageType, String titleText,
                                 Hashtable errors)
  {
    if (errors == null)
      errors = new Hashtable();
    if (titleText != null)
      errors.put("titleText", titleText);
    // An empty mainText is not stored, so any mainText already in a passed table stays.
    if (mainText != null && mainText.length() > 0)
      errors.put("mainText", mainText);
    if (messageType != null)
      errors.put("messageType", messageType);
    // This replaces any errors attribute already on the request.
    request.setAttribute("errors", errors);
  }

  /**
   * The URL of a list of values the page opens in a window (request attribute attrName): the
   * controller path with the LOV event, the page it shows, the field it fills and the script the
   * page calls back with the value.
   */
  protected void setModalLOVDest(PageInfo pageInfo, String attrName, String fieldName, String path, String event,
                                 String lovPage, String extraParams, String callback)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap params = new HashMap();
    params.put("event", event);
    params.put("lovPage", lovPage);
    params.put("fieldName", fieldName);
    params.put("callback", callback);
    // The URL is built from the resolved prefix and the four parameters. The current request's
    // target and type are then appended so the window works on the same target.
    String url = URLUtil.getURL(resolveURLPrefix(pageInfo, path), params);
    url = ParamUtil.appendParams(url, "target,type", request);
    if (extraParams != null)
      url = url + extraParams;
    request.setAttribute(attrName, url);
  }

  /**
   * Whether the target database archives its redo logs (capture needs it): v$database.log_mode
   * is ARCHIVELOG.
   */
  protected boolean isArchiveLogMode(PageInfo pageInfo)
  {
    EMConnection conn = getEMConnection(pageInfo);
    if (conn == null)
      return false;
    try
    {
      // The statement is closed in the finally block even when the query fails.
      PreparedStatement stmt = conn.prepareStatement("SELECT LOG_MODE FROM V$DATABASE");
      try
      {
        ResultSet rs = stmt.executeQuery();
        // No row gives false, and a null log_mode becomes "null" and also gives false; the match
        // ignores case and surrounding spaces.
        return rs.next() && "ARCHIVELOG".equalsIgnoreCase(String.valueOf(rs.getString(1)).trim());
      }
      finally
      {
        stmt.close();
      }
    }
    catch (SQLException e)
    {
      // Any SQL failure is logged as a warning and reported as not archiving.
      s_log.warn("log mode: " + e.getMessage());
      return false;
    }
  }

  // ---------------------------------------------------------------- headers and links

  /** The header of an object's page: its type and name. */
  protected String getHeader(PageInfo pageInfo, String otype, String oname)
  {
    ResourceBundle rb = NLSUtil.getBundle(StreamsMsg.class.getName(), pageInfo.getServletRequest());
    // OBJECT_HEADER is a MessageFormat pattern that receives the type as {0} and the name as {1}.
    return MessageFormat.format(rb.getString("OBJECT_HEADER"), new Object[] { otype, oname });
  }

  /** The header of the streams pages. */
  protected String getDefaultStreamsHeader(PageInfo pageInfo)
  {
    return NLSUtil.getBundle(StreamsMsg.class.getName(), pageInfo.getServletRequest()).getString("STREAMS");
  }

  /** The URL of a streams page with the event, for the request's target. */
  protected String getStreamsURL(PageInfo pageInfo, String page, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap params = new HashMap();
    if (event != null)
      params.put("event", event);
    // For example, page "capture" with event "captureMain" gives the context path plus
    // /console/database/dist/streams/capture with event=captureMain, followed by the request's
    // target and type.
    String url = URLUtil.getURL(request.getContextPath() + STREAMS_BASE + "/" + page, params);
    return ParamUtil.appendParams(url, "target,type", request);
  }

  protected String getManageQueueTablesURL(PageInfo pageInfo)
  {
    // The objectType parameter makes getRealOType on the queue-table page pick QTABLE.
    return getStreamsURL(pageInfo, "queueTable", "redisplay") + "&objectType=QTABLE";
  }

  protected String getManageTransformationsURL(PageInfo pageInfo)
  {
    return getStreamsURL(pageInfo, "transformation", "redisplay") + "&objectType=TRANSFORMATION";
  }

  protected String getAdministrationURL(PageInfo pageInfo)
  {
    return getStreamsURL(pageInfo, "administration", "redisplay");
  }

  private void addTabLink(PageInfo pageInfo, Vector links, String page, String event, String key)
  {
    // The key both names the StreamsMsg label and identifies the link.
    String text = NLSUtil.getBundle(StreamsMsg.class.getName(), pageInfo.getServletRequest()).getString(key);
    DBObjectLinkFactory.addLink(pageInfo.getServletRequest(), links, key, getStreamsURL(pageInfo, page, event),
                                null, null, text);
  }

  protected void addOverviewTabLink(PageInfo pageInfo, Vector links)
  {
    addTabLink(pageInfo, links, "streamsOverview", "overviewMain", "STREAMS_OVERVIEW");
  }

  protected void addCaptureTabLink(PageInfo pageInfo, Vector links)
  {
    addTabLink(pageInfo, links, "capture", "captureMain", "STREAMS_CAPTURE");
  }

  protected void addPropagateTabLink(PageInfo pageInfo, Vector links)
  {
    addTabLink(pageInfo, links, "propagate", "propagateMain", "STREAMS_PROPAGATION");
  }

  protected void addApplyTabLink(PageInfo pageInfo, Vector links)
  {
    addTabLink(pageInfo, links, "apply", "applyMain", "STREAMS_APPLY");
  }

  /** The messaging tab: the queues of the database. */
  protected void addMessageTabLink(PageInfo pageInfo, Vector links)
  {
    // The messaging tab opens the queue page with the messageMain event.
    addTabLink(pageInfo, links, "queue", "messageMain", "STREAMS_MESSAGING");
  }

  private static String getDBObjectMsg(HttpServletRequest request, String key)
  {
    // The text is read from the DBObjectMsg bundle in the request's locale.
    return NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString(key);
  }
}
