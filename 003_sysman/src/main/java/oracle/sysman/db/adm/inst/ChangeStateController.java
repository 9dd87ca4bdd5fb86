/*
 * Drives a multi-page web wizard that changes a database instance's state (start, mount, open,
 * shut down or restart) and reports the outcome. onEvent maps each request's event parameter to a
 * handler; each handler updates one ChangeStateObject kept in the controller cache and returns the
 * path of the next page, or sets a page forward and returns null. The credentials step validates
 * input, reads the live state through handleGetDBState and locates the agent URL once through
 * setEMDUrl. handleFinish starts the change and files the bean in a process table keyed by process
 * id. handleRefresh polls that table and, when processing ends, caches a result message that
 * setupRequestToViewChangeStateResults later turns into a message box; the restart events read
 * their inputs from session attributes written elsewhere.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.DatabaseHomeController;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.conn.DBMetaConnectionMgr;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.mntr.util.EMDLocator;
import oracle.sysman.emo.adm.instance.changeState.ChangeStateObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Controller for the change-state wizard; it relies on DBController for the per-session cached
 * objects reached through getCachedObject and setCachedObject, and every page method it exposes
 * sets the bean's current header so getPageHeader and getNavigatorPath can show it.
 */
public class ChangeStateController extends DBController
{
    // ---------- public constants --------------------------------------------
    public static final String        CHANGE_STATE_OBJECT = "dbChangeStateObject";
    public static final String CHANGE_STATE_OBJECT_TARGET = "dbChangeStateObjectTarget";
    /**
     * These four keys hold the last outcome in the cache scope named after this class: the flag is
     * set to "false" on every event, to "true" by handleRefresh and handleViewLastResults, and
     * back to "false" once setupRequestToViewChangeStateResults has copied type, title and text
     * into a request.
     */
    public static final String STATE_CHANGED_ATTR = "stateChange";
    public static final String STATE_CHANGED_MESSAGE_TYPE_ATTR = "stateChangeMessageType";
    public static final String STATE_CHANGED_MESSAGE_TITLE_ATTR = "stateChangeMessage";
    public static final String STATE_CHANGED_MESSAGE_TEXT_ATTR = "stateChangeText";

    // ---------- protected constants -----------------------------------------
    protected static final String     DEFAULT_TARGET_NAME = "defaultTarget";
    /**
     * Shared by every instance and by the static helpers; debug output in getChangeStateObject is
     * guarded by isEnabledFor so the message string is only built when DEBUG is on.
     */
    protected static final Category        m_logger  = Category.getInstance("em.db.adm.startup");

    // ---------- private static fields ---------------------------------------
    private static String PROCESSING_PAGE_NAME = "/database/instance/changeState/processing";
    private static String REDIRECT_PAGE = "/database/instance/changeState/redirect";

    // ---------- public instance methods -------------------------------------
    public String
    getOperationsPage(PageInfo pageInfo)
    {
        // getBean simply returns getChangeStateObject, so this is the same cached bean the other
        // page methods use.
        ChangeStateObject
        changeStateObject = (ChangeStateObject) getBean(pageInfo);

        // The header is stored on the bean rather than on the request; getPageHeader reads it back
        // later for the last breadcrumb, so the most recent page method called wins.
        changeStateObject.setCurrentHeader( changeStateObject.getSpecifyOperationHeader() );

        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oemdba_consens_database_startup_shutdown_specify_operation_page");

        return "/database/instance/changeState/specifyOperation";
    }

    public String
    getOperationsPageForStartedState(PageInfo pageInfo)
    {
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        changeStateObject.setCurrentHeader(changeStateObject.getSpecifyOperationHeader());
        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oemdba_consens_database_startup_shutdown_specify_operation_started_state_page");
        return "/database/instance/changeState/specifyOperationForStartedState";
    }

    public String
    getOperationsPageForMountedState(PageInfo pageInfo)
    {
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        // Before the mounted-state page is shown this rebinds the form, makes sure the agent URL
        // is known, and asks the bean for its open-with-resetlogs option so the page can offer it.
        handleGetDBOpenResetlogsOption(pageInfo);

        changeStateObject.setCurrentHeader(changeStateObject.getSpecifyOperationHeader());

        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oemdba_consens_database_startup_shutdown_specify_operation_page");
        return "/database/instance/changeState/specifyOperationForMountedState";
    }

    public String
    getCurrentOperationPage(PageInfo pageInfo)
    {
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        changeStateObject.setCurrentHeader( changeStateObject.getCurrentOperationHeader() );

        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oemdba_consens_database_change_status_confirmation_page");
        return "/database/instance/changeState/currentOperation";
    }

    public String
    getStartupPage(PageInfo pageInfo)
    {
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        changeStateObject.setCurrentHeader( changeStateObject.getStartupOptionsHeader() );
        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oemdba_consens_database_change_status_advanced_startup_options_page");

        return "/database/instance/changeState/startupPage";
    }

    public String
    getShutdownOptionsPage(PageInfo pageInfo)
    {
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        changeStateObject.setCurrentHeader( changeStateObject.getShutdownOptionsHeader() );
        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oemdba_consens_database_change_status_advanced_shutdown_options_page");
        return "/database/instance/changeState/specifyShutdownOptions";
    }

    public String
    getOpenOptionsPage(PageInfo pageInfo)
    {
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        changeStateObject.setCurrentHeader( changeStateObject.getOpenOptionsHeader() );
        // Unlike the other option pages this sets no help topic, so whatever topic an earlier call
        // in the same request set stays in place.
        return "/database/instance/changeState/specifyOpenOptions";
    }

    public String
    getCredentialsPage(PageInfo pageInfo)
    {
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        changeStateObject.setCurrentHeader( changeStateObject.getSpecifyCredentialsHeader() );
        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oemdba_consens_database_change_status_page");
        return "/database/instance/changeState/specifyCredentials";
    }

    public String
    getProcessingPage(PageInfo pageInfo)
    {
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        changeStateObject.setCurrentHeader( changeStateObject.getActivityHeader() );
        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oemdba_consens_database_startup_shutdown_activity_information_page");
        // Also returned by handleRefresh while the change is still running, so the processing page
        // is redisplayed on every poll until the bean reports processingDone.
        return PROCESSING_PAGE_NAME;
    }

    public String getWebBounceWarningPage(PageInfo pageInfo)
    {
        // set page header to Activity Information.
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);
        // Same header as the processing page; only the help topic and the page path differ, and
        // handleFinish puts the warning text and refresh URL on the request before calling this.
        changeStateObject.setCurrentHeader( changeStateObject.getActivityHeader() );
        HttpServletRequest  request = pageInfo.getServletRequest();
        Help.setHelpTopic(request,
                          "oemdba_consens_database_startup_shutdown_activity_information_page_refresh");
        return "/database/instance/changeState/webBounceWarningPage";
    }

    public String
    getViewLastResultsPage(PageInfo pageInfo)
    {
        HttpServletRequest  request = pageInfo.getServletRequest();
        // The bundle name comes from a Class object loaded once through classForName and kept in
        // the static field changeStateMsgClass, so the message class must be present or
        // NoClassDefFoundError is thrown; the locale is the client's, not the server's.
        ResourceBundle      rb =
            ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);

        String pageHeader="";
        // isToSameState is set by every restart handler, so restart flows get their own details
        // header while ordinary start or shut-down flows get the general one.
        if (!changeStateObject.isToSameState()){
            pageHeader = rb.getString("VIEW_UPDATE_DETAILS");
        }else{
            pageHeader = rb.getString("VIEW_UPDATE_DETAILS_FOR_RESTART_DB");
        }
        changeStateObject.setCurrentHeader( pageHeader);

        Help.setHelpTopic(request, "oemdba_consens_database_change_status_details_page");

        return "/database/instance/changeState/viewLastResults";
    }

    public String
    getProgressPage(PageInfo pageInfo)
    {
        HttpServletRequest  request = pageInfo.getServletRequest();
        ChangeStateObject
        changeStateObject = getChangeStateObject(pageInfo);
        ResourceBundle      rb =
            ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));
        // Header text comes straight from the bundle rather than from a bean getter, unlike the
        // other page methods.
        changeStateObject.setCurrentHeader( rb.getString("ACTIVITY_HEADER") );
        return "/database/instance/changeState/progress";
    }

    // ---------- protected instance methods ----------------------------------
    protected String
    getDefaultPage(PageInfo pageInfo)
    {
        // onEvent calls this on every request before dispatching, so the specify-operation header
        // and help topic are the fallback until a handler picks another page.
        return getOperationsPage(pageInfo);
    }

    protected void
    setRequestAttributes(PageInfo pageInfo)
    {
        // The base class attributes are set first so the attributes below can override any that
        // share a name.
        super.setRequestAttributes(pageInfo);
        HttpServletRequest      request = pageInfo.getServletRequest();
        ChangeStateObject
        changeStateObject = (ChangeStateObject) getBean(pageInfo);

        // getChangeStateObject never returns null, but an overriding getBean might, and then no
        // attributes beyond the base class ones are set.
        if (changeStateObject == null)
        {
            return;
        }
        try
        {
            // Any failure while loading either message bundle leaves both bundle attributes unset
            // and rendering continues with the rest of the attributes.
            request.setAttribute("ChangeStateMsgBundle", new BundleDataObject(NLSUtil.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), request)));
            request.setAttribute("DBMsgBundle", new BundleDataObject(NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request)));

        }
        catch (Exception e)
        {
        }
        // Restart-style flows already know their operation, so the OK button posts
        // specifyImplicitShutdownOption, which re-reads the state and goes straight to
        // confirmation; other flows post specifyOperation, which shows the operation choice.
        if (changeStateObject.isRestartDBWithInitParameters()||
                changeStateObject.isRestartDB()||changeStateObject.getNewArchiveLogMode() != null) {
            request.setAttribute("okEventValue", "specifyImplicitShutdownOption");
        } else {
            request.setAttribute("okEventValue", "specifyOperation");
        }
        request.setAttribute("DBObjectBundle", (dbObjectMsgClass == null ? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName());
        request.setAttribute("confirmationIcon", getImagePath(pageInfo,"images/confirmation.gif"));
        String browseSessionsUrl = "topSessions?event=doLoad&topNChoice=all";
        request.setAttribute("browseSessionsUrl", browseSessionsUrl);
        String  targetName = request.getParameter("target"),
        targetType = request.getParameter("type");
        // Example: target "db1" and type "t1" give
        // "changeState?event=complete&target=db1&type=t1".
        request.setAttribute("completedUrl",
                             "changeState?event=complete" + getTargetInfoForLink(targetName, targetType));
        // The change-state bean doubles as the credentials bean, so the credentials region binds
        // its fields directly to the same object onSubmitForm fills.
        request.setAttribute("credsBean", changeStateObject);

        // setup variables for page elements that can be enabled or disabled
        // based on domain of Console
        boolean bDBControlMode = EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext());
        // Stored as the inverse of the embedded-console test, so any mode other than the embedded
        // console counts as grid control here.
        request.setAttribute("isGridControl", new Boolean( !bDBControlMode ) );
        boolean bIsAdvancedOptionsAvailable = false;
        // Outside the embedded console the bean decides; inside it, advanced options are offered
        // only for a startup to open or a shutdown, so restart flows get none there.
        if ( !bDBControlMode )
        {
            bIsAdvancedOptionsAvailable = changeStateObject.isAdvancedOptionsAvailable();
        }
        else
        {
            // disable "advanced options" for DB Console operations that are not bouncing DB
            bIsAdvancedOptionsAvailable = changeStateObject.isToStartupOpen() || changeStateObject.toShutdown();
        }
        request.setAttribute("advancedOptionsAvailable", new Boolean( bIsAdvancedOptionsAvailable ) );
    }

        protected Object
        getBean(PageInfo pageInfo)
        {
            // The only bean this controller binds forms to, used by onSubmitForm and the base
            // class.
            return getChangeStateObject(pageInfo);
        }

        /**
         * Returns the cached ChangeStateObject for the session, creating a fresh one when none
         * exists or when the request names a different target or type. A new bean gets the target,
         * SYSDBA credentials, repository status, client locale and default controller URL, and is
         * cached under two keys. On every call the bean is published on the request, the
         * repository-down flag and default startup mode are copied from parameters, and on the
         * seven starting events the cancel URL is chosen.
         */
        protected ChangeStateObject
        getChangeStateObject(PageInfo pageInfo)
        {
            HttpServletRequest      request = pageInfo.getServletRequest();
            // Creating the session here means later handlers can read session attributes and the
            // debug log line can use the session id.
            HttpSession             session = request.getSession(true);
            ChangeStateObject
            changeStateObject =
                    (ChangeStateObject) getCachedObject(pageInfo, CHANGE_STATE_OBJECT);
            String  targetName    = request.getParameter("target");

            // In DB Console mode a non-RAC console always works on the repository database
            if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
            {
                boolean isRAC = false;
                // A null repository connection leaves isRAC false, so an embedded console without
                // a connection also falls back to the repository database name.
                EMConnection conn = RacTargetUtil.getRepConnection(pageInfo);
                if (conn != null)
                {
                    // The result of the option check with code 2 is taken as the isRAC value; only
                    // a false result replaces the requested target with the repository database
                    // name.
                    isRAC = conn.isOptionSupported((short) 2);
                }
                if (!isRAC)
                {
                    targetName = DatabaseHomeController.getRepositoryDatabaseName(pageInfo);
                }
            }

            String  targetType = request.getParameter("type");
            String  currStatusInRepository = request.getParameter("currentStatus");
            String isRepDown = request.getParameter("isRepDown");
            String defaultStartupMode = request.getParameter("defaultStartupMode");

            // Both target and type must be present to force a rebind; example: a bean cached for
            // "db1" and a request for "db2" of the same type discards the old bean, while a
            // request with no target parameter keeps it.
            if (changeStateObject != null && targetName != null && targetType != null &&
                (!changeStateObject.getTargetName().equals(targetName) ||
                 !changeStateObject.getTargetType().equals(targetType)))
            {
                changeStateObject = null;
            }

            if (changeStateObject == null)
            {
                if(m_logger.isEnabledFor(Priority.DEBUG))
                    m_logger.debug(session.getId() + " - ChangeStateController.getChangeStateObject new getChangeStateObject targetName:" + targetName + " targetType:" + targetType);

                changeStateObject = new ChangeStateObject();
                changeStateObject.setTargetName(targetName);
                changeStateObject.setTargetType(targetType);
                // A failed credential lookup is logged and the bean is still created and cached,
                // so the credentials page shows empty fields instead of failing.
                try
                {

                    changeStateObject.initCreds(pageInfo, targetName, targetType,
                                                     "DBCredsSYSDBA" );
                }
                catch( Exception e )
                {
                    m_logger.error("ChangeStateController.getChangeStateObject:Exception from initCreds:" + e.getMessage());
                    logException(e);
                }

                changeStateObject.setShowNormal(false);
                changeStateObject.setCurrStatusInRepository(currStatusInRepository);
                changeStateObject.setLocale(NLSUtil.getClientLocale(request));
                // The same bean is cached under both keys; code reading "mainEmoBean" sees the
                // wizard bean, and discarding it here replaces both entries only when a new one is
                // made.
                setCachedObject(pageInfo, CHANGE_STATE_OBJECT, changeStateObject);
                setCachedObject(pageInfo, "mainEmoBean", changeStateObject);

                // Becomes the base of getBackURL, e.g. context "/em" gives
                // "/em/console/database/instance/changeState".
                changeStateObject.setDefaultControllerURL( 
                         request.getContextPath() +
                         "/console/database/instance/changeState");
            }
            request.setAttribute(CHANGE_STATE_OBJECT, changeStateObject);
            // The flag is only ever turned on from this parameter; a later request without
            // isRepDown leaves it true for the life of the bean.
            if (isRepDown != null && isRepDown.equals("true"))
                changeStateObject.setIsRepDown(true);

            // Only "mount" or "nomount", in any letter case, are accepted; any other value leaves
            // the bean's current default startup mode unchanged.
            if(defaultStartupMode != null &&
                     (defaultStartupMode.equalsIgnoreCase("mount") || defaultStartupMode.equalsIgnoreCase("nomount")))
            {
                changeStateObject.setDefaultStartupMode(defaultStartupMode);
            }
            String event = request.getParameter("event");
            // Same default as onEvent, so a request with no event is treated as the start of a new
            // change.
            if (event == null || event.equals(""))
            {
                event = "changeState";
            }
            // The cancel URL is captured only when a flow starts, so pages deeper in the wizard
            // keep returning to the page the user started from.
            if ( isStartChangeState(event) )
            {
                // init CancelURL for new bean for this target
                if(EMServletUtil.isEm2goApp(request))
                {
                    // When EMServletUtil.isEm2goApp reports true, the cancel URL always comes from
                    // the session and is passed through Em2goUtil.getEm2goPathForLink; the request
                    // parameter is not consulted.
                    changeStateObject.setCancelUrl(Em2goUtil.getEm2goPathForLink((String) session.getAttribute("cancelURL")));
                }
                else
                {
                    // Cancel should go back to the page the user came from:
                    // the cancelURL parameter if given and local to this
                    // server, otherwise the one stored in the session.
                    String ncancelUrl = request.getParameter("cancelURL");
                    if ( ncancelUrl == null || ncancelUrl.equals("") || !isLocalUrl(ncancelUrl) )
                    {
                        ncancelUrl = (String) session.getAttribute("cancelURL");
                    }
                    changeStateObject.setCancelUrl(ncancelUrl);
                }
            }
            return changeStateObject;
        }

        protected String
        getImagePath(PageInfo pageInfo, String image)
        {
            HttpServletRequest      request = pageInfo.getServletRequest();
            // Example: context path "/em" and "images/confirmation.gif" give
            // "/em/images/confirmation.gif".
            return request.getContextPath() + "/" + image;
        }

        /**
         * Dispatches one wizard step: it defaults the event, primes the default page, resets the
         * bean on starting events, clears the cached state-changed flag, then calls the handler
         * matching the event and returns its page path. An event with no matching branch leaves
         * the destination null.
         */
        protected String
        onEvent(String event, PageInfo pageInfo)
        throws ServletException, IOException
        {
            if (event == null || event.equals(""))
            {
                event = "changeState";
            }
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            // The returned path is discarded; the call only sets the default header and help
            // topic, which the chosen handler's own page method then overwrites.
            getDefaultPage(pageInfo);
            ChangeStateObject changeStateObject = (ChangeStateObject) getBean(pageInfo);
            // Starting events wipe the bean's previous choices so a new flow on the same target
            // does not inherit the last operation; the cancel URL set by getChangeStateObject in
            // the same request is applied before this reset.
            if ( isStartChangeState(event) )
            {
                changeStateObject.resetAttributes();
            }
            String  targetName = request.getParameter("target");

            if (targetName == null)
                targetName = DEFAULT_TARGET_NAME;

            // default stateChange to false;
            setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_ATTR, "false");

            String                  destination = null;
            if (event.equals("changeState"))
            {
                destination = handleChangeDBState(pageInfo);
            }
            else if (event.equals("roleSwitch"))
            {
                try
                {
                    // A role switch reloads the credentials into the bean and redisplays the
                    // credentials page; a reload failure is logged and the page is shown with
                    // whatever the bean already had.
                    DBCredsBean.reloadCreds( pageInfo, changeStateObject );
                }
                catch( Exception e )
                {
                    m_logger.error("ChangeStateController.onEvent:Exception from reloadCreds:" + e.getMessage());
                    logException(e);
                }
                destination = getCredentialsPage(pageInfo);
            }
            else if (event.equals("specifyOperation"))
            {
                destination = handleSpecifyOperations(pageInfo);
            }
            else if (event.equals("specifyOperationOk"))
            {
                destination = handleSpecifyOperationOk(pageInfo);
            }
            else if (event.equals("operationSpecified"))
            {
                destination = handleOperationSpecified(pageInfo);
            }
            else if (event.equals("displayCurrentOperation"))
            {
                destination = displayCurrentOperation(pageInfo);
            }
            else if (event.equals("specifyImplicitShutdownOption"))
            {
                destination = handleSpecifyImplicitShutdownOption(pageInfo);
            }
            else if (event.equals("advanced"))
            {
                destination = handleAdvanced(pageInfo);
            }
            else if (event.equals("advancedCancelled"))
            {
                destination = handleAdvancedCancelled(pageInfo);
            }
            else if (event.equals("finish"))
            {
                destination = handleFinish(pageInfo);
            }
            else if (event.equals("viewLastResults"))
            {
                destination = handleViewLastResults(pageInfo);
            }
            else if(event.equals("restartDBWithInitParameters") || event.equals("restartDB") ||
                    event.equals("restartDBForArchiveLogModeChange") ||
                    event.equals("restartDBWithIPAndChangeArchiveLogMode") ||
                    event.equals("restartDBWithMountStateSqls") ||
                    event.equals("restartDBWithIPAndMountStateSqls"))
            {
                // These six events are also listed in isStartChangeState; adding a restart event
                // means updating both places so the bean is reset and the cancel URL captured.
                if(event.equals("restartDBWithInitParameters")) {
                    destination =  handleRestartDBWithInitParameters(pageInfo);
                } else if(event.equals("restartDB")) {
                    destination =  handleRestartDB(pageInfo);
                } else if(event.equals("restartDBForArchiveLogModeChange")) {
                    destination =  handleRestartDBForArchiveLogModeChange(pageInfo);
                } else if(event.equals("restartDBWithIPAndChangeArchiveLogMode")) {
                    destination =  handleRestartDBWithInitParametersAndChangeArchiveLogMode(pageInfo);
                } else if(event.equals("restartDBWithMountStateSqls")) {
                    destination =  handleRestartDBWithMountedStateSqls(pageInfo);
                } else if(event.equals("restartDBWithIPAndMountStateSqls")) {
                    destination =  handleRestartDBWithInitParametersAndMountedStateSqls(pageInfo);
                }
            }
            else if (event.equals("refresh"))
            {
                destination = handleRefresh(pageInfo);
            }

            return destination;
        }

        protected Hashtable
        onSubmitForm(PageInfo pageInfo)
        {
            // Binds request parameters onto the bean in two passes and returns the binding errors;
            // a null bean gives null. The second pass names the checkboxes present on the
            // submitted page so they are bound even when the browser sent nothing for them.
            Object          bean = getBean(pageInfo);
            if ( bean == null )
            {
                return null;
            }
            HttpServletRequest      request = pageInfo.getServletRequest();
            Hashtable               errors  = new Hashtable();
            BeanUtils.setPropertiesFromRequest(bean, request, errors);

            String pageName = request.getParameter("pageName");
            Vector checkboxNames = new Vector();
            // An unchecked checkbox is not submitted, so the checkboxes on
            // the page are listed explicitly to have them set to false.
            if (pageContainsReadOnlyCheckbox(pageName))
            {
                // readOnly appears on the open-options, startup-options and startup pages;
                // restricted and force appear only on the two startup pages.
                checkboxNames.addElement("readOnly");
            }
            if (pageContainsRestrictedCheckbox(pageName))
            {
                checkboxNames.addElement("restricted");
                checkboxNames.addElement("force");
            }
            BeanUtils.setPropertiesFromRequest(bean, request, errors, checkboxNames);
            return errors;
        }

        protected boolean isStartChangeState(String event)
        {
            // The seven events that begin a new flow; getChangeStateObject uses this to capture
            // the cancel URL and onEvent uses it to reset the bean.
            if ( event.equals("changeState") || event.equals("restartDB") ||
                    event.equals("restartDBWithInitParameters") ||
                    event.equals("restartDBForArchiveLogModeChange") ||
                    event.equals("restartDBWithIPAndChangeArchiveLogMode") ||
                    event.equals("restartDBWithMountStateSqls") || event.equals("restartDBWithIPAndMountStateSqls"))
            {
                return true;
            }
            return false;
        }

        protected String
        handleChangeDBState(PageInfo pageInfo)
        throws ServletException, IOException
        {
            HttpServletRequest      request = pageInfo.getServletRequest();
            String  targetName = request.getParameter("target");
            String  targetType = request.getParameter("type");
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            try
            {
                // For a bean reused because the target did not change, this reloads the SYSDBA
                // credentials; a failure is logged and the credentials page is still returned.
                changeStateObject.initCreds(pageInfo, targetName, targetType,
                                                 "DBCredsSYSDBA");
            }
            catch( Exception e )
            {
                m_logger.error("ChangeStateController.handleChangeDBState:Exception from initCreds:" + e.getMessage());
                logException(e);
            }
            return getCredentialsPage(pageInfo);
        }

        protected String
        handleImplicitStartupToSameState(PageInfo pageInfo)
        throws ServletException, IOException
        {
            // Each restart handler calls this first to get the credentials page path, then sets
            // its own flags on the bean and resets the header.
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            return getCredentialsPage(pageInfo);
        }

        protected String
        handleSpecifyOperations(PageInfo pageInfo)
        throws ServletException, IOException
        {
            onSubmitForm(pageInfo);
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            try
            {
                // Preferred credentials are saved only when the user ticked the option; a save
                // failure is logged and does not stop the state check.
                if ( changeStateObject.getSavePrefCreds() )
                {
                    changeStateObject.saveCreds(pageInfo);
                }
            }
            catch( Exception e )
            {
                m_logger.error("ChangeStateController.handleSpecifyOperations:Exception from saveCreds:" + e.getMessage());
                logException(e);
            }

            Hashtable
            errors    = new Hashtable();
            // The local errors table is filled and put on the request by handleGetDBState itself;
            // on failure the credentials page is redisplayed with those errors.
            boolean             retVal    = handleGetDBState(pageInfo, errors);
            if (!retVal)
            {
                return getCredentialsPage(pageInfo);
            }
            else
            {
                changeStateObject.initializeToState();
                // A database that is fully shut down or fully open has only one sensible
                // operation, so it skips the choice and goes straight to confirmation; started and
                // mounted states get their own choice pages.
                if ( changeStateObject.isShutdownState() || changeStateObject.isOpenState() )
                {
                    return getCurrentOperationPage(pageInfo);
                }
                else if (changeStateObject.isStartedState())
                {
                    return getOperationsPageForStartedState(pageInfo);
                }
                else if (changeStateObject.isMountedState())
                {
                    return getOperationsPageForMountedState(pageInfo);
                }
                else
                {
                    return getOperationsPage(pageInfo);
                }
            }
        }

        protected String
        handleSpecifyOperationOk(PageInfo pageInfo)
        throws ServletException, IOException
        {
            onSubmitForm(pageInfo);
            HttpServletRequest      request = pageInfo.getServletRequest();
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);

            // Validation Check.  Must select an operation
            if (changeStateObject.getToState().equals(""))
            {
                Hashtable
                errors    = new Hashtable();
                ResourceBundle      rb =
                    ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));
                errors.put("titleText", rb.getString("VALIDATION_ERROR"));
                errors.put("mainText", rb.getString("SELECT_OPERATION"));
                request.setAttribute("errors", errors);
                if (changeStateObject.isStartedState())
                {
                    return getOperationsPageForStartedState(pageInfo);
                }
                else if (changeStateObject.isMountedState())
                {
                    return getOperationsPageForMountedState(pageInfo);
                }
                else
                {
                    return getOperationsPage(pageInfo);
                }
            }
            else
            {
                return getCurrentOperationPage(pageInfo);
            }
        }

        protected String
        displayCurrentOperation(PageInfo pageInfo)
        {
            onSubmitForm(pageInfo);
            // OnSubmitForm already saved state of PageInfo data.
            return getCurrentOperationPage(pageInfo);
        }

        protected boolean
        handleGetDBState(PageInfo pageInfo, Hashtable errors)
        {
            // Order matters: the form is bound first so the typed credentials are on the bean,
            // then setEMDUrl runs with the errors table so a repository connection error is
            // recorded on the bean before the state query.
            onSubmitForm(pageInfo);
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            setEMDUrl(pageInfo, errors);
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            boolean                 retVal    = false;
            ResourceBundle          rb =
                ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));
            //check validation and return an error box to user

            boolean bValidationError = false;

            // OS user name and password are always required; a DB password is required only when a
            // DB user name is given. Example: DB user "sys" with an empty password flags
            // dbUserPassword, while both empty passes.
            if(changeStateObject.getOsUserName()==null||changeStateObject.getOsUserName().equals(""))
            {

                errors.put("osUserName", rb.getString("SPECIFY_FIELD_ERROR"));
                bValidationError = true;
            }

            if(changeStateObject.getOsUserPassword()==null
                         ||changeStateObject.getOsUserPassword().equals(""))
            {

                errors.put("osUserPassword", rb.getString("SPECIFY_FIELD_ERROR"));
                bValidationError = true;
            }

            if((changeStateObject.getDbUserName()!=null&& !changeStateObject.getDbUserName().equals(""))
                         && (changeStateObject.getDbUserPassword()==null ||
                             changeStateObject.getDbUserPassword().equals("")))
            {

                errors.put("dbUserPassword", rb.getString("SPECIFY_FIELD_ERROR"));
                bValidationError = true;
            }

            // All field errors are collected before returning, so the page marks every empty field
            // at once; errorsTitleSetup adds the title and puts the table on the request.
            if(bValidationError)
            {
                errors.put("mainText", rb.getString("CORRECT_ERROR"));
                                errorsTitleSetup(errors,request);
                return false;
            }

            // When the state query fails its result text becomes the main message with the generic
            // error title.
            retVal = changeStateObject.getDBState();
            if (!retVal)
            {
                errors.put("mainText", changeStateObject.getResult());
                                        errors.put("titleText", rb.getString("ERROR_MESSAGE_TITLE"));
        request.setAttribute("errors", errors);
           }else if(changeStateObject.getRepConnectError() != null && changeStateObject.getCurrentStatus() != null && changeStateObject.isOpenState())
               {
                   errors.put("titleText", "SQLException");
                   errors.put("mainText", changeStateObject.getRepConnectError());
                   request.setAttribute("errors", errors);
               }
            return retVal;
        }

        protected boolean
                    handleGetDBOpenResetlogsOption(PageInfo pageInfo)
        {
            onSubmitForm(pageInfo);
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            // Passing null errors means a repository connection failure here is not recorded on
            // the bean.
            setEMDUrl(pageInfo, null);
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            boolean                 retVal    = false;
            ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));

            retVal = changeStateObject.getDBOpenResetlogsOption();

            return retVal;
        }

        protected void errorsTitleSetup(Hashtable errors, HttpServletRequest request)
        {
            // Does nothing for a null or empty table, so callers may call it unconditionally; the
            // title comes from the DBObjectMsg bundle rather than the change-state bundle.
            if (null != errors && !errors.isEmpty()) {
                ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(),request);
                errors.put("titleText", rb.getString("VALIDATION_ERROR"));
                request.setAttribute("errors", errors);
        }
    }

        protected String
        handleSpecifyImplicitShutdownOption(PageInfo pageInfo)
        throws ServletException, IOException
        {
            Hashtable
            errors    = new Hashtable();
            // Used by restart flows: the operation is already fixed by the restart flags, so after
            // a good state check the user goes straight to confirmation.
            boolean             retVal    = handleGetDBState(pageInfo,errors);
            if (!retVal)
            {
                return getCredentialsPage(pageInfo);
            }
            else
            {
                return getCurrentOperationPage(pageInfo);
            }
        }

        protected String
                    handleAdvanced(PageInfo pageInfo)
        {
            ChangeStateObject changeStateObject = getChangeStateObject(pageInfo);
            // Restart flows always begin with a shutdown, so they get shutdown options first.
            // Otherwise the current state decides: shut down gives startup options, open gives
            // shutdown options; for a started or mounted database going to open the open options
            // are shown, for shutdown targets the shutdown options, and anything else the startup
            // page.
            if ( changeStateObject.isRestartDB() || changeStateObject.isRestartDBWithInitParameters() || changeStateObject.getNewArchiveLogMode() != null )
            {
                return getShutdownOptionsPage(pageInfo);
            }
            else if ( changeStateObject.isShutdownState() )
            {
                return getStartupPage(pageInfo);
            }
            else if ( changeStateObject.isOpenState() )
            {
                return getShutdownOptionsPage(pageInfo);
            }
            else if ( changeStateObject.toOpen() )
            {
                if ( changeStateObject.isStartedState() || changeStateObject.isMountedState() )
                {
                    return getOpenOptionsPage(pageInfo);
                }
                else
                {
                    return getStartupPage(pageInfo);
                }
            }
            else if ( changeStateObject.toShutdown() )
            {
                return getShutdownOptionsPage(pageInfo);
            }
            else
            {
                return getStartupPage(pageInfo);
            }
        }

        protected String
        handleOperationSpecified(PageInfo pageInfo)
        throws ServletException, IOException
        {
            onSubmitForm(pageInfo);
            HttpServletRequest      request = pageInfo.getServletRequest();
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            // A startup without the default configuration needs a parameter file name; when it is
            // missing the errors go on the request and handleAdvanced redisplays the matching
            // options page instead of confirmation.
            if( (changeStateObject.isToStartupNomount()||changeStateObject.isToStartupMount()
                     ||changeStateObject.isToStartupOpen())&&
                !changeStateObject.isUseDefaultConfiguration()&&( changeStateObject.getPfile() == null||changeStateObject.getPfile().equals("")))
            {
                Hashtable
                errors    = new Hashtable();
                ResourceBundle          rb =
                    ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));
                errors.put("titleText", rb.getString("VALIDATION_ERROR"));
                errors.put("mainText", rb.getString("SPECIFY_PFILENAME"));
                errors.put("pfile", rb.getString("SPECIFY_FIELD_ERROR"));

                request.setAttribute("errors", errors);
                return handleAdvanced(pageInfo);
            }
            else
            {
                return getCurrentOperationPage(pageInfo);
            }
        }

        protected String
                    handleAdvancedCancelled(PageInfo pageInfo)
        throws ServletException, IOException
        {
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);

            // Same condition as handleOperationSpecified, but on cancel the bean falls back to the
            // default configuration so the confirmation page never shows a startup with an empty
            // parameter file.
            if( ( changeStateObject.isToStartupNomount()|| changeStateObject.isToStartupMount()
                  ||changeStateObject.isToStartupOpen()) &&
                !changeStateObject.isUseDefaultConfiguration()&&( changeStateObject.getPfile() == null||changeStateObject.getPfile().equals("")))
            {
                changeStateObject.setUseDefaultConfiguration(true);
            }

            return getCurrentOperationPage(pageInfo);
        }

        protected String
        handleWait(PageInfo pageInfo)
        throws ServletException, IOException
        {
            // Binds the submitted form and shows the progress page.
            onSubmitForm(pageInfo);
            return getProgressPage(pageInfo);
        }

        protected String
        handleFinish(PageInfo pageInfo)
        throws ServletException, IOException
        {
            // Starts the chosen change when an agent URL is known; otherwise forwards to the
            // cancel URL, or the context root when that is empty, without running anything and
            // returns null.
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            onSubmitForm(pageInfo);
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            // Only looks the agent up if the bean has no URL yet; a null result here is what sends
            // the user away in the else branch.
            setEMDUrl(pageInfo, null);
            if (changeStateObject.getEMDUrl() != null)
            {
                //If shutting down normal and in GRID mode of console, make sure to disconnect so that
                //the shutdown goes fine.
                if(changeStateObject.toShutdown() && changeStateObject.getShutdownMode() != null &&
                changeStateObject.getShutdownMode().equalsIgnoreCase("normal") &&
                EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()))
                   closeTargetConnForShutdownNormal(pageInfo);

                // The bean is registered under its process id right after the change starts so
                // handleRefresh can find it from the processId the processing page sends back.
                changeStateObject.handleChangeState();
                Hashtable processTable = getProcessTable(pageInfo);
                processTable.put(changeStateObject.getProcessId(),
                                 changeStateObject);
                request.setAttribute("processId",
                                     changeStateObject.getProcessId());
                // In DB Console a restart or shutdown takes the console down too, so warn the user first
                if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()) &&
                (changeStateObject.isToSameState() || changeStateObject.toShutdown()))
                {
                    ResourceBundle rb = ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));
                    String webBounceWarningMsg = "";

                    if (changeStateObject.isToSameState())
                        webBounceWarningMsg = rb.getString("DB_CONSOLE_RESTART_DB_LABEL");
                    else
                        webBounceWarningMsg = rb.getString("DB_CONSOLE_SHUTDOWN_DB_LABEL");

                    request.setAttribute("webBounceWarningMsg", webBounceWarningMsg);
                    request.setAttribute("currentOperationHeader", changeStateObject.getActivityHeader());
                    // The refresh target is just the context root, since the current page will not
                    // be reachable while the console is restarting with the database.
                    String homeUrl = request.getContextPath();
                    request.setAttribute("refreshUrl", homeUrl);
                    return getWebBounceWarningPage(pageInfo);
                }

                return getProcessingPage(pageInfo);
            }
            else
            {
                // With no agent URL no change is started.
                String redirectUrl = changeStateObject.getCancelUrl();
                if ( redirectUrl == null || redirectUrl.equals("") )
                {
                    redirectUrl = request.getContextPath();
                }
                setPageForward(pageInfo, new PageForward(redirectUrl, true));
                return null;
            }
        }

        protected String
                    onCancel(PageInfo pageInfo)
        {
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            ChangeStateObject changeStateObject = getChangeStateObject(pageInfo);
            // Goes back to whichever cancel URL getChangeStateObject chose when the flow started.
            setPageForward(pageInfo, new PageForward(changeStateObject.getCancelUrl(),true));
            return null;
        }

        protected String
        handleViewLastResults(PageInfo pageInfo)
        throws ServletException, IOException
        {
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            String  targetName = request.getParameter("target");
            if (targetName == null)
                targetName = DEFAULT_TARGET_NAME;


            // Marks a result as pending so the next setupRequestToViewChangeStateResults call
            // shows the message box again.
            setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_ATTR, "true");
            return getViewLastResultsPage(pageInfo);
        }

        protected Hashtable
        getProcessTable(PageInfo pageInfo)
        {
            // One table per cache scope, created on first use and keyed by process id; entries are
            // added by handleFinish and removed by handleRefresh.
            Hashtable       processTable = (Hashtable) getCachedObject(pageInfo, "processTable");
            if (processTable == null)
            {
                processTable = new Hashtable();
                setCachedObject(pageInfo, "processTable", processTable);
            }
            return processTable;
        }

        public String
        handleRefresh(PageInfo pageInfo)
        throws ServletException, IOException
        {
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            String                  processId =
                request.getParameter("processId");
            ChangeStateObject changeStateObject = null;
            Hashtable processTable = getProcessTable(pageInfo);
            // A process id that is missing or not in the table falls back to the session's current
            // bean.
            if (processId != null)
            {
                changeStateObject =
                        (ChangeStateObject) processTable.get(processId);
            }
            if (changeStateObject == null)
            {
                changeStateObject = getChangeStateObject(pageInfo);
            }
            // While the change is still running the processing page is returned again, which makes
            // each refresh a poll.
            if (changeStateObject != null && !changeStateObject.processingDone())
            {
                return getProcessingPage(pageInfo);
            }
            else
            {
                if (!changeStateObject.getIsOsmInstance() && changeStateObject != null && changeStateObject.processingDone()  )
                {
                    // A finished change is dropped from the table unless the bean reports an OSM
                    // instance, whose entries stay after processing.
                    processTable.remove(processId);
                }
            }
            String  targetName = request.getParameter("target");
            if (targetName == null)
                targetName = DEFAULT_TARGET_NAME;


            // From here on the result is cached for the page the user is forwarded to; the flag
            // "true" makes setupRequestToViewChangeStateResults show it once.
            setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_ATTR, "true");
            ResourceBundle          rb =
                ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));
            if ( changeStateObject.isError() )
            {
                setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TYPE_ATTR, "error");
                setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TITLE_ATTR, rb.getString("ERROR_MESSAGE_TITLE"));
                // The recovery text is used only for a failed start, mount or open without
                // SYSOPER, and setupRequestToViewChangeStateResults adds a recovery link only when
                // the cached text equals this message.
                if ( !changeStateObject.isSYSOPER() && (changeStateObject.toStart() || changeStateObject.toMount() || changeStateObject.toOpen() ) )
                {
                    setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, rb.getString("ERROR_MESSAGE_TEXT_RECOVERY"));
                }
                else
                {
                    setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, rb.getString("ERROR_MESSAGE_TEXT"));
                }
            }
            else
            {
                setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TYPE_ATTR, "info");
                setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TITLE_ATTR, rb.getString("UPDATE_MESSAGE_TITLE"));
                // Success messages are chosen in order: SYSOPER first, then a real state change,
                // then an archive log mode restart, then a plain restart, then the generic text;
                // OSM instances use their own bundle where one is given.
                if ( changeStateObject.isSYSOPER() )
                {
                    MessageFormat msgFmt=null;
                    java.lang.Object[] args=null;
                    args= new java.lang.Object[1];
                    // For SYSOPER only the target state string is passed, filling the pattern's
                    // first argument.
                    args[0]=changeStateObject.getToStateStr();
                    if(changeStateObject.getIsOsmInstance())
                    {
                        ResourceBundle          osmRb=null;
                        osmRb =  ResourceBundle.getBundle((osmObjectMsgClass == null ? (osmObjectMsgClass = classForName("oracle.sysman.db.rsc.osm.OsmObjectMsg")) : osmObjectMsgClass).getName(), NLSUtil.getClientLocale(request));
                        msgFmt=new MessageFormat (osmRb.getString("CHANGE_STATE_SYSOPER_UPDATE_MESSAGE_TEXT"));
                    }
                    else
                    {
                        msgFmt = new MessageFormat (rb.getString("CHANGE_STATE_SYSOPER_UPDATE_MESSAGE_TEXT"));
                    }
                    setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, msgFmt.format(args));
                }
                else if ( !changeStateObject.isToSameState() )
                {
                    MessageFormat msgFmt = null;
                    java.lang.Object[] args=null;
                    args= new java.lang.Object[2];
                    // args[0] is the current status and args[1] the target state string, filling
                    // the pattern's first and second arguments.
                    args[0]=changeStateObject.getCurrentStatus();
                    args[1]=changeStateObject.getToStateStr();
                    if(changeStateObject.getIsOsmInstance())
                    {
                        ResourceBundle          osmRb=null;
                        osmRb =  ResourceBundle.getBundle((osmObjectMsgClass == null ? (osmObjectMsgClass = classForName("oracle.sysman.db.rsc.osm.OsmObjectMsg")) : osmObjectMsgClass).getName(), NLSUtil.getClientLocale(request));
                        msgFmt = new MessageFormat (osmRb.getString("CHANGE_STATE_UPDATE_MESSAGE_TEXT"));
                    }
                    else
                    {
                        msgFmt = new MessageFormat (rb.getString("CHANGE_STATE_UPDATE_MESSAGE_TEXT"));
                    }
                    setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, msgFmt.format(args));
                }
                else if ( changeStateObject.getNewArchiveLogMode() != null )
                {
                    MessageFormat message=null;
                    Object args[] = new Object[1];
                    // The new archive log mode fills the first argument of the restart message.
                    args[0] = changeStateObject.getNewArchiveLogMode();
                    message = new MessageFormat(rb.getString("RESTART_DB_ARCHIVELOGMODE_UPDATE_MESSAGE_TEXT"));
                    setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, message.format(args));
                }
                else if ( changeStateObject.isRestartDBWithInitParameters()||changeStateObject.isRestartDB() )
                {
                    if(changeStateObject.getIsOsmInstance())
                    {
                        ResourceBundle osmRb = ResourceBundle.getBundle((osmObjectMsgClass == null ? (osmObjectMsgClass = classForName("oracle.sysman.db.rsc.osm.OsmObjectMsg")) : osmObjectMsgClass).getName(), NLSUtil.getClientLocale(request));
                        setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, osmRb.getString("RESTART_OSM_UPDATE_MESSAGE_TEXT"));
                    }
                    else
                        setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, rb.getString("RESTART_DB_UPDATE_MESSAGE_TEXT"));

                }
                else
                {
                    setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, rb.getString("UPDATE_MESSAGE_TEXT"));
                }
            }
            // The target connection is refreshed after the change so later pages query the
            // instance in its new state.
            refreshTargetConnection(pageInfo);
            String redirectUrl = changeStateObject.getCancelUrl();
            // An empty or missing cancel URL falls back to the context root, so the forward always
            // has somewhere to go; null is returned because the forward replaces the page.
            if ( redirectUrl == null || redirectUrl.equals("") )
            {
                redirectUrl = request.getContextPath();
            }
            setPageForward(pageInfo, new PageForward(redirectUrl, true));
            return null;
        }

        /**
         * refresh target connection
         */
        protected void
                    refreshTargetConnection(PageInfo pageInfo)
        {
            // A null connection is skipped and a failed refresh is only logged, so the redirect in
            // handleRefresh still happens.
            EMConnection targConn = getEMConnection(pageInfo);
            try
            {
                if (targConn != null)
                {
                    targConn.refresh();
                }
            }
            catch (SQLException e)
            {
                m_logger.error(e,e);
            }

        }

        protected PageForward
        redirectIfNotLoggedIn(PageInfo pageInfo)
        throws ServletException, IOException
        {
            // Always returns null, so this controller itself never supplies a login redirect.
            return null;
        }

        protected String
        getBackURL(PageInfo pageInfo)
        {
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            // Example: a default URL of "/em/console/database/instance/changeState" becomes
            // ".../changeState?event=operationSpecified" with the request's target and type
            // parameters appended by ParamUtil.appendParams.
            return ParamUtil.appendParams(
                             changeStateObject.getDefaultControllerURL() + "?event=operationSpecified",
                             "target,type",  pageInfo.getServletRequest());
        }

        protected void
        onShowSql(PageInfo pageInfo)
        throws ServletException, IOException
        {
            pageInfo.getServletRequest();
            // The base class runs first and this then replaces the header, so the SQL page shows
            // the bean's SQL header.
            super.onShowSql(pageInfo);
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            changeStateObject.setCurrentHeader( changeStateObject.getSQLHeader() );
        }

        protected EMConnection getRepConnection(PageInfo pageInfo, Hashtable errors)
        {
            HttpServletRequest request = pageInfo.getServletRequest();
            HttpSession session = request.getSession(true);
            EMConnection repositoryConn = null;
            try
            {
                // The connection comes from the ConnectionService registered in the servlet
                // context; when no service is registered the result is null with no error
                // recorded.
                ConnectionService connSrv =
                    (ConnectionService)ServiceUtil.getService(session.getServletContext(),(connectionServiceClass == null ? (connectionServiceClass = classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")) : connectionServiceClass).getName());
                if ( connSrv != null )
                {
                    repositoryConn = (EMConnection)connSrv.getConnection(request);
                }
            }
            catch (SQLException se)
            {
                if(m_logger.isEnabledFor(Priority.ERROR))
                {
                    m_logger.error(session.getId() + " -ChangeStateController.getRepConnection SQLException :" + se.getMessage());
                }
                // The error is recorded on the bean only when the caller passed an errors table
                // and the exception has a message; handleGetDBState later shows it.
                if ( errors != null && se.getMessage() != null )
                {
                    ChangeStateObject
                    changeStateObject = getChangeStateObject(pageInfo);
                    if ( changeStateObject != null )
                    {
                        changeStateObject.setRepConnectError(se.getMessage());
                    }
                }
            }
            return repositoryConn;
        }

        protected void setEMDUrl(PageInfo pageInfo, Hashtable errors)
        {
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            // Once set, the agent URL is never looked up again for this bean, so a change of mode
            // within one flow does not take effect until a new bean is created.
            if (changeStateObject.getEMDUrl() != null) return;

            EMConnection repositoryConn = getRepConnection(pageInfo, errors);

            HttpServletRequest request = pageInfo.getServletRequest();

            // With a repository connection, and unless the login is DB-admin only, the agent is
            // located for the bean's target and home and SID come from the repository; otherwise
            // both come from the config properties and the ORACLE_HOME system property, and either
            // may be null.
            if ( repositoryConn != null &&
                         // no agent lookup for a DB-admin-only login
                         !LoginUtil.isDBAdminOnly(pageInfo.getServletContext(),request) )
            {
                String emdUrl = EMDLocator.locateEMD(pageInfo.getServletContext(),
                                                     request,
                                                     changeStateObject.getTargetName(),
                                                     changeStateObject.getTargetType());
                changeStateObject.setOracleHomeAndSID(changeStateObject.getTargetName(), repositoryConn);
                changeStateObject.setEMDUrl(emdUrl);
            }
            else
            {
                // EM is in standalone mode,use const value define
                // at the config file
                ServletContext context = pageInfo.getServletContext();
                ConfigManager mgr = ConfigManager.getInstance(context);
                String oracleSid =
                    mgr.getProperty("oracle.sysman.eml.mntr.emdRepSID");
                String oracleHome = System.getProperty("ORACLE_HOME");
                changeStateObject.setOracleHomeAndSID(oracleHome,oracleSid);
                String emdUrl = mgr.getProperty("EMD_URL");
                changeStateObject.setEMDUrl(emdUrl);
            }
        }

        protected void
        executeChangeState(PageInfo pageInfo)
        {
        }

        protected void
        initializeCredentialsInfo(PageInfo pageInfo)
        {
        }

        // ---------- protected static methods ------------------------------------
        protected static String
        getTargetInfoForLink(String targetName, String targetType)
        {
            // Example: ("db1", "t1") gives "&target=db1&type=t1"; the values are concatenated
            // without URL encoding.
            return "&target=" + targetName+ "&type=" + targetType;
        }

        protected boolean
        pageContainsReadOnlyCheckbox(String pageName)
        {
            // Must list every page that renders the readOnly checkbox, or an unticked box would
            // keep its old true value on the bean.
            if (pageName != null &&
                (pageName.equals("/database/instance/changeState/specifyOpenOptions") ||
                 pageName.equals("/database/instance/changeState/specifyStartupOptions") ||
                 pageName.equals("/database/instance/changeState/startupPage") ))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        protected boolean pageContainsRestrictedCheckbox(String pageName)
        {
            // Lists the pages with the restricted and force checkboxes; the same rule applies as
            // for readOnly.
            if (pageName != null &&
                (pageName.equals("/database/instance/changeState/specifyStartupOptions") ||
                 pageName.equals("/database/instance/changeState/startupPage") ))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        public String handleRestartDBWithInitParameters(PageInfo pageInfo)
        throws ServletException, IOException
        {
            // onEvent has already reset the bean for this starting event, so the flags below are
            // the only restart inputs besides the credentials.
            String destination = handleImplicitStartupToSameState(pageInfo);
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);

            changeStateObject.setRestartDBWithInitParameters(true);

            HttpServletRequest request = pageInfo.getServletRequest();
            HttpSession session = request.getSession(true);

            // The init parameters stay in the session after this read, while the startup flag is
            // cleared once read so it applies to one restart only.
            String initParams = (String)session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.restartInitParameters");
            changeStateObject.setInitParametersForStartup(initParams);
            changeStateObject.setToSameState(true);
            String startupFlag = (String)session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.startupFlag");
            if(startupFlag != null) {
                changeStateObject.setStartupFlag(startupFlag);
            }
            session.setAttribute("oracle.sysman.db.adm.inst.ChangeStateController.startupFlag",null);

            changeStateObject.setCurrentHeader( changeStateObject.getSpecifyCredentialsHeader() );
            return destination;
        }

        public String handleRestartDB(PageInfo pageInfo)
        throws ServletException, IOException
        {
            // A plain restart sets only the restart and same-state flags; the rest of the
            // operation comes from the bean's defaults.
            String destination = handleImplicitStartupToSameState(pageInfo);
            ChangeStateObject changeStateObject = getChangeStateObject(pageInfo);

            changeStateObject.setRestartDB(true);

            changeStateObject.setToSameState(true);
            changeStateObject.setCurrentHeader( changeStateObject.getSpecifyCredentialsHeader() );
            return destination;
        }

        public String handleRestartDBForArchiveLogModeChange(PageInfo pageInfo)
        throws ServletException, IOException
        {
            String destination = handleImplicitStartupToSameState(pageInfo);
            ChangeStateObject changeStateObject = getChangeStateObject(pageInfo);

            HttpServletRequest request = pageInfo.getServletRequest();
            HttpSession session = request.getSession(true);
            // The archive log mode stays in the session; a non-null value is what makes
            // setRequestAttributes, handleAdvanced and handleRefresh treat the flow as an archive
            // log restart.
            String archiveMode = (String)session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.restartArchiveMode");
            changeStateObject.setNewArchiveLogMode(archiveMode);
            changeStateObject.setToSameState(true);
            changeStateObject.setCurrentHeader( changeStateObject.getSpecifyCredentialsHeader() );
            return destination;
        }

        public String handleRestartDBWithInitParametersAndChangeArchiveLogMode(PageInfo pageInfo) throws ServletException, IOException
        {
            // Combines the init-parameter and archive log restarts; the session values are read
            // before the bean is fetched, and neither is removed from the session.
            String destination = handleImplicitStartupToSameState(pageInfo);
            HttpServletRequest request = pageInfo.getServletRequest();
            HttpSession session = request.getSession(true);
            String archiveMode = (String)session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.restartArchiveMode");
            String initParams = (String)session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.restartInitParameters");

            ChangeStateObject changeStateObject = getChangeStateObject(pageInfo);

            changeStateObject.setRestartDBWithInitParameters(true);
            changeStateObject.setInitParametersForStartup(initParams);
            changeStateObject.setNewArchiveLogMode(archiveMode);
            changeStateObject.setToSameState(true);
            changeStateObject.setCurrentHeader( changeStateObject.getSpecifyCredentialsHeader() );
            return  destination;
        }
         
        public String handleRestartDBWithMountedStateSqls(PageInfo pageInfo)
        throws ServletException, IOException
        {
            String destination = handleImplicitStartupToSameState(pageInfo);
            ChangeStateObject changeStateObject = getChangeStateObject(pageInfo);

            HttpServletRequest request = pageInfo.getServletRequest();
            HttpSession session = request.getSession(true);
            // The mount-state statements stay in the session, while toOpen and openSql are
            // consumed and cleared so they apply to one restart only; a missing value leaves the
            // bean's setting unchanged.
            String[] mountStateSqls = (String []) session.getAttribute(
                "oracle.sysman.db.adm.inst.ChangeStateController.mountStateSqls");
            changeStateObject.setMountStateSqls(mountStateSqls);
            //set to the same state of mount
            changeStateObject.setToSameState(true);
            // change to open or not after restart to mount state
            Boolean toOpen = (Boolean) session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.toOpen");
            if(toOpen != null) {
                changeStateObject.setToOpen(toOpen);
            }
            String openSql = (String) session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.openSql");
            if(openSql != null) {
                changeStateObject.setOpenSql(openSql);
            }
            session.setAttribute("oracle.sysman.db.adm.inst.ChangeStateController.toOpen",null);
            session.setAttribute("oracle.sysman.db.adm.inst.ChangeStateController.openSql",null);
            changeStateObject.setCurrentHeader( changeStateObject.getSpecifyCredentialsHeader() );
            return destination;
        }
        public String handleRestartDBWithInitParametersAndMountedStateSqls(PageInfo pageInfo)
                throws ServletException, IOException
        {
            // Same as the mount-state restart plus the init parameters; only toOpen and openSql
            // are cleared from the session afterwards.
            String destination = handleImplicitStartupToSameState(pageInfo);
            HttpServletRequest request = pageInfo.getServletRequest();
            HttpSession session = request.getSession(true);
            String initParams = (String) session.getAttribute(
                "oracle.sysman.db.adm.inst.ChangeStateController.restartInitParameters");

            String[] mountStateSqls = (String[]) session.getAttribute(
                "oracle.sysman.db.adm.inst.ChangeStateController.mountStateSqls");

            ChangeStateObject changeStateObject = getChangeStateObject(pageInfo);

            changeStateObject.setRestartDBWithInitParameters(true);
            changeStateObject.setInitParametersForStartup(initParams);
            changeStateObject.setMountStateSqls(mountStateSqls);
            //set to the same state of mount
            changeStateObject.setToSameState(true);
            // change to open or not after restart to mount state
            Boolean toOpen = (Boolean)session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.toOpen");
            if (toOpen != null) {
                changeStateObject.setToOpen(toOpen);
            }
            String openSql = (String)session.getAttribute("oracle.sysman.db.adm.inst.ChangeStateController.openSql");
            if (openSql != null) {
                changeStateObject.setOpenSql(openSql);
            }
            session.setAttribute("oracle.sysman.db.adm.inst.ChangeStateController.toOpen", null);
            session.setAttribute("oracle.sysman.db.adm.inst.ChangeStateController.openSql", null);
            changeStateObject.setCurrentHeader(changeStateObject.getSpecifyCredentialsHeader());
            return destination;
        }

        /**
         * Called from another page with its own target and type; when the cached flag is "true" it
         * copies the cached result to the request, clears the flag so the message appears once,
         * and builds a message box whose link labels map to "" in msgBox and to URLs in msgUrls.
         */
        public static void
        setupRequestToViewChangeStateResults(PageInfo pageInfo, String targetName,
                                             String targetType)
        {
            HttpServletRequest      request = pageInfo.getServletRequest();
            request.getSession(true);
            String  target = request.getParameter("target");
            if (target == null)
                target = DEFAULT_TARGET_NAME;

            String  stateChange = (String) getCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_ATTR);
            if (stateChange != null && stateChange.equals("true"))
            {
                request.setAttribute("stateChange", "true");
                String  stateChangeMessageType =
                    (String)
                    getCachedObject(pageInfo,(changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TYPE_ATTR);
                request.setAttribute(ChangeStateController.STATE_CHANGED_MESSAGE_TYPE_ATTR, stateChangeMessageType);
                String  stateChangeMessage =
                    (String)
                    getCachedObject(pageInfo,(changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TITLE_ATTR);
                request.setAttribute(ChangeStateController.STATE_CHANGED_MESSAGE_TITLE_ATTR, stateChangeMessage);
                String  stateChangeText =
                    (String)
                    getCachedObject(pageInfo,(changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR);
                request.setAttribute(ChangeStateController.STATE_CHANGED_MESSAGE_TEXT_ATTR, stateChangeText);
                setCachedObject(pageInfo, (changeStateControllerClass == null ? (changeStateControllerClass = classForName("oracle.sysman.db.adm.inst.ChangeStateController")) : changeStateControllerClass).getName(), ChangeStateController.STATE_CHANGED_ATTR, "false");

                // Set up Msg Box variables
                Hashtable
                errors    = new Hashtable();
                Hashtable
                                                        errUrls   = new Hashtable();

                // Missing title or text become empty strings so the box still renders and the
                // equals check below cannot fail on null.
                if ( stateChangeMessage == null ) stateChangeMessage = "";
                if ( stateChangeText == null ) stateChangeText = "";
                errors.put("titleText", stateChangeMessage);
                errors.put("mainText", stateChangeText);
                ResourceBundle  rb = ResourceBundle.getBundle((changeStateMsgClass == null ? (changeStateMsgClass = classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : changeStateMsgClass).getName(), NLSUtil.getClientLocale(request));
                errUrls.put(rb.getString("VIEW_DETAILS"),
                            "changeState?event=viewLastResults" + getTargetInfoForLink(targetName, targetType));

                errors.put(rb.getString("VIEW_DETAILS"), "");
                // The recovery link is added only for the cached recovery text from handleRefresh;
                // example: a failed open without SYSOPER yields both the view-details link and a
                // link to ".../console/database/rec/recovery" with event=start and startup=true
                // plus target and type.
                if ( stateChangeText.equals(rb.getString("ERROR_MESSAGE_TEXT_RECOVERY") ) )
                {
                    HashMap props= new HashMap();
                    props.put("event","start");
                    props.put("startup","true");

                    errUrls.put(rb.getString("PERFORM_RECOVERY"),
                    URLUtil.getURL(request.getContextPath() + "/console/database/rec/recovery",
                                       props) + getTargetInfoForLink(targetName, targetType));

                    errors.put(rb.getString("PERFORM_RECOVERY"), "");
                }
                request.setAttribute("msgBox", errors);
                request.setAttribute("msgUrls", errUrls);
                request.setAttribute("viewDetailsDest","changeState?event=viewLastResults" + getTargetInfoForLink(targetName, targetType));
            }
        }

        protected String getPageHeader(PageInfo pageInfo)
        {
            ChangeStateObject
            changeStateObject = getChangeStateObject(pageInfo);
            // Returns whatever header the last page method stored on the bean.
            return changeStateObject.getCurrentHeader();
        }

        public Link[] getNavigatorPath(PageInfo pageInfo) {
            HttpServletRequest request=pageInfo.getServletRequest();
            ChangeStateObject changeStateObject = getChangeStateObject(pageInfo);
            // With the repository down no breadcrumb path is shown at all.
            if (changeStateObject.isRepDown())
                return null;
            Vector links = new Vector();
            DBObjectLinkFactory.addTabsInfo(pageInfo,links);
            Link[] path;
            Link tmplink = new Link();
            tmplink.setName("level1");
            String targetName = changeStateObject.getTargetName();
            String targetType = changeStateObject.getTargetType();

            MessageFormat mf;
            // OSM instances take the name from the request parameter and the OSM header pattern;
            // all other types use the bean's target name in the database home header.
            if (targetType != null && targetType.equals ("osm_instance"))
            {
                targetName = request.getParameter("target");

                ResourceBundle rb = ResourceBundle.getBundle((osmObjectMsgClass == null ? (osmObjectMsgClass = classForName("oracle.sysman.db.rsc.osm.OsmObjectMsg")) : osmObjectMsgClass).getName(),NLSUtil.getClientLocale(request));
                mf = new MessageFormat(rb.getString("OSMPAGE_HEADER"));
            }
            else
            {
                ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass == null ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(),NLSUtil.getClientLocale(request));
                mf = new MessageFormat(rb.getString("HOMEPAGE_HEADER"));
            }

            String s [] = {targetName};
            tmplink.setText(mf.format(s));
            String url = "";
            // Example: outside enterprise mode and either outside the embedded console or with a
            // DB-admin-only login, the link is "/em/console/database/home"; otherwise it is the
            // instance sitemap with target and type appended.
            if(!EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()) &&
                       (!EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()) || LoginUtil.isDBAdminOnly(pageInfo.getServletContext(),request)) )
                url="database/home";
            else
                url="database/instance/sitemap?event=doLoad&target=" + targetName+
                    "&type="+targetType;
            tmplink.setDestination(request.getContextPath()+"/console/"+url);
            links.addElement(tmplink);

            tmplink = new Link();
            String pageHeader=getPageHeader(pageInfo);
            // The last breadcrumb has a name and text but no destination, so it represents the
            // current page.
            tmplink.setName(pageHeader);
            tmplink.setText(pageHeader);
            links.addElement(tmplink);
            path = new Link[links.size()];
            links.copyInto(path);

            return path;
        }

        private static boolean isLocalUrl(String url)
        {
            for (int i = 0; i < url.length(); i++)
            {
                if (url.charAt(i) <= ' ' || url.charAt(i) == '\\')
                    return false;
            }
            if (url.startsWith("//"))
                return false;
            String head = url.split("[/?#]", 2)[0];
            return head.indexOf(':') < 0;
        }

        private void closeTargetConnForShutdownNormal(PageInfo pageInfo)
        {
            //Close metadata connection and reset the login state so that the user
            //logs in again and the target connection is re-established
            HttpServletRequest request = pageInfo.getServletRequest();
            // getSession() without create returns the session handleFinish already ensured exists.
            HttpSession session = request.getSession();
            DBMetaConnectionMgr mgr = DBMetaConnectionMgr.getMetaConnectionMgr(session);
            String targetName = request.getParameter("target");
            String type = request.getParameter("type");
            try
            {
                // A failure to remove the metadata connection is logged and the login state is
                // reset regardless, so the user must log in again after the shutdown.
                mgr.removeMetaConnection( targetName, type );
            }
            catch ( SQLException e )
            {
                m_logger.error(e,e);
            }

            LoginController.resetLoginState(request, targetName, type);
        }

        static Class
        classForName(String className)
        {
            try
            {
                // A missing class is rethrown as NoClassDefFoundError, so callers need no
                // checked-exception handling but a missing bundle class aborts the request.
                return Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

        /**
         * Each field starts null and is filled on first use by the inline class lookups;
         * concurrent first use may assign a field more than once, each time with the class
         * Class.forName returns for that name.
         */
        static Class changeStateMsgClass;
        static Class dbMsgClass;
        static Class dbObjectMsgClass;
        static Class changeStateControllerClass;
        static Class osmObjectMsgClass;
        static Class connectionServiceClass;
    }
