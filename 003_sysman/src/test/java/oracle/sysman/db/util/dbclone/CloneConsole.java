package oracle.sysman.db.util.dbclone;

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
 * The console started on the settings of src/test/resources/clone (the source database clonedb
 * in the home u01/app/db_1 of the host localhost, the database otherdb in its home u01/app/db_2,
 * the storage instance +ASM), the agent of the host over a copy of clone/host (its group file,
 * homes and script library), and a browser session logged in to clonedb.
 */
public class CloneConsole
{
  public static final String TARGET = "target=clonedb&type=oracle_database";

  private static ConsoleMain s_console;
  private static AgentMain s_agent;
  private static Path s_host;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  public String location;

  /** Starts the agent and the console once for all the test classes. */
  public static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    s_host = Files.createTempDirectory("clonehost").toRealPath();
    Path from = Paths.get(CloneConsole.class.getResource("/clone/host").toURI());
    for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
    {
      Path to = s_host.resolve(from.relativize(p).toString());
      if (Files.isDirectory(p))
        Files.createDirectories(to);
      else
        Files.copy(p, to);
    }
    s_agent = AgentMain.start(s_host.toFile(), 0, "oracle", "welcome1");
    File home = new File(CloneConsole.class.getResource("/clone/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
    Connection rep = repository();
    update(rep, "update mgmt_targets set emd_url = ?", s_agent.getURL(), null);
    String[][] homes = { { "clonedb", "/u01/app/db_1" }, { "otherdb", "/u01/app/db_2" }, { "+ASM", "/u01/app/asm" } };
    for (int i = 0; i < homes.length; i++)
      update(rep, "insert into mgmt_target_properties select target_guid, 'OracleHome', ? from mgmt_targets "
                  + "where target_name = ?", hostPath(homes[i][1]), homes[i][0]);
    rep.close();
    Connection db = database();
    update(db, "insert into v$parameter values ('spfile', ?)", hostPath("/u01/app/db_1/dbs/spfileclonedb.ora"), null);
    db.close();
  }

  private static void update(Connection conn, String sql, String a, String b) throws Exception
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    stmt.setString(1, a);
    if (b != null)
      stmt.setString(2, b);
    stmt.executeUpdate();
    stmt.close();
  }

  /** The console's repository. */
  public static Connection repository() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:emrep_clone;MODE=Oracle;DB_CLOSE_DELAY=-1", "sysman", "sysman");
  }

  /** The source database. */
  public static Connection database() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:clonedb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "sys",
                                       "change_on_install");
  }

  /** The real path of a path of the host (the agent's host is a folder). */
  public static String hostPath(String path)
  {
    return s_host.toString() + path;
  }

  /** The scripts the agent ran (their input), oldest first, joined. */
  public static String scripts()
  {
    StringBuffer all = new StringBuffer();
    List ops = AgentMain.getRemoteOps();
    for (int i = 0; i < ops.size(); i++)
      all.append(((String[]) ops.get(i))[0]).append('\n').append(((String[]) ops.get(i))[1]).append('\n');
    return all.toString();
  }

  /** The job of the type: its name and parameters ("name = value" lines in parameter order). */
  public static String job(String type) throws Exception
  {
    Connection rep = repository();
    PreparedStatement stmt = rep.prepareStatement(
      "select j.job_name, p.parameter_name, p.parameter_value from mgmt_job j, mgmt_job_parameter p "
      + "where j.job_type = ? and p.job_id = j.job_id order by p.parameter_name, p.parameter_index");
    stmt.setString(1, type);
    ResultSet rs = stmt.executeQuery();
    StringBuffer job = new StringBuffer();
    while (rs.next())
    {
      if (job.length() == 0)
        job.append(rs.getString(1)).append('\n');
      job.append(rs.getString(2)).append(" = ").append(rs.getString(3)).append('\n');
    }
    rep.close();
    return job.toString();
  }

  /** A new browser session, logged in to clonedb as SYSDBA. */
  public static CloneConsole login() throws Exception
  {
    CloneConsole browser = new CloneConsole();
    assertEquals(null, browser.post("database/login", "event=apply&userName=sys&password=change_on_install&role=SYSDBA"));
    return browser;
  }

  public String get(String path, String params) throws Exception
  {
    return request(path + "?" + TARGET + "&" + params, null);
  }

  public String post(String path, String form) throws Exception
  {
    return request(path, TARGET + "&" + form);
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
