/*
 * Runs the web flow for starting up, shutting down and restarting the instances of a cluster
 * database: a credentials page, an instance status page, a confirmation page with optional startup
 * or shutdown settings, and a progress page that polls a background job. onEvent maps each
 * submitted event name to a handler. The handlers share one RacState bean, cached under the name
 * racStateBean and built by getBean from repository properties on first use. processPageLaunch
 * starts a RacStateProcessBean and registers it in the process table under its id;
 * onProcessPageRefresh polls it, and onEndProcess removes it, turns its outcome into a message on
 * the bean and forwards to the status URL, where getStatusNoLoad shows that message. Each page
 * handler records a title code as a request attribute, which getPageHeader and getNavigatorPath
 * read back.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.rac.util.RacLinkingUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.rac.state.RacState;
import oracle.sysman.emo.rac.state.RacStateProcessBean;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RacStateController extends RacBaseController
{

  /**
   * Reassigned from the common message bundle for the current request's locale each time
   * setRequestAttributes runs.
   */
  private ResourceBundle m_comMsgBundle;
  /**
   * Reassigned in setRequestAttributes; getAndCheckSelectedInsts reads its SELECT_INSTANCE text,
   * so setRequestAttributes must have run on this controller before an empty selection is
   * reported.
   */
  private ResourceBundle m_servMsgBundle;

  /**
   * Path below the context root; getControllerURI prefixes it with the context path, and the
   * credentials page is set up to post back to it.
   */
  public static final String RacStateControllerPath = "/console/rac/racState";
  /**
   * Request attribute name under which setPageTitle stores the page code and getPageTitle reads it
   * back.
   */
  protected static final String PAGE_TITLE_KEY = "RacState.Title";

  // symbolic constants for the different types of titles for the pages 
  // in this mission.
  protected static final short LOGIN_PAGE = 0;
  protected static final short STATUS_PAGE = 1;
  protected static final short STARTUP_PAGE = 2;
  protected static final short SHUTDOWN_PAGE = 3;
  protected static final short CONFIRM_PAGE = 4;
  /**
   * PROGRESS_PAGE covers both the processing view and the web-bounce warning view; getPageHeader
   * takes its text from the bean, and getNavigatorPath returns no path for it.
   */
  protected static final short PROGRESS_PAGE = 5;

  /**
   * One log4j category for all instances; getBean, processPageLaunch, onProcessPageRefresh,
   * onEndProcess and refreshDBConnection write to it.
   */
  private static Category s_log = Category.getInstance("db.rac");

  public RacStateController()
  {
  }

  /**
   * Return the default view to be rendered next
   */
  public String getDefaultPage (final PageInfo _pageInfo)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();

    Help.setHelpTopic (request, "rac_cs_change_status_credentials_page");

    setPageTitle (_pageInfo, LOGIN_PAGE);

    String singleInstURL = null;
    boolean showSingleInstURL = false;
    // In embedded DB Console mode an extra link is offered to the single-instance change-state
    // page for the repository database, named by the emdRepDBName property and flagged
    // isRepDown=true.
    if (EMServletUtil.isEmbeddedDBConsoleMode (_pageInfo.getServletContext()))
    {
      final ConfigManager mgr = ConfigManager.getInstance(
        _pageInfo.getServletContext());
      final String repDBName = mgr.getProperty(
        "oracle.sysman.eml.mntr.emdRepDBName");
      singleInstURL = new StringBuffer().append(request.getContextPath())
        .append("/console/database/instance/changeState?event=changeState")
        .append("&target=").append(repDBName)
        .append("&type=oracle_database&isRepDown=true").toString();
      showSingleInstURL = true;
    }

    // The bundle class is loaded once and cached in the static racCommonMsgClass; getBundle is
    // given its name and the request locale.
    ResourceBundle msgBundle = ResourceBundle.getBundle(
      (racCommonMsgClass == null ? (racCommonMsgClass = 
        loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg")) :
        racCommonMsgClass).getName(),
      _pageInfo.getServletRequest().getLocale());
      
    //set up messages on the creds page (parent)...
    return super.loadCredsPage (_pageInfo,
        RacStateControllerPath,
        msgBundle.getString("SPECIFY_CREDENTIALS_HEADER"), 
        msgBundle.getString("SPECIFY_CREDENTIALS_DESC"), "cancel", "loadStatus",
        showSingleInstURL, singleInstURL, false);
  }

  /**
   * Clears the bean's message box before showing the credentials page, so a message left over from
   * an earlier step does not show up beside the new errors.
   */
  public String getDefaultWithErrors (final PageInfo _pageInfo)
  {
    // make sure error box is reset 
    RacState racState = (RacState) getStateBean(_pageInfo);
    if (racState != null)
      racState.resetMsgBox();
    return getDefaultPage (_pageInfo);
  }

  /**
   * This getter and the three that follow share one pattern: set the help topic for the page,
   * record its title code for getPageHeader and getNavigatorPath, and return the view path to
   * render.
   */
  public String getShutdownAdvancedPage (final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();

    Help.setHelpTopic (request, "rac_cs_change_status_shutdown_page");

    setPageTitle (_pageInfo, SHUTDOWN_PAGE);

    return "/rac/state/shutdown";
  }

  public String getStartupAdvancedPage (final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();

    Help.setHelpTopic (request, "rac_cs_change_status_startup_page");

    setPageTitle (_pageInfo, STARTUP_PAGE);

    return "/rac/state/startup";
  }

  public String getStatusPage (final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();

    Help.setHelpTopic (request, "rac_cs_change_status_status_page");

    setPageTitle (_pageInfo, STATUS_PAGE);

    return "/rac/state/status";
  }

  public String getConfirmPage (final PageInfo _pageInfo)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();

    Help.setHelpTopic (request, "rac_cs_change_status_confirmation_page");

    setPageTitle (_pageInfo, CONFIRM_PAGE);

    return "/rac/state/confirm";
  }

  /**
   * No help topic is set for the progress view; only the PROGRESS_PAGE title code is recorded.
   */
  public String getProcessingPage (final PageInfo _pageInfo)
  {
    setPageTitle (_pageInfo, PROGRESS_PAGE);
    
    return "/rac/state/processingPage";
  }

  /**
   * Shares the PROGRESS_PAGE title but renders the instance change-state warning view;
   * processPageLaunch picks it when the operation takes the console down.
   */
  public String getWebBounceWarningPage (final PageInfo _pageInfo)
  {
    setPageTitle (_pageInfo, PROGRESS_PAGE);
    
    return "/database/instance/changeState/webBounceWarningPage";
  }

  /**
   * Re-enters this controller with the noLoadStatus event, so the status page is drawn from the
   * bean without starting a new load; e.g. URI /em/console/rac/racState, target db1, type t gives
   * /em/console/rac/racState?event=noLoadStatus&target=db1&type=t.
   */
  public String getMainForwardURL (final PageInfo _pageInfo)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();
    RacState racState = (RacState)getStateBean (_pageInfo);

    return new StringBuffer().append(request.getRequestURI()).
                              append("?event=noLoadStatus&target=").
                              append(racState.getTargetName()).
                              append("&type=").append(racState.getTargetType()).
                              toString();
  }


  /**
   * Loads RacState by name on first call and keeps it in racStateClass; getBean instantiates
   * whatever class this returns.
   */
  public Class getBeanClass (final PageInfo _pageInfo)
  {
    return (racStateClass == null ? (racStateClass = 
      loadClass("oracle.sysman.emo.rac.state.RacState")) :
      racStateClass);
  }

  /**
   * Used both as the cache key for the state bean and as the request attribute name under which
   * setRequestAttributes publishes it.
   */
  protected String getDefaultBeanName(final PageInfo _pageInfo)
  {
    return "racStateBean";
  }

  /**
   * Creates a session if none exists, then rebinds the bean to the current PageInfo on every call.
   * If getBean returned null, the setPageInfo call throws NullPointerException, so callers never
   * receive null from here.
   */
  protected Object getStateBean (final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();
  request.getSession (true);

    RacState racState = (RacState)getBean (_pageInfo);

    racState.setPageInfo (_pageInfo);

    return racState;
  }

  /**
   * Return the instance of RacState associated with this user session
   */
  protected Object getBean (final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();
  request.getSession (true);

    // A cache hit is returned as is; only a miss builds and fills a new bean.
    RacState stateObj = (RacState)getCachedObject (_pageInfo, getDefaultBeanName(_pageInfo)); 

    if (stateObj == null)
    {
      boolean initFailed = false;
      try
      {
        // newInstance needs an accessible no-argument constructor on RacState; its failure lands
        // in the catch below with stateObj still null.
        stateObj = (RacState)getBeanClass(_pageInfo).newInstance();
        // Bean properties are applied before getTargetName and getTargetType are read for the
        // repository lookup below.
        setBeanProperties (_pageInfo, stateObj);
        stateObj.setPageInfo (_pageInfo);
  
        // Get the localSID, dbName and oracleHome properties of
        // the database stored in the repository.
        String []dbProps = DBVerify.getDBProperties (_pageInfo, 
                                                    stateObj.getTargetName(),
                                                    stateObj.getTargetType(), 
                                                    false); 
        // DBVerify returns positional values: index 0 feeds setLocalSID, 1 setDbName, 2
        // setOracleHome and 3 setEmdURL; an array shorter than four throws
        // ArrayIndexOutOfBoundsException, caught below.
        stateObj.setDbName (dbProps[1]);
        stateObj.setOracleHome(dbProps[2]);
        stateObj.setEmdURL(dbProps[3]);
        stateObj.setLocalSID(dbProps[0]);
      
        // store the path to the state perl script
        stateObj.setDBStatePerlPath(_pageInfo);
        stateObj.setLocale(_pageInfo.getServletRequest().getLocale());
      }
      catch (Exception e)
      {
        // Failures are only logged. If instantiation worked but a later step threw, the partly
        // filled bean serves this request but is not cached. Null comes back only when
        // instantiation itself failed.
        RacTargetUtil.logStackTrace (s_log, 
          new StringBuffer().
            append("ERROR in RacStateController.getBean(): ").
            append(e.toString()).toString(), e);
        // Keeps the bean out of the cache, so the next request tries the full setup again.
        initFailed = true;
      }

      // cache the newly created bean
      if (stateObj != null && !initFailed)
        setCachedObject(_pageInfo, getDefaultBeanName(_pageInfo), stateObj);
    }

    return stateObj;
  }

  protected void setRequestAttributes(final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();
  request.getSession (true);

    request.getParameter ("operation");

    // Publishes the state bean under racStateBean so the view can bind to it.
    request.setAttribute(getDefaultBeanName(_pageInfo),
                         getStateBean(_pageInfo));

    // Each bundle is wrapped in a BundleDataObject for the view under the attribute name given;
    // the class objects are cached in static fields after the first load.
    request.setAttribute("DBMsgCommonBundle",
      new BundleDataObject(NLSUtil.getBundle(
        (dbMsgClass == null ? (dbMsgClass = 
          loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), 
        request)));

    request.setAttribute("ChangeStateMsgBundle",
      new BundleDataObject(NLSUtil.getBundle(
        (changeStateMsgClass == null ? (changeStateMsgClass = 
          loadClass("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : 
          changeStateMsgClass).getName(), 
        request)));

    request.setAttribute("racCommonMsgBundle",
      new BundleDataObject(NLSUtil.getBundle((racCommonMsgClass == null ? (
        racCommonMsgClass = loadClass(
          "oracle.sysman.db.rsc.rac.RacCommonMsg")) : 
        racCommonMsgClass).getName(), request)));

    // The common and services bundles are also kept in fields, for handlers in this controller
    // that build messages themselves.
    m_comMsgBundle = NLSUtil.getBundle(
                      (racCommonMsgClass == null ? (racCommonMsgClass = 
                        loadClass(
                          "oracle.sysman.db.rsc.rac.RacCommonMsg")) : 
                        racCommonMsgClass).getName(), request);
    m_servMsgBundle = NLSUtil.getBundle(
                      (racServicesMsgClass == null ? (racServicesMsgClass = 
                        loadClass(
                          "oracle.sysman.db.rsc.rac.RacServicesMsg")) : 
                        racServicesMsgClass).getName(), request);
                        
    // target and type come straight from the request parameters; they feed the sessions link and
    // refreshDest, which re-enters the loadStatus event, and may be null when absent.
    String target = request.getParameter("target");
    String type   = request.getParameter("type");

    String racTopSessURL = RacLinkingUtil.getTopSessionsURL(
      request.getContextPath(), "doLoad", target, type);

    request.setAttribute("browseSessionsUrl", racTopSessURL);

    request.setAttribute("refreshDest", 
      RacLinkingUtil.getStateURL(
        request.getContextPath(), "loadStatus", target, type));

    // host creds bean
    RacState racState = (RacState)getStateBean (_pageInfo);
    // Publishing the state bean under credsBean as well lets the credentials view read from the
    // same object.
    request.setAttribute("credsBean", racState);
    racState.setPageInfo (_pageInfo);
    racState.initCreds(target, true);

    // restore block size
    String instNum = request.getParameter ("instNum");
    System.out.println("instNum = " + instNum);
    // A present instNum that parses to a nonzero int becomes the block size on both bean and
    // request, e.g. instNum=4 sets blockSize 4. A nonnumeric value or 0 leaves blocksize 0, so
    // nothing is set, not even the attribute. With no instNum the bean's stored block size is
    // republished.
    if (instNum != null)
    {
      int blocksize = 0;
      try
      {
        blocksize = Integer.parseInt (instNum);
      }
      catch (NumberFormatException e)
      {
      }

      if (blocksize != 0)
      {
        System.out.println("Setting blocksize = " + blocksize);
        request.setAttribute("blockSize", 
                             new Integer (blocksize));
        racState.setBlocksize (blocksize);
      }
    }
    else
    {
      System.out.println("no instnum, Setting blocksize = " + 
        racState.getBlocksize());
      request.setAttribute("blockSize",
              new Integer (racState.getBlocksize()));
    }
    // restore cancel URL
    String cancelURL = request.getParameter("cancelURL");
    // A cancel URL from the request is stored only when it is nonempty and local by isLocalURL;
    // otherwise the bean keeps whatever value it had.
    if (cancelURL != null && !cancelURL.equals("") && isLocalURL(cancelURL))
    {
      racState.setCancelURL (cancelURL);
    }
  }

  // only paths on this server are accepted as cancel destinations
  private static boolean isLocalURL(final String url)
  {
    return url.startsWith("/") && !url.startsWith("//")
      && !url.startsWith("/\\");
  }

  /**
   * Returns false, so this controller demands no login step of its own; credentials are gathered
   * on the credentials page set up in getDefaultPage.
   */
  public boolean isLoginRequired (PageInfo _pageInfo)
  {
    return false;
  }

  protected String onEvent (final String _event, final PageInfo _pageInfo)
    throws ServletException, IOException
  {
    // The credentials page is prepared first as the fallback, so an unknown event renders it; it
    // also records the login title, which later handlers overwrite through setPageTitle. A
    // timed-out session returns null before any handler runs.
    String newPage = getDefaultPage (_pageInfo);
    
    if (checkSessionTimeout(_pageInfo))
      return null; 

    if (_event.equals("cancel"))
    {
      newPage = onCancel (_pageInfo);
    }
    else if (_event.equals("loadStatus"))
    {
      RacState racState = (RacState)getStateBean (_pageInfo);
      // A restart flag set by doRestartAllNoConfirm turns loadStatus into a restart of all
      // instances instead of a status load.
      if (!racState.getDoRestart())
        newPage = onLoadStatus (_pageInfo);
      else
        newPage = handleRestartAll (_pageInfo);
    }
    else if (_event.equals("noLoadStatus"))
    {
      newPage = getStatusNoLoad (_pageInfo);
    }
    else if (_event.equals("confirmStartup"))
    {
      // Operation codes used across this controller: confirmStartup passes 11, confirmShutdown 12,
      // and handleRestartAll uses 13.
      newPage = onConfirmOperation (_pageInfo, 11);
    }
    else if (_event.equals("confirmShutdown"))
    {
      newPage = onConfirmOperation (_pageInfo, 12);
    }
    else if (_event.equals("confirmStartupAll"))
    {
      newPage = onConfirmOperationAll (_pageInfo, 11);
    }
    else if (_event.equals("confirmShutdownAll"))
    {
      newPage = onConfirmOperationAll (_pageInfo, 12);
    }
    else if (_event.equals("doOperation"))
    {
      newPage = handleOperation (_pageInfo);
    }
    else if (_event.equals("doRestartAllNoConfirm"))
    {
      RacState racState = (RacState)getStateBean (_pageInfo);
      // getDefaultPage sets up the credentials page with loadStatus as its submit event, so
      // submitting it reaches handleRestartAll through the flag set here.
      racState.setDoRestart(true);
      newPage = getDefaultPage (_pageInfo);
    }
    else if (_event.equals("advOptions"))
    {
      newPage = onGetAdvancedOptions (_pageInfo);
    }
    else if (_event.equals("setAdvOptions"))
    {
      newPage = onSetAdvancedOptions (_pageInfo);
    }
    else if (_event.equals("cancelAdvanced"))
    {
      newPage = onCancelAdvanced (_pageInfo);
    }
    else if (_event.equals("noConfirm"))
    {
      newPage = onNoConfirm (_pageInfo);
    }
    else if (_event.equals("refresh"))
    {
      // refresh is posted while a background job runs and endProcess after it finishes; both carry
      // the processId issued by processPageLaunch.
      newPage = onProcessPageRefresh (_pageInfo);
    }
    else if (_event.equals("endProcess"))
    {
      newPage = onEndProcess (_pageInfo);
    }
    return newPage;
  }

  /**
   * Records the form and instance selection, runs the base goto handling, then forwards to the
   * noLoadStatus URL; null is returned because a page forward is set instead of a view.
   */
  protected String handleGoto (final PageInfo _pageInfo)
    throws ServletException, IOException
  {
    onSubmitForm (_pageInfo);
    onGoto (_pageInfo);

    setPageForward (_pageInfo, new PageForward(getMainForwardURL(_pageInfo),
                                               true));

    return null;
  }

  protected String getStatusNoLoad(final PageInfo _pageInfo)
  {

  HttpServletRequest request = _pageInfo.getServletRequest();
  HttpSession session = request.getSession (true);
    RacState racState = (RacState) getStateBean (_pageInfo);
    // Both flags are consumed on entry, so the forward choice holds for one visit and the restart
    // flag never carries over to the next loadStatus.
    boolean useForward = racState.getUseForwardURL();
    racState.setUseForwardURL(false);
    racState.setDoRestart(false);
    // useForward is set by handleRestartAll; after a restart the message moves to the session and
    // the user is forwarded to the session's cancelURL. Otherwise a pending bean message is copied
    // into the request, the box is cleared and status is shown.
    if(!useForward)
    {
      if ((racState.getMsgTitle() != null) && (racState.getMsg() != null)) 
        setMessage (request, racState.getMsgType(),
                    racState.getMsgTitle(),
                    racState.getMsg());
      racState.resetMsgBox();
      return getStatusPage(_pageInfo);
    }
    else
    {
      // store the message box in the session so that it is shown
      // on the page we forward to
      if ((racState.getMsgTitle() != null) && (racState.getMsg() != null)) 
        setMessage (session, racState.getMsgType(),
                    racState.getMsgTitle(),
                    racState.getMsg());

      // forward back to the cancel URL stored in the session
      String cancelURL = (String) session.getAttribute("cancelURL");

      if (cancelURL != null)
        setPageForward (_pageInfo, new PageForward (cancelURL, true));

      // re establish db connection
      refreshDBConnection (_pageInfo);

      return null;
    }
  }
  /**
   * Load data for the first time...Initialize bean
   * 
   */
  protected String onLoadStatus (final PageInfo _pageInfo)
  {
    // This is the class's own onSubmitForm, so the instance selection is recorded along with the
    // form fields.
    onSubmitForm (_pageInfo); 
    setCredsBeanInRequest (_pageInfo);
    HttpServletRequest request = _pageInfo.getServletRequest();
    // get the credentials.  Don't validate the credentials
    if (!haveLoginCredentials(_pageInfo, false))
    {
      // The credential problems go into the request's message box and the credentials page is
      // shown again.
      Hashtable loginErrs = getLoginErrors(_pageInfo, false);

      request.setAttribute("msgBox", loginErrs);
      request.setAttribute("messageType", "error");

      return getDefaultWithErrors(_pageInfo);
    }
    RacState racState = (RacState)getStateBean(_pageInfo);

    if (racState != null)
    {
      // Stamps the refresh time, then starts a status-load job (isOp false, op code 0) and shows
      // the progress page.
      racState.setRefreshTime();
      return processPageLaunch (_pageInfo, racState, false, 0);
    }

    // go to the main page...
    return getDefaultPage( _pageInfo);
  }

  /**
   * Stores the op code and resets the options before validating. A validation failure does not
   * change the returned view; it writes a message into the bean and sets a page forward back to
   * status.
   */
  public String onConfirmOperation(final PageInfo _pageInfo, int opType)
  {
    RacState racState = (RacState)getStateBean (_pageInfo);

    racState.setOpType(opType);
    racState.resetDefaultOptions();

    HttpServletRequest request = _pageInfo.getServletRequest();
    // showStartInfo starts as false; onSetAdvancedOptions and onCancelAdvanced set it to true for
    // startup.
    request.setAttribute("showStartInfo", "false");

    getAndCheckSelectedInsts(_pageInfo, racState, opType);

    return getConfirmPage(_pageInfo);
  }

  // select all instances and go to confirmation page
  public String onConfirmOperationAll(final PageInfo _pageInfo, int opType)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();
    RacState racState = (RacState)getStateBean( _pageInfo);

    // Unlike onConfirmOperation, every instance is selected, so no selection check is made, and
    // the op code is stored after the check rather than before.
    racState.resetDefaultOptions();
    getAndCheckAllInsts(_pageInfo, racState, opType);

    racState.setOpType(opType);

    request.setAttribute("showStartInfo", "false");

    return getConfirmPage(_pageInfo);
  }

  /**
   * Checks run in order: something must be selected, which fails with an error titled for the op
   * code, then RacState must allow the op, which fails with a warning in the bean's own text.
   * Either failure forwards to getMainForwardURL, where getStatusNoLoad shows the message.
   */
  public void getAndCheckSelectedInsts(final PageInfo _pageInfo, 
                                       RacState racState, int opType)
  {
    boolean isSel = getSelectedInsts(_pageInfo);
    if (!isSel)
    {
      String errTitle = racState.getErrorTitle(opType);
      // m_servMsgBundle is only assigned in setRequestAttributes, which must have run before this
      // line.
      racState.setMsg(m_servMsgBundle.getString("SELECT_INSTANCE"));
      racState.setMsgTitle(errTitle);
      racState.setMsgType("error");

      setPageForward (_pageInfo, new PageForward(getMainForwardURL(_pageInfo),
                                                 true));
      return;
    }

    boolean isAllowed = racState.isOpAllowed(opType);
    if (!isAllowed)
    {
      String notAllowedMsg = racState.getNotAllowedMsg(opType);
      String notAllowedTitle =  racState.getErrorTitle(opType);
      racState.setMsg(notAllowedMsg);
      racState.setMsgTitle(notAllowedTitle);
      racState.setMsgType("warning");

      setPageForward (_pageInfo, new PageForward(getMainForwardURL(_pageInfo),
                                                 true));
      return;
    }
  }

  public void getAndCheckAllInsts(final PageInfo _pageInfo, 
                                   RacState racState, int opType)
  {
    _pageInfo.getServletRequest();
    // Marks every instance selected in the bean; only the permission check follows.
    racState.selectAll();

    boolean isAllowed = racState.isOpAllowed(opType);
    if (!isAllowed)
    {
      String notAllowedMsg = racState.getNotAllowedMsg(opType);
      String notAllowedTitle =  racState.getErrorTitle(opType);
      racState.setMsg(notAllowedMsg);
      racState.setMsgTitle(notAllowedTitle);
      racState.setMsgType("warning");

      setPageForward (_pageInfo, new PageForward(getMainForwardURL(_pageInfo),
                                                 true));
      return;
    }
  }
  public String onGetAdvancedOptions(final PageInfo _pageInfo)
  {
    RacState racState = (RacState)getStateBean(_pageInfo);
    int opType = racState.getOpType();
    // Picks the settings page from the stored op code: 11 startup, 12 shutdown; any other code
    // shows status.
    switch (opType)
    {
      case 11: 
        return getStartupAdvancedPage (_pageInfo);
      case 12: 
        return getShutdownAdvancedPage (_pageInfo);
      default:
        return getStatusPage (_pageInfo);
    }
  }

  public String onSetAdvancedOptions(final PageInfo _pageInfo)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();

    RacState racState = (RacState)getStateBean(_pageInfo);

    int opType = racState.getOpType();
    switch (opType)
    {
      case 11: 
      {
        // note...specify field names which are checkboxes...
        Vector cbox = new Vector();
        // An unchecked checkbox sends no parameter at all, so these names are passed to the form
        // handler separately.
        cbox.addElement("forced");
        cbox.addElement("restricted");
        onSubmitForm (_pageInfo, cbox);

        request.setAttribute("showStartInfo", "true");

        return getConfirmPage(_pageInfo);
      }
      case 12: 
        // The one-argument onSubmitForm is this class's override, so the shutdown path also
        // re-reads the instance selection, unlike the startup path above.
        onSubmitForm(_pageInfo);
        request.setAttribute("showStartInfo", "false");

        return getConfirmPage(_pageInfo);
      default:
        return getConfirmPage(_pageInfo);
    }
  }

  public String onCancelAdvanced(final PageInfo _pageInfo)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();

    RacState racState = (RacState)getStateBean(_pageInfo);
    int opType = racState.getOpType();

    // No form is submitted here, so the settings keep their earlier values; startup still shows
    // its start info.
    if (opType == 11)
      request.setAttribute("showStartInfo", "true");

    return getConfirmPage(_pageInfo);
  }

  // do nothing (uncheck instance check boxes...)
  public String onNoConfirm(final PageInfo _pageInfo)
  {
    RacState racState = (RacState)getStateBean(_pageInfo);
    // Empty strings are not null, so getStatusNoLoad still passes them on, with type nobox.
    racState.setMsg("");
    racState.setMsgTitle("");
    racState.setMsgType("nobox");

    setPageForward(_pageInfo, new PageForward(getMainForwardURL(_pageInfo),
                                               true));

    return null;
  }

  public String handleOperation(final PageInfo _pageInfo)
  {
    // fetch the state bean referred to in the previous step 
    // (this is important as it's this step that launches the
    // processing page)
    RacState racState = (RacState)getStateBean(_pageInfo);
    // Runs the op code stored when the confirm page was prepared, so the operation matches what
    // was confirmed.
    int opType = racState.getOpType();

    return doOperation(_pageInfo, opType);
  }


  public String handleRestartAll(final PageInfo _pageInfo)
  {
    // this is basically an entry point from another page
    onSubmitForm (_pageInfo);
    _pageInfo.getServletRequest();

    // Missing credentials return to the credentials page with no errors shown; the restart flag
    // stays set, so the next loadStatus tries the restart again.
    if (!haveLoginCredentials (_pageInfo, false))
    {
      return getDefaultPage(_pageInfo);
    }

    RacState racState = (RacState)getStateBean(_pageInfo);
  
    // 13 is the restart code; in DB Console mode processPageLaunch treats it as always taking the
    // console down.
    racState.setOpType(13);
    racState.resetDefaultOptions();

    racState.setUseForwardURL(true);  // set to true to come back to host page
    // make the backend call
    return doOperation(_pageInfo, 13);
  }

  private void refreshDBConnection(final PageInfo _pageInfo)
  {
    EMConnection conn = getEMConnection(_pageInfo);
    try
    {
      // A null connection is skipped, and a failed refresh is only logged.
      if (conn != null)
        conn.refresh();
    }
    catch(SQLException e)
    {
      s_log.error(e, e);
    }
  }


  public String doOperation (final PageInfo _pageInfo, final int opType)
  {
    _pageInfo.getServletRequest();
    // Starts an operation job (isOp true) on the current bean with the op code given.
    RacState racState = (RacState)getStateBean(_pageInfo);
    // make the backend call
    return processPageLaunch (_pageInfo, racState, true, opType);
  }

  public String processPageLaunch (final PageInfo _pageInfo,
                                   RacState racState, 
                                   boolean isOp, 
                                   int opType)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();
    // isOp false runs a status load; true first sets the op code on both the bean and the job. The
    // job is started before it is registered.
    RacStateProcessBean processBean = new RacStateProcessBean(
      racState, isOp);

    racState.setIsOp(isOp);
    if(!isOp)
    {
      processBean.startPageLoadProcessing (); 
    }
    else
    {
      racState.setOpType(opType);
      processBean.setOpType(opType);
      processBean.startOperationProcessing();
    }
    if (s_log.isDebugEnabled())
      s_log.debug(
        "RacStateController:processPageLoad: started progress page process....");

    // The job is stored under its id, and the id goes into the processId request attribute, which
    // onProcessPageRefresh and onEndProcess read back from the processId parameter.
    Hashtable processTable = getProcessTable(_pageInfo);
    processTable.put (processBean.getProcessId(), processBean);
    request.setAttribute("processId", processBean.getProcessId());

    // in DB Console mode, a full database shutdown or a restart takes
    // the web console down too, so show a warning page instead
    if (EMServletUtil.isEmbeddedDBConsoleMode(_pageInfo.getServletContext()) 
        && isOp 
        && ((opType == 12 && racState.isFullDBShutdown())
             || opType == 13)
       )
    {
      ResourceBundle rb = ResourceBundle.getBundle(
        (changeStateMsgClass == null ? (changeStateMsgClass = 
          loadClass("oracle.sysman.db.rsc.inst.ChangeStateMsg")) : 
          changeStateMsgClass).getName(), 
        NLSUtil.getClientLocale(request));

      // Code 12 gets the shutdown label; 13 gets the restart label.
      String webBounceWarningMsg = "";
      if (opType == 12)
        webBounceWarningMsg = rb.getString(
          "DB_CONSOLE_SHUTDOWN_DB_LABEL");
      else
        webBounceWarningMsg = rb.getString(
          "DB_CONSOLE_RESTART_DB_LABEL");

      request.setAttribute("webBounceWarningMsg",
                            webBounceWarningMsg);
      request.setAttribute("currentOperationHeader",
                            racState.getProcessPageHeader());
      // refreshUrl is set to the context root.
      request.setAttribute("refreshUrl", request.getContextPath());
      return getWebBounceWarningPage (_pageInfo);
    }

    // Every other case, including all status loads, shows the polling progress page.
    return getProcessingPage(_pageInfo);
  }

  // invoked from the processing page (as the name says....) to
  // check if the process has finished.  If it has not, another
  // processing page is shown (which again invokes this event
  // later on)
  public String onProcessPageRefresh(final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();

    // receive request and look up current process
    String processId = request.getParameter ("processId");

    RacStateProcessBean processBean = null;
    Hashtable processTable = getProcessTable(_pageInfo);

    // A missing or unknown id leaves processBean null, which is handled the same as a finished
    // job.
    if (processId != null)
      processBean = (RacStateProcessBean) processTable.get(processId);

    // Still running: the progress page is rendered again and polls later.
    if (processBean != null && (!processBean.processingDone()))
      return getProcessingPage(_pageInfo);

    // pageName must equal the processing view path /rac/state/processingPage for the redirect view
    // to be chosen; any other value logs an error and shows status.
    String pageName = request.getParameter("pageName");
    RacState racState = (RacState)getBean(_pageInfo);

    // the process is done: show the redirection page
    if (getProcessingPage(_pageInfo).equals(pageName))
    {
      return "/rac/state/redirect";
    }
    else
    {    
      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error( "RacStateController.onProcessPageRefresh: "
          + "process is done but redirect page name is not recognized.  "
          + "No redirect done.");
    }
    return getStatusPage(_pageInfo);
  }

  // This event is invoked when the "end process page" is submitted via a
  // form post at the end of a successful or failed background process
  public String onEndProcess(final PageInfo _pageInfo)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();
    RacState racState = (RacState)getBean(_pageInfo);

    String processId = request.getParameter ("processId");

    int opType = 0;
    RacStateProcessBean processBean = null;
    Hashtable processTable = getProcessTable(_pageInfo);

    if (processId != null)
      processBean = (RacStateProcessBean) processTable.get(processId);

  
    // A missing or already-removed id leads to the credentials page with the bean's message box
    // cleared.
    if (processBean == null)
    {
      return getDefaultWithErrors(_pageInfo);
    }

    if (processBean != null)
    {
      // The job is removed as soon as it is read, so a second endProcess with the same id takes
      // the branch above.
      processTable.remove(processId);

      boolean hasErr = false;
      int errType = 0;
      String errMsg = "";

      hasErr = processBean.hasError();
      errType = processBean.getErrorType();
      errMsg = processBean.getErrorMsg();

      // opType stays 0 for status loads; only operation jobs report a code.
      if (processBean.isOpProcess())
        opType = processBean.getOpType();

      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error("RacStateController.onEndProcess: hasErr = "
            + hasErr + ", errType = " + errType + ", errMsg= " + errMsg);

      racState.resetMsgBox();  // make sure we reset the msg box...

      if (!hasErr) 
      {
        // A successful operation sets an info message from the op code; a successful status load
        // sets none after the reset. Both forward to the noLoadStatus URL, where getStatusNoLoad
        // shows what is pending.
        if (processBean.isOpProcess())
        {
          String success_msg = racState.getSuccessMsg(opType);
          String success_title = racState.getSuccessTitle(opType);
  
          racState.setMsg(success_msg);
          racState.setMsgTitle(success_title);
          racState.setMsgType("info");

          // During a restart updateStatus is skipped; getStatusNoLoad clears the restart flag
          // afterwards.
          if (!racState.getDoRestart())
            racState.updateStatus(opType);

          setPageForward (_pageInfo, new PageForward(getMainForwardURL(_pageInfo),
             true));
          return null;
        }
        // we don't have any messages to report on a page load..
        else
        {
          setPageForward (_pageInfo, new PageForward(getMainForwardURL(_pageInfo),
             true));
          return null;
        }
      }
      else 
      {
        String errBoxMsg = "";
        // RacState turns errType and errMsg into the box text; the flag tells it whether the
        // failed job was an operation or a status load.
        if (processBean.isOpProcess())
        {
            errBoxMsg = racState.getErrorMsgForType(errType, 
                    errMsg, true);
        }
        else
        {
            errBoxMsg = racState.getErrorMsgForType(errType, 
                    errMsg, false);
        }

        String errBoxTitle = racState.getErrorTitleForType(errType);
        racState.setMsg(errBoxMsg);
        racState.setMsgTitle(errBoxTitle);
        racState.setMsgType("error");

        // A failed operation goes back to status like a success does; a failed status load shows
        // the error on the credentials page instead.
        if (processBean.isOpProcess())
        {
          setPageForward (_pageInfo, new PageForward(getMainForwardURL(_pageInfo),
             true));
          return null;
        }
        else
        {
          // getDefaultWithErrors clears the bean's box, so the error is also put straight on the
          // request here.
          setMessage(request, "error", errBoxTitle, errBoxMsg);
          return getDefaultWithErrors(_pageInfo);
        }
      } 
    }
    else 
    {
      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error(
          "RacStateController.onEndProcess: processBean is null and not starting from repDown state.");

      return getStatusPage(_pageInfo);
    }
  }

  /**
   * Determines which instances, if any, were selected. Also sets the
   * corresponding mask values within the bean.
   */
  private boolean getSelectedInsts(final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();
    RacState racState = (RacState)getStateBean(_pageInfo);
    // The table posts its row count as stateDataSource:length and, for each row i,
    // stateDataSource:instid:i, plus stateDataSource:selected:i only when the row is checked. E.g.
    // length 3 with selected:0 and selected:2 present sets rows 0 and 2 true and row 1 false. With
    // no length the masks stay unchanged; a nonnumeric length throws NumberFormatException.
    String length_s = request.getParameter("stateDataSource:length");
    if(length_s != null)
    {
      int length = Integer.parseInt(length_s);
  
      for( int i = 0; i < length; i++)
      {
        String sSelectedIndex; 
        sSelectedIndex = 
           request.getParameter("stateDataSource:selected:"+i);
  
        String instid = request.getParameter("stateDataSource:instid:"+i);
        if (s_log.isDebugEnabled())
        {
          s_log.debug("instid = " + instid);
          s_log.debug("selectedIndex for row #" + i + " = " + sSelectedIndex);
        }

        if(sSelectedIndex != null)
          racState.setMask(instid, true);
        else
          racState.setMask(instid, false);
      }
    }
    return (racState.anySelected());
  } 

  // also record which instances are selected
  protected Hashtable onSubmitForm(final PageInfo _pageInfo)
  {
    // The boolean from getSelectedInsts is not needed here; callers that must reject an empty
    // selection call getAndCheckSelectedInsts.
    Hashtable errors = super.onSubmitForm(_pageInfo);
    getSelectedInsts(_pageInfo);
    return errors;
  }

  protected String onCancel(final PageInfo _pageInfo)
  {
  HttpServletRequest request = _pageInfo.getServletRequest();
  HttpSession session = request.getSession (true);

    // The cancel target is chosen in order: the bean's cancelURL, then the session's cancelURL
    // attribute, then the cluster database home page built from the request's target and type.
    String cancelURL = 
      ((RacState)getStateBean(_pageInfo)).getCancelURL();

    if (cancelURL == null || cancelURL.equals(""))
    {
      cancelURL  = (String) session.getAttribute("cancelURL");
    }

    if (cancelURL != null)
    {
      setPageForward (_pageInfo, new PageForward (cancelURL, true));
      return null;
    }

    String target = request.getParameter ("target");
    String type   = request.getParameter ("type");

    cancelURL = RacLinkingUtil.getHomepageURL(
                  request.getContextPath(), "doLoad",target, type, "1");

    setPageForward (_pageInfo, new PageForward(cancelURL, true));

    return null;
  }

  /**
   * intend to be invoked at the beginning of the processing of every page
   */
  protected void setPageTitle(final PageInfo _pageInfo, final short pageTitle)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();

    // Stored per request, so the last title set in a request wins; onEvent relies on this, since
    // it sets the login title before dispatching.
    request.setAttribute(PAGE_TITLE_KEY, new Short(pageTitle));
  }

  protected short getPageTitle (final PageInfo _pageInfo)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();

    Short title = (Short) request.getAttribute (PAGE_TITLE_KEY);

    // A request with no recorded title counts as the login page.
    if (title == null)
      title = new Short ((short)LOGIN_PAGE);

    return title.shortValue();
  }

  public String getPageHeader(final PageInfo _pageInfo)
  {
    ResourceBundle rac_msgBundle = ResourceBundle.getBundle(
      (racCommonMsgClass == null ? (racCommonMsgClass = 
        loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg")) : 
        racCommonMsgClass).getName(), _pageInfo.getServletRequest().getLocale());

    // The bean is fetched, and created if needed, for every title code, though only the progress
    // header uses it; unknown codes yield null.
    RacState racState = (RacState)getStateBean(_pageInfo);
    short pageTitle = getPageTitle(_pageInfo);

    switch (pageTitle)
    {
      case LOGIN_PAGE:
        return rac_msgBundle.getString("SPECIFY_CREDENTIALS_HEADER");
      case STATUS_PAGE:
        return rac_msgBundle.getString("RAC_INST_STATUS_HEADER");
      case STARTUP_PAGE:
        return rac_msgBundle.getString("STARTUP_DATABASE_HEADER");
      case SHUTDOWN_PAGE:
        return rac_msgBundle.getString("SHUTDOWN_DATABASE_HEADER");
      case CONFIRM_PAGE:
        return rac_msgBundle.getString("CONFIRM_STARTSHUT_HEADER");
      case PROGRESS_PAGE:
        return racState.getProcessPageHeader();
      default:
        return null;
    }
  }




  public Link[] getNavigatorPath(final PageInfo _pageInfo)
  {
    HttpServletRequest request = _pageInfo.getServletRequest();
    Vector links = new Vector();

    ResourceBundle rb = ResourceBundle.getBundle(
      (racCommonMsgClass == null ? (racCommonMsgClass = 
        loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(),
      NLSUtil.getClientLocale(request));

    RacState obj = (RacState)getStateBean(_pageInfo);
    
    String clusterName = obj.getClusterName();
    String dbName = obj.getTargetName();
    // no navigator path when the repository is down
    if (obj.getIsRepDown())
    {
      return null;
    }
    // A missing cluster name is looked up from the target's ClusterName property; a missing
    // database name becomes empty.
    if (clusterName == null)
        clusterName = RacTargetUtil.getPropValue(_pageInfo, obj.getTargetName(),
        obj.getTargetType(), "ClusterName"); 
    if (dbName == null)
        dbName = "";
    
    RacLinkFactory.addTargetLinks(_pageInfo.getServletContext(), 
      _pageInfo.getServletRequest(), clusterName, dbName,
      1, links);
    
    short titleKey = getPageTitle (_pageInfo);

    if (titleKey == PROGRESS_PAGE)
      return null;

    // Status links
    Link tmplink;

    // On the credentials page the State link re-enters with doLoad and is labelled as the
    // credentials step; on other pages it re-enters loadStatus, which starts a fresh status load.
    if (titleKey == LOGIN_PAGE)
    {
      Link tmplink1 = new Link();
      tmplink1.setName ("State");
      tmplink1.setDestination(RacLinkingUtil.getStateURL(obj.getContextPath(),
        "doLoad",obj.getTargetName(),obj.getTargetType()));
      tmplink1.setText (rb.getString("SPECIFY_CREDENTIALS_HEADER"));
      links.addElement (tmplink1);
    } 
    else
    {
      tmplink = new Link();

      tmplink.setName ("State");
      tmplink.setDestination(RacLinkingUtil.getStateURL(obj.getContextPath(),
        "loadStatus",obj.getTargetName(),obj.getTargetType()));
      tmplink.setText (rb.getString("RAC_INST_STATUS_HEADER"));
  
      links.addElement (tmplink);
    }

  // Settings and confirm pages get one more link, labelled with the current page header and given
  // no destination.
  if (titleKey == STARTUP_PAGE || titleKey == SHUTDOWN_PAGE || 
      titleKey == CONFIRM_PAGE)
  {
    tmplink = new Link();
    tmplink.setName ("next_level");
      
    tmplink.setText (getPageHeader (_pageInfo));
    links.addElement (tmplink);
  }
  
  // turn into an array
  Link []path = new Link[links.size()];
  links.copyInto (path);
  return path;
}

  protected String getControllerURI (PageInfo state)
  {
    final String contextPath = state.getServletRequest().getContextPath();
    // E.g. context path /em gives /em/console/rac/racState.
    return new StringBuffer().append(contextPath).
                              append(RacStateControllerPath).toString();
  }


  // cached classes of the resource bundles and the state bean
  static Class racCommonMsgClass;
  static Class racStateClass;
  static Class dbMsgClass;
  static Class changeStateMsgClass;
  static Class racServicesMsgClass;
  
  static Class loadClass(String className) {
    try {
      // A missing class is rethrown as NoClassDefFoundError, an Error, so callers need no
      // checked-exception handling and the failure leaves whichever handler needed the class.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
