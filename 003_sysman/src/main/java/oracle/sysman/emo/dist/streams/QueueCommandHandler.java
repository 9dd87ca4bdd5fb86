/*
 * Runs Advanced Queuing commands against a database connection through one shared handler
 * instance. Deleting a queue builds two PL/SQL blocks, stop then drop, and runs them in order
 * through executeDDL. handleAction sends start and stop commands from a Hashtable of parameters to
 * executeQueueStart and executeQueueStop. In those two methods the Boolean flags are spliced into
 * the block text and the queue name is bound as a parameter. The remaining methods create a
 * propagation and look up the queue and queue table dictionary views before a queue is created.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class QueueCommandHandler extends SchemaObjectCommandHandler
{
  private static final Category s_log = Category.getInstance("emo.streams");
  /**
   * Set once by getInstance and then shared by all callers; the handler itself keeps no per-call
   * state.
   */
  private static QueueCommandHandler thisInstance = null;

  private QueueCommandHandler()
  {
  }

  /**
   * Synchronized so two threads calling it at the same time cannot each create an instance.
   */
  public static synchronized QueueCommandHandler getInstance()
  {
    if (thisInstance == null)
    {
      thisInstance = new QueueCommandHandler();
    }
    return thisInstance;
  }

  /**
   * Parameters are validated before any SQL is built. The statements then run in list order and
   * the method always returns null.
   */
  public Object onDelete(EMConnection con, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(con, context);
    String sql = "";
    Vector stmts = getQueueDeleteSQLs(context);
    // Order matters: DBMS_AQADM.DROP_QUEUE fails on a queue that is not stopped, so the stop block
    // must run before the drop block.
    for (int i = 0; i < stmts.size(); ++i)
    {
      sql = (String)stmts.get(i);
      executeDDL(con, sql);
    }
    return null;
  }

  private Vector getQueueDeleteSQLs(AdminObjectContext context)
    throws DBObjectCommandException
  {
    Vector stmts = new Vector();
    String dropSQL = "";
    String stopSQL = "";
    String queueName = "";
    String[] bindings = null;

    // The bindings below are listed in the same order as the %s markers: queue name, enqueue,
    // dequeue, wait.
    stopSQL = "begin DBMS_AQADM.STOP_QUEUE (queue_name => '%s', enqueue => %s, dequeue => %s, wait => %s); end;";
    bindings = new String[4];
    // Schema and object name are each quoted by BeanUtils.addQuotes and joined with a dot. The
    // result sits inside single quotes in both blocks.
    queueName = new StringBuffer().append(BeanUtils.addQuotes(getSchemaName(context))).append(".").append(BeanUtils.addQuotes(getObjectName(context))).toString();
    bindings[0] = queueName;
    bindings[1] = "TRUE";
    bindings[2] = "TRUE";
    // Wait is FALSE, so the stop does not wait for outstanding transactions before the drop runs.
    bindings[3] = "FALSE";
    stopSQL = doSubs(stopSQL, bindings);
    if (s_log.isDebugEnabled())
    {
      s_log.debug(new StringBuffer().append("QueueCommandHandler.getQueueDeleteSQLs:The stop stmt is ").append(stopSQL).toString());
    }

    stmts.add(stopSQL);

    dropSQL = "begin DBMS_AQADM.DROP_QUEUE (queue_name => '%s'); end;";
    bindings = new String[1];
    bindings[0] = queueName;
    dropSQL = doSubs(dropSQL, bindings);
    if (s_log.isDebugEnabled())
    {
      s_log.debug(new StringBuffer().append("QueueCommandHandler.getQueueDeleteSQLs:The drop stmt is ").append(dropSQL).toString());
    }

    stmts.add(dropSQL);

    if (s_log.isDebugEnabled())
      s_log.debug("QueueCommandHandler.getQueueDeleteSQLs:OUT");

    return stmts;
  }

  /**
   * Only "QUEUE_START" and "QUEUE_STOP" do anything; other command ids fall through and return
   * null. Keys read are QNAME, ENQENABLE, DEQENABLE and, for stop, NO_WAIT.
   */
  public Object handleAction(String commandId, EMConnection conn, Hashtable hash)
    throws SQLException, DBObjectCommandException
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug(new StringBuffer().append("QueueCommandHandler.handleActionIN. The command is ").append(commandId).toString());
    }

    Boolean wait = null;
    Boolean enq = null;
    Boolean deq = null;
    String queueName = "";

    if (commandId.equals("QUEUE_START"))
    {
      queueName = (String)hash.get("QNAME");
      enq = (Boolean)hash.get("ENQENABLE");
      deq = (Boolean)hash.get("DEQENABLE");
      executeQueueStart(conn, queueName, enq, deq);
    } else {
      if (commandId.equals("QUEUE_STOP"))
      {
        queueName = (String)hash.get("QNAME");
        enq = (Boolean)hash.get("ENQENABLE");
        deq = (Boolean)hash.get("DEQENABLE");
        // NO_WAIT is inverted into wait, so NO_WAIT true becomes wait false. The key must be
        // present, since a null value fails when it is unboxed.
        wait = new Boolean(!((Boolean)hash.get("NO_WAIT")).booleanValue());
        executeQueueStop(conn, queueName, enq, deq, wait);
      }
    }

    return null;
  }

  /**
   * enq and deq must be non-null. Their toString values "true" and "false" become PL/SQL boolean
   * literals in the block text, while the queue name is passed as bind parameter 1.
   */
  public void executeQueueStart(EMConnection conn, String qName, Boolean enq, Boolean deq)
    throws SQLException, DBObjectCommandException
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug("QueueCommandHandler.executeQueueStart IN.");
    }

    String startQueue = "";
    String[] bindings = new String[2];
    startQueue = "begin DBMS_AQADM.START_QUEUE (queue_name => ?, enqueue => %s, dequeue => %s); end;";

    bindings[0] = enq.toString();
    bindings[1] = deq.toString();

    startQueue = doSubs(startQueue, bindings);
    if (s_log.isDebugEnabled())
      s_log.debug(new StringBuffer().append("QueueCommandHandler.executeQueueStart:The basic start queue stmt is ").append(startQueue).toString());

    PreparedStatement pstmt = null;
    try {
      pstmt = conn.prepareStatement(startQueue);
      pstmt.setString(1, qName);
      pstmt.executeUpdate();
    } finally {
      JDBCUtil.close(pstmt);
    }
  }

  /**
   * Works like executeQueueStart with a third flag, wait. For example, enq true, deq false and
   * wait true give "enqueue => true, dequeue => false, wait => true".
   */
  public void executeQueueStop(EMConnection conn, String qName, Boolean enq, Boolean deq, Boolean wait)
    throws SQLException, DBObjectCommandException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("QueueCommandHandler.executeQueueStop IN");

    String stopQueue = "";
    String[] bindings = new String[3];
    stopQueue = "begin DBMS_AQADM.STOP_QUEUE (queue_name => ?, enqueue => %s, dequeue => %s, wait => %s); end;";

    bindings[0] = enq.toString();
    bindings[1] = deq.toString();
    bindings[2] = wait.toString();

    stopQueue = doSubs(stopQueue, bindings);
    if (s_log.isDebugEnabled())
      s_log.debug(new StringBuffer().append("QueueCommandHandler.executeQueueStop:The basic stop queue stmt is ").append(stopQueue).toString());

    PreparedStatement pstmt = null;
    try {
      pstmt = conn.prepareStatement(stopQueue);
      pstmt.setString(1, qName);
      pstmt.executeUpdate();
    } finally {
      JDBCUtil.close(pstmt);
    }
  }

  /**
   * Returns the update count from executeUpdate. The PreparedStatement is closed whether the call
   * succeeds or throws.
   */
  public int createPropagation(EMConnection conn, String propName, String dbLink, String srcQueue, String destQueue, String posRuleSet, String negRuleSet)
    throws SQLException
  {
    int result = -1;
    PreparedStatement pstmt = null;
    try {
      pstmt = conn.prepareStatement("BEGIN \n  DBMS_PROPAGATION_ADM.CREATE_PROPAGATION( \n     propagation_name      => ?,   \n    source_queue          => ?,   \n    destination_queue     => ?,   \n    destination_dblink   => ?,   \n    rule_set_name         => ?,   \n    negative_rule_set_name    => ?);  \nEND; ");
      pstmt.setString(1, propName);
      pstmt.setString(2, srcQueue);
      pstmt.setString(3, destQueue);
      // The bind order follows the PL/SQL parameter list, not the method signature: dbLink goes to
      // position 4, after destQueue.
      pstmt.setString(4, dbLink);
      pstmt.setString(5, posRuleSet);
      pstmt.setString(6, negRuleSet);
      result = pstmt.executeUpdate();
    } catch (SQLException ex) {
      throw ex;
    } finally {
      JDBCUtil.close(pstmt);
    }

    return result;
  }

  /**
   * Throws AdminObjectException when sys.dba_queues already has a queue with this owner and name.
   * Both values are trimmed and passed through prepForSQL before binding.
   */
  public void checkForDuplicateQueue(EMConnection conn, String schema, String qName)
    throws AdminObjectException
  {
    if (s_log.isDebugEnabled())
      s_log.debug("QueueCommandHandler.checkForDuplicateQueue:IN");

    PreparedStatement stmt = null;
    ResultSet result = null;
    try {
      // If schema or queue name is null, no query runs and no exception is raised.
      if ((schema != null) && (qName != null))
      {
        stmt = conn.prepareStatement("select name from sys.dba_queues where owner=? and name=?");

        stmt.setString(1, BeanUtils.prepForSQL(schema.trim()));
        stmt.setString(2, BeanUtils.prepForSQL(qName.trim()));
        result = stmt.executeQuery();

        if (result.next())
        {
          if (s_log.isDebugEnabled())
          {
            s_log.debug(new StringBuffer().append("Queue ").append(schema).append(".").append(qName).append(" already exists in the database").toString());

          }

          throw new AdminObjectException("Queue already exists");
        }
      }
    } catch (SQLException ex) {
    } finally {
      JDBCUtil.close(stmt, result);
    }

    if (s_log.isDebugEnabled())
      s_log.debug("QueueCommandHandler.checkForDuplicateQueue:OUT");
  }

  /**
   * Returns true only when sys.dba_queue_tables has a row for this owner and table. A null schema
   * or table name skips the query and gives false.
   */
  public boolean queueTableExists(EMConnection conn, String schema, String qTableName)
    throws SQLException
  {
    boolean exists = false;

    if (s_log.isDebugEnabled()) {
      s_log.debug("QueueCommandHandler.checkForQueueTable:IN");
    }

    PreparedStatement stmt = null;
    ResultSet result = null;
    try {
      if ((schema != null) && (qTableName != null))
      {
        stmt = conn.prepareStatement("select queue_table from sys.dba_queue_tables where owner=? and queue_table=?");

        stmt.setString(1, BeanUtils.prepForSQL(schema.trim()));
        stmt.setString(2, BeanUtils.prepForSQL(qTableName.trim()));

        result = stmt.executeQuery();

        if (result.next())
        {
          if (s_log.isDebugEnabled())
          {
            s_log.debug(new StringBuffer().append("Queue Table ").append(schema).append(".").append(qTableName).append(" already exists in the database").toString());

          }

          exists = true;
        }
      }
    } catch (SQLException ex) {
      throw ex;
    } finally {
      JDBCUtil.close(stmt, result);
    }

    if (s_log.isDebugEnabled()) {
      s_log.debug("QueueCommandHandler.checkForQueueTable:OUT");
    }
    return exists;
  }
}
