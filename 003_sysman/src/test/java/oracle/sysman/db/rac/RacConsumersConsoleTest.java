/*
 * Checks the cluster database's top consumers pages through a logged-in RacConsole session on the
 * shared console. The pageKey parameter picks the view: 0 services, 1 modules, 4 a service's
 * details. Grid selections are posted as tophgrid fields, and successful actions answer with a
 * redirect whose target page carries the message. The module and service rows end with two flags.
 * The first turns true once statistics aggregation is enabled, and the second turns false once SQL
 * trace is disabled.
 */
package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster database's top consumers through the console start: the modules of the
 * services over the sessions of all the instances, their statistics aggregation switched on for
 * the module selected in the grid (none selected: a warning), the SQL trace of a service switched
 * off through its page, and a service's details: the modules within it and its statistics on
 * each instance.
 */
public class RacConsumersConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
  }

  @Test
  public void modulesOfTheClusterAggregatedOnceOneIsSelected() throws Exception
  {
    RacConsole b = RacConsole.login();
    // pageKey=1 is the modules view of the top consumers.
    String page = b.get("rac/racTopConsumers", "event=doLoad&pageKey=1");
    assertContains(page, "page: /rac/perform/consumer/topConsumer");
    assertContains(page, "  header = Top Modules\n");
    // The fields are unique ID, module, sessions, the instances it runs on, the aggregation flag
    // and the SQL trace flag.
    assertContains(page, "    - SALES/ORDERS// | ORDERS | 3 | racdb1, racdb2 | false | false\n");
    assertContains(page, "    - HRAPP/PAYROLL// | PAYROLL | 1 | racdb2 | false | false\n");

    // With no row selected the action still redirects back to the page, and the warning appears
    // only on the page that follows.
    assertNull(b.post("rac/racTopConsumers", "event=enableStatAggr&pageKey=1&tophgrid:length=0"));
    assertContains(b.location, "/console/rac/racTopConsumers?");
    page = b.follow();
    assertContains(page, "  mainText = Select a consumer first.\n");

    // selected:0=1 makes the first selection row index 1, and uniqueID:1 names that row's module.
    String selected = "&tophgrid:length=1&tophgrid:selected:0=1&tophgrid:uniqueID:1=SALES/ORDERS//";
    assertNull(b.post("rac/racTopConsumers", "event=enableStatAggr&pageKey=1" + selected));
    page = b.follow();
    assertContains(page, "  mainText = Statistics aggregation has been enabled.\n");
    // Only the aggregation flag of the selected row changes to true.
    assertContains(page, "    - SALES/ORDERS// | ORDERS | 3 | racdb1, racdb2 | true | false\n");
  }

  @Test
  public void sqlTraceOfAServiceSwitchedOff() throws Exception
  {
    RacConsole b = RacConsole.login();
    String page = b.get("rac/racTopConsumers", "event=doLoad&pageKey=0");
    // pageKey=0 lists services: the row ends with SQL trace still on.
    assertContains(page, "    - HRAPP/// | HRAPP | 1 | racdb2 | false | true\n");
    // Here the selection is row index 0, the HRAPP service row.
    String selected = "&tophgrid:length=1&tophgrid:selected:0=0&tophgrid:uniqueID:0=HRAPP///";
    page = b.post("rac/racTopConsumers", "event=loadDisableSQLTracePage&pageKey=0" + selected);
    assertContains(page, "page: /rac/perform/consumer/SQLTraceDisable");
    // Disabling redirects to a finish event, which produces the confirmation page.
    assertNull(b.post("rac/racTopConsumers", "event=doDisableSQLTrace&pageKey=0"));
    assertContains(b.location, "event=finishDisableSQLTrace");
    page = b.follow();
    assertContains(page, "  mainText = SQL trace has been disabled.\n");
    assertContains(page, "    - HRAPP/// | HRAPP | 1 | racdb2 | false | false\n");
  }

  @Test
  public void serviceDetailsModulesWithinAndStatisticsByInstance() throws Exception
  {
    RacConsole b = RacConsole.login();
    // pageNum=2 is the statistics tab of the SALES details, with one column per instance.
    String page = b.get("rac/racConsumerDetails", "event=doLoad&pageKey=4&service=SALES&pageNum=2");
    assertContains(page, "page: /rac/perform/consumer/consDetailStats");
    assertContains(page, "  header = Service: SALES\n");
    assertContains(page, "  columns = Statistic | racdb1 | racdb2 | Total\n");
    // Total is the sum across instances: 9000 + 1000 = 10000, and on the next row 400 + 100 = 500.
    assertContains(page, "  - DB time | 9000 | 1000 | 10000\n");
    assertContains(page, "  - user calls | 400 | 100 | 500\n");
    page = b.get("rac/racConsumerDetails", "event=doLoad&pageKey=4&service=SALES&pageNum=1");
    assertContains(page, "page: /rac/perform/consumer/consDetailGeneral");
    assertContains(page, "    - SALES/ORDERS// | ORDERS | 3 | racdb1, racdb2 |");
    // The general tab lists only the modules within SALES, so HRAPP's module must be absent.
    assertTrue(page, !page.contains("HRAPP/PAYROLL"));
  }
}
