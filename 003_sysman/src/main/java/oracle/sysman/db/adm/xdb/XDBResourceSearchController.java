/*
 * Serves the resource search page of the XML DB console. handleEvent sends each request event to a
 * handler that either returns a redirecting PageForward to the resource page or names the page to
 * render. The select object cached under "mainSearchBean" is the shared state: it holds a table
 * bean and a hierarchical grid bean, and its view mode decides which of the two searching, row
 * selection, delete and request setup use. Selected rows are turned into oname and sname through
 * getSelectedIndex, then encoded with URLUtil and ParamUtil into URLs for view, edit, delete and
 * create. Once a page is chosen, handleEvent caches its name and setRequestAttributes publishes
 * beans and messages for rendering.
 */
package oracle.sysman.db.adm.xdb;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.xdb.XDBErrMsg;
import oracle.sysman.db.rsc.xdb.XDBResMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.emo.xdb.res.XDBResHGridAttributes;
import oracle.sysman.emo.xdb.res.XDBResHGridBean;
import oracle.sysman.emo.xdb.res.XDBResourceSearchUIXBean;
import oracle.sysman.emo.xdb.res.XDBResourceSelectObject;

/**
 * This class customizes {@link oracle.sysman.db.adm.xdb.XDBRootController} for
 * handling specific use-cases for the Reources Search Page.
 */
public class XDBResourceSearchController extends XDBRootController
{

  /**
   * Entry point for each request. It returns a PageForward when the user must be redirected, or
   * null after setting the file name on pageInfo so that page is rendered.
   */
  protected PageForward handleEvent(PageInfo pageInfo) throws IOException,
                                                             ServletException

  {

    String nextPage          = null;
    HttpServletRequest req   = pageInfo.getServletRequest();
    // The login redirect is computed before the event is examined, and if present it is returned
    // at once, so no handler runs for a request without a login.
    PageForward loginPage = redirectIfNotLoggedIn(pageInfo);
    String event = Em2goUtil.getParameterFromRequest(req,"event");
    if (loginPage != null)
      return loginPage;

    // Check if xdb is installed..
    if (!isXDBInstalled(pageInfo))
    {
      // When XDB is not installed, no event is handled and nextPage stays null, so the default
      // search page is rendered with this error table in the "errors" request attribute.
      Hashtable errors = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(XDBErrMsg.class.getName(), req);
      errors.put("titleText",rb.getString("XDB_SETUP_ERROR"));
      errors.put("mainText",rb.getString("XDB_NOT_INSTALLED"));
      req.setAttribute("errors",errors);
    }
    else
    {
      logDebugMessage("XDBResourceSearchController.handleEvent() called for event:" + event);

      // An empty event is treated as "search", while a missing event skips dispatch entirely but
      // still reaches handleHGridEvent.
      if (event != null && event.length() == 0)
        event = "search";

      //handle the events..
      if (event != null)
      {
        // Matching ignores case. The flat list event shares the search handler because
        // onSubmitForm, called from it, switches the view mode to flat list.
        if (event.equalsIgnoreCase("search" ))
          nextPage = onXDBResourceSearchEvent(pageInfo,true);
        else if(event.equalsIgnoreCase("noSearch"))
          nextPage = onXDBResourceSearchEvent(pageInfo,false);
        else if(event.equalsIgnoreCase("xdbResViewFlatList"))
          nextPage = onXDBResourceSearchEvent(pageInfo,true);
        else if(event.equalsIgnoreCase("create"))
          return onCreate(pageInfo);
        else if (event.equalsIgnoreCase("view") )
          return onView(pageInfo);
        else if (event.equalsIgnoreCase("edit"))
          return onEdit(pageInfo);
        else if(event.equalsIgnoreCase("delete"))
          return onDeleteObject(pageInfo);
        else if(event.equalsIgnoreCase("redisplay"))
        {
          // Data is reloaded before onReDisplay builds the pending message, so the redisplayed
          // page shows current rows.
          onRefresh(pageInfo);
          nextPage = onReDisplay(pageInfo);
        }
        else if (event.equalsIgnoreCase("doDelete"))
        {
          nextPage = onDoDeleteEvent(pageInfo);
        }
        else if (event.equalsIgnoreCase("xdbResDisplayContents"))
        {
          return onDisplayContents(pageInfo);
        }
        else if (event.equalsIgnoreCase("xdbResViewHierarchy"))
        {
          nextPage = onViewHierarchyEvent(pageInfo);
        }
        else if (event.equalsIgnoreCase("goto"))
        {
          nextPage = handleGoto(pageInfo);
        }
        else if (event.equalsIgnoreCase("sort"))
        {
          nextPage = handleSort(pageInfo);
        }
        else
          nextPage = onEvent(event,pageInfo);
      }
      // Runs after the event handler, so the proxy is built for whatever view mode the handler has
      // just set.
      handleHGridEvent(pageInfo);
    }
    if (nextPage == null)
      nextPage = getDefaultPage();

    // If the chosen page fails the inherited validation, the user is redirected to the session
    // timeout page, with target and type copied from the request.
    if (!validateFileNameState(nextPage, pageInfo))
    {
      return new PageForward(ParamUtil.appendParams(req.getContextPath() +
                                                "/console/database/sessionTimeout",
                                                "target,type",req),true);
    }
    // The page name is cached so getPageHeader can read it later, independently of the file name
    // on pageInfo.
    setCachedObject(pageInfo,"pageName",nextPage);
    pageInfo.setFileName(nextPage);
    setRequestAttributes(pageInfo);
    return null;

  }

  /**
   * Only in hierarchical view, builds a ClientStateHGridDataProxy from the grid's request
   * parameters, attaches it to the grid bean and the request, and on expand loads the children of
   * the expanded folder. In table view it does nothing.
   */
  protected void handleHGridEvent(PageInfo pageInfo)
                            throws ServletException, IOException
  {
    String nextPage = null;
    String source = null;
    String state = null;
    String root  = null;
    String nodeParam = null;
    String nodeID = null;
    String event = null;
    HttpServletRequest req = pageInfo.getServletRequest();
    ClientStateHGridDataProxy proxy = null;
    XDBResourceSelectObject selObj = this.getXDBResSelectObject(pageInfo);
    if(selObj.isHGridView()) //If in hierarchical view
    {
      source = req.getParameter("source");
      state = req.getParameter("state");
      root  = req.getParameter("root");
      nodeParam = req.getParameter("node");
      event = req.getParameter("event");
      // The node id comes from a parameter named after the node, e.g. node "3" reads
      // "resHGrid:displayedItem:3".
      nodeID = req.getParameter(getDispItemParamName(nodeParam));
      if (root == null)
      {
        // Falls back to the "_root" parameter when "root" is absent.
        root = req.getParameter("_root");
      }

      logDebugMessage("############ handleHGridEvent method called for XDBResourceSearchController ....");
      logDebugMessage("source is:["+source+ "," + " state is:[" +state+ "], root is:["+ root+
                      "], nodeParam is:["+ nodeParam  +"], node is:[" + nodeID + "], and event is:[ "+event+"]");

      // The proxy constructor follows the grid event: expand keeps state, root and node; focus
      // keeps state and root; expand all and collapse all pass true and false; any other event
      // starts an empty proxy.
      if ("expand".equals(event))
      {
        proxy = new ClientStateHGridDataProxy(state, root, nodeParam);
      }
      else if ("focus".equals(event))
      {
        proxy = new ClientStateHGridDataProxy(state, root);
      }
      else if ("expandAll".equals(event))
      {
        proxy = new ClientStateHGridDataProxy(state, root, true);
      }
      else if ("collapseAll".equals(event))
      {
        proxy = new ClientStateHGridDataProxy(state, root, false);
      }
      else
      {
        proxy = new ClientStateHGridDataProxy();
      }
      XDBResHGridBean hGridBean = getXDBResHGridBean(pageInfo);
      hGridBean.setProxy(proxy);
      Hashtable errors = new Hashtable();
      // Only expand queries the database, fetching the folder identified by nodeID; the other
      // events rely on the client state in the proxy.
      if ("expand".equals(event))
        hGridBean.updateTreeForFolder(getEMConnection(req),nodeID,errors,
                                      getRequestParams(pageInfo), pageInfo.getProperties());
      // Breadcrumbs are turned off and the proxy is exposed to the page as the "proxy" request
      // attribute.
      proxy.setBreadCrumbsEnabled(false);
      req.setAttribute("proxy",proxy);
    }
    logDebugMessage("##################### XDBResourceSearchController.handleHGridEvent completed...");
  }

  /**
   * Adds a single breadcrumb with the localized resources label and an empty destination, and only
   * when the destination is the search page.
   */
  protected void addPageBreadCrumbs(PageInfo pageInfo, String destPage,
                                  Vector vLinks)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle dbMsgBundle =
      NLSUtil.getBundle("oracle.sysman.db.rsc.DBObjectMsg",
                        request);

    if ("/database/xdb/res/searchPage".equals(destPage))
    {
      Link link = new Link();
      link.setName(dbMsgBundle.getString("XDBRESOURCES"));
      link.setDestination("");
      link.setText(dbMsgBundle.getString("XDBRESOURCES"));
      vLinks.add(link);
    }

  }

  /**
   * Redirects to the resource page in create mode, passing a cancel URL that returns here with
   * event "redisplay" and last event "create".
   */
  protected PageForward onCreate(PageInfo pageInfo)
  {
    HttpServletRequest req   = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("cancelURL",getCreateCancelURL(pageInfo));
    props.put("event","create");
    props.put("otype","XDBRESOURCE");

    String url = req.getContextPath() + "/console" +
                 "/database/xdb/XDBResource";

    url = URLUtil.getURL(url,props);
    // Target and type are copied from the current request so the resource page keeps the same
    // database target.
    String createURL = ParamUtil.appendParams(url,"target,type",req);
    logDebugMessage("XDBResourceSearchController.onCreate will create pageforward with createURL as:" + createURL);
    return new PageForward(createURL, true);
  }

  protected PageForward onEdit(PageInfo pageInfo)
  {
    logDebugMessage("XDBResourceSearchController.onEdit() called..");
    return this.createPageForwardForEvent(pageInfo,"edit");
  }

  protected PageForward onDisplayContents(PageInfo pageInfo)
  {
    logDebugMessage("XDBResourceSearchController.onDisplayContents called.. ");
    return createPageForwardForEvent(pageInfo,
                                     "xdbResDisplayContents");
  }

  /**
   * Redirects to the resource page with a delete request for the selected row, carrying a back URL
   * to redisplay the search and a URL that performs the delete through this controller.
   */
  protected PageForward onDeleteObject(PageInfo pageInfo)
  {
    logDebugMessage(" #### XDBResourceSearchController.onDeleteObject called... ");
    //save current select if any..in cache
    onSubmitForm(pageInfo);
    // The form is submitted first so the cached select object reflects the current request before
    // the row is resolved.
    HttpServletRequest req   = pageInfo.getServletRequest();
    String oType = "XDBRESOURCE";
    HashMap props =  new HashMap();
    XDBResourceSelectObject selObj = getXDBResSelectObject(pageInfo);
    String oname = null;
    String sname = null;
    // The index is read for the current view mode; getSelectedIndex explains how it differs
    // between grid and table.
    int selIndex = getSelectedIndex(pageInfo);
    if (selObj.isHGridView())
    {
      oname = selObj.getUIXHGridBean().getOName(selIndex);
      sname = selObj.getUIXHGridBean().getSName(selIndex);
    }
    else
    {
      oname = selObj.getUIXTableBean().getOName(selIndex);
      sname = selObj.getUIXTableBean().getSName(selIndex);
    }
    props.put("oname",oname);
    props.put("sname",sname);
    props.put("event","delete");
    props.put("otype",oType);
    props.put("backURL",getSearchRedisplayUrl(pageInfo));
    // getDeleteURL recomputes the selected row and builds a URL with event "doDelete", which
    // handleEvent routes to onDoDeleteEvent.
    props.put("deleteURL",getDeleteURL(pageInfo));

    String url = req.getContextPath() + "/console" +
                "/database/xdb/XDBResource";

    url = URLUtil.getURL(url,props);
    String delURL = ParamUtil.appendParams(url,"target,type",req);
    logDebugMessage("XDBResourceSearchController.onEdit will create pageforward for delete with url:" + delURL);
    return new PageForward(delURL, true);
  }

  protected PageForward onView(PageInfo pageInfo)
  {
    logDebugMessage("XDBResourceSearchController.onView() called...");
    return this.createPageForwardForEvent(pageInfo,"view");
  }

  /**
   * Always returns the cached select object, creating it if needed; the event parameter is only
   * logged.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    String event = req.getParameter("event");

    logDebugMessage("####### XDBResourceSearchController.getBean() called for event:["+event+"]...");
    Object bean = getXDBResSelectObject(pageInfo);
    logDebugMessage("####### XDBResourceSearchController.getBean() returns " + bean);
    return bean;
  }


  /**
   * Calls the inherited setup first, then publishes the resource message bundle and, for the
   * search page, the select object, the active data bean and any row count notice.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    logDebugMessage("################ XDBResourceSearchController.setRequestAttributes called..");
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    String event = Em2goUtil.getParameterFromRequest(request,"event");

    //Set the rsc bundle.
    request.setAttribute("xdbResourceBundle", new BundleDataObject(
                     NLSUtil.getBundle(XDBResMsg.class.getName(),request)));
    String pageName = pageInfo.getFileName();

    // Everything below applies only when the rendered page is the search page, matched ignoring
    // case.
    if ("/database/xdb/res/searchPage".equalsIgnoreCase(pageName))
    {
      logDebugMessage("Setting resource attributes for XDBRES_SEARCH_PAGE");

      XDBResourceSelectObject selObj = getXDBResSelectObject(pageInfo);
      request.setAttribute("mainSearchBean",selObj);
      boolean bExceedRowCount = false;
      // Any view that is not table view is treated as the hierarchical grid here.
      if (selObj.isTableView())
      {
        XDBResourceSearchUIXBean tableBean = selObj.getUIXTableBean();
        request.setAttribute("dataBean", tableBean);
        bExceedRowCount = tableBean.isExceedRowCount();
      }
      else
      {
        XDBResHGridBean hGridBean = selObj.getUIXHGridBean();
        request.setAttribute("dataBean",hGridBean);
        bExceedRowCount = hGridBean.isExceedRowCount();
      }
      //If the row count was exceeded, set the information..
      if (bExceedRowCount)
      {
        //refine your search..
        ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(),request);
        //Check if operation was 'sorting'
        MessageFormat msgFmt = null;
        // A sort event picks a different message text than other events.
        if (event != null && event.equalsIgnoreCase("sort"))
          msgFmt = new MessageFormat(rb.getString("LRS_SORTING_REFINE"));
        else
          msgFmt = new MessageFormat(rb.getString("LRS_REFINE"));
        // Get the values to be substituted
        Object[] args = new Object[1];
        // The single message argument is this fixed string, not a value taken from the bean.
        args[0] = "2000";
        Hashtable msgInfo = new Hashtable();
        msgInfo.put("titleText",rb.getString("INFORMATION"));
        msgInfo.put("mainText",msgFmt.format(args));
        request.setAttribute("info",msgInfo);
      }
    } //END - XDBResourceSearchPage...
    logDebugMessage("################## XDBResourceSearchController.setRequestAttributes end..");
  }

  /**
   * Runs the inherited form submission, then sets the select object's view mode from the event and
   * returns the inherited error table.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The page name is used only in the debug message.
    String pageName = request.getParameter("pageName");
    if (pageName == null)
    {
      pageName = pageInfo.getFileName();
    }
    logDebugMessage("XDBResourceSearchController.submitForm called for page name: "+
              pageName + " with page info " + pageInfo );
    Hashtable errors = new Hashtable();
    errors = super.onSubmitForm(pageInfo);

    String event = request.getParameter("event");
    if (event != null ) {
      // A blank or whitespace-only event counts as "search"; handleEvent only does this for the
      // empty string.
      if (event.trim().length() == 0) event = "search";
    }

    //Retrieve the select bean from the cache
    XDBResourceSelectObject selBean = (XDBResourceSelectObject)getBean(pageInfo);

    // Mode 0 is the flat list and 1 the hierarchy. These comparisons are case sensitive, unlike
    // the dispatch in handleEvent.
    if (event != null && event.equals("xdbResViewFlatList"))
    {
      selBean.setViewSearchMode(0);
    }
    else if (event != null && event.equals("xdbResViewHierarchy"))
    {
      selBean.setViewSearchMode(1);
    }
    else if (event != null && event.equals("search") &&
             (selBean.getResNamePattern() != null && selBean.getResNamePattern().length() > 0))
    {
      // A search with a non-empty name pattern forces the flat list; a search without a pattern
      // leaves the current mode unchanged.
      selBean.setViewSearchMode(0);
    }
    logDebugMessage("XDBResourceSearchController.onSubmitForm ended...");
    return errors;
  }

  /**
   * The search page, used whenever no handler chose a page.
   */
  protected String getDefaultPage()
  {
    logDebugMessage("########### getDefaultPage called for XDBResourceSearchController" );
    return "/database/xdb/res/searchPage";
  }

  /**
   * Builds the URL that brings a cancelled create back to this controller with event "redisplay"
   * and last event "create".
   */
  protected String getCreateCancelURL(PageInfo pageInfo) {
    HttpServletRequest req = pageInfo.getServletRequest();
    Hashtable hash = new Hashtable();
    hash.put("event", "redisplay");
    hash.put("lastEvent", "create");
    String url = req.getContextPath() + "/console" +
                 "/database/xdb/XDBResourceSearch";

    url = URLUtil.getURL(url, hash);
    // Copies target, type, objectType and otype from the request, then appends objectType set to
    // XDBRESOURCE.
    url = ParamUtil.appendParams(url, "target,type,objectType,otype", req);
    url += "&objectType="+"XDBRESOURCE";
    logDebugMessage("getCreateCancelURL returned: " + url);
    return url;
  }


  /**
   * Returns the index of the selected row in the active view's bean; both branches return 0 when
   * nothing points elsewhere.
   */
  protected int getSelectedIndex(PageInfo pageInfo)
  {
    logDebugMessage(" ##### XDBResourceSearchController.getSelectedIndex() called... ");
    HttpServletRequest request = pageInfo.getServletRequest();

    //Retrieve view mode..
    XDBResourceSelectObject selObj = this.getXDBResSelectObject(pageInfo);
    int index = 0; //Default
    if (selObj.isHGridView())
    {
      //hGrid .. get uniqueID of the current item and then the index value..
      String selIndex = request.getParameter("resHGrid:selected");
      logDebugMessage("Selected index returned:["+selIndex+"]...");
      if (selIndex == null)
        selIndex = "0";
      String idParamName = "resHGrid:displayedItem:"+selIndex;
      String uniqueID = request.getParameter(idParamName);
      logDebugMessage("uniqueID returned:["+uniqueID+"]....");
      index = Integer.parseInt(uniqueID);
    }
    else
    {
      String selectedIndex = request.getParameter("resSearchTable:selected");
      XDBResourceSearchUIXBean bean = selObj.getUIXTableBean();
      // In the table, the submitted position is relative to the current page: with start index 21
      // and selected value 3, the index is 21 + 3 - 1 = 23. Without a selection the index stays 0.
      if (selectedIndex != null)
      {
        int relativeIndex = Integer.parseInt(selectedIndex);
        index = (bean.getStartIndex() + relativeIndex - 1);
      }
    } //END - Table View
    logDebugMessage(" #####  XDBResourceSearchController.getSelectedIndex() returned: " + index);
    return index;
  }

  /**
   * Builds the URL that deletes the selected resource.
   */
  protected String getDeleteURL(PageInfo pageInfo)
  {
    // Looks up oname and sname of the selected row in the active view's bean and encodes them with
    // event "doDelete" into a URL back to this controller.
    String deleteURL = "";
    HttpServletRequest req = pageInfo.getServletRequest();
    HashMap props = new HashMap();

    int selIndex = getSelectedIndex(pageInfo);
    XDBResourceSelectObject selObj = this.getXDBResSelectObject(pageInfo);
    String oname =null;
    String sname = null;
    if (selObj.isHGridView())
    {
      XDBResHGridBean bean = selObj.getUIXHGridBean();
      oname = bean.getOName(selIndex);
      sname = bean.getSName(selIndex);
    }
    else
    {
      XDBResourceSearchUIXBean bean = selObj.getUIXTableBean();
      oname = bean.getOName(selIndex);
      sname = bean.getSName(selIndex);
    }
    logDebugMessage("oname is:"+oname+ ",sname is:"+sname+ " for row index:"+selIndex);
    String baseURL = req.getContextPath() + "/console" + "/database/xdb/XDBResourceSearch";

    props.put("sname", sname);
    props.put("oname", oname);
    props.put("event", "doDelete");
    props.put("otype", "XDBRESOURCE");
    // The cancel and back URLs both redisplay the search page.
    props.put("cancelURL",getSearchRedisplayUrl(pageInfo));
    props.put("backURL",getSearchRedisplayUrl(pageInfo));
    props.put("lastEvent", "hGridSearch");
    baseURL = URLUtil.getURL(baseURL,props);
    // Target, type, objectType and otype are copied from the current request after the encoded
    // properties.
    deleteURL = ParamUtil.appendParams(baseURL, "target,type,objectType,otype", req);

    logDebugMessage("XDBResourceSearchController.getDeleteURL returned: " + deleteURL);
    return deleteURL;

  }

  /**
   * Event handler for the doDelete event: deletes the resource and
   * redisplays the search page.
   */
  protected String onDoDeleteEvent(PageInfo pageInfo)
                  throws ServletException, IOException {

    // Performs the delete through the inherited onDoDelete, sets a success message if it left no
    // errors, then reloads and redisplays the search page.
    logDebugMessage(" ###### XDBResourceSearchController.onDoDeleteEvent() called....");
    String nextPage = null;
    onDoDelete(pageInfo,"XDBRESOURCE");
    HttpServletRequest request = pageInfo.getServletRequest();
    // The error table is read from the request attribute that the delete step may have set; a
    // missing or empty table means success.
    Hashtable errors = (Hashtable)request.getAttribute("errors");

    //Set info
    if (errors == null || errors.isEmpty())
    {
      ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
      String objectType = dbMsgBundle.getString("XDBRESOURCE");
      // oname and sname come from the request parameters that getDeleteURL encoded into the delete
      // URL.
      String oname = request.getParameter("oname");
      String sname = request.getParameter("sname");

      // Form the message
      MessageFormat msgFormat =  new MessageFormat(dbMsgBundle.getString("SUCCESS_DEL_OBJ_WITH_ARGS"));
      // Get the values to be substituted
      Object[] args = new Object[2];
      // The message receives the localized object type and the object name; sname is read but not
      // used in the text.
      args[0] = objectType;
      args[1] = oname;

      // onReDisplay picks up this attribute before any request parameter of the same name.
      request.setAttribute("operation_successful", msgFormat.format(args));

    }

    // The beans are reloaded from the database so the deleted row no longer appears.
    onRefresh(pageInfo);
    nextPage = onReDisplay(pageInfo);
    logDebugMessage(" ###### XDBResourceSearchController.onDoDeleteEvent() returned page: "+nextPage);
    return nextPage;
  }

  /**
   * Event handler for the search, noSearch and flat list events of the
   * Search Resources Page.
   */
  protected String onXDBResourceSearchEvent(PageInfo pageInfo,boolean search)
  {
    // Resets the cached select object, optionally reads the form, then loads the active view's
    // bean from the database and returns the search page.
    String nextPage = null;
    logDebugMessage("XDBResourceSearchController.onXDBResourceSearchEvent called with search flag: "+ search);
    // The reset happens before the form is read, so a search starts from fresh criteria instead of
    // the cached ones.
    resetBean(pageInfo);

    Hashtable errors = new Hashtable();
    // With search false, no form is read and the view is loaded with default criteria.
    if (search)
      errors = onSubmitForm(pageInfo);

    //Retrieve the select bean from the cache
    XDBResourceSelectObject selBean = (XDBResourceSelectObject)getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(XDBResMsg.class.getName(), request);
    ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

    XDBRequestParams params = getRequestParams(pageInfo,getSearchRedisplayUrl(pageInfo));

    if (selBean.isHGridView())
    {
      XDBResHGridBean hGridBean = selBean.getUIXHGridBean();
      // Grid attributes are reset to the root before loading, and the grid loads in root mode 0
      // or, when searching, in search mode 1.
      hGridBean.setBaseHGridAttribs(XDBResHGridAttributes.getRootInstance());
      int mode = 0; //ROOT

      if (search)
        mode = 1; //SEARCH
      hGridBean.init(getEMConnection(pageInfo), errors,params, pageInfo.getProperties(), mode);
    }
    else //Table view
    {
      XDBResourceSearchUIXBean tableBean = selBean.getUIXTableBean();
      tableBean.init(getEMConnection(pageInfo),errors, params);
    }
    nextPage = "/database/xdb/res/searchPage";
    // Errors from loading get a localized title and are exposed as the "errors" request attribute;
    // the page is the same either way.
    if (errors != null && !errors.isEmpty())
    {
      //ERRORS ..
      errors.put("titleText",dbMsgBundle.getString("ERRORS"));
      request.setAttribute("errors",errors);
      return nextPage;
    }
    return nextPage;
  }

 /**
  * Event handler for the 'view hierarchy' event.
  */
  protected String onViewHierarchyEvent(PageInfo pageInfo)
  {
    // Switches to the hierarchical view and loads the grid in search mode, always returning the
    // search page.
    String nextPage = null;
    nextPage = "/database/xdb/res/searchPage"; //DEFAULT
    logDebugMessage(" ##### XDBResourceSearchController.onViewHierarchyEvent() called.....");
    HttpServletRequest req = pageInfo.getServletRequest();
    ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(),req);

    Hashtable errors = new Hashtable();
    

    // onSubmitForm sets the view mode to hierarchy for this event, so getXDBResHGridBean below
    // refers to the grid the page will show.
    errors = onSubmitForm(pageInfo);
    //init the hGrid bean..
    if (errors == null || errors.isEmpty())
    {
      // The grid is loaded only when form submission returned no errors.
      XDBResHGridBean hGridBean = getXDBResHGridBean(pageInfo);
      //Reset the HGrid attributes to the root
      hGridBean.setBaseHGridAttribs(XDBResHGridAttributes.getRootInstance());
      XDBRequestParams params = getRequestParams(pageInfo,
                                     getSearchRedisplayUrl(pageInfo));
      // Mode 1 is the search mode, as in onXDBResourceSearchEvent.
      hGridBean.init(getEMConnection(pageInfo),errors,params, pageInfo.getProperties(), 1);//SEARCH
    }
    if (errors != null && !errors.isEmpty()) //ERRORS..
    {
      //ERRORS ..
      errors.put("titleText",dbMsgBundle.getString("ERRORS"));
      req.setAttribute("errors",errors);
    }
    logDebugMessage(" ##### XDBResourceSearchController.onViewHierarchyEvent() completed.....");
    return nextPage;
  }

  /**
   * Forces a re-fetch of data from the DB instance for the current view.
   */
  protected void onRefresh(PageInfo pageInfo)
  {
    // Reloads the active view's bean from the database using the current cached criteria. It does
    // nothing if the object is in neither view.
    Hashtable errors = new Hashtable();

    //Retrieve the select bean from the cache
    XDBResourceSelectObject selBean = (XDBResourceSelectObject)getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(XDBResMsg.class.getName(), request);

    String cancelURL = getSearchRedisplayUrl(pageInfo);
    XDBRequestParams params = getRequestParams(pageInfo,cancelURL);

    if (selBean.isHGridView())
    {
      XDBResHGridBean bean = this.getXDBResHGridBean(pageInfo);
      // The grid keeps its mode: search mode 1 if it was searching, otherwise root mode 0.
      int mode = bean.isInSearch()?1:0;
      //Reset the HGrid attributes to the root
      bean.setBaseHGridAttribs(XDBResHGridAttributes.getRootInstance());
      bean.init(getEMConnection(pageInfo),errors,params, pageInfo.getProperties(),mode);
      //set the proxy in the request if there is one..
      if (bean.getProxy() != null)
        request.setAttribute("proxy",bean.getProxy());
    } //END - if HGridView
    else if (selBean.isTableView())
    {
      XDBResourceSearchUIXBean tableBean = selBean.getUIXTableBean();
      tableBean.init(getEMConnection(pageInfo),errors,params);
    } //END - If TableView
  }

  /**
   * Redisplays the Search Resources page with any pending success,
   * information or error message.
   */
  protected String onReDisplay(PageInfo pageInfo)
  {
    // Chooses one message for the redisplayed search page and always returns the search page name.
    HttpServletRequest request = pageInfo.getServletRequest();

    String otype = request.getParameter("otype");

    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

    // For each message, a request attribute set earlier in this request wins over a request
    // parameter of the same name.
    String successMsg = (String) request.getAttribute("operation_successful");
    if(successMsg == null) successMsg = request.getParameter("operation_successful");

    String infoMsg = (String) request.getAttribute("operation_information");
    if(infoMsg == null) infoMsg = request.getParameter("operation_information");

    String errorMsg = (String) request.getAttribute("operation_failed");
    if(errorMsg == null) errorMsg = request.getParameter("operation_failed");


    String createOK    = null;

    // Precedence is success, then information, then failure, then a create confirmation, and
    // finally any cached error.
    if (successMsg != null) {
      Hashtable info = new Hashtable();
      info.put("titleText", rb.getString("UPDATE_MESSAGE"));
      info.put("mainText", successMsg);
      request.setAttribute("info", info);
    } else if (infoMsg != null) {
      Hashtable info = new Hashtable();
      info.put("titleText", rb.getString("INFORMATION"));
      info.put("mainText", infoMsg);
      request.setAttribute("info", info);
    } else if (errorMsg != null) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", rb.getString("ERRORS"));
      errors.put("mainText", errorMsg);
      request.setAttribute("errors", errors);
    } else if ((createOK = request.getParameter("createOK")) != null) {
      String msg = null;
      String key;
      // With a shared key, the cached information is read under that key; otherwise it is read
      // without one.
      if ( (key = request.getParameter("sharedKey")) != null) {
        msg = (String) getCachedInfo(pageInfo,key);
      }
      else {
        msg = (String) getCachedInfo(pageInfo);
      }
      if ( (msg == null) || (msg.length() == 0)
            && createOK.equals("true")) {
          // Form the message
          MessageFormat msgFmt = null;
          StringBuffer fullObjName = new StringBuffer("");
          String sname = request.getParameter("sname");
          String oname = request.getParameter("oname");

          // The full name joins schema and object with a dot: sname "A" and oname "B" give "A.B";
          // a missing part is left out.
          if (sname != null) {
              fullObjName = fullObjName.append(sname).append(".");
          }
          if (oname != null) {
              fullObjName = fullObjName.append(oname);
          }

          if (otype != null) {
              // The object type is replaced by its localized label, looked up by the upper-cased
              // type as the bundle key.
              otype = rb.getString(otype.toUpperCase());
          }

          // Only when both a name and a type are known does the message name the object; otherwise
          // a generic success text is used.
          if (fullObjName.length() > 0 && otype != null) {
              msgFmt = new MessageFormat(rb.getString("SUCCESS_CREATE_OBJ_WITH_ARGS"));

              // Get the values to be substituted
              Object[] args = new Object[2];
              args[0] = otype;
              args[1] = fullObjName;

              msg = msgFmt.format(args);
          }
          else {
            msg = rb.getString("SUCCESS_CREATE_OBJ");
          }
      }
      if (msg != null && msg.length() > 0) {
        Hashtable info = new Hashtable();
        info.put("titleText", rb.getString("UPDATE_MESSAGE"));
        info.put("mainText", msg);
        request.setAttribute("info", info);
      }
    }
    else {
      String msg = null;
      String key;
      // The fallback reads a cached error, again under the shared key when one is given.
      if ( (key = request.getParameter("sharedKey")) != null) {
        msg = (String) getCachedError(pageInfo,key);
      }
      else {
        msg = (String) getCachedError(pageInfo);
      }

      if (msg != null && msg.length() > 0) {
        Hashtable errors = new Hashtable();
        errors.put("titleText", rb.getString("ERRORS"));
        errors.put("mainText", msg);
        request.setAttribute("errors", errors);
      }
    }
    return "/database/xdb/res/searchPage";
  }  //END - ReDisplay..

  /**
   * Resets inherited state, then resets the select object and drops it from the cache.
   */
  protected void resetBean(PageInfo pageInfo)
  {
    logDebugMessage(" #### XDBResourceSearchController.resetBean() Called... ");
    super.resetBean(pageInfo);
    resetXDBResSelObject(pageInfo);
    logDebugMessage(" #### XDBResourceSearchController.resetBean() completed... ");
  }

  /**
   * After removal, the next getXDBResSelectObject call caches a new instance, so callers must not
   * hold on to the old one.
   */
  protected void resetXDBResSelObject(PageInfo pageInfo)
  {
    logDebugMessage(" #### XDBResourceSearchController.resetXDBResSelObject() called...");
    XDBResourceSelectObject obj = getXDBResSelectObject(pageInfo);
    obj.reset();
    this.removeCachedObject(pageInfo,"mainSearchBean");
    logDebugMessage(" #### XDBResourceSearchController.resetXDBResSelObject() completed...");
  }

  /**
   * Creates Page Forward for an event on the selected row
   */
  protected PageForward createPageForwardForEvent(PageInfo pageInfo,String event)
  {
    logDebugMessage("XDBResourceSearchController.createPageForwardForEvent called for event:" + event);
    HttpServletRequest req  = pageInfo.getServletRequest();
    // The row index and the bean read depend on the current view mode, as in getSelectedIndex.
    int selIndex = getSelectedIndex(pageInfo);
    //get the oname & sname for the row..
    String oname = null;
    String sname = null;
    XDBResourceSelectObject selObj = this.getXDBResSelectObject(pageInfo);
    String url = null;
    if (selObj.isHGridView())
    {
      oname = selObj.getUIXHGridBean().getOName(selIndex);
      sname = selObj.getUIXHGridBean().getSName(selIndex);
    }
    else
    {
      oname = selObj.getUIXTableBean().getOName(selIndex);
      sname = selObj.getUIXTableBean().getSName(selIndex);
    }

    logDebugMessage("oname is:"+oname+ ",sname is:"+sname+ " for row index:"+selIndex);
    HashMap props =  new HashMap();

    props.put("cancelURL",getSearchRedisplayUrl(pageInfo));
    props.put("sname",sname);
    props.put("oname",oname);
    props.put("event",event);
    props.put("otype","XDBRESOURCE");
    url = req.getContextPath() + "/console" + "/database/xdb/XDBResource";

    url = URLUtil.getURL(url,props);
    // Only target and type are copied from the request here.
    String eventURL = ParamUtil.appendParams(url,"target,type",req);
    logDebugMessage("XDBResourceSearchController.onEdit will create pageforward for event: " + event +
                    "with url:" + eventURL);
    return new PageForward(eventURL, true);
  }


  /**
   * Builds the URL that reopens this controller with event "redisplay", keeping target, type,
   * objectType and otype from the request.
   */
  protected String getSearchRedisplayUrl(PageInfo pageInfo)
  {
    HttpServletRequest req  = pageInfo.getServletRequest();
    Hashtable hash = new Hashtable();
    hash.put("event","redisplay");
    String url = req.getContextPath() + "/console" + "/database/xdb/XDBResourceSearch";
    url = URLUtil.getURL(url,hash);
    url = ParamUtil.appendParams(url,"target,type,objectType,otype",req);
    logDebugMessage("getSearchRedisplayUrl returned : " + url );
    return url;
  }


  /**
   * Returns the help topic for the search page, and null for any other page name.
   */
  protected String getHelpTopic(PageInfo pageInfo) {
    String helpTopic = null;
    String pageName = pageInfo.getFileName();
    logDebugMessage("#### XDBResourceSearchController.getHelpTopic called for page:["+pageName+"]...");

    if (pageName != null  && pageName.equalsIgnoreCase(
        "/database/xdb/res/searchPage"))
        helpTopic = "xmldb_cs_xml_database_resource_page";

    logDebugMessage("#### XDBResourceSearchController.getHelpTopic returned:["+helpTopic+"]");
    return helpTopic;

  }

  /**
   * Returns the Hierarchical Grid bean of the cached select object.
   */
  protected XDBResHGridBean getXDBResHGridBean(PageInfo pageInfo)
  {
    logDebugMessage("#### XDBResourceSearchController.getXDBResHGridBean called....");
    XDBResHGridBean hGridBean = null;
    XDBResourceSelectObject resSelectObj = getXDBResSelectObject(pageInfo);
    hGridBean = resSelectObj.getUIXHGridBean();
    logDebugMessage("#### XDBResourceSearchController.getXDBResHGridBean returned bean with hashCode :["+
                    hGridBean.hashCode()+"]....");
    return hGridBean;
  }

  /**
   * Returns the selected resource name from the Hierarchical
   * Grid.
   */
  protected String getSelectedResource(PageInfo pageInfo)
  {
    logDebugMessage(" ###### XDBResourceSearchController.getSelectedResource() called....");
    String selResource = null;
    int selIndex = getSelectedIndex(pageInfo);
    XDBResHGridBean bean = getXDBResHGridBean(pageInfo);
    selResource = bean.getSelectedResource(selIndex);
    logDebugMessage(" ###### XDBResourceSearchController.getSelectedResource() returned: ["+selResource
                    +"].....");
    return selResource;
  }

  /**
   * Uses the page name cached by handleEvent, not pageInfo's file name, and returns the localized
   * header only for the search page; other pages get null.
   */
  protected String getPageHeader(PageInfo pageInfo) {
    String header = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = (String) getCachedObject(pageInfo, "pageName");
    logDebugMessage("### XDBResourceSearchController.getPageHeader() called for pageName:[ "+pageName+"]...");

    ResourceBundle dbBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

    if ("/database/xdb/res/searchPage".equals(pageName))
      header = dbBundle.getString("XDBRESOURCES");
    logDebugMessage("### XDBResourceSearchController.getPageHeader() returned header:[ "+header+"]..");
    return header;
  }

  /**
   * Returns the select object cached under "mainSearchBean", creating and caching a new one on
   * first use or after resetXDBResSelObject removed it.
   */
  protected XDBResourceSelectObject getXDBResSelectObject(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    logDebugMessage("#### XDBResourceSearchController.getXDBResSelectObject called...");
    XDBResourceSelectObject resSelObject = (XDBResourceSelectObject)getCachedObject(pageInfo,"mainSearchBean");
    if (resSelObject == null)
    {
      resSelObject = new XDBResourceSelectObject();
      setCachedObject(pageInfo,"mainSearchBean", resSelObject);
      logDebugMessage("NEW INSTANCE OF XDBResourceSelectObject is created...");
    }
    logDebugMessage(" #### XDBResourceSearchController.getXDBResSelectObject returned bean with hash code:["+resSelObject.hashCode()+"]...");
    return resSelObject;

  }

  /**
   * Keeps the inherited result unless the event came from the results table. In that case it moves
   * the table to the start index in "value" and returns the search page.
   */
  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException {
    logDebugMessage(" ##### XDBResourceSearchController.handleGoto called.. ");

    String retPage = null;
    HttpServletRequest request =  pageInfo.getServletRequest();

    retPage = super.handleGoto(pageInfo);
    String source = request.getParameter("source");
    String value = request.getParameter("value");

    logDebugMessage(" source is:" +source+ " and value is:" + value);

    if (source.equalsIgnoreCase("resSearchTable"))
    {
      XDBResourceSelectObject selObj = getXDBResSelectObject(pageInfo);
      XDBResourceSearchUIXBean searchBean = selObj.getUIXTableBean();
      if (value != null)
      {
        // With "value" missing, the table starts at index 1.
        searchBean.setStartIndex(Integer.parseInt(value));
      }
      else
        searchBean.setStartIndex(1); //for safety

      // Both beans are placed on the request directly because this path returns before
      // setRequestAttributes would otherwise set them.
      request.setAttribute("mainSearchBean", selObj);
      request.setAttribute("dataBean",searchBean);

      retPage = "/database/xdb/res/searchPage";
    }
    logDebugMessage(" ##### XDBResourceSearchController.handleGoto completed.. ");
    return retPage;
  }

  /**
   * Applies the inherited sort handling. For the results table, it sorts the column given in
   * "value" and returns the search page.
   */
  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    logDebugMessage(" ##### XDBResourceSearchController.handleSort() method... ");
    String retPage = super.handleSort(pageInfo);
    HttpServletRequest request =  pageInfo.getServletRequest();
    String source = request.getParameter("source");
    String value = request.getParameter("value");

    logDebugMessage("source is:"+source + "and value is:" + value);

    if (source.equalsIgnoreCase("resSearchTable"))
    {
      XDBResourceSelectObject selObj = getXDBResSelectObject(pageInfo);
      XDBResourceSearchUIXBean searchBean = selObj.getUIXTableBean();
      if (value != null)
      {
        int colIndex = Integer.parseInt(value);
        String state = searchBean.getColumnSortingStatusString(colIndex);
        // The direction flips: a column currently "ascending" sorts with false, and any other or
        // missing state sorts with true.
        searchBean.sort(colIndex,(state == null || !state.equals("ascending")));
      }
      retPage = "/database/xdb/res/searchPage";
      request.setAttribute("mainSearchBean", selObj);
      request.setAttribute("dataBean",searchBean);
    }
    logDebugMessage(" ##### XDBResourceSearchController.handleSort() method... ");
    return retPage;
  }

  /**
   * Builds an operation context of type XDBRESOURCE, adding sname and oname only when the request
   * gives non-empty values.
   */
  protected AdminObjectContext getContextForOperation(PageInfo pageInfo)
  {
    logDebugMessage(" ##### XDBResourceSearchController.getContextForOperation() method called... ");
    HttpServletRequest request = pageInfo.getServletRequest();
    AdminObjectContext context = new AdminObjectContext();

    String sname = request.getParameter("sname");
    String oname = request.getParameter("oname");
    context.setContextAttribute("otype", "XDBRESOURCE");

    if (sname != null && !sname.equals("")) {
      context.setContextAttribute("sname", sname);
    }

    if (oname != null && !oname.equals("")) {
      context.setContextAttribute("oname", oname);
    }
    logDebugMessage(" ##### XDBResourceSearchController.getContextForOperation() method completed... ");
    return context;
  }

 /**
  * Retrieves a parameter name for the HGrid Displayed Item..
  */
  private String getDispItemParamName(String node)
  {
    // Builds "resHGrid:displayedItem:" followed by the node, e.g. node "5" gives
    // "resHGrid:displayedItem:5".
    final String resHGridStr = "resHGrid";
    final String dispItemParam = "displayedItem";
    final String colon = ":";
    StringBuffer buf = new StringBuffer();
    buf.append(resHGridStr).append(colon);
    buf.append(dispItemParam).append(colon).append(node);
    return buf.toString();
  }


  /**
   * Returns the key unchanged, so cached values here are stored and read under the caller's key as
   * given.
   */
  public String getCachedKey(PageInfo pageInfo, String key)
  {
    return key;
  }

}
