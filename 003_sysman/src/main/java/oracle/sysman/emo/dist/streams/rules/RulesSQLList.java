/*
 * Gathers, as constants built once when the class loads, every SQL string the rule pages prepare.
 * These are dictionary queries keyed by rule set, process, rule or name pattern, and PL/SQL blocks
 * that add, alter, attach, detach, drop or transform rules. The forty-eight rule-adding blocks
 * come from two private builders, processRule for capture and apply and propagationRule for
 * propagations, so the constants of one group differ only in three literal flags. A caller picks
 * the constant by scope, client kind, flags and rule set sign, then binds its values in the order
 * of the ? markers.
 */
package oracle.sysman.emo.dist.streams.rules;

/**
 * The statements of the rule pages: the queries of the dictionary views of rules, rule sets and
 * the capture, propagation and apply processes, and the PL/SQL blocks adding rules through
 * DBMS_STREAMS_ADM and changing them through DBMS_RULE_ADM. The values are bound (?).
 *
 * The blocks adding rules come in the four choices of DML and DDL changes (TT: both, TF: DML
 * only, FT: DDL only, FF: neither), for the positive rule set (inclusion_rule TRUE) or the
 * negative one (FALSE). The capture and apply ones bind the table, schema or nothing, the streams
 * type, the process, its queue and the added condition; the propagation ones (GP, SP, TP) the
 * table, schema or nothing, the propagation, its source queue, its destination queue and the
 * added condition.
 */
public class RulesSQLList
{
  /**
   * No instances are made; every member is a constant read through the class.
   */
  private RulesSQLList()
  {
  }

  /** Columns of a rule of a rule set: name, owner, DML or DDL, scope, schema, object, context. */
  private static final String RULE_COLUMNS =
    "SELECT R.RULE_NAME, R.RULE_OWNER, R.RULE_TYPE, R.STREAMS_RULE_TYPE, R.SCHEMA_NAME, R.OBJECT_NAME,"
    + " S.RULE_SET_RULE_EVAL_CTX_NAME FROM SYS.DBA_STREAMS_RULES R, SYS.DBA_RULE_SET_RULES S"
    + " WHERE R.RULE_OWNER = S.RULE_OWNER AND R.RULE_NAME = S.RULE_NAME"
    + " AND R.RULE_SET_OWNER = S.RULE_SET_OWNER AND R.RULE_SET_NAME = S.RULE_SET_NAME";

  /**
   * Binds the rule set name only, so same-named rule sets of every owner are listed together. Rows
   * are ordered by rule name, the first column.
   */
  public static final String showAllRules = RULE_COLUMNS + " AND R.RULE_SET_NAME = ? ORDER BY 1";

  /**
   * Binds the schema, then the rule set name.
   */
  public static final String searchViewSchemaRule =
    RULE_COLUMNS + " AND R.STREAMS_RULE_TYPE = 'SCHEMA' AND R.SCHEMA_NAME = ? AND R.RULE_SET_NAME = ? ORDER BY 1";
  /**
   * Filters on the rule owner rather than on the schema: binds the owner, then the rule set name.
   */
  public static final String searchViewGlobalRule =
    RULE_COLUMNS + " AND R.STREAMS_RULE_TYPE = 'GLOBAL' AND R.RULE_OWNER = ? AND R.RULE_SET_NAME = ? ORDER BY 1";
  /**
   * Table rules are matched on their table's schema, not on the table name: binds the schema, then
   * the rule set name.
   */
  public static final String searchViewTableRule =
    RULE_COLUMNS + " AND R.STREAMS_RULE_TYPE = 'TABLE' AND R.SCHEMA_NAME = ? AND R.RULE_SET_NAME = ? ORDER BY 1";

  /**
   * The three forms without an owner bind only the rule set name and differ just in the scope
   * filter.
   */
  public static final String searchSchemaRulesWithoutOwner =
    RULE_COLUMNS + " AND R.STREAMS_RULE_TYPE = 'SCHEMA' AND R.RULE_SET_NAME = ? ORDER BY 1";
  public static final String searchGlobalRulesWithoutOwner =
    RULE_COLUMNS + " AND R.STREAMS_RULE_TYPE = 'GLOBAL' AND R.RULE_SET_NAME = ? ORDER BY 1";
  public static final String searchTableRulesWithoutOwner =
    RULE_COLUMNS + " AND R.STREAMS_RULE_TYPE = 'TABLE' AND R.RULE_SET_NAME = ? ORDER BY 1";

  /** Tables of an owner and name (patterns). */
  public static final String searchTables =
    "SELECT OWNER, TABLE_NAME FROM SYS.DBA_TABLES WHERE OWNER LIKE ? AND TABLE_NAME LIKE ? ORDER BY 1, 2";

  /** Users (schemas) whose name matches the pattern. */
  public static final String searchSchemas = "SELECT USERNAME FROM SYS.DBA_USERS WHERE USERNAME LIKE ? ORDER BY 1";

  /** All the users (schemas). */
  public static final String getSchemas = "SELECT USERNAME FROM SYS.DBA_USERS ORDER BY 1";

  /** Rules of an owner and name (patterns): name, owner, condition. */
  public static final String searchRulesForOwnerWithPattern =
    "SELECT RULE_NAME, RULE_OWNER, RULE_CONDITION FROM SYS.DBA_RULES WHERE RULE_OWNER LIKE ? AND RULE_NAME LIKE ?"
    + " ORDER BY 2, 1";

  /** The streams rules of the database: name, owner, DML or DDL, scope, schema, object. */
  public static final String getAllRules =
    "SELECT RULE_NAME, RULE_OWNER, RULE_TYPE, STREAMS_RULE_TYPE, SCHEMA_NAME, OBJECT_NAME"
    + " FROM SYS.DBA_STREAMS_RULES ORDER BY 1";

  /** A propagation's source queue (owner, name) and destination queue (owner, name, link). */
  public static final String getPropagateQueueInfo =
    "SELECT SOURCE_QUEUE_OWNER, SOURCE_QUEUE_NAME, DESTINATION_QUEUE_OWNER, DESTINATION_QUEUE_NAME,"
    + " DESTINATION_DBLINK FROM SYS.DBA_PROPAGATION WHERE PROPAGATION_NAME = ?";

  /** A capture process's queue (owner, name). */
  public static final String getCaptureQueueInfo =
    "SELECT QUEUE_OWNER, QUEUE_NAME FROM SYS.DBA_CAPTURE WHERE CAPTURE_NAME = ?";

  /** An apply process's queue (owner, name). */
  public static final String getApplyQueueInfo = "SELECT QUEUE_OWNER, QUEUE_NAME FROM SYS.DBA_APPLY WHERE APPLY_NAME = ?";

  /** The evaluation context and condition of a rule (name, owner). */
  public static final String editRuleInfo =
    "SELECT RULE_EVALUATION_CONTEXT_NAME, RULE_CONDITION FROM SYS.DBA_RULES WHERE RULE_NAME = ? AND RULE_OWNER = ?";

  /** The rule set (name, owner) of a process; N/A when it has none. */
  public static final String positiveSQLForCapture =
    "SELECT NVL(RULE_SET_NAME, 'N/A'), RULE_SET_OWNER FROM SYS.DBA_CAPTURE WHERE CAPTURE_NAME = ?";
  /**
   * The negative counterpart of the capture query above. NVL turns a missing set name into N/A,
   * while the owner column stays null. Binds the capture name.
   */
  public static final String negativeSQLForCapture =
    "SELECT NVL(NEGATIVE_RULE_SET_NAME, 'N/A'), NEGATIVE_RULE_SET_OWNER FROM SYS.DBA_CAPTURE WHERE CAPTURE_NAME = ?";
  /**
   * The same positive query for a propagation, bound by propagation name.
   */
  public static final String positiveSQLForPropagation =
    "SELECT NVL(RULE_SET_NAME, 'N/A'), RULE_SET_OWNER FROM SYS.DBA_PROPAGATION WHERE PROPAGATION_NAME = ?";
  /**
   * The negative form for a propagation; it also yields N/A and a null owner when there is no
   * negative set.
   */
  public static final String negativeSQLForPropagation =
    "SELECT NVL(NEGATIVE_RULE_SET_NAME, 'N/A'), NEGATIVE_RULE_SET_OWNER FROM SYS.DBA_PROPAGATION"
    + " WHERE PROPAGATION_NAME = ?";
  /**
   * The same positive query for an apply process, bound by apply name.
   */
  public static final String positiveSQLForApply =
    "SELECT NVL(RULE_SET_NAME, 'N/A'), RULE_SET_OWNER FROM SYS.DBA_APPLY WHERE APPLY_NAME = ?";
  /**
   * The negative form for an apply process, bound by apply name.
   */
  public static final String negativeSQLForApply =
    "SELECT NVL(NEGATIVE_RULE_SET_NAME, 'N/A'), NEGATIVE_RULE_SET_OWNER FROM SYS.DBA_APPLY WHERE APPLY_NAME = ?";

  /** The rules of a rule set: name, owner, evaluation context. */
  public static final String ruleInfo =
    "SELECT RULE_NAME, RULE_OWNER, RULE_SET_RULE_EVAL_CTX_NAME FROM SYS.DBA_RULE_SET_RULES WHERE RULE_SET_NAME = ?"
    + " ORDER BY 1";

  /** A streams rule's kind (DML or DDL), scope, object and schema. */
  public static final String getRuleInfo =
    "SELECT RULE_TYPE, STREAMS_RULE_TYPE, OBJECT_NAME, SCHEMA_NAME FROM SYS.DBA_STREAMS_RULES WHERE RULE_NAME = ?";

  /** A function (schema.name or name) that a transformation may call. */
  public static final String checkFunction =
    "SELECT OBJECT_NAME FROM SYS.DBA_OBJECTS WHERE OBJECT_TYPE = 'FUNCTION'"
    + " AND ? IN (OWNER || '.' || OBJECT_NAME, OBJECT_NAME)";

  // ---------------------------------------------------------------- rules of processes

  private static String processRule(String procedure, String objectParam, String dml, String ddl, String inclusion)
  {
    // The flags are literal text, not markers, so each constant fixes them.
    // processRule("ADD_TABLE_RULES", "table_name", "TRUE", "FALSE", "TRUE") gives
    // ADD_TABLE_RULES(table_name => ?, streams_type => ?, streams_name => ?, queue_name => ?,
    // include_dml => TRUE, include_ddl => FALSE, inclusion_rule => TRUE, and_condition => ?),
    // which has five markers. A null object parameter drops the first, leaving four. The arguments
    // are pasted in as they are; every call here passes constants.
    return "BEGIN DBMS_STREAMS_ADM." + procedure + "("
           + ((objectParam == null) ? "" : objectParam + " => ?, ")
           + "streams_type => ?, streams_name => ?, queue_name => ?, include_dml => " + dml
           + ", include_ddl => " + ddl + ", inclusion_rule => " + inclusion + ", and_condition => ?); END;";
  }

  /**
   * Builds the same shape for propagations, without streams_type and with two queues. A table rule
   * binds the table, propagation, source queue, destination queue and condition, in that order; a
   * global one drops the table.
   */
  private static String propagationRule(String procedure, String objectParam, String dml, String ddl,
                                        String inclusion)
  {
    return "BEGIN DBMS_STREAMS_ADM." + procedure + "("
           + ((objectParam == null) ? "" : objectParam + " => ?, ")
           + "streams_name => ?, source_queue_name => ?, destination_queue_name => ?, include_dml => " + dml
           + ", include_ddl => " + ddl + ", inclusion_rule => " + inclusion + ", and_condition => ?); END;";
  }

  /**
   * Global rules of a capture or apply process, with four markers: streams type, process name,
   * queue, condition. Each group of eight runs positive TT, TF, FT, FF, then negative in the same
   * order; the first letter is DML and the second DDL, with T meaning TRUE.
   */
  public static final String createPositiveGlobalRuleTT = processRule("ADD_GLOBAL_RULES", null, "TRUE", "TRUE", "TRUE");
  public static final String createPositiveGlobalRuleTF = processRule("ADD_GLOBAL_RULES", null, "TRUE", "FALSE", "TRUE");
  public static final String createPositiveGlobalRuleFT = processRule("ADD_GLOBAL_RULES", null, "FALSE", "TRUE", "TRUE");
  public static final String createPositiveGlobalRuleFF = processRule("ADD_GLOBAL_RULES", null, "FALSE", "FALSE", "TRUE");
  /**
   * The negative forms differ only in inclusion_rule => FALSE, which adds the rules to the
   * process's negative rule set.
   */
  public static final String createNegativeGlobalRuleTT = processRule("ADD_GLOBAL_RULES", null, "TRUE", "TRUE", "FALSE");
  public static final String createNegativeGlobalRuleTF = processRule("ADD_GLOBAL_RULES", null, "TRUE", "FALSE", "FALSE");
  public static final String createNegativeGlobalRuleFT = processRule("ADD_GLOBAL_RULES", null, "FALSE", "TRUE", "FALSE");
  public static final String createNegativeGlobalRuleFF = processRule("ADD_GLOBAL_RULES", null, "FALSE", "FALSE", "FALSE");

  /**
   * Global propagation rules, with four markers: propagation name, source queue, destination
   * queue, condition. The two letters after GP give DML, then DDL.
   */
  public static final String createPositiveGPTT = propagationRule("ADD_GLOBAL_PROPAGATION_RULES", null, "TRUE", "TRUE", "TRUE");
  public static final String createPositiveGPTF = propagationRule("ADD_GLOBAL_PROPAGATION_RULES", null, "TRUE", "FALSE", "TRUE");
  public static final String createPositiveGPFT = propagationRule("ADD_GLOBAL_PROPAGATION_RULES", null, "FALSE", "TRUE", "TRUE");
  public static final String createPositiveGPFF = propagationRule("ADD_GLOBAL_PROPAGATION_RULES", null, "FALSE", "FALSE", "TRUE");
  /**
   * The negative propagation forms; they bind the same markers as the positive ones.
   */
  public static final String createNegativeGPTT = propagationRule("ADD_GLOBAL_PROPAGATION_RULES", null, "TRUE", "TRUE", "FALSE");
  public static final String createNegativeGPTF = propagationRule("ADD_GLOBAL_PROPAGATION_RULES", null, "TRUE", "FALSE", "FALSE");
  public static final String createNegativeGPFT = propagationRule("ADD_GLOBAL_PROPAGATION_RULES", null, "FALSE", "TRUE", "FALSE");
  public static final String createNegativeGPFF = propagationRule("ADD_GLOBAL_PROPAGATION_RULES", null, "FALSE", "FALSE", "FALSE");

  /**
   * Table rules of a process, with five markers: table name, streams type, process name, queue,
   * condition.
   */
  public static final String createPositiveTableRuleTT = processRule("ADD_TABLE_RULES", "table_name", "TRUE", "TRUE", "TRUE");
  public static final String createPositiveTableRuleTF = processRule("ADD_TABLE_RULES", "table_name", "TRUE", "FALSE", "TRUE");
  public static final String createPositiveTableRuleFT = processRule("ADD_TABLE_RULES", "table_name", "FALSE", "TRUE", "TRUE");
  public static final String createPositiveTableRuleFF = processRule("ADD_TABLE_RULES", "table_name", "FALSE", "FALSE", "TRUE");
  /**
   * The negative table forms; they bind the same five markers as the positive ones above.
   */
  public static final String createNegativeTableRuleTT = processRule("ADD_TABLE_RULES", "table_name", "TRUE", "TRUE", "FALSE");
  public static final String createNegativeTableRuleTF = processRule("ADD_TABLE_RULES", "table_name", "TRUE", "FALSE", "FALSE");
  public static final String createNegativeTableRuleFT = processRule("ADD_TABLE_RULES", "table_name", "FALSE", "TRUE", "FALSE");
  public static final String createNegativeTableRuleFF = processRule("ADD_TABLE_RULES", "table_name", "FALSE", "FALSE", "FALSE");

  /**
   * Table propagation rules, with five markers: table name, propagation name, source queue,
   * destination queue, condition.
   */
  public static final String createPositiveTPTT = propagationRule("ADD_TABLE_PROPAGATION_RULES", "table_name", "TRUE", "TRUE", "TRUE");
  public static final String createPositiveTPTF = propagationRule("ADD_TABLE_PROPAGATION_RULES", "table_name", "TRUE", "FALSE", "TRUE");
  public static final String createPositiveTPFT = propagationRule("ADD_TABLE_PROPAGATION_RULES", "table_name", "FALSE", "TRUE", "TRUE");
  public static final String createPositiveTPFF = propagationRule("ADD_TABLE_PROPAGATION_RULES", "table_name", "FALSE", "FALSE", "TRUE");
  /**
   * The negative table propagation forms, with the same five markers.
   */
  public static final String createNegativeTPTT = propagationRule("ADD_TABLE_PROPAGATION_RULES", "table_name", "TRUE", "TRUE", "FALSE");
  public static final String createNegativeTPTF = propagationRule("ADD_TABLE_PROPAGATION_RULES", "table_name", "TRUE", "FALSE", "FALSE");
  public static final String createNegativeTPFT = propagationRule("ADD_TABLE_PROPAGATION_RULES", "table_name", "FALSE", "TRUE", "FALSE");
  public static final String createNegativeTPFF = propagationRule("ADD_TABLE_PROPAGATION_RULES", "table_name", "FALSE", "FALSE", "FALSE");

  /**
   * Schema rules of a process, with five markers: schema name, streams type, process name, queue,
   * condition.
   */
  public static final String createPositiveSchemaRuleTT = processRule("ADD_SCHEMA_RULES", "schema_name", "TRUE", "TRUE", "TRUE");
  public static final String createPositiveSchemaRuleTF = processRule("ADD_SCHEMA_RULES", "schema_name", "TRUE", "FALSE", "TRUE");
  public static final String createPositiveSchemaRuleFT = processRule("ADD_SCHEMA_RULES", "schema_name", "FALSE", "TRUE", "TRUE");
  public static final String createPositiveSchemaRuleFF = processRule("ADD_SCHEMA_RULES", "schema_name", "FALSE", "FALSE", "TRUE");
  /**
   * The negative schema forms, with the same five markers.
   */
  public static final String createNegativeSchemaRuleTT = processRule("ADD_SCHEMA_RULES", "schema_name", "TRUE", "TRUE", "FALSE");
  public static final String createNegativeSchemaRuleTF = processRule("ADD_SCHEMA_RULES", "schema_name", "TRUE", "FALSE", "FALSE");
  public static final String createNegativeSchemaRuleFT = processRule("ADD_SCHEMA_RULES", "schema_name", "FALSE", "TRUE", "FALSE");
  public static final String createNegativeSchemaRuleFF = processRule("ADD_SCHEMA_RULES", "schema_name", "FALSE", "FALSE", "FALSE");

  /**
   * Schema propagation rules, with five markers: schema name, propagation name, source queue,
   * destination queue, condition.
   */
  public static final String createPositiveSPTT = propagationRule("ADD_SCHEMA_PROPAGATION_RULES", "schema_name", "TRUE", "TRUE", "TRUE");
  public static final String createPositiveSPTF = propagationRule("ADD_SCHEMA_PROPAGATION_RULES", "schema_name", "TRUE", "FALSE", "TRUE");
  public static final String createPositiveSPFT = propagationRule("ADD_SCHEMA_PROPAGATION_RULES", "schema_name", "FALSE", "TRUE", "TRUE");
  public static final String createPositiveSPFF = propagationRule("ADD_SCHEMA_PROPAGATION_RULES", "schema_name", "FALSE", "FALSE", "TRUE");
  /**
   * The negative schema propagation forms, with the same five markers.
   */
  public static final String createNegativeSPTT = propagationRule("ADD_SCHEMA_PROPAGATION_RULES", "schema_name", "TRUE", "TRUE", "FALSE");
  public static final String createNegativeSPTF = propagationRule("ADD_SCHEMA_PROPAGATION_RULES", "schema_name", "TRUE", "FALSE", "FALSE");
  public static final String createNegativeSPFT = propagationRule("ADD_SCHEMA_PROPAGATION_RULES", "schema_name", "FALSE", "TRUE", "FALSE");
  public static final String createNegativeSPFF = propagationRule("ADD_SCHEMA_PROPAGATION_RULES", "schema_name", "FALSE", "FALSE", "FALSE");

  /** A subset rule of a table (table, streams type, process, queue, condition). */
  public static final String createSubsetRule =
    "BEGIN DBMS_STREAMS_ADM.ADD_SUBSET_RULES(table_name => ?, streams_type => ?, streams_name => ?,"
    + " queue_name => ?, dml_condition => ?); END;";

  /** A subset rule of a propagation (table, propagation, source queue, destination queue, condition). */
  public static final String createSubsetPropRule =
    "BEGIN DBMS_STREAMS_ADM.ADD_SUBSET_PROPAGATION_RULES(table_name => ?, streams_name => ?,"
    + " source_queue_name => ?, destination_queue_name => ?, dml_condition => ?); END;";

  /** Message rules of an apply process (message type, condition, apply, its queue). */
  public static final String createPositiveMsgRule =
    "BEGIN DBMS_STREAMS_ADM.ADD_MESSAGE_RULE(message_type => ?, rule_condition => ?, streams_name => ?,"
    + " streams_type => ?, queue_name => ?, inclusion_rule => TRUE); END;";
  /**
   * Markers in order: message type, condition, process name, streams type, queue. Here the streams
   * type sits between the name and the queue, whereas in the processRule blocks it comes first
   * after the object. FALSE sends the rule to the negative set.
   */
  public static final String createNegativeMsgRule =
    "BEGIN DBMS_STREAMS_ADM.ADD_MESSAGE_RULE(message_type => ?, rule_condition => ?, streams_name => ?,"
    + " streams_type => ?, queue_name => ?, inclusion_rule => FALSE); END;";

  /** Message rules of a propagation (message type, condition, propagation, source and destination queues). */
  public static final String createPositiveMP =
    "BEGIN DBMS_STREAMS_ADM.ADD_MESSAGE_PROPAGATION_RULE(message_type => ?, rule_condition => ?,"
    + " streams_name => ?, source_queue_name => ?, destination_queue_name => ?, inclusion_rule => TRUE); END;";
  /**
   * Five markers: message type, condition, propagation name, source queue, destination queue.
   * FALSE sends the rule to the negative set.
   */
  public static final String createNegativeMP =
    "BEGIN DBMS_STREAMS_ADM.ADD_MESSAGE_PROPAGATION_RULE(message_type => ?, rule_condition => ?,"
    + " streams_name => ?, source_queue_name => ?, destination_queue_name => ?, inclusion_rule => FALSE); END;";

  /** A rule of the user's own (name, condition). */
  public static final String createUserRule =
    "BEGIN DBMS_RULE_ADM.CREATE_RULE(rule_name => ?, condition => ?); END;";

  /** A rule's new condition (name, condition). */
  public static final String alterRule = "BEGIN DBMS_RULE_ADM.ALTER_RULE(rule_name => ?, condition => ?); END;";

  /** A rule added to a rule set (rule, rule set). */
  public static final String addRule = "BEGIN DBMS_RULE_ADM.ADD_RULE(rule_name => ?, rule_set_name => ?); END;";

  /** A rule removed from a rule set (rule, rule set). */
  public static final String removeRule =
    "BEGIN DBMS_RULE_ADM.REMOVE_RULE(rule_name => ?, rule_set_name => ?); END;";

  /** A rule dropped (rule). */
  public static final String deleteRule = "BEGIN DBMS_RULE_ADM.DROP_RULE(rule_name => ?, force => TRUE); END;";

  /** The transformation of a rule: a function (rule, function), or none (rule). */
  public static final String addTransformation =
    "BEGIN DBMS_STREAMS_ADM.SET_RULE_TRANSFORM_FUNCTION(rule_name => ?, transform_function => ?); END;";
  /**
   * The function is the literal NULL, so only the rule name is bound: one marker, where the adding
   * form takes two.
   */
  public static final String removeTransformation =
    "BEGIN DBMS_STREAMS_ADM.SET_RULE_TRANSFORM_FUNCTION(rule_name => ?, transform_function => NULL); END;";
}
