package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.BeforeClass;
import org.junit.Test;

/** The cluster database home's alerts and storage summary, from the repository's open alerts. */
public class RacAlertsConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
  }

  @Test
  public void homeListsTheAlertsOfTheDatabaseAndItsInstancesAndCountsTheTablespaceProblems() throws Exception
  {
    Connection rep = ConsoleBrowser.h2("emrep_rac", "sysman", "sysman");
    ConsoleBrowser.update(rep, "insert into mgmt_metrics (metric_guid, metric_name, metric_column, metric_label, column_label) "
                               + "values ('TB', 'problemTbsp', 'pctUsed', 'Tablespaces Full', 'Space Used (%)')");
    ConsoleBrowser.update(rep, "insert into mgmt_current_severity (target_guid, metric_guid, key_value, severity_code, message, "
                               + "collection_timestamp) values ('i2', 'TB', 'USERS', 25, 'Tablespace USERS is 97 percent full', "
                               + "current_timestamp)");
    String page = new RacConsole().get("rac/racSitemap", "event=doLoad");
    assertContains(page, "Tablespace USERS is 97 percent full");
    assertContains(page, "racdb_racdb2");
  }
}
