/*
 * Runs the transportable tablespace wizards from the main home with an agent attached over a copy
 * of the data/host folder, so the wizards' reads on the host go to files in that folder. start
 * seeds the session's DBA role, its directory privilege and orcl's OracleHome property once for
 * the class. login gives each test a fresh session as SYSDBA, and each test then adds the
 * dictionary rows it needs. The check test puts one table's segments in two tablespaces, so that
 * picking only USERS yields a violation. The other two tests read the set's datafile and dump on
 * the host and show what they hold.
 */
package oracle.sysman.db.util.data;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the main home, its agent over a copy of data/host: the self-containment check
 * of the user's tablespace set (USERS, of a table with a partition in EXAMPLE) reports the
 * violation (sys.dbms_tts); the integrate and import wizards read the host's datafile and dump
 * with the agent's own scripts (shipped with the agent stand-in).
 */
public class TransportSetCheckTest
{
  private MainHomeConsole m_browser;

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // Attaches the agent over the path that copy returns, with emrep as the second argument,
    // before any wizard request reaches the host.
    ConsoleBrowser.agent(ConsoleBrowser.copy("/data/host"), "emrep");
    // Seeds the session views with the DBA role and the CREATE ANY DIRECTORY privilege as plain
    // rows, for the wizards' checks of what the user may do.
    MainHomeConsole.rows("insert into session_roles (role) values ('DBA')",
                         "insert into session_privs (privilege) values ('CREATE ANY DIRECTORY')");
    // Takes orcl's target_guid from mgmt_targets and adds an OracleHome property of /u01/app/db
    // for it.
    MainHomeConsole.repositoryRows("insert into mgmt_target_properties (target_guid, property_name, property_value) "
                                   + "select target_guid, 'OracleHome', '/u01/app/db' from mgmt_targets where target_name = 'orcl'");
  }

  /** A session logged in to orcl as SYSDBA. */
  @Before
  public void login() throws Exception
  {
    m_browser = MainHomeConsole.login();
    // The post must return null, with no page to show; any page, such as the login form with an
    // error, fails the test.
    assertNull(m_browser.post("database/login", "event=apply&userName=system&password=manager&role=SYSDBA"));
  }

  @Test
  public void checkReportsTheViolationsOfTheSet() throws Exception
  {
    String ts = "insert into dba_tablespaces (tablespace_name, contents, status) values ";
    // SALES has one segment in USERS and one in EXAMPLE, so a set holding only USERS is not
    // self-contained.
    MainHomeConsole.rows(ts + "('USERS', 'PERMANENT', 'ONLINE')", ts + "('EXAMPLE', 'PERMANENT', 'ONLINE')",
                         "insert into dba_segments (owner, segment_name, tablespace_name) "
                         + "values ('SCOTT', 'SALES', 'USERS'), ('SCOTT', 'SALES', 'EXAMPLE')");
    m_browser.get("database/data/generateTTS", "event=start");
    assertContains(m_browser.post("database/data/generateTTS", "event=general&userName=oracle&password=welcome1"),
                   "page: /database/data/ttsTablespaces\n");
    // availRows=0 picks USERS, as the tablespaces line confirms.
    assertContains(m_browser.post("database/data/generateTTS", "event=add&list=tablespaces&availRows=0"), "tablespaces = USERS\n");
    // The check event reports on the same page; the message names the object, both tablespaces and
    // the reason the set fails.
    String page = m_browser.post("database/data/generateTTS", "event=check");
    assertContains(page, "violations = Object SCOTT.SALES in tablespace USERS has a part in tablespace EXAMPLE, "
                         + "not contained in the transportable set");
  }

  /** The datafile's header (tts.pl: its platform) and the dump's contents (import.pl), read on the host. */
  @Test
  public void integrateReadsTheSetOnTheHost() throws Exception
  {
    // This is the only row of v$transportable_platform, so its name is the one the options page
    // can show as fromPlatform.
    MainHomeConsole.rows("insert into v$transportable_platform (platform_id, platform_name, endian_format) "
                         + "values (13, 'Linux 64-bit for AMD', 'Little')");
    m_browser.get("database/data/integrateTTS", "event=start");
    assertContains(m_browser.post("database/data/integrateTTS", "event=general&userName=oracle&password=welcome1"),
                   "page: /database/data/ttsIntegrateFiles\n");
    // The dump file, the datafiles and the dump format travel in one read request; the reads then
    // run on the host, and the wizard moves on to the options page.
    String page = m_browser.post("database/data/integrateTTS", "event=read&dumpFileName=/u01/exp/tts_set.dmp"
                                                               + "&datafiles=/u01/exp/tts_data01.dbf&dmpFileFormat10g=PRE_10g");
    assertContains(page, "page: /database/data/ttsIntegrateOptions\n");
    assertContains(page, "tablespaces = TTS_DATA\n");
    assertContains(page, "fromPlatform = Linux 64-bit for AMD\n");
    // SCOTT, the schema the dump holds, is listed with SYSTEM as its destination, the user this
    // session logged in as.
    assertContains(page, "columns = Source Schema | Destination Schema\n  - SCOTT | SYSTEM\n");
  }

  /** The users and tables the dump holds, read on the host (import.pl), offered to pick. */
  @Test
  public void importOffersWhatTheDumpHolds() throws Exception
  {
    m_browser.get("database/data/import", "event=start");
    String page = m_browser.post("database/data/import", "event=read&list=users&dumpFile=/u01/exp/tts_set.dmp&userName=oracle&password=welcome1");
    assertContains(page, "page: /database/data/importSelect\n");
    assertContains(page, "columns = User\n  - SCOTT\n");
    // Adding available row 0 makes SALGRADE the selected table.
    assertContains(m_browser.get("database/data/import", "event=add&list=tables&availRows=0"), "columns = Schema | Table\n  - SCOTT | SALGRADE\n");
  }
}
