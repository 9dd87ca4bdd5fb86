/*
 * Runs the database audit settings pages, which list audited privileges, objects and statements on
 * sub-tabs 0, 1 and 2. onEvent sends each request's event to a handler that either returns a page
 * name to render or sets a PageForward to another console page and returns null.
 * setRequestAttributes then loads the shown tab's data source and puts it on the request, along
 * with the Audit bean and the init-parameter links. The Audit bean and the three data sources live
 * in the controller's object cache, so filters, selections, sort order and paging carry over
 * between requests until an empty event calls resetBean. Delete flows hand the chosen rows to the
 * confirmation page through the cached 'selectedItemsKey' entry, and every outgoing URL carries
 * the target and type parameters plus a return URL naming the current sub-tab.
 */
package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.DataSet;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.security.audit.Audit;
import oracle.sysman.emo.adm.security.audit.AuditConstants;
import oracle.sysman.emo.adm.security.audit.AuditItem;
import oracle.sysman.emo.adm.security.audit.AuditObjectsDataSource;
import oracle.sysman.emo.adm.security.audit.AuditPrivsDataSource;
import oracle.sysman.emo.adm.security.audit.AuditStmtsDataSource;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The superclass supplies the object cache, page forwarding, the help and sort hooks, and the
 * getEMConnection and getLoggedInUserName helpers that are called unqualified throughout.
 */
public class AuditHomeController extends SecurityObjectController
  implements AuditConstants
{
  static final String DISPLAY_CONTENT_DEST = "/console/database/security/dBAuditTrailBrowser";
  static final String REMOTE_FILE_VIEWER_DEST = "/console/database/security/rfv/remFileViewer";
  /**
   * Values for the trailType parameter that the show-trail handlers put on the trail browser URL;
   * the handlers write the same strings as literals.
   */
  public static final String AUD_FAILED_LOGINS = "auditFailedLogins";
  public static final String AUD_PRIV_TRAIL = "auditPrivilegeTrail";
  public static final String AUD_OBJ_TRAIL = "auditObjectTrail";
  public static final String AUD_STMT_TRAIL = "auditStatementTrail";
  /**
   * Names of request parameters used on the trail browser and init parameter URLs built below.
   */
  public static final String FROM_AUDIT_PARAM = "fromAudit";
  public static final String AUD_TRAIL_TYPE_PARAM = "trailType";
  /**
   * Filled on first use through loadClass and then reused. Each resource-bundle lookup below uses
   * the class's name as the bundle base name.
   */
  static Class dbObjectMsgClass;
  static Class connectionServiceClass;
  static Class dbMsgClass;
  static Class auditMsgClass;

  /**
   * Maps the page name cached by the superclass to a help topic id. Any other page, or no cached
   * name, returns null.
   */
  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;
    String pageName = (String)getCachedObject(pageInfo, "pageName");
    if (pageName != null)
    {
      if (pageName.equals("/database/security/audit/auditedObjectsPage"))
        helpTopic = "oemdba_consens_audit_audited_objects_page";
      else if (pageName.equals("/database/security/audit/auditedPrivilegesPage"))
        helpTopic = "oemdba_consens_audit_audit_privileges_page";
      else if (pageName.equals("/database/security/audit/auditedStatementsPage"))
        helpTopic = "oemdba_consens_audit_audited_statements_page";
    }
    return helpTopic;
  }

  protected String getDefaultPage()
  {
    return "/database/security/audit/auditedPrivilegesPage";
  }

  /**
   * Returns a page name to render, or null once a handler has set a PageForward.
   */
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);
    String pageName = request.getParameter("pageName");
    // newPage is set here and never cleared, so an event that matches no branch below ends on the
    // privileges page rather than on pageName.
    String newPage = "/database/security/audit/auditedPrivilegesPage";
    // Entry, return and cancel-from-delete requests share this branch. Each shows the sub-tab
    // named by subTabIndex, after deciding how much cached state to keep.
    if ((event == null) || (event.equals("")) || (event.equals("redisplay")) || (event.equals("cancelDelete")))
    {
      // A missing or empty event marks a fresh entry. resetBean drops the cached data sources, so
      // setRequestAttributes rebuilds them and sets each filter's user back to the logged-in user.
      if ((event == null) || (event.equals("")))
        resetBean(pageInfo);
      else if (event.equals("redisplay"))
      {
        // redisplay is the event put on the URL by getAuditCancelURL. reInit refreshes the bean,
        // and an AdminObjectException becomes an SQL error box instead of ending the request.
        Audit bean = getAuditBean(pageInfo);
        try
        {
          bean.reInit();
        }
        catch (AdminObjectException e)
        {
          ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request.getLocale());
          Hashtable info = new Hashtable();
          info.put("titleText", rb.getString("SQL_ERROR"));
          info.put("mainText", e.getMessage());
          request.setAttribute("info", info);
        }
      }
      // Turns any success, information, error or createOK marker passed back by the page the user
      // returned from into a message box.
      setupMsgInfo(pageInfo);
      String subTabIdx = request.getParameter("subTabIndex");
      // Without subTabIndex the privileges tab (0) is used. The index is stored on the bean so
      // that later URLs built from getSelectedTab return to the same tab. For example,
      // subTabIndex=1 renders the objects page, while an index such as 5 is stored but falls
      // through to getDefaultPage.
      if (subTabIdx == null)
        subTabIdx = "0";
      getAuditBean(pageInfo).setSelectedTab(Integer.parseInt(subTabIdx));
      if (subTabIdx.equals("2"))
        return "/database/security/audit/auditedStatementsPage";
      if (subTabIdx.equals("1"))
        return "/database/security/audit/auditedObjectsPage";
      if (subTabIdx.equals("0"))
        return "/database/security/audit/auditedPrivilegesPage";
      return getDefaultPage();
    }
    // Search events save the filter and return the same page. Create, delete and show events
    // forward elsewhere and return null.
    if (event.equals("searchAuditObject"))
      return onSearchAuditObject(pageInfo);
    if (event.equals("searchAuditPrivilege"))
      return onSearchAuditPrivilege(pageInfo);
    if (event.equals("searchAuditStatement"))
      return onSearchAuditStatement(pageInfo);
    if (event.equals("createAuditStmt"))
      return onCreateAuditStmt(pageInfo);
    if (event.equals("createAuditObj"))
      return onCreateAuditObject(pageInfo);
    if (event.equals("createAuditPriv"))
      return onCreateAuditPriv(pageInfo);
    if (event.equals("deleteAuditStmt"))
      return onDeleteAuditStmt(pageInfo);
    if (event.equals("deleteAuditPriv"))
      return onDeleteAuditPriv(pageInfo);
    if (event.equals("deleteAuditObj"))
      return onDeleteAuditObj(pageInfo);
    if (event.equals("showDefAuditOpts"))
      return onShowDefaultAuditOptions(pageInfo);
    // A tab switch only records the index and returns that tab's page. setRequestAttributes
    // reloads the rows because each goto event is among its reload events.
    if (event.equals("gotoStmtsTab"))
    {
      getAuditBean(pageInfo).setSelectedTab(Integer.parseInt("2"));
      return "/database/security/audit/auditedStatementsPage";
    }
    if (event.equals("gotoObjsTab"))
    {
      getAuditBean(pageInfo).setSelectedTab(Integer.parseInt("1"));
      return "/database/security/audit/auditedObjectsPage";
    }
    if (event.equals("gotoPrivsTab"))
    {
      getAuditBean(pageInfo).setSelectedTab(Integer.parseInt("0"));
      return "/database/security/audit/auditedPrivilegesPage";
    }
    if (event.equals("showFailedLogins"))
      return onShowAuditedFailedLogins(pageInfo);
    if (event.equals("showAuditedPrivs"))
      return onShowAuditedPrivileges(pageInfo);
    if (event.equals("showAuditedObjs"))
      return onShowAuditedObjects(pageInfo);
    return newPage == null ? pageName : newPage;
  }

  /**
   * Forwards to the statement audit page in create mode. The cancel URL is the redisplay URL for
   * the current tab plus auditType=statementType, which setupMsgInfo uses to pick the confirmation
   * text when a returning request also carries createOK. appendParams copies target and type from
   * this request so the destination acts on the same database.
   */
  protected String onCreateAuditStmt(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "createAuditStmt");
    String cancelUrl = getAuditCancelURL(pageInfo);
    cancelUrl = appendURLParam(cancelUrl, "auditType", "statementType");
    props.put("cancelURL", cancelUrl);
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/statementAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseURL, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  /**
   * Same flow as onCreateAuditStmt, aimed at the privilege audit page, with
   * auditType=privilegeType on the return URL.
   */
  protected String onCreateAuditPriv(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "createAuditPriv");
    String cancelUrl = getAuditCancelURL(pageInfo);
    cancelUrl = appendURLParam(cancelUrl, "auditType", "privilegeType");
    props.put("cancelURL", cancelUrl);
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/privilegeAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseURL, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  /**
   * Forwards to the default audit options page. Its cancel URL has no auditType, so returning from
   * it shows no creation confirmation.
   */
  protected String onShowDefaultAuditOptions(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "showDefaultOptions");
    props.put("cancelURL", getAuditCancelURL(pageInfo));
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/defaultAuditOptions");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseURL, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  /**
   * Same flow as onCreateAuditStmt for the object audit page, with auditType=objectType on the
   * return URL.
   */
  protected String onCreateAuditObject(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "createAuditObj");
    String cancelUrl = getAuditCancelURL(pageInfo);
    cancelUrl = appendURLParam(cancelUrl, "auditType", "objectType");
    props.put("cancelURL", cancelUrl);
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/objectAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseURL, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  /**
   * Called by the delete handlers when no row is ticked. It puts a validation message under the
   * 'info' request attribute and returns the submitting page's name, so that page is rendered
   * again.
   */
  private String handleNoSelection(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request.getLocale());
    Hashtable info = new Hashtable();
    info.put("titleText", rb.getString("VALIDATION_ERROR"));
    info.put("mainText", rb.getString("ERROR_SELECT_VALUES"));
    request.setAttribute("info", info);
    return request.getParameter("pageName");
  }

  /**
   * First step of a two-step delete. onSubmitForm must run first, because it copies the submitted
   * checkbox state into the data source; only after that can hasSelection and getSelected see what
   * the user ticked.
   */
  protected String onDeleteAuditStmt(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    AuditStmtsDataSource stmtsDS = getAuditStmtsDataSource(pageInfo);
    if (!stmtsDS.hasSelection())
      return handleNoSelection(pageInfo);
    // Any list left from an earlier delete is removed before the new one is built, so after
    // setCachedObject the entry holds only this request's rows.
    removeCachedObject(pageInfo, "", "selectedItemsKey");
    Vector selection = new Vector();
    // Each selected row becomes an AuditItem built from its user, proxy, statement option, and
    // success and failure settings.
    for (int index = 0; index < stmtsDS.getLength(); index++)
      if (stmtsDS.getSelected(index))
      {
        DataSet item = (DataSet)stmtsDS.getItem(index);
        String user = (String)item.selectValue(null, "user");
        String proxy = (String)item.selectValue(null, "proxy");
        String option = (String)item.selectValue(null, "statement");
        String success = (String)item.selectValue(null, "success");
        String failure = (String)item.selectValue(null, "failure");
        AuditItem auditItem = new AuditItem(user, proxy, option, success, failure);
        selection.add(auditItem);
      }
    HttpServletRequest request = pageInfo.getServletRequest();
    // The confirmation page gets two URLs, both carrying the current sub-tab index: backURL comes
    // back here with cancelDelete, and deleteURL sends doDelete to the statement audit page.
    HashMap props = new HashMap();
    props.put("event", "delete");
    props.put("backURL", getDeleteCancelURL(pageInfo));
    props.put("deleteURL", getDeleteAuditStmtURL(pageInfo));
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/statementAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    // The selected items reach the confirmation page through the cache under 'selectedItemsKey',
    // not on the URL.
    setCachedObject(pageInfo, "", "selectedItemsKey", selection);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseURL, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  /**
   * Same two-step delete as onDeleteAuditStmt. It reads the privilege column of each selected row
   * and forwards to the privilege audit page.
   */
  protected String onDeleteAuditPriv(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    AuditPrivsDataSource privsDS = getAuditPrivsDataSource(pageInfo);
    if (!privsDS.hasSelection())
      return handleNoSelection(pageInfo);
    removeCachedObject(pageInfo, "", "selectedItemsKey");
    Vector selection = new Vector();
    for (int index = 0; index < privsDS.getLength(); index++)
      if (privsDS.getSelected(index))
      {
        DataSet item = (DataSet)privsDS.getItem(index);
        String user = (String)item.selectValue(null, "user");
        String proxy = (String)item.selectValue(null, "proxy");
        String option = (String)item.selectValue(null, "privilege");
        String success = (String)item.selectValue(null, "success");
        String failure = (String)item.selectValue(null, "failure");
        AuditItem auditItem = new AuditItem(user, proxy, option, success, failure);
        selection.add(auditItem);
      }
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "delete");
    props.put("backURL", getDeleteCancelURL(pageInfo));
    props.put("deleteURL", getDeleteAuditPrivURL(pageInfo));
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/privilegeAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    setCachedObject(pageInfo, "", "selectedItemsKey", selection);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseURL, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  /**
   * Builds the URL the confirmation page calls to carry out the delete. subTabIndex is read from
   * the bean when the URL is built, so the tab the delete started from travels with the delete
   * request.
   */
  protected String getDeleteAuditStmtURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "doDelete");
    props.put("subTabIndex", String.valueOf(getAuditBean(pageInfo).getSelectedTab()));
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/statementAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    return baseURL;
  }

  /**
   * Object counterpart of getDeleteAuditStmtURL, pointing at the object audit page.
   */
  protected String getDeleteAuditObjURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "doDelete");
    props.put("subTabIndex", String.valueOf(getAuditBean(pageInfo).getSelectedTab()));
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/objectAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    return baseURL;
  }

  /**
   * Privilege counterpart of getDeleteAuditStmtURL, pointing at the privilege audit page.
   */
  protected String getDeleteAuditPrivURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "doDelete");
    props.put("subTabIndex", String.valueOf(getAuditBean(pageInfo).getSelectedTab()));
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/privilegeAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    return baseURL;
  }

  /**
   * Returns to the current sub-tab through the redisplay URL, which also makes onEvent
   * reinitialise the bean.
   */
  protected String onCancel(PageInfo pageInfo)
  {
    String cancelUrl = getAuditCancelURL(pageInfo);
    setPageForward(pageInfo, new PageForward(cancelUrl, true));
    return null;
  }

  /**
   * Builds the redisplay URL for this controller at auditHome. For example, with tab 1 selected it
   * carries event=redisplay and subTabIndex=1 plus target and type; onEvent then calls reInit and
   * renders the objects page.
   */
  protected String getAuditCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "redisplay");
    Audit bean = getAuditBean(pageInfo);
    props.put("subTabIndex", String.valueOf(bean.getSelectedTab()));
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/auditHome");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    return ParamUtil.appendParams(baseURL, "target,type", request);
  }

  /**
   * Like getAuditCancelURL but with event cancelDelete. onEvent handles that event without reInit,
   * so backing out of a delete shows the tab again without re-reading the bean.
   */
  protected String getDeleteCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "cancelDelete");
    Audit bean = getAuditBean(pageInfo);
    props.put("subTabIndex", String.valueOf(bean.getSelectedTab()));
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/auditHome");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    return ParamUtil.appendParams(baseURL, "target,type", request);
  }

  /**
   * Object version of the two-step delete. Object rows are keyed by schema, object name and type,
   * and the row's audit options string is passed whole to the four-argument AuditItem constructor.
   */
  protected String onDeleteAuditObj(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    AuditObjectsDataSource objectsDS = getAuditObjectsDataSource(pageInfo);
    if (!objectsDS.hasSelection())
      return handleNoSelection(pageInfo);
    removeCachedObject(pageInfo, "", "selectedItemsKey");
    Vector selection = new Vector();
    for (int index = 0; index < objectsDS.getLength(); index++)
      if (objectsDS.getSelected(index))
      {
        DataSet item = (DataSet)objectsDS.getItem(index);
        String schema = (String)item.selectValue(null, "schema");
        String oname = (String)item.selectValue(null, "oname");
        String options = (String)item.selectValue(null, "auditOptions");
        String otype = (String)item.selectValue(null, "otype");
        AuditItem auditItem = new AuditItem(schema, oname, options, otype);
        selection.add(auditItem);
      }
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "delete");
    props.put("backURL", getDeleteCancelURL(pageInfo));
    props.put("deleteURL", getDeleteAuditObjURL(pageInfo));
    setCachedObject(pageInfo, "", "selectedItemsKey", selection);
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/objectAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    setPageForward(pageInfo, new PageForward(baseURL, true));
    return null;
  }

  /**
   * Turns the row number posted in auditObjsList:selected, which counts from the displayed page,
   * into an index over the whole data source by adding the page's start index minus one. For
   * example, a posted 3 on a page starting at 11 gives 13.
   */
  protected int getSelectedIndex(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    AuditObjectsDataSource objectsDS = getAuditObjectsDataSource(pageInfo);
    int relativeIndex = Integer.parseInt(request.getParameter("auditObjsList:selected"));
    return relativeIndex + objectsDS.getStartIndex() - 1;
  }

  /**
   * Forwards to the object audit page in modify mode for the chosen row, passing its owner, name
   * and type as auditOwner, auditName and auditType. onSubmitForm runs first so the data source
   * matches the submitted form before the row is read.
   */
  protected String onModifyAuditObject(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    int rowIndex = getSelectedIndex(pageInfo);
    AuditObjectsDataSource objectsDS = getAuditObjectsDataSource(pageInfo);
    String schema = (String)objectsDS.getItem(rowIndex).selectValue(null, "schema");
    String oname = (String)objectsDS.getItem(rowIndex).selectValue(null, "oname");
    String otype = (String)objectsDS.getItem(rowIndex).selectValue(null, "otype");
    HashMap props = new HashMap();
    props.put("event", "modify");
    props.put("auditOwner", schema);
    props.put("auditName", oname);
    props.put("auditType", otype);
    String cancelUrl = getAuditCancelURL(pageInfo);
    props.put("cancelURL", cancelUrl);
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/objectAudit");
    String baseURL = URLUtil.getURL(urlBuffer.toString(), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    setPageForward(pageInfo, new PageForward(baseURL, true));
    return null;
  }

  /**
   * On a search event onSubmitForm copies the filter fields into the data source, and
   * setRequestAttributes reloads the rows for that same event when the page renders.
   */
  protected String onSearchAuditObject(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    return "/database/security/audit/auditedObjectsPage";
  }

  protected String onSearchAuditPrivilege(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    return "/database/security/audit/auditedPrivilegesPage";
  }

  protected String onSearchAuditStatement(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    return "/database/security/audit/auditedStatementsPage";
  }

  /**
   * Return URL for the init parameter page. It carries event doneEditInitParam, for which onEvent
   * has no branch, so coming back lands on the privileges page through onEvent's final return.
   */
  private String getEditInitParamCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/auditHome");
    String cancelUrl = urlBuffer.toString();
    HashMap props = new HashMap();
    props.put("event", "doneEditInitParam");
    cancelUrl = URLUtil.getURL(cancelUrl, props);
    return ParamUtil.appendParams(cancelUrl, "target,type", request);
  }

  /**
   * Links to the init parameters page with every filter set to ALL and the search narrowed to
   * audit_trail, passing fromAudit=true and a cancel URL that comes back here.
   */
  private String getAuditTrailDestination(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/instance/initParameters");
    String baseUrl = urlBuffer.toString();
    HashMap props = new HashMap();
    props.put("event", "search");
    props.put("fromAudit", "true");
    props.put("filterBasic", "ALL");
    props.put("filterDefault", "ALL");
    props.put("filterDynamic", "ALL");
    props.put("filterCategory", "ALL");
    props.put("initParamName", "audit_trail");
    String cancelUrl = getEditInitParamCancelURL(pageInfo);
    props.put("cancelURL", cancelUrl);
    baseUrl = URLUtil.getURL(baseUrl, props);
    return ParamUtil.appendParams(baseUrl, "target,type", request);
  }

  /**
   * Same link as getAuditTrailDestination, narrowed to audit_file_dest.
   */
  private String getAuditFileDestDestination(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/instance/initParameters");
    String baseUrl = urlBuffer.toString();
    HashMap props = new HashMap();
    props.put("event", "search");
    props.put("fromAudit", "true");
    props.put("filterBasic", "ALL");
    props.put("filterDefault", "ALL");
    props.put("filterDynamic", "ALL");
    props.put("filterCategory", "ALL");
    props.put("initParamName", "audit_file_dest");
    String cancelUrl = getEditInitParamCancelURL(pageInfo);
    props.put("cancelURL", cancelUrl);
    baseUrl = URLUtil.getURL(baseUrl, props);
    return ParamUtil.appendParams(baseUrl, "target,type", request);
  }

  /**
   * Same link as getAuditTrailDestination, narrowed to audit_sys_operations.
   */
  private String getAuditSysOpDestination(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/instance/initParameters");
    String baseUrl = urlBuffer.toString();
    HashMap props = new HashMap();
    props.put("event", "search");
    props.put("fromAudit", "true");
    props.put("filterBasic", "ALL");
    props.put("filterDefault", "ALL");
    props.put("filterDynamic", "ALL");
    props.put("filterCategory", "ALL");
    props.put("initParamName", "audit_sys_operations");
    String cancelUrl = getEditInitParamCancelURL(pageInfo);
    props.put("cancelURL", cancelUrl);
    baseUrl = URLUtil.getURL(baseUrl, props);
    return ParamUtil.appendParams(baseUrl, "target,type", request);
  }

  /**
   * Links to the default audit options page. Unlike onShowDefaultAuditOptions, it sends no
   * cancelURL.
   */
  private String getNumDefAudOptionsDestination(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/defaultAuditOptions");
    String baseUrl = urlBuffer.toString();
    HashMap props = new HashMap();
    props.put("event", "showDefaultOptions");
    baseUrl = URLUtil.getURL(baseUrl, props);
    return ParamUtil.appendParams(baseUrl, "target,type", request);
  }

  /**
   * Opens the audit trail browser on a SYS view: DBA_COMMON_AUDIT_TRAIL when the bean reports an
   * XML audit trail, otherwise DBA_AUDIT_SESSION. The filter columns and the condition returncode
   * != 0 are handed over through the cache under 'audFailedLoginFilterCols' and 'whereClause'.
   * trailType=auditFailedLogins on the URL names which set applies.
   */
  private String onShowAuditedFailedLogins(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Audit bean = getAuditBean(pageInfo);
    String viewName = bean.isAuditTrailXML() ? "DBA_COMMON_AUDIT_TRAIL" : "DBA_AUDIT_SESSION";
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/dBAuditTrailBrowser");
    String baseUrl = urlBuffer.toString();
    HashMap props = new HashMap();
    props.put("sname", "SYS");
    props.put("oname", viewName);
    props.put("otype", "VIEW");
    props.put("event", "displayContents");
    props.put("cancelURL", getAuditCancelURL(pageInfo));
    props.put("fromAudit", "true");
    props.put("trailType", "auditFailedLogins");
    setCachedObject(pageInfo, "", "audFailedLoginFilterCols", getAuditFailedLoginFilterColumns(pageInfo));
    setCachedObject(pageInfo, "", "whereClause", getAuditFailedLoginSqlWhereClause(pageInfo));
    baseUrl = URLUtil.getURL(baseUrl, props);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseUrl, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  /**
   * Opens the trail browser for privilege use on DBA_COMMON_AUDIT_TRAIL or DBA_AUDIT_TRAIL.
   * Besides the filter columns it caches a from clause that joins the trail to
   * DBA_PRIV_AUDIT_OPTS, and a where clause limited to the last day. The where clause starts with
   * ' and ' because it extends the WHERE already inside the from clause.
   */
  private String onShowAuditedPrivileges(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Audit bean = getAuditBean(pageInfo);
    String viewName = bean.isAuditTrailXML() ? "DBA_COMMON_AUDIT_TRAIL" : "DBA_AUDIT_TRAIL";
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/dBAuditTrailBrowser");
    String baseUrl = urlBuffer.toString();
    HashMap props = new HashMap();
    props.put("sname", "SYS");
    props.put("oname", viewName);
    props.put("otype", "VIEW");
    props.put("event", "displayContents");
    props.put("cancelURL", getAuditCancelURL(pageInfo));
    props.put("fromAudit", "true");
    props.put("trailType", "auditPrivilegeTrail");
    Vector filterCols = getPrivAuditTrailFilterColumns(pageInfo);
    setCachedObject(pageInfo, "", "privAudFilterColumns", filterCols);
    String fromClause = getPrivAuditTrailSqlFromClause(pageInfo);
    setCachedObject(pageInfo, "", "fromClause", fromClause);
    String whereClause = getPrivAuditTrailSqlWhereClause(pageInfo);
    setCachedObject(pageInfo, "", "whereClause", whereClause);
    baseUrl = URLUtil.getURL(baseUrl, props);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseUrl, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  /**
   * Opens the trail browser for object access on DBA_COMMON_AUDIT_TRAIL or DBA_AUDIT_OBJECT. Only
   * filter columns and a from clause are cached, and the from clause is empty unless the trail is
   * XML.
   */
  private String onShowAuditedObjects(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Audit bean = getAuditBean(pageInfo);
    String viewName = bean.isAuditTrailXML() ? "DBA_COMMON_AUDIT_TRAIL" : "DBA_AUDIT_OBJECT";
    StringBuffer urlBuffer = new StringBuffer(request.getContextPath()).append("/console/database/security/dBAuditTrailBrowser");
    String baseUrl = urlBuffer.toString();
    HashMap props = new HashMap();
    props.put("sname", "SYS");
    props.put("oname", viewName);
    props.put("otype", "VIEW");
    props.put("event", "displayContents");
    props.put("cancelURL", getAuditCancelURL(pageInfo));
    props.put("fromAudit", "true");
    props.put("trailType", "auditObjectTrail");
    Vector filterCols = getObjAuditTrailFilterColumns(pageInfo);
    setCachedObject(pageInfo, "", "objAudFilterColumns", filterCols);
    String fromClause = getObjAuditTrailSqlFromClause(pageInfo);
    setCachedObject(pageInfo, "", "fromClause", fromClause);
    baseUrl = URLUtil.getURL(baseUrl, props);
    PageForward pgFwd = new PageForward(ParamUtil.appendParams(baseUrl, "target,type", request), true);
    setPageForward(pageInfo, pgFwd);
    return null;
  }

  // Looks up the host target of the current database target; empty outside enterprise mode or on SQL errors.
  private String getHostTargetName(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String hostName = "";
    PreparedStatement stmt = null;
    ResultSet result = null;
    EMConnection conn = null;
    ConnectionService connSrv = null;
    String[] hostDetails = null;
    ServletContext context = pageInfo.getServletContext();
    if (EMServletUtil.isEnterpriseMode(context))
    {
      try
      {
        connSrv = (ConnectionService)ServiceUtil.getService(context, (connectionServiceClass == null ? (connectionServiceClass = loadClass("oracle.sysman.emSDK.svc.conn.ConnectionService")) : connectionServiceClass).getName());
        conn = (EMConnection)connSrv.getConnection(request);
        if (conn == null)
          return hostName;
        String query = "select target_name, target_type, emd_url from mgmt$target where  host_name = (select host_name from mgmt$target where  target_name = ? and target_type = ? ) and target_type='host' ";
        stmt = conn.prepareStatement(query);
        int n = 1;
        stmt.setString(n, request.getParameter("target"));
        n++;
        stmt.setString(n, "oracle_database");
        n++;
        result = stmt.executeQuery();
        hostDetails = new String[3];
        if (result.next())
        {
          hostDetails[0] = result.getString(1);
          hostDetails[1] = result.getString(2);
          hostDetails[2] = result.getString(3);
        }
      }
      catch (SQLException e)
      {
      }
      finally
      {
        JDBCUtil.close(stmt, result);
      }
      if (hostDetails != null)
        hostName = hostDetails[0];
    }
    return hostName;
  }

  /**
   * For a non-XML trail the result is ' SYS.DBA_AUDIT_TRAIL dat, SYS.DBA_PRIV_AUDIT_OPTS dpao
   * WHERE  dat.PRIV_USED = dpao.PRIVILEGE ', which keeps only trail rows whose privilege appears
   * among the privilege audit options. Any condition appended later must use the aliases dat and
   * dpao.
   */
  private String getPrivAuditTrailSqlFromClause(PageInfo pageInfo)
  {
    Audit bean = getAuditBean(pageInfo);
    String viewName = bean.isAuditTrailXML() ? "SYS.DBA_COMMON_AUDIT_TRAIL" : "SYS.DBA_AUDIT_TRAIL";
    String joinClause = " dat, SYS.DBA_PRIV_AUDIT_OPTS dpao WHERE ";
    StringBuffer buff = new StringBuffer();
    buff.append(" ").append(viewName).append(joinClause).append(" dat.PRIV_USED = dpao.PRIVILEGE ");
    String clause = buff.toString();
    System.out.println("  PrivAuditFromClause:" + clause);
    return clause;
  }

  /**
   * Keeps rows newer than SYSDATE-1, one day back. On a database reporting version 10.0 or higher
   * it reads extended_timestamp converted to DBTIMEZONE; otherwise it reads the plain timestamp
   * column. Both sides are rendered as 'YYYY-MM-DD HH24:MI:SS' strings, whose character order
   * follows time order, so the > compares the moments.
   */
  private String getPrivAuditTrailSqlWhereClause(PageInfo pageInfo)
  {
    StringBuffer buff = new StringBuffer();
    if (getEMConnection(pageInfo).isVersionEqualOrHigher("10.0"))
      buff.append(" and ").append("to_char(extended_timestamp AT TIME ZONE DBTIMEZONE, 'YYYY-MM-DD HH24:MI:SS TZD')").append(" > ").append("TO_CHAR((SYSDATE-1),'YYYY-MM-DD HH24:MI:SS')");
    else
      buff.append(" and ").append("to_char(timestamp, 'YYYY-MM-DD HH24:MI:SS')").append(" > ").append("TO_CHAR((SYSDATE-1),'YYYY-MM-DD HH24:MI:SS')");
    return buff.toString();
  }

  /**
   * Keeps only sessions with a nonzero return code, i.e. logons that failed.
   */
  private String getAuditFailedLoginSqlWhereClause(PageInfo pageInfo)
  {
    return "returncode != 0";
  }

  /**
   * Column names differ by trail. The XML common trail calls the user columns DB_USER and OS_USER,
   * the session view calls them USERNAME and OS_USERNAME, and both have USERHOST and
   * EXTENDED_TIMESTAMP.
   */
  private Vector getAuditFailedLoginFilterColumns(PageInfo pageInfo)
  {
    Audit bean = getAuditBean(pageInfo);
    Vector filterCols = new Vector();
    if (!bean.isAuditTrailXML())
    {
      filterCols.add("USERNAME");
      filterCols.add("OS_USERNAME");
      filterCols.add("USERHOST");
      filterCols.add("EXTENDED_TIMESTAMP");
    }
    else
    {
      filterCols.add("DB_USER");
      filterCols.add("OS_USER");
      filterCols.add("USERHOST");
      filterCols.add("EXTENDED_TIMESTAMP");
    }
    return filterCols;
  }

  /**
   * Privilege trail filter columns. The XML view has STATEMENT_TYPE and EXTENDED_TIMESTAMP where
   * DBA_AUDIT_TRAIL has ACTION_NAME and TIMESTAMP.
   */
  private Vector getPrivAuditTrailFilterColumns(PageInfo pageInfo)
  {
    Audit bean = getAuditBean(pageInfo);
    Vector filterCols = new Vector();
    if (!bean.isAuditTrailXML())
    {
      filterCols.add("PRIV_USED");
      filterCols.add("USERNAME");
      filterCols.add("ACTION_NAME");
      filterCols.add("TIMESTAMP");
    }
    else
    {
      filterCols.add("PRIV_USED");
      filterCols.add("DB_USER");
      filterCols.add("STATEMENT_TYPE");
      filterCols.add("EXTENDED_TIMESTAMP");
    }
    return filterCols;
  }

  /**
   * The non-XML trail gets an empty clause. For the XML trail the clause names the common view and
   * keeps only rows whose action code lies in the listed ranges.
   */
  private String getObjAuditTrailSqlFromClause(PageInfo pageInfo)
  {
    StringBuffer buff = new StringBuffer();
    Audit bean = getAuditBean(pageInfo);
    if (!bean.isAuditTrailXML())
      return "";
    buff.append("SYS.DBA_COMMON_AUDIT_TRAIL WHERE (action between 1 and 16) ").append("or (action between 19 and 29) ").append("or (action between 32 and 41) ").append("or (action = 43) ").append("or (action between 51 and 99) ").append("or (action = 103) ").append("or (action between 110 and 113) ").append("or (action between 116 and 121) ").append("or (action between 123 and 128) ").append("or (action between 160 and 162)");
    return buff.toString();
  }

  /**
   * Object trail filter columns. Owner and object name are OWNER and OBJ_NAME in the classic view
   * and OBJECT_SCHEMA and OBJECT_NAME in the common view.
   */
  private Vector getObjAuditTrailFilterColumns(PageInfo pageInfo)
  {
    Vector filterCols = new Vector();
    Audit bean = getAuditBean(pageInfo);
    if (!bean.isAuditTrailXML())
    {
      filterCols.add("OWNER");
      filterCols.add("OBJ_NAME");
      filterCols.add("USERNAME");
      filterCols.add("ACTION_NAME");
      filterCols.add("TIMESTAMP");
    }
    else
    {
      filterCols.add("OBJECT_SCHEMA");
      filterCols.add("OBJECT_NAME");
      filterCols.add("DB_USER");
      filterCols.add("STATEMENT_TYPE");
      filterCols.add("EXTENDED_TIMESTAMP");
    }
    return filterCols;
  }

  private String getStmtAuditTrailSqlFromClause(PageInfo pageInfo)
  {
    StringBuffer buff = new StringBuffer();
    Audit bean = getAuditBean(pageInfo);
    if (!bean.isAuditTrailXML())
      return "";
    buff.append("SYS.DBA_COMMON_AUDIT_TRAIL ");
    return buff.toString();
  }

  private Vector getStmtAuditTrailFilterColumns()
  {
    Vector filterCols = new Vector();
    filterCols.add("USERNAME");
    filterCols.add("TIMESTAMP");
    filterCols.add("ACTION_NAME");
    filterCols.add("GRANTEE");
    filterCols.add("AUDIT_OPTION");
    filterCols.add("SESSIONID");
    filterCols.add("ENTRYID");
    filterCols.add("STATEMENTID");
    filterCols.add("RETURNCODE");
    filterCols.add("PRIV_USED");
    return filterCols;
  }

  /**
   * Returns the cached objects data source, creating an empty one on first use. Storing it back on
   * every call keeps one instance, with its filter, selection, sort order and start index, until
   * resetBean removes 'auditObjectsDS'.
   */
  public AuditObjectsDataSource getAuditObjectsDataSource(PageInfo pageInfo)
  {
    AuditObjectsDataSource objDS = (AuditObjectsDataSource)getCachedObject(pageInfo, "auditObjectsDS");
    if (objDS == null)
      objDS = new AuditObjectsDataSource();
    setCachedObject(pageInfo, "auditObjectsDS", objDS);
    return objDS;
  }

  /**
   * Same cache-or-create rule as getAuditObjectsDataSource, under 'auditPrivsDS'.
   */
  public AuditPrivsDataSource getAuditPrivsDataSource(PageInfo pageInfo)
  {
    AuditPrivsDataSource privDS = (AuditPrivsDataSource)getCachedObject(pageInfo, "auditPrivsDS");
    if (privDS == null)
      privDS = new AuditPrivsDataSource();
    setCachedObject(pageInfo, "auditPrivsDS", privDS);
    return privDS;
  }

  /**
   * Same cache-or-create rule as getAuditObjectsDataSource, under 'auditStmtsDS'.
   */
  public AuditStmtsDataSource getAuditStmtsDataSource(PageInfo pageInfo)
  {
    AuditStmtsDataSource stmtDS = (AuditStmtsDataSource)getCachedObject(pageInfo, "auditStmtsDS");
    if (stmtDS == null)
      stmtDS = new AuditStmtsDataSource();
    setCachedObject(pageInfo, "auditStmtsDS", stmtDS);
    return stmtDS;
  }

  protected Object getBean(PageInfo pageInfo)
  {
    return getAuditBean(pageInfo);
  }

  /**
   * Returns the cached Audit bean. On first use it builds one from the EM connection, client
   * locale and login name, then calls initialize. The bean is stored under both 'objectBean' and
   * 'mainEmoBean', so a lookup under either key gets the same instance.
   */
  public Audit getAuditBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Audit bean = (Audit)getCachedObject(pageInfo, "objectBean");
    String event = request.getParameter("event");
    if (event == null)
      event = "";
    if (bean == null)
      try
      {
        bean = new Audit();
        bean.setEMConnection(getEMConnection(pageInfo));
        bean.setLocale(NLSUtil.getClientLocale(request));
        bean.setLoginName(DBLoginUtil.getUsername(request));
        bean.initialize();
      }
      catch (AdminObjectException e)
      {
      }
    setCachedObject(pageInfo, "objectBean", bean);
    setCachedObject(pageInfo, "mainEmoBean", bean);
    return bean;
  }

  /**
   * Handles a column-header click from one of the three tables, named by source. onSubmitForm runs
   * first so the submitted selection is saved before sorting. value is the column index, and the
   * sort flag is true unless that column already reports 'ascending'. The start index goes back to
   * 1 so the re-sorted rows show from the top. An unknown source goes to the superclass.
   */
  protected String handleSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");
    onSubmitForm(pageInfo);
    if (source == null)
      source = "";
    Object dataSource;
    String value;
    int columnIndex;
    String state;
    if (source.equals("auditObjsList"))
    {
      dataSource = getAuditObjectsDataSource(pageInfo);
      value = request.getParameter("value");
      if (value != null)
      {
        columnIndex = Integer.parseInt(value);
        state = ((AuditObjectsDataSource)dataSource).getColumnSortingStatusString(columnIndex);
        ((AuditObjectsDataSource)dataSource).sort(columnIndex, (state == null) || (!state.equals("ascending")));
        ((AuditObjectsDataSource)dataSource).setStartIndex(1);
      }
      request.setAttribute("auditObjectsDS", dataSource);
      return "/database/security/audit/auditedObjectsPage";
    }
    if (source.equals("auditPrivsList"))
    {
      dataSource = getAuditPrivsDataSource(pageInfo);
      value = request.getParameter("value");
      if (value != null)
      {
        columnIndex = Integer.parseInt(value);
        state = ((AuditPrivsDataSource)dataSource).getColumnSortingStatusString(columnIndex);
        ((AuditPrivsDataSource)dataSource).sort(columnIndex, (state == null) || (!state.equals("ascending")));
        ((AuditPrivsDataSource)dataSource).setStartIndex(1);
      }
      request.setAttribute("auditPrivsDS", dataSource);
      return "/database/security/audit/auditedPrivilegesPage";
    }
    if (source.equals("auditStmtsList"))
    {
      dataSource = getAuditStmtsDataSource(pageInfo);
      value = request.getParameter("value");
      if (value != null)
      {
        columnIndex = Integer.parseInt(value);
        state = ((AuditStmtsDataSource)dataSource).getColumnSortingStatusString(columnIndex);
        ((AuditStmtsDataSource)dataSource).sort(columnIndex, (state == null) || (!state.equals("ascending")));
        ((AuditStmtsDataSource)dataSource).setStartIndex(1);
      }
      request.setAttribute("auditStmtsDS", dataSource);
      return "/database/security/audit/auditedStatementsPage";
    }
    return super.handleSort(pageInfo);
  }

  /**
   * Prepares the page about to render, chosen by pageInfo.getFileName rather than the request's
   * pageName. For that page's data source it first fills the user or owner filter with the
   * logged-in user, passed through BeanUtils.prepForSQL, but only while the filter is empty and
   * the source has not yet been initialised.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);
    String pageName = pageInfo.getFileName();
    String event = request.getParameter("event");
    String source = request.getParameter("source");
    if (event == null)
      event = "";
    if (source == null)
      source = "";
    if (pageName == null)
      pageName = "";
    Audit auditBean = getAuditBean(pageInfo);
    ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass == null ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request.getLocale());
    ResourceBundle.getBundle((auditMsgClass == null ? (auditMsgClass = loadClass("oracle.sysman.db.rsc.sec.AuditMsg")) : auditMsgClass).getName(), request.getLocale());
    Object dataSource;
    if (pageName.equals("/database/security/audit/auditedObjectsPage"))
    {
      dataSource = getAuditObjectsDataSource(pageInfo);
      if ((((AuditObjectsDataSource)dataSource).getObjectOwner().equals("")) && (!((AuditObjectsDataSource)dataSource).isInitialized()))
        ((AuditObjectsDataSource)dataSource).setObjectOwner(BeanUtils.prepForSQL(getLoggedInUserName(pageInfo)));
      // Rows are reloaded only on entry, redisplay, doDelete, this tab's goto and this tab's
      // search events. Sort and paging requests reuse the loaded rows, so their order and position
      // hold. On an SQL error the message goes to the 'errors' attribute, and paging still
      // restarts at row 1.
      if ((event.equals("")) || (event.equals("redisplay")) || (event.equals("doDelete")) || (event.equals("gotoObjsTab")) || (event.equals("searchAuditObject")))
      {
        ((AuditObjectsDataSource)dataSource).removeAllRows();
        try
        {
          ((AuditObjectsDataSource)dataSource).init(getEMConnection(pageInfo), new Hashtable(), NLSUtil.getClientLocale(request), request.getContextPath());
        }
        catch (SQLException e)
        {
          setSQLErrorToRequest(pageInfo, e);
        }
        ((AuditObjectsDataSource)dataSource).setStartIndex(1);
      }
      request.setAttribute("auditObjectsDS", dataSource);
    }
    else if (pageName.equals("/database/security/audit/auditedPrivilegesPage"))
    {
      dataSource = getAuditPrivsDataSource(pageInfo);
      // Same seeding and reload rules as the objects tab, with the privilege user as the filter.
      if ((((AuditPrivsDataSource)dataSource).getPrivUser().equals("")) && (!((AuditPrivsDataSource)dataSource).isInitialized()))
        ((AuditPrivsDataSource)dataSource).setPrivUser(BeanUtils.prepForSQL(getLoggedInUserName(pageInfo)));
      if ((event.equals("")) || (event.equals("redisplay")) || (event.equals("doDelete")) || (event.equals("gotoPrivsTab")) || (event.equals("searchAuditPrivilege")))
      {
        ((AuditPrivsDataSource)dataSource).removeAllRows();
        try
        {
          ((AuditPrivsDataSource)dataSource).init(getEMConnection(pageInfo), new Hashtable(), NLSUtil.getClientLocale(request), request.getContextPath());
        }
        catch (SQLException e)
        {
          setSQLErrorToRequest(pageInfo, e);
        }
        ((AuditPrivsDataSource)dataSource).setStartIndex(1);
      }
      request.setAttribute("auditPrivsDS", dataSource);
    }
    else if (pageName.equals("/database/security/audit/auditedStatementsPage"))
    {
      dataSource = getAuditStmtsDataSource(pageInfo);
      // Same seeding and reload rules as the objects tab, with the statement user as the filter.
      if ((((AuditStmtsDataSource)dataSource).getStmtUser().equals("")) && (!((AuditStmtsDataSource)dataSource).isInitialized()))
        ((AuditStmtsDataSource)dataSource).setStmtUser(BeanUtils.prepForSQL(getLoggedInUserName(pageInfo)));
      if ((event.equals("")) || (event.equals("redisplay")) || (event.equals("doDelete")) || (event.equals("gotoStmtsTab")) || (event.equals("searchAuditStatement")))
      {
        ((AuditStmtsDataSource)dataSource).removeAllRows();
        try
        {
          ((AuditStmtsDataSource)dataSource).init(getEMConnection(pageInfo), new Hashtable(), NLSUtil.getClientLocale(request), request.getContextPath());
        }
        catch (SQLException e)
        {
          setSQLErrorToRequest(pageInfo, e);
        }
        ((AuditStmtsDataSource)dataSource).setStartIndex(1);
      }
      request.setAttribute("auditStmtsDS", dataSource);
    }
    // Set for every page: the header text, the target name, the bean, and the links to the audit
    // trail, audit file destination, SYS operations and default options settings.
    auditBean.setHeader(rb.getString("AUDIT_SETTINGS"));
    request.setAttribute("targetName", request.getParameter("target"));
    request.setAttribute("objectBean", auditBean);
    request.setAttribute("auditTrailDest", getAuditTrailDestination(pageInfo));
    request.setAttribute("auditFileDestDest", getAuditFileDestDestination(pageInfo));
    request.setAttribute("auditSysOpDest", getAuditSysOpDestination(pageInfo));
    request.setAttribute("numDefAudOptionsDest", getNumDefAudOptionsDestination(pageInfo));
  }

  /**
   * Reports an SQL failure as a title and message under the 'errors' attribute, whereas
   * handleNoSelection uses 'info'.
   */
  private void setSQLErrorToRequest(PageInfo pageInfo, SQLException ex)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request.getLocale());
    Hashtable sqlError = new Hashtable();
    sqlError.put("titleText", rb.getString("SQL_ERROR"));
    sqlError.put("mainText", ex.getMessage());
    request.setAttribute("errors", sqlError);
  }

  protected void onRevert(PageInfo pageInfo)
    throws ServletException, IOException
  {
  }

  /**
   * Handles paging for the three tables. The superclass runs first. Then value, the first row of
   * the requested page, becomes the table's start index, or 1 when it is absent. The index stays
   * in the cached data source for the render. A missing or unknown source returns the submitted
   * pageName.
   */
  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    String source = request.getParameter("source");
    String value = request.getParameter("value");
    super.handleGoto(pageInfo);
    if (source != null)
      if (source.equals("auditObjsList"))
      {
        AuditObjectsDataSource objectsDS = getAuditObjectsDataSource(pageInfo);
        if (value != null)
          objectsDS.setStartIndex(Integer.parseInt(value));
        else
          objectsDS.setStartIndex(1);
        return "/database/security/audit/auditedObjectsPage";
      }
      else if (source.equals("auditPrivsList"))
      {
        AuditPrivsDataSource privsDS = getAuditPrivsDataSource(pageInfo);
        if (value != null)
          privsDS.setStartIndex(Integer.parseInt(value));
        else
          privsDS.setStartIndex(1);
        return "/database/security/audit/auditedPrivilegesPage";
      }
      else if (source.equals("auditStmtsList"))
      {
        AuditStmtsDataSource stmtsDS = getAuditStmtsDataSource(pageInfo);
        if (value != null)
          stmtsDS.setStartIndex(Integer.parseInt(value));
        else
          stmtsDS.setStartIndex(1);
        return "/database/security/audit/auditedStatementsPage";
      }
    return pageName;
  }

  /**
   * Builds the breadcrumb: the target links from DBObjectLinkFactory, followed by an Audit
   * Settings entry with no destination for the current page.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector links = new Vector();
    DBObjectLinkFactory.addTargetLinks(pageInfo, links);
    Link tmpLink = new Link();
    ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass == null ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request.getLocale());
    tmpLink.setName(rb.getString("AUDIT_SETTINGS"));
    tmpLink.setText(rb.getString("AUDIT_SETTINGS"));
    links.addElement(tmpLink);
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  /**
   * Adds the Audit Settings breadcrumb entry for other pages. The entry links back only when the
   * request's cancelURL passes isLocalPath; otherwise it is added without a destination.
   */
  public static void setAuditTrailsNavigationPath(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle((dbMsgClass == null ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request.getLocale());
    Link tmpLink = new Link();
    tmpLink.setName(rb.getString("AUDIT_SETTINGS"));
    tmpLink.setText(rb.getString("AUDIT_SETTINGS"));
    String cancelUrl = request.getParameter("cancelURL");
    if (isLocalPath(cancelUrl))
      tmpLink.setDestination(cancelUrl);
    links.addElement(tmpLink);
  }

  /**
   * Accepts only a path that begins with a single '/', such as
   * '/console/database/security/auditHome'. It refuses null, a full URL, '//host/x' and '/\host',
   * since browsers can read the last two as addresses on another host.
   */
  private static boolean isLocalPath(String url)
  {
    return (url != null) && url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\");
  }

  /**
   * Drops the three cached data sources and any cached cancelURL before the superclass reset, so
   * the next access creates fresh sources with default filters. onEvent calls this for a missing
   * or empty event.
   */
  protected void resetBean(PageInfo pageInfo)
  {
    pageInfo.getServletRequest();
    removeCachedObject(pageInfo, "auditStmtsDS");
    removeCachedObject(pageInfo, "auditObjectsDS");
    removeCachedObject(pageInfo, "auditPrivsDS");
    removeCachedObject(pageInfo, "cancelURL");
    super.resetBean(pageInfo);
  }

  /**
   * Saves what the submitted page posted into its data source, using the request's pageName to
   * pick the table. Selections are saved on every submit, filter fields only on that page's search
   * event. Validation errors from BeanUtils.setPropertiesFromRequest come back in the table, with
   * a title and summary added when it is not empty; an empty table means nothing failed.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    String source = request.getParameter("source");
    String event = request.getParameter("event");
    Hashtable errors = new Hashtable();
    if (pageName == null)
      pageName = "";
    if (source == null)
      source = "";
    if (event == null)
      event = "";
    if (pageName.equals("/database/security/audit/auditedStatementsPage"))
    {
      AuditStmtsDataSource stmtDS = getAuditStmtsDataSource(pageInfo);
      saveMultipleSelection(pageInfo, stmtDS, "auditStmtsList");
      if (event.equals("searchAuditStatement"))
        BeanUtils.setPropertiesFromRequest(stmtDS, request, errors);
    }
    else if (pageName.equals("/database/security/audit/auditedObjectsPage"))
    {
      AuditObjectsDataSource objDS = getAuditObjectsDataSource(pageInfo);
      saveMultipleSelection(pageInfo, objDS, "auditObjsList");
      if (event.equals("searchAuditObject"))
        BeanUtils.setPropertiesFromRequest(objDS, request, errors);
    }
    else if (pageName.equals("/database/security/audit/auditedPrivilegesPage"))
    {
      AuditPrivsDataSource privDS = getAuditPrivsDataSource(pageInfo);
      saveMultipleSelection(pageInfo, privDS, "auditPrivsList");
      if (event.equals("searchAuditPrivilege"))
        BeanUtils.setPropertiesFromRequest(privDS, request, errors);
    }
    if ((errors != null) && (!errors.isEmpty()))
    {
      ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request);
      errors.put("titleText", rb.getString("VALIDATION_ERROR"));
      errors.put("mainText", rb.getString("CORRECT_ERROR"));
    }
    return errors;
  }

  /**
   * Reads the UIX table selection for the given table name from the request parameters and stores
   * the selected row indices on the data source.
   */
  private void saveMultipleSelection(PageInfo pageInfo, UIXDataSource bean, String source)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ServletRequestDataSet dataSet = new ServletRequestDataSet(request, source);
    int[] indices = SelectionUtils.getSelectedIndices(dataSet);
    bean.setSelected(indices);
  }

  /**
   * Shows at most one message box per request, checking in this order: success, information,
   * error, then createOK. Each of the first three is read from a request attribute first and from
   * a parameter second, so a value set within the server or carried on a redirect URL is found
   * either way. Success and information go to 'info', errors to 'errors'.
   */
  protected void setupMsgInfo(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request);
    ResourceBundle auditRb = NLSUtil.getBundle((auditMsgClass == null ? (auditMsgClass = loadClass("oracle.sysman.db.rsc.sec.AuditMsg")) : auditMsgClass).getName(), request);
    String successMsg = (String)request.getAttribute("operation_successful");
    if (successMsg == null)
      successMsg = request.getParameter("operation_successful");
    String infoMsg = (String)request.getAttribute("operation_information");
    if (infoMsg == null)
      infoMsg = request.getParameter("operation_information");
    String errorMsg = (String)request.getAttribute("operation_failed");
    if (errorMsg == null)
      errorMsg = request.getParameter("operation_failed");
    Hashtable messages;
    if (successMsg != null)
    {
      messages = new Hashtable();
      messages.put("titleText", rb.getString("UPDATE_MESSAGE"));
      messages.put("mainText", successMsg);
      request.setAttribute("info", messages);
    }
    else if (infoMsg != null)
    {
      messages = new Hashtable();
      messages.put("titleText", rb.getString("INFORMATION"));
      messages.put("mainText", infoMsg);
      request.setAttribute("info", messages);
    }
    else if (errorMsg != null)
    {
      messages = new Hashtable();
      messages.put("titleText", rb.getString("ERRORS"));
      messages.put("mainText", errorMsg);
      request.setAttribute("errors", messages);
    }
    else if (request.getParameter("createOK") != null)
    {
      Hashtable info;
      String msg = "";
      // createOK uses auditType, which the create handlers put on their return URLs, to choose the
      // confirmation text. A missing or other auditType leaves the text empty but the box is still
      // shown.
      String auditType = request.getParameter("auditType");
      if (auditType != null)
      {
        if (auditType.equals("statementType"))
          msg = auditRb.getString("SUCCESS_CREATE_AUDITED_STMTS");
        else if (auditType.equals("objectType"))
          msg = auditRb.getString("SUCCESS_CREATE_AUDITED_OBJS");
        else if (auditType.equals("privilegeType"))
          msg = auditRb.getString("SUCCESS_CREATE_AUDITED_PRIVS");
      }
      info = new Hashtable();
      info.put("titleText", rb.getString("CONFIRMATION"));
      info.put("mainText", msg);
      request.setAttribute("info", info);
    }
  }

  /**
   * Builds the operation context with the selected items of the statements data source as
   * 'deleteObjects', whichever tab is showing.
   */
  protected AdminObjectContext getContextForOperation(PageInfo pageInfo)
  {
    pageInfo.getServletRequest();
    AdminObjectContext context = new AdminObjectContext();
    AuditStmtsDataSource stmtsDS = getAuditStmtsDataSource(pageInfo);
    context.setContextAttribute("deleteObjects", stmtsDS.getSelectedItems());
    return context;
  }

  /**
   * Resolves a class by name for the lazily filled Class fields. A missing class becomes
   * NoClassDefFoundError, an Error, so callers need no checked-exception handling.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
