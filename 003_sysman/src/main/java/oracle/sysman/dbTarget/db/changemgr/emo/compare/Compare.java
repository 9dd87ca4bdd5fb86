/*
 * Backs a six-step wizard that defines a comparison between a left and a right source, where each
 * source is either a database target or a baseline at a given version, and then submits it as a
 * job. The steps pick the left source, pick the right source, choose schemas or objects and
 * optional schema mappings, set comparison options, set job options, and review. State lives in
 * bean fields that the pages read and set between requests: source type, name, repository id and
 * version for each side, target connections, a changed flag, and two schema-map lists of which
 * getObjectMode picks one. initCreateLike can prefill the state from a saved comparison.
 * setStepValue clears stale selections when the left source has changed, and validated checks only
 * the current step. doSubmitCompareJob creates the scope spec, then the comparison, then schedules
 * the job and links its id back.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.compare;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCommandHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCreds;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMWizBean;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.RenderingItemList;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListDescriptors;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecifyScope;
import oracle.sysman.dbTarget.db.changemgr.emo.job.JobHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
**  The CM Compare Wizard UI bean.
**/

public class Compare extends CMWizBean
{
  /**
   * Wizard step numbers 1 through 6. setStepValue rejects values outside LHS_STEP..REVIEW_STEP,
   * and getSelectedIndex turns them into a zero-based index, e.g. OPTIONS_STEP 4 gives 3.
   */
  public static final int LHS_STEP = 1;
  public static final int RHS_STEP = 2;
  public static final int OBJECTS_STEP = 3;
  public static final int OPTIONS_STEP = 4;
  public static final int JOB_OPTIONS_STEP = 5;
  public static final int REVIEW_STEP = 6;

  /**
   * Console servlet path followed by s_compareRoot, built in initialize. It is the base URL for
   * the schema LOV links and the baseline version page.
   */
  private String m_compareDest;

  /**
   * Current step. It starts at the left-source step and changes only through setStepValue, which
   * keeps it within range.
   */
  private int m_stepValue = LHS_STEP;
  private String m_leftSource = "";
  /**
   * Initial source type code of the left side. isLeftSourceBaseline and getLeftSourceDatabase test
   * it through CMUIUtils, and setLeftSourceType marks the side changed when a different code
   * arrives.
   */
  private String m_leftSourceType = "D";
  /**
   * Target type used to validate and look up a left database. submitJob overwrites it with
   * "oracle_emrep" when the left side is a baseline.
   */
  private String m_leftSourceTargetType = "oracle_database";
  /**
   * Baseline version of the left side, parsed from the display name in setLeftBLName. When the
   * left side is a database, submitJob sends 0 in its place and leaves this field unchanged.
   */
  private int m_leftVersion = 1;
  /** need the id to compare baseline */
  private String m_leftId = null;
  /**
   * The right-side fields mirror the left-side ones and are kept by the same rules through the
   * right-hand setters.
   */
  private String m_rightSource = "";
  private String m_rightSourceType = "D";
  private String m_rightSourceTargetType = "oracle_database";
  private int m_rightVersion = 1;
  private String m_rightId = null;
  /**
   * Database name chosen for the left side. The baseline display name beside it holds the name
   * with its version, and CMUIUtils splits that back into name and version.
   */
  private String m_leftDBName = "";
  private String m_leftBLDisplayName = ""; // name for UI display
  private String m_rightDBName = "";
  private String m_rightBLDisplayName = "";
  /**
   * Set when the left source type or name changes. setStepValue reads it on entering the objects
   * step to clear selections and schema maps picked against the old source, and then resets both
   * flags.
   */
  private boolean m_leftSourceChanged = false;
  private boolean m_rightSourceChanged = false;

  /**
   * Target connections for each side, handed in through the setters. setAvailableSchemaSet uses
   * them for database sides and closes only its statement and result set, never the connection.
   */
  private EMConnection m_leftTgtConn;
  private EMConnection m_rightTgtConn;

  /**
   * User of each target connection, copied when the connection is set and null when it is cleared.
   */
  private String m_leftTgtUser;
  private String m_rightTgtUser;

  /**
   * Whether the objects step is showing the schema-map sub-page. Together with the inherited
   * m_isBranchedStep it picks the step title, and it also makes validated skip the objects-step
   * checks.
   */
  private boolean m_isBranchedStepMap = false;

  /**
   * Comparison options. getComparisonFlags encodes them as bits and setComparisonOptions decodes
   * them from stored flags.
   */
  private boolean m_ignorePhysical = false;
  private boolean m_ignoreTbsp = false;
  /** valid states are: BY_NAME, BY_DEFINITION */
  private String m_matchCons = "BY_DEFINITION";
  /**
   * Meaningful only while m_matchCons is BY_DEFINITION: getShowReportNameDiff hides it otherwise,
   * and getComparisonFlags ignores it under BY_NAME.
   */
  private boolean m_reportNameDiff = false;
  private boolean m_logicalSQL = false;
  private boolean m_compareStats = false;

  /**
   * Whether the schema map section is expanded. updateSchemaMap(HttpServletRequest) copies request
   * values into the map only while this is true.
   */
  private boolean m_schemaMapDisclosed = false;

  /**
   * Header and format lists for the map schemas table, built once in initEmptySchemaMapTable.
   * There are three columns: left schema, right schema and a remove icon.
   */
  private GenDataObjectList m_schemaMapColumnHeaders;
  private GenDataObjectList m_schemaMapColumnFormats;

  /**
   * One schema map per scope mode. getObjectMode chooses which list every map method works on, so
   * switching mode leaves the other list as it was. Both lists stay null until a row is added or
   * loaded, and resetSchemaMap sets both back to null.
   */
  private RenderingItemList m_schemaMap;
  private RenderingItemList m_objModeSchemaMap;

  /** current (focused) row for schema mapping */
  private int m_schemaMapValue;
  /**
   * Focused row of the object-mode map, the counterpart of m_schemaMapValue. setValue stores it
   * after table navigation.
   */
  private int m_objModeSchemaMapValue;

  /**
   * Schema names available to each side. schemaMapValidated rebuilds both sets before it tests any
   * mapping row against them.
   */
  private HashSet m_lschemaSet;
  private HashSet m_rschemaSet;

  /**
   * Start of the remove-row script. getRemoveRowDest appends the rendered row index and the
   * closing "'})".
   */
  private String m_removeRowDest;

  private static final Category s_log = Category.getInstance(Compare.class);

  private static final String s_compareRoot = "/database/changemgr/compare/compare";

  /** keys of a schema map entry */
  public static final String s_lschema                  = "lschema";
  /**
   * Together with s_lschema, these are the keys of each map row's DictionaryData. The static
   * updateSchemaMap also searches request parameter names for them.
   */
  public static final String s_rschema                  = "rschema";

  /**
   * Query key naming the map row that an LOV writes back to; e.g. getLschemaLovOnClick on row 2
   * builds "?lschema:rowIndex=2".
   */
  public static final String s_rowindex                 = "rowIndex";

  /**
   * Finds a baseline by name and owner; getBaselineGuid reads only the first row returned.
   */
  private static final String s_getBaselineId = "select baseline_guid from mgmt_cm_baselines where baseline_name = ? and baseline_owner = ? ";

  /**
   * Request names of the five option checkboxes, in the same order as the boolean option fields of
   * this bean.
   */
  public static final String[] S_COMPARE_OPTION_CKBOXNAMES = { "ignorePhysical", "ignoreTbsp", "reportNameDiff", "logicalSQL", "compareStats" };


  /**
   * All request-derived state is set up by initialize; prefilling from a saved comparison is a
   * separate call to initCreateLike.
   */
  public Compare(HttpServletRequest request, ServletContext context) throws SQLException
  {
    initialize(request, context);
  }
  
  /**
   * m_locale must be set before initEmptySchemaMapTable runs, because the column headers are
   * loaded from the resource bundle for that locale.
   */
  private void initialize(HttpServletRequest request, ServletContext context) throws SQLException
  {
    m_request = request;
    m_context = context;
    m_console = EMServletUtil.getConsoleServletPath(context);
    m_compareDest = m_console + s_compareRoot;

    m_locale = request.getLocale();
    m_emUser = LoginUtil.getUserName(request);

    initEmptySchemaMapTable();

    m_removeRowDest = "submitForm('compareForm',true,{event:'removeSchmMapRow',rowIndex:'";
  }
  
  /**
   * Builds the column headers and formats only; no rows are created here.
   */
  private void initEmptySchemaMapTable()
  {
    // Note that changeMgrCommonMsg is a resource bundle which needs to be on the classpath
    ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale);

    // Set up the list of column headings for the map schemas table
    m_schemaMapColumnHeaders = new GenDataObjectList(false);
    // Each header carries display text, a value key and sorting turned off. The remove column has
    // no value key.
    DictionaryData column = new DictionaryData();
    column.put("text", CMUIUtils.getDisplayString(rb, "LEFT_SCHEMA"));
    column.put("value", "LEFT_SCHEMA");
    column.put("sort", "no");
    m_schemaMapColumnHeaders.addItem(column);

    column = new DictionaryData();
    column.put("text", CMUIUtils.getDisplayString(rb, "RIGHT_SCHEMA"));
    column.put("value", "RIGHT_SCHEMA");
    column.put("sort", "no");
    m_schemaMapColumnHeaders.addItem(column);

    column = new DictionaryData();
    column.put("text", CMUIUtils.getDisplayString(rb, "REMOVE"));
    column.put("sort", "no");
    m_schemaMapColumnHeaders.addItem(column);
    
    // Each column in a row of the map schemas table can have a different format with data from m_schemaMap
    m_schemaMapColumnFormats = new GenDataObjectList(false);
    // Format entries are matched to headers by position. The widths 45%, 45% and 10% add up to the
    // full table.
    column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "45%");
    m_schemaMapColumnFormats.addItem(column);
    column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "45%");
    m_schemaMapColumnFormats.addItem(column);
    column = new DictionaryData();
    column.put("columnDataFormat", "iconButtonFormat");
    column.put("width", "10%");
    m_schemaMapColumnFormats.addItem(column);
  }

  /**
   * Prefills the wizard from the saved comparison guid and its scope spec specGuid, using three
   * queries on one repository connection. The first reads the comparison row with its scope flags,
   * the second decides whether the spec is in object mode, and the third loads the saved schema
   * mappings. A SQLException propagates, and the finally block closes the connection and the last
   * statement.
   */
  public void initCreateLike(HttpServletRequest request, ServletContext context,
                             String guid, String specGuid) throws SQLException
  {
    m_guid = guid;
    m_specGuid = specGuid;
    m_isCreateLike = true;

    m_request = request;
    m_context = context;

    Connection repConn = null;
    PreparedStatement stmt = null;
    ResultSet result = null;

    try 
    {
      repConn = CMDBUtils.getRepConnection(request, context);

      // Joins the comparison to its scope spec; hextoraw turns the hex string parameter into a raw
      // guid. When no row matches, every field keeps its default.
      stmt = repConn.prepareStatement("select c.comparison_owner as owner, c.comparison_name as name, c.comparison_ss as ss_guid, c.description as description, "
                                    + "c.left_name as left_source, c.left_type as left_source_type, c.left_version as left_version, c.left_id as left_id, "
                                    + "c.right_name as right_source, c.right_type as right_source_type, c.right_version as right_version, c.right_id as right_id, "
                                    + "ss.flags as flags "
                                    + "from mgmt_cm_comparisons c, mgmt_cm_scopespecs ss "
                                    + "where comparison_guid = hextoraw(?) and c.comparison_ss = ss.ss_guid ");

      stmt.setString(1, m_guid);
      result = stmt.executeQuery();

      if (result.next())
      {
        m_newName        = result.getString("name");
        m_newDescription = result.getString("description");
        m_leftSource     = result.getString("left_source");
        m_leftSourceType = result.getString("left_source_type");
        m_leftId = result.getString("left_id");
        m_rightSource    = result.getString("right_source");
        m_rightSourceType= result.getString("right_source_type");
        m_rightId = result.getString("right_id");
        // Bit 1 of the scope flags holds the grant setting; setComparisonOptions decodes the other
        // option bits.
        m_grant          = ((result.getInt("flags") & 1) == 1);

        setComparisonOptions(result.getInt("flags"));

        // Uses the source type read just above. A baseline side gets its version and a display
        // name that includes that version, while a database side takes the source name as its
        // database name.
        if (isLeftSourceBaseline())
        {
          m_leftVersion     = result.getInt("left_version");
          m_leftBLDisplayName = CMUIUtils.getNameWithVersion(m_leftSource, m_leftVersion);
        }
        else
          m_leftDBName = m_leftSource;

        if (isRightSourceBaseline())
        {
          m_rightVersion    = result.getInt("right_version");
          m_rightBLDisplayName = CMUIUtils.getNameWithVersion(m_rightSource, m_rightVersion);
        }
        else
          m_rightDBName = m_rightSource;
      }

      // Closed here because the variables are reused; the finally block closes only the statement
      // and result set open at that point.
      JDBCUtil.close(stmt, result);

      boolean objectMode = false;

      // The spec counts as object mode when any of its name rows has match_types >= 0. This local
      // flag, not getObjectMode, decides which map list receives the saved rows.
      stmt = repConn.prepareStatement("select 1 from mgmt_cm_scopespec_names where ss_guid = hextoraw(?) and match_types >=0");
      stmt.setString(1, m_specGuid);

      result = stmt.executeQuery();
      objectMode = result.next();

      JDBCUtil.close(stmt, result);

      // The list is created only when the first row arrives, so a comparison without saved
      // mappings leaves the map null, as in a new wizard.
      boolean first = true;
      stmt = repConn.prepareStatement("select left_schema, right_schema from mgmt_cm_schema_maps where owner_id = hextoraw(?)");
      stmt.setString(1, m_guid);
      result = stmt.executeQuery();
      while (result.next())
      {
        if (first)
        {
          if (objectMode)
            m_objModeSchemaMap = new RenderingItemList(true, 10);
          else
            m_schemaMap = new RenderingItemList(true, 10);

          first = false;
        }

        DictionaryData d = createNewMapEntry(result.getString("left_schema"), result.getString("right_schema"));

        if (objectMode)
          m_objModeSchemaMap.addItem(d);
        else
          m_schemaMap.addItem(d);
      }
    }
    catch (SQLException e)
    {
      // Rethrown unchanged so that the caller sees the original error; the finally block still
      // runs.
      throw e;
    }
    finally 
    {
      JDBCUtil.close(repConn, stmt, result);
    }
  }

  /**
   * Builds one map row. Nulls become "" and values are trimmed, e.g. (" SCOTT ", null) gives
   * lschema "SCOTT" and rschema "".
   */
  private DictionaryData createNewMapEntry(String l, String s)
  {
    if (l == null)
      l = "";
    if (s == null)
      s = "";

    DictionaryData d = new DictionaryData();
    d.put(s_lschema, l.trim());
    d.put(s_rschema, s.trim());
    return d;
  }

  /**
   * Inverse of getComparisonFlags, using the SpecListDescriptors readers. When match-by-name is
   * set, m_reportNameDiff is left as it was, because that bit is only encoded under BY_DEFINITION.
   */
  private void setComparisonOptions(int flags)
  {
    m_ignorePhysical = SpecListDescriptors.getIgnorePhysicalAttributes(flags);
    m_ignoreTbsp     = SpecListDescriptors.getIgnoreTablespace(flags);

    if (SpecListDescriptors.getMatchConstraintsByName(flags))
      m_matchCons = "BY_NAME";
    else
      m_reportNameDiff = SpecListDescriptors.getReportConstraintNameDiffs(flags);

    m_logicalSQL  = SpecListDescriptors.getLogicalSQLCompare(flags);
    m_compareStats= SpecListDescriptors.getCompareStats(flags);
  }

  /**
   * Sets the database name of the side chosen in the current step.
   **/
  public void setTarget(String t)
  {
    // In any step other than the two source steps, the value is ignored.
    if (m_stepValue == LHS_STEP)
      setLeftDBName(t);
    else if (m_stepValue == RHS_STEP)
      setRightDBName(t);
  }

  /**
   * The target time zone is shown when at least one side is a database.
   */
  protected boolean getShowTargetTZ()
  {
        return getLeftSourceDatabase() || getRightSourceDatabase();
    }

  /**
   * Link for the left-schema LOV of the row being rendered, e.g. row 2 gives m_compareDest +
   * "?lschema:rowIndex=2". The spec guid is appended when one is set, and the row is -1 when the
   * active map is null.
   */
  public String getLschemaLovOnClick()
  {
    int rowIndex = getSchemaMapRenderingIndex();

    String queryString = "?" + s_lschema + ":" + s_rowindex + '=' + rowIndex;
    if (m_specGuid != null)
      queryString += "&specGuid=" + m_specGuid;

    return m_compareDest + queryString;
    }

  /**
   * Same as the left LOV, but the query key names the right-schema column.
   */
  public String getRschemaLovOnClick()
  {
    int rowIndex = getSchemaMapRenderingIndex();

    String queryString = "?" + s_rschema + ":" + s_rowindex + '=' + rowIndex;
    if (m_specGuid != null)
      queryString += "&specGuid=" + m_specGuid;

    return m_compareDest + queryString;
  }

  /**
   * Row index that the active-mode map is currently rendering, or -1 when that map is null.
   */
  private int getSchemaMapRenderingIndex()
  {
    int rowIndex = -1;

    if (!getObjectMode() && m_schemaMap != null)
      rowIndex = m_schemaMap.getRenderingRowIndex();
    else if (getObjectMode() && m_objModeSchemaMap != null)
      rowIndex = m_objModeSchemaMap.getRenderingRowIndex();

    return rowIndex;
  }

  /**
   * e.g. rendering row 3 gives
   * "submitForm('compareForm',true,{event:'removeSchmMapRow',rowIndex:'3'})".
   */
  public String getRemoveRowDest()
  {
    int rowIndex = getSchemaMapRenderingIndex();
    return m_removeRowDest + rowIndex + "'})";
    }

  public String getLeftDBName()
  {
    return m_leftDBName;
  }

  /**
   * The change is recorded only when the left side is a database and the name differs. Because the
   * field starts as "", the first real name also counts as a change.
   */
  public void setLeftDBName(String n)
  {
    if (getLeftSourceDatabase() && m_leftDBName != null && !m_leftDBName.equals(n))
      m_leftSourceChanged = true;

    m_leftDBName = n;
  }

  public String getLeftBLName()
  {
    return m_leftBLDisplayName;
  }

  /**
   * Takes a full display name and parses the version and plain name from it through CMUIUtils. For
   * a baseline side it then looks up the baseline guid owned by the logged-in user. m_leftId
   * becomes null when no baseline matches and keeps its old value when the lookup throws; the
   * error is only logged at debug level.
   */
  public void setLeftBLName(String n)
  {
    if (isLeftSourceBaseline() && m_leftBLDisplayName != null && !m_leftBLDisplayName.equals(n))
      m_leftSourceChanged = true;

    m_leftBLDisplayName = n;
    // The version and name are parsed even for a database side, but only a baseline side uses them
    // for the lookup.
    m_leftVersion = CMUIUtils.getVersionFromFullName(n);
    String currentName = CMUIUtils.getNameFromFullName(n);
    if (isLeftSourceBaseline())
    {
      Connection repConn = null;
      try
      {
        repConn = CMDBUtils.getRepConnection(m_request, m_context);
        m_leftId = getBaselineGuid(repConn,currentName,LoginUtil.getUserName(m_request));
      }  
      catch (Throwable e)
      {
        if (s_log.isDebugEnabled())
        {
          s_log.debug("Exception obtaining left baseline guid:");
          e.printStackTrace();
        }
      }
      finally
      {
        // The repository connection is closed whether or not the lookup succeeded.
        JDBCUtil.close(repConn);
      }
    }  
  }

  public String getRightDBName()
  {
    return m_rightDBName;
  }

  /**
   * Same rule as setLeftDBName, applied to the right side.
   */
  public void setRightDBName(String n)
  {
    if (getRightSourceDatabase() && m_rightDBName != null && !m_rightDBName.equals(n))
      m_rightSourceChanged = true;

    m_rightDBName = n;
  }

  public String getRightBLName()
  {
    return m_rightBLDisplayName;
  }

  /**
   * Same steps as setLeftBLName, filling m_rightVersion and m_rightId.
   */
  public void setRightBLName(String n)
  {
    if (isRightSourceBaseline() && m_rightBLDisplayName != null && !m_rightBLDisplayName.equals(n))
      m_rightSourceChanged = true;

    m_rightBLDisplayName = n;
    m_rightVersion = CMUIUtils.getVersionFromFullName(n);
    String currentName = CMUIUtils.getNameFromFullName(n);
    if (isRightSourceBaseline())
    {
      Connection repConn = null;
      try
      {
        repConn = CMDBUtils.getRepConnection(m_request, m_context);
        m_rightId = getBaselineGuid(repConn,currentName,LoginUtil.getUserName(m_request));
      }  
      catch (Throwable e)
      {
        if (s_log.isDebugEnabled())
        {
          s_log.debug("Exception obtaining right baseline guid:");
          e.printStackTrace();
        }
      }
      finally
      {
        JDBCUtil.close(repConn);
      }
    }  
  }

  public String getLeftTgtUser()
  {
    return m_leftTgtUser;
  }

  /**
   * The scope spec browses the left target connection when the left side is a database, and
   * otherwise gets null.
   */
  public Connection getSSConnection()
  {
    return getLeftSourceDatabase() ? getLeftTgtConnection() : null;
  }

  public String getSpecGuid()
  {
    return m_specGuid;
  }

  /**
   * Returns the guid of the left baseline, found by the stored m_leftSource and the logged-in
   * user. Returns null when the left side is a database, when nothing matches, or when the lookup
   * throws. m_leftSource is not refreshed here, so the value reflects the last getLeftSource call.
   */
  public String getGuid()
  {
    if (isLeftSourceBaseline())
    {
      Connection repConn = null;
      try
      {
        repConn = CMDBUtils.getRepConnection(m_request, m_context);
        return getBaselineGuid(repConn, m_leftSource, LoginUtil.getUserName(m_request));
      }
      catch (Throwable e)
      {
        if (s_log.isDebugEnabled())
        {
          s_log.debug("Exception obtaining baseline ss:");
          e.printStackTrace();
        }
      }
      finally
      {
        JDBCUtil.close(repConn);
      }
    }
    return null;
  }

  /**
   * The version reported for the wizard is always the left side's version.
   */
  public int getVersion()
  {
    return getLeftVersion();
  }

  public Connection getLeftTgtConnection()
  {
    return m_leftTgtConn;
  }

  /**
   * Stores the connection and its user together; passing null clears both.
   */
  public void setLeftTgtConnection(EMConnection conn)
  {
    m_leftTgtConn = conn;
    m_leftTgtUser = (conn == null) ? null : conn.getUsername();
  }

  /**
   * Recomputes m_leftSource from the current type: the plain name parsed from the display name for
   * a baseline, or the database name otherwise. submitJob, validated, setCMCreds and getJobTarget
   * read the field directly, so they see the value from the last call here or from
   * setLeftSourceType.
   */
  public String getLeftSource()
  {
    m_leftSource = isLeftSourceBaseline() ? CMUIUtils.getNameFromFullName(m_leftBLDisplayName) : m_leftDBName;
    return m_leftSource;
  }

  public String getLeftSummaryDisplay()
  {
    return isLeftSourceBaseline() ? m_leftBLDisplayName : m_leftDBName;
  }

  public String getLeftSourceType()
  {
    return m_leftSourceType;
  }

  /**
   * Records a change when the code differs from the previous one, then refreshes m_leftSource so
   * that it matches the new type.
   */
  public void setLeftSourceType(String st)
  {
    if (m_leftSourceType != null && !m_leftSourceType.equals(st))
      m_leftSourceChanged = true;

    m_leftSourceType = st;
    getLeftSource();
  }

  public String getLeftSourceTargetType()
  {
    return m_leftSourceTargetType;
  }

  public int getLeftVersion()
  {
    return m_leftVersion;
  }

  public void setLeftVersion(int v)
  {
    m_leftVersion = v;
  }

  public String getLeftId()
  {
    return m_leftId;
  }

  public void setLeftId(String id)
  {
    m_leftId = id;
  }

  public boolean isLeftSourceBaseline()
  {
    return CMUIUtils.isSourceTypeBaseline(m_leftSourceType);
  }
  
  public boolean getLeftSourceDatabase()
  {
    return CMUIUtils.isSourceTypeDatabase(m_leftSourceType);
  }

  public String getRightTgtUser()
  {
    return m_rightTgtUser;
  }

  public Connection getRightTgtConnection()
  {
    return m_rightTgtConn;
  }

  public void setRightTgtConnection(EMConnection conn)
  {
    m_rightTgtConn = conn;
    m_rightTgtUser = (conn == null) ? null : conn.getUsername();
  }

  /**
   * Same derivation as getLeftSource, for the right side.
   */
  public String getRightSource()
  {
    m_rightSource = isRightSourceBaseline() ? CMUIUtils.getNameFromFullName(m_rightBLDisplayName) : m_rightDBName;
    return m_rightSource;
  }

  public String getRightSummaryDisplay()
  {
    return isRightSourceBaseline() ? m_rightBLDisplayName : m_rightDBName;
  }

  public String getRightSourceType()
  {
    return m_rightSourceType;
  }

  /**
   * Same as setLeftSourceType, for the right side.
   */
  public void setRightSourceType(String st)
  {
    if (m_rightSourceType != null && !m_rightSourceType.equals(st))
      m_rightSourceChanged = true;

    m_rightSourceType = st;
    getRightSource();
  }

  public String getRightSourceTargetType()
  {
    return m_rightSourceTargetType;
  }

  public int getRightVersion()
  {
    return m_rightVersion;
  }

  public void setRightVersion(int v)
  {
    m_rightVersion = v;
  }

  public String getRightId()
  {
    return m_rightId;
  }

  public void setRightId(String id)
  {
    m_rightId = id;
  }

  public boolean isRightSourceBaseline()
  {
    return CMUIUtils.isSourceTypeBaseline(m_rightSourceType);
  }

  public boolean getRightSourceDatabase()
  {
    return CMUIUtils.isSourceTypeDatabase(m_rightSourceType);
  }

  /**
   * Any error from submitJob reaches the caller after submitJob has logged it at debug level.
   */
  public void doSubmitCompareJob() throws Throwable
  {
    submitJob();
  }

  /**
   * The SpecifyScope is created once, with the create-like guids and the form name. Later calls
   * only update the database version, which is the left target's version when the left side is a
   * database with a connection and "" otherwise. Source info for both sides is refreshed on every
   * call, so the scope follows changed sources.
   */
  public void setSpecifyScope()
  {
    String version = "";
    if (m_leftTgtConn != null && getLeftSourceDatabase())
      version = m_leftTgtConn.getDBVersion();

    if (m_specifyScope == null)
    {
      m_specifyScope = new SpecifyScope(m_request, m_context, version, "compareForm", m_isCreateLike, m_guid, m_specGuid);
      m_specifyScope.setComparison(true);
    }
    else
      m_specifyScope.updateVersion(version);

    m_specifyScope.setComparisonLeftSourceInfo(m_leftId, m_leftVersion, getLeftSourceDatabase(), getLeftTgtConnection());
    m_specifyScope.setComparisonRightSourceInfo(m_rightId, m_rightVersion, getRightSourceDatabase(), getRightTgtConnection());
  }

  /**
   * CMCreds is created once and re-initialized on each call with both sides' connections, database
   * flags, source names and target types.
   */
  public void setCMCreds()
  {
    if (m_cmCreds == null)
      m_cmCreds = new CMCreds(false);

    m_cmCreds.initialize(m_request, m_context, m_leftTgtConn, getLeftSourceDatabase(), m_leftSource, m_leftSourceTargetType,
                                               m_rightTgtConn, getRightSourceDatabase(), m_rightSource, m_rightSourceTargetType);
  }

  public void setIsBranchedStepMap(boolean isBranched)
  {
    m_isBranchedStepMap = isBranched;
  }

  public boolean getIsBranchedStepMap()
  {
    return m_isBranchedStepMap;
  }

  /**
   * Zero-based form of the step, e.g. RHS_STEP 2 gives 1.
   */
  public int getSelectedIndex()
  {
    return getStepValue() - 1;
  }

  public int getStepValue()
  {
    return m_stepValue;
  }

  /**
   * Values out of range leave the step unchanged. Entering OBJECTS_STEP after the left source
   * changed clears scope selections and both schema maps; e.g. going back to step 1, choosing
   * another database and moving to step 3 discards the earlier choices.
   */
  public void setStepValue(int value)
  {
    if ((value > REVIEW_STEP) || (value < LHS_STEP))
      return;

    // the left source changed - selected schemas/objects and schema mappings need resetting
    if (value == OBJECTS_STEP && (m_leftSourceChanged))
    {
      resetSelectedItems();
      resetSchemaMap();
      m_leftSourceChanged = false;
      m_rightSourceChanged = false;
    }

    m_stepValue = value;
  }

  /**
   * Nothing to clear before setSpecifyScope has built the scope.
   */
  private void resetSelectedItems()
  {
    if (m_specifyScope == null)
      return;

    m_specifyScope.resetSelectedSchemas();
    m_specifyScope.resetSelectedObjects();
  }

  private void resetSchemaMap()
  {
    m_schemaMap = null;
    m_objModeSchemaMap = null;
  }

  public int getMaxStepValue()
  {
    return REVIEW_STEP;
  }

  public String getCompareDestination()
  {
    return m_compareDest;
  }

  /**
   * Picks the bundle key for the current step's title. The objects step has three variants,
   * checked in this order: branched add (objects or schemas depending on mode), branched schema
   * map, then the plain step. The final null is unreachable, because setStepValue keeps the step
   * within 1..6.
   */
  public String getTitleString()
  {
    ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale);

    switch (m_stepValue)
    {
      case LHS_STEP:
        return CMUIUtils.getDisplayString(rb, "COMPARE_SELECT_LEFT"); 
      
      case RHS_STEP:
        return CMUIUtils.getDisplayString(rb, "COMPARE_SELECT_RIGHT"); 
        
      case OBJECTS_STEP:
      {
        if (m_isBranchedStep)
          return CMUIUtils.getDisplayString(rb, getObjectMode() ? "OBJECTS_ADD" : "OBJECTS_ADD_SCHEMA");
          
        if (m_isBranchedStepMap)
          return CMUIUtils.getDisplayString(rb, "OBJECTS_MAP_SCHEMAS");

        return CMUIUtils.getDisplayString(rb, "COMPARE_OBJECTS"); 
        }
        
      case OPTIONS_STEP:
        return CMUIUtils.getDisplayString(rb, "COMPARE_OPTIONS"); 
        
      case JOB_OPTIONS_STEP:
        return CMUIUtils.getDisplayString(rb, "COMPARE_JOB_OPTIONS"); 
        
      case REVIEW_STEP:
        return CMUIUtils.getDisplayString(rb, "COMPARE_REVIEW"); 
    }
    return null;
  }
  
  /**
   * The report-name-difference option is offered only when constraints are matched by definition.
   */
  public boolean getShowReportNameDiff()
  {
    return "BY_DEFINITION".equals(m_matchCons);
  }

  /**
   * True when at least one row of the active map has two non-blank schemas that differ after
   * trimming and ignoring case. For example, rows (SCOTT, scott) and (A, "") give false, while a
   * row (HR, HR2) gives true.
   */
  public boolean getShowSchemaMapString()
  {
    GenDataObjectList l = (GenDataObjectList)getSchemaMap();
    int s = -1;
    if (l == null || (s = l.getMax()) <= 0)
      return false;

    DictionaryData d = null;

    String left = null;
    String right = null;

    for (int i = 0; i < s; i ++)
    {
      d = (DictionaryData)l.getActualItem(i);
      if (d != null)
      {
        left = (String)d.selectValue(null, s_lschema);
        right= (String)d.selectValue(null, s_rschema);

        if (!isDummySchemaString(left) && !isDummySchemaString(right) && !compareToSame(left, right))
          return true;
      }
    }

    return false;
  }

  private static boolean isDummySchemaString(String s)
  {
    return s == null || s.trim().equals("") || s.trim().equalsIgnoreCase("");
  }

  /**
   * Equality after trimming and ignoring case; a null on either side gives false.
   */
  private static boolean compareToSame(String s1, String s2)
  {
    return (s1 != null && s2 != null && s1.trim().equalsIgnoreCase(s2.trim()));
  }

  /** add a new schema mapping row to the map schemas table */
  public void addRows()
  {
    // Appends a blank row to the active-mode map, creating the list with the same
    // RenderingItemList(true, 10) arguments that initCreateLike uses.
    DictionaryData d = createNewMapEntry("", "");
    if (!getObjectMode())
    {
      if (m_schemaMap == null)
        m_schemaMap = new RenderingItemList(true, 10);
      m_schemaMap.addItem(d);
    }
    else
    {
      if (m_objModeSchemaMap == null)
        m_objModeSchemaMap = new RenderingItemList(true, 10);
      m_objModeSchemaMap.addItem(d);
    }
  }
  
  public void discloseSchemaMap(boolean disclose)
  {
    m_schemaMapDisclosed = disclose;
  }

  public boolean getSchemaMapDisclosed()
  {
    return m_schemaMapDisclosed;
  }

  /**
   * Applies the same row filter as getShowSchemaMapString and joins the kept rows as
   * "LEFT<==>RIGHT" separated by ", ". For example, (A,B), (C,C) and (D,E) give "A<==>B, D<==>E".
   * Returns null when no row is kept.
   */
  public String getSchemaMapString()
  {
    GenDataObjectList l = (GenDataObjectList)getSchemaMap();
    int s = -1;
    if (l == null || (s = l.getMax()) <= 0)
      return null;

    StringBuffer b = null;
    DictionaryData d = null;

    boolean first = true;

    String left = null;
    String right = null;

    for (int i = 0; i < s; i ++)
    {
      d = (DictionaryData)l.getActualItem(i);
      if (d != null)
      {
        left = (String)d.selectValue(null, s_lschema);
        right= (String)d.selectValue(null, s_rschema);

        if (!isDummySchemaString(left) && !isDummySchemaString(right) && !compareToSame(left, right))
        {
          if (b == null)
            b = new StringBuffer();
          else
            b.append(", ");

          b.append(left).append("<==>").append(right);
        }
      }
    }

    return (b == null) ? null : b.toString();
  }
  
  public DataObjectList getColumnHeaders()
  {
    return m_schemaMapColumnHeaders;
  }

  public DataObjectList getColumnFormats()
  {
    return m_schemaMapColumnFormats;
  }

  /**
   * Focused row of whichever map the current mode uses.
   */
  public int getMapSchemasTableValue()
  {
    return getObjectMode() ? m_objModeSchemaMapValue : m_schemaMapValue;
  }

  /**
   * Stores the focused row for the current mode only; the other mode's value is untouched.
   */
  public void setValue(int v)
  {
    if (getObjectMode())
      m_objModeSchemaMapValue = v;
    else
      m_schemaMapValue = v;
  }

  /**
   * Row count of the active map, or 0 while it is null.
   */
  public int getMapSchemasTableMaxValue()
  {
    if (getObjectMode())
      return (m_objModeSchemaMap == null) ? 0 : m_objModeSchemaMap.getMax();
    else
      return (m_schemaMap == null) ? 0 : m_schemaMap.getMax();
  }
  
  public DataObjectList getSchemaMap()
  {
    return (getObjectMode() ? m_objModeSchemaMap : m_schemaMap);
    }
    
  /**
   * Valid only after schemaMapValidated has reset and filled the sets; a null set answers false.
   */
  private boolean lschemaExists(String lschema)
    {
    return (m_lschemaSet != null && m_lschemaSet.contains(lschema));
    }
  
  private boolean rschemaExists(String rschema)
  {
    return (m_rschemaSet != null && m_rschemaSet.contains(rschema));
  }
  
  private void resetLschemaSet()
  {
    m_lschemaSet = new HashSet();
  }

  private void resetRschemaSet()
  {
    m_rschemaSet = new HashSet();
  }
  
  /** this method should be invoked before invoking lschemaExists */
  private void setLschemaSet()
  {
    // In exclude mode the left set is every schema of the left source except the selected ones;
    // otherwise it is just the selected schema names.
    if (getExcludeMode())
      setAvailableSchemaSet(m_lschemaSet, true);
    else
      setFromSchemaList(m_lschemaSet);
  }

  /** this method should be invoked before invoking rschemaExists */
  private void setRschemaSet()
  {
    // The right set is every schema of the right source; setAvailableSchemaSet also drops the
    // selected schemas when the scope is in exclude mode.
    setAvailableSchemaSet(m_rschemaSet, false);
  }
  
  /**
   * Adds the "sname" of each selected scope item to sset. It does nothing when the set, the scope
   * or its selection is missing, and null names are skipped.
   */
  public void setFromSchemaList(HashSet sset)
  {
    if (sset == null || m_specifyScope == null || m_specifyScope.getSelectedItems() == null)
      return;

    GenDataObjectList slist = (GenDataObjectList)m_specifyScope.getSelectedItems();
    int i;

    int length = 0;
    if ((length = slist.getMax()) > 0)
    {
      for (i = 0; i < length; i ++)
      {
        DictionaryData d = (DictionaryData)slist.getActualItem(i);
        if (d != null)
        {
          String s = (String)d.selectValue(null, "sname");
          if (s != null && !sset.contains(s))
            sset.add(s);
        }
      }
    }
    return;
    }
  
  /**
   * For a baseline side, reads from the repository the distinct object schemas whose first_version
   * <= version <= last_version. For a database side, reads PUBLIC plus every dba_users name
   * through that side's target connection. A SQLException is printed only at debug level, and the
   * set keeps whatever rows were read before the failure.
   */
  private void setAvailableSchemaSet(HashSet sset, boolean left)
    {
    if (sset == null)
      return;

    boolean isBaseline = left ? isLeftSourceBaseline() : isRightSourceBaseline();

    String sql = isBaseline ?
          "select distinct(object_schema) as SCHEMA from mgmt_cm_baseline_objects where baseline_guid  = hextoraw(?) "
        + "and first_version <= (?) and last_version  >= (?) and object_schema like ? order by object_schema" :
          "select SCHEMA from (select 'PUBLIC' as SCHEMA from dual union select distinct username as SCHEMA from dba_users ) where SCHEMA like ? order by SCHEMA";

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Bind position counter: the baseline query binds the guid and the version twice before the
    // pattern at position 4, while the database query binds the pattern at position 1.
    int index = 1;

    HashSet excludedSchemas = null;
    if (getExcludeMode())
      {
      excludedSchemas = new HashSet();
      setFromSchemaList(excludedSchemas);
      }

    try 
    {
      if (isBaseline)
        conn = CMDBUtils.getRepConnection(m_request, m_context);
      else
        conn = left ? getLeftTgtConnection() : getRightTgtConnection();
          
      stmt = conn.prepareStatement(sql);

      if (isBaseline)
      {
        stmt.setString(index ++, (left ? m_leftId : m_rightId));
        stmt.setInt(index ++, (left ? m_leftVersion : m_rightVersion));
        stmt.setInt(index ++, (left ? m_leftVersion : m_rightVersion));
        }
      
      // "%" makes the LIKE filter match every schema.
      stmt.setString(index ++, "%");

      rs = stmt.executeQuery();

      String schema = null;
      while (rs.next())
      {
        schema = rs.getString("SCHEMA");
        // excludedSchemas is non-null only in exclude mode, so in include mode every row is added.
        if (!getExcludeMode() || excludedSchemas == null || !excludedSchemas.contains(schema))
          sset.add(schema);
      }
    }
    catch (SQLException e)
    {
      if (s_log.isDebugEnabled())
        e.printStackTrace();
    }
    finally 
    {
      // Only the repository connection opened here is closed; a target connection stays open for
      // its owner.
      if (isBaseline)
        JDBCUtil.close(conn, stmt, rs);
      else
        JDBCUtil.close(stmt, rs);
    }

  }

  /**
  ** Sets the given column of one row in the map schemas table.
  **/
  public void updateSchemaMapAt(String source, int rowIndex, String schema)
  {
    // Writes schema under the key source (s_lschema or s_rschema) in row rowIndex of the active
    // map. The call is ignored when there is no map, source is null, or rowIndex lies outside
    // 0..getLength()-1.
    if (getSchemaMap() == null || source == null)
      return;

    GenDataObjectList list = (GenDataObjectList)getSchemaMap();
    int length = list.getLength();
    if (length == 0 || rowIndex < 0 || rowIndex >= length)
    {
	    return;
    }
    
    
    DictionaryData d = (DictionaryData)list.getItem(rowIndex);
    if (d != null)
      d.put(source, schema);
    }
  
  /**
  ** Updates all the lschema,rschema values in the map table.
  **/
  public void updateSchemaMap(HttpServletRequest request)
  {
    // Runs only while the map section is disclosed. UTF-8 is set before any parameter is read,
    // since the servlet API applies the encoding only to parameters that have not yet been parsed.
    // If the encoding is rejected, the map is left unchanged.
    if (!m_schemaMapDisclosed)
      return;

    try
    {
      request.setCharacterEncoding("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      s_log.error(e.getMessage());
      e.printStackTrace();
      return;
    }
    
    if (getObjectMode())
    {
      if (m_objModeSchemaMap == null)
        return;
        
      updateSchemaMap(request, m_objModeSchemaMap);
    }  
    else
    {
      if (m_schemaMap == null)
        return;
        
      updateSchemaMap(request, m_schemaMap);
    }  
  }  
  
  /**
   * Scans every parameter whose name contains "lschema" or "rschema" and a colon; the text after
   * the last colon is the row index. For example, "tbl:lschema:3" = scott sets row 3's lschema to
   * "SCOTT", since values are upper-cased. A non-numeric index or any failure from getItem is
   * logged at debug level and that parameter is skipped.
   */
  private static void updateSchemaMap(HttpServletRequest r, GenDataObjectList l)
  {
    Enumeration parameterNames = r.getParameterNames();
    String name = null;
    String value = null;
    int rowIndex = -1;
    DictionaryData d = null;
    while (parameterNames != null && parameterNames.hasMoreElements())
    {
      name = (String)parameterNames.nextElement();

      int idx = -1;
      if (name == null || (idx = name.lastIndexOf(":")) == -1 || (name.indexOf(s_lschema) == -1 && name.indexOf(s_rschema) == -1))
        continue;

      value = r.getParameter (name);
      try
      {
        rowIndex = Integer.parseInt(name.substring(idx + 1));
        d = (DictionaryData)l.getItem(rowIndex);
        if (d != null && value != null)
        {
          if (name.indexOf(s_lschema) > 0) {
            d.put(s_lschema, value.toUpperCase());
			      continue;
          }
          
          d.put(s_rschema, value.toUpperCase());
        }
      }
      catch (Throwable e)
      {
        if (s_log.isDebugEnabled())
          s_log.debug("fail update schema map: name=" + name + ", value=" + value);
      }
    }
  }

  /**
   * Saves typed-in edits before paging, then lets CMUIUtils.navigate move the table. A negative
   * result leaves the focused row unchanged.
   */
  public void handleMapSchemasTableNav(PageInfo pageInfo, String source)
  {
    GenDataObjectList l = (GenDataObjectList)getSchemaMap();
    if (l == null)
      return;

    HttpServletRequest request = pageInfo.getServletRequest();
    
    // in case any rows were changed in the GUI we lose after navigation without saving them to the RenderingItemList
    updateSchemaMap(request);

    // Use the methods of the DataObjectList class to implement table refresh for one of the DataObjectLists
    int ret = CMUIUtils.navigate(l, request);
    if (ret >= 0)
      setValue(ret);
  }

  public String getSelectBLVersionDest()
  {
    return m_compareDest;
  }

  public boolean getIgnorePhysical()
  {
    return m_ignorePhysical;
  }

  public void setIgnorePhysical(boolean i)
  {
    m_ignorePhysical = i;
  }

  public String getIgnorePhysicalString()
  {
    return CMUIUtils.getYesNoString(m_locale, m_ignorePhysical);
  }

  public boolean getIgnoreTbsp()
  {
    return m_ignoreTbsp;
  }

  public void setIgnoreTbsp(boolean i)
  {
    m_ignoreTbsp = i;
  }

  public String getIgnoreTbspString()
  {
    return CMUIUtils.getYesNoString(m_locale, m_ignoreTbsp);
  }

  public String getMatchCons()
  {
    return m_matchCons;
  }

  public void setMatchCons(String m)
  {
    m_matchCons = m;
  }

  /**
   * m_matchCons doubles as the bundle key for its localized label.
   */
  public String getMatchConsString()
  {
    ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale);
    return CMUIUtils.getDisplayString(rb, m_matchCons);
  }

  public boolean getReportNameDiff()
  {
    return m_reportNameDiff;
  }

  public void setReportNameDiff(boolean i)
  {
    m_reportNameDiff = i;
  }

  public String getReportNameDiffString()
  {
    return CMUIUtils.getYesNoString(m_locale, m_reportNameDiff);
  }

  public boolean getLogicalSQL()
  {
    return m_logicalSQL;
  }

  public void setLogicalSQL(boolean l)
  {
    m_logicalSQL = l;
  }

  public String getLogicalSQLString()
  {
    return CMUIUtils.getYesNoString(m_locale, m_logicalSQL);
  }

  public boolean getCompareStats()
  {
    return m_compareStats;
  }

  public void setCompareStats(boolean c)
  {
    m_compareStats = c;
  }

  public String getCompareStatsString()
  {
    return CMUIUtils.getYesNoString(m_locale, m_compareStats);
  }

  /**
   * The job runs against the first database side: left if it is a database, else right, else "".
   * getJobTargetType follows the same order and returns "0" when neither side is a database.
   */
  public String getJobTarget()
  {
    if (getLeftSourceDatabase())
      return m_leftSource;
    else if (getRightSourceDatabase())
      return m_rightSource;
    else
      return "";
  }

  public String getJobTargetType()
  {
    if (getLeftSourceDatabase())
      return m_leftSourceTargetType;
    else if (getRightSourceDatabase())
      return m_rightSourceTargetType;
    else
      return String.valueOf(0);
  }

  /**
   * The baseline LOV is scoped to the right baseline's guid and version; both are null when the
   * right side is a database.
   */
  public String getLovBLGuid()
  {
    return (isRightSourceBaseline() ? m_rightId : null);
  }

  public String getLovBLVersion()
  {
    return (isRightSourceBaseline() ? String.valueOf(m_rightVersion) : null);
  }
  
  /**
   * Bits: 4 ignore physical, 8 ignore tablespace, 16 match constraints by name, 32 report name
   * differences (only when not matching by name), 64 logical SQL, 128 statistics. The grant bit 1
   * is passed separately to createScopeSpec. For example, ignore physical with BY_DEFINITION,
   * report name differences and statistics gives 4+32+128 = 164.
   */
  private int getComparisonFlags()
  {
    int flags = 0;

    if (m_ignorePhysical)
      flags += 4;

    if (m_ignoreTbsp)
      flags += 8;

    if ("BY_NAME".equals(m_matchCons))
      flags += 16;
    else if (m_reportNameDiff)
      flags += 32;

    if (m_logicalSQL)
      flags += 64;

    if (m_compareStats)
      flags += 128;
  
    return flags;
  }

  /**
   * Creates the scope spec when both the command handler and the scope exist, then resolves the
   * two source ids. The comparison is created only when all three ids were obtained. The job is
   * then scheduled, its id, execution id and name are stored, and the job id is linked to the
   * comparison. Any throwable is logged at debug level and rethrown, and the repository connection
   * is always closed.
   */
  private void submitJob() throws Throwable
  {
    Connection repConn = null;
    CMCommandHandler cmdHandler = null;
    JobHandler jobHandler = null;

    String setName = null;
    String rightSetName = null;

    String guid = null;
    String specGuid = null;
    String leftSourceId = null;
    String rightSourceId = null;
    // Local copies let a database side send version 0 without changing the bean's fields.
    int leftVersion = m_leftVersion;
    int rightVersion = m_rightVersion;

    try
    {
      cmdHandler = CMCommandHandler.instance();

      if (cmdHandler != null && m_specifyScope != null)
      {
        repConn = CMDBUtils.getRepConnection(m_request, m_context);
        // In object mode the spec gets the object list and no schema names; otherwise it gets the
        // schema names and no objects.
        specGuid = cmdHandler.createScopeSpec(repConn, getObjectMode(),
                                              m_specifyScope.getTypeCode(),
                                              m_grant,
                                              m_specifyScope.getIncludeAllFlag(),
                                              getComparisonFlags(),
                                              getObjectMode() ? null : m_specifyScope.getSchemaNames(),
                                              getObjectMode() ? m_specifyScope.getObjects() : null);
      }

      if (specGuid != null)
      {
        if (getLeftSourceDatabase())
        {
          // A database side is identified by target name and type; a baseline side by name with
          // the bean's m_emUser as owner.
          leftSourceId = getTargetGuid(repConn, m_leftSource, m_leftSourceTargetType);
          leftVersion = 0;
        }
        else
          leftSourceId = getBaselineGuid(repConn, m_leftSource, m_emUser);

        if (getRightSourceDatabase())
        {
          rightSourceId = getTargetGuid(repConn, m_rightSource, m_rightSourceTargetType);
          rightVersion = 0;
        }
        else
          rightSourceId = getBaselineGuid(repConn, m_rightSource, m_emUser);
      }

      if (specGuid != null && leftSourceId != null && rightSourceId != null)
        guid = cmdHandler.createComparison(repConn, m_newName, m_emUser, m_newDescription, specGuid, 
                                           m_leftSourceType, leftSourceId, leftVersion,
                                           m_rightSourceType, rightSourceId, rightVersion, (GenDataObjectList)getSchemaMap());
        
      jobHandler = JobHandler.instance();
      Schedule sch = null;
      JobCredRecord[] creds = null;
      String[] retvals = null;

      // The schedule is null when no schedule bean is set; credential set names and job
      // credentials come from m_cmCreds only when it exists.
      if (m_scheduleBean != null)
        sch = new ScheduleData(m_scheduleBean).getSchedule();

      if (m_cmCreds != null)
      {
        setName = m_cmCreds.getCredSetName();
        rightSetName = m_cmCreds.getRightCredSetName();
        creds = m_cmCreds.getCompareJobCreds();
      }

      // baseline sources use the repository target type
      if (isLeftSourceBaseline())
        m_leftSourceTargetType = "oracle_emrep";
        
      if (isRightSourceBaseline())
        m_rightSourceTargetType = "oracle_emrep";

      if (jobHandler != null)
        retvals = jobHandler.scheduleCompareJob(repConn, m_locale,
                                                m_leftSource, m_leftSourceTargetType, 
                                                m_rightSource, m_rightSourceTargetType, 
                                                guid, setName, rightSetName, sch, creds);
      
      // Expected order of the results is job id, execution id, job name. With fewer than three
      // values the previous ones are kept.
      if (retvals != null && retvals.length >= 3)
      {
        m_jobId = retvals[0];
        m_execId= retvals[1];
        m_jobName = retvals[2];
      }

      // The job id is recorded on the comparison only when both the comparison guid and a job id
      // exist.
      if (cmdHandler != null && guid != null && m_jobId != null)
        cmdHandler.setComparisonJobID(repConn, guid, m_jobId);
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled() && e != null)
      {
        s_log.debug("  Exception submitting comparison job.  >>>  ");
        e.printStackTrace();
      }

      throw e;
    }
    finally
    {
      JDBCUtil.close(repConn);
    }
  }

  /**
   * Checks only the current step and collects field-label to message pairs in msgs. The
   * non-branched objects step returns false directly when the schema map fails, because
   * schemaMapValidated sets up its own messages. Any throwable is logged as an error and yields
   * false without messages. When msgs is not empty, the messages are registered on the request
   * under "EXAMINE_ERRORS_MAIN".
   */
  public boolean validated(HttpServletRequest request, ServletContext context)
  {
    Connection repConn = null;

    Hashtable msgs = new Hashtable();

    // need the message store to look up values for the map
    ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale);

    try
    {
      repConn = CMDBUtils.getRepConnection(request, context);

      if (m_stepValue == LHS_STEP)
      {
        if (!nameValidated(repConn, "COMPARISONS"))
          msgs.put(CMUIUtils.getDisplayString(rb, "COMPARISON_NAME"), CMUIUtils.getDisplayString(rb, "ERR_UNIQUE_NAME"));

        // The database check and the baseline check are exclusive. Both use the stored
        // m_leftSource, which is current as of the last getLeftSource or setLeftSourceType call.
        if (getLeftSourceDatabase() && !sourceDatabaseValidated(repConn, m_leftSource, m_leftSourceTargetType))
          msgs.put(CMUIUtils.getDisplayString(rb, "DATABASE"), CMUIUtils.getDisplayString(rb, "ERR_SOURCE_DB"));
        else if (isLeftSourceBaseline() && !sourceBaselineValidated(repConn, m_leftSource, m_leftVersion))
          msgs.put(CMUIUtils.getDisplayString(rb, "BASELINE_NAME"), CMUIUtils.getDisplayString(rb, "ERR_SOURCE_BL"));
      }
      else if (m_stepValue == RHS_STEP)
      {
        if (getRightSourceDatabase() && !sourceDatabaseValidated(repConn, m_rightSource, m_rightSourceTargetType))
          msgs.put(CMUIUtils.getDisplayString(rb, "DATABASE"), CMUIUtils.getDisplayString(rb, "ERR_SOURCE_DB"));
        else if (isRightSourceBaseline() && !sourceBaselineValidated(repConn, m_rightSource, m_rightVersion))
          msgs.put(CMUIUtils.getDisplayString(rb, "BASELINE_NAME"), CMUIUtils.getDisplayString(rb, "ERR_SOURCE_BL"));
      }
      else if (m_stepValue == OBJECTS_STEP && !m_isBranchedStep && !m_isBranchedStepMap)
      {
        // The schema map is checked only when scopeSpecValidated returns true. Otherwise the
        // outcome rests on what it put into msgs.
        if (scopeSpecValidated(msgs, rb) && !schemaMapValidated(request))
          return false;
      }
      else if (m_stepValue == JOB_OPTIONS_STEP)
      {
        // The return value is not used; any problems reach the user through msgs.
        credentialsValidated(repConn, msgs, rb);
      }
    }
    catch (Throwable e)
    {
      // A failure here is logged, and the page is treated as not validated.
      s_log.error("Exception validating compare page. step=" + m_stepValue, e);
      return false;
    }
    finally
    {
      JDBCUtil.close(repConn);
    }

    // msgs is created above and never null, so this reduces to the isEmpty check.
    boolean validated = (msgs == null || msgs.isEmpty());

    if (!validated)
    {
      CMUIUtils.setupMessaging(request, rb, msgs, "error",
                               null, "EXAMINE_ERRORS_MAIN");
    }

    return validated;
  }

  /**
   * An absent or empty map is valid. Otherwise both available-schema sets are rebuilt, and each
   * row must name a left schema in the left set and a right schema in the right set, with neither
   * repeated on its side. Checking stops at the first bad or null row, e.g. rows (A,X),(A,Y) fail
   * on the second because A repeats on the left.
   */
  public boolean schemaMapValidated(HttpServletRequest request)
  {
    boolean validated = true;

    GenDataObjectList l = (GenDataObjectList)(getObjectMode() ? m_objModeSchemaMap : m_schemaMap);

    int size = 0;
    if (l == null || (size = l.getMax()) <= 0)
      return validated;
      
    // The resets must come first: the fill methods add into the existing set objects and do
    // nothing on a null set, which would make every lookup fail.
    resetLschemaSet();
    resetRschemaSet();
    setLschemaSet();
    setRschemaSet();

    Hashtable msgs = new Hashtable();

    // Per-side names seen so far; matching is exact, so duplicates differing only in case are not
    // caught here.
    HashSet lhs = new HashSet(size);
    HashSet rhs = new HashSet(size);

    DictionaryData oneEntry = null;
    String lschema = null;
    String rschema = null;

    for (int i = 0; i < size; i ++)
    {
      oneEntry = (DictionaryData)l.getActualItem(i);
      if (oneEntry == null)
      {
        validated = false;
        break;
      }
      
      lschema = (String)oneEntry.selectValue(null, s_lschema);
      rschema = (String)oneEntry.selectValue(null, s_rschema);
      
      if (!lschemaExists(lschema) || !rschemaExists(rschema) || lhs.contains(lschema) || rhs.contains(rschema))
      {
        validated = false;
        break;
      }
      
      lhs.add(lschema);
      rhs.add(rschema);
    }


    if (!validated)
    {
      // Note that changeMgrCommonMsg is a resource bundle which needs to be on the classpath
      ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale);
      // Any failure produces one generic message attached to the mapped-schemas label.
      msgs.put(CMUIUtils.getDisplayString(rb, "MAPPED_SCHEMAS"), CMUIUtils.getDisplayString(rb, "ERR_SCHEMAMAP"));

      CMUIUtils.setupMessaging(request, rb, msgs, "error",
                               null, "EXAMINE_ERRORS_MAIN");
    }
      
    return validated;
  }
        
  /**
   * Calls the repository function with the target name and type, registers the out value as BINARY
   * and reads it back as a string. Returns null when conn is null; SQL errors propagate after the
   * statement is closed.
   */
  private static String getTargetGuid(Connection conn, String targetName, String targetType) throws SQLException
  {
    if (conn == null)
      return null;

    OracleCallableStatement stmt = null;

    try
    {
      stmt = (OracleCallableStatement)conn.prepareCall("begin ? := mgmt_target.get_target_guid(?,?); end;");

      stmt.registerOutParameter(1, Types.BINARY);
      stmt.setString(2, targetName);
      stmt.setString(3, targetType);

      stmt.execute();

      return stmt.getString(1);
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Returns the baseline_guid of the first matching row, or null when nothing matches or conn is
   * null.
   */
  private static String getBaselineGuid(Connection conn, String name, String owner) throws SQLException
  {
    if (conn == null)
      return null;

    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      stmt = conn.prepareStatement(s_getBaselineId);
      stmt.setString(1, name);
      stmt.setString(2, owner);

      rs = stmt.executeQuery();

      if (!rs.next())
        return null;

      return rs.getString("baseline_guid");
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

}
