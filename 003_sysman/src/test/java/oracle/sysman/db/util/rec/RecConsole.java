package oracle.sysman.db.util.rec;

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
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agent.AgentMain;

import console.ConsoleMain;

/**
 * The console started on the settings of src/test/resources/rec (target recdb, H2 with the rows of
 * recdb.sql), the agent of recdb's host (the agent stand-in over a copy of rec/host: its group file
 * and the agent's RMAN runner), and a browser session on the console logged in to recdb.
 */
class RecConsole
{
  static final String TARGET = "target=recdb&type=oracle_database";
  static final String HOST_LOGIN = "userName=oracle&password=welcome1";
  static final String ORACLE_HOME = "/u01/app/oracle/product/10.2.0/db_1";

  private static ConsoleMain s_console;
  private static AgentMain s_agent;
  private static String s_base;
  private static Connection s_rep;

  private final CookieManager m_cookies = new CookieManager();
  String location;

  /** Starts the console and the agent once for all the test classes. */
  static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    Path root = Files.createTempDirectory("rechost");
    Path from = Paths.get(RecConsole.class.getResource("/rec/host").toURI());
    for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
      if (Files.isRegularFile(p))
      {
        Path to = root.resolve(from.relativize(p).toString());
        Files.createDirectories(to.getParent());
        Files.copy(p, to);
      }
    s_agent = AgentMain.start(root.toFile(), 0, "oracle", "welcome1");
    File home = new File(RecConsole.class.getResource("/rec/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
    s_rep = DriverManager.getConnection("jdbc:h2:mem:emrep_rec;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,TIME",
                                        "sysman", "sysman");
    update("update mgmt_targets set emd_url = ?, host_name = 'dbhost' where target_name = 'recdb'", s_agent.getURL());
    update("insert into mgmt_target_properties values ((select target_guid from mgmt_targets where target_name = 'recdb'), 'OracleHome', ?)",
           ORACLE_HOME);
  }

  static ConsoleMain console()
  {
    return s_console;
  }

  /** The target database, as the test sees it. */
  static Connection database() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:recdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,TIME",
                                       "system", "manager");
  }

  /** The console repository, as the test sees it. */
  static Connection repository()
  {
    return s_rep;
  }

  static void update(String sql, String bind) throws Exception
  {
    PreparedStatement stmt = s_rep.prepareStatement(sql);
    if (bind != null)
      stmt.setString(1, bind);
    stmt.executeUpdate();
    stmt.close();
  }

  /** The first column of the query's first row, or null. */
  static String query(String sql, String bind) throws Exception
  {
    PreparedStatement stmt = s_rep.prepareStatement(sql);
    if (bind != null)
      stmt.setString(1, bind);
    ResultSet rs = stmt.executeQuery();
    String value = rs.next() ? rs.getString(1) : null;
    stmt.close();
    return value;
  }

  /** The command line and the standard input of the last operation the agent ran. */
  static String[] lastRemoteOp()
  {
    List ops = AgentMain.getRemoteOps();
    return (String[]) ops.get(ops.size() - 1);
  }

  /** A new browser session, logged in to the target. */
  static RecConsole login() throws Exception
  {
    RecConsole browser = new RecConsole();
    assertEquals(null, browser.post("database/login", "event=apply&userName=system&password=manager&role=SYSDBA"));
    return browser;
  }

  String get(String path, String params) throws Exception
  {
    return request(path + "?" + TARGET + "&" + params, null);
  }

  String post(String path, String form) throws Exception
  {
    return request(path, TARGET + "&" + form);
  }

  /** The page the last redirect went to. */
  String follow() throws Exception
  {
    String path = location.substring(location.indexOf("/em/console/") + "/em/console/".length());
    return request(path, null);
  }

  /** The page text, or null on a redirect (its location in location). */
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
}
