/*
 * Reads Oracle Advanced Queuing metadata and statistics over JDBC and copies the results into
 * presentation beans: queue lists, buffered-queue counters, message rows with their per-state
 * consumer counts, propagation schedules and errors, subscriber lists and queue table sort order.
 * Each populate method reads its filters from the bean it is given, binds them, runs one query or
 * a short chain of queries, and writes the rows into the bean by row and column index. Every
 * statement and result set is closed in a finally block. Some methods build on others:
 * populateQueueMessageList fills message rows that populateQueueMessageConsumerDetails later
 * extends in column 3, and the 10.2 propagation path is completed per destination by
 * populateDifferentPropStatsFor102. purgeMessages runs no SQL itself; it submits a SQL script job.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * This is a utility bean which gets queue statistics and queue-related information
 * from the database.
 */
public class SQLCommandUtil
{


    /**
     * Both constants describe the same 24-hour year-month-day hour:minute:second layout, one in
     * Oracle TO_CHAR/TO_DATE notation and one in java.text.SimpleDateFormat notation, so text
     * written with one pattern can be parsed with the other.
     */
    public static final String SQL_DATE_FORMAT  = "YYYY-MM-DD HH24:MI:SS";
    public static final String JAVA_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Shared log4j category for the whole class. Every debug message is guarded by isDebugEnabled,
     * so the StringBuffer concatenations that build the messages are skipped when debug logging is
     * off.
     */
    private static final Category s_log = Category.getInstance("emo.streams");

    /**
     * Created lazily by getInstance. The class keeps no other instance state, only static
     * constants and the logger, so one shared object can serve every caller.
     */
    private static SQLCommandUtil singleInstance = null;


    /**
     * Constructor
     */
    private SQLCommandUtil()
    {

    }


    /**
     * Gets an instance of this bean
     * @return SQLcommandUtil an instance of this bean
     */
    public static synchronized SQLCommandUtil getInstance()
    {
        // Because getInstance is synchronized, this null check and the assignment below happen
        // atomically, so two threads making the first call at the same time cannot create two
        // instances.
        if (singleInstance == null)
        {
            singleInstance = new SQLCommandUtil();
        }
        return singleInstance;
    }


    /**
     * Gets a List of QueueRow objects (java.util.List).
     * Each element of this List has the following information;
     * queue name, queue table name, queue table owner, queue type (normal, non-persistent or other),
     * message type (ANYDATA or other) and failed propagations.
     * @param schemaSearchName The name of the schema(queue table owner) to be searched for.
     * @param queueSearchName The name of the queue to be searched for.
     * @return List The list of QueueRow objects.
     */
    public List getQueueList(EMConnection emConnection,
                             String schemaSearchName,
                             String queueSearchName)
        throws SQLException
    {
        // The result list is created before the query runs, so a search that matches no queue
        // returns an empty list, never null.
        PreparedStatement stmt       = null;
        ResultSet         result     = null;
        List              queueList = new ArrayList();


        // The query joins queues with their queue tables and outer-joins propagation schedules, so
        // a queue with no schedule still appears, with a failure sum of 0 through NVL. DECODE
        // turns text columns into small integers: queue type 0 normal, 1 non-persistent, 2
        // anything else; message type 1 for SYS.ANYDATA; enqueue, dequeue, multiple recipients,
        // 8.0 compatibility and secure are each 1 or 0. Grouping by the queue columns makes SUM
        // add failures across all schedules of one queue.
        try
        {
            // get the queue name, the queue type and the queue table name of all the queues
            // created in Streams system.
            stmt = emConnection.prepareStatement("select name, q.queue_table, q.owner, DECODE(TRIM(queue_type), 'NORMAL_QUEUE', 0, 'NON_PERSISTENT_QUEUE', 1, 2), DECODE(TRIM(object_type), 'SYS.ANYDATA', 1, 0), DECODE(TRIM(enqueue_enabled), 'YES', 1, 0), DECODE(TRIM(dequeue_enabled), 'YES', 1, 0), NVL(SUM(s.failures), 0), q.user_comment, DECODE(t.RECIPIENTS, 'MULTIPLE',1,0),  DECODE(SUBSTR(t.COMPATIBLE,1,3), '8.0', 1, 0), DECODE(TRIM(t.SECURE), 'YES', 1, 0) from sys.dba_queues q, sys.dba_queue_tables t, sys.dba_queue_schedules s where q.owner like ? and UPPER(q.name) like ? and q.owner = t.owner and q.queue_table = t.queue_table and q.owner = s.schema(+) and q.name = s.qname(+) GROUP BY name, q.owner, q.queue_table, queue_type, object_type, enqueue_enabled, dequeue_enabled, q.user_comment,  t.RECIPIENTS, t.COMPATIBLE, t.SECURE ORDER BY 1");
            // set the owner filter
            if (schemaSearchName != null && !schemaSearchName.equals(""))
            {
                // A non-empty owner key is turned into a LIKE pattern by
                // SearchKeyUtils.convertSearchKey. A null or empty key binds % so that every owner
                // matches.
                stmt.setString(1, SearchKeyUtils.convertSearchKey(schemaSearchName));
            }
            else
            {
                stmt.setString(1, "%");
            }
            // set the queue name filter
            if (queueSearchName != null && !queueSearchName.equals(""))
            {
                // The queue name side of this LIKE is compared as UPPER(q.name). A null or empty
                // key binds % and so matches every queue of the selected owners.
                stmt.setString(2, SearchKeyUtils.convertSearchKey(queueSearchName));
            }
            else
            {
                stmt.setString(2, "%");
            }
            result = stmt.executeQuery();
            // At most 2000 rows are copied. result.next() is evaluated before the size test, so
            // when the cap is reached one more row is fetched and dropped. Rows arrive sorted by
            // queue name because of ORDER BY 1.
            while (result.next() && queueList.size() < 2000)
            {
                QueueRow row = new QueueRow();
                row.setQueueName(result.getString(1));
                row.setQueueTable(result.getString(2));
                row.setSchema(result.getString(3));
                // Integer codes come straight from the DECODEs: 0 normal, 1 non-persistent, 2 any
                // other queue type. The message type is 1 only for SYS.ANYDATA and 0 otherwise.
                row.setQueueType(result.getInt(4));
                row.setMessageType(result.getInt(5));
                row.setEnqueueEnabled(result.getInt(6));
                row.setDequeueEnabled(result.getInt(7));
                // Sum of failures over every schedule of this queue. For example, two schedules
                // with 3 and 2 failures give 5, and a queue with no schedule gives 0.
                row.setPropagationErrors(result.getInt(8));
                row.setDescription(result.getString(9));

                // Each 0/1 flag from the query becomes a boolean. Only the value 1 counts as true,
                // so any other number, including 0 returned for NULL, gives false.
                int recepients = result.getInt(10);
                if (recepients == 1)
                {
                    row.setAllowSubscribers(true);
                } else
                {
                    row.setAllowSubscribers(false);
                }

                // The value is 1 when the first three characters of COMPATIBLE are '8.0'. For
                // example, '8.0.3' gives 1, while '10.0' yields '10.' and therefore 0.
                int isCompatibleWith80 = result.getInt(11);
                if (isCompatibleWith80 == 1)
                {
                    row.setIsCompatibleWith80(true);
                } else
                {
                    row.setIsCompatibleWith80(false);
                }

                int isSecureQueue = result.getInt(12);
                if (isSecureQueue == 1)
                {
                    row.setIsSecureQueueTable(true);
                } else
                {
                    row.setIsSecureQueueTable(false);
                }

                queueList.add(row);
            }

        }
        catch (SQLException e)
        {
             // The exception is rethrown unchanged. The finally block still closes the statement
             // and result set before it leaves the method.
             throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
        return queueList;
    }


    /**
     * Gets the current statistics of Buffered Queue.
     */
    public void populateBufferedQStats(EMConnection emConnection, BufferedQueueStats buffStats)
        throws SQLException
    {

        PreparedStatement stmt   = null;
        ResultSet         result = null;
        try
        {
            // The first column counts messages still in memory, NUM_MSGS minus SPILL_MSGS. For
            // example, 100 messages with 30 spilled gives 70. CNUM_MSGS and CSPILL_MSGS are the
            // cumulative counterparts, stored by setCummLCRs and setCummSpillLCRs.
            stmt = emConnection.prepareStatement("SELECT (NUM_MSGS - SPILL_MSGS), NUM_MSGS, CNUM_MSGS, SPILL_MSGS, CSPILL_MSGS FROM V$BUFFERED_QUEUES  WHERE QUEUE_NAME = ? AND QUEUE_SCHEMA = ?");
            // The bean must already carry the queue name and schema, because they are the only
            // filters. The publisher and subscriber queries below read the same two values.
            String queueName = buffStats.getQueueName();
            String schemaName = buffStats.getSchemaName();
            stmt.setString(1, queueName);
            stmt.setString(2, schemaName);
            result = stmt.executeQuery();
            // If no row matches, the counters keep whatever values the bean already had. If
            // several rows match, each one overwrites the previous, so the last row wins.
            while (result.next())
            {
                buffStats.setCurrMemLCRs(result.getInt(1));
                buffStats.setCurrLCRs(result.getInt(2));
                buffStats.setCummLCRs(result.getInt(3));
                buffStats.setCurrSpillLCRs(result.getInt(4));
                buffStats.setCummSpillLCRs(result.getInt(5));
            }
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
        // These calls run only after the main query has succeeded and its resources have been
        // closed. Publishers are filled before subscribers, both on the same connection. An
        // SQLException from the main query skips both calls.
        populateBufferedQPubStats(emConnection, buffStats);
        populateBufferedQSubsStats(emConnection, buffStats);
    }


    /**
     * Gets the current statistics of Publishers of Buffered Queue.
     */
    public void populateBufferedQPubStats(EMConnection emConnection, BufferedQueueStats buffStats)
        throws SQLException
    {

        PreparedStatement stmt   = null;
        ResultSet         result = null;
        try
        {
            // Publishers are sorted by sender name. The queue name and schema are exact matches.
            stmt = emConnection.prepareStatement("SELECT SENDER_NAME,SENDER_ADDRESS,NUM_MSGS, CNUM_MSGS, LAST_ENQUEUED_MSG FROM V$BUFFERED_PUBLISHERS WHERE  QUEUE_NAME = ? AND QUEUE_SCHEMA = ? ORDER BY 1");
            String queueName = buffStats.getQueueName();
            String schemaName = buffStats.getSchemaName();
            stmt.setString(1, queueName);
            stmt.setString(2, schemaName);
            result = stmt.executeQuery();
            // Rows go into the table object that the stats bean owns. rowNum starts at -1 and is
            // incremented before use, so the first row lands at index 0; this assumes the table is
            // empty on entry.
            BufferedQueuePubStats pubStats = buffStats.getPubStats();
            int rowNum = -1;
            while (result.next())
            {
                rowNum++;
                pubStats.addARow();
                // Column layout: 0 sender name, 1 sender address, 2 current messages, 3 cumulative
                // messages, 4 LAST_ENQUEUED_MSG read as an int. Counts are boxed as Integer, and
                // getInt returns 0 for an SQL NULL.
                pubStats.putDataAt(rowNum, 0, result.getString(1));
                pubStats.putDataAt(rowNum, 1, result.getString(2));
                pubStats.putDataAt(rowNum, 2, new Integer(result.getInt(3)));
                pubStats.putDataAt(rowNum, 3, new Integer(result.getInt(4)));
                pubStats.putDataAt(rowNum, 4, new Integer(result.getInt(5)));
            }
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
    }


    /**
     * Gets the current statistics of Subscribers of Buffered Queue.
     */
    public void populateBufferedQSubsStats(EMConnection emConnection, BufferedQueueStats buffStats)
        throws SQLException
    {

        PreparedStatement stmt   = null;
        ResultSet         result = null;
        try
        {
            stmt = emConnection.prepareStatement("SELECT SUBSCRIBER_NAME, SUBSCRIBER_ADDRESS, NUM_MSGS, CNUM_MSGS, TOTAL_SPILLED_MSG, TOTAL_DEQUEUED_MSG from V$BUFFERED_SUBSCRIBERS  WHERE QUEUE_NAME = ? AND QUEUE_SCHEMA = ? ORDER BY 1");
            String queueName = buffStats.getQueueName();
            String schemaName = buffStats.getSchemaName();
            stmt.setString(1, queueName);
            stmt.setString(2, schemaName);
            result = stmt.executeQuery();
            // Same row-counting scheme as the publisher table, with rows sorted by subscriber
            // name. The table is expected to be empty on entry for the indexes to line up.
            BufferedQueueSubsStats subsStats = buffStats.getSubsStats();
            int rowNum = -1;
            while (result.next())
            {
                rowNum++;
                subsStats.addARow();
                subsStats.putDataAt(rowNum, 0, result.getString(1));
                String subsAddress = result.getString(2);
                // Column 1 is not written here. The address goes to column 2, and the counts go to
                // columns 3 to 6: current, cumulative, total spilled and total dequeued.
                subsStats.putDataAt(rowNum, 2, subsAddress);
                subsStats.putDataAt(rowNum, 3, new Integer(result.getInt(3)));
                subsStats.putDataAt(rowNum, 4, new Integer(result.getInt(4)));
                subsStats.putDataAt(rowNum, 5, new Integer(result.getInt(5)));
                subsStats.putDataAt(rowNum, 6, new Integer(result.getInt(6)));
            }
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
    }


    /**
     * Populates the current statistics about messages for this queue into the QueueMessageStatsBean.
     */
    public void populateQueueMessageStats(EMConnection emConnection, QueueMessageStatsBean queueMsgStats)
        throws SQLException
    {

        PreparedStatement stmt       = null;
        ResultSet         resultSet  = null;
        try
        {
            // The value -1 means the queue was not found. It stays -1 when the owner and name pair
            // matches no row in DBA_QUEUES.
            int qid = -1;
            // get the QID of this queue
            stmt = emConnection.prepareStatement("select QID from sys.DBA_QUEUES where owner = ? AND name = ?");
            stmt.setString(1, queueMsgStats.getSelectedSchemaName());
            stmt.setString(2, queueMsgStats.getSelectedQueueName());
            resultSet = stmt.executeQuery();
            if (resultSet.next())
            {
                qid = resultSet.getInt(1);
            }
            // Returning here leaves the bean's message counts untouched. Because the return is
            // inside try, finally still closes the first statement and its result set.
            if (qid < 0)
            {
                return;
            }

            // The first statement and result set are closed before their variables are reused.
            // Without this they would become unreachable and stay open, because finally only sees
            // the second pair.
            JDBCUtil.close(stmt, resultSet);

            // GV$AQ can hold one row per instance for the same QID. Each row overwrites the bean's
            // values, so only the last row returned is kept.
            stmt = emConnection.prepareStatement("select waiting, ready, expired, total_wait, average_wait from GV$AQ where QID = ?");
            stmt.setInt(1, qid);
            resultSet = stmt.executeQuery();
            while (resultSet.next())
            {
                queueMsgStats.setNumOfMessagesWaiting(resultSet.getInt(1));
                queueMsgStats.setNumOfMessagesReady(resultSet.getInt(2));
                queueMsgStats.setNumOfMessagesExpired(resultSet.getInt(3));
                queueMsgStats.setTotalWaitTime(resultSet.getInt(4));
                queueMsgStats.setAverageWaitTime(resultSet.getInt(5));
            }
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, resultSet);
        }
    }

    /**
     * Populates the propagation stats of the selected queue
     */
    public void populatePropagationStats(EMConnection emConnection,
                                         PropagationStatsList propStatsList)
        throws SQLException {

        if (s_log.isDebugEnabled()) {
            s_log.debug ("SQLCommandUtil:populatePropagationStats : IN");
        }

        // The query is chosen by server version. On 10.2 and later a DISTINCT query without the
        // per-mode counters is used, and on older releases every counter is read in one pass. A
        // null connection is treated as an older release.
        if (isDBVersionEqualOrHigher102(emConnection)) {
            populatePropagationStatsFor102(emConnection, propStatsList);
        } else {
            populatePropagationStatistics(emConnection, propStatsList);
        }

    }

    /**
     * Populates the List Bean with data.
     */
    public void populateQueueMessageList(EMConnection emConnection, QueueMessageList list)
        throws SQLException
    {
        PreparedStatement stmt   = null;
        ResultSet         result = null;

        String schema         = list.getSchema();
        String queueTableName = list.getQTableName();
        // Without both a schema and a queue table name the view cannot be named, so no query runs
        // and the list is left as it is.
        if (schema != null && queueTableName != null)
        {
           // The target view is the schema and the AQ$ queue-table view, each part passed through
           // BeanUtils.addQuotes and joined by a dot. The same view name is built in
           // populateQueueMessageConsumerDetails and populateQueueMessageStateDetails.
           String viewName = new StringBuffer()
                .append(BeanUtils.addQuotes(schema)).append(".")
                .append(BeanUtils.addQuotes(new StringBuffer().append("AQ$").append(queueTableName).toString())).toString();

            String msgPrioClause = "";
            // A priority filter is added only for a non-blank priority. The trimmed value is
            // compared as a quoted literal with its single quotes doubled.
            if (list.getPriority() != null && !list.getPriority().trim().equals(""))
            {
                // quoted and escaped so that the value cannot alter the statement
                String priority = "'" + list.getPriority().trim().replace("'", "''") + "'";
                msgPrioClause = " AND MSG_PRIORITY";
                int priorityOption = list.getPriorityOption();
                // Option 0 gives =, 1 gives <>, 3 gives <, and any other value, 2 included, gives
                // >. For example, option 3 with priority 5 appends AND MSG_PRIORITY<'5'.
                if (priorityOption == 0)
                {
                    msgPrioClause = new StringBuffer()
                	.append(msgPrioClause)
                        .append("=").append(priority)
                        .toString();
                }
                else if (priorityOption == 1)
                {
                    msgPrioClause = new StringBuffer()
		        .append(msgPrioClause)
                	.append("<>").append(priority)
                        .toString();
                }
                else if (priorityOption == 3)
                {
                    msgPrioClause = new StringBuffer()
                        .append(msgPrioClause)
                        .append("<").append(priority)
                        .toString();
                }
                else
                {
                    msgPrioClause = new StringBuffer()
                        .append(msgPrioClause)
                	.append(">").append(priority)
                        .toString();
                }
            }

            String enqClause = "";
            // Option 0 means no enqueue-time filter. Otherwise a minute count keeps messages
            // enqueued within that many minutes, so 60 appends (SYSTIMESTAMP - ENQ_TIMESTAMP) <
            // NUMTODSINTERVAL(60,'MINUTE'). The value -1 instead keeps messages older than a fixed
            // 10080 minutes.
            if (list.getEnqueueTimeOption() != 0)
            {
                int enqTimeMins = list.getEnqueueTimeInMinutes();
                if (enqTimeMins != -1)
                {
                    enqClause = new StringBuffer()
	                .append(" AND (SYSTIMESTAMP - ENQ_TIMESTAMP) < NUMTODSINTERVAL(")
	                .append(enqTimeMins).append(",'MINUTE') ")
	                .toString();
                }
                else
                {
                    enqClause = " AND (SYSTIMESTAMP - ENQ_TIMESTAMP) > NUMTODSINTERVAL(10080,'MINUTE') ";
                }
            }

            String deqClause = "";
            // Same rule as the enqueue filter, applied to DEQ_TIMESTAMP. The identical clause is
            // rebuilt in populateQueueMessageConsumerDetails and populateQueueMessageStateDetails,
            // so all three queries filter dequeue time the same way.
            if (list.getDequeueTimeOption() != 0)
            {
                int deqTimeMins = list.getDequeueTimeInMinutes();
                if (deqTimeMins != -1)
                {
                    deqClause = new StringBuffer()
                .append(" AND (SYSTIMESTAMP - DEQ_TIMESTAMP) < NUMTODSINTERVAL(")
                .append(deqTimeMins).append(",'MINUTE') ")
                .toString();
                }
                else
                {
                    deqClause =" AND (SYSTIMESTAMP - DEQ_TIMESTAMP) > NUMTODSINTERVAL(10080,'MINUTE') ";
                }
            }

            String consNameCondition    = "";
            String consAddrCondition    = "";

            String subsSearchName = list.getConsName();
            // Consumer name and address are exact matches, not patterns. Blank or null values add
            // no condition, and the value is trimmed with its single quotes doubled.
            if (subsSearchName != null && !subsSearchName.trim().equals(""))
            {
                consNameCondition = new StringBuffer()
                    .append(" AND CONSUMER_NAME = '").append(subsSearchName.trim().replace("'", "''")).append("'")
                    .toString();
            }

            String subsSearchAddress = list.getConsAddress();
            if (subsSearchAddress != null && !subsSearchAddress.trim().equals(""))
            {
                consAddrCondition = new StringBuffer()
                    .append(" AND ADDRESS = '").append(subsSearchAddress.trim().replace("'", "''")).append("'")
                    .toString();
            }

            // Taken from the list bean and appended as is at the very end of the statement, so any
            // sorting it holds applies to the whole result.
            String orderByClause = list.getOrderByClause();

            // With SELECT DISTINCT, Oracle accepts ORDER BY only on selected expressions. enq_cscn
            // is therefore selected whenever the sort uses commit time, even though no column of
            // the list stores it.
            boolean commitTimeInSortOrder = list.isCommitTimeInSortOrder();
            String cscn_col = "";
            if (commitTimeInSortOrder) {
                cscn_col = ", enq_cscn " ;
            }

            // DISTINCT collapses the per-consumer rows of the AQ$ view into one row per message,
            // since no consumer column is selected. Only the queue name and the message state are
            // bind variables; every other filter is already part of the text.
            String query = new StringBuffer()
                .append("select distinct queue, msg_ID, msg_priority, enq_timestamp, enq_user_id, enq_txn_id, delay_timestamp,expiration,concat(concat(exception_queue_owner,'.'),exception_queue)")
                .append(cscn_col)
                .append("from ").append(viewName)
                .append(" WHERE QUEUE LIKE ? AND MSG_STATE LIKE ? ")
                .append(enqClause)
                .append(deqClause)
                .append(msgPrioClause)
                .append(consNameCondition)
                .append(consAddrCondition)
                .append(orderByClause)
                .toString();

            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("################ The complete query is ").append(query).toString());
            }
	    stmt  = emConnection.prepareStatement(query);

            String queueName = list.getQName();
            if (queueName != null && !queueName.trim().equals(""))
            {
                stmt.setString(1, queueName);
            }
            else
            {
                stmt.setString(1, "%");
            }
            // getMessageState must not be null here. "ALL" binds % so that every state matches,
            // and any other value is used as a LIKE pattern.
            if (list.getMessageState().equals("ALL"))
            {
                stmt.setString(2, "%");
            }
            else
            {
                stmt.setString(2, list.getMessageState());
            }

            // This inner try covers only execution and row copying. Failures while building or
            // preparing the statement propagate without the debug log line.
            try
            {
                result = stmt.executeQuery();
                int rowNum = -1;
                // The list is capped at 2000 rows. rowNum starts at -1 and is incremented first,
                // so the list is expected to be empty on entry for the indexes to agree with
                // getRowCount.
                while (result.next() && list.getRowCount() < 2000)
                {
                    rowNum = rowNum + 1;
                    list.addARow();
                    // Column layout: 0 message id, 1 queue, 2 priority, 4 enqueue time, 5 enqueue
                    // user, 6 enqueue transaction, 7 delay, 8 expiration, 9 owner.exception queue.
                    // Column 3 is left for the per-state counts that
                    // populateQueueMessageConsumerDetails stores later, using the id in column 0.
                    list.putDataAt(rowNum, 1, result.getString(1));
                    list.putDataAt(rowNum, 0, result.getString(2));
                    list.putDataAt(rowNum, 2, new Integer(result.getInt(3)));
                    list.putDataAt(rowNum, 4, result.getTimestamp(4));
                    list.putDataAt(rowNum, 5, result.getString(5));
                    list.putDataAt(rowNum, 6, result.getString(6));
                    list.putDataAt(rowNum, 7, result.getTimestamp(7));
                    list.putDataAt(rowNum, 8, result.getString(8));
                    list.putDataAt(rowNum, 9, result.getString(9));

                    // setExcessRows lets the caller know the list reached the 2000-row cap.
                    if ( list.getRowCount() == 2000)
                    {
                        list.setExcessRows(true);
                    }
                }
            }
            catch(SQLException e)
            {
                if (s_log.isDebugEnabled())
                {
                    s_log.debug(new StringBuffer().append("SQLException thrown ").append(e.toString()).toString());
                }
                throw e;
            }
            finally
            {
                JDBCUtil.close(stmt, result);
            }
        }

        if (s_log.isDebugEnabled()) {
            s_log.debug("SQLCommandUtil.populateMessageList OUT");
        }
    }

    /**
     * Populates details of the consumer for this message in this queue.
     */
    public void populateQueueMessageConsumerDetails(EMConnection conn, QueueMessageList list, int startIndex)
        throws SQLException
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("SQLCommandUtil.populateQueueMessageConsumerDetails IN");
        }
        System.currentTimeMillis();

        String schema         = list.getSchema();
        String queueTableName = list.getQTableName();
        // This method works on rows already loaded by populateQueueMessageList. Only the page that
        // starts at startIndex is enriched, with one query per message. A missing schema or queue
        // table skips everything.
        if (schema != null && queueTableName != null)
        {
            String viewName = new StringBuffer()
                .append(BeanUtils.addQuotes(schema))
                .append(".")
                .append(BeanUtils.addQuotes(new StringBuffer().append("AQ$").append(queueTableName).toString())).toString();

            PreparedStatement innerStmt   = null;
            ResultSet         innerResult = null;

            String deqClause = "";
            if (list.getDequeueTimeOption() != 0)
            {
                int deqTimeMins = list.getDequeueTimeInMinutes();
                if (deqTimeMins != -1)
                {
                    deqClause = new StringBuffer()
                .append(" AND (SYSTIMESTAMP - DEQ_TIMESTAMP) < NUMTODSINTERVAL(")
                .append(deqTimeMins).append(",'MINUTE') ")
                .toString();
                }
                else
                {
                    deqClause =" AND (SYSTIMESTAMP - DEQ_TIMESTAMP) > NUMTODSINTERVAL(10080,'MINUTE') ";
                }
            }

            String consNameCondition    = "";
            String consAddrCondition    = "";

            String subsSearchName = list.getConsName();
            if (subsSearchName != null && !subsSearchName.trim().equals(""))
            {
                consNameCondition = new StringBuffer()
                    .append(" AND CONSUMER_NAME = '").append(subsSearchName.trim().replace("'", "''")).append("'")
                    .toString();
            }

            String subsSearchAddress = list.getConsAddress();
            if (subsSearchAddress != null && !subsSearchAddress.trim().equals(""))
            {
                consAddrCondition = new StringBuffer()
                    .append(" AND ADDRESS = '").append(subsSearchAddress.trim().replace("'", "''")).append("'")
                    .toString();
            }

            // The state filter here is an exact match, skipped when the state is blank or ALL.
            // populateQueueMessageList instead binds the state as a LIKE pattern.
            String msgStateCondition = "";
            String msgState = list.getMessageState();
            if(msgState != null && !msgState.trim().equals("") && !msgState.trim().equals("ALL"))
            {
                msgStateCondition = new StringBuffer()
                    .append(" AND MSG_STATE='").append(msgState.replace("'", "''")).append("'")
                    .toString();
            }

            // The statement is prepared once and re-executed for every row of the page with a new
            // message id. Grouping by msg_id and msg_state gives one row per state with the number
            // of consumer entries in that state, for example READY 2 and PROCESSED 1.
            innerStmt = conn.prepareStatement(new StringBuffer()
                                              .append("select msg_state, count(msg_state) from ")
                                              .append(viewName)
                                              .append(" where QUEUE LIKE ? ")
                                              .append(deqClause)
                                              .append(consNameCondition)
                                              .append(consAddrCondition)
                                              .append(msgStateCondition)
                                              .append(" AND MSG_ID = ? group by msg_id, msg_state")
                                              .toString());
            String queueName = list.getQName();

            boolean process = true;
            int rowIndex = startIndex;
            // The body runs at least once, so startIndex must point at an existing row. The loop
            // then stops at the end of the page or the end of the list. For example, startIndex
            // 10, page size 10 and 15 rows process rows 10 to 14.
            while (process)
            {
                try
                {
                    // The queue filter is a LIKE pattern; a blank or null name binds % and matches
                    // every queue in the view.
                    if (queueName != null && !queueName.trim().equals(""))
                    {
                        innerStmt.setString(1, queueName);
                    }
                    else
                    {
                        innerStmt.setString(1, "%");
                    }

                    // Column 0 holds the message id that populateQueueMessageList wrote for this
                    // row.
                    innerStmt.setString(2, (String) list.getDataAt(rowIndex, 0));
                    System.currentTimeMillis();
                    innerResult = innerStmt.executeQuery();

                    // we need one state + count of that state for each message
                    Vector stateVector = new Vector();
                    while (innerResult.next())
                    {
                        // Each entry is a two-element array of state and count, both read as text.
                        // Column 3 receives the whole Vector, which is empty when no row matches
                        // the current filters.
                        String[] data = new String[2];
                        data[0] = innerResult.getString(1);
                        data[1] = innerResult.getString(2);
                        stateVector.add(data);
                    }
                    list.putDataAt(rowIndex, 3, stateVector);
                }
                catch(SQLException sqle)
                {
                    if (s_log.isDebugEnabled())
                    {
                        s_log.debug(new StringBuffer().append("SQLException thrown ").append(sqle.toString()).toString());
                    }
                    throw sqle;
                }
                finally
                {
                    // Only the result set is closed on each pass. The statement stays open for the
                    // next message and is closed once the loop ends.
                    JDBCUtil.close(innerResult);
                }
                ++rowIndex;
                if (!(rowIndex < startIndex + list.getPageSize() && rowIndex < list.getRowCount()))
                {
                    process = false;
                }
            }
            JDBCUtil.close(innerStmt);
        }
        if (s_log.isDebugEnabled()) {
            s_log.debug("SQLCommandUtil.populateQueueMessageConsumerDetails OUT");
        }
    }
    /**
     * Populates all the details for a given message state and message id
     * into the specified QueueMessageDetails bean.
     */
    public void populateQueueMessageStateDetails(EMConnection conn, QueueMessageDetails details)
        throws SQLException
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("SQLCommandUtil.populateQueueMessageStateDetails: IN");
        }
        PreparedStatement stmt   = null;
        ResultSet         result = null;

        // get the message id and message state from the details bean
        String messageID = details.getMessageID();
        // The message id and state pick one message. The filters of its parent list (queue,
        // dequeue time, consumer name and address) are applied again, so the detail rows match
        // what the list showed.
        String state     = details.getState();

        QueueMessageList list  = details.getMessageList();
        String           schema         = list.getSchema();
        String           queueTableName = list.getQTableName();

        // get the dequeue time option

        String deqClause = "";
        if (list.getDequeueTimeOption() != 0)
        {
            int deqTimeMins = list.getDequeueTimeInMinutes();
            if (deqTimeMins != -1)
            {
                deqClause = new StringBuffer()
                .append(" AND (SYSTIMESTAMP - DEQ_TIMESTAMP) < NUMTODSINTERVAL(")
                .append(deqTimeMins).append(",'MINUTE') ")
                .toString();
            }
            else
            {
                deqClause =" AND (SYSTIMESTAMP - DEQ_TIMESTAMP) > NUMTODSINTERVAL(10080,'MINUTE') ";
            }
        }

            // get the consumer name and consumer address
        String consNameCondition    = "";
        String consAddrCondition    = "";

        String subsSearchName = list.getConsName();

        if (subsSearchName != null && !subsSearchName.trim().equals(""))
        {
            consNameCondition = new StringBuffer()
                .append(" AND CONSUMER_NAME = '").append(subsSearchName.trim().replace("'", "''")).append("'")
                .toString();
        }

        String subsSearchAddress = list.getConsAddress();
        if (subsSearchAddress != null && !subsSearchAddress.trim().equals(""))
        {
            consAddrCondition = new StringBuffer()
                .append(" AND ADDRESS = '").append(subsSearchAddress.trim().replace("'", "''")).append("'")
                .toString();
        }

        String viewName = new StringBuffer()
                .append(BeanUtils.addQuotes(schema))
                .append(".")
                .append(BeanUtils.addQuotes(new StringBuffer().append("AQ$").append(queueTableName).toString())).toString();

        // For queue tables flagged 8.0-compatible, the consumer name and address columns and their
        // filters are left out. The other shape selects both columns and applies the consumer
        // conditions.
        String GET_QUEUE_MESSAGE_DETAILS = null;
        if(!list.isQ80Compatible())
            GET_QUEUE_MESSAGE_DETAILS = new StringBuffer()
            .append("SELECT CONSUMER_NAME, ADDRESS, DEQ_TIMESTAMP,DEQ_USER_ID, DEQ_TXN_ID, RETRY_COUNT, EXPIRATION_REASON FROM ")
            .append(viewName)
            .append(" WHERE QUEUE LIKE ? AND MSG_ID = ? AND MSG_STATE = ? ")
            .append(deqClause)
            .append(consNameCondition)
            .append(consAddrCondition).toString();
        else
            GET_QUEUE_MESSAGE_DETAILS = new StringBuffer()
            .append("SELECT DEQ_TIMESTAMP,DEQ_USER_ID, DEQ_TXN_ID, RETRY_COUNT, EXPIRATION_REASON FROM ")
            .append(viewName)
            .append(" WHERE QUEUE LIKE ? AND MSG_ID = ? AND MSG_STATE = ? ")
            .append(deqClause).toString();

        stmt  = conn.prepareStatement(GET_QUEUE_MESSAGE_DETAILS);

        // get the queue name
        String queueName = list.getQName();
        if (queueName != null && !queueName.trim().equals(""))
        {
            stmt.setString(1, queueName);
        }
        else
        {
            stmt.setString(1, "%");
        }
        // Binds: 1 queue pattern (% when blank or null), 2 message id, 3 message state as an exact
        // value.
        stmt.setString(2, messageID);
        stmt.setString(3, state);


        try
        {
            result = stmt.executeQuery();
            // rowNum counts from 0, so the details bean is expected to start empty.
            int rowNum = -1;
            while (result.next())
            {
                rowNum = rowNum + 1;
                details.addARow();
                // Both branches write columns 2 to 6: dequeue time, dequeue user, dequeue
                // transaction, retry count boxed as Long, and expiration reason. Only the non-8.0
                // branch also fills columns 0 and 1 with consumer name and address.
                if (!list.isQ80Compatible())
                {
                    details.putDataAt(rowNum, 0, result.getString(1));
                    details.putDataAt(rowNum, 1, result.getString(2));
                    details.putDataAt(rowNum, 2, result.getTimestamp(3));
                    details.putDataAt(rowNum, 3, result.getString(4));
                    details.putDataAt(rowNum, 4, result.getString(5));
                    details.putDataAt(rowNum, 5, new Long(result.getLong(6)));
                    details.putDataAt(rowNum, 6, result.getString(7));
                }
                else
                {
                    details.putDataAt(rowNum, 2, result.getTimestamp(1));
                    details.putDataAt(rowNum, 3, result.getString(2));
                    details.putDataAt(rowNum, 4, result.getString(3));
                    details.putDataAt(rowNum, 5, new Long(result.getLong(4)));
                    details.putDataAt(rowNum, 6, result.getString(5));
                }
            }
        }
        catch (SQLException e)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("SQLException thrown ").append(e.toString()).toString());
            }
            throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
        if (s_log.isDebugEnabled())
        {
            s_log.debug("SQLCommandUtil.populateQueueMessageStateDetails: OUT");
        }
    }

    /**
     * Purges all the messages matching with the given criteria of the
     * selected queue.
     */
    public String[] purgeMessages(PurgeCondition condition,
                                  OracleConnection dbConn,
                                  String dbTarget, String type,
                                  String dbUserName, String dbUserPwd,
				  String dbUserRole,
                                  String hostUserName, String hostUserPwd,
                                  String jobName, String jobDesc) throws SQLException
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("SQLCommandUtil.purgeMessages: IN");
        }

	// No SQL runs in this method. The purge statement from PurgeCondition is handed to the job
	// system as a SQLScript job against one database target, with the credentials passed as job
	// parameters.
	Parameter[] params = null;
        String[] jobID = new String[2];
        try
        {
            /**
             * Create the target list
             */
            Target[] target = new Target[1];
            target[0] = new Target(dbTarget, type);

            /**
             * Create the list of parameters
             */
	    if(dbUserRole == null || dbUserRole.trim().equals("")) {
		// The array size follows the role. There are five parameters normally, and a sixth slot
		// for db_role only when a non-blank role is given, so the array never holds an empty slot.
		params = new Parameter[5];
	    } else {
		params = new Parameter[6];
	    }
            // getFinalPurgeQuery supplies the whole script text that the job will execute.
            params[0] = new Parameter("sql_script", condition.getFinalPurgeQuery());
            params[1] = new Parameter("db_username", dbUserName);
            params[2] = new Parameter("db_password", dbUserPwd);
            params[3] = new Parameter("host_username", hostUserName);
            params[4] = new Parameter("host_password", hostUserPwd);

	    if(dbUserRole != null && !dbUserRole.trim().equals("")) {
		params[5] = new Parameter("db_role", dbUserRole);
	    }

            // The value returned by submitJob becomes the method's result. An SQLException from
            // submission is logged at debug level and rethrown.
            jobID = JobManager.instance().submitJob(dbConn,
                                                    jobName,
                                                    "SQLScript",
                                                    jobDesc,
                                                    target,
                                                    params);
        }
        catch(SQLException sqe)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("Error purging messages : ").append(sqe.toString()).toString());
            }
            throw sqe;
        }
        if (s_log.isDebugEnabled())
        {
            s_log.debug("SQLCommandUtil.purgeMessages: OUT");
        }
        return jobID;
    }

    /**
     * Gets a list of propagation errors for the given destination and queue name
     */
    public void populatePropagationErrorsList(EMConnection emConnection,
                                              PropagationErrorsList propErrorsList)
        throws SQLException
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("SQLCommandUtil:populatePropagationErrorsList : IN");
        }
        PreparedStatement stmt      = null;
        ResultSet         resultSet = null;

        // Only schedules with at least one failure are listed, sorted by queue name. Destination
        // and queue name are both LIKE patterns.
        String GET_PROP_ERRORS_LIST =
                "select qname, schema, destination, failures, last_error_date, last_error_time, last_error_msg from dba_queue_schedules " +
                " where destination like ? and qname like ? and failures > 0"+
                " order by qname";
        try
        {
            stmt  = emConnection.prepareStatement(GET_PROP_ERRORS_LIST);
            // get the destination search name
            String destSearchName = propErrorsList.getDestinationSearchName();
            // get the queue search name
            String queueSearchName = propErrorsList.getQueueSearchName();

            // Blank or null search keys bind % and match everything. Other keys pass through
            // SearchKeyUtils.convertSearchKey first.
            if (destSearchName != null && !destSearchName.equals(""))
            {
                stmt.setString(1, SearchKeyUtils.convertSearchKey(destSearchName));
            }
            else
            {
                stmt.setString(1, "%");
            }
            if (queueSearchName != null && !queueSearchName.equals(""))
            {
                stmt.setString(2, SearchKeyUtils.convertSearchKey(queueSearchName));
            }
            else
            {
                stmt.setString(2, "%");
            }

            resultSet = stmt.executeQuery();
            int rowNum = -1;
            while (resultSet.next())
            {
                if (s_log.isDebugEnabled()) {
                    s_log.debug(new StringBuffer()
                                .append("Setting PROPAGATION Error data to the List. The list bean is ")
                                .append(propErrorsList).toString());
                }
                rowNum = rowNum + 1;
                propErrorsList.addARow();
                propErrorsList.putDataAt(rowNum, 0, resultSet.getString(1));
                propErrorsList.putDataAt(rowNum, 1, resultSet.getString(2));
                propErrorsList.putDataAt(rowNum, 2, resultSet.getString(3));
                propErrorsList.putDataAt(rowNum, 3, new Integer(resultSet.getInt(4)));
                // The list bean combines the last error date and the separate time string into one
                // localised text. Columns: 0 queue, 1 schema, 2 destination, 3 failure count, 4
                // timestamp text, 5 error message.
                String lastErrorTimeStamp = propErrorsList.getLocalisedTimeStamp(resultSet.getDate(5), resultSet.getString(6));
                propErrorsList.putDataAt(rowNum, 4, lastErrorTimeStamp);
                propErrorsList.putDataAt(rowNum, 5, resultSet.getString(7));
            }
        }
        catch (SQLException e)
        {
             throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, resultSet);
        }
    }

    /**
     * Determines whether the given queue table is 80 compatible.
     */
    public boolean isQueueTable80Compatible(EMConnection conn, String schema, String qTableName)
        throws SQLException
    {
        // Defaults to true, so a queue table that is not found in DBA_QUEUE_TABLES is reported as
        // 8.0-compatible.
        boolean isQ80Compatible = true;
        PreparedStatement stmt    = null;
        ResultSet         result  = null;

        try
        {
            stmt = conn.prepareStatement("SELECT DECODE(SUBSTR(COMPATIBLE,1,3), '8.0', 1, 0) FROM DBA_QUEUE_TABLES WHERE OWNER=? AND QUEUE_TABLE=? ");

            stmt.setString(1, schema);
            stmt.setString(2, qTableName);
            result = stmt.executeQuery();
            if(result.next())
            {
                // The value is 1 when COMPATIBLE starts with '8.0'. For example, '8.1.3' yields
                // '8.1' and therefore false.
                int compat = result.getInt(1);
                if(compat == 1)
                {
                    isQ80Compatible = true;
                }
                else
                {
                    isQ80Compatible = false;
                }
            }
        }
        catch (SQLException e)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("Error thrown ").append(e.toString()).toString());
            }
        }
        finally
        {
           JDBCUtil.close(stmt, result);
        }
        if(s_log.isDebugEnabled())
        {
            s_log.debug(new StringBuffer().append( "The queue table ").append(schema).append(".").append(qTableName).append(" compatibility is ").append(isQ80Compatible).toString());
        }
        return isQ80Compatible;
    }

    /**
     * Sets a list of subscribers for the given queue into the QueueSubsDataSource bean.
     */
    public void populateSubsLovForQueue(EMConnection conn, QueueSubsDataSource subsDS)
        throws SQLException
    {
        // Always delegates to the non-8.0 query; this method makes no compatibility check.
        populateSubsLovForNon80CompatibleQueue(conn, subsDS);
    }

    /**
     * Sets a list of subscribers for the given non-8.0 compatible queue into the
     * QueueSubsDataSource bean.
     */
    public void populateSubsLovForNon80CompatibleQueue(EMConnection conn, QueueSubsDataSource subsDS)
        throws SQLException
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("SQLCommandUtil.populateSubsLovForNon80CompatibleQueue: IN");
        }

        PreparedStatement stmt    = null;
        ResultSet         result  = null;

        try
        {
            // get the subscriber search name
            String nameCondition = "";
            String addrCondition = "";

            String subsSearchName = subsDS.getSubsSearchName();
            if (subsSearchName != null && !subsSearchName.trim().equals(""))
            {
                // Name and address are LIKE filters built from converted search keys with single
                // quotes doubled. Blank or null input adds no filter.
                nameCondition = new StringBuffer()
                    .append(" AND NAME LIKE '").append(SearchKeyUtils.convertSearchKey(subsSearchName).replace("'", "''")).append("'")
                    .toString();
            }

            // get the subscriber search address
            String subsSearchAddress = subsDS.getSubsSearchAddress();
            if (subsSearchAddress != null && !subsSearchAddress.trim().equals(""))
            {
                addrCondition = new StringBuffer()
                    .append(" AND ADDRESS LIKE '").append(SearchKeyUtils.convertSearchKey(subsSearchAddress).replace("'", "''")).append("'")
                    .toString();
            }

            // Subscribers are read from the AQ$ queue-table view with an _S suffix in the given
            // schema, both parts trimmed and quoted. getSchema and getQueueTable must not return
            // null, because trim is called on them.
            String query = new StringBuffer()
                .append("SELECT NAME, ADDRESS, PROTOCOL FROM ")

                .append(BeanUtils.addQuotes(subsDS.getSchema().trim()))
                .append(".")
                .append(BeanUtils.addQuotes(new StringBuffer().append("AQ$").append(subsDS.getQueueTable().trim()).append("_S").toString()))

                .append(" WHERE QUEUE=? ")
                .append(nameCondition)
                .append(addrCondition)
                .append(" ORDER BY NAME")
                .toString();
            stmt = conn.prepareStatement(query);
            String queue = subsDS.getQueue();
            // An empty or null queue name is only logged. It is still bound as given and the query
            // runs.
            if (queue == null || queue.trim().equals(""))
            {
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("Queue Name is empty ");
                }
            }
            stmt.setString(1, queue);
            result = stmt.executeQuery();
            int rowNum = -1;
            // The list is capped at 1200 rows and flagged as truncated when that count is reached.
            // Columns are 0 name, 1 address and 2 protocol, sorted by name.
            while (result.next() && subsDS.getRowCount() < 1200)
            {
                rowNum = rowNum + 1;
                subsDS.addARow();
                subsDS.putDataAt(rowNum, 0, result.getString(1));
                subsDS.putDataAt(rowNum, 1, result.getString(2));
                subsDS.putDataAt(rowNum, 2, result.getString(3));
                if (subsDS.getRowCount() == 1200)
                {
                    subsDS.setExcessRows(true);
                }
            }
        }
        catch (SQLException e)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("Exception thrown ").append(e.toString()).toString());
            }
            throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
        if (s_log.isDebugEnabled()) {
            s_log.debug("SQLCommandUtil.populateSubsLovForNon80CompatibleQueue: OUT");
        }
    }

    /**
     * Populates the sort order in the given Q Message List.
     */
    public void populateSortOrder(EMConnection conn, QueueMessageList list)
        throws SQLException
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("SQLCommandUtil.populateSortOrder: IN");
        }
        PreparedStatement stmt    = null;
        ResultSet         result  = null;
        try
        {
            // SORT_ORDER is read as a comma-separated list of keys, and only the first two tokens
            // are examined.
            String query = "SELECT TRIM(SORT_ORDER) FROM DBA_QUEUE_TABLES WHERE OWNER=? AND QUEUE_TABLE=? ";
            stmt = conn.prepareStatement(query);
            String queueTable = list.getQTableName();
            String owner = list.getSchema();
            stmt.setString(1, owner);
            stmt.setString(2, queueTable);
            result = stmt.executeQuery();
            if(result.next())
            {
                String sortOrder = result.getString(1);
                if(sortOrder != null && !sortOrder.trim().equals(""))
                {
                    String firstToken = null;
                    String secondToken = null;
                    StringTokenizer tokenizer = new StringTokenizer(sortOrder, ",");
                    // StringTokenizer skips empty tokens, so a doubled or trailing comma never
                    // produces a blank key.
                    if(tokenizer.hasMoreTokens())
                    {
                        firstToken = tokenizer.nextToken().trim();
                    }
                    if(tokenizer.hasMoreTokens())
                    {
                        secondToken = tokenizer.nextToken().trim();
                    }
                    // Codes: ENQUEUE_TIME alone 0, PRIORITY alone 1, COMMIT_TIME alone 2, PRIORITY
                    // then ENQUEUE_TIME 3, PRIORITY then COMMIT_TIME 4, ENQUEUE_TIME then PRIORITY
                    // 5. For example, 'PRIORITY, ENQUEUE_TIME' splits into two trimmed tokens and
                    // sets 3. Any other combination, or no matching row, leaves the list's sort
                    // order unchanged.
                    if(firstToken != null)
                    {
                        if(firstToken.equalsIgnoreCase("ENQUEUE_TIME"))
                        {
                            if(secondToken != null)
                            {
                                if(secondToken.equalsIgnoreCase("PRIORITY"))
                                {
                                    list.setSortOrder(5);
                                }
                            }
                            else
                            {
                                list.setSortOrder(0);
                            }
                        }
                        else if(firstToken.equalsIgnoreCase("PRIORITY"))
                        {
                            if(secondToken != null)
                            {
                                if(secondToken.equalsIgnoreCase("ENQUEUE_TIME"))
                                {
                                    list.setSortOrder(3);
                                }
                                else if(secondToken.equalsIgnoreCase("COMMIT_TIME"))
                                {
                                    list.setSortOrder(4);
                                }
                            }
                            else
                            {
                                list.setSortOrder(1);
                            }
                        }
                        else if(firstToken.equalsIgnoreCase("COMMIT_TIME"))
                        {
                            // COMMIT_TIME maps only when it is the sole key; COMMIT_TIME followed
                            // by another key leaves the order unchanged.
                            if(secondToken == null)
                                list.setSortOrder(2);
                        }
                    }
                }
            }
        }
        catch(SQLException e)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("Exception thrown ").append(e.toString()).toString());
            }
            throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, result);
        }
        if (s_log.isDebugEnabled())
        {
            s_log.debug("SQLCommandUtil.populateSortOrder: OUT");
        }
    }

    // ################# Other private methods ###################### //

    /**
     * Determines whether the database version is 10.2 or higher
     */
    private boolean isDBVersionEqualOrHigher102(EMConnection conn) {

        // A null connection counts as below 10.2, which sends populatePropagationStats to the
        // older query.
        if (conn != null && conn.isVersionEqualOrHigher("10.2"))
        {
            return true;
        }
        return false;
    }

    /**
     * Populates the propagation stats of the selected queue [ < 10.2 ]
     */
    private void populatePropagationStatistics(EMConnection emConnection,
                                               PropagationStatsList propStatsList)
        throws SQLException {

        if (s_log.isDebugEnabled()) {
            s_log.debug ("##### SQLCommandUtil:populatePropagationStatistics. Statistics for < 10.1 : IN");
        }

        PreparedStatement stmt      = null;
        ResultSet         resultSet = null;

        try
        {
            // Returns one row per destination with every counter, so the bean is filled completely
            // in one pass. The start, next-run and last-error dates are cast to TIMESTAMP.
            stmt = emConnection.prepareStatement(
                  "select destination, schedule_disabled, total_number, total_bytes, total_time," +
                  " cast(start_date as TIMESTAMP), start_time, cast(next_run_date as TIMESTAMP), next_run_time, session_id, instance," +
                  " avg_number, avg_size, avg_time," +
                  " max_bytes, max_number," +
                  " failures, cast(last_error_date as TIMESTAMP), last_error_time, last_error_msg" +
                  " from dba_queue_schedules where schema=? AND qname=? order by destination");

            stmt.setString(1, propStatsList.getSelectedSchemaName());
            stmt.setString(2, propStatsList.getSelectedQueueName());
            resultSet = stmt.executeQuery();
            int rowNum = -1;
            while (resultSet.next())
            {
                if (s_log.isDebugEnabled()) {
                    s_log.debug(new StringBuffer()
                                .append("Setting PROPAGATION data to the bean. The list bean is ")
                                .append(propStatsList).toString());
                }

                rowNum = rowNum + 1;
                // addARow is relied on to create the PropagationStats bean that getPropStatsAt
                // returns for the same index. If that bean is missing, the method returns and the
                // remaining rows are not read.
                propStatsList.addARow();

                PropagationStats propStatsBean = propStatsList.getPropStatsAt(rowNum);
                if (propStatsBean == null) // should not happen
                    return;

                propStatsBean.setDestination(resultSet.getString(1));
                propStatsBean.setPropagationStartDate(resultSet.getDate(6));
                propStatsBean.setPropagationStartTime(resultSet.getString(7));
                propStatsBean.setNextScheduledDate(resultSet.getDate(8));
                propStatsBean.setNextScheduledTime(resultSet.getString(9));
                propStatsBean.setSessionID(resultSet.getString(10));
                propStatsBean.setClusterDBInstance(resultSet.getInt(11));
                propStatsBean.setAvgNumberOfMessages(resultSet.getFloat(12));
                propStatsBean.setAvgSizeOfMessages(resultSet.getFloat(13));
                propStatsBean.setAvgTimeForMessages(resultSet.getFloat(14));
                propStatsBean.setMaxBytesPropagated(resultSet.getInt(15));
                propStatsBean.setMaxMessagesPropagated(resultSet.getInt(16));
                propStatsBean.setTotalMsgPropagated(resultSet.getString(3));
                propStatsBean.setTotalBytesPropagated(resultSet.getString(4));
                propStatsBean.setTotalTime(resultSet.getString(5));
                propStatsBean.setFailedExecutionCount(resultSet.getInt(17));
                propStatsBean.setLastErrorDate(resultSet.getTimestamp(18));
                propStatsBean.setLastErrorTime(resultSet.getString(19));
                propStatsBean.setLastErrorMessage(resultSet.getString(20));

                // Display columns: 0 destination, 1 schedule_disabled flag, 2 start date and 3
                // next-run date formatted as DateFormat.LONG in the bean's locale, 4 session id, 5
                // cluster instance. The detailed counters stay in the bean only.
                propStatsList.putDataAt(rowNum, 0, resultSet.getString(1));
                propStatsList.putDataAt(rowNum, 1, resultSet.getString(2));
                propStatsList.putDataAt(rowNum, 2,
                                        NLSUtil.getFormattedDate(propStatsBean.getLocale(),
                                                                 resultSet.getTimestamp(6),
                                                                 DateFormat.LONG));

                propStatsList.putDataAt(rowNum, 3,
                                        NLSUtil.getFormattedDate(propStatsBean.getLocale(),
                                                                 resultSet.getTimestamp(8),
                                                                 DateFormat.LONG));

                propStatsList.putDataAt(rowNum, 4, propStatsBean.getSessionID());
                propStatsList.putDataAt(rowNum, 5, new Integer(propStatsBean.getClusterDBInstance()));
            }
         } // try
        catch (SQLException e)
        {
             throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, resultSet);
        }
    } // populatePropagationStatistics


    /**
     *
     * Populates the propagation stats of the selected queue [ >= 10.2 ]
     */
    private void populatePropagationStatsFor102(EMConnection emConnection,
                                                PropagationStatsList propStatsList)
        throws SQLException {

        if (s_log.isDebugEnabled()) {
            s_log.debug ("##### SQLCommandUtil:populatePropagationStatsFor102. Statistics for 10.2 or higher: IN");
        }
        PreparedStatement stmt      = null;
        ResultSet         resultSet = null;
        try
        {
            // DISTINCT over columns that leave out the per-delivery-mode counters, so a
            // destination that appears once per delivery mode yields a single row. Its counters
            // are read later, one destination at a time, by populateDifferentPropStatsFor102.
            stmt = emConnection.prepareStatement(
                "select DISTINCT destination, schedule_disabled, " +
                "cast(start_date as TIMESTAMP), start_time, " +
                "cast(next_run_date as TIMESTAMP), next_run_time, " +
                "session_id, instance, failures, " +
                "cast(last_error_date as TIMESTAMP), last_error_time, last_error_msg " +
                "from dba_queue_schedules where schema=? AND qname=?  order by destination");


            stmt.setString(1, propStatsList.getSelectedSchemaName());
            stmt.setString(2, propStatsList.getSelectedQueueName());
            resultSet = stmt.executeQuery();
            int rowNum = -1;
            while (resultSet.next())
            {
                if (s_log.isDebugEnabled()) {
                    s_log.debug(new StringBuffer()
                                .append("Setting PROPAGATION data to the bean. The list bean is ")
                                .append(propStatsList).toString());
                }

                rowNum = rowNum + 1;
                propStatsList.addARow();

                PropagationStats propStatsBean = propStatsList.getPropStatsAt(rowNum);
                if (propStatsBean == null) // should not happen
                    return;

                propStatsBean.setDestination(resultSet.getString(1));
                propStatsBean.setPropagationStartTime(resultSet.getString(4));
                propStatsBean.setNextScheduledDate(resultSet.getDate(5));
                propStatsBean.setNextScheduledTime(resultSet.getString(6));
                propStatsBean.setSessionID(resultSet.getString(7));
                propStatsBean.setClusterDBInstance(resultSet.getInt(8));
                propStatsBean.setFailedExecutionCount(resultSet.getInt(9));
                propStatsBean.setLastErrorDate(resultSet.getTimestamp(10));
                propStatsBean.setLastErrorTime(resultSet.getString(11));
                propStatsBean.setLastErrorMessage(resultSet.getString(12));

                // Same display columns as the pre-10.2 method, so the table layout does not depend
                // on the server version.
                propStatsList.putDataAt(rowNum, 0, resultSet.getString(1));
                propStatsList.putDataAt(rowNum, 1, resultSet.getString(2));
                propStatsList.putDataAt(rowNum, 2,
                                        NLSUtil.getFormattedDate(propStatsBean.getLocale(),
                                                                 resultSet.getTimestamp(3),
                                                                 DateFormat.LONG));

                propStatsList.putDataAt(rowNum, 3,
                                        NLSUtil.getFormattedDate(propStatsBean.getLocale(),
                                                                 resultSet.getTimestamp(5),
                                                                 DateFormat.LONG));

                propStatsList.putDataAt(rowNum, 4, propStatsBean.getSessionID());
                propStatsList.putDataAt(rowNum, 5, new Integer(propStatsBean.getClusterDBInstance()));
            }
         } // try
        catch (SQLException e)
        {
             throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, resultSet);
        }
    } // populatePropagationStatsFor102


    /**
     * Populates the statistics of the given destination for the
     * <code>PERSISTENT</code> and <code>BUFFERED</code> message_delivery_mode [ >= 10.2 ]
     */
    public PropagationStats populateDifferentPropStatsFor102 (EMConnection emConnection,
                                                              PropagationStatsList propStatsList,
                                                              PropagationStats propStatsBean)
        throws SQLException {

        if (s_log.isDebugEnabled()) {
            s_log.debug ("##### SQLCommandUtil:populateDifferentPropStatsFor102. Statistics for 10.2 or higher: IN");
        }

        PreparedStatement stmt      = null;
        ResultSet         resultSet = null;
        try
        {
            // A null bean is returned unchanged and no query runs.
            if (propStatsBean == null) { // should not happen
                if (s_log.isDebugEnabled())
                {
                    s_log.debug(new StringBuffer()
                                .append("## PropagationStats is NULL. Something WRONG. CHECK ! ! propStatsBean: ")
                                .append(propStatsBean).toString());
                }

                return propStatsBean;
            }

            // Returns one row per delivery mode for this destination. Each row fills a different
            // group of fields on the same bean.
            stmt = emConnection.prepareStatement(
                 "select TRIM(MESSAGE_DELIVERY_MODE), " +
                 "avg_number, avg_size, avg_time, " +
                 "max_bytes, max_number, total_number, total_bytes, total_time " +
                 "from dba_queue_schedules where schema=? AND qname=? and destination=? ");


            stmt.setString(1, propStatsList.getSelectedSchemaName());
            stmt.setString(2, propStatsList.getSelectedQueueName());
            stmt.setString(3, propStatsBean.getDestination());

            resultSet = stmt.executeQuery();
            int rowNum = -1;
            while (resultSet.next())
            {
                String msgDeliveryMode = resultSet.getString(1);

                // Set from every row, so after the loop it holds the mode of the last row
                // returned.
                propStatsBean.setMessageDeliveryMode(msgDeliveryMode);
                if (msgDeliveryMode != null && msgDeliveryMode.trim().equalsIgnoreCase("PERSISTENT")) {
                    if (s_log.isDebugEnabled()) {
                        s_log.debug(new StringBuffer().
                                    append("## Setting PERSISTENT statistics data. msgDeliveryMode: ").
                                    append(msgDeliveryMode).toString());
                    }

                    // Persistent counters go through the numeric setters; getFloat and getInt give
                    // 0 for NULL values.
                    propStatsBean.setAvgNumberOfMessages(resultSet.getFloat(2));
                    propStatsBean.setAvgSizeOfMessages(resultSet.getFloat(3));
                    propStatsBean.setAvgTimeForMessages(resultSet.getFloat(4));
                    propStatsBean.setMaxBytesPropagated(resultSet.getInt(5));
                    propStatsBean.setMaxMessagesPropagated(resultSet.getInt(6));
                    propStatsBean.setTotalMsgPropagated(resultSet.getString(7));
                    propStatsBean.setTotalBytesPropagated(resultSet.getString(8));
                    propStatsBean.setTotalTime(resultSet.getString(9));
                } else if (msgDeliveryMode != null && msgDeliveryMode.trim().equalsIgnoreCase("BUFFERED")) {
                    if (s_log.isDebugEnabled()) {
                        s_log.debug(new StringBuffer().
                                    append("## Setting BUFFERED statistics data. msgDeliveryMode: ").
                                    append(msgDeliveryMode).toString());
                    }

                    // Buffered counters are stored as text through the ForBuffered setters. The
                    // flag records that buffered statistics were found for this destination.
                    propStatsBean.setAvgNumberOfMessagesForBuffered(resultSet.getString(2));
                    propStatsBean.setAvgSizeOfMessagesForBuffered(resultSet.getString(3));
                    propStatsBean.setAvgTimeForMessagesForBuffered(resultSet.getString(4));
                    propStatsBean.setMaxBytesPropagatedForBuffered(resultSet.getString(5));
                    propStatsBean.setMaxMessagesPropagatedForBuffered(resultSet.getString(6));
                    propStatsBean.setTotalMsgPropagatedForBuffered(resultSet.getString(7));
                    propStatsBean.setTotalBytesPropagatedForBuffered(resultSet.getString(8));
                    propStatsBean.setTotalTimeForBuffered(resultSet.getString(9));
                    propStatsBean.setIsBufferedPropStatsPopulated(true);
                }

                // Set after any row, whatever its mode. When no row is returned the flag keeps its
                // previous value and the bean is still returned.
                propStatsBean.setIsFullyInitialized(true);
            }
         } // try
        catch (SQLException e) {
             throw e;
        }
        finally {
            JDBCUtil.close(stmt, resultSet);
        }
        return propStatsBean;

    } // populateDifferentPropStatsFor102


} // SQLCommandUtil
