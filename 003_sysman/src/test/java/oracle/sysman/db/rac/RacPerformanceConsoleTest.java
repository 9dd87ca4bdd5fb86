package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import oracle.sysman.emo.perf.metric.eng.MetricCollectorSession;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster database's performance pages through the console start, logged in to the cluster
 * database: the cache coherency charts and tables, drawn from the metrics the console
 * collects from the instances (the database's own metrics, gv$sysmetric), and the instances
 * the performance details chart. The performance tab: ClusterMainHomeTest.
 */
public class RacPerformanceConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
  }

  @Test
  public void cacheCoherencyChartsAndTablesByInstance() throws Exception
  {
    RacConsole b = RacConsole.login();
    String page = b.get("rac/racHealth", "event=doLoad");
    assertContains(page, "page: /rac/perform/healthOverview");
    assertContains(page, "chart3_header = Global Cache Block Access Latency");
    assertContains(page, "      text = AVGCRTIME\n");
    assertContains(page, "      text = TOTAL\n");
    page = b.get("rac/racHealth", "event=doLoad&viewChoice=TABLE");
    assertContains(page, "    columns = INSTANCE | CR_BLOCKS_PER_SEC\n    - racdb1 | 12.0\n    - racdb2 | 30.0\n");
    assertContains(page, "    - racdb2 | 30.0 | 20.0 | 50.0\n");
  }

  @Test
  public void instancesChartedOnceAtLeastOneIsChosen() throws Exception
  {
    RacConsole b = RacConsole.login();
    String page = b.get("rac/racPerfDetails", "drillDown=thruput&throughPut=count");
    assertContains(page, "page: /rac/thruputDetails");
    page = b.get("rac/racPerfDetails", "drillDown=customize&instNum=1");
    assertContains(page, "page: /rac/list");
    String shuttle = "event=customizeInstsFromShuttle&drillDown=customize&instNum=1&instances:leading:items=racdb1;racdb2";
    page = b.post("rac/racPerfDetails", shuttle + "&instances:trailing:items=");
    assertContains(page, "mainText = Select at least one instance.");
    page = b.post("rac/racPerfDetails", shuttle + "&instances:trailing:items=racdb1;racdb2");
    assertContains(page, "mainText = Select at most 1 instances.");
    assertNull(b.post("rac/racPerfDetails", shuttle + "&instances:trailing:items=racdb2"));
    assertContains(b.location, "drillDown=thruput");
    page = b.follow();
    assertContains(page, "  selInsts = \n    - racdb2\n");
  }

  @Test
  public void waitBottlenecksReportWhyTheirFirstSampleFailed() throws Exception
  {
    // the cluster database here has no v$statname, so the CPU statistic cannot be looked up
    MetricCollectorTarget target = MetricCollectorTargetFactory.getInstance(null).getCollectorTarget("racdb", "rac_database", true);
    target.setCredentials("racdb1", "system", "manager", null);
    try
    {
      target.getMetricResult(new MetricCollectorSession("test"), "RAC_WAIT_BOTTLENECKS", null);
      fail("collected without its first sample");
    }
    catch (SQLException e)
    {
      assertContains(e.getMessage().toLowerCase(), "v$statname");
    }
  }
}
