// Stand-in for the monitoring user's package mgmt_bsln (host): metric baselines of a target
// database instance, kept in the baseline tables (dbsnmp.mgmt_bsln_*); whether baselining is
// enabled is the row ENABLED of dbsnmp.mgmt_bsln_config.
package dbstandin.pkg;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dbstandin.Call;

public class MgmtBsln
{
  public static final Integer K_TRUE = Integer.valueOf(1);
  public static final Integer K_FALSE = Integer.valueOf(0);
  /** The name of the moving window baseline. */
  private static final String MOVING_WINDOW = "Trailing N Days";

  /** target_uid(dbid, instance_number): the instance's key in the baseline tables, "dbid:instance". */
  public static String targetUid(long dbid, int instanceNumber)
  {
    return dbid + ":" + instanceNumber;
  }

  public static void target_uid(Call c) throws SQLException
  {
    c.ret(targetUid(c.num(1, "dbid_in", 0), (int) c.num(2, "instance_num_in", 0)));
  }

  /** is_enabled: K_TRUE when baselining is enabled. */
  public static int isEnabled(Connection conn) throws SQLException
  {
    return "TRUE".equals(Call.first(conn, "select value from dbsnmp.mgmt_bsln_config where name = 'ENABLED'")) ? 1 : 0;
  }

  public static void is_enabled(Call c) throws SQLException
  {
    c.ret(Integer.valueOf(isEnabled(c.conn())));
  }

  public static void enable(Call c) throws SQLException
  {
    setEnabled(c, "TRUE");
  }

  public static void disable(Call c) throws SQLException
  {
    setEnabled(c, "FALSE");
  }

  private static void setEnabled(Call c, String value) throws SQLException
  {
    if (c.update("update dbsnmp.mgmt_bsln_config set value = ? where name = 'ENABLED'", value) == 0)
      c.update("insert into dbsnmp.mgmt_bsln_config (name, value) values ('ENABLED', ?)", value);
  }

  /** create_baseline_static(target_uid, name, subinterval_key, interval_begin, interval_end): an inactive static baseline. */
  public static void create_baseline_static(Call c) throws SQLException
  {
    String uid = c.str(1, "target_uid_in");
    String name = c.str(2, "name_in");
    if (guid(c, uid, name) != null)
      throw new SQLException("ORA-20101: baseline " + name + " already exists", "23000", 20101);
    String guid = newGuid();
    c.update("insert into dbsnmp.mgmt_bsln_baselines (bsln_guid, target_uid, name, type, subinterval_key, status) "
             + "values (?, ?, ?, 'S', ?, 'INACTIVE')", guid, uid, name, c.str(3, "subinterval_key_in"));
    c.update("insert into dbsnmp.mgmt_bsln_intervals (bsln_guid, interval_begin, interval_end) values (?, ?, ?)", guid,
             c.obj(4, "interval_begin_in"), c.obj(5, "interval_end_in"));
  }

  /** update_moving_window(target_uid, subinterval_key, interval_days): the moving window baseline, made when missing. */
  public static void update_moving_window(Call c) throws SQLException
  {
    String uid = c.str(1, "target_uid_in");
    String guid = guid(c, uid, MOVING_WINDOW);
    if (guid == null)
    {
      guid = newGuid();
      c.update("insert into dbsnmp.mgmt_bsln_baselines (bsln_guid, target_uid, name, type, status) values (?, ?, ?, 'R', 'INACTIVE')",
               guid, uid, MOVING_WINDOW);
      c.update("insert into dbsnmp.mgmt_bsln_intervals (bsln_guid) values (?)", guid);
    }
    c.update("update dbsnmp.mgmt_bsln_baselines set subinterval_key = ? where bsln_guid = ?", c.str(2, "subinterval_key_in"), guid);
    c.update("update dbsnmp.mgmt_bsln_intervals set interval_days = ? where bsln_guid = ?", c.num(3, "interval_days_in"), guid);
  }

  /** activate_baseline(target_uid, name): the baseline active, the one active before inactive. */
  public static void activate_baseline(Call c) throws SQLException
  {
    String uid = c.str(1, "target_uid_in");
    String guid = existing(c, uid, c.str(2, "name_in"));
    c.update("update dbsnmp.mgmt_bsln_baselines set status = 'INACTIVE' where target_uid = ? and status = 'ACTIVE'", uid);
    c.update("update dbsnmp.mgmt_bsln_baselines set status = 'ACTIVE' where bsln_guid = ?", guid);
  }

  public static void deactivate_baseline(Call c) throws SQLException
  {
    c.update("update dbsnmp.mgmt_bsln_baselines set status = 'INACTIVE' where bsln_guid = ?",
             existing(c, c.str(1, "target_uid_in"), c.str(2, "name_in")));
  }

  /** drop_baseline(target_uid, name): the baseline with its intervals, statistics and thresholds. */
  public static void drop_baseline(Call c) throws SQLException
  {
    drop(c, existing(c, c.str(1, "target_uid_in"), c.str(2, "name_in")));
  }

  private static void drop(Call c, String guid) throws SQLException
  {
    String[] tables = { "mgmt_bsln_statistics", "mgmt_bsln_threshold_parms", "mgmt_bsln_intervals", "mgmt_bsln_baselines" };
    for (int i = 0; i < tables.length; i++)
      c.update("delete from dbsnmp." + tables[i] + " where bsln_guid = ?", guid);
  }

  /** register_datasource(dbid, instance_num, metric_id): the instance's metric as a data source, once. */
  public static void register_datasource(Call c) throws SQLException
  {
    register(c, c.num(1, "dbid_in"), c.num(2, "instance_num_in"), c.num(3, "metric_id_in"));
  }

  private static void register(Call c, Number dbid, Number inst, Number metric) throws SQLException
  {
    String uid = targetUid(dbid.longValue(), inst.intValue());
    if (c.value("select datasource_guid from dbsnmp.mgmt_bsln_datasources where target_uid = ? and metric_id = ?", uid, metric) != null)
      return;
    c.update("insert into dbsnmp.mgmt_bsln_datasources (datasource_guid, target_uid, dbid, instance_num, metric_id, metric_uid) "
             + "values (?, ?, ?, ?, ?, (select min(metric_uid) from dbsnmp.mgmt_bsln_metrics where metric_id = ?))",
             newGuid(), uid, dbid, inst, metric, metric);
  }

  /**
   * The blocks of the console that hold more than calls: dropping a baseline (its deactivation's
   * failure ignored), enabling or disabling baselining with its metrics registered, and reading
   * the workload repository's retention and the days of metric history it holds.
   */
  public static void block(Call c) throws SQLException
  {
    String text = c.block();
    if (text.indexOf("drop_baseline") >= 0)
    {
      String uid = targetUid(c.num(1, null, 0), (int) c.num(2, null, 0));
      String guid = existing(c, uid, c.str(3, null));
      drop(c, guid);
      return;
    }
    int out = 1;
    if (text.indexOf("_awr_flush_threshold_metrics") >= 0)
    {
      boolean enable = "true".equalsIgnoreCase(c.str(1, null));
      java.sql.Statement stmt = c.conn().createStatement();
      stmt.execute("alter system set \"_awr_flush_threshold_metrics\" = " + enable + " scope = both");
      stmt.close();
      setEnabled(c, enable ? "TRUE" : "FALSE");
      if (enable)
        registerAll(c, text);
      c.out(2, null, enable ? "true" : "false");
      c.out(5, null, "true");
      out = 3;
    }
    DbmsWorkloadRepository.retention(c, out);
  }

  /** Registers the metrics the block lists (its mid_tbl_t(...)) for each instance (gv$instance) of the database. */
  private static void registerAll(Call c, String text) throws SQLException
  {
    Matcher m = Pattern.compile("mid_tbl_t\\s*\\(([\\d\\s,]+)\\)").matcher(text);
    if (!m.find())
      return;
    Object dbid = c.value("select dbid from v$database");
    ResultSet rs = c.query("select instance_number from gv$instance");
    while (rs.next())
      for (String id : m.group(1).split(","))
        register(c, (Number) dbid, Integer.valueOf(rs.getInt(1)), Long.valueOf(id.trim()));
  }

  private static String guid(Call c, String uid, String name) throws SQLException
  {
    Object guid = c.value("select bsln_guid from dbsnmp.mgmt_bsln_baselines where target_uid = ? and name = ?", uid, name);
    return (guid == null) ? null : guid.toString();
  }

  private static String existing(Call c, String uid, String name) throws SQLException
  {
    String guid = guid(c, uid, name);
    if (guid == null)
      throw new SQLException("ORA-20102: baseline " + name + " does not exist", "02000", 20102);
    return guid;
  }

  private static String newGuid()
  {
    return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
  }
}
