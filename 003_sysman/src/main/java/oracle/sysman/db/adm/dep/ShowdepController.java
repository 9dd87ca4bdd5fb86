/*
 * Drives a two-page view of what a database object depends on and what depends on it. A "go" event
 * reads target, type, otype, sname and oname from the request and obtains a ShowdepBean from
 * AdminObjectFactory. It loads the bean's dependencies, sets localized header and instruction
 * text, and caches the bean under "showdepBean". Later tab and blank events switch between the
 * dependencies and dependents pages, and goto, sort and navigator requests use that cached bean.
 * The m_otype and m_sname fields are written by the go event and read when the dependents are
 * loaded and when titles are built, so a go event has to come before any tab switch.
 */
package oracle.sysman.db.adm.dep;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.showdep.ShowdepBean;

/**  
 *  Corresponding Controller class for Show Dependency and Show Dependent.
 */

/**
 *  <B>Input Parameters: </B>
 *  The following listed below are the request parameters read by the servlet.
 *  <PRE>
 *
 *  otype : Type of the object.
 *          
 *
 *  sname : Schema name
 *
 *  oname : Name of the object
 *
 *  </PRE>
 *
 */
public class ShowdepController  extends DBController {

// class static variables
//
private static final String        SHOWDEP_CLASS = loadClass(
                        ShowdepBean.class.getName()).getName();

// instance variables
//
private String                      m_otype = null;
/**
 * Schema of the object from the last go event; when non-empty, titles show the object as
 * schema.name.
 */
private String                      m_sname = null;
/**
 * Guards initializeDependents: dependents are loaded only while this is false.
 */
private boolean                     m_dependentsInitialized = false;

/**
 * Returns the bean cached by handleGoEvent, or null if none is cached yet; a cached bean is given
 * the current PageInfo so it works against this request.
 */
protected Object getBean(PageInfo pageInfo) 
{    
    ShowdepBean showdepBean = (ShowdepBean) getCachedObject(
                        pageInfo, "showdepBean");
    if (showdepBean != null)
    {    
        showdepBean.setPageInfo(pageInfo);                        
    }
    return showdepBean;
}

protected void setRequestAttributes(PageInfo pageInfo) 
{
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Exposes the bean (possibly null) to the page under "objectBean".
    request.setAttribute("objectBean", getBean(pageInfo));
}

/**
 * Dispatches page events; a null or unrecognized event returns null. The empty event and both tab
 * events share handleBlankEvent, and "showdepOK" leaves through onCancel.
 */
protected String onEvent(String event,PageInfo pageInfo) 
                        throws ServletException, IOException 
{
    if (event == null) return (null);
        
    if (event.equals("go") == true )
    {
        return ( handleGoEvent( pageInfo) );
    }
    else if ( event.equals("") == true 
        || event.equals("dependenciesTab") == true 
        || event.equals("dependentsTab") == true)
    {
        return (handleBlankEvent(pageInfo));
    }
    else if (event.equals("showdepOK") == true ) 
    {
        return (onCancel(pageInfo));
    } 
    else
    {
        return (null);
    }

}

/**
 * Builds, loads and caches the bean for the object named by the request, returning the
 * dependencies page or null.
 */
private String handleGoEvent(PageInfo pageInfo) 
{
    HttpServletRequest request = pageInfo.getServletRequest();
    AdminObjectContext context = new AdminObjectContext();

    String target = request.getParameter("target");
    String type = request.getParameter("type");
    
    // Without a non-empty target and type nothing is built or cached and null is returned.
    if (target == null || target.equals("") || type == null || type.equals(""))
    { 
        // target and type are both required
        return (null);
    }
    
    // set context info from request parameters
    //
    if (target != null && target.equals("") == false)
        context.setContextAttribute("target", target);
    if (type != null && type.equals("") == false)
        context.setContextAttribute("type", type);
    //
    // The following lines add the showdep request parameters to the context.
    //
    String otype = request.getParameter("otype");
    String sname = request.getParameter("sname");
    String oname = request.getParameter("oname");
    // Only non-empty object parameters go into the context, so an absent one is left unset rather
    // than set to an empty string.
    if (otype != null && otype.equals("") == false)
        context.setContextAttribute("otype", otype);
    if (sname != null && sname.equals("") == false)
        context.setContextAttribute("sname", sname);
    if (oname != null && oname.equals("") == false)
        context.setContextAttribute("oname", oname);
    
    // Get ShowdepBean
    //
    ShowdepBean showdepBean = null;
    try
    {
        // If getExistingObject throws AdminObjectException, showdepBean stays null and the method
        // returns null below without caching anything.
        showdepBean = (ShowdepBean) AdminObjectFactory.getExistingObject(SHOWDEP_CLASS, oname, context, false);

        showdepBean.setEMConnection(getEMConnection(pageInfo));
      
        Locale locale = NLSUtil.getClientLocale( request );
        showdepBean.setLocale( locale );
        
        showdepBean.setPageInfo(pageInfo);
        // The true flag asks for dependencies; initializeDependents passes false for dependents.
        showdepBean.initializeDependencies(otype, sname, true);
        
        // Stored after loading but before getHeader and getInstructionText, which read m_sname to
        // qualify the name; initializeDependents later reuses both values.
        m_otype = otype;
        m_sname = sname;
        
        showdepBean.setHeader(getHeader(pageInfo, oname, true));
        showdepBean.setInstructionText(getInstructionText(pageInfo, oname, true));
        showdepBean.setDestination( request.getContextPath() + "/console/database/showdep/showdep");
        
        // When the bean reports a truncated table, an "info" request attribute carries a title and
        // a dependencies-truncated message in the client locale.
        if (showdepBean.getTableTruncated()) {
            ResourceBundle msgBundle = ResourceBundle.getBundle(
                                          DBObjectMsg.class.getName(), 
                                           NLSUtil.getClientLocale( request ));
            Hashtable msgInfo = new Hashtable();
            msgInfo.put("titleText", msgBundle.getString("SHOWDEP_TABLE_TRUNCATED"));
            msgInfo.put("mainText", msgBundle.getString("SHOWDEP_DEPENDENCIES_TRUNCATED"));
            request.setAttribute("info", msgInfo);
        }
    } 
    catch (AdminObjectException e)
    { 
        /* The bean stays null and no page is returned */ 
    } 
    if (showdepBean == null) 
    {
        return (null);
    }
    // Cached so the tab, goto, sort and navigator requests that follow find the same bean.
    setCachedObject(pageInfo, "showdepBean", showdepBean);
    return ( "/database/showdep/showDependencies");

}
 
/**
 * Qualifies the name with m_sname when it is set, for example m_sname "HR" and oname "EMP" give
 * "HR.EMP", then passes that single value to the dependencies or dependents title pattern chosen
 * by the flag.
 */
private String getHeader(PageInfo pageInfo, String oname, boolean dependencies)
{
    String qname;
    if (m_sname != null && !m_sname.equals(""))
    {
        qname = new StringBuffer().append(m_sname).append(".").append(oname).toString();
    }
    else
    {
        qname = oname;
    }
    
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle bundle = 
                     NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

    Object[] logData = {qname };
    String result;
    if (dependencies)
    {
        MessageFormat format = 
                        new MessageFormat(bundle.getString("SHOWDEP_DEPENDENCIES_TITLE"));
        result = format.format(logData);
    }
    else
    {
        MessageFormat format = 
                        new MessageFormat(bundle.getString("SHOWDEP_DEPENDENTS_TITLE"));
        result = format.format(logData);
    }
    return (result);
}
 
/**
 * Same qualification as getHeader, but fills the dependencies or dependents instruction-text
 * pattern.
 */
private String getInstructionText(PageInfo pageInfo, String oname, boolean dependencies)
{
    String qname;
    if (m_sname != null && !m_sname.equals(""))
    {
        qname = new StringBuffer().append(m_sname).append(".").append(oname).toString();
    }
    else
    {
        qname = oname;
    }
    
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle bundle = 
                     NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

    Object[] logData = {qname };
    String result;
    if (dependencies)
    {
        MessageFormat format = 
                        new MessageFormat(bundle.getString("SHOWDEP_DEPENDENCIES_TEXT"));
        result = format.format(logData);
    }
    else
    {
        MessageFormat format = 
                        new MessageFormat(bundle.getString("SHOWDEP_DEPENDENTS_TEXT"));
        result = format.format(logData);
    }
    return (result);
}

/*
 *  Handles the blank, dependencies tab and dependents tab events
 *  for the dependencies and dependents pages.
 */

private String handleBlankEvent(PageInfo pageInfo)
{
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
        
    // The pageName parameter names the page the event came from; without one there is nothing to
    // switch from.
    if (pageName == null || pageName.equals("") == true)
    {
        return( null );
    }
    // Only the two showdep pages are handled; any other page name returns null.
    if (pageName.equals("/database/showdep/showDependencies") || 
        pageName.equals("/database/showdep/showDependents"))
    {
        return(handleDependPage(pageInfo));
    }
    return (null);
 
}
 
/**
 * Request attributes are set before the superclass goto runs, and the superclass's return value is
 * ignored. A "source" of "dependenciesTable" shows the dependencies page and any other non-empty
 * source shows the dependents page.
 */
protected String handleGoto(PageInfo pageInfo) 
                        throws ServletException, IOException
{
    setRequestAttributes(pageInfo);
    super.handleGoto(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");
    if ( source == null || source.equals(""))
    {
        return ( null );
    }
    if ( source.equals("dependenciesTable") )
    {
        return ( "/database/showdep/showDependencies");
    }
    else
    {
        return ( "/database/showdep/showDependents");
    }
}

/**
 * Toggles to the other page: coming from the dependencies page it loads the dependents and shows
 * them with dependents titles, otherwise it shows the dependencies page again with dependencies
 * titles. pageName is non-empty here because handleBlankEvent checked it.
 */
private String handleDependPage(PageInfo pageInfo)
{
    HttpServletRequest request = pageInfo.getServletRequest();
    setRequestAttributes(pageInfo);
    ShowdepBean showdepBean = (ShowdepBean) getBean(pageInfo);
    String pageName = request.getParameter("pageName");

    if (pageName.equals("/database/showdep/showDependencies"))
    {
        initializeDependents(pageInfo);
        showdepBean.setHeader(getHeader(pageInfo, showdepBean.getName(), false));
        showdepBean.setInstructionText(getInstructionText(pageInfo, showdepBean.getName(), false));
        return ( "/database/showdep/showDependents");
    }
    else
    {
        showdepBean.setHeader(getHeader(pageInfo, showdepBean.getName(), true));
        showdepBean.setInstructionText(getInstructionText(pageInfo, showdepBean.getName(), true));
        return ( "/database/showdep/showDependencies");
    }
}
 
/**
 * Loads the dependents into the cached bean with the otype and sname saved by the go event. If the
 * table is truncated, it sets the same "info" attribute as handleGoEvent, using the dependents
 * message. An AdminObjectException is swallowed and the page is still shown.
 */
private void initializeDependents(PageInfo pageInfo) 
{
    if ( ! m_dependentsInitialized)
    {
        try {
            ShowdepBean showdepBean = (ShowdepBean) getBean(pageInfo);
             
            if (showdepBean != null ) 
            {
                Locale locale = NLSUtil.getClientLocale(pageInfo.getServletRequest());
                showdepBean.setLocale(locale);
                showdepBean.initializeDependencies(m_otype, m_sname, false);
                if (showdepBean.getTableTruncated()) {
                    HttpServletRequest request = pageInfo.getServletRequest();
                    ResourceBundle msgBundle = ResourceBundle.getBundle(
                                                   DBObjectMsg.class.getName(), 
                                                    NLSUtil.getClientLocale( request ));
                    Hashtable msgInfo = new Hashtable();
                    msgInfo.put("titleText", msgBundle.getString("SHOWDEP_TABLE_TRUNCATED"));
                    msgInfo.put("mainText", msgBundle.getString("SHOWDEP_DEPENDENTS_TRUNCATED"));
                    request.setAttribute("info", msgInfo);
                }
            }
        }
        catch (AdminObjectException e) {
            /* Dependents are left uninitialized */ 
         
        }
    }
}

/**
 * After the superclass sorts, returning pageName redisplays the page the sort came from.
 */
protected String handleSort(PageInfo pageInfo)
                throws ServletException, IOException
{
    super.handleSort(pageInfo);
    
    HttpServletRequest request = pageInfo.getServletRequest();
    return request.getParameter("pageName");
}

/**
 * The path is the target links and the search-result link, then a last entry with empty name and
 * destination, labelled with the bean's current header.
 */
public Link[] getNavigatorPath(PageInfo pageInfo)
{
    Vector linkVector = new Vector();

    DBObjectLinkFactory.addTargetLinks(
                        pageInfo, linkVector);
    DBObjectLinkFactory.addSearchResultLink(
                        pageInfo, linkVector);
   
    Link tmpLink = new Link();
    tmpLink.setName("");
    tmpLink.setDestination("");
    tmpLink.setText(((ShowdepBean)getBean(pageInfo)).getHeader());
    linkVector.addElement(tmpLink);
    
    Link [] returnPathNames = new Link[linkVector.size()];
    linkVector.copyInto(returnPathNames);
    return (returnPathNames);
}

/**
 * Removes the bean from the cache.
 *
 */
protected void resetBean(PageInfo pageInfo)
{
    // Besides the superclass reset, drops "showdepBean", so a new go event is needed before the
    // tabs have a bean to use.
    super.resetBean(pageInfo);
    // Also, removes the showdep bean from the cache.
    removeCachedObject(pageInfo, "showdepBean");
} 

/**
 * Turns ClassNotFoundException into NoClassDefFoundError; because SHOWDEP_CLASS calls it during
 * static initialization, a missing class makes this controller class fail to initialize.
 */
static Class loadClass( String var )
{
    try
    {
        return Class.forName(var);
    }
    catch (ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
}
}
