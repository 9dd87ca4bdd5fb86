/*
 * Handles the pages of a directory object and its user hotlist. Create, createLike, view and edit
 * put a DirObject under both OBJECT_BEAN and mainEmoBean. Later events use that cached bean, and
 * when none is cached they read the directory named by oname. The privileges page loads the user
 * access list lazily from the repository. Adding or removing users updates the repository hotlist,
 * for a directory that exists, and the bean's list in memory. onSubmitForm copies the posted name,
 * path and ticked access onto the bean before onApply. Every repository connection is opened per
 * call and closed in a finally block.
 */
package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectPages;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.sec.DirectoryObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.security.dirobject.DirObject;
import oracle.sysman.emo.adm.security.dirobject.DirObjectCommandHandler;
import oracle.sysman.emo.adm.security.dirobject.DirObjectUsersTableDS;
import oracle.sysman.emo.adm.security.dirobject.UserAccess;
import oracle.sysman.emo.adm.security.dirobject.UserAccessList;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The pages of a directory object (otype DIRECTORY_OBJECT, oname): create one (or one like
 * another), view or edit it, its privileges page (the users of the target's hotlist with their read
 * and write access; users are added to and removed from the hotlist), apply (create, or the
 * changed path and the grants and revokes of the access changed), delete it, and the operations
 * chosen on the page (operationsGo).
 */
public class DirObjectController extends SecurityObjectController
{
  /**
   * The create, view, edit and privileges pages that the events return.
   */
  static final String CREATE_PAGE = "/database/security/dirobject/createPage";
  static final String VIEW_PAGE = "/database/security/dirobject/viewPage";
  static final String EDIT_PAGE = "/database/security/dirobject/editPage";
  static final String USERS_PAGE = "/database/security/dirobject/usersPage";
  /**
   * The request attribute the privileges table is published under, and the prefix of its posted
   * parameter names.
   */
  static final String USERS_TABLE = "usersTable";

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // An AdminObjectException from any branch becomes the page error, and the request returns to
    // pageName.
    try
    {
      if (event.equals("create") || event.equals("createLike"))
        return onCreate(pageInfo, event.equals("createLike"));
      if (event.equals("view") || event.equals("edit"))
      {
        openDirObject(pageInfo);
        return event.equals("view") ? VIEW_PAGE : EDIT_PAGE;
      }
      if (event.equals("users"))
      {
        DirObject bean = getDirObject(pageInfo);
        // A new directory has nothing in the repository yet, so only an existing one loads its
        // users, and it does so only once per bean.
        if (!bean.isCreating() && !bean.isUserListInitialized())
          initializeUserList(pageInfo, bean);
        return USERS_PAGE;
      }
      if (event.equals("addUsers") || event.equals("removeUsers"))
        return onChangeHotList(pageInfo, event.equals("addUsers"));
      if (event.equals("operationsGo"))
        return onOperationsGo(pageInfo);
    }
    catch (AdminObjectException e)
    {
      DBObjectPages.setError(pageInfo, String.valueOf(e.getMessage()));
    }
    return request.getParameter("pageName");
  }

  /** A new directory object, or a copy of the one named (its path and users). */
  private String onCreate(PageInfo pageInfo, boolean like) throws AdminObjectException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DirObject bean;
    if (like)
    {
      DirObject model = openDirObject(pageInfo);
      // The copy is made from the directory that was just read, so createLike needs oname as well.
      bean = (DirObject) AdminObjectFactory.getObjectForCreateLike(DirObject.class.getName(), new AdminObjectContext(), model);
    }
    else
      bean = (DirObject) AdminObjectFactory.getObjectForCreate(DirObject.class.getName());
    bean.setEMConnection(getEMConnection(pageInfo));
    bean.setLocale(NLSUtil.getClientLocale(request));
    // A null GUID is kept as it is; the bean then has no target hotlist.
    bean.setTargetGuid(getTargetGuid(pageInfo));
    // Both keys hold the same bean, one for this controller's events and one for the base class.
    setCachedObject(pageInfo, OBJECT_BEAN, bean);
    setCachedObject(pageInfo, "mainEmoBean", bean);
    return CREATE_PAGE;
  }

  /** The directory object of the request (oname), read from the database, as the page's object. */
  private DirObject openDirObject(PageInfo pageInfo) throws AdminObjectException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The cached objects are cleared before reading, so a read that throws does not leave the
    // previous directory as the page's object.
    resetBean(pageInfo);
    removeCachedObject(pageInfo, "mainEmoBean");
    DirObject bean = (DirObject) AdminObjectFactory.getExistingObject(DirObject.class.getName(), request.getParameter("oname"),
                                                                     new AdminObjectContext(), false);
    bean.setEMConnection(getEMConnection(pageInfo));
    bean.setLocale(NLSUtil.getClientLocale(request));
    // initialize loads the directory's own data; the user list is loaded later, when the
    // privileges page asks for it.
    bean.initialize();
    bean.setTargetGuid(getTargetGuid(pageInfo));
    setCachedObject(pageInfo, OBJECT_BEAN, bean);
    setCachedObject(pageInfo, "mainEmoBean", bean);
    return bean;
  }

  /** The page's directory object; the one of the request when none is open. */
  private DirObject getDirObject(PageInfo pageInfo) throws AdminObjectException
  {
    Object bean = getCachedObject(pageInfo, OBJECT_BEAN);
    // An object of another type cached under OBJECT_BEAN is ignored, and the directory of the
    // request is read instead.
    return (bean instanceof DirObject) ? (DirObject) bean : openDirObject(pageInfo);
  }

  private void initializeUserList(PageInfo pageInfo, DirObject bean) throws AdminObjectException
  {
    EMConnection repConn = getRepositoryConnection(pageInfo);
    try
    {
      bean.initializeUserList(repConn);
    }
    finally
    {
      // The connection is closed even when loading throws.
      close(repConn);
    }
  }

  /**
   * Adds the users named (userNames, comma separated) to the target's hotlist of the directory,
   * without access yet, or removes them from it; a user of a new directory joins the hotlist when
   * it is created.
   */
  private String onChangeHotList(PageInfo pageInfo, boolean add) throws AdminObjectException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DirObject bean = getDirObject(pageInfo);
    ArrayList names = new ArrayList();
    // Both comma and semicolon split the names. Empty names and repeats are dropped, so "A,B,,A"
    // gives [A, B].
    StringTokenizer st = new StringTokenizer(String.valueOf(request.getParameter("userNames")), ",;");
    while (st.hasMoreTokens())
    {
      String name = BeanUtils.prepForSQL(st.nextToken());
      if (name.length() > 0 && !names.contains(name))
        names.add(name);
    }
    UserAccessList list = bean.getUserAccessList();
    if (!bean.isCreating())
    {
      EMConnection repConn = getRepositoryConnection(pageInfo);
      try
      {
        // The list is loaded before the hotlist changes, so the local updates below work on the
        // full list and do not start it empty.
        if (!bean.isUserListInitialized())
          bean.initializeUserList(repConn);
        // An add always calls the repository, even with no names; a remove calls it only when
        // there are names.
        if (add)
          DirObjectCommandHandler.getInstance().addUsersToHotList(bean.getName(), bean.getTargetGuid(), names, repConn);
        else if (!names.isEmpty())
          DirObjectCommandHandler.getInstance().removeUsersFromHotList(bean.getName(), bean.getTargetGuid(), names, repConn);
      }
      finally
      {
        close(repConn);
      }
    }
    // The bean's list is brought into line with the change: a name already listed is not added
    // twice, and removing an unlisted name does nothing.
    for (int i = 0; i < names.size(); i++)
    {
      UserAccess user = list.findByName((String) names.get(i));
      if (add && user == null)
        list.insertElement(new UserAccess((String) names.get(i)));
      else if (!add && user != null)
        list.removeElement(user);
    }
    return USERS_PAGE;
  }

  /**
   * The name and path (doName, doPath), and the access of the users of the privileges page
   * (usersTable:read:row, usersTable:write:row ticked for the rows of usersTable:length).
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    Object object = getCachedObject(pageInfo, OBJECT_BEAN);
    if (!(object instanceof DirObject))
      return errors;
    DirObject bean = (DirObject) object;
    // The name can be set only while creating; the path can change on every submit and is trimmed.
    if (bean.isCreating() && request.getParameter("doName") != null)
      bean.setDoName(BeanUtils.prepForSQL(request.getParameter("doName")));
    if (request.getParameter("doPath") != null)
      bean.setDoPath(request.getParameter("doPath").trim());
    String length = request.getParameter(USERS_TABLE + ":length");
    if (length != null)
    {
      UserAccessList list = bean.getUserAccessList();
      // The posted row count is capped by the list size, so a stale form cannot index past the
      // list. For example, a length of 5 against a list of 3 users updates rows 0 to 2.
      int rows = Math.min(Integer.parseInt(length.trim()), list.size());
      for (int i = 0; i < rows; i++)
      {
        UserAccess user = (UserAccess) list.elementAt(i);
        // SYS rows are skipped, so their access is never changed from the form.
        if ("SYS".equals(user.getUserName()))
          continue;
        // An unticked checkbox posts nothing, so a missing parameter means no access, and the
        // change is revoked on apply.
        user.setReadAccess(request.getParameter(USERS_TABLE + ":read:" + i) != null);
        user.setWriteAccess(request.getParameter(USERS_TABLE + ":write:" + i) != null);
      }
    }
    return errors;
  }

  /** After a create, the users given join the target's hotlist of the new directory. */
  protected Hashtable onApply(PageInfo pageInfo)
    throws ServletException, IOException
  {
    Object object = getCachedObject(pageInfo, OBJECT_BEAN);
    // Whether this is a create is read before super.onApply runs, so the decision reflects the
    // bean's state before the apply.
    boolean creating = (object instanceof DirObject) && ((DirObject) object).isCreating();
    Hashtable errors = super.onApply(pageInfo);
    // The hotlist is written only when the create succeeded.
    if (creating && errors.isEmpty())
    {
      DirObject bean = (DirObject) object;
      // The copy of the access list is turned in place into the list of user names the handler
      // takes.
      ArrayList names = new ArrayList(bean.getUserAccessList());
      for (int i = 0; i < names.size(); i++)
        names.set(i, ((UserAccess) names.get(i)).getUserName());
      try
      {
        EMConnection repConn = getRepositoryConnection(pageInfo);
        try
        {
          // The new directory is known by getDoName, the name posted on the create page.
          DirObjectCommandHandler.getInstance().addUsersToHotList(bean.getDoName(), bean.getTargetGuid(), names, repConn);
        }
        finally
        {
          close(repConn);
        }
      }
      catch (AdminObjectException e)
      {
        // A hotlist failure is reported under mainText, after the directory has already been
        // created.
        errors.put("mainText", String.valueOf(e.getMessage()));
      }
    }
    return errors;
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    DirObject bean = (DirObject) getCachedObject(pageInfo, OBJECT_BEAN);
    ResourceBundle rb = NLSUtil.getBundle(DirectoryObjectMsg.class.getName(), pageInfo.getServletRequest());
    // The request's mode attribute decides between the create message and the modify message, and
    // both name the directory.
    String key = "create".equals(pageInfo.getServletRequest().getAttribute("mode")) ? "SUCCESS_CREATE" : "SUCCESS_MODIFY";
    return MessageFormat.format(rb.getString(key), new Object[] { bean.getDoName() });
  }

  /** Drops the directory object of the request (oname) and takes it off the target's hotlist. */
  protected String onDelete(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String name = request.getParameter("oname");
    AdminObjectContext context = new AdminObjectContext();
    // The handler gets the name, type, repository connection and target GUID through the context,
    // and does the drop with the target connection.
    context.setContextAttribute("oname", String.valueOf(name));
    context.setContextAttribute("otype", "DIRECTORY_OBJECT");
    EMConnection repConn = null;
    try
    {
      repConn = getRepositoryConnection(pageInfo);
      context.setContextAttribute("RepConn", repConn);
      context.setContextAttribute("TargetGuid", getTargetGuid(pageInfo));
      DirObjectCommandHandler handler = DirObjectCommandHandler.getInstance();
      handler.setLocale(NLSUtil.getClientLocale(request));
      handler.commandIssued("DELETE", getEMConnection(pageInfo), context);
      ResourceBundle rb = NLSUtil.getBundle(DirectoryObjectMsg.class.getName(), request);
      DBObjectPages.setInfo(pageInfo, "INFORMATION", MessageFormat.format(rb.getString("SUCCESS_DELETE"), new Object[] { name }));
      // The cached directory is cleared only after a successful delete; on failure it stays, and
      // the error is shown.
      resetBean(pageInfo);
      removeCachedObject(pageInfo, "mainEmoBean");
    }
    catch (Exception e)
    {
      DBObjectPages.setError(pageInfo, String.valueOf(e.getMessage()));
    }
    finally
    {
      // close accepts null, which covers a failure in getting the connection.
      close(repConn);
    }
    return request.getParameter("pageName");
  }

  /**
   * The GUID of the request's target in the repository; null when the repository does not know
   * it (the directory then has no hotlist).
   */
  private String getTargetGuid(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection repConn = null;
    try
    {
      repConn = getRepositoryConnection(pageInfo);
      // The handler's lookup gives an array whose element 2 is taken as the GUID, found from the
      // request's type and target.
      return DirObjectCommandHandler.getInstance().getHostNameAndOracleHome(request.getParameter("type"),
                                                                           request.getParameter("target"), repConn)[2];
    }
    catch (AdminObjectException e)
    {
      // A failed lookup is not reported; it gives a null GUID.
      return null;
    }
    finally
    {
      close(repConn);
    }
  }

  private EMConnection getRepositoryConnection(PageInfo pageInfo) throws AdminObjectException
  {
    try
    {
      // The repository connection comes from the ConnectionService of the servlet context, and not
      // from the target database.
      ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                             ConnectionService.class.getName());
      return (EMConnection) connSrv.getConnection(pageInfo.getServletRequest());
    }
    catch (SQLException e)
    {
      // The SQLException is wrapped, so callers handle a single exception type and onEvent turns
      // it into the page error.
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  private static void close(EMConnection conn)
  {
    try
    {
      // A null connection is ignored, and a failure to close is swallowed, so closing in a finally
      // block never hides the original exception.
      if (conn != null)
        conn.close();
    }
    catch (SQLException e)
    {
      // the connection is gone already
    }
  }

  /** The page shows the directory object (bean) and, on its privileges page, the users table. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Object object = getCachedObject(pageInfo, OBJECT_BEAN);
    if (!(object instanceof DirObject))
      return;
    DirObject bean = (DirObject) object;
    // The users table is built only for the privileges page. It is rebuilt on every request from
    // the bean's current list, so it shows the hotlist changes and the ticked access not yet
    // applied.
    if (USERS_PAGE.equals(pageInfo.getFileName()))
    {
      DirObjectUsersTableDS ds = new DirObjectUsersTableDS(bean.getUserAccessList(), false, NLSUtil.getClientLocale(request));
      request.setAttribute(USERS_TABLE, ds.getDirObjectUsersTableUI());
    }
  }
}
