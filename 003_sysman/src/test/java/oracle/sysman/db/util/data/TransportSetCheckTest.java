package oracle.sysman.db.util.data;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.Test;

/**
 * J169 from the main home: the self-containment check of the user's tablespace set (USERS, of a
 * table with a partition in EXAMPLE) reports the violation (sys.dbms_tts).
 */
public class TransportSetCheckTest
{
  @Test
  public void checkReportsTheViolationsOfTheSet() throws Exception
  {
    MainHomeConsole.start();
    ConsoleBrowser.agent(ConsoleBrowser.copy("/data/host"), "emrep");
    String ts = "insert into dba_tablespaces (tablespace_name, contents, status) values ";
    MainHomeConsole.rows(ts + "('USERS', 'PERMANENT', 'ONLINE')", ts + "('EXAMPLE', 'PERMANENT', 'ONLINE')",
                         "insert into session_roles (role) values ('DBA')",
                         "insert into session_privs (privilege) values ('CREATE ANY DIRECTORY')",
                         "insert into dba_segments (owner, segment_name, tablespace_name) "
                         + "values ('SCOTT', 'SALES', 'USERS'), ('SCOTT', 'SALES', 'EXAMPLE')");
    MainHomeConsole b = MainHomeConsole.login();
    assertNull(b.post("database/login", "event=apply&userName=system&password=manager&role=SYSDBA"));
    b.get("database/data/generateTTS", "event=start");
    assertContains(b.post("database/data/generateTTS", "event=general&userName=oracle&password=welcome1"),
                   "page: /database/data/ttsTablespaces\n");
    assertContains(b.post("database/data/generateTTS", "event=add&list=tablespaces&availRows=0"), "tablespaces = USERS\n");
    String page = b.post("database/data/generateTTS", "event=check");
    assertContains(page, "violations = Object SCOTT.SALES in tablespace USERS has a part in tablespace EXAMPLE, "
                         + "not contained in the transportable set");
  }
}
