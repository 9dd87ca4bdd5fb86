/*
 * Serves the XML DB resource pages: it maps each request event to a create, view, edit, delete,
 * sub-tab, source-change, content-display or ACL page, and passes any event it does not handle to
 * the parent controller. One resource bean is cached under "objectBean" and reached through
 * getXDBResourceBean, which sets its mode from the event when the bean is first created and
 * refreshes its request params on every call. Most other methods read or fill that shared bean. A
 * form submit copies request values into the bean and validates them; on the general create page
 * it then loads file or URL content and inherits the parent ACL. Helpers build breadcrumbs, back
 * URLs, help topics and headers keyed on page names, and the showXMLContent event writes the
 * bean's XML straight to the response.
 */
package oracle.sysman.db.adm.xdb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.share.util.MultipartFormHandler;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.emo.xdb.XDBUtil;
import oracle.sysman.emo.xdb.res.XDBResourceObject;

import org.apache.log4j.Priority;

public class XDBResourceController extends XDBRootController
{
  /**
   * Comma-separated request parameter names that getSearchRedisplayUrl copies onto the search
   * redisplay URL, so the search page reopens with the same target, type and object type filters.
   */
  private static final String SEARCH_PAGE_PARAMS = "target,type,objectType,otype";

  public XDBResourceController()
  {
    super();
  }

  /**
   * Only the showXMLContent event is caught here, before normal page handling, because it writes
   * raw XML to the response instead of rendering a page. This check is case-sensitive. Every other
   * event, including a missing one, goes to the parent handler.
   */
  public PageForward handleRequest(String path, Map properties, Map queryParams, ServletContext context, HttpServletRequest request, HttpServletResponse response)
    throws IOException,ServletException
  {
    String event = request.getParameter("event");
    logDebugMessage("#### XDBResourceController.handleRequest called for event:["+event+"]...");
    if (event != null && event.equals("showXMLContent"))
    {
      // A PageInfo is built by hand here because this path runs before the parent handler, which
      // would otherwise supply it.
      PageInfo pageInfo = new PageInfo(path, properties, queryParams, context, request, response);
      return onShowXMLContent(pageInfo);
    }
    logDebugMessage("Base class will handle it");
    return super.handleRequest(path, properties, queryParams, context, request, response);
  }

  protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
  {
    logDebugMessage(" ##### XDBResourceController.handleEvent called... ");
    HttpServletRequest request = pageInfo.getServletRequest();

    // Multipart upload posts go straight to the parent, before the login check and the event
    // lookup below.
    if(MultipartFormHandler.isMultipartRequest(request))
    {
      logDebugMessage(" Multipart and so let base class handle it... ");
      return super.handleEvent(pageInfo);      
    }

    // first see if user is already logged in 
    PageForward loginPage = redirectIfNotLoggedIn(pageInfo);
    String newPage        = null;
    String event          = Em2goUtil.getParameterFromRequest(request, "event");
    // The login redirect wins over any event, so an xdbEditACL request from a user who is not
    // logged in never reaches onEditACLEvent.
    if (loginPage != null) 
      return loginPage;

    // xdbEditACL is the one event handled at this level, because it answers with a redirect to the
    // ACL controller instead of a page name.
    if( event != null && 
        (event.equalsIgnoreCase("xdbEditACL")) )
    {
      logDebugMessage("handle edit ACL Event in this class...");
      return onEditACLEvent(pageInfo);
    }
    else
    {
      logDebugMessage(" Allow super class to take of this event... ");
      return super.handleEvent(pageInfo);
    }
  }

  /**
   * Maps event names to page names. All matches are case-insensitive except the "subTab" prefix,
   * which is case-sensitive. The source parameter is read only when pageInfo is present, and it is
   * used only for logging.
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    String newPage             = null;
    String source              = null;
    HttpServletRequest req     = null;
 
    if (pageInfo != null)
    {
      req     = pageInfo.getServletRequest();
      source  = req.getParameter("source"); 
    }

    logDebugMessage("############ onEvent method called for XDBResourceController, event is: "+event+" and source is: "+source);

    // event must be non-null here, since equalsIgnoreCase is called on it directly.
    if (event.equalsIgnoreCase("create"))
    {
      // user has navigated to this page to create a resource
      newPage = onXDBResourceCreateEvent(pageInfo);
    }
    else if (event.equalsIgnoreCase("view"))
    {
      // user has navigated to this page to view resource properties
      newPage = onXDBResourceViewEvent(pageInfo);
    }
    else if (event.equalsIgnoreCase("edit"))
    {
      // user has navigated to this page to edit a resource
      newPage = onXDBResourceEditEvent(pageInfo);
    }
    else if (event.startsWith("subTab"))
    {
      // if the user clicked on one of the subTabs both creation and modification 
      newPage = onXDBResourceSubTabEvent(pageInfo, event);
    }
    else if (event.equalsIgnoreCase("resTypeChangeEvent"))
    {
      // this event is fired when resource type is changed
      newPage = onXDBResourceSelTypeChangeEvent(pageInfo, event);
    }
    else if (event.equalsIgnoreCase("resSourceChangeEvent"))
    {
      // this event is fired when resource source is changed
      newPage = onXDBResourceSourceChangedEvent(pageInfo);
    }
    else if (event.equalsIgnoreCase("xdbCreateACL"))
    {
      // resource bean information will be saved in the bean
      onSubmitForm(pageInfo);
      // we will return to the createPage
      newPage = "/database/xdb/acls/createPage";
    }
    else if (event.equalsIgnoreCase("xdbResDisplayContents"))
    {
      // user has requested to display contents of the resource
      newPage = onXDBResourceDisplayContentsEvent(pageInfo);
    }

    // The parent retries any event not matched above, and also any handler result that came back
    // null, for example a general sub-tab event on a bean in view or delete mode.
    if (newPage == null)
    {
      // remaining events are processed by super class 
      newPage = super.onEvent(event, pageInfo);
    }

    logDebugMessage("newPage returned from XDBResourceController is "+newPage+" for event: "+event);
    // A null at this point means neither class produced a page; it is logged at ERROR level and
    // returned as is.
    if (newPage == null)
    {
      logMessage("Page returned from XDBResourceController is null", Priority.ERROR);
    }
    
    logDebugMessage("############ onEvent method for XDBResourceController ended");
    return newPage;
  }

  /**
   *  The function where the default page is specified, if no specific page 
   *  can be determined
   **/
  protected String getDefaultPage()
  {
    logDebugMessage("########### getDefaultPage called for XDBResourceController");
    return "/database/xdb/res/createGeneral";
  }


  /**
   * Appends breadcrumbs to vLinks in display order: first the search-results crumb, then, for the
   * contents page, the view crumb, and last a crumb for the current resource. This method uses
   * exact page name matches, while setRequestAttributes ignores case.
   */
  protected void addPageBreadCrumbs(PageInfo pageInfo, String destPage, Vector vLinks)
  {
    logDebugMessage("Calling XDBResourceController.addPageBreadCrumbs for destination page: "+destPage);
    HttpServletRequest request  = pageInfo.getServletRequest();
    if ( "/database/xdb/res/createGeneral".equals(destPage) || 
         "/database/xdb/res/securityPage".equals(destPage)  ||
         "/database/xdb/res/editPage".equals(destPage)      ||
         "/database/xdb/res/viewPage".equals(destPage)      ||
         "/database/xdb/res/deletePage".equals(destPage) )
    {
       // add breadcrumb of the search page w/ the search results 
       XDBRequestParams params = null;

       // With no cancelURL in the request, the search crumb is built on the redisplay URL so it
       // reopens the search with its filters; otherwise the current request params are used
       // unchanged.
       if(request.getParameter("cancelURL") == null)
         params = getRequestParams(pageInfo, getSearchRedisplayUrl(pageInfo));
       else
         params = getRequestParams(pageInfo);

       XDBUtil.addXDBResourceSearchResultsLink(params, vLinks);

       // add bread crumb for the resource page (current page) 
       vLinks.add(createXDBResLink(pageInfo, ""));
    }
    else if ( "/database/xdb/res/displayContents".equals(destPage))
    {
       // add breadcrumb for the search page w/ search results 
       XDBUtil.addXDBResourceSearchResultsLink(getRequestParams(pageInfo), vLinks);

       // add bread crumb for the resource view page 
       vLinks.add(createXDBResViewLink(pageInfo, getBackURL(pageInfo, "view", null)));

       vLinks.add(createXDBResLink(pageInfo, ""));
    }
    else if("/database/showSQL".equals(destPage))
    {
        XDBUtil.addXDBResourceSearchResultsLink(getRequestParams(pageInfo), vLinks);

        // add bread crumb for the resource page 
        vLinks.add(createXDBResLink(pageInfo, getBackURL(pageInfo)));

        ResourceBundle dbMsgBundle = NLSUtil.getBundle(
                                   oracle.sysman.db.rsc.DBObjectMsg.class.getName(),
                                   request); 
        Link tmpLink = new Link();
        tmpLink.setName(dbMsgBundle.getString("SHOWSQL"));
        tmpLink.setText(dbMsgBundle.getString("SHOWSQL"));
        tmpLink.setDestination("");

        vLinks.add(tmpLink);
    }
  }


  /**
   * Returns the cached resource bean instead of the parent's, so parent code that calls getBean
   * works on the same instance as this class.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    logDebugMessage("####################### XDBResourceController.getBean() called...");
    Object retObj = getXDBResourceBean(pageInfo);
    logDebugMessage("############### XDBResourceController.getBean() returned :"+retObj);
    return retObj;
  }



  protected void setRequestAttributes(PageInfo pageInfo)
  {
    logDebugMessage("################ XDBResourceController.setRequestAttributes called..");

    // The parent's attributes are set first; the resource bundle is then added for every page, and
    // the bean and URLs only for the six resource pages listed below.
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("xdbResourceBundle", new BundleDataObject(NLSUtil.getBundle(
                               oracle.sysman.db.rsc.xdb.XDBResMsg.class.getName(), request)));

    String pageName = pageInfo.getFileName();
    if( "/database/xdb/res/createGeneral".equalsIgnoreCase(pageName) || 
        "/database/xdb/res/securityPage".equalsIgnoreCase(pageName) ||
        "/database/xdb/res/viewPage".equalsIgnoreCase(pageName) ||
        "/database/xdb/res/editPage".equalsIgnoreCase(pageName) || 
        "/database/xdb/res/deletePage".equalsIgnoreCase(pageName) ||
        "/database/xdb/res/displayContents".equalsIgnoreCase(pageName))
    {
      logDebugMessage("Setting attributes for page:"+pageName);
      XDBResourceObject resBean = getXDBResourceBean(pageInfo);
      request.setAttribute("objectBean", resBean);

      // The contents page cancels back to the resource page through getBackURL. All other resource
      // pages cancel to the search redisplay URL.
      if( "/database/xdb/res/displayContents".equalsIgnoreCase(pageName) )
        request.setAttribute("cancelURL", getBackURL(pageInfo));
      else
        request.setAttribute("cancelURL", getSearchRedisplayUrl(pageInfo));


      // Only the security page needs the create-ACL link, and only the contents page needs the raw
      // XML link.
      if( "/database/xdb/res/securityPage".equalsIgnoreCase(pageName))
        request.setAttribute("createACLLink", getCreateACLURL(pageInfo));

      if( "/database/xdb/res/displayContents".equalsIgnoreCase(pageName))
        request.setAttribute("showXMLLink", getShowXMLResLink(pageInfo));

    }
    logDebugMessage("################## XDBResourceController.setRequestAttributes end..");
  }

  protected void resetBean(PageInfo pageInfo)
  {
    logDebugMessage("############ resetBean called for page name: "+pageInfo.getServletRequest().getParameter("pageName"));
    super.resetBean(pageInfo);
  }


  /**
   * Shorthand for a validating submit.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    return onSubmitForm(pageInfo, true);
  }

  /**
   * The page name tells which form was posted. When lastEvent is present, as in a back URL from
   * the ACL flow, the page comes from prevPage instead of pageName. For example,
   * lastEvent=xdbCreateACL with prevPage=/database/xdb/res/securityPage resolves to the security
   * page, so no content is loaded. Request values are copied into the bean, and conversion
   * problems are collected in errors. The table returned is empty on success.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo,boolean validate)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String lastEvent = request.getParameter("lastEvent");
    String pageName = null;

    if (lastEvent == null)
      pageName = request.getParameter("pageName");
    else
      pageName = request.getParameter("prevPage");

    logDebugMessage("XDBResourceController.submitForm called for page name: "+pageName+" with page info "+pageInfo);

    Hashtable errors = new Hashtable();
    XDBResourceObject resBean = getXDBResourceBean(pageInfo);
    BeanUtils.setPropertiesFromRequest(resBean, request, errors);

    // With validate false, only the copy is done: no validation, no content load and no ACL
    // inheritance. The type-change and source-change events rely on this to keep partial input.
    if(validate)
      resBean.validate(errors); 
    // errors is never null here, so this reduces to a non-empty check.
    if (errors != null && !errors.isEmpty())
    {
      errorsSetup(errors, request);
    }
    else if (validate && pageName.equalsIgnoreCase("/database/xdb/res/createGeneral"))
    {
      if(resBean.isResFileType())
      {
        // getResSource must be non-null for file resources. Any other source, such as USERSOURCE,
        // loads nothing here and keeps the contents the user typed.
        if(resBean.getResSource().equalsIgnoreCase("FILESOURCE"))
        {
          readFromFile(pageInfo, resBean, errors);
        }
        else if(resBean.getResSource().equalsIgnoreCase("URLSOURCE"))
        {
          readFromURL(pageInfo, resBean, errors);
        }
      }

      // The file and URL readers add their own title, main text and field entries, so errorsSetup
      // only rewrites the title and main text and puts the table on the request.
      if (errors != null && !errors.isEmpty())
      {
        errorsSetup(errors, request);
      }
      else
      {
        // The parent ACL is inherited only after the contents loaded without error.
        resBean.setACLFromParent();
      }
    }

    logDebugMessage("XDBResourceController.onSubmitForm ended...");
    return errors;
  }

  /**
   * Builds the delete confirmation: the title is the localized CONFIRMATION text and the body
   * comes from getDeleteText. deleteURL and backURL are passed through from the request unchanged
   * for the confirmation page's buttons.
   */
  protected String onDelete(PageInfo pageInfo)
  {
    logDebugMessage("######## XDBResourceController.onDelete() called.....");
    HttpServletRequest req   = pageInfo.getServletRequest();
    ResourceBundle xdbBundle  = NLSUtil.getBundle(
              oracle.sysman.db.rsc.xdb.XDBResMsg.class.getName(), req);
    ResourceBundle dbBundle  = null;
    dbBundle = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), req);

    String delText            = getDeleteText(pageInfo, xdbBundle);
    Hashtable hash            = new Hashtable();

    hash.put("titleText", dbBundle.getString("CONFIRMATION"));
    hash.put("msgText", delText);

    req.setAttribute("msgTable", hash);
    req.setAttribute("deleteURL", req.getParameter("deleteURL"));
    req.setAttribute("backURL", req.getParameter("backURL"));
    return "/database/xdb/res/deletePage";
  }

  /**
   * Builds the URL that reopens the resource search with event=redisplay. With context "/em" the
   * base is "/em/console/database/xdb/XDBResourceSearch", and the search filters named in
   * SEARCH_PAGE_PARAMS are then copied from this request.
   */
  protected String getSearchRedisplayUrl(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    Hashtable hash         = new Hashtable();
    hash.put("event","redisplay");

    //----------------------------------------------------------------------
    // create the redisplay url
    //----------------------------------------------------------------------
    String url = URLUtil.getURL(req.getContextPath() + "/console" +
        "/database/xdb/XDBResourceSearch", 
        hash);
    //----------------------------------------------------------------------
    // append the search page parameters
    //----------------------------------------------------------------------
    url = ParamUtil.appendParams(url, SEARCH_PAGE_PARAMS, req);
    logDebugMessage("getSearchRedisplayUrl returned : "+url);
    return url;
  }

  /**
   * Builds a link back to this controller's path with the given event. prevPage is set to the
   * current pageName, and lastEvent is added only when non-empty. Values are appended as given,
   * with no encoding. Because lastEvent is set, a submit from the returned page makes onSubmitForm
   * read prevPage. For example, event "subTabResSecurity" with lastEvent "xdbCreateACL" gives
   * "<context>/console/<path>?event=subTabResSecurity&prevPage=<pageName>&lastEvent=xdbCreateACL",
   * followed by the copied parameters.
   */
  protected String getBackURL(PageInfo pageInfo, String event,
      String lastEvent)
  {
    StringBuffer buff = new StringBuffer();
    buff.append(pageInfo.getServletRequest().getContextPath());
    buff.append("/console/");
    buff.append(pageInfo.getPath());
    buff.append("?event=");
    buff.append(event);
    buff.append("&prevPage=");
    buff.append(pageInfo.getServletRequest().getParameter("pageName")); 
    if (lastEvent != null && lastEvent.length() > 0)
    {
      buff.append("&lastEvent=");
      buff.append(lastEvent);
    }

    String baseURL = buff.toString();
    HttpServletRequest request = pageInfo.getServletRequest();
    String sname = pageInfo.getServletRequest().getParameter("sname");
    // sname is copied only when the request carries one.
    if(sname != null)
      baseURL = ParamUtil.appendParams(baseURL, "target,type,sname,oname,otype,backURL", pageInfo.getServletRequest());
    else
      baseURL = ParamUtil.appendParams(baseURL, "target,type,oname,otype,backURL", pageInfo.getServletRequest());

    String otype  = request.getParameter("otype");
    String objectType = request.getParameter("objectType");
    if( otype == null)
      otype = "";

    // objectType normally takes the otype value: for example, otype "XDBRESOURCE" gives
    // objectType=XDBRESOURCE, and a missing otype gives an empty value. Only for otype "schema" is
    // the request's own objectType passed on.
    if(!otype.equals("schema"))
       baseURL = appendURLParam(baseURL, "objectType", otype);
    else
       baseURL = appendURLParam(baseURL, "objectType", objectType);

    return baseURL;
  }



  /**
   * This path string is also hard-coded in the links built by createXDBResLink,
   * createXDBResViewLink and getShowXMLResLink.
   */
  protected String getFwdControllerPath()
  {
    return "/database/xdb/XDBResource";
  }

  /**
   * Matches the page file name case-insensitively against the six resource pages. Any other page,
   * or a null name, gives a null topic.
   */
  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;
    String pageName = pageInfo.getFileName();
    logDebugMessage("#### XDBResourceController.getHelpTopic called for page:["+pageName+"]...");

    if(pageName != null && pageName.equalsIgnoreCase("/database/xdb/res/createGeneral"))
      helpTopic = "xmldb_cs_create_xml_database_resource_general_page";
    else if (pageName != null && pageName.equalsIgnoreCase("/database/xdb/res/securityPage"))
      helpTopic = "xmldb_cs_xml_database_resource_security_page";
    else if (pageName != null && pageName.equalsIgnoreCase("/database/xdb/res/editPage")) 
      helpTopic = "xmldb_cs_edit_xml_database_resource_general_page";
    else if (pageName != null && pageName.equalsIgnoreCase("/database/xdb/res/viewPage")) 
      helpTopic = "xmldb_cs_view_xml_database_resource_page";
    else if (pageName != null && pageName.equalsIgnoreCase("/database/xdb/res/displayContents")) 
      helpTopic = "xmldb_cs_display_contents_xml_database_resource_page";
    else if (pageName != null && pageName.equalsIgnoreCase("/database/xdb/res/deletePage"))
      helpTopic = "xmldb_cs_xdb_confirmation_page";
 
    logDebugMessage("#### XDBResourceController.getHelpTopic returned:["+helpTopic+"]");
    return helpTopic;
  }

 
  protected String getPageHeader(PageInfo pageInfo)
  {
    String header = null;
    HttpServletRequest req = pageInfo.getServletRequest();
    // The page name comes from the cached "pageName" object, not from pageInfo.getFileName as in
    // the other lookups.
    String pageName = (String)getCachedObject(pageInfo, "pageName");
      
    logDebugMessage("### XDBResourceController.getPageHeader() called for pageName:[ "+pageName+"]...");

    XDBResourceObject resBean = getXDBResourceBean(pageInfo);
    // The security page is not listed, so it gets a null header here. The contents page uses the
    // bean's separate contents header.
    if("/database/xdb/res/createGeneral".equals(pageName) ||
       "/database/xdb/res/editPage".equals(pageName) ||
       "/database/xdb/res/viewPage".equals(pageName) ||
       "/database/xdb/res/deletePage".equals(pageName) )
    {
      header = resBean.getHeader();
    }
    else if ("/database/xdb/res/displayContents".equals(pageName))
    {
      header = resBean.getDisplayContentHeader();
    }
    logDebugMessage("### XDBResourceController.getPageHeader() returned header:[ "+header+"]..");
    return header;
  }

  /**
   * The create, view and edit handlers only pick the target page. The bean's mode is set by
   * getXDBResourceBean when the bean is first built for that event.
   */
  private String onXDBResourceCreateEvent(PageInfo pageInfo)
  {
    logDebugMessage("XDBResourceController.onXDBResourceCreateEvent called...");
    String newPage = "/database/xdb/res/createGeneral";
    return newPage;
  }

  private String onXDBResourceViewEvent(PageInfo pageInfo)
  {
    logDebugMessage("XDBResourceController.onXDBResourceViewEvent called...");
    String newPage = "/database/xdb/res/viewPage";
    return newPage;
  }
  private String onXDBResourceEditEvent(PageInfo pageInfo)
  {
    logDebugMessage("XDBResourceController.onXDBResourceEditEvent called...");
    String newPage = "/database/xdb/res/editPage";
    return newPage;
  }

  /**
   * Returns the cached bean, building it on first use from the parent's getBean. The mode is set
   * only at creation, from the event parameter: create 0, edit 1, view 2, delete 3. Create and
   * edit also load the ACL file list, while view and delete do not. Later requests reuse the same
   * instance, so values the user entered on earlier tabs persist.
   */
  private XDBResourceObject getXDBResourceBean(PageInfo pageInfo)
  {
    HttpServletRequest req     = pageInfo.getServletRequest();

    String event  = req.getParameter("event");
    logDebugMessage("###### XDBResourceController.getXDBResourceBean() called for event: "+event);

    XDBResourceObject resBean = (XDBResourceObject) getCachedObject(pageInfo, "objectBean");
      if (resBean == null)
      {
        logDebugMessage("resBean is null, create it from super.getBean() ");
        Object bean = super.getBean(pageInfo);
        logDebugMessage("super.getBean returned ....."+bean);
        // Only an XDBResourceObject is configured and cached; any other bean type leaves resBean
        // null.
        if(bean instanceof XDBResourceObject)
        {
          logDebugMessage("Bean is instance of XDBResourceObject ");
          resBean = (XDBResourceObject) bean;
          // With no event, the new bean keeps whatever mode it was built with. A cached bean keeps
          // its first mode across events, which is why onXDBResourceDisplayContentsEvent sets view
          // mode itself.
          if( event != null )
          {
            if(event.equalsIgnoreCase("create"))
            {
              logDebugMessage("Mode is set to CREATE_MODE");
              resBean.setMode(0);
              resBean.initACLFiles();
            }
            else if(event.equalsIgnoreCase("edit"))
            {
              logDebugMessage("Mode is set to EDIT_MODE");
              resBean.setMode(1);
              resBean.initACLFiles();
            }
            else if(event.equalsIgnoreCase("view"))
            {
              logDebugMessage("Mode is set to VIEW_MODE");
              resBean.setMode(2);
            }
            else if(event.equalsIgnoreCase("delete"))
            {
              logDebugMessage("Mode is set to DELETE_MODE");
              resBean.setMode(3);
            }
          }

          setCachedObject(pageInfo, "objectBean", resBean);
          logDebugMessage("**** NEW XDB RESOURCE BEAN INSTANCE CREATED and HASHCODE IS:"+resBean.hashCode());
        }
      }

      // Refreshed on every call, so a bean reused from the cache always sees the current request's
      // params.
      resBean.setRequestParams(getRequestParams(pageInfo));
      logDebugMessage("RESBEAN RETURNED HASHCODE IS:"+resBean.hashCode());
      return resBean;
  }


  /**
   * Saves the posted tab with validation before switching tabs. On any error, the user stays on
   * the page that was posted.
   */
  private String onXDBResourceSubTabEvent(PageInfo pageInfo, String event)
  {
    String newPage = null;
    HttpServletRequest request = pageInfo.getServletRequest();
  
    XDBResourceObject resBean = getXDBResourceBean(pageInfo);
    Hashtable errors = onSubmitForm(pageInfo);

    if(errors == null || !errors.isEmpty())
    {
      newPage = request.getParameter("pageName");
    }
    else
    {
      // The general tab picks its page from the bean mode: 0 gives createGeneral and 1 gives
      // editPage. Any other mode leaves the page null, and onEvent then asks the parent.
      if( event.equalsIgnoreCase("subTabResGeneral") )
      {
        logDebugMessage("OnXDBResourceSubTabEvent called for "+event+" and bean mode is: "+resBean.getMode());
        // general tab
        resBean.setCurrentTab(0);
        // create mode
        if(0 == resBean.getMode() )
          newPage = "/database/xdb/res/createGeneral";
        // edit mode
        else if(1 == resBean.getMode() )
          newPage = "/database/xdb/res/editPage";
      }
      else if( event.equalsIgnoreCase("subTabResSecurity") )
      {
        String lastEvent = request.getParameter("lastEvent");

        // Coming back from ACL creation reloads the ACL file list, so the new ACL can be chosen.
        // Returning from ACL edit does not reload it.
        if(lastEvent != null && lastEvent.equalsIgnoreCase("xdbCreateACL") )
        {
          resBean.initACLFiles();
        }
        // security tab
        resBean.setCurrentTab(1);
        newPage = "/database/xdb/res/securityPage";
      }
    }
    return newPage;    
  }

  /**
   * Saves without validation so the partly filled form, including the new type, is shown again on
   * the general create page.
   */
  private String onXDBResourceSelTypeChangeEvent(PageInfo pageInfo, String event)
  {
    String newPage = "/database/xdb/res/createGeneral";

    XDBResourceObject resBean = getXDBResourceBean(pageInfo);
    onSubmitForm(pageInfo, false); 

    logDebugMessage("onXDBResourceSelTypeChangeEvent called with event:"+event+" and type is:"+resBean.getResType());

    return newPage;
  }

  /**
   * Saves without validation, then sets the upload flag from the new source. Only FILESOURCE turns
   * it on, and URLSOURCE and USERSOURCE turn it off. Any other value leaves the flag as it was.
   * These comparisons are case-sensitive, unlike those in onSubmitForm, and getResSource must be
   * non-null.
   */
  private String onXDBResourceSourceChangedEvent(PageInfo pageInfo)
  {
    String newPage = "/database/xdb/res/createGeneral";
    XDBResourceObject resBean = getXDBResourceBean(pageInfo);
    onSubmitForm(pageInfo, false); 

    if(resBean.getResSource().equals("FILESOURCE"))
    {
      resBean.setFileUpload(true);
    }
    else if(resBean.getResSource().equals("URLSOURCE"))
    {
      resBean.setFileUpload(false);
    }
    else if(resBean.getResSource().equals("USERSOURCE"))
    {
      resBean.setFileUpload(false);
    }
    return newPage;
  }


  /**
   * Builds the breadcrumb for the resource view page. It is labelled with the bean header and
   * points at destURL exactly as passed.
   */
  private Link createXDBResViewLink(PageInfo pageInfo, String destURL)
  {
    XDBResourceObject resBean  = getXDBResourceBean(pageInfo);
    HttpServletRequest req     = pageInfo.getServletRequest();

    String oname  = req.getParameter("oname");
    String sname  = req.getParameter("sname");
    String event  = "view";
    String displayText = resBean.getHeader();
    StringBuffer buff  = new StringBuffer(req.getContextPath());
    buff.append("/console");  
    buff.append("/database/xdb/XDBResource");
    Hashtable props = new Hashtable();
    
    props.put("event", event);
    props.put("otype", "XDBRESOURCE");
    if(sname != null && sname.trim().length() > 0)
        props.put("sname",sname);
    if(oname != null && oname.trim().length() > 0)
        props.put("oname",oname);
    Link tmpLink = new Link();
    tmpLink.setName(displayText);
    tmpLink.setText(displayText);
    tmpLink.setDestination(destURL);
    logDebugMessage("Link created for:"+displayText+" with destination:"+destURL);
    return tmpLink;
  }


  /**
   * Builds the breadcrumb for the current resource. The label is the bean header, or the contents
   * header when the event is xdbResDisplayContents.
   */
  private Link createXDBResLink(PageInfo pageInfo, String destURL)
  {
    XDBResourceObject resBean  = getXDBResourceBean(pageInfo);
    HttpServletRequest req     = pageInfo.getServletRequest();

    String oname  = req.getParameter("oname");
    String sname  = req.getParameter("sname");
    String event  = req.getParameter("event");
    String displayText = resBean.getHeader();

    // The event parameter must be present, since equalsIgnoreCase is called on it.
    if (event.equalsIgnoreCase("xdbResDisplayContents"))
    {
      displayText = resBean.getDisplayContentHeader();
    }

    logDebugMessage("XDBResourceController.getXDBResLinkMsg() returned:"+displayText);
    StringBuffer buff  = new StringBuffer(req.getContextPath());
    buff.append("/console");  
    buff.append("/database/xdb/XDBResource");
    Hashtable props = new Hashtable();
    
    props.put("event", event);
    props.put("otype", "XDBRESOURCE");
    if(sname != null && sname.trim().length() > 0)
        props.put("sname",sname);
    if(oname != null && oname.trim().length() > 0)
        props.put("oname",oname);
    Link tmpLink = new Link();
    tmpLink.setName(displayText);
    tmpLink.setText(displayText);
    tmpLink.setDestination(destURL);
    logDebugMessage("Link created for:"+displayText+" with destination:"+destURL);
    return tmpLink;
  }


  /**
   * With an oname in the request, the text names one resource and uses the file or folder message
   * chosen by the refreshed type; any other type leaves the text empty. Without an oname, it lists
   * the cached names from a multi-row delete, joined by ", ". For example, [a.xml, b.xml] gives
   * "a.xml, b.xml" in the multiple-delete message.
   */
  private String getDeleteText(PageInfo pageInfo, ResourceBundle rb)
  {
    logDebugMessage(" ##### XDBResourceController.getDeleteText() called ...");
    String delText = "";
    XDBResourceObject resBean = getXDBResourceBean(pageInfo);
    HttpServletRequest servletReq = pageInfo.getServletRequest();
    String sname  = servletReq.getParameter("sname");
    String oname  = servletReq.getParameter("oname");
    
    Object[] args  = null;
    MessageFormat msgFormat = null;
    if(oname != null)
    {
      // The type is refreshed first, so the file-or-folder choice reflects the current resource
      // and not a stale bean value.
      resBean.updateResType();
      args  = new String[1];
      args[0]   = oname;

      if(resBean.getResType().equalsIgnoreCase("RESFILE"))
        msgFormat  = new MessageFormat(rb.getString("XDBRES_DELETE_FILE"));
      else if(resBean.getResType().equalsIgnoreCase("RESFOLDER"))
        msgFormat  = new MessageFormat(rb.getString("XDBRES_DELETE_FOLDER"));

      if(msgFormat != null)
        delText = msgFormat.format(args);
    }
    else
    {
      // These cache keys hold the names selected for a multi-row delete. A missing onames list
      // yields an empty name list in the message.
      Vector snames = (Vector) getCachedObject(pageInfo, "","XDBRESOURCE@@multiOpSnames");
      Vector onames = (Vector) getCachedObject(pageInfo, "","XDBRESOURCE@@multiOpOnames");
      StringBuffer temp = new StringBuffer();
      if(onames != null)
      {
        int size  = onames.size(); 
        for (int i=0; i<size; i++)
        {
          if(i>0)
            temp.append(", ");
          temp.append(onames.get(i));
        }
      }
      args = new String[1];
      args[0]   = temp.toString();
      msgFormat  = new MessageFormat(rb.getString("XDBRES_DELETE_MULTIPLE"));
      if(msgFormat != null)
        delText = msgFormat.format(args);
    }
    logDebugMessage(" ##### XDBResourceController.getDeleteText() will return :["+delText+"]...");
    return delText;
  }

  /**
   * Reads the uploaded file as UTF-8, one line at a time, and joins the lines with '\n'. Line
   * endings therefore become LF and a final newline is always added: "a\r\nb" becomes "a\nb\n".
   * Any IOException records a validation error against the localized file-path label and leaves
   * the contents unchanged.
   */
  private void readFromFile(PageInfo pageInfo, XDBResourceObject resBean, Hashtable errors)
  {
    logDebugMessage(" ######## XDBResourceController.readFromFile() called...");
    HttpServletRequest request  = pageInfo.getServletRequest();
    ResourceBundle dbMsgBundle  = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), request);
    ResourceBundle xdbMsgBundle = NLSUtil.getBundle(oracle.sysman.db.rsc.xdb.XDBErrMsg.class.getName(), request);
    ResourceBundle xdbResBundle  = NLSUtil.getBundle(oracle.sysman.db.rsc.xdb.XDBResMsg.class.getName(), request);

    String remoteFileName = request.getParameter("resFilePath");
    logDebugMessage("Resource file name on remote machine is:"+remoteFileName);

    // With no resFilePath, no content is set and no error is recorded.
    if(remoteFileName == null)
    {
      // no file was uploaded
    }
    else
    {
      File remoteFile = null;
      BufferedReader reader = null;
      StringBuffer buff = new StringBuffer();
      try
      {
        // The canonical parent of the named file must equal the canonical JVM temp directory. Any
        // other path throws an IOException and is reported the same way as a failed read.
        remoteFile = new File(remoteFileName);
        // the upload is kept in the temp folder (XDBRootController); no other file is read
        if(!new File(System.getProperty("java.io.tmpdir")).getCanonicalFile().equals(remoteFile.getCanonicalFile().getParentFile()))
          throw new IOException("Not an uploaded file: " + remoteFileName);
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(remoteFile), "UTF-8"));
        String readLine = null;
        while ( (readLine = reader.readLine()) != null)
          buff.append(readLine).append('\n');
        resBean.setResContents(buff.toString());
      }
      catch(IOException ioExcp)
      {
        logException("Exception while reading from uploaded resource file", ioExcp, Priority.ERROR);
        errors.put("titleText", dbMsgBundle.getString("VALIDATION_ERROR"));
        // Examine and correct the following
        errors.put("mainText", dbMsgBundle.getString("EXAMINE_AND_CORRECT"));
        errors.put(xdbResBundle.getString("XDBRES_PATHTOFILE"), xdbMsgBundle.getString("INVALID_RESOURCE_FILE"));
      }
      finally
      {
        // Close failures are ignored, so they cannot replace an error already recorded.
        try
        {
          if(reader != null)
            reader.close();
          remoteFile = null;
          reader = null;
        }catch(IOException ioExcp){}
      }
    }
     
  }

  /**
   * Reads the whole resource at the bean's URL through URL.openStream as UTF-8 and joins the lines
   * with '\n', as readFromFile does. A malformed URL and a failed read both record the same
   * invalid-URL error against the localized URL label. A null URL does nothing.
   */
  private void readFromURL(PageInfo pageInfo, XDBResourceObject resBean, Hashtable errors)
  {
    logDebugMessage(" ######## XDBResourceController.readFromURL() called...");
    HttpServletRequest request  = pageInfo.getServletRequest();
    ResourceBundle dbMsgBundle  = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), request);
    ResourceBundle xdbMsgBundle = NLSUtil.getBundle(oracle.sysman.db.rsc.xdb.XDBErrMsg.class.getName(), request);
    ResourceBundle xdbResBundle  = NLSUtil.getBundle(oracle.sysman.db.rsc.xdb.XDBResMsg.class.getName(), request);
    logDebugMessage("URL specified by the user is: "+resBean.getResURL());
    if(resBean.getResURL() == null)
    {
      // do nothing
    }
    else
    {
      BufferedReader reader  = null;
      StringBuffer buff      = new StringBuffer();
      try
      {
        logDebugMessage("Creating URL...");
        URL url = new URL(resBean.getResURL());
        logDebugMessage("Opening stream for URL...");
        reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        String readLine = null;
        logDebugMessage("reading from URL...");
        while((readLine = reader.readLine()) != null)
        {
          buff.append(readLine).append('\n');
        }
        resBean.setResContents(buff.toString()); 
      }
      catch(MalformedURLException urlExcp)
      {
        logException("Exception while creating url", urlExcp, Priority.ERROR);
        errors.put("titleText", dbMsgBundle.getString("VALIDATION_ERROR"));
        // Examine and correct the following
        errors.put("mainText", dbMsgBundle.getString("EXAMINE_AND_CORRECT"));
        errors.put(xdbResBundle.getString("XDBRES_URL"), xdbMsgBundle.getString("INVALID_RESOURCE_URL"));
      }
      catch(IOException ioExcp)
      {
        logException("Exception while reading from url", ioExcp, Priority.ERROR);
        errors.put("titleText", dbMsgBundle.getString("VALIDATION_ERROR"));
        // Examine and correct the following
        errors.put("mainText", dbMsgBundle.getString("EXAMINE_AND_CORRECT"));
        errors.put(xdbResBundle.getString("XDBRES_URL"), xdbMsgBundle.getString("INVALID_RESOURCE_URL"));
      }
      finally
      {
        if(reader != null)
        {
          try
          {
            reader.close();
            reader = null;
          }catch(IOException ioExcp){}
        }
      }
    }
  }

  /**
   * Builds the link to the ACL controller's create page. The ACL page's cancel link returns to the
   * security tab with lastEvent=xdbCreateACL. That makes onSubmitForm read prevPage and
   * onXDBResourceSubTabEvent reload the ACL list. The resource header is passed as xdbBC.
   */
  private String getCreateACLURL(PageInfo pageInfo)
  {
    logDebugMessage(" ##### XDBResourceController.getCreateACLURL() called... ");
    HttpServletRequest   request      = pageInfo.getServletRequest();
    String baseURL                    = request.getContextPath() + "/console"+"/database/xdb/XDBACL";
    XDBResourceObject resObject       = getXDBResourceBean(pageInfo);
    Hashtable props                   = new Hashtable();

    props.put("event",     "create"); 
    props.put("otype",     "XDBACL");
    props.put("cancelURL", getBackURL(pageInfo, "subTabResSecurity", "xdbCreateACL"));
    props.put("lastEvent", "xdbCreateACL");
    props.put("xdbBC",     resObject.getHeader());
    baseURL = URLUtil.getURL(baseURL, props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", pageInfo);

    logDebugMessage(" ##### XDBResourceController.getCreateACLURL() completed and returned: ["+baseURL+"]");
    return baseURL;
  }

  /**
   * Redirects to the ACL controller's edit page for the bean's current ACL file and its owner. The
   * cancel link returns to the security tab with lastEvent=xdbEditACL. Hashtable rejects null
   * values, so the ACL file, owner and header must all be non-null here.
   */
  private PageForward onEditACLEvent(PageInfo pageInfo)
  {
    // The resource form is saved first, so user entries survive the trip to the ACL pages; the
    // error table is not checked here.
    onSubmitForm(pageInfo);
    logDebugMessage(" ###### XDBResourceController.onEditACLEvent called... ");
    PageForward pageFwd             = null;
    HttpServletRequest request      = pageInfo.getServletRequest();
    String eventURL                 = request.getContextPath()+"/console"+"/database/xdb/XDBACL"; 
    Hashtable props                 = new Hashtable();
    props.put("event",   "edit");
    props.put("otype",   "XDBACL");
    props.put("cancelURL", getBackURL(pageInfo, "subTabResSecurity", "xdbEditACL"));
    props.put("lastEvent", "xdbEditACL");

    XDBResourceObject resObject = getXDBResourceBean(pageInfo);
    props.put("oname", resObject.getResACLFile());
    props.put("sname", resObject.getACLFileOwner());
    props.put("xdbBC",   resObject.getHeader());

    eventURL = URLUtil.getURL(eventURL, props);
    eventURL = ParamUtil.appendParams(eventURL, "target,type", pageInfo);

    logDebugMessage(" ###### XDBResourceController.onEditACLEvent returned: [ "+eventURL+"]... ");
    pageFwd         = new PageForward(eventURL, true);
    return pageFwd;
  }

  /**
   * Overwrites any titleText and mainText already in the table with the standard validation
   * wording, then publishes the table as the "errors" request attribute. An empty table changes
   * nothing.
   */
  private void errorsSetup(Hashtable errors, HttpServletRequest request)
  {
    if (errors != null && !errors.isEmpty())
    {
      ResourceBundle rb = NLSUtil.getBundle(
          oracle.sysman.db.rsc.DBObjectMsg.class.getName(), request);
      errors.put("titleText", 
          rb.getString("VALIDATION_ERROR"));
      errors.put("mainText", 
          rb.getString("EXAMINE_AND_CORRECT"));
      request.setAttribute("errors", errors);
    }
  }


  /**
   * View mode is set here because the cached bean may still be in create or edit mode. A failed
   * init is only logged, and the contents page is still returned.
   */
  private String onXDBResourceDisplayContentsEvent(PageInfo pageInfo)
  {
     logDebugMessage("#### XDBResourceController.onXDBResourceDisplayContentsEvent called....");
     XDBResourceObject resBean = getXDBResourceBean(pageInfo);
     // view mode
     resBean.setMode(2);
     try
     {
       resBean.initForDispContents();  
     }catch(AdminObjectException admObjExcp){
       logException("Exception while initializing for display contents event, msg is:"+admObjExcp.getMessage(), admObjExcp, Priority.ERROR);
     }
     return "/database/xdb/res/displayContents";
  }

  /**
   * Builds a URL back to this controller with event showXMLContent, which handleRequest intercepts
   * before normal page handling. It carries oname, sname, otype, the page name and cancelURL.
   * Hashtable rejects null values, so all five must be present.
   */
  private String getShowXMLResLink(PageInfo pageInfo)
  {
    logDebugMessage(" #### XDBResourceController.getShowXMLResLink() called.. ");
    String baseURL  = ""; 
    HttpServletRequest request = pageInfo.getServletRequest();
    String sname    = request.getParameter("sname");
    String oname    = request.getParameter("oname");
    String otype    = request.getParameter("otype");
    String cancelURL  = request.getParameter("cancelURL");
    String pageName  = pageInfo.getFileName();

    logDebugMessage(" Page name is: "+pageName);

    baseURL = request.getContextPath() + "/console"+"/database/xdb/XDBResource";
    Hashtable props = new Hashtable();
    props.put("event",      "showXMLContent");
    props.put("oname",      oname);
    props.put("sname",      sname);
    props.put("otype",      otype);
    props.put("pageName",   pageName);
    props.put("cancelURL",  cancelURL);

    baseURL = URLUtil.getURL(baseURL, props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);

    logDebugMessage(" #### XDBResourceController.getShowXMLResLink() returned link :["+baseURL+"].. ");
    return baseURL;
  }

  /**
   * Writes the bean's display XML to the response as text/xml in UTF-8 and returns null. Any
   * exception is caught and its message is stored as an "errors" request attribute with the title
   * "error".
   */
  private PageForward onShowXMLContent(PageInfo pageInfo)
  {
    logDebugMessage("### XDBResourceController.onShowXMLContent() called...");
    HttpServletRequest request = pageInfo.getServletRequest();
    logDebugMessage(" request hash code is: "+request.hashCode());
    try
    {
      XDBResourceObject resBean = getXDBResourceBean(pageInfo);
      StringBuffer buff = new StringBuffer();

      buff.append(resBean.getDispXMLContent()); 

      // write the response back
      HttpServletResponse resp  = pageInfo.getServletResponse();
      PrintWriter out = null;

      // The content type is set before the output stream is opened, so the header is in place
      // before the body is written.
      resp.setContentType("text/xml");
      OutputStreamWriter osw = new OutputStreamWriter(resp.getOutputStream(), "UTF-8");
      out = new PrintWriter(osw);
      out.write(buff.toString());
      out.flush();
      out.close();

    }catch(Exception e){
      String errorMessage  = e.getMessage();
      Hashtable errors = new Hashtable();

      errors.put("titleText","error");
      errors.put("mainText", errorMessage);

      request.setAttribute("errors", errors);
    }

    logDebugMessage("### XMLSchemaController.onShowSchemaContents completed...");
    // the response has been written directly, so no page is forwarded
    return null;
  }
}
