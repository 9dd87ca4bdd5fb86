/*
 * Builds and submits an Enterprise Manager job that exports a transportable tablespace set, either
 * from a caller that fills TTSAttributes or from the command-line main. getJobParameters turns the
 * attributes and target facts (version, RAC status, connection details) into a fixed array of
 * named job parameters, calling getJobScript for the export argument string. getJobParameters also
 * records whether datafiles are copied or converted, and getLargeJobParameterValue later reads
 * that to build the rman_script text, so it must run first. Target and repository connections come
 * from the inherited TTSObject state set up by init.
 */
package oracle.sysman.emo.util.data;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Priority;

/**
 * Builds and submits the EM job that generates a transportable tablespace set.
 */

public class GenerateTTSObject extends TTSObject
{
  /**
   * Job type name returned by getJobType.
   */
  private final String GEN_TTS_JOBTYPE = "GenerateTTS";
  /**
   * Set to true by getJobParameters when the job converts datafiles; getLargeJobParameterValue
   * reads it to choose between an RMAN convert call and a plain copy, so it stays false until
   * getJobParameters has run.
   */
  private boolean m_convert = false;
  /**
   * Lazily filled cache of the JobsMsg class, shared by all instances because it is static.
   */
  static Class jobsMsgClass;


  /**
   * Called by EM to get job type for the genarteTTS job
   * @return The job type for generating TTS scripts.
   */
  public String
  getJobType()
  {
    return GEN_TTS_JOBTYPE;
  }

 
  /**
   * @return Whether RMAN is used for transporting the tablespaces, i.e. whether the
   * target is compatible with 10.0.0 or higher
   */
  public boolean
  useRman()
  {
    // RMAN is chosen when the target's compatibility setting is 10.0.0 or later.
    return(getTargetConnection().isCompatibleVersionEqualOrHigher("10.0.0"));
  }

  /**
   * Fills exactly 29 entries on every path, since each if/else branch writes one slot (two for the
   * platform pair); adding or removing a parameter means changing numParams to match, or the array
   * either keeps a null slot or overflows.
   */
  public Parameter[]
  getJobParameters() 
    throws Exception
  {
    int numParams = 29;
    int i = 0;
    Parameter params[] = new Parameter[numParams];

    params[i++] = new Parameter("host_username", getHostUserName());
    params[i++] = new Parameter("host_password", getHostPassword());

    params[i++] = new Parameter("db_username", getTargetUserName());
    params[i++] = new Parameter("db_password", getTargetPassword());
    params[i++] = new Parameter("db_role_suffix", getTargetRole());

    //ask the repository whether the target is a RAC instance
    String instNumStr = RacTargetUtil.isRacInstance(getRepConnection(), m_targetName, m_targetType);
    // isRacInstance returns an instance number string; any non-null, non-empty value marks the
    // target as RAC.
    String isRac = (instNumStr != null && !instNumStr.equals("")) ? "true" : "false";
    params[i++] = new Parameter("is_rac", isRac);

    params[i++] = new Parameter("job_name", m_ttsAttributes.jobName);

    if (isDB901orHigher())
      params[i++] = new Parameter("db_9i_or_higher", "true");
    else
      params[i++] = new Parameter("db_9i_or_higher", "false");

    if (isDB10orHigher())
      params[i++] = new Parameter("db_10_or_higher", "true");
    else
      params[i++] = new Parameter("db_10_or_higher", "false");

    if (m_ttsAttributes.includeConstraints)
      params[i++] = new Parameter("incl_constraints", "true");
    else
      params[i++] = new Parameter("incl_constraints", "false");

    if (m_ttsAttributes.fullCheck)
      params[i++] = new Parameter("full_check", "true");
    else
      params[i++] = new Parameter("full_check", "false");

    params[i++] = new Parameter("ts_list", m_ttsAttributes.tablespaces);

    // With RMAN available, a copy request is also sent as convertDatafile, so copyDatafile is only
    // emitted for targets below 10.0.0 compatibility.
    if (useRman() && 
        (m_ttsAttributes.copyDatafile || m_ttsAttributes.convertDatafile))
    {
      // with RMAN, both copying and converting are done as a convert
      params[i++] = new Parameter("copy_or_convert", "convertDatafile");
      m_convert = true;

    }
    else if (m_ttsAttributes.copyDatafile)
      params[i++] = new Parameter("copy_or_convert", "copyDatafile");
    else if (m_ttsAttributes.convertDatafile)
    {
      params[i++] = new Parameter("copy_or_convert", "convertDatafile");
      m_convert = true;
    }
    else
      params[i++] = new Parameter("copy_or_convert", "none");

    // Only 10g or later targets carry real platform names; older targets get the localized "NA"
    // text for both.
    if(isDB10orHigher()){
      params[i++] = new Parameter("from_platform", m_ttsAttributes.fromPlatform);
      params[i++] = new Parameter("to_platform", m_ttsAttributes.toPlatform);
    }
    else{
      // Loads the JobsMsg class on first use and caches it in jobsMsgClass, then reads its
      // resource bundle in this object's locale.
      ResourceBundle rb = ResourceBundle.getBundle((jobsMsgClass == null ? 
        (jobsMsgClass =
         loadClass("oracle.sysman.db.rsc.inst.JobsMsg")) : jobsMsgClass).getName(), this.getLocale()); 
      String text = rb.getString("NA");
      params[i++] = new Parameter("from_platform", text);
      params[i++] = new Parameter("to_platform", text);
    }
      

    params[i++] = new Parameter("parallelism", m_ttsAttributes.parallelism);

    if (m_ttsAttributes.alterTablespaceRW)
      params[i++] = new Parameter("make_ts_rw", "true");
    else
      params[i++] = new Parameter("make_ts_rw", "false");

    // Logging is turned off when the dump directory is an OSM path (starts with "+"), even if the
    // caller asked for a log.
    if (m_ttsAttributes.generateLog && !genOSMMode())
      params[i++] = new Parameter("generate_log", "true");
    else
      params[i++] = new Parameter("generate_log", "false");

    params[i++] = new Parameter("log_file_name", m_ttsAttributes.expLogfile);

    // remove last slash in dir path
    params[i++] = new Parameter("directory_path", TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dumpfileDir));
    // Must match the directory= value that getJobScript writes for 10g and later targets.
    params[i++] = new Parameter("directory_object_name", "EM_TTS_DIR_OBJECT");

    // directories to create: datafile and dump directories, or the dump file directory if neither is given
    String dfDirsToCreate = TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dfDirsToCreate);
    String dmpDirToCreate = TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dmpDirToCreate);
    String dirToCreate = null;
    // Joins the two lists with a comma, skipping empty ones; for example datafile dirs
    // "/u01/a,/u01/b" and dump dir "/u02/d" give "/u01/a,/u01/b,/u02/d", and if both are empty the
    // dump file directory itself is used.
    if(dfDirsToCreate == null || dfDirsToCreate.trim().equals("")){
        if(dmpDirToCreate == null || dmpDirToCreate.trim().equals(""))
            dirToCreate = TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dumpfileDir);
        else
            dirToCreate = dmpDirToCreate;
    }
    else{
        if(dmpDirToCreate == null || dmpDirToCreate.trim().equals(""))
            dirToCreate = dfDirsToCreate;
        else
            dirToCreate = dfDirsToCreate + "," + dmpDirToCreate;
    }
    params[i++] = new Parameter("create_df_dirs", dirToCreate);

    // set the rest of parameter values using constant.
    params[i++] = new Parameter("parse_errors", "true");
    params[i++] = new Parameter("smp_ignore", "false");
    params[i++] = new Parameter("export_script", getJobScript());

    params[i++] = new Parameter("oracle_home", m_oracleHome);
    params[i++] = new Parameter("oracle_sid", m_sid);
    params[i++] = new Parameter("tns_connect", getTNSDescriptor(m_host, m_port, m_sid));
    // Created with a name only; its name is the one getLargeJobParameterName returns, and its text
    // comes from getLargeJobParameterValue.
    params[i++] = new Parameter("rman_script");
    printJobParameters(params);

    return params;
  }

  private boolean
  genOSMMode()
  {
    // Treats a dump file directory that begins with "+" as OSM storage; a null dumpfileDir throws
    // NullPointerException here.
    return m_ttsAttributes.dumpfileDir.startsWith("+");
  }

  protected String
  getLargeJobParameterName()
  {
    return "rman_script";
  }

  /**
   * Produces a one-line Perl call; $from_platform, $to_platform and $parallelism are written
   * literally for the Perl side to fill. With joined lists F and T a copy yields
   * "&do_copy('F:::T');", using ":::" to split source from destination lists.
   */
  protected String
  getLargeJobParameterValue()
  {
    // build the script run by perl utility
    String fromFileList = TTSUtil.vector2String(m_ttsAttributes.fromFileList);
    String toFileList = TTSUtil.vector2String(m_ttsAttributes.toFileList);
    StringBuffer sb = new StringBuffer();
    // Depends on m_convert, so the result is only correct after getJobParameters has run.
    if (m_convert)
    {
      sb.append("&rman_convert('FALSE',$from_platform, $to_platform, '")
      .append(fromFileList).append(":::").append(toFileList).append("', $parallelism);");
    }
    else
    {
      sb.append("&do_copy('").append(fromFileList).append(":::").append(toFileList).append("');");
    }

    return sb.toString();
  }


  /** 
	 * @return the script to be executed in the backend to perform the transportable tablespace operations and
	 *	       containing the information from the job submitted by UI
	 */


  public String
  getJobScript()
  {
    StringBuffer script = new StringBuffer();
    String           parameters = null;

    showTTSAttributes();

    // generate the script using parameters
    if (isDB10orHigher())
    {
      // For 10g and later the arguments use the Data Pump form, e.g. dumpfileName "tts.dmp" and
      // tablespaces "USERS" give " dumpfile=tts.dmp directory=EM_TTS_DIR_OBJECT
      // transport_tablespaces=USERS".
      script.append(" dumpfile=").append(m_ttsAttributes.dumpfileName)
      .append(" directory=EM_TTS_DIR_OBJECT")
      .append(" transport_tablespaces=").append(m_ttsAttributes.tablespaces);

      // An empty job name leaves the job_name option out.
      if (!"".equals(m_ttsAttributes.jobName))
      {
        script.append(" job_name=").append(m_ttsAttributes.jobName);
      }

      if (m_ttsAttributes.generateLog && !genOSMMode())
      {
        // Only the file name part of expLogfile is passed, since the log is written in the
        // directory object.
        script.append(" logfile=").append(TTSObject.getFileNameFromDir(m_ttsAttributes.expLogfile));
      }
    }
    else
    {
      // Directory and name are joined with no separator, so dumpfileDir must already end in one,
      // e.g. "/u01/dump/" plus "tts.dmp".
      String dumpfile = m_ttsAttributes.dumpfileDir + m_ttsAttributes.dumpfileName;
      script.append(" file=").append(dumpfile)
      .append(" transport_tablespace=y")
      .append(" tablespaces=").append(m_ttsAttributes.tablespaces);

      // Unlike the 10g branch, this branch adds the log option without checking for OSM mode.
      if (m_ttsAttributes.generateLog)
      {
        script.append(" log=").append(m_ttsAttributes.expLogfile);
      }
    }
    TTSObject.printTTSMesg(m_logger, Priority.DEBUG, this.getClass().getName(), " getJobScript()", "script: " + script.toString());

    return script.toString();
  }      


  /**
   * main program for internal use only.
   */
  public static void
  main(String[] args)
  {
    int n     = 0;
    int argc  = args.length;
    // every argument read below is required
    if (argc < 22 ) 
    {             
	    TTSObject.printTTSMesg("Usage: $SRCHOME/emdw/bin/runclass em oracle.sysman.emo.util.data.tts.GenerateTTSObject  <Repository host:port:sid> <Target host:port:sid>  <hostUser> <hostPassword> <targetDatabaseName> <targetDatabaseType> <databaseUserName> <databasePassword> <databaseRole> <dumpfileDir> <dumpfileName> <repUser> <repPassword> <jobName> <ts_list> <from_file_list> <to_file_list>");
	    return;
    }
      
    String repConnStr = args[n++];
    String targetConnStr = args[n++];
    String hostUser = args[n++];
    String hostPassword = args[n++];
    String targetDatabaseName  = args[n++];
    String targetDatabaseType  = args[n++];
    String databaseUserName = args[n++];
    String databasePassword = args[n++];
    String databaseRole =args[n++];
    String dumpfileDir = args[n++];
    String dumpfileName = args[n++];
    String expLogFile = args[n++];

    // repository connection parameter
    String repUser = args[n++];
    String repPassword = args[n++];

    // submit job parameters
    String jobName = args[n++];
    String ts_list = args[n++];
    String fromFileList = args[n++];
    String toFileList = args[n++];
    String copyDatafile = args[n++];
    String convertDatafile = args[n++];
    String includeConstraints = args[n++];
    String fullCheck = args[n++];

    // Echoes the inputs for debugging; the three passwords are left out of the list.
    StringBuffer inputParam = new StringBuffer();
    inputParam.append("\nrepConnStr: ").append(repConnStr).
    append("\ntargetConnStr: ").append(targetConnStr).
    append("\nhostUser: ").append(hostUser).
    append("\ntargetDatabaseName: ").append(targetDatabaseName).
    append("\ntargetDatabaseType: ").append(targetDatabaseType).
    append("\ndatabaseUserName: ").append(databaseUserName).
    append("\ndatabaseRole: ").append(databaseRole).
    append("\ndumpfileDir: ").append(dumpfileDir).
    append("\ndumpfileName: ").append(dumpfileName).
    append("\nexpLogFile: ").append(expLogFile).
    append("\njobName: ").append(jobName).
    append("\nts_list: ").append(ts_list).
    append("\nfromFileList: ").append(fromFileList).
    append("\ntoFileList: ").append(toFileList).
    append("\ncopyDatafile: ").append(copyDatafile).
    append("\nconvertDatafile: ").append(convertDatafile).
    append("\nincludeConstraints: ").append(includeConstraints).
    append("\nfullCheck: ").append(fullCheck);
    
    printTTSMesg(inputParam.toString());
             
    OracleConnection repConn = null;
    OracleConnection targetConn = null;
    ConnectionFactory s_connFactory = new ConnectionFactory();
    PreparedStatement stmt = null;
    
    try
    {
      // The repository connection takes no role, while the target connection uses the given
      // database role.
      repConn =(EMConnection)( s_connFactory.createConnection(repConnStr, repUser, repPassword, null));
      targetConn = (EMConnection)(s_connFactory.createConnection(targetConnStr, databaseUserName, databasePassword, databaseRole));
    }
    catch(SQLException e)
    {
      TTSObject.printTTSMesg("Connection: SQLException: " + e);
    }
    
    if(targetConn == null || repConn == null)  
    {             
		  TTSObject.printTTSMesg( "Null Target or Repository connection");
    }

    try 
    {
      // generate the TTS attributes
      TTSAttributes ttsAttributes = new TTSAttributes();
      // Parallelism is fixed at one for command-line runs.
      String parallelism = "1";

      if (includeConstraints.equalsIgnoreCase("true"))
      {
        ttsAttributes.includeConstraints = true;
      }
      
      if (fullCheck.equalsIgnoreCase("true"))
      {
        ttsAttributes.fullCheck = true;
      }
      
      // Command-line runs always request an export log.
      ttsAttributes.generateLog = true;
      
      // When both flags are "true", copyDatafile wins and convertDatafile is ignored.
      if (copyDatafile.equalsIgnoreCase("true")) 
      {
        ttsAttributes.copyDatafile = true;
      }
      else if (convertDatafile.equalsIgnoreCase("true"))
      {
        ttsAttributes.convertDatafile = true;
      }
      // Fixed platform pair; it only reaches the job parameters when the target is 10g or later.
      String fromPlatform  = "Linux IA (32-bit)";
      String toPlatform = "Microsoft Windows IA (32-bit)";
      ttsAttributes.jobName = jobName;
      ttsAttributes.fromPlatform = fromPlatform;
      ttsAttributes.toPlatform = toPlatform;
      ttsAttributes.datafiles = fromFileList;
      // Source and destination lists are split into vectors here, and getLargeJobParameterValue
      // joins them back with TTSUtil.vector2String.
      ttsAttributes.fromFileList =  TTSUtil.string2Vector(fromFileList);
      ttsAttributes.toFileList =  TTSUtil.string2Vector(toFileList);	
      ttsAttributes.parallelism = parallelism;
      ttsAttributes.tablespaces = ts_list;
      ttsAttributes.dumpfileDir = dumpfileDir;
      ttsAttributes.dumpfileName = dumpfileName;
      ttsAttributes.expLogfile = expLogFile;
      
      // generate the GenerateTTS job     
      GenerateTTSObject generateTTS = new GenerateTTSObject(); 
      generateTTS.init((EMConnection)targetConn, (EMConnection)repConn, targetDatabaseName, targetDatabaseType);
      generateTTS.setTargetUserName(databaseUserName);
      generateTTS.setTargetPassword(databasePassword);
      generateTTS.setTargetRole(databaseRole);
      generateTTS.setHostUserName(hostUser);
      generateTTS.setHostPassword(hostPassword);
      generateTTS.setSecretHostPassword(hostPassword);
      generateTTS.setDBJobName(jobName);
 
      // submit the job
      TTSObject.printTTSMesg( "Submitting Generate TTS Job...");
	    // Submission goes through the inherited submitJob, which is given the filled attributes.
	    generateTTS.submitJob(ttsAttributes);

    } 
    catch (Exception e) 
    {
		  TTSObject.printTTSMesg( "Exception: " + e);
      e.printStackTrace();
    }
    finally
    {
      try{
        // Each connection is closed only if it was opened; a SQLException while closing is
        // discarded.
        if (targetConn != null)
          targetConn.close();
        if (repConn != null)
          repConn.close();
      }
      catch(SQLException e)
      {
        
      }   
    }
  }

 /**
  * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lazy lookup at
  * getJobParameters needs no try block.
  */
 static Class
  loadClass(String className) {
      try {
          return (Class.forName(className));
      } catch (ClassNotFoundException notFound) {
          throw new NoClassDefFoundError(notFound.getMessage());
      }
  }
}
