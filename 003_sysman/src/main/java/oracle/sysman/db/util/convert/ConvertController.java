/*
 * Runs a multi-page wizard whose one model object, a ConvertBean, lives in the page cache between
 * requests. handleStart creates and fills that model, and every later event reads it back through
 * getBean. Each post is first copied into the model by onSubmitForm. A forward move then calls
 * showMessages, which asks the model to check the page it names. The wizard stops on errors or
 * information, detours to a confirmation page on warnings, or calls enterPage to prime defaults
 * for the page it enters. Finishing submits the job and drops the cached model, while cancelling
 * drops it and redirects.
 */
package oracle.sysman.db.util.convert;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.dbclone.xml.TemplateAttributes;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Controller of the wizard that moves a database's files to a storage instance (convert to
 * ASM), console path database/convert/convert. Event "start" opens it on the login to the
 * host's storage instance; "continueEvent" checks that login (and the host login) and goes on
 * to the source options; the train posts "goto" with the page to go to in "value" (its index in
 * ConvertUIConstants.CONVERT_TRAIN): going forward checks the page left on the host and in the
 * storage instance first. "finish" submits the job, "cancel" leaves the wizard. The database
 * clone wizard's controller extends it for a clone whose files go to a storage instance.
 */
public class ConvertController extends DBJobController implements ConvertUIConstants
{
  /**
   * Written to only by handleFinish, when the job submission throws.
   */
  private static final Category m_logger = Category.getInstance("em.jobs.convert");

  /**
   * Cache key shared by getBean, resetBean and handleStart, so the model is found under one name
   * across the wizard's requests.
   */
  private static final String CONVERT_BEAN = "convertBean";
  /**
   * Returned in place of the checked page when showMessages stops on warnings; its Yes and No
   * posts come back as warningYes and warningNo.
   */
  private static final String WARNING_PAGE = "database/convert/convert_Warning";
  /** Cache key of the page warned about and the page the wizard goes on to once they are confirmed. */
  private static final String WARNING_PAGES = "convertWarningPages";

  // ---------------------------------------------------------------- the model

  protected Object getBean(PageInfo pageInfo)
  {
    // Null when start has not run, or after cancel or a successful finish removed it; every event
    // handler then falls back to the starting page.
    ConvertBean bean = (ConvertBean) getCachedObject(pageInfo, CONVERT_BEAN);
    if (bean != null)
    {
      // The cached bean outlives the request it was built in, so its page info is renewed on each
      // request, and its locale is renewed only when a client locale is known.
      bean.setPageInfo(pageInfo);
      if (NLSUtil.getClientLocale(pageInfo.getServletRequest()) != null)
        bean.setBeanLocale(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
    }
    return bean;
  }

  protected void resetBean(PageInfo pageInfo)
  {
    // Until handleStart caches a new bean, getBean returns null from here on.
    removeCachedObject(pageInfo, CONVERT_BEAN);
  }

  /** The schedule the schedule page posts to: the job's. */
  protected Object getScheduleBean(PageInfo pageInfo)
  {
    Object bean = getBean(pageInfo);
    return (bean instanceof ConvertBean) ? ((ConvertBean) bean).getJobScheduleBean() : null;
  }

  /**
   * Copies the posted form into the model (and the schedule page's into the job's schedule); the
   * check boxes of the page that post nothing when unchecked are cleared.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    Object bean = getBean(pageInfo);
    // Page names are matched by containment, so a posted name that carries a path prefix still
    // selects the page's check boxes.
    String page = request.getParameter("pageName");
    // An unchecked box posts nothing. For example, with only convertDatabaseFiles checked, the
    // listed convertRecoveryAreaFiles is still cleared instead of keeping its earlier value.
    Vector boxes = new Vector();
    if (page != null && page.indexOf(CONVERT_STARTING_PAGE) >= 0)
      boxes.add("saveAsmPrefCreds");
    if (page != null && page.indexOf(CONVERT_SOURCE_OPTIONS_PAGE) >= 0)
    {
      boxes.add("convertDatabaseFiles");
      boxes.add("convertRecoveryAreaFiles");
    }
    if (page != null && page.indexOf(CONVERT_DEST_OPTIONS_PAGE) >= 0)
      boxes.add("convertSpfile");
    BeanUtils.setPropertiesFromRequest(bean, request, errors, boxes);
    // The schedule page's fields go to the job's schedule bean in a second pass with no check box
    // list.
    if (page != null && page.indexOf(CONVERT_SCHEDULE_PAGE) >= 0)
      BeanUtils.setPropertiesFromRequest(getScheduleBean(pageInfo), request, errors);
    // The handlers in this class ignore this table; the messages they show come from showMessages.
    return errors;
  }

  /**
   * Sets the model up for the request's database: its login, host, SID and home, the storage
   * instance target of its host, its files and their sizes. Returns the starting page on
   * errors (in the request's errors), null otherwise.
   */
  protected String initializeBean(PageInfo pageInfo, ConvertBean bean)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    bean.setPageInfo(pageInfo);
    bean.setBeanLocale(request.getLocale());
    bean.setEMUserName(LoginUtil.getUserName(request));
    // Without a repository connection none of the model's steps below run, and only what
    // getConnection recorded in errors decides the result.
    EMConnection repConn = ConvertBean.getConnection(pageInfo, errors, request.getLocale());
    if (repConn != null)
    {
      EMConnection conn = getEMConnection(pageInfo);
      // Target name and type come straight from the request's target and type parameters.
      bean.initialize(conn, repConn, request.getParameter("target"), request.getParameter("type"));
      bean.setBeanEMConnection(conn);
      if (conn != null)
      {
        // The database connection's login is kept as the source database's credentials, but only
        // when that connection exists.
        bean.setSrcDBUsername(conn.getUserName());
        bean.setSrcDBPassword(conn.getPassword());
        bean.setSrcDBRole(conn.getConnectingRole());
      }
      try
      {
        bean.initASMTarget(repConn);
      }
      catch (SQLException e)
      {
        // A failure to find the storage instance target is recorded under the bundle's SQL error
        // text, and the file list is still read.
        errors.put(bean.getConvertBundle().getString("SQL_EXCEPTION_ERR"), e.getMessage());
      }
      bean.initDatabaseFiles(errors);
    }
    if (!errors.isEmpty())
    {
      request.setAttribute("errors", errors);
      return CONVERT_STARTING_PAGE;
    }
    return null;
  }

  /**
   * The same for a database that is known only by the template of its backup (a clone from an
   * existing backup): its name, SID, home and space come from the template.
   */
  protected String initializeBeanFromTemplate(PageInfo pageInfo, ConvertBean bean, TemplateAttributes template)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    bean.setPageInfo(pageInfo);
    bean.setBeanLocale(request.getLocale());
    // Name, SID and home are copied only when both the template and its common attributes are
    // present, so a missing template leaves them as they were.
    if (template != null && template.commAttr != null)
    {
      bean.setDbName(template.commAttr.dbName);
      bean.setOracleSid(template.commAttr.oracleSid);
      bean.setOracleHome(template.commAttr.oracleHome);
    }
    // Unlike initializeBean, no login and no file list are read here; only the storage instance
    // target is found.
    EMConnection repConn = ConvertBean.getConnection(pageInfo, errors, request.getLocale());
    try
    {
      if (repConn != null)
        bean.initASMTarget(repConn);
    }
    catch (SQLException e)
    {
      errors.put(bean.getConvertBundle().getString("SQL_EXCEPTION_ERR"), e.getMessage());
    }
    if (!errors.isEmpty())
    {
      request.setAttribute("errors", errors);
      return CONVERT_STARTING_PAGE;
    }
    return null;
  }

  /** The login page of the storage instance shows the instance and its host. */
  protected void setupASMLoginPage(PageInfo pageInfo, ConvertBean bean)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("asmInstance", bean.getAsmInstance());
    request.setAttribute("asmHost", bean.getHostNameConvert());
  }

  // ---------------------------------------------------------------- events

  /** Opens the wizard anew on the login to the storage instance. */
  protected String handleStart(PageInfo pageInfo) throws ServletException, IOException
  {
    super.handleStart(pageInfo);
    // The old model is dropped and the new one cached before initialization, so later requests
    // find the new model even when initialization failed.
    resetBean(pageInfo);
    ConvertBean bean = new ConvertBean();
    setCachedObject(pageInfo, CONVERT_BEAN, bean);
    String page = initializeBean(pageInfo, bean);
    bean.setPageName(CONVERT_STARTING_PAGE);
    // initializeBean returns either null or the starting page, so this is always the starting
    // page, with any errors in the request.
    return (page == null) ? CONVERT_STARTING_PAGE : page;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // A request without an event yields no page from this controller.
    if (event == null)
      return null;
    if (event.equals("continueEvent"))
      return _handleContinue(pageInfo);
    if (event.equals("finish"))
      return handleFinish(pageInfo);
    if (event.equals("cancel"))
      return onCancel(pageInfo);
    if (event.equals("warningYes"))
      return _handleConvertWarning(pageInfo, true);
    if (event.equals("warningNo"))
      return _handleConvertWarning(pageInfo, false);
    if (event.equals("multiplex"))
      return _handleSubPage(pageInfo, CONVERT_MULTIPLEX_PAGE);
    if (event.equals("customize"))
      return _handleSubPage(pageInfo, CONVERT_ADV_DEST_OPTIONS_PAGE);
    if (event.equals("applyMultiplex") || event.equals("applyCustomize"))
      return _handleApplySubPage(pageInfo, event.equals("applyCustomize"));
    // Every other event, start and goto among them, goes to the base class's dispatch.
    return super.onEvent(event, pageInfo);
  }

  /**
   * Checks the login to the storage instance and to the host (the starting page); the source
   * options follow when they pass, the starting page with the errors otherwise.
   */
  protected String _handleContinue(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    onSubmitForm(pageInfo);
    ConvertBean bean = (ConvertBean) getBean(pageInfo);
    if (bean == null)
      return CONVERT_STARTING_PAGE;
    bean.setPageName(CONVERT_STARTING_PAGE);
    // Source options are passed as the next page, so a warning confirmed with Yes lands there.
    if (!showMessages(pageInfo, bean, CONVERT_STARTING_PAGE, CONVERT_SOURCE_OPTIONS_PAGE))
      return (request.getAttribute("warnings") != null) ? WARNING_PAGE : CONVERT_STARTING_PAGE;
    bean.setPageName(CONVERT_SOURCE_OPTIONS_PAGE);
    return CONVERT_SOURCE_OPTIONS_PAGE;
  }

  /**
   * Runs the checks of the page the bean names and puts their messages in the request: true
   * when the wizard may go on (no errors, no information to read first). Warnings are asked to
   * be confirmed first: false, with the page to go on to kept for the confirmation.
   */
  private boolean showMessages(PageInfo pageInfo, ConvertBean bean, String page, String nextPage)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    Hashtable warnings = new Hashtable();
    Hashtable infos = new Hashtable();
    Hashtable messageTypes = new Hashtable();
    // Which checks run depends on the bean's page name, so every caller sets it before calling
    // here.
    bean.validateConvert(errors, warnings, infos, messageTypes);
    if (!messageTypes.isEmpty())
      request.setAttribute("messageTypes", messageTypes);
    if (!errors.isEmpty())
    {
      request.setAttribute("errors", errors);
      return false;
    }
    // Information is shown through the errors attribute with the info message type, and it blocks
    // the move just as errors do.
    if (!infos.isEmpty())
    {
      request.setAttribute("errors", infos);
      bean.setMesgType("info");
      return false;
    }
    // Errors win over information, and information over warnings, so warnings appear only when
    // nothing else was found.
    if (!warnings.isEmpty())
    {
      request.setAttribute("warnings", warnings);
      request.setAttribute("warningPage", page);
      // For example, warnings on the source options page while moving to the schedule cache that
      // pair of pages, and a Yes then enters the schedule.
      setCachedObject(pageInfo, WARNING_PAGES, new String[] { page, nextPage });
      return false;
    }
    return true;
  }

  /**
   * The train: going to a later page checks the page submitted first (and stays on it with the
   * messages); going back does not. The disk groups are offered on the destination options,
   * a job name on the schedule.
   */
  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Only a post with no source or with WIZARD_NAV_SOURCE is handled as the train here; any other
    // source goes to the base class.
    if (request.getParameter("source") != null && !WIZARD_NAV_SOURCE.equals(request.getParameter("source")))
      return super.handleGoto(pageInfo);
    ConvertBean bean = (ConvertBean) getBean(pageInfo);
    if (bean == null)
      return CONVERT_STARTING_PAGE;
    String page = request.getParameter("pageName");
    onSubmitForm(pageInfo);
    // An unrecognised page counts as index 0, so any valid target other than 0 is treated as
    // forward and checks that page.
    int from = trainIndex(page);
    int to;
    try
    {
      // A missing value becomes the text "null", which fails to parse and keeps the user on the
      // posted page.
      to = Integer.parseInt(String.valueOf(request.getParameter("value")).trim());
    }
    catch (NumberFormatException e)
    {
      return page;
    }
    if (to < 0 || to >= CONVERT_TRAIN.length)
      return page;
    // For example, going from 1 to 3 checks page 1 first, while going from 3 to 1, or staying on
    // the same index, skips the checks.
    if (to > from)
    {
      bean.setPageName(page);
      if (!showMessages(pageInfo, bean, page, CONVERT_TRAIN[to]))
        return (request.getAttribute("warnings") != null) ? WARNING_PAGE : page;
    }
    // The target is entered even when no checks ran, and onSubmitForm has already kept what was
    // posted.
    return enterPage(pageInfo, bean, CONVERT_TRAIN[to]);
  }

  /** Sets the page up to be shown. */
  private String enterPage(PageInfo pageInfo, ConvertBean bean, String page)
  {
    Hashtable errors = new Hashtable();
    if (page.equals(CONVERT_DEST_OPTIONS_PAGE))
      bean.setDefaultDiskGroupsForLovs(errors);
    else if (page.equals(CONVERT_SCHEDULE_PAGE) || page.equals(CONVERT_REVIEW_PAGE))
    {
      // Defaults are applied only while the locations are uncustomized, so applied customizations
      // survive the move to schedule or review.
      if (!bean.getIsDatafilesCustomized())
        bean.setDefaultDatafileLocations();
      bean.setDefaultJobName();
    }
    if (!errors.isEmpty())
      pageInfo.getServletRequest().setAttribute("errors", errors);
    bean.setPageName(page);
    return page;
  }

  private static int trainIndex(String page)
  {
    // The first train entry contained in the name wins, so the order of CONVERT_TRAIN matters if
    // one name contains another.
    for (int i = 0; page != null && i < CONVERT_TRAIN.length; i++)
      if (page.indexOf(CONVERT_TRAIN[i]) >= 0)
        return i;
    return 0;
  }

  /** Yes goes on to the page the warnings stopped, No stays on the page warned about. */
  private String _handleConvertWarning(PageInfo pageInfo, boolean yes)
  {
    ConvertBean bean = (ConvertBean) getBean(pageInfo);
    String[] pages = (String[]) getCachedObject(pageInfo, WARNING_PAGES);
    // No pair is cached when no warning is pending, for example on a repeated post; the wizard
    // then restarts at the starting page.
    if (bean == null || pages == null)
      return CONVERT_STARTING_PAGE;
    // The pair is removed before use, so a second Yes or No post finds nothing.
    removeCachedObject(pageInfo, WARNING_PAGES);
    String warned = pages[0];
    String next = pages[1];
    if (!yes)
    {
      bean.setPageName(warned);
      return warned;
    }
    return enterPage(pageInfo, bean, next);
  }

  /** The multiplexing or the customization page of the destination options. */
  private String _handleSubPage(PageInfo pageInfo, String page)
  {
    onSubmitForm(pageInfo);
    ConvertBean bean = (ConvertBean) getBean(pageInfo);
    if (bean == null)
      return CONVERT_STARTING_PAGE;
    // The customization page is primed with default locations so it has rows to show, unless the
    // user has already customized them.
    if (page.equals(CONVERT_ADV_DEST_OPTIONS_PAGE) && !bean.getIsDatafilesCustomized())
      bean.setDefaultDatafileLocations();
    bean.setPageName(page);
    return page;
  }

  /** Applies the multiplexing or the customization page (checked) and returns to the destination options. */
  private String _handleApplySubPage(PageInfo pageInfo, boolean customize)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    onSubmitForm(pageInfo);
    ConvertBean bean = (ConvertBean) getBean(pageInfo);
    if (bean == null)
      return CONVERT_STARTING_PAGE;
    String page = customize ? CONVERT_ADV_DEST_OPTIONS_PAGE : CONVERT_MULTIPLEX_PAGE;
    if (customize)
    {
      ConvertUIDataSource df = bean.getDatafileListTableConvert();
      // Rows of the datafile table, where column 4 holds the disk group.
      ConvertDataSource source = (df == null) ? null : (ConvertDataSource) df.getTwoDDataSource();
      for (int r = 0; source != null && r < source.getRowCount(); r++)
      {
        String group = request.getParameter("diskGroup_" + r);
        if (group != null)
          source.setDataAt(r, 4, group.trim().startsWith("+") ? group.trim().substring(1) : group.trim());
      }
      // From now on, enterPage and _handleSubPage no longer overwrite the locations with defaults.
      bean.setIsDatafilesCustomized(true);
    }
    bean.setPageName(page);
    // The sub page's own checks run, and a warning confirmed with Yes returns to the destination
    // options.
    if (!showMessages(pageInfo, bean, page, CONVERT_DEST_OPTIONS_PAGE))
      return (request.getAttribute("warnings") != null) ? WARNING_PAGE : page;
    bean.setPageName(CONVERT_DEST_OPTIONS_PAGE);
    return CONVERT_DEST_OPTIONS_PAGE;
  }

  /** Submits the job; the confirmation, or the review page with the failure. */
  protected String handleFinish(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ConvertBean bean = (ConvertBean) getBean(pageInfo);
    if (bean == null)
      return CONVERT_STARTING_PAGE;
    Hashtable messages = new Hashtable();
    try
    {
      // The job is submitted over a newly obtained repository connection instead of the one kept
      // since initialization.
      bean.setRepConnection(bean.getFreshRepConnection());
      bean.submitJob();
      messages.put("titleText", bean.getConvertBundle().getString("SUBMIT_SUC_TITLETEXT"));
      messages.put("mainText", java.text.MessageFormat.format(bean.getConvertBundle().getString("SUBMIT_SUC_MESSAGE"),
                                                                new Object[] { bean.getJobName() }));
      request.setAttribute("confirmation", messages);
      // The cached model is dropped, but the same bean is still placed in the request, so the
      // confirmation page can show the job name.
      resetBean(pageInfo);
      request.setAttribute("convertBean", bean);
      return CONVERT_CONFIRM_PAGE;
    }
    catch (Exception e)
    {
      // Any exception keeps the cached model, so the user can correct the input and finish again
      // from the review page.
      m_logger.error("ConvertController.handleFinish(): " + e.getMessage());
      messages.put("titleText", bean.getConvertBundle().getString("SUBMIT_FAIL"));
      messages.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", messages);
      return CONVERT_REVIEW_PAGE;
    }
  }

  /** Leaves the wizard for the database's page. */
  protected String onCancel(PageInfo pageInfo)
  {
    resetBean(pageInfo);
    // A null return means this controller renders no page; the redirect to the cancel address
    // does.
    setPageForward(pageInfo, new PageForward(getCancelURL(pageInfo), true));
    return null;
  }

  // ---------------------------------------------------------------- the request cycle

  /** The page the wizard stands on when the request names none. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    Object bean = getBean(pageInfo);
    // The page name set by the last handler is where the wizard resumes.
    String page = (bean instanceof ConvertBean) ? ((ConvertBean) bean).getPageName() : null;
    return (page == null) ? CONVERT_STARTING_PAGE : page;
  }

  /**
   * The wizard's state is gone only when the session the page was shown in is (a page posted
   * after the session timed out); then the session timeout page follows.
   */
  protected boolean handleCacheMgrTimeout(PageInfo pageInfo, String fileName)
  {
    // When validateFileNameState accepts the posted page's file name, this returns false and skips
    // the base class's timeout handling.
    if (validateFileNameState(pageInfo.getFileName(), pageInfo))
      return false;
    return super.handleCacheMgrTimeout(pageInfo, fileName);
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getBean(pageInfo);
    if (bean instanceof ConvertBean)
    {
      request.setAttribute("convertBean", bean);
      // The bean and its wrapped message bundle are published on every request, so every wizard
      // page can bind to them.
      request.setAttribute("convertBundle", new BundleDataObject(((ConvertBean) bean).getConvertBundle()));
    }
    // The enterprise mode flag comes from the servlet context and is set even when no wizard model
    // is cached.
    request.setAttribute("enterpriseMode", Boolean.valueOf(EMServletUtil.isEnterpriseMode(pageInfo.getServletContext())));
  }
}
