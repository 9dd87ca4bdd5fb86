/*
 * Checks the cluster database's drill-down pages through a logged-in RacConsole session on the
 * rows of rac/racperf.sql plus two extra segment rows. The segment statistics drill-down and the
 * across-instances segment grid redirect to each other when an instance filter is chosen. The
 * drill-down hides SYS segments until excludeSys is toggled, and both pages rerank with topBy. The
 * remaining tests cover adding a module to statistics aggregation, one SQL statement's rows per
 * instance and the cluster-class waits per instance. Pages that change state answer with a null
 * page and a location, and the tests follow that location.
 */
package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster database's segment, SQL and wait pages through the console start, logged in to the
 * cluster database, on the rows of rac/racperf.sql: the segment statistics drill-down and
 * the top segments across the instances, ranked by a statistic, with or without the SYS
 * segments, one instance's forwarded to the drill-down; the statistics aggregation admin page of
 * the top consumers (an empty module refused); one SQL statement's statistics by instance;
 * the waits of the instances by class (the database's own wait metrics).
 */
public class RacDrillDownsConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
    // racperf.sql is run again after ClusterMainHomeTest may already have run it, so the
    // assertions rely only on values the repeated rows still give.
    MainHomeConsole.rows("runscript from 'classpath:/rac/racperf.sql'",
                         // a segment of two partitions on racdb2, each with its row of the statistic
                         "insert into gv$segment_statistics (inst_id, owner, object_name, statistic_name, value) "
                         + "values (2, 'SCOTT', 'BONUS', 'logical reads', 400), (2, 'SCOTT', 'BONUS', 'logical reads', 500)");
  }

  @Test
  public void segmentStatisticsDrillDownRankedAndWithSys() throws Exception
  {
    RacConsole b = RacConsole.login();
    String page = b.get("rac/racDrillDowns", "event=doLoad&drillDown=segStats");
    assertContains(page, "page: /rac/perform/drillDown");
    assertContains(page, "drillDownTitle = Segment Statistics by Instance");
    assertContains(page, "    - racdb2 | SCOTT | EMP | 700 | 0 |");
    // The two BONUS partitions inserted in start are summed into one row: 400 + 500 = 900 logical
    // reads.
    assertContains(page, "    - racdb2 | SCOTT | BONUS | 900 | 0 |");
    // SYS segments are left out by default.
    assertTrue(page, !page.contains("OBJ$"));
    page = b.get("rac/racDrillDowns", "event=topBy&drillDown=segStats&topBy=physicalReads");
    assertContains(page, "    - racdb2 | SCOTT | DEPT | 0 | 90 |");
    // The toggle redirects with excludeSys=false, and the page it leads to lists SYS's OBJ$.
    assertNull(b.get("rac/racDrillDowns", "event=excludeSys&drillDown=segStats"));
    assertContains(b.location, "excludeSys=false");
    assertContains(b.follow(), "    - racdb1 | SYS | OBJ$ | 5000 |");
    // Choosing ALL instances leaves the drill-down for the across-instances grid.
    assertNull(b.get("rac/racDrillDowns", "event=filterInstance&drillDown=segStats&instanceFilter=ALL"));
    assertContains(b.location, "/console/rac/racSegStats?");
  }

  @Test
  public void topSegmentsAcrossInstancesOneInstanceDrilledDown() throws Exception
  {
    RacConsole b = RacConsole.login();
    String page = b.get("rac/racSegStats", "event=doLoad");
    assertContains(page, "page: /rac/perform/segStatsHgrid");
    // The "rows = \n" prefix pins DEPT as the first row under the default ranking.
    assertContains(page, "  rows = \n    - SCOTT.DEPT | SCOTT | DEPT | 300 | 90 |");
    // EMP's parent row totals 1200 across the instances, and its child row for racdb2 carries 700
    // of it.
    assertContains(page, "    - SCOTT.EMP | SCOTT | EMP | 1200 | 0 |");
    assertContains(page, "    - SCOTT.EMP | racdb2 | 700 | 0 |");
    assertContains(page, "    - SCOTT.BONUS | racdb2 | 900 | 0 |");
    page = b.get("rac/racSegStats", "event=topBy&topBy=physicalReads");
    // Ranking by physical reads changes the first row from DEPT to EMP.
    assertContains(page, "  rows = \n    - SCOTT.EMP | SCOTT | EMP | 1200 | 0 |");
    // Picking one instance goes the other way: a redirect to the drill-down filtered on racdb2.
    assertNull(b.get("rac/racSegStats", "event=filterInstance&instanceFilter=racdb2"));
    assertContains(b.location, "/console/rac/racDrillDowns?");
    assertContains(b.location, "instanceFilter=racdb2");
    assertContains(b.location, "drillDown=segStats");
  }

  @Test
  public void moduleAggregationAddedOnceNamed() throws Exception
  {
    RacConsole b = RacConsole.login();
    // pageKey=8 opens the shared instance page for module statistics aggregation.
    String page = b.get("rac/racGeneralAdmin", "event=doLoad&pageKey=8");
    assertContains(page, "page: /database/instance/consumer/generalAdmin");
    assertContains(page, "header = Module Statistics Aggregation\n");
    // An empty module name returns the page itself with an error rather than a redirect.
    page = b.post("rac/racGeneralAdmin", "event=addAggr&pageKey=8&newService=SALES&newModule=");
    assertContains(page, "errors = \n  mainText = Enter the module name.\n");
    page = b.post("rac/racGeneralAdmin", "event=addAggr&pageKey=8&newService=SALES&newModule=BILLING");
    assertContains(page, "  mainText = Statistics aggregation has been enabled.\n");
    // The new module's row has null in both remaining columns.
    assertContains(page, "  rows = \n    - SALES | BILLING | null | null\n");
    // Back redirects to the top consumers modules view, pageKey=1.
    assertNull(b.post("rac/racGeneralAdmin", "event=back&pageKey=8"));
    assertContains(b.location, "/console/rac/racTopConsumers?");
    assertContains(b.location, "pageKey=1");
  }

  @Test
  public void sqlStatementByInstance() throws Exception
  {
    RacConsole b = RacConsole.login();
    // The test event answers with a redirect to the statement's page.
    assertNull(b.get("rac/racSqlObject", "event=test"));
    String page = b.follow();
    assertContains(page, "page: /rac/perform/sql/sqlObject");
    assertContains(page, "  sqlText = select * from emp\n");
    // One row per instance for the same SQL ID. The "\n  " after racdb2 makes it the last row.
    assertContains(page, "    - racdb1 | 7b2twsn8vgfsc | 40 | 900 | 12 | 8192 | 0 | 3\n"
                         + "    - racdb2 | 7b2twsn8vgfsc | 5 | 300 | 4 | 8192 | 1 | 1\n  ");
  }

  @Test
  public void clusterWaitsOfTheInstances() throws Exception
  {
    RacConsole b = RacConsole.login();
    // No event is passed; drillDown=wait with wait=Cluster selects the cluster wait class.
    String page = b.get("rac/racPerfDetails", "drillDown=wait&wait=Cluster");
    assertContains(page, "page: /rac/waitDetails");
    // All three values for racdb1 are 120.00, and racdb2's row below repeats 80.00 three times.
    assertContains(page, "    - racdb1 | 120.00 | 120.00 | 120.00\n");
    assertContains(page, "    - racdb2 | 80.00 | 80.00 | 80.00\n");
  }
}
