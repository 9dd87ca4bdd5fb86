package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Controller of a page that works on one database target (request
 * parameters "target" and "type"). The page needs a login to the target:
 * without a connection kept for it the request goes to the database login
 * page, which returns to the page after a successful login.
 **/
public abstract class DBController extends RootController
{
  /** Parameter, and cached object of DBController, naming the page to return to after login. */
  public static final String LOGIN_REFERER_ATTR = "loginReferer";

  /** The connection kept for the request's target, or null when not logged in. */
  protected EMConnection getEMConnection(PageInfo pageInfo)
  {
    return LoginController.getEMConnection(pageInfo.getServletRequest());
  }

  /**
   * Without a connection for the target, goes to the login page of the
   * target and remembers this page to return to.
   */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    if (getEMConnection(pageInfo) != null)
      return null;

    HttpServletRequest request = pageInfo.getServletRequest();
    String here = request.getRequestURI();
    if (request.getQueryString() != null)
      here = here + "?" + request.getQueryString();
    setPostLoginRedirect(pageInfo, here);

    HashMap params = new HashMap();
    if (request.getParameter("target") != null)
      params.put("target", request.getParameter("target"));
    if (request.getParameter("type") != null)
      params.put("type", request.getParameter("type"));
    return new PageForward(URLUtil.getURL(request.getContextPath() + "/console/database/login", params), true);
  }

  /** Remembers the page to go to after the next successful login. */
  protected void setPostLoginRedirect(PageInfo pageInfo, String urlToSet)
  {
    setCachedObject(pageInfo, DBController.class.getName(), LOGIN_REFERER_ATTR, urlToSet);
  }

  /** Copies the posted form into the page's bean. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    return onSubmitForm(pageInfo, null);
  }

  /**
   * Copies the request parameters into the page's bean through its setters.
   * Checkboxes named in checkboxNames that were not posted are set to false.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo, Vector checkboxNames)
  {
    Hashtable errors = new Hashtable();
    Object bean = getBean(pageInfo);
    if (bean == null)
      return errors;

    BeanUtils.setPropertiesFromRequest(bean, pageInfo.getServletRequest(), errors, checkboxNames);
    return errors;
  }

  /** The page's bean is shown to the page under "bean". */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    if (request.getAttribute("bean") == null)
    {
      Object bean = getBean(pageInfo);
      if (bean != null)
        request.setAttribute("bean", bean);
    }
  }
}
