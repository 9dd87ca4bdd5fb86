/*
 * Holds the load wizard's state across its pages and turns it into a load job. The pages call the
 * validate methods in order: the control file type, then either files, format and field attributes
 * (a new control file) or control file and data file (an existing one), then options and schedule.
 * Validation writes each error into a Hashtable keyed by the field's label, and later steps often
 * skip their work once the table is not empty. Host files are read and uploaded through the
 * target's agent with the host login. The table's columns, read through the target connection,
 * become the fields and preview. getJobParameters and getJobCredentials finally hand the collected
 * values to the job system.
 */
package oracle.sysman.emo.util.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.Validation;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The model of the load wizard: loads a data file into a table with the loader, as a job on the
 * database's host. With a control file the wizard writes (CREATE_CONTROL_FILE) the user names the
 * data file (on the host, or uploaded from the browser's machine), the table and the file format;
 * the fields come from the table's columns. With an existing control file (USE_EXISTING_CONTROL_FILE)
 * the user names that file and, optionally, the data file. Both go on with the load method, the
 * loader's options, the schedule and a review; the job then writes the control file (when the
 * wizard made or changed it) and runs the loader with the command line built from the options.
 * Host files are read and written through the target's agent with the host login.
 */
public class LoadBean extends DBJobObject implements LoadConstants, Validation
{
  /**
   * Shares its log category with the import and export classes.
   */
  private static final Category m_logger = Category.getInstance("em.jobs.datapump");

  private static final String LOAD_MSG = "oracle.sysman.db.rsc.impexp.LoadMsg";

  /** The job type of a load. */
  private static final String LOAD_JOBTYPE = "LoadData";

  // ---------------------------------------------------------------- wizard state
  private final Vector m_navPageStack = new Vector();
  /**
   * Both start at 1; nothing here keeps them apart or in range.
   */
  private int m_navValue = 1;
  private int m_navMaxValue = 1;
  private boolean m_showAdvancedOptions;
  /**
   * Set by validateOptionsPage when an advanced option fails; nothing here clears it, only the
   * setter.
   */
  private boolean m_errorInAdvancedOptions;
  private boolean m_showParameters;
  /**
   * Made on the first getDBHostCredsBean call and kept for the wizard's life.
   */
  private DBHostCredsBean m_dbHostCredsBean;

  // ---------------------------------------------------------------- files
  private String m_controlFileType = CREATE_CONTROL_FILE;
  private String m_controlFile = "";
  private String m_logFileName = "";
  private String m_dataFileLocation = DATA_FILE_LOCATED_ON_TARGET;
  private String m_dataFileOnServer = "";
  private String m_dataFileOnBrowser = "";
  private String m_defaultTargetDir = "";
  /**
   * NO here, though LoadAttributes starts with YES; getLoadAttributes copies this value over
   * before each use.
   */
  private String m_specifyDataFile = "NO";
  private String m_dataFile = "";
  /**
   * Set only by validateFilesPage, and only when a control file name is given.
   */
  private boolean m_controlFileExists;

  /** The first records of the data file, for the preview. */
  private Vector m_sampleRecords = new Vector();

  // ---------------------------------------------------------------- table and file format
  private String m_loadTable = "";
  /**
   * The table whose columns the field and preview tables were built from; null at first, so the
   * first format check always reads the columns.
   */
  private String m_fieldsTable = null;
  private String m_dataFileFormat = CHARACTER_DELIMITED;
  private String m_fieldDelimiter = ",";
  private String m_fieldEnclosure = "\"";
  private String m_fixedLengthDelimiter = USE_RECORD_DELIMITER;
  private String m_recordDelimiter = "<CR>";
  private String m_recordLength = "";
  /**
   * Rebuilt whenever the load table changes, so field settings made for one table do not carry
   * over to another.
   */
  private LoadFieldAttributesDS m_fieldAttributes;
  /**
   * Null until a table's columns have been read, so getPreviewTable returns null until then.
   */
  private LoadPreviewDataDS m_previewData;

  // ---------------------------------------------------------------- method and options
  private String m_loadMethod = CONVENTIONAL;
  /**
   * The same instance lives for the whole wizard; getLoadAttributes refreshes it and returns it.
   */
  private final LoadAttributes m_options = new LoadAttributes();
  private boolean m_SMPIgnore;

  // ---------------------------------------------------------------- review
  private String m_controlFileContents = null;
  /**
   * Only a posted text that differs from what was shown sets it.
   */
  private boolean m_controlFileContentsChanged;
  private boolean m_deleteDataFile;
  private boolean m_deleteControlFile;

  public LoadBean()
  {
    // An empty field table exists from the start, so getFieldAttributesTable never returns null.
    m_fieldAttributes = new LoadFieldAttributesDS(this);
  }

  /**
   * Works on the target through its connection; the uploaded files go to the target's Oracle
   * home unless the user names another directory.
   */
  public void init(EMConnection targetConn, EMConnection repConn, String targetName, String targetType)
    throws SQLException
  {
    initialize(targetConn, repConn, targetName, targetType);
    // Checked after initialize, so the base state is set even when init then throws.
    if (targetConn == null || targetConn.isClosed())
      throw new SQLException("no connection to " + targetName);
    // An uploaded file goes to the Oracle home by default; the name gets a trailing separator
    // first.
    if (m_oracleHome != null)
      m_defaultTargetDir = ExportBean.getFullyQualifiedDir(m_oracleHome);
    // Cleared so the log name follows the control file name until the user names one.
    m_logFileName = "";
  }

  public String getJobType()
  {
    return LOAD_JOBTYPE;
  }

  /** A text of the load messages in the bean's locale. */
  public String getLoadMessage(String key)
  {
    return ResourceBundle.getBundle(LOAD_MSG, getLocale()).getString(key);
  }

  // ---------------------------------------------------------------- wizard state

  public Vector getNavPageStack() { return m_navPageStack; }

  public int getNavValue() { return m_navValue; }

  public void setNavValue(int value) { m_navValue = value; }

  public int getNavMaxValue() { return m_navMaxValue; }

  public void setNavMaxValue(int value) { m_navMaxValue = value; }

  public boolean isShowAdvancedOptions() { return m_showAdvancedOptions; }

  public void setShowAdvancedOptions(boolean show) { m_showAdvancedOptions = show; }

  public boolean getErrorInAdvancedOptions() { return m_errorInAdvancedOptions; }

  public void setErrorInAdvancedOptions(boolean error) { m_errorInAdvancedOptions = error; }

  public boolean isShowParameters() { return m_showParameters; }

  public void setShowParameters(boolean show) { m_showParameters = show; }

  /** The host login of the target, kept with the wizard (the console user's saved one at first). */
  public DBHostCredsBean getDBHostCredsBean(PageInfo pageInfo)
  {
    // Only the first call's page info is used; later calls get the same bean.
    if (m_dbHostCredsBean == null)
      m_dbHostCredsBean = new DBHostCredsBean(pageInfo, getTargetName(), getTargetType());
    return m_dbHostCredsBean;
  }

  // ---------------------------------------------------------------- files

  public String getControlFileType() { return m_controlFileType; }

  public void setControlFileType(String type) { m_controlFileType = type; }

  /**
   * Any value other than CREATE_CONTROL_FILE is treated as the existing-control-file flow by this
   * and the getters that use it.
   */
  public boolean isCreateControlFile() { return CREATE_CONTROL_FILE.equals(m_controlFileType); }

  public String getControlFile() { return m_controlFile; }

  public void setControlFile(String file) { m_controlFile = (file == null) ? "" : file.trim(); }

  public String getDataFileLocation() { return m_dataFileLocation; }

  public void setDataFileLocation(String location) { m_dataFileLocation = location; }

  public String getDataFileOnServer() { return m_dataFileOnServer; }

  public void setDataFileOnServer(String file) { m_dataFileOnServer = (file == null) ? "" : file.trim(); }

  public String getDataFileOnBrowser() { return m_dataFileOnBrowser; }

  public void setDataFileOnBrowser(String file) { m_dataFileOnBrowser = file; }

  /** The host directory an uploaded data file goes to. */
  public String getDefaultTargetDir() { return m_defaultTargetDir; }

  public void setDefaultTargetDir(String dir) { m_defaultTargetDir = (dir == null) ? "" : dir.trim(); }

  /** "YES" when the data file is named on the command line, "NO" when the control file names it. */
  public String getSpecifyDataFile() { return m_specifyDataFile; }

  public void setSpecifyDataFile(String specify) { m_specifyDataFile = specify; }

  /**
   * The data file the loader reads, on the host: the uploaded file in the upload directory, the
   * file named on the host, or (with an existing control file) the one the user names.
   */
  public String getDataFile()
  {
    if (isCreateControlFile())
    {
      // Example: upload directory /u01/app/oracle and browser file data.csv give
      // /u01/app/oracle/data.csv. The browser file name is used as posted, untrimmed.
      if (DATA_FILE_LOCATED_ON_BROWSER.equals(m_dataFileLocation))
        return ExportBean.getFullyQualifiedDir(m_defaultTargetDir) + m_dataFileOnBrowser;
      return m_dataFileOnServer;
    }
    // In the existing-control-file flow the name may be empty when the control file names the data
    // file.
    return m_dataFile;
  }

  public void setDataFile(String file) { m_dataFile = (file == null) ? "" : file.trim(); }

  /**
   * Copies the file uploaded to the console's machine to the upload directory of the host, under
   * the browser's file name, through the target's agent.
   */
  public void moveOMSFileToTarget(Hashtable errors, String omsFile, String fileName)
  {
    // The same directory and file name that getDataFile later yields, so the loader reads the
    // uploaded copy.
    String hostFile = ExportBean.getFullyQualifiedDir(m_defaultTargetDir) + fileName;
    try
    {
      EMDClient client = DBVerify.createRemoteEMDClient(m_repConn, getTargetName(), getTargetType());
      // No agent client for the target means no upload; the message becomes the error.
      if (client == null)
        throw new IOException(DBVerify.getMessage(getLocale(), "ERR_NOURL"));
      // The stream that remotePut returns is closed at once.
      client.remotePut(getHostUserName(), getHostPassword(), omsFile, hostFile).close();
    }
    catch (Exception e)
    {
      m_logger.error("LoadBean.moveOMSFileToTarget: " + e);
      // Failures are reported in the errors table under the browser-file label rather than thrown.
      errors.put(getLoadMessage("DATA_FILE_ON_BROWSER"), getLoadMessage("UPLOAD_TO_TARGET_FAILED") + " " + e.getMessage());
    }
  }

  // ---------------------------------------------------------------- table and file format

  /** The table to load, as schema.table. */
  public String getLoadTable() { return m_loadTable; }

  public void setLoadTable(String table) { m_loadTable = (table == null) ? "" : table.trim(); }

  public String getDataFileFormat() { return m_dataFileFormat; }

  public void setDataFileFormat(String format) { m_dataFileFormat = format; }

  public boolean isCharacterDelimited() { return CHARACTER_DELIMITED.equals(m_dataFileFormat); }

  public String getFieldDelimiter() { return m_fieldDelimiter; }

  public void setFieldDelimiter(String delimiter) { m_fieldDelimiter = delimiter; }

  public String getFieldEnclosure() { return m_fieldEnclosure; }

  public void setFieldEnclosure(String enclosure) { m_fieldEnclosure = enclosure; }

  public String getFixedLengthDelimiter() { return m_fixedLengthDelimiter; }

  public void setFixedLengthDelimiter(String delimiter) { m_fixedLengthDelimiter = delimiter; }

  public String getRecordDelimiter() { return m_recordDelimiter; }

  public void setRecordDelimiter(String delimiter) { m_recordDelimiter = delimiter; }

  public String getRecordLength() { return m_recordLength; }

  public void setRecordLength(String length) { m_recordLength = (length == null) ? "" : length.trim(); }

  /** The fields of the records: one a column of the table, with its position and conditions. */
  public LoadFieldAttributesDS getFieldAttributesTable() { return m_fieldAttributes; }

  /** The first records of the data file cut into the fields as the file format says. */
  public TableUIDataSource getPreviewTable()
  {
    return (m_previewData == null) ? null : m_previewData.getTableUIDataSource();
  }

  /** Cuts the sample records again with the file format of the form. */
  public void applyFileFormatAttributes(Hashtable errors)
  {
    // Runs the full format validation. The preview is cut again only when the table, including
    // earlier entries, holds no error.
    validateFileFormatPage(errors);
  }

  // ---------------------------------------------------------------- method and options

  /** CONVENTIONAL, DIRECT or PARALLEL_DIRECT. */
  public String getLoadMethod() { return m_loadMethod; }

  public void setLoadMethod(String method) { m_loadMethod = method; }

  public boolean isLimitRecords() { return m_options.limitRecords; }

  public void setLimitRecords(boolean b) { m_options.limitRecords = b; }

  public long getMaxLoadRecords() { return m_options.maxLoadRecords; }

  public void setMaxLoadRecords(long n) { m_options.maxLoadRecords = n; }

  public boolean isSkipRecords() { return m_options.skipRecords; }

  public void setSkipRecords(boolean b) { m_options.skipRecords = b; }

  public long getSkip() { return m_options.skip; }

  public void setSkip(long n) { m_options.skip = n; }

  public long getMaxErrorsSize() { return m_options.maxErrorsSize; }

  public void setMaxErrorsSize(long n) { m_options.maxErrorsSize = n; }

  public boolean isLimitDiscardRecords() { return m_options.limitDiscardRecords; }

  public void setLimitDiscardRecords(boolean b) { m_options.limitDiscardRecords = b; }

  public long getDiscardMax() { return m_options.discardMax; }

  public void setDiscardMax(long n) { m_options.discardMax = n; }

  public boolean isSkipUnusableIndexes() { return m_options.skipUnusableIndexes; }

  public void setSkipUnusableIndexes(boolean b) { m_options.skipUnusableIndexes = b; }

  public boolean isSkipIndexMaintenance() { return m_options.skipIndexMaintenance; }

  public void setSkipIndexMaintenance(boolean b) { m_options.skipIndexMaintenance = b; }

  /** Errors of the loader's memory (SMP) are not reported. */
  public boolean isSMPIgnore() { return m_SMPIgnore; }

  public void setSMPIgnore(boolean b) { m_SMPIgnore = b; }

  public boolean isGenerateLogFile() { return m_options.generateLog; }

  public void setGenerateLogFile(boolean b) { m_options.generateLog = b; }

  /** The log file: the one named, else the control file's name with .log. */
  public String getLogFileName()
  {
    // Example: control file /tmp/load.ctl and no log name give /tmp/load.log. With neither name
    // the result is empty.
    if (m_logFileName.length() == 0 && m_controlFile.length() > 0)
      return replaceExtension(m_controlFile, ".log");
    return m_logFileName;
  }

  public void setLogFileName(String name) { m_logFileName = (name == null) ? "" : name.trim(); }

  public boolean isGenerateBadFile() { return m_options.generateBadFile; }

  public void setGenerateBadFile(boolean b) { m_options.generateBadFile = b; }

  public String getBadFile() { return m_options.badFile; }

  public void setBadFile(String name) { m_options.badFile = (name == null) ? "" : name.trim(); }

  public boolean isGenerateDiscardFile() { return m_options.generateDiscardFile; }

  public void setGenerateDiscardFile(boolean b) { m_options.generateDiscardFile = b; }

  public String getDiscardFile() { return m_options.discardFile; }

  public void setDiscardFile(String name) { m_options.discardFile = (name == null) ? "" : name.trim(); }

  public boolean isOverwriteDataFile() { return m_options.overwriteDataFile; }

  public void setOverwriteDataFile(boolean b) { m_options.overwriteDataFile = b; }

  public String getFile() { return m_options.file; }

  public void setFile(String name) { m_options.file = (name == null) ? "" : name.trim(); }

  public long getRows() { return m_options.rows; }

  public void setRows(long n) { m_options.rows = n; }

  public long getBindSize() { return m_options.bindSize; }

  public void setBindSize(long n) { m_options.bindSize = n; }

  public long getReadSize() { return m_options.readSize; }

  public void setReadSize(long n) { m_options.readSize = n; }

  public String getParfile() { return m_options.parfile; }

  public void setParfile(String name) { m_options.parfile = (name == null) ? "" : name.trim(); }

  public String getOther() { return m_options.other; }

  public void setOther(String other) { m_options.other = (other == null) ? "" : other.trim(); }

  // ---------------------------------------------------------------- review

  /**
   * The control file the job writes: as the user changed it, else the one the wizard makes from
   * the table and the file format; null when the existing control file is used as it is.
   */
  public String getControlFileContents()
  {
    // A user's edit wins over a generated file, in both flows.
    if (m_controlFileContents != null)
      return m_controlFileContents;
    if (!isCreateControlFile())
      return null;
    try
    {
      return LoadParameterGenerator.generateControlFileContents(this, getLoadBundle());
    }
    catch (LoadValidateException e)
    {
      return null;
    }
  }

  /** The control file as the user edited it; a change of what was shown is remembered. */
  public void setControlFileContents(String contents)
  {
    String shown = getControlFileContents();
    // Browser forms post line breaks as CR LF; normalizing them keeps an untouched text equal to
    // the generated one.
    String posted = (contents == null) ? null : contents.replace("\r\n", "\n");
    // Posting the same text again clears the flag but keeps any earlier stored edit, because the
    // comparison is against what getControlFileContents returns.
    m_controlFileContentsChanged = posted != null && !posted.equals(shown);
    if (m_controlFileContentsChanged)
      m_controlFileContents = posted;
  }

  public boolean isControlFileContentsChanged() { return m_controlFileContentsChanged; }

  /** Whether the job writes over a control file of the host: one of that name exists, or it was edited. */
  public boolean overwrittingControlFileContents()
  {
    // In the existing flow only an edit writes over the user's control file.
    if (isCreateControlFile())
      return m_controlFileExists;
    return m_controlFileContents != null;
  }

  public boolean isDeleteDataFile() { return m_deleteDataFile; }

  public void setDeleteDataFile(boolean b) { m_deleteDataFile = b; }

  public boolean isDeleteControlFile() { return m_deleteControlFile; }

  public void setDeleteControlFile(boolean b) { m_deleteControlFile = b; }

  /** The loader's command line, as the review shows it; null while the choices are incomplete. */
  public String getLoadParameters()
  {
    try
    {
      // Refreshes the options with the current file names before generating.
      return LoadParameterGenerator.generateParameterCommand(this, getLoadAttributes(), getUserParams(), getLoadBundle());
    }
    catch (LoadValidateException e)
    {
      return null;
    }
  }

  // ---------------------------------------------------------------- validation

  /** All pages of the chosen flow, in their order. */
  public void validate(Hashtable errors)
  {
    // All pages write into one table, so an error on an earlier page can make a later one skip its
    // checks. The control-file and format pages stop when the table is not empty.
    validateControlFileTypePage(errors);
    if (isCreateControlFile())
    {
      validateFilesPage(errors);
      validateFileFormatPage(errors);
      validateFileAttributesPage(errors);
    }
    else
    {
      validateControlFilePage(errors);
      validateDataFilePage(errors);
    }
    validateOptionsPage(errors);
    validateSchedulePage(errors);
  }

  /** The type chosen, and a complete host login. */
  public void validateControlFileTypePage(Hashtable errors)
  {
    // Checked against both known values, so an unset or unknown type is reported.
    if (!CREATE_CONTROL_FILE.equals(m_controlFileType) && !USE_EXISTING_CONTROL_FILE.equals(m_controlFileType))
      errors.put(getLoadMessage("CONTROL_FILE_TYPE"), getLoadMessage("CONTROL_FILE_TYPE_ERROR"));
    validateHostLogin(errors);
  }

  /** The existing control file: named, and readable on the host with the login given. */
  public void validateControlFilePage(Hashtable errors)
  {
    validateHostLogin(errors);
    // Any error already in the table, not only a login error, stops the host check, because the
    // host cannot be read without a login.
    if (!errors.isEmpty())
      return;
    if (m_controlFile.length() == 0)
    {
      errors.put(getLoadMessage("CONTROL_FILE"), getLoadMessage("CONTROL_FILE_ERROR"));
      return;
    }
    try
    {
      // Reads the whole file (0 means all lines) only to prove it exists and is readable.
      readHostFile(m_controlFile, 0);
    }
    catch (IOException e)
    {
      errors.put(getLoadMessage("CONTROL_FILE"), getLoadMessage("FILE_NOT_FOUND") + " " + m_controlFile);
    }
  }

  /** A data file named on the command line must be named. */
  public void validateDataFilePage(Hashtable errors)
  {
    // Only the YES choice needs a name; with NO the control file names the data file.
    if ("YES".equals(m_specifyDataFile) && m_dataFile.length() == 0)
      errors.put(getLoadMessage("DATA_FILE"), getLoadMessage("DATA_FILE_ERROR"));
  }

  /**
   * The data file is named and readable on the host (its first records are kept for the preview),
   * and the control file to write is named (whether one of that name exists is noted).
   */
  public void validateFilesPage(Hashtable errors)
  {
    String dataFile = getDataFile();
    // A host file must be named. An uploaded file is not checked for a name here and is only read
    // from the upload directory.
    if (DATA_FILE_LOCATED_ON_TARGET.equals(m_dataFileLocation) && m_dataFileOnServer.length() == 0)
      errors.put(getLoadMessage("DATA_FILE_ON_SERVER"), getLoadMessage("DATA_FILE_ERROR"));
    else
    {
      try
      {
        // Only the first PREVIEW_RECORDS lines are kept, for the format page's preview.
        m_sampleRecords = readHostFile(dataFile, PREVIEW_RECORDS);
      }
      catch (IOException e)
      {
        errors.put(getLoadMessage("DATA_FILE"), getLoadMessage("FILE_NOT_FOUND") + " " + dataFile);
      }
    }
    // A missing control file name is the last error this page reports, and it leaves
    // m_controlFileExists as it was.
    if (m_controlFile.length() == 0)
    {
      errors.put(getLoadMessage("CONTROL_FILE"), getLoadMessage("CONTROL_FILE_ERROR"));
      return;
    }
    try
    {
      readHostFile(m_controlFile, 0);
      // A readable file of that name means the job would write over it;
      // overwrittingControlFileContents reports this.
      m_controlFileExists = true;
    }
    catch (IOException e)
    {
      m_controlFileExists = false;
    }
  }

  /**
   * The table exists (its columns become the fields, when the table changed), the format is
   * complete, and the sample records are cut into fields for the preview.
   */
  public void validateFileFormatPage(Hashtable errors)
  {
    if (m_loadTable.length() == 0)
    {
      errors.put(getLoadMessage("TABLE"), getLoadMessage("TABLE_ERROR"));
      return;
    }
    // Columns are read again only when the table name changed. A repeated check of the same table
    // keeps the fields the user edited.
    if (!m_loadTable.equals(m_fieldsTable))
    {
      List columns;
      try
      {
        columns = readTableColumns(m_loadTable);
      }
      catch (SQLException e)
      {
        m_logger.error("LoadBean.validateFileFormatPage: " + e);
        // A failed query is treated like a table without columns and is reported as not found.
        columns = new ArrayList();
      }
      if (columns.isEmpty())
      {
        errors.put(getLoadMessage("TABLE"), getLoadMessage("TABLE_NOT_FOUND") + " " + m_loadTable);
        return;
      }
      m_fieldAttributes = new LoadFieldAttributesDS(this);
      m_fieldAttributes.initialize(columns);
      m_previewData = new LoadPreviewDataDS(columns, this);
      m_previewData.init(columns);
      // Noted only after the columns were read, so a missing table is looked up again next time.
      m_fieldsTable = m_loadTable;
    }

    // Delimited data needs a field delimiter. Fixed-length data needs either a record length of at
    // least 1 or a record delimiter, depending on the choice.
    if (isCharacterDelimited())
    {
      if (m_fieldDelimiter == null || m_fieldDelimiter.length() == 0)
        errors.put(getLoadMessage("FIELD_DELIMITER"), getLoadMessage("FIELD_DELIMITER_ERROR"));
    }
    else if (USE_RECORD_LENGTH.equals(m_fixedLengthDelimiter))
    {
      try
      {
        // Example: 80 passes; 0, -5 and abc are all rejected with the same message.
        if (Integer.parseInt(m_recordLength) < 1)
          errors.put(getLoadMessage("RECORD_LENGTH"), getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO"));
      }
      catch (NumberFormatException e)
      {
        errors.put(getLoadMessage("RECORD_LENGTH"), getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO"));
      }
    }
    else if (m_recordDelimiter == null || m_recordDelimiter.length() == 0)
      errors.put(getLoadMessage("RECORD_DELIMITER"), getLoadMessage("RECORD_DELIMITER_ERROR"));

    // The preview is recut only when nothing at all is in the table, so an error from an earlier
    // page also leaves it as it was.
    if (errors.isEmpty())
      m_previewData.applyAttributes(m_sampleRecords);
  }

  /** Each field's position and conditions. */
  public void validateFileAttributesPage(Hashtable errors)
  {
    m_fieldAttributes.validate(errors);
  }

  /**
   * The numbers of the options asked for are above zero and the files asked for are named; an
   * error in the advanced part of the page opens that part.
   */
  public void validateOptionsPage(Hashtable errors)
  {
    // An unknown load method is reported, but the checks below still run.
    if (!CONVENTIONAL.equals(m_loadMethod) && !DIRECT.equals(m_loadMethod) && !PARALLEL_DIRECT.equals(m_loadMethod))
      errors.put(getLoadMessage("LOAD_METHOD"), getLoadMessage("INVALID_LOAD_LOAD_TYPE_ERR"));
    if (m_options.limitRecords && m_options.maxLoadRecords < 1)
      errors.put(getLoadMessage("MAX_LOAD_RECORDS"), getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO"));
    if (m_options.skipRecords && m_options.skip < 1)
      errors.put(getLoadMessage("SKIP"), getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO"));
    if (m_options.limitDiscardRecords && m_options.discardMax < 1)
      errors.put(getLoadMessage("DISCARD_MAX"), getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO"));
    if (m_options.generateLog && getLogFileName().length() == 0)
      errors.put(getLoadMessage("LOG_FILE"), getLoadMessage("FILE_NAME_ERROR"));

    // Counting entries before and after tells whether any of the advanced options below failed.
    int before = errors.size();
    if (m_options.generateBadFile && m_options.badFile.length() == 0)
      errors.put(getLoadMessage("BAD_FILE"), getLoadMessage("FILE_NAME_ERROR"));
    if (m_options.generateDiscardFile && m_options.discardFile.length() == 0)
      errors.put(getLoadMessage("DISCARD_FILE"), getLoadMessage("FILE_NAME_ERROR"));
    if (m_options.overwriteDataFile && m_options.file.length() == 0)
      errors.put(getLoadMessage("DATABASE_FILE"), getLoadMessage("FILE_NAME_ERROR"));
    // Opens the advanced part so the page shows the field in error. A later clean run does not
    // close it again.
    if (errors.size() > before)
      m_errorInAdvancedOptions = true;
  }

  /** The job is named, with a name no other job has. */
  public void validateSchedulePage(Hashtable errors)
  {
    String name = getJobName();
    if (name == null || name.length() == 0)
      errors.put(getLoadMessage("JOB_NAME"), getLoadMessage("JOB_NAME_ERROR"));
    else if (m_repConn != null)
    {
      try
      {
        // Uniqueness is checked against the repository only when it is connected. A failed check
        // shows the database's message instead.
        if (!isJobNameUnique(m_repConn, name))
          errors.put(getLoadMessage("JOB_NAME"), getLoadMessage("JOB_NAME_EXISTS") + " " + name);
      }
      catch (SQLException e)
      {
        errors.put(getLoadMessage("JOB_NAME"), e.getMessage());
      }
    }
  }

  private void validateHostLogin(Hashtable errors)
  {
    String user = getHostUserName();
    // A user name of blanks counts as missing, and so does an empty password.
    if (user == null || user.trim().length() == 0 || getHostPassword() == null || getHostPassword().length() == 0)
      errors.put(getLoadMessage("HOST_CREDENTIALS"), getLoadMessage("HOST_CREDENTIALS_ERROR"));
  }

  // ---------------------------------------------------------------- the job

  /**
   * The job: the control file it writes (if any), the loader's command line, the files it removes
   * afterwards and where the database is.
   */
  public Parameter[] getJobParameters() throws Exception
  {
    ResourceBundle rb = getLoadBundle();
    // Generation errors (LoadValidateException) are not caught here, so a job is never built from
    // incomplete choices.
    String commandLine = LoadParameterGenerator.generateParameterCommand(this, getLoadAttributes(), getUserParams(), rb);
    // An edit is written as it stands. The create flow otherwise writes a generated file, and the
    // existing flow without an edit writes nothing.
    String contents = (isCreateControlFile() && m_controlFileContents == null) ? LoadParameterGenerator.generateControlFileContents(this, rb)
                                            : m_controlFileContents;
    Vector params = new Vector();
    params.add(new Parameter("db_username", getTargetUserName()));
    params.add(new Parameter("db_role_suffix", getTargetRole()));
    params.add(new Parameter("oracle_home", m_oracleHome));
    params.add(new Parameter("oracle_sid", m_sid));
    params.add(new Parameter("tns_connect", getTNSDescriptor(m_host, m_port, m_sid)));
    params.add(new Parameter("control_file", m_controlFile));
    // The job is told whether to write the file separately from its text, because empty text is
    // sent when nothing is written.
    params.add(new Parameter("write_control_file", (contents != null) ? "true" : "false"));
    params.add(new Parameter("control_file_contents", (contents != null) ? contents : ""));
    params.add(new Parameter("data_file", getDataFile()));
    params.add(new Parameter("load_parameters", commandLine));
    params.add(new Parameter("smp_ignore", m_SMPIgnore ? "true" : "false"));
    params.add(new Parameter("delete_data_file", m_deleteDataFile ? "true" : "false"));
    params.add(new Parameter("delete_control_file", m_deleteControlFile ? "true" : "false"));
    Parameter[] result = new Parameter[params.size()];
    params.copyInto(result);
    return result;
  }

  /** The job runs with the host login and the database login of the wizard. */
  protected JobCredRecord[] getJobCredentials()
  {
    // The job gets the host login and the database login with its role, both for this target.
    return new JobCredRecord[] {
      new JobCredRecord(getTargetName(), getTargetType(), DBHostCredsBean.DB_HOST_CREDS,
                        new String[] { "username", "password" }, new String[] { getHostUserName(), getHostPassword() }),
      new JobCredRecord(getTargetName(), getTargetType(), "DBCreds",
                        new String[] { "username", "password", "role" },
                        new String[] { getTargetUserName(), getTargetPassword(), getTargetRole() }) };
  }

  /** The options as the command-line generator takes them. */
  LoadAttributes getLoadAttributes()
  {
    // Refreshed on every call, so the generator always sees the current control file, log name and
    // data-file choice.
    m_options.controlFile = m_controlFile;
    m_options.logFileName = getLogFileName();
    m_options.specifyDataFile = m_specifyDataFile;
    return m_options;
  }

  private Hashtable getUserParams()
  {
    Hashtable params = new Hashtable();
    if (m_loadMethod != null)
      params.put(LOAD_TYPE, m_loadMethod);
    // Empty names are left out so the generator does not get an empty parameter.
    if (m_options.file.length() > 0)
      params.put(LOAD_FILE, m_options.file);
    if (m_options.parfile.length() > 0)
      params.put(LOAD_PARFILE, m_options.parfile);
    return params;
  }

  private ResourceBundle getLoadBundle()
  {
    return ResourceBundle.getBundle(LOAD_MSG, getLocale());
  }

  // ---------------------------------------------------------------- the host and the database

  /** The first lines of the host file (all of them for 0), read through the target's agent. */
  private Vector readHostFile(String path, int maxLines) throws IOException
  {
    EMDClient client;
    try
    {
      client = DBVerify.createRemoteEMDClient(m_repConn, getTargetName(), getTargetType());
    }
    catch (SQLException e)
    {
      // Connection errors are wrapped in IOException, so callers handle a single failure type for
      // host files.
      throw new IOException(e.getMessage());
    }
    if (client == null)
      throw new IOException(DBVerify.getMessage(getLocale(), "ERR_NOURL"));
    Vector lines = new Vector();
    // The file is decoded as UTF-8.
    BufferedReader in = new BufferedReader(new InputStreamReader(client.remoteGet(getHostUserName(), getHostPassword(), path), "UTF-8"));
    try
    {
      // The count is checked before each read, so no line past the limit is read. With 0 the loop
      // runs to the end of the file.
      for (String line; (maxLines == 0 || lines.size() < maxLines) && (line = in.readLine()) != null; )
        lines.add(line);
    }
    finally
    {
      // Closed in finally, even when a read fails.
      in.close();
    }
    return lines;
  }

  /** The columns of the table (schema.table, or a table of the login's schema): name, type, length. */
  private List readTableColumns(String table) throws SQLException
  {
    // A name without a schema is looked up in the login's own schema.
    String owner = getTargetUserName();
    String name = table;
    int dot = table.indexOf('.');
    // Split at the first dot: a.b.c gives owner a and table b.c. A leading dot, at index 0, keeps
    // the whole text as the table name.
    if (dot > 0)
    {
      owner = table.substring(0, dot);
      name = table.substring(dot + 1);
    }
    List columns = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_targetConn.prepareStatement(
        "SELECT column_name, data_type, data_length FROM all_tab_columns WHERE owner = ? AND table_name = ? ORDER BY column_id");
      stmt.setString(1, BeanUtils.prepForSQL(owner));
      stmt.setString(2, BeanUtils.prepForSQL(name));
      rs = stmt.executeQuery();
      while (rs.next())
        columns.add(new String[] { rs.getString(1), rs.getString(2), String.valueOf(rs.getLong(3)) });
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return columns;
  }

  private static String replaceExtension(String file, String extension)
  {
    // Only a dot after the last separator of either kind starts an extension. Example:
    // C:\dir.v1\load gives C:\dir.v1\load.log, and /tmp/load.ctl gives /tmp/load.log.
    int slash = Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\'));
    int dot = file.lastIndexOf('.');
    return ((dot > slash) ? file.substring(0, dot) : file) + extension;
  }
}
