/*
 * Builds the top SQL table and its pie from the latest ASH_ROLLUP result of the monitored
 * database. init gives the table its connection, then collects the result. _setUpPieAndTable
 * passes the SQL dimension's samples, for all states, on CPU and on user I/O, to SpotSqlTableDS.
 * It then gives the rows that table kept to the pie, so the pie's slices are exactly the table's
 * rows.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.util.ArrayList;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshProcessedData;
import oracle.sysman.emo.perf.metric.ash.AshSystemLevel;
import oracle.sysman.emo.perf.metric.ash.DimensionData;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The top SQL of the database's recent activity (its active session history, rolled up by the
 * console's collector): the table of the statements with the most samples and their pie.
 */
public class SpotSql extends DBMonitoringObject
{
  /** The statements the table and the pie show at most. */
  protected static final int TOP_COUNT = 10;

  /** The pie label of a slice: the plan hash value, or the SQL ID. */
  public static final int LABEL_PLAN_HASH = 1;
  /**
   * The pie labels its slices by SQL id; SpotSql always chooses this label.
   */
  public static final int LABEL_SQL_ID = 2;

  /** The pie of the top statements: each its share of the activity. */
  public static class SqlPie
  {
    private ArrayList m_items = new ArrayList();
    /**
     * The default label is the SQL id, and setData replaces it.
     */
    private int m_labelType = LABEL_SQL_ID;

    /** The rows of the table (SpotSqlTableDS.SpotSqlItem), each labelled as the label type says. */
    public void setData(ArrayList items, int labelType)
    {
      // The list is kept, not copied, so it is the same list that SpotSqlTableDS.setData returned.
      m_items = (items == null) ? new ArrayList() : items;
      m_labelType = labelType;
    }

    /** The slices: each its label and samples. */
    public Object[][] getSlices()
    {
      Object[][] slices = new Object[m_items.size()][];
      for (int i = 0; i < slices.length; i++)
      {
        SpotSqlTableDS.SpotSqlItem item = (SpotSqlTableDS.SpotSqlItem) m_items.get(i);
        // With the plan hash label, a plan of 0 gives the label "0". A row with SQL id abc and 12
        // samples gives the slice {"abc", 12}.
        String label = (m_labelType == LABEL_SQL_ID) ? item.m_sqlId : String.valueOf(item.m_sqlPlanHash);
        slices[i] = new Object[] { label, new Integer(item.m_count) };
      }
      return slices;
    }
  }

  protected SqlPie m_pieChart = new SqlPie();
  private SpotSqlTableDS m_spotSqlTable;

  public SpotSql()
  {
    // The table gets this bean as its parent, so its SQL id links use this bean's context path and
    // target.
    m_spotSqlTable = new SpotSqlTableDS(this);
  }

  protected void init(EMConnection conn) throws Exception
  {
    // The connection is set before the data so that the table can look up command names when its
    // cells are read.
    m_spotSqlTable.setConnection(conn);
    _setUpPieAndTable(collectMetricResult());
  }

  /** The active session history of the database rolled up, as last collected; null without it. */
  protected MetricResult collectMetricResult() throws Exception
  {
    return DBUtil.getMetricResult(getServletRequest(), getTargetName(), getTargetType(), "ASH_ROLLUP", null);
  }

  /**
   * The table and pie of the result's statements: all their samples, those on CPU and those
   * waiting for user I/O. A null result leaves both as they are.
   */
  protected void _setUpPieAndTable(MetricResult metricResult)
  {
    // A missing result returns early, so the table and the pie keep whatever they showed before.
    if (metricResult == null || metricResult.getDataObject() == null)
      return;
    AshProcessedData procData = (AshProcessedData) metricResult.getDataObject();
    DimensionData sqlData = procData.getDimensionData(AshHelper.SQL_DIMENSION);
    // The counts passed with each array are the totals that the table divides by for its
    // percentages. The table keeps at most TOP_COUNT rows, taken from the front of the all-states
    // array.
    ArrayList tableData = m_spotSqlTable.setData(
      sqlData.getLevelDataForWaitState(0, DimensionData.SYSTEM_LEVEL, AshSystemLevel.ALL_STATE_INDEX),
      sqlData.getLevelCountForWaitState(0, DimensionData.SYSTEM_LEVEL, AshSystemLevel.ALL_STATE_INDEX),
      sqlData.getLevelDataForWaitState(0, DimensionData.CLASS_LEVEL, AshHelper.CPU_IDX),
      sqlData.getLevelCountForWaitState(0, DimensionData.CLASS_LEVEL, AshHelper.CPU_IDX),
      sqlData.getLevelDataForWaitState(0, DimensionData.CLASS_LEVEL, AshHelper.USER_IO_IDX),
      sqlData.getLevelCountForWaitState(0, DimensionData.CLASS_LEVEL, AshHelper.USER_IO_IDX),
      TOP_COUNT);
    m_pieChart.setData(tableData, LABEL_SQL_ID);
  }

  public SqlPie getPieChart()
  {
    return m_pieChart;
  }

  public SpotSqlTableUIDS getTwoDUIDataSource()
  {
    return m_spotSqlTable.getSpotSqlTableUIDS();
  }

  public SpotSqlTableDS getTableDataSource()
  {
    return m_spotSqlTable;
  }
}
