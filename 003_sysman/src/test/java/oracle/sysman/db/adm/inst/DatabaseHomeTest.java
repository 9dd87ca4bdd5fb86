/*
 * Checks the database home page, the performance page and the SGA advice graph. The setup fills
 * the console repository, over its own connection, with a host target and current metric values.
 * It also adds two raw I/O collections and two diagnostic findings. Every metric value goes
 * through metric, which keys each metric/column pair by the string's hash. The tests log in
 * through PerfConsole or a ConsoleBrowser and match indented lines of the rendered page. The
 * advisor test also adds task and snapshot rows to the instance database first.
 */
package oracle.sysman.db.adm.inst;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database home through the console start, where the login leads: the
 * instance's state, the performance charts of its latest collections in the console repository
 * and its I/O of the last hour, the diagnostic advisor's latest findings; the advisor's runs on
 * the performance page's chart; the SGA size advice graph the home links to.
 */
public class DatabaseHomeTest
{
  /**
   * Taken once at class load, so the setup rows and the test rows are all timed against the same
   * instant.
   */
  private static final long NOW = System.currentTimeMillis();

  /**
   * Repository connection opened in rows and used by metric for every insert.
   */
  private static Connection s_rep;

  /**
   * Registers the metric/column pair in mgmt_metrics the first time it is seen, then adds a
   * current value for the named target. The guid is the hash of "metric.column", so repeated calls
   * for one pair share a guid. The value row is selected from mgmt_targets by name, so an unknown
   * target adds no row.
   */
  private static void metric(String target, String metric, String column, String value) throws Exception
  {
    String guid = String.valueOf((metric + "." + column).hashCode());
    // query answers null when no row matches, which is when the definition row is still missing.
    if (ConsoleBrowser.query(s_rep, "select metric_guid from mgmt_metrics where metric_guid = ?", guid) == null)
      ConsoleBrowser.update(s_rep, "insert into mgmt_metrics (metric_guid, metric_name, metric_column) values (?, ?, ?)",
                            guid, metric, column);
    // Every current value uses a single space as its key, so each target holds one row per metric.
    ConsoleBrowser.update(s_rep, "insert into mgmt_current_metrics (target_guid, metric_guid, key_value, value) "
                          + "select target_guid, ?, ' ', ? from mgmt_targets where target_name = ?", guid, value, target);
  }

  @BeforeClass
  public static void rows() throws Exception
  {
    PerfConsole.start();
    // NON_KEYWORDS=VALUE lets H2 accept the column named value in the statements below.
    s_rep = ConsoleBrowser.h2("emrep_perf;NON_KEYWORDS=VALUE", "sysman", "sysman");
    // The host target gets the fixed guid H1 so the host's Load metrics can be attached to it by
    // name.
    ConsoleBrowser.update(s_rep, "insert into mgmt_targets (target_name, target_type, target_guid) values ('dbhost', 'host', 'H1')");
    // The MachineName property ties perfdb to dbhost, so the home can show the host's CPU figures
    // beside the instance's.
    ConsoleBrowser.update(s_rep, "insert into mgmt_target_properties (target_guid, property_name, property_value) "
                          + "select target_guid, 'MachineName', 'dbhost' from mgmt_targets where target_name = 'perfdb'");
    // These three values make up the sessions series, shown as [1.5, 0.5, 0.25].
    metric("perfdb", "wait_bottlenecks", "cpu_sessions", "1.5");
    metric("perfdb", "wait_bottlenecks", "userio_sessions", "0.5");
    metric("perfdb", "wait_bottlenecks", "other_sessions", "0.25");
    metric("perfdb", "instance_throughput", "instance_cpu_pct", "20");
    // Host CPU 50 and instance CPU 20 are charted as [20.0, 30.0], the host's remainder being 50 -
    // 20 = 30; cpuCount 2 becomes maximumCpu.
    metric("dbhost", "Load", "cpuUtil", "50");
    metric("dbhost", "Load", "cpuCount", "2");
    metric("perfdb", "instance_throughput", "physical_read_bytes_ps", "0");
    metric("perfdb", "sql_response", "version", "3");
    // time 1.3 and baseline 0.42 are charted together as the response series.
    metric("perfdb", "sql_response", "time", "1.3");
    metric("perfdb", "sql_response", "baseline", "0.42");
    // one I/O collection of the last hour, one older
    for (long ago : new long[] { 600000L, 7200000L })
      ConsoleBrowser.update(s_rep, "insert into mgmt_metrics_raw (target_guid, metric_guid, key_value, collection_timestamp, value) "
                            + "select target_guid, ?, ' ', ?, ? from mgmt_targets where target_name = 'perfdb'", String.valueOf("instance_throughput.physical_read_bytes_ps".hashCode()),
                            new Timestamp(NOW - ago).toString(), String.valueOf(ago / 1000));
    // Two findings under task 42, the task id the advisor test gives its completed task.
    for (String finding : new String[] { "1", "2" })
      ConsoleBrowser.update(s_rep, "insert into mgmt_db_latest_hdm_findings (target_guid, task_id, start_time, end_time, finding_id) "
                            + "select target_guid, 42, sysdate, sysdate, ? "
                            + "from mgmt_targets where target_name = 'perfdb'", finding);
  }

  @Test
  public void homeAfterLoginWithStateChartsAndFindings() throws Exception
  {
    ConsoleBrowser b = new ConsoleBrowser("perf", PerfConsole.TARGET);
    // A successful login answers with a redirect to the home page, which is checked before it is
    // followed.
    b.post("database/login", "event=apply&userName=system&password=manager&role=NORMAL");
    assertContains(b.location, "/em/console/database/instance/sitemap?event=doLoad");
    String page = b.follow();
    assertContains(page, "page: /database/instance/sitemap/home\n");
    assertContains(page, "header = Database Instance: perfdb\n");
    assertContains(page, "status = OPEN\n");
    // active sessions; the instance's 20% of the host's CPU beside the rest of the host's 50%
    assertContains(page, "      - sessions [1.5, 0.5, 0.25]\n");
    assertContains(page, "      - perfdb [20.0, 30.0]\n");
    assertContains(page, "  maximumCpu = 2\n");
    // the SQL response time against its baseline
    assertContains(page, "      - response [1.3, 0.42]\n");
    // Of the two collections only the ten-minute-old one lies within the last hour, giving 600.0;
    // recCount counts two values.
    assertContains(page, "  values = \n    - 600.0\n    - 0.0\n");
    assertContains(page, "  recCount = 2\n  startPeriodDate");
    assertContains(page, "  changeState = /em/console/database/instance/changeState?event=doLoad&target=perfdb");
  }

  /**
   * Prefix for inserting advisor task parameters as task id, name and value.
   */
  private static final String PROJ = "insert into dba_advisor_parameters_proj (task_id, parameter_name, parameter_value) values ";

  @Test
  public void advisorRunsOnThePerformanceChart() throws Exception
  {
    // The format the END_TIME parameter value is written in.
    SimpleDateFormat param = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    // Task 42 completes with END_TIME one hour before NOW, instance 1 and DB_ID 1234567. These
    // match the snapshots inserted next.
    PerfConsole.run("insert into dba_advisor_tasks (task_id, task_name, advisor_id, status) values (42, 'ADDM:1', 1, 'COMPLETED')",
                    PROJ + "(42, 'END_TIME', '" + param.format(new Timestamp(NOW - 3600000L)) + "')",
                    PROJ + "(42, 'INSTANCE', '1')",
                    PROJ + "(42, 'DB_ID', '1234567')",
                    "insert into dba_advisor_findings (task_id, finding_id, type) values (42, 1, 'PROBLEM')");
    Connection db = PerfConsole.database();
    PreparedStatement stmt = db.prepareStatement("insert into dba_hist_snapshot (snap_id, dbid, instance_number, end_interval_time) "
                                                 + "values (?, 1234567, 1, ?)");
    // Snapshots 20, 21 and 22 end 3, 2 and 1 hours before NOW, so the last one falls at the task's
    // END_TIME.
    for (int i = 0; i < 3; i++)
    {
      stmt.setInt(1, 20 + i);
      stmt.setTimestamp(2, new Timestamp(NOW - (3 - i) * 3600000L));
      stmt.executeUpdate();
    }
    db.close();

    // pageNum=2 selects the performance page of the sitemap.
    String page = PerfConsole.login().get("database/instance/sitemap", "event=doLoad&pageNum=2");
    assertContains(page, "page: /database/instance/sitemap/performance\n");
    // The chart's first icon marks the advisor run.
    assertContains(page, "  iconTypes = \n    - /images/hdmRunSelected.gif\n");
  }

  @Test
  public void sgaAdviceGraphFromTheHome() throws Exception
  {
    PerfConsole.run("insert into v$sga_target_advice (sga_size, estd_db_time_factor) values (400, 1.2)",
                    "insert into v$sga_target_advice (sga_size, estd_db_time_factor) values (800, 1)",
                    "insert into v$parameter (name, value) values ('sga_target', '838860800')",
                    "insert into v$parameter (name, value) values ('sga_max_size', '1258291200')");
    PerfConsole b = PerfConsole.login();
    String url = b.get("database/instance/sitemap", "event=doLoad");
    // Takes the text after "sgaAdviceURL = " up to the end of that line, which is the absolute URL
    // of the graph.
    url = url.substring(url.indexOf("sgaAdviceURL = ") + "sgaAdviceURL = ".length(), url.indexOf('\n', url.indexOf("sgaAdviceURL")));
    // The path is the part after /em/console/ up to '?', and the query string is the rest.
    byte[] png = b.download(url.substring("/em/console/".length(), url.indexOf('?')), url.substring(url.indexOf('?') + 1));
    // A PNG file's signature has the ASCII letters PNG at bytes 1 to 3.
    assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
  }
}
