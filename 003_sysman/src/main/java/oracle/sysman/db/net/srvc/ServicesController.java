/*
 * Base for net service list pages. Subclasses supply the list page, the Services object and the
 * controller for a single service, and this class routes the list's events. Create and edit only
 * forward to that controller with event and id parameters. Delete takes two requests: the first
 * shows the confirmation page with the id, and the second, with confirm=yes, removes the service
 * and saves. Messages from a change are left in the session's infoMessage, and
 * setRequestAttributes shows them once.
 */
package oracle.sysman.db.net.srvc;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.net.common.dataStore.DataStoreException;
import oracle.sysman.db.net.NetController;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.config.srvc.Services;

import org.apache.log4j.Category;

/**
 * Controller of a list of net services: shows the services of the administered configuration's
 * naming data, searches them by name, opens one to edit or a new one to create on the service
 * page (getServiceController), and deletes one after a confirmation, saving the naming file on
 * the host.
 */
public abstract class ServicesController extends NetController
{
  private static final Category s_log = Category.getInstance("eml.net.srvc");

  public static final String CONFIRM_DELETE_PAGE = "/net/netService/confirmDelete";

  /** The list page. */
  protected abstract String getServicesPage();

  /** The page shown after the list changed. */
  protected abstract String getNewPage(PageInfo pageInfo);

  /** The services of the list, as the session holds them. */
  protected abstract Services getServices(PageInfo pageInfo);

  /** Console path of the controller of one service's page. */
  protected abstract String getServiceController(PageInfo pageInfo);

  /** The question asked before a service is deleted. */
  protected abstract String getDeleteMsg(PageInfo pageInfo);

  /** The pages work on the local naming file. */
  protected int getAdminType()
  {
    return LOCAL_NAMING_ADMIN;
  }

  protected String getDefaultPage()
  {
    return getServicesPage();
  }

  /**
   * search (parameter searchText), completeAction (back from a progress page), create and edit
   * (the service named by id) events; any other shows the list.
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("search"))
    {
      // getBean for the list page runs before getServices, as it does in onDelete. A null Services
      // skips the search.
      getBean(pageInfo, getServicesPage());
      Services services = getServices(pageInfo);
      try
      {
        if (services != null)
          services.search(request.getParameter("searchText"));
      }
      catch (DataStoreException e)
      {
        setErrorMessage(request, bundle(request, "oracle.sysman.db.rsc.net.NetMsg").getString("ERROR_TITLE"),
                        e.getMessage());
      }
      return getServicesPage();
    }
    if (event.equals("completeAction"))
      return handleCompleteAction(pageInfo);
    // Create and edit never render here. They forward to the service controller's path with event
    // first and, for edit, the id, in the LinkedHashMap's order. An edit without an id stays on
    // the list.
    if (event.equals("create") || event.equals("edit"))
    {
      LinkedHashMap params = new LinkedHashMap();
      params.put("event", event);
      if (event.equals("edit"))
      {
        String name = getSelectedServiceName(pageInfo);
        if (name == null)
          return getServicesPage();
        params.put("id", name);
      }
      setPageForward(pageInfo, new PageForward(
        URLUtil.getURL(getServletContextPath(request, getServiceController(pageInfo)), params), true));
      return null;
    }
    return getServicesPage();
  }

  /** Back from a progress page: the list. */
  protected String handleCompleteAction(PageInfo pageInfo)
  {
    return getServicesPage();
  }

  /**
   * Delete of the service named by id: first the confirmation page; with confirm=yes the service
   * is removed and the naming file saved on the host.
   */
  protected String onDelete(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String name = getSelectedServiceName(pageInfo);
    if (name == null)
      return getServicesPage();
    // Anything other than exactly yes (case matters) shows the confirmation page. The id goes back
    // as a request attribute so that page can send it again with confirm=yes.
    if (!"yes".equals(request.getParameter("confirm")))
    {
      request.setAttribute("deleteMessage", getDeleteMsg(pageInfo));
      request.setAttribute("id", name);
      return CONFIRM_DELETE_PAGE;
    }
    getBean(pageInfo, getServicesPage());
    Services services = getServices(pageInfo);
    HttpSession session = request.getSession(true);
    try
    {
      // The service leaves the in-memory list before saveService writes it. A save failure is
      // logged and shown, and either way the next page comes from getNewPage.
      services.remove(name);
      services.saveService(getWebIOHandler(pageInfo, (WebConfigContext) session.getAttribute(CONTEXT_ATTR)), name);
      Hashtable info = new Hashtable();
      info.put("titleText", bundle(request, "oracle.sysman.db.rsc.net.NetMsg").getString("INFO_TITLE"));
      info.put("mainText", MessageFormat.format(bundle(request, "oracle.sysman.db.rsc.net.srvc.ServiceMsg")
                                                .getString("DELETED"), new Object[] { name }));
      session.setAttribute("infoMessage", info);
    }
    catch (DataStoreException e)
    {
      s_log.warn("cannot delete net service " + name + ": " + e.getMessage());
      setErrorMessage(request, bundle(request, "oracle.sysman.db.rsc.net.NetMsg").getString("SAVE_MSG"),
                      e.getMessage());
    }
    return getNewPage(pageInfo);
  }

  /** The service the request names (parameter id). */
  protected String getSelectedServiceName(PageInfo pageInfo)
  {
    String id = pageInfo.getServletRequest().getParameter("id");
    // A missing or blank id gives null, and " orcl " gives "orcl".
    return (id == null || id.trim().length() == 0) ? null : id.trim();
  }

  /** The kind of object the list holds, as the delete question names it. */
  protected String getObjectType(HttpServletRequest request)
  {
    return bundle(request, "oracle.sysman.db.rsc.net.srvc.ServiceMsg").getString("NET_SERVICE");
  }

  /** The list (request attribute services), its header and the one-time message of a change. */
  public void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getBean(pageInfo);
    // The services attribute is set only when the bean is a Services; any other bean leaves it
    // unset.
    if (bean instanceof Services)
      request.setAttribute("services", ((Services) bean).getServicesUI());
    super.setRequestAttributes(pageInfo);
    HttpSession session = request.getSession(true);
    // The info message is read and then removed from the session, so it appears on one render
    // only.
    request.setAttribute("info", session.getAttribute("infoMessage"));
    session.removeAttribute("infoMessage");
  }

  private static ResourceBundle bundle(HttpServletRequest request, String name)
  {
    return NLSUtil.getBundle(name, request);
  }
}
