/*
 * onEvent handles create, edit and view itself through open, and hands every other event to the
 * object search superclass, which calls back into onSubmitForm, onShowSql, onApply, onDelete and
 * getModifyMessage. The link being edited is cached as OBJECT_BEAN and mainEmoBean. getDefaultPage
 * shows the link's page whenever that bean exists, so resetting the bean is what sends the user
 * back to the search. A viewed link is put only on the request, never cached.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DatabaseObjectsSearchController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.schema.dblink.DbLink;
import oracle.sysman.emo.adm.schema.dblink.DbLinkCommandHandler;

/**
 * The page of a database link (the page the link's object type names): creates a link (event
 * create), opens one to edit (edit; sname, oname) and applies the form to it, shows the
 * statements the apply would run (showSql) and drops the link of the request (delete with sname
 * and oname); a link is viewed (view) on the object view page. The search of the links is the
 * object search page's.
 */
public class DbLinkController extends DatabaseObjectsSearchController
{
  private static final String PAGE = "/database/schema/dbLink";
  private static final String VIEW_PAGE = "/database/schema/viewObject";
  private static final String SHOW_SQL_ATTR = "showSqlPage";

  /** Checkboxes of the form, false when not posted. */
  private static final Vector CHECKBOXES = new Vector();
  /**
   * isPublic is the only checkbox listed; the static block fills the list once, when the class
   * loads.
   */
  static
  {
    CHECKBOXES.addElement("isPublic");
  }

  /**
   * Also used as the otype of every AdminObjectContext built here.
   */
  protected String getObjectType(PageInfo pageInfo)
  {
    return "DATABASE_LINK";
  }

  /** The show-SQL page after a show-SQL event; the link's page while one is open, else the search page. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    // Set by onShowSql earlier in the same request, so a show-SQL event always wins over the other
    // two pages.
    Object page = pageInfo.getServletRequest().getAttribute(SHOW_SQL_ATTR);
    if (page != null)
      return (String) page;
    return (getBean(pageInfo) != null) ? PAGE : super.getDefaultPage(pageInfo);
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    if (event.equals("create") || event.equals("edit") || event.equals("view"))
    {
      // Drops any link left open, so a new create or edit never carries over the state of an
      // earlier link.
      resetBean(pageInfo);
      return open(pageInfo, event);
    }
    // Search and the empty event close the open link and return to the search; every other event
    // keeps it.
    if (event.equals("search") || event.equals(""))
      resetBean(pageInfo);
    return super.onEvent(event, pageInfo);
  }

  /**
   * A new link (owned by the logged-in user), or the link of the request read from the dictionary
   * to edit or to view.
   */
  private String open(PageInfo pageInfo, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    try
    {
      DbLink link;
      // The mode is 0 for create, 1 for edit and 2 for view, as chosen here; onApply later moves a
      // created link to 1.
      if (event.equals("create"))
      {
        link = (DbLink) AdminObjectFactory.getObjectForCreate(DbLink.class.getName());
        link.setMode(0);
        // A new link's schema is the logged-in user, whatever sname was posted.
        link.setSchemaName(getLoggedInUserName(pageInfo));
      }
      else
      {
        AdminObjectContext context = new AdminObjectContext();
        context.setContextAttribute("otype", getObjectType(pageInfo));
        // The link is looked up by oname alone; its schema comes from sname afterwards.
        link = (DbLink) AdminObjectFactory.getExistingObject(DbLink.class.getName(), request.getParameter("oname"),
                                                              context, false);
        link.setMode(event.equals("view") ? 2 : 1);
        link.setSchemaName(request.getParameter("sname"));
      }
      link.setEventType(event);
      link.setEMConnection(getEMConnection(pageInfo));
      link.setLocale(NLSUtil.getClientLocale(request));
      link.initializeAll();
      if (event.equals("view"))
      {
        pageInfo.getServletRequest().setAttribute(OBJECT_BEAN, link);
        return VIEW_PAGE;
      }
      // Cached under two names; getBean, onApply, onShowSql and getModifyMessage all find the link
      // through OBJECT_BEAN.
      setCachedObject(pageInfo, OBJECT_BEAN, link);
      setCachedObject(pageInfo, "mainEmoBean", link);
    }
    catch (Exception e)
    {
      // Any failure of the lookup or initialization is shown under the ERROR title, and no page
      // name is returned.
      setErrorText(pageInfo, "ERROR", String.valueOf(e.getMessage()));
      return null;
    }
    return PAGE;
  }

  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    // Passes the checkbox list, so an unticked isPublic is read as false instead of keeping its
    // old value.
    return onSubmitForm(pageInfo, CHECKBOXES);
  }

  /** Show SQL: the statements of the link's apply on the show-SQL page (handleShowSql). */
  protected void onShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    // Does nothing when no link is open.
    if (getBean(pageInfo) != null)
      pageInfo.getServletRequest().setAttribute(SHOW_SQL_ATTR, handleShowSql(pageInfo));
  }

  /** The link checked and committed; the errors found stay with the page. */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {
    DbLink link = (DbLink) getBean(pageInfo);
    if (link == null)
      return new Hashtable();
    // Captured before the apply; after a successful create the link moves to mode 1, so a second
    // apply alters it instead of creating it again.
    boolean creating = link.isCreating();
    Hashtable errors = super.onApply(pageInfo);
    if (errors.isEmpty() && creating)
      link.setMode(1);
    return errors;
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    DbLink link = (DbLink) getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    // The request attribute mode set to create picks the create message; anything else gives the
    // modify message. The localized DATABASE_LINK word fills {0} and the link's name fills {1}.
    String key = "create".equals(request.getAttribute("mode")) ? "SUCCESS_CREATE_OBJ_WITH_ARGS" : "SUCCESS_MOD_OBJ_WITH_ARGS";
    return MessageFormat.format(rb.getString(key), new Object[] { rb.getString("DATABASE_LINK"), link.getObjectName() });
  }

  /**
   * Drops the link of the request (sname, oname) through the link's command handler; without
   * them, the rows chosen on the search page.
   */
  protected String onDelete(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String oname = request.getParameter("oname");
    // Without oname, the superclass deletes the rows chosen on the search page.
    if (oname == null || oname.length() == 0)
      return super.onDelete(pageInfo);
    // Closes any open link, so the page after the drop is the search page and not a dropped link.
    resetBean(pageInfo);
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("otype", getObjectType(pageInfo));
    context.setContextAttribute("sname", request.getParameter("sname"));
    context.setContextAttribute("oname", oname);
    DbLinkCommandHandler handler = DbLinkCommandHandler.getInstance();
    handler.setLocale(NLSUtil.getClientLocale(request));
    try
    {
      handler.commandIssued("DELETE", getEMConnection(pageInfo), context);
      ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
      Hashtable info = new Hashtable();
      info.put("titleText", rb.getString("INFORMATION"));
      info.put("mainText", rb.getString("SUCCESS_OPERATION"));
      request.setAttribute("info", info);
    }
    catch (Exception e)
    {
      setErrorText(pageInfo, "SQL_ERROR", String.valueOf(e.getMessage()));
    }
    // Always the superclass's default page, bypassing this class's getDefaultPage, whether the
    // drop worked or not.
    return super.getDefaultPage(pageInfo);
  }

  /**
   * Puts an errors Hashtable on the request, its title localized from DBObjectMsg by titleKey and
   * its text used as given.
   */
  private static void setErrorText(PageInfo pageInfo, String titleKey, String text)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString(titleKey));
    errors.put("mainText", text);
    request.setAttribute("errors", errors);
  }
}
