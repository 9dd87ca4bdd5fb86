/*
 * Checks the wait details page in SGA mode, where the console reads a database's memory samples
 * through its agent rather than by SQL. agentWithMemorySamples starts the perf console and an
 * agent on a temporary directory. It then points perfdb's agent URL in the repository at that
 * agent and writes six minutes of samples as its files. The test checks the metrics the agent was
 * asked for, as AgentMain records them, and the curves the page draws from them.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import agent.AgentMain;

/**
 * The wait details page of a database read from its memory through the agent (SGA mode,
 * datasource=SGA), as for a hung database: the agent's memory samples of the wait events and of
 * the CPU used (files of the agent's host) are drawn by wait class and event.
 */
public class SgaModeWaitDetailsTest
{
  private static final String PATH = "database/instance/waitDetails";
  private static AgentMain s_agent;
  private static File s_root;

  /** A sample line: payload (rows ';', values ',') and its time. */
  private static String line(String payload, long time)
  {
    // A tab parts the payload from its time and a newline ends the sample, one sample per line.
    return payload + "\t" + time + "\n";
  }

  @BeforeClass
  public static void agentWithMemorySamples() throws Exception
  {
    PerfConsole.start();
    s_root = Files.createTempDirectory("perfhost").toFile();
    s_agent = AgentMain.start(s_root, 0, "oracle", "welcome1");
    // The update must come before any page asks, so that the console sends perfdb's requests to
    // this agent.
    Connection rep = DriverManager.getConnection("jdbc:h2:mem:emrep_perf;MODE=Oracle;DB_CLOSE_DELAY=-1", "sysman", "sysman");
    PreparedStatement stmt = rep.prepareStatement("update mgmt_targets set emd_url = ? where target_name = 'perfdb'");
    stmt.setString(1, s_agent.getURL());
    stmt.executeUpdate();
    rep.close();

    // six samples a minute apart: every minute 3000 more centiseconds on db file sequential read
    // (0.5 sessions), 1200 on log file sync (0.2) and 6000 of CPU (1.0); the idle event grows too
    File dir = new File(s_root, "sga/perfdb");
    dir.mkdirs();
    StringBuffer waits = new StringBuffer(), stats = new StringBuffer();
    long now = System.currentTimeMillis();
    for (int i = 0; i < 6; i++)
    {
      // Sample i lies 5 - i minutes back, so the last is taken now and the six span five minutes.
      long time = now - (5 - i) * 60000L;
      // A minute is 6000 centiseconds, so 3000 more a minute is 3000 / 6000 = 0.5 sessions, 1200
      // gives 0.2, and 6000 of CPU gives 1.0.
      waits.append(line("db file sequential read,8,100,0," + (10000 + 3000 * i) + ";log file sync,5,50,0,"
                        + (5000 + 1200 * i) + ";SQL*Net message from client,6,900,0," + (90000 + 6000 * i), time));
      stats.append(line("CPU used by this session," + (40000 + 6000 * i) + ";user calls," + (100 * i), time));
    }
    Files.write(new File(dir, "TOTALWAITS").toPath(), waits.toString().getBytes(StandardCharsets.UTF_8));
    Files.write(new File(dir, "THROUGHPUT").toPath(), stats.toString().getBytes(StandardCharsets.UTF_8));
  }

  @AfterClass
  public static void stopAgent() throws Exception
  {
    // Skips the stop when the agent never started, so a failed setup does not add a second error.
    if (s_agent != null)
      s_agent.stop();
  }

  /**
   * Names the metrics AgentMain recorded as asked for perfdb. Each request is a target key
   * followed by a metric name, and requests for other targets are left out.
   */
  private static List metricsAsked()
  {
    List names = new ArrayList();
    for (Iterator it = AgentMain.getSgaRequests().iterator(); it.hasNext(); )
    {
      String[] r = (String[]) it.next();
      if (r[0].equals("oracle_database/perfdb"))
        names.add(r[1]);
    }
    return names;
  }

  @Test
  public void waitClassesAndEventsFromTheAgentsMemorySamples() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    String page = browser.get(PATH, "event=doLoad&waitClass=Overview&datasource=SGA");
    assertTrue(page, page.startsWith("page: /database/instance/waitevent/waitDetails"));
    // the agent was asked whether it reads the memory, then for the samples it kept
    List asked = metricsAsked();
    assertTrue(asked.toString(), asked.contains("sga_status"));
    assertTrue(asked.toString(), asked.contains("TOTALWAITSHISTORY"));
    assertTrue(asked.toString(), asked.contains("THROUGHPUTHISTORY"));
    assertTrue(page, page.contains("curveNames = CPU | User I/O | Commit"));
    assertFalse(page, page.contains("SQL*Net"));
    assertTrue(page, page.contains("SwitchToSQLURL"));

    // the page remembers the mode; one wait class shows its events
    page = browser.get(PATH, "event=doLoad&waitClass=User+I%2FO");
    assertTrue(page, page.contains("curveNames = db file sequential read"));
    assertTrue(page, page.contains("0.5"));

    // a click on the chart outside the time it covers leaves the detail window as it is
    page = browser.get(PATH, "event=doLoad&waitClass=Overview&timeClick=" + (System.currentTimeMillis() - 3 * 3600000L));
    assertTrue(page, page.contains("curveNames = CPU | User I/O | Commit"));

    // back to the SQL view: the active session history of the database
    page = browser.get(PATH, "event=doLoad&waitClass=Overview&datasource=SQL");
    assertFalse(page, page.contains("SwitchToSQLURL"));
  }
}
