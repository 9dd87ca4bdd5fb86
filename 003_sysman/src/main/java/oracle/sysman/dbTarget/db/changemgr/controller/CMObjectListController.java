/*
 * Drives the page that lists the objects captured in one change-management spec version. The
 * page's CMObjectList bean is cached under the bean name within a compartment keyed by guid and
 * version; getBean either reuses the cached bean, refreshing its request and context, or builds a
 * new one from request parameters. onEvent first checks the user's right to view metadata, then
 * dispatches events. These events can open a selected object's view page, re-run a search or
 * filter, generate DDL for one object, or show a printable report. setRequestAttributes exposes
 * the bean, its ListComm search bean and a cancel URL so the page can render them. The login check
 * is switched off for this controller.
 */
package oracle.sysman.dbTarget.db.changemgr.controller;

import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMObjectList;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.GenMdDDLBean;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.ListComm;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListDescriptors;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.XmlInitHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.BeanUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

////////////////////////////////////////////////////////////////////////////////
//     CONTROLLER: CMOBJECTLISTCONTROLLER
////////////////////////////////////////////////////////////////////////////////

public class CMObjectListController extends CMBaseController 
{
  /**
   * The logger's class is loaded by name through loadClass and kept in
   * cmObjectListControllerClass. That field is declared later without an initializer, so the value
   * assigned here is kept.
   */
  private static Category s_log = Category.getInstance(
        (CMObjectListController.cmObjectListControllerClass==null)?
        (cmObjectListControllerClass=loadClass("oracle.sysman.dbTarget.db.changemgr.controller.CMObjectListController")):
         CMObjectListController.cmObjectListControllerClass);
  
  protected String getCMCompartmentKey(PageInfo pageInfo)
  {
    // Example: guid=AB12 and version=3 give "AB12:3", so each spec version keeps its own cached
    // object list.
    return CMUIUtils.getParameterValue(pageInfo.getServletRequest(),
                                       "guid") + ":" +
           CMUIUtils.getParameterValue(pageInfo.getServletRequest(),
                                       "version");
  }
  
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // No need to check for user being logged in in this case.
    return null;
  }
  
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    String event   = pageInfo.getServletRequest().getParameter("event");
    // The printable report gets no breadcrumb trail.
    if ("prntblPage".equals(event))
    {
      return null;
    }
    Vector links = new Vector();
    
    // The breadcrumb runs from the change-management root, through the spec list and the spec
    // definition, to this object list.
    CMLinkUtils.addCMRootLinks(pageInfo, links);
    CMLinkUtils.addSpecListLink(pageInfo, links);
    CMLinkUtils.addSpecDefLink(pageInfo, links);
    CMLinkUtils.addCMObjectListLink(pageInfo, links);

    // For generation of a specific DDL 
    if ("generateObjectDDL".equals(event))
    {
      // The DDL bean is the one cached by handleGenerateObjectDDL. Its title becomes the last
      // breadcrumb, and the link is left out if nothing is cached.
      GenMdDDLBean ddlBean =(GenMdDDLBean)getCachedObject(pageInfo, "generateDDLBean");
      if (ddlBean != null)
      {
        Link l = new Link();
        l.setName("GENERATE_DDL");
        l.setText(ddlBean.getTitleString());
        links.add(l);
      }
    }
    
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return (path);
  }
  
  
  protected String getDefaultPage(PageInfo pageInfo) { return ("/database/changemgr/cmObjectList"); }
  
  
  
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ServletContext context = pageInfo.getServletContext();

    Object objListBean = getCachedObject(pageInfo, getDefaultCMBeanName());

    // update the request and context in CMObjectList instance
    if ((objListBean != null) && (objListBean instanceof CMObjectList))
    {
      ((CMObjectList)objListBean).updateRequest(request);
      ((CMObjectList)objListBean).updateContext(context);
    }
    else
    {
      try
      {
        String guid = CMUIUtils.getParameterValue(request, "guid");
        // If version is missing or not numeric, parseInt throws. The catch below swallows the
        // error, so the result is null and nothing is cached.
        int version = Integer.parseInt(CMUIUtils.getParameterValue(request, "version"));
        String specType   = CMUIUtils.getParameterValue(request, "specType");

        objListBean = (CMObjectList)(new CMObjectList(request, context, guid, version, specType));
      }
      catch (Throwable  e)
      {
        if (s_log.isDebugEnabled())
        {
          e.printStackTrace();
        }
      }
      
      if(objListBean != null)
      { 
        // Only a newly built bean is cached; a reused bean is already in the cache.
        setCachedObject(pageInfo, getDefaultCMBeanName(), objListBean);
      }
    }
    return(objListBean);
  }
  
  
  protected String onEvent(String event,  PageInfo pageInfo)
       throws ServletException, IOException
  {
    if (s_log.isDebugEnabled()) s_log.debug("CMObjectListController.onEvent()="+event);

    // The privilege check runs before the null-event check, so even a plain page load shows the
    // insufficient-privileges error and returns null.
    Object bean = getBean(pageInfo);
    if(bean != null && bean instanceof CMObjectList &&
       !((CMObjectList)bean).getCanViewMetadata())
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      // present an error message that the current user does not have the privileges
      // required to view metadata.
      ResourceBundle rb = ResourceBundle.getBundle(
        ((changeMgrCommonMsgClass==null)?
         (changeMgrCommonMsgClass=loadClass("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")):
          changeMgrCommonMsgClass).getName(), request.getLocale());

      // display error message
      CMUIUtils.setupMessaging(request, rb, "error", "ERR_INSUFFICIENT_PRIVS",
                               "ERR_INSUFFICIENT_VIEWMD_MAIN");
      return (null);
    }

    // Event processing to be done here.
    if (event == null)
    {
      return (null);
    }

    // An unrecognised event leaves newPage null.
    String newPage = null;

    if("viewBLObject"      .equals(event))
    {
      newPage = handleViewBLObject(pageInfo);
    }
    else
    if("searchCMObject"    .equals(event))
    {
      newPage = handleSearchCMObject(pageInfo);
    }
    else
    if("filterResults"     .equals(event))
    {
      newPage = handleFilterResults(pageInfo);
    }
    else
    if("generateObjectDDL" .equals(event))
    {
      newPage = handleGenerateObjectDDL(pageInfo);
    }
    else
    if("prntblPage"        .equals(event))
    {
      newPage = handlePrntblPage(pageInfo);
    }
    
    
    return (newPage);
  }

  private String handlePrntblPage(PageInfo pageInfo)
  {
    String printablePage = "/database/changemgr/prntblReport"; 
    
    return printablePage;
  }



  private String handleViewBLObject(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();


    // Get requested object descriptor
    String objectType = getCommonObjectType(request);
    int    rowIndex   = CMUIUtils.getSelectedIndex(request, "objListTable");

    CMObjectList list = (CMObjectList)getBean(pageInfo);
    TwoDDataSource data   = null;
    if (list != null)
    {
      list.setSelectedIndex(rowIndex);
      data = ((SimpleTableUIDataSource)list.getObjListTable()).getTwoDDataSource();
    }

    String typecode = null;

    if( (objectType == null) && (data != null) && (rowIndex >= 0) )
    {
      // Rows are read at getUnblockedIndex(), not at the raw table index.
      typecode = (String)data.getDataAt(list.getUnblockedIndex(), list.getColumnIdx("OBJECTTYPE"));
      objectType = getCommonObjectType(typecode);
    }

    // cmtype stays -1 if parsing fails, and isCMViewable then decides whether to go on. A code
    // read from the row takes priority over the xotype parameter.
    int cmtype = -1;
    try
    {
      if (typecode != null)
      {
        cmtype = Integer.parseInt(typecode);
      }
      else
      {
        cmtype = Integer.parseInt(CMUIUtils.getParameterValue(request, "xotype"));
      }
    }
    catch (NumberFormatException nfe)
    {
    }

    if (XmlInitHandler.isCMViewable(cmtype) == false)
    {
      return (null);
    }

    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(objectType);
    if (desc == null)
    {
      // Object types that have no descriptor produce no navigation.
      return (null);
    }

    String url;

    url = request.getContextPath() + desc.getUrl();

    // The xsname and xoname parameters take priority over the selected row's SCHEMA and NAME
    // columns.
    String sname = CMUIUtils.getParameterValue(request, "xsname");
    if ( (sname == null) && (data != null) && (rowIndex >= 0) )
    {
      sname = (String)data.getDataAt(list.getUnblockedIndex(), list.getColumnIdx("SCHEMA"));
    }

    String oname = CMUIUtils.getParameterValue(request, "xoname");
    if ( (oname == null) && (data != null) && (rowIndex >= 0) )
    {
      oname = (String)data.getDataAt(list.getUnblockedIndex(), list.getColumnIdx("NAME"));
    }

    // Initial capacity 7 with load factor 1 holds the seven entries below without rehashing.
    HashMap props = new HashMap(7,1);
    props.put("sname",                              sname);
    props.put("oname",                              oname);
    props.put("otype",                              objectType);
    props.put("event",                              "view");
    props.put("initMethod",                         "xml");
    props.put("cancelURL",                          getCMObjectListCancelURL(pageInfo));
    props.put("cachedKey",                          "changemgr");

    // These request parameters are carried over so that the object view page keeps the
    // change-management context.
    url = ParamUtil.appendParams(URLUtil.getURL(url, props),
                                 "name,guid,version,specGuid,target,type,specType,cmCtxType",
                                 request);

    // forward to designated page
    setPageForward(pageInfo, new PageForward(url, true));

    // Navigation happens through the page forward set above, so this returns null.
    return (null);
  }


  /**
   * Package-level static helper, shared by handleViewBLObject and setRequestAttributes. It builds
   * the object-list URL from guid, version, specType and cmCtxType, then appends target, type,
   * name and specGuid taken from the request.
   */
  static String getCMObjectListCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String guid = CMUIUtils.getParameterValue(request, "guid");
    String version = CMUIUtils.getParameterValue(request, "version");
    String specType  = CMUIUtils.getParameterValue(request, "specType");
    String cmctx  = CMUIUtils.getParameterValue(request, "cmCtxType");
    CMUIUtils.getParameterValue(request, "name");

    // An initial link to CMObject list will be given to CMObjectList
    String returl=
      ParamUtil.appendParams(CMLinkUtils.getCMObjectListURL(pageInfo.getServletContext(),
                                                            guid, version, 
                                                            specType, cmctx, null),
                                                            "target,type,name,specGuid",request);
    return (returl);
  }
  
  
  private String handleFilterResults(PageInfo pageInfo)
  {
    // Retrieve the object list, and update it:
    try
    {
      // onSubmitForm applies the submitted form before the table is rebuilt. Any failure is
      // swallowed and printed only when debug logging is on.
      onSubmitForm(pageInfo);
      
      CMObjectList list = (CMObjectList)getBean(pageInfo);
      if (list != null)
      {
        list.refreshObjListTable();
      }
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
      {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  private String handleSearchCMObject(PageInfo pageInfo)
  {
    // Retrieve the object list, and update it:
    // Retrieve search criteria from request parameters
    // public fields are automatically updated by this process.
    
    handleSetSubBeanProperties(pageInfo);
    
    try
    {
      CMObjectList list = (CMObjectList)getBean(pageInfo);

      if (list != null)
      {
        list.refreshObjListTable();
      }
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
      {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  protected String getDefaultCMBeanName() { return ("cmObjListBean"); }
  
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    
    HttpServletRequest request = pageInfo.getServletRequest();
    // set CancelURL Parameter
    request.setAttribute("cancelURL",
                         getCMObjectListCancelURL(pageInfo));

    Object bean = getBean(pageInfo);

    if ((bean != null) && (bean instanceof CMObjectList))
    {
      ListComm listCommBean = ((CMObjectList)bean).getListComm();
      if (listCommBean != null)
      {
        // ListComm is exposed under its own key so the search region can bind to it apart from the
        // list bean.
        request.setAttribute(ListComm.s_beanKey, listCommBean);
      }
    }
  }
  
  
  private static String getCommonObjectType(String typecode)
  {
    String objectType = null;
    if (typecode != null)
    {
      try
      {
        // Maps a numeric code through SpecListDescriptors.s_typeIdBitMap. A non-numeric code such
        // as "abc" makes new Integer throw, and the method returns null.
        objectType = (String)(SpecListDescriptors.s_typeIdBitMap.get(new Integer(typecode)));
      }
      catch (Exception ee)
      {
        if (s_log.isDebugEnabled())
        {
          s_log.debug("getCommonObjectType(): " + typecode);
        }
      }
    }
    return objectType;
  }

  private static String getCommonObjectType(HttpServletRequest request)
  {
    String objectType = CMUIUtils.getParameterValue(request, "xotype");
    return (getCommonObjectType(objectType));
  }
  
  
  // Set values of sub-bean objects
  private void handleSetSubBeanProperties(PageInfo pageInfo)
  {
    // The request is bound into ListComm only when the pageName parameter is the object list page.
    // Conversion errors go into the errors table rather than being thrown.
    if (pageInfo == null) { return; }
    
    Object bean = getBean(pageInfo);

    if ((bean != null) && (bean instanceof CMObjectList))
    {
      Hashtable errors = new Hashtable(1,1);
      // Get the bean to which the request should be applied
      String page = (String)pageInfo.getServletRequest().getParameter("pageName");
      
      if ("/database/changemgr/cmObjectList".equals(page))
      {
        ListComm lc = ((CMObjectList)bean).getListComm();
        if (lc != null)
        {
          BeanUtil.setPropertiesFromRequest(lc, pageInfo.getServletRequest(), errors);
        }
      }
    }
  }
  
  
  
  private String handleGenerateObjectDDL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String guid = CMUIUtils.getParameterValue(request, "guid");
    String sname=null, oname=null;
    int typecode = -1;
    int version = -1;
    
    int rowIndex = CMUIUtils.getSelectedIndex(request, "objListTable");

    CMObjectList list = (CMObjectList)getBean(pageInfo);
    TwoDDataSource data = null;
    if (list != null)
    {
      list.setSelectedIndex(rowIndex);
      data = ((SimpleTableUIDataSource)list.getObjListTable()).getTwoDDataSource();
    }
    if (data != null && rowIndex >= 0)
    {
      // If the OBJECTTYPE value does not parse, the exception skips the reads that follow, so
      // sname and oname stay null.
      int unblockedIdex = list.getUnblockedIndex();
      try
      {
        typecode  = Integer.parseInt ((String)data.getDataAt(unblockedIdex,
                                                           list.getColumnIdx("OBJECTTYPE")));
        sname = (String)data.getDataAt(unblockedIdex, list.getColumnIdx("SCHEMA"));
        oname = (String)data.getDataAt(unblockedIdex, list.getColumnIdx("NAME"));
      }
      catch (Exception ee)
      {
      }
    }

    Connection repConn = null;
    GenMdDDLBean ddlBean = null;
    try
    {
      String typeStr   = CMUIUtils.getParameterValue(request, "xotype");
      String versionStr = CMUIUtils.getParameterValue(request, "version");
      // An xotype parameter overrides the type code read from the row.
      if (typeStr != null)
      {
        typecode = Integer.parseInt(typeStr);
      }
      if (versionStr != null)
      {
        version = Integer.parseInt(versionStr);
      }

      repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());
      if (s_log.isDebugEnabled())
      {
        System.out.println(" >>>> generate DDL: " + ", guid=" + guid + ", version=" + version +
                           ", mode=" + 0 + ", typecode=" + typecode +
                           ", oname=" + oname + ", sname=" + sname);
      }
      
      // mode 0: generate DDL
      ddlBean = new GenMdDDLBean(pageInfo.getServletContext(), request, repConn, guid, version,
                                 0, typecode, oname, sname);
      ddlBean.generateMdapiDDLs();
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
      {
        e.printStackTrace();
      }
      // On failure nothing is cached or set on the request. The finally block still closes the
      // connection.
      return null;
    }
    finally
    {
      JDBCUtil.close(repConn);
    }
    
    // The bean goes on the request for the DDL page and into the cache so getNavigatorPath can
    // build its breadcrumb title.
    request.setAttribute("generateDDLBean" ,ddlBean);
    setCachedObject(pageInfo, "generateDDLBean", ddlBean);

    return "/database/changemgr/generateDDL";
  }

/************************************************************************************
 *  Class reflection places below
 ************************************************************************************/
    
    static Class loadClass(String pClassName)
    {
      try
      {
        // A ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked Error, so the
        // static initialiser and callers need no checked handling.
        return Class.forName(pClassName);
      }
      catch (ClassNotFoundException cnfe)
      {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    /**
     * Both fields are filled the first time they are needed: the first by onEvent's error message
     * path, the second by the logger initialiser.
     */
    static Class changeMgrCommonMsgClass;
    static Class cmObjectListControllerClass;
    
    
} // class CMObjectListController
