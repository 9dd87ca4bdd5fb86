/*
 * Reads the parts of a SQL details model that the caller's init flags select, and stores each part
 * on the model through its setters. init tests the flag bits in a fixed order and calls one reader
 * per set bit. The text, plan hash list, statistics and explain plan readers are left to
 * subclasses. The profile, outline and tuning-task readers are shared and query the database
 * dictionary views over the given connection. Those shared readers always hand the model a list,
 * empty when the database is older than 10g, when the model has no SQL id, or when it has no
 * usable text.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.emo.perf.bean.sqlt.StatementResults;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads the parts of a SQL details model that its init flags ask for. How the text, statistics,
 * plan and plan hash values are read depends on the view (real time or historical: the
 * subclasses); the profiles, outlines and tuning history are read the same way for both.
 */
public abstract class SQLDetailInitializer
{
  protected abstract void doInitSqlText(SQLDetail sqlDetail, EMConnection conn) throws Exception;

  protected abstract void doInitStatistics(SQLDetail sqlDetail, EMConnection conn) throws Exception;

  protected abstract void doInitExplainPlan(SQLDetail sqlDetail, EMConnection conn) throws Exception;

  protected abstract void doInitExecActivity(SQLDetail sqlDetail, EMConnection conn) throws Exception;

  /** functionCode: the init flags above the eighth bit (0x400 gives 4). */
  protected abstract void initPlanHashList(SQLDetail sqlDetail, EMConnection conn, int functionCode)
    throws Exception;

  /** Reads each part the flags name, text first (the other parts may need it). */
  public void init(SQLDetail sqlDetail, EMConnection conn, int flags) throws Exception
  {
    if ((flags & SQLDetail.INIT_SQL_TEXT) != 0)
      doInitSqlText(sqlDetail, conn);
    // The plan hash reader gets only the bits above the low eight, so a subclass can read extra
    // options packed into the high bits of the same flags word.
    if ((flags & SQLDetail.INIT_PLAN_HASH_LIST) != 0)
      initPlanHashList(sqlDetail, conn, flags >> 8);
    if ((flags & SQLDetail.INIT_STATISTICS) != 0)
      doInitStatistics(sqlDetail, conn);
    if ((flags & SQLDetail.INIT_EXPLAIN_PLAN) != 0)
      doInitExplainPlan(sqlDetail, conn);
    if ((flags & SQLDetail.INIT_PROF_OUTLINES) != 0)
      initProfilesAndOutlines(sqlDetail, conn);
    if ((flags & SQLDetail.INIT_TUNING_RECOMMS) != 0)
      initTuningRecomms(sqlDetail, conn);
  }

  /**
   * The SQL profiles whose signature is the statement's (from 10g) and the stored outlines whose
   * text is the statement's text.
   */
  protected void initProfilesAndOutlines(SQLDetail sqlDetail, EMConnection conn) throws Exception
  {
    Vector list = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Profiles and the outlines' enabled column are both read only on 10g or later; the same
    // result picks the outline query's fourth column below.
    boolean b10g = conn.isVersionEqualOrHigher("10.0");
    try
    {
      // Without a SQL id no profile can be matched by signature, so only outlines are looked for.
      if (b10g && sqlDetail.getSqlId() != null)
      {
        // A profile is matched on either the exact or the force matching signature of any cursor
        // with this SQL id; the UNION removes a signature that appears twice.
        stmt = conn.prepareStatement(
          "SELECT p.name, p.category, p.status, p.created FROM dba_sql_profiles p "
          + "WHERE p.signature IN (SELECT s.exact_matching_signature FROM v$sql s WHERE s.sql_id = ? "
          + "UNION SELECT s.force_matching_signature FROM v$sql s WHERE s.sql_id = ?) ORDER BY p.name");
        stmt.setString(1, sqlDetail.getSqlId());
        stmt.setString(2, sqlDetail.getSqlId());
        rs = stmt.executeQuery();
        while (rs.next())
          list.add(new SQLProfile(rs.getString(1), rs.getString(2), rs.getString(3), rs.getTimestamp(4)));
        // The profile cursor is closed here and the variables are cleared, so the outline query
        // can reuse them and the finally block closes only what is still open.
        JDBCUtil.close(stmt, rs);
        stmt = null;
        rs = null;
      }

      String text = sqlDetail.getSqlText();
      if (text != null && text.trim().length() > 0)
      {
        // Before 10g the column is replaced by the constant 'ENABLED', so SQLOutline.isEnabled is
        // true for every outline read there.
        stmt = conn.prepareStatement(
          "SELECT o.name, o.owner, o.category, " + (b10g ? "o.enabled" : "'ENABLED'")
          + ", o.timestamp, o.sql_text FROM dba_outlines o ORDER BY o.owner, o.name");
        rs = stmt.executeQuery();
        while (rs.next())
        {
          String outlineText = rs.getString(6);
          // Outlines are matched on their text in Java rather than in SQL, comparing both sides
          // after trimming, so every outline row is fetched and only equal texts are kept.
          if (outlineText != null && outlineText.trim().equals(text.trim()))
            list.add(new SQLOutline(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                                    rs.getTimestamp(5)));
        }
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // The list holds the profiles first, sorted by name, then the outlines, sorted by owner and
    // name; SQLPOtnsTwoDDS shows them in that order.
    sqlDetail.setSQLProfAndOutlines(list);
  }

  /** The tuning advisor tasks run on the statement (from 10g), newest first. */
  protected void initTuningRecomms(SQLDetail sqlDetail, EMConnection conn) throws Exception
  {
    Vector list = new Vector();
    if (conn.isVersionEqualOrHigher("10.0") && sqlDetail.getSqlId() != null)
    {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        // Each advisor object of type SQL whose attr1 is the SQL id marks one task; a task that
        // has several such objects gives one row each.
        stmt = conn.prepareStatement(
          "SELECT t.task_id, t.task_name, t.owner, t.execution_start, t.execution_end, o.object_id "
          + "FROM dba_advisor_tasks t, dba_advisor_objects o "
          + "WHERE o.task_id = t.task_id AND o.type = 'SQL' AND o.attr1 = ? "
          + "AND t.advisor_name = 'SQL Tuning Advisor' ORDER BY t.execution_end DESC, t.task_id DESC");
        stmt.setString(1, sqlDetail.getSqlId());
        rs = stmt.executeQuery();
        while (rs.next())
        {
          StatementResults r = new StatementResults();
          r.setTaskId(rs.getInt(1));
          r.setTaskName(rs.getString(2));
          r.setTaskOwner(rs.getString(3));
          r.setExecutionStartTimestamp(rs.getTimestamp(4));
          r.setExecutionEndTimestamp(rs.getTimestamp(5));
          r.setAdvisorObjectId(rs.getInt(6));
          list.add(r);
        }
      }
      finally
      {
        JDBCUtil.close(stmt, rs);
      }
    }
    // The list is set even when the database is before 10g or there is no SQL id, so the model
    // then holds an empty list.
    sqlDetail.setSQLTuningRecomms(list);
  }
}
