/*
 * Walks the cluster sitemap and cluster configuration pages of a RacConsole session and checks the
 * text each page renders. Each test opens its own session, so their order does not matter. The
 * cluster creation test reads back what it saved through a second session that targets the new
 * cluster.
 */
package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster pages of the main home's cluster (RacConsole) through the console: the database's
 * administration and maintenance pages and the launch of the SQL web client, the cluster's
 * interconnects and a new cluster. The homes themselves: ClusterMainHomeTest.
 */
public class RacSitemapConsoleTest
{
  /**
   * Every test needs the console running before its first request, so it is started once before
   * any of them.
   */
  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
  }

  @Test
  public void databaseAdministrationMaintenanceAndSqlClient() throws Exception
  {
    // With no target argument the session uses RacConsole's default target, and the links below
    // expect it to resolve to the database racdb.
    RacConsole b = new RacConsole();
    String page = b.get("rac/racSitemap", "event=doLoad&pageNum=3");
    assertContains(page, "page: /rac/admin");
    assertContains(page, "  tablespaces = /em/console/database/storage/tablespace?event=doLoad&target=racdb");
    page = b.get("rac/racSitemap", "event=doLoad&pageNum=4");
    assertContains(page, "page: /rac/softMaint");
    assertContains(page, "  addInstance = /em/console/database/rconfig/addinstance?event=doLoad&target=racdb");

    // The same sitemap action answers a different event with the SQL client launch page instead of
    // a numbered sitemap page.
    page = b.get("rac/racSitemap", "event=isqlplusLaunch");
    assertContains(page, "page: /database/instance/sitemap/isqlplusLaunch");
    assertContains(page, "  isqlplusURL = http://localhost:5560/isqlplus/");
    // the database and its instances' descriptor the client connects to
    assertContains(page, "  isqlplusConnectID = ");
  }

  @Test
  public void clusterInterconnects() throws Exception
  {
    // The target string picks the cluster crs, so the cluster sitemap, not the database one,
    // answers page 4.
    RacConsole b = new RacConsole("target=crs&type=cluster");
    String page = b.get("rac/cluster/racClusterSitemap", "event=doLoad&pageNum=4");
    assertContains(page, "page: /rac/cluster/interconns");
    assertContains(page, "- node1 | eth1 | 192.168.10.0 |");
    // the private interconnects' traffic: 0.75 + 1.25
    assertContains(page, "  privateTraffic = 2");
    assertContains(page, "- racdb | racdb1 | eth1 |");
  }

  @Test
  public void clusterCreatedOnHostsOfNoOtherCluster() throws Exception
  {
    // A type with no target name opens the configuration page for a cluster that does not exist
    // yet.
    RacConsole b = new RacConsole("type=cluster");
    String page = b.get("rac/racClusterConfig", "event=load&returnUrl=targets");
    assertContains(page, "page: /rac/cluster/config");
    // All three hosts are offered here, even node1, which already belongs to crs: the conflict is
    // only caught when saving.
    assertContains(page, "  availHosts = \n    - node1\n    - node2\n    - node3\n");
    page = b.post("rac/racClusterConfig", "event=save&clusterName=crs2&CRSHome=/u01/crs2&hosts=node1");
    assertContains(page, "mainText = The host node1 already belongs to the cluster crs.");
    // A null page with the location set means the save redirected to the return URL given at load,
    // which only happens when every host is free.
    assertNull(b.post("rac/racClusterConfig", "event=save&clusterName=crs2&CRSHome=/u01/crs2&hosts=node3"));
    assertContains(b.location, "/em/console/targets");

    // A fresh session on crs2 shows that the save stored the home and the single host node3.
    page = new RacConsole("target=crs2&type=cluster").get("rac/racClusterConfig", "event=load");
    assertContains(page, "  CRSHome = /u01/crs2");
    assertContains(page, "  existingHosts = \n    - node3\n");
  }
}
