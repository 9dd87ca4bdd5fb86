/*
 * Serves the web pages that show and manage a standby database configuration for one monitored
 * target. Each request resolves the target and type from request parameters or session attributes,
 * then builds or reuses a ConfigBean that is cached in a compartment keyed by target and type.
 * Page events are dispatched to helpers that either return a page name to render or set a redirect
 * forward and return an empty string. Finished operations put their errors, confirmations and
 * messages into the cache and redirect to the doLoad event. onDoLoad and setRequestAttributes then
 * move those values into the next request's attributes and remove them, so each message is shown
 * once. Long role changes, protection-mode edits and verification run in state beans that the
 * processing page polls through "refresh" events.
 */
package oracle.sysman.db.dg;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.jdbc.OracleConnection;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.dg.crt.CreateBean;
import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.ConnectBean;
import oracle.sysman.db.dg.util.ConnectException;
import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.LsbySkipTxn;
import oracle.sysman.db.dg.util.StandbyInfo;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.StatusReport;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.db.util.dbclone.DBCloneController;
import oracle.sysman.db.util.dbclone.DBCloneDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Request controller for the standby configuration pages; the page path constants below are both
 * passed to StandbyUtil.mapHelpPage and matched by substring against the current file name in
 * getNavigatorPath.
 */
public class DataguardController extends BaseController {
    // page names

    public static final String dgRedirectPage = "/console/database/dataguard";
    /**
     * Because getNavigatorPath tests these paths with indexOf, one path that contains another also
     * matches it; for example "database/dataguard/dataguardPerfR2" contains perfOverview, so the
     * R2 performance page takes the perfOverview branch.
     */
    public static final String overviewPage = "database/dataguard/dataguardConfig";
    public static final String confirmPage = "database/dataguard/dataguardConfirm";
    public static final String confirmRemovePage = "database/dataguard/removeObject";
    public static final String editDatabasePage = "database/dataguard/editDatabase";
    public static final String editPrimaryPage = "database/dataguard/editPrimaryProps";
    public static final String editStandbyPage = "database/dataguard/editStandbyProps";
    public static final String editCommonPage = "database/dataguard/editCommonProps";
    public static final String editProtModePage = "database/dataguard/editProtMode";
    public static final String editProtSRLPage = "database/dataguard/editProtSRL";
    public static final String editProtConfirmUpgradePage = "database/dataguard/editProtConfirmUpgrade";
    public static final String editProtConfirmDowngradePage = "database/dataguard/editProtConfirmDowngrade";
    public static final String editAfoModePage = "database/dataguard/editAfoMode";
    public static final String afoSelectHostPage = "database/dataguard/afoSelectHost";
    public static final String afoFlashbackPage = "database/dataguard/afoFlashback";
    public static final String afoObserverPage = "database/dataguard/afoObserver";
    public static final String addLsbySkip = "database/dataguard/addLsbySkip";
    public static final String confirmVerifyPage = "database/dataguard/confirmVerify";
    public static final String perfOverview = "database/dataguard/dataguardPerf";
    public static final String perfOverviewR2 = "database/dataguard/dataguardPerfR2";
    public static final String logSummaryPage = "database/dataguard/logSummary";
    public static final String failoverPage = "database/dataguard/failover";
    public static final String failoverRedirectPage = "database/dataguard/failoverRedirect";
    public static final String switchoverPage = "database/dataguard/switchover";
    public static final String dgConnectPage = "database/dataguard/dglogin";
    public static final String processingPage = "database/dataguard/processing";
    public static final String redirectPage = "database/dataguard/dgRedirect";
    // request session objects
    public static final String CONFIRMATION = "confirmation";
    // page events
    public static final String SO_EVENT = "switchover";
    /**
     * Event names compared case-insensitively in onEvent; FO_EVENT_STANDBY is also one of the
     * events handleEvent lets through when no usable ConfigBean is cached, so a failover started
     * from the standby side can begin without one.
     */
    public static final String FO_EVENT = "failover";
    public static final String FO_EVENT_STANDBY = "failoverFromStandby";
    /**
     * Values of the "pageName" parameter that mark which processing page sent a polling "refresh"
     * event, so onEvent can route it to the role-change or protection-mode handling.
     */
    public static final String REINSTATE_PROC_PAGE = "reinstateProcPage";
    public static final String FAILOVER_PROC_PAGE = "failoverProcPage";
    public static final String SWITCHOVER_PROC_PAGE = "switchoverProcPage";
    public static final String EDIT_PROT_PROC_PAGE = "editProtPage";
    public static final String EDIT_AFO_PROC_PAGE = "editAfoPage";
    /**
     * Event that forces fast-start failover off through handleAfoForceDisable, stopping the
     * observer first.
     */
    public static final String AFO_FORCE_DISABLE = "afoForceDisable";
    /**
     * Cache key for the table of error links that handleCompletedEvent saves before a redirect and
     * onDoLoad publishes as "errorUrls".
     */
    public static final String ERROR_URLS = "DG_ERROR_URLS";
    /**
     * Message bundles for the current request's client locale, refilled by initBundle; getBean
     * compares the cached bean against m_DGBundle before initBundle runs in that call, so it sees
     * the value left by the previous call.
     */
    public ResourceBundle m_DGBundle = null;
    public ResourceBundle m_DBBundle = null;
    /**
     * Name of the EMConnection class, used as a key prefix: refreshSession stores a connection in
     * the HTTP session under this name plus target plus type, for example target "db1" and type
     * "oracle_database" give the key "oracle.sysman.util.jdbc.EMConnectiondb1oracle_database". The
     * later emConnectionClass declaration has no initializer, so the Class stored here during
     * static initialization is kept.
     */
    private static final String EMCONNECTION_ATTR = (DataguardController.emConnectionClass == null ? (DataguardController.emConnectionClass = loadClass("oracle.sysman.util.jdbc.EMConnection")) : DataguardController.emConnectionClass).getName();
    /**
     * Class objects loaded on first use through loadClass and then reused by the conditional
     * expressions that name a class by its string.
     */
    static Class dgMsgClass;
    static Class dbMsgClass;
    static Class configBeanClass;
    static Class dbObjectMsgClass;

    static Class emConnectionClass;

    /**
     * Returns the ConfigBean for the current target, or null when no target name can be found. A
     * cached bean is reused only if checkBundle accepts the current bundle, and it then gets the
     * new PageInfo and bundle. Otherwise a new bean is built, cached and initialized, so the first
     * request for a target pays for reading the configuration.
     */
    protected Object getBean(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);

        String target = getTargetName(pageInfo);
        if (target == null)
            return null;

        // The target type falls back from the "type" parameter to the session's "type" and then
        // "ConsoleType" attributes, and may stay null if none is set.
        String type = request.getParameter("type");
        if (type == null) {
            type = (String) session.getAttribute("type");
        }

        if (type == null) {
            type = (String) session.getAttribute("ConsoleType");
        }

        ConfigBean bean = (ConfigBean) getCachedObject(pageInfo, "configBean");
        if (bean != null && bean.checkBundle(m_DGBundle)) {
            // set pageInfo as this may have changes between page flips
            bean.setPageInfo(pageInfo);
            bean._setDGBundle(m_DGBundle);
            return bean;
        } else {
            bean = new ConfigBean(pageInfo);
            bean.setTargetName(target);
            // A refresh choice saved by setRefreshAttributes is copied onto a newly built bean, so
            // the user's choice survives the bean being discarded and rebuilt.
            String refreshChoice = (String) getCachedObject(pageInfo, "refreshChoice");
            if (refreshChoice != null)
                bean.setRefreshChoice(refreshChoice);

            if (StandbyUtil.logger.isInfoEnabled())
                StandbyUtil.logger.info(new StringBuffer().append("DataguardController:getBean() targetName =").append(target).toString());

            // Reloads the bundles for this request's locale before they are handed to the new
            // bean, since m_DGBundle may be null or left from another request.
            initBundle(request);

            bean.setDGBundle(m_DGBundle);
            if (NLSUtil.getClientLocale(request) != null)
                bean.setLocale(NLSUtil.getClientLocale(request));

            // The bean is cached before initConfigBean runs; if initialization takes the
            // informational path, initConfigBean removes it again so the next request builds a new
            // one.
            setCachedObject(pageInfo, "configBean", bean);
            bean.setTargetType(type);
            bean.setEMConnection(getEMConnection(pageInfo));

            initConfigBean(bean, pageInfo);
        }

        return bean;
    }

    /**
     * Reads the configuration into the bean and records the outcome in the request attribute
     * "validConfig". On VxxStandbyException it tries, in order: an informational no-broker message
     * for a primary without a broker, informational handling by StandbyUtil.handleInfo, and one
     * session refresh followed by a single retry. If none of these returns, the error shown comes
     * from a cached "DGCreateError" table or from the exception.
     */
    public void initConfigBean(ConfigBean bean, PageInfo pageInfo) {
        try {
            bean.initialize();
            HttpServletRequest request = pageInfo.getServletRequest();
            request.setAttribute("validConfig", "true");
        } catch (VxxStandbyException e) {
            StandbyUtil.logError(new StringBuffer().append("DataguardController.initConfigBean: Standby Exception: ").append(e.getMessage()).toString());

            // No broker on a non-broker primary: cache an informational message instead of an error
            if (StandbyUtil.isNoBrokerMsg(e) && bean.isNonBrokerPrimary()) {
                HttpServletRequest request = pageInfo.getServletRequest();
                // Caches the two bundle texts joined by a space; setRequestAttributes later shows
                // this as an information box titled with the INFORMATION text and then removes it.
                setCachedObject(pageInfo, "DGCreateCancel", new StringBuffer().append(m_DGBundle.getString("NO_BROKER")).append(" ").append(m_DGBundle.getString("ADV_BROKER")).toString());

                return;
            }

            String target = getTargetName(pageInfo);
            // When handleInfo accepts the exception, the bean is dropped from the cache and the
            // configuration is marked invalid, so the page shows the information instead of an
            // error.
            if (target != null && StandbyUtil.handleInfo(bean.getEMConnection(), pageInfo, e, target)) {
                HttpServletRequest request = pageInfo.getServletRequest();
                removeCachedObject(pageInfo, "configBean");
                request.setAttribute("validConfig", "false");
                if (StandbyUtil.isValidVersion(bean.getEMConnection())) {
                    if (StandbyUtil.isValidUser(e.getMessage())) {
                        Hashtable msgUrls = new Hashtable();
                        String link = m_DGBundle.getString("ADD_STBY_DB");
                        // Builds the link to the standby creation page carrying the current
                        // "target" and "type" parameters, shown as a message link when the version
                        // and the user in the exception message are both accepted.
                        String url = ParamUtil.appendParams("/em/console/database/dataguard/create", "target,type", request);

                        msgUrls.put(link, url);
                        request.setAttribute("msgUrls", msgUrls);
                        // Adds the link text as a key with an empty value to the "info" table
                        // already in the request, so the information box lists the add-standby
                        // link.
                        Hashtable infoHash = (Hashtable) request.getAttribute("info");
                        infoHash.put(link, "");

                        return;
                    }
                }

                return;
            } else {
                // refresh the session and try once more
                EMConnection sess = getEMConnection(pageInfo);
                try {
                    // Refreshes the database session and retries initialization once; a successful
                    // retry returns before any error is reported, while a failed retry falls
                    // through and reports the first exception.
                    sess.refresh();
                    if (StandbyUtil.logger.isInfoEnabled())
                        StandbyUtil.logger.info("DataguardController:initConfigBean: SESSION REFRESHED!");

                    try {
                        bean.initialize();
                        return;
                    } catch (VxxStandbyException ex) {
                        StandbyUtil.logger.error("DataguardController:initConfigBean: bean failed to init.");
                    }

                } catch (SQLException ex) {
                    HttpServletRequest request = pageInfo.getServletRequest();
                    request.setAttribute("validConfig", "false");
                }
            }

            // An error table cached by an earlier operation takes precedence over this exception
            // and is removed after use so it is shown once; otherwise the exception is reported
            // only if no "errors" attribute is already set for this request.
            Hashtable chash = (Hashtable) getCachedObject(pageInfo, "DGCreateError");
            if (chash != null) {
                HttpServletRequest request = pageInfo.getServletRequest();
                request.setAttribute("errors", StandbyUtil.cleanUpErrors(chash, m_DGBundle));
                removeCachedObject(pageInfo, "DGCreateError");
            } else {
                HttpServletRequest request = pageInfo.getServletRequest();
                Hashtable errors = (Hashtable) request.getAttribute("errors");
                if (errors == null)
                    StandbyUtil.handleError(pageInfo, e, m_DGBundle);
            }
        } // VxxStandbyException
    } //initConfigBean

    /**
     * Resolves the target name from the "target" parameter, then the session's "target", then
     * "ConsoleTarget"; null means no target is known and callers such as getBean give up.
     */
    private String getTargetName(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);

        String target = request.getParameter("target");
        if (target == null) {
            target = (String) session.getAttribute("target");
        }

        if (target == null) {
            target = (String) session.getAttribute("ConsoleTarget");
        }

        return target;
    }

    /**
     * The table source name is "logSummaryTable" followed by a database object ID; for example
     * "logSummaryTable42" gives the ID "42". The ID is matched against every database of the
     * configuration, and null is returned when there is no bean or no match.
     */
    private DBInfo getDBInfoBean(PageInfo pageInfo, String source) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String staticStr = "logSummaryTable";
        String objectID = source.substring(staticStr.length());

        ConfigBean bean = (ConfigBean) getBean(pageInfo);
        if (bean == null)
            return null;

        ConfigInfo configInfo = bean.getConfig();
        Vector allDBList = configInfo.getDBList();

        DBInfo dbInfo = null;
        boolean found = false;
        for (int i = 0; i < allDBList.size(); i++) {
            dbInfo = (DBInfo) allDBList.elementAt(i);
            if (dbInfo.getObjectID().equals(objectID)) {
                found = true;
                break;
            }
        }
        if (!found)
            dbInfo = null;

        return dbInfo;
    }

    /**
     * Maps a table's source name to the bean that holds its data, then reads the property named
     * localSource from it. "logSummaryTable42" reads property "logSummaryTable" of the matching
     * DBInfo, any "SRLsTable…" name reads "standbyRedoLogsTable" of the verify bean,
     * "selectDestTable" reads from the cached host selection bean, and any other name reads that
     * property of the ConfigBean.
     */
    protected Object getSourceObject(PageInfo pageInfo, String source) throws IntrospectionException, InvocationTargetException, IllegalAccessException {
        Object bean = null;
        String localSource = source;

        if (source.startsWith("logSummaryTable")) {
            localSource = "logSummaryTable";
            bean = getDBInfoBean(pageInfo, source);
        } else if (source.startsWith("SRLsTable")) {
            localSource = "standbyRedoLogsTable";

            ConfigBean configBean = (ConfigBean) getBean(pageInfo);
            bean = configBean.getVerifyBean();
        } else if (source.equals("selectDestTable")) {
            bean = getCachedObject(pageInfo, "selectBean");
        } else {
            bean = getBean(pageInfo);
        }

        if (bean == null)
            return null;

        return BeanUtils.readBeanProperty(bean, localSource);
    } //getSourceObject

    protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();

        // Copies the posted form values onto the bean first, so navigating a table does not lose
        // edits made on the page.
        onSubmitForm(pageInfo);

        String source = request.getParameter("source");
        // Paging the host selection table is handed to DBCloneController on the cached CreateBean,
        // and the user stays on the host selection page; without a cached CreateBean, control
        // falls through to the general handling below.
        if (source.equals("selectDestTable")) {
            String row = request.getParameter("selectDestTable:selected");
            CreateBean cbean = (CreateBean) getCachedObject(pageInfo, "selectBean");
            if (cbean != null) {
                DBCloneController.handleSelectDestNav(cbean, row, source);
                request.setAttribute("selectBean", cbean);
                onGoto(pageInfo);
                return StandbyUtil.mapHelpPage(request, afoSelectHostPage);
            }
        }

        onGoto(pageInfo);

        // The "pageEvent" parameter tells which page owns the table being navigated, so the same
        // page is shown again; verify pages also expose the verify bean as "processBean".
        String event = request.getParameter("pageEvent");
        if (event != null) {
            if (event.equalsIgnoreCase("logSummary")) {
                return StandbyUtil.mapHelpPage(request, logSummaryPage);
            }

            if (event.equalsIgnoreCase("editConfig")) {
                return StandbyUtil.mapHelpPage(request, editProtSRLPage);
            }

            if (event.equalsIgnoreCase("confirmVerifySRL")) {
                ConfigBean configBean = (ConfigBean) getBean(pageInfo);
                request.setAttribute("processBean", configBean.getVerifyBean());
                return StandbyUtil.mapHelpPage(request, confirmVerifyPage);
            }
        }

        return getDefaultPage(pageInfo);
    } //handleGoto

    /**
     * Same page selection as handleGoto, but sorting is applied after the form values are copied,
     * and "pageEvent" is checked before the host selection table.
     */
    protected String handleSort(PageInfo pageInfo) throws ServletException, IOException {
        onSubmitForm(pageInfo);

        onSort(pageInfo);

        HttpServletRequest request = pageInfo.getServletRequest();

        String event = request.getParameter("pageEvent");
        if (event != null) {
            if (event.equalsIgnoreCase("logSummary")) {
                return StandbyUtil.mapHelpPage(request, logSummaryPage);
            }

            if (event.equalsIgnoreCase("editConfig")) {
                return StandbyUtil.mapHelpPage(request, editProtSRLPage);
            }

            if (event.equalsIgnoreCase("confirmVerifySRL")) {
                ConfigBean configBean = (ConfigBean) getBean(pageInfo);
                request.setAttribute("processBean", configBean.getVerifyBean());
                return StandbyUtil.mapHelpPage(request, confirmVerifyPage);
            }
        }

        String source = request.getParameter("source");
        if (source.equals("selectDestTable")) {
            CreateBean cbean = (CreateBean) getCachedObject(pageInfo, "selectBean");
            if (cbean != null) {
                request.setAttribute("selectBean", cbean);
                return StandbyUtil.mapHelpPage(request, afoSelectHostPage);
            }
        }

        return getDefaultPage(pageInfo);
    } //handleSort

    /**
     * Builds the breadcrumb: target links from DBObjectLinkFactory, then a link named with the
     * configuration header, then an optional function link. On the overview page the configuration
     * link has an empty destination. On known sub-pages it points to the doLoad URL and a function
     * link carries the page header. Any other page gets only the tab information.
     */
    public Link[] getNavigatorPath(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        ConfigBean bean = (ConfigBean) getBean(pageInfo);
        if (bean == null)
            return null;

        String page = pageInfo.getFileName();
        if (page == null) {
            StandbyUtil.logger.error("DataguardController.getNavigatorPath: null page");
            return null;
        }

        Vector links = new Vector();
        DBObjectLinkFactory.addTargetLinks(pageInfo, links, 4);

        Link dgLink = new Link();
        String dgName = bean.getConfigHeader();
        dgLink.setName(dgName);
        dgLink.setDestination("");
        dgLink.setText(dgName);

        Link funcLink = null;

        if (page.indexOf(overviewPage) == -1) {
            String funcName = "";
            // Protection mode and fast-start failover pages take the mode header, the standby redo
            // log page takes the configuration header, and all of them read it from the edit bean
            // created by handleEditProt.
            if (page.indexOf(editProtModePage) != -1 ||
                    page.indexOf(editAfoModePage) != -1) {
                EditProtBean pbean = bean.getEditProtBean();
                if (pbean != null)
                    funcName = pbean.getModeHeader();
                else
                    funcName = "";
            } else if (page.indexOf(editProtSRLPage) != -1) {
                EditProtBean pbean = bean.getEditProtBean();
                if (pbean != null)
                    funcName = pbean.getConfigHeader();
                else
                    funcName = "";
            } else if (page.indexOf(afoFlashbackPage) != -1) {
                // The cast expects the flashback page to be reached through the editAfoMode event,
                // where handleEditProt stores an EditAfoBean as the edit bean.
                EditAfoBean pbean = (EditAfoBean) bean.getEditProtBean();
                if (pbean != null)
                    funcName = pbean.getFlashHeader();
                else
                    funcName = "";
            } else if (page.indexOf(editDatabasePage) != -1 ||
                    page.indexOf(editPrimaryPage) != -1 ||
                    page.indexOf(editStandbyPage) != -1 ||
                    page.indexOf(editCommonPage) != -1) {
                // The database property pages read the header from the "dbBean" attribute that
                // setSelectedDatabase puts in the request; without it no function link is added.
                DBInfo dbBean = (DBInfo) request.getAttribute("dbBean");
                if (dbBean != null) {
                    funcName = dbBean.getNameHeader();

                }
            } else if (page.indexOf(perfOverview) != -1) {
                // A configuration without a broker leaves the name empty, so its performance page
                // gets no function link.
                if (!bean.isNonBrokerConfig())
                    funcName = StandbyUtil.getMessage("PERF_OVER", m_DGBundle);
            } else if (page.indexOf(logSummaryPage) != -1) {
                funcName = bean.getLogSummaryHeader();
            } else {
                Vector emptyLinks = new Vector();
                DBObjectLinkFactory.addTabsInfo(pageInfo, emptyLinks);
                Link[] emptyPath = new Link[emptyLinks.size()];
                emptyLinks.copyInto(emptyPath);
                return emptyPath;
            }

            String dgPath = StandbyUtil.buildURL(request, "doLoad");
            dgLink.setDestination(dgPath);

            // An empty function name adds no second breadcrumb entry, but the configuration link
            // still points back to the doLoad URL.
            if (!funcName.equals("")) {
                funcLink = new Link();
                funcLink.setName("");
                funcLink.setDestination("");
                funcLink.setText(funcName);
            }
        }

        links.addElement(dgLink);
        if (funcLink != null)
            links.addElement(funcLink);

        Link[] path = new Link[links.size()];
        links.copyInto(path);

        return path;
    } //getNavigatorPath

    /**
     * Loads both message bundles for the request's client locale on every call and stores them in
     * the instance fields that the other methods read.
     */
    public void initBundle(HttpServletRequest request) {
        m_DGBundle = NLSUtil.getBundle((dgMsgClass == null ? (dgMsgClass = loadClass("oracle.sysman.db.dg.rsc.DGMsg")) : dgMsgClass).getName(), request);
        m_DBBundle = NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request);
    } //initBundle

    /**
     * Overrides the BaseController hook to return true for every page of this controller.
     */
    protected boolean useSYSDBACreds() {
        return true;
    }

    /**
     * Publishes what every page of this controller renders: the ConfigBean, both bundles wrapped
     * as data objects, layout width, refresh choice, and the action links. When the configuration
     * is not initialized, the four action links all point to the plain page URL and
     * "configDisabled" is true. Messages cached by the previous operation are moved into the
     * request and removed from the cache.
     */
    protected void setRequestAttributes(PageInfo pageInfo) {
        super.setRequestAttributes(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);

        ConfigBean bean = null;
        ConfigBean configBean = null;
        initBundle(request);
        try {
            request.setAttribute("configBean", (ConfigBean) getBean(pageInfo));
            configBean = bean = (ConfigBean) getBean(pageInfo);
            request.setAttribute("DBMsgBundle", new BundleDataObject(m_DBBundle));
            request.setAttribute("DGMsgBundle", new BundleDataObject(m_DGBundle));
            // The overview column is 32% wide, narrowed to 15% outside enterprise mode; in dev
            // mode the mode flags and the narrower width are skipped.
            request.setAttribute("overviewWidth", "32%");
            if (!StandbyUtil.getDevMode()) {
                request.setAttribute("isEnterpriseMode", new Boolean(EMServletUtil.isEnterpriseMode(pageInfo.getServletContext())));
                request.setAttribute("isSAMode", new Boolean(!EMServletUtil.isEnterpriseMode(pageInfo.getServletContext())));
                if (!EMServletUtil.isEnterpriseMode(pageInfo.getServletContext())) {
                    request.setAttribute("overviewWidth", "15%");
                }
            }
        } catch (Exception e) {
            StandbyUtil.logger.error("DataguardController.setRequestAttributes: Can't set request attributes");
        }

        if (bean == null)
            return;

        StandbyInfo primary = null;
        ConfigInfo config = configBean.getConfig();
        if (config != null)
            primary = config.getPrimary();

        setRefreshAttributes(pageInfo, configBean);

        boolean valid = configBean != null && configBean.isInitialized();
        request.setAttribute("configDisabled", new Boolean(!valid));

        if (valid) {
            request.setAttribute("perfLink", configBean.getPerformanceDest());
            request.setAttribute("logFileLink", configBean.getLogSummaryDest());
            request.setAttribute("verifyLink", StandbyUtil.buildURL(request, "verify"));
            request.setAttribute("removeLink", StandbyUtil.buildURL(request, "confirmRemoveConfig"));
        } else {
            String url = StandbyUtil.buildURL(request, null);
            request.setAttribute("perfLink", url);
            request.setAttribute("logFileLink", url);
            request.setAttribute("verifyLink", url);
            request.setAttribute("removeLink", url);
        }

        // One-time information message, for example a cancellation or completion text, set by
        // other handlers before a redirect.
        String create_cancel = (String) getCachedObject(pageInfo, "DGCreateCancel");
        if (create_cancel != null) {
            Hashtable info = new Hashtable();
            info.put("titleText", m_DGBundle.getString("INFORMATION"));
            info.put("mainText", create_cancel);
            request.setAttribute("info", info);
            removeCachedObject(pageInfo, "DGCreateCancel");
        }

        // Confirmation table saved by handleCompletedEvent or the remove handlers, shown once on
        // the page after the redirect.
        Hashtable confirmHash = (Hashtable) getCachedObject(pageInfo, CONFIRMATION);
        if (confirmHash != null) {
            request.setAttribute(CONFIRMATION, confirmHash);
            removeCachedObject(pageInfo, CONFIRMATION);
        }
    } // setRequestAttributes

    /**
     * A "refreshChoice" parameter updates the bean and is also cached, so getBean can restore it
     * on a rebuilt bean; the bean's value, old or new, is then put in the request.
     */
    private void setRefreshAttributes(PageInfo pageInfo, ConfigBean configBean) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String refreshChoice = request.getParameter("refreshChoice");
        if (refreshChoice != null) {
            setCachedObject(pageInfo, "refreshChoice", refreshChoice);
            configBean.setRefreshChoice(refreshChoice);
        }

        refreshChoice = configBean.getRefreshChoice();
        request.setAttribute("refreshChoice", refreshChoice);
    }

    /**
     * The overview page, passed through mapHelpPage like every other returned page.
     */
    public String getDefaultPage(PageInfo pageInfo) {
        return StandbyUtil.mapHelpPage(pageInfo.getServletRequest(), overviewPage);
    } // getDefaultPage

    public Class getBeanClass(PageInfo pageInfo) {
        return configBeanClass == null ? (configBeanClass = loadClass("oracle.sysman.db.dg.ConfigBean")) : configBeanClass;
    }

    /**
     * Copies request parameters onto the ConfigBean, or onto the cached host selection bean when
     * the posted page is the host selection page. Returns null when there is no bean; otherwise
     * returns the conversion errors table, which is empty when all values were accepted.
     */
    protected Hashtable onSubmitForm(PageInfo pageInfo) {
        Object bean = (ConfigBean) getBean(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();

        Hashtable errors = new Hashtable();

        String pagename = request.getParameter("pageName");
        if (pagename != null) {
            if (pagename.indexOf(afoSelectHostPage) >= 0)
                bean = getCachedObject(pageInfo, "selectBean");

        }

        if (bean == null) {
            // something wrong
            return null;
        }

        BeanUtils.setPropertiesFromRequest(bean, request, errors);
        if (errors != null && !errors.isEmpty()) {
            // there are errors
            return errors;
        }

        return errors;
    } // onSubmitForm

    /**
     * Shows errors that handleCompletedEvent cached before redirecting to doLoad. Without error
     * links the table is passed through cleanUpErrors; with links it is shown as is together with
     * "errorUrls". Both cache entries are removed so they appear once.
     */
    protected String onDoLoad(PageInfo pageInfo) {
        Hashtable chash = (Hashtable) getCachedObject(pageInfo, "DGCreateError");
        Hashtable uhash = (Hashtable) getCachedObject(pageInfo, ERROR_URLS);

        HttpServletRequest request = pageInfo.getServletRequest();
        if ((chash != null) && (uhash == null)) {
            request.setAttribute("errors", StandbyUtil.cleanUpErrors(chash, m_DGBundle));
            removeCachedObject(pageInfo, "DGCreateError");
        } else if ((chash != null) && (uhash != null)) {
            request.setAttribute("errors", chash);
            removeCachedObject(pageInfo, "DGCreateError");
            request.setAttribute("errorUrls", uhash);
            removeCachedObject(pageInfo, ERROR_URLS);
        }
        return getDefaultPage(pageInfo);
    } //onDoLoad

    /** Apply of the standby pages is their own apply event. */
    protected String handleApply(PageInfo pageInfo) throws ServletException, IOException {
        // The no-argument apply goes through onEvent, which calls handleApply(pageInfo, pageName)
        // with the request's "pageName" parameter.
        return onEvent("apply", pageInfo);
    }

    /**
     * The standby pages of a target and its standby creation wizard share their objects (the
     * same compartment as CreateConfigController's).
     */
    protected String getCompartmentKey(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        // Only request parameters are used here, not the session fallbacks of getTargetName. For
        // example target "db1" with no type gives
        // "compartment@@db1@@defaultType@@oracle.sysman.db.dg.DataguardController".
        String target = (request.getParameter("target") == null) ? "defaultTarget" : request.getParameter("target");
        String type = (request.getParameter("type") == null) ? "defaultType" : request.getParameter("type");
        return "compartment@@" + target + "@@" + type + "@@" + DataguardController.class.getName();
    }

    /**
     * Cached objects are owned by the same per-target, per-type compartment key.
     */
    protected String getCacheOwner(PageInfo pageInfo) {
        return getCompartmentKey(pageInfo);
    }

    /**
     * Guards every event against a missing or incomplete cached ConfigBean. With no usable bean,
     * only the empty event, failoverFromStandby, setDGMode, removeDBTarget and doLoad pass to the
     * base handler; every other event shows the session-timeout page and returns a null forward. A
     * doLoad with a usable bean rereads the configuration before normal dispatch.
     */
    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        // on doLoad the cached config bean is re-initialized or reset

        String event = request.getParameter("event");
        if (event == null)
            event = "";

        String target = request.getParameter("target");
        if (target == null)
            target = "";

        String type = request.getParameter("type");
        if (type == null)
            type = "";

        // Polling "refresh" events are left out of this info log line.
        if (StandbyUtil.logger.isInfoEnabled() && !event.equals("refresh"))
            StandbyUtil.logger.info(new StringBuffer().append("DataguardController.handleEvent: ").append("event=").append(event).append(", target=").append(target).append(", type=").append(type).toString());

        ConfigBean bean = (ConfigBean) getCachedObject(pageInfo, "configBean");
        if (bean == null || bean.getTargetName() == null || bean.getEMConnection() == null) {
            // back door check -- redirect to the proper page
            if (event.equalsIgnoreCase("") || event.equalsIgnoreCase(FO_EVENT_STANDBY))
                return super.handleEvent(pageInfo);

            if (event.equalsIgnoreCase("setDGMode") || event.equalsIgnoreCase("removeDBTarget"))
                return super.handleEvent(pageInfo);

            if (event.equalsIgnoreCase("doLoad")) {
                // The incomplete bean is dropped from the cache; if one existed, the local
                // reference still points to it for the non-broker check, and later getBean calls
                // build a new one.
                resetConfigBean(pageInfo);

                if (bean == null)
                    bean = (ConfigBean) getBean(pageInfo);

                PageForward page = checkNonBroker(pageInfo, bean, request);
                if (page != null)
                    return page;

                return super.handleEvent(pageInfo);
            }

            StandbyUtil.logger.error(new StringBuffer().append("DataguardController.handleEvent: invalid target or null connection for : ").append(event).toString());

            // The session-timeout page is chosen by changing the file name, and the null forward
            // lets the page be rendered directly.
            String newPage = confirmRedirect(pageInfo);
            pageInfo.setFileName(newPage);
            return null;
        }

        if (event.equalsIgnoreCase("doLoad")) {
            // Rereads the cached configuration on every doLoad so the overview shows current
            // state; configurations without a broker are redirected to the performance page
            // instead.
            reinitConfigBean(pageInfo);
            PageForward page = checkNonBroker(pageInfo, bean, request);
            if (page != null)
                return page;

            StandbyUtil.mapHelpPage(request, overviewPage);
        }

        return super.handleEvent(pageInfo);
    } //handleEvent

    /**
     * For a configuration without a broker, prepares the chart bean and returns, and also
     * registers, a redirect to the performance overview event; returns null for any other
     * configuration.
     */
    public PageForward checkNonBroker(PageInfo pageInfo, ConfigBean bean, HttpServletRequest request) {
        if (bean != null && bean.isNonBrokerConfig()) {
            setChartBean(pageInfo, "perfOverview");
            String newPage = StandbyUtil.buildRedirectURL(request, "perfOverview");
            PageForward page = new PageForward(newPage, true);
            setPageForward(pageInfo, page);
            return page;
        }

        return null;
    }

    /**
     * Dispatches each page event to its handler and returns the page to render, or "" when the
     * handler set a redirect forward. Events that match no branch, and branches that do not
     * return, fall to the end. There, a request without "pageName" resets the bean and redirects
     * to doLoad, and any other request returns null. Connection, standby and SQL exceptions are
     * caught and turned into messages.
     */
    protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        String pageName = request.getParameter("pageName");

        try {
            if (event.equalsIgnoreCase("editDatabase")) {
                // Editing a database whose table row shows creation in progress returns to the
                // overview; isCreatingStandby has already set an information message.
                if (isCreatingStandby(pageInfo)) {
                    return getDefaultPage(pageInfo);
                } else {
                    setSelectedDatabase(pageInfo, true);
                    return StandbyUtil.mapHelpPage(request, editDatabasePage);
                }
            } else if (event.equalsIgnoreCase("editDBGeneral") ||
                    event.equalsIgnoreCase("editDBStandby") ||
                    event.equalsIgnoreCase("editDBCommon")) {
                return handleTab(pageInfo, event);
            } else if (event.equalsIgnoreCase("perfOverview")) {
                return setChartBean(pageInfo, event);
            } else if (event.equalsIgnoreCase("logSummary")) {
                ConfigBean configBean = (ConfigBean) getBean(pageInfo);
                if (configBean != null) {
                    // The log summary is built from freshly reread configuration, so the bean is
                    // reinitialized first.
                    initConfigBean(configBean, pageInfo);
                    configBean.initLogSummary();
                }

                String refreshChoice = request.getParameter("refreshChoice");
                if (refreshChoice != null)
                    configBean.setRefreshChoice(refreshChoice);

                return StandbyUtil.mapHelpPage(request, logSummaryPage);
            } else if (event.equalsIgnoreCase("confirmRemoveDatabase")) {
                return confirmRemoveDatabase(pageInfo);
            } else if (event.equalsIgnoreCase("removeDatabase")) {
                return doRemoveDatabase(pageInfo);
            } else if (event.equalsIgnoreCase("confirmRemoveConfig")) {
                return confirmRemoveConfig(pageInfo);
            } else if (event.equalsIgnoreCase("removeConfig")) {
                return doRemoveConfig(pageInfo);
            } else if (event.equalsIgnoreCase(SO_EVENT)) {
                return handleRoleChangeEvent(pageInfo, event);
            } else if (event.equalsIgnoreCase(FO_EVENT)) {
                return handleRoleChangeEvent(pageInfo, event);
            } else if (event.equalsIgnoreCase(FO_EVENT_STANDBY)) {
                resetConfigBean(pageInfo);
                return handleRoleChangeEvent(pageInfo, event);
            } else if (event.equalsIgnoreCase("revert")) {
                return handleRevert(pageInfo, pageName);
            } else if (event.equalsIgnoreCase("apply")) {
                return handleApply(pageInfo, pageName);
            } else if (event.equalsIgnoreCase("skipTxn")) {
                return handleSkipTxn(pageInfo, pageName);
            } else if (event.equalsIgnoreCase("reset")) {
                return handleReset(pageInfo, pageName);
            } else if ((event.equalsIgnoreCase("verify")) ||
                    (event.equalsIgnoreCase("refresh") && pageName != null && pageName.equals("verifyPage")) ||
                    (event.equalsIgnoreCase("cancelProcess") && pageName != null && pageName.equals("verifyPage")) ||
                    (event.equalsIgnoreCase("confirmVerify")) || (event.equalsIgnoreCase("cancelConfirmVerify"))) {
                return handleVerify(pageInfo, event);
            } else if (event.equals("show") || event.equals("hide")) {
                return handleOptions(pageInfo, event, pageName);
            } else if (event.equalsIgnoreCase("dgConnect")) {
                return displayConnectPage(pageInfo);
            } else if (event.equalsIgnoreCase("startTest") ||
                    event.equalsIgnoreCase("pauseTest") ||
                    event.equalsIgnoreCase("resetTest") ||
                    event.equalsIgnoreCase("stopTest")) {
                // Test events need the SYSDBA role; checkSysdbaRole throws when it is missing, and
                // the exception handlers below report it.
                StandbyUtil.checkSysdbaRole(getEMConnection(pageInfo), m_DGBundle);
                return runTest(pageInfo, event);
            } else if (event.equalsIgnoreCase("applyConnect")) {
                // Credentials entered on the connect page are saved except during a switchover,
                // detected by the state bean being a SwitchoverBean.
                boolean save = true;
                ConfigBean cbean = (ConfigBean) getBean(pageInfo);
                StateBean sbean = cbean.getStateBean();
                if (sbean != null) {
                    if (sbean instanceof SwitchoverBean)
                        save = false;
                }

                handleDBLoginConnect(pageInfo, save);
                // handleDBLoginConnect has set a redirect forward, so no page name is returned.
                return "";
            } else if (event.equalsIgnoreCase("skipConnect")) {
                // Skipping the login redirects back to the referring page unless copying the form
                // values gave errors, in which case the connect page is shown again with them.
                Hashtable errors = handleDBLoginSkip(pageInfo);
                if (errors != null && !errors.isEmpty()) {
                    request.setAttribute("errors", errors);
                    return displayConnectPage(pageInfo);
                }

                return "";
            } else if (event.equalsIgnoreCase("applyCreds")) {
                handleHostCredentials(pageInfo);
                return StandbyUtil.mapHelpPage(request, dgConnectPage, event);
            } else if (event.equalsIgnoreCase("cancelConnect")) {
                sofoCleanup(pageInfo);
                return handleCompletedEvent(pageInfo);
            } else if ((event.equalsIgnoreCase("doSwitchover")) || (event.equalsIgnoreCase("doFailover"))) {
                StandbyUtil.setStaticRegMode(pageInfo);

                RoleChangeBean rcbean = null;
                ConfigBean s = (ConfigBean) getBean(pageInfo);
                if (s != null)
                    rcbean = (RoleChangeBean) s.getStateBean();

                if (rcbean == null) {
                    if (StandbyUtil.logger.isInfoEnabled())
                        StandbyUtil.logger.info("DataguardController.onEvent: null config bean.. Need refresh..");
                    return getDefaultPage(pageInfo);
                } else if (!rcbean.inProgress()) {
                    // The request's options and the ConfigBean's credential and connection
                    // managers are handed to the state bean before it is marked in progress and
                    // its processing thread is started.
                    rcbean.processRequestParams(pageInfo);
                    rcbean.setHostCredMgr(((ConfigBean) getBean(pageInfo)).getHostCredMgr());
                    rcbean.setDBCredMgr(((ConfigBean) getBean(pageInfo)).getDBCredMgr());
                    rcbean.setConnMgr(((ConfigBean) getBean(pageInfo)).getConnMgr());
                    rcbean.setInProgress(true);
                    rcbean.reConnectThruApplyInst();
                    rcbean.startProcessing(); // start the thread
                } else {
                    if (StandbyUtil.logger.isInfoEnabled())
                        StandbyUtil.logger.info("Refresh: handling browser refresh..");
                }

                rcbean.setPageInfo(pageInfo);
                request.setAttribute("processBean", rcbean);
                return StandbyUtil.mapHelpPage(request, processingPage, rcbean.getPageName());
            } else if ((event.equalsIgnoreCase("cancelSwitchover")) ||
                    (event.equalsIgnoreCase("cancelFailover"))) {
                sofoCleanup(pageInfo);
                return handleCompletedEvent(pageInfo);
            } else if ((event.equalsIgnoreCase("redirectFailover"))) {
                return handleFailoverRedirect(pageInfo);
            } else if ((event.equalsIgnoreCase("refresh")) &&
                    (pageName != null && (pageName.equals(SWITCHOVER_PROC_PAGE) ||
                            pageName.equals(FAILOVER_PROC_PAGE) ||
                            pageName.equals(REINSTATE_PROC_PAGE)))) {
                ConfigBean configBean = (ConfigBean) getBean(pageInfo);
                StateBean rcbean = (StateBean) configBean.getStateBean();
                request.setAttribute("processBean", rcbean);
                rcbean.setPageInfo(pageInfo);
                Hashtable errors = rcbean.checkForErrors();
                if (errors != null && !errors.isEmpty()) {
                    setCachedObject(pageInfo, "DGCreateError", errors);
                    String err = "";
                    if (errors.get("mainText") != null)
                        err = (String) errors.get("mainText");

                    StandbyUtil.logger.error(new StringBuffer().append("Data Guard: found errors during role change: ").append(err).toString());
                    request.setAttribute("redirectDest", "/em/console/database/dataguard");
                    return redirectPage;
                } else if (rcbean.processingDone()) {
                    refreshSession(rcbean.getSession(), configBean, pageInfo);
                    request.setAttribute("redirectDest", "/em/console/database/dataguard");
                    return redirectPage; // go to dgoverview page
                } else
                    return StandbyUtil.mapHelpPage(request, processingPage, pageName);
            } else if ((event.equals("RefreshDone"))) {
                // After the redirect from a finished role change, either the errors or the
                // completion message is cached for the overview, the per-operation state is
                // cleared, and the bean is marked for a fast refresh.
                ConfigBean configBean = (ConfigBean) getBean(pageInfo);
                StateBean rcbean = (StateBean) configBean.getStateBean();
                if (rcbean != null) {
                    Hashtable errors = rcbean.checkForErrors();
                    if (errors != null && !errors.isEmpty()) {
                        setCachedObject(pageInfo, "DGCreateError", errors);
                    } else {
                        if (StandbyUtil.logger.isInfoEnabled())
                            StandbyUtil.logger.info(new StringBuffer().append("RefreshDone: setting completion msg : ").append(rcbean.getCompletionMsg()).toString());

                        setCachedObject(pageInfo, "DGCreateCancel", rcbean.getCompletionMsg());
                    }
                }

                sofoCleanup(pageInfo);
                configBean.fastRefresh = true;
                if (StandbyUtil.logger.isInfoEnabled())
                    StandbyUtil.logger.info("RefreshDone: forwarding to DG overview page");
                return handleCompletedEvent(pageInfo);
            } else if ((event.equalsIgnoreCase("editObserver")) ||
                    event.equalsIgnoreCase("cancelObserver") ||
                    event.equalsIgnoreCase("setObserver") ||
                    event.equalsIgnoreCase("changeAFOMode") ||
                    event.equalsIgnoreCase("editAfoMode") ||
                    event.equalsIgnoreCase("editAfoModeBack") ||
                    event.equalsIgnoreCase("editProtMode") ||
                    event.equalsIgnoreCase("editOK") ||
                    event.equalsIgnoreCase("editConfig") ||
                    event.equalsIgnoreCase("editConfirmUpgrade") ||
                    (event.equalsIgnoreCase("editUpgrade")) ||
                    event.equalsIgnoreCase("editDowngrade") ||
                    (event.equalsIgnoreCase("refresh") && pageName != null && (pageName.equals(EDIT_PROT_PROC_PAGE) || pageName.equals(EDIT_AFO_PROC_PAGE))) ||
                    event.equals("EditProtDone")) {
                // All protection-mode and fast-start failover events, including polls from their
                // processing pages, go to handleEditProt.
                StandbyUtil.setStaticRegMode(pageInfo);
                return handleEditProt(pageInfo, event);
            } else if (event.equalsIgnoreCase(AFO_FORCE_DISABLE)) {
                return handleAfoForceDisable(pageInfo, event);
            } else if (event.equalsIgnoreCase("removeLsbySkipEntry") ||
                    event.equalsIgnoreCase("confirmAddLsbySkipEntry") ||
                    event.equalsIgnoreCase("cancelAddLsbySkipEntry") ||
                    event.equalsIgnoreCase("addLsbySkipEntry")) {
                return handleAddRemoveLsbySkipEntry(pageInfo, pageName, event);
            } else if (event.equalsIgnoreCase("dgRedirect")) {
                // A result equal to confirmPage is rendered as a page; any other result is used as
                // a URL for a redirect forward.
                String page = handleHostDBRedirect(pageInfo);
                if (page.equals(confirmPage))
                    return StandbyUtil.mapHelpPage(request, page);
                else {
                    setPageForward(pageInfo, new PageForward(page, true));
                    return "";
                }
            } else if (event.equalsIgnoreCase("switchLog")) {
                StandbyUtil.checkSysdbaRole(getEMConnection(pageInfo), m_DGBundle);
                switchLog(pageInfo);
                // After the log switch the cached bean is dropped so the overview reads the
                // configuration again.
                resetConfigBean(pageInfo);
                return getDefaultPage(pageInfo);
            } else if (event.equalsIgnoreCase("setDGMode")) {
                StandbyUtil.checkSysdbaRole(getEMConnection(pageInfo), m_DGBundle);

                // "mode" names a mode flag held by StandbyUtil. The value "dgRedirect" only shows
                // the redirect page. Any other name has its current flag read and the opposite
                // stored, for example a RAC flag of false becomes true and is also passed to
                // configBean.setRACMode(true).
                String mode = request.getParameter("mode");
                if (mode != null) {
                    if (mode.equals("dgRedirect")) {
                        request.setAttribute("redirectDest", "/em/console/database/dataguard");
                        return redirectPage;
                    }

                    boolean currMode = StandbyUtil.getDGMode(mode);
                    if (StandbyUtil.logger.isInfoEnabled())
                        StandbyUtil.logger.info(new StringBuffer().append("DataguardController:onEvent() setting ").append(mode).append(" ").append(!currMode).toString());

                    StandbyUtil.setDGMode(mode, !currMode);
                    if (mode.equals("RAC")) {
                        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
                        if (configBean != null)
                            configBean.setRACMode(!currMode);
                    }

                    // The "9iCreate" mode also calls testAddDB on the bean before the cache is
                    // reset.
                    if (mode.equals("9iCreate")) {
                        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
                        if (configBean != null)
                            configBean.testAddDB();
                    }
                }

                resetConfigBean(pageInfo);
                StandbyUtil.dumpDGModes();
                return getDefaultPage(pageInfo);
            } else if (event.equalsIgnoreCase("removeDBTarget")) {
                // Removes the named database target from the repository; failures are only logged,
                // and since this branch does not return, the end of onEvent decides the page.
                StandbyUtil.checkSysdbaRole(getEMConnection(pageInfo), m_DGBundle);

                String dbName = request.getParameter("dbName");

                try {
                    OracleConnection repsess = StandbyUtil.getRepConnection(pageInfo);
                    StandbyTargetService.removeTarget(repsess, dbName, "oracle_database");
                    if (StandbyUtil.logger.isInfoEnabled())
                        StandbyUtil.logger.info(new StringBuffer().append("DataguardController:onEvent() successfully removed target ").append(dbName).toString());
                } catch (Exception e) {
                    StandbyUtil.logger.error(new StringBuffer().append("DataguardController:onEvent() cannot remove target ").append(dbName).toString());
                }
            } else if (event.equals("lovFilter")) {
                return onLOVFilter(pageInfo);
            } else if (event.equals("lovSelect")) {
                return onLOVSelect(pageInfo);
            } else if (event.equals("lovUpdate")) {
                return onLOVUpdate(pageInfo);
            }
        } catch (ConnectException e) {
            StandbyUtil.processException(pageInfo, e, m_DGBundle);
            return displayConnectPage(pageInfo);
        } catch (VxxStandbyException e) {
            StandbyUtil.processException(pageInfo, e, m_DGBundle);
            sofoCleanup(pageInfo);
            return getDefaultPage(pageInfo);
        } catch (SQLException e) {
            StandbyUtil.processException(pageInfo, e, m_DGBundle);
            sofoCleanup(pageInfo);
            return getDefaultPage(pageInfo);
        } catch (Throwable e) {
            // Unexpected failures show the bundle's internal-error text. A message containing a
            // NullPointerException is reduced to " : ", so the text reads "<internal error> :
            // <details>". Any other message "x" gives "<internal error> (x) : <details>". The
            // stack trace goes to the log.
            String msg = e.getMessage();
            if (msg == null)
                msg = e.toString();

            if (msg.indexOf("java.lang.NullPointerException") != -1)
                msg = " : ";
            else
                msg = new StringBuffer().append(" (").append(msg).append(") : ").toString();

            String err = new StringBuffer().append(m_DGBundle.getString("INTERNAL_ERROR")).append(msg).append(m_DGBundle.getString("INTERNAL_ERROR_DETAILS")).toString();

            Hashtable errors = new Hashtable();
            errors.put("mainText", err);
            request.setAttribute("errors", errors);

            StringWriter stack = new StringWriter(1000);
            e.printStackTrace(new PrintWriter(stack));
            StandbyUtil.logger.error(stack.toString());
        }

        // A request without "pageName" comes from no form page, so the cache is reset and the user
        // is redirected to doLoad.
        if (pageName == null) {
            resetConfigBean(pageInfo);
            return handleCompletedEvent(pageInfo);
        }

        return null;
    } // onEvent

    /**
     * Reruns initConfigBean on the current bean so the configuration is read again, with its usual
     * error and retry handling.
     */
    private void reinitConfigBean(PageInfo pageInfo) {
        ConfigBean bean = (ConfigBean) getBean(pageInfo);
        if (bean != null)
            initConfigBean(bean, pageInfo);
    }

    /**
     * Makes sess the connection for the database the bean treats as its context. It is stored in
     * the HTTP session under EMCONNECTION_ATTR plus target plus type and set on the bean. In the
     * connection manager it replaces an entry only when one already exists for that target.
     * Without a context database nothing changes.
     */
    public void refreshSession(EMConnection sess, ConfigBean configBean, PageInfo pageInfo) {
        DBInfo dbInfo = configBean.getContextDBInfo();
        if (dbInfo == null) {
            if (StandbyUtil.logger.isInfoEnabled())
                StandbyUtil.logger.info("DataguardController:refreshSession() cannot determine target");
            return;
        }

        String target = dbInfo.getName();
        String type = dbInfo.getTargetType();

        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);

        EMConnection oldSess;
        session.setAttribute(new StringBuffer().append(EMCONNECTION_ATTR).append(target).append(type).toString(), sess);

        configBean.setEMConnection(sess);

        oldSess = configBean.getConnMgr().getConnection(target);
        if (oldSess != null)
            configBean.getConnMgr().addConnection(target, sess);
    } // refreshSession

    /**
     * Clears the per-operation state of a switchover, failover or connect flow: the connect bean,
     * the referer and the state bean. The bundle is set again for the current locale.
     */
    private void sofoCleanup(PageInfo pageInfo) {

        if (StandbyUtil.logger.isInfoEnabled())
            StandbyUtil.logger.info("DataguardController:sofoCleanup()");

        ((ConfigBean) getBean(pageInfo)).setConnBean(null);
        ((ConfigBean) getBean(pageInfo)).setReferer(null);
        ((ConfigBean) getBean(pageInfo)).setStateBean(null);

        ((ConfigBean) getBean(pageInfo)).setDGBundle(m_DGBundle);
    }

    /**
     * Creates the chart bean once per ConfigBean, metric-based for version 10.2 and broker-based
     * otherwise, and gives it the current connection. Bundle and PageInfo are refreshed and
     * initialize runs on every call. The 10.2 flag also picks the R2 performance page.
     */
    private String setChartBean(PageInfo pageInfo, String event) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);

        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        if (configBean == null)
            return "";

        ChartBean chartBean = configBean.getChartBean();

        if (chartBean == null) {
            if (configBean.getIs102())
                chartBean = new ChartMetrics((ConfigBean) getBean(pageInfo));
            else
                chartBean = new ChartBroker((ConfigBean) getBean(pageInfo));

            chartBean.setEMConnection(getEMConnection(pageInfo));
            configBean.setChartBean(chartBean);
        }

        initBundle(request);
        chartBean.setDGBundle(m_DGBundle);
        chartBean.setPageInfo(pageInfo);

        request.setAttribute("chartBean", chartBean);

        chartBean.initialize();

        if (configBean.getIs102())
            return StandbyUtil.mapHelpPage(request, perfOverviewR2);
        else
            return StandbyUtil.mapHelpPage(request, perfOverview);
    } // setChartBean

    /**
     * Reads the selected row index from "dbList:selected" and returns column 0 of that row of the
     * database list; for example "2" gives the name in row 2. A non-numeric value throws
     * NumberFormatException, which onEvent's generic handler reports as an internal error. Returns
     * null when no row is selected.
     */
    private String getDBName(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        String rowIndexStr = request.getParameter("dbList:selected");
        if (rowIndexStr != null) {
            int rowIndex = Integer.parseInt(rowIndexStr);
            DBList dbList = getDatabaseList(pageInfo);
            return (String) dbList.getDataAt(rowIndex, 0);
        }

        return null;
    }

    /**
     * Chooses the database to show: the "dbName" parameter, then the selected table row, then the
     * bean's current database name. It stores that choice on the ConfigBean and puts the resulting
     * DBInfo in the request as "dbBean". With refreshBean true, properties, target info and up
     * status are reloaded first. A reload error is reported but the bean is still shown.
     */
    private void setSelectedDatabase(PageInfo pageInfo, boolean refreshBean) {
        HttpServletRequest request = pageInfo.getServletRequest();
        DBInfo dbBean = null;

        String dbName = request.getParameter("dbName");
        if (dbName == null || dbName.equals(""))
            dbName = getDBName(pageInfo);

        if (dbName != null) {
            if (StandbyUtil.logger.isInfoEnabled())
                StandbyUtil.logger.info(new StringBuffer().append("Dataguard:selected = ").append(dbName).toString());
        }

        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        if (configBean != null) {
            if (dbName == null) {
                if (configBean.getConfig() == null)
                    return;

                // With no selection and a loaded configuration, the bean's current database stays
                // selected; with no configuration loaded nothing is shown.
                dbName = configBean.getDBName();
            }

            configBean.setDBName(dbName);

            dbBean = configBean.getCurrentDB();
            if (dbBean == null) {
                StandbyUtil.logger.error("DataguardController.setSelectedDatabase: no dbBean..");
                return;
            }

            try {
                if (refreshBean) {
                    dbBean.initProperties();
                    dbBean.getDBTargetInfo(pageInfo);
                    dbBean.setDatabaseUp(pageInfo);
                }

            } catch (VxxStandbyException e) {
                StandbyUtil.handleError(pageInfo, e, m_DGBundle);
            }

            request.setAttribute("dbBean", dbBean);
            request.setAttribute("detailsImage", StandbyUtil.getImagePath(pageInfo, "images/infoicon_active.gif"));
        }  //configBean != NULL
    } //setSelectedDatabase

    /**
     * Drops the cached ConfigBean so the next getBean builds and initializes a new one; without a
     * resolvable target the cache is left alone.
     */
    protected void resetConfigBean(PageInfo pageInfo) {
        String target = getTargetName(pageInfo);
        if (target != null)
            removeCachedObject(pageInfo, "configBean");
    } // resetConfigBean

    /**
     * Requires a SYSDBA connection and fills the shared removal page with the configuration texts;
     * OK sends "removeConfig" and Cancel goes back to "doLoad".
     */
    private String confirmRemoveConfig(PageInfo pageInfo) throws VxxStandbyException {

        EMConnection conn = getEMConnection(pageInfo);
        if (!conn.getConnectingRole().equalsIgnoreCase("SYSDBA"))
            throw new VxxStandbyException(m_DGBundle.getString("SYSDBA_REQUIRED_ERROR"));

        HttpServletRequest request = pageInfo.getServletRequest();

        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        if (configBean == null)
            return getDefaultPage(pageInfo);

        request.setAttribute("removeHeader", m_DGBundle.getString("REMOVE_CONFIG_HEADER"));
        request.setAttribute("removeConfirm", m_DGBundle.getString("REMOVE_CONFIG_CONFIRM"));
        request.setAttribute("removeInfo", m_DGBundle.getString("REMOVE_CONFIG_TIP"));
        request.setAttribute("removeCheck", m_DGBundle.getString("REMOVE_CONFIG_CHECK"));
        request.setAttribute("okEvent", "removeConfig");
        request.setAttribute("cancelEvent", "doLoad");

        return StandbyUtil.mapHelpPage(request, confirmRemovePage, "removeConfig");
    } // confirmRemoveConfig

    private String doRemoveConfig(PageInfo pageInfo) {

        HttpServletRequest request = pageInfo.getServletRequest();
        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        if (configBean == null)
            return getDefaultPage(pageInfo);

        // A bean that was never initialized has no configuration to remove, so the overview is
        // shown without doing anything.
        if (!configBean.isInitialized()) {
            StandbyUtil.logger.error("DataguardController.doRemoveConfig: attempting to remove an unitialized Config..");
            return getDefaultPage(pageInfo);
        }

        // a checked "removeDest" box turns off destination removal
        boolean removeDest = true;
        String removeDestStr = request.getParameter("removeDest");
        if (removeDestStr != null && removeDestStr.equalsIgnoreCase("true"))
            removeDest = false;

        // The confirmation is cached only when removal succeeds, but the target cleanup below runs
        // for every database of the bean in either case.
        if (configBean.removeConfig(removeDest)) {
            Hashtable confirmation = new Hashtable();
            confirmation.put("mainText", m_DGBundle.getString("REMOVE_CONFIG_DONE"));
            setCachedObject(pageInfo, CONFIRMATION, confirmation);
        }

        Vector allDBList = configBean.getDBs();
        DBInfo dbInfo = null;
        for (int i = 0; i < allDBList.size(); i++) {
            DBInfo dbBean = (DBInfo) allDBList.elementAt(i);
            // For each database with a known target, its metrics are cleared with the
            // REMOVE_CONFIG reason and its dynamic properties are updated; a failure for one
            // database is logged and the loop goes on with the next.
            try {
                StandbyTargetInfo sinfo = dbBean.getDBTargetInfo(pageInfo);
                if (sinfo != null) {
                    StandbyTargetService.clearMetrics(pageInfo.getServletContext(),
                            pageInfo.getServletRequest(),
                            sinfo.targetName,
                            sinfo.targetType, true,
                            m_DGBundle.getString("REMOVE_CONFIG"), m_DGBundle);
                    StandbyTargetService.updateDynamicProperties(pageInfo.getServletContext(),
                            pageInfo.getServletRequest(), sinfo.targetName, sinfo.targetType, m_DGBundle);
                }
            } catch (SQLException e) {
                StandbyUtil.logger.error(new StringBuffer().append("DataguardController.doRemoveConfig: DG status reset failed: ").append(e.getMessage()).toString());
            } catch (VxxStandbyException e) {
                StandbyUtil.logger.error(new StringBuffer().append("DataguardController.doRemoveConfig: DG status reset failed: ").append(e.getMessage()).toString());
            }
        } // for

        resetConfigBean(pageInfo);
        return handleCompletedEvent(pageInfo);
    } // doRemoveConfig

    /**
     * Requires a SYSDBA connection and a connection to the primary. It stores the chosen database
     * name on the bean, so doRemoveDatabase finds the same database through getCurrentDB. The
     * confirmation text is formatted with that name.
     */
    private String confirmRemoveDatabase(PageInfo pageInfo) throws VxxStandbyException {

        EMConnection conn = getEMConnection(pageInfo);
        if (!conn.getConnectingRole().equalsIgnoreCase("SYSDBA"))
            throw new VxxStandbyException(m_DGBundle.getString("SYSDBA_REQUIRED_ERROR"));

        HttpServletRequest request = pageInfo.getServletRequest();

        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        if (configBean == null)
            return getDefaultPage(pageInfo);

        if (!StandbyUtil.isConnectedToPrimary(configBean))
            throw new VxxStandbyException(m_DGBundle.getString("MUST_BE_PRIMARY"));

        String dbName = request.getParameter("dbName");
        if (dbName == null || dbName.equals(""))
            dbName = getDBName(pageInfo);

        configBean.setDBName(dbName);

        request.setAttribute("removeHeader", m_DGBundle.getString("REMOVE_DB_HEADER"));
        Object confirmArg[] = new Object[1];
        confirmArg[0] = dbName;
        String confirm = StandbyUtil.getMessage("REMOVE_DB_CONFIRM", confirmArg, m_DGBundle);
        request.setAttribute("removeConfirm", confirm);
        request.setAttribute("removeInfo", m_DGBundle.getString("REMOVE_DB_TIP"));
        request.setAttribute("removeCheck", m_DGBundle.getString("REMOVE_DB_CHECK"));
        request.setAttribute("okEvent", "removeDatabase");
        request.setAttribute("cancelEvent", "doLoad");

        return StandbyUtil.mapHelpPage(request, confirmRemovePage);
    } // confirmRemoveDatabase

    private String doRemoveDatabase(PageInfo pageInfo) {

        HttpServletRequest request = pageInfo.getServletRequest();
        ConfigBean configBean = (ConfigBean) getBean(pageInfo);

        if (configBean == null)
            return getDefaultPage(pageInfo);

        DBInfo dbBean = configBean.getCurrentDB();
        if (dbBean == null)
            return getDefaultPage(pageInfo);

        // a checked "removeDest" box turns off destination removal
        boolean removeDest = true;
        String removeDestStr = request.getParameter("removeDest");
        if (removeDestStr != null && removeDestStr.equalsIgnoreCase("true"))
            removeDest = false;

        // On success the confirmation text is formatted with the removed database's name, for
        // example "db2", and cached for the overview after the redirect.
        if (configBean.removeDatabase(dbBean, removeDest)) {
            Hashtable confirmation = new Hashtable();
            Object doneArg[] = new Object[1];
            doneArg[0] = dbBean.getName();
            String done = StandbyUtil.getMessage("REMOVE_DB_DONE", doneArg, m_DGBundle);
            confirmation.put("mainText", done);
            setCachedObject(pageInfo, CONFIRMATION, confirmation);
        }

        // Only the dynamic properties of the removed database's target are updated; unlike
        // removing the whole configuration, no metrics are cleared.
        try {
            StandbyTargetInfo sinfo = dbBean.getDBTargetInfo(pageInfo);
            if (sinfo != null) {
                StandbyTargetService.updateDynamicProperties(pageInfo.getServletContext(),
                        pageInfo.getServletRequest(),
                        sinfo.targetName, sinfo.targetType, m_DGBundle);
            }
        } catch (SQLException e) {
            StandbyUtil.logger.error(new StringBuffer().append("DataguardController.doRemoveDatabase: DG status reset failed: ").append(e.getMessage()).toString());
        } catch (VxxStandbyException e) {
            StandbyUtil.logger.error(new StringBuffer().append("DataguardController.doRemoveDatabase: DG status reset failed: ").append(e.getMessage()).toString());
        }

        resetConfigBean(pageInfo);
        return handleCompletedEvent(pageInfo);
    } // doRemoveDatabase

    /**
     * Forces a log switch on the current connection and reports the outcome in an information box
     * titled with SWITCH_LOG_FILE: the SUCCESS text, or the exception's message on any failure.
     */
    private void switchLog(PageInfo pageInfo) {

        HttpServletRequest request = pageInfo.getServletRequest();
        Hashtable info = new Hashtable();

        initBundle(request);
        info.put("titleText", m_DGBundle.getString("SWITCH_LOG_FILE"));

        try {
            EMConnection con = getEMConnection(pageInfo);
            PreparedStatement stmt = con.prepareStatement("alter system switch logfile");
            stmt.executeUpdate();

            info.put("mainText", m_DGBundle.getString("SUCCESS"));
        } catch (Exception e) {
            info.put("mainText", e.getMessage());
        }

        request.setAttribute("info", info);

    } // switchLog

    /**
     * The table of configuration databases that getDBName and isCreatingStandby index by row.
     */
    protected DBList getDatabaseList(PageInfo pageInfo) {
        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        DBList dbList = configBean.getDBList();

        return dbList;
    } // getDatabaseList

    /**
     * The database currently selected on the ConfigBean, or null when there is no bean.
     */
    private DBInfo getDBBean(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        DBInfo dbBean = null;

        if (configBean != null)
            dbBean = configBean.getCurrentDB();

        return dbBean;
    } // getDBBean

    /**
     * Discards unsaved edits by reloading the selected database's properties and showing the same
     * page again.
     */
    protected String handleRevert(PageInfo pageInfo, String pageName) throws ServletException, IOException {
        setSelectedDatabase(pageInfo, true);
        return StandbyUtil.mapHelpPage(pageInfo.getServletRequest(), pageName);
    }

    /**
     * Collects the posted property values first, then checks for SYSDBA, which throws before
     * anything is applied, then applies the values and reloads the database so the page shows what
     * was stored.
     */
    protected String handleApply(PageInfo pageInfo, String pageName) throws ServletException, IOException, VxxStandbyException {
        HttpServletRequest request = pageInfo.getServletRequest();
        DBInfo dbBean = getDBBean(pageInfo);
        if (dbBean == null)
            return "";

        dbBean.addProps(pageInfo);
        StandbyUtil.checkSysdbaRole(getEMConnection(pageInfo), m_DGBundle);
        dbBean.handleApply(pageInfo);
        setSelectedDatabase(pageInfo, true);

        return StandbyUtil.mapHelpPage(request, pageName);
    }

    protected String handleSkipTxn(PageInfo pageInfo, String pageName) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        DBInfo dbBean = getDBBean(pageInfo);
        if (dbBean == null)
            return "";

        // Skips the failed transaction only when the skip helper reports the failed transaction as
        // shown, then reloads the database.
        LsbySkipTxn skipTxn = dbBean.getSkipTxn();
        if (skipTxn != null && skipTxn.getShowFailedTxn()) {
            skipTxn.skipTransaction();
        }
        setSelectedDatabase(pageInfo, true);

        return StandbyUtil.mapHelpPage(request, pageName);
    }

    /**
     * Chooses between three outcomes by the database's error number on version 10.2. Error number
     * 16661 starts a reinstate through a new ReinstateBean that becomes the state bean. Error
     * numbers 16819 or 16820 open the observer page with an EditAfoBean set to reset the observer.
     * Any other case resets the database and shows its general page.
     */
    protected String handleReset(PageInfo pageInfo, String pageName) throws ServletException, IOException, SQLException, VxxStandbyException {
        HttpServletRequest request = pageInfo.getServletRequest();
        DBInfo dbBean = getDBBean(pageInfo);
        if (dbBean == null)
            return "";

        if (dbBean.is102() && dbBean.getErrorNum().equals("16661")) {
            ConfigBean bean = (ConfigBean) getBean(pageInfo);
            ReinstateBean rbean = new ReinstateBean(m_DGBundle, pageInfo, bean, getEMConnection(pageInfo), dbBean);
            bean.setStateBean(rbean);
            request.setAttribute("processBean", rbean);
            return rbean.handleEvent(pageInfo);
        }

        boolean observer_error = false;
        if (dbBean.is102() &&
                (dbBean.getErrorNum().equals("16819") ||
                        dbBean.getErrorNum().equals("16820")))
            observer_error = true;

        StatusReport rpt;
        if (dbBean.is102() && !observer_error) {
            rpt = dbBean.getStatusReport();
            if (rpt != null) {
                // The observer error numbers are also searched as text in column 4 of every status
                // report row, so a report row can route to the observer page even when the
                // database's own error number differs.
                for (int i = 0; i < rpt.getRowCount(); i++) {
                    // observer errors 16819 and 16820 can also show up in the status report
                    String err = (String) rpt.getDataAt(i, 4);
                    if (err.indexOf("16819") != -1 ||
                            err.indexOf("16820") != -1)
                        observer_error = true;
                }
            }
        }

        if (observer_error) {
            ConfigBean bean = (ConfigBean) getBean(pageInfo);
            EditAfoBean afobean = new EditAfoBean(m_DGBundle, pageInfo, bean, getEMConnection(pageInfo));
            bean.setEditProtBean(afobean);
            afobean.setAfoMode("ENABLED");
            afobean.setResetObserver(true);
            return StandbyUtil.mapHelpPage(request, afoObserverPage);
        }

        dbBean.reset(pageInfo);
        setSelectedDatabase(pageInfo, true);

        return StandbyUtil.mapHelpPage(request, editDatabasePage);
    }

    /**
     * Builds an EditAfoBean that stops the observer and sets mode FORCE_DISABLED, runs the
     * downgrade, then redirects to doLoad.
     */
    protected String handleAfoForceDisable(PageInfo pageInfo, String event) throws SQLException, VxxStandbyException {
        ConfigBean bean = (ConfigBean) getBean(pageInfo);
        EditAfoBean afobean = new EditAfoBean(m_DGBundle, pageInfo, bean, getEMConnection(pageInfo));

        afobean.setStopObserver(true);
        afobean.setAfoMode("FORCE_DISABLED");
        afobean.editDowngrade(pageInfo);

        return handleCompletedEvent(pageInfo);
    }

    /**
     * Drives the protection-mode and fast-start failover pages through the ConfigBean's edit bean.
     * Posted values are copied onto an existing edit bean except on cancelObserver, and conversion
     * errors are thrown. Polls, completion and the entry events are handled here. Any other event,
     * and editAfoMode when fast-start failover is not enabled, goes to the edit bean's
     * handleEvent.
     */
    protected String handleEditProt(PageInfo pageInfo, String event) throws ServletException, IOException, VxxStandbyException, SQLException {
        HttpServletRequest request = pageInfo.getServletRequest();
        EditProtBean protBean;
        ConfigBean bean = (ConfigBean) getBean(pageInfo);

        protBean = bean.getEditProtBean();
        if (protBean != null && !event.equals("cancelObserver")) {
            protBean.setPageInfo(pageInfo);
            Hashtable errors = new Hashtable();
            BeanUtils.setPropertiesFromRequest(protBean, request, errors);
            if ((errors != null) && !errors.isEmpty()) {
                throw new VxxStandbyException(errors);
            }
        }

        // Polling from the processing page: errors are shown on the redirect page, completion
        // reconnects before redirecting to the overview, and otherwise the processing page is
        // shown again.
        if (event.equalsIgnoreCase("refresh")) {
            request.setAttribute("processBean", protBean);
            Hashtable errors = protBean.checkForErrors();
            if (errors != null && !errors.isEmpty()) {
                request.setAttribute("errors", errors);
                String err = "";
                if (errors.get("mainText") != null)
                    err = (String) errors.get("mainText");

                StandbyUtil.logger.error(new StringBuffer().append("PM Refresh: found errors during protmode: ").append(err).toString());
                request.setAttribute("editProtProcess", "true");
                request.setAttribute("redirectDest", "/em/console/database/dataguard");
                return StandbyUtil.mapHelpPage(request, redirectPage);
            } else if (protBean.processingDone()) {
                reconnect(pageInfo, request.getSession(true), false);

                request.setAttribute("redirectDest", "/em/console/database/dataguard");
                request.setAttribute("editProtProcess", "true");
                return StandbyUtil.mapHelpPage(request, redirectPage);
            } else
                return StandbyUtil.mapHelpPage(request, processingPage, protBean.getPageName());
        } else if (event.equals("EditProtDone")) {
            // After the redirect from a finished edit, either the errors or the completion message
            // is cached, and the bean is dropped so the overview rereads the configuration.
            Hashtable errors = protBean.checkForErrors();
            if (errors != null && !errors.isEmpty()) {
                setCachedObject(pageInfo, "DGCreateError", errors);
            } else {
                if (StandbyUtil.logger.isInfoEnabled())
                    StandbyUtil.logger.info(new StringBuffer().append("EditProtDone: setting completion msg : ").append(protBean.getCompletionMsg()).toString());

                setCachedObject(pageInfo, "DGCreateCancel", protBean.getCompletionMsg());
            }

            resetConfigBean(pageInfo);

            if (StandbyUtil.logger.isInfoEnabled())
                StandbyUtil.logger.info("EditProtDone: forwarding to DG overview page");
            return handleCompletedEvent(pageInfo);
        } else if (event.equalsIgnoreCase("editProtMode")) {
            // Clears the cached transport mode list so the new edit bean reads it again.
            bean.getConfig().setLogXptModeList(null); // force refresh of LgwrMode list

            protBean = new EditProtBean(m_DGBundle, pageInfo, bean, getEMConnection(pageInfo));
            bean.setEditProtBean(protBean);
            return StandbyUtil.mapHelpPage(request, editProtModePage);
        } else if (event.equalsIgnoreCase("editAfoMode")) {
            bean.getConfig().setLogXptModeList(null); // force refresh of LgwrMode list

            protBean = new EditAfoBean(m_DGBundle, pageInfo, bean, getEMConnection(pageInfo));
            bean.setEditProtBean(protBean);
            if (((EditAfoBean) protBean).getIsAfoEnabled())
                return StandbyUtil.mapHelpPage(request, editAfoModePage);
        } else if (event.equalsIgnoreCase("editAfoModeBack")) {
            return StandbyUtil.mapHelpPage(request, editAfoModePage);
        }

        // A downgrade that ends on the overview page reconnects and rereads the configuration,
        // then redirects to doLoad; every other result is mapped with the edit bean's page name.
        String page = protBean.handleEvent(pageInfo, event);
        if (event.equalsIgnoreCase("editDowngrade") &&
                page.equals(overviewPage)) {
            reconnect(pageInfo, request.getSession(true), false);
            reinitConfigBean(pageInfo);
            return handleCompletedEvent(pageInfo);
        }

        return StandbyUtil.mapHelpPage(request, page, protBean.getPageName());
    }

    /**
     * Refreshes the current connection and waits through StandbyUtil.waitForDR. If that fails, it
     * tries once more with the connection from the bean's configuration implementation. If that
     * also fails, it reports the error, caches that connection under EMCONNECTION_ATTR and clears
     * the bean's connection. In every case refreshSession then runs with the connection last
     * tried, and true is returned.
     */
    private boolean reconnect(PageInfo pageInfo, HttpSession session, boolean wait) {
        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        EMConnection sess = getEMConnection(pageInfo);
        try {
            sess.refresh();
            if (sess != null)
                StandbyUtil.waitForDR(sess);
        } catch (SQLException ee) {
            StandbyUtil.logger.error(new StringBuffer().append("DataguardController.reconnect: SQLException: ").append(ee.getMessage()).toString());
            try {
                if (StandbyUtil.logger.isInfoEnabled())
                    StandbyUtil.logger.info("DataguardController.reconnect attempting one more reconnect..");
                StandbyUtil.logger.error(new StringBuffer().append("DataguardController.reconnect: SQLException: ").append(ee.getMessage()).toString());
                sess = (EMConnection) configBean.getConfigImpl().getConnection();
                sess.refresh();
            } catch (SQLException e) {
                StandbyUtil.logger.error(new StringBuffer().append("DataguardController.reconnect1: SQLException: ").append(e.getMessage()).toString());
                StandbyUtil.handleError(pageInfo, e, m_DGBundle);
                setCachedObject(pageInfo, EMCONNECTION_ATTR, sess);
                configBean.setEMConnection(null);
            }
        }

        refreshSession(sess, configBean, pageInfo);

        return true;
    }

    /**
     * Runs the configuration verification as a background process shown on the processing page.
     * "refresh" polls it, cancelProcess and cancelConfirmVerify end it, and confirmVerify accepts
     * its result. Any other event starts a new verification once credentials for all databases are
     * available.
     */
    protected String handleVerify(PageInfo pageInfo, String event) throws ServletException, IOException, VxxStandbyException, SQLException {
        HttpServletRequest request = pageInfo.getServletRequest();
        ConfigBean bean = (ConfigBean) getBean(pageInfo);
        VerifyBean vBean = bean.getVerifyBean();

        if (vBean != null)
            vBean.setPageInfo(pageInfo);
        else if (!event.startsWith("verify")) {
            if (StandbyUtil.logger.isInfoEnabled())
                StandbyUtil.logger.info("DataguardController.handleVerify: null verifyBean.");
            return getDefaultPage(pageInfo);
        }

        if (event.equalsIgnoreCase("refresh")) {
            if (!vBean.processingCancelled()) {
                request.setAttribute("processBean", vBean);
                if (vBean.processingDone()) {
                    if (StandbyUtil.logger.isInfoEnabled())
                        StandbyUtil.logger.info("DataguardController.handleVerify: verify Completed.");

                    request.setAttribute("processBean", vBean);
                    return StandbyUtil.mapHelpPage(request, confirmVerifyPage);
                } else {
                    return StandbyUtil.mapHelpPage(request, processingPage, vBean.getPageName());
                }
            }

            // A poll for a cancelled verification is treated as a cancel request.
            event = "cancelProcess";
        }

        if (event.equalsIgnoreCase("cancelProcess")) {
            vBean.cancelProcessing();
            setCachedObject(pageInfo, "DGCreateCancel", m_DGBundle.getString("PROCESSING_CANCELLED"));
            reinitConfigBean(pageInfo);
            return handleCompletedEvent(pageInfo);
        } else if (event.equalsIgnoreCase("cancelConfirmVerify")) {
            reinitConfigBean(pageInfo);
            return handleCompletedEvent(pageInfo);
        } else if (event.equalsIgnoreCase("confirmVerify")) {
            vBean.confirmVerify();
            resetConfigBean(pageInfo);
            return handleCompletedEvent(pageInfo);
        } else if (ConnectionUtil.getAllDBCreds(bean, pageInfo, event, true)) {
            vBean = new VerifyBean(m_DGBundle, pageInfo, bean, event);
            bean.setVerifyBean(vBean);
            vBean.startProcessing(); // start the thread
            request.setAttribute("processBean", vBean);
            return StandbyUtil.mapHelpPage(request, processingPage, "verifyPage");
        }

        return "";
    } // handleVerify

    /**
     * Ends an operation with a redirect to doLoad: errors, error links and confirmations from this
     * request are cached first, because request attributes do not survive the redirect. onDoLoad
     * and setRequestAttributes then show them.
     */
    private String handleCompletedEvent(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        Hashtable errors = (Hashtable) request.getAttribute("errors");
        Hashtable errorUrls = (Hashtable) request.getAttribute("errorUrls");
        if (errors != null && !errors.isEmpty()) {
            setCachedObject(pageInfo, "DGCreateError", errors);
        }

        if (errorUrls != null && !errorUrls.isEmpty()) {
            setCachedObject(pageInfo, ERROR_URLS, errorUrls);
        }

        Hashtable confirm = (Hashtable) request.getAttribute("confirmation");
        if (confirm != null && !confirm.isEmpty()) {
            setCachedObject(pageInfo, CONFIRMATION, confirm);
        }

        String page = StandbyUtil.buildRedirectURL(request, "doLoad");
        setPageForward(pageInfo, new PageForward(page, true));
        return StandbyUtil.mapHelpPage(request, getDefaultPage(pageInfo));
    } // handleCompletedEvent

    /**
     * Switching tabs keeps unsaved edits by collecting the posted values without reloading from
     * the database; an unrecognized tab event shows the general page.
     */
    protected String handleTab(PageInfo pageInfo, String event) throws ServletException, IOException {

        HttpServletRequest request = pageInfo.getServletRequest();

        DBInfo dbBean = getDBBean(pageInfo);
        if (dbBean == null)
            return "";

        dbBean.addProps(pageInfo);
        setSelectedDatabase(pageInfo, false);

        if (event.equalsIgnoreCase("editDBGeneral")) {
            return StandbyUtil.mapHelpPage(request, editDatabasePage);
        } else if (event.equalsIgnoreCase("editDBStandby")) {
            return StandbyUtil.mapHelpPage(request, editStandbyPage);
        } else if (event.equalsIgnoreCase("editDBCommon")) {
            return StandbyUtil.mapHelpPage(request, editCommonPage);
        }

        return StandbyUtil.mapHelpPage(request, editDatabasePage);
    } // handleTab

    /**
     * Shows the database login or host credentials page. Conversion errors from copying the form
     * values take precedence over any "errors" attribute already in the request. When the connect
     * bean allows it and any error message contains "ORA-01034", a skip button is offered. The
     * helper ID depends on whether a database login is required.
     */
    private String displayConnectPage(PageInfo pageInfo) {
        ConnectBean connbean = ((ConfigBean) getBean(pageInfo)).getConnBean();
        HttpServletRequest request = pageInfo.getServletRequest();

        Hashtable errors = new Hashtable();
        BeanUtils.setPropertiesFromRequest(connbean, request, errors);
        if (errors.isEmpty())
            errors = (Hashtable) request.getAttribute("errors");

        if (connbean != null && connbean.getHandleSkipOnErrors()) {
            if (errors != null && !errors.isEmpty()) {
                Enumeration keys = errors.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String msg = (String) errors.get(key);
                    if (msg.indexOf("ORA-01034") != -1) {
                        request.setAttribute("addSkipButton", "true");
                        break;
                    }
                }
            }
        }

        String helperID = connbean.getDBLogin() ? "applyConnect" : "applyCreds";
        return StandbyUtil.mapHelpPage(request, dgConnectPage, helperID);
    } // displayConnectPage

    /**
     * ConnectionUtil connects with the entered credentials and returns the URL to continue to,
     * which becomes a redirect forward.
     */
    protected void handleDBLoginConnect(PageInfo pageInfo, boolean save) throws VxxStandbyException, ConnectException {
        String url = ConnectionUtil.handleDBLoginConnect(pageInfo, (ConfigBean) getBean(pageInfo), save);
        setPageForward(pageInfo, new PageForward(url, true));
    } // handleDBLoginConnect

    /**
     * Copies the form values, then redirects to the page that asked for the login. The connect
     * bean is cleared and its target is passed to addDBLogin. Any conversion errors from the copy
     * are returned to onEvent.
     */
    protected Hashtable handleDBLoginSkip(PageInfo pageInfo) throws ServletException, IOException {
        if (StandbyUtil.logger.isInfoEnabled())
            StandbyUtil.logger.info("DataguardController.handleDBLoginSkip");

        HttpServletRequest request = pageInfo.getServletRequest();
        Hashtable errors = new Hashtable();
        HttpSession session = request.getSession(true);
        ConnectBean connbean = ((ConfigBean) getBean(pageInfo)).getConnBean();
        BeanUtils.setPropertiesFromRequest(connbean, request, errors);
        String target = ((ConfigBean) getBean(pageInfo)).getConnBean().getConnectTarget();
        String referer = ConnectionUtil.getReferer((ConfigBean) getBean(pageInfo));
        if (StandbyUtil.logger.isInfoEnabled())
            StandbyUtil.logger.info(new StringBuffer().append("DataguardController:handleDBLoginSkip() referer=").append(referer).toString());
        setPageForward(pageInfo, new PageForward(referer, true));
        ((ConfigBean) getBean(pageInfo)).setConnBean(null);
        ((ConfigBean) getBean(pageInfo)).addDBLogin(target);

        return errors;
    } // handleDBLoginSkip

    /**
     * ConnectionUtil applies the host credentials and returns the URL to continue to, which
     * becomes a redirect forward.
     */
    protected void handleHostCredentials(PageInfo pageInfo) throws VxxStandbyException, ConnectException, SQLException {
        String url = ConnectionUtil.handleHostCredentials(pageInfo, (ConfigBean) getBean(pageInfo));
        setPageForward(pageInfo, new PageForward(url, true));
    } // handleHostCredentials

    /**
     * Continues a failover from the standby's own page. The state bean must name a standby target
     * and database, otherwise NO_SELECTION_ERROR is thrown. The standby's target and type are set
     * as request attributes before the failoverFromStandby redirect URL is built with its database
     * name, and the role-change state is then cleared.
     */
    private String handleFailoverRedirect(PageInfo pageInfo) throws VxxStandbyException {
        StandbyTargetInfo info = null;
        DBInfo dbinfo = null;

        RoleChangeBean rcbean = (RoleChangeBean) ((ConfigBean) getBean(pageInfo)).getStateBean();
        if (rcbean != null) {
            info = rcbean.getStbyInfo(pageInfo);
            dbinfo = rcbean.getStbyDBInfo();
        }

        if (info == null || dbinfo == null) {
            if (StandbyUtil.logger.isInfoEnabled())
                StandbyUtil.logger.info("DataguardController.handleRoleChangeEvent: error: no stbytarget selected");
            throw new VxxStandbyException(m_DGBundle.getString("NO_SELECTION_ERROR"));
        }

        HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("target", info.targetName);
        request.setAttribute("type", info.targetType);
        String page = StandbyUtil.buildRedirectURL(request, FO_EVENT_STANDBY, "dbName", dbinfo.getName());
        setPageForward(pageInfo, new PageForward(page, true));
        sofoCleanup(pageInfo);

        return "";
    }

    /**
     * Runs the role-change steps in order: standby selection, pre-checks, required database login,
     * then bounce login, the master agent check and node login. Any setup step that returns a URL
     * stops the flow there and redirects for that login. A logical standby with neither side on
     * RAC skips the bounce and node steps. The last step shows the role-change page.
     */
    private String handleRoleChangeEvent(PageInfo pageInfo, String event) throws VxxStandbyException, SQLException {

        HttpServletRequest request = pageInfo.getServletRequest();

        if (isCreatingStandby(pageInfo))
            return getDefaultPage(pageInfo);

        if (StandbyUtil.logger.isInfoEnabled())
            StandbyUtil.logger.info("DataguardController.handleRoleChangeEvent: switchover/failover");

        ConfigBean s = (ConfigBean) getBean(pageInfo);
        String currtarget = s.getTargetName();
        if (StandbyUtil.logger.isInfoEnabled())
            StandbyUtil.logger.info(new StringBuffer().append("\tcurrent target: ").append(currtarget).toString());

        RoleChangeBean rcbean = (RoleChangeBean) s.getStateBean();
        String stbytarget = null;
        if (rcbean != null)
            stbytarget = rcbean.getStandbyTarget();
        else {
            // Without a state bean the standby comes from "dbName" or the selected table row; with
            // neither, NO_SELECTION_ERROR is thrown.
            stbytarget = request.getParameter("dbName");
            if (stbytarget == null || stbytarget.equals(""))
                stbytarget = getDBName(pageInfo);

            if (stbytarget == null) {
                if (StandbyUtil.logger.isInfoEnabled())
                    StandbyUtil.logger.info("DataguardController.handleRoleChangeEvent: error: no stbytarget selected");
                throw new VxxStandbyException(m_DGBundle.getString("NO_SELECTION_ERROR"));
            }
        }

        if (StandbyUtil.logger.isInfoEnabled())
            StandbyUtil.logger.info(new StringBuffer().append("Dataguard:selected = ").append(stbytarget).toString());

        initBundle(request);

        /*** --------------- PRE-CHECKS ---------------- */
        rcbean = preChecks(pageInfo, stbytarget, event);
        rcbean.setPageInfo(pageInfo);

        /*** -- REQUIRED DB LOGIN ***/
        String url;
        if ((url = rcbean.setupRequiredDBLogin()) != null) {
            // A URL starting with the failover redirect page is rendered as a page; any other URL
            // is followed by a redirect.
            if (url.startsWith(failoverRedirectPage))
                return StandbyUtil.mapHelpPage(request, url);
            else {
                setPageForward(pageInfo, new PageForward(url, true));
                return "";
            }
        }

        /*** --------------- LOGICAL SWITCHOVER ---***/
        DBInfo stby = s.getConfig().getDB(stbytarget);
        DBInfo prmy = s.getConfig().getPrimary();
        if (stby.isLogicalStandby() && !stby.isRAC() && !prmy.isRAC()) {
            if (StandbyUtil.logger.isInfoEnabled())
                StandbyUtil.logger.info("DataguardController.handleRoleChangeEvent: logical switchover");

            return showRoleChange(pageInfo);
        }

        /***--------------- BOUNCE DB LOGIN -------------- ***/
        if ((url = rcbean.setupBounceDBLogin()) != null) {
            setPageForward(pageInfo, new PageForward(url, true));
            return "";
        }

        rcbean.checkMasterEMDInstance();

        /***------------------ NODE LOGIN ----------------------- ***/
        if ((url = rcbean.setupNodeLogin()) != null) {
            setPageForward(pageInfo, new PageForward(url, true));
            return "";
        }

        return showRoleChange(pageInfo);
    } // handleRoleChangeEvent

    /**
     * A request with redirect=true reuses the existing state bean, returning null while it is
     * still in progress. Otherwise a new RoleChangeBean for the chosen standby and event is
     * created and stored as the state bean, and its checks run on the current connection before it
     * is returned.
     */
    private RoleChangeBean preChecks(PageInfo pageInfo, String target, String event) throws VxxStandbyException {

        ConfigBean s = (ConfigBean) getBean(pageInfo);

        RoleChangeBean rcbean = (RoleChangeBean) s.getStateBean();

        HttpServletRequest request = pageInfo.getServletRequest();

        String redirect = request.getParameter("redirect");

        if (redirect != null && rcbean != null && redirect.equals("true")) {
            if (rcbean.inProgress())
                return null;
            else
                return rcbean;
        }

        if (StandbyUtil.logger.isInfoEnabled())
            StandbyUtil.logger.info(new StringBuffer().append("DataguardController::preChecks: ").append(target).toString());

        rcbean = RoleChangeBean.getRoleChangeBean(m_DGBundle, pageInfo, target, getEMConnection(pageInfo), s, event);
        s.setStateBean(rcbean);

        rcbean.preChecks(getEMConnection(pageInfo));

        return rcbean;
    } // preChecks

    /**
     * Puts the state bean's warnings, if any, in the request and shows the page the state bean
     * chooses.
     */
    private String showRoleChange(PageInfo pageInfo) {

        if (isCreatingStandby(pageInfo))
            return getDefaultPage(pageInfo);

        HttpServletRequest request = pageInfo.getServletRequest();
        ConfigBean s = (ConfigBean) getBean(pageInfo);
        RoleChangeBean rcbean = (RoleChangeBean) s.getStateBean();

        initBundle(request);

        /*** --- POST-CHECKS -- ***/
        Hashtable warning = rcbean.getWarning();
        if (warning != null)
            request.setAttribute("warning", warning);

        /*** --- RETURN PAGE ---***/
        return StandbyUtil.mapHelpPage(request, rcbean.getPage());
    } // showRoleChange


    /**
     * Toggles the advanced options of the selected database ("show" turns them on, "hide" off),
     * keeping posted edits and not reloading from the database.
     */
    protected String handleOptions(PageInfo pageInfo, String event, String pageName) throws ServletException, IOException {

        HttpServletRequest request = pageInfo.getServletRequest();
        DBInfo dbBean = getDBBean(pageInfo);
        if (dbBean == null)
            return "";

        dbBean.addProps(pageInfo);
        dbBean.setAdvancedOptions(event.equals("show"));
        setSelectedDatabase(pageInfo, false);

        return StandbyUtil.mapHelpPage(request, pageName);
    } // handleOptions

    /**
     * Builds the session-timeout confirmation from the DBObjectMsg bundle, looked up with
     * ResourceBundle.getBundle without a locale and so for the JVM default locale. Its only button
     * leads to the console home page.
     */
    private String confirmRedirect(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String header = ResourceBundle.getBundle(
                (dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName()).getString("SESSION_TIMEOUT_TITLE");
        request.setAttribute("confirmHeader", header);

        String title = StandbyUtil.formatOEMTitle(request, header);
        request.setAttribute("confirmTitle", title);

        String confirm = "";
        request.setAttribute("prefaceText", confirm);

        String main = ResourceBundle.getBundle(
                (dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName()).getString("SESSION_TIMEOUT");
        request.setAttribute("mainText", main);

        HttpSession session = request.getSession(true);

        request.setAttribute("showTip", "false");

        request.setAttribute("showCancelNo", "false");
        request.setAttribute("OKYesBinding", "OK");

        String okURL = new StringBuffer().append(request.getContextPath()).append("/console/home").toString();
        request.setAttribute("okURL", okURL);

        return StandbyUtil.mapHelpPage(request, confirmPage);
    } // confirmRedirect

    /**
     * Builds the URL of the home page for the target clicked in the configuration, chosen by
     * "dgType": host, cluster, cluster database, or otherwise a database of the configuration. A
     * host or database that is not discovered yields the confirmation page from handleNoTarget.
     */
    private String handleHostDBRedirect(PageInfo pageInfo) {
        String newPage = "";
        HttpServletRequest request = pageInfo.getServletRequest();
        String header = "Confirmation";
        request.setAttribute("confirmHeader", header);

        String title = StandbyUtil.formatOEMTitle(request, header);
        request.setAttribute("confirmTitle", title);

        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        String target = request.getParameter("dgTarget");
        String type = request.getParameter("dgType");
        try {
            OracleConnection repsess = StandbyUtil.getRepConnection(pageInfo);
            if (type.equalsIgnoreCase("host")) {

                StandbyTargetInfo sinfo = StandbyTargetService.getHostTargetInfo(repsess, target);

                if (sinfo == null) {
                    Object args[] = new Object[1];
                    args[0] = target;
                    String error = MessageFormat.format(m_DGBundle.getString("HOST_NOT_DISCOVERED"), args);
                    return handleNoTarget(error, pageInfo);
                }

                newPage = new StringBuffer().append(request.getContextPath()).append("/console/monitoring/hostOverview$type=host$target=").append(URLUtil.encode(sinfo.targetName)).toString();
                return newPage;
            } else if (type.equalsIgnoreCase("cluster")) {
                newPage = new StringBuffer().append(request.getContextPath()).append("/console/rac/cluster/racClusterSitemap?type=cluster&target=").append(URLUtil.encode(target)).toString();
                return newPage;
            } else if (type.equalsIgnoreCase("rac_database")) {
                newPage = new StringBuffer().append(request.getContextPath()).append("/console/rac/racSitemap?type=rac_database&target=").append(URLUtil.encode(target)).toString();
                return newPage;
            } else {
                DBInfo dbInfo = configBean.getConfig().getDB(target);
                StandbyTargetInfo sinfo = null;
                if (dbInfo != null)
                    sinfo = dbInfo.getDBTargetInfo(pageInfo);

                if (sinfo != null) {
                    newPage = new StringBuffer().append(request.getContextPath()).append("/console/database/instance/sitemap?target=").append(URLUtil.encode(sinfo.targetName)).append("&type=").append(URLUtil.encode(dbInfo.getTargetType())).append("&event=doLoad").toString();
                    return newPage;
                }

                Object args[] = new Object[1];
                args[0] = target;
                String error = MessageFormat.format(m_DGBundle.getString("DB_NOT_DISCOVERED"), args);
                return handleNoTarget(error, pageInfo);
            }
        } catch (SQLException e) {
            StandbyUtil.handleError(pageInfo, e, m_DGBundle);
            return newPage;
        }
    } // handleHostDBRedirect

    /**
     * Shows a confirmation page with the not-discovered error as preface text and an OK button
     * that redirects back to doLoad.
     */
    private String handleNoTarget(String confirm, PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String type = request.getParameter("dgType");
        request.setAttribute("prefaceText", confirm);
        Object args[] = { type };

        String main = StandbyUtil.getMessage("NO_LINK_ERROR", m_DGBundle);
        request.setAttribute("mainText", main);

        HttpSession session = request.getSession(true);

        request.setAttribute("showTip", "false");

        request.setAttribute("showCancelNo", "false");
        request.setAttribute("OKYesBinding", "OK");

        String okURL = StandbyUtil.buildRedirectURL(request, "doLoad");
        request.setAttribute("okURL", okURL);

        return StandbyUtil.mapHelpPage(request, confirmPage);
    }

    protected String handleAddRemoveLsbySkipEntry(PageInfo pageInfo, String pageName, String event) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        DBInfo dbBean = getDBBean(pageInfo);
        if (dbBean == null)
            return "";

        // Removing an entry returns the posted page name as is, while the add and cancel paths map
        // the standby properties page.
        if (event.equalsIgnoreCase("removeLsbySkipEntry")) {
            dbBean.handleRemoveLsbySkip(pageInfo);
            setSelectedDatabase(pageInfo, false);
            return pageName;
        } else if (event.equalsIgnoreCase("cancelAddLsbySkipEntry")) {
            setSelectedDatabase(pageInfo, false);
            return StandbyUtil.mapHelpPage(request, editStandbyPage);
        } else if (event.equalsIgnoreCase("confirmAddLsbySkipEntry")) {
            return StandbyUtil.mapHelpPage(request, addLsbySkip);
        } else if (event.equalsIgnoreCase("addLsbySkipEntry")) {
            dbBean.handleAddLsbySkip(pageInfo);
            setSelectedDatabase(pageInfo, false);
            return StandbyUtil.mapHelpPage(request, editStandbyPage);
        }

        return "";
    } //handleAddRemoveLsbySkipEntry

    /**
     * Checks column 2 of the selected database row against the localized CREATION_IN_PROGRESS
     * text. When they match, it sets a STILL_CREATING information message and returns true.
     * Returns false when no row is selected.
     */
    public boolean isCreatingStandby(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String rowIndexStr = request.getParameter("dbList:selected");

        if (rowIndexStr != null) {
            int rowIndex = Integer.parseInt(rowIndexStr);
            DBList dbList = getDatabaseList(pageInfo);
            String creating = (String) dbList.getDataAt(rowIndex, 2);
            if (creating.equals(m_DGBundle.getString("CREATION_IN_PROGRESS"))) {
                if (StandbyUtil.logger.isInfoEnabled())
                    StandbyUtil.logger.info("DataguardController.isCreatingStandby: true");

                Hashtable errors = new Hashtable();
                errors.put("mainText", m_DGBundle.getString("STILL_CREATING"));
                request.setAttribute("info", errors);

                return true;
            }
        }

        return false;
    }

    /**
     * Starts, stops or pauses the performance test through the ConfigBean, or on reset discards
     * the chart bean and builds a new one. It then caches the returned message and redirects to
     * the performance overview event.
     */
    private String runTest(PageInfo pageInfo, String event) {
        ConfigBean configBean = (ConfigBean) getBean(pageInfo);
        String msg = "";
        if (event.equalsIgnoreCase("startTest"))
            msg = configBean.startTest(pageInfo);
        else if (event.equalsIgnoreCase("stopTest"))
            msg = configBean.stopTest();
        else if (event.equalsIgnoreCase("pauseTest"))
            msg = configBean.pauseTest();
        else if (event.equalsIgnoreCase("resetTest")) {
            msg = m_DGBundle.getString("PERF_RESET");
            configBean.setChartBean(null);
            setChartBean(pageInfo, "perfOverview");
        }

        HttpServletRequest request = pageInfo.getServletRequest();
        String page = StandbyUtil.buildRedirectURL(request, "perfOverview");
        setPageForward(pageInfo, new PageForward(page, true));
        setCachedObject(pageInfo, "DGCreateCancel", msg);
        return StandbyUtil.mapHelpPage(request, perfOverview);
    } //runTest

    /**
     * Filters the observer host list. Without a "source" parameter, the posted search text is
     * used, but only on the host selection page. With a source, posted values go to the edit bean,
     * the old selection bean is dropped, and the "observerHost" source filters with an empty
     * search text.
     */
    private String onLOVFilter(PageInfo pageInfo) throws SQLException, VxxStandbyException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String source = request.getParameter("source");
        String page = request.getParameter("pageName");
        String searchText = "";
        if (source == null || source.equals("")) {
            searchText = request.getParameter("searchText");
            if (page.indexOf(afoSelectHostPage) != -1)
                return afoLOVFilterHost(pageInfo, searchText);
        } else {
            ConfigBean bean = (ConfigBean) getBean(pageInfo);
            EditProtBean protBean = bean.getEditProtBean();
            if (protBean != null) {
                protBean.setPageInfo(pageInfo);
                Hashtable errors = new Hashtable();
                BeanUtils.setPropertiesFromRequest(protBean, request, errors); //lov onFilter
                if ((errors != null) && !errors.isEmpty()) {
                    throw new VxxStandbyException(errors);
                }
            }

            removeCachedObject(pageInfo, "selectBean");
            if (source.equals("observerHost"))
                return afoLOVFilterHost(pageInfo, searchText);
        }

        return null;
    } //onLOVFilter

    /**
     * Always builds a new CreateBean for the request's target, limited to version 10.2 database
     * homes and filtered by searchText. It is cached as "selectBean" for later paging, sorting and
     * selection. A missing "target" parameter throws the INTERNAL_ERROR text.
     */
    private String afoLOVFilterHost(PageInfo pageInfo, String searchText) throws SQLException, VxxStandbyException {

        CreateBean bean = (CreateBean) getCachedObject(pageInfo, "selectBean");
        HttpServletRequest request = pageInfo.getServletRequest();

        Hashtable errors = new Hashtable();
        bean = new CreateBean(pageInfo);
        String target = request.getParameter("target");
        if (target == null) {
            if (StandbyUtil.logger.isDebugEnabled())
                StandbyUtil.logger.debug("DataguardController.afoLOVFilterHost: null target");

            throw new VxxStandbyException(m_DGBundle.getString("INTERNAL_ERROR"));
        }

        bean._setSrcDbName(target);
        bean._setCompatibleDbVersion("10.2");
        bean.setBeanEMConnection(getEMConnection(pageInfo));
        StandbyUtil.checkErrors(errors);

        bean.setSearchName(searchText);
        StandbyTargetInfo[] dbinfo =
                StandbyTargetService.getOracleHomes(bean.getPageInfo().getServletContext(), request, "oracle_database");

        bean.initSelectDestTable(errors, dbinfo);
        StandbyUtil.checkErrors(errors);

        setCachedObject(pageInfo, "selectBean", bean);
        request.setAttribute("selectBean", bean);

        return StandbyUtil.mapHelpPage(request, afoSelectHostPage);
    } //afoLOVFilterHost

    /**
     * Leaves the host list without choosing: the selection bean is dropped and the observer page
     * is shown again.
     */
    private String onLOVUpdate(PageInfo pageInfo) {
        removeCachedObject(pageInfo, "selectBean");
        HttpServletRequest request = pageInfo.getServletRequest();
        return StandbyUtil.mapHelpPage(request, afoObserverPage);
    } //onLOVUpdate

    /**
     * A selection from the host selection page is handled by afoLOVSelectHost; any other page
     * gives a null result.
     */
    private String onLOVSelect(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String page = request.getParameter("pageName");
        if (page.indexOf(afoSelectHostPage) != -1)
            return afoLOVSelectHost(pageInfo);

        return null;
    } //onLOVSelect

    /**
     * Sets the observer host and Oracle home on the fast-start failover edit bean from the chosen
     * host row. It returns null when the edit bean, the selection bean or its data source is
     * missing.
     */
    private String afoLOVSelectHost(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ConfigBean bean = (ConfigBean) getBean(pageInfo);
        EditAfoBean protbean = (EditAfoBean) bean.getEditProtBean();
        if (protbean == null) {
            StandbyUtil.logger.error("DataguardController.afoLOVSelectHost: null EditProtBean");
            return null;
        }

        CreateBean cbean = (CreateBean) getCachedObject(pageInfo, "selectBean");
        if (cbean == null) {
            StandbyUtil.logger.error("DataguardController.afoLOVSelectHost: null CreateBean");
            return null;
        }

        int index = Integer.parseInt(request.getParameter("selectDestTable:selected"));

        DBCloneDataSource source = (DBCloneDataSource) cbean.getSelectDestTable().getTwoDDataSource();
        if (source == null) {
            StandbyUtil.logger.error("DataguardController.afoLOVSelectHost: null DBCloneDataSource");
            return null;
        }

        //convert from filtered index to selected source index
        String host = (String) (source.getDataAt(cbean.modifyIndex(index), 0));
        String home = (String) (source.getDataAt(cbean.modifyIndex(index), 1));
        protbean._setObserverHost(host);
        protbean.setObserverHome(home);
        return StandbyUtil.mapHelpPage(request, afoObserverPage);
    } // afoLOVSelectHost

    /**
     * Loads a class by name for the cached Class fields, turning a ClassNotFoundException into
     * NoClassDefFoundError so callers need no checked-exception handling.
     */
    static Class loadClass(String className) {
        Class result = null;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return result;
    }
} // class DataguardController
