/*
 * Checks the workload-repository (AWR) variants of the metric data beans, and AWRAgentQuery,
 * against an agent started on a temporary directory. start writes the samples file and points
 * cmdb's emd_url at that agent. It also gives cmdb a DBVersion property and a current Commit alert
 * in the repository, then registers the AWR source and bean classes so that construct picks them
 * for this metric column. Each bean is used in order: construct, init, populate, read its rows,
 * close. The tests share the static context and agent, and all read the same samples.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import agent.AgentMain;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.AllKeysBaseDB;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.BeanRegistryItem;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.ColumnHistoryBaseDB;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Metric history of the workload repository, read through the agent
 * of the database (the agent stand-in answers from the samples this test
 * gives it in awr/cmdb), as the metric pages' data beans ask for it.
 */
public class AwrHistoryTest
{
  /**
   * The console context, set once in start and used by every test.
   */
  private static ServletContext s_ctx;
  /**
   * Serves the samples file. Its URL is written into the targets' emd_url.
   */
  private static AgentMain s_agent;

  @BeforeClass
  public static void start() throws Exception
  {
    // Each line of the file is tab-separated: time, metric, column, key and value. The last line
    // has an empty key.
    File root = Files.createTempDirectory("awragent").toFile();
    new File(root, "awr").mkdir();
    Files.write(new File(root, "awr/cmdb").toPath(), (
        "2026-03-01 10:10:00\twait_sess_cls\tdbtime_waitclass_pct\tCommit\t100\n"   // two days before: outside a day
      + "2026-03-03 10:10:00\twait_sess_cls\tdbtime_waitclass_pct\tCommit\t2\n"
      + "2026-03-03 10:40:00\twait_sess_cls\tdbtime_waitclass_pct\tCommit\t4\n"
      + "2026-03-03 11:20:00\twait_sess_cls\tdbtime_waitclass_pct\tCommit\t6\n"
      + "2026-03-03 11:20:00\twait_sess_cls\tdbtime_waitclass_pct\tUser I/O\t30\n"
      + "2026-03-03 11:25:00\tinstance_efficiency\tcpuusage_ps\t\t55\n").getBytes("UTF-8"));
    // getURL later gives the address this agent listens on.
    s_agent = AgentMain.start(root, 0, "oracle", "oracle");

    s_ctx = ConsoleBrowser.start("changemgr").getServletContext();
    Connection rep = ConsoleBrowser.h2("cmrep", "sysman", "sysman");
    Statement stmt = rep.createStatement();
    // Points cmdb at this agent, so the beans' requests reach the samples file.
    stmt.execute("update mgmt_targets set emd_url = '" + s_agent.getURL() + "' where target_name = 'cmdb'");
    // Gives cmdb a DBVersion target property; the last test sets the same property for nodb.
    stmt.execute("insert into mgmt_target_properties (target_guid, property_name, property_value) "
                 + "select target_guid, 'DBVersion', '10.2.0.1.0' from mgmt_targets where target_name = 'cmdb'");
    // the current alerts of the metric's keys
    stmt.execute("insert into mgmt_metrics (metric_guid, target_type, metric_name, metric_column) values ('01', 'oracle_database', 'wait_sess_cls', 'dbtime_waitclass_pct')");
    // Severity 20 on key Commit under the metric guid of the row above. The day history reports it
    // in its last field, while User I/O has no alert and reports null.
    stmt.execute("insert into mgmt_current_severity (target_guid, metric_guid, key_value, severity_code, severity_guid, collection_timestamp) "
                 + "select target_guid, '01', 'Commit', 20, hextoraw('02'), timestamp '2026-03-03 11:20:00' from mgmt_targets where target_name = 'cmdb'");
    stmt.close();
    rep.close();

    HashMap awr = new HashMap();
    // The key joins metric name and column with no separator. The item covers every time period,
    // and both system modes as a bit mask of two shifted ones.
    awr.put("wait_sess_cls" + "dbtime_waitclass_pct",
            new BeanRegistryItem(DatabeanBase.TimePeriod.MTRX_ALL,
                                 (1 << DatabeanBase.SystemMode.MTRX_DBCONTROL) | (1 << DatabeanBase.SystemMode.MTRX_GRIDCONTROL)));
    DatabeanBase.registerSource("REPOS", null);
    // With AWR registered for this metric column, construct returns the AWR class, as the
    // instanceof check confirms.
    DatabeanBase.registerSource("AWR", awr);
    ColumnHistoryBaseDB.registerClass("AWR", ColumnHistoryAwrDB.class.getName());
  }

  @Test
  public void aDayOfHistoryIsSummedUpPerKeyWithItsAlert() throws Exception
  {
    // construct chooses the class. init then sets the target, metric and period before populate
    // asks the agent.
    ColumnHistoryBaseDB bean = (ColumnHistoryBaseDB) ColumnHistoryBaseDB.construct(
      s_ctx, null, "cmdb", "oracle_database", "wait_sess_cls", "dbtime_waitclass_pct",
      DatabeanBase.TimePeriod.MTRX_DAY, DatabeanBase.SystemMode.MTRX_DBCONTROL);
    assertTrue(String.valueOf(bean), bean instanceof ColumnHistoryAwrDB);
    bean.init(s_ctx, null, "cmdb", "oracle_database", "wait_sess_cls", "dbtime_waitclass_pct",
              null, DatabeanBase.TimePeriod.MTRX_DAY);
    bean.populate();
    Map keys = new HashMap();
    // Each key becomes one string, "min max avg current severity", which the asserts split on
    // spaces.
    for (ColumnHistoryBaseDB.KeyData k = bean.getKeyData(); k.next(); )
      keys.put(k.getKeyValue(), k.getMinValue() + " " + k.getMaxValue() + " " + k.getAvgValue() + " " + k.getCurVal()
                                + " " + k.getSeverity());
    bean.close();
    // Commit: hours 10 (2, 4) and 11 (6); the sample of two days before is left out
    assertEquals(Double.valueOf(2), Double.valueOf(((String) keys.get("Commit")).split(" ")[0]));
    assertEquals(Double.valueOf(6), Double.valueOf(((String) keys.get("Commit")).split(" ")[1]));
    // The average is taken over hourly averages. Hour 10 averages 2 and 4 to 3, hour 11 gives 6,
    // and (3 + 6) / 2 = 4.5. A plain mean of 2, 4 and 6 would give 4.
    assertEquals(Double.valueOf(4.5), Double.valueOf(((String) keys.get("Commit")).split(" ")[2]));
    assertTrue((String) keys.get("Commit"), ((String) keys.get("Commit")).endsWith(" 20"));
    assertTrue((String) keys.get("User I/O"), ((String) keys.get("User I/O")).endsWith(" null"));
    // Only the column's two keys appear. cpuusage_ps belongs to another metric.
    assertEquals(2, keys.size());
  }

  @Test
  public void theKeysOfAMetricColumnComeOnceEachFromTheTargetsSamples() throws Exception
  {
    // Registered here rather than in start, just before construct needs it.
    AllKeysBaseDB.registerClass("AWR", AllKeysAwrDB.class.getName());
    AllKeysBaseDB bean = (AllKeysBaseDB) AllKeysBaseDB.construct(
      s_ctx, null, "cmdb", "oracle_database", "wait_sess_cls", "dbtime_waitclass_pct",
      DatabeanBase.TimePeriod.MTRX_DAY, DatabeanBase.SystemMode.MTRX_DBCONTROL);
    assertTrue(String.valueOf(bean), bean instanceof AllKeysAwrDB);
    // This init takes an array of target names.
    bean.init(s_ctx, null, new String[] { "cmdb" }, "oracle_database", "wait_sess_cls", "dbtime_waitclass_pct");
    bean.populate();
    List keys = new ArrayList();
    for (AllKeysBaseDB.CompKeyData k = bean.getCompKeyData(); k.next(); )
      keys.add(k.getKeyValue());
    bean.close();
    // Commit appears in several samples but is listed once, ahead of User I/O.
    assertEquals(Arrays.asList("Commit", "User I/O"), keys);
  }

  @Test
  public void theLastHourAndTheCurrentValuesComeByColumnName() throws Exception
  {
    AWRAgentQuery hour = new AWRAgentQuery(s_ctx, null, "cmdb", "oracle_database");
    hour.executeQuery("wait_sess_cls", "dbtime_waitclass_pct", "Commit", AWRAgentQuery.TimePeriod.AWR_HOUR);
    assertEquals(2, hour.numRows());   // 10:40 and 11:20, the hour up to the latest sample
    // Row 0 is the 10:40 sample, whose value is 4.
    assertEquals("4", hour.getMetricAvgValue(0));
    assertEquals(java.sql.Timestamp.valueOf("2026-03-03 11:20:00"), hour.getTimeValue(1));
    hour.close();

    AWRAgentQuery current = new AWRAgentQuery(s_ctx, null, "cmdb", "oracle_database");
    // With null metric, column and key, one row comes back for each distinct metric, column and
    // key in the samples. That makes three here, with cpuusage_ps last.
    current.executeQuery(null, null, null);
    assertEquals(3, current.numRows());
    assertEquals("instance_efficiency cpuusage_ps 55", current.getMetricCategory(2) + " " + current.getMetricName(2)
                 + " " + current.getMetricValue(2));
    current.close();

    // a database whose agent has no workload-repository samples
    Connection rep = ConsoleBrowser.h2("cmrep", "sysman", "sysman");
    // nodb uses cmdb's agent but has no samples file. The failure arrives as a GetDataException
    // whose cause is NoSuchMetricException.
    rep.createStatement().execute("insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values ('nodb', 'oracle_database', '98', '" + s_agent.getURL() + "')");
    rep.createStatement().execute("insert into mgmt_target_properties (target_guid, property_name, property_value) "
                                  + "values ('98', 'DBVersion', '10.2.0.1.0')");
    rep.close();
    ColumnHistoryBaseDB bean = (ColumnHistoryBaseDB) ColumnHistoryBaseDB.construct(
      s_ctx, null, "nodb", "oracle_database", "wait_sess_cls", "dbtime_waitclass_pct",
      DatabeanBase.TimePeriod.MTRX_DAY, DatabeanBase.SystemMode.MTRX_DBCONTROL);
    bean.init(s_ctx, null, "nodb", "oracle_database", "wait_sess_cls", "dbtime_waitclass_pct", null, DatabeanBase.TimePeriod.MTRX_DAY);
    try
    {
      bean.populate();
      fail("no samples");
    }
    catch (GetDataException e)
    {
      assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof oracle.sysman.emSDK.emd.comm.NoSuchMetricException);
    }
  }
}
