/*
 * Serves the RAC general-admin pages, choosing one of five admin beans from the numeric "pageKey"
 * request parameter. getBean parses that parameter into the instance field m_pageKey, and the bean
 * class, help topic, breadcrumb links, back URL and the service/module fields all follow from that
 * field. getBean must therefore run before the other hooks within a request, because they read the
 * key it stores; getBackURL, getNavigatorPath and getPageHeader call getBean again themselves. The
 * RAC-specific steps are layered on GeneralAdminController through overridden hooks that call the
 * superclass first.
 */
package oracle.sysman.db.rac;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.inst.GeneralAdminController;
import oracle.sysman.db.rac.util.RacLinkingUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.cnsmr.GeneralAdmin;

import org.apache.log4j.Priority;

public class RacGeneralAdminController extends GeneralAdminController
{
  
   /**
    * Current page key, overwritten by every getBean call; keys outside 8–12 make the lookups
    * return null class names and help topics and a back key of -1.
    */
   int                           m_pageKey    =  8;
   /**
    * SMAdmin class, loaded lazily and kept for reuse once getBeanClass first needs the fallback.
    */
   static Class smAdminClass;
   
  public String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/instance/consumer/generalAdmin";
  }

  /**
   * Resolves the bean class for the current key, and falls back to the SMAdmin class when the
   * named class cannot be found.
   */
  protected Class getBeanClass(PageInfo pageInfo)
  {
    try 
    {
      if(m_log.isDebugEnabled())
        m_log.debug("RacGeneralAdminController.getBeanClass: class name: " + 
            lookupClassName(m_pageKey));
      
      return (Class.forName(lookupClassName(m_pageKey)));
    } 
    catch (ClassNotFoundException e) 
    {
      if (m_log.isEnabledFor(Priority.ERROR))
        m_log.debug("RacGeneralAdminController.getBeanClass: "+
            "class name was not valid: " + lookupClassName(m_pageKey));
      
      // fall back to the Service Module Admin bean
      return(smAdminClass == null ? (smAdminClass = loadClass("oracle.sysman.emo.perf.bean.cnsmr.SMAdmin")) : smAdminClass);
    }
  }

  /**
   * Appends "Bean" to the class name, so key 10 yields
   * "oracle.sysman.emo.perf.bean.cnsmr.ClientAdminBean".
   */
  public String getDefaultBeanName(PageInfo pageInfo)
  {
    return  lookupClassName(m_pageKey) + "Bean";
  }

  /**
   * Records the page key before delegating, so the superclass bean creation and every later hook
   * see it. A missing parameter also reaches the catch, since Integer.parseInt(null) throws
   * NumberFormatException; "11" gives 11, while "abc" or no parameter gives 8. Numbers outside
   * 8–12 are stored as they are.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageKey_s = request.getParameter("pageKey");
    
    try 
    {
      m_pageKey = Integer.parseInt(pageKey_s);
      
      if(m_log.isDebugEnabled())
        m_log.debug("RacGeneralAdminController.getBean: pageKey: " + m_pageKey);
    }
    
    catch(NumberFormatException e) 
    {
      m_pageKey = 8;
    }
    
    return getGeneralAdminBean(pageInfo);
  }
  
  /**
   * Calls the superclass directly, so it does not re-read "pageKey" and relies on the key already
   * stored.
   */
  protected GeneralAdmin getGeneralAdminBean(PageInfo pageInfo)
  {
    return(GeneralAdmin)super.getBean(pageInfo);
  }
  
  /**
   * Key 11 shows the service field only, key 12 shows both service and module, and every other key
   * shows neither.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, getHelpTopic(m_pageKey));
    
    request.setAttribute("generalDest", request.getRequestURI());
      
    request.setAttribute("generalAdminBean", getGeneralAdminBean(pageInfo));
    
    if(m_pageKey == 11)
    { 
      request.setAttribute("showServiceNV", "true");
      request.setAttribute("showModuleNV", "false");
    } else if(m_pageKey == 12) {
      request.setAttribute("showServiceNV", "true");
      request.setAttribute("showModuleNV", "true");
    } else {
      request.setAttribute("showServiceNV", "false");  
      request.setAttribute("showModuleNV", "false");
    }
  }
  
  /**
   * Copies the service, and for key 12 also the module, from the request into the bean; dbObject
   * must be a GeneralAdmin.
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  { 
    super.setBeanProperties(pageInfo, dbObject);
    GeneralAdmin genAdmin = (GeneralAdmin)dbObject;
    genAdmin.setIsRac(true);
    HttpServletRequest request = pageInfo.getServletRequest();
        
    if(m_pageKey == 11)
    {  
      genAdmin.setService(request.getParameter("service"));
    } else if(m_pageKey == 12) {
      genAdmin.setService(request.getParameter("service"));
      genAdmin.setModule(request.getParameter("module"));
    }    
    
  } 
  
  /**
   * Keys 11 and 12 build a chain of crumbs: the services list, then the service details, and for
   * 12 also the service-module details. A key outside 8–12 adds no link.
   */
  protected void addTopLink(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    switch (m_pageKey) 
    {
      case 8: //Service Module Admin     
        RacLinkFactory.addRacTopSMLink(request, links);
        break;
        
      case 9: //Service Module Action Admin      
        RacLinkFactory.addRacTopSMALink(request, links); 
        break;
        
      case 10: //Client Admin       
        RacLinkFactory.addRacTopClientsLink(request, links);
        break;
        
      case 11: //Module Admin 
        RacLinkFactory.addRacTopServicesLink(request, links);
        RacLinkFactory.addRacServiceDetailsLink(
          request, links, request.getParameter("service"));        
        break;
        
      case 12: //Action Admin
        RacLinkFactory.addRacTopServicesLink(request, links);
        RacLinkFactory.addRacServiceDetailsLink(
          request, links, request.getParameter("service"));
        RacLinkFactory.addRacSMDetailsLink(request, links, 
                           request.getParameter("service"), 
                           request.getParameter("module"));
        break;
    }
  }  
  
  /**
   * The back page key comes from lookupBackPageKey, so 8 to 12 become 1 to 5. The module and
   * action pages return to a consumer details page that carries the service and module; the others
   * return to a top consumer page.
   */
  protected String getBackURL(PageInfo pageInfo)
  { 
    HttpServletRequest request = pageInfo.getServletRequest();
    GeneralAdmin bean = (GeneralAdmin)getBean(pageInfo);
    
    String contextPath = request.getContextPath();
    String target = bean.getTargetName();
    String type   = bean.getTargetType();    
    String refreshChoice = bean.getRefreshChoice();    
       
    if(m_pageKey == 11 || m_pageKey == 12) //Module Admin, Action Admin
    {  
      String service  = request.getParameter("service");
      String module   = request.getParameter("module");
          
      return RacLinkingUtil.getConsumerDetailsURL(
        lookupBackPageKey(m_pageKey), contextPath, 
        "doLoad", target, type, "1",
        refreshChoice, service, module, "", ""); 
        
    } else {
      //all other admin pages
      return RacLinkingUtil.getTopConsumerURL(
        lookupBackPageKey(m_pageKey), contextPath, 
        "doLoad", target, type, refreshChoice);
    }
    
  }

  /**
   * Links are ordered as the cluster and database target links at level 2, then the admin-specific
   * crumbs, then a final link with an empty destination that shows the page header.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector links = new Vector();
    GeneralAdmin obj = (GeneralAdmin)getBean(pageInfo);
    String dbName = obj.getTargetName();
    String clusterName = 
      RacTargetUtil.getPropValue(pageInfo, obj.getTargetName(), obj.getTargetType(),
                                 "ClusterName");
        
    if(dbName == null)
      dbName = "";
    
    RacLinkFactory.addTargetLinks(pageInfo.getServletContext(), 
      pageInfo.getServletRequest(), 
      clusterName, 
      dbName, 
      2, 
      links);
    
    addTopLink(pageInfo, links);
    
    Link tmpLink = null;
    tmpLink= new Link();
    tmpLink.setName("enable");
    tmpLink.setDestination("");
    tmpLink.setText(getPageHeader(pageInfo));
    links.addElement(tmpLink);
    
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    
    return path;    
  }

  /**
   * Calls getBean again, which re-reads the page key before the title is taken.
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    GeneralAdmin bean = (GeneralAdmin)getBean(pageInfo);
    return bean.getTitle();
  }
  
  
  /**
   * Returns null for any key other than 8–12.
   */
  private String lookupClassName(int pageKey)
  {
    switch(pageKey)
    {
      case 8:      //Service Module Admin
        return "oracle.sysman.emo.perf.bean.cnsmr.SMAdmin";
        
      case 9:      //Service Module Action Admin
        return "oracle.sysman.emo.perf.bean.cnsmr.SMAAdmin";
        
      case 10:      //Client Admin
        return "oracle.sysman.emo.perf.bean.cnsmr.ClientAdmin";
      
      case 11:     //Module Admin
        return "oracle.sysman.emo.perf.bean.cnsmr.ModuleAdmin";
        
      case 12:      //Action Admin
        return "oracle.sysman.emo.perf.bean.cnsmr.ActionAdmin";
        
    }
    
    return null;
  }
  
  private int lookupBackPageKey(int pageKey)
  {
    switch(pageKey)
    {
      case 8:  //Service Module Admin
        return 1;
        
      case 9:  //Service Module Action Admin
        return 2;
        
      case 10:      //Client Admin
        return 3;
      
      case 11:     //Module Admin
        return 4;
        
      case 12:      //Action Admin
        return 5;
        
    }
    
    return -1;
  }
  
  /**
   * Keys 8 and 11 share the module help topic, keys 9 and 12 share the action topic, and any other
   * key gives null.
   */
  private String getHelpTopic(int pageKey)
  {
    switch(pageKey)
    {
      case 8:  
        return "oemdba_consens_add_module_page";
        
      case 9:  
        return "oemdba_consens_add_action_page";
        
      case 10: 
        return "oemdba_consens_add_client_page"; 
        
      case 11: 
        return "oemdba_consens_add_module_page"; 
        
      case 12: 
        return "oemdba_consens_add_action_page"; 
    }
    
    return null;
  }
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy class caches
   * can call it inside a single expression.
   */
  static Class loadClass(String s)
  {
    try
    {
      return(Class.forName(s));
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
