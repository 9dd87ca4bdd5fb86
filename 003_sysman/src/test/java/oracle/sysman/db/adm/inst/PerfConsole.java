package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import console.ConsoleMain;

/**
 * The console started on the settings of src/test/resources/perf (target perfdb, H2 with the
 * rows of perf.sql), and a browser session on it logged in to the target.
 */
public class PerfConsole
{
  static final String TARGET = "target=perfdb&type=oracle_database";

  private static ConsoleMain s_console;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  String location;
  String contentDisposition;

  /** Starts the console once for all the test classes (its databases live as long as the JVM). */
  static synchronized ConsoleMain start() throws Exception
  {
    if (s_console == null)
    {
      File home = new File(PerfConsole.class.getResource("/perf/sysman/config/console.properties").toURI())
                    .getParentFile().getParentFile().getParentFile();
      s_console = ConsoleMain.start(home.getPath());
      s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
    }
    return s_console;
  }

  /** The target database, as the test sees it. */
  static Connection database() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:perfdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE",
                                       "system", "manager");
  }

  /** Runs the statements on the target database. */
  static void run(String... sql) throws Exception
  {
    Connection conn = database();
    Statement stmt = conn.createStatement();
    for (String s : sql)
      stmt.execute(s);
    conn.close();
  }

  /** A new browser session, logged in to the target. */
  static PerfConsole login() throws Exception
  {
    start();
    PerfConsole browser = new PerfConsole();
    assertEquals(null, browser.post("database/login", "event=apply&userName=system&password=manager&role=NORMAL"));
    return browser;
  }

  String get(String path, String params) throws Exception
  {
    return request(path + "?" + TARGET + (params.length() == 0 ? "" : "&" + params), null);
  }

  String post(String path, String form) throws Exception
  {
    return request(path, TARGET + "&" + form);
  }

  /** The page text, or null on a redirect (its location in location). */
  String request(String path, String form) throws Exception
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
    location = conn.getHeaderField("Location");
    contentDisposition = conn.getHeaderField("Content-Disposition");
    if (code == 302)
      return null;
    InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int n; in != null && (n = in.read()) >= 0; )
      buf.write(n);
    assertEquals(buf.toString("UTF-8"), 200, code);
    return buf.toString("UTF-8");
  }

  /** Follows the redirect the last request answered with. */
  String follow() throws Exception
  {
    return request(location.substring(location.indexOf("/em/console/") + "/em/console/".length()), null);
  }

  /** The database's workload repository report of a range (H2 function). */
  public static java.sql.ResultSet awrReport(Connection c, long dbid, int inst, int begin, int end) throws Exception
  {
    return report(c, "<html><h1>Report of snapshots " + begin + " to " + end + " of database " + dbid + "</h1></html>");
  }

  /** The database's workload repository comparison report of two ranges (H2 function). */
  public static java.sql.ResultSet awrDiffReport(Connection c, long dbid1, int inst1, int begin1, int end1, long dbid2,
                                                 int inst2, int begin2, int end2) throws Exception
  {
    return report(c, "<html><h1>Comparison of snapshots " + begin1 + "-" + end1 + " with " + begin2 + "-" + end2
                     + "</h1></html>");
  }

  private static java.sql.ResultSet report(Connection c, String line) throws Exception
  {
    org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
    rs.addColumn("OUTPUT", java.sql.Types.VARCHAR, 4000, 0);
    if (!c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
      rs.addRow(line);
    return rs;
  }

  /** The monitoring package's aggregation of a service's module (all its actions) or one action (H2 procedure). */
  public static void servModActStatEnable(Connection c, String service, String module, String action) throws Exception
  {
    boolean all = "###ALL_ACTIONS".equals(action);
    java.sql.PreparedStatement stmt = c.prepareStatement("insert into dba_enabled_aggregations values (?, ?, ?, ?)");
    stmt.setString(1, all ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION");
    stmt.setString(2, service);
    stmt.setString(3, module);
    stmt.setString(4, all ? null : action);
    stmt.executeUpdate();
    stmt.close();
  }

  /** The monitoring package's SQL trace of a service, module or action (H2 procedure). */
  public static void servModActTraceEnable(Connection c, String service, String module, String action, boolean waits,
                                           boolean binds) throws Exception
  {
    boolean allModules = "###ALL_MODULES".equals(module);
    boolean allActions = "###ALL_ACTIONS".equals(action);
    java.sql.PreparedStatement stmt = c.prepareStatement("insert into dba_enabled_traces values (?, ?, ?, ?, ?, ?)");
    stmt.setString(1, allModules ? "SERVICE" : (allActions ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION"));
    stmt.setString(2, service);
    stmt.setString(3, allModules ? null : module);
    stmt.setString(4, allActions ? null : action);
    stmt.setString(5, String.valueOf(waits).toUpperCase());
    stmt.setString(6, String.valueOf(binds).toUpperCase());
    stmt.executeUpdate();
    stmt.close();
  }
}
