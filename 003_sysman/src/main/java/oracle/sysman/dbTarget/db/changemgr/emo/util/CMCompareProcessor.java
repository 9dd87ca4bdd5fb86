package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletContext;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.RAW;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.GenMdDDLBean;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListDescriptors;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.XmlInitHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMDiff;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMStylesheetCache;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMXSLParameter;
import oracle.sysman.util.jdbc.ConnectionHelper;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

/**
 * Holds the whole state of one comparison run in fields: m_first, m_staticSide, m_blHashMap, the
 * shared statements and the temporary baseline IDs are set during the run, and several of them are
 * not reset at its start.
 */
public class CMCompareProcessor extends CMProcessor
{
  /**
   * Millisecond clock readings taken in doComparison, just before the schema-object sources are
   * opened and just after any capture threads have been joined.
   */
  private long blS = 0;
  private long blE = 0;
 
  /**
   * Counters kept by diffObjects: m_total goes up once for each diff that runs to completion, and
   * m_diff only when that diff reported differences; a diff that throws counts in neither.
   */
  private int m_total=0;
  private int m_diff=0;
  
  /**
   * Running millisecond totals: fetch time covers getting both DDLs in addNewComparisonObject,
   * preprocess time covers the two stylesheet transforms in diffObjects, and diff time covers the
   * CMDiff call there.
   */
  long m_totalFetchTime;
  long m_totalPreprocessTime;
  long m_totalDiffTime;
  
  /**
   * Diff machinery created by setDiffXSLProcessor before doComparison runs. diffObjects takes
   * m_cmsst from the cache for each object type and parameter set, transforms both documents with
   * m_cmxslProcessor and hands them to m_differ. m_differ also receives grant diffs, and is
   * written into a BLOB and reset with init() after each differing row is stored.
   */
  private XSLProcessor m_cmxslProcessor;
  private XSLStylesheet m_cmsst;
  private CMStylesheetCache m_cmsstCache;
  private CMDiff m_differ;

  /**
   * Source connections for the two sides. The schema-map temporary table code, the object-mode
   * setup and the package version check in getOneObjDDL cast them to EMConnection, so on those
   * paths they must be of that type.
   */
  private Connection m_leftConn;
  private Connection m_rightConn;

  /**
   * Filled by getComparisonInfo. A type of "D" marks a live database and "B" a stored baseline.
   * The ID names the database or baseline, and the version selects rows with first_version <= v <=
   * last_version in the baseline queries.
   */
  private String m_leftType;
  private RAW m_leftID;
  private int m_leftVersion;
  private String m_rightType;
  private RAW m_rightID;
  private int m_rightVersion;

  /**
   * Schema mapping state built by initSchemaMapHashMap. The forward map goes from left schema to
   * right schema and also holds identity entries for unmapped schemas in scope, so m_hasSchemaMap
   * turns true as soon as any entry exists. m_hasMappedEntries turns true only when a left and
   * right name differ. The reverse map lets reportParseResult file right-side objects under their
   * left schema.
   */
  private boolean m_hasSchemaMap = false;
  private boolean m_hasMappedEntries = false;
  private HashMap m_schemaMapHashMap  = null;
  private HashMap m_schemaMapRevHashMap = null;
  /**
   * True when both sides resolve to the same source database ID, each baseline being resolved to
   * the database it was taken from. With it, addNewComparisonObject accepts equal timestamps for
   * unrenamed schemas without fetching DDL, and doComparison reads a live side directly instead of
   * capturing it.
   */
  private boolean m_sameSourceDB = false;

  /**
   * Lazily built list text for the left schemas (map keys) and right schemas (map values), used
   * after IN as schema filters in compareDBToHashMap; once built, they are not rebuilt if the map
   * changes.
   */
  private String m_leftSchemas;
  private String m_rightSchemas;
  
  /**
   * Prepared once at the start of doComparison, reused for every object row, and closed in its
   * finally block. The removal call is prepared only for non-first versions, so
   * removeObjFromComparison may only be reached on those runs.
   */
  private OracleCallableStatement m_addToCompStmt  = null;
  private OracleCallableStatement m_removeFromCompStmt  = null;
  
  /**
   * Statements behind the current left and right source result sets. They stay open after the
   * getters return, because closing them would end the result sets; doComparison closes them after
   * the sequence compare.
   */
  private PreparedStatement m_leftStmt = null;
  private PreparedStatement m_rightStmt = null;
 
  /**
   * Previous-version objects of this comparison. The cursor from GET_COMPARISON_VERSION_OBJECTS
   * has type, schema and name in columns 1 to 3, state in 4, left and right timestamps in 5 and 6,
   * left and right hashes in 7 and 8, and the grants hash in 9. m_compCMO holds the current row
   * for the NEITHER_STATIC merge.
   */
  private OracleCallableStatement m_compStmt = null;
  ResultSet m_compRS = null;
  CMDBObjID m_compCMO = new CMDBObjID();

  /**
   * Set only when a side's rows come straight from a live database. The finding handlers read
   * column 5 from them; the object-mode queries fill it with the master table of a materialized
   * view log, and the other queries leave it null.
   */
  private ResultSet m_leftDBRS = null;
  private ResultSet m_rightDBRS = null;

  /**
   * Grant-difference XML under construction. diffGrants clears it, addGrantDiffRecord opens it
   * with <GRANTS> on the first difference and appends one element per difference, and diffGrants
   * closes the root. It stays null when no grant differs.
   */
  private StringBuffer   m_grantsDiffXML = null;

  /** Flag indicating that this is the first comparison version for 
   *  the comparison; if true, the comparison information will be loaded 
   *  into the new comp version as objects and diffs are processed.
   */
  private boolean m_first = false;

  /**
   * Hash-matching table keyed by getTypeNameKey. On the first version its values are baseline hash
   * Strings from populateHashMap; on later versions they are CompareRecords from
   * populateHashMapFromComp. reportParseResult removes each entry it matches, so once the live
   * database has been read, only unmatched entries remain for processLeftovers.
   */
  private HashMap m_blHashMap = null;

  /**
   * Capture threads started by createTempBL when useThread is set, so both live sides can be
   * captured at the same time. doComparison joins each one and sets it back to null before reading
   * its baseline.
   */
  private Thread m_leftBLThread = null;
  private Thread m_rightBLThread = null;

  /**
   * Temporary baselines captured from live sides, and the private repository connections they were
   * created on. While an ID is set, getOneObjDDL and diffGrants read that side from the baseline
   * at version 1 instead of from the database. doComparison's finally block removes each baseline
   * through its own connection and then closes that connection.
   */
  private RAW m_leftTempBLID = null;
  private RAW m_rightTempBLID = null;
  private EMConnection m_leftTempBLConn = null;
  private EMConnection m_rightTempBLConn = null;

  /**
   * Which side holds static data: a baseline, or on later versions the stored previous comparison
   * standing in for one. doComparison derives it from the source types and may change it while
   * opening the sources. Hash placement and the choice of state throughout the class depend on it.
   */
  private static final int NEITHER_STATIC = 0;
  private static final int LEFT_STATIC = 1;
  private static final int RIGHT_STATIC = 2;
  private static final int BOTH_STATIC = 3;
  private int m_staticSide = NEITHER_STATIC;

  /**
   * Object states written to, and read back from, column 4 of the comparison rows.
   */
  public static final int LEFT_ONLY = 1;
  public static final int RIGHT_ONLY = 2;
  public static final int BOTH_SAME = 3;  
  public static final int BOTH_DIFFERENT = 4; 

  /**
   * Modes for createTempBL and compareDBToHashMap that narrow the type mask. ALL_OBJECTS keeps
   * every type. NONSCHEMA_OBJECTS keeps bits 14 to 18 (0x07C000). NONSCHEMA_NONMTIME_OBJECTS also
   * keeps bits 10 to 12 (0x07DC00). MTIME_ONLY appears only as a remove-previous argument to
   * addNonMtimeObj.
   */
  private static final int ALL_OBJECTS = 1;
  private static final int MTIME_ONLY = 2;
  private static final int NONSCHEMA_OBJECTS = 3;
  private static final int NONSCHEMA_NONMTIME_OBJECTS = 4;
  
  /**
   * Last argument of the baseline schema-object call: EXCLUDE_MODE when every schema except the
   * excluded ones is in scope, INCLUDE_MODE when only named schemas are.
   */
  private static final int INCLUDE_MODE = 1;
  private static final int EXCLUDE_MODE = 2;
  
  /**
   * Creates the next comparison version and returns its number; process() sets m_first when that
   * number is 1.
   */
  private static final String s_addComparisonVersion = 
    "begin ? := mgmt_cm.add_comparison_version(hextoraw(?)); end;";

  /**
   * One row per comparison, giving the type, ID and version of each side.
   */
  private static final String s_getCompInfoSQL = 
    "SELECT left_type, left_id, left_version, right_type, right_id, " +
    "right_version FROM mgmt_cm_comparisons WHERE comparison_guid = hextoraw(?)";
 
  /**
   * Per-session table of left/right schema pairs that the mapped object queries join against. Rows
   * survive commits (ON COMMIT PRESERVE ROWS), and the unique pair constraint lets
   * initSchemaMapGTT detect pairs already loaded on that connection.
   */
  private static final String s_createSMGTTSql = 
     "CREATE GLOBAL TEMPORARY TABLE MGMT$CM_SCHEMAMAP_GTT " +
     "(LEFT_SCHEMA VARCHAR2(30) NOT NULL, RIGHT_SCHEMA VARCHAR2(30) NOT NULL, " +
     "CONSTRAINT MGMT$CM_SCHEMAMAP_GTT_UC UNIQUE (LEFT_SCHEMA, RIGHT_SCHEMA)) " +
     "ON COMMIT PRESERVE ROWS";
     

   private static final String s_truncateSchemaMapGTTSql = 
     "TRUNCATE TABLE MGMT$CM_SCHEMAMAP_GTT";
     
   private static final String s_dropSchemaMapGTTSql = 
     "DROP TABLE MGMT$CM_SCHEMAMAP_GTT";
     
    private static final String s_getSchemaMapEntriesSQL = 
    "SELECT left_schema, right_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?)";
    
   /**
    * Distinct schemas named in an object-mode scope specification; initSchemaMapHashMap adds each
    * one as an identity map entry.
    */
   private static final String s_getObjModeSSSchemasSQL =
     "SELECT DISTINCT schema FROM mgmt_cm_scopespec_names WHERE ss_guid = ? " +
     "AND schema IS NOT NULL";
     
   /**
    * Stamps the comparison version with its run date and the job execution ID.
    */
   private static final String s_setCompareDate =
   "begin mgmt_cm.set_compare_date(hextoraw(?), ?, ?); end;";
   
   private static final String s_insertSMEntryToGTTSQL = "INSERT INTO mgmt$cm_schemamap_gtt " +
      "(left_schema, right_schema) VALUES (?, ?)";
      
   /**
    * Opens a cursor, bound as the third argument, over one version's comparison rows. The fourth
    * argument selects which rows: 1 in object mode and 2 otherwise for the schema pass,
    * NONSCHEMA_NONMTIME_OBJECTS for the hash pass.
    */
   private static final String s_getCompVersionObjsSQL = 
    "BEGIN MGMT_CM.GET_COMPARISON_VERSION_OBJECTS( hextoraw(?), ?, ?, ?); end;";

  /**
   * Constructor taking the comparison ID as hex text plus an execution ID and a servlet context.
   * When a servlet context is present, getNewConnection and the stylesheet cache use it to locate
   * connections and stylesheets.
   */
  public CMCompareProcessor(String comparisonID, 
                            String execID,
                            Connection reposConn, 
                            Connection leftConn, 
                            Connection rightConn, 
                            ServletContext servletContext)
  {
    super(comparisonID, execID, reposConn, servletContext);
    
    m_leftConn = leftConn;
    m_rightConn = rightConn;
  }
  
  /**
   * Constructor without an execution ID or servlet context. When no servlet context is available,
   * getNewConnection builds thin-driver connections from the repository connection, and
   * setDiffXSLProcessor points the cache at m_XSLRoot.
   */
  public CMCompareProcessor(RAW comparisonID, 
                            Connection reposConn, 
                            Connection leftConn, 
                            Connection rightConn)
  {
    super(comparisonID, reposConn);
    
    m_leftConn = leftConn;
    m_rightConn = rightConn;
  }

  /**
   * Runs one comparison as a single repository transaction: version creation, settings, the
   * comparison itself and the commit. SQLExceptions are printed and rethrown, and other exceptions
   * are printed and end the call quietly. Either way the finally block rolls back anything
   * uncommitted and, in object mode, clears the temporary tables on the source connections.
   */
  public void process() throws SQLException
  {
    super.process();
    
    OracleCallableStatement call = null;
    boolean committed= false;
    
    int version = -1;

    Connection repConn = getReposConnection();

    try 
    {
      // The new version number comes from the out parameter; every row recorded later is tagged
      // with it through getVersion().
      call = (OracleCallableStatement)
                repConn.prepareCall(s_addComparisonVersion);
      call.registerOutParameter(1, java.sql.Types.NUMERIC);
      call.setString(2, getCMObjectID());
      call.execute();
      version = call.getInt(1);
      
      // setVersion must come first, because the execution ID and compare date calls both pass
      // getVersion() to the repository.
      setVersion(version);
      setComparisonJobExecutionID();
      
      // get info on left/right objects being compared
      getComparisonInfo();
      
      // get info on included/excluded schemas
      getScopeSpecInfo();
      
      // if schema mapping, initialize schema map hash map
      initSchemaMapHashMap();
      
      // determine first prior to setting compare date
      if (version == 1)
        m_first = true;
      else
        m_first = false;
      
      // set comparison date
      setCompareDate();
      
      // set diff, XSLT processors
      setDiffXSLProcessor();
      
      // The commit covers the version row and every object added or removed during the comparison.
      // Temporary baselines are created and removed on separate connections, so they are not part
      // of it.
      doComparison();
      repConn.commit();
      committed = true;
    }
    catch (SQLException e)
    {
      // Printed and rethrown; the finally block rolls back before the exception leaves.
      e.printStackTrace();
      throw e;
    }
    catch (Exception e1)
    {
      // Any other failure, such as a stylesheet setup error, is printed and ends the run without
      // rethrowing; with committed still false, the version is rolled back.
      e1.printStackTrace();
      return;
    }
    finally
    {
      // The rollback runs only when the commit above was not reached.
      if (!committed)
        JDBCUtil.forceTransactionRollback(repConn);
      
      JDBCUtil.close(call);

      // Object-mode source queries depend on per-connection temporary tables, so each live
      // connection is cleaned whether or not the run succeeded.
      if (getObjectMode())
      {
        if (m_leftConn != null)
        {
          cleanupObjsGTT((EMConnection)m_leftConn);
          if (m_hasSchemaMap)
            cleanupSchemaMapGTT((EMConnection)m_leftConn);
        }
        if (m_rightConn != null)
        {
          cleanupObjsGTT((EMConnection)m_rightConn);
          if (m_hasSchemaMap)
            cleanupSchemaMapGTT((EMConnection)m_rightConn);
        }
      }
    }
    
    return;
  }
  
   /**
    * Handles one live-database object reported with its hash and row XML, and settles its state
    * against m_blHashMap. The database hash goes on the non-static side and the baseline hash on
    * the static side. Every matched entry is removed from the map, so processLeftovers later sees
    * only objects that exist on the static side alone.
    */
   void reportParseResult(int flag,
                         int objectType,
                         String schemaName,
                         String objectName,
                         Timestamp objTS,
                         String hashValue,
                         String objRowXML) throws SQLException
  {
    // Flag 5 is the smode compareDBToHashMap passes when the live database is on the right. A
    // right-side object in a renamed schema is moved to its left schema and rehashed from DDL in
    // which the quoted right name was replaced by the left one. Example: with A mapped to B, an
    // object found in B is keyed and hashed as if it were in A, so it can match the left baseline.
    if (flag == 5 && m_schemaMapRevHashMap != null)
    {
      // map the right side schema back to its left side schema
      String mappedSchema = (String) m_schemaMapRevHashMap.get(schemaName);
      if (mappedSchema != null)
      {
        // recompute the hash for the mapped object
        String origSchema = schemaName;
        schemaName = mappedSchema;
        CMDBObjID cmo = new CMDBObjID(objectType, mappedSchema, objectName);

        // DDL will be generated if necessary during the call
        try
        {
          // The row XML is replayed through a reader so that getDDLFromXMLReader can regenerate
          // the DDL with the schema substitution.
          Reader r = new StringReader(objRowXML);
          
          String ddl = getDDLFromXMLReader(cmo, origSchema, r, true, null);

          hashValue = CMIOUtils.getEncodedKey(ddl);
        }
        catch (Throwable t) 
        {
          System.out.println("Caught Throwable while trying to get hash key: ");
          t.printStackTrace();
        }
      }
    }

    // The key has the form type:owner:name, the same form the baseline side was loaded with, so
    // matching is a plain map lookup.
    String objNameKey = getTypeNameKey(objectType, schemaName, objectName);
    
    String leftHashKey = null;
    String rightHashKey = null;
    String grantsKey = null;
    
    int blOnlyState;
    int dbOnlyState;
    // With the right side static, the database is on the left, so its hash is the left hash and a
    // baseline-only object is RIGHT_ONLY. In every other case the database hash is the right hash
    // and baseline-only means LEFT_ONLY.
    if (m_staticSide == RIGHT_STATIC)
    {
      leftHashKey = hashValue;
      blOnlyState = RIGHT_ONLY;
      dbOnlyState = LEFT_ONLY;
    }
    else
    {
      rightHashKey = hashValue;
      blOnlyState = LEFT_ONLY;
      dbOnlyState = RIGHT_ONLY;
    }

    int state = -1;
    
   
    // On the first version the map values are baseline hashes held as Strings.
    if (m_first)
    {
      String blHashKey = (String) m_blHashMap.get(objNameKey);
      // The baseline hash goes on the static side; it stays null when the object is missing from
      // the baseline.
      if (m_staticSide == NEITHER_STATIC || m_staticSide == LEFT_STATIC)
        leftHashKey = blHashKey;
      else
        rightHashKey = blHashKey;

      // Equal hashes mean equal DDL text and settle the state. Unequal hashes are checked again
      // with a DDL-level diff, which may still find no real difference.
      if (blHashKey != null)
      { 
        // compare the 2 keys, adding the left/right hash values
        if (blHashKey.equals(hashValue))
        {
          state = BOTH_SAME;
        }
        else
        {
          state = BOTH_DIFFERENT;
          
          // doNonMtimeObjCompare returns false only when the differ finds nothing, which turns a
          // hash mismatch into BOTH_SAME.
          if (!doNonMtimeObjCompare(objectType, schemaName, objectName, objRowXML))
            state = BOTH_SAME;
        }

        // check grants on grantee objects
        if(getGrantMode() &&
          (objectType == 17 ||
           objectType == 16))
        {
          // In grant mode, object types 16 and 17 also have their grants compared between both
          // sides. Any grant difference forces BOTH_DIFFERENT and hands its XML to the differ, so
          // addNonMtimeObj writes it into the BLOB.
          String diffString = diffGrants(objectName);
          
          if (diffString != null)
          {
            try
            {
              grantsKey = CMIOUtils.getEncodedKey(diffString);
              m_differ.setGrantDiffsXML(diffString);
              state = BOTH_DIFFERENT;
            }
            catch (NoSuchAlgorithmException nsae)
            {
              if(s_log.isDebugEnabled())
              {
                s_log.debug("Caught NoSuchAlgorithmException\n");
              }
            }
          }
        }
      }
      else
      {
        // database only 
        state = dbOnlyState;
      }

      // Recorded with MTIME_ONLY (2) as the remove-previous argument, the same value used for
      // objects new to the comparison elsewhere.
      addNonMtimeObj(objectType, schemaName, objectName, state, leftHashKey, rightHashKey, grantsKey, 
        MTIME_ONLY);

      // Removing the matched entry keeps it out of processLeftovers.
      m_blHashMap.remove(objNameKey);
    }
    else
    {
      // On later versions the map values are CompareRecords of the previous version, and only
      // records whose state, hashes or grants changed are written again.
      CompareRecord compRec = (CompareRecord) m_blHashMap.get(objNameKey);
      if (compRec == null)
      {
        // The object is not in the previous version at all, so it is new on the database side and
        // is always written.
        state = dbOnlyState;
        addNonMtimeObj(objectType, schemaName, objectName, state, leftHashKey, rightHashKey, grantsKey, 
          MTIME_ONLY);

      }
      else
      {
        int compState = compRec.getState();
        String blHashKey = null;
        // Unless the object was baseline-only before, the previous row stored a database-side
        // hash; a missing or different hash means the database object changed.
        if (compState != blOnlyState)
        {
          String dbKeyFromComp = m_staticSide == RIGHT_STATIC ? compRec.getLeftHash() : compRec.getRightHash();
          if (dbKeyFromComp == null || !dbKeyFromComp.equals(hashValue))
          {
            compRec.setModified(true);
          }
        }
        // Unless the object was database-only before, the previous row holds the baseline hash on
        // the static side, and the new state comes from comparing that hash with the current
        // database hash.
        if (compState != dbOnlyState)
        {
          // database object exists for this baseline object
          blHashKey = m_staticSide == RIGHT_STATIC ? compRec.getRightHash() : compRec.getLeftHash();
          if(blHashKey.equals(hashValue))
          {
            state = BOTH_SAME;
          }
          else
          {
            state = BOTH_DIFFERENT;
          }
          
          // An object that was baseline-only and now also exists in the database has a new state
          // even if no hash changed.
          if (state != compState && compState == blOnlyState)
          {
            compRec.setModified(true);
          }
        }
        else
        {
          // database only
          state = dbOnlyState;
        }

        // only modified objects are compared again
        if (compRec.getModified())
        {
          // Only modified records pay for a DDL-level diff; unmodified ones keep the state from
          // the hash comparison and are not rewritten unless their grants changed.
          if (state == BOTH_DIFFERENT)
          {
            // need to recompare DDLs to see if equivalent
            if (!doNonMtimeObjCompare(objectType, schemaName, objectName, objRowXML))
              state = BOTH_SAME;
          }
        }
        
        // The database hash was placed earlier; the baseline hash from the previous row goes on
        // the static side.
        if (m_staticSide == RIGHT_STATIC)
          rightHashKey = blHashKey;
        else
          leftHashKey = blHashKey;

        // Grants are rechecked only for objects present on both sides. A grant diff goes to the
        // differ only when its hash differs from the stored one. Grant differences that have
        // disappeared also count as a change, so the row is rewritten.
        boolean grantsDiffChanged = false;
        if(getGrantMode() && 
          (state == BOTH_SAME || state == BOTH_DIFFERENT) &&
          (objectType == 17 ||
           objectType == 16))
        {
          String diffString = diffGrants(objectName);
          
          if (diffString != null)
          {
            try
            {
              grantsKey = CMIOUtils.getEncodedKey(diffString);

              if (!grantsKey.equals(compRec.getGrantsHash()))
              {
                // process updated info
                m_differ.setGrantDiffsXML(diffString);
                grantsDiffChanged = true;
              }
              state = BOTH_DIFFERENT;
            }
            catch (NoSuchAlgorithmException nsae)
            {
              if(s_log.isDebugEnabled())
              {
                s_log.debug("Caught NoSuchAlgorithmException\n");
              }
            }
          }
          else if (compRec.getGrantsHash() != null)
          {
            // no diffs found but previous diffs existed
            grantsDiffChanged = true;
          }
        }

        // Written with 1 as the remove-previous argument, the value used throughout for objects
        // already present in the previous version.
        if (compRec.getModified() || grantsDiffChanged)
          addNonMtimeObj(objectType, schemaName, objectName, state, leftHashKey, rightHashKey, 
            grantsKey, 1);

        m_blHashMap.remove(objNameKey);
      }
    }
  }
  
  /**
   * Regenerates the database object's DDL and document from its row XML and diffs them against the
   * static side. It answers true (differences) whenever the type is not comparable. If stylesheet
   * loading or DDL generation fails, the diff still runs with whatever was produced, possibly a
   * null DDL.
   */
  private boolean doNonMtimeObjCompare(int type, String schemaName, String objectName, 
                                       String dbXML) throws SQLException
  {
    boolean hasDiffs = true;
    
        // generate DDLs and compare
        if (XmlInitHandler.isCMComparable(type))
        {
          String dbDDL = null;
          DocumentHolder dh = new DocumentHolder();
          Reader r = new StringReader(dbXML);
          try
          {
            // Loads the type's stylesheet before generateDDL uses it; a failure is only logged.
            obtainXslDoc(type, false, false);
          }
          catch (Throwable t )
          {
            if (s_log.isDebugEnabled())
            {
              s_log.debug(" >>> unable to obtainXsldoc ");
            }
          }
          try
          {
            dbDDL = generateDDL(r, dh);
          }
          catch (Throwable t ) {}
          XMLDocument dbDoc = dh.theDocument;
          hasDiffs = doNonMtimeObjCompare(type, schemaName, objectName, dbDoc, dbDDL);
        }
        
        return hasDiffs;
  }
  
  /**
   * Fetches the static side's DDL and document with getOneObjDDL, taking the right side when the
   * right is static and the left otherwise. It then places both in left/right order for
   * diffObjects and answers true when the differ reports differences or the type is not
   * comparable.
   */
  private boolean doNonMtimeObjCompare(int type, String schemaName, String objectName, 
                                       XMLDocument dbDoc, String dbDDL) throws SQLException
  {
    boolean hasDiffs = true;
    if (XmlInitHandler.isCMComparable(type))
    {
      CMDBObjID cmo = new CMDBObjID(type, schemaName, objectName);
            
      // whichSide names the static side: true means the baseline is on the right.
      boolean whichSide = (m_staticSide == RIGHT_STATIC);

      DocumentHolder dh = new DocumentHolder();
      String blDDL = getOneObjDDL(cmo, whichSide, dh);
      XMLDocument blDoc = dh.theDocument;

      XMLDocument leftDoc;
      XMLDocument rightDoc;
      String leftDDL;
      String rightDDL;
      if (m_staticSide == RIGHT_STATIC)
      {
        leftDoc = dbDoc;
        rightDoc = blDoc;
        leftDDL = dbDDL;
        rightDDL = blDDL;
      }
      else
      {
        leftDoc = blDoc;
        rightDoc = dbDoc;
        leftDDL = blDDL;
        rightDDL = dbDDL;
      }
      hasDiffs = diffObjects(cmo, leftDoc, rightDoc, leftDDL, rightDDL);
    }

    return hasDiffs;
  }

  /**
   * Writes one object row for a type compared by hash rather than timestamp. Parameters follow
   * s_addObjToComparisonSQL: 1 BLOB out, 2 comparison ID, 3 type, 4 owner, 5 name, 6 state, 7 and
   * 9 timestamps (always null here), 8 and 10 left and right hashes, 11 version, 12 the
   * remove-previous argument, 13 grants hash.
   */
  private void addNonMtimeObj(int objType, String objOwner, String objName, 
    int objState, String leftHash, String rightHash, String grantsHash, 
    int removePreviousState) throws SQLException
  {
    // The statement is shared with addNewComparisonObject and reused for every row, so clearing
    // first keeps no binding from the previous call.
    m_addToCompStmt.clearParameters();
    m_addToCompStmt.registerOutParameter(1, OracleTypes.BLOB);
    m_addToCompStmt.setString(2, getCMObjectID());
    m_addToCompStmt.setInt(3, objType);
    if (objOwner == null)
      m_addToCompStmt.setNull(4, java.sql.Types.VARCHAR);
    else
      m_addToCompStmt.setString(4, objOwner);
    m_addToCompStmt.setString(5, objName);
    m_addToCompStmt.setInt(6, objState);

    // null time stamps since non-mtime type
    m_addToCompStmt.setNull(7, java.sql.Types.VARCHAR);
    if (leftHash != null)
      m_addToCompStmt.setString(8, leftHash);
    else
      m_addToCompStmt.setNull(8, java.sql.Types.VARCHAR);

    m_addToCompStmt.setNull(9, java.sql.Types.VARCHAR);
    if (rightHash != null)
      m_addToCompStmt.setString(10, rightHash);
    else
      m_addToCompStmt.setNull(10, java.sql.Types.VARCHAR);
    m_addToCompStmt.setInt(11, getVersion());
    m_addToCompStmt.setInt(12, removePreviousState);
    if (grantsHash != null)
      m_addToCompStmt.setString(13, grantsHash);
    else
      m_addToCompStmt.setNull(13, java.sql.Types.VARCHAR); 

    m_addToCompStmt.execute();
    // Diff XML is written only for differing comparable types. It comes from whatever m_differ
    // currently holds, so the diff or setGrantDiffsXML for this object must be the latest one. The
    // XML is deflate-compressed into the returned BLOB, stream errors are printed, and init() then
    // resets the differ either way.
    if (objState == BOTH_DIFFERENT && XmlInitHandler.isCMComparable(objType))
    {
      try
      {
        BufferedOutputStream os = 
          new BufferedOutputStream(new DeflaterOutputStream(
          ((BLOB) m_addToCompStmt.getBlob(1)).setBinaryStream(0L)));
        m_differ.writeDiffXML(1, os);
        os.flush();
        os.close();
      }
      catch (Throwable t) 
      {
        t.printStackTrace();
      }
      m_differ.init();
    }
  }
 
  /** compare objects sequences on given source connections.
   */
  private void doComparison() throws SQLException
  {
    ResultSet leftRS = null;
    ResultSet rightRS = null; 

    // determine which side is a static baseline
    if (m_leftType.equals("D"))
    {
      // Two live databases leave NEITHER_STATIC; a database against a baseline makes the right
      // side static, a baseline against a database the left, and two baselines give BOTH_STATIC.
      if (m_rightType.equals("D"))
      {
        m_staticSide = NEITHER_STATIC;      
      } 
      else
        m_staticSide = RIGHT_STATIC;      
    } 
    else if (m_rightType.equals("D"))
      m_staticSide = LEFT_STATIC; 
    else
      m_staticSide = BOTH_STATIC;      

    // IDs of temporary baselines captured during this call; the finally block removes whichever
    // ones were created.
    RAW leftTempBL = null;
    RAW rightTempBL = null;

    try
    {

      // The shared statements for all row writes and removals; removals can only happen when a
      // previous version exists.
      m_addToCompStmt = (OracleCallableStatement) getReposConnection().prepareCall(s_addObjToComparisonSQL);
      
      if (!m_first)
        m_removeFromCompStmt = (OracleCallableStatement) getReposConnection().prepareCall(s_removeObjFromComparisonSQL);
      
      // The schema-object pass runs when schema mode has a schema list or a mapping exists, or
      // when an object-mode scope names schema objects.
      if(((!getObjectMode() && getSchemaList() != null) ||
           m_hasSchemaMap) ||
          (getObjectMode() && scopeSpecHasSchemaObjs()))
      {
        blS = System.currentTimeMillis();
   
        // initialize source result sets
        if (m_leftType.equals("D"))
        {
          // On the first version with a live left side, the rows are read directly when both sides
          // come from the same database and the right is a baseline. Otherwise the database is
          // captured into a temporary baseline on its own thread. Later versions always read the
          // live database directly.
          if (m_first)
          {
            // check same source/baseline
            if (m_sameSourceDB && m_staticSide == RIGHT_STATIC)
            {
              leftRS = getDBSourceRS(m_leftConn, false);
              m_leftDBRS = leftRS;
            }
            else
            {
              // create temporary baseline

              leftTempBL = createTempBL(m_leftID, m_leftConn, ALL_OBJECTS, false, true);
              m_leftTempBLID = leftTempBL;
            }
          }
          else
          {
            leftRS = getDBSourceRS(m_leftConn, false);
            m_leftDBRS = leftRS;
          }
        }
        else
        {
          // A left baseline is read directly on the first version. On later versions no left set
          // is opened and the side becomes LEFT_STATIC, because the previous comparison rows, read
          // through initObjID with a null result set, stand in for it.
          if (m_first)
            leftRS = getBLSourceRS(m_leftID, m_leftVersion, false);
          else
          {
            leftRS = null;
            m_staticSide = LEFT_STATIC;
          }
         }
        // The right side mirrors the left, with rightSide true so that renamed schemas are
        // reported under their left names.
        if (m_rightType.equals("D"))
        {
          if (m_first)
          {
            // check same source/baseline
            if (m_sameSourceDB && m_staticSide == LEFT_STATIC)
            {
              rightRS = getDBSourceRS(m_rightConn, true);
              m_rightDBRS = rightRS;
            }
            else
            {
              // create temporary baseline
              rightTempBL = createTempBL(m_rightID, m_rightConn, ALL_OBJECTS, true, true);
              m_rightTempBLID = rightTempBL;
            }
          }
          else
          {
            rightRS = getDBSourceRS(m_rightConn, true);
            m_rightDBRS = rightRS;
          }
        }
        else
        {
          // A later version with a right baseline moves whatever leftRS holds into rightRS and
          // clears leftRS, so any live rows become the second sequence and the previous rows the
          // first. m_staticSide is switched only when it was NEITHER_STATIC.
          if (m_first)
            rightRS = getBLSourceRS(m_rightID, m_rightVersion, true);
          else
          {
            rightRS = leftRS;
            leftRS = null;
            if (m_staticSide == NEITHER_STATIC)
              m_staticSide = RIGHT_STATIC;
            else
            {
              if(s_log.isDebugEnabled())
              {
                s_log.info("Both sides of non-initial comparison are static baseline versions");
              }
            }
          }
        }
        
        // if not first version then load previous comp objects to determine the state of removed objects
        if (!m_first)
        {
          // Later versions open the previous version's rows for this pass. Only the NEITHER_STATIC
          // merge pre-reads the first row into m_compCMO; one-side-static runs consume m_compRS
          // through initObjID.
          m_compStmt = (OracleCallableStatement) getReposConnection().
            prepareCall(s_getCompVersionObjsSQL);
          m_compStmt.setString(1, getCMObjectID());
          m_compStmt.setInt(2, getVersion() - 1);
          m_compStmt.setInt(4, (getObjectMode() ? 1 : 2));
          m_compStmt.registerOutParameter(3, OracleTypes.CURSOR);
          m_compStmt.execute();
          
          m_compRS = (ResultSet) m_compStmt.getCursor(3);
          if (m_staticSide == NEITHER_STATIC)
            initCompCMO();
        }
        
        // if generated temporary baselines, make sure each is completed before
        // continuing to process
        if (m_leftBLThread != null)
        {
          // A capture thread must finish before its baseline is read; an interrupted join is
          // ignored and the read goes ahead. ALL_OBJECTS (1) is passed as the version, matching
          // the version 1 used for temporary baselines elsewhere.
          try
          {
            m_leftBLThread.join();
          }
          catch (InterruptedException ie) {}
          
          leftRS = getBLSourceRS(leftTempBL, ALL_OBJECTS, false);
          m_leftBLThread = null;
        }
        
        if (m_rightBLThread != null)
        {
          try
          {
            m_rightBLThread.join();
          }
          catch (InterruptedException ie) {}

          rightRS = getBLSourceRS(rightTempBL, ALL_OBJECTS, true);
          m_rightBLThread = null;
        }
        
        blE = System.currentTimeMillis();
          
        // Context ALL_OBJECTS selects the plain branches of initObjID and compareLoopFinding.
        compareObjSequences(leftRS, rightRS, new Integer(ALL_OBJECTS));
        
        // close any open source result sets
        JDBCUtil.close(leftRS);
        // Sets and statements are closed and the locals nulled, so the hash pass below starts
        // without open source sets.
        leftRS = null;
        JDBCUtil.close(m_leftStmt);
        
        JDBCUtil.close(rightRS);
        rightRS = null;
        JDBCUtil.close(m_rightStmt);
        
        JDBCUtil.close(m_compRS);
        JDBCUtil.close(m_compStmt);
      }
      
      // The non-schema and hash pass runs in schema mode only, when non-schema types are listed or
      // the type mask has any of bits 10 to 12.
      if(!getObjectMode() && (getNonSchemaTypeList() != null || 
                              typemaskHasNonMtimeTypes()))
      {
        RAW leftNSBL = null;
        RAW rightNSBL = null;
        
        int leftVersion = m_leftVersion;
        int rightVersion = m_rightVersion;
        
        // On the first version each static side is read from its scoped baseline. For two live
        // databases, the left is captured synchronously into a temporary baseline, reusing the one
        // from the schema pass when it exists.
        if (m_first)
        {
          if (m_staticSide == NEITHER_STATIC)
          {
            // both sides are live databases; capture the left side into a temporary baseline
            if (leftTempBL == null)
            {
              leftTempBL = createTempBL(m_leftID, m_leftConn, NONSCHEMA_NONMTIME_OBJECTS, false, false);
              m_leftTempBLID = leftTempBL;
            }
            
            // Temporary baselines have a single version, 1.
            leftNSBL = leftTempBL;
            leftVersion = 1;
            leftRS = getBLNonSchemaNonMtimeSourceRS(leftNSBL, leftVersion, false);
          }
          else if (m_staticSide == LEFT_STATIC || m_staticSide == BOTH_STATIC)
          {
            leftNSBL = m_leftID;    

            leftRS = getScopedBLNSNonMTimeSourceRS(leftNSBL,
                                                   leftVersion,
                                                   false);
          }
          
          if (m_staticSide == RIGHT_STATIC || m_staticSide == BOTH_STATIC)
          {
            rightNSBL = m_rightID;
            rightRS = getScopedBLNSNonMTimeSourceRS(rightNSBL,
                                                    rightVersion,
                                                    true);
          }
          
         
          // Two baselines are merged directly as sequences, with context 2.
          if (m_staticSide == BOTH_STATIC)
          {
            compareObjSequences(leftRS, rightRS, new Integer(2));
          }
          else
          {
            // Otherwise the static side's hashes go into m_blHashMap, and the live database is
            // fetched type by type and matched against the map. For two live databases, the
            // captured left baseline plays the static side and the right database is fetched.
            Connection dbConn = null;
            
            m_blHashMap = new HashMap();
            boolean dbOnRight = false;
            if (m_staticSide == LEFT_STATIC || m_staticSide == NEITHER_STATIC)
            {
              // live database on the right side
              populateHashMap(leftRS);
              dbConn = m_rightConn;
              dbOnRight = true;
            }
            else // RIGHT_STATIC
            {
              populateHashMap(rightRS);
              dbConn = m_leftConn;
              dbOnRight = false;
            }

            compareDBToHashMap(dbConn, NONSCHEMA_NONMTIME_OBJECTS, dbOnRight);
          }
        }
        else
        {
          // On later versions with two live databases, the left is captured again into a fresh
          // temporary baseline and merged against the previous rows. With one static side, leftRS
          // is null at this point (the schema pass nulls it), so the previous rows are loaded
          // straight into the map. Either way the live side is then matched against the map; two
          // baselines are not rechecked.
          if (m_staticSide != BOTH_STATIC)
          {
            Connection dbConn = null;
            boolean dbOnRight;
            if (m_staticSide == NEITHER_STATIC)
            {
              // need temp BL of left source
              leftTempBL = createTempBL(m_leftID, m_leftConn, NONSCHEMA_NONMTIME_OBJECTS, false, false);
              m_leftTempBLID = leftTempBL;
              leftNSBL = leftTempBL;
              leftVersion = 1;
              leftRS = getBLNonSchemaNonMtimeSourceRS(leftNSBL, 
                                                      leftVersion,
                                                      false);
              dbConn = m_rightConn;
              dbOnRight = true;
            }
            else // LEFT_STATIC or RIGHT_STATIC
            {
              dbConn = (m_staticSide == LEFT_STATIC) ? m_rightConn : m_leftConn;
              dbOnRight = (m_staticSide == LEFT_STATIC);
            }

            populateHashMapFromComp(leftRS);
            compareDBToHashMap(dbConn, NONSCHEMA_NONMTIME_OBJECTS, dbOnRight);
          }
        }
      } 
     
    }
    finally
    {
      // remove any open temporary baselines
      removeTempBL(leftTempBL, m_leftTempBLConn);
      // Each temporary baseline has just been removed, and the removal committed, through the
      // connection that created it; only then is that connection closed. All shared statements and
      // cursors are closed even on failure.
      JDBCUtil.close(m_leftTempBLConn);
      removeTempBL(rightTempBL, m_rightTempBLConn);
      JDBCUtil.close(m_rightTempBLConn);
      
      // close any open source result sets
      JDBCUtil.close(leftRS);
      JDBCUtil.close(rightRS);
      JDBCUtil.close(m_addToCompStmt);
      JDBCUtil.close(m_compRS);
      JDBCUtil.close(m_compStmt);
      JDBCUtil.close(m_removeFromCompStmt);
     
    }
  } 
        
  /**
   * First-version map: columns 1 to 4 are type, schema, name and stored hash, and a repeated key
   * keeps the last hash read.
   */
  private void populateHashMap(ResultSet rs) throws SQLException
  {
    m_blHashMap = new HashMap();
    while (rs.next())
    {
      String mapKey = getTypeNameKey(rs.getInt(1), 
        rs.getString(2), rs.getString(3)); 
      String mapValue = rs.getString(4);
      m_blHashMap.put(mapKey, mapValue);
    }
  }

  /**
   * Later-version map built from the previous version's hash rows. Without a temporary baseline,
   * each row becomes a CompareRecord as stored. With one, the temporary baseline rows are merged
   * against the previous rows using context 6, and compareLoopFindingNSBLtoComp fills the map with
   * updated records.
   */
  private void populateHashMapFromComp(ResultSet tempBLRS) throws SQLException
  {
    m_blHashMap = new HashMap();
    
    int prevV = getVersion() - 1;
    Connection repConn = getReposConnection();
    OracleCallableStatement call = null;
    ResultSet rs = null;

    try
    {
      call = (OracleCallableStatement) repConn.
        prepareCall(s_getCompVersionObjsSQL);
      call.setString(1, getCMObjectID());
      call.setInt(2, prevV);
      // The fourth argument, NONSCHEMA_NONMTIME_OBJECTS (4), selects the previous version's hash
      // rows.
      call.setInt(4, NONSCHEMA_NONMTIME_OBJECTS);
      call.registerOutParameter(3, OracleTypes.CURSOR);
      call.execute();
      rs = (ResultSet) call.getCursor(3);
      if (tempBLRS == null)
      {
        while (rs.next())
        {
          String mapKey = getTypeNameKey(rs.getInt(1), 
                                         rs.getString(2), 
                                         rs.getString(3)); 
          int state = rs.getInt(4);
          String leftHash = rs.getString(7);
          String rightHash = rs.getString(8);
          String grantsHash = rs.getString(9);
          CompareRecord compRec = new CompareRecord(state, leftHash, rightHash, grantsHash);
          
          m_blHashMap.put(mapKey, compRec);
        }
      }
      else
      {
        // compareLoopFindingNSBLtoComp reads states and hashes from m_compRS, so the field must
        // point at this cursor during the merge; the finally block closes it.
        m_compRS = rs;
        compareObjSequences(tempBLRS, rs, new Integer(6));
      }
    }
    finally
    {
      JDBCUtil.close(rs);
      JDBCUtil.close(call);
    }
  }
  
  /**
   * Builds the map key type:owner:name, leaving the owner empty for non-schema objects; for
   * example type T, owner null and name X give T::X. processLeftovers parses the key back using
   * its first and last colon.
   */
  private String getTypeNameKey(int type, String owner, String name)
  {
    StringBuffer sb = new StringBuffer(intTypeToMDAPIType(type)).append(':');
    if (owner != null)
      sb.append(owner);
    sb.append(':').append(name);
    return sb.toString();
  }
  
  /**
   * Fetches the live database's definitions type by type through fetchAndParseDefs, then settles
   * everything left unmatched with processLeftovers. The mode narrows the type mask, with bit t
   * standing for type t. For example, a mask of 0x1C01 under NONSCHEMA_NONMTIME_OBJECTS becomes
   * 0x1C00, so only types 10, 11 and 12 are visited.
   */
  private void compareDBToHashMap(Connection dbConn, int mode, boolean dbOnRight) throws SQLException
  {
    CMMDCommandHandler mdHandler;
    int typemask = getTypemask();

    if (mode == NONSCHEMA_OBJECTS)
    {
      typemask &= 0x07C000;
    }
    else if (mode == NONSCHEMA_NONMTIME_OBJECTS)
    {
      int modNSmask = 0x07DC00;
      typemask &= modNSmask;
    }
    // get result set for each type with optional filters
    try
    {
      // Types 0 to 18 are tried in order, and any type whose bit is clear is skipped.
      for (int t=0; t<=18; t++)
      {
        // compare each component type
        if ((typemask & (1<<t)) != 0)
        {
          try
          {
            // The type's stylesheet is loaded before fetching; a failure is printed and the type
            // is still fetched.
            obtainXslDoc(t, false, false);
          }
          catch (Throwable tr)
          {
            tr.printStackTrace();
            if (s_log.isDebugEnabled())
            {
              s_log.debug(" >>> unable to obtainXsldoc ");
            }
          }

          // Type 12 is fetched once per mapped schema, filtered by its base object schema, instead
          // of under one schema filter.
          if (t == 12)
          {
            compareDBMVLogsToHashMap(dbConn, dbOnRight);
          }
          else
          {
            mdHandler = new CMMDCommandHandler(dbConn);
            String tName = intTypeToMDAPIType(t);
            mdHandler.openNewHandleForType(tName);
            mdHandler.setCount();
            mdHandler.setNLSDateFormat();
            boolean schemaType = false;
            // smode is 3 for non-schema types. Schema types use 5 when the database is on the
            // right and 0 when it is on the left; 5 is the value reportParseResult checks before
            // remapping schemas.
            int smode = 3;
            
            if (SpecListDescriptors.isSchemaType(t))
            {
              schemaType = true;
              smode = dbOnRight ? 5 : 0;
              
              // Without include-all, only the schemas of the database's side of the map are
              // listed. With include-all, every schema except those listed is taken, or every
              // non-null schema when none are listed.
              String schemaExpr = null;
              if (!getIncludeAllMode())
              {
                // compare only specified schemas (or names for non-db schemas)
                String schemaList = dbOnRight ? getRightSchemasList() : getLeftSchemasList();
                schemaExpr = new StringBuffer().append("IN ").append(schemaList).toString();
              }
              else
              {
                // compare all DB schemas except for those specified as excluded 
                if (getSchemaList() != null)
                {
                  schemaExpr = new StringBuffer().append("NOT IN ").append(getSchemaList()).toString();
                }
                else
                {
                  schemaExpr = "LIKE '%'";     // all non-nulls
                }
              }
              mdHandler.setSchemaFilter(schemaExpr);
            }

            int handle = mdHandler.getHandle();
            fetchAndParseDefs(dbConn, handle, schemaType, tName, smode);
          }
        }
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      
      throw e;
    }
    finally
    {
      // closeClobStmts runs even on failure, but processLeftovers runs only after every type was
      // fetched without error.
      closeClobStmts();
    }

    processLeftovers();
  }

  /**
   * Fetches materialized view logs one schema at a time, using the map's right-hand names when the
   * database is on the right and its left-hand names otherwise. Each schema opens a fresh handle
   * filtered on BASE_OBJECT_SCHEMA, and a null schema gets a handle with no schema filter.
   */
  private void compareDBMVLogsToHashMap(Connection dbConn, boolean dbOnRight) throws SQLException
  {
    int smode = dbOnRight ? 5 : 0;
    CMMDCommandHandler mdHandler = new CMMDCommandHandler(dbConn);
    mdHandler.setNLSDateFormat();
    String tName = intTypeToMDAPIType(12);

    // the schemas are already found via mapping
    if (m_schemaMapHashMap != null)
    {
      Collection schemas = dbOnRight ? m_schemaMapHashMap.values() : m_schemaMapHashMap.keySet();
      Iterator schemaIter = schemas.iterator();
      while (schemaIter.hasNext())
      {
        String schema = (String) schemaIter.next();
        mdHandler.openNewHandleForType(tName);
        if (schema != null)
        {
          mdHandler.setFilter("BASE_OBJECT_SCHEMA", schema);

        }
        mdHandler.setCount();

        int handle = mdHandler.getHandle();
          fetchAndParseDefs(dbConn, handle, true, tName, smode);
      }
    }
  }

  /**
   * Settles every m_blHashMap entry that no live object matched. On the first version each one is
   * baseline-only, with its hash on the static side. On later versions a previously database-only
   * object is removed from the comparison, and one previously present on the database side becomes
   * baseline-only with its database hash cleared. One already baseline-only is rewritten only when
   * marked modified.
   */
  private void processLeftovers() throws SQLException
  {
    int dbOnlySide = m_staticSide == RIGHT_STATIC ? LEFT_ONLY : RIGHT_ONLY;  
    int blOnlySide = m_staticSide == RIGHT_STATIC ? RIGHT_ONLY : LEFT_ONLY;  

    Set compEntries = m_blHashMap.entrySet();
    Iterator compIter = compEntries.iterator();
    Map.Entry entry;
    while (compIter.hasNext())
    {
      entry = (Map.Entry) compIter.next();

      if (m_first)
      {
        String typeNameKey = (String) entry.getKey();
        // The key is split at its first and last colon: T:S:N has colons at 1 and 3 and gives
        // schema S, while T::N has adjacent colons and gives a null schema.
        int colonPos1 = typeNameKey.indexOf(':');
        int colonPos2 = typeNameKey.lastIndexOf(':');
        String typeName = typeNameKey.substring(0, colonPos1);
        int type = MDAPITypeToIntType(typeName);
        String objSchema = null;
        if (colonPos2 > colonPos1 + 1)
          objSchema = typeNameKey.substring(colonPos1 + 1, colonPos2);
        String objName = typeNameKey.substring(colonPos2 + 1);
        String hashKey = (String) entry.getValue();
        String leftHash = blOnlySide == LEFT_ONLY ? hashKey : null;
        String rightHash = blOnlySide == RIGHT_ONLY ? hashKey : null;

        addNonMtimeObj(type, objSchema, objName, blOnlySide, leftHash, rightHash, null, 
          MTIME_ONLY);
      }
      else
      {
        CompareRecord compRec = (CompareRecord) entry.getValue();

        boolean remove = false;
        boolean add = false;
        if (compRec.getState() == dbOnlySide)
        {
          // was database only, but now was removed
          remove = true;
        }
        else if (compRec.getState() != blOnlySide)
        {
         // was not BL only, but now is
          compRec.setState(blOnlySide);
          if (blOnlySide == LEFT_ONLY)
            compRec.setRightHash(null);
          else
            compRec.setLeftHash(null);
          add = true;
        }
        else
        {
          if (compRec.getModified())
            add = true;
        }
        
        if (remove || add)
        {
          String typeNameKey = (String) entry.getKey();
          int colonPos1 = typeNameKey.indexOf(':');
          int colonPos2 = typeNameKey.lastIndexOf(':');
          
          String objSchema = null;
          if (colonPos2 > colonPos1 + 1)
            objSchema = typeNameKey.substring(colonPos1 + 1, colonPos2);
          String typeName = typeNameKey.substring(0, colonPos1);
          int type = MDAPITypeToIntType(typeName);
          String objName = typeNameKey.substring(colonPos2 + 1);

          if (remove)
          {
            removeObjFromComparison(type, objSchema, objName);
          }
          else
          {
            addNonMtimeObj(type, objSchema, objName, compRec.getState(), compRec.getLeftHash(), 
                           compRec.getRightHash(), null, 1);
          }
        }
      }
    }
  }

  /**
   * Fills cmo from the next row of one side, choosing how to read it by the Integer context.
   * Context 10 reads the combined grant rows, 3 object grants, and 6 a temporary baseline (side 1)
   * against previous comparison rows (side 2). Any other context reads rs normally, or reads the
   * previous comparison rows when rs is null, which is how they stand in for a static side.
   */
  protected void initObjID(int side, ResultSet rs, CMDBObjID cmo, Object context)
  throws SQLException
  {
    int cInt = ((Integer) context).intValue();
    if (cInt == 10)
    {
      // Columns are type, grantee, privilege and a fourth value: the quota bytes for type 7
      // (marked with RType 3) and the option flag bits for every other type. When no row is left,
      // cmo is marked invalid.
      if (rs.next())
      {
        cmo.setRType(2);
        cmo.setType(rs.getInt(1));
        cmo.setGrantee(rs.getString(2));
        cmo.setPrivilege(rs.getString(3));
        if (cmo.getType() == 7)
        {
        	cmo.setMaxbytes(rs.getLong(4));
        	cmo.setRType(3);
        }
        else
        {
          cmo.setFlag(rs.getInt(4));
        }
        cmo.setValid(true);
      }
      else
        cmo.setValid(false);
    }
    else if (cInt == 3)
    {
      // Object-grant rows are read by the inherited reader and then given type 3, the type that
      // getGrantTag and getGrantName treat as an object privilege.
      super.initObjID(side, rs, cmo, context);
      cmo.setType(3);
    }
    else if (cInt == 6)
    {
      // Side 1 is the temporary baseline, read as context 2; the other side advances m_compRS.
      if (side == 1)
        super.initObjID(side, rs, cmo, new Integer(2));
      else
        initCompCMO(cmo);
    }
    else if (rs != null)
      super.initObjID(side, rs, cmo, context);
    else
      initCompCMO(cmo);
  }
  
  /**
   * Dispatches one finding from a sequence merge. Grant rows go to compareGrant. On the first
   * version each object finding is written as new, with the master table from column 5 of
   * whichever live side holds the object. On later versions the temporary-baseline merge (context
   * 6), the two-live-database merge and the one-static-side merge each have a handler, and the
   * last never sees finding 4.
   */
  protected void compareLoopFinding(int finding,
                                    CMDBObjID cmo1,
                                    CMDBObjID cmo2,
                                    Object context)
  throws SQLException
  {
    if (finding != 4)
    {
      // Finding 4 carries no object, so the grant check applies only to the other findings, using
      // whichever side's object is present.
      CMDBObjID cmo = cmo1 != null ? cmo1 : cmo2;
      
      if (cmo.isGrant())
      {
        compareGrant(finding, cmo1, cmo2, context);
        return;
      }
    }
      
    if (m_first)
    {
      if (finding != 4) 
      {
        String leftMasterTable = null;
        String rightMasterTable = null;
        // Master tables come only from sides read from a live database, and only when that side
        // holds the object.
        if (m_leftDBRS != null && 
            (finding == 3 || finding == 1))
          leftMasterTable = m_leftDBRS.getString(5);
        if (m_rightDBRS != null && 
            (finding == 3 || finding == 2))
          rightMasterTable = m_rightDBRS.getString(5);

        addNewComparisonObject(finding, cmo1, cmo2, 2, leftMasterTable, 
                               rightMasterTable);
      }
    }
    else // previous comparison objects
    {
      int cInt = ((Integer) context).intValue();
      if (cInt == 6)
      {
        compareLoopFindingNSBLtoComp(finding, cmo1, cmo2);
      }
      else
      {
        if (m_staticSide == NEITHER_STATIC)
          compareLoopFindingNeitherStatic(finding, cmo1, cmo2, context);
        else if (finding != 4)
          compareLoopFindingOneSideStatic(finding, cmo1, cmo2, context);
      }
    }
  }

  /**
   * Walks the previous version's rows in step with the current findings. Both are ordered the same
   * way, so previous rows that sort before the current object no longer exist and are removed,
   * while finding 4 drains every remaining one. A finding equal to the current previous row is
   * rewritten only if its state, timestamp or hash changed, and any other finding is written as
   * new.
   */
  private void compareLoopFindingNeitherStatic(int finding, CMDBObjID cmo1,
                                               CMDBObjID cmo2, Object context)
    throws SQLException
  {
    CMDBObjID findingCMO = null;

    // Finding 2 carries only the right object; findings 1 and 3 use the left object as the merge
    // key.
    if (finding == 2)
      findingCMO = cmo2;
    else // LHS or TYPES_DIFF
      findingCMO = cmo1;

    // remove objects that are gone since the previous comparison
    while (m_compCMO.getValid() && 
           (finding == 4 || m_compCMO.compareTo(findingCMO) < 0))
    {
      // Each removal is followed by reading the next previous row into m_compCMO.
      removeObjFromComparison(m_compCMO);
      initCompCMO();
    }
    
    boolean changed;

    if (finding !=  4)
    {
      // determine if version has changed compared to previous
      if (m_compCMO.getValid() && m_compCMO.equals(findingCMO))
      {
        changed = true;
        // The previous state in column 4 decides what counts as unchanged: a one-sided object
        // still on the same side, or a two-sided object still on both.
        int compState = m_compRS.getInt(4);
        if ( (compState == LEFT_ONLY && finding == 1) ||
              (compState == RIGHT_ONLY && finding == 2))
       {
          // Timestamp types stay unchanged when the stored timestamp for that side (column 5 left,
          // 6 right) still matches.
          if (!isNonMTimeType(findingCMO.getType()))
          {
            // compare time stamp
            Timestamp compTS = compState == LEFT_ONLY ? m_compRS.getTimestamp(5) :
                                                      m_compRS.getTimestamp(6);
            if (findingCMO.sameDelta(compTS))
              changed = false;
          }
          else
          {
            // Hash types rebuild the DDL hash from the live side, passing the master table for
            // logs. A changed hash is put on the object and its timestamp cleared, so
            // addNewComparisonObject stores the hash.
            String masterTable = (finding == 1) ? m_leftDBRS.getString(5) : 
                                                                m_rightDBRS.getString(5);
            String dbHashKey = getHashKey(findingCMO, compState == RIGHT_ONLY, null, masterTable);
            String compHashKey = compState == LEFT_ONLY ? m_compRS.getString(7) :
                                                        m_compRS.getString(8);
            if (dbHashKey.equals(compHashKey))
              changed = false;
            else
            {
              // update CMO
              findingCMO.setHashKey(dbHashKey);
              findingCMO.setTimestamp(null);
            }
        }
       }
       else if ((compState == BOTH_SAME || compState == BOTH_DIFFERENT) &&
                 finding == 3)
       {
         // Two-sided timestamp types are unchanged only when both stored timestamps still match.
         if (!isNonMTimeType(cmo1.getType()))
         {
           Timestamp leftCompTS = m_compRS.getTimestamp(5); 
           Timestamp rightCompTS = m_compRS.getTimestamp(6); 
           if (cmo1.sameDelta(leftCompTS) && cmo2.sameDelta(rightCompTS))
             changed = false;
         }
         else
         {
           // Two-sided hash types recompute both hashes through one DocumentHolder, whose DDL and
           // document are saved and cleared between sides. If either hash moved, the objects are
           // diffed and written here directly, and changed is cleared so they are not written a
           // second time below.
           String leftCompHV = m_compRS.getString(7);
           String rightCompHV = m_compRS.getString(8);
           String leftMT = m_leftDBRS.getString(5);
           String rightMT = m_rightDBRS.getString(5);
           DocumentHolder dh = new DocumentHolder();

           String leftHash = getHashKey(cmo1, false, dh, leftMT);
           String leftDDL = dh.theDDL;
           XMLDocument leftDoc = dh.theDocument;
           dh.clear();

           String rightHash = getHashKey(cmo2, true, dh, rightMT);
           String rightDDL = dh.theDDL;
           XMLDocument rightDoc = dh.theDocument;

           cmo1.setHashKey(leftHash);
           cmo2.setHashKey(rightHash);

           if (leftCompHV.equals(leftHash) && rightCompHV.equals(rightHash))
             changed = false; // same state
           else
           {
             boolean hasDiffs = diffObjects(cmo1, leftDoc, rightDoc, 
               leftDDL, rightDDL);
             int state = hasDiffs ? BOTH_DIFFERENT : BOTH_SAME;
            addNonMtimeObj(cmo1.getType(), cmo1.getSchema(),
              cmo1.getName(), state, cmo1.getHashKey(), cmo2.getHashKey(), null,
              1);

            changed = false;
           }
         }
       }
       // An object that was on both sides and is now on one needs its hash computed, because
       // addNewComparisonObject stores a hash only when the timestamp is null.
       if (isNonMTimeType(findingCMO.getType()) && (compState == BOTH_SAME || 
                                                    compState == BOTH_DIFFERENT) && 
                                                    (finding == 1 || 
                                                     finding == 2))
       {
         String masterTable = (finding == 1) ? m_leftDBRS.getString(5) :
                                                                m_rightDBRS.getString(5);
         String hashKey = getHashKey(findingCMO, (finding == 2), null, masterTable);
         findingCMO.setHashKey(hashKey);
         findingCMO.setTimestamp(null);
       }
       if (changed)
         addNewComparisonObject(finding, cmo1, cmo2, 1);

        // The matching previous row has been consumed, so the next one is read.
        initCompCMO();
      }
      else  // new object
      {
        // Timestamp types that are new are written as they are. Hash types get a hash for each
        // side present and, when on both sides, a diff decides between BOTH_SAME and
        // BOTH_DIFFERENT. Example: finding 3 sets LEFT_ONLY and then RIGHT_ONLY, and both are
        // overwritten by the diff result.
        if (!isNonMTimeType(findingCMO.getType()))
          addNewComparisonObject(finding, cmo1, cmo2, 2);
        else
        {
          String leftMT = (finding == 1 || finding == 3) ? m_leftDBRS.getString(5) : null;
          String rightMT = (finding == 2 || finding == 3) ? m_rightDBRS.getString(5) : null;
          DocumentHolder dh = new DocumentHolder();
          
          String leftHash = null;
          String leftDDL = null;
          XMLDocument leftDoc = null;
          int state = BOTH_SAME;
          if (finding == 1 || finding == 3)
          {
            leftHash = getHashKey(cmo1, false, dh, leftMT);
            leftDDL = dh.theDDL;
            leftDoc = dh.theDocument;
            dh.clear();
            state = LEFT_ONLY;
          }
          
          String rightHash = null;
          String rightDDL = null;
          XMLDocument rightDoc = null;
          if (finding == 2 || finding == 3)
          {
            rightHash = getHashKey(cmo2, true, dh, rightMT);
            rightDDL = dh.theDDL;
            rightDoc = dh.theDocument;
            state = RIGHT_ONLY;
          }

          cmo1.setHashKey(leftHash);
          cmo2.setHashKey(rightHash);
        
          if (finding == 3)
          {
            boolean hasDiffs = diffObjects(cmo1, leftDoc, rightDoc, leftDDL, rightDDL);  
            state = hasDiffs ? BOTH_DIFFERENT : BOTH_SAME;
          }
          addNonMtimeObj(findingCMO.getType(), findingCMO.getSchema(),
                         findingCMO.getName(), 
                         state, leftHash, rightHash, null, 2);
        }
     }
    }
  }

  /**
   * Later-version merge with one static side, where side 1 is the previous comparison rows
   * standing in for the baseline and side 2 is the live database. Stored baseline timestamps or
   * hashes are copied onto the side-1 object so rows are written with baseline data. Adjusted
   * findings map the two merge sides back to left and right.
   */
  private void compareLoopFindingOneSideStatic(int finding,
                                               CMDBObjID cmo1, CMDBObjID cmo2,
                                               Object context)
    throws SQLException
  {
    // The object is gone from the database. If it was on both sides it becomes baseline-only, if
    // it was database-only it is removed, and if it was already baseline-only nothing is written.
    if (finding == 1)
    {
      int compState = m_compRS.getInt(4);
      if (compState == BOTH_SAME || compState == BOTH_DIFFERENT)
      {
        // both in previous version
        if (!isNonMTimeType(cmo1.getType()))
        {
          Timestamp blObjTimestamp =
                  m_staticSide == LEFT_STATIC ? m_compRS.getTimestamp(
                          5) :
                  m_compRS.getTimestamp(6);

          cmo1.setTimestamp(blObjTimestamp);
        }
        else
        {
          String blObjHashKey =
          m_staticSide == LEFT_STATIC ? m_compRS.getString(
                  7) :
                                        m_compRS.getString(
                  8);

          cmo1.setHashKey(blObjHashKey);
          cmo1.setTimestamp(null);
        }
        
        int adjustedFinding;
        CMDBObjID leftCMO = null;
        CMDBObjID rightCMO = cmo1;
       
        // The row is written as adjusted finding 1 with the left object when the left is static,
        // and as finding 2 with the right object otherwise.
        if (m_staticSide == LEFT_STATIC)
        {
          adjustedFinding = 1;
          leftCMO = cmo1;
          rightCMO = null;
        }
        else // RIGHT_STATIC
        {
          adjustedFinding = 2;
        }
        addNewComparisonObject(adjustedFinding, leftCMO, rightCMO, 1);
      }
      else // one side only in previous version
      {
       // Since && binds tighter than ||, this reads as: left static and previously right-only, or
       // right static and previously left-only, that is, previously on the database side only.
       if (m_staticSide == LEFT_STATIC && compState == RIGHT_ONLY ||
               m_staticSide == RIGHT_STATIC && compState == LEFT_ONLY)
        {
         // now removed from database
          removeObjFromComparison(cmo1);
        }
      }
    }
    else if (finding == 2)
    {
      // add new database object
      
      if (isNonMTimeType(cmo2.getType()))
      {
        // A new database object of a hash type needs its hash, built from the DDL on the database
        // side, which is the right side when the left is static.
        String masterTable = m_staticSide == LEFT_STATIC ? m_rightDBRS.getString(5) : 
                                                                m_leftDBRS.getString(5);
        String hashV = getHashKey(cmo2, m_staticSide == LEFT_STATIC, null, masterTable); 
        cmo2.setHashKey(hashV);
        cmo2.setTimestamp(null);
      }

      // The database object is written on the non-static side: the left by default, the right when
      // the left is static.
      int adjustedFinding = 1;
      CMDBObjID leftCMO = cmo2;
      CMDBObjID rightCMO = null;
      
      if (m_staticSide == LEFT_STATIC)
      {
        adjustedFinding = 2;
        leftCMO = null;
        rightCMO = cmo2;
      }
          
      addNewComparisonObject(adjustedFinding, leftCMO, rightCMO, 2);
    } 
    else // types different
    {
      // The object is present in both the previous rows and the database, and the stored
      // baseline-side timestamp or hash is restored onto cmo1 before comparing.
      int compState = m_compRS.getInt(4);
      if (!isNonMTimeType(cmo1.getType()))
      {
        Timestamp blObjTimestamp =
                m_staticSide == LEFT_STATIC ? m_compRS.getTimestamp(
                        5) :
                m_compRS.getTimestamp(6);

        cmo1.setTimestamp(blObjTimestamp);
      }
      else
      {
        String blObjHashKey =
        m_staticSide == LEFT_STATIC ? m_compRS.getString(
                7) :
                                      m_compRS.getString(
                8);

        cmo1.setHashKey(blObjHashKey);
      }
     // The object was baseline-only and is now also in the database. Timestamp types are written
     // as a two-sided finding, so addNewComparisonObject runs the full compare. Hash types are
     // rehashed and diffed only when the baseline and database hashes differ; otherwise nothing is
     // written.
     if ( (m_staticSide == LEFT_STATIC && compState == LEFT_ONLY) || 
           (m_staticSide == RIGHT_STATIC && compState == RIGHT_ONLY) )
      {
        // determine if changed
        if (!isNonMTimeType(cmo1.getType()))
        {
          CMDBObjID leftCMO = cmo2;
          CMDBObjID rightCMO = cmo1;

          if (m_staticSide == LEFT_STATIC)
          {
            leftCMO = cmo1; 
            rightCMO = cmo2;
          }
          
          addNewComparisonObject(finding, leftCMO, rightCMO, 1);
        }
        else // non mtime type
        {
          DocumentHolder dh = new DocumentHolder();
          String masterTable = m_staticSide == LEFT_STATIC ? m_rightDBRS.getString(5) : 
                                                                m_leftDBRS.getString(5);
          String dbHashKey = getHashKey(cmo2, m_staticSide == LEFT_STATIC, dh, masterTable);
          cmo2.setHashKey(dbHashKey);
          XMLDocument dbXml = dh.theDocument;
          String dbDDL = dh.theDDL;

          if (!cmo1.sameDelta(dbHashKey))
          {
            // need to compare DDLs again
            boolean hasDiffs = doNonMtimeObjCompare(cmo2.getType(), cmo2.getSchema(),
              cmo2.getName(), dbXml, dbDDL);
            
            String leftHash = m_staticSide == LEFT_STATIC ? cmo1.getHashKey() : cmo2.getHashKey();
            String rightHash = m_staticSide == LEFT_STATIC ? cmo2.getHashKey() : cmo1.getHashKey();
            int state = hasDiffs ? BOTH_DIFFERENT : BOTH_SAME;
            addNonMtimeObj(cmo2.getType(), cmo2.getSchema(), cmo2.getName(), state, 
              leftHash, rightHash, null, 1);
          }
        }
      }
      else if (compState == BOTH_SAME || compState == BOTH_DIFFERENT)
      {
        // object was on both sides in the previous version
        if (!isNonMTimeType(cmo2.getType()))
        {
          // For an object previously on both sides, timestamp types are rewritten only when the
          // stored database timestamp (column 6 when the left is static, 5 otherwise) no longer
          // matches.
          Timestamp dbObjTimestamp =
                m_staticSide == LEFT_STATIC ? m_compRS.getTimestamp(
                        6) :
                m_compRS.getTimestamp(5);

          if (!cmo2.sameDelta(dbObjTimestamp))
          {
            CMDBObjID leftCMO = cmo2;
            CMDBObjID rightCMO = cmo1;
            if (m_staticSide == LEFT_STATIC)
            {
              leftCMO = cmo1;
              rightCMO = cmo2;
            }

            addNewComparisonObject(finding, leftCMO, rightCMO, 1);
          }
        }
        else // non mtime type
        {
          // Hash types compare the fresh database hash with the stored one and rediff only on a
          // change. A previously database-only row on this path writes nothing.
          String prevDbHashKey = m_staticSide == LEFT_STATIC ? m_compRS.getString(8) : 
            m_compRS.getString(7);
          String masterTable = m_staticSide == LEFT_STATIC ? m_rightDBRS.getString(5) : 
                                                                m_leftDBRS.getString(5);

          DocumentHolder dh = new DocumentHolder();
          String dbHashKey = getHashKey(cmo2, m_staticSide == LEFT_STATIC, dh, masterTable);
          cmo2.setHashKey(dbHashKey);
          if (!cmo2.sameDelta(prevDbHashKey))
          {
            // need to compare new DDLs
            boolean hasDiffs = doNonMtimeObjCompare(cmo2.getType(), cmo2.getSchema(),
              cmo2.getName(), dh.theDocument, dh.theDDL);
            
            String leftHash = m_staticSide == LEFT_STATIC ? cmo1.getHashKey() : cmo2.getHashKey();
            String rightHash = m_staticSide == LEFT_STATIC ? cmo2.getHashKey() : cmo1.getHashKey();
            int state = hasDiffs ? BOTH_DIFFERENT : BOTH_SAME;
            addNonMtimeObj(cmo2.getType(), cmo2.getSchema(), cmo2.getName(), state, 
              leftHash, rightHash, null, 1);
          }
        }
      }
     }
  }

  /**
   * Rebuilds one CompareRecord for the hash map by merging the freshly captured left temporary
   * baseline (side 1) against the previous comparison rows (side 2). The record takes a state, the
   * left hash from the new capture, the right and grants hashes from the previous row, and a
   * modified flag that later decides whether it is rewritten. Finding 4 records nothing.
   */
  private void compareLoopFindingNSBLtoComp(int finding, CMDBObjID tempBLCmo, CMDBObjID compCmo) 
    throws SQLException
  {
    String nameKey = null;
    
    if (finding != 4)
    {
      CMDBObjID cmo = finding == 2 ? compCmo : tempBLCmo;
      nameKey = getTypeNameKey(cmo.getType(), cmo.getSchema(), cmo.getName());

    int state = -1;
    String leftHash = null;
    String rightHash = null;
    String grantsHash = null;
    boolean modified = false;

    switch (finding)
    {
      // New on the left: the record is left-only and always modified.
      case 1 :  // left only in temporary baseline
        state = LEFT_ONLY;
        leftHash = tempBLCmo.getHashKey();
        modified = true;
      break;
      // Only in the previous rows: the record is kept as right-only and is modified only if its
      // old state differed.
      case 2 :  // right only in comp
        state = RIGHT_ONLY;
        
        int oldState = m_compRS.getInt(4);
        modified = state != oldState;
        rightHash = m_compRS.getString(8);
      break;
      // On both merge sides: a previous left-only object stays left-only, modified when its hash
      // moved; a previous right-only one now has a left counterpart; and a previous two-sided one
      // keeps its state unless the left hash moved.
      case 3 :  // both sides
          oldState = m_compRS.getInt(4);
          String oldLeftHash;
          leftHash = tempBLCmo.getHashKey();

        if (oldState == LEFT_ONLY)
        {
          // previously left only
          state = LEFT_ONLY;
          oldLeftHash = m_compRS.getString(7);
          modified = !oldLeftHash.equals(leftHash);
        }
        else if (oldState == RIGHT_ONLY)
        {
          // right only in comp, but now both with left as BLO
          state = BOTH_DIFFERENT;
          modified = true;
          rightHash = m_compRS.getString(8);
        }
        else // both
        {
          // compare left hash with temp baseline hash
          oldLeftHash = m_compRS.getString(7);
          if (oldLeftHash.equals(leftHash))
            state = oldState;
          else
          {
            state = BOTH_DIFFERENT;
            modified = true;
          }
          rightHash = m_compRS.getString(8);
        }
      break;
    }
    // Grant hashes come from the previous row, which finding 1 does not have.
    if (finding != 1)
      grantsHash = m_compRS.getString(9);
    CompareRecord compRec = new CompareRecord(state, leftHash, rightHash, grantsHash); 
    compRec.setModified(modified);
    // The key comes from getTypeNameKey, so the lookups made while the live database is read find
    // these records.
    m_blHashMap.put(nameKey, compRec);
  }
  }


  /**
   * Grants missing on one side are always recorded; grants on both sides are recorded only when
   * their secondary data, options or quota, differ.
   */
  private void compareGrant(int finding,
                            CMDBObjID g1,
                            CMDBObjID g2,
                            Object context)
  {
    switch (finding)
    {
      case 1 :
      case 2 :
        addGrantDiffRecord(finding, g1, g2);
        break;
      case 3 : // diff in secondary info
        if (!g1.sameDelta(g2))
          addGrantDiffRecord(finding, g1, g2);
        break;
    }
  }
 
  /**
   * Appends one element per grant difference to m_grantsDiffXML, tagged by grant type. Finding 1
   * gives <TAG DIFF="1">name</TAG> and finding 2 DIFF="2". Finding 3 gives a NAME attribute and
   * one child per differing option; for example, a role with admin option only on the left yields
   * <ROLE NAME="R"><ADMIN_OPTION>YES<?UPDATE NO?></ADMIN_OPTION></ROLE>.
   */
  private void addGrantDiffRecord(int finding, CMDBObjID g1, CMDBObjID g2)
  {
    if (m_grantsDiffXML == null)
      m_grantsDiffXML = new StringBuffer("<GRANTS>");
      
    int grantType = (g1 != null) ? g1.getType() : g2.getType(); 
    String tag = getGrantTag(grantType);
    
    m_grantsDiffXML.append("<").append(tag);

    switch (finding)
    {
      case 1 :
        m_grantsDiffXML.append(" ").append("DIFF").
          append("=\"1\">").append(getGrantName(g1));
      break;
      case 2 :
        m_grantsDiffXML.append(" ").append("DIFF").
          append("=\"2\">").append(getGrantName(g2));
      break;
      case 3 :
        m_grantsDiffXML.append(" ").append("NAME").
          append("=\"").append(getGrantName(g1)).append("\">");

        // Bit 1 of the flag is the admin or grant option and bit 2 the second option, matching the
        // decode sums in the grant queries; for example, a default role granted with admin option
        // has flag 1 + 2 = 3.
        boolean leftAdmin = (g1.getFlag() & 1) == 1;  // admin/grant option bit
        boolean rightAdmin = (g2.getFlag() & 1) == 1;
        boolean leftOther = (g1.getFlag() & 2) == 2;
        boolean rightOther = (g2.getFlag() & 2) == 2;

        switch (grantType)
        {
          case 3 :
            genYesNoDiff(leftAdmin, rightAdmin, "GRANT_OPTION");
            genYesNoDiff(leftOther, rightOther, "HIERARCHY");
            break;
          case 4 :
            genYesNoDiff(leftAdmin, rightAdmin, "ADMIN_OPTION");
            break;
          case 5 :
            genYesNoDiff(leftAdmin, rightAdmin, "ADMIN_OPTION");
            genYesNoDiff(leftOther, rightOther, "DEFAULT");
            break;
          case 9 :
            genYesNoDiff(leftAdmin, rightAdmin, "ADMIN_OPTION");
            genYesNoDiff(leftOther, rightOther, "INITIAL");
            break;
          case 7 :
            // A type 7 difference always writes the left and right quota as a MAX_SIZE update
            // pair.
            String leftQ = getQuota(g1.getMaxbytes());
            String rightQ = getQuota(g2.getMaxbytes());
            
            m_grantsDiffXML.append("<").append("MAX_SIZE").append(">"). 
              append(leftQ).append("<?").
              append("UPDATE").
              append(" ").append(rightQ).append("?></").append("MAX_SIZE").
              append(">");
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }

    m_grantsDiffXML.append("</").append(tag).append(">");
  }
  
  /**
   * An object privilege reads as PRIV ON SCHEMA.NAME, with the column in parentheses when present,
   * for example SELECT ON S.T(C); other grant types use the privilege text alone.
   */
  private static String getGrantName(CMDBObjID g)
  {
    String name = null;
    if (g.getType() == 3)
    {
      StringBuffer sb = new StringBuffer(g.getPrivilege()).append(" ON ").append(g.getSchema()).
        append(".").append(g.getName());
      if (g.getColName() != null)
        sb.append("(").append(g.getColName()).append(")");
      name = new String(sb);
    }
    else
      name = g.getPrivilege();
    
    return name;
  }
 
  /**
   * Maps grant types to element tags; a type not listed gives null.
   */
  private static String getGrantTag(int grantType)
  {
    String tag = null;
    
    switch (grantType)
    {
      case 3 :
        tag = "OBJPRIV";
      break;
      case 4 :
        tag = "SYSPRIV";
      break;
      case 5 :
        tag = "ROLE";
      break;
      case 7:
        tag = "USERQUOTA";
      break;
      case 9:
        tag = "CONSUMER_GROUP";
      break;
      case 8:
        tag = "PROXY_USER";
      break;
     }

     return tag;
   }

 
  /**
   * Writes an update element only when the two flags differ; YES or NO gives the left value, and
   * the UPDATE processing instruction carries the right one.
   */
  private void genYesNoDiff(boolean left, boolean right, String attribute)
  {
    if (left ^ right)
    {
      m_grantsDiffXML.append("<").append(attribute).append(">").
        append(left ? "YES" : "NO").append("<?").append("UPDATE").
        append(" ").append(right ? "YES" : "NO").append("?></").
        append(attribute).append(">");
    }
  }

  /**
   * Quota text in whole kilobytes: -1 is UNLIMITED, 0 is 0 K, and anything else is divided by 1024
   * with the remainder dropped, so 1048576 gives 1024 K and 1500 gives 1 K.
   */
  private static String getQuota(long maxSize)
  {
    String quota = null;
    if (maxSize == -1)
      quota = "UNLIMITED";
    else if (maxSize == 0)
      quota = "0 K";
    else
      quota = new StringBuffer().append(maxSize/1024).append(" K").toString();

    return quota;
  }

  
  /**
   * Advances the shared previous-row cursor into m_compCMO.
   */
  private void initCompCMO() throws SQLException
  {
    initCompCMO(m_compCMO);
  }

  /**
   * Reads the type, schema and name of the next previous row into theCMO. At the end of the rows
   * theCMO is marked invalid, which ends the removal loop in compareLoopFindingNeitherStatic.
   */
  private void initCompCMO(CMDBObjID theCMO) throws SQLException
  {
    if (m_compRS.next())
    {
      theCMO.setType(m_compRS.getInt(1));
      theCMO.setSchema(m_compRS.getString(2));
      theCMO.setName(m_compRS.getString(3));
      theCMO.setValid(true);
    }
    else
      theCMO.setValid(false);
  }
  
  /**
   * Asks the repository whether the scope specification holds schema types; any count above zero
   * counts as yes.
   */
  private boolean scopeSpecHasSchemaObjs() throws SQLException
  {
    boolean hso = false;
    
    Connection repConn = getReposConnection();
    OracleCallableStatement call = null;
    
    try
    {
      call = (OracleCallableStatement) repConn.prepareCall(s_ssHasSObjs);
      call.registerOutParameter(1, Types.INTEGER);
      call.setRAW(2, getScopeSpecID());
      call.execute();
      int i = call.getInt(1);
      hso = i > 0;
    }
    finally
    {
      JDBCUtil.close(call);
    }
   
    return hso;
  }
  
  /**
   * The same check for non-schema types.
   */
  private boolean scopeSpecHasNonschemaObjs() throws SQLException
  {
    boolean hnso = false;
    
    Connection repConn = getReposConnection();
    OracleCallableStatement call = null;
    
    try
    {
      call = (OracleCallableStatement) repConn.prepareCall(s_ssHasNSObjs);
      call.registerOutParameter(1, Types.INTEGER);
      call.setRAW(2, getScopeSpecID());
      call.execute();
      int i = call.getInt(1);
      hnso = i > 0;
    }
    finally
    {
      JDBCUtil.close(call);
    }
    
    return hnso;
  }
  
  /**
   * True when any of bits 10, 11 or 12 (mask 0x001C00) is set in the type mask; these are the
   * types compared by hash.
   */
  private boolean typemaskHasNonMtimeTypes()
  {
    int typemask = getTypemask();
    
    return (typemask & 0x001C00) > 0;
  }
  
  /**
   * Tests a single type against the same mask. Type 11 gives 1<<11 = 0x800, inside 0x1C00, so
   * true; type 9 gives 0x200, outside it, so false.
   */
  private boolean isNonMTimeType(int type)
  {
    final int NONMTIME_TYPE_MASK = 0x001C00;
    return (NONMTIME_TYPE_MASK & (1<<type)) > 0;
  }
  
  /**
   * Captures a live source into a new temporary baseline and returns its ID. A private repository
   * connection is opened and kept per side for later removal. A scope specification is built from
   * the comparison's settings: the type mask narrowed by mode, plus schemas or names, with
   * right-side owners mapped. A capture processor then runs on srcConn, either on a new thread
   * that doComparison joins or right here.
   */
  private RAW createTempBL(RAW dbID, Connection srcConn, int mode, boolean rightSide, 
    boolean useThread) throws SQLException
  {
    RAW tempBLID = null;
    OracleCallableStatement call = null;
    
    EMConnection newRepConn = getNewConnection((EMConnection) getReposConnection());
    
    if (rightSide)
      m_rightTempBLConn = newRepConn;
    else
      m_leftTempBLConn = newRepConn;
    
    int typemask = 0;

    
    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    OracleCallableStatement objInsStmt = null;
    
    
    try
    {
      // Object mode leaves the mask at 0 and relies on the names copied below.
      if (!getObjectMode())
      {
        typemask = getTypemask();
        if (mode == NONSCHEMA_OBJECTS)
        {
          typemask &= 0x07C000;
        }
        else if (mode == NONSCHEMA_NONMTIME_OBJECTS)
        {
          int modNSMask = 0x07DC00;
          typemask &= modNSMask;
        }
      }
      
      // create new scope spec
      call = (OracleCallableStatement) newRepConn.prepareCall(s_createScopeSpec);

      call.registerOutParameter(1, OracleTypes.RAW);
      call.setInt(2, typemask);
      call.setInt(3, getGrantMode() ? 1 : 0);
      call.setInt(4, getIncludeAllMode() ? 1 : 0);
      
      call.execute();
      
      RAW tempScopeSpecID = call.getRAW(1);
      
      JDBCUtil.close(call);
      
      // In schema mode, include mode adds this side's mapped schemas, and include-all mode copies
      // the names stored with match_types -2 in the comparison's scope.
      if(!getObjectMode() && mode != NONSCHEMA_OBJECTS)
      {
        objInsStmt = (OracleCallableStatement) newRepConn.prepareCall(s_insScopeSchema);
        
        if (!getIncludeAllMode())
        {
          if (m_schemaMapHashMap != null)
          {
            Collection schemas = rightSide ? m_schemaMapHashMap.values() : m_schemaMapHashMap.keySet();
            Iterator schemaIter = schemas.iterator();
            
            while (schemaIter.hasNext())
            {
              String schema = (String) schemaIter.next();
              objInsStmt.clearParameters();
              objInsStmt.setRAW(1, tempScopeSpecID);
              objInsStmt.setString(2, schema);
              objInsStmt.execute();
            }
          }
        }
        else
        {
          // add all schemas except those being excluded
          call = (OracleCallableStatement) getReposConnection().prepareCall(
            "SELECT name FROM mgmt_cm_scopespec_names WHERE ss_guid = ? AND match_types = -2");
          call.setRAW(1, getScopeSpecID());
          objResult = call.executeQuery();
          while (objResult != null && objResult.next())
          {
            String schema = objResult.getString(1);

            objInsStmt.clearParameters();
            objInsStmt.setRAW(1, tempScopeSpecID);
            objInsStmt.setString(2, schema);
            objInsStmt.execute();
          }
          JDBCUtil.close(call, objResult);
        }
      }
      else
      {
        // add names strings to Scope Spec
        objStmt = newRepConn.prepareStatement("SELECT match_types, schema, name " +
          "FROM mgmt_cm_scopespec_names WHERE ss_guid =? " +
          "ORDER BY 1 ASC, 2 ASC, 3 ASC");
      
        // In object mode or NONSCHEMA_OBJECTS mode, every scope name is copied with its type, and
        // right-side owners are translated through the schema map when an entry exists. In
        // NONSCHEMA_OBJECTS mode, entries whose type is not a schema type are skipped.
        objStmt.setString(1, getScopeSpecID().stringValue());
        objResult = objStmt.executeQuery();
        objInsStmt = (OracleCallableStatement) newRepConn.prepareCall(s_insScopeObj);
        
        while (objResult != null && objResult.next())
        {
          int objType = objResult.getInt(1);
          String objOwner = objResult.getString(2);
          String objName = objResult.getString(3); 
          
          if (mode == NONSCHEMA_OBJECTS && !SpecListDescriptors.isSchemaType(objType))
              continue;  
              
          objInsStmt.clearParameters();
          objInsStmt.setRAW(1, tempScopeSpecID);
          objInsStmt.setString(2, objName);
          objInsStmt.setInt(3, objType);

          String mappedOwner = objOwner;
          if (rightSide && m_schemaMapHashMap != null)
            mappedOwner = (String) m_schemaMapHashMap.get(objOwner);
          objInsStmt.setString(4, mappedOwner == null ? objOwner : mappedOwner);
          objInsStmt.execute();
        }
    }
    JDBCUtil.close(objResult);
    JDBCUtil.close(objStmt);
    JDBCUtil.close(objInsStmt);

      // The temporary baseline is created for the comparison's owner.
      call = (OracleCallableStatement) newRepConn.prepareCall(s_getCompOwner);
      call.registerOutParameter(1, Types.VARCHAR);
      call.setString(2, getCMObjectID());
      
      call.execute();
      
      String compOwner = call.getString(1);
      
      JDBCUtil.close(call);
 
      call = (OracleCallableStatement) newRepConn.prepareCall(s_createTempBaseline);
      
      call.registerOutParameter(1, OracleTypes.RAW);
      // Named TEMP and tied to the new scope specification and the source database ID.
      call.setString(2, "TEMP");
      call.setString(3, compOwner);
      call.setRAW(4, tempScopeSpecID);
      call.setRAW(5, dbID);
      
      call.execute();
      
      tempBLID = call.getRAW(1);
      
      // The capture writes through newRepConn, apart from the comparison's own transaction, and is
      // given the XSL root when one is set.
      CMCaptureProcessor cp = new CMCaptureProcessor(tempBLID.stringValue(), null, newRepConn,
                                                     srcConn, getServletContext());
      if (m_XSLRoot != null)
        cp.setXSLRoot(m_XSLRoot);

      // A threaded capture must be joined before its baseline is read.
      if (useThread)
      {
        Thread theThread = new Thread(cp);
        if (rightSide)
          m_rightBLThread = theThread;
        else
          m_leftBLThread = theThread;
        theThread.start();
      }
      else
      {
        cp.process();
      }
    }
    finally
    {
      JDBCUtil.close(call);

      JDBCUtil.close(objResult);
      JDBCUtil.close(objStmt);
      JDBCUtil.close(objInsStmt);
    }
    
    return tempBLID;
  }

 
  /**
   * Opens a separate repository connection: from the servlet context when there is one, otherwise
   * a thin-driver connection built from conn's descriptor and credentials. It returns null when
   * the driver class cannot be loaded; a connection failure is printed and rethrown.
   */
  private EMConnection getNewConnection(EMConnection conn) throws SQLException
  {
    Connection connection = null;
    if (getServletContext() != null)
    {
      connection = CMDBUtils.getPrivateRepConnection(getServletContext());
    }
    else
    {
      String cString = conn.getConnectionDescriptor();
      cString = new StringBuffer().append("jdbc:oracle:thin:@").append(cString).
        toString();
      
      try
      {
        Class.forName("oracle.jdbc.driver.OracleDriver");
      }
      catch (ClassNotFoundException e)
      {
        System.out.println (new StringBuffer().
          append("CMCompareProcessor.getNewConnection(): ").
          append("Caught exception while loading oracle jdbc driver: '").
          append(e).append("'\n").toString());
        return null;
      }
      
      try
      {
        connection = ConnectionHelper.getConnection(cString, conn.getUserName(), 
          conn.getPassword());
      }
      catch (SQLException e)
      {
        System.out.println(new StringBuffer().
          append("Caught SQLException while getting database connection: ").
          append(e).append("\n").toString());
        throw e;
      }    
    }

    return (EMConnection) connection;
  }

  /**
   * Removes a temporary baseline and commits on its own connection; a null ID does nothing.
   */
  private void removeTempBL(RAW blID, EMConnection conn) throws SQLException
  {
    if (blID == null)
      return;
    OracleCallableStatement call = null;
    
    try
    {
      call = (OracleCallableStatement) conn.prepareCall(s_removeTempBaseline);
    
      call.setRAW(1, blID);
      call.execute();
      conn.commit();
    }
    finally
    {
      JDBCUtil.close(call);
    }
  }
  
  /**
   * Convenience form without master tables.
   */
  private void addNewComparisonObject(int finding, 
                                      CMDBObjID cmo1, 
                                      CMDBObjID cmo2, 
                                      int removePrev) throws SQLException
  {
    addNewComparisonObject(finding, cmo1, cmo2, removePrev, null, null);
  }
  
  /**
   * Writes one comparison row from merge objects. Finding 1 falls through into the finding 2 code
   * with the left object and LEFT_ONLY, storing its timestamp on the proper side, or its hash when
   * the timestamp is null. Finding 3 settles BOTH_SAME or BOTH_DIFFERENT as cheaply as it can, and
   * a differing row gets its diff XML compressed into the returned BLOB.
   */
  private void addNewComparisonObject(int finding, 
                                      CMDBObjID cmo1, 
                                      CMDBObjID cmo2, 
                                      int removePrev,
                                      String leftMasterTable,
                                      String rightMasterTable) throws SQLException
  {
    m_addToCompStmt.clearParameters();
    m_addToCompStmt.registerOutParameter(1, OracleTypes.BLOB);
    m_addToCompStmt.setString(2, getCMObjectID());

    CMDBObjID cm =cmo2; // default
    int state = RIGHT_ONLY;
    boolean hasDiff = false;

    switch (finding)
    {
      case 1 :
        cm = cmo1;
        state = LEFT_ONLY;
        // fall through
      case 2 :
      
        m_addToCompStmt.setInt(3, cm.getType());
        if (cm.getSchema() == null)
          m_addToCompStmt.setNull(4, Types.VARCHAR);
        else
          m_addToCompStmt.setString(4, cm.getSchema());
        m_addToCompStmt.setString(5, cm.getName());
        m_addToCompStmt.setInt(6, state);
        
        if (finding == 1)
        {
          if (cm.getTimestamp() != null)
          {
            m_addToCompStmt.setTimestamp(7, cm.getTimestamp());
            m_addToCompStmt.setNull(8, Types.VARCHAR);
          }
          else
          {
            m_addToCompStmt.setNull(7, Types.TIMESTAMP);
            m_addToCompStmt.setString(8, cm.getHashKey());
          }
          m_addToCompStmt.setNull(9, Types.TIMESTAMP);
          m_addToCompStmt.setNull(10, Types.VARCHAR);
        }
        else
        {
          m_addToCompStmt.setNull(7, Types.TIMESTAMP);
          m_addToCompStmt.setNull(8, Types.VARCHAR);
          if (cm.getTimestamp() != null)
          {
            m_addToCompStmt.setTimestamp(9, cm.getTimestamp());
            m_addToCompStmt.setNull(10, Types.VARCHAR);
          }
          else
          {
            m_addToCompStmt.setNull(9, Types.TIMESTAMP);
            m_addToCompStmt.setString(10, cm.getHashKey());
          }
        }
      
        m_addToCompStmt.setInt(11, getVersion());
      break;
      case 3 :
      {
        m_addToCompStmt.setInt(3, cmo1.getType());

        if (cmo1.getSchema() == null)
          m_addToCompStmt.setNull(4, Types.VARCHAR);
        else
          m_addToCompStmt.setString(4, cmo1.getSchema());
        m_addToCompStmt.setString(5, cmo1.getName());

        // Cheapest check first: equal stored hashes settle it. Otherwise, when both sides come
        // from the same database with equal timestamps and no schema renaming, the object is taken
        // as unchanged without fetching any DDL.
        int bothState = BOTH_DIFFERENT;
        // if we have a hash key and it is equal, don't bother
        if (cmo1.getHashKey() != null && cmo1.getHashKey().equals(cmo2.getHashKey()))
          bothState = BOTH_SAME;
        else
        {
          // if we have timestamps for both sides and they are the same and not comparing across schemas, don't bother
          if (m_sameSourceDB && cmo1.getTimestamp() != null && cmo1.sameDelta(cmo2))
          {
            // The lookup only checks for a rename: a missing or identical right schema keeps
            // BOTH_SAME.
            String rightSchema = (String) m_schemaMapHashMap.get(cmo1.getSchema());
            if (rightSchema == null || rightSchema.equals(cmo1.getSchema()))
              bothState = BOTH_SAME;
          }

          if (bothState == BOTH_DIFFERENT)
          {
            long s = System.currentTimeMillis();
            
            DocumentHolder dh = new DocumentHolder();
            // One DocumentHolder serves both fetches, so the left document is saved before the
            // right fetch replaces it.
            String leftDDL = getOneObjDDL(cmo1, false, dh, leftMasterTable);
            XMLDocument leftDoc = dh.theDocument;
            String rightDDL = getOneObjDDL(cmo2, true, dh, rightMasterTable);

            // mapped schemas and non mtime type: right hash must reflect the mapping
            if (m_first && (m_staticSide == NEITHER_STATIC || m_staticSide == LEFT_STATIC) &&
                isNonMTimeType(cmo2.getType()) && 
                !cmo2.getSchema().equals(m_schemaMapHashMap.get(cmo2.getSchema())))
            {
              // need to recompute hash key on right hand side with mapping 
              String newRightHash = null;
              // On the first version with a live or captured right side and a renamed schema, the
              // right hash is recomputed from the right DDL. That DDL carries the left schema name
              // after getDDLFromXMLReader's substitution, so it can match the left hash.
              try
              {
                newRightHash = CMIOUtils.getEncodedKey(rightDDL);
              }
              catch (Throwable t) 
              {
                System.out.println("Caught exception while getting hash key:");
                t.printStackTrace();
              }
              
              cmo2.setHashKey(newRightHash);
              
              if (cmo1.getHashKey() != null && cmo1.getHashKey().equals(cmo2.getHashKey()))
                bothState = BOTH_SAME;
            }
            
            if (bothState == BOTH_DIFFERENT) 
            {
              XMLDocument rightDoc = dh.theDocument;
              long e = System.currentTimeMillis();
              m_totalFetchTime += e - s;
              
              // Identical DDL text is BOTH_SAME without a diff; otherwise only comparable types
              // are diffed, and other types stay BOTH_DIFFERENT.
              boolean canCompare = XmlInitHandler.isCMComparable(cmo1.getType());
              
              if (leftDDL != null && leftDDL.equals(rightDDL))
                bothState = BOTH_SAME;
              else if(canCompare)
              {
                hasDiff = diffObjects(cmo1, leftDoc, rightDoc, leftDDL, rightDDL);

                if (!hasDiff)
                  bothState = BOTH_SAME;
              }
            }
          }
        }

        m_addToCompStmt.setInt(6, bothState);
        // Timestamp objects store their timestamps in slots 7 and 9 and hash objects their hashes
        // in 8 and 10; the other pair is set to null.
        if (cmo1.getTimestamp() != null)
        {
          m_addToCompStmt.setTimestamp(7, cmo1.getTimestamp());
          m_addToCompStmt.setTimestamp(9, cmo2.getTimestamp());
          m_addToCompStmt.setNull(8, Types.VARCHAR);
          m_addToCompStmt.setNull(10, Types.VARCHAR);
        }
        else
        {
          m_addToCompStmt.setString(8, cmo1.getHashKey());
          m_addToCompStmt.setString(10, cmo2.getHashKey());
          m_addToCompStmt.setNull(7, Types.TIMESTAMP);
          m_addToCompStmt.setNull(9, Types.TIMESTAMP);
        }

        m_addToCompStmt.setInt(11, getVersion());
        // Grantee types 16 and 17 also have their grants diffed; a grant difference overrides the
        // state and forces the diff XML to be written.
        if(getGrantMode() && 
          (cmo1.getType() == 17 ||
           cmo1.getType() == 16))
         {
          String diffString = diffGrants(cmo1.getName());
          
          if (diffString != null)
          {
            m_differ.setGrantDiffsXML(diffString);
            bothState = BOTH_DIFFERENT;
            m_addToCompStmt.setInt(6, bothState);
            hasDiff = true;
          }
        }
      }
      break;
      default:
      break;
    }
    
    // Slot 13, the grants hash, is always null on this path.
    m_addToCompStmt.setInt(12, removePrev);
    m_addToCompStmt.setNull(13, Types.VARCHAR);

    m_addToCompStmt.execute();
    
    // hasDiff is set only by an actual diff or a grant diff, so rows settled by hash, timestamp or
    // equal DDL get no XML.
    if (hasDiff) // will have differ xml to send
    {
      try 
      {
        BufferedOutputStream os = 
          new BufferedOutputStream(new DeflaterOutputStream(
          ((BLOB) m_addToCompStmt.getBlob(1)).setBinaryStream(0L)));
        m_differ.writeDiffXML(1, os);
        os.flush();
        os.close();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }

      m_differ.init();
    }
  }

  /**
   * Diffs two object documents. It builds the stylesheet parameters, takes the cached stylesheet
   * for the type and parameters, transforms both documents and lets m_differ compare them, adding
   * the DDLs when both exist. Any failure is printed and reported as no difference.
   */
  private boolean diffObjects(CMDBObjID cmo,
                           XMLDocument leftDoc,
                           XMLDocument rightDoc,
                           String leftDDL,
                           String rightDDL)
    {
      boolean diff = false;
      try
      {
        CMXSLParameter[] xslParams = buildDiffXSLTParameters(cmo);

        m_cmsst = m_cmsstCache.getCMXSLStylesheet(m_cmxslProcessor,
                                                  xslParams, cmo.getType());

        long start = System.currentTimeMillis();
        Node cmxml1 = m_cmxslProcessor.processXSL(m_cmsst, leftDoc);
        Node cmxml2 = m_cmxslProcessor.processXSL(m_cmsst, rightDoc);
        long end = System.currentTimeMillis();
        m_totalPreprocessTime += end - start;

        start = System.currentTimeMillis();
        m_differ.setDocuments(cmxml1, cmxml2);
        if (leftDDL != null && rightDDL != null)
          m_differ.setDDLs(leftDDL, rightDDL);
       
        diff = m_differ.diff();
        
        end = System.currentTimeMillis();
        if (diff)
        	m_diff ++;
        m_total ++;
        m_totalDiffTime += end - start;
      }
      catch (Throwable t)
      {
          t.printStackTrace();
      }
      
      return diff;
     
    }
  
    /**
     * Builds grant-difference XML for one grantee by merging ordered grant lists from both sides,
     * or returns null when nothing differs. Each side reads a stored baseline version, its
     * temporary baseline at version 1, or the live dictionary. Two merges run: first the combined
     * system, role, quota, proxy and consumer group grants (context 10), then object and column
     * privileges (context 3).
     */
    private String diffGrants(String grantee) throws SQLException
    {
      PreparedStatement leftStmt = null;
      PreparedStatement rightStmt = null;
      ResultSet leftGrants = null;
      ResultSet rightGrants = null;
      
      // Reset so that only this grantee's differences are collected.
      m_grantsDiffXML = null;

      int leftV = -1;
      int rightV = -1;

      try
      {
        // combo sys, tsq grants
        RAW leftBlID = null;
        if (m_leftType.equals("B"))
        {
          leftBlID = m_leftID;
          leftV = m_leftVersion;
        }
        else if (m_leftTempBLID != null)
        {
          leftBlID = m_leftTempBLID;
          leftV = 1;
        }

        if (leftBlID != null)
          leftStmt = getBaselineComboGrantsStmt(grantee, leftBlID, leftV);
        else
          leftStmt = getDatabaseComboGrantsStmt(grantee, m_leftConn);
    
        leftGrants = leftStmt.executeQuery();
        
        RAW rightBlID = null;
        if (m_rightType.equals("B"))
        {
          rightBlID = m_rightID;
          rightV = m_rightVersion;
        }
        else if (m_rightTempBLID != null)
        {
          rightBlID = m_rightTempBLID;
          rightV = 1;
        }

        if (rightBlID != null)
          rightStmt = getBaselineComboGrantsStmt(grantee, rightBlID, rightV);
        else
          rightStmt = getDatabaseComboGrantsStmt(grantee, m_rightConn);
        
        rightGrants = rightStmt.executeQuery();
        
        compareObjSequences(leftGrants, rightGrants, new Integer(10));

        // The first pair is closed before the variables are reused; the finally block closes the
        // second pair.
        JDBCUtil.close(leftStmt, leftGrants);
        JDBCUtil.close(rightStmt, rightGrants);   
        
        if (leftBlID != null)
          leftStmt = getBaselineObjGrantsStmt(grantee, leftBlID, leftV);
        else
          leftStmt = getDatabaseObjGrantsStmt(grantee, m_leftConn);
      
        if (rightBlID != null)
          rightStmt = getBaselineObjGrantsStmt(grantee, rightBlID, rightV);
        else
          rightStmt = getDatabaseObjGrantsStmt(grantee, m_rightConn);
      

        leftGrants = leftStmt.executeQuery();
        rightGrants = rightStmt.executeQuery();
      
        compareObjSequences(leftGrants, rightGrants, new Integer(3));
      
      }
      catch (SQLException se)
      {
        throw se;
      }
      finally
      {
        JDBCUtil.close(leftStmt, leftGrants);
        JDBCUtil.close(rightStmt, rightGrants);
      }
    
      if (m_grantsDiffXML != null)
      {
        m_grantsDiffXML.append("</GRANTS>");
        return new String(m_grantsDiffXML);
      }
      
      return null;
    }
    
    
    /**
     * Combined baseline grants in the same column shape as the database query: grant type (4
     * system, 5 role, 7 quota, 8 proxy, 9 consumer group), grantee, granted name, and a flag or
     * byte value. Rows are ordered by the first three columns so both sides merge in step. The
     * version v is written into the text, and the ten placeholders take the baseline ID and
     * grantee in pairs.
     */
    private OracleCallableStatement getBaselineComboGrantsStmt(String grantee, 
                                                              RAW blID,
                                                              int v)
    throws SQLException
  {
    // need sorted union across system, and other tab grant types
    StringBuffer sql = new StringBuffer(
    "select * from ( ").
    append("select ").append(4).
      append(", grantee_name, privilege, flag ").
    append("from mgmt_cm_baseline_sysgrants ").
    append("where baseline_guid=? ").
    append("and grantee_name=? ").
    append("and first_version<=").append(v).append(" and last_version>=").append(v).append(" ").
    append("union all select ").append(5).
    append(", grantee_name, rolepriv, flag ").
    append("from mgmt_cm_baseline_rolegrants ").
    append("where baseline_guid=? ").
    append("and grantee_name=? ").     
    append("and first_version<=").append(v).append(" and last_version>=").append(v).append(" ").
    append("union all select ").append(7).
      append(", grantee_name, tablespace, maxbytes ").
    append("from mgmt_cm_baseline_quotagrants ").
    append("where baseline_guid =? ").
    append("and grantee_name=? ").
    append("and first_version<=").append(v).append(" and last_version>=").append(v).append(" ").
    append("union all select ").append(8).
      append(", grantee_name, proxy_user, 1 ").
    append("from mgmt_cm_baseline_proxygrants ").
    append("where baseline_guid=? ").
    append("and grantee_name=? ").     
    append("and first_version<=").append(v).append(" and last_version>=").append(v).append(" ").
    append("and direction=").append(1).append(" ").
    append("union all select ").append(9).
      append(", grantee_name, cons_group, flag ").
    append("from mgmt_cm_baseline_cons_groups ").
    append("where baseline_guid=? ").
    append("and grantee_name=? ").     
    append("and first_version<=").append(v).append(" and last_version>=").append(v).append(" ").
    append(") order by 1, 2, 3");
    
    // create statement
    OracleCallableStatement blComboStmt = 
      (OracleCallableStatement) getReposConnection().prepareCall(sql.toString());
    
    blComboStmt.setRAW(1, blID);
    blComboStmt.setString(2, grantee);
    blComboStmt.setRAW(3, blID);
    blComboStmt.setString(4, grantee);
    blComboStmt.setRAW(5, blID);
    blComboStmt.setString(6, grantee);
    blComboStmt.setRAW(7, blID);
    blComboStmt.setString(8, grantee);
    blComboStmt.setRAW(9, blID);
    blComboStmt.setString(10, grantee);
    
    return blComboStmt;
  }
  
  /**
   * Live-database equivalent built from the DBA dictionary views. Option flags are sums of 1 for
   * the admin or grant option and 2 for a default role or initial consumer group; proxies carry a
   * constant 1 and quotas their byte limit.
   */
  private PreparedStatement getDatabaseComboGrantsStmt(String grantee, Connection srcConn) throws
    SQLException
  {
    // need sorted union across system, and other tab grant types
    StringBuffer sql = new StringBuffer(
        "select * from ( ").
    append("select ").append(4).
      append(", grantee, privilege, decode(admin_option, 'YES', 1, 0) ").
    append("from dba_sys_privs where grantee=? ").   
    append("union all select ").append(5).
    append(", grantee, granted_role, ").
    append("decode(admin_option, 'YES', 1, 0) + decode(default_role, 'YES', 2, 0) ").
    append("from dba_role_privs where grantee=? ").   
    append("union all select ").append(7).
      append(", username, tablespace_name, max_bytes ").
    append("from dba_ts_quotas where username=? ").
    append("union all select ").append(8).
      append(", client, proxy, 1 ").
    append("from dba_proxies where client=? ").  
    append("union all select ").append(9).
      append(", grantee, granted_group, ").
    append("decode(grant_option, 'YES', 1, 0) + decode(initial_group, 'YES', 2, 0) ").
    append("from dba_rsrc_consumer_group_privs where grantee=?").
    append(") order by 1, 2, 3");
    
    // create statement
    PreparedStatement dbComboStmt = srcConn.prepareStatement(sql.toString());
    
    dbComboStmt.setString(1, grantee);
    dbComboStmt.setString(2, grantee);
    dbComboStmt.setString(3, grantee);
    dbComboStmt.setString(4, grantee);
    dbComboStmt.setString(5, grantee);
    
    return dbComboStmt;
  }
  
  /**
   * Baseline object and column privileges for one grantee, ordered with null column names first so
   * table grants come before column grants on the same object.
   */
  private OracleCallableStatement getBaselineObjGrantsStmt(String grantee,
                                                          RAW blID,
                                                          int v)
    throws SQLException
  {
    StringBuffer sql = new StringBuffer(
      "select grantee_name, obj_owner, obj_name, col_name, grantor_name, privilege, flag ").
      append("from mgmt_cm_baseline_objgrants ").
      append("where baseline_guid = ? ").
      append("and grantee_name=? ").     
      append("and first_version<=").append(v).append(" and last_version>=").append(v).append(" ").
      append("order by 1, 2, 3, 4 nulls first, 5, 6");

    OracleCallableStatement blObjGrantStmt =
      (OracleCallableStatement) getReposConnection().prepareCall(sql.toString());
    
    blObjGrantStmt.clearParameters();
    blObjGrantStmt.setRAW(1, blID);
    blObjGrantStmt.setString(2, grantee);
    
    return blObjGrantStmt;
  }
  
  /**
   * Live object privileges: table grants with a null column and a flag of 1 for grantable plus 2
   * for hierarchy, combined with column grants. UNION also drops duplicate rows, and the order
   * matches the baseline query.
   */
  private PreparedStatement getDatabaseObjGrantsStmt (String grantee, 
                                                     Connection srcConn)
    throws SQLException
  {
    StringBuffer sql = new StringBuffer(
      "SELECT * FROM ( ").
      append("select grantee, owner, table_name, null, grantor, privilege, ").
      append("decode (grantable, 'YES', 1, 0) + decode (hierarchy, 'HIE', 2, 0) ").
      append("from dba_tab_privs WHERE grantee=? ").
      append("union select grantee, owner, table_name, column_name, grantor, privilege, ").
      append("decode (grantable, 'YES', 1, 0) ").
      append("from dba_col_privs WHERE grantee=? ").     
    append(" ) ORDER BY 1, 2, 3, 4 nulls first, 5, 6");

    PreparedStatement dbObjGrantStmt =
      srcConn.prepareCall(sql.toString());
    
    dbObjGrantStmt.setString(1, grantee);
    dbObjGrantStmt.setString(2, grantee);
    
    return dbObjGrantStmt;
  }        

  /**
   * Removes a previous-version object by its type, schema and name.
   */
  private void removeObjFromComparison(CMDBObjID theCMO) throws SQLException
  {
    removeObjFromComparison(theCMO.getType(), 
                            theCMO.getSchema(), 
                            theCMO.getName());
  }

  /**
   * Uses the removal call that is prepared only for non-first versions, and tags the removal with
   * the current version.
   */
  private void removeObjFromComparison(int type, String schema, String name)
  throws SQLException
  {
    m_removeFromCompStmt.clearParameters();
    
    m_removeFromCompStmt.setString(1, getCMObjectID());
    m_removeFromCompStmt.setInt(2, type);
    if (schema == null)
      m_removeFromCompStmt.setNull(3, Types.VARCHAR);
    else
      m_removeFromCompStmt.setString(3, schema);
    m_removeFromCompStmt.setString(4, name);
    m_removeFromCompStmt.setInt(5, getVersion());
    
    m_removeFromCompStmt.execute();
  }

  /**
   * Opens the object list of a live database, ordered by type, schema and name. A schema map first
   * loads its pairs into the session table the mapped queries join, and object mode also loads the
   * scope names. On the right side with a map, objects are reported under their left schema so
   * both sides sort and match under the same names. The statement is kept for later closing.
   */
  private ResultSet getDBSourceRS(Connection conn, boolean rightSide) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    // initialize schema map gtt if required
    if (m_hasSchemaMap)
      initSchemaMapGTT((EMConnection) conn);
    
    try
    {
      if(getObjectMode())
      {
        // initialize scope spec temp table
        initObjsGTT((EMConnection) conn);
        if (rightSide && m_hasSchemaMap)
          stmt = conn.prepareStatement(s_mappedObjectModeSQL);
        else
          stmt = conn.prepareStatement(s_mappedLeftObjModeSQL);
      }
      else
      {
        if (rightSide && m_hasSchemaMap)
          stmt = conn.prepareStatement(getMappedObjsSQL());
        else if (m_hasSchemaMap)
          stmt = conn.prepareStatement(getLeftMappedObjsSQL());
        else
          stmt = conn.prepareStatement(getObjsSQL());
      }
   
      rs = stmt.executeQuery();
    }
    catch (Throwable e)
    {
      throw e;
    }
  
    // don't close this on stack unwind
    // close in Compare Processor close code
    if (rightSide)
      m_rightStmt = stmt;
    else
      m_leftStmt = stmt;
      
    return rs;
  }

  /**
   * Opens a baseline version's schema objects through a procedure whose third argument is the
   * output cursor. The other arguments give the scope, the mode, the comparison ID when schemas
   * are mapped, the side (1 left, 2 right) and include or exclude mode.
   */
  private ResultSet getBLSourceRS(RAW blID, int blVersion, boolean rightSide) throws SQLException
  {
     OracleCallableStatement stmt = null;
     ResultSet rs = null;
    
    try
    {
      stmt = (OracleCallableStatement)
        getReposConnection().prepareCall(s_getBLSchemaObjectsSQL);
     
      stmt.setRAW(1, blID);
      stmt.setInt(2, blVersion);
      stmt.registerOutParameter(3, OracleTypes.CURSOR);
      stmt.setRAW(4, getScopeSpecID());
      stmt.setInt(5, getMode());
      
      if (m_hasSchemaMap)
        stmt.setString(6, getCMObjectID());
      else
        stmt.setNull(6, Types.VARCHAR);
      
      stmt.setInt(7, (rightSide) ? 2 : 1);
      stmt.setInt(8, getIncludeAllMode() ? EXCLUDE_MODE : INCLUDE_MODE);
      
      stmt.execute();
      
      rs = (ResultSet) stmt.getCursor(3);
    }
    catch (Throwable e)
    {
      throw e;
    }
    
    if (rightSide)
      m_rightStmt = stmt;
    else
      m_leftStmt = stmt;
  
    return rs;
  }
  
  /**
   * Lists a baseline version's non-schema and hash-type rows, binding the version twice for the
   * first/last version window. On failure the SQL is printed and the exception rethrown.
   */
  private ResultSet getBLNonSchemaNonMtimeSourceRS(RAW blID, int blVersion, boolean rightSide) throws SQLException
  {
    String sql = s_getBLNonSchemaNonMtimeObjectsSQL; 
    OracleCallableStatement stmt = (OracleCallableStatement) 
      getReposConnection().prepareCall(sql);
    
    int arg = 1;
    stmt.setRAW(arg++, blID);
    stmt.setInt(arg++, blVersion);
    stmt.setInt(arg++, blVersion);
    
    ResultSet rs = null;
	
	try
    { 
      rs = stmt.executeQuery();
    }

    catch (SQLException e)
    {
      System.out.println(sql);
      throw e;
    }
	
	
    if (rightSide)
      m_rightStmt = stmt;
    else
      m_leftStmt = stmt;
  
    return rs;
  }
  
  /**
   * The same list limited to the scope's types and schemas. Seventeen placeholders are bound in
   * text order: baseline, scope and version twice for the non-schema part; then comparison ID,
   * scope, baseline, comparison ID twice, scope twice and comparison ID twice for the schema
   * subquery; then baseline, scope and version twice for the outer filter. The right side's query
   * reports each row under its left schema.
   */
  private ResultSet getScopedBLNSNonMTimeSourceRS(RAW blID, int blVersion, boolean rightSide) throws SQLException
  {
    String sql = rightSide ? s_getScopedMappedBLNonSchemaNonMtimeObjectsSQL : s_getScopedBLNonSchemaNonMtimeObjectsSQL; 
    OracleCallableStatement stmt = (OracleCallableStatement) 
      getReposConnection().prepareCall(sql);
    
    int arg = 1;
    
    /* set parameter for non-schema part*/
    stmt.setRAW(arg++, blID);
    stmt.setRAW(arg++, getScopeSpecID());
    stmt.setInt(arg++, blVersion);
    stmt.setInt(arg++, blVersion);
    
      stmt.setString(arg++, getCMObjectID());
      
    /* setting parameters for non-mtime obj part */
    
    stmt.setRAW(arg++, getScopeSpecID());
    stmt.setRAW(arg++, blID);
    stmt.setString(arg++, getCMObjectID());  
    stmt.setString(arg++, getCMObjectID());  
    stmt.setRAW(arg++, getScopeSpecID());
    stmt.setRAW(arg++, getScopeSpecID());
    stmt.setString(arg++, getCMObjectID());  
    stmt.setString(arg++, getCMObjectID());  
    
    /* setting parameters for the outer query */
    stmt.setRAW(arg++, blID);
    stmt.setRAW(arg++, getScopeSpecID());
    stmt.setInt(arg++, blVersion);
    stmt.setInt(arg++, blVersion);
    
    ResultSet rs = null;
    
    try
    { 
      rs = stmt.executeQuery();
    }

    catch (SQLException e)
    {
      System.out.println(sql);
      throw e;
    }
    
    if (rightSide)
      m_rightStmt = stmt;
    else
      m_leftStmt = stmt;
  
    return rs;
  }
 

  private ResultSet getDBNonSchemaSourceRS(Connection conn) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    try
    {
      stmt = conn.prepareStatement(getNonSchemaObjsSQL());
      rs = stmt.executeQuery();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
    
    return rs;
  }

  /**
   * Right-side name of a left schema, falling back to the same name; with A mapped to B, A gives B
   * and an unmapped C gives C.
   */
  private String getMappedSchema(String leftSchema)
  {
    String rightSchema = leftSchema;
    
    if (m_schemaMapHashMap != null)
    {
      String rs = (String) m_schemaMapHashMap.get(leftSchema);
      if (rs != null)
        rightSchema = rs;
    }
    return rightSchema;
  }
 

  /**
   * Left schemas as list text, built once by getSchemasList from the map keys and then cached.
   */
  private String getLeftSchemasList()
  {
    if (m_leftSchemas == null)
    {
      Collection leftSchemaColl = m_schemaMapHashMap.keySet();
      m_leftSchemas = getSchemasList(leftSchemaColl);
    }
    return m_leftSchemas;
  }

  /**
   * Right schemas as list text, built once from the map values.
   */
  private String getRightSchemasList()
  {
    if (m_rightSchemas == null)
    {
      Collection rightSchemaColl = m_schemaMapHashMap.values();
      m_rightSchemas = getSchemasList(rightSchemaColl);
    }
    
    return m_rightSchemas;
  }
  
  /**
   * Builds the stylesheet parameter array in two passes: the first counts the options that apply
   * and the second fills them in the same order, so the two passes must stay in step. Example:
   * ignore-tablespace plus constraint name reporting on an object whose schema A maps to B gives
   * four entries, IGNORE_TABLESPACE, IGNORE_NAME_DIFFERENCES, SCHEMA_MAP and MAPPED_SCHEMA_NAME=B.
   * With no options it returns null.
   */
  private CMXSLParameter[] buildDiffXSLTParameters(CMDBObjID cmo)
  {
    int numParams = 0;

    if (getCompareStats())
      numParams++;

    if (getIgnorePhysicalAttributes())
      numParams++;

    if (getIgnoreTablespace())
      numParams++;

    // Matching constraints by name takes precedence; name-difference reporting is added only
    // without it.
    if (getMatchConstraintsByName())
      numParams++;
    else if (getReportConstraintNameDiffs())
      numParams++;

    boolean tbspType = false;
    if (cmo.getType() == 14)
    {
      tbspType = true;
      numParams++;
    }
    
    String lschema = null;
    String rschema = null;
    boolean mapSchema = false;
    if (cmo != null)
    {
      lschema = cmo.getSchema();
      rschema = (lschema == null) ? null : getMappedSchema(cmo.getSchema());
    }

    // Schema mapping adds two parameters, and applies only when the mapped name differs ignoring
    // case.
    if (lschema != null && rschema != null && !lschema.equalsIgnoreCase(rschema))
    {
      mapSchema = true;
      numParams = numParams + 2;
    }

    if (numParams > 0)
    {
      CMXSLParameter[] xslParams = new CMXSLParameter[numParams];

      int i = 0;
      if (getCompareStats())
        xslParams[i++] = new CMXSLParameter("INCLUDE_STATISTICS", "1");

      if (getIgnorePhysicalAttributes())
        xslParams[i++] = new CMXSLParameter("IGNORE_PHYSICAL_ATTS", "1");

      if (getIgnoreTablespace())
        xslParams[i++] = new CMXSLParameter("IGNORE_TABLESPACE", "1");

      if (getMatchConstraintsByName())
        xslParams[i++] = new CMXSLParameter("MATCH_CONSTR_BY_DEFINITION", "0");
      else if (getReportConstraintNameDiffs())
        xslParams[i++] = new CMXSLParameter("IGNORE_NAME_DIFFERENCES", "0");

      if (mapSchema)
      {
        xslParams[i++] = new CMXSLParameter("SCHEMA_MAP", "1");
        xslParams[i++] = new CMXSLParameter("MAPPED_SCHEMA_NAME", rschema);
      }
      if (tbspType) 
      {
        xslParams[i++] = new CMXSLParameter("NAME", "FNAME");
      }
      return xslParams;
    }

    return null;
  }

  /**
   * Convenience form with no master table.
   */
  private String getOneObjDDL(CMDBObjID cmo, boolean rightSide, DocumentHolder dh)
    throws SQLException
  {
    return getOneObjDDL(cmo, rightSide, dh, null);
  }
    
  /**
   * Gets one object's DDL, and its document when dh is given. A live side without a temporary
   * baseline is fetched with DBMS_METADATA into a temporary CLOB; any other side reads and
   * inflates the stored definition from its baseline, or from the temporary one at version 1.
   * Right-side schemas are translated through the map first. Fetch errors are logged and leave the
   * reader null, and DDL generation errors are printed and give null.
   */
  private String getOneObjDDL(CMDBObjID cmo, boolean rightSide, DocumentHolder dh, String masterTbl)
    throws SQLException
  {
    Reader r = null; 
    CLOB xmlClob = null;
    String theDDL = null;
    
    String srcType = rightSide ? m_rightType : m_leftType;
    String schema = rightSide ? getMappedSchema(cmo.getSchema()) : cmo.getSchema();
    
    if (!srcType.equals("B") && 
        (!rightSide || m_rightTempBLID == null) &&
        (rightSide || m_leftTempBLID == null))
    {
      Connection srcConn = rightSide ? m_rightConn : m_leftConn;
      
      OracleCallableStatement call = null;
      try
      {
        int objType = cmo.getType();
        // On databases whose version starts with 9.0, package types 5 and 6 are fetched as PACKAGE
        // with the body or the specification filtered out.
        if (((objType == 5) ||
             (objType == 6)) &&
            ((EMConnection) srcConn).getDBVersion().startsWith("9.0"))
        {
          // 9.0 databases: fetch package specification or body separately
          String adjustedTName = "PACKAGE";
          if (objType == 5)
          {
            call = (OracleCallableStatement) srcConn.prepareCall(
           "declare l_clob clob:=null; l_handle NUMBER; begin dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); l_handle := dbms_metadata.open(?); dbms_metadata.set_filter( l_handle, 'NAME', ?); dbms_metadata.set_filter( l_handle, 'SCHEMA', ?); dbms_metadata.set_filter( l_handle, 'BODY', FALSE ); dbms_metadata.fetch_clob(l_handle, l_clob); ? := l_clob; dbms_metadata.close( l_handle ); end; ");
          }
          else
          {
            call = (OracleCallableStatement) srcConn.prepareCall(
           "declare l_clob clob:=null; l_handle NUMBER; begin dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); l_handle := dbms_metadata.open(?); dbms_metadata.set_filter( l_handle, 'NAME', ?); dbms_metadata.set_filter( l_handle, 'SCHEMA', ?); dbms_metadata.set_filter( l_handle, 'SPECIFICATION', FALSE ); dbms_metadata.fetch_clob(l_handle, l_clob); ? := l_clob; dbms_metadata.close( l_handle ); end; ");
          }
          
          call.setString(1, adjustedTName);
          call.setString(2, cmo.getName());
        }
        else if(objType!=12)
        {
          call = (OracleCallableStatement)
            srcConn.prepareCall("declare l_clob clob:=null; l_handle NUMBER; begin dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); l_handle := dbms_metadata.open(?); dbms_metadata.set_filter( l_handle, 'NAME', ?); dbms_metadata.set_filter( l_handle, 'SCHEMA', ?); dbms_metadata.fetch_clob(l_handle, l_clob); ? := l_clob; dbms_metadata.close( l_handle ); end; ");
          
          call.setString(1, intTypeToMDAPIType(objType));
          call.setString(2, cmo.getName());
        }
        else // MV logs
        {
          // Type 12 is filtered by its master table and schema instead of its own name, so
          // masterTbl must be supplied for it.
          call = (OracleCallableStatement)
            srcConn.prepareCall("declare l_clob clob:=null; l_handle NUMBER; begin dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); l_handle := dbms_metadata.open(?); dbms_metadata.set_filter( l_handle, 'BASE_OBJECT_NAME', ?); dbms_metadata.set_filter( l_handle, 'BASE_OBJECT_SCHEMA', ?); dbms_metadata.fetch_clob(l_handle, l_clob); ? := l_clob; dbms_metadata.close( l_handle ); end; ");
          
          call.setString(1, intTypeToMDAPIType(objType));
          call.setString(2, masterTbl);
        }

        // The schema and the CLOB out parameter are shared by all three calls.
        call.setString(3, schema);
        call.registerOutParameter(4, java.sql.Types.CLOB);
        call.execute();

        xmlClob = call.getCLOB(4);
        r = xmlClob.characterStreamValue();
      }
      catch (Throwable t )
      {
        if (s_log.isDebugEnabled())
        {
          s_log.debug(" >>> unable to fetchXML");
        }
      }

      finally
      {
        JDBCUtil.close(call);
      }
    }
    else // baseline
    {
      RAW blID = null;
      int blVersion = -1;
      if (srcType.equals("B"))
      {
        // actual baseline source
        blID = rightSide ? m_rightID : m_leftID;
        blVersion = rightSide ? m_rightVersion : m_leftVersion;
      }
      else
      {
        blID = rightSide ? m_rightTempBLID : m_leftTempBLID;
        blVersion = 1;
      }

      OracleCallableStatement call = null;
      try
      {
        BLOB xmlBlob = null;
        
        Connection repConn = getReposConnection();
        call = (OracleCallableStatement) repConn.prepareCall(s_getBLObjDef);
        
        call.registerOutParameter(1, java.sql.Types.BLOB);
        call.setRAW(2, blID);
        call.setInt(3, blVersion);
        call.setInt(4, cmo.getType());
        call.setString(5, schema);
        call.setString(6, cmo.getName());
        
        call.execute();
        xmlBlob = call.getBLOB(1);
        // Stored definitions are deflate-compressed, so the BLOB stream is inflated before
        // reading.
        InputStream is = new InflaterInputStream(xmlBlob.getBinaryStream());
        r = new InputStreamReader(is);
      }
      finally
      {
        JDBCUtil.close(call);
      }
    }
    
    try
    {
      theDDL = getDDLFromXMLReader(cmo, schema, r, rightSide, dh);
    }
    catch (Throwable t) 
    {
      System.out.println("Caught Throwable while trying to get DDL:");
      t.printStackTrace();
      if(s_log.isDebugEnabled())
        s_log.debug(new StringBuffer().
                    append(" Caught Throwable while generating DDL: ").
                    append(t).toString());
    }
    
    // The temporary CLOB is freed once the DDL has been generated from it.
    freeTempClob(xmlClob);

    return theDDL;
  }
  
  /**
   * Generates DDL from row XML after loading the type's stylesheet, which must succeed. For the
   * right side with a renamed schema, the first occurrence of the mapped name is replaced by the
   * original only when a quote precedes it; with A mapped to B, "B"."T" becomes "A"."T".
   */
  private String getDDLFromXMLReader(CMDBObjID cmo, String schema, Reader r, 
                                     boolean rightSide, DocumentHolder dh) throws Throwable
  {
    try
    {
      obtainXslDoc(cmo.getType(), false, false);
    }
    catch (Throwable t)
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug(" >>> unable to obtainXsldoc ");
      }
      throw t;
    }
    
    String theDDL = generateDDL(r, dh);
    if (rightSide && schema != null && !schema.equals(cmo.getSchema()))
    {
      // replace the quoted mapped schema name with the original schema name
      int snPos = theDDL.indexOf(schema);
      // snPos > 0 keeps charAt in range; a name at position 0 cannot be quoted.
      if (snPos > 0 && theDDL.charAt(snPos-1) == '\"')
      {
        StringBuffer sb = new StringBuffer(theDDL.substring(0, snPos)).append(cmo.getSchema()).
          append(theDDL.substring(snPos + schema.length()));
        theDDL = new String(sb);
      }
    }
    
    return theDDL;
  }

  /**
   * Hash of an object's DDL. A DDL already held in dh is reused, and a newly fetched one is stored
   * there so later calls with the same holder skip the fetch. Hashing errors are printed and give
   * null.
   */
  private String getHashKey(CMDBObjID cmo, boolean rightSide, DocumentHolder dh, String masterTbl) 
    throws SQLException
  {
    String ddl = null;
    if (dh != null && dh.theDDL != null)
      ddl = dh.theDDL;
    else
    {
      ddl = getOneObjDDL(cmo, rightSide, dh, masterTbl);
      if (dh != null)
        dh.theDDL = ddl;
    }
      
    String hashV = null;
    try
    {
      hashV = CMIOUtils.getEncodedKey(ddl);
    }
    catch (Throwable t) 
    {
      System.out.println("Caught exception getting hash value: ");
      t.printStackTrace();
    }
    return hashV;
  }
 
  
  /**
   * Loads both sides' types, IDs and versions, and sets m_sameSourceDB when both resolve to one
   * source database, each baseline being replaced by the database it came from.
   */
  private void getComparisonInfo() throws SQLException
  {
    PreparedStatement stmt = null;
    OracleResultSet rs = null;
    
    try
    {
      stmt = getReposConnection().
        prepareStatement(s_getCompInfoSQL);
      
      stmt.setString(1, getCMObjectID());
      rs = (OracleResultSet) stmt.executeQuery();
      if (rs.next())
      {
        m_leftType = rs.getString(1);
        m_leftID = rs.getRAW(2);
        m_leftVersion= rs.getInt(3);
        
        m_rightType = rs.getString(4);
        m_rightID = rs.getRAW(5);
        m_rightVersion = rs.getInt(6);
      }
      else if (s_log.isDebugEnabled())
        s_log.info("getComparisonInfo: No info found");
        
      RAW leftSrcID = m_leftID;
      if (m_leftType.equals("B"))
        leftSrcID = getBLSourceDatabaseID(m_leftID);
        
      RAW rightSrcID = m_rightID;
      if (m_rightType.equals("B"))
        rightSrcID = getBLSourceDatabaseID(m_rightID);
     
      if (leftSrcID.equals(rightSrcID))
        m_sameSourceDB = true;
    }
    finally
    {
      JDBCUtil.close(rs);
      JDBCUtil.close(stmt);
    }
  }
  
  /**
   * Source database ID of a baseline, read from the repository.
   */
  private RAW getBLSourceDatabaseID(RAW blID) throws SQLException
  {
    Connection repConn = getReposConnection();
    OracleCallableStatement call = null;
    RAW dbID = null;
    
    try 
    {
      call = (OracleCallableStatement)
        repConn.prepareCall(s_getBLSrcID);
      
      call.registerOutParameter(1, OracleTypes.RAW);
      call.setRAW(2, blID);
      
      call.execute();
      dbID = call.getRAW(1);
    }
    finally
    {
      JDBCUtil.close(call);
    }
    
    return dbID;
  } 
  
  /**
   * Builds the left-to-right schema map and its reverse. Explicit map entries come first; schemas
   * in scope are then added as identity entries unless one is already a key or the target of a
   * renamed pair. In include-all mode the candidates are every schema of both sources except
   * excluded ones, and otherwise the scope's named schemas. Example: with A mapped to B, a source
   * schema B is skipped and C is added as C to C.
   */
  private void initSchemaMapHashMap() throws SQLException 
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    OracleCallableStatement call = null;
    m_schemaMapHashMap = new HashMap();
    m_schemaMapRevHashMap = new HashMap();
    
    try
    {
      stmt = getReposConnection().
        prepareStatement(s_getSchemaMapEntriesSQL);
        
      stmt.setString(1, getCMObjectID());
      rs = stmt.executeQuery();

      HashSet mappedRightEntries = new HashSet();
      
      while(rs.next())
      {
        m_hasSchemaMap = true;
        String left = rs.getString(1);
        String right = rs.getString(2);
        
        // Only renamed pairs set m_hasMappedEntries and keep their right name out of the identity
        // entries.
        if (!left.equals(right))
        {
          m_hasMappedEntries = true;
          mappedRightEntries.add(right);
        }
        m_schemaMapHashMap.put(left, right);
        m_schemaMapRevHashMap.put(right, left);
      }

      JDBCUtil.close(stmt, rs);
      
      if (getIncludeAllMode())
      {
        HashSet excludeSchemas = getSchemaHashSet();  // excluded schemas/objs
        
        // get left and right source schemas
        if (m_leftType.equals("B"))
          rs = getBaselineVersionSchemas(m_leftID, m_leftVersion, call);
        else
          rs = getDatabaseSchemas(m_leftConn, call);

        while (rs.next())
        {
          String schema = rs.getString(1);
          if (!excludeSchemas.contains(schema) && 
              !mappedRightEntries.contains(schema) &&
              !m_schemaMapHashMap.containsKey(schema))
          {
            m_hasSchemaMap = true;
            m_schemaMapHashMap.put(schema, schema);
          }
        }
        JDBCUtil.close(call, rs);

        if (m_rightType.equals("B"))
          rs = getBaselineVersionSchemas(m_rightID, m_rightVersion, call);
        else
          rs = getDatabaseSchemas(m_rightConn, call);

        while (rs.next())
        {
          String schema = rs.getString(1);
          if (!excludeSchemas.contains(schema) && 
              !mappedRightEntries.contains(schema) &&
              !m_schemaMapHashMap.containsKey(schema))
          {
            m_hasSchemaMap = true;
            m_schemaMapHashMap.put(schema, schema);
          }
        }
      }
      else
      {
        // get schemas specified by name
        HashSet includeSchemas = null;
        // Object mode takes the distinct schemas named in the scope; schema mode takes the schema
        // list.
        if (getObjectMode())
        {
          String ssStmt = s_getObjModeSSSchemasSQL;
          call = (OracleCallableStatement) 
            getReposConnection().prepareCall(ssStmt);
            
          call.setRAW(1, getScopeSpecID());
          rs = call.executeQuery();
          
          includeSchemas = new HashSet();
          while(rs != null && rs.next())
          {
            String schema = rs.getString(1);
            // assume DB schema
            includeSchemas.add(schema);
          }
          JDBCUtil.close(call, rs);
        }
        else
        {
          includeSchemas = getSchemaHashSet();
        }
        
        if (includeSchemas != null)
        {
          Iterator si = includeSchemas.iterator();
          while (si.hasNext())
          {
            String schema = (String) si.next();
            if (!mappedRightEntries.contains(schema) &&
                !m_schemaMapHashMap.containsKey(schema))
            {
              m_hasSchemaMap = true;
              m_schemaMapHashMap.put(schema, schema);
            }
          }
        }
      }
    }
    finally
    {
      JDBCUtil.close(rs);
      JDBCUtil.close(stmt);
      JDBCUtil.close(call);
    }
  }
  
  /**
   * Distinct non-null schemas present in one baseline version.
   */
  private ResultSet getBaselineVersionSchemas(RAW blID, int blVersion, 
    OracleCallableStatement call) throws SQLException
  {
    call = (OracleCallableStatement)
      getReposConnection().prepareCall(s_getBaselineVersionSchemas);
      
    call.setRAW(1, blID);
    call.setInt(2, blVersion);
    call.setInt(3, blVersion);
    
    ResultSet rs = call.executeQuery();     
    return rs;
  }

  /**
   * Every database user, plus PUBLIC.
   */
  private ResultSet getDatabaseSchemas(Connection dbConn, 
    OracleCallableStatement call) throws SQLException
  {
    call = (OracleCallableStatement) 
      dbConn.prepareCall(s_getDatabaseSchemas);   
    ResultSet rs = call.executeQuery();     
    return rs;
  }
  
  /**
   * Records this version's run date together with the execution ID.
   */
  private void setCompareDate() throws SQLException
  {
    OracleCallableStatement call = null;
   
    try
    {
      call = (OracleCallableStatement)getReposConnection().
        prepareCall(s_setCompareDate);
      
      call.clearParameters();
      call.setString(1, getCMObjectID());
      call.setInt(2, getVersion());
      call.setString(3, getExecutionID());
      
      call.execute();
      
      
      if(s_log.isDebugEnabled())
      {
        s_log.debug("setCompareDate.");
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw e;
    }
    
    finally
    {
      JDBCUtil.close(call);
    }
  }
  
  /**
   * Makes sure the schema-map table exists on conn, where error 955 means it already does, and
   * loads every map pair into it. Rows persist across commits and pairs are unique, so a duplicate
   * (error 1) is taken to mean the pairs were already loaded in this session, and loading stops
   * there.
   */
  private void initSchemaMapGTT(EMConnection conn) throws SQLException
  {
    
    try
    {
      conn.executeDDL(s_createSMGTTSql);
    }
    catch (SQLException e)
    {
      // ORA-00955: name is already used by an existing object
      if (e.getErrorCode() == 955)
        ;
      else
      {
        if (s_log.isDebugEnabled())
        {
          s_log.info(new StringBuffer().
            append("init (MGMT$CM_SCHEMAMAP_GTT): ").
            append(e.getMessage()).toString());
        }
        throw e;
      }
    }
    
    getReposConnection();
    
    PreparedStatement insertStmt = null;
   
    try
    {     
      insertStmt = conn.prepareStatement(s_insertSMEntryToGTTSQL);
        
      Set smEntries = m_schemaMapHashMap.entrySet();
      Iterator smIter = smEntries.iterator();
      while (smIter.hasNext())
      {
        Map.Entry smEntry = (Map.Entry) smIter.next();
        
        String leftSchema = (String) smEntry.getKey();
        String rightSchema = (String) smEntry.getValue();
        
        insertStmt.clearParameters();
        insertStmt.setString(1, leftSchema);
        insertStmt.setString(2, rightSchema);
        
        try
        {
        insertStmt.execute();
        }
        catch (SQLException e)
        {
          // entries already loaded: stop at the first duplicate
          // ORA-00001: unique constraint (name) violated
          if (e.getErrorCode() == 1)
            break;
          else
            throw e;
        }
      }
    }
    finally
    {
      JDBCUtil.close(insertStmt);
    }
  }
  
  /**
   * Truncates and then drops the schema-map table. Error 14452 (table in use) is ignored, and any
   * other error is logged at debug level and not rethrown.
   */
  private void cleanupSchemaMapGTT(EMConnection conn) throws SQLException
  { 
    try
    {
      conn.executeDDL(s_truncateSchemaMapGTTSql);
      conn.executeDDL(s_dropSchemaMapGTTSql);
    }
    catch (SQLException e)
    {
      // ORA-14452: temporary table already in use
      if (e.getErrorCode() == 14452)
        ;
      else
      {
        if (s_log.isDebugEnabled())
        {
          s_log.info(new StringBuffer().
            append("cleanupObjsGTT: ").
            append(e.getMessage()).toString());
        }
      }
    }
  }
  
  /**
   * Repository call that returns the comparison's scope specification ID.
   */
  protected String getSSIDCall()
  {
    return "begin ? := mgmt_cm.get_comparison_scope_spec(hextoraw(?)); end;";
  }

   /**
    * Creates the differ, the XSLT processor and the stylesheet cache; without a servlet context,
    * the cache reads stylesheets from the cmxsl folder under m_XSLRoot.
    */
   private void setDiffXSLProcessor()
    throws Exception
   {
    try
    {
      m_differ = new CMDiff();
      m_cmxslProcessor = new XSLProcessor();
      
      m_cmsstCache = new CMStylesheetCache(getServletContext());
      if (getServletContext() == null)
        m_cmsstCache.setXslPath(m_XSLRoot + 
          GenMdDDLBean.WEBAPPS_XSL_PATH + GenMdDDLBean.FILE_SEPARATER + 
          "cmxsl" + GenMdDDLBean.FILE_SEPARATER);
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  
  /**
   * Right-side live objects in mapped schemas, reported under the left schema and ordered by type,
   * schema and name so they merge with the left side. Object types are decoded to the numeric
   * codes used throughout, database links and materialized views are excluded, and column 5 is
   * null.
   */
  private String getMappedObjsSQL()
  {
    return
    new StringBuffer().
    append("SELECT decode (d.object_type ,").
    append(" 'TABLE', 0,").
    append(" 'INDEX', 1,").
    append(" 'VIEW', 2,").
    append(" 'TRIGGER', 3,").
    append(" 'SYNONYM', 4,").
    append(" 'PACKAGE', 5,").
    append(" 'PACKAGE BODY', 6,").
    append(" 'PROCEDURE', 7,").
    append(" 'FUNCTION', 8,").
    append(" 'SEQUENCE', 9,").
    append(" 'CLUSTER', 13,").
    append(" -1), sm.left_schema, d.object_name, d.last_ddl_time, null ").
    append("FROM dba_objects d, mgmt$cm_schemamap_gtt sm ").
    append("WHERE d.owner = sm.right_schema ").
    append("AND d.object_type IN ").append(getTypeList()).append(" ").
    append("AND d.object_type != 'DATABASE LINK' ").
    append("AND d.object_type != 'MATERIALIZED VIEW' ").
    append("ORDER BY 1 ASC, 2 ASC, 3 ASC").toString();
  }
  
   /**
    * Left-side equivalent, reporting each object's real owner.
    */
   private String getLeftMappedObjsSQL() throws SQLException
  {
    return
    new StringBuffer().
    append("SELECT decode (d.object_type ,").
    append(" 'TABLE', 0,").
    append(" 'INDEX', 1,").
    append(" 'VIEW', 2,").
    append(" 'TRIGGER', 3,").
    append(" 'SYNONYM', 4,").
    append(" 'PACKAGE', 5,").
    append(" 'PACKAGE BODY', 6,").
    append(" 'PROCEDURE', 7,").
    append(" 'FUNCTION', 8,").
    append(" 'SEQUENCE', 9,").
    append(" 'CLUSTER', 13,").
    append(" -1), d.owner, d.object_name, d.last_ddl_time, null ").
    append("FROM dba_objects d, mgmt$cm_schemamap_gtt sm ").
    append(" WHERE d.owner = sm.left_schema ").
    append(" AND d.object_type IN ").append(getTypeList()).append(" ").
    append("AND d.object_type != 'DATABASE LINK' ").
    append("AND d.object_type != 'MATERIALIZED VIEW' ").
    append(" ORDER BY 1 ASC, 2 ASC, 3 ASC").toString();
  }
  
    /**
     * Records the job execution ID on this comparison version.
     */
    private void setComparisonJobExecutionID() throws SQLException
    {
      OracleCallableStatement call = null;
    
      try
      {
        call = (OracleCallableStatement)getReposConnection().
          prepareCall(s_setComparisonExecutionID);
      
        call.clearParameters();
        call.setString(1, getCMObjectID());
        call.setInt(2, getVersion());
        call.setString(3, getExecutionID());
      
        call.execute();
      
        if(s_log.isDebugEnabled())
        {
          s_log.debug("setComparisonExecutionID.");
        }
      }
      catch (SQLException e)
      {
        e.printStackTrace();
        throw e;
      }
    
      finally
      {
        JDBCUtil.close(call);
      }
  }
  
  /**
   * Object-mode right-side query: objects named in the scope names table within mapped schemas,
   * reported under left schema names, plus materialized view logs (type 12) with their master
   * table in column 5 for later DDL lookups.
   */
  private static final String s_mappedObjectModeSQL =
    new StringBuffer().
    append( "SELECT * FROM ( ").
    append( "SELECT decode (d.object_type ,").
    append(" 'TABLE', 0,").
    append(" 'INDEX', 1,").
    append(" 'VIEW', 2,").
    append(" 'TRIGGER', 3,").
    append(" 'SYNONYM', 4,").
    append(" 'PACKAGE', 5,").
    append(" 'PACKAGE BODY', 6,").
    append(" 'PROCEDURE', 7,").
    append(" 'FUNCTION', 8,").
    append(" 'SEQUENCE', 9,").
    append(" 'DATABASE LINK', 10,").
    append(" 'MATERIALIZED VIEW', 11,").
    append(" 'CLUSTER', 13,").
    append(" -1), sm.left_schema, d.object_name, d.last_ddl_time, null ").
    append(" FROM dba_objects d, mgmt$cm_ssnames_gtt t1, ").
    append(" mgmt$cm_schemamap_gtt sm ").
    append(" WHERE d.object_name = t1.name ").
    append(" AND d.owner = sm.right_schema ").
    append(" AND t1.schema = sm.left_schema ").
    append(" AND d.object_type = t1.object_type ").
    append("UNION SELECT 12, sm.left_schema, l.log_table, null, l.master ").
    append("  FROM dba_mview_logs l, mgmt$cm_ssnames_gtt t1, ").
    append(" mgmt$cm_schemamap_gtt sm  ").
    append(" WHERE l.log_owner = sm.right_schema ").
    append(" AND t1.schema = sm.left_schema ").
    append("    AND l.log_table = t1.name ").
    append("    AND t1.object_type = '").append(intTypeToMDAPIType(12)).append("') ").
    append( " ORDER BY 1 ASC, 2 ASC, 3 ASC").toString();

  /**
   * Object-mode left-side query, reporting the real owner.
   */
  private static String s_mappedLeftObjModeSQL =
    new StringBuffer().
    append( "SELECT * FROM (  ").
    append( "SELECT decode (d.object_type ,").
    append(" 'TABLE', 0,").
    append(" 'INDEX', 1,").
    append(" 'VIEW', 2,").
    append(" 'TRIGGER', 3,").
    append(" 'SYNONYM', 4,").
    append(" 'PACKAGE', 5,").
    append(" 'PACKAGE BODY', 6,").
    append(" 'PROCEDURE', 7,").
    append(" 'FUNCTION', 8,").
    append(" 'SEQUENCE', 9,").
    append(" 'DATABASE LINK', 10,").
    append(" 'MATERIALIZED VIEW', 11,").
    append(" 'CLUSTER', 13,").
    append(" -1), d.owner, d.object_name, d.last_ddl_time, null ").
    append(" FROM dba_objects d, mgmt$cm_ssnames_gtt t1, ").
    append(" mgmt$cm_schemamap_gtt sm ").
    append(" WHERE d.object_name = t1.name ").
    append(" AND d.owner = sm.left_schema ").
    append(" AND t1.schema = sm.left_schema ").
    append(" AND d.object_type = t1.object_type ").
    append("UNION SELECT 12, l.log_owner, l.log_table, null, l.master ").
    append("  FROM dba_mview_logs l, mgmt$cm_ssnames_gtt t1, ").
    append(" mgmt$cm_schemamap_gtt sm  ").
    append(" WHERE l.log_owner = sm.left_schema ").
    append(" AND t1.schema = sm.left_schema ").
    append("    AND l.log_table = t1.name ").
    append("    AND t1.object_type = '").append(intTypeToMDAPIType(12)).append("') ").
    append( " ORDER BY 1 ASC, 2 ASC, 3 ASC").toString();

  /**
   * Baseline schema-object procedure; its third argument is the output cursor.
   */
  private static String s_getBLSchemaObjectsSQL = "BEGIN MGMT_CM.GET_BASELINE_VERSION_SCHEMAOBJ( "+
                                                 "?, ?, ?, ?, ?, hextoraw(?), ?, ? ); END;";

  /**
   * Baseline rows without a schema or of types 10 to 12, in one version, with null schemas first.
   */
  private static String s_getBLNonSchemaNonMtimeObjectsSQL = 
    "select object_type, object_schema, object_name, hash_value from mgmt_cm_baseline_objects " +
    "where baseline_guid = ? and " +
          "(object_schema is null or " +
          "object_type = 10 or " + 
          "object_type = 11 or " + 
          "object_type = 12) " +
    "and first_version <= ? and last_version >= ? " +
    "order by object_type asc, object_schema asc nulls first, object_name asc";
    
  /**
   * Scoped form: non-schema rows of the selected types, plus types 10 to 12 in the schemas in
   * scope. Those schemas are the explicitly mapped left schemas, plus either every baseline schema
   * not mapped or excluded (include-all) or the named schemas not already mapped.
   */
  private static String s_getScopedBLNonSchemaNonMtimeObjectsSQL = 
  "select * from ( select bo.object_type, bo.object_schema, bo.object_name, bo.hash_value " +
    "from mgmt_cm_baseline_objects bo, mgmt_cm_scopespecs ss " +
    "where bo.baseline_guid = ? and ss.ss_guid = ? and bo.object_schema is null " +
    "and bitand(ss.object_types, power(2,bo.object_type)) != 0 " +
    "and bo.first_version <= ? and bo.last_version >= ? UNION ALL " +
    "select bo.object_type, bo.object_schema, bo.object_name, bo.hash_value " +
    "from mgmt_cm_baseline_objects bo, mgmt_cm_scopespecs ss, " +
    "(SELECT left_schema \"LEFT_SCHEMA\" " +
    "FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
    "UNION ALL " +
    "SELECT DISTINCT bo.object_schema \"LEFT_SCHEMA\" " +
    "FROM mgmt_cm_baseline_objects bo, mgmt_cm_scopespecs ss " +
    "WHERE ss.ss_guid = ? " +
    "AND bitand(ss.flags, 2) != 0 " +
    "AND bo.baseline_guid = ? " +
    "AND bo.object_schema IS NOT NULL " +
    "AND bo.object_schema NOT IN ( " +
    "SELECT left_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
    "UNION ALL " +
    "SELECT right_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
    "UNION ALL " +
    "SELECT name FROM mgmt_cm_scopespec_names WHERE ss_guid = ? " +
    "AND match_types = -2) " +
    "UNION " +
    "SELECT name \"LEFT_SCHEMA\" " +
    "FROM mgmt_cm_scopespec_names ssn, mgmt_cm_scopespecs ss " +
    "WHERE ssn.ss_guid = ? and ss.ss_guid = ssn.ss_guid " +
    "AND bitand(ss.flags, 2) = 0 " +
    "AND ssn.match_types = -2 " +
    "AND ssn.name NOT IN ( " +
    "SELECT left_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
    "UNION ALL " +
    "SELECT right_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
    ") " +
    ") vsm " +
    "where bo.baseline_guid = ? " +
    "  and ss.ss_guid = ? " +
    "  and bo.object_schema = vsm.left_schema " +
    "  and bitand(ss.object_types, power(2,bo.object_type)) != 0 " +
    "  and (bo.object_type = 10 " +
    "    or bo.object_type = 11 " +
    "    or bo.object_type = 12) " +
    "and bo.first_version <= ? and bo.last_version >= ? " +
    ") order by object_type asc, object_schema asc nulls first, object_name asc";
    
    /**
     * Right-side variant: baseline schemas are joined to the mapped right names, and each row
     * reports the left schema instead.
     */
    private static String s_getScopedMappedBLNonSchemaNonMtimeObjectsSQL = 
      "select * from ( select bo.object_type, bo.object_schema, bo.object_name, bo.hash_value " +
        "from mgmt_cm_baseline_objects bo, mgmt_cm_scopespecs ss " +
        "where bo.baseline_guid = ? and ss.ss_guid = ? and bo.object_schema is null " +
        "and bitand(ss.object_types, power(2,bo.object_type)) != 0 " +
        "and bo.first_version <= ? and bo.last_version >= ? UNION ALL " +
        "select bo.object_type, vsm.left_schema, bo.object_name, bo.hash_value " +
        "from mgmt_cm_baseline_objects bo, mgmt_cm_scopespecs ss, " +
        "(SELECT left_schema \"LEFT_SCHEMA\", right_schema \"RIGHT_SCHEMA\" " +
        "FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
        "UNION ALL " +
        "SELECT DISTINCT bo.object_schema \"LEFT_SCHEMA\", bo.object_schema \"RIGHT_SCHEMA\" " +
        "FROM mgmt_cm_baseline_objects bo, mgmt_cm_scopespecs ss " +
        "WHERE ss.ss_guid = ? " +
        "AND bitand(ss.flags, 2) != 0 " +
        "AND bo.baseline_guid = ? " +
        "AND bo.object_schema IS NOT NULL " +
        "AND bo.object_schema NOT IN ( " +
        "SELECT left_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
        "UNION ALL " +
        "SELECT right_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
        "UNION ALL " +
        "SELECT name FROM mgmt_cm_scopespec_names WHERE ss_guid = ? " +
        "AND match_types = -2) " +
        "UNION " +
        "SELECT DISTINCT name \"LEFT_SCHEMA\", name \"RIGHT_SCHEMA\" " +
        "FROM mgmt_cm_scopespec_names ssn, mgmt_cm_scopespecs ss " +
        "WHERE ssn.ss_guid = ? and ss.ss_guid = ssn.ss_guid " +
        "AND bitand(ss.flags, 2) = 0 " +
        "AND ssn.match_types = -2 " +
        "AND ssn.name NOT IN ( " +
        "SELECT left_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
        "UNION ALL " +
        "SELECT right_schema FROM mgmt_cm_schema_maps WHERE owner_id = hextoraw(?) " +
        ") " +
        ") vsm " +
        "where bo.baseline_guid = ? " +
        "  and ss.ss_guid = ? " +
        "  and bo.object_schema = vsm.right_schema " +
        "  and bitand(ss.object_types, power(2,bo.object_type)) != 0 " +
        "  and (bo.object_type = 10 " +
        "    or bo.object_type = 11 " +
        "    or bo.object_type = 12) " +
        "and bo.first_version <= ? and bo.last_version >= ? " +
        ") order by 1 asc, 2 asc nulls first, 3 asc";
 
  /**
   * Thirteen placeholders: the BLOB result, then the twelve inputs bound by addNonMtimeObj and
   * addNewComparisonObject.
   */
  private static String s_addObjToComparisonSQL =
    "begin ? := mgmt_cm.add_obj_to_comparison( hextoraw(?), ?, ?, ?, ?, ?, ?, " +
    "?, ?, ?, ?, ?); end;";
    
    
  /**
   * Five inputs: comparison ID, type, schema, name and version.
   */
  private static String s_removeObjFromComparisonSQL =
  "begin mgmt_cm.remove_obj_from_comparison( hextoraw(?), ?, ?, ?, ?); end;";
  
   private static String s_getLeftSchemasSQL = "select left_schema "+
                                               "from mgmt_cm_schema_maps "+
                                               "where owner_id = hextoraw(?)";
                                               
   private static String s_getBaselineVersionSchemas =
                          "SELECT DISTINCT object_schema " +
                          "FROM mgmt_cm_baseline_objects "+
                          "WHERE baseline_guid = ? and first_version <= ? and last_version >= ? "+
                          "AND object_schema IS NOT NULL";

   /**
    * Includes PUBLIC, so its objects count as a schema in include-all mode.
    */
   private static String s_getDatabaseSchemas =
      "SELECT * FROM ( " +
      "SELECT username FROM dba_users UNION ALL SELECT 'PUBLIC' FROM DUAL)";
                                               
  private static String s_ssHasSObjs = "begin ? := mgmt_cm.scope_spec_has_schema_types( ? ); end;";
  private static String s_ssHasNSObjs = "begin ? := mgmt_cm.scope_spec_has_nonschema_types( ? ); end;";
  
  private static String s_createScopeSpec = "begin ? := mgmt_cm.create_scope_spec( ?, ?, ? ); end;";
  private static String s_insScopeObj = "begin mgmt_cm.add_scope_name( ?, ?, ?, ? ); end;";
  private static String s_insScopeSchema = "begin mgmt_cm.add_scope_schema( ?, ? ); end;";
  private static String s_getCompOwner = "begin ? := mgmt_cm.get_comparison_owner( hextoraw(?) ); end;";
  /**
   * Creates a baseline from name, owner, scope and source ID, with a fixed temporary description.
   */
  private static String s_createTempBaseline =
    "begin ? :=mgmt_cm.create_baseline(?, ?, ?, ?, 'Temporary baseline', 1); end;";
  private static String s_removeTempBaseline = "begin mgmt_cm.remove_baseline(?); end;";
  private static String s_getBLSrcID = "begin ? := mgmt_cm.get_baseline_source_id(?); end;";
  private static String s_getBLObjDef = "begin ? := mgmt_cm.get_baseline_obj_definition( ?, ?, ?, ?, ? ); end;";

  private static final String s_setComparisonExecutionID =
  "begin mgmt_cm.set_comparison_execution_id(hextoraw(?), ?, ?); end;";

  
  private static String s_getBaselineObj = "begin mgmt_cm.get_baseline_version_objects( ?, ?, ? ); end;";
  
  /**
   * Previous-version state of one hash-compared object in m_blHashMap. The modified flag starts
   * false and is set while matching against the live database or temporary baseline;
   * reportParseResult and processLeftovers rewrite only records that are modified or whose state
   * changes.
   */
  class CompareRecord 
  {
    private int m_state;
    private String m_leftHash = null;
    private String m_rightHash = null;
    private String m_grantsHash = null;
    private boolean m_modified = false;
  
    CompareRecord(int state, String leftHash, String rightHash, String grantsHash)
    {
      m_state = state;
      m_leftHash = leftHash;
      m_rightHash = rightHash;
      m_grantsHash = grantsHash;
    }
    
    void setState(int newState)
    {
      m_state = newState;
    }
    
    int getState()
    {
      return m_state;
    }
    
    void setLeftHash(String newHash)
    {
      m_leftHash = newHash;
    }
    
    String getLeftHash()
    {
      return m_leftHash;
    }
    
    void setRightHash(String newHash)
    {
      m_rightHash = newHash;
    }
    
    String getRightHash()
    {
      return m_rightHash;
    }
    
    String getGrantsHash()
    {
      return m_grantsHash;
    }
    
    void setModified(boolean m)
    {
      m_modified = m;
    }
    
    boolean getModified()
    {
      return m_modified;
    }
  }
  
  private static  final Category s_log = Category.getInstance(CMCompareProcessor.class);
}
