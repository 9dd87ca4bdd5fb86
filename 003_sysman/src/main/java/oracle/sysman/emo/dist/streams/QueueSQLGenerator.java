/*
 * Turns a queue's attributes into PL/SQL anonymous blocks that stop and drop, create and start, or
 * alter an Advanced Queuing queue. Each method casts its argument to Queue, reads its
 * QueueAttributes and fills a template's %s markers through doSubs with a string array listed in
 * marker order. Qualified names are built with BeanUtils.addQuotes, and free-text comments pass
 * through escapeLiteral so single quotes survive inside the quoted literal. The drop and create
 * methods return Vectors whose statements are meant to run in list order; the edit method returns
 * one block or an empty string.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

public class QueueSQLGenerator extends DBObjectSQLGenerator
{

  private static final Category s_log = Category.getInstance("emo.streams");

  public QueueSQLGenerator()
  {
  }

  /**
   * Produces exactly two blocks, STOP_QUEUE followed by DROP_QUEUE, so the queue is stopped before
   * the drop runs.
   */
  public Vector getDropSQLs(DBObject object)
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getDropSQLs:IN");
    }

    Vector stmts = new Vector();
    Queue queue = (Queue) object;
    QueueAttributes currAttributes = (QueueAttributes) queue
        .getCurrentAttributes();

    String bindings[] = null;

// Now build a stop queue SQL.

    String stopSQL = "begin DBMS_AQADM.STOP_QUEUE (queue_name => '%s', " +
                     "enqueue => %s, dequeue => %s, wait => %s); " +
                     "end;";
    bindings = new String[4];
    // The name is addQuotes(schema) + "." + addQuotes(name), built once and reused by both blocks.
    String queueName = BeanUtils.addQuotes(currAttributes
        .getSchemaName()) +
                       "." + BeanUtils.addQuotes(currAttributes.getName());

    bindings[0] = queueName;
    // Stops both enqueue and dequeue, with wait set to FALSE.
    bindings[1] = "TRUE";
    bindings[2] = "TRUE";
    bindings[3] = "FALSE";

    stopSQL = doSubs(stopSQL, bindings);
    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getDropSQLs:The stop stmt is " +
                  stopSQL);
    }
    stmts.add(stopSQL);

    String dropSQL = "begin DBMS_AQADM.DROP_QUEUE (queue_name => '%s'); " +
                     "end;";
    bindings = new String[1];
    bindings[0] = queueName;
    dropSQL = doSubs(dropSQL, bindings);
    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getDropSQLs:The drop stmt is " +
                  dropSQL);
    }
    stmts.add(dropSQL);

    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getDropSQLs:OUT");
    }
    return stmts;
  }

  public Vector getCreateSQLs(BaseAdminObject object)
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getCreateSQL: IN");
    }

    Vector stmts = new Vector();
    Queue queue = (Queue) object;
    QueueAttributes currAttributes =
      (QueueAttributes) queue.getCurrentAttributes();

    // Uses getQueueTypeForCreate, whereas getEditSQL uses getQueueType. Branches: 3 gives
    // SET_UP_QUEUE alone, 4 gives a normal CREATE_QUEUE with retry settings, 2 gives an exception
    // CREATE_QUEUE, and any other value gives CREATE_NP_QUEUE.
    int queueType = currAttributes.getQueueTypeForCreate();
    String bindings[] = null;
    String createSQL = null;
// First build the create queue SQL

    if (queueType == 3 //need to
                       // call
                       // setup
                       // queue if
                       // propagation
                       // queue
    )
    {

      createSQL =
          "begin DBMS_STREAMS_ADM.SET_UP_QUEUE(queue_table => '%s', " +
          "storage_clause => '%s', " +
          "queue_name => '%s', queue_user => '%s', " +
          "comment  => '%s'); " +
          "end;";
      bindings = new String[5];

      // A null or blank table name falls back to streams_queue_table in the queue's schema.
      if (currAttributes.getQueueTableName() != null &&
          !currAttributes.getQueueTableName().trim().equals(""))
      {
        bindings[0] =
            BeanUtils.addQuotes(currAttributes.getSchemaName()) +
            "." +
            BeanUtils.addQuotes(currAttributes.
                                getQueueTableName());
      }
      else
      {
        bindings[0] =
            BeanUtils.addQuotes(currAttributes.getSchemaName()) +
            "." + BeanUtils.addQuotes("streams_queue_table");
      }

      // The storage clause comes from the queue table segment's create text; null or blank text
      // becomes an empty string, which still sits inside the quotes of storage_clause.
      String createStorageSql =
        queue.getQueueTableSegment().getCreateSQL();
      if (createStorageSql != null && !createStorageSql.trim().equals(""))
      {
        bindings[1] = createStorageSql;
      }
      else
      {
        bindings[1] = "";
      }

      bindings[2] = BeanUtils.addQuotes(currAttributes.getName());
      // A null or blank queue user sends an empty queue_user literal.
      if (currAttributes.getQueueUser() == null ||
          currAttributes.getQueueUser().trim().equals(""))
      {
        bindings[3] = "";
      }
      else
      {
        bindings[3] = BeanUtils.addQuotes(currAttributes.getQueueUser());
      }

      if (currAttributes.getDescription() == null)
      {
        bindings[4] = "";
      }
      else
      {
        bindings[4] = escapeLiteral(currAttributes.getDescription());
      }

      createSQL = doSubs(createSQL, bindings);
      if (s_log.isDebugEnabled())
      {
        s_log.debug("QueueSQLGenerator.getCreateSQL:The basic create stmt is " +
                    createSQL);
      }
      // This branch returns after one statement; unlike every other type, it adds no START_QUEUE
      // block.
      stmts.add(createSQL);

// A propagation queue gets no separate start queue statement.

      return stmts;
    } //queue_type ==propagation
    else if (queueType == 4)
    {
      createSQL = "begin DBMS_AQADM.CREATE_QUEUE (queue_name => '%s', " +
                  "queue_table => '%s', queue_type => %s, " +
                  "max_retries => %s, retry_delay => %s, " +
                  "retention_time => %s, comment       => '%s'); " +
                  "end;";
      bindings = new String[7];

      // Here queue_name gets only the quoted queue name, with the schema carried on queue_table;
      // the CREATE_NP_QUEUE branch instead qualifies queue_name itself.
      bindings[0] = BeanUtils.addQuotes(currAttributes.getName());

      bindings[1] = BeanUtils.addQuotes(currAttributes.getSchemaName()) +
                    "." +
                    BeanUtils
                          .addQuotes(currAttributes.getQueueTableName());

      if (queueType == 4)
      {
        bindings[2] = "DBMS_AQADM.NORMAL_QUEUE";
      }
      else if (queueType == 2)
      {
        bindings[2] = "DBMS_AQADM.EXCEPTION_QUEUE";
      }

      // Retries, delay and retention go in as bare integers outside quotes; for example, 5, 0 and
      // 0 give max_retries => 5, retry_delay => 0, retention_time => 0.
      bindings[3] = Integer.toString(currAttributes.getMaxRetries());

      bindings[4] = Integer.toString(currAttributes.getRetryDelay());

      bindings[5] = Integer.toString(currAttributes.getRetentionTime());

      // escapeLiteral turns a null description into an empty comment, so no null check is needed
      // here.
      bindings[6] = escapeLiteral(currAttributes.getDescription());

    }
    else if (queueType == 2)
    {
      createSQL = "begin DBMS_AQADM.CREATE_QUEUE (queue_name => '%s', " +
                  "queue_table => '%s', queue_type => %s, " +
                  "comment       => '%s'); " +
                  "end;";
      bindings = new String[4];

      bindings[0] = BeanUtils.addQuotes(currAttributes.getName());

      bindings[1] = BeanUtils.addQuotes(currAttributes.getSchemaName()) +
                    "." +
                    BeanUtils
                          .addQuotes(currAttributes.getQueueTableName());

      // The exception queue gets no retry or retention arguments, only its name, table, type and
      // comment.
      bindings[2] = "DBMS_AQADM.EXCEPTION_QUEUE";
      bindings[3] = escapeLiteral(currAttributes.getDescription());
    }
    else // internal non-persistent queue
    {
      createSQL = "begin DBMS_AQADM.CREATE_NP_QUEUE (queue_name => '%s', " +
                  "multiple_consumers => %s, " +
                  "comment => '%s'); " +
                  "end;";
      bindings = new String[3];

      bindings[0] = BeanUtils.addQuotes(currAttributes.getSchemaName()) +
                    "." +
                    BeanUtils.addQuotes(currAttributes.getName());

      // Boolean.toString yields lowercase true or false, which is placed unquoted as a PL/SQL
      // boolean.
      bindings[1] =
          (new Boolean(currAttributes.isMultiSubsAllowed())).toString();

      bindings[2] = escapeLiteral(currAttributes.getDescription());
    }

    // Every type except 3 reaches this point, so the result holds two blocks, the create block
    // followed by the start block.
    createSQL = doSubs(createSQL, bindings);
    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getCreateSQL:The basic create stmt is " +
                  createSQL);
    }
    stmts.add(createSQL);

// Now build a start queue SQL.

    String startQueue = "begin DBMS_AQADM.START_QUEUE (queue_name => '%s', " +
                        "enqueue => %s, dequeue => %s); " +
                        "end;";
    bindings = new String[3];
    bindings[0] = BeanUtils.addQuotes(currAttributes.getSchemaName()) +
                  "." + BeanUtils.addQuotes(currAttributes.getName());

    // Type 2 created an EXCEPTION_QUEUE above, so enqueue is forced to false whatever
    // isEnqueueEnabled says, while dequeue follows the attribute. Example: with both flags
    // enabled, type 4 gives enqueue => true, dequeue => true, and type 2 gives enqueue => false,
    // dequeue => true.
    if (queueType == 2)
    {
      bindings[1] = (new Boolean(false)).toString();
    }
    else
    {
      bindings[1] =
          (new Boolean(currAttributes.isEnqueueEnabled())).toString();
    }

    bindings[2] =
        (new Boolean(currAttributes.isDequeueEnabled())).toString();

    startQueue = doSubs(startQueue, bindings);
    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getCreateSQL:The basic start queue stmt is " +
                  startQueue);
    }
    stmts.add(startQueue);


    return stmts;
  }

  public final String getEditSQL(BaseAdminObject object)
  {

    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getEditSQL: IN");
    }

    Vector editStmts = new Vector();
    Queue queue = (Queue) object;

    QueueAttributes currAttributes =
      (QueueAttributes) queue.getCurrentAttributes();
    QueueAttributes origAttributes =
      (QueueAttributes) queue.getOriginalAttributes();

    String returnStr = null;
    // Unchanged attributes yield an empty string, not null; the comparison relies on
    // QueueAttributes.equals.
    if (currAttributes.equals(origAttributes))
    {
      if (s_log.isDebugEnabled())
        s_log.debug("QueueSQLGenerator.getEditSQL: " +
                    "OUT . Current and Original Attributes are same.Returning "
                    + "Null");
      return "";
    }


    // Type 2 alters only the comment. Every other type resends retries, delay, retention and
    // comment together, even when only one of them changed.
    int queueType = currAttributes.getQueueType();

    if (queueType == 2)
    {
      String bindings[] = new String[2];

      bindings[0] =
          BeanUtils.addQuotes(currAttributes.getSchemaName()) + "." +
          BeanUtils.addQuotes(currAttributes.getName());

      bindings[1] =
          ((currAttributes.getDescription() == null) ? "" : escapeLiteral(
              currAttributes.getDescription()));

      String alSql = "begin DBMS_AQADM.ALTER_QUEUE(queue_name => '%s', " +
                     "comment => '%s'); " + " end; ";
      returnStr = doSubs(alSql, bindings);

    }
    else //cases of normal and propagation queue
    {
      String bindings[] = new String[5];

      bindings[0] = BeanUtils.addQuotes(currAttributes.getSchemaName()) +
                    "." + BeanUtils.addQuotes(currAttributes.getName());

      bindings[1] = Integer.toString(currAttributes.getMaxRetries());

      bindings[2] = Integer.toString(currAttributes.getRetryDelay());

      bindings[3] = Integer.toString(currAttributes.getRetentionTime());

      bindings[4] =
          ((currAttributes.getDescription() == null) ? "" : escapeLiteral(
              currAttributes.getDescription()));

      String alSql = "begin DBMS_AQADM.ALTER_QUEUE(queue_name => '%s', " +
                     "max_retries => %s, retry_delay => %s, " +
                     "retention_time => %s, comment => '%s'); " +
                     " end; ";
      returnStr = doSubs(alSql, bindings);

    }

    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueSQLGenerator.getEditSQL: " +
                  "OUT.The return str is " + returnStr);
    }
    return returnStr;
  }

  /**
   * Doubles each single quote so the value can sit inside a quoted PL/SQL literal: O'Brien becomes
   * O''Brien. Null gives an empty text (an empty comment).
   */
  private static String escapeLiteral(String value)
  {
    if (value == null)
    {
      return "";
    }
    StringBuffer buf = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // Each quote is doubled by appending an extra one before the original character.
      if (c == '\'')
      {
        buf.append('\'');
      }
      buf.append(c);
    }
    return buf.toString();
  }

}
