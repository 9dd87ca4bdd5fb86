/*
 * Runs the count queries behind the Streams overview and writes each result into a
 * StreamsOverviewBean. populateOverviewStats calls four helpers in a fixed order: capture,
 * propagation, apply, then messaging. Each helper opens its own Statement on the caller's
 * connection, runs its queries in turn and closes what it opened, leaving the connection open. A
 * failure in one helper stops the sequence, so the groups after it keep their previous values.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class StreamsOverviewSQLUtil
{
  /**
   * Shared instance with no state, created on the first getInstance call.
   */
  private static StreamsOverviewSQLUtil thisInstance = null;

  private StreamsOverviewSQLUtil()
  {
  }

  public static synchronized StreamsOverviewSQLUtil getInstance() {
    if (thisInstance == null) {
      thisInstance = new StreamsOverviewSQLUtil();
    }

    return thisInstance;
  }

  public void populateOverviewStats(StreamsOverviewBean overviewBean, EMConnection conn)throws SQLException
  {
    populateCaptureProcStats(overviewBean, conn);
    populatePropagationJobStats(overviewBean, conn);
    populateApplyProcStats(overviewBean, conn);
    populateMessagingStats(overviewBean, conn);
  }

  /**
   * Both queries reuse one Statement. The first result set is closed and set to null before the
   * second query, so the finally block closes only the one still open. COUNT(*) without grouping
   * returns exactly one row, so the if only guards an empty result.
   */
  private void populateCaptureProcStats(StreamsOverviewBean overviewBean, EMConnection conn) throws SQLException
  {
    Statement stmt = null;
    ResultSet result = null;
    try
    {
      stmt = conn.createStatement();
      result = stmt.executeQuery("SELECT COUNT(*) FROM SYS.DBA_CAPTURE");

      if (result.next())
      {
        overviewBean.setCaptureProcs(result.getInt(1));
      }
      JDBCUtil.close(result);
      result = null;

      result = stmt.executeQuery("SELECT COUNT(*) FROM SYS.DBA_CAPTURE WHERE ERROR_NUMBER IS NOT NULL");

      if (result.next())
      {
        overviewBean.setCaptureErrors(result.getInt(1));
      }
    }
    catch (SQLException e)
    {
      // Rethrown unchanged; the finally block still closes the statement and the current result
      // set.
      throw e;
    } finally {
      JDBCUtil.close(stmt, result);
    }
  }

  private void populatePropagationJobStats(StreamsOverviewBean overviewBean, EMConnection conn) throws SQLException
  {
    Statement stmt = null;
    ResultSet result = null;
    try
    {
      stmt = conn.createStatement();
      result = stmt.executeQuery("SELECT COUNT(*) FROM SYS.DBA_PROPAGATION");

      if (result.next())
      {
        overviewBean.setPropagationJobs(result.getInt(1));
      }
      JDBCUtil.close(result);
      result = null;

      // Counts each propagation once, even when several schedules of its source queue report
      // failures. NVL treats a null failure count as zero, so those rows are excluded. Unlike the
      // command handler's error query, this join does not match on the destination link.
      result = stmt.executeQuery("select count(distinct(propagation_name)) from dba_propagation,dba_queue_schedules where dba_propagation.SOURCE_QUEUE_NAME=dba_queue_schedules.QNAME and dba_propagation.SOURCE_QUEUE_OWNER=dba_queue_schedules.SCHEMA and NVL(FAILURES, 0) > 0");

      if (result.next())
      {
        overviewBean.setPropagationErrors(result.getInt(1));
      }
    }
    catch (SQLException e)
    {
      throw e;
    } finally {
      JDBCUtil.close(stmt, result);
    }
  }

  private void populateApplyProcStats(StreamsOverviewBean overviewBean, EMConnection conn) throws SQLException
  {
    Statement stmt = null;
    ResultSet result = null;
    try
    {
      stmt = conn.createStatement();
      result = stmt.executeQuery("SELECT COUNT(*) FROM SYS.DBA_APPLY");

      if (result.next())
      {
        overviewBean.setApplyProcs(result.getInt(1));
      }
      JDBCUtil.close(result);
      result = null;

      result = stmt.executeQuery("SELECT COUNT(*) FROM SYS.DBA_APPLY WHERE ERROR_NUMBER IS NOT NULL");

      if (result.next())
      {
        overviewBean.setApplyErrors(result.getInt(1));
      }
    }
    catch (SQLException e)
    {
      throw e;
    } finally {
      JDBCUtil.close(stmt, result);
    }
  }

  /**
   * Runs three queries in turn on one Statement, closing each result set before the next query.
   */
  private void populateMessagingStats(StreamsOverviewBean overviewBean, EMConnection conn) throws SQLException
  {
    Statement stmt = null;
    ResultSet result = null;
    try
    {
      stmt = conn.createStatement();
      result = stmt.executeQuery("SELECT COUNT(*) FROM SYS.DBA_QUEUE_TABLES");

      if (result.next())
      {
        overviewBean.setQTables(result.getInt(1));
      }
      JDBCUtil.close(result);
      result = null;

      result = stmt.executeQuery("SELECT COUNT(*) FROM SYS.DBA_QUEUES");

      if (result.next())
      {
        overviewBean.setQueues(result.getInt(1));
      }
      JDBCUtil.close(result);
      result = null;

      // NVL gives 0 when the view has no rows, where SUM alone would return null. Schedules with
      // 2, null and 5 failures give 7.
      result = stmt.executeQuery("SELECT NVL(SUM(FAILURES), 0) FROM SYS.DBA_QUEUE_SCHEDULES");

      if (result.next())
      {
        overviewBean.setQPropagationErrors(result.getInt(1));
      }
    }
    catch (SQLException e)
    {
      throw e;
    } finally {
      JDBCUtil.close(stmt, result);
    }
  }
}
