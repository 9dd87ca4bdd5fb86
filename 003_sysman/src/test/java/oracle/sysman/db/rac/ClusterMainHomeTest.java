package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A cluster of the user's own on the console started on the main home (RacConsole.start):
 * the cluster crs of the hosts node1 and node2, its cluster database racdb of two instances (one
 * up), recorded in the repository, and served by the database orcl. The cluster database's home
 * (J152: instances up of all, name, version, the open alerts (the home's data bean), its active
 * sessions chart (the agent's wait bottlenecks); its performance tab's charts) and the cluster's
 * home and targets (J153: nodes, member databases, targets).
 */
public class ClusterMainHomeTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
    // the instances' waits and CPU use
    MainHomeConsole.rows("runscript from 'classpath:/rac/racperf.sql'");
  }

  @Test
  public void databaseHomeShowsInstancesNameVersionAlertsAndCharts() throws Exception
  {
    RacConsole b = RacConsole.login();
    String page = b.get("rac/racSitemap", "event=doLoad");
    assertContains(page, "header = Cluster Database: racdb");
    assertContains(page, "  upInsts = 1/2\n");
    assertContains(page, "  dbName = racdb\n");
    assertContains(page, "  dbVersion = 10.2.0.1.0\n");
    assertContains(page, "changeStateButtonLabel = Startup/Shutdown");
    assertContains(page, "text = Metric Collection Errors");
    assertContains(page, "    - 25 | racdb_racdb2 | Database Instance | Tablespaces Full | Space Used (%) | Tablespace USERS is 97 percent full");
    // the active sessions on the CPU, waiting for user I/O and for other events, from the agent
    assertContains(page, "      - sessions [0.6, 0.5, 0.03]\n");
    page = b.get("rac/racSitemap", "event=doLoad&pageNum=2");
    assertContains(page, "dbThroughputHeader = Database Throughput (2/2 instances up)");
    assertContains(page, "      text = redo size\n");
  }

  @Test
  public void clusterHomeShowsNodesDatabasesAndTargets() throws Exception
  {
    RacConsole b = new RacConsole("target=crs&type=cluster");
    String page = b.get("rac/cluster/racClusterSitemap", "event=doLoad");
    assertContains(page, "header = Cluster: crs");
    assertContains(page, "  upNodes = 1/2\n");
    assertContains(page, "  CRSHome = /u01/crs\n");
    assertContains(page, "  HWInfo = x86_64\n");
    assertContains(page, "    - node1 | 1 | 0|0 | 0\n    - node2 | 2 | 0|0 | 0\n");
    assertContains(page, "    columns = NAME | STATUS | NUM_OF_ALERTS\n    - racdb | 1 | 0:0\n");
    page = b.get("rac/cluster/racClusterSitemap", "event=doLoad&pageNum=3");
    assertContains(page, "page: /rac/cluster/targets");
    assertContains(page, "    - racdb | ");
  }
}
