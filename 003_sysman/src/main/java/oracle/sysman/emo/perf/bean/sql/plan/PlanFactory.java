/*
 * Runs a subclass's plan select on the FeatureDeterminant's connection and hands the result set to
 * DbExplainPlan.readPlanRows.
 */
package oracle.sysman.emo.perf.bean.sql.plan;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sysman.emo.perf.metric.rt.DbExplainPlan;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads a plan's rows (the COLUMNS of DbExplainPlan, a list each, in id order) with the select a
 * subclass gives and the values it binds, in order.
 */
public abstract class PlanFactory
{
  protected abstract String getPlanSelectCommand(FeatureDeterminant det);

  protected abstract String[] getPlanSelectVariables();

  public ArrayList[] getPlan(FeatureDeterminant det) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = det.getConnection().prepareStatement(getPlanSelectCommand(det));
      String[] vars = getPlanSelectVariables();
      // Variables bind as strings to parameters 1..n in array order, so their count and order must
      // match the command's placeholders.
      for (int i = 0; i < vars.length; i++)
        stmt.setString(i + 1, vars[i]);
      rs = stmt.executeQuery();
      return DbExplainPlan.readPlanRows(rs);
    }
    finally
    {
      // Both are closed on success and on failure, once readPlanRows has returned.
      JDBCUtil.close(stmt, rs);
    }
  }
}
