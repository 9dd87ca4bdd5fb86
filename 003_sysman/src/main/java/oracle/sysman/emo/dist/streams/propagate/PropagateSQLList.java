/*
 * Keeps the SQL and PL/SQL text for Streams propagation screens as string constants. These cover
 * statistics queries over DBA_QUEUE_SCHEDULES joined to buffered-queue and AQ views, detail and
 * schedule lookups keyed by propagation name, and rule searches in ALL_STREAMS_RULES. They also
 * cover PL/SQL blocks that enable, disable, alter or drop a schedule or propagation, and a metric
 * history query. Every '?' is a JDBC placeholder bound by position, so the order of placeholders
 * in each string is the contract with whoever binds it. Several statistics queries return the same
 * leading sixteen columns in the same order, so one reader can take values by index from any of
 * them.
 */
package oracle.sysman.emo.dist.streams.propagate;

public class PropagateSQLList
{

  /**
   * Both placeholders take the same propagation name: the first feeds the subquery that finds the
   * source queue owner, the second the one that finds the source queue name. Each scalar subquery
   * must yield at most one row for '=' to work. If the name matches nothing, the subquery is null,
   * the comparison is not true and the query returns no rows. It returns sixteen columns, with the
   * averages rounded and the two dates cast to TIMESTAMP.
   */
  public final static String VIEW_STATS1 = " select "+
                                  "schema, "+
                                  "qname, " +
                                  "total_number, " +
                                  "total_bytes, "+
                                  "total_time, "+
                                  "max_number, "+
                                  "max_bytes, "+ 
                                  "round(avg_number), "+
                                  "round(avg_size), "+
                                  "round(avg_time), "+
                                  "failures, "+
                                  "cast(last_error_date as TIMESTAMP), "+
                                  "cast(start_date as TIMESTAMP), "+
                                  "process_name, "+
                                  "session_id, "+
                                  "instance "+
                                  "from dba_queue_schedules "+
                                  "where schema=(select source_queue_owner from "+
                                  "dba_propagation where propagation_name = ?) "+
                                  "and qname=(select source_queue_name " +
                                  "from dba_propagation where propagation_name= ?) ";



  /**
   * Extends the sixteen columns of VIEW_STATS1 to twenty: num_msgs and spill_msgs from
   * v$buffered_queues, and total_wait and average_wait from gv$aq. The propagation name is bound
   * twice, as in VIEW_STATS1. All joins are inner, so the source queue needs a matching row in
   * dba_queues, gv$aq and v$buffered_queues; if any is absent the query returns nothing. The
   * selected columns carry no alias prefix, so each name has to stay unique across the four joined
   * views.
   */
  public final static String VIEW_STATS = " select "+
                               "schema, "+
                               "qname, " +
                               "total_number, " +
                               "total_bytes, "+
                               "total_time, "+
                               "max_number, "+
                               "max_bytes, "+
                               "round(avg_number), "+
                               "round(avg_size), "+
                               "round(avg_time), "+
                               "failures, "+
                               "cast(last_error_date as TIMESTAMP), "+
                               "cast(start_date as TIMESTAMP), "+
                               "process_name, "+
                               "session_id, "+
                               "instance, "+
                               "num_msgs, "+
                               "spill_msgs ,"+
                               "total_wait, "+
                               "average_wait "+
                               "from dba_queue_schedules s, dba_queues q, gv$aq g, v$buffered_queues b "+
                               "where s.schema=(select source_queue_owner from dba_propagation where propagation_name = ?) "+
                               "and s.qname=(select source_queue_name from dba_propagation where propagation_name= ?) "+
                               " and s.qname = q.NAME and s.SCHEMA = q.OWNER and s.qname = b.QUEUE_NAME and s.schema = b.QUEUE_SCHEMA and q.QID = g.QID";


  /**
   * Binds the queue schema first and the queue name second, and returns the buffered queue's id
   * with its message and spilled-message counts; a queue with no buffered-queue entry yields no
   * rows.
   */
  public final static String VIEW_STATS2 = " select "+
                                "queue_id, "+
                                "num_msgs, "+
                                "spill_msgs "+
                                "from v$buffered_queues "+
                                "where queue_schema= ? "+
                                "and queue_name= ? ";


  /**
   * Takes one placeholder, a queue id, and reads waiting, ready and expired counts plus wait
   * totals from gv$aq; being a global view, it can return one row per instance for the same qid.
   */
  public final static String VIEW_STATS3 = " select "+
                                "waiting, " +
                                "ready, " +
                                "expired, " +
                                "total_wait, " +
                                "average_wait "+
                                "from gv$aq "+
                                "where qid=? ";


  /**
   * Yields the same twenty-column shape as VIEW_STATS, but the two wait columns at positions 19
   * and 20 are the literal 'n/a' because gv$aq is not joined. Only schedules whose
   * message_delivery_mode is 'BUFFERED' match, and they must also have a row in v$buffered_queues.
   * The propagation name is bound twice, as in VIEW_STATS1.
   */
  public final static String VIEW_STATS_BUFF = " select schema, "+
                                               "qname, " +
                                               "total_number, " +
                                                "total_bytes, "+
                                                "total_time, "+
                                                "max_number, "+
                                                "max_bytes, "+
                                                "round(avg_number), "+
                                                "round(avg_size), "+
                                                "round(avg_time), "+
                                                "failures, "+
                                                "cast(last_error_date as TIMESTAMP), "+
                                                "cast(start_date as TIMESTAMP), "+
                                                "process_name, "+
                                                "session_id, "+
                                                "instance, "+
                                                "num_msgs, "+
                                                "spill_msgs ,"+
                                                "'n/a','n/a' "+
                                                "from "+
                                                "dba_queue_schedules s, "+
                                                "v$buffered_queues b "+
                                                "where "+
                                                "s.schema=(select source_queue_owner from "+
                                                "dba_propagation where propagation_name = ?) "+
                                                 "and s.qname=(select source_queue_name "+
                                                 "from dba_propagation where propagation_name= ?) and "+
                                                 "message_delivery_mode='BUFFERED' and "+
                                                 "s.qname = b.QUEUE_NAME " +
                                                 "and s.SCHEMA = b.QUEUE_SCHEMA";

   /**
    * Mirror of VIEW_STATS_BUFF for persistent messages. Positions 17 and 18, the message and spill
    * counts, are 'n/a' since v$buffered_queues is not joined, while the wait columns come from
    * gv$aq through the QID in dba_queues. Keeping 'n/a' in those slots rather than dropping them
    * lets all three twenty-column queries be read with the same indexes; reordering any column
    * here shifts every later one.
    */
   public final static String VIEW_STATS_PERS = " select schema, "+
                                                "qname, " +
                                                "total_number, " +
                                                "total_bytes, "+
                                                "total_time, "+
                                                "max_number, "+
                                                "max_bytes, "+
                                                "round(avg_number), "+
                                                "round(avg_size), "+
                                                "round(avg_time), "+
                                                "failures, "+
                                                "cast(last_error_date as TIMESTAMP), "+
                                                "cast(start_date as TIMESTAMP), "+
                                                "process_name, "+
                                                "session_id, "+
                                                "instance, "+
                                                "'n/a', "+
                                                "'n/a' ,"+
                                                "total_wait, "+
                                                "average_wait "+
                                                "from dba_queue_schedules s, dba_queues q, gv$aq g "+
                                                "where s.schema=(select source_queue_owner from "+
                                                "dba_propagation where propagation_name = ?) "+
                                                "and s.qname=(select source_queue_name "+
                                                "from dba_propagation where propagation_name= ?) and "+
                                                "message_delivery_mode='PERSISTENT' and s.qname = q.NAME "+
                                                "and s.SCHEMA = q.OWNER and q.QID = g.QID";


  /**
   * One placeholder, the propagation name. It returns ten columns: the source and destination
   * queue names and owners, the destination database link, and the positive and negative rule set
   * names and owners. An unknown name returns no row.
   */
  public final static String VIEW_GEN_DETAILS =  " SELECT "+
                                                 "PROPAGATION_NAME, " +
                                                 "SOURCE_QUEUE_NAME, " +
                                                 "SOURCE_QUEUE_OWNER, "+
                                                 "DESTINATION_QUEUE_NAME, "+
                                                 "DESTINATION_QUEUE_OWNER, "+
                                                 "DESTINATION_DBLINK, "+
                                                 "RULE_SET_NAME, "+
                                                 "RULE_SET_OWNER, "+
                                                 "NEGATIVE_RULE_SET_NAME, "+
                                                 "NEGATIVE_RULE_SET_OWNER " +
                                                 "FROM DBA_PROPAGATION WHERE PROPAGATION_NAME = ? ";

  /**
   * A single anonymous PL/SQL block with three binds in order: the new rule set's name, the
   * propagation name, and the negative rule set name to attach. Both calls run in one execution;
   * if CREATE_RULE_SET raises, the block stops and ALTER_PROPAGATION is never reached. The
   * embedded '\n' characters are plain whitespace to PL/SQL.
   */
  public final static String CREATE_PROP_RULESET = " BEGIN \n "+
                                                   "DBMS_RULE_ADM.CREATE_RULE_SET(    "+
                                                   "rule_set_name  => ? ); \n "+
                                                   " DBMS_PROPAGATION_ADM.ALTER_PROPAGATION(    "+
                                                   "propagation_name       => ? ,    "+
                                                   "negative_rule_set_name => ? ); \n "+
                                                   " END; \n";


/**
 * Has no placeholders, so it returns a row for every propagation whose source queue has a schedule
 * rather than for one chosen propagation. The start and last-error dates come back as text
 * formatted by the database with an abbreviated month name, day, four-digit year and a twelve-hour
 * clock with an AM/PM marker, so readers get strings, not dates.
 */
public final static String VIEW_DETAILS = " select "+
                               "to_char(start_date,'Mon DD, YYYY HH12:MI:SS AM'), "+
                               "to_char(last_error_date,'Mon DD, YYYY HH12:MI:SS AM'), "+
                               "last_error_msg, "+
                               "failures "+
                               "from dba_queue_schedules,dba_propagation "+
                               "where dba_queue_schedules.SCHEMA = dba_propagation.SOURCE_QUEUE_OWNER "+
                              "AND dba_queue_schedules.QNAME = dba_propagation.SOURCE_QUEUE_NAME ";

/**
 * Binds the Streams rule type first and the propagation name second. The fixed STREAMS_TYPE =
 * 'PROPAGATION' keeps rules of other Streams clients out. Its eight columns match every other
 * ALL_STREAMS_RULES query here, so results read the same way.
 */
public final static String SEARCH_PROPAGATE_OBJECTS_STREAMS_RULE_TYPE = " SELECT "+
                                                                          "SCHEMA_NAME, "+
                                                                          "OBJECT_NAME, "+
                                                                          "RULE_SET_TYPE, "+
                                                                          "RULE_TYPE, "+
                                                                          "RULE_OWNER, "+
                                                                          "RULE_NAME, "+
                                                                          "STREAMS_RULE_TYPE, "+
                                                                          "SAME_RULE_CONDITION "+
                                                                          "FROM ALL_STREAMS_RULES "+
                                                                          "WHERE  STREAMS_RULE_TYPE = ? "+
                                                                          "AND STREAMS_TYPE = 'PROPAGATION' "+
                                                                          "AND STREAMS_NAME = ? ";

/**
 * Same columns and second bind as the previous query, but the first placeholder filters on
 * RULE_TYPE instead of STREAMS_RULE_TYPE.
 */
public final static String SEARCH_PROPAGATE_OBJECTS_CHANGE_TYPE =  " SELECT "+
                                                                   "SCHEMA_NAME, "+
                                                                   "OBJECT_NAME, "+
                                                                   "RULE_SET_TYPE, "+
                                                                   "RULE_TYPE, "+
                                                                   "RULE_OWNER,"+
                                                                   "RULE_NAME, "+
                                                                   "STREAMS_RULE_TYPE, "+
                                                                   "SAME_RULE_CONDITION "+
                                                                   "FROM ALL_STREAMS_RULES "+
                                                                   "WHERE  RULE_TYPE = ? "+
                                                                   "AND STREAMS_TYPE = 'PROPAGATION' "+
                                                                   "AND STREAMS_NAME = ? ";

/**
 * Binds the propagation name, then a LIKE pattern for the rule name. The pattern is used as given,
 * so callers add '%' themselves, and with no ESCAPE clause an '_' in it matches any one character.
 * Only rules from the positive rule set qualify.
 */
public final static String   SEARCH_POSITIVE = " SELECT "+
                                               "SCHEMA_NAME, "+
                                               "OBJECT_NAME, "+
                                               "RULE_SET_TYPE, "+
                                               "RULE_TYPE, "+
                                               "RULE_OWNER, "+
                                               "RULE_NAME, "+
                                               "STREAMS_RULE_TYPE, "+
                                               "SAME_RULE_CONDITION "+
                                               "FROM ALL_STREAMS_RULES "+
                                               "WHERE  RULE_SET_TYPE = 'POSITIVE' "+
                                               "AND STREAMS_TYPE = 'PROPAGATION' "+
                                               "AND STREAMS_NAME = ? " +
                                               "AND RULE_NAME LIKE ?";


/**
 * Same as SEARCH_POSITIVE but limited to the negative rule set; binds the propagation name and
 * then the rule name pattern.
 */
public final static String SEARCH_NEGATIVE = " SELECT "+
                                             "SCHEMA_NAME, "+
                                             "OBJECT_NAME, "+
                                             "RULE_SET_TYPE, "+
                                             "RULE_TYPE, "+
                                             "RULE_OWNER, "+
                                             "RULE_NAME, "+
                                             "STREAMS_RULE_TYPE, "+
                                             "SAME_RULE_CONDITION "+
                                             "FROM ALL_STREAMS_RULES "+
                                             "WHERE  RULE_SET_TYPE = 'NEGATIVE' "+
                                             "AND STREAMS_TYPE = 'PROPAGATION' "+
                                             "AND STREAMS_NAME = ? " +
                                             "AND RULE_NAME LIKE ?";



/**
 * Returns every positive-set rule of the propagation, with no rule name filter and the propagation
 * name as its one bind.
 */
public final static String SEARCH_POSITIVE_NOCRIT = " SELECT "+
                                                    "SCHEMA_NAME, "+
                                                    "OBJECT_NAME, "+
                                                    "RULE_SET_TYPE, "+
                                                    "RULE_TYPE, "+
                                                    "RULE_OWNER, "+
                                                    "RULE_NAME, "+
                                                    "STREAMS_RULE_TYPE, "+
                                                    "SAME_RULE_CONDITION "+
                                                    "FROM ALL_STREAMS_RULES "+
                                                    "WHERE  RULE_SET_TYPE = 'POSITIVE' "+
                                                    "AND STREAMS_TYPE = 'PROPAGATION' "+
                                                    "AND STREAMS_NAME = ?";


/**
 * Negative-set counterpart of SEARCH_POSITIVE_NOCRIT, also with the propagation name as its single
 * bind.
 */
public final static String SEARCH_NEGATIVE_NOCRIT = " SELECT "+
                                                    "SCHEMA_NAME, "+
                                                    "OBJECT_NAME, "+
                                                    "RULE_SET_TYPE, "+
                                                    "RULE_TYPE, "+
                                                    "RULE_OWNER, "+
                                                    "RULE_NAME, "+
                                                    "STREAMS_RULE_TYPE, "+
                                                    "SAME_RULE_CONDITION "+
                                                    "FROM ALL_STREAMS_RULES "+
                                                    "WHERE  RULE_SET_TYPE = 'NEGATIVE' "+
                                                    "AND STREAMS_TYPE = 'PROPAGATION' "+
                                                    "AND STREAMS_NAME = ?";


/**
 * Has no placeholders and lists each propagation with its schedule, eight columns in all. DECODE
 * maps SCHEDULE_DISABLED 'Y' to 'Disabled' and 'N' to 'Enabled'; any other value gives null. The
 * schedule is tied to the propagation by a LIKE test that the schedule's DESTINATION contains the
 * database link, so one propagation can match several schedules on the same queue. DISTINCT drops
 * only rows equal in all eight columns. With a null DESTINATION_DBLINK the pattern becomes '%%',
 * since Oracle concatenation treats null as empty, and that matches any non-null destination.
 */
public final static String PROPAGATE_MAIN =  " SELECT DISTINCT "+
                                                "PROPAGATION_NAME," +
                                                "RULE_SET_NAME," +
                                                "NEGATIVE_RULE_SET_NAME," +
                                                "SOURCE_QUEUE_NAME," +
                                                "DESTINATION_DBLINK, " +
                                                "DECODE(SCHEDULE_DISABLED,"+
                                                "'Y', 'Disabled',"+
                                                "'N', 'Enabled'), "+
                                                "FAILURES, "+
                                                "LAST_ERROR_MSG "+
                                                "FROM DBA_QUEUE_SCHEDULES,DBA_PROPAGATION "+
                                                "WHERE DBA_QUEUE_SCHEDULES.SCHEMA = DBA_PROPAGATION.SOURCE_QUEUE_OWNER "+
                                                "AND DBA_QUEUE_SCHEDULES.QNAME = DBA_PROPAGATION.SOURCE_QUEUE_NAME " +
                                                "AND DBA_QUEUE_SCHEDULES.DESTINATION LIKE "+
                                                "'%'||DBA_PROPAGATION.DESTINATION_DBLINK||'%'";


/**
 * One bind, the propagation name; returns the last error time cast to TIMESTAMP and its message
 * from the schedule of the propagation's source queue.
 */
public final static String PROPAGATE_ERROR =     " SELECT "+
                                                 "CAST(LAST_ERROR_DATE AS TIMESTAMP), " +
                                                 "LAST_ERROR_MSG "+
                                                 "FROM DBA_QUEUE_SCHEDULES,DBA_PROPAGATION "+
                                                 "WHERE DBA_QUEUE_SCHEDULES.SCHEMA = DBA_PROPAGATION.SOURCE_QUEUE_OWNER "+
                                                 "AND DBA_QUEUE_SCHEDULES.QNAME = DBA_PROPAGATION.SOURCE_QUEUE_NAME "+
                                                 "AND DBA_PROPAGATION.PROPAGATION_NAME = ?";


/**
 * One bind, the propagation name. The nine columns (status flag, start date and time, next time,
 * window, latency, queue schema and name, destination) correspond to the fields of
 * PropagateScheduleBean. START_DATE comes back as a date here, not the formatted text of
 * VIEW_DETAILS.
 */
public final static String PROPAGATE_SCHEDULE =  " SELECT "+
                                  "SCHEDULE_DISABLED, "+
                                  "START_DATE, "+
                                  "START_TIME, "+
                                "NEXT_TIME, "+
                                 "PROPAGATION_WINDOW, "+
                                 "LATENCY, "+
                                 "SCHEMA, "+
                                 "QNAME, "+
                                 "DESTINATION "+
                                 "FROM DBA_QUEUE_SCHEDULES ,DBA_PROPAGATION "+
                                 "WHERE DBA_QUEUE_SCHEDULES.SCHEMA = DBA_PROPAGATION.SOURCE_QUEUE_OWNER "+
                                 "AND DBA_QUEUE_SCHEDULES.QNAME = DBA_PROPAGATION.SOURCE_QUEUE_NAME "+
                                 "AND DBA_PROPAGATION.PROPAGATION_NAME = ?";

/**
 * Two binds in order, the source queue name and then the destination; together they pick the
 * schedule to disable.
 */
public final static String DISABLE_PROPAGATE_SCHEDULE = " BEGIN\n  "+
                                                        "DBMS_AQADM.DISABLE_PROPAGATION_SCHEDULE(  "+
                                                        "queue_name  => ?,  destination => ? );\n "+
                                                        "END;\n";


/**
 * Same two binds as DISABLE_PROPAGATE_SCHEDULE, queue name then destination, to re-enable that
 * schedule.
 */
public final static String ENABLE_PROPAGATE_SCHEDULE = " BEGIN\n  "+
                                                        "DBMS_AQADM.ENABLE_PROPAGATION_SCHEDULE(  "+
                                                         "queue_name  => ?,  destination => ? );\n"+
                                                         " END;\n";


/**
 * Five binds in the order of the named arguments: queue name, destination, duration, next_time and
 * latency. JDBC binds by position, so the '=>' names only show which slot is which; reordering the
 * argument lines changes what each bound value means.
 */
public final static String ALTER_PROPAGATE_SCHEDULE = " BEGIN\n  "+
                                                      "DBMS_AQADM.ALTER_PROPAGATION_SCHEDULE(  "+
                                                      "queue_name  => ? ,  "+
                                                      "destination => ? ,"+
                                                      "  duration    => ? ,  "+
                                                      "next_time   => ? , "+ 
                                                      " latency     => ?);\n"+
                                                      " END;\n";

  /**
   * One bind, the propagation name. drop_unused_rule_sets is fixed to true, so the call also
   * removes the propagation's rule sets when no other Streams client uses them.
   */
  public final static String DROP_PROPAGATION =  " BEGIN\n  "+
                                                 "DBMS_PROPAGATION_ADM.DROP_PROPAGATION(  "+
                                                 " propagation_name      => ? ,   "+
                                                 "drop_unused_rule_sets => true);\n "+
                                                 "END;\n";


  /**
   * Twelve binds in three groups of four, one group per alias: metric name, metric column, target
   * name and key value. Binds 1-4 go to A, read as READY; 5-8 to B, read as WAITING; 9-12 to C,
   * read as EXPIRED. The three copies of MGMT_METRICS_RAW are joined on COLLECTION_TIMESTAMP, so
   * each row is one collection instant where all three metrics were recorded; an instant missing
   * any of them is dropped.
   */
  public final static String PROP_STATS =  
    " SELECT A.VALUE AS READY, "+ 
      "B.VALUE AS WAITING,"+
      "C.VALUE AS EXPIRED, "+
      "A.COLLECTION_TIMESTAMP "+
      "FROM MGMT_METRICS_RAW A,"+
      "MGMT_METRICS_RAW B,"+
      "MGMT_METRICS_RAW C  WHERE A.METRIC_GUID IN"+
      " (  SELECT METRIC_GUID FROM MGMT_METRICS WHERE METRIC_NAME = ?"+
      " AND METRIC_COLUMN = ?  ) AND A.TARGET_GUID IN"+
      " (  SELECT TARGET_GUID FROM MGMT_TARGETS WHERE TARGET_NAME = ?"+
      "  ) AND A.KEY_VALUE=? AND B.METRIC_GUID IN"+
      " (  SELECT METRIC_GUID FROM MGMT_METRICS WHERE METRIC_NAME = ?"+
      " AND METRIC_COLUMN = ?  ) AND B.TARGET_GUID IN"+
      " (  SELECT TARGET_GUID FROM MGMT_TARGETS WHERE TARGET_NAME = ?"+
      "  ) AND B.KEY_VALUE=? AND C.METRIC_GUID IN"+
      " (  SELECT METRIC_GUID FROM MGMT_METRICS WHERE METRIC_NAME = ?"+
      " AND METRIC_COLUMN = ?  ) AND C.TARGET_GUID IN"+
      " (  SELECT TARGET_GUID FROM MGMT_TARGETS WHERE TARGET_NAME = ?"+
      "  ) AND C.KEY_VALUE=? AND A.COLLECTION_TIMESTAMP=B.COLLECTION_TIMESTAMP"+
      " AND B.COLLECTION_TIMESTAMP=C.COLLECTION_TIMESTAMP ";


}
