/*
 * Backs a page that shows the tuning results for one statement within one tuning task, pulling
 * data from the database only when a getter first needs it. The task id and advisor object id must
 * be set before any query runs; they key every statement, and -1 marks either as unset. Loaded
 * data is kept in fields (SQL text, recommendations, plan trees, action lists) and reused on later
 * calls, so call order matters: action lists must be loaded before commands are built, and plans
 * must be loaded before the column data that depends on them. Index and statistics recommendations
 * are turned into PL/SQL blocks and submitted as scheduler jobs. The SQL profile is created by a
 * direct call.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.RAW;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.sql.SqlEntity;
import oracle.sysman.emo.perf.bean.sql.plan.topo.SqlPlanTopoUtil;
import oracle.sysman.emo.perf.metric.rt.DbExplainPlanContext;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * PURPOSE
 * Holds the information used to render the sql statement tuning results page.
 * The bean is initialized with a Connection and optional target context.
 * 
 * The getXXX methods are setup so that any of the properties can be accessed
 * in any order.  They will execute the queries necessary to gather the data
 * on demand.  This allows the bean to only execute the minimum set of queries
 * required to render the page.
 */
public class StatementResults extends DBMonitoringObject {

  /**
   * Set by init and used by every query, call and job submission in the bean.
   */
  private EMConnection connection;

  /**
   * Created lazily by initTuningResults or injected with setTuningResults; supplies task name,
   * status, tuned object type, end date and plan hash value.
   */
  private TuningResults tuningResults;

  /**
   * -1 means not set; initTuningResults and every query method refuse to run while it is -1.
   */
  private int taskId = -1;

  /**
   * Second key, beside taskId, for every per-statement query; -1 means not set.
   */
  private int advisorObjectId = -1;

  /**
   * Kept after queryStatementDetails because getSqlProfileName binds it and initOutlineSignature
   * reads from it; both need queryStatementDetails to have run first.
   */
  private Clob sqlTextClob;

  /**
   * Null until queryStatementDetails runs, and that null check is what drives lazy loading in
   * getSQLText, getDisplaySQLText and reload.
   */
  private String sqlText;

  /**
   * Cached result of initOutlineSignature; once set it is never recomputed.
   */
  private RAW outlineSignature;

  /**
   * Filled by getSqlProfileName and read by dropSqlProfile, so the getter has to run before the
   * drop.
   */
  private String sqlProfileName;

  private String outlineName;

  /**
   * Null until the first load; it then holds regular recommendations keyed by recId, plus at most
   * one error entry with recId -1 and one miscellaneous entry with recId -2.
   */
  private Vector recommendations;

  private int m_tunedObjectType = -1;

  private String m_taskName = null;

  private String m_taskStatus = null;

  private String m_taskCompletedTime = null;

  private String m_sqlId = null;

  /**
   * Cached CREATE INDEX actions; their positions are the row numbers that setIndexActionsSelection
   * takes, and getCreateIndexCommand reads this list directly.
   */
  private Vector m_indexActions = null;

  /**
   * Cached statistics actions, index ones first and table ones after; getGatherStatisticsCommand
   * reads this list directly, so it must be loaded first.
   */
  private Vector m_statsActions = null;

  /**
   * Scheduler job name; execute binds this field as it is, so getJobName or setJobName has to fill
   * it before a job is submitted.
   */
  private String m_jobName;

  /**
   * Empty by default; execute adds a comments argument only when this is non-empty.
   */
  private String m_jobComment = "";

  private String m_taskOwner = null;

  private Timestamp m_execStart;

  private Timestamp m_execEnd;

  /**
   * The string "-1" means not loaded yet; getPlanHashValue keeps retrying until the lookup
   * succeeds.
   */
  private String m_planHashValue = "-1";

  /**
   * Set only while the original plan loads; it stays false until getOrigPlanRootStep or
   * getTreeDataForOrigPlan has run.
   */
  private boolean m_isOriginalWithAdjusted = false;

  /**
   * UI tree caches built by getExplainPlanSteps, one per plan type, so each tree is built at most
   * once if it is not null.
   */
  private DataObject m_origPlanRootNode = null;

  private DataObject m_indPlanRootNode = null;

  private DataObject m_hintPlanRootNode = null;

  /**
   * Step trees cached by initExplainPlan, one per plan type; a null result is not cached, so an
   * empty plan is fetched again on each call.
   */
  private SqltunePlanStepEntity m_origPlanRootStep = null;

  private SqltunePlanStepEntity m_indPlanRootStep = null;

  private SqltunePlanStepEntity m_hintPlanRootStep = null;

  /**
   * Whether any step in the plan has an object node; these flags decide if the extra column
   * appears in the column format and header lists.
   */
  private boolean m_showObjectNodeInOriginal = false;

  private boolean m_showObjectNodeInIndex = false;

  private boolean m_showObjectNodeInHint = false;

  /**
   * Passed to the object links built for plan steps; it must be set before the plan trees are
   * built, or the links get null for it.
   */
  private String m_currentUrl;

  // index recommendations by default
  private int m_implementationType = INDEX_RECOM;

  /**
   * Display mode used to mark the selected entry in getDisplayTypesList.
   */
  private String m_displayType = "graphical";

  /**
   * The plan type strings are passed to the explain-plan metric context and also act as keys for
   * which cache field initExplainPlan uses.
   */
  static final String ORIGINAL_XPLAN_TYPE = "Original";

  /**
   * The attribute value of the first original-plan row that marks rows as alternating pairs of
   * adjusted and original values.
   */
  static final String ORIGINAL_WITH_ADJUSTED_TYPE = "Original with adjusted cost";

  static final String NEW_XPLAN_W_HINT_TYPE = "Using SQL profile";

  static final String NEW_XPLAN_W_IND_TYPE = "Using new indices";

  /**
   * The advisor's command name for a rewrite; queryRecommendations renames it to
   * RESTRUCTURE_SQL_RECOMM, which is the value getRewriteRecommendation searches for.
   */
  static final String RESTRUCTURE_SQL_COMMAND = "REWRITE QUERY";

  static final String RESTRUCTURE_SQL_RECOMM = "RESTRUCTURE SQL";

  /**
   * Values for m_implementationType; the default job name, and getSqlList, give results only for
   * STATISTICS_RECOM and INDEX_RECOM.
   */
  public static final int STATISTICS_RECOM = 0;

  public static final int SQL_PROFILE_RECOM = 1;

  public static final int INDEX_RECOM = 2;

  /**
   * Relative image path; getImagePath prefixes the request context path when a plan node shows an
   * original-cost marker.
   */
  public static final String CHANGED_ITEM_IMAGE = "images/database/sql/changeditemicon_status.gif";

  static final Category s_log = Category.getInstance("em.db.perf.sql");

  /**
   * Epoch milliseconds of the last reload; it is 0 until reload runs.
   */
  private long m_lastUpdatedTime;

  /**
   * Returns the connection that is used to execute the recommend action.
   * 
   * @return connection
   */
  public EMConnection getEMConnection() {
    // Same connection that init stored; null before init.
    return connection;
  }

  protected void init(EMConnection connection) throws Exception {
    // Only stores the connection; no query runs until a getter needs data.
    this.connection = connection;
  }

  // current URL, used when building the object links of the plan steps
  public void setCurrentUrl(String currentUrl) {
    // Read later by createNode through getObjectURL, so it must be set before plan trees are
    // built.
    m_currentUrl = currentUrl;
  }

  public void setCurrentImplementationType(int type) {
    // Selects whether getJobName and getSqlList work with index creation or statistics gathering.
    m_implementationType = type;
  }

  public int getCurrentImplementationType() {
    return m_implementationType;
  }

  public String getHeader() {
    return "";
  }

  public String getJobName() {
    // The name is filled in only when it is empty, so an explicit setJobName value wins. For
    // example, INDEX_RECOM with sql id "abc" gives "CREATE_INDEXES_abc"; SQL_PROFILE_RECOM leaves
    // the name empty.
    if (m_jobName == null || m_jobName.length() == 0) {
      if (m_implementationType == INDEX_RECOM) {
        // m_sqlId is read as it stands here, so getSignature or another statement-details load
        // should run first to have it set.
        m_jobName = "CREATE_INDEXES_" + m_sqlId;
      } else if (m_implementationType == STATISTICS_RECOM) {
        m_jobName = "GATHER_STATS_" + m_sqlId;
      }
    }

    return m_jobName;
  }

  public void setJobName(String jobName) {
    m_jobName = jobName;
  }

  public String getJobComment() {
    return m_jobComment;
  }

  public void setJobComment(String jobComment) {
    m_jobComment = jobComment;
  }

  private void initTuningResults() throws SQLTuningException {
    // A new TuningResults is made on each call; callers call this only while the field is null, so
    // it happens once per bean unless setTuningResults replaces it.
    tuningResults = new TuningResults();
    try {
      tuningResults.init(connection);

      // The check comes after init, so the connection is handed over first, but without a task id
      // nothing is set on the results.
      if (taskId == -1) {
        ResourceBundle rb = ResourceBundle.getBundle(
         (sqlMsgClass == null
          ? (sqlMsgClass = lookupClass("oracle.sysman.db.rsc.inst.SQLMsg"))
          : sqlMsgClass).getName(), getLocale());
        throw new SQLTuningException(rb.getString("TASKID_NOT_SPECIFIED"));
      }

      tuningResults.setTaskId(taskId);
    } catch (Exception e) {
      // Every failure, including the missing-task-id one above, is rewrapped with only its
      // message, so the original exception type and stack are not kept.
      throw new SQLTuningException(e.getMessage());
    }
  }

  /**
   * Sets the task ID for this bean.
   * 
   * @param taskId
   */
  public void setTaskId(int taskId) {
    // Cached data from an earlier task is not cleared here, so this should be set before any
    // getter runs.
    this.taskId = taskId;
  }

  /**
   * Returns the task ID for this bean.
   * 
   * @return taskId
   */
  public int getTaskId() {
    return taskId;
  }

  /**
   * Sets the advisor object ID for this bean.
   * 
   * @param advisorObjectId
   */
  public void setAdvisorObjectId(int advisorObjectId) {
    this.advisorObjectId = advisorObjectId;
  }

  /**
   * Returns the advisor object ID for this bean.
   * 
   * @return int object Id
   */
  public int getObjectId() {
    // Same value as getAdvisorObjectId.
    return advisorObjectId;
  }

  /**
   * Returns the advisor object ID for this bean.
   * 
   * @return advisor object Id
   */
  public int getAdvisorObjectId() {
    return advisorObjectId;
  }

  /**
   * Returns the task name.  This has the side effect of querying the task properties
   * if necessary.
   * 
   * @return task name
   * @throws SQLException
   * @throws SQLTuningException
   */
  public String getTaskName() throws SQLException, SQLTuningException {
    // Cached after the first read; setTaskName can also preset it and skip the query.
    if (m_taskName == null) {
      if (tuningResults == null) {
        initTuningResults();
      }

      m_taskName = tuningResults.getTaskName();
    }
    return m_taskName;
  }

  public void setTaskName(String name) {
    m_taskName = name;
  }
  
  public int getTunedObjectType() throws SQLException, SQLTuningException {
    // Not cached in this bean; each call asks tuningResults again.
    if (tuningResults == null) {
      initTuningResults();
    }

    return tuningResults.getTunedObjectType();
  }

  /**
   * Returns the task status.  This has the side effect of querying the task properties
   * if necessary.
   * 
   * @return task status
   * @throws SQLException
   * @throws SQLTuningException
   */
  public String getTaskStatus() throws SQLException, SQLTuningException {
    // Cached after the first read, so later status changes in the database are not seen by this
    // bean.
    if (m_taskStatus == null) {
      if (tuningResults == null) {
        initTuningResults();
      }

      m_taskStatus = tuningResults.getTaskStatus();
    }
    return m_taskStatus;
  }

  private void queryStatementDetails() throws SQLException, SQLTuningException {
    // Both keys are needed because the query is bound to task id and advisor object id.
    if (taskId == -1 || advisorObjectId == -1) {
      ResourceBundle rb = ResourceBundle.getBundle(
       (sqlMsgClass == null
        ? (sqlMsgClass = lookupClass("oracle.sysman.db.rsc.inst.SQLMsg"))
        : sqlMsgClass).getName(), getLocale());
      throw new SQLTuningException(rb.getString("TASKID_N_ADVIOSROBJECTID_NOT_SPECIFIED"));
    }

    PreparedStatement stmt = null;
    ResultSet rset = null;
    try {
      // Tuned object type 7 selects getSQLDetailsForOneSQL; any other type uses getSQLDetails.
      // Both take the same two binds.
      int tunedObjectType = getTunedObjectType();

      String query;
      if (tunedObjectType == 7) {
        query = TuningSQL.getSQLDetailsForOneSQL;
      } else {
        query = TuningSQL.getSQLDetails;
      }

      stmt = connection.prepareStatement(query);
      stmt.setInt(1, taskId);
      stmt.setInt(2, advisorObjectId);
      rset = stmt.executeQuery();
      // Column 1 is the sql id and column 2 the text as a CLOB; all three fields are set together,
      // so one load serves getSQLText, getSignature and getDisplaySQLText.
      if (rset.next()) {
        m_sqlId = rset.getString(1);
        sqlTextClob = rset.getClob(2);
        long clobLength = sqlTextClob.length();
        // The text is capped at 32768 characters: a 40000-character CLOB gives its first 32768,
        // while a 500-character CLOB gives all 500.
        int length = 32767 + 1;
        if (length > clobLength)
          length = (int) clobLength;
        sqlText = sqlTextClob.getSubString(1, length);
      } else {
        ResourceBundle rb = ResourceBundle.getBundle(
         (sqlMsgClass == null
          ? (sqlMsgClass = lookupClass("oracle.sysman.db.rsc.inst.SQLMsg"))
          : sqlMsgClass).getName(), getLocale());
        throw new SQLTuningException(rb.getString("SQL_STMT_TXT_NOT_FOUND"));
      }
    } finally {
      // Closing in finally frees the statement and result set even when a missing row throws.
      JDBCUtil.close(stmt, rset);
    }
  }

  /**
   * Returns the SQL text.  This has the side effect of querying the SQL text if necessary.
   * 
   * @return SQL text
   * @throws SQLException
   * @throws SQLTuningException
   */
  public String getSQLText() throws SQLException, SQLTuningException {
    // Only the first call queries; later calls return the cached text.
    if (sqlText == null)
      queryStatementDetails();
    return sqlText;
  }

  /**
   * Returns the SQL text limited to a display length.
   * 
   * @return SQL text (truncated as needed)
   * @throws SQLException
   * @throws SQLTuningException
   */
  public String getDisplaySQLText() throws SQLException, SQLTuningException {
    if (sqlText == null)
      queryStatementDetails();
    String displayText = sqlText;
    // For example, a 250-character statement shows its first 200 characters followed by "..."; 200
    // characters or fewer are shown as they are.
    int maxlen = 200;
    if (sqlText != null && sqlText.length() > maxlen) {
      displayText = sqlText.substring(0, maxlen) + "...";
    }
    return displayText;
  }

  /**
   * Returns the sql_id.  This has the side effect of querying the SQL text if necessary.
   * 
   * @return sqlId
   * @throws SQLException
   * @throws SQLTuningException
   */
  public String getSignature() throws SQLException, SQLTuningException {
    // Loads the sql id through the same statement-details query, so it also fills the SQL text.
    if (m_sqlId == null)
      queryStatementDetails();
    return m_sqlId;
  }

  /**
   * Linear search by recId; recommendations must not be null, which is why every caller creates or
   * loads the vector first.
   */
  private Recommendation findRecommendation(int recId) {
    int count = recommendations.size();
    for (int i = 0; i < count; i++) {
      Recommendation r = (Recommendation) recommendations.elementAt(i);
      if (r.recId == recId)
        return r;
    }
    return null;
  }

  private void queryErrors() throws SQLException, SQLTuningException {
    if (taskId == -1 || advisorObjectId == -1) {
      ResourceBundle rb = ResourceBundle.getBundle(
       (sqlMsgClass == null
        ? (sqlMsgClass = lookupClass("oracle.sysman.db.rsc.inst.SQLMsg"))
        : sqlMsgClass).getName(), getLocale());
      throw new SQLTuningException(rb.getString("TASKID_N_ADVIOSROBJECTID_NOT_SPECIFIED"));
    }
    // Created here if missing, so this method can run on its own before queryRecommendations.
    if (recommendations == null)
      recommendations = new Vector();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try {
      stmt = connection.prepareStatement(TuningSQL.getErrors);
      stmt.setInt(1, taskId);
      stmt.setInt(2, advisorObjectId);
      rset = stmt.executeQuery();
      // The task name is fetched once, before the loop, and shared by every recommendation built
      // here.
      String taskName = getTaskName();
      while (rset.next()) {
        String message = rset.getString(1);
        // recId -1 is the reserved id for the error entry that getErrorRecommendation looks up.
        Recommendation r = findRecommendation(-1);
        if (r == null) {
          r = new Recommendation(taskId, taskName, -1, -1);
          r.addFinding(message);
          recommendations.addElement(r);
        }
      }
    } finally {
      JDBCUtil.close(stmt, rset);
    }
  }

  private void queryMiscs() throws SQLException, SQLTuningException {
    if (taskId == -1 || advisorObjectId == -1) {
      ResourceBundle rb = ResourceBundle.getBundle(
       (sqlMsgClass == null
        ? (sqlMsgClass = lookupClass("oracle.sysman.db.rsc.inst.SQLMsg"))
        : sqlMsgClass).getName(), getLocale());
      throw new SQLTuningException(rb.getString("TASKID_N_ADVIOSROBJECTID_NOT_SPECIFIED"));
    }
    // Created here if missing, for the same reason as in queryErrors.
    if (recommendations == null)
      recommendations = new Vector();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try {
      stmt = connection.prepareStatement(TuningSQL.getMiscs);
      stmt.setInt(1, taskId);
      stmt.setInt(2, advisorObjectId);
      rset = stmt.executeQuery();
      String taskName = getTaskName();
      while (rset.next()) {
        String message = rset.getString(1);
        // recId -2 is the reserved id for the miscellaneous entry that getMiscRecommendation looks
        // up.
        Recommendation r = findRecommendation(-2);
        if (r == null) {
          r = new Recommendation(taskId, taskName, -2, -1);
          r.addFinding(message);
          recommendations.addElement(r);
        }
      }
    } finally {
      JDBCUtil.close(stmt, rset);
    }
  }

  private void queryRecommendations() throws SQLException, SQLTuningException {
    if (taskId == -1 || advisorObjectId == -1) {
      ResourceBundle rb = ResourceBundle.getBundle(
       (sqlMsgClass == null
        ? (sqlMsgClass = lookupClass("oracle.sysman.db.rsc.inst.SQLMsg"))
        : sqlMsgClass).getName(), getLocale());
      throw new SQLTuningException(rb.getString("TASKID_N_ADVIOSROBJECTID_NOT_SPECIFIED"));
    }
    // Always starts a new vector, dropping any earlier entries, including error and misc ones, so
    // reload must run the error and misc queries after this.
    recommendations = new Vector();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try {
      stmt = connection.prepareStatement(TuningSQL.getActions);
      stmt.setInt(1, taskId);
      stmt.setInt(2, advisorObjectId);
      rset = stmt.executeQuery();
      String taskName = getTaskName();
      while (rset.next()) {
        // Column order: recId, actionId, command, attr1 to attr4, attr5 as a CLOB, message,
        // benefit, finding; the idx counter walks them in that order.
        int idx = 1;
        int recId = rset.getInt(idx++);
        int actionId = rset.getInt(idx++);
        String command = rset.getString(idx++);
        String attr1 = rset.getString(idx++);
        String attr2 = rset.getString(idx++);
        String attr3 = rset.getString(idx++);
        String attr4 = rset.getString(idx++);
        Clob attr5Clob = rset.getClob(idx++);
        String attr5 = getStringFromClob(attr5Clob);
        String message = rset.getString(idx++);
        int benefit = rset.getInt(idx++);
        String finding = rset.getString(idx++);

        // Renaming here is what lets getRewriteRecommendation and getRecommendationsOfType find
        // rewrite actions under RESTRUCTURE_SQL_RECOMM.
        if (RESTRUCTURE_SQL_COMMAND.equals(command)) {
          command = RESTRUCTURE_SQL_RECOMM;
        }
        Action a = new Action(actionId, command, attr1, attr2, attr3, attr4, attr5, message);
        // Each row is one action; rows with the same recId share one Recommendation, whose benefit
        // comes from the first row seen for that recId.
        Recommendation r = findRecommendation(recId);
        if (r == null) {
          r = new Recommendation(taskId, taskName, recId, benefit);
          recommendations.addElement(r);
        }
        r.addAction(a);
        // The finding is added once per action row, so a recommendation with three actions gets
        // three findings.
        r.addFinding(finding);
      }
    } finally {
      JDBCUtil.close(stmt, rset);
    }
  }

  /**
   * Returns null for an empty CLOB; otherwise returns at most 32768 characters, using the same cap
   * as the SQL text.
   */
  private String getStringFromClob(Clob value) throws SQLException {
    String strValue = null;
    long length_ = value.length();
    if (length_ > 0) {
      int length = 32767 + 1;
      if (length > length_)
        length = (int) length_;
      strValue = value.getSubString(1, length);
    }
    return strValue;
  }

  private void queryRationales() throws SQLException, SQLTuningException {
    if (taskId == -1 || advisorObjectId == -1) {
      ResourceBundle rb = ResourceBundle.getBundle(
       (sqlMsgClass == null
        ? (sqlMsgClass = lookupClass("oracle.sysman.db.rsc.inst.SQLMsg"))
        : sqlMsgClass).getName(), getLocale());
      throw new SQLTuningException(rb.getString("TASKID_N_ADVIOSROBJECTID_NOT_SPECIFIED"));
    }
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try {
      stmt = connection.prepareStatement(TuningSQL.getRationale);
      stmt.setInt(1, taskId);
      stmt.setInt(2, advisorObjectId);
      rset = stmt.executeQuery();
      // Column order: recId, message, attr1.
      while (rset.next()) {
        int recId = rset.getInt(1);
        String message = rset.getString(2);
        String attr1 = rset.getString(3);
        Rationale rationale = new Rationale(message, attr1);
        // Rationales attach only to recommendations already loaded, so this must run after
        // queryRecommendations; rows for unknown ids are dropped.
        Recommendation r = findRecommendation(recId);
        if (r != null)
          r.addRationale(rationale);
      }
    } finally {
      JDBCUtil.close(stmt, rset);
    }
  }

  /**
   * Returns a vector of recommendations having the specified type.
   * 
   * @param type
   * @return Vector of recommendation
   * @throws SQLException
   * @throws SQLTuningException
   */
  public Vector getRecommendationsOfType(String type) throws SQLException, SQLTuningException {
    // The match is an exact string compare with the action command. The break puts each
    // recommendation in at most once, even when several of its actions match.
    Vector recommendationsOfType = new Vector();
    // The local variable hides the field; going through getRecommendations makes sure the data is
    // loaded.
    Vector recommendations = getRecommendations();
    int recCount = recommendations.size();
    for (int i = 0; i < recCount; i++) {
      Recommendation rec = (Recommendation) recommendations.elementAt(i);
      Vector actions = rec.getActions();
      int actionCount = actions.size();
      for (int j = 0; j < actionCount; j++) {
        Action action = (Action) actions.elementAt(j);
        String command = action.getCommand();
        if (command.equals(type)) {
          recommendationsOfType.addElement(rec);
          break;
        }
      }
    }
    return recommendationsOfType;
  }

  /**
   * Returns the error recommendation for this task if one exists.
   * 
   * @return An error recommendation if one exists otherwise return null. 
   * @throws SQLException
   * @throws SQLTuningException
   */
  public Recommendation getErrorRecommendation() throws SQLException, SQLTuningException {
    Vector recommendations = getRecommendations();
    int recCount = recommendations.size();
    for (int i = 0; i < recCount; i++) {
      Recommendation rec = (Recommendation) recommendations.elementAt(i);
      // Reserved id -1 marks the entry built by queryErrors.
      if (rec.recId == -1) {
        return rec;
      }
    }
    return null;
  }

  /**
   * Returns the miscellaneous recommendation for this task if one exists.
   * 
   * @return A miscellaneous recommendation if one exists otherwise return null. 
   * @throws SQLException
   * @throws SQLTuningException
   */
  public Recommendation getMiscRecommendation() throws SQLException, SQLTuningException {
    Vector recommendations = getRecommendations();
    int recCount = recommendations.size();
    for (int i = 0; i < recCount; i++) {
      Recommendation rec = (Recommendation) recommendations.elementAt(i);
      // Reserved id -2 marks the entry built by queryMiscs.
      if (rec.recId == -2) {
        return rec;
      }
    }
    return null;
  }

  /**
   * Returns the statistics recommendation for this task if one exists.
   * 
   * @return A statistics recommendation if one exists otherwise return null. 
   * @throws SQLException
   * @throws SQLTuningException
   */
  public StatisticsRecommendation getStatisticsRecommendation() throws SQLException, SQLTuningException {
    // Both lists are new vectors from getRecommendationsOfType, so addAll below changes no cached
    // data.
    Vector rs1 = getRecommendationsOfType("GATHER TABLE STATISTICS");
    Vector rs2 = getRecommendationsOfType("GATHER INDEX STATISTICS");
    Vector rs = null;
    // Null only when neither table nor index statistics were recommended.
    if ((rs1 == null || rs1.size() == 0) && (rs2 == null || rs2.size() == 0))
      return null;
    if (rs1 == null || rs1.size() == 0) {
      rs = rs2;
    } else {
      if (rs2 == null || rs2.size() == 0) {
        rs = rs1;
      } else {
        // When both kinds exist, table-statistics recommendations come first, then index ones.
        rs1.addAll(rs2);
        rs = rs1;
      }
    }
    StatisticsRecommendation r = new StatisticsRecommendation(rs);
    return r;
  }

  /**
   * Returns the hintset recommendation for this task if one exists.
   * 
   * @return A hintset recommendation if one exists otherwise return null. 
   * @throws SQLException
   * @throws SQLTuningException
   */
  public HintsetRecommendation getHintsetRecommendation() throws SQLException, SQLTuningException {
    Vector rs = getRecommendationsOfType("ACCEPT SQL PROFILE");
    if (rs == null || rs.size() == 0)
      return null;
    HintsetRecommendation r = new HintsetRecommendation(rs);
    return r;
  }

  /**
   * Returns the rewrite recommendation for this task if one exists.
   * 
   * @return A rewrite recommendation if one exists otherwise return null. 
   * @throws SQLException
   * @throws SQLTuningException
   */
  public RewriteRecommendation getRewriteRecommendation() throws SQLException, SQLTuningException {
    Vector rs = getRecommendationsOfType(RESTRUCTURE_SQL_RECOMM);
    if (rs == null || rs.size() == 0)
      return null;
    RewriteRecommendation r = new RewriteRecommendation(rs);
    return r;
  }

  /**
   * Returns the index recommendation for this task if one exists.
   * 
   * @return A index recommendation if one exists otherwise return null. 
   * @throws SQLException
   * @throws SQLTuningException
   */
  public IndexRecommendation getIndexRecommendation() throws SQLException, SQLTuningException {
    Vector rs = getRecommendationsOfType("CREATE INDEX");
    if (rs == null || rs.size() == 0)
      return null;
    IndexRecommendation r = new IndexRecommendation(rs);
    return r;
  }

  public Vector getActionsForIndexRecommendations() throws SQLException, SQLTuningException {
    // Built once and then reused, so reload does not refresh it; its order sets the row numbers
    // for setIndexActionsSelection.
    if (m_indexActions == null) {
      m_indexActions = new Vector();
      Vector recommendations = getRecommendationsOfType("CREATE INDEX");
      int size = recommendations.size();
      for (int i = 0; i < size; i++) {
        Recommendation rec = (Recommendation) recommendations.elementAt(i);
        Vector as = rec.getActions();
        m_indexActions.addAll(as);
      }
    }
    return m_indexActions;
  }

  public Vector getActionsForStatisticsRecommendations() throws SQLException, SQLTuningException {
    // Built once; index-statistics actions come before table-statistics actions, and
    // getGatherStatisticsCommand emits them in that order.
    if (m_statsActions == null) {
      m_statsActions = new Vector();
      Vector recommendations = getRecommendationsOfType("GATHER INDEX STATISTICS");
      int size = recommendations.size();
      for (int i = 0; i < size; i++) {
        Recommendation rec = (Recommendation) recommendations.elementAt(i);
        Vector as = rec.getActions();
        m_statsActions.addAll(as);
      }

      recommendations = getRecommendationsOfType("GATHER TABLE STATISTICS");
      size = recommendations.size();
      for (int i = 0; i < size; i++) {
        Recommendation rec = (Recommendation) recommendations.elementAt(i);
        Vector as = rec.getActions();
        m_statsActions.addAll(as);
      }
    }
    return m_statsActions;
  }

  /**
   * Returns the recommendations for this task.  This has the side effect of querying the
   * recommendations if necessary.
   * 
   * @return Vector of recommendation
   * @throws SQLException
   * @throws SQLTuningException
   */
  public Vector getRecommendations() throws SQLException, SQLTuningException {
    // First-load order: actions build the recommendations, errors and misc add their reserved
    // entries, and rationales attach last because they need the recommendations already present.
    if (recommendations == null) {
      queryRecommendations();
      queryErrors();
      queryMiscs();
      queryRationales();
    }

    return recommendations;
  }

  /**
   * Writes a plain-text listing of commands, messages and rationales for the vector passed in, not
   * for the field.
   */
  public String dumpRecommendations(Vector recommendations) throws SQLException, SQLTuningException {
    StringBuffer buf = new StringBuffer();
    int rcount = recommendations.size();
    buf.append("" + rcount + " recommendations\n");
    for (int i = 0; i < rcount; i++) {
      Recommendation rec = (Recommendation) recommendations.elementAt(i);
      buf.append("Recommendation " + i + "\n");
      buf.append("----------------\n");
      Vector actions = rec.getActions();
      int acount = actions.size();
      for (int j = 0; j < acount; j++) {
        buf.append("Action " + j + "\n");
        buf.append("--------\n");
        Action action = (Action) actions.elementAt(j);
        buf.append("command = " + action.getCommand() + "\n");
        buf.append("message = " + action.getMessage() + "\n");
      }
      Vector rationales = rec.getRationales();
      int tcount = rationales.size();
      for (int j = 0; j < tcount; j++) {
        Rationale rat = (Rationale) rationales.elementAt(j);
        buf.append("Rationale " + j + " = " + rat.getMessage() + "\n");
      }
    }

    return buf.toString();
  }

  /**
   * Create the sql profile.  This basically created a hint set that can be associated with the task.
   * 
   * @return The error message if one is returned from the sql query, null otherwise.
   */
  public String createHintset() {
    OracleCallableStatement sqlStmt = null;
    String error = null;
    String stmt = null;

    if (connection.isVersionEqualOrHigher("10.1.0.2")) {
      stmt = TuningSQL.implementHintsetRecommendation;
    } else // releases before 10.1.0.2 (beta)
    {
      stmt = TuningSQL.implementHintsetRecommendationBETA;
    }

    try {
      // Parameter 1 is a VARCHAR output, registered before execute; then come task name, advisor
      // object id and, on newer versions, owner.
      sqlStmt = (OracleCallableStatement) connection.prepareCall(stmt);
      sqlStmt.registerOutParameter(1, java.sql.Types.VARCHAR);
      sqlStmt.setString(2, getTaskName());
      sqlStmt.setInt(3, advisorObjectId);
      if (connection.isVersionEqualOrHigher("10.1.0.2")) {
        // getTaskOwner returns only what setTaskOwner stored, so the owner must be set before this
        // call.
        sqlStmt.setString(4, getTaskOwner());
      }
      sqlStmt.execute();
    } catch (SQLException e) {
      s_log.error(e, e);
      error = e.getMessage();
    } catch (SQLTuningException e) {
      s_log.error(e, e);
      error = e.getMessage();
    } finally {
      JDBCUtil.close(sqlStmt);
    }
    return error;
  }

  public void setIndexActionsSelection(int[] rowNums) throws SQLException, SQLTuningException {
    // Makes sure the cached index action list exists, because the row numbers refer to positions
    // in it.
    if (m_indexActions == null) {
      getActionsForIndexRecommendations();
    }

    // unselect all the actions first
    int size = m_indexActions.size();
    // Clearing every flag first means the result reflects only rowNums, not earlier selections.
    for (int i = 0; i < size; i++) {
      Action action = (Action) m_indexActions.get(i);
      action.setSelected(false);
    }

    // Null or empty input leaves every action unselected.
    if (rowNums == null || rowNums.length == 0) {
      return;
    }

    for (int i = 0; i < rowNums.length; i++) {
      // Row numbers are zero-based positions in m_indexActions; a number outside the list makes
      // Vector.get throw.
      Action action = (Action) m_indexActions.get(rowNums[i]);
      action.setSelected(true);
    }
  }

  public String createIndexes(ScheduleBean schedule) throws SQLException {
    // getCreateIndexCommand reads the cached index actions, so getActionsForIndexRecommendations
    // must have run; showSQL true gives the block with single quotes that runs as the job action.
    String command = getCreateIndexCommand(true);
    return execute(command, schedule);
  }

  public String gatherStatistics(ScheduleBean schedule) throws SQLException {
    // Reads the cached statistics actions, so getActionsForStatisticsRecommendations must run
    // first or no command is built.
    String command = getGatherStatisticsCommand(true);
    return execute(command, schedule);
  }

  /**
   * Returns a one-element list with the block for the current implementation type, or "" when
   * there is none or the type is SQL_PROFILE_RECOM.
   */
  public Vector getSqlList() {
    Vector sqllist = new Vector();
    String sql = null;
    int recomType = getCurrentImplementationType();
    if (recomType == INDEX_RECOM) {
      sql = getCreateIndexCommand(true);
    } else if (recomType == STATISTICS_RECOM) {
      sql = getGatherStatisticsCommand(true);
    }
    if (sql == null) {
      sql = "";
    }
    sqllist.addElement(sql);
    return sqllist;
  }

  public String getPlanHashValue() {
    // Any failure is swallowed and the value stays "-1", so the next call tries again.
    if (m_planHashValue.equals("-1")) {
      try {
        if (tuningResults == null) {
          initTuningResults();
        }
        SQLStmt stmt = tuningResults.findStmtByAdvisorObjectId(advisorObjectId);
        m_planHashValue = String.valueOf(stmt.getPlanHashValue());
      } catch (Exception e) {
        //here swallow the exception
      }
    }
    return m_planHashValue;
  }

  public void setPlanHashValue(String planHashValue) {
    m_planHashValue = planHashValue;
  }

  public String getTaskOwner() {
    return m_taskOwner;
  }

  public void setTaskOwner(String owner) {
    m_taskOwner = owner;
  }

  public String getTaskCompletedTime() throws SQLException, SQLTuningException {
    // Formatted once with medium date and time styles in the bean locale; a missing end date is
    // cached as "", so it is not queried again.
    if (m_taskCompletedTime == null) {
      if (tuningResults == null) {
        initTuningResults();
      }

      DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getLocale());
      Date endDate = tuningResults.getExecutionEndDate();
      if (endDate == null) {
        m_taskCompletedTime = "";
      } else {
        m_taskCompletedTime = dateFormat.format(endDate);
      }
    }

    return m_taskCompletedTime;
  }

  public void setTaskCompletedTime(String t) {
    m_taskCompletedTime = t;
  }

  public Timestamp getExecutionStartTimestamp() {
    return m_execStart;
  }

  public void setExecutionStartTimestamp(Timestamp execStart) {
    m_execStart = execStart;
  }

  public Timestamp getExecutionEndTimestamp() {
    return m_execEnd;
  }

  public void setExecutionEndTimestamp(Timestamp execEnd) {
    m_execEnd = execEnd;
  }

  /**
   * showSQL false doubles each quote that wraps a literal, so the block can be embedded inside
   * another quoted string.
   */
  protected String getCreateIndexCommand() {
    return getCreateIndexCommand(false);
  }

  protected String getCreateIndexCommand(boolean showSQL) {
    // Null when the index actions were never loaded; an empty list also gives null because no
    // header is written.
    if (m_indexActions == null) {
      return null;
    }

    String command = null;
    int size = m_indexActions.size();
    if (size > 0) {
      // Each action becomes an assignment of its DDL text to cmd followed by EXECUTE IMMEDIATE,
      // all inside one anonymous block.
      command = "declare\n cmd varchar2(400);\n sname varchar2(400);\n begin\n";
    }
    for (int i = 0; i < size; i++) {
      Action action = (Action) m_indexActions.get(i);
      // With showSQL true this writes " cmd := '<ddl>';"; with false each of the two quotes is
      // doubled to "''".
      command += " cmd := '";
      if (!showSQL)
        command += "'";
      command += TuningSQL.getIndexCreateCommand(action);
      if (!showSQL)
        command += "'";
      command += "';\n EXECUTE IMMEDIATE cmd;\n";
    }
    if (size > 0) {
      try {
        // If a SQL profile is also recommended, its creation call is added to the same block,
        // after the indexes; a failure while checking just leaves it out.
        HintsetRecommendation hintsetRecom = getHintsetRecommendation();
        if (hintsetRecom != null) {
          command += TuningSQL.getCreateHintsetCommand(getTaskName(), advisorObjectId, showSQL);
        }
      } catch (Exception e) {/* do nothing */
      }

      // END is written only when the block was opened, so a null command stays null.
      command += "\nEND;\n";
    }
    return command;
  }

  protected String getGatherStatisticsCommand() {
    return getGatherStatisticsCommand(false);
  }

  /**
   * Produces one DBMS_STATS call per cached statistics action, wrapped in begin/end, or null when
   * the list is missing or empty.
   */
  protected String getGatherStatisticsCommand(boolean showSQL) {
    String command = null;
    int size = 0;
    if (m_statsActions != null) {
      size = m_statsActions.size();
    }
    if (size > 0) {
      StringBuffer cmd = new StringBuffer("begin\n");
      for (int i = 0; i < size; i++) {
        Action action = (Action) m_statsActions.get(i);
        String cmdType = action.getCommand();
        // Table: "dbms_stats.gather_table_stats(ownname => '<attr1>', tabname => '<attr2>', estimate_percent => DBMS_STATS.AUTO_SAMPLE_SIZE[, cascade=>TRUE], method_opt=>'FOR ALL COLUMNS SIZE AUTO')"
        // Index: "dbms_stats.gather_index_stats(ownname => '<attr1>', indname => '<attr2>', estimate_percent => DBMS_STATS.AUTO_SAMPLE_SIZE)"
        boolean bGatherTabStat = "GATHER TABLE STATISTICS".equals(cmdType);
        if (bGatherTabStat) {
          cmd.append("dbms_stats.gather_table_stats(ownname => '");
        } else {
          cmd.append("dbms_stats.gather_index_stats(ownname => '");
        }

        // These extra quotes pair with the doubled quotes from quoteLiteralValue when showSQL is
        // false, so the output stays valid once the block is embedded in another literal.
        if (!showSQL)
          cmd.append("'");
        cmd.append(quoteLiteralValue(action.getAttr1(), showSQL)).append("'");
        if (!showSQL)
          cmd.append("'");
        cmd.append(", ");

        if (bGatherTabStat) {
          cmd.append("tabname ");
        } else {
          cmd.append("indname ");
        }
        cmd.append("=> '");
        if (!showSQL)
          cmd.append("'");
        cmd.append(quoteLiteralValue(action.getAttr2(), showSQL));
        cmd.append("'");
        if (!showSQL)
          cmd.append("'");
        cmd.append(", estimate_percent => DBMS_STATS.AUTO_SAMPLE_SIZE"); //hard code auto sampling

        // The cascade option is added only for table actions whose attr3 is exactly "CASCADE";
        // index calls never get it.
        if (bGatherTabStat && "CASCADE".equals(action.getAttr3())) {
          cmd.append(", cascade=>TRUE");
        }

        if (bGatherTabStat) {
          cmd.append(", method_opt=>");
          if (!showSQL)
            cmd.append("'");
          cmd.append("'FOR ALL COLUMNS SIZE AUTO'");
          if (!showSQL)
            cmd.append("'");
        }

        cmd.append(");\n");
      }
      cmd.append("end;\n");
      command = cmd.toString();
    }
    return command;
  }

  private String execute(String command, ScheduleBean schedule) throws SQLException {
    String startDate;
    // "now" leaves out start_date entirely; any other schedule type puts the schedule's timestamp
    // text straight into the call.
    if (schedule.getScheduleTypeSB().equals("now")) {
      startDate = "sysdate";
    } else {
      startDate = schedule.getStartTIMESTAMPTZStr();
    }

    // The comment bind exists only when a comment is set, so the number of parameters varies
    // between 2 and 3.
    boolean hasComment = m_jobComment != null && m_jobComment.length() > 0;

    StringBuffer sql = new StringBuffer();
    sql.append("begin ");
    sql.append("DBMS_SCHEDULER.CREATE_JOB(");
    sql.append("job_name => ?, ");
    sql.append("job_type => 'PLSQL_BLOCK', ");
    sql.append("job_action => ?, ");

    if (!startDate.equals("sysdate")) {
      sql.append("start_date => " + startDate + ", ");
    }
    // Jobs are created enabled, so they run on their own at the start date without a further call.
    sql.append("enabled => TRUE");
    if (hasComment) {
      sql.append(", comments => ?");
    }
    sql.append(");\n");
    sql.append("end;");
    CallableStatement stmt = null;
    try {
      stmt = connection.prepareCall(sql.toString());
      // Binds follow the order of the placeholders: job name, PL/SQL block, then the optional
      // comment.
      stmt.setString(1, m_jobName);
      stmt.setString(2, command);
      if (hasComment) {
        stmt.setString(3, m_jobComment);
      }
      stmt.execute();
    } finally {
      JDBCUtil.close(stmt);
    }

    return m_jobName;
  }

  /**
   * Doubles single quotes once for a plain literal, and twice more-deep when showSQL is false:
   * "O'X" becomes "O''X" with showSQL true and "O''''X" with false. Null stays null.
   */
  private static String quoteLiteralValue(String value, boolean showSQL) {
    if (value == null) {
      return null;
    }
    String quoted = value.replace("'", "''");
    return showSQL ? quoted : quoted.replace("'", "''");
  }

  public SqltunePlanStepEntity getOrigPlanRootStep() throws Exception {
    return initExplainPlan(ORIGINAL_XPLAN_TYPE);
  }

  public SqltunePlanStepEntity getHintPlanRootStep() throws Exception {
    return initExplainPlan(NEW_XPLAN_W_HINT_TYPE);
  }

  public SqltunePlanStepEntity getIndPlanRootStep() throws Exception {
    return initExplainPlan(NEW_XPLAN_W_IND_TYPE);
  }

  public boolean isOriginalWithAdjusted() {
    return m_isOriginalWithAdjusted;
  }

  /**
   * Depth-first search that stops at the first step, the root or any descendant, with a non-empty
   * object node.
   */
  private boolean getShowObjectNode(SqltunePlanStepEntity rootStep) {
    boolean show = false;

    String rootObjectNode = rootStep.getObjectNode();
    if (rootObjectNode != null && rootObjectNode.length() > 0) {
      show = true;
    } else {
      ArrayList children = rootStep.getChildren();
      for (int i = 0; i < children.size(); i++) {
        SqltunePlanStepEntity child = (SqltunePlanStepEntity) children.get(i);
        if (getShowObjectNode(child)) {
          show = true;
          break;
        }
      }
    }

    return show;
  }

  public boolean isOriginalPlanAvailable() throws Exception {
    // Loads, and caches, the original plan as a side effect.
    return getOrigPlanRootStep() != null;
  }

  private SqltunePlanStepEntity initExplainPlan(String planType) throws Exception {
    // check if this plan is initialized
    if (planType.equals(ORIGINAL_XPLAN_TYPE) && m_origPlanRootStep != null) {
      return m_origPlanRootStep;
    } else if (planType.equals(NEW_XPLAN_W_HINT_TYPE) && m_hintPlanRootStep != null) {
      return m_hintPlanRootStep;
    } else if (planType.equals(NEW_XPLAN_W_IND_TYPE) && m_indPlanRootStep != null) {
      return m_indPlanRootStep;
    }

    SqltunePlanStepEntity rootStep = null;

    // Every step is built with this placeholder statement, which has empty text.
    SqlEntity sql = new SqlEntity(""); // temporarily create one
    DbExplainPlanContext context = new DbExplainPlanContext(taskId, advisorObjectId, planType);
    // Plan rows come from the EXPLAIN_PLAN metric for this target, keyed by task id, advisor
    // object id and plan type.
    MetricResult result = DBUtil.getMetricResult(getServletRequest(), getTargetName(), getTargetType(),
          "EXPLAIN_PLAN", context);

    if (result != null) {
      Vector rows = result.getValueRows();
      if (rows != null) {
        SqltunePlanStepEntity step = null;
        int numRows = rows.size();

        // for the original plan, the first value row tells whether the plan comes with adjusted cost.
        // if so, the rows alternate between the adjusted and the original values of each step.

        if (planType.equals(ORIGINAL_XPLAN_TYPE)) {
          // Only the first row is checked for the marker, and that sets the flag for the whole
          // plan.
          ValueRow row = (ValueRow) rows.elementAt(0);

          String firstAttribute = row.getValue("attribute");
          m_isOriginalWithAdjusted = firstAttribute.equals(ORIGINAL_WITH_ADJUSTED_TYPE);
          if (m_isOriginalWithAdjusted) {
            // Halved because each step uses two rows: 10 rows with adjusted cost give 5 steps.
            numRows = numRows / 2;
          }
        }

        // Maps a step id to its step so that later rows can find their parent by parentId; parents
        // must arrive before their children.
        ArrayList parents = new ArrayList(numRows);

        for (int i = 0; i < numRows; i++) {
          ValueRow row;
          ValueRow origRow = null;
          if (planType.equals(ORIGINAL_XPLAN_TYPE) && m_isOriginalWithAdjusted) {
            // Step i takes its shown values from row 2i and its original cost values from row
            // 2i+1.
            row = (ValueRow) rows.elementAt(2 * i);
            origRow = (ValueRow) rows.elementAt(2 * i + 1);
          } else {
            row = (ValueRow) rows.elementAt(i);
          }

          if (row != null) {
            int id = (int) row.getNumValue("id");
            String operation = row.getValue("operation");

            // Id 0 is the root; every other step is attached to the step stored at its parentId.
            if (id == 0) {
              step = new SqltunePlanStepEntity(sql, id, operation);
              rootStep = step;
            } else {
              SqltunePlanStepEntity parent = (SqltunePlanStepEntity) parents.get((int) row
                    .getNumValue("parentId"));

              step = new SqltunePlanStepEntity(sql, parent, id, operation);
            }

            step.setOptions(row.getValue("options"));
            step.setCost((long) row.getNumValue("cost"));
            step.setCardinality((long) row.getNumValue("cardinality"));
            step.setBytes((long) row.getNumValue("bytes"));
            step.setObjectOwner(row.getValue("objectOwner"));
            step.setObjectName(row.getValue("objectName"));
            step.setOptimizer(row.getValue("optimizer"));
            step.setObjectNode(row.getValue("objectNode"));
            step.setObjectType(row.getValue("objectType"));
            step.setCpuCost((long) row.getNumValue("cpuCost"));
            step.setIoCost((long) row.getNumValue("ioCost"));
            step.setTime((long) row.getNumValue("time"));

            if (origRow != null) {
              step.setOrigCost((long) origRow.getNumValue("cost"));
              step.setOrigCpuCost((long) origRow.getNumValue("cpuCost"));
              step.setOrigIoCost((long) origRow.getNumValue("ioCost"));
            }

            // Pads with nulls up to the id before storing the step: with ids 0, 1 and 3 the list
            // grows [s0], [s0, s1], then [s0, s1, null, s3].
            int parentCount = parents.size();
            if (id >= parentCount) {
              while (parentCount++ < id)
                parents.add(null);
              parents.add(step);
            } else {
              parents.set(id, step);
            }
          }
        }
      }
    }

    // save the root step
    if (planType.equals(ORIGINAL_XPLAN_TYPE)) {
      m_origPlanRootStep = rootStep;

      // The object-node flag is computed only for a non-null tree; otherwise it keeps its last
      // value.
      if (rootStep != null) {
        // cache the flag
        m_showObjectNodeInOriginal = getShowObjectNode(m_origPlanRootStep);
      }
    } else if (planType.equals(NEW_XPLAN_W_HINT_TYPE)) {
      m_hintPlanRootStep = rootStep;

      if (rootStep != null) {
        m_showObjectNodeInHint = getShowObjectNode(m_hintPlanRootStep);
      }
    } else if (planType.equals(NEW_XPLAN_W_IND_TYPE)) {
      m_indPlanRootStep = rootStep;

      if (rootStep != null) {
        m_showObjectNodeInIndex = getShowObjectNode(m_indPlanRootStep);
      }
    }

    return rootStep;
  }

  public DataObject getTreeDataForOrigPlan() throws Exception {
    // Built once; later calls return the same node tree.
    if (m_origPlanRootNode == null) {
      m_origPlanRootNode = getExplainPlanSteps(ORIGINAL_XPLAN_TYPE);
    }

    return m_origPlanRootNode;
  }

  public DataObject getTreeDataForNewHintsetPlan() throws Exception {
    DataObject planNode = null;
    // The tree is built only when a SQL profile is recommended; otherwise null is returned and no
    // plan is fetched.
    HintsetRecommendation hintsetRecom = getHintsetRecommendation();

    if (hintsetRecom != null) {
      if (m_hintPlanRootNode == null) {
        m_hintPlanRootNode = getExplainPlanSteps(NEW_XPLAN_W_HINT_TYPE);
      }

      planNode = m_hintPlanRootNode;
    }

    return planNode;
  }

  public DataObject getTreeDataForNewIndexPlan() throws Exception {
    DataObject planNode = null;
    // The tree is built only when an index is recommended; otherwise null is returned.
    IndexRecommendation indexRecom = getIndexRecommendation();

    if (indexRecom != null) {
      if (m_indPlanRootNode == null) {
        m_indPlanRootNode = getExplainPlanSteps(NEW_XPLAN_W_IND_TYPE);
      }

      planNode = m_indPlanRootNode;
    }

    return planNode;
  }

  /**
   * Turns a cached step tree into UI nodes. The root is disabled and expanded; branches are
   * expanded; leaves are not expandable.
   */
  private DataObject getExplainPlanSteps(String type) throws Exception {
    SqltunePlanStepEntity planStep = initExplainPlan(type);
    DictionaryData rootNode = null;
    if (planStep != null) {
      rootNode = createNode(planStep, "expanded", true);
      ArrayList children = planStep.getChildren();
      // make the child list for the root node.
      addChildToParent(rootNode, children);
      // set executin orders after adding all of the child nodes.
      setExecutionOrders(rootNode, new int[] { 0 });

      boolean showObjectNode = false;
      if (type.equals(ORIGINAL_XPLAN_TYPE)) {
        showObjectNode = m_showObjectNodeInOriginal;
      } else if (type.equals(NEW_XPLAN_W_HINT_TYPE)) {
        showObjectNode = m_showObjectNodeInHint;
      } else if (type.equals(NEW_XPLAN_W_IND_TYPE)) {
        showObjectNode = m_showObjectNodeInIndex;
      }

      // Applied after the tree is complete, so every node gets the same flag as its plan.
      setShowObjectNode(rootNode, showObjectNode);
    }

    return rootNode;
  }

  private void setShowObjectNode(DictionaryData rootNode, boolean showObjectNode) {
    // Recurses through the whole tree and puts the flag on every node, leaves and branches alike.
    GenDataObjectList childList = (GenDataObjectList) rootNode.selectValue(null, "nodes");

    if (childList == null || childList.getMax() == 0) { // leaf nodes
      rootNode.put("showObjectNode", new Boolean(showObjectNode));
    } else { // branch nodes
      for (int i = 0; i < childList.getMax(); i++) {
        DictionaryData childNode = (DictionaryData) (childList.getItem(i));
        setShowObjectNode(childNode, showObjectNode);
      }
      rootNode.put("showObjectNode", new Boolean(showObjectNode));
    }
  }

  /**
   * Numbers the nodes in post-order from 1, passing the counter in a one-element array so all
   * calls share it. A root with a leaf A and a branch B over a leaf C gives A=1, C=2, B=3, root=4.
   */
  private void setExecutionOrders(DictionaryData rootNode, int[] orders) {
    GenDataObjectList childList = (GenDataObjectList) rootNode.selectValue(null, "nodes");

    if (childList == null || childList.getMax() == 0) { // leaf nodes
      rootNode.put("xp_order", String.valueOf(++orders[0]));
    } else { // branch nodes
      for (int i = 0; i < childList.getMax(); i++) {
        DictionaryData childNode = (DictionaryData) (childList.getItem(i));
        setExecutionOrders(childNode, orders);
      }
      rootNode.put("xp_order", String.valueOf(++orders[0]));
    }
  }

  /**
   * Negative numeric values mean missing and become empty strings; an original cost and its marker
   * icon appear only when both the value and its original are zero or more.
   */
  private DictionaryData createNode(SqltunePlanStepEntity planStep, String expandKey, boolean disabled) {
    ResourceBundle rb = ResourceBundle.getBundle(
     (sqlMsgClass == null
      ? (sqlMsgClass = lookupClass("oracle.sysman.db.rsc.inst.SQLMsg"))
      : sqlMsgClass).getName(), getLocale());
    DictionaryData data = new DictionaryData();

    if (planStep.getId() >= 0) {
      data.put("xp_id", String.valueOf(planStep.getId())); // these numbers should not be translated
    } else {
      data.put("xp_id", "");
    }

    long cost = planStep.getCost();
    if (cost >= 0) {
      data.put("xp_cost", String.valueOf(cost));

      long origCost = planStep.getOrigCost();
      if (origCost >= 0) {
        // The original value is prefixed with a localized label, so it is shown as text rather
        // than a number.
        data.put("xp_orig_cost", rb.getString("ORIGINAL_VALUE_LABEL") + String.valueOf(origCost)); // these numbers should not be translated
        data.put("xp_orig_cost_icon", getImagePath(CHANGED_ITEM_IMAGE));
      }
    } else {
      data.put("xp_cost", "");
    }

    if (planStep.getTime() >= 0) {
      data.put("xp_time", String.valueOf(planStep.getTime())); // these numbers should not be translated
    } else {
      data.put("xp_time", "");
    }

    long cpuCost = planStep.getCpuCost();
    if (cpuCost >= 0) {
      data.put("xp_cpu_cost", String.valueOf(cpuCost)); // this number should not be translated

      long origCpuCost = planStep.getOrigCpuCost();
      if (origCpuCost >= 0) {
        data.put("xp_orig_cpu_cost", rb.getString("ORIGINAL_VALUE_LABEL") + String.valueOf(origCpuCost)); // these numbers should not be translated
        data.put("xp_orig_cpu_cost_icon", getImagePath(CHANGED_ITEM_IMAGE));
      }
    } else {
      data.put("xp_cpu_cost", "");
    }

    long ioCost = planStep.getIoCost();
    if (ioCost >= 0) {
      data.put("xp_io_cost", String.valueOf(ioCost)); // these numbers should not be translated

      long origIoCost = planStep.getOrigIoCost();
      if (origIoCost >= 0) {
        data.put("xp_orig_io_cost", rb.getString("ORIGINAL_VALUE_LABEL") + String.valueOf(origIoCost)); // these numbers should not be translated
        data.put("xp_orig_io_cost_icon", getImagePath(CHANGED_ITEM_IMAGE));
      }
    } else {
      data.put("xp_io_cost", "");
    }

    if (planStep.getCardinality() >= 0) {
      // The key is spelled "xp_cadinality", and the page that reads it must use that same
      // spelling.
      data.put("xp_cadinality", String.valueOf(planStep.getCardinality())); // these numbers should not be translated
    } else {
      data.put("xp_cadinality", "");
    }

    if (planStep.getBytes() >= 0) {
      // Shown in kilobytes through getKBytes, matching the XP_KBYTES header.
      data.put("xp_bytes", String.valueOf(getKBytes(planStep.getBytes()))); // these numbers should not be translated
    } else {
      data.put("xp_bytes", "");
    }

    String objectType = planStep.getObjectType();
    if (objectType == null) {
      objectType = "";
    }
    data.put("xp_object_type", objectType);

    String objectNode = planStep.getObjectNode();
    if (objectNode == null) {
      objectNode = "";
    }

    data.put("xp_object_node", objectNode);

    // object column
    data.put("xp_object", getObjectName(planStep));

    // operation column which is set to the text of the node
    String op = getOperation(planStep);
    if (op != null)
      data.put("text", getOperation(planStep));
    else
      data.put("text", "");
    data.put("expandable", expandKey);
    // Every node starts with an empty child list, which addChildToParent, setExecutionOrders and
    // setShowObjectNode read through the "nodes" key.
    data.put("nodes", new GenDataObjectList(false));
    data.put("disabled", new Boolean(disabled));

    String operation = planStep.getOperation();
    // A link is tried only when owner, name and operation are all present.
    if (planStep.getObjectOwner() != null && planStep.getObjectName() != null && operation != null) {
      String objURL = getObjectURL(planStep.getObjectOwner(), planStep.getObjectName(), operation, m_currentUrl);
      if (objURL != null)
        data.put("objURL", objURL);
    }
    return data;
  }

  private void addChildToParent(DictionaryData parentNode, ArrayList children) {
    if (children == null || children.size() == 0) {
      return;
    }
    // The list set up by createNode is used; a new one is made only if the key is missing.
    GenDataObjectList childList = (GenDataObjectList) parentNode.selectValue(null, "nodes");

    if (childList == null) {
      childList = new GenDataObjectList(false);
    }

    int size = children.size();
    for (int i = 0; i < size; i++) {
      SqltunePlanStepEntity step = (SqltunePlanStepEntity) children.get(i);
      DictionaryData childNode;
      // Recursion goes depth first, so a child's own children are attached before the child joins
      // its parent's list.
      if (step.getChildren().size() > 0) {
        childNode = createNode(step, "expanded", false);
        addChildToParent(childNode, step.getChildren());
      } else {
        childNode = createNode(step, "no", false);
      }
      childList.addItem(childNode);
    }
  }

  private String getKBytes(long bytes) {
    // Divides by 1024 and always shows three decimals in the default locale: 1536 bytes gives
    // 1.500.
    double kbytes = (double) bytes / (double) (1024);
    DecimalFormat threeDigits = new DecimalFormat();
    threeDigits.setMaximumFractionDigits(3);
    threeDigits.setMinimumFractionDigits(3);
    return threeDigits.format(kbytes);
  }

  private String getOperation(SqltunePlanStepEntity planStep) {
    String operation = planStep.getOperation();
    String options = planStep.getOptions();
    // Joins operation and options with a space, for example "TABLE ACCESS" and "FULL" give "TABLE
    // ACCESS FULL".
    StringBuffer step = new StringBuffer(operation);
    if (options != null && options.length() > 0) {
      step.append(' ');
      step.append(options);
    }
    return step.toString();
  }

  /**
   * Returns the object name or "" when it is null or empty.
   */
  private String getObjectName(SqltunePlanStepEntity planStep) {
    String value = "";
    String objectName = planStep.getObjectName();

    if (objectName != null && objectName.length() > 0) {
      StringBuffer object = new StringBuffer();
      object.append(objectName);
      value = object.toString();
    }
    return value;
  }

  protected String getObjectURL(String owner, String name, String operation, String currentUrl) {
    String oType = null;
    // Only an exact "TABLE ACCESS" links to a table; any operation containing INDEX links to an
    // index; an operation containing VIEW links to a view unless the owner is SYS and the name
    // starts with VW_NSO_.
    if ("TABLE ACCESS".equals(operation)) {
      oType = "TABLE";
    } else if (operation.indexOf("INDEX") != -1) {
      oType = "INDEX";
    } else if (operation.indexOf("VIEW") != -1 && (!"SYS".equals(owner) || !name.startsWith("VW_NSO_"))) {
      oType = "VIEW";
    }

    String url = null;

    // No link is built for other operations or when the owner is null.
    if (oType != null && owner != null) {
      url = LinkingUtil.getObjectURL("view",
       owner, name, oType, getContextPath(), m_currentUrl,
       getTargetName(), // target name
       getTargetType()); // target type
    }

    return url;
  }

  /**
   * Reads the flag set while the plan loaded, so the plan must be loaded first or the object-node
   * column is left out.
   */
  public DataObjectList getColumnFormatsForOrigPlan() {
    return getColumnFormatData(m_showObjectNodeInOriginal);
  }

  public DataObjectList getColumnFormatsForNewIndexPlan() {
    return getColumnFormatData(m_showObjectNodeInIndex);
  }

  public DataObjectList getColumnFormatsForNewHintsetPlan() {
    return getColumnFormatData(m_showObjectNodeInHint);
  }

  /**
   * Must match getColumnHeaderData in count and order; the object-node column is inserted fourth
   * only when the flag is true, moving every later column along by one.
   */
  public DataObjectList getColumnFormatData(boolean showObjectNode) {
    GenDataObjectList list = new GenDataObjectList(false);

    // line id
    DictionaryData column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    list.addItem(column);

    // object name
    column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    list.addItem(column);

    // object type
    column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    list.addItem(column);

    if (showObjectNode) {
      // object node
      column = new DictionaryData();
      column.put("columnDataFormat", "textFormat");
      list.addItem(column);
    }

    // execution order
    column = new DictionaryData();
    column.put("columnDataFormat", "numberFormat");
    list.addItem(column);

    // cardinality
    column = new DictionaryData();
    column.put("columnDataFormat", "numberFormat");
    list.addItem(column);

    // bytes 
    column = new DictionaryData();
    column.put("columnDataFormat", "numberFormat");
    list.addItem(column);

    // cost
    column = new DictionaryData();
    column.put("columnDataFormat", "numberFormat");
    list.addItem(column);

    // time
    column = new DictionaryData();
    column.put("columnDataFormat", "numberFormat");
    list.addItem(column);

    // cpu cost
    column = new DictionaryData();
    column.put("columnDataFormat", "numberFormat");
    list.addItem(column);

    // io cost
    column = new DictionaryData();
    column.put("columnDataFormat", "numberFormat");
    list.addItem(column);

    return list;
  }

  public DataObjectList getColumnHeaderDataForOrigPlan() {
    return getColumnHeaderData(m_showObjectNodeInOriginal);
  }

  public DataObjectList getColumnHeaderDataForNewIndexPlan() {
    return getColumnHeaderData(m_showObjectNodeInIndex);
  }

  public DataObjectList getColumnHeaderDataForNewHintsetPlan() {
    return getColumnHeaderData(m_showObjectNodeInHint);
  }

  /**
   * Header texts come from the DB message bundle in the same order as getColumnFormatData,
   * including the optional object-node column.
   */
  public DataObjectList getColumnHeaderData(boolean showObjectNode) {
    GenDataObjectList list = new GenDataObjectList(false);

    ResourceBundle rb_DBMsg = ResourceBundle.getBundle(
     (dbMsgClass == null
      ? (dbMsgClass = lookupClass("oracle.sysman.db.rsc.inst.DBMsg"))
      : dbMsgClass).getName(), getLocale());

    // line id
    DictionaryData column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_LINE_ID"));
    list.addItem(column);

    // object name
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_OBJECTNAME"));
    list.addItem(column);

    // object type
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_OBJECTTYPE"));
    list.addItem(column);

    if (showObjectNode) {
      // object node
      column = new DictionaryData();
      column.put("text", rb_DBMsg.getString("XP_OBJECTNODE"));
      list.addItem(column);
    }

    // execution order
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_EXE_ORDER"));
    list.addItem(column);

    // cardinality
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_CARDINALITY"));
    list.addItem(column);

    // kbytes
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_KBYTES"));
    list.addItem(column);

    // cost
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_COST"));
    list.addItem(column);

    // time
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_TIME"));
    list.addItem(column);

    // cpu cost
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_CPU_COST"));
    list.addItem(column);

    // io cost
    column = new DictionaryData();
    column.put("text", rb_DBMsg.getString("XP_IO_COST"));
    list.addItem(column);

    return list;
  }

  public String getLastUpdatedTime() {
    // Before any reload the stored value is 0, so this formats the epoch instant.
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getLocale()).format(new Date(
          m_lastUpdatedTime));
  }

  public void reload() throws SQLException, SQLTuningException {
    // Statement details are loaded only once, but recommendations, rationales, errors and misc are
    // queried again on every call.
    if (sqlText == null) {
      queryStatementDetails();
    }

    // queryRecommendations replaces the vector, so it runs first; rationales follow because they
    // attach only to loaded recommendations. The cached action lists are not rebuilt.
    queryRecommendations();
    queryRationales();
    queryErrors();
    queryMiscs();

    m_lastUpdatedTime = System.currentTimeMillis();
  }

  public void setTuningResults(TuningResults tr) {
    // Replaces the results object, so later task lookups use it without initTuningResults running.
    tuningResults = tr;
  }

  public void dropSqlProfile() throws SQLException {
    CallableStatement stmt = null;
    try {
      stmt = connection.prepareCall(TuningSQL.dropSqlProfile);
      // Binds the name from the last getSqlProfileName call; it is null if that method was never
      // called or found no row.
      stmt.setString(1, sqlProfileName);
      stmt.execute();
    } finally {
      JDBCUtil.close(stmt);
    }
  }

  public String getSqlProfileName() throws SQLException, SQLTuningException {
    PreparedStatement stmt = null;
    ResultSet rset = null;

    try {
      stmt = connection.prepareStatement(TuningSQL.getSqlProfile);
      // Binds the CLOB from queryStatementDetails, which must have run before this.
      stmt.setClob(1, sqlTextClob);

      rset = stmt.executeQuery();

      // When no row comes back, the earlier value is kept and returned.
      if (rset.next()) {
        sqlProfileName = rset.getString(1);
      }
    } finally {
      JDBCUtil.close(stmt, rset);
    }

    return sqlProfileName;
  }

  /**
   * Computes the outline signature of the statement's SQL text, querying the
   * SQL text first if necessary.
   * @throws SQLException
   * @throws SQLTuningException
   */
  public void initOutlineSignature() throws SQLException, SQLTuningException {
    // The signature is computed once per bean and then reused.
    if (outlineSignature != null) {
      return;
    }

    if (sqlText == null) {
      queryStatementDetails();
    }

    if (outlineSignature == null) {
      OracleCallableStatement stmt = null;

      try {
        // Parameter 1 takes the statement text read from the CLOB; parameter 2 is a BINARY output
        // read back as RAW.
        stmt = (OracleCallableStatement) connection.prepareCall(TuningSQL.getOutlineSignature);

        Long length = new Long(sqlTextClob.length());

        stmt.setString(1, sqlTextClob.getSubString(Long.parseLong("1"), length.intValue() - 1));

        stmt.registerOutParameter(2, java.sql.Types.BINARY);

        stmt.execute();

        outlineSignature = stmt.getRAW(2);
      } finally {
        JDBCUtil.close(stmt);
      }
    }
  }

  public String getEnabledOutlineName() throws SQLException, SQLTuningException {
    // Makes sure the signature exists, loading the SQL text if needed.
    if (outlineSignature == null) {
      initOutlineSignature();
    }

    OraclePreparedStatement stmt = null;
    ResultSet rset = null;

    try {
      stmt = (OraclePreparedStatement) connection.prepareStatement(TuningSQL.getEnabledOutline);
      stmt.setRAW(1, outlineSignature);

      rset = stmt.executeQuery();

      // As with the profile name, when no row comes back the earlier value stays and is returned.
      if (rset.next()) {
        outlineName = rset.getString(1);
      }
    } finally {
      JDBCUtil.close(stmt, rset);
    }

    return outlineName;
  }

  public String getDisplayType() {
    return m_displayType;
  }

  public void setDisplayType(String t) {
    m_displayType = t;
  }

  public ArrayList getDisplayTypesList() {
    // The form name "tsForm" and the current display type are passed so the list can mark the
    // active entry.
    return SqlPlanTopoUtil.getDisplayTypesList("tsForm", m_displayType, getLocale());
  }

  /**
   * Summary: Utility method for getting image path.
   * 
   * @param image
   */
  private String getImagePath(String image) {
    // Builds a path under the web application's context root from the current request.
    return getServletRequest().getContextPath() + "/" + image;
  }

  // message bundle classes, looked up on first use by lookupClass
  static Class sqlMsgClass, dbMsgClass;

  /**
   * Used for the lazy lookup of the message bundle classes; a missing class is rethrown as
   * NoClassDefFoundError, an Error rather than a checked exception.
   */
  static Class lookupClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
