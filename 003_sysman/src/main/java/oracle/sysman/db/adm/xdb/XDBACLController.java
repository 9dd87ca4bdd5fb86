/*
 * Drives the web pages that create, edit, view and delete XML DB ACLs, edit each ACL's table of
 * access control entries, and list the resources that depend on an ACL. onEvent turns each event
 * into a page path and passes any event it does not match to XDBRootController. All methods share
 * one XDBACLObject, cached under "objectBean" and reached through getXDBACLBean. The request that
 * first builds it sets its mode from the event (0 create, 1 edit, 2 view, 3 delete) and loads its
 * ACE rows. Later requests reuse that object. Row edits, paging, sorting and the dependents page
 * first copy the submitted form into the ACE bean, then return to the page that matches the mode.
 */
package oracle.sysman.db.adm.xdb;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.xdb.XDBErrMsg;
import oracle.sysman.db.rsc.xdb.XDBResMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.emo.xdb.XDBUtil;
import oracle.sysman.emo.xdb.acls.XDBACEUIXBean;
import oracle.sysman.emo.xdb.acls.XDBACLObject;
import oracle.sysman.emo.xdb.acls.XDBACLShowDepUIXBean;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Priority;

/**
 * Overrides the hooks of XDBRootController for the ACL pages and keeps their page state in the
 * cached ACL object rather than in fields.
 */
public class XDBACLController extends XDBRootController
{
  //Constructors
  public XDBACLController()
  {
  }

  // Dispatches the page events handled by this controller.
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");
    String retPage = null;
    
    logDebugMessage(" ##### XDBACLController.onEvent called for event: " + event +
        " and source: " + source);

    // Event names are compared without regard to case, and the first branch that matches chooses
    // the page.
    if (event.equalsIgnoreCase("create"))
    {
      retPage = "/database/xdb/acls/createPage";
    }
    else if (event.equalsIgnoreCase("edit"))
    {
      retPage = "/database/xdb/acls/editPage";
    }
    else if (event.equalsIgnoreCase("view"))
    {
      retPage = "/database/xdb/acls/viewPage";
    }
    else if (event.equalsIgnoreCase("showDependents"))
    {
      retPage = onShowDependEvent(pageInfo);
    }
    else if (event.equalsIgnoreCase("showDepOK"))
    {
      retPage = onShowDependOKEvent(pageInfo);
    }
    else if (event.startsWith("delRow")) // Delete row event; suffix is the row index.
    {
      // The submitted cells are copied into the ACE bean before the row is removed, so edits made
      // in other rows survive. Unlike the other checks, startsWith is case-sensitive, so "DelRow3"
      // is not matched here and goes to the base class.
      onSubmitForm(pageInfo);
      retPage = onDeleteRowEvent(pageInfo, event);
    }
    else if (event.equalsIgnoreCase("addRows"))
    {
      // The form is saved first for the same reason, so the new rows are appended to the values
      // the user just typed and not to the previously stored ones.
      onSubmitForm(pageInfo);
      retPage = onAddRowsEvent(pageInfo);
    }
    else if (event.equalsIgnoreCase("goto"))
    {
      retPage = handleGoto(pageInfo);
    }
    else if (event.equalsIgnoreCase("sort"))
    {
      retPage = handleSort(pageInfo);
    }

    // A null page means either that no branch matched or that a handler returned null, for example
    // onAddRowsEvent with no pageName parameter. In both cases the base controller gets the event.
    if (retPage == null) // Call super class to handle common ones.
      retPage = super.onEvent(event, pageInfo);

    logDebugMessage(" ##### XDBACLController.onEvent returned page: " +
      retPage + " for event: " + event + " and source: " + source);
    return retPage;
  }

  // Overriden method to add breadcrumbs.
  protected void addPageBreadCrumbs(PageInfo pageInfo, String destPage, Vector vLinks)
  {
    logDebugMessage(" ##### XDBACLController.addPageBreadCrumbs called... ");

    HttpServletRequest request = pageInfo.getServletRequest();
    String xdbResHeader = request.getParameter("xdbBC");
    XDBRequestParams params = null;
    
    // With no cancelURL, the request params are built with the ACL search redisplay URL, which the
    // search results crumb can use to lead back. When a cancelURL is present, the plain params are
    // used instead.
    if (request.getParameter("cancelURL") == null)
      params = getRequestParams(pageInfo, getSearchRedisplayUrl(pageInfo));
    else
      params = getRequestParams(pageInfo);
  
    // Each of these three ACL pages gets the search results crumb, an optional crumb from xdbBC,
    // and finally the ACL crumb with an empty destination, which makes that crumb the current
    // page.
    if (destPage.equalsIgnoreCase("/database/xdb/acls/createPage") ||
        destPage.equalsIgnoreCase("/database/xdb/acls/editPage") ||
        destPage.equalsIgnoreCase("/database/xdb/acls/viewPage"))
    {
      // Add XDBACL search results link.
      XDBUtil.addXDBACLSearchResultsLink(params, vLinks);
      // The xdbBC parameter holds a label for an extra crumb that points at cancelURL, and the
      // crumb is added only when the label is sent.
      if (xdbResHeader != null)
        XDBUtil.addLink(xdbResHeader, request.getParameter("cancelURL"), vLinks);
      
      // Add link for this page.
      vLinks.add(createXDBACLLink(pageInfo, ""));
    }
    else if (destPage.equalsIgnoreCase("/database/showSQL"))
    {
      // Add XDBACL search results link.
      XDBUtil.addXDBACLSearchResultsLink(params, vLinks);
      if (xdbResHeader != null)
        XDBUtil.addLink(xdbResHeader, request.getParameter("cancelURL"), vLinks);
          
      // Add link for this page.
      vLinks.add(createXDBACLLink(pageInfo, getBackURL(pageInfo)));

      // Add Show SQL text as breadcrumb text only
      ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
      Link tmpLink = new Link();
      tmpLink.setName(dbMsgBundle.getString("SHOWSQL"));
      tmpLink.setText(dbMsgBundle.getString("SHOWSQL"));
      tmpLink.setDestination("");
      vLinks.add(tmpLink);
    }
    else if (destPage.equalsIgnoreCase("/database/xdb/acls/showDepPage"))
    {
      // Add XDBACL search results link.
      XDBUtil.addXDBACLSearchResultsLink(params, vLinks);
      if (xdbResHeader != null)
        XDBUtil.addLink(xdbResHeader, request.getParameter("cancelURL"), vLinks);
          
      // Add link for this page.
      vLinks.add(createXDBACLLink(pageInfo, getBackURL(pageInfo)));

      // Add link as text only
      ResourceBundle xdbBundle = NLSUtil.getBundle(XDBResMsg.class.getName(), request);
      Link tmpLink = new Link();
      tmpLink.setName(xdbBundle.getString("XDBRES_ACL_SHOWDEPRESOURCES"));
      tmpLink.setText(xdbBundle.getString("XDBRES_ACL_SHOWDEPRESOURCES"));
      tmpLink.setDestination("");
      vLinks.add(tmpLink);
    }
    logDebugMessage(" ##### XDBACLController.addPageBreadCrumbs completed... ");
  }

  // Overridden method to return bean object.
  protected Object getBean(PageInfo pageInfo)
  {
    // The result comes from getXDBACLBean, so the framework receives the same cached ACL object
    // that the event handlers change, not a fresh one from the base class.
    Object retObj = null;

    logDebugMessage(" ##### XDBACLController.getBean() called... ");
    retObj = getXDBACLBean(pageInfo);
    logDebugMessage(" ##### XDBACLController.getBean() returned : " + retObj);
    
    return retObj;
  }

  /**
   * Puts the beans that the ACL pages render into the request, after the base class has set its
   * own attributes.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    String pageName = pageInfo.getFileName();
    HttpServletRequest request = pageInfo.getServletRequest();

    logDebugMessage(" ##### XDBACLController.setRequestAttributes() called for page name:" + pageName);
    super.setRequestAttributes(pageInfo);

    if (pageName.equalsIgnoreCase("/database/xdb/acls/createPage") ||
        pageName.equalsIgnoreCase("/database/xdb/acls/editPage") ||
        pageName.equalsIgnoreCase("/database/xdb/acls/viewPage") ||
        pageName.equalsIgnoreCase("/database/xdb/acls/showDepPage") ||
        pageName.equalsIgnoreCase("/database/xdb/res/deletePage"))
    {
      XDBACLObject aclBean = getXDBACLBean(pageInfo);
      request.setAttribute("objectBean", aclBean);

      // The dependents page gets the show-dependents bean. Every other listed page, including the
      // delete confirmation page, gets the ACE table bean.
      if (pageName.equalsIgnoreCase("/database/xdb/acls/showDepPage"))
        request.setAttribute("showDepBean", aclBean.getShowDepBean());
      else
        request.setAttribute("aceBean", aclBean.getACEBean());

      // Only the edit and view pages show a link to the dependent resources, and that link is
      // built by getShowDepLink.
      if (pageName.equalsIgnoreCase("/database/xdb/acls/editPage") ||
          pageName.equalsIgnoreCase("/database/xdb/acls/viewPage"))
      {
        // Set the link for showing the dependent resources.
        request.setAttribute("showDepLink", getShowDepLink(pageInfo));
      }
    }

    logDebugMessage(" ##### XDBACLController.setRequestAttributes() ended...");
  }
  
  protected String onDeleteRowEvent(PageInfo pageInfo, String event)
  {
    logDebugMessage(" ##### XDBACLController.onDeleteRowEvent called ....");
    HttpServletRequest request = pageInfo.getServletRequest();

    // The text after "delRow" is the row number, so "delRow3" gives "3". A suffix that is not a
    // number makes parseInt throw NumberFormatException, and nothing here catches it.
    String rowIndex = event.substring("delRow".length());
    XDBACLObject aclBean = getXDBACLBean(pageInfo);
    XDBACEUIXBean aceBean = aclBean.getACEBean();

    // The number is passed as it is, without adding the ACE bean's start index as getSelectedIndex
    // and setCellValue do.
    aceBean.deleteRow(Integer.parseInt(rowIndex));

    String pageName = "";
    // Only create mode (0) goes back to the create page. Edit mode and every other mode go to the
    // edit page.
    if (aclBean.getMode() == 0)
      pageName = "/database/xdb/acls/createPage";
    else
      pageName = "/database/xdb/acls/editPage";

    logDebugMessage(" ##### XDBACLController.onDeleteRowEvent ended...");
    return pageName;
  }

  protected String onAddRowsEvent(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    
    logDebugMessage(" ##### XDBACLController.onAddRowsEvent called for pageName: " + pageName);
    
    // Rows are added only from the create and edit pages. For any other pageName the bean is left
    // as it is and that same page is returned.
    if (pageName.equalsIgnoreCase("/database/xdb/acls/createPage") ||
        pageName.equalsIgnoreCase("/database/xdb/acls/editPage"))
    {
      XDBACLObject aclBean = getXDBACLBean(pageInfo);
      XDBACEUIXBean aceBean = aclBean.getACEBean(); 
      logDebugMessage(" Adding 5 rows at: " + aceBean.getRowCount());
      // Passing the current row count as the position appends the new entries after the last
      // existing row.
      aceBean.addACEs(aceBean.getRowCount());
    }
    
    logDebugMessage(" ##### XDBACLController.onAddRowsEvent ended..");
    return pageName;
  }

  /**
   * Turns the table's selection, which is relative to the visible page, into an absolute row
   * index. With no selection it returns 0.
   */
  protected int getSelectedIndex(PageInfo pageInfo)
  {
    logDebugMessage(" ##### XDBACLController.getSelectedIndex() called...");
    HttpServletRequest request = pageInfo.getServletRequest();
    XDBACLObject aclBean = getXDBACLBean(pageInfo);
    XDBACEUIXBean aceBean = aclBean.getACEBean();
     
    int index = 0;
    String selIndex = request.getParameter("aceDetailsTable:selected");
    
    logDebugMessage(" aceDetailsTable:selected returned :" + selIndex);
    if (selIndex != null)
    {
      int relativeIndex = Integer.parseInt(selIndex);
      // getStartIndex is 1-based. For example, start index 11 and selected value 2 give 11 + 2 - 1
      // = 12.
      index = (aceBean.getStartIndex() + relativeIndex -1);
    }

    logDebugMessage(" ##### XDBACLController.getSelectedIndex() returned:" + index);
    return index;
  }

  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    logDebugMessage(" ###### XDBACLController.onSubmitForm called for :" + pageName);
    
    // The title text comes from the DB object message bundle and the body text from the XDB error
    // bundle.
    ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    ResourceBundle xdbMsgBundle = NLSUtil.getBundle(XDBErrMsg.class.getName(), request);
    
    // First get the bean and set the data from request.
    XDBACLObject aclBean = getXDBACLBean(pageInfo);
    Hashtable errors = new Hashtable();
    
    try
    {
      // Get values from table and set them into the DataSource.
      setTableCellValue(pageInfo);
      // Copies the table data just collected in the ACE bean back into the ACL object, which is
      // where revert and edit reload rows from.
      aclBean.setACEData(aclBean.getACEBean().getACEData());
      logDebugMessage("**** Data set in ACL Bean is: " + aclBean.getACEData());
    }
    catch(IntrospectionException introExcp)
    {
      String msg = "Introspection exception while setting values into UIXDataSource, message is:" 
        + introExcp.getMessage();
      logException(msg, introExcp, Priority.ERROR);
      // Every failure gives the same localized title and main text, so the user sees one general
      // message while the log records the specific exception.
      errors.put("titleText", dbMsgBundle.getString("ERRORS"));
      errors.put("mainText", xdbMsgBundle.getString("ERROR_SETTING_ACES"));
    }
    catch(InvocationTargetException targetExcp)
    {
    	String msg = "InvocationTargetException exception while setting values into UIXDataSource, message is:"
        + targetExcp.getMessage();
      logException(msg, targetExcp, Priority.ERROR);
      errors.put("titleText", dbMsgBundle.getString("ERRORS"));
      errors.put("mainText", xdbMsgBundle.getString("ERROR_SETTING_ACES"));
    }
    catch(IllegalAccessException illegalExcp)
    {
      String msg = "IllegalAccessException exception while setting values into UIXDataSource, message is:"
        + illegalExcp.getMessage();
      logException(msg, illegalExcp, Priority.ERROR);
      errors.put("titleText", dbMsgBundle.getString("ERRORS"));
      errors.put("mainText", xdbMsgBundle.getString("ERROR_SETTING_ACES"));
    }
    catch(Exception excp)
    {
      String msg = "Exception while reading value from table, message is:"
        + excp.getMessage();
      logException(msg, excp, Priority.ERROR);
      errors.put("titleText", dbMsgBundle.getString("ERRORS"));
      errors.put("mainText", xdbMsgBundle.getString("ERROR_SETTING_ACES"));
    }

    // The base form handling runs only when the copy succeeded. It is given one checkbox name for
    // every ACE row. The callers in this class ignore the returned table.
    if (errors.isEmpty())
      errors = super.onSubmitForm(pageInfo, getCheckBoxNames(aclBean));

    logDebugMessage(" ###### XDBACLController.onSubmitForm completed for :" + pageName);
    return errors;
  }

  protected String getSearchRedisplayUrl(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    Hashtable hash = new Hashtable();
    
    hash.put("event","redisplay");

    // The URL points at the XDBACLSearch page with event=redisplay. appendParams then copies
    // target, type, objectType and otype from the current request.
    String url = URLUtil.getURL(req.getContextPath() + "/console" + "/database/xdb/XDBACLSearch", hash);

    // Append reload parameters for the tool.
    url = ParamUtil.appendParams(url, "target,type,objectType,otype", req);
    logDebugMessage("getSearchRedisplayUrl returned : " + url);
    return url;
  }
  
  protected void resetBean(PageInfo pageInfo)
  {
    logDebugMessage(" #### XDBACLController.resetBean called... ");
    // Besides the base reset, the cached ACE and dependents beans are removed, so the next request
    // builds them again.
    super.resetBean(pageInfo);
    
    removeCachedObject(pageInfo, "aceBean");
    removeCachedObject(pageInfo, "showDepBean");
  }

  protected String onDelete(PageInfo pageInfo)
  {
    logDebugMessage("######## XDBACLController.onDelete() called.....");
    HttpServletRequest req = pageInfo.getServletRequest();

    ResourceBundle xdbBundle = NLSUtil.getBundle(XDBResMsg.class.getName(), req);
    ResourceBundle dbBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), req);
    // getDeleteText chooses the single-item or multiple-item message from whether oname is
    // present.
    String delText = getDeleteText(pageInfo, xdbBundle);
    
    // Set request attributes.
    Hashtable hash = new Hashtable();
    hash.put("titleText", dbBundle.getString("CONFIRMATION"));
    hash.put("msgText", delText);
    // The confirmation page reads msgTable for its title and text. deleteURL and backURL are
    // passed through unchanged from the request.
    req.setAttribute("msgTable", hash);
    req.setAttribute("deleteURL", req.getParameter("deleteURL"));
    req.setAttribute("backURL", req.getParameter("backURL"));
    
    logDebugMessage("######## XDBACLController.onDelete() completed.....");
    return "/database/xdb/res/deletePage";
  }

  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest servletReq = pageInfo.getServletRequest();
    String pageName = servletReq.getParameter("pageName");
    String source = servletReq.getParameter("source");
    String value = servletReq.getParameter("value");
    
    logDebugMessage(" ### XDBACLController.handleGoto called for page:["  + pageName +
        "], source:[" + source + "], value:[" + value + "]");
    // The base class handles the navigation first. Its page is kept for the dependents page and
    // for delete mode; in the other modes it is replaced by the page for the current mode.
    pageName = super.handleGoto(pageInfo);
    XDBACLObject aclObject = getXDBACLBean(pageInfo);

    if (pageName.equalsIgnoreCase("/database/xdb/acls/showDepPage"))
    {
      XDBACLShowDepUIXBean showDepBean = aclObject.getShowDepBean();
      // The value parameter carries the new 1-based start index of the dependents table, and a
      // missing value goes back to the first row.
      if (value != null)
        showDepBean.setStartIndex(Integer.parseInt(value));
      else
        showDepBean.setStartIndex(1);
    }
    else
    if (aclObject.getMode() == 0 ||
        aclObject.getMode() == 1 ||
        aclObject.getMode() == 2)
    {
      XDBACEUIXBean aceBean = aclObject.getACEBean();
      // Same rule for the ACE table: value becomes the start index, or 1 when it is absent. A
      // value that is not a number makes parseInt throw.
      if (value != null)
        aceBean.setStartIndex(Integer.parseInt(value));
      else
        aceBean.setStartIndex(1);

      // Return to the page of the current mode.
      if (aclObject.getMode() == 0)
        pageName = "/database/xdb/acls/createPage";
      else 
      if (aclObject.getMode() == 2)
        pageName = "/database/xdb/acls/viewPage";
      else
        pageName = "/database/xdb/acls/editPage";
    }
    
    logDebugMessage(" ### XDBACLController.handleGoto returns page:[" + pageName + "]");
    return pageName;
  }

  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest servletReq = pageInfo.getServletRequest();
    String pageName = servletReq.getParameter("pageName");
    String source = servletReq.getParameter("source");
    String value = servletReq.getParameter("value");
    
    logDebugMessage(" ### XDBACLController.handleSort called for page:["  + pageName +
        "], source:[" + source + "], value:[" + value + "]");
    pageName = super.handleSort(pageInfo);
    XDBACLObject aclObject = getXDBACLBean(pageInfo);

    // Sorting moves the ACE table's start index only in create and edit modes. In view and delete
    // modes the page from the base class is returned unchanged.
    if (aclObject.getMode() == 0 ||
        aclObject.getMode() == 1)
    {
      XDBACEUIXBean aceBean = aclObject.getACEBean();
      // value is used as the new 1-based start index, and 1 is used when it is missing.
      if (value != null)
        aceBean.setStartIndex(Integer.parseInt(value));
      else
        aceBean.setStartIndex(1);

      // Return to the page of the current mode.
      if (aclObject.getMode() == 0)
        pageName = "/database/xdb/acls/createPage";
      else
        pageName = "/database/xdb/acls/editPage";
    }

    
    logDebugMessage(" ### XDBACLController.handleSort returns page:[" + pageName + "]");
    return pageName;
  }

  protected String handleRevert(PageInfo pageInfo) throws ServletException, IOException
  {
    logDebugMessage(" #### XDBACLController.handleRevert called.... ");

    String pageName = super.handleRevert(pageInfo);
    XDBACLObject aclBean = getXDBACLBean(pageInfo);
    XDBACEUIXBean aceUIXBean = aclBean.getACEBean();
    
    EMConnection emConn = getEMConnection(pageInfo);
    Hashtable errors = new Hashtable();
    XDBRequestParams reqParams = getRequestParams(pageInfo);
    // Discards the table's current contents and rebuilds it in mode 1, loading rows from the ACL
    // object's stored ACE data. This is the same sequence the edit branch of getXDBACLBean
    // follows.
    aceUIXBean.resetData();
    aceUIXBean.init(emConn, errors, reqParams, 1);
    aceUIXBean.setACEData(aclBean.getACEData(), true);

    logDebugMessage(" #### XDBACLController.handleRevert completed...");
    return pageName;
  }

  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;
    String pageName = pageInfo.getFileName();

    logDebugMessage("#### XDBACLController.getHelpTopic called for page:["  +
      pageName + "]...");

    // Create and edit share one help topic. Any other page, or a null file name, gives null.
    if (pageName != null && 
        pageName.equalsIgnoreCase("/database/xdb/acls/createPage"))
    {
      helpTopic = "xmldb_cs_xml_db_add_edit_acls_page";
    }
    else
    if (pageName != null && 
        pageName.equalsIgnoreCase("/database/xdb/acls/editPage"))
    {
      helpTopic = "xmldb_cs_xml_db_add_edit_acls_page";
    }
    else
    if (pageName != null && 
        pageName.equalsIgnoreCase("/database/xdb/acls/viewPage"))
    {
      helpTopic = "xmldb_cs_xml_db_view_acls_page";
    }
    else
    if (pageName != null &&
        pageName.equalsIgnoreCase("/database/xdb/acls/showDepPage"))
    {
      helpTopic = "xmldb_cs_show_dependent_resources_page";
    }
    else
    if (pageName != null &&
        pageName.equalsIgnoreCase("/database/xdb/res/deletePage"))
    {
      helpTopic = "xmldb_cs_xdb_confirmation_page";
    }

    logDebugMessage("#### XDBACLController.getHelpTopic returned:[" +
      helpTopic + "]");

    return helpTopic;
  }
  
  protected String getBackURL(PageInfo pageInfo)
  {
    String pageName = pageInfo.getServletRequest().getParameter("pageName");

    // Only the dependents page gets a special back URL. Every other page uses the base class
    // result.
    if (pageName.equalsIgnoreCase("/database/xdb/acls/showDepPage"))
    {
      // Special case, handle here.
      StringBuffer buff = new StringBuffer();
      buff.append(pageInfo.getServletRequest().getContextPath());    
      buff.append("/console/");
      buff.append(pageInfo.getPath()); 
      // The URL ends the dependents view with event=finishShowSql and sets prevPage to the page to
      // reopen. For example, in edit mode it ends with
      // "?event=finishShowSql&prevPage=/database/xdb/acls/editPage".
      buff.append("?event=finishShowSql");
      buff.append("&prevPage=");

      XDBACLObject aclObject = getXDBACLBean(pageInfo);

      // Determine which originating page and add to buffer.
      if (aclObject.getMode() == 2)
        buff.append("/database/xdb/acls/viewPage");
      else
        buff.append("/database/xdb/acls/editPage");

      // sname is added to the copied parameters only when the request has it. target, type, oname,
      // otype and cancelURL are copied in both cases.
      String sname = pageInfo.getServletRequest().getParameter("sname");
      if (sname != null)
      {
        return ParamUtil.appendParams(buff.toString(), "target,type,sname,oname,otype,cancelURL", 
          pageInfo.getServletRequest());
      }
    
      return ParamUtil.appendParams(buff.toString(), "target,type,oname,otype,cancelURL", 
        pageInfo.getServletRequest());

    }

    return super.getBackURL(pageInfo);
  }
  
  protected String getPageHeader(PageInfo pageInfo)
  {
    String header = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    // The page name is read from the cached page state, not from the request parameter that other
    // methods use.
    String pageName = (String) getCachedObject(pageInfo, "pageName");

    logDebugMessage("### XDBACLController.getPageHeader() called for pageName:[ " + pageName + "]...");
    XDBACLObject aclBean = getXDBACLBean(pageInfo);
    if ("/database/xdb/acls/createPage".equals(pageName) ||
        "/database/xdb/acls/viewPage".equals(pageName) ||
        "/database/xdb/acls/editPage".equals(pageName))
    {
      // The three ACL pages use the ACL header and the dependents page uses its own header. Any
      // other page gets null.
      header = aclBean.getHeader();
    }
    else
    if ("/database/xdb/acls/showDepPage".equals(pageName))
    {
      header = aclBean.getShowDepHeader();
    }
      
    logDebugMessage("### XDBACLController.getPageHeader() returned header:[ " + header + "]..");
    return header;
  }

  // Private helper methods
  private void setTableCellValue(PageInfo pageInfo)
    throws IntrospectionException, InvocationTargetException,
    IllegalAccessException, Exception
  {
    // Reads the submitted table in two passes. The first stores each cell named
    // "table:column:row". The second sets the granted checkbox for each visible row, because a
    // checkbox left unchecked is not submitted at all.
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    String pageName = request.getParameter("pageName");
    logDebugMessage(" ##### XDBACLController.setTableCellValue method called for page:[" +
      pageName + "] and event:[ " + event + "]");

    XDBACLObject aclObject = getXDBACLBean(pageInfo);
    XDBACEUIXBean aceBean = aclObject.getACEBean();
    
    // First loop through all parameters and set individual cell values.
    Enumeration paramEnum = request.getParameterNames();
    while (paramEnum.hasMoreElements())
    {
      String paramName = paramEnum.nextElement().toString();
      // Only parameter names that contain ':' are table cells, such as
      // "aceDetailsTable:principal:0". Other parameters are skipped.
      if (paramName.indexOf(':') != -1)
      {
        String paramValue = request.getParameter(paramName);
        setCellValue(aceBean, paramName, paramValue);
      }
    }

    // Second, set values for rows.
    String lengthStr = "aceDetailsTable:length";
    String lengthValue = request.getParameter(lengthStr);
    // When the table sends no length parameter, 10 visible rows are assumed.
    int numRows = 10;
    if (lengthValue != null)
      numRows = Integer.parseInt(lengthValue);
    logDebugMessage("length returned is: [" + numRows + "]");
    // The start index is made 0-based so it can be added to the row position on the page.
    int startIndex = aceBean.getStartIndex() - 1;
    int rowCount = aceBean.getRowCount();

    boolean setGranted = true;
    // When the dependents link is used from the view page, the granted column is not touched and
    // keeps the values already loaded.
    if (event.equalsIgnoreCase("showDependents") &&
      pageName.equalsIgnoreCase("/database/xdb/acls/viewPage"))
      setGranted = false;

    logDebugMessage("setGranted is: [" + setGranted + "]");
    if (setGranted)
    {
      // Only rows that are both visible and existing are covered. For example, start index 11
      // gives 10; with numRows 10 and rowCount 15, i runs from 0 to 4 and sets rows 10 to 14.
      for (int i = 0; i < numRows && i + startIndex < rowCount; i++)
      {
        String grantedStr = "aceDetailsTable:granted:" + i; // Col 2;
        int rowIndex = i + startIndex;
        if (rowIndex < 0)
          continue;
        // A missing parameter means the box is unchecked. A present parameter sets true whatever
        // its value, which overrides the first pass, where new Boolean(value) is true only for
        // "true".
        if (request.getParameter(grantedStr) == null)
        {
          // unchecked, set to false;
          if (rowIndex < rowCount)
            aceBean.setData(rowIndex, 2, new Boolean(false));
        }
        else
        {
          // checked, set to true
          aceBean.setData(rowIndex, 2, new Boolean(true));
        }
      }
    }

    logDebugMessage(aceBean.toString());
    logDebugMessage(" ##### XDBACLController.setTableCellValue method completed... ");
  }

  private void setCellValue(XDBACEUIXBean aceBean, String paramName, String paramValue)
    throws Exception
  {
    // The name is split on ':' into table name, column name and row number. The table name is not
    // checked.
    StringTokenizer tokenizer = new StringTokenizer(paramName, ":");
    String tableName = tokenizer.nextToken();

    // Retrieve the column index.
    int columnIndex = -1;
    String colName = tokenizer.nextToken();

    // Only principal, privilege and granted map to columns 0, 1 and 2. Any other column name is
    // logged and ignored.
    if (colName.equalsIgnoreCase("principal") ||
        colName.equalsIgnoreCase("privilege") ||
        colName.equalsIgnoreCase("granted"))
    {
      Object objValue = null;
      if (colName.equalsIgnoreCase("principal"))
      {
        columnIndex = 0;
        objValue = paramValue;
      }
      else
      if (colName.equalsIgnoreCase("privilege"))
      {
        columnIndex = 1;
        objValue = paramValue;
      }
      else
      if (colName.equalsIgnoreCase("granted"))
      {
        columnIndex = 2;
        objValue = new Boolean(paramValue);
      }
      else
      {
        throw new Exception("Invalid Column name encountered in table data " +
          "for paramName:[" + paramName + "] and param value:[" + paramValue + "]");
      }

      // determine row index
      int rowIndex = -1;
      String rowIndexStr = tokenizer.nextToken();
      // The row number is relative to the visible page. For example, "aceDetailsTable:privilege:2"
      // with start index 11 becomes row 12. Rows before 0 or at or past the row count are skipped.
      rowIndex = Integer.parseInt(rowIndexStr) + aceBean.getStartIndex() - 1;
      if (rowIndex < 0 || rowIndex >= aceBean.getRowCount())
      {
        logDebugMessage(" skipping row " + rowIndexStr + " for " + colName);
        return;
      }
      aceBean.setData(rowIndex, columnIndex, objValue);
    }
    else
    {
      logDebugMessage(" skipping " + colName);
      return;
    }
  
  }

  /**
   * Returns the ACL object for this page, building and caching it on first use. It refreshes its
   * request params on every call.
   */
  private XDBACLObject getXDBACLBean(PageInfo pageInfo)
  {
    XDBACLObject aclBean = null;

    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");

    logDebugMessage(" ##### XDBACLController.getXDBACLBean() called for event: " + event);

    // When the object is found in the cache, initialization is skipped, so the mode and rows come
    // only from the event of the request that first built it.
    aclBean = (XDBACLObject) getCachedObject(pageInfo, "objectBean");
    if (aclBean == null)
    {
      logDebugMessage(" XDBACLObject not found in cache, create from super.getBean()");
      Object beanObj = super.getBean(pageInfo);
      if (beanObj instanceof XDBACLObject)
      {
        logDebugMessage("super.getBean() returned instanceof XDBACLObject");
        aclBean = (XDBACLObject) beanObj;
        // With no event, the object is cached without a mode being set and without loading any
        // rows.
        if (event != null)
        {
          XDBACEUIXBean aceUIXBean = aclBean.getACEBean();
          EMConnection emConn = getEMConnection(pageInfo);
          Hashtable errors = new Hashtable();
          XDBRequestParams reqParams = getRequestParams(pageInfo);

          if (event.equalsIgnoreCase("create"))
          {
            // Step 1: set into the bean and start createMode.
            aclBean.setMode(0);
            // In create mode the schema is the logged-in user's name in upper case, and the ACE
            // table starts in mode 0 without loading data.
            aclBean.setSchemaName(getLoggedInUserName(pageInfo).toUpperCase());
            aceUIXBean.init(emConn, errors, reqParams, 0);
          }
          else
          if (event.equalsIgnoreCase("edit"))
          {
            // Step 1: set into the bean and start editMode.
            aclBean.setMode(1);
            aceUIXBean.init(emConn, errors, reqParams, 1);
            // Edit mode loads the stored ACEs with the flag true, while view mode below loads them
            // without the flag. Delete mode only sets the mode.
            aceUIXBean.setACEData(aclBean.getACEData(), true);
          }
          else
          if (event.equalsIgnoreCase("delete"))
          {
            aclBean.setMode(3);
          }
          else
          if (event.equalsIgnoreCase("view"))
          {
            aclBean.setMode(2);
            aceUIXBean.init(emConn, errors, reqParams, 2);
            aceUIXBean.setACEData(aclBean.getACEData());
          }
        }

        setCachedObject(pageInfo, "objectBean", aclBean);
      }
      else // error!
        logDebugMessage(" ERROR: super.getBean() returned " + beanObj);
    }
    // This runs for cached and new objects alike, so the ACL object always holds the current
    // request's params.
    aclBean.setRequestParams(getRequestParams(pageInfo));

    logDebugMessage(" ##### XDBACLController.getXDBACLBean() will return object with hashcode:"
      + aclBean.hashCode());

    return aclBean;
  }

  private Link createXDBACLLink(PageInfo pageInfo, String destURL)
  {
    XDBACLObject aclObject = getXDBACLBean(pageInfo);
    // The crumb shows the ACL header as both name and text, and its destination is the URL given
    // by the caller.
    String displayText = aclObject.getHeader();
    HttpServletRequest request = pageInfo.getServletRequest();
    String oname = request.getParameter("oname");
    String sname = request.getParameter("sname");
    String event = request.getParameter("event");
    
    StringBuffer buff = new StringBuffer();
    buff.append("/console/database/xdb/XDBACL");
    
    Hashtable props = new Hashtable();
    props.put("event", event);
    props.put("otype", "XDBACL");
    if (sname != null && sname.length() > 0)
      props.put("sname", sname);
    if (oname != null && oname.length() > 0)
      props.put("oname", oname);

    Link tmpLink = new Link();
    tmpLink.setName(displayText);
    tmpLink.setText(displayText);
    tmpLink.setDestination(destURL);
    return tmpLink;
  }

  private String onShowDependEvent(PageInfo pageInfo)
  {
    logDebugMessage(" ##### XDBACLController.onShowDependEvent called ....");
    HttpServletRequest request = pageInfo.getServletRequest();

    // The form is saved before leaving, so ACE edits are still in the bean when the user comes
    // back from the dependents page.
    onSubmitForm(pageInfo);
    
    String retPage = "/database/xdb/acls/showDepPage";
    XDBACLObject aclObject = getXDBACLBean(pageInfo);
    String oname = request.getParameter("oname");
    String sname = request.getParameter("sname");
    String pageName = request.getParameter("pageName");
    XDBACLShowDepUIXBean showDepBean = aclObject.getShowDepBean();
    Hashtable errors = new Hashtable();
    XDBRequestParams params = getRequestParams(pageInfo);
    
    // The dependents bean is loaded for the ACL named by oname and sname in the request.
    showDepBean.init(getEMConnection(pageInfo), errors, params, oname, sname);

    // "1" marks the edit page as the source and "2" any other page. onShowDependOKEvent reads this
    // back to choose the page to return to.
    if (pageName.equals("/database/xdb/acls/editPage"))
      request.setAttribute("showDepSource", "1");
    else
      request.setAttribute("showDepSource", "2");

    logDebugMessage(" ##### XDBACLController.onShowDependEvent completed ....");
    return retPage;
  }

  private String onShowDependOKEvent(PageInfo pageInfo)
  {
    logDebugMessage(" ##### XDBACLController.onShowDependOKEvent called... ");
    HttpServletRequest request = pageInfo.getServletRequest();
    String depSource = request.getParameter("showDepSource");
    String retPage = null;

    // Only "2" returns to the view page, and every other value returns to the edit page.
    if (depSource.equals("2"))
      retPage = "/database/xdb/acls/viewPage";
    else
      retPage = "/database/xdb/acls/editPage";

    logDebugMessage(" ##### XDBACLController.onShowDependOKEvent completed... ");
    return retPage;
  }

  private String getShowDepLink(PageInfo pageInfo)
  {
    logDebugMessage(" #### XDBACLController.getShowDepLink called.. ");
    HttpServletRequest request = pageInfo.getServletRequest();
    XDBACLObject aclBean = getXDBACLBean(pageInfo);

    String sname = request.getParameter("sname");
    String oname = request.getParameter("oname");
    String otype = request.getParameter("otype");
    String cancelURL = request.getParameter("cancelURL");
    String pageName = pageInfo.getFileName();

    logDebugMessage(" Page name is: " + pageName);
    // The link targets the XDBACL controller with event=showDependents. It carries oname, sname
    // and cancelURL when present, plus otype and the current file name as pageName, which
    // onShowDependEvent uses to choose the return source.
    String baseURL = request.getContextPath() + "/console" + "/database/xdb/XDBACL";
    Hashtable props = new Hashtable();
    props.put("event", "showDependents");
    
    if (oname != null)
      props.put("oname", oname);

    if (sname != null)
      props.put("sname", sname);
    
    props.put("otype", otype);
    props.put("pageName", pageName);
    
    if (cancelURL != null)
      props.put("cancelURL", cancelURL);

    baseURL = URLUtil.getURL(baseURL, props);
    // target and type are appended from the current request, so the dependents page keeps the same
    // context.
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    logDebugMessage(" #### XDBACLController.getShowDepLink returned: " + baseURL);
    return baseURL;
  }

  private String getDeleteText(PageInfo pageInfo, ResourceBundle rb)
  {
    logDebugMessage(" #### XDBACLController.getDeleteText() called.. ");

    String delText = "";
    XDBACLObject aclBean = getXDBACLBean(pageInfo);
    HttpServletRequest servletReq = pageInfo.getServletRequest();
    
    String sname = servletReq.getParameter("sname");
    String oname = servletReq.getParameter("oname");

    MessageFormat msgFormat = null;

    // A present oname means a single ACL, and its name fills the single-delete message.
    if (oname != null) // single delete.
    {
      Object[] args = { oname };
      msgFormat = new MessageFormat(rb.getString("XDBRES_ACL_DELETE_FILE"));
      delText = msgFormat.format(args);
    }
    else // multiple delete
    {
    	Vector snames = (Vector) XDBACLController.this.getCachedObject(pageInfo, "", "XDBACL@@multiOpSnames");
      // For a multiple delete, the names come from the vector cached under "XDBACL@@multiOpOnames"
      // and are joined with ", ". For example, names a and b give "a, b". If that vector is
      // missing, an empty list fills the message.
      Vector onames = (Vector) XDBACLController.this.getCachedObject(pageInfo, "", "XDBACL@@multiOpOnames");
      
      StringBuffer temp = new StringBuffer();
      
      if (onames != null)
      {
        int size = onames.size();
        for (int i=0; i<size; i++)
        {
          if (i>0)
          {
            temp.append(", ");
          }
          temp.append(onames.get(i));
        }
      }
      
      Object[] args = { temp.toString() };
      msgFormat = new MessageFormat(rb.getString("XDBRES_ACL_DELETE_MULTIPLE"));
      delText = msgFormat.format(args);
    }

    logDebugMessage("###XDBACLController.getDeleteText() will return delete Text as:"+delText);
    return delText;
  }

  /**
   * Builds one granted checkbox name per ACE row, using the same "aceDetailsTable:granted:" prefix
   * as setTableCellValue. For example, 3 rows give the suffixes 0, 1 and 2.
   */
  private Vector getCheckBoxNames(XDBACLObject aclBean)
  { 
    Vector v = new Vector();
    int aceSize = aclBean.getACEBean().getRowCount();
    for (int i = 0; i < aceSize; i++)
    {
      v.add("aceDetailsTable:granted:" + i);
    }
    
    logDebugMessage("Checkbox names vector is: [" + v.toString() + "]");
    return v;
  }
}
