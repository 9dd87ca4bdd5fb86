package oracle.sysman.db.adm.inst;

import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.emo.rac.perform.cnsmr.RacTopConsumers;
import oracle.sysman.emo.rac.perform.cnsmr.SQLTraceDisableDataSource;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Abstract controller for the top consumers page: it dispatches page events to SQL trace,
 * statistics aggregation and view/refresh handlers, while subclasses supply the data sources,
 * pages and forward destinations. Page key, page flags and cached bundles are per-instance state
 * shared by every request this controller serves.
 */
public abstract class ConsumerController extends BaseController
{

  // -------------------- MEMBER VARIABLES
  // top consumers constants
  protected static String SQL_TRACE_ENABLE_JSP = "/database/instance/consumer/SQLTraceEnable";
  /**
   * The disable page lives under the RAC path, while enable and trace view live under the instance
   * path.
   */
  protected static String SQL_TRACE_DISABLE_JSP = "/rac/perform/consumer/SQLTraceDisable";
  protected static String SQL_TRACE_FILE_VIEW_JSP = "/database/instance/consumer/viewSQLTrace";

  protected int m_pageKey = 0;
  /**
   * Set when the enable page is loaded and cleared on submit or cancel.
   */
  protected boolean isEnablePage = false;
  /**
   * Set when the disable page is loaded and cleared on submit or cancel.
   */
  protected boolean isDisablePage = false;

  // resource bundles
  protected ResourceBundle m_topConsBundle = null;
  protected ResourceBundle m_dbObjectBundle = null;

  // Log4J
  protected static final Category m_log = Category
          .getInstance("em.db.adm.inst");

  // --------------------------------------------- ABSTRACT METHODS
  protected abstract String onReload(PageInfo pageInfo);

  /**
   * The page returned when messages are left in request attributes.
   */
  protected abstract String getDefaultPage(PageInfo pageInfo);

  /**
   * Returns the number of selected consumers. 0 triggers the no-selection warning, and the trace
   * file view needs exactly 1.
   */
  protected abstract int updateSelection(PageInfo pageInfo);

  protected abstract String getRefreshChoice(PageInfo pageInfo);

  protected abstract void setRefreshChoice(PageInfo pageInfo,
                                           String refreshChoice);
  
  protected abstract TopConsumers getConsumerDS(PageInfo pageInfo);
  
  protected abstract SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo);
  
  protected abstract SQLTraceDisableDataSource getSQLTraceDisableDataSource(PageInfo pageInfo);
  
  /**
   * The destination forwarded to after actions whose messages travel in the session.
   */
  protected abstract String getRefreshDest(PageInfo pageInfo);
  
  protected abstract String getStatAggrAdminURL(PageInfo pageInfo);


  /**
   * handle various events on the top consumers page
   */
  public String handleConsumerEvent(String event, PageInfo pageInfo)
  {
    // The event must be non-null or equals() throws. An unknown event returns null without setting
    // a page forward.
    if (event.equals("enableSQLTrace"))
    {
      return onEnableSQLTrace(pageInfo);
    }
    else if (event.equals("disableSQLTrace"))
    {
      return onDisableSQLTrace(pageInfo);
    }
    else if (event.equals("viewSQLTraceFile"))
    {
      return onViewSQLTraceFile(pageInfo);
    }
    else if (event.equals("doEnableSQLTrace"))
    {
      return onDoEnableSQLTrace(pageInfo);
    }
    else if (event.equals("cancelEnableSQLTrace"))
    {
      return onCancelEnableSQLTrace(pageInfo);
    }
    else if (event.equals("displayEnableSQLTraceStatus"))
    {
      return onDisplayEnableSQLTraceStatus(pageInfo);
    }
    else if (event.equals("loadDisableSQLTracePage"))
    {
      return loadDisableSQLTracePage(pageInfo);
    }
    else if (event.equals("doDisableSQLTrace"))
    {
      return doDisableSQLTrace(pageInfo);
    }
    else if (event.equals("finishDisableSQLTrace"))
    {
      return onFinishDisableSQLTrace(pageInfo);
    }
    else if (event.equals("cancelDisableSQLTrace"))
    {
      return onCancelDisableSQLTrace(pageInfo);
    }
    else if (event.equals("enableStatAggr"))
    {
      return onEnableStatAggr(pageInfo);
    }
    else if (event.equals("disableStatAggr"))
    {
      return onDisableStatAggr(pageInfo);
    }
    else if (event.equals("statAggrAdmin"))
    {
      return onStatAggrAdmin(pageInfo);
    }
    else if (event.equals("changeViewChoice"))
    {
      return onChangeViewChoice(pageInfo);
    }
    else if (event.equals("changeRefreshChoice"))
    {
      return onChangeRefreshChoice(pageInfo);
    }
    else
    {
      if (m_log.isEnabledFor(Priority.ERROR))
        m_log
                .debug("RacTopConsumersController.handleConsumerEvent: event = "
                        + event + "was not valid, returning null page");
      return null;
    }
  }


  //----------------------------------------------------------- Instance Enable SQL Trace Methods

  /**
   *
   * Loads the SQL trace enabling page for the selected consumers.
   * @param  pageInfo the PageInfo object.
   * @return String returns the SQL trace enabling page, or null after forwarding
   * to a warning when nothing is selected.
   */

  protected String onEnableSQLTrace(PageInfo pageInfo)
  {
    // Data is reloaded before the selection is applied, so the selection matches fresh rows.
    HttpServletRequest req = pageInfo.getServletRequest();
    // refresh the data in beans
    onReload(pageInfo);

    // update selection in beans
    if (updateSelection(pageInfo) == 0)
    {
      // no selection, display error page
      return showNoSelectionWarning(pageInfo);
    }

    // The data source and return URI are exposed for the enable page.
    req.setAttribute("SQLTraceDataSourceBean",
            getSQLTraceEnableDataSource(pageInfo));
    req.setAttribute("topDest", req.getRequestURI());
    Help.setHelpTopic(req, "oemdba_consens_top_consumers_enable_sql_trace_page");
    isEnablePage = true;
    return SQL_TRACE_ENABLE_JSP;
  }

  /**
   *
   * The method must be called at the time the user clicks the submit button on the sql trace enabling page.
   * This method execute the SQL trace enabling task.
   *
   * @param  pageInfo the PageInfo object.
   * @return String returns null
   */
  protected String onDoEnableSQLTrace(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    // The submitted form is handled before the bean is fetched and executed, so execute() runs on
    // the state the form leaves.
    onSubmitForm(pageInfo);
    SQLTraceEnableDataSource sqlTraceBean = getSQLTraceEnableDataSource(pageInfo);
    sqlTraceBean.execute();

    String target = req.getParameter("target");
    String type = req.getParameter("type");
    String refreshChoice = req.getParameter("refreshChoice");
    String pageKey = req.getParameter("pageKey");
    // Missing pageKey and pageNum become "" so the URL does not carry the text "null". target,
    // type and refreshChoice are not defaulted.
    if (pageKey == null)
      pageKey = "";

    String pageNum = req.getParameter("pageNum");
    if (pageNum == null)
      pageNum = "";

    // The outcome is shown by a separate displayEnableSQLTraceStatus request, which carries the
    // page state along. For example, with no pageKey or pageNum the URL ends in
    // "&pageKey=&pageNum=".
    String displayEnableSQLTraceStatusURL = req.getRequestURI()
            + "?event=displayEnableSQLTraceStatus&target=" + target + "&type="
            + type + "&refreshChoice=" + refreshChoice + "&pageKey=" + pageKey
            + "&pageNum=" + pageNum;

    // This closes the enable page opened by onEnableSQLTrace. Cancelling clears the same flag.
    isEnablePage = false;

    setPageForward(pageInfo, new PageForward(displayEnableSQLTraceStatusURL,
            true));

    return null;
  }

  /**
   *
   * The method must be called when the SQL Trace enabling task is finished and the current page status is getting refreshed
   *
   * @param  pageInfo the PageInfo object.
   * @return String returns the message telling SQL Trace is enabled sucessfully or an error
   *         message occured while enabling SQL Trace
   */

  protected String onDisplayEnableSQLTraceStatus(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    SQLTraceEnableDataSource sqlTraceBean = getSQLTraceEnableDataSource(pageInfo);
    // The status is captured before resetStatus() so the outcome survives the reset. Reloading
    // this status URL afterwards will not repeat the message.
    int status = sqlTraceBean.getStatus();

    sqlTraceBean.resetStatus();

    // Status 1 means success and 2 means failure. Any other value except 0 returns null without a
    // forward.
    if (status == 1)
    {
      Hashtable info = new Hashtable();
      info.put("titleText", getDBObjectBundle(pageInfo).getString(
              "INFORMATION"));
      info.put("mainText", getTopConsBundle(pageInfo).getString(
              "SUCCEED_TO_ENABLE_SQL_TRACE"));
      req.setAttribute("info", info);

      return onReload(pageInfo);
    }
    else if (status == 2)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getDBObjectBundle(pageInfo)
              .getString("SQL_ERROR"));
      errors.put("mainText", getTopConsBundle(pageInfo).getString(
              "FAILED_TO_ENABLE_SQL_TRACE")
              + sqlTraceBean.getErrorMessage());
      req.setAttribute("errors", errors);

      return getDefaultPage(pageInfo);
    }
    else if (status == 0)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getDBObjectBundle(pageInfo).getString(
              "INFORMATION"));
      errors.put("mainText", getTopConsBundle(pageInfo).getString(
              "NOP_ENABLE_SQL_TRACE"));

      // This message is stored under pageForwardInfo, not errors, so it shows as information
      // despite the variable name. It goes in the session because the request ends with a page
      // forward.
      HttpSession session = req.getSession(true);
      session.setAttribute("pageForwardInfo", errors);

      String refreshDest = getRefreshDest(pageInfo);
      setPageForward(pageInfo, new PageForward(refreshDest, true));
      return null;
    }
    else
    {
      return null;
    }

  }

  /**
   *
   * The method must be called when user selects canceling SQL Trace enabling on the enabling SQL trace page
   *
   * @param  pageInfo the PageInfo object.
   * @return String returns the default page
   */

  protected String onCancelEnableSQLTrace(PageInfo pageInfo)
  {
    isEnablePage = false;
    return getDefaultPage(pageInfo);
  }

  // ---------------------------------------------------------------- Instance Disable SQL Trace Methods

  /**
   *
   * Disables SQL tracing for the selected consumers and forwards to the refresh destination
   * with an information or error message.
   * @param  pageInfo the PageInfo object.
   * @return String returns null
   */

  protected String onDisableSQLTrace(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    // Messages go in the session, not the request, because every outcome here ends in a forward to
    // the refresh destination.
    HttpSession session = req.getSession(true);

    // refresh the data in beans
    onReload(pageInfo);

    // update selection in beans
    if (updateSelection(pageInfo) == 0)
    {
      // no selection, display error page
      return showNoSelectionWarning(pageInfo);
    }

    // disable auto SQL_TRACE if not already disabled
    try
    {
      // Here 0 means disabled and 1 means nothing to disable, unlike the trace data sources, where
      // 1 is success. Any other status sets no message.
      int status = getConsumerDS(pageInfo).disableSQLTrace();
      if (status == 0)
      {
        Hashtable info = new Hashtable();
        info.put("titleText", getDBObjectBundle(pageInfo).getString(
                "INFORMATION"));
        info.put("mainText", getTopConsBundle(pageInfo).getString(
                "SUCCEED_TO_DISABLE_SQL_TRACE"));

        session.setAttribute("pageForwardInfo", info);
      }
      else if (status == 1)
      {
        Hashtable info = new Hashtable();
        info.put("titleText", getDBObjectBundle(pageInfo).getString(
                "INFORMATION"));
        info.put("mainText", getTopConsBundle(pageInfo).getString(
                "NOP_DISABLE_SQL_TRACE"));
        session.setAttribute("pageForwardInfo", info);
      }
    }
    catch (Exception e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getDBObjectBundle(pageInfo)
              .getString("SQL_ERROR"));
      errors.put("mainText", getTopConsBundle(pageInfo).getString(
              "FAILED_TO_DISABLE_SQL_TRACE")
              + e.getMessage());
      // Errors use pageForwardErrors, separate from pageForwardInfo, so the next page can tell
      // them apart.
      session.setAttribute("pageForwardErrors", errors);
    }

    setPageForward(pageInfo, new PageForward(getRefreshDest(pageInfo), true));

    return null;

  }

  /**
   *
   * The method must be called when the user cancels SQL Trace disabling on the disabling SQL trace page
   *
   * @param  pageInfo the PageInfo object.
   * @return String returns the default page
   */

  protected String onCancelDisableSQLTrace(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    // getConsumerDS must return a RacTopConsumers here, or the cast throws ClassCastException.
    RacTopConsumers topBean = (RacTopConsumers) getConsumerDS(pageInfo);
    req.setAttribute("proxy", topBean.getProxy());

    isDisablePage = false;

    return getDefaultPage(pageInfo);
  }

  /**
   * The method must be called at the time the RAC Top Consumers: Disable SQL Tracing page is going to be loaded.<br>
   * @param  pageInfo the PageInfo object.
   * @return String URL of the Disable SQL Tracing page
   */

  protected String loadDisableSQLTracePage(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    // refresh the data in beans only when the refresh choice is given
    // and is not manual refresh
    String refreshChoice = req.getParameter("refreshChoice");
    // With a manual refresh, or no refresh choice, the data is not reloaded, so the selection is
    // matched against the data as last loaded.
    if (refreshChoice != null && !refreshChoice.equals("RT_MAN"))
    {
      onReload(pageInfo);
    }

    // update selection in beans
    if (updateSelection(pageInfo) == 0)
    {
      // no selection, display error page
      return showNoSelectionWarning(pageInfo);
    }

    req.setAttribute("SQLTraceDataSourceBean",
            getSQLTraceDisableDataSource(pageInfo));
    req.setAttribute("topDest", req.getRequestURI());

    isDisablePage = true;
    Help.setHelpTopic(req, "rac_cs_top_consumers_disable_sql_trace_page");
    return SQL_TRACE_DISABLE_JSP;
  }

  /**
   * The method must be called when the user clicks the submit button on the RAC Top Consumers: Disable SQL Tracing page.
   * This method execute the SQL trace disabling task.
   * @param  pageInfo the PageInfo object.
   * @return String null
   */

  protected String doDisableSQLTrace(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    onSubmitForm(pageInfo);
    SQLTraceDisableDataSource sqlTraceBean = getSQLTraceDisableDataSource(pageInfo);
    sqlTraceBean.execute();

    String target = req.getParameter("target");
    String type = req.getParameter("type");
    String refreshChoice = req.getParameter("refreshChoice");
    String pageKey = req.getParameter("pageKey");
    if (pageKey == null)
      pageKey = "";

    // Unlike the enable flow, pageNum is not passed on to the status request.
    String displayDisableSQLTraceStatusURL = req.getRequestURI()
            + "?event=finishDisableSQLTrace&target=" + target + "&type="
            + type + "&refreshChoice=" + refreshChoice + "&pageKey=" + pageKey;

    isDisablePage = false;

    setPageForward(pageInfo, new PageForward(displayDisableSQLTraceStatusURL,
            true));

    return null;
  }

  /**
   * The method must be called when the SQL Trace disabling task is finished and the current page status is getting refreshed
   *
   * @param  pageInfo the PageInfo object.
   * @return String returns the message specifying whether SQL Trace is disabled or an error
   *         message occured while disabling SQL Trace
   */

  protected String onFinishDisableSQLTrace(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    SQLTraceDisableDataSource sqlTraceBean = getSQLTraceDisableDataSource(pageInfo);
    int status = sqlTraceBean.getStatus();

    sqlTraceBean.resetStatus();
    // The message is set on the bean as well as the request, so pages built from the bean can show
    // it.
    RacTopConsumers topBean = (RacTopConsumers) getConsumerDS(pageInfo);

    if (status == 1)
    {
      Hashtable info = new Hashtable();
      info.put("titleText", getDBObjectBundle(pageInfo).getString(
              "INFORMATION"));
      info.put("mainText", getTopConsBundle(pageInfo).getString(
              "SUCCEED_TO_DISABLE_SQL_TRACE"));
      req.setAttribute("info", info);
      topBean.setInfoMsg(info);
      return onReload(pageInfo);
    }
    else if (status == 2)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getDBObjectBundle(pageInfo)
              .getString("SQL_ERROR"));
      errors.put("mainText", getTopConsBundle(pageInfo).getString(
              "FAILED_TO_DISABLE_SQL_TRACE")
              + sqlTraceBean.getErrorMessage());
      req.setAttribute("errors", errors);
      topBean.setErrorMsg(errors);
      return getDefaultPage(pageInfo);
    }
    else if (status == 0)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getDBObjectBundle(pageInfo).getString(
              "INFORMATION"));
      errors.put("mainText", getTopConsBundle(pageInfo).getString(
              "NOP_DISABLE_SQL_TRACE"));

      HttpSession session = req.getSession(true);
      session.setAttribute("pageForwardInfo", errors);

      String refreshDest = getRefreshDest(pageInfo);
      setPageForward(pageInfo, new PageForward(refreshDest, true));
      return null;
    }
    else
    {
      // An unknown status still forwards to the refresh destination, unlike the enable status
      // handler, which returns null without one.
      String refreshDest = getRefreshDest(pageInfo);
      setPageForward(pageInfo, new PageForward(refreshDest, true));
      return null;
    }
  }

  //----------------------------------------------------- Common SQL Trace File Method

  /**
   *
   * This method must be called when the "view SQL Trace file" button is clicked on the Top Consumers page.
   * This method returns the command as well as instruction on how to view SQL Trace file.
   * The method must be called at the time the SQL Trace File Viewing page is going to be loaded.<br>
   *
   * @return String returns the URL for SQL Trace viewing page with command and instruction on how to view the
   *         SQL Trace file or warning to help user select only 1 consumer.
   */

  protected String onViewSQLTraceFile(PageInfo pageInfo)
  {
    // No reload runs before the selection is counted, unlike the other handlers.
    int selectionNum = updateSelection(pageInfo);
    HttpServletRequest req = pageInfo.getServletRequest();

    if (selectionNum == 0)
    {
      // throw alert message if select nothing
      return showNoSelectionWarning(pageInfo);
    }
    else if (selectionNum != 1)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getDBObjectBundle(pageInfo).getString("WARNING"));
      errors.put("mainText", getTopConsBundle(pageInfo).getString(
              "MULTI_SEL_FOR_VIEW_SQL_TRACE"));
      req.setAttribute("errors", errors);

      // simply return; allow users to change the selection after viewing this message
      return getDefaultPage(pageInfo);
    }
    else
    {
      // selectionNum == 1
      TopConsumers topBean = getConsumerDS(pageInfo);
      req.setAttribute("viewSQLTraceInst", topBean
              .getViewSQLTraceInstruction());
      req.setAttribute("command", topBean.getViewSQLTraceCommand());

      return SQL_TRACE_FILE_VIEW_JSP;
    }
  }

  // ----------------------------------------------------- Enable Stat Aggregation Method


  /**
   *
   * This method must be called when the "Enable Stat. Aggr." button is clicked on the Top Consumers page.
   *
   * @return String null
   */
  protected String onEnableStatAggr(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    HttpSession session = req.getSession(true);

    // refresh the data in beans
    onReload(pageInfo);

    // update selection in beans
    if (updateSelection(pageInfo) == 0)
    {
      // no selection, display warning page
      return showNoSelectionWarning(pageInfo);
    }

    // enable stat. aggr. if not already enabled
    try
    {
      // Here 0 means enabled and 1 means already enabled. Other statuses set no message.
      int status = getConsumerDS(pageInfo).enableStatAggr();
      if (status == 0)
      {
        Hashtable info = new Hashtable();
        info.put("titleText", getDBObjectBundle(pageInfo).getString(
                "INFORMATION"));
        info.put("mainText", getTopConsBundle(pageInfo).getString(
                "SUCCEED_TO_ENABLE_STAT_AGGR"));
        session.setAttribute("pageForwardInfo", info);
      }
      else if (status == 1)
      {
        Hashtable info = new Hashtable();
        info.put("titleText", getDBObjectBundle(pageInfo).getString(
                "INFORMATION"));
        info.put("mainText", getTopConsBundle(pageInfo).getString(
                "NOP_ENABLE_STAT_AGGR"));
        session.setAttribute("pageForwardInfo", info);
      }
    }
    catch (Exception e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getDBObjectBundle(pageInfo)
              .getString("SQL_ERROR"));
      errors.put("mainText", getTopConsBundle(pageInfo).getString(
              "FAILED_TO_ENABLE_STAT_AGGR")
              + e.getMessage());
      session.setAttribute("pageForwardErrors", errors);
    }

    setPageForward(pageInfo, new PageForward(getRefreshDest(pageInfo), true));

    return null;
  }

  //----------------------------------------------------- Disable Stat Aggregation Method

  /**
   *
   * This method must be called when the "Disable Stat. Aggr." button is clicked on the Top Consumers Page.
   *
   * @return String null
   */

  protected String onDisableStatAggr(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    HttpSession session = req.getSession(true);

    // refresh the data in beans
    onReload(pageInfo);

    // update selection in beans
    if (updateSelection(pageInfo) == 0)
    {
      // no selection, display alert
      return showNoSelectionWarning(pageInfo);
    }

    // disable stat. aggr. if not already disabled
    try
    {
      // Here 0 means disabled and 1 means already disabled. Other statuses set no message.
      int status = getConsumerDS(pageInfo).disableStatAggr();
      if (status == 0)
      {
        Hashtable info = new Hashtable();
        info.put("titleText", getDBObjectBundle(pageInfo).getString(
                "INFORMATION"));
        info.put("mainText", getTopConsBundle(pageInfo).getString(
                "SUCCEED_TO_DISABLE_STAT_AGGR"));
        session.setAttribute("pageForwardInfo", info);
      }
      else if (status == 1)
      {
        Hashtable info = new Hashtable();
        info.put("titleText", getDBObjectBundle(pageInfo).getString(
                "INFORMATION"));
        info.put("mainText", getTopConsBundle(pageInfo).getString(
                "NOP_DISABLE_STAT_AGGR"));
        session.setAttribute("pageForwardInfo", info);
      }
    }
    catch (Exception e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getDBObjectBundle(pageInfo)
              .getString("SQL_ERROR"));
      errors.put("mainText", getTopConsBundle(pageInfo).getString(
              "FAILED_TO_DISABLE_STAT_AGGR")
              + e.getMessage());
      session.setAttribute("pageForwardErrors", errors);
    }

    setPageForward(pageInfo, new PageForward(getRefreshDest(pageInfo), true));

    return null;
  }

  // ----------------------------------------------- Stat Aggregation Admin method
  protected String onStatAggrAdmin(PageInfo pageInfo)
  {
    setPageForward(pageInfo, new PageForward(getStatAggrAdminURL(pageInfo),
            true));
    return null;
  }

  // ----------------------------------------------- Change View Choice and Refresh Choice methods

  protected String onChangeViewChoice(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    // viewChoice must be present and an integer. Otherwise NumberFormatException propagates from
    // here.
    getConsumerDS(pageInfo).setViewChoice(
            Integer.parseInt(req.getParameter("viewChoice")));

    return onReload(pageInfo);
  }


  /**
   * A refreshChoice in the request wins and is stored for later requests. Without one, the stored
   * choice is exposed instead.
   */
  protected String onChangeRefreshChoice(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    String choice = req.getParameter("refreshChoice");
    // without a refresh choice in the request, fall back to the stored one
    if (choice==null)
      req.setAttribute("refreshChoice", getRefreshChoice(pageInfo));
    else
    {
      req.setAttribute("refreshChoice", choice);
      setRefreshChoice(pageInfo, choice);
    }

    return onReload(pageInfo);
  }

  // --------------------------------------------------- COMMON METHODS

  protected void parsePageKey(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    String pageKey_s = req.getParameter("pageKey");
    try
    {
      // Integer.parseInt also throws NumberFormatException on null, so a missing or non-numeric
      // pageKey gives 0. For example "3" gives 3 and "abc" gives 0.
      m_pageKey = Integer.parseInt(pageKey_s);
      if (m_log.isDebugEnabled())
        m_log.debug("ConsumerController.parsePageKey: pageKey: " + m_pageKey);
    }
    catch (NumberFormatException e)
    {
      m_pageKey = 0;
    }
  }

  public ResourceBundle getTopConsBundle(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    // The bundle is built for the locale of each request, since this controller is shared.
    ResourceBundle bundle;
    {
      // The class is looked up only once and kept in a static field.
      bundle = NLSUtil.getBundle((topConsumersMsgClass == null
              ? (topConsumersMsgClass = classForName("oracle.sysman.db.rsc.inst.TopConsumersMsg"))
              : topConsumersMsgClass).getName(),
              req);
      m_topConsBundle = bundle;
    }

    return bundle;
  }

  public ResourceBundle getDBObjectBundle(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    // Built for the locale of each request, as the top consumers bundle.
    ResourceBundle bundle = NLSUtil
              .getBundle((dbObjectMsgClass == null
                      ? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg"))
                      : dbObjectMsgClass).getName(), req);
    m_dbObjectBundle = bundle;

    return bundle;
  }


  protected String showNoSelectionWarning(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    HttpSession session = req.getSession(true);

    Hashtable errors = new Hashtable();
    errors.put("titleText", getDBObjectBundle(pageInfo).getString("WARNING"));
    errors.put("mainText", getTopConsBundle(pageInfo).getString(
            "NO_SELECTION"));

    // The warning goes through the session because the request ends with a forward to the refresh
    // destination.
    session.setAttribute("pageForwardErrors", errors);

    setPageForward(pageInfo, new PageForward(getRefreshDest(pageInfo), true));
    return null;
  }


  // class references, resolved lazily
  static Class topConsumersMsgClass;
  static Class dbObjectMsgClass;

  /**
   * The checked ClassNotFoundException becomes a NoClassDefFoundError, so callers need not declare
   * it.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException exception)
    {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }


}
