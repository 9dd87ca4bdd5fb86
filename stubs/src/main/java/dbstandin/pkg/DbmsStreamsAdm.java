// Stand-in for the database package dbms_streams_adm (host): the replication setup. Adding
// rules makes the capture, apply or propagation process when it is missing (dba_capture,
// dba_apply, dba_propagation with its schedule), its rule set (dba_rule_sets), the rules (dba_rules,
// dba_rule_set_rules) and their replication entries (dba_streams_rules); set_up_queue makes a
// queue table and its queue, started; set_rule_transform_function sets or clears a rule's
// transformation (dba_streams_transform_function).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsStreamsAdm
{
  /** set_up_queue(queue_table, storage_clause, queue_name, queue_user, comment). */
  public static void set_up_queue(Call c) throws SQLException
  {
    String[] qt = c.ownerAndName(c.has(1, "queue_table") ? c.str(1, "queue_table") : "STREAMS_QUEUE_TABLE");
    String[] q = c.ownerAndName(c.has(3, "queue_name") ? c.str(3, "queue_name") : "STREAMS_QUEUE");
    if (c.value("select count(*) from dba_queue_tables where owner = ? and queue_table = ?", qt[0], qt[1]).toString().equals("0"))
      DbmsAqadm.queueTable(c, qt, "SYS.ANYDATA", "ENQ_TIME", true, false, "10.0.0", null);
    // The storage_clause and queue_user arguments are never read, so no user is given rights on
    // the queue; Oracle's set_up_queue grants queue_user the privileges to enqueue to and dequeue
    // from the new queue.
    DbmsAqadm.create(c, qt[0], q[1], qt[1], DbmsAqadm.NORMAL_QUEUE, null, null, null, c.str(5, "comment"));
    c.update("update dba_queues set enqueue_enabled = ?, dequeue_enabled = ? where owner = ? and name = ?", DbmsAqadm.YES,
             DbmsAqadm.YES, qt[0], q[1]);
  }

  /** remove_streams_configuration: the capture, propagation and apply processes with their rules, rule sets and propagation schedules. */
  public static void remove_streams_configuration(Call c) throws SQLException
  {
    c.update("delete from dba_rule_set_rules r where exists (select 1 from dba_streams_rules s where s.rule_set_owner = r.rule_set_owner "
             + "and s.rule_set_name = r.rule_set_name)");
    c.update("delete from dba_rule_sets r where exists (select 1 from dba_streams_rules s where s.rule_set_owner = r.rule_set_owner "
             + "and s.rule_set_name = r.rule_set_name)");
    c.update("delete from dba_rules r where exists (select 1 from dba_streams_rules s where s.rule_owner = r.rule_owner "
             + "and s.rule_name = r.rule_name)");
    c.update("delete from dba_queue_schedules s where exists (select 1 from dba_propagation p where p.source_queue_owner = s.schema "
             + "and p.source_queue_name = s.qname and upper(coalesce(p.destination_dblink, '-')) = upper(coalesce(s.destination, '-')))");
    for (String view : new String[] { "dba_streams_rules", "dba_capture", "dba_propagation", "dba_apply" })
      c.update("delete from " + view);
  }

  /**
   * maintain_tablespaces(tablespace_names, source_directory_object, destination_directory_object, destination_database,
   * setup_streams, ..., capture_name, propagation_name, apply_name, source_queue_name, destination_queue_name, ...): the
   * tablespaces (with their data files, under the destination directory) made at the destination database that the
   * database link of its name reaches; with setup_streams (the default) the capture and propagation here and the apply there.
   */
  public static void maintain_tablespaces(Call c) throws SQLException
  {
    String dest = c.str(4, "destination_database");
    java.sql.Connection there = Streams.linked(c, dest);
    try
    {
      Object dir = Call.first(there, "select directory_path from dba_directories where directory_name = ?",
                              c.ownerAndName(c.str(3, "destination_directory_object"))[1]);
      // Only dictionary rows are written at the destination: no data file is copied and no export
      // or import runs, whereas Oracle moves the tablespaces by transportable tablespace export
      // and import with Data Pump.
      for (Object ts : ((java.util.Map) c.obj(1, "tablespace_names")).values())
      {
        String name = ts.toString().toUpperCase();
        Call.update(there, "insert into dba_tablespaces (tablespace_name, status, contents) select ?, 'ONLINE', 'PERMANENT' from dual "
                           + "where not exists (select 1 from dba_tablespaces where tablespace_name = ?)", name, name);
        java.sql.ResultSet files = c.query("select file_name, bytes from dba_data_files where tablespace_name = ?", name);
        while (files.next())
        {
          String file = files.getString(1);
          Call.update(there, "insert into dba_data_files (file_name, file_id, tablespace_name, bytes, status, online_status) select ?, "
                             + "coalesce(max(file_id), 0) + 1, ?, ?, 'AVAILABLE', 'ONLINE' from dba_data_files",
                      dir + file.substring(Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\'))), name, files.getObject(2));
        }
      }
      if (c.bool(5, "setup_streams", true))
      {
        String[] q = c.ownerAndName(c.str(13, "source_queue_name"));
        c.update("insert into dba_capture (capture_name, capture_type, queue_owner, queue_name, status) values (?, 'LOCAL', ?, ?, 'ENABLED')",
                 Streams.name(c, c.str(10, "capture_name")), q[0], q[1]);
        String[] d = c.ownerAndName(c.str(14, "destination_queue_name"));
        c.update("insert into dba_propagation (propagation_name, source_queue_owner, source_queue_name, destination_queue_owner, "
                 + "destination_queue_name, destination_dblink) values (?, ?, ?, ?, ?, ?)", Streams.name(c, c.str(11, "propagation_name")),
                 q[0], q[1], d[0], d[1], dest);
        Call.update(there, "insert into dba_apply (apply_name, queue_owner, queue_name, apply_captured, status) values (?, ?, ?, 'YES', 'ENABLED')",
                    Streams.name(c, c.str(12, "apply_name")), d[0], d[1]);
      }
    }
    finally
    {
      there.close();
    }
  }

  /** set_rule_transform_function(rule_name, transform_function): the rule's transformation, none when null. */
  public static void set_rule_transform_function(Call c) throws SQLException
  {
    String[] rule = c.ownerAndName(c.str(1, "rule_name"));
    c.update("delete from dba_streams_transform_function where rule_owner = ? and rule_name = ?", rule[0], rule[1]);
    if (c.str(2, "transform_function") != null)
      c.update("insert into dba_streams_transform_function (rule_owner, rule_name, transform_function_name) values (?, ?, ?)", rule[0],
               rule[1], c.str(2, "transform_function"));
  }

  /** add_table_rules(table_name, streams_type, streams_name, queue_name, include_dml, include_ddl, include_tagged_lcr, source_database, dml_rule_name OUT, ddl_rule_name OUT, inclusion_rule, and_condition). */
  public static void add_table_rules(Call c) throws SQLException
  {
    String[] t = c.ownerAndName(c.str(1, "table_name"));
    process(c, "TABLE", t[0], t[1], 2, 3, 4, 5, 9, 11);
  }

  /** add_schema_rules(schema_name, streams_type, streams_name, queue_name, include_dml, include_ddl, ...). */
  public static void add_schema_rules(Call c) throws SQLException
  {
    process(c, "SCHEMA", c.ownerAndName(c.str(1, "schema_name"))[1], null, 2, 3, 4, 5, 9, 11);
  }

  /** add_global_rules(streams_type, streams_name, queue_name, include_dml, include_ddl, ...). */
  public static void add_global_rules(Call c) throws SQLException
  {
    process(c, "GLOBAL", null, null, 1, 2, 3, 4, 8, 10);
  }

  /** add_subset_rules(table_name, dml_condition, streams_type, streams_name, queue_name, ...): the insert, update and delete rules. */
  public static void add_subset_rules(Call c) throws SQLException
  {
    String[] t = c.ownerAndName(c.str(1, "table_name"));
    String type = c.has(3, "streams_type") ? c.str(3, "streams_type").toUpperCase() : "APPLY";
    String name = Streams.name(c, c.str(4, "streams_name"));
    String[] ruleSet = ruleSet(c, type, name, c.str(5, "queue_name"), true);
    String[] ops = { "insert", "update", "delete" };
    for (int i = 0; i < ops.length; i++)
    {
      // The operation is kept only in subsetting_operation and not in the rule condition; Oracle's
      // subset rules test the command type in the condition and convert updates that move a row
      // into or out of the subset.
      String rule = rule(c, ruleSet, type, name, "DML", "TABLE", t[0], t[1], "(" + c.str(2, "dml_condition") + ")", ops[i].toUpperCase());
      if (c.has(0, ops[i] + "_rule_name"))
        c.out(0, ops[i] + "_rule_name", rule);
    }
  }

  /** add_table_propagation_rules(table_name, streams_name, source_queue_name, destination_queue_name, include_dml, include_ddl, ...). */
  public static void add_table_propagation_rules(Call c) throws SQLException
  {
    String[] t = c.ownerAndName(c.str(1, "table_name"));
    propagation(c, "TABLE", t[0], t[1], 2);
  }

  public static void add_schema_propagation_rules(Call c) throws SQLException
  {
    propagation(c, "SCHEMA", c.ownerAndName(c.str(1, "schema_name"))[1], null, 2);
  }

  public static void add_global_propagation_rules(Call c) throws SQLException
  {
    propagation(c, "GLOBAL", null, null, 1);
  }

  /** add_subset_propagation_rules(table_name, dml_condition, streams_name, source_queue_name, destination_queue_name, ...). */
  public static void add_subset_propagation_rules(Call c) throws SQLException
  {
    String[] t = c.ownerAndName(c.str(1, "table_name"));
    String name = propagationProcess(c, 3);
    String[] ruleSet = ruleSet(c, "PROPAGATION", name, c.str(4, "source_queue_name"), true);
    for (String op : new String[] { "INSERT", "UPDATE", "DELETE" })
      rule(c, ruleSet, "PROPAGATION", name, "DML", "TABLE", t[0], t[1], "(" + c.str(2, "dml_condition") + ")", op);
  }

  /** add_message_rule(message_type, rule_condition, streams_type, streams_name, queue_name, inclusion_rule): the rule's name. */
  public static void add_message_rule(Call c) throws SQLException
  {
    String type = c.has(3, "streams_type") ? c.str(3, "streams_type").toUpperCase() : "DEQUEUE";
    String name = Streams.name(c, c.str(4, "streams_name"));
    String[] ruleSet = ruleSet(c, type, name, c.str(5, "queue_name"), c.bool(6, "inclusion_rule", true));
    c.ret(rule(c, ruleSet, type, name, null, "MESSAGE", null, null, c.str(2, "rule_condition"), c.str(1, "message_type")));
  }

  /** add_message_propagation_rule(message_type, rule_condition, streams_name, source_queue_name, destination_queue_name, ...). */
  public static void add_message_propagation_rule(Call c) throws SQLException
  {
    String name = propagationProcess(c, 3);
    String[] ruleSet = ruleSet(c, "PROPAGATION", name, c.str(4, "source_queue_name"), c.bool(0, "inclusion_rule", true));
    c.ret(rule(c, ruleSet, "PROPAGATION", name, null, "MESSAGE", null, null, c.str(2, "rule_condition"), c.str(1, "message_type")));
  }

  /** The rules of a capture or apply process (made when missing): DML and DDL as asked, their names into the OUT arguments. */
  private static void process(Call c, String kind, String schema, String object, int typePos, int namePos, int queuePos, int dmlPos,
                              int outPos, int inclusionPos) throws SQLException
  {
    // A missing streams_type is taken as CAPTURE here, though in Oracle's add_table_rules,
    // add_schema_rules and add_global_rules it has no default and must be given; an omitted
    // queue_name likewise leaves the new process's queue name null, where Oracle defaults it to
    // streams_queue.
    String type = c.has(typePos, "streams_type") ? c.str(typePos, "streams_type").toUpperCase() : "CAPTURE";
    String name = Streams.name(c, c.str(namePos, "streams_name"));
    String[] ruleSet = ruleSet(c, type, name, c.str(queuePos, "queue_name"), c.bool(inclusionPos, "inclusion_rule", true));
    String condition = c.has(0, "and_condition") && c.str(0, "and_condition") != null ? " and (" + c.str(0, "and_condition") + ")" : "";
    if (c.bool(dmlPos, "include_dml", true))
    {
      String rule = rule(c, ruleSet, type, name, "DML", kind, schema, object, condition, null);
      if (c.has(outPos, "dml_rule_name"))
        c.out(outPos, "dml_rule_name", rule);
    }
    if (c.bool(dmlPos + 1, "include_ddl", false))
    {
      String rule = rule(c, ruleSet, type, name, "DDL", kind, schema, object, condition, null);
      if (c.has(outPos + 1, "ddl_rule_name"))
        c.out(outPos + 1, "ddl_rule_name", rule);
    }
  }

  /** The rules of a propagation (made when missing, between the source and destination queues given). */
  private static void propagation(Call c, String kind, String schema, String object, int namePos) throws SQLException
  {
    String name = propagationProcess(c, namePos);
    String[] ruleSet = ruleSet(c, "PROPAGATION", name, c.str(namePos + 1, "source_queue_name"), c.bool(0, "inclusion_rule", true));
    if (c.bool(namePos + 3, "include_dml", true))
      rule(c, ruleSet, "PROPAGATION", name, "DML", kind, schema, object, "", null);
    if (c.bool(namePos + 4, "include_ddl", false))
      rule(c, ruleSet, "PROPAGATION", name, "DDL", kind, schema, object, "", null);
  }

  /** The propagation named at the position (from its source to its destination queue), made when missing; its name. */
  private static String propagationProcess(Call c, int namePos) throws SQLException
  {
    String name = Streams.name(c, c.str(namePos, "streams_name"));
    if (c.value("select count(*) from dba_propagation where propagation_name = ?", name).toString().equals("0"))
    {
      String[] src = c.ownerAndName(c.str(namePos + 1, "source_queue_name"));
      String dest = c.str(namePos + 2, "destination_queue_name");
      String link = (dest.indexOf('@') > 0) ? dest.substring(dest.indexOf('@') + 1) : null;
      String[] dst = c.ownerAndName((link == null) ? dest : dest.substring(0, dest.indexOf('@')));
      c.update("insert into dba_propagation (propagation_name, source_queue_owner, source_queue_name, destination_queue_owner, "
               + "destination_queue_name, destination_dblink) values (?, ?, ?, ?, ?, ?)", name, src[0], src[1], dst[0], dst[1], link);
      Streams.schedule(c, src[0], src[1], link);
    }
    return name;
  }

  /** The process's rule set (positive or negative), made with the process when either is missing; its owner and name. */
  private static String[] ruleSet(Call c, String type, String name, String queue, boolean positive) throws SQLException
  {
    String[] q = (queue == null) ? new String[] { c.conn().getMetaData().getUserName().toUpperCase(), null } : c.ownerAndName(queue);
    String view = type.equals("APPLY") ? "dba_apply" : type.equals("PROPAGATION") ? "dba_propagation" : "dba_capture";
    String column = type.equals("APPLY") ? "apply_name" : type.equals("PROPAGATION") ? "propagation_name" : "capture_name";
    String prefix = positive ? "" : "negative_";
    if (c.value("select count(*) from " + view + " where " + column + " = ?", name).toString().equals("0"))
    {
      if (type.equals("APPLY"))
        c.update("insert into dba_apply (apply_name, queue_owner, queue_name, apply_captured, status) values (?, ?, ?, 'YES', 'DISABLED')",
                 name, q[0], q[1]);
      else if (!type.equals("PROPAGATION"))
        c.update("insert into dba_capture (capture_name, capture_type, queue_owner, queue_name, status) values (?, 'LOCAL', ?, ?, 'DISABLED')",
                 name, q[0], q[1]);
    }
    Object set = c.value("select " + prefix + "rule_set_name from " + view + " where " + column + " = ?", name);
    Object owner = c.value("select " + prefix + "rule_set_owner from " + view + " where " + column + " = ?", name);
    if (set == null)
    {
      owner = q[0];
      set = "RULESET$_" + c.value("select count(*) + 1 from dba_rule_sets");
      c.update("insert into dba_rule_sets (rule_set_owner, rule_set_name, rule_set_eval_context_owner, rule_set_eval_context_name) "
               + "values (?, ?, 'SYS', 'STREAMS$_EVALUATION_CONTEXT')", owner, set);
      c.update("update " + view + " set " + prefix + "rule_set_owner = ?, " + prefix + "rule_set_name = ? where " + column + " = ?",
               owner, set, name);
    }
    return new String[] { owner.toString(), set.toString(), positive ? "POSITIVE" : "NEGATIVE" };
  }

  /** A rule in the rule set with its replication entry; its owner.name. */
  private static String rule(Call c, String[] ruleSet, String type, String process, String ruleType, String kind, String schema,
                             String object, String condition, String subset) throws SQLException
  {
    String base = (object != null) ? object : (schema != null) ? schema : (kind.equals("MESSAGE") ? "MESSAGE" : process);
    String name = (base.length() > 20 ? base.substring(0, 20) : base) + c.value("select count(*) + 1 from dba_rules");
    // The condition tests only the object's owner and name plus any and_condition, and
    // include_tagged_lcr and source_database are never read; Oracle's generated rules also test
    // the tag (:dml.is_null_tag() = 'Y' unless tagged changes are included) and the source
    // database name. For global rules the owner is compared with the literal '%', while Oracle's
    // global rules have no owner test.
    String test = kind.equals("MESSAGE") ? condition
                  : (ruleType.equals("DDL") ? ":ddl" : ":dml") + ".get_object_owner() = '" + (schema == null ? "%" : schema) + "'"
                    + (object == null ? "" : " and " + (ruleType.equals("DDL") ? ":ddl" : ":dml") + ".get_object_name() = '" + object + "'")
                    + condition;
    c.update("insert into dba_rules (rule_owner, rule_name, rule_condition, rule_evaluation_context_owner, rule_evaluation_context_name) "
             + "values (?, ?, ?, 'SYS', 'STREAMS$_EVALUATION_CONTEXT')", ruleSet[0], name, test);
    c.update("insert into dba_rule_set_rules (rule_set_owner, rule_set_name, rule_owner, rule_name, rule_set_rule_enabled) "
             + "values (?, ?, ?, ?, 'ENABLED')", ruleSet[0], ruleSet[1], ruleSet[0], name);
    c.update("insert into dba_streams_rules (streams_type, streams_name, rule_set_owner, rule_set_name, rule_owner, rule_name, rule_type, "
             + "rule_set_type, streams_rule_type, schema_name, object_name, subsetting_operation) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
             type, process, ruleSet[0], ruleSet[1], ruleSet[0], name, ruleType, ruleSet[2], kind, schema, object, subset);
    return ruleSet[0] + "." + name;
  }
}
