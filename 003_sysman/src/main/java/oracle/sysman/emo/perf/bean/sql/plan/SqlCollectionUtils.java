/*
 * Chooses between two plan sources using the FeatureDeterminant's settings: the cached cursor when
 * probing allows it, else EXPLAIN PLAN into plan_table followed by a select of only the rows
 * tagged with a fresh statement id.
 */
package oracle.sysman.emo.perf.bean.sql.plan;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import oracle.sysman.emo.perf.metric.rt.DbExplainPlan;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Gets a statement's plan rows: from the cursor cache when the database keeps plans there and the
 * cursor is known, otherwise by explaining its text (as its parsing schema) into the plan table.
 */
public class SqlCollectionUtils
{
  /** The plan rows (see PlanFactory); none when the statement has no text to explain. */
  public static ArrayList[] explainSql(FeatureDeterminant det) throws SQLException
  {
    String address = det.getSetting("Address");
    String hashValue = det.getSetting("HashValue");
    if (det.hasCursorCachePlans() && address != null && hashValue != null)
    {
      CachedExplainPlanFactory factory = new CachedExplainPlanFactory();
      factory.setSqlAddress(address);
      factory.setSqlHashValue(hashValue);
      String child = det.getSetting("ChildNumber");
      if (child != null)
        factory.setSqlChildNumber(child);
      ArrayList[] rows = factory.getPlan(det);
      // Zero rows, as when the cursor is no longer cached, falls through to explaining the text.
      if (rows.length > 0)
        return rows;
    }

    String sqlText = det.getSetting("SqlText");
    if (sqlText == null || sqlText.trim().length() == 0)
      return new ArrayList[0];

    // Tags this run's rows so the select below reads only them: "EM" followed by the current epoch
    // milliseconds.
    String statementId = "EM" + System.currentTimeMillis();
    // The schema switch and the plan_table rows are still in place when this method returns; the
    // caller's det.dispose rolls them back and restores the schema.
    det.setParsingSchema();
    Statement explain = det.getConnection().createStatement();
    try
    {
      explain.execute("EXPLAIN PLAN SET STATEMENT_ID = '" + statementId + "' FOR " + sqlText);
    }
    finally
    {
      JDBCUtil.close(explain);
    }
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = det.getConnection().prepareStatement("SELECT " + det.getPlanColumns("plan_table")
                                                  + " FROM plan_table WHERE statement_id = ? ORDER BY id");
      stmt.setString(1, statementId);
      rs = stmt.executeQuery();
      return DbExplainPlan.readPlanRows(rs);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
