/*
 * Holds the state of a four-step capture wizard: choose the source, choose objects, set job
 * options, then review. Construction records the request, locale, user and capture destination.
 * initCreateLike can then preload name, target, description and grant flag from an existing
 * baseline. Callers supply the target connection before setSpecifyScope and setCMCreds build their
 * helpers from it. validated checks the current step. doSubmitCaptureJob runs submitJob directly;
 * doCapture runs it on a background thread that clears the processing flag when done. submitJob
 * creates a scope spec, finds the target GUID, inserts a baseline row, schedules the job and
 * writes the job ID back onto the baseline.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.capture;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCommandHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCreds;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMWizBean;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecifyScope;
import oracle.sysman.dbTarget.db.changemgr.emo.job.JobHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
*  This bean tracks the variable data needed to drive the Capture wizard pages.
*/
public class Capture extends CMWizBean
{

  /**
   * The steps must stay contiguous from 1: setStepValue accepts only 1 through REVIEW_STEP, and
   * getSelectedIndex turns step N into pane index N-1.
   */
  public final static int SELECT_SOURCE_STEP =1;
  public final static int OBJECTS_STEP =2;
  public final static int JOB_OPTIONS_STEP = 3;
  public final static int REVIEW_STEP = 4;


  /**
  * The selected target.
  */
  private String m_selectedTarget = "";

  /**
  * The target's type.
  */
  private String m_targetType = "oracle_database";

  /**
  * Capture destination
  */
  private String m_captureDest;

  /**
  * target connection
  */
  private EMConnection m_tgtConn;

  /**
   * Target username
   */
  private String m_tgtUser;


  /**
  *  Processing start
  */
  private boolean m_isProcessing = false;


  /**
  *  Active capture thread
  */
  private Thread m_activeCaptureTd = null;



  /* CONSTRUCTOR */

  public Capture(HttpServletRequest p_request, ServletContext p_context) 
        throws SQLException
  {
      initialize(p_request, p_context);
  }   // end of Capture constructor

  /**
   * The capture destination is the console servlet path followed by s_captureRoot, so a console
   * path "/c" gives "/c/database/changemgr/capture/capture".
   */
  private void initialize(HttpServletRequest p_request, ServletContext p_context) 
       throws SQLException
  {
    m_request = p_request;
    m_context = p_context;
    m_console = EMServletUtil.getConsoleServletPath(p_context); 
    m_captureDest = m_console + s_captureRoot;
    m_locale = p_request.getLocale();
    m_emUser = LoginUtil.getUserName(p_request);
  }


  /**
   * Special init method for Create Like. Fill the values, determined from
   * initial guid
   */
  public void initCreateLike(HttpServletRequest p_request, ServletContext p_context,
            String srcBaseGuid, String srcSsGuid)
       throws SQLException
  {
    // Both GUIDs are hex strings that the query turns into raw values with hextoraw.
    m_guid = srcBaseGuid;
    m_specGuid = srcSsGuid;
    m_isCreateLike = true;
    m_request = p_request;
    m_context = p_context;

    Connection repConn = null;
    PreparedStatement stmt = null;
    ResultSet result = null;

    try
    {
      repConn = CMDBUtils.getRepConnection(p_request, p_context);
      stmt = repConn.prepareStatement("select bl.baseline_name, bl.source_name, " +
          "bl.description, ss.flags as flags from mgmt_cm_baselines bl, " +
          "mgmt_cm_scopespecs ss where bl.baseline_guid = hextoraw(?) and " +
          "bl.baseline_ss = ss.ss_guid and ss.ss_guid = hextoraw(?) ");
      stmt.setString(1, m_guid);
      stmt.setString(2, m_specGuid);
      result = stmt.executeQuery();
      // Only the first matching row is read; if none matches, the name, target, description and
      // grant fields keep their earlier values.
      if (result.next())
      {
        m_newName = result.getString("baseline_name");
        m_selectedTarget = result.getString("source_name");
        m_newDescription = result.getString("description");
        // Only bit 0 of flags sets the grant option: flags 5 gives 5&1=1 and so true, while flags
        // 4 gives 0 and so false.
        m_grant = ((result.getInt("flags") & 1) ==1) ? true : false;
      }
    }
    catch (SQLException sqle)
    {
      // The exception is rethrown unchanged; the finally block still runs.
      throw sqle;
    }
    finally
    {
      JDBCUtil.close(repConn, stmt, result);
    }
  }



  /**
   * Set the capture job processing state.
   */
  private void setIsProcessing(boolean isProcessing)
  {
    m_isProcessing = isProcessing;
  }

    /**
     * Scope selection uses the same connection as the target, set through setTgtConnection.
     */
    public Connection getSSConnection()
    {
      return getTgtConnection();
    }

    public Connection getTgtConnection()
    {
        return m_tgtConn;
    }
    

    /**
     * Handle the final submission
     */
    public void doSubmitCaptureJob() throws Throwable
    {
      submitJob();
    } 

    /**
     *  Start the active capture job processing
     */
    public void doCapture()
    {
      // The flag is set before the thread starts, so a page that checks getIsProcessing right away
      // already sees true; ActiveCaptureThread clears it when it ends.
      setIsProcessing(true);
     
      // start a thread to submit the capture job
      m_activeCaptureTd = new Thread(new ActiveCaptureThread());
      m_activeCaptureTd.start();
    }


    public boolean getIsProcessing()
    {
      return m_isProcessing;
    }


    public void setTgtConnection(EMConnection p_conn)
    {
        m_tgtConn = p_conn;
        // The username is cached with the connection, and a null connection clears it.
        m_tgtUser = (m_tgtConn == null)? null : m_tgtConn.getUsername();
    }


    /**
     * With no target connection the version is an empty string. The SpecifyScope is built once,
     * with the create-like GUIDs; later calls only pass it the current version.
     */
    public void setSpecifyScope()
    {
      String dbVersion = "";
      if (m_tgtConn!= null) 
      {
        dbVersion = m_tgtConn.getDBVersion();
      }

      if (m_specifyScope == null)  // not created yet
      {
        m_specifyScope = new SpecifyScope(m_request, m_context, dbVersion, "captureForm", 
            m_isCreateLike, m_guid, m_specGuid);
      }
      else
      {
        m_specifyScope.updateVersion(dbVersion);
      }
    }

    public String getGuid()
    { 
      return null;
    }

    public int getVersion()
    {
      return -1;
    }

    /**
     * The same CMCreds object is reused but initialized again on every call with the current
     * connection, target and type, so setTgtConnection, setTarget and setType should come first.
     */
    public void setCMCreds()
    {
      if (m_cmCreds == null) // not created yet
      {
        m_cmCreds = new CMCreds();
      }
      m_cmCreds.initialize(m_request, m_context, m_tgtConn);
      m_cmCreds.setLeftTargetName(m_selectedTarget);
      m_cmCreds.setLeftTargetType(m_targetType);   
    }


    /** 
     * Set the current wizard step.
    */
    public void setStepValue(int step) 
    {
      // A step outside 1..4 is ignored without error; for example, 5 leaves the current step
      // unchanged.
      if ( (step > REVIEW_STEP) || (step < SELECT_SOURCE_STEP) ) return;
      m_stepValue = step;
    }

    /**
     * Get the currently 'selected' pane index, 
     * based on the current step value.
     * Note: expects contiguous series of step values from 1 to N.
    */
    public int getSelectedIndex() 
    {
      // For example, step 1 (select source) gives index 0.
      return getStepValue() - 1;
    }


    public int getStepValue()
    {
      return m_stepValue;
    }

    /**
     *  Get the top number of steps in the form
    */
    public int getMaxStepValue()
    {
      return (int) REVIEW_STEP;
    }


    /* CAPTURE WIZARD SPECIFIC PROPERTIES */

    /**
    *  Get the capture destination
    */
    public String getCaptureDestination()
    {
      return m_captureDest;
    }


    /**
     *  Get the title string for the capture wizard pages
     */
    public String getTitleString()
    {
      // The message class is looked up once and kept in the static changeMgrCommonMsgClass; the
      // bundle is then loaded for the user's locale.
      ResourceBundle rb = ResourceBundle.getBundle(
            ((changeMgrCommonMsgClass == null ? changeMgrCommonMsgClass = classForName(
              "oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")
              : changeMgrCommonMsgClass).getName()), m_locale);

      switch (m_stepValue)
      {
          case SELECT_SOURCE_STEP:
          return CMUIUtils.getDisplayString(rb, "CAPTURE_SELECT_SOURCE");
        
          case OBJECTS_STEP:
        // On the branched objects page the title depends on the scope mode: object mode gives
        // OBJECTS_ADD, and schema mode or no scope gives OBJECTS_ADD_SCHEMA.
        if (m_isBranchedStep)
        {
          boolean isScObj = ((m_specifyScope != null) && m_specifyScope.getObjectMode() == true);
                return CMUIUtils.getDisplayString(rb, (isScObj) ? "OBJECTS_ADD" : "OBJECTS_ADD_SCHEMA");
        }
        else
        {
          return CMUIUtils.getDisplayString(rb, "CAPTURE_OBJECTS");
        }
          
          case JOB_OPTIONS_STEP:
        return CMUIUtils.getDisplayString(rb, "CAPTURE_JOB_OPTIONS");
        
        case REVIEW_STEP:
        return CMUIUtils.getDisplayString(rb, "CAPTURE_REVIEW");
      
        }
        // Reached only when the step is outside 1..4.
        return null;
    }

    public String getTgtUser()
    {
      return m_tgtUser;
    }

    public String getTarget()
    {
        return m_selectedTarget;
    }

    public void setTarget(String value)
    {
        m_selectedTarget = value;
    }

    public String getType()
    {
        return m_targetType;
    }

    public void setType(String value)
    {
        m_targetType = value;
    }

    /**
    *  Submit the job
    */
    private void submitJob()
      throws Throwable
    {
      Connection repConn = null;
      PreparedStatement stmt = null;
      ResultSet result = null;

      CMCommandHandler cmdHandler = null;
      JobHandler jobHandler = null;
      String crSetName = null;

      String baselineGuid = null;
      String scopeSpecGuid = null;
      String targetGuid = null;


      try
      {
        cmdHandler = CMCommandHandler.instance();

        // A scope spec is made only when both the handler and the scope exist. Object mode passes
        // the object list and null schemas; schema mode does the reverse. If it is skipped,
        // scopeSpecGuid stays null, so the target lookup and the baseline insert are skipped too.
        if (cmdHandler != null && m_specifyScope != null)
        {
          repConn = CMDBUtils.getRepConnection(m_request, m_context); 
          boolean isScObj = m_specifyScope.getObjectMode();
          scopeSpecGuid = cmdHandler.createScopeSpec(repConn, isScObj,
              m_specifyScope.getTypeCode(), m_grant,
              m_specifyScope.getIncludeAllFlag(), (isScObj ? null : m_specifyScope.getSchemaNames()),
              (isScObj ? m_specifyScope.getObjects() : null));
        }

        // get target guid
        if (scopeSpecGuid != null)
        {
          // The target is matched by name alone and only the first row is used; the statement and
          // result set are closed right after.
          stmt =  repConn.prepareStatement("select target_guid from mgmt_targets where " +
               "target_name=?");
          stmt.setString(1, m_selectedTarget);
          result = stmt.executeQuery();
          if (result.next()) targetGuid = result.getString("target_guid"); 
          JDBCUtil.close(stmt, result);
        }

        // insert capture baseline record
        if (scopeSpecGuid != null && targetGuid != null)
        {
          // A baseline row is inserted only when both GUIDs were found; otherwise baselineGuid
          // stays null and goes to scheduleCaptureJob as null.
          baselineGuid = cmdHandler.createBaselineBeforeCapture(repConn, m_newName,
           LoginUtil.getUserName(m_request), scopeSpecGuid, targetGuid, m_newDescription);
        }


        jobHandler = JobHandler.instance();
        Schedule sch = null;
        JobCredRecord[] creds = null;
        String[] retvals = null;

        if (m_scheduleBean != null) 
        {
            // With no schedule bean, sch stays null when the job is scheduled.
            ScheduleData schData = new ScheduleData(m_scheduleBean);
            sch = schData.getSchedule();
        }
   
        if (m_cmCreds != null)
        {
            crSetName = m_cmCreds.getCredSetName();
            creds =  m_cmCreds.getCMJobCreds();
        }

        if (jobHandler != null)
        {
          // The job gets the baseline GUID, the credential set name, the schedule and the
          // credentials gathered above; any of these may be null.
          retvals =  jobHandler.scheduleCaptureJob(repConn, m_locale, m_selectedTarget,
                m_targetType, baselineGuid, crSetName, sch, creds);
        }

        // The returned array holds the job ID, execution ID and job name in that order; with fewer
        // than three entries all three fields keep their earlier values.
        if (retvals != null && retvals.length >= 3)
        {
          m_jobId = retvals[0];
          m_execId = retvals[1];
          m_jobName = retvals[2];
        }

        // update the baseline with the assigned job ID
        if (cmdHandler != null && baselineGuid != null && m_jobId != null) 
          cmdHandler.setJobID(repConn, baselineGuid, m_jobId);
      }
      catch (Throwable t)
      {
        // Details and a stack trace are printed only when debug is on; in every case the throwable
        // is rethrown.
        if (s_log.isDebugEnabled() && t != null) 
        {   
          s_log.debug("  Exception submitting capture job.  " +
          "target="+ m_selectedTarget + ", " + "targetType=" + m_targetType +
          ", blGuid=" + baselineGuid + 
          ", crSetName=" + crSetName + "  >>>  ");
          t.printStackTrace();
        }   

        throw t;
      }
      finally
      {
        // Closing here covers both the normal path and the failure path.
        JDBCUtil.close(repConn, stmt, result);   
      }
    }   // end of submit job method


    /**
     * Holds the message bundle class once it is first needed; getTitleString and validated share
     * it.
     */
    static Class changeMgrCommonMsgClass;
    

    /**
    *  Perform capture page field validations.
    */
    public boolean validated(HttpServletRequest p_request, 
                ServletContext p_context)
    {
      Connection repConn = null;
      // Maps a field label to its error text; a second error for the same label would replace the
      // first.
      Hashtable msgs = new Hashtable();
      ResourceBundle rb = ResourceBundle.getBundle(
        ((changeMgrCommonMsgClass == null ? changeMgrCommonMsgClass = classForName(
          "oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")
          : changeMgrCommonMsgClass).getName()), m_locale);


      try { // setup connection
        repConn = CMDBUtils.getRepConnection(p_request, p_context);

        // Only the source step checks the name and database. The objects and job options steps are
        // checked only when not branched, and the review step is never checked.
        if (m_stepValue == SELECT_SOURCE_STEP) 
        {
          if (!nameValidated(repConn, "BASELINES")) 
          {
            String sTmp = CMUIUtils.getDisplayString(rb, "BASELINE_NAME");
            msgs.put(sTmp, CMUIUtils.getDisplayString(rb, "ERR_UNIQUE_NAME"));
          }

          if (!sourceDatabaseValidated(repConn, m_selectedTarget, m_targetType))
          {
            String sTmp = CMUIUtils.getDisplayString(rb, "DATABASE");
            msgs.put(sTmp, CMUIUtils.getDisplayString(rb, "ERR_SOURCE_DB"));
          }
        }
        else if (m_stepValue == OBJECTS_STEP && !m_isBranchedStep)   // Objects step
        {
          scopeSpecValidated(msgs, rb);
        }
        else if (m_stepValue == JOB_OPTIONS_STEP && !m_isBranchedStep)
        {
          credentialsValidated(repConn, msgs, rb);
        }
        /* else no validation at final step */
      }
      catch (Throwable t)
      {
        // A failure here is logged, and the page is treated as not validated.
        s_log.error("Exception validating capture page. step=" + m_stepValue, t);
        return false;
      }
      finally
      {
            JDBCUtil.close(repConn);
      }

      // send messages if invalid
      if (msgs != null && !msgs.isEmpty())
      {
        CMUIUtils.setupMessaging(p_request, rb, msgs, "error", 
                null, "EXAMINE_ERRORS_MAIN");
        return false;
      }

      return true;
    }   // end of validate method


    /** 
    * Thread class for the active capture
    */
    private class ActiveCaptureThread implements Runnable
    {
      public ActiveCaptureThread()
      {
      }


      /**
       * submitJob runs on this thread, and any Throwable is logged rather than thrown, so the
       * processing flag is cleared whether the submission succeeds or fails.
       */
      public void run()
      {
        try
        {
          submitJob();
        }
        catch (Throwable th)
        {
          s_log.error("Exception submitting capture job. target=" + m_selectedTarget, th);
        }
        setIsProcessing(false);
      }
    }   // end of active capture thread class



    /**
     * A missing class becomes NoClassDefFoundError, an unchecked error, so static field
     * initializers can call this without a throws clause.
     */
    static Class classForName(String p_class)
    {
      try
      {
        return (Class.forName(p_class));
      }
      catch (ClassNotFoundException cnfe)
      {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }



  /* STATIC DATA MEMBERS */

  static Class captureClass;

  /**
   * The logger is named after this class, which is resolved through classForName and cached in
   * captureClass.
   */
  private static final Category s_log = Category.getInstance(
       (captureClass == null ? captureClass = classForName(
          "oracle.sysman.dbTarget.db.changemgr.emo.capture.Capture")
          : captureClass)
       );

  private static final String s_captureRoot = "/database/changemgr/capture/capture";

  /**
   * The wizard starts at the select source step.
   */
  protected int m_stepValue = SELECT_SOURCE_STEP;   // toplevel step
}  // end of Capture.java
