/*
 * Holds what the generate and integrate wizards share, all on one target connection. init stores
 * the connections and makes fresh attributes; the init* methods must then be called to read the
 * database's platforms, character sets, default file path and storage kind into fields that the
 * page checks and directory creation use. The datafile rows live in the attributes and are rebuilt
 * by setDatafiles from the datafile directory current at that moment. Background work runs through
 * startProcessing: it picks the subclass's thread by kind and clears the done flag before starting
 * it, and the thread calls setProcessingDone last while pages poll isProcessingDone and getError.
 */
package oracle.sysman.db.util.data;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emo.util.data.ExportBean;
import oracle.sysman.emo.util.data.TTSAttributes;
import oracle.sysman.emo.util.data.TTSObject;
import oracle.sysman.emo.util.data.TTSUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * What the wizards that generate and integrate a transportable tablespace set share: the set's
 * attributes (tablespaces, datafiles, dump file, platforms and character sets), the facts of the
 * database they read (its platforms, character sets, storage kind and default file directory),
 * the datafile table, the directory object of the dump file, and the work a wizard runs in the
 * background (its processing thread, whose end and error the pages wait for).
 */
public abstract class TTSBean extends ValidateTTS implements TTSConstants
{
  /** Category of the wizards' messages. */
  public static final Category m_logger = Category.getInstance(TTSObject.TTS_LOG_CATEGORY);

  /** The set's attributes. */
  protected TTSAttributes m_ttsAttributes = null;

  /** The database the wizard works on, and the repository. */
  protected EMConnection m_targetConn = null;
  protected EMConnection m_repConn = null;

  /** The wizards' texts. */
  protected ResourceBundle m_resourceBundle = null;

  /** The error of the background work, or null. */
  protected String m_error = null;

  /** The kind of background work running (processCheckContainment, processRead, submit). */
  protected String m_processingType = null;

  /** The size of the datafiles, in megabytes. */
  protected BigDecimal m_totalDiskSpace = new BigDecimal(0);

  /** The directory the datafiles go to. */
  protected String m_defaultDatafileDir = "";

  /** The page's table of the datafiles. */
  protected AddDatafileTableUI m_addDatafileTableUI = null;

  /**
   * Created on first use by getAddDatafileTableDS and then kept for the bean's life.
   */
  private AddDatafileTableDS m_addDatafileTableDS = null;
  /**
   * True whenever no background work runs; it is read and written only under this object's
   * monitor, so page requests see the worker thread's update.
   */
  private boolean m_processingDone = true;
  /**
   * Set by initDefaultFilePath; createDirectoryObject falls back to it when no dump file directory
   * is given.
   */
  private String m_defaultFilePath = "";
  /**
   * Both storage flags stay false until initStorageType runs, and the page checks read isOSM.
   */
  private boolean m_osm = false;
  private boolean m_omf = false;

  /** The platforms a set may be transported between (name to byte order), and the character sets. */
  private final Hashtable m_platformEndians = new Hashtable();
  /**
   * The init methods replace these vectors as a whole, so a caller holding an old vector keeps the
   * old list.
   */
  private Vector m_availablePlatforms = new Vector();
  private Vector m_charSets = new Vector();
  private Vector m_nCharSets = new Vector();

  /** Works on the database and the repository, with new attributes and the texts of the locale. */
  public void init(EMConnection targetConn, EMConnection repConn, String targetName, String targetType, Locale locale)
    throws SQLException
  {
    // Only stores the connections and replaces any earlier attributes; no database facts are read
    // here, so the init* methods must run afterwards. A null locale falls back to the JVM default.
    m_targetConn = targetConn;
    m_repConn = repConn;
    m_ttsAttributes = new TTSAttributes();
    m_resourceBundle = getRb(locale == null ? Locale.getDefault() : locale);
  }

  public abstract Locale getLocale();

  public abstract void setLocale(Locale locale);

  /** The job object of the wizard. */
  public abstract TTSObject getTTSObject();

  /** The thread that does the background work of the current kind; null for none. */
  protected abstract Thread getProcessingThread();

  public TTSAttributes getTTSAttributes()
  {
    return m_ttsAttributes;
  }

  public EMConnection getTargetConnection()
  {
    return m_targetConn;
  }

  // ---------------------------------------------------------------- the database's facts

  /** The platforms of v$transportable_platform and their byte order; this database's platform. */
  protected void initAvailablePlatformsFromDB()
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Vector platforms = new Vector();
    try
    {
      // Rows come sorted by platform name, and each platform is also recorded with its byte order.
      stmt = m_targetConn.prepareStatement("SELECT platform_name, endian_format FROM v$transportable_platform ORDER BY platform_name");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        platforms.addElement(rs.getString(1));
        // Hashtable rejects null values, so a missing byte order is stored as an empty string, and
        // two such platforms compare as the same byte order. The map is never cleared, so a second
        // call overwrites entries by name and keeps the rest.
        m_platformEndians.put(rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2));
      }
    }
    catch (SQLException e)
    {
      TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "initAvailablePlatformsFromDB()", e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // Assigned even after a SQLException, so the list then holds only the rows read before the
    // failure.
    m_availablePlatforms = platforms;
  }

  /** The character sets a database may have. */
  protected void initCharSets()
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Vector sets = new Vector();
    try
    {
      stmt = m_targetConn.prepareStatement("SELECT value FROM v$nls_valid_values WHERE parameter = ? ORDER BY value");
      stmt.setString(1, "CHARACTERSET");
      rs = stmt.executeQuery();
      while (rs.next())
        sets.addElement(rs.getString(1));
    }
    catch (SQLException e)
    {
      TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "initCharSets()", e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // As with platforms, a failure leaves only the rows read so far.
    m_charSets = sets;
  }

  /** The national character sets a database may have: AL16UTF16 and UTF8. */
  protected void initNCharSets()
  {
    Vector sets = new Vector();
    sets.addElement("AL16UTF16");
    sets.addElement("UTF8");
    m_nCharSets = sets;
  }

  /**
   * Both ends of the transport start as this database: its platform and its character sets, as
   * the database tells them.
   */
  protected void initFromToProperties()
  {
    // queryOne gives null for no row or a failed query, and each null becomes an empty string. The
    // destination copies the source, so isSameEndian stays true until the user picks another
    // platform.
    String platform = queryOne("SELECT platform_name FROM v$database", null);
    String charSet = queryOne("SELECT value FROM nls_database_parameters WHERE parameter = ?", "NLS_CHARACTERSET");
    String nCharSet = queryOne("SELECT value FROM nls_database_parameters WHERE parameter = ?", "NLS_NCHAR_CHARACTERSET");
    m_ttsAttributes.fromPlatform = (platform == null) ? "" : platform;
    m_ttsAttributes.toPlatform = m_ttsAttributes.fromPlatform;
    m_ttsAttributes.fromPlatformCharSet = (charSet == null) ? "" : charSet;
    m_ttsAttributes.toPlatformCharSet = m_ttsAttributes.fromPlatformCharSet;
    m_ttsAttributes.fromPlatformNCharSet = (nCharSet == null) ? "" : nCharSet;
    m_ttsAttributes.toPlatformNCharSet = m_ttsAttributes.fromPlatformNCharSet;
  }

  /** The directory of the database's datafiles, where the wizard's files go unless the user says otherwise. */
  protected String initDefaultFilePath()
  {
    // MIN picks the alphabetically first datafile name, and its directory stands for all of them.
    // With no datafiles or a failed query, the path is empty.
    String file = queryOne("SELECT MIN(file_name) FROM dba_data_files", null);
    m_defaultFilePath = (file == null) ? "" : TTSObject.getDirFromFullPath(file);
    return m_defaultFilePath;
  }

  /** The directory the job's datafiles go to: a directory of the job's name under the path; a disk group as it is. */
  protected String generateDefaultDatafileDir(String path)
  {
    // Returns empty for no path. A path starting with "+", such as "+DG", is returned untouched.
    // Any other path is made fully qualified, the job name is appended and the result is made
    // fully qualified again, so the job name must be set before this call.
    if (path == null || path.length() == 0)
      return "";
    if (path.startsWith("+"))
      return path;
    return ExportBean.getFullyQualifiedDir(ExportBean.getFullyQualifiedDir(path) + m_ttsAttributes.jobName);
  }

  public String getDefaultDatafileDir()
  {
    return m_defaultDatafileDir;
  }

  /** Whether the user may create directory objects. */
  protected boolean hasCreateDirPrivilege(EMConnection conn)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Counts the privilege among the session's privileges. The result is false when no row comes
      // back or the query fails, so an error reads as no privilege.
      stmt = conn.prepareStatement("SELECT COUNT(*) FROM session_privs WHERE privilege = ?");
      stmt.setString(1, "CREATE ANY DIRECTORY");
      rs = stmt.executeQuery();
      return rs.next() && rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "hasCreateDirPrivilege()", e);
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Creates (or points again) the directory object the jobs reach the dump file through: the dump
   * file's directory, else the default file directory. A failure is logged; the job's own
   * script creates the object again.
   */
  protected void createDirectoryObject()
  {
    // A null or empty dump file directory falls back to the default file path, so
    // initDefaultFilePath should have run first.
    String dir = (m_ttsAttributes.dumpfileDir != null && m_ttsAttributes.dumpfileDir.length() > 0)
                 ? m_ttsAttributes.dumpfileDir : m_defaultFilePath;
    Statement stmt = null;
    try
    {
      stmt = m_targetConn.createStatement();
      // Single quotes in the path are doubled for the SQL literal, so o'b becomes o''b. CREATE OR
      // REPLACE lets this run again for the same object name.
      stmt.execute("CREATE OR REPLACE DIRECTORY " + TTS_DIRECTORY_OBJECT + " AS '"
                   + TTSObject.removeTrailingSlashForPerl(dir).replace("'", "''") + "'");
    }
    catch (SQLException e)
    {
      TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "createDirectoryObject()", e);
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /**
   * How the database stores its files: in disk groups (from release 10, when its datafiles are in
   * one) and as files the database names itself (a file destination is set).
   */
  protected void initStorageType(boolean db10OrHigher)
  {
    // Only release 10 and later are checked. The count comes back as text, and anything but "0"
    // after trimming marks disk-group storage; a null count, from an older release or a failed
    // query, means no disk groups.
    String osmFiles = db10OrHigher ? queryOne("SELECT COUNT(*) FROM dba_data_files WHERE file_name LIKE ?", "+%") : null;
    m_osm = osmFiles != null && !osmFiles.trim().equals("0");
    String dest = null;
    try
    {
      dest = m_targetConn.getDatabaseParameter("db_create_file_dest");
    }
    catch (SQLException e)
    {
      TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "initStorageType()", e);
    }
    // A failed parameter read leaves dest null, so OMF is reported as false.
    m_omf = dest != null && dest.trim().length() > 0;
  }

  /** The database keeps its files in disk groups. */
  public boolean isOSM()
  {
    return m_osm;
  }

  /** The database names its files itself. */
  public boolean isOMF()
  {
    return m_omf;
  }

  public Vector getAvailablePlatforms()
  {
    return m_availablePlatforms;
  }

  public Vector getCharSets()
  {
    return m_charSets;
  }

  public Vector getNCharSets()
  {
    return m_nCharSets;
  }

  /** Both platforms have the same byte order (or one of them is not known). */
  public boolean isSameEndian()
  {
    // String.valueOf turns a null platform into the key "null", which no row has, so an unset
    // platform counts as the same byte order. Two little-endian platforms, or a destination
    // missing from the map, give true; little against big gives false.
    String from = (String) m_platformEndians.get(String.valueOf(m_ttsAttributes.fromPlatform));
    String to = (String) m_platformEndians.get(String.valueOf(m_ttsAttributes.toPlatform));
    return from == null || to == null || from.equals(to);
  }

  /** The datafiles are converted. */
  public boolean isConversionNeeded()
  {
    return m_ttsAttributes.convertDatafile;
  }

  // ---------------------------------------------------------------- the set's attributes

  public String getTablespaces()
  {
    return m_ttsAttributes.tablespaces;
  }

  public void setTablespaces(String tablespaces)
  {
    m_ttsAttributes.tablespaces = tablespaces;
  }

  public String getFromPlatform()
  {
    return m_ttsAttributes.fromPlatform;
  }

  public void setFromPlatform(String platform)
  {
    m_ttsAttributes.fromPlatform = platform;
  }

  public String getToPlatform()
  {
    return m_ttsAttributes.toPlatform;
  }

  public void setToPlatform(String platform)
  {
    m_ttsAttributes.toPlatform = platform;
  }

  public String getToPlatformCharSet()
  {
    return m_ttsAttributes.toPlatformCharSet;
  }

  public void setToPlatformCharSet(String charSet)
  {
    m_ttsAttributes.toPlatformCharSet = charSet;
  }

  public String getToPlatformNCharSet()
  {
    return m_ttsAttributes.toPlatformNCharSet;
  }

  public void setToPlatformNCharSet(String charSet)
  {
    m_ttsAttributes.toPlatformNCharSet = charSet;
  }

  public String getParallelism()
  {
    return m_ttsAttributes.parallelism;
  }

  public void setParallelism(String parallelism)
  {
    m_ttsAttributes.parallelism = parallelism;
  }

  public boolean isGenerateLog()
  {
    return m_ttsAttributes.generateLog;
  }

  public void setGenerateLog(boolean generateLog)
  {
    m_ttsAttributes.generateLog = generateLog;
  }

  public void setFromFileList(Vector files)
  {
    m_ttsAttributes.fromFileList = files;
  }

  public void setToFileList(Vector files)
  {
    m_ttsAttributes.toFileList = files;
  }

  /**
   * The datafiles of the set (separated by commas); each becomes a row of the datafile table, to
   * go to the datafile directory under its own name.
   */
  public void setDatafiles(String datafiles)
  {
    m_ttsAttributes.datafiles = datafiles;
    Vector files = TTSUtil.string2Vector(datafiles);
    // The rows are cleared in place in the attributes' list, so anyone holding that list sees the
    // new rows. m_defaultDatafileDir is read now, so it must be set first; changing it later does
    // not rename rows already built.
    getDatafileArrayList().clear();
    for (int i = 0; files != null && i < files.size(); i++)
    {
      String file = ((String) files.elementAt(i)).trim();
      // Row layout is source path, destination, empty size. With directory "/d/J1/", the entry "
      // /u01/a.dbf" is trimmed and gives {"/u01/a.dbf", "/d/J1/a.dbf", ""}.
      getDatafileArrayList().add(new String[] { file, m_defaultDatafileDir + TTSObject.getFileNameFromDir(file), "" });
    }
  }

  public String getDatafiles()
  {
    return m_ttsAttributes.datafiles;
  }

  /** The rows of the datafile table: datafile, where it goes, size in megabytes. */
  public ArrayList getDatafileArrayList()
  {
    return m_ttsAttributes.datafileArrayList;
  }

  /** One column of the datafile rows. */
  public String[] getDatafilesFromArrayList(ArrayList rows, int col)
  {
    String[] values = new String[rows.size()];
    for (int i = 0; i < values.length; i++)
    {
      // Each row must be an Object array that has the column. A null cell stays null and any other
      // value becomes its toString; column 1, for example, gives the destinations.
      Object value = ((Object[]) rows.get(i))[col];
      values[i] = (value == null) ? null : value.toString();
    }
    return values;
  }

  public AddDatafileTableDS getAddDatafileTableDS()
  {
    if (m_addDatafileTableDS == null)
      m_addDatafileTableDS = new AddDatafileTableDS(this);
    return m_addDatafileTableDS;
  }

  /** The size of the datafiles, in megabytes. */
  public String getDiskSpaceEstimate()
  {
    // Starts at 0 and is changed only by subclasses, so this returns "0" until a size is computed.
    return m_totalDiskSpace.toString();
  }

  // ---------------------------------------------------------------- checks of the pages

  /** The character sets of the destination. */
  public void validateCharactersetsPage(Hashtable errors)
  {
    validateCharactersetsPage(errors, m_ttsAttributes.toPlatformCharSet, m_ttsAttributes.toPlatformNCharSet);
  }

  /** The files the job converts, as the database stores its files. */
  public Vector validateConversionPage(Connection repConn, String targetName, String targetType, String hostUserName,
                                       String hostPassword, Locale locale, Hashtable errors, String[] fileNames,
                                       String[] fileSizes)
  {
    // Passes isOSM, so initStorageType must have run, or the files are checked as ordinary files.
    return validateConversionPage(repConn, targetName, targetType, hostUserName, hostPassword, locale, errors,
                                  fileNames, fileSizes, isOSM());
  }

  /** The files the job copies (to the disk group given, where the database stores its files in disk groups). */
  public Vector validateCopyDatafilePage(Connection repConn, Connection targetConn, String targetName, String targetType,
                                         String hostUserName, String hostPassword, Locale locale, Hashtable errors,
                                         String[] fileNames, String[] fileSizes, String diskgroupName)
  {
    // The disk group only matters when isOSM is true, which again depends on initStorageType.
    return validateCopyPage(repConn, targetConn, targetName, targetType, hostUserName, hostPassword, locale, errors,
                            fileNames, fileSizes, isOSM(), diskgroupName);
  }

  // ---------------------------------------------------------------- background work

  public String getProcessingType()
  {
    return m_processingType;
  }

  public void setProcessingType(String type)
  {
    m_processingType = type;
  }

  /**
   * Starts the background work of the kind: its thread (none for a kind without work). Returns
   * the thread started, or null.
   */
  public Thread startProcessing(String type)
  {
    // The kind is set before getProcessingThread because that method picks the thread by the
    // current kind, and the previous error is cleared.
    m_processingType = type;
    m_error = null;
    Thread thread = getProcessingThread();
    synchronized (this)
    {
      // The done flag is set before the thread starts. If it were set after start, a fast thread's
      // setProcessingDone could be overwritten with false and the pages would wait forever. With
      // no thread, the work counts as done at once.
      m_processingDone = (thread == null);
    }
    if (thread != null)
      thread.start();
    return thread;
  }

  /** The background work has ended (its thread calls this last). */
  public synchronized void setProcessingDone()
  {
    m_processingDone = true;
  }

  public synchronized boolean isProcessingDone()
  {
    return m_processingDone;
  }

  /** The error of the background work, or null. */
  public String getError()
  {
    return m_error;
  }

  // ----------------------------------------------------------------

  /** The first value of the query (with one value bound, if any), or null. */
  private String queryOne(String sql, String bind)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Takes at most one bind value and returns only the first column of the first row. Errors
      // are logged at DEBUG with just the message and turn into null, so callers can't tell a
      // failure from an empty result.
      stmt = m_targetConn.prepareStatement(sql);
      if (bind != null)
        stmt.setString(1, bind);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    catch (SQLException e)
    {
      TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "queryOne()", e.getMessage());
      return null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
