/*
 * Serves a change-management page that lists the versions of a spec and lets the user view,
 * delete, generate DDL for, show, drop the DDL of, or download the DDL of a chosen version.
 * handleRequest sends the saveToFile event straight to a method that writes a file into the
 * response. Every other event goes through the base controller into onEvent, whose handlers return
 * a page path, set a PageForward, or set messages and return null. A SpecDef bean cached under
 * "specDefBean" holds the versions table, and the handlers map the selected row to a version
 * through it. Delete and drop take two requests: a first event shows a confirm page, and a
 * "...Confirmed" event checks privileges again and makes the change. DDL generation runs on a
 * background thread that owns its repository connection.
 */
package oracle.sysman.dbTarget.db.changemgr.controller;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCommandHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMConfirm;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.GenMdDDLBean;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecDef;
import oracle.sysman.dbTarget.db.changemgr.emo.job.JobUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMGenDDLProcessor;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMIOUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Controller for the spec definition page; it only adds event handlers and page setup on top of
 * CMBaseController.
 */
public class SpecDefController extends CMBaseController {
    /**
     * Assigned once in the static block at the end of the class; every debug trace checks
     * isDebugEnabled on it first.
     */
    private static Category s_log;
    /**
     * Each of these Class fields starts null and is filled the first time it is needed, through
     * classForName. After that the cached object is reused, and it is only used for getName() when
     * loading a resource bundle.
     */
    static Class changeMgrCommonMsgClass;
    static Class dbObjectMsgClass;
    static Class specDefControllerClass;

    public SpecDefController() {
    }

    /**
     * Same path that the confirmed delete and drop handlers return, so those flows come back to
     * the version list.
     */
    protected String getDefaultPage(PageInfo info) {
        return "/database/changemgr/specDef";
    }

    /**
     * Returns null, so this override never sends a redirect, whatever the login state.
     */
    protected PageForward redirectIfNotLoggedIn(PageInfo info) throws ServletException, IOException {
        return null;
    }

    /**
     * Reuses the cached bean when it is a SpecDef and points it at the current request and
     * context. Otherwise it builds a new SpecDef. A failed construction is only logged, and bean
     * keeps its earlier value, so the result is null when nothing was cached before.
     */
    protected Object getBean(PageInfo info) {
        HttpServletRequest request = info.getServletRequest();
        ServletContext context = info.getServletContext();
        Object bean = getCachedObject(info, getDefaultCMBeanName());
        if (bean == null || true != (bean instanceof SpecDef)) {
            try {
                bean = new SpecDef(request, context);
            } catch (IllegalArgumentException e) {
                if (s_log.isDebugEnabled()) {
                    s_log.debug("~~ Unable to instantiate specDefBean, encountering IllegalArgumentException:" + e.getMessage());
                }
            } catch (SQLException e) {
                if (s_log.isDebugEnabled()) {
                    s_log.debug("~~ Unable to instantiate specDefBean, encountering SQLException:" + e.getMessage());
                }
            }

            // A null bean is not cached, so the next request tries to build it again.
            if (null != bean) {
                setCachedObject(info, getDefaultCMBeanName(), bean);
            }
        } else {
            ((SpecDef)bean).updateRequest(request);
            ((SpecDef)bean).updateContext(context);
        }

        return bean;
    }

    /**
     * saveToFile skips the base request cycle because its handler writes the download body itself
     * and returns null.
     */
    public PageForward handleRequest(String requestType, Map params, Map initFields, ServletContext context, HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
        String event = req.getParameter("event");
        return !"saveToFile".equals(event) ? super.handleRequest(requestType, params, initFields, context, req, res) : this.handleSaveToFile(requestType, params, initFields, context, req, res);
    }

    /**
     * Dispatches on the event name; a name with no matching branch leaves goTo null. After that, a
     * null or blank name means a plain page load, which refreshes the versions table and shows any
     * pending generation confirmation.
     */
    protected String onEvent(String eventName, PageInfo info) throws ServletException, IOException {
        if (s_log.isDebugEnabled()) {
            s_log.debug("~~ SpecDefController.onEvent(): " + eventName);
        }

        String goTo = null;
        if ("deleteVersion".equals(eventName)) {
            goTo = this.handleDeleteVersion(info);
        } else if ("deleteVersionConfirmed".equals(eventName)) {
            goTo = this.handleDeleteVersionConfirmed(info);
        } else if ("viewVersion".equals(eventName)) {
            goTo = this.handleViewVersion(info);
        } else if ("generateVersionDDL".equals(eventName)) {
            goTo = this.handleGenerateVersionDDL(info);
        } else if ("showVersionDDL".equals(eventName)) {
            goTo = this.handleShowVersionDDL(info);
        } else if ("dropVersionDDL".equals(eventName)) {
            goTo = this.handleDropVersionDDL(info);
        } else if ("dropVersionDDLConfirmed".equals(eventName)) {
            goTo = this.handleDropVersionDDLConfirmed(info);
        }

        // Only reached with a real effect on a plain load: a null name matches none of the
        // branches above, and trim() is not called on null because of the short-circuit.
        if (null == eventName || eventName.trim().equals("")) {
            try {
                SpecDef bean = (SpecDef)this.getBean(info);
                bean.refreshVersionsTable();
                // handleGenerateVersionDDL stores "CONFIRM_GENERATE" as the cached error before it
                // redirects back here. Reading it on this load and then removing it shows the info
                // message once.
                String confirmMsgId = (String)this.getCachedError(info);
                if ("CONFIRM_GENERATE".equals(confirmMsgId)) {
                    HttpServletRequest request = info.getServletRequest();
                    ResourceBundle messageBundle = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale());
                    CMUIUtils.setupMessaging(request, messageBundle, "info", confirmMsgId, "CONFIRM_GENERATE_MAIN");
                    this.removeCachedObject(info, this.getErrorKey(info));
                }
            } catch (Throwable e) {
                if (s_log.isDebugEnabled()) {
                    s_log.debug("Failed to refresh versions" + e.getMessage());
                }
            }
        }

        return goTo;
    }

    /**
     * The compartment key is read from the specGuid request parameter.
     */
    protected String getCMCompartmentKey(PageInfo info) {
        HttpServletRequest req = info.getServletRequest();
        String paramName = "specGuid";
        String value = CMUIUtils.getParameterValue(req, paramName);
        return value;
    }

    protected String getDefaultCMBeanName() {
        return "specDefBean";
    }

    /**
     * First step of dropping a version's DDL. The remove privilege is checked with "B" for the
     * guid; when it is refused, an error is set and null keeps the current page. Otherwise a
     * CMConfirm bean carrying the version details, the "dropVersionDDL" action and the return path
     * is placed on the request, and the confirm page is shown.
     */
    private String handleDropVersionDDL(PageInfo pageInfo) {
        HttpServletRequest req = pageInfo.getServletRequest();
        ServletContext context = pageInfo.getServletContext();
        String guid = CMUIUtils.getParameterValue(req, "guid");
        if (!CMCommandHandler.canRemove(pageInfo, guid, "B")) {
            ResourceBundle messageBundle = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), req.getLocale());
            CMUIUtils.setupMessaging(req, messageBundle, "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_PRIVS_MAIN");
            return null;
        } else {
            String version = CMUIUtils.getParameterValue(req, "version");
            String specGuid = CMUIUtils.getParameterValue(req, "specGuid");
            String name = CMUIUtils.getParameterValue(req, "name");
            // The confirmed step reads its values from the guidOperated, nameOperated and
            // versionOperated parameters, not from these names.
            CMConfirm confirmBean = new CMConfirm(req, context, guid, specGuid, name, version, "dropVersionDDL", "/database/changemgr/specDef");
            req.setAttribute("cmConfirmBean", confirmBean);
            return "/database/changemgr/cmConfirm";
        }
    }

    /**
     * Second step of the drop. Privileges are checked again on guidOperated before
     * dropBLVersionDDL runs. On success it sets a confirmation message and refreshes the cached
     * versions table. Any Throwable, including a missing or non-numeric version, produces the
     * ERROR_DROPDDL message instead. Both paths return the spec definition page.
     */
    private String handleDropVersionDDLConfirmed(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ServletContext context = pageInfo.getServletContext();
        String guidOperated = CMUIUtils.getParameterValue(request, "guidOperated");
        String nameOperated = CMUIUtils.getParameterValue(request, "nameOperated");
        String versionOperated = CMUIUtils.getParameterValue(request, "versionOperated");
        if (!CMCommandHandler.canRemove(pageInfo, guidOperated, "B")) {
            CMUIUtils.setupMessaging(request, ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale()), "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_PRIVS_MAIN");
            return null;
        }
        CMCommandHandler cmCmdHandler = CMCommandHandler.instance();
        Connection rep = null;

        try {
            rep = CMDBUtils.getRepConnection(request, context);
            // Integer.parseInt throws NumberFormatException on a null or non-numeric
            // versionOperated; the catch below reports it like any other drop failure.
            cmCmdHandler.dropBLVersionDDL(rep, guidOperated, Integer.parseInt(versionOperated));
            ResourceBundle messageBundle = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale());
            String baselineStr = CMUIUtils.getDisplayString(messageBundle, "BASELINE_LOWER");
            // Two message arguments: the localized lower-case baseline word, and the operated name
            // combined with its version.
            String[] versionedName = new String[]{baselineStr, CMUIUtils.getNameWithVersion(nameOperated, versionOperated)};
            CMUIUtils.setupMessaging(pageInfo.getServletRequest(), messageBundle, "confirmation", null, "DROP_DDL_SUCCESSFUL", versionedName);
            // The refresh makes the table shown after the drop reflect the new DDL state.
            SpecDef sd = (SpecDef)this.getBean(pageInfo);
            if (sd != null) {
                sd.refreshVersionsTable();
            }
        } catch (Throwable e) {
            if (s_log.isDebugEnabled()) {
                e.printStackTrace();
            }

            CMUIUtils.setupMessaging(pageInfo.getServletRequest(), ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale()), "error", "ERROR_DROPDDL", "ERROR_OPERATION_MAIN");
            return "/database/changemgr/specDef";
        } finally {
            // Runs on the success path and on the error path, so the repository connection is
            // released either way.
            JDBCUtil.close(rep);
        }

        return "/database/changemgr/specDef";
    }

    /**
     * Streams a version's stored DDL as a .sql download. The file name is "name_version" when both
     * parameters are present, otherwise the localized "DDL" string, followed by a timestamp. For
     * example, name HR and version 2 at 14:05 give HR_2_<yyyyMMdd>_1405.sql. Because kk counts
     * hours 1–24, 00:30 is written as 2430.
     */
    private PageForward handleSaveToFile(String requestType, Map params, Map initFields, ServletContext context, HttpServletRequest req, HttpServletResponse res) {
        PageInfo pageInfo = new PageInfo(requestType, params, initFields, context, req, res);
        ResourceBundle messageBundle = NLSUtil.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), req);
        String nameParam = CMUIUtils.getParameterValue(req, "name");
        String versionParam = CMUIUtils.getParameterValue(req, "version");
        String guidParam = CMUIUtils.getParameterValue(req, "guid");
        String baseName = nameParam != null && versionParam != null ? nameParam + "_" + versionParam : CMUIUtils.getDisplayString(messageBundle, "DDL");
        StringBuffer defaultName = new StringBuffer(baseName);
        Connection rep = null;
        ServletOutputStream sos = null;

        try {
            // The version is parsed before the privilege check. A missing version throws here, the
            // catch swallows it, and the method returns null having written nothing.
            if (!CMCommandHandler.canViewMetadata(pageInfo, guidParam, Integer.parseInt(versionParam), "B")) {
                // A refused privilege answers with HTTP 403 and returns before any header or body
                // is written.
                res.sendError(HttpServletResponse.SC_FORBIDDEN);
                return null;
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_kkmm");
            String ccatDate = f.format(new Date());
            defaultName.append("_").append(ccatDate).append(".sql");
            CMCommandHandler cmCmdHandler = CMCommandHandler.instance();
            rep = CMDBUtils.getRepConnection(req, context);
            // The stored DDL is compressed; inflate it while streaming it out
            InflaterInputStream iis = new InflaterInputStream(cmCmdHandler.getBLVersionDDL(rep, guidParam, Integer.parseInt(versionParam)));
            res.setContentType("application/text/plain; charset=utf-8");
            // The attachment disposition makes the browser save the body under defaultName instead
            // of displaying it.
            res.setHeader("Content-Disposition", "attachment;filename=" + defaultName.toString());
            sos = res.getOutputStream();
            // CMIOUtils.pipe copies the inflated bytes into the response and returns a count that
            // is then printed.
            int totalBytes = CMIOUtils.pipe(iis, sos, -1);
            sos.close();
            System.out.println(" Exported Bytes >= " + totalBytes);
        } catch (Throwable e) {
            if (s_log.isDebugEnabled()) {
                e.printStackTrace();
            }
        } finally {
            // Only the connection is closed here; the output stream is closed on the success path
            // above.
            JDBCUtil.close(rep);
        }

        return null;
    }

    /**
     * Shows a version's DDL on the generate-DDL page. After the view-metadata check with "B", it
     * builds a GenMdDDLBean in baseline mode from a short-lived repository connection. The bean is
     * published on the request for the page, and in the cache for getNavigatorPath. A cancel URL
     * back to the spec definition page is also set.
     */
    private String handleShowVersionDDL(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ServletContext context = pageInfo.getServletContext();
        String guid = CMUIUtils.getParameterValue(request, "guid");
        String name = CMUIUtils.getParameterValue(request, "name");
        String specGuid = CMUIUtils.getParameterValue(request, "specGuid");
        String version = CMUIUtils.getParameterValue(request, "version");
        // parseInt runs before the check, so a missing version throws out of this handler instead
        // of producing the privilege message.
        if (!CMCommandHandler.canViewMetadata(pageInfo, guid, Integer.parseInt(version), "B")) {
            CMUIUtils.setupMessaging(request, ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale()), "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_VIEWMD_MAIN");
            return null;
        } else {
            Connection rep = null;
            GenMdDDLBean ddlBean = null;

            try {
                rep = CMDBUtils.getRepConnection(request, context);
                if (s_log.isDebugEnabled()) {
                    System.out.println(" >>>> Show Version DDL: " + ", guid=" + guid + ", version=" + version + ", mode=" + 1);
                }

                // The connection is closed in the finally right after initializeForBaselineMode
                // returns, so anything the bean needs from the repository must be loaded by then.
                ddlBean = new GenMdDDLBean(context, request, rep, guid, Integer.parseInt(version), 1, -1, null, null);
                ddlBean.initializeForBaselineMode();
            } catch (Throwable e) {
                if (s_log.isDebugEnabled()) {
                    e.printStackTrace();
                }

                // On failure, null is returned with no message set, which leaves the user on the
                // current page.
                return null;
            } finally {
                JDBCUtil.close(rep);
            }

            request.setAttribute("generateDDLBean", ddlBean);
            // getNavigatorPath reads this cached bean to title the last breadcrumb when the event
            // is showVersionDDL.
            this.setCachedObject(pageInfo, "generateDDLBean", ddlBean);
            // The cancel link keeps the target, type, specType and cmCtxType parameters of the
            // current request.
            request.setAttribute("cancelURL", ParamUtil.appendParams(CMLinkUtils.getSpecDefURL(context, specGuid, guid, name), "target,type,specType,cmCtxType", request));
            return "/database/changemgr/generateDDL";
        }
    }

    /**
     * Starts background DDL generation for the selected version. The selected row is mapped to a
     * version through the bean, generation privilege is checked, and canGenerateVersionDDL checks
     * the job and DDL status. If all pass, a thread is started, "CONFIRM_GENERATE" is cached, and
     * a forward back to the spec page is set. That forward makes onEvent show the confirmation on
     * the next load. The method always returns null.
     */
    private String handleGenerateVersionDDL(PageInfo pageInfo) {
        Object bean = this.getBean(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        ServletContext context = pageInfo.getServletContext();
        boolean canGenerate = false;
        ResourceBundle messageBundle = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale());
        if (bean == null || !(bean instanceof SpecDef)) {
            return null;
        } else {
            int rowIndex = CMUIUtils.getSelectedIndex(request, "versionsTable");
            ((SpecDef)bean).setSelectedIndex(rowIndex);
            // The index from the form is stored on the bean first, and getUnblockedIndex then
            // gives the row that is used for the version lookup.
            int row = ((SpecDef)bean).getUnblockedIndex();
            String guid = ((SpecDef)bean).getGuid();
            int version = ((SpecDef)bean).getVersionAtTableRow(row);
            if (!CMCommandHandler.canGenerateDDL(pageInfo, guid, version)) {
                CMUIUtils.setupMessaging(request, messageBundle, "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_PRIVS_MAIN");
                return null;
            } else {
                // The execution id is read from the submitted versionsTable form, not from the
                // repository.
                String execId = getVersionExecId(request, (SpecDef)bean);
                Connection rep = null;

                try {
                    // A private connection is used because it may be handed to the generator
                    // thread, which outlives this request and closes it.
                    rep = CMDBUtils.getPrivateRepConnection(context);
                    // canGenerateVersionDDL sets its own error messages when it returns false, so
                    // the else branch adds none.
                    canGenerate = canGenerateVersionDDL(request, rep, execId, guid, version);
                    if (canGenerate) {
                        // The generator thread takes over the connection and closes it when done
                        Thread t = new Thread(this.new GenerateVersionDDLTd(guid, version, context, rep));
                        System.out.println(" >>> Gen Version DDL Thread started: " + t.getName());
                        t.start();
                        String fwdToCMPage = "CONFIRM_GENERATE";
                        // Stored as the cached error so that onEvent can show it as an info
                        // message after the redirect.
                        this.setCachedError(pageInfo, fwdToCMPage);
                        String specGuid = CMUIUtils.getParameterValue(request, "specGuid");
                        String baselineName = CMUIUtils.getParameterValue(request, "name");
                        String url = ParamUtil.appendParams(CMLinkUtils.getSpecDefURL(context, specGuid, guid, baselineName), "target,type,specType,cmCtxType", request);
                        PageForward fwd = new PageForward(url, true);
                        this.setPageForward(pageInfo, fwd);
                    } else {
                        // No thread took ownership of the connection, so it is closed here.
                        JDBCUtil.close(rep);
                        ((SpecDef)bean).refreshVersionsTable();
                    }
                } catch (SQLException e) {
                    if (s_log.isDebugEnabled()) {
                        e.printStackTrace();
                    }

                    // Only this SQLException path adds the generic generation error; status
                    // failures were already reported inside canGenerateVersionDDL.
                    CMUIUtils.setupMessaging(request, messageBundle, "error", "ERROR_GENERATE_DDL", "ERROR_OPERATION_MAIN");
                }

                return null;
            }
        }
    }

    /**
     * First step of deleting a version. The privilege kind is "B" for baseline spec types and "C"
     * otherwise. The delete is refused while the version's job is running or its DDL status is -2.
     * When all checks pass, the confirm page is shown with the "deleteVersion" action.
     */
    private String handleDeleteVersion(PageInfo pageInfo) {
        SpecDef bean = (SpecDef)this.getBean(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        ServletContext context = pageInfo.getServletContext();
        ResourceBundle messageBundle = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale());
        String specType = CMUIUtils.getParameterValue(request, "specType");
        String tt = CMUIUtils.isBaselineType(specType) ? "B" : "C";
        // With a null bean the privilege check is skipped. getVersionExecId then returns null and
        // the later block is skipped too, so the result is simply null.
        if (bean != null && bean instanceof SpecDef && !CMCommandHandler.canRemove(pageInfo, bean.getGuid(), tt)) {
            CMUIUtils.setupMessaging(request, messageBundle, "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_PRIVS_MAIN");
            return null;
        } else {
            boolean isJobRunning = false;
            // A null execution id skips the job check and counts as not running.
            String execId = getVersionExecId(request, bean);
            if (execId != null) {
                isJobRunning = isVersionJobRunning(pageInfo, execId);
            }

            if (isJobRunning) {
                CMUIUtils.setupMessaging(request, messageBundle, "error", "VERSION_ERROR", "VERSION_ERROR_RUNNING_JOB");
                return null;
            } else {
                if (bean != null && bean instanceof SpecDef) {
                    int rowIndex = CMUIUtils.getSelectedIndex(request, "versionsTable");
                    bean.setSelectedIndex(rowIndex);
                    int row = bean.getUnblockedIndex();
                    String version = String.valueOf(bean.getVersionAtTableRow(row));
                    String guid = bean.getGuid();
                    String specGuid = bean.getSpecGuid();
                    String name = bean.getName();
                    Connection repConn = null;
                    boolean isDDLRunning = false;

                    try {
                        repConn = CMDBUtils.getRepConnection(request, context);
                        // -2 is the same status that canGenerateVersionDDL reports as
                        // ERROR_GENERATE_DDL_RUNNING. A missing row or a failed query gives -999,
                        // and a thrown error leaves the flag false, so in both cases the delete
                        // proceeds to confirmation.
                        isDDLRunning = -2 == getDDLStatus(repConn, guid, Integer.parseInt(version));
                    } catch (Throwable e) {
                        if (s_log.isDebugEnabled()) {
                            e.printStackTrace();
                        }
                    } finally {
                        JDBCUtil.close(repConn);
                    }

                    if (!isDDLRunning) {
                        // The confirmed step reads guidOperated, nameOperated and versionOperated;
                        // specType decides which removal call it makes.
                        CMConfirm confirmBean = new CMConfirm(request, context, guid, specGuid, name, version, "deleteVersion", "/database/changemgr/specDef");
                        request.setAttribute("cmConfirmBean", confirmBean);
                        return "/database/changemgr/cmConfirm";
                    }

                    // Only reached when the DDL status is -2.
                    CMUIUtils.setupMessaging(request, messageBundle, "error", "VERSION_ERROR", "VERSION_ERROR_RUNNING_DDL");
                }

                return null;
            }
        }
    }

    /**
     * Second step of the delete. specType decides both the privilege kind ("B" or "C") and whether
     * removeBaselineVersion or removeComparisonVersion runs. On success it sets a confirmation
     * message and refreshes the versions table. Any Throwable becomes the VERSION_ERROR message.
     * Both paths return the spec definition page.
     */
    private String handleDeleteVersionConfirmed(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ServletContext context = pageInfo.getServletContext();
        String specType = CMUIUtils.getParameterValue(request, "specType");
        String guidOperated = CMUIUtils.getParameterValue(request, "guidOperated");
        String nameOperated = CMUIUtils.getParameterValue(request, "nameOperated");
        String versionOperated = CMUIUtils.getParameterValue(request, "versionOperated");
        boolean isBaseline = CMUIUtils.isBaselineType(specType);
        if (!CMCommandHandler.canRemove(pageInfo, guidOperated, isBaseline ? "B" : "C")) {
            CMUIUtils.setupMessaging(request, ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale()), "error", "ERR_INSUFFICIENT_PRIVS", "ERR_INSUFFICIENT_PRIVS_MAIN");
            return null;
        }
        CMCommandHandler cmCmdHandler = CMCommandHandler.instance();
        Connection rep = null;

        try {
            rep = CMDBUtils.getRepConnection(request, context);
            if (isBaseline) {
                cmCmdHandler.removeBaselineVersion(rep, guidOperated, Integer.parseInt(versionOperated));
            } else {
                cmCmdHandler.removeComparisonVersion(rep, guidOperated, Integer.parseInt(versionOperated));
            }

            ResourceBundle messageBundle = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale());
            // The first argument is the localized baseline or comparison label; the second
            // combines the operated name and version.
            String[] msgKeys = new String[]{isBaseline ? CMUIUtils.getDisplayString(messageBundle, "BASELINE_NFMT") : CMUIUtils.getDisplayString(messageBundle, "COMPARISON_NFMT"), CMUIUtils.getNameWithVersion(nameOperated, versionOperated)};
            CMUIUtils.setupMessaging(pageInfo.getServletRequest(), messageBundle, "confirmation", null, "DELETE_SUCCESSFUL", msgKeys);
            SpecDef sd = (SpecDef)this.getBean(pageInfo);
            if (sd != null) {
                sd.refreshVersionsTable();
            }
        } catch (Throwable e) {
            if (s_log.isDebugEnabled()) {
                e.printStackTrace();
            }

            CMUIUtils.setupMessaging(pageInfo.getServletRequest(), ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale()), "error", "VERSION_ERROR", "ERROR_OPERATION_MAIN");
            return "/database/changemgr/specDef";
        } finally {
            JDBCUtil.close(rep);
        }

        return "/database/changemgr/specDef";
    }

    /**
     * Opens the selected version by redirecting to the URL stored in the VERSION column of its
     * row, adding the name, specGuid, target and type parameters. A running job blocks this with
     * an error. If sd is null, both indexes stay -1 and no forward is set. The method always
     * returns null.
     */
    private String handleViewVersion(PageInfo pageInfo) {
        SpecDef sd = (SpecDef)this.getBean(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        boolean isJobRunning = false;
        String execId = getVersionExecId(request, sd);
        if (execId != null) {
            isJobRunning = isVersionJobRunning(pageInfo, execId);
        }

        if (isJobRunning) {
            CMUIUtils.setupMessaging(request, ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request.getLocale()), "error", "VERSION_ERROR", "VERSION_ERROR_RUNNING_JOB");
            return null;
        } else {
            TableUIDataSource vlist = null;
            int columnIndex = -1;
            int rowIndex = -1;
            if (null != sd) {
                columnIndex = sd.getColumnIdx("VERSION");
                rowIndex = CMUIUtils.getSelectedIndex(pageInfo.getServletRequest(), "versionsTable");
            }

            String fwdUrl = null;
            // Both indexes must be non-negative. For example, when no row is selected,
            // getSelectedIndex gives a negative index and no redirect is made.
            if (rowIndex >= 0 && columnIndex >= 0) {
                vlist = sd.getVersionsTable();
                sd.setSelectedIndex(rowIndex);
                // The URL is taken from the unblocked row, not directly from rowIndex.
                int i = sd.getUnblockedIndex();
                if (vlist != null) {
                    fwdUrl = ParamUtil.appendParams(vlist.getUrlAt(i, columnIndex), "name,specGuid,target,type", pageInfo);
                }
            }

            if (null != fwdUrl) {
                PageForward fwd = new PageForward(fwdUrl, true);
                this.setPageForward(pageInfo, fwd);
            }

            return null;
        }
    }

    /**
     * Builds the breadcrumb trail. It returns null only when the page being rendered is cmConfirm
     * for a deleteVersion or dropVersionDDL event. For example, deleteVersion rendered on specDef
     * after a refusal still gets links. Otherwise the trail is root, spec list and spec
     * definition, plus a GENERATE_DDL link for showVersionDDL.
     */
    public Link[] getNavigatorPath(PageInfo pageInfo) {
        String event = pageInfo.getServletRequest().getParameter("event");
        if (!"deleteVersion".equals(event) && !"dropVersionDDL".equals(event) || !"/database/changemgr/cmConfirm".equals(pageInfo.getFileName())) {
            Vector links = new Vector();
            CMLinkUtils.addCMRootLinks(pageInfo, links);
            CMLinkUtils.addSpecListLink(pageInfo, links);
            CMLinkUtils.addSpecDefLink(pageInfo, links);
            if ("showVersionDDL".equals(event)) {
                GenMdDDLBean ddlBean = (GenMdDDLBean)this.getCachedObject(pageInfo, "generateDDLBean");
                // With no cached bean, the trail ends at the spec definition link.
                if (ddlBean != null) {
                    Link link = new Link();
                    link.setName("GENERATE_DDL");
                    link.setText(ddlBean.getTitleString());
                    links.add(link);
                }
            }

            // The Vector is copied into an array of exactly its size, since callers take a Link
            // array.
            Link[] path = new Link[links.size()];
            links.copyInto(path);
            return path;
        } else {
            return null;
        }
    }

    /**
     * After the base attributes are set, the DB object and change-management bundles are exposed
     * to the page as BundleDataObject wrappers under dbMsgBundle and cmMsgBundle.
     */
    protected void setRequestAttributes(PageInfo pageInfo) {
        super.setRequestAttributes(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("dbMsgBundle", new BundleDataObject(NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request)));
        request.setAttribute("cmMsgBundle", new BundleDataObject(NLSUtil.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), request)));
    }

    /**
     * Reads ddl_status for one baseline version. It returns -999 both when no row matches and when
     * the query throws, so callers cannot tell those cases apart. A SQL NULL status comes back as
     * 0, because getInt returns 0 for NULL.
     */
    private static int getDDLStatus(Connection repConn, String guid, int version) {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Both values are bind parameters; hextoraw converts the guid text before it is
            // compared with baseline_guid.
            stmt = repConn.prepareStatement("select ddl_status from mgmt_cm_baseline_versions where baseline_guid = hextoraw(?) and baseline_version = ? ");
            stmt.setString(1, guid);
            stmt.setInt(2, version);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return -999;
            }

            int ddlStatus = rs.getInt("ddl_status");
            return ddlStatus;
        } catch (SQLException e) {
            if (s_log.isDebugEnabled()) {
                e.printStackTrace();
            }

            return -999;
        } finally {
            // Runs for every return above, including the early -999 returns, so the statement and
            // result set are released on every path.
            JDBCUtil.close(stmt, rs);
        }
    }

    /**
     * Decides whether generation may start, and sets the error message itself when it may not. Job
     * execution status is checked first (-2 or -4), then DDL status (-5 or -2). For example, an
     * execStatus of -4 sets VERSION_ERROR_PROBLEM_JOB and returns false before the DDL status is
     * read. Any other value, including -999, lets generation proceed. A thrown error reports
     * ERROR_DETERMINE_STATUS and returns false.
     */
    private static boolean canGenerateVersionDDL(HttpServletRequest req, Connection repConn, String execId, String guid, int version) {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        System.out.println(" canGenerateVersionDDL: execId=" + execId + " baselineGuid=" + guid + " version=" + version);
        ResourceBundle messageBundle = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), req.getLocale());

        try {
            int execStatus = JobUtil.getCMJobExecStatus(repConn, execId);
            if (execStatus == -2 || execStatus == -4) {
                String maintext = "VERSION_ERROR_RUNNING_JOB";
                if (execStatus == -4) {
                    maintext = "VERSION_ERROR_PROBLEM_JOB";
                }

                CMUIUtils.setupMessaging(req, messageBundle, "error", "ERROR_GENERATE_DDL", maintext);
                return false;
            }

            int ddlStatus = getDDLStatus(repConn, guid, version);
            if (ddlStatus == -5 || ddlStatus == -2) {
                String maintext = "ERROR_GENERATE_DDL_ALREADY";
                if (ddlStatus == -2) {
                    maintext = "ERROR_GENERATE_DDL_RUNNING";
                }

                CMUIUtils.setupMessaging(req, messageBundle, "error", "ERROR_GENERATE_DDL", maintext);
                return false;
            }
        } catch (Throwable e) {
            if (s_log.isDebugEnabled()) {
                e.printStackTrace();
            }

            CMUIUtils.setupMessaging(req, messageBundle, "error", "ERROR_GENERATE_DDL", "ERROR_DETERMINE_STATUS");
            return false;
        } finally {
            JDBCUtil.close(stmt, rs);
        }

        System.out.println("canGenerateVersionDDL: TRUE ");
        return true;
    }

    /**
     * Opens its own repository connection for the lookup. A SQLException is treated as "running",
     * so a failed check blocks view and delete instead of allowing them.
     */
    private static boolean isVersionJobRunning(PageInfo pageInfo, String execId) {
        Connection repConn = null;

        try {
            repConn = CMDBUtils.getRepConnection(pageInfo.getServletRequest(), pageInfo.getServletContext());
            return JobUtil.getIsJobRunning(repConn, execId);
        } catch (SQLException e) {
            if (s_log.isDebugEnabled()) {
                e.printStackTrace();
            }

            return true;
        } finally {
            JDBCUtil.close(repConn);
        }
    }

    /**
     * Finds the form field name of the EXECUTION_ID column in the versions table, then reads that
     * field for the selected row from the request. It returns null when the request, the bean or
     * the table is absent.
     */
    private static String getVersionExecId(HttpServletRequest request, SpecDef specDef) {
        if (null != request && specDef != null) {
            TableUIDataSource vlist = specDef.getVersionsTable();
            if (null == vlist) {
                return null;
            } else {
                String execIdKey = vlist.getFormValueName(specDef.getColumnIdx("EXECUTION_ID"));
                return CMUIUtils.getFormValueAt(request, "versionsTable", execIdKey);
            }
        } else {
            return null;
        }
    }

    /**
     * Wraps Class.forName so that it can be used inside expressions and the static initializer; a
     * ClassNotFoundException is rethrown unchecked as NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // Creates the logger for this class through the same lazy Class cache used for the
        // bundles.
        s_log = Category.getInstance(specDefControllerClass == null ? (specDefControllerClass = classForName("oracle.sysman.dbTarget.db.changemgr.controller.SpecDefController")) : specDefControllerClass);
    }

    /**
     * Runs DDL generation for one baseline version off the request thread. It owns the connection
     * it is given and closes it in its finally, whether the processor succeeds or throws. Failures
     * are only printed, because no request is left to report them to.
     */
    private class GenerateVersionDDLTd implements Runnable {
        String m_guid;
        int m_version;
        ServletContext m_context;
        Connection m_rep;

        public GenerateVersionDDLTd(String guid, int version, ServletContext context, Connection repConn) {
            this.m_guid = guid;
            this.m_version = version;
            this.m_context = context;
            this.m_rep = repConn;
        }

        public void run() {
            try {
                // The processor uses the same connection that the finally below closes, so it must
                // finish all of its repository work inside process().
                CMGenDDLProcessor ddlprocessor = new CMGenDDLProcessor(this.m_guid, this.m_version, this.m_context, this.m_rep);
                ddlprocessor.process();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                JDBCUtil.close(this.m_rep);
            }

        }
    }
}
