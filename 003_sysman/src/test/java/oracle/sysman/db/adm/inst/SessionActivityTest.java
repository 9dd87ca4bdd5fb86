package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One session's activity page through the console start, on live samples the test puts in the
 * database of its own target (sesndb) around its own time.
 */
public class SessionActivityTest
{
  private static final String PAGE = "database/instance/sessionDetails?target=sesndb&type=oracle_database&";

  @BeforeClass
  public static void samples() throws Exception
  {
    PerfConsole.start();
    Connection db = ConsoleBrowser.h2("sesndb;NON_KEYWORDS=VALUE", "system", "manager");
    PreparedStatement stmt = db.prepareStatement("insert into v$active_session_history values "
                                                 + "(?, ?, 77, 9, 61, 'sqlplus', ?, 777, 3, ?, ?, ?, 1111, ?, ?, 'alice', "
                                                 + "1, 2, 3, 4, 5001, 12, null, null)");
    Object[][] rows = { { "a1b2c3d4e5f6g", 0, "ORDERS" }, { "a1b2c3d4e5f6g", 0, "ORDERS" },
                        { "a1b2c3d4e5f6g", 0, "ORDERS" }, { "a1b2c3d4e5f6g", 100, "ORDERS" },
                        { "z9y8x7w6v5u4t", 200, "BILLING" } };
    for (int i = 0; i < rows.length; i++)
    {
      int event = (Integer) rows[i][1];
      Object[] v = { i + 1, new Timestamp(System.currentTimeMillis() - (20 + 15 * i) * 1000L), rows[i][0], event,
                     (event == 0) ? 1 : 0, (event == 0) ? 0 : 4000, rows[i][2], "ENTRY" };
      for (int j = 0; j < v.length; j++)
        stmt.setObject(j + 1, v[j]);
      stmt.executeUpdate();
    }
    stmt.close();
    db.close();
  }

  private static PerfConsole login() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    assertEquals(null, browser.request("database/login", "target=sesndb&type=oracle_database&event=apply"
                                                         + "&userName=system&password=manager&role=NORMAL"));
    return browser;
  }

  @Test
  public void liveActivityOfOneSessionRolledUpByStatement() throws Exception
  {
    String page = login().request(PAGE + "event=doLoad&sid=77&serialNum=9", null);
    assertTrue(page, page.startsWith("page: /database/instance/sessionDetails/sessionActivity"));
    assertTrue(page, page.contains("header = Session Details: 77"));
    // five samples: four of the first statement, whose row shows the share of its first event
    // (CPU, three samples), and one of the second
    assertTrue(page, page.contains("detailsTable = (oracle.sysman.emo.perf.bean.sesn.AggregatedActivityDetailsTable)"));
    assertTrue(page, page.contains("- 60.0 | a1b2c3d4e5f6g | SELECT | 777 | ORDERS | ENTRY | alice"));
    assertTrue(page, page.contains("- 20.0 | z9y8x7w6v5u4t | SELECT | 777 | BILLING | ENTRY | alice"));
  }

  @Test
  public void noSessionNamedIsRefused() throws Exception
  {
    String page = login().request(PAGE + "event=doLoad&sid=77", null);
    assertTrue(page, page.contains("mainText = Select a session: its SID and serial number."));
  }
}
