package oracle.sysman.db.adm.sec;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectPages;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;

/**
 * The pages of one user, role or profile (request parameters otype and oname): the object is
 * opened for view or edit as the admin object its type's descriptor names; the operation chosen
 * on the page (selectedOperationChoice, event operationsGo) goes to the page that carries it out,
 * and the user operations (lockUser, unlockUser, expirepasswd) and the grantees of a role
 * (showgrantees) are carried out here.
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
    if (event.equals("showgrantees"))
    {
      String page = openObject(pageInfo, true);
      return (request.getAttribute("errors") == null) ? "/database/security/role/granteesPage" : page;
    }
    return request.getParameter("pageName");
  }

  /** The view or edit page of the object type. */
  private static String getPage(String otype, boolean view)
  {
    if ("USER".equals(otype))
      return view ? "/database/security/users/viewUserPage" : "/database/security/users/editUserPage";
    if ("PROFILE".equals(otype))
      return view ? "/database/security/profiles/profileView" : "/database/security/profiles/profileEdit";
    return view ? "/database/security/role/viewRolePage" : "/database/security/role/editRolePage";
  }

  /** Opens the object of the request as the page's object; an object that cannot be read is shown as the error. */
  private String openObject(PageInfo pageInfo, boolean view)
  {
    return DBObjectPages.openObject(this, pageInfo) ? getPage(pageInfo.getServletRequest().getParameter("otype"), view) : null;
  }

  /**
   * Runs the command of the type's handler on the object of the request (oname); the object is
   * shown again, read anew, with the outcome.
   */
  private String runCommand(PageInfo pageInfo, String command)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(request.getParameter("otype"), getEMConnection(pageInfo));
    if (desc == null)
    {
      DBObjectPages.setError(pageInfo, DBObjectPages.getText(request, "UNKNOWN_OBJECT_TYPE"));
      return request.getParameter("pageName");
    }
    DBObjectPages.runCommand(this, pageInfo, desc, command);
    return openObject(pageInfo, isObjectInViewMode(pageInfo));
  }

  /** The page shows the object opened. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    Object object = getMainBean(pageInfo);
    if (object != null)
      pageInfo.getServletRequest().setAttribute("objectBean", object);
  }
}
