package oracle.sysman.db.adm.xdb;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.AdminObjectInfoException;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.xdb.XDBConfigMsg;
import oracle.sysman.db.rsc.xdb.XDBErrMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.xdb.XDBUtil;
import oracle.sysman.emo.xdb.config.XDBConfigInitializer;
import oracle.sysman.emo.xdb.config.XDBConfigMainPageDetailsBean;
import oracle.sysman.emo.xdb.config.XDBConfigMimeMapPageDetailsBean;
import oracle.sysman.emo.xdb.config.XDBConfigObject;
import oracle.sysman.emo.xdb.config.XDBConfigOtherMapPageDetailsBean;
import oracle.sysman.emo.xdb.config.XDBConfigWelcomePageDetailsBean;

import org.apache.log4j.Priority;

/**
 * <p>
 *   This class is the controller for the XDBConfig Property.
 * </p>
 */

public class XDBConfigController extends XDBRootController
{
  private ResourceBundle m_objDBMsgBundle;

  /**
   *  cached object name
   */
  final static String  XDBCONFIG_BEAN  = "xdbConfigBean";


  // Constructors
  /**
   * Constructs an instance of XDBConfigController.
   */
  public XDBConfigController()
  {
    super();
    logDebugMessage("XDBConfigController called...");
  }

  /**
   * Called by the controller servlet for logical page name - corresponding to jsp page - to be set in the doFwd.
   *
   * @param   strEvent    name of the event being handled
   * @param   pageInfo    the pageInfo object for the event to be handled
   * @return  String - name of the page to be forwarded
   * @exception ServletException - an exception occurred
   * @exception IOException - input/output error
   */
  protected String onEvent(String strEvent,PageInfo pageInfo)
    throws ServletException, IOException
  {
    logDebugMessage("onEvent method called for XDBConfigController, event is: "+strEvent);

    String newPage = null;

    // If XDB is not installed, set the errors hashtable to indicate this and
    // return to the requesting page
    if (!isXDBInstalled(pageInfo)) {

      // Uses the same titleText and mainText keys as the other error tables in this class. The
      // user goes back to the page named by the pageName parameter.
      Hashtable errors=new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(XDBErrMsg.class.getName(), pageInfo.getServletRequest());
      errors.put(
            "titleText",
            rb.getString("XDB_SETUP_ERROR"));
      errors.put(
            "mainText",
            rb.getString("XDB_NOT_INSTALLED"));
      pageInfo.getServletRequest().setAttribute("errors",errors);
      return pageInfo.getServletRequest().getParameter("pageName");
    }

    // process and initialize the Bean for the event
    try {
        if ("xdbCfgSelMimeMapping".equals(strEvent))
        {
                XDBConfigObject objBean      = (XDBConfigObject)getBean(pageInfo);
                logDebugMessage("Initializing XDBConfigObject....");
                XDBConfigInitializer objInit = (XDBConfigInitializer)objBean.getInitializer();
                newPage                      = "/database/xdb/config/mimeMappings";
                objInit.initializeBean(objBean,objBean.getMimeMapPageBean(),objBean.getEMConnection());
        }else
        if ("xdbCfgSelOtherMapping".equals(strEvent))
        {
                XDBConfigObject objBean      = (XDBConfigObject)getBean(pageInfo);
                logDebugMessage("Initializing XDBConfigObject....");
                XDBConfigInitializer objInit = (XDBConfigInitializer)objBean.getInitializer();
                newPage                      = "/database/xdb/config/otherMappings";
                objInit.initializeBean(objBean,objBean.getOtherMapPageBean(),objBean.getEMConnection());
        }else
        if ("xdbCfgWelcomeFile".equals(strEvent))
        {
                XDBConfigObject objBean      = (XDBConfigObject)getBean(pageInfo);
                logDebugMessage("Initializing XDBConfigObject....");
                XDBConfigInitializer objInit = (XDBConfigInitializer)objBean.getInitializer();
                newPage                      = "/database/xdb/config/welcomeFileList";
                objInit.initializeBean(objBean,objBean.getWelcomePageBean(),objBean.getEMConnection());
        }else
        if ("xdbCfgReDisplay".equals(strEvent))
        {
                refresh(pageInfo);
                newPage = "/database/xdb/config/mainPage";
        }else
        if ("addRows".equals(strEvent))
        {
                newPage = onAddRowsEvent(pageInfo);
        }else
        if ("xdbCfgLangMapAddRows".equals(strEvent))
        {
                newPage = onAddRowsEventForLangMapping(pageInfo);
        }else
        if ("xdbCfgEncMapAddRows".equals(strEvent))
        {
                newPage = onAddRowsEventForEncMapping(pageInfo);
        }else
        if ("xdbCfgCharMapAddRows".equals(strEvent))
        {
                newPage = onAddRowsEventForCharMapping(pageInfo);
        }else
        if ("delRow".equals(strEvent))
        {
                newPage = onDeleteRowEvent(pageInfo);
        }else
        {
                newPage = "/database/xdb/config/mainPage";
                // Drops the cached bean before getBean, so any event not matched above rebuilds
                // the whole config object. The main page is then initialized afresh, and unsaved
                // edits held for the sub pages are discarded.
                resetBean(pageInfo);
                XDBConfigObject objBean      = (XDBConfigObject)getBean(pageInfo);
                logDebugMessage("Initializing XDBConfigObject....");
                XDBConfigInitializer objInit = (XDBConfigInitializer)objBean.getInitializer();
                objInit.initializeBean(objBean,objBean.getMainPageBean(),objBean.getEMConnection());
        }
    }catch(AdminObjectException excp)
    {
      logException("Exception while initializing",excp,Priority.ERROR);
      // Only the message is kept when the exception is rethrown as IOException; the original
      // exception is logged just above.
      throw (new IOException(excp.getMessage()));
    } // catch

    // Handlers return null only when the pageName parameter is missing, and then the parent
    // controller chooses the page.
    if (newPage == null) {
      newPage = super.onEvent(strEvent,pageInfo);
    }

    logDebugMessage("XDBConfigController onEvent method returned :"+newPage);
    return newPage;
  }

  /**
   * Called by the controller servlet for specifying the default page
   *
   * @return  String - name of the default page to be used
   */
  protected String getDefaultPage()
  {
    logDebugMessage("getDefaultPage called for XDBConfigController");
    return "/database/xdb/config/mainPage";
  }

  /**
   * Called by the controller servlet to add URLs to be added in the breadcrumbs for the logical page
   * name passed in
   *
   * @param pageInfo the pageInfo object for the event to be handled
   * @param destPage destination logical page for which the breadcrumbs need to be created
   * @param vLinks - Vector of links to be added to
   */
  protected void addPageBreadCrumbs(PageInfo pageInfo, String destPage, Vector vLinks)
  {
    logDebugMessage("XDBConfigController.addPageBreadCrumbs() called...");

    HttpServletRequest req = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(XDBConfigMsg.class.getName(), req);

    // The main page is the root of the trail, so it gets a single link with an empty destination.
    // Sub pages delegate to XDBUtil.
    if ("/database/xdb/config/mainPage".equals(destPage)) {
      Link link = new Link();
      link.setName(rb.getString("XDBCONFIG_TITLE"));
      link.setDestination("");
      link.setText(rb.getString("XDBCONFIG_TITLE"));
      vLinks.add(link);
    } else {
      XDBUtil.addXDBConfigPageBreadCrumbs(getRequestParams(pageInfo),destPage, vLinks);
    }

    return;
  }

  /**
   * retrieve the bean for the event to be handled
   *
   * @param   pageInfo    pageInfo object for the event
   * @return  Object      retrieved bean
   */
  protected Object getBean(PageInfo pageInfo)
  {
    logDebugMessage("XDBConfigController.getBean() called...");
    return getXDBConfigBean(pageInfo);
  }

  /**
   * set the request attributes to requested object Bean
   *
   * @param pageInfo  pageInfo object for the event
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    logDebugMessage("XDBConfigController().setRequestAttributes() called...");
    super.setRequestAttributes(pageInfo);

    HttpServletRequest req = pageInfo.getServletRequest();
    String pageName = pageInfo.getFileName();
    XDBConfigObject configObj = getXDBConfigBean(pageInfo);

    // The displayed page becomes the commit page, so a later cancel reverts the data of the page
    // the user was looking at.
    configObj.setCommitPage(pageName);
    if (pageName.equalsIgnoreCase("/database/xdb/config/mainPage"))
    {
        logDebugMessage("Setting MainPageDetailsBean...");
        req.setAttribute("objectBean", configObj.getMainPageBean());
        req.setAttribute("defaultBean", configObj.getMainPageBean());
        // Cancel from the main page leaves the XDB configuration for the site map. The sub pages
        // use the XDBConfig cancel URL instead.
        req.setAttribute("cancelURL", getBackURL(pageInfo));
    }
    else if (pageName.equalsIgnoreCase("/database/xdb/config/mimeMappings"))
    {
        req.setAttribute("objectBean", configObj.getMimeMapPageBean());
        req.setAttribute("defaultBean", configObj.getMimeMapPageBean());
        req.setAttribute("cancelURL", XDBUtil.getXDBConfigURL(getRequestParams(pageInfo), "cancel"));
    }
    else if (pageName.equalsIgnoreCase("/database/xdb/config/otherMappings"))
    {
        req.setAttribute("objectBean",  configObj.getOtherMapPageBean());
        req.setAttribute("defaultBean", configObj.getOtherMapPageBean());
        req.setAttribute("cancelURL", XDBUtil.getXDBConfigURL(getRequestParams(pageInfo), "cancel"));
    }
    else if (pageName.equalsIgnoreCase("/database/xdb/config/welcomeFileList"))
    {
        req.setAttribute("objectBean",  configObj.getWelcomePageBean());
        req.setAttribute("defaultBean", configObj.getWelcomePageBean());
        req.setAttribute("cancelURL", XDBUtil.getXDBConfigURL(getRequestParams(pageInfo), "cancel"));
    }

    req.setAttribute("xdbConfigResBundle",new BundleDataObject(NLSUtil.getBundle(XDBConfigMsg.class.getName(), req)));
    return;
  }

  /**
   * retrieve and return the URL for back button
   *
   * @param pageInfo PageInfo object for the event
   * @return String  URL for back button
   */
  protected String getBackURL(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      // For example, context path "/em" gives
      // "/em/console/database/instance/sitemap?event=doLoad&pageNum=3", followed by the target and
      // type parameters of this request.
      String baseURL = request.getContextPath() + "/console";
      baseURL += "/database/instance/sitemap?event=doLoad&pageNum=3";
      baseURL = ParamUtil.appendParams(baseURL, "target,type", pageInfo.getServletRequest());
      return baseURL;
  }

  /**
   * handle the Apply event for the current page. will it commit?
   *
   * @param pageInfo PageInfo object for the event
   * @return String page to be forwarded to
   *
   * @exception ServletException - an exception occurred
   * @exception IOException - input/output error
   */
  protected String handleApply(PageInfo pageInfo)
    throws ServletException, IOException
  {
     String newPage = null;

     HttpServletRequest  servletRequest = pageInfo.getServletRequest();
     String pageName = servletRequest.getParameter("pageName");

     logDebugMessage("XDBConfigController.handleApply called for page name: "+pageName);

     // Form values are copied into the page bean first, so isPageChanged and commit below see what
     // the user just submitted. A binding or validation error skips both and falls through to the
     // error handling.
     Hashtable errors = onSubmitForm(pageInfo);

     XDBConfigObject configObj = getXDBConfigBean(pageInfo);
     ResourceBundle configObjMsgBundle = NLSUtil.getBundle(XDBConfigMsg.class.getName(), servletRequest);
     ResourceBundle dbObjMsgBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), servletRequest);

     if ( (errors == null) || (errors.isEmpty()) )
     {
         // With no changes, the start index is reset and an informational message is shown. The
         // user stays on the same page instead of returning to the parent page.
         if ( !(configObj.isPageChanged(pageName)))
         {
             //No changes done, so no point in committing
             configObj.resetStartIndex(pageName);
             errors.put("titleText", dbObjMsgBundle.getString("INFORMATION"));
             errors.put("mainText", configObjMsgBundle.getString("XDBCONFIG_NOCHANGES"));
             servletRequest.setAttribute("info",errors);

             //the newPage is set to page name itself because no changes were made and we need not go back to parent page.
             newPage = pageName;
             return newPage;
         }
         //call the generic method to perform apply
         errors = onApply(pageInfo);
     }

     if( (errors != null)   && ( !(errors.isEmpty() ))  )
     {
          servletRequest.setAttribute("errors",errors);
          String errTitle  = (String)errors.get("titleText");

          // A title that is exactly "Information" is treated as a notice, not a failure. The table
          // moves from the "errors" to the "info" attribute, and any earlier cached SQL error is
          // cleared.
          if ((errTitle != null) && (errTitle.equals("Information")))
          {
                  removeCachedObject(pageInfo, "sqlError");
                  servletRequest.setAttribute("errors",null);
                  servletRequest.setAttribute("info",errors);
          } // if
          else if( (errTitle != null)  &&  ( errTitle.equals(dbObjMsgBundle.getString("SQL_ERROR"))) )
          {
                setCachedObject(pageInfo, "sqlError", errors.get("mainText"));
          } // else if

          // On any remaining error, the user stays on the submitted page so the input can be
          // corrected.
          newPage = pageName;

          return newPage;
      } // if

      String pageMsg = getPageDependentUpdMsg(pageInfo,configObjMsgBundle);

      Hashtable info = new Hashtable();
      info.put("titleText", dbObjMsgBundle.getString("UPDATE_MESSAGE"));
      info.put("mainText", pageMsg);

      servletRequest.setAttribute("info",info);

      logDebugMessage("XDBConfigController.handleApply ended for page name: "+pageName);

      //set the newPage as the corresponding back page after Apply Action is performed
      newPage = getReturnPageOnApply(pageInfo);

     return newPage;
  }

  /**
   * Called by the controller servlet for specifing the page dependent update message
   *
   * @param PageInfo  PageInfo object for the event
   * @param rb resource bundle for the messages
   * @return String - page dependent update message
   */
  protected String getPageDependentUpdMsg(PageInfo pageInfo,ResourceBundle rb)
  {
     // Returns "" for any page not listed, including a missing pageName.
     String msg = "";
     HttpServletRequest servletReq = pageInfo.getServletRequest();
     String pageName = servletReq.getParameter("pageName");

     if ("/database/xdb/config/mainPage".equals(pageName))
         msg = rb.getString("XDBCONFIG_MAINPAGESAVE");
     else if ("/database/xdb/config/mimeMappings".equals(pageName))
         msg = rb.getString("XDBCONFIG_MIMEPAGESAVE");
     else if ("/database/xdb/config/otherMappings".equals(pageName))
         msg = rb.getString("XDBCONFIG_OTHERMAPPAGESAVE");
     else if ("/database/xdb/config/welcomeFileList".equals(pageName))
         msg = rb.getString("XDBCONFIG_WELCOMEFILESAVE");

     return msg;
  }

  /**
   * commit the changes of the current page
   *
   * @param pageInfo PageInfo object for the event
   * @return Hashtable errors raised while committing, empty if none
   *
   * @exception ServletException - an exception occurred
   * @exception IOException - input/output error
   */
  protected Hashtable onApply(PageInfo pageInfo) 
    throws ServletException, IOException
  {

       String pageName = pageInfo.getServletRequest().getParameter("pageName");
       logDebugMessage("Entering XDBConfigController.onApply() method called for "+pageName);
       Hashtable errors = new Hashtable();

        try
        {
          XDBConfigObject configObj = getXDBConfigBean(pageInfo);
          // The commit page is set to the submitted page immediately before commit. This way
          // commit runs for the page in this request, even if another page was shown since.
          configObj.setCommitPage(pageName);
          configObj.commit();
        }
        catch (AdminObjectInfoException e)
        {
         // Info exceptions are turned into a message table by catchAdminObjectInfoException. Any
         // other AdminObjectException becomes an SQL_ERROR title with the exception message as the
         // main text, and handleApply later caches that text as sqlError.
         errors = catchAdminObjectInfoException(e,pageInfo);
        }
        catch (AdminObjectException e)
        {
          errors           = new Hashtable();
          ResourceBundle rb= NLSUtil.getBundle( DBObjectMsg.class.getName(), pageInfo.getServletRequest());
          errors.put("titleText",rb.getString("SQL_ERROR"));
          errors.put("mainText",e.getMessage());
        }
        logDebugMessage("Exiting XDBConfigController.onApply() method called for "+pageName);
       // An empty table means the commit succeeded.
       return errors;
  }

  /**
   * handle the Cancel event for the current page, reverting the changes of the sub pages
   *
   * @param pageInfo PageInfo object for the event
   * @return String page to be forwarded to
   */
  protected String onCancel(PageInfo pageInfo)
  {
    HttpServletRequest servletReq = pageInfo.getServletRequest();
    XDBConfigObject configObj = getXDBConfigBean(pageInfo);
    // The page comes from the commit page recorded on the bean by setRequestAttributes or
    // onSubmitForm, not from the request. Cancel therefore acts on the last page shown or
    // submitted.
    String pageName = configObj.getCommitPage();

    logDebugMessage("XDBConfigController.onCancel() method called for pageName:["+pageName+"]....");
    String newPage = null;

      // Each sub page reverts only its own data and returns to the main page. Any other page,
      // including the main page, is handled by the parent controller.
      if (pageName.equalsIgnoreCase("/database/xdb/config/mimeMappings"))
      {
           newPage = "/database/xdb/config/mainPage";
           configObj.revertMimeMapData();
      }
      else if (pageName.equalsIgnoreCase("/database/xdb/config/otherMappings"))
      {
           newPage = "/database/xdb/config/mainPage";
           configObj.revertOtherMapData();
      }
      else if (pageName.equalsIgnoreCase("/database/xdb/config/welcomeFileList"))
      {
           newPage = "/database/xdb/config/mainPage";
           configObj.revertWelcomeFileData();
      }

      if (newPage == null)
          return super.onCancel(pageInfo);
      else
          return newPage;
  }

  /**
   * an empty refresh method to be over-ridden by sub classes so the values are refreshed with those from page scope
   *
   * @param   PageInfo    pageInfo object for the event
   */
  protected void refresh(PageInfo pageInfo)
  {
    logDebugMessage("XDBConfigController.refresh() method called...");
    return;
  }

  /**
   * handle the sort event for any table
   *
   * @param pageInfo   PageInfo object for the event (must have the attribute "source")
   * @return String page to be forwarded to or null if the default action is to forward to the
   *                previous page.
   *
   * @exception ServletException - an exception occurred
   * @exception IOException - input/output error
   */
  protected String handleSort(PageInfo pageInfo)
    throws IOException, ServletException
  {
    String newPage = null;
    logDebugMessage(" ### XDBConfigController.handleSort() called....");
    // The parent handler runs first for its own work. Its returned page is replaced by the page
    // chosen from the "source" table, and that call also publishes the matching objectBean and
    // defaultBean. An unknown or missing source gives "".
    newPage = super.handleSort(pageInfo);

    HttpServletRequest servletReq = pageInfo.getServletRequest();
    String source = servletReq.getParameter("source");
    newPage = getBeanForTableSource(source,pageInfo);

    logDebugMessage(" ### XDBConfigController.handleSort() completed....");
    return newPage;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * a callback method for handling goto event. All the revelant paramenters are
   * available in PageInfo object.
   *
   * @param   PageInfo pageInfo contains all the parameters required to handle
   *                   the event.
   * @return  String Name of the file to be forwarded to.
   * @exception ServletException
   * @exception IOException
   *
   */
  protected String handleGoto(PageInfo pageInfo)
    throws IOException, ServletException
  {
    logDebugMessage(" ###### XDBConfigController.handleGoto method called..");
    // Same pattern as handleSort: the parent handles the goto first, then the page and beans are
    // chosen from "source".
    String newPage = super.handleGoto(pageInfo);
    HttpServletRequest servletReq = pageInfo.getServletRequest();
    String source = servletReq.getParameter("source");
    newPage = getBeanForTableSource(source,pageInfo);
    logDebugMessage(" ###### XDBConfigController.handleGoto method completed..");

    return newPage;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * handle the addRows Event for the current table
   *
   * @param pageInfo PageInfo object for the event
   * @return String page to be forwarded to
   */
  protected String onAddRowsEvent(PageInfo pageInfo)
  {
    HttpServletRequest  servletRequest = pageInfo.getServletRequest();
    String              pageName       = servletRequest.getParameter("pageName");

    logDebugMessage(" ### XDBConfigController.addRows Event called for XDBConfigController for page: "+pageName);

    Hashtable errors = new Hashtable();
    errors           = onSubmitForm(pageInfo);

    // Rows are added only when the submitted form bound without errors. Otherwise the submitted
    // page name is returned, with the errors already set by onSubmitForm.
    if ( (errors != null) && (errors.isEmpty()) )
    {
        SimpleTableUIDataSource uiBean   = null;
        int                     numRows  = -1;
        XDBConfigObject         configBean = getXDBConfigBean(pageInfo);
        int blockSize = 10;

        // define source to "show" after add rows
        String source = "mimeMapDataSourceUI";

        if ("/database/xdb/config/mimeMappings".equalsIgnoreCase(pageName))
        {
              uiBean    = configBean.getMimeMapPageBean().getMimeMapDataSourceUI();
              numRows   = configBean.getMimeMapPageBean().getAddRows();
              // The max display rows value must be a decimal integer, or parseInt throws
              // NumberFormatException out of this handler.
              blockSize = Integer.parseInt(configBean.getMimeMapPageBean().getMaxDisplayRows());
        }
        else if ("/database/xdb/config/welcomeFileList".equalsIgnoreCase(pageName))
        {
             uiBean    = configBean.getWelcomePageBean().getWelcomeFileUI();
             numRows   = configBean.getWelcomePageBean().getAddRows();
             source    = "welcomeFileUI";
        }

        if (uiBean != null)
        {
            uiBean.addRows(numRows);
            logDebugMessage("uiBean class name is:["+uiBean.getClass().getName()+"], numRows is:["+numRows+"], blocksize is:["+blockSize);
        }
        else
            logDebugMessage("ERROR: uiBean is null..");

        pageName = getBeanForTableSource(source, pageInfo);

    }

    logDebugMessage("#### XDBConfigController.onAddRowsEvent returns pageName:["+pageName+"]");
   return pageName;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * handle the addRows Event for the Language Mapping table
   *
   * @param pageInfo PageInfo object for the event
   * @return String page to be forwarded to
   */
  protected String onAddRowsEventForLangMapping(PageInfo pageInfo)
  {
    HttpServletRequest  servletRequest = pageInfo.getServletRequest();
    String              pageName       = servletRequest.getParameter("pageName");

    logDebugMessage("addRowsEventForLangMapping Event called for XDBConfigController for page: "+pageName);

    Hashtable errors = new Hashtable();
    errors           = onSubmitForm(pageInfo);

    if ( (errors != null) && (errors.isEmpty()) )
    {
        XDBConfigObject         configBean = getXDBConfigBean(pageInfo);
        SimpleTableUIDataSource uiBean   = configBean.getOtherMapPageBean().getLangMapDataSourceUI();

        // The language, encoding and character set tables all take their add-row count from the
        // same other-mappings bean.
        uiBean.addRows(configBean.getOtherMapPageBean().getAddRows());
        pageName = getBeanForTableSource("langMapDataSourceUI", pageInfo);
    }

   return pageName;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * handle the addRows Event for the Encoding Mapping table
   *
   * @param pageInfo PageInfo object for the event
   * @return String page to be forwarded to
   */
  protected String onAddRowsEventForEncMapping(PageInfo pageInfo)
  {
    HttpServletRequest  servletRequest = pageInfo.getServletRequest();
    String              pageName       = servletRequest.getParameter("pageName");

    logDebugMessage("addRowsEventForEncMapping Event called for XDBConfigController for page: "+pageName);

    Hashtable errors = new Hashtable();
    errors           = onSubmitForm(pageInfo);

    if ( (errors != null) && (errors.isEmpty()) )
    {
        XDBConfigObject         configBean = getXDBConfigBean(pageInfo);
        SimpleTableUIDataSource uiBean   = configBean.getOtherMapPageBean().getEncMapDataSourceUI();

        uiBean.addRows(configBean.getOtherMapPageBean().getAddRows());
        pageName = getBeanForTableSource("encMapDataSourceUI", pageInfo);
    }

   return pageName;
  }

  ///////////////////////////////////////////////////////////////////////////
  /**
   * handle the addRows Event for the Character Set Mapping table
   *
   * @param pageInfo PageInfo object for the event
   * @return String page to be forwarded to
   */
  protected String onAddRowsEventForCharMapping(PageInfo pageInfo)
  {
    HttpServletRequest  servletRequest = pageInfo.getServletRequest();
    String              pageName       = servletRequest.getParameter("pageName");

    logDebugMessage("addRowsEventForCharMapping Event called for XDBConfigController for page: "+pageName);

    Hashtable errors = new Hashtable();
    errors           = onSubmitForm(pageInfo);

    if ( (errors != null) && (errors.isEmpty()) )
    {
        XDBConfigObject         configBean = getXDBConfigBean(pageInfo);
        SimpleTableUIDataSource uiBean   = configBean.getOtherMapPageBean().getCharSetDataSourceUI();

        uiBean.addRows(configBean.getOtherMapPageBean().getAddRows());
        pageName = getBeanForTableSource("charSetDataSourceUI", pageInfo);
    }

   return pageName;
  }


  ///////////////////////////////////////////////////////////////////////////
  /**
   * handle the deleteRow Event for the current table
   *
   * @param    pageInfo PageInfo object for the event
   * @return String page to be forwarded to
   */
  protected String onDeleteRowEvent(PageInfo pageInfo)
  {

    HttpServletRequest servletReq = pageInfo.getServletRequest();
    String pageName = servletReq.getParameter("pageName");
    String rowIndex = servletReq.getParameter("delIndx");
    String source = servletReq.getParameter("source");

    logDebugMessage("XDBConfigController.onDeleteRowEvent called for :"+pageName+" for row index: "+rowIndex+" for source: "+source);

    XDBConfigObject configObj = getXDBConfigBean(pageInfo);

    Hashtable errors = new Hashtable();
    errors = onSubmitForm(pageInfo);

    if ( (errors != null) && (errors.isEmpty()) )
    {
        int numRows   = 5;
        int blockSize = 10;

        //Main Mapping table
        if (source.equalsIgnoreCase("mimeMapDataSourceUI"))
        {
            // The target page is derived from the table source, not from the pageName parameter.
            // An unmatched source leaves the submitted page name unchanged.
            pageName = "/database/xdb/config/mimeMappings";
            XDBConfigMimeMapPageDetailsBean bean = configObj.getMimeMapPageBean();

            bean.removeDataAt(rowIndex);
            // Unlike the other tables, the mime table keeps the fixed block size of 10 here
            // instead of the bean's max display rows.
            resetIndexForAddedRows(bean.getMimeMapDataSourceUI(), numRows, blockSize);
            servletReq.setAttribute("objectBean",bean);
            servletReq.setAttribute("defaultBean",bean);
        }
        //Language Mapping table
        else if (source.equalsIgnoreCase("langMapDataSourceUI"))
        {
            pageName = "/database/xdb/config/otherMappings";
            XDBConfigOtherMapPageDetailsBean bean = configObj.getOtherMapPageBean();

            // The second argument picks the table in the shared other-mappings bean: 1 for
            // language, 2 for encoding and 3 for character set, as the branch labels show.
            bean.removeDataAt(rowIndex,1);
            // The max display rows value must parse as an integer, or NumberFormatException is
            // thrown.
            blockSize = Integer.parseInt(bean.getMaxDisplayRows());
            resetIndexForAddedRows(bean.getLangMapDataSourceUI(), numRows, blockSize);
            servletReq.setAttribute("objectBean",bean);
            servletReq.setAttribute("defaultBean",bean);
        }
        //Encoding Mapping table
        else if (source.equalsIgnoreCase("encMapDataSourceUI"))
        {
            pageName = "/database/xdb/config/otherMappings";
            XDBConfigOtherMapPageDetailsBean bean = configObj.getOtherMapPageBean();

            bean.removeDataAt(rowIndex,2);
            blockSize = Integer.parseInt(bean.getMaxDisplayRows());
            resetIndexForAddedRows(bean.getEncMapDataSourceUI(), numRows, blockSize);
            servletReq.setAttribute("objectBean",bean);
            servletReq.setAttribute("defaultBean",bean);
        }
        //Language Character Mapping table
        else if (source.equalsIgnoreCase("charSetDataSourceUI"))
        {
            pageName = "/database/xdb/config/otherMappings";
            XDBConfigOtherMapPageDetailsBean bean = configObj.getOtherMapPageBean();

            bean.removeDataAt(rowIndex,3);
            blockSize = Integer.parseInt(bean.getMaxDisplayRows());
            resetIndexForAddedRows(bean.getCharSetDataSourceUI(), numRows, blockSize);
            servletReq.setAttribute("objectBean",bean);
            servletReq.setAttribute("defaultBean",bean);
        }
        //Welcome Files table
        else if (source.equalsIgnoreCase("welcomeFileUI"))
        {
            pageName = "/database/xdb/config/welcomeFileList";
            XDBConfigWelcomePageDetailsBean bean = configObj.getWelcomePageBean();

            bean.removeDataAt(rowIndex);
            blockSize = Integer.parseInt(bean.getMaxDisplayRows());
            resetIndexForAddedRows(bean.getWelcomeFileUI(), numRows, blockSize);
            servletReq.setAttribute("objectBean",bean);
            servletReq.setAttribute("defaultBean",bean);
        }
    }

   return pageName;
  }

  /**
   * Called by the controller servlet to populate the bean object with form values submitted
   *
   * @param   pageInfo pageInfo object for the event
   * @return  Hashtable  The errors generated while validating form values
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {

    Hashtable errors = new Hashtable();
    String pageName = pageInfo.getServletRequest().getParameter("pageName");
    String event = pageInfo.getServletRequest().getParameter("event");

    logDebugMessage("onSubmitForm called for page: "+pageName);

    XDBConfigObject configObject = getXDBConfigBean(pageInfo);
    // Every submit records the submitted page as the commit page, which is later read by onCancel
    // and commit.
    configObject.setCommitPage(pageName);

    if("/database/xdb/config/mainPage".equalsIgnoreCase(pageName))
    {
      XDBConfigMainPageDetailsBean bean = configObject.getMainPageBean();
      BeanUtils.setPropertiesFromRequest(bean,pageInfo.getServletRequest(), errors);

    }
    else if("/database/xdb/config/mimeMappings".equalsIgnoreCase(pageName))
    {
      XDBConfigMimeMapPageDetailsBean bean = configObject.getMimeMapPageBean();
      BeanUtils.setPropertiesFromRequest(bean,pageInfo.getServletRequest(),errors);
    }
    else if("/database/xdb/config/otherMappings".equalsIgnoreCase(pageName))
    {
      XDBConfigOtherMapPageDetailsBean bean = configObject.getOtherMapPageBean();
      BeanUtils.setPropertiesFromRequest(bean,pageInfo.getServletRequest(),errors);
    }
    else if("/database/xdb/config/welcomeFileList".equalsIgnoreCase(pageName))
    {
      XDBConfigWelcomePageDetailsBean bean = configObject.getWelcomePageBean();
      BeanUtils.setPropertiesFromRequest(bean,pageInfo.getServletRequest(),errors);
    }

    // Binding errors are returned straight away, before validation and without errorsSetup, so
    // they keep whatever titles the binding step put in.
    if(errors!=null && !errors.isEmpty())
       return errors;

    // Validate the form values for Apply action, using it's own validate method
    if ((event != null) && (event.equalsIgnoreCase("apply")))
       configObject.validate(errors);

    // Any validation error gets the generic validation title and text. These replace existing
    // titleText and mainText entries, and the table is published as the "errors" attribute.
    if ( (errors != null) && ( !errors.isEmpty() ) )
       errorsSetup(errors,pageInfo.getServletRequest());

    logDebugMessage("leaving onSubmitForm for pageName: "+pageName);
    return errors;
  }

  /**
   * Called by the controller servlet to populate the bean object property with form values submitted
   *
   * @param   pageInfo pageInfo object for the event
   * @param   source property name for which value is required to be retrieved
   * @return  Object  The value of the bean property is returned
   */
  protected Object getSourceObject(PageInfo pageInfo, String source)
    throws  IntrospectionException,
            InvocationTargetException,
            IllegalAccessException
  {

    // get the bean
    XDBConfigObject configObject = getXDBConfigBean(pageInfo);
    Object bean = null;

    String pageName = pageInfo.getServletRequest().getParameter("pageName");
    logDebugMessage("getSourceObject called for pageName: "+pageName);

    if ("/database/xdb/config/mimeMappings".equals(pageName))
        bean = configObject.getMimeMapPageBean();
    else if ("/database/xdb/config/otherMappings".equals(pageName))
        bean = configObject.getOtherMapPageBean();
    else if ("/database/xdb/config/welcomeFileList".equals(pageName))
        bean = configObject.getWelcomePageBean();

    // The main page has no table bean, so property reads return null for it. Page names here are
    // matched with case, unlike in onSubmitForm.
    if( bean == null )
      return null;

    // get try to extract the property value from the dialog bean
    return BeanUtils.readBeanProperty(bean,source);
}

 /**
  * return the forward controller path
  *
  * @return String  The location of the forward controller
  */
 protected String getFwdControllerPath()
 {
   return "/database/xdb/XDBConfig";
 }


  /**
   * Removes the cached object of this bean. This is to notify that the underlying objects in the controller
   * are stale and it should be refreshed. Derived classes for bean specific controller must reset the associated
   * bean by overriding this method and potentially calling this method,
   *
   * @param pageInfo the pageInfo object for the event
   */
  protected void resetBean(PageInfo pageInfo)
  {
    // The parent state is reset first, then the cached config bean is dropped. The next
    // getXDBConfigBean call then builds and initializes a new one.
    super.resetBean(pageInfo);
    removeCachedObject(pageInfo,XDBConfigController.XDBCONFIG_BEAN);
  }

 /**
  * return the help topic to be used for specific page
  *
  * @param  pageInfo PageInfo object for the event
  * @return String  The help topic
  */
 protected String getHelpTopic(PageInfo pageInfo)
 {
   String helpTopic = null;
   String pageName = pageInfo.getFileName();

   // Returns null for pages other than the four listed.
   if (pageName != null && (pageName.equalsIgnoreCase("/database/xdb/config/mainPage")))
         helpTopic = "xmldb_cs_xdb_configuration_page";
   else if (pageName != null && (pageName.equalsIgnoreCase("/database/xdb/config/welcomeFileList")))
         helpTopic = "xmldb_cs_welcome_file_list_page";
   else if (pageName != null && (pageName.equalsIgnoreCase("/database/xdb/config/otherMappings")))
         helpTopic = "xmldb_cs_language_encoding_character_set_mappings_page";
   else if (pageName != null && (pageName.equalsIgnoreCase("/database/xdb/config/mimeMappings")))
         helpTopic = "xmldb_cs_mime_mappings_page";

   logDebugMessage("#### XDBConfigController.getHelpTopic returned:["+ helpTopic + "]");

   return helpTopic;
 }

  /**
   * get the Page Header for particular pages
   *
   * @return String Page header
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
      String header = null;
      HttpServletRequest request = pageInfo.getServletRequest();
      // The page name is read from the controller cache, while getHelpTopic uses the file name of
      // pageInfo. Unknown pages get a null header.
      String pageName = (String)getCachedObject(pageInfo,"pageName");

      logDebugMessage("### XDBConfigController.getPageHeader() called for pageName:[ "+pageName+"]...");

      ResourceBundle xdbBundle = NLSUtil.getBundle(XDBConfigMsg.class.getName(), request);

      if ("/database/xdb/config/mainPage".equals(pageName))
          header = xdbBundle.getString("XDBCONFIG_TITLE");

      else if ("/database/xdb/config/mimeMappings".equals(pageName))
          header = xdbBundle.getString("XDBCONFIG_MIMEMAPPINGS");

      else if ("/database/xdb/config/otherMappings".equals(pageName))
          header = xdbBundle.getString("XDBCONFIG_OTHERMAPPINGS");

      else if ("/database/xdb/config/welcomeFileList".equals(pageName))
          header = xdbBundle.getString("XDBCONFIG_WELCOMELIST");

      logDebugMessage("### XDBConfigController.getPageHeader() returned header:[ "+header+"]..");

      return header;
  }

  /**
   * Maps each sub page to the main page after apply. Any other value, including null, is returned
   * unchanged.
   */
  private String getReturnPageOnApply(PageInfo pageInfo)
  {
     String pageName = pageInfo.getServletRequest().getParameter("pageName");

     if(("/database/xdb/config/mimeMappings".equalsIgnoreCase(pageName)) ||
           ("/database/xdb/config/otherMappings".equalsIgnoreCase(pageName))  || ("/database/xdb/config/welcomeFileList".equalsIgnoreCase(pageName)))
    		pageName = "/database/xdb/config/mainPage";
    return pageName;
  }

  /**
   * retrieve the XDBConfigObject Bean from the pageInfo object
   *
   * @return XDBConfigObject Bean for the XDB Config Propert.
   */
  private XDBConfigObject getXDBConfigBean(PageInfo pageInfo)
  {
      logDebugMessage("XDBConfigController.getXDBConfigBean() called...");

      XDBConfigObject beanObj = null;
      HttpServletRequest  servletRequest = pageInfo.getServletRequest();

      // One XDBConfigObject is kept in the controller cache under XDBCONFIG_BEAN and is only
      // created when that entry is missing. The entry is stored before the connection and user
      // permissions are set on the new bean.
      beanObj = (XDBConfigObject)getCachedObject(pageInfo, XDBCONFIG_BEAN);

      if (beanObj == null)
      {
         try
         {
          beanObj = (XDBConfigObject)AdminObjectFactory.getObjectForCreate("oracle.sysman.emo.xdb.config.XDBConfigObject");
          setCachedObject(pageInfo,XDBCONFIG_BEAN,beanObj);
          logDebugMessage("XDBConfigController.getXDBConfigBean(), new bean created with hash code: "+beanObj.hashCode());
          beanObj.setEMConnection(getEMConnection(pageInfo));
          beanObj.readLoggedInUserPerms();
          beanObj.setMode(1);
         }
         catch(AdminObjectException excp)
         {
           logException("Exception in creating admin object for XDBConfig", excp, Priority.ERROR);
         }
      } // if

      // These are set on every call, cached or new, so the bean always carries this request's
      // connection, page info, destination and request parameters rather than those of the request
      // that created it.
      beanObj.setEMConnection(getEMConnection(pageInfo));
      beanObj.setCurrentPageInfo(pageInfo);
      beanObj.setDestination(resolveURLPrefix(pageInfo,"/database/xdb/XDBConfig"));
      beanObj.setRequestParams(getRequestParams(pageInfo));

      return beanObj;
  }

  /**
   * Called to get the attributes of the specified object bean on individual tab during a refresh
   *
   * @param String source The source parameter indicates the Object Bean specific to a tab
   * @param PageInfo pageInfo The PageInfo object
   * @return String - Destination page
   */
  private String getBeanForTableSource(String source, PageInfo pageInfo)
  {
    String newPage = "";

    HttpServletRequest servletReq = pageInfo.getServletRequest();

    if (source != null)
    {
    	// The language, encoding and character set tables share one page and one bean, so all
    	// three sources publish the other-mappings bean.
    	if (source.equalsIgnoreCase("mimeMapDataSourceUI"))
    	{
    		newPage = "/database/xdb/config/mimeMappings";
    		servletReq.setAttribute("objectBean", getXDBConfigBean(pageInfo).getMimeMapPageBean());
    		servletReq.setAttribute("defaultBean", getXDBConfigBean(pageInfo).getMimeMapPageBean());
    	}
    	else if (source.equalsIgnoreCase("langMapDataSourceUI"))
    	{
    		newPage = "/database/xdb/config/otherMappings";
    		servletReq.setAttribute("objectBean", getXDBConfigBean(pageInfo).getOtherMapPageBean());
    		servletReq.setAttribute("defaultBean", getXDBConfigBean(pageInfo).getOtherMapPageBean());
    	}
    	else if (source.equalsIgnoreCase("encMapDataSourceUI"))
    	{
    		newPage = "/database/xdb/config/otherMappings";
    		servletReq.setAttribute("objectBean", getXDBConfigBean(pageInfo).getOtherMapPageBean());
    		servletReq.setAttribute("defaultBean", getXDBConfigBean(pageInfo).getOtherMapPageBean());
    	}
    	else if (source.equalsIgnoreCase("charSetDataSourceUI"))
    	{
    		newPage = "/database/xdb/config/otherMappings";
    		servletReq.setAttribute("objectBean", getXDBConfigBean(pageInfo).getOtherMapPageBean());
    		servletReq.setAttribute("defaultBean", getXDBConfigBean(pageInfo).getOtherMapPageBean());
    	}
    	else if (source.equalsIgnoreCase("welcomeFileUI"))
    	{
    		newPage = "/database/xdb/config/welcomeFileList";
    		servletReq.setAttribute("objectBean", getXDBConfigBean(pageInfo).getWelcomePageBean());
    		servletReq.setAttribute("defaultBean", getXDBConfigBean(pageInfo).getWelcomePageBean());
    	}
    }
    else
    	logMessage("Source parameter not set", Priority.ERROR);

    return newPage;
  }

  /**
   *
   * Moves the table to the block of blockSize rows that holds its last rows
   * and turns off showing all rows.
   */
   private void resetIndexForAddedRows(SimpleTableUIDataSource uiBean, int numRows, int blockSize)
   {
      // Used after a delete to move the table to the block holding its last rows. numRows is only
      // logged here; the position depends only on the current row count and blockSize.
      logDebugMessage(" ### XDBConfigController.resetIndexForAddedRows called for uiBean class:"+uiBean.getClass().getName()+" with numRows added as:"+numRows+" and blockSize:"+blockSize);

      //preset variables indicating some invalid values
      int rowCount = uiBean.getRowCount();
      int newIndex = -1;
      // Picks the 1-based start of the block that holds the last row. With blockSize 10: 25 rows
      // give quotient 2 and remainder 5, so the start is 21. 20 rows give remainder 0, so the
      // start is 11 rather than 21, which would be an empty block. 7 rows are fewer than one
      // block, so the start is 1. blockSize must be positive, or the division throws
      // ArithmeticException.
      int quotient = rowCount / blockSize;
      int remainder = rowCount % blockSize;

      logDebugMessage("rowCount is: "+rowCount+", quotient is:"+quotient+",remainder is: "+remainder);

      if(rowCount < blockSize)
           newIndex = 1;
      else
      {
        if(remainder == 0)
          newIndex = ((quotient - 1) * blockSize) + 1;
        else
        {
          newIndex = (quotient * blockSize) + 1;
        }
      }

      logDebugMessage("New index is: "+newIndex);

      if(newIndex > 0)
      {
        // The block start above counts from 1, so one is taken off for the first visible row. The
        // 25-row example shows rows from index 20 onward, and paging is switched back on so only
        // that block is shown.
        uiBean.setIndexOfFirstVisibleRow(newIndex - 1);
        uiBean.setShowAll("no");
      }
   }

   /**
    * Replaces titleText and mainText with the generic validation messages and publishes the table
    * as "errors". A null or empty table is left untouched.
    */
   private void errorsSetup(Hashtable errors, HttpServletRequest request) {

    if ( (errors != null) && ( !errors.isEmpty()) )
    {
      ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

      errors.put("titleText",rb.getString("VALIDATION_ERROR"));
      errors.put("mainText",rb.getString("EXAMINE_AND_CORRECT"));
      request.setAttribute("errors",errors);
    }

  }

}
