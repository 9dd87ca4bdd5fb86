/*
 * Carries the state of a database job wizard across requests in the controller's cache: the model,
 * the schedule, the number of the page shown, the step number, and a map from each step to the
 * page shown there. handleNext and handlePrev both copy the form into the model first, then move
 * the step up or down and look the page up in DBJobParams.pageNames. handleGoto turns a
 * navigation-bar click into one of them. An apply stores its chosen page in a request attribute
 * that prepareData reads in the same request. handleStart and resetBean clear the step state.
 */
package oracle.sysman.db.util;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Controller of a job page or wizard of a database target (backup,
 * recovery settings, load, cluster instance wizards). The page's model
 * (a DBJobObject) is kept in the session under "defaultBean", the job's
 * schedule under getScheduleBeanName.
 * <p>
 * A wizard shows the pages DBJobParams.pageNames numbers: event "start"
 * (handleStart) opens it on its first page; the navigation bar of the
 * wizard posts event "goto" with source "tableNav" and the number of the
 * step to go to in "value": a later step is Next (the form is copied into
 * the model, then onNext picks the page, after validatePage), an earlier
 * one Back (handlePrev: the page shown at the step before). The steps are
 * counted by the page sequence (the first page is step 1), and the page
 * shown at each step is kept, so Back retraces the way taken. Cancel goes
 * back to the database's page (getCancelURL).
 **/
public abstract class DBJobController extends BaseController
{
  /**
   * Receives the SQLExceptions that the repository connection getters catch.
   */
  private static final Category s_log = Category.getInstance("em.jobs");

  /** Cache key of the page's model. */
  protected static final String DEFAULT_BEAN = "defaultBean";

  /** Source name of the wizard's navigation bar in a goto event. */
  public static final String WIZARD_NAV_SOURCE = "tableNav";

  private static final String PAGE_NAME_INDEX = "pageNameIndex";
  private static final String PAGE_SEQUENCE = "pageSequence";
  private static final String PREV_PAGE_INDICES = "prevPageIndices";

  /** Request attribute: the page an apply of the page chose to show. */
  private static final String APPLIED_PAGE = DBJobController.class.getName() + ".appliedPage";

  // ---------------------------------------------------------------- the model

  /** The page's model, as setBean cached it. */
  protected Object getBean(PageInfo pageInfo)
  {
    return getCachedObject(pageInfo, DEFAULT_BEAN);
  }

  protected void setBean(PageInfo pageInfo, Object bean)
  {
    setCachedObject(pageInfo, DEFAULT_BEAN, bean);
  }

  /** Forgets the model and where the wizard stands; the next request starts over. */
  protected void resetBean(PageInfo pageInfo)
  {
    // The schedule bean is not removed, so it stays cached.
    removeCachedObject(pageInfo, DEFAULT_BEAN);
    removeCachedObject(pageInfo, PAGE_NAME_INDEX);
    resetPageSequence(pageInfo);
  }

  /**
   * Sets up a new model for the request's target: the console user, the
   * client's locale, the target's connection (the login of this session) and
   * the repository connection.
   */
  protected void initializeBean(DBJobObject bean, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    bean.setEMUserName(LoginUtil.getUserName(request));
    bean.setLocale(NLSUtil.getClientLocale(request));
    // Either connection may be null here; getRepositoryConnection returns null when the service
    // fails.
    bean.initialize(getEMConnection(pageInfo), getRepositoryConnection(pageInfo),
                    request.getParameter("target"), request.getParameter("type"));
  }

  /** The same, for a model the caller holds as an Object. */
  protected void initializeBean(Object bean, PageInfo pageInfo)
  {
    // A bean that is not a DBJobObject makes the cast throw ClassCastException.
    initializeBean((DBJobObject) bean, pageInfo);
  }

  /** Cache key of the job's schedule. */
  protected String getScheduleBeanName()
  {
    // Overriding the key moves the schedule to another cache entry; getScheduleBean and
    // onSubmitForm both follow it.
    return "scheduleBean";
  }

  /** The job's schedule, as the page cached it. */
  protected Object getScheduleBean(PageInfo pageInfo)
  {
    return getCachedObject(pageInfo, getScheduleBeanName());
  }

  // ---------------------------------------------------------------- connections

  /** The console's repository connection the pages share; null when it cannot be had. */
  protected EMConnection getRepositoryConnection(PageInfo pageInfo)
  {
    try
    {
      return (EMConnection) getConnectionService(pageInfo).getViewConnection(pageInfo.getServletRequest());
    }
    catch (SQLException e)
    {
      // The error is logged and null is returned, so callers get no exception.
      s_log.error("DBJobController.getRepositoryConnection() SQLException: " + e);
      return null;
    }
  }

  /** A repository connection of the caller's own (for work in the background); null when it cannot be had. */
  protected EMConnection getPrivateRepConnection(PageInfo pageInfo)
  {
    try
    {
      return (EMConnection) getConnectionService(pageInfo).getPrivateConnection(pageInfo.getServletRequest());
    }
    catch (SQLException e)
    {
      s_log.error("DBJobController.getPrivateRepConnection() SQLException: " + e);
      return null;
    }
  }

  /**
   * Looked up from the servlet context on every call; the controller holds no reference to it.
   */
  private static ConnectionService getConnectionService(PageInfo pageInfo)
  {
    return (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                      ConnectionService.class.getName());
  }

  // ---------------------------------------------------------------- wizard state

  /** Number (in DBJobParams.pageNames) of the wizard page shown; 0 at first. */
  protected int getPageNameIndex(PageInfo pageInfo)
  {
    Integer idx = (Integer) getCachedObject(pageInfo, PAGE_NAME_INDEX);
    // No cached index means the wizard is on its first page, number 0.
    return (idx == null) ? 0 : idx.intValue();
  }

  protected void setPageNameIndex(PageInfo pageInfo, int pageNameIdx)
  {
    setCachedObject(pageInfo, PAGE_NAME_INDEX, Integer.valueOf(pageNameIdx));
  }

  /** The step of the wizard shown, the first page being step 1. */
  protected int getPageSequence(PageInfo pageInfo)
  {
    Integer seq = (Integer) getCachedObject(pageInfo, PAGE_SEQUENCE);
    // No cached step means step 1, the lowest step setPageSequence stores.
    return (seq == null) ? 1 : seq.intValue();
  }

  protected void setPageSequence(PageInfo pageInfo, int pageSeq)
  {
    // Clamped to at least 1: setting 0 or a negative step stores 1, so handlePrev never goes below
    // the first step.
    setCachedObject(pageInfo, PAGE_SEQUENCE, Integer.valueOf(Math.max(1, pageSeq)));
  }

  /** Records the page (its number) shown at the step. */
  protected void addPageIntoPrevPageIndices(PageInfo pageInfo, int pageSeq, int pageNameIdx)
  {
    HashMap pages = (HashMap) getCachedObject(pageInfo, PREV_PAGE_INDICES);
    if (pages == null)
    {
      // Made on first use and cached before the put, so this put and later ones change the cached
      // map.
      pages = new HashMap();
      setCachedObject(pageInfo, PREV_PAGE_INDICES, pages);
    }
    // A step holds one page; coming back to a step and leaving it by another way overwrites the
    // page recorded there.
    pages.put(Integer.valueOf(pageSeq), Integer.valueOf(pageNameIdx));
  }

  /** The wizard starts again at step 1, with no way back. */
  protected void resetPageSequence(PageInfo pageInfo)
  {
    // The page index is left alone here; resetBean removes it separately.
    removeCachedObject(pageInfo, PAGE_SEQUENCE);
    removeCachedObject(pageInfo, PREV_PAGE_INDICES);
  }

  // ---------------------------------------------------------------- events

  /** Event "start" opens the page from its beginning (handleStart). */
  protected String dispatchEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // The event must not be null, or equals throws NullPointerException.
    if (event.equals("start"))
      return handleStart(pageInfo);
    return super.dispatchEvent(event, pageInfo);
  }

  /**
   * The page is opened anew: the wizard stands at step 1. Subclasses build
   * their model and pick the first page.
   */
  protected String handleStart(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // Page names are set up before any step state is used; the page index is not reset here.
    DBJobParams.initPageNames();
    resetPageSequence(pageInfo);
    return null;
  }

  /**
   * Next: the form goes into the model; onNext picks the next page (the same
   * one when the page is not valid). Moving on records the page at its step.
   */
  protected String handleNext(PageInfo pageInfo)
    throws ServletException, IOException
  {
    DBJobParams.initPageNames();
    // The form is copied first, so the model keeps the entries even when the page is shown again
    // with errors.
    Hashtable errors = onSubmitForm(pageInfo);
    int current = getPageNameIndex(pageInfo);
    // Conversion errors keep the current page and reach it as the request attribute errors; onNext
    // and validatePage are not called then.
    if (errors != null && !errors.isEmpty())
    {
      pageInfo.getServletRequest().setAttribute("errors", errors);
      return DBJobParams.pageNames[current];
    }
    int next = onNext(pageInfo, current);
    // onNext returning the same index means the page is not valid, and no step is recorded. Trace:
    // at step 2 on page 3, onNext giving 4 records 2→3, then moves to step 3 and page 4. The index
    // must lie within pageNames, or the lookup throws.
    if (next != current)
    {
      int seq = getPageSequence(pageInfo);
      addPageIntoPrevPageIndices(pageInfo, seq, current);
      setPageSequence(pageInfo, seq + 1);
      setPageNameIndex(pageInfo, next);
    }
    return DBJobParams.pageNames[next];
  }

  /** Back: the form goes into the model and the page of the step before is shown again. */
  protected String handlePrev(PageInfo pageInfo)
    throws ServletException, IOException
  {
    DBJobParams.initPageNames();
    // Back copies the form but does not look at its conversion errors, so an invalid page does not
    // hold the wizard there when going back.
    onSubmitForm(pageInfo);
    int seq = getPageSequence(pageInfo);
    HashMap pages = (HashMap) getCachedObject(pageInfo, PREV_PAGE_INDICES);
    // At step 1, or with no record for the step before, prev is null and the current page is shown
    // again. Trace: at step 3 with records 1→0 and 2→3, prev is 3, and the wizard moves to step 2
    // on page 3.
    Integer prev = (pages == null || seq <= 1) ? null : (Integer) pages.get(Integer.valueOf(seq - 1));
    if (prev != null)
    {
      setPageSequence(pageInfo, seq - 1);
      setPageNameIndex(pageInfo, prev.intValue());
    }
    return DBJobParams.pageNames[getPageNameIndex(pageInfo)];
  }

  /**
   * The number of the page after the page pageNameIdx, or pageNameIdx
   * itself when the page is not valid: the page after it by default.
   */
  protected int onNext(PageInfo pageInfo, int pageNameIdx)
    throws ServletException, IOException
  {
    // By default the pages run in array order: the next number in pageNames.
    return validatePage(pageInfo, pageNameIdx) ? pageNameIdx + 1 : pageNameIdx;
  }

  /** Whether the page's entries allow going on; the page sets its errors. Valid by default. */
  protected boolean validatePage(PageInfo pageInfo, int pageNameIdx)
  {
    return true;
  }

  /**
   * Sets the page's checkboxes and other entries the form copy cannot set
   * (an unchecked box posts nothing); nothing by default.
   */
  protected void setCheckBoxes(PageInfo pageInfo, int pageNameIdx)
  {
  }

  /**
   * Copies the posted form into the model and the job's schedule, then lets
   * the page set its checkboxes. Returns the entries that did not convert.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // One error table collects the conversion errors of both beans.
    Hashtable errors = new Hashtable();
    Object bean = getBean(pageInfo);
    if (bean != null)
      BeanUtils.setPropertiesFromRequest(bean, request, errors);
    Object schedule = getScheduleBean(pageInfo);
    if (schedule != null)
      BeanUtils.setPropertiesFromRequest(schedule, request, errors);
    // setCheckBoxes runs after the copy, so its values win over those the copy set, for the page
    // currently shown.
    setCheckBoxes(pageInfo, getPageNameIndex(pageInfo));
    return errors;
  }

  /**
   * Goto from the wizard's navigation bar moves to the step posted in
   * "value": Next for a later step, Back for an earlier one. Other sources
   * move their table.
   */
  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (WIZARD_NAV_SOURCE.equals(request.getParameter("source")))
    {
      int step;
      try
      {
        // A missing value becomes the string "null" through String.valueOf, which fails to parse,
        // so the goto is ignored like any other non-number.
        step = Integer.parseInt(String.valueOf(request.getParameter("value")).trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
      int seq = getPageSequence(pageInfo);
      // Only one step is moved, however far the click: choosing step 4 from step 1 runs a single
      // Next and lands on step 2. Choosing the current step does nothing.
      if (step > seq)
        return handleNext(pageInfo);
      if (step < seq)
        return handlePrev(pageInfo);
      return null;
    }
    // Other sources are handled by the superclass's table navigation.
    return super.handleGoto(pageInfo);
  }

  /**
   * Apply of a job page is the page's own (onApplyPage): it copies and
   * checks the form itself, and the page it picks is shown.
   */
  protected Hashtable onApply(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // Runs the page's own apply; the page it picks reaches prepareData through the request.
    String page = onApplyPage(pageInfo);
    if (page != null)
      pageInfo.getServletRequest().setAttribute(APPLIED_PAGE, page);
    // An empty table every time, so no errors come back this way; the page reports its own.
    return new Hashtable();
  }

  /** The page's apply; returns the page to show, or null for the default page. Nothing by default. */
  protected String onApplyPage(PageInfo pageInfo)
  {
    return null;
  }

  /** The page an apply chose replaces the default page. */
  protected PageForward prepareData(PageInfo pageInfo)
    throws IOException, ServletException
  {
    String applied = (String) pageInfo.getServletRequest().getAttribute(APPLIED_PAGE);
    // Only a non-null choice replaces the page's file name; otherwise the default page is
    // prepared.
    if (applied != null)
      pageInfo.setFileName(applied);
    return super.prepareData(pageInfo);
  }

  // ---------------------------------------------------------------- leaving

  /** The page of the database's site map the job pages belong to: its maintenance page. */
  protected String getSitemapPageNum()
  {
    // Subclasses override this to leave for another page of the site map.
    return "4";
  }

  /**
   * Where Cancel goes: the database's (or cluster database's) site map page
   * getSitemapPageNum names, for the request's target.
   */
  protected String getCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String type = request.getParameter("type");
    // Type rac_database goes to the cluster site map; any other type, or none, goes to the
    // instance site map.
    String page = "rac_database".equals(type) ? "/console/rac/racSitemap" : "/console/database/instance/sitemap";
    HashMap params = new HashMap();
    params.put("event", "doLoad");
    params.put("pageNum", getSitemapPageNum());
    // The event doLoad and the page number go into the URL first; appendParams is then given the
    // names target and type along with the request, to carry the target over.
    return ParamUtil.appendParams(URLUtil.getURL(request.getContextPath() + page, params), "target,type", request);
  }
}
