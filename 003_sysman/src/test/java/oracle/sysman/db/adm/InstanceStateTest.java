/*
 * Tests the changeState wizard and the "database down" page over HTTP. The steps follow one order:
 * start the wizard, post the credentials (the agent reads the state and offers an operation),
 * finish, then refresh with the processId until a redirect ends it. After that, repDown and
 * viewLastResults show the outcome. Each assertion looks for the page name and "name = value"
 * lines in the answered text.
 */
package oracle.sysman.db.adm;

import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starting up and shutting down the instance (changeState) and the
 * "database down" page (repDown) through the console start. The agent
 * stand-in runs the operation's SQL*Plus script on H2, which cannot shut an
 * instance down: the test checks the commands the operation was built of.
 */
public class InstanceStateTest
{
  /**
   * JUnit makes a new instance for each test method, so every test gets a new browser and cookie
   * store.
   */
  private final ConsoleBrowser m_browser = new ConsoleBrowser("console", null);
  private String m_location;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    ConsoleBrowser.start("console");
  }

  /** Sends the request in the browser's session; returns the page text, or null on a redirect. */
  private String request(String path, String form) throws Exception
  {
    String page = m_browser.request(path, form);
    m_location = m_browser.location;
    return page;
  }

  private static final String CHANGE_STATE = "database/instance/changeState";
  private static final String TARGET = "target=testdb&type=oracle_database";
  /**
   * Host and database credentials as form fields, appended to the specifyOperation post.
   */
  private static final String CREDS = "&osUserName=oracle&osUserPassword=host&dbUserName=system&dbUserPassword=manager";

  @Test
  public void shutDownTheOpenInstanceThroughTheAgent() throws Exception
  {
    // The cancelURL holds '?' and '&', so it is encoded. It is where the finished operation
    // redirects.
    String page = request(CHANGE_STATE + "?event=changeState&" + TARGET + "&cancelURL="
                          + URLEncoder.encode("/em/console/database/instance/repDown?" + TARGET, "UTF-8"), null);
    assertTrue(page, page.startsWith("page: /database/instance/changeState/specifyCredentials"));

    // the agent reads the state (OPEN): the operation offered is a shutdown, immediate by default
    page = request(CHANGE_STATE, TARGET + "&event=specifyOperation" + CREDS);
    assertTrue(page, page.startsWith("page: /database/instance/changeState/currentOperation"));
    assertTrue(page, page.contains("currentStatus = open"));
    assertTrue(page, page.contains("toState = shutdown"));

    // abort replaces the default immediate mode, and the processing page lists the command built
    // from it.
    page = request(CHANGE_STATE, TARGET + "&event=finish&shutdownMode=abort");
    assertTrue(page, page.startsWith("page: /database/instance/changeState/processing"));
    assertTrue(page, page.contains("- SHUTDOWN ABORT"));
    // (?s) lets .* span lines, so this keeps the token after "processId = " at a line start:
    // "...\nprocessId = 17\n..." gives "17".
    String processId = page.replaceAll("(?s).*\nprocessId = (\\S+).*", "$1");

    // Polls at most 50 times, 100 ms apart (about 5 s), until refresh answers with a redirect
    // (null). If it never does, the location check below fails.
    for (int i = 0; i < 50 && page != null; i++)
    {
      Thread.sleep(100);
      page = request(CHANGE_STATE + "?event=refresh&processId=" + processId + "&" + TARGET, null);
    }
    assertTrue(m_location, m_location.endsWith("/em/console/database/instance/repDown?" + TARGET));
    page = request("database/instance/repDown?" + TARGET, null);
    assertTrue(page, page.contains("mainText = The database changed from open to shut down."));
    assertTrue(page, page.contains("View Details = changeState?event=viewLastResults&target=emrep"));

    page = request(CHANGE_STATE + "?event=viewLastResults&" + TARGET, null);
    assertTrue(page, page.startsWith("page: /database/instance/changeState/viewLastResults"));
    assertTrue(page, page.contains("Connected."));
    assertTrue(page, page.contains("SHUTDOWN ABORT"));
  }

  @Test
  public void theHostLoginIsRequired() throws Exception
  {
    // Opens the wizard in this session; the page is not checked.
    request(CHANGE_STATE + "?event=changeState&" + TARGET, null);
    // Without the host user and password, the credentials page comes back with field errors.
    String page = request(CHANGE_STATE, TARGET + "&event=specifyOperation&dbUserName=system&dbUserPassword=manager");
    assertTrue(page, page.startsWith("page: /database/instance/changeState/specifyCredentials"));
    assertTrue(page, page.contains("osUserName = A value is required."));
    assertTrue(page, page.contains("mainText = Correct the fields marked in error."));
  }

  @Test
  public void databaseDownPageLinksToStartupAndRecovery() throws Exception
  {
    // Asked for without any login.
    String page = request("database/instance/repDown?" + TARGET, null);
    assertTrue(page, page.startsWith("page: /database/instance/repDown/home"));
    assertTrue(page, page.contains("header = Database Instance: emrep"));
    assertTrue(page, page.contains("changeStateUrl = changeState?event=changeState&target=emrep&type=oracle_database"));
    assertTrue(page, page.contains("recoveryUrl = /em/console/database/rec/recovery?event=start&ignoreRelogin=true&target=emrep"));
    assertTrue(page, page.contains("emdUrl = https://localhost:3872/emd/main/"));
  }
}
