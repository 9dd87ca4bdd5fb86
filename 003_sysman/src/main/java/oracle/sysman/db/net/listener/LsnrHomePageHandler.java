/*
 * Serves the listener home page and its sub-tabs. `getHelpTopic` picks a help key by page name,
 * and `getHomePageModel` builds a new `LsnrHomePageModel` for each request. `handleEvent` branches
 * on the request's `event` parameter. `changeRange` returns no forward. `viewDetail` records the
 * listener's name and type plus a cancel URL in the session, then forwards to the listener detail
 * page. Any other event puts a `ControllerIdentifier` on the request and defers to
 * `HomePageHandler`. The session keys `LSN_TARGET_NAME1` and `LSN_TARGET_TYPE1` are only read
 * here, as fallbacks.
 */
package oracle.sysman.db.net.listener;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.tgt.home.HomePageHandler;
import oracle.sysman.emSDK.tgt.home.HomePageModel;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.net.config.ControllerIdentifier;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/**
 * This class handles all the user interactions from the listener home page.
 */

public class LsnrHomePageHandler extends HomePageHandler
{
  /**
   * These page names are what `NetAdminIntegration` registers this handler under and what
   * `getHelpTopic` compares against.
   */
  public static final String LISTENER_HOME_PAGE = "net/lsnr/home";
  public static final String LISTENER_SERVICED_DBS_PAGE = "net/lsnr/databasesSubTab";
  public static final String LISTENER_PERFORMANCE_PAGE = "net/lsnr/performanceSubTab";
  public static final String LISTENER_VIEW_DETAIL_PAGE = "net/lsnr/listener";
  public static final String LISTENER_TARGET_TYPE = "oracle_listener";
  private static final Category s_log = Category.getInstance("eml.net");

  /**
   * Yields null for a null or unmatched name, including the view-detail page, and an empty string
   * for the performance tab.
   */
  protected String getHelpTopic(PageInfo pageInfo)
  {
    String                    helpTopic=null;

    HttpServletRequest request = pageInfo.getServletRequest();
    // Creates a session if none exists; the returned session is not used here.
    request.getSession(true);
    String pageName = pageInfo.getFileName();

    if(pageName != null)
    {
        if(pageName.equals(LISTENER_HOME_PAGE) )
          helpTopic = "net_cs_list_home";
        else if(pageName.equals(LISTENER_PERFORMANCE_PAGE))
          helpTopic = "";
        else if(pageName.equals(LISTENER_SERVICED_DBS_PAGE))
          helpTopic = "net_cs_list_databasesSubtTab";
    }
    return helpTopic;
  }
   /**
    * Creates and returns a instance of HomePageModel specific to the listener home page.
    */
   public HomePageModel getHomePageModel(PageInfo pageInfo)
   {
    if(s_log.isDebugEnabled())
      s_log.debug ("in constructor LsnrHomePageHandler");
     // Nothing is cached, so each call builds a fresh model from the given page info.
     LsnrHomePageModel homePageModel = new LsnrHomePageModel(pageInfo);
     return homePageModel;
   }

  /**
   * Handles the events of the listener home page.
   */
  protected PageForward handleEvent(PageInfo pageInfo)
            throws ServletException, IOException
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      String event = request.getParameter("event");
      if(s_log.isDebugEnabled())
        s_log.debug("LsnrHomePageHandler: handleEvent IN  event is "+event);
      // changeRange needs no forward
      if(event != null && event.equals("changeRange"))
      {
        // Returning early skips `super.handleEvent`, so the base class never sees this event.
        return null;
      }
      if(event != null && event.equals("viewDetail"))
      {
          // Request parameters win; the session values are only used when a parameter is missing.
          String targetName = request.getParameter("lsnTName");
          String targetType = request.getParameter("lsnTType");
          // The flag is set to "yes" on every viewDetail event and never cleared in this class.
          request.getSession(true).setAttribute("listenerTargetAdmin","yes");
          if(targetName == null && request.getSession().getAttribute("LSN_TARGET_NAME1")!=null)
            targetName =(String)request.getSession().getAttribute("LSN_TARGET_NAME1");
          if(targetType == null && request.getSession().getAttribute("LSN_TARGET_TYPE1")!=null)
            targetType =(String)request.getSession().getAttribute("LSN_TARGET_TYPE1");
          if(s_log.isDebugEnabled())
          {
            s_log.debug("@@@@@@@ handleEvent LSN_TARGET_NAME1 : " + (String)request.getSession().getAttribute("LSN_TARGET_NAME1"));
            s_log.debug("@@@@@@@ handleEvent LSN_TARGET_TYPE1 : " + (String)request.getSession().getAttribute("LSN_TARGET_TYPE1"));
          }
          // Under the Servlet API, a null value here removes the attribute instead of storing it.
          request.getSession().setAttribute("lsnTName",targetName);
          request.getSession().setAttribute("lsnTType",targetType);
          // `Hashtable` rejects null values, so `put` throws NullPointerException unless a name
          // and type came from the request or the session.
          Hashtable props = new Hashtable();
          props.put("target",targetName);
          props.put("type",targetType);

          // The cancel URL leads back to the listener home page for the same target, with target
          // and type added as parameters by `URLUtil`.
          String defaultURL = ServletUtil.getServletContextPath(pageInfo.getServletRequest(),LsnrHomePageHandler.LISTENER_HOME_PAGE);
          request.getSession().setAttribute("viewDetailCancelURL",
          URLUtil.getURL(defaultURL,props));
          if(s_log.isDebugEnabled())
          {
            s_log.debug("LsnrHomePageHandler: targetName "+targetName);
            s_log.debug("LsnrHomePageHandler: targetType "+targetType);
            s_log.debug("LsnrHomePageHandler: handleEvent OUT ");
          }
          String url1 = ServletUtil.getServletContextPath(pageInfo.getServletRequest(),"net/listener/listener");
          // The detail page is reached as net/listener/listener?event=viewDetail, so its own
          // handler sees the same event name.
          String url2 = url1+"?event="+"viewDetail";
          return new PageForward(url2,true);
      }
        if(s_log.isDebugEnabled())
        s_log.debug("LsnrHomePageHandler: handleEvent OUT ");
      // The performance tab path is used both as the controller URL and as its default.
      String defUrl = ServletUtil.getServletContextPath(request,LISTENER_PERFORMANCE_PAGE);
      ControllerIdentifier controllerIDObj = new ControllerIdentifier(defUrl);
      controllerIDObj.setDefaultControllerURL(defUrl);
      request.setAttribute("controllerIDBean",controllerIDObj);
      // Null events and all other events end here, after `controllerIDBean` has been set on the
      // request.
      return super.handleEvent(pageInfo);
  }
}
