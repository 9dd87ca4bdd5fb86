package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A cluster of the user's own on the console started on the main home: the cluster crs of the
 * hosts node1 and node2, its cluster database racdb of two instances (one up), recorded in the
 * repository, and served by the database orcl. The cluster database's home (J152: instances up
 * of all, name, version, the open alerts; its performance tab's charts) and the cluster's home
 * and targets (J153: nodes, member databases, targets).
 */
public class ClusterMainHomeTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // the listener of the cluster database and its instances serves the database orcl
    for (String sid : new String[] { "racdb", "racdb1", "racdb2" })
      ConnectionFactory.registerDatabase(sid, "jdbc:h2:mem:orcl;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
    String t = "insert into mgmt_targets (target_name, target_type, target_guid, host_name, type_display_name) values ";
    String p = "insert into mgmt_target_properties (target_guid, property_name, property_value) values ";
    String m = "insert into mgmt_target_memberships (composite_target_name, composite_target_type, composite_target_guid, "
               + "member_target_name, member_target_type, member_target_guid) values ";
    MainHomeConsole.repositoryRows(
      t + "('racdb', 'rac_database', 'r1', 'node1', 'Cluster Database')",
      t + "('racdb_racdb1', 'oracle_database', 'i1', 'node1', 'Database Instance')",
      t + "('racdb_racdb2', 'oracle_database', 'i2', 'node2', 'Database Instance')",
      t + "('crs', 'cluster', 'c1', 'node1', 'Cluster')",
      t + "('node1', 'host', 'h1', 'node1', 'Host')",
      t + "('node2', 'host', 'h2', 'node2', 'Host')",
      p + "('r1', 'ClusterName', 'crs')", p + "('r1', 'DBVersion', '10.2.0.1.0')", p + "('r1', 'DBName', 'racdb')",
      p + "('c1', 'OracleHome', '/u01/crs')", p + "('h1', 'Platform', 'x86_64')",
      m + "('racdb', 'rac_database', 'r1', 'racdb_racdb1', 'oracle_database', 'i1')",
      m + "('racdb', 'rac_database', 'r1', 'racdb_racdb2', 'oracle_database', 'i2')",
      m + "('crs', 'cluster', 'c1', 'node1', 'host', 'h1')",
      m + "('crs', 'cluster', 'c1', 'node2', 'host', 'h2')",
      m + "('crs', 'cluster', 'c1', 'racdb', 'rac_database', 'r1')",
      "insert into mgmt_current_availability values ('r1', 1)",
      "insert into mgmt_current_availability values ('i1', 1)",
      "insert into mgmt_current_availability values ('i2', 0)",
      "insert into mgmt_current_availability values ('h1', 1)",
      "insert into mgmt_metrics (metric_guid, metric_name, metric_column, metric_label, column_label) "
      + "values ('TB', 'problemTbsp', 'pctUsed', 'Tablespaces Full', 'Space Used (%)')",
      "insert into mgmt_current_severity (target_guid, metric_guid, key_value, severity_code, message, collection_timestamp) "
      + "values ('i2', 'TB', 'USERS', 25, 'Tablespace USERS is 97 percent full', current_timestamp)");
    MainHomeConsole.rows("insert into gv$instance (inst_id, instance_name, host_name, status) values (1, 'racdb1', 'node1', 'OPEN')",
                         "insert into v$thread (thread#) values (1)", "insert into v$thread (thread#) values (2)");
  }

  @Test
  public void databaseHomeShowsInstancesNameVersionAlertsAndCharts() throws Exception
  {
    Browser b = new Browser().login();
    String page = b.get("rac/racSitemap", "event=doLoad");
    assertContains(page, "header = Cluster Database: racdb");
    assertContains(page, "  upInsts = 1/2\n");
    assertContains(page, "  dbName = racdb\n");
    assertContains(page, "  dbVersion = 10.2.0.1.0\n");
    assertContains(page, "changeStateButtonLabel = Startup/Shutdown");
    assertContains(page, "text = Metric Collection Errors");
    assertContains(page, "    - 25 | racdb_racdb2 | Database Instance | Tablespaces Full | Space Used (%) | Tablespace USERS is 97 percent full");
    page = b.get("rac/racSitemap", "event=doLoad&pageNum=2");
    assertContains(page, "dbThroughputHeader = Database Throughput (1/2 instances up)");
    assertContains(page, "      text = redo size\n");
  }

  @Test
  public void clusterHomeShowsNodesDatabasesAndTargets() throws Exception
  {
    ConsoleBrowser b = new ConsoleBrowser(".", "target=crs&type=cluster");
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

  /** A session on the cluster database. */
  private static class Browser extends ConsoleBrowser
  {
    Browser()
    {
      super(".", "target=racdb&type=rac_database");
    }

    Browser login() throws Exception
    {
      return loginAs("system", "manager", "NORMAL");
    }
  }
}
