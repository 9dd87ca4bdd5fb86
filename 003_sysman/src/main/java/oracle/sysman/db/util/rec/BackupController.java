/*
 * Runs a multi-page backup wizard: onEvent maps each request's event to a handler, and the handler
 * returns the page name to render from DBJobParams.pageNames, or returns null after installing a
 * PageForward redirect. All wizard state lives in one BackupBean, kept in the base controller's
 * cache under "defaultBean" and created lazily by getBean. The tablespace and datafile data
 * sources and the schedule bean are taken from that bean and cached under their own keys, and
 * resetBean removes them again. Moving forward goes through onNext, which first runs validatePage
 * for the current page index and stays on that page if the check fails. Handlers that act on user
 * input call onSubmitForm first, so the bean holds the latest form values before they branch on
 * it.
 */
package oracle.sysman.db.util.rec;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBJobObjectLinkFactory;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.BackupConfig;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Controller for Backup wizard.
 * @see DBJobController
 */
public class BackupController extends DBJobController
{
  private final static Category m_logger = Category.getInstance("em.jobs");

  /**
   * Returns the name of the page at the stored page index, so callers that use it re-render the
   * current page without moving.
   */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    int pageNameIdx = getPageNameIndex(pageInfo);
    return DBJobParams.pageNames[pageNameIdx];
  }

  /**
   * Creates the BackupBean only when none is cached. It is cached before the repository query, so
   * a later getBean call finds it even when the connection is null and checkBackupJobs is skipped.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    Object bean = (Object) getCachedObject(pageInfo, "defaultBean");

    if (bean == null)
    {
      BackupBean obj = new BackupBean(pageInfo);
      // The embedded-console flag is read from the servlet context and stored on the bean, so
      // later checks such as getJobsTableURL can ask the bean instead of the context.
      obj.setEmbeddedDBConsoleMode(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()));
      super.initializeBean(obj, pageInfo);
      bean = obj;
      setBean(pageInfo,bean);

      EMConnection repConn = getRepositoryConnection(pageInfo);
      if (repConn != null) {
        obj.checkBackupJobs(repConn);
      }
    }
    // The schedule bean is checked on every call, not only when the backup bean is new. After
    // resetBean removes just the schedule bean, the next getBean takes it from the existing backup
    // bean again.
    Object schBean = getScheduleBean(pageInfo);
    if (schBean == null)
    {
      schBean = ((BackupBean) bean).getJobScheduleBean();
      setCachedObject(pageInfo, getScheduleBeanName(), schBean);
    }
    return bean;
  }

  /**
   * Key under which getBean caches the schedule bean and resetBean removes it; both must use this
   * method to stay in step.
   */
  protected String getScheduleBeanName()
  {
    return "BackupscheduleBean";
  }

  /**
   * Goes through getBean, so asking for the credentials bean also creates and caches the backup
   * bean if it is missing.
   */
  private Object getDBHostCredsBean(PageInfo pageInfo)
  {
    BackupBean obj = (BackupBean)getBean(pageInfo);
    DBHostCredsBean dbHostCredsBean = obj.getDBHostCredsBean(pageInfo);
    return dbHostCredsBean;
  }


  /**
   * Reuses the cached tablespace data source, or takes it from the backup bean when none is
   * cached. Every call stores the result both as a request attribute and in the cache, so callers
   * such as setRequestAttributes use it only for that side effect.
   */
  protected Object getTablespacesDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = (Object) getCachedObject(pageInfo, "tablespacesDataSourceBean");
    // The cast comes before the null check; casting a null reference is allowed, and the null case
    // is handled just below.
    TablespacesDS ds = (TablespacesDS) bean;
    if (bean == null)
    {
      BackupBean obj = (BackupBean)getBean(pageInfo);
      ds = (TablespacesDS) obj.getTablespacesDataSource();
    }
    request.setAttribute("tablespacesDataSourceBean",ds);
    setCachedObject(pageInfo, "tablespacesDataSourceBean", ds);
    return ds;
  }

   /**
    * Works the same way as getTablespacesDataSourceBean, but for the datafile data source under
    * the "datafilesDataSourceBean" key.
    */
   protected Object getDatafilesDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = (Object) getCachedObject(pageInfo, "datafilesDataSourceBean");
    DatafilesDS ds = (DatafilesDS) bean;
    if (bean == null)
    {
      BackupBean obj = (BackupBean)getBean(pageInfo);
      ds = (DatafilesDS) obj.getDatafilesDataSource();
    }
    request.setAttribute("datafilesDataSourceBean",ds);
    setCachedObject(pageInfo, "datafilesDataSourceBean", ds);
    return ds;
  }

  /**
   * Picks the data source by page index: 2 gives the tablespaces source, 3 the datafiles source,
   * and any other index returns null. handleGoto casts the result to TablespacesUI or DatafilesUI,
   * so source must name a bean property of that type.
   */
  protected Object getSourceObject(PageInfo pageInfo, String source) throws IntrospectionException,
           InvocationTargetException, IllegalAccessException
  {
    int pageNameIdx = getPageNameIndex(pageInfo);
    Object bean = null;
    if (pageNameIdx == 2)
    {
      bean = getTablespacesDataSourceBean(pageInfo);
    }
    else if (pageNameIdx == 3)
    {
      bean = getDatafilesDataSourceBean(pageInfo);
    }
    if (bean == null)
    {
      return null;
    }
    // BeanUtils reads the property named by source through introspection; the reflection
    // exceptions are passed on to the caller.
    return BeanUtils.readBeanProperty(bean, source);
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // The base attributes are set first; the attributes below are added on top of them for this
    // wizard's pages.
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Each bundle class is resolved by name once and kept in a static field. The BundleDataObject
    // is rebuilt every request, so the bundle follows the locale of that request.
    request.setAttribute("backupBundle",
                         new BundleDataObject(NLSUtil.getBundle((backupMsgClass == null ? backupMsgClass = classForName("oracle.sysman.db.rsc.rec.BackupMsg") : backupMsgClass).getName(), request)));
    request.setAttribute("commonBundle",
                         new  BundleDataObject(NLSUtil.getBundle((commonMsgClass == null ? commonMsgClass = classForName("oracle.sysman.db.rsc.rec.CommonMsg") : commonMsgClass).getName(), request)));
    request.setAttribute("scheduleBundle",
                         new  BundleDataObject(NLSUtil.getBundle((sdkUiMsgClass == null ? sdkUiMsgClass = classForName("oracle.sysman.emSDK.eml.SDKUIMsg") : sdkUiMsgClass).getName(), request)));
    // Reads the cache directly instead of calling getBean, so this line never creates the backup
    // bean.
    request.setAttribute("defaultBean", getCachedObject(pageInfo, "defaultBean"));

    ScheduleBean schBean = (ScheduleBean) getScheduleBean(pageInfo);
    // The schedule bean may be absent before getBean has run. When present, it is set to format
    // dates in the client's locale before the page renders.
    if (schBean != null)
    {
      schBean.setUseLocaleDateFormat(true);
      schBean.setLocale(NLSUtil.getClientLocale(request));
    }

    request.setAttribute("scheduleBean", schBean);
    int pageNameIdx = getPageNameIndex(pageInfo);
    // Page 0 also gets the credentials bean, and pages 2 and 3 refresh their data-source request
    // attribute through the getter's side effect.
    if (pageNameIdx == 0)
    {
      request.setAttribute("credsBean", getDBHostCredsBean(pageInfo));
    }
    else if (pageNameIdx == 2)
    {
      getTablespacesDataSourceBean(pageInfo);
    }
    else if (pageNameIdx == 3)
    {
      getDatafilesDataSourceBean(pageInfo);
    }
  }

  /**
   * Also removes the data sources and the schedule bean, so the next getters rebuild them instead
   * of showing lists or a schedule from a discarded run.
   */
  protected void resetBean(PageInfo pageInfo)
  {
    super.resetBean(pageInfo);
    removeCachedObject(pageInfo, "configBean");
    removeCachedObject(pageInfo, "tablespacesDataSourceBean");
    removeCachedObject(pageInfo, "datafilesDataSourceBean");
    removeCachedObject(pageInfo, getScheduleBeanName());
  }

  protected String handleStart(PageInfo pageInfo) throws ServletException, IOException
  {
    // DBJobParams.initPageNames runs before any pageNames index is read in this method.
    super.handleStart(pageInfo);
    DBJobParams.initPageNames();

    int firstPageNameIdx = 0;
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_strategy_page");

    BackupBean obj = (BackupBean) getBean(pageInfo);

    // info and infoUrls are parallel tables keyed by the same localized label. info always gets
    // "titleText", so the emptiness test further down uses infoUrls, which only gets entries for
    // conditions that were actually found.
    Hashtable info = new Hashtable();
    Hashtable infoUrls = new Hashtable();
    ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
    info.put("titleText", commonBundle.getString("CURRENT_DB_INFO"));

    int num = 0;
    // Num of Datafiles needing corrupted blocks recovered
    if (obj.isDB92orHigher()) {
      num = obj.getNumDFCorrupted();
      if (num > 0) {
        // Concatenating with an empty string turns the count into text, for example 3 becomes "3".
        info.put(commonBundle.getString("NUM_DF_CORRUPTED"), "" + num);
        infoUrls.put(commonBundle.getString("NUM_DF_CORRUPTED"),
                     getBackupURLWithLabel(pageInfo, commonBundle.getString("NUM_DF_CORRUPTED")));
      }
    }

    // Ongoing RMAN backups
    if (obj.getOngoingBackups()) {
      info.put(commonBundle.getString("ONGOING_BACKUPS"), commonBundle.getString("ONGOING_BACKUP_WARNING"));
      infoUrls.put(commonBundle.getString("ONGOING_BACKUPS"),
                   getBackupURLWithLabel(pageInfo, commonBundle.getString("ONGOING_BACKUPS")));
    }

    // Backup Jobs are scheduled
    if (obj.getBackupJobs()) {
      info.put(commonBundle.getString("BACKUP_JOBS_TITLE"), commonBundle.getString("BACKUP_JOBS_INFO"));
      // This entry links to the filtered jobs table instead of an anchor on the backup page.
      infoUrls.put(commonBundle.getString("BACKUP_JOBS_TITLE"), getJobsTableURL(pageInfo));
    }

    // Num of Offline Tablespaces
    num = obj.getNumOfflineTS();
    if (num > 0) {
      info.put(commonBundle.getString("OFFLINE_TS"), "" + num);
      infoUrls.put(commonBundle.getString("OFFLINE_TS"),
                   getBackupURLWithLabel(pageInfo, commonBundle.getString("OFFLINE_TS")));
    }

    // Num of Datafiles needing recovery
    num = obj.getNumDFNeedRecovery();
    if (num > 0) {
      info.put(commonBundle.getString("NUM_DF_NEED_RECOVERY"), "" + num);
      infoUrls.put(commonBundle.getString("NUM_DF_NEED_RECOVERY"),
               getBackupURLWithLabel(pageInfo, commonBundle.getString("NUM_DF_NEED_RECOVERY")));
    }

    // DB Status alert
    if (!obj.getDbStatus().equals("OPEN")) {
      info.put(commonBundle.getString("DB_STATUS"), obj.getDbStatus());
      infoUrls.put(commonBundle.getString("DB_STATUS"),
                   getBackupURLWithLabel(pageInfo, commonBundle.getString("DB_STATUS")));
    }

    // Both tables are published only when at least one condition was found, so a page with no
    // conditions gets neither attribute.
    if (!infoUrls.isEmpty()) {
      request.setAttribute("info", info);
      request.setAttribute("infoUrls", infoUrls);
    }

    // A start always puts the wizard back on page index 0, whatever index was stored before.
    setPageNameIndex(pageInfo, firstPageNameIdx);
    return DBJobParams.pageNames[firstPageNameIdx];
  }

  protected String handlePrev(PageInfo pageInfo) throws ServletException, IOException
  {
    int currPageNameIdx = getPageNameIndex(pageInfo);
    // Leaving page 10 is refused only when the bean reports a modified script. The same page name
    // is returned with an errors table; every other case goes to the base handler.
    if (currPageNameIdx == 10)
    {
      BackupBean bkp = (BackupBean) getBean(pageInfo);
      if (bkp.getModified())
      {
        HttpServletRequest request = pageInfo.getServletRequest();
        Hashtable errors = new Hashtable();
        errors.put("titleText", "Unable to go back to the previous page.");
        errors.put("mainText", "You can not go back the previous wizard page because you have modified the RMAN script.");
        request.setAttribute("errors", errors);
        return DBJobParams.pageNames[currPageNameIdx];
      }
    }
    return super.handlePrev(pageInfo);
  }

  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    // The base sort runs first. Its page name is replaced when the sort came from one of the two
    // selection lists, which return pages 12 and 13.
    String defaultPage = super.handleSort(pageInfo);
  HttpServletRequest request = pageInfo.getServletRequest();
    if (request.getParameter("pageSource") != null)
    {
      String pageSource = request.getParameter("pageSource");

      if (pageSource.equals("availableTS"))
      {
        return DBJobParams.pageNames[12];
      }

      if (pageSource.equals("availableDF"))
      {
        return DBJobParams.pageNames[13];
      }
    }

    return defaultPage;
  }

  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
  HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");
    // A missing source or "tableNav" goes straight to the base handler. Any other source submits
    // the form first, so the bean holds current input before the list is scrolled.
    if(source != null && !source.equals("tableNav")){
      onSubmitForm(pageInfo);
      Object sourceObject;
      try
      {
        sourceObject = getSourceObject(pageInfo, source);
      }
      catch (Exception e)
      {
        // Any reflection failure is printed to standard error and rethrown as a ServletException
        // that carries only the exception's text.
        e.printStackTrace();
        throw new ServletException(e.toString());
      }
      // Null comes back when the page index is neither 2 nor 3 or the property was null, and the
      // method then returns null instead of a page name.
      if (sourceObject == null)
      {
        return null;
      }

      String value = request.getParameter("value");

      if (request.getParameter("pageSource") != null)
      {
        String pageSource = request.getParameter("pageSource");


        if (pageSource.equals("availableTS"))
        {
          TablespacesUI tablespacesUI = ((TablespacesUI) sourceObject);
          if (value != null && !value.equals(""))
          {
            // value is 1-based, so "11" becomes row index 10. A value that is not a number makes
            // parseInt throw NumberFormatException, which is not caught here.
            int rowIndex = Integer.parseInt(value)-1;
            tablespacesUI.setIndexOfFirstVisibleRow(rowIndex);
          }

          // Without a matching pageSource the method falls through to the base handler, even after
          // the source object was read.
          return DBJobParams.pageNames[12];
        }

        if (pageSource.equals("availableDF"))
        {
          DatafilesUI datafilesUI = ((DatafilesUI) sourceObject);
          if (value != null && !value.equals(""))
          {
            int rowIndex = Integer.parseInt(value)-1;
            datafilesUI.setIndexOfFirstVisibleRow(rowIndex);
          }

          return DBJobParams.pageNames[13];
        }
      }
    }
    return super.handleGoto(pageInfo);
  }

  protected int onNext(PageInfo pageInfo, int pageNameIdx) throws ServletException, IOException
  {
    // A failed validation returns the same index, and validatePage has already put its errors
    // table on the request.
    if (!validatePage(pageInfo, pageNameIdx))
      return pageNameIdx;

    HttpServletRequest request = pageInfo.getServletRequest();
    // The suggested path runs 9 to 16 to 17 to 18. Each step also sets the help topic for the page
    // it leads to.
    if (pageNameIdx == 9)
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_suggested_setup_page");
      return 16;
    }

    if (pageNameIdx == 16)
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_suggested_schedule_page");
      return 17;
    }

    if (pageNameIdx == 17)
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_suggested_review_page");
      return 18;
    }

    // Both selection pages, 2 and 3, lead to the options page 5.
    if (pageNameIdx == 2)
    {
          Help.setHelpTopic(request, "oembkup_cs_backup_wizard_options_page");
          return 5;
    }

    if (pageNameIdx == 3)
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_options_page");
      return 5;
    }

    // Page 4 leads to page 5 only when isDB10orHigher is true. On older databases page 5 is
    // skipped and the wizard goes to 7.
    if (pageNameIdx == 4)
    {
      BackupBean obj = (BackupBean)getBean(pageInfo);
      if (obj.isDB10orHigher())
      {
        Help.setHelpTopic(request, "oembkup_cs_backup_wizard_options_page");
        return 5;
      }
      else
      {
        Help.setHelpTopic(request, "oembkup_cs_backup_wizard_settings_page");
        return 7;
      }
    }

    if (pageNameIdx == 5)
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_settings_page");
      return 7;
    }

    if (pageNameIdx == 7)
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_schedule_page");
      return 8;
    }

    // Any index not matched above, such as 8, leads to review page 10. An offline backup adds a
    // warnings table first.
    BackupBean obj = (BackupBean)getBean(pageInfo);
    if (obj.getOfflineBackup())
    {
      ResourceBundle commonBundle = (ResourceBundle)getCommonMsgBundle(pageInfo);
      ResourceBundle backupBundle = (ResourceBundle)getMsgBundle(pageInfo);
      Hashtable warnings = new Hashtable();
      warnings.put("titleText", commonBundle.getString("WARNING"));
      // The warning is keyed by the localized OFFLINE label, with OFFLINE_INTRO as its text, next
      // to the common "titleText" entry.
      warnings.put(backupBundle.getString("OFFLINE"), backupBundle.getString("OFFLINE_INTRO"));
      request.setAttribute("warnings", warnings);
    }

    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_review_page");
    return 10;
  }

  protected String onShowScript(PageInfo pageInfo)
           throws ServletException, IOException
  {
    // Form values are applied to the bean before page 11 renders. The stored page index is left
    // unchanged, so the wizard's position stays the same.
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_rman_script_page");
    return DBJobParams.pageNames[11];
  }

  protected String onViewConfig(PageInfo pageInfo)
           throws ServletException, IOException
  {
    onSubmitForm(pageInfo);
    BackupBean bkp = (BackupBean) getBean(pageInfo);
    // Viewing and overriding set the two flags to opposite values, so the config page is either
    // read-only or editable, never both.
    bkp.setConfigReadOnly(true);
    bkp.setOverrideConfig(false);

    setConfigPageForward(pageInfo);

    // Null is returned because the PageForward set just above replaces the rendered page.
    return null;
  }

  protected String onOverrideConfig(PageInfo pageInfo)
           throws ServletException, IOException
  {
    onSubmitForm(pageInfo);
    BackupBean bkp = (BackupBean) getBean(pageInfo);
    // Mirror of onViewConfig: the config page opens editable, with the override flag on.
    bkp.setOverrideConfig(true);
    bkp.setConfigReadOnly(false);

    setConfigPageForward(pageInfo);

    return null;
  }

  private void setConfigPageForward(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The target and type request parameters are carried over, then a fixed doLoad event and page
    // number 0 are appended, so the config page opens on its first page.
    String url = request.getContextPath() + "/console/database/rec/config";
    url = ParamUtil.appendParams(url,"target,type", request);
    url += "&event=doLoad&pageNum=0";
    PageForward newPage = new oracle.sysman.emSDK.svlt.PageForward(url, true);
    super.setPageForward(pageInfo, newPage);
  }


  protected String onSubmitJob(PageInfo pageInfo) throws ServletException,
           IOException
  {
    // Form errors stop the submission. The page named by the request's pageName parameter is shown
    // again with those errors.
    Hashtable errors = onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    if (errors != null && !errors.isEmpty())
    {
      request.setAttribute("errors", errors);
      return pageName;
    }
    BackupBean bkp = (BackupBean) getBean(pageInfo);

    EMConnection repConn = getRepositoryConnection(pageInfo);

    // The repository connection is handed to the bean just before submitJob, which runs with that
    // connection.
    bkp.setRepositoryConnection(repConn);
    Exception saveException = null;
    try
    {
      bkp.submitJob();
    }
    catch (Exception e)
    {
      // The exception is only held here; the outcome is decided below, so both branches share the
      // bundle lookup.
      saveException = e;
    }
    errors = new Hashtable();
    ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
    if (saveException != null)
    {
      errors.put("titleText", commonBundle.getString("JOB_FAILURE"));
      // When the exception has no message, its toString is shown instead, for example the bare
      // class name of a NullPointerException.
      errors.put("mainText", saveException.getMessage() != null ? saveException.getMessage() : saveException.toString());
      request.setAttribute("errors", errors);
      // A failure renders page 20 and a success renders page 19. The success path reuses the
      // errors table as the "info" attribute with an empty main text.
      return DBJobParams.pageNames[20];
    }
    else
    {
      errors.put("titleText", commonBundle.getString("JOB_SUCCESS"));
      errors.put("mainText", "");
      request.setAttribute("info", errors);
      String viewJobMsg = (String) getMsgBundle(pageInfo).getString("VIEW_JOB");
      // In embedded console mode an offline backup gets the VIEW_JOB_DBCONTROL text from the
      // common bundle instead of VIEW_JOB from the backup bundle.
      if ((EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) && (bkp.getOfflineBackup() == true))
      {
        viewJobMsg = (String) getCommonMsgBundle(pageInfo).getString("VIEW_JOB_DBCONTROL");
      }
      request.setAttribute("viewJobMsg", viewJobMsg);
      return DBJobParams.pageNames[19];
    }
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException,
           IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Events are matched by exact string. "hide" and "show" share one handler, and any unknown
    // event re-renders the current page through getDefaultPage.
    if (event.equals("cancel"))
    {
      return this.onCancel(pageInfo);
    } else if (event.equals("showScript"))
    {
      return this.onShowScript(pageInfo);
    } else if (event.equals("submitJob"))
    {
      return this.onSubmitJob(pageInfo);
    } else if (event.equals("viewJob"))
    {
      return onViewJob(pageInfo);
    }else if (event.equals("viewConfig"))
    {
      return onViewConfig(pageInfo);
    }else if (event.equals("overrideConfig"))
    {
      return onOverrideConfig(pageInfo);
    }else if (event.equals("switchStrategy"))
    {
      return onSwitchStrategy(pageInfo);
    } else if (event.equals("scheduleSuggested"))
    {
      return onScheduleSuggested(pageInfo);
    } else if (event.equals("scheduleCustomized"))
    {
      return onScheduleCustomized(pageInfo);
    } else if (event.equals("restart"))
    {
      return onRestart(pageInfo);
    } else if (event.equals("revertScript"))
    {
      return onRevertScript(pageInfo);
    } else if (event.equals("addTablespaces"))
    {
     return onAddTablespaces(pageInfo);
    } else if (event.equals("removeTablespaces"))
    {
     return onRemoveTablespaces(pageInfo);
    }  else if (event.equals("selectTablespaces"))
    {
     return onSelectTablespaces(pageInfo);
    } else if (event.equals("addDatafiles"))
    {
     return onAddDatafiles(pageInfo);
    } else if (event.equals("removeDatafiles"))
    {
     return onRemoveDatafiles(pageInfo);
    } else if (event.equals("selectDatafiles"))
    {
     return onSelectDatafiles(pageInfo);
    } else if (event.equals("cancelSelect"))
    {
     return onCancelSelect(pageInfo);
    } else if (event.equals("hide") || event.equals("show"))
    {
     return onHideShowEncryptionHeader(pageInfo, event);
    }
    else
    {
      return this.getDefaultPage(pageInfo);
    }
  }


  protected String onCancel(PageInfo pageInfo)
  {
    // The cached beans are dropped before redirecting to the cancel URL, so reopening the wizard
    // builds a new backup bean.
    resetBean(pageInfo);
    PageForward dbMntPage = new oracle.sysman.emSDK.svlt.PageForward(getCancelURL(pageInfo),
             true);
    setPageForward(pageInfo, dbMntPage);
    return null;
  }

  protected String onViewJob(PageInfo pageInfo)
  {
    BackupBean bkp = (BackupBean) getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // The job summary path is read from the bean before resetBean discards it; swapping these two
    // steps would lose it.
    PageForward jobSummaryPage = new oracle.sysman.emSDK.svlt.PageForward(request.getContextPath()+bkp.getJobSummary(),
        true);
    setPageForward(pageInfo, jobSummaryPage);
    resetBean(pageInfo);
    return null;
  }

  protected String onSwitchStrategy(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    BackupBean obj = (BackupBean)getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // The strategy comes straight from the backupStrategy parameter, and the wizard stays on page
    // 0 to show it.
    String strategy = (String)request.getParameter("backupStrategy");
    obj.setBackupStrategy(strategy);
    return DBJobParams.pageNames[0];
  }

  protected String onScheduleSuggested(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    BackupBean obj = (BackupBean)getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // The strategy is set to "basic" before page 0 is validated, because that validation requires
    // a recovery area only for a basic strategy on 10 or higher when the device is not "sbt".
    obj.setBackupStrategy("basic");

    // validate page, for setup host credentials.
    if (!validatePage(pageInfo, 0))
      return DBJobParams.pageNames[0];

    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_suggested_setup_page");
    int pageIdx = 9;
    // The suggested path begins at index 9, and the index is stored so that onNext continues from
    // there.
    setPageNameIndex(pageInfo, pageIdx);
    return DBJobParams.pageNames[pageIdx];
  }

  protected String onScheduleCustomized(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    BackupBean obj = (BackupBean)getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Setting "advanced" before validation skips the recovery-area check that page 0 applies only
    // to the basic strategy.
    obj.setBackupStrategy("advanced");
    if (!validatePage(pageInfo, 0))
      return DBJobParams.pageNames[0];

    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_suggested_setup_page");
    // A device type of "both" is narrowed to "disk" on this path; other device types are left
    // unchanged.
    if(obj.getDeviceType().equals("both")) {
      obj.setDeviceType("disk");
    }
    int pageIdx;
    String objectType = obj.getObjectType();
    // Archive logs are always backed up on this path. Deleting them is switched on only when
    // archive logs are the object being backed up.
    if (objectType.equals("archivelogs")) {
      obj.setBackupAL(true);
      obj.setDeleteAL(true);
    } else {
      obj.setBackupAL(true);
      obj.setDeleteAL(false);
    }

    // Routing by object type: "tablespaces" goes to index 2, "datafiles" to 3 and "archivelogs" to
    // 4. "database" and any other value go to 5. The three selection types also switch offline
    // backup off, and archive logs switch proxy copy off.
    if (objectType.equals("database"))
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_options_page");
      pageIdx = 5;
    }
    else if (objectType.equals("tablespaces"))
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_tablespaces_page");
      // The selected-tablespace list is loaded before page 2 is shown; the call passes true, as
      // all the selected-list refreshes do.
      populateTablespacesDataSourceBean(pageInfo, true);
      pageIdx = 2;
      obj.setOfflineBackup(false);
    }
    else if (objectType.equals("datafiles"))
    {
      populateDatafilesDataSourceBean(pageInfo, true);
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_datafiles_page");
      pageIdx = 3;
      obj.setOfflineBackup(false);
    }
    else if (objectType.equals("archivelogs"))
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_archivelogs_page");
      pageIdx = 4;
      obj.setOfflineBackup(false);
      obj.setUseProxyCopy(false);
    }
    else
    {
      Help.setHelpTopic(request, "oembkup_cs_backup_wizard_options_page");
      pageIdx = 5;
    }
    setPageNameIndex(pageInfo, pageIdx);
    return DBJobParams.pageNames[pageIdx];
  }

  protected String onRestart(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    // resetPageSequence is called and the index goes back to 0, but resetBean is not called, so
    // the cached backup bean is kept.
    resetPageSequence(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_strategy_page");
    int firstPageNameIdx = 0;
    setPageNameIndex(pageInfo, firstPageNameIdx);
    return DBJobParams.pageNames[firstPageNameIdx];
  }

  protected String onRevertScript(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    BackupBean obj = (BackupBean)getBean(pageInfo);
    // The bean restores its RMAN script, and the wizard stays on review page 10.
    obj.revertRmanScript();

    int pageNameIdx = 10;
    setPageNameIndex(pageInfo, pageNameIdx);
    return DBJobParams.pageNames[pageNameIdx];
  }

  protected String onAddTablespaces(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    // Passes false, unlike the selected-list refreshes, and shows page 12 without storing a new
    // index. Select and cancel therefore return to the stored page, still 2.
    populateTablespacesDataSourceBean(pageInfo, false);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_available_tablespaces_page");
    return DBJobParams.pageNames[12];
  }

  protected String onRemoveTablespaces(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    ((TablespacesDS)getTablespacesDataSourceBean(pageInfo)).setSelectedTablespaces(false);
    populateTablespacesDataSourceBean(pageInfo, true);
    int currPageNameIdx = getPageNameIndex(pageInfo);
    return DBJobParams.pageNames[currPageNameIdx];
  }

  protected String onSelectTablespaces(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    ((TablespacesDS)getTablespacesDataSourceBean(pageInfo)).setSelectedTablespaces(true);
    populateTablespacesDataSourceBean(pageInfo, true);
    int currPageNameIdx = getPageNameIndex(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_tablespaces_page");
    return DBJobParams.pageNames[currPageNameIdx];
  }

  protected String onAddDatafiles(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    // Same pattern as onAddTablespaces: page 13 is shown while the stored index stays at 3.
    populateDatafilesDataSourceBean(pageInfo, false);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_available_datafiles_page");
    return DBJobParams.pageNames[13];
  }

  protected String onRemoveDatafiles(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    ((DatafilesDS)getDatafilesDataSourceBean(pageInfo)).setSelectedDatafiles(false);
    populateDatafilesDataSourceBean(pageInfo, true);
    int currPageNameIdx = getPageNameIndex(pageInfo);
    return DBJobParams.pageNames[currPageNameIdx];
  }

  protected String onSelectDatafiles(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    ((DatafilesDS)getDatafilesDataSourceBean(pageInfo)).setSelectedDatafiles(true);
    populateDatafilesDataSourceBean(pageInfo, true);
    int currPageNameIdx = getPageNameIndex(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_backup_wizard_datafiles_page");
    return DBJobParams.pageNames[currPageNameIdx];
  }

  protected String onCancelSelect(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    int currPageNameIdx = getPageNameIndex(pageInfo);
    // Index 2 reloads the tablespace list. Any other index reloads the datafile list, so this
    // handler relies on being called only from the tablespace or datafile flows.
    if (currPageNameIdx == 2)
    {
      populateTablespacesDataSourceBean(pageInfo, true);
    }
    else
    {
      populateDatafilesDataSourceBean(pageInfo, true);
    }
    return DBJobParams.pageNames[currPageNameIdx];
  }

  public Link[] getNavigatorPath(PageInfo pageInfo) {
    Vector links = new Vector();
    // Starts with the target links, then adds a single strategy crumb, without a link target, only
    // on page 0.
    DBJobObjectLinkFactory.addTargetLinks(pageInfo, links);

    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle backupBundle = (ResourceBundle)getMsgBundle(pageInfo);
    ResourceBundle commonBundle = (ResourceBundle)getCommonMsgBundle(pageInfo);
    BackupBean obj = (BackupBean)getBean(pageInfo);

    String fileName = pageInfo.getFileName();
    if (fileName.equals(DBJobParams.pageNames[0])) {
      Link tmpLink = new Link();
      tmpLink.setText(backupBundle.getString("BACKUP_STRATEGY"));
      links.addElement(tmpLink);
    }

    // The array is sized to the Vector's element count, so copyInto fills it exactly.
    Link path[] = new Link[links.size()];
    links.copyInto(path);
    return path;
  }


  /**
   * The bundle comes from the bean, so this call can create the backup bean through getBean.
   */
  private ResourceBundle getMsgBundle(PageInfo pageInfo)
  {
    BackupBean obj = (BackupBean)getBean(pageInfo);
    ResourceBundle msg = (ResourceBundle)obj.getMsgBundle();
    return msg;
  }

  private ResourceBundle getCommonMsgBundle(PageInfo pageInfo)
  {
    BackupBean obj = (BackupBean)getBean(pageInfo);
    ResourceBundle msg = (ResourceBundle)obj.getCommonMsgBundle();
    return msg;
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    ResourceBundle msgBundle = (ResourceBundle)getMsgBundle(pageInfo);
    ResourceBundle commonBundle = (ResourceBundle) getCommonMsgBundle(pageInfo);
    BackupBean obj = (BackupBean)getBean(pageInfo);

    String fileName = (String) pageInfo.getFileName();
    // BACKUP_WIZARD is the default header. Pages 17 and 8 share the schedule header and pages 18
    // and 10 share the review header; indexes not listed, such as 11, 19 and 20, keep the default.
    String header = (String)msgBundle.getString("BACKUP_WIZARD");

    if (fileName.equals(DBJobParams.pageNames[0]))
    {
      header = (String)msgBundle.getString("BACKUP_STRATEGY");
    }
    else if (fileName.equals(DBJobParams.pageNames[9]))
    {
      header = (String)msgBundle.getString("BACKUP_DESTINATION");
    }
    else if (fileName.equals(DBJobParams.pageNames[16]))
    {
      header = (String)msgBundle.getString("BACKUP_SETUP");
    }
    else if (fileName.equals(DBJobParams.pageNames[17])|| fileName.equals(DBJobParams.pageNames[8]))
    {
      header = (String)msgBundle.getString("BACKUP_SCHEDULE");
    }
    else if (fileName.equals(DBJobParams.pageNames[18])|| fileName.equals(DBJobParams.pageNames[10]))
    {
      header = (String)msgBundle.getString("BACKUP_REVIEW");
    }
    else if (fileName.equals(DBJobParams.pageNames[5]))
    {
      header = msgBundle.getString("BACKUP_OPTIONS");
    }

    else if (fileName.equals(DBJobParams.pageNames[2]))
    {
      header = msgBundle.getString("BACKUP_TABLESPACES");
    }
    else if (fileName.equals(DBJobParams.pageNames[12]))
    {
      header = msgBundle.getString("BACKUP_AVAILABLE_TS");
    }
    else if (fileName.equals(DBJobParams.pageNames[3]))
    {
      header = msgBundle.getString("BACKUP_DATAFILES");
    }
    else if (fileName.equals(DBJobParams.pageNames[13]))
    {
      header = msgBundle.getString("BACKUP_AVAILABLE_DF");
    }
    else if (fileName.equals(DBJobParams.pageNames[4]))
    {
      header = msgBundle.getString("BACKUP_ARCHIVELOGS");
    }
    else if (fileName.equals(DBJobParams.pageNames[7]))
    {
      header = msgBundle.getString("BACKUP_SETTINGS");
    }
    return header;
  }

  /**
   * Flags are set from whether a parameter is present, because an unchecked HTML checkbox sends no
   * parameter. The setting is tied to the page index, so only the flags on that page change.
   */
  protected void setCheckBoxes(PageInfo pageInfo, int pageNameIdx)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    BackupBean obj = (BackupBean)getBean(pageInfo);
    if (pageNameIdx == 0)
    {
      // On page 0 the request's parameters are copied into the credentials bean by property name.
      DBHostCredsBean dbHostCredsBean = (DBHostCredsBean) getDBHostCredsBean(pageInfo);
      if (dbHostCredsBean != null)
      {
        Hashtable errors = new Hashtable();
        BeanUtils.setPropertiesFromRequest(dbHostCredsBean, request, errors);
      }
    }
    else if (pageNameIdx == 2)
    {
      TablespacesDS ds = (TablespacesDS)getTablespacesDataSourceBean(pageInfo);
      // Pages 2 and 3 pass the request and the name of their table component to the data source to
      // record the chosen rows.
      ds.setSelectedRows(request, "tablespacesUI");
    }
    else if (pageNameIdx == 3)
    {
      DatafilesDS ds = (DatafilesDS)getDatafilesDataSourceBean(pageInfo);
      ds.setSelectedRows(request, "datafilesUI");
    }
    else if (pageNameIdx == 16)
    {
      obj.setJobDescription(obj.getJobDescription());
      obj.setEncryptBackup(request.getParameter("encryptBackup") != null);
      obj.setTransparentEncryptionMode(request.getParameter("transparentEncryptionMode") != null);
      obj.setPasswordEncryptionMode(request.getParameter("passwordEncryptionMode") != null);
    }
    else if (pageNameIdx == 17 || pageNameIdx == 18)
    {
    }
    else if (pageNameIdx == 4)
    {

    }
    else if (pageNameIdx == 5)
    {
      obj.setInc0(request.getParameter("inc0") != null);
      obj.setRollForward(request.getParameter("rollForward") != null);
      obj.setUseProxyCopy(request.getParameter("useProxyCopy") != null);

      // For archive-log backups, backupAL and deleteAL are not read from the form, so they keep
      // the values onScheduleCustomized set, both true.
      if (!obj.getObjectType().equals("archivelogs")) {
        obj.setBackupAL(request.getParameter("backupAL") != null);
        obj.setDeleteAL(request.getParameter("deleteAL") != null);
      }
      obj.setDeleteObsolete(request.getParameter("deleteObsolete") != null);
      obj.setEncryptBackup(request.getParameter("encryptBackup") != null);
      obj.setTransparentEncryptionMode(request.getParameter("transparentEncryptionMode") != null);
      obj.setPasswordEncryptionMode(request.getParameter("passwordEncryptionMode") != null);
    }
    else if (pageNameIdx == 7)
    {
        // On page 7 the bean gets the repository connection, the same one onSubmitJob uses.
        obj.setRepositoryConnection(getRepositoryConnection(pageInfo));
        String jn = obj.getJobName();
    }
    // The bean is stored again after its fields have changed.
    setBean(pageInfo,obj);
 }

  protected void populateTablespacesDataSourceBean(PageInfo pageInfo, boolean showSelected)
  {
    try
    {
      TablespacesDS ds = (TablespacesDS)getTablespacesDataSourceBean(pageInfo);
      // Loads the list for the backup flow: true for the chosen rows, false for the rows offered
      // for selection. The view then scrolls back to the first row.
      ds.populate(showSelected, "Backup");
      ds.getTablespacesUI().setIndexOfFirstVisibleRow(0);
    }
    catch (Exception e)
    {
      // A load failure is printed and swallowed, so the caller still returns its page, and the
      // list keeps whatever state it had.
      e.printStackTrace();
    }
  }

  protected void populateDatafilesDataSourceBean(PageInfo pageInfo, boolean showSelected)
  {
    try
    {
      DatafilesDS ds = (DatafilesDS)getDatafilesDataSourceBean(pageInfo);
      ds.populate(showSelected, "Backup");
      ds.getDatafilesUI().setIndexOfFirstVisibleRow(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected boolean validatePage(PageInfo pageInfo, int pageNameIdx)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    BackupBean obj = (BackupBean)getBean(pageInfo);
    ResourceBundle commonBundle = (ResourceBundle)getCommonMsgBundle(pageInfo);
    ResourceBundle backupBundle = (ResourceBundle)getMsgBundle(pageInfo);
    // The errors table is put on the request before any check, with a generic title and text. Each
    // failing check adds a keyed entry to this same object and returns, leaving the attribute in
    // place; a full pass clears it at the end.
    Hashtable errors = new Hashtable();
    errors.put("titleText", commonBundle.getString("ERROR_VALIDATION_TITLE"));
    errors.put("mainText", commonBundle.getString("ERROR_VALIDATION_TEXT"));
    request.setAttribute("errors", errors);
    boolean valid = true;
    if (pageNameIdx == 0)
    {
      DBHostCredsBean dbHostCredsBean = (DBHostCredsBean) getDBHostCredsBean(pageInfo);
      if (dbHostCredsBean != null)
      {
        String error = dbHostCredsBean.validateCreds(pageInfo);
        // The DBA check runs only when the credentials passed and the target connection's role is
        // not "sysdba". The credentials are saved only after both checks pass.
        if (error == null && !obj.getTargetConnection().getConnectingRole().equals("sysdba")) {
          error = dbHostCredsBean.verifyIsDBA();
        }
        if (error != null)
        {
          errors.put(commonBundle.getString("ERROR"), error);
          return false;
        }
        dbHostCredsBean.saveCreds(pageInfo);
      }

      // A basic backup that is not to tape requires a recovery area.
      if (obj.isDB10orHigher() && obj.getBackupStrategy().equals("basic") && !obj.getDeviceType().equals("sbt"))
      {
        BackupConfig config = (BackupConfig)obj.getCurrentConfig();
        // An empty recovery area is reported with a link to the recovery settings page, which
        // setFocus=FRA opens on that field.
        if (config.getRecoveryArea().length() == 0)
        {
          String error = (String)backupBundle.getString("RA_REQUIRED");
          errors.put(backupBundle.getString("RECOVERY_AREA"), error);

          Hashtable errUrls = new Hashtable();
          errUrls.put(backupBundle.getString("RECOVERY_AREA"),
                  getRecoverySettingsURL(pageInfo) + "&setFocus=FRA");
          request.setAttribute("errorUrls", errUrls);
          return false;
        }
      }
      // A control file of type "STANDBY" is rejected when getUseRC is false; this check runs for
      // every strategy.
      if (obj.getControlfileType().equals("STANDBY") && !obj.getUseRC())
      {
        String error = backupBundle.getString("STANDBY_CATALOG_ERR");
        errors.put(commonBundle.getString("ERROR"), error);
        return false;
      }
    }
    else if (pageNameIdx == 5)
    {
      // Without incremental support, both "inc0" and "inc1" backup types are rejected under
      // separate labels.
      if (!obj.isIncrementalSupported())
      {
        if (obj.getBackupType().equals("inc0"))
        {
          String error = commonBundle.getString("NOT_SUPPORTED_SE");
          errors.put(backupBundle.getString("INCREMENTAL_OPTION_0"), error);
          return false;
        }
        else if (obj.getBackupType().equals("inc1"))
        {
          String error = commonBundle.getString("NOT_SUPPORTED_SE");
          errors.put(backupBundle.getString("INCREMENTAL_OPTION_1"), error);
          return false;
        }
      }

      if (obj.getUseProxyCopy() == true)
      {
        // Proxy copy rejects the "inc1" type. When archive logs are the object or are included,
        // the target's compatible version must also be "10" or higher.
        if (obj.getBackupType().equals("inc1"))
        {
          String error = backupBundle.getString("PROXY_INC_ERROR");
          errors.put(backupBundle.getString("PROXY_COPY"), error);
          return false;
        }

        // Archive log proxy copies require a compatible version of 10 or higher.
        if ((obj.getObjectType().equals("archivelogs") || obj.getBackupAL()) &&
            !this.getEMConnection(pageInfo).isCompatibleVersionEqualOrHigher("10"))
        {
          String error = backupBundle.getString("PROXY_AL_COMPATIBLE_ERROR");
          errors.put(backupBundle.getString("PROXY_COPY"), error);
          return false;
        }
      }

      // The encryption rules are checked last on page 5, after the incremental and proxy checks.
      if (!validateRmanEncryption(pageInfo, errors))
          return false;
    }
    else if (pageNameIdx == 2)
    {
      TablespacesDS ds = (TablespacesDS)getTablespacesDataSourceBean(pageInfo);
      // A count of zero means no tablespace has been chosen; the error is keyed by the literal
      // label "Tablespaces".
      if (ds.getRowCount() == 0)
      {
        String error = commonBundle.getString("NO_TABLESPACE_ERROR");
        errors.put("Tablespaces", error);
        return false;
      }
    }
    else if (pageNameIdx == 3)
    {
      DatafilesDS ds = (DatafilesDS)getDatafilesDataSourceBean(pageInfo);
      if (ds.getRowCount() == 0)
      {
        String error = commonBundle.getString("NO_DATAFILE_ERROR");
        errors.put("Datafiles", error);
        return false;
      }
     }
     else if (pageNameIdx == 16)
     {
      // The tape check covers both "sbt" and "both", and the disk check covers both "disk" and
      // "both". A device type of "both" must therefore pass both checks.
      if (obj.getDeviceType().equals("sbt") || obj.getDeviceType().equals("both")) {
        BackupConfig config = (BackupConfig)obj.getCurrentConfig();
        // A tape parallelism count of zero means no tape drives are set up, so the suggested setup
        // cannot write to tape.
        if (config.getTapeParallelismCount() == 0) {
          String error = backupBundle.getString("NO_TAPE_DRIVES_OSS");
          errors.put(commonBundle.getString("ERROR"), error);
          return false;
        }
      }
      if (obj.getDeviceType().equals("disk") || obj.getDeviceType().equals("both"))
      {
        BackupConfig config = (BackupConfig)obj.getCurrentConfig();
        if (obj.getEncryptBackup() && config.getDiskBackupType().equals("COPY"))
        {
          String error = backupBundle.getString("ENCRYPT_IMAGECOPY_ERR");
          errors.put(commonBundle.getString("ERROR"), error);
          return false;
        }
      }

      if (!validateRmanEncryption(pageInfo, errors))
          return false;

    }
    else if (pageNameIdx == 7)
    {
      if (obj.getDeviceType().equals("disk"))
      {
        BackupConfig config = (BackupConfig)obj.getCurrentConfig();
        String diskBackupType = config.getDiskBackupType();
        // A disk backup type of "COPY" rejects an incremental backup, either through the inc0 flag
        // or the "inc1" type, and rejects encryption.
        if (diskBackupType.equals("COPY") && (obj.getInc0() || obj.getBackupType().equals("inc1")) )
        {
          String error = commonBundle.getString("COPY_INCR_ERR");
          errors.put(commonBundle.getString("INC_BACKUP_TITLE"), error);
          return false;
        }
        if (obj.getEncryptBackup() && diskBackupType.equals("COPY"))
        {
          String error = backupBundle.getString("ENCRYPT_IMAGECOPY_ERR");
          errors.put(commonBundle.getString("ERROR"), error);
          return false;
        }
      }
      else if (obj.getDeviceType().equals("sbt"))
      {
        BackupConfig config = (BackupConfig)obj.getCurrentConfig();

        // With override on, only a non-zero tape parallelism is required; otherwise the
        // configuration must report a tape device. In both cases encryption needs getOracleBackup
        // to be true.
        if (obj.getOverrideConfig())
        {
          if (config.getTapeParallelismCount() == 0)
          {
            String error = backupBundle.getString("NO_TAPE_DRIVES_OVERRIDE");
            errors.put(commonBundle.getString("ERROR"), error);
            return false;
          }
        }
        else
        {
          if (!config.getTapeDeviceConfigured())
          {
            String error = backupBundle.getString("NO_TAPE_DEVICE_CONFIGURED");
            errors.put(commonBundle.getString("ERROR"), error);
            return false;
          }
        }
        if (obj.getEncryptBackup() && !config.getOracleBackup())
        {
          String error = backupBundle.getString("ENCRYPT_TAPE_ERR");
          errors.put(commonBundle.getString("ERROR"), error);
          return false;
        }
      }
    }
    // Reached only when every check passed, so no error table is left for the page.
    request.setAttribute("errors", null);
    return true;
  }

  /**
   * Three rules: encryption on needs at least one mode, and a mode selected without encryption is
   * an error. Password mode also needs both password fields non-empty and equal, so encrypt on
   * with password mode and two different entries returns the mismatch error. Errors go into the
   * caller's table.
   */
  protected boolean validateRmanEncryption(PageInfo pageInfo, Hashtable errors) {
      HttpServletRequest request = pageInfo.getServletRequest();
      BackupBean obj = (BackupBean)getBean(pageInfo);
      ResourceBundle commonBundle = (ResourceBundle)getCommonMsgBundle(pageInfo);
      ResourceBundle backupBundle = (ResourceBundle)getMsgBundle(pageInfo);
      if (obj.getEncryptBackup() && !obj.getTransparentEncryptionMode() && !obj.getPasswordEncryptionMode())
      {
        String error = backupBundle.getString("ENCRYPT_NOMODE_ERR");
        errors.put(commonBundle.getString("ERROR"), error);
        return false;
      }

      if ((obj.getTransparentEncryptionMode() || obj.getPasswordEncryptionMode()) && !obj.getEncryptBackup()) {
        String error = backupBundle.getString("ENCRYPT_NOSECURE_ERR");
        errors.put(commonBundle.getString("ERROR"), error);
        return false;
      }

      if (obj.getEncryptBackup() && obj.getPasswordEncryptionMode())
      {
          if ( ( obj.getEncryptedPassword() == null || obj.getEncryptedPassword().length() == 0 ) ||
               ( obj.getConfirmEncryptedPassword() == null || obj.getConfirmEncryptedPassword().length() == 0 ) )
          {
            String error = backupBundle.getString("ENCRYPT_NOPASSWORD_ERR");
            errors.put(commonBundle.getString("ERROR"), error);
            return false;
          }

          if ( obj.getEncryptedPassword() != null && obj.getEncryptedPassword().length() > 0 &&
                  obj.getConfirmEncryptedPassword() != null && obj.getConfirmEncryptedPassword().length() > 0 &&
                  !obj.getEncryptedPassword().equals(obj.getConfirmEncryptedPassword()))
          {
            String error = backupBundle.getString("ENCRYPT_MISMATCHPASSWORD_ERR");
            errors.put(commonBundle.getString("ERROR"), error);
            return false;
          }
      }

      return true;
  }

  /**
   * Get Backup URL.
   *
   * @param pageInfo PageInfo
   * @return String
   */
  public String getBackupURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The start event is fixed in the URL, and the current target and type are appended, so the
    // link reopens this wizard on the same target.
    String url = request.getContextPath() + "/console/database/rec/backup" +
                 "?event=start";
    return ParamUtil.appendParams(url,"target,type", request);
  }

  /**
   * Get Backup URL with an anchor label.
   *
   * @param pageInfo PageInfo
   * @param labelName anchor label
   * @return String
   */
  public String getBackupURLWithLabel(PageInfo pageInfo, String labelName)
  {
    // The label becomes the URL fragment, so the anchors handleStart builds use the localized text
    // as it stands.
    return(getBackupURL(pageInfo) + "#" + labelName);
  }


  /**
   * Get Recovery Settings URL.
   *
   * @param pageInfo PageInfo
   * @return String
   */
  public String getRecoverySettingsURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String url = request.getContextPath();

    // The path depends on the type parameter: "oracle_database" and "rac_database" each get their
    // own recovery page. Any other type, or none, yields just the context path with the
    // parameters.
    String type = request.getParameter("type");
    if (type != null) {
      if (type.equals("oracle_database"))
        url += "/console/database/instance/recovery";
      else if (type.equals("rac_database"))
        url += "/console/rac/racRecovery";
    }

    return ParamUtil.appendParams(url,"target,type", request);
  }

  /**
   * Tries to form the URL to the Backup Jobs Table with pre-applied
   * search parameters.
   *
   * @param pageInfo PageInfo
   * @return String
   */
  public String getJobsTableURL(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Stores the name value pairs for the search
    HashMap props = new HashMap();

    // Get the current target's name and type
    String targetName  = request.getParameter("target");
    String targetType  = request.getParameter("type");

    // If required info is not available, return the jobs table URL with no
    // search parameters

    // Get the bean
    BackupBean obj = (BackupBean)getBean(pageInfo);

    // Filters are added only when target, type, bean and EM user name are all present. Otherwise
    // props stays empty and the plain jobs table URL is returned.
    if (targetName != null && targetType != null && obj != null && obj.getEMUserName() != null) {
      props.put("filterTgtName",targetName); // The target's name
      props.put("filterTgtType",targetType); // The target's type
      props.put("filterStatus","-999");  // Will display jobs of all statuses
      props.put("runsOrExecutionsChoice","run"); // Will display only Runs
      props.put("filterType","Backup"); // This is a job TYPE and not the owner
      props.put("startRow","1"); // Starting row is #1

      // By default we should look at all the jobs (in any timeframe), but if we
      // are running in DBConsole mode, then use the DBConsole default period.
      if (obj.getEmbeddedDBConsoleMode()) {
        props.put("filterTimeframe","0"); // DBConsole default search period
      } else {
        props.put("filterTimeframe","-100000"); // Search all time
      }

      props.put("showAdvSearch","false"); // Show the basic search screen
      props.put("filterOwner",obj.getEMUserName());
    }

    // Forming the URL for the jobs table
    String baseUrl = request.getContextPath()
    			+ "/console/"
    			+ "jobs/jobsTable";
    // ParamUtil builds the query from the map, so an empty map gives the base URL without filters.
    return ParamUtil.appendParams(baseUrl, props);
  }

  protected String onHideShowEncryptionHeader(PageInfo pageInfo, String event)
  {
      // Input is submitted first, then the header flag is set true only for "show", and the same
      // page is re-rendered.
      onSubmitForm(pageInfo);
      BackupBean obj = (BackupBean)getBean(pageInfo);
      obj.setShowEncryptionHeader(event.equals("show"));
      return getDefaultPage(pageInfo);
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, which is unchecked, so the
   * expressions in setRequestAttributes need no try block.
   */
  static Class classForName(String className)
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

  /**
   * Filled the first time setRequestAttributes needs each bundle class, and shared by every
   * instance of the controller.
   */
  static Class backupMsgClass;
  static Class commonMsgClass;
  static Class sdkUiMsgClass;

}
