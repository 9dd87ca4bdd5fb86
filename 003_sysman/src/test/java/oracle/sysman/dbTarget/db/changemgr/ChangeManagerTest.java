package oracle.sysman.dbTarget.db.changemgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import console.ConsoleMain;

import oracle.sysman.dbTarget.db.changemgr.emo.job.CaptureBaselineJob;
import oracle.sysman.dbTarget.db.changemgr.emo.job.ComparisonJob;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.StatementInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The change manager in the console started on its own settings
 * (changemgr/sysman/config): the capture and comparison job steps as the
 * job system runs them inside the console (J195, J196), and the capture
 * wizard over HTTP (J193). The repository's change-manager package is
 * PL/SQL that the database stand-in cannot run, so the steps are checked up
 * to the call they build for it.
 */
public class ChangeManagerTest
{
  private static ConsoleMain s_console;
  private static String s_base;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    File home = new File(ChangeManagerTest.class.getResource("/changemgr/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
  }

  @AfterClass
  public static void stopConsole() throws Exception
  {
    if (s_console != null)
      s_console.stop();
  }

  /** The job system's handle of a running step: repository connections of the console, the output. */
  private static class StepManager implements CommandManager
  {
    final StringBuffer m_output = new StringBuffer();
    EMConnection m_repConn;

    public Connection getConnection() throws SQLException
    {
      ConnectionService connSrv = (ConnectionService) getServletContext().getAttribute(ConnectionService.class.getName());
      m_repConn = (EMConnection) connSrv.getConnection(null);
      return m_repConn;
    }

    public String getExecutionId() { return "0123456789ABCDEF0123456789ABCDEF"; }

    public ServletContext getServletContext() { return s_console.getServletContext(); }

    public void writeOutput(String text) { m_output.append(text).append('\n'); }

    /** The statements the step ran or tried on the repository connection, in order. */
    String statements()
    {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < m_repConn.getSqlHistory().size(); i++)
        sb.append(((StatementInfo) m_repConn.getSqlHistory().elementAt(i)).getSql()).append('\n');
      return sb.toString();
    }
  }

  @Test
  public void captureStepConnectsToTheTargetAndAsksTheRepositoryForANewVersion()
  {
    HashMap params = new HashMap();
    params.put("targetName", "cmdb");
    params.put("targetType", "oracle_database");
    params.put("username", "system");
    params.put("password", "manager");

    // the harmless mistake: no baseline to capture
    StepManager mgr = new StepManager();
    assertArrayEquals(new int[] { 3, 1 }, new CaptureBaselineJob().executeCommand("CaptureBaseline", params, mgr));
    assertTrue(mgr.m_output.toString(), mgr.m_output.toString().contains("Missing required parameter: baseline_id"));

    params.put("baseline_id", "00112233445566778899AABBCCDDEEFF");
    mgr = new StepManager();
    int[] result = new CaptureBaselineJob().executeCommand("CaptureBaseline", params, mgr);
    // the target was reached through its repository address; the new version is the
    // repository package's to make, which the stand-in cannot run
    assertTrue(mgr.m_output.toString(), mgr.m_output.toString().contains("- openconnection"));
    assertArrayEquals(new int[] { 4, 7 }, result);
    assertTrue(mgr.statements(), mgr.statements().contains("mgmt_cm.add_baseline_version(hextoraw(?))"));
  }

  @Test
  public void comparisonStepOfTwoBaselinesAsksTheRepositoryForANewVersion()
  {
    HashMap params = new HashMap();
    params.put("comparison_id", "FFEEDDCCBBAA99887766554433221100");
    params.put("comparison_flag", "NONE");
    StepManager mgr = new StepManager();
    assertArrayEquals(new int[] { 4, 7 }, new ComparisonJob().executeCommand("Comparison", params, mgr));
    assertTrue(mgr.statements(), mgr.statements().contains("mgmt_cm.add_comparison_version"));
  }

  // ---------------------------------------------------------------- console pages

  private final CookieManager m_cookies = new CookieManager();

  /** Sends the request with the browser's cookies; returns the page text, or "redirect: URL". */
  private String request(String path, String form) throws Exception
  {
    URL url = new URL(s_base + path);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setInstanceFollowRedirects(false);
    Map cookies = m_cookies.get(url.toURI(), new HashMap());
    for (Object e : cookies.entrySet())
      for (Object v : (List) ((Map.Entry) e).getValue())
        conn.addRequestProperty((String) ((Map.Entry) e).getKey(), (String) v);
    if (form != null)
    {
      conn.setDoOutput(true);
      OutputStream out = conn.getOutputStream();
      out.write(form.getBytes("UTF-8"));
      out.close();
    }
    int code = conn.getResponseCode();
    m_cookies.put(url.toURI(), conn.getHeaderFields());
    if (code == 302)
      return "redirect: " + conn.getHeaderField("Location");
    assertEquals(200, code);
    InputStream in = conn.getInputStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int n; (n = in.read()) >= 0; )
      buf.write(n);
    return buf.toString("UTF-8");
  }

  private static final String TARGET = "target=cmdb&type=oracle_database&cmCtxType=instance";

  @Test
  public void captureWizardStartsOnTheSourcePageAndKeepsItWhenTheNameIsEmpty() throws Exception
  {
    String page = request("database/changemgr/capture/captureWizSource?" + TARGET + "&event=launchCapture", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/capture/captureWizSource"));
    assertTrue(page, page.contains("target = cmdb"));

    // the next step needs the login to the database
    page = request("database/changemgr/capture/capture", TARGET + "&event=goto&source=captureNav&value=2"
                   + "&pageName=/database/changemgr/capture/captureWizSource&newName=");
    assertTrue(page, page.startsWith("redirect: ") && page.contains("/console/database/login"));
    request("database/login", "target=cmdb&type=oracle_database&event=apply&userName=system&password=manager&role=NORMAL");

    page = request("database/changemgr/capture/capture", TARGET + "&event=goto&source=captureNav&value=2"
                   + "&pageName=/database/changemgr/capture/captureWizSource&newName=");
    assertTrue(page, page.startsWith("page: /database/changemgr/capture/captureWizSource"));
    assertTrue(page, page.contains("Enter a name that none of your specifications has."));
  }

  @Test
  public void compareWizardStartsOnTheLeftSourcePageWithTheDatabaseOfThePage() throws Exception
  {
    String page = request("database/changemgr/compare/compareWizLHS?" + TARGET + "&event=launchCompare", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/compare/compareWizLHS"));
    assertTrue(page, page.contains("leftDBName = cmdb"));
  }
}
