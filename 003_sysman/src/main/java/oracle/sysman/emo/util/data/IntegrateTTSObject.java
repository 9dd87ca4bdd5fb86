/*
 * Builds the job parameters and Perl script text for a tablespace-transport import job.
 * getJobParameters turns the TTS attributes into an ordered array of name/value parameters.
 * getLargeJobParameterValues supplies two script bodies: the datafile copy-or-convert call from
 * getRmanScript, and the import call from getJobScript followed by a conditional read-write step.
 * getJobParameters sets the shared m_convert flag, and getRmanScript reads it, so parameters must
 * be built before the large values are fetched. main is a command-line driver that fills a
 * TTSAttributes from its arguments, opens repository and target connections, and calls submitJob.
 */
package oracle.sysman.emo.util.data;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.inst.JobsMsg;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Priority;

public class IntegrateTTSObject extends TTSObject
{	
  /**
   * Job type name returned by getJobType.
   */
  private final String INT_TTS_JOBTYPE = "IntegrateTTS";
  /**
   * Set to true only inside getJobParameters, when the chosen copy_or_convert value is
   * convertDatafile. getRmanScript reads it, so if the script is generated first, the do_copy call
   * is emitted instead of the convert call.
   */
  boolean m_convert = false;

  public String  getJobType() { return INT_TTS_JOBTYPE; }

  public boolean useRman()
  {
    // True when the target's compatible version is at least 10.0.0. A true result makes
    // getJobParameters pick the convert path whenever copying or converting was requested.
    return getTargetConnection().isCompatibleVersionEqualOrHigher("10.0.0");
  }

  /** Returns an array of job parameters specific to this job type. **/
  public Parameter[] getJobParameters() throws Exception
  {
    String temp;
    // Each branch below fills exactly one slot per parameter name: 28 names in total, so the array
    // is filled with no null entries left over. Adding or removing a parameter means changing this
    // count.
    int numParams = 28;
    int i = 0;

    Parameter[] params = new Parameter[numParams];

    // Host credentials.
    params[i++] = new Parameter("host_username", getHostUserName());
    params[i++] = new Parameter ("host_password", getHostPassword());


    // Database credentials
    params[i++] = new Parameter("db_username", getTargetUserName());
    params[i++] = new Parameter ("db_password", getTargetPassword());
    params[i++] = new Parameter("db_role_suffix", getTargetRole());
    // Tell the job whether the target is a RAC instance.
    temp = (RacTargetUtil.isRacInstance(getRepConnection(), m_targetName, m_targetType));
    temp= (temp!=null && !temp.equals(""))?"true":"false";
    params[i++] = new Parameter("is_rac", temp);

      params[i++] = new Parameter ("job_name",m_ttsAttributes.jobName);

      if (isDB10orHigher()) 
      {        
        params[i++]=new Parameter("db_10_or_higher", "true");
      }
      else 
      {
        params[i++]=new Parameter("db_10_or_higher", "false");
      }

      //DF_LIST
      params[i++] = new Parameter("df_list", TTSUtil.vector2String (m_ttsAttributes.fromFileList));

      // Copy and convert are merged into convert when useRman holds. For example,
      // copyDatafile=true on a 10.0.0-compatible target yields convertDatafile and sets m_convert.
      // On an older target the same input yields copyDatafile and leaves m_convert unchanged.
      if(useRman() && (m_ttsAttributes.copyDatafile || 
                                     m_ttsAttributes.convertDatafile))
      {
        // Rman commands can operate against 10g databases
        params[i++] = new Parameter("copy_or_convert", "convertDatafile");
        m_convert = true;                               
      }
      else if (m_ttsAttributes.copyDatafile)
      {
        // copy datafiles
        params[i++] = new Parameter("copy_or_convert", "copyDatafile");
      }
      else if (m_ttsAttributes.convertDatafile)
      {
        // convert datafiles
        params[i++] = new Parameter("copy_or_convert", "convertDatafile");
        m_convert = true;                               
      }
      else
      {
        // datafiles are not copied to destination directory, they all exist in the destination directory
        params[i++] = new Parameter("copy_or_convert", "none");
      }


      if (isDB10orHigher()) 
      {
        params[i++] = new Parameter("from_platform", m_ttsAttributes.fromPlatform);
        params[i++] = new Parameter("to_platform", m_ttsAttributes.toPlatform);
      } 
      else 
      {

        // Below version 10 no platform names are passed. Both platform parameters instead get the
        // localized "NA" text from the JobsMsg bundle for the current locale.
        ResourceBundle rb = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
        String text = rb.getString("NA");
        params[i++] = new Parameter("from_platform",text);
        params[i++] = new Parameter("to_platform", text);
      }

      params[i++] = new Parameter("parallelism", m_ttsAttributes.parallelism);
      params[i++] = new Parameter("ts_list", m_ttsAttributes.tablespaces);

      //generate_log
      if(m_ttsAttributes.generateLog && !intOSMMode())
      {
        temp = "true";
      }
      else 
      {
        temp = "false";
      }
      params[i++] = new Parameter("generate_log", temp);
      params[i++] = new Parameter("log_file_name", m_ttsAttributes.impLogfile);

      // The fully qualified path on the target where the dumpfile and the RMAN scripts get copied to.
      // Additional directories to create are passed in the -create_df_dirs- option further below.
      temp = TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dumpfileDir); // remove trailing slash
      params[i++] = new Parameter("directory_path", temp);


      // The database directory object that refers to the dir.
      params[i++] = new Parameter("directory_object_name", "EM_TTS_DIR_OBJECT");


      // Builds the directory list for create_df_dirs. For example, dfDirsToCreate "/a,/b" and
      // dmpDirToCreate "/d" give "/a,/b,/d". With only one non-blank, that one is used alone. With
      // both blank, the dump file directory without its trailing slash is used.
      String dfDirsToCreate = TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dfDirsToCreate);
      String dmpDirToCreate = TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dmpDirToCreate);
      temp = null;
      if (dfDirsToCreate==null ||  dfDirsToCreate.trim().equals ("") ) 
      {
        if (dmpDirToCreate == null || dmpDirToCreate.trim().equals (""))
        {
             // none of the 2 dir options were populated, pass the export dumpfile dir as the value to create
            temp = TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dumpfileDir);
        }       
        else 
        { 
            temp = dmpDirToCreate; 
        }
      }
      else
      {
          if (dmpDirToCreate==null || dmpDirToCreate.trim().equals (""))
          {
              temp = dfDirsToCreate;
          }
          else  
          {  
              temp = dfDirsToCreate + "," + dmpDirToCreate; 
          }
      }
     params[i++]= new Parameter("create_df_dirs", temp);


      // parse_errors
      params[i++] = new Parameter("parse_errors", "true");

      // smp
      params[i++] = new Parameter("smp_ignore", "false");

      // oracle_home (for target DB)
      params[i++] = new Parameter("oracle_home", m_oracleHome);

      // orasid (for target DB)
      params[i++] = new Parameter("oracle_sid", m_sid);

      params[i++] = new Parameter("tns_connect", getTNSDescriptor(m_host, m_port, m_sid));

      // large scripts
      params[i++] = new Parameter("rman_script");
      params[i++] = new Parameter("tts_import_script");

      // make tablespaces RW at the end if requested
      if (m_ttsAttributes.alterTablespaceRW)
      {
        // make tablespaces part of import RW
        params[i++] = new Parameter("make_ts_rw", "true");
      }
      else
      {
        // don't make tablespaces part of import RW
        params[i++] = new Parameter("make_ts_rw", "false");
      }
      // Passes the dump format choice on to the job. getJobScript uses the same flag to choose
      // which set of import options to write.
      if (m_ttsAttributes.dmpFileFormat10g)
      {
        params[i++] = new Parameter("dmpfile_format10g", "true");
      }
      else
      {
        params[i++] = new Parameter("dmpfile_format10g", "false");
      }
      printJobParameters(params);

      return params;
  }


  /* Override */
  protected String[] getLargeJobParameterNames()
  {
    // Must stay in the same order as the values array returned by getLargeJobParameterValues,
    // since names and values are matched by position.
    String[] names = {"rman_script", "tts_import_script"};
    return names;
  }

      /* Override */
  protected String[] getLargeJobParameterValues()
  {
    // The import script is the tts_import call with the read-write block appended, so both run as
    // one tts_import_script value.
    String[] values = {getRmanScript(), getJobScript() + getTablespaceRWScript()};
    return values;
  }


  private String getRmanScript()
  {
    // Both lists are escaped because they are placed inside single-quoted Perl literals. The two
    // lists are joined with ":::" into one argument.
    String fromFileList = 
      escapePerlLiteral(TTSUtil.vector2String(m_ttsAttributes.fromFileList));
    String toFileList = 
      escapePerlLiteral(TTSUtil.vector2String(m_ttsAttributes.toFileList));

    StringBuffer sb = new StringBuffer();

    if (m_convert)
    {
      // Calls rman_convert with the platform, parallelism and log file name taken from Perl
      // variables named like the job parameters.
      sb.append("&rman_convert('" +
                "TRUE',$from_platform, $to_platform, '" +
                fromFileList + ":::" + toFileList + "'" +
                ", $parallelism" +
                ", $log_file_name);");
    }
    else 
    {
      sb.append("&do_copy('" + fromFileList + ":::" + toFileList + "');");
    }
    return sb.toString();
  }

  /**
   * Puts a backslash before every backslash and single quote, so the value stays inside a
   * single-quoted Perl string. For example, a'b\c becomes a\'b\\c. String.valueOf turns a null
   * argument into the text "null".
   */
  private static String escapePerlLiteral(Object value)
  {
    String s = String.valueOf(value);
    StringBuffer sb = new StringBuffer(s.length());
    for (int k = 0; k < s.length(); k++)
    {
      char c = s.charAt(k);
      if (c == '\\' || c == '\'')
      {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  private boolean intOSMMode()
  {
    // True when dumpfileDir begins with "+". The field is dereferenced directly, so dumpfileDir
    // must be non-null.
    return (m_ttsAttributes.dumpfileDir.startsWith("+"));
  }

  private String getTablespaceRWScript()
  {
    StringBuffer sb = new StringBuffer();

    // The /TRUE/i match is case-insensitive, so the lowercase "true" that getJobParameters passes
    // as make_ts_rw triggers the make_ts_rw call on $ts_list.
    sb.append("\n if($make_ts_rw =~ /TRUE/i) \n")
      .append("{\n")
      .append("  &make_ts_rw($ts_list);\n")
      .append("}\n");

    return sb.toString();
  }

  /** Returns job script text for this job type. **/
  public String getJobScript()
  {
    StringBuffer script = new StringBuffer();
    String parameters = null;

    showTTSAttributes();

    String transportDatafiles = null;
    // If the files were copied or converted, the destination names are what the import must
    // reference. Otherwise the source names are used, since those files are already in place.
    if (m_ttsAttributes.copyDatafile || m_ttsAttributes.convertDatafile)
    {
      // datafiles were copied or converted as part of TTS
      // provide the destination datafiles in the script
      transportDatafiles = TTSUtil.vector2String(m_ttsAttributes.toFileList);
    }
    else
    {
      // datafiles exist on destination already
      // provide the from name in the script
      transportDatafiles = 
        TTSUtil.vector2String(m_ttsAttributes.fromFileList);
    }
    // When the source list is empty and no copy or convert was requested, the free-form datafiles
    // attribute is used instead, so the import still names its files.
    if (transportDatafiles.trim().equals("") &&
       !m_ttsAttributes.copyDatafile && !m_ttsAttributes.convertDatafile)
    {
      transportDatafiles = m_ttsAttributes.datafiles;
    }

    // Opens a single-quoted Perl string that holds all import options. Every inserted value is
    // escaped, and the string is closed by the final append below.
    script.append("tts_import('");

    // The 10g format uses a directory object plus file names. The other branch uses a full file
    // path with transport_tablespace=y.
    if (m_ttsAttributes.dmpFileFormat10g)
    {
      // dumpfile 
      script.append(" dumpfile=" + escapePerlLiteral(m_ttsAttributes.dumpfileName))
            // directory 
            .append(" directory=EM_TTS_DIR_OBJECT")
            // transport datafiles 
            .append(" transport_datafiles=" + escapePerlLiteral(transportDatafiles));
      if (!"".equals(m_ttsAttributes.jobName))
      {
        // job name 
        script.append(" job_name=" + escapePerlLiteral(m_ttsAttributes.jobName));
      }
      // Only the file-name part of impLogfile is passed here, alongside the
      // directory=EM_TTS_DIR_OBJECT option. The older format below passes the whole impLogfile
      // value.
      if (m_ttsAttributes.generateLog && !intOSMMode())
      {
        // logfile
        script.append(" logfile=" + escapePerlLiteral(
          TTSObject.getFileNameFromDir(m_ttsAttributes.impLogfile)));
      }
      if (m_ttsAttributes.remapSchema)
      {
        // Returns null when either schema list is null or empty. In that case the remap_schema
        // option is left out entirely.
        String fromToSchema = getFromToSchema();
        printTTSMesg("getJobScript: fromToSchema: " + fromToSchema);
        if (fromToSchema != null)
        {
          script.append(" remap_schema=" + escapePerlLiteral(fromToSchema));
        }
      }
    }
    else
    {
      // The path is built by plain concatenation, so dumpfileDir must already end with a separator
      // for the path to be valid.
      String dumpfile = m_ttsAttributes.dumpfileDir + m_ttsAttributes.dumpfileName;
      //dumpfile
      script.append(" file=" + escapePerlLiteral(dumpfile))
            //transport tablespace
            .append(" transport_tablespace=y")
            //data files
            .append(" datafiles=" + escapePerlLiteral(transportDatafiles));
      if (m_ttsAttributes.generateLog)
      {
        //log
        script.append(" log=" + escapePerlLiteral(m_ttsAttributes.impLogfile));
      }
      if (m_ttsAttributes.remapSchema)
      {
        // from user / to user
        String fromUser = 
          TTSUtil.vector2String(m_ttsAttributes.sourceSchemaName);
        String toUser = 
          TTSUtil.vector2String(m_ttsAttributes.destinationSchemaName);
        if (fromUser != null && toUser != null)
        {
          script.append(" fromuser=" + escapePerlLiteral(fromUser));
          script.append(" touser=" + escapePerlLiteral(toUser));
        }
      }
    }

    // smp ignore
    // generate log
    // parse errors
    // log file name
    script.append("', $smp_ignore, $generate_log, $parse_errors, $log_file_name);\n");

   
    TTSObject.printTTSMesg(m_logger, Priority.DEBUG, 
      getClass().getName(), " getJobScript()", "script: " + script.toString());

    return script.toString();

  }

private String  getFromToSchema() 
{
  Vector fromVector = m_ttsAttributes.sourceSchemaName;
  Vector toVector   = m_ttsAttributes.destinationSchemaName;
  // Both lists must be non-empty, or null is returned.
  if (fromVector != null && fromVector.size() != 0 && 
      toVector != null   && toVector.size() != 0)
  {
    // continue
  }
  else return null;

  StringBuffer sb = new StringBuffer();
  // Pairs entries by index, so toVector needs at least as many elements as fromVector, or
  // elementAt throws. For example, [A,B] and [X,Y] give "A:X,B:Y".
  for (int i = 0; i < fromVector.size(); i++)
  {
    sb.append(fromVector.elementAt(i) + ":" + toVector.elementAt(i));
    if (i < fromVector.size()-1)
    {
      sb.append(",");
    }
  }
  return sb.toString();
}


  public static void main(String args[])
  {
    int n = 0;
    int argc = args.length;
    // 21 arguments are read unconditionally below
    if (argc < 21)
    {
      printTTSMesg("Usage: $SRCHOME/emdw/bin/runclass em oracle.sysman.emo.util.data.tts.GenerateTTS  "
        + "<Repository host:port:sid> "
        + "<Tar1get host:port:sid>  "
        + "<hostUser> "
        + "<hostPassword> "
        + "<targetDatabaseName> "
        + "<targetDatabaseType> "
        + "<databaseUserName> "
        + "<databasePassword> "
        + "<databaseRole> "
        + "<dumpfileDir> "
        + "<dumpfileName> "
        + "<impLogfile> "
        + "<repUser> "
        + "<repPassword> "
        + "<jobName> "
        + "<df_list> "
        + "<fromFileList> "
        + "<toFileList> "
        + "<copyDatafile> "
        + "<convertDatafile> "
        + "<remapSchema> (fromSchema) (toSchema)");
      return;
    }

    String repConnStr = args[n++];
    String targetConnStr = args[n++];

    String hostUser = args[n++];
    String hostPassword = args[n++];

    String targetDatabaseName = args[n++];
    String targetDatabaseType = args[n++];
    String databaseUserName =  args[n++] ;

    String databasePassword = args[n++];
    String databaseRole = args[n++];

    String dumpfileDir = args[n++];
    String dumpfileName = args[n++]; 
    String impLogfile = args[n++]; 

    String repUser = args[n++];
    String repPassword = args[n++];
    String jobName = args[n++];


    String df_list = args[n++];
    String fromFileList = args[n++];

    String toFileList = args[n++]; 

    String copyDatafile = args[n++];
    String convertDatafile = args[n++];
    String remapSchema = args[n++];

    String fromSchema = "";
    String toSchema = "";
    // The two schema names are optional and read only if present. Without them both stay as empty
    // strings.
    if (n < argc)
    {
      fromSchema = args[n++];
    }
    if (n < argc)
    {
      toSchema = args[n++];
    }

    StringBuffer inputParam = new StringBuffer();
    // Passwords are left out of this echoed parameter list.
    inputParam.append("\nrepConnStr: " + repConnStr)
      .append("\ntargetConnStr: " + targetConnStr)
      .append("\nhostUser: " + hostUser)

      .append("\ntargetDatabaseName: " + targetDatabaseName)
      .append("\ntargetDatabaseType: " + targetDatabaseType)
      .append("\ndatabaseUserName: " + databaseUserName)

      .append("\ndatabaseRole: " + databaseRole)

      .append("\ndumpfileDir: " + dumpfileDir)
      .append("\ndumpfileName: " + dumpfileName)
      .append("\nimpLogfile: " + impLogfile)
      .append("\njobName: " + jobName)
      .append("\ndf_list: " + df_list)
      .append("\nfromFileList: " + fromFileList)
      .append("\ntoFileList: " + toFileList)

      .append("\ncopyDatafile: " + copyDatafile)
      .append("\nconvertDatafile: " + convertDatafile)
         ;

    printTTSMesg(inputParam.toString());

  OracleConnection  repConn=null;
  OracleConnection  targetConn=null;

  ConnectionFactory s_connFactory = new ConnectionFactory();
  PreparedStatement stmt = null;

  try 
  {
      repConn = (EMConnection) s_connFactory.createConnection(repConnStr, repUser, repPassword, null);
      targetConn =  (EMConnection) s_connFactory.createConnection(targetConnStr, databaseUserName, databasePassword, databaseRole);
  }
  catch ( SQLException e )
  {
    printTTSMesg("Connection: SQLException: " + e);
  }

  // A failed connection is only reported here. The code goes on to the submit block, where any
  // failure is caught by the Exception handler below.
  if (targetConn == null || repConn == null)
  {
    printTTSMesg ("Null Target or Repository connection");
  }

  try {
    TTSAttributes ttsAttributes = new TTSAttributes();

    // Platforms and parallelism are fixed in this driver and are not taken from the arguments.
    String fromPlatform = "Solaris[tm] OE (32-bit)";
    String toPlatform = "Linux IA (32-bit)";
    String parallelism = "1";

    // copy
    if (copyDatafile.equalsIgnoreCase("true"))
    {
      ttsAttributes.copyDatafile = true;
    }
    // convert
    else if (convertDatafile.equalsIgnoreCase("true"))
    {
      ttsAttributes.convertDatafile = true;
    }

    // log file generation
    ttsAttributes.generateLog = true;
    ttsAttributes.jobName = jobName;

    ttsAttributes.fromPlatform = fromPlatform;
    ttsAttributes.toPlatform = toPlatform;

    ttsAttributes.fromFileList = TTSUtil.string2Vector(fromFileList);
    ttsAttributes.toFileList = TTSUtil.string2Vector(toFileList);

    ttsAttributes.parallelism = parallelism;

    ttsAttributes.datafiles = df_list;
    ttsAttributes.dumpfileDir = dumpfileDir;
    ttsAttributes.dumpfileName = dumpfileName;
    ttsAttributes.impLogfile = impLogfile;

    if (remapSchema.equalsIgnoreCase("true"))
    {
      ttsAttributes.remapSchema = true;
    }

    IntegrateTTSObject integrateTTS = new IntegrateTTSObject();
    // init receives both connections before the credential setters run. Then submitJob is given
    // the attributes filled in above.
    integrateTTS.init((EMConnection) targetConn, 
                      (EMConnection) repConn, 
                       targetDatabaseName, 
                       targetDatabaseType);
    integrateTTS.setTargetUserName(databaseUserName);
    integrateTTS.setTargetPassword(databasePassword);
    integrateTTS.setTargetRole(databaseRole);
    integrateTTS.setHostUserName(hostUser);
    integrateTTS.setEMUserName(repUser);
    integrateTTS.setHostPassword(hostPassword);
    integrateTTS.setSecretHostPassword(hostPassword);
    integrateTTS.setDBJobName(jobName);

    printTTSMesg("Submitting Integrate TTS Job...");
    integrateTTS.submitJob(ttsAttributes);
  }
  catch (Exception e)
  {
    printTTSMesg("Exception: " + e);
    e.printStackTrace();
  }
}   

}
