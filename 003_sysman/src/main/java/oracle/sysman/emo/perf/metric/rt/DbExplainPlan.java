/*
 * Builds explain-plan results in one fixed column layout. readPlanRows turns a result set selected
 * with PLAN_COLUMNS plus an attribute column into lists of values typed by NUMERIC.
 * getExplainPlanData then turns those lists into value rows. getData runs this pipeline on the
 * advisor plan table for a DbExplainPlanContext and caches the result. COLUMNS, NUMERIC and the
 * PLAN_COLUMNS select list must stay in step, position by position.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The explain-plan metric: the steps of a plan as value rows, one a step in id order, with the
 * columns of COLUMNS. Collected for a tuning advisor plan (DbExplainPlanContext) from the
 * advisor's plan table; getExplainPlanData turns plan rows read elsewhere (an explained
 * statement) into the same result.
 */
public class DbExplainPlan extends MetricCached
{
  /** The value row columns, in the order of the plan rows. */
  public static final String[] COLUMNS = {"id", "parentId", "operation", "options", "cost", "cardinality",
                                          "bytes", "objectOwner", "objectName", "optimizer", "objectNode",
                                          "objectType", "cpuCost", "ioCost", "time", "attribute"};

  /** The numeric columns (the others are text). */
  private static final boolean[] NUMERIC = {true, true, false, false, true, true, true, false, false, false,
                                            false, false, true, true, true, false};

  /** The select list of a plan table giving COLUMNS. */
  public static final String PLAN_COLUMNS =
    "NVL(id, -1), NVL(parent_id, -1), operation, options, NVL(cost, -1), NVL(cardinality, -1), "
    + "NVL(bytes, -1), object_owner, object_name, optimizer, object_node, object_type, NVL(cpu_cost, -1), "
    + "NVL(io_cost, -1), NVL(time, -1), ";

  private static final TypeHeader s_header = new TypeHeader();

  static
  {
    // The header takes each column's type from NUMERIC at the same position, so adding a column
    // means extending COLUMNS, NUMERIC and PLAN_COLUMNS together.
    for (int c = 0; c < COLUMNS.length; c++)
      s_header.addColType(new ColType(COLUMNS[c], NUMERIC[c] ? "NUMBER" : "STRING"));
  }

  /** Puts an explain setting (a null value is kept out). */
  public static void addSetting(Properties settings, String name, String value)
  {
    if (value != null)
      settings.setProperty(name, value);
  }

  /** The plan rows (each a list of the COLUMNS' values) as a metric result; null without rows. */
  public static MetricResult getExplainPlanData(ArrayList[] planData)
  {
    // Null or no rows give null; getData replaces that with an empty result carrying the header.
    if (planData == null || planData.length == 0)
      return null;
    MetricResult result = new MetricResult();
    result.setTypeHdr(s_header);
    result.setComputeTime(System.currentTimeMillis());
    for (int i = 0; i < planData.length; i++)
    {
      ValueRow row = new ValueRow(s_header);
      // A row shorter than COLUMNS leaves its last columns unset, and extra values are ignored;
      // null values stay null, and others are stored as their toString text.
      for (int c = 0; c < COLUMNS.length && c < planData[i].size(); c++)
      {
        Object v = planData[i].get(c);
        row.setValue(COLUMNS[c], (v == null) ? null : v.toString());
      }
      result.addValueRow(row);
    }
    return result;
  }

  /** Reads the plan rows of the result set (PLAN_COLUMNS then the attribute), in order. */
  public static ArrayList[] readPlanRows(ResultSet rs) throws java.sql.SQLException
  {
    ArrayList rows = new ArrayList();
    while (rs.next())
    {
      ArrayList row = new ArrayList();
      for (int c = 0; c < COLUMNS.length; c++)
        row.add(NUMERIC[c] ? (Object)new Long(rs.getLong(c + 1)) : rs.getString(c + 1));
      rows.add(row);
    }
    return (ArrayList[])rows.toArray(new ArrayList[rows.size()]);
  }

  /**
   * The advisor plan of the context. For the original plan, the steps with adjusted cost come
   * first when the task recorded them, each followed by the same step's original values.
   */
  protected MetricResult getData(Date collectDate, Object clientContext) throws Exception
  {
    if (!(clientContext instanceof DbExplainPlanContext))
      return null;
    DbExplainPlanContext ctx = (DbExplainPlanContext)clientContext;
    EMConnection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = (EMConnection)getCollectorThread().getConnection();
      // For the Original type the query also takes the 'Original with adjusted cost' rows. Sorting
      // the attribute descending within an id puts that longer string before 'Original', which
      // gives the pairing described above.
      boolean original = "Original".equals(ctx.getPlanType());
      stmt = conn.prepareStatement(
        "SELECT " + PLAN_COLUMNS + "attribute FROM dba_advisor_plans WHERE task_id = ? AND object_id = ? AND "
        + (original ? "attribute IN (?, 'Original with adjusted cost') ORDER BY id, attribute DESC"
                    : "attribute = ? ORDER BY id"));
      stmt.setInt(1, ctx.getTaskId());
      stmt.setInt(2, ctx.getObjectId());
      stmt.setString(3, ctx.getPlanType());
      rs = stmt.executeQuery();
      MetricResult result = getExplainPlanData(readPlanRows(rs));
      // An empty plan still gives a result with the header, so callers get no rows instead of
      // null.
      if (result == null)
      {
        result = new MetricResult();
        result.setTypeHdr(s_header);
      }
      // The compute time becomes the collection date, replacing the current time set by
      // getExplainPlanData.
      result.setComputeTime(collectDate.getTime());
      setMetricResult(result);
      return result;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
      JDBCUtil.close(conn);
    }
  }
}
