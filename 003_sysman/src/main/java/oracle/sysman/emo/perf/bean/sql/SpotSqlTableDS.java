/*
 * Holds the top SQL rows and shows them as a five-column table. setData keeps the first topCount
 * statements of the all-states data, and counts each one's CPU and user I/O samples by matching
 * SQL id and plan. getDataAt turns each count into a percentage of the total given for its state,
 * and resolves the command type to a name over the connection set earlier. getUrlAt links the SQL
 * id cell to that statement's details page.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.util.ValueResolver;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The top SQL table of the recent activity: the statements with the most active session samples,
 * each with its share of the activity, of the samples on CPU and of the samples waiting for user
 * I/O, and its command type. The SQL ID links to the statement's details.
 */
public class SpotSqlTableDS extends AbstractTwoDDataSource
{
  /** A statement of the table: its SQL ID and plan, its samples in all, on CPU and on user I/O. */
  public static class SpotSqlItem
  {
    /**
     * The SQL id, which can be null; getUrlAt gives no link for a null id or the id "0".
     */
    public String m_sqlId;
    public long m_sqlPlanHash;
    public int m_sqlOpcode;
    public int m_count;
    public int m_cpuCount;
    public int m_ioCount;
  }

  /**
   * These indexes follow the order of COLUMN_KEYS and select the cases in getDataAt.
   */
  public static final int COL_SQL_ID = 0;
  public static final int COL_ACTIVITY = 1;
  public static final int COL_CPU = 2;
  public static final int COL_USER_IO = 3;
  public static final int COL_SQL_TYPE = 4;

  private static final String[] COLUMN_KEYS = { "SQL_ID", "ACTIVITY_PER", "CPU_PER", "USER_IO_PER", "SQL_TYPE" };

  protected DBMonitoringObject m_parentBean;
  /** The rows (SpotSqlItem), the most samples first. */
  protected ArrayList m_tableData = new ArrayList();
  protected SpotSqlTableUIDS m_uiDataSource;

  /**
   * The connection is read only when a command name is looked up, not when the data is set.
   */
  private EMConnection m_conn;
  /**
   * These three totals are the denominators of the activity, CPU and user I/O percentages.
   */
  private int m_count;
  private int m_cpuCount;
  private int m_ioCount;

  public SpotSqlTableDS(DBMonitoringObject parentBean)
  {
    m_parentBean = parentBean;
  }

  /** The connection the SQL command names are read with. */
  public void setConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  /**
   * Takes the statements of the activity (data, with the samples in all) and the same statements'
   * samples on CPU and on user I/O, and keeps the topCount statements with the most samples.
   * Returns the rows kept (SpotSqlItem).
   */
  public ArrayList setData(AshData[] data, int count, AshData[] cpuData, int cpuCount, AshData[] ioData, int ioCount,
                           int topCount)
  {
    // A new list is made on each call, so a list returned earlier, such as the one the pie holds,
    // is not changed.
    m_tableData = new ArrayList();
    m_count = count;
    m_cpuCount = cpuCount;
    m_ioCount = ioCount;
    // The rows are taken in the order the data gives them, so the first topCount rows are kept.
    // With 25 statements and topCount 10, rows 0 to 9 are kept; a null array gives no rows.
    for (int i = 0; data != null && i < data.length && m_tableData.size() < topCount; i++)
    {
      SpotSqlItem item = new SpotSqlItem();
      item.m_sqlId = data[i].getSqlId();
      item.m_sqlPlanHash = data[i].getSqlPlanHash();
      item.m_sqlOpcode = data[i].getSqlOpcode();
      item.m_count = data[i].getCount();
      // Each statement sums its matching rows in the CPU array and the user I/O array, which makes
      // each row a linear scan of both arrays.
      item.m_cpuCount = samplesOf(cpuData, data[i]);
      item.m_ioCount = samplesOf(ioData, data[i]);
      m_tableData.add(item);
    }
    return m_tableData;
  }

  /** The samples of the rows of the same statement (SQL ID and plan). */
  private static int samplesOf(AshData[] rows, AshData stmt)
  {
    int samples = 0;
    for (int i = 0; rows != null && i < rows.length; i++)
    {
      // Comparing the ids through String.valueOf lets two null ids match each other, since both
      // become "null". The plan hash must also be equal, so the same SQL id with another plan is
      // counted separately.
      if (String.valueOf(rows[i].getSqlId()).equals(String.valueOf(stmt.getSqlId()))
          && rows[i].getSqlPlanHash() == stmt.getSqlPlanHash())
        samples += rows[i].getCount();
    }
    return samples;
  }

  /** The link of a cell: the SQL ID opens the statement's details; none for a missing statement. */
  protected String getUrlAt(int row, int col)
  {
    if (col != COL_SQL_ID)
      return null;
    SpotSqlItem item = (SpotSqlItem) m_tableData.get(row);
    // There is no details page for a statement without a SQL id, so the cell gets no link.
    if (item.m_sqlId == null || "0".equals(item.m_sqlId))
      return null;
    return LinkingUtil.getSQLDetailsURL10g(m_parentBean.getContextPath(), m_parentBean.getTargetName(),
                                          m_parentBean.getTargetType(), item.m_sqlId,
                                          String.valueOf(item.m_sqlPlanHash), null, null, null, null, null, null, null);
  }

  public SpotSqlTableUIDS getSpotSqlTableUIDS()
  {
    // The UI data source is created on first request and then reused.
    if (m_uiDataSource == null)
      m_uiDataSource = new SpotSqlTableUIDS(this);
    return m_uiDataSource;
  }

  public int getColumnCount()
  {
    return COLUMN_KEYS.length;
  }

  public int getRowCount()
  {
    return m_tableData.size();
  }

  public String[] getColumnNames()
  {
    ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(), getLocale());
    String[] names = new String[COLUMN_KEYS.length];
    for (int i = 0; i < names.length; i++)
      names[i] = rb.getString(COLUMN_KEYS[i]);
    return names;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    SpotSqlItem item = (SpotSqlItem) m_tableData.get(rowIndex);
    switch (columnIndex)
    {
      case COL_SQL_ID:
        return item.m_sqlId;
      case COL_ACTIVITY:
        return percent(item.m_count, m_count);
      case COL_CPU:
        return percent(item.m_cpuCount, m_cpuCount);
      case COL_USER_IO:
        return percent(item.m_ioCount, m_ioCount);
      default:
        return commandName(item.m_sqlOpcode);
    }
  }

  private static String percent(int samples, int total)
  {
    // With 3 of 40 samples the result is 100.0 * 3 / 40 = 7.5, formatted as "7.5"; a total of 0
    // gives "0.0" instead of dividing by zero.
    return new DecimalFormat("0.0").format((total > 0) ? 100.0 * samples / total : 0.0);
  }

  /** The command name of the type (SELECT ...), or the type's number when it is not known. */
  private String commandName(int opcode)
  {
    String name = null;
    try
    {
      // Any failure of the lookup, such as having no connection, leaves the name null.
      name = ValueResolver.getValueResolver(m_conn).getSqlCommandName(opcode);
    }
    catch (Exception e)
    {
      // no connection: the number
    }
    // An unknown type 3 is shown as "3".
    return (name == null) ? String.valueOf(opcode) : name;
  }
}
