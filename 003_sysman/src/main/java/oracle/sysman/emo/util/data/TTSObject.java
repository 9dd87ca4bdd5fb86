package oracle.sysman.emo.util.data;

import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public abstract class TTSObject extends DBJobObject
{
  /*====================*
   *  Data Members      *
   *====================*/ 
    
  public final static String TTS_LOG_CATEGORY = "TTS";
  
  /** Transport tablespace DELIMITER */
  public final static String DELIMITER = ":::";

  /** default directory object name */
  public final static String DEFAULT_DIR_OBJECT = "EM_TTS_DIR_OBJECT";
      
  /** Category used for logging */
  protected final static Category m_logger = Category.getInstance(TTS_LOG_CATEGORY);
  
  /** TTS attributes */
  protected TTSAttributes m_ttsAttributes = null;
  
  /*====================*
   *  Constructors      *
   *====================*/

  /**
   *  Do nothing.
   */
  public TTSObject()  
  {
  }
  
  /*====================*
   *  Initialization    *
   *====================*/

  /**
   *  Associate the target and repository connections.
   */
  public void init(EMConnection targetConnection,
                   EMConnection repositoryConnection,
                   String targetName,
                   String targetType)
  {
    //initialize EM Data object
    try
    {
      //associate target and repository context
      super.initialize(targetConnection,
                       repositoryConnection,
                       targetName,
                       targetType);
    }
    catch(Exception e)
    {
      // A failure in initialize is logged and not rethrown, so init always returns normally.
      printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), " init()",e);
    }
    
    return;
  }  
  
  /*====================*
   *  Job Submission    *
   *====================*/

  /**
   * Return job type
   */
  public abstract String getJobType();
  
  /**
   * Return name of job procedure
   */
  public abstract String getJobScript();

  /**
   * Return job parameter
   */
  public abstract Parameter[] getJobParameters() throws Exception ;
  
  /**
   * Always returns null; use submitJob(TTSAttributes).
   */
   public String submitJob() throws Exception
   {
    return null;
   }

  /**
   * Submit the job with the given TTS attributes.
   */  
  public String submitJob (TTSAttributes ttsAttributes) throws Exception 
  {
    // The caller's attributes object is changed in place, so it keeps the log file names set below
    // after submission.
    m_ttsAttributes = ttsAttributes;   
    
    // dumpfileDir must not be null. The names are appended straight to it, so it must already end
    // with a separator, as the results of getDirFromFullPath do. Example: "/u01/dmp/" gives
    // "/u01/dmp/EXPDAT.LOG". The default "" gives the bare "EXPDAT.LOG".
    String dumpfileDir = m_ttsAttributes.dumpfileDir;
    
    // A dumpfile dir starting with '+' (ASM) gets bare log file names
    //
    if (!dumpfileDir.startsWith("+"))
    {
      m_ttsAttributes.expLogfile =  dumpfileDir + "EXPDAT.LOG";
      m_ttsAttributes.impLogfile =  dumpfileDir +"IMPORT.LOG";
    }
    else
    {
      m_ttsAttributes.expLogfile =  "EXPDAT.LOG"; 
      m_ttsAttributes.impLogfile =  "IMPORT.LOG";
    }
    return (super.submitJob());
  }

 /**
  * Get a new Job ID.
  */ 
  public String getJobID()
  {
    setRepConnection(getRepositoryConnection());
    String idStr = ""+ super.getNextID();

    //pad with zeros to 6 digits
    String jobID = "000000";
    // Left-pads the ID to six digits. Example: ID 42 keeps "0000" and gives "000042". An ID of
    // more than six digits is kept whole, with no padding.
    jobID = jobID.substring(0, Math.max(0, 6-idStr.length())) + idStr;

    return jobID;
  }
  
  /**
   * Return oracle home of target
   */
  public String getOracleHome ()
  {
    return m_oracleHome;
  }
  
  public String getSid ()
  {
    return m_sid;
  }

  //****************************************
  // public static methods
  //****************************************
  
  /**
   *  Get the file name (removing the directory path) from its full name.
   */  
  public static String getFileNameFromDir (String path)
  {
    if ((path==null) || (path.equals("")))
    {
      return "";
    }
    
    // A backslash is tried first. If the path ends in a backslash, the forward slash is tried
    // next. Examples: "C:\data\a.dbf" gives "a.dbf" and "/u01/a.dbf" gives "a.dbf". A path with no
    // separator, or one ending in a separator, gives "".
    int index = path.lastIndexOf("\\");
    if ((index != -1) && (index+1 < path.length()))
    {
      return path.substring(index+1);
    }
    index = path.lastIndexOf("/");
    if ((index != -1) && (index+1 < path.length()))
    {
      return path.substring(index+1);
    }
    
    //no "/" or "\" followed by a file name, just return ""
    return "";
  }
  
  /**
   *  Get the directories of an array of files.
   *  
   *  @param files full path file names
   */  
  public static String[] getDirsFromFullPath (String[] files)
  {
    // Each element maps one to one through getDirFromFullPath. A null element gives "".
    return getDirsFromFullPath(files, false);
  }
  
  /**
   *  Get the directories of an array of files.
   *  
   *  @param files full path file names
   * @param removeTrailingSlash  Mopdify win dir to Perl's naming
   */  
  public static String[] getDirsFromFullPath (String[] files,
                                              boolean removeTrailingSlash)
  {
    if (files == null)
    {
      return null;
    }
    String[] output = new String[files.length];
    for (int i=0; i<files.length; i++)
    {
      if(removeTrailingSlash)
      {
       // Example: "/u01/a.dbf" gives "/u01" here, and "/u01/" without the flag.
       output[i] = removeTrailingSlashForPerl(getDirFromFullPath(files[i]));
      }
      else
      {
       output[i] = getDirFromFullPath(files[i]);
      }
    }
    return output;
  }
  
  /**
   *  Get the directory part of the full path file name.
   */  
  public static String getDirFromFullPath (String path)
  {
    if ((path==null) || path.equals(""))
    {
      return "";
    }
    // If the path has any backslash, the last backslash is used and forward slashes are ignored.
    // The separator is kept in the result: "/u01/a.dbf" gives "/u01/".
    int index = path.lastIndexOf("\\");
    if (index == -1)
    {
      index = path.lastIndexOf("/");
    }
    if (index != -1)
    {
      return path.substring(0, index+1);
    }
    return "";
  }
  
  /**
   *  Display TTS attributes.
   */
  public void showTTSAttributes()
  {
    printTTSMesg("**** TTS Attributes ****\n "+m_ttsAttributes); 
  }

  /**
   *  Uniformed TTS message logging.
   */
  public static void printTTSMesg(Category logger,
                                  Priority priority,
                                  String className,
                                  String method,
                                  String mesg)
  {
    String mesgFormat = className+":"+method+":"+mesg;
    // Only ERROR, DEBUG and INFO are written. Any other priority is dropped.
    if ((priority == Priority.ERROR) && logger.isEnabledFor(Priority.ERROR))
    {
      logger.error(mesgFormat);
    }
    else if ((priority == Priority.DEBUG) && logger.isEnabledFor(Priority.DEBUG))
    {
      logger.debug(mesgFormat);
    }
    else if ((priority == Priority.INFO) && logger.isEnabledFor(Priority.INFO))
    {
      logger.info(mesgFormat);
    }  
  }

  /**
   *  Uniformed TTS message logging.
   */
  public static void printTTSMesg(Category logger,
                                  Priority priority,
                                  String className,
                                  String method,
                                  Exception e)
  {
    String mesgFormat = className+":"+method+":";
    // Only ERROR writes anything from this overload.
    if ((priority == Priority.ERROR) && logger.isEnabledFor(Priority.ERROR))
    {
      logger.error(mesgFormat, e);
    }
  }
  
  /**
   *  Debug TTS message logging.  TTS logging category is used.
   */
  public static void printTTSMesg(String mesg)
  {
    if (m_logger.isEnabledFor(Priority.DEBUG))
    {
      m_logger.debug(mesg);
    }  
  }
  
  public static String removeTrailingSlashForPerl(String input)
  {
    if (input == null)
    {
      return input;
    }
    // Blank or whitespace-only input is returned unchanged.
    if (input.trim().equals(""))
    {
      return input;
    }
    if (input.endsWith("\\") || input.endsWith("/"))
    {
      // Only one trailing separator is removed: "/u01//" gives "/u01/".
      return input.substring(0, input.length()-1);
    }
    else
    {
      return input;
    }
  }
  
  //=============================
  //protected
  //=============================
  /**
   *  Display job parameters.
   */
  protected void printJobParameters(Parameter[] params)
  {
    if (params == null)
    {
      return;
    }
    
    StringBuffer msg = new StringBuffer();
    if (m_logger.isEnabledFor(Priority.DEBUG))
    {
      for(int i=0; i<params.length; i++)
      {
        // Parameters whose name contains "password" are left out, so their values never reach the
        // log.
        if(params[i].isScalar() && (params[i].getName().indexOf("password")==-1))
        {
          msg.append("Job Parameter["+" "+i+"] = "+params[i].getName() +" : scalarValue: "+params[i].getScalarValue() +"\n");
        }
      }
    }
    printTTSMesg("**** TTS Job Parameters ****\n "+msg.toString());
  }

}
