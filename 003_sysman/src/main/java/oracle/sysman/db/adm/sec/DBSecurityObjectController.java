package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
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

  /**
   * Opens the object of the request, read from the database, as the page's object; an object that
   * cannot be read is shown as the error.
   */
  private String openObject(PageInfo pageInfo, boolean view)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String otype = request.getParameter("otype");
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(otype, getEMConnection(pageInfo));
    removeCachedObject(pageInfo, "mainEmoBean");
    if (desc == null)
    {
      setError(pageInfo, "UNKNOWN_OBJECT_TYPE");
      return null;
    }
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("otype", otype);
    try
    {
      DBObject object = (DBObject) AdminObjectFactory.getExistingObject(desc.getClassName(), request.getParameter("oname"),
                                                                       context, false);
      object.setEMConnection(getEMConnection(pageInfo));
      object.setLocale(NLSUtil.getClientLocale(request));
      object.initializeAll();
      setCachedObject(pageInfo, "mainEmoBean", object);
    }
    catch (Exception e)
    {
      setErrorText(pageInfo, String.valueOf(e.getMessage()));
      return null;
    }
    return getPage(otype, view);
  }

  /**
   * Runs the command of the type's handler on the object of the request (oname); the object is
   * shown again, read anew, with the outcome.
   */
  private String runCommand(PageInfo pageInfo, String command)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String otype = request.getParameter("otype");
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(otype, getEMConnection(pageInfo));
    if (desc == null)
    {
      setError(pageInfo, "UNKNOWN_OBJECT_TYPE");
      return request.getParameter("pageName");
    }
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("otype", otype);
    context.setContextAttribute("oname", String.valueOf(request.getParameter("oname")));
    DBObjectCommandHandler handler = desc.getCommandHandler();
    handler.setLocale(NLSUtil.getClientLocale(request));
    try
    {
      handler.commandIssued(command, getEMConnection(pageInfo), context);
      ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
      Hashtable info = new Hashtable();
      info.put("titleText", rb.getString("INFORMATION"));
      info.put("mainText", rb.getString("SUCCESS_OPERATION"));
      request.setAttribute("info", info);
    }
    catch (Exception e)
    {
      setErrorText(pageInfo, String.valueOf(e.getMessage()));
    }
    return openObject(pageInfo, isObjectInViewMode(pageInfo));
  }

  private void setError(PageInfo pageInfo, String key)
  {
    setErrorText(pageInfo, NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest()).getString(key));
  }

  private void setErrorText(PageInfo pageInfo, String text)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("ERRORS"));
    errors.put("mainText", text);
    request.setAttribute("errors", errors);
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
