package oracle.sysman.emo.util.data;

import java.util.ArrayList;
import java.util.Vector;

import oracle.sysman.db.util.data.TTSConstants;
import oracle.sysman.emo.util.dbclone.DBCloneUtil;

import org.apache.log4j.Category;

/**
 * A class that contains Transport Tablespace
 * imp/exp information.
 * 
 */
public class TTSAttributes implements TTSConstants
{
  //================================
  //Generate Attributes
  //================================

  /** transportable tablespace job name */
  public   String       jobName = "";
  
  /**
   * The parameters to supplied when start the export utility
   */
  public boolean includeConstraints;

  /** full dependency check or not */
  public boolean fullCheck;

  /** copy datafile or not */
  public boolean copyDatafile;

  /** convert datafile or not */
  public boolean convertDatafile;

  /** copy datafile from platform */
  public String   fromPlatform;

  /** copy datafile to platform */
  public String   toPlatform;

  /** copy datafile from file list */
  public Vector   fromFileList;

  /** copy datafile to file list */
  public Vector   toFileList;

   /** source char set */
  public String fromPlatformCharSet;

  /** source nchar set */
  public String fromPlatformNCharSet;

  /** dest char set */
  public String toPlatformCharSet;

  /** dest nchar set */
  public String toPlatformNCharSet;

  /** degree of Parallelism */
  public String parallelism;

  /** datafile names */
  public String datafiles;
  
  /** datafile siz */
  public String datafilesSize;

 /** tablespaces name */
  public String tablespaces;
  
  /** generate log file or not */
  public boolean generateLog;
  
  /** dumpfile name */
  public String dumpfileName;

  /** dumpfile dir */
  public String dumpfileDir;

   /** log file dir */
  public String logDirectory;

  /** datafile dirs to create */
  public String dfDirsToCreate;

  /** dumpfile dir to create */
  public String dmpDirToCreate;

  /** exp logfile name */
  public String expLogfile;

  /** imp logfile name */
  public String impLogfile;

  public boolean remapSchema;
  
  /** Name of the schema to be remapped */  
  public Vector sourceSchemaName = new Vector();

  /** Name of the schema to be mapped */
  public Vector destinationSchemaName = new Vector(); 

  /** dmp file format: true is 10g, false is pre-10g */
  public boolean dmpFileFormat10g;
  
  /** Alter tablespace READ WRITE at the end of the transport */
  public boolean alterTablespaceRW;
  
  /** TTS job privileged user or not */
  public boolean privilegedUser;

  /** datafile list */
  public ArrayList datafileArrayList;

  /** Logger for dbclone category */
  protected final static Category m_logger = Category.getInstance("em.jobs.dbclone");
  
  /**
   * TTSAttributes constructor.
   */
  public TTSAttributes()
  {
    // Every String field starts as "" rather than null, and the collections start empty, so
    // callers can append to or test them without a null check.
    setDefault();
  }

  /** Datafile object array */
  private DatafileItem[] m_datafiles = null;

  /**
   *  Set Database File Names to the internal private variable.
   */
  public void setDatafiles (DatafileItem[] files)
  {
    // The array is stored by reference, and the comma-joined name string is rebuilt from it. A
    // null or empty array sets datafiles to null, not "".
    m_datafiles = files;
    datafiles = getDatafileNames(files);
  }
  
  /**
   *  Return the Database File objects.
   *
   *  @return Datafile object list.
   */  
  public DatafileItem[] getDatafiles ()
  {
    return m_datafiles;
  }
  
  /**
   *  Return the Database File Names.  Separate the file names by "comma".
   *
   *  @return a String of comma-separated new Database File Names
   */
  String getDatafileNames (DatafileItem[] item)
  {
    // Returns null when the input is null or empty, or when the joined string comes back null.
    String[] fileNames = getFileNamesArray(item);
    if (fileNames == null)
    {
      return null;
    }
    String returnString = DBCloneUtil.convertStringArrayToString(fileNames);
    if (returnString == null)
    {
      m_logger.error("TTSAttributes.getFileNames(): null database file names!");
      return null;
    }
    if (m_logger.isDebugEnabled())
    {
      m_logger.debug("TTSAttributes.getFileNames(): Dataile names: "+returnString);
    }
    return returnString;
  }

  /**
   *  Return the Database File Names in String Array.
   *
   *  @return a String Array of Database File Names
   */
  public String[] getFileNamesArray (DatafileItem[] item)
  {
    // A null array returns null with no log entry. A zero-length array logs an error and also
    // returns null, so callers see the same result for both.
    if (item == null)
    {
      return null;
    }
    int fileNum = item.length;
    if (fileNum < 1)
    {
      m_logger.error("TTSAttributes.getFileNamesArray(): Datafile attributes not set properly!");
      return null;
    }
    String[] fileNames = new String[fileNum];
    for (int i=0; i < fileNum; i++)
    {
      // Each item contributes its newName, so the result lists the target names, not the source
      // names.
      fileNames[i] = item[i].newName;
    }
    return fileNames;
  }
  
  /**
   * Set the default values.
   */
  private void setDefault()
  {
    // copyDatafile, remapSchema, generateLog, dmpFileFormat10g and alterTablespaceRW default to
    // true. All other flags default to false.
    privilegedUser      = false;
    includeConstraints  = false;
    fullCheck           = false;
    copyDatafile        = true;
    convertDatafile     = false;
    fromPlatform        = "";
    toPlatform          = "";
    fromFileList        = new Vector();
    toFileList          = new Vector();
    fromPlatformCharSet = "";
    fromPlatformNCharSet = "";
    toPlatformCharSet   = "";
    toPlatformNCharSet  = "";
    // Kept as a String. One degree of parallelism is the default.
    parallelism         = "1";
    datafiles           = "";
    datafilesSize = "";
    tablespaces         = "";
    dumpfileName       = "";
    dumpfileDir        = "";
    logDirectory       = "";
    dfDirsToCreate       = "";
    dmpDirToCreate       = "";
    expLogfile         = "";
    impLogfile         = "";
    remapSchema        = true;
    generateLog    = true;
    dmpFileFormat10g = true;
    alterTablespaceRW = true;
    // sourceSchemaName and destinationSchemaName are set by their field initializers and are not
    // reset here.
    datafileArrayList    = new ArrayList();
  }
  
  /**
   The String type object debug/logging use.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("\n includeConstraints: "+includeConstraints)
      .append("\n fullCheck: "+fullCheck)
      .append("\n copyDatafile: "+copyDatafile)
      .append("\n convertDatafile: "+convertDatafile)
      .append("\n fromPlatform: "+fromPlatform)
      .append("\n toPlatform: "+toPlatform)
      .append("\n fromFileList: "+fromFileList)
      .append("\n toFileList: "+toFileList)
      .append("\n fromPlatformNharSet: "+fromPlatformCharSet)
      .append("\n fromPlatformNCharSet: "+fromPlatformNCharSet)
      .append("\n toPlatformCharSet: "+toPlatformCharSet)
      .append("\n toPlatformNCharSet: "+toPlatformNCharSet)
      .append("\n parallelism: "+parallelism)
      .append("\n tablespaces: "+tablespaces)
      .append("\n parallelism: "+parallelism)
      .append("\n datafiles: "+datafiles)
      .append("\n datafilesSize: "+datafilesSize)
      .append("\n dumpfileName: "+dumpfileName)
      .append("\n dumpfileDir: "+dumpfileDir)
      .append("\n logDirectory: "+logDirectory)
      .append("\n dfDirsToCreate: "+dfDirsToCreate)
      .append("\n dmpDirToCreate: "+dmpDirToCreate)
      .append("\n expLogfile: "+expLogfile)
      .append("\n impLogfile: "+impLogfile)
      .append("\n generateLog: "+generateLog)
      .append("\n remapSchema: "+remapSchema)
      .append("\n dmpFileFormat10g: "+dmpFileFormat10g)
      .append("\n alterTablespaceRW: "+alterTablespaceRW)
      .append("\n sourceSchemaName: "+sourceSchemaName)
      .append("\n destinationSchemaName: "+destinationSchemaName)
      .append("\n datafileArrayList: "+datafileArrayList);

    return sb.toString();
  }
}
