/*
 * Holds the statements the tuning results page runs, as constants with positional binds, plus two
 * builders that turn an advisor action or a task into statement text. The queries all bind the
 * task id first and the advisor object id second, and are ordered by finding, recommendation or
 * action id so that rows arrive in a stable order. The accept-profile calls return the profile
 * name as their first, output, parameter. Outline lookup is two steps: getOutlineSignature
 * produces the signature of a text, and getEnabledOutline then takes that signature as its bind.
 */
package oracle.sysman.emo.perf.bean.sqlt;

/**
 * The statements the tuning results page runs on the advisor's views (DBA_ADVISOR_*) and the
 * tuning package: the statement of a task, its findings, actions and rationales, and the
 * implementation of its advice. The queries take the task id and the advisor object id.
 */
public class TuningSQL
{
  /** The statement (sql_id, text) of a task on one statement: its SQL object. */
  static final String getSQLDetailsForOneSQL =
    "SELECT attr1, attr4 FROM dba_advisor_objects WHERE task_id = ? AND object_id = ?";

  /** The statement (sql_id, text) of a task on a tuning set: the set's statement the object names. */
  static final String getSQLDetails =
    "SELECT o.attr1, s.sql_text FROM dba_advisor_objects o, dba_sqlset_statements s "
    + "WHERE o.task_id = ? AND o.object_id = ? AND s.sql_id = o.attr1 AND ROWNUM = 1";

  /** The error messages of the statement's tuning. */
  static final String getErrors =
    "SELECT message FROM dba_advisor_findings WHERE task_id = ? AND object_id = ? AND type = 'ERROR' "
    + "ORDER BY finding_id";

  /** The other messages (information, warnings) of the statement's tuning. */
  static final String getMiscs =
    "SELECT message FROM dba_advisor_findings WHERE task_id = ? AND object_id = ? "
    + "AND type IN ('INFORMATION', 'WARNING') ORDER BY finding_id";

  /**
   * The actions of the statement's recommendations: recommendation, action, command, attributes
   * 1 to 5, message, the recommendation's benefit and its finding.
   */
  static final String getActions =
    "SELECT a.rec_id, a.action_id, a.command, a.attr1, a.attr2, a.attr3, a.attr4, NVL(a.attr5, EMPTY_CLOB()), "
    + "a.message, r.benefit, f.message "
    + "FROM dba_advisor_actions a, dba_advisor_recommendations r, dba_advisor_findings f "
    + "WHERE a.task_id = ? AND a.object_id = ? AND r.task_id = a.task_id AND r.rec_id = a.rec_id "
    + "AND f.task_id = r.task_id AND f.finding_id = r.finding_id ORDER BY a.rec_id, a.action_id";

  /** The rationales of the statement's recommendations: recommendation, message, first attribute. */
  static final String getRationale =
    "SELECT rec_id, message, attr1 FROM dba_advisor_rationale WHERE task_id = ? AND object_id = ? "
    + "ORDER BY rec_id, rationale_id";

  /** Accepts the SQL profile of the task's statement: returns its name; task name, object id, task owner. */
  static final String implementHintsetRecommendation =
    "BEGIN ? := dbms_sqltune.accept_sql_profile(task_name => ?, object_id => ?, task_owner => ?, replace => TRUE); END;";

  /** The same before release 10.1.0.2, which knows no task owner. */
  static final String implementHintsetRecommendationBETA =
    "BEGIN ? := dbms_sqltune.accept_sql_profile(task_name => ?, object_id => ?); END;";

  /** Drops the SQL profile named. */
  static final String dropSqlProfile = "BEGIN dbms_sqltune.drop_sql_profile(name => ?); END;";

  /** The SQL profile of the statement's text. */
  static final String getSqlProfile =
    "SELECT name FROM dba_sql_profiles WHERE dbms_lob.compare(sql_text, ?) = 0";

  /** The stored-outline signature of a statement's text (text in, signature out). */
  static final String getOutlineSignature = "BEGIN dbms_outln_edit.generate_signature(?, ?); END;";

  /** The enabled stored outline of a signature. */
  static final String getEnabledOutline =
    "SELECT name FROM dba_outlines WHERE signature = ? AND enabled = 'ENABLED'";

  /**
   * The statement creating the index of a CREATE INDEX action: attribute 1 is the index (with its
   * owner), 2 its type (BITMAP for a bitmap index), 3 the table (with its owner), 4 the columns in
   * parentheses.
   */
  static String getIndexCreateCommand(Action action)
  {
    // Builds the text from attributes 1 to 4; with attr1 "S.I", attr2 "bitmap", attr3 "S.T" and
    // attr4 " C1, C2 " the result is "CREATE BITMAP INDEX S.I ON S.T(C1, C2)".
    StringBuffer cmd = new StringBuffer("CREATE ");
    // The type test ignores case, and any other value, including null, gives a plain index.
    if ("BITMAP".equalsIgnoreCase(action.getAttr2()))
      cmd.append("BITMAP ");
    cmd.append("INDEX ").append(action.getAttr1()).append(" ON ").append(action.getAttr3());
    String columns = action.getAttr4();
    // A null attribute 4 leaves the statement without a column list.
    if (columns != null)
    {
      columns = columns.trim();
      // The columns are trimmed first, so a list already wrapped as "(C1)" is kept as is and a
      // bare "C1" gets its parentheses added.
      cmd.append(columns.startsWith("(") ? columns : "(" + columns + ")");
    }
    return cmd.toString();
  }

  /**
   * The statement of a PL/SQL block accepting the SQL profile of the task's statement (into the
   * block's variable sname). Unless showSQL, the block goes inside a quoted literal: its quotes
   * are doubled.
   */
  static String getCreateHintsetCommand(String taskName, int advisorObjectId, boolean showSQL)
  {
    // With showSQL the name sits in a plain literal; otherwise the whole block is itself inside a
    // literal, so each level of quoting doubles once more.
    String quote = showSQL ? "'" : "''";
    // String.valueOf turns a null name into "null". For the name a'b, showSQL gives 'a''b' and the
    // other form gives ''a''''b'', which reads as 'a''b' once the outer literal is unquoted.
    String name = String.valueOf(taskName).replace("'", showSQL ? "''" : "''''");
    return " sname := dbms_sqltune.accept_sql_profile(task_name => " + quote + name + quote + ", object_id => "
           + advisorObjectId + ", replace => TRUE);\n";
  }
}
