/*
 * Serves the Streams propagation-errors list, the details of one selected error row, and the
 * all-errors page filtered by capture, propagation or apply. onEvent maps each event to a forward
 * page, and for search and redisplay it first copies request parameters onto the propagation
 * errors bean and repopulates it. setRequestAttributes then puts beans, formatted messages, header
 * and title strings on the request for whichever page was chosen. Both error lists live in the
 * controller's object cache and are built lazily on first access, the propagation list under one
 * fixed key and the streams list under a key that includes the connection's username. Breadcrumb,
 * help-topic and link helpers pick their labels and URLs by comparing the page file name with the
 * page constants, and unhandled events and sources fall through to StreamsController.
 */
package oracle.sysman.db.adm.dist.streams;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.PropagationErrorsList;
import oracle.sysman.emo.dist.streams.StreamsErrorsList;

import org.apache.log4j.Category;

/**
* Controller for all Streams Propagation Errors and Streams Errors pages. This 
* controller is used by the following pages : 
*       1) propagationErrorDetails.jsp 
*       2) propagationErrorsList.jsp 
*       3) allErrors.jsp
*
*/
public class OverviewDetailsController extends StreamsController
{
 

// Constants
    
    private static final Category s_log = Category.getInstance("eml.streams");
    
    /**
     * Page paths are compared with pageInfo.getFileName() or the "pageName" request parameter, and
     * are also returned from onEvent as the page to forward to.
     */
    private static final String PROPAGATION_ERRORS_LIST_PAGE = "/database/dist/streams/queue/propagationErrorsList";
    /**
     * Cache key for the propagation errors list; setRequestAttributes also exposes the same bean
     * under a request attribute whose literal name equals this value.
     */
    private static final String PROPAGATION_ERRORS_LIST_BEAN = "propagationErrorsListBean";
    private static final String PROPAGATION_ERROR_DETAILS_PAGE  = "/database/dist/streams/queue/propagationErrorDetails";
    /**
     * Target of the breadcrumb link built by getOverviewDetialsURLForNavigation; that URL carries
     * event=redisplay, so following it repopulates the list through onRedisplay.
     */
    private static final String PROPAGATION_ERRORS_REDISPLAY_PAGE  = "/console/database/dist/streams/overviewDetails";
    /**
     * Comma-separated request parameter names that ParamUtil.appendParams copies onto the
     * redisplay URL, so the target and type survive the round trip.
     */
    private static final String REDISPLAY_PAGE_PARAMS = "target,type" ;
    private static final String STREAMS_ERRORS_PAGE = "/database/dist/streams/allErrors";                                                
    private static final String STREAMS_ERRORS_EVENT = "streamsErrors";
    /**
     * getStreamsErrorsList appends "_" and the connection username to this prefix, so each
     * database user gets a separate cached list.
     */
    private static final String STREAMS_ERRORS_BEAN = "streamsErrorsBean"; 
    

    /**
     * Obtain the Navigator Path
     * 
     */
    public Link[] getNavigatorPath(PageInfo pageInfo) 
    {
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController : getNavigatorPath : IN");
        }       
        
        String pageName = pageInfo.getFileName();
        
        Vector        links       = new Vector();
        DBObjectLinkFactory.addTargetLinks(pageInfo, links, 4);
        /* Streams Overview Link */
        addOverviewTabLink(pageInfo,links);
        /* Propagation Errors / Streams Errors Link */
        addOverviewDetailsLink(pageInfo,links);
        
        // On the list page the errors link added just above already names the current page, so a
        // second entry is added only for the details and all-errors pages.
        if (!pageName.equals(PROPAGATION_ERRORS_LIST_PAGE)) {
            // If not on the Propagation Errors List Page, then add the current page link.
            DBObjectLinkFactory.addLink(pageInfo.getServletRequest(), links, pageInfo.getPath(), "www", null, null, getHeader(pageInfo)) ; 
        }
        
        Link[] path = new Link[links.size()] ;
        links.copyInto(path) ;
        
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController : getNavigatorPath : OUT");
        }       
            
        return path;
    }
    
    /**
     * Return the Help Topic
     * @param PageInfo object of the current stream page being rendered.
     */
    public String getHelpTopic(PageInfo pageInfo)
    {
        String pageName = pageInfo.getFileName();
        
        String topic = null;   
        // Only the propagation errors list has its own topic; the details page and the all-errors
        // page use whatever the superclass returns for them.
        if(pageName.equals(PROPAGATION_ERRORS_LIST_PAGE) ) 
        {
            topic = "strms_cs_queue_propagation_errors"; 
        }
        else
        {
            topic = super.getHelpTopic(pageInfo);
        }

        return topic;
    }
    
      
    /**
     * Handles Events from the different pages rendered by the applications.
     */
    protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
    {
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController : onEvent -> IN");
        }
              
        String forwardPage = "";

            // A null or blank event, as on a first visit, forwards straight to the list page; the
            // bean is created and populated lazily when setRequestAttributes asks for it.
            if ((event == null) || (event.trim().equals("")))
            {
                if (s_log.isDebugEnabled()){
                    s_log.debug("OverviewDetailsController : onEvent, event: "+event);
                }         
                return PROPAGATION_ERRORS_LIST_PAGE;
            }
                        
            if (event.equals("search")) 
            {
                // Form fields are copied onto the bean before onSearch resets and repopulates it,
                // so the new query runs with the submitted criteria; passing null checkboxNames
                // selects the BeanUtils overload that takes no checkbox list.
                onSubmitForm(pageInfo,null) ;
                onSearch(pageInfo);
                return PROPAGATION_ERRORS_LIST_PAGE;
            }
            
            if (event.equals("showDetails"))
            {
                // No bean work happens here; the row to show is read from the ROW_INDEX parameter
                // when setRequestAttributes prepares the details page.
                return PROPAGATION_ERROR_DETAILS_PAGE; 
            }    
            
            if (event.equals("redisplay"))
            {
                return onRedisplay(pageInfo);    
            }
            
            if ( event.equals("redisplayErrorsList"))
            {
                // Unlike "redisplay", this returns to the list without repopulating, so the cached
                // rows are shown as they are.
                return PROPAGATION_ERRORS_LIST_PAGE;
            }
            
            if ( event.equals(STREAMS_ERRORS_EVENT))
            {
                return STREAMS_ERRORS_PAGE;
            }
            
            
            // GO TO THE STREAMSCONTROOLER BASE EVENTS 
            forwardPage = super.onEvent(event, pageInfo);
            
        return forwardPage;
    }
    
    /**
    * onSearch method
    */
    protected void onSearch(PageInfo pageInfo)
    {
       
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController.onSearch; IN");
        }
                      
        HttpServletRequest request = pageInfo.getServletRequest() ;
               
        PropagationErrorsList propErrorsList = (PropagationErrorsList) getBean(pageInfo, PROPAGATION_ERRORS_LIST_PAGE) ;
        
        if (propErrorsList != null )
        {
            propErrorsList.reset();
            try {
                propErrorsList.populate() ;
            }catch (Exception e){
                if (s_log.isDebugEnabled()){
                    s_log.debug("Exception caught while populating UIXDatasource in search");
                }
                e.printStackTrace();
                // The resource bundle class is loaded once and kept in the static dbObjectMsgClass
                // field, and the bundle is resolved for the request's client locale.
                ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                                                       dbObjectMsgClass =
                                                       loadClass("oracle.sysman.db.rsc.DBObjectMsg"):
                                                       dbObjectMsgClass).getName(),request) ;
                Hashtable errors = new Hashtable();  
                errors.put("titleText",rb.getString("SQL_ERROR"));  
                if (e.getMessage() != null){
                    errors.put("mainText",e.getMessage());
                }
                errors.put("mainText",e.toString());  
                request.setAttribute("errors",errors);  
            }
        } 
        
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController.onSearch: OUT");
        }
        
    }
    
    protected boolean validateFileNameState(String fileName, PageInfo pageInfo)
    {
        // Any non-null file name is accepted; the value itself is not checked.
        return ( fileName != null ? true : false );
    } 
    
    protected Object getBean(PageInfo pageInfo) 
    {
        return super.getBean(pageInfo);
    }
    
    /**
     * Method to get the bean
     */
    protected Object getBean(PageInfo pageInfo, String pageName)
    {
        Object bean = null;
        
        if (pageName == null)
         pageName = PROPAGATION_ERRORS_LIST_PAGE;
             
        if (pageName.equals(PROPAGATION_ERRORS_LIST_PAGE)) 
        {
            bean = getPropgationErrorsList(pageInfo);
        }
        
        if (pageName.equals(STREAMS_ERRORS_PAGE)) 
        {
            bean = getStreamsErrorsList(pageInfo); 
        }
        
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController:getBean(pageInfo, pageName) => Returned bean: "+bean);
        }
        
        return bean;
    }
    
    protected Hashtable onSubmitForm(PageInfo pageInfo, Vector checkboxNames)
    { 
                
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController.onSubmitForm(): IN");
        }
        
        Hashtable errors = null;
        
        // The target bean is chosen from the "pageName" request parameter rather than from the
        // page file name, so the submitting form decides which list gets the values.
        HttpServletRequest request = pageInfo.getServletRequest();
        
        // GET THE PAGE NAME FROM THE REQUEST.
        String pageName =  request.getParameter("pageName");
        
        Object bean = getBean(pageInfo , pageName);
        
        if (s_log.isDebugEnabled()) 
            s_log.debug("PageName: "+pageName+"  Bean: "+bean);
            
        // With no bean nothing is copied and null is returned, which callers can tell apart from
        // the empty table returned on success.
        if (bean == null ) 
        {
            if (s_log.isDebugEnabled())
                s_log.debug("SOMETHING WRONG. Bean is null. RETURNING.... ");
                
            return errors;
        } 
        
        // BeanUtils fills this table with per-property problems. When checkboxNames is given,
        // those names are passed to the checkbox-aware overload.
        errors = new Hashtable();
                
        if ( null != checkboxNames ) {
            BeanUtils.setPropertiesFromRequest( bean ,request, errors, checkboxNames  );
        }
        
        else {
            BeanUtils.setPropertiesFromRequest( bean ,request, errors );
        }
                
        // Returns early with the errors table when it is not empty; otherwise the same empty table
        // is returned after the debug log.
        if (errors != null && !errors.isEmpty())
        {
            return errors;
        }
                
        if (s_log.isDebugEnabled()){
            s_log.debug(" OverviewDetailsController.onSubmitForm(): OUT : errors => "+errors);
        }
        
        return errors ;
        
    }// END METHOD
    
    protected void setRequestAttributes(PageInfo pageInfo)
    {
        // The superclass attributes are set first, then each branch adds page-specific attributes
        // keyed on the page file name.
        super.setRequestAttributes(pageInfo);
        

        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = pageInfo.getFileName();

        try
        {
            if (pageName.equals(PROPAGATION_ERRORS_LIST_PAGE) )
            {
                // GET THE BEAN
                PropagationErrorsList propErrorsList = (PropagationErrorsList) getBean(pageInfo, PROPAGATION_ERRORS_LIST_PAGE);
                
                request.setAttribute("propagationErrorsListBean", propErrorsList) ; 
                           
                // When the bean reports excess rows, an information message asks the user to
                // refine the query. A "sort" event picks the LRS_SORTING_REFINE text and any other
                // event picks LRS_REFINE, each formatted with the literal "2000" as its only
                // argument.
                if (propErrorsList.isExcessRows())
                {
                    String event = Em2goUtil.getParameterFromRequest(request, "event");
                    
                    // GET THE RESOURCE BUNDLE                    
                    ResourceBundle rb =
                        NLSUtil.getBundle((dbObjectMsgClass == null ? dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg") : dbObjectMsgClass).getName(),
                                          request);
                    
                    MessageFormat msgFmt =
                        new MessageFormat(rb.getString((event != null && event.equalsIgnoreCase("sort") ? "LRS_SORTING_REFINE" : "LRS_REFINE")));
                    Object[] args = { "2000" };
                    Hashtable msgInfo = new Hashtable() ;
                    msgInfo.put("titleText", rb.getString("INFORMATION"));
                    msgInfo.put("mainText", msgFmt.format(args));  
                    request.setAttribute("info",msgInfo);
                }
                
            }
            else if(pageName.equals(PROPAGATION_ERROR_DETAILS_PAGE))
            {
                
                // ROW_INDEX must be a decimal integer. If it is missing or not numeric, the parse
                // throws, and the catch block below turns that into an "errors" entry.
                String rowIndex = request.getParameter("ROW_INDEX") ;
                
                int selIndex  = new Integer(rowIndex).intValue();
                
                PropagationErrorsList propErrorsList = getPropgationErrorsList(pageInfo);

                if(propErrorsList != null)
                {
                    // Columns 0, 2, 3, 4 and 5 of the selected row are copied to request
                    // attributes; column 1 is not used on this page.
                    request.setAttribute("QUEUE_NAME",propErrorsList.getDataAt(selIndex,0)); 
                    request.setAttribute("DESTINATION",propErrorsList.getDataAt(selIndex,2));
                    request.setAttribute("FAILURES",propErrorsList.getDataAt(selIndex,3)); 
                    request.setAttribute("LAST_ERROR_TIME", propErrorsList.getDataAt(selIndex,4)); 
                    request.setAttribute("LAST_ERROR_MESSAGE", propErrorsList.getDataAt(selIndex,5));        
                }
                
                ResourceBundle aqRb =
                    NLSUtil.getBundle((aqMsgClass == null ?
                              aqMsgClass = loadClass("oracle.sysman.db.rsc.streams.AQMsg") :
                              aqMsgClass).getName(),
                          request);
                NLSUtil.getBundle((dbObjectMsgClass == null ? dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg") : dbObjectMsgClass).getName(),
                                  request);
                
                MessageFormat msgFmt = new MessageFormat(aqRb.getString("ERROR_DETAILS_MESSAGE"));

                // The destination is read back from the attribute set just above, so it is null
                // when no list was available.
                String dest = (String) request.getAttribute ("DESTINATION");                

                // The queue name comes from the QUEUE_NAME parameter or, failing that, the
                // attribute set above. For example, queue Q1 with destination D1 fills
                // ERROR_DETAILS_MESSAGE with Q1 and D1 as its two arguments.
                Object[] args = { getCurrentQueueName(pageInfo), dest};

                String msg = msgFmt.format(args);

                request.setAttribute("ErrorDetailsInfo", msg);

            }
            else if (pageName.equals(STREAMS_ERRORS_PAGE) ){
                // FOR GENERAL STREAMS ERRORS
                // GET THE REQUEST PARAMTER FOR TYPE 
                String streamsType = request.getParameter("streamsType");
                
                // The list is refilled on every render for the requested type using the current EM
                // connection, so the cached bean only holds the most recent query.
                StreamsErrorsList errorList = getStreamsErrorsList(pageInfo);
                
                // When streamsType is absent it reaches populateList as null, and the equals
                // checks below would then throw; any exception from this branch ends up in the
                // catch block as an "errors" entry.
                errorList.populateList(getEMConnection(pageInfo),streamsType);
                
                request.setAttribute("StreamsErrorsList",errorList);
                
                String streamsHeading = "";
                // GET THE SPECIFIC HTML PARTS FOR THE LINK DEPENDABLE ON THE TYPE.
                ResourceBundle rb = NLSUtil.getBundle((streamsMsgClass == null ? streamsMsgClass = loadClass("oracle.sysman.db.rsc.streams.StreamsMsg") : streamsMsgClass).getName(),request);
                
                // Only the propagation type shows the time column. A type other than the three
                // known values leaves the heading empty and sets no SHOW_TIME_COLUMN attribute.
                if (streamsType.equals("capture"))
                {
                    streamsHeading = rb.getString("CAPTURE_NAME");
                    request.setAttribute("SHOW_TIME_COLUMN","hide");    
                }
                if (streamsType.equals("propagation"))
                {
                    streamsHeading = rb.getString("PROPAGATE_NAME");
                    request.setAttribute("SHOW_TIME_COLUMN","show");    
                }
                if (streamsType.equals("apply"))
                {
                    streamsHeading = rb.getString("APPLY_NAME");
                    request.setAttribute("SHOW_TIME_COLUMN","hide");
                }
                
                // The page title is the same type-specific label that addOverviewDetailsLink uses
                // for the breadcrumb.
                String pageTitle  = getStreamsErrorPageLink(pageInfo);
                
                request.setAttribute("TITLE",pageTitle);

                
                // GET THE WINDOW TITLE TEXT
                String windowTitle = getWindowTitleText(pageInfo) + pageTitle;
                request.setAttribute("WINDOW_TITLE",windowTitle);

                // SET THE HEADER ATTRIBUTE FOR A STREAMS HOME LINK 
                String OkBinding =  getStreamsOverviewPageURL(pageInfo);
                request.setAttribute("OK_BINDING",OkBinding);
                request.setAttribute("STREAMS_NAME_HEADER",streamsHeading);
                
                
            }   
                    
        }
        catch (Exception e) 
        {
            if (s_log.isDebugEnabled()){
                s_log.error(e);
                s_log.debug("EXCEPTION ! ! ! ! ! "+e.toString());  
            }    
            
            // GET THE RESOURCE BUNDLE                
            ResourceBundle rb =
                NLSUtil.getBundle((dbObjectMsgClass == null ? dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg") : dbObjectMsgClass).getName(),
                                  request);
                
            // GET THE DISPLAY TEXTS
            Hashtable errors = new Hashtable();  
            errors.put("titleText",rb.getString("ERRORS"));  
            
            if (e.getMessage() != null){
                errors.put("mainText",e.getMessage());
            }
            request.setAttribute("errors",errors);
            
        }
        
        
        // The header and title are computed after the try block, so they are set even when a
        // branch failed.
        String header = getHeader(pageInfo);
        request.setAttribute("header", header);
        
        request.setAttribute("title", super.getWindowTitleText(pageInfo) +header);
              
    }    

    /**
     * Get the UIXDatasourceObject
     */
    protected Object getUIXDataSource(PageInfo pageInfo)
    {
        Object retObject = null;
            
        // The data source is chosen by the "pageName" parameter; any other or missing value
        // returns null.
        String pageName = pageInfo.getServletRequest().getParameter("pageName");
        
        if(pageName != null && pageName.equals(PROPAGATION_ERRORS_LIST_PAGE) )
            return getPropgationErrorsList(pageInfo);
        
        if (pageName != null && pageName.equals(STREAMS_ERRORS_PAGE)){
            return getStreamsErrorsList(pageInfo);
        }
        
        return retObject;
     
    }
    
    protected String onRedisplay(PageInfo pageInfo) throws ServletException, IOException
    {
        // The list is repopulated before processOnRedisplay runs, and the list page is always the
        // result.
        onSearch(pageInfo);
        processOnRedisplay(pageInfo);
        return PROPAGATION_ERRORS_LIST_PAGE;
    }
    
    /**
     * Generates the Header for the table on propagationErrorsList.jsp and propagationErrorDetails.jsp
     * @pageInfo PageInfo object of the current page being rendered.
     */ 
    private String getHeader(PageInfo pageInfo)
    {

	// On the list page the bean builds the header for the client locale, and on the details page
	// the header is the ERROR_DETAILS text followed by ": " and the queue name. Any other page,
	// including the all-errors page, gets null.
	String pageName = pageInfo.getFileName(); 
        
        // GET THE RESOURCE BUNDLE.
        ResourceBundle aqRb = ResourceBundle.getBundle((aqMsgClass == null ? aqMsgClass = loadClass("oracle.sysman.db.rsc.streams.AQMsg") : aqMsgClass).getName(),NLSUtil.getClientLocale(pageInfo.getServletRequest()));
        
        // INITIALIZE HEADER
        String header = null;
    
        if (pageName != null) 
        {
            if (pageName.equals(PROPAGATION_ERRORS_LIST_PAGE) ) 
            {
                header = getPropgationErrorsList(pageInfo).getHeader(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
            } 
            else if (pageName.equals(PROPAGATION_ERROR_DETAILS_PAGE) ) 
            {   
                String qName = getCurrentQueueName(pageInfo);
                header = aqRb.getString("ERROR_DETAILS")+": "+qName;
                
            }
    
        }
    
        return header ;
    }
    
    /**
     * Method to get the cached PropagationErrorsList Object, creating and populating it when absent.
     * @param pageInfo PageInfo object of the current page being rendered.
     */
    private PropagationErrorsList getPropgationErrorsList(PageInfo pageInfo)
    {
        
        HttpServletRequest request = pageInfo.getServletRequest() ;
        
        // The bean is cached across requests under one fixed key, so target and type are read from
        // the request only when the bean is first created.
        PropagationErrorsList propErrorsList = (PropagationErrorsList) getCachedObject(pageInfo, PROPAGATION_ERRORS_LIST_BEAN) ;
        
        if (propErrorsList == null)
        {
            // RETRIEVE THE TARGET & TYPE
            String target = request.getParameter("target") ;
            String type = request.getParameter("type") ;
            propErrorsList = new PropagationErrorsList(getEMConnection(pageInfo),target,type);
            
            // A SQLException is reported through the "errors" request attribute, but the bean is
            // cached anyway, so later requests reuse it without retrying until onSearch resets and
            // repopulates it.
            try{
                propErrorsList.populate() ;
            }catch (SQLException e){
                ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                                                       dbObjectMsgClass =
                                                       loadClass("oracle.sysman.db.rsc.DBObjectMsg"):
                                                       dbObjectMsgClass).getName(),request) ;
                Hashtable errors = new Hashtable();  
                errors.put("titleText",rb.getString("SQL_ERROR"));  
                errors.put("mainText",e.getMessage());  
                request.setAttribute("errors",errors);
            } 
            setCachedObject(pageInfo, PROPAGATION_ERRORS_LIST_BEAN, propErrorsList) ;    
        }
        
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController:getPropgationErrorsList():OUT: The propErrorsList bean returned is "+propErrorsList);
        }     
        
        return propErrorsList; 
        
    }
    
     
    private StreamsErrorsList getStreamsErrorsList(PageInfo pageInfo) 
    {
        HttpServletRequest request = pageInfo.getServletRequest() ;
        
        // GET THE STREAMS ERROR LIST BEAN
        StreamsErrorsList streamsErrorsList = (StreamsErrorsList) getCachedObject(pageInfo,STREAMS_ERRORS_BEAN+"_"+getEMConnection(pageInfo).getUsername());
        
        if (streamsErrorsList == null)
        {
            streamsErrorsList = new StreamsErrorsList (NLSUtil.getClientLocale(request));
            setCachedObject(pageInfo,STREAMS_ERRORS_BEAN+"_"+getEMConnection(pageInfo).getUsername() ,streamsErrorsList);
        }
        
        streamsErrorsList.setLocale(NLSUtil.getClientLocale(request));
        
        return streamsErrorsList;
    }  
    /**
    * Adds a Errors / Streams Errors navigation link.
    * @param pageInfo 
    * @param links
    */
    private void addOverviewDetailsLink(PageInfo pageInfo,Vector links)
    {
           // GET THE PAGE NAME   
           String pageName = pageInfo.getFileName() ; 
           
           if (pageName.equals(STREAMS_ERRORS_PAGE) )
           {
               String linkName = getStreamsErrorPageLink(pageInfo);
               DBObjectLinkFactory.addLink(pageInfo.getServletRequest(), links, "Overview Details URL","wwww", null, null, linkName) ; 
           } 
           else 
           {
               String overviewDetailsURL = getOverviewDetialsURLForNavigation(pageInfo);
                        
               ResourceBundle aqRb =
                  ResourceBundle.getBundle((aqMsgClass == null ?
                      aqMsgClass =
                      loadClass("oracle.sysman.db.rsc.streams.AQMsg") :
                      aqMsgClass).getName(),
                    NLSUtil.getClientLocale(pageInfo.getServletRequest()));  
               String header =  aqRb.getString("QUEUE_PROPAGATION_ERRORS");
               DBObjectLinkFactory.addLink(pageInfo.getServletRequest(), links, "Overview Details URL",overviewDetailsURL, null, null,header) ;
           }
    }
    /**
     * Geberate the StreamsErrorPageLink displayed on the pages
     * @param pageinfo PageInfo Object
     */
    public String getStreamsErrorPageLink(PageInfo pageInfo)
    {

        // Starts from the generic STREAMS_ERROR_PAGE label and replaces it only for capture,
        // propagation or apply; a missing or other streamsType keeps the generic label.
        HttpServletRequest request = pageInfo.getServletRequest();

        ResourceBundle strmRb =
                        ResourceBundle.getBundle((streamsMsgClass == null ?
                                                 streamsMsgClass =
                                                 loadClass("oracle.sysman.db.rsc.streams.StreamsMsg") :  
                                                 streamsMsgClass).getName(),                          
                                                 NLSUtil.getClientLocale(pageInfo.getServletRequest()));      

        
        String linkName = strmRb.getString("STREAMS_ERROR_PAGE");
        
        String streamsType = request.getParameter("streamsType");
        
        if(streamsType != null)
        {
            if (streamsType.equals("capture"))
            {
                linkName = strmRb.getString("ALL_CAPTURE_ERRORS");
            }
            if (streamsType.equals("propagation"))
            {
                linkName = strmRb.getString("ALL_PROPAGATION_ERRORS");
            }
            if (streamsType.equals("apply"))
            {
                linkName = strmRb.getString("ALL_APPLY_ERRORS");
            }
        }
        return linkName; 
    }                                             
    
    /**
    * Builds the parameterized overview details url
    * 	 @param pageInfo PageInfo object.
    * 	 @returns String parameterized url
    */
    private String getOverviewDetialsURLForNavigation(PageInfo pageInfo)
    {
    	// Produces the redisplay page with event=redisplay added by URLUtil, after which ParamUtil
    	// appends the target and type values from the current request.
    	HttpServletRequest request = pageInfo.getServletRequest();
    	
    	HashMap props = new HashMap() ;
    	props.put("event","redisplay");
        
        String url =  PROPAGATION_ERRORS_REDISPLAY_PAGE;
    	
    	url = URLUtil.getURL(url,props) ;
    	
    	url = ParamUtil.appendParams(url,REDISPLAY_PAGE_PARAMS,request);
    
    	return url;
    }
    
    /**
     * Return the current Queue Name.
     */
    private String getCurrentQueueName(PageInfo pageInfo)
    {
    
        // A non-blank QUEUE_NAME parameter wins. Otherwise the request attribute is used, which
        // setRequestAttributes sets from the selected row on the details page; the result is null
        // if neither is present.
        String qName = null;

        HttpServletRequest request = pageInfo.getServletRequest() ;
        qName = request.getParameter("QUEUE_NAME");
        
        if ( qName == null || qName.trim().equals(""))
        {
            qName = (String) request.getAttribute("QUEUE_NAME");   
        }

        return qName;
    }
      /**
     *  Returns the streams overview page URL with httpRequest query string params
     */
     private String getStreamsOverviewPageURL(PageInfo pageInfo)
     {
        // The context path is prefixed so the link resolves from any page. Target and type are
        // added only when present in the request.
        HttpServletRequest request = pageInfo.getServletRequest();
        
        HashMap props = new HashMap();
        
        String target =  request.getParameter("target");
        
        if (target != null) 
               props.put("target",target);
        String type =  request.getParameter("type");
        if (type != null) 
                props.put("type",type);
        
        // Prefix the context path of the request
        String url = request.getContextPath()+"/console/database/dist/streams/streamsOverview";
        
        url = URLUtil.getURL(url,props);   
        
        if (s_log.isDebugEnabled()){
            s_log.debug("OverviewDetailsController:getStreamsOverviewPageURL() "+url);
        } 
        
        return url;

    }
    
    protected Object getSourceObject( PageInfo pageInfo , String source )
        throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        // The "StreamsErrorsList" source name resolves to the per-user cached list; any other
        // name, including null, goes to the superclass.
        if ( source != null && source.equals( "StreamsErrorsList" ) )
        {
            return getStreamsErrorsList(pageInfo);
        }
        else {
            return super.getSourceObject( pageInfo, source );
        }
    }// END METHOD
    
    /**
     * The three message-bundle classes are resolved on first use through the conditional
     * expressions at each call site, then reused from these static fields.
     */
    static Class dbObjectMsgClass;
    static Class aqMsgClass;
    static Class streamsMsgClass;
    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked Error, so the
     * inline lookups need no try blocks.
     */
    static Class loadClass(String s) {
      try {
        return Class.forName(s);
      } 
      catch (ClassNotFoundException classnotfoundexception) {
        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
    }    
    
}
