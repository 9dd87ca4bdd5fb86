/*
 * Requests the optimizer statistics pages through UtilConsole, which answers with the page name
 * and its fields as text. The first test checks the report rows for each object's status, a filter
 * on the period since analysis, and the message for a period that is not a number. It also checks
 * the options page for the estimate percentage. The second test adds a schema whose partitioned
 * table has 2001 statistics rows and checks that both of its tables are listed.
 */
package oracle.sysman.emo.util.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import oracle.sysman.db.util.UtilConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/** The optimizer statistics pages through the console: the report and the gather options. */
public class StatsPagesTest
{
  private static final String PAGE = "database/stats/stats";

  @BeforeClass
  public static void start() throws Exception
  {
    UtilConsole.start();
  }

  @Test
  public void reportListsTheObjectsByStatisticsStatusAndPeriod() throws Exception
  {
    UtilConsole browser = UtilConsole.login();
    // searchType all and objectStatus all list both the tables and the indexes of SCOTT, whatever
    // their status.
    String page = browser.get(PAGE, "event=report&searchType=all&searchSchema=SCOTT&objectStatus=all");
    assertTrue(page, page.startsWith("page: /database/stats/statsReport"));
    assertTrue(page, page.contains("- Table | SCOTT.BONUS | Missing | No"));
    assertTrue(page, page.contains("- Table | SCOTT.DEPT | Stale | Yes"));
    assertTrue(page, page.contains("- Index | SCOTT.PK_EMP | Analyzed | No"));

    // analyzed in the last 3 hours: the index only
    page = browser.get(PAGE, "event=report&objectStatus=analyzed&reportLast=3&reportLastUnit=hours");
    assertTrue(page, page.contains("- Index | SCOTT.PK_EMP |"));
    assertFalse(page, page.contains("SCOTT.EMP |"));

    // The period must be a number; "three" gives the error text instead of a report.
    page = browser.get(PAGE, "event=report&objectStatus=analyzed&reportLast=three");
    assertTrue(page, page.contains("Enter the period as a number of hours or days."));

    // With estimatePercentage, the page shows the current estimate, 25, as the percentage.
    page = browser.get(PAGE, "event=options&percentageMethod=estimatePercentage&currentEstimate=25");
    assertTrue(page, page.startsWith("page: /database/stats/statsOptions"));
    assertTrue(page, page.contains("percentageMethodDisplay = 25"));
  }

  @Test
  public void searchListsEveryTableOfASchemaWhoseTableHasManyStatisticsRows() throws Exception
  {
    // BIG.T1 has a statistics row for each of its 2001 partitions; the search counts objects, not rows
    Connection db = UtilConsole.database();
    // T1 is partitioned, so the union below gives it one row per partition, P1 to P2001, while T2
    // gets a single row with no partition.
    UtilConsole.update(db, "insert into dba_tables (owner, table_name, partitioned)"
                           + " values ('BIG', 'T1', 'YES'), ('BIG', 'T2', 'NO')");
    UtilConsole.update(db, "insert into dba_tab_statistics (owner, table_name, partition_name)"
                           + " select 'BIG', 'T1', 'P' || x from system_range(1, 2001) union all select 'BIG', 'T2', null from dual");
    db.close();
    String page = UtilConsole.login().get(PAGE, "event=searchSchemaObjects&searchType=tables&searchSchema=BIG");
    // T2's one row comes after T1's 2001, so finding it shows the schema's objects are not cut
    // short by the row count.
    assertTrue(page, page.contains("- BIG.T1 |") && page.contains("- BIG.T2 |"));
  }
}
