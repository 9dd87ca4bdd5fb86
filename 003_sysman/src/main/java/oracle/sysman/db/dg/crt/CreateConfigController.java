/*
 * Drives the multi-page Data Guard standby creation wizard: each request resolves a cached
 * CreateBean through getBean, and that bean's page number and create type choose the page that
 * getPage returns. handleGoto copies form fields into the bean and runs the login and validation
 * steps for the page being left. It then moves the page counter to the train index posted in the
 * value parameter plus one. onEvent handles the finish, cancel, refresh, restart and table events.
 * The bean is cached under a key built from target, type and controller class, and resetBean
 * removes it, so the next request builds a fresh one. Failures are cached as a DGCreateError
 * table, and the user is forwarded to the doLoad URL built by StandbyUtil.
 */
package oracle.sysman.db.dg.crt;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.dg.ConfigBean;
import oracle.sysman.db.dg.DBList;
import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.ConnectException;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.dg.xml.ConfigImpl;
import oracle.sysman.db.util.dbclone.DBCloneController;
import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

public class CreateConfigController
  extends DBCloneController
{
  /**
   * Cache key under which getBean and onEvent store the error table that the overview page shows
   * after a redirect.
   */
  public static final String CREATE_ERROR = "DGCreateError";
  /**
   * Cache key for the cancellation notice; onEvent also compares exception messages against this
   * string to tell a user cancel from a real failure.
   */
  public static final String CREATE_CANCEL = "DGCreateCancel";
  private static final String FINISH = "Finish";
  private static final String CANCEL = "Cancel";
  private static final String CANCEL_CONNECT = "cancelConnect";
  private static final String CANCEL_PROCESS = "cancelProcess";
  private static final String REFRESH = "refresh";
  private static final String REFRESH_DONE = "RefreshDone";
  private static final String SELECT_NONE = "selectNone";
  private static final String CHANGE_TABLE = "changeTable";
  /**
   * Name of the request parameter that carries the zero-based train index; getPageValue adds one
   * to it to get a wizard page number.
   */
  private static String VALUE_ATTR = "value";
  public static final String DG_PAGE_NAME_ATTR = "DGpageName";
  public static final String TYPE_PAGE = "database/dataguard/createName";
  public static final String STBY_PAGE = "database/dataguard/createConnect";
  public static final String DG_BACKUP_PAGE = "database/dataguard/createBackup";
  public static final String DG_SOURCE_PAGE = "database/dataguard/createSource";
  public static final String DG_OHOME_PAGE = "database/dataguard/createHome";
  public static final String DG_DEST_PAGE_SAME_HOST = "database/dataguard/createDest";
  public static final String DG_DEST_PAGE_DIFF_HOST = "database/dataguard/createDestDiffHost";
  public static final String DG_ADV_DEST_PAGE = "database/dataguard/createAdvanced";
  public static final String DG_MULTIPLEX_OMF_PAGE = "database/dataguard/createMultiplexOMF";
  public static final String DG_VIEW_REDOLOGS_PAGE = "database/dataguard/createViewLogs";
  public static final String DG_OPTIONS_PAGE = "database/dataguard/createOptions";
  public static final String DG_ASM_INSTANCE_PAGE = "database/dataguard/createASMAdd";
  public static final String DG_ASM_INSTANCE_LOGIN_PAGE = "database/dataguard/createASMLogin";
  public static final String DG_ASM_ADV_DEST_OPTIONS_PAGE = "database/dataguard/createASMAdvanced";
  public static final String DG_SUMMARY_PAGE = "database/dataguard/createSummary";
  public static final String DG_LOGIN_PAGE = "database/dataguard/createLogin";
  public static final String DG_WARNING_PAGE = "database/dataguard/createWarning";
  public static final String DG_SCHEDULE_PAGE = "database/dataguard/createSchedule";
  public static final String procPage = "database/dataguard/processing";
  public static final String redirectPage = "database/dataguard/dgRedirect";
  public static final String DG_DB_TABLE = "dbTable";
  public static final String DG_LOGICAL_TABLE = "logicalTable";
  /**
   * Value of the source parameter that marks a submit coming from the navigation train, as opposed
   * to a table or another control.
   */
  public static final String NAV_KEY = "ctNav";
  /**
   * Class objects loaded lazily by the classForName pattern used below; a null field means the
   * class has not been looked up yet.
   */
  static Class createBeanClass;
  static Class dgMsgClass;
  static Class dataguardControllerClass;
  static Class dgCloneMsgClass;

  public String getDefaultPage(PageInfo pageInfo)
  {
    if (StandbyUtil.logger.isDebugEnabled()) StandbyUtil.logger.debug("#### getDefaultPage() database/dataguard/create");
    // The name page is page 1 of every create type, so it is both the wizard's entry page and the
    // fallback page.
    return StandbyUtil.mapHelpPage(pageInfo.getServletRequest(), "database/dataguard/createName");
  }

  protected void setHelpTopic(PageInfo pageInfo)
  {
  }

  protected String getPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Re-enables the navigation train on every page render; other handlers set the same attribute
    // before returning a page directly.
    request.setAttribute("disableTrain", new Boolean(false));
    CreateBean bean = (CreateBean)getBean(pageInfo);
    if (bean == null) return null;

    // Wizard pages are numbered from 1, and each create type uses its own sequence of numbers.
    int page = bean.getPage();

    // Create type 3 runs a shorter four-step flow: name, source, schedule, summary. If the page
    // number is outside 1 to 4, the switch falls through to the general mapping below.
    if (bean.getCreateType() == 3) {
      switch (page) {
      case 1:
        return StandbyUtil.mapHelpPage(request, "database/dataguard/createName");
      case 2:
        return StandbyUtil.mapHelpPage(request, "database/dataguard/createSource");
      case 3:
        return StandbyUtil.mapHelpPage(request, "database/dataguard/createSchedule");
      case 4:
        return StandbyUtil.mapHelpPage(request, "database/dataguard/createSummary");
      }

    }

    // Create type 0 adds an existing database. It uses name, connect, options and summary as pages
    // 1 to 4. Any other type creates a new standby and walks through all seven pages, from backup
    // to summary.
    boolean newstby = true;
    if (bean.getCreateType() == 0)
    {
      newstby = false;
    }

    switch (page) {
    case 1:
      return StandbyUtil.mapHelpPage(request, "database/dataguard/createName");
    case 2:
      if (newstby) return StandbyUtil.mapHelpPage(request, "database/dataguard/createBackup");
      return StandbyUtil.mapHelpPage(request, "database/dataguard/createConnect");
    case 3:
      if (newstby) return StandbyUtil.mapHelpPage(request, "database/dataguard/createSource");
      return StandbyUtil.mapHelpPage(request, "database/dataguard/createOptions");
    case 4:
      if (newstby) return StandbyUtil.mapHelpPage(request, "database/dataguard/createHome");
      return StandbyUtil.mapHelpPage(request, "database/dataguard/createSummary");
    case 5:
      // Page 5 exists only for new standbys; the destination page differs depending on whether the
      // standby goes on the same host as the primary.
      if (bean.getIsSameHost()) return StandbyUtil.mapHelpPage(request, "database/dataguard/createDest");
      return StandbyUtil.mapHelpPage(request, "database/dataguard/createDestDiffHost");
    case 6:
      return StandbyUtil.mapHelpPage(request, "database/dataguard/createOptions");
    case 7:
      return StandbyUtil.mapHelpPage(request, "database/dataguard/createSummary");
    }

    // A page number with no mapping returns null.
    return null;
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    // Resolves the bean class once and then reuses it; classForName turns a missing class into a
    // NoClassDefFoundError.
    return createBeanClass == null ? (createBeanClass = classForName("oracle.sysman.db.dg.crt.CreateBean")) : createBeanClass;
  }

  private String getTargetName(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    // Target lookup order: request parameter, then request attribute, then session attribute, so a
    // value set earlier in the session still works on later posts.
    String target = request.getParameter("target");
    if (target == null) target = (String)request.getAttribute("target");
    if (target == null) target = (String)session.getAttribute("target");
    return target;
  }

  private String getTargetType(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Creates the session if it does not exist yet, even though the type itself is not read from
    // it.
    request.getSession(true);
    String type = request.getParameter("type");
    if (type == null) type = (String)request.getAttribute("type");
    // When the type is missing from the request, it falls back to the page properties.
    if (type == null) type = (String)pageInfo.getProperties().get("type");
    return type;
  }

  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Localized Data Guard messages, used for all error texts that this method caches.
    ResourceBundle bundle = NLSUtil.getBundle((dgMsgClass == null ? (dgMsgClass = classForName("oracle.sysman.db.dg.rsc.DGMsg")) : dgMsgClass).getName(), request);
    String target = getTargetName(pageInfo);
    String type = getTargetType(pageInfo);

    // Without a target no bean can be built; callers treat the null result as "stop handling this
    // request".
    if (target == null) {
      StandbyUtil.logger.error("CreateConfigController.getBean(): NULL target");
      return null;
    }

    String beanattr = "dataguardCreateBean";

    // Reuses the bean from earlier requests of this compartment; see getCompartmentKey for how the
    // key is formed.
    CreateBean bean = (CreateBean)getCachedObject(pageInfo, beanattr);

    if (bean != null)
    {
      // The cached bean outlives a single request, so its locale, page info and EM connection are
      // refreshed on each call.
      if (NLSUtil.getClientLocale(request) != null) {
        bean.setBeanLocale(NLSUtil.getClientLocale(request));
      }
      bean.setPageInfo(pageInfo);
      bean.setEMConnection(getEMConnection(pageInfo));
    }
    else
    {
      // First request of the wizard: a new bean is built and configured, and it is cached only if
      // every check below passes.
      bean = new CreateBean(pageInfo);

      if (NLSUtil.getClientLocale(request) != null) {
        bean.setBeanLocale(NLSUtil.getClientLocale(request));
      }

      bean.setEMConnection(getEMConnection(pageInfo));
      // The configuration bean is shared with the Data Guard overview pages; it may be absent, in
      // which case the wizard treats the target as a fresh primary.
      ConfigBean configbean = (ConfigBean)getCachedObject(pageInfo, "configBean");
      if (configbean != null) configbean.setPageInfo(pageInfo);
      try {
        bean.setContextTarget(target, type);

        ConfigInfo configinfo = null;
        ConfigImpl impl = null;
        try {
          impl = new ConfigImpl(getEMConnection(pageInfo), bundle);
          configinfo = impl.initDRC(configbean);
        } catch (VxxStandbyException e) {
          // NULL_INIT means no usable configuration state; the user is sent back to the overview
          // page and no error is recorded.
          if (e.getMessage().equals("NULL_INIT")) {
            String page = StandbyUtil.buildRedirectURL(request, "doLoad");
            setPageForward(pageInfo, new PageForward(page, true));
            return null;
          }
          // For ORA-16525 the broker is started, the code waits for it, and the initialization is
          // tried once more. If the retry also fails, configinfo stays null and the target is set
          // up as a primary below.
          if (e.getMessage().indexOf("ORA-16525") != -1) {
            CreateConfigBean.setDrsStart(getEMConnection(pageInfo), "TRUE");
            StandbyUtil.waitForDR(getEMConnection(pageInfo));

            try {
              configinfo = impl.initDRC(configbean);
            } catch (Exception ex) {
            }
          } 
        }
        // With no existing broker configuration, the target becomes the primary of a new
        // configuration.
        if ((configinfo == null) || (configbean == null)) {
          bean.setPrmyTarget(target, type);
        }
        else {
          // Refuses to start the wizard while any standby in the configuration is still being
          // created or is in an unknown creation state.
          boolean handledetected = isCreatingStandby(pageInfo, configbean);

          if (handledetected) {
            String page = StandbyUtil.buildRedirectURL(request, "doLoad");
            setPageForward(pageInfo, new PageForward(page, true));

            Hashtable ehash = new Hashtable();
            ehash.put(StandbyUtil.getMessage("CREATE_ERROR", bundle), StandbyUtil.getMessage("STILL_CREATING", bundle));
            setCachedObject(pageInfo, "DGCreateError", ehash);
            return null;
          }

          // setConfigInfo returning false is reported as the maximum-sites error, so no more
          // standbys can be added to this configuration.
          if (!bean.setConfigInfo(configbean.getConfig())) {
            String page = StandbyUtil.buildRedirectURL(request, "doLoad");
            setPageForward(pageInfo, new PageForward(page, true));

            Hashtable ehash = new Hashtable();
            ehash.put(StandbyUtil.getMessage("CREATE_ERROR", bundle), StandbyUtil.getMessage("ADD_DRWIZ_MAXSITES_ERROR", bundle));
            setCachedObject(pageInfo, "DGCreateError", ehash);

            return null;
          }
        }
      }
      catch (VxxStandbyException e) {
        String page = StandbyUtil.buildRedirectURL(request, "doLoad");
        setPageForward(pageInfo, new PageForward(page, true));
        setCachedObject(pageInfo, "DGCreateError", StandbyUtil.getErrors(StandbyUtil.getMessage("CREATE_ERROR", bundle), e));

        return null; }
      catch (SQLException e) {
        SQLException e1 = e;
        String page = StandbyUtil.buildRedirectURL(request, "doLoad");
        setPageForward(pageInfo, new PageForward(page, true));
        // ORA-32001 is replaced by a message about the server parameter file before the error is
        // cached.
        if (e1.getMessage().indexOf("ORA-32001") != -1) {
          e1 = new SQLException(StandbyUtil.getMessage("ADD_DRWIZ_NOSPFILE_ERROR", bundle));
        }
        setCachedObject(pageInfo, "DGCreateError", StandbyUtil.getErrors(StandbyUtil.getMessage("CREATE_ERROR", bundle), e1));

        return null; }
      catch (Exception e) {
        String page = StandbyUtil.buildRedirectURL(request, "doLoad");
        setPageForward(pageInfo, new PageForward(page, true));
        setCachedObject(pageInfo, "DGCreateError", StandbyUtil.getErrors(StandbyUtil.getMessage("CREATE_ERROR", bundle), e));
        return null;
      }
      // Reached only when setup succeeded; later calls return this same instance until resetBean
      // removes it.
      setCachedObject(pageInfo, beanattr, bean);
    }
    return bean;
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    CreateBean bean = (CreateBean)getBean(pageInfo);
    if (bean == null) return null;

    HttpServletRequest request = pageInfo.getServletRequest();

    // Past the first page the breadcrumb shows only the tab links; the full path below appears
    // only on page 1.
    if (bean.getPage() != 1) {
      Vector emptyLinks = new Vector();
      DBObjectLinkFactory.addTabsInfo(pageInfo, emptyLinks);

      Link[] emptyPath = new Link[emptyLinks.size()];
      emptyLinks.copyInto(emptyPath);

      return emptyPath;
    }

    Vector links = new Vector();
    DBObjectLinkFactory.addTargetLinks(pageInfo, links);

    Link dgLink = new Link();
    dgLink.setName(bean.getConfigHeader());

    // The configuration link returns to the Data Guard overview.
    String dgPath = StandbyUtil.buildURL(request, "doLoad");

    dgLink.setDestination(dgPath);
    dgLink.setText(bean.getConfigHeader());
    links.addElement(dgLink);

    Link funcLink = new Link();
    funcLink.setName(bean.getHeader());
    // The last crumb names the current function and has an empty destination.
    funcLink.setDestination("");
    funcLink.setText(bean.getHeader());
    links.addElement(funcLink);

    Link[] path = new Link[links.size()];
    links.copyInto(path);

    return path;
  }

  protected void resetBean(PageInfo pageInfo)
  {
    CreateBean bean = (CreateBean)getBean(pageInfo);

    // Cleanup runs before removal, while the bean is still reachable. Note that getBean may build
    // a fresh bean here just to discard it.
    if (bean != null) bean.cleanup();

    removeCachedObject(pageInfo, "dataguardCreateBean");
  }

  private String handlePage(PageInfo pageInfo, String pagename, CreateBean bean)
    throws VxxStandbyException, SQLException, ConnectException
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    int page = bean.getPage();
    String warning = null;

    // Only pages 1 and 2 need extra work before validation. Page 1 may log in to the primary and
    // re-initialize the bean. Page 2 performs the standby login or sends the user to the login
    // page first.
    switch (page) {
    case 1:
      if (bean.getNeedPrimaryLogin())
      {
        if (StandbyUtil.logger.isDebugEnabled())
          StandbyUtil.logger.debug("CreateConfigController.handlePageExisting(): doing primary login");
        bean.loginPrimary();
        initializeBean(pageInfo, bean);
      }
      bean.initAddBean();
      break;
    case 2:
      if (pagename.equals("database/dataguard/createLogin"))
      {
        if (StandbyUtil.logger.isDebugEnabled())
          StandbyUtil.logger.debug("CreateConfigController.handlePageExisting(): doing standby login");
        bean.loginStandby();
      }
      else if (bean.needStandbyLogin())
      {
        // Returning the login page stops validation, and handleGoto shows this page instead of
        // advancing.
        return StandbyUtil.mapHelpPage(request, "database/dataguard/createLogin");
      }
    }

    // A non-null result is treated by handleGoto as a page name to show instead of moving on.
    warning = bean.validatePage(page);
    return warning;
  }

  protected String initializeBean(PageInfo pageInfo, CreateBean bean)
  {
    String res = super.initializeBean(pageInfo, bean);

    // After the shared initialization, the bean's EM connection is switched to the primary session
    // whenever one exists, so later queries run against the primary.
    if (bean.getPrmySess() != null) bean.setBeanEMConnection(bean.getPrmySess());

    return res;
  }

  protected String handleSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    super.handleSort(pageInfo);

    // After sorting, the page that posted the sort is shown again.
    String newpage = pageInfo.getServletRequest().getParameter("DGpageName");
    return newpage;
  }

  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle bundle = NLSUtil.getBundle((dgMsgClass == null ? (dgMsgClass = classForName("oracle.sysman.db.dg.rsc.DGMsg")) : dgMsgClass).getName(), request);
    CreateBean bean = (CreateBean)getBean(pageInfo);

    if (bean == null) return null;
    // Clears the warned flag so a new submit can raise the warning page again; _handleWarningYes
    // relies on this flag.
    bean.setAlreadyWarned(false);
    String pagename = request.getParameter("DGpageName");

    // Some pages post pageName instead of DGpageName.
    if (pagename == null) {
      pagename = request.getParameter("pageName");
    }
    try
    {
      // Copies fields and validates first; true means a warning was set and the warning page
      // should be shown once forward handling is done.
      boolean warning = mySubmitForm(pageInfo);

      String source = request.getParameter("source");
      // Train navigation: a missing source is handled the same way as ctNav.
      if ((source == null) || (source.equals("ctNav")))
      {
        // Leaving the login page backward redisplays the current page without running any step.
        if ((goingBackward(request, bean)) && 
          (pagename.equals("database/dataguard/createLogin")))
        {
          return getPage(pageInfo);
        }

        // On page 1 without a pending primary login, the bean is initialized here, and any errors
        // it records are passed to checkErrors.
        if (bean.getPage() == 1) {
          if (!bean.getNeedPrimaryLogin()) {
            initializeBean(pageInfo, bean);
            StandbyUtil.checkErrors((Hashtable)request.getAttribute("errors"));
          }
        }

        // Login and validation run only when moving forward. For example, on page 2 a posted value
        // of 2 gives 3, which is greater than 2, so handlePage runs.
        if (goingForward(request, bean)) {
          String newpage = handlePage(pageInfo, pagename, bean);
          if (warning) return StandbyUtil.mapHelpPage(request, "database/dataguard/createWarning");
          if (newpage != null) return StandbyUtil.mapHelpPage(request, newpage);
        }

        // The ASM check can interrupt the move to the next page; otherwise the page counter takes
        // the posted train index.
        String asmpage = handleASM(bean, pageInfo);
        if (asmpage != null) return asmpage;
        advancePage(request, bean);
      }
      else if ((source.equals("dbTable")) || (source.equals("logicalTable")))
      {
        onGoto(pageInfo);
        return StandbyUtil.mapHelpPage(request, pagename);
      }
      else {
        super.handleGoto(pageInfo);
        return StandbyUtil.mapHelpPage(request, pagename);
      }
    }
    catch (VxxStandbyException e) {
      StandbyUtil.processException(pageInfo, e, bundle);
      // If the login failed because of the user name or password, the login page is shown again so
      // the user can retry; other errors fall through to the current page.
      if (pagename.equals("database/dataguard/createLogin")) {
        Hashtable errors = (Hashtable)request.getAttribute("errors");
        String err = (String)errors.get("mainText");

        if ((err.equals(StandbyUtil.getMessage("userNameError", bundle))) || (err.equals(StandbyUtil.getMessage("passwordError", bundle))))
        {
          return "database/dataguard/createLogin";
        }
      }
    } catch (SQLException e) {
      StandbyUtil.processException(pageInfo, e, bundle);
      if (pagename.equals("database/dataguard/createLogin")) return "database/dataguard/createLogin";
    } catch (ConnectException e) {
      StandbyUtil.processException(pageInfo, e, bundle);
      if (pagename.equals("database/dataguard/createLogin")) return StandbyUtil.mapHelpPage(request, "database/dataguard/createLogin");
    }

    // Reached after a handled exception, with its errors already recorded by processException.
    return getPage(pageInfo);
  }

  private String handleASM(CreateBean bean, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Conditions for the ASM step: the user is on page 4 (Oracle home), either no train index was
    // posted or the move is forward, the conversion uses ASM, and no ASM connection exists yet.
    if ((bean.getPage() == 4) && ((getPageValue(request, bean) == 0) || (goingForward(request, bean))) && (bean.getConvertASMFlag()) && (!bean.getIsAsmConnected()))
    {
      // The row chosen in the destination table is passed on so the ASM flow can come back to it.
      String rowindex = request.getParameter("selectDestTable:selected");
      Hashtable errors = new Hashtable();
      Hashtable warnings = new Hashtable();
      Hashtable infos = new Hashtable();
      Hashtable messageTypes = new Hashtable();

      // Fresh message tables are created for this ASM step; the home page is the page to return
      // to.
      return initASM(pageInfo, bean, errors, warnings, infos, messageTypes, getSelectDestPageName(request), null, rowindex);
    }

    return null;
  }

  public static boolean goingForward(HttpServletRequest request, CreateBean bean)
  {
    int page = bean.getPage();

    // Example: on page 3, a posted value of 3 becomes 4, which is greater than 3, so the move is
    // forward.
    if (getPageValue(request, bean) > page) {
      return true;
    }
    return false;
  }

  public static boolean goingBackward(HttpServletRequest request, CreateBean bean)
  {
    int page = bean.getPage();

    // Staying on the same page counts as backward, and so does a request with no value parameter,
    // because its page value is 0.
    if (getPageValue(request, bean) <= page) {
      return true;
    }
    return false;
  }

  private void advancePage(HttpServletRequest request, CreateBean bean)
  {
    String source = request.getParameter("source");

    // The page counter changes only for train navigation; table and other sources keep the current
    // page.
    if ((source != null) && (source.equals("ctNav")))
    {
      bean.setPage(getPageValue(request, bean));
    }
  }

  public static int getPageValue(HttpServletRequest request, CreateBean bean)
  {
    int pagenum = 0;

    String value = request.getParameter(VALUE_ATTR);

    // Converts the zero-based train index to a page number: "0" gives 1. With no parameter the
    // result is 0, which is below every page. A value that is not a number makes parseInt throw
    // NumberFormatException.
    if (value != null) {
      pagenum = Integer.parseInt(value);
      pagenum++;
    }
    return pagenum;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    // Makes the Data Guard message bundle available to the page templates.
    request.setAttribute("defaultMsgBundle", new BundleDataObject(NLSUtil.getBundle((dgMsgClass == null ? (dgMsgClass = classForName("oracle.sysman.db.dg.rsc.DGMsg")) : dgMsgClass).getName(), request)));

    CreateBean bean = (CreateBean)getBean(pageInfo);
    request.setAttribute("defaultBean", bean);
    request.setAttribute("isLastPage", new Boolean(bean.isLastPage()));

    // The name page and the add-existing flow use the bean's connection bean for credentials.
    // New-standby pages use the bean itself as both the clone bean and the credentials bean,
    // together with the conversion bundle.
    if ((bean.getPage() == 1) || (bean.getCreateType() == 0))
    {
      request.setAttribute("credsBean", bean.getConnBean());
    } else {
      request.setAttribute("dbCloneBean", bean);
      request.setAttribute("credsBean", bean);
      request.setAttribute("dbCloneBundle", new BundleDataObject(bean.getConvertBundle()));
    }
  }

  private boolean mySubmitForm(PageInfo pageInfo)
    throws VxxStandbyException, SQLException
  {
    CreateBean bean = (CreateBean)getBean(pageInfo);

    if (bean == null) return false;
    HttpServletRequest request = pageInfo.getServletRequest();

    Hashtable errors = new Hashtable();
    // Request parameters are copied onto the bean's properties, and any conversion errors are
    // collected and handed to checkErrors.
    BeanUtils.setPropertiesFromRequest(bean, request, errors);

    StandbyUtil.checkErrors(errors);

    String pagename = request.getParameter("pageName");
    // The schedule page also fills the schedule bean from the same request.
    if ((pagename != null) && (pagename.indexOf("database/dataguard/createSchedule") >= 0))
    {
      ScheduleBean schBean = bean.getScheduleBean();
      if (schBean != null) {
        BeanUtils.setPropertiesFromRequest(schBean, request, errors);
      }

    }

    // The selected row of the databases table, when one was posted, picks the existing database to
    // add.
    String tmp = request.getParameter("dbTable:selected");
    if (tmp != null) bean.setSelectedExisting(Integer.parseInt(tmp));

    // A warning from validate is stored on the request, and the caller then shows the warning
    // page.
    String warning = bean.validate();
    if (warning != null) {
      StandbyUtil.setWarning(request, warning);
      return true;
    }
    return false;
  }

  protected String getRedologOmfPageName(HttpServletRequest request)
  {
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createViewLogs");
  }

  protected String getRedologPageName(HttpServletRequest request)
  {
    // The plain and OMF variants both map to the same redo log page.
    return getRedologOmfPageName(request);
  }

  protected String getMultiplexOmfPageName(HttpServletRequest request)
  {
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createMultiplexOMF");
  }

  protected String getMultiplexPageName(HttpServletRequest request)
  {
    // The plain and OMF variants both map to the same multiplex page.
    return getMultiplexOmfPageName(request);
  }

  protected String getAdvDestPageName(HttpServletRequest request)
  {
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createAdvanced");
  }

  protected String getDoneOmfMultiplexPageName(PageInfo pageinfo)
  {
    // After the OMF multiplex step the wizard returns to the destination page.
    return getDestPageName(pageinfo);
  }

  protected String getDestPageName(PageInfo pageinfo)
  {
    CreateBean bean = (CreateBean)getBean(pageinfo);
    HttpServletRequest request = pageinfo.getServletRequest();

    request.setAttribute("disableTrain", new Boolean(false));
    // A missing bean falls back to the same-host destination page.
    if ((bean != null) && (!bean.getIsSameHost()))
    {
      return StandbyUtil.mapHelpPage(request, "database/dataguard/createDestDiffHost");
    }
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createDest");
  }

  protected String getWarningPageName(HttpServletRequest request) {
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createWarning");
  }

  protected String getSelectDestPageName(HttpServletRequest request) {
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createHome");
  }

  protected String getAsmPageName(HttpServletRequest request)
  {
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createASMAdd");
  }

  protected String getAsmLoginPageName(HttpServletRequest request)
  {
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createASMLogin");
  }

  protected String getAdvDestAsmPageName(HttpServletRequest request)
  {
    return StandbyUtil.mapHelpPage(request, "database/dataguard/createASMAdvanced");
  }
  public String _handleWarningNo(PageInfo pageInfo) {
    CreateBean bean = (CreateBean)getBean(pageInfo);
    if (bean != null) {
      String clonepage = bean.getCurrentPageOnWarning();
      // A warning raised from the advanced destination page is cleared, and that page is shown
      // again.
      if ((clonepage != null) && (clonepage.equals("database/dataguard/createAdvanced")))
      {
        bean.setPageOnWarning(null, null, null);
        return StandbyUtil.mapHelpPage(pageInfo.getServletRequest(), "database/dataguard/createAdvanced");
      }
    }

    HttpServletRequest request = pageInfo.getServletRequest();
    String frompage = request.getParameter("DGpageName");

    // Declining a warning from the ASM login page is handled by the parent class; in every other
    // case the current page is shown again.
    if (frompage.equals("database/dataguard/createASMLogin"))
    {
      request.setAttribute("disableTrain", new Boolean(false));
      return super._handleWarningNo(pageInfo);
    }

    return getPage(pageInfo);
  }

  public String _handleWarningYes(PageInfo pageInfo) {
    CreateBean bean = (CreateBean)getBean(pageInfo);
    // Guards against accepting the same warning twice, for example from a repeated submit; the
    // flag is cleared again in handleGoto.
    if (bean.getAlreadyWarned())
    {
      return getPage(pageInfo);
    }

    bean.setAlreadyWarned(true);
    if (bean != null) {
      String clonepage = bean.getCurrentPageOnWarning();
      // Accepting a warning from the advanced page only clears it and returns to the wizard's
      // current page.
      if ((clonepage != null) && (clonepage.equals("database/dataguard/createAdvanced")))
      {
        bean.setPageOnWarning(null, null, null);
        return getPage(pageInfo);
      }
    }

    String asmpage = handleASM(bean, pageInfo);
    if (asmpage != null) {
      return asmpage;
    }
    // Accepting a warning moves one page ahead, unless the ASM step takes over first.
    bean.setPage(bean.getPage() + 1);
    return getPage(pageInfo);
  }

  public String _handleShowDatabaseFiles(PageInfo pageInfo) {
    super._handleShowDatabaseFiles(pageInfo);
    // Showing or hiding the file list happens on the summary page, so that page is shown again.
    return StandbyUtil.mapHelpPage(pageInfo.getServletRequest(), "database/dataguard/createSummary");
  }

  public String _handleHideDatabaseFiles(PageInfo pageInfo) {
    super._handleHideDatabaseFiles(pageInfo);
    return StandbyUtil.mapHelpPage(pageInfo.getServletRequest(), "database/dataguard/createSummary");
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle bundle = NLSUtil.getBundle((dgMsgClass == null ? (dgMsgClass = classForName("oracle.sysman.db.dg.rsc.DGMsg")) : dgMsgClass).getName(), request);

    // A null event is treated like an empty one, which simply shows the current page.
    if (event == null)
      event = "";
    CreateBean bean = (CreateBean)getBean(pageInfo);
    if (bean == null) {
      return getDefaultPage(pageInfo);
    }
    Exception exc = null;
    // Redirect target used for cancel, finish-done and the still-creating error.
    String page = StandbyUtil.buildRedirectURL(request, null);
    try
    {
      if (event.equals("roleSwitch")) {
        // Reloads the stored credentials into the connection bean after the role changes.
        DBCredsBean.reloadCreds(pageInfo, bean.getConnBean());
        return getPage(pageInfo);
      }

      if (event.equals("selectNone")) {
        bean.clearSelectedDest();
        return getPage(pageInfo);
      }

      if (event.equals("changeTable")) {
        BeanUtils.setPropertiesFromRequest(bean, request, new Hashtable());
        return getPage(pageInfo);
      }

      if (event.equalsIgnoreCase("destType")) {
        BeanUtils.setPropertiesFromRequest(bean, request, new Hashtable());
        request.setAttribute("disableTrain", new Boolean(false));
        return StandbyUtil.mapHelpPage(request, "database/dataguard/createOptions");
      }
      if (event.equalsIgnoreCase("restart")) {
        resetBean(pageInfo);
        return StandbyUtil.mapHelpPage(pageInfo.getServletRequest(), "database/dataguard/createName");
      }if (event.equalsIgnoreCase("")) {
        return getPage(pageInfo);
      }
      if (event.equals("Finish"))
      {
        // If a creation is already running, a new one is not started; the user is redirected with
        // a still-creating error and the wizard is reset.
        if (bean.creationInProgress()) {
          setPageForward(pageInfo, new PageForward(page, true));

          Hashtable ehash = new Hashtable();
          ehash.put(StandbyUtil.getMessage("CREATE_ERROR", bundle), StandbyUtil.getMessage("STILL_CREATING", bundle));
          setCachedObject(pageInfo, "DGCreateError", ehash);
          resetBean(pageInfo);
          return null;
        }
        // Starts the creation and then shows the processing page, which later sends refresh
        // events.
        bean.doAdd();

        request.setAttribute("DGMsgBundle", new BundleDataObject(NLSUtil.getBundle((dgMsgClass == null ? (dgMsgClass = classForName("oracle.sysman.db.dg.rsc.DGMsg")) : dgMsgClass).getName(), request)));

        return StandbyUtil.mapHelpPage(request, "database/dataguard/processing", "createNewPage");
      }if ((event.equals("Cancel")) || (event.equals("cancelConnect")))
      {
        // Cancel leaves the wizard: the redirect is set and the bean is discarded.
        setPageForward(pageInfo, new PageForward(page, true));
        resetBean(pageInfo);
      } else {
        if (event.equalsIgnoreCase("refresh")) {
          // refreshProcess gives the name of the next page: the processing page again, or another
          // page once the work ends.
          String procpage = bean.refreshProcess();
          if (StandbyUtil.logger.isDebugEnabled()) {
            StandbyUtil.logger.debug(new StringBuffer().append("Refresh: returning ").append(procpage).toString());
          }

          // The processing page redirects back to this wizard's create URL.
          request.setAttribute("redirectDest", "/em/console/database/dataguard/create");
          return StandbyUtil.mapHelpPage(request, procpage, "createNewPage");
        }if (event.equals("RefreshDone")) {
          if (StandbyUtil.logger.isDebugEnabled()) {
            StandbyUtil.logger.debug("Refresh: forwarding to DG overview page");
          }
          // Creation has finished; the user goes back to the overview and the wizard state is
          // cleared.
          setPageForward(pageInfo, new PageForward(page, true));
          resetBean(pageInfo); } else {
          if (event.equalsIgnoreCase("cancelProcess")) {
            // Cancels the running work and stays on the processing page so it can report the
            // outcome.
            bean.cancelProcess();
            return StandbyUtil.mapHelpPage(request, "database/dataguard/processing", "createNewPage");
          }

          // Events not handled here are passed to the parent controller.
          return super.onEvent(event, pageInfo); }
      }
    }
    catch (VxxStandbyException e) {
      exc = e; } catch (SQLException e) {
      exc = e; } catch (Exception e) {
      exc = e; } catch (Throwable e) {
      String msg = e.getMessage();

      if (msg == null) msg = e.toString();

      // When the text contains the null pointer class name, no detail is shown. For example, a
      // NullPointerException with no message has toString "java.lang.NullPointerException", so the
      // text reads INTERNAL_ERROR + " : " + details. A message "x" gives " (x) : " instead.
      if (msg.indexOf("java.lang.NullPointerException") != -1) msg = " : "; else
        msg = new StringBuffer().append(" (").append(msg).append(") : ").toString();
      String err = new StringBuffer().append(StandbyUtil.getMessage("INTERNAL_ERROR", bundle)).append(msg).append(StandbyUtil.getMessage("INTERNAL_ERROR_DETAILS", bundle)).toString();

      Hashtable errors = new Hashtable();
      errors.put("mainText", err);
      request.setAttribute("errors", errors);
      StringWriter stack = new StringWriter(1000);
      e.printStackTrace(new PrintWriter(stack));
      StandbyUtil.logger.error(stack.toString()); } finally {
      // Runs after any Exception caught above. Its return replaces any value returned in the try
      // block, so every such failure ends on the redirect page.
      if (exc != null) {
        StandbyUtil.logger.error(new StringBuffer().append("CreateConfigController: Exception: ").append(exc.toString()).toString());
        // A cancel surfaces as an exception with the message "DGCreateCancel", and it is recorded
        // as a cancellation notice rather than an error.
        if ((exc.getMessage() != null) && (exc.getMessage().equals("DGCreateCancel")))
        {
          setCachedObject(pageInfo, "DGCreateCancel", StandbyUtil.getMessage("CREATE_PROC_CANCELLED", bundle));
        } else {
          setCachedObject(pageInfo, "DGCreateError", StandbyUtil.getErrors(StandbyUtil.getMessage("CREATE_ERROR", bundle), exc));
        }

        try {
          // Lets the bean undo partial work; a failure here is only logged at debug level so that
          // the redirect still happens.
          bean.handleFailure();
        }
        catch (Exception e) {
          if (StandbyUtil.logger.isDebugEnabled()) StandbyUtil.logger.debug(new StringBuffer().append("CreateConfigController: error from CreateBean.handleFailure:").append(e.getMessage()).toString());
        }
        request.setAttribute("redirectDest", "/em/console/database/dataguard/create");
        return "database/dataguard/dgRedirect";
      }
    }

    // Reached after a Throwable that is not an Exception, or after cancel or RefreshDone, because
    // those set a forward and return nothing.
    return getDefaultPage(pageInfo);
  }

  /** The wizard's objects are those of the standby pages of the target (its compartment). */
  protected String getCacheOwner(PageInfo pageInfo)
  {
    // Ties the cache owner to the compartment key, so all of the wizard's cached objects are
    // grouped per target and type.
    return getCompartmentKey(pageInfo);
  }

  protected String getCompartmentKey(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    String target = request.getParameter("target");
    if (target == null) {
      target = "defaultTarget";
    }
    String targetType = request.getParameter("type");
    if (targetType == null) {
      targetType = "defaultType";
    }
    // Example: target "orcl" and type "oracle_database" give
    // "compartment@@orcl@@oracle_database@@oracle.sysman.db.dg.DataguardController"; missing
    // parameters use defaultTarget and defaultType.
    return new StringBuffer().append("compartment").append("@").append("@").append(target).append("@").append("@").append(targetType).append("@").append("@").append((dataguardControllerClass == null ? (dataguardControllerClass = classForName("oracle.sysman.db.dg.DataguardController")) : dataguardControllerClass).getName()).toString();
  }

  public static boolean isCreatingStandby(PageInfo pageinfo, ConfigBean configbean)
  {
    ResourceBundle bundle = NLSUtil.getBundle((dgMsgClass == null ? (dgMsgClass = classForName("oracle.sysman.db.dg.rsc.DGMsg")) : dgMsgClass).getName(), pageinfo.getServletRequest());

    // The page info is refreshed before the database list is read.
    configbean.setPageInfo(pageinfo);
    DBList dbList = configbean.getDBList();

    for (int i = 0; i < dbList.getRowCount(); i++) {
      // Column 2 holds the localized creation status, so it is compared with the bundle strings
      // for the current locale.
      String creating = (String)dbList.getDataAt(i, 2);
      if ((creating.equals(bundle.getString("CREATION_IN_PROGRESS"))) || (creating.equals(bundle.getString("CREATION_UNKNOWN"))))
      {
        if (StandbyUtil.logger.isDebugEnabled()) StandbyUtil.logger.debug("CreateConfigController.isCreatingStandby: true");
        return true;
      }
    }

    return false;
  }

  protected String getNoASMTargetMsg(HttpServletRequest request)
  {
    ResourceBundle rb = NLSUtil.getBundle((dgCloneMsgClass == null ? (dgCloneMsgClass = classForName("oracle.sysman.db.dg.rsc.DGCloneMsg")) : dgCloneMsgClass).getName(), request);

    String val = rb.getString("ASM_TARGET_NOT_EXIST_ERR");

    return val;
  }

  protected String getASMAddLink(HttpServletRequest request)
  {
    // The add link carries the current target's query parameters so that the event returns to the
    // same wizard compartment.
    return new StringBuffer().append("create?event=addAsmTaget").append(getTargetInfoForLink(request)).toString();
  }

  public String _handleAsmLogin(PageInfo pageInfo)
  {
    pageInfo.getServletRequest();
    String page = super._handleAsmLogin(pageInfo);

    // A null result from the parent means the ASM login succeeded, and the wizard moves straight
    // to the destination page, page 5.
    if (page == null) {
      CreateBean bean = (CreateBean)getBean(pageInfo);
      bean.setPage(5);
      page = getPage(pageInfo);
    }
    return page;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked exception into an error, so the lazy class lookups above need no try
      // blocks.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
