/*
 * Narrows ASH data to one sql_id and, when the plan hash is set to a non-negative value, to one
 * execution plan. A plan hash of -1 means all plans. The pre-populate query returns the plan hash
 * as its sixth column, which getSqlPlanHash(ResultSet) reads. incrWaitState counts each sample
 * under its plan and also under -1, so the -1 entry holds the total across plans. Equality uses
 * only the sql id.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sysman.emo.perf.metric.ash.AshDimension;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.ash.AshSqlDetailData;
import oracle.sysman.emo.perf.metric.ash.AshSqlDetailDimension;

/**
 * ASH Context for a SQL statement.
 */
public class AshSqlCtx extends AshCtx
{
  // ctor
  public AshSqlCtx(String sqlId)
  {
    m_sqlId = sqlId;
  }

  public AshSqlCtx(String sqlId, long planHashValue)
  {
    m_sqlId = sqlId;
    m_planHashValue = planHashValue;
  }

  public long getPlanHashValue() { return m_planHashValue; }
  public void setPlanHashValue(long planHashValue) { m_planHashValue = planHashValue; }

  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;

    if (this == obj)
      return true;

    if (obj instanceof AshSqlCtx)
    {
      AshSqlCtx sessCtx = (AshSqlCtx) obj;
      // The plan hash is ignored, so contexts for the same sql id with different plans compare
      // equal; two null ids are also equal.
      return (m_sqlId == sessCtx.m_sqlId) || ((m_sqlId != null) && m_sqlId.equals(sessCtx.m_sqlId));
    } else {
      return false;
    }
  }

  public String toString() { return m_sqlId; }

  /**
   * Adds the plan hash as a sixth column and grouping key, so each bucket is split per plan.
   */
  String getPrePopulateSql()
  {
    return "SELECT event#, DECODE(wait_time, 0, 'W', 'C'), COUNT(*) " +
           " ,MAX(sample_time) end_time, trunc(sample_id/15), " +
           " sql_plan_hash_value " +
           "FROM v$active_session_history " +
           " WHERE sample_time > sysdate - 1/24" +
           " and  sql_id = ? " +
           " GROUP BY trunc(sample_id/15), event#, DECODE(wait_time, 0, 'W', 'C'), sql_plan_hash_value " +
           " ORDER BY end_time";

  }

  /**
   * Three binds: the two time bounds first, then the sql id.
   */
  String getRawAshSql()
  {
    // Relies on the base query ending in a space so that the appended clause stays separate.
    return super.getRawAshSql() + "AND sql_id = ?";
  }

  /**
   * One bind for the sql_id placeholder of the pre-populate and raw queries.
   */
  Object[] getBindVariables()
  {
    return (new Object[] { m_sqlId });
  }

  AshRawData[] filter(AshRawData[] rawData)
  {
    if ((rawData == null) || (rawData.length == 0))
      return rawData;

    ArrayList list = new ArrayList(rawData.length);
    for (int idx = 0; idx < rawData.length; idx++)
    {
      AshRawData data = rawData[idx];
      // The two tests are symmetric, and a null on either side never matches, so rows with a null
      // sql id are dropped even when m_sqlId is null.
      if ( ((data.getSqlId() != null) && data.getSqlId().equals(m_sqlId)) ||
           ((m_sqlId != null) && m_sqlId.equals(data.getSqlId())) )
        list.add(data);
    }

    AshRawData[] newData = new AshRawData[list.size()];
    return (AshRawData[]) list.toArray(newData);
  }

 /**
  * Keeps the event count only when no plan hash is set or the plan hash matches.
  */
  public DbAshWaitEvents.EventCount filter(DbAshWaitEvents.EventCount eventCount)
  {
    DbAshWaitEvents.EventCount result = null;
    // Any negative plan hash counts as unset, and a rejected count yields null. For example, with
    // m_planHashValue 100 and an event plan hash of 200, the result is null.
    if ((m_planHashValue < 0) || (eventCount.getSqlPlanHash() == m_planHashValue))
    {
      result = eventCount;
    }

    return result;
  }

  /**
   * Applies the same plan-hash rule to SQL detail data, returning null when the plan does not
   * match.
   */
  public AshSqlDetailData filter(AshSqlDetailData data)
  {
    AshSqlDetailData result = null;
    if ((m_planHashValue < 0) || (data.getSqlPlanHash() == m_planHashValue))
    {
      result = data;
    }

    return result;
  }

  long getSqlPlanHash(ResultSet results) throws SQLException
  {
    // Column 6 exists only in this class's pre-populate query; JDBC getLong returns 0 for a SQL
    // NULL.
    return results.getLong(6);
  }

  long getSqlPlanHash(AshRawData rawData)
  {
    return rawData.getSqlPlanHash();
  }

  void incrWaitState(DbAshWaitEvents.WaitStateCount waitStateCount,
          long sqlPlanHash,
          int waitStateIdx,
          String eventName,
          float count)
  {
    // wait state index 12 is not counted
    if (waitStateIdx != 12)
    {
      // The base call adds the count under the sample's own plan hash. For a real plan, the same
      // count is also added under -1 and to that plan's total. For example, a count of 1 for plan
      // 555 goes to 555, to -1, and to plan 555's total. A sample already at -1 is added once
      // only, so it is not counted twice.
      super.incrWaitState(waitStateCount, sqlPlanHash, waitStateIdx, eventName, count);
      if (sqlPlanHash != -1)
      {
        waitStateCount.add(-1, waitStateIdx, eventName, count);
        waitStateCount.add(sqlPlanHash, count);
      }
    }
  }

  AshDimension createDimension() { return new AshSqlDetailDimension(); }

  /////////////////////
  // instance variables

  private String m_sqlId;
  private long m_planHashValue = -1;

}
