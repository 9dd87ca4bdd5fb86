// Stand-in for the database package dbms_aqadm (host): queue tables (dba_queue_tables, with the
// owner's tables of their messages AQ$<table> and subscribers AQ$<table>_S; a purge deletes the
// messages its condition names), queues (dba_queues), propagation schedules (dba_queue_schedules)
// and internet agents (aq$internet_users).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsAqadm
{
  public static final String NORMAL_QUEUE = "NORMAL_QUEUE";
  public static final String EXCEPTION_QUEUE = "EXCEPTION_QUEUE";
  public static final int NONE = 0;
  public static final int TRANSACTIONAL = 1;
  static final String YES = "  YES  ";
  private static final String NO = "  NO  ";

  /** create_queue_table(queue_table, queue_payload_type, ..., multiple_consumers, message_grouping, comment, compatible). */
  public static void create_queue_table(Call c) throws SQLException
  {
    queueTable(c, c.ownerAndName(c.str(1, "queue_table")), c.str(2, "queue_payload_type"),
               c.has(5, "sort_list") ? c.str(5, "sort_list") : "ENQ_TIME", c.bool(6, "multiple_consumers", false),
               c.num(7, "message_grouping", NONE) == TRANSACTIONAL,
               c.has(10, "compatible") ? c.str(10, "compatible") : "10.0.0", c.str(8, "comment"));
  }

  /** A queue table with its exception queue, and the owner's tables of its messages and subscribers. */
  static void queueTable(Call c, String[] qt, String payload, String sort, boolean multiple, boolean grouping, String compatible,
                         String comment) throws SQLException
  {
    if (c.value("select count(*) from dba_queue_tables where owner = ? and queue_table = ?", qt[0], qt[1]).toString().equals("1"))
      throw new SQLException("ORA-24001: cannot create QUEUE_TABLE, " + qt[0] + "." + qt[1] + " already exists", "42000", 24001);
    c.update("insert into dba_queue_tables (owner, queue_table, type, object_type, sort_order, recipients, message_grouping, "
             + "compatible, user_comment, secure) values (?, ?, ?, ?, ?, ?, ?, ?, ?, 'NO')", qt[0], qt[1],
             "RAW".equalsIgnoreCase(payload) ? "RAW" : "OBJECT", "RAW".equalsIgnoreCase(payload) ? null : payload, sort,
             multiple ? "MULTIPLE" : "SINGLE", grouping ? "TRANSACTIONAL" : "NONE", compatible, comment);
    String q = "\"" + qt[0] + "\".\"AQ$" + qt[1];
    c.update("create schema if not exists \"" + qt[0] + "\"");
    c.update("create table " + q + "\" (queue varchar2(30), msg_id varchar2(32), corr_id varchar2(128), msg_priority number(10), "
             + "msg_state varchar2(16), delay_timestamp timestamp, expiration number(10), enq_timestamp timestamp, "
             + "enq_user_id varchar2(30), enq_txn_id varchar2(30), enq_cscn number, deq_timestamp timestamp, deq_user_id varchar2(30), "
             + "deq_txn_id varchar2(30), retry_count number(10), exception_queue_owner varchar2(30), exception_queue varchar2(30), "
             + "consumer_name varchar2(30), address varchar2(1024), expiration_reason varchar2(19), user_data varchar2(4000))");
    c.update("create table " + q + "_S\" (queue varchar2(30), name varchar2(30), address varchar2(1024), protocol number, "
             + "transformation varchar2(61), rule varchar2(4000))");
    c.update("create view " + q + "_R\" as select queue, name, address, protocol, rule from " + q + "_S\" where rule is not null");
    create(c, qt[0], "AQ$_" + qt[1] + "_E", qt[1], EXCEPTION_QUEUE, null, null, null, "exception queue");
  }

  /** purge_queue_table(queue_table, purge_condition, purge_options): the messages of the table (its view qtview) that meet the condition. */
  public static void purge_queue_table(Call c) throws SQLException
  {
    String[] qt = existingTable(c);
    // The purge_options argument is ignored here; the database's purge_queue_table takes its
    // blocking and delivery mode from it.
    String condition = c.str(2, "purge_condition");
    c.update("delete from \"" + qt[0] + "\".\"AQ$" + qt[1] + "\" qtview"
             + ((condition == null || condition.trim().length() == 0) ? "" : " where " + condition));
  }

  /** drop_queue_table(queue_table, force): the table with its queues (force) and its message and subscriber tables. */
  public static void drop_queue_table(Call c) throws SQLException
  {
    String[] qt = c.ownerAndName(c.str(1, "queue_table"));
    if (!c.bool(2, "force", false)
        && !c.value("select count(*) from dba_queues where owner = ? and queue_table = ? and queue_type <> 'EXCEPTION_QUEUE'",
                    qt[0], qt[1]).toString().equals("0"))
      throw new SQLException("ORA-24005: must use DBMS_AQADM.DROP_QUEUE to drop queues before dropping queue tables", "42000", 24005);
    if (c.update("delete from dba_queue_tables where owner = ? and queue_table = ?", qt[0], qt[1]) == 0)
      throw new SQLException("ORA-24002: QUEUE_TABLE " + qt[0] + "." + qt[1] + " does not exist", "42000", 24002);
    c.update("delete from dba_queues where owner = ? and queue_table = ?", qt[0], qt[1]);
    c.update("drop table if exists \"" + qt[0] + "\".\"AQ$" + qt[1] + "\"");
    c.update("drop view if exists \"" + qt[0] + "\".\"AQ$" + qt[1] + "_R\"");
    c.update("drop table if exists \"" + qt[0] + "\".\"AQ$" + qt[1] + "_S\"");
  }

  /** alter_queue_table(queue_table, comment, primary_instance, secondary_instance). */
  public static void alter_queue_table(Call c) throws SQLException
  {
    String[] qt = existingTable(c);
    String[][] columns = { { "comment", "user_comment" }, { "primary_instance", "primary_instance" },
                           { "secondary_instance", "secondary_instance" } };
    for (int i = 0; i < columns.length; i++)
      if (c.has(i + 2, columns[i][0]))
        c.update("update dba_queue_tables set " + columns[i][1] + " = ? where owner = ? and queue_table = ?",
                 c.obj(i + 2, columns[i][0]), qt[0], qt[1]);
  }

  /** migrate_queue_table(queue_table, compatible). */
  public static void migrate_queue_table(Call c) throws SQLException
  {
    String[] qt = existingTable(c);
    c.update("update dba_queue_tables set compatible = ? where owner = ? and queue_table = ?", c.str(2, "compatible"), qt[0], qt[1]);
  }

  private static String[] existingTable(Call c) throws SQLException
  {
    String[] qt = c.ownerAndName(c.str(1, "queue_table"));
    if (c.value("select count(*) from dba_queue_tables where owner = ? and queue_table = ?", qt[0], qt[1]).toString().equals("0"))
      throw new SQLException("ORA-24002: QUEUE_TABLE " + qt[0] + "." + qt[1] + " does not exist", "42000", 24002);
    return qt;
  }

  /** create_queue(queue_name, queue_table, queue_type, max_retries, retry_delay, retention_time, comment): stopped. */
  public static void create_queue(Call c) throws SQLException
  {
    String[] qt = c.ownerAndName(c.str(2, "queue_table"));
    String[] q = c.ownerAndName(c.str(1, "queue_name"));
    create(c, qt[0], q[1], qt[1], c.has(3, "queue_type") ? c.str(3, "queue_type") : NORMAL_QUEUE, c.num(4, "max_retries"),
           c.num(5, "retry_delay"), c.num(6, "retention_time"), c.str(7, "comment"));
  }

  /** create_np_queue(queue_name, multiple_consumers, comment): a queue of no queue table. */
  public static void create_np_queue(Call c) throws SQLException
  {
    String[] q = c.ownerAndName(c.str(1, "queue_name"));
    create(c, q[0], q[1], null, "NON_PERSISTENT_QUEUE", null, null, null, c.str(3, "comment"));
  }

  static void create(Call c, String owner, String name, String table, String type, Object retries, Object delay,
                             Object retention, String comment) throws SQLException
  {
    if (!c.value("select count(*) from dba_queues where owner = ? and name = ?", owner, name).toString().equals("0"))
      throw new SQLException("ORA-24006: cannot create QUEUE, " + owner + "." + name + " already exists", "42000", 24006);
    c.update("insert into dba_queues (owner, name, queue_table, qid, queue_type, max_retries, retry_delay, enqueue_enabled, "
             + "dequeue_enabled, retention, user_comment) select ?, ?, ?, coalesce(max(qid), 0) + 1, ?, ?, ?, ?, ?, ?, ? from dba_queues",
             owner, name, table, type.replaceAll("(?i)^dbms_aqadm\\.", ""), (retries == null) ? Integer.valueOf(5) : retries,
             (delay == null) ? Integer.valueOf(0) : delay, NO, NO, String.valueOf(retention == null ? "0" : retention), comment);
  }

  /** alter_queue(queue_name, max_retries, retry_delay, retention_time, comment). */
  public static void alter_queue(Call c) throws SQLException
  {
    String[] q = existingQueue(c);
    String[][] columns = { { "max_retries", "max_retries" }, { "retry_delay", "retry_delay" }, { "retention_time", "retention" },
                           { "comment", "user_comment" } };
    for (int i = 0; i < columns.length; i++)
      if (c.has(i + 2, columns[i][0]) && c.obj(i + 2, columns[i][0]) != null)
        c.update("update dba_queues set " + columns[i][1] + " = ? where owner = ? and name = ?", c.str(i + 2, columns[i][0]), q[0], q[1]);
  }

  public static void drop_queue(Call c) throws SQLException
  {
    String[] q = existingQueue(c);
    // The queue is removed whether or not it is stopped. The database's drop_queue refuses unless
    // stop_queue has first disabled both enqueue and dequeue.
    c.update("delete from dba_queues where owner = ? and name = ?", q[0], q[1]);
    c.update("delete from dba_queue_schedules where schema = ? and qname = ?", q[0], q[1]);
  }

  /** start_queue(queue_name, enqueue, dequeue): the operations given (both by default) enabled. */
  public static void start_queue(Call c) throws SQLException
  {
    enable(c, YES);
  }

  /** stop_queue(queue_name, enqueue, dequeue, wait): the operations given (both by default) disabled. */
  public static void stop_queue(Call c) throws SQLException
  {
    // The wait argument is ignored and the queue is stopped at once. The database's stop_queue can
    // wait for outstanding transactions on the queue first.
    enable(c, NO);
  }

  private static void enable(Call c, String value) throws SQLException
  {
    String[] q = existingQueue(c);
    if (c.bool(2, "enqueue", true))
      c.update("update dba_queues set enqueue_enabled = ? where owner = ? and name = ?", value, q[0], q[1]);
    if (c.bool(3, "dequeue", true))
      c.update("update dba_queues set dequeue_enabled = ? where owner = ? and name = ?", value, q[0], q[1]);
  }

  private static String[] existingQueue(Call c) throws SQLException
  {
    String[] q = c.ownerAndName(c.str(1, "queue_name"));
    if (c.value("select count(*) from dba_queues where owner = ? and name = ?", q[0], q[1]).toString().equals("0"))
      throw new SQLException("ORA-24010: QUEUE " + q[0] + "." + q[1] + " does not exist", "42000", 24010);
    return q;
  }

  /** The subscriber table of the queue's queue table. */
  private static String subscribers(Call c, String[] q) throws SQLException
  {
    Object table = c.value("select queue_table from dba_queues where owner = ? and name = ?", q[0], q[1]);
    return "\"" + q[0] + "\".\"AQ$" + table + "_S\"";
  }

  /**
   * The console's block that lists a queue's subscribers (queue_subscribers(queue) looped into the table it names): the
   * name, address and protocol of each subscriber of the queue put in that table.
   */
  public static void block(Call c) throws SQLException
  {
    java.util.regex.Matcher into = java.util.regex.Pattern.compile("(?i)insert\\s+into\\s+([\\w$#\".]+)").matcher(c.block());
    if (c.block().toLowerCase().indexOf("dbms_aqadm.queue_subscribers") < 0 || !into.find())
      throw new SQLException("the stand-in's dbms_aqadm runs only the queue subscribers block: " + c.block());
    String[] q = existingQueue(c);
    c.update("insert into " + into.group(1) + " select name, address, protocol from " + subscribers(c, q) + " where queue = ?", q[1]);
  }

  /** add_subscriber(queue_name, subscriber, rule, transformation). */
  public static void add_subscriber(Call c) throws SQLException
  {
    String[] q = existingQueue(c);
    Object[] agent = (Object[]) c.obj(2, "subscriber");
    c.update("insert into " + subscribers(c, q) + " (queue, name, address, protocol, rule, transformation) values (?, ?, ?, ?, ?, ?)",
             q[1], agent[0], agent[1], agent[2], empty(c.str(3, "rule")), empty(c.str(4, "transformation")));
  }

  /** remove_subscriber(queue_name, subscriber). */
  public static void remove_subscriber(Call c) throws SQLException
  {
    String[] q = existingQueue(c);
    Object[] agent = (Object[]) c.obj(2, "subscriber");
    if (c.update("delete from " + subscribers(c, q) + " where queue = ? and name = ? and coalesce(address, '-') = coalesce(?, '-')",
                 q[1], agent[0], empty((String) agent[1])) == 0)
      throw new SQLException("ORA-24035: AQ agent " + agent[0] + " is not a subscriber for queue " + q[0] + "." + q[1], "42000", 24035);
  }

  private static String empty(String s)
  {
    return (s == null || s.length() == 0) ? null : s;
  }

  /** schedule_propagation(queue_name, destination, start_time, duration, next_time, latency): enabled. */
  public static void schedule_propagation(Call c) throws SQLException
  {
    String[] q = existingQueue(c);
    c.update("insert into dba_queue_schedules (schema, qname, destination, start_date, propagation_window, next_time, latency, "
             + "schedule_disabled) values (?, ?, ?, coalesce(?, current_timestamp), ?, ?, ?, 'N')", q[0], q[1],
             destination(c), c.obj(3, "start_time"), c.num(4, "duration"), c.str(5, "next_time"),
             c.has(6, "latency") ? c.num(6, "latency") : Integer.valueOf(60));
  }

  /** alter_propagation_schedule(queue_name, destination, duration, next_time, latency). */
  public static void alter_propagation_schedule(Call c) throws SQLException
  {
    String[] q = existingSchedule(c);
    c.update("update dba_queue_schedules set propagation_window = ?, next_time = ?, latency = ? where schema = ? and qname = ? "
             + "and upper(coalesce(destination, '-')) = upper(coalesce(?, '-'))", c.num(3, "duration"), c.str(4, "next_time"),
             c.has(5, "latency") ? c.num(5, "latency") : Integer.valueOf(60), q[0], q[1], destination(c));
  }

  public static void enable_propagation_schedule(Call c) throws SQLException
  {
    schedule(c, "N");
  }

  public static void disable_propagation_schedule(Call c) throws SQLException
  {
    schedule(c, "Y");
  }

  private static void schedule(Call c, String disabled) throws SQLException
  {
    String[] q = existingSchedule(c);
    c.update("update dba_queue_schedules set schedule_disabled = ? where schema = ? and qname = ? and upper(coalesce(destination, '-')) = "
             + "upper(coalesce(?, '-'))", disabled, q[0], q[1], destination(c));
  }

  public static void unschedule_propagation(Call c) throws SQLException
  {
    String[] q = existingSchedule(c);
    c.update("delete from dba_queue_schedules where schema = ? and qname = ? and upper(coalesce(destination, '-')) = "
             + "upper(coalesce(?, '-'))",
             q[0], q[1], destination(c));
  }

  private static String destination(Call c) throws SQLException
  {
    return c.str(2, "destination");
  }

  private static String[] existingSchedule(Call c) throws SQLException
  {
    String[] q = c.ownerAndName(c.str(1, "queue_name"));
    if (c.value("select count(*) from dba_queue_schedules where schema = ? and qname = ? and upper(coalesce(destination, '-')) = "
                + "upper(coalesce(?, '-'))", q[0], q[1], destination(c)).toString().equals("0"))
      throw new SQLException("ORA-24042: no propagation schedule exists for QUEUE " + q[0] + "." + q[1] + " and DESTINATION "
                             + destination(c), "42000", 24042);
    return q;
  }

  /** create_aq_agent(agent_name): an internet agent of no database user yet. */
  public static void create_aq_agent(Call c) throws SQLException
  {
    // Only the name is recorded here. The database's create_aq_agent also takes the certificate
    // location and the protocols the agent may use.
    c.update("insert into aq$internet_users (agent_name) values (?)", c.ownerAndName(c.str(1, "agent_name"))[1]);
  }

  public static void drop_aq_agent(Call c) throws SQLException
  {
    c.update("delete from aq$internet_users where agent_name = ?", c.ownerAndName(c.str(1, "agent_name"))[1]);
  }

  /** enable_db_access(agent_name, db_username): the agent acts as the user. */
  public static void enable_db_access(Call c) throws SQLException
  {
    String agent = c.ownerAndName(c.str(1, "agent_name"))[1];
    String user = c.ownerAndName(c.str(2, "db_username"))[1];
    if (c.update("update aq$internet_users set db_username = ? where agent_name = ? and db_username is null", user, agent) == 0)
      c.update("insert into aq$internet_users (agent_name, db_username) values (?, ?)", agent, user);
  }

  public static void disable_db_access(Call c) throws SQLException
  {
    c.update("delete from aq$internet_users where agent_name = ? and db_username = ?", c.ownerAndName(c.str(1, "agent_name"))[1],
             c.ownerAndName(c.str(2, "db_username"))[1]);
  }

  /** revoke_queue_privilege(privilege, queue_name, grantee): the grants of the queue to the user removed. */
  public static void revoke_queue_privilege(Call c) throws SQLException
  {
    String[] q = c.ownerAndName(c.str(2, "queue_name"));
    String priv = c.str(1, "privilege");
    c.update("delete from all_tab_privs where table_schema = ? and table_name = ? and grantee = ? and (upper(?) = 'ALL' "
             + "or privilege = upper(?))", q[0], q[1], c.ownerAndName(c.str(3, "grantee"))[1], priv, priv);
  }
}
