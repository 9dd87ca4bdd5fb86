package oracle.sysman.emo.perf.bean.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The top SQL of a database before release 10 as a table: the cursors' work between the last
 * two snapshots of the cursor statistics (V$SQL) the page took, one a row for the cursors with the
 * most buffer gets between them: hash value, text, executions, buffer gets and disk reads (in all
 * and per execution), parse calls, rows, and from release 9 CPU and elapsed time. Each reading of
 * the page takes a snapshot of all the cursors.
 */
public class TopSqlDeltaUIBean extends DBMonitoringObject implements TableUIDataSource
{
  /** The cursors with the most buffer gets between the snapshots the table shows. */
  static final int SNAPSHOT_SIZE = 50;

  /** The metric columns of a snapshot row (TopSqlSnapshot), in the order of the query's columns. */
  private static final String[] SNAPSHOT_COLUMNS = { "sqlAddress", "sqlHashValue", "sqlChildNumber", "sqlText",
    "sqlDisk", "sqlBuffer", "sqlExec", "sqlShareableMem", "sqlParsingUser", "sqlSorts", "sqlParses", "sqlModule",
    "sqlApplication", "sqlCommandType", "sqlParsingSchema", "sqlRowsProcessed", "sqlOpenVersions", "sqlPlanHashValue",
    "sqlCpuTime", "sqlElapsedTime", "sqlTextLength" };

  /** The text columns of a snapshot row (the others are numbers, 0 when unknown). */
  private static final String TEXT_COLUMNS = " sqlAddress sqlHashValue sqlText sqlModule sqlApplication sqlPlanHashValue ";

  private static final String[] COLUMN_KEYS = { "TOPSQL_HASH_VALUE", "TOPSQL_SQL_TEXT", "TOPSQL_EXECUTIONS",
    "TOPSQL_BUFFER_GETS", "TOPSQL_GETS_PER_EXEC", "TOPSQL_DISK_READS", "TOPSQL_READS_PER_EXEC", "TOPSQL_PARSE_CALLS",
    "TOPSQL_ROWS", "TOPSQL_CPU_TIME", "TOPSQL_ELAPSED_TIME" };

  protected TopSqlDelta m_topSql = new TopSqlDelta();
  private int m_firstVisibleRow;

  /** Takes a snapshot of the cursor statistics. */
  protected void init(EMConnection conn) throws Exception
  {
    TopSqlSnapshot snapshot = new TopSqlSnapshot();
    snapshot.initSnapshot(collectSnapshot(conn));
    snapshot.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    m_topSql.addSnapshot(snapshot);
  }

  /** Whether the database has the statistics of release 9 (CPU and elapsed time, plan hash value). */
  public boolean getIs9i()
  {
    return getConnection() != null && getConnection().isVersionEqualOrHigher("9");
  }

  /** All the cursors as a metric result of the snapshot's columns. */
  private MetricResult collectSnapshot(EMConnection conn) throws Exception
  {
    boolean is9i = conn.isVersionEqualOrHigher("9");
    TypeHeader header = new TypeHeader();
    for (int i = 0; i < SNAPSHOT_COLUMNS.length; i++)
      header.addColType(new ColType(SNAPSHOT_COLUMNS[i], isText(i) ? "STRING" : "NUMBER"));
    MetricResult result = new MetricResult();
    result.setTypeHdr(header);
    result.setComputeTime(System.currentTimeMillis());
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT address, hash_value, child_number, sql_text, disk_reads, buffer_gets, executions, "
                                   + "sharable_mem, parsing_user_id, sorts, parse_calls, module, action, command_type, "
                                   + "parsing_schema_id, rows_processed, open_versions, "
                                   + (is9i ? "plan_hash_value, cpu_time, elapsed_time" : "NULL, 0, 0")
                                   + ", LENGTH(sql_text) FROM v$sql ORDER BY buffer_gets DESC");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        ValueRow row = result.addValueRow(SNAPSHOT_COLUMNS.length);
        for (int c = 0; c < SNAPSHOT_COLUMNS.length; c++)
        {
          String v = rs.getString(c + 1);
          row.setValue(c, (v == null && !isText(c)) ? "0" : v);
        }
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return result;
  }

  private static boolean isText(int column)
  {
    return TEXT_COLUMNS.indexOf(" " + SNAPSHOT_COLUMNS[column] + " ") >= 0;
  }

  public TopSqlDelta getTopSql()
  {
    return m_topSql;
  }

  // ---------------------------------------------------------------- the table

  public int getColumnCount()
  {
    return COLUMN_KEYS.length;
  }

  public int getRowCount()
  {
    return Math.min(m_topSql.getTopSqlObjects().size(), SNAPSHOT_SIZE);
  }

  public String[] getColumnNames()
  {
    ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(),
                                                 (getLocale() == null) ? java.util.Locale.getDefault() : getLocale());
    String[] names = new String[COLUMN_KEYS.length];
    for (int i = 0; i < names.length; i++)
      names[i] = rb.getString(COLUMN_KEYS[i]);
    return names;
  }

  /** Text for the hash value and the text, numbers for the others. */
  public int getColumnType(int columnIndex)
  {
    return (columnIndex <= 1) ? 0 : 1;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    SqlEntity sql = (SqlEntity) m_topSql.getTopSqlObjects().get(rowIndex);
    long execs = sql.getExecutions();
    switch (columnIndex)
    {
      case 0: return sql.getHashValue();
      case 1: return sql.getSqlText();
      case 2: return new Long(execs);
      case 3: return new Long(sql.getBufferGets());
      case 4: return new Long((execs > 0) ? sql.getBufferGets() / execs : 0);
      case 5: return new Long(sql.getDiskReads());
      case 6: return new Long((execs > 0) ? sql.getDiskReads() / execs : 0);
      case 7: return new Long(sql.getParseCalls());
      case 8: return new Long(sql.getRowsProcessed());
      case 9: return new Long(sql.getCpuTime());
      default: return new Long(sql.getElapsedTime());
    }
  }

  /** The hash value and the text open the cursor's details in real time. */
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    if (columnIndex > 1)
      return null;
    SqlEntity sql = (SqlEntity) m_topSql.getTopSqlObjects().get(rowIndex);
    return LinkingUtil.getRTSQLDetailsURLPre10g(getContextPath(), getTargetName(), getTargetType(), null,
                                                sql.getHashValue(), sql.getAddress(), null, null, "RT_MAN", null, null);
  }

  /** CPU and elapsed time (columns 9 and 10) exist from release 9. */
  public boolean isColumnHidden(int columnIndex)
  {
    return (columnIndex == 9 || columnIndex == 10) && !getIs9i();
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return 1;
  }

  /** The rows stay in the order of the most buffer gets. */
  public void sort(int columnIndex, boolean ascending)
  {
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_firstVisibleRow = index;
  }
}
