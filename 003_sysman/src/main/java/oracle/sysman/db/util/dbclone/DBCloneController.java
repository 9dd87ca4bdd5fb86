/*
 * Drives a multi-step servlet wizard that collects source and destination settings for cloning a
 * database and then submits the clone job. handleEvent is the entry point: it checks login through
 * redirectIfNotLoggedIn, sends the event parameter to handleGoto, handleSort or onEvent (which
 * routes to the _handle methods), and records the chosen page on the PageInfo. Every handler works
 * on one DBCloneBean cached under dbCloneBean. Most handlers call onSubmitForm first so posted
 * fields reach that bean before they act. On submit, _getCloneAttributes copies the bean and its
 * file tables into DBCloneAttributes for DBCloneObject.
 */
package oracle.sysman.db.util.dbclone;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.clone.DBCloneCommonMsg;
import oracle.sysman.db.rsc.convert.ConvertMsg;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.db.util.convert.ConvertController;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.dbclone.DBCloneAttributes;
import oracle.sysman.emo.util.dbclone.DBCloneObject;
import oracle.sysman.emo.util.dbclone.DatabaseFileItem;
import oracle.sysman.emo.util.dbclone.DirObjAttributes;
import oracle.sysman.emo.util.dbclone.TempFileAttributes;
import oracle.sysman.emo.util.dbclone.xml.TemplateManager;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 *<code>DBCloneController</code> is controller for database cloning.
 * It is common to each page.
 */
public class DBCloneController extends ConvertController implements DBCloneConstants
{
    // Logger for logging cloning details
    private static final Category m_logger = Category.getInstance("em.jobs.dbclone");

    /**
     * Sets the help topic on the request before the superclass prepares the page, so every page
     * rendered through this controller gets the same topic regardless of which handler chose it.
     */
    protected PageForward prepareData(PageInfo page) throws IOException, ServletException 
    { 
        setHelpTopic(page);
        return super.prepareData(page);
    }

    // here we set help topic for dynamic jsp files.
    protected void setHelpTopic(PageInfo page)
    {
        HttpServletRequest l_request = page.getServletRequest();
        // The topic is one fixed string, so dynamically chosen wizard pages, the customization
        // pages and the popups all open the same help entry.
        String helpTopic = "oemdba_consens_clone_database_wizard";
        Help.setHelpTopic(l_request, helpTopic);
    }

    /** 
    * Get the new page. It returns the default one.
    */
    protected String getNewPage(PageInfo pageInfo)
    {
        // handleEvent falls back to this when a handler returns null. Delegating to getDefaultPage
        // lets the value request parameter, or a step saved when a warning page was shown, decide
        // which wizard page to render.
        return getDefaultPage(pageInfo);
    }
    
    /**
    * Returns the wizard page for the train index given by the
    * <code>value</code> parameter, or for the index stored on a warning
    * when the parameter is absent.
    */
    protected String getDefaultPage(PageInfo pageInfo)
    {
        // A null PageInfo yields null. The step number normally comes from the value parameter.
        // When it is absent, the step index the bean saved before showing a warning page is used,
        // so a Yes on the warning page resumes at the step the user was moving to.
        if(pageInfo != null)
        {
            HttpServletRequest l_request = pageInfo.getServletRequest();
            String l_value = l_request.getParameter("value");

            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

            if(l_bean != null && l_value == null)
            {
                // Reading the saved step also clears the saved page and step but keeps the saved
                // row index, so the saved step is used only once while handleGoto can still pick
                // up the destination row later.
                l_value = l_bean.getCurrentPageIndexOnWarning();
                // clear the flag
                l_bean.setPageOnWarning(null, null, l_bean.getCurrentRowIndexOnWarning());
            }

            if(l_value != null)
            {
                // The step string is passed through DBCloneUtil.trimReqParam before the equals
                // checks below, which compare against the exact strings "1" through "7".
                l_value = DBCloneUtil.trimReqParam(l_value);
                // Collects messages from the bean calls below; it is placed on the request only
                // when something was added, and navigation continues even when it holds errors.
                Hashtable errors = new Hashtable();

                if(m_logger.isEnabledFor(Priority.DEBUG))
                    m_logger.debug("DBCloneController.getDefaultPage(): archivelog mode: " +
                                            l_bean.getSrcDbMode());

                // The step count is five by default. A new backup set taken from a NOARCHIVELOG
                // source adds an archiving-mode step after source options, raising the count to
                // six and shifting every later page up by one. Example: a new backup set from a
                // NOARCHIVELOG database shows the archiving-mode page at step 2 and destination
                // selection at step 3.
                boolean l_noArchiveLogMode = false;

                // add review page in
                l_bean.setMaxNavValue(5);
                if(l_bean.getIsNewBackupSet() &&
                    l_bean.getSrcDbMode().equals("NOARCHIVELOG"))
                {
                    l_noArchiveLogMode = true;
                    // add archive log mode page in
                    l_bean.setMaxNavValue(6);
                }

                // Without the extra step the mapping is 1 source options, 2 select destination, 3
                // destination options, 4 schedule, 5 review, 6 confirm. With it the mapping is 1
                // source options, 2 archiving mode, 3 select destination, 4 destination options, 5
                // schedule, 6 review, 7 confirm. Each branch sets the bean's nav value to the step
                // it shows.
                if(l_value.equals("1"))
                {
                    l_bean.setNavValue(Integer.parseInt("1"));
                    if(m_logger.isEnabledFor(Priority.DEBUG))
                    {
                        m_logger.debug("DBCloneController.getDefaultPage(): " +
                                       "Train index: " + l_bean.getTrainIndex());

                        m_logger.debug("DBCloneController.getDefaultPage(): " +
                                       "Max Nav Value: " + l_bean.getMaxNavValue());

                        m_logger.debug("DBCloneController.getDefaultPage(): " +
                                        "Nav Value: " + l_bean.getNavValue());
                    }
                    return "database/dbclone/dbClone_SourceOptions";
                }
                else if(l_value.equals("2"))
                {
                    // For an existing backup set the source properties are reloaded on every visit
                    // to step 2, because initializeBean only sets the source host name in that
                    // case. Errors are shown on the page but do not stop navigation.
                    if(!l_bean.getIsNewBackupSet())
                    {
                        l_bean.setDefaultBeanProperties(errors, "source");
                        if(errors != null && !errors.isEmpty())
                        {
                            l_request.setAttribute("errors", errors);
                        }
                    }

                    // The destination table is rebuilt from a fresh repository connection when it
                    // has never been built, or always when an existing backup set is used. For a
                    // new backup set a table already built is kept as it is.
                    if(l_bean.getSelectDestTable() == null ||
                        !l_bean.getIsNewBackupSet())
                    {
                        l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, errors, l_request.getLocale()));
                        l_bean.initSelectDestTable(errors);
                        if(errors != null && !errors.isEmpty())
                        {
                            l_request.setAttribute("errors", errors);
                        }
                    }

                    l_bean.setNavValue(Integer.parseInt("2"));
                    if(m_logger.isEnabledFor(Priority.DEBUG))
                    {
                        m_logger.debug("DBCloneController.getDefaultPage(): " +
                                       "Train index: " + l_bean.getTrainIndex());

                        m_logger.debug("DBCloneController.getDefaultPage(): " +
                                       "Max Nav Value: " + l_bean.getMaxNavValue());

                        m_logger.debug("DBCloneController.getDefaultPage(): " +
                                        "Nav Value: " + l_bean.getNavValue());
                    }

                    // Step 2 is the archiving-mode page only when that step was inserted above;
                    // otherwise it is destination selection.
                    if(l_noArchiveLogMode)
                        return "database/dbclone/dbClone_ArchivingMode";
                    else
                        return "database/dbclone/dbClone_SelectDest";
                }
                else if(l_value.equals("3"))
                {
                    l_bean.setNavValue(Integer.parseInt("3"));

                    // With the extra step, step 3 is destination selection. Otherwise it is
                    // destination options, whose page is chosen by getDestPageName(PageInfo) from
                    // whether source and destination share a host.
                    if(l_noArchiveLogMode)
                        return "database/dbclone/dbClone_SelectDest";
                    else
                        return getDestPageName(pageInfo);
                }
                else if(l_value.equals("4"))
                {
                    l_bean.setNavValue(Integer.parseInt("4"));

                    // With the extra step, step 4 is destination options. Otherwise it is the
                    // schedule page, which first loads the job properties into the bean so the
                    // schedule form has its defaults.
                    if(l_noArchiveLogMode)
                        return getDestPageName(pageInfo);

                    l_bean.setJobProperties(errors);
                    if(errors != null && !errors.isEmpty()) 
                    { 
                        l_request.setAttribute("errors", errors); 
                    }
                    return "database/dbclone/dbClone_Schedule";
                }
                else if(l_value.equals("5"))
                {
                    l_bean.setNavValue(Integer.parseInt("5"));

                    // Step 5 is the schedule page when the extra step exists, loading job
                    // properties the same way as step 4 does without it; otherwise step 5 is the
                    // review page.
                    if(l_noArchiveLogMode)
                    {
                        l_bean.setJobProperties(errors);
                        if(errors != null && !errors.isEmpty()) 
                        { 
                            l_request.setAttribute("errors", errors); 
                        }
          
                        return "database/dbclone/dbClone_Schedule";
                    }
                    else
                    {
                        return "database/dbclone/dbClone_Review";
                    }
                }
                else if(l_value.equals("6"))
                {
                    // Only the review case sets the nav value here; going to the confirm page
                    // leaves the nav value at its previous step.
                    if(l_noArchiveLogMode)
                    {
                        l_bean.setNavValue(Integer.parseInt("6"));
                        return "database/dbclone/dbClone_Review";
                    }
                    else
                        return "database/dbclone/dbClone_Confirm";
                }
                else if(l_value.equals("7"))
                {
                    // Step 7 exists only with the extra step and is the confirm page. Without it,
                    // 7 is logged as an unknown page and null is returned; any other value also
                    // falls through to null.
                    if(l_noArchiveLogMode)
                        return "database/dbclone/dbClone_Confirm";
                    else
                    {
                        if(m_logger.isEnabledFor(Priority.ERROR))
                            m_logger.error("DBCloneController.getDefaultPage(): No such page!");
                        return null;
                    }
                }
            }
        }
    
        // Null means no page was chosen: a null PageInfo, no step value from the request or the
        // bean, or an unrecognized step.
        return null;
    }

    /**
     * Drops the bean from both the request and the cache, then calls getBean, which finds no
     * cached bean and builds and caches a fresh one, so callers that call getBean right after get
     * the new bean.
     */
    protected void resetBean(PageInfo pageInfo) 
    {
        HttpServletRequest l_request = pageInfo.getServletRequest();
              
        // The request attribute is removed too, because setRequestAttributes publishes the bean
        // under this same name and pages could otherwise read the old one.
        l_request.removeAttribute("dbCloneBean");
        removeCachedObject(pageInfo, "dbCloneBean");

        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        if(l_bean != null)
        {
            if(m_logger.isEnabledFor(Priority.DEBUG))
                m_logger.debug("DBCloneController.resetBean(): Bean reset.");
        }
    }

    /**
    * refresh the bean in ECM context
    */
    protected void resetBeanECM(PageInfo pageInfo) 
    {
        // Works like resetBean, but also points the cancel button at the functions page and marks
        // the new bean as ECM context. getBeanForInitialization, redirectIfNotLoggedIn,
        // _handleContinue and getCancelURL all branch on that flag.
        if(m_logger.isEnabledFor(Priority.DEBUG))
            m_logger.debug("DBCloneController.resetBeanECM(): Enter ECM context."); 

        HttpServletRequest l_request = pageInfo.getServletRequest();
              
        l_request.removeAttribute("dbCloneBean");
        removeCachedObject(pageInfo, "dbCloneBean");

        setCancelURLForECMContext(pageInfo);

        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        if(l_bean != null)
        {
            l_bean.setECMContext(true);
            if(m_logger.isEnabledFor(Priority.DEBUG))
                m_logger.debug("DBCloneController.resetBeanECM(): Bean reset for ECM context.");
        }
    }

    /**
     * Returns the bean cached under dbCloneBean, creating and caching one on first use. Because
     * the cached bean outlives a single request, its locale and PageInfo are refreshed on every
     * call, so bean code that reads the PageInfo always sees the current request.
     */
    protected Object getBean(PageInfo pageInfo)
    {
        HttpServletRequest l_request = pageInfo.getServletRequest();
        DBCloneBean l_bean = null;
                
        l_bean = (DBCloneBean)getCachedObject(pageInfo, "dbCloneBean");
        if(l_bean != null)
        {
            // The locale is replaced only when NLSUtil finds a client locale; otherwise the bean
            // keeps the one it had.
            if(NLSUtil.getClientLocale(l_request) != null)
                l_bean.setBeanLocale(NLSUtil.getClientLocale(l_request));
            l_bean.setPageInfo(pageInfo);
            return l_bean;
        }             

        // no cached bean: create and cache a new one
        if(m_logger.isEnabledFor(Priority.DEBUG))
            m_logger.debug("DBCloneController.getBean(): Initialize bean");
                    
        // No cached bean: a new one is built with the current login user name, schedule locale,
        // URL prefix and a repository connection before it is cached.
        l_bean = new DBCloneBean(); 
                      
        l_bean.setEMUsrname(LoginUtil.getUserName(l_request));

        // The schedule bean receives the client locale and uses locale date formats, so dates
        // typed on the schedule page are parsed the way the user's locale writes them.
        ScheduleBean l_scheduleBean = l_bean.getScheduleBean();
        if(l_scheduleBean != null)
        {
            // needed for correct date type conversion
            l_scheduleBean.setLocale(NLSUtil.getClientLocale(l_request));
            l_scheduleBean.setUseLocaleDateFormat(true);
        }
        // resolve the URL prefix for Forms data validation
        l_bean.setURLPrefix(resolveURLPrefix(pageInfo, "")); 
        // The bean is given the PageInfo before the connection call below, as on the cached path.
        l_bean.setPageInfo(pageInfo);
        // Note the error may occur at reading the info.
        Hashtable errors = new Hashtable();
        // A failed repository connection only places errors on the request; the bean is still
        // cached and returned, so the page renders and shows the error.
        l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, errors, l_request.getLocale()));
        if(errors != null && !errors.isEmpty())
        {
            l_request.setAttribute("errors", errors);
        }

        // A new bean takes the request's locale, while the cached path above uses NLSUtil's client
        // locale when one is found.
        l_bean.setBeanLocale(l_request.getLocale());

        // Caching makes every later getBean call in this and following requests return this same
        // instance until resetBean, resetBeanECM or getBeanForInitialization removes it.
        setCachedObject(pageInfo, "dbCloneBean", l_bean);
        
        return l_bean;
    }

    /** make sure target db is in OPEN mode */
    private static void checkTargetDBOpenMode(DBCloneBean l_bean, Hashtable l_errors, ResourceBundle l_rb)
    {
        String l_result = null;

        // Adds a titleText and mainText pair to l_errors when the database's open mode is not
        // "OPEN", compared ignoring case. A SQL failure adds the same two keys with the exception
        // message. The caller decides what to do by testing whether l_errors is empty afterwards.
        try
        {
            l_result = TemplateManager.getDBOpenMode(l_bean.getBeanEMConnection());

            if(!l_result.equalsIgnoreCase("OPEN"))
            {
                l_errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                l_errors.put("mainText", l_rb.getString("DATABASE_NOT_OPEN"));
            }
        }
        catch(SQLException sqle)
        {
            l_errors.put("titleText", l_rb.getString("SQL_EXCEPTION_ERR"));
            l_errors.put("mainText", sqle.getMessage());
        } 
    }

    /**
     * True only when the cloneTest parameter is exactly "true"; any other value, including "TRUE",
     * leaves test mode off.
     */
    private static boolean isCloneTestMode(HttpServletRequest l_request)
    {
        String l_cloneTest = l_request.getParameter("cloneTest");
        if(l_cloneTest != null && l_cloneTest.equals("true"))
            return true;
        return false;
    }

    /** make sure target db is not repository db */
    private static void checkTargetDBisRepositoryDB(HttpServletRequest l_request, DBCloneBean l_bean, Hashtable l_errors, ResourceBundle l_rb)
    {
        // the check is skipped in clone test mode
        if(l_bean.getCloneTest())
            return;

        // cloneTest=true in URL will make the repository test skipped
        if(isCloneTestMode(l_request))
        {
            // The flag is stored on the bean so later checks skip the repository test even when
            // the parameter is no longer in the URL.
            l_bean.setCloneTest(true);
            return;
        }

        boolean l_result = false;

        try
        {
            // Compares the bean's EM connection with a freshly obtained repository connection; a
            // true result means cloning would use the repository database as source, which is
            // reported as an error.
            l_result = TemplateManager.targetDBisRepositoryDB(l_bean.getBeanEMConnection(), l_bean.getFreshRepConnection());
            if(l_result)
            {
                l_errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                l_errors.put("mainText", l_rb.getString("TARGET_IS_REPOSITORY"));
            }
        }
        catch(SQLException sqle)
        {
            l_errors.put("titleText", l_rb.getString("SQL_EXCEPTION_ERR"));
            l_errors.put("mainText", sqle.getMessage());
        } 
    }

    /** check if there is any tbs in read only mode */
    private static void checkReadOnlyTbs(DBCloneBean l_bean, Hashtable l_errors, ResourceBundle l_rb)
    {
        try
        {
            // The same titleText and mainText keys are used by every check, so a later check would
            // overwrite an earlier message; the callers stop after each check that adds errors.
            if(TemplateManager.targetDBhasReadOnlyTbs(l_bean.getBeanEMConnection()))
            {
                l_errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                l_errors.put("mainText", l_rb.getString("READONLY_TBS"));
            }
        }
        catch(SQLException sqle)
        {
            l_errors.put("titleText", l_rb.getString("SQL_EXCEPTION_ERR"));
            l_errors.put("mainText", sqle.getMessage());
        } 
    }

    /** check if there is any offline dbf in online tbs */
    private static void checkOfflineDbfOnlineTbs(DBCloneBean l_bean, Hashtable l_errors, ResourceBundle l_rb)
    {
        try
        {
            // Reports an error when some datafile is offline while its tablespace is online, using
            // the same two keys as the other checks.
            if(TemplateManager.targetDBhasOfflineDbfInOnlineTbs(l_bean.getBeanEMConnection()))
            {
                l_errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                l_errors.put("mainText", l_rb.getString("OFFLINE_DATAFILE_ONLINE_TBS"));
            }
        }
        catch(SQLException sqle)
        {
            l_errors.put("titleText", l_rb.getString("SQL_EXCEPTION_ERR"));
            l_errors.put("mainText", sqle.getMessage());
        } 
    }

    /**
    * Initializes the bean for the <code>target</code> parameter.
    * Returns the starting page on errors, null otherwise.
    */
    protected String initializeBean(PageInfo pageInfo, DBCloneBean l_bean)
    {
        // Called by _handleContinue outside ECM context. Each failure places errors on the request
        // and returns the starting page; null means the bean is ready for step 1. The EM
        // connection must be set before the checks because they all read it, and the checks run in
        // a fixed order: open mode, repository, read-only tablespaces, offline datafiles.
        HttpServletRequest l_request = pageInfo.getServletRequest();
        ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);
        Hashtable l_errors = new Hashtable();

        // check if bean exists
        if(l_bean == null)
        {
            l_errors.put("titleText", l_rb.getString("INTERNAL_ERR"));
            l_errors.put("mainText", l_rb.getString("INVALID_TGT")); 
            l_request.setAttribute("errors", l_errors);
            return "database/dbclone/dbClone_StartingPage";
        }

        // check if target is null
        String l_target = l_request.getParameter("target");
        // A missing or blank target parameter is treated like a missing bean, with the same
        // INVALID_TGT message.
        if(l_target==null || l_target.trim().length()==0)
        {
            l_errors.put("titleText", l_rb.getString("INTERNAL_ERR"));
            l_errors.put("mainText", l_rb.getString("INVALID_TGT")); 
            l_request.setAttribute("errors", l_errors);
            return "database/dbclone/dbClone_StartingPage";
        }
        // The target parameter names the database being cloned and is stored as the source
        // database name.
        l_bean.setSrcDbName(l_target);

        // The same l_errors table is handed to every later call, so this early return only happens
        // when the connection itself added messages.
        l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, l_errors, l_request.getLocale()));
        if(l_errors != null && !l_errors.isEmpty())
        {
            l_request.setAttribute("errors", l_errors);
            return "database/dbclone/dbClone_StartingPage";
        }

        l_bean.setConsolePath(DBCloneUtil.getConsolePath(pageInfo));
        l_bean.setBeanLocale(l_request.getLocale());
        l_bean.setPageInfo(pageInfo);

        // creating a new backup set
        if(l_bean.getIsNewBackupSet())
        {
            // A session is created if none exists before the current login credentials are read
            // and copied into the bean as the source database credentials.
            l_request.getSession(true);
 
            l_bean.setSrcDBUsername(DBLoginUtil.getUsername(pageInfo));
            l_bean.setSrcDBPassword(DBLoginUtil.getPassword(pageInfo));
            l_bean.setSrcDBRole(DBLoginUtil.getRole(pageInfo));
                      
            // get the EMConnection - along with the current username, password, role
            EMConnection emConn = getEMConnection(pageInfo);
            // The EM connection set here is the one every check below and _getCloneAttributes read
            // through getBeanEMConnection.
            l_bean.setBeanEMConnection(emConn);
                      
            checkTargetDBOpenMode(l_bean, l_errors, l_rb);
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                return "database/dbclone/dbClone_StartingPage";
            }

            checkTargetDBisRepositoryDB(l_request, l_bean, l_errors, l_rb);
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                return "database/dbclone/dbClone_StartingPage";
            }

            // check if there is any tablespace in read only mode
            checkReadOnlyTbs(l_bean, l_errors, l_rb);
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                return "database/dbclone/dbClone_StartingPage";
            }
            checkOfflineDbfOnlineTbs(l_bean, l_errors, l_rb);
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                return "database/dbclone/dbClone_StartingPage";
            }

            // Initialize the Bean properties from source DB
            l_bean.setDefaultBeanProperties(l_errors, "source");

            // Failures while loading the source properties stop on the starting page as well,
            // before the external file table is built.
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                return "database/dbclone/dbClone_StartingPage";
            }

            // Errors from building the external file list do not cause an early return; they stay
            // in l_errors and are shown together with any later messages.
            l_bean.initExternalFileListTable(l_errors);
        }
        else // existing backup set
            l_bean.setSrcDbHostName(l_errors);

        // Runs for both new and existing backup sets. Messages from these three calls are put on
        // the request, but the method still returns null, so the wizard moves to step 1 and shows
        // them there.
        l_bean.setUniqueSequence(l_errors);
        l_bean.setJobProperties(l_errors);    
        l_bean.setDefaultStorageType();  
        
        if(l_errors != null && !l_errors.isEmpty())
            l_request.setAttribute("errors", l_errors);

        return null;
    } 

    /**
    * Initializes the bean in ECM context. Called by _handleContinue.
    */
    private String initializeBeanECM(PageInfo pageInfo, DBCloneBean l_bean)
    {
        // Mirrors initializeBean for ECM context with these differences: the repository connection
        // is set first, the target is required only for a new backup set, the bean is also placed
        // on the request when a check fails, errors from loading source properties do not stop,
        // and job properties are not loaded here.
        HttpServletRequest l_request = pageInfo.getServletRequest();
        ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);
        Hashtable l_errors = new Hashtable();

        // check if bean exists
        if(l_bean == null)
        {
            l_errors.put("titleText", l_rb.getString("INTERNAL_ERR"));
            l_errors.put("mainText", l_rb.getString("INVALID_TGT")); 
            l_request.setAttribute("errors", l_errors);
            return "database/dbclone/dbClone_StartingPage";
        }

        l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, l_errors, l_request.getLocale()));
        if(l_errors != null && !l_errors.isEmpty())
        {
            l_request.setAttribute("errors", l_errors);
            return "database/dbclone/dbClone_StartingPage";
        }

        l_bean.setConsolePath(DBCloneUtil.getConsolePath(pageInfo));
        l_bean.setBeanLocale(l_request.getLocale());
        // set the new context for the bean
        l_bean.setPageInfo(pageInfo);

        // creating a new backup set
        String l_target = null;
        // In ECM context the target is needed only to take a new backup; an existing backup set is
        // identified by the host and database names the bean already holds.
        if(l_bean.getIsNewBackupSet())
        {
            l_target = l_request.getParameter("target");
            if(l_target==null || l_target.trim().length()==0)
            {
                l_errors.put("titleText", l_rb.getString("INTERNAL_ERR"));
                l_errors.put("mainText", l_rb.getString("INVALID_TGT")); 
                l_request.setAttribute("errors", l_errors);
                return "database/dbclone/dbClone_StartingPage";
            }
            l_bean.setSrcDbName(l_target); 

            // A session is created if none exists before the credentials of the current login are
            // copied into the bean.
            l_request.getSession(true);                   

            l_bean.setSrcDBUsername(DBLoginUtil.getUsername(pageInfo));
            l_bean.setSrcDBPassword(DBLoginUtil.getPassword(pageInfo));
            l_bean.setSrcDBRole(DBLoginUtil.getRole(pageInfo));
                      
            // get the EMConnection - along with the current username, password, role
            EMConnection emConn = getEMConnection(pageInfo);
            l_bean.setBeanEMConnection(emConn);                     
            checkTargetDBOpenMode(l_bean, l_errors, l_rb);
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                // Unlike initializeBean, every failed check here also places the bean on the
                // request under dbCloneBean, next to the errors.
                l_request.setAttribute("dbCloneBean", l_bean);
                return "database/dbclone/dbClone_StartingPage";
            }

            checkTargetDBisRepositoryDB(l_request, l_bean, l_errors, l_rb);
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                l_request.setAttribute("dbCloneBean", l_bean);
                return "database/dbclone/dbClone_StartingPage";
            }

            // check if there is any tablespace in read only mode
            checkReadOnlyTbs(l_bean, l_errors, l_rb);
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                l_request.setAttribute("dbCloneBean", l_bean);
                return "database/dbclone/dbClone_StartingPage";
            }

            checkOfflineDbfOnlineTbs(l_bean, l_errors, l_rb);
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                l_request.setAttribute("dbCloneBean", l_bean);
                return "database/dbclone/dbClone_StartingPage";
            }

            // Initialize the Bean properties from source DB
            l_bean.setDefaultBeanProperties(l_errors, "source");
            // Errors from loading source properties are not checked before building the external
            // file list; both sets of messages are reported together at the end.
            l_bean.initExternalFileListTable(l_errors);
        }
        else // existing backup set
            l_bean.setSrcDbHostName(l_errors);

        // Job properties are not loaded here; getDefaultPage loads them when the schedule step is
        // shown.
        l_bean.setUniqueSequence(l_errors);
        l_bean.setDefaultStorageType();  
        
        if(l_errors != null && !l_errors.isEmpty())
            l_request.setAttribute("errors", l_errors);

        return null;
    } 

    //***********************************************************************//
    //******************* START OF EVENT HANDLING ***************************//
    //***********************************************************************//

    // We do not use side navigation bar in this wizard
    public Link[] getNavigatorPath(PageInfo pageInfo)
    {
        // Returning null tells the framework there is no navigation path, since this wizard uses
        // train steps instead of side navigation.
        return null;
    }

    /**
     * Called by handleEvent for every event except cancel, goto, sort, finish, start and apply.
     * getBean runs first, so a bean always exists before dispatch, and its type is overwritten
     * from the type parameter even when that is null. Unmatched events go to
     * ConvertController.onEvent; a null event returns null so getNewPage picks the page.
     */
    protected String onEvent(String p_event,PageInfo pageInfo) 
        throws ServletException, IOException
    {
        HttpServletRequest l_request = pageInfo.getServletRequest();
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        String type = l_request.getParameter("type");
        l_bean.setType(type);

        if(p_event != null)
        {
            // The event is passed through DBCloneUtil.trimReqParam before the exact equals checks
            // below.
            p_event = DBCloneUtil.trimReqParam(p_event);

            if(p_event.equals("reset"))
            {
                return _handleReset(pageInfo);
            }
            else if(p_event.equals("resetECM"))
            {
                return _handleResetECM(pageInfo);
            }
            else if(p_event.equals("startWizECM"))
            {
                return _handleStartWizECM(pageInfo);
            }
            else if(p_event.equals("continueEvent"))
            {
                return _handleContinue(pageInfo);
            }
            else if(p_event.equals("submitCloneJob"))
            {
                return _handleSubmitCloneJob(pageInfo);
            }
            else if(p_event.equals("customize"))
            {
                return _handleCustomize(pageInfo);
            }
            else if(p_event.equals("applyCustomize"))
            {
                return _handleApplyCustomize(pageInfo);
            }
            else if(p_event.equals("revertCustomize"))
            {
                return _handleRevertCustomize(pageInfo);
            }
            else if(p_event.equals("cancelCustomize"))
            {
                return _handleCancelCustomize(pageInfo);
            }
            else if(p_event.equals("populateDfDir"))
            {
                // Each populate event names the bean table whose rows should all take the override
                // directory typed for it; _populateAllDir maps the name to the right getter and
                // populate method.
                return _handlePopulateAllDir(pageInfo, "datafileListTable");
            }
            else if(p_event.equals("populateCfDir"))
            {
                return _handlePopulateAllDir(pageInfo, "controlfileListTable");
            }
            else if(p_event.equals("populateLfDir"))
            {
                return _handlePopulateAllDir(pageInfo, "logfileListTable");
            }
            else if(p_event.equals("populateTfDir"))
            {
                return _handlePopulateAllDir(pageInfo, "tempfileListTable");
            }
            else if(p_event.equals("populateDoDir"))
            {
                return _handlePopulateAllDir(pageInfo, "directoryObjListTable");
            }
            else if(p_event.equals("populateEfDir"))
            {
                return _handlePopulateAllDir(pageInfo, "externalFileListTable");
            }
            else if(p_event.equals("searchHost"))
            {
                return _handleSearchHost(pageInfo);
            }
            else if(p_event.equals("selectDatabase"))
            {
                return _handleSelectDatabase(pageInfo);
            }
            else if(p_event.equals("selectHost"))
            {
                return _handleSelectHost(pageInfo);
            }
            else if(p_event.equals("changeDatabaseSearchCriteria"))
            {
                return _handleSelectDatabaseChangeSearch(pageInfo);
            }
            else if(p_event.equals("changeHostSearchCriteria"))
            {
                return _handleSelectHostChangeSearch(pageInfo);
            }
            else if(p_event.equals("show"))
            {
                return _handleShowDatabaseFiles(pageInfo);
            }
            else if(p_event.equals("hide"))
            {
                return _handleHideDatabaseFiles(pageInfo);
            }
            else if(p_event.equals("warningNo"))
            {
                return _handleWarningNo(pageInfo);
            }
            else if(p_event.equals("warningYes"))
            {
                return _handleWarningYes(pageInfo);
            }
            else if(p_event.equals("multiplexOmf"))
            {
                return handleMultiplexOmf(pageInfo);
            }
            else if(p_event.equals("applyMultiplexOmf"))
            {
                return handleApplyMultiplexOmf(pageInfo);
            }
            else if(p_event.equals("cancelMultiplexOmf"))
            {
                return handleCancelMultiplexOmf(pageInfo);
            }
            else if(p_event.equals("viewRedologsControlfilesOmf"))
            {
                return handleViewRedologsControlfilesOmf(pageInfo);
            }
            else if(p_event.equals("finishViewRedologsControlfilesOmf"))
            {
                return handleFinishViewRedologsControlfilesOmf(pageInfo);
            }
            else if(p_event.equals("viewSourceDatabaseFiles"))
            {
                return handleViewSourceDatabaseFiles(pageInfo);
            }
            else if(p_event.equals("finishViewSourceDatabaseFiles"))
            {
                return handleFinishViewSourceDatabaseFiles(pageInfo);
            }
            else if (p_event.equals("asmLogin"))
            {
                return _handleAsmLogin(pageInfo);
            }
            else if (p_event.equals("addAsmTaget"))
            {
                // The event name must match the string getASMAddLink builds into the add-ASM link;
                // both spell it addAsmTaget.
                return _handleAddAsmTarget(pageInfo);
            }
            else if (p_event.equals("asmYes"))
            {
                return _handleAsmYes(pageInfo);
            }
            else if (p_event.equals("asmNo"))
            {
                return _handleAsmNo(pageInfo);
            }
            else if (p_event.equals("changeUseRecArea"))
            {
                return _handleChangeRecArea(pageInfo);
            }

            // Events not handled by this wizard are passed to ConvertController, which supplies
            // the shared conversion handling.
            return super.onEvent(p_event,pageInfo);
        }
        
        return null;
    }

    /**
     * The pageName parameter names the page the form was posted from, so returning it redisplays
     * that page.
     */
    protected String getPage(PageInfo pageInfo)
    {
       HttpServletRequest l_request = pageInfo.getServletRequest();
       String l_page = l_request.getParameter("pageName");   
       
       return l_page;
    } 

    /**
    * From the link <code>Sort</code>
    */
    protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
    {
        // Copies the posted form into the bean first, so edits typed on the page survive the
        // re-sort, then always returns the posting page. The LOV destination attributes are set
        // because the sort may come from the database or host selection popup.
        onSubmitForm(pageInfo);
                        
        HttpServletRequest l_request = pageInfo.getServletRequest();
        String page = getPage(pageInfo);

        l_request.setAttribute("selectDatabaseDestination",getSelectDatabaseDestination());
        l_request.setAttribute("selectHostDestination",getSelectHostDestination());
                        
        try 
        {
            String source = l_request.getParameter("source");

            // Without a source parameter there is no table to sort and the page is simply shown
            // again.
            if (source == null || source.equals("")) 
            {
                return page;
            }
    
            // The source parameter is a bean property name read by reflection, such as
            // datafileListTable; a null result or an object that is not a TwoDDataSource leaves
            // everything unsorted.
            Object obj = getSourceObject(pageInfo, source);
    
            if (obj != null) 
            {          
                if (obj instanceof TwoDDataSource) 
                {
                    TwoDDataSource dataSource = (TwoDDataSource) obj;
                    String value = l_request.getParameter("value");
                        
                    if (value != null && !value.equals("")) 
                    {
                        // value is the column index to sort on. state carries the column's current
                        // direction, so "ascending" sorts descending and any other or missing
                        // state sorts ascending. Example: value "2" with state "ascending" calls
                        // sort(2, false).
                        int columnIndex = Integer.parseInt(value);
                        String state = l_request.getParameter("state");
                        boolean ascending = state == null || !state.equals("ascending");
                        dataSource.sort(columnIndex, ascending);

                        // Table views go back to their first row after sorting, so the user sees
                        // the start of the newly ordered rows rather than an old page position.
                        if (dataSource instanceof TableUIDataSource) 
                        {
                            ((TableUIDataSource)dataSource).setIndexOfFirstVisibleRow(0);
                        }
                    }
                }
            }            

        }
        catch (Exception e) 
        {
            // Any failure, such as a non-numeric column, or reflection and sorting errors, becomes
            // a ServletException carrying only the exception's string.
            throw new ServletException(e.toString());
        }
                            
        return page;    
    }

    protected Object getSourceObject(PageInfo pageInfo, String source)
        throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        Object l_bean = getBean(pageInfo);

        if(l_bean == null)
        {
            return null;
        }

        // Reads the property named by source from the bean through BeanUtils; handleSort and
        // onGoto use this to find the table a link refers to.
        return BeanUtils.readBeanProperty(l_bean, source); 
    }

    // reset the cached bean
    private String _handleReset(PageInfo pageInfo)
    {
        // resetBean leaves a fresh cached bean, which getBean returns next; the request's type and
        // target are copied into it and the starting page is shown.
        resetBean(pageInfo);

        HttpServletRequest l_request = pageInfo.getServletRequest();
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

        String type = l_request.getParameter("type");
        String target = l_request.getParameter("target");
        l_bean.setType(type);
        // The target stored here as source database name is set again by initializeBean when the
        // user continues.
        l_bean.setSrcDbName(target);

        // cloneTest=true in URL will make the repository test skipped
        if(isCloneTestMode(l_request))
        {
            // Test mode is carried into the new bean so checkTargetDBisRepositoryDB skips the
            // repository test for the rest of this run.
            l_bean.setCloneTest(true);
        }

        return "database/dbclone/dbClone_StartingPage";
    }

    // reset the cached bean in ECM context
    private String _handleResetECM(PageInfo pageInfo)
    {
        // Same as _handleReset, but resetBeanECM marks the new bean as ECM context and points the
        // cancel button at the functions page.
        resetBeanECM(pageInfo);

        HttpServletRequest l_request = pageInfo.getServletRequest();
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

        String type = l_request.getParameter("type");
        String target = l_request.getParameter("target");
        l_bean.setType(type);
        l_bean.setSrcDbName(target);

        // cloneTest=true in URL will make the repository test skipped
        if(isCloneTestMode(l_request))
        {
            l_bean.setCloneTest(true);
        }

        return "database/dbclone/dbClone_StartingPage";
    }

    /**
     * handleEvent turns a continueEvent posted while the current page is the starting page into
     * this event, which shows the starting page again without initializing the bean.
     */
    private String _handleStartWizECM(PageInfo pageInfo)
    {
        return "database/dbclone/dbClone_StartingPage";
    }

    /**
    * From the link <code>Next</code>
    */
    protected String _handleContinue(PageInfo pageInfo)
    {
        // The posted form is copied first, then getBeanForInitialization picks the bean, then the
        // initializer for the bean's context runs. A non-null result from the initializer is the
        // starting page with errors. Success sets the step count and step 1 and shows source
        // options.
        if(pageInfo != null)
        {
            HttpServletRequest l_request = pageInfo.getServletRequest();
            
            // the submitted form values must be in the bean before initialization
            onSubmitForm(pageInfo);
                
            // In ECM context this replaces the bean that just received the form; only backup-set
            // usage, host name and database name are carried over from it.
            DBCloneBean l_bean = getBeanForInitialization(pageInfo);

            if(l_bean != null)
            {
                String l_page = null;

                // return null : no errors
                if(!l_bean.getIsECMContext())
                {
                    l_page = initializeBean(pageInfo, l_bean);
                }
                else
                {
                    l_page = initializeBeanECM(pageInfo, l_bean);
                }
                // The step count is set the same way as in getDefaultPage: five, or six for a new
                // backup set from a NOARCHIVELOG source, which adds the archiving-mode step.
                if(l_page != null)
                    return l_page;
                else
                {
                    if(m_logger.isEnabledFor(Priority.DEBUG))
                        m_logger.debug("DBCloneController._handleContinue(): archivelog mode: " +
                                                l_bean.getSrcDbMode());

                    // add review page in
                    l_bean.setMaxNavValue(5);
                    if(l_bean.getIsNewBackupSet() &&
                        l_bean.getSrcDbMode().equals("NOARCHIVELOG"))
                    {
                        // add archive log mode page in
                        l_bean.setMaxNavValue(6);
                    }

                    l_bean.setNavValue(Integer.parseInt("1"));

                    return "database/dbclone/dbClone_SourceOptions";
                }
            }
        }
        
        return null;
    }

    /** 
    * Get the proper bean to do the initialization.
    */
    private DBCloneBean getBeanForInitialization(PageInfo pageInfo)
    {
        // get backup set usage info
        DBCloneBean l_oldBean = (DBCloneBean)getBean(pageInfo);

        boolean l_isECMContext = l_oldBean.getIsECMContext();

        if(!l_isECMContext)
            return l_oldBean;

        // Outside ECM context the cached bean is used as is. Inside it, these three values are
        // kept before the cached bean is discarded.
        String l_bsUsage = l_oldBean.getBsUsage();
        String l_hostName = l_oldBean.getHostName();
        String l_dbName = l_oldBean.getDatabaseName();

        // delete cache info for bean
        removeCachedObject(pageInfo, "dbCloneBean");

        // create a new bean to initialize the training with default properties
        DBCloneBean l_newBean = (DBCloneBean)getBean(pageInfo);

        // getBean builds a fresh bean after the cache entry is removed; the ECM flag and the three
        // kept values are copied into it so the restarted wizard keeps the user's backup set and
        // target choice.
        l_newBean.setECMContext(l_isECMContext);

        l_newBean.setBsUsage(l_bsUsage);
        l_newBean.setHostName(l_hostName);
        l_newBean.setDatabaseName(l_dbName);

        // set cache info for bean
        setCachedObject(pageInfo, "dbCloneBean", l_newBean);

        return l_newBean;
    }

    private String _handleSubmitCloneJob(PageInfo pageInfo)
    {
        // Builds the job attributes from the bean and submits the job. Every path returns the
        // confirm page; the outcome is told by either a confirmation or an errors attribute on the
        // request. Failures while building attributes and failures during submission are reported
        // with different titles.
        HttpServletRequest l_request = pageInfo.getServletRequest();
        ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        DBCloneAttributes dbCloneAttr = null;
        Hashtable l_errors;
        Hashtable l_confirmation;

        if(l_bean != null)
        {
            try
            {
                // A fresh DBCloneAttributes is filled from the bean; SQLException and
                // NumberFormatException from building it return at once with their own titles.
                dbCloneAttr = _getCloneAttributes(l_bean, new DBCloneAttributes());
            }
            catch(SQLException se)
            {
                m_logger.error("DBCloneController._handleSubmitCloneJob(): SQLException: " + se.getMessage());

                l_errors = new Hashtable();
                l_errors.put("titleText", l_rb.getString("SQL_EXCEPTION_ERR"));
                l_errors.put("mainText", se.getMessage()); 
                l_request.setAttribute("errors", l_errors);

                return "database/dbclone/dbClone_Confirm";
            }
            catch(NumberFormatException nfe)
            {
                m_logger.error("DBCloneController._handleSubmitCloneJob(): NumberFormatException: " + nfe.getMessage());

                l_errors = new Hashtable();
                l_errors.put("titleText", l_rb.getString("EXCEPTION"));
                l_errors.put("mainText", nfe.getMessage()); 
                l_request.setAttribute("errors", l_errors);
                return "database/dbclone/dbClone_Confirm";
            }

            // A null result from _getCloneAttributes is reported as an internal error instead of
            // submitting.
            if(dbCloneAttr != null)
            {
                try
                {
                    dbCloneAttr._printCloneAttributes();
                    DBCloneObject dbCloneObject = new DBCloneObject(dbCloneAttr);
                    dbCloneObject.submitDBCloneJob();
                    if(m_logger.isEnabledFor(Priority.INFO))
                        m_logger.info("DBCloneController._handleSubmitCloneJob(): Clone job submitted!");
                    // set up confirmation message
                    l_confirmation = new Hashtable();
                    l_confirmation.put("titleText", l_rb.getString("SUBMIT_SUC_TITLETEXT"));
                    l_confirmation.put("mainText", l_rb.getString("SUBMIT_SUC_MESSAGE")); 
                    if(l_request != null)
                        l_request.setAttribute("confirmation", l_confirmation);
                }
                catch(Exception e)
                {
                    // When the exception has no message, the full stack trace is logged and shown
                    // as the main text, so the page is never left without a reason.
                    if(e.getMessage() != null) 
                        m_logger.error("DBCloneController._handleSubmitCloneJob(): Exception: " + e.getMessage());
                    else
                        m_logger.error("DBCloneController._handleSubmitCloneJob(): Exception: " + getStackTrace(e));

                    l_errors = new Hashtable();
                    l_errors.put("titleText", l_rb.getString("SUBMIT_FAIL")); 
                    if(e.getMessage() != null) 
                        l_errors.put("mainText", e.getMessage());
                    else
                        l_errors.put("mainText", getStackTrace(e));
                            
                    l_request.setAttribute("errors", l_errors);
                }
            }
            else
            {
                l_errors = new Hashtable();
                l_errors.put("mainText", l_rb.getString("INTERNAL_ERR"));
                l_errors.put("titleText", l_rb.getString("SUBMIT_FAIL")); 
                l_request.setAttribute("errors", l_errors);
            }
        }
        else
        {
            l_errors = new Hashtable();
            l_errors.put("mainText", l_rb.getString("INTERNAL_ERR"));
            l_errors.put("titleText", l_rb.getString("SUBMIT_FAIL")); 
            l_request.setAttribute("errors", l_errors);
        }

        return "database/dbclone/dbClone_Confirm";
    }

    /**
     * Captures printStackTrace output as a string; 1000 is only the writer's starting capacity and
     * grows for longer traces.
     */
    private static final String getStackTrace(Throwable t) {
      StringWriter sw = new StringWriter(1000);
      t.printStackTrace(new PrintWriter(sw));
      return sw.toString();
    }

    public String _handleCustomize(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            onSubmitForm(pageInfo);
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

            // Raw-device and OMF storage have their own customize handlers and return before the
            // regular file-name logic below.
            if(l_bean.getUseRawDeviceFlag())
            { 
                return _handleCustomizeRawDevice(pageInfo);            
            }
            // OMF path
            else if(l_bean.getUseOMFFlag())
            {            
                return handleCustomizeOmf(pageInfo);
            }

            // The regular case rebuilds the file tables only when the common directory or the
            // destination name has changed since they were last built, then backs up the tables so
            // cancel can restore them.
            HttpServletRequest l_request = pageInfo.getServletRequest();
            String l_oldAllDir = "";
            String l_oldDbName = "";
            boolean l_changed = true;

            if(l_bean != null)
            {
                l_oldAllDir = l_bean.getOldAllDir();
                l_oldDbName = l_bean.getOldDestDbName();
            }

            Hashtable l_errors = new Hashtable();

            if(l_bean != null)
            {
                // Unchanged only when both old values exist and match. Example: old dir equals
                // getAllDir() and old name equals getCustomizeCompString() keeps the tables with
                // the user's edits; a null old value counts as a change and rebuilds them.
                if(l_oldAllDir != null && 
                   l_oldAllDir.equals(l_bean.getAllDir()) &&
                   l_oldDbName != null &&
                   l_oldDbName.equals(l_bean.getCustomizeCompString()))
                    l_changed = false;

                if(l_changed)
                {
                    l_bean.setUpTableInitialSettings(l_errors);
                    // reset the all dir
                    l_bean.resetOldAllDir();
                    l_bean.resetOldDestDbName();
                }

                // Taken on every customize so _handleCancelCustomize can restore exactly what the
                // user saw before opening the advanced page.
                l_bean.backOldDatasourceForCancel();
            }

            // If rebuilding the tables failed, the user stays on the destination options page with
            // the errors instead of opening the advanced page.
            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors);
                return getDestPageName(pageInfo);   
            }
            else
                return getAdvDestPageName(l_request);        
        }
        
        return null;
    }

    public String _handleApplyCustomize(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            // Validates the customized destination settings. Errors keep the advanced page open;
            // info messages also keep it open and are placed under the errors key with message
            // type info; warnings lead to the warning page; otherwise the user returns to
            // destination options.
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            HttpServletRequest l_request = pageInfo.getServletRequest();
            ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);
            Hashtable errors = new Hashtable();
            Hashtable warnings = new Hashtable();
            Hashtable infos = new Hashtable();
            Hashtable l_messageTypes = new Hashtable();

            // setup events and corresponding properties first
            onSubmitForm(pageInfo);

            if(l_bean != null)
                l_bean.validate(errors, warnings, infos, l_messageTypes);

            // Message types are published whenever validation produced any, whatever the outcome
            // below.
            if(l_messageTypes != null && !l_messageTypes.isEmpty())
                l_request.setAttribute("messageTypes", l_messageTypes);

            if(errors != null && !errors.isEmpty())
            {
                l_request.setAttribute("errors", errors);                    
                l_request.setAttribute("messages", errors); 
                return getAdvDestPageName(l_request);     
            }
            else
            {
                if(infos != null && !infos.isEmpty())
                {
                    l_request.setAttribute("errors", infos);                     
                    l_request.setAttribute("messages", infos); 

                    l_bean.setMesgType("info");
                    return getAdvDestPageName(l_request);     
                }
                else
                {
                    // The Applied notice is shown only when the file names were actually
                    // customized.
                    if(l_bean.isFilenamesCustomized())
                    {
                        Hashtable l_info = new Hashtable();
                        l_info.put("Applied", l_rb.getString("APPLIED"));
                        l_request.setAttribute("info", l_info);    

                        // mark the old status and clear the flag
                        l_bean.setFilenamesCustomizedForWarning(true);
                        // The customized state moves to a separate flag so that, if a warning page
                        // is shown first, _handleWarningYes can still show the Applied notice
                        // after the user accepts.
                        l_bean.setFilenamesCustomized(false);
                    }
                }
            }

            // For raw devices a successful apply marks the database files as specified; handleGoto
            // clears this when the storage type or the destination changes.
            if(l_bean.getUseRawDeviceFlag())
                l_bean.setIsDatabaseFilesSpecified(true);

            // Warnings store the advanced page as the page to return to; _handleWarningNo goes
            // back there and _handleWarningYes continues to destination options.
            if(warnings != null && !warnings.isEmpty())
            {
                l_request.setAttribute("warnings", warnings);
                l_bean.setPageOnWarning(getAdvDestPageName(l_request),
                                        null, /* do not change currentTabIndex for goingForward case */
                                        null); /* doesn't matter the value for goingForward case */
                return getWarningPageName(l_request);        
            }

            return getDestPageName(pageInfo);   
        }

        return null;
    }

    public String _handleRevertCustomize(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            // Rebuilds the file tables from the provided locations, discarding the user's
            // customizations. The form is not copied first, so unsaved edits on the page are also
            // dropped. The Reverted notice is shown even when rebuilding reported errors.
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            HttpServletRequest l_request = pageInfo.getServletRequest();
            ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);
            Hashtable l_errors = new Hashtable();

            // reset to provided locations
            if(l_bean != null)
            {
                l_bean.setUpTableInitialSettings(l_errors);
                // reset
                l_bean.resetOldDestDbName();
            }

            if(l_errors != null && !l_errors.isEmpty())
            {
                l_request.setAttribute("errors", l_errors); 
            }

            Hashtable l_info = new Hashtable();
            l_info.put("Reverted", l_rb.getString("REVERTED"));
            if(l_request != null)
                l_request.setAttribute("info", l_info);    

            return getDestPageName(pageInfo);   
        }

        return null;
    }

    public String _handleCancelCustomize(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            // The form is not copied into the bean here, so nothing typed on the page is kept.
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            HttpServletRequest l_request = pageInfo.getServletRequest();
            ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);

            // Restores the backup taken when customization opened: OMF locations from
            // handleCustomizeOmf, or the file tables from _handleCustomize or
            // _handleCustomizeRawDevice.
            if(l_bean != null)
            {
                // restore the previous selections
                if(l_bean.getUseOMFFlag())
                    l_bean.setOmfLocationsOnCancel(); 
                else
                    l_bean.setDatasourceOnCancel(); 
            }

            Hashtable l_info = new Hashtable();
            l_info.put("Cancelled", l_rb.getString("CANCELLED"));
            if(l_request != null)
                l_request.setAttribute("info", l_info);    

            return getDestPageName(pageInfo);   
        }

        return null;
    }

    public String handleCustomizeOmf(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            onSubmitForm(pageInfo);
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            // For OMF the tables are rebuilt only when an old common directory exists and differs
            // from the current one; unlike _handleCustomize, a null old value leaves the tables
            // unchanged.
            String l_oldAllDir = l_bean.getOldAllDir();

            if(l_oldAllDir != null && 
                !l_oldAllDir.equals(l_bean.getAllDir()))
            {
                Hashtable l_errors = new Hashtable();

                l_bean.setUpTableInitialSettings(l_errors);
                // reset the all dir
                l_bean.resetOldAllDir();
            }

            // The OMF locations are backed up on every visit so _handleCancelCustomize can restore
            // them.
            l_bean.backOldOmfLocationsForCancel();

            return getAdvDestPageName(pageInfo.getServletRequest());
        }
        
        return null;
    }

    public String _handleCustomizeRawDevice(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            onSubmitForm(pageInfo);
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
           
            // Raw-device tables are never rebuilt here; they are only backed up for cancel before
            // the advanced page opens.
            l_bean.backOldDatasourceForCancel();

            return getAdvDestPageName(pageInfo.getServletRequest());
        }
        
        return null;
    }

    /**
     * The page-name getters return fixed page paths and do not read their request argument.
     */
    protected String getSelectDestPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_SelectDest";
    }

    protected String getAsmPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_AsmInstance";
    }

    protected String getAsmLoginPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_AsmInstanceLogin";
    }

    /**
     * This overload always names the same-host page; the PageInfo overload below picks the
     * different-host page when needed and is the one the handlers here call.
     */
    protected String getDestPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_DestOptions";
    }

    /** called by a push button */
    protected String getDestPageName(PageInfo pageInfo)
    {
        // Reads the bean's same-host flag, so the destination options page matches the host chosen
        // on the select-destination step.
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

        if(l_bean.getIsSameHost())
            return "database/dbclone/dbClone_DestOptions";
        else
            return "database/dbclone/dbClone_DestOptionsDiffHost";
    }

    protected String getMultiplexPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_MultiplexLocations";
    }

    protected String getMultiplexOmfPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_MultiplexLocationsOmf";
    }

    protected String getRedologPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_RedologsControlfiles";
    }

    protected String getRedologOmfPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_RedologsControlfilesOmf";
    }

    protected String getViewSourceDatabaseFilesPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_ViewSourceDatabaseFiles";
    }

    protected String getReviewPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_Review";
    }

    /**
     * The advanced destination page where datafile, control file, log file, temp file, directory
     * object and external file locations are edited.
     */
    protected String getAdvDestPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_AdvDestOptions";
    }

    /** called by a push button */
    protected String getDoneOmfMultiplexPageName(PageInfo pageInfo)
    {
        HttpServletRequest l_request = pageInfo.getServletRequest();
        return getAdvDestPageName(l_request);
    }

    protected String getAdvDestAsmPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_AdvDestOptionsAsm";
    }

    protected String getWarningPageName(HttpServletRequest page)
    {
        return "database/dbclone/dbClone_Warning";
    }

    // here we populate one table a time
    public String _handlePopulateAllDir(PageInfo pageInfo, String source)
    {
        if(source != null)
        {
            // getBean and onSubmitForm both use the same cached bean, so the override directory
            // typed on the page is in the bean before _populateAllDir reads it. A null source
            // returns null.
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            // update the override directories in the bean
            onSubmitForm(pageInfo);

            if(l_bean != null)
            {
                _populateAllDir(source, l_bean);

                return getAdvDestPageName(pageInfo.getServletRequest());
            }
        }
        
        return null;
    }

    public String _handleSearchHost(PageInfo pageInfo)
    {
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        onSubmitForm(pageInfo);
        Hashtable errors = new Hashtable();
        HttpServletRequest l_request = pageInfo.getServletRequest();

        if(l_bean != null)
        {
            // A fresh repository connection is taken for each search; if it fails the table is not
            // rebuilt and the select-destination page shows the errors.
            l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, errors, l_request.getLocale()));
            if(errors != null && !errors.isEmpty()) 
            { 
                l_request.setAttribute("errors", errors); 
                return getSelectDestPageName(l_request); 
            }

            // Rebuilds the destination table with the search values onSubmitForm has just copied
            // into the bean; the same page is shown whether or not this reports errors.
            l_bean.initSelectDestTable(errors);
        
            if(errors != null && !errors.isEmpty())
            {
                l_request.setAttribute("errors", errors);
            }
        }
        else
            return null;

        return getSelectDestPageName(l_request);
    }

    /**
     * Opens the database selection popup. The table is refreshed from a new repository connection,
     * and the selectDatabaseDestination attribute, which tells the popup where to write the chosen
     * name, is set only when both steps succeed.
     */
    private String _handleSelectDatabase(PageInfo pageInfo)
    {
        if(m_logger.isEnabledFor(Priority.DEBUG))
            m_logger.debug("DBCloneController._handleSelectDatabase(): Enter");
        if(pageInfo != null)
        {
            HttpServletRequest l_request = pageInfo.getServletRequest();
            onSubmitForm(pageInfo);

            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            Hashtable errors = new Hashtable();
        
            if(l_bean != null)
            {
                // always get a new connection here
                l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, errors, l_request.getLocale()));
                if(errors != null && !errors.isEmpty()) 
                { 
                    l_request.setAttribute("errors", errors); 
                    // On a connection failure the popup opens with errors and without refreshing
                    // the table.
                    return "database/dbclone/dbClone_SelectDatabase"; 
                }
                // refresh the table to show all databases
                l_bean.initSelectDatabaseTable(errors);        
                if(errors != null && !errors.isEmpty())
                {
                    l_request.setAttribute("errors", errors);
                    return "database/dbclone/dbClone_SelectDatabase"; 
                }
            }
            else
                return null;
        
            l_request.setAttribute("selectDatabaseDestination",getSelectDatabaseDestination());

            if(m_logger.isEnabledFor(Priority.DEBUG))
                m_logger.debug("DBCloneController._handleSelectDatabase(): Launched");

            return "database/dbclone/dbClone_SelectDatabase";
        }

        return null;
    }

    /**
     * Opens the host selection popup the same way _handleSelectDatabase opens the database popup,
     * setting the selectHostDestination attribute only on success.
     */
    private String _handleSelectHost(PageInfo pageInfo)
    {
        if(m_logger.isEnabledFor(Priority.DEBUG))
            m_logger.debug("DBCloneController._handleSelectHost(): Enter");
        if(pageInfo != null)
        {
            HttpServletRequest l_request = pageInfo.getServletRequest();
            onSubmitForm(pageInfo);

            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            Hashtable errors = new Hashtable();
                       
            if(l_bean != null)
            {
                // always get a new connection here
                l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, errors, l_request.getLocale()));
                if(errors != null && !errors.isEmpty()) 
                { 
                    l_request.setAttribute("errors", errors); 
                    return "database/dbclone/dbClone_SelectHost"; 
                }
                // refresh the table to show all hosts
                l_bean.initSelectHostTable(errors);        
                if(errors != null && !errors.isEmpty())
                {
                    l_request.setAttribute("errors", errors);
                    return "database/dbclone/dbClone_SelectHost"; 
                }
            }
            else
                return null;

            l_request.setAttribute("selectHostDestination",getSelectHostDestination());

            if(m_logger.isEnabledFor(Priority.DEBUG))
                m_logger.debug("DBCloneController._handleSelectHost(): Launched");

            return "database/dbclone/dbClone_SelectHost";
        }
            
        return null;
    }

    /**
     * Re-runs the database popup search with the criteria just copied from the form; errors keep
     * the popup open without setting the selection attribute.
     */
    private String _handleSelectDatabaseChangeSearch(PageInfo pageInfo)
    {
        onSubmitForm(pageInfo);
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        Hashtable errors = new Hashtable();
        HttpServletRequest l_request = pageInfo.getServletRequest();

        if(l_bean != null)
        {
            l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, errors, l_request.getLocale()));
            if(errors != null && !errors.isEmpty()) 
            { 
                l_request.setAttribute("errors", errors); 
                return "database/dbclone/dbClone_SelectDatabase"; 
            }
                        
            l_bean.initSelectDatabaseTable(errors);
        
            if(errors != null && !errors.isEmpty())
            {
                l_request.setAttribute("errors", errors);
                return "database/dbclone/dbClone_SelectDatabase"; 
            }
        }
        else
            return null;

        l_request.setAttribute("selectDatabaseDestination",getSelectDatabaseDestination());
        return "database/dbclone/dbClone_SelectDatabase";
    }

    /**
     * Re-runs the host popup search with the criteria just copied from the form; errors keep the
     * popup open without setting the selection attribute.
     */
    private String _handleSelectHostChangeSearch(PageInfo pageInfo)
    {
        onSubmitForm(pageInfo);
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        Hashtable errors = new Hashtable();
        HttpServletRequest l_request = pageInfo.getServletRequest();

        if(l_bean != null)
        {
            l_bean.setRepConnection(DBCloneBean.getConnection(pageInfo, errors, l_request.getLocale()));
            if(errors != null && !errors.isEmpty()) 
            { 
                l_request.setAttribute("errors", errors); 
                return "database/dbclone/dbClone_SelectHost"; 
            }
                        
            l_bean.initSelectHostTable(errors);
        
            if(errors != null && !errors.isEmpty())
            {
                l_request.setAttribute("errors", errors);
                return "database/dbclone/dbClone_SelectHost"; 
            }
        }
        else
            return null;

        l_request.setAttribute("selectHostDestination",getSelectHostDestination());
        return "database/dbclone/dbClone_SelectHost";
    }

    /**
     * Turns the file listing on the review page on; the form is copied first so other review page
     * values are kept.
     */
    public String _handleShowDatabaseFiles(PageInfo pageInfo)
    {
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        onSubmitForm(pageInfo);
        if(l_bean != null)
        {
            l_bean.setShowDatabaseFiles(true);
            return "database/dbclone/dbClone_Review";
        }
        else
            return null;
    }

    /**
     * Turns the file listing on the review page off and shows the review page again.
     */
    public String _handleHideDatabaseFiles(PageInfo pageInfo)
    {
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);    
        onSubmitForm(pageInfo);
        if(l_bean != null)
        {
            l_bean.setShowDatabaseFiles(false);
            return "database/dbclone/dbClone_Review";
        }
        else
            return null;
    }

    public String _handleWarningNo(PageInfo pageInfo)
    {
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        if(l_bean != null)
        {
            // Returns the page stored when the warning was raised. When none is stored the result
            // is null, and getDefaultPage then uses the saved step index.
            String l_curPageOnWarning = l_bean.getCurrentPageOnWarning();

            // go back to the page that raised the warning
            if(l_curPageOnWarning != null)
                return l_curPageOnWarning; 
        }
        else
            return null;

        // Also reached when no page was stored, leaving the choice to getNewPage.
        return null;
    }

    public String _handleWarningYes(PageInfo pageInfo)
    {
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        if(l_bean != null)
        {
            String l_curPageOnWarning = l_bean.getCurrentPageOnWarning();

            if(l_curPageOnWarning != null)
            {
                // Only warnings raised from the advanced page are handled here, going to
                // destination options. For any other page null is returned, so getDefaultPage
                // moves on to the step saved with the warning, which is the step the user was
                // moving to.
                if(l_curPageOnWarning.equals("database/dbclone/dbClone_AdvDestOptions"))
                {
                    if(l_bean.isFilenamesCustomizedForWarning())
                    {
                        HttpServletRequest l_request = pageInfo.getServletRequest();
                        ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);
                        Hashtable l_info = new Hashtable();
                        l_info.put("Applied", l_rb.getString("APPLIED"));
                        l_request.setAttribute("info", l_info);    

                        // clear flag
                        l_bean.setFilenamesCustomizedForWarning(false);
                    }

                    // The Applied notice flagged by _handleApplyCustomize is shown once and its
                    // flag cleared.
                    return getDestPageName(pageInfo);
                }
            }
        }
        else
            return null;

        return null;
    }

    public String _handleAsmYes(PageInfo pageInfo)
    {
        // ConvertController._handleContinue performs the ASM login; a result equal to the convert
        // source-options page is taken as success and skips to destination selection, while
        // anything else shows the ASM instance page.
        String page = super._handleContinue(pageInfo);

        if (page != null && 
            page.equals("database/convert/convert_SourceOptions"))
        {
            // go directly to select destination next
            return getSelectDestPageName(pageInfo.getServletRequest());
        }

        return getAsmPageName(pageInfo.getServletRequest());
    }

    /**
     * Skips the ASM instance step and goes straight to destination selection.
     */
    public String _handleAsmNo(PageInfo pageInfo)
    {
        return getSelectDestPageName(pageInfo.getServletRequest());
    }

    public String _handleAsmLogin(PageInfo pageInfo)
    {
        // ASM login: first do the actual convert login
        String page = super._handleContinue(pageInfo);

        // The convert source-options page as a result means the login worked; null then lets
        // getNewPage pick the page from the saved step. initASM also uses this result.
        if (page != null && 
            page.equals("database/convert/convert_SourceOptions"))
        {
            // login succeeded: back to the workflow
            return null;
        }
        else
        {
            // stay on login page
            return getAsmLoginPageName(pageInfo.getServletRequest());
        }
    }

    /**
     * Target of the add-ASM link built by getASMAddLink; it shows the ASM instance page.
     */
    public String _handleAddAsmTarget(PageInfo pageInfo)
    {
        return getAsmPageName(pageInfo.getServletRequest());
    }

    /** called by a push button */
    public String handleMultiplexOmf(PageInfo pageInfo)
    {
        // Backs up the OMF multiplex locations before the page opens, so handleCancelMultiplexOmf
        // can restore them.
        if(pageInfo != null)
        {
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            onSubmitForm(pageInfo);
            if(l_bean != null)
            {
                // back up the multiplex locations for cancel
                l_bean.backOldMultiplexLocationsForCancelOmf(); 
            }
            return getMultiplexOmfPageName(pageInfo.getServletRequest());
        }
        
        return null;
    }

    public String handleApplyMultiplexOmf(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            HttpServletRequest l_request = pageInfo.getServletRequest();
            // Messages here come from the ConvertMsg bundle, not the clone bundle used elsewhere
            // in this controller.
            ResourceBundle l_rb = NLSUtil.getBundle(ConvertMsg.class.getName(), l_request);
            Hashtable errors = new Hashtable();
            Hashtable warnings = new Hashtable();
            Hashtable infos = new Hashtable();
            Hashtable l_messageTypes = new Hashtable();

            // setup events and corresponding properties first
            onSubmitForm(pageInfo);

            if(l_bean != null)
                l_bean.validate(errors, warnings, infos, l_messageTypes);

            // Same outcomes as _handleApplyCustomize: errors or infos keep the multiplex page
            // open, warnings go to the warning page, success returns to the advanced page with an
            // Applied notice.
            if(l_messageTypes != null && !l_messageTypes.isEmpty())
                l_request.setAttribute("messageTypes", l_messageTypes);

            if(errors != null && !errors.isEmpty())
            {
                l_request.setAttribute("errors", errors);                    
                l_request.setAttribute("messages", errors); 
                return getMultiplexOmfPageName(l_request);     
            }
            else
            {
                if(infos != null && !infos.isEmpty())
                {
                    l_request.setAttribute("errors", infos);                     
                    l_request.setAttribute("messages", infos); 

                    l_bean.setMesgType("info");
                    return getMultiplexOmfPageName(l_request);     
                }
            }

            // warnings
            if(warnings != null && !warnings.isEmpty())
            {
                l_request.setAttribute("warnings", warnings);
                      
                // mark the steps for yes or no on warning page
                l_bean.setPageOnWarning(getAdvDestPageName(l_request),
                                        null, /* do not change currentTabIndex for goingForward case */
                                        null); /* doesn't matter the value for goingForward case */

                return getWarningPageName(l_request);        
            }

            // everything is good, show an info message
            Hashtable l_info = new Hashtable();

            // Reached only with no errors, infos or warnings, so the Applied notice means the
            // locations were accepted.
            l_info.put("Applied", l_rb.getString("MULTIPLEX_APPLIED"));

            l_request.setAttribute("info", l_info);    

            return getDoneOmfMultiplexPageName(pageInfo);
        }

        return null;
    }

    public String handleCancelMultiplexOmf(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            // Restores the multiplex locations backed up by handleMultiplexOmf and returns to the
            // advanced page with a Cancelled notice from the ConvertMsg bundle.
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            HttpServletRequest l_request = pageInfo.getServletRequest();
            ResourceBundle l_rb = NLSUtil.getBundle(ConvertMsg.class.getName(), l_request);

            // reset to backed up multiplex locations
            if(l_bean != null)
                l_bean.setMultiplexLocationsOnCancelOmf();

            Hashtable l_info = new Hashtable();

            l_info.put("Cancelled", l_rb.getString("MULTIPLEX_CANCELLED"));

            if(l_request != null)
                l_request.setAttribute("info", l_info); 

            return getDoneOmfMultiplexPageName(pageInfo);   
        }

        return null;
    }

    /**
     * The form is copied first so values on the multiplex page survive the trip to the redo log
     * and control file view.
     */
    public String handleViewRedologsControlfilesOmf(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            onSubmitForm(pageInfo);
            return getRedologOmfPageName(pageInfo.getServletRequest());
        }
        
        return null;
    }

    /**
     * Closing the redo log and control file view goes back to the OMF multiplex page it was opened
     * from.
     */
    public String handleFinishViewRedologsControlfilesOmf(PageInfo pageInfo)
    {
        return getMultiplexOmfPageName(pageInfo.getServletRequest());
    }

    /**
     * The form is copied first so review page values survive the trip to the source file view.
     */
    public String handleViewSourceDatabaseFiles(PageInfo pageInfo)
    {
        if(pageInfo != null)
        {
            onSubmitForm(pageInfo);
            return getViewSourceDatabaseFilesPageName(pageInfo.getServletRequest());
        }
        
        return null;
    }

    /**
     * Closing the source file view goes back to the review page it was opened from.
     */
    public String handleFinishViewSourceDatabaseFiles(PageInfo pageInfo)
    {
        return getReviewPageName(pageInfo.getServletRequest());
    }
    //***********************************************************************//
    //******************** END OF EVENT HANDLING ****************************//
    //***********************************************************************//

    public void _populateAllDir(String p_source, DBCloneBean l_bean)
    {
        // Maps a table name to its override directory and populate call. A null or blank override
        // leaves the table unchanged, and an unknown table name does nothing.
        String  l_dir = "";

        if(p_source.equals("datafileListTable"))
        {
            // get populated dir
            l_dir = l_bean.getOverrideDfDir();

            // make sure locations entered are not empty
            if(l_dir != null && l_dir.trim().length()!=0)
                l_bean.populateAllDfDir();
        }
        else if(p_source.equals("controlfileListTable"))
        {
            l_dir = l_bean.getOverrideCfDir();

            // make sure locations entered are not empty
            if(l_dir != null && l_dir.trim().length()!=0)
                l_bean.populateAllCfDir();
        }
        else if(p_source.equals("logfileListTable"))
        {
            l_dir = l_bean.getOverrideLfDir();

            // make sure locations entered are not empty
            if(l_dir != null && l_dir.trim().length()!=0)
                l_bean.populateAllLfDir();
        }
        else if(p_source.equals("tempfileListTable"))
        {
            l_dir = l_bean.getOverrideTfDir();
            // make sure locations entered are not empty
            if(l_dir != null && l_dir.trim().length()!=0)
                l_bean.populateAllTfDir();
        }
        else if(p_source.equals("directoryObjListTable"))
        {
            l_dir = l_bean.getOverrideDoDir();
            // make sure locations entered are not empty
            if(l_dir != null && l_dir.trim().length()!=0)
                l_bean.populateAllDoDir();
        }
        else if(p_source.equals("externalFileListTable"))
        {
            l_dir = l_bean.getOverrideEfDir();
            // make sure locations entered are not empty
            if(l_dir != null && l_dir.trim().length()!=0)
                l_bean.populateAllEfDir();
        }
    }

    public String _handleChangeRecArea(PageInfo pageInfo) 
    {
        onSubmitForm(pageInfo);
        HttpServletRequest l_request = pageInfo.getServletRequest();
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

        // With clone context and OMF in use, changing the recovery area choice keeps the user on
        // the advanced page; otherwise destination options are shown again.
        if (l_bean != null && l_bean.getCloneContext() && l_bean.getUseOMFFlag()) 
        {
            return getAdvDestPageName(l_request);
        } 
        else 
        {
            return getDestPageName(pageInfo);
        }
    }

    // copies the submitted form values into the bean
    protected Hashtable onSubmitForm(PageInfo pageInfo){

        // Copies the posted request parameters into the cached bean, using the pageName parameter
        // to know which page was posted. Returns the conversion errors, or null when there are
        // none or no bean exists; the callers here ignore the result.
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

        if(l_bean == null)
            return null;

        HttpServletRequest l_request = pageInfo.getServletRequest();
        Hashtable l_errors = new Hashtable();
        // get what training page info
        String l_value = l_request.getParameter("pageName");
        // Browsers omit unchecked checkboxes from a posted form, so the checkbox property names of
        // the posted page are passed to BeanUtils along with the request.
        Vector l_ckBox = new Vector();
        
        // checkbox properties of the submitted page
        if(l_value != null && l_value.indexOf("database/dbclone/dbClone_SourceOptions")>= 0)
        {
            // The compression checkbox is listed only for sources that are 10g or higher, matching
            // _getCloneAttributes, which passes compression only in that case.
            if(l_bean.getIs10gOrHigher())
            {
                l_ckBox.add("compressBackupFiles");
            }
        }  

        // The test is a substring match, so the different-host page
        // database/dbclone/dbClone_DestOptionsDiffHost also lists these two checkboxes.
        if(l_value != null && l_value.indexOf("database/dbclone/dbClone_DestOptions")>= 0)
        {
            l_ckBox.add("registerDatabase");
            l_ckBox.add("configureDatabase");
        }

        // The convert starting page is the ASM login form shared with ConvertController, whose
        // checkbox saves the ASM credentials.
        if(l_value != null && l_value.indexOf("database/convert/convert_StartingPage")>= 0)
        {
            l_ckBox.add("saveAsmPrefCreds");
        }

        BeanUtils.setPropertiesFromRequest(l_bean, l_request, l_errors, l_ckBox);

        // only for the schedule page
        if(l_value != null && l_value.indexOf("database/dbclone/dbClone_Schedule") >= 0)
        {
            // Schedule fields belong to the separate ScheduleBean, so the schedule page is copied
            // into it as well.
            ScheduleBean l_scheduleBean = l_bean.getScheduleBean();
            if(l_scheduleBean != null)
                BeanUtils.setPropertiesFromRequest(l_scheduleBean, l_request, l_errors);
        }

        if(l_errors != null && !l_errors.isEmpty())
            return l_errors;
        else
            return null;
    }    
 
    // goto for warnings
    protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
    {
        // Handles train navigation and in-table actions. value is the target step, pageName the
        // posting page and source the table that raised the event. Table actions stay on the page;
        // otherwise step-specific setup runs, moving forward validates, and success records the
        // step and returns null so getDefaultPage picks the page.
        HttpServletRequest l_request = pageInfo.getServletRequest();
        String l_page = l_request.getParameter("pageName");
        // The selected row of the destination table, submitted with the form when a row is chosen.
        String l_rowIndex = l_request.getParameter("selectDestTable:selected");
        String l_value = l_request.getParameter("value");
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

        // A goto posted from destination options is sent back to the different-host variant when
        // the hosts differ, so error returns show the page the user actually saw.
        if(l_page != null && 
            l_page.indexOf("database/dbclone/dbClone_DestOptions") >= 0)
        {
            if(!l_bean.getIsSameHost())
                l_page = "database/dbclone/dbClone_DestOptionsDiffHost";
        }
            
        ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);

        Hashtable errors = new Hashtable();
        Hashtable warnings = new Hashtable();
        Hashtable infos = new Hashtable();
        Hashtable l_messageTypes = new Hashtable();
        
        // The form is copied before any check so the bean holds what the user just typed, even
        // when the user moves backward.
        onSubmitForm(pageInfo);           
           
        l_request.setAttribute("selectDatabaseDestination",getSelectDatabaseDestination());
        l_request.setAttribute("selectHostDestination",getSelectHostDestination());
        String l_sourceName = l_request.getParameter("source");

        if(m_logger.isEnabledFor(Priority.DEBUG))
        {
            m_logger.debug("DBCloneController.handleGoto(): PAGE_NAME: " + l_page);
            m_logger.debug("DBCloneController.handleGoto(): DEST_SELECTED_NAME: " + l_rowIndex);
            m_logger.debug("DBCloneController.handleGoto(): VALUE_NAME: " + l_value);
            m_logger.debug("DBCloneController.handleGoto(): SOURCE_NAME: " + l_sourceName);
        }

        // row selections or scrolling within a table stay on the same page
        if(l_sourceName != null && 
        (DBCloneUtil.trimReqParam(l_sourceName).equals("selectHostTable") || 
        DBCloneUtil.trimReqParam(l_sourceName).equals("selectDatabaseTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("selectDestTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("datafileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("controlfileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("logfileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("tempfileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("directoryObjListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("externalFileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("reviewDatafileListTable") || 
        DBCloneUtil.trimReqParam(l_sourceName).equals("reviewControlfileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("reviewLogfileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("reviewTempfileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("reviewDirectoryObjListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("reviewExternalFileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("reviewSourceDatafileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("reviewSourceTempfileListTable") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("viewControlfileListTableForMultiplex") ||
        DBCloneUtil.trimReqParam(l_sourceName).equals("viewLogfileListTableForMultiplex")))
        {
            // A source naming any of these tables means a scroll, sort or row selection within a
            // table. The destination selection is updated for selectDestTable, onGoto scrolls the
            // table, and the posting page is shown again without validation.
            handleSelectDestNav(l_bean, l_rowIndex, l_sourceName); 
            onGoto(pageInfo);
            return l_page;
        }

        String l_selectDestIndex = null;
        String l_destOptionsIndex = null;
        String l_scheduleIndex = null;

        // The step numbers follow the same shift as getDefaultPage. Example: a NOARCHIVELOG source
        // without an existing backup makes destination options step 4 and schedule step 5;
        // otherwise they are 3 and 4.
        if (l_bean.getSrcDbMode().equals("NOARCHIVELOG") &&
            !l_bean.useExistingBackup())
        {
            // an archiving mode page comes first
            l_selectDestIndex = "3";
            l_destOptionsIndex = "4";
            l_scheduleIndex = "5";
        }
        else
        {
            l_selectDestIndex = "2";
            l_destOptionsIndex = "3";
            l_scheduleIndex = "4";
        }

        // Direction is found by comparing step strings, which orders single digits correctly.
        // Example: visiting index "2" and value "3" gives "3".compareTo("2") > 0, so the user is
        // moving forward; with no visiting index yet it also counts as forward.
        boolean goingForward = false;
        String l_oldPageIndex = l_bean.getVisitingIndex();
        if(l_oldPageIndex == null || l_oldPageIndex.length() == 0 ||
            l_value.compareTo(l_oldPageIndex)>0)
        {
            goingForward = true;
        }

        // set when a different destination host/oracle home was selected
        boolean l_reselection = false;

        // Reaching destination options requires a chosen destination row, which may come from the
        // request, the warning state or the bean.
        if(l_value != null &&
            DBCloneUtil.trimReqParam(l_value).equals(l_destOptionsIndex))
        {
            // no row index submitted: use the one stored on warning or the last stored one
            if(l_bean != null && 
               l_rowIndex == null)
            {
                // Without a submitted row, the row saved when a warning was raised is used and the
                // whole warning state is cleared at once.
                l_rowIndex = l_bean.getCurrentRowIndexOnWarning();
                // immediately clear the flag 
                l_bean.setPageOnWarning(null, null, null);

                if(m_logger.isEnabledFor(Priority.DEBUG))
                    m_logger.debug("DBCloneController.onGoto(): " + 
                                            "rowIndex on warning: " + l_rowIndex);

                l_oldPageIndex = l_bean.getVisitingIndex();
                // If the user has already been at destination options or beyond, the last stored
                // row is reused. Example: visiting "4" and destination options "3" gives "4" >=
                // "3", so getRowIndex() supplies the row.
                if(l_rowIndex == null && l_oldPageIndex.compareTo(l_destOptionsIndex)>= 0)
                {
                    l_rowIndex = l_bean.getRowIndex();

                    if(m_logger.isEnabledFor(Priority.DEBUG))
                        m_logger.debug("DBCloneController.onGoto(): " + 
                                                "last stored rowIndex: " + l_rowIndex);
                }
            }

            // Still no row: the error is shown on the posting page and the visiting index is not
            // advanced.
            if (l_rowIndex == null)
            {                            
                // let the bean keep the null
                l_bean.setRowIndex(l_rowIndex);

                errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                errors.put("mainText", l_rb.getString("DEST_OH_ERR_MSG"));

                l_request.setAttribute("errors", errors);
                if(m_logger.isEnabledFor(Priority.DEBUG))
                    m_logger.debug("DBCloneController.onGoto(): NULL rowindex!!!");
                return l_page;
            }

            // trim, otherwise a " " will cause check error failure
            l_rowIndex = DBCloneUtil.trimReqParam(l_rowIndex);
            l_bean.setRowIndex(l_rowIndex);
            // get selection                
            int  l_selectedIndex = -1;
            try
            {
                // A row of null, the text "null" or an empty string becomes -1; a value that does
                // not parse becomes a ServletException.
                l_selectedIndex = _getSelectedIndex(l_rowIndex);
            }
            catch (NumberFormatException nfe)
            {
                throw new ServletException(nfe.getMessage());
            }

            // set this index in bean
            l_bean.setSelectedIndexOnly(l_selectedIndex); 
            // is the selected row changed from last time?
            if(l_bean.isReselectHostOracleHome(l_selectedIndex)) 
            {
                // set new selectedIndex in bean
                l_bean.setSelectedIndex(l_selectedIndex);
                // A different host or Oracle home than last time is a reselection, which below
                // reloads destination defaults, file transfer, admin location and register name,
                // rebuilds storage tables or starts the ASM login.
                l_reselection = true;
            }

            // Destination defaults are loaded on the first visit or after a reselection; the name
            // check below is then skipped because the defaults were just loaded.
            boolean l_needCheckDbName = true;
            if(l_bean != null && 
               (!l_bean.isDefaultDestPropSet() || l_reselection))
            {                    
                l_bean.setDefaultBeanProperties(errors, "destination");
                l_needCheckDbName = false;
            }

            // recompute the table settings when the destination db name has changed
            if(l_needCheckDbName &&
               goingForward)
            {
                // When moving forward and the destination global name differs from the one the
                // tables were built for, the file tables are rebuilt for the new name. A null old
                // name means they were never built for a name, so nothing is rebuilt.
                String l_oldName = l_bean.getOldDestDbName();
                // a null old name means this is the first time
                if(l_oldName != null && !l_oldName.equals(l_bean.getDestGlobalDbName()))
                {
                    l_bean.setUpTableInitialSettings(errors);   
                    l_bean.resetOldDestDbName();
                }
            }

            // For an existing backup set the file tables are rebuilt every time destination
            // options is reached.
            if(!l_bean.getIsNewBackupSet())
            {
                l_bean.setUpTableInitialSettings(errors);
            }
        }
               
        // Reaching the schedule step rebuilds the tables when the common directory changed; for
        // ASM storage the default datafile locations for customization are set.
        if(l_value!= null && DBCloneUtil.trimReqParam(l_value).equals(l_scheduleIndex))
        {
            String l_oldAllDir = l_bean.getOldAllDir();
            if(l_oldAllDir != null &&
                !l_oldAllDir.equals(l_bean.getAllDir()))
            {
                l_bean.setUpTableInitialSettings(errors);
                // reset the all dir
                l_bean.resetOldAllDir();
            }

            if(l_bean.getConvertASMFlag())
            {
                l_bean.setDefaultDatafileLocationsForCustomization();
            }
        }

        if(l_bean != null)
        {
            // Only moving forward validates, so the user can step back from a page whose input is
            // not yet valid.
            if(goingForward)
            {
                l_bean.validate(errors, warnings, infos, l_messageTypes);
                        
                if(l_messageTypes != null && !l_messageTypes.isEmpty())
                    l_request.setAttribute("messageTypes", l_messageTypes);

                if(errors != null && !errors.isEmpty())
                {
                    l_request.setAttribute("errors", errors);                    
                    l_request.setAttribute("messages", errors); 
                    return l_page;
                }
                else
                {
                    // Info messages stop navigation just as errors do, marked with message type
                    // info, so the user sees them before leaving the page.
                    if(infos != null && !infos.isEmpty())
                    {
                        l_request.setAttribute("errors", infos);                     
                        l_request.setAttribute("messages", infos); 

                        l_bean.setMesgType("info");
                        return l_page;
                    }
                }      
            }

            // Arriving at destination selection prefills the destination host user name and
            // password in the bean.
            if(l_value != null && DBCloneUtil.trimReqParam(l_value).equals(l_selectDestIndex))
            {
                l_bean.prefillDestHostUsernamePassword();
            }

            // The default file transfer method is chosen again only when a different destination
            // was selected.
            if(l_value != null && DBCloneUtil.trimReqParam(l_value).equals(l_destOptionsIndex)
                && l_reselection)
            {
                l_bean.setDefaultFileTransfer();
            }

            // A changed destination SID is detected against the stored old SID; with a reselection
            // it resets the admin location and register name defaults, while the network
            // configuration location is reset on every arrival.
            if(l_value != null && DBCloneUtil.trimReqParam(l_value).equals(l_destOptionsIndex))
            {
                boolean l_sidChanged = false;

                String l_oldSid = l_bean.getOldDestSid();
                if(l_oldSid != null &&
                    !l_oldSid.equals(l_bean.getDestSid()))
                {
                    l_sidChanged = true;
                    l_bean.resetOldDestSid();
                }

                l_bean.setDefaultNetConfigFileLocation();
                if(l_reselection || l_sidChanged)
                {
                    l_bean.setDefaultAdminLocation();
                    l_bean.setDefaultRegisterDBName();
                }
            }

            // Storage-specific work runs only when moving forward into destination options. File
            // system storage rebuilds its tables on a storage type change or reselection. ASM
            // starts the login when not connected or reselected. Raw devices clear their file
            // names.
            if(l_value != null && goingForward &&
                DBCloneUtil.trimReqParam(l_value).equals(l_destOptionsIndex))
            {
                if(l_bean.getFileSystemFlag() &&
                    (l_bean.IsStorageTypeChanged() ||
                    l_reselection)) 
                {
                    l_bean.setUpTableInitialSettings(errors);
                }
                else if(l_bean.getConvertASMFlag() &&
                   (!l_bean.getIsAsmConnected() ||
                    l_reselection))
                {
                    // The ASM path returns whatever initASM chooses and skips the warning handling
                    // and visiting index update below.
                    return initASM(pageInfo, l_bean, errors, warnings,
                                    infos, l_messageTypes, l_page, l_value, l_rowIndex);
                }
                else if(l_bean.getUseRawDeviceFlag() &&
                    (l_bean.IsStorageTypeChanged() ||
                    l_reselection)) 
                {
                    // require the user to re-enter the database file names
                    l_bean.clearDatabaseFileNames();
                    // Clearing this flag makes the user enter raw device file names again for the
                    // new destination or storage type.
                    l_bean.setIsDatabaseFilesSpecified(false);
                }
            }
                
            // Warnings store the posting page, the target step and the row so the warning page's
            // Yes and No can resume correctly; the visiting index is not advanced.
            if(warnings != null && !warnings.isEmpty())
            {
                l_request.setAttribute("warnings", warnings);
                      
                // mark the steps for yes or no on warning page
                l_bean.setPageOnWarning(l_page,
                                        DBCloneUtil.trimReqParam(l_value),
                                        l_rowIndex);
                      
                return getWarningPageName(l_request);        
            }
        }
        else
            return null;

        // Success records the target step as visited. Returning null makes handleEvent call
        // getNewPage, and getDefaultPage maps the value parameter to the page and its setup.
        l_bean.setVisitingIndex(l_value);
        return null;
    }
   
    // handles a selection change in the destination table
    public static void handleSelectDestNav(DBCloneBean l_bean, 
                                    String l_rowIndex, 
                                    String l_sourceName) throws ServletException
    {
        // Only selectDestTable changes the destination selection; a null row is ignored. Only the
        // index is stored here; the reselection checks run in handleGoto when the user moves to
        // destination options.
        if(DBCloneUtil.trimReqParam(l_sourceName).equals("selectDestTable")) 
        {
            if(l_bean != null && l_rowIndex != null)
            {
                // trim, otherwise a " " will cause check error failure
                l_rowIndex = DBCloneUtil.trimReqParam(l_rowIndex);
                // get selection                
                int  l_selectedIndex = -1; 
                try
                {
                    l_selectedIndex = _getSelectedIndex(l_rowIndex);
                }
                catch (NumberFormatException nfe)
                {
                    throw new ServletException(nfe.getMessage());
                }

                // only update the bean when the selection has changed
                if(l_selectedIndex != l_bean.getSelectedIndex())
                {
                    // The index is stored only when it differs from the bean's current selection.
                    l_bean.setSelectedIndexOnly(l_selectedIndex); 
                }
            }  
        }
    }

    // prepares the ASM login for an ASM destination
    protected String initASM(PageInfo pageInfo,
                                    DBCloneBean l_bean, 
                                    Hashtable l_errors, 
                                    Hashtable l_warnings,
                                    Hashtable l_infos,
                                    Hashtable l_messageTypes,
                                    String l_page,
                                    String l_value,
                                    String l_rowIndex)
    {
        HttpServletRequest l_request = pageInfo.getServletRequest();
        ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);

        // Loads the conversion settings through ConvertController: from the source for a new
        // backup set, from template target attributes for an existing one. Disk group defaults are
        // then marked as not set.
        if (l_bean.getIsNewBackupSet())
        {
            super.initializeBean(pageInfo, l_bean);
        }
        else
        {
            super.initializeBeanFromTemplate(pageInfo, l_bean, l_bean.initializeTargetAttributes());
        }

        l_bean.setIsDefaultDiskGroupsSet(false);

        // use the destination host credentials
        l_bean.setHostUserName(l_bean.getDestHostUserName());
        // The destination host credentials are reused as the host credentials for the ASM login.
        l_bean.setHostPassword(l_bean.getDestHostPassword());

        // With an ASM target, the posting page, step and row are saved and the step is marked
        // visited, so a later login returning null resumes at this step through getDefaultPage.
        if (l_bean.getIsASMTargetExist())
        {
            l_bean.setPageOnWarning(l_page,
                                   DBCloneUtil.trimReqParam(l_value),
                                   l_rowIndex);

            l_bean.setVisitingIndex(l_value);

            setupASMLoginPage(pageInfo, l_bean);

            String l_asmPassword = l_bean.getSysPassword();
            // A stored ASM password triggers an immediate login attempt plus conversion
            // validation; if both succeed, the login handler's result is returned and the login
            // page is skipped.
            if (l_asmPassword != null && l_asmPassword.length() != 0)
            {
                // validate asm user and password before continuing
                String l_retString = _handleAsmLogin(pageInfo);

                // The bean's page name is set to the convert starting page for validateConvert and
                // restored afterwards, so the wizard's own page name is unchanged.
                String l_tmpPageName = l_bean.getPageName(); 
                l_bean.setPageName("database/convert/convert_StartingPage");
                l_bean.validateConvert(l_errors, l_warnings, l_infos, l_messageTypes); 
                l_bean.setPageName(l_tmpPageName); // set back to intended value 

                // Any entry in l_errors, including ones added before initASM was called, sends the
                // user to the ASM login page.
                if (l_errors.size() == 0)
                {
                    return l_retString;
                }
            }

            return getAsmLoginPageName(l_request);
        }
        else // no ASM target: ask the user to add one
        {
            // No ASM target exists: an error with a link to add one is shown on the posting page.
            Hashtable errUrls = new Hashtable();
            l_errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
            l_errors.put("mainText", getNoASMTargetMsg(l_request));
            // The localized link text is added as an error entry with an empty value, and msgUrls
            // maps the same text to the add-ASM link.
            l_errors.put(l_rb.getString("ADD_ASM_INSTANCE_TARGET"), ""); 
            errUrls.put(l_rb.getString("ADD_ASM_INSTANCE_TARGET"), getASMAddLink(l_request));
            l_request.setAttribute("errors", l_errors);
            l_request.setAttribute("msgUrls", errUrls);

            return l_page;
        }
    }

    protected String getASMAddLink(HttpServletRequest page)
    {
        // Appends the request's target and type to the add-ASM event link. Example: target db1 and
        // type oracle_database give dBClone?event=addAsmTaget&target=db1&type=oracle_database; a
        // missing parameter is appended as the text null.
        return "dBClone?event=addAsmTaget" + getTargetInfoForLink(page);
    }

    protected String getNoASMTargetMsg(HttpServletRequest page)
    {
        // Returns the localized message shown when the destination has no ASM target.
        ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), page);    

        return l_rb.getString("ASM_TARGET_NOT_EXIST_ERR");
    }

    // from side navigation or internal table scrolling
    protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
    {
        // Scrolls the table named by source. The value parameter is the 1-based first row to show.
        // Example: value "11" makes row index 10 the first visible row.
        HttpServletRequest l_request = pageInfo.getServletRequest();

        try 
        {
            String source = l_request.getParameter("source");

            // Without a source there is no table to scroll, so nothing happens.
            if(source == null || source.equals(""))
            {
                return;
            }

            Object l_obj = getSourceObject(pageInfo, source);

            if(l_obj != null) 
            {
                if(l_obj instanceof TableUIDataSource) 
                {
                    TableUIDataSource l_dataSource = (TableUIDataSource)l_obj;
                    String value = l_request.getParameter("value");

                    if(value != null && !value.equals("")) 
                    {
                        int l_rowIndex = Integer.parseInt(value) - 1;

                        l_dataSource.setIndexOfFirstVisibleRow(l_rowIndex);
                    }
                }
            }
        }
        catch(Exception e)
        {
            if(m_logger.isEnabledFor(Priority.ERROR))
                m_logger.error("DBCloneController.onGoto(): Exception: " + e);

            // Any failure, including a non-numeric value, is logged and turned into a
            // ServletException.
            throw new ServletException(e.toString());
        }
    }

    protected static String getTargetInfoForLink(HttpServletRequest l_request)
    {
        String l_target = l_request.getParameter("target");
        String l_type = l_request.getParameter("type");

        return new StringBuffer()
            .append("&target=")
            .append(l_target)
            .append("&type=")
            .append(l_type)
            .toString();  
    }

    /**
     * Entry point for each request. The order is: login check, cache timeout check, continueEvent
     * rewrite, dispatch, forward check, fallback page, file name check, then request attributes. A
     * non-null PageForward forwards or redirects; null renders the file name set on the PageInfo.
     */
    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
    {
        if(m_logger.isDebugEnabled())
            m_logger.debug("## ENTERING HANDLEVENT...");

        HttpServletRequest l_request = pageInfo.getServletRequest(); 

        // We must check if user is logged in or not
        PageForward l_loginPage = redirectIfNotLoggedIn(pageInfo);
                        
        // The login forward is returned only in enterprise mode; otherwise the request continues
        // even when redirectIfNotLoggedIn built a forward.
        if(l_loginPage!=null && EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()))
            return l_loginPage;

        // A missing event becomes an empty string, which onEvent passes to
        // ConvertController.onEvent.
        String event = l_request.getParameter("event");

        if (event == null)
        {
            event = "";
        }

        String otype = l_request.getParameter("otype");
        // When handleCacheMgrTimeout reports true and a forward is pending, it is returned; a
        // forward without a path becomes a redirect to the session timeout page.
        if (handleCacheMgrTimeout(pageInfo,otype)) 
        {
            PageForward pf = getPageForward(pageInfo);
            if (pf != null) 
            {
                if (pf.getPath() == null) 
                {
                    return new PageForward(l_request.getContextPath() + "/console/database/sessionTimeout", true);
                }
                else 
                    return pf;
            }
        }

        // a continue event on the starting page starts the wizard in ECM context
        if(event != null && event.equals("continueEvent"))
        {
            // A continueEvent posted while the current file is the starting page is replaced by
            // startWizECM, which shows the starting page again.
            String l_redirectPageName = pageInfo.getFileName();
            if(l_redirectPageName != null && l_redirectPageName.equals("database/dbclone/dbClone_StartingPage"))
            {
                if(m_logger.isDebugEnabled())
                    m_logger.debug("DBCloneController.handleEvent(): redirectPageName: " + l_redirectPageName);

                event = "startWizECM";
            }
        }

        if(m_logger.isDebugEnabled())
            m_logger.debug("## " + getClass().getName() + ": event=\"" + event + "\"");
        String newPage = null;

        // These six events are handled directly; every other event, including the empty one, goes
        // through onEvent.
        if(event.equals("cancel"))
        {
            newPage = onCancel(pageInfo);
        }
        else if(event.equals("goto"))
        {
            newPage = handleGoto(pageInfo);
        }
        else if(event.equals("sort"))
        {
            newPage = handleSort(pageInfo);
        }
        else if(event.equals("finish"))
        {
            newPage = handleFinish(pageInfo);
        }
        else if(event.equals("start"))
        {
            newPage = handleStart(pageInfo);
        }
        else if(event.equals("apply"))
        {
            newPage = handleApply(pageInfo);
        }
        else
        {
            newPage = onEvent(event,pageInfo );
        }

        if(m_logger.isDebugEnabled())
            m_logger.debug("## 1. newPage = " + newPage);

        // A forward set while handling the event overrides the page the handler chose; one without
        // a path becomes the session timeout redirect.
        PageForward pf = getPageForward(pageInfo);

        if(pf != null) 
        {
            if (pf.getPath() == null) 
            {
                return new PageForward(l_request.getContextPath() + "/console/database/sessionTimeout", true);
            } 
            else 
            {
                return pf;
            }
        }

        // A null page from the handler means getNewPage, and so getDefaultPage, picks the page
        // from the step value.
        if(newPage == null)
            newPage = getNewPage(pageInfo); 

        // check the file name state
        if(!validateFileNameState(newPage, pageInfo))
            return new PageForward(l_request.getContextPath() + "/console/database/sessionTimeout", true);

        if(m_logger.isDebugEnabled())
            m_logger.debug("## 2. newPage = " + newPage);

        // Request attributes are set after the page is chosen, so the page sees the bean in its
        // final state for this request.
        setRequestAttributes(pageInfo);
        pageInfo.setFileName(newPage);

        return null;
    }

    protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest l_request = pageInfo.getServletRequest();
        // Decides whether the request must go to the login page first. A null event and resetECM
        // never need a login. A missing EM connection counts as not logged in. Returns a forward
        // to the login page, or null to continue, sometimes after placing errors and the starting
        // page on the PageInfo.
        String l_event = l_request.getParameter("event");

        if(l_event == null) 
        {
            if(m_logger.isEnabledFor(Priority.DEBUG))
                m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): Null event!");
            return null;
        }
        else if(l_event.equals("resetECM"))
        {
            if(m_logger.isEnabledFor(Priority.DEBUG))
                m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): RESET_EVENT_ECM");
            return null;
        }

        EMConnection emConn = getEMConnection(pageInfo);     
        ResourceBundle l_rb = NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request);
        String refererURL = l_request.getRequestURI();
        String l_queryString = l_request.getQueryString();
        // getBean runs before the checks below, so even a login redirect leaves a cached bean with
        // the request's type.
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);

        if(l_bean == null)
            return null;

        Hashtable errors = new Hashtable(); 

        // parameters of the post-login redirect URL
        HashMap prop = null;

        // make sure we always have a session
        l_request.getSession(true);

        String l_type = l_request.getParameter("type");
        // A request without a type is treated as a single database target.
        if(l_type == null)
        {
            l_type = "oracle_database";
        }
        l_bean.setType(l_type);

        // Not logged in. Outside ECM context, or for a reset event, the user is always sent to log
        // in with a redirect back to this request.
        if(emConn == null)
        {
            if(l_bean.getIsECMContext() && !l_event.equals("reset"))
            {
                // In ECM context only continueEvent needs handling; other events go on without a
                // login.
                if(!l_event.equals("continueEvent"))
                {
                   return null;
                }

                // here l_event equals continueEvent
                String l_bsUsage = l_request.getParameter("bsUsage");

                if(m_logger.isEnabledFor(Priority.DEBUG))
                {
                    m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): ECM context!");
                    m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): bsUsage: " + l_bsUsage);
                }

                // existing backup set
                if("EXISTING_BS".equals(l_bsUsage))
                {
                    // An existing backup set is checked as a host target and needs no database
                    // login; the request attributes name the host as target.
                    String target = l_request.getParameter("hostName");
                    DBCloneBeanValidator.verifyTargetExists(target, 
                                                            "host", 
                                                            errors, 
                                                            l_bean);
                    l_bean.setBsUsage("EXISTING_BS");
                    l_bean.setHostName(
                    l_request.getParameter("hostName"));
                    l_bean.setDatabaseName(
                    l_request.getParameter("databaseName"));

                    // An invalid target shows the starting page with INVALID_TGT, set directly on
                    // the PageInfo.
                    if(errors != null && !errors.isEmpty())
                    {
                        errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                        errors.put("mainText", l_rb.getString("INVALID_TGT"));
                        l_request.setAttribute("errors", errors);
                        pageInfo.setFileName("database/dbclone/dbClone_StartingPage"); 
                        return null;
                    }

                    l_request.setAttribute("target", l_request.getParameter("hostName"));
                    l_request.setAttribute("type", "host");
                    setCachedObject(pageInfo, "dbCloneBean", l_bean);
                    return null;
                }
                else // new backup set
                {
                    // A new backup set is checked as a database target of the request's type, and
                    // the login state is reset for that database before the login redirect.
                    String target = l_request.getParameter("databaseName");
                    DBCloneBeanValidator.verifyTargetExists(target, 
                                                            l_type, 
                                                            errors, 
                                                            l_bean);
                    l_bean.setBsUsage("NEW_BS");
                    l_bean.setHostName(l_request.getParameter("hostName"));
                    l_bean.setDatabaseName(l_request.getParameter("databaseName"));

                    if(errors != null && !errors.isEmpty())
                    {
                        errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                        errors.put("mainText", l_rb.getString("INVALID_TGT"));
                        l_request.setAttribute("errors", errors);
                        pageInfo.setFileName("database/dbclone/dbClone_StartingPage"); 
                        return null;
                    }

                    l_request.setAttribute("target", target);
                    l_request.setAttribute("type", l_type);
                    setCachedObject(pageInfo, "dbCloneBean", l_bean);

                    LoginController.resetLoginState(l_request, target, l_type);

                    // after login continue the wizard on the first page
                    refererURL = l_request.getRequestURI(); 
                    // After login the browser returns to this controller with target, type,
                    // continueEvent and value 1, so the wizard resumes at the first step.
                    prop = new HashMap();
                    prop.put("target", target);
                    prop.put("type", l_type);
                    prop.put("event", "continueEvent");
                    prop.put("value", "1");
                }
            }

            if(m_logger.isEnabledFor(Priority.DEBUG))
                m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): Need to log in!");

            if(prop != null)
            {
                refererURL = URLUtil.getURL(refererURL, prop);
            }
            else if(l_queryString != null)
            { 
                // Without such parameters the original query string is kept, so the same request
                // is replayed after login.
                refererURL = refererURL + "?" + l_queryString;
            }

            // Stores the URL the login page should send the user back to.
            setPostLoginRedirect(pageInfo, refererURL);

            if(m_logger.isEnabledFor(Priority.DEBUG))
                if(refererURL == null)
                    m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): refererUrl: NULL!");
                else
                    m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): refererUrl: "
                                       + refererURL);

            // In ECM context within embedded DB console mode the login is performed directly;
            // outside ECM context the cancel button is pointed back at the calling page.
            if(l_bean.getIsECMContext())
            {
                if(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
                {
                    LoginController.getLoginBean(pageInfo);
                    LoginController.doLogin(pageInfo);
                }
            }
            else
            {
                // set cancel Button Link backward to the caller
                setCancelURLForDBContext(pageInfo);
            }
            
            // The login page receives the target and type parameters appended from the request.
            String l_loginURL = l_request.getContextPath() + "/console/database/login";
            l_loginURL = ParamUtil.appendParams(l_loginURL,"target,type",l_request);

            return new PageForward(l_loginURL,true);
        }
        else // already logged in
        {
            // Logged in. Only an ECM continueEvent needs more work here; all other events go on.
            if(l_bean.getIsECMContext() && l_event.equals("continueEvent"))
            {
                String l_bsUsage = l_request.getParameter("bsUsage");
                if(m_logger.isEnabledFor(Priority.DEBUG))
                {
                    if(l_bsUsage == null)
                        m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): bsUsage: NULL");
                    else
                        m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): bsUsage: "
                                           + l_bsUsage);
                }

                // A backup-set usage other than EXISTING_BS still forces a login for the newly
                // chosen database, with the same post-login URL as the not-logged-in case.
                if(l_bsUsage != null && !l_bsUsage.equals("EXISTING_BS"))
                {
                    if(m_logger.isEnabledFor(Priority.DEBUG))
                        m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): Need to log in!");

                    String target = l_request.getParameter("databaseName");
                    DBCloneBeanValidator.verifyTargetExists(target, 
                                                            l_type, 
                                                            errors, 
                                                            l_bean);
                    l_bean.setBsUsage("NEW_BS");
                    l_bean.setHostName(l_request.getParameter("hostName"));
                    l_bean.setDatabaseName(l_request.getParameter("databaseName"));

                    if(errors != null && !errors.isEmpty())
                    {
                        errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                        errors.put("mainText", l_rb.getString("INVALID_TGT"));
                        l_request.setAttribute("errors", errors);
                        pageInfo.setFileName("database/dbclone/dbClone_StartingPage"); 
                        return null;
                    }

                    l_request.setAttribute("target", target);
                    l_request.setAttribute("type", l_type);
                    setCachedObject(pageInfo, "dbCloneBean", l_bean);

                    LoginController.resetLoginState(l_request, target, l_type);

                    refererURL = l_request.getRequestURI(); 
                    prop = new HashMap();
                    prop.put("target", target);
                    prop.put("type", l_type);
                    prop.put("event", "continueEvent");
                    prop.put("value", "1");
                    refererURL = URLUtil.getURL(refererURL, prop);

                    setPostLoginRedirect(pageInfo, refererURL);

                    if(m_logger.isEnabledFor(Priority.DEBUG))
                        if(refererURL == null)
                            m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): refererUrl: NULL!");
                        else
                            m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): refererUrl: "
                                               + refererURL);

                    String l_loginURL = l_request.getContextPath() + "/console/database/login";
                    l_loginURL = ParamUtil.appendParams(l_loginURL,"target,type",l_request);

                    return new PageForward(l_loginURL,true);
                }
                else if(l_bsUsage == null)
                {
                    // No usage given defaults to a new backup set with no further checks.
                    l_bean.setBsUsage("NEW_BS");
                    return null;
                }
                else if(l_bsUsage != null && l_bsUsage.equals("EXISTING_BS"))
                {
                    DBCloneBeanValidator.verifyTargetExists(l_request.getParameter("hostName"), 
                                                            "host", 
                                                            errors, 
                                                            l_bean);
                    l_bean.setBsUsage("EXISTING_BS");
                    l_bean.setHostName(l_request.getParameter("hostName"));
                    l_bean.setDatabaseName(l_request.getParameter("databaseName"));

                    if(errors != null && !errors.isEmpty())
                    {
                        errors.put("titleText", l_rb.getString("ERR_TITLE_TEXT"));
                        errors.put("mainText", l_rb.getString("INVALID_TGT"));
                        l_request.setAttribute("errors", errors);
                        pageInfo.setFileName("database/dbclone/dbClone_StartingPage"); 
                        return null;
                    }
                }
                
                // Reached after a valid existing backup set: the host becomes the target for the
                // following pages.
                l_request.setAttribute("target", l_request.getParameter("hostName"));
                l_request.setAttribute("type", "host");
                setCachedObject(pageInfo, "dbCloneBean", l_bean);
                return null;
            }
        }

        // Reached when the user is logged in and no ECM continueEvent needs handling.
        if(m_logger.isEnabledFor(Priority.DEBUG))
            m_logger.debug("DBCloneController.redirectIfNotLoggedIn(): No need to login!");

        return null;
    }

    // set cancel Button link for the DB Console context
    private void setCancelURLForDBContext(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest page = pageInfo.getServletRequest();
        // In embedded DB console mode a login is performed and no cancel URL is set.
        if(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
        {
            LoginController.getLoginBean(pageInfo);
            LoginController.doLogin(pageInfo);
            return;
        }

        String l_cancelURL;
        
        // DB-admin-only users return to the database home page. Others return to the instance site
        // map, or to the cluster site map when the type is rac_database.
        if(LoginUtil.isDBAdminOnly(pageInfo.getServletContext(), page))
        {
            l_cancelURL = page.getContextPath() + "/console/database/home?event=doLoad&pageNum=3";
        }
        else
        {
            // Missing target or type parameters are written as empty strings in the cancel link.
            String target = ""; 
            if(page.getParameter("target") != null)
            {
                target = page.getParameter("target");
            }

            String type = ""; 

            if(page.getParameter("type") != null)
            {
                type = page.getParameter("type");
            }
           
            l_cancelURL = page.getContextPath() + "/console/database/instance/sitemap" + "?event=doLoad"
                                             +"&target=" + target
                                             +"&type=" + type 
                                             + "&pageNum=4";
            // Example: target db1 with type rac_database gives
            // racSitemap?event=doLoad&target=db1&type=rac_database&pageNum=4 under the context
            // path.
            if(type != null && type.equals("rac_database"))
            {  
                l_cancelURL = page.getContextPath() + "/console/rac/racSitemap" + "?event=doLoad"
                                               +"&target=" + target
                                               +"&type=" + type 
                                               + "&pageNum=4";
            }
        }

        page.setAttribute("cancelURL", l_cancelURL);
    }

    // set cancel Button link for the ECM context
    private void setCancelURLForECMContext(PageInfo pageInfo)
    {
        // In ECM context the cancel button always leads to the functions page.
        HttpServletRequest page = pageInfo.getServletRequest();

        String l_cancelURL = page.getContextPath() + "/console/functions";

        page.setAttribute("cancelURL", l_cancelURL);
    }

    protected void setRequestAttributes(PageInfo pageInfo) 
    {
        super.setRequestAttributes(pageInfo);

        HttpServletRequest l_request = pageInfo.getServletRequest();
        if (l_request != null) 
        {
            // The same bean is published as dbCloneBean, credsBean and convertBean, so pages that
            // look up any of these names read one shared object.
            DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
            l_request.setAttribute("dbCloneBean", l_bean);
            l_request.setAttribute("credsBean", l_bean);

            l_request.setAttribute("dbCloneBundle",new BundleDataObject(NLSUtil.getBundle(DBCloneCommonMsg.class.getName(), l_request)));
            ScheduleBean l_sbean = l_bean.getScheduleBean();
            l_request.setAttribute("scheduleBean", l_sbean);

            l_request.setAttribute("convertBean", l_bean);
            // The convert bundle comes from the bean, while the clone bundle is looked up by the
            // DBCloneCommonMsg class name.
            l_request.setAttribute("convertBundle", new BundleDataObject(l_bean.getConvertBundle()));

            l_request.setAttribute("dbCloneOEMBundle", DBCloneCommonMsg.class.getName());

            String l_source = l_request.getParameter("source");
            String l_curPage = l_request.getParameter("pageName");
            String l_val = null;

            // When a popup table is scrolled without a value, the popup's selection target is set
            // again so choosing a row still fills the opener form.
            if (l_source !=null && l_source.equals("selectDatabaseTable"))
            {
                l_val = l_request.getParameter("value");
                if (l_val == null)
                {
                    if (l_curPage.equals("database/dbclone/dbClone_SelectDatabase"))
                        l_request.setAttribute("selectDatabaseDestination",getSelectDatabaseDestination());
                }
            }
            else if (l_source !=null && l_source.equals("selectHostTable"))
            {
                l_val = l_request.getParameter("value");
                if (l_val == null)
                {
                    if (l_curPage.equals("database/dbclone/dbClone_SelectHost"))
                        l_request.setAttribute("selectHostDestination",getSelectHostDestination());
                }
            }
        }
    }

    protected String getCancelURL(PageInfo pageInfo) 
    {
        // DB console context uses ConvertController's cancel URL; ECM context always returns to
        // the functions page.
        DBCloneBean l_bean = (DBCloneBean)getBean(pageInfo);
        if(!l_bean.getIsECMContext()) // CASE: DB Console
        { 
            return super.getCancelURL(pageInfo);
        } 
        else // CASE: ECM context
        {
            HttpServletRequest page = pageInfo.getServletRequest();
            return page.getContextPath() + "/console/functions";
        }
    }

    private String getSelectDatabaseDestination()
    {
        // JavaScript the database popup runs to hand the chosen value to the databaseName field of
        // the opener window's dbCloneForm.
        return "javascript:lovSelect(window.opener.document.dbCloneForm.databaseName)" ;
    }

    private String getSelectHostDestination()
    {
        // JavaScript the host popup runs to hand the chosen value to the hostName field of the
        // opener window's dbCloneForm.
        return "javascript:lovSelect(window.opener.document.dbCloneForm.hostName)" ;
    }

    public String resolveURLPrefix(PageInfo pageInfo, String urlRelativePath)
    {
        // Joins the context path, /console and the relative path. Example: context /em with an
        // empty relative path gives /em/console.
        HttpServletRequest page = pageInfo.getServletRequest();
        String urlPrefix = page.getContextPath();
        String url = urlPrefix + "/console" + urlRelativePath;

        return url;
    }

    // builds the clone job attributes from the bean
    public static DBCloneAttributes  _getCloneAttributes(DBCloneBean l_bean, DBCloneAttributes l_cloneAttr) throws SQLException, NumberFormatException 
    {
        // Fills the given attributes object from the bean and returns it; a null bean returns
        // null, which _handleSubmitCloneJob reports as an internal error. The NFS adjustment must
        // come first because setDestAttributes reads the destination backup location it sets.
        if ( l_bean == null )
            return null ;

        l_cloneAttr.setUniqueSrcSubDir(l_bean.getUniqueSrcSubDir()) ;
        l_cloneAttr.setUniqueDestSubDir(l_bean.getUniqueDestSubDir()) ;

        // With NFS the destination backup location is taken from the NFS location before it is
        // copied into the attributes.
        if (l_bean.isNfsMounted())
        {
            l_bean.setDestBsLocation(l_bean.getDestBsLocationNfs());

            // On NT each backslash among the first two characters is doubled; later ones are kept.
            // Example: two leading backslashes followed by host, a backslash and dir become four
            // leading backslashes followed by host, one backslash and dir.
            if (l_bean.isNT())
            {
                // double a backslash in the first two characters
                char [] tmpArray = l_bean.getDestBsLocationNfs().toCharArray();
                StringBuffer tmpString = new StringBuffer();

                for (int i = 0; i < tmpArray.length; i++)
                {
                    tmpString.append(tmpArray[i]);

                    if ((i <= 1) && (tmpArray[i] == '\\'))
                    {
                        tmpString.append('\\');
                    }
                }
                String  tmpdir = tmpString.toString();

                l_bean.setDestBsLocation(tmpdir) ;
            }
        }

        l_cloneAttr.setSrcAttributes(l_bean.getSrcHostName(),
                                     l_bean.getSourceDBName(),
                                     l_bean.getSrcSID(),
                                     l_bean.getSrcOracleHome(),
                                     l_bean.getSrcHostUserName(),
                                     l_bean.getSrcHostPassword(),
                                     l_bean.getSrcBsLocation(),
                                     l_bean.getSrcDBUsrname(),
                                     l_bean.getSrcDBPassword(),
                                     l_bean.getCompatibleDbVersion());

        l_cloneAttr.setDestAttributes(l_bean.getDestHostName(),
                                     l_bean.getDestGlobalDbName(),
                                     l_bean.getDestSid(),
                                     l_bean.getDestOracleHome(),
                                     l_bean.getDestHostUserName(),
                                     l_bean.getDestHostPassword(),
                                     l_bean.getDestBsLocation());  

        l_cloneAttr.setDestDirAttributes(l_bean.getDfDir(), l_bean.getCfDir(), l_bean.getLfDir()); 

        // The file lists depend on storage. File system without OMF, or raw devices, pass all
        // eight lists. File system with OMF passes no control files, directory objects or external
        // files. ASM names datafiles and tempfiles by tablespace disk group. No matching storage
        // passes no lists.
        if( (l_bean.getFileSystemFlag() && !l_bean.getUseOMFFlag()) || l_bean.getUseRawDeviceFlag())
        {
            l_cloneAttr.setDatabaseFiles(_getDatabaseFiles(l_bean.getDatafileListTable(), "datafileListTable"),
                    _getDatabaseFiles(l_bean.getControlfileListTable(), "controlfileListTable"), 
                    _getDatabaseFiles(l_bean.getLogfileListTable(), "logfileListTable"),
                    _getDatabaseFiles(l_bean.getTempfileListTable(), "tempfileListTable"), 
                    _getTempfileAttributes(l_bean.getTempfileListTable(), "tempfileListTable"), 
                    _getLogfileSizes(l_bean.getLogfileListTable(), "logfileListTable"), 
                    _getDirObjAttributes(l_bean.getDirectoryObjListTable()),
                    _getExternalFileAttributes(l_bean.getCombinedExternalFileListTable()));
        }
        else if(l_bean.getFileSystemFlag() && l_bean.getUseOMFFlag())
        {
            l_cloneAttr.setDatabaseFiles(_getDatabaseFiles(l_bean.getDatafileListTable(), "datafileListTable"), 
                    null, 
                    _getDatabaseFiles(l_bean.getLogfileListTable(), "logfileListTable"), 
                    _getDatabaseFiles(l_bean.getTempfileListTable(), "tempfileListTable"), 
                    _getTempfileAttributes(l_bean.getTempfileListTable(), "tempfileListTable"), 
                    _getLogfileSizes(l_bean.getLogfileListTable(), "logfileListTable"),
                    null, null);
        } // convert asm arguments
        else if(l_bean.getConvertASMFlag())
        {
            l_cloneAttr.setDatabaseFiles(_getDatabaseFilesASM(l_bean.getDatafileListTable(), "datafileListTable", l_bean.getUseFileSystem(), l_bean.getTablespaceHash("DATAFILE")), 
                    null, 
                    _getDatabaseFiles(l_bean.getLogfileListTable(), "logfileListTable"), 
                    _getDatabaseFilesASM(l_bean.getTempfileListTable(), "tempfileListTable", l_bean.getUseFileSystem(), l_bean.getTablespaceHash("TEMPORARY")),
                    _getTempfileAttributes(l_bean.getTempfileListTable(), "tempfileListTable"), 
                    _getLogfileSizes(l_bean.getLogfileListTable(), "logfileListTable"),
                    null, null);
        }

        // The job name, description and schedule come from the schedule step.
        l_cloneAttr.setJobAttributes(l_bean.getJobName(), l_bean.getJobDescription(), l_bean.getScheduleBean()) ;
        l_cloneAttr.setTemplateAttributes(l_bean.getTemplateAttributes());
        // A fresh repository connection is used for the job, while the EM connection comes from
        // initializeBean.
        l_cloneAttr.setRepConnection(l_bean.getFreshRepConnection());
        l_cloneAttr.setEMConnection(l_bean.getBeanEMConnection());
        l_cloneAttr.setDestDBUsername(l_bean.getDestDBUsername());
        l_cloneAttr.setDestDBPassword(l_bean.getDestDBPassword());

        // The same-host flag carries the source backup location for same-host cloning, or the
        // destination backup location for NFS; for other hosts it is not set.
        if (l_bean.getIsSameHost())
            l_cloneAttr.setSameHostCloning(l_bean.getSrcBsLocation()); 
        else if (l_bean.isNfsMounted())
            l_cloneAttr.setSameHostCloning(l_bean.getDestBsLocation());

        if (l_bean.getBsDelete().equals("RETAIN_BS"))
            l_cloneAttr.setRetainBackupSet(true);

        // Existing backup locations: same host uses the user's location as source and the source
        // backup location as destination; NFS uses the destination location for both; other hosts
        // use the user's location and the destination location.
        if (l_bean.useExistingBackup())
        {
            String l_existingSrcBSLocation = null ;
            String l_existingDestBSLocation = null;

            if (l_bean.getIsSameHost())
            {
                l_existingSrcBSLocation = l_bean.getExistingSrcBsLocation();  // user input
                l_existingDestBSLocation = l_bean.getSrcBsLocation();
            }
            else if (l_bean.isNfsMounted())
            {  
                l_existingSrcBSLocation = l_bean.getDestBsLocation();
                l_existingDestBSLocation = l_bean.getDestBsLocation();
            }
            else // different host
            {
                l_existingSrcBSLocation = l_bean.getExistingSrcBsLocation();  // user input
                l_existingDestBSLocation = l_bean.getDestBsLocation();
            }
            l_cloneAttr.setUseExistingBackupSet(l_existingSrcBSLocation);
            l_cloneAttr.setDestLocationForExistingBS(l_existingDestBSLocation);
        }

        if (l_bean.isFtpUsed())
        {
            l_cloneAttr.setFtpForFileTransfer(true);
        }

        // Cold clone mode and the archive settings are passed for every storage type.
        l_cloneAttr.setColdCloneMode(l_bean.isColdCloneMode()); 

        // With the recovery file destination in use no archive directory is passed, only the
        // automatic archiving flag.
        if(l_bean.getUseDbRecoveryFileDest())
        {
            l_cloneAttr.setArchDestProperties(null, l_bean.isAutoArchiving());
        }
        else
        {
            l_cloneAttr.setArchDestProperties(l_bean.getArchDir(), l_bean.isAutoArchiving());
        }

        l_cloneAttr.setSrcDBPfile(l_bean.getSrcPfile());
        l_cloneAttr.setLocale(l_bean.getBeanLocale()); 
        l_cloneAttr.setPasswordFileUsage(l_bean.getSrcPasswordFile());

        l_cloneAttr.setAdminDumpDirs (l_bean.getAdminDumpDirs());

        l_cloneAttr.setDirToken(l_bean.getDirToken());

        // The network configuration location is passed only when the bean has one.
        if (l_bean.getNetConfigFileLocationForBackEnd() != null)
            l_cloneAttr.setNetConfigFileLocation(l_bean.getNetConfigFileLocationForBackEnd());

        if (l_bean.isRegisterDatabase())
            l_cloneAttr.setRegisterDBName(l_bean.getRegisterDBName());

        l_cloneAttr.setNFSMount(l_bean.isNfsMounted());

        // Compression is passed only for sources that are 10g or higher, matching the checkbox
        // onSubmitForm reads.
        if (l_bean.getIs10gOrHigher())
            l_cloneAttr.setCompressBackupFiles(l_bean.getCompressBackupFiles());

        // OMF areas are set only for file system storage with OMF in use.
        if (l_bean.getFileSystemFlag())
        {
            l_cloneAttr.setUseFileSystem(true);

            if(l_bean.getUseOMFFlag())
            {
                l_cloneAttr.setUseOmf(true);
                l_cloneAttr.setDatabaseArea(l_bean.getDatabaseArea());
                l_cloneAttr.setRecoveryArea(l_bean.getRecoveryArea());
                l_cloneAttr.setUseOMFRecArea(l_bean.getUseOMFRecArea());
                l_cloneAttr.setRecoveryAreaSize(l_bean.getRecoveryAreaSizeOmfForBackend());
                l_cloneAttr.setMultiplexLocs(l_bean.getMultiplexLocsOmf());
            }
        }

        // The ASM block runs after the OMF one, so its area, recovery and multiplex values replace
        // any set above.
        if (l_bean.getConvertASMFlag())
        {
            l_cloneAttr.setUseAsm(true);
            l_cloneAttr.setDatabaseArea(l_bean.getDiskGroupForDFForBackend());
            l_cloneAttr.setRecoveryArea(l_bean.getDiskGroupForRFForBackend());
            l_cloneAttr.setUseOMFRecArea(l_bean.getUseOMFRecArea());
            l_cloneAttr.setRecoveryAreaSize(l_bean.getRecoveryAreaSizeForBackend());
            l_cloneAttr.setMultiplexLocs(l_bean.getMultiplexLocsForBackend());
        }

        l_cloneAttr.setOmsPerlPath(l_bean.getPerlLocationOnOMS());

        // The passwords and ASM details for configuring the cloned database are passed only when
        // configuration was requested.
        if(l_bean.getConfigureDatabase())
        {
            l_cloneAttr.setConfigureDatabase(l_bean.getConfigureDatabase(),
                                            l_bean.getSyspassword(), 
                                            l_bean.getDbsnmppassword(),
                                            l_bean.getSysmanpassword(),
                                            l_bean.getHttpport(),
                                            l_bean.getAsmOracleHome(),
                                            l_bean.getAsmSID(),
                                            l_bean.getAsmPort(),
                                            l_bean.getAsmRole(),
                                            l_bean.getAsmUsername(),
                                            l_bean.getSysPassword()); // ASM password
        }

        return l_cloneAttr;
    }
    
    private static int _getSelectedIndex(String l_rowIndex)
                                throws NumberFormatException
    {
        // Returns -1 for null, empty or the text "null", else the parsed integer. Example: "2"
        // gives 2, while " 2" throws, which is why callers pass the row through trimReqParam
        // first.
        int l_rowIndex_int = -1;

        // no selection
        if(l_rowIndex == null || l_rowIndex.equals("null") || l_rowIndex.length() == 0)
        {
            return -1;
        }
        else
        {  
            try
            {
                // may throw NumberFormatException
                l_rowIndex_int = Integer.parseInt(l_rowIndex); 
            }
            catch(NumberFormatException nfe)
            {
                // The parse failure is logged and rethrown for the caller to turn into a
                // ServletException.
                m_logger.error("DBCloneController._getSelectedIndex(): NumberFormatException: " +
                               nfe.getMessage());
                throw nfe;
            } 
        }

        return l_rowIndex_int;
    }

    // get databasefileitems from sorted ui source
    public static DatabaseFileItem[]  _getDatabaseFiles(DBCloneUIDataSource uiDataSource, String tableType )
    {
        // Turns a file table into an array of items in a stable order. Sorting is applied to the
        // data source the table holds. An empty table returns null rather than an empty array.
        DatabaseFileItem[] databaseFiles = null;
        DBCloneDataSource dataSource ;

        if(uiDataSource==null)
            return null; 

        dataSource = (DBCloneDataSource)uiDataSource.getTwoDDataSource(); 

        int rowCount = dataSource.getRowCount(); 

        // Datafiles and tempfiles are sorted by column 5, logfiles by column 0; control files keep
        // their current order.
        if (rowCount > 0)
        {
            databaseFiles = new DatabaseFileItem[rowCount];

            if (tableType.equals("datafileListTable"))
                dataSource.sort(5, true);
            else if (tableType.equals("logfileListTable"))
                dataSource.sort(0, true); 
            else if (tableType.equals("tempfileListTable"))
                dataSource.sort(5, true); 
        }

        // Each table type reads its own columns; an unknown type still creates empty items and
        // logs an error for every row.
        for (int i=0; i < rowCount; i++)
        {
            databaseFiles[i] = new DatabaseFileItem();

            if (tableType.equals("datafileListTable"))
            {
                // Datafile columns: 5 id, 4 new name, 2 status, 0 current name.
                databaseFiles[i].datafileID = (String)dataSource.getDataAt(i, 5);
                databaseFiles[i].newName = (String)dataSource.getDataAt(i, 4);
                databaseFiles[i].status = (String)dataSource.getDataAt(i, 2);
                databaseFiles[i].name = (String)dataSource.getDataAt(i, 0);
            }
            else if (tableType.equals("controlfileListTable"))
            {
                // Control file columns: 1 new name, 2 status.
                databaseFiles[i].newName = (String)dataSource.getDataAt(i, 1);
                databaseFiles[i].status = (String)dataSource.getDataAt(i, 2);
            }
            else if (tableType.equals("logfileListTable"))
            {
                // Log file columns: 0 group, 3 new name, 4 status, 1 current name.
                databaseFiles[i].logGroup = (String)dataSource.getDataAt(i, 0);
                databaseFiles[i].newName = (String)dataSource.getDataAt(i, 3);
                databaseFiles[i].status = (String)dataSource.getDataAt(i, 4);
                databaseFiles[i].name = (String)dataSource.getDataAt(i, 1);
            }
            else if (tableType.equals("tempfileListTable"))
            {
                // Tempfile columns: 5 id, 4 new name, 2 status.
                databaseFiles[i].tempFileID = (String)dataSource.getDataAt(i, 5);
                databaseFiles[i].newName = (String)dataSource.getDataAt(i, 4);
                databaseFiles[i].status = (String)dataSource.getDataAt(i, 2);
            }
            else
            {
                m_logger.error("DBCloneController._getDatabaseFiles(): " +
                               "Error: Unknown database file type!");
            }
        }

        return databaseFiles;
    }  

    public static TempFileAttributes[]  _getTempfileAttributes(DBCloneUIDataSource uiDataSource, String tableType )
    { 
        // Only the tempfile table is accepted; others are logged and return null. An empty table
        // returns null.
        TempFileAttributes[] tempfileAttrs = null;
        DBCloneDataSource dataSource ;

        if(uiDataSource==null)
            return null; 

        if (!tableType.equals("tempfileListTable"))
        {
            m_logger.error("DBCloneController._getTempfileAttributes(): Error: Not tempfile type!");
            return null;
        }

        dataSource = (DBCloneDataSource)uiDataSource.getTwoDDataSource(); 

        int rowCount = dataSource.getRowCount(); 

        if (rowCount > 0)
        {
            tempfileAttrs = new TempFileAttributes[rowCount];
            // Sorting by column 5 gives the same order as the tempfile items from
            // _getDatabaseFiles, so both arrays line up by index.
            dataSource.sort(5, true); 
        }

        for (int i=0; i < rowCount; i++)
        {
            tempfileAttrs[i] = new TempFileAttributes();

            // Columns: 5 id, 1 tablespace, 3 size, 6 autoextend, 7 next size, 8 maximum size.
            tempfileAttrs[i].fileID = (String)dataSource.getDataAt(i, 5); 
            tempfileAttrs[i].tableSpace = (String)dataSource.getDataAt(i, 1);
            tempfileAttrs[i].size = (String)dataSource.getDataAt(i, 3);
            tempfileAttrs[i].autoExtend = (String)dataSource.getDataAt(i, 6);
            tempfileAttrs[i].nextSize = (String)dataSource.getDataAt(i, 7);
            tempfileAttrs[i].maxSize = (String)dataSource.getDataAt(i, 8);
        }

        return tempfileAttrs;
    }  

    public static String[]  _getLogfileSizes(DBCloneUIDataSource uiDataSource, String tableType ) 
    {
        // Only the log file table is accepted; others are logged and return null. An empty table
        // returns null.
        String[] logfileSizes = null;
        DBCloneDataSource dataSource ;

        if(uiDataSource==null)
            return null; 

        if (!tableType.equals("logfileListTable"))
        {
            m_logger.error("DBCloneController._getLogfileSizes(): Error: Not tempfile type!");
            return null;
        }

        dataSource = (DBCloneDataSource)uiDataSource.getTwoDDataSource(); 

        int rowCount = dataSource.getRowCount(); 

        if (rowCount > 0)
        {
            logfileSizes = new String[rowCount];
            // Sorting by column 0 matches the log file item order from _getDatabaseFiles, so sizes
            // line up with items by index.
            dataSource.sort(0, true); 
        }

        for (int i=0; i < rowCount; i++)
        {
            logfileSizes[i] = (String)dataSource.getDataAt(i, 2); 
            // Sizes from column 2 get a K suffix. Example: "1024" becomes "1024K".
            logfileSizes[i] = logfileSizes[i] + "K";
        }

        return logfileSizes;
    }  

    static public DirObjAttributes[]  _getDirObjAttributes(DBCloneUIDataSource p_dataSourceIn)
    {
        // Directory objects sorted by name; columns 0 name, 1 current directory, 2 new directory.
        // An empty or null table returns null.
        DirObjAttributes[] oDirObjAttrs = null ;
        DBCloneDataSource dataSource ;

        if(p_dataSourceIn==null)
            return null; 

        dataSource = (DBCloneDataSource)p_dataSourceIn.getTwoDDataSource(); 

        int rowCount = dataSource.getRowCount(); 

        if (rowCount > 0)
        {
            oDirObjAttrs = new DirObjAttributes[rowCount];
            dataSource.sort(0, true);

            for (int i=0; i< rowCount; i++)
            {
                oDirObjAttrs[i] = new DirObjAttributes();
                oDirObjAttrs[i].dirName = (String)dataSource.getDataAt(i, 0);
                oDirObjAttrs[i].newDir = (String)dataSource.getDataAt(i, 2);
                oDirObjAttrs[i].dir = (String)dataSource.getDataAt(i, 1);
            } 
        }

        return oDirObjAttrs ;
    }  

    static public DirObjAttributes[] _getExternalFileAttributes(DBCloneDataSource p_dataSourceIn)
    {
        // Takes the combined external file data source directly, sorted by column 3; columns 3 new
        // directory, 1 current directory, 4 id. An empty or null source returns null.
        DirObjAttributes[] oDirObjAttrs = null ;
        DBCloneDataSource dataSource = p_dataSourceIn ;

        if(dataSource==null)
            return null; 

        int rowCount = dataSource.getRowCount(); 

        if (rowCount > 0)
        {
            oDirObjAttrs = new DirObjAttributes[rowCount];
            dataSource.sort(3, true);

            for (int i=0; i< rowCount; i++)
            {
                oDirObjAttrs[i] = new DirObjAttributes();
                oDirObjAttrs[i].newDir = (String)dataSource.getDataAt(i, 3);
                oDirObjAttrs[i].dir = (String)dataSource.getDataAt(i, 1);
                oDirObjAttrs[i].id = (String)dataSource.getDataAt(i, 4);
            } 
        }

        return oDirObjAttrs ;
    }  

    // get databasefileitems from sorted ui source, named by the tablespace's disk group
    public static DatabaseFileItem[]  _getDatabaseFilesASM(DBCloneUIDataSource uiDataSource, String tableType, boolean useFileSystem, Hashtable tsHash)
    {
        // Builds datafile or tempfile items like _getDatabaseFiles, but the new name is the disk
        // group mapped to the row's tablespace in tsHash.
        DatabaseFileItem[] databaseFiles = null;
        DBCloneDataSource dataSource ;

        if(uiDataSource==null)
            return null; 

        dataSource = (DBCloneDataSource)uiDataSource.getTwoDDataSource(); 

        int rowCount = dataSource.getRowCount(); 

        if (rowCount > 0)
        {
            databaseFiles = new DatabaseFileItem[rowCount];

            // Both tables are sorted by column 5 so the items follow file id order, as in
            // _getDatabaseFiles.
            if (tableType.equals("datafileListTable"))
                dataSource.sort(5, true); 
            else if (tableType.equals("tempfileListTable"))
                dataSource.sort(5, true); 
        }

        String newName = "";

        for (int i=0; i < rowCount; i++)
        {
            databaseFiles[i] = new DatabaseFileItem();

            if (tableType.equals("datafileListTable"))
            {
                // Column 1 holds the tablespace used as the key into tsHash.
                String tbs = (String)dataSource.getDataAt(i, 1);
                if (tbs != null)
                {
                    newName = (String)tsHash.get(tbs);
                }

                // Without a file system the name gets a plus prefix. Example: tablespace USERS
                // mapped to DATA gives "+DATA".
                if (!useFileSystem)
                    newName = "+" + newName;

                databaseFiles[i].datafileID = (String)dataSource.getDataAt(i, 5);
                databaseFiles[i].newName = newName;
                databaseFiles[i].status = (String)dataSource.getDataAt(i, 2);
                databaseFiles[i].name = (String)dataSource.getDataAt(i, 0);
            }
            else if (tableType.equals("tempfileListTable"))
            {
                // Tempfiles take their name from the tablespace's mapped entry the same way as
                // datafiles.
                String tbs = (String)dataSource.getDataAt(i, 1);
                if (tbs != null)
                {
                    newName = (String)tsHash.get(tbs);
                }

                if (!useFileSystem)
                    newName = "+" + newName;

                databaseFiles[i].tempFileID = (String)dataSource.getDataAt(i, 5);
                databaseFiles[i].newName = newName;
                databaseFiles[i].status = (String)dataSource.getDataAt(i, 2);
            }
        }

        return databaseFiles;
    }  

}
