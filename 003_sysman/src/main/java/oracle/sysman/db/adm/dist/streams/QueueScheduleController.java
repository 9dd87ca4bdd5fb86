/*
 * Runs the web pages that list, create, edit, enable, disable and delete the propagation schedules
 * of one queue, named by the QSCHEMA and QNAME request parameters. handleEvent runs first for row
 * actions and copies the chosen row's destination into the "oname" request attribute, and then
 * onEvent turns the "event" parameter into the page to show or into a forward. The schedules list
 * bean and the Schedule admin bean live in the inherited object cache under keys from
 * getCachedKey. The list bean is looked up again on each request through getSchedulesList, and it
 * is filled from the database only on a cache miss or a refresh. Going off to create a database
 * link and coming back relies on the dbLinkCreate parameter, which keeps the unsaved schedule bean
 * from being reset or re-keyed.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.emo.adm.Validation;
import oracle.sysman.emo.dist.streams.schedule.Schedule;
import oracle.sysman.emo.dist.streams.schedule.ScheduleAttributes;
import oracle.sysman.emo.dist.streams.schedule.ScheduleSQLCommandUtil;
import oracle.sysman.emo.dist.streams.schedule.SchedulesList;

import org.apache.log4j.Category;

public class QueueScheduleController extends StreamsController
{
    /**
     * Debug output goes to the shared "eml.streams" log4j category, and each call is guarded by
     * isDebugEnabled so that no message strings are built when debug is off.
     */
    private final static Category          s_log     = Category
                                                             .getInstance("eml.streams");

    /**
     * Page names are compared both with pageInfo.getFileName() and with the "pageName" request
     * parameter that the pages post back; getBean treats a missing pageName as this list page.
     */
    final static private String            SCHEDULES_LIST_PAGE = "/database/dist/streams/queue/schedule/schedulesList";
    /**
     * Serves as both the cache key prefix and the request attribute name for the list;
     * getCachedKey leaves oname out of this key, so every destination of one queue shares one
     * cached list.
     */
    final static private String            SCHEDULES_LIST_BEAN = "schedulesListBean";
    /**
     * Holds the request attribute name under which create and edit pages get the
     * ScheduleAttributes they bind to, not the Schedule admin object itself.
     */
    final static private String            SCHEDULE_MAIN_BEAN  = "scheduleMainBean";
    final static private String            CREATE_SCHEDULE_PAGE = "/database/dist/streams/queue/schedule/createSchedule";
    final static private String            EDIT_SCHEDULE_PAGE  = "/database/dist/streams/queue/schedule/editSchedule";
    /**
     * The CHANGE_STATE event only shows a confirmation; the confirmation page then posts back
     * ENABLE or DISABLE, whichever onChangeState stored in the "changeStateEventName" attribute.
     */
    final static private String            CHANGE_STATE        = "changeState";
    final static private String            DISABLE             = "disable";
    final static private String            ENABLE              = "enable";
    /**
     * Gives the servlet path of this controller; redisplay, delete, cancel and database-link
     * return URLs are built on it, prefixed by the context path everywhere except
     * getSchedulesURLForNavigation.
     */
    final static private String            SCHEDULES_REDISPLAY_PAGE = "/console/database/dist/streams/queueSchedule";
    final static private String            CHANGE_STATE_CONFIRMATION_PAGE = "/database/dist/streams/queue/schedule/changeStateConfirmation";
    /**
     * Lists the names of request parameters that ParamUtil.appendParams copies from the current
     * request into redisplay and delete URLs, so the queue context survives the round trip.
     */
    final static private String            REDISPLAY_PAGE_PARAMS = "target,type,otype, oname, objectType,QNAME,QSCHEMA";
    /**
     * Leaves out oname, because a cancelled create has no schedule to point back to.
     */
    final static private String            CREATE_CANCEL_PARAMS = "target,type,otype,objectType,QNAME,QSCHEMA";

    /* msg class to hold strings used in this class */
    static Class dbObjectMsgClass;
    /**
     * These and dbObjectMsgClass are loaded on first use through classForName inside ternary
     * expressions and then kept, so each message class name is resolved only once per class load;
     * their getName() values are the bundle base names.
     */
    static Class queueScheduleMsgClass;
    
    public QueueScheduleController()
    {
    } // End - Public Constructor

    /**
     * Returns a cache key for the specified key (passed in). This method will
     * construct a unique key for the QName and QSchema values.
     */
    public String getCachedKey(PageInfo pageInfo, String key)
    {
        // Builds a cache key by appending "@@" and each non-empty value, in order, to key; for
        // example key "scheduleMainBean" with QSCHEMA "S", QNAME "Q" and oname "D" gives
        // "scheduleMainBean@@S@@Q@@D", while the list key stops at "schedulesListBean@@S@@Q".
        HttpServletRequest request = pageInfo.getServletRequest();

        StringBuffer newkey = new StringBuffer(key);
        String param = null;

        param = request.getParameter("QSCHEMA");
        if (param != null && !param.equals(""))
        {
            newkey = (newkey.append("@@").append(param));
        }

        param = request.getParameter("QNAME");
        if (param != null && !param.equals(""))
        {
            newkey = (newkey.append("@@").append(param));
        }

        // When returning from database link creation, the request's oname holds the new link's
        // name (see setRequestAttributes), so appending it would key a different bean and lose the
        // schedule being created.
        String dbLinkCreate = request.getParameter("dbLinkCreate");
        
        if((dbLinkCreate == null || dbLinkCreate.trim().equals("")) && !key.equals(SCHEDULES_LIST_BEAN))
        {
            param = getOname(pageInfo);
            if (param != null && !param.equals(""))
            {
                newkey = (newkey.append("@@").append(param));
            }
        }

        return newkey.toString();
    }

    /*
     * Gets Navigator and Title Paths. These should reflect the drilldown menu
     * path depending on the location of the user. The index positions should
     * represent the location the user is at.
     */
    public Link[] getNavigatorPath(PageInfo pageInfo)
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("QueueScheduleController : getNavigatorPath : IN");
        }
        // Builds the breadcrumb in display order: the target links from the factory, the inherited
        // message tab link, the queue's schedules list, and then the current page unless it is the
        // list itself.
        String pageName = pageInfo.getFileName();
        Vector links = new Vector();

        DBObjectLinkFactory.addTargetLinks(pageInfo, links, 4);
        addMessageTabLink(pageInfo, links);
        addSchedulesLink(pageInfo, links);
        
        if (!pageName.equals(SCHEDULES_LIST_PAGE))
        {
            DBObjectLinkFactory.addLink(pageInfo.getServletRequest(),
                    links,
                    pageInfo.getPath(),
                    "www",
                    null,
                    null,
                    getHeader(pageInfo));
        }

        // Vector.copyInto keeps insertion order, so the array runs from the outermost link to the
        // current page.
        Link path[] = new Link[links.size()];
        links.copyInto(path);

        if (s_log.isDebugEnabled())
        {
            s_log.debug("QueueScheduleController : getNavigatorPath : OUT");
        }
        return path;        
    } //  End - Overriden getNavigatorPath
    
    /*
     * Overriding getHelpTopic() to get the help topic of the respective jsps
     */
    public String getHelpTopic(PageInfo pageInfo)
    {
        String pageName = pageInfo.getFileName();
        String topic = null;

        // Maps each of the four schedule pages to its own help topic id; any other page falls back
        // to the superclass topic.
        if (pageName.equals(SCHEDULES_LIST_PAGE))
        {
            topic = "strms_cs_queue_name_propagation_schedules";
        } else if (pageName.equals(CREATE_SCHEDULE_PAGE))
        {
            topic = "strms_cs_create_propagation_schedule";
        } else if (pageName.equals(EDIT_SCHEDULE_PAGE))
        {
            topic = "strms_cs_edit_propagation_schedule_destination";
        }
        else if (pageName.equals(CHANGE_STATE_CONFIRMATION_PAGE))
        {
            topic = "strms_cs_enable_disable_destination";
        }
        else
        {
            topic = super.getHelpTopic(pageInfo);
        }
        return topic;
    }
    
    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = Em2goUtil.getParameterFromRequest(request, "event");
        // For row actions from the list table, the destination in column 0 of the selected row is
        // stored as the "oname" request attribute before the superclass dispatches the event; with
        // no selection (-1) nothing is stored.
        if (event != null && (event.equals("edit") || event.equals("delete") || event.equals(CHANGE_STATE)))
        {
            int selectedIndex = getSelectedIndex(pageInfo);
            String schemaName = null;
            String queueName = null;
            if (selectedIndex != -1)
            {
                SchedulesList bean = this.getSchedulesList(pageInfo);
                String destination = (String)bean.getDataAt(selectedIndex, 0);
                request.setAttribute("oname", destination);
            }
        }
        return super.handleEvent(pageInfo);
    }//  End - Overriden handleEvent
    
    protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("QueueScheduleController : onEvent -> IN");
        }
        HttpServletRequest request = pageInfo.getServletRequest();
        // Named events are routed here; a null or blank event falls through to the end, which
        // drops the cached list so that it is rebuilt from the database.
        if (event != null && !event.trim().equals(""))
        {
            if (event.equals("create"))
            {
                return CREATE_SCHEDULE_PAGE;
            }// End - If statement
            else if(event.equals("edit"))
            {
                return EDIT_SCHEDULE_PAGE;
            }
            else if (event.equals("redisplay"))
            {
                return onRedisplay(pageInfo);
            }// End - else if statement
            else if(event.equals(CHANGE_STATE))
            {
                return onChangeState(pageInfo);
            }
            else if(event.equals(ENABLE))
            {
                return onEnable(pageInfo);
            }
            else if(event.equals(DISABLE))
            {
                return onDisable(pageInfo);
            }
            else if(event.equals("createDBLink"))
            {
                // The current form values are saved into the bean first so that they survive the
                // trip to the database link page, where the schedule is not yet stored anywhere
                // else.
                onSubmitForm(pageInfo);
                HashMap props = new HashMap();
                props.put("event", "create");
                props.put("otype", "PROPAGATIONSCHEDULE");
                props.put("objectType", "PROPAGATIONSCHEDULE");
                props.put("QNAME", request.getParameter("QNAME"));
                props.put("QSCHEMA", request.getParameter("QSCHEMA"));
                props.put("dbLinkCreate", "yes");
                // Builds the return URL to this controller with event=create and dbLinkCreate=yes;
                // resetBean and getCachedKey look for that flag to keep the unsaved schedule bean.
                String baseURL =
                    URLUtil.getURL(request.getContextPath() + SCHEDULES_REDISPLAY_PAGE, props);
                String cancelURL =
                    ParamUtil.appendParams(baseURL,"target,type", request);
                
                // The database link create page URL comes from the DATABASE_LINK descriptor and
                // gets the return URL as its cancelURL; null is returned because the forward set
                // on pageInfo decides the next page.
                String otype = "DATABASE_LINK";
                DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(otype, getEMConnection(pageInfo));
                
                props = new HashMap();
                props.put("cancelURL", cancelURL);
                props.put("event", "create");
                props.put("otype", otype);
                String url = request.getContextPath() + desc.getUrl();
                baseURL =
                    URLUtil.getURL(url, props);
                String createURL =
                    ParamUtil.appendParams(baseURL,"target,type", request);
                setPageForward(pageInfo, new PageForward(createURL, true));
                return null;
            }
            else if(event.equals("durationChanged"))
            {
                /*
                 * Store the submitted form values in the bean before the
                 * page is shown again.
                 */  

                onSubmitForm(pageInfo);
                // After saving the changed duration fields, only the create or edit page named in
                // pageName is shown again; any other value leads to the list page.
                String pageName = request.getParameter("pageName");
                if (CREATE_SCHEDULE_PAGE.equals(pageName) || EDIT_SCHEDULE_PAGE.equals(pageName))
                {
                    return pageName;
                }
                return SCHEDULES_LIST_PAGE;
            }
           
            // Any other named event, for example delete handling, is left to the superclass.
            return super.onEvent(event, pageInfo);    
        }// End - If statement
        
        // With the cache entry removed, the next getSchedulesList call misses the cache and
        // queries the schedules again.
        removeCachedObject(pageInfo, SCHEDULES_LIST_BEAN);
        return SCHEDULES_LIST_PAGE;        
    }// End - Overriding onEvent method
    
    /**
     * Overridden to append the backUrl with its parent page name.
     * 
     * @param pageInfo
     *                Page request specific information
     * @returns String The fully formed URL that can be redirected to
     */
    protected String getBackURL(PageInfo pageInfo)
    {
        //Creating back URL
        String baseURL = pageInfo.getServletRequest().getContextPath() + "/console/" + pageInfo.getPath()+"?event=finishShowSql" + "&prevPage=" + pageInfo.getServletRequest().getParameter("pageName");
        
        // The return URL from the SQL view carries event=finishShowSql and prevPage set to the
        // posting page, plus the queue and object parameters, so the controller can go back to the
        // page the user left.
        String backURL = ParamUtil.appendParams(baseURL,
                "target,type,oname,otype,objectType,QNAME,QSCHEMA,cancelURL",pageInfo.getServletRequest());
        return backURL;
    }
    
    /**
     * Overriding getter method for the DataSource bean.
     */
    protected Object getUIXDataSource(PageInfo pageInfo)
    {
        // Only the list page supplies a data source, which is the cached SchedulesList; other
        // pages get null.
        String pageName = pageInfo.getServletRequest().getParameter("pageName");
        if (pageName.equals(SCHEDULES_LIST_PAGE))
        {
            return getSchedulesList(pageInfo);
        }
        else
        {
            return null;
        }
    }// End - Overriding getUIXDataSource method
    
    protected String onChangeState(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        ScheduleSQLCommandUtil util = ScheduleSQLCommandUtil.getInstance();
        String qSchema = request.getParameter("QSCHEMA");
        String qName = request.getParameter("QNAME");
        String destination = getOname(pageInfo);
        
        boolean state = false;
        try
        {
            // Asks the database whether propagation to this destination is enabled; if the query
            // throws, state stays false, so the enable confirmation is shown together with the SQL
            // error in the "errors" attribute.
            state = util.isPropagationEnabled(
                getEMConnection(pageInfo),
                qSchema,
                qName,
                destination,
                NLSUtil.getClientLocale(request));
        }
        catch (SQLException e)
        {
            ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
            Hashtable errors = new Hashtable();
            errors.put("titleText", rb.getString("SQL_ERROR"));
            errors.put("mainText", e.getMessage());
            request.setAttribute("errors", errors);
        }
        
        ResourceBundle scheduleRb = NLSUtil.getBundle((queueScheduleMsgClass == null? (queueScheduleMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueScheduleMsg")):queueScheduleMsgClass).getName(), request);
        // The confirmation offers the opposite of the current state: an enabled schedule is
        // offered DISABLE, and a disabled one ENABLE.
        if (state)
        {
            request.setAttribute("changeStateConfirmationMessage", scheduleRb.getString("DISABLE_CONFIRMATION"));
            request.setAttribute("changeStateEventName", DISABLE);
        }  
        else
        {
            request.setAttribute("changeStateConfirmationMessage", scheduleRb.getString("ENABLE_CONFIRMATION"));
            request.setAttribute("changeStateEventName", ENABLE);
        }
        return CHANGE_STATE_CONFIRMATION_PAGE;
    }//  End - onChangeState
    
    protected String onEnable(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        ScheduleSQLCommandUtil util = ScheduleSQLCommandUtil.getInstance();
        String qSchema = request.getParameter("QSCHEMA");
        String qName = request.getParameter("QNAME");
        String destination = getOname(pageInfo);                   
        
        try
        {
            // On a SQLException the error is put in the "errors" request attribute, and the list
            // is still redisplayed so that the message appears above the refreshed rows.
            util.enablePropagation(
                getEMConnection(pageInfo),
                qSchema,
                qName,
                destination,
                NLSUtil.getClientLocale(request));
        }
        catch (SQLException e)
        {
            ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
            Hashtable errors = new Hashtable();
            errors.put("titleText", rb.getString("SQL_ERROR"));
            errors.put("mainText", e.getMessage());
            request.setAttribute("errors", errors);
        }
        
        return onRedisplay(pageInfo);                
    }//  End - onEnable
    
    protected String onDisable(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        ScheduleSQLCommandUtil util = ScheduleSQLCommandUtil.getInstance();
        String qSchema = request.getParameter("QSCHEMA");
        String qName = request.getParameter("QNAME");
        String destination = getOname(pageInfo);
        
        try
        {
            // Works the same way as onEnable: on a SQL failure the error is recorded for the page,
            // and the list is re-queried and shown in either case.
            util.disablePropagation(
                getEMConnection(pageInfo),
                qSchema,
                qName,
                destination,
                NLSUtil.getClientLocale(request));
        }
        catch (SQLException e)
        {
            ResourceBundle rb =
                NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
            Hashtable errors = new Hashtable();
            errors.put("titleText", rb.getString("SQL_ERROR"));
            errors.put("mainText", e.getMessage());
            request.setAttribute("errors", errors);
        }
        
        return onRedisplay(pageInfo);    
    }//  End - onDisable
    
    protected String onRedisplay(PageInfo pageInfo) throws ServletException, IOException
    {
        // refresh re-populates the cached list object in place, so processOnRedisplay and the list
        // page see the current database state.
        refresh(pageInfo, SCHEDULES_LIST_PAGE);
        processOnRedisplay(pageInfo);
        return SCHEDULES_LIST_PAGE;
    }//  End - Overriden onRedisplay
    
    protected void resetBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        String dbLinkCreate = request.getParameter("dbLinkCreate");
        
        // On return from database link creation the inherited reset is skipped, which keeps the
        // values that onSubmitForm stored before leaving.
        if(dbLinkCreate == null || dbLinkCreate.trim().equals(""))
        {
            super.resetBean(pageInfo);
        }
    }//  End - Overriden resetBean

    /**
     * Get the url to redirect to clicking on cancel button of create page
     */
    protected String getCreateCancelURL(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HashMap props = new HashMap();
        // The cancel URL sends event=redisplay with lastEvent=create back to this controller and
        // carries CREATE_CANCEL_PARAMS, which have no oname.
        props.put("event", "redisplay");
        props.put("lastEvent", "create");
        String baseURL =
            URLUtil.getURL(request.getContextPath() + SCHEDULES_REDISPLAY_PAGE, props);
        baseURL =
            ParamUtil.appendParams(baseURL,CREATE_CANCEL_PARAMS, request);
        return baseURL;
    }// End - Overriden getCreateCancelURL
    
    /**
     * This method will calculate the selected row index in the schedules list
     * page.
     */
    protected int getSelectedIndex(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        int index = -1;
        SchedulesList bean = this.getSchedulesList(pageInfo);
        // The table parameter is relative to the visible page of rows, so the bean's start index
        // is added; for example selected "2" with start index 11 gives 2 + 11 - 1 = 12.
        String selectedIndex = request.getParameter("schedulesList:selected");
        if (selectedIndex != null)
        {
            // A value that is not an integer makes Integer.parseInt throw NumberFormatException; a
            // missing parameter leaves the result at -1.
            int relativeIndex = Integer.parseInt(selectedIndex);
            index = relativeIndex + bean.getStartIndex() - 1;
        }
        return index;
    }//  End - getSelectedIndex
    
    protected Hashtable onSubmitForm(PageInfo pageInfo, Vector checkboxNames)
    {
        if(s_log.isDebugEnabled())
            s_log.debug("QueueScheduleController.onSubmitForm(): IN");
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        // The bean that receives the request values depends on pageName: the list, the current
        // ScheduleAttributes, or null, in which case null is returned and nothing is bound.
        Object bean = getBean(pageInfo, pageName);

        if (bean == null)
            return null;

        Hashtable errors = new Hashtable();

        // When checkbox names are supplied, the BeanUtils overload that takes them is used;
        // otherwise every matching request parameter is copied.
        if(null != checkboxNames)
        {
            BeanUtils.setPropertiesFromRequest(bean, request, errors, checkboxNames);
        }
        else
        {
            BeanUtils.setPropertiesFromRequest(bean, request, errors);
        }

        /*
         * Display context and bean error messages before proceeding to
         * validation.
         */
        if (errors != null && !errors.isEmpty())

            return errors;

        // Binding errors return before this point, so validation only runs on values that were
        // set; it checks the Schedule admin object, not the attributes the form was bound to.
        Schedule schedule = (Schedule)getBeanForValidation(pageInfo,pageName);

        /* if validation is required, carry it out. */
        if (schedule instanceof Validation)
        {
            ((Validation) schedule).validate(errors);
            // Only when validation added entries are the title and main text added, so an empty
            // table still means success to the caller.
            if (errors != null && !errors.isEmpty())
            {
                ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
                errors.put("titleText", rb.getString("VALIDATION_ERROR"));
                errors.put("mainText", rb.getString("EXAMINE_AND_CORRECT"));
            }

        } // End - If statement

        
        return errors;
    }//  End - Overriden onSubmitForm
    
    protected Object getBeanForValidation(PageInfo pageInfo, String pageName)
    {
        if (s_log.isDebugEnabled())
            s_log.debug("QueueScheduleController:getBeanForValidation(pageInfo, pageName) => pageName: " + pageName);
        HttpServletRequest request = pageInfo.getServletRequest();
        Object bean = null;

        // Only the create and edit pages have a Schedule to validate; a null or other page name
        // gives null, and the instanceof check in onSubmitForm then skips validation.
        if (pageName == null || !(pageName.equals(CREATE_SCHEDULE_PAGE) || pageName.equals(EDIT_SCHEDULE_PAGE)))
        {
            bean = null;
        }
        else
        {
            bean = getScheduleAdminBean(pageInfo);
        }

        if (s_log.isDebugEnabled())
            s_log.debug("QueueScheduleController:getBeanForValidation(pageInfo, pageName) => Returned bean: " + bean);
        return bean;
    }//  End - getBeanForValidation
    
    protected Object getBean(PageInfo pageInfo, String pageName)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Object bean = null;

        // A missing pageName is read as the list page, so onSubmitForm from a page that posts no
        // name binds into the SchedulesList.
        if (pageName == null)
        {
            pageName = SCHEDULES_LIST_PAGE;
        }

        if (pageName.equals(SCHEDULES_LIST_PAGE))
        {
            bean = this.getSchedulesList(pageInfo);
        }
        else if (pageName.equals(CREATE_SCHEDULE_PAGE) || pageName.equals(EDIT_SCHEDULE_PAGE))
        {
            // Create and edit pages bind into the schedule's current attributes object; without a
            // Schedule admin bean the result stays null.
            Schedule schedule = (Schedule) getScheduleAdminBean(pageInfo);
            if (schedule != null)
            {
                bean = schedule.getCurrentAttributes();
            }
        }
        return bean;
    }//  End - Overriden getBean
    
    protected AdminObject getBeanForInstantiation(
        PageInfo pageInfo,
        String objectClassName,
        boolean isCreating,
        int initializeType) throws AdminObjectException
    {
        if(s_log.isDebugEnabled())  s_log.debug("QueueScheduleController.getBeanForInstantiation :IN");

        AdminObject object = null;
        HttpServletRequest request = pageInfo.getServletRequest();
        String objectName = getOname( pageInfo );
        AdminObjectContext context = new AdminObjectContext();
        
        // When creating, the factory makes a new object of the class; otherwise the existing
        // object named by oname is loaded with an empty context.
        if(isCreating){
            object = AdminObjectFactory.getObjectForCreate(objectClassName);
        }
        else
        {
            object = AdminObjectFactory.getExistingObject(
                    objectClassName,
                    objectName,
                    context,
                    false);
        } // End - if-else statement

        if (object instanceof Schedule)
        {
            Schedule schedule = (Schedule)object;

            // A Schedule gets the connection, client locale, queue name and queue schema from the
            // current request before it is initialized, so initialization works on the right
            // queue.
            schedule.setEMConnection(getEMConnection(pageInfo));
            schedule.setLocale(NLSUtil.getClientLocale(request));
            schedule.setQName(request.getParameter("QNAME"));
            schedule.setSchema(request.getParameter("QSCHEMA"));
            try
            {
                // The time zone becomes "GMT" followed by the database time zone, for example
                // "+05:00" gives "GMT+05:00"; if that query throws SQLException, setTimeZone is
                // not called.
                schedule.setTimeZone("GMT"+getEMConnection(pageInfo).getDBTimeZone());
            }
            catch (SQLException e)
            {
            }
            if(!isCreating)
            {
                SchedulesList bean = this.getSchedulesList(pageInfo);
                int selectedIndex = this.getSelectedIndex(pageInfo);
            }
            // initializeType 2 calls initializeAll, 1 calls initialize, and any other value leaves
            // the schedule uninitialized.
            if(initializeType==2)
            {
                schedule.initializeAll();
            }
            else if(initializeType==1)
            {
                schedule.initialize();                
            }
        }

        if(s_log.isDebugEnabled())  s_log.debug("QueueScheduleController.getBeanForInstantiation :OUT");
        return object;
    }//  End - Overriden getBeanForInstantiation
    
    protected void setRequestAttributes(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // The superclass attributes are set first, so any attribute of the same name set below
        // replaces them.
        super.setRequestAttributes(pageInfo);
        String pageName = pageInfo.getFileName();
        
        if(pageName.equals(SCHEDULES_LIST_PAGE))
        {
            request.setAttribute(SCHEDULES_LIST_BEAN, this.getSchedulesList(pageInfo));
        }// End - If statement
        
        else if (pageName.equals(EDIT_SCHEDULE_PAGE) || pageName.equals(CREATE_SCHEDULE_PAGE))
        {
            request.setAttribute("cancelURL", getSchedulesRedisplayURL(pageInfo));  
            ScheduleAttributes attrs = (ScheduleAttributes)getScheduleAdminBean(pageInfo).getCurrentAttributes();
            request.setAttribute(SCHEDULE_MAIN_BEAN, attrs);
            // A duration type of 0 is passed to the page as infiniteDuration=true; other types set
            // no flag.
            if (attrs.getDurationType() == 0)
            {
                request.setAttribute("infiniteDuration", new Boolean(true));
            }
            
            String dbLinkCreate = request.getParameter("dbLinkCreate");
            
            // Only after a database link round trip (dbLinkCreate=yes) is DBLinkCreated set; with
            // createOK=true the oname parameter is exposed as the new link's name, and otherwise
            // DBLinkCreated is "false".
            if(dbLinkCreate != null && !dbLinkCreate.trim().equals("") && dbLinkCreate.equalsIgnoreCase("yes"))
            {
                String dbLinkCreateSuccess = request.getParameter("createOK");
                if(dbLinkCreateSuccess != null && !dbLinkCreateSuccess.trim().equals("") && dbLinkCreateSuccess.equalsIgnoreCase("true"))
                {
                    String newlyCreatedDBLinkName = request.getParameter("oname");
                    request.setAttribute("DBLinkCreated", "true");
                    request.setAttribute("newlyCreatedDBLinkName", newlyCreatedDBLinkName);
                }
                else
                {
                    request.setAttribute("DBLinkCreated", "false");
                }
            }
        }
        else if(pageName.equals(CHANGE_STATE_CONFIRMATION_PAGE))
        {
            request.setAttribute("cancelURL", getSchedulesRedisplayURL(pageInfo));
        }
        // Every page gets a header, and its title is the inherited window title text with the
        // header appended.
        String header = getHeader(pageInfo);
        request.setAttribute("header", header);
        request.setAttribute("title", super.getWindowTitleText(pageInfo)+header);
    }//  End - Overriden setRequestAttributes
    
    protected String getSchedulesURLForNavigation(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        HashMap props = new HashMap();
        props.put("event", "redisplay");

        // This is the path without the context path, unlike getSchedulesRedisplayURL, and it is
        // handed to the link factory for the breadcrumb.
        String url = URLUtil.getURL(SCHEDULES_REDISPLAY_PAGE, props);

        url = ParamUtil.appendParams(url, REDISPLAY_PAGE_PARAMS, request);
        return url;
    }//  End - getSchedulesURLForNavigation
    
    protected boolean validateFileNameState(String fileName, PageInfo pageInfo)
    {
        // Any non-null file name is accepted as a valid page state.
        return (fileName != null);
    }
    
    /**
     * Forwards to the database sitemap when the cached objects have expired.
     * 
     * @param pageInfo
     * @return boolean true if the request was forwarded
     */
    protected boolean handleCacheMgrTimeout(PageInfo pageInfo,
            String objectType)
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("QueueScheduleCOntroller:handleCacheMgrTImeout: IN");
        }
        
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession();
        String pageName = request.getParameter("pageName");
        String classname = this.getClass().getName();

        if (s_log.isDebugEnabled())
        {
            s_log.debug(classname + 
                        ": session last accessed time " +
                            new Date(request.getSession().getLastAccessedTime()).toString());
            s_log.debug(classname +
                        ": current time in milliseconds is " +
                            System.currentTimeMillis());
            s_log.debug(classname + 
                        ": cachemgr timeout time " + 
                            RootController.CACHE_EXPIRATION_TIME);
            s_log.debug(classname + 
                        ": current time in string format " +
                            new Date().toString());
            s_log.debug(classname + 
                        ": session id is " + 
                            session.getId());
        }

        // Checking whether the cache manager timeout time is expired or not.
        if (System.currentTimeMillis()
                - session.getLastAccessedTime() > RootController.CACHE_EXPIRATION_TIME)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("Objects in the cachemgr have expired after cachemgrtimeout.");
            }
            String forwardUrl = "";
            HashMap hmForwardUrl = new HashMap();
            ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
            String strSamplingMsg = rb.getString("OBJECT_TIMEOUT_MSG");

            // navigating to the doLoad event of the database sitemap
            hmForwardUrl.put(
                    "timeout_msg",
                    strSamplingMsg);
            // The forward goes to the database sitemap's doLoad event in the Databases context,
            // carrying the localized timeout message and the target and type parameters.
            hmForwardUrl.put("event", "doLoad");
            hmForwardUrl.put(
                    "ctxType",
                    "Databases");

            forwardUrl = URLUtil.getURL(
                    pageInfo.getServletRequest().getContextPath() + "/console/database/instance/sitemap",
                    hmForwardUrl);

            if (s_log.isDebugEnabled())
            {
                s_log.debug("forwardURL is " + forwardUrl);
            }

            PageForward pageFwd = new PageForward(ParamUtil.appendParams(forwardUrl,
                    "target,type",
                    request), true);
            setPageForward(pageInfo, pageFwd);

            return true;

        }
        return false;

    }//  End - handleCacheMgrTimeout

    protected String onDelete(PageInfo pageInfo) throws ServletException,
        IOException
    {
        // Builds a confirmation page: the message table, a deleteURL that posts doDelete back
        // here, and a backURL to the list, all shown by the shared confirmation page.
        String deleteMsg = getScheduleDeleteMsg(pageInfo);
        if (deleteMsg != null)
        {
            HttpServletRequest request = pageInfo.getServletRequest();
            Hashtable hashtable = new Hashtable();
            ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
            hashtable.put("titleText", rb
                    .getString("CONFIRMATION"));
            hashtable.put("msgText", deleteMsg);
            request.setAttribute("msgTable", hashtable);
            String deleteURL = getDeleteURL(pageInfo);
            request.setAttribute("deleteURL", deleteURL);
            String backURL = getSchedulesRedisplayURL(pageInfo);
            request.setAttribute("backURL", backURL);
            return "/database/confirmation";
        }    
        return null;
    }//  End - onDelete
    
    /**
     * Method to return the URL for a delete operation
     */
    protected String getDeleteURL(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HashMap props = new HashMap();
        // The request parameter is used first; otherwise the attribute that handleEvent set from
        // the selected row is used.
        String oname = request.getParameter("oname");
        if (oname == null)
            oname = (String)request.getAttribute("oname");
        props.put("oname", oname);
        props.put("event", "doDelete");
        String baseURL =
            URLUtil.getURL(request.getContextPath() + SCHEDULES_REDISPLAY_PAGE, props);
        baseURL =
            ParamUtil.appendParams(baseURL,REDISPLAY_PAGE_PARAMS, request);
        return baseURL;
    }//  End - getDeleteURL
    
    
    protected String onDoDelete(PageInfo pageInfo, String objectType)
        throws ServletException, IOException
    {
        // The form is bound first, so the schedule attributes read below reflect the posted
        // values.
        onSubmitForm(pageInfo);
        AdminObjectContext context = getContextForOperation(pageInfo);      
        HttpServletRequest request = pageInfo.getServletRequest();

        DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(objectType);

        DBObjectCommandHandler commHandler = null;

        if (desc != null)
        {
            commHandler = desc.getCommandHandler();
        } // End - if statement

        try
        {
            
            if(commHandler != null){
                // The delete context carries the schedule name, queue name and schema (each only
                // when present) and the client locale; the descriptor's command handler then
                // issues DELETE on the current connection.
                Schedule schedule = (Schedule)getBean(pageInfo);
                ScheduleAttributes scheduleAttr = (ScheduleAttributes)schedule.getCurrentAttributes();
                
                if (scheduleAttr.getName() != null)
                    context.setContextAttribute("oname",
                            scheduleAttr.getName());
        
                if (request.getParameter("QNAME") != null)
                    context.setContextAttribute("QNAME",
                            request.getParameter("QNAME"));
        
                if (request.getParameter("QSCHEMA") != null)
                    context.setContextAttribute("QSCHEMA",
                            request.getParameter("QSCHEMA"));
                            
                context.setContextAttribute("LOCALE", 
                        NLSUtil.getClientLocale(request));
        
                commHandler.commandIssued("DELETE", getEMConnection(pageInfo),
                        context);
            }
        }
        catch (Exception e)
        {
            // Any exception from the command handler is shown as a SQL error, and the list is
            // still redisplayed.
            Hashtable errors = new Hashtable();
            ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
            errors.put("titleText", rb.getString("SQL_ERROR"));
            errors.put("mainText", e.getMessage());
            request.setAttribute("errors", errors);
        }

        // The success message is set only when no "errors" attribute exists at this point,
        // including errors recorded earlier in the same request.
        Hashtable errors = (Hashtable) request.getAttribute("errors");
        if (errors == null || errors.isEmpty())
        {
            ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
            String oname = request.getParameter("oname");
            oname = BeanUtils.prepForDisplay(oname);
            if (objectType != null)
                objectType = rb.getString(objectType.toUpperCase());
            // The pattern gets {0} as the localized object type, looked up by its upper-case name,
            // and {1} as the display-prepared oname.
            MessageFormat msgFmt = new MessageFormat(rb.getString("SUCCESS_DEL_OBJ_WITH_ARGS"));
            Object args[] = { objectType, oname };
            String msg = msgFmt.format(args);
            request.setAttribute("operation_successful", msg);
        }
        return onRedisplay(pageInfo);
    }//  End - onDoDelete
    
    private SchedulesList getSchedulesList(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        // The cache key includes the queue schema and name, so each queue has its own list; on a
        // miss the list is built and populated from the database.
        SchedulesList list = (SchedulesList)getCachedObject(
            pageInfo,
            SCHEDULES_LIST_BEAN);
        if (list == null)
        {
            String qName = request.getParameter("QNAME");
            String qSchema = request.getParameter("QSCHEMA");
            
            list = new SchedulesList(qName, qSchema,  NLSUtil.getClientLocale(request));
            try
            {
                list.populate(getEMConnection(pageInfo));
            } 
            catch (Exception e)
            {
                ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
                Hashtable errors = new Hashtable();
                errors.put("titleText", rb.getString("SQL_ERROR"));
                errors.put("mainText", e.getMessage());
                request.setAttribute("errors", errors);   
            }
            setCachedObject(pageInfo, SCHEDULES_LIST_BEAN, list);
        }
        return list;
    }//  End - private getSchedulesList
    
    private Schedule getScheduleAdminBean(PageInfo pageInfo)
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("QueueScheduleController.getScheduleAdminBean:IN");
        }
        
        // The inherited admin bean is returned only if it is a Schedule; any other object gives
        // null.
        Object bean = super.getBean(pageInfo);
        if (bean instanceof Schedule)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("QueueScheduleController.getScheduleAdminBean:OUT The bean is " + bean);
            }
            return (Schedule)bean;
        }
        else
        {
            return null;
        }
    }// End - getScheduleAdminBean
    
    private void refresh(PageInfo pageInfo, String pageName)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        // Called with the list page name, so getBean yields the cached SchedulesList; it is
        // re-populated in place, which is why no setCachedObject call is needed.
        SchedulesList list = (SchedulesList)getBean(pageInfo, pageName);
        
        if (list != null)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("QueueScheduleController.refresh:IN");
            }
            
            try
            {
                list.populate(getEMConnection(pageInfo));
            } 
            catch (Exception e)
            {
                ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
                Hashtable errors = new Hashtable();
                errors.put("titleText", rb.getString("SQL_ERROR"));
                errors.put("mainText", e.getMessage());
                request.setAttribute("errors", errors);
            }   
            if (s_log.isDebugEnabled())
            {
                s_log.debug("QueueScheduleController.refresh:OUT");
            }
        }
    }//  End - refresh
    
    private void addSchedulesLink(PageInfo pageInfo, Vector links)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String schedulesURL = getSchedulesURLForNavigation(pageInfo);
        String qSchema = request.getParameter("QSCHEMA");
        String qName = request.getParameter("QNAME");
        
        ResourceBundle rb = 
            ResourceBundle.getBundle(
                (queueScheduleMsgClass == null? (queueScheduleMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueScheduleMsg")):queueScheduleMsgClass).getName(), NLSUtil
                    .getClientLocale(pageInfo.getServletRequest()));
        
        // The breadcrumb label is the queue name, then ": ", then the localized schedules text,
        // for example "Q1: " followed by that text; the bundle comes from ResourceBundle.getBundle
        // with the client locale.
        String header = qName + ": " + rb.getString("PROPAGATIONSCHEDULES"); 
        
        // Add Link
        DBObjectLinkFactory.addLink(
            pageInfo.getServletRequest(),
            links,
            "Schedules URL",
            schedulesURL,
            null,
            null,
            header);
    }//  End - addSchedulesLink
    
    /**
     * getHeader private method
     * <p>
     * 
     * @return Header String
     * @param pageInfo
     */
    private String getHeader(PageInfo pageInfo)
    {
        String pageName = pageInfo.getFileName();
        HttpServletRequest request = pageInfo.getServletRequest();
        String header = null;

        if (pageName != null)
        {
            // The list page takes its header from the list bean, the confirmation page uses
            // "oname: " plus the localized enable/disable text, and other pages join the localized
            // schedule type with the Schedule's name through the superclass; a null page name
            // gives null.
            if (pageName.equals(SCHEDULES_LIST_PAGE))
            {
                header = getSchedulesList(pageInfo).getHeader();
            }
            else if(pageName.equals(CHANGE_STATE_CONFIRMATION_PAGE))
            {
                ResourceBundle rb = ResourceBundle.getBundle((queueScheduleMsgClass == null? (queueScheduleMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueScheduleMsg")):queueScheduleMsgClass).getName(), NLSUtil.getClientLocale(pageInfo.getServletRequest()));
                String oname = getOname(pageInfo);
                header = oname + ": " + rb.getString("ENABLE_DISABLE");
            }
            else
            {
                ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), NLSUtil
                        .getClientLocale(pageInfo.getServletRequest()));
        
                String otype = rb.getString("PROPAGATIONSCHEDULE");
                Schedule schedule = getScheduleAdminBean(pageInfo);
                String oname = schedule.getName();
                header = super.getHeader(pageInfo, otype, oname);
            }
        }
        return header;
    }//  End - getHeader
    
    private String getScheduleDeleteMsg(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
        // The object type comes from getRealOType and is localized by its upper-case name; the
        // name is taken from the parameter or from the handleEvent attribute.
        String otype = getRealOType(pageInfo);
        String oname = request.getParameter("oname");
        if (oname == null)
            oname = (String)request.getAttribute("oname");
        oname = BeanUtils.prepForDisplay(oname);
        if (otype != null)
            otype = rb.getString(otype.toUpperCase());
        // The SURE_DELETE pattern is filled with {0} as the type and {1} as the name, and the
        // formatted string is always returned.
        MessageFormat msgFmt = new MessageFormat(rb.getString("SURE_DELETE"));
        Object args[] = { otype, oname };
        String msg = msgFmt.format(args);
        return msg;
    }//  End - getScheduleDeleteMsg
    
    private String getSchedulesRedisplayURL(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        HashMap props = new HashMap();
        props.put("event", "redisplay");
        // Builds the list URL with event=redisplay and REDISPLAY_PAGE_PARAMS; it is used as the
        // cancel and back target of the create, edit, confirmation and delete pages.
        String url =
            URLUtil.getURL(request.getContextPath() + SCHEDULES_REDISPLAY_PAGE, props);
        url = ParamUtil.appendParams(url, REDISPLAY_PAGE_PARAMS, request);
        return url;
    }//  End - getSchedulesRedisplayURL
    
    /* Loads a class by name, turning a missing class into NoClassDefFoundError */
    static Class classForName(String className)
    {
        // A missing class becomes NoClassDefFoundError, an unchecked Error, so the lazy
        // bundle-class expressions in this class need no try/catch.
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}// End - QueueScheduleController Class
