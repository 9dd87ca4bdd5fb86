/*
 * Handles the operations menu on security-object pages (users, profiles, roles, directory
 * objects). onOperationsGo reads the main bean and the selected operation from the request and
 * fills a parameter map with object name, type, event and return URLs. It then registers a
 * redirect to the object type's descriptor URL, or to the dependencies page. getViewEditCancelUrl
 * builds the link back to the object, using isObjectInViewMode to choose a view or edit event.
 * Expire-password, DDL, lock and unlock are refused for the PUBLIC user with an information
 * message. Exceptions raised while a choice is handled are recorded as request attributes rather
 * than thrown.
 */
package oracle.sysman.db.adm.sec;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.sec.UserMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;

/**
 * This is a subclass of DBController.<br> <br>
 * SecurityObjectController is used from the operation pages of Security Object.
 */
public class SecurityObjectController extends DBController {

  /**
   * Returns a page name to redisplay, or null once a forward is registered or an error is
   * recorded. With no main bean it returns the request's pageName without handling any choice.
   */
  protected String onOperationsGo(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    DBObject            dbObject    = null;
    Object              beanObject  = getMainBean(pageInfo);

    if (beanObject == null) {
      return request.getParameter("pageName");
    }

    if (beanObject instanceof DBObject) {
      dbObject = (DBObject)beanObject;
    }

    String oname = dbObject.getName();
    String otype = request.getParameter("otype");
    // The descriptor for otype supplies the target URL for every choice except SHOW_DEPENDENCIES.
    DBObjectDescriptor oDesc = DBObjectDescriptors.getDescriptor(otype);

    // Computed before the branches because several of them reuse the same link as both cancelURL
    // and backURL.
    String cancelUrl = getViewEditCancelUrl(pageInfo);
    HashMap props = new HashMap();

    props.put("oname", oname);
    props.put("cancelURL", cancelUrl);
    props.put("otype", otype);

    String url    = "";

    String sChoice = request.getParameter("selectedOperationChoice");

    try{

      // With no selectedOperationChoice parameter nothing is forwarded and the method falls
      // through to return null.
      if (sChoice != null){
        // Cached before the PUBLIC check, so a refused choice is still stored under prevEvent.
        setCachedObject(pageInfo, "prevEvent", sChoice);

        if (sChoice.equals("EXPIREPASSWD")) {
          props.put("event", "expirepasswd");
          props.put("backURL", cancelUrl);
          props.put("pageName", request.getParameter("pageName"));
          url = request.getContextPath() + oDesc.getUrl();
          //
          // Do not allow expirepasswd on public user
          //
          String oName = oname;
          // The comparison is exact and case-sensitive, so only the name PUBLIC is refused.
          // Returning the pageName here skips the forward built below, and the info attribute
          // carries a localized title and message for the page to show.
          if ("PUBLIC".equals(oName)){
              ResourceBundle urb = ResourceBundle.getBundle(UserMsg.class.getName(),
                                                            pageInfo.getServletRequest().getLocale());
              Hashtable retmsg = new Hashtable();
              retmsg.put("titleText",NLSUtil.getBundle(DBObjectMsg.class.getName(),pageInfo.getServletRequest()).getString("INFORMATION"));
              retmsg.put("mainText",urb.getString("NO_OP_ON_PUBLIC_USER_GRP"));
              pageInfo.getServletRequest().setAttribute("info", retmsg);
              return pageInfo.getServletRequest().getParameter("pageName");
          }
        }
        else if (sChoice.equals("GENERATE_DDL")) {
          props.put("event", "showDDL");
          props.put("backURL", cancelUrl);
          url = request.getContextPath() + oDesc.getUrl();
          //
          // Do not allow DDL generation on public user
          //
          String oName = oname;
          if ("PUBLIC".equals(oName)){
              ResourceBundle urb = ResourceBundle.getBundle(UserMsg.class.getName(),
                                                            pageInfo.getServletRequest().getLocale());
              Hashtable retmsg = new Hashtable();
              retmsg.put("titleText",NLSUtil.getBundle(DBObjectMsg.class.getName(),pageInfo.getServletRequest()).getString("INFORMATION"));
              retmsg.put("mainText",urb.getString("NO_OP_ON_PUBLIC_USER_GRP"));
              pageInfo.getServletRequest().setAttribute("info", retmsg);
              return pageInfo.getServletRequest().getParameter("pageName");
          }
        }
        else if (sChoice.equals("CREATE_LIKE")) {
          // Unlike the other descriptor-based choices, createLike gets no backURL or pageName,
          // only the cancelURL set above.
          props.put("event", "createLike");
          props.put("otype", otype);
          url = request.getContextPath() + oDesc.getUrl();
        }
        else if (sChoice.equals("LOCK_USER")) {
          props.put("event", "lockUser");
          props.put("backURL", cancelUrl);
          props.put("pageName", request.getParameter("pageName"));
          url = request.getContextPath() + oDesc.getUrl();
          //
          // Do not allow change of attributes on public user
          //
          String oName = oname;
          if ("PUBLIC".equals(oName)){
              ResourceBundle urb = ResourceBundle.getBundle(UserMsg.class.getName(),
                                                            pageInfo.getServletRequest().getLocale());
              Hashtable retmsg = new Hashtable();
              retmsg.put("titleText",NLSUtil.getBundle(DBObjectMsg.class.getName(),pageInfo.getServletRequest()).getString("INFORMATION"));
              retmsg.put("mainText",urb.getString("NO_OP_ON_PUBLIC_USER_GRP"));
              pageInfo.getServletRequest().setAttribute("info", retmsg);
              return pageInfo.getServletRequest().getParameter("pageName");
          }
        }
        else if (sChoice.equals("UNLOCK_USER")) {
          props.put("event", "unlockUser");
          props.put("backURL", cancelUrl);
          props.put("pageName", request.getParameter("pageName"));
          url = request.getContextPath() + oDesc.getUrl();
          //
          // Do not allow change of attributes on public user
          //
          String oName = oname;
          if ("PUBLIC".equals(oName)){
              ResourceBundle urb = ResourceBundle.getBundle(UserMsg.class.getName(),
                                                            pageInfo.getServletRequest().getLocale());
              Hashtable retmsg = new Hashtable();
              retmsg.put("titleText",NLSUtil.getBundle(DBObjectMsg.class.getName(),pageInfo.getServletRequest()).getString("INFORMATION"));
              retmsg.put("mainText",urb.getString("NO_OP_ON_PUBLIC_USER_GRP"));
              pageInfo.getServletRequest().setAttribute("info", retmsg);
              return pageInfo.getServletRequest().getParameter("pageName");
          }
        }
        else if (sChoice.equals("SHOW_GRANTEES")) {
          // The request's sname is passed along unchanged, and cancelURL is written again with the
          // same value already in the map.
          props.put("sname", request.getParameter("sname"));
          props.put("event", "showgrantees");
          props.put("cancelURL", cancelUrl);
          url = request.getContextPath() + oDesc.getUrl();
        }
        else if (sChoice.equals("SHOW_DEPENDENCIES")) {
          // This choice ignores the descriptor and forwards to a fixed dependencies controller,
          // naming the page it should render.
          props.put("pageName", "/database/showdep/showDependencies");
          props.put("event", "go");
          String target = "";
          // Missing target or type parameters become empty strings, so the map always holds both
          // keys for this choice.
          if(request.getParameter("target") != null){target = request.getParameter("target");}
          String type = "";
          if(request.getParameter("type") != null){type = request.getParameter("type");}
          props.put("target", target);
          props.put("type", type);
          url = request.getContextPath() + "/console/database/showdep/showdep";
        }

        // A choice that matches no branch leaves url empty, so the forward is built from an empty
        // base with only oname, cancelURL and otype. For example, EXPIREPASSWD on user SCOTT adds
        // event=expirepasswd, backURL and pageName to those three keys.
        String fullURL = URLUtil.getURL(url,props);
        //params 'target' and 'type' might not exist
        fullURL = ParamUtil.appendParams(fullURL,"target,type",request);
        // The method returns null right after registering the forward rather than naming a page.
        setPageForward(pageInfo, new PageForward(fullURL, true));
        return null;
      }
    }
    catch(Exception error) {
      // The failure is exposed twice: as a plain string under operation_failed and as a
      // title/message table under errors, titled with the selected choice.
      request.setAttribute("operation_failed", error.toString());
      Hashtable retmsg = new Hashtable();
      retmsg.put("titleText",sChoice);
      retmsg.put("mainText",error.toString());
      request.setAttribute("errors", retmsg);
    }
    return null;
  }


  /**
   * Builds the URL that returns to the current object's view or edit page. It returns the pageName
   * parameter when there is no main bean, and an empty string when the bean is not a DBObject.
   */
  protected String getViewEditCancelUrl( PageInfo pageInfo ) {
    HttpServletRequest request = pageInfo.getServletRequest();
    DBObject            dbObject    = null;
    Object              beanObject  = getMainBean(pageInfo);

    if (beanObject == null) {
      return request.getParameter("pageName");
    }

    if (beanObject instanceof DBObject) {
      dbObject = (DBObject)beanObject;
    }

    if(dbObject == null) return "";

    String otype = request.getParameter("otype");
    String oname = dbObject.getName();
    DBObjectDescriptor oDesc = DBObjectDescriptors.getDescriptor(otype);

    // Relative to the servlet context, like the descriptor URLs used in onOperationsGo.
    String url = request.getContextPath() + oDesc.getUrl();
    HashMap props = new HashMap();
    props.put("oname", oname);
    props.put("otype", otype);
    // The event follows the page the user came from, so cancelling from a view page goes back to
    // view mode, not edit.
    props.put("event", isObjectInViewMode(pageInfo)?"view":"edit");

    String fullURL = URLUtil.getURL(url,props);
    //params 'target' and 'type' might not exist
    fullURL = ParamUtil.appendParams(fullURL,"target,type",request);

    return fullURL;
  }

  /**
   * True only for the four exact view-page names listed. A missing pageName is treated as empty
   * and yields false, which makes getViewEditCancelUrl choose edit.
   */
  protected boolean isObjectInViewMode(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    if(pageName == null) pageName = "";

    if(pageName.equals("/database/security/users/viewUserPage")) return true;
    if(pageName.equals("/database/security/profiles/profileView")) return true;
    if(pageName.equals("/database/security/role/viewRolePage")) return true;
    if(pageName.equals("/database/security/dirobject/viewPage")) return true;

    return false;
  }
}
