/*
 * Provides the shared base for change-management page controllers: it keeps per-session cached
 * objects apart by "compartment", handles the login redirect, and works out where a Cancel action
 * should lead. Compartment keys join a subclass-supplied part with the parent controller's key
 * using "@@", and getCachedKey adds the caller's key on the end. Session storage goes through the
 * CacheManager service, and cached entries expire after a fixed time. Subclasses supply the
 * default page, the page bean, its bean name and event handling, and may override the compartment
 * and referer hooks.
 */
package oracle.sysman.dbTarget.db.changemgr.controller;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * This is an abstraction for ChangeManagement related controllers.
 **/


public abstract class CMBaseController extends DBController
{
  /**
   * constant for cached beans in pageInfo
   */
  public static final String CM_CACHED_JOBNAME_KEY = "oracle.sysman.dbTarget.db.changemgr.controller.JOBNAME";
  /**
   * The info helpers below pass this key straight to the CacheManager without a compartment
   * prefix, so each session has only one info slot, shared by every compartment.
   */
  private static final String CM_CACHED_INFO_KEY   = "oracle.sysman.dbTarget.db.changemgr.controller.INFO";
  
  
  protected String getNewPage(PageInfo pageInfo)
  {
    // A new page always opens at the subclass's default page.
    return getDefaultPage(pageInfo);
  }
  
  
  protected String getCompartmentKey(PageInfo pageInfo)
  {
    // Example: if getCMCompartmentKey returns "AB12:3", the key is "AB12:3@@" followed by the
    // parent's key. If the hook returns null, Java string concatenation writes the literal text
    // "null" in its place.
    return getCMCompartmentKey(pageInfo) + "@@" + super.getCompartmentKey(pageInfo); 
  }
  
  
  
  /**
   * Hook that returns null by default; subclasses override it so that different spec lists,
   * versions or objects do not share cached beans.
   */
  protected String getCMCompartmentKey(PageInfo pageInfo)
  {
    return null;
  }

  /** Each compartment (a spec list's type, a version, an object's differences) keeps its own cached objects. */
  public String getCachedKey(PageInfo pageInfo, String key)
  {
    // Example: compartment key "AB12:3@@X" and key "bean" give "AB12:3@@X@@bean".
    return getCompartmentKey(pageInfo) + "@@" + key;
  }
  
  
  
  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return super.handleGoto(pageInfo);
  }
   
    
  
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
  {
    // if user is not logged in, it will return a not-null value. 
    // else it will return null
    PageForward login = super.redirectIfNotLoggedIn(pageInfo);
    
    // A non-null result means the parent will send the user to the login page. The referer is
    // stored as the post-login target, but only when it is non-blank, so that the user comes back
    // to the requested page after signing in.
    if (login != null)
    {
      String refUrl = getCMRefererUrl(pageInfo.getServletRequest());
      if (refUrl != null && !(refUrl.trim().equals(""))) {
        setPostLoginRedirect(pageInfo, refUrl);
      }
    }
    else
    {
      // if user is already logged in and currently there is page forward, 
      // we need to clean up the page forward;
      // otherwise it will cause the login page to be displayed more than once
      if (getPageForward(pageInfo) != null) {
        // Clears a pending page forward for a user who is already logged in, so the login page is
        // not shown a second time.
        setPageForward(pageInfo, null);
      }
    }
    return login;
  }
  
  
  
  
  protected String getCMRefererUrl(HttpServletRequest request)
  {
    // Returns null by default, so no post-login redirect is recorded unless a subclass overrides
    // this.
    return null;
  }
  
  
  
  protected String getDefaultCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The URL is tried from three sources in turn: the cancelURL request parameter, then the
    // cached "cancelURL" object, then one built from specType.
    String redirect = CMUIUtils.getParameterValue(request, "cancelURL");
    
    if (redirect == null || redirect.equals(""))
    {
      redirect = (String)getCachedObject(pageInfo, "cancelURL");
    }
    
    if(redirect == null || redirect.equals(""))
    {
      ServletContext context = pageInfo.getServletContext();
      String specType = CMUIUtils.getParameterValue(request, "specType");
      
      if (specType == null || specType.equals(""))
      {
        // When there is no spec type, the user is sent to the console targets page with
        // ctxType=Databases.
        redirect = EMServletUtil.getConsoleServletPath(context) + "/" +
                   "targets" + "$" + 
                   "ctxType" + "=" + "Databases";
        
        return redirect;
      }
      else
      {
        String ctxtype = CMUIUtils.getParameterValue(request, "cmCtxType");
        String target  = CMUIUtils.getParameterValue(request, "target");
        String type    = CMUIUtils.getParameterValue(request, "type");
        // The instance-level spec list URL is used only when cmCtxType is "instance" and both
        // target and type are non-empty.
        if ( "instance".equals(ctxtype) &&
             target != null && type != null &&
             !target.equals("") && !type.equals("") )
        {
          redirect = CMLinkUtils.getSpecListURL(context, target, type,
                                                ctxtype, specType,
                                                "refreshSpec");
        }
        if (redirect == null || redirect.equals(""))
        {
          // Falls back to the central spec list, built without a target or type, when the instance
          // URL was not chosen or came back empty.
          redirect = CMLinkUtils.getSpecListURL(pageInfo.getServletContext(),
                                                null, null,
                                                "central", specType,
                                                "refreshSpec");
        }
        
        return redirect;
      }
    }
    else {
      return redirect;
    }
  }
  
  
  
  
  protected String getHelpTopic(PageInfo pageInfo)
  {
    return null;
  }
  
  
  protected Object getHelpKey(PageInfo pageInfo)
  {
    return null;
  }
  
  
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return null;
  }
  
  
  
  protected void resetBean(PageInfo pageInfo)
  {
    removeCachedObject(pageInfo, getDefaultCMBeanName());
  }
  
  
  
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getBean(pageInfo);
    String key  = getDefaultCMBeanName();
    
    if (bean != null && key != null)
    {
      // Nothing is exposed when either the bean or its name is null.
      request.setAttribute(key, bean);
    }
  }
  
  
  
  
  /**
   * Subclasses must implement these four methods: the default page path, the page bean, event
   * dispatch, and the bean name used for request attributes and for resetBean.
   */
  protected abstract String getDefaultPage(PageInfo pageInfo);
  protected abstract Object getBean(PageInfo pageInfo);
  protected abstract String onEvent(String event,  PageInfo pageInfo)
    throws ServletException, IOException;
  protected abstract String getDefaultCMBeanName();
  
  
  
  
  // helper methods
  protected Object getFromCache(PageInfo pageInfo, String key)
  {
    // Retrieve CacheManager
    // search for session object using key set 
    CacheManager cm = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(),
                                                           "oracle.sysman.emSDK.svc.cache.CacheManager"); 
    // Uses getSession(false), so a read never creates a session. The save and remove helpers below
    // create one if needed.
    return cm.getCachedObject(pageInfo.getServletRequest().getSession(false), key);
  }
  
  
  
  
  protected void saveIntoCache(PageInfo pageInfo, String key, Object obj)
  {
    // validate inputs
    // Retrieve CacheManager
    // save to session object using key and value set 
    if (pageInfo == null || key == null || obj == null) return;
    
    CacheManager cm = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), 
                                                           "oracle.sysman.emSDK.svc.cache.CacheManager");
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    // The entry expires after RootController.CACHE_EXPIRATION_TIME.
    cm.setCachedObject(session, 
                       key, obj, 
                       RootController.CACHE_EXPIRATION_TIME);
  }
  
  
  
  
  protected void removeFromCache(PageInfo pageInfo, String key)
  {
    // validate inputs
    // Retrieve CacheManager
    // remove from session object using key
    if (pageInfo == null || key == null) return;
    
    CacheManager cm = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), 
                                                           "oracle.sysman.emSDK.svc.cache.CacheManager");
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    cm.removeCachedObject(session, key);
  }
  
  
  
  
  protected Object getInfoFromCache(PageInfo pageInfo)
  {
    // Works with the single session-wide info slot described at CM_CACHED_INFO_KEY.
    return (getFromCache(pageInfo, CM_CACHED_INFO_KEY));
  }
  
  
  
  
  protected void saveInfoIntoCache(PageInfo pageInfo, Object obj)
  {
    saveIntoCache(pageInfo, CM_CACHED_INFO_KEY, obj);
  }
  
  
  
  
  protected void removeInfoFromCache(PageInfo pageInfo)
  {
    removeFromCache(pageInfo, CM_CACHED_INFO_KEY);
  }
  
  
} // end of class CMBaseController
