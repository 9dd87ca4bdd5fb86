/*
 * Drives a wizard that plugs transported tablespaces into a target database, keeping its choices
 * in the inherited m_ttsAttributes. init must run first: it creates or reuses the
 * IntegrateTTSObject that holds connections, credentials and version checks. A background
 * ProgressReadThread then reads the datafile headers into m_headerInfo and reads the dump file
 * into m_dumpfileInfo. For the dump file it uses either a master-only Data Pump import job or a
 * command-line import whose log is scanned. Then it checks block-size cache parameters and
 * existing tablespaces, and fills the schema remapping table. The per-page validate methods add
 * messages to a caller-supplied Hashtable keyed by a localized title, so a later message with the
 * same title replaces an earlier one.
 */
package oracle.sysman.db.util.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.data.DatapumpPLSQLGenerator;
import oracle.sysman.emo.util.data.ExportBean;
import oracle.sysman.emo.util.data.ImportBean;
import oracle.sysman.emo.util.data.ImportRead;
import oracle.sysman.emo.util.data.IntegrateTTSObject;
import oracle.sysman.emo.util.data.OracleCallableStatementDP;
import oracle.sysman.emo.util.data.TTSObject;
import oracle.sysman.emo.util.data.TTSUtil;
import oracle.sysman.emo.util.data.UserMapping;
import oracle.sysman.emo.util.data.UserMappingTableDS;
import oracle.sysman.emo.util.data.UserMappingTableUI;
import oracle.sysman.emo.util.remoteBrowser.RemoteBrowserData;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Priority;

/**
 * Implements UserMapping so that getUserMappingTableUI can build a UserMappingTableDS over this
 * bean itself.
 */
public class IntegrateTTSBean extends TTSBean implements TTSConstants, UserMapping
{
    /**
     * Passed as the operation name both when opening the Data Pump job and to the inherited
     * general-page validation.
     */
    private static String IMPORT_OPERATION       = "IMPORT";
    /**
     * Becomes the middle part of the Data Pump job name built in readDumpFileContents, for example
     * IMPORT_USER_<jobID>.
     */
    private static String IMPORT_TYPE_USER       = "USER";
    /**
     * populateFiles falls back to this filter pattern when the extension taken from
     * m_directoryName is null or blank.
     */
    private static final String DEFAULT_DATAFILE_EXTENSION = "*.dbf";

    private static int ORA_ERROR_IDENTIFYING_FILE = 19625;

    // Fields populated during readDatafileHeader step
    private String              m_platformId;
    /**
     * Holds one slot per datafile path sent to the header reader, filled in the order the values
     * come back; it stays null until readDatafileHeader runs on a 10g or later target, and
     * checkDBnKCacheSize returns null in that case.
     */
    private DatafileHeaderInfo[] m_headerInfo;

    // Fields populated during readDumpFileContents step
    private DumpfileInfo        m_dumpfileInfo;

    // For integrate TTS specific attributes
    private IntegrateTTSObject  m_integrateTTS                  = null;

    /**
     * Created on the first call to getDBHostCredsBean and then reused, so the PageInfo passed on
     * later calls is ignored.
     */
    private DBHostCredsBean     m_dbHostCredsBean               = null;

    /**
     * Only stored and returned through setOldDumpfile and getOldDumpfile; nothing in this class
     * reads it otherwise.
     */
    private String              m_oldDumpfileName               = null;

    /**
     * These three pieces are joined in init into the default browse pattern, directory plus
     * "*.dbf".
     */
    private static final String DATAFILE_EXTENSION  = "dbf";
    private static final String WILD_CARD_CHARACTER = "*";
    private static final String DOT = ".";

    /**
     * Holds a browse pattern made of a directory and a file filter; getDirFromDirectoryName and
     * getExtFromDirectoryName split it back into its two parts for populateFiles.
     */
    private String              m_directoryName            = null;

    /**
     * The UI table and its data source are created lazily; the data source is taken from the UI's
     * two-D source and dropped again in populateRemapSchemaList so that it is fetched afresh.
     */
    private UserMappingTableUI  m_userMappingTableUI       = null;
    private UserMappingTableDS  m_userMappingTableDS       = null;
    /**
     * Caches the target's user list after the first getAvailableUsers call, including an empty
     * list if that query failed.
     */
    private Vector              m_availableUsers           = null;

    /**
     * Must run before any other method, because every other method reaches the database through
     * m_integrateTTS or m_ttsAttributes. It initializes the inherited state first and then the
     * integrate-specific object. It sets the defaults the first page shows: job name, dump
     * directory, dump name, log file and browse pattern.
     */
    public void init(EMConnection targetConn, EMConnection repConn, String targetName, String targetType, Locale locale) throws SQLException
    {
        // initialize attributes needed for import TTS operation

        // initialize attributes in TTSBean
        super.init(targetConn, repConn, targetName, targetType, locale);

        // An object injected earlier through setTTSObject is kept rather than replaced; main
        // relies on this to carry the host credentials into init.
        if (m_integrateTTS == null)
        {
            m_integrateTTS = new IntegrateTTSObject();
        }

        // Runs on every init, even for a reused object, so that the connections and target
        // identity always match this call.
        m_integrateTTS.init(targetConn, repConn, targetName, targetType);

        // objects which are not supported for pre 10g

        if (m_integrateTTS.isDB10orHigher())
        {
            // Platform, character set and conversion property lists are loaded only for 10g or
            // later targets; older targets leave them at whatever TTSBean set.
            initAvailablePlatformsFromDB ();
            initCharSets ();
            initNCharSets();
            initFromToProperties();
        }

        setLocale (locale);
        // The default path is computed after the locale is set. It becomes the prefix for the dump
        // directory, the log file and the browse pattern below.
        String defaultFilePath = initDefaultFilePath();

        if (m_integrateTTS.isDB10orHigher())
        {
            // create directory object
            if (hasCreateDirPrivilege(m_targetConn))
            {
                // The directory object that the Data Pump calls later refer to by name is created
                // only when the connected user may create directories; without the privilege,
                // validateTTSGeneralPage reports it.
                createDirectoryObject();
            }
        }

        if (m_integrateTTS.isDB10orHigher())
        {
            // The flag selects the storage type list for 10g or later (true) or for 9.0.1 up to
            // 10g (false); targets older than 9.0.1 skip this step entirely.
            initStorageType(true);
        }
        else if (m_integrateTTS.isDB901orHigher())
        {
            initStorageType(false);
        }

        // Initialize Pages
        m_ttsAttributes.jobName                = generateJobName();
        // The qualified directory is used as a plain prefix, and file names are appended to it
        // directly on the following lines.
        m_defaultDatafileDir                   = ExportBean.getFullyQualifiedDir(defaultFilePath);
        m_ttsAttributes.dumpfileDir            = m_defaultDatafileDir;

        // Same file name as the literal passed to get_dumpfile_info in read10gR2DumpfileContents.
        m_ttsAttributes.dumpfileName           = "EXPDAT.DMP";
        m_ttsAttributes.impLogfile             = new StringBuffer().append( m_defaultDatafileDir).append( "IMPORT.LOG").toString();

        m_directoryName                        = new StringBuffer().append(m_ttsAttributes.dumpfileDir).append(WILD_CARD_CHARACTER).append(DOT).append(DATAFILE_EXTENSION).toString();
    }

    /**
     * Joins job type and job id and upper-cases the result; a type "integrate" with id "12"
     * becomes "INTEGRATE12".
     */
    private String generateJobName()
    {
        String jobName                                      = "";
        jobName                                             = new StringBuffer().append(m_integrateTTS.getJobType()).append(m_integrateTTS.getJobID()).toString().toUpperCase();
        return jobName;
    }

    /**
     * Get if current user is privileged
     */
    public boolean isPrivilegedUser ()
    {
        // Set by validateTTSGeneralPage from the inherited validation result; false until that
        // page has been validated.
        return m_ttsAttributes.privilegedUser;
    }

    /**
     * Get locale
     */
    public Locale getLocale ()
    {
       // The locale lives in m_integrateTTS, so m_integrateTTS must exist before this is called;
       // init creates it.
       return m_integrateTTS.getLocale();
    }

    public void setLocale (Locale l)
    {
       m_integrateTTS.setLocale(l);
    }

    /**
     * Read datafile headers
     */
    public void readDatafileHeader () throws Exception
    {
        // Targets older than 10g get no header read at all: conversion is switched off, and
        // m_headerInfo and m_platformId keep their earlier values, null after a fresh init.
        if (!m_integrateTTS.isDB10orHigher())
        {
            // no conversion for pre-10g tablespaces
            setConversionNeeded(false);
            return;
        }

        // Column 0 of each datafile row holds the source file path; the same order is used to fill
        // m_headerInfo.
        String[] datafilesList = getDatafilesFromArrayList(getDatafileArrayList(),0);
        // The reader returns a flat list: exit value, severity and error text first, then four
        // strings per file, namely datafile name, tablespace name, block size and platform id.
        ArrayList params = ValidateTTS.readFileHeader(m_integrateTTS.getRepositoryConnection(),m_integrateTTS.getTargetName(),
                                                      m_integrateTTS.getTargetType(), m_integrateTTS.getHostUserName(),
                                                      m_integrateTTS.getHostPassword(), getLocale(),
                                                      datafilesList, m_integrateTTS.getOracleHome(), m_integrateTTS.getSid(),
                                                      m_integrateTTS.getTargetUserName(), m_integrateTTS.getTargetPassword(), m_integrateTTS.getTargetRole());

        int parNum                  = 0;
        String exitVal              = (String) params.get(0);
        String severity             = (String) params.get(1);
        String errMsg               = (String) params.get(2);

        // Only the error text decides failure; a non-empty message aborts the read with an
        // exception, and the exit value and severity are not checked.
        if (errMsg.length() != 0)
        {
            throw new Exception(new StringBuffer().append("Read DatafileHeader: ").append(errMsg).toString());
        }

        // The four flags rotate through the four fields of each group. For two files the list has
        // 3 + 8 entries: entries 3 to 6 fill slot 0, entries 7 to 10 fill slot 1, and
        // datafileCount ends at 2.
        boolean datafileCheck       = true;
        boolean tablespaceCheck     = false;
        boolean blockSizeCheck      = false;
        boolean platformCheck       = false;
        int datafileCount           = 0;

        // The array is sized by the number of files requested. Slots for which no group came back
        // stay null, and more groups than files would overrun the array.
        m_headerInfo                = new DatafileHeaderInfo[datafilesList.length];
        for (int i=3; i<params.size(); i++)
        {
            String retVal           = (String) params.get(i);

            if (datafileCheck)
            {
                m_headerInfo[datafileCount]         = new DatafileHeaderInfo();
                m_headerInfo[datafileCount].datafileName = retVal;
                datafileCheck      = false;
                tablespaceCheck    = true;
            }
            else if (tablespaceCheck)
            {
                m_headerInfo[datafileCount].tablespaceName = retVal;
                tablespaceCheck    = false;
                blockSizeCheck     = true;
            }
            else if (blockSizeCheck)
            {
                m_headerInfo[datafileCount].blockSize = retVal;
                blockSizeCheck     = false;
                platformCheck      = true;
            }
            else if (platformCheck)
            {
                // The platform id is overwritten by each group, so the value from the last file
                // read is the one used below.
                m_platformId       = retVal;
                platformCheck      = false;
                datafileCheck      = true;
                datafileCount++;
            }
        }

        // Translates the numeric platform id into its name; getPlatformFromId returns an empty
        // string when no platform row matches.
        m_ttsAttributes.fromPlatform = getPlatformFromId(getTargetConnection(), m_platformId);

        // check if the datafiles require conversion
        setConversionNeeded(!isSameEndian());
    }

    /**
     *  Method to validate for the NonStandard BlockSize and corrosspong
     *  Cache Size
     */
    public String checkDBnKCacheSize()
    {
        // Without header data from readDatafileHeader there is nothing to check, so the result is
        // null, meaning no error.
        if(m_headerInfo == null)
        {
            return null;
        }

        // Keys are the distinct block sizes found in the headers; only the keys are read later, by
        // getViolatingCacheSizes.
        Hashtable datafileInfo = new Hashtable();

        for(int i = 0; i < m_headerInfo.length; i++)
        {
            String blockSize          = m_headerInfo[i].blockSize;
            String datafile           = m_headerInfo[i].datafileName;

            // Header fields default to an empty string, so this test only skips explicitly null
            // values. An empty block size becomes a key that getDBnKCacheSizeFormt maps to null
            // and then ignores.
            if(blockSize != null && datafile != null)
            {
                if(datafileInfo.containsKey(blockSize))
                {
                   String value       = (String)datafileInfo.get(blockSize);
                   value              = new StringBuffer().append(value).append(",").append(datafile).toString();
                }
                else
                {
                    datafileInfo.put(blockSize, datafile);
                }
            }
        }

        // return if datafileInfo is empty
        if(datafileInfo.isEmpty())
        {
            return null;
        }

        // The database's default block size is removed because its cache is not one of the
        // db_nk_cache_size parameters; only non-default sizes are checked.
        String defaultDBBlockSize = getDefaultDatabaseBlocksize();

        if(defaultDBBlockSize != null)
        {
            // If the block size cannot be read, nothing is removed and every size found goes on to
            // the parameter check.
            datafileInfo.remove(defaultDBBlockSize);
        }

        if(!datafileInfo.isEmpty())
        {
            String files = getViolatingCacheSizes(datafileInfo);
            String error = null;
            if(files != null)
            {
                Object[] args         = new Object[1];
                args[0]               = files;
                // The class object is loaded once and cached in a static field; only its name is
                // needed to look up the bundle in the current locale.
                ResourceBundle rb     = ResourceBundle.getBundle(( transportMsgClass == null ? ( transportMsgClass = loadClass( "oracle.sysman.db.rsc.impexp.TransportMsg" )) : transportMsgClass ).getName(), getLocale());
                MessageFormat msgFmt  = new MessageFormat(rb.getString("VALIDATE_NO_DB_CACHE_SIZE"));
                // The message lists the cache parameters whose value is zero or unset, as joined
                // by getViolatingCacheSizes.
                error                 = msgFmt.format(args);
            }

            return error;
        }
        else
        {
            return null;
        }

    }

    /**
     *  Method to return the default database blocksize
     */
    private String getDefaultDatabaseBlocksize()
    {
       // Returns the db_block_size parameter as a string, for example "8192", or null if the query
       // fails or returns no row; a failure is only logged.
       PreparedStatement stmt      = null;
       ResultSet result            = null;
       String blockSize            = null;
       try
       {
          // Compared as a string with the header block sizes, so both must be written the same way
          // for the removal in checkDBnKCacheSize to match.
          stmt                     = getTargetConnection().prepareStatement("SELECT value from v$parameter where name = 'db_block_size'");
          result                   = stmt.executeQuery();
          if (result.next())
          {
             blockSize             = result.getString(1);
          }
       }
       catch (Exception e)
       {
         TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "getDefaultDatabaseBlocksize()", "Cannot obtain database block size");
       }
       finally
       {
         JDBCUtil.close(stmt, result);
       }

       return blockSize;
    }

    /**
     * Maps a block size string to its cache parameter name by leading digits: "2048" gives
     * db_2k_cache_size, "8192" gives db_8k_cache_size, "16384" gives db_16k_cache_size and "32768"
     * gives db_32k_cache_size. A size starting any other way, such as "1024", gives null.
     */
    private String getDBnKCacheSizeFormt(String elem)
    {
        String cacheSize = null;
        if(elem != null)
        {
          // check for 2,4,8,16,32 K block sizes
          if(elem.startsWith("2") || elem.startsWith("4") || elem.startsWith("8"))
          {
            // Sizes starting with 2, 4 or 8 are tested first and take one digit. "16384" starts
            // with 1 and "32768" starts with 3, so neither is caught here and both reach the
            // two-digit branch.
            cacheSize = new StringBuffer().append("db_").append(elem.substring(0,1)).append("k_cache_size").toString();
          }
          else if(elem.startsWith("16") || elem.startsWith("32"))
          {
            cacheSize = new StringBuffer().append("db_").append(elem.substring(0,2)).append("k_cache_size").toString();
          }
        }

        return cacheSize;
    }

    /**
     *  This method returns the violating cache sizes
     */
    private String getViolatingCacheSizes(Hashtable datafileInfo)
    {
      // Turns each block size key into a quoted parameter name for an IN list. Keys "16384" and
      // "4096" give 'db_16k_cache_size','db_4k_cache_size', in the Hashtable's unordered key
      // order. It then collects the parameters that the target reports as zero.
      Vector violatingCacheSize       = new Vector();
      StringBuffer cacheSize          = new StringBuffer();
      Enumeration enumeration         = datafileInfo.keys();

      while(enumeration.hasMoreElements())
      {
        String elem                   = (String)enumeration.nextElement();
        String format                 = getDBnKCacheSizeFormt(elem);

        // Sizes without a matching cache parameter are left out of the query, so they can never be
        // reported.
        if(format == null)
        {
          continue;
        }
        else
        {
          if(cacheSize.length() != 0)
          {
            cacheSize.append(",");
          }
          cacheSize.append(new StringBuffer().append("'").append(format).append("'").toString());
        }
      }

      PreparedStatement stmt          = null;
      ResultSet result                = null;
      try
      {
         // nvl turns an unset value into 0, so a parameter that is unset and one set to 0 both
         // count as violating.
         String sql                   = new StringBuffer().append("SELECT name, nvl(value,0) from v$parameter where name in (").append(cacheSize).append(")").toString();
         stmt                         = getTargetConnection().prepareStatement(sql);
         result                       = stmt.executeQuery();
         while (result.next())
         {
            String name               = result.getString(1);
            int value                 = result.getInt(2);
            if(name != null && value == 0)
            {
               violatingCacheSize.add(name);
            }
         }
      }
      catch (Exception e)
      {
        // A query failure is only logged; the result is then built from whatever names were
        // collected before it.
        TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "getViolatingDatafiles()", "Cannot obtain database block size");
      }
      finally
      {
        JDBCUtil.close(stmt, result);
      }

      // The joined names feed the VALIDATE_NO_DB_CACHE_SIZE message; the joining format comes from
      // TTSUtil.
      return TTSUtil.vector2String(violatingCacheSize);
    }

    /**
     * Returns null when the connection is null or closed; an exception from isClosed itself is
     * swallowed and the lookup goes ahead. It returns an empty string when no platform matches,
     * and query errors are logged and rethrown to the caller.
     */
    private static String getPlatformFromId(EMConnection conn, String platformId) throws SQLException
    {
        try
        {
          if(conn == null || conn.isClosed())
          {
               TTSObject.printTTSMesg(m_logger, Priority.ERROR, "IntegrateTTSBean", "getPlatformFromId()", "Null or Closed Connection");
             return null;
          }
        }
        catch (SQLException e){}

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String platformName = "";

        try
        {
            stmt = conn.prepareStatement("select platform_name from v$transportable_platform where platform_id=?");
            // The id is bound as a string and compared with the numeric platform_id column by the
            // database.
            stmt.setString(1,platformId);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                platformName = rs.getString(1);
                TTSObject.printTTSMesg(m_logger, Priority.DEBUG, "IntegrateTTSBean", "getPlatformFromId()", new StringBuffer().append("platformName: ").append(platformName).toString());
            }
        }
        catch (SQLException e)
        {
           TTSObject.printTTSMesg(m_logger, Priority.ERROR, "IntegrateTTSBean", "getPlatformFromId()", e);
           throw e;
        }
        finally
        {
           JDBCUtil.close(stmt, rs);
        }

        return platformName;
    }

    /**
     * Reads the dump file's header through dbms_datapump.get_dumpfile_info on a fixed file name in
     * the EM_TTS_DIR_OBJECT directory object. It returns the file type, the character set id and
     * the language item through three output binds. It then sets the dump format flag and the
     * source character sets in m_ttsAttributes.
     */
    private void read10gR2DumpfileContents() throws SQLException
    {
        OracleCallableStatement ocs = null;
        int fileType                = -1;
        String nlsCharId            = null;
        String dbCharset            = null;

        try
        {
          // On a null or closed connection it returns without touching m_ttsAttributes; the format
          // flag and character sets keep their previous values.
          if(m_targetConn == null || m_targetConn.isClosed())
          {
             TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "read10gR2DumpfileContents()", "Null or Closed Connection");
             return;
          }
        }
        catch (SQLException e){}

        try
        {
            ocs = (OracleCallableStatement) m_targetConn.prepareCall(
              "declare \n" +
              "  file_type number; \n" +
              "  ind number; \n" +
              "  nls_char_id varchar2(2048); \n" +
              "  db_char varchar2(2048); \n" +
              "  infotable ku$_dumpfile_info := ku$_dumpfile_info(); \n" +
              "begin \n" +
              "  sys.dbms_datapump.get_dumpfile_info('EXPDAT.DMP','EM_TTS_DIR_OBJECT',infotable, file_type);\n"+
              "  if file_type > 0 then \n" +
              "   if infotable is not null then \n" +
              "     ind := infotable.first; \n" +
              "     while ind is not null loop \n" +
              "       if infotable(ind).item_code = dbms_datapump.ku$_dfhdr_charset_id then \n" +
              "         nls_char_id := infotable(ind).value; \n" +
              "       elsif infotable(ind).item_code = dbms_datapump.ku$_dfhdr_language then \n" +
              "         db_char := infotable(ind).value; \n" +
              "       end if; \n" +
              "       ind := infotable.next(ind); \n" +
              "     end loop; \n" +
              "   end if; \n" +
              "  end if; \n" +
              "  ? := file_type; \n" +
              "  ? := nls_char_id; \n" +
              "  ? := db_char; \n" +
              " end; \n");

            // The three placeholders in the block are, in order, file_type, nls_char_id and
            // db_char, which is why the output indices are 1, 2 and 3.
            ocs.clearParameters();
            ocs.registerOutParameter(1, OracleTypes.INTEGER);
            ocs.registerOutParameter(2, OracleTypes.VARCHAR);
            ocs.registerOutParameter(3, OracleTypes.VARCHAR);
            ocs.execute();

            // fileType stays -1 if the call fails before this point, and the exception is rethrown
            // from the catch below.
            fileType = ocs.getInt(1);
            nlsCharId = ocs.getString(2);
            dbCharset = ocs.getString(3);

            String msg = new StringBuffer().append("fileType: ").append(fileType).append(" nlsCharId: ").append(nlsCharId).append(" dbCharset: ").append(dbCharset).toString();
            TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "read10gR2DumpfileContents()", msg);
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            JDBCUtil.close (ocs);
        }

        // Set dumpfile format.
        if (fileType == 1)
        {
           // Type 1 marks the Data Pump format and type 2 the classic format. Any other value,
           // including 0 when the file cannot be read, falls to classic with an error logged.
           m_ttsAttributes.dmpFileFormat10g = true;
        }
        else if (fileType == 2)
        {
           m_ttsAttributes.dmpFileFormat10g = false;
        }
        else
        {
           // Setting to CLASSIC format when the datapump API cannot read the dumpfile format.
           TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "read10gR2DumpfileContents()", "Cannot read dumpfile format. Setting to CLASSIC format");
           m_ttsAttributes.dmpFileFormat10g = false;
        }

        // Set dumpfile nls_char_set.
        m_ttsAttributes.fromPlatformCharSet = dbCharset;

        // Obtain NCHAR_CHARACTERSET for the corresponding nlsCharId
        PreparedStatement stmt                         = null;
        ResultSet rs                                   = null;
        // nls_charset_name converts the numeric character set id into its name; the lookup is
        // skipped when no id came back, leaving fromPlatformNCharSet unchanged.
        if(nlsCharId != null)
        {
            try
            {
               stmt = m_targetConn.prepareStatement("select nls_charset_name(?) from dual");
               stmt.setString(1,nlsCharId);
               rs = stmt.executeQuery();
               if (rs.next())
               {
                  m_ttsAttributes.fromPlatformNCharSet = rs.getString(1);
                  TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "read10gR2DumpfileContents()", new StringBuffer().append("fromPlatformNCharSet: ").append(m_ttsAttributes.fromPlatformNCharSet).toString());
               }
            }
            catch (SQLException e)
            {
               throw e;
            }
            finally
            {
               JDBCUtil.close(stmt, rs);
               JDBCUtil.close (ocs);
            }
         }
    }

    /**
     * Read contents of the dump file
     */
    public void readDumpFileContents () throws Exception
    {
        // The dump format flag must be set beforehand, by setDmpFileFormat10g or by the page that
        // sets it, because it alone chooses between the Data Pump read and the command-line read.
        if (m_ttsAttributes.dmpFileFormat10g)
        {
          // For job id 42 the name is IMPORT_USER_42. The same name is used for the master table
          // that is queried and then dropped.
          String jobName = new StringBuffer().append("IMPORT_").append(IMPORT_TYPE_USER).append("_").append(m_integrateTTS.getJobID()).toString();
          readDatapumpClient(jobName);
        }
        else
        {
          readCLIClient();
        }

        // The copy lets the remap pages change sourceSchemaName without changing the list of users
        // read from the dump. checkIfSchemasExist compares the two lists.
        m_ttsAttributes.sourceSchemaName           = new Vector(m_dumpfileInfo.users);
        // Stored as one joined string; checkIfTablespacesExist splits it again with
        // TTSUtil.string2Vector.
        m_ttsAttributes.tablespaces              = TTSUtil.vector2String (m_dumpfileInfo.tablespaces);

        TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "readDumpFileContents()", new StringBuffer().append("m_dumpfileInfo: ").append(m_dumpfileInfo).toString());
    }

    private void readDatapumpClient(String jobName) throws Exception
    {
        // The holder is replaced before the job runs so that readMasterTable and readCompatiblity
        // have somewhere to write. The finally block drops the master table named after the job
        // whether the read succeeded or failed.
        m_dumpfileInfo                = new DumpfileInfo();
        try
        {
            // create directory object
            createDirectoryObject();
            // submit datapump job
            submitDatapumpJob (jobName);
            // read dumpfile info from master table
            readMasterTable (jobName);
            // read compatibility
            readCompatiblity (jobName);
        }
        finally
        {
           // drop master table
           ImportBean.dropMasterTable(m_targetConn, jobName, false);
        }
    }

    private void submitDatapumpJob(String jobName) throws Exception
    {
        // Opens a full-mode import job and reads its handle from output parameter 1. Without a
        // handle, none of the following steps run and the master-table queries that follow find
        // nothing.
        OracleCallableStatementDP ocs = DatapumpPLSQLGenerator.openStmt(m_targetConn, IMPORT_OPERATION, "FULL", "", jobName, false);
        ocs.execute ();
        String handle = ocs.getString(1);

        if (handle != null)
        {
            // Adds the dump file by name in the EM_TTS_DIR_OBJECT directory object that
            // readDatapumpClient has just created. A handle that is not numeric makes
            // Integer.parseInt throw here.
            ocs = DatapumpPLSQLGenerator.addFileStmt(m_targetConn,  Integer.parseInt(handle), m_ttsAttributes.dumpfileName, "EM_TTS_DIR_OBJECT", 1, false);
            ocs.execute ();


            // MASTER_ONLY set to 1 makes Data Pump load only the master table, which is what
            // readMasterTable and readCompatiblity then query. No objects are imported.
            ocs = DatapumpPLSQLGenerator.parameterStmt(m_targetConn,  Integer.parseInt(handle), "MASTER_ONLY", 1, false);
            ocs.execute ();
            // Starts the job and waits until it reaches COMPLETED, so the master table is complete
            // before it is read.
            ocs = DatapumpPLSQLGenerator.startJobWaitJobStmt (m_targetConn,  Integer.parseInt(handle), 0, "COMPLETED", false);
            ocs.execute ();
        }
    }

    private void readCLIClient() throws Exception
    {
        // Runs a classic import through the agent and scans its log. IMP- or ORA- lines abort the
        // read, while tablespace, user, compatibility and datafile markers are collected. The
        // results are published to m_dumpfileInfo only at the end.
        ImportRead ir                                  = new ImportRead ();

        String role                                    = m_integrateTTS.getTargetRole();
        String hostUsername                            = m_integrateTTS.getHostUserName();
        String hostPassword                            = m_integrateTTS.getHostPassword();
        PreparedStatement stmt                         = null;

        try
        {
          // A null or closed target connection is only logged; the import goes ahead because it
          // runs through the agent and the repository connection.
          if(m_targetConn == null || m_targetConn.isClosed())
          {
             TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "readCLIClient()", "Null or Closed Connection");
          }
        }
        catch (SQLException e){}

        Vector tablespace=new Vector();
        Vector user=new Vector();
        String compatibility=null;
        int datafileCount = 0;

        try
        {
          ir.init(m_integrateTTS.getRepositoryConnection(),m_integrateTTS.getTargetName(),m_integrateTTS.getTargetType(), hostUsername, hostPassword);

          // Replace " by \"
          String dbUserName                = ExportBean.replace(m_integrateTTS.getTargetUserName(), "\"", "\\\"");
          // The directory is qualified again and the file name appended to it directly;
          // setDumpFileName provides the two parts.
          String dumpfilePath              =   new StringBuffer().append(ExportBean.getFullyQualifiedDir(m_ttsAttributes.dumpfileDir)).append( m_ttsAttributes.dumpfileName).toString();
          ir.doImport(dbUserName, m_integrateTTS.getTargetPassword(), dumpfilePath, m_integrateTTS.getOracleHome(), m_integrateTTS.getSid(), role, true);
          BufferedReader reader = ir.getLogFileContents();
          // A missing log is an error in its own right, reported with the same DUMPFILE_READ_ERROR
          // text.
          if (null == reader)
          {
            TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "readCLIClient", "No Output From Agent\n");
            throw new Exception(MessageFormat.format(m_resourceBundle.getString("DUMPFILE_READ_ERROR"), new Object[] {"No Output From Agent"}));
          }
          String line        = "";
          while ((line = reader.readLine()) != null)
          {
              line= line.trim();
              // The first import or database error line aborts the whole read, and the formatted
              // line becomes the exception message shown to the user.
              if (line.startsWith("IMP-") || line.startsWith("ORA-"))
              {
                  Object[] args                              = new Object[1];
                  args[0]                                    = line;
                  MessageFormat msgFmt                       = new MessageFormat(m_resourceBundle.getString("DUMPFILE_READ_ERROR"));
                  String errMsg                              = msgFmt.format(args);

                  TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "readCLIClient", new StringBuffer().append("errMsg: ").append(errMsg).toString());
                  throw new Exception(errMsg);
              }
              else
              {
                  int beginIndex = -1;
                  String name=null;
                  // A match counts only when the marker is preceded by other text on the trimmed
                  // line, since the test is beginIndex > 0.
                  beginIndex=  line.indexOf("beginImpTablespace(\'");
                  if (beginIndex > 0)
                  {
                      // 20 is the length of the marker beginImpTablespace(' so the substring
                      // starts at the name; "x.beginImpTablespace('USERS',...)" yields USERS.
                      String beginLine=line.substring(beginIndex+20);
                      int endLine=beginLine.indexOf("\'");
                      if (endLine > 0)
                      {
                        name=beginLine.substring(0, endLine);
                        if (name != null)
                        {
                          TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "readCLIClient", new StringBuffer().append("Tablespace name: ").append(name).toString());
                          tablespace.addElement(name);
                        }
                      }
                      continue;
                  }
                  // Reached only when the line had no tablespace marker, because the tablespace
                  // branch ends with continue.
                  beginIndex=  line.indexOf("checkUser(\'");

                  if (beginIndex > 0)
                  {
                      name=null;
                      if (beginIndex > 0)
                      {
                          // 11 is the length of checkUser(' so a line containing
                          // checkUser('SCOTT') yields SCOTT.
                          String beginLine =line.substring(beginIndex+11);
                          int endLine=beginLine.indexOf("\'");
                          if (endLine > 0)
                          {
                              name=beginLine.substring(0, endLine);
                              TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "readCLIClient", new StringBuffer().append("User name: ").append(name).toString());
                              if( name != null)
                              {
                                user.addElement(name);
                              }
                          }
                      }
                      continue;
                  }
                  // Only the first COMPATSG marker is kept; later ones are not searched for.
                  if (compatibility == null)
                  {
                      beginIndex=  line.indexOf("checkCompType(\'COMPATSG\',\'");
                      if(beginIndex > 0)
                      {
                        if (beginIndex > 0)
                        {
                            String beginLine=line.substring(beginIndex+ "checkCompType(\'COMPATSG\',\'".length());
                            int endLine=beginLine.indexOf("\'");
                            if (endLine > 0)
                            {
                                compatibility=beginLine.substring(0, endLine);
                                TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "readCLIClient", new StringBuffer().append("compatibility: ").append(compatibility).toString());
                            }
                        }
                        continue;
                      }
                  }

                  // Each line containing checkDatafile( adds one to the count of datafiles listed
                  // in the dump.
                  beginIndex=  line.indexOf("checkDatafile(");

                  if (beginIndex > 0)
                  {
                    datafileCount++;
                  }
              }
          }
        }
        catch(Exception e)
        {
          // Rethrown unchanged, so a failed read leaves m_dumpfileInfo as it was.
          throw e;
        }

        // Set only after the whole log has been read without an error line. A missing log throws
        // and leaves m_dumpfileInfo as it was.
        m_dumpfileInfo             = new DumpfileInfo();
        // Copies are stored so that the local vectors are not shared with the published info.
        m_dumpfileInfo.users       = new Vector(user);
        m_dumpfileInfo.tablespaces = new Vector(tablespace);
        m_dumpfileInfo.compatibility  = compatibility;
        m_dumpfileInfo.datafilesCount = datafileCount;
    }

    /**
     * Fills m_dumpfileInfo from the master table. Users come from distinct object schemas of rows
     * with a positive process order, processing state R and no grant object types; tablespaces
     * come from rows whose process order is -75.
     */
    private void readMasterTable(String jobName)
    {
        PreparedStatement stmt  = null;
        ResultSet rs            = null;
        String sql              = null;

        Vector tablespaces         = new Vector();
        Vector users               = new Vector();

        try
        {
          // Returning early here leaves m_dumpfileInfo.users and tablespaces as they were before
          // the call.
          if(m_targetConn == null || m_targetConn.isClosed())
          {
             TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "readTablespacesFromDumpfile()", "Null or Closed Connection");
             return;
          }
        }
        catch (SQLException e){}

        try
        {
            // The job name is placed directly into the SQL text as the table name, so it must be a
            // valid identifier for the master table.
            sql = new StringBuffer().append("select distinct object_schema from ").append(jobName).append(" where (process_order > 0) and (processing_state = \'R\')").append(" and object_type not in (\'OBJECT_GRANT\', \'ROLE_GRANT\', \'SYSTEM_GRANT\')").toString();

            stmt = m_targetConn.prepareStatement(sql);
            rs = stmt.executeQuery();

            while (rs.next())
            {
                String userName     = rs.getString(1);

                if (userName != null)
                {
                    if (userName != userName.toUpperCase())
                    {
                      userName = new StringBuffer().append("\"").append(userName).append("\"").toString();
                    }
                    users.addElement(userName);
                }
            }

            TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "readMasterTable()", new StringBuffer().append("users: ").append(users).toString());
            sql = new StringBuffer().append("select object_tablespace from ").append(jobName).append(" where process_order=-75").toString();
            stmt = m_targetConn.prepareStatement(sql);
            rs = stmt.executeQuery();

            while (rs.next() )
            {
                String tablespace   = rs.getString(1);
                if (tablespace != null)
                {
                    tablespaces.addElement(tablespace);
                }
            }

            TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "readMasterTable()", new StringBuffer().append("Dumpfile Tablespaces: ").append(tablespaces).toString());
        }
        catch (SQLException e)
        {
           // A query error is only logged; the vectors keep the rows read before it and are still
           // published below.
           TTSObject.printTTSMesg( m_logger, Priority.ERROR, getClass().getName(), "readMasterTable()", e);
        }
        finally
        {
           JDBCUtil.close (stmt, rs);
        }

        // Overwrites whatever readDatapumpClient's fresh DumpfileInfo held, with copies of the
        // collected lists.
        m_dumpfileInfo.users          = new Vector(users);
        m_dumpfileInfo.tablespaces    = new Vector(tablespaces);
    }

    /**
     * Reads the database version recorded in the master table into m_dumpfileInfo.compatibility.
     * The value is null when the query fails or returns no row, and only the first distinct value
     * is taken.
     */
    private void readCompatiblity(String jobName)
    {
        String compatiblity = null;

        try
        {
          if(m_targetConn == null || m_targetConn.isClosed())
          {
             TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "readCompatiblity()", "Null or Closed Connection");
             return;
          }
        }
        catch (SQLException e){}

        PreparedStatement stmt  = null;
        ResultSet rs            = null;

        // The job name again becomes the table name in the SQL text.
        String sql          = new StringBuffer().append("select distinct(db_version) from ").append(jobName).toString();

        try
        {
            stmt = m_targetConn.prepareStatement(sql);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                compatiblity = rs.getString(1);
            }
        }
        catch (SQLException e)
        {
            TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "readCompatiblity()", e);
        }
        finally
        {
            JDBCUtil.close (stmt, rs);
        }
        // Written even after a failure, so a failed read replaces the previous value with null.
        m_dumpfileInfo.compatibility = compatiblity;
   }

    public String getCompatibility()
    {
       // Valid only after readDumpFileContents has created m_dumpfileInfo; the CLI path sets it
       // from the log and the Data Pump path from the master table.
       return m_dumpfileInfo.compatibility;
    }

    public IntegrateTTSObject getTTSObject()
    {
      return m_integrateTTS;
    }

    public void setTTSObject(IntegrateTTSObject generateTTSObj)
    {
        // Called before init to inject an object carrying preset values such as host credentials,
        // which init then keeps.
        m_integrateTTS = generateTTSObj;
    }


    public  DBHostCredsBean getDBHostCredsBean(PageInfo pageInfo)
    {
        if(m_dbHostCredsBean == null)
        {
            // Built for the target held by m_integrateTTS, so m_integrateTTS must exist first.
            m_dbHostCredsBean = new DBHostCredsBean(pageInfo, m_integrateTTS.getTargetName(),m_integrateTTS.getTargetType());
        }
        return m_dbHostCredsBean;
    }


    /**
     *  This method attempts to see which items of filesNames
     *  already exist at the target
     */
    private static Vector verifyIfExistsAtTarget(EMConnection conn,String sql)
    {
        // Runs the SQL without any bind values.
        return verifyIfExistsAtTarget(conn, sql, new Vector());
    }

    /**
     * Binds each value as a string at positions 1 to n, in list order, and returns the non-null
     * first-column values. It returns null when the connection is null or closed, and an empty
     * list, with the error logged, when the query fails.
     */
    private static Vector verifyIfExistsAtTarget(EMConnection conn, String sql, Vector values)
    {
        try
        {
          if(conn == null || conn.isClosed())
          {
               TTSObject.printTTSMesg(m_logger, Priority.ERROR, "IntegrateTTSBean", "verifyIfExistsAtTarget()", "Null or Closed Connection");
             return null;
          }
        }
        catch (SQLException e){}

        PreparedStatement stmt              = null;
        ResultSet rs                        = null;

        Vector existList = new Vector();
        try
        {
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < values.size(); i++)
            {
                // The SQL must contain exactly values.size() placeholders; getBindPlaceholders
                // builds them to match.
                stmt.setString(i + 1, (String) values.get(i));
            }
            rs = stmt.executeQuery();
            while (rs.next())
            {
                String name = rs.getString(1);
                if(name != null)
                {
                    existList.add(name);
                }
            }
        }
        catch (SQLException e)
        {
            TTSObject.printTTSMesg(m_logger, Priority.ERROR, "IntegrateTTSBean", "verifyIfExistsAtTarget()", e);
        }
        finally
        {
            JDBCUtil.close (stmt, rs);
        }
        return existList;
    }

    /**
     * Builds a comma-separated list of bind markers: 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String getBindPlaceholders(int count)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++)
        {
            if (i > 0)
            {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    public void setDumpFileName(String dumpfile)
    {
        // Splits a full path into its directory and file name parts, which getDumpFileName later
        // joins back together.
        m_ttsAttributes.dumpfileDir = TTSObject.getDirFromFullPath(dumpfile);
        m_ttsAttributes.dumpfileName = TTSObject.getFileNameFromDir(dumpfile);
    }

    public String getDumpFileName()
    {
        // Joined with no separator added, so the directory part must already end with one, as the
        // split in setDumpFileName leaves it.
        return new StringBuffer().append(m_ttsAttributes.dumpfileDir).append(m_ttsAttributes.dumpfileName).toString();
    }

    public void setJobName(String jobName)
    {
        // Keeps the job name in m_integrateTTS and in the attributes in step; getJobName reads the
        // attribute copy.
        m_integrateTTS.setDBJobName (jobName);
        m_ttsAttributes.jobName = jobName;
    }

    public String getJobName()
    {
        return m_ttsAttributes.jobName;
    }

    public void setImpLogfile(String impLogfile)
    {
        m_ttsAttributes.impLogfile = impLogfile;
    }

    public String getImpLogfile()
    {
        return m_ttsAttributes.impLogfile;
    }

    public void setDmpFileFormat10g(String dmpFileFormat10g)
    {
        // Only "POST_10g", in any case, selects the Data Pump format; any other text selects
        // classic, and null throws NullPointerException.
        if(dmpFileFormat10g.equalsIgnoreCase("POST_10g"))
        {
           m_ttsAttributes.dmpFileFormat10g = true;
        }
        else
        {
           m_ttsAttributes.dmpFileFormat10g = false;
        }
    }

    public String getDmpFileFormat10g()
    {
        // Inverse of setDmpFileFormat10g, giving the two values the page round-trips.
        if( m_ttsAttributes.dmpFileFormat10g)
           return "POST_10g";
        else
           return "PRE_10g";
    }

    public void setMapUser(boolean remapSchema)
    {
        // Turns schema remapping on or off for the job.
        m_ttsAttributes.remapSchema = remapSchema;
    }

    public boolean getMapUser()
    {
		    return m_ttsAttributes.remapSchema;
    }

    // Import option to import tablespaces at the preferred read state
    public void setAlterTablespaceRW(boolean alterTablespaceRW)
    {
        // Read state option the import applies to the plugged tablespaces.
        m_ttsAttributes.alterTablespaceRW = alterTablespaceRW;
    }

    public boolean isAlterTablespaceRW()
    {
        return m_ttsAttributes.alterTablespaceRW;
    }

    public String getJobSummary()
    {
       return getTTSObject().getJobSummary();
    }

    public String getDatafileDestinationHeader()
    {
        String header = null;
        // Conversion needed, as set by readDatafileHeader from the endian comparison, switches the
        // page to the conversion header.
        if (isConversionNeeded())
        {
          header =  m_resourceBundle.getString("CONVERSION_HEADER");
        }
        else
        {
          header =  m_resourceBundle.getString("DATAFILE_DESTINATION");
        }
        return header;
    }

    public String getDatafileDestinationText()
    {
        String text = null;
        // Same switch as the header: conversion text when files need converting, copy text
        // otherwise.
        if (isConversionNeeded())
        {
          text =  m_resourceBundle.getString("INTEGRATE_CONVERSION_TEXT");
        }
        else
        {
          text =  m_resourceBundle.getString("DATAFILE_COPY_TEXT");
        }
        return text;
    }

    public String getDatafileLocationHeader()
    {
        String text = null;
        // Uses the convert variant of the location header when conversion is needed.
        if (isConversionNeeded())
        {
          text =  m_resourceBundle.getString("DATAFILE_LOCATION_CONVERT_HEADER");
        }
        else
        {
          text =  m_resourceBundle.getString("DATAFILE_LOCATION_HEADER");
        }
        return text;
    }

    public void setCopyDatafileOnIntegrate(String copyDatafileOnIntegrate)
    {
        // Only "COPY", in any case, turns datafile copying on; any other text turns it off, and
        // null throws NullPointerException.
        if(copyDatafileOnIntegrate.equalsIgnoreCase("COPY"))
        {
           m_ttsAttributes.copyDatafile = true;
        }
        else
        {
           m_ttsAttributes.copyDatafile = false;
        }
    }

    public String getCopyDatafileOnIntegrate()
    {
        // Inverse of setCopyDatafileOnIntegrate.
        if( m_ttsAttributes.copyDatafile)
           return "COPY";
        else
           return "DO_NOT_COPY";
    }

    /**
     * Returns array of strings of NAVIGATION LEGEND labels
     * @return array of labels
     */
    public String[] getTrainLegend()
    {
        // Labels are added in the fixed order of the wizard's pages, so the array index matches
        // the page position in the train.
        Vector vec = new Vector();
        ResourceBundle rb           = ResourceBundle.getBundle(( transportMsgClass == null ? ( transportMsgClass = loadClass( "oracle.sysman.db.rsc.impexp.TransportMsg" )) : transportMsgClass ).getName(), getLocale());

        // Get All entities
        String text = rb.getString("FILES");
        vec.addElement(text);

        text = rb.getString("DATAFILE_DESTINATION");
        vec.addElement(text);

        text = rb.getString("OPTIONS");
        vec.addElement(text);

        text = rb.getString("SCHEDULE");
        vec.addElement(text);

        text = rb.getString("REVIEW");
        vec.addElement(text);

        String[] legend = new String[vec.size()];
        vec.copyInto(legend);
        return legend;
    }

    public String getSchedulePageHeader()
    {
        return m_resourceBundle.getString("TITLE_INTEGRATE_JOB_SCHEDULE");
    }

    public String getSummaryPageHeader()
    {
        return m_resourceBundle.getString("TITLE_INTEGRATE_JOB_REVIEW");
    }

    public String getOptionsPageTitle()
    {
        // Each title is the TITLE_WITH_USER pattern filled with the target user and the localized
        // page name; see getPageTitle.
        return getPageTitle("TITLE_INTEGRATE_OPTIONS");
    }

    public String getFilesPageTitle()
    {
        return getPageTitle("TITLE_INTEGRATE_FILES");
    }

    public String getDatafileDestinationPageTitle()
    {
        return getPageTitle("TITLE_INTEGRATE_DATAFILE_DESTINATION");
    }

    public String getCreateDirPageTitle()
    {
        return getPageTitle("WARNING_TITLE_TEXT_INTEGRATE");
    }

    public String getSchedulePageTitle()
    {
        return getPageTitle("TITLE_INTEGRATE_JOB_SCHEDULE");
    }

    public String getSummaryPageTitle()
    {
        return getPageTitle("TITLE_INTEGRATE_JOB_REVIEW");
    }

    public String getProcessingPageTitle()
    {
        // processRead is the header and dump read; processCheckContainment is the containment
        // check; any other type, including null, has no title.
        if (m_processingType != null && m_processingType.equals("processRead"))
        {
           return getPageTitle("TITLE_INTEGRATE_READ_PROCESSING");
        }
        else if (m_processingType != null && m_processingType.equals("processCheckContainment"))
        {
           // Thread that checks containment when the user tries to access the next page from Tablespaces page.
           return getPageTitle("TITLE_CONTAINMENT_PROCESSING");
        }
        else
        {
           return null;
        }
   }

    public ArrayList getDatafileArrayList()
    {
        // Each row is an Object array: column 0 is the source path, column 1 the destination path
        // and column 2 the size written by validateFilesPage.
        return m_ttsAttributes.datafileArrayList;
    }

    public AddDatafileTableUI getAddDatafileTableUI()
    {

        // The add view and the convert view share one UI object; each getter switches the shared
        // data source type, so the last getter called decides what the table shows.
        if (m_addDatafileTableUI == null)
        {
            m_addDatafileTableUI = new AddDatafileTableUI(getAddDatafileTableDS());
        }
        getAddDatafileTableDS().setDataSourceType(AddDatafileTableDS.ADD_DATAFILE_TABLE);
        return m_addDatafileTableUI;
    }


    public AddDatafileTableUI getConvertDatafileTableUI()
    {

        if (m_addDatafileTableUI == null)
        {
            m_addDatafileTableUI = new AddDatafileTableUI(getAddDatafileTableDS());
        }
        getAddDatafileTableDS().setDataSourceType(AddDatafileTableDS.CONVERT_DATAFILE_TABLE);
        return m_addDatafileTableUI;
    }

    /**
     * Lists files in the browse directory on the target host through the agent and loads them into
     * the datafile table from row 0. Nothing is loaded when no files come back or before the table
     * UI has been created.
     */
    protected void populateFiles()
    {
       String dir                      = getDirFromDirectoryName();
       String search_criteria          = getExtFromDirectoryName();

       // A blank filter would list nothing useful, so the default *.dbf pattern is used instead.
       if (search_criteria == null || search_criteria.trim().equals(""))
       {
          search_criteria              = DEFAULT_DATAFILE_EXTENSION;
       }

       Hashtable errors                = new Hashtable();
       ArrayList files                 = RemoteBrowserData.getFilesinDir(m_integrateTTS.getRepConnection(), m_integrateTTS.getHostUserName(), m_integrateTTS.getHostPassword(),
                                                                         m_integrateTTS.getTargetName(), m_integrateTTS.getTargetType(), dir, search_criteria, errors, m_integrateTTS.getLocale());

       // The errors table is filled by the remote listing but is not reported from here.
       if(files != null && (files.size() > 0) && m_addDatafileTableUI != null)
       {
           AddDatafileTableDS source= (AddDatafileTableDS) m_addDatafileTableUI.getTwoDDataSource();
           String[] fileNames     = new String[files.size()];
           fileNames              = (String[]) files.toArray(fileNames);

           source.setRows(fileNames, 0);
       }
    }

    public void setDirectoryName(String directoryName)
    {
        m_directoryName = directoryName;
    }

    public String getDirectoryName()
    {
        return m_directoryName;
    }

    private String getDirFromDirectoryName()
    {
        // Without a browse pattern the dump file name is used to derive the directory.
        if (m_directoryName == null)
        {
            return TTSObject.getDirFromFullPath(m_ttsAttributes.dumpfileName);
        }
        return TTSObject.getDirFromFullPath(m_directoryName);
    }

    private String getExtFromDirectoryName()
    {
        // Without a browse pattern the default *.dbf filter is returned.
        if (m_directoryName == null)
        {
            return DEFAULT_DATAFILE_EXTENSION;
        }
        return TTSObject.getFileNameFromDir(m_directoryName);
    }

    /**
     * This method returns the list of filenames at the location with
     * the supplied extention
     */
    protected String[] getFileNames(String location, String endsWith)
    {
        // Lists the local file system of this process through java.io.File, not the target host.
        File dir                 = new File (location);
        FileFilter ff            = new FileFilter (endsWith);
        // File.list returns null when the location is not a directory or cannot be read; that case
        // becomes an empty array below.
        String[] files           = dir.list(ff);

        if(files == null)
        {
            return new String[0];
        }

        for(int i=0; i<files.length; i++)
        {
            // The location is prefixed with no separator added, so it must end with one to give
            // full paths.
            files[i]         = new StringBuffer().append(location).append(files[i]).toString();
        }
        return files;
    }

    public void setFromToFileList()
    {
        // Column 0 gives the source files and column 1 the destination files, in the same row
        // order, so the two lists pair up by index.
        String[] datafiles    = getDatafilesFromArrayList(getDatafileArrayList(),0);
        String[] newdatafiles = getDatafilesFromArrayList(getDatafileArrayList(),1);

        m_ttsAttributes.fromFileList = TTSUtil.stringArray2Vector(datafiles);
        m_ttsAttributes.toFileList   = TTSUtil.stringArray2Vector(newdatafiles);
    }

    public void validateTTSGeneralPage(Hashtable errors)
    {
        // A sysdba role is passed on to the inherited validation, which receives it as its last
        // argument.
        boolean isSysdba = m_integrateTTS.getTargetRole().equalsIgnoreCase("sysdba");

        // 10g or higher: user needs CREATE ANY DIRECTORY privilege
        if ((m_integrateTTS.isDB10orHigher()) && (!hasCreateDirPrivilege(m_integrateTTS.getTargetConnection())))
        {
            Object[] args               = new Object[1];
            args[0]                     = m_integrateTTS.getTargetUserName();
            ResourceBundle rb           = ResourceBundle.getBundle(( transportMsgClass == null ? ( transportMsgClass = loadClass( "oracle.sysman.db.rsc.impexp.TransportMsg" )) : transportMsgClass ).getName(), getLocale());
            MessageFormat msgFmt        = new MessageFormat(rb.getString("VALIDATE_ERROR_NO_CREATE_DIR_PRIV"));
            String titleText            = rb.getString("DIRECTORY_PRIVELEGE");
            // Errors are keyed by a localized title, so each check contributes at most one entry.
            errors.put(titleText, msgFmt.format(args));
        }

        // import full database role needed
        if (!ImportBean.initUserPrivilege(m_integrateTTS.getTargetConnection(), "IMPORT", m_integrateTTS.isDB10orHigher()))
        {
            Object[] args               = new Object[1];
            args[0]                     = m_integrateTTS.getTargetUserName();
            ResourceBundle rb           = ResourceBundle.getBundle(( transportMsgClass == null ? ( transportMsgClass = loadClass( "oracle.sysman.db.rsc.impexp.TransportMsg" )) : transportMsgClass ).getName(), getLocale());
            MessageFormat msgFmt        = new MessageFormat(rb.getString("VALIDATE_ERROR_NO_IMPORT_FULL_DB_PRIV"));
            String titleText            = rb.getString("IMPORT_PRIVELEGE");
            errors.put(titleText, msgFmt.format(args));
        }

        // The inherited validation also decides whether the user counts as privileged, and the
        // result is kept for isPrivilegedUser.
        m_ttsAttributes.privilegedUser = validateTTSGeneralPage(m_integrateTTS.getRepConnection(), m_integrateTTS.getTargetConnection(),
                                                                m_integrateTTS.getTargetName(), m_integrateTTS.getTargetType(),
                                                                m_integrateTTS.getHostUserName(), m_integrateTTS.getHostPassword(),
                                                                getLocale(), m_integrateTTS.getTargetUserName(), errors,
                                                                IMPORT_OPERATION, m_integrateTTS.isDB10orHigher(), isSysdba);
    }

    /**
     * Validates the dump file and the source datafiles through the agent and gets one size string
     * back per datafile. Each size is divided by 1048576 and rounded up, summed into
     * m_totalDiskSpace, and written back into column 2 of the datafile rows.
     */
    public void validateFilesPage(Hashtable errors)
    {
        String[] datafiles   = getDatafilesFromArrayList(getDatafileArrayList(),0);
        String[] fileSizes = ValidateTTS.validateIntegrateFilesPage(m_integrateTTS.getRepConnection(),m_integrateTTS.getTargetName(),
                                              m_integrateTTS.getTargetType(), m_integrateTTS.getHostUserName(),
                                              m_integrateTTS.getHostPassword(), getLocale(), errors, getDumpFileName(),datafiles,isOSM());

        // records disk space
        m_totalDiskSpace = new BigDecimal(0.0);
        if (fileSizes != null)
        {
            for (int i=0; i<fileSizes.length; i++)
            {
                try
                {
                    BigDecimal fileSize= new BigDecimal(fileSizes[i]);
                    BigDecimal val=new BigDecimal(1048576.0);
                    // Rounding mode 0 rounds up at the dividend's scale: "1048577" becomes 2,
                    // "1048576" becomes 1 and "0" stays 0.
                    fileSize = fileSize.divide(val,0);
                    fileSizes[i] = fileSize.toString();
                    m_totalDiskSpace = (m_totalDiskSpace).add(fileSize);
                }
                catch (Exception e)
                {
                    // A size that cannot be parsed is only logged; its array entry keeps the raw
                    // string and is still written to the row below.
                    TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "validateFilesPage", new StringBuffer().append("Cannot add size for: ").append(datafiles[i]).append(" size read : ").append(fileSizes[i]).toString());
                }
            }
            setDatafilesFromArrayList(fileSizes,2);
        }
    }

    /**
     * Writes values[i] into column colIndex of row i, skipping null rows and null values; the
     * array must have at least as many entries as there are rows.
     */
    private void setDatafilesFromArrayList(String[] values, int colIndex)
    {
        ArrayList datafileList =  getDatafileArrayList();

        for(int rowIndex=0;rowIndex<datafileList.size();rowIndex++)
        {
            Object[] row = (Object[])datafileList.get(rowIndex);
            if (row != null)
            {
                if (values[rowIndex] != null)
                {
                   row[colIndex] = values[rowIndex];
                }
            }
        }
    }

    public void validateCopyDatafilePage(Hashtable errors)
    {
        String diskgroupName                           = null;
        Vector dirsToCreate                            = new Vector();

        // Destination paths come from column 1 and sizes from column 2, as filled by
        // validateFilesPage.
        String[] fileNames                             = getDatafilesFromArrayList(getDatafileArrayList(),1);
        String[] fileSizes                             = getDatafilesFromArrayList(getDatafileArrayList(),2);

        // file sizes passed as arg to validateCopyDatafilePage
        dirsToCreate = validateCopyDatafilePage(m_integrateTTS.getRepConnection(), m_integrateTTS.getTargetConnection(),m_integrateTTS.getTargetName(),
                                                m_integrateTTS.getTargetType(), m_integrateTTS.getHostUserName(),
                                                m_integrateTTS.getHostPassword(), getLocale(), errors, fileNames, fileSizes, diskgroupName);

        // Directories that the validation says must be created are kept as one joined string for
        // the job.
        m_ttsAttributes.dfDirsToCreate = TTSUtil.vector2String (dirsToCreate);
    }

    public void validateConversionPage(Hashtable errors)
    {
        // get field data from UI
        String[] fileNames     = getDatafilesFromArrayList(getDatafileArrayList(),1);
        String[] fileSizes     = getDatafilesFromArrayList(getDatafileArrayList(),2);

        Vector dirsToCreate = validateConversionPage(m_integrateTTS.getRepConnection(), m_integrateTTS.getTargetName(),m_integrateTTS.getTargetType(),
                                                         m_integrateTTS.getHostUserName(), m_integrateTTS.getHostPassword(),
                                                         getLocale(), errors, fileNames, fileSizes);

        m_ttsAttributes.dfDirsToCreate = TTSUtil.vector2String (dirsToCreate);
    }

    public void checkIfSchemasExist(Hashtable errors)
    {
        // Runs only after a dump read has listed users. Example: dump users A, B and C with
        // sourceSchemaName A leaves B and C to check; if only B exists on the target, C is
        // reported missing.
        if (getFromUserList() != null && !getFromUserList().isEmpty() )
        {
            Vector checkSchema                      = new Vector (getFromUserList());
            // Users still present in sourceSchemaName are exempt from the check, so only dump
            // users outside that list must already exist on the target.
            checkSchema.removeAll(m_ttsAttributes.sourceSchemaName);
            String sql                              = new StringBuffer().append("select username from all_users where username in (").append(getBindPlaceholders(checkSchema.size())).append(")").toString();
            Vector existList                        = verifyIfExistsAtTarget(m_integrateTTS.getTargetConnection(),sql,checkSchema);
            Vector missingSchema                    = new Vector (getFromUserList());
            // The exempt users are added to the found list so that the difference below only keeps
            // users that were checked and not found.
            existList.addAll(m_ttsAttributes.sourceSchemaName);
            missingSchema.removeAll(existList);
            if (!missingSchema.isEmpty())
            {
                Object[] args                       = new Object[1];
                args[0]                             = TTSUtil.addQuotes(TTSUtil.vector2String(missingSchema));
                ResourceBundle rb                   = ResourceBundle.getBundle(( transportMsgClass == null ? ( transportMsgClass = loadClass( "oracle.sysman.db.rsc.impexp.TransportMsg" )) : transportMsgClass ).getName(), getLocale());
                MessageFormat msgFmt                = new MessageFormat(rb.getString("VALIDATE_ERROR_SCHEMAS_NOT_EXIST"));
                String msg                          = msgFmt.format(args);
                String titleText                    = rb.getString("DESTINATION_SCHEMA");
                errors.put(titleText, msg);
            }
        }
    }

    /**
     * Returns an error message naming every dump tablespace that already exists on the target, or
     * null when none exists or when no tablespaces were read.
     */
    public String checkIfTablespacesExist()
    {
        String tablespaces                   = m_ttsAttributes.tablespaces;
        String errorMsg                      = null;
        if(tablespaces == null || tablespaces.trim().equals(""))
        {
           return errorMsg;
        }

        Vector tablespaceList                = TTSUtil.string2Vector(tablespaces);
        // One bind marker per tablespace keeps the IN list in step with the values bound in
        // verifyIfExistsAtTarget.
        String sql                           = new StringBuffer().append("select tablespace_name from dba_tablespaces where tablespace_name in (").append(getBindPlaceholders(tablespaceList.size())).append(")").toString();

        Vector existList                     = verifyIfExistsAtTarget(m_integrateTTS.getTargetConnection(),sql,tablespaceList);

        if (!existList.isEmpty())
        {
            Object[] args                    = new Object[1];
            args[0]                          = TTSUtil.vector2String(existList);
            ResourceBundle rb                = ResourceBundle.getBundle(( transportMsgClass == null ? ( transportMsgClass = loadClass( "oracle.sysman.db.rsc.impexp.TransportMsg" )) : transportMsgClass ).getName(), getLocale());
            MessageFormat msgFmt             = new MessageFormat(rb.getString("VALIDATE_ERROR_TS_ALREADY_EXIST"));
            errorMsg                         = msgFmt.format(args);
        }
        return errorMsg;
    }

    public void validateOptionsPage(Hashtable errors)
    {
        // The options page only checks that the destination schemas exist.
        checkIfSchemasExist(errors);
    }

    public void validateSchedulePage( Hashtable errors)
    {
        // Schedule validation is inherited; this passes the job name and the target and host
        // identity.
        validateSchedulePage(m_integrateTTS.getRepConnection(), m_integrateTTS.getTargetName(), m_integrateTTS.getTargetType(), m_integrateTTS.getHostUserName(),
                             m_integrateTTS.getHostPassword(), getLocale(), errors, getJobName());
    }

    public void setConversionNeeded(boolean conversionFlag)
    {
       // Set from the endian comparison in readDatafileHeader, and also directly by main.
       m_ttsAttributes.convertDatafile = conversionFlag;
    }

    public String getOldDumpfile()
    {
       return m_oldDumpfileName;
    }

    public void setOldDumpfile(String oldDumpfileName)
    {
       m_oldDumpfileName = oldDumpfileName;
    }

    public UserMappingTableUI getUserMappingTableUI()
    {
        // The UI is created once and shared with the summary view; the data source type is
        // switched only once getUserMappingTableDS has cached the source.
        if (m_userMappingTableUI == null)
        {
            UserMappingTableDS tableDS = new UserMappingTableDS(this);
            m_userMappingTableUI = new UserMappingTableUI(tableDS);
        }
        if (m_userMappingTableDS != null)
        {
            m_userMappingTableDS.setDataSourceType(UserMappingTableDS.REMAP_TABLE);
        }
        return m_userMappingTableUI;
    }

    public UserMappingTableUI getSummaryUserMappingTableUI()
    {
        // Same shared UI as getUserMappingTableUI, switched to the summary layout.
        if (m_userMappingTableUI == null)
        {
            UserMappingTableDS tableDS = new UserMappingTableDS(this);
            m_userMappingTableUI = new UserMappingTableUI(tableDS);
        }
        if (m_userMappingTableDS != null)
        {
            m_userMappingTableDS.setDataSourceType(UserMappingTableDS.SUMMARY_TABLE);
        }
        return m_userMappingTableUI;
    }


    public UserMappingTableDS getUserMappingTableDS()
    {
        // The data source is not created separately; it is the UI's own two-D source, so fetching
        // it may create the UI first.
        if (m_userMappingTableDS == null)
        {
            m_userMappingTableDS = (UserMappingTableDS) getUserMappingTableUI().getTwoDDataSource();
        }
        return m_userMappingTableDS;
    }

    public boolean isDB10orHigher()
    {
        return m_integrateTTS.isDB10orHigher();
    }

    public String getTargetUserName()
    {
        return m_integrateTTS.getTargetUserName();
    }


    public void setSourceSchemaName(Vector sourceSchemaName)
    {
        m_ttsAttributes.sourceSchemaName = sourceSchemaName;
    }

    public Vector getSourceSchemaName()
    {
        return m_ttsAttributes.sourceSchemaName;
    }

    public void setDestinationSchemaName(Vector destinationSchemaName)
    {
        m_ttsAttributes.destinationSchemaName   = destinationSchemaName;
    }

    public Vector getDestinationSchemaName()
    {
        return m_ttsAttributes.destinationSchemaName;
    }

    public Vector getFromUserList()
    {
        // Null until readDumpFileContents has run; afterwards it is the user list read from the
        // dump.
        if (m_dumpfileInfo == null)
          return null;
        else
          return m_dumpfileInfo.users;
    }

    /**
     *   Gets set of all available users in the target database
     */
    public Vector getAvailableUsers ()
    {
        // Runs the query only on the first call; later calls return the cached list even if the
        // first query failed and left it empty.
        Vector users = new Vector ();
        PreparedStatement stmt           = null;
        ResultSet result                 = null;

        if (null == m_availableUsers)
        {
            try
            {
                // Lists the target's users whose type# is 1 in sys.user$, leaving out the named
                // built-in accounts.
                stmt = getTargetConnection().prepareStatement("select u.name username from sys.user$ u where u.type# = 1 and u.name not in('CTXSYS', 'DBSNMP', 'DIP', 'DMSYS', 'EXFSYS', 'LBACSYS', 'MDSYS', 'ORDPLUGINS', 'ORDSYS', 'SI_INFORMTN_SCHEMA', 'SYS', 'XDB')");
                result = stmt.executeQuery();
                while (result.next())
                {
                    String user   = result.getString(1);
                    if (user != user.toUpperCase())
                    {
                      user = new StringBuffer().append("\"").append(user).append("\"").toString();
                    }
                    users.addElement(user);
                }
            }
            catch (Exception e)
            {
                TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "getAvailableUsers()", e);
            }
            finally
            {
                JDBCUtil.close(stmt, result);
            }
            m_availableUsers =  new Vector(users);
        }
        return m_availableUsers;
    }

    protected Thread getProcessingThread()
    {
        // Both processRead and submit run the same read thread; any other type gets no thread, and
        // a null type throws NullPointerException.
        if (getProcessingType().equals("processRead"))
        {
            return new Thread(new ProgressReadThread());
        }
        else if (getProcessingType().equals("submit"))
        {
            return new Thread(new ProgressReadThread());
        }
        else
        {
            return null;
        }
    }

    // reads the datafile headers and the dumpfile contents
    private class ProgressReadThread implements Runnable
    {
        private String m_jobName      = null;
        /**
         * Reads headers before the dump, because the header read sets the conversion flag and the
         * source platform. Then it checks cache sizes and existing tablespaces and fills the remap
         * list only if no error was found. The result goes to m_error for the page to show.
         */
        public void run ()
        {
            try
            {
                readDatafileHeader ();
                readDumpFileContents ();

                // check if the DB, non-DB blocksize and cache size configuration matches
                m_error               = checkDBnKCacheSize();

                // check if the tablespaces already exist at the target
                String error          = checkIfTablespacesExist();

                // Combines the two checks: with both messages present they are joined with no
                // separator; with no cache error the tablespace message, or null, is used; with
                // only a cache error that message is kept.
                if(error != null && m_error != null)
                {
                   m_error            = new StringBuffer().append(m_error).append(error).toString();
                }
                else if(m_error == null)
                {
                   m_error            = error;
                }

                // populate remap schema list only if there is no error
                if (m_error == null || m_error.trim().equals(""))
                {
                   populateRemapSchemaList();
                }
            }
            catch (Exception e)
            {
                TTSObject.printTTSMesg(new StringBuffer().append("ProgressReadThread: run(): ").append(e).toString());
                // Any exception replaces the messages collected so far with its own message.
                m_error  = e.getMessage();
            }
            finally
            {
                // Runs in every outcome, so the page always learns that processing ended and the
                // repository connection held by m_integrateTTS is closed.
                setProcessingDone ();
                m_integrateTTS.closeRepConnection();
            }
        }
    }

    private void populateRemapSchemaList()
    {
        // Clearing the cached source forces getUserMappingTableDS to fetch it again from the UI
        // before the user lists are refreshed from the newly read dump.
        m_userMappingTableDS           = null;
        UserMappingTableDS userMappingTableDS = getUserMappingTableDS();
        userMappingTableDS.refreshUserLists();
        userMappingTableDS.setInitialDisplayList();
    }

    public boolean isSourceSchemaPresent()
    {
        // True when the dump read listed at least one user; it needs readDumpFileContents to have
        // run.
        if (getFromUserList().size() > 0)
        {
            return true;
        }
        return false;
   }

   public String getDefaultRemapSchemaMessg()
   {
        // Chooses the empty-table message: no schemas selected when the dump has users, no source
        // schemas otherwise.
        if(isSourceSchemaPresent())
        {
            return m_resourceBundle.getString("NO_SCHEMAS_SELECTED");
        }
        return m_resourceBundle.getString("NO_SOURCE_SCHEMAS_PRESENT");
   }


   public String getStatusPageTitle()
   {
        // The pattern's first argument is the target user and its second the localized STATUS
        // word.
        Object[] args = {m_integrateTTS.getTargetUserName(),
                     ResourceBundle.getBundle(( dbObjectMsgClass == null ? ( dbObjectMsgClass = loadClass( "oracle.sysman.db.rsc.DBObjectMsg" )) : dbObjectMsgClass ).getName(),
                            getLocale()).getString("STATUS")};

        String msg = MessageFormat.format(ResourceBundle.
                        getBundle(( sdkUiMsgClass == null ? ( sdkUiMsgClass = loadClass( "oracle.sysman.emSDK.eml.SDKUIMsg" )) : sdkUiMsgClass ).getName(),
                           getLocale()).getString("TITLE_WITH_USER"),
                           args);

        return msg;
   }

   /**
    * Fills the shared TITLE_WITH_USER pattern with the target user and the text for msgID from
    * this bean's own bundle.
    */
   public String getPageTitle (String msgID)
   {
        Object[] args = {m_integrateTTS.getTargetUserName(),
                         m_resourceBundle.getString(msgID)};

        String msg = MessageFormat.format(ResourceBundle.
                                          getBundle((sdkUiMsgClass == null ? (sdkUiMsgClass = loadClass("oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUiMsgClass).getName(),
                                                  getLocale()).getString("TITLE_WITH_USER"),
                                                  args);
       return msg;
   }

    public static void main ( String args[] )
    {
        // Command-line driver that connects to the repository and the target, configures a bean
        // from its arguments, and reads the headers and the dump file. It then prints the
        // compatibility value.
        int n = 0;
        int argc = args.length;

        // Twenty positional arguments are required; fromSchema and toSchema are optional extras.
        if (argc < 20)
        {
            TTSObject.printTTSMesg("Usage: $SRCHOME/emdw/bin/runclass " +
             "em oracle.sysman.emo.util.data.tts.GenerateTTS " +
             " <Repository host:port:sid> <Target host:port:sid> " +
             " <hostUser> <hostPassword>" +
             " <targetDatabaseName> <targetDatabaseType>" +
              " <databaseUserName> <databasePassword>" +
              " <databaseRole> <dumpfile> <impLogfile>" +
              " <repUser> <repPassword>" +
              " <jobName> <df_list>" +
              " <fromFileList> <toFileList>" +
              " <copyDatafile> <convertDatafile>" +
              " <remapSchema> (fromSchema) (toSchema)");

            return;
        }

        // Get the arguments into local variables
        String repConnStr          = args[n++];
        String targetConnStr       = args[n++];
        String hostUser            = args[n++];
        String hostPassword        = args[n++];
        String targetDatabaseName  = args[n++];
        String targetDatabaseType  = args[n++];
        String databaseUserName    = args[n++];
        String databasePassword    = args[n++];
        String databaseRole        = args[n++];
        String dumpfile            = args[n++];
        String impLogfile          = args[n++];

        String repUser             = args[n++];
        String repPassword         = args[n++];
        String jobName             = args[n++];
        String df_list             = args[n++];
        String fromFileList        = args[n++];
        String toFileList          = args[n++];
        String copyDatafile        = args[n++];
        String convertDatafile     = args[n++];
        String remapSchema         = args[n++];
        String fromSchema          = "";
        String toSchema            = "";
        // The optional schemas are taken only when present, so they default to empty strings.
        if (n < argc)
        {
           fromSchema              = args[n++];
        }
        if (n < argc)
        {
           toSchema                = args[n++];
        }

        // Print message in case the user by mistake does not use the right params
        StringBuffer                  inputParam               = new StringBuffer();
        // Echoes the parsed arguments so that a wrong order shows up; both passwords are left out
        // of the printout.
        inputParam.append(new StringBuffer().append("\nrepConnStr: ").append(repConnStr).toString()).append(new StringBuffer().append("\ntargetConnStr: ").append(targetConnStr).toString())
                  .append(new StringBuffer().append("\nhostUser: ").append(hostUser).toString()).append(new StringBuffer().append("\ntargetDatabaseName: ").append(targetDatabaseName).toString())
                  .append(new StringBuffer().append("\ntargetDatabaseType: ").append(targetDatabaseType).toString()).append(new StringBuffer().append("\ndatabaseUserName: ").append(databaseUserName).toString())
                  .append(new StringBuffer().append("\ndatabaseRole: ").append(databaseRole).toString()).append(new StringBuffer().append("\ndumpfile: ").append(dumpfile).toString())
                  .append(new StringBuffer().append("\nimpLogfile: ").append(impLogfile).toString()).append(new StringBuffer().append("\njobName: ").append(jobName).toString())
                  .append(new StringBuffer().append("\ndf_list: ").append(df_list).toString()).append(new StringBuffer().append("\nfromFileList: ").append(fromFileList).toString())
                  .append(new StringBuffer().append("\ntoFileList: ").append(toFileList).toString()).append(new StringBuffer().append("\ncopyDatafile: ").append(copyDatafile).toString())
                  .append(new StringBuffer().append("\nconvertDatafile: ").append(convertDatafile).toString());

        TTSObject.printTTSMesg(inputParam.toString());

        // Create target and repository connection
        OracleConnection repConn         = null;
        OracleConnection targetConn      = null;
        ConnectionFactory s_connFactory  = new ConnectionFactory();
        PreparedStatement stmt           = null;

        try
        {
            // The factory result is cast to EMConnection because init takes that type.
            repConn         = (EMConnection)s_connFactory.createConnection(repConnStr, repUser, repPassword, null);
            targetConn         = (EMConnection)s_connFactory.createConnection(targetConnStr, databaseUserName,
                                    databasePassword, databaseRole);
        }
        catch (SQLException e)
        {
            TTSObject.printTTSMesg(new StringBuffer().append("Connection: SQLException: ").append(e).toString());
        }

        // A missing connection is only reported; execution continues into the bean setup.
        if (targetConn == null || repConn == null)
        {
            TTSObject.printTTSMesg("Null Target or Repository connection");
        }

        try
        {
            IntegrateTTSBean integrateTTS = new IntegrateTTSBean();
            IntegrateTTSObject obj = new IntegrateTTSObject();
            obj.setHostUserName(hostUser);
            obj.setHostPassword(hostPassword);
            // The object is injected before init so that init keeps it, together with its host
            // credentials.
            integrateTTS.setTTSObject(obj);

            integrateTTS.init( (EMConnection)targetConn, (EMConnection)repConn,
                            targetDatabaseName, targetDatabaseType, Locale
                            .getDefault());

            // toPlatform is a fixed name passed to setToPlatform below.
            String toPlatform                     = "Solaris[tm] OE (32-bit)";
            String fromPlatform                   = "Linux IA (32-bit)";
            String parallelism                    = "1";

            // Copying takes precedence: convertDatafile is looked at only when copyDatafile is not
            // "true".
            if (copyDatafile.equalsIgnoreCase("true"))
            {
                integrateTTS.setCopyDatafileOnIntegrate("COPY");
            }
            else if (convertDatafile.equalsIgnoreCase("true"))
            {
                integrateTTS.getTTSAttributes().convertDatafile = true;
            }

            integrateTTS.setGenerateLog(true);
            integrateTTS.setJobName(jobName);
            integrateTTS.setToPlatform(toPlatform);
            integrateTTS.setFromFileList(TTSUtil.string2Vector(fromFileList));
            integrateTTS.setToFileList(TTSUtil.string2Vector(toFileList));
            integrateTTS.setParallelism(parallelism);
            integrateTTS.setDatafiles(df_list);

            integrateTTS.setDumpFileName(dumpfile);
            integrateTTS.setImpLogfile(impLogfile);
            integrateTTS.setDatafiles("/tmp/df1.dbf,/tmp/df2.dbf");
            integrateTTS.readDatafileHeader();

            if (remapSchema.equalsIgnoreCase("true"))
            {
                integrateTTS.setMapUser(true);
            }

            TTSObject ttsObj = integrateTTS.getTTSObject();

            ttsObj.setHostUserName(hostUser);
            ttsObj.setHostPassword(hostPassword);
            ttsObj.setTargetUserName(databaseUserName);
            ttsObj.setTargetPassword(databasePassword);
            ttsObj.setTargetRole(databaseRole);

            // Forces the Data Pump path before the dump read, so readDumpFileContents runs a
            // master-only import job.
            integrateTTS.setDmpFileFormat10g("POST_10g");
            integrateTTS.readDumpFileContents();

            TTSObject.printTTSMesg(new StringBuffer().append("Compatibility: ").append(integrateTTS.getCompatibility()).toString());
        }
        catch (Exception e)
        {
            TTSObject.printTTSMesg(new StringBuffer().append("Exception: ").append(e).toString());
            e.printStackTrace();
        }
    }


    // resource bundle classes, loaded on first use
    static Class transportMsgClass;
    static Class dbObjectMsgClass;
    static Class sdkUiMsgClass;

    /**
     * Loads a class by name for the bundle lookups and turns ClassNotFoundException into
     * NoClassDefFoundError; callers cache the result in the static fields above.
     */
    static Class
    loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException ex )
        {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }


    // inner class DatafileHeaderInfo
    private class DatafileHeaderInfo
    {
        // Fields populated during readDatafileHeader step
        public String datafileName  = "";
        /**
         * Defaults are empty strings rather than null, so a slot created but only partly filled
         * still has all three fields set.
         */
        public String tablespaceName = "";
        public String blockSize     = "";

        public String toString()
        {
            return new StringBuffer().append("datafileName: ").append(datafileName).append(" tablespaceName: ").append(tablespaceName).append(" blockSize: ").append(blockSize).toString();
        }
    }

    // inner class DumpfileInfo
    private class DumpfileInfo
    {
        // Fields populated during readDumpFileContents step
        public Vector tablespaces    = null;
        /**
         * Users and tablespaces stay null until a dump read fills them, and toString assumes both
         * are set.
         */
        public Vector users          = null;
        public String compatibility  = "";
        /**
         * Stays -1 on the Data Pump path; only the command-line read counts datafile markers into
         * it.
         */
        public int datafilesCount    = -1;

        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("Tablespaces: ");
            // Lists each entry with its index, for example TS[0]: USERS.
            for(int i=0; i<tablespaces.size(); i++)
            {
                sb.append(new StringBuffer().append(" TS[").append(i).append("]: ").append((String)tablespaces.get(i)).toString());
            }

            sb.append(" Users: ");
            for(int i=0; i<users.size(); i++)
            {
                sb.append(new StringBuffer().append(" User[").append(i).append("]: ").append((String)users.get(i)).toString());
            }

            sb.append(new StringBuffer().append(" compatibility: ").append(compatibility).append(" datafilesCount: ").append(datafilesCount).toString());
            return sb.toString();
        }
    }

    /**
     * Accepts names whose lower-cased form ends with m_endsWith; the suffix itself is not
     * lower-cased, so it must be given in lower case to match files such as USERS01.DBF.
     */
    class FileFilter implements FilenameFilter
    {
       private String m_endsWith;

       public FileFilter(String endsWith)
       {
           m_endsWith   = endsWith;
       }

       public boolean accept(File dir, String filename)
       {
            if (filename.toLowerCase().endsWith(m_endsWith))
            {
                return true;
            }
            return false;
       }
    }
}
