/*
 * Serves the recovery settings pages around a RecoveryPageBean cached under recoveryPageBean.
 * getBean returns that bean or opens one; open reads a Recovery object and wraps it with the
 * archive destinations, the use of a server parameter file, the connecting role and the advice
 * link. getMainBean gives callers the Recovery object inside the bean. onSubmitForm copies posted
 * properties and destination cells into the bean and validates them. onApply commits, and when the
 * archive-log mode changed it hands over to the instance state page through a session attribute.
 * prepareData reads the chart data just before the page is drawn.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.RecoveryMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.instance.recovery.LogArchiveDestDS;
import oracle.sysman.emo.adm.instance.recovery.Recovery;
import oracle.sysman.emo.adm.instance.recovery.RecoveryPageBean;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The recovery settings of the instance (console path database/instance/recoverySettings): the
 * archive-log mode and destinations (posted as logArchiveDestDS:1:row; addRow shows another),
 * the flash recovery area with its use by file type (a pie chart from 10.2 on), flashback and the
 * mean time to recover, with the instance's advice on it (mttrAdvice). Show SQL lists the
 * statements, apply runs them; a change of the archive-log mode restarts the database through
 * the instance state page (changeState), which applies it.
 */
public class RecoverySettingsController extends DBController
{
  private static final String PAGE = "/database/instance/recoverySettings/general";
  private static final String ADVICE_PAGE = "/database/instance/recoverySettings/mttrAdvice";
  private static final String SHOW_SQL_ATTR = "showSqlPage";
  private static final String PAGE_BEAN = "recoveryPageBean";
  /**
   * Session attribute key under which onApply leaves the new archive-log mode, ARCHIVELOG or
   * NOARCHIVELOG, for the instance state page it forwards to.
   */
  private static final String RESTART_ARCHIVE_MODE = "oracle.sysman.db.adm.inst.ChangeStateController.restartArchiveMode";

  protected Object getBean(PageInfo pageInfo)
  {
    // A bean is opened only when none is cached, so the settings are read once and kept until the
    // empty event drops them.
    RecoveryPageBean bean = (RecoveryPageBean) getCachedObject(pageInfo, PAGE_BEAN);
    if (bean == null)
      bean = open(pageInfo);
    return bean;
  }

  protected Object getMainBean(PageInfo pageInfo)
  {
    RecoveryPageBean bean = (RecoveryPageBean) getBean(pageInfo);
    // Callers of getMainBean get the Recovery object inside the page bean rather than the bean
    // itself, or null when opening failed.
    return (bean == null) ? null : bean.getRecoveryObj();
  }

  /** Reads the settings and makes the page's bean. */
  private RecoveryPageBean open(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection conn = getEMConnection(pageInfo);
    try
    {
      Recovery rec = (Recovery) AdminObjectFactory.getExistingObject(Recovery.class.getName(), "recovery",
                                                                    new AdminObjectContext(), false);
      rec.setEMConnection(conn);
      rec.setLocale(NLSUtil.getClientLocale(request));
      // A server parameter file counts as in use only when the spfile parameter is non-blank, so
      // an empty or all-space value gives false; this is set before initialize reads the settings.
      String spfile = conn.getDatabaseParameter("spfile");
      boolean useSPFile = spfile != null && spfile.trim().length() > 0;
      rec.setUseSPFile(useSPFile);
      rec.initialize();

      RecoveryPageBean bean = new RecoveryPageBean();
      bean.setRecoveryObj(rec);
      bean.setMsgBundle(NLSUtil.getBundle(RecoveryMsg.class.getName(), request));
      LogArchiveDestDS dests = new LogArchiveDestDS(rec.getLogArchiveDestArray(), conn.isReadOnly());
      dests.setLocale(NLSUtil.getClientLocale(request));
      bean.setLogArchiveDestDS(dests);
      bean.setUseSPFile(Boolean.valueOf(useSPFile));
      bean.setSPFile(spfile);
      bean.setConnectingRole(conn.getConnectingRole());
      // A freshly read bean never asks for a restart; onApply sets the flag once an archive-log
      // mode change is committed.
      bean.setRestartFlag(Boolean.FALSE);
      // Advice counts as available when the advice query returns at least one row. Only then is
      // the link built: to this same page, with event mttrAdvice and the request's target and
      // type.
      boolean advice = !getMTTRAdvice(conn).isEmpty();
      bean.setIsMTTRAdviceAvailable(advice);
      if (advice)
      {
        HashMap props = new HashMap();
        props.put("event", "mttrAdvice");
        bean.setMTTRAdviceLink(ParamUtil.appendParams(URLUtil.getURL(request.getContextPath()
                               + "/console/database/instance/recoverySettings", props), "target,type", request));
      }
      // The bean is cached only after every step has succeeded; after an exception nothing is
      // cached and null is returned, so the next request tries the read again.
      setCachedObject(pageInfo, PAGE_BEAN, bean);
      return bean;
    }
    catch (AdminObjectException e)
    {
      setErrorText(pageInfo, "ERRORS", String.valueOf(e.getMessage()));
    }
    catch (SQLException e)
    {
      setErrorText(pageInfo, "ERRORS", String.valueOf(e.getMessage()));
    }
    return null;
  }

  /** The instance's estimates for other targets of the mean time to recover (rows), or none. */
  private static Vector getMTTRAdvice(EMConnection conn)
  {
    // Any SQLException, for example when the view cannot be read, is swallowed and gives an empty
    // list, which open takes as no advice available.
    Vector rows = new Vector();
    try
    {
      java.util.List list = conn.executeQuery(
        "SELECT mttr_target_for_estimate, advice_status, estd_cache_writes, estd_total_ios"
        + " FROM v$mttr_target_advice ORDER BY mttr_target_for_estimate", 4);
      rows.addAll(list);
    }
    catch (SQLException e)
    {
      // the instance gives no advice
    }
    return rows;
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    Object page = pageInfo.getServletRequest().getAttribute(SHOW_SQL_ATTR);
    // A show-SQL page set earlier in this request wins; otherwise the general page is shown.
    return (page != null) ? (String) page : PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    if (event.equals(""))
    {
      // The empty event drops the cached bean and reads the settings anew, discarding unapplied
      // edits; a failed read leaves its error map for the page.
      removeCachedObject(pageInfo, PAGE_BEAN);
      getBean(pageInfo);
    }
    else if (event.equals("addRow") && getBean(pageInfo) != null)
    {
      // The posted form is taken in first, so values typed so far survive the added row.
      onSubmitForm(pageInfo);
      ((LogArchiveDestDS) ((RecoveryPageBean) getBean(pageInfo)).getLogArchiveDestDS()).showAnotherRow();
    }
    else if (event.equals("mttrAdvice"))
    {
      // The advice is read from the instance on every request for this page, not taken from the
      // cached bean.
      pageInfo.getServletRequest().setAttribute("mttrAdvice", getMTTRAdvice(getEMConnection(pageInfo)));
      return ADVICE_PAGE;
    }
    return null;
  }

  /**
   * The posted form goes into the settings (its check boxes not posted are off) and the
   * destinations; the numbers are checked.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Hashtable errors = new Hashtable();
    RecoveryPageBean bean = (RecoveryPageBean) getBean(pageInfo);
    if (bean == null)
      return errors;
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector boxes = null;
    // Check boxes are listed only when the general page posted the form. A browser leaves
    // unchecked boxes out of the post, so naming them lets an absent archive-log or flashback box
    // count as off, while a post from any other page leaves them unchanged.
    if (PAGE.equals(request.getParameter("pageName")))
    {
      boxes = new Vector();
      boxes.addElement(RecoveryPageBean.archiveLogModeName);
      boxes.addElement(RecoveryPageBean.flashbackOnName);
    }
    BeanUtils.setPropertiesFromRequest(bean.getRecoveryObj(), request, errors, boxes);
    // The SPFILE-only choice changes only when it is posted; Boolean.valueOf gives true for "true"
    // in any case and false for every other value.
    if (request.getParameter("applyToSPFILEOnly") != null)
      bean.setApplyToSPFILEOnly(Boolean.valueOf(request.getParameter("applyToSPFILEOnly")).booleanValue());
    LogArchiveDestDS dests = (LogArchiveDestDS) bean.getLogArchiveDestDS();
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      StringTokenizer t = new StringTokenizer(name, ":");
      // Only three-part names of the destination table count. For logArchiveDestDS:1:3 the column
      // is 1, and row 3 gets the posted value; other columns are ignored, and names with
      // non-numeric parts are skipped by the catch.
      if (t.countTokens() != 3 || !t.nextToken().equals(RecoveryPageBean.logArchiveDestDSTableName))
        continue;
      try
      {
        if (Integer.parseInt(t.nextToken()) == 1)
          dests.setDestinationAt(Integer.parseInt(t.nextToken()), request.getParameter(name));
      }
      catch (NumberFormatException ex)
      {
        // not a cell of the table
      }
    }
    Hashtable errUrls = new Hashtable();
    // validate fills both tables; the error links go into the request only when there is at least
    // one error.
    bean.validate(errors, errUrls);
    if (!errors.isEmpty())
      request.setAttribute("errorUrls", errUrls);
    return errors;
  }

  protected void onShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    if (getBean(pageInfo) != null)
      pageInfo.getServletRequest().setAttribute(SHOW_SQL_ATTR, handleShowSql(pageInfo));
  }

  /**
   * Applies the settings; a new archive-log mode is left to the restart of the database, which
   * the request goes on to.
   */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {
    RecoveryPageBean bean = (RecoveryPageBean) getBean(pageInfo);
    if (bean == null)
      return new Hashtable();
    HttpServletRequest request = pageInfo.getServletRequest();
    Recovery rec = (Recovery) bean.getRecoveryObj();
    // The change flag and the new mode are both read before commit, so the restart decision uses
    // what was pending when the apply began.
    boolean restart = rec.getArchiveLogModeChanged();
    boolean newMode = rec.getArchiveLogMode();
    Hashtable errors = new Hashtable();
    try
    {
      rec.commit();
      Hashtable info = new Hashtable();
      info.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("INFORMATION"));
      info.put("mainText", getModifyMessage(pageInfo));
      request.setAttribute("info", info);
    }
    catch (AdminObjectException e)
    {
      errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("ERRORS"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      rec.setArchiveLogMode(newMode);
      return errors;
    }
    // Only when the archive-log mode changed: the bean is flagged, and the new mode is left in the
    // session, which is created if the request has none. The request then forwards to the instance
    // state page with event restartDBForArchiveLogModeChange, copying on target and type;
    // switching to archive-log mode, for example, leaves ARCHIVELOG.
    if (restart)
    {
      bean.setRestartFlag(Boolean.TRUE);
      request.getSession(true).setAttribute(RESTART_ARCHIVE_MODE, newMode ? "ARCHIVELOG" : "NOARCHIVELOG");
      HashMap props = new HashMap();
      props.put("event", "restartDBForArchiveLogModeChange");
      setPageForward(pageInfo, new PageForward(ParamUtil.appendParams(URLUtil.getURL(request.getContextPath()
                     + "/console/database/instance/changeState", props), "target,type", request), true));
    }
    return errors;
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    return NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest()).getString("SUCCESS_OPERATION");
  }

  private static void setErrorText(PageInfo pageInfo, String titleKey, String text)
  {
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest());
    // Replaces any errors map already set in this request.
    Hashtable errors = new Hashtable();
    errors.put("titleText", rb.getString(titleKey));
    errors.put("mainText", text);
    pageInfo.getServletRequest().setAttribute("errors", errors);
  }

  /** Before the page shows the recovery area's use, its chart is read (10.2 on, with an area set). */
  protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
  {
    // Only a bean that is already cached is used, so drawing the page never opens the settings;
    // the chart data is read only when the bean says the chart is shown.
    RecoveryPageBean bean = (RecoveryPageBean) getCachedObject(pageInfo, PAGE_BEAN);
    if (bean != null && bean.getShowPieChart())
      bean.getExceptionForPieChart();
    return super.prepareData(pageInfo);
  }
}
