package oracle.sysman.dbTarget.db.changemgr.emo.job;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCommandHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Builds parameter lists for capture and comparison jobs and schedules or edits them through
 * JobManager. Shared through a single lazily created instance.
 */
public class JobHandler
{
  // Static class variables
  /**
   * Log4J Category for logging debug messages
   */
  private static final Category s_log =
    Category.getInstance(JobHandler.class);

  private static JobHandler s_jobHandler = null;

  /**
   * Parameter names the job reads for the left, or only, target's credentials.
   */
  static final String PARAM_CREDENTIAL_SET_NAME = "credential_set_name";
  /**
   * The value sent under this name is a column-name array, not a single string.
   */
  static final String PARAM_CREDENTIAL_COLUMNS = "credential_columns";

  /**
   * Parameter names for the right target's credentials. They are sent only when both targets are
   * databases.
   */
  static final String PARAM_RIGHT_CREDENTIAL_SET_NAME = "right_credential_set_name";
  static final String PARAM_RIGHT_CREDENTIAL_COLUMNS = "right_credential_columns";


  // static constants
  private static final String DB_CREDS_NORMAL_ROLE = "role";

  /**
   * Column names used for the SYSDBA credential set, in the order user, password, role.
   */
  private static final String DB_CREDS_PRIV_USER = "sysDBAUserName";
  private static final String DB_CREDS_PRIV_PASS = "sysDBAPassword";
  private static final String DB_CREDS_PRIV_ROLE = "sysDBARole";

  /**
   * Values of the comparison_flag parameter, naming which side or sides are databases.
   */
  static final String   BOTH_DB   = "BOTH";
  static final String   LEFT_DB    = "LEFT";
  static final String   RIGHT_DB  = "RIGHT";
  static final String   NONE_DB   =  "NONE";


  /**
   * Job type names passed to JobManager when scheduling.
   */
  public static final String  JOB_TYPE_CAPTUREBASELINE  = "CaptureBaseline";
  public static final String  JOB_TYPE_COMPARISON = "Comparison";



  // SQL statement to get the execution id and job name for job in the MGMT_JOB_EXEC_SUMMARY view
  public static final String s_getJobInfo =
    "select exec.execution_id as execution_id, "+
      "job.job_name as job_name, "+
      "job.job_owner as job_owner, "+
      "job.job_description as job_description "+
    "from mgmt_job_exec_summary exec, "+
      "mgmt_job job "+
    "where job.job_id = hextoraw(?) and exec.job_id = hextoraw(?)";


  /**
   * Static JobHandler factory method
   *
   * @return JobHandler - Returns static instance of JobHandler object
   */
  public static synchronized JobHandler instance()
  {
    // The method is synchronized, so concurrent first calls still create exactly one instance.
    if (s_jobHandler == null)
    {
      s_jobHandler = new JobHandler();
    }
    return s_jobHandler;
  }



  /**
   * Constructs a JobHandler object.
   */
  private JobHandler()
  {
  }


  //---------------------------------------------------------------------------------------
  // capture jobs
  //---------------------------------------------------------------------------------------

  /**
   * Schedule a capture job.
   *
   * @param conn  Connection - database connection.
   * @param locale   a Locale value used to upper-case the target name in the job name.
   * @param targetName  String - target name.
   * @param targetType  String - target type.
   * @param blGuid      String - baseline version's GUID
   * @param setName     String - name of credential set
   * @param sch  Schedule - job schedule
   * @param creds JobCredRecord[] - credential overrides
   *
   * @return String[] array: scheduled job id, execution id, job name.
   *
   * @throws IllegalArgumentException  if input params are invalid.
   * @throws SQLException   if unable to query the server.
   * @throws Throwable if unable to schedule job.
   */
  public String[] scheduleCaptureJob(Connection conn,
                               Locale locale,
                               String  targetName,
                               String  targetType,
                               String blGuid,
                               String setName,
                               Schedule sch,
                               JobCredRecord[] creds)
    throws IllegalArgumentException,
           SQLException,
           Throwable
  {
    // Only these four are checked. setName, sch and creds may be null, and a null setName drops
    // the credential parameters.
    if (conn == null || targetName == null
        || targetType == null || blGuid == null) {
      throw new IllegalArgumentException("One or more invalid params:"
          + " targetName=" + targetName
          + ", targetType=" + targetType
          + ", blGuid=" + blGuid );
    }

    String  jobName = "";
    String[]   id = null;

    try {

//////////////////////////////////////////////////////////////////////
// Define targets
//////////////////////////////////////////////////////////////////////
      Target [] targets = new Target[] {new Target(targetName , targetType)};


//////////////////////////////////////////////////////////////////////
// Define parameters
//////////////////////////////////////////////////////////////////////
      Parameter [] parameters = new Parameter[]{};
      parameters = formatCaptureJobParameters(blGuid,setName);


//////////////////////////////////////////////////////////////////////
// Define job properties
//////////////////////////////////////////////////////////////////////
      String  jobType = JOB_TYPE_CAPTUREBASELINE;
      String  jobDesc =  "Capture baseline version";

/// create job, submit job
      String nextSeq = "";
      // The sequence is read on the same connection that the job is later committed on.
      nextSeq = JobUtil.getNextJobSequence(conn);

      // Upper-casing uses the caller's locale, so the same target name can produce different job
      // names under different locales. Example: target "orcl", sequence "42" gives
      // "BASELINE_ORCL_42".
      jobName =  "BASELINE_" + targetName.toUpperCase(locale) + "_" + nextSeq;
      // scheduleJob commits on conn before returning.
      id = scheduleJob(conn, jobName,jobType,jobDesc, targets, parameters,creds,sch);

    } catch (SQLException e) {
      e.printStackTrace();
      // The original exception is rethrown unchanged after printing, so callers see the same type.
      throw e;
    } catch (Throwable t) {
      t.printStackTrace();
      throw t;
    }

    // Reached only when scheduleJob returned, so id is non-null here.
    return new String[] {id[0], id[1], jobName};
  }



  // ----------------------------------------------------------------------------------
 /**
  * getCredentialColumns: returns the DB column name values for the credential type
  * @param credentialSetName String - credential set name.
  *        (DBCredsNormal or DBCredsSYSDBA).
 *
  * @return String[] - list of column names of the DB table.
  *
  *
  */
 // ----------------------------------------------------------------------------------
  String[] getCredentialColumns(String credentialSetName)
  {
    /*
     * The expeted values of credentialSetName are DBCredsNormal and DBCredsSYSDBA
     */
    if("DBCredsNormal".equals(credentialSetName))
      return new String[] {"username", "password", DB_CREDS_NORMAL_ROLE};
     else if("DBCredsSYSDBA".equals(credentialSetName))
      return new String[] {DB_CREDS_PRIV_USER, DB_CREDS_PRIV_PASS, DB_CREDS_PRIV_ROLE};
    else
      return null;

  }

  // ----------------------------------------------------------------------------------
 /**
  * formatCaptureJobParameters: build parameter array needed by jobs API.
  *
  * @param  baselineID String - baseline version ID
  * @param  credentialSetName String - credential set name (DBCredsNormal or DBCredsSYSDBA).
  *
  * @return Parameter[] - job params.
  */
  // ----------------------------------------------------------------------------------
public Parameter[] formatCaptureJobParameters(String baselineID,
                                                   String  credentialSetName )
  {
    // A null set name means no credential parameters. The array then has exactly 1 element,
    // otherwise 3.
    boolean  useCredParam = (credentialSetName != null);
    /* 1 element for baseline_id param */
    int  numParam = 1;
    if (useCredParam) numParam += 2; // two more parameters


    Parameter[] parameters = new Parameter[numParam];
    int
    i = 0;

    parameters[i++] = new Parameter("baseline_id", baselineID);

    if (useCredParam)
    {
      parameters[i++] = new Parameter(PARAM_CREDENTIAL_SET_NAME, credentialSetName);
      // getCredentialColumns returns null for any set name other than the two it knows, so this
      // parameter's value can be null.
      parameters[i++] = new Parameter(PARAM_CREDENTIAL_COLUMNS,  getCredentialColumns(credentialSetName) );
    }


    // Every slot is filled here, and i equals numParam.
    return parameters;
  }




  //---------------------------------------------------------------------------------------
  // Comparison jobs
  //---------------------------------------------------------------------------------------

   /**
   * Schedule a comparison job.
   *
   * @param conn  Connection - database connection.
   * @param locale - locale value
   * @param targetName  String left target name.
   * @param targetType  String left target type.
   * @param rightTargetName  String - right target name.
   * @param rightTargetType  String - right target type.
   * @param comGuid  String em comparison guid.
   * @param setName  String  left credential set name.
   * @param rightSetName  String - right credential set name.
   * @param sch  Schedule job schedule
   * @param creds JobCredRecord[] - credential overrides
   *
   * @return String[] array: scheduled job id, execution id, job name.
   *
   * @throws IllegalArgumentException  if input params are invalid.
   * @throws SQLException   if unable to query the server.
   * @throws Throwable if unable to schedule job.
   */
  public String[] scheduleCompareJob(Connection conn,
                               Locale locale,
                               String  targetName,
                               String  targetType,
                               String rightTargetName,
                               String rightTargetType,
                               String comGuid,
                               String setName,
                               String rightSetName,
                               Schedule sch,
                               JobCredRecord[] creds)
    throws IllegalArgumentException,
           SQLException,
           Throwable
  {
    // rightTargetName, rightTargetType and both set names are not checked here.
    if (conn == null || targetName == null
        || targetType == null || comGuid == null) {
      throw new IllegalArgumentException("One or more invalid params:"
          + " targetName=" + targetName
          + ", targetType=" + targetType
          + ", comGuid=" + comGuid );
    }

    String  jobName = "";
    String[]   id = null;

    try {

//////////////////////////////////////////////////////////////////////
// Define left target, right target, target flag
//////////////////////////////////////////////////////////////////////
      Target  [] targets = null;
      Parameter [] parameters = null;

      // Only database targets are handed to the job. The flag tells the job which side the
      // remaining target belongs to. rightTargetType is dereferenced here, so it must be non-null
      // even though the check above does not test it.
      if (targetType.equals("oracle_database") && rightTargetType.equals("oracle_database"))
      {
         targets = new Target[] {new Target(targetName, targetType), new Target(rightTargetName, rightTargetType)};
           parameters = new Parameter[] {};
          parameters = formatCompareJobParameters(BOTH_DB,comGuid, setName,rightSetName);
      }
      else if (targetType.equals("oracle_database") && !rightTargetType.equals("oracle_database"))
       {
          targets = new Target[] {new Target(targetName, targetType)};
          // right target is non-db
          parameters = new Parameter[] {};
          parameters = formatCompareJobParameters(LEFT_DB,comGuid,setName,null);
       }
       else if (!targetType.equals("oracle_database") && rightTargetType.equals("oracle_database"))
       {
          targets = new Target[] {new Target(rightTargetName, rightTargetType)};
          // left target is non-db
          parameters = new Parameter[] {};
          // When only the right side is a database, its set name goes in the left slot. It is
          // therefore sent under credential_set_name, not right_credential_set_name, and
          // rightSetName's own slot stays empty.
          parameters = formatCompareJobParameters(RIGHT_DB,comGuid,rightSetName,null);
       }
       else
       {
          // neither target is a database
          targets = new Target[] {};
          // With no database target the job runs with an empty target list, and only comparison_id
          // and comparison_flag are sent.
          parameters = new Parameter[] {};
          parameters = formatCompareJobParameters(NONE_DB,comGuid, null, null);
       }

//////////////////////////////////////////////////////////////////////
// Define job properties
//////////////////////////////////////////////////////////////////////
      String  jobType = JOB_TYPE_COMPARISON;
      String  jobDesc =  "Comparison version";


/// create job, submit job
      String nextSeq = "";
      nextSeq = JobUtil.getNextJobSequence(conn);

      // The name always uses the left target name, even when only the right target is a database
      // and the left one is not in the job's target list.
      jobName =  "COMPARISON_" + targetName.toUpperCase(locale) + "_" + nextSeq;
      // scheduleJob commits on conn before returning.
      id = scheduleJob(conn, jobName,jobType,jobDesc, targets, parameters,creds,sch);

    } catch (SQLException e) {
      e.printStackTrace();
      throw e;
    } catch (Throwable t) {
      t.printStackTrace();
      throw t;
    }

    // Reached only when scheduleJob returned, so id is non-null here.
    return new String[] {id[0], id[1], jobName};
  }



    // ----------------------------------------------------------------------------------
 /**
  * formatCompareJobParameters: build parameter array needed by jobs API.
  *
  * @param  comparisonFlag String - which targets are databases (BOTH, LEFT, RIGHT or NONE).
  * @param  comparisonID String - comparison version ID.
  * @param  credentialSetName String credential set name for the left target.
  * @param  rightCredentialSetName String - credential set name for the right target.
  *
  * @return Parameter[] - job params.
  */
  // ----------------------------------------------------------------------------------
   public Parameter[] formatCompareJobParameters( String comparisonFlag,
                                                   String  comparisonID,
                                                   String  credentialSetName,
                                                   String rightCredentialSetName)
  {
    // Size is 2 plus 2 for each non-null set name. Example: left "DBCredsNormal" and right null
    // gives 4 parameters. Both set gives 6, neither gives 2.
    boolean  useCredParam = (credentialSetName != null);
    boolean  useRightCredParam = (rightCredentialSetName != null);
    /* 2 elements for comparison_id and comparison_flag params */
    int  numParam = 2;
    if (useCredParam) numParam += 2; // two more parameters
    if (useRightCredParam) numParam += 2; // two more parameters


    Parameter[] parameters = new Parameter[numParam];
    int
    i = 0;

    parameters[i++] = new Parameter("comparison_id", comparisonID);
    parameters[i++] = new Parameter("comparison_flag", comparisonFlag);


    if (useCredParam)
     {
        parameters[i++] = new Parameter(PARAM_CREDENTIAL_SET_NAME, credentialSetName);
        parameters[i++] = new Parameter(PARAM_CREDENTIAL_COLUMNS,  getCredentialColumns(credentialSetName) );
     }


    if (useRightCredParam)
    {
        parameters[i++] = new Parameter(PARAM_RIGHT_CREDENTIAL_SET_NAME, rightCredentialSetName);
        parameters[i++] = new Parameter(PARAM_RIGHT_CREDENTIAL_COLUMNS,  getCredentialColumns(rightCredentialSetName) );
    }

    // Every slot is filled: comparison_id, comparison_flag, then the left pair, then the right
    // pair, each pair present only if its name is non-null.
    return parameters;
  }


  /////////////////////////////////////////////////////////////////////////////////////////
  // jobs commands
  //////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Create a single job.
   *
   * @param conn     connection
   * @param jobName  job name.
   * @param jType    job type name.
   * @param jDesc    job description
   * @param targets  array of target names and types for the job.
   * @param params   array of params for the job.
   * @param overridenCreds Credentials that will override default credentials associated with the targets
   * @param  sch  Schedule job schedule
   *
   * @return String[] containing the job id and the job execution ID.
   *
   * @throws SQLException if unable to query the server.
   *
   */
  public String[] scheduleJob(Connection conn,
                              String jobName,
                              String jType,
                              String jDesc,
                              Target[] targets,
                              Parameter[] params,
                              JobCredRecord[] overridenCreds,
                              Schedule sch)
    throws SQLException
  {
    JobManager jobManager = JobManager.instance();

    String         id[]     = null;

    boolean        isCommitted = false;

    try {
      // submit job
      if (s_log.isDebugEnabled())
      {
          s_log.debug("Submitting job " + jobName + " with schedule " + sch);
      }

      // Printed to standard output regardless of the log level.
      System.out.println("Submitting job " + jobName + " with schedule " + sch);


      // The returned array holds the job id at index 0 and the execution id at index 1. Callers
      // index into it without checking its length.
      id = jobManager.scheduleJob(
          conn,jobName,jType,jDesc,null,targets,params,sch,overridenCreds);

      if (s_log.isDebugEnabled())
      {
        s_log.debug("******* Sumbitted Job  ID: " + id[0]);
        s_log.debug("******* Sumbitted Exec ID: " + id[1]);
      }

      /*
       * At this point we have successfuly persisted the Job and Execution records
       */
      conn.commit();
      // Set only after commit() returns normally. A failing commit therefore still triggers the
      // rollback below.
      isCommitted = true;

      if (s_log.isDebugEnabled())
      {
        s_log.debug("schedule job successfully committed");
      }
    } finally {
      // Any exception from scheduling or from the commit skips the flag, so the transaction is
      // rolled back here before the exception propagates. The job and execution records are then
      // never left half-written on the connection.
      if (isCommitted == false)
        JDBCUtil.forceTransactionRollback(conn);

    }

    return id;
  }




/**
   * This method provides the action functionality for editing a job.
   *
   * @param pageInfo object used by this method to obtain the HttpServletRequest.
   * @param jobId The id of the job used for editing.
   * @param target The target name.
   * @param targetType The target type.
   * @param blGuid  EM Baseline version GUID.
   * @param credSetName Name of credential set.
   * @param sch  job schedule.
   * @param creds  job credentials.

   * @return an array of Java String objects representing the id of the
   * scheduled job, the id of the associated job execution and the job name.
   *
   * @exception Throwable if something went wrong.
   */
  public String[] doEditJob(PageInfo pageInfo, String jobId,
                                String target, String targetType,
                                String blGuid, String credSetName,
                                Schedule sch, JobCredRecord[] creds) throws Throwable
  {
    JobManager  jobMananger = JobManager.instance();
    HttpServletRequest request = pageInfo.getServletRequest();
    Connection repConn       = null;
    PreparedStatement stmt   = null;
    ResultSet         result = null;
    String [] retvals = null;

    try
    {
      // get all the bits and pieces we need to edit the job
      String jobName     = null;
      String execId      = null;
      String owner       = null;
      String description = null;
      // An edited capture job gets exactly the parameters a newly scheduled capture job would get.
      Parameter[] params = formatCaptureJobParameters(blGuid,credSetName);
      Target[]      targets = {new Target(target, targetType)};

      repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());

      stmt = repConn.prepareStatement(s_getJobInfo);

      // Both placeholders take the same id, one for the job table and one for the execution
      // summary. hextoraw() means jobId must be a hex string.
      stmt.setString(1, jobId);
      stmt.setString(2, jobId);
      result = stmt.executeQuery();

      // Only the first row is read. If no row matches, all four values stay null and are passed to
      // editJob as null.
      if (result.next())
      {
        execId      = result.getString("execution_id");
        jobName     = result.getString("job_name");
        owner       = result.getString("job_owner");
        description = result.getString("job_description");
      }
      // The statement and result set are released before editJob runs on the same connection.
      JDBCUtil.close(stmt, result);

      // The edit keeps the existing name, owner and description but replaces parameters, targets,
      // schedule and credentials.
      jobMananger.editJob(repConn, jobName, false, owner, description,
                          params, targets, sch, creds);

      // The id returned is the caller's job id, not one produced by the edit.
      retvals = new String[]{jobId, execId, jobName};
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("  Exception editing job."
            + "  target=" + target
            + ", targetType=" + targetType
            + ", blGuid=" + blGuid
            + ", crSetName=" + credSetName
            + "  >>>  "
            );
        e.printStackTrace();
      }
      throw (e);
    }
    finally
    {
      // Statement and result were already closed after the query on the normal path. This call
      // also covers an exception thrown before that point.
      JDBCUtil.close(repConn, stmt, result);
    }
    return retvals;
  }




/**
   * This method provides the action functionality for creating a job from schedule
   *
   * @param pageInfo object used by this method to obtain the HttpServletRequest.
   * @param target The target name.
   * @param targetType The target type.
   * @param blGuid  EM Baseline version GUID.
   * @param credSetName Name of credential set.
   * @param sch  job schedule.
   * @param creds  job credentials.

   * @return an array of Java String objects representing the id of the
   * scheduled job, the id of the associated job execution and the job name.
   *
   * @exception Throwable if something went wrong.
   */
  public String[] doEditScheduleNewCaptureJob(PageInfo pageInfo,
                                String target, String targetType,
                                String blGuid, String credSetName,
                                Schedule sch, JobCredRecord[] creds) throws Throwable
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Connection repConn       = null;
    String [] retvals = null;

    try
    {
      repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());
      // The request's locale decides how the target name is upper-cased in the job name.
      retvals = scheduleCaptureJob(repConn, request.getLocale(), target, targetType,  blGuid, credSetName, sch, creds);
      // set the new job ID in the repository driven job
      if (retvals != null && retvals.length >= 3)
      {
          // Links the new job id to the baseline GUID on the same connection. scheduleCaptureJob
          // has already committed the job itself by this point.
          CMCommandHandler.instance().setJobID(repConn, blGuid, retvals[0]);
      }
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("  Exception submitting new capture job."
            + "  target=" + target
            + ", targetType=" + targetType
            + ", blGuid=" + blGuid
            + ", crSetName=" + credSetName
            + "  >>>  "
            );
        e.printStackTrace();
      }
      throw (e);
    }
    finally
    {
      // The connection is closed whether or not scheduling succeeded.
      JDBCUtil.close(repConn);
    }
    return retvals;
  }


/**
   * This method provides the action functionality for editing a job.
   *
   * @param pageInfo object used by this method to obtain the HttpServletRequest.
   * @param jobId The id of the job used for editing.
   * @param leftTarget The left target name.
   * @param leftTargetType The left target type.
   * @param rightTarget The right target name.
   * @param rightTargetType The right target type
   * @param  comGuid  Comparison version GUID.
   * @param leftSetName Left credential set name.
   * @param rightSetName right credential set name
   * @param sch  job schedule.
   * @param creds  job credentials.

   * @return an array of Java String objects representing the id of the
   * scheduled job, the id of the associated job execution and the job name.
   *
   * @exception Throwable if something went wrong.
   */
  public String[] doEditComparisonJob(PageInfo pageInfo, String jobId,
                                String leftTarget, String leftTargetType,
                                String rightTarget, String rightTargetType,
                                String comGuid, String leftSetName, String rightSetName,
                                Schedule sch, JobCredRecord[] creds) throws Throwable
  {
    JobManager  jobMananger = JobManager.instance();
    HttpServletRequest request = pageInfo.getServletRequest();
    Connection repConn       = null;
    PreparedStatement stmt   = null;
    ResultSet         result = null;

    String [] retvals = null;

    try
    {
      //	get all the bits and pieces we need to edit the job
      Target        [] targets = null;
      Parameter [] params = null;

      if (leftTargetType.equals("oracle_database") && rightTargetType.equals("oracle_database"))
      {
         targets = new Target[] {new Target(leftTarget, leftTargetType), new Target(rightTarget, rightTargetType)};
           params = new Parameter[] {};
          // Targets and parameters are chosen by the same four-way rule as scheduleCompareJob, so
          // an edited comparison matches a newly scheduled one.
          params = formatCompareJobParameters(BOTH_DB,comGuid, leftSetName,rightSetName);
      }
      else if (leftTargetType.equals("oracle_database") && !rightTargetType.equals("oracle_database"))
       {
          targets = new Target[] {new Target(leftTarget, leftTargetType)};
          // right target is non-db
          params = new Parameter[] {};
          params = formatCompareJobParameters(LEFT_DB,comGuid, leftSetName,null);
       }
       else if (!leftTargetType.equals("oracle_database") && rightTargetType.equals("oracle_database"))
       {
          targets = new Target[] {new Target(rightTarget, rightTargetType)};
          // left target is non-db
          params = new Parameter[] {};
          // As when scheduling, the right set name is passed in the left slot when only the right
          // target is a database.
          params = formatCompareJobParameters(RIGHT_DB,comGuid,rightSetName,null);
       }
       else
       {
          // neither target is a database
          targets = new Target[] {};
          params = new Parameter[] {};
          params = formatCompareJobParameters(NONE_DB,comGuid, null, null);
       }

      String jobName     = null;
      String execId      = null;
      String owner       = null;
      String description = null;

      repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());

      stmt = repConn.prepareStatement(s_getJobInfo);

      stmt.setString(1, jobId);
      stmt.setString(2, jobId);
      // The query result only supplies the execution id, name, owner and description. Targets and
      // parameters come from the arguments.
      result = stmt.executeQuery();

      if (result.next())
      {
        execId      = result.getString("execution_id");
        jobName     = result.getString("job_name");
        owner       = result.getString("job_owner");
        description = result.getString("job_description");
      }
      JDBCUtil.close(stmt, result);

      jobMananger.editJob(repConn, jobName, false, owner, description,
                          params, targets, sch, creds);

      retvals = new String []{jobId, execId, jobName};

    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("  Exception editing job."
            + "  leftTarget=" + leftTarget
            + ", leftTargetType=" + leftTargetType
            + "  rightTarget=" + rightTarget
            + ", rightTargetType=" + rightTargetType
            + ", guid=" + comGuid
            + ", leftSetName=" + leftSetName
            + ", rightSetName=" + rightSetName
            + "  >>>  "
            );
        e.printStackTrace();
      }
      throw (e);
    }
    finally
    {
      // Statement and result were already closed after the query on the normal path. This call
      // also covers an exception thrown before that point.
      JDBCUtil.close(repConn, stmt, result);
    }
    return retvals;
  }




/**
   * This method provides the action functionality for creating a job from schedule
   *
   * @param pageInfo object used by this method to obtain the HttpServletRequest.
    * @param leftTarget The left target name.
   * @param leftTargetType The left target type.
   * @param rightTarget The right target name.
   * @param rightTargetType The right target type
   * @param  guid  Comparison version GUID.
   * @param leftSetName Left credential set name.
   * @param rightSetName right credential set name
   * @param sch  job schedule.
   * @param creds  job credentials.

   * @return an array of Java String objects representing the id of the
   * scheduled job, the id of the associated job execution and the job name.
   *
   * @exception Throwable if something went wrong.
   */
  public String[] doEditScheduleNewComparisonJob(PageInfo pageInfo,
                                String leftTarget, String leftTargetType,
                                String rightTarget, String rightTargetType,
                                String guid, String leftSetName,String rightSetName,
                                Schedule sch, JobCredRecord[] creds) throws Throwable
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Connection repConn       = null;
    String [] retvals = null;

    try
    {
      repConn = CMDBUtils.getRepConnection(request, pageInfo.getServletContext());
      retvals = scheduleCompareJob(repConn, request.getLocale(),leftTarget, leftTargetType, rightTarget,
                                   rightTargetType,  guid, leftSetName, rightSetName, sch, creds);
      // set the new job ID in the repository driven job
      if (retvals != null && retvals.length >= 3)
      {
          // Links the new job id to the comparison GUID. The comparison job itself is already
          // committed by scheduleJob.
          CMCommandHandler.instance().setComparisonJobID(repConn, guid, retvals[0]);
      }
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("  Exception submitting new comparison job."
            + "  leftTarget=" + leftTarget
            + ", leftTargetType=" + leftTargetType
            + "  rightTarget=" + rightTarget
            + ", rightTargetType=" + rightTargetType
            + ", guid=" + guid
            + ", leftSetName=" + leftSetName
            + ", rightSetName=" + rightSetName
            + "  >>>  "
            );
        e.printStackTrace();
      }
      throw (e);
    }
    finally
    {
      // The connection is closed whether or not scheduling succeeded.
      JDBCUtil.close(repConn);
    }
    return retvals;
  }
}
