/*
 * Drives the export and import wizards of the console against the database that DataDb.load fills,
 * and checks how each pick list moves rows between its available and selected tables. Every step
 * is a request on one logged-in session, so the wizard state built by start, search and add
 * carries from one call to the next, and the order of the requests matters. For the import, the
 * read event runs the dump-reading utility on the host, and the pick lists are built from its
 * output. UtilConsole.lastScript exposes the script that was run.
 */
package oracle.sysman.db.util.data;

import static org.junit.Assert.assertTrue;

import oracle.sysman.db.util.UtilConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pick lists of the export and import wizards through the console: the users and
 * tablespaces of the database and the tables of a schema for an export; the users and tables an
 * export dump of the host holds (read with imp SHOW=Y through the agent) for an import.
 */
public class PickTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    DataDb.load();
  }

  @Test
  public void exportPicksUsersTablesAndTablespaces() throws Exception
  {
    UtilConsole b = UtilConsole.login();
    String page = b.get("database/data/export", "event=start");
    assertTrue(page, page.startsWith("page: /database/data/exportSelect\n"));
    // availRows=1 moves SCOTT from the available users to the selected ones, leaving HR available.
    page = b.get("database/data/export", "event=add&list=users&availRows=1");
    assertTrue(page, page.contains("availTable = (oracle.sysman.emo.util.data.AvailTableUIDataSource)\n  columns = User\n  - HR\n"));
    assertTrue(page, page.contains("selTable = (oracle.sysman.emo.util.data.SelTableUIDataSource)\n  columns = User\n  - SCOTT\n"));

    // The filter 'sc' matches the SCOTT tables although it is lower case, so the three SCOTT
    // tables become the available rows that the next add picks from by index.
    page = b.get("database/data/export", "event=search&list=tables&searchFilter=sc");
    assertTrue(page, page.contains("availTable = \n  - SCOTT.BONUS\n  - SCOTT.DEPT\n  - SCOTT.EMP\n"));
    // Indexes 0 and 2 of the filtered list are BONUS and EMP, so these become the selected rows
    // and DEPT stays available.
    page = b.get("database/data/export", "event=add&list=tables&availRows=0,2");
    assertTrue(page, page.contains("columns = Schema | Table\n  - SCOTT | BONUS\n  - SCOTT | EMP\n"));

    // One request both filters on 'u' and picks row 0, so of the two matching tablespaces one
    // moves and the other stays, and each table lists a single tablespace.
    page = b.get("database/data/export", "event=add&list=tablespaces&searchFilter=u&availRows=0");
    assertTrue(page, page.contains("columns = Tablespace\n  - UNDOTBS1\n"));
    assertTrue(page, page.contains("columns = Tablespace\n  - USERS\n"));
  }

  @Test
  public void importOffersWhatTheDumpHolds() throws Exception
  {
    UtilConsole b = UtilConsole.login();
    b.get("database/data/import", "event=start");
    // a dump the host does not have: the utility's error, on the first page
    String page = b.post("database/data/import", "event=read&list=users&dumpFile=/u01/exp/none.dmp&userName=oracle&password=welcome1");
    // The failed read keeps the wizard on importFiles and reports the utility's message against
    // the Dump File field.
    assertTrue(page, page.startsWith("page: /database/data/importFiles\n"));
    assertTrue(page, page.contains("Dump File = IMP-00002: failed to open /u01/exp/none.dmp for read"));

    page = b.post("database/data/import", "event=read&list=users&dumpFile=/u01/exp/tts.dmp&userName=oracle&password=welcome1");
    assertTrue(page, page.startsWith("page: /database/data/importSelect\n"));
    // SHOW=y FULL=y makes the utility list the whole dump's contents; the file path is the
    // dumpFile value from the form.
    assertTrue(UtilConsole.lastScript(), UtilConsole.lastScript().contains("$script = \"SHOW=y FULL=y FILE=/u01/exp/tts.dmp\";"));
    // The mixed-case user keeps its quotes, so names appear as the dump holds them.
    assertTrue(page, page.contains("columns = User\n  - \"hr\"\n  - SCOTT\n"));
    // Adding available row 0 moves SCOTT.EMP to the selected table, which leaves DEPT and the
    // quoted hr.Jobs available.
    page = b.get("database/data/import", "event=add&list=tables&availRows=0");
    assertTrue(page, page.contains("availTable = \n  - SCOTT.DEPT\n  - \"hr\".\"Jobs\"\n"));
    assertTrue(page, page.contains("columns = Schema | Table\n  - SCOTT | EMP\n"));
  }
}
