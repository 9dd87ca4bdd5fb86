/*
 * Drives the console's HTTP pages the way a browser would, for the tests. Static helpers start one
 * console per home folder and keep it in s_consoles, open in-memory H2 databases and run SQL on
 * them, copy a resource folder to a temporary one and start the agent on it. Instance calls go
 * from get, post, open, download or postMultipart through request to send. send carries the
 * session's cookies, keeps the answer's cookies, Location and Content-Disposition, and returns
 * null on a 302. start must have run for the home before any request, because base() reads its
 * port from s_consoles.
 */
package oracle.sysman.db.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import agent.AgentMain;

import console.ConsoleMain;

/**
 * A browser session on a console the tests start on a home of src/test/resources (the cookies of
 * the session, where its last request was redirected to), and what the area helpers share: the
 * console started once per home, the agent over a copy of a host folder, the H2 databases.
 */
public class ConsoleBrowser
{
  /**
   * Keyed by home name and filled only by start. That method is synchronized, so a home is started
   * once even when test classes race; base() reads the map without that lock.
   */
  private static final Map<String, ConsoleMain> s_consoles = new ConcurrentHashMap<String, ConsoleMain>();

  /**
   * Key into s_consoles that base() uses to find the port.
   */
  private final String m_home;
  /**
   * Query text put before every get, post, download and postMultipart, such as
   * "target=orcl&type=oracle_database"; request and open do not use it.
   */
  private final String m_target;
  /**
   * Per-session cookie store: send reads it and writes to it, and setCookie writes to it.
   */
  private final CookieManager m_cookies = new CookieManager();
  /** Where the last request was redirected to, if it was. */
  public String location;
  /** The Content-Disposition of the last answer (a download's file name). */
  public String contentDisposition;

  /**
   * A session on the console of the home (its folder under src/test/resources), whose get and post
   * name the target (target=...&type=...).
   */
  public ConsoleBrowser(String home, String target)
  {
    m_home = home;
    m_target = target;
  }

  /** Fails, printing the page, when the page does not hold the text. */
  public static void assertContains(String page, String text)
  {
    assertTrue(text + " not in:\n" + page, page.contains(text));
  }

  /** Starts the console on the home (its folder under src/test/resources) once for the JVM. */
  public static synchronized ConsoleMain start(String home) throws Exception
  {
    ConsoleMain console = s_consoles.get(home);
    if (console == null)
    {
      // The home is found through its console.properties on the test classpath. Going up from the
      // file through config and sysman gives the home folder: for home ".", that is the root of
      // the classes folder.
      File config = new File(ConsoleBrowser.class.getResource("/" + home + "/sysman/config/console.properties").toURI());
      console = ConsoleMain.start(config.getParentFile().getParentFile().getParent());
      // Stored only after ConsoleMain.start returns, so a failed start leaves no entry and the
      // next call tries again.
      s_consoles.put(home, console);
    }
    return console;
  }

  /** An in-memory H2 database in Oracle mode that lives as long as the JVM: "name;more settings". */
  public static Connection h2(String db, String user, String password) throws Exception
  {
    // The appended ';' lets indexOf find an end when there are no settings. For
    // "orcl;NON_KEYWORDS=VALUE", at is 4, giving
    // jdbc:h2:mem:orcl;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE. For "emrep", at is 5 and
    // the tail is empty.
    int at = (db + ";").indexOf(';');
    return DriverManager.getConnection("jdbc:h2:mem:" + db.substring(0, at) + ";MODE=Oracle;DB_CLOSE_DELAY=-1"
                                       + db.substring(at), user, password);
  }

  /** Runs the statement with the values bound. */
  public static void update(Connection conn, String sql, String... binds) throws Exception
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    // JDBC parameters are 1-based, and every value is bound as a string.
    for (int i = 0; i < binds.length; i++)
      stmt.setString(i + 1, binds[i]);
    stmt.executeUpdate();
    stmt.close();
  }

  /** The first column of the query's first row (the values bound), or null. */
  public static String query(Connection conn, String sql, String... binds) throws Exception
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    for (int i = 0; i < binds.length; i++)
      stmt.setString(i + 1, binds[i]);
    ResultSet rs = stmt.executeQuery();
    // Only the first row is read; an empty result gives null.
    String value = rs.next() ? rs.getString(1) : null;
    stmt.close();
    return value;
  }

  /** A new folder holding a copy of the resource folder (such as /rac/host), by its real path. */
  public static Path copy(String resource) throws Exception
  {
    // The prefix is the resource with its slashes removed ("/rac/host" gives "rachost"). The real
    // path is returned, with symbolic links followed.
    Path root = Files.createTempDirectory(resource.replace("/", "")).toRealPath();
    Path from = Paths.get(ConsoleBrowser.class.getResource(resource).toURI());
    // Files.walk gives a folder before its contents, so each folder exists before files are copied
    // into it.
    for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
    {
      // The relative path is resolved as a string, so root and from may belong to different file
      // system providers.
      Path to = root.resolve(from.relativize(p).toString());
      if (Files.isDirectory(p))
        Files.createDirectories(to);
      else
        Files.copy(p, to);
    }
    return root;
  }

  /**
   * Starts the agent stand-in (host login oracle/welcome1) on the folder and points the targets of
   * the repository (its H2 name; null: none) at it.
   */
  public static AgentMain agent(Path root, String repository) throws Exception
  {
    AgentMain agent = AgentMain.start(root.toFile(), 0, "oracle", "welcome1");
    if (repository != null)
    {
      Connection rep = h2(repository, "sysman", "sysman");
      // Every target row gets this agent's URL, so the console's agent calls for any target reach
      // this agent.
      update(rep, "update mgmt_targets set emd_url = ?", agent.getURL());
      rep.close();
    }
    return agent;
  }

  public static String enc(String s) throws Exception
  {
    // Form-encodes a value for a query string or form body in UTF-8; a space becomes '+'.
    return URLEncoder.encode(s, "UTF-8");
  }

  /** Logs the session in to its target on the database login page; the session. */
  @SuppressWarnings("unchecked")
  protected <T extends ConsoleBrowser> T loginAs(String user, String password, String role) throws Exception
  {
    // A good login answers with a redirect, so post returns null. A failed login returns the page,
    // which then becomes the assertion message. The unchecked cast lets subclasses such as
    // MainHomeConsole get their own type back.
    assertEquals(null, post("database/login", "event=apply&userName=" + user + "&password=" + password + "&role=" + role));
    return (T) this;
  }

  /** Gives the session the cookie (a Set-Cookie value). */
  public void setCookie(String cookie) throws Exception
  {
    // Stored as if a response under base() had sent it, so send returns it with every later
    // console request.
    m_cookies.put(new URI(base()), Collections.singletonMap("Set-Cookie", Collections.singletonList(cookie)));
  }

  public String get(String path, String params) throws Exception
  {
    // The target always comes first; empty params add no trailing '&'.
    return request(path + "?" + m_target + (params.length() == 0 ? "" : "&" + params), null);
  }

  public String post(String path, String form) throws Exception
  {
    // The target goes in the body with the form, not in the URL.
    return request(path, m_target + "&" + form);
  }

  /** Follows the redirect of the last request. */
  public String follow() throws Exception
  {
    return open(location);
  }

  /** The page of a console URL as a page gave it (/em/console/...). */
  public String open(String url) throws Exception
  {
    // Everything up to and including /em/console/ is cut off because send puts base() in front
    // again: ".../em/console/database/login?x" becomes "database/login?x".
    return request(url.substring(url.indexOf("/em/console/") + "/em/console/".length()), null);
  }

  /** The page text (the form posted if given), or null on a redirect (its location in location). */
  public String request(String path, String form) throws Exception
  {
    byte[] body = send(path, form, null);
    return (body == null) ? null : new String(body, "UTF-8");
  }

  /** The bytes the page sends (a picture), or null on a redirect. */
  public byte[] download(String path, String params) throws Exception
  {
    // Unlike get, "&" is always added, even when params is empty.
    return send(path + "?" + m_target + "&" + params, null, null);
  }

  /** Posts a multipart form: the fields, and one file (field name, file name, content). */
  public String postMultipart(String path, String[][] fields, String fileField, String fileName, String content)
    throws Exception
  {
    // Fixed boundary: no field value or file content may contain it.
    String boundary = "----consoletest";
    StringBuffer body = new StringBuffer();
    for (int i = 0; i < fields.length; i++)
      body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
          .append(fields[i][0]).append("\"\r\n\r\n").append(fields[i][1]).append("\r\n");
    body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
        .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: text/xml\r\n\r\n")
        .append(content).append("\r\n--").append(boundary).append("--\r\n");
    // The target rides in the query string because the body is multipart.
    byte[] page = send(path + "?" + m_target, body.toString(), "multipart/form-data; boundary=" + boundary);
    return (page == null) ? null : new String(page, "UTF-8");
  }

  private String base()
  {
    return "http://localhost:" + s_consoles.get(m_home).getPort() + "/em/console/";
  }

  /** Sends the request with the session's cookies: the answer's bytes, or null on a redirect. */
  private byte[] send(String path, String form, String contentType) throws Exception
  {
    URL url = new URL(base() + path);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    // Redirects are not followed, so the caller sees the 302 and its location.
    conn.setInstanceFollowRedirects(false);
    // A fixed language keeps the page texts in English for the assertions.
    conn.setRequestProperty("Accept-Language", "en-US");
    // CookieManager turns the stored cookies into request headers, such as Cookie.
    Map<String, List<String>> cookies = m_cookies.get(url.toURI(), new HashMap<String, List<String>>());
    for (Map.Entry<String, List<String>> e : cookies.entrySet())
      for (String v : e.getValue())
        conn.addRequestProperty(e.getKey(), v);
    if (form != null)
    {
      // Turning output on makes HttpURLConnection send a POST. Without contentType it uses its
      // default form encoding.
      conn.setDoOutput(true);
      if (contentType != null)
        conn.setRequestProperty("Content-Type", contentType);
      OutputStream out = conn.getOutputStream();
      out.write(form.getBytes("UTF-8"));
      out.close();
    }
    // Sends the request and waits for the status.
    int code = conn.getResponseCode();
    // Cookies are kept from every answer, redirects included, so the session cookie set by a
    // redirecting login stays.
    m_cookies.put(url.toURI(), conn.getHeaderFields());
    // Overwritten on every request, so it is null after an answer without a redirect.
    location = conn.getHeaderField("Location");
    contentDisposition = conn.getHeaderField("Content-Disposition");
    // Only 302 counts as a redirect; any other status that is not 200 fails the check below.
    if (code == HttpURLConnection.HTTP_MOVED_TEMP)
      return null;
    // From 400 up the body comes from the error stream; a null stream gives an empty body.
    InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int n; in != null && (n = in.read()) >= 0; )
      buf.write(n);
    // The body is the message, so a failed status prints the page.
    assertEquals(buf.toString("UTF-8"), HttpURLConnection.HTTP_OK, code);
    return buf.toByteArray();
  }
}
