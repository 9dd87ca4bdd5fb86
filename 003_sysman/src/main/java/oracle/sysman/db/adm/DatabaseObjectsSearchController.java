/*
 * Dispatches the search page's events by name to the search, command, view/edit and compile
 * handlers, each of which returns the path of the page to show. The descriptor of the request's
 * otype drives every step: its MCW info supplies the search SQL and bindings, its command handler
 * runs commands, and its class name opens the admin object. Two pieces of state outlive a request:
 * the result list, cached per controller class and object type, which commands read to turn
 * selected rows into schema and object names; and the opened object, cached as mainEmoBean, which
 * the edit form and apply work on. Messages go to the request as errors or info Hashtables with
 * titleText and mainText.
 */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListDescriptors;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.XmlInitHandler;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectsMCWInfo;
import oracle.sysman.emo.adm.DBObjectsTwoDUIDataSource;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.srctype.plsqlobject.PLSqlObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The search page of the database objects of a type (request parameter otype): lists the objects
 * whose schema and name match the patterns (sname, oname; SQL LIKE patterns) through the type's
 * descriptor, runs the list's commands on the chosen rows (delete, enable, disable) through the
 * type's command handler, and opens a chosen object (view, edit) as its admin object; an object open
 * for edit is saved (apply: a PL/SQL unit's source) and compiled (compile) and shown read again
 * with its status and errors. The list is kept in the session as DBObjectsList@@<type>.
 */
public class DatabaseObjectsSearchController extends DBController
{
  /** Rows of a search kept at most. */
  public static final int MAX_ROWS = 500;

  /**
   * The list table's name serves three purposes: it is the prefix of the list's cache key, the
   * name under which the request's row selection is read, and the attribute under which the list
   * is shown to the page.
   */
  private static final String LIST_TABLE = "DBObjectsList";
  private static final String SEARCH_PAGE = "/database/objectsSearch";
  private static final String VIEW_PAGE = "/database/schema/viewObject";
  private static final String EDIT_PAGE = "/database/schema/editObject";

  /**
   * otype is read from every request, so each event must carry it to reach the right descriptor
   * and cached list.
   */
  protected String getObjectType(PageInfo pageInfo)
  {
    return pageInfo.getServletRequest().getParameter("otype");
  }

  private DBObjectsTwoDUIDataSource getList(PageInfo pageInfo)
  {
    // The key is built per type, e.g. DBObjectsList@@TABLE, which keeps the lists of different
    // types apart. The result is null until a search of that type has run.
    return (DBObjectsTwoDUIDataSource) getCachedObject(pageInfo, getClass().getName(),
                                                       LIST_TABLE + "@@" + getObjectType(pageInfo));
  }

  protected String getDefaultPage()
  {
    return SEARCH_PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // An empty event also searches, so a first load lists the objects; any event not named here
    // returns null.
    if (event.equals("") || event.equals("search") || event.equals("redisplay"))
      return onSearch(pageInfo);
    // ENABLE or DISABLE becomes the handler's command name.
    if (event.equals("enable") || event.equals("disable"))
      return onCommand(pageInfo, event.toUpperCase());
    if (event.equals("view") || event.equals("edit"))
      return onView(pageInfo, event.equals("edit"));
    if (event.equals("compile"))
      return onCompile(pageInfo);
    return null;
  }

  /** The source posted on the edit page of a PL/SQL unit (sourceCode) goes into the open unit. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    String source = pageInfo.getServletRequest().getParameter("sourceCode");
    Object object = getMainBean(pageInfo);
    // The posted source goes into the cached object only when that object is a PL/SQL unit; other
    // objects, and a request without sourceCode, are left as they are. An empty Hashtable is
    // always returned.
    if (source != null && object instanceof PLSqlObject)
      ((PLSqlObject) object).setSourceCode(source);
    return new Hashtable();
  }

  /**
   * Save of the edit page: the open object's statements run (a PL/SQL unit's CREATE OR REPLACE);
   * the object is read again, with its new status and errors, unless the save failed.
   */
  protected String handleApply(PageInfo pageInfo) throws ServletException, IOException
  {
    // The posted source must reach the object before onApply runs, so it is copied in first.
    onSubmitForm(pageInfo);
    Hashtable errors = onApply(pageInfo);
    // On errors the user goes back to the edit page with the same unsaved object; otherwise onView
    // reads the object again from the database.
    if (errors != null && !errors.isEmpty())
    {
      pageInfo.getServletRequest().setAttribute("errors", errors);
      pageInfo.getServletRequest().setAttribute("objectBean", getMainBean(pageInfo));
      return EDIT_PAGE;
    }
    return onView(pageInfo, true);
  }

  /** Compiles the object of the request (sname, oname) through its type's handler, then shows it read again. */
  private String onCompile(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DBObjectDescriptor desc = getDescriptor(getObjectType(pageInfo), getEMConnection(pageInfo));
    if (desc == null)
    {
      setError(pageInfo, "ERROR", "UNKNOWN_OBJECT_TYPE");
      return SEARCH_PAGE;
    }
    // Unlike commands on the list, compile takes sname and oname straight from the request, and a
    // missing one becomes the text "null".
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("otype", getObjectType(pageInfo));
    context.setContextAttribute("sname", String.valueOf(request.getParameter("sname")));
    context.setContextAttribute("oname", String.valueOf(request.getParameter("oname")));
    DBObjectCommandHandler handler = desc.getCommandHandler();
    handler.setLocale(NLSUtil.getClientLocale(request));
    try
    {
      handler.commandIssued("COMPILE", getEMConnection(pageInfo), context);
    }
    catch (Exception e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getMessage(pageInfo, "SQL_ERROR"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
    }
    // The object is read again even after a failed compile. If that read also fails, its error
    // replaces the compile error in the errors attribute.
    return onView(pageInfo, true);
  }

  protected String onDelete(PageInfo pageInfo) throws ServletException, IOException
  {
    // onCommand turns DELETE into MULTI_DELETE when several rows are chosen.
    return onCommand(pageInfo, "DELETE");
  }

  /** Lists the objects of the type that match the patterns. */
  private String onSearch(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String otype = getObjectType(pageInfo);
    EMConnection conn = getEMConnection(pageInfo);
    DBObjectDescriptor desc = getDescriptor(otype, conn);
    if (desc == null)
    {
      setError(pageInfo, "ERROR", "UNKNOWN_OBJECT_TYPE");
      return SEARCH_PAGE;
    }
    // For example, emp becomes EMP%, and an empty field matches every name.
    String sname = pattern(request.getParameter("sname"));
    String oname = pattern(request.getParameter("oname"));
    DBObjectsMCWInfo mcw = desc.getMCWInfo();
    String sql = mcw.getSQL();
    // The ? placeholders in the type's SQL are counted and the count is passed on, so the bindings
    // fit the statement.
    String[] bindings = mcw.getBindings(oname, sname, count(sql, '?'));
    try
    {
      // At most MAX_ROWS rows are fetched. The new list replaces the cached one only when the
      // query succeeds, so after an SQL error the page still shows the earlier list.
      DBObjectsTwoDUIDataSource list = new DBObjectsTwoDUIDataSource(desc, mcw.getRows(conn, sql, bindings, MAX_ROWS));
      list.setLocale(NLSUtil.getClientLocale(request));
      setCachedObject(pageInfo, getClass().getName(), LIST_TABLE + "@@" + otype, list);
    }
    catch (java.sql.SQLException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getMessage(pageInfo, "SQL_ERROR"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
    }
    // The search page is returned whether the query succeeds or fails.
    return SEARCH_PAGE;
  }

  /**
   * Runs the command on the object of the request (sname, oname with object=single) or on the
   * rows chosen in the list; without a chosen row the page says so.
   */
  private String onCommand(PageInfo pageInfo, String command)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String otype = getObjectType(pageInfo);
    DBObjectDescriptor desc = getDescriptor(otype, getEMConnection(pageInfo));
    DBObjectsTwoDUIDataSource list = getList(pageInfo);
    // A command needs a list of this type already cached, because selected indices are mapped
    // through it; without one the page shows the unknown-type error.
    if (desc == null || list == null)
    {
      setError(pageInfo, "ERROR", "UNKNOWN_OBJECT_TYPE");
      return SEARCH_PAGE;
    }
    // The selected indices are read from the request under the list table's name.
    int[] rows = SelectionUtils.getSelectedIndices(new ServletRequestDataSet(request, LIST_TABLE));
    if (rows.length == 0)
    {
      setError(pageInfo, "ERRORS", "ERROR_SELECT_VALUES");
      return SEARCH_PAGE;
    }

    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("otype", otype);
    // the delete option a type's confirmation page posts (restrict, cascade ...)
    if (request.getParameter("deleteOption") != null)
      context.setContextAttribute("deleteOption", request.getParameter("deleteOption"));
    Vector snames = new Vector();
    Vector onames = new Vector();
    for (int i = 0; i < rows.length; i++)
    {
      // Selections count from the list's shown page, so adding the start index makes them
      // absolute: with start 25, rows 0 and 3 become rows 25 and 28. Rows past the end of the list
      // are skipped.
      int row = list.getStartIndex() + rows[i];
      if (row >= list.getLength())
        continue;
      snames.addElement(list.getSchemaName(row));
      onames.addElement(list.getObjectName(row));
    }
    // Exactly one name uses the single form (sname, oname). Zero or several names use the vector
    // form (snames, onames), and a delete of several becomes MULTI_DELETE.
    if (onames.size() == 1)
    {
      context.setContextAttribute("sname", snames.elementAt(0));
      context.setContextAttribute("oname", onames.elementAt(0));
    }
    else
    {
      context.setContextAttribute("snames", snames);
      context.setContextAttribute("onames", onames);
      if (command.equals("DELETE"))
        command = "MULTI_DELETE";
    }

    DBObjectCommandHandler handler = desc.getCommandHandler();
    handler.setLocale(NLSUtil.getClientLocale(request));
    try
    {
      handler.commandIssued(command, getEMConnection(pageInfo), context);
      request.setAttribute("info", message(pageInfo, "INFORMATION", "SUCCESS_OPERATION"));
    }
    catch (Exception e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getMessage(pageInfo, "SQL_ERROR"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
    }
    // The search runs again so that the list reflects the objects after the command.
    return onSearch(pageInfo);
  }

  /**
   * Opens the object of the request (sname, oname) as its type's admin object, read from the
   * database, for view or edit.
   */
  private String onView(PageInfo pageInfo, boolean edit)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String otype = getObjectType(pageInfo);
    DBObjectDescriptor desc = getDescriptor(otype, getEMConnection(pageInfo));
    if (desc == null || desc.getClassName() == null)
    {
      setError(pageInfo, "ERROR", "UNKNOWN_OBJECT_TYPE");
      return SEARCH_PAGE;
    }
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("otype", otype);
    try
    {
      DBObject object;
      // With initMethod=xml the object is built from a baseline version (guid, version) instead of
      // the live database. version must be an integer; otherwise parseInt throws and the error is
      // shown.
      if ("xml".equals(request.getParameter("initMethod")))
      {
        // a captured object (change manager): built from its definition in a baseline version
        Integer typecode = (Integer) SpecListDescriptors.s_bitPosTypeIDMap.get(otype);
        // A type missing from the map is passed as -1.
        object = (DBObject) XmlInitHandler.getBLObject(request, pageInfo.getServletContext(), request.getParameter("guid"),
                                                       Integer.parseInt(request.getParameter("version")),
                                                       request.getParameter("sname"), request.getParameter("oname"),
                                                       (typecode == null) ? -1 : typecode.intValue());
        // A baseline object is always opened in the same mode as a view, whichever event asked for
        // it.
        object.setMode(2);
      }
      else
      {
        object = (DBObject) AdminObjectFactory.getExistingObject(desc.getClassName(), request.getParameter("oname"),
                                                                 context, false);
        object.setEMConnection(getEMConnection(pageInfo));
        object.setLocale(NLSUtil.getClientLocale(request));
        // Mode 1 is used for edit and mode 2 for view.
        object.setMode(edit ? 1 : 2);
        // Only schema objects take the schema name, and it is set before initializeAll.
        if (object instanceof SchemaObject)
          ((SchemaObject) object).setSchemaName(request.getParameter("sname"));
        object.initializeAll();
      }
      // The object is cached as mainEmoBean for the edit form's submit and apply, and set as
      // objectBean for the page to show.
      setCachedObject(pageInfo, "mainEmoBean", object);
      request.setAttribute("objectBean", object);
    }
    catch (Exception e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getMessage(pageInfo, "ERROR"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
      // On failure the search page is shown instead of the view or edit page.
      return SEARCH_PAGE;
    }
    return edit ? EDIT_PAGE : VIEW_PAGE;
  }

  /** The list of the type is shown to the page. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    DBObjectsTwoDUIDataSource list = getList(pageInfo);
    // The list is shown only when no object is shown, so the view and edit pages do not also carry
    // it.
    if (list != null && request.getAttribute("objectBean") == null)
      request.setAttribute(LIST_TABLE, list);
  }

  /**
   * The descriptor of the object type, as the registry of object types (DBObjectDescriptors, which
   * loads the classes of every area's object types) gives it; null when the type is not known or
   * the registry fails.
   */
  protected static DBObjectDescriptor getDescriptor(String otype, EMConnection conn)
  {
    try
    {
      // Only here are the registry's failures turned into a null descriptor; the callers in this
      // class treat null as an unknown type.
      return oracle.sysman.emo.adm.DBObjectDescriptors.getDescriptor(otype, conn);
    }
    catch (RuntimeException e)
    {
      logException(e);
      return null;
    }
    catch (LinkageError e)
    {
      // LinkageError covers a type class that fails to load, such as NoClassDefFoundError, which
      // is not a RuntimeException.
      logException(e);
      return null;
    }
  }

  /** A pattern of the form: empty or missing matches everything, a name is matched in upper case. */
  private static String pattern(String text)
  {
    // Null or blank input gives %, which matches every name.
    if (text == null || text.trim().length() == 0)
      return "%";
    String t = text.trim();
    // A quoted name is used as written: "Emp" gives Emp, keeping its case and adding no wildcard.
    if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\""))
      return t.substring(1, t.length() - 1);
    // Otherwise the text is upper-cased and a % is appended unless it already ends in one: emp
    // gives EMP% and a% gives A%.
    return t.toUpperCase() + (t.endsWith("%") ? "" : "%");
  }

  private static int count(String text, char c)
  {
    int n = 0;
    // A null text counts as zero.
    for (int i = 0; text != null && i < text.length(); i++)
      if (text.charAt(i) == c)
        n++;
    return n;
  }

  private static String getMessage(PageInfo pageInfo, String key)
  {
    // getString throws MissingResourceException when the key is missing from DBObjectMsg.
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest());
    return rb.getString(key);
  }

  private static Hashtable message(PageInfo pageInfo, String titleKey, String textKey)
  {
    // Both the title and the text are bundle keys here, unlike the error Hashtables built from
    // exception messages.
    Hashtable msg = new Hashtable();
    msg.put("titleText", getMessage(pageInfo, titleKey));
    msg.put("mainText", getMessage(pageInfo, textKey));
    return msg;
  }

  private static void setError(PageInfo pageInfo, String titleKey, String textKey)
  {
    // This replaces any errors attribute set earlier in the same request.
    pageInfo.getServletRequest().setAttribute("errors", message(pageInfo, titleKey, textKey));
  }
}
