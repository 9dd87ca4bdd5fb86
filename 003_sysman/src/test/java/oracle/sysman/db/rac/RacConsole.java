package oracle.sysman.db.rac;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agent.AgentMain;

import console.ConsoleMain;

import oracle.sysman.util.jdbc.ConnectionFactory;

/**
 * The console started on the settings of src/test/resources/rac (the cluster database racdb), the
 * agent of its hosts over a copy of rac/host (the cluster's state in crs/), and a browser session.
 */
public class RacConsole
{
  public static final String TARGET = "target=racdb&type=rac_database";

  private static ConsoleMain s_console;
  private static Path s_host;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  private final String m_target;
  public String location;

  /** A browser session on the cluster database's pages. */
  public RacConsole()
  {
    this(TARGET);
  }

  /** A browser session on the pages of the target given (target=...&type=...). */
  public RacConsole(String target)
  {
    m_target = target;
  }

  /** Starts the agent and the console once for all the test classes. */
  public static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    s_host = Files.createTempDirectory("rachost").toRealPath();
    Path from = Paths.get(RacConsole.class.getResource("/rac/host").toURI());
    for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
    {
      Path to = s_host.resolve(from.relativize(p).toString());
      if (Files.isDirectory(p))
        Files.createDirectories(to);
      else
        Files.copy(p, to);
    }
    AgentMain agent = AgentMain.start(s_host.toFile(), 0, "oracle", "welcome1");
    File home = new File(RacConsole.class.getResource("/rac/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    // the listener of each instance serves the cluster database
    for (int i = 1; i <= 2; i++)
      ConnectionFactory.registerDatabase("racdb" + i, "jdbc:h2:mem:racdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
    Connection rep = DriverManager.getConnection("jdbc:h2:mem:emrep_rac;MODE=Oracle;DB_CLOSE_DELAY=-1", "sysman", "sysman");
    PreparedStatement stmt = rep.prepareStatement("update mgmt_targets set emd_url = ?");
    stmt.setString(1, agent.getURL());
    stmt.executeUpdate();
    rep.close();
  }

  /** A host file of the cluster, as the agent's host has it now. */
  public static String hostFile(String path) throws Exception
  {
    return new String(Files.readAllBytes(s_host.resolve(path)), "UTF-8");
  }

  /** The script of the agent's last remote operation that calls the function. */
  public static String lastScript(String function)
  {
    List ops = AgentMain.getRemoteOps();
    for (int i = ops.size() - 1; i >= 0; i--)
    {
      String script = ((String[]) ops.get(i))[1];
      if (script.contains("exit(" + function + "(") || script.contains("$errCode=" + function + "("))
        return script.substring(script.lastIndexOf("$ENV{ORACLE_HOME}"));
    }
    return null;
  }

  public String get(String path, String params) throws Exception
  {
    return request(path + "?" + m_target + "&" + params, null);
  }

  public String post(String path, String form) throws Exception
  {
    return request(path, m_target + "&" + form);
  }

  /** Follows the last redirect (a console path). */
  public String follow() throws Exception
  {
    return request(location.substring(location.indexOf("/em/console/") + "/em/console/".length()), null);
  }

  /**
   * Waits for the background step the page started (its processId) and ends it on the page
   * (endProcess): the page that follows, after the redirect it answers.
   */
  public String finish(String path, String page, String processingPage) throws Exception
  {
    int at = page.indexOf("\nprocessId = ") + 1;
    String id = page.substring(at + "processId = ".length(), page.indexOf('\n', at)).trim();
    String refresh = "event=refresh&processId=" + id + "&pageName=" + processingPage;
    for (int i = 0; i < 100 && post(path, refresh).contains("page: " + processingPage); i++)
      Thread.sleep(100);
    String next = post(path, "event=endProcess&processId=" + id);
    return (next == null) ? follow() : next;
  }

  /** The page text, or null on a redirect (its location in location). */
  private String request(String path, String form) throws Exception
  {
    URL url = new URL(s_base + path);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setInstanceFollowRedirects(false);
    conn.setRequestProperty("Accept-Language", "en-US");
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
    location = conn.getHeaderField("Location");
    if (code == 302)
      return null;
    InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int n; in != null && (n = in.read()) >= 0; )
      buf.write(n);
    assertEquals(buf.toString("UTF-8"), 200, code);
    return buf.toString("UTF-8");
  }

  /** The monitoring package's aggregation of a service's module (all its actions) or one action (H2 procedure). */
  public static void servModActStatEnable(Connection c, String service, String module, String action) throws Exception
  {
    boolean all = "###ALL_ACTIONS".equals(action);
    PreparedStatement stmt = c.prepareStatement("insert into dba_enabled_aggregations values (?, ?, ?, ?)");
    stmt.setString(1, all ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION");
    stmt.setString(2, service);
    stmt.setString(3, module);
    stmt.setString(4, all ? null : action);
    stmt.executeUpdate();
    stmt.close();
  }

  /** The monitoring package's end of the SQL trace of a service, module or action (H2 procedure). */
  public static void servModActTraceDisable(Connection c, String service, String module, String action) throws Exception
  {
    boolean allModules = "###ALL_MODULES".equals(module);
    boolean allActions = "###ALL_ACTIONS".equals(action);
    PreparedStatement stmt = c.prepareStatement("delete from dba_enabled_traces where trace_type = ? and primary_id = ? "
                                                + "and coalesce(qualifier_id1, '-') = ? and coalesce(qualifier_id2, '-') = ?");
    stmt.setString(1, allModules ? "SERVICE" : (allActions ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION"));
    stmt.setString(2, service);
    stmt.setString(3, allModules ? "-" : module);
    stmt.setString(4, allActions ? "-" : action);
    stmt.executeUpdate();
    stmt.close();
  }
}
