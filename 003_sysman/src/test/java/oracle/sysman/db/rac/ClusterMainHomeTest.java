/*
 * Checks the home pages of the cluster database racdb and of its cluster crs. The pages are read
 * through a RacConsole session and matched as text with assertContains. start() runs the shared
 * RacConsole.start and then loads the instances' performance rows, so every test sees the same
 * console, repository and agent. The last two tests add their own repository rows before they load
 * a page. Those rows stay for the rest of the run, because the repository is never reset between
 * tests.
 */
package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A cluster of the user's own on the console started on the main home (RacConsole.start):
 * the cluster crs of the hosts node1 and node2, its cluster database racdb of two instances (one
 * up), recorded in the repository, and served by the database orcl that the settings name for
 * each of its SIDs. The cluster database's home
 * (instances up of all, name, version, the open alerts (the home's data bean), its active
 * sessions chart (the agent's wait bottlenecks); its performance tab's charts) and the cluster's
 * home and targets (nodes, member databases, targets).
 */
public class ClusterMainHomeTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // RacConsole.start returns at once after its first call in the JVM, so this class shares the
    // console that the other cluster test classes started.
    RacConsole.start();
    // the instances' waits and CPU use
    MainHomeConsole.rows("runscript from 'classpath:/rac/racperf.sql'");
  }

  @Test
  public void databaseHomeShowsInstancesNameVersionAlertsAndCharts() throws Exception
  {
    // login opens a new session on racdb, logged in as system, so the test sees no page state left
    // by the other tests.
    RacConsole b = RacConsole.login();
    String page = b.get("rac/racSitemap", "event=doLoad");
    assertContains(page, "header = Cluster Database: racdb");
    // The trailing newline makes the match cover the whole value: "1/2" followed by more
    // characters would fail.
    assertContains(page, "  upInsts = 1/2\n");
    assertContains(page, "  dbName = racdb\n");
    assertContains(page, "  dbVersion = 10.2.0.1.0\n");
    assertContains(page, "changeStateButtonLabel = Startup/Shutdown");
    assertContains(page, "text = Metric Collection Errors");
    // The alert row lists its fields in order: count, instance, target type, metric group, metric
    // and message.
    assertContains(page, "    - 25 | racdb2 | Database Instance | Tablespaces Full | Space Used (%) | Tablespace USERS is 97 percent full");
    // the active sessions on the CPU, waiting for user I/O and for other events, from the agent
    assertContains(page, "      - sessions [0.6, 0.5, 0.03]\n");
    // pageNum=2 is the performance tab. Its throughput header counts 2/2 instances up, while the
    // home tab above counts 1/2.
    page = b.get("rac/racSitemap", "event=doLoad&pageNum=2");
    assertContains(page, "dbThroughputHeader = Database Throughput (2/2 instances up)");
    assertContains(page, "      text = redo size\n");
  }

  @Test
  public void clusterHomeShowsNodesDatabasesAndTargets() throws Exception
  {
    // A session on the cluster target rather than the cluster database, opened without logging in.
    RacConsole b = new RacConsole("target=crs&type=cluster");
    String page = b.get("rac/cluster/racClusterSitemap", "event=doLoad");
    assertContains(page, "header = Cluster: crs");
    assertContains(page, "  upNodes = 1/2\n");
    assertContains(page, "  CRSHome = /u01/crs\n");
    assertContains(page, "  HWInfo = x86_64\n");
    // Both node rows are matched as one string, so node1 must come directly before node2.
    assertContains(page, "    - node1 | 1 | 0|0 | 0\n    - node2 | 2 | 0|0 | 0\n");
    // The column header and the only member database row must sit on adjacent lines.
    assertContains(page, "    columns = NAME | STATUS | NUM_OF_ALERTS\n    - racdb | 1 | 0:0\n");
    // pageNum=3 is the targets tab of the cluster home.
    page = b.get("rac/cluster/racClusterSitemap", "event=doLoad&pageNum=3");
    assertContains(page, "page: /rac/cluster/targets");
    assertContains(page, "    - racdb | ");
  }

  /**
   * A cluster of the test's own whose database's name sorts before its host's: its home's hardware
   * is the host's, and its targets are the host, the database and the database's instance.
   */
  @Test
  public void clusterHomeOfADatabaseNamedBeforeItsHost() throws Exception
  {
    // The cluster crs3 gets the host node3 (guid D3, Platform sparc64) and the cluster database
    // adb as members, and adb gets the instance adb1. The name adb sorts before node3, and the
    // page must still take the hardware from the host member rather than from the first member by
    // name.
    MainHomeConsole.repositoryRows(
      "insert into mgmt_targets (target_name, target_type, target_guid, type_display_name) values ('crs3', 'cluster', hextoraw('C3'), "
      + "'Cluster'), ('adb', 'rac_database', 'r3', 'Cluster Database'), ('adb1', 'oracle_database', 'i3', 'Database Instance')",
      "insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('D3'), 'Platform', 'sparc64')",
      "insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, member_target_name, "
      + "member_target_type, member_target_guid) values ('crs3', 'cluster', hextoraw('C3'), 'node3', 'host', hextoraw('D3')), "
      + "('crs3', 'cluster', hextoraw('C3'), 'adb', 'rac_database', 'r3'), ('adb', 'rac_database', 'r3', 'adb1', 'oracle_database', 'i3')");
    RacConsole b = new RacConsole("target=crs3&type=cluster");
    // HWInfo comes from the Platform property of host D3, reached through the membership row, and
    // not from any target's own columns.
    assertContains(b.get("rac/cluster/racClusterSitemap", "event=doLoad"), "  HWInfo = sparc64\n");
    // adb1 is listed although it belongs to crs3 only through adb, so the targets tab also follows
    // the database-to-instance membership.
    assertContains(b.get("rac/cluster/racClusterSitemap", "event=doLoad&pageNum=3"), "    - adb1 | ");
  }

  /**
   * The storage instance of an instance on the cluster database's home: the one on the instance's
   * host whose SID is the instance's OSMInstance (the repository's mgmt$target_properties).
   */
  @Test
  public void databaseHomeShowsTheInstancesStorageInstance() throws Exception
  {
    // The SID '+ASM1' and the OSMInstance '+asm1' differ in case, yet the assertion expects a
    // match, so the page compares them without regard to case. The guid B1 is not inserted here;
    // the property attaches to a target of that guid already in the repository.
    MainHomeConsole.repositoryRows(
      "insert into mgmt_targets (target_name, target_type, target_guid, host_name) values ('+ASM1_node1', 'osm_instance', hextoraw('E1'), 'node1')",
      "insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('E1'), 'SID', '+ASM1'), "
      + "(hextoraw('B1'), 'OSMInstance', '+asm1')");
    // The instance row ends with the target name of the matched storage instance.
    assertContains(RacConsole.login().get("rac/racSitemap", "event=doLoad"), " | +ASM1_node1\n");
  }
}
