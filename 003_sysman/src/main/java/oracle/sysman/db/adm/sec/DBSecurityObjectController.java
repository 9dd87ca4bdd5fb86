/*
 * Routes the events of the user, role and profile pages. The request's otype selects the view or
 * edit page, and the object is opened through DBObjectPages. The lock, unlock and expire commands
 * run on the type's descriptor, and then the object is opened again in the current view mode so
 * that the page shows the outcome. createLike caches a copy of the opened object for the edit
 * page, where onSubmitForm later gives it the posted name and password. showDDL uses the same copy
 * only to produce SQL. Any event not handled here returns to the page named by pageName.
 */
package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectPages;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.emo.adm.security.user.User;

/**
 * The pages of one user, role or profile (request parameters otype and oname): the object is
 * opened for view or edit as the admin object its type's descriptor names; the operation chosen
 * on the page (selectedOperationChoice, event operationsGo) goes to the page that carries it out,
 * and the user operations (lockUser, unlockUser, expirepasswd), the grantees of a role
 * (showgrantees), the object's DDL (showDDL) and a new object like it (createLike, created by the
 * apply of its create page) are carried out here.
 */
public class DBSecurityObjectController extends SecurityObjectController
{
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("view") || event.equals("edit"))
      return openObject(pageInfo, event.equals("view"));
    if (event.equals("operationsGo"))
      return onOperationsGo(pageInfo);
    if (event.equals("lockUser"))
      return runCommand(pageInfo, "LOCK_USER");
    if (event.equals("unlockUser"))
      return runCommand(pageInfo, "UNLOCK_USER");
    if (event.equals("expirepasswd"))
      return runCommand(pageInfo, "EXPIREPASSWD");
    if (event.equals("showDDL") || event.equals("createLike"))
      return onCreateLike(pageInfo, event.equals("showDDL"));
    if (event.equals("showgrantees"))
    {
      // The role is opened read-only first; the grantees page is chosen only when opening reported
      // no errors, and otherwise the result of openObject is returned.
      String page = openObject(pageInfo, true);
      return (request.getAttribute("errors") == null) ? "/database/security/role/granteesPage" : page;
    }
    // An unrecognised event returns to the page it came from.
    return request.getParameter("pageName");
  }

  /** The view or edit page of the object type. */
  private static String getPage(String otype, boolean view)
  {
    // Any otype other than USER or PROFILE, null included, is treated as a role.
    if ("USER".equals(otype))
      return view ? "/database/security/users/viewUserPage" : "/database/security/users/editUserPage";
    if ("PROFILE".equals(otype))
      return view ? "/database/security/profiles/profileView" : "/database/security/profiles/profileEdit";
    return view ? "/database/security/role/viewRolePage" : "/database/security/role/editRolePage";
  }

  /** Opens the object of the request as the page's object; an object that cannot be read is shown as the error. */
  private String openObject(PageInfo pageInfo, boolean view)
  {
    // Gives null when DBObjectPages.openObject reports that the object could not be opened,
    // instead of a page.
    return DBObjectPages.openObject(this, pageInfo) ? getPage(pageInfo.getServletRequest().getParameter("otype"), view) : null;
  }

  /**
   * A new object copied from the object of the request, to be created under the name and password
   * the create page posts (createLike); or the statements creating the object, its DDL, shown on
   * the show-SQL page (showDDL).
   */
  private String onCreateLike(PageInfo pageInfo, boolean ddl)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The copy is made from the object of the request, so that object must open first; when it
    // does not, this returns null.
    if (!DBObjectPages.openObject(this, pageInfo))
      return null;
    DBObject model = (DBObject) getMainBean(pageInfo);
    DBObject object;
    try
    {
      // The factory builds the copy from the class of the opened object, so users, roles and
      // profiles each get their own kind of copy.
      object = (DBObject) AdminObjectFactory.getObjectForCreateLike(model.getClass().getName(), new AdminObjectContext(), model);
    }
    catch (AdminObjectException e)
    {
      DBObjectPages.setError(pageInfo, String.valueOf(e.getMessage()));
      return null;
    }
    object.setEMConnection(getEMConnection(pageInfo));
    object.setLocale(NLSUtil.getClientLocale(request));
    if (ddl)
    {
      // For showDDL the copy takes the original's name, so the SQL it produces creates the same
      // object again. The page shows the original as mainEmoBean, and the copy is not cached.
      object.setName(model.getName());
      request.setAttribute("mainEmoBean", model);
      request.setAttribute("sqlList", object.getSqlList());
      request.setAttribute("backURL", getBackURL(pageInfo));
      return SHOW_SQL_PAGE;
    }
    // For createLike the copy becomes the cached main bean, and it is opened on the type's edit
    // page for the name and password that are still missing.
    setCachedObject(pageInfo, "mainEmoBean", object);
    return getPage(request.getParameter("otype"), false);
  }

  /** The name and password (name, password) of the object the create page creates. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object object = getMainBean(pageInfo);
    // The name is applied only to an object that is still being created, and only when the form
    // posted one; existing objects keep their name.
    if (object instanceof DBObject && ((DBObject) object).isCreating() && request.getParameter("name") != null)
    {
      ((DBObject) object).setName(BeanUtils.prepForSQL(request.getParameter("name")));
      // Only users take the posted password.
      if (object instanceof User)
        ((User) object).setPassword(request.getParameter("password"));
    }
    // An empty table is always returned, so this form never reports a validation error.
    return new Hashtable();
  }

  /**
   * Runs the command of the type's handler on the object of the request (oname); the object is
   * shown again, read anew, with the outcome.
   */
  private String runCommand(PageInfo pageInfo, String command)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Without a descriptor for otype the command cannot run, and the page stays where it was,
    // showing the error.
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(request.getParameter("otype"), getEMConnection(pageInfo));
    if (desc == null)
    {
      DBObjectPages.setError(pageInfo, DBObjectPages.getText(request, "UNKNOWN_OBJECT_TYPE"));
      return request.getParameter("pageName");
    }
    DBObjectPages.runCommand(this, pageInfo, desc, command);
    // Opening again reads the object anew after the command, and the current view or edit mode is
    // kept.
    return openObject(pageInfo, isObjectInViewMode(pageInfo));
  }

  /** The page shows the object opened. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    Object object = getMainBean(pageInfo);
    // objectBean is set only when a main bean is cached.
    if (object != null)
      pageInfo.getServletRequest().setAttribute("objectBean", object);
  }
}
