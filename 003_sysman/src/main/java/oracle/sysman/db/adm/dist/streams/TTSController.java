package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.db.rsc.streams.TTSMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.ProcsDataSource;
import oracle.sysman.emo.dist.streams.ProcsUIDataSource;
import oracle.sysman.emo.dist.streams.PropagateDataSource;
import oracle.sysman.emo.dist.streams.PropagateUIDataSource;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamsRemoteHelper;
import oracle.sysman.emo.dist.streams.tts.DODataSource;
import oracle.sysman.emo.dist.streams.tts.DOUIDataSource;
import oracle.sysman.emo.dist.streams.tts.QueueDataSource;
import oracle.sysman.emo.dist.streams.tts.QueueUIDataSource;
import oracle.sysman.emo.dist.streams.tts.TTSBean;
import oracle.sysman.emo.dist.streams.tts.TTSCommandHandler;
import oracle.sysman.emo.dist.streams.tts.TTSSQLGenerator;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Controller for the replicate-tablespaces wizard: source database, destination database (Grid
 * Control or Database Control), tablespace options, summary, schedule and confirmation. Wizard
 * state lives in a TTSBean cached per EM user, and the LOV pages fill their data sources from the
 * current database or from the destination.
 */
public class TTSController extends StreamsController
{

  // Category to log for Transportable Tablespace Sets
  private static final Category s_log = Category.getInstance("eml.streams");

  // Handler
  private TTSCommandHandler handler = null;
  /**
   * Created on first use in onFinish or onSaveScripts.
   */
  private TTSSQLGenerator sqlGen    = null;

  // Constants
  private static final String ONE   = "1";
  private static final String TWO   = "2";
  private static final String THREE = "3";
  private static final String FOUR  = "4";

  // Event constants
  private static final String REP_TTS              = "replicateTTS";
  private static final String CREATE_SRC_ADMIN     = "createSrcAdmin";
  private static final String Y_CREATE_SRC_ADMIN   = "okCreateSrcAdmin";
  private static final String N_CREATE_SRC_ADMIN   = "cancelCreateSrcAdmin";
  private static final String CREATE_DEST_ADMIN    = "createDestAdmin";
  private static final String Y_CREATE_DEST_ADMIN  = "okCreateDestAdmin";
  private static final String N_CREATE_DEST_ADMIN  = "cancelCreateDestAdmin";
  private static final String SHOW                 = "show";
  private static final String HIDE                 = "hide";
  private static final String SHOW_SRC_DIR         = "showSrcDirObj";
  private static final String SHOW_DEST_DIR        = "showDestDirObj";
  private static final String CREATE_SRC_DIR_OBJ   = "createSrcDirObj";
  private static final String CAN_SRC_DIR_OBJ      = "cancelCreateSrcDirObj";
  private static final String OK_SRC_DIR_OBJ       = "okCreateSrcDirObj";
  private static final String CREATE_DEST_DIR_OBJ  = "createDestDirObj";
  private static final String CAN_DEST_DIR_OBJ     = "cancelCreateDestDirObj";
  private static final String OK_DEST_DIR_OBJ      = "okCreateDestDirObj";
  private static final String SHOW_CAPTURE         = "showCaptureProc";
  private static final String SHOW_PROPAGATE       = "showPropagateProc";
  private static final String SHOW_APPLY           = "showApplyProc";
  private static final String SAVE_SCRIPT          = "saveScripts";
  private static final String OK_SAVE              = "okSave";
  private static final String DOWNLOAD_SQL         = "downloadSetupSql";
  private static final String SHOW_SRC_QUEUE       = "showSrcQueue";
  private static final String SHOW_DEST_QUEUE      = "showDestQueue";
  private static final String FINISH               = "finish";
  private static final String SCHEDULE             = "scheduleTTS";
  private static final String CANCEL_SCHEDULE      = "cancelSchedule";

  // JSP constants
  private static final String SRCDB_PAGE        = "/database/dist/streams/tts/srcDB";
  private static final String SRC_CA_PAGE       = "/database/dist/streams/tts/srcCreateAdmin";
  private static final String DDBGC_PAGE        = "/database/dist/streams/tts/destDBGC";
  private static final String DST_CA_PAGE       = "/database/dist/streams/tts/destCreateAdminGC";
  private static final String DDBDC_PAGE        = "/database/dist/streams/tts/destDBDC";
  private static final String DST_CA_DC_PAGE    = "/database/dist/streams/tts/destCreateAdminDC";
  private static final String TS_PAGE           = "/database/dist/streams/tts/ts";
  private static final String DO_PAGE           = "/database/dist/streams/tts/dirObj";
  private static final String SDIR_PAGE         = "/database/dist/streams/tts/createDirObj";
  private static final String DDIR_PAGE         = "/database/dist/streams/tts/createDestDirObj";
  private static final String PROCS_PAGE        = "/database/dist/streams/tts/procsUI";
  private static final String PROPS_PAGE        = "/database/dist/streams/tts/propagateLOV";
  private static final String QUEUE_PAGE        = "/database/dist/streams/tts/queueUI";
  private static final String SUMMARY_PAGE      = "/database/dist/streams/tts/summaryPage";
  private static final String SCHEDULE_PAGE     = "/database/dist/streams/tts/ttsSchedule";
  private static final String SCRIPT_PAGE       = "/database/dist/streams/tts/saveScripts";
  private static final String CONF_PAGE         = "/database/dist/streams/tts/confirmation";
  
  /**
   * processType records which LOV this controller last loaded, so the select link on the LOV page
   * writes back into the matching form field.
   */
  private String              processType       = null;
  /**
   * This placeholder is downloaded when no setup script has been generated for the user.
   */
  private String              saveSql           = "select sysdate from dual";
  private String              target            = null;
  private String              type              = null;

  /**
   * Entry point when this controller is in picture
   * check what type of request is come :-
   * A Save or Download operation
   * Other
   * 
   * @param path
   * @param properties
   * @param queryParams
   * @param ctx
   * @param request
   * @param response
   * @return
   */
  public PageForward handleRequest(String path, Map properties, Map queryParams, ServletContext ctx,
      HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    // The download event bypasses super so the raw script can be written straight to the response.
    String event = request.getParameter("event");

    if (s_log.isDebugEnabled())
    {
      s_log.debug("##### TTSController :: handleRequest => IN");
      s_log.debug("##### Event => " + event);
    }

    // Only a missing event or the download event reaches _handleSaveOptions. With no event, the
    // equals call there throws inside its try block, and the catch hands the request to super, so
    // the user still gets a page.
    if (event != null && !event.equals(DOWNLOAD_SQL))
    {
      if (s_log.isDebugEnabled())
        s_log.debug("Event is not specific :: calling super");
      return super.handleRequest(path, properties, queryParams, ctx, request, response);
    }
    else
    {
      if (s_log.isDebugEnabled())
        s_log.debug("Event is specific :: calling _handleSaveOptions");
      return _handleSaveOptions(path, properties, queryParams, ctx, request, response);
    }
  }

  /**
   * The entry point when a specific type of request is revieved
   * This includes a save or download type of operation
   * 
   * @param path
   * @param properties
   * @param queryParams
   * @param ctx
   * @param request
   * @param response
   * @return
   * @throws java.io.IOException
   * @throws javax.servlet.ServletException
   */
  private PageForward _handleSaveOptions(String path, Map properties, Map queryParams, ServletContext ctx,
      HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    // Writes the cached setup script as a file attachment named by the SETUPFILE message. The
    // charset defaults to UTF-8 when the request names none.
    PageInfo pageInfo = new PageInfo(path, properties, queryParams, ctx, request, response);
    try
    {
      String content = null;
      String fname = null;
      String event = request.getParameter("event");

      // Getting the specified character set
      String charSet = request.getParameter("charSet");
      if (charSet == null)
        charSet = "UTF-8";

      if (s_log.isDebugEnabled())
      {
        s_log.debug("TTSController :: _handleSaveOptions");
        s_log.debug("Event is : " + event);
        s_log.debug("#####################################");
      }

      ResourceBundle rb = NLSUtil.getBundle(TTSMsg.class.getName(), request);

      // Getting the Bean object
      TTSBean bean = (TTSBean) getBean(pageInfo);

      if (event.equals(DOWNLOAD_SQL))
      {
        // The script comes from the per-user cache entry that onSaveScripts fills. If the user
        // never pressed Save Scripts, the placeholder query in saveSql is sent instead.
        content = (String) getCachedObject(pageInfo, "saveSql_" + getEMConnection(pageInfo).getUsername());
        if (content == null)
          content = saveSql;
        fname = rb.getString("SETUPFILE");
      }

      String contentType = "application/text/plain; charset=" + charSet;
      response.setContentType(contentType);
      response.setHeader("Content-Disposition", "attachment; filename=" + fname);

      // The writer encodes with the same charset that the Content-Type header names, so the bytes
      // match what the browser is told. An unknown charset name makes this constructor throw, and
      // the catch below falls back to super.
      OutputStreamWriter osw = new OutputStreamWriter(response.getOutputStream(), charSet);
      PrintWriter out = new PrintWriter(osw);

      out.write(content);
      out.flush();
      out.close();
    }
    catch (Exception ex)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("###### Exception : " + ex.toString());

      // go to the super controller
      return super.handleRequest(path, properties, queryParams, ctx, request, response);
    }
    // Returning null tells the caller that no forward is wanted, because the file body has already
    // been written to the response.
    return null;
  }

  /**
   * Event method for Job Details
   * 
   * @param pageInfo
   */
  private String onFinish(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ScheduleBean schBean = (ScheduleBean) getScheduleBean(pageInfo);
    TTSBean bean = (TTSBean) getBean(pageInfo);
    String[] jobID;
    Hashtable errors = new Hashtable();
    String target = request.getParameter("target");
    String type = request.getParameter("type");

    BeanUtils.setPropertiesFromRequest(schBean, request, errors);

    String user = request.getParameter("host_user");
    String pwd = request.getParameter("host_pwd");

    // Host credentials are stored before validation so the page can show them again.
    if (bean != null)
    {
      bean.setHostUsername(user);
      bean.setHostSecretPassword(pwd);
    }

    ResourceBundle rb = NLSUtil.getBundle(TTSMsg.class.getName(), request);

    boolean hasError = false;

    // Both fields are checked before returning, so each blank one gets flagged.
    if (user == null || user.equals(""))
    {
      errors.put("host_user", rb.getString("NO_HOST_CREDS"));
      hasError = true;
    }

    if (pwd == null || pwd.equals(""))
    {
      errors.put("host_pwd", rb.getString("NO_HOST_CREDS"));
      hasError = true;
    }
    if (hasError)
    {
      setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
      return request.getParameter("pageName");
    }

    // Verifying the host credentials
    boolean isValid = false;
    try
    {
      // Exceptions from the check, including a failure to get the repository connection, come back
      // as a LOGIN_ERROR entry on the current page.
      isValid = verifyHostCredentials(pageInfo, bean.getHostUsername(), bean.getHostPassword());
    }
    catch (Exception ex)
    {
      errors.put(rb.getString("LOGIN_ERROR"), ex.toString());
      setErrorMessage(request, "" , "error", rb.getString("HOST_CREDS"), errors);
      return request.getParameter("pageName");
    }

    if (!isValid)
    {
      errors.put(rb.getString("LOGIN_ERROR"), rb.getString("INVALID_HOST_CREDS"));
      setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
      return request.getParameter("pageName");
    }

    if (sqlGen == null)
      sqlGen = TTSSQLGenerator.getInstance();

    // The millisecond suffix gives each job a distinct name, e.g. "Streams TTS Replication
    // Job_1700000000000". The same name is shown on the confirmation page as EXEC_ID.
    String jobName = "Streams TTS Replication Job_" + System.currentTimeMillis();
    jobID = null;
    if (bean != null)
    {
      try
      {
        jobID = sqlGen.executeScriptsNow(bean, pageInfo, getEMConnection(pageInfo), target, schBean, jobName);
      }
      catch (Exception sqe)
      {
        ResourceBundle rb1 = ResourceBundle.getBundle(StrmSetupMsg.class.getName(), NLSUtil
            .getClientLocale(request));
        errors.put(rb1.getString("ERROR"), sqe.toString());
        setErrorMessage(request, "" , "error", "ERROR", errors);
        return request.getParameter("pageName");
      }
    }

    // When no job id came back, the confirmation page is shown without the job links.
    if (jobID != null)
    {
      HashMap map = new HashMap();
      map.put("runsOrExecutionsChoice", "run");
      // The second element of the returned array is used as the execution id in the run details
      // link.
      map.put("execId", jobID[1]);
      String ctxPath = request.getContextPath();
      String destURL = URLUtil.getURL(ctxPath + "/console/jobs/runDetails", map);

      request.setAttribute("EXEC_ID", jobName);
      request.setAttribute("destJob", destURL);

      // Example:
      // <context>/console/database/instance/sitemap?event=doLoad&target=T&type=Y&pageNum=4.
      String backURL = ctxPath + "/console/database/instance/sitemap?" + "event="
          + "doLoad" + "&target=" + target + "&type=" + type + "&pageNum" + "=" + FOUR;
      request.setAttribute("backURL", backURL);

      return CONF_PAGE;
    }

    return CONF_PAGE;
  }

  /**
   * Event method for Schedule job
   * 
   * @param pageInfo
   * @return
   */
  private String onSchedule(PageInfo pageInfo)
  {
    return SCHEDULE_PAGE;
  }

  /**
   * Event method for Cancel Schedule
   * Job
   * 
   * @param pageInfo
   * @return
   */
  private String onCancelSchedule(PageInfo pageInfo)
  {
    return SUMMARY_PAGE;
  }

  /**
   * This event is received when there some submit event in a page
   */
  public String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // An event that none of these branches handles leaves pageName null.
    String pageName = null;

    if (s_log.isDebugEnabled())
      s_log.debug("TTSController :: onEvent => IN");

    if (event.equals(REP_TTS))
    {
      pageName = onReplicateTTS(pageInfo);
    }
    else if (event.equals(FINISH))
    {
      pageName = onFinish(pageInfo);
    }
    else if (event.equals(SCHEDULE))
    {
      pageName = onSchedule(pageInfo);
    }
    else if (event.equals(CANCEL_SCHEDULE))
    {
      pageName = onCancelSchedule(pageInfo);
    }
    else if (event.equals(OK_SAVE))
    {
      pageName = onOkSave(pageInfo);
    }
    else if (event.equals(SHOW_CAPTURE))
    {
      pageName = onShowCapture(pageInfo);
    }
    else if (event.equals(SHOW_SRC_QUEUE))
    {
      pageName = onShowSrcQueue(pageInfo);
    }
    else if (event.equals(SHOW_DEST_QUEUE))
    {
      pageName = onShowDestQueue(pageInfo);
    }
    else if (event.equals(SHOW_PROPAGATE))
    {
      pageName = onShowPropagate(pageInfo);
    }
    else if (event.equals(SHOW_APPLY))
    {
      pageName = onShowApply(pageInfo);
    }
    else if (event.equals(CREATE_SRC_DIR_OBJ))
    {
      pageName = onCreateSrcDirObj(pageInfo);
    }
    else if (event.equals(CREATE_DEST_DIR_OBJ))
    {
      pageName = onCreateDestDirObj(pageInfo);
    }
    else if (event.equals(CAN_SRC_DIR_OBJ))
    {
      pageName = onCancelSrcDirObj();
    }
    else if (event.equals(CAN_DEST_DIR_OBJ))
    {
      pageName = onCancelDestDirObj();
    }
    else if (event.equals(OK_SRC_DIR_OBJ))
    {
      pageName = onOkSrcDirObj(pageInfo);
    }
    else if (event.equals(OK_DEST_DIR_OBJ))
    {
      pageName = onOkDestDirObj(pageInfo);
    }
    else if (event.equals(HIDE) || event.equals(SHOW))
    {
      pageName = onHideORShowSaveData(pageInfo);
    }
    else if (event.equals(SHOW_SRC_DIR))
    {
      pageName = onShowSrcDir(pageInfo);
    }
    else if (event.equals(SHOW_DEST_DIR))
    {
      pageName = onShowDestDir(pageInfo);
    }
    else if (event.equals(Y_CREATE_DEST_ADMIN))
    {
      pageName = onOkCreateDestAdmin(pageInfo);
    }
    else if (event.equals(N_CREATE_DEST_ADMIN))
    {
      pageName = onCancelCreateDestAdmin(pageInfo);
    }
    else if (event.equals(CREATE_DEST_ADMIN))
    {
      pageName = onCreateDestAdmin(pageInfo);
    }
    else if (event.equals(Y_CREATE_SRC_ADMIN))
    {
      pageName = onOkCreateSrcAdmin(pageInfo);
    }
    else if (event.equals(N_CREATE_SRC_ADMIN))
    {
      pageName = onCancelCreateSrcAdmin(pageInfo);
    }
    else if (event.equals(CREATE_SRC_ADMIN))
    {
      pageName = onCreateSrcAdmin(pageInfo);
    }
    else if (event.equals(SAVE_SCRIPT))
    {
      pageName = onSaveScripts(pageInfo);
    }

    if (s_log.isDebugEnabled())
      s_log.debug("TTSController :: onEvent => OUT");
    return pageName;
  }

  /**
   * Event method for OK on the save scripts page
   * 
   * @param pageInfo
   * @return
   */
  private String onOkSave(PageInfo pageInfo)
  {
    return SUMMARY_PAGE;
  }

  /**
   * Generates the setup SQL to be saved and shows
   * the save scripts page
   * 
   * @param pageInfo
   * @return
   */
  private String onSaveScripts(PageInfo pageInfo)
  {
    if (sqlGen == null)
      sqlGen = TTSSQLGenerator.getInstance();

    TTSBean bean = (TTSBean) getBean(pageInfo);
    if (bean != null)
    {
      String sql = sqlGen.generateSaveSQL(bean, pageInfo, getEMConnection(pageInfo));
      // This is cached under the per-user key that the download handler reads.
      setCachedObject(pageInfo, "saveSql_" + getEMConnection(pageInfo).getUsername(), sql);
    }

    return SCRIPT_PAGE;
  }

  /**
   * Single action handler for LOV press
   * 
   * @param pageInfo
   * @return
   */
  private String onShowDestQueue(PageInfo pageInfo)
  {
    // Setting this before loading makes QUEUE_PAGE's select link fill the destination queue field.
    processType = "destQueue";
    
    // Getting the Bean object from the cache
    TTSBean bean = (TTSBean) getBean(pageInfo);
    if (bean != null)
    {
      // checking whether its Grid control
      if (isGridControl(pageInfo))
      {
        // Getting the target Database
        String targetDB = bean.getTarDB();
        
        if (targetDB != null)
        {
          // Getting the StreamSetupCommandHandler instance
          StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
          TTSCommandHandler cH = TTSCommandHandler.getInstance();
          
          if (handler != null && cH != null)
          {
            String targetInfo[] = handler.getTargetInfo(targetDB, pageInfo);
            // Queues are read with the stream admin credentials, even when the destination admin
            // is still to be created.
            Vector data = cH.populateQueues(bean.getDestStrmUser(),
                                            bean.getDestStrmPwd(),
                                            targetInfo, bean);
            
            // Poulating 2d data source from the obtained data vector
            QueueUIDataSource uiSource = (QueueUIDataSource)bean.getQueueDataSource();
            QueueDataSource ds = (QueueDataSource)uiSource.getTwoDDataSource();
            // The source and destination queue LOVs share one data source, so old rows are cleared
            // before the new ones are loaded.
            ds.resetData();
            ds.populateData(data);    
          }
        }
      }
      else
      {
        // Not Grid control
        String targetInfo[] = new String[3];
        
        // Getting the needed information (Host, Port and Sid)
        // from the bean object
        targetInfo[0] = bean.getDestHost();
        targetInfo[1] = bean.getDestPort();
        targetInfo[2] = bean.getDestSid();
        
        // With host, port or SID blank, the LOV page opens showing whatever rows were loaded
        // before.
        if (targetInfo[0].equals("") || targetInfo[1].equals("") || targetInfo[2].equals(""))
          return QUEUE_PAGE;
        
        TTSCommandHandler handler = TTSCommandHandler.getInstance();
        if (handler != null)
        {
          Vector data = handler.populateQueues(bean.getDestStrmUser(), 
                                               bean.getDestStrmPwd(), 
                                               targetInfo, bean);
          // Poulating 2d data source from the obtained data vector
          QueueUIDataSource uiSource = (QueueUIDataSource)bean.getQueueDataSource();
          QueueDataSource ds = (QueueDataSource)uiSource.getTwoDDataSource();
          ds.resetData();
          ds.populateData(data);    
        }
      }
    }
    
    return QUEUE_PAGE;    
  }

  /**
   * Event method to show Source Queues on following
   * the LOV link
   * 
   * @param pageInfo
   * @return
   */
  private String onShowSrcQueue(PageInfo pageInfo)
  {
    processType = "srcQueue";
    TTSCommandHandler handler = TTSCommandHandler.getInstance();
    Vector data = null;
    if (handler != null)
    {
      data = handler.populateQueues(getEMConnection(pageInfo));
      // An empty result keeps the rows from the previous load, because the reset happens only when
      // data arrived.
      if (data != null && !data.isEmpty())
      {
        TTSBean bean = (TTSBean)getBean(pageInfo);
        if (bean != null)
        {          
          // Poulating 2d data source from the obtained data vector
          QueueUIDataSource uiSource = (QueueUIDataSource)bean.getQueueDataSource();
          QueueDataSource ds = (QueueDataSource)uiSource.getTwoDDataSource();
          ds.resetData();
          ds.populateData(data);          
        }
      }
    }
    
    return QUEUE_PAGE;
  }

  /**
   * The capture event
   * 
   * @param pageInfo
   *          single action LOV press
   */
  private String onShowCapture(PageInfo pageInfo)
  {
    processType = "capture";
    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    if (handler != null)
    {
      Vector data = null;
      try
      {
        data = handler.getAllCaptureProcs(getEMConnection(pageInfo));
      }
      catch (AdminObjectException ex)
      {
        if (s_log.isDebugEnabled())
          s_log.debug("**** : Exception getting processes " + ex.toString());
      }
      // On AdminObjectException, data stays null and the page shows the rows loaded earlier.
      if (data != null)
      {
        // Getting the caceh bean
        TTSBean bean = (TTSBean) getBean(pageInfo);
        if (bean != null)
        {
          // Poulating 2d data source from the obtained data vector
          ProcsUIDataSource uiSource = (ProcsUIDataSource) bean.getDataSource();
          ProcsDataSource ds = (ProcsDataSource) uiSource.getTwoDDataSource();
          ds.populateData(data);
        }
      }
    }

    return PROCS_PAGE;
  }

  /**
   * Event Method for showing the propagate
   * page
   * 
   * @param pageInfo
   * @return
   */
  private String onShowPropagate(PageInfo pageInfo)
  {
    processType = "propagate";
    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    if (handler != null)
    {
      Vector data = null;
      try
      {
        data = handler.getAllPropagateProcs(getEMConnection(pageInfo));
      }
      catch (AdminObjectException ex)
      {
        if (s_log.isDebugEnabled())
          s_log.debug("Exception getting processes " + ex.toString());
      }

      if (data != null)
      {
        // Getting the caceh bean
        TTSBean bean = (TTSBean) getBean(pageInfo);
        if (bean != null)
        {
          // Poulating 2d data source from the obtained data vector
          PropagateUIDataSource uiSource = (PropagateUIDataSource) bean.getPropDataSource();
          PropagateDataSource ds = (PropagateDataSource) uiSource.getTwoDDataSource();
          ds.populateData(data);
        }
      }
    }
    return PROPS_PAGE;
  }

  /**
   * Apply : Handler for single Action
   * 
   * @param pageInfo
   * @return
   */
  private String onShowApply(PageInfo pageInfo)
  {
    // Getting the Cache bean
    TTSBean bean = (TTSBean) getBean(pageInfo);
    processType = "apply";
    
    if (bean != null)
    {
      // First check whether this is a GRID control
      if (isGridControl(pageInfo))
      {
        // Get the target DB from the bean
        String targetDB = bean.getTarDB();
        
        if ( targetDB != null)
        {
          // Get the StreamSetupCommandHandler instance
          StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
          
          if (handler != null)
          {
            String targetInfo[] = handler.getTargetInfo(targetDB, pageInfo);
            Vector data = handler.getAllApplyProcs(bean.getDestStrmUser(),
                                                   bean.getDestStrmPwd(),
                                                   targetInfo,bean.isServiceNameUsed());
            // Poulating 2d data source from the obtained data vector
            ProcsUIDataSource uiSource = (ProcsUIDataSource) bean.getDataSource();
            ProcsDataSource ds = (ProcsDataSource) uiSource.getTwoDDataSource();
            ds.populateData(data);
          }
        }
      }
      else
      {
        String targetInfo[] = new String[3];
        
        // Getting the needed information (Host, Port and Sid)
        // from the bean object
        targetInfo[0] = bean.getDestHost();
        targetInfo[1] = bean.getDestPort();
        targetInfo[2] = bean.getDestSid();
    
        if (targetInfo[0].equals("") || targetInfo[1].equals("") || targetInfo[2].equals(""))
          return PROCS_PAGE;
    
        StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
        if (handler != null)
        {
          Vector data = null;
          
          // checking whether create destination admin is pressed
          // if yes then user stream admin cannot be present
          if (bean.isDestCreateAdmin())
          {
            // user sys admin
            data = handler.getAllApplyProcs(bean.getDestSYSUser(), bean.getDestSYSPwd(), 
                                            targetInfo,bean.isServiceNameUsed());
          }
          else
          {
            // user stream admin
            data = handler.getAllApplyProcs(bean.getDestStrmUser(), bean.getDestStrmPwd(), 
                                            targetInfo,bean.isServiceNameUsed());
          } 

          // Poulating 2d data source from the obtained data vector
          ProcsUIDataSource uiSource = (ProcsUIDataSource) bean.getDataSource();
          ProcsDataSource ds = (ProcsDataSource) uiSource.getTwoDDataSource();
          ds.populateData(data);
        }
      }
    }
    
    return PROCS_PAGE;
  }

  /**
   * Event method to handle the creation of
   * directory object at source
   * 
   * @param pageInfo
   * @return
   */
  private String onOkSrcDirObj( PageInfo pageInfo )
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Getting the name of the directory object
    String dirObjName = request.getParameter("dirobj");
        
    // Getting the path of the directory object
    String dirObjPath = request.getParameter("dirobjpath");
    
    // Getting the Bean Object
    TTSBean bean = (TTSBean)getBean(pageInfo);
    // Name and path are stored before the blank check, so the form keeps what was entered even
    // when nothing gets created.
    if (bean != null)
    {
      // Saving the attributes for future use
      bean.setSourceDirectoryObject(super.parseString(dirObjName));
      bean.setSourceDirectoryPath(dirObjPath);
    }
    
    // If name and attribute are not blank, proceed
    if (dirObjName == null || dirObjName.equals("") || 
        dirObjPath == null || dirObjPath.equals(""))
    {
      // Do nothing
    }
    else
    {
      // Getting the TTSCommandHandler instance
      TTSCommandHandler handler = TTSCommandHandler.getInstance();
      if (handler != null)
      {
        // Do the creation of directory object
        try
        {
          // The source directory object is created through the EM connection to the current
          // database, with no separate login.
          handler.createDirectoryObject(getEMConnection(pageInfo), dirObjName, dirObjPath);
        }
        catch(Exception ex)
        {
          Hashtable errors = new Hashtable();
          ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(),
                                                       NLSUtil.getClientLocale(request));
          errors.put("dirobj", ex.toString());          
          setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
          return request.getParameter("pageName");          
        }
      }
    }
    
    return TS_PAGE;
  }

  /**
   * Event Method for creating directory object
   * for destination
   * 
   * @param pageInfo
   * @return
   */
  private String onOkDestDirObj( PageInfo pageInfo )
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Getting the name of the directory object
    String dirName = request.getParameter("dirobj");
        
    // Getting the path of the directory object
    String dirPath = request.getParameter("dirobjpath");
    
    // Getting the Bean Object
    TTSBean bean = (TTSBean)getBean(pageInfo);
    
    // Name and path are stored before the blank check, so the form keeps its input even when no
    // object is created.
    if (bean != null)
    {
      // Saving the attributes for future use
      bean.setDestDirectoryObject(super.parseString(dirName));
      bean.setDestDirectoryPath(dirPath);
    }
    
    // If name and attribute are not blank, proceed
    if (dirName == null || dirName.equals("") || dirPath == null || dirPath.equals(""))
    {
      // Do nothing
    }
    else
    {
      if (bean != null)
      {
        // Check whether this is a Grid Control
        if (isGridControl(pageInfo))
        {
          // Get and check the target Database
          String targetDB = bean.getTarDB();
          
          if (targetDB != null)
          {
            // Get the StreamSetupCommandHandler instance
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            
            if (handler != null)
            {
            	// The thin URL is built in host:port:SID form. Host dbhost, port 1521 and SID orcl
            	// give jdbc:oracle:thin:@dbhost:1521:orcl.
            	String targetInfo[] = handler.getTargetInfo(targetDB, pageInfo);
              
              // Creating the connection in class loader
              // and context of Java
              String srcConnStr = "jdbc:oracle:thin:@" + targetInfo[0]
                                  + ":" + targetInfo[1] + ":" + targetInfo[2];
              
              // A failed driver registration is only logged. If getConnection then fails, its
              // error is shown on the page.
              try
              {
                DriverManager.registerDriver(new OracleDriver());
              }
              catch (SQLException sq)
              {
                if (s_log.isDebugEnabled())
                  s_log.debug("SQLException registering Oracle Driver : " + sq.toString());
              }
              
              Properties props = new Properties();
              // When the destination admin is still to be created, the stream admin cannot log in
              // yet, so the object is created as SYS with the sysdba role. Otherwise the stream
              // admin is used.
              if (bean.isDestCreateAdmin())
              {
                props.put("user", bean.getDestSYSUser());
                props.put("password", bean.getDestSYSPwd());
                props.put("internal_logon", "sysdba");   
              }
              else
              {
                props.put("user", bean.getDestStrmUser());
                props.put("password", bean.getDestStrmPwd());
              } 
              
              Connection conn = null;
              try
              {
                // Any failure while connecting or creating the object returns to the current page,
                // with the message under the dirobj field.
                conn = DriverManager.getConnection(srcConnStr, props);
                // Do the creation of directory object
                handler.createDirectoryObject(conn, dirName, dirPath);
              }
              catch(Exception ex)
              {
                Hashtable errors = new Hashtable();
                ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(),
                                                             NLSUtil.getClientLocale(request));
                errors.put("dirobj", ex.toString());          
                setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
                return request.getParameter("pageName");          
              }
              finally
              {
                JDBCUtil.close(conn);
              }
            }
          }
        }
        else
        {
          StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();          
          if (handler != null)
          {
            // Creating the connection in class loader
            // and context of Java
            String srcConnStr = "jdbc:oracle:thin:@" + bean.getDestHost()
                                + ":" + bean.getDestPort() + ":" + bean.getDestSid();
            
            // This matches the Grid Control branch above, but host, port and SID are taken from
            // the bean.
            try
            {
              DriverManager.registerDriver(new OracleDriver());
            }
            catch (SQLException s)
            {
              if (s_log.isDebugEnabled())
                s_log.debug("SQLException registering oracle driver : " + s.toString());
            }
            
            Properties props = new Properties();
            if (bean.isDestCreateAdmin())
            {
              props.put("user", bean.getDestSYSUser());
              props.put("password", bean.getDestSYSPwd());
              props.put("internal_logon", "sysdba");   
            }
            else
            {
              props.put("user", bean.getDestStrmUser());
              props.put("password", bean.getDestStrmPwd());
            }
            
            Connection conn = null;
            try
            {
              conn = DriverManager.getConnection(srcConnStr, props);
              // Do the creation of directory object
              handler.createDirectoryObject(conn, dirName, dirPath);
            }
            catch(Exception ex)
            {
              Hashtable errors = new Hashtable();
              ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(),
                                                           NLSUtil.getClientLocale(request));
              errors.put("dirobj", ex.toString());          
              setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
              return request.getParameter("pageName");          
            }
            finally
            {
              JDBCUtil.close(conn);
            }
          }
        }
      }
    }
    
    return TS_PAGE;
  }

  /**
   * Event method for canceling the creation of
   * directory object for source
   * 
   * @return
   */
  private String onCancelSrcDirObj()
  {
    return TS_PAGE;
  }

  /**
   * Event method for canceling the creation of
   * directory object for destination
   * 
   * @return
   */
  private String onCancelDestDirObj()
  {
    return TS_PAGE;
  }

  /**
   * Event method for creating directory object
   * for source path
   * 
   * @param pageInfo
   * @return
   */
  private String onCreateSrcDirObj(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String TS = request.getParameter("Tablespaces:trailing:items");
    
    // Getting the Bean object
    TTSBean bean = (TTSBean) getBean(pageInfo);
  
    // There is Tablespace selected so parse them & populate 
    // needy data
    if (TS != null && bean != null)
      this.parseAndPopulateSelectedTS(TS, bean);
    
    return SDIR_PAGE;
  }

  /**
   * Event method for creating directory object
   * for destination path
   * 
   * @param pageInfo
   * @return
   */
  private String onCreateDestDirObj( PageInfo pageInfo )
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String TS = request.getParameter("Tablespaces:trailing:items");  
  
    // Getting the Bean object
    TTSBean bean = (TTSBean) getBean(pageInfo);
  
    // There is Tablespace selected so parse them & populate 
    // needy data
    if (TS != null && bean != null)
      this.parseAndPopulateSelectedTS(TS, bean);
    
    return DDIR_PAGE;
  }

  /**
   * Event method for handling Directory object
   * Single Action Method
   * 
   * @param pageInfo
   * @return
   */
  private String onShowSrcDir(PageInfo pageInfo)
  {
    processType = "src_dir_obj";
    // Created on first use and then kept for this controller instance.
    if (handler == null)
      handler = TTSCommandHandler.getInstance();
    
    Vector data = null;
    try
    {
      data = handler.populateSrcDirObj(getEMConnection(pageInfo));
    }
    catch (AdminObjectException ex)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("Error getting DirectoryObjects at source database" + ex.toString());
    }
    
    if (data != null)
    {
      // Getting the cached bean
      TTSBean bean = (TTSBean)getBean(pageInfo);
      if (bean != null)
      {
        // Poulating 2d data source from the obtained data vector
        DOUIDataSource uiSource = (DOUIDataSource)bean.getDirectoryDataSource();
        DODataSource ds = (DODataSource)uiSource.getTwoDDataSource();
        ds.populateData(data);  
      }
    }
    return DO_PAGE;
  }

  /**
   * Event method for showing the directory objects
   * at the destination database
   * 
   * @param pageInfo
   * @return
   */
  private String onShowDestDir(PageInfo pageInfo)
  {
    processType = "dest_dir_obj";
    
    TTSBean bean = (TTSBean)getBean(pageInfo);
    if (bean != null)
    {
      // Check whether this is a GRID control
      if (isGridControl(pageInfo))
      {
        // Getting the target Database from TTS bean
        String targetDB = bean.getTarDB();
        
        if (targetDB != null)
        {
          // Getting the TTSCommandHandler instance
          TTSCommandHandler handler = TTSCommandHandler.getInstance();
          
          // Checked for handler not null
          if (handler != null)
          {
            String targetInfo[] = handler.getTargetInfo(targetDB, pageInfo);
            
            // Contains the DirObjects with their destination Path
            Vector data = null;
            
            // checking whether create destination admin is pressed
            // if yes then user stream admin cannot be present
            if (bean.isDestCreateAdmin())
            {
              // user sys admin
              data = handler.populateDestDirObj(bean.getDestSYSUser(), 
                                                bean.getDestSYSPwd(), 
                                                targetInfo,
                                                bean);
            }
            else
            {
              // user stream admin
              data = handler.populateDestDirObj(bean.getDestStrmUser(), 
                                                bean.getDestStrmPwd(), 
                                                targetInfo,
                                                bean);
            } 
  
            // Poulating 2d data source from the obtained data vector
            DOUIDataSource uiSource = (DOUIDataSource)bean.getDirectoryDataSource();
            DODataSource ds = (DODataSource)uiSource.getTwoDDataSource();
            ds.populateData(data);          
          }
        }      
      }
      else
      {
        String targetInfo[] = new String[3];
        
        // Getting the needed information (Host, Port and Sid)
        // from the bean object
        targetInfo[0] = bean.getDestHost();
        targetInfo[1] = bean.getDestPort();
        targetInfo[2] = bean.getDestSid();
        
        if (targetInfo[0].equals("") || targetInfo[1].equals("") || targetInfo[2].equals(""))
          return DO_PAGE;
        
        TTSCommandHandler handler = TTSCommandHandler.getInstance();
        if (handler != null)
        {
          // Contains the DirObjects with their destination Path
          Vector data = null;
          
          // checking whether create destination admin is pressed
          // if yes then user stream admin cannot be present
          if (bean.isDestCreateAdmin())
          {
            // user sys admin
            data = handler.populateDestDirObj(bean.getDestSYSUser(), 
                                                    bean.getDestSYSPwd(), 
                                                    targetInfo,
                                                    bean);
          }
          else
          {
            // user stream admin
            data = handler.populateDestDirObj(bean.getDestStrmUser(), 
                                                    bean.getDestStrmPwd(), 
                                                    targetInfo,
                                                    bean);
          }
                    
          // Poulating 2d data source from the obtained data vector
          DOUIDataSource uiSource = (DOUIDataSource)bean.getDirectoryDataSource();
          DODataSource ds = (DODataSource)uiSource.getTwoDDataSource();
          ds.populateData(data);          
        }
      }
    }
    return DO_PAGE;
  }

  /**
   * This method handles the hide and show button
   * of the save data option field. The show field is applicable
   * when this checkbox is there on the page, nothing to do with the
   * controller
   * 
   * @param pageInfo
   */
  private String onHideORShowSaveData(PageInfo pageInfo)
  {
    // Getting the TTS Bean
    TTSBean bean = (TTSBean) getBean(pageInfo);
    NLSUtil.getBundle(TTSMsg.class.getName(), pageInfo.getServletRequest());

    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    String TS = request.getParameter("Tablespaces:trailing:items");
    String gs = request.getParameter("generate_scripts");
    String biRep = request.getParameter("bi_dir_rep");
    String srcObj = request.getParameter("src_dir_obj");
    String destObj = request.getParameter("dest_dir_obj");

    // Hiding the optional section saves its fields as submitted. Showing it leaves the bean's
    // values alone.
    if (event.equals(HIDE))
    {
      String cap = request.getParameter("capture_name");
      String prop = request.getParameter("prop_name");
      String app = request.getParameter("apply_name");
      String dmp = request.getParameter("dump_file");
      String log = request.getParameter("log_file");
      String srcQ = request.getParameter("sq_name");
      String srcQT = request.getParameter("sqt_name");
      String destQ = request.getParameter("dq_name");
      String destQT = request.getParameter("dqt_name");

      if (bean != null)
      {
        bean.setCaptureName(cap);
        bean.setPropagateName(prop);
        bean.setApplyName(app);
        bean.setDumpFileName(dmp);
        bean.setLogFileName(log);
        bean.setSrcQueueName(srcQ);
        bean.setSrcQueueTableName(srcQT);
        bean.setDestQueueName(destQ);
        bean.setDestQueueTableName(destQT);      
      }
    }

    if (gs != null && bean != null)
    {
      bean.setGenerateScript(gs);
    }

    if (TS != null && bean != null)
    {
      this.parseAndPopulateSelectedTS(TS, bean);
    }

    // The checkbox only sends a parameter when checked, so this never turns bidirectional
    // replication off.
    if (biRep != null)
    {
      bean.setBiReplication(true);
    }

    // Directory object names are overwritten even when the request lacks them, in which case they
    // become null.
    if (bean != null)
    {
      bean.setSourceDirectoryObject(srcObj);
      bean.setDestDirectoryObject(destObj);  
    }
        
    return TS_PAGE;
  }

  /**
   * Parse the Data and return the list
   * 
   * @param TS
   * @return
   */
  private Vector parseAndReturnData(String TS)
  {
    Vector data = new Vector();
    // StringTokenizer skips empty tokens: "USERS;;DATA;" gives [USERS, DATA], and an empty string
    // gives an empty vector.
    StringTokenizer token = new StringTokenizer(TS, ";");
    while (token.hasMoreTokens())
    {
      data.addElement(token.nextToken());
    }
    return data;
  }

  /**
   * Parses the Tablespaces and returns those of them
   * which already exist at the destination database
   * 
   * @param TS
   * @param pageInfo
   */
  private Vector parseAndCheckIfValid(String TS, PageInfo pageInfo)
  {
    Vector data = new Vector();
    StringTokenizer token = new StringTokenizer(TS, ";");
    while (token.hasMoreTokens())
    {
      data.addElement(token.nextToken());
    }
    
    // Getting the Bean object from the Cache
    TTSBean bean = (TTSBean)getBean(pageInfo);
    
    // The parsed list is replaced by the handler's answer only when a check actually runs. With no
    // bean, no target database, or a blank host, port or SID, the parsed names themselves are
    // returned.
    if (bean != null)
    {
      // checking whether its Grid control
      if (isGridControl(pageInfo))
      {
        // Getting the target Database
        String targetDB = bean.getTarDB();
        
        if (targetDB != null)
        {
          // Getting the StreamSetupCommandHandler instance
          StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
          TTSCommandHandler cH = TTSCommandHandler.getInstance();
          
          if (handler != null && cH != null)
          {
            String targetInfo[] = handler.getTargetInfo(targetDB, pageInfo);
            // Existence is checked with the destination stream admin credentials in both console
            // modes.
            data = cH.checkIfTSExists(bean.getDestStrmUser(),
                                      bean.getDestStrmPwd(),
                                      targetInfo, data, bean);   
          }
        }
      }
      else
      {
        String targetInfo[] = new String[3];
        
        // Getting the needed information (Host, Port and Sid)
        // from the bean object
        targetInfo[0] = bean.getDestHost();
        targetInfo[1] = bean.getDestPort();
        targetInfo[2] = bean.getDestSid();
        
        if (targetInfo[0].equals("") || 
            targetInfo[1].equals("") ||
            targetInfo[2].equals(""))
          return data;
        
        TTSCommandHandler handler = TTSCommandHandler.getInstance();
        if (handler != null)
        {
          data = handler.checkIfTSExists(bean.getDestStrmUser(), 
                                         bean.getDestStrmPwd(), 
                                         targetInfo, data, bean);
        }
      }
    }
    
    return data;
  }

  /**
   * Parses the tablespace String "String" and populates 
   * the bean with data such as (selectedTS, availableTS)
   * 
   * @param TS
   * @param bean
   */
  private void parseAndPopulateSelectedTS(String TS, TTSBean bean)
  {
    Vector selTS = new Vector();
    Vector avlTS = new Vector();

    // Tokenizing the Tablespaces from the String
    // separated by ";"
    StringTokenizer tokenizer = new StringTokenizer(TS, ";");

    // parsing all available Tablespaces
    while (tokenizer.hasMoreTokens())
    {
      selTS.addElement(tokenizer.nextToken());
    }

    // Setting the Selected TS
    bean.setSelectedTS(selTS);

    // Entries are copied into a new vector, so removing selections never shrinks the bean's
    // original list, and each later call starts again from the full set.
    Vector origTS = bean.getOriginalTS();

    for (int i = 0; i < origTS.size(); i++)
    {
      avlTS.addElement((String) origTS.elementAt(i));
    }

    // Making the available TS list
    for (int i = 0; i < selTS.size(); i++)
    {
      String data = (String) selTS.elementAt(i);
      // removeElement drops only the first equal entry, so available is the original list minus
      // the selected names. For example, original [USERS, TOOLS, DATA] with "TOOLS;DATA" selected
      // leaves [USERS].
      avlTS.removeElement(data);
    }

    // setting the available tablespace to
    // Cache Bean
    bean.setAvailableTS(avlTS);
  }

  /**
   * Saves and validates the Stream Admin and Sys Admin
   * credentials for the destination (Grid Control)
   * 
   * @param pageInfo
   * @return
   */
  private String onOkCreateDestAdminGC(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Getting the Database values
    String strmUser = request.getParameter("strm_user");
    String strmPwd = request.getParameter("strm_pwd");
    String sysUser = request.getParameter("sys_user");
    String sysPwd = request.getParameter("sys_pwd");

    // Getting the TTSBean
    TTSBean bean = (TTSBean) getBean(pageInfo);
    // The bean is updated before validation so the page can show again what was typed.
    if (bean != null)
    {
      bean.setDestStrmUser(strmUser);
      bean.setDestStrmSecretPwd(strmPwd);
      bean.setDestSYSUser(sysUser);
      bean.setDestSYSSecretPwd(sysPwd); 
    }

    boolean isError = false;
    Hashtable errors = new Hashtable();
    ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(), NLSUtil
        .getClientLocale(pageInfo.getServletRequest()));

    // Validating the attributes
    if (strmUser == null || strmUser.equals(""))
    {
      errors.put("strm_user", rb.getString("NO_STRM_CREDS"));
      isError = true;
    }
    if (strmPwd == null || strmPwd.equals(""))
    {
      errors.put("strm_pwd", rb.getString("NO_STRM_CREDS"));
      isError = true;
    }
    if (sysUser == null || sysUser.equals(""))
    {
      errors.put("sys_user", rb.getString("NO_SYS_CREDS"));
      isError = true;
    }

    if (sysPwd == null || sysPwd.equals(""))
    {
      errors.put("sys_pwd", rb.getString("NO_SYS_CREDS"));
      isError = true;
    }

    if (isError)
    {
      setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
      return request.getParameter("pageName");
    }

    // This is set only after all four fields are non-empty. In Grid Control mode no login is tried
    // here.
    bean.setDestCreateAdmin(true);

    return DDBGC_PAGE;
  }

  /**
   * @param pageInfo
   * @return
   */
  private String onOkCreateDestAdminDC(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Getting the parameter from request
    String strmUser = request.getParameter("strm_user");
    String strmPwd = request.getParameter("strm_pwd");
    String sysUser = request.getParameter("sys_user");
    String sysPwd = request.getParameter("sys_pwd");
    String host = request.getParameter("host");
    String port = request.getParameter("port");
    String sid = request.getParameter("sid");

    // Getting the bean from cache
    TTSBean bean = (TTSBean) getBean(pageInfo);

    if (bean != null)
    {
      bean.setDestHost(host);
      bean.setDestPort(port);
      bean.setDestSid(sid);
      bean.setDestStrmUser(strmUser);
      bean.setDestStrmSecretPwd(strmPwd);
      bean.setDestSYSUser(sysUser);
      bean.setDestSYSSecretPwd(sysPwd);      
    }

    // passing thru validations
    boolean isError = false;
    Hashtable errors = new Hashtable();
    ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(), NLSUtil
        .getClientLocale(pageInfo.getServletRequest()));

    // Validating the attributes
    if (strmUser == null || strmUser.equals(""))
    {
      errors.put("strm_user", rb.getString("NO_STRM_CREDS"));
      isError = true;
    }
    if (strmPwd == null || strmPwd.equals(""))
    {
      errors.put("strm_pwd", rb.getString("NO_STRM_CREDS"));
      isError = true;
    }
    if (sysUser == null || sysUser.equals(""))
    {
      errors.put("sys_user", rb.getString("NO_SYS_CREDS"));
      isError = true;
    }

    if (sysPwd == null || sysPwd.equals(""))
    {
      errors.put("sys_pwd", rb.getString("NO_SYS_CREDS"));
      isError = true;
    }

    if (isError)
    {
      setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
      return request.getParameter("pageName");
    }

    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    TTSCommandHandler ttsHandle = TTSCommandHandler.getInstance();

    String dest[] = new String[3];
    dest[0] = host;
    dest[1] = port;
    dest[2] = sid;

    // Doing a basic check
    try
    {
      // The SYS credentials are checked against the destination before the flag is set, so a
      // failed login leaves isDestCreateAdmin unchanged.
      boolean isServiceNameUsed = handler.isServiceNameUsed(sysUser, sysPwd, dest);
      if (isServiceNameUsed)
        bean.setServiceNameUsed(true);
      
      ttsHandle.isValidUser(sysUser, sysPwd, dest, bean);
    }
    catch (AdminObjectException ex)
    {
      // errors is empty at this point, and INVALID_STRM_ADMIN is shown as the page-level message.
      setErrorMessage(request, rb.getString("INVALID_STRM_ADMIN"), "error", rb
          .getString("ERROR"), errors);
      return request.getParameter("pageName");
    }

    bean.setDestCreateAdmin(true);
    return DDBDC_PAGE;
  }

  /**
   * @param pageInfo
   * @return
   */
  private String onOkCreateDestAdmin(PageInfo pageInfo)
  {
    if (isGridControl(pageInfo))
      return onOkCreateDestAdminGC(pageInfo);
    else
      return onOkCreateDestAdminDC(pageInfo);
  }

  /**
   * Event Method to create Source Administrator
   * 
   * @param pageInfo
   * @return
   */
  private String onOkCreateSrcAdmin(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Getting the database parameters
    String strmUser = request.getParameter("strm_user");
    String strmPwd = request.getParameter("strm_pwd");
    String sysUser = request.getParameter("sys_user");
    String sysPwd = request.getParameter("sys_pwd");
    
    // Getting the TTS bean from the cache
    TTSBean bean = (TTSBean) getBean(pageInfo);
    
    if (bean != null)
    {
      bean.setSrcStrmUser(strmUser);
      bean.setSrcStrmSecretPwd(strmPwd);
      bean.setSrcSYSUser(sysUser);
      bean.setSrcSYSSecretPwd(sysPwd);
    }
    
    Hashtable errors = new Hashtable();
    boolean isError = false;
    ResourceBundle rb = NLSUtil.getBundle(TTSMsg.class.getName(), request);

    // Validating the attributes
    if (strmUser == null || strmUser.equals(""))
    {
      errors.put("strm_user", rb.getString("NO_STRM_CREDS"));
      isError = true;    
    }
    if (strmPwd == null || strmPwd.equals(""))
    {
      errors.put("strm_pwd", rb.getString("NO_STRM_CREDS"));
      isError = true;
    }
    if (sysUser == null || sysUser.equals(""))
    {
      errors.put("sys_user", rb.getString("NO_SYS_CREDS"));
      isError = true;
    }
    
    if (sysPwd == null || sysPwd.equals(""))
    {
      errors.put("sys_pwd", rb.getString("NO_SYS_CREDS"));
      isError = true;    
    }
    
    if (isError)
    {
      setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
      return request.getParameter("pageName");          
    }

    if (bean != null)
      bean.setSrcCreateAdmin(true);
    
    return SRCDB_PAGE;
  }

  /**
   * Event method to cancel the creation of 
   * administrator at source
   * 
   * @param pageInfo
   * @return
   */
  private String onCancelCreateSrcAdmin(PageInfo pageInfo)
  {
    return SRCDB_PAGE;
  }

  /**
   * Event Method for creating administrator at
   * source
   * 
   * @param pageInfo
   * @return
   */
  private String onCreateSrcAdmin(PageInfo pageInfo)
  {
    return SRC_CA_PAGE;
  }

  /**
   * Event Method for canceling the creation of
   * administrator at destination
   * 
   * @param pageInfo
   * @return
   */
  private String onCancelCreateDestAdmin(PageInfo pageInfo)
  {
    if (isGridControl(pageInfo))
      return DDBGC_PAGE;
    else
      return DDBDC_PAGE;
  }

  /**
   * Event Method for create Destination Administrator
   * 
   * @param pageInfo
   * @return
   */
  private String onCreateDestAdmin(PageInfo pageInfo)
  {
    // Check whether this is Grid controller or Database controller
    if (isGridControl(pageInfo))
      return onCreateDestAdminGC(pageInfo);
    else
      return onCreateDestAdminDC(pageInfo);
  }

  /**
   * Event method for creating administrator
   * at destination
   * 
   * @param pageInfo
   * @return
   */
  private String onCreateDestAdminGC(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Getting the parameters from a request
    String strmUser = request.getParameter("strm_admin");
    String strmPwd = request.getParameter("strm_pwd");
    // Grid Control names the destination by its target (tarDB). Database Control uses host, port
    // and SID instead.
    String targetDB = request.getParameter("tarDB");
    
    // Getting the bean from the cache
    TTSBean bean = (TTSBean)getBean(pageInfo);
    if (bean != null)
    {
      bean.setTarDB(targetDB);
      bean.setDestStrmUser(strmUser);
      bean.setDestStrmSecretPwd(strmPwd);      
    }
    
    return DST_CA_PAGE;
  }

  /**
   * Event method for creating administrator at 
   * destination (Database controller)
   * 
   * @param pageInfo
   * @return
   */
  private String onCreateDestAdminDC(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Getting the parametere from request
    String strmUser = request.getParameter("strm_admin");
    String strmPwd = request.getParameter("strm_pwd");
    String host = request.getParameter("host");
    String port = request.getParameter("port");
    String sid = request.getParameter("sid");
    
    // getting the bean from cache
    TTSBean bean = (TTSBean)getBean(pageInfo);
    
    if (bean != null)
    {
      bean.setDestHost(host);
      bean.setDestPort(port);
      bean.setDestSid(sid);
      bean.setDestStrmUser(strmUser);
      bean.setDestStrmSecretPwd(strmPwd);      
    }
    
    return DST_CA_DC_PAGE;
  }

  /**
   * Event method for replicate Tablespace click
   * 
   * @param pageInfo
   * @return
   */
  private String onReplicateTTS(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String invocationPage = request.getParameter("previousPage");
    target = request.getParameter("target");
    type = request.getParameter("type");

    // invocationPage is cleared first so that a cancel target from an earlier run is not reused
    // when this run arrives without previousPage. The cached bean is dropped below so that getBean
    // builds a fresh one for this replicateTTS event.
    removeCachedObject(pageInfo, "invocationPage");

    if (invocationPage != null)
      this.setCachedObject(pageInfo, "invocationPage", invocationPage);

    // Removing the Bean from the Cache
    removeCachedObject(pageInfo, "objectBean_" + getEMConnection(pageInfo).getUsername());
    
    // Checks whether the Archive log mode is on or off
    // else creates a message
    if (!isArchiveLogMode(pageInfo))
    {
      Hashtable errors = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("CONFIG_PROBLEM_MSG"), "error",
              rb.getString("CONFIG_PROBLEM"), errors);      
    }
    
    // The source page is returned even when archive log mode is off. The warning is only displayed
    // here, and saveSourcePageDataToBean is what stops the user from moving past this page.
    return SRCDB_PAGE;
  }

  /**
   * This method sets the appropriate attribute for 
   * each JSP
   */
  public void setRequestAttributes(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("TTSController :: setRequestAttributes => IN");
    
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = pageInfo.getFileName();

    ResourceBundle res1 = NLSUtil.getBundle(TTSMsg.class.getName(), request);
    ResourceBundle res2 = NLSUtil.getBundle(StreamsMsg.class.getName(), request);
    
    if (pageName.equals(SRCDB_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean);
        request.setAttribute("objectBean", bean);
        request.setAttribute("instanceName", bean.getDBName());
      }
      
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res1.getString("RTSDKEY"));
      // The Cancel URL is set only on the main wizard pages, not on the LOV or create-admin pages.
      this.setCancelURL(pageInfo);
    }
    else if (pageName.equals(SRC_CA_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean);
        request.setAttribute("objectBean", bean);              
      }
      
      request.setAttribute("title", super.getWindowTitleText(pageInfo) +  res1.getString("SDCSAKEY"));
    }
    else if (pageName.equals(DDBGC_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);      
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res1.getString("RTDDKEY"));
      this.setCancelURL(pageInfo);
    }
    else if (pageName.equals(DST_CA_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo); 
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      request.setAttribute("title", super.getWindowTitleText(pageInfo) +  res1.getString("DDCSAKEY"));
    }
    else if (pageName.equals(CONF_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo); 
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      this.setCancelURL(pageInfo);
    }
    else if (pageName.equals(PROCS_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo); 
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      
      // Setting the destination for the LOV select action
      request.setAttribute("selectProcessDestination", getSelectProcessDestination());
    }
    else if (pageName.equals(PROPS_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo); 
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      
      // Setting the destination for the LOV select action
      request.setAttribute("selectPropagateDestination", getSelectPropagateDestination());    
    }
    else if (pageName.equals(QUEUE_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo); 
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      
      // Setting the destination for the LOV select action
      request.setAttribute("selectQueueDestination", getSelectQueueDestination());    
    }
    else if (pageName.equals(DDBDC_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo); 
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res1.getString("RTDDKEY"));
      this.setCancelURL(pageInfo);
    }
    else if (pageName.equals(DST_CA_DC_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo); 
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res1.getString("DDCSAKEY"));
    }
    else if (pageName.equals(TS_PAGE))
    {
      String event = request.getParameter("event");

      // showOptional is set only for the hide and show events. validateTSOptions sets it when a
      // process name is blank.
      if (event.equals(HIDE))
      {
        // Setting the show Optional parameters
        request.setAttribute("showOptional", new Boolean(false));
      }
      else if (event.equals(SHOW))
      {
        // Setting the show Optional parameters
        request.setAttribute("showOptional", new Boolean(true));
      }

      TTSBean bean = (TTSBean) getBean(pageInfo);
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean);
        request.setAttribute("objectBean", bean);
      }

      // Setting the Capture lov attributes
      setModalLOVDest(pageInfo, "capturelovdest", "capture_name", 
          "/database/dist/streams/tts", "showCaptureProc", PROCS_PAGE, 
          "&lovName=capture", "callBackLov");

      // Setting the Propagate lov attributes
      setModalLOVDest(pageInfo, "propagatelovdest", "prop_name", 
          "/database/dist/streams/tts", "showPropagateProc", PROCS_PAGE,
          "&lovName=propagate", "callBackLov");

      // Setting the Apply lov attributes
      setModalLOVDest(pageInfo, "applylovdest", "apply_name", 
          "/database/dist/streams/tts", "showApplyProc", PROCS_PAGE,
          "&lovName=apply", "callBackLov");

      // Setting the source directory object LOV
      setModalLOVDest(pageInfo, "srcdirobjdest", "src_dir_obj",
          "/database/dist/streams/tts", "showSrcDirObj", DO_PAGE,
          "&lovName=src_dir_obj", "callBackLov");

      // Setting the Destination Directory Object LOV
      setModalLOVDest(pageInfo, "destdirobjdest", "dest_dir_obj",
          "/database/dist/streams/tts", "showDestDirObj", DO_PAGE,
          "&lovName=dest_dir_obj", "callBackLov");

      // Sourve Queue LOV
      setModalLOVDest(pageInfo, "srcqueuedest", "sq_name",
          "/database/dist/streams/tts", "showSrcQueue", QUEUE_PAGE,
          "&lovName=sq_name", "callBackLov");

      // Destination Queue LOV
      setModalLOVDest(pageInfo, "destqueuedest", "dq_name", 
          "/database/dist/streams/tts", "showDestQueue", QUEUE_PAGE,
          "&lovName=dq_name", "callBackLov");                            

      request.setAttribute("title", super.getWindowTitleText(pageInfo) + 
                           res1.getString("REPKEY"));
      this.setCancelURL(pageInfo);
    }
    else if (pageName.equals(DO_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean);
        request.setAttribute("objectBean", bean);
      }

      // Setting the destination for the LOV select action
      request.setAttribute("selectDirectoryObjectDestination", getDirectoryObjectDestination());
    }
    else if (pageName.equals(SDIR_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean);
        request.setAttribute("objectBean", bean);
      }
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res1.getString("TSDIROBJ"));      
    }
    else if (pageName.equals(DDIR_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean);
        request.setAttribute("objectBean", bean);
      }
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res1.getString("TSDIROBJ"));
    }
    else if (pageName.equals(SCRIPT_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);      
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res1.getString("RTSSKEY"));      
    }
    else if (pageName.equals(SUMMARY_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);      
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res1.getString("RTSUMMKEY"));      
      this.setCancelURL(pageInfo);
    }
    else if (pageName.equals(SCHEDULE_PAGE))
    {
      TTSBean bean = (TTSBean) getBean(pageInfo);      
      if (bean != null)
      {
        request.setAttribute("defaultBean", bean); 
        request.setAttribute("objectBean", bean);
      }
      
      // Setting the bean object for Job Details page
      ScheduleBean schBean = (ScheduleBean)getScheduleBean(pageInfo);
      // Schedule dates are shown in the client locale's format.
      schBean.setUseLocaleDateFormat(true);
      
      // Setting the Locale of the bean
      schBean.setLocale(NLSUtil.getClientLocale(request));

      request.setAttribute("scheduleBean", schBean);
      request.setAttribute("title", super.getWindowTitleText(pageInfo) + res2.getString("TTS_TITLE"));      
    }

    if (s_log.isDebugEnabled())
      s_log.debug("TTSController :: setRequestAttributes => OUT");
  }

  /**
   * Get the link value of Destination Queue Destination
   * 
   * @return
   */
  private String getSelectQueueDestination()
  {
    String src = "javascript:lovSelect(window.opener.document.ts.sq_name)";
    String dest = "javascript:lovSelect(window.opener.document.ts.dq_name)";
    
    // Any processType other than destQueue selects into the source queue field.
    if (processType.equals("srcQueue"))
      return src;
    
    if (processType.equals("destQueue"))
      return dest;
    
    return "javascript:lovSelect(window.opener.document.ts.sq_name)";
  }

  /**
   * Get the link value of Propagate Destination
   * 
   * @return
   */
  private String getSelectPropagateDestination()
  {
    return "javascript:lovSelect(window.opener.document.ts.prop_name)";
  }

  /**
   * Get the Value of Apply
   * 
   * @return
   */
  private String getSelectProcessDestination()
  {
    String cap = "javascript:lovSelect(window.opener.document.ts.capture_name)";
    String app = "javascript:lovSelect(window.opener.document.ts.apply_name)";
    
    // Any processType other than apply selects into the capture field.
    if (processType.equals("capture"))
      return cap;
    
    if (processType.equals("apply"))
      return app;
    
    return "javascript:lovSelect(window.opener.document.ts.capture_name)";
  }

  /**
   * Get the appropriate string value for setting
   * the String to select particular directory object
   * i.e source or destination
   * 
   * @return A string denoting the immediate destination on pressing Select
   */
  private String getDirectoryObjectDestination()
  {
    String src = "javascript:lovSelect(window.opener.document.ts.src_dir_obj)";
    String dest = "javascript:lovSelect(window.opener.document.ts.dest_dir_obj)";
    
		// Any processType other than src_dir_obj selects into the destination directory field.
		if (processType.equals("src_dir_obj"))
			return src;

		if (processType.equals("dest_dir_obj"))
			return dest;
    
    return dest;
  }

  /**
   * This method gets the Bean for each JSP
   */
  public Object getBean(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("TTSController :: getBean => IN");

    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");

    TTSBean ttsBean = null;

    ttsBean = (TTSBean) getCachedObject(pageInfo, "objectBean_" + getEMConnection(pageInfo).getUsername());

    // A bean is built only on the replicateTTS event, which onReplicateTTS pairs with dropping the
    // old one from the cache. Every later event in the flow works on this cached instance, keyed
    // by the EM user name.
    if (ttsBean == null && event.equals(REP_TTS))
    {
      ttsBean = new TTSBean(pageInfo, getEMConnection(pageInfo));
      String user = getEMConnection(pageInfo).getUsername();
      // The objectBean_ and defaultBean_ keys hold the same object, so a change made through
      // either key is seen through both.
      setCachedObject(pageInfo, "objectBean_" + user, ttsBean);
      setCachedObject(pageInfo, "defaultBean_" + user, ttsBean);

      // One timestamp names all three files, e.g. Strm_1700000000000.dmp, .log and .sql. Files
      // from one run therefore share a prefix, and separate runs differ.
      String fileName = "Strm_" + System.currentTimeMillis();

      // Populating the Capture object
      ttsBean.setSourceName(request.getParameter("target"));
      ttsBean.setDumpFileName(fileName + ".dmp");
      ttsBean.setLogFileName(fileName + ".log");
      ttsBean.setScriptName(fileName + ".sql");

      // populating the queue type info
      ttsBean.setSrcQueueName(user.toUpperCase() + "_QUEUE");
      ttsBean.setSrcQueueTableName(user.toUpperCase() + "_QUEUE_TABLE");
      ttsBean.setDestQueueName(user.toUpperCase() + "_QUEUE");
      ttsBean.setDestQueueTableName(user.toUpperCase() + "_QUEUE_TABLE");
    }

    // Setting the Locale of the bean
    if (ttsBean != null)
      ttsBean.setLocale(NLSUtil.getClientLocale(request));
    if (s_log.isDebugEnabled())
      s_log.debug("TTSController :: getBean => out");
    return ttsBean;
  }

  /**
   * Saves the DESTINATION page data to beans
   * for Database control
   * 
   * @param pageInfo
   * @return
   */
  private String saveDestPageDataToBeanDC(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Getting the parameter from request
    String strmUser = request.getParameter("strm_admin");
    String strmPwd = request.getParameter("strm_pwd");
    String host = request.getParameter("host");
    String port = request.getParameter("port");
    String sid = request.getParameter("sid");
    String value = request.getParameter("value");

    // Getting the TTSBean
    TTSBean bean = (TTSBean) getBean(pageInfo);
    bean.setDestStrmUser(strmUser);
    bean.setDestStrmSecretPwd(strmPwd);
    bean.setDestHost(host);
    bean.setDestPort(port);
    bean.setDestSid(sid);

    // Value 1 means going back to the source page. The fields are kept in the bean but not
    // validated, so a half-filled form does not block going back.
    if (!value.equals(ONE))
    {
      // Getting the resource bundle
      boolean isError = false;
      Hashtable errors = new Hashtable();
      ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(), NLSUtil
          .getClientLocale(pageInfo.getServletRequest()));

      // Validating the attributes
      if (strmUser == null || strmUser.equals(""))
      {
        errors.put("strm_admin", rb.getString("NO_STRM_CREDS"));
        isError = true;
      }
      if (strmPwd == null || strmPwd.equals(""))
      {
        errors.put("strm_pwd", rb.getString("NO_STRM_CREDS"));
        isError = true;
      }
      if (host == null || host.equals(""))
      {
        errors.put("host", rb.getString("MISSING_HOST"));
        isError = true;
      }

      if (port == null || port.equals(""))
      {
        errors.put("port", rb.getString("MISSING_PORT"));
        isError = true;
      }

      if (sid == null || sid.equals(""))
      {
        errors.put("sid", rb.getString("MISSING_SID"));
        isError = true;
      }

      if (isError)
      {
        setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
        return request.getParameter("pageName");
      }

      // validating whether the Port has ina valid form or not
      boolean isPortProper = isValidPositiveInt(port, true);

      // The port must parse as an int above zero. "1521" passes. "0", "-1", "15a" and " 1521"
      // fail, because parseInt does not trim.
      if (!isPortProper)
      {
        errors.put("port", rb.getString("PORT_ERROR"));
        setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
        return request.getParameter("pageName");
      }

      StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
      TTSCommandHandler ttsHandle = TTSCommandHandler.getInstance();
      // When the destination admin is still to be created, the stream admin does not exist yet, so
      // the login check with it is skipped.
      if (handler != null && bean != null && !bean.isDestCreateAdmin())
      {
        String dest[] = new String[3];
        dest[0] = host;
        dest[1] = port;
        dest[2] = sid;

        try
        {
          // The service-name flag is only ever set to true here, so once detected it stays on for
          // the rest of the run.
          boolean isServiceNameUsed = handler.isServiceNameUsed(strmUser, strmPwd, dest);
          if (isServiceNameUsed)
            bean.setServiceNameUsed(true);
          
          ttsHandle.isValidUser(strmUser, strmPwd, dest, bean);
        }
        catch (AdminObjectException ex)
        {
          setErrorMessage(request, rb.getString("INVALID_STRM_ADMIN"), "error", rb
              .getString("ERROR"), errors);
          return request.getParameter("pageName");
        }
      }
    }

    if (value.equals(ONE))
    {
      return SRCDB_PAGE;
    }

    return TS_PAGE;
  }

  /**
   * Save destination database data to 
   * bean (Grid Control)
   * 
   * @param pageInfo
   * @return
   */
  private String saveDestPageDataToBeanGC(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Getting the parameter from request
    String strmUser = request.getParameter("strm_admin");
    String strmPwd = request.getParameter("strm_pwd");
    String tarDB = request.getParameter("tarDB");
    String value = request.getParameter("value");
        
    TTSBean bean = (TTSBean)getBean(pageInfo);
    if (bean != null)
    {    
      bean.setDestStrmUser(strmUser);
      bean.setDestStrmSecretPwd(strmPwd);
      bean.setTarDB(tarDB);
    }
        
    if (!value.equals(ONE))
    {
      // Getting the resource bundle
      boolean isError = false;    
      Hashtable errors = new Hashtable();
      ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(), NLSUtil.getClientLocale(request));
  
      // Validating the attributes
      if (strmUser == null || strmUser.equals(""))
      {
        errors.put("strm_admin", rb.getString("NO_STRM_CREDS"));
        isError = true;    
      }
      if (strmPwd == null || strmPwd.equals(""))
      {
        errors.put("strm_pwd", rb.getString("NO_STRM_CREDS"));
        isError = true;    
      }
      
      if (isError)
      {
        setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
        return request.getParameter("pageName");
      }
            
      if (bean != null)
      {
        bean.setDestStrmUser(strmUser);
        bean.setDestStrmSecretPwd(strmPwd);
        bean.setTarDB(tarDB); 
    
        StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
        TTSCommandHandler handle = TTSCommandHandler.getInstance();
        // This is the same skip as on the Database Control path. Here host, port and SID come from
        // the Grid Control target through getTargetInfo, and no service-name check runs.
        if (handler != null && bean != null && !bean.isDestCreateAdmin())
        {
          String dest[] = handler.getTargetInfo(tarDB, pageInfo);
          try
          {
            handle.isValidUser(strmUser, strmPwd, dest, bean);
          }
          catch (AdminObjectException ex)
          {
            setErrorMessage(request, rb.getString("INVALID_STRM_ADMIN"), "error", rb
                .getString("ERROR"), errors);
            return request.getParameter("pageName");
          }
        }        
      }
    }
    
    if (value.equals(ONE))
    {
      return SRCDB_PAGE;
    }
      
    return TS_PAGE;  
  }

  /**
   * This method save the source page data in the bean
   */
  private String saveSourcePageDataToBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Getting the parameter from request
    String strmUser = request.getParameter("strm_admin");
    String strmPwd = request.getParameter("strm_pwd");

    // Checks whether the Archive log mode is on or off
    // else creates a message and returns to the previous
    // page
    if (!isArchiveLogMode(pageInfo))
    {
      // Archive log mode is checked before anything is stored, so a failure leaves the bean as it
      // was.
      Hashtable errors = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
      setErrorMessage(request, rb.getString("CONFIG_PROBLEM_MSG"), "error",
              rb.getString("CONFIG_PROBLEM"), errors);      
      return request.getParameter("pageName");
    }

    // Getting and setting the TTSBean
    TTSBean bean = (TTSBean) getBean(pageInfo);
    
    // Setting the database parameters in a cached bean
    if (bean != null)
    {
      bean.setSrcStrmUser(strmUser);
      bean.setSrcStrmSecretPwd(strmPwd);
    }

    Hashtable errors = new Hashtable();
    ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(), NLSUtil
        .getClientLocale(pageInfo.getServletRequest()));

    // Validating the attributes
    boolean hasError = false;

    if (strmUser == null || strmUser.equals(""))
    {
      errors.put("strm_admin", rb.getString("NO_STRM_CREDS"));
      hasError = true;
    }

    if (strmPwd == null || strmPwd.equals(""))
    {
      errors.put("strm_pwd", rb.getString("NO_STRM_CREDS"));
      hasError = true;
    }

    if (hasError)
    {
      setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
      return request.getParameter("pageName");
    }

    // Go to destination
    if (isGridControl(pageInfo))
      return DDBGC_PAGE;
    else
      return DDBDC_PAGE;
  }

  /**
   * This method handles the GOTO Typ of command
   */
  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("TTSController :: handleGoto => IN");
    
    // The "value" parameter carries the wizard step being moved to: 1 is the source database, 2
    // the destination database, 3 the tablespaces page and 4 the summary. pageName is the page
    // being left.
    HttpServletRequest request = pageInfo.getServletRequest();

    // Getting the page parameters
    String pageValue = request.getParameter("value");
    String pageName = request.getParameter("pageName");
    String page = request.getParameter("pageName");
    
    // Loading the LOV data sources
    if (pageName != null && pageName.equals(PROCS_PAGE))
    {
      // LOV pages post a goto whose source names their data source. Super loads it and the same
      // LOV page is shown again, which is also why value 1 does not send these pages back to the
      // source page.
      String source = request.getParameter("source");
      if (source != null && source.equals("dataSource"))
      {
        // call super to load the data source
        super.handleGoto(pageInfo);
        page = PROCS_PAGE;
      }
    }

    if (pageName != null && pageName.equals(DO_PAGE))
    {
      String source = request.getParameter("source");
      if (source != null && source.equals("directoryDataSource"))
      {
        // call super to load the data source
        super.handleGoto(pageInfo);
        page = DO_PAGE;
      }
    }

    // Checking for page value
    if (pageValue.equals(ONE))
    {
      // Checking for special pages which does not have
      // page value 1;
      if (pageName.equals(DO_PAGE) || pageName.equals(PROCS_PAGE))
      {
        // do nothing
      }
      else
      {
        page = SRCDB_PAGE;
      }
      // Going back from a destination page still saves its fields. With value 1 the save skips
      // validation and returns the source page.
      if (pageName.equals(DDBGC_PAGE))
      {
        page = saveDestPageDataToBeanGC(pageInfo);
      }
      else if (pageName.equals(DDBDC_PAGE))
      {
        page = saveDestPageDataToBeanDC(pageInfo);
      }
    }
    else if (pageValue.equals(TWO))
    {
      // Check for special pages which does not have
      // page Value 2
      if (pageName.equals(SRCDB_PAGE))
      {
        // Moving forward from the source page checks archive log mode and the source stream admin
        // fields before the destination page is shown. Other pages posting value 2 stay on
        // pageName.
        page = saveSourcePageDataToBean(pageInfo);
      }
      else if (pageName.equals(TS_PAGE))
      {
        // This page is found when the controller
        // jumps back to page 2 of the flow
    		if (isGridControl(pageInfo))
    			page = DDBGC_PAGE;
    		else
    			page = DDBDC_PAGE;
      }
    }
    else if (pageValue.equals(THREE))
    {
      // prepareAndShowTSPage
      page = prepareAndShowTSPage(pageInfo);
    }
    else if (pageValue.equals(FOUR))
    {
      // Showing the summary page
      page = onSummaryPage(pageInfo); 
    }

    if (s_log.isDebugEnabled())
      s_log.debug("TTSController :: handleGoto => OUT");
    
    return page;
  }

  /**
   * Validate the Tablespace Options
   * If the options are correct or not
   * @return
   */
  private String validateTSOptions(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(), NLSUtil.getClientLocale(request));
    
    request.getParameter("event");
    String TS = request.getParameter("Tablespaces:trailing:items");
    String gs = request.getParameter("generate_scripts");
    String biRep = request.getParameter("bi_dir_rep");
    String srcObj = request.getParameter("src_dir_obj");
    String destObj = request.getParameter("dest_dir_obj");
    String cap = request.getParameter("capture_name");
    String prop = request.getParameter("prop_name");
    String app = request.getParameter("apply_name");
    String dmp = request.getParameter("dump_file");
    String log = request.getParameter("log_file");

    TTSBean bean = (TTSBean)getBean(pageInfo);
        
    // setting the capture properties
    if (bean != null)
    {
      // Only submitted values overwrite the bean, so the default process and file names survive
      // when the optional fields were hidden.
      if (cap != null)
      {
        bean.setCaptureName(cap);
      }
      
      if (prop != null)
      {
        bean.setPropagateName(prop);    
      }
      
      if (app != null)
      {
        bean.setApplyName(app);
      }
      
      if (dmp != null)
      {
        bean.setDumpFileName(dmp);
      }
      
      if (log != null)
      {
        bean.setLogFileName(log);
      }
      
      if (gs != null)
      {
        bean.setGenerateScript(gs);
      }
      
      // An unchecked box sends no parameter, so this only ever turns bidirectional replication on.
      // Once set, it stays on.
      if (biRep != null)
      {
        bean.setBiReplication(true);      
      }
      
      if (TS != null)
      {
        parseAndPopulateSelectedTS(TS, bean);
      }
  
      bean.setSourceDirectoryObject(srcObj);
      bean.setDestDirectoryObject(destObj);
    }
    
    boolean hasError = false;
    Hashtable errors = new Hashtable();
    
    // Both directory objects and at least one tablespace are required. A process name may be
    // absent (null) when the optional section was never posted, but an empty name is an error and
    // reopens that section.
    if (srcObj == null || srcObj.equals(""))
    {
      errors.put("src_dir_obj", rb.getString("NO_DIR_OBJS"));
      hasError = true;
    }
    if (destObj == null || destObj.equals(""))
    {
      errors.put("dest_dir_obj", rb.getString("NO_DIR_OBJS"));
      hasError = true;
    }
    if (cap != null && cap.equals(""))
    {
      errors.put("capture_name", rb.getString("NO_PROCS"));
      hasError = true;
      request.setAttribute("showOptional", new Boolean(true));
    }
    if (prop != null && prop.equals(""))
    {
      errors.put("prop_name", rb.getString("NO_PROCS"));
      hasError = true;
      request.setAttribute("showOptional", new Boolean(true));
    }
    if (app != null && app.equals(""))
    {
      errors.put("apply_name", rb.getString("NO_PROCS"));
      hasError = true;
      request.setAttribute("showOptional", new Boolean(true));
    }
    if (TS == null || TS.equals(""))
    {
      errors.put("selectedTS", rb.getString("NO_TS_SELECTED"));
      hasError = true;
    }
    
    if (hasError)
    {
      setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
      return request.getParameter("pageName");          
    }
        
    // Check whether the selected Tablespaces exists at
    // Destination database or not
    Vector ts = parseAndCheckIfValid(TS, pageInfo);
    // Tablespaces already present at the destination are joined with commas, so [USERS, DATA]
    // becomes "USERS,DATA" in the TS_EXISTS message. This error is held back while the
    // relationship check still runs.
    if (ts != null && !ts.isEmpty())
    {
      MessageFormat msgFmt = new MessageFormat(rb.getString("TS_EXISTS"));
      int size = ts.size();
      Object[] args = new Object[1];
      StringBuffer buff = new StringBuffer();
      for (int i = 0; i < size; i++)
      {
        buff.append(ts.elementAt(i));
        if (i < (size-1))
          buff.append(",");
      }
      args[0] = buff.toString();
      String msg = msgFmt.format(args);
      errors.put(rb.getString("TBLSPC"), msg);
      hasError = true;
    }
    
    // Verify whether the relationship is OK or not
    if (cap != null && !cap.equals("") &&
        prop != null && !prop.equals("") &&
        app != null && !app.equals(""))
    {
      // Getting the command handler instance
      boolean valid = false;
      TTSCommandHandler hand = TTSCommandHandler.getInstance();
      
      try
      {
        // The relationship is checked only when all three process names are given. The last
        // argument tells the handler whether the destination is a Grid Control target.
        if (isGridControl(pageInfo))
        {
          valid = hand.validateQueueRelationship(pageInfo, getEMConnection(pageInfo), bean, 
              cap, prop, app, true);
        }
        else
        {
          valid = hand.validateQueueRelationship(pageInfo, getEMConnection(pageInfo), bean, 
              cap, prop, app, false);
        }        
      }
      catch (AdminObjectException ex)
      {
        ResourceBundle rb2 = ResourceBundle.getBundle(StreamsMsg.class.getName(), NLSUtil
            .getClientLocale(pageInfo.getServletRequest()));
        errors.put(rb2.getString("VALIDATION_ERROR"), rb2.getString("DISTRIB_ERROR"));
        setErrorMessage(request, "" , "error", rb2.getString("VALIDATION_ERROR"), errors);
        return request.getParameter("pageName");                  
      }
      
      if (!valid)
      {
        ResourceBundle rb1 = NLSUtil.getBundle(StrmSetupMsg.class.getName(), request);
        // This return carries any tablespace errors gathered above, together with the relationship
        // message.
        setErrorMessage(request, rb1.getString("MISSING_RELATIONSHIP"), "error", rb1.getString("ERROR"), errors);
        return request.getParameter("pageName");                
      }
    }
    
    if (hasError)
    {
      setErrorMessage(request, "" , "error", rb.getString("ERROR"), errors);
      return request.getParameter("pageName");          
    }
    
    // Creating the summary page (constructing the summary steps)
    // based on the choices a user had selected
    constructSummarySteps(pageInfo, TS);    
    return SUMMARY_PAGE;
  }

  /**
   * This method constructs the summarysteps for the 
   * summary page to show what steps will happen when
   * the Schedule Job btn in post of summary pages is 
   * pressed
   * 
   * @param pageInfo
   */
  private void constructSummarySteps(PageInfo pageInfo, String TS)
  {    
    HttpServletRequest request = pageInfo.getServletRequest();
    TTSBean bean = (TTSBean)getBean(pageInfo);
    
    if (bean != null)
    {
      ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(), NLSUtil.getClientLocale(request));
      ResourceBundle rb1 = ResourceBundle.getBundle(StreamsMsg.class.getName(), NLSUtil.getClientLocale(request));  
      StringBuffer buf = new StringBuffer();
      // The summary is plain text, with one line per step and a blank line between sections.
      buf.append(rb.getString("SRC_DB") + ": " + request.getParameter("target"));
      buf.append("\n");
      // The destination is shown by target name in Grid Control and by SID in Database Control.
      if (isGridControl(pageInfo))
        buf.append(rb.getString("DEST_DB") + ": " + bean.getTarDB());
      else
        buf.append(rb.getString("DEST_DB") + ": " + bean.getDestSid());
      buf.append("\n\n");
      buf.append(rb1.getString("SETUP_OP_KEY"));
      buf.append("\n");
      if (bean.isSrcCreateAdmin())
      {
        MessageFormat msgFmt = new MessageFormat(rb.getString("CREATE_SRC_ADMIN"));
        Object[] args = new Object[1];
        args[0] = bean.getSrcStrmUser();
        buf.append(msgFmt.format(args));
        buf.append("\n");
      }
      if (bean.isDestCreateAdmin())
      {
        MessageFormat msgFmt = new MessageFormat(rb.getString("CREATE_DEST_ADMIN"));
        Object[] args = new Object[1];
        args[0] = bean.getDestStrmUser();
        buf.append(msgFmt.format(args));      
        buf.append("\n");
      }
      buf.append(rb.getString("SETUP_STREAMS"));
      buf.append("\n");
      // Generate-script values "1" and "2" both add the script step, which names the source
      // directory object.
      if (bean.getGenerateScript().equals(ONE) || bean.getGenerateScript().equals(TWO))
      {
        MessageFormat msgFmt = new MessageFormat(rb1.getString("GEN_SCRIPT"));
        Object[] args = new Object[1];
        args[0] = bean.getSourceDirectoryObject();
        buf.append(msgFmt.format(args));      
        buf.append("\n");        
      }
      if (bean.isBiReplication())
      {
        buf.append(rb1.getString("BI_DIR_OP"));
      }
      buf.append("\n\n");
      buf.append(rb1.getString("CLONE_OP_KEY"));
      buf.append("\n");
      Vector selTS = this.parseAndReturnData(TS);
      if (selTS != null && !selTS.isEmpty())
      {
        MessageFormat msgFmt = new MessageFormat(rb1.getString("CLONE_TS"));
        int size = selTS.size();
        Object[] args = new Object[1];
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < size; i++)
        {
          buff.append(selTS.elementAt(i));
          if (i < (size-1))
            buff.append(",");
        }
        args[0] = buff.toString();
        buf.append(msgFmt.format(args));
      }
      buf.append("\n\n");
      buf.append(rb1.getString("STARTUP_OP_KEY"));
      buf.append("\n");
      buf.append(rb1.getString("STARTUP_OP_T1"));
      buf.append("\n");
      buf.append(rb1.getString("STARTUP_OP_T2"));
      bean.setActions(buf.toString());            
    }
  }

  /**
   * This method sets the summary attribute on relative 
   * to the steps the user has done so far
   * 
   * @param pageInfo
   */
  private String onSummaryPage(PageInfo pageInfo)
  {
    // Final check of th complete setup
    // and move to the next page
    return validateTSOptions(pageInfo);   
  }

  /**
   * This method populates the Tablespaces from the 
   * Original list and shows the page
   */
  private String prepareAndShowTSPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");

    // Initialize the pageName
    String newPage = null;
    if (pageName.equals(DDBGC_PAGE))
    {
      newPage = saveDestPageDataToBeanGC(pageInfo);

      if (newPage.equals(TS_PAGE))
      {
        TTSBean bean = (TTSBean) getBean(pageInfo);
        
        // setting the capture properties
        if (bean != null)
        {
          // Default process names are written every time the tablespace page is entered from a
          // destination page, replacing names edited earlier in the run. Tablespaces are then
          // reloaded from the source through the EM connection.
          bean.setCaptureName("STREAMS_CAPTURE");
          bean.setPropagateName("STREAMS_PROPAGATION");
          bean.setApplyName("STREAMS_APPLY");
          
          // getting the command handler instance
          TTSCommandHandler handler = TTSCommandHandler.getInstance();
          
          // populate the tablespaces vector
          handler.populateTablespaces(getEMConnection(pageInfo), bean);          
        }
      }
      
      return newPage;
    }
    else if (pageName.equals(DDBDC_PAGE))
    {
      newPage = saveDestPageDataToBeanDC(pageInfo);
      if (newPage.equals(TS_PAGE))
      {
        TTSBean bean = (TTSBean) getBean(pageInfo);
        
        // Setting the capture properties
        if (bean != null)
        {
          bean.setCaptureName("STREAMS_CAPTURE");
          bean.setPropagateName("STREAMS_PROPAGATION");
          bean.setApplyName("STREAMS_APPLY");    
        }
        
    	  // getting the command handler instance
    	  TTSCommandHandler handler = TTSCommandHandler.getInstance();
    	  
        // populate the tablespaces vector
        handler.populateTablespaces(getEMConnection(pageInfo), (TTSBean)getBean(pageInfo));
      }
      
      return newPage;
    }
    else if (pageName.equals(SUMMARY_PAGE))
    {
      // From the summary page, step 3 returns to the tablespace page with the bean unchanged.
      return TS_PAGE;
    }
    
    return TS_PAGE;
  }

  /**
   * This method returns the Database log mode
   */
  private String getArchiveLogMode(PageInfo pageInfo)
  {
    String mode = null;

    if (handler == null)
      handler = TTSCommandHandler.getInstance();

    try
    {
      mode = handler.getDBLogMode(getEMConnection(pageInfo));
    }
    catch (SQLException ex)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("Exception getting the db log mode : " + ex.toString());
    }

    return mode;
  }

  /**
   * How do we know where we are based on servlet context
   * If it is embedded DB console mode means its Database Control Else
   * If this is not embedded DB console mode means its Grid Control
   * 
   * @param pageInfo
   * @return
   */
  private boolean isGridControl(PageInfo pageInfo)
  {
    // if its grid control
    if (!EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
      return true;
    
    // It is reverse
    return false;
  }

  /**
   * Verifies the host credentials for the current target
   * 
   * @param pageInfo
   * @param userName
   * @param password
   * @return
   */
  private boolean verifyHostCredentials(PageInfo pageInfo, String userName, String password)
      throws Exception
  {
    // Checks the host login through the repository connection from ConnectionService, against the
    // target name and type in the request. Exceptions are logged and rethrown so that onFinish can
    // report them.
    HttpServletRequest request = pageInfo.getServletRequest();

    // Setting the name of the database
    String targetName = request.getParameter("target");
    String type = request.getParameter("type");
    boolean isValid = false;
    // Verifying the credentials
    try
    {
      ConnectionService connSrvc = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(), ConnectionService.class.getName());
      OracleConnection repConn= (OracleConnection) connSrvc.getConnection(request);
      Locale locale = NLSUtil.getClientLocale(request);
      isValid = StreamsRemoteHelper.verifyCredentials(repConn, userName, password, targetName, type, locale);      
    }
    catch (Exception ex)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("Exception validating host user : " + ex.toString());
      }
      throw ex;
    }

    return isValid;
  }

  /**
   * This method sets the Cancel button URL to be
   * used in different pages
   * 
   * @param pageInfo
   */
  private void setCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String cancelURL = null;
    
    String startPage = (String)getCachedObject(pageInfo, "invocationPage");

    HashMap map = new HashMap();
    map.put("target", request.getParameter("target"));
    map.put("type", request.getParameter("type"));

    // Without a cached invocationPage, no cancelURL attribute is set. An unrecognised value sets
    // it to null.
    if (startPage != null)
    {
      if (startPage.equals("applyMain"))
      {
        // Cancel will take to Apply Main page
        map.put("event", "applyMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/apply", map);
      }
      else if (startPage.equals("captureMain"))
      {
        // Cancel will take to Main Capture Page
        map.put("event", "captureMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/capture", map);        
      }
      else if (startPage.equals("propagateMain"))
      {
        // Cancel will take to Main Propagate Page
        map.put("event", "propagateMain");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/propagate", map);
      }
      else if (startPage.equals("dbMain"))
      {
        // Cancel will take to the Summary Page
        map.put("event", "doLoad");
        // This returns to sitemap page 4, the same page that onFinish's backURL points to.
        map.put("pageNum", "4");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/instance/sitemap", map);
      }
      else if (startPage.equals("setupMain"))
      {
        // Cancel will take to the Setup main page
        map.put("event", "showOptions");
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams", map);
      }
      else if( startPage.equals("overviewMain"))
      {
        cancelURL = URLUtil.getURL(request.getContextPath() + "/console/database/dist/streams/streamsOverview", map);      
      }
      request.setAttribute("cancelURL", cancelURL);
    }
  }

  /**
   * This method gets the schedule bean
   * 
   * @param pageInfo
   * @return
   */
  private Object getScheduleBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // One ScheduleBean per EM user is cached and reused across the flow. A new one starts with the
    // "now", "oneTimeOnly" and "indefinite" settings.
    ScheduleBean schBean = (ScheduleBean) getCachedObject(pageInfo, "SCHEDULEBEAN_"
        + getEMConnection(pageInfo).getUsername());

    if (schBean == null)
    {
      try
      {
        schBean = new ScheduleBean();

        // Getting the Connection for the Creation of
        // Schedule Bean
    		 ConnectionService connSrvc = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(), ConnectionService.class.getName());
    	   OracleConnection repConn= (OracleConnection) connSrvc.getConnection(request);
        schBean.setConnection(repConn);
        schBean.init("now", "oneTimeOnly", "indefinite", null, null, 0, 0, true);
      }
      catch (SQLException ex)
      {
        if (s_log.isDebugEnabled())
          s_log.debug("SQLException getting repository connection : " + ex.toString());
      }
      setCachedObject(pageInfo, "SCHEDULEBEAN_" + getEMConnection(pageInfo).getUsername(), schBean);
    }

    return schBean;
  }

  /**
   * Checks that the requested page is valid in the current
   * state of the flow, otherwise forwards to the database
   * home page with a timeout message
   */
  public PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
  {
    PageForward p = super.handleEvent(pageInfo);
    String pname = pageInfo.getFileName();
    String forwardURL = "";

    // Super runs first, and its forward is returned only when validateFileNameState accepts the
    // page. Otherwise the user is sent to the database home page with a timeout message, keeping
    // the target and type parameters.
    if (!validateFileNameState(pname, pageInfo))
    {

      HashMap forwardMap = new HashMap();
      ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo
          .getServletRequest());
      forwardMap.put("timeout_msg", rb.getString("OBJECT_TIMEOUT_MSG"));
      forwardMap.put("event", "doLoad");
      forwardMap.put("ctxType", "Databases");

      forwardURL = URLUtil.getURL(pageInfo.getServletRequest().getContextPath()
          + "/console/database/instance/sitemap", forwardMap);
      return new PageForward(ParamUtil.appendParams(forwardURL, "target, type", pageInfo
          .getServletRequest()), true);
    }

    return p;
  }

  /**
   * This is the help topic for each page and
   * will be invoked depending upon the page name 
   * 
   */
  public String getHelpTopic(PageInfo pageInfo)
  {
    String pageName = pageInfo.getFileName();
    String topic = null;

    if (pageName.equals(SRCDB_PAGE))
    {
      topic = "strms_cs_tspace_source_db";
    }
    else if (pageName.equals(SRC_CA_PAGE))
    {
      topic = "strms_cs_tspace_source_admin";
    }
    else if (pageName.equals(DST_CA_PAGE))
    {
      topic = "strms_cs_rep_tspace_dest_admin";
    }
    else if (pageName.equals(DST_CA_DC_PAGE))
    {
      topic = "strms_cs_rep_tspace_dest_admin";
    }
    else if (pageName.equals(DDBGC_PAGE))
    {
      topic = "strms_cs_rep_tspace_dest_db";
    }
    else if (pageName.equals(DDBDC_PAGE))
    {
      topic = "strms_cs_rep_tspace_dbc_dest_db";
    }
    else if (pageName.equals(TS_PAGE))
    {
      topic = "strms_cs_rep_tspace_tablespaces";
    }
    else if (pageName.equals(SUMMARY_PAGE))
    {
      topic = "strms_cs_rep_tspace_review";
    }
    else if (pageName.equals(SCRIPT_PAGE))
    {
      topic = "strms_cs_rep_tspace_save_scripts";
    }
    else if (pageName.equals(SDIR_PAGE) || pageName.equals(DDIR_PAGE))
    {
      topic = "strms_cs_rep_tspace_create_directory_object";
    }
    else if (pageName.equals(SCHEDULE_PAGE))
    {
      topic = "strms_cs_rep_tspace_schedule_job";
    }
    else if (pageName.equals(CONF_PAGE))
    {
      topic = "strms_cs_rep_tspace_job_confirmation";
    }
    else
      topic = null;

    return topic;
  }

  /**
   * Utility method to check if the given parameter
   * is a valid Positive int
   * 
   * @param val
   * @return
   */
  public static boolean isValidPositiveInt(String val, boolean nonZero)
  {
    boolean ret = false;
    // Examples: ("5", true) gives true; ("0", true) false; ("0", false) true; ("", false) true;
    // (null, true) false. "-3" is negative, and "12a", " 7" and "3000000000" all fail to parse, so
    // each gives false.
    if ((val != null) && (val.trim().length() > 0))
    {
      try
      {
        int intValue = Integer.parseInt(val);
        if (intValue > 0)
          ret = true;
        else if (0 == intValue)
        {
          if (false == nonZero)
          {
            ret = true;
          }
        }
      }
      catch (Exception e)
      {
        ret = false;
      }
    }
    else
      ret = (!nonZero);
  
    return ret;
  }

}
